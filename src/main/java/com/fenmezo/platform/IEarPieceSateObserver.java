package com.fenmezo.platform;

/**
 * Told when a wired headset (ear piece) is plugged in or out.
 */
public interface IEarPieceSateObserver {

	public void onReceive(EnumEarPieceState state);
}
