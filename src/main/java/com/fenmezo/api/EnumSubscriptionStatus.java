package com.fenmezo.api;

/**
 * Ordinals run from ENUM_SUBSCRIPTION_NOT_CONFIGURED at 0 to ENUM_NETWORK_ERROR at 7. The comma
 * after the last constant is legal and adds no constant.
 */
public enum EnumSubscriptionStatus {
	/** Subscription Status Not Configured.**/
	ENUM_SUBSCRIPTION_NOT_CONFIGURED,
	/** Subscription Status Enabled.**/
	ENUM_SUBSCRIPTION_ENABLED,
	/** Subscription Status Cancelled.**/
	ENUM_SUBSCRIPTION_CANCELLED,
	/** Subscription Status Deleted.**/
	ENUM_SUBSCRIPTION_DELETED,
	/** Subscription Status Deleted due to SIM issue.**/
	ENUM_SUBSCRIPTION_SIM_SWAP, 
	/** Subscription Status Data Reset.**/
	ENUM_SUBSCRIPTION_DATA_RESET,
	/** Invalid Subscription state.**/
	ENUM_INVALID_SUBSCRIPTION_STATE,
	 /** Network Error.**/
	ENUM_NETWORK_ERROR,
};
