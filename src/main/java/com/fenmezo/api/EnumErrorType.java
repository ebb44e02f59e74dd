package com.fenmezo.api;

/**
 * Ordinals follow declaration order: ENUM_SUCCESS is 0, ENUM_FAILURE 1, up to ENUM_INVALID_CALL_ID
 * at 21.
 */
public enum EnumErrorType {
//success
	ENUM_SUCCESS,
//failure
	ENUM_FAILURE,
//null pointer passed to API
	ENUM_NULL_POINTER,
//system run out of memory
	ENUM_MEMORY_UNAVAILABLE,
//network failure
	ENUM_NETWORK_ERROR,
//Entry already exists
	ENUM_ENTRY_ALREADY_EXISTS,
//Can't add self to contatc
	ENUM_CANNOT_ADD_SELF,
//Max members reached err
	ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED,
//invalid PTT subscriber
	ENUM_INVALID_PTT_SUBSCRIBER,
//maximum limits for contacts reached
	ENUM_MAX_CONTACT_LIMIT_REACHED,
//maximum limits for groups reached
	ENUM_MAX_GROUPS_LIMIT_REACHED,
//Activation SMS delivery failed.
	ENUM_ACTIVATION_SMS_DELIVERY_FAILED,
//System's state is out of service
	ENUM_STATE_OUT_OF_SERVICE,
//The member is currently offline
	ENUM_MEMBER_OFFLINE,
//The member is DND
	ENUM_MEMBER_DND,
//Too many floor requests. 
	ENUM_TOO_MANY_FLOOR_REQUESTS,
//Cellular Network is disabled.
	ENUM_CELLULAR_NETWORK_DISABLED,
//ENUM_DEVICE_NOT_SUPPORTED
	ENUM_DEVICE_NOT_SUPPORTED,
//Error for maximum favorite contact for entries and groups
	ENUM_MAX_FAVORITE_CONTACT_REACHED,
	/**
	 * Falls under the favourite-limit comment above; its ordinal is 19.
	 */
	ENUM_MAX_FAVORITE_GROUP_REACHED,
	ENUM_INVALID_NUMBER_SIZE,
	/**
	 * This is the last constant, ordinal 21; codes added after it leave existing ordinals
	 * unchanged.
	 */
	ENUM_INVALID_CALL_ID
};
