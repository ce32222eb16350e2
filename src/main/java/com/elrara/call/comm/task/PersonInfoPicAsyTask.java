/*
 * Overrides only the background step: with no url, it decodes the default head resource instead of
 * looking in memory, in the file or on the network.
 */
package com.elrara.call.comm.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elrara.call.ui.R;

/**
 * Loads a contact's head: the picture the server holds when the contact is a user (url), the
 * default head otherwise. It is kept in BootApp.maps under the key (the phone's hash).
 */
public class PersonInfoPicAsyTask extends PicAsyTask {

	private Context mContext;
	private String url;

	public PersonInfoPicAsyTask(Context mContext, ImageView mImageView, String picName, String url) {
		super(mImageView, picName, url);
		this.mContext = mContext;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		// onPostExecute still caches this default under picName, so a later task for the same key
		// with a url finds it in memory and doesn't download.
		if (TextUtils.isEmpty(url)) {
			return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.contact_detail_head);
		}
		return super.doInBackground(params);
	}
}
