/*
 * Wraps the platform APIAgent singleton in a lazily created singleton and turns device events into
 * calls on the native layer through JNIBridge. The constructor registers an anonymous
 * DroidEventListener with the agent. Network and wifi events are handed to short-lived threads,
 * which look up an IP address (bearer 29 on the 3G paths, bearer 34 on the wifi paths) and send up
 * or down events to JNIBridge. Earpiece and Bluetooth headset events go to at most one registered
 * observer of each kind, and SIM-absent and power-off events go to the observer held by
 * UIController. Most other public methods delegate straight to the agent. Some of them return a
 * fixed default when the agent is null, which it is after cleanUpOnExit, and the rest then throw.
 */
package com.fenmezo.platform;

import android.content.Context;
import android.net.NetworkInfo;

import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumNetworkState;
import com.fenmezo.jni.JNIBridge;

/**
 * Only one instance exists at a time, reached through getInstance. cleanUpOnExit drops it, so the
 * next getInstance builds a fresh manager.
 */
public class DroidApiManager {
	/* droidApi used to talk to droid layer */
	private APIAgent mApiAgent = null;
	private boolean mIsFirstTime = false;
	/**
	 * Reset to null by cleanUpOnExit, so the next getInstance builds a new manager and registers a
	 * new listener with the agent.
	 */
	private static DroidApiManager mSelf = null;
	private static final String TAG = "com.fenmezo.platform.DroidApiManager";
	/**
	 * Holds one earpiece observer and one Bluetooth headset observer at a time. registerObserver
	 * replaces the previous one, and events that arrive while a slot is null are dropped.
	 */
	private IEarPieceSateObserver mEarPieceSateObserver = null;
	private IBluetoothHeadsetStateObserver mBluetoothHeadsetSateObserver = null;
	public static final int EVENT_NETWORK_DOWN = 28;
	public static final int EVENT_WIFI_DOWN = 35;
	/**
	 * Dispatches agent events three ways. Network and wifi changes go to JNIBridge on new threads,
	 * accessory and SIM or power events go to observers on the calling thread, and everything else
	 * is forwarded with its id.
	 */
	private DroidEventListener mEventListener = new DroidEventListener() {      
		@Override
		//keep this method synchronized
		public synchronized void onReceiveEvent(int eventType, long id) {
			switch (eventType) {
			
			// 3G down
			case EVENT_DATA_DISCONNECTED:
			{
				// The JNI call runs on its own thread, so the synchronized handler returns without
				// waiting for the native layer.
				Thread netConnectThread = new Thread(new Runnable()
		            {
		                @Override
		                public void run() { 
		            			Logger.d(TAG, "------- Entering 3G Down---------");
		            		
		            			JNIBridge.receivedEventString(EVENT_NETWORK_DOWN, "0.0.0.0", "");	            			
		            			Logger.d(TAG, "------- Exiting 3G Down---------");	                   	
		                }           
		            });
		            netConnectThread.start();
		            break;	
			}        
			// 3G up
			case EVENT_DATA_CONNECTED: 
			{
				Thread netConnectThread = new Thread(new Runnable()
		            {
		                @Override
		                public void run() { 
		            			Logger.d(TAG, "------- Entering 3G up---------");
		            			
		            			// make sure IP is not null
		            			String ipAddress = getClientIpAddressForBearer(29);
		            			if (ipAddress != null) {
		            				JNIBridge.receivedEventString(EVENT_NETWORK_UP, ipAddress, "");
		            			}
		            			
		            			Logger.d(TAG, "------- Exiting 3G up---------");	                   	
		                }           
		            });
		            netConnectThread.start();
		            break;		
			}
			case EVENT_WIFI_UP: {
				Thread wifiEnabledThread = new Thread(new Runnable()
	            {
	                @Override
	                public void run() { 
            			Logger.d(TAG, "------- Entering wifi Up---------");
            			// getWifiSSID returns null when the agent is gone. That null is logged and
            			// then passed on as the SSID.
            			String ssid = getWifiSSID();
            			
            			Logger.d(TAG, "------- DROIDAPIMGR :: EVENT_WIFI_UP :: SSID Address:" + ssid);
            			
            			String ipAddress = getClientIpAddressForBearer(34);
            			if (ipAddress != null) {
            				// Forwards the received eventType itself, together with the bearer-34
            				// address and the SSID.
            				JNIBridge.receivedEventString(eventType, ipAddress, ssid);
            			} else {
            				Logger.d(TAG, "-------IP is NULL---------");
            			}            			            		
	            			
		            	Logger.d(TAG, "------- Exiting wifi Up---------");	                   	
	                }           
	            });
	            wifiEnabledThread.start();
				break;
			}
			case EVENT_WIFI_DOWN: {
				Thread wifiDisabledThread = new Thread(new Runnable()
	            {
	                @Override
	                public void run() { 
            			Logger.d(TAG, "------- Entering wifi Down---------");
			
            			JNIBridge.receivedEventString(eventType, "0.0.0.0", "");	            			
            			Logger.d(TAG, "------- Exiting wifi Down---------");	                   	
	                }           	      
	            });
	            wifiDisabledThread.start();
				break;
			}
			// Observer calls run on the caller's thread while the listener's lock is held, unlike
			// the network cases above, which hand off to a new thread.
			case EVENT_EAR_PIECE_CONNECTED:
				if (mEarPieceSateObserver != null)
					mEarPieceSateObserver.onReceive(EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED);
				break;
			case EVENT_EAR_PIECE_DISCONNECTED:
				if (mEarPieceSateObserver != null)
					mEarPieceSateObserver.onReceive(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED);
				break;
			case EVENT_BLUETOOTH_HEADSET_CONNECTED:
				if (mBluetoothHeadsetSateObserver != null)
					mBluetoothHeadsetSateObserver.onReceive(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED);
				break;
			case EVENT_BLUETOOTH_HEADSET_DISCONNECTED:
				if (mBluetoothHeadsetSateObserver != null)
					mBluetoothHeadsetSateObserver.onReceive(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED);
				break;			
				
			case EVENT_SIM_STATE_ABSENT: {
					// The observer is fetched from UIController on every event, not stored here,
					// and the event is skipped when none is set.
					INetworkDataStateObserver observer = UIController.getSingletonObject().getNetworkDataStateObserver();
					if(observer != null){
						Logger.d(TAG, "------- mNetworkDataStateObserver:ENUM_SIM_STATE_ABSENT ------");
						observer.onReceive(EnumNetworkState.ENUM_SIM_STATE_ABSENT);
					}
				break;
			}
			case EVENT_POWER_OFF: {
				INetworkDataStateObserver observer = UIController.getSingletonObject().getNetworkDataStateObserver();
				if(observer != null){
					Logger.d(TAG, "------- mNetworkDataStateObserver:EVENT_POWER_OFF ------");
					observer.onReceive(EnumNetworkState.ENUM_SYSTEM_POWEROFF);
				}
			break;
			}
			// Every other event type is passed with its id to JNIBridge.receivedEvent on a new
			// thread. This is the only case that uses id.
			default:
				
				Thread callJNIThread = new Thread(new Runnable()
	            {
	                @Override
	                public void run() { 
            			JNIBridge.receivedEvent(eventType, id);
	                }           	      
	            });
	            callJNIThread.start();
				break;
			}
		}
	};
	
	
	/**
	 * Returns null rather than throwing when the agent has been cleared.
	 */
	public String getWifiSSID() {
		String ssid = null;

		if (mApiAgent != null)
			ssid = mApiAgent.getWifiSSID();

		return ssid;
	}
	
