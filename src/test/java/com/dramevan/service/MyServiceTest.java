/*
 * Tests MyService, which compares readings with each factor's threshold and, for readings above
 * it, stores a notice and posts a notification. Each test fixes the local clock with clockAt, logs
 * in, switches alerts on in base_data and starts the service twice through
 * startTwiceWithThreshold. whenTheServiceIsDone waits until no thread is running code from a
 * MyService inner class, then returns the posted notifications. The hourly cases run at 14:09 and
 * the daily case at 05:00, then again at 05:30. A last case checks that a start schedules an alarm
 * which starts the service again through AlarmReceiver.
 */
package com.dramevan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.activity.NoticeActivity;
import com.dramevan.broadcast.AlarmReceiver;
import com.dramevan.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	/**
	 * Read once at class load, so restoreTheClock can restore the zone that was the default before
	 * any test changed it.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreTheClock() {
		// Runs after each test so a shifted zone does not reach later tests.
		TimeZone.setDefault(ZONE);
	}

	/** Sets the time zone so that the local time now reads hour:minute:30. */
	private static void clockAt(int hour, int minute) {
		long day = 24 * 3600000L;
		// Current UTC milliseconds of the day are subtracted from the target, and adding a day
		// before the modulo keeps the result non-negative. For example, at 10:00:00 UTC
		// (36,000,000) with a target of 14:09:30 (50,970,000), the offset is 14,970,000 ms.
		long offset = ((hour * 60 + minute) * 60000L + 30000 - System.currentTimeMillis() % day + day) % day;
		// Offsets over half a day become negative, so +20 hours becomes -4 hours and the zone
		// stays within twelve hours either way, which also fits in an int.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "clock"));
	}

	/**
	 * Logs in with the service running, switches SO2's alert on at the threshold and the other
	 * factors' alerts on with no threshold set, then starts the service twice more.
	 */
	private ServiceController<MyService> startTwiceWithThreshold(String threshold, String... withoutThreshold) throws Exception {
		AppDriver.logInAsAdmin();
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		new DBHelper(app).getWritableDatabase().execSQL(
				"update base_data set state=1, warnvalue=? where name='a21026'", new Object[] { threshold });
		for (String factor : withoutThreshold) {
			// The other factors get state 1 and keep their stored warnvalue.
			new DBHelper(app).getWritableDatabase().execSQL("update base_data set state=1 where name=?", new Object[] { factor });
		}
		// the first start only marks the service as started; later ones check the readings
		service.startCommand(0, 1);
		// Waits until flag is false after the first start, so the second start goes on to the
		// check.
		StubServers.waitFor(() -> !service.get().flag);
		service.startCommand(0, 2);
		return service;
	}

	/** Waits until the service's threads have ended, and gives what it has posted. */
	private List<Notification> whenTheServiceIsDone() throws Exception {
		// Scans every live thread's stack for frames from classes named MyService$..., so the wait
		// ends once the service's inner-class work has stopped.
		StubServers.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(MyService.class.getName() + "$")));
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private List<Notification> checkHourlyWithThreshold(String threshold, String... withoutThreshold) throws Exception {
		clockAt(14, 9);
		startTwiceWithThreshold(threshold, withoutThreshold);
		// Waiting for this log line first keeps the thread scan from passing before the check's
		// thread has even started.
		StubServers.waitFor(() -> ShadowLog.getLogsForTag("MyService").stream().anyMatch(log -> log.msg.equals("网络请求完成")));
		return whenTheServiceIsDone();
	}

	@Test
	public void aReadingAboveTheThresholdBecomesANoticeAndANotification() throws Exception {
		// With a threshold of 100, 城西站's hourly SO2 reading of 120.5 gives exactly one notice and
		// one notification.
		List<Notification> posted = checkHourlyWithThreshold("100");

		assertEquals(Arrays.asList("userId=1 stationName=城西站 detailValue=详情信息:\n2026-12-01 14:00:00\n监测因子二氧化硫数值达到120.5\n readState=0"),
				AppDriver.query("select userId, stationName, detailValue, readState from notice_data"));
		assertEquals(1, posted.size());
		assertEquals(NoticeActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void anAlertSwitchedOnWithoutAThresholdIsPassedOver() throws Exception {
		// a21004 is switched on with no threshold, and only the SO2 notice may appear.
		checkHourlyWithThreshold("100", "a21004");

		assertEquals(Arrays.asList("detailValue=详情信息:\n2026-12-01 14:00:00\n监测因子二氧化硫数值达到120.5\n"),
				AppDriver.query("select detailValue from notice_data"));
	}

	@Test
	public void aReadingAtTheThresholdStoresAndPostsNothing() throws Exception {
		// 120.5 equals the threshold, and only a reading above it counts, so nothing is stored or
		// posted.
		List<Notification> posted = checkHourlyWithThreshold("120.5");

		assertEquals(0, AppDriver.query("select * from notice_data").size());
		assertEquals(0, posted.size());
	}

	@Test
	public void theDailyCheckRunsOnceAtFiveAndEachStartsThreadEnds() throws Exception {
		clockAt(5, 0);
		ServiceController<MyService> service = startTwiceWithThreshold("100");
		// At 05:00 the daily values are checked, and 城西站's daily SO2 of 110.0 is above 100.
		StubServers.waitFor(() -> AppDriver.query("select * from notice_data").size() == 1);
		assertEquals(Arrays.asList("stationName=城西站 detailValue=详情信息:\n2026-12-01 00:00:00\n监测因子二氧化硫数值达到110.0\n"),
				AppDriver.query("select stationName, detailValue from notice_data"));
		whenTheServiceIsDone();

		// Half an hour later a new start runs its thread, but the daily request must not run a
		// second time.
		clockAt(5, 30);
		service.startCommand(0, 3);
		// the start's thread has run its check
		StubServers.waitFor(() -> ShadowLog.getLogsForTag("LongRunningService2").size() == 2);
		whenTheServiceIsDone();
		// A single 网络请求开始 across the whole test shows the request ran only for the 05:00 check.
		assertEquals(1, ShadowLog.getLogsForTag("MyService").stream().filter(log -> log.msg.equals("网络请求开始")).count());
	}

	@Test
	public void theAlarmStartsTheServiceAgainTwoMinutesLater() throws Exception {
		// A single start of a fresh service, with no login.
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		long delay = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
		// The trigger must fall within 110 to 120 seconds from now; the lower bound allows for
		// time passing between scheduling and this check.
		assertTrue(String.valueOf(delay), delay > 110000 && delay <= 120000);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Sending the PendingIntent delivers the broadcast to AlarmReceiver, which must start
		// MyService again.
		alarm.operation.send();
		StubServers.waitFor(() -> true);
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
