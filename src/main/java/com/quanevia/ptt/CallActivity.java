/*
 * Runs the screen for one push-to-talk call. onCreate reads the launch extras and sets the screen
 * up either for an outgoing call that waits for the first PTT press or for an incoming call
 * already under way. It registers its broadcast receivers and then registers itself as the call
 * status observer. Touch, hard keys, the headset hook and accessory broadcasts all lead into
 * dialCall, acquireFloor and releaseFloor, which send their calls-manager requests on background
 * threads keyed by activeCallId. Engine callbacks post their screen changes through runOnUiThread.
 * endCall, storeCallId and onCallStatusChange share mCallIdLock and sUserEndedCallId so that a
 * call ended before its id arrived is still ended. onDestroy unregisters the receivers and ends
 * any call still recorded.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.WakeUpAsyncTask;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumBearerType;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.calls.CallsManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.EnumBluetoothHeadsetState;
import com.fenmezo.platform.EnumEarPieceState;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.test.bluetooth.EnumBtEventAck;
import com.test.bluetooth.EnumBtEventAckStatus;
import com.test.bluetooth.EnumBtEventRequests;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;
import com.test.bluetooth.POCBluetoothServer;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.Vector;

// Handles call status callbacks, mapping disconnect reasons and call states
// onto UI text, dialogs and floor handling.
public class CallActivity extends Activity implements View.OnTouchListener,  ICallStatusObserver {
	
		/** 
		 *  Member Variables
		 */
		/* Logging TAG */
		private String TAG = "com.quanevia.ptt.CallActivity";
	
		private static final boolean FLOOR_ACTIVE                                        = true;
	    private static final boolean FLOOR_IDLE                                          = false;
	    private static final int groupMemberNameSize                                     = 95;
	    
	    /**Dialog ids**/
	    private static final int ID_DLG_IPA_SENT_STATUS                               	 = 1;
	    /**
	     * Shown with showDialog when the user sends an alert while their own presence is DND; its
	     * buttons only remove the dialog, so the user stays on the call screen.
	     */
	    private static final int ID_DLG_ALERT_SELF_PRESENCE_DND                          = 2;
	    /**
	     * Built from mDisconnectReasonString at creation time; its OK, dismiss and back actions
	     * all call myFinish, so closing it also closes the call screen.
	     */
	    private static final int ID_DLG_ALERT_DISCONNECT_REASON                          = 3;
	    /**
	     * onCreateDialog builds this id and ID_DLG_TRANSPORT_IN_PROGRESS from the same progress
	     * dialog and the same message.
	     */
	    private static final int ID_DLG_INCALL_USER_TRANSPORT_IN_PROGRESS                = 4;
	    /**
	     * Shown when another participant is reconnecting; the progress text differs from the
	     * user's own transport dialog.
	     */
	    private static final int ID_DLG_INCALL_PARTICIPANT_TRANSPORT_IN_PROGRESS         = 5;
	    /**
	     * isTransportInProgress records whether this dialog is on screen, because removeDialog is
	     * only called for it while that flag is set.
	     */
	    private static final int ID_DLG_TRANSPORT_IN_PROGRESS                             = 6;
	    /**
	     * This is a Handler message code for mHandler, not a dialog id, so sharing the value 1
	     * with ID_DLG_IPA_SENT_STATUS causes no clash: the two values go to different channels.
	     */
	    private static final int ID_MESSAGE_FINISH_ACTIVITY                              = 1;
	    
	    /**
	     * Static, so the value is shared by every CallActivity instance and outlives any single
	     * one.
	     * Static, so it is shared by every instance and keeps its value after this activity is
	     * destroyed. While true, the first floor grant sends no talk-permit notification to either
	     * accessory, and that grant sets it false.
	     */
	    private static boolean mIsTALK_PERMIT_sending_first_time                         = true;
	    /**
	     * Static, so one observer is shared by all instances of this activity.
	     * Static, so it is shared by all instances of this activity. It may be null.
	     */
	    private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver                   = null;
	    
	    /**
	     * Set in onPause and cleared in onResume. While it is true, showUserDialog only records
	     * the dialog id, and the headset-hook broadcast receiver is allowed to act.
	     */
	    private boolean isCallActivityPaused                                             = false;
	    /**
	     * Flipped on every focus change after the first, so it holds a parity rather than the
	     * current focus. Example: calls one, two and three leave it ignored, then true, then
	     * false.
	     */
	    private boolean isonWindowFocusChanged                                           = false;
	    /* Network related */
	    private boolean mNeworkDisconnect                                                = false;
	    /**
	     * Holds the last progress dialog built by mDialogHandler; onDestroy drops the reference.
	     */
	    private Dialog mInCallDlg                                                        = null;
	    /*	CALL RELATED VARIABLES		*/
	    /* Disconnect reason string */
	    private String mDisconnectReasonString                                           = null;
	    /* Error Dialog Boolean */
	    private boolean isErrorDialog                                                    = true;
	    //Indicates what has launched this active call: headset hook, Bluetooth, or none
	    private int mCallLaunchFromAccessoryType                                         = IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY;
	    private boolean isHardKeyAcquire                                                 = false;
	    /**
	     * Set when an accessory key dials the call or when the screen is launched from the BT
	     * cover. On a floor grant with accessory support, a key that already reads as released
	     * triggers an immediate release and clears this flag. A touch on the soft button also
	     * clears it.
	     */
	    private boolean mIsFloorAcquiredUsingBtKey                                       = false;
	    
	    /**
	     * Shows the callee, the group name or the ad hoc participant list; every floor-UI branch
	     * tests it for null before touching the speaker views.
	     */
	    private TextView mCallerName                                              		 = null;
	    /* Call time stamp */
	    private TextView mTimeStamp                                               		 = null;
	    /* Elapsed time */
	    private Chronometer mChronometer                                                 = null;
	    /* Text to display call state */
	    private TextView mPttCallState                                            		 = null;
	    /**
	     * Set to the "you" label when this user is granted the floor.
	     */
	    private TextView mYou                                                     		 = null;
	    /**
	     * Shows the current talker: the originator at launch, then each name passed to
	     * onTalkerChanged.
	     */
	    private TextView mOtherSpeaker                                            		 = null;
	    /* Text to display speaker state */
	    private TextView mPttSpeakerStateNotif                                    		 = null;
	    /**
	     * Visible while another party holds the floor; mOutgoingBubble is visible while this user
	     * holds it. The idle and released states hide both.
	     */
	    private View mIncomingBubble                                              		 = null;
	    private View mOutgoingBubble                                              		 = null;
	    /* End call layout */
	    private View mEndCallView                                                 		 = null;
	    /**
	     * Footer with the alert and cellular buttons; it is shown only for an outgoing private
	     * call that has not been dialed yet.
	     */
	    private View mFooterView                                                         = null;
	    /* End call button */
	    private Button mEndCall                                                   		 = null;
	    private Button mSendPersonalAlertButton                                   		 = null;
	    private Button mCallCellularButton                                        		 = null;
	    /* Circular PTT button */
	    private ImageButton mPttSoftButton                                        		 = null;
	    private RelativeLayout mScreenHeader;
	    /**
	     * Comes from the SIP_ADDRESS extra. It is the contact id for private calls, the group id
	     * for group calls, the key for cache lookups and the target for alerts and cellular calls.
	     * When it is null, private and group dialing do nothing, and the alert request is not
	     * sent.
	     */
	    private String sipAddress                                                                                  ;
	    /* PTT button image */
	    private Bitmap bitmap                                                    		 = null;
	    
	    
	    
	    /**
	     * -1 means no active call. mOutGoingPttCallReceiver checks for this value.
	     * -1 means no call id has been received yet.
	     * -1 means no call id is known; endCall checks for it before sending an end request.
	     * -1 means no active call. It is reset on disconnect.
	     * Stays -1 until a call id has been decoded from a successful call request.
	     * -1 means no active call. onDestroy and onReceivePTTCall both test for this value.
	     */
	    private long activeCallId                                                        = -1l;
	    /** Guards activeCallId against mUserHasEndTheCall between endCall and the call request threads. */
	    private final Object mCallIdLock                                                 = new Object();
	    /**
	     * Parsed from the CALL_TYPE extra with EnumCallType.valueOf; it stays
	     * ENUM_INVALID_CALL_TYPE when the extra is missing, and that value leads to the
	     * unknown-call-type text and no dial.
	     */
	    private EnumCallType mCallType                                                   = EnumCallType.ENUM_INVALID_CALL_TYPE;
	    
	    /**
	     * True while an outgoing screen waits for its first PTT input. Every PTT source checks it
	     * to choose between dialing and a floor request. dialCall clears it only when no cellular
	     * call is running, so a blocked press can be repeated.
	     */
	    private boolean dialCall                                                         = false;
	    /* Boolean to store Call connected state */
	    private boolean mIsCallConnected                                                 = false;
	    /* Boolean to store Call disconnected state */
	    private boolean mIsCallDisconnected                                              = false;
	    /* Release floor required Boolean */
	    private boolean mIsReleaseFloorReqd                                              = false;
	    /**
	     * Toggle state for the headset command receiver only. It flips on each click whatever the
	     * outcome of the asynchronous floor request.
	     */
	    private boolean mFloorAcquired                                                   = false;
	    /**
	     * Chooses makePrivateCallHistory over makePrivateCall for private calls.
	     */
	    private boolean mCallFromHistory                                                 = false;
	    
	    
	    /**
	     * A fresh paint with default settings, used only to measure the ad hoc name list in
	     * TextUtils.commaEllipsize.
	     */
	    private TextPaint mTextPaint                                              		 = new TextPaint();
	    /* Floor state variable */
	    private EnumFloorStatus mFloorState                                              = EnumFloorStatus.ENUM_FLOOR_IDLE;
	    
	    /**
	     * Cleared when an incoming or outgoing call announcement tears down an idle screen. Those
	     * paths have already removed the observers and popped the activity stack, so onDestroy
	     * returns early instead of repeating that work.
	     */
	    private boolean mIsUnregisteredObserversReqd               						 = true;
	    
	    
	    /**
	     * Badge in the header for group or contact privilege (inter-op or supervisor); it is
	     * hidden otherwise.
	     */
	    private ImageView mSupervisorTitle                                               = null;
	    /**
	     * Badge beside "you" chosen by the user type passed with a floor grant.
	     */
	    private ImageView mSupervisorSelf                                                = null;
	    /**
	     * Badge beside the other talker chosen by the user type passed with a floor-taken event.
	     */
	    private ImageView mSupervisorOther                                               = null;
	    /**
	     * Filled in onCreate; its density converts pixel widths to dp in the screen width and in
	     * getAdhocNames.
	     */
	    private DisplayMetrics mMetrics;
	    private Display mDisplay;
		
	    
	    //Menu ids
	    private static final int MENU_ID_SPEAKER_ON                       = 1021;
	    /**
	     * Menu ids for items built in onPrepareOptionsMenu and handled in onOptionsItemSelected.
	     */
	    private static final int MENU_ID_SPEAKER_OFF                      = 1022;
	    private static final int MENU_ID_BT_HEADSET_ON                    = 1023;
	    private static final int MENU_ID_BT_HEADSET_OFF                   = 1024;
	    /**
	     * Copied from the OUTGOING_CALL extra; onDestroy unregisters mTransportTransitionReceiver
	     * only when it is true, because onCreate registers that receiver only for outgoing calls.
	     */
	    private boolean mIsOutgoingCall                                   = false;
	    /* Variable to indicate that BTmetrico is supported */
	    private boolean mIsMetricoSupportEnabled                      	  = false;
	    /* FENMEZO ACCESSORY SUPPORT RELATED */
	    /* Variable to indicate that Fenmezo Accessory Command is supported  */
	    private boolean mIsFenmezoAccessorySupportEnabled                  = false;
	    /**
	     * Enables headset-hook press timing in onKeyDown and onKeyUp; without it, hook key events
	     * are reported as unhandled.
	     */
	    private boolean mIsFenmezoWiredAccessorySupportEnabled             = false;

	    /**
	     * Together with the next three flags, records which input currently holds the floor. A
	     * second source does not start another request, and a source does not release a floor that
	     * another source still holds.
	     */
	    private boolean mFloorReqstBySoftKey                              = false;
	    private boolean mFloorReqstByHeadSetHook                          = false;
	    private boolean mFloorReqstByHardKey                              = false;

	    /**
	     * Guards register and unregister of mPttHardKeyIntentReceiver, which onPause, onResume, a
	     * disconnect and onDestroy can each reach.
	     */
	    private boolean mIsPTTHardKeyReceiverRegistered                   = false;
		private boolean mFloorReqstBySpeedDialKey                         = false;
	    /**
	     * This is true while the transport progress dialog under id 6 may be showing, and onPause
	     * checks it before removing that dialog.
	     * True while the reconnect dialog is showing. It is only written on the UI thread.
	     */
	    boolean isTransportInProgress 									  = false;
	    /**
	     * Saved by onPrepareOptionsMenu so the accessory receiver can close an open menu before it
	     * acts.
	     */
	    private Menu mMenu                                                = null;
		/* WAKE LOCK RELATED  */
		/* Wake lock for power management */
		private PowerManager.WakeLock mWakeLock                           = null;
		/**
		 * Hook press start and end in milliseconds; onKeyUp subtracts them to tell a short press
		 * from a long one, then resets both to 0.
		 */
		private  long downTime                                            = 0;
		private  long upTime                                              = 0;
		/**
		 * The first hook key-down always records downTime; after that only a down that follows an
		 * up (isUpCome) records it again. Key repeats while the hook is held therefore do not move
		 * the start time.
		 */
		private boolean mFirstTime										  = true;
		private boolean isUpCome											= false;
		/**
		 * Whether the headset hook path treats the floor as held. The media-button receiver
		 * toggles on it, and the accessory disconnect listener releases only when it and the hook
		 * flag are both set.
		 */
		private boolean isAcquireFloor 											= false;
		/**
		 * -1 means no dialog is waiting for mDlgDisplayThread.
		 * -1 means no dialog needs to be re-shown on resume.
		 */
		private int mActiveDlgId = -1;
		/**
		 * The instance pushed on ActivityStack; the teardown paths pop it and set it to null.
		 */
		private Activity mCurrentActivity=null;
		
		/**
		 * Registered only for outgoing calls. Dialing by touch, accessory key or accessory launch
		 * unregisters it and sets it to null, so this screen stops reacting to these broadcasts
		 * once the call is dialed.
		 */
		private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {

			
			// An in-progress broadcast shows dialog 6, or defers it while paused. Success and
			// failure both cancel a deferred show and take the dialog down if it is showing.
			public void onReceive(Context ctx, Intent intent) {

				String action = intent.getAction();
				Logger.d(TAG, "---------mTransportTransitionReceiver:Action -----------"+ action);

				    if (action != null) {

					if (action.equals("transport_inprogress")) {

						CallActivity.this.showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					} else if (action.equals("transport_success")) {
						// Clearing the pending id first stops onResume's posted runnable from
						// showing a dialog for a transport change that has already ended.
						if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						{
							mActiveDlgId= -1;
						}
						// removeDialog is called only when the dialog was actually shown;
						// otherwise only the flag is cleared.
						if(isTransportInProgress)
						{
							removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
						}
						isTransportInProgress = false;

					} else if (action.equals("transport_failure")) {
						if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						{
							mActiveDlgId= -1;
						}
						if(isTransportInProgress)
						{
							removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
						}
						isTransportInProgress = false;

					}
				}
			}

		};
		
		
		 private boolean isFirstTime = true;
		    /**
		     * onPause of a finishing call screen broadcasts finish_call_screen app-wide, and this
		     * receiver makes every other registered call screen finish as well.
		     */
		    private BroadcastReceiver mFinishCallScrnReceiver = new BroadcastReceiver() {

				
				public void onReceive(Context context, Intent intent) {
					try
					{
							String action = intent.getAction();
							if (action != null && action.equals("finish_call_screen")) {
								Logger.d(TAG, "--- mFinishCallReadyScrnReceiver ----");
								// Posted with runOnUiThread so myFinish runs on the UI thread
								// whichever thread delivers the broadcast.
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
			
			
		    /* OTHER VARIABLES */
		    private boolean mUserHasEndTheCall = false;

		    /** The call the user last ended on a call screen; its late status changes are not for a newer screen. */
		    private static long sUserEndedCallId = -1;
		    
		    
		    /**
		     * Clears this activity's observers and finishes it when an outgoing PTT call
		     * is announced while this activity has no active call.
		     */
		    private BroadcastReceiver mOutGoingPttCallReceiver = new BroadcastReceiver() {

				
				// Performs the same teardown as onReceivePTTCall. It also unregisters the GSM
				// listener and sets it to null, so that onDestroy does not unregister it a second
				// time.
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
										// A screen without an active call may still show the
										// disconnect-reason dialog, so that dialog is removed
										// before the screen closes.
										removeDialog(ID_DLG_ALERT_DISCONNECT_REASON);
										
										// Tells onDestroy to skip its observer removal and stack
										// pop, because the following lines do both now.
										mIsUnregisteredObserversReqd = false;
										if (mContactsObserver != null) {
											UIController.getSingletonObject().unregisterObserver(mContactsObserver);
										}
										mContactsObserver = null;
										UIController.getSingletonObject().removeCallStatusObserver();
										ActivityStack.getSingletonInstance().pop(mCurrentActivity);
										mCurrentActivity=null;
					
										if (mGsmIncomingCallListener != null) {
											unregisterReceiver(mGsmIncomingCallListener);
											mGsmIncomingCallListener = null;
										}
										// The finish goes through mHandler, so it runs after this
										// onReceive has finished its own cleanup.
										if (mHandler != null) {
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
				/**
				 * Handles only ID_MESSAGE_FINISH_ACTIVITY; other codes are ignored. It is created
				 * during field initialisation, so it is bound to the thread that constructs the
				 * activity.
				 */
				private Handler mHandler = new Handler() {
			        /**
			         * Message ids are used to send messages.
			         */
			        @Override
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
				 * The message's what field is a dialog id. The dialog is built and shown directly
				 * rather than through showDialog, so the activity does not manage it and
				 * removeDialog does not close it. For an id that showProgressDialog does not
				 * build, show() fails on null, and the catch only logs the failure.
				 */
				public Handler mDialogHandler = new Handler() {

					
					public void handleMessage(Message msg) {
						try {
							
							Logger.d(TAG, " handleMessage; DLG_ID ="+ msg.what);
		
							mInCallDlg = showProgressDialog(msg.what);
							mInCallDlg.show();
						} catch (Exception e) {
							Logger.d(TAG, " Exception= "+ e.toString());
						}
		
					}
				};
				
				/**
				 * Registered only for the inter-op donor radio client type; onDestroy unregisters
				 * it under the same condition.
				 */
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
									// The toast only warns. The acquire still goes ahead, because
									// acquireFloor skips only when a cellular call is running and
									// the PTT call has also disconnected.
									if(DroidApiManager.getInstance().isDeviceOnCall())
									{
										DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
									}
									Logger.d(TAG, "---Trying to acquireFloor");
									
									acquireFloor();
									// Set at once because acquireFloor reports no result. This is
									// the toggle position for the next click, not a confirmed
									// floor state.
									mFloorAcquired = true;
								}else {
									
									try {
										Logger.d(TAG,"----- Sleeping for 500 milli seconds -----");
										// The receiver is registered without a handler, so this
										// pause blocks the main thread for 500 ms before the
										// release.
										java.lang.Thread.sleep(500);
									} catch (InterruptedException e) {										
										Logger.d(TAG, e);
									}

									// Before the call connects, the flag makes the ENUM_CONNECTED
									// handler release the floor again once the call is up, in case
									// this early release has no effect.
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
				/**
				 * Registered for both the incoming and the ended cellular-call actions, but only
				 * the incoming action is handled.
				 */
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
									// mFloorState is the last floor status from
									// onCallStatusChange, so the floor is released only when the
									// latest event granted it to this user.
									if (mFloorState == EnumFloorStatus.ENUM_FLOOR_GRANTED) {
										Logger.d(TAG, "--- Releasing Floor ----");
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
						
						// The button is disabled first so that a second tap cannot queue another
						// endCall while the first one runs.
						mEndCall.setEnabled(false);
						Logger.d( TAG,  "------ onClick: User Pressed End Call --------");
						runOnUiThread(new Runnable() {
                			public void run() {
                				Logger.d( TAG,  "------ onClick: endCall() Called --------");
                				endCall();
                			}});
						
						
						
					}
				};
				
				/**
				 * Self presence DND stops the alert with an error dialog for most client types.
				 * The donor radio type only shows a toast and still sends the alert. The progress
				 * dialog opens before the send thread starts.
				 */
				private View.OnClickListener mSendPersonalAlertButtonTouchListener = new View.OnClickListener() {
					
					public void onClick(View v) {
						Logger.d(TAG, "------ OnTouch: User Pressed IPA --------");
						IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
						if(pocEngineManager != null) {
							EnumPresence presence = pocEngineManager.getSelfPresence();
							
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
							
								// onClick already runs on the UI thread, so runOnUiThread shows
								// the dialog at once, before the send thread starts.
								runOnUiThread(new Runnable() {
		                			public void run() {
						 				   showDialog(ID_DLG_IPA_SENT_STATUS);
				                			}});
				
							    Thread ipaSendingThread  =  new Thread(){
							       public void run(){
							           
							    	   try {
												 EnumErrorType errType = EnumErrorType.ENUM_FAILURE;					
												 ICallsManager callListInterface = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
												 // errType stays ENUM_FAILURE when the calls
												 // interface or the address is missing, so those
												 // cases also end in the failure toast.
												 if(callListInterface != null && sipAddress != null) {
													     errType = callListInterface.sendInstantPersonalAlert(sipAddress);
													}
												  // Only a failure closes the progress dialog from
												  // this thread; a successful send leaves it open
												  // until ipaSentCallBack arrives.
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
				/**
				 * Only ipaSentCallBack has a body; the contact add, delete and rename callbacks
				 * are empty.
				 */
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
									// Both outcomes only close the progress dialog; the failure
									// toast comes from the sending thread instead.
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
				
				
				/**
				 * The new thread only posts back to the UI thread, so the cellular call is started
				 * on the UI thread; a null address is only logged.
				 */
				private View.OnClickListener mCallCellularButtonTouchListener = new View.OnClickListener() {
					
					public void onClick(View v) {
						Logger.d(TAG, "------ onClick: User Pressed Cellular Call --------");
						Thread callCellularThread = new Thread(){
							 public void run(){
						           try
						           {
                   						           
                      		                runOnUiThread(new Runnable() {
                               			public void run() {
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
				/**
				 * Each server is fetched as an app-wide singleton in onCreate when its support
				 * flag is on; onResume checks their state to report a lost Bluetooth link.
				 */
				private AccessoryBluetoothServer mAccessorybtHandler = null;
				/**
				 * Reused by both support paths. It is null on a device without Bluetooth, and
				 * onStart then reaches a NullPointerException that its catch logs.
				 */
				private BluetoothAdapter mBtAdapter = null;

				/**
				 * Matched in onActivityResult, which only logs whether Bluetooth was enabled.
				 */
				private static final int REQUEST_ENABLE_BT = 74648;
	
	/* BT metrico related variable */
	/* Floor state variable */
	/**
	 * Holds a floor status flag separate from mFloorAcquired and mFloorState.
	 * True while the floor is held. A grant sets it when a talk-permit request goes out, and a
	 * taken event sets it only with mIsMetricoSupportEnabled. Idle clears it, and it decides
	 * whether a burst end is sent.
	 */
	private boolean mFloorStatus = false;
        /**
         * onResume posts this object to a Handler, so its run() executes on the main thread and it
         * is not started as a separate thread here. The inner runOnUiThread therefore runs at
         * once.
         */
        Thread mDlgDisplayThread = new Thread() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// Shows the dialog that showUserDialog deferred while the screen
								// was paused, then clears the id so the next resume does not show
								// it again.
								if (mActiveDlgId != -1) {
									showDialog(mActiveDlgId);  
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
								// Key events are ignored during a cellular call, for the donor
								// radio client, when the key event extra is missing and for any
								// other key code. ACTION_DOWN then acquires the floor and
								// ACTION_UP releases it.
								if(!DroidApiManager.getInstance().isDeviceOnCall() && GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && keyEvent != null && keyEvent.getKeyCode() == IConstants.KEYCODE_PTT_HARD_KEY){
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

	/**
	 * Registered only when the MOS test-support flag is on. Each floor request or release is
	 * acknowledged as a success at once, because dialing and floor requests are asynchronous and
	 * report nothing back here.
	 */
	private final BroadcastReceiver mBtCmdReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			 
				try {
					String action = intent.getAction();
					if(action != null) {
						if(action.equals("poc.btevent.floor_requested")) {
							 // While the screen still waits to dial, the first key press places
							 // the call instead of asking for the floor.
							 if(dialCall)
							    	dialCall();
							    else
							    	acquireFloor();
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

	/**
	 * Every command first closes any open options menu. The PTT and call commands are handled only
	 * while IS_CALL_ACTIVITY_LAUNCHED is set, which myFinish clears before the receiver is
	 * unregistered.
	 */
	private final BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {			
			try {
				if(mMenu!=null)
					mMenu.close();
			} catch (Exception e1) {
				Logger.d(TAG,e1);
			}
			try {
			String action = intent.getAction();
			if( action!= null && GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
				if(action.equals("poc.event.ptt_key_down")) {
					// During a cellular call the key-down only shows a toast and returns without
					// sending any acknowledgement.
					if(DroidApiManager.getInstance().isDeviceOnCall())
		 			{
		 				DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
			 			return;
		 			}
					if(dialCall)
						{
						mIsFloorAcquiredUsingBtKey = true;
						dialCall();
						// Once the accessory key has dialed, transport broadcasts are no longer
						// handled by this screen, the same as after a soft-key dial.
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
					ITransportManager transMgr = (ITransportManager) AppInterfaceFactory.
							getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);					
					// transMgr is not checked for null; if it is missing, the exception ends this
					// command in the outer catch and no acknowledgement is sent.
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
					// With no cellular call, or with one running while this app is in the
					// foreground, the call is ended and a success acknowledgement sent. In the
					// background during a cellular call, the command is refused with a failure
					// acknowledgement.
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
					// The speaker commands change the audio route through DroidApiManager and are
					// always acknowledged as successful.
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
	/**
	 * Acts only while the screen is paused or the focus parity flag is set. Each hook broadcast
	 * toggles between acquiring and releasing the floor.
	 */
	private BroadcastReceiver mMeadiaButtonReceiver = new BroadcastReceiver() {

        
        @Override
        public void onReceive(Context context, Intent intent) {
        		
           Logger.d(TAG, "--isCallActivityPaused:::--+"+isCallActivityPaused+"::::----isonWindowFocusChanged-----------"+isonWindowFocusChanged);
               if (isCallActivityPaused || isonWindowFocusChanged)  {
            	   Logger.d(TAG,"---App is Background act on Media action, headSet Hook--");
             
                if (intent.getAction().equals("action.headset.hook.down")) {
                    
                    Logger.d(TAG,"-------------App IS in Backbround isAcquireFloor is start--"+isAcquireFloor+"--mFloorReqstByHeadSetHook---"+mFloorReqstByHeadSetHook);

                    // The headset hook toggles the floor: a second press releases it
                    if(mFloorReqstByHeadSetHook && isAcquireFloor)
                    {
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
	
	/**
	 * The id is stored before anything else. While the screen is paused nothing is posted, and the
	 * stored id waits for onResume to post mDlgDisplayThread.
	 */
	private void showUserDialog(int id)
	{
		try {
			
			mActiveDlgId = id;

			if (isCallActivityPaused == false){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
					try {
						// The id is checked again on the UI thread because a transport success or
						// failure may have cleared it after the post.
						if(mActiveDlgId != -1) {
							showDialog(mActiveDlgId);
							
							if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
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
	
	
	/**
	 * When the wired ear piece reports disconnected, a floor held through the hook is released.
	 * The hard-key and soft-key flags are cleared so that a key-up lost with the accessory does
	 * not block later floor requests.
	 */
	private final BroadcastReceiver mExternalWiredAccessaryStatusChangeListener = new BroadcastReceiver()
	{		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equalsIgnoreCase("accessary_state_action")){
				String state = intent.getExtras().getString(
						"accessary_state_key");
				// The state extra is compared with the enum's string form, ignoring case.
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
	
	/**
	 * Applies a changed stream type to the volume keys. The extra is read before the action is
	 * checked; when it is missing, the value is 0, which is AudioManager.STREAM_VOICE_CALL.
	 */
	private final BroadcastReceiver mCurrentStreamTypeReceiver = new BroadcastReceiver() {
		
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
							// The runnable reads the receiver's field when it runs, so if two
							// broadcasts arrive close together, both posted runs apply the later
							// value.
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
	/**
	 * Registered only for the donor radio client. PDR key events reuse the headset-hook flag as
	 * the owner of the floor.
	 */
	private BroadcastReceiver mPDREventReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
                try {
                        String action = intent.getAction();
                        Logger.i(TAG, "-------PDR call action :" + action);
                        if (action != null) {
                                if (action.equalsIgnoreCase("ACTION_PDR_KEY_DOWN")) {
                                        // A key-down is ignored while the hard key holds the
                                        // floor.
                                        if(!mFloorReqstByHardKey){
                                                onPttKeyDown();
                                                isAcquireFloor = true;
                                                mFloorReqstByHeadSetHook = true;
                                        }
                                }
                                if (action.equalsIgnoreCase("ACTION_PDR_KEY_UP")) {
                                        mFloorReqstByHeadSetHook = false;
                                        // A key-up always clears the hook flag, but releases the
                                        // floor only when neither the hard key nor the soft key
                                        // still holds it.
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
		// The first focus change after launch is skipped, so the parity counts only the changes
		// that follow it.
		if(isFirstTime==false) {
			Logger.d(TAG, "--------- Entry onWindowFocusChanged--------- isCallActivityPaused is--" + isCallActivityPaused);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// onCallStatusChange, onTalkerChanged and updateFloorStatus are synchronized on this
		// instance, so an engine callback that arrives during setup waits until this block has
		// finished.
		synchronized (this) {

			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = true;
			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = true;
			super.onCreate(savedInstanceState);
			// A random suffix from 0 to 199 tells concurrent call screens apart in the log.
			TAG = TAG + (new Random()).nextInt(200);
			Logger.d(TAG, "---- onCreate()-------");
			setContentView(R.layout.call_originator_screen_layout);
	
			mScreenHeader = (RelativeLayout) findViewById(R.id.call_orign_header);
	
			final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (am.isBluetoothScoOn()) {
				// 6: Bluetooth SCO stream
				setVolumeControlStream(6);
				Logger.d(TAG, "------Stream type set to 6 i.e. BT-----");
			} else if (DroidApiManager.getInstance().isVoiceStreamRequired()) {
				setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
				Logger.d(TAG, "------Stream type set to 0 i.e. Voice-----");
			} else {
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				Logger.d(TAG, "------Stream type set to 3 i.e. Music-----");
			}
	
			POCMisc.getInstance().setPwState(false);
	
			//Register broadcast Receiver
			if (mCurrentStreamTypeReceiver != null){
				AppReceivers.register(this, mCurrentStreamTypeReceiver, new IntentFilter(
						"com.quanevia.ptt.action.current.stream.type.changed"));
			}
	
			// For the model matched by the model-string check, the screen is also kept on, and a
			// dim wake lock is prepared for onPause. Reference counting is off, so one release
			// undoes any number of acquires.
			if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
				mWakeLock.setReferenceCounted(false);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			}
	
			ActivityStack.getSingletonInstance().push(this);	

			mCurrentActivity = this;
			// Only the value 1 turns the MOS test-support path on; every other value leaves it
			// off.
			if (GlobalSettingsAgent.getSingletonObject().IsMetricoTestSupportEnabled() == 1) {
				mIsMetricoSupportEnabled = true;
				Logger.d(TAG, "-----------MOS enabled");
			} else {
				mIsMetricoSupportEnabled = false;
				Logger.d(TAG, "-----------MOS disabled");
			}

			if (mExternalWiredAccessaryStatusChangeListener != null) {
				IntentFilter ire = new IntentFilter(
						"accessary_state_action");
				AppReceivers.register(this, mExternalWiredAccessaryStatusChangeListener, ire);
				Logger.d(TAG, "------- Broadcast Receiver for "
						+ "mEarPieceStatusChangeListener is registered.");
			}
			
			// Registered so that ipaSentCallBack can close the alert progress dialog.
			UIController.getSingletonObject().registerObserver(mContactsObserver);

			mCallerName = (TextView) findViewById(R.id.ptt_caller_name);
			mSupervisorTitle = (ImageView) findViewById(R.id.supervisor_status);
			mSupervisorSelf = (ImageView) findViewById(R.id.supervisor_status_self);
			mSupervisorOther = (ImageView) findViewById(R.id.supervisor_status_other);

			mTimeStamp = (TextView) findViewById(R.id.ptt_call_timestamp);
			mChronometer = (Chronometer) findViewById(R.id.chronometer);
			mPttCallState = (TextView) findViewById(R.id.ptt_call_state);
			mYou = (TextView) findViewById(R.id.ptt_speaker_self);
			mOtherSpeaker = (TextView) findViewById(R.id.ptt_speaker_other);
			mPttSpeakerStateNotif = (TextView) findViewById(R.id.ptt_speaker_status);
			mIncomingBubble = findViewById(R.id.ptt_speaker_notif_left);
			mOutgoingBubble = findViewById(R.id.ptt_speaker_notif_right);
			mEndCallView = findViewById(R.id.call_controler);
			mFooterView = findViewById(R.id.call_screen_footer);

			mPttSoftButton = (ImageButton) findViewById(R.id.ptt_speaker_soft_button);
			mEndCall = (Button) findViewById(R.id.ptt_call_pickordrop_button);
			mSendPersonalAlertButton = (Button) findViewById(R.id.ptt_call_alert_button);
			mCallCellularButton = (Button) findViewById(R.id.ptt_call_cellular_button);
			
			mDisplay = ((WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			mMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
			
			float sizeOfText = mCallerName.getTextSize();
			// Screen width in dp minus 95, the width left for the caller name. Example: 720 px at
			// density 2.0 gives 360 − 95 = 265.
			float screenWidth = (mDisplay.getWidth() / mMetrics.density) - 95.0F;

			if (mMeadiaButtonReceiver != null) {
				IntentFilter intentFilter = new IntentFilter();
				/*
				 * For catching Headset Hook button Event.
				 */
				intentFilter
				.addAction("action.headset.hook.down");
				AppReceivers.register(this, mMeadiaButtonReceiver, intentFilter);
			}

			if (mOutGoingPttCallReceiver != null) {
				final IntentFilter filter = new IntentFilter();
				filter.addAction("kn.fenmezo.action.outgoing.ptt.call");
				AppReceivers.register(this, mOutGoingPttCallReceiver, filter);
			}

			if (mGsmIncomingCallListener != null) {
				IntentFilter incomingCallIntentFilter = new IntentFilter();
				incomingCallIntentFilter
				.addAction("app.incoming.gsm.call");
				incomingCallIntentFilter
				.addAction("app.gsm.call.end");

				AppReceivers.register(this, mGsmIncomingCallListener,
						incomingCallIntentFilter);
			}

			if (mFinishCallScrnReceiver != null) {
				IntentFilter mFinishCallReadyActivity = new IntentFilter();
				mFinishCallReadyActivity
				.addAction("finish_call_screen");
				AppReceivers.register(this, mFinishCallScrnReceiver,
						mFinishCallReadyActivity);
			}

			// This receiver is registered with registerReceiver directly rather than through
			// AppReceivers.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO &&
					mHeadsetCommandReceiver != null) {
				IntentFilter headsetCommandFilter = new IntentFilter(
						"com.quanevia.ptt.ACTION_CHANGE_PDR_FLOOR");
				registerReceiver(mHeadsetCommandReceiver, headsetCommandFilter);
			}

			// The donor radio client gets no soft PTT button; its floor control comes from PDR
			// events and headset commands.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				mPttSoftButton.setOnTouchListener(this);
			} else {
				mPttSoftButton.setEnabled(false);
			}
			mEndCall.setOnClickListener(mEndCallButtonTouchListener);
			mSendPersonalAlertButton
			.setOnClickListener(mSendPersonalAlertButtonTouchListener);
			mCallCellularButton
			.setOnClickListener(mCallCellularButtonTouchListener);

			// Acknowledgements from this path reach the device only through the static
			// mBtCmdAckObserver, which is registered from outside this class.
			if (mIsMetricoSupportEnabled) {

				try {
					mBtHandler = POCBluetoothServer
							.getSingletonInstance(getApplicationContext());
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG, "Got BluetoothAdapter instance " + mBtAdapter);
					if (mBtAdapter == null) {
						DialogController.getSingletonObject().displayToast(
								"Device does not support Bluetooth!");
						Logger.e(TAG, "Device does not support Bluetooth!");
					}

					if (mBtCmdReceiver != null) {
						IntentFilter btCmdFilter = new IntentFilter();
						btCmdFilter.addAction("poc.btevent.floor_requested");
						btCmdFilter.addAction("poc.btevent.floor_release");
						btCmdFilter.addAction("poc.btevent.end_call");
						AppReceivers.register(this, mBtCmdReceiver, btCmdFilter);
						Logger.d(TAG,
								"Broadcast Receiver for incoming BT command is registered.");
					}
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			}

			if (GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1) {
				mIsFenmezoAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------Fenmezo Accessory Support enabled");
			} else {
				mIsFenmezoAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------Fenmezo Accessory Support disabled");
			}

			if (mIsFenmezoAccessorySupportEnabled) {

				try {
					mAccessorybtHandler = AccessoryBluetoothServer
							.getSingletonInstance(getApplicationContext());
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG, "Got BluetoothAdapter instance " + mBtAdapter);
					if (mBtAdapter == null) {
						Logger.e(TAG, "Device does not support Bluetooth!");
					}

					if (mFenmezoAccessoryCmdReceiver != null) {
						IntentFilter accessoryCmdFilter = new IntentFilter();
						accessoryCmdFilter.addAction("poc.event.ptt_key_down");
						accessoryCmdFilter.addAction("poc.event.ptt_key_up");
						accessoryCmdFilter.addAction("poc.event.ptt_end_call");
						accessoryCmdFilter.addAction("poc.event.speaker_on");
						accessoryCmdFilter.addAction("poc.event.speaker_off");
						AppReceivers.register(this, mFenmezoAccessoryCmdReceiver, accessoryCmdFilter);
						Logger.d(TAG, "Broadcast Receiver for incoming BT command is registered.");
					}
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			}

			if (GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() == 1) {
				mIsFenmezoWiredAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
			} else {
				mIsFenmezoWiredAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
			}

			// With no extras, none of the call setup below runs, and the screen keeps its default
			// texts and an invalid call type.
			Bundle incommingCallbundle = getIntent().getExtras();
			if (incommingCallbundle != null) {

				mCallFromHistory = incommingCallbundle.getBoolean(
						"call.from.history", false);

				sipAddress = incommingCallbundle.getString("SIP_ADDRESS");

				mCallLaunchFromAccessoryType = incommingCallbundle.getInt(
						"call_launched_using_accessory", IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);

				boolean outGoingCall = incommingCallbundle.getBoolean(
						"OUTGOING_CALL", false);

				mIsOutgoingCall = outGoingCall;

				try {

					String callTypeStr = incommingCallbundle.getString("CALL_TYPE");

					if (callTypeStr != null) {
						mCallType = EnumCallType.valueOf(callTypeStr);
					}

				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				if (outGoingCall) {
					String contactName;
					// ENUM_CONNECTED sends the talk-permit request for outgoing calls, so this
					// static flag keeps the first floor grant from sending a second one.
					mIsTALK_PERMIT_sending_first_time = true;

					if (mIsMetricoSupportEnabled) {
						mFloorStatus = false;
						Logger.d(TAG,
								" ----onCreate()---- Outgoing call---- mFloorStatus changed to: " + mFloorStatus);
						if (mBtCmdAckObserver != null) {
							Logger.d(TAG, "--- Bt server sending keep alive messages: -----");
							// Records the screen traversals, waits the server's mDelay in
							// milliseconds and then acknowledges the call type; types other than
							// group and private send no acknowledgement.
							new Thread() {
								@Override
								public void run() {
									IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
											.getSingletonFactory()
											.getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
									if (pocEngineMgr != null) {
										pocEngineMgr
										.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
										pocEngineMgr
										.recordActivityTraversal(EnumTraversal.ENUM_TAB_TRAVERSAL);
									}

									Logger.d(TAG, "Adding PW delay of"
											+ mBtHandler.mDelay
											+ " msec before sending Source Acknowledgement ");

									try {
										Thread.sleep(mBtHandler.mDelay);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL)
										mBtCmdAckObserver.onSendAck(
												EnumBtEventAck.ENUM_GROUP_CALL_ACK,
												EnumBtEventAckStatus.ENUM_BTEVENT_SUCCESS);
									else if (mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL)
										mBtCmdAckObserver
										.onSendAck(
												EnumBtEventAck.ENUM_PRIVATE_CALL_ACK,
												EnumBtEventAckStatus.ENUM_BTEVENT_SUCCESS);
								}
							}.start();

						} else {
							Logger.d(TAG, "onCtreate() :BT command observer not registered or may be null");
						}
					}

					// Each participant name is first cut to fit one line by getAdhocNames.
					// commaEllipsize then drops whole names that do not fit screenWidth and ends
					// the list with a count such as (+2).
					if (mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
						// update for adhoc name
						try {
							Intent intent1 = getIntent();
							String[] participants = intent1
									.getStringArrayExtra("ADHOC_CALL_PARTICIPANTS");
							String adhocNames = getAdhocNames(participants, sizeOfText, screenWidth);
							Logger.d(TAG, "caller name : " + adhocNames);
							adhocNames = TextUtils.commaEllipsize(adhocNames,
									mTextPaint, screenWidth,
									"(+1)",
									"(+%d)")
									.toString();
							mCallerName.setText(adhocNames);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						contactName = incommingCallbundle.getString("CALLEE");
						screenWidth = screenWidth + 95.0F;
						// Resize call name TextView
						resizeTextView();
						if (contactName != null) {
							mCallerName.setText(contactName);
						}

					}
					// From here every PTT input dials the call first instead of requesting the
					// floor.
					dialCall = true;

					mPttSpeakerStateNotif.setVisibility(View.VISIBLE);
					// Set default text.
					mPttSpeakerStateNotif
					.setText(R.string.str_ptt_call_ready);

					if (mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {// Adhoc
						mPttCallState
						.setText(R.string.str_ptt_call_readytostart_adhoa_group_call);
					} else if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {// Group
						ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						// The group is looked up by the address, and its privilege decides the
						// header badge; when the lookup finds nothing, the badge is left
						// unchanged.
						IPocGroup group = cacheManager.getGroup(sipAddress);
						if(group != null)
						{
							Logger.d(TAG,"----onCreate----CallType : "+ mCallType+"Group Privilege Type : " +group.getPrivilegeType());
							if(group.getPrivilegeType()== EnumPrivilegeType.ENUM_PRIVILEGE_INTER_OP)
							{
								mSupervisorTitle.setVisibility(View.VISIBLE);
								mSupervisorTitle.setImageResource(R.drawable.pdr_icon);
							}
							else if(group.getPrivilegeType()== EnumPrivilegeType.ENUM_PRIVILEGE_SUPERVISOR)
							{
								mSupervisorTitle.setVisibility(View.VISIBLE);
								mSupervisorTitle.setImageResource(R.drawable.supervisor);

							}else {
								mSupervisorTitle.setVisibility(View.GONE);
							}
						}
						mPttCallState
						.setText(R.string.str_ptt_call_readytostart_group_call);

					} else if (mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {// Private
						if (mFooterView != null) {
							mFooterView.setVisibility(View.VISIBLE);
						}
						mSendPersonalAlertButton.setVisibility(View.VISIBLE);
						mCallCellularButton.setVisibility(View.VISIBLE);
						ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						IPoCContact contact = cacheManager.getContact(sipAddress);
						if(contact != null)
						{
							Logger.d(TAG,"----onCreate----CallType : "+ mCallType+"Contacts Privilege Type : " +contact.getMemberPrivilegeType());
							if(contact.getMemberPrivilegeType()== EnumPrivilegeType.ENUM_PRIVILEGE_INTER_OP)
							{
								mSupervisorTitle.setVisibility(View.VISIBLE);
								mSupervisorTitle.setImageResource(R.drawable.pdr_icon);
							}
							else if(contact.getMemberPrivilegeType()== EnumPrivilegeType.ENUM_PRIVILEGE_SUPERVISOR)
							{
								mSupervisorTitle.setVisibility(View.VISIBLE);
								mSupervisorTitle.setImageResource(R.drawable.supervisor);

							}else {
								mSupervisorTitle.setVisibility(View.GONE);
							}
						}
						mPttCallState
						.setText(R.string.str_ptt_call_readytostart_private_call);
					} else {
						mPttCallState
						.setText(R.string.str_ptt_call_unknown_calltype);
					}

					bitmap = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ptt_btn_image_push_to_talk);
					if (bitmap != null) {
						mPttSoftButton.setImageBitmap(bitmap);
					}
					// Registered only on this outgoing path, which is why onDestroy checks
					// mIsOutgoingCall before unregistering it.
					if (mTransportTransitionReceiver != null) {
						final IntentFilter filter = new IntentFilter();
						filter.addAction("transport_inprogress");
						filter.addAction("transport_success");
						filter.addAction("transport_failure");
						AppReceivers.register(this, mTransportTransitionReceiver, filter);
					}
				}// out going ends here

				// Read independently of OUTGOING_CALL, so an intent that sets neither flag skips
				// both setups and only starts the wake-up task below.
				boolean incomingCall = incommingCallbundle.getBoolean("INCOMING_CALL", false);

				String groupId = incommingCallbundle.getString("incoming.group.id");
				
				if (incomingCall) {
					
					// An incoming call clears the first-time flag, so its first floor grant sends
					// the talk-permit notification. The MOS floor status starts as held because
					// someone else is talking when the call arrives.
					mIsTALK_PERMIT_sending_first_time = false;
					if (mIsMetricoSupportEnabled) {
						Logger.d(TAG,
								" ----onCreate()---- Incoming call---- mFloorStatus: " + mFloorStatus);
						mFloorStatus = true;
						Logger.d(TAG,
								" ----onCreate()---- Incoming call---- mFloorStatus changed to: " + mFloorStatus);
					}
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CALLS_INTERFACE);

					// ENUM_CONNECTED sends talk-permit requests only when the manager reports an
					// outgoing call, so this is cleared for incoming calls.
					callsMgr.setOutgoingCall(false);
					Logger.d(TAG, "---- Setting mIsCallActive to True -------");
					GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = true;
					try {
						// The status bar is collapsed by reflection; any failure is caught and
						// printed, and the screen carries on.
						Object service = getSystemService("statusbar");
						Class<?> statusBarManager = Class
								.forName("android.app.StatusBarManager");
						Method expand = statusBarManager.getMethod("collapse");
						expand.invoke(service);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Logger.d(TAG, "---- setActiveCall():True -------");
					POCMisc.getInstance().setActiveCall(true);
					
					PoCAlertQueue.getSingletonObject().refreshIpaNotification();

					EnumFloorStatus floorStatus = POCMisc.getInstance()
							.getFloorStatus();
					// A pending immediate-finish status closes the screen at once. An idle floor
					// shows the push-to-talk image, and any other status shows the please-wait
					// image. In every case the shared status is then set to taken.
					if (floorStatus == EnumFloorStatus.ENUM_IMMEDIATE_FINISH) {
						POCMisc.getInstance().setFloorStatus(
								EnumFloorStatus.ENUM_FLOOR_TAKEN);
						myFinish();
					} else if (floorStatus == EnumFloorStatus.ENUM_FLOOR_IDLE) {
						bitmap = null;
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.ptt_btn_image_push_to_talk);
						if (bitmap != null) {
							mPttSoftButton.setImageBitmap(bitmap);
						}
					} else {
						bitmap = null;
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										R.drawable.ptt_btn_image_please_wait_normal);
						if (bitmap != null) {
							mPttSoftButton.setImageBitmap(bitmap);
						}
					}
					POCMisc.getInstance().setFloorStatus(
							EnumFloorStatus.ENUM_FLOOR_TAKEN);

					String grpName = null;
					String contactName = null;

					if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {//Group

						ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						IPocGroup group = cacheManager.getGroup(groupId);
						if(group != null)
						{
							if(group.getPrivilegeType()== EnumPrivilegeType.ENUM_PRIVILEGE_INTER_OP)
							{
								mSupervisorTitle.setVisibility(View.VISIBLE);
								mSupervisorTitle.setImageResource(R.drawable.pdr_icon);
							}
							else if(group.getPrivilegeType()== EnumPrivilegeType.ENUM_PRIVILEGE_SUPERVISOR)
							{
								mSupervisorTitle.setVisibility(View.VISIBLE);
								mSupervisorTitle.setImageResource(R.drawable.supervisor);
	
							}else {
								mSupervisorTitle.setVisibility(View.GONE);
							}
						}
						contactName = incommingCallbundle
								.getString("ORIGINATOR_NAME");
						if (contactName == null) {
							Logger.d(TAG, "------- Grp Call: Originator = null -------");
							contactName = "";
						}
						grpName = incommingCallbundle
								.getString("CALLER_NAME");
						if (grpName == null) {
							grpName = "";
						}
						Logger.d(TAG, "---- Grp Call; Originator Name: "
								+ contactName + " , Group Name = " + grpName);

					} else {
						Logger.d(TAG, "--- Call Type is Not Grp Call -----");
						contactName = incommingCallbundle
								.getString("CALLER_NAME");
					}
					
					mPttSpeakerStateNotif.setVisibility(View.GONE);
					mIncomingBubble.setVisibility(View.VISIBLE);

					try {
						if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
							// Resize call name TextView
							resizeTextView();
							if (grpName != null) {
								mCallerName.setText(grpName);
							}
							if (contactName != null) {
								mOtherSpeaker.setText(contactName);
							}
						} else {
							// Resize call name TextView
							resizeTextView();
							if (contactName != null) {
								mCallerName.setText(contactName);
								mOtherSpeaker.setText(contactName);
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

					// The incoming call id comes from the extras; when it is missing, the id stays
					// -1, so onReceivePTTCall and the outgoing-call receiver treat this screen as
					// having no call.
					activeCallId = incommingCallbundle.getLong(
							"INCOMING_CALL_ID", -1);

					if (mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
						mPttCallState.setText(R.string.str_adhoc_grp_call_progress);
					} else if (mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
						mPttCallState.setText(R.string.str_prv_call_progress);
					} else if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
						mPttCallState.setText(R.string.str_grp_call_progress);
					} else {
						mPttCallState.setText(R.string.str_ptt_call_in_progress);
					}

					if (mFooterView != null) {
						mFooterView.setVisibility(View.GONE);
					}
					
					mSendPersonalAlertButton.setVisibility(View.GONE);
					mCallCellularButton.setVisibility(View.GONE);

					if (mEndCallView != null) {
						mEndCallView.setVisibility(View.VISIBLE);
					}

					mEndCall.setVisibility(View.VISIBLE);
					
					// Posted even though onCreate runs on the UI thread, so the clock starts after
					// onCreate returns.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mTimeStamp.setText(DateUtil
									.getClockTime(System.currentTimeMillis()));
							mChronometer.setVisibility(View.VISIBLE);
							mChronometer.setBase(SystemClock.elapsedRealtime());
							mChronometer.start();

						}

					});

					// A one-second vibration marks an incoming call when the in-call tone setting
					// asks for it.
					if (GlobalSettingsAgent.getSingletonObject().shouldInCallToneVibrate()) {
						DroidApiManager.getInstance().vibrateDevice(1000);
					}
				}// call receiver end
				// Every launch that is not incoming, including one with neither flag, starts the
				// callable-screen wake-up task.
				if (!incomingCall) {
	
					try {
						new WakeUpAsyncTask()
						.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
					} catch (Exception e) {
						Logger.d(TAG, e);
					}
				}
			}// Intent value check

			setHeaderBackground();

			POCMisc.getInstance().setCallStatusObserverRqrd(true);
			// The observer is registered last, after all views and state are set up.
			UIController.getSingletonObject().setCallStatusObserver(this);

			Logger.d(TAG, "------ End of onCreate -------");
			
		}// synchronized end
		
		Logger.d(TAG, "----------Accessory used to launch Call Activity: "
				+ mCallLaunchFromAccessoryType + "----------");

		//Floor request is triggered as soon as it is launched from accessory
		if ((GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
				|| mCallLaunchFromAccessoryType == IConstants.ACCESSORY_TYPE_BT_COVER
				|| mCallLaunchFromAccessoryType == IConstants.ACCESSORY_TYPE_HEADSET)
				&& mIsOutgoingCall){

			Logger.d(TAG, "---------oncreate():Dialing PTT call-------");

			if (mCallLaunchFromAccessoryType == IConstants.ACCESSORY_TYPE_BT_COVER) {
				mIsFloorAcquiredUsingBtKey = true;
			}

			dialCall();

			try {
				if (mTransportTransitionReceiver != null) {
					unregisterReceiver(mTransportTransitionReceiver);
					mTransportTransitionReceiver = null;
				}
			} catch (Exception e) {
				mTransportTransitionReceiver = null;
				Logger.d(TAG, "---may b already unregistered receiver"
						+ e.toString());
			}

			// Marking the hook as owner makes the next hook press or PDR key-up release the floor
			// instead of requesting it again.
			if(mCallLaunchFromAccessoryType == IConstants.ACCESSORY_TYPE_HEADSET) {
				mFloorReqstByHeadSetHook =  true;
			}

			isAcquireFloor = true;
			mFloorAcquired = true;	
		}
		
		if(GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()){
			mCallCellularButton.setVisibility(View.GONE);
		}
		
		// Non-touch devices never show the end-call controls; they end calls through the end-call
		// or delete key instead.
		if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
			mEndCallView.setVisibility(View.GONE);
		}
		
		if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
			IntentFilter pdrIntentFilter = new IntentFilter();
			pdrIntentFilter
			.addAction("ACTION_PDR_KEY_DOWN");
			pdrIntentFilter
			.addAction("ACTION_PDR_KEY_UP");
			
			AppReceivers.register(this, mPDREventReceiver,pdrIntentFilter);
		}
	}
    

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG,"------ onNewIntent -------");
    }
    
    /**
     * Posts to the UI thread, which then passes the dialog id to mDialogHandler as the message
     * code; any exception is swallowed.
     */
    private void DisplayInCallDialog(final int dlgID) {
      
        
        try
        {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if( mDialogHandler != null )
                        mDialogHandler.sendEmptyMessage(dlgID);
                }
            });
        }catch(Exception e)
        {
            
        }
        
        
        
    }
    
    /*
     * Dialog ids: 1 = IPA sending progress, 2 = DND alert failure, 3 = call disconnected,
     * 4 and 6 = transport sync progress, 5 = participant transport sync progress.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        
        // The activity keeps each dialog it creates under its id until removeDialog, so this runs
        // once per id until the dialog is removed, and later showDialog calls reuse the same
        // dialog.
        Logger.d(TAG, "----- onCreateDialog() ----- " + id);
        
        Dialog pDialog = null;
        switch (id) {
        case ID_DLG_IPA_SENT_STATUS:
            pDialog = null;
            try
            {
                 pDialog = showProgressDialog(id);
            }catch(Exception e)
            {
                
            }
            
            break;
        case ID_DLG_ALERT_SELF_PRESENCE_DND:
            pDialog = null;
            try
            {
                pDialog = showCustomOptionDialog(id);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            break;
        case ID_DLG_ALERT_DISCONNECT_REASON:
            
            pDialog = null;
            
            try
            {
                pDialog = showCustomOptionDialog(id);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            
            break;
            
        case ID_DLG_INCALL_USER_TRANSPORT_IN_PROGRESS:
            
        case ID_DLG_TRANSPORT_IN_PROGRESS:
            
            pDialog = null;
            
            try
            {
                // Ids 4 and 6 both build the dialog with id 4, so both show the user's own
                // transport-sync text.
                pDialog = showProgressDialog(ID_DLG_INCALL_USER_TRANSPORT_IN_PROGRESS);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            
            break;

        case ID_DLG_INCALL_PARTICIPANT_TRANSPORT_IN_PROGRESS:
            {
                
                pDialog = null;
                
                try
                {
                    pDialog = showProgressDialog(ID_DLG_INCALL_PARTICIPANT_TRANSPORT_IN_PROGRESS);
                    
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                
            }
            break;
        default:
            pDialog = null;
            break;
        }

        return pDialog;
    }
    
    
    
    /**
     * Builds one of two confirm dialogs: the disconnect-reason dialog finishes the screen from
     * every button, while the DND dialog only removes itself. Each one plays the error tone when
     * it is built. Any other id returns null.
     */
    private Dialog showCustomOptionDialog(final int _id) {
        
        try
        {
            Logger.d(TAG, "----- In showCustomOptionDialog() --- showing dialog ----- " + _id);
            CustomDialog dlg = new CustomDialog(this);
            
            
            
            dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
            {
                @Override
                public void onKey(final int keyCode, final int keyAction, final int keyRepeatCount)
                {
                }
            });

            String title;
            String dlgMsg;
            
            switch (_id) {
                case ID_DLG_ALERT_DISCONNECT_REASON:
                    DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    
                    
                    title = getString(R.string.str_information);
                    // The text is fixed when the dialog is built, so a reason set later does not
                    // show until the dialog is removed and built again.
                    dlgMsg = mDisconnectReasonString;
                    
                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

                    dlg.setOptionButton(getString(R.string.str_ok), null,
                            new CustomDialog.OptionButtonOnClickListner()
                            {
                                @Override
                                public void onClickOptionButton( final CustomDialog dialog, final Object object ) {
                                   
                                    myFinish();
                                }
                            } 
                        );
                    
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                    {
                        
                        @Override
                        public void onClickDismissButton( final CustomDialog dialog, final Object object) {
                          
                            myFinish();
                        }
                    }, null);
                    
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
                    {
                        
                        @SuppressWarnings("incomplete-switch")
                        @Override
                        public void onKey(final int keyCode, final int KeyAction, final int keyRepeatCount)
                        {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    myFinish();
                                break;
                            }                
                        }
                    });
                    return (dlg);
                    
                case ID_DLG_ALERT_SELF_PRESENCE_DND:
                    
                    
                    DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    
                    
                    title = getString(R.string.str_error);
                    dlgMsg = getString(R.string.str_send_alert_from_DND_user);
                    
                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

                    dlg.setOptionButton(getString(R.string.str_ok), null,
                            new CustomDialog.OptionButtonOnClickListner()
                            {
                                @Override
                                public void onClickOptionButton( final CustomDialog dialog, final Object object ) {
                                   
                                    removeDialog(_id);
                                }
                            } 
                        );
                    
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                    {
                        
                        @Override
                        public void onClickDismissButton( final CustomDialog dialog, final Object object) {
                          
                            removeDialog(_id);
                        }
                    }, null);
                    
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
                    {
                        
                        @SuppressWarnings("incomplete-switch")
                        @Override
                        public void onKey(final int keyCode, final int KeyAction, final int keyRepeatCount)
                        {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    
                                    removeDialog(_id);
                                
                                break;
                            }                
                        }
                    });
                    
                    
                    return (dlg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Builds a non-cancelable progress dialog for the alert send or a transport sync. The sync
     * message is picked by id: 4 gives the user text, 5 the participant text. Any other id returns
     * null.
     */
    private Dialog showProgressDialog(int _id) {
       
        try
        {
            CustomDialog cDlg = new CustomDialog(this);
            
            cDlg.setCancelable(false);
            
            cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
            {
                @Override
                public void onKey(final int keyCode, final int keyAction, final int keyRepeatCount)
                {
                }
            });
            
            
            String message;
        
            String title;
            
            switch (_id) {
                case ID_DLG_IPA_SENT_STATUS:
                    message = getString(R.string.str_ipa_sending);
        
                    title = getString(R.string.str_notification_ipa_title);
                    
                    cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
                    return (cDlg);
        
                case ID_DLG_INCALL_USER_TRANSPORT_IN_PROGRESS:
                case ID_DLG_INCALL_PARTICIPANT_TRANSPORT_IN_PROGRESS:
                    Logger.d(TAG, "-----------showProgressDialog---- " + _id);
                    if( _id == 4 || _id == 6 )
                        message = getString(R.string.str_transport_sync_progress);
                    else
                        message = getString(R.string.str_transport_sync_progress_participant);
        
                    cDlg.setCancelable(false);
                    
                    cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null );
                    
                    return (cDlg);
            }
        }
        catch( Exception e )
        {
            String msg = e.getMessage().toString();
            Logger.d(TAG, "-----------showProgressDialog---- " + "Exception" + msg);
        }
        
        return (null);
            
        
    }
    
    @Override
    protected void onPause() {
      
        super.onPause();
       
       
        // For the model matched by the model-string check, a pause that is not a finish takes the
        // wake lock and registers the hard-key receiver once, so the PTT key keeps working while
        // another screen is on top.
        if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")
                && !isFinishing()) {
            Logger.d(TAG, "--------------wake lock is acquired in onPause-----------");
            mWakeLock.acquire();
            if (!mIsPTTHardKeyReceiverRegistered) {
                IntentFilter pttHardkeyIntent = new IntentFilter("android.intent.action.PTT_BUTTON");
                registerReceiver(mPttHardKeyIntentReceiver, pttHardkeyIntent);
                mIsPTTHardKeyReceiverRegistered = true;
            }
        }

        try
        {
            // A granted floor is released on pause unless the headset hook holds it or the
            // accessory key is still pressed.
            if (mFloorState == EnumFloorStatus.ENUM_FLOOR_GRANTED)
            {
                Logger.d(TAG, "----------onPause(): mFloorState: " + mFloorState + "----Releasing floor------");
                if (!mFloorReqstByHeadSetHook) {
                    if (GlobalSettingsAgent.getSingletonObject().isBtAccessoryKeyReleased()) {
                        releaseFloor();
                    }
                }
            }
            isCallActivityPaused = true;
            
            // A finishing screen takes down its transport dialog and broadcasts
            // finish_call_screen, so other call screens registered for it finish as well.
            if(isFinishing())
            {
                Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);
                if( isTransportInProgress )
                {
                    removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
                    Logger.d(TAG, "-----onPause(): Removed Dailog --------6");
                    isTransportInProgress = false;
                }
                
                Intent finishCallScreen = new Intent();
                finishCallScreen.setAction("finish_call_screen");
                getApplicationContext().sendBroadcast(finishCallScreen);
            }
        }
        catch(Exception e)
        {
            Logger.d(TAG,e);
        }
        
        // On non-touch devices with speed-dial support, the speed-dial key flags are reset unless
        // the screen is closing because of the speed-dial broadcast; in that case only the
        // broadcast flag is cleared.
        if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED && !GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST) {
                GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = false;
                
            }
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED && !GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST) {
                GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = false;
                
                Logger.d(TAG, "onPause() isLongPressKeyConsumed reset :: "+GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED);
            }
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST) {
                GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST = false;
                
            }
            
            
        }
    }
    
    
    
    
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      
        boolean status = false;
        // The menu is rebuilt on every open. With no active call, false is returned, so no menu is
        // shown.
        menu.clear();
        
        if (POCMisc.getInstance().getActiveCall()) {
            menu
                    .add(Menu.NONE, R.id.item_id_call, Menu.NONE,
                            R.string.str_end_call)
                    .setIcon(R.drawable.menu_end_call);
            AudioManager audioManager = (AudioManager) CallActivity.this
                    .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // The speaker toggle is offered unless an A2DP device is connected while Bluetooth is
            // enabled; its label follows the current speakerphone state.
            if(!DroidApiManager.getInstance().isBluetoothA2DpConnected() || !GlobalSettingsAgent.getSingletonObject().isBTEnabled())
            { 
                Logger.i(TAG,"-------- Bluetooth A2DP cond : "
                        + !DroidApiManager.getInstance().isBluetoothA2DpConnected());
                if (audioManager.isSpeakerphoneOn()) {
                    menu.add(Menu.NONE, MENU_ID_SPEAKER_OFF, Menu.NONE,
                            R.string.str_speaker_off).setIcon(
                            R.drawable.menu_speaker_off);
                } else {
                    menu.add(Menu.NONE, MENU_ID_SPEAKER_ON, Menu.NONE,
                            R.string.str_speaker_on).setIcon(
                            R.drawable.menu_speaker_on);
                }
            }
            if (mIsFenmezoAccessorySupportEnabled) {
                if (audioManager.isBluetoothScoOn()) {
                    menu.add(Menu.NONE, MENU_ID_BT_HEADSET_OFF, Menu.NONE,
                            R.string.str_menu_headset_off).setIcon(
                            R.drawable.bluetooth_ad2p_off);
                } else {
                    menu.add(Menu.NONE, MENU_ID_BT_HEADSET_ON, Menu.NONE,
                            R.string.str_menu_headset_on).setIcon(
                            R.drawable.bluetooth_ad2p_on);
                }
            }
            
            // Headset items are removed when no Bluetooth headset is connected or Bluetooth is
            // disabled, even if the accessory path added them.
            if (DroidApiManager.getInstance().getBluetoothHeadsetState()
                    .equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED) || !GlobalSettingsAgent.getSingletonObject().isBTEnabled()) {
                menu.removeItem(MENU_ID_BT_HEADSET_ON);
                menu.removeItem(MENU_ID_BT_HEADSET_OFF);
            }
            
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
                menu.removeItem(R.id.item_id_call);
                }
            
            status = true;
            mMenu = menu;
        }
       
        return status;
    }
    
    
    /**
     * Picks the header colour from the cached group for group calls, or from the contact for
     * private calls and alerts. It falls back to the default background when no colour is found,
     * the feature is off, or the colour has no drawable.
     */
    private void setHeaderBackground() {

        
        EnumColor enumColor = null;
        ICacheManager mCacheManager = (ICacheManager) AppInterfaceFactory
                .getSingletonFactory().getInterfaceObject(
                        EnumAppInterface.ENUM_CACHE_INTERFACE);
        if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
            IPocGroup group = mCacheManager.getGroup(sipAddress);
            if (null != group) {
                enumColor = group.getColor();
            }
        } else if (mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT || mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
            IPoCContact contact = mCacheManager.getContact(sipAddress);
            if (null != contact) {
                enumColor = contact.getColor();
            }
        }
        if (enumColor != null && GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled()) {
            switch (enumColor) {
                case ENUM_GREEN:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_green);
                    break;
                case ENUM_PURPLE:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_purple);
                    break;
                case ENUM_BROWN:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_brown);
                    break;
                case ENUM_BLUE:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_blue);
                    break;
                default:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_default);
                    break;
            }
        } else {
            mScreenHeader.setBackgroundResource(R.drawable.in_call_header_default);
        }

    }
	/**
	 * The lock covers only the posting. All view and notification work runs later on the UI
	 * thread, in the order of the posts.
	 */
	synchronized private void updateFloorStatus(final EnumFloorStatus floorStatus, final EnumUserType userType) {
		try {
			Logger.d(TAG, "------ Entering UpdateFloorStatus ----- UserType is =  " + userType);
			CallActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, "------ Entering run method -----");
					Logger.d(TAG, "--- updateFloorStatus: " + floorStatus.toString());
					if (floorStatus == EnumFloorStatus.ENUM_FLOOR_GRANTED) {
						if (mCallerName != null) {

							/**
							 * Send request to the BT to respond local user number when local user gets the floor. This is valid only the user is connected to Metrico BT
							 * device
							 */
							if (mIsMetricoSupportEnabled && !mIsTALK_PERMIT_sending_first_time) {
								Logger.d(TAG, " ----updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus: " + mFloorStatus);
								mFloorStatus = true;
								Logger.d(TAG, " ----updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus changed to: " + mFloorStatus);
								if (mBtCmdAckObserver != null) {
									Logger.d(TAG, "Sending request for: TALK_PERMIT");
									mBtCmdAckObserver.onSendRequest(EnumBtEventRequests.ENUM_TALK_PERMIT_REQ);
								} else {
									Logger.d(TAG, "updateFloorStatus(): BT command observer not registered or may be null");
								}
							}
							/**
							 * Notify the Fenmezo accessory that talk is permitted
							 */

							if (mIsFenmezoAccessorySupportEnabled && !mIsTALK_PERMIT_sending_first_time) {
								Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ----updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus: "
										+ mFloorStatus);
								mFloorStatus = true;
								Logger.d(TAG, "Fenmezo Accessory Cmd Receiver:----updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus changed to: "
										+ mFloorStatus);
								Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Sending request for:mIsFenmezoAccessorySupportEnabled TALK_PERMIT");
								ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_TALK_PERMITTED_REQ);

								Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventRequests " + EnumEventRequests.ENUM_EVENT_TALK_PERMITTED_REQ);
							}

							// Covers a missed key-up: if the accessory key reads as released when
							// the grant arrives, the floor is released at once rather than held
							// with no one pressing.
							if (mIsFenmezoAccessorySupportEnabled && mIsFloorAcquiredUsingBtKey) {
								if (GlobalSettingsAgent.getSingletonObject().isBtAccessoryKeyReleased()) {
									// If UP btn command is not received from
									// Fenmezo
									// device releasing the floor manually from
									// the client side.
									Logger.d(TAG, "-------Releasing the floor as UP BT command missed by cleint----- ");
									releaseFloor();
									mIsFloorAcquiredUsingBtKey = false;
								}
							}
							// Cleared on every grant whatever the support flags, so every later
							// grant on this screen sends the notifications.
							mIsTALK_PERMIT_sending_first_time = false;
							mPttSpeakerStateNotif.setVisibility(View.GONE);
							mIncomingBubble.setVisibility(View.GONE);
							mOutgoingBubble.setVisibility(View.VISIBLE);
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ptt_btn_image_talk_now);
							if (bitmap != null) {
								mPttSoftButton.setImageBitmap(bitmap);
							}
							mYou.setText(R.string.str_you);

							if (userType == EnumUserType.ENUM_USER_PDR) {
								mSupervisorSelf.setVisibility(View.VISIBLE);
								mSupervisorSelf.setImageResource(R.drawable.pdr_icon);
							} else if (userType == EnumUserType.ENUM_USER_SUPERVISOR) {
								mSupervisorSelf.setVisibility(View.VISIBLE);
								mSupervisorSelf.setImageResource(R.drawable.supervisor);
							} else {

								mSupervisorSelf.setVisibility(View.GONE);

							}
						}
					} else if (floorStatus == EnumFloorStatus.ENUM_FLOOR_IDLE) {
						if (mCallerName != null) {
							/**
							 * Send the talk burst end request to the Metrico BT device if the floor was held
							 */
							if (mIsMetricoSupportEnabled) {
								Logger.d(TAG, " ----updateFloorStatus()---ENUM_FLOOR_IDLE--- mFloorStatus: " + mFloorStatus);
								if (mBtCmdAckObserver != null) {
									// A talk-burst end goes to the device only when the floor was
									// marked as held; the flag is then cleared in all cases.
									if (mFloorStatus) {
										Logger.d(TAG, "Sending request for: TALK_BUSRT_END");
										mBtCmdAckObserver.onSendRequest(EnumBtEventRequests.ENUM_TALK_BUSRT_END_REQ);
									}
								} else {
									Logger.d(TAG, "updateFloorStatus(): BT command observer not registered or may be null");
								}
								mFloorStatus = false;
								Logger.d(TAG, " ----updateFloorStatus()---ENUM_FLOOR_IDLE--- mFloorStatus changed to: " + mFloorStatus);
							}
							if (mIsFenmezoAccessorySupportEnabled) {
								// The accessory burst-end request is sent only while the global
								// PTT-call flag is set, and only then is mFloorStatus cleared on
								// this path.
								if (GlobalSettingsAgent.IS_PTT_CALL_ACTIVE) {
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver:----updateFloorStatus()---ENUM_FLOOR_IDLE--- mFloorStatus: " + mFloorStatus);
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Sending request for: TALK_BUSRT_END");
									ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_TALK_BURST_ENDED_REQ);

									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventRequests " + EnumEventRequests.ENUM_EVENT_TALK_BURST_ENDED_REQ);
									mFloorStatus = false;
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ----updateFloorStatus()---ENUM_FLOOR_IDLE--- mFloorStatus changed to: "
											+ mFloorStatus);
								}
							}

							Logger.d(TAG, "------ ENUM_FLOOR_IDLE if condition in -----");

							mIncomingBubble.setVisibility(View.GONE);
							mOutgoingBubble.setVisibility(View.GONE);
							mPttSpeakerStateNotif.setVisibility(View.VISIBLE);
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ptt_btn_image_push_to_talk);
							if (bitmap != null) {
								mPttSoftButton.setImageBitmap(bitmap);
							}
							mPttSpeakerStateNotif.setText(R.string.str_no_one_speaking);
						}
					} else if (floorStatus == EnumFloorStatus.ENUM_FLOOR_RELEASED) {
						mIncomingBubble.setVisibility(View.GONE);
						mOutgoingBubble.setVisibility(View.GONE);
						mPttSpeakerStateNotif.setVisibility(View.VISIBLE);
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ptt_btn_image_push_to_talk);
						if (bitmap != null) {
							mPttSoftButton.setImageBitmap(bitmap);
						}
						mPttSpeakerStateNotif.setText(R.string.str_no_one_speaking);
					} else if (floorStatus == EnumFloorStatus.ENUM_FLOOR_TAKEN) {

						/**
						 * On floor taken, "mFloorStatus" is set only for Metrico supported devices
						 */
						if (mIsMetricoSupportEnabled) {
							Logger.d(TAG, " ----updateFloorStatus()---ENUM_FLOOR_TAKEN--- mFloorStatus: " + mFloorStatus);
							mFloorStatus = true;
							Logger.d(TAG, " ----updateFloorStatus()---ENUM_FLOOR_TAKEN--- mFloorStatus changed to: " + mFloorStatus);
						}

						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ptt_btn_image_please_wait_normal);
						if (bitmap != null) {
							mPttSoftButton.setImageBitmap(bitmap);
						}
						if (userType == EnumUserType.ENUM_USER_PDR) {
							mSupervisorOther.setVisibility(View.VISIBLE);
							mSupervisorOther.setImageResource(R.drawable.pdr_icon);
						} else if (userType == EnumUserType.ENUM_USER_SUPERVISOR) {
							mSupervisorOther.setVisibility(View.VISIBLE);
							mSupervisorOther.setImageResource(R.drawable.supervisor);

						} else {
							mSupervisorOther.setVisibility(View.GONE);
						}

					}

					// The soft button looks pressed only while this user holds the floor.
					if (floorStatus == EnumFloorStatus.ENUM_FLOOR_GRANTED) {
						mPttSoftButton.setSelected(true);
					} else {
						mPttSoftButton.setSelected(false);
					}
					Logger.d(TAG, "------ Exiting run method -----");
				}
			});

			Logger.d(TAG, "------ Exiting UpdateFloorStatus -----");
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	/**
	 * The manager is marked as placing an outgoing call even when a cellular call blocks the dial.
	 * In that case nothing else changes, and dialCall stays true so the next press tries again.
	 */
	private void dialCall() {
		try {
			((ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE))
					.setOutgoingCall(true);
			if (!DroidApiManager.getInstance().isDeviceOnCall()) {
				dialCall = false;
				POCMisc.getInstance().setActiveCall(true);

				// A private call hides the alert and cellular buttons once dialed, since they
				// apply only before the call starts.
				if (mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
					if (mFooterView != null) {
						mFooterView.setVisibility(View.GONE);
					}

					mSendPersonalAlertButton.setVisibility(View.GONE);
					mCallCellularButton.setVisibility(View.GONE);

					if (mCallFromHistory) {
						makePrivateCallHistory(sipAddress);
					} else {
						makePrivateCall(sipAddress);
					}
				} else if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
					makeGroupCall(sipAddress);
				} else if (mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
					// Ad hoc participants come from the TEL_URIS extra; a null array makes
					// makeAdhocGroupCall do nothing.
					String[] telUris = getIntent().getStringArrayExtra("TEL_URIS");
					makeAdhocGroupCall(telUris);
				}

				// The end-call controls are shown after any dial attempt on a touch device,
				// including the unknown call type that places no call.
				if ((mEndCallView != null) && (PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == false)) {
					mEndCallView.setVisibility(View.VISIBLE);
					mEndCall.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The donor radio client gets a toast and an immediate finish. Other clients mark the call
	 * inactive and show the reason dialog, whose buttons finish the screen.
	 */
	private void showDisconnectReasonDialog() {
		if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
			DialogController.getSingletonObject().displayToast(mDisconnectReasonString);
			myFinish();
		} else {
			POCMisc.getInstance().setActiveCall(false);
			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;
			showDialog(ID_DLG_ALERT_DISCONNECT_REASON);
		}
	}

	/**
	 * Runs the request on a new thread. A returned id goes to storeCallId; with no id, the last
	 * known error code picks the reason text. Every failure turns the status observer off and
	 * shows the reason on the UI thread.
	 */
	private void makePrivateCallHistory(final String contactId) {
		if (contactId != null) {
			new Thread() {
				@Override
				public void run() {
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_CALLS_INTERFACE);
					String callId = null;
					String contactName = null;
					try {
						contactName = getIntent().getExtras().getString("CALLEE");
					} catch (Exception ie) {
						Logger.d(TAG, ie);
					}
					if (callsMgr != null)
						callId = callsMgr.makePrivateCallFromHistory(contactId, contactName);

					// The error code is read right after the request returns no id, from the
					// CallsManager singleton.
					int lastKnownErrorCode = CallsManager.getSingletonObject().getLastKnownErrorCode();
					// now check for the status of the callId.
					Logger.d(TAG, "--- Call ID: " + callId + "----");
					Logger.d(TAG, "--- Last known error code: " + lastKnownErrorCode + "----");

					if (callId != null) {
						storeCallId(callsMgr, callId);
						Logger.d(TAG, "Call Connected");
					} else
						if (iCallErrorCode.KN_MEMBER_DND == lastKnownErrorCode) {
							POCMisc.getInstance().setCallStatusObserverRqrd(false);
							Logger.d(TAG, "--- Callee is in DND ----");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mDisconnectReasonString = getString(R.string.str_call_for_DND_user);
									showDisconnectReasonDialog();
								}
							});
						} else
							if (iCallErrorCode.KN_MEMBER_OFFLINE == lastKnownErrorCode) {
								POCMisc.getInstance().setCallStatusObserverRqrd(false);
								Logger.d(TAG, "--- Callee is OFFLINE ----");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
										showDisconnectReasonDialog();
									}
								});
							} else
								if (iCallErrorCode.KN_MEMBER_SELF == lastKnownErrorCode) {
									POCMisc.getInstance().setCallStatusObserverRqrd(false);
									Logger.d(TAG, "--- Callee is Self ----");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mDisconnectReasonString = getString(R.string.str_self_mdn_error);
											showDisconnectReasonDialog();
										}
									});
								} else
									if (lastKnownErrorCode == IConstants.NETWORK_ERROR) {
										POCMisc.getInstance().setCallStatusObserverRqrd(false);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mDisconnectReasonString = getString(R.string.str_nw_unavailable);
												showDisconnectReasonDialog();
											}
										});
									} else {
										POCMisc.getInstance().setCallStatusObserverRqrd(false);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mDisconnectReasonString = getString(R.string.str_generic_call_failure);
												showDisconnectReasonDialog();
											}
										});

										Logger.d(TAG, "--- Unable to originate call ----");
									}
				}
			}.start();
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bIsKeyPressHandled = false;
		// super.onKeyDown runs for every key, but its return value is ignored; this method reports
		// only its own handling.
		super.onKeyDown(keyCode, event);
		final int action = event.getAction();

		// Key 62, and key 212 on the model matched by the model-string check, return false at
		// once, so they never reach the PTT handling below.
		if( (DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212 ) || keyCode == 62){
		
			Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");		
			return false;
		}
		else{
			// Model- and version-specific key codes are mapped onto KEYCODE_PTT_HARD_KEY so the
			// switch handles them as the one PTT key.
			if (keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
			// On RG210 devices the PTT key arrives as KEYCODE_UNKNOWN (1).
			else if (keyCode == IConstants.KEYCODE_PTT_RG210_KEY && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210"))) {
				keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
			case 212:
			case IConstants.KEYCODE_PTT_HARD_KEY:
				// The floor is requested only when no source holds it. The hard-key flag also
				// drops key repeats: while the key is held, the flag is already set and nothing is
				// requested again.
				if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && 
						mFloorReqstBySoftKey == false && mFloorReqstByHeadSetHook == false && mFloorReqstByHardKey == false 
						&& mFloorReqstBySpeedDialKey == false){
					mFloorReqstByHardKey = true;
				onPttKeyDown();
				}
				bIsKeyPressHandled = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back closes the screen only before the call is active; during a call it is left
				// unhandled here.
				if (!POCMisc.getInstance().getActiveCall()) {
					// Turning off the Observer, Before Calling Finish
					POCMisc.getInstance().setCallStatusObserverRqrd(false);
					Logger
							.d(
									TAG,
									"------- Back Pressed Before Call Active: Calling Finish() -------");
					myFinish();
					bIsKeyPressHandled = true;
				}
				break;
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_DEL:
				// On non-touch devices the end-call and delete keys end the call; on touch devices
				// they are consumed and do nothing.
				if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
					endCall();
				}
				bIsKeyPressHandled = true;
				break;
			case KeyEvent.KEYCODE_CALL:
				bIsKeyPressHandled = true;
				break;
			case KeyEvent.KEYCODE_HEADSETHOOK:
				// Only the press start is recorded here; onKeyUp measures the press and decides
				// whether to acquire or release.
				if (mIsFenmezoWiredAccessorySupportEnabled) {
					if (mFirstTime) {
						downTime = DateUtil.getTimeInMiliSeconds();
						mFirstTime = false;

					} else if (isUpCome) {
						downTime = DateUtil.getTimeInMiliSeconds();
						isUpCome = false;
					}
					bIsKeyPressHandled = true;
				} else {
					bIsKeyPressHandled = false;
				}

				break;
			case 84: //KEYCODE_SEARCH
				// The search key acts as a PTT key only on non-touch devices with speed dial, and
				// only after the SOS speed-dial key was pressed.
				if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
					if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()
							&& GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED) {
						
						if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && 
								mFloorReqstBySoftKey == false && mFloorReqstByHeadSetHook == false && mFloorReqstByHardKey == false 
								&& mFloorReqstBySpeedDialKey == false){
							mFloorReqstBySpeedDialKey = true;
							onPttKeyDown();
						}
					}
					bIsKeyPressHandled = true;
				} else {
					bIsKeyPressHandled = false;
				}
				break;
				// Speaker toggle key on NEC devices
				case 214:
					// Toggles the speakerphone on the model matched by the model-string check
					// during an active call; the key is still reported as unhandled.
					if((DroidApiManager.getInstance().getModel().contains("NE-201A1A") && POCMisc.getInstance().getActiveCall())){
						AudioManager mAudioManager=(AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
							if(mAudioManager.isSpeakerphoneOn()){
								mAudioManager.setSpeakerphoneOn(false);
								DroidApiManager.getInstance().setSpeakerState(false);
							}
						else{
							mAudioManager.setSpeakerphoneOn(true);
							DroidApiManager.getInstance().setSpeakerState(true);	 
						}
					}
					break;
				
			}
		}
		return bIsKeyPressHandled;
	}

	/**
	 * Shared by the hard keys, the hook and the PDR events. It dials while the screen is still
	 * waiting, otherwise requests the floor; during a cellular call it only shows a toast. It
	 * always returns true.
	 */
	private boolean onPttKeyDown() {
		Logger.d(TAG, "----------onPttKeyDown()------");
		try {
			if(DroidApiManager.getInstance().isDeviceOnCall()){
				DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
			} else {
				if (dialCall) {
					dialCall();
				} else {
					Logger.d(TAG, "------------Trying to acquireFloor-----------");
					acquireFloor();
				}
			}
		} catch (Exception exc) {
			Logger.d(TAG, exc);
		}
		return true;

	}

		/**
		 * Releases the floor, optionally pausing first while a call is active.
		 */
		private boolean onPttKeyUp(boolean isSleep) {

			try{

				// The pause runs only when asked for and a call is active, and it blocks the
				// calling thread; from onKeyUp that is the UI thread.
				if (isSleep && POCMisc.getInstance().getActiveCall()) {
					Logger
							.d(
									TAG,
									"------------- Sleeping for " + 500
											+ " milli seconds -----------");
					Thread.sleep(500);
				}
			}
			catch(InterruptedException exce){
				Logger.d(TAG,exce);
			}

			// Before the call connects, the connected event repeats the release, because this
			// early release may not take effect.
			if (!mIsCallConnected)
				mIsReleaseFloorReqd = true;

			Logger.d(TAG, "------------Trying to releaseFloor-----------");
			releaseFloor();

			return true;
		}

		
		

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			super.onKeyUp(keyCode, event);
			boolean bIsKeyUpHandled = false;
			// Mirrors the early return in onKeyDown, so these keys never act on key-up either.
			if( (DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212 ) || keyCode == 62){				
			Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");		
				return false;
			}

			else{
				if (keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
				else if (keyCode == IConstants.KEYCODE_PTT_RG210_KEY && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210"))) {
					keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
				}
			switch (keyCode) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
				if (mIsFenmezoWiredAccessorySupportEnabled) {

					// Press length in ms decides the action: up to 200 ms (10 ms on the model
					// matched by the model-string check) acquires, anything longer releases.
					// Example: down at 1000 and up at 1150 gives 150, which acquires; up at 1400
					// gives 400, which releases.
					upTime = DateUtil.getTimeInMiliSeconds();
					long timeDelay = (upTime - downTime);
					Logger.d(TAG, "-----------------timeDelay is"+ timeDelay);
					
					// A short press acquires the floor, a longer one releases it.
					if(DroidApiManager.getInstance().getModel().contains("NE-201A1A")){
						//NEC TIME
						if (timeDelay <=10) {
							isAcquireFloor = true;
						} else if (timeDelay > 10) {
							isAcquireFloor = false;
						}
					}
					else{

					if (timeDelay <= 200) {
						isAcquireFloor = true;
					} else if (timeDelay > 200) {
						isAcquireFloor = false;
					}
				}

					Logger.d(TAG, "-------------------isAcquireFloor is-----"
							+ isAcquireFloor + "---mFloorReqstBySoftKey is---"
							+ mFloorReqstBySoftKey
							+ "--mFloorReqstByHeadSetHook-----"
							+ mFloorReqstByHeadSetHook
							+ "---mFloorReqstByHardKey-----"
							+ mFloorReqstByHardKey);

					if (isAcquireFloor) {
						// A short press is ignored while the hard key holds the floor.
						if (mFloorReqstByHardKey == false) {
							onPttKeyDown();
							isAcquireFloor = true;
							mFloorReqstByHeadSetHook = true;
						}
						
					} else {
						// A long press always clears the hook flag, but releases only when neither
						// the hard key nor the soft key holds the floor.
						mFloorReqstByHeadSetHook = false;
						if(mFloorReqstByHardKey == false && mFloorReqstBySoftKey == false){
							onPttKeyUp(false);
							isAcquireFloor = false;
						}
					}
					// The timestamps are reset and isUpCome is set, so the next hook key-down
					// records a new start.
					upTime = 0;
					downTime = 0;
					isUpCome = true;
					bIsKeyUpHandled = true;
				} else {
					bIsKeyUpHandled = false;
				}

				break;
			case KeyEvent.KEYCODE_CAMERA:
			case 212:
			case IConstants.KEYCODE_PTT_HARD_KEY:
			// Only the source that started the floor with the hard key releases it; the release
			// waits 500 ms and happens only during an active call. This key-up is still reported
			// as unhandled.
			if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && 
					mFloorReqstBySoftKey == false && mFloorReqstBySpeedDialKey == false && mFloorReqstByHardKey == true){
				mFloorReqstByHardKey = false;
				if(POCMisc.getInstance().getActiveCall()){
				onPttKeyUp(true);
				}
				isHardKeyAcquire = false;
			}
				break;
			case 84: //KEYCODE_SEARCH
				if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()
						&& PTTDevices.getSingletonObj()
								.isDeviceNonTouchSupport()
						&& GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED
						&& GlobalSettingsAgent.getSingletonObject()
								.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
						&& mFloorReqstBySoftKey == false
						&& mFloorReqstByHardKey == false
						&& mFloorReqstBySpeedDialKey == true) {
					// The speed-dial key releases the floor only when it was the source that took
					// it.
					mFloorReqstBySpeedDialKey = false;
					if (POCMisc.getInstance().getActiveCall())
						onPttKeyUp(true);
				}

				break;
			}
		}
		return bIsKeyUpHandled;
	}

		/**
		 * This method is called to notify you that, the state of the key has been held down
		 * for the equivalent of the longpress timeout to happen.
		 * 
		 * @param keyCode
		 *            The value in event.getKeyCode()
		 * @param event
		 *            Description of the key event.
		 * 
		 */

		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			// The base class still sees the long press, but true is returned, so the long press is
			// always reported as handled.
			super.onKeyLongPress(keyCode, event);
			return true;
		}

		/**
		 * Handle the onTouch event to enable PTT Key.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While the hard key holds the floor, every touch is ignored and false is returned.
			boolean bIsKeyPressHandled = true;
			// On hard key hold, ignore touch events.
			if (mFloorReqstByHardKey == false) {
				int action = event.getAction();

				if(action == MotionEvent.ACTION_DOWN 
						&& DroidApiManager.getInstance().isDeviceOnCall()){

					//DISPLAY THE TOAST MESSAGE ON GSM CALLING 
					DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
					return bIsKeyPressHandled;
				}

				// Touch takes over from the accessory key, so a later grant no longer checks
				// whether the accessory key was released.
				mIsFloorAcquiredUsingBtKey = false;

				// Any touch event dials while the screen waits. Example: the press dials and
				// clears dialCall; the finger-up then takes the ACTION_UP branch below, finds the
				// call not yet connected, sets mIsReleaseFloorReqd and releases, and
				// ENUM_CONNECTED releases again.
				if (dialCall) {

					mFloorReqstBySoftKey = true;
					dialCall();
					try {
						if (mTransportTransitionReceiver != null){
							unregisterReceiver(mTransportTransitionReceiver);
							mTransportTransitionReceiver = null;
						}
					} catch (Exception exc) {
						mTransportTransitionReceiver = null;
						Logger.d(
								TAG,
								"---may b already unregistered receiver"
										+ exc.toString());
					}

					// Returning false lets the button's own touch handling still process the
					// gesture.
					bIsKeyPressHandled = false;
				} else {
					if (action == MotionEvent.ACTION_DOWN) {
						Logger.d(TAG, "---Trying to acquireFloor");
						mFloorReqstBySoftKey = true;
						acquireFloor();
					} else if (action == MotionEvent.ACTION_UP) {
						Logger.d(TAG,
								"----- mFloorReqstByHeadSetHook is -----"
										+ mFloorReqstByHeadSetHook);
						mFloorReqstBySoftKey = false;

						// Lifting the finger does not release a floor that the headset hook holds,
						// nor one whose accessory key is still pressed.
						if (mFloorReqstByHeadSetHook == false) {
							if (!mIsCallConnected)
								mIsReleaseFloorReqd = true;
							Logger.d(TAG, "---Trying to releaseFloor");

							if (GlobalSettingsAgent.getSingletonObject()
									.isBtAccessoryKeyReleased())
								releaseFloor();
							else
								Logger
										.d(
												TAG,
												"-----Ignoring releaseFloor(); BT accessory PTT key is not released-----");
						}

					} else if (action == MotionEvent.ACTION_CANCEL) {
						// A cancelled gesture pauses 500 ms on the UI thread and then always
						// releases, without checking the hook or the accessory key.
						Logger
								.d(TAG,
										"------- MotionEvent.ACTION_CANCEL , send release floor----");
						try {
							mFloorReqstBySoftKey = false;

							Logger.d(TAG, "----- Sleeping for "
									+ 500 + " milli seconds -----");
							Thread.sleep(500);
						} catch (InterruptedException exce) {
							Logger.d(TAG, exce);
						}

						if (!mIsCallConnected)
							mIsReleaseFloorReqd = true;
						Logger.d(TAG, "---Trying to releaseFloor");

						releaseFloor();
					}
					bIsKeyPressHandled = false;
				}
			} else {
				bIsKeyPressHandled = false;
				}
			return bIsKeyPressHandled;
		}

		

		/**
		 * The lock only covers starting the thread. The request is skipped only when a cellular
		 * call is running and this PTT call has already disconnected.
		 */
		private synchronized void acquireFloor() {
			if (DroidApiManager.getInstance().isDeviceOnCall()
					&& mIsCallDisconnected) {
				Logger.d(TAG, "---- Device is in GSM Call ---" + mIsCallDisconnected);

			} else {

				try {
					Thread acquireFloorThread = new Thread() {
						public void run() {
							try {
								EnumErrorType aquireFloorStatus = null;
								ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_CALLS_INTERFACE);
								if (callsMgr != null) {
									// The call id goes as a decimal string; before any id is
									// known, that string is "-1".
									aquireFloorStatus = callsMgr
											.acquireFloor(Long
													.toString(activeCallId));

									// Too many floor requests play the floor-busy wav unless the
									// PoC call volume is muted; any id other than the
									// reconnecting-tone id selects that file.
									if (aquireFloorStatus == EnumErrorType.ENUM_TOO_MANY_FLOOR_REQUESTS) {
										if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute() == false) {
											// Floor busy tone
											playWav(21);
										}
									}
									else if(aquireFloorStatus == EnumErrorType.ENUM_INVALID_CALL_ID){
										// An invalid call id closes the screen only for the donor
										// radio client; other clients ignore it.
										if(GlobalSettingsAgent.getSingletonObject().getClientType()
												== EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
											myFinish();
										}
									}
							}
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}
					};

					acquireFloorThread.start();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}

		/**
		 * The chosen wav is streamed as 8 kHz mono 16-bit PCM in 512-byte chunks on a new thread.
		 * ID_RECONNECTING_CALL_TONE plays CallSuspend.wav, and every other id plays floorbusy.wav.
		 */
		public void playWav(final int id) {

			Thread playingThread = new Thread() {
				public void run() {

					Logger
							.d(
									TAG,
									"---------- Started to Play a Too many Floor Tone-----------------");

					// The buffer is the smallest size the platform allows for 8000 Hz mono 16-bit
					// output, and the stream type follows the same voice-or-music choice as
					// onCreate.
					int intSize = android.media.AudioTrack.getMinBufferSize(8000,
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT);

					AudioTrack at = null;
					if(DroidApiManager.getInstance().isVoiceStreamRequired())
						at = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);
					else
						at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);

					if (at != null) {
					String filepath = 	DroidApiManager.getInstance().getStoragePath();
					int i = 0;
					byte[] s = new byte[512];
					FileInputStream fin = null;
					DataInputStream dis = null;
					try {
						String fileNameToOpen = "floorbusy.wav";
						if(id == IConstants.ID_RECONNECTING_CALL_TONE){
							fileNameToOpen = "CallSuspend.wav";
						}
						// The file is opened from the storage path returned by DroidApiManager; if
						// it is missing, the catch logs the error and the finally block still
						// stops and releases the track.
						fin = new FileInputStream(filepath + fileNameToOpen);
						dis = new DataInputStream(fin);
						int volume = GlobalSettingsAgent.getSingletonObject().getVolumeLevel();
						at.setStereoVolume(volume, volume);
						at.play();
						// Each read returns up to 512 bytes and is written straight to the track
						// in stream mode, until read returns -1 at end of file.
						while ((i = dis.read(s, 0, s.length)) > -1) {
							at.write(s, 0, i);
						}

						Logger
								.d(
										TAG,
										"---------- Played Too many Floor Tone -----------------");
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (dis != null) dis.close();
							if (fin != null) fin.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							at.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						at.release();
					}
				}
			}
		};
		playingThread.start();
	}
		
		private synchronized void releaseFloor() {

			try {
			// Like acquireFloor, only starts a thread; the release goes out with activeCallId as
			// read when the thread runs.
			Thread releaseFloorThread = new Thread() {
				public void run() {
					try{
										ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
												.getSingletonFactory()
												.getInterfaceObject(
														EnumAppInterface.ENUM_CALLS_INTERFACE);
										if (callsMgr != null) {
											callsMgr
													.releaseFloor(Long
															.toString(activeCallId));
										}
									}
					catch(Exception exce){
						exce.printStackTrace();
					}
								}
			};

			releaseFloorThread.start();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			} 

		private void endCall() {
			try {
				Logger.d(TAG,"---- endCall: Before Sleep");
    	    	// The 300 ms pause blocks the caller, which is the UI thread for the button, the
    	    	// menu and the keys.
    	    	Thread.sleep(300);
    	    	Logger.d(TAG,"---- endCall: After Sleep");
				final long endId;
				// The flag and the snapshot are taken under the lock shared with storeCallId.
				// Example: if a call request returns id 42 after this point, storeCallId sees the
				// flag and ends 42 itself; if it stored 42 before, endId is 42 and the end request
				// goes out here.
				synchronized (mCallIdLock) {
					mUserHasEndTheCall = true;
					endId = activeCallId;
				}

				POCMisc.getInstance().setActiveCall(false);
				if (endId != -1) {
					// Recording the ended id lets onCallStatusChange on other screens drop late
					// events for this call.
					sUserEndedCallId = endId;
					final String callId = Long.toString(endId);

					Thread endCallThread = new Thread() {
						public void run() {
									ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
											.getSingletonFactory()
											.getInterfaceObject(
													EnumAppInterface.ENUM_CALLS_INTERFACE);
									if (callsMgr != null) {
										callsMgr.endCall(callId);
									}
								}
					};

					endCallThread.start();
				}
				// The observer is turned off and the id cleared before finishing, so onDestroy
				// does not end the call a second time.
				POCMisc.getInstance().setCallStatusObserverRqrd(false);
				activeCallId = -1;
				myFinish();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		/**
		 * Stores the id returned by a call request, or ends that call if the user has already
		 * ended the call.
		 */
		private void storeCallId(ICallsManager callsMgr, String callId) {
			// Long.decode accepts decimal, 0x-prefixed hex and leading-zero octal; any other text
			// throws NumberFormatException on the call thread, before the lock is taken.
			long id = Long.decode(callId);
			boolean ended;
			synchronized (mCallIdLock) {
				ended = mUserHasEndTheCall;
				if (ended) {
					sUserEndedCallId = id;
				} else {
					activeCallId = id;
				}
			}
			// The end request is sent outside the lock, so the manager call never runs while
			// mCallIdLock is held.
			if (ended) {
				callsMgr.endCall(callId);
			}
		}


	@Override
	public synchronized void onCallStatusChange(long callId,
	        EnumCallStatus callStatus, EnumFloorStatus floorStatus,
	        EnumCallDisconnectReason disconnectReason, EnumUserType userType) {	
		
		// Events for the call recorded as ended by the user are dropped, unless this same screen
		// ended it and so still needs its disconnect handling.
		if (callId == sUserEndedCallId && !mUserHasEndTheCall) {
			return;
		}
	try {	
		mFloorState = floorStatus;
		// Connected and ringing events carry no floor change, so the floor UI is only refreshed
		// for the other states.
		if(EnumCallStatus.ENUM_CONNECTED == callStatus || EnumCallStatus.ENUM_RINGING == callStatus) 
		{
			/*	floor status is not updated for connected or ringing states	*/
		}
		else
		{
			updateFloorStatus(floorStatus, userType);
		}
		Logger.d(TAG, "---- onCallStatusChange: " + callId + " ----");
		Logger.d(TAG, "--- callStatus: " + callStatus + "\tfloorStatus: " + floorStatus + " ----");

		// Every accepted event overwrites the stored id, so later floor requests and releases
		// target the call reported last; a disconnect sets it back to -1.
		activeCallId = callId;

		switch(callStatus) {
		case ENUM_DISCONNECTED:

			Logger.d(TAG, "---- EnumCallDisconnectReason: " + disconnectReason.toString() + " ----");

			mIsCallConnected  = false;
			mIsCallDisconnected = true;

			POCMisc.getInstance().setCallStatusObserverRqrd(false);

			// After a reconnect, the Wi-Fi lock is set to match the current bearer before the
			// screen closes.
			if(mNeworkDisconnect) {
				aquireOrReleaseLock();
			}

			activeCallId = -1;

			GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = false;
			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;

			POCMisc.getInstance().setActiveCall(false);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mChronometer.setVisibility(View.GONE);
					mChronometer.stop();
					// Reasons not listed keep whatever text was set before, which is null if none
					// was. Example: DISCONNECT_REASON_NORMAL clears isErrorDialog, so the text is
					// shown as a toast and the screen finishes;
					// DISCONNECT_REASON_TEMPORARY_FAILURE leaves it set and shows the reason
					// dialog.
					switch(disconnectReason) {
					case DISCONNECT_REASON_NORMAL:
						isErrorDialog = false;
						mDisconnectReasonString = getString(R.string.str_call_disconnected_by_user);
						break;
					case DISCONNECT_REASON_CALL_TO_A_DEACTIVATED_USER:
					case DISCONNECT_REASON_TEMPORARY_FAILURE:
					case DISCONNECT_REASON_FLEET_MEMBER_MADE_1_1_CALL_TO_DISPATCHER:
						mDisconnectReasonString = getString(R.string.str_call_failure_error);
						break;
					case DISCONNECT_REASON_CALL_TO_A_NON_FENMEZO_USER:
						mDisconnectReasonString = getString(R.string.str_call_non_poc_subscriber);
						break;
					case DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_ONE_TO_ONE:
						mDisconnectReasonString = getString(R.string.str_public_user_call_corporate);
						break;
					case DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_PRE_ARRANGED:
						mDisconnectReasonString = getString(R.string.str_public_user_call_corporate_group);
						break;
					case DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_ADHOC:
						mDisconnectReasonString = getString(R.string.str_public_user_call_corporate_quick_group);
						break;
					case DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_ONE_TO_ONE:
						mDisconnectReasonString = getString(R.string.str_call_failure_error);
						break;
					case DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_PRE_ARRANGED:
						mDisconnectReasonString = getString(R.string.str_public_user_call_corporate_group);
						break;
					case DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_ADHOC:
						mDisconnectReasonString = getString(R.string.str_public_user_call_corporate_quick_group);
						break;
					case DISCONNECT_REASON_CALL_TO_A_ZERO_MEMBER_GROUP:
						mDisconnectReasonString = getString(R.string.str_zero_member_group);
						break;
					case DISCONNECT_REASON_USER_BUSY:
						mDisconnectReasonString = getString(R.string.str_call_disconnected_user_busy);
						break;
					case DISCONNECT_REASON_UNKNOWN:
						mDisconnectReasonString = getString(R.string.str_call_failure_error);
						break;
					case DISCONNECT_REASON_ALL_GROUP_MEMEBERS_ARE_UNAVAILABLE:
						mDisconnectReasonString = getString(R.string.str_group_call_to_dnd_user);
						break;
					case DISCONNECT_USER_TEMPORARY_UNAVAILABLE:
						// For the unavailable, DND and offline reasons, the call type picks the
						// message, and private-call wording is the fallback.
						switch(mCallType) {
						case ENUM_ONE_TO_ONE_PRIVATE_CALL:
							mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
							break;
						case ENUM_PRE_ARRANGED_GROUP_CALL:
							mDisconnectReasonString = getString(R.string.str_group_call_to_dnd_user);
							break;
						case ENUM_ADHOC_GROUP_CALL:
							mDisconnectReasonString = getString(R.string.str_adhoc_call_err_msg);
							break;
						default:
							mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
							break;
						}
						break;
					case DISCONNECT_REASON_CALL_TO_A_DND_USER:
						switch(mCallType) {
						case ENUM_ONE_TO_ONE_PRIVATE_CALL:
							mDisconnectReasonString = getString(R.string.str_call_for_DND_user);
							break;
						case ENUM_PRE_ARRANGED_GROUP_CALL:
							mDisconnectReasonString = getString(R.string.str_group_call_to_dnd_user);
							break;
						case ENUM_ADHOC_GROUP_CALL:
							mDisconnectReasonString = getString(R.string.str_adhoc_call_err_msg);
							break;
						default:
							mDisconnectReasonString = getString(R.string.str_call_for_DND_user);
							break;
						}
						break;
					case DISCONNECT_REASON_CALL_TO_A_DELETED_GROUP:
						mDisconnectReasonString = getString(R.string.str_call_non_poc_subscriber);
						break;
					case DISCONNECT_REASON_CALL_TO_AN_OFFLINE_USER:
						switch(mCallType) {
						case ENUM_ONE_TO_ONE_PRIVATE_CALL:
							mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
							break;
						case ENUM_PRE_ARRANGED_GROUP_CALL:
							mDisconnectReasonString = getString(R.string.str_group_call_to_dnd_user);
							break;
						default:
							mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
							break;
						}
						break;
					case DISCONNECT_REASON_CALLER_OUT_OF_COVERAGE_AREA:
					case DISCONNECT_REASON_USER_OUT_OF_COVERAGE_AREA:
						// Out of service
						mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
						break;
					default:
						break;
					}
	
					// The accessory is told that the call ended, and its floor flag is cleared.
					if(mIsFenmezoAccessorySupportEnabled)
					{
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Call ended due to :  " + mDisconnectReasonString);
						Logger.d(TAG, " Fenmezo Accessory Cmd Receiver: ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus: " + mFloorStatus);
						ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_CALL_ENDED_REQ);
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventRequests "+ EnumEventRequests.ENUM_EVENT_CALL_ENDED_REQ);
						mFloorStatus = false;	
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus changed to: " + mFloorStatus);
					}
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
					callsMgr.setOutgoingCall(false);
					
					if(mIsMetricoSupportEnabled) {
						Logger.d(TAG, "Call ended due to :  " + mDisconnectReasonString);
						Logger.d(TAG, " ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus: " + mFloorStatus);
						mFloorStatus = false;	
						Logger.d(TAG, " ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus changed to: " + mFloorStatus);
					}

					// For the model matched by the model-string check, the wake lock from onPause
					// is released and the hard-key receiver unregistered, since the call is over.
					if(DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {

						if (mWakeLock.isHeld()) {
							mWakeLock.release();
							Logger.d(TAG, "--------------- wakelock released for call disconnect ------");
						}

						unRegisterPTTHardKeyReceiver();
					}

					// If user ends the call there is no need to have alert dialog
					if(!mUserHasEndTheCall) {
						Logger.d(TAG, "----- mUserHasEndTheCall = false, isErrorDialog = " + isErrorDialog);
						if(isErrorDialog != true) {
							DialogController.getSingletonObject().displayToast(mDisconnectReasonString);
							// isErrorDialog is reset so that the next disconnect on this instance
							// shows the dialog again unless its reason is normal.
							isErrorDialog = true;
							myFinish();
						} else {
							// This runnable already runs on the UI thread, so the nested post runs
							// at once.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showDisconnectReasonDialog();
								} 
							});
						}
					}
				}
			});
			break;
		case ENUM_CONNECTED:
			Logger.d(TAG, "----- ENUM_CONNECTED ------");

			// make the flag TRUE when call is connected.
			GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = true;
			Logger.d(TAG, "---- ENUM_CONNECTED :setActiveCall():True -------");
			POCMisc.getInstance().setActiveCall(true);
			mIsCallConnected = true;

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mTimeStamp.setText(DateUtil.getClockTime(System.currentTimeMillis()));
					
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);

					// For outgoing calls, the connect itself counts as the first talk permit,
					// because the caller dialed by pressing PTT.
					if(mIsMetricoSupportEnabled && callsMgr.isOutgoingCall())
					{
						Logger.d(TAG, " ----ENUM_CONNECTED updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus: " + mFloorStatus);
						mFloorStatus = true;
						Logger.d(TAG, " ---- ENUM_CONNECTED updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus changed to: " + mFloorStatus);
						if (null != mBtCmdAckObserver) {
							Logger.d(TAG, "Sending request for: TALK_PERMIT");
							mBtCmdAckObserver.onSendRequest(EnumBtEventRequests.ENUM_TALK_PERMIT_REQ);
						} else {
							Logger.d(TAG, "updateFloorStatus(): BT command observer not registered or may be null");
						}
					}
					// Fenmezo Accessory Support
					if(mIsFenmezoAccessorySupportEnabled && callsMgr.isOutgoingCall())
					{
						Logger.d(TAG, " Fenmezo Accessory Cmd Receiver: ----ENUM_CONNECTED updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus: " + mFloorStatus);
						mFloorStatus = true;
						Logger.d(TAG, " Fenmezo Accessory Cmd Receiver:---- ENUM_CONNECTED updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus changed to: " + mFloorStatus);
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Sending request for:mIsFenmezoAccessorySupportEnabled  TALK_PERMIT");
						
						ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_TALK_PERMITTED_REQ);
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventRequests "+ EnumEventRequests.ENUM_EVENT_TALK_PERMITTED_REQ);
					}
						
					mChronometer.setVisibility(View.VISIBLE);
					// The chronometer restarts from zero at connect, replacing any start made at
					// launch.
					mChronometer.setBase(SystemClock.elapsedRealtime());
					mChronometer.start();
					
					if(mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
						mPttCallState.setText(R.string.str_adhoc_grp_call_progress);
					} else if(mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
						mPttCallState.setText(R.string.str_grp_call_progress);
					} else if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
						mPttCallState.setText(R.string.str_prv_call_progress);
					} else {
						mPttCallState.setText(R.string.str_ptt_call_in_progress);
					}

					// Carries out a release asked for before the connect, as when the finger was
					// lifted while the call was still dialing.
					if(mIsReleaseFloorReqd) {
						mIsReleaseFloorReqd = false;
						releaseFloor();
					}
				}
			});

			break;
		case ENUM_DIALING:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mEndCallView != null) {
						mEndCallView.setVisibility(View.VISIBLE);
					}
					mEndCall.setVisibility(View.VISIBLE);
					mPttSpeakerStateNotif.setVisibility(View.VISIBLE);
					mPttSpeakerStateNotif.setText(R.string.str_ptt_call_dialing);

					if(mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
						mPttCallState.setText(R.string.str_adhoc_grp_call_progress);
					} else if(mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
						mPttCallState.setText(R.string.str_grp_call_progress);
					} else if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
						mPttCallState.setText(R.string.str_prv_call_progress);
					} else {
						mPttCallState.setText(R.string.str_ptt_call_in_progress);
					}

					bitmap = null;
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ptt_btn_image_please_wait_normal);				
					if (null != bitmap) {
						mPttSoftButton.setImageBitmap(bitmap);
					}
				}
			});
			break;
		case ENUM_RINGING:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
						mPttCallState.setText(R.string.str_adhoc_grp_call_progress);
					} else if(mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
						mPttCallState.setText(R.string.str_grp_call_progress);
					} else if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
						mPttCallState.setText(R.string.str_prv_call_progress);
					} else {
						mPttCallState.setText(R.string.str_ptt_call_in_progress);
					}
				}
			});
			break;
		case ENUM_RECONNECTING_CALL:
			Logger.d(TAG, " ----ENUM_RECONNECTING_CALL----");
			playWav(IConstants.ID_RECONNECTING_CALL_TONE);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Dialog 6 is shown directly here rather than through showUserDialog, so it is
					// not deferred when the screen is paused.
					showDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = true;
				}
			});

			// Tells the next floor-change event to close the reconnect dialog, and tells a
			// disconnect to update the Wi-Fi lock.
			mNeworkDisconnect = true;
			break;
		case ENUM_FLOOR_CHANGE:
			// The first floor change after a reconnect counts as recovery; later floor changes
			// fall through with no action.
			if(mNeworkDisconnect) {
				Logger.d(TAG, " ----ENUM_RECONNECTING_CALL Removing Dialogs 4 and 5----");
				aquireOrReleaseLock();
				mNeworkDisconnect = false;
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
						isTransportInProgress = false;
				} 
				});
			}
			break;
		case ENUM_RECONNECTING_CALL_PARTICIPANT:
			Logger.d(TAG, " ----ENUM_RECONNECTING_CALL_PARTICIPANT----");
			// Plays the reconnect tone through DroidApiManager instead of playWav.
			DroidApiManager.getInstance().playTone(IConstants.ID_RECONNECTING_CALL_TONE);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				showDialog(ID_DLG_INCALL_PARTICIPANT_TRANSPORT_IN_PROGRESS);	
				} 
			});
			break;
		
		default:
			break;
		}    	
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

    
    // Unregisters the PTT hard key receiver if it is currently registered
    private void unRegisterPTTHardKeyReceiver() {
        Logger.d(TAG, "-----------unRegisterPTTHardKeyReceiver() ---mIsPTTHardKeyReceiverRegistered--"
                + mIsPTTHardKeyReceiverRegistered);
        // The flag prevents a second unregister when onResume, a disconnect and onDestroy all call
        // this method.
        if (mIsPTTHardKeyReceiverRegistered) {
            mIsPTTHardKeyReceiverRegistered = false;
            unregisterReceiver(mPttHardKeyIntentReceiver);
        }
    }

    /**
     * Updates UI to indicate which user is talking
     * @param name Display name of the person who is talking
     */
    public synchronized void onTalkerChanged(long callId, String name) {
        // Null names are ignored, and the call id is not checked, so a talker change is applied to
        // whichever call this screen shows.
        if (name != null) {
            Logger.d(TAG, "---------- onTalkerChanged, name = " + name);
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mCallerName != null) {
                            mIncomingBubble.setVisibility(View.VISIBLE);
                        }
                        mOutgoingBubble.setVisibility(View.GONE);
                        mPttSpeakerStateNotif.setVisibility(View.GONE);
                        mOtherSpeaker.setText(name);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as makePrivateCallHistory without the callee name: the returned id goes to
     * storeCallId, and an error code picks the failure text.
     */
    private void makePrivateCall(final String contactId) {
        if (contactId != null) {
            new Thread() {
                public void run() {
                    ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
                            .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                    String callId = null;
                    if (callsMgr != null) {
                        callId = callsMgr.makePrivateCall(contactId);
                    }
                    int lastKnownErrorCode = CallsManager.getSingletonObject().getLastKnownErrorCode();
                    Logger.d(TAG, "--- Call ID: " + callId + "----");
                    Logger.d(TAG, "--- Last known error code: " + lastKnownErrorCode + "----");
                    if (callId != null) {
                        storeCallId(callsMgr, callId);
                        Logger.d(TAG, "Call Connected");
                    } else if (iCallErrorCode.KN_MEMBER_DND == lastKnownErrorCode) {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        Logger.d(TAG, "--- Callee is in DND ----");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_call_for_DND_user);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else if (iCallErrorCode.KN_MEMBER_OFFLINE == lastKnownErrorCode) {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        Logger.d(TAG, "--- Callee is OFFLINE ----");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else if (iCallErrorCode.KN_MEMBER_SELF == lastKnownErrorCode) {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        Logger.d(TAG, "--- Callee is Self ----");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_self_mdn_error);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else if (IConstants.NETWORK_ERROR == lastKnownErrorCode) {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_nw_unavailable);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_generic_call_failure);
                                showDisconnectReasonDialog();
                            }
                        });
                        Logger.d(TAG, "--- Unable to originate call ----");
                    }
                }
            }.start();
        }
    }

    /**
     * A null group id is only logged, and the screen stays dialed with no call. A failure offers
     * only two texts: network unavailable or generic failure.
     */
    private void makeGroupCall(final String groupId) {
        if (groupId == null) {
            Logger.d(TAG, "-------- Group Id is Null --------");
        } else {
            Logger.d(TAG, "-------- Group Id: " + groupId + "--------");

            try {
                new Thread() {
                    public void run() {
                        ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
                                .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                        if (callsMgr != null) {
                            String groupName = null;
                            try {
                                groupName = getIntent().getExtras().getString("CALLEE");
                            } catch (Exception ie) {
                                Logger.d(TAG, ie);
                            }
                            String callId = callsMgr.makePreArrangedGroupCall(groupId, groupName);

                            if (callId == null) {
                                POCMisc.getInstance().setCallStatusObserverRqrd(false);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The error code is read inside the UI runnable, so it is
                                        // the manager's value when the runnable runs rather than
                                        // when the request returned.
                                        if (callsMgr.getLastKnownErrorCode() == IConstants.NETWORK_ERROR) {
                                            mDisconnectReasonString = getString(R.string.str_nw_unavailable);
                                            showDisconnectReasonDialog();
                                        } else {
                                            mDisconnectReasonString = getString(R.string.str_generic_call_failure);
                                            showDisconnectReasonDialog();
                                        }
                                    }
                                });
                                Logger.d(TAG, "Unable to originate call");
                            } else {
                                storeCallId(callsMgr, callId);
                                Logger.d(TAG, "Call Connected");
                            }
                        }
                    }
                }.start();
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
        }
    }

    /**
     * Same flow as makePrivateCall for several participants; DND and offline members get the same
     * ad hoc message.
     */
    private void makeAdhocGroupCall(final String[] telUris) {
        if (telUris != null) {
            try {
                new Thread() {
                    public void run() {
                        ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
                                .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                        String callId = null;
                        if (callsMgr != null) {
                            callId = callsMgr.makeAdhocGroupCall(telUris);
                        }
                        // Declared final so the fallback runnable below can read it.
                        final int lastKnownErrorCode = CallsManager.getSingletonObject()
                                .getLastKnownErrorCode();
                        Logger.d(TAG, "--- Call ID: " + callId + "----");
                        Logger.d(TAG, "--- Last known error code: " + lastKnownErrorCode + "----");
                        if (callId != null) {
                            storeCallId(callsMgr, callId);
                            Logger.d(TAG, "Call Connected");
                        } else if (iCallErrorCode.KN_MEMBER_DND == (lastKnownErrorCode)) {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            Logger.d(TAG, "--- One of Callee is in DND ----");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mDisconnectReasonString = getString(R.string.str_adhoc_call_err_msg);
                                    showDisconnectReasonDialog();
                                }
                            });
                        } else if (iCallErrorCode.KN_MEMBER_OFFLINE == (lastKnownErrorCode)) {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            Logger.d(TAG, "--- One of Callee is OFFLINE ----");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mDisconnectReasonString = getString(R.string.str_adhoc_call_err_msg);
                                    showDisconnectReasonDialog();
                                }
                            });
                        } else if (iCallErrorCode.KN_INVALID_MEMBER == (lastKnownErrorCode)) {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            Logger.d(TAG, "--- Invalid Member ----");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mDisconnectReasonString = getString(R.string.str_invalid_member_call);
                                    showDisconnectReasonDialog();
                                }
                            });
                        } else {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // NETWORK_ERROR is checked here, inside the fallback branch, so it
                                    // still shows the network-unavailable message. Any other code
                                    // gets the generic failure text.
                                    if (lastKnownErrorCode == IConstants.NETWORK_ERROR) {
                                        mDisconnectReasonString = getString(R.string.str_nw_unavailable);
                                        showDisconnectReasonDialog();
                                    } else {
                                        mDisconnectReasonString = getString(R.string.str_generic_call_failure);
                                        showDisconnectReasonDialog();
                                    }
                                }
                            });
                            Logger.d(TAG, "--- Unable to originate call ----");
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onBackPressed() {
        // Back works only before the call is dialed; after that, it leaves the call screen in
        // place.
        if (dialCall) {
            super.onBackPressed();
        }
    }

    private void myFinish() {
        Logger.i(TAG, "---------------myFinish() called ----");

        // The global flag is cleared before finish so the accessory receiver stops acting at once.
        GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;

        finish();
    }

    /**
     * This method will be called by the Activity Manager when this activity is
     * being terminated. The activity is being completely destroyed
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG,
                "------ onDestroy() ------- Is PTTHardKey Receiver Registered? "
                        + mIsPTTHardKeyReceiverRegistered);
        try {
            // The ordered teardown below resets the static talk-permit flag, notifies the
            // Bluetooth and accessory devices, unregisters every receiver this instance
            // registered, and ends any call still recorded.
            GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;
            if (isTransportInProgress) {
                removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
                Logger.d(TAG,
                        "----- onDestroy(): Removed Dailog --------6");
                isTransportInProgress = false;
            }
            if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {
                if (mWakeLock.isHeld()) {
                    Logger.d(TAG, "----- Wake lock released in onDestroy");
                    mWakeLock.release();
                }
                unRegisterPTTHardKeyReceiver();
            }
            // Resetting the static flag means the next screen starts with the first grant not
            // sending a talk permit, until its own onCreate changes it.
            mIsTALK_PERMIT_sending_first_time = true;
            if (mIsMetricoSupportEnabled) {
                if (mBtCmdAckObserver != null) {
                    Logger.d(TAG, "Sending acknowledgement for: END_CALL");
                    mBtCmdAckObserver.onSendAck(
                            EnumBtEventAck.ENUM_END_CALL_ACK,
                            EnumBtEventAckStatus.ENUM_BTEVENT_SUCCESS);
                } else {
                    Logger.d(
                            TAG,
                            "callStatusChanged(): BT command observer not registered or may be null");
                }
            }
            if (mIsFenmezoAccessorySupportEnabled) {
                Logger.d(TAG,
                        "Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ENUM_EVENT_SLEEP_REQ");
                ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
                        .getSingletonFactory().getInterfaceObject(
                                EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
                transportManager
                        .sendRequest(EnumEventRequests.ENUM_EVENT_SLEEP_REQ);
                Logger.d(TAG,
                        "Fenmezo Accessory Cmd Receiver: EnumEventRequests "
                                + EnumEventRequests.ENUM_EVENT_SLEEP_REQ);
            }
            super.onDestroy();
            ((ICallsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE))
                    .setOutgoingCall(false);
            if (mContactsObserver != null) {
                UIController.getSingletonObject().unregisterObserver(
                        mContactsObserver);
            }
            mContactsObserver = null;
            if (bitmap != null) {
                bitmap.recycle();
                Logger.d(TAG, "---- Recycled BitMap -------");
            }
            bitmap = null;
            if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
                    && mHeadsetCommandReceiver != null) {
                unregisterReceiver(mHeadsetCommandReceiver);
            }
            try {
                // This receiver exists only for outgoing screens and may already be unregistered
                // after dialing; any exception is caught and only logged.
                if (mTransportTransitionReceiver != null && mIsOutgoingCall) {
                    unregisterReceiver(mTransportTransitionReceiver);
                    mTransportTransitionReceiver = null;
                }

            } catch (Exception e) {
                mTransportTransitionReceiver = null;
                Logger.d(TAG,
                        "---may b already unregistered receiver" + e.toString());
            }
            if (mMeadiaButtonReceiver != null) {
                unregisterReceiver(mMeadiaButtonReceiver);
                mMeadiaButtonReceiver = null;
            }
            if (mGsmIncomingCallListener != null) {
                unregisterReceiver(mGsmIncomingCallListener);
                mGsmIncomingCallListener = null;
            }
            if (mOutGoingPttCallReceiver != null) {
                unregisterReceiver(mOutGoingPttCallReceiver);
                mOutGoingPttCallReceiver = null;
            }
            if (mExternalWiredAccessaryStatusChangeListener != null) {
                unregisterReceiver(mExternalWiredAccessaryStatusChangeListener);
            }
            if (mCurrentStreamTypeReceiver != null) {
                unregisterReceiver(mCurrentStreamTypeReceiver);
            }
            if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
                    && mPDREventReceiver != null) {
                unregisterReceiver(mPDREventReceiver);
                mPDREventReceiver = null;
                Logger.d(TAG,
                        "------ Broadcast Receiver for PDR command is unregistered.");
            }
            if (mIsMetricoSupportEnabled && mBtCmdReceiver != null) {
                unregisterReceiver(mBtCmdReceiver);
                Logger.d(TAG,
                        "Broadcast Receiver for incoming BT command is unregistered.");

            }
            if (mIsFenmezoAccessorySupportEnabled
                    && mFenmezoAccessoryCmdReceiver != null) {
                unregisterReceiver(mFenmezoAccessoryCmdReceiver);
                Logger.d(TAG,
                        "Broadcast Receiver for incoming BT command is unregistered.");
            }
            if (mFinishCallScrnReceiver != null) {
                unregisterReceiver(mFinishCallScrnReceiver);
            }
            // A still-recorded id means no disconnect or user end has cleared it, so the call is
            // ended here to avoid leaving it running.
            if (activeCallId != -1) {
                Logger.d(TAG,
                        "---- Could be Network Down Or Partial Service; So Ending the Call -----");
                endCall();
            }
            Logger.d(TAG,
                    "----- GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true; is -----"
                            + GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
            GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;
            GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = false;
            GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
            mInCallDlg = null;
            // The teardown that cleared this flag has already popped the stack and removed the
            // call status observer, so the rest is skipped.
            if (!mIsUnregisteredObserversReqd) {
                Logger.d(TAG, "---Returning as Status Observer Rqrd----"
                        + mIsUnregisteredObserversReqd);
                return;
            } else {
                POCMisc.getInstance().setActiveCall(false);
                // The call status observer is removed only when POCMisc no longer reports it as
                // required; otherwise it stays registered.
                if (!POCMisc.getInstance().isCallStatusObserverRqrd()) {
                    UIController.getSingletonObject()
                            .removeCallStatusObserver();
                } else {
                    Logger.d(TAG,
                            "---Call Status Observer Reqrd So not registering----");
                }
                if (PTTDevices.getSingletonObj()
                        .isSpeedDialFeatureSupported()) {
                    if ((PTTDevices.getSingletonObj()
                            .isDeviceNonTouchSupport())
                            && (GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED)
                            && !(GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST)) {
                        GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = false;
                    }
                    if ((PTTDevices.getSingletonObj()
                            .isDeviceNonTouchSupport())
                            && (GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED)
                            && !(GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST)) {
                        GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = false;
                        Logger.d(
                                TAG,
                                "isLongPressKeyConsumed reset :: "
                                        + GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED);
                    }
                    if ((PTTDevices.getSingletonObj()
                            .isDeviceNonTouchSupport())
                            && (GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST)) {
                        GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST = false;
                    }
                }
                ActivityStack.getSingletonInstance().pop(this);
                mCurrentActivity = null;
                Logger.d(TAG, "-----Ending the Call Done -----");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "-----onDestroy() of callactivity caught exception -----");
        }
    }

    @Override
    public void onReceivePTTCall() {
        try {
            Logger.d(TAG,
                    "---------- Entering: onReceivePTTCall -------activeCallId is--"
                            + activeCallId);
            // A screen with no call id closes itself when a new PTT call is announced; a screen
            // that still holds a call stays open.
            if (activeCallId == -1) {
                Logger.d(TAG, "---------- KILL_EXISTING_CALL_ACTIVITY -------");
                removeDialog(ID_DLG_ALERT_DISCONNECT_REASON);
                // As in mOutGoingPttCallReceiver, this tells onDestroy to skip the observer
                // removal and stack pop done on the following lines.
                mIsUnregisteredObserversReqd = false;

                if (mContactsObserver != null) {
                    UIController.getSingletonObject().unregisterObserver(
                            mContactsObserver);
                }
                mContactsObserver = null;
                UIController.getSingletonObject().removeCallStatusObserver();
                ActivityStack.getSingletonInstance().pop(mCurrentActivity);
                mCurrentActivity = null;
                if (mGsmIncomingCallListener != null) {
                    unregisterReceiver(mGsmIncomingCallListener);
                    mGsmIncomingCallListener = null;
                }
                if (mHandler != null) {
                    // The finish is posted through mHandler, so it runs after this callback
                    // returns.
                    mHandler.sendEmptyMessage(ID_MESSAGE_FINISH_ACTIVITY);
                }
            } else {
                Logger.d(TAG, "----- May be an InterPOC Call --------");
            }
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        Logger.d(TAG, "---------- Exiting: onReceivePTTCall -------");
    }

    public static void registerBtCmdAckObserver(
            IBtCmdAcknoledgementObeserver observer) {
        Logger.d("com.quanevia.ptt.CallActivity", "Registering acknowledgement observer" + observer);
        // The field is static, so the observer can be registered before any call screen exists and
        // stays in place across screens until it is replaced or cleared.
        mBtCmdAckObserver = observer;
    }

    public static void unRegisterBtCmdAckObserver() {
        Logger.d("com.quanevia.ptt.CallActivity", "Unregistering acknowledgement observer");
        mBtCmdAckObserver = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.d(TAG, "------ onOptionsItemSelected:" + item.getTitle());
        // Every branch returns false. The end-call item posts endCall, which runs at once because
        // this method is already on the UI thread.
        switch (item.getItemId()) {
        case MENU_ID_SPEAKER_ON:
            DroidApiManager.getInstance().setSpeakerState(true);
            break;
        case MENU_ID_SPEAKER_OFF:
            DroidApiManager.getInstance().setSpeakerState(false);
            break;
        case MENU_ID_BT_HEADSET_ON:
            DroidApiManager.getInstance().enableHeadset(true);
            break;
        case MENU_ID_BT_HEADSET_OFF:
            DroidApiManager.getInstance().enableHeadset(false);
            break;
        case R.id.item_id_call:
            Logger.d(TAG,
                    "------ onOptionsItemSelected: User Pressed End Call --------");
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Logger.d(TAG,
                            "------ onOptionsItemSelected(): endCall() Called --------");
                    endCall();
                }
            });
            break;
        }
        return false;
    }

    /**
     * To get the the names of group members and if the size to fit the screen
     * width
     *
     * @param name
     * @param sizeOfText
     * @param screenWidth
     * @return String
     */

    private String getAdhocNames(String[] name, float sizeOfText,
            float screenWidth) {
        // Each name is measured in pixels with the caller-name paint. The width of "W" is
        // converted to dp, and screenWidth divided by it gives the maximum character count.
        // Example: screenWidth 265 and a "W" of 20 px at density 2 give 10 dp and 26 characters,
        // so a 500 px name becomes its first 26 characters plus "...".
        try {
            StringBuilder groupMemNames = new StringBuilder();
            int size = name.length;
            String checkString;
            int widthOfFirstName;
            int sizeOfSingleChar;
            float singleCharDensityValue;
            int subStringvalue;
            for (int i = 0; i < size; i++) {
                checkString = name[i];
                int length = checkString.length();
                if (checkString != null) {
                    Rect bounds = new Rect();
                    Paint textPaint = mCallerName.getPaint();
                    textPaint.getTextBounds(checkString, 0,
                            checkString.length(), bounds);
                    widthOfFirstName = bounds.width();
                    textPaint.getTextBounds("W", 0, ("W").length(), bounds);
                    sizeOfSingleChar = bounds.width();
                    singleCharDensityValue = sizeOfSingleChar / mMetrics.density;
                    // Both sides are cast to int before dividing, so a "W" narrower than 1 dp
                    // divides by zero; the catch then returns the generic ad hoc name.
                    subStringvalue = (int) screenWidth
                            / (int) singleCharDensityValue;
                    if (widthOfFirstName > screenWidth) {
                        if (length < subStringvalue) {
                            checkString = checkString.substring(0, length);
                        } else {
                            checkString = checkString.substring(0,
                                    subStringvalue);
                        }
                        checkString += "...";
                    }
                }
                groupMemNames.append(checkString);
                groupMemNames.append(", ");
            }
            String trimName = groupMemNames.toString();
            // An empty array produces an empty string and falls through to the generic ad hoc
            // name; otherwise the trailing ", " is cut off.
            if (!trimName.equals("")) {
                return trimName.substring(0, trimName.length() - 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.str_adhoc_grp_call);
    }

    /**
     * To resize the text view, with 3 dots for more number of characters
     */
    private void resizeTextView() {
        try {
            if (mCallerName != null) {
                mCallerName.setEllipsize(TextUtils.TruncateAt.END);
                mCallerName.setSingleLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no Bluetooth adapter, isEnabled throws a NullPointerException, which the catch only
        // logs.
        if (mIsMetricoSupportEnabled) {
            try {
                if (!mBtAdapter.isEnabled()) {
                    DialogController.getSingletonObject().displayToast("Bluetooth is disabled!");
                    Logger.e(TAG, "Bluetooth is disabled!");
                }
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
        }
        if (mIsFenmezoAccessorySupportEnabled) {
            try {
                mBtAdapter.isEnabled();
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "--------- ON RESUME ---------" + mIsPTTHardKeyReceiverRegistered);
        // For the model matched by the model-string check, resuming undoes what onPause set up:
        // the wake lock is released and the hard-key receiver unregistered.
        if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                Logger.d(TAG, "--------wakelock released in onResume");
                mWakeLock.release();
            }
            unRegisterPTTHardKeyReceiver();
        }
        if (mIsMetricoSupportEnabled && mBtHandler != null
                && mBtHandler.getState() == POCBluetoothServer.STATE_NONE) {
            DialogController.getSingletonObject().displayToast("Bluetooth Disconnected!");
            Logger.e(TAG, "POCBluetoothServer.STATE_NONE : Bluetooth Disconnected!");
        }
        if (mIsFenmezoAccessorySupportEnabled && mAccessorybtHandler != null
                && mAccessorybtHandler.getState() == AccessoryBluetoothServer.STATE_NONE) {
            Logger.e(TAG, "AccessoryBluetoothServer.STATE_NONE : Bluetooth Disconnected!");
        }
        isCallActivityPaused = false;
        try {
            Handler handler = new Handler();
            // A dialog deferred while paused is shown 120 ms after resume by posting
            // mDlgDisplayThread, which clears the id once shown.
            if (mActiveDlgId != -1) {
                // Re-show the dialog that was active before the pause
                boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120L);
                Logger.d(TAG,
                        "---------------In onResume Is Dialog Successfully placed into message queue ? "
                                + isSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
        case REQUEST_ENABLE_BT:
            // -1 is Activity.RESULT_OK; either result is only logged.
            if (resultCode == -1) {
                Logger.d(TAG, "BT is enabled");
                break;
            }
            Logger.d(TAG, "BT not enabled");
            break;
        }
    }

    /**
     * Acquires the Wi-Fi lock on a Wi-Fi bearer and releases it on a 3G bearer
     */
    private void aquireOrReleaseLock() {
        // The bearer is looked up on a new thread. Wi-Fi takes the Wi-Fi lock, 3G releases it, and
        // any other or missing bearer leaves the lock as it is.
        Thread getBearerTypeThread = new Thread() {
            @Override
            public void run() {
                EnumBearerType bearerType = null;
                try {
                    IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
                            .getSingletonFactory().getInterfaceObject(
                                    EnumAppInterface.ENUM_CDE_INTERFACE);
                    if (pocEngineManager != null) {
                        bearerType = pocEngineManager.getBearerType();
                    }
                    Logger.d(TAG, "------bearerType is -----" + bearerType);
                    if (bearerType == EnumBearerType.ENUM_NETWORK_BEARER_WIFI) {
                        DroidApiManager.getInstance().aquireWifiLock();
                    } else if (bearerType == EnumBearerType.ENUM_NETWORK_BEARER_3G) {
                        DroidApiManager.getInstance().releaseWifiLock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getBearerTypeThread.start();
    }

    /**
     * Call error codes
     */
    private interface iCallErrorCode {
        /**
         * Compared with the calls manager's last known error code after a call request returns no
         * id; each matching code selects its own disconnect text, and any other code gets the
         * network or generic message.
         */
        static final int KN_INVALID_MEMBER = 1020;
        static final int KN_MEMBER_OFFLINE = 1066;
        static final int KN_MEMBER_DND = 1065;
        static final int KN_MEMBER_SELF = 1068;
    }
}
