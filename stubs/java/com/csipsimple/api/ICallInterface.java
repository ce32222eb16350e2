/*
 * Stand-in for the CSipSimple SIP stack (not served by any registry): the interface of its call
 * service, which the app binds through com.elrara.sip.CallLogic.
 */
package com.csipsimple.api;

import android.os.Bundle;

public interface ICallInterface {

	void sipStart();

	void sipStop();

	void makeCallWithOptions(String callee, int accountId, Bundle options);

	void hangup(int callId, int status);

	/** keyCode is KeyEvent.KEYCODE_0..9, KEYCODE_STAR or KEYCODE_POUND. */
	void sendDtmf(int callId, int keyCode);

	void setMicrophoneMute(boolean on);

	void setSpeakerphoneOn(boolean on);

	SipCallSession getCallInfo(int callId);
}
