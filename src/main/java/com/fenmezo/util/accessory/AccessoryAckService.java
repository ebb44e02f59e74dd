/*
 * Runs queued intents one at a time on the IntentService worker thread and turns two kinds of
 * request into accessory messages. An "accessory_ack" intent carries an event name and a status,
 * and a "poc_notification" intent carries a request type. Each string is converted to its enum
 * constant and passed to the shared MessageHandler. A non-null result is broadcast with action
 * "kod.poc" in the "kodevent" extra.
 */
package com.fenmezo.util.accessory;

import android.app.IntentService;
import android.content.Intent;

import com.quanevia.ptt.util.Logger;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;

public class AccessoryAckService extends IntentService {

	private final String LOG_TAG = "com.fenmezo.util.accessory.AccessoryAckService";
	
	
	public AccessoryAckService() {
		super("AccessoryAckService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null) {
			
			String lAction = intent.getAction();
			
			if(lAction != null) {
				// Intents with any other action are ignored.
				if(lAction.equals("accessory_ack")) {
					try {
						
						String lEvent       = intent.getStringExtra("accessory_event");
						String lEventStatus = intent.getStringExtra("accessory_event_status");
						
						// valueOf throws when the extra is missing (NullPointerException) or names
						// no constant (IllegalArgumentException). The catch below logs the
						// exception, and nothing is broadcast.
						String lEventAck    = MessageHandler.getMsgHandlerInstance().onSendAck(EnumEventAck.valueOf(lEvent), EnumEventAckStatus.valueOf(lEventStatus));
						
						// A null message from the handler means nothing is broadcast for this
						// intent.
						if(lEventAck != null) {
							Intent lIntent = new Intent("kod.poc");
							lIntent.putExtra("kodevent", lEventAck);
							sendBroadcast(lIntent);
						}
					} catch(Exception e) {
						Logger.d(LOG_TAG , e.toString());
					}
				}
				else if(lAction.equals("poc_notification")){
					try{
						String lNotification = intent.getStringExtra("poc_notification_type");
						// The same conversion rule applies here, so a missing or unknown
						// notification type is logged by the catch and no broadcast is sent.
						String lEventNotification = MessageHandler.getMsgHandlerInstance().onSendRequest(EnumEventRequests.valueOf(lNotification));
						if(lEventNotification != null) {
							Intent lIntent = new Intent("kod.poc");
							lIntent.putExtra("kodevent", lEventNotification);
							sendBroadcast(lIntent);											
						}
					} catch(Exception e) {
						Logger.d(LOG_TAG , e.toString());
					}
				}
			}
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Logger.d(LOG_TAG , "------onDestroy()------");
	}
	

}
