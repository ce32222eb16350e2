/*
 * Subclasses supply the file name, the watched Uri and the quick requery, while the base does
 * serialization and the observer's lifetime. init and deinit are counted, so the first init
 * registers the observer and only the deinit that brings the count back to zero removes it.
 * Listener changes and init/deinit are synchronized on the manager, and notification runs over a
 * snapshot of the listeners, so a listener may unregister itself while it is being told.
 */
package com.elrara.call.comm.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the caches. Each keeps one serialized object in the file getFileName() of the app's
 * files folder, and, when getUri() is not null, watches that provider between init and deinit:
 * on a change it runs queryQuickly() and tells its listeners.
 */
public abstract class BaseCacheManager {

	public interface CacheManagerListener {
		void onCacheNotify();
	}

	protected Context mContext;

	private final List<CacheManagerListener> listeners = new ArrayList<CacheManagerListener>();
	private ContentObserver mObserver;
	/** init calls not yet matched by deinit; screens sharing one manager each call both. */
	private int initCount = 0;

	public abstract Uri getUri();

	public abstract void queryQuickly();

	public abstract String getFileName();

	/**
	 * The object saved last, or null when there is none or it can't be read.
	 */
	public Object loadFile() {
		File file = new File(mContext.getFilesDir(), getFileName());
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// readObject returns whatever type was saved last, and the caller casts it.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void saveFile(Object object) {
		ObjectOutputStream out = null;
		try {
			// Each save replaces the whole file; a failure is only printed, so a save can be lost
			// without the caller knowing.
			out = new ObjectOutputStream(new FileOutputStream(new File(mContext.getFilesDir(), getFileName())));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void registerCacheManagerListener(CacheManagerListener listener) {
		// A listener that is already in the list is not added twice, so a single unregister
		// removes it.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterCacheManagerListener(CacheManagerListener listener) {
		listeners.remove(listener);
	}

	public synchronized void init(Context context) {
		initCount++;
		// Only the first init with a non-null Uri creates the observer; later calls only raise the
		// count.
		if (mObserver == null && getUri() != null) {
			mContext = context.getApplicationContext();
			// A handler on the main looper makes onChange, and so queryQuickly and every listener,
			// run on the main thread.
			mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onChange(boolean selfChange) {
					queryQuickly();
					notifyListeners();
				}
			};
			// Passing true makes changes to Uris below getUri() trigger onChange too.
			mContext.getContentResolver().registerContentObserver(getUri(), true, mObserver);
		}
	}

	public synchronized void deinit() {
		// The initCount > 0 guard makes an extra deinit harmless rather than driving the count
		// negative; e.g. after init, init, deinit the observer stays, and the second deinit
		// removes it.
		if (initCount > 0 && --initCount == 0 && mObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}

	private void notifyListeners() {
		List<CacheManagerListener> copy;
		// Copying under the lock lets listeners register or unregister during the loop without a
		// ConcurrentModificationException.
		synchronized (this) {
			copy = new ArrayList<CacheManagerListener>(listeners);
		}
		for (CacheManagerListener listener : copy) {
			listener.onCacheNotify();
		}
	}
}
