/*
 * Opens the call detail screen for one number and checks the list of its calls, the dial, share
 * and edit buttons, and deletion of all its calls. setUp seeds three calls to 13800138000 and one
 * newer call to another number. It takes index 1 of the app's own log query, which the first test
 * shows is the 13800138000 entry, and passes it as the "dial" extra. setUp waits until three rows
 * are shown, so every test starts with the list filled.
 */
package com.elrara.call.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialDetailActivityTest extends AppTest {

	private DeviceProvider device;
	private DialDetailActivity screen;
	private LinearLayout rows;

	@Before
	public void setUp() throws Exception {
		device = DeviceProvider.install();
		long now = System.currentTimeMillis();
		// The calls are 1000 s apart, so newest first they read missed, outgoing, incoming as rows
		// 0, 1 and 2.
		device.addCall("13800138000", CallLog.Calls.INCOMING_TYPE, now - 3000000, 30);
		device.addCall("13800138000", CallLog.Calls.OUTGOING_TYPE, now - 2000000, 65);
		device.addCall("13800138000", CallLog.Calls.MISSED_TYPE, now - 1000000, 0);
		device.addCall("13900139000", CallLog.Calls.OUTGOING_TYPE, now, 10);
		CallLogs entry = OringinalDBOperator.queryCallLogList(10, app, null).get(1);
		screen = Robolectric.buildActivity(DialDetailActivity.class, new Intent(app, DialDetailActivity.class)
				.putExtra("dial", entry)).setup().get();
		rows = (LinearLayout) screen.findViewById(R.id.contact_num_detail);
		assertTrue(waitFor(() -> rows.getChildCount() == 3));
	}

	/**
	 * Joins a row's label and duration text, for example "去电 65s" for the 65-second outgoing call.
	 */
	private String row(int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.label)).getText() + " "
				+ ((TextView) rows.getChildAt(i).findViewById(R.id.date_long)).getText();
	}

	@Test
	public void showsTheNumbersCallsNewestFirstAndRefreshesWhenTheLogChanges() throws Exception {
		assertEquals("13800138000", ((TextView) screen.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("共3次通话", ((TextView) screen.findViewById(R.id.all_time)).getText().toString());
		assertEquals("未接 0s", row(0));
		assertEquals("去电 65s", row(1));
		assertEquals("来电 30s", row(2));

		// Adding a fourth call through the provider refreshes both the rows and the total line
		// without any other action.
		device.addCall("13800138000", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 5);
		assertTrue(waitFor(() -> rows.getChildCount() == 4));
		assertEquals("共4次通话", ((TextView) screen.findViewById(R.id.all_time)).getText().toString());
	}

	@Test
	public void dialsTheNumber() {
		// The stored account number is set before dialing. The dial intent still carries the
		// detail screen's number, not the stored one.
		DomicallPreference.setNum(app, "13600000020");
		click(screen, "拨打");
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800138000", call.getStringExtra("mobile"));
	}

	@Test
	public void sharesTheAppByMessageToTheNumberAndAddsItAsAContact() {
		// The share text stored in preferences becomes the sms_body of a SENDTO intent addressed
		// to smsto: plus the number.
		DomicallPreference.setShare(app, "试试这个电话");
		click(screen, "分享");
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800138000", sms.getDataString());
		assertEquals("试试这个电话", sms.getStringExtra("sms_body"));

		click(screen, "编辑");
		Intent add = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("13800138000", add.getStringExtra("phone"));
	}

	@Test
	public void deletesAllTheNumbersCallsAfterConfirming() throws Exception {
		// This replaces the "call_log" provider with one whose delete throws SQLiteFullException.
		// The screen must then show the delete-failed toast and stay open.
		ShadowContentResolver.registerProviderInternal("call_log", new DeviceProvider() {
			@Override
			public int delete(Uri uri, String selection, String[] selectionArgs) {
				throw new SQLiteFullException();
			}
		});
		click(screen, "删除");
		// The dialog's negativeButton is the one that goes ahead with deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(waitFor(() -> screen.getString(R.string.call_logs_delete_fail).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());

		// With the working provider back, deletion succeeds. The screen finishes, this number's
		// three calls are gone, and the other number's single call remains.
		ShadowContentResolver.registerProviderInternal("call_log", device);
		click(screen, "删除");
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(waitFor(screen::isFinishing));

		assertEquals("通话记录删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, OringinalDBOperator.queryCallLogCount(app, "number = '13800138000'"));
		assertEquals(1, OringinalDBOperator.queryCallLogCount(app, null));
	}
}
