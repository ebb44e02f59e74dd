/*
 * Connects a native engine to the Android platform wrapper DroidApiManager in both directions.
 * Native code calls the static methods to read platform values by integer key, apply audio
 * actions, send SMS, start a data session, push requests to the transport and test Bluetooth
 * servers, and open, use and release Bluetooth RFCOMM connections. Platform events come in through
 * receivedEvent, receivedEventString and receivedBtEvent. Each listener code is remapped to an
 * AttributeKeys code and delivered through a native method on the instance saved by init. init
 * must run first: until then getValueOf returns null and incoming events are dropped.
 */
package com.fenmezo.jni;

import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.DroidEventListener;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryApiManager;
import com.test.bluetooth.EnumBtEventRequests;
import com.test.bluetooth.POCBluetoothServer;

public class JNIBridge {

	private static final String LOG_TAG = JNIBridge.class.getName();
	/**
	 * Fully qualified class name. It is the log tag for every log call here except two in
	 * sendRequest, which pass their own literal strings.
	 */
	private static final String TAG = JNIBridge.class.getName();

	/**
	 * Set by init and cleared by cleanUpJniLayer. getValueOf, setValue, sendSMS, enable3G and
	 * onCDELogRollOver check it for null and do nothing, or return null, while it is unset.
	 */
	private static DroidApiManager mDroidApiManager = null;
	/**
	 * The instance that init was called on. The native event methods are instance methods, so the
	 * static receivers can only reach native code through it.
	 */
	private static JNIBridge mSelf = null;


	/**
	 * Holds the result of the current getValueOf call. It is shared static state and is reset at
	 * the start of each call; getValueOf is synchronized, so concurrent callers cannot overwrite
	 * each other's value before it is returned.
	 */
	private static String mKeyValue = null;

	/**
	 * This interface defines all the values that needs to be passed to the get
	 * interface api's 
	 */
	private interface AttributeKeys {

		/**
		 * These codes are shared with the native side. getValueOf answers 0–4, 6–16, 23, 24, 25,
		 * 34, 35 and 38, while the other KEY_EVENT_ and BT_ codes only go out through the native
		 * callbacks. No key uses the value 5.
		 */
		public final int KEY_IMEI = 0;

		public final int KEY_IMSI = 1;

		public final int KEY_MSISDN = 2;

		public final int KEY_SOUND_PROFILE = 3;

		public final int KEY_HOME_NETWORK_INFO = 4;

		public final int KEY_CURRENT_NETWORK_INFO = 6;

		public final int KEY_MANUFACTURER = 7;

		public final int KEY_MODEL = 8;

		public final int KEY_BUILD_NUMBER = 9;

		public final int KEY_MAX_STREAM_VOLUME = 10;

		public final int KEY_NETWORK_STATE = 11;

		public final int KEY_PVT_CONFIG_PATH = 12;

		public final int KEY_PVT_FILES_DIR_PATH = 13;

		public final int KEY_PVT_SECURITY_CERT_PATH = 14;

		public final int KEY_PVT_TONES_PATH = 15;
		
		public final int KEY_LOG_FILES_PATH = 16;

		public final int KEY_EVENT_OUTGOING_SMS_DELIVERED = 17;

		public final int KEY_EVENT_OUTGOING_SMS_NOT_DELIVERED = 18;

		public final int KEY_EVENT_ROAMING_LOCATION_CHANGE = 19;

		public final int KEY_EVENT_GSM_CALL_DISCONNECTED = 20;

		public final int KEY_EVENT_GSM_INCOMING_CALL_CONNECTED = 21;

		public final int KEY_EVENT_GSM_OUTGOING_CALL_CONNECTED = 22;

		public final int KEY_CLIENT_IPADDRESS = 23;

		public final int KEY_EVENT_GPS_INFO = 24;

		public final int KEY_PLT_GET_APP_VERSION = 25;

		public final int KEY_EVENT_WIFI_DOWN = 26;

		public final int KEY_EVENT_WIFI_UP = 27;

