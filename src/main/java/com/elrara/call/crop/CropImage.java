/*
 * Crops the picture named by the intent's data and returns the cropped copy. onCreate decodes and
 * shows the picture and cancels if it cannot be read. Save runs crop then save and returns the new
 * media row's Uri, and both buttons end the activity.
 */
package com.elrara.call.crop;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.elrara.call.comm.Consts_File;
import com.elrara.call.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture the intent's data names: Save keeps the largest centred part of the aspect
 * aspectX:aspectY, writes it in the outputFormat (JPEG or PNG) to the app's folder, adds it to the
 * media store and returns that row's Uri; Discard returns cancelled.
 */
public class CropImage extends Activity implements View.OnClickListener {

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		try {
			// The stream is read completely and then closed. A failed read leaves mBitmap null,
			// which is handled just below.
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			mBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(mBitmap);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save) {
			try {
				// save is given the crop at once. If writing the file fails, the result falls back
				// to cancelled. A failed media-store insert still returns OK, but with null data.
				setResult(RESULT_OK, new Intent().setData(save(crop())));
			} catch (IOException e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private Bitmap crop() {
		// A missing aspect extra reads as 0, and then the whole picture is kept.
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// Compares width:height with aspectX:aspectY by cross-multiplying, which needs no
			// division. For 1000x600 at 1:1, 1000 > 600, so width becomes 600 and the crop starts
			// at x = 200.
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		// Halving the trimmed margin centres the crop. Integer division drops any odd pixel on the
		// right or bottom.
		return Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2, (mBitmap.getHeight() - height) / 2,
				width, height);
	}

	private Uri save(Bitmap cropped) throws IOException {
		boolean png = "PNG".equals(getIntent().getStringExtra("outputFormat"));
		// A millisecond timestamp in the name keeps successive crops from overwriting each other.
		File file = new File(Consts_File.getDomicallLocation(), "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
		// Creates the folder if it is missing, so the stream can open the file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Quality 90 applies to JPEG only; Android ignores the quality hint for PNG, which is
		// lossless.
		cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
		// The row points at the file by path, and its Uri is what the caller receives.
		return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
