// Stand-in for the native engine: one subscriber configuration change.
package com.kn.jni;

// This engine's account configuration never changes during a run, so it never sends one.

public class KN_SubscriberConfigInfo {
	private KN_SUB_CONFIG_INFO_TYPE configInfoType;
	private SWIGTYPE_p_void data;

	public KN_SUB_CONFIG_INFO_TYPE getConfigInfoType() {
		return configInfoType;
	}

	public SWIGTYPE_p_void getData() {
		return data;
	}
}
