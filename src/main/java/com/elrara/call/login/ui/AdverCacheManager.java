/*
 * Sets up BaseCacheManager for the advert cache by naming its file; there is no content Uri
 * (getUri returns null) and the quick query does nothing.
 */
package com.elrara.call.login.ui;

import android.content.Context;
import android.net.Uri;

import com.elrara.call.comm.manager.BaseCacheManager;

/**
 * Keeps the last advert reply in the file "adver", for the splash and for starts without network.
 */
public class AdverCacheManager extends BaseCacheManager {

	public AdverCacheManager(Context context) {
		this.mContext = context;
	}

	@Override
	public Uri getUri() {
		return null;
	}

	@Override
	public void queryQuickly() {
	}

	@Override
	public String getFileName() {
		return "adver";
	}
}
