package com.fenmezo.api;

/**
 * User type of the subscriber, mapped from the engine's user type.
 */
public enum EnumUserType {
	ENUM_USER_NORMAL,
	ENUM_USER_DISPATCHER,
	ENUM_USER_SUPERVISOR,
	ENUM_USER_PDR,
	ENUM_USER_INVALID
}
