package com.dramevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevan.activity.LoginActivity;
import com.dramevan.activity.MainActivity;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.zhitiandi.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens as a user would, for the tests. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Types the user name and password on a new login screen and taps 登录. */
	public static LoginActivity logIn(String userName, String password) throws Exception {
		StubServers.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(userName);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Logs in as admin (group 1) and waits until the factor list is stored. */
	public static void logInAsAdmin() throws Exception {
		LoginActivity login = logIn("admin", "123456");
		StubServers.waitFor(() -> login.isFinishing() && query("select * from base_data").size() == 6);
	}

	/** Opens the home screen and waits until its station list is shown. */
	public static MainActivity openHome() throws Exception {
		StubServers.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listview);
		StubServers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return main;
	}

	/** Logs in as admin and loads the group's stations as the home screen does. */
	public static void logInAndLoadStations() throws Exception {
		logInAsAdmin();
		openHome();
		assertTrue(MyApplication.getInstance().getLists().size() > 0);
	}

	/** The rows of the local database that the query selects, each as "column=value" texts. */
	public static List<String> query(String sql, String... args) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = new DBHelper(MyApplication.getInstance()).getReadableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.append(i == 0 ? "" : " ").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
			}
			rows.add(row.toString());
		}
		cursor.close();
		return rows;
	}

	/** The texts a list shows, a row a line, its text views joined by spaces. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The texts of the visible text views inside a view, joined by spaces. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (!text.isEmpty()) {
					texts.append(texts.length() == 0 ? "" : " ").append(text);
				}
			}
		}
		return texts.toString();
	}

	/** The class name of the activity the screen started last. */
	public static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}
}
