package com.fenmezo.api.interfaces;

/**
 * Implemented by a screen that shows the self availability.
 */
public interface IAvailabilityViewChange {

	public void handleAvailabilityView();
}
