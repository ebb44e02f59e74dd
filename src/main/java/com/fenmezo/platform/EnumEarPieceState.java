package com.fenmezo.platform;

/**
 * Wired headset (ear piece) connection state.
 */
public enum EnumEarPieceState {
	ENUM_EAR_PEICE_CONNECTED,
	ENUM_EAR_PEICE_DISCONNECTED
}
