package com.fenmezo.platform;

/**
 * Callback for platform events. Each constant below is an event code passed as the first argument
 * of onReceiveEvent.
 */
public interface DroidEventListener {
	
	/**
	 * These are plain int codes, so every value in this interface must stay unique. -1 sits apart
	 * from the run that counts up from 0.
	 */
	static final int
	EVENT_API_AGENT_INITIALIZED 	= -1,
	EVENT_INCOMING_CALL             = 0,
	EVENT_OUTGOING_CALL             = 1,
	
	// These are phone power state events.
	EVENT_POWER_OFF                 = 2,
	EVENT_POWER_ON                  = 3,
	
	// Use these events for monitoring the online status of the phone.
	EVENT_AIRPLANE_MODE_OFF             = 4, // airplane mode turned off
	EVENT_AIRPLANE_MODE_ON              = 5, // airplane mode turned on
	
	// Use these events to track if the data connection of the phone is currently online or not
	EVENT_DATA_CONNECTED                = 6,
	EVENT_DATA_DISCONNECTED             = 7,
	EVENT_DATA_SUSPENDED                = 8,
	EVENT_STATE_OUT_OF_SERVICE          = 9,
	EVENT_STATE_IN_SERVICE              = 10,
	EVENT_STATE_RADIO_POWERED_OFF       = 11,
	
	// These are the network events that are helpful to watch.
	EVENT_NETWORK_ROAMING                 = 12,
	EVENT_NETWORK_HOME                    = 13,
	
	// events related to ringers
	EVENT_RINGER_MODE_CHANGED             = 14,
	
	//To identify phone battery status
	EVENT_BATTERY_LOW                     = 15,
	EVENT_CAMERA_BUTTON_PRESSED           = 16,
	
	//ADD for SMS Events
	EVENT_SMS_DELIVERED                   = 17,
	EVENT_SMS_NOT_DELIVERED               = 18,
	EVENT_BATTERY_OKAY                    = 19,
	
	EVENT_RINGER_MODE_NORMAL   			  = 20,
	EVENT_RINGER_MODE_SILENT  			  = 21,
	EVENT_RINGER_MODE_VIBRATE			  = 22;
	
	
	//Add for GSM Call Disconnected Event
	int EVENT_GSM_CALL_DISCONNECTED   =   23;
	
	//Add for Monitoring Earpiece connected/disconnected 
	int EVENT_EAR_PIECE_DISCONNECTED  =   24;
	int EVENT_EAR_PIECE_CONNECTED     =   25;
	
	//Add for IP ADDRESS change Monitoring
	int EVENT_IPADDRESS_CHANGED       =   26;
	
	//NO-IP
	int EVENT_NO_IP_CHANGED       =   27;
	
	//Network Mode Re-connection
	int EVENT_NETWORK_DOWN         =   28; 
	/**
	 * DOWN and UP are adjacent codes, so listeners have to match exact values.
	 */
	int EVENT_NETWORK_UP           =   29;

	//add for enabling/disabling logs
	int EVENT_LOGS_ENABLED         = 	30;
	int EVENT_LOGS_DISABLED        = 	31;

	//add for indicating Bluetooth Headset connectivity changes
	int EVENT_BLUETOOTH_HEADSET_CONNECTED = 32;
	int EVENT_BLUETOOTH_HEADSET_DISCONNECTED = 33;

	//add for indicating WiFi connectivity changes
	int EVENT_WIFI_UP               = 34;
	int EVENT_WIFI_DOWN             = 35;

	//To indicate if there's a SIM card or not in the device
	int EVENT_SIM_STATE_ABSENT           =  36;

	//Events for indicating that the WiFi setting on the device has been enabled or disabled

	int EVENT_WIFI_SETTING_ENABLED         = 	37;
	int EVENT_WIFI_SETTING_DISABLED        = 	38;

	/**
	 * Receives one of the EVENT_ codes above together with a long argument. This interface gives
	 * that long no fixed meaning.
	 */
	public void onReceiveEvent( int event , long params);
}
