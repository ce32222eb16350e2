/*
 * Covers the find-password screen: one test runs the code-by-SMS flow against the test server, and
 * one the advert banner. In the first, the number is registered with a known password. A code is
 * then requested, read back from the server with lastCode, typed in and confirmed. The server
 * texts the password and the screen finishes.
 */
package com.elrara.call.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindPasswdTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void sendsThePasswordBySmsForTheRightCode() throws Exception {
		TestServer.register("13500000010", "forgotten");

		FindPasswd activity = Robolectric.buildActivity(FindPasswd.class).setup().get();
		((EditText) activity.findViewById(R.id.phonenum)).setText("13500000010");
		click(activity, "获取验证码");
		// The code arrives asynchronously, so the test waits until the server holds one for this
		// number before typing it.
		assertTrue(waitFor(() -> TestServer.lastCode("13500000010") != null));
		((EditText) activity.findViewById(R.id.cheknum)).setText(TestServer.lastCode("13500000010"));
		click(activity, "确定");
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));

		assertEquals("找回密码请求已经成功发送，请注意查收短信！", ShadowToast.getTextOfLatestToast());
		// The server's last SMS to the number holds the registered password, which shows the reply
		// went to the right account.
		assertEquals("您的密码是 forgotten", TestServer.lastSms("13500000010"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerShowsTheLoadedFindPasswordAdverts() throws Exception {
		// The adverts go into BootApp.lists before the activity is built, so its banner has them
		// to read.
		BootApp.lists = request(handler -> RequestImpl.advertiseList(app, handler)).getLists();

		FindPasswd activity = Robolectric.buildActivity(FindPasswd.class).setup().get();
		ParentViewPager banner = (ParentViewPager) activity.findViewById(R.id.register_bg);
		// Exactly one find-password advert is expected, and the page's drawable arrives later,
		// hence the separate waits.
		assertTrue(waitFor(() -> banner.getAdapter().getCount() == 1 && banner.getChildCount() == 1));
		MImageView page = (MImageView) banner.getChildAt(0);
		assertTrue(waitFor(() -> page.getDrawable() != null));
		// The tag is the image path's hash code, which tells which advert the page shows.
		assertEquals(String.valueOf("adver/findpaswd1.png".hashCode()), page.getTag());
	}
}
