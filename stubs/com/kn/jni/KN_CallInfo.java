// Stand-in for the native engine: incoming-call or missed-call details.
package com.kn.jni;

// Sent for a call from another subscriber (Calls.incomingCall).

public class KN_CallInfo {
	private KN_CALL_TYPE calltype;
	private String pCalledPartyId;
	private KN_MemberIdentity callOriginator;
	private String displayName;

	KN_CallInfo(KN_CALL_TYPE calltype, String pCalledPartyId, KN_MemberIdentity callOriginator, String displayName) {
		this.calltype = calltype;
		this.pCalledPartyId = pCalledPartyId;
		this.callOriginator = callOriginator;
		this.displayName = displayName;
	}

	public KN_CALL_TYPE getCalltype() {
		return calltype;
	}

	public String getPCalledPartyId() {
		return pCalledPartyId;
	}

	public KN_MemberIdentity getCallOriginator() {
		return callOriginator;
	}

	public String getDisplayName() {
		return displayName;
	}
}
