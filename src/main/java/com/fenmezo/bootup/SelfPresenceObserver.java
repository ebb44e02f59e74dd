/*
 * Turns self-presence change reports into user notifications: a successful change is logged and
 * passed, with its user-initiated flag, to the app's notification manager, and any failed change
 * is dropped. setContext should be called first, since the stored context is handed to the
 * notification.
 */
package com.fenmezo.bootup;

import android.content.Context;

import com.quanevia.ptt.interfaces.ISelfPresenceObserver;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;

public  class 		SelfPresenceObserver 	implements 	ISelfPresenceObserver {

	private 		Context 		mContext;
	/**
	 * Used as the log tag.
	 */
	private final 	String 			TAG = "com.fenmezo.bootup.SelfPresenceObserver";

	//====================================================================================================================
	//	Methods
	//====================================================================================================================
	public void setContext (Context icontext){
		mContext = icontext;
	}

	@Override
	public void onSelfPresenceChanged(EnumPresence eSelfPresence, EnumErrorType eEnumErrorType, boolean isUserInitiated) {
		// Any error code other than ENUM_SUCCESS produces neither a log line nor a notification.
		if (eEnumErrorType == EnumErrorType.ENUM_SUCCESS) {
			Logger.d (TAG, "---------RECEIVED_SELF_PRESENCE_CHANGED -> " + eSelfPresence.toString() );
			// mContext stays null here if setContext was never called.
			AppNotificationMgr.showPresenceNotification (mContext, eSelfPresence, isUserInitiated);
		}
	}
}
