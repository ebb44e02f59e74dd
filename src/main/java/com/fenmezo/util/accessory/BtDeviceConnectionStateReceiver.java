/*
 * A manifest-style BroadcastReceiver that passes Bluetooth ACL connect and disconnect actions to
 * AccessoryApiManager as EVENT_BT_STATE_CHANGED with the matching state constant. Nothing happens
 * unless accessory support in the global settings equals exactly 1.
 */
package com.fenmezo.util.accessory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;

public class BtDeviceConnectionStateReceiver extends BroadcastReceiver {

	private static final String TAG = "com.fenmezo.util.accessory.BtDeviceConnectionStateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (GlobalSettingsAgent.getSingletonObject()
				.IsFenmezoAccessorySupportEnabled() == 1) {
			// This is called only for its effect with the application context, since the returned
			// instance is not kept.
			AccessoryBluetoothServer.getSingletonInstance(context
					.getApplicationContext());
			BluetoothAdapter.getDefaultAdapter();

			String action = intent.getAction();
			Logger.d(TAG, "--------------BT action received: " + action
					+ "-----------");

			// if device is disconnecting
			if (action.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				AccessoryApiManager.getInstance().onReceiveBtEvent(
						AccessoryApiManager.EVENT_BT_STATE_CHANGED, "",
						AccessoryApiManager.BT_STATE_DISCONNECTED);
			} // if device is connecting
			else if (action
					.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				AccessoryApiManager.getInstance().onReceiveBtEvent(
						AccessoryApiManager.EVENT_BT_STATE_CHANGED, "",
						AccessoryApiManager.BT_STATE_CONNECTED);
			}
		}
	}
}
