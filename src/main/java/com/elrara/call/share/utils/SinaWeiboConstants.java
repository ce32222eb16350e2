/*
 * Holds the Weibo app key in a mutable static shared by the whole process.
 */
package com.elrara.call.share.utils;

/**
 * The Weibo app key, set from the theme's key style when a screen starts.
 */
public class SinaWeiboConstants {
	public static String APP_KEY = "";
}
