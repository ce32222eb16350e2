/*
 * Drives the prepaid-card recharge screen against the test server for one account, which setUp
 * sets before the activity is built, so the number field already holds it. The recharge helper
 * fills the card and password fields, clears earlier toasts, presses the recharge button and waits
 * for the next toast. Each test then reads that toast as the outcome. The server keeps its state
 * between calls, so a card credited once stays used for the later attempts in the same test.
 */
package com.elrara.call.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IpPayActivityTest extends AppTest {

	private IpPayActivity screen;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		account("13600000131");
		screen = Robolectric.buildActivity(IpPayActivity.class).setup().get();
	}

	private void recharge(String card, String password) throws Exception {
		((EditText) screen.findViewById(R.id.cardnum)).setText(card);
		((EditText) screen.findViewById(R.id.cardpaswd)).setText(password);
		// Resetting the toast shadow first keeps a toast from an earlier attempt from ending the
		// wait or passing the assertion that follows.
		ShadowToast.reset();
		click(screen, "立即充值");
		// The wait's result is ignored; if no toast came, the caller's equality check on the toast
		// text is what fails.
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void creditsAValidCardOnceAndShowsTheNewBalance() throws Exception {
		assertEquals("13600000131", ((EditText) screen.findViewById(R.id.num)).getText().toString());
		recharge("8800000003", "333333");
		assertEquals("充值成功!", ShadowToast.getTextOfLatestToast());
		Dialog result = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) ((android.view.ViewGroup) result.findViewById(R.id.dialog_content_view)).getChildAt(0);
		assertEquals("手机号：13600000131", rows.getAdapter().getItem(0));
		// The second dialog row is the balance after the card's value was added, written with two
		// decimals.
		assertEquals("105.00", rows.getAdapter().getItem(1));
		assertEquals("", ((EditText) screen.findViewById(R.id.cardnum)).getText().toString());

		// The same card a second time is refused, and the toast puts the server's code ahead of
		// the failure text; a wrong password brings a different code.
		recharge("8800000003", "333333");
		assertEquals("1006,充值失败!", ShadowToast.getTextOfLatestToast());
		recharge("8800000004", "000000");
		assertEquals("1005,充值失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requiresTheNumberTheCardAndItsPassword() throws Exception {
		recharge("", "1");
		assertEquals("请输入充值卡号!", ShadowToast.getTextOfLatestToast());
		recharge("1", "");
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.num)).setText("");
		recharge("1", "1");
		assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
	}
}
