/*
 * Stand-in for the CSipSimple SIP stack (not served by any registry): the stack's settings, kept
 * in the preference file "sip_config".
 */
package com.csipsimple.api;

import android.content.Context;

public class SipConfigManager {

	public static void setPreferenceBooleanValue(Context context, String key, boolean value) {
		context.getSharedPreferences("sip_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
