// Stand-in for the native engine: a Bluetooth accessory alert request.
package com.kn.jni;

// Made by AccessoryLink from an accessory's send-IPA message.

public class kap_bt_ipa_param_info {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	private kap_bt_param_info paramInfo;

	kap_bt_ipa_param_info(kap_bt_param_info paramInfo) {
		this.paramInfo = paramInfo;
	}

	/** A view of the request registered under cPtr. */
	public kap_bt_ipa_param_info(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		paramInfo = ((kap_bt_ipa_param_info) Handles.get(cPtr)).paramInfo;
	}

	public kap_bt_param_info getParamInfo() {
		return paramInfo;
	}
}
