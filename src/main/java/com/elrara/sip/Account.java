/*
 * Holds the SIP account for the whole process. Number, password and upload address go to a private
 * preference file and survive restarts. Host and port live only in fields, so they must be set
 * again in each new process.
 */
package com.elrara.sip;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SIP account the app signs in with: number and password (kept in the preference file
 * "sip_account"), the SIP host and port, and the address error logs are uploaded to.
 */
public class Account {

	private static final String NAME = "sip_account";

	private static Account mAccount;

	private Context mContext;
	private String url;
	private int port;

	public static Account getInstance() {
		synchronized (Account.class) {
			if (mAccount == null) {
				mAccount = new Account();
			}
		}
		return mAccount;
	}

	public void setmContext(Context context) {
		// Keeps the application context, so the singleton holds no screen.
		mContext = context.getApplicationContext();
	}

	public void setNum(Context context, String num) {
		put(context, "num", num);
	}

	public String getNum(Context context) {
		return get(context, "num");
	}

	public void setPaswd(Context context, String paswd) {
		put(context, "paswd", paswd);
	}

	public String getPaswd(Context context) {
		return get(context, "paswd");
	}

	public void setUploadurl(Context context, String uploadurl) {
		put(context, "uploadurl", uploadurl);
	}

	public String getUploadurl(Context context) {
		return get(context, "uploadurl");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	/**
	 * commit writes synchronously, so a get right after a set sees the new value.
	 */
	private static void put(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private static String get(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// A key that was never set reads as the empty string rather than null.
		return preferences.getString(key, "");
	}
}
