/*
 * Tests the data screen. Setup logs in as admin, loads the stations, opens DataActivity, checks
 * its initial time and waits for the first empty answer. Each test then picks a station, query
 * mode or time, and checks the time field and the rows of the value list.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.zhitiandi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

	private DataActivity data;
	private ListView list;

	@Before
	public void openData() throws Exception {
		AppDriver.logInAndLoadStations();
		// The default time is read just before and just after creation, so the check still passes
		// if creation crosses a minute boundary, e.g. 10:59:59.9 to 11:00:00.1.
		String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date());
		data = Robolectric.buildActivity(DataActivity.class).setup().get();
		String after = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date());
		list = (ListView) data.findViewById(R.id.data_listview);

		String shown = ((EditText) data.findViewById(R.id.data_time)).getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(after));
		// Tests start only after the screen's first query has been answered with the 数据为空 toast.
		StubServers.waitFor(() -> "数据为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsTheChosenStationsValuesAtTheChosenHour() throws Exception {
		Spinner stations = (Spinner) data.findViewById(R.id.data_spinner);
		assertEquals("城东站", stations.getSelectedItem());
		assertEquals(3, stations.getCount());
		stations.setSelection(1);
		// waitFor idles the main looper once even for a condition that is already true, letting
		// the selection's callback run before the hour button is pressed.
		StubServers.waitFor(() -> true);

		data.findViewById(R.id.btn_hour).performClick();
		// Month 12 means December here, because pick subtracts one for the DatePicker's zero-based
		// months.
		pick(2026, 12, 1, 14, 0);
		StubServers.waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("2026-12-01 14:00:00", ((EditText) data.findViewById(R.id.data_time)).getText().toString());
		assertEquals(Arrays.asList("二氧化硫 120.5 μg/m³", "二氧化氮 40.6 μg/m³"), AppDriver.rows(list).subList(0, 2));
	}

	@Test
	public void minuteQueryAtAOneDigitTime() throws Exception {
		pick(2026, 12, 1, 9, 5);
		StubServers.waitFor(() -> list.getAdapter().getCount() == 6);
		// Both hour and minute are zero-padded, so 9 and 5 appear as 09:05.
		assertEquals("2026-12-01 09:05:00", ((EditText) data.findViewById(R.id.data_time)).getText().toString());
		assertEquals("二氧化硫 12.5 μg/m³", AppDriver.rows(list).get(0));
	}

	@Test
	public void dayQuery() throws Exception {
		data.findViewById(R.id.btn_day).performClick();
		pick(2026, 11, 30, 9, 5);
		StubServers.waitFor(() -> list.getAdapter().getCount() == 6);
		// In day mode the picked 09:05 is dropped and the field shows midnight of the chosen day.
		assertEquals("2026-11-30 00:00:00", ((EditText) data.findViewById(R.id.data_time)).getText().toString());
		assertEquals("二氧化硫 11.8 μg/m³", AppDriver.rows(list).get(0));
	}

	/** Taps the time field, sets the dialog's date and time and taps 确  定. */
	private void pick(int year, int month, int day, int hour, int minute) {
		data.findViewById(R.id.data_time).performClick();
		// The latest shown dialog is taken to be the time picker, so nothing else may open a
		// dialog between the tap and this line.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
