/*
 * Walks the recharge screens. The menu leads to card recharge and to online payment by amount,
 * which ends in a cashier activity. That activity's WebView loads a page whose text is checked
 * through its decoded URL. Cashier's paid flag switches the page between unpaid and paid. A server
 * settings file can turn off online payment rows. tearDown resets the flag and deletes the
 * settings file so tests do not affect each other.
 */
package com.elrara.call.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.net.URLDecoder;

import billing.Cashier;

public class AccountRechargeActivityTest extends AppTest {

	@After
	public void tearDown() {
		Cashier.setPaid(false);
		new File(TestServer.data(), "settings.properties").delete();
	}

	/**
	 * Builds the cashier from the given intent and idles the main looper so posted work runs and
	 * the WebView loads. It checks that the title comes from the "title" extra, then returns the
	 * last loaded URL, decoded as UTF-8, for text checks.
	 */
	private String cashierPage(Intent open) throws Exception {
		AilpayWapActivity cashier = Robolectric.buildActivity(AilpayWapActivity.class, open).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(open.getStringExtra("title"), ((TextView) cashier.findViewById(R.id.title)).getText().toString());
		return URLDecoder.decode(shadowOf((WebView) cashier.findViewById(R.id.webView)).getLastLoadedUrl(), "UTF-8");
	}

	@Test
	public void menuLeadsToCardRechargeAndTheAlipayCashierWhichAnswersUnpaid() throws Exception {
		TestServer.start();
		AccountRechargeActivity menu = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ParentViewPager banner = (ParentViewPager) menu.findViewById(R.id.advert);
		// The first banner page is the local recharge background drawable.
		assertEquals(R.drawable.chongzhi_bg, shadowOf(banner.getChildAt(0).getBackground()).getCreatedFromResId());

		click(menu, "充值卡充值");
		assertEquals(IpPayActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		click(menu, "支付宝");
		AlipayActivity amounts = Robolectric.buildActivity(AlipayActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		// The 30 button sends money 30. The same intent gives the unpaid page, then the paid page
		// once Cashier.setPaid(true) is set.
		click(amounts, "30元");
		Intent open = shadowOf(amounts).getNextStartedActivity();
		assertEquals(30, open.getIntExtra("money", 0));
		assertTrue(cashierPage(open).contains("30元</p><p>未支付"));

		Cashier.setPaid(true);
		assertTrue(cashierPage(open).contains("已支付"));
	}

	@Test
	public void onlinePayRowsFollowTheServersSettings() throws Exception {
		TestServer.start();
		// Both online payment rows are switched off in the server settings, and settingRequest is
		// run before the menu opens so the app already holds those settings.
		try (FileWriter settings = new FileWriter(new File(TestServer.data(), "settings.properties"))) {
			settings.write("alipayUse=0\nyinlianUse=0\n");
		}
		request(handler -> RequestImpl.settingRequest(app, handler));
		AccountRechargeActivity menu = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
		click(menu, "充值100元");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

		// With both rows gone, only the mobile card row remains. Its intent carries the 100 chosen
		// on the menu.
		assertEquals(View.GONE, pay.findViewById(R.id.member_zhifubao).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.member_blank).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.member_pay_yidong).getVisibility());
		pay.findViewById(R.id.member_pay_yidong).performClick();
		Intent open = shadowOf(pay).getNextStartedActivity();
		assertEquals(100, open.getIntExtra("money", 0));
		assertTrue(cashierPage(open).contains("移动充值卡"));
	}
}
