// Stand-in for the native engine: call alert (missed call) details.
package com.kn.jni;

// Sent for a call this client missed (Calls.missedCall).

public class KN_CallAlertInfo {
	private KN_CALL_ALERT_TYPE callAlertType;
	private KN_CALL_TYPE callType;
	private KN_MemberIdentity callOriginator;
	private KN_CallAlertInfo_u u;

	KN_CallAlertInfo(KN_CALL_ALERT_TYPE callAlertType, KN_CALL_TYPE callType, KN_MemberIdentity callOriginator) {
		this.callAlertType = callAlertType;
		this.callType = callType;
		this.callOriginator = callOriginator;
	}

	public KN_CALL_ALERT_TYPE getCallAlertType() {
		return callAlertType;
	}

	public KN_CALL_TYPE getCallType() {
		return callType;
	}

	public KN_MemberIdentity getCallOriginator() {
		return callOriginator;
	}

	public KN_CallAlertInfo_u getU() {
		return u;
	}
}
