/*
 * Keeps the last activity's metrics object in a static field for the rest of the process; until
 * one is set, the system resources' metrics are used, and those don't know the app's own
 * configuration.
 */
package com.elrara.call.comm.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's metrics, taken from the main screen when it starts; before that, the system's.
 */
public class DisplayMetricsUtils {

	private static DisplayMetrics mDisplayMetrics;

	public static void setDisplayMetrics(Activity activity) {
		mDisplayMetrics = activity.getResources().getDisplayMetrics();
	}

	public static DisplayMetrics getDisplayMetrics() {
		return mDisplayMetrics != null ? mDisplayMetrics : Resources.getSystem().getDisplayMetrics();
	}
}
