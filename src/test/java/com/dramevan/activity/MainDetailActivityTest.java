/*
 * Reaches the station detail screen through the same intent a home-screen row tap starts. It
 * checks that the list fills with six factor values and that the hour and day buttons reload it
 * with other values. Values arrive from the stub server after each click, hence a wait for six
 * rows before each check. A second case opens the screen for an unknown station code and expects a
 * failure toast and an empty list.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.zhitiandi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainDetailActivityTest {

	@Test
	public void showsNewestMinuteValuesAndSwitchesType() throws Exception {
		AppDriver.logInAsAdmin();
		MainActivity main = AppDriver.openHome();
		ListView stations = (ListView) main.findViewById(R.id.listview);
		stations.performItemClick(stations.getAdapter().getView(1, null, stations), 1, 1);
		// Reusing the real intent ties the test to the extras MainActivity actually puts, name and
		// stationCode.
		Intent open = shadowOf(main).getNextStartedActivity();

		MainDetailActivity detail = Robolectric.buildActivity(MainDetailActivity.class, open).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.detail_lv);
		StubServers.waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("城西站", ((TextView) detail.findViewById(R.id.station_name)).getText().toString());
		assertEquals("二氧化硫 58.4 μg/m³", AppDriver.rows(list).get(0));
		// Row 2 is checked as well because it carries a different unit from row 0.
		assertEquals("一氧化碳 0.71 mg/m³", AppDriver.rows(list).get(2));

		// Clicking hour_value requests hourly values for the same station; day_value below
		// requests daily ones.
		detail.findViewById(R.id.hour_value).performClick();
		StubServers.waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("二氧化硫 120.5 μg/m³", AppDriver.rows(list).get(0));

		detail.findViewById(R.id.day_value).performClick();
		StubServers.waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("二氧化硫 110.0 μg/m³", AppDriver.rows(list).get(0));
	}

	@Test
	public void aFailedAnswerIsReported() throws Exception {
		AppDriver.logInAsAdmin();
		// A hand-built intent with a station code the stub server does not know, so its answer is
		// a failure.
		Intent open = new Intent().putExtra("name", "未知站").putExtra("stationCode", "NONE");

		MainDetailActivity detail = Robolectric.buildActivity(MainDetailActivity.class, open).setup().get();
		StubServers.waitFor(() -> "网络请求失败，无法获取数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) detail.findViewById(R.id.detail_lv)).getAdapter().getCount());
	}
}
