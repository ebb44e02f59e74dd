/*
 * Forwards broadcasts with the "kod.accessory" action to AccessoryIntentService, copying the
 * "kodevent" string extra onto a new service intent; other actions are only logged.
 */
package com.fenmezo.util.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.util.Logger;

/**
*This class is the Broadcast receiver to receive events for Entry points of Fenmezo APIs
*
*/
public class AccessoryEventsReceiver extends BroadcastReceiver {

	private final String LOG_TAG = "com.fenmezo.util.accessory.AccessoryEventsReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent!=null)
		{
			String action = intent.getAction();
			
			if(action!=null)
			{
				Logger.d(LOG_TAG, "------action------"+action);
				// Actions other than "kod.accessory" fall through without starting the service.
				if(action.equals("kod.accessory"))
				{
					Intent accesoryIntent = new Intent(context,AccessoryIntentService.class);
					accesoryIntent.setAction("kod.accessory");
					// If the broadcast lacks "kodevent", getStringExtra yields null and null is
					// forwarded.
					accesoryIntent.putExtra("kodevent", intent.getStringExtra("kodevent"));
					context.startService(accesoryIntent);					
				}
			}
		}	
	}
}
