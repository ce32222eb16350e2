/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): single sign-on through the Weibo
 * app, which this stand-in reports as not installed.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/** The Weibo app's sign-on answer; without the app there is none to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
