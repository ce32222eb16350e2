/*
 * doInBackground runs the three lookups off the UI thread, then onPostExecute, on the UI thread,
 * stores the result in memory and sets it on the view. Subclasses switch the memory map through
 * getCache and putCache. The tag check lets a recycled view ignore a task that was started for its
 * old picture.
 */
package com.elrara.call.comm.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Consts_File;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an advert picture into an ImageView: from memory (BootApp.maps, keyed by picName as an
 * int), then from the file picName in the storage directory, otherwise over HTTP, keeping the
 * download in that file. The picture is set only while the view's tag is still picName.
 */
public class PicAsyTask extends AsyncTask<Object, Object, Bitmap> {

	private static final String IMAGE_PIC_PATH = Consts_File.getDomicallLocation();
	protected String picName;
	private String url;
	private ImageView mImageView;

	public PicAsyTask(ImageView mImageView, String picName, String url) {
		this.mImageView = mImageView;
		this.picName = picName;
		this.url = url;
	}

	protected Bitmap getCache() {
		// Integer.valueOf throws NumberFormatException when picName isn't a decimal int, so only
		// names made from int hashes fit this map.
		return BootApp.maps.get(Integer.valueOf(picName));
	}

	protected void putCache(Bitmap bitmap) {
		BootApp.maps.put(Integer.valueOf(picName), bitmap);
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap mBitmap = getCache();
		if (mBitmap != null) {
			return mBitmap;
		}
		// Without mounted storage, the file is neither read nor written, and the picture is only
		// downloaded.
		boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File file = new File(IMAGE_PIC_PATH + "/" + picName);
		if (mounted && file.exists()) {
			mBitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that doesn't decode falls through to the download, which then overwrites it.
			if (mBitmap != null) {
				return mBitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for waiting on a read.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Any reply other than 200, redirects included, gives null and nothing is shown.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int len; (len = in.read(b)) != -1;) {
				out.write(b, 0, len);
			}
			in.close();
			conn.disconnect();
			byte[] bytes = out.toByteArray();
			mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// Only bytes that decoded are written, so the download never stores an unreadable
			// picture.
			if (mBitmap != null && mounted) {
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bytes);
				fos.close();
			}
			return mBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// A null result leaves the view's current picture in place.
		if (result == null) {
			return;
		}
		putCache(result);
		// String.valueOf turns a null tag into "null", so an untagged view never matches a numeric
		// name.
		if (picName.equals(String.valueOf(mImageView.getTag()))) {
			mImageView.setImageBitmap(result);
		}
	}
}
