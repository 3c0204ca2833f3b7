/*
 * Checks the alert settings list, where each of the six factors starts switched off with its
 * threshold field and set button disabled. Tapping warn_off turns the alert on, enables both and
 * writes state 1 to base_data. Set stores the typed threshold trimmed and shows a toast. A second
 * toggle writes state 0 and disables both again but keeps the stored threshold.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.zhitiandi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

	@Test
	public void switchesAFactorOnAndStoresItsThreshold() throws Exception {
		AppDriver.logInAsAdmin();
		WarningActivity warning = Robolectric.buildActivity(WarningActivity.class).setup().get();
		ListView list = (ListView) warning.findViewById(R.id.warn_lv);
		// Waits for six laid-out rows so that getChildAt(0) finds the first factor.
		StubServers.waitFor(() -> list.getChildCount() == 6);
		assertEquals(Arrays.asList("二氧化硫 设置", "二氧化氮 设置", "一氧化碳 设置", "臭氧 设置", "PM2.5 设置", "PM10 设置"),
				AppDriver.rows(list));

		View row = list.getChildAt(0);
		EditText value = (EditText) row.findViewById(R.id.et_type_value);
		View set = row.findViewById(R.id.warn_setting);
		assertFalse(value.isEnabled());
		assertFalse(set.isClickable());

		row.findViewById(R.id.warn_off).performClick();
		assertTrue(value.isEnabled());
		assertTrue(set.isClickable());
		assertEquals(Arrays.asList("state=1"), AppDriver.query("select state from base_data where name='a21026'"));

		// The surrounding spaces check that the stored value is trimmed to 100.
		value.setText(" 100 ");
		set.performClick();
		assertEquals("设置完成！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("warnvalue=100"), AppDriver.query("select warnvalue from base_data where name='a21026'"));

		row.findViewById(R.id.warn_off).performClick();
		assertFalse(value.isEnabled());
		assertFalse(set.isClickable());
		// Switching the alert off leaves warnvalue unchanged.
		assertEquals(Arrays.asList("state=0 warnvalue=100"),
				AppDriver.query("select state, warnvalue from base_data where name='a21026'"));
	}
}
