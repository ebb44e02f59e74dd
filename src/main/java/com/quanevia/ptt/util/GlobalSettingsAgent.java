/*
 * Keeps the app's global settings in one lazily created shared instance. Most getters read a named
 * SharedPreferences file or the default preferences, both through the context passed to
 * setAppContext, and fall back to a fixed default when the key is missing or the read throws.
 * Other values (tab index, MCC/MNC, pager and presence flags, accessory states) live only in
 * fields and public statics. Audio decisions combine the system ringer mode with user preferences.
 * Speed dial helpers clear slots in a separate "speeddialpref" file that refer to contacts or
 * groups being removed or no longer cached. setAppContext should run before anything that reads
 * preferences or system services.
 */
package com.quanevia.ptt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.quanevia.ptt.R;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.interfaces.IConstants;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.contacts.PocContact;
import com.fenmezo.groups.PocGroup;
import com.fenmezo.jni.JNIBridge;
import com.fenmezo.platform.APIAgent;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.DroidEventListener;
import com.fenmezo.util.accessory.transport.TransportManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This is the singleton class containing the global settings used by this
 * application.
 * 
 */

public class GlobalSettingsAgent {

	/**
	 * Public mutable statics that callers elsewhere read and write directly; nothing in this class
	 * synchronizes access to them.
	 */
	public static boolean IS_PRESSED = false;
	private static final String TAG = "com.quanevia.ptt.util.GlobalSettingsAgent";
	/**
	 * Created once by getSingletonObject and then shared; every instance field below belongs to
	 * that one object.
	 */
	private static GlobalSettingsAgent mSelf = null;
	/**
	 * Kept static, so the tab activity reference outlives any single lookup of the singleton.
	 */
	private static IMainTabActivity mMainTabActivity = null;

	public static boolean IS_ACTV_SUCCESS = false;

	public static boolean IS_PTT_CALL_ACTIVE = false;
	public static boolean IS_CALL_ACTIVITY_LAUNCHED = false;

	// Logger section
	public static boolean IS_PRINT_LOG_TO_LOGFILE_ENABLED = true;
	/**
	 * The logger switches below start with every level on; loggerLevel rewrites them from the
	 * stored preference.
	 */
	public static boolean IS_PRINT_LOG_TO_CONSOLE_ENABLED = false;
	public static boolean IS_LOGGER_ENABLED = true;
	public static boolean IS_DEBUG_ENABLED = true;
	public static boolean IS_VERBOSE_ENABLED = true;
	public static boolean IS_WARNINGS_ENABLED = true;
	public static boolean IS_ERROR_ENABLED = true;
	public static boolean IS_INFO_ENABLED = true;
	/**
	 * Holds the preference index 0..4 set by loggerLevel, which is one less than the matching
	 * LOG_LEVEL_* value sent to the native layer.
	 */
	public static int CURRENT_LOG_LEVEL = 0;
	
	
	public static boolean IS_HARD_PTT_KEY_PRESSED = false;
	public static boolean IS_setAudioInCall_CALLED = false;
	
	/**
	 * Values sent to the native layer as the log level event argument; each is one more than the
	 * CURRENT_LOG_LEVEL value of the same level.
	 */
	private static final int NO_LOGS = 0;
	private static final int LOG_LEVEL_VERBOSE = 1;
	private static final int LOG_LEVEL_INFO = 2;
	private static final int LOG_LEVEL_DEBUG = 3;
	private static final int LOG_LEVEL_WARN = 4;
	private static final int LOG_LEVEL_ERROR = 5;
	public static boolean IS_MANUAL_LOGOUT_TRIGGERED = false;

	/**
	 * Starts as the handset type; setClientType and getClientType go through stored preferences
	 * rather than this field.
	 */
	private static EnumClientType mPocClientType = EnumClientType.ENUM_HANDSET_CLIENT;

	public static boolean IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;

	public static int mJoggerPosition = -1;

	public static boolean IS_SPEEDDIAL_SOS_KEY_PRESSED = false;

	public static boolean IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = false;
	public static boolean IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST = false;

	/**
	 * Fixed tab positions, numbered from 0.
	 */
	public static final int HOMETAB = 0;
	public static final int CONTACTSTAB = 1;
	public static final int GROUPSTAB = 2;
	public static final int FAVORITESTAB = 3;
	public static final int NOT_A_TAB = 4;

	/**
	 * Starts at 0, the same value as HOMETAB.
	 */
	private int mCurrentTabIndex = 0;

	/**
	 * Cached subscription type; getSelfSubscription returns it unchanged when no context is set.
	 */
	private EnumEntrySubscription mSelfSubscriptionType = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
	/**
	 * Reassigned before every use in this class, so it only holds the preferences object fetched
	 * most recently.
	 */
	private SharedPreferences mSharedPrefs = null;

	/**
	 * Tri-state integer: -1 until setPagerMode stores a value.
	 */
	private int IsPagerModeEnabled = -1;
	/**
	 * Holds an index digit as text until getEngPwd replaces it with the mapped code string.
	 */
	private String engPwdValue = "0";
	private Context mContext = null;
	/**
	 * -1 means no value has been set yet through setPresenceRobustness.
	 */
	private int mPresenceRobustnessDisabled = -1;

	private String mccValue = "";
	private String mncValue = "";
	private boolean mIsLaunchCallActivityAllowed = true;
	
	private boolean isSpeedDailEnabled = true;

	public void setIsLaunchCallActivityAllowed(boolean value) {
		Logger.d(TAG,
				"--------------setIsLaunchCallActivityAllowed Setting to---------"
						+ value);
		mIsLaunchCallActivityAllowed = value;
	}

	public boolean isLaunchCallActivityAllowed() {
		Logger.d(TAG,
				"--------------isLaunchCallActivityAllowed is ---"
						+ mIsLaunchCallActivityAllowed);
		return mIsLaunchCallActivityAllowed;
	}

