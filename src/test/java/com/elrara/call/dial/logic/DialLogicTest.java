/*
 * Calls DialLogic.dial from a bare activity while a number is logged in, and checks what it starts
 * or shows. In invite mode, and in smart mode without a network, it calls the access number. It
 * shows toasts refusing an empty number or a second call while one is running. It starts nothing
 * when logged out, and without a network in callback mode it offers the network settings.
 */
package com.elrara.call.dial.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.dial.ui.CallActivity;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialLogicTest extends AppTest {

	private Activity screen;

	@Before
	public void setUp() {
		DomicallPreference.setNum(app, "13600000010");
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void noNetwork() {
		// A null active network info means the device has no network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void inviteDiallingCallsTheAccessNumberWithTheCallee() {
		SettingPreference.setInvite(app, "95013");
		// Together, the invite access number and dial mode 3 make dial build the access-number
		// call checked below.
		DomicallPreference.setDialMode(app, 3);
		DialLogic.getInstance().dial(screen, "138 0013 8000", "Tom", -1);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Spaces are removed from the callee's number, which follows the access number after a
		// comma. The trailing # is encoded as %23.
		assertEquals("tel:95013,13800138000%23", call.getData().toString());

		// smart mode without a network dials the same way
		DomicallPreference.setDialMode(app, 0);
		noNetwork();
		DialLogic.getInstance().dial(screen, "13800138000", "Tom", -1);
		assertEquals("tel:95013,13800138000%23", shadowOf(app).getNextStartedActivity().getData().toString());
	}

	@Test
	public void refusesAnEmptyNumberASecondCallAndDiallingLoggedOut() {
		DialLogic.getInstance().dial(screen, "", null, -1);
		assertEquals("请选择您要拨打的号码!", ShadowToast.getTextOfLatestToast());

		CallActivity.isCall = true;
		DialLogic.getInstance().dial(screen, "13800138000", null, -1);
		assertEquals("正在通话中,请稍后!", ShadowToast.getTextOfLatestToast());
		// isCall is static and shared, so it is reset before the next attempt.
		CallActivity.isCall = false;

		DomicallPreference.setNum(app, "");
		DialLogic.getInstance().dial(screen, "13800138000", null, -1);
		// An empty saved number counts as logged out, and nothing is started.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void callbackModeWithoutNetworkOffersTheNetworkSettings() {
		noNetwork();
		// With no dial mode set and no network, nothing is started; a dialog asks instead.
		DialLogic.getInstance().dial(screen, "13800138000", null, -1);
		assertNull(shadowOf(screen).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("网络不存在是否设置网络?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// The dialog's negative button opens the system settings.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
	}
}
