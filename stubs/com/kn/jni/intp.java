// Stand-in for the native engine: SWIG-style int pointer class backed by an engine int cell.
package com.kn.jni;

/**
 * Holds the int in a Handles-registered Java array instead of native memory.
 */
public class intp {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	private final int[] cell;

	public intp(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		cell = (int[]) Handles.get(cPtr);
	}

	public intp() {
		cell = new int[1];
		swigCPtr = Handles.put(cell);
		swigCMemOwn = true;
	}

	public static long getCPtr(intp obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				Handles.remove(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public SWIGTYPE_p_int cast() {
		return new SWIGTYPE_p_int(swigCPtr, false);
	}

	public int value() {
		return cell[0];
	}
}
