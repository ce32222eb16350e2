/*
 * Stand-in for the CSipSimple SIP stack (not served by any registry): SIP address helpers.
 */
package com.csipsimple.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SipUri {

	private static final Pattern USER = Pattern.compile("sip:([^@>;]+)");

	/** The user part of a contact: "&lt;sip:13800138000@host&gt;" gives "13800138000". */
	public static String getDisplayedSimpleContact(String contact) {
		if (contact == null) {
			return "";
		}
		Matcher m = USER.matcher(contact);
		return m.find() ? m.group(1) : contact;
	}
}