		public final int KEY_EVENT_NETWORK_DOWN = 28;

		public final int KEY_EVENT_NETWORK_UP = 29;

		public final int KEY_EVENT_LOGS_ENABLED = 30;

		public final int KEY_EVENT_LOGS_DISABLED = 31;

		public final int KEY_EVENT_WIFI_SETTING_ENABLED = 32;

		public final int KEY_EVENT_WIFI_SETTING_DISABLED = 33;
		
		public final int KEY_EVENT_WIFI_SETTING_INFO = 34;
		
		/**
		 * Comes after 34 in value order because 35–37 are taken by the Bluetooth codes below.
		 */
		public final int KEY_PLT_GET_CLIENT_TYPE = 38;
		
		//Bluetooth states
		public final int BT_STATE_CHANGED = 35;						
		public final int BT_CONN_STATE_CHANGED = 36;	
		public final int BT_MSG_RECEIVED = 37;							
		
		
	}

	/**
	 * The codes returned by getBearerType. That mapping never produces 1 (LAN) or 2 (WIFI).
	 */
	public interface BearerTypeKeys {
		public final int KEY_PLT_NW_LAN = 1;

		public final int KEY_PLT_NW_WIFI = 2;

		public final int KEY_PLT_NW_2G_GPRS = 3;

		public final int KEY_PLT_NW_2G_EDGE = 4;

		public final int KEY_PLT_NW_3G_UMTS = 5;

		public final int KEY_PLT_NW_3G_HSPA = 6;

		public final int KEY_PLT_NW_4G_LTE = 7;

		public final int KEY_PLT_NW_UNKNOWN = 8;
	}

	/**
	 * This interface defines all the action ids which will be passed to the set
	 * interface API's
	 * 
	 */
	private interface ActionIds {

		public final int ACTION_SET_SPEAKER_STATE_ON = 0;

		public final int ACTION_SET_SPEAKER_STATE_OFF = 1;

		public final int ACTION_SET_MIC_STATE_ON = 2;

		public final int ACTION_SET_MIC_STATE_OFF = 3;

		/**
		 * The only action that uses setValue's second argument.
		 */
		public final int ACTION_SET_STREAM_VOLUME = 4;

	}

	/**
	 * Call this on the instance that native code should receive events on. It records the instance
	 * and the platform manager that every static method below depends on.
	 */
	public void init() {

		mSelf = this;
		mDroidApiManager = DroidApiManager.getInstance();
	}

