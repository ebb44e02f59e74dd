package com.fenmezo.api;

/**
 * Collections held by the cache: contacts and groups.
 */
public enum EnumCollection {
	ENUM_CONTACTS_COLLECTION,
	ENUM_GROUPS_COLLECTION
}
