/*
 * Runs the same side-menu checks on seven screens. On each screen, user_btn must toggle the menu
 * open and shut, and each entry must start its screen and finish the current one. The user entry
 * must reset both ids to -1 and open LoginActivity. SCREENS and ENTRIES are parallel: the entry at
 * each index must start the screen at the same index.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dramevan.AppDriver;
import com.dramevan.application.MyApplication;
import com.dramevan.zhitiandi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(MainActivity.class,
			MapActivity.class, DataActivity.class, WarningActivity.class, NoticeActivity.class,
			ProtocolActivity.class, HelpActivity.class);
	private static final int[] ENTRIES = { R.id.linear_first, R.id.linear_map, R.id.linear_data,
			R.id.linear_set, R.id.linear_notice, R.id.linear_protocol, R.id.linear_help };

	@Test
	public void everyScreensMenuTogglesOpensEachEntryAndSwitchesUser() throws Exception {
		// Logging in with stations loaded lets every screen be built.
		AppDriver.logInAndLoadStations();
		List<String> names = new ArrayList<String>();
		for (Class<? extends Activity> screen : SCREENS) {
			names.add(screen.getSimpleName());
		}
		for (Class<? extends Activity> screen : SCREENS) {
			// Each screen is built fresh, so an earlier screen finishing does not affect the next
			// one.
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.user_btn).performClick();
			// linear_first being shown is taken as the sign that the menu is open.
			assertTrue(screen.getSimpleName(), activity.findViewById(R.id.linear_first).isShown());
			activity.findViewById(R.id.user_btn).performClick();
			assertFalse(screen.getSimpleName(), activity.findViewById(R.id.linear_first).isShown());

			List<String> opened = new ArrayList<String>();
			for (int entry : ENTRIES) {
				activity.findViewById(entry).performClick();
				// One name is recorded per entry, in ENTRIES order, for comparison with the screen
				// names.
				opened.add(AppDriver.started(activity));
			}
			assertEquals(screen.getSimpleName(), names, opened);
			assertTrue(screen.getSimpleName(), activity.isFinishing());

			// The ids are set to 1 first so that the user entry's reset to -1 can be seen.
			MyApplication.getInstance().setGroupId(1);
			MyApplication.getInstance().setUserId(1);
			activity.findViewById(R.id.user).performClick();
			assertEquals(screen.getSimpleName(), "LoginActivity", AppDriver.started(activity));
			assertEquals(-1, MyApplication.getInstance().getUserId());
			assertEquals(-1, MyApplication.getInstance().getGroupId());
		}
	}
}
