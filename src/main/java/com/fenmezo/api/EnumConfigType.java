package com.fenmezo.api;

/**
 * Configuration values read through IPocEngineManager.getConfigInfo.
 */
public enum EnumConfigType {
	ENUM_DISPATCH_SW_UPGRADE_INFO,
	ENUM_NETWORK_DOWN_WAIT_TIMER_INFO
}
