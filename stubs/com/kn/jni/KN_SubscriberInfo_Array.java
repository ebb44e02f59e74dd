// Stand-in for the native engine: array view over a subscriber config list.
package com.kn.jni;

public class KN_SubscriberInfo_Array {
	private final KN_SubscriberConfigInfo[] items;

	private KN_SubscriberInfo_Array(KN_SubscriberConfigInfo[] items) {
		this.items = items;
	}

	public static KN_SubscriberInfo_Array frompointer(SWIGTYPE_p_p_KN_SubscriberConfigInfo t) {
		return (t == null || t.items == null) ? null : new KN_SubscriberInfo_Array(t.items);
	}

	public KN_SubscriberConfigInfo getitem(int index) {
		return items[index];
	}
}
