package com.fenmezo.platform;

/**
 * Bluetooth headset connection state.
 */
public enum EnumBluetoothHeadsetState {
	ENUM_BLUETOOTH_HEADSET_CONNECTED,
	ENUM_BLUETOOTH_HEADSET_DISCONNECTED
}
