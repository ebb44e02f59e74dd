package com.test.bluetooth;

/**
 * Requests sent to the test Bluetooth client (ET=8..10 in POCBluetoothServer).
 */
public enum EnumBtEventRequests {
	ENUM_TALK_PERMIT_REQ,
	ENUM_FIRST_PACKET_RECEIVED_REQ,
	ENUM_TALK_BUSRT_END_REQ
}
