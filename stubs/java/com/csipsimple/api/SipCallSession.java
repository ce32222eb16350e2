/*
 * Stand-in for the CSipSimple SIP stack (not served by any registry): the state of one call.
 */
package com.csipsimple.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SipCallSession implements Parcelable {

	public static class InvState {
		public static final int CALLING = 1;
		public static final int INCOMING = 2;
		public static final int EARLY = 3;
		public static final int CONNECTING = 4;
		public static final int CONFIRMED = 5;
		public static final int DISCONNECTED = 6;
	}

	private int callId;
	private int callState;
	private boolean incoming;
	private String remoteContact;

	public SipCallSession(int callId, String remoteContact) {
		this.callId = callId;
		this.remoteContact = remoteContact;
		this.callState = InvState.CALLING;
	}

	private SipCallSession(Parcel in) {
		callId = in.readInt();
		callState = in.readInt();
		incoming = in.readInt() != 0;
		remoteContact = in.readString();
	}

	public int getCallId() {
		return callId;
	}

	public int getCallState() {
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public boolean isIncoming() {
		return incoming;
	}

	/** "&lt;sip:number@host&gt;" */
	public String getRemoteContact() {
		return remoteContact;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(callId);
		dest.writeInt(callState);
		dest.writeInt(incoming ? 1 : 0);
		dest.writeString(remoteContact);
	}

	public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
		public SipCallSession createFromParcel(Parcel in) {
			return new SipCallSession(in);
		}

		public SipCallSession[] newArray(int size) {
			return new SipCallSession[size];
		}
	};
}
