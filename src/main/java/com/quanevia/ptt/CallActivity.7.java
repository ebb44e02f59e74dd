package com.quanevia.ptt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.test.bluetooth.EnumBtEventRequests;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;

// Handles call status callbacks, mapping disconnect reasons and call states
// onto UI text, dialogs and floor handling.
public class CallActivity extends Activity implements View.OnTouchListener, ICallStatusObserver {
		
	/**
	 * Static, so it is shared by all instances of this activity. It may be null.
	 */
	private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver = null;

	/** 
	 *  Member Variables
	 */
	/* Logging TAG */
	private String TAG = "com.quanevia.ptt.CallActivity";
	
	/* Network related */
	private boolean mNeworkDisconnect = false;

	/*	CALL RELATED VARIABLES		*/

	/* Disconnect reason string */
	private String mDisconnectReasonString = null;

	/* Error Dialog Boolean */
	private boolean isErrorDialog = true;

	/* Call time stamp */
	private TextView mTimeStamp = null;
	
	/* Elapsed time */
	private Chronometer mChronometer = null;
	
	/* Text to display call state */
	private TextView mPttCallState = null;
	
	/* Text to display speaker state */
	private TextView mPttSpeakerStateNotif = null;

	/* End call layout */
	private View mEndCallView = null;

	/* End call button */
	private Button mEndCall = null;

	/* Circular PTT button */
	private ImageButton mPttSoftButton = null;

	/* PTT button image */
	private Bitmap bitmap = null;

	
	/**
	 * -1 means no active call. It is reset on disconnect.
	 */
	private long activeCallId = -1;

	/**
	 * Picks the call-state and disconnect texts. The invalid type falls to the generic texts.
	 */
	private EnumCallType mCallType = EnumCallType.ENUM_INVALID_CALL_TYPE;

	/* Boolean to store Call connected state */
	private boolean mIsCallConnected = false;

	/* Boolean to store Call disconnected state */
	private boolean mIsCallDisconnected = false;

	/* Release floor required Boolean */
	private boolean mIsReleaseFloorReqd = false;

	/* Floor state variable */
	private EnumFloorStatus mFloorState = EnumFloorStatus.ENUM_FLOOR_IDLE;

	/* Variable to indicate that BTmetrico is supported */
	private boolean mIsMetricoSupportEnabled = false;
	
	
	/* FENMEZO ACCESSORY SUPPORT RELATED */
	/* Variable to indicate that Fenmezo Accessory Command is supported  */
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	/**
	 * True while the reconnect dialog is showing. It is only written on the UI thread.
	 */
	boolean isTransportInProgress = false;
	
	/* WAKE LOCK RELATED  */
	/* Wake lock for power management */
	private PowerManager.WakeLock mWakeLock = null;
	
	/* OTHER VARIABLES */
	private boolean mUserHasEndTheCall = false;

	/* BT metrico related variable */
	/* Floor state variable */
	private boolean mFloorStatus = false;	


