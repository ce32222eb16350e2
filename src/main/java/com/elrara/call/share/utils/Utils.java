/*
 * Opens the system chooser for a plain-text send with the given subject and body, titled with the
 * subject.
 */
package com.elrara.call.share.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sharing through any app that takes text.
 */
public class Utils {

	public static void share(Context mContext, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, title);
		// This flag is needed because the context may not be an Activity, and starting an activity
		// from such a context needs a new task.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(chooser);
	}
}
