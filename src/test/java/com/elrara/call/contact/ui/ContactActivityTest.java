/*
 * Exercises the contacts screen inside MainActivity against fake device contacts and the local
 * test server. setUp adds three device contacts and runs the services. It registers one of the
 * numbers with the server, uploads a 30 by 30 head picture for it, logs in, and switches the main
 * screen's bottom grid to the contacts page. It then waits until the list holds four rows: a
 * service entry plus the three contacts. The tests read row texts through list and rows.
 */
package com.elrara.call.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.dial.ui.CallActivity;
import com.elrara.call.dial.ui.DialDetailActivity;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactActivityTest extends AppTest {

	private DeviceProvider device;
	private MainActivity main;
	private ContactActivity contacts;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		device = DeviceProvider.install();
		device.addContact("张三", "13800138000");
		device.addContact("李四", "13900139011");
		device.addContact("Tom", "13700137011");
		runServices();
		// 李四 uses the app and has a head picture on the server
		TestServer.register("13900139011", "pw");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		TestServer.post("uploadImage.action?account=13900139011", png.toByteArray());
		main = login("13600000601");
		// Waits until the registered number is among BootApp's user infos, which the tag and head
		// picture checks depend on.
		assertTrue(waitFor(() -> BootApp.getUserInfos().containsKey("13900139011")));
		main.findViewById(R.id.keyboard).performClick();
		// Position 1 of the bottom grid opens the contacts page, which then becomes the local
		// activity manager's current activity.
		shadowOf((android.widget.GridView) main.findViewById(R.id.gv_bottommainPage)).performItemClick(1);
		contacts = (ContactActivity) main.getLocalActivityManager().getCurrentActivity();
		assertTrue(waitFor(() -> list(R.id.contacts_listview).getChildCount() == 4));
	}

	private ListView list(int id) {
		ListView list = (ListView) contacts.findViewById(id);
		// ListView children exist only after populateItems, so every list lookup goes through
		// here.
		shadowOf(list).populateItems();
		return list;
	}

	private List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id);
			// A hidden letter header is recorded as an empty string. Any other id is read as text
			// whatever its visibility.
			texts.add(text.getVisibility() == View.VISIBLE || id != R.id.contact_zm ? ((TextView) text).getText().toString() : "");
		}
		return texts;
	}

	@Test
	public void listsTheServiceFirstThenLettersWithTheUsersHeadPicture() throws Exception {
		ListView list = list(R.id.contacts_listview);
		assertEquals("[示例客服, 李四, Tom, 张三]", rows(list, R.id.name).toString());
		// The service row sits under #, and the contacts follow in pinyin letter order: L, T, Z.
		assertEquals("[#, L, T, Z]", rows(list, R.id.contact_zm).toString());
		ImageView head = (ImageView) list.getChildAt(1).findViewById(R.id.headImage);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.contact_tag).getVisibility());
		// The head picture can appear after the row, so the check waits until the drawable is the
		// 30-pixel-wide bitmap uploaded in setUp.
		assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 30));
	}

	@Test
	public void theLetterBarJumpsToALetterAndShowsIt() {
		View bar = contacts.findViewById(R.id.MyLetterListView01);
		long now = SystemClock.uptimeMillis();
		// With # first and A to Z after it, the bar has 27 bands, and band 20 counted from zero is
		// T. Touching at 20.5 of 27 lands in the middle of that band.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 20.5f / 27, 0));
		TextView centre = (TextView) contacts.findViewById(R.id.TextView_CenterChar);
		assertEquals("T", centre.getText().toString());
		assertEquals(View.VISIBLE, centre.getVisibility());
	}

	@Test
	public void searchFindsByNameNumberFullPinyinAndInitials() {
		EditText search = (EditText) contacts.findViewById(R.id.localEditText);
		// Each case pairs the typed text with the part of the name that must be highlighted:
		// initials, a full-pinyin prefix and a character.
		String[][] cases = { { "zs", "张三" }, { "zhang", "张" }, { "李", "李" } };
		for (String[] c : cases) {
			search.setText(c[0]);
			ListView found = list(R.id.search_contact);
			assertEquals(1, found.getChildCount());
			assertEquals(c[1], highlighted((TextView) found.getChildAt(0).findViewById(R.id.name)));
		}
		// Typed digits are matched against the number, and the matched digits are highlighted in
		// the first row's number.
		search.setText("13800");
		assertEquals("13800", highlighted((TextView) list(R.id.search_contact).getChildAt(0).findViewById(R.id.tel1)));
		// Clearing the search must bring the full contact list back into view.
		search.setText("");
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.contacts_listview).getVisibility());
	}

	@Test
	public void aRowOpensTheDetailWhichDialsSharesShowsTheCallLogAndEdits() throws Exception {
		// Row 3 is the last contact in letter order. Its clickable area opens
		// ContactDetailActivity, and each button below starts its own activity.
		list(R.id.contacts_listview).getChildAt(3).findViewById(R.id.oper_linearlayout).performClick();
		ContactDetailActivity detail = (ContactDetailActivity) next(main);
		assertEquals("张三", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());

		click(detail, "拨打");
		assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(detail, "分享");
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("smsto:13800138000", sms.getDataString());
		assertEquals("我在用Elrara电话，打电话省钱又方便，快来试试吧！", sms.getStringExtra("sms_body"));
		click(detail, "通话记录");
		assertEquals(DialDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(detail, "编辑");
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertTrue(edit.getDataString().startsWith("content://com.android.contacts/contacts/lookup/lookup"));
	}

	@Test
	public void theServiceEntryAsksBeforeDialling() {
		// Row 0 is the service entry. It asks in a dialog instead of opening a detail screen, and
		// the negative button is the one that dials.
		list(R.id.contacts_listview).getChildAt(0).findViewById(R.id.oper_linearlayout).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您点击的是客服是否联系客服?", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		ask.findViewById(R.id.negativeButton).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void addsAContactAndReloadsWhenTheContactsChange() throws Exception {
		click(contacts, "添加");
		assertEquals(Intent.ACTION_INSERT, shadowOf(app).getNextStartedActivity().getAction());

		device.addContact("王五", "13500135011");
		// Lets the main looper deliver the contact change before the services run again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		runServices();
		assertTrue(waitFor(() -> rows(list(R.id.contacts_listview), R.id.name).contains("王五")));
	}
}
