// Stand-in for the native engine: incoming-call or missed-call details.
package com.kn.jni;

// This engine places no calls towards this client, so it never sends one.

public class KN_CallInfo {
	private KN_CALL_TYPE calltype;
	private String pCalledPartyId;
	private KN_MemberIdentity callOriginator;
	private String displayName;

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
