/*
 * Keeps at most one spinner in a static field: showing a new one first dismisses the old, and
 * dismissing clears the field so a second call does nothing.
 */
package com.elrara.call.comm.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elrara.call.ui.R;

/**
 * The one loading spinner of the app, shown while a request runs; the base activities dismiss it
 * when the reply arrives.
 */
public class LoadingProgress {

	private static Dialog mDialog;

	public static void showLoading(Context context, View view) {
		dismissLoading();
		mDialog = new Dialog(context, R.style.loading);
		mDialog.setContentView(R.layout.loading);
		mDialog.show();
	}

	public static void dismissLoading() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its screen is already gone
			}
			// The field is cleared even when dismiss threw, so the failed dialog is dropped.
			mDialog = null;
		}
	}
}
