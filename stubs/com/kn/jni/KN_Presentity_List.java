// Stand-in for the native engine: presence list handed with KN_DB_CONTACT_PRESENCE_CHANGE.
package com.kn.jni;

public class KN_Presentity_List {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	private final KN_Presentity_Info[] items;

	/** A view of the list registered under cPtr. */
	public KN_Presentity_List(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		items = ((KN_Presentity_List) Handles.get(cPtr)).items;
	}

	KN_Presentity_List(KN_Presentity_Info[] items) {
		this.items = items;
	}

	public SWIGTYPE_p_p_KN_Presentity_Info getPresentityList() {
		return new SWIGTYPE_p_p_KN_Presentity_Info(Handles.put(items), false);
	}

	public long getCount() {
		return items.length;
	}
}
