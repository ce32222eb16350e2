/*
 * Stand-in for the CSipSimple SIP stack (not served by any registry): a SIP account.
 */
package com.csipsimple.api;

public class SipProfile {
	public long id;
	public String username;
	public String host;
	public int port;
}
