// Stand-in for the native engine: contact reference sent by a Bluetooth accessory.
package com.kn.jni;

public class kap_bt_param_info_value {
	private String pContactIndex;
	private String pContactURI;

	/** 1-based, comma separated cache indexes, or comma separated URIs. */
	kap_bt_param_info_value(String pContactIndex, String pContactURI) {
		this.pContactIndex = pContactIndex;
		this.pContactURI = pContactURI;
	}

	public String getPContactIndex() {
		return pContactIndex;
	}

	public String getPContactURI() {
		return pContactURI;
	}
}
