/*
 * Tests the change-password screen against the test server. setUp registers the account with the
 * password old and stores the same number and password in preferences. change fills the old, new
 * and repeat fields, clears toasts, confirms and waits for a toast.
 */
package com.elrara.call.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModitifyPasswdTest extends AppTest {

	private ModitifyPasswd screen;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.register("13600000111", "old");
		DomicallPreference.setNum(app, "13600000111");
		DomicallPreference.setPasswd(app, "old");
		screen = Robolectric.buildActivity(ModitifyPasswd.class).setup().get();
	}

	private void change(String old, String next, String retry) throws Exception {
		((EditText) screen.findViewById(R.id.oldnum)).setText(old);
		((EditText) screen.findViewById(R.id.newnum)).setText(next);
		((EditText) screen.findViewById(R.id.retrynum)).setText(retry);
		ShadowToast.reset();
		click(screen, "确认修改");
		// The wait's result is ignored; the caller's toast assertion fails if nothing was shown.
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void changesThePasswordOnTheServerAndKeepsItForLaterRequests() throws Exception {
		change("old", "new", "new");
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// The stored password is updated too, so later requests built from preferences send the
		// new one.
		assertEquals("new", DomicallPreference.getPasswd(app));
		assertTrue(screen.isFinishing());
		// Logging in with the new password succeeds, which shows the server changed it, not only
		// the phone.
		assertTrue(TestServer.call("login.action?account=13600000111&password=new").contains("\"success\":true"));
	}

	@Test
	public void refusesAMismatchedRepeatAndAWrongOldPassword() throws Exception {
		change("old", "new", "neww");
		assertEquals("请输确保两次密码一致！", ShadowToast.getTextOfLatestToast());
		change("", "new", "new");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		change("wrong", "new", "new");
		// A wrong old password is refused with the server's code and empty text after the comma,
		// and the stored password stays old.
		assertEquals("1004,", ShadowToast.getTextOfLatestToast());
		assertEquals("old", DomicallPreference.getPasswd(app));
	}
}
