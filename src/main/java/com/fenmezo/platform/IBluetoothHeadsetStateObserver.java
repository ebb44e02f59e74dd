package com.fenmezo.platform;

/**
 * Told when a Bluetooth headset connects or disconnects.
 */
public interface IBluetoothHeadsetStateObserver {

	public void onReceive(EnumBluetoothHeadsetState state);
}
