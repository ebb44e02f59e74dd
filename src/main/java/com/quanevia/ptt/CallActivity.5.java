package com.quanevia.ptt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.calls.CallsManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.test.bluetooth.EnumBtEventRequests;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;

public class CallActivity extends Activity implements View.OnTouchListener, ICallStatusObserver {
	private String				TAG								= "com.quanevia.ptt.CallActivity";
	private String				mDisconnectReasonString			= null;
	private boolean				mIsFloorAcquiredUsingBtKey		= false;
	/**
	 * Static, so it is shared by every instance and keeps its value after this activity is
	 * destroyed. While true, the first floor grant sends no talk-permit notification to either
	 * accessory, and that grant sets it false.
	 */
	private static boolean		mIsTALK_PERMIT_sending_first_time	= true;
	private TextView			mCallerName						= null;
	private TextView			mYou							= null;
	private TextView			mPttSpeakerStateNotif			= null;
	private View				mIncomingBubble					= null;
	private View				mOutgoingBubble					= null;
	private View				mEndCallView					= null;
	private View				mFooterView						= null;
	private Button				mEndCall						= null;
	private Button				mSendPersonalAlertButton		= null;
	private Button				mCallCellularButton				= null;

	private ImageButton			mPttSoftButton					= null;
	private Bitmap				bitmap							= null;
	private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver	= null;
	/**
	 * The work is posted to the UI thread and runs after this method returns, so the lock does not
	 * cover the UI updates. Exceptions thrown inside run() are not caught by this try block.
	 */
	synchronized private void updateFloorStatus(final EnumFloorStatus floorStatus, final EnumUserType userType) {
		try {
			Logger.d(TAG, "------ Entering UpdateFloorStatus ----- UserType is =  " + userType);
			CallActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, "------ Entering run method -----");
					Logger.d(TAG, "--- updateFloorStatus: " + floorStatus.toString());
					// The granted and idle branches act only when mCallerName is set. The released
					// and taken branches do not check it.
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

							// The floor was requested with the accessory key, but the key was
							// already released when the grant arrived. The floor is released here
							// so it is not held with no key pressed.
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
							// Cleared only after a grant with mCallerName set. From then on, every
							// later grant sends the talk-permit request.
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
									// Talk-burst-end is sent only if mFloorStatus says the floor
									// was held, meaning granted or, with this support enabled,
									// taken.
									if (mFloorStatus) {
										Logger.d(TAG, "Sending request for: TALK_BUSRT_END");
										mBtCmdAckObserver.onSendRequest(EnumBtEventRequests.ENUM_TALK_BUSRT_END_REQ);
									}
								} else {
									Logger.d(TAG, "updateFloorStatus(): BT command observer not registered or may be null");
								}
								// Reset even when no observer is registered, so a later idle event
								// does not send a stale burst end.
								mFloorStatus = false;
								Logger.d(TAG, " ----updateFloorStatus()---ENUM_FLOOR_IDLE--- mFloorStatus changed to: " + mFloorStatus);
							}
							if (mIsFenmezoAccessorySupportEnabled) {
								// The accessory gets burst end only while a call is marked active.
								// Otherwise mFloorStatus keeps its value.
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

					// Only a grant shows the button as pressed. Every other status, including any
					// status not handled above, clears it.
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

	private void dialCall() {
		try {
			((ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE))
					.setOutgoingCall(true);
			// No call is placed while the device is already on a call. The dialCall and
			// active-call flags then stay unchanged.
			if (!DroidApiManager.getInstance().isDeviceOnCall()) {
				dialCall = false;
				POCMisc.getInstance().setActiveCall(true);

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
					// This extra may be absent, in which case null is passed on.
					String[] telUris = getIntent().getStringArrayExtra("TEL_URIS");
					makeAdhocGroupCall(telUris);
				}

				// The end-call control is shown only on touch-capable devices.
				if ((mEndCallView != null) && (PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == false)) {
					mEndCallView.setVisibility(View.VISIBLE);
					mEndCall.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDisconnectReasonDialog() {
		// Donor-radio clients get a toast and the activity finishes. All other clients clear the
		// active-call state and get dialog 3.
		if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
			DialogController.getSingletonObject().displayToast(mDisconnectReasonString);
			myFinish();
		} else {
			POCMisc.getInstance().setActiveCall(false);
			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;
			showDialog(3);
		}
	}

	private String	sipAddress;
	/**
	 * -1 means no call id has been received yet.
	 */
	private long	activeCallId					= -1;
	private EnumCallType mCallType = EnumCallType.ENUM_INVALID_CALL_TYPE;
	private boolean dialCall = false;
	private boolean mCallFromHistory = false;

	/**
	 * A null contactId does nothing. The call is placed on a new thread, and every UI change is
	 * posted back with runOnUiThread.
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
						// With no extras, the exception is logged and the call proceeds with a
						// null contact name.
						contactName = getIntent().getExtras().getString("CALLEE");
					} catch (Exception ie) {
						Logger.d(TAG, ie);
					}
					if (callsMgr != null)
						callId = callsMgr.makePrivateCallFromHistory(contactId, contactName);

					// Read right after the attempt, but consulted only when no call id came back.
					int lastKnownErrorCode = CallsManager.getSingletonObject().getLastKnownErrorCode();
					// now check for the status of the callId.
					Logger.d(TAG, "--- Call ID: " + callId + "----");
					Logger.d(TAG, "--- Last known error code: " + lastKnownErrorCode + "----");

					if (callId != null) {
						// Long.decode accepts decimal, "0x" hex and leading-zero octal ids. For
						// example, "0x1F" gives 31 and "017" gives 15.
						activeCallId = Long.decode(callId);
						Logger.d(TAG, "Call Connected");
					} else
						if (1065 == lastKnownErrorCode) {
							// The call-status observer is switched off in every failure branch
							// before the dialog is shown.
							POCMisc.getInstance().setCallStatusObserverRqrd(false);
							Logger.d(TAG, "--- Callee is in DND ----");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The reason is set on the UI thread right before
									// showDisconnectReasonDialog reads it, so both happen in order
									// on one thread.
									mDisconnectReasonString = getString(R.string.str_call_for_DND_user);
									showDisconnectReasonDialog();
								}
							});
						} else
							if (1066 == lastKnownErrorCode) {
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
								if (1068 == lastKnownErrorCode) {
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
									if (lastKnownErrorCode == 74515) {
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
	
	/**
	 * True while the floor is held. A grant sets it when a talk-permit request goes out, and a
	 * taken event sets it only with mIsMetricoSupportEnabled. Idle clears it, and it decides
	 * whether a burst end is sent.
	 */
	private boolean				mFloorStatus						= false;
	private ImageView			mSupervisorSelf						= null;
	private ImageView			mSupervisorOther					= null;
	private boolean				mIsMetricoSupportEnabled			= false;
	private boolean				mIsFenmezoAccessorySupportEnabled	= false;
}
