package com.fenmezo.util.accesory.interfaces;

/**
 * How the accessory is connected: IPC intents or the Bluetooth server.
 */
public enum EnumTransportInterface {
	ENUM_IPC_INTERFACE,
	ENUM_BT_INTERFACE
}
