/*
 * Installs itself as the process-wide handler for uncaught exceptions and chains to whichever
 * handler was installed before it.
 */
package com.elrara.call.comm;

import android.content.Context;

/**
 * Catches exceptions that no thread handles, writes them to the error log through ErrorLogic, then
 * hands them to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler mCrashHandler;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		synchronized (CrashHandler.class) {
			if (mCrashHandler == null) {
				mCrashHandler = new CrashHandler();
			}
		}
		return mCrashHandler;
	}

	public void init(Context context) {
		mContext = context;
		// The check stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The context is the one stored by the last init.
		ErrorLogic.getInstance().writeError(mContext, ex);
		// With no earlier handler, the exception goes no further once it has been logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
