/*
 * Checks that the notice screen lists only the logged-in user's notices and marks the unread ones.
 * A tap must expand a row's detail and mark notices read in notice_data. Notices are saved
 * directly through DBManager before the screen opens, including one for another user to test the
 * filter. open() builds a fresh screen and waits until every adapter row has a child view.
 * assertUnread checks which drawable the unread mark was created from.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.application.MyApplication;
import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.Notice;
import com.dramevan.zhitiandi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	@Test
	public void listsTheUsersNoticesAndATapShowsAndMarksOneRead() throws Exception {
		AppDriver.logInAsAdmin();
		DBManager notices = new DBManager(new DBHelper(MyApplication.getInstance()));
		// Two notices for user 1, one unread and one read as the marks below show, plus one for
		// user 2 that must not be listed.
		notices.saveNoticeData(new Notice(0, 1, "城西站", "详情信息:\n监测因子二氧化硫数值达到120.5", "", 0, "12-01 14:10"));
		notices.saveNoticeData(new Notice(0, 1, "城东站", "详情信息:\n监测因子臭氧数值达到90.1", "", 1, "12-01 13:10"));
		notices.saveNoticeData(new Notice(0, 2, "山区站", "详情信息:\n另一用户", "", 0, "12-01 12:10"));

		ListView list = open();
		// Each row shows a fixed title, the station name and the time, in the order they were
		// saved.
		assertEquals(Arrays.asList("超标通知 城西站 12-01 14:10", "超标通知 城东站 12-01 13:10"), AppDriver.rows(list));
		assertUnread(list.getChildAt(0), true);
		assertUnread(list.getChildAt(1), false);

		View row = list.getChildAt(0);
		TextView detail = (TextView) row.findViewById(R.id.notice_detail);
		// Position and id 0 select the first row, the unread 城西站 notice.
		list.performItemClick(row, 0, 0);
		assertTrue(detail.isShown());
		assertEquals("详情信息:\n监测因子二氧化硫数值达到120.5", detail.getText().toString());
		// After one tap both of user 1's notices have readState 1; the 城东站 one already showed as
		// read.
		assertEquals(Arrays.asList("stationName=城西站 readState=1", "stationName=城东站 readState=1"),
				AppDriver.query("select stationName, readState from notice_data where userId=1"));
		// A second tap on the same row collapses the detail.
		list.performItemClick(row, 0, 0);
		assertFalse(detail.isShown());

		// A fresh screen reloads from the table, so the first row's mark must now show read.
		assertUnread(open().getChildAt(0), false);
	}

	private static ListView open() throws Exception {
		NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = (ListView) notice.findViewById(R.id.listview);
		// Rows are laid out after the data loads, and waiting until the child count matches the
		// adapter lets getChildAt reach every row.
		StubServers.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	/** The unread mark; the bold text is not checked, as Robolectric's Paint keeps no fake-bold flag. */
	private static void assertUnread(View row, boolean unread) {
		View mark = row.findViewById(R.id.notice_unread);
		// getCreatedFromResId gives the resource that the background drawable was loaded from.
		assertEquals(unread ? R.drawable.notice_unread : R.drawable.notice_read,
				shadowOf(mark.getBackground()).getCreatedFromResId());
	}
}
