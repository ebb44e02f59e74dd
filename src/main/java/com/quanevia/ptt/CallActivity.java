package com.quanevia.ptt;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;
import com.test.bluetooth.POCBluetoothServer;
import java.util.Vector;

public class CallActivity extends Activity implements View.OnTouchListener,  ICallStatusObserver {
	
		private String TAG = "com.quanevia.ptt.CallActivity";
	
		private static final boolean FLOOR_ACTIVE                                        = true;
	    private static final boolean FLOOR_IDLE                                          = false;
	    private static final int groupMemberNameSize                                     = 95;
	    
	    /**Dialog ids**/
	    private static final int ID_DLG_IPA_SENT_STATUS                               	 = 1;
	    private static final int ID_DLG_ALERT_SELF_PRESENCE_DND                          = 2;
	    private static final int ID_DLG_ALERT_DISCONNECT_REASON                          = 3;
	    private static final int ID_DLG_INCALL_USER_TRANSPORT_IN_PROGRESS                = 4;
	    private static final int ID_DLG_INCALL_PARTICIPANT_TRANSPORT_IN_PROGRESS         = 5;
	    private static final int ID_DLG_TRANSPORT_IN_PROGRESS                             = 6;
	    /**
	     * This value equals ID_DLG_IPA_SENT_STATUS but lives in a separate space. It is only used
	     * as a message code for mHandler, never as a dialog id.
	     */
	    private static final int ID_MESSAGE_FINISH_ACTIVITY                              = 1;
	    
	    /**
	     * Static, so the value is shared by every CallActivity instance and outlives any single
	     * one.
	     */
	    private static boolean mIsTALK_PERMIT_sending_first_time                         = true;
	    /**
	     * Static, so one observer is shared by all instances of this activity.
	     */
	    private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver                   = null;
	    
	    private boolean isCallActivityPaused                                             = false;
	    private boolean isonWindowFocusChanged                                           = false;
	    private boolean mNeworkDisconnect                                                = false;
	    private Dialog mInCallDlg                                                        = null;
	    private String mDisconnectReasonString                                           = null;
	    private boolean isErrorDialog                                                    = true;
	    private int mCallLaunchFromAccessoryType                                         = 3003;
	    private boolean isHardKeyAcquire                                                 = false;
	    private boolean mIsFloorAcquiredUsingBtKey                                       = false;
	    
	    private TextView mCallerName                                              		 = null;
	    private TextView mTimeStamp                                               		 = null;
	    private Chronometer mChronometer                                                 = null;
	    private TextView mPttCallState                                            		 = null;
	    private TextView mYou                                                     		 = null;
	    private TextView mOtherSpeaker                                            		 = null;
	    private TextView mPttSpeakerStateNotif                                    		 = null;
	    private View mIncomingBubble                                              		 = null;
	    private View mOutgoingBubble                                              		 = null;
	    private View mEndCallView                                                 		 = null;
	    private View mFooterView                                                         = null;
	    private Button mEndCall                                                   		 = null;
	    private Button mSendPersonalAlertButton                                   		 = null;
	    private Button mCallCellularButton                                        		 = null;
	    private ImageButton mPttSoftButton                                        		 = null;
	    private RelativeLayout mScreenHeader;
	    private String sipAddress                                                                                  ;
	    private Bitmap bitmap                                                    		 = null;
	    
	    
	    
	    /**
	     * -1 means no active call. mOutGoingPttCallReceiver checks for this value.
	     */
	    private long activeCallId                                                        = -1l;
	    private EnumCallType mCallType                                                   = EnumCallType.ENUM_INVALID_CALL_TYPE;
	    
	    private boolean dialCall                                                         = false;
	    private boolean mIsCallConnected                                                 = false;
	    private boolean mIsCallDisconnected                                              = false;
	    private boolean mIsReleaseFloorReqd                                              = false;
	    private boolean mFloorAcquired                                                   = false;
	    private boolean mCallFromHistory                                                 = false;
	    
	    
	    private TextPaint mTextPaint                                              		 = new TextPaint();
	    private EnumFloorStatus mFloorState                                              = EnumFloorStatus.ENUM_FLOOR_IDLE;
	    
