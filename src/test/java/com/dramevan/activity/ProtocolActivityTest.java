/*
 * Tests the protocol screen. It builds a command from a chosen station, category and command,
 * shows it in the send field as hex or text, sends it through ClientThread and shows the reply
 * after a time stamp. chooseACommand logs in, opens the screen and checks the three spinners'
 * items. It then selects the second category and that category's second command, waiting for the
 * send field after each choice. The sending cases wait for the client thread's handler before
 * tapping send. A last case checks that leaving the screen ends the client thread's looper thread.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.client.ClientThread;
import com.dramevan.zhitiandi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

	/**
	 * The command text the send field must encode after chooseACommand; the reply checks compare
	 * against it and against its hex form.
	 */
	private static final String GET_TIME = "##QN=20261201090500;ST=22;CN=1011;PW=123456;MN=ST001;Flag=5;&&";
	/**
	 * Regex for the stamp before each reply: two digit pairs joined by a dash, a space, a time in
	 * hours, minutes and seconds, then a space.
	 */
	private static final String STAMP = "\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ";

	private ProtocolActivity protocol;
	private EditText send;
	private EditText receive;

	/** Opens the screen, chooses the category 参数设置 and its command 取系统时间. */
	private void chooseACommand() throws Exception {
		AppDriver.logInAndLoadStations();
		protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		send = (EditText) protocol.findViewById(R.id.send_edit);
		receive = (EditText) protocol.findViewById(R.id.receive_edit);
		Spinner kinds = (Spinner) protocol.findViewById(R.id.kind_spinner);
		Spinner orders = (Spinner) protocol.findViewById(R.id.order_spinner);
		// The command list holds two items only after the screen has loaded the first category's
		// commands.
		StubServers.waitFor(() -> orders.getCount() == 2);
		assertEquals(Arrays.asList("城东站", "城西站", "开发区站"), items((Spinner) protocol.findViewById(R.id.station_spinner)));
		assertEquals(Arrays.asList("数据查询", "参数设置"), items(kinds));
		assertEquals(Arrays.asList("取实时数据", "取分钟数据"), items(orders));

		// Each choice waits for the field to show its command, as a user would, before the next.
		kinds.setSelection(1);
		// Waits for the new category's default command to reach the send field before the selected
		// command is checked.
		StubServers.waitFor(() -> send.getText().toString().contains("43 4E 3D 31 30 31 32"));
		assertEquals("设置系统时间", orders.getSelectedItem());
		// The category spinner may report the choice twice here, and a late second answer would
		// reset the command list: let it land first, as a user's pause would.
		StubServers.settle();
		// Choosing the second command changes the send field again, and the next wait detects that
		// change.
		orders.setSelection(1);
		StubServers.waitFor(() -> send.getText().toString().contains("43 4E 3D 31 30 31 31"));
	}

	@Test
	public void sendsTheChosenCommandAndShowsTheReply() throws Exception {
		chooseACommand();
		// hexStr2Str decodes the spaced hex, so this shows the field holds GET_TIME in hex form.
		assertEquals(GET_TIME, ProtocolActivity.hexStr2Str(send.getText().toString()));
		((RadioButton) protocol.findViewById(R.id.string)).setChecked(true);
		assertEquals(GET_TIME, send.getText().toString());
		((RadioButton) protocol.findViewById(R.id.hex)).setChecked(true);
		String hex = send.getText().toString();

		sendAndWaitForReply();
		// The reply must be the stamp followed by the same hex that was just sent.
		assertTrue(receive.getText().toString(), receive.getText().toString().matches(STAMP + hex));
	}

	@Test
	public void theReplyIsShownAsHexOrAsText() throws Exception {
		chooseACommand();
		String hex = send.getText().toString();
		((RadioButton) protocol.findViewById(R.id.string1)).setChecked(true);
		sendAndWaitForReply();
		// With string1 checked the reply is shown as text, so it is matched against GET_TIME after
		// the stamp.
		assertTrue(receive.getText().toString(), receive.getText().toString().matches(STAMP + GET_TIME.replace("$", "\\$")));

		((RadioButton) protocol.findViewById(R.id.hex1)).setChecked(true);
		// Checking hex1 redraws the same reply as hex without sending again.
		assertTrue(receive.getText().toString(), receive.getText().toString().matches(STAMP + hex));
	}

	@Test
	public void hexStr2StrDecodesSpacedHex() {
		// Each space-separated pair decodes to one character.
		assertEquals("Hello ##", ProtocolActivity.hexStr2Str("48 65 6C 6C 6F 20 23 23"));
	}

	@Test
	public void leavingTheScreenEndsItsConnection() throws Exception {
		AppDriver.logInAndLoadStations();
		ActivityController<ProtocolActivity> screen = Robolectric.buildActivity(ProtocolActivity.class).setup();
		ClientThread client = screen.get().clientThread;
		// revHandler appears once the client thread is running, so getLooper can be called only
		// after this wait.
		StubServers.waitFor(() -> client.revHandler != null);
		Thread thread = client.revHandler.getLooper().getThread();

		// the side menu's 协议 entry opens a new screen and finishes this one
		screen.get().findViewById(R.id.linear_protocol).performClick();
		// Drives the lifecycle through to destroy, after which the looper thread must end.
		screen.pause().stop().destroy();
		// Waits at most five seconds for the thread to finish before checking it.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	private void sendAndWaitForReply() throws Exception {
		// Waits for the client thread's handler before the send button is tapped.
		StubServers.waitFor(() -> protocol.clientThread.revHandler != null);
		protocol.findViewById(R.id.send_data).performClick();
		StubServers.waitFor(() -> receive.getText().length() > 0);
	}

	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			// Each item is read by position and cast to String, so these spinners must hold
			// strings.
			items.add((String) spinner.getItemAtPosition(i));
		}
		return items;
	}
}
