/*
 * Runs CropImage on a 200 by 120 PNG written to the cache folder. The extras ask for a 1:1 aspect
 * and JPEG output, the same way a crop request would. Saving must return RESULT_OK with a content
 * uri whose row holds the saved file's path in column 1, and that file must be a square.
 * Discarding must cancel and finish the screen.
 */
package com.elrara.call.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageTest extends AppTest {

	private Intent crop;

	@Before
	public void setUp() throws Exception {
		DeviceProvider.install();
		File photo = new File(app.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The extras ask for a 1:1 crop saved as JPEG and returned as a uri, which the save test
		// then queries.
		crop = new Intent(app, CropImage.class).setData(Uri.fromFile(photo)).putExtra("crop", "true")
				.putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("return-data", false)
				.putExtra("outputFormat", "JPEG");
	}

	@Test
	public void saveWritesTheSquareAndReturnsAMediaRowWhoseColumnOneIsItsPath() {
		CropImage screen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		screen.findViewById(R.id.save).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Cursor row = app.getContentResolver().query(shadowOf(screen).getResultIntent().getData(), null, null, null, null);
		assertTrue(row.moveToFirst());
		String path = row.getString(1);
		row.close();
		assertTrue(path.endsWith(".jpg"));
		Bitmap square = BitmapFactory.decodeFile(path);
		// The largest 1:1 square inside a 200 by 120 image is 120 by 120, the image's shorter
		// side.
		assertEquals(120, square.getWidth());
		assertEquals(120, square.getHeight());
	}

	@Test
	public void discardReturnsCancelled() {
		CropImage screen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		screen.findViewById(R.id.discard).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}
}
