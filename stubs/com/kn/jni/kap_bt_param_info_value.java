// Stand-in for the native engine: contact reference sent by a Bluetooth accessory.
package com.kn.jni;

public class kap_bt_param_info_value {
	private String pContactIndex;
	private String pContactURI;

	public String getPContactIndex() {
		return pContactIndex;
	}

	public String getPContactURI() {
		return pContactURI;
	}
}
