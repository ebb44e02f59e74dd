/*
 * Each constant selects one manager singleton in the factory's switch; a null key yields null.
 */
package com.fenmezo.api;

/**
 * Interfaces handed out by AppInterfaceFactory.getInterfaceObject.
 */
public enum EnumAppInterface {
	ENUM_CDE_INTERFACE,
	ENUM_CACHE_INTERFACE,
	ENUM_CALLS_INTERFACE,
	ENUM_CONTACTS_INTERFACE,
	ENUM_GROUPS_INTERFACE,
	ENUM_FAVORITES_INTERFACE,
	ENUM_TRANSPORT_INTERFACE
}
