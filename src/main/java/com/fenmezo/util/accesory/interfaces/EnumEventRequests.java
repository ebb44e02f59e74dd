package com.fenmezo.util.accesory.interfaces;

/**
 * Requests sent to the accessory. AccessoryAckService looks these up by name with valueOf.
 */
public enum EnumEventRequests {
	ENUM_EVENT_REGISTER_SUCCESS_REQ,
	ENUM_EVENT_REGISTER_FAILED_REQ,
	ENUM_EVENT_INCOMING_CALL_REQ,
	ENUM_EVENT_IPA_RECEIVED_REQ,
	ENUM_EVENT_TALK_PERMITTED_REQ,
	ENUM_EVENT_TALK_BURST_ENDED_REQ,
	ENUM_EVENT_CALL_ENDED_REQ,
	ENUM_EVENT_SLEEP_REQ,
	ENUM_EVENT_FIRST_AUDIO_PACKET_REQ
}
