/*
 * Broadcast receiver for boot, shutdown and Bluetooth headset broadcasts. On boot or quick-boot
 * power-on it stores the application context in DroidApiManager and GlobalSettingsAgent, starts
 * logging, sets touch support for the device model, and starts NetworkListenerService if the
 * autostart preference allows. Shutdown broadcasts are only logged. Headset connection broadcasts
 * update DroidApiManager's Bluetooth headset state. The static mIsBootCompleted flag is kept
 * across receiver instances within one process; it is set when autostart runs and otherwise only
 * logged.
 */
package com.quanevia.ptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.quanevia.ptt.R;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

public class AppAutostartMgr extends BroadcastReceiver {
	private static final String TAG = "com.quanevia.ptt.receivers.AppAutostartMgr";
	private static boolean mIsBootCompleted = false;
	public static final String HTC_POWER_OFF = "android.intent.action.QUICKBOOT_POWEROFF";
	private Context mContext = null;
	

	/**
	 * Needs mContext, so it must run after onReceive assigns it; a null or empty manufacturer or
	 * model skips the touch-support call.
	 */
	private void initializeIsTouchDevice() {

		String mModel = DroidApiManager.getInstance().getModel();
		String mManufature = DroidApiManager.getInstance().getManufacurer();
		Logger.d(TAG, "----------initializeIsTouchDevice()--> " + "mManufature=="
				+ mManufature + "----mModel ==" + mModel);

		if ((mContext != null) && (mManufature != null)
				&& !mManufature.equals("") && (mModel != null)
				&& !mModel.equals("")) {
			PTTDevices.getSingletonObj().setTouchSupport(mContext,
					mManufature, mModel);
		}

	}

	/**
	 * Bluetooth profile state values compared against the intent extras; a missing extra defaults
	 * to disconnected.
	 */
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTED = 2;

	@Override
	public void onReceive(Context ctx, Intent intent) {

		Logger.d(TAG, "-- AppAutostartMgr Action = " + intent.getAction());
		try {

			String action = intent.getAction();
			if (action != null) {
				if (action.equals(Intent.ACTION_BOOT_COMPLETED)|| action.equals("android.intent.action.QUICKBOOT_POWERON")) {
					
					/*
					 * Get the application context,
					 * since receivers do not automatically get an application context. 
					 */
					mContext = ctx.getApplicationContext();
					// This order puts the context into DroidApiManager before its storage path is
					// read for Logger.init.
					DroidApiManager.getInstance().setApplicationContext(mContext);
					Logger.init(DroidApiManager.getInstance().getStoragePath(),mContext);
					Logger.d(TAG,"---------------------------- New Log Session ------------------------");
					GlobalSettingsAgent.getSingletonObject().setAppContext(
							mContext);
					initializeIsTouchDevice();

					
					/*
					 * Keep the mobile connection up unless Wi-Fi use is enabled.
					 */
					if (!GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()) {
						DroidApiManager.getInstance().registerForKeeingMobileHighPriorUp();
					}

					Logger.d(TAG, "----- Build Version UI = " + ctx.getString(R.string.app_cvs_version_tag));

					if (mIsBootCompleted) {
						Logger.d(TAG,"--- mIsBootCompleted = " + "true" + " ----- ");
					} else {
						Logger.d(TAG,"--- mIsBootCompleted = " + "false" + " ---- ");
					}

					// Read the user's autostart preference.
					boolean isAutoStartEnabled = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("autostart", true);
					Logger.d(TAG, "--- isAutoStartEnabled : "+ isAutoStartEnabled);

					// The autostart preference defaults to true when absent, so the service starts
					// on boot unless the user turned it off.
					if (isAutoStartEnabled) {
						// Set before the service starts and never reset in this class, so later
						// boot broadcasts in the same process log true.
						mIsBootCompleted = true;
						// Start service

						Logger.d(TAG, "-- Before Calling " + "NetworkListenerService---");
						Intent serviceObj = new Intent(ctx,NetworkListenerService.class);
						ctx.startService(serviceObj);

						
					}
										
				} else if (action.equals(Intent.ACTION_SHUTDOWN) || action.equals(HTC_POWER_OFF)) {

					Logger.d(TAG,"-------------- ShutDown/PowerOff broadcast message received ---------------");
				}

				// Two action names are handled, and each carries its state under a different extra
				// key, so both extras are read.
				if (action.equals("android.bluetooth.headset.action.STATE_CHANGED")
						|| action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
					// Bluetooth headset state changed
					int headsetState = intent.getIntExtra(
							"android.bluetooth.headset.extra.STATE",STATE_DISCONNECTED);
					int profileState = intent.getIntExtra(
							"android.bluetooth.profile.extra.STATE",STATE_DISCONNECTED);

					// Either extra reporting connected is enough. For example, headset extra 2
					// with the profile extra absent reads as 2 and 0, which counts as connected.
					if ((headsetState == STATE_CONNECTED) || (profileState == STATE_CONNECTED)) {
						Logger.d(TAG, "----------BT CONNECTION STATE : Connected---------");
						DroidApiManager.getInstance().setBluetoothHeadsetState(true);
					} else {
						Logger.d(TAG,"----------BT CONNECTION STATE : Not connected---------");
						DroidApiManager.getInstance().setBluetoothHeadsetState(false);
					}
				}
			}

		} catch (Exception ex) {
			// Exceptions inside the handling are printed, not rethrown.
			ex.printStackTrace();
		}
	}

}