	/*
	 * Returns the platform value (device identifiers, network info, paths,
	 * versions etc.) for the given attribute key, or null if it is unavailable.
	 */
	synchronized public static String getValueOf(int key) {
		// Before init or after cleanUpJniLayer, every key yields null.
		if (mDroidApiManager == null) {
			return null;
		}

		Logger.d(TAG, "-------------------getValueOf Java ----------" + key);
		
		String retValue = null;
		// Cleared so that a key which sets nothing cannot return the previous call's value.
		mKeyValue = null;

		try {

			switch (key) {

			case AttributeKeys.KEY_IMEI:
				retValue = mDroidApiManager.getIMEI();
				break;

			case AttributeKeys.KEY_IMSI:
				retValue = mDroidApiManager.getIMSI();

				// IMSI is the only identifier whose null is turned into an empty string. The other
				// getters' nulls pass through, and getValueOf then returns null.
				if (retValue == null)
					retValue = "";
				break;

			case AttributeKeys.KEY_MSISDN:
				retValue = mDroidApiManager.getMSISDN();
				break;

			case AttributeKeys.KEY_SOUND_PROFILE:
				retValue = mDroidApiManager.getSoundProfile();
				break;

			case AttributeKeys.KEY_HOME_NETWORK_INFO:
				// MCC;MNC;LAC;CellID - LAC and CellID are reported as 0 on the home network
				retValue = mDroidApiManager.getHomeMCC() + ";"
						+ mDroidApiManager.getHomeMNC() + ";" + "0;0";
						break;

			case AttributeKeys.KEY_CURRENT_NETWORK_INFO:
				// Four fields joined by ';'. For example, MCC 404, MNC 45, LAC 1234 and cell 5678
				// give "404;45;1234;5678".
				retValue = mDroidApiManager.getCurrentMCC() + ";"
						+ mDroidApiManager.getCurrentMNC() + ";"
						+ mDroidApiManager.getLAC() + ";"
						+ mDroidApiManager.getCellID();
				break;

			case AttributeKeys.KEY_MANUFACTURER:
				retValue = mDroidApiManager.getManufacurer();
				break;

			case AttributeKeys.KEY_MODEL:
				retValue = mDroidApiManager.getModel();
				break;

			case AttributeKeys.KEY_BUILD_NUMBER:
				retValue = mDroidApiManager.getBuildNumber();
				break;

			case AttributeKeys.KEY_MAX_STREAM_VOLUME:
				// The int result is sent as its decimal string, so 15 becomes "15".
				retValue = Integer.toString(mDroidApiManager
						.getStreamMaxVolume());
				break;
			case AttributeKeys.KEY_NETWORK_STATE:
				// isRoaming returns an int, which goes to native code as its decimal string, for
				// example "1".
				retValue = Integer.toString(mDroidApiManager.isRoaming());
				break;
			case AttributeKeys.KEY_PVT_CONFIG_PATH:
				retValue = mDroidApiManager.getPrivateConfigPath();
				break;
			case AttributeKeys.KEY_PVT_FILES_DIR_PATH:
				retValue = mDroidApiManager.getPrivateFilesDirPath();
				break;
			case AttributeKeys.KEY_PVT_SECURITY_CERT_PATH:
				retValue = mDroidApiManager.getPrivateSecurityCertPath();

				break;
			case AttributeKeys.KEY_PVT_TONES_PATH:
				retValue = mDroidApiManager.getPrivateTonesPath();
				break;

			case AttributeKeys.KEY_LOG_FILES_PATH:				
				retValue = mDroidApiManager.getLogFilesPath();
				break;

			case AttributeKeys.KEY_CLIENT_IPADDRESS:
				retValue = mDroidApiManager.getInitClientIpAddress();
				if (retValue == null) {
					GlobalSettingsAgent settings = GlobalSettingsAgent
							.getSingletonObject();
					if (true == settings.isUseWifiEnabled())
					{
					if (mDroidApiManager.isWifiUp()) {
						retValue = DroidEventListener.EVENT_WIFI_DOWN + ";0.0.0.0;" + mDroidApiManager.getWifiSSID();
					} 
					else
					{
						retValue = DroidEventListener.EVENT_NETWORK_DOWN + ";0.0.0.0;";
					}

				} 
				else
				{
					retValue = DroidEventListener.EVENT_NETWORK_DOWN + ";0.0.0.0;";
				}
				}
				
				break;

			case AttributeKeys.KEY_EVENT_GPS_INFO:
				retValue = mDroidApiManager.getLocationInfo();
				break;
				
			case AttributeKeys.KEY_PLT_GET_APP_VERSION:
				retValue = mDroidApiManager.getAppVersion();
				break;
			case AttributeKeys.KEY_EVENT_WIFI_SETTING_INFO:
				// Unlike the other is-methods, this one returns a String, which is passed back as
				// is.
				retValue = mDroidApiManager.isUseWifiEnabled();
				break;
			case AttributeKeys.BT_STATE_CHANGED:
				GlobalSettingsAgent settings = GlobalSettingsAgent.getSingletonObject();
					int value = settings.IsFenmezoAccessorySupportEnabled();	
				if (value == 1)
				{
					retValue = "";
				}
				else
				{
					retValue = "";
				}
				break;
			case AttributeKeys.KEY_PLT_GET_CLIENT_TYPE:
				// Concatenating with an empty string turns the numeric client type into text, so 2
				// becomes "2".
				retValue = mDroidApiManager.getClientType()+"";
				break;
			// An unknown key leaves retValue null, so the caller gets null.
			default:
				break;
			}

		} catch (Exception ex) {
			// retValue is only assigned after a getter returns, so a getter that throws leaves it
			// null. The exception is logged and is not passed on to the caller.
			Logger.e(TAG, ex.toString());
		}

		// mKeyValue is what is returned; it stays null when no branch set retValue.
		if (null != retValue)
			mKeyValue = retValue;

		Logger.d(TAG, "mKeyValue = " + mKeyValue);

		return mKeyValue;
	}

