/*
 * Brings the app's current top activity back to the foreground whenever it receives a broadcast
 * with an action. The activity comes from ActivityStack and is passed to the IMainTabActivity
 * supplied at construction. The receiver has no no-argument constructor, so it has to be created
 * and registered in code.
 */
package com.quanevia.ptt.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.Logger;

public class NotificationIntentReceiver extends BroadcastReceiver {
	
	public static final String TAG = NotificationIntentReceiver.class.getName();
	private Context mContext = null;
	
	private IMainTabActivity mMainTabActivity = null;
	
	public NotificationIntentReceiver(final Context cxt, final IMainTabActivity tabActivity) {
		mContext = cxt;
		mMainTabActivity = tabActivity;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) 
 	{
		try
		{
			final String action = intent.getAction();
			if (action != null)
			{
				Logger.d(TAG, " --- "+action+" --- ");
				
				// Without a tab activity the broadcast is only logged.
				if(mMainTabActivity != null)
				{
					Activity topActivity = ActivityStack.getSingletonInstance().top();
					mMainTabActivity.bringActivityToForeground(topActivity);
				}
			}
		}
		catch(final Exception ex)
		{
			ex.printStackTrace();
		}
 	}
}
