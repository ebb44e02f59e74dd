/*
 * Connects the app to the native engine reached through CdeApi, in two directions. App requests go
 * down as CdeApi calls, and each call's outcome is read back from a newly allocated error holder.
 * Engine events come back through the CdeObserver and VendorObserver callbacks, which the
 * singleton's constructor registers once. Startup runs as a chain across both directions: appInit
 * starts the engine, KN_OnInitCompleteCB starts a short timer that waits for a client IP address,
 * and checkActivationStatus then reads the subscription status and tells the observer whether to
 * activate, handle a SIM swap or start. mEngineState is the shared state: the lifecycle methods
 * and the callbacks both write it, and appStop and the login callbacks read it to choose their
 * next step.
 */
package com.fenmezo.cde;

import android.os.CountDownTimer;

import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.kn.jni.Callback;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_ALERT_TYPE;
import com.kn.jni.KN_APP_EVENT;
import com.kn.jni.KN_AUTOLOGIN_STATE;
import com.kn.jni.KN_AVAILABILITY_STATUS;
import com.kn.jni.KN_BEARER_TYPE;
import com.kn.jni.KN_CALL_ALERT_TYPE;
import com.kn.jni.KN_CALL_STATUS;
import com.kn.jni.KN_CALL_TYPE;
import com.kn.jni.KN_CLIENT_TYPE;
import com.kn.jni.KN_CONFIG_INFO_TYPE;
import com.kn.jni.KN_CallAlertInfo;
import com.kn.jni.KN_CallAlertInfo_u;
import com.kn.jni.KN_CallAlert_GroupInfo;
import com.kn.jni.KN_CallInfo;
import com.kn.jni.KN_DATA_SESSION_STATUS;
import com.kn.jni.KN_DB_STATUS;
import com.kn.jni.KN_ERROR;
import com.kn.jni.KN_EngineBuildInfo;
import com.kn.jni.KN_FAVORITE_TYPE;
import com.kn.jni.KN_FLOOR_STATUS;
import com.kn.jni.KN_FLOOR_STATUS_REASON;
import com.kn.jni.KN_GRP_TYPE;
import com.kn.jni.KN_MemberIdentity;
import com.kn.jni.KN_OPERATION_TYPE;
import com.kn.jni.KN_PRESENCE_STATUS;
import com.kn.jni.KN_PagerMsgInfo;
import com.kn.jni.KN_PresentityInfo_Array;
import com.kn.jni.KN_Presentity_Info;
import com.kn.jni.KN_Presentity_List;
import com.kn.jni.KN_RECONNECT_REASON;
import com.kn.jni.KN_SERVER_RESPONSE_CODE;
import com.kn.jni.KN_SHUTDOWN_REASON;
import com.kn.jni.KN_STATUS;
import com.kn.jni.KN_SUBSCRIPTION_STATUS;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.kn.jni.KN_SUB_CONFIG_INFO_TYPE;
import com.kn.jni.KN_SYNC_STATUS;
import com.kn.jni.KN_SubscriberConfigInfo;
import com.kn.jni.KN_SubscriberInfo_Array;
import com.kn.jni.KN_TalkerInfo;
import com.kn.jni.KN_UI_COMPONENT;
import com.kn.jni.KN_UI_EVENT;
import com.kn.jni.KN_USER_TYPE;
import com.kn.jni.SWIGTYPE_p_KN_AUTOLOGIN_STATE;
import com.kn.jni.SWIGTYPE_p_KN_BEARER_TYPE;
import com.kn.jni.SWIGTYPE_p_KN_CLIENT_TYPE;
import com.kn.jni.SWIGTYPE_p_KN_PRESENCE_STATUS;
import com.kn.jni.SWIGTYPE_p_KN_SUBSCRIPTION_STATUS;
import com.kn.jni.SWIGTYPE_p_KN_SUBSCRIPTION_TYPE;
import com.kn.jni.SWIGTYPE_p__KN_ERROR;
import com.kn.jni.SWIGTYPE_p_p_KN_Presentity_Info;
import com.kn.jni.SWIGTYPE_p_p_KN_SubscriberConfigInfo;
import com.kn.jni.SWIGTYPE_p_void;
import com.kn.jni.VendorCallback;
import com.kn.jni.intp;
import com.kn.jni.kap_bt_call_setup_param_info;
import com.kn.jni.kap_bt_call_type_enum;
import com.kn.jni.kap_bt_ipa_param_info;
import com.kn.jni.kap_bt_param_info;
import com.kn.jni.kap_bt_param_info_enum;
import com.kn.jni.kap_bt_param_info_value;
import com.kn.jni.kn_kap_bt_incoming_acc_event_enum;
import com.kn.jni.kn_plt_audio_device_interface;
import com.kn.jni.kn_plt_kap_bt_interface;
import com.kn.jni.kn_plt_platform_interface;
import com.kn.jni.kn_plt_vendor_hook_funcs;
import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumBearerType;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumConfigType;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumSubscriptionStatus;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IEngineObserver;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.platform.DroidApiManager;

/**
 * Single instance, reached through getSingletonObject, that turns app requests into engine calls
 * and turns engine callbacks into IEngineObserver notifications. The lifecycle methods that drive
 * the engine are synchronized on the instance. The callbacks in CdeObserver take no lock and write
 * mEngineState directly, so the field can change between a lifecycle method's checks and its
 * return.
 */
public class CdeLifecycleManager implements IPocEngineManager {

	/**
	 * Lazily created sole instance. It is written only inside the synchronized getSingletonObject,
	 * so two threads cannot both construct it and register the callbacks twice.
	 */
	private static CdeLifecycleManager mSelf = null;

	/**
	 * Log tag, set to the fully qualified class name.
	 */
	private static String TAG = CdeLifecycleManager.class.getName();
	
	/**
	 * Current lifecycle phase as this class sees it. Lifecycle methods and engine callbacks both
	 * set it. appStop, KN_OnServerRequestSendingCB and the logout branch of
	 * KN_OnServerResponseRecievedCB read it to pick a path, so any new state must be checked
	 * against those readers.
	 */
	private EnumEngineState mEngineState;
	

	/**
	 * The one receiver of all results and events. It stays null until setEngineObserver is called.
	 * While it is null, most callbacks drop their notifications and appStart returns ENUM_FAILURE.
	 */
	private IEngineObserver mEngineObserver = null;

	/**
	 * Started only from KN_OnInitCompleteCB after a successful engine init. It polls for a client
	 * IP address and calls checkActivationStatus once one appears. If none has appeared when it
	 * runs out, it reports that the cellular network is disabled.
	 */
	private CountDownTimer mActivationStatusCheckTimer;

	/**
	 * Receives all engine events. The constructor registers it with CdeApi. As a field
	 * initializer, it already exists when the constructor body runs that registration.
	 */
	private CdeObserver mCdeObserver = new CdeObserver();
	
	/**
	 * Answers the engine's requests for platform, hook and accessory implementation tables. It is
	 * registered next to mCdeObserver in the constructor.
	 */
	private VendorObserver mVendorObserver = new VendorObserver();
	
	/**
	 * Milliseconds appInit sleeps before starting the engine when Wi-Fi is up. The sleep runs
	 * inside a synchronized method, so any other synchronized call on this instance waits out the
	 * same three seconds.
	 */
	private final long mDelayforInit = 3000L;
	
	/**
	 * Starts in the uninitialized state, builds the address-polling timer and registers both
	 * callback objects with CdeApi. Only getSingletonObject calls this private constructor, so the
	 * registration happens once per process.
	 */
	private CdeLifecycleManager() {

		mEngineState = EnumEngineState.ENUM_STATE_APP_UNITIALIZED;

		// Counts down 2000 ms and ticks every 500 ms, so the address is checked a few times before
		// onFinish makes the last check. The timer is created here but not started; only
		// KN_OnInitCompleteCB starts it.
		mActivationStatusCheckTimer = new CountDownTimer(2000L, 500L) {
			// Each tick asks for the client IP address. On the first non-null address it cancels
			// the timer before anything else, so onFinish does not run and checkActivationStatus
			// is not called a second time for the same init.
			@Override
			public void onTick(final long millisUntilFinished) {
				DroidApiManager droidMgr = DroidApiManager.getInstance();
				String ipAddress = droidMgr.getClientIpAddress();
				if (ipAddress == null) {
					Logger.d(TAG, "------- IP Address is Null;Let's us Continue Ticking ----------");
				} else {
					cancel();
					Logger.d(TAG, "--------- 3G IP Addresss Found: " + ipAddress + " ---------");
					checkActivationStatus();
				}
			}

			// Reached only if no tick found an address.
			@Override
			public void onFinish() {
				Logger.d(TAG, "--------- onFinish ---------");
				DroidApiManager droidMgr = DroidApiManager.getInstance();
				String ipAddress = droidMgr.getClientIpAddress();
				// Last look at the address. If it is still null, the observer gets
				// ENUM_CELLULAR_NETWORK_DISABLED for the init operation and the activation check
				// is skipped. If an address turned up after the last tick, the activation check
				// runs as it does from onTick.
				if (ipAddress == null) {
					Logger.d(TAG, "------- IP Address is Null; Perhaps 3G is Disabled in Settings ----------");
					if (mEngineObserver != null)
						mEngineObserver.operationStatus(
								EnumOperation.ENUM_OPERATION_APP_INIT,
								EnumErrorType.ENUM_CELLULAR_NETWORK_DISABLED);
				} else {
					Logger.d(TAG, "--------- 3G IP Addresss Found: " + ipAddress + " ---------");
					checkActivationStatus();
				}
			}
		};
		
		// Initialize the Callbacks from CDE
		CdeApi.setCallback(mCdeObserver);
		CdeApi.setVendorCallback(mVendorObserver);

	}

	/**
	 * Returns the shared instance and creates it on first use. The method is synchronized on the
	 * class, so the constructor and its callback registration run only once.
	 */
	public static synchronized CdeLifecycleManager getSingletonObject() {
		if (mSelf == null) {
			mSelf = new CdeLifecycleManager();
		}
		return mSelf;
	}

	