	/**
	 * Implemented in native code. cleanUpJniLayer calls it to release what the native side
	 * allocated for this bridge.
	 */
	public native void cleanJniBridgeAllocs();

	/**
	 * The native event sinks. They receive AttributeKeys codes, never the raw listener codes.
	 */
	public native void onReceiveEvent(int eventKey, long intArgument);

	public native void onReceiveEventString(int eventKey, String strArgument1,
			String strArgument2);

	public native void onReceiveBtEvent(int eventKey, String strArgument,
			int intArgument);

	/*
	 * Maps a native mobile data interface type to a bearer type key.
	 */
	private static int getBearerType(int nativeValue) {

		// Maps a native interface type to a BearerTypeKeys value. For example, 9 gives
		// KEY_PLT_NW_3G_HSPA (6) and 14 gives KEY_PLT_NW_4G_LTE (7). The values 4, 7, 11,
		// negatives and anything above 15 fall through to KEY_PLT_NW_UNKNOWN (8).
		switch (nativeValue) {
		case 0:
			return BearerTypeKeys.KEY_PLT_NW_UNKNOWN;

		case 1:
			return BearerTypeKeys.KEY_PLT_NW_2G_GPRS;

		case 2:
			return BearerTypeKeys.KEY_PLT_NW_2G_EDGE;

		case 3:
			return BearerTypeKeys.KEY_PLT_NW_3G_UMTS;

		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 12:
			return BearerTypeKeys.KEY_PLT_NW_3G_HSPA;

		case 13:
		case 14:
		case 15:
			return BearerTypeKeys.KEY_PLT_NW_4G_LTE;

		default:
			return BearerTypeKeys.KEY_PLT_NW_UNKNOWN;
		}
	}

	/*
	 * Set API : applies the given action id (speaker state, microphone state,
	 * stream volume) on the device.
	 */
	public static void setValue(int actionId, int keySet) {

		// Does nothing before init or after cleanup.
		if (mDroidApiManager == null)
			return;

		switch (actionId) {
		case ActionIds.ACTION_SET_SPEAKER_STATE_ON:
			Logger.d(TAG, "------- Set Speaker State:ON -------");
			mDroidApiManager.setSpeakerState(true);
			break;

		case ActionIds.ACTION_SET_SPEAKER_STATE_OFF:
			Logger.d(TAG, "------- Set Speaker State:OFF -------");
			mDroidApiManager.setSpeakerState(false);
			break;

		case ActionIds.ACTION_SET_MIC_STATE_ON:
			Logger.d(TAG, "------- Set MIC State:ON -------");
			mDroidApiManager.setMicrophoneState(true);
			break;

		case ActionIds.ACTION_SET_MIC_STATE_OFF:
			Logger.d(TAG, "------- Set MIC State:OFF -------");
			mDroidApiManager.setMicrophoneState(false);
			break;

		case ActionIds.ACTION_SET_STREAM_VOLUME:
			Logger.d(TAG, "------- Set Stream Volume -------");
			// keySet is passed unchanged as the volume level. The other actions ignore it.
			mDroidApiManager.setStreamVolume(keySet);
			break;

		// Unknown action ids are ignored without logging.
		default:
			break;
		}

	}

	public static void sendSMS(long clientId, String destinationAddr, String msg) {

		Logger.d(TAG, "Entering SendSMS");

		// Before init the message is dropped silently, and no failure is reported back to the
		// caller.
		if (null == mDroidApiManager) {
			return;
		}

		mDroidApiManager.sendSMS(clientId, destinationAddr, msg);
	}

