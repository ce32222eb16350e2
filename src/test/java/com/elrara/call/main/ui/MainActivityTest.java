/*
 * Starts the main screen with an account set up the way login would leave it. setUp waits until
 * the dial tab is current and the SIP service exists. Tests cover the tab grid, the news badge,
 * the advert cache and SIP registration, a network call driven through the SIP stack up to
 * hang-up, and logout back to the login screen. The tab grid is hidden until the keyboard button
 * is pressed, so tests press it before switching tabs.
 */
package com.elrara.call.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.contact.ui.ContactActivity;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.ui.CallActivity_NetWork;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.login.ui.AdverCacheManager;
import com.elrara.call.login.ui.LoginActivity;
import com.elrara.call.more.ui.MoreActivity;
import com.elrara.call.search.ui.SearchActivity;
import com.elrara.call.server.task.Constants;
import com.elrara.call.ui.R;
import com.elrara.sip.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DeviceProvider.install();
		account("13600000401");
		// as the login does
		Account.getInstance().setNum(app, "13600000401");
		// The Account singleton has to carry the number, password and SIP address before the main
		// screen starts, because its SIP service registers with them.
		Account.getInstance().setPaswd(app, "pw");
		Account.getInstance().setUrl(Constants.getBaseSipUrl(app));
		Account.getInstance().setPort(Constants.PORT);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> current() instanceof DialActivity && DialLogic.getInstance().getService() != null));
	}

	private Activity current() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private void tab(int position) {
		GridView tabs = (GridView) main.findViewById(R.id.gv_bottommainPage);
		shadowOf(tabs).performItemClick(position);
	}

	@Test
	public void tabsSwitchTheNewsCountShowsAndTheSipStackAndAdvertsAreReady() throws Exception {
		GridView tabs = (GridView) main.findViewById(R.id.gv_bottommainPage);
		// The news badge sits in the view of the third tab, position 2. The server's count of 4
		// must appear there and be visible.
		TextView newsCount = (TextView) tabs.getAdapter().getView(2, null, tabs).findViewById(R.id.recommed_count);
		assertTrue(waitFor(() -> "4".equals(newsCount.getText().toString()) && newsCount.getVisibility() == View.VISIBLE));
		assertNotNull(BootApp.lists);
		assertNotNull(new AdverCacheManager(app).loadFile());
		// The first SipService log line shows registration of the account at the test SIP address
		// and port.
		assertTrue(ShadowLog.getLogsForTag("SipService").get(0).msg.startsWith("registered 13600000401@127.0.0.1:6060"));

		// the keypad's bar gives way to the tabs
		assertEquals(View.GONE, tabs.getVisibility());
		// Positions 0 to 3 of the grid switch to the dial, contacts, search and more tabs.
		main.findViewById(R.id.keyboard).performClick();
		assertEquals(View.VISIBLE, tabs.getVisibility());
		tab(1);
		assertTrue(current() instanceof ContactActivity);
		tab(2);
		assertTrue(current() instanceof SearchActivity);
		tab(3);
		assertTrue(current() instanceof MoreActivity);
		tab(0);
		assertTrue(current() instanceof DialActivity);
	}

	@Test
	public void networkCallFollowsTheSipStackAndItsHangUpEndsTheCall() throws Exception {
		// Dial mode 1 makes the call button open the network call screen with type 1, instead of
		// the screen opened in the other tests.
		DomicallPreference.setDialMode(app, 1);
		DialActivity dial = (DialActivity) current();
		for (int key : new int[] { R.id.key_one, R.id.key_three, R.id.key_eight, R.id.key_zero }) {
			dial.findViewById(key).performClick();
		}
		click(main, "拨打");
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity_NetWork.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("type", 0));
		ActivityController<CallActivity_NetWork> controller = Robolectric.buildActivity(CallActivity_NetWork.class, open).setup();
		CallActivity_NetWork call = controller.get();

		// the stack opens the call's screen again with the call, as the platform hands it on
		assertTrue(waitFor(() -> peekStarted() != null));
		Intent incall = shadowOf(app).getNextStartedActivity();
		assertEquals("com.elrara.domicall.action.INCALL", incall.getAction());
		assertEquals(CallActivity_NetWork.class.getName(), incall.getComponent().getClassName());
		// Delivering the INCALL intent to the same controller's activity is what starts the
		// connected state, shown by the time view.
		controller.newIntent(incall);
		assertTrue(waitFor(() -> call.findViewById(R.id.time).getVisibility() == View.VISIBLE));

		// The call pad is opened first so the five key exists. Its press is logged by the stack as
		// a DTMF digit on call id 1.
		call.findViewById(R.id.call_pad).performClick();
		call.findViewById(R.id.key_five).performClick();
		assertEquals("dtmf 5 on call 1", ShadowLog.getLogsForTag("SipService").stream()
				.filter(log -> log.msg.startsWith("dtmf")).findFirst().get().msg);

		// Hanging up finishes the screen. The call's state is read back from the service for call
		// id 1.
		call.findViewById(R.id.call_call).performClick();
		assertTrue(waitFor(call::isFinishing));
		assertEquals(6, DialLogic.getInstance().getService().getCallInfo(1).getCallState());
		assertEquals("通话结束！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Peeks without removing, so the waiting loop leaves the intent for getNextStartedActivity to
	 * take.
	 */
	private Intent peekStarted() {
		return shadowOf(app).peekNextStartedActivity();
	}

	@Test
	public void logoutClearsTheAccountAndReturnsToLogin() throws Exception {
		// The keyboard button first makes the tab grid visible, then tab 3 opens the more screen.
		// Logging out empties the stored number and password and leads to login.
		main.findViewById(R.id.keyboard).performClick();
		tab(3);
		MoreActivity more = (MoreActivity) current();
		click(more, "退出登录");
		assertEquals("", DomicallPreference.getNum(app));
		assertEquals("", DomicallPreference.getPasswd(app));
		assertTrue(next(main) instanceof LoginActivity);
	}
}
