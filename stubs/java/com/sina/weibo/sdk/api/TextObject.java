/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): a text in a message.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
