/*
 * Drives registration against the test server. Its settings ask for an SMS code, so setUp waits
 * for the code row to become visible. BootApp.lists is cleared first so that this screen fetches
 * the register adverts again. The register helper fills all four fields, clicks the register
 * button by label and waits for a toast; callers then assert that toast's text.
 */
package com.elrara.call.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

	private RegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		BootApp.lists = null;
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// the server's settings ask for the SMS code
		assertTrue(waitFor(() -> activity.findViewById(R.id.linearLayout_code).getVisibility() == View.VISIBLE));
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void register(String phone, String password, String retry, String code) throws Exception {
		type(R.id.register_phone, phone);
		type(R.id.register_paswd, password);
		type(R.id.register_retry_paswd, retry);
		type(R.id.cheknum, code);
		ShadowToast.reset();
		click(activity, "注册");
		// The waitFor result is ignored here; if it times out, the caller's assertion on the toast
		// text fails instead.
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void registersWithTheSmsCodeAndRefusesTheSamePhoneTwice() throws Exception {
		type(R.id.register_phone, "13500000001");
		Button getCode = (Button) activity.findViewById(R.id.checknum_btn);
		// Requesting a code makes the server record it, readable through lastCode. The button then
		// becomes unclickable and shows a countdown ending in the retry text.
		getCode.performClick();
		assertTrue(waitFor(() -> TestServer.lastCode("13500000001") != null && !getCode.isClickable()
				&& getCode.getText().toString().endsWith("秒后重新获取")));

		// The server's own code for the phone succeeds and the screen finishes. A second attempt
		// with the same phone is refused with server code 1002.
		register("13500000001", "secret", "secret", TestServer.lastCode("13500000001"));
		assertEquals("用户注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(waitFor(activity::isFinishing));

		register("13500000001", "secret", "secret", "1");
		assertEquals("1002,用户注册失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAWrongCodeAndFieldsTheScreenChecks() throws Exception {
		// Mismatched passwords and an empty code give plain messages. The wrong code "000000" gets
		// a reply carrying server code 1003.
		register("13500000002", "secret", "other", "123456");
		assertEquals("请输确保两次密码一致！", ShadowToast.getTextOfLatestToast());
		register("13500000002", "secret", "secret", "");
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		register("13500000002", "secret", "secret", "000000");
		assertEquals("1003,用户注册失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerShowsTheServersRegisterAdvertsWithTheirPictures() throws Exception {
		ParentViewPager banner = (ParentViewPager) activity.findViewById(R.id.register_bg);
		// The server offers two register adverts. Each page then waits for its picture, and the
		// adverts must also be saved to the advert cache file.
		assertTrue(waitFor(() -> banner.getAdapter().getCount() == 2));
		assertNotNull(BootApp.lists);
		for (int i = 0; i < banner.getChildCount(); i++) {
			MImageView page = (MImageView) banner.getChildAt(i);
			assertTrue(waitFor(() -> page.getDrawable() != null));
		}
		assertFalse(new AdverCacheManager(activity).loadFile() == null);
	}
}
