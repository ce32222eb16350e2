/*
 * Checks how a call intent with a tel: URI is handled. When logged out, the app opens the welcome
 * screen and keeps the number in MainActivity.tel. Once logged in with a stored account, the same
 * intent opens CallActivity with the number.
 */
package com.elrara.call.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elrara.call.AppTest;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.login.ui.WelcomeActivity;
import com.elrara.call.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InScreenActivityTest extends AppTest {

	/**
	 * The ACTION_CALL intent is first resolved within the app's own package. It returns null when
	 * nothing there accepts it; otherwise it is aimed explicitly at InScreenActivity.
	 */
	private Intent telLink() {
		Intent link = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13800138000"));
		link.setPackage(app.getPackageName());
		return app.getPackageManager().resolveActivity(link, 0) == null ? null
				: link.setClassName(app, InScreenActivity.class.getName());
	}

	@Test
	public void aTelLinkDialsThroughTheAppWhenLoggedInAndOpensTheWelcomeOtherwise() {
		Robolectric.buildActivity(InScreenActivity.class, telLink()).setup();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800138000", MainActivity.tel);

		// The static login flag and a stored number together make the second launch take the
		// dialing path.
		MainActivity.isLogin = true;
		DomicallPreference.setNum(app, "13600000701");
		Robolectric.buildActivity(InScreenActivity.class, telLink()).setup();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800138000", call.getStringExtra("mobile"));
	}
}
