package com.fenmezo.api;

/**
 * Ordinals follow declaration order: ENUM_DATA_CONNECTED is 0, ENUM_SIM_STATE_ABSENT 9,
 * ENUM_UNKNOWN 10. Adding a constant before ENUM_UNKNOWN shifts it.
 */
public enum EnumNetworkState {
	ENUM_DATA_CONNECTED,
	ENUM_DATA_DISCONNECTED,
	ENUM_SYSTEM_POWEROFF,
	ENUM_IPADDRESS_CHANGED,
	/** Data session is connected without IP Change* */
	EVENT_NO_IP_CHANGED,
	/** Data session disconnected and wait timer started. But wait timer yet to expire * */
	ENUM_WAIT_TIMER_EXPIRY,
	/** Data session connect transition in-progress* */
	ENUM_TRANSITION_IN_PROGRESS,
	/** Data session connect transition success event* */
	ENUM_TRANSITION_SUCCESS,
	/** Data session connect transition failed event* */
	ENUM_TRANSITION_FAILED,
	ENUM_SIM_STATE_ABSENT,
	/** Invalid network state.**/
	ENUM_UNKNOWN
};
