// Stand-in for the native engine: a Bluetooth accessory request parameter.
package com.kn.jni;

public class kap_bt_param_info {
	private kap_bt_param_info_enum eValueType;
	private kap_bt_param_info_value value;

	kap_bt_param_info(kap_bt_param_info_enum eValueType, kap_bt_param_info_value value) {
		this.eValueType = eValueType;
		this.value = value;
	}

	public kap_bt_param_info_enum getEValueType() {
		return eValueType;
	}

	public kap_bt_param_info_value getValue() {
		return value;
	}
}
