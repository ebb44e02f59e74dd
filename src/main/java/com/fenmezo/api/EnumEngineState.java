package com.fenmezo.api;

/**
 * Ordinals follow declaration order from 0 to 45. ENUM_UNKNOWN sits at 30, not at the end, so it
 * is no upper bound: the constants after it, starting with
 * ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER at 31, are real states.
 */
public enum EnumEngineState {
//uninitialized
	ENUM_STATE_APP_UNITIALIZED,
//initialized
	ENUM_STATE_APP_INITIALIZED,
//Logged in
	ENUM_STATE_APP_LOGGED_IN,
/** Activation Prompt.**/
	ENUM_STATE_ACTIVATION_PROMPT,
/** Logged Out.**/
	ENUM_STATE_APP_LOGGED_OUT,
/** Activation SMS Failed.**/
    ENUM_STATE_ACTIVATION_SMS_FAILED,
/** Invalid PTT Subscriber. NOTE This is separate from Activation Failed.**/
    ENUM_STATE_INVALID_PTT_SUBSCRIBER,
/** Activation Failed.**/
    ENUM_STATE_ACTIVATION_FAILED,
/** Login Failed.**/
    ENUM_STATE_LOGIN_FAILED,
/** Force Sync Begun.**/
	ENUM_STATE_FORCE_SYNC_BEGUN,
/** Force Sync Failed.**/
	ENUM_STATE_FORCE_SYNC_FAILED,
/** Force Sync Ended.**/
	ENUM_STATE_FORCE_SYNC_ENDED, 
/**Login is required to proceed.**/
    ENUM_STATE_MANUAL_LOGIN_REQUIRED,
/** App Initing in Progress.**/
	ENUM_STATE_APP_INIT_PROGRESS,
/** App Starting State in Progress.**/
	ENUM_STATE_APP_START_PROGRESS,
	/** Activation in Progress.**/
	ENUM_STATE_ACTIVATION_IN_PROGRESS,	
/** Login in Progress.**/
	ENUM_STATE_APP_LOGIN_IN_PROGRESS,
	/** Log Out in Progress.**/
	ENUM_STATE_APP_LOGIN_OUT_PROGRESS,
/** Application is Shutdown.**/
	ENUM_STATE_APP_SHUTDOWN,
/** Application is Stopped.**/
	ENUM_STATE_APP_STOPPED,
/** Activation Success.**/
	ENUM_ACTIVATION_SUCCESS,
/** Subscriber Deactivated.**/
    ENUM_STATE_DEACTIVATED, 
/** Subscriber De-provisioned.**/
    ENUM_STATE_DEPROVISIONED,
/** Roaming Disabled.**/
    ENUM_STATE_ROAMING_DISABLED,
/** Roaming Enabled.**/
    ENUM_STATE_ROAMING_ENABLED,
/** Cellular Network Disabled.**/
    ENUM_CELLULAR_NETWORK_DISABLED,
/** Network Down.**/
    ENUM_NETWORK_DOWN,
/** Login Retry in Progress.**/
    ENUM_LOGIN_RETRY_PROGRESS,
/** App Init Failed.**/
    ENUM_STATE_APP_INIT_FAILED,
/** System is in Data Reset State.**/
    ENUM_STATE_DATA_RESET, 
/** Invalid State.**/
	ENUM_UNKNOWN,
	/** Fall back state, it is different from login failed where contacting server was progressing. **/
	ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER, 
	/** All registrations succeeded, usually comes after login **/
	ENUM_ALL_REG_SUCCESS,
	/* SERVER_INITIATED_FEATURE_SET */
	ENUM_STATE_SERVER_INITIATED_FEATURE_SET,
	/* DEVICE_NOT_SUPPORTED */
	ENUM_STATE_DEVICE_NOT_SUPPORTED,
	/* C to P */
	ENUM_STATE_C_TO_P_SUBSCRIPTION_TRANSITION,
	/* CP to P */
	ENUM_STATE_CP_TO_P_SUBSCRIPTION_TRANSITION,
	/* CP to C */
	ENUM_STATE_CP_TO_C_SUBSCRIPTION_TRANSITION,
	/* P to C */
	ENUM_STATE_P_TO_C_SUBSCRIPTION_TRANSITION,
	/* P to CP */
	ENUM_STATE_P_TO_CP_SUBSCRIPTION_TRANSITION,
	/* C to CP */
	ENUM_STATE_C_TO_CP_SUBSCRIPTION_TRANSITION,
	/* CONFIG CHANGE */
	ENUM_STATE_CONFIG_CHANGE,
	/* CLIENT TYPE TRANSITION */
	ENUM_STATE_CLIENT_TYPE_TRANSITION,
	/* CREDENTIALS TRANSITION */
	ENUM_STATE_CREDENTIALS_TRANSITION,
	/* MSISDN TRANSITION */
	ENUM_STATE_MSISDN_TRANSITION, 
	
	/**
	 * This is the last constant, ordinal 45. The subscription transitions above, from C_TO_P at 35
	 * to C_TO_CP at 40, are listed in a different order from their counterparts in EnumOperation,
	 * so an ordinal does not carry over between the two types.
	 */
	ENUM_STATE_SERVER_FORCED_LOGOUT

};
