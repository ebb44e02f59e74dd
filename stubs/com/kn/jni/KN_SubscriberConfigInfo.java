// Stand-in for the native engine: one subscriber configuration change.
package com.kn.jni;

// The engine sends these when a test has the server change the account (see CdeApi).

public class KN_SubscriberConfigInfo {
	private final KN_SUB_CONFIG_INFO_TYPE configInfoType;
	private final SWIGTYPE_p_void data;

	/** The change's type and its int value, in an engine int cell that data points at. */
	KN_SubscriberConfigInfo(KN_SUB_CONFIG_INFO_TYPE type, int value) {
		configInfoType = type;
		data = SWIGTYPE_p_void.of(new int[] { value });
	}

	public KN_SUB_CONFIG_INFO_TYPE getConfigInfoType() {
		return configInfoType;
	}

	public SWIGTYPE_p_void getData() {
		return data;
	}
}
