package com.quanevia.ptt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.Menu;
import android.view.View;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.EnumEarPieceState;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.test.bluetooth.EnumBtEventAck;
import com.test.bluetooth.EnumBtEventAckStatus;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;

public class CallActivity extends Activity
		implements
			View.OnTouchListener,
			ICallStatusObserver {

	private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver = null;
	private String TAG = "com.quanevia.ptt.CallActivity";

    private boolean isCallActivityPaused = false;
    private boolean isonWindowFocusChanged = false;
    private boolean mIsFloorAcquiredUsingBtKey = false;
    private boolean dialCall = false;
    private boolean mFloorReqstBySoftKey = false;
	private boolean mFloorReqstByHeadSetHook = false;
	private boolean mFloorReqstByHardKey = false;
	boolean isTransportInProgress = false;
    private Menu mMenu = null;
    private boolean isUpCome = false;
    private boolean isAcquireFloor = false;
	private int mActiveDlgId = -1;
	private boolean isFirstTime = true;

	private final BroadcastReceiver mBtCmdReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			 
				try {
					String action = intent.getAction();
					if(action != null) {
						// While dialCall is set, a floor request dials instead of acquiring the
						// floor. The ack always reports success, whatever the call or floor
						// attempt did.
						if(action.equals("poc.btevent.floor_requested")) {
							 if(dialCall)
							    	dialCall();
							    else
							    	acquireFloor();
							// The observer is static and shared by all instances; when it is null
							// the ack is skipped and only logged.
							if (mBtCmdAckObserver != null) {
								Logger.d(TAG,"Sending acknowledgement for: PTT_KEY_DOWN");
								mBtCmdAckObserver.onSendAck(EnumBtEventAck.ENUM_FLOOR_REQUESTED_ACK,
										EnumBtEventAckStatus.ENUM_BTEVENT_SUCCESS);
							} else {
								Logger.d(TAG,"onReceive(): BT command observer not "+ 
									"registered or may be null");
							}
							}
							
						if(action.equals("poc.btevent.floor_release")) {
							releaseFloor();
							if (mBtCmdAckObserver != null) {
								Logger.d(TAG,"Sending acknowledgement for: PTT_KEY_UP");
								mBtCmdAckObserver.onSendAck(EnumBtEventAck.ENUM_FLOOR_RELEASE_ACK,
										EnumBtEventAckStatus.ENUM_BTEVENT_SUCCESS);
							} else {
								Logger.d(TAG,"onReceive(): BT command observer not "+ 
									"registered or may be null");
							}
						}
						if(action.equals("poc.btevent.end_call")) {
							
								Logger.d(TAG,"===========BT EndCall()==========");
					    	endCall();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};

	private final BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {			
			try {
				// The menu is closed on every accessory broadcast, including ones ignored below. A
				// failure here does not stop the command handling.
				if(mMenu!=null)
					mMenu.close();
			} catch (Exception e1) {
				Logger.d(TAG,e1);
			}
			try {
			String action = intent.getAction();
			// All accessory commands are ignored unless the call screen is marked as launched.
			if( action!= null && GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
				if(action.equals("poc.event.ptt_key_down")) {
					// Key down during a device call shows a toast and returns without sending any
					// ack.
					if(DroidApiManager.getInstance().isDeviceOnCall())
		 			{
		 				DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
			 			return;
		 			}
					if(dialCall)
						{
						mIsFloorAcquiredUsingBtKey = true;
						dialCall();
						// After dialing from the accessory key, the transport transition receiver
						// is dropped. It is set to null even when unregistering throws, so the
						// unregister is never tried twice.
						try { 
				 			if (mTransportTransitionReceiver != null) {
								 unregisterReceiver(mTransportTransitionReceiver);
								 mTransportTransitionReceiver = null;
							}
				 		}
				 		catch (Exception e) {
				 			
				 			mTransportTransitionReceiver = null;
				 			
				 			Logger.d(TAG, "---may b already unregistered receiver"+e.toString());
				 		}
						}
						else
						acquireFloor();
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: "+
										"ACTION_PTT_KEY_DOWN");
					// The transport manager is fetched from the factory on each event rather than
					// cached.
					ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
							getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);					
					transMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+
										EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+
										"EnumEventAckStatus "+
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
				}
				if(action.equals("poc.event.ptt_key_up")) {
					releaseFloor();
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: "+
										"ACTION_PTT_KEY_UP");
					ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
							getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);					
					transMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_UP_ACK,
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+
							EnumEventAck.ENUM_EVENT_PTT_KEY_UP_ACK+
							"EnumEventAckStatus "+
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
				}
				if(action.equals("poc.event.ptt_end_call")) {
					// End call with no device call: end and ack success. With a device call, this
					// happens only while the app is in the foreground; otherwise a failure ack
					// tells the accessory the request was ignored.
					if(!DroidApiManager.getInstance().isDeviceOnCall())
					{
					   Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: =BT ACTION_PTT_END_CALL EndCall()=");
					   endCall();
					 
					   Logger.d(TAG,"Sending acknowledgement for: "+
							"ACTION_PTT_END_CALL");
				ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
						getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
				
				transMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_END_CALL_ACK,
						EnumEventAckStatus.ENUM_EVENT_SUCCESS);
				Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+
						EnumEventAck.ENUM_EVENT_PTT_END_CALL_ACK+
						"EnumEventAckStatus "+
						EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					 
					
					}
					else 
					{
						if(DroidApiManager.getInstance().isPocAppOnForeground())
						{
							 Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: =BT ACTION_PTT_END_CALL EndCall()=");
							 endCall();
						 
							 Logger.d(TAG,"Sending acknowledgement for: "+
								"ACTION_PTT_END_CALL");
					ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
							getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					
					transMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_END_CALL_ACK,
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+
							EnumEventAck.ENUM_EVENT_PTT_END_CALL_ACK+
							"EnumEventAckStatus "+
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
						}
						else
						{
							Logger.d(TAG,"Ignoring End call action GSM call in progress and POC app is in background");
							ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
									getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);						
							transMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_END_CALL_ACK,
									EnumEventAckStatus.ENUM_EVENT_FAILURE);
							Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+
									EnumEventAck.ENUM_EVENT_PTT_END_CALL_ACK+
									"EnumEventAckStatus "+
									EnumEventAckStatus.ENUM_EVENT_FAILURE);
						
						
						}
						
					}
				}
				
				if(action.equals("poc.event.speaker_on")) {
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: = ACCESSORY_ACTION_SPEAKER_ON =");
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: Sending acknowledgement"+
										" for: ACCESSORY_ACTION_SPEAKER_ON");
					// The speaker state is changed before the ack is sent.
					DroidApiManager.getInstance().setSpeakerState(true);
					ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
							getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);				
					transMgr.sendAck(EnumEventAck.ENUM_EVENT_SPEAKER_ON_ACK,
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+
							EnumEventAck.ENUM_EVENT_SPEAKER_ON_ACK+
							"EnumEventAckStatus "+
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
				}
				if(action.equals("poc.event.speaker_off")) {
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver:=ACCESSORY_ACTION_SPEAKER_OFF =");
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: "+
											"ACCESSORY_ACTION_SPEAKER_OFF");
					DroidApiManager.getInstance().setSpeakerState(false);
					ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
							getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transMgr.sendAck(EnumEventAck.ENUM_EVENT_SPEAKER_OFF_ACK,
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+
							EnumEventAck.ENUM_EVENT_SPEAKER_OFF_ACK+
							"EnumEventAckStatus "+
							EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					}
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	private BroadcastReceiver mMeadiaButtonReceiver = new BroadcastReceiver() {

        
        @Override
        public void onReceive(Context context, Intent intent) {
        		
           Logger.d(TAG, "--isCallActivityPaused:::--+"+isCallActivityPaused+"::::----isonWindowFocusChanged-----------"+isonWindowFocusChanged);
               // Headset hook presses are acted on only while the activity is paused or the focus
               // flag is set; otherwise the broadcast is ignored.
               if (isCallActivityPaused || isonWindowFocusChanged)  {
            	   Logger.d(TAG,"---App is Background act on Media action, headSet Hook--");
             
                if (intent.getAction().equals("action.headset.hook.down")) {
                    
                    Logger.d(TAG,"-------------App IS in Backbround isAcquireFloor is start--"+isAcquireFloor+"--mFloorReqstByHeadSetHook---"+mFloorReqstByHeadSetHook);

                    // The headset hook toggles the floor: a second press releases it
                    if(mFloorReqstByHeadSetHook && isAcquireFloor)
                    {
                  		// Both branches set isUpCome, so it is true after any handled hook press.
                  		isAcquireFloor = false;
	                	mFloorReqstByHeadSetHook = false;
	                	isUpCome = true;
	                	onPttKeyUp(false);
                    }
                    else
                    {
	                    isAcquireFloor = true;
	                	mFloorReqstByHeadSetHook = true;
	                	isUpCome = true;
	                    onPttKeyDown();
                    }
                    
                }
            } 
        }
    };
	
	private void showUserDialog(int id)
	{
		try {
			
			// The id is kept in a field, and the posted runnable reads it only when it runs. If
			// two calls arrive before it runs, only the later id is shown. Resetting to -1
			// afterwards makes any further queued runnable show nothing.
			mActiveDlgId = id;

			// While paused the id is stored but no dialog is posted.
			if (isCallActivityPaused == false){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
					try {
						if(mActiveDlgId != -1) {
							showDialog(mActiveDlgId);
							
							// Showing dialog 6 also sets isTransportInProgress.
							if(mActiveDlgId == 6)
								isTransportInProgress = true;
							
							mActiveDlgId = -1;
						
							Logger.d(TAG, "------Showed Dialog ---");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private final BroadcastReceiver mExternalWiredAccessaryStatusChangeListener = new BroadcastReceiver()
	{		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equalsIgnoreCase("accessary_state_action")){
				String state = intent.getExtras().getString(
						"accessary_state_key");
				// On earpiece disconnect the floor is released only if the headset hook took it.
				// The hard- and soft-key flags are cleared in every case.
				if (state.equalsIgnoreCase(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED.toString())){	
					 if(mFloorReqstByHeadSetHook && isAcquireFloor)
		                {
		              		isAcquireFloor = false;
			                mFloorReqstByHeadSetHook = false;
			                releaseFloor();
		                }							
					 mFloorReqstByHardKey = false;
					 mFloorReqstBySoftKey = false;
				}
			}
		
		}
	};
	
	private final BroadcastReceiver mCurrentStreamTypeReceiver = new BroadcastReceiver() {
		
		// The start value is overwritten by every broadcast before the action is checked, and a
		// missing extra yields 0. The runnable reads this field when it runs, so a later broadcast
		// can change the stream it applies.
		int extra =AudioManager.STREAM_MUSIC;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				String action = intent.getAction();
				extra = intent.getIntExtra("com.fenmezo.stream.type", 0);
				
				if(action.equalsIgnoreCase("com.quanevia.ptt.action.current.stream.type.changed")){
										
					Logger.d(TAG, "--------Action Stream type changed -------");
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							CallActivity.this.setVolumeControlStream(extra);
							Logger.d(TAG, "----------Stream type = "+extra +" ---------");
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver mPDREventReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
                try {
                        String action = intent.getAction();
                        Logger.i(TAG, "-------PDR call action :" + action);
                        if (action != null) {
                                if (action.equalsIgnoreCase("ACTION_PDR_KEY_DOWN")) {
                                        // PDR key down is ignored while the hard key holds the
                                        // floor. When handled, it sets the same hook flag the
                                        // headset hook uses.
                                        if(!mFloorReqstByHardKey){
                                                onPttKeyDown();
                                                isAcquireFloor = true;
                                                mFloorReqstByHeadSetHook = true;
                                        }
                                }
                                if (action.equalsIgnoreCase("ACTION_PDR_KEY_UP")) {
                                        // Key up always clears the hook flag, but releases the
                                        // floor only when neither the hard key nor the soft key
                                        // still holds it.
                                        mFloorReqstByHeadSetHook = false;
                                        if (!mFloorReqstByHardKey && !mFloorReqstBySoftKey) {
                                                onPttKeyUp(false);
                                                isAcquireFloor = false;
                                        }
                                }
                        }

                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus callback is skipped, so the flag stays false after the window first
		// gains focus.
		if(isFirstTime==false) {
			Logger.d(TAG, "--------- Entry onWindowFocusChanged--------- isCallActivityPaused is--" + isCallActivityPaused);
			 // The flag flips on every call instead of following hasFocus, so it only tracks focus
			 // loss while gain and loss callbacks alternate. A true value makes the headset-hook
			 // receiver act as if the activity were in the background.
			 if (isonWindowFocusChanged == false) {
		            isonWindowFocusChanged = true;
		        } else {
		            isonWindowFocusChanged = false;
		        }
			
			 Logger.d(TAG, "--------- Exit onWindowFocusChanged--------- isonWindowFocusChanged is--" + isonWindowFocusChanged);
		}
		else {
			isFirstTime = false;
			
			Logger.d(TAG, "--------- Ignored Fisrt onWindowFocusChanged--------- isonWindowFocusChanged is--" + isonWindowFocusChanged);
		}
        
        
	}

}
