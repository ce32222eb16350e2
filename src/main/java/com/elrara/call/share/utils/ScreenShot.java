/*
 * Draws the window's decor view into a new ARGB_8888 bitmap, or takes a given bitmap. It writes
 * the bitmap as a PNG named "screenshot_" plus the current milliseconds under
 * Consts_File.getDomicallLocation(). The listener is called synchronously on the caller's thread.
 */
package com.elrara.call.share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elrara.call.comm.Consts_File;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture of the screen (or a given bitmap) as a PNG in the app's folder and tells the
 * listener its path, null when it could not be saved.
 */
public class ScreenShot {

	public interface OnShootResultListener {
		void shotResult(String imgPath);
	}

	public static void shoot(Activity activity, OnShootResultListener listener) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = null;
		// A view not yet laid out has zero size, which createBitmap rejects; in that case the
		// bitmap stays null and the listener gets null.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		shoot(activity, listener, bitmap);
	}

	public static void shoot(Activity activity, OnShootResultListener listener, Bitmap bitmap) {
		String imgPath = null;
		if (bitmap != null) {
			File file = new File(Consts_File.getDomicallLocation(), "screenshot_" + System.currentTimeMillis() + ".png");
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				imgPath = file.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		listener.shotResult(imgPath);
	}
}
