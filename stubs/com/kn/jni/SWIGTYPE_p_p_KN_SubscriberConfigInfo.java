// Stand-in for the native engine: pointer to an array of subscriber config records.
package com.kn.jni;

public class SWIGTYPE_p_p_KN_SubscriberConfigInfo {
	private transient long swigCPtr;
	final KN_SubscriberConfigInfo[] items;

	public SWIGTYPE_p_p_KN_SubscriberConfigInfo(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
		items = (KN_SubscriberConfigInfo[]) Handles.get(cPtr);
	}

	public SWIGTYPE_p_p_KN_SubscriberConfigInfo() {
		swigCPtr = 0;
		items = null;
	}

	public static long getCPtr(SWIGTYPE_p_p_KN_SubscriberConfigInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
