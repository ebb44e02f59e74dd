package com.fenmezo.api;

/**
 * Subscription of an address-book entry; ENUM_INVALID on a contact means not a PoC subscriber.
 */
public enum EnumEntrySubscription {
	ENUM_PUBLIC_SUBSCRIPTION,
	ENUM_CORPORATE_SUBSCRIPTION,
	ENUM_PUBLIC_CORPORATE_SUBSCRIPTION,
	ENUM_INVALID
}
