// Stand-in for the native engine: pointer to an array of presentity records.
package com.kn.jni;

public class SWIGTYPE_p_p_KN_Presentity_Info {
	private transient long swigCPtr;
	final KN_Presentity_Info[] items;

	public SWIGTYPE_p_p_KN_Presentity_Info(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
		items = (KN_Presentity_Info[]) Handles.get(cPtr);
	}

	public SWIGTYPE_p_p_KN_Presentity_Info() {
		swigCPtr = 0;
		items = null;
	}

	public static long getCPtr(SWIGTYPE_p_p_KN_Presentity_Info obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
