/*
 * Turns device PTT-button broadcasts into PTT key handling while the app is in the background.
 * Either of two hardware actions is accepted. When the app is not in the foreground the event goes
 * to PTTKeyAppEventHandler; otherwise the broadcast is ignored.
 */
package com.quanevia.ptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.pttkeyhandler.PTTKeyAppEventHandler;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.DroidApiManager;

public class PTTKeyBCReceiver extends BroadcastReceiver
{
	private final String ACTIONUA400 = "android.intent.action.CAMERA_BUTTON";
	private final String ACTIONUA200 = "com.enqualcomm.s02.pttDown";
	private final String TAG = "com.quanevia.ptt.receivers.PTTKeyBCReceiver";
	@Override
	public void onReceive(final Context aContext, final Intent aIntent)
	{
		// this receiver used for receiving PTT key broadcast message from device .
		if(ACTIONUA400.equals(aIntent.getAction()) || ACTIONUA200.equals(aIntent.getAction())){
			try{
				if(!DroidApiManager.getInstance().isPocAppOnForeground()){
					Logger.d(TAG, "-------PTTKeyBCReceiver onReceive---------"+aIntent.getAction());
					PTTKeyAppEventHandler.getSingletonObj().knHandlePTTKeyEvent(aContext);
				}
			}catch(Exception e){
				// The exception itself is not logged, only the fact that handling a key press
				// failed.
				Logger.i(TAG, "Exception during PTT key Press");
			}
		}
	}
}
