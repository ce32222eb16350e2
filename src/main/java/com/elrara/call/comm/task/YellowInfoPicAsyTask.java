/*
 * Loads a picture for an ImageView off the UI thread and then sizes the view to fit it.
 * doInBackground first looks in the shared BootApp.maps_search memory cache, keyed by the numeric
 * picName. On a miss it downloads the picture directly when external storage is not mounted.
 * Otherwise it uses a file named picName under the Consts_File directory, downloading it and
 * saving it as PNG the first time. onPostExecute shows the bitmap only if the view's tag still
 * equals picName, then adds any non-null result to the memory cache, so a later task for the same
 * name returns before any disk or network work.
 */
package com.elrara.call.comm.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Consts_File;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class YellowInfoPicAsyTask extends AsyncTask<Object, Object, Bitmap> {

	/**
	 * Directory for saved pictures, read once when the class loads; each picture is stored at this
	 * path plus "/" plus picName.
	 */
	private static final String IMAGE_PIC_PATH = Consts_File
			.getDomicallLocation();
	/**
	 * Serves as both the cache key and the file name; it must parse as a long, because
	 * Long.parseLong throws NumberFormatException otherwise, and it must equal the view's tag for
	 * the result to be shown.
	 */
	private String picName = "";
	private String url;
	private ImageView mImageView;
	/**
	 * The view is held here and touched only in onPostExecute, which AsyncTask runs on the UI
	 * thread.
	 */
	public YellowInfoPicAsyTask(ImageView mImageView,String picName, String url) {
		super();
		this.picName = picName;
		this.url = url;
		this.mImageView = mImageView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Object... arg0) {
		Bitmap mBitmap = null;
		// On a memory cache hit the stored bitmap is returned as is, skipping storage and network
		// entirely.
		if (BootApp.maps_search.containsKey(Long.parseLong(picName))) {
			return BootApp.maps_search.get(Long.parseLong(picName));
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // SD卡不存在或不可用
			try {
				URL re_url = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) re_url
						.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setUseCaches(false);
				// No body: a connection set for output sends its GET as a POST.
				conn.setDoOutput(false);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type", "UTF-8");
				conn.setRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 60; Windows.NT)");

				int code = conn.getResponseCode();
				// Only 200, 201 and 202 count as success; any other status skips this block and
				// ends at the final return null.
				if (code == HttpURLConnection.HTTP_OK
						|| code == HttpURLConnection.HTTP_CREATED
						|| code == HttpURLConnection.HTTP_ACCEPTED) {
					ByteArrayOutputStream bos = null;
					try {
						InputStream is = conn.getInputStream();
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// inMutable exists only from API 11, the level after GINGERBREAD_MR1, so
						// older devices skip setting it.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							opts.inMutable = true;
						}
						opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
						mBitmap = BitmapFactory.decodeStream(is);
						is.close();

						// Nothing is written to disk in this branch, so the picture is fetched
						// again unless the memory cache already holds it.
						return mBitmap;
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					} catch (NullPointerException e) {
						e.printStackTrace();
						return null;
					} finally {
						if (bos != null) {
							bos.close();
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (ProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else { // SD卡存在且可用
			File fileDir = new File(IMAGE_PIC_PATH);
			if (!fileDir.exists()) {
				// mkdirs also creates missing parent directories; its result is not checked, so a
				// failure shows up later as an IOException when the file is created or opened.
				fileDir.mkdirs();
			}
			File file = new File(IMAGE_PIC_PATH + "/" + picName);
			// Any file already at this path is taken as a finished earlier download, so the
			// network is not contacted.
			if (!file.exists()) {
				try {

					URL re_url = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) re_url
							.openConnection();
					// This branch uses shorter timeouts than the no-storage branch: 5 seconds to
					// connect and 3 seconds per read.
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(3 * 1000);
					conn.setUseCaches(false);
					conn.setDoOutput(false);
					conn.setDoInput(true);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Content-Type", "UTF-8");
					conn.setRequestProperty("User-Agent",
							"Mozilla/4.0 (compatible; MSIE 60; Windows.NT)");

					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK
							|| code == HttpURLConnection.HTTP_CREATED
							|| code == HttpURLConnection.HTTP_ACCEPTED) {
						ByteArrayOutputStream bos = null;
						FileOutputStream fos = null;
						InputStream is = null;
						try {
							// The file exists before any bytes are read, so an exception while
							// reading or decoding would leave an empty file if the finally block
							// did not delete it.
							file.createNewFile();
							is = conn.getInputStream();
							fos = new FileOutputStream(file);
							
							BitmapFactory.Options opts = new BitmapFactory.Options();
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								opts.inMutable = true;
							}
							opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
							mBitmap = BitmapFactory.decodeStream(is, null, opts);
							
							// 数据无法解码为图片时 mBitmap 为 null
							if (mBitmap != null) {
								// Android ignores the quality argument for PNG, which is lossless,
								// so 80 has no effect; the decoded bitmap is re-encoded rather
								// than the downloaded bytes being copied.
								mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
							}

							return mBitmap;
						} catch (IOException e) {
							e.printStackTrace();
							return null;
						} finally {
							if (bos != null) {
								bos.close();
							}
							if (fos != null) {
								fos.close();
							}
							if (is != null) {
								is.close();
							}
							// The finally block runs on every exit from the inner try, including
							// the returns above, so the connection is released whether decoding
							// succeeded or not.
							conn.disconnect();
							// A picture that could not be read or decoded leaves no file, so the next
							// request fetches it again.
							if (mBitmap == null) {
								file.delete();
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				} catch (ProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					opts.inMutable = true;
				}
				// Decodes the saved file with the same mutability option; a file that cannot be
				// decoded yields null, which onPostExecute shows as a collapsed view.
				mBitmap = BitmapFactory.decodeFile(IMAGE_PIC_PATH + "/"
						+ picName, opts);
				return mBitmap;
			}
		}
		// Reached only when the server answered with a status other than 200, 201 or 202.
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// This debug line dereferences the tag, so the view must have a tag set before the task
		// finishes.
		System.out.println(picName+":"+mImageView.getTag()+":"+mImageView.getTag().equals(picName)+":"+(result==null));
		// A view that has since been tagged for another picture is left alone, so this older
		// result cannot overwrite it; the cache below is still filled.
		if(mImageView.getTag().toString().equals(picName)){
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			float image_scale = (float) mImageView.getWidth()/(float)mImageView.getHeight();
			RelativeLayout.LayoutParams  mLayoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
			if(result==null){
				// With no picture the height becomes 0, which hides the view instead of leaving an
				// empty box.
				mLayoutParams.height = 0;
				mImageView.setLayoutParams(mLayoutParams);
			}else{
				// The height follows the bitmap's aspect ratio at the view's current width. For a
				// 600 px wide view and an 800×400 bitmap, bitmap_scale is 2.0 and the height
				// becomes 300.
				float bitmap_scale = (float) result.getWidth()/(float)result.getHeight();
				if(image_scale>=bitmap_scale){
					mLayoutParams.width = mImageView.getWidth();
					mLayoutParams.height = (int) (mImageView.getWidth()/bitmap_scale);
					mImageView.setLayoutParams(mLayoutParams);
				}else{
					mLayoutParams.width = mImageView.getWidth();
					mLayoutParams.height = (int) (mImageView.getWidth()/bitmap_scale);
					mImageView.setLayoutParams(mLayoutParams);
				}
				mImageView.setImageBitmap(result);
			}
			System.out.println("onPostExecute:"+mImageView.getWidth()+":"+mImageView.getHeight());
		}
		// Only non-null results are cached, and an entry already present is kept, so a failed load
		// is tried again by the next task.
		if(result!=null&&!BootApp.maps_search.containsKey(Long.parseLong(picName))){
			BootApp.maps_search.put(Long.parseLong(picName), result);
		}
	}
}
