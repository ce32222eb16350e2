/*
 * Supplies cache settings for yellow-page data: no content URI, the file name "Yellow" and an
 * empty quick query, while saveFile and loadFile come from BaseCacheManager.
 */
package com.elrara.call.search.logic;

import android.content.Context;
import android.net.Uri;

import com.elrara.call.comm.manager.BaseCacheManager;

public class YellowListManager extends BaseCacheManager{
	
	public YellowListManager(Context context) {
		mContext=context;
	}

	@Override
	public Uri getUri() {
		return null;
	}

	@Override
	public String getFileName() {
		return "Yellow";
	}
	
	@Override
	public void queryQuickly() {
		
	}

}
