/*
 * Exercises the member centre screen. setUp starts the test server, installs DeviceProvider, sets
 * the account, loads the advert list into BootApp.lists and fetches the settings, all before
 * building the activity, so the banner and link targets exist when it sets up. The grid cells are
 * found by the plain ids 0 to 7. setUp waits until id 7 exists because the grid fills in after
 * setup. The balance label is updated only when the server answers, so checks on it are polled.
 */
package com.elrara.call.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.server.model.BalanceInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MemberActivityTest extends AppTest {

	private DeviceProvider device;
	private MemberActivity member;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		device = DeviceProvider.install();
		account("13600000901");
		BootApp.lists = request(handler -> RequestImpl.advertiseList(app, handler)).getLists();
		request(handler -> RequestImpl.settingRequest(app, handler));
		member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		assertTrue(waitFor(() -> member.findViewById(7) != null));
	}

	/**
	 * Returns a boolean instead of asserting, so waitFor can retry it until the refreshed balance
	 * text appears.
	 */
	private boolean balance(String shown) {
		return shown.equals(((TextView) member.findViewById(R.id.other_money)).getText().toString());
	}

	private void cell(int i) {
		member.findViewById(i).performClick();
	}

	@Test
	public void headerBannerAndTheGridsCells() throws Exception {
		assertEquals("帐号：13600000901", ((TextView) member.findViewById(R.id.member_num)).getText().toString());
		// what the server holds, whichever of these tests ran first
		String held = ((BalanceInfoModel) request(handler -> RequestImpl.getBalance(app, handler, "13600000901", "pw"))).getOthermoney();
		assertTrue(waitFor(() -> balance("余额：" + held + "元")));
		ParentViewPager banner = (ParentViewPager) member.findViewById(R.id.member_bg);
		// Banner pages are tagged with the hash code of their image path, so this shows the first
		// page comes from the search advert.
		assertEquals(String.valueOf("adver/search1.png".hashCode()), banner.getChildAt(0).getTag());

		Class<?>[] screens = { OtherMoneyActivity.class, AccountRechargeActivity.class, RecommendActivity.class,
				MemberDialDetailActivity.class };
		// Cells 0 to 3 each start one screen, checked in grid order against the array.
		for (int i = 0; i < screens.length; i++) {
			cell(i);
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// Cells 5 and 6 start no activity, which the null after both clicks confirms.
		cell(5);
		cell(6);
		assertNull(shadowOf(app).getNextStartedActivity());
		cell(7);
		Intent site = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://127.0.0.1:8080/pages/index.html", site.getDataString());
	}

	@Test
	public void signInGivesTheDaysRewardOnceAndRefusesASecond() throws Exception {
		// Cell 4 is sign-in: the first press earns the reward toast, and the second gets the
		// server's code instead.
		cell(4);
		assertTrue(waitFor(() -> "恭喜！获得0.50元话费奖励".equals(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
		cell(4);
		assertTrue(waitFor(() -> "1007".equals(ShadowToast.getTextOfLatestToast())));
		// The balance then reads 5.50, which is 5.00 plus the single 0.50 reward, so the refused
		// second sign-in added nothing.
		assertTrue(waitFor(() -> balance("余额：5.50元")));
	}

	@Test
	public void aCameraPictureBecomesTheHead() throws Exception {
		// headFromCamera runs the camera flow on this activity; the stored image name then starts
		// with the head folder and the account number.
		headFromCamera(member);
		assertTrue(waitFor(() -> DomicallPreference.getImage(app).startsWith("head/13600000901_")));
	}
}
