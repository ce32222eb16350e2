/*
 * Swaps only the memory map: keys are parsed as long, so picName may be any decimal long, while
 * the file and download steps are inherited.
 */
package com.elrara.call.comm.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elrara.call.comm.BootApp;

/**
 * Loads a news picture like an advert picture, kept in memory with the search pictures
 * (BootApp.maps_search).
 */
public class SearchInfoPicAsyTask extends PicAsyTask {

	public SearchInfoPicAsyTask(ImageView mImageView, String picName, String url) {
		super(mImageView, picName, url);
	}

	@Override
	protected Bitmap getCache() {
		return BootApp.maps_search.get(Long.valueOf(picName));
	}

	@Override
	protected void putCache(Bitmap bitmap) {
		BootApp.maps_search.put(Long.valueOf(picName), bitmap);
	}
}
