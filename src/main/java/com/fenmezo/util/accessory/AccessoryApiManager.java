/*
 * Acts as the Java-side entry point for a Bluetooth RFCOMM accessory link. It starts, stops and
 * writes through the AccessoryBluetoothServer singleton, reports the headset profile state as a
 * string, and forwards Bluetooth events to native code through JNIBridge. setContext must be
 * called first, because start, stop and write each check the static context and skip their work
 * without it. Those operations and the login and network-down notifications each run on a new
 * thread. Calls therefore return before the work is done, and work from separate calls can reach
 * the server in either order.
 */
package com.fenmezo.util.accessory;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.jni.JNIBridge;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.EnumBluetoothHeadsetState;

public class AccessoryApiManager {
	

	/**
	 * Event type codes passed as eventType to onReceiveBtEvent; the methods here send
	 * EVENT_BT_STATE_CHANGED.
	 */
	public static final int EVENT_BT_INVALID =0;
	public static final int EVENT_BT_CONN_STATE_CHANGED = 1;
	public static final int EVENT_BT_STATE_CHANGED = 2;
	public static final int EVENT_BT_MSG_RECEIVED = 3;

	// BT stack internal states...
	public static final int BT_STATE_INVALID = -1;
	/**
	 * Sent as argInt together with EVENT_BT_STATE_CHANGED.
	 */
	public static final int BT_STATE_DISCONNECTED = 0;
	public static final int BT_STATE_CONNECTED = 1;

	// BT connection states ....
	public static final int BT_CONN_STATE_INVALID = -1;
	public static final int BT_CONN_STATE_DISCONNECTED = 0;
	public static final int BT_CONN_STATE_CONNECTED = 1;
	public static final int BT_CONN_STATE_DROPPED = 2;
	public static final int BT_CONN_STATE_RECONNECT = 3;
	
    public static final int BT_CONN_MODE_INVALID = -1;
	public static final int BT_CONN_MODE_SERVER = 1;
	public static final int BT_CONN_MODE_CLIENT = 2;
	
	private static final String TAG = "com.fenmezo.util.accessory.AccessoryApiManager";
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final AccessoryApiManager mSingletonInstance = new AccessoryApiManager();
	/**
	 * Static handle returned by initiateBtRfcommConnection and getConnectionID. It keeps this
	 * default until setConnectionID replaces it, and every caller shares it.
	 */
	private static String mConnectionID = "12345";
	
	
	private static Context mContext = null;
	
	private AccessoryApiManager()
	{
	}
	
	public void setContext(Context context)
	{
		mContext = context;
	}
	
	public static AccessoryApiManager getInstance( )
	{
		return mSingletonInstance;
	}
	
