/*
 * Drives the dial tab inside the main screen with Robolectric. setUp starts the test server and
 * installs a fake contacts and call-log provider holding two contacts and three calls. It then
 * logs in and takes the dial activity hosted by the main screen, along with its number field.
 * Tests press keys by their label text through the inherited click helper, force list rows to be
 * built before reading them, and check the intents the app starts. The seeded log holds two calls
 * to one number and one missed call to another, which is why the grouped log shows two rows.
 */
package com.elrara.call.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.TestServer;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.dial.widget.CallLogItemView;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DialActivityTest extends AppTest {

	private DeviceProvider device;
	private MainActivity main;
	private DialActivity dial;
	private EditText field;

	@Before
	public void setUp() throws Exception {
		// The server has to be running before login is called further down.
		TestServer.start();
		device = DeviceProvider.install();
		device.addContact("张三", "13800138000");
		device.addContact("李四", "13900139000");
		// The calls are spaced 30 s apart, so the outgoing call at now is the newest. 13800138000
		// is logged twice, which gives the count of 2 asserted on its grouped row.
		long now = System.currentTimeMillis();
		device.addCall("13800138000", CallLog.Calls.INCOMING_TYPE, now - 60000, 30);
		device.addCall("13700137000", CallLog.Calls.MISSED_TYPE, now - 30000, 0);
		device.addCall("13800138000", CallLog.Calls.OUTGOING_TYPE, now, 65);
		runServices();
		main = login("13600000501");
		// The dial screen is not launched on its own: it is the current child of the main screen's
		// local activity manager. Its field and lists are read from it, while the call and
		// add-contact buttons are clicked on main.
		dial = (DialActivity) main.getLocalActivityManager().getCurrentActivity();
		field = (EditText) dial.findViewById(R.id.key_input_textedit);
	}

	/**
	 * Each digit becomes a click on the view whose label is that character, so typing appends to
	 * whatever the field already holds.
	 */
	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			click(dial, String.valueOf(c));
		}
	}

	/**
	 * populateItems makes the shadow ListView create its child rows from the adapter; without it
	 * getChildAt finds no rows. Calling list inside a waitFor lambda rebuilds the rows on every
	 * poll.
	 */
	private ListView list(int id) {
		ListView list = (ListView) dial.findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void keysTypeDeleteRemovesTheLastDialCallsAndTheKeyboardButtonHidesAndShowsThePad() throws Exception {
		type("138");
		assertEquals("138", field.getText().toString());
		// The delete key removes one character from the end, so "138" becomes "13".
		click(dial, "删除");
		assertEquals("13", field.getText().toString());
		// The field is cleared first because typing appends, and the full number must stand alone.
		field.setText("");
		type("13800138000");
		click(main, "拨打");
		// getNextStartedActivity takes the intent off the queue, so later checks see only intents
		// started afterwards.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800138000", call.getStringExtra("mobile"));

		View pad = dial.findViewById(R.id.hide_tab_area);
		// The keyboard button hides the pad (INVISIBLE) and shows the tab grid. Clicking tab 0
		// brings the pad back along with the bottom bar.
		main.findViewById(R.id.keyboard).performClick();
		assertEquals(View.INVISIBLE, pad.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gv_bottommainPage).getVisibility());
		shadowOf((android.widget.GridView) main.findViewById(R.id.gv_bottommainPage)).performItemClick(0);
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom).getVisibility());
	}

	@Test
	public void digitsFindContactsByNumberOrPinyinKeysAndATapTakesTheNumber() throws Exception {
		// "9426" is not a run of digits in either seeded number, so the single match comes from
		// the contact name's pinyin keyed on the phone pad. The name's first character is the
		// highlighted part.
		type("9426");
		assertTrue(waitFor(() -> list(R.id.dial_contact_list).getCount() == 1));
		View row = list(R.id.dial_contact_list).getChildAt(0);
		TextView name = (TextView) row.findViewById(R.id.name);
		assertEquals("张三", name.getText().toString());
		assertEquals("张", highlighted(name));
		// Tapping the row's operation area copies that contact's number into the field.
		row.findViewById(R.id.oper_linearlayout).performClick();
		assertEquals("13800138000", field.getText().toString());

		field.setText("");
		// "139001" is a prefix of only 13900139000. Adding "9" makes 1390019, which matches no
		// number or name, so the no-result view appears.
		type("139001");
		assertTrue(waitFor(() -> list(R.id.dial_contact_list).getCount() == 1));
		assertEquals("李四", ((TextView) list(R.id.dial_contact_list).getChildAt(0).findViewById(R.id.name)).getText().toString());
		type("9");
		assertTrue(waitFor(() -> dial.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE));
	}

	@Test
	public void callLogIsGroupedByNumberWithLocationsAndFollowsTheLog() throws Exception {
		// The wait covers both the row count and the location text, because the location is filled
		// in after the rows exist.
		assertTrue(waitFor(() -> list(R.id.dial_record_list).getCount() == 2
				&& "北京移动".equals(((TextView) list(R.id.dial_record_list).getChildAt(0).findViewById(R.id.location)).getText().toString())));
		View first = list(R.id.dial_record_list).getChildAt(0);
		assertEquals("13800138000", ((TextView) first.findViewById(R.id.dial_record_name)).getText().toString());
		assertEquals("2", ((TextView) first.findViewById(R.id.callLogs_count)).getText().toString());

		// Tapping the row body copies the number into the field. The dial icon opens the detail
		// screen, passing the CallLogs entry as the serializable extra "dial".
		first.findViewById(R.id.calllog_item_relative).performClick();
		assertEquals("13800138000", field.getText().toString());
		first.findViewById(R.id.calllog_dial).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(DialDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13800138000", ((CallLogs) detail.getSerializableExtra("dial")).getAddress());

		// A call to a new number is added through the provider only, with no refresh call. The
		// list reaching three rows shows that the screen follows changes to the log.
		device.addCall("13500135000", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 10);
		assertTrue(waitFor(() -> list(R.id.dial_record_list).getCount() == 3));
	}

	@Test
	public void callLogDatesCountDaysFromLocalMidnightAndARowBoundFromTheLogCountsItsNumbersCalls() throws Exception {
		// The default zone is pinned so that the midnight computed here and the screen's date
		// labels use the same day boundary. The finally block restores the zone for other tests.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			// The two calls straddle midnight by one second. The call at 00:00:00 shows its time,
			// while the call one second earlier shows the yesterday label. Four rows result: the
			// two seeded numbers plus these two.
			device.addCall("13500135000", CallLog.Calls.OUTGOING_TYPE, midnight.getTimeInMillis(), 10);
			device.addCall("13400134000", CallLog.Calls.OUTGOING_TYPE, midnight.getTimeInMillis() - 1000, 10);
			assertTrue(waitFor(() -> list(R.id.dial_record_list).getCount() == 4));
			ListView log = list(R.id.dial_record_list);
			Map<String, String> dates = new HashMap<>();
			// Dates are keyed by number, so the test does not depend on row order.
			for (int i = 0; i < log.getChildCount(); i++) {
				dates.put(((TextView) log.getChildAt(i).findViewById(R.id.dial_record_num)).getText().toString(),
						((TextView) log.getChildAt(i).findViewById(R.id.dial_record_date)).getText().toString());
			}
			assertEquals("00:00:00", dates.get("13500135000"));
			assertEquals("昨天", dates.get("13400134000"));
		} finally {
			TimeZone.setDefault(zone);
		}

		// This row is built outside any list and bound to a MatrixCursor that uses the log's
		// column names. Its count matches the seeded log for that number (2 for 13800138000, 1 for
		// 13700137000), not the cursor's zero dates.
		CallLogItemView row = new CallLogItemView(dial);
		MatrixCursor calls = new MatrixCursor(new String[] { "number", "date", "duration", "_id", "name", "type" });
		calls.addRow(new Object[] { "13800138000", 0L, 30L, 1, null, CallLog.Calls.INCOMING_TYPE });
		calls.addRow(new Object[] { "13700137000", 0L, 0L, 2, null, CallLog.Calls.MISSED_TYPE });
		TextView count = (TextView) row.findViewById(R.id.callLogs_count);
		// The cursor has to be positioned on a row before setValue reads it.
		calls.moveToFirst();
		row.setValue(calls);
		assertTrue(waitFor(() -> "2".equals(count.getText().toString())));
		calls.moveToNext();
		row.setValue(calls);
		assertTrue(waitFor(() -> "1".equals(count.getText().toString())));
	}

	@Test
	public void addsTheTypedNumberAsAContact() {
		type("13700137000");
		click(main, "添加联系人");
		Intent insert = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("13700137000", insert.getCharSequenceExtra("phone").toString());
	}
}
