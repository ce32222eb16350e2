/*
 * Tests the call-record search screen. setUp places one callback call for the account on the test
 * server so that a record exists, then builds the screen. search fills both date fields in the
 * yyyy-MM-dd form, clears toasts and presses the search button. row makes the list create its
 * views and reads the number text of one row.
 */
package com.elrara.call.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MemberDialDetailActivityTest extends AppTest {

	private MemberDialDetailActivity screen;
	private ListView records;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		account("13600000121");
		// The record later listed shows 8601012345678 for this callee, so the assertion pins the
		// number as the server returns it, not as it was dialled.
		TestServer.call("callback.action?account=13600000121&password=pw&callee=2001012345678");
		screen = Robolectric.buildActivity(MemberDialDetailActivity.class).setup().get();
		records = (ListView) screen.findViewById(R.id.value);
	}

	private void search(String start, String end) throws Exception {
		((EditText) screen.findViewById(R.id.starttime)).setText(start);
		((EditText) screen.findViewById(R.id.endtime)).setText(end);
		ShadowToast.reset();
		click(screen, "查询");
	}

	private String row(int i) {
		// populateItems makes the list create its child views; without it getChildAt has nothing
		// to read.
		shadowOf(records).populateItems();
		return ((TextView) records.getChildAt(i).findViewById(R.id.num)).getText().toString();
	}

	@Test
	public void listsTheServersRecordsOfTheLastTwoWeeks() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, ((EditText) screen.findViewById(R.id.endtime)).getText().toString());
		click(screen, "查询");
		assertTrue(waitFor(() -> records.getAdapter().getItem(0) != null));
		assertEquals("8601012345678", row(0));
	}

	@Test
	public void anEmptyRangeSaysSoAndBadRangesAreRefused() throws Exception {
		// Nine days with no records gives one placeholder row carrying the empty-range text, not
		// an empty list.
		search("2020-01-01", "2020-01-10");
		assertTrue(waitFor(() -> records.getAdapter().getCount() == 1));
		assertEquals("该时间段内没有通话记录", row(0));

		// 2020-01-01 to 2020-01-17 spans 16 days, which is over the 15-day limit, so it is refused
		// with a toast.
		search("2020-01-01", "2020-01-17");
		assertEquals("结束时间不能大于初始时间15天!", ShadowToast.getTextOfLatestToast());
		// An end date before the start date is refused with its own message.
		search("2020-01-10", "2020-01-01");
		assertEquals("结束时间不能大于初始时间!", ShadowToast.getTextOfLatestToast());
	}
}
