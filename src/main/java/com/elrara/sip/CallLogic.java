/*
 * Tracks the SIP stack's life in two flags. onCreate marks it created; onStart sets the screen for
 * outgoing calls and marks it started; onBind hands out the service only once it is started;
 * onDestroy stops a started stack and clears both flags. The calls must come in that order:
 * onStart before onCreate returns false and changes nothing.
 */
package com.elrara.sip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.csipsimple.api.ICallInterface;
import com.csipsimple.service.SipService;

/**
 * Starts the SIP stack and binds its call service. The stack runs in the app's process, so a
 * started stack binds at once; before onStart, onBind gives null.
 */
public class CallLogic {

	private static CallLogic mCallLogic;

	private boolean created = false;
	private boolean started = false;

	public static CallLogic getInstance() {
		synchronized (CallLogic.class) {
			if (mCallLogic == null) {
				mCallLogic = new CallLogic();
			}
		}
		return mCallLogic;
	}

	public void onCreate(Context context) {
		SipService.getInstance(context);
		created = true;
	}

	/**
	 * Starts the stack for the intent com.csipsimple.service.SipService, whose extra
	 * "outgoing_activity" names the screen that follows outgoing calls.
	 */
	public boolean onStart(Context context, Intent intent) {
		if (!created) {
			return false;
		}
		SipService.getInstance(context).setOutgoingActivity((ComponentName) intent.getParcelableExtra("outgoing_activity"));
		started = true;
		return true;
	}

	public ICallInterface onBind(Context context, Intent intent) {
		return started ? SipService.getInstance(context) : null;
	}

	public boolean isCreated() {
		return created;
	}

	public void onDestroy(Context context) {
		if (started) {
			SipService.getInstance(context).sipStop();
		}
		// Both flags are reset, so after a destroy, onCreate must run again before onStart can
		// succeed.
		started = false;
		created = false;
	}
}