	/**
	 * Sends the client feature bits, marks activation as in progress and asks the engine to
	 * activate the service. The native error code is only logged. ENUM_FAILURE comes back only
	 * when an exception is thrown, and that path also sets ACTIVATION_FAILED. The real activation
	 * outcome is handled in the KN_OPTYPE_ACTIVATION branch of KN_OnServerResponseRecievedCB and
	 * in the subscription-status entries of KN_OnSubscriberConfigInfoChangeCB.
	 */
	@Override
	public synchronized EnumErrorType activateService() {
		EnumErrorType retType = EnumErrorType.ENUM_SUCCESS;
		try {
			// The feature bits go out before the state change and the activation request, so the
			// engine already holds them when activation begins.
			setClientFeatureSet();
			mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_IN_PROGRESS;
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_ActivateService(error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			// The code is logged only; a non-success value still returns ENUM_SUCCESS from this
			// method.
			Logger.e(TAG, "KN_ActivateService: " + errorCode);
		} catch (Exception exp) {
			Logger.d(TAG, exp);
			mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_FAILED;
			retType = EnumErrorType.ENUM_FAILURE;
		}
		return retType;
	}

	/**
	 * Builds the client feature bitmask from a fixed base and two settings, then passes it to the
	 * engine as a decimal string. Failures and exceptions are only logged, and callers get no
	 * result. activateService calls it, and appLogin calls it on its upgrade path.
	 */
	public synchronized void setClientFeatureSet(){
		// Fixed base bits. The two settings below can only add bits, never clear any.
		int featureSet = 32787;
		try{
			// Bit 0x4000 is added when the presence-robustness setting reads 0. For example, the
			// base 32787 with only this bit becomes 49171.
			if(GlobalSettingsAgent.getSingletonObject().isPresenceRobustnessDisabled() == 0) {
				featureSet |= 0x4000;	
			}

            // Bit 0x40000 is added only when the pager-mode setting reads exactly 1. With only
            // this bit the mask becomes 294931, and with both bits it becomes 311315.
            if(GlobalSettingsAgent.getSingletonObject().isPagerModeEnabled() == 1) {      //PagerMode Bitmap check
                featureSet |= 0x40000;	
            }

			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			// The engine takes the mask as text, so a mask of 49171 is sent as the string "49171".
			String features = Integer.toString(featureSet);
			Logger.e(TAG, "--Feature Bits : " + features);
			CdeApi.KN_SetClientFeatureSet(features, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "--KN_SetClientFeatureSet: " + errorCode);

		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
	}

	/**
	 * Starts the engine and marks login as in progress before the call, so the state already reads
	 * login in progress even when the start fails. Only KN_SUCCESS returns ENUM_SUCCESS, and an
	 * exception returns ENUM_FAILURE. Unlike the other lifecycle calls here, this method is not
	 * synchronized.
	 */
	@Override
	public EnumErrorType startEngine() {

		try {
			mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_StartEngine(error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "KN_StartEngine: " + errorCode);
			if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
				return EnumErrorType.ENUM_SUCCESS;
			}		
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		return EnumErrorType.ENUM_FAILURE;
	}


	
	/**
	 * Logs in, or, right after an app upgrade, only resends the feature set. When the stored
	 * version number is lower than the current one, no login is attempted here. Instead, the
	 * KN_OPTYPE_UPDATE_FEATURE_SET response later stores the new version and tells the observer to
	 * run ENUM_OPERATION_APP_LOGIN, which brings the caller back here with equal versions. Any
	 * failed code or exception ends in LOGIN_FAILED.
	 */
	@Override
	public synchronized EnumErrorType appLogin() {

		try {
			mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;
			DroidApiManager droidApiManager = DroidApiManager.getInstance(); 
			Logger.d(TAG, "------------ appLogin() Current Version is "+ droidApiManager.getVersionNumber() + "and Stored Version is " +droidApiManager.getStoredVersionNumber());
			// For example, stored version 5 and current version 6 take the upgrade branch, while
			// stored 6 and current 6 go on to call KN_Login.
			if ( droidApiManager.getStoredVersionNumber() < droidApiManager.getVersionNumber()) {

				Logger.d(TAG, "------------ appLogin() the New Version is Detected ------- Version is " +droidApiManager.getVersionNumber());
				setClientFeatureSet();	
				// Success here only means the feature set was sent. The state stays at login in
				// progress until the feature-set response arrives.
				return EnumErrorType.ENUM_SUCCESS;
			} else {
			   SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
				CdeApi.KN_Login(error);
				int errorCode = CdeApi.get_enum_KN_ERROR(error);
				Logger.e(TAG, "KN_Login: " + errorCode);
				// Only KN_SUCCESS returns early. Any other code falls through to the LOGIN_FAILED
				// assignment below.
				if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
					return EnumErrorType.ENUM_SUCCESS;
				}
			}
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		// Reached on a non-success login code or an exception. The upgrade branch has already
		// returned and never gets here.
		mEngineState = EnumEngineState.ENUM_STATE_LOGIN_FAILED;
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Shuts the engine down, passing null as the second argument, and maps only KN_SUCCESS to
	 * success. It leaves mEngineState unchanged.
	 */
	@Override
	public synchronized EnumErrorType appShutdown() {

		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_ShutdownEngine(error,null);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "KN_AppShutdown error Codr: " + errorCode);
            if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
				return EnumErrorType.ENUM_SUCCESS;
			}		
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Decides whether the app may log in automatically. With auto-login enabled, the observer is
	 * told to run ENUM_OPERATION_APP_LOGIN. Otherwise the state becomes MANUAL_LOGIN_REQUIRED and
	 * the observer hears that auto-login is disabled. With no observer, neither branch acts,
	 * ENUM_FAILURE is returned and the state is left as it was.
	 */
	@Override
	public synchronized EnumErrorType appStart() {

		try {
			// The engine's stored auto-login flag decides between logging in now and waiting for
			// the user.
			if (getAutologinState()==KN_AUTOLOGIN_STATE.KN_AUTOLOGIN_STATE_ENABLED){
				if(mEngineObserver != null){
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_LOGIN,EnumErrorType.ENUM_SUCCESS);
					return EnumErrorType.ENUM_SUCCESS;
				}					
			}							
			else {
				if(mEngineObserver != null){
					mEngineState = EnumEngineState.ENUM_STATE_MANUAL_LOGIN_REQUIRED;
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_AUTO_LOGIN_DISABLED,EnumErrorType.ENUM_SUCCESS);
					return EnumErrorType.ENUM_SUCCESS;
				}
			} 
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		return EnumErrorType.ENUM_FAILURE;
	}


	/**
	 * Reads the engine's stored auto-login flag. The error code is only logged, and the returned
	 * state is read from the holder whether or not the call succeeded. Any exception goes to
	 * appStart, which catches it.
	 */
	private KN_AUTOLOGIN_STATE getAutologinState()
	{
		SWIGTYPE_p__KN_ERROR error=CdeApi.new_KN_ERROR();
		SWIGTYPE_p_KN_AUTOLOGIN_STATE autoLoginState = CdeApi.new_KN_AUTOLOGIN_STATE();
        CdeApi.KN_GetAutoLoginState(autoLoginState, error);
        Logger.d(TAG, "KN_GetAutoLoginState:" + CdeApi.get_enum_KN_ERROR(error));
        Logger.d(TAG, "autoLoginState:" + CdeApi.get_enum_KN_AUTOLOGIN_STATE(autoLoginState));
        return KN_AUTOLOGIN_STATE.swigToEnum(CdeApi.get_enum_KN_AUTOLOGIN_STATE(autoLoginState));
	}


	/**
	 * Stops the engine unless the current state shows it never got that far. From
	 * MANUAL_LOGIN_REQUIRED it returns to INITIALIZED, and from ACTIVATION_FAILED it moves to
	 * ACTIVATION_PROMPT, with no engine call in either case. Otherwise KN_StopEngine runs, and
	 * only its success moves the state to INITIALIZED. A failed stop leaves the state unchanged
	 * and returns ENUM_FAILURE.
	 */
	@Override
	public synchronized EnumErrorType appStop() {

		try {
			if (mEngineState == EnumEngineState.ENUM_STATE_MANUAL_LOGIN_REQUIRED) {
				mEngineState = EnumEngineState.ENUM_STATE_APP_INITIALIZED;
				return EnumErrorType.ENUM_SUCCESS;
			}
			else if (mEngineState == EnumEngineState.ENUM_STATE_ACTIVATION_FAILED) {
				// ACTIVATION_PROMPT is also the state checkActivationStatus sets when activation
				// has to be confirmed.
				mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT;
				return EnumErrorType.ENUM_SUCCESS;
			}
			else {
				SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
				CdeApi.KN_StopEngine(error);
				int errorCode = CdeApi.get_enum_KN_ERROR(error);
				Logger.e(TAG, "appStop error Code: "+ errorCode);
				// The logout response in KN_OnServerResponseRecievedCB also sets INITIALIZED, so
				// the state ends there from either side.
				if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
					mEngineState = EnumEngineState.ENUM_STATE_APP_INITIALIZED;
					return EnumErrorType.ENUM_SUCCESS;
				}
			}					
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Starts the native engine. When Wi-Fi is up, it first sleeps mDelayforInit (3000 ms) while
	 * holding the instance lock. Success only means the engine accepted the request. The state
	 * stays APP_INIT_PROGRESS until KN_OnInitCompleteCB reports the real outcome and, on success,
	 * starts the address-polling timer. A failed code or an exception puts the state back to
	 * APP_UNITIALIZED.
	 */
	@Override
	public synchronized EnumErrorType appInit() {

		try {

			boolean isWifiUp = DroidApiManager.getInstance().isWifiUp();
			if(isWifiUp) {
				try {
					Logger.d(TAG, "---- isWifiUp = "+ isWifiUp);
					Thread.sleep(mDelayforInit);
					Logger.d(TAG, "---After Sleep---- ");
				} catch (InterruptedException e) {
					// An interrupted sleep is only printed, and init goes ahead at once without
					// the full delay.
					e.printStackTrace();
				}
			}
			
			mEngineState = EnumEngineState.ENUM_STATE_APP_INIT_PROGRESS;
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_InitEngine(error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "KN_AppInit: " + errorCode);
            if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS){
				return EnumErrorType.ENUM_SUCCESS;
			}	
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		// Reached on a failed init code or an exception, and resets the state set just before the
		// call.
		mEngineState = EnumEngineState.ENUM_STATE_APP_UNITIALIZED;
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Returns the last state written by a lifecycle method or callback. It is read without taking
	 * the instance lock.
	 */
	@Override
	public EnumEngineState getEngineState() {
		return mEngineState;
	}

	/**
	 * Maps the requested presence to the engine's availability. Only ENUM_PRESENCE_DND gives
	 * KN_DND; every other value, offline included, sets KN_AVAILABLE. The engine reports presence
	 * changes through KN_OnSelfPresenceChangeCB.
	 */
	@Override
	public EnumErrorType setSelfPresence(EnumPresence statusType) {

		try {
			SWIGTYPE_p__KN_ERROR error  = CdeApi.new_KN_ERROR();
			KN_AVAILABILITY_STATUS availability = KN_AVAILABILITY_STATUS.KN_AVAILABLE;
			if (statusType == EnumPresence.ENUM_PRESENCE_DND) {
				availability = KN_AVAILABILITY_STATUS.KN_DND;
			}
			CdeApi.KN_SetSubscriberAvailabilityStatus(availability,error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_UpdateSubscriberPresenceStatus:" + errorCode);
			if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS)
				return EnumErrorType.ENUM_SUCCESS;
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}	
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Replaces the single observer. Passing null silences every notification that checks for an
	 * observer.
	 */
	@Override
	public void setEngineObserver(IEngineObserver engineObserver) {
		mEngineObserver = engineObserver;

	}

	
	
	/**
	 * Asks the engine for the subscription status and maps it to the app enum. The error code
	 * 0x0416 alone becomes ENUM_NETWORK_ERROR. Any other code, success or not, goes on to read the
	 * status holder. Engine statuses with no case in the switch keep the starting value,
	 * ENUM_SUBSCRIPTION_NOT_CONFIGURED. The method has no try block, so a native exception reaches
	 * the caller.
	 */
	@Override
	public EnumSubscriptionStatus checkSubscriptionStatus() {
		EnumSubscriptionStatus eState=EnumSubscriptionStatus.ENUM_SUBSCRIPTION_NOT_CONFIGURED;
		SWIGTYPE_p_KN_SUBSCRIPTION_STATUS subscriptionStatusPtr = CdeApi.new_KN_SUBSCRIPTION_STATUS();
		SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
		CdeApi.KN_GetSubscriptionStatus(subscriptionStatusPtr, error);
		int errorCode = CdeApi.get_enum_KN_ERROR(error);		
		// Only this one code counts as a network problem, and the status holder is not read in
		// that case.
		if (errorCode == 0x0416) {
			   eState=EnumSubscriptionStatus.ENUM_NETWORK_ERROR;
	        }  else {
			Logger.e(TAG, "KN_GetSubscriptionStatus: " + errorCode);
			
			KN_SUBSCRIPTION_STATUS subscriptionStatus = KN_SUBSCRIPTION_STATUS.swigToEnum(CdeApi.get_enum_KN_SUBSCRIPTION_STATUS(subscriptionStatusPtr));
			Logger.e(TAG, "--- Subcription Status : " + subscriptionStatus);        
			// For example, KN_SUBSCRIPTION_CLIENT_TYPE_CHANGED, which
			// KN_OnSubscriberConfigInfoChangeCB handles, has no case here and so reads as
			// NOT_CONFIGURED.
			switch (subscriptionStatus) {
			case KN_SUBSCRIPTION_NOT_CONFIGURED:
				eState = EnumSubscriptionStatus.ENUM_SUBSCRIPTION_NOT_CONFIGURED;
				break;
			case KN_SUBSCRIPTION_CANCELLED:
				eState = EnumSubscriptionStatus.ENUM_SUBSCRIPTION_CANCELLED;
				break;
			case KN_SUBSCRIPTION_DELETED:
				eState = EnumSubscriptionStatus.ENUM_SUBSCRIPTION_DELETED;
				break;
			case KN_SUBSCRIPTION_ENABLED:
				eState = EnumSubscriptionStatus.ENUM_SUBSCRIPTION_ENABLED;
				break;
			case KN_INVALID_SUBSCRIPTION_STATE:
				eState = EnumSubscriptionStatus.ENUM_INVALID_SUBSCRIPTION_STATE;
				break;
			case KN_SUBSCRIPTION_SIM_SWAP:
				eState = EnumSubscriptionStatus.ENUM_SUBSCRIPTION_SIM_SWAP;
				break;
			case KN_SUBSCRIPTION_DATA_RESET:
				eState = EnumSubscriptionStatus.ENUM_SUBSCRIPTION_DATA_RESET;
				break;	
			default:
				break;
			}
	}
		return eState;
	}

	/**
	 * Runs once the timer has found a client IP address and turns the subscription status into the
	 * observer's next step. NOT_CONFIGURED and SIM_SWAP set ACTIVATION_PROMPT and ask for
	 * activation or SIM-swap handling. DATA_RESET reports the reset without changing the state.
	 * Enabled, cancelled, deleted or invalid statuses go straight to ENUM_OPERATION_APP_START. The
	 * timer callbacks call it, so its two-second sleep on a network error blocks that callback
	 * thread.
	 */
	private void checkActivationStatus(){
		EnumSubscriptionStatus subscriptionState =  checkSubscriptionStatus();
        if (subscriptionState == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_NOT_CONFIGURED) {
			Logger.d(TAG, "KN_OnInitCompleteCB: Confirm Activation "+ subscriptionState);
			mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT;
			if(mEngineObserver != null){
				mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,EnumErrorType.ENUM_SUCCESS);
			}
		}  else if (subscriptionState == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_SIM_SWAP) {
			Logger.d(TAG, "KN_OnInitCompleteCB: Confirm Activation SIM SWAP "+ subscriptionState);
			mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT;
			if(mEngineObserver != null){
				mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_SIM_SWAP,EnumErrorType.ENUM_SUCCESS);
			}
		} else if (subscriptionState == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_DATA_RESET) {
			// The data-reset branch leaves mEngineState as it was and only informs the observer.
			Logger.d(TAG, "--------- Data Got Reset since it got Corrupted -------");
			if(mEngineObserver != null) {
				mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_DATA_RESET,EnumErrorType.ENUM_SUCCESS);	
			}	
		} else if (subscriptionState == EnumSubscriptionStatus.ENUM_NETWORK_ERROR) {
			Logger.d(TAG, "------- CDE Returned N/W Error ----------");

			// The address is read before the bearer is nudged. The check below therefore uses the
			// address seen at this moment, not one gained during the sleep.
			DroidApiManager droidMgr = DroidApiManager.getInstance();
			String ipAddress = droidMgr.getClientIpAddress();
			// Nudges whichever bearer POCMisc marks as selected: Wi-Fi when its flag is set,
			// otherwise the cellular bearer.
			if(POCMisc.getInstance().getIsWifiIp()) {
				//if selected wifi bearer
				droidMgr.sendWifiUp();
			} else {
				//else if bearer selected is other than wifi
				droidMgr.send3GUp();
			}

			// Waits two seconds after the nudge before the observer is told to go on.
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// With both an address and an observer, an activated client is told to start and a
			// non-activated one to activate. With no address, nothing is sent and the state is
			// unchanged.
			if(ipAddress != null && mEngineObserver != null) {
				if(GlobalSettingsAgent.getSingletonObject().isClientActivated()) {
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_START,EnumErrorType.ENUM_SUCCESS);			
				} else {
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,EnumErrorType.ENUM_SUCCESS);	
				}
			}
		}	else if(mEngineObserver != null) { 
			mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_START,EnumErrorType.ENUM_SUCCESS);		
		}
	}
	
	/**
	 * Reads the subscription type from the engine. Corporate and corporate-public map to their own
	 * values. Any other type, a failed call or an exception returns ENUM_PUBLIC_SUBSCRIPTION.
	 * KN_OnSubscriberConfigInfoChangeCB stores this result when a subscription becomes enabled.
	 */
	@Override
	public EnumEntrySubscription getSelfSubscription() {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			SWIGTYPE_p_KN_SUBSCRIPTION_TYPE subscriptionTypePtr = CdeApi.new_KN_SUBSCRIPTION_TYPE();
			CdeApi.KN_GetSubscriptionType(subscriptionTypePtr, error);

			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "KN_GetSubscriptionType: " + errorCode);
			if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
				KN_SUBSCRIPTION_TYPE subscriptionType = KN_SUBSCRIPTION_TYPE
						.swigToEnum(CdeApi
								.get_enum_KN_SUBSCRIPTION_TYPE(subscriptionTypePtr));
				Logger.e(TAG, "KN_SUBSCRIPTION_TYPE: " + subscriptionType);
				if(subscriptionType == KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_CORPORATE) {
					return EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION;
				}else if (subscriptionType == KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_CORPORATE_PUBLIC) {
					return EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION;
				}
			}
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}		

		return EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
	}

	/**
	 * Reads the engine's presence icon. AVAILABLE and DND map directly, and everything else
	 * returns ENUM_PRESENCE_OFFLINE. The error code is logged but not checked, so the holder is
	 * read even when the call failed.
	 */
	@Override
	public EnumPresence getSelfPresence() {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			SWIGTYPE_p_KN_PRESENCE_STATUS presenceStatus = CdeApi.new_KN_PRESENCE_STATUS();
			CdeApi.KN_GetSubscriberPresenceStatus(presenceStatus, error);
			Logger.d(TAG, "KN_GetSubscriberPresenceStatus:" + CdeApi.get_enum_KN_ERROR(error));
			Logger.d(TAG, "KN_GetSubscriberPresenceStatus:" + CdeApi.get_enum_KN_PRESENCE_STATUS(presenceStatus));

			KN_PRESENCE_STATUS status = KN_PRESENCE_STATUS.swigToEnum(CdeApi.get_enum_KN_PRESENCE_STATUS(presenceStatus ));
			if (status  == KN_PRESENCE_STATUS.KN_ICON_AVAILABLE)
				return EnumPresence.ENUM_PRESENCE_AVAILABLE;
			else if (status == KN_PRESENCE_STATUS.KN_ICON_DND)
				return EnumPresence.ENUM_PRESENCE_DND;

		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}		

		return EnumPresence.ENUM_PRESENCE_OFFLINE;
	}
	
	/**
	 * Tells the engine which part of the UI is in focus. The callable screen is sent as
	 * KN_UI_CALLABLE_SCREEN, and every other traversal value as KN_UI_APP. The result is only
	 * logged.
	 */
	@Override
	public void recordActivityTraversal(EnumTraversal screen) {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			if (screen == EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL)
			 {
				CdeApi.KN_TrackUserAction(
						KN_UI_COMPONENT.KN_UI_CALLABLE_SCREEN,
						KN_UI_EVENT.KN_UI_IN_FOCUS, error);
			} else {
				CdeApi.KN_TrackUserAction(KN_UI_COMPONENT.KN_UI_APP,
						KN_UI_EVENT.KN_UI_IN_FOCUS, error);
			}
			Logger.d(TAG, "-------- recordActivityTraversal Error code:"
					+ CdeApi.get_enum_KN_ERROR(error));
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
	}

		
	/**
	 * Sends the new display name to the engine. ENUM_SUCCESS means only that the engine accepted
	 * the request. A server rejection is handled as a failed ENUM_OPERATION_SELF_NAME_UPDATED in
	 * KN_OnServerResponseRecievedCB, and the stored change as KN_DB_SUBSCRIBER_NAME_UPDATED in
	 * KN_OnGroupMgmtInfoChangeCB.
	 */
	@Override
	public EnumErrorType setSelfName(String name) {		
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_SetSubscriberName(name, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "KN_SetSubscriberName: " + errorCode);
			if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
				return EnumErrorType.ENUM_SUCCESS;
			}
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}		

		return EnumErrorType.ENUM_FAILURE;
	}
	
	/**
	 * Returns the total group limit for the given subscription type. Public asks for the
	 * self-created limit, corporate for the corporate limit, and public-corporate asks for both
	 * and adds them: 20 self-created plus 30 corporate gives 50. Any other type makes no engine
	 * call, and both limits stay 0. A failed code or an exception returns 0.
	 */
	@Override
	public int getMaxGroupsCount(EnumEntrySubscription subscriberType) {

		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			int maxGrpLimitPub = 0;
			int maxGrpLimitCorp = 0;		
			intp maxGrpLimit = new intp();
			if(subscriberType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION) {
				CdeApi.KN_GetMaxGroupsLimit(KN_GRP_TYPE.KN_SELF_CREATED_PRE_ARRANGED_GROUP,maxGrpLimit.cast(),error);
				maxGrpLimitPub = maxGrpLimit.value();	
			}else if(subscriberType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
				CdeApi.KN_GetMaxGroupsLimit(KN_GRP_TYPE.KN_CORPORATE_PRE_ARRANGED_GROUP,maxGrpLimit.cast(),error);				
				maxGrpLimitCorp = maxGrpLimit.value();
			}else if (subscriberType == EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION) {
				CdeApi.KN_GetMaxGroupsLimit(KN_GRP_TYPE.KN_SELF_CREATED_PRE_ARRANGED_GROUP,maxGrpLimit.cast(),error);
				maxGrpLimitPub = maxGrpLimit.value();				
				// The same holder is reused, so the first limit is copied into maxGrpLimitPub
				// before this call overwrites it. Both calls share one error holder, so the check
				// below sees only the code from this second call.
				CdeApi.KN_GetMaxGroupsLimit(KN_GRP_TYPE.KN_CORPORATE_PRE_ARRANGED_GROUP,maxGrpLimit.cast(),error);					
				maxGrpLimitCorp = maxGrpLimit.value();
			}
			int errorCode = CdeApi.get_enum_KN_ERROR(error);

			if(KN_ERROR.swigToEnum( errorCode) == KN_ERROR.KN_SUCCESS) {
				return maxGrpLimitPub + maxGrpLimitCorp;
			}
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}

		return 0;
	}
	