	/**
	 * Registering the listener here means agent events reach this manager from the first
	 * getInstance call onward.
	 */
	private DroidApiManager() {
		mApiAgent = APIAgent.getInstance();
		mApiAgent.setEventListener(mEventListener);		
	}

	/**
	 * Lazy creation under the class lock, so concurrent first calls build only one manager.
	 */
	static synchronized public DroidApiManager getInstance() {
		if (mSelf == null) {
			mSelf = new DroidApiManager();
		}
		return mSelf;
	}
	
	/**
	 * Sends the given state as an event type with id -1, on the caller's thread. onUsewifiEnable
	 * and onUsewifiDisable call it from their worker threads with the wifi-setting event codes.
	 */
	public synchronized void setUseWifiState(int state){
		JNIBridge.receivedEvent(state, -1);
	}

	/*
	 * Determines whether the phone is GSM or CDMA
	 */
	public int getPhoneType() {
		// Unchecked delegate: this needs the agent to be set and throws after cleanUpOnExit.
		return mApiAgent.getPhoneType();
	}
		
	public synchronized void setApplicationContext(Context cxt) {
		if (mApiAgent != null)
			mApiAgent.setContext(cxt);
	}

	public synchronized void listenToEvents() {
		if (mApiAgent != null)
			mApiAgent.listen();
	}

