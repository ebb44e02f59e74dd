package com.test.timers;

/**
 * Told when a timer started through TimerWrapper expires.
 */
public interface TimerObserver {

	public void handleTimerExpiryCB();
}
