/*
 * Writes msg at debug level, and String.valueOf makes a null msg print as "null".
 */
package com.elrara.call.comm.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtils {

	public static void print(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
