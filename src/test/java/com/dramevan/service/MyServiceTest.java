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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs in, switches SO2's alert on at the threshold and runs the service's hourly check. */
	private List<Notification> checkHourlyWithThreshold(String threshold) throws Exception {
		AppDriver.logInAsAdmin();
		new DBHelper(app).getWritableDatabase().execSQL(
				"update base_data set state=1, warnvalue=? where name='a21026'", new Object[] { threshold });
		MyService service = Robolectric.buildService(MyService.class).create().get();
		Method check = MyService.class.getDeclaredMethod("getNoticeAllData", String.class);
		check.setAccessible(true);
		check.invoke(service, "h");
		StubServers.waitFor(() -> ShadowLog.getLogsForTag("MyService").stream().anyMatch(log -> log.msg.equals("网络请求完成")));
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aReadingAboveTheThresholdBecomesANoticeAndANotification() throws Exception {
		List<Notification> posted = checkHourlyWithThreshold("100");

		assertEquals(Arrays.asList("userId=1 stationName=城西站 detailValue=详情信息:\n2026-12-01 14:00:00\n监测因子二氧化硫数值达到120.5\n readState=0"),
				AppDriver.query("select userId, stationName, detailValue, readState from notice_data"));
		assertEquals(1, posted.size());
		assertEquals(NoticeActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aReadingAtTheThresholdStoresAndPostsNothing() throws Exception {
		List<Notification> posted = checkHourlyWithThreshold("120.5");

		assertEquals(0, AppDriver.query("select * from notice_data").size());
		assertEquals(0, posted.size());
	}

	@Test
	public void theAlarmStartsTheServiceAgainTwoMinutesLater() throws Exception {
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		long delay = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
		assertTrue(String.valueOf(delay), delay > 110000 && delay <= 120000);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		alarm.operation.send();
		StubServers.waitFor(() -> true);
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
