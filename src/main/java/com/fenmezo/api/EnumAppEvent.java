package com.fenmezo.api;

/**
 * Application events reported to the engine manager through trackAppEvent.
 */
public enum EnumAppEvent {
	ENUM_EVENT_APP_DATA_INIT,
	ENUM_EVENT_APP_NTWK_WAIT
}
