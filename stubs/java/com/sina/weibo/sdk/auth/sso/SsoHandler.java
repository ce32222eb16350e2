/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): single sign-on through the Weibo
 * app, which this stand-in reports as not installed.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuth;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}
}
