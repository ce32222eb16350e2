/*
 * Adds nothing to PicAsyTask: memory cache, file and download all behave the same, so picName must
 * parse as an int.
 */
package com.elrara.call.comm.task;

import android.widget.ImageView;

/**
 * Loads the user's head picture like an advert picture; the file it looks in first is the one the
 * More tab and the member centre write after an upload (picName is the picture path's hash).
 */
public class HeadPicAsyTask extends PicAsyTask {

	public HeadPicAsyTask(ImageView mImageView, String picName, String url) {
		super(mImageView, picName, url);
	}
}