	public boolean isSpeedDailEnabled() {
		return isSpeedDailEnabled;
	}

	public void setSpeedDailEnabled(boolean isSpeedDailEnabled) {
		this.isSpeedDailEnabled = isSpeedDailEnabled;
	}

	private GlobalSettingsAgent() {
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized GlobalSettingsAgent getSingletonObject() {
		if (mSelf == null) {
			mSelf = new GlobalSettingsAgent();
		}

		return mSelf;
	}

	public void setClientType(EnumClientType clientTypeEnum) {
		// Maps the enum to the stable integer ID stored in preferences, e.g. ENUM_DISPATCH_CLIENT
		// becomes 2; any other enum value becomes 0.
		int clientType = 0;

		switch (clientTypeEnum) {
		case ENUM_DESKTOP_CLIENT:
			clientType = ID_DESKTOP_CLIENT;
			break;
		case ENUM_DISPATCH_CLIENT:
			clientType = ID_DISPATCH_CLIENT;
			break;
		case ENUM_HANDSET_CLIENT:
			clientType = ID_HANDSET_CLIENT;
			break;
		case ENUM_INTER_OP_DONOR_RADIO:
			clientType = ID_INTER_OP_DONOR_RADIO;
			break;
		default:
			clientType = ID_INVALID_CLIENT_TYPE;
			break;
		}

		// Without a context nothing is stored, and getClientType will then report the invalid
		// type.
		if (null != mContext) {
			SharedPreferences prefs = mContext.getSharedPreferences("LAUNCHED",
					Context.MODE_PRIVATE);
			prefs.edit().putInt("application.client.type", clientType).commit();
		}
		Logger.d(TAG, "----------setClientType()---Client Type: "
				+ clientType);
	}
	
	public boolean isClientActivated() {
		// Unlike most getters here there is no null check, so mContext must be set first or this
		// throws.
		SharedPreferences getActivationInfo = mContext.getSharedPreferences(
				"com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED",
				Context.MODE_PRIVATE);
		boolean status = getActivationInfo.getBoolean(
				"com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", false);
		return status;
	}

	public int getAutoLogPublishState() {
		// Returned only if the read below throws, for example when parsing fails; a missing key
		// reads as "2" and returns 2.
		int autoLogPublishState = 1;
		try {
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String stateStr = sharedPref.getString(mContext
					.getString(R.string.key_auto_log_publisher), "2");
			autoLogPublishState = Integer.parseInt(stateStr);

			Logger.d(TAG, "--------------getAutoLogPublishState()"
					+ ":autoLogPublishState:" + autoLogPublishState + "---------------");
		} catch (Exception e) {
			Logger.e(TAG, "----------Error! Context is null---------", e);
		}
		return autoLogPublishState;
	}

	public void setAutoLogPublisherState(String btState) {
		try {
			// The state is stored as a string under a resource-defined key, matching what
			// getAutoLogPublishState parses.
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
			prefEditor
					.putString(
							mContext.getString(R.string.key_auto_log_publisher),
							btState);
			// commit writes synchronously and reports success; on failure only a log line is
			// written.
			boolean isEmailIdAdded = prefEditor.commit();
			if (isEmailIdAdded) {
				Logger.d(TAG,
						"------------Auto log publisher state successfully added to Shared preference------------");
			} else {
				Logger.d(TAG,
						"------------Shared preference failed to add Auto log publisher state-----------");
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}
	/**
	 * Reads the "offline" flag from the "LAUNCHED" file; false when no context is set or the key
	 * is missing.
	 */
	public boolean getOfflineContacts() {
		boolean isoffline=false;
		if (null != mContext) {
			SharedPreferences prefs = mContext.getSharedPreferences("LAUNCHED",
					Context.MODE_PRIVATE);
			isoffline=prefs.getBoolean("offline", false);
		}
		
		return isoffline;
	}
	public void setOfflineContacts(boolean status) {
		
		if (null != mContext) {
			SharedPreferences prefs = mContext.getSharedPreferences("LAUNCHED",
					Context.MODE_PRIVATE);
			// Silently does nothing when no context is set.
			prefs.edit().putBoolean("offline", status).commit();
		}
		
	}

	public EnumClientType getClientType() {
		EnumClientType clientTypeEnum = EnumClientType.ENUM_INVALID_CLIENT_TYPE;
		// Starts as the invalid ID, so with no context or no stored value the switch falls to the
		// default branch.
		int clientType = ID_INVALID_CLIENT_TYPE;
		if (null != mContext) {
			SharedPreferences prefs = mContext.getSharedPreferences("LAUNCHED",
					Context.MODE_PRIVATE);
			clientType = prefs.getInt("application.client.type",
					ID_INVALID_CLIENT_TYPE);
		}

		// Reverses setClientType: stored 3 maps back to ENUM_HANDSET_CLIENT, and any unknown
		// integer maps to the invalid type.
		switch (clientType) {
		case ID_DESKTOP_CLIENT:
			clientTypeEnum = EnumClientType.ENUM_DESKTOP_CLIENT;
			break;
		case ID_DISPATCH_CLIENT:
			clientTypeEnum = EnumClientType.ENUM_DISPATCH_CLIENT;
			break;
		case ID_HANDSET_CLIENT:
			clientTypeEnum = EnumClientType.ENUM_HANDSET_CLIENT;
			break;
		case ID_INTER_OP_DONOR_RADIO:
			clientTypeEnum = EnumClientType.ENUM_INTER_OP_DONOR_RADIO;
			break;
		default:
			clientTypeEnum = EnumClientType.ENUM_INVALID_CLIENT_TYPE;
			break;
		}
		return clientTypeEnum;
	}

	public synchronized EnumEntrySubscription getSelfSubscription() {
		String subType = "";
		SharedPreferences sharedPrefs = null;
		if (null != mContext) {
			sharedPrefs = mContext.getSharedPreferences("LAUNCHED",
					Context.MODE_PRIVATE);
			// The key spelling must match setSelfSubscriptionType exactly; a missing key reads as
			// the public subscription name.
			subType = sharedPrefs.getString("subsciber.type",
					EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION.toString());
			// Compares by enum toString; a stored string matching none of the three known values
			// sets ENUM_INVALID.
			if (subType
					.equals(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
							.toString())) {
				mSelfSubscriptionType = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
			} else if (subType
					.equals(EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION
							.toString())) {
				mSelfSubscriptionType = EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION;
			} else if (subType
					.equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
							.toString())) {
				mSelfSubscriptionType = EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION;
			} else {
				mSelfSubscriptionType = EnumEntrySubscription.ENUM_INVALID;
			}
		}

		// Also updates the cached field, so a later call without a context returns whatever was
		// last read or set.
		return mSelfSubscriptionType;
	}

	/**
	 * An instance field, while the other accessory and test flags are static; with one shared
	 * instance both behave as process-wide values.
	 */
	private int IS_FENMEZO_WIRED_ACCESSORY_SUPPORT_ENABLED = 0;

	private static int IS_METRICO_TEST_SUPPORT_ENABLED = 0;

	public synchronized void setMetricoTestSupportState(int isEnabled) {
		// Any value other than 1, including negatives, counts as disabled.
		if (isEnabled == 1) {
			IS_METRICO_TEST_SUPPORT_ENABLED = 1;
			Logger.d(TAG, "--------Metrico support enabled");
		} else {
			IS_METRICO_TEST_SUPPORT_ENABLED = 0;
			Logger.d(TAG, "--------Metrico support disabled");
		}
	}

	public int IsMetricoTestSupportEnabled() {
		return IS_METRICO_TEST_SUPPORT_ENABLED;
	}

	private static int IS_FENMEZO_ACCESSORY_SUPPORT_ENABLED = 0;

	/**
	 * Enabling passes mContext to the transport singleton first, so setAppContext must already
	 * have run or a null context is handed over.
	 */
	public synchronized void setFenmezoAccessorySupportState(int isEnabled) {
		if (isEnabled == 1) {
			TransportManager.getSingletonObject().setApplicationContext(
					mContext);
			IS_FENMEZO_ACCESSORY_SUPPORT_ENABLED = 1;
			Logger.d(TAG, "--------Fenmezo Accessory support enabled");
		} else {
			// Disabling only clears the flag; the transport keeps the context it was given
			// earlier.
			IS_FENMEZO_ACCESSORY_SUPPORT_ENABLED = 0;
			Logger.d(TAG, "--------Fenmezo Accessory support disabled");
		}
	}

	public synchronized void setFenmezoWiredAccessorySupportState(int isEnabled) {
		// Same enable sequence as the non-wired variant, with its own flag.
		if (isEnabled == 1) {
			TransportManager.getSingletonObject().setApplicationContext(
					mContext);
			IS_FENMEZO_WIRED_ACCESSORY_SUPPORT_ENABLED = 1;
			Logger.d(TAG, "--------Fenmezo Wired Accessory support enabled");
		} else {
			IS_FENMEZO_WIRED_ACCESSORY_SUPPORT_ENABLED = 0;
			Logger.d(TAG, "--------Fenmezo Accessory support disabled");
		}
	}

	public int IsFenmezoAccessorySupportEnabled() {
		return IS_FENMEZO_ACCESSORY_SUPPORT_ENABLED;
	}

	public int IsFenmezoWiredAccessorySupportEnabled() {
		return IS_FENMEZO_WIRED_ACCESSORY_SUPPORT_ENABLED;
	}

	public synchronized void setSelfSubscriptionType(
			EnumEntrySubscription subscriptionType) {
		Logger.d(TAG, "------------ setSelfSubscriptionType "
				+ subscriptionType);
		// The field is updated even when there is no context to persist the value.
		mSelfSubscriptionType = subscriptionType;
		SharedPreferences sharedPrefs = null;
		if (null != mContext) {
			sharedPrefs = mContext.getSharedPreferences("LAUNCHED",
					Context.MODE_PRIVATE);
			// Stored as the enum's toString, the same form getSelfSubscription compares against.
			sharedPrefs.edit().putString("subsciber.type",
					mSelfSubscriptionType.toString()).commit();
		}
	}

	/**
	 * Should be called before any preference, audio or telephony method; most of them use this
	 * context without checking for null.
	 */
	public synchronized void setAppContext(Context ctx) {
		mContext = ctx;
	}

	/**
	 * A missing key means enabled (default true), while any exception during the read gives false.
	 */
	public synchronized boolean isAutoStartEnabled() {
		boolean isAutostartEnabled = false;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			isAutostartEnabled = mSharedPrefs.getBoolean(
					("autostart"), true);
		} catch (Exception e) {
			isAutostartEnabled = false;
			e.printStackTrace();
		}
		return isAutostartEnabled;
	}
	
	public synchronized boolean isGroupIconEnabled() {
		boolean isGroupIconEnabled = false;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			// Missing key gives false; unlike group color, which defaults to true.
			isGroupIconEnabled = mSharedPrefs.getBoolean(
					("groupicon"), false);
		} catch (Exception e) {
			isGroupIconEnabled = false;
			e.printStackTrace();
		}
		return isGroupIconEnabled;
	}

	
	public synchronized boolean isGroupColorEnabled() {
		boolean isGroupColorEnabled = false;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			isGroupColorEnabled = mSharedPrefs.getBoolean(
					("groupcolor"), true);
		} catch (Exception e) {
			isGroupColorEnabled = false;
			e.printStackTrace();
		}
		return isGroupColorEnabled;
	}
	
	public synchronized boolean isAudibleAlertEnabled() {
		// Starts true, so a read failure still reports the alert audio as enabled.
		boolean isAudibleAlertEnabled = true;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			isAudibleAlertEnabled = mSharedPrefs.getBoolean(
					("audiblealert"), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d(TAG, "-----------Is alert audio enabled: "
				+ isAudibleAlertEnabled + "-----------");
		return isAudibleAlertEnabled;
	}

	public int getPrivacyModeState() {
		// Only the read is guarded; parseInt runs after the catch, so a non-numeric stored value
		// throws NumberFormatException to the caller.
		String privacyModeState = "1";
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			privacyModeState = mSharedPrefs.getString(
					("privacymode"), "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the privacy mode value under an alert audio message.
		Logger.d(TAG, "-----------Is alert audio enabled: " + privacyModeState
				+ "-----------");
		return Integer.parseInt(privacyModeState);
	}

	public synchronized boolean isBTEnabled() {
		// Missing key gives true, but an exception leaves the initial false.
		boolean isBTEnabled = false;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			isBTEnabled = mSharedPrefs.getBoolean(
					("bluetoothcontrolkey"), true);
		} catch (Exception e) {
			Logger.e(TAG,
					"-----------isBTEnabled(): Error in reading shared preference",
					e);
		}
		return isBTEnabled;
	}

	public synchronized boolean isVibrateModeEnabled() {
		boolean isVibrateModeEnabled = true;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			isVibrateModeEnabled = mSharedPrefs.getBoolean(
					("vibrate"), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d(TAG, "-----------Is alert vibration enabled: "
				+ isVibrateModeEnabled + "-----------");
		return isVibrateModeEnabled;
	}

	/**
	 * Always returns true, so the isSilentModeEnabled checks below never change a result.
	 */
	public boolean isSilentModeEnabled() {
		return true;
	}

	/**
	 * Result by ringer mode: vibrate gives true if either the vibrate or the audible alert
	 * preference is on; normal follows the vibrate preference; silent gives false; any other mode
	 * gives true.
	 */
	public boolean shouldAlertVibrate() {
		boolean shouldVibrate = false;
		// Uses mContext without a null check, so setAppContext must have run.
		AudioManager audMngr = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int nativeRingerMode = audMngr.getRingerMode();

		switch (nativeRingerMode) {
		case AudioManager.RINGER_MODE_VIBRATE: {
			// Calls go through the singleton, which is this same object.
			if (GlobalSettingsAgent.getSingletonObject().isVibrateModeEnabled()) {
				shouldVibrate = true;
			} else if (GlobalSettingsAgent.getSingletonObject()
					.isAudibleAlertEnabled()) {
				shouldVibrate = true;
			}
			break;
		}
		case AudioManager.RINGER_MODE_NORMAL: {
			shouldVibrate = GlobalSettingsAgent.getSingletonObject()
					.isVibrateModeEnabled();
			break;
		}
		case AudioManager.RINGER_MODE_SILENT: {
			shouldVibrate = false;
			break;
		}
		default: {
			shouldVibrate = true;
		}
		}

		return shouldVibrate;
	}

	public boolean shouldAlertAudioPlay() {
		boolean shouldPlayAudio = false;
		AudioManager audMngr = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		int nativeRingerMode = audMngr.getRingerMode();
		// Both conditions are needed: for example, audible alerts on but the ringer set to vibrate
		// gives false.
		if (GlobalSettingsAgent.getSingletonObject().isAudibleAlertEnabled()
				&& (nativeRingerMode == AudioManager.RINGER_MODE_NORMAL)) {
			Logger.d(TAG, "---------Play alert audio---------");
			shouldPlayAudio = true;
		} else {
			Logger.d(TAG, "---------Do not play alert audio---------");
			shouldPlayAudio = false;
		}

		return shouldPlayAudio;
	}

	public boolean shouldPocCallVolumeMute() {
		boolean shouldPocCallVolumeMuteBoolean = false;
		AudioManager audMngr = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int nativeRingerMode = audMngr.getRingerMode();

		// Because isSilentModeEnabled always returns true, this mutes when the ringer is silent or
		// vibrate and the privacy mode value differs from IConstants.PRIVACY_MODE_OFF.
		if (isSilentModeEnabled()
				&& (nativeRingerMode == AudioManager.RINGER_MODE_SILENT || nativeRingerMode == AudioManager.RINGER_MODE_VIBRATE)
				&& GlobalSettingsAgent.getSingletonObject()
						.getPrivacyModeState() != IConstants.PRIVACY_MODE_OFF) {
			Logger.d(TAG, "---------Silent mode applicable---------");
			shouldPocCallVolumeMuteBoolean = true;
		} else {
			Logger.d(TAG, "---------Silent mode not applicable---------");
			shouldPocCallVolumeMuteBoolean = false;
		}

		return shouldPocCallVolumeMuteBoolean;
	}

	public boolean shouldInCallToneVibrate() {
		// The initial true is overwritten on both branches below.
		boolean shouldVibrate = true;
		AudioManager audMngr = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int nativeRingerMode = audMngr.getRingerMode();
		// Fetches the calls manager on every call; if the factory returns null, the isOutgoingCall
		// check throws.
		ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject(
						EnumAppInterface.ENUM_CALLS_INTERFACE);
		// Vibrates only for a vibrate ringer, a call that is not outgoing, and privacy mode not
		// off; a silent ringer or an outgoing call gives false.
		if (isSilentModeEnabled()
				&& nativeRingerMode == AudioManager.RINGER_MODE_VIBRATE && !callsMgr.isOutgoingCall() && GlobalSettingsAgent.getSingletonObject()
                .getPrivacyModeState() != IConstants.PRIVACY_MODE_OFF) {
			Logger.d(TAG, "--------- In-Call tone Vibrations allowed---------");
			shouldVibrate = true;
		} else {
			Logger.d(TAG,
					"--------- In-Call tone Vibrations not allowed---------");
			shouldVibrate = false;
		}

		return shouldVibrate;
	}

	public synchronized boolean isUseWifiEnabled() {
		boolean isUseWifiEnabled = false;
		try {
			// On a wifi-only device the stored preference is ignored and the answer is always
			// true.
			if(!isWifiOnlyDevice())
			{
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			// Missing key means the preference is off.
			isUseWifiEnabled = mSharedPrefs.getBoolean(("usewifikey"),false);
			Logger.d(TAG, "----------------isUseWifiEnabled is ----" + isUseWifiEnabled);		
			}
			else
			{
				isUseWifiEnabled = true;
			}
		} catch (Exception e) {
			isUseWifiEnabled = false;
			e.printStackTrace();
		}
		
		return isUseWifiEnabled;
	}
	
	public synchronized void setUseWifiPref() {
		try {
			SharedPreferences useWifiSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor autoEditor = useWifiSharedPreferences
					.edit();
			// Sets the same "usewifikey" flag that isUseWifiEnabled reads; unSetUseWifiPref writes
			// false to it.
			autoEditor.putBoolean(("usewifikey"), true);
			boolean useWifiSet = autoEditor.commit();
			Logger.d(TAG, "---- setUseWifiPref : -------- Success---------- "+useWifiSet);
		} catch (Exception e) {
			Logger.d(TAG, "-------- setUseWifiPref failed ------");

			e.printStackTrace();
		}
	}
	

	/**
	 * Reads through the context passed in rather than mContext, so it works before setAppContext;
	 * a missing key gives true.
	 */
	public synchronized boolean isIPANotificationEnabled(Context context) {
		boolean isIPANotificationEnabled = false;
		try {
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			isIPANotificationEnabled = mSharedPrefs.getBoolean(("notificationipa"),true);
		} catch (Exception e) {
			isIPANotificationEnabled = false;
			e.printStackTrace();
		}
		return isIPANotificationEnabled;
	}

	/**
	 * This method returns the value of shared preference setting toggled from
	 * settings menu. If user enables the missed call notification, then this
	 * function returns true. else false
	 * 
	 * @param context
	 *            context used to read the default shared preferences
	 * @return whether missed call notification is enabled; false on error
	 */
	public synchronized boolean isMissedCallNotificationEnabled(Context context) {
		boolean isMissedCallNotificationEnabled = false;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			isMissedCallNotificationEnabled = mSharedPrefs.getBoolean((

					"notifmissedcall"), true);
		} catch (Exception e) {
			isMissedCallNotificationEnabled = false;
			e.printStackTrace();
		}
		return isMissedCallNotificationEnabled;
	}

	public synchronized int getDefaultStartPage() {
		// Returned when the stored text does not parse, because parseInt is inside the try.
		int defaultPage = 0;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			// The page is stored as a string, e.g. "2" returns 2.
			String dPage = mSharedPrefs.getString(("defaultpage"),
					"0");
			defaultPage = Integer.parseInt(dPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultPage;
	}

	public synchronized int getAlertRepeatMode() {
		// Same parse-with-fallback pattern as getDefaultStartPage, for the "alertrepeat" key.
		int defaultPage = 0;
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String dPage = mSharedPrefs.getString(("alertrepeat"),
					"0");
			defaultPage = Integer.parseInt(dPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultPage;
	}

	public synchronized String getNickName() {
		String selfName = "";

		try {
			// Asks the engine interface each time; any failure, including a null manager, yields
			// an empty name.
			IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_CDE_INTERFACE);
			selfName = pocEngineMgr.getSelfName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selfName;
	}

	public int getVolumeLevel() {
		// The stream's maximum voice-call volume becomes the default when "volumecntrl" is unset;
		// this runs before the try, so a missing context is not caught here.
		int volLevel = ((AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE))
				.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		try {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			volLevel = mSharedPrefs.getInt(("volumecntrl"),
					volLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return volLevel;
	}

	public synchronized int getSysRingerVolumeLevel() {
		// Current system ring volume, read live each call rather than stored.
		return ((AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_RING);
	}

	public synchronized int getSysNotificationVolumeLevel() {
		return ((AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	}

	/**
	 * Writes the same "autostart" key read by isAutoStartEnabled; a failed commit is only logged.
	 */
	public void setAutoStart(boolean value) {
		try {
			SharedPreferences autoSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor autoEditor = autoSharedPreferences.edit();
			autoEditor.putBoolean(("autostart"), value);
			boolean isAutoFlagSet = autoEditor.commit();
			Logger.d(TAG, "---- setAutoStart : -------- set Value is---------- " + value + "Comment is "+ isAutoFlagSet );
		} catch (Exception e) {
			Logger.d(TAG, "-------- setAutoStart failed ------");

			e.printStackTrace();
		}
	}

	public synchronized boolean isFakeRoamingSettingsEnabled() {
		boolean isFakeRoamingSettingsEnabled = false;
		try {
			if (null != mContext) {
				// Reads a separate "FAKE_ROAMING" file, so it has no overlap with the default
				// preferences.
				SharedPreferences sharedPrefs = mContext.getSharedPreferences(
						"FAKE_ROAMING", Context.MODE_PRIVATE);
				isFakeRoamingSettingsEnabled = sharedPrefs.getBoolean(
						"fake.roaming", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d(TAG, "----------isFakeRoamingSettingsEnabled()---------- "
				+ isFakeRoamingSettingsEnabled);
		return isFakeRoamingSettingsEnabled;
	}

	public synchronized void setCurrentTabIndex(int index) {
		Logger.d(TAG, "------------- setCurrentTabIndex to " + index);
		// Any int is accepted; nothing here checks it against the tab constants.
		mCurrentTabIndex = index;
	}

	public synchronized int getCurrentTabIndex() {
		return mCurrentTabIndex;
	}

	/**
	 * Stored in a static field, so the reference stays reachable until replaced.
	 */
	public synchronized void setTabActivityReference(IMainTabActivity tabRef) {
		mMainTabActivity = tabRef;

	}

	public synchronized IMainTabActivity getTabActivityRef() {
		return mMainTabActivity;
	}

	/**
	 * Stable integers stored in preferences for each client type; changing them breaks reading
	 * values already saved.
	 */
	public static final int ID_DESKTOP_CLIENT = 1;
	public static final int ID_DISPATCH_CLIENT = 2;
	public static final int ID_HANDSET_CLIENT = 3;
	public static final int ID_INTER_OP_DONOR_RADIO = 4;
	public static final int ID_INVALID_CLIENT_TYPE = 0;

	public boolean isPrintLogToConsoleEnabled() {
		return IS_PRINT_LOG_TO_CONSOLE_ENABLED;
	}

	public boolean isIS_LOGGER_ENABLED() {
		return IS_LOGGER_ENABLED;
	}

	public boolean isPrintLogToLogfileEnabled() {
		return IS_PRINT_LOG_TO_LOGFILE_ENABLED;
	}

	public boolean isIS_DEBUG_ENABLED() {
		return IS_DEBUG_ENABLED;
	}

	public boolean isIS_VERBOSE_ENABLED() {
		return IS_VERBOSE_ENABLED;
	}

	public boolean isIS_WARNINGS_ENABLED() {
		return IS_WARNINGS_ENABLED;
	}

	public boolean isIS_ERROR_ENABLED() {
		return IS_ERROR_ENABLED;
	}

	public boolean isIS_INFO_ENABLED() {
		return IS_INFO_ENABLED;
	}

	/**
	 * Synchronized only on read; loggerLevel writes the field without holding the lock.
	 */
	public synchronized int getCURRENT_LOG_LEVEL() {
		return CURRENT_LOG_LEVEL;
	}

	
	/**
	 * Each valid case sets the five level flags, notifies the native layer and records the index.
	 * A non-numeric stored value throws NumberFormatException, and a number outside 0..4 leaves
	 * all flags unchanged.
	 */
	public void loggerLevel() {
		int loggerLevel = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("key_logger_levels", "0"));
		
		switch(loggerLevel)
		{
		// Index 0 is the only case that enables every level; each other case enables exactly one.
		case 0:
			IS_VERBOSE_ENABLED   = true;
			IS_INFO_ENABLED      = true;
			IS_DEBUG_ENABLED     = true;
			IS_WARNINGS_ENABLED  = true;
			IS_ERROR_ENABLED     = true;
			JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_VERBOSE);
			CURRENT_LOG_LEVEL = 0;
			Logger.v(TAG, "-------------Log level: Verbose enabled-------------");
			break;
		case 1:
			IS_VERBOSE_ENABLED   = false;
			IS_INFO_ENABLED      = true;
			IS_DEBUG_ENABLED     = false;
			IS_WARNINGS_ENABLED  = false;
			IS_ERROR_ENABLED     = false;
			// Example: stored "1" turns on only info, sends LOG_LEVEL_INFO (2) to native and
			// records 1.
			JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_INFO);
			CURRENT_LOG_LEVEL = 1;
			Logger.i(TAG, "-------------Log level: Info enabled-------------");
			break;
		case 2:
			IS_VERBOSE_ENABLED   = false;
			IS_INFO_ENABLED      = false;
			IS_DEBUG_ENABLED     = true;
			IS_WARNINGS_ENABLED  = false;
			IS_ERROR_ENABLED     = false;
			JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_DEBUG);
			CURRENT_LOG_LEVEL = 2;
			Logger.d(TAG, "-------------Log level: Debug enabled-------------");
			break;
		case 3:
			IS_VERBOSE_ENABLED   = false;
			IS_INFO_ENABLED      = false;
			IS_DEBUG_ENABLED     = false;
			IS_WARNINGS_ENABLED  = true;
			IS_ERROR_ENABLED     = false;
			JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_WARN);
			CURRENT_LOG_LEVEL = 3;
			Logger.w(TAG, "-------------Log level: Warnnings enabled-------------");
			break;
		case 4:
			IS_VERBOSE_ENABLED   = false;
			IS_INFO_ENABLED      = false;
			IS_DEBUG_ENABLED     = false;
			IS_WARNINGS_ENABLED  = false;
			IS_ERROR_ENABLED     = true;
			JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_ERROR);
			CURRENT_LOG_LEVEL = 4;
			Logger.e(TAG, "-------------Log level: Error enabled-------------");
			break;
		}
		
	}
	
	/**
	 * Defaults returned by the getters when the preference is absent; the setters overwrite these
	 * statics along with the stored value.
	 */
	public static String EMAIL_ID = "autolog@mail.example";
	public static String EMAIL_PASSWD = "YOUR_EMAIL_PASSWORD";

	public String getEMAIL_ID() {
		// Stays null only if the preference read throws.
		String emailId = null;
		try {
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			emailId = mSharedPrefs.getString("com.quanevia.ptt.autolog.publisher.email.address", EMAIL_ID);
		}
		catch (Exception e) {
			Logger.d(TAG, e);
		}
		return emailId;
	}

	public void setEMAIL_ID(String eMAIL_ID) {
		try {
			// Updated before the commit, so even a failed commit changes the fallback later
			// returned by getEMAIL_ID.
			GlobalSettingsAgent.EMAIL_ID = eMAIL_ID;
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
			prefEditor.putString("com.quanevia.ptt.autolog.publisher.email.address", eMAIL_ID);
			boolean isEmailIdAdded = prefEditor.commit();
			if (isEmailIdAdded) {
				Logger.d(TAG, "------------Email Id successfully added to Shared preference------------");
			}
			else {
				Logger.d(TAG, "------------Shared preference failed to add Email Id------------");
			}
		}
		catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	public String getEMAIL_PASSWD() {
		String emailPasswd = null;
		try {
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			emailPasswd = mSharedPrefs.getString("com.quanevia.ptt.autolog.publisher.email.password", EMAIL_PASSWD);
		}
		catch (Exception e) {
			Logger.d(TAG, e);
		}
		return emailPasswd;
	}

	public void setEMAIL_PASSWD(String eMAIL_PASSWD) {
		try {
			// Same order as setEMAIL_ID: the static changes even if the write below fails.
			GlobalSettingsAgent.EMAIL_PASSWD = eMAIL_PASSWD;
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
			prefEditor.putString("com.quanevia.ptt.autolog.publisher.email.password",
			        eMAIL_PASSWD);
			boolean isEmailIdAdded = prefEditor.commit();
			if (isEmailIdAdded) {
				Logger.d(TAG, "------------Email password successfully added to Shared preference------------");
			}
			else {
				Logger.d(TAG, "------------Shared preference failed to add Email password-----------");
			}
		}
		catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

    public int getContactsSortingType() {
        String sortingType = "0";
        try {
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Only the read is guarded; parseInt below runs outside the try, so non-numeric text
            // throws to the caller.
            sortingType = mSharedPrefs.getString("contactssorting", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "-----------Sorting type : " + sortingType + "-----------");
        return Integer.parseInt(sortingType);
    }

    /**
     * Only records the client_deactivated flag in the "auto_start_on_power_on" file; it does not
     * touch the "autostart" preference.
     */
    public synchronized void handleAutoStart() {

		// Flag to check if client deactivation needs to be handled
		if (null != mContext) {
			SharedPreferences prefs = mContext.getSharedPreferences(
					"auto_start_on_power_on", Context.MODE_PRIVATE);

			if (null != prefs) {
				prefs.edit().putBoolean("client_deactivated", true).commit();
			}
		}
	}

    /**
     * Returns -1 until a value has been set.
     */
    public int isPresenceRobustnessDisabled() {
		return mPresenceRobustnessDisabled;
	}

	public void setPresenceRobustness(int newValue) {
		Logger.d(TAG, "---setPresenceRobustness----" + newValue);
		mPresenceRobustnessDisabled = newValue;
	}

	public boolean isPhoneTypeCDMA() {
		boolean isCdma = false;

		// With no context this reports false instead of querying telephony.
		if (null != mContext) {
			TelephonyManager teleMngr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = teleMngr.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				Logger.d(TAG, "----PHONE_TYPE_CDMA-----");
				isCdma = true;
			}
		}

		return isCdma;
	}

	public int isPagerModeEnabled() {
		return IsPagerModeEnabled;
	}

	public void setPagerMode(int value) {
		IsPagerModeEnabled = value;
	}

	public void setEngPwd(int pass) {
		// Stores the integer as text, e.g. 3 becomes "3", for lookup in getEngPwd.
		engPwdValue = "" + pass;
	}

	public String getEngPwd() {
		// Replaces a stored digit "0".."5" with its fixed code string and keeps the result in the
		// field; any other content is returned unchanged, so repeat calls return the already
		// mapped string.
		if (engPwdValue.equalsIgnoreCase("0")) {
			engPwdValue = "*#56792#*";
		} else if (engPwdValue.equalsIgnoreCase("1")) {
			engPwdValue = "##563788**";
		} else if (engPwdValue.equalsIgnoreCase("2")) {
			engPwdValue = "*#899563#*";
		} else if (engPwdValue.equalsIgnoreCase("3")) {
			engPwdValue = "#*31524#*";
		} else if (engPwdValue.equalsIgnoreCase("4")) {
			engPwdValue = "##563788**";
		} else if (engPwdValue.equalsIgnoreCase("5")) {
			engPwdValue = "#*072013#*";
		}
		return engPwdValue;
	}

	public String getStoreMCC() {
		return mccValue;
	}

	/**
	 * Held only in memory; nothing is written to preferences.
	 */
	public void storeMCC(String value) {
		Logger.d(TAG, "----------storeMCC  = " + value);
		mccValue = value;
	}

	public String getStoreMNC() {
		return mncValue;
	}

	public void storeMNC(String value) {
		Logger.d(TAG, "----------storeMNC  = " + value);
		mncValue = value;
	}

	/**
	 * Returns the first line of a fixed external-storage file, or "" when it cannot be opened or
	 * read; an empty file gives null from readLine.
	 */
	public String activationKey() {
		String mDataRow = "";

		File myFile = new File("/sdcard/poc_passwd.txt");
		try {
			FileInputStream fileIn = new FileInputStream(myFile);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(
					fileIn));

			mDataRow = myReader.readLine();
			// Closing the reader also closes the underlying stream.
			myReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDataRow;
	}

	public void unSetUseWifiPref() {
		try {
			SharedPreferences useWifiSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor autoEditor = useWifiSharedPreferences
					.edit();
			autoEditor.putBoolean(("usewifikey"), false);
			boolean unSetuseWifiSet = autoEditor.commit();
			Logger.d(TAG, "---- unSetUseWifiPref : -------- Success---------- "+unSetuseWifiSet);
		} catch (Exception e) {
			Logger.d(TAG, "-------- unSetUseWifiPref failed ------");

			e.printStackTrace();
		}
	}

	/**
	 * Matches on a substring of the device model string; every other model counts as not
	 * wifi-only.
	 */
	public boolean isWifiOnlyDevice() {
		String model = DroidApiManager.getInstance().getModel();
		if (model.contains("UA400"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Whether the Bluetooth accessory key is currently released.
	 */
	private static boolean mIsBtAccessoryKeyReleased = true;

	public boolean isBtAccessoryKeyReleased() {
		return mIsBtAccessoryKeyReleased;
	}

	/**
	 * Stored statically, so every caller sees the latest key state.
	 */
	public void setBtAccessoryKeyState(boolean value) {
		mIsBtAccessoryKeyReleased = value;
	}
	/*
	 * Clears the speed dial entries that refer to the given contact's tel uri.
	 * Returns true if the contact was found in speed dial.
	 */
	public boolean checkSpeedDialContactRemoval(PocContact contact)
	{
		// Slots are key pairs "KEY_NUM_i" (the id) and "KEY_NUM_i_TYPE", for i from 0 up to
		// IConstants.TOTAL_SPEED_DIAL_KEYS - 1.
		boolean exist = false;
		// Uses the API agent's context, not mContext, so it does not depend on setAppContext.
		SharedPreferences sp = APIAgent.getInstance().getMyContext().getSharedPreferences("speeddialpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		String telUri = contact.getTelUri();
		if(telUri != null && !telUri.equals(""))
		{
		Logger.d(TAG, "checkSpeedDialContactRemoval TELURI is ::"+" "+telUri);
		for(int i=0; i<IConstants.TOTAL_SPEED_DIAL_KEYS; i++)
		{
			String typeKey = "KEY_NUM_"+i+"_TYPE";
			String idKey = "KEY_NUM_"+i;
			// Compares only the id key, whatever the slot's type; a missing slot reads as "" and
			// never matches.
			if(telUri.equals(sp.getString(idKey, "")))
			{
				Logger.d(TAG, "checkSpeedDialContactRemoval ==== typeKey"+" :: "+typeKey);
				// Putting null removes the key in SharedPreferences, so both halves of the slot
				// are cleared.
				edt.putString(idKey,null);
				edt.putString(typeKey,null);
				// Committed per match, and the loop continues, so every slot holding this URI is
				// cleared, e.g. the same contact in slots 2 and 5.
				edt.commit();
				exist = true;
			}
		}
		}
		else
		{
			Logger.d(TAG, "checkSpeedDialContactRemoval telUri is NULL or empty"+" "+telUri);
			exist =  false;
		}
		return exist;
		
	}
	
	/** Clears the speed dial entries that refer to the given group's id.
	 * Returns true if the group was found in speed dial.*/
	public boolean checkSpeedDialGroupRemoval(PocGroup group)
	{
		boolean exist = false;
		// Same slot layout and file as the contact variant.
		SharedPreferences sp = APIAgent.getInstance().getMyContext().getSharedPreferences("speeddialpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		String grpId = group.getId();
		if(grpId != null && !grpId.equals(""))
		{
		Logger.d(TAG, "checkSpeedDialGroupRemoval GRPID is ::"+" "+grpId);
		for(int i=0; i<IConstants.TOTAL_SPEED_DIAL_KEYS; i++)
		{
			String typeKey = "KEY_NUM_"+i+"_TYPE";
			String idKey = "KEY_NUM_"+i;
			// Matches the group id against each slot's id key, regardless of the slot's type.
			if(grpId.equals(sp.getString(idKey, "")))
			{
				Logger.d(TAG, "checkSpeedDialGroupRemoval ==== typeKey"+" :: "+typeKey);
				// Clears both keys of the slot; other matching slots are handled on later
				// iterations.
				edt.putString(idKey,null);
				edt.putString(typeKey,null);
				edt.commit();
				exist = true;
			}
		}
		}
		else
		{
			// An empty or null group id skips the scan and returns false.
			Logger.d(TAG, "checkSpeedDialGroupRemoval telUri is NULL or empty"+" "+grpId);
			exist =  false;
		}
		return exist;
		
	}

	/*
	 * Removes speed dial entries whose contact (cacheType 1) or group
	 * (cacheType 2) is no longer present in the cache.
	 */
	public void updateSpeedDialData(int cacheType){
		try
		{
			SharedPreferences sp = APIAgent.getInstance().getMyContext().getSharedPreferences
					("speeddialpref", Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = sp.edit();
			// If the cache interface is missing, the first lookup throws and the outer catch only
			// logs it.
			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_CACHE_INTERFACE);
			// Any cacheType other than the contacts or groups constant makes this method do
			// nothing.
			if(cacheType == ICacheManager.CACHE_FOR_CONTACTS) {
				for(int i=0; i<IConstants.TOTAL_SPEED_DIAL_KEYS; i++)
				{
					String typeKey = "KEY_NUM_"+i+"_TYPE";
					String idKey = "KEY_NUM_"+i;
					// Only slots typed "contact" are checked; slots of other types are left as
					// they are.
					if(sp.getString(typeKey, "").equals("contact"))
					{
						String id = sp.getString(idKey, "");
						if(id != null && !id.equals(""))
						{				
							// A null from the cache means the contact is no longer known, so its
							// slot is cleared.
							PocContact conatct = (PocContact) cacheManager.getContact(id);
							if(conatct == null)
							{
								Logger.d(TAG, "updateSpeedDialData typeKey"+" **** "+typeKey+" **** "+"idKey"+" **** "+idKey );
								edt.putString(idKey,null);
								edt.putString(typeKey,null);
								// Each clear commits at once, so if a later lookup throws, slots
								// already cleared stay cleared.
								edt.commit();
							}
						}
					}
				}
			} else if(cacheType == ICacheManager.CACHE_FOR_GROUPS) {
				for(int i=0; i<IConstants.TOTAL_SPEED_DIAL_KEYS; i++)
				{
					String typeKey = "KEY_NUM_"+i+"_TYPE";
					String idKey = "KEY_NUM_"+i;
					// Only slots typed "group" are checked here.
					if(sp.getString(typeKey, "").equals("group"))
					{
						String id = sp.getString(idKey, "");
						if(id != null && !id.equals(""))
						{				
							PocGroup group = (PocGroup) cacheManager.getGroup(id);
							// A group missing from the cache gets its slot cleared.
							if(group == null)
							{
								Logger.d(TAG, "updateSpeedDialData FOR GROUPS typeKey"+" **** "+typeKey+" **** "+"idKey"+" **** "+idKey );
								edt.putString(idKey,null);
								edt.putString(typeKey,null);
								edt.commit();
							}
						}
					}
				}
				
			}
		}
		catch (Exception e) {
			// Exceptions stop the scan partway through; they are logged and not rethrown.
			Logger.d(TAG, e);
		}
		
	}

}
