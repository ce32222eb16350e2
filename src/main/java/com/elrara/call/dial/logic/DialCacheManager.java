/*
 * One shared watcher of the call-log provider URI, set up by getInstance. It runs no query of its
 * own on a change, and the dial screen reloads its list when notified.
 */
package com.elrara.call.dial.logic;

import android.net.Uri;
import android.provider.CallLog;

import com.elrara.call.comm.manager.BaseCacheManager;

/**
 * Tells its listeners when the device's call log changes, from the first init to the
 * last deinit of the screens that show it.
 */
public class DialCacheManager extends BaseCacheManager {

	private static DialCacheManager instance;

	/**
	 * Synchronized, so two threads asking at once still get one instance.
	 */
	public static synchronized DialCacheManager getInstance() {
		if (instance == null) {
			instance = new DialCacheManager();
		}
		return instance;
	}

	@Override
	public Uri getUri() {
		return CallLog.Calls.CONTENT_URI;
	}

	@Override
	public void queryQuickly() {
	}

	@Override
	public String getFileName() {
		return "dial";
	}
}
