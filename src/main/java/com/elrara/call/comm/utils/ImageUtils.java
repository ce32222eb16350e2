/*
 * Two independent bitmap helpers; each returns a new bitmap and leaves its input untouched.
 */
package com.elrara.call.comm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Picture helpers.
 */
public class ImageUtils {

	/**
	 * A copy of bitmap with corners rounded to the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask, then SRC_IN keeps source pixels only
		// where the mask is opaque, so the corners become transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The picture in data shrunk so that its longer side is size pixels (a smaller one is kept).
	 */
	public static Bitmap reduceImage(byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// inSampleSize doubles while the next halving still reaches size, so the decode stays at
		// or above the target; e.g. longer 3000 and size 480: 1500 and 750 pass, 375 does not,
		// giving 4 and a 750-pixel decode.
		while (longer / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The scale then brings that 750 down to exactly 480; a picture already smaller gives
		// scale ≥ 1 and is returned as decoded.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// Each side is rounded separately, so the aspect ratio may shift by a pixel.
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
