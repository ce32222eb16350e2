/*
 * A public, non-final static string, so any code can overwrite it; it starts empty.
 */
package com.elrara.call.share.utils;

/**
 * The WeChat app id, set from the theme's key style when a screen starts.
 */
public class Constants_WeChat {
	public static String APP_ID = "";
}