	/**
	 * 
	 * @param connMode 1 = server mode   2 = client mode 
	 * @return Handle
	 */
	public String initiateBtRfcommConnection(final int connMode)
	{

		
		// Client mode or a missing context skips the start and only logs. The current handle is
		// returned in every case.
		if (connMode == AccessoryApiManager.BT_CONN_MODE_SERVER	&& mContext != null) {
			Thread startThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						
						AccessoryBluetoothServer btServer = null;
						btServer = AccessoryBluetoothServer.getSingletonInstance(mContext.getApplicationContext());
						
						BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
						// The reset comes before the state is read, so the STATE_NONE check sees
						// the server's state after the reset.
						btServer.reset();
						// The server starts only if Bluetooth is enabled and the server reports
						// STATE_NONE; otherwise the thread only logs.
						if (btAdapter.isEnabled() && btServer != null) {
							//starting the server mode when the server is idle (state 0)
							if (btServer.getState() == AccessoryBluetoothServer.STATE_NONE) {
								btServer.myStart();
							} else {
								Logger.e(TAG, "---------STATE_NONE--------");
							}
						} else {
							Logger.e(TAG, "---------Bluetooth is disabled!--------");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// The handle is returned as soon as the thread starts, before the server has started
			// or failed. Exceptions inside the thread are only printed.
			startThread.start();
			Logger.d(TAG, "-----------Handle: " + mConnectionID + "-------");
			return mConnectionID;

		} else {
			Logger.d(TAG, "-----------context is null;  Handle: " + mConnectionID + "-------");
		}
		
		return mConnectionID;
	}

	/**
	 * 
	 * @param uniqId
	 */
	public void setConnectionID(String uniqId)
	{
		mConnectionID = uniqId;
	}
	
	public String getConnectionID()
	{
		return mConnectionID;
	}
	
	public String getCurrentBtState()
	{	
		// "1" means the headset profile is connected. Every other profile state, a missing
		// adapter, an API level below 14 (where getProfileConnectionState is unavailable) and any
		// exception all give "0".
		String ret = "0";
		BluetoothAdapter adapter =  BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && Build.VERSION.SDK_INT >= 14) {
			try {
				int connectionState = adapter
						.getProfileConnectionState(android.bluetooth.BluetoothHeadset.HEADSET);
				if (connectionState == android.bluetooth.BluetoothHeadset.STATE_CONNECTED) {
					Logger.d(TAG, "----------BT CONNECTION STATE : Connected---------");
					ret = "1";
				}

			} catch (Exception e) {
				Logger.e(TAG, "----------Error! While fetching BT connection state---------", e);
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 
	 * @param handle
	 */
	public void releaseBtRfcommConnection(String handle)
	{
		
		// Stop always targets the single server instance, whatever handle is passed.
		Thread stopThread = new Thread(new Runnable( ) {
			
			public void run() {
				AccessoryBluetoothServer btServer = null;
				if (mContext != null) {
					btServer = AccessoryBluetoothServer.getSingletonInstance(mContext.getApplicationContext());
					btServer.stop();
				}
			}
		});
		
		stopThread.start();
	}
	
	/**
	 * 
	 * @param handle
	 * @param msg
	 * @param len
	 */
	public void sendBtKapMasg(final String handle, final String msg, final int len)
	{
		// Each call writes on its own thread, so two quick calls may reach the server in either
		// order.
		Thread writeThread = new Thread(new Runnable( ) {
			@Override
			public void run() {
				if (mContext != null) {
					AccessoryBluetoothServer btServer = AccessoryBluetoothServer.getSingletonInstance(mContext.getApplicationContext());
					btServer.writeBtMsgGeneric(msg);
				}
			}
		});
		
		writeThread.start();
		
	}

	public void onReceiveBtEvent(int eventType, final String argString, final int argInt)
	{
		// Runs on the caller's thread and hands the event to native code unchanged.
		JNIBridge.receivedBtEvent(eventType, argString, argInt);
	}
	
	public void onLoginSendBtConnectedState()
	{
		try {
			// A connected event reaches native code only when the accessory setting equals 1 and
			// the headset is currently connected. Exceptions from the settings or platform lookups
			// are printed and otherwise ignored.
			if (GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1) {
				if (DroidApiManager.getInstance().getBluetoothHeadsetState() == 
						EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED) {					
					new Thread(new Runnable() {						
						@Override
						public void run() {
							onReceiveBtEvent(EVENT_BT_STATE_CHANGED, "", AccessoryApiManager.BT_STATE_CONNECTED);						
						}
					}).start();					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onNwDownSendBtDisconnectedState()
	{
		try {
			// Uses the same checks as the login path, including a connected headset, but reports
			// BT_STATE_DISCONNECTED to native code.
			if (GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1) {
				if (DroidApiManager.getInstance().getBluetoothHeadsetState() == 
						EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED) {					
					new Thread(new Runnable() {						
						@Override
						public void run() {
							onReceiveBtEvent(EVENT_BT_STATE_CHANGED, "", AccessoryApiManager.BT_STATE_DISCONNECTED);						
						}
					}).start();					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