/**
 * Returns a two-element array filled by one engine call: index 0 is the public contact count and
 * index 1 the corporate count. A failed code or an exception returns null, so callers must check
 * for it before indexing.
 */
@Override
	public int[] getMaxContactsCount() {

		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			int[] contactCounts = new int[2];

			intp maxPublicContactLimit = new intp();
			intp maxCorpContactLimit = new intp();

			CdeApi.KN_GetNumOfContactByType(maxPublicContactLimit.cast(),maxCorpContactLimit.cast(),error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);

			if(KN_ERROR.swigToEnum( errorCode) == KN_ERROR.KN_SUCCESS) {
				contactCounts[0] = maxPublicContactLimit.value();
				contactCounts[1] = maxCorpContactLimit.value();
				Logger.d(TAG, "---------CDE Returned getMaxContactsCount public contacts = "+ contactCounts[0] +"corp contacts = "+contactCounts[1]);
				return contactCounts;
			}
            
        maxPublicContactLimit.delete();
        maxCorpContactLimit.delete();

		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}

		return null;
	}
	
	/**
	 * Reads the subscriber name into a 60-byte buffer and decodes the reported length with the
	 * platform's default charset. A failed call returns an empty string, not null. A reported
	 * length over 60 throws inside the try and also gives an empty string.
	 */
	@Override
	public String getSelfName() {

		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			byte[] selfName = new byte[60];
			intp  selfNameLen = new intp();
			
			CdeApi.KN_GetSubscriberName(selfName, 60, selfNameLen.cast(), error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "KN_GetSubscriberName: " + errorCode);
			if(KN_ERROR.swigToEnum(errorCode)== KN_ERROR.KN_SUCCESS) {
				// Only the reported length is decoded, so any bytes after it in the 60-byte buffer
				// are ignored.
				return new String(selfName, 0, selfNameLen.value());
			}
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}

		return "";
	}
	
	/**
	 * Asks the engine to format a phone number. A null input returns null without an engine call.
	 * On a failed code or an exception the input comes back unchanged, so a non-null caller always
	 * gets either the formatted text or its own string.
	 */
	@Override
	public String getFormattedPhoneNumber(String phNum) {
		try{
			if(phNum == null) {
				return null;
			}

			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			// Up to 35 output bytes are accepted. The input size passed is a fixed 29, not the
			// string's length.
			byte[] outputBuf = new byte[35];
			short inputBufSize = 29;
			intp opLen = new intp();
			CdeApi.KN_Format_PhoneNumber(phNum, inputBufSize, outputBuf, 35, opLen.cast(), error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) { 

			 String str = new String(outputBuf, 0, opLen.value());
			 Logger.e(TAG, "--KN_Formatted_PhoneNumber: " +  str);
			 return str;
			}
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
     return phNum;
	}
	
	/**
	 * Returns a fixed value; no engine call is made.
	 */
	@Override
	public int getCountryCode() {
		return 91;
	}
	
	/**
	 * Forwards the data-init and network-wait events to the engine. Any other event makes no
	 * engine call. The error code is only logged.
	 */
	@Override
	public void trackAppEvent(EnumAppEvent event) {

		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			switch (event) {
			case ENUM_EVENT_APP_DATA_INIT:
				CdeApi.KN_TrackAppEvent(KN_APP_EVENT.KN_EVT_APP_DATA_INIT, error);
				break;
			case ENUM_EVENT_APP_NTWK_WAIT:
				CdeApi.KN_TrackAppEvent(KN_APP_EVENT.KN_EVT_APP_NTWK_WAIT, error);
				break;
			default:
				break;
			}
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "KN_TrackAppEvent: " + errorCode);
			KN_ERROR tempError =KN_ERROR.swigToEnum(errorCode);
           if (tempError == KN_ERROR.KN_SUCCESS) {
			}
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}		
	}
	
	/**
	 * Maps the engine's client type to the app enum. A failed call or an unknown type gives
	 * ENUM_INVALID_CLIENT_TYPE, and KN_PDR_CLIENT maps to ENUM_INTER_OP_DONOR_RADIO.
	 */
	@Override
	public EnumClientType getClientType() {
		EnumClientType retType = EnumClientType.ENUM_INVALID_CLIENT_TYPE;
		try {

			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();

			SWIGTYPE_p_KN_CLIENT_TYPE clientTypePtr = CdeApi.new_KN_CLIENT_TYPE();
			CdeApi.KN_GetClientType(clientTypePtr, error);

			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "-----------KN_GetClientType---------------: " + errorCode);
			if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
				KN_CLIENT_TYPE clientType = KN_CLIENT_TYPE.swigToEnum(
						CdeApi.get_enum_KN_CLIENT_TYPE(clientTypePtr));
				Logger.e(TAG, "-----------KN_CLIENT_TYPE-------------: " + clientType);
				switch (clientType) {
				case KN_HANDSET_CLIENT:
					retType = EnumClientType.ENUM_HANDSET_CLIENT;
					break;
				case KN_DESKTOP_CLIENT:
					retType = EnumClientType.ENUM_DESKTOP_CLIENT;
					break;
				case KN_DISPATCH_CLIENT:
					retType = EnumClientType.ENUM_DISPATCH_CLIENT;
					break;
				case KN_PDR_CLIENT:
					retType = EnumClientType.ENUM_INTER_OP_DONOR_RADIO;
					break;
				default:
					retType = EnumClientType.ENUM_INVALID_CLIENT_TYPE;
					break;
				}

			}

			// Releases the holder from new_KN_CLIENT_TYPE by wrapping its address in a void
			// pointer and passing it to CdeApi.free. The false flag keeps the wrapper from
			// claiming ownership of the memory it points to.
			SWIGTYPE_p_void voidPtr = new SWIGTYPE_p_void(
					SWIGTYPE_p_KN_CLIENT_TYPE.getCPtr(clientTypePtr), false);
			CdeApi.free(voidPtr);
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		return retType;
	}
	
	/**
	 * Asks the engine to reconnect and only logs the code. Nothing is returned to the caller, and
	 * mEngineState is unchanged.
	 */
	@Override
	public void reLogin() {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_ReConnect(error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "---KN_ReConnect: " + errorCode);			
		} catch (Exception exp) {
			Logger.d(TAG, exp);	
		}		
	}
	
	/**
	 * Passes the entered activation key to the engine. Only KN_SUCCESS gives ENUM_SUCCESS.
	 */
	@Override
	public EnumErrorType setActivationKey(String activationKey) {
		try{
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_SetActivationKey(activationKey, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.e(TAG, "WiFi Client KN_SetActivationKey : "+ errorCode);	
            if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
				return EnumErrorType.ENUM_SUCCESS;
			}	
		} catch (Exception exp) {
			Logger.d(TAG, exp);
		}
		return EnumErrorType.ENUM_FAILURE;
	}
	
	/**
	 * Returns the engine's favorite limit for contacts or for groups. Other types make no engine
	 * call. A failed code or an exception returns 0.
	 */
	@Override
	public int getMaxFavoriteCount(EnumFavoriteType favType) {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			intp maxFavoriteCount = new intp();
			
			switch (favType) {
			case ENUM_FAVOURITE_CONTACT:
				CdeApi.KN_GetMaxFavoriteCount(KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_CONTACT, maxFavoriteCount.cast(), error);
				break;
			case ENUM_FAVOURITE_GROUP:
				CdeApi.KN_GetMaxFavoriteCount(KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_GROUP, maxFavoriteCount.cast(), error);
				break;
			default:
				break;
			}
			
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			if (KN_ERROR.swigToEnum(errorCode)== KN_ERROR.KN_SUCCESS) {
				// The value is copied out before the holder is deleted, since the holder's memory
				// is freed by delete.
				int count = maxFavoriteCount.value();
				maxFavoriteCount.delete();
				return count;
			}
		} catch(Exception ex) {
			Logger.d(TAG, ex);
		}
		return 0;
	}
	
	/**
	 * Reads three dialing codes into 10-byte buffers and returns them in the order pCountryCode,
	 * pIntDialCode, pNatDialCode. Each string is cut at the length the engine reports for it. A
	 * failed call or an exception returns null, never a partly filled array.
	 */
	@Override
	public String[] getCDEDialPlan() {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			byte[] pCountryCode = new byte[10];
			intp pCountryCodeLength = new intp();

			byte[] pIntDialCode = new byte[10];
			intp pIntDialCodeLength = new intp();

			byte[] pNatDialCode = new byte[10];
			intp pNatDialCodeLength = new intp();

			CdeApi.KN_GetCDEDialPlan(pCountryCode, 10, pCountryCodeLength.cast(),pIntDialCode, 10, pIntDialCodeLength.cast(), pNatDialCode, 10,pNatDialCodeLength.cast(), error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			String[] dialingCodes = new String[3];
			if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
				dialingCodes[0] = new String(pCountryCode, 0, pCountryCodeLength.value());
				dialingCodes[1] = new String(pIntDialCode, 0, pIntDialCodeLength.value());
				dialingCodes[2] = new String(pNatDialCode, 0, pNatDialCodeLength.value());
				
				Logger.d(TAG, "--KN_GetCDEDialPlan: " + "CC = "+dialingCodes[0] +"IDC = "+dialingCodes[1] + "NDC = "+dialingCodes[2] );
				return dialingCodes;
			}
		}catch(Exception ex){
			Logger.d(TAG,ex);
		}
		return null;
	}
	
	
	/**
	 * Reads one integer config value. Only the two listed config types are fetched. Any other
	 * type, a failed code or an exception returns 0.
	 */
	@Override
	public int getConfigInfo(EnumConfigType configType) {
		int val =0;
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
		    
			intp  configInfo = new intp();
			// The int holder's address is wrapped as a non-owning void pointer, so the engine
			// writes straight into configInfo, which configInfo.delete() releases below.
			SWIGTYPE_p_void configInfoPtr = new SWIGTYPE_p_void(intp.getCPtr(configInfo),false);
			
			switch(configType){
			case ENUM_DISPATCH_SW_UPGRADE_INFO:
				CdeApi.KN_GetConfigInfo(KN_CONFIG_INFO_TYPE.KN_DISPATCH_SW_UPGRADE_INFO, configInfoPtr, error);
				break;
			case ENUM_NETWORK_DOWN_WAIT_TIMER_INFO:
				CdeApi.KN_GetConfigInfo(KN_CONFIG_INFO_TYPE.KN_NETWORK_DOWN_WAIT_TIMER_INFO, configInfoPtr, error);
				break;
			default:
				break;
			}	
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS){
			    val = configInfo.value();
			    Logger.d(TAG, "----KN_GetConfigInfo: " + val);
			}
			configInfo.delete();
		} catch (Exception ex) {
			Logger.d(TAG,ex);
		}
		return val;
	}

	/**
	 * Reads an address string into a 25-byte buffer and cuts it at the length the engine reports.
	 * Returns null on a failed code or an exception.
	 */
	@Override
	public String getTUSMSAddress() {
		try{
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			byte[] pTUSMSAddress = new byte[25];
			intp pTUSMSAddressLength = new intp();
			
			CdeApi.KN_GetTUSMSAddress(pTUSMSAddress, pTUSMSAddressLength.cast(),error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			String tuSMSAddress = new String();
			if(KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS){
				tuSMSAddress = new String(pTUSMSAddress, 0, pTUSMSAddressLength.value());
				Logger.d(TAG, "--KN_GetTUSMSAddress: " +  tuSMSAddress);
				return tuSMSAddress;
			}
            
        pTUSMSAddressLength.delete();
      
		}catch(Exception ex) {
			Logger.d(TAG,ex);
		}

		return null;
		
	}

	/**
	 * Maps the engine's active bearer to the app enum. 3G, Wi-Fi, others and invalid map one to
	 * one, and any other value falls back to 3G. The error code is logged but not checked.
	 */
	@Override
	public EnumBearerType getBearerType() {
		EnumBearerType tempValue = EnumBearerType.ENUM_NETWORK_BEARER_3G;

		SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
		SWIGTYPE_p_KN_BEARER_TYPE bearerType = CdeApi.new_KN_BEARER_TYPE();
		CdeApi.KN_GetActiveBearerType(bearerType, error);
		Logger.d(TAG, "KN_GetActiveBearerType:" + CdeApi.get_enum_KN_ERROR(error));
		Logger.d(TAG, "KN_GetActiveBearerType:" + CdeApi.get_enum_KN_BEARER_TYPE(bearerType));

		KN_BEARER_TYPE bType = KN_BEARER_TYPE.swigToEnum(CdeApi.get_enum_KN_BEARER_TYPE(bearerType));
		tempValue = (bType == KN_BEARER_TYPE.KN_NETWORK_BEARER_3G) ? EnumBearerType.ENUM_NETWORK_BEARER_3G :
			(bType == KN_BEARER_TYPE.KN_NETWORK_BEARER_WIFI) ? EnumBearerType.ENUM_NETWORK_BEARER_WIFI :
				(bType == KN_BEARER_TYPE.KN_NETWORK_BEARER_OTHERS) ? EnumBearerType.ENUM_NETWORK_BEARER_OTHERS :
					(bType == KN_BEARER_TYPE.KN_NETWORK_BEARER_INVALID) ? EnumBearerType.ENUM_NETWORK_BEARER_INVALID : EnumBearerType.ENUM_NETWORK_BEARER_3G; 

		return tempValue;
	}
	
	/**
	 * Answers the engine's requests for vendor implementation tables by passing each table to the
	 * matching CdeApi function. Each method returns that function's short result, or 0 when an
	 * argument is null or the call throws.
	 */
	private class VendorObserver extends VendorCallback {
		/**
		 * Both the platform table and the audio table must be present. If either is null, nothing
		 * is filled and 0 is returned.
		 */
		@Override
		public short kn_plt_vendor_getFactoryImpls(kn_plt_platform_interface platFuncs, kn_plt_audio_device_interface audioFuncs) { 
			Logger.d(TAG, "---------" + 	"kn_plt_vendor_getFactoryImpls"+ " ----- ");
			short retValue = 0;
			if(platFuncs != null && audioFuncs != null){				
				try {				
					retValue = CdeApi.kn_plt_vendor_getFactoryImpls(platFuncs, audioFuncs);
					Logger.d(TAG, "---------" + 	"CdeApi.kn_plt_vendor_getFactoryImpls return value "+ " ----- " + retValue);						
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
			return retValue;
		}
		
		/**
		 * Fills the hook table through CdeApi. A null table gives 0 with no call.
		 */
		@Override
		public short kn_plt_vendor_getHookImpls(kn_plt_vendor_hook_funcs hookFuncs) { 
			Logger.d(TAG, "---------" + 	"kn_plt_vendor_getHookImpls"+ " ----- ");
			short retValue = 0;
			if(hookFuncs == null){
				
			}else{
				try {				
					retValue = CdeApi.kn_plt_vendor_getHookImpls(hookFuncs);
					Logger.d(TAG, "---------" + 	"CdeApi.kn_plt_vendor_getHookImpls return value "+ " ----- " + retValue);				
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return retValue;
		}
		
		/**
		 * Fills the accessory table through CdeApi. A null table gives 0 with no call.
		 */
		@Override
		public short kn_plt_vendor_getKapBtImpls(kn_plt_kap_bt_interface kapBtFuncs) {
			Logger.d(TAG, "---------" + 	"kn_plt_vendor_getKapBtImpls"+ " ----- ");
			short retValue = 0;
			if(kapBtFuncs == null){
				
			}else{
				try {				
					retValue = CdeApi.kn_plt_vendor_getKapBtImpls(kapBtFuncs);
					Logger.d(TAG, "---------" + 	"CdeApi.kn_plt_vendor_getKapBtImpls return value "+ " ----- " + retValue);						
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return retValue;
		}
	}

	/**
	 * The Class CdeObserver.
	 * All Callbacks received from CDE are handled here.
	 */
	private class CdeObserver extends Callback {

		
		/**
		 * Reports whether an IPA request was sent. A flag value of 1 gives ENUM_SUCCESS and any
		 * other value gives ENUM_FAILURE. The err argument is only logged.
		 */
		@Override 
		public void KN_onIpaDeliveryStatusCb(long ipaId, short isIpaSendingRequestSuccess,KN_ERROR err) {
			Logger.d(TAG,"---------KN_OnIpaDeliveryStatusCB -----ID "+ ipaId + "isDeliverySuccess  " + isIpaSendingRequestSuccess
					  + "ERROR  " +err);
			if(mEngineObserver != null)
			{
				if(isIpaSendingRequestSuccess == 1){
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_IPA_SENT_STATUS,EnumErrorType.ENUM_SUCCESS);
				} else {
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_IPA_SENT_STATUS,EnumErrorType.ENUM_FAILURE);
				}
			}
			
		}
		/**
		 * Builds a version label from the engine's build info: a fixed prefix followed by major,
		 * minor and patch joined with underscores, so 3, 1 and 7 end in _3_1_7. It is used only
		 * for the init log line.
		 */
		private String getEngineVersion(){
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			KN_EngineBuildInfo buildInfo = new KN_EngineBuildInfo();
			CdeApi.KN_GetEngineBuildInfo(buildInfo, error);
			Logger.d(TAG, "--- KN_GetEngineBuildInfo: ---" + CdeApi.get_enum_KN_ERROR(error));
			String buildVersion = "Fenmezo_PoC_CDE_" + buildInfo.getMajorVersion() + "_" +buildInfo.getMinorVersion()+ "_" +buildInfo.getPatchNum();
            return buildVersion;
		}

		/**
		 * Ends the init phase that appInit started. On success it starts the address-polling
		 * timer, whose tick or finish leads to checkActivationStatus, and requests a first
		 * location update. On failure the observer hears an APP_INIT failure. mEngineState is not
		 * changed in either case.
		 */
		@Override
		public void KN_OnInitCompleteCB(KN_STATUS status, KN_ERROR err) {
			if (err == KN_ERROR.KN_SUCCESS) {
				 Logger.d(TAG,"----- Build Version CDE = "+getEngineVersion());
				Logger.d(TAG, "----------------------- KN_OnInitCompleteCB Starting mActivationStatusCheckTimer ----------- ");							
                mActivationStatusCheckTimer.start();
                DroidApiManager.getInstance().requestInitialLocationUpdate();
			} else {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							
					EnumOperation.ENUM_OPERATION_APP_INIT,
							EnumErrorType.ENUM_FAILURE);
					
				}
			}
		}

		/**
		 * Called as the engine sends a request. A login request moves the state to login in
		 * progress. If the state was ROAMING_DISABLED, the retry is reported as
		 * ENUM_CALLBACK_ROAMING_ENABLED; otherwise it is reported as falling back to contacting
		 * the server. Other request types are ignored.
		 */
		@Override
		public void KN_OnServerRequestSendingCB(KN_OPERATION_TYPE reqType) {
			Logger.d(TAG,
					"------------- KN_OnServerRequestSendingCB: " + reqType);

			// A missing observer is only logged here. Each branch below checks again before
			// notifying.
			if (mEngineObserver == null) {
				Logger.d(TAG, "------------- mEngineObserver is null: ");
			}

			switch (reqType) {
			
			case KN_OPTYPE_LOGIN:
				// ROAMING_DISABLED is set by the roaming-disabled login response and kept by the
				// logout response, so seeing it here marks a retried login.
				if(mEngineState == EnumEngineState.ENUM_STATE_ROAMING_DISABLED) {
					Logger.d(TAG, "------------- Roaming Retry --------------------");	
					mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;			
					if (mEngineObserver != null) {
						mEngineObserver.operationStatus(EnumOperation.ENUM_CALLBACK_ROAMING_ENABLED,EnumErrorType.ENUM_SUCCESS);
					}
				} else {
					mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;			
					if (mEngineObserver != null) {
						mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_FALLBACK_TO_CONTACTING_SERVER,EnumErrorType.ENUM_SUCCESS);
					}
				}
				break;
			// Unlike the login case, a number-change activation moves the state to login in
			// progress only when an observer is set.
			case KN_OPTYPE_MSISDN_CHANGE_ACTIVATION:
				if (mEngineObserver != null) {
					mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;						
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_FALLBACK_TO_CONTACTING_SERVER,EnumErrorType.ENUM_SUCCESS);
				}	
				break;

			default:
				break;
			}
		}
		
		/**
		 * Handles only a config-info change: the state becomes login-out in progress and the
		 * observer is told about the config change. Other reasons, or a missing observer, change
		 * nothing.
		 */
		@Override
		public void KN_OnReConnectRequestCB(KN_RECONNECT_REASON reconnectReason) {
			Logger.d(TAG,"------------- KN_OnReConnectRequestCB: " + reconnectReason);
			if (mEngineObserver != null) {
				switch (reconnectReason) {
				case KN_REASON_CONFIG_INFO_CHANGE:
					mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_OUT_PROGRESS;
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_CONFIG_CHANGE,
							EnumErrorType.ENUM_SUCCESS);
					break;

				default:
					break;
				}
			}		
		}

		/**
		 * Central handler for server responses, switching on the operation type. Login,
		 * registration, logout and activation responses drive mEngineState. For contact, group and
		 * name edits only failures are reported here; KN_OnGroupMgmtInfoChangeCB reports their
		 * successes. Operation types without a case are ignored.
		 */
		@Override
		public void KN_OnServerResponseRecievedCB(KN_OPERATION_TYPE opType, KN_SERVER_RESPONSE_CODE respCode, SWIGTYPE_p_void data) {
			Logger.d(TAG, "KN_OnServerResponseRecievedCB: errorcode" + opType + " : " + respCode);
			
			switch (opType) {

			case KN_OPTYPE_LOGIN:{
				Logger.d(TAG, "--- KN_OnServerResponseRecievedCB: KN_LOGIN_RESPONSE ---");
				// Set before the code is checked. Every non-success branch below overwrites it, so
				// LOGGED_IN remains only on success.
				mEngineState = EnumEngineState.ENUM_STATE_APP_LOGGED_IN;
				if (respCode  == KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {

					// Fetches the location publish interval on a new thread and starts the
					// location timer with it. The callback does not wait for the thread, so the
					// observer may hear LOGIN_SUCCESS before the timer starts. A failed code
					// leaves the timer unstarted.
					Thread workerThread = new Thread() {
						@Override
						public void run() {
							try {
								SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();

								intp intPtr = new intp();

								CdeApi.KN_GetLocationPublishInterval(intPtr.cast(), error);
								int errorCode = CdeApi.get_enum_KN_ERROR(error);
                               if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
									long locationInterval = intPtr.value();
									Logger.e(TAG, "--KN_GetLocationPublishInterval: "+ locationInterval);
									DroidApiManager.getInstance().startLocationUpdateTimer(locationInterval);
								}
								intPtr.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					workerThread.start();

					// Notify UI controller
					if (mEngineObserver != null) {					
						mEngineObserver.operationStatus(
								EnumOperation.ENUM_OPERATION_LOGIN_SUCCESS,
								EnumErrorType.ENUM_SUCCESS);
					}
				} else if (respCode ==  KN_SERVER_RESPONSE_CODE.KN_SERV_ROAMING_DISABLED) {
					Logger.d(TAG, "-------------- KN_SERV_ROAMING_DISABLED ----------");
					// This state survives the logout response, and KN_OnServerRequestSendingCB
					// checks it to spot the retry.
					mEngineState = EnumEngineState.ENUM_STATE_ROAMING_DISABLED;
					if (mEngineObserver != null) {					
						mEngineObserver.operationStatus(
								EnumOperation.ENUM_CALLBACK_ROAMING_DISABLED,
								EnumErrorType.ENUM_SUCCESS);
					} 
				} else if (respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_LOGIN_IN_PROGRESS) {
					Logger.d(TAG, "---------------------- KN_SERV_LOGIN_IN_PROGRESS --------------");
					mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;
					if (mEngineObserver != null) {					
						mEngineObserver.operationStatus(
								EnumOperation.ENUM_OPERATION_FALLBACK_TO_CONTACTING_SERVER ,
								EnumErrorType.ENUM_SUCCESS);
					}
				} else if (respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_LOGIN_AUTH_FAILED){
					Logger.d(TAG, "---------------------- KN_SERV_LOGIN_AUTH_FAILED --------------");
					// A rejected login sends the client back to the activation prompt, the same
					// state checkActivationStatus uses.
					mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT;
					if (mEngineObserver != null) {					
						mEngineObserver.operationStatus(
								EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,
								EnumErrorType.ENUM_SUCCESS);
					}	
				 } else if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_SERVER_FORCED_LOGOUT){
					 Logger.d(TAG, "---------------------- KN_SERV_SERVER_FORCED_LOGOUT --------------");
					 // The state moves to login-out in progress here; the observer decides what
					 // happens next.
					 mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_OUT_PROGRESS;
					 if (mEngineObserver != null) {					
						 mEngineObserver.operationStatus(
								 EnumOperation.ENUM_OPERATION_SERVER_FORCED_LOGOUT,
								 EnumErrorType.ENUM_SUCCESS);
					 }	
				 } else if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_PARTIAL_SVC_OCCURED){
					 Logger.d(TAG, "---------------------- KN_SERV_PARTIAL_SVC_OCCURED --------------");
					 // A partial-service result only keeps login in progress, and the observer is
					 // not told.
					 mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;
				 }				
				else {
					// Any other code is a failure. A cancelled or deleted subscription suppresses
					// the login-failed notice; those statuses have their own notifications in
					// KN_OnSubscriberConfigInfoChangeCB. checkSubscriptionStatus is called here
					// without a try block, so its exceptions leave this callback.
					mEngineState = EnumEngineState.ENUM_STATE_LOGIN_FAILED;
					EnumSubscriptionStatus state = checkSubscriptionStatus();
					if(state == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_CANCELLED || state == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_DELETED){
						//Do nothing
					} else {
						if (mEngineObserver != null) {					
							mEngineObserver.operationStatus(
									EnumOperation.ENUM_OPERATION_LOGIN_FAILED,
									EnumErrorType.ENUM_FAILURE);
						}
					}			
				}
				break;
			}

			case KN_OPTYPE_ALL_REG_SUCCESS:
				// A full registration success also marks the client logged in. Other codes for
				// this type are ignored.
				if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {	
					mEngineState = EnumEngineState.ENUM_STATE_APP_LOGGED_IN;
					// Notify the UI Controller here.
					if (mEngineObserver != null) {					
						mEngineObserver.operationStatus(
								EnumOperation.ENUM_OPERATION_ALL_REG_SUCCESS,
								EnumErrorType.ENUM_SUCCESS);
					} 
				} 
				break;

			// Second half of the upgrade path in appLogin. On success, if the stored version is
			// still older, it is updated and the observer is told to log in. That login now
			// reaches KN_Login because the versions match. A success with equal versions does
			// nothing, and a failure is reported as ENUM_OPERATION_LOGIN_FAILED.
			case KN_OPTYPE_UPDATE_FEATURE_SET: {
				Logger.d(TAG, "---------------------- KN_OPTYPE_UPDATE_FEATURE_SET --------------");
				if (respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
					 if (mEngineObserver != null && DroidApiManager.getInstance().getStoredVersionNumber() < DroidApiManager.getInstance().getVersionNumber()) {
						Logger.d(TAG, "------------ In KN_OPTYPE_UPDATE_FEATURE_SET------ ");
						DroidApiManager.getInstance().setStoredVersionNumber();	
						mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_LOGIN,EnumErrorType.ENUM_SUCCESS);
					 }
				} else {
					if (mEngineObserver != null) {					
						mEngineObserver.operationStatus(
								EnumOperation.ENUM_OPERATION_LOGIN_FAILED,
								EnumErrorType.ENUM_SUCCESS);
					} 
				}

			} break;
			case KN_OPTYPE_LOGOUT :{
				// A successful logout returns the state to INITIALIZED and reports APP_STOP,
				// except while roaming is disabled. In that case the state is kept so the next
				// login request is recognized as a roaming retry. Other logout codes are ignored.
				if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_LOGOUT_SUCCESS) {	
					if(mEngineState == EnumEngineState.ENUM_STATE_ROAMING_DISABLED){
						Logger.d(TAG, "----------- Roaming Disabled ---------");
					} else {
						mEngineState = EnumEngineState.ENUM_STATE_APP_INITIALIZED;
						// Notify the UI Controller here.
						if (mEngineObserver != null) {					
							mEngineObserver.operationStatus(
									EnumOperation.ENUM_OPERATION_APP_STOP,
									EnumErrorType.ENUM_SUCCESS);
						}	
					}
				} 
			}

			break;

		case KN_OPTYPE_DELETE_GROUP:
			// Only failures are reported here. The successful deletion comes as
			// KN_DB_GROUP_DELETED in KN_OnGroupMgmtInfoChangeCB.
			if (respCode != KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_DELETE_GROUP,
							EnumErrorType.ENUM_FAILURE);
				}
			}
			break;

		case KN_OPTYPE_DELETE_CONTACT:
			Logger.d(TAG,
					"KN_OnServerResponseRecievedCB: KN_DELETE_CONTACT_RESPONSE");
			// Only failures are reported here. The success counterpart is KN_DB_CONTACT_DELETED.
			if (respCode != KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_DELETE_CONTACTS,
							EnumErrorType.ENUM_FAILURE);
				}
			}
			break;

		case KN_OPTYPE_ADD_CONTACT:
			Logger.d(TAG,
					"KN_OnServerResponseRecievedCB: KN_ADD_CONTACT_RESPONSE");
			// Only failures are reported here. The success counterpart is KN_DB_CONTACT_ADDED.
			if (respCode != KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_ADD_CONTACTS,
							EnumErrorType.ENUM_FAILURE);
				}
			}
			break;

		case KN_OPTYPE_CREATE_GROUP:
			// Only failures are reported here. The success counterpart is KN_DB_GROUP_CREATED.
			if (respCode != KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_ADD_GROUP,
							EnumErrorType.ENUM_FAILURE);
				}
			}
			break;

		case KN_OPTYPE_UPDATE_SUBSCRIBER_NAME:
			// Only failures are reported here. The success counterpart is
			// KN_DB_SUBSCRIBER_NAME_UPDATED.
			if (respCode != KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver
							.operationStatus(
									EnumOperation.ENUM_OPERATION_SELF_NAME_UPDATED,
									EnumErrorType.ENUM_FAILURE);
				}
			}
			break;

		case KN_OPTYPE_RENAME_CONTACT:
			// Only failures are reported here. The success counterpart is KN_DB_CONTACT_RENAMED.
			if (respCode != KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_EDIT_CONTACT,
							EnumErrorType.ENUM_FAILURE);
				}
			}
			break;
		case KN_OPTYPE_ACTIVATION:
			// HTTP and SMS activation failures set ACTIVATION_FAILED and report ENUM_FAILURE. An
			// unsupported device sets the same state but reports ENUM_DEVICE_NOT_SUPPORTED.
			// appStop later turns ACTIVATION_FAILED into ACTIVATION_PROMPT. Other activation codes
			// are ignored here; an enabled subscription is handled in
			// KN_OnSubscriberConfigInfoChangeCB.
			if (respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_ACT_HTTP_FAILED) {
				mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_FAILED;
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,
							EnumErrorType.ENUM_FAILURE);
				}
			} else if (respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_ACT_SMS_FAILED) {
				mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_FAILED;
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,
							EnumErrorType.ENUM_FAILURE);
				}
			}  else if (respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_DEVICE_NOT_SUPPORTED) {
				mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_FAILED;
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,
							EnumErrorType.ENUM_DEVICE_NOT_SUPPORTED);
				}
			} 
			break;
		case KN_OPTYPE_UPDATE_SELF_PRESENCE:
			// Only a publish failure is reported; other presence-update codes are ignored.
			if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_PUBLISH_FAILED){
				Logger.d(TAG, "---------------------- KN_SERV_PUBLISH_FAILED --------------");
				if (mEngineObserver != null) {					
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_PUBLISH_FAILURE,
							EnumErrorType.ENUM_FAILURE);
				}
			}
			break;

		case KN_OPTYPE_UPDATE_MEMBER_NAME:
			// Only failures are reported here. The success counterpart is
			// KN_DB_MEMBER_NAME_CHANGED.
			if (respCode != KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_GROUP_MEMBER_NAME_UPDATE,
							EnumErrorType.ENUM_FAILURE);
				}
			}

			break;
		case KN_OPTYPE_TRANSPORT: {
			// Each transport code maps to its own operation and is always sent with ENUM_SUCCESS,
			// so the operation value, not the error type, carries the outcome. Other transport
			// codes are ignored.
			if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_TRANSPORT_INPROGRESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_TRANSPORT_INPROGRESS,
							EnumErrorType.ENUM_SUCCESS);
				}
			} else if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_TRANSPORT_SUCCESS) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_TRANSPORT_SUCCESS,
							EnumErrorType.ENUM_SUCCESS);
				}
			} else if(respCode == KN_SERVER_RESPONSE_CODE.KN_SERV_TRANSPORT_FAILED) {
				if (mEngineObserver != null) {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_TRANSPORT_FAILURE,
							EnumErrorType.ENUM_SUCCESS);
				}
			}	
		}
		break;                       
		default:
			break;
		}
	}		
		

		/**
		 * Passes the engine's sync status on to the observer. Failure and abort both send
		 * FORCE_SYNC_END before FORCE_SYNC_FAILURE, so an end notice comes with each of the three
		 * finishing statuses. With no observer, nothing is sent.
		 */
		@Override
		public void KN_OnSyncStatusChangeCB(KN_SYNC_STATUS syncStatus ,SWIGTYPE_p_void data) {
			Logger.d(TAG,"KN_OnSyncStatusChangeCB "+syncStatus);
			if (mEngineObserver != null) {
				switch (syncStatus) {
				case KN_SYNC_BEGUN:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_FORCE_SYNC_BEGUN,
							EnumErrorType.ENUM_SUCCESS);
					break;
				case KN_SYNC_ENDED:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_FORCE_SYNC_END,
							EnumErrorType.ENUM_SUCCESS);
					break;
				case KN_SYNC_FAILURE:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_FORCE_SYNC_END,
							EnumErrorType.ENUM_SUCCESS);
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_FORCE_SYNC_FAILURE,
							EnumErrorType.ENUM_SUCCESS);
					break;
				case KN_SYNC_ABORTED:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_FORCE_SYNC_END,
							EnumErrorType.ENUM_SUCCESS);
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_FORCE_SYNC_FAILURE,
							EnumErrorType.ENUM_SUCCESS);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Converts the engine's presence value for the observer. DND and OFFLINE map directly, and
		 * any other value counts as available. UIController's isUserInitiated flag is passed along
		 * so the observer can see how the change arose.
		 */
		@Override
		public void KN_OnSelfPresenceChangeCB(
				SWIGTYPE_p_KN_PRESENCE_STATUS presenceStatus) {			
			try {
				EnumPresence ePresenceType = EnumPresence.ENUM_PRESENCE_AVAILABLE;
				int value = CdeApi.get_enum_KN_PRESENCE_STATUS(presenceStatus);
				Logger.d(TAG, "KN_OnSelfPresenceChangeCB; presenceValue =  " + value);	
				if (KN_PRESENCE_STATUS.swigToEnum(value) == KN_PRESENCE_STATUS.KN_ICON_DND)
					ePresenceType = EnumPresence.ENUM_PRESENCE_DND;
				else if (KN_PRESENCE_STATUS.swigToEnum(value) == KN_PRESENCE_STATUS.KN_ICON_OFFLINE)
					ePresenceType = EnumPresence.ENUM_PRESENCE_OFFLINE;		
				if (mEngineObserver != null){
					mEngineObserver.onSelfPresenceChange(ePresenceType,UIController.getSingletonObject().isUserInitiated());
				}
			} catch (Exception exp) {
				Logger.d(TAG, exp);
			}
		}

		/**
		 * Walks count config entries from a native array and reads each entry's data pointer as an
		 * int. Subscription-status entries set the engine state and notify the observer.
		 * Location-timer entries may restart the location update timer. Subscription-type entries
		 * report the move between the stored type and the new one. A null list, array or entry is
		 * skipped, and any exception ends the walk.
		 */
		@Override
		public void KN_OnSubscriberConfigInfoChangeCB(SWIGTYPE_p_p_KN_SubscriberConfigInfo subConfigInfoList,long count) {
			Logger.d(TAG,"----KN_OnSubscriberConfigInfoChangeCB " + count);
            
			if (null ==subConfigInfoList)
			{
			    return;
			}
			try{
				// frompointer gives indexed access to the native array, whose length Java cannot
				// see, so count must match the array the engine passed.
				KN_SubscriberInfo_Array listArray=KN_SubscriberInfo_Array.frompointer(subConfigInfoList);
				if(null ==listArray)
				{
					return ;
				}
				for(int i = 0 ; i < count;i++){
					KN_SubscriberConfigInfo listObj =listArray.getitem(i);	
	                if(null ==listObj)
					{
						continue;
					}
					KN_SUB_CONFIG_INFO_TYPE type = listObj.getConfigInfoType();
					Logger.d(TAG,"----KN_OnSubscriberConfigInfoChangeCB  configInfoType " + type);
					switch(type){
					case KN_CONFIG_INFO_TYPE_SUB_STATUS:{
						// The false flag makes the intp a view over the engine's memory, so it
						// does not free that memory.
						long cPtr = SWIGTYPE_p_void.getCPtr(listObj.getData());
						intp intval = new intp(cPtr,false);
						int value = intval.value();					
						Logger.d(TAG,"----KN_CONFIG_INFO_TYPE_SUB_STATUS "+ value);
						KN_SUBSCRIPTION_STATUS status = KN_SUBSCRIPTION_STATUS.swigToEnum(value);
						Logger.d(TAG,"----KN_OnSubscriberConfigInfoChangeCB "+ status);
						switch(status){
						// Cancelled and deleted subscriptions move to DEACTIVATED and
						// DEPROVISIONED. These are the statuses for which the failed-login branch
						// of KN_OnServerResponseRecievedCB sends no LOGIN_FAILED.
						case KN_SUBSCRIPTION_CANCELLED:{
							mEngineState = EnumEngineState.ENUM_STATE_DEACTIVATED;
							if(mEngineObserver != null){
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_SERVICE_DEACTIVATED,EnumErrorType.ENUM_SUCCESS);
							}
						}
						break;
						case KN_SUBSCRIPTION_DELETED:{
							mEngineState = EnumEngineState.ENUM_STATE_DEPROVISIONED;
							if(mEngineObserver != null){
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_SERVICE_DEPROVISIONED,EnumErrorType.ENUM_SUCCESS);
							}
						}
						break;
                        // Client-type, number and credential changes only notify the observer and
                        // leave the state as it is.
                        case KN_SUBSCRIPTION_CLIENT_TYPE_CHANGED:{
							if(mEngineObserver != null){
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_SUBSCRIPTION_CLIENT_TYPE_CHANGED,EnumErrorType.ENUM_SUCCESS);
							}
						}
						break;
                        case KN_SUBSCRIPTION_MSISDN_CHANGED:{
							if(mEngineObserver != null){
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_SUBSCRIPTION_MSISDN_CHANGED,EnumErrorType.ENUM_SUCCESS);
							}
						}
						break;
                        case KN_SUBSCRIPTION_CRED_CHANGED:{
                            if (mEngineObserver != null) {
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_SUBSCRIPTION_CRED_CHANGED,EnumErrorType.ENUM_SUCCESS);
							}  
                        }
						break;
                        case KN_INVALID_SUBSCRIPTION_STATE:
                            {
                            // An invalid state and a missing configuration both set
                            // ACTIVATION_FAILED. The first reports ENUM_FAILURE and the second
                            // ENUM_INVALID_PTT_SUBSCRIBER, so the observer receives different
                            // codes for the two cases.
                            mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_FAILED;
							if (mEngineObserver != null) {
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,EnumErrorType.ENUM_FAILURE);
							}  
                            }
                        break;
						case KN_SUBSCRIPTION_NOT_CONFIGURED: 
							{
								mEngineState = EnumEngineState.ENUM_STATE_ACTIVATION_FAILED;
								if (mEngineObserver != null) {
									mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE,EnumErrorType.ENUM_INVALID_PTT_SUBSCRIBER);
								}
							}
							break;
							case KN_SUBSCRIPTION_ENABLED: 
							{
								// Activation is complete. The global success flag is raised, login
								// is marked in progress, and the subscription type from
								// getSelfSubscription is stored before the observer is told, so
								// the stored type is current when the observer reacts.
								Logger.d(TAG, "KN_OnServerResponseRecievedCB: KN_ACTIVATION_RESPONSE");
								GlobalSettingsAgent.IS_ACTV_SUCCESS = true;
								mEngineState = EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;
								GlobalSettingsAgent.getSingletonObject().setSelfSubscriptionType(getSelfSubscription());
								if (mEngineObserver != null) {						
									mEngineObserver.operationStatus(EnumOperation.ENUM_CALLBACK_SUBSCRIBER_ACTIVATED,EnumErrorType.ENUM_SUCCESS);
								}
							}
							break;
						}
					}
					break;
                case KN_CONFIG_LOC_PUBLISH_TIMER:{
							long cPtr = SWIGTYPE_p_void.getCPtr(listObj.getData());
							intp intval = new intp(cPtr,false);
							int value = intval.value();
							Logger.d(TAG,"----KN_CONFIG_LOC_PUBLISH_TIMER "+ value);
							// The raw interval is scaled to three quarters in int arithmetic
							// before being widened to long: 120 becomes 90 and 10 becomes 7.
							final long updatedTimerValue = value * 3 / 4;
							Thread workerThread = new Thread() {
								@Override
								public void run() {
									try {
										SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();

										intp intPtr = new intp();

										CdeApi.KN_GetLocationPublishInterval(intPtr.cast(), error);
                                        int errorCode = CdeApi.get_enum_KN_ERROR(error);
                                        if (KN_ERROR.swigToEnum(errorCode) == KN_ERROR.KN_SUCCESS) {
											long locationInterval = intPtr.value();
											Logger.e(TAG, "--KN_GetLocationPublishInterval: "+ locationInterval);
											Logger.d(TAG,"----KN_CONFIG_LOC_PUBLISH_TIMER after refresh factor"+ updatedTimerValue);
											// The timer restarts only when the scaled value
											// differs from the engine's current interval. For
											// example, an engine interval of 120 against a scaled
											// 90 stops the timer and restarts it at 90.
											if (updatedTimerValue != locationInterval) {
												DroidApiManager.getInstance().stopLocationUpdateTimer();
												DroidApiManager.getInstance().startLocationUpdateTimer(updatedTimerValue);
											}		
										}
										intPtr.delete();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							workerThread.start();							
						}
						break;
					case KN_CONFIG_INFO_TYPE_SUB_TYPE:{
					    long cPtr = SWIGTYPE_p_void.getCPtr(listObj.getData());
					    intp intval = new intp(cPtr,false);
					    int value = intval.value();					
					    Logger.d(TAG,"----KN_CONFIG_INFO_TYPE_SUB_TYPE "+ value);
					    KN_SUBSCRIPTION_TYPE subsciptionType = KN_SUBSCRIPTION_TYPE.swigToEnum(value);
					    Logger.d(TAG,"----KN_SUBSCRIPTION_TYPE  "+ subsciptionType);
					    // This if has no braces and guards the whole switch below. Without an
					    // observer, the stored subscription type is therefore not updated either.
					    // Each case reports the move from the stored type to the new one, then
					    // stores the new type.
					    if (mEngineObserver != null)
						switch (subsciptionType) {
						// For example, a stored corporate type with a new public type reports
						// C_TO_P and then stores public. A stored public type reports nothing and
						// stores public again.
						case KN_SUB_TYPE_PUBLIC:{
							if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION)
							{
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_TYPE_CP_TO_P_SUBSCRIPTION_TRANSITION,EnumErrorType.ENUM_SUCCESS);
							}
							if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_TYPE_C_TO_P_SUBSCRIPTION_TRANSITION,EnumErrorType.ENUM_SUCCESS);							
							} 
							GlobalSettingsAgent.getSingletonObject().setSelfSubscriptionType(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);                  
						}
						break;
						case KN_SUB_TYPE_CORPORATE_PUBLIC:{
							if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
							{
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_TYPE_P_TO_CP_SUBSCRIPTION_TRANSITION,EnumErrorType.ENUM_SUCCESS);
							} else if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_TYPE_C_TO_CP_SUBSCRIPTION_TRANSITION,EnumErrorType.ENUM_SUCCESS);							
							}
							GlobalSettingsAgent.getSingletonObject().setSelfSubscriptionType(EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION);                  
						}						
						break;
						case KN_SUB_TYPE_CORPORATE:{
							if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
							{
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_TYPE_P_TO_C_SUBSCRIPTION_TRANSITION,EnumErrorType.ENUM_SUCCESS);
							} else if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION) {							
								mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_TYPE_CP_TO_C_SUBSCRIPTION_TRANSITION,EnumErrorType.ENUM_SUCCESS);
							} 
							GlobalSettingsAgent.getSingletonObject().setSelfSubscriptionType(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION);			
						}						
						break;
						}
					}
					break;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}

		/**
		 * Reports a talker change for call id with the current talker's name. A null name sends
		 * nothing, and a null talker identity throws and is logged.
		 */
		@Override
		public void KN_OnCallInfoChangeCB(long id,KN_TalkerInfo tinfo) {
			try {
				Logger.d(TAG,"KN_OnCallInfoChangeCB");
				KN_MemberIdentity talkerIdentity = tinfo.getPCurrentTalker();
				String talkerName = talkerIdentity.getName();
				if (talkerName != null) {

					Logger.d(TAG, "Current Talker: "+ talkerName);
					if (mEngineObserver!= null)
						mEngineObserver.onTalkerChanged(id, talkerName);
				}
			} catch (Exception exp) {
				Logger.d(TAG,exp);
			}
		}


		/**
		 * Translates the engine's call, floor, reason and user-type values into app enums and
		 * makes one onCallStatusChange call with all four. Any value without a case keeps its
		 * default: UNKNOWN for call and floor status, DISCONNECT_REASON_UNKNOWN for the reason and
		 * ENUM_USER_INVALID for the user type. With no observer, nothing is sent.
		 */
		@Override
		public void KN_OnCallStatusChangeCB(long id, KN_CALL_STATUS callStatus,
				KN_FLOOR_STATUS floorStatus,
				KN_FLOOR_STATUS_REASON reason,
				KN_USER_TYPE userType) {
			try {
				Logger.d(TAG, "------ KN_OnCallStatusChangeCB: " + id + "; "
						+ callStatus + ";  Floor Status = " + floorStatus  + " ----User Type = " + userType);
				if (mEngineObserver != null) {

					EnumCallStatus e_callStatus = EnumCallStatus.ENUM_UNKNOWN;
					EnumFloorStatus e_floorStatus= EnumFloorStatus.ENUM_UNKNOWN;
					EnumCallDisconnectReason e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_UNKNOWN;
					EnumUserType e_userType = EnumUserType.ENUM_USER_INVALID;

					switch (callStatus) {
					case KN_ANSWERING:
						e_callStatus = EnumCallStatus.ENUM_ANSWERING;
						break;
					case KN_CONNECTED:
						e_callStatus = EnumCallStatus.ENUM_CONNECTED;
						break;
					case KN_DISCONNECTED:
						e_callStatus = EnumCallStatus.ENUM_DISCONNECTED;
						break;
					case KN_DIALING:
						e_callStatus = EnumCallStatus.ENUM_DIALING;
						break;
					case KN_HANGINGUP:
						e_callStatus = EnumCallStatus.ENUM_HANGINGUP;
						break;
					case KN_RINGING:
						e_callStatus = EnumCallStatus.ENUM_RINGING;
						break;
					case KN_FLOOR_CHANGE:
						e_callStatus = EnumCallStatus.ENUM_FLOOR_CHANGE;
						break;
					case KN_RECONNECTING_CALL:
						e_callStatus = EnumCallStatus.ENUM_RECONNECTING_CALL;
						break;
					case KN_RECONNECTING_CALL_PARTICIPANT:
						e_callStatus = EnumCallStatus.ENUM_RECONNECTING_CALL_PARTICIPANT;
						break;
					default:
						break;	
					}

					// The reason is mapped whatever the call status is, so a floor change also
					// carries a reason value. Revoke codes 0 to 4 share this same enum.
					switch(reason) {
					case KN_DISCONNECT_REASON_NORMAL:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_NORMAL;
						break;
					case KN_DISCONNECT_REASON_CALL_TO_A_NON_FENMEZO_USER:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_CALL_TO_A_NON_FENMEZO_USER;
						break;
					case KN_DISCONNECT_CALL_TO_A_DELETED_GROUP:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_CALL_TO_A_DELETED_GROUP;
						break;
					case KN_DISCONNECT_REASON_CALL_TO_A_DND_USER:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_CALL_TO_A_DND_USER;
						break;
					case KN_DISCONNECT_REASON_USER_TEMPORARY_UNAVAILABLE:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_USER_TEMPORARY_UNAVAILABLE;
						break;
					case KN_DISCONNECT_REASON_USER_OUT_OF_COVERAGE_AREA:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_USER_OUT_OF_COVERAGE_AREA;
						break;
					case KN_DISCONNECT_REASON_ALL_GROUP_MEMEBERS_ARE_UNAVAILABLE:
						e_callDisconnectReason =EnumCallDisconnectReason.DISCONNECT_REASON_ALL_GROUP_MEMEBERS_ARE_UNAVAILABLE;
						break;
					case KN_DISCONNECT_REASON_USER_BUSY:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_USER_BUSY;
						break;
					case KN_DISCONNECT_REASON_CALL_TO_A_ZERO_MEMBER_GROUP:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_CALL_TO_A_ZERO_MEMBER_GROUP;
						break;
					case KN_DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_ONE_TO_ONE:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_ONE_TO_ONE;
						break;
					case KN_DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_ONE_TO_ONE:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_ONE_TO_ONE;
						break;
					case KN_DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_PRE_ARRANGED:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_PRE_ARRANGED;
						break;
					case KN_DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_PRE_ARRANGED:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_PRE_ARRANGED;
						break;
					case KN_DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_ADHOC:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_CALL_FROM_CORPORATE_TO_A_PUBLIC_SUBSCRIBER_TYPE_ADHOC;
						break;
					case KN_DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_ADHOC:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_CALL_FROM_PUBLIC_TO_A_CORPORATE_SUBSCRIBER_TYPE_ADHOC;
						break;
					case KN_DISCONNECT_REASON_CALL_TO_AN_OFFLINE_USER:
						e_callDisconnectReason =EnumCallDisconnectReason.DISCONNECT_REASON_CALL_TO_AN_OFFLINE_USER;
						break;
					case KN_DISCONNECT_REASON_CALL_TO_A_DEACTIVATED_USER:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_CALL_TO_A_DEACTIVATED_USER;
						break;
					case KN_DISCONNECT_CALLER_OUT_OF_COVERAGE_AREA:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_CALLER_OUT_OF_COVERAGE_AREA;
						break;
					case KN_DISCONNECT_FLEET_MEMBER_MADE_1_1_CALL_TO_DISPATCHER:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_FLEET_MEMBER_MADE_1_1_CALL_TO_DISPATCHER;
						break;
					case KN_DISCONNECT_REASON_TEMPORARY_FAILURE:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_TEMPORARY_FAILURE;
						break;
					case KN_REASON_INVALID:
						e_callDisconnectReason = EnumCallDisconnectReason.DISCONNECT_REASON_INVALID;
						break;
					case KN_REVOKE_REASON_CODE_0:
						e_callDisconnectReason = EnumCallDisconnectReason.REVOKE_REASON_CODE_0;
						break;
					case KN_REVOKE_REASON_CODE_1:
						e_callDisconnectReason = EnumCallDisconnectReason.REVOKE_REASON_CODE_1;
						break;
					case KN_REVOKE_REASON_CODE_2:
						e_callDisconnectReason = EnumCallDisconnectReason.REVOKE_REASON_CODE_2;
						break;
					case KN_REVOKE_REASON_CODE_3:
						e_callDisconnectReason = EnumCallDisconnectReason.REVOKE_REASON_CODE_3;
						break;

					case KN_REVOKE_REASON_CODE_4:
						e_callDisconnectReason = EnumCallDisconnectReason.REVOKE_REASON_CODE_4;
						break;
					default: 
						break;
					}

				

					switch (floorStatus)
					{
					case KN_FLOOR_DENIED:
						e_floorStatus = EnumFloorStatus.ENUM_FLOOR_DENIED;
						break;

					case   KN_FLOOR_GRANTED:
						e_floorStatus = EnumFloorStatus.ENUM_FLOOR_GRANTED;
						break;

					case  KN_FLOOR_IDLE :
						e_floorStatus = EnumFloorStatus.ENUM_FLOOR_IDLE;
						break;
					case KN_FLOOR_RELEASED:
						e_floorStatus = EnumFloorStatus.ENUM_FLOOR_RELEASED;
						break;
					case KN_FLOOR_REQUESTED:
						e_floorStatus = EnumFloorStatus.ENUM_FLOOR_REQUESTED;
						break;

					case KN_FLOOR_REVOKED:
						e_floorStatus = EnumFloorStatus.ENUM_FLOOR_REVOKED;
						break;
					case KN_FLOOR_TAKEN:
						e_floorStatus = EnumFloorStatus.ENUM_FLOOR_TAKEN;
						break;	

					default:
						break;
					}

					switch (userType) {
					case KN_USER_NORMAL:
						e_userType = EnumUserType.ENUM_USER_NORMAL;
						break;
					case KN_USER_DISPATCHER:
						e_userType = EnumUserType.ENUM_USER_DISPATCHER;
						break;
					case KN_USER_SUPERVISOR:
						e_userType = EnumUserType.ENUM_USER_SUPERVISOR;
						break;
					case KN_USER_PDR:
						e_userType = EnumUserType.ENUM_USER_PDR;
						break;

					// KN_USER_UNUSED gives the same value as the default branch.
					case KN_USER_UNUSED:
						e_userType = EnumUserType.ENUM_USER_INVALID;
						break;

					default:
						break;
					}


					// One call carries all four mapped values, so the observer sees call state and
					// floor state together.
					mEngineObserver.onCallStatusChange( id, e_callStatus, e_floorStatus, e_callDisconnectReason, e_userType);
				} else {
					Logger.d(TAG, "-----  mEngineObserver = null --------");
				}

				Logger.d(TAG, "------ Exiting KN_OnCallStatusChangeCB--------------");
			} catch (Exception exp) {
				Logger.d(TAG,exp);
			}		
		}

		/**
		 * Reports an incoming call. The engine's call type picks the app enum, and only a
		 * pre-arranged group call also passes the called party id; other types pass null. The
		 * observer is called only when both the originator and the display name are present, and
		 * the originator's name may still be null.
		 */
		@Override
		public void KN_OnCallIncomingCB(long id, KN_CallInfo callInfo,
				short isAlreadyAccepted) {
			try {
				Logger.d(TAG,"KN_OnCallIncomingCB: "+ id);
				if (mEngineObserver != null) {
					EnumCallType eCallType = EnumCallType.ENUM_INVALID_CALL_TYPE;
					String callPartyId = null;
					// Call types other than the three checked here keep ENUM_INVALID_CALL_TYPE.
					if (callInfo.getCalltype() == KN_CALL_TYPE.KN_ADHOC_GROUP_CALL) {
						eCallType = EnumCallType.ENUM_ADHOC_GROUP_CALL;
					} else if (callInfo.getCalltype() == KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL) {
						eCallType = EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL;
					} else if (callInfo.getCalltype() == KN_CALL_TYPE.KN_PRE_ARRANGED_GROUP_CALL) {
						eCallType = EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL;
						callPartyId = callInfo.getPCalledPartyId();
					}
					KN_MemberIdentity callOriginator = callInfo.getCallOriginator();
					String displayName = callInfo.getDisplayName();
					KN_MemberIdentity callOriginatorInfo = callInfo.getCallOriginator();  
					String name =null;
					if(callOriginatorInfo != null){
						name=callOriginatorInfo.getName();
					}
					if (callOriginator != null && displayName !=null) {	
						mEngineObserver.incomingCall(displayName,
								callOriginator.getPhoneNumber(), name, id,
								eCallType, callPartyId);
					}		
					else {
						Logger.d(TAG, "--- callOriginator = null ----------");
					} 
				}
			} catch (Exception exp) {
				Logger.d(TAG,exp);
			}

		}

		@Override
		public void KN_OnShutDownCompleteCB(KN_SHUTDOWN_REASON reason) {
		}

		/**
		 * Turns database change events into success notices, the counterpart of the failure-only
		 * branches in KN_OnServerResponseRecievedCB. A contact presence change also updates the
		 * cache for each listed contact. Events without a case, or a missing observer, are
		 * ignored.
		 */
		@Override
		public void KN_OnGroupMgmtInfoChangeCB(KN_DB_STATUS dbStatus, SWIGTYPE_p_void identifier) {
			Logger.d(TAG, "--- KN_OnGroupMgmtInfoChangeCB: --- "+ dbStatus.toString());

			if (mEngineObserver != null) {
				switch (dbStatus) {
				case KN_DB_GROUP_DELETED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_DELETE_GROUP,
							EnumErrorType.ENUM_SUCCESS);

				}
				break;

				case KN_DB_GROUP_CREATED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_ADD_GROUP,
							EnumErrorType.ENUM_SUCCESS);
				}
				break;

				case KN_DB_GROUP_MODIFIED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_UPDATE_GROUP,
							EnumErrorType.ENUM_SUCCESS);
				}
				break;

				case KN_DB_CONTACT_DELETED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_DELETE_CONTACTS,
							EnumErrorType.ENUM_SUCCESS);
				}
				break;

				case KN_DB_SUBSCRIBER_NAME_UPDATED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_SELF_NAME_UPDATED,
							EnumErrorType.ENUM_SUCCESS);
				}
				break;

				case KN_DB_CONTACT_ADDED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_ADD_CONTACTS,
							EnumErrorType.ENUM_SUCCESS);
				}
				break;

				case KN_DB_CONTACT_RENAMED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_EDIT_CONTACT,
							EnumErrorType.ENUM_SUCCESS);
				}
				break;
				case KN_DB_MEMBER_NAME_CHANGED: {
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_GROUP_MEMBER_NAME_UPDATE,
							EnumErrorType.ENUM_SUCCESS);
				}
				break;
				case KN_DB_CONTACT_PRESENCE_CHANGE:{
					// identifier points at a native KN_Presentity_List, which is wrapped without
					// ownership. Each entry's URI gets its presence in the cache, and any unmapped
					// status is stored as offline. The catch sits inside this case, so
					// UPDATE_PRESENCE is still sent when identifier is null or reading the list
					// failed.
					if(identifier != null){
						try{
							long cPtr=SWIGTYPE_p_void.getCPtr(identifier);
							KN_Presentity_List presenceList=new KN_Presentity_List(cPtr,false);
							
							SWIGTYPE_p_p_KN_Presentity_Info presencePointer=presenceList.getPresentityList();
							KN_PresentityInfo_Array kNpresenceList= KN_PresentityInfo_Array.frompointer(presencePointer);
							long maxPresenceList=presenceList.getCount();
							for(int i=0;i<maxPresenceList;i++)
							{
								KN_Presentity_Info pres = kNpresenceList.getitem(i);
								KN_PRESENCE_STATUS status=null;
								status=pres.getPresenceStatus();
								String uri=pres.getUri();
								
								// The cache is fetched per entry; the updates for each URI happen
								// before the single UPDATE_PRESENCE notice below.
								ICacheManager cacheMgr = CacheManager.getSingletonInstance();
								switch (status) {
								case KN_ICON_AVAILABLE:
									 cacheMgr.updatePresence(EnumPresence.ENUM_PRESENCE_AVAILABLE, uri);									 
									break;
								case KN_ICON_OFFLINE:
									 cacheMgr.updatePresence(EnumPresence.ENUM_PRESENCE_OFFLINE, uri);
									break;
								case KN_ICON_DND:
									cacheMgr.updatePresence(EnumPresence.ENUM_PRESENCE_DND, uri);
									break;
								default:
									cacheMgr.updatePresence(EnumPresence.ENUM_PRESENCE_OFFLINE, uri);
									break; 
								}
							}
						} catch(Exception ex){
							ex.printStackTrace();
						}
					}
					mEngineObserver.operationStatus(
								EnumOperation.ENUM_OPERATION_UPDATE_PRESENCE,
								EnumErrorType.ENUM_SUCCESS);
				}
				break;
				
			    case KN_DB_CONTACT_LIST_UPDATED:
				 	mEngineObserver.operationStatus(
				 			EnumOperation.ENUM_CONTACT_LIST_UPDATED,
				 			EnumErrorType.ENUM_SUCCESS);
				 	break;
				 	
				case KN_DB_GROUP_LIST_UPDATED:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_GROUP_LIST_UPDATED,
							EnumErrorType.ENUM_SUCCESS);
				 	break;
				case KN_DB_CALL_HISTORY_UPDATED:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_DB_CALL_HISTORY_UPDATED,
							EnumErrorType.ENUM_SUCCESS);
				 	break;
				case KN_DB_CONTACT_UPDATED:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED,
							EnumErrorType.ENUM_SUCCESS);
				 	break;
				case KN_DB_GROUP_UPDATED:
					mEngineObserver.operationStatus(
							EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED,
							EnumErrorType.ENUM_SUCCESS);
				 	break;
				default:
					break;

				}
			}

		}
		

		/**
		 * Maps data-session changes to network notices: DOWN becomes NETWORK_DOWN, RESET becomes
		 * NETWORK_UP, UP becomes NETWORK_UP_NO_IP_CHANGE, and wait-timer expiry gets its own
		 * operation. Other statuses are ignored.
		 */
		@Override
		public void KN_OnDataSessionStatusChangeCB(KN_DATA_SESSION_STATUS dataSessionStatus) {
			try {
				if(dataSessionStatus == KN_DATA_SESSION_STATUS.KN_DATA_SESSION_DOWN) {
					Logger.d(TAG, "------- Received KN_DATA_SESSION_DOWN from CDE -----");
					if(mEngineObserver != null) {
						mEngineObserver.operationStatus(EnumOperation.ENUM_CALLBACK_NETWORK_DOWN,EnumErrorType.ENUM_SUCCESS);
					}	
				} else if(dataSessionStatus == KN_DATA_SESSION_STATUS.KN_DATA_SESSION_RESET) {
					Logger.d(TAG, "------- Received KN_DATA_SESSION_RESET from CDE -----");
					mEngineObserver.operationStatus(EnumOperation.ENUM_CALLBACK_NETWORK_UP,EnumErrorType.ENUM_SUCCESS);
				} else if (dataSessionStatus == KN_DATA_SESSION_STATUS.KN_DATA_SESSION_UP) {
					Logger.d(TAG, "------- Received KN_DATA_SESSION_UP from CDE -----");
					mEngineObserver.operationStatus(EnumOperation.ENUM_CALLBACK_NETWORK_UP_NO_IP_CHANGE,EnumErrorType.ENUM_SUCCESS);
				} else if(dataSessionStatus == KN_DATA_SESSION_STATUS.KN_DATA_SESSION_WAIT_TIMER_EXPIRY) {
					Logger.d(TAG, "------- Received KN_DATA_SESSION_WAIT_TIMER_EXPIRY from CDE -----");
					mEngineObserver.operationStatus(EnumOperation.ENUM_OPERATION_DATA_SESSION_WAIT_TIMER_EXPIRY,EnumErrorType.ENUM_SUCCESS);					
				}	
			} catch (Exception exp) {
				Logger.d(TAG,exp);
			}

		}

		/**
		 * Handles call alerts from the engine. Only missed-call alerts reach the observer; end
		 * alerts are only logged. For a missed group call, the group name and id come from the
		 * alert's union. For one-to-one and ad hoc calls, the originator's name is sent as both
		 * display name and name, with the originator URI as the id.
		 */
		@Override
		public void KN_OnCallAlertRecievedCB(final KN_CallAlertInfo callAlertInfo) {
			try {
				Logger.d(TAG, "----------- KN_OnCallAlertRecievedCB ------- ");
				if(callAlertInfo != null) {
					KN_CALL_ALERT_TYPE alertType = callAlertInfo.getCallAlertType();
					Logger.d(TAG, "----------- callAlertType ------- "+ alertType);
					// Alert types other than missed and end pass through the switch with no
					// action.
					switch(alertType) {
                    case KN_CALL_ALERT_TYPE_MISSED: {
                    				KN_CALL_TYPE callType = callAlertInfo.getCallType();
									KN_MemberIdentity identity = callAlertInfo.getCallOriginator();
									if (identity != null) {
										if(mEngineObserver == null){
											Logger.d(TAG,"----------- mEngineObserver is NULL----------------- ");	
										}
									    String tel_uri = identity.getUri();
										String name = identity.getName();
										Logger.d(TAG, "---callType : - " +callType+  "--- telUri : -"+ tel_uri + "---- name : -"+name);
										switch (callType) {
									    case KN_PRE_ARRANGED_GROUP_CALL: 
									    	{
									    		KN_CallAlertInfo_u callAlertInfo_u = null;
									    		callAlertInfo_u=callAlertInfo.getU();
									    		// Without the union there is no group to report, so
									    		// break leaves the call-type switch and nothing is
									    		// sent.
									    		if(callAlertInfo_u==null){
									    			Logger.d(TAG,"----------- callAlertUnion is null: ");
									    			break;
									    		}
									    		KN_CallAlert_GroupInfo grp_u = callAlertInfo_u.getGroupInfo();
									    		String callPartyId = grp_u.getGroupID();
									    		String GrpName = grp_u.getGroupName();
									    		if(callPartyId != null) { 
									    		Logger.d(TAG,"----------- Pre Arranged Group Call; Uri: " + callPartyId + " -- Group Name --- " + GrpName);
									    		} else {
									    			Logger.d(TAG,"----------- Pre Arranged Group Call; Uri: NULL");
									    		}
									    		// The group id may be null here and is passed on as
									    		// it is.
									    		if(mEngineObserver != null) {
												    mEngineObserver.pocAlertFrom(GrpName, callPartyId,name,EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED, EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL);
									    		}
									    	}
									    		break;
									    case KN_ONE_TO_ONE_PRIVATE_CALL: {
									    	if(mEngineObserver != null) {
									    	mEngineObserver.pocAlertFrom(name, tel_uri,name,EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED,EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL);
									    	}
									    	}
									    	break;
									    case KN_ADHOC_GROUP_CALL: {
									    	if(mEngineObserver != null) {
									    	    mEngineObserver.pocAlertFrom(name, tel_uri,name,EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED,EnumCallType.ENUM_ADHOC_GROUP_CALL);
									    	}
									    	}
									    	break;
									    default: break;
										}
                    }
                    } break;
					case KN_CALL_ALERT_TYPE_END: {
						Logger.d(TAG,"----------- KN_CALL_ALERT_TYPE_END UI is Not HAndling this: ");
					} break;
					}
				}
			} catch (Exception exp) {
				Logger.d(TAG,exp);
			}			
        }

		/**
		 * Reports a missed call from call info. The call type starts as one-to-one and is narrowed
		 * by the three known types. For a pre-arranged group, the called party id, which may be
		 * null, is sent instead of the originator's URI. Nothing is sent without an originator or
		 * an observer, or for other alert types.
		 */
		@Override
		public void KN_OnDisplayMissedCallAlertCB(final KN_ALERT_TYPE alertType, KN_CallInfo callInfo) {

			try {
				Logger.d(TAG, "----------- KN_OnDisplayMissedCallAlertCB ------- ");
				if(callInfo != null) {
					if(alertType == KN_ALERT_TYPE.KN_ALERT_TYPE_MISSED_CALL) {
						KN_MemberIdentity identity = callInfo.getCallOriginator();
						KN_CALL_TYPE callType = callInfo.getCalltype();
						String DisplayName = callInfo.getDisplayName();
						EnumCallType cType = EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL;
						if (identity != null) {

							String tel_uri = identity.getUri();
							String name = identity.getName();
							if(callType == KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL) {
								cType =EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL;
							}

							else if(callType == KN_CALL_TYPE.KN_PRE_ARRANGED_GROUP_CALL) {
								cType =EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL;	
							}

							else if(callType == KN_CALL_TYPE.KN_ADHOC_GROUP_CALL) {
								cType =EnumCallType.ENUM_ADHOC_GROUP_CALL;
							}
												
							Logger.e(TAG, "Missed Call Alert:- " + " TelURI: " + tel_uri + "Call Type: " + cType + "Name: " + name);
							if(  mEngineObserver != null){
								if (callType == KN_CALL_TYPE.KN_PRE_ARRANGED_GROUP_CALL) {
									String callPartyId = callInfo.getPCalledPartyId();
									if(callPartyId != null) {
										Logger.d(TAG,"----------- Pre Arranged Group Call; Uri: " + callPartyId + DisplayName + name);
									} else {
										Logger.d(TAG,"----------- Pre Arranged Group Call; Uri: NULL");
									}
									mEngineObserver.pocAlertFrom(DisplayName, callPartyId,name,EnumAlertType.ENUM_MISSED_CALL_ALERT, cType);
								} else { 
									mEngineObserver.pocAlertFrom(DisplayName, tel_uri,name,EnumAlertType.ENUM_MISSED_CALL_ALERT, cType);
								}	 
							}
						}
					}
				}						
			} catch (Exception e) {
				Logger.d(TAG,e);
			} 
		}   
	

		/**
		 * Passes a pager message to the observer only when the pager-mode setting reads exactly 1,
		 * the same test setClientFeatureSet uses for its pager bit.
		 */
		@Override
		public void KN_onPagerModeMsgReceivedCb(KN_PagerMsgInfo msgInfo) {
			Logger.d(TAG,"------ KN_onPagerModeMsgReceivedCb -------");

						try {
							if(GlobalSettingsAgent.getSingletonObject().isPagerModeEnabled() == 1) {

								String senderId = msgInfo.getPSenderId();
								String message = msgInfo.getMessageContent();				
								if(mEngineObserver != null) {
									mEngineObserver.pocPagerMsgInfo(senderId , message);
								}
							}

						} catch(Exception ex) {
							Logger.e(TAG, "Error in KN_onPagerModeMsgReceivedCb(): " + ex.getMessage());
						}				
					}

		/**
		 * Reports a received IPA with a null display name, the sender's URI and name, and always
		 * the one-to-one call type.
		 */
		@Override
		public void KN_OnIpaRecievedCB(KN_MemberIdentity memberIdentity) { 

			try {
				String tel_uri = memberIdentity.getUri();
				String name = memberIdentity.getName();

				Logger.e(TAG, "IPA Recvd: "+ tel_uri );
				//Notify UI here.
				if( mEngineObserver != null){
					mEngineObserver.pocAlertFrom(null, tel_uri, name,EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT,EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL);
				}
			} catch (Exception exp) {
				Logger.d(TAG,exp);
			}

		}

		/**
		 * Forwards accessory events to the observer as fixed event strings. Most events carry no
		 * data. Call setup and IPA sending read a native parameter struct from pData that holds
		 * either a comma-separated index list or a contact URI. With no observer the event is only
		 * logged, and unknown events are sent as the invalid event.
		 */
		@Override
		public void KN_OnKapBtMsgReceivedCB(kn_kap_bt_incoming_acc_event_enum IncomingEvent, SWIGTYPE_p_void pData) {
			try {
				Logger.e(TAG, "--------KN_OnKapBtMsgReceivedCB():IncomingEvent = "+ IncomingEvent.toString()+"-------");
				if(mEngineObserver != null) {

					// Forward the incoming accessory event to the engine observer
					switch(IncomingEvent)	{
					case KN_KAP_BT_INCOMING_ACC_EVENT_INVALID:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.invalid",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_INIT:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.Init",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_PTT_CALL_SETUP :
						// Without data the call-setup event is dropped and nothing is sent.
						if(pData != null) {
							try {
								
								long cPtr = SWIGTYPE_p_void.getCPtr(pData);
								
								// The struct wraps pData without taking ownership, so the engine
								// keeps the memory.
								kap_bt_call_setup_param_info pInfo = new kap_bt_call_setup_param_info(cPtr, false);
								kap_bt_param_info paramInfo = pInfo.getParamInfo();
								kap_bt_param_info_enum eParamValueType = paramInfo.getEValueType();
								kap_bt_param_info_value u = paramInfo.getValue();
								kap_bt_call_type_enum eCallType = pInfo.getECallType();
										 
								if (eParamValueType == kap_bt_param_info_enum.KAP_BT_PARAM_INDEX) {
									String pContactIndex = u.getPContactIndex();
									if (pContactIndex != null) {
										pContactIndex.trim();
										// Indexes arrive one-based and become zero-based, so "1,3"
										// gives {0,2}. Values of 0 or less are kept as they are. A
										// non-numeric entry throws; the inner catch prints it and
										// no event is sent.
										String[] outStr = pContactIndex.split(",");
										int[] out = new int[outStr.length];
										
										for (int i = 0; i < outStr.length; i++){
											// Skip entries that are null or blank
											if (outStr[i] == null || outStr[i].trim().isEmpty()) {
												continue;
											}
											
											// Convert outStr[i] into integer and assign to out[i] 
											out[i] = Integer.parseInt(outStr[i].trim());												
											if (out[i] > 0)
												out[i]--;
										}
										
										// Invoke OnKapBtMsgReceivedCB() of Engine Observer based on Call type eCallType
										if (eCallType == kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_ONE2ONE) {
											// Call types other than these three send no call-setup
											// event.
											mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_call_setup",EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL,out,null);
										} else if (eCallType == kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_ONE2MANY){
											mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_call_setup",EnumCallType.ENUM_ADHOC_GROUP_CALL,out,null);
										} else if (eCallType == kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_GROUPCALL) {
											mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_call_setup",EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL,out,null);
										}											
									}										
								} else if (eParamValueType == kap_bt_param_info_enum.KAP_BT_PARAM_URI) {
									String pContactURI = u.getPContactURI();
									// A null URI sends no call-setup event.
									if (pContactURI != null) { 
										if (eCallType == kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_ONE2ONE) {
											mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_call_setup",EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL,null, pContactURI);							
										}
										else if (eCallType == kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_ONE2MANY){
											mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_call_setup",EnumCallType.ENUM_ADHOC_GROUP_CALL,null,pContactURI);
										} else if (eCallType == kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_GROUPCALL) {
											mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_call_setup",EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL,null,pContactURI);
										}
									}
								}	
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_PTT_KEY_DOWN:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_key_down",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_PTT_KEY_UP :
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_key_up",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_PTT_END_CALL:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_end_call",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_SEND_IPA:
						if(pData != null) {
							try {
								long cPtr = SWIGTYPE_p_void.getCPtr(pData);
								
								// Parsed the same way as call setup, but the event is always sent
								// with ENUM_INVALID_CALL_TYPE.
								kap_bt_ipa_param_info ipaInfo = new kap_bt_ipa_param_info(cPtr, false);
								kap_bt_param_info paramInfo = ipaInfo.getParamInfo();
								kap_bt_param_info_enum eParamValueType = paramInfo.getEValueType();
								kap_bt_param_info_value u = paramInfo.getValue();
										 
								if (eParamValueType == kap_bt_param_info_enum.KAP_BT_PARAM_INDEX) {
									String pContactIndex = u.getPContactIndex();
									if (pContactIndex != null) {
										pContactIndex.trim();
										String[] outStr = pContactIndex.split(",");
										int[] out = new int[outStr.length];
										
										for (int i = 0; i < outStr.length; i++){
											// Skip entries that are null or blank
											if (outStr[i] == null || outStr[i].trim().isEmpty()) {
												continue;
											}
											
											// Convert outStr[i] into integer and assign to out[i] 
											out[i] = Integer.parseInt(outStr[i].trim());												
											if (out[i] > 0)
												out[i]--;
										}
										
										// Invoke OnKapBtMsgReceivedCB() of Engine Observer
										mEngineObserver.OnKapBtMsgReceivedCB("poc.event.send_ipa",EnumCallType.ENUM_INVALID_CALL_TYPE,out,null);
									}
								} else if (eParamValueType == kap_bt_param_info_enum.KAP_BT_PARAM_URI) {
									String pContactURI = u.getPContactURI();
										// Unlike the call-setup path, the URI is passed on without
										// a null check.
										mEngineObserver.OnKapBtMsgReceivedCB("poc.event.send_ipa",EnumCallType.ENUM_INVALID_CALL_TYPE,null,pContactURI);													
								}	
							} catch (Exception exp) {
								exp.printStackTrace();
							}					
						}
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_JOG_DIAL_UP:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_jog_dial_up",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_JOG_DIAL_DOWN:  
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_jog_dial_down",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_EMERGENCY:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.ptt_emergency",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_SPEAKER_ON:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.speaker_on",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_SPEAKER_OFF:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.speaker_off",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_PRESENCE_DND:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.presence_dnd",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_PRESENCE_AVAILABLE:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.presence_available",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
					case KN_KAP_BT_INCOMING_ACC_EVENT_LOGOUT:
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.logout",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
						break;
                    default:
						// Any event without its own case is reported the same way as the invalid
						// event.
						mEngineObserver.OnKapBtMsgReceivedCB("poc.event.invalid",EnumCallType.ENUM_INVALID_CALL_TYPE,null,null);
                        break;
					}				

				} else {
					Logger.e(TAG, "--------KN_OnKapBtMsgReceivedCB(): Not processing this call back as observer is null-------");
				}
			} catch(Exception e) {
				Logger.e(TAG, "Error!", e);
			}
		}
	}
}
