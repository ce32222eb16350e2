/*
 * Exercises login against the local test server, where one account is registered with password
 * "right". A correct login stores the account, password and the server's share and help texts,
 * then opens the main screen. Empty fields are refused with a toast, and a wrong password shows
 * the server's code and message. A newer version reported by the server shows an update dialog
 * instead of logging in. The login helper resets toasts before each click, so every check reads
 * only the toast that click raised.
 */
package com.elrara.call.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.more.ui.FindPasswd;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

public class LoginActivityTest extends AppTest {

	private LoginActivity screen;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.register("13600000301", "right");
		screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void login(String account, String password) throws Exception {
		((EditText) screen.findViewById(R.id.account_input)).setText(account);
		((EditText) screen.findViewById(R.id.pwd_input)).setText(password);
		ShadowToast.reset();
		screen.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void logsInStoresTheAccountDataAndOpensTheMainScreen() throws Exception {
		login("13600000301", "right");
		assertTrue(waitFor(screen::isFinishing));
		assertTrue(next(screen) instanceof MainActivity);
		assertEquals("13600000301", DomicallPreference.getNum(app));
		assertEquals("right", DomicallPreference.getPasswd(app));
		// The share text and help-centre HTML come from the server's login reply and are stored in
		// preferences.
		assertEquals("我在用Elrara电话，打电话省钱又方便，快来试试吧！", DomicallPreference.getShare(app));
		assertEquals("<p>拨号：输入号码后点击拨打。</p><p>充值：在“更多”中选择充值卡充值。</p>", DomicallPreference.getHelperCenter(app));
	}

	@Test
	public void refusesEmptyFieldsAndShowsTheServersErrorForAWrongPassword() throws Exception {
		// These toasts are read right after the click without waiting, so the empty-field checks
		// must complete during the click.
		login("", "right");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login("13600000301", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		login("13600000301", "wrong");
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
		// The server's error code and message arrive joined by a comma.
		assertEquals("1004,用户登录失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void opensRegisterAndFindPassword() {
		screen.findViewById(R.id.register_account).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.exper_btn).performClick();
		assertEquals(FindPasswd.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheDownloadInsteadOfLoggingIn() throws Exception {
		// Writing version=2.0 into the server's settings file makes it report a newer version. The
		// finally block deletes the file so other tests see the default settings.
		File settings = new File(TestServer.data(), "settings.properties");
		try (FileWriter out = new FileWriter(settings)) {
			out.write("version=2.0\n");
		}
		try {
			login("13600000301", "right");
			// the update dialog, not the loading spinner
			assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null));
		} finally {
			settings.delete();
		}
		android.app.Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("存在新的版本请先更新?", ((TextView) update.findViewById(R.id.dialog_message)).getText().toString());
		// Confirming the dialog opens the download page with ACTION_VIEW. The stored number stays
		// empty, which shows no login took place.
		update.findViewById(R.id.negativeButton).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:8080/pages/index.html", download.getDataString());
		assertEquals("", DomicallPreference.getNum(app));
	}
}
