/*
 * Robolectric shadow of TelecomManager that counts answer and hang-up requests in static counters.
 * Tests enable it through @Config(shadows = ...) and zero both counters before each test.
 */
package com.elrara.call;

import android.telecom.TelecomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Robolectric's telecom service, also counting the phone calls the app answers and ends.
 */
@Implements(TelecomManager.class)
public class RecordingTelecomManager extends ShadowTelecomManager {

	public static int answered;
	public static int ended;

	@Implementation
	@Override
	protected void acceptRingingCall() {
		answered++;
	}

	@Implementation
	@Override
	public boolean endCall() {
		ended++;
		return true;
	}
}
