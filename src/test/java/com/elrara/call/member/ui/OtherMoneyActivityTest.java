/*
 * Checks the balance screen in two stages through one ActivityController. After create, the screen
 * shows the balance stored in preferences. After start and resume, it asks the server, then shows
 * and stores the newer value. Its two buttons each start a password screen.
 */
package com.elrara.call.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.more.ui.FindPasswd;
import com.elrara.call.more.ui.ModitifyPasswd;
import com.elrara.call.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OtherMoneyActivityTest extends AppTest {

	@Test
	public void showsTheStoredBalanceThenTheServersAndLinksToThePasswordScreens() throws Exception {
		TestServer.start();
		account("13600000101");
		DomicallPreference.setOtherMoney(app, "2.75");

		// Only create is run here, so the first assertion sees the stored value before any server
		// request.
		ActivityController<OtherMoneyActivity> controller = Robolectric.buildActivity(OtherMoneyActivity.class).create();
		OtherMoneyActivity screen = controller.get();
		TextView balance = (TextView) screen.findViewById(R.id.other_money);
		// The stored 2.75 shows as 2, its whole part only.
		assertEquals("余额：2元", balance.getText().toString());
		controller.start().resume();
		assertEquals("帐号:13600000101", ((TextView) screen.findViewById(R.id.mind)).getText().toString());
		// The server's balance replaces it: it is shown as 5 and stored as 5.00, the value a later
		// create would show first.
		assertTrue(waitFor(() -> "余额：5元".equals(balance.getText().toString())));
		assertEquals("5.00", DomicallPreference.getOtherMoney(app));

		click(screen, "修改密码");
		assertEquals(ModitifyPasswd.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, "找回密码");
		assertEquals(FindPasswd.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
