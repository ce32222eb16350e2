/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): a share the Weibo app can't take.
 */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {

	public WeiboShareException(String message) {
		super(message);
	}
}
