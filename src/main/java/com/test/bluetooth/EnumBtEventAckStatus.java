package com.test.bluetooth;

/**
 * Ack status for the test Bluetooth client (SC=0..3 in POCBluetoothServer).
 */
public enum EnumBtEventAckStatus {
	ENUM_BTEVENT_SUCCESS,
	ENUM_BTEVENT_FAILURE,
	ENUM_NO_CONTACT_PRESENT,
	ENUM_NO_GROUP_PRESENT
}
