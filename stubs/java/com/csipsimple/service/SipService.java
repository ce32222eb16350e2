/*
 * Stand-in for the CSipSimple SIP stack (not served by any registry), running in the app's
 * process with no audio. sipStart registers the app's account; a call placed with that account's
 * id opens the outgoing activity with the INCALL intent, moves from CALLING to CONFIRMED when the
 * far end answers a second later, and to DISCONNECTED when it is hung up. Each change is
 * broadcast as com.elrara.domicall.CALL_CHANGED.
 */
package com.csipsimple.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.csipsimple.api.ICallInterface;
import com.csipsimple.api.SipCallSession;
import com.csipsimple.api.SipProfile;
import com.csipsimple.service.util.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

public class SipService implements ICallInterface {

	private static final String TAG = "SipService";
	private static final long ANSWER_DELAY = 1000;
	private static SipService instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, SipCallSession> calls = new HashMap<Integer, SipCallSession>();
	private ComponentName outgoingActivity;
	private SipProfile account;
	private int lastCallId = 0;

	private SipService(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SipService getInstance(Context context) {
		if (instance == null) {
			instance = new SipService(context);
		}
		return instance;
	}

	/** The screen that follows an outgoing call. */
	public void setOutgoingActivity(ComponentName outgoingActivity) {
		this.outgoingActivity = outgoingActivity;
	}

	@Override
	public synchronized void sipStart() {
		account = ConstantUtil.buildAccount(context);
		Log.i(TAG, "registered " + account.username + "@" + account.host + ":" + account.port);
	}

	@Override
	public synchronized void sipStop() {
		for (SipCallSession call : calls.values()) {
			hangup(call.getCallId(), 0);
		}
		account = null;
	}

	@Override
	public synchronized void makeCallWithOptions(String callee, int accountId, Bundle options) {
		if (account == null || account.id != accountId) {
			Log.w(TAG, "no registered account " + accountId + " to call " + callee);
			return;
		}
		final SipCallSession call = new SipCallSession(++lastCallId, "<sip:" + callee + "@" + account.host + ">");
		calls.put(call.getCallId(), call);
		if (outgoingActivity != null) {
			Intent intent = new Intent("com.elrara.domicall.action.INCALL");
			intent.setComponent(outgoingActivity);
			intent.putExtra("call_info", call);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		changed(call);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (SipService.this) {
					if (call.getCallState() == SipCallSession.InvState.CALLING) {
						call.setCallState(SipCallSession.InvState.CONFIRMED);
						changed(call);
					}
				}
			}
		}, ANSWER_DELAY);
	}

	@Override
	public synchronized void hangup(int callId, int status) {
		SipCallSession call = calls.get(callId);
		if (call != null && call.getCallState() != SipCallSession.InvState.DISCONNECTED) {
			call.setCallState(SipCallSession.InvState.DISCONNECTED);
			changed(call);
		}
	}

	@Override
	public void sendDtmf(int callId, int keyCode) {
		char digit = keyCode == KeyEvent.KEYCODE_STAR ? '*'
				: keyCode == KeyEvent.KEYCODE_POUND ? '#' : (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
		Log.i(TAG, "dtmf " + digit + " on call " + callId);
	}

	@Override
	public void setMicrophoneMute(boolean on) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(on);
	}

	@Override
	public void setSpeakerphoneOn(boolean on) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
	}

	@Override
	public synchronized SipCallSession getCallInfo(int callId) {
		return calls.get(callId);
	}

	private void changed(SipCallSession call) {
		Log.i(TAG, "call " + call.getCallId() + " state " + call.getCallState());
		Intent intent = new Intent("com.elrara.domicall.CALL_CHANGED");
		intent.putExtra("call_info", call);
		context.sendBroadcast(intent);
	}
}
