package com.fenmezo.api;

/**
 * Call types; ENUM_ANY_CALL_TYPE is the call-history filter for every type.
 */
public enum EnumCallType {
	ENUM_ONE_TO_ONE_PRIVATE_CALL,
	ENUM_PRE_ARRANGED_GROUP_CALL,
	ENUM_ADHOC_GROUP_CALL,
	ENUM_INSTANT_PERSONAL_ALERT,
	ENUM_ANY_CALL_TYPE,
	ENUM_INVALID_CALL_TYPE
}
