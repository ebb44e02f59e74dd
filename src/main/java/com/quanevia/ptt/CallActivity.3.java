package com.quanevia.ptt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.WakeUpAsyncTask;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.test.bluetooth.EnumBtEventAck;
import com.test.bluetooth.EnumBtEventAckStatus;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;
import com.test.bluetooth.POCBluetoothServer;
import java.lang.reflect.Method;
import java.util.Random;

public class CallActivity extends Activity implements View.OnTouchListener,
ICallStatusObserver {

	private String TAG = CallActivity.class.getName();

	private Display mDisplay;
	private DisplayMetrics mMetrics;
	private RelativeLayout mScreenHeader;

	//Indicates what has launched this active call: 3001 headset hook, 3002 Bluetooth, 3003 none
	private int mCallLaunchFromAccessoryType = 3003;

	private boolean mIsFloorAcquiredUsingBtKey = false;
	private TextView mCallerName = null;
	private TextView mTimeStamp = null;
	private Chronometer mChronometer = null;
	private TextView mPttCallState = null;
	private TextView mYou = null;
	private TextView mOtherSpeaker = null;
	private TextView mPttSpeakerStateNotif = null;
	private View mIncomingBubble = null;
	private View mOutgoingBubble = null;
	private View mEndCallView = null;
	private View mFooterView = null;

	private Button mEndCall = null;
	private Button mSendPersonalAlertButton = null;
	private Button mCallCellularButton = null;
	private ImageButton mPttSoftButton = null;
	private Bitmap bitmap = null;

	private long activeCallId = -1;

	private EnumCallType mCallType = EnumCallType.ENUM_INVALID_CALL_TYPE;
	private boolean dialCall = false;
	private boolean mFloorAcquired = false;
	private boolean mCallFromHistory = false;

	private TextPaint mTextPaint = new TextPaint();
	private ImageView mSupervisorTitle = null;
	private ImageView mSupervisorSelf = null;
	private ImageView mSupervisorOther = null;
	private boolean mIsOutgoingCall = false;

	private boolean mIsMetricoSupportEnabled = false;
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
	private boolean mFloorReqstByHeadSetHook = false;
	private PowerManager.WakeLock mWakeLock = null;
	private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver = null;
	private static boolean mIsTALK_PERMIT_sending_first_time = true;
	private boolean isAcquireFloor = false;

	private Activity mCurrentActivity = null; 
	private POCBluetoothServer mBtHandler = null;
	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;
	private boolean mFloorStatus = false;
	
	private String sipAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		synchronized (this) {

			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = true;
			GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = true;
			super.onCreate(savedInstanceState);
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
				registerReceiver(mCurrentStreamTypeReceiver, new IntentFilter(
						"com.quanevia.ptt.action.current.stream.type.changed"));
			}
	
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
				registerReceiver(mExternalWiredAccessaryStatusChangeListener, ire);
				Logger.d(TAG, "------- Broadcast Receiver for "
						+ "mEarPieceStatusChangeListener is registered.");
			}
			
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
			mIncomingBubble = (View) findViewById(R.id.ptt_speaker_notif_left);
			mOutgoingBubble = (View) findViewById(R.id.ptt_speaker_notif_right);
			mEndCallView = (View) findViewById(R.id.call_controler);
			mFooterView = (View) findViewById(R.id.call_screen_footer);

			mPttSoftButton = (ImageButton) findViewById(R.id.ptt_speaker_soft_button);
			mEndCall = (Button) findViewById(R.id.ptt_call_pickordrop_button);
			mSendPersonalAlertButton = (Button) findViewById(R.id.ptt_call_alert_button);
			mCallCellularButton = (Button) findViewById(R.id.ptt_call_cellular_button);
			
			mDisplay = ((WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			mMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
			
			float sizeOfText = mCallerName.getTextSize();
			float screenWidth = (float) ((mDisplay.getWidth() / mMetrics.density) - 95.0F);

			if (mMeadiaButtonReceiver != null) {
				IntentFilter intentFilter = new IntentFilter();
				/*
				 * For catching Headset Hook button Event.
				 */
				intentFilter
				.addAction("action.headset.hook.down");
				registerReceiver(mMeadiaButtonReceiver, intentFilter);
			}

			if (mOutGoingPttCallReceiver != null) {
				final IntentFilter filter = new IntentFilter();
				filter.addAction("kn.fenmezo.action.outgoing.ptt.call");
				registerReceiver(mOutGoingPttCallReceiver, filter);
			}

			if (mGsmIncomingCallListener != null) {
				IntentFilter incomingCallIntentFilter = new IntentFilter();
				incomingCallIntentFilter
				.addAction("app.incoming.gsm.call");
				incomingCallIntentFilter
				.addAction("app.gsm.call.end");

				registerReceiver(mGsmIncomingCallListener,
						incomingCallIntentFilter);
			}

			if (mFinishCallScrnReceiver != null) {
				IntentFilter mFinishCallReadyActivity = new IntentFilter();
				mFinishCallReadyActivity
				.addAction("finish_call_screen");
				registerReceiver(mFinishCallScrnReceiver,
						mFinishCallReadyActivity);
			}

			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO &&
					mHeadsetCommandReceiver != null) {
				IntentFilter headsetCommandFilter = new IntentFilter(
						"com.quanevia.ptt.ACTION_CHANGE_PDR_FLOOR");
				registerReceiver(mHeadsetCommandReceiver, headsetCommandFilter);
			}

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
						registerReceiver(mBtCmdReceiver, btCmdFilter);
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
						registerReceiver(mFenmezoAccessoryCmdReceiver, accessoryCmdFilter);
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

			Bundle incommingCallbundle = getIntent().getExtras();
			if (incommingCallbundle != null) {

				mCallFromHistory = incommingCallbundle.getBoolean(
						"call.from.history", false);

				sipAddress = incommingCallbundle.getString("SIP_ADDRESS");

				mCallLaunchFromAccessoryType = incommingCallbundle.getInt(
						"call_launched_using_accessory", 3003 /* None */);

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
					mIsTALK_PERMIT_sending_first_time = true;

					if (mIsMetricoSupportEnabled) {
						mFloorStatus = false;
						Logger.d(TAG,
								" ----onCreate()---- Outgoing call---- mFloorStatus changed to: " + mFloorStatus);
						if (mBtCmdAckObserver != null) {
							Logger.d(TAG, "--- Bt server sending keep alive messages: -----");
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
					if (mTransportTransitionReceiver != null) {
						final IntentFilter filter = new IntentFilter();
						filter.addAction("transport_inprogress");
						filter.addAction("transport_success");
						filter.addAction("transport_failure");
						registerReceiver(mTransportTransitionReceiver, filter);
					}
				}// out going ends here

				boolean incomingCall = incommingCallbundle.getBoolean("INCOMING_CALL", false);

				String groupId = incommingCallbundle.getString("incoming.group.id");
				
				if (incomingCall) {
					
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

					callsMgr.setOutgoingCall(false);
					Logger.d(TAG, "---- Setting mIsCallActive to True -------");
					GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = true;
					try {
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

					if (GlobalSettingsAgent.getSingletonObject().shouldInCallToneVibrate()) {
						DroidApiManager.getInstance().vibrateDevice(1000);
					}
				}// call receiver end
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
			UIController.getSingletonObject().setCallStatusObserver(this);

			Logger.d(TAG, "------ End of onCreate -------");
			
		}// synchronized end
		
		Logger.d(TAG, "----------Accessory used to launch Call Activity: "
				+ mCallLaunchFromAccessoryType + "----------");

		//Floor request is triggered as soon as it is launched from accessory
		if ((GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
				|| mCallLaunchFromAccessoryType == 3002
				|| mCallLaunchFromAccessoryType == 3001)
				&& mIsOutgoingCall){

			Logger.d(TAG, "---------oncreate():Dialing PTT call-------");

			if (mCallLaunchFromAccessoryType == 3002) {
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

			if(mCallLaunchFromAccessoryType == 3001) {
				mFloorReqstByHeadSetHook =  true;
			}

			isAcquireFloor = true;
			mFloorAcquired = true;	
		}
		
		if(GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()){
			mCallCellularButton.setVisibility(View.GONE);
		}
		
		if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
			mEndCallView.setVisibility(View.GONE);
		}
		
		if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
			IntentFilter pdrIntentFilter = new IntentFilter();
			pdrIntentFilter
			.addAction("ACTION_PDR_KEY_DOWN");
			pdrIntentFilter
			.addAction("ACTION_PDR_KEY_UP");
			
			registerReceiver(mPDREventReceiver,pdrIntentFilter);
		}
	}
}
