// Stand-in for the native engine: untyped pointer to an engine object (a handle).
package com.kn.jni;

public class SWIGTYPE_p_void {
	private transient long swigCPtr;
	final Object target;

	public SWIGTYPE_p_void(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
		target = Handles.get(cPtr);
	}

	public SWIGTYPE_p_void() {
		swigCPtr = 0;
		target = null;
	}

	/** Registers an engine object and points at it. */
	static SWIGTYPE_p_void of(Object o) {
		return new SWIGTYPE_p_void(Handles.put(o), false);
	}

	public static long getCPtr(SWIGTYPE_p_void obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