	    /**
	     * Cleared by mOutGoingPttCallReceiver once it has unregistered the observers itself.
	     */
	    private boolean mIsUnregisteredObserversReqd               						 = true;
	    
	    
	    private ImageView mSupervisorTitle                                               = null;
	    private ImageView mSupervisorSelf                                                = null;
	    private ImageView mSupervisorOther                                               = null;
	    private DisplayMetrics mMetrics;
	    private Display mDisplay;
		
	    
	    //Menu ids
	    private static final int MENU_ID_SPEAKER_ON                       = 1021;
	    private static final int MENU_ID_SPEAKER_OFF                      = 1022;
	    private static final int MENU_ID_BT_HEADSET_ON                    = 1023;
	    private static final int MENU_ID_BT_HEADSET_OFF                   = 1024;
	    private boolean mIsOutgoingCall                                   = false;
	    private boolean mIsMetricoSupportEnabled                      	  = false;
	    private boolean mIsFenmezoAccessorySupportEnabled                  = false;
	    private boolean mIsFenmezoWiredAccessorySupportEnabled             = false;

	    private boolean mFloorReqstBySoftKey                              = false;
	    private boolean mFloorReqstByHeadSetHook                          = false;
	    private boolean mFloorReqstByHardKey                              = false;

	    private boolean mIsPTTHardKeyReceiverRegistered                   = false;
		private boolean mFloorReqstBySpeedDialKey                         = false;
	    boolean isTransportInProgress 									  = false;
	    private Menu mMenu                                                = null;
		private PowerManager.WakeLock mWakeLock                           = null;
		/**
		 * downTime and upTime are kept as long values, initially 0.
		 */
		private  long downTime                                            = 0;
		private  long upTime                                              = 0;
		/**
		 * Holds whether this is the first time through.
		 */
		private boolean mFirstTime										  = true;
		private boolean isUpCome											= false;
		private boolean isAcquireFloor 											= false;
		/**
		 * -1 means no dialog is waiting for mDlgDisplayThread.
		 */
		private int mActiveDlgId = -1;
		private Activity mCurrentActivity=null;
		
		private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {

			
			public void onReceive(Context ctx, Intent intent) {

				String action = intent.getAction();
				Logger.d(TAG, "---------mTransportTransitionReceiver:Action -----------"+ action);

				    if (action != null) {

					if (action.equals("transport_inprogress")) {

						CallActivity.this.showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					} else if (action.equals("transport_success")) {
						// A pending transport dialog that mDlgDisplayThread has not shown yet is
						// dropped, so it never appears after success.
						if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						{
							mActiveDlgId= -1;
						}
						// The dialog is only removed when it was actually shown. mDlgDisplayThread
						// sets isTransportInProgress when it shows it.
						if(isTransportInProgress)
						{
							removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
						}
						isTransportInProgress = false;

					} else if (action.equals("transport_failure")) {

					}
				}
			}

		};
		
		
		 /**
		  * Holds whether this is the first time through, separate from mFirstTime.
		  */
		 private boolean isFirstTime = true;
		    private BroadcastReceiver mFinishCallScrnReceiver = new BroadcastReceiver() {

				
				public void onReceive(Context context, Intent intent) {
					try
					{
							String action = intent.getAction();
							// The finish broadcast hands myFinish() to the UI thread. Exceptions
							// are printed and otherwise ignored.
							if (action != null && action.equals("finish_call_screen")) {
								Logger.d(TAG, "--- mFinishCallReadyScrnReceiver ----");
								runOnUiThread(new Runnable() {
						    		   public void run() {
										
										myFinish();
						    	   }});
							}

					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}

			};
			
			
		    /**
		     * Holds whether the user has ended the call.
		     */
		    private boolean mUserHasEndTheCall = false;
		    
		    
		    /**
		     * Clears this activity's observers and finishes it when an outgoing PTT call
		     * is announced while this activity has no active call.
		     */
		    private BroadcastReceiver mOutGoingPttCallReceiver = new BroadcastReceiver() {

				
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();
					if (action != null) {
						try {
							if (action.equals("kn.fenmezo.action.outgoing.ptt.call")) {
								try {
									Logger.d(TAG, "---------- Entering: mOutGoingPttCallReceiver -------");
									// if I am not on call, then proceed.
									if (activeCallId == -1) {
										Logger.d(TAG,"---------- KILL_EXISTING_CALL_ACTIVITY -------");
										removeDialog(ID_DLG_ALERT_DISCONNECT_REASON);
										
										// The observers are released right here, so the flag
										// records that they no longer need unregistering.
										mIsUnregisteredObserversReqd = false;
										if (mContactsObserver != null) {
											UIController.getSingletonObject().unregisterObserver(mContactsObserver);
										}
										mContactsObserver = null;
										UIController.getSingletonObject().removeCallStatusObserver();
										ActivityStack.getSingletonInstance().pop(mCurrentActivity);
										mCurrentActivity=null;
					
										// unregisterReceiver() throws IllegalArgumentException for
										// a receiver that is not registered. Nulling the field
										// afterwards keeps it from being unregistered twice.
										if (mGsmIncomingCallListener != null) {
											unregisterReceiver(mGsmIncomingCallListener);
											mGsmIncomingCallListener = null;
										}
										if (mHandler != null) {
											// Finishing goes through mHandler, so it runs on the
											// looper mHandler was created on, after this onReceive
											// has returned.
											mHandler.sendEmptyMessage(ID_MESSAGE_FINISH_ACTIVITY);
										}								

									} else {
										Logger.d(TAG,
												  "----- May be an InterPOC Call --------");
									}
								} catch (Exception e) {
									Logger.d(TAG, e);
								}
					
								Logger.d(TAG,  "---------- Exiting: onReceivePTTCall -------");
							}
						} catch (Exception e) {
							Logger.d(TAG,
									  "---------- Out going call clear observers failled --------");
							Logger.d(TAG, e);
						}
					} 
				
				}
			};
				private Handler mHandler = new Handler() {
			        /**
			         * Message ids are used to send messages.
			         */
			        public void handleMessage(Message msg) {
			            Logger.d(TAG,"------ in mHandler handleMessage -------"+ msg.what);
			            switch (msg.what) {
			            	case ID_MESSAGE_FINISH_ACTIVITY:
								myFinish();
								break;
							default:
							break;
						}
					}
				};