	/*
	 * This function enables the 3G data session
	 */
	public static void enable3G(String[] networkProperties) 
	{

		// A null or empty array is only logged. A non-empty array is handed over whole to the
		// manager, which does the actual work.
		if (networkProperties == null) 
		{
			Logger.d(TAG, "-----  enable3G failed!!! -----");
			Logger.d(TAG, "-----  IP Address Array is null; -----");

		} 
		else if (networkProperties.length == 0)
		{
			Logger.d(TAG, "-----  enable3G returned;IP Address is empty -----");
		}
		else
		{
			Logger.d(TAG, "----- Entering enable3G -----");

			// With no manager, only the entry and exit logs appear.
			if (null != mDroidApiManager) 
			{
				mDroidApiManager.enable3G(networkProperties);
			}

			Logger.d(TAG, "----- Exiting enable3G ----");
		}

	}

	/**
	 * Passes a platform event on to the native engine under its AttributeKeys code.
	 * 
	 * @param event
	 *            : One of the DroidEventListener EVENT_ codes.
	 * @param intArgument
	 *            : Numeric argument of the event.
	 */
	public static void receivedEvent(int event, long intArgument) {
		try {
			Logger.d(TAG, "JNIBridge --> receivedEvent: " + event + "\t" + intArgument);

			// Events that arrive before init are discarded.
			if (mSelf != null) {

				Logger.i(TAG, "In onReceiveEvent()");

				// Any other code is dropped without a log entry.
				switch (event) {

				// Each case swaps the listener code for the AttributeKeys code that native code
				// expects. For example, EVENT_INCOMING_CALL goes out as 21
				// (KEY_EVENT_GSM_INCOMING_CALL_CONNECTED), and intArgument is passed unchanged.
				case DroidEventListener.EVENT_SMS_DELIVERED:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_OUTGOING_SMS_DELIVERED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_SMS_NOT_DELIVERED:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_OUTGOING_SMS_NOT_DELIVERED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_GSM_CALL_DISCONNECTED:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_GSM_CALL_DISCONNECTED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_INCOMING_CALL:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_GSM_INCOMING_CALL_CONNECTED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_OUTGOING_CALL:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_GSM_OUTGOING_CALL_CONNECTED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_LOGS_ENABLED:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_LOGS_ENABLED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_LOGS_DISABLED:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_LOGS_DISABLED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_WIFI_SETTING_ENABLED:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_WIFI_SETTING_ENABLED, 
							 intArgument);
					break;

				case DroidEventListener.EVENT_WIFI_SETTING_DISABLED:
					mSelf.onReceiveEvent(AttributeKeys.KEY_EVENT_WIFI_SETTING_DISABLED, 
							 intArgument);
					break;

				default:
					break;
				}

				Logger.d(TAG, "------- Exiting receivedEvent()---------");
			}
		} catch (Exception ex) {
			// Exceptions thrown by the native call are printed and stopped here, so the platform
			// listener that called in does not see them.
			ex.printStackTrace();
		}
	}

	/**
	 * Passes a platform event on to the native engine under its AttributeKeys code.
	 * 
	 * @param event
	 *            : One of the DroidEventListener EVENT_ codes.
	 * @param strArgument1
	 *            : Event data.
	 * @param strArgument2
	 *            : SSID, passed on for the wifi up event.
	 */
	public static void receivedEventString(int event, String strArgument1,
			String strArgument2) {
		try {
			Logger.d(TAG, "JNIBridge --> receivedEventString: " + event + ", data="
					+ strArgument1);

			if (mSelf != null) {

				Logger.i(TAG, "In receivedEventString()");

				// Only the wifi-up event forwards strArgument2; the others always send an empty
				// second string.
				switch (event) {

				case DroidEventListener.EVENT_NETWORK_ROAMING:
					// A location change while roaming goes out as code 19, with the event data as
					// the first string.
					mSelf.onReceiveEventString(AttributeKeys.KEY_EVENT_ROAMING_LOCATION_CHANGE, 
							 strArgument1,"");
					break;

				case DroidEventListener.EVENT_NETWORK_DOWN:
					mSelf.onReceiveEventString(AttributeKeys.KEY_EVENT_NETWORK_DOWN, 
							 strArgument1,"");
					break;

				case DroidEventListener.EVENT_NETWORK_UP:
					mSelf.onReceiveEventString(AttributeKeys.KEY_EVENT_NETWORK_UP, 
							 strArgument1,"");
					break;
					
				case DroidEventListener.EVENT_WIFI_DOWN:
					mSelf.onReceiveEventString(AttributeKeys.KEY_EVENT_WIFI_DOWN, 
							 strArgument1,"");
					break;
					
				case DroidEventListener.EVENT_WIFI_UP:
					mSelf.onReceiveEventString(AttributeKeys.KEY_EVENT_WIFI_UP, 
							 strArgument1,strArgument2);
					break;
								
				default:
					break;
				}

				Logger.d(TAG, "------- Exiting receivedEventString---------");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	public static void cleanUpJniLayer() {

		try {

			// Runs only if init was called. After this, the getters return null, but mSelf is left
			// set, so the event receivers still reach native code.
			if (mSelf != null) {

				Logger.i(TAG, "In cleanUpJniLayer()");
				mSelf.cleanJniBridgeAllocs();
				mDroidApiManager = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void finalize() {
		// Only logs; nothing is released here.
		Logger.e(TAG, "Finalize");
	}

	public synchronized static void setAudioInCall() {
		try {
			// There is no null check here. Before init, the resulting NullPointerException is
			// caught and printed, so the call has no effect.
			mDroidApiManager.setAudioInCall();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public synchronized static void unsetAudioInCall() {
		try {
			mDroidApiManager.unsetAudioInCall();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public synchronized boolean isDeviceOnCall() {
		{
			try {
				// Returns false when the manager is missing or throws, because the exception lands
				// in the catch below.
				return mDroidApiManager.isDeviceOnCall();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	}

	public static void onCDELogRollOver() {
		Logger.d(TAG, "onLogRollOver");
		// Ignored before init or after cleanup.
		if (null == mDroidApiManager)
			return;
		mDroidApiManager.onLogRollOver();
	}
	
	public static void sendRequest(int request)
	{
		Logger.d("TAG","-------sendRequest(): request Type = "+request);
		// Both lookups run for every request, including invalid ones.
		ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject(
						EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
		POCBluetoothServer mPocBtServer = POCBluetoothServer.getSingletonInstance();

		switch (request) {
		// Request 1 is the first audio packet. It can trigger two independent sends, and both
		// happen when both flags equal 1. The first goes to the test Bluetooth server when the
		// test flag is set; the second goes to the accessory transport when the accessory flag is
		// set.
		case 1:
			GlobalSettingsAgent settings = GlobalSettingsAgent.getSingletonObject();
			int value = settings.IsMetricoTestSupportEnabled();	
			if (value == 1)
			{				
				if (null !=  mPocBtServer){
					mPocBtServer.onSendRequest(EnumBtEventRequests.ENUM_FIRST_PACKET_RECEIVED_REQ);
				}else {
					Logger.d(TAG, "-----------btserver is null------");
				}				
			}
			
			int fenmezoBtValue = GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled();	
			if (fenmezoBtValue == 1)
			{
				Logger.d(TAG, "-----------IsFenmezoAccessorySupportEnabled disabled");
				transportMgr.sendRequest(EnumEventRequests.ENUM_EVENT_FIRST_AUDIO_PACKET_REQ);		
			}
				
			Logger.d(TAG,"----------Fenmezo Accessory Cmd Receiver: EnumEventRequests "+EnumEventRequests.ENUM_EVENT_FIRST_AUDIO_PACKET_REQ);			
			break;
		// Request 2, the end of a talk burst, goes only to the test Bluetooth server, and only
		// when its flag equals 1.
		case 2:	
			GlobalSettingsAgent setting = GlobalSettingsAgent.getSingletonObject();
			int btValue = setting.IsMetricoTestSupportEnabled();	
			if (btValue == 1)
			{
				
				if (null != mPocBtServer){					
					mPocBtServer.onSendRequest(EnumBtEventRequests.ENUM_TALK_BUSRT_END_REQ);
				}else {
					Logger.d(TAG, "-----------btserver is null------");
				}
									
			}
			
			break;
		// Any request other than 1 or 2 is only logged.
		default:
			Logger.d("JNIBridge","sendRequest(): Invalid request type "+request + "is sent from native code");
			break;
		}
		
	}
	
	/**
	 * This function will be called from JNI layer to send the bluetooth event
	 * received from FW/Hardware to Fenmezo platform
	 * 
	 * @param event
	 *            : Event sent by FW/Hardware.
	 * @param strArgument
	 *            : Event data.
	 * @param intArgument
	 *            : Numeric argument of the event.
	 */
	public static void receivedBtEvent(int event, String strArgument, int intArgument) {
		
		try {
			Logger.d(TAG, "--------receivedBtEvent-EventType: " + event + "----argString: "+strArgument+"----argInt: "+intArgument);

			if (mSelf != null) {

				Logger.i(TAG, "In receivedBtEvent()");

				// Translates the accessory manager's event codes into BT_ codes 35–37 for native
				// code. A null string is never forwarded: it becomes an empty string for state and
				// message events, and the fixed string "12345" for connection-state events.
				switch (event) {

				case AccessoryApiManager.EVENT_BT_STATE_CHANGED:
					if (strArgument == null)
					mSelf.onReceiveBtEvent(AttributeKeys.BT_STATE_CHANGED, 
							"", intArgument);
					else
					mSelf.onReceiveBtEvent(AttributeKeys.BT_STATE_CHANGED, 
							 strArgument,intArgument);
					break;

				case AccessoryApiManager.EVENT_BT_CONN_STATE_CHANGED:
					if (strArgument == null)
						mSelf.onReceiveBtEvent(AttributeKeys.BT_CONN_STATE_CHANGED, 
								"12345", intArgument);
					else
					mSelf.onReceiveBtEvent(AttributeKeys.BT_CONN_STATE_CHANGED, 
							 strArgument,intArgument);
					break;

				case AccessoryApiManager.EVENT_BT_MSG_RECEIVED:
					if (strArgument == null)
						mSelf.onReceiveBtEvent(AttributeKeys.BT_MSG_RECEIVED, 
								"", intArgument);
					else
					mSelf.onReceiveBtEvent(AttributeKeys.BT_MSG_RECEIVED , 
							 strArgument,intArgument);
					break;

				default:
					break;
				}


			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static String initiateBtConnection(int transportMode){
		
		// The returned handle is the value that sendKapBtMsg and releaseBtConnection take as
		// connHandle. It is logged and passed back without any check.
		String handleName =  AccessoryApiManager.getInstance().initiateBtRfcommConnection(transportMode);
		Logger.d(TAG, "-----initiateBtConnection()-Mode: " + transportMode + "-----Handle: "+ handleName);
		return handleName;
	}
	
	public static void sendKapBtMsg(String connHandle, String msg, int msgLength){
		Logger.d(TAG, "-----sendKapBtMsg()-handle: " + connHandle + "-----msg: "+ msg + "-----length: " +msgLength);
		// msgLength is forwarded as given and is not checked against the length of msg.
		AccessoryApiManager.getInstance().sendBtKapMasg(connHandle, msg, msgLength);
	}
	
	public static void releaseBtConnection(String connHandle){
		Logger.d(TAG, "-----releaseBtConnection()-handle: " + connHandle + "-----");
		// The handle is passed on without checking it against one returned by
		// initiateBtConnection.
		AccessoryApiManager.getInstance().releaseBtRfcommConnection(connHandle);
	}
}
