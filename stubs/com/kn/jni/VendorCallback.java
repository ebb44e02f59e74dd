// Stand-in for the native engine: vendor hooks through which a native engine asked for the platform function tables.
package com.kn.jni;

// This Java engine asks for none.

public class VendorCallback {

	public VendorCallback() {
	}

	public short kn_plt_vendor_getFactoryImpls(kn_plt_platform_interface platFuncs, kn_plt_audio_device_interface audioFuncs) {
		return 0;
	}

	public short kn_plt_vendor_getHookImpls(kn_plt_vendor_hook_funcs hookFuncs) {
		return 0;
	}

	public short kn_plt_vendor_getKapBtImpls(kn_plt_kap_bt_interface kapBtFuncs) {
		return 0;
	}
}