				/**
				 * The message code is read as a dialog id and passed to showProgressDialog().
				 */
				public Handler mDialogHandler = new Handler() {

					
					public void handleMessage(Message msg) {
						try {
							
							Logger.d(TAG, " handleMessage; DLG_ID ="+ msg.what);
		
							// msg.what carries the dialog id. Any exception from building or
							// showing the dialog is only logged.
							mInCallDlg = showProgressDialog(msg.what);
							mInCallDlg.show();
						} catch (Exception e) {
							Logger.d(TAG, " Exception= "+ e.toString());
						}
		
					}
				};
				
				private BroadcastReceiver mHeadsetCommandReceiver = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {

						if (intent.getAction().equalsIgnoreCase("com.quanevia.ptt.ACTION_CHANGE_PDR_FLOOR")) {

							Logger.d(TAG, "---------PDR: Change floor status-----");

							try {
							 /**
							 * Each headset click toggles between acquiring and releasing the floor.
							 * A delay is added before the release.
							 * */
								if (!mFloorAcquired) {
									// The toast only informs the user while a cellular call is up.
									// acquireFloor() is still attempted.
									if(DroidApiManager.getInstance().isDeviceOnCall())
									{
										DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
									}
									Logger.d(TAG, "---Trying to acquireFloor");
									
									acquireFloor();
									// The toggle flips only after acquireFloor() returns. If it
									// throws, mFloorAcquired is unchanged and the next click tries
									// to acquire again.
									mFloorAcquired = true;
								}else {
									
									try {
										Logger.d(TAG,"----- Sleeping for 500 milli seconds -----");
										// The pause runs on the thread delivering the broadcast
										// and holds it for 500 ms, so a release click takes effect
										// half a second after it arrives.
										java.lang.Thread.sleep(500);
									} catch (InterruptedException e) {										
										Logger.d(TAG, e);
									}

									// Before the call connects, the release is also recorded in
									// mIsReleaseFloorReqd. releaseFloor() is still called right
									// away.
									if (!mIsCallConnected) {
										mIsReleaseFloorReqd = true;
									}
	
									Logger.d(TAG, "---Trying to releaseFloor");
									releaseFloor();
									mFloorAcquired = false;
								}
							} catch (Exception e) {
								Logger.d(TAG, e);
							}
						}
					}
				};
				private BroadcastReceiver mGsmIncomingCallListener = new BroadcastReceiver() {

					public void onReceive(Context context, Intent intent) {

						try {
							String action = intent.getAction();
							if (action != null) {
								Logger.d(TAG, "--- GSM Action ----" + action
										+ mFloorState.toString());
								/*
								 * Releasing the Floor when a GSM call comes in while the floor is granted.
								 */

								if (action.equals("app.incoming.gsm.call")) {
									// The floor is released for an incoming GSM call only while it
									// is granted. In any other floor state the broadcast changes
									// nothing.
									if (mFloorState == EnumFloorStatus.ENUM_FLOOR_GRANTED) {
										Logger.d(TAG, "--- Releasing Floor ----");
										// releaseFloor() is posted to the UI thread rather than
										// called from the receiver.
										runOnUiThread(new Runnable() {
								    		   public void run() {
												
												releaseFloor();
								    	   }});
									}
								}

							}
						} catch (Exception e) {
							Logger.d(TAG,	e);
						}
					}
				
				};
				
				private View.OnClickListener mEndCallButtonTouchListener = new View.OnClickListener() {
					
					public void onClick(View v) {
						
						// Disabling the button first makes repeated taps do nothing while the call
						// ends. onClick already runs on the UI thread, so runOnUiThread runs
						// endCall() at once.
						mEndCall.setEnabled(false);
						Logger.d( TAG,  "------ onClick: User Pressed End Call --------");
						runOnUiThread(new Runnable() {
                			public void run() {
                				Logger.d( TAG,  "------ onClick: endCall() Called --------");
                				endCall();
                			}});
						
						
						
					}
				};
				
				private View.OnClickListener mSendPersonalAlertButtonTouchListener = new View.OnClickListener() {
					
					public void onClick(View v) {
						Logger.d(TAG, "------ OnTouch: User Pressed IPA --------");
						IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
						if(pocEngineManager != null) {
							EnumPresence presence = pocEngineManager.getSelfPresence();
							
							// In DND, a non-donor-radio client gets a dialog and nothing is sent.
							// A donor radio gets a toast and the alert is still sent.
							if (presence == EnumPresence.ENUM_PRESENCE_DND){
								if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
									showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
									return;
								}
								else
								{
									DialogController.getSingletonObject().displayToast(R.string.str_send_alert_from_DND_user);
								}
							}
							
								runOnUiThread(new Runnable() {
		                			public void run() {
						 				   showDialog(ID_DLG_IPA_SENT_STATUS);
				                			}});
				
							    Thread ipaSendingThread  =  new Thread(){
							       public void run(){
							           
							    	   try {
												 // The result starts as failure, so a missing calls
												 // interface or a null sipAddress is reported like a
												 // failed send.
												 EnumErrorType errType = EnumErrorType.ENUM_FAILURE;					
												 ICallsManager callListInterface = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
												 if(callListInterface != null && sipAddress != null) {
													     errType = callListInterface.sendInstantPersonalAlert(sipAddress);
													}
												  // Only failure is handled here: the progress dialog
												  // is closed and a toast shown. On success the dialog
												  // stays until ipaSentCallBack removes it.
												  if(errType != EnumErrorType.ENUM_SUCCESS)
												 {
												       runOnUiThread(new Runnable() {
							                			public void run() {
							                    			removeDialog(ID_DLG_IPA_SENT_STATUS);
							                    			Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
							                    			DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
							                    		}});
												 }
					
							    	   }catch(Exception e)
							    	   {
							    		   e.printStackTrace();
							    	   }
							    }
							   } ;
							   ipaSendingThread.start();
							   
						}
					}
				};
				private IContactsObserver mContactsObserver = new IContactsObserver() {

					
					public void TempMethodForPresenceRelatedRefresh() {

					}

					
					public void contactAddResponse(Vector contactList, EnumErrorType errType) {

					}

					
					public void contactDeleteResponse(Vector contactList, EnumErrorType errType) {

					}

					
					public void contactRenamedResponse(IPoCContact pocContact, String uri, EnumErrorType errType) {

					}

					public void ipaSentCallBack(final EnumErrorType errorType){
						try
						{
							Logger.d(TAG, "--------------------- ipaSentCallBack ------------- "+errorType);
							runOnUiThread(new Runnable() {
	                			public void run() {
									// Both outcomes close the progress dialog. The error type is
									// only logged.
									if(errorType == EnumErrorType.ENUM_SUCCESS)
									{
										removeDialog(ID_DLG_IPA_SENT_STATUS);
	
									}
									else
									{
										removeDialog(ID_DLG_IPA_SENT_STATUS);
									}
	
	                			}
							});
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				};
				
				
				private View.OnClickListener mCallCellularButtonTouchListener = new View.OnClickListener() {
					
					public void onClick(View v) {
						Logger.d(TAG, "------ onClick: User Pressed Cellular Call --------");
						// The thread only posts back to the UI thread, so makeCellularCall()
						// itself runs on the UI thread.
						Thread callCellularThread = new Thread(){
							 public void run(){
						           try
						           {
                   						           
                      		                runOnUiThread(new Runnable() {
                               			public void run() {
                                    			  // With no sipAddress nothing is dialled and only a
                                    			  // log line is written.
                                    			  if(sipAddress != null) {
                                          		            CellularCallUtil.makeCellularCall(sipAddress, CallActivity.this);
                                    			  }else {
                                                Logger.d( TAG,  "------ tel:uri is null  --------");
                                            }
                               			  
                               			}
                               		  });
   	 
   	                 }catch(Exception e)
   		           {
   		                 e.printStackTrace();
   		           }


							   
						      }                   	        
					      } ;
                   
                          callCellularThread.start();
					}
				};
				
			    /*BT Headset functionality*/
				private POCBluetoothServer mBtHandler = null;
				private AccessoryBluetoothServer mAccessorybtHandler = null;
				private BluetoothAdapter mBtAdapter = null;

				private static final int REQUEST_ENABLE_BT = 74648;
	
	/**
	 * Holds a floor status flag separate from mFloorAcquired and mFloorState.
	 */
	private boolean mFloorStatus = false;
        /**
         * This Thread is a single object, and a Thread can be started only once. A second start()
         * throws IllegalThreadStateException. Its only work is posting to the UI thread.
         */
        Thread mDlgDisplayThread = new Thread() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// -1 means no dialog is waiting. The id is reset after showing, so
								// each pending dialog is shown once.
								if (mActiveDlgId != -1) {
									showDialog(mActiveDlgId);  
									// Marks the transport dialog as visible so the
									// transport_success broadcast knows to remove it.
									if (mActiveDlgId== ID_DLG_TRANSPORT_IN_PROGRESS) {
										isTransportInProgress = true;
									}
									mActiveDlgId = -1;
									  Logger.d(TAG,"------Showed Dialog ---");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					Logger.d(TAG,e);
				}
			}

		};
		/** 
		 * PTT hard key functionality for the NEC model
		 */
		private final BroadcastReceiver mPttHardKeyIntentReceiver = new BroadcastReceiver(){
				public void onReceive(Context cxt, Intent intent) {
					try {
						/**
						 * This receiver will be called when a NEC PTT hard key is pressed.
						 */
						
							if (intent.getAction().equalsIgnoreCase("android.intent.action.PTT_BUTTON")) {
								Logger.d(TAG,"-------------mPTThardKeyIntentReceiver: NEC PTT hard key event-----------");
								KeyEvent keyEvent= (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
								// The floor is only touched when there is no cellular call, the
								// client is not a donor radio, and the key event has code 228. Key
								// down acquires and key up releases. Any other action is ignored.
								if(!DroidApiManager.getInstance().isDeviceOnCall() && GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && keyEvent != null && keyEvent.getKeyCode() == 228){
									Logger.d(TAG,"-------------mPTThardKeyIntentReceiver: PTT hard key event-----------");
									if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
										Logger.d(TAG,"------------Trying to acquireFloor-----------");
										acquireFloor();
										}else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
											releaseFloor();
										}
								}
								
							}
					} catch (Exception e) {
						Logger.e(TAG, "Error!", e);
					}
			}
		};
}
