package com.fenmezo.api;

/**
 * ENUM_CONNECTED is ordinal 0; ENUM_UNKNOWN is last, at 9.
 */
public enum EnumCallStatus {
	//call connected
	ENUM_CONNECTED,
	//call disconnected
	ENUM_DISCONNECTED,
	//incoming call
	ENUM_RINGING,
	//call answering
	ENUM_ANSWERING,
	//call dialing
	ENUM_DIALING,
	//call hanginup
	ENUM_HANGINGUP,
	ENUM_FLOOR_CHANGE,
	
	ENUM_RECONNECTING_CALL,
	ENUM_RECONNECTING_CALL_PARTICIPANT,
	
	ENUM_UNKNOWN
};
