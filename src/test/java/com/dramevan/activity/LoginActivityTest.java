/*
 * Drives the login screen against stub servers and checks what a successful, failed or empty login
 * leaves in MyApplication, the toasts and the base_data table. AppDriver.logIn enters the
 * credentials, and the server answers asynchronously, so each test polls with StubServers.waitFor
 * before it asserts. When a user id and group id are already stored, the screen goes straight to
 * MainActivity and starts MyService. Logging in again after both ids are reset to -1 updates the
 * existing base_data rows in place.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.service.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		// Started before each test so that login requests get an answer.
		StubServers.start();
		app = MyApplication.getInstance();
	}

	@Test
	public void rightPasswordOpensHomeAndStoresTheFactorList() throws Exception {
		LoginActivity login = AppDriver.logIn("admin", "123456");
		// The screen finishes only after the server replies, so any assertion made before this
		// point could run too early.
		StubServers.waitFor(() -> login.isFinishing());

		assertEquals("用户登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("MainActivity", AppDriver.started(login));
		assertEquals("admin", app.getUserName());
		assertEquals(1, app.getUserId());
		assertEquals(1, app.getGroupId());
		// The factor list is saved after the screen finishes, which is why there is a second wait
		// for all six rows.
		StubServers.waitFor(() -> AppDriver.query("select * from base_data").size() == 6);
		assertEquals(Arrays.asList("name=a21026 chinesename=二氧化硫 englishname=SO2 unit=μg/m³ userid=1"),
				AppDriver.query("select name, chinesename, englishname, unit, userid from base_data where name=?", "a21026"));
	}

	@Test
	public void aNewUserWhoseIdIsPartOfAnEarlierOnesGetsTheFactorList() throws Exception {
		LoginActivity survey = AppDriver.logIn("survey", "111111");
		// Both conditions are awaited together because user 12's factor rows arrive after the
		// screen finishes.
		StubServers.waitFor(() -> survey.isFinishing() && AppDriver.query("select * from base_data where userid=12").size() == 6);
		// Resetting both ids to -1 puts the app in its logged-out state, so the next logIn goes
		// through the server again.
		app.setGroupId(-1);
		app.setUserId(-1);

		AppDriver.logIn("admin", "123456");
		// Admin's six rows must still appear although rows for user 12 already exist; the test
		// name refers to id 1 being part of 12.
		StubServers.waitFor(() -> AppDriver.query("select * from base_data where userid=1").size() == 6);
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
		LoginActivity login = AppDriver.logIn("admin", "wrong");
		StubServers.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("用户登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(AppDriver.started(login));
		assertFalse(app.isLogin());
	}

	@Test
	public void anEmptyFieldSendsNothing() throws Exception {
		LoginActivity login = AppDriver.logIn("admin", "");
		// With no request sent, settling pending work shows no toast and leaves the user name
		// empty.
		StubServers.settle();

		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("", app.getUserName());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aLoggedInUserGoesStraightHomeAndTheServiceStarts() throws Exception {
		// Both ids are set before the activity is created, so it skips the form and finishes
		// during setup.
		app.setUserId(1);
		app.setGroupId(1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertTrue(login.isFinishing());
		assertEquals("MainActivity", AppDriver.started(login));
		assertEquals(MyService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aLaterLoginUpdatesTheStoredFactorsInPlace() throws Exception {
		AppDriver.logInAsAdmin();
		// Ids and names taken before the second login; comparing them afterwards shows rows were
		// updated, not deleted and inserted again.
		String before = AppDriver.query("select id, name from base_data order by id").toString();
		// Gives every row a stale name plus user settings; the second login must restore
		// chinesename and keep state and warnvalue.
		new DBHelper(app).getWritableDatabase().execSQL("update base_data set chinesename='old', state=1, warnvalue='80'");
		// logged out, as 切换用户 does
		app.setGroupId(-1);
		app.setUserId(-1);

		AppDriver.logIn("admin", "123456");
		// Waits until no row still holds 'old', meaning the server's names have been written back.
		StubServers.waitFor(() -> AppDriver.query("select * from base_data where chinesename='old'").isEmpty());

		assertEquals(before, AppDriver.query("select id, name from base_data order by id").toString());
		assertEquals(Arrays.asList("chinesename=二氧化硫 state=1 warnvalue=80"),
				AppDriver.query("select chinesename, state, warnvalue from base_data where name='a21026'"));
	}
}