	public String getVersionName() {
		return mApiAgent.getVersionName();
	}

	public int getVersionNumber() {
		return mApiAgent.getVersionNumber();
	}

	public int getStoredVersionNumber() {
		return mApiAgent.getStoredVersionNumber();
	}

	public void setStoredVersionNumber() {
		mApiAgent.setStoredVersionNumber();
	}

	/**
	 * The order matters. If the agent's cleanup throws, the JNI cleanup and both resets are
	 * skipped and the old instance stays in mSelf.
	 */
	public void cleanUpOnExit() {
		try {
			mApiAgent.cleanUpOnExit();
			JNIBridge.cleanUpJniLayer(); //JNI cleanup
			mApiAgent = null;
			mSelf = null;
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions from the agent are logged, not rethrown, and nothing happens once the agent is
	 * gone.
	 */
	public void unregisterFromBroadcasts() {
		try {
			if(mApiAgent != null)
				mApiAgent.unregisterFromBroadcasts();

		} catch (Exception e) {

			Logger.d(TAG, e);
		}
	}
	  
	/* function for getting language preference */
	public String getLanguage() {
		return mApiAgent.getLanguage();
	}

	/**
	 * Get the IMEI value
	 */
	public String getIMEI() {
		return mApiAgent.getIMEI();
	}

	/**
	 * Get the Network type
	 */
	public int getNetworkType() {
		return mApiAgent.getNetworkType();
	}

	/**
	 * Get the IMSI
	 */
	public String getIMSI() {
		return mApiAgent.getIMSI();
	}

	/**
	 * Get the MCC from the SIM
	 */
	public String getHomeMCC() {
		return mApiAgent.getHomeMCC();
	}
	
	/**
	 * Get the MNC from the SIM
	 */
	public String getHomeMNC() {
		return mApiAgent.getHomeMNC();
	}
	
	/**
	 * Get the current MCC 
	 */
	public String getCurrentMCC() {
		return mApiAgent.getCurrentMCC();
	}
	
	/**
	 * Get the current MNC
	 */
	public String getCurrentMNC() {
		return mApiAgent.getCurrentMNC();
	}

	/**
	 * Get the LAC (local area code)
	 */
	public String getLAC() {
		return mApiAgent.getLAC();
	}
	
	/**
	 * Get Cell ID 
	 */
	public String getCellID() {
		return mApiAgent.getCellID();
	}

	/**
	 * Get the SIM phone number
	 */
	public String getMSISDN() {
		return mApiAgent.getMSISDN();
	}

	/* Reads the sound profile of the device, SILENT, NORMAL or VIBRATE */
	public String getSoundProfile() {
		return mApiAgent.getSoundProfile();
	}

	/**
	 * Get the device manufacturer
	 */
	public String getManufacurer() {
		return mApiAgent.getManufacurer();
	}

	/**
	 * Get the device model name
	 */
	public String getModel() {
		return mApiAgent.getModel();
	}

	/*
	 * get build number
	 */
	public String getBuildNumber() {
		return mApiAgent.getBuildNumber();
	}

	/**
	 * Get the location info
	 */
	public String getLocationInfo() {
		return mApiAgent.getLocationInfo();
	}
	
	public void startLocationUpdateTimer(long timeInSecs) {
		if (mApiAgent != null)
			mApiAgent.startLocationUpdateTimer(timeInSecs);		
	}
	
	public void stopLocationUpdateTimer() {
		if (mApiAgent != null)
			mApiAgent.stopLocationUpdateTimer();	
	}
	
	public void requestInitialLocationUpdate() {
		if (mApiAgent != null)
			mApiAgent.requestInitialLocationUpdate();		
	}

	/**
	 * returns the version of the app
	 */

	public String getAppVersion() {
		return mApiAgent.getAppVersion();
	}
	
	/**
	 * get the client type
	 */
	
	public int getClientType() {
		return mApiAgent.getClientType();
	}
	
	/**
	 * get the build version
	 */
	
	public String getBuildVersion() {
		return mApiAgent.getBuildVersion();
	}
	
	/**
	 * Returns the maximum volume of the stream
	 */
	public int getStreamMaxVolume(){
		return mApiAgent.getStreamMaxVolume();
	}

	
	/**
	 * Returns the roaming state
	 */
	public int isRoaming()
	{
		return mApiAgent.isRoaming();
	}
	
	/**
	 * Switches on / off the speaker
	 */
	public synchronized void setSpeakerState(boolean isOn) {
		mApiAgent.setSpeakerState(isOn);
	}
	
	public void enableHeadset(boolean isEnable) {
		mApiAgent.enableHeadset(isEnable);
	}
	
	
	/**
	 * Sets the first network up flag
	 */
	public synchronized void setFirstNetUp(boolean isUp) {
		mApiAgent.setFirstNetUp(isUp);
	}
	/**
	 * Switches on / off the microphone
	 */
	public synchronized void setMicrophoneState(boolean isOn) {
		mApiAgent.setMicroPhoneState(isOn);
	}
	
	/**
	 * set stream volume
	 */

	public synchronized void setStreamVolume(int streamVolume) {
		mApiAgent.setStreamVolume(streamVolume);
	}
	
	/**
	 * Vibrate the Device
	 */
	public synchronized void vibrateDevice(int level) {
		mApiAgent.vibrateDevice(level);
	}

	/**
	 * Sends SMS
	 * 
	 * @param msgID
	 * @param destinationAddr
	 * @param message
	 */

	public synchronized void sendSMS(long msgID, String destinationAddr,
			String message) {
		mApiAgent.sendSMS(msgID, destinationAddr, message);
	}

	/* Sets the audio framework to VoIP mode */
	public synchronized void setAudioInCall() {
		// Exceptions from the agent are printed and swallowed, so callers cannot tell whether the
		// audio mode changed.
		try {
			mApiAgent.setAudioInCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void onLogRollOver() {
		if (mApiAgent!= null)
			mApiAgent.onLogRollOver();
	}

	public synchronized boolean isDeviceOnCall() {
		return mApiAgent.isDeviceOnCall();
	}
	
	public synchronized void unsetAudioInCall() {
		try {
			mApiAgent.unsetAudioInCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void playTone(long toneId) {
		if (mApiAgent != null)
			mApiAgent.playTone(toneId);
	}

	/**
	 * Replaces any earlier earpiece observer. Passing null stops delivery without error, because
	 * the listener checks for null.
	 */
	public void registerObserver(IEarPieceSateObserver earPieceObserver) {
		mEarPieceSateObserver = earPieceObserver;

	}
	
	public void unregisterEarpieceObserver() {
		if (mEarPieceSateObserver != null) {
			mEarPieceSateObserver = null;
		}
	}
	
	public void unregisterBluetoothHeadsetStateObserver() {
		if (mBluetoothHeadsetSateObserver != null) {
			mBluetoothHeadsetSateObserver = null;
		}
	}
	/*
	 * used for testing MCC MNC change manually
	 */
	public static void testMccMncChange() {
		// Sends EVENT_NETWORK_ROAMING with id -1 straight to JNIBridge, on the caller's thread.
		JNIBridge.receivedEvent(DroidEventListener.EVENT_NETWORK_ROAMING, -1);
	}

	public String getPrivateConfigPath() {

		return mApiAgent.getPrivateConfigPath();
	}
	
	public String getPrivateFilesDirPath() {

		return mApiAgent.getPrivateFilesDirPath();
	}

	public String getPrivateSecurityCertPath(){
		return mApiAgent.getPrivateSecurityCertPath();
	}
	
	public String getPrivateTonesPath(){
		return mApiAgent.getPrivateTonesPath();
	}

	public String getStoragePath() {

		return mApiAgent.getStoragePath();
	}
	
	public String getLogFilesPath() {

		return mApiAgent.getLogFilesPath();
	}
	
	/**
	 * Checks whether the device is in airplane mode or not.
	 * @return boolean Returns true if airplane mode is on, false otherwise
	 */
	public boolean isDeviceInAirplaneMode()
	{
		return mApiAgent.isDeviceInAirplaneMode();
	}
	
	public synchronized void unregisterMobileNetworkStateListenerInitial()
	{
		if(mApiAgent != null)
			mApiAgent.unregisterMobileNetworkStateListenerInitial();
	}
	
	public synchronized void registerMobileNetworkStateListenerInitial()
	{
		if(mApiAgent != null)
			mApiAgent.registerMobileNetworkStateListenerInitial();
	}
	
	public synchronized boolean isNetworkUp()
	{
		boolean retVal = false;
		if(mApiAgent != null)
			retVal = mApiAgent.isNetworkUp();
		return retVal;
	}
	
	public synchronized boolean isWifiUp() {
		boolean retValue = false;
		if (mApiAgent != null)
			retValue = mApiAgent.isWifiUp();
		return retValue;
	}
	
    public synchronized void resetHtcSmsFailureFlag()
	{
		if(mApiAgent != null)
			mApiAgent.resetHtcSmsFailureFlag();
	}
    
    public NetworkInfo.State getMobileNetworkState(){
		NetworkInfo.State NetworkInfoState = NetworkInfo.State.UNKNOWN;
		if(mApiAgent != null)
			NetworkInfoState = mApiAgent.getMobileNetworkState();
		
		return NetworkInfoState;
	}
	
    /**
     * Returns at once. The setting event, the optional wifi-up event and the app-event tracking
     * all run on one new thread.
     */
    public void onUsewifiEnable(final boolean isFromSetting){
    	Logger.d(TAG, "------- Entering onUsewifiEnable ---------");
    	 
    	Thread wifiEnabledThread = new Thread(new Runnable(){
    		public void run () {
    			// The setting-enabled event is sent before any wifi-up event and on the same
    			// thread, so the native layer receives them in that order.
    			DroidApiManager.this.setUseWifiState(DroidEventListener.EVENT_WIFI_SETTING_ENABLED);
    			if (DroidApiManager.this.isWifiUp()) {
    				String ssid = DroidApiManager.this.getWifiSSID();
    				Logger.d(TAG, "-------Entry Fake Wifi Up -----" + ssid);
    			
    				// The IP is read through getInstance rather than this instance. Wifi up is
    				// sent only when the bearer-34 address is non-null, and otherwise only a log
    				// line is written.
    				String ipAddress = DroidApiManager.getInstance().getClientIpAddressForBearer(34);
    				if (ipAddress != null) {
    					JNIBridge.receivedEventString(DroidEventListener.EVENT_WIFI_UP, ipAddress, ssid);
        			} else {
        				Logger.d(TAG, "-------IP is NULL---------");
        			}       	
    			}else{
    				Logger.d(TAG, "-------onUsewifiEnable Wifi is Down ---------");
    			}
    			
    			// When isFromSetting is false, ENUM_EVENT_APP_NTWK_WAIT is tracked after the
    			// network events have been sent.
    			if(isFromSetting == false){
					                
				UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_NTWK_WAIT);
				}
    		}
    	});    	
    	wifiEnabledThread.start();
    }
    
	/**
	 * Returns at once and does its work on a new thread, mirroring onUsewifiEnable.
	 */
	public void onUsewifiDisable(final boolean isFromSetting) {
    	Logger.d(TAG, "------- Entering onUsewifiDisable ---------");
    	 
    	Thread wifiDisableThread = new Thread(new Runnable(){
    		public void run () {
    			Logger.d(TAG, "-------sendWifiDown-----");
    			// Wifi down goes first, then the setting-disabled event, then a 3G up only if the
    			// agent reports the high-priority mobile connection up. If the bearer-29 address
    			// is null, nothing more is sent.
    			JNIBridge.receivedEventString(EVENT_WIFI_DOWN, "0.0.0.0", "");
    			
    			DroidApiManager.this.setUseWifiState(DroidEventListener.EVENT_WIFI_SETTING_DISABLED);
    			
    			if(APIAgent.getInstance().isMobileHighPriorityUP()) {
    				Logger.d(TAG, "-------send3GUp-----");
    			
    				String ipAddress = DroidApiManager.getInstance().getClientIpAddressForBearer(29);
    				if (ipAddress != null) {
    					JNIBridge.receivedEventString(DroidEventListener.EVENT_NETWORK_UP, ipAddress, "");
        			} else {
        				Logger.d(TAG, "-------IP is NULL---------");
        			}
        			Logger.d(TAG, "------- send3GUp---------");
    			}
    			if(isFromSetting == false){
				UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_NTWK_WAIT);
				}
    		}
    	});    	
    	wifiDisableThread.start();
    }
    
	/**
	 * Chooses between reporting the network down and reporting 3G up from the agent's mobile state
	 * and the global use-wifi setting. The check runs on the caller's thread and the JNI calls run
	 * on a new thread.
	 */
	public void send3GUp() {
		Logger.d(TAG, "------- Entering send3GUp ---------");

		// Example: with high-priority mobile down and use-wifi enabled, mobile data down sends
		// network down. Mobile data up sends nothing at all. Any other combination takes the else
		// branch.
		if (APIAgent.getInstance().isMobileHighPriorityUP() == false && GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()) {
			Logger.d(TAG, "-------send3GDown-----");
			
			if(APIAgent.getInstance().isMobileDataUP() == false){
				Thread  threeGUp = new Thread(new Runnable(){
					public void run () {
			
						JNIBridge.receivedEventString(EVENT_NETWORK_DOWN,"0.0.0.0","");
				}
				});
				threeGUp.start();
				Logger.d(TAG, "-------send3GUp, High Prior/Moble Data is Down ---------");
			}
		} else {
			// When the bearer-29 address is null, network down is sent in place of 3G up, unlike
			// the listener's EVENT_DATA_CONNECTED case, which then sends nothing.
			Thread  threeGUp = new Thread(new Runnable(){
				public void run () {
					Logger.d(TAG, "-------send3GUp-----");
	
					String ipAddress = DroidApiManager.getInstance().getClientIpAddressForBearer(29);
					if (ipAddress != null) {
						JNIBridge.receivedEventString(DroidEventListener.EVENT_NETWORK_UP, ipAddress, "");
					} else {
						Logger.d(TAG, "-------IP is NULL---------");                
						JNIBridge.receivedEventString(EVENT_NETWORK_DOWN, "0.0.0.0","");
					}
					Logger.d(TAG, "------- send3GUp---------");
				}
			});
			threeGUp.start();
		}
	}
    
	/**
	 * Does nothing beyond a log line when the global use-wifi setting is off.
	 */
	public void sendWifiUp() {
		Logger.d(TAG, "------- Entering sendWifiUp ---------");

		if (GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()) {
			Thread  wifiUp = new Thread(new Runnable() {
				public void run() {
					// Wifi state is checked when the worker thread runs, not when sendWifiUp was
					// called.
					if (DroidApiManager.this.isWifiUp()) {
						String ssid = DroidApiManager.this.getWifiSSID();
						Logger.d(TAG, "-------Entry Fake Wifi Up -----" + ssid);

						String ipAddress = DroidApiManager.getInstance().getClientIpAddressForBearer(34);
						if (ipAddress != null) {
							JNIBridge.receivedEventString(DroidEventListener.EVENT_WIFI_UP, ipAddress, ssid);
						} else {
							Logger.d(TAG, "-------IP is NULL---------");
						}       	
					} else { 
						Logger.d(TAG, "------- Wifi is Down ---------");
					}
				}
			});
			wifiUp.start();
		} else {
			Logger.d(TAG, "------- Use wifi disabled ---------");
		}
	}

	
	/* Acquire or release the WIFI lock */
	public void aquireWifiLock()
	{
		if(mApiAgent != null)
			mApiAgent.aquireWifiLock();	
	}
	
	public void releaseWifiLock()
	{
		if(mApiAgent != null)
			mApiAgent.releaseWifiLock();	
	}
	
	/**
	 * Returns -1 in place of a service state when the agent has been cleared, and getDataState
	 * does the same.
	 */
	public int getServiceState()
	{
		if(mApiAgent != null)
			return mApiAgent.getServiceState();
		else
			return -1;
	}
	
	public int getDataState()
	{
		if(mApiAgent != null)
			return mApiAgent.getDataState();
		else
			return -1;
	}

	public void enable3G(String ndd_addr_array[])
	{
		if(mApiAgent != null)
			mApiAgent.enable3G(ndd_addr_array);	
	}
	
    /*
     * get the IP Address to which we are currently bound either WIFI or 3G
     */
	public String getClientIpAddress()
	{
		// Null when the agent is gone, and likewise for the bearer and initial address getters
		// below.
		String ipAddr = null;
		if(mApiAgent != null)
			ipAddr = mApiAgent.getClientIpAddress();
		return ipAddr;
	}
    
    /*
     * get the IP Address of the corresponding connection type
     */
    public String getClientIpAddressForBearer(int Bearer)
    {
    	String ipAddr = null;
		if(mApiAgent != null)
			ipAddr = mApiAgent.getClientIpAddressForBearer(Bearer);
		return ipAddr;
    }
	
	/*
	 * get the initial client IP Address
	 */
	public String getInitClientIpAddress()
	{
		String ipAddr = null;
		if(mApiAgent != null)
			ipAddr = mApiAgent.getInitClientIpAddress();
		return ipAddr;
	}
	
	
	// Sends both network down and wifi down, simulating a change in bearer
	public synchronized void sendNetworkDown()
	{
		// The method lock covers only starting the thread. The two events are sent in order from
		// the new thread: network down first, then wifi down.
		Thread netConnectThread = new Thread(new Runnable()
        {
            @Override
            public void run() { 
            
				JNIBridge.receivedEventString(EVENT_NETWORK_DOWN, "0.0.0.0", "");					
				JNIBridge.receivedEventString(EVENT_WIFI_DOWN, "0.0.0.0", "");
            }
        });
        netConnectThread.start();
	}	
		
	/**
	 * checks IP address is from wifi or from mobile network
	 */
	public boolean isWifiIp(byte[] ipAddressbytes)
	{
		
		// Reports false for any address when the agent has been cleared.
		if(mApiAgent!= null)
			return mApiAgent.isWifiIp(ipAddressbytes);
		
		return false;		
	}
	
	/**
	 * Replaces any earlier Bluetooth headset observer. Null is accepted and silences later headset
	 * events.
	 */
	public void registerObserver(IBluetoothHeadsetStateObserver observer) {
		mBluetoothHeadsetSateObserver  = observer;
		
	}

	/**
	 * Three outcomes: null when the agent is gone, otherwise connected or disconnected as the
	 * agent reports.
	 */
	public EnumBluetoothHeadsetState getBluetoothHeadsetState() {
		
		if(mApiAgent == null) {
			return null;
		} else {
			
			if(mApiAgent.isBluetoothHeadsetConnected())
				return EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED;
			else
				return EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED;
		}    	
	}
	
	/**
	 * Set Bluetooth A2DP state
	 */
	public void setBluetoothA2DpState(boolean isConnected) {
		if(mApiAgent != null) {
			mApiAgent.setBluetoothA2DPConnectionState(isConnected);
		}    	
	}
	/**
	 * Get the initial state of A2DP
	 */
	public boolean isBluetoothA2DpConnected() {

		if (mApiAgent != null) {
			return mApiAgent.isBluetoothA2DPConnected();
		} else
			return false;
	}

	public void setBluetoothHeadsetState(boolean isConnected) {
		if(mApiAgent != null) {
			mApiAgent.setBluetoothHeadsetConnectionState(isConnected);
		} 
	}	

	/**
	 * Unchecked delegate: this throws NullPointerException after cleanUpOnExit.
	 */
	public synchronized void setMobileHighPrior(boolean isEnable){
		mApiAgent.setMobileHighPrior(isEnable);	
	}
	// checks if the wired headset is connected or not
	public EnumEarPieceState getWiredHeadsetState() {

		// Like getBluetoothHeadsetState, this returns null rather than a state when the agent is
		// gone.
		if (mApiAgent == null) {
			return null;
		} else {

			if (mApiAgent.isWiredHeadsetConnected())
				return EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED;
			else
				return EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED;
		}
	}

	/**
	 * returns the default integer value for the given type
	 */
	public int getIntDefaultValue(int type) {
		// Returns -1 when the agent is absent, whatever the type.
		int value = -1;
		if (mApiAgent != null) {
			value = mApiAgent.getIntDefaultValue(type);
		}
		return value;
	}
	/**
	 * returns the pre installed Package name for POC
	 */

	public String getPreInstalledPocPkgName() { 
		String pkgName = null;
		if (mApiAgent != null) {
			pkgName = mApiAgent.getPreInstalledPocPkgName();
		}
		return pkgName;
	}

	/**
	 * To keep the Mobile Network Up
	 */
	public void registerForKeeingMobileHighPriorUp() {

		if (mApiAgent != null) {
			mApiAgent.registerForKeeingMobileHighPriorUp();
		}
	}

	/**
	 * Stop keeping the Mobile Network Up
	 */
	public void unRegisterForKeeingMobileHighPriorUp() {
		if (mApiAgent != null) {
			mApiAgent.unRegisterForKeeingMobileHighPriorUp();
		}
	}

	/**
	 * Unlike isWifiUp, this takes no lock and does not check for a missing agent.
	 */
	public boolean isWifiUP() {
		return mApiAgent.isWifiUp();
	}
	
	/**
	 * Returns the agent's String value as is; send3GUp and sendWifiUp read the boolean setting
	 * from GlobalSettingsAgent instead.
	 */
	public String isUseWifiEnabled() {
		return mApiAgent.isUseWifiEnabled();
	}

	public boolean isVoiceStreamRequired() {
		return mApiAgent.isVoiceStreamRequired();
	}
	/**
	 * Is POC application on foreground.
	 * 
	 * @return true, if app is foreground
	 */
	public boolean isPocAppOnForeground() {

		// When the agent is gone this reports true, meaning the app is treated as being in the
		// foreground.
		if (mApiAgent != null) {
			return mApiAgent.isPocAppOnForeground();

		} else {
			return true;
		}
	}
	
	/**
	 * Aquire screen dim wakelock.
	 */
	public void aquireScreenDimWakeLock() {
		if (mApiAgent != null) {
			mApiAgent.aquireScreenDimWakeLock();
		}
	}
}
