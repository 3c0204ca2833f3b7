/*
 * Checks the help screens by tapping each entry on the help list and each pollutant row on the
 * monitoring screen, collecting the started intents in order through open. It then builds every
 * collected activity from its own intent and checks its content. The ApplyActivity page must have
 * loaded a fixed URL into its WebView, MonitorActivity skips the text check, and every other page
 * must render more than 40 characters of text. Each page except OtherActivity must finish when its
 * go-back button is tapped.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dramevan.AppDriver;
import com.dramevan.zhitiandi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void everyEntryAndMonitorRowOpensItsPageAndGoBackClosesIt() throws Exception {
		// Both open calls add to this list, so the loop later visits all 19 pages: six from help
		// and thirteen from monitoring.
		List<Intent> pages = new ArrayList<Intent>();
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(Arrays.asList("SystemActivity", "MonitorActivity", "AqiActivity", "GradeActivity", "ApplyActivity",
				"OtherActivity"), open(help, pages, R.id.tv_system, R.id.tv_monitoring, R.id.tv_aqi, R.id.tv_grade,
				R.id.tv_apply, R.id.tv_other));
		Activity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
		assertEquals(Arrays.asList("SO2Activity", "NOxActivity", "CoActivity", "O3Activity", "GasActivity",
				"PM25Activity", "PM10Activity", "VOCsActivity", "HouseGasActivity", "SmokeActivity",
				"DusthazeActivity", "TspActivity", "KillActivity"), open(monitor, pages, R.id.tv_so2, R.id.tv_no,
				R.id.tv_co, R.id.tv_O3, R.id.tv_light, R.id.tv_pm25, R.id.tv_pm10, R.id.tv_organics, R.id.tv_gas,
				R.id.tv_smoke, R.id.tv_dusthaze, R.id.tv_particulate, R.id.tv_kill));

		for (Intent intent : pages) {
			// Class.forName on the recorded component name builds the real page class, and passing
			// the intent keeps any extras the page reads.
			Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			String name = page.getClass().getSimpleName();
			if (page instanceof ApplyActivity) {
				assertEquals("http://doc.example/app/About.html",
						shadowOf((WebView) page.findViewById(R.id.wb_about)).getLastLoadedUrl());
			} else if (!(page instanceof MonitorActivity)) {
				String text = AppDriver.texts(page.getWindow().getDecorView());
				// The message carries the page name and its text, so a failure shows which page
				// rendered too little.
				assertTrue(name + ": " + text, text.length() > 40);
			}
			// OtherActivity is left out of the go-back check.
			if (!(page instanceof OtherActivity)) {
				page.findViewById(R.id.go_back).performClick();
				assertTrue(name, page.isFinishing());
			}
		}
	}

	/** Taps each view and returns the names of the activities it started, keeping their intents. */
	private static List<String> open(Activity activity, List<Intent> pages, int... ids) {
		List<String> names = new ArrayList<String>();
		for (int id : ids) {
			activity.findViewById(id).performClick();
			// getNextStartedActivity removes the intent from the shadow's queue, so each click's
			// intent is read in turn; a click that starts nothing gives null and fails at
			// getComponent.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			pages.add(intent);
			// The regex drops everything up to the last dot, so ".activity.SystemActivity" becomes
			// "SystemActivity".
			names.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
		return names;
	}
}