	/**
	 * Called by the call stack for each status change. It is synchronized so that calls to it run
	 * one at a time, but the Runnables it posts run later on the UI thread, after the lock is
	 * gone. Any exception is caught and printed, and the steps after it for that status are
	 * skipped.
	 */
	@Override
	public synchronized void onCallStatusChange(long callId,
	        EnumCallStatus callStatus, EnumFloorStatus floorStatus,
	        EnumCallDisconnectReason disconnectReason, EnumUserType userType) {	
		
	try {	
		// The raw floor state is kept for every status. The floor update is skipped for connected
		// and ringing.
		mFloorState = floorStatus;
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

		activeCallId = callId;

		switch(callStatus) {
		case ENUM_DISCONNECTED:

			Logger.d(TAG, "---- EnumCallDisconnectReason: " + disconnectReason.toString() + " ----");

			mIsCallConnected  = false;
			mIsCallDisconnected = true;

			POCMisc.getInstance().setCallStatusObserverRqrd(false);

			// True only between ENUM_RECONNECTING_CALL and the next ENUM_FLOOR_CHANGE, so this
			// runs only when the call drops during a reconnect.
			if(mNeworkDisconnect) {
				aquireOrReleaseLock();
			}

			activeCallId = -1;

			// These globals are cleared at once on the calling thread, before the posted UI work
			// runs.
			GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = false;
			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;

			POCMisc.getInstance().setActiveCall(false);

			// This reads mCallType, isErrorDialog and mUserHasEndTheCall when it runs, not when it
			// is posted.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mChronometer.setVisibility(View.GONE);
					mChronometer.stop();
					switch(disconnectReason) {
					case DISCONNECT_REASON_NORMAL:
						// Only a normal disconnect clears this flag. That gives a toast and finish
						// in place of the dialog below.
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
						// There is no ad hoc case here, so an ad hoc call to an offline user gets
						// the unavailable-user text.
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
					// Reasons not listed leave mDisconnectReasonString as it was: null at first,
					// or the text from an earlier disconnect.
					default:
						break;
					}
	
					if(mIsFenmezoAccessorySupportEnabled)
					{
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Call ended due to :  " + mDisconnectReasonString);
						Logger.d(TAG, " Fenmezo Accessory Cmd Receiver: ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus: " + mFloorStatus);
						ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_CALL_ENDED_REQ);
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventRequests "+ EnumEventRequests.ENUM_EVENT_CALL_ENDED_REQ);
						// Reset here and again at 282, so with both accessory modes enabled the
						// flag is cleared twice, which has no further effect.
						mFloorStatus = false;	
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus changed to: " + mFloorStatus);
					}
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
					// Cleared so the outgoing check at 332 starts false for the next call.
					callsMgr.setOutgoingCall(false);
					
					if(mIsMetricoSupportEnabled) {
						Logger.d(TAG, "Call ended due to :  " + mDisconnectReasonString);
						Logger.d(TAG, " ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus: " + mFloorStatus);
						mFloorStatus = false;	
						Logger.d(TAG, " ----callStatusChanged()---ENUM_DISCONNECTED--- mFloorStatus changed to: " + mFloorStatus);
					}

					if(DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {

						// release() on a reference-counted lock that isn't held throws, so release
						// only when held.
						if (mWakeLock.isHeld()) {
							mWakeLock.release();
							Logger.d(TAG, "--------------- wakelock released for call disconnect ------");
						}

						unRegisterPTTHardKeyReceiver();
					}

					// If user ends the call there is no need to have alert dialog
					if(!mUserHasEndTheCall) {
						Logger.d(TAG, "----- mUserHasEndTheCall = false, isErrorDialog = " + isErrorDialog);
						// Toast and finish only for a normal disconnect. Every other reason shows
						// a dialog and leaves the activity open.
						if(isErrorDialog != true) {
							DialogController.getSingletonObject().displayToast(mDisconnectReasonString);
							// Restored so the next disconnect defaults to the dialog path.
							isErrorDialog = true;
							myFinish();
						} else {
							// This already runs on the UI thread, so runOnUiThread runs the dialog
							// call at once instead of queueing it.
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

					// The floor counts as granted at connect only on outgoing calls, and only then
					// is the accessory told to permit talk.
					if(mIsMetricoSupportEnabled && callsMgr.isOutgoingCall())
					{
						Logger.d(TAG, " ----ENUM_CONNECTED updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus: " + mFloorStatus);
						mFloorStatus = true;
						Logger.d(TAG, " ---- ENUM_CONNECTED updateFloorStatus()---ENUM_FLOOR_GRANTED--- mFloorStatus changed to: " + mFloorStatus);
						// The observer is static and may not be registered yet. Without it the
						// permit is skipped but mFloorStatus stays true.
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
					// The base is elapsedRealtime(), so the display counts from 0:00 at connect
					// and ignores wall-clock changes.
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

					// A floor release asked for before the call connected is done here, once,
					// after connect.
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
					// If decodeResource returns null, the button keeps its previous image.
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
			playWav(4);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Dialog 6 is the one removed when ENUM_FLOOR_CHANGE ends the reconnect.
					showDialog(6);
					isTransportInProgress = true;
				}
			});

			// Set after posting the dialog. The next ENUM_FLOOR_CHANGE, or a disconnect, reads it
			// as a reconnect in progress.
			mNeworkDisconnect = true;
			break;
		case ENUM_FLOOR_CHANGE:
			// A floor change outside a reconnect does nothing here.
			if(mNeworkDisconnect) {
				Logger.d(TAG, " ----ENUM_RECONNECTING_CALL Removing Dialogs 4 and 5----");
				aquireOrReleaseLock();
				mNeworkDisconnect = false;
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeDialog(6);
						isTransportInProgress = false;
				} 
				});
			}
			break;
		case ENUM_RECONNECTING_CALL_PARTICIPANT:
			Logger.d(TAG, " ----ENUM_RECONNECTING_CALL_PARTICIPANT----");
			DroidApiManager.getInstance().playTone(4L);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				showDialog(5);	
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
}
