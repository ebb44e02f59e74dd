/*
 * Callback for a change in own presence, with error type and whether it was set.
 */
package com.quanevia.ptt.interfaces;

import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;

public interface ISelfPresenceObserver {

	void onSelfPresenceChanged(EnumPresence newPresence, EnumErrorType errorType, boolean isNewStatusSet);

}
