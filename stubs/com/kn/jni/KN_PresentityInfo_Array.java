// Stand-in for the native engine: array view over a presentity list.
package com.kn.jni;

public class KN_PresentityInfo_Array {
	private final KN_Presentity_Info[] items;

	private KN_PresentityInfo_Array(KN_Presentity_Info[] items) {
		this.items = items;
	}

	public static KN_PresentityInfo_Array frompointer(SWIGTYPE_p_p_KN_Presentity_Info t) {
		return (t == null || t.items == null) ? null : new KN_PresentityInfo_Array(t.items);
	}

	public KN_Presentity_Info getitem(int index) {
		return items[index];
	}
}
