package com.fenmezo.api;

/**
 * Direction of a call-history entry.
 */
public enum EnumCallDirection {
	ENUM_DIALLED,
	ENUM_RECEIVED,
	ENUM_MISSED
}
