package com.fenmezo.platform;

import com.fenmezo.api.EnumNetworkState;

/**
 * Told about network data state changes.
 */
public interface INetworkDataStateObserver {

	public void onReceive(EnumNetworkState state);
}
