/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): what a message carries.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
