/*
 * Each call works only from the Android version that added its telecom method and does nothing
 * below it; a missing permission is logged rather than thrown.
 */
package com.elrara.call.comm.utils;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Log;

/**
 * Ends or answers the phone's own (GSM) call through the telecom service.
 */
public class PhoneUtil {

	private static final String TAG = "PhoneUtil";

	public static void endCall(Context mContext) {
		try {
			// TelecomManager.endCall exists from API 28, so on older versions the call keeps
			// going.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).endCall();
			}
		} catch (SecurityException e) {
			Log.w(TAG, "endCall not allowed", e);
		}
	}

	public static void answerRingingCall(Context mContext) {
		try {
			// acceptRingingCall exists from API 26 and needs a permission the app must hold;
			// otherwise its SecurityException is caught.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
			}
		} catch (SecurityException e) {
			Log.w(TAG, "acceptRingingCall not allowed", e);
		}
	}
}
