package com.fenmezo.util.accesory.interfaces;

/**
 * Status sent with an accessory acknowledgement. AccessoryAckService looks these up by name with valueOf.
 */
public enum EnumEventAckStatus {
	ENUM_EVENT_SUCCESS,
	ENUM_EVENT_FAILURE,
	ENUM_NOT_APPLICABLE,
	ENUM_MANUAL_INPUT,
	ENUM_UI_NOT_READY
}
