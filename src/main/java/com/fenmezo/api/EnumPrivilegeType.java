package com.fenmezo.api;

/**
 * Privilege of a contact, group or member; ENUM_PRIVILEGE_NORMAL is the default.
 */
public enum EnumPrivilegeType {
	ENUM_PRIVILEGE_NORMAL,
	ENUM_PRIVILEGE_SUPERVISOR,
	ENUM_PRIVILEGE_INTER_OP
}
