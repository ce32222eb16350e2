/*
 * Stand-in for the Sina Weibo SDK (not served by any registry). Authorising needs the Weibo app,
 * which this stand-in reports as not installed: the listener gets a WeiboException.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Weibo app not installed"));
	}
}
