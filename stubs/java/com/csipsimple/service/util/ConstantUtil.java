/*
 * Stand-in for the CSipSimple SIP stack (not served by any registry): builds the stack's account
 * from the app's SIP account (com.elrara.sip.Account).
 */
package com.csipsimple.service.util;

import android.content.Context;

import com.csipsimple.api.SipProfile;
import com.elrara.sip.Account;

public class ConstantUtil {

	/** The one account of the app has id 1. */
	public static SipProfile buildAccount(Context context) {
		SipProfile profile = new SipProfile();
		profile.id = 1;
		profile.username = Account.getInstance().getNum(context);
		profile.host = Account.getInstance().getUrl();
		profile.port = Account.getInstance().getPort();
		return profile;
	}
}
