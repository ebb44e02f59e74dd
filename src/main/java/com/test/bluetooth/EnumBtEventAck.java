package com.test.bluetooth;

/**
 * Acks sent to the test Bluetooth client (EA=3..7 in POCBluetoothServer).
 */
public enum EnumBtEventAck {
	ENUM_PRIVATE_CALL_ACK,
	ENUM_GROUP_CALL_ACK,
	ENUM_FLOOR_REQUESTED_ACK,
	ENUM_FLOOR_RELEASE_ACK,
	ENUM_END_CALL_ACK
}
