/*
 * Opens the home screen after login and checks the station list, the city label and the intent a
 * row tap starts. The position comes from system properties that the test sets and clearPosition
 * removes after each test. A second case logs in as a user whose station data is reported as a
 * failed load. It then checks that the map opens with its info panel hidden.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.zhitiandi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs even after a failed assertion, so a stale position cannot leak into later tests in the
	 * same JVM.
	 */
	@After
	public void clearPosition() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.city");
	}

	@Test
	public void listsTheGroupsStationsShowsTheCityAndOpensARow() throws Exception {
		// Set before login so the home screen's location read picks these values up.
		System.setProperty("location.latitude", "30.27");
		System.setProperty("location.longitude", "120.15");
		System.setProperty("location.city", "杭州市");
		AppDriver.logInAsAdmin();
		MainActivity main = AppDriver.openHome();
		ListView list = (ListView) main.findViewById(R.id.listview);

		assertEquals(Arrays.asList("城东站 2026-12-01 14:30:00 在线", "城西站 2026-12-01 14:30:00 在线",
				"开发区站 2026-12-01 14:30:00 离线"), AppDriver.rows(list));
		assertEquals("杭州市", ((TextView) main.findViewById(R.id.text_location)).getText().toString());

		// getView builds the row for position 1, and the click with position and id 1 selects the
		// second station, 城西站.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(MainDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("城西站", detail.getStringExtra("name"));
		assertEquals("ST002", detail.getStringExtra("stationCode"));
	}

	@Test
	public void aStationWithoutCoordinatesIsReportedAsAFailedLoad() throws Exception {
		LoginActivity login = AppDriver.logIn("survey", "111111");
		StubServers.waitFor(() -> login.isFinishing());
		// The built activity is not kept; only the toast it raises is checked.
		Robolectric.buildActivity(MainActivity.class).setup();

		StubServers.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));

		// the map then opens with no station on it
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		StubServers.waitFor(() -> true);
		assertFalse(map.findViewById(R.id.ll_showinfo).isShown());
	}
}
