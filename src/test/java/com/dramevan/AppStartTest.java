/*
 * Checks that launching the app as the system does, through the package's launch intent, yields a
 * LoginActivity whose user name and password hints and login button text are as expected. It then
 * prints every visible text on that screen to standard output. The launcher class is read from the
 * manifest rather than named in the test.
 */
package com.dramevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevan.activity.LoginActivity;
import com.dramevan.application.MyApplication;
import com.dramevan.zhitiandi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app started as Android starts it: MyApplication, then the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherIntentShowsTheLoginForm() throws Exception {
		// Must run before any app class reads ServerURL, so the screen built below uses the
		// servers it sets up.
		StubServers.start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher class is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(LoginActivity.class, activity.getClass());
		assertEquals("用户名", ((EditText) activity.findViewById(R.id.user_name)).getHint().toString());
		assertEquals("密码", ((EditText) activity.findViewById(R.id.password)).getHint().toString());
		assertEquals("登录", ((TextView) activity.findViewById(R.id.login)).getText().toString());
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	/** Prints the text (or the hint of an empty field) of each visible view, in screen order. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead, so the two input boxes show 用户名 and 密码; a
			// view with neither prints an empty label.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + (shown == null ? "" : shown));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
