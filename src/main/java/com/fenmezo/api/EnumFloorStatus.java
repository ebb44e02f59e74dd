package com.fenmezo.api;

/**
 * ENUM_UNKNOWN is ordinal 7 but not last; ENUM_IMMEDIATE_FINISH follows it at 8.
 */
public enum EnumFloorStatus {
//floor released
	ENUM_FLOOR_RELEASED,
//floor granted
	ENUM_FLOOR_GRANTED,
//floor taken
	ENUM_FLOOR_TAKEN,
//floor revoked
	ENUM_FLOOR_REVOKED,
//floor denied
	ENUM_FLOOR_DENIED,
//floor idle
	ENUM_FLOOR_IDLE,
//floor requested
	ENUM_FLOOR_REQUESTED,
//invalid value
	ENUM_UNKNOWN,
/** This is used for the NO_TALK Scenario where the 
 * immediate finish has to be posted **/
	ENUM_IMMEDIATE_FINISH
};
