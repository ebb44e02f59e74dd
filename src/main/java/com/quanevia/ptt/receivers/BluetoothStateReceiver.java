/*
 * Follows the connection state of Bluetooth A2DP audio devices from system broadcasts and passes
 * it to DroidApiManager as a boolean. It handles the public ACTION_CONNECTION_STATE_CHANGED
 * broadcast and an older sink-state broadcast. Connected sets true, and disconnected sets false in
 * both branches; connecting also sets false in the public branch. Any other action is only logged.
 */
package com.quanevia.ptt.receivers;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.DroidApiManager;

public class BluetoothStateReceiver extends BroadcastReceiver {
    private  static final String TAG ="com.quanevia.ptt.receivers.BluetoothStateReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action= intent.getAction();
        Logger.i(TAG,"-------------- Bluetooth A2DP ACTION_RECEIVED :"+ action);
        if(action.equalsIgnoreCase(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
        {
            // A missing EXTRA_STATE defaults to 0, which is the value of STATE_DISCONNECTED, so it
            // is handled as a disconnect.
            int state= intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.i(TAG , "--------- Bluetooth A2DP device :"+ device.getName()+" address :"+ device.getAddress());
            switch(state)
            {
                case BluetoothProfile.STATE_CONNECTED :
                     Logger.i(TAG,"------- Bluetooth A2DP state Connected");
                    DroidApiManager.getInstance().setBluetoothA2DpState(true);
                    break;
                // Connecting is reported as not connected, so audio is treated as unavailable
                // until STATE_CONNECTED arrives.
                case BluetoothProfile.STATE_CONNECTING :
                    Logger.i(TAG,"------- Bluetooth A2DP state Connecting");
                    DroidApiManager.getInstance().setBluetoothA2DpState(false);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Logger.i(TAG,"------- Bluetooth A2DP state Disconnected");
                    DroidApiManager.getInstance().setBluetoothA2DpState(false);
                    break;
                // Disconnecting leaves the state set earlier unchanged; only the later
                // STATE_DISCONNECTED broadcast sets it to false.
                case BluetoothProfile.STATE_DISCONNECTING:
                    Logger.i(TAG,"------- Bluetooth A2DP state Disconnecting");
                    break;
                default:
                    Logger.i(TAG,"------- default case 1");
            }

        }
        // Legacy A2DP sink broadcast, not part of the public SDK
        else if(action.equalsIgnoreCase("android.bluetooth.a2dp.action.SINK_STATE_CHANGED"))
        {
            Logger.i(TAG,"-------------- Bluetooth A2DP ACTION_RECEIVED :"+ action);
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.i(TAG , "--------Bluetooth A2DP device sinked : "+ device.getName()+" address :"+ device.getAddress());
            Bundle bundle= intent.getExtras();
            // getInt returns 0 when the key is absent, which matches STATE_DISCONNECTED, so a sink
            // broadcast without this extra sets the state to false.
            int state=bundle.getInt("android.bluetooth.a2dp.extra.SINK_STATE");
            Logger.i(TAG,"------- Bluetooth A2DP  sink_state :"+ state);
            // Only connected and disconnected change the state in this branch; any other sink
            // state is logged and ignored.
            if(state == BluetoothProfile.STATE_CONNECTED)
            {
                Logger.i(TAG, "------- Bluetooth A2DP state Connected");
                DroidApiManager.getInstance().setBluetoothA2DpState(true);
            }
            else if(state == BluetoothProfile.STATE_DISCONNECTED)
            {
                Logger.i(TAG , "------- Bluetooth A2DP state Disconnected");
                DroidApiManager.getInstance().setBluetoothA2DpState(false);
            }
        }
    }
}
