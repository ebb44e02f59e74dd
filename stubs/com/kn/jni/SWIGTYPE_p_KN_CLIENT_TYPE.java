// Stand-in for the native engine: opaque pointer to an int cell (an engine-side int or enum).
package com.kn.jni;

public class SWIGTYPE_p_KN_CLIENT_TYPE {
	private transient long swigCPtr;
	final int[] cell;

	public SWIGTYPE_p_KN_CLIENT_TYPE(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
		cell = (int[]) Handles.get(cPtr);
	}

	public SWIGTYPE_p_KN_CLIENT_TYPE() {
		swigCPtr = 0;
		cell = null;
	}

	public static long getCPtr(SWIGTYPE_p_KN_CLIENT_TYPE obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
