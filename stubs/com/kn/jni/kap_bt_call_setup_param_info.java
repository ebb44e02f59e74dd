// Stand-in for the native engine: a Bluetooth accessory call-setup request.
package com.kn.jni;

// Made by AccessoryLink from an accessory's call-setup message.

public class kap_bt_call_setup_param_info {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;
	private kap_bt_param_info paramInfo;
	private kap_bt_call_type_enum eCallType;

	kap_bt_call_setup_param_info(kap_bt_param_info paramInfo, kap_bt_call_type_enum eCallType) {
		this.paramInfo = paramInfo;
		this.eCallType = eCallType;
	}

	/** A view of the request registered under cPtr. */
	public kap_bt_call_setup_param_info(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		kap_bt_call_setup_param_info src = (kap_bt_call_setup_param_info) Handles.get(cPtr);
		paramInfo = src.paramInfo;
		eCallType = src.eCallType;
	}

	public kap_bt_param_info getParamInfo() {
		return paramInfo;
	}

	public kap_bt_call_type_enum getECallType() {
		return eCallType;
	}
}
