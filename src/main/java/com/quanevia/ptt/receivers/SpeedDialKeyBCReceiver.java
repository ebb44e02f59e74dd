/*
 * Turns digit-key and search-key broadcasts into speed-dial calls, but only when the feature is
 * supported, the device is non-touch and the app is not in the foreground. It reads the KeyEvent
 * carried in the intent, looks up the stored id and type for that key in the "speeddialpref"
 * preferences, and passes them to PTTKeyAppEventHandler. A static consumed flag in
 * GlobalSettingsAgent blocks further speed dials while it stays set. This receiver resets that
 * flag only in its exception path.
 */
package com.quanevia.ptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quanevia.ptt.pttkeyhandler.PTTKeyAppEventHandler;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

/*
 *  This receiver is used for the Speed Dial Feature for the non touch devices
 *  Whenever any of the broadcasts defined in this receiver are received this broadcast gets invoked.
 *  Based on the type of broadcast received this class sends the respective type of call.
 */

public class SpeedDialKeyBCReceiver extends BroadcastReceiver{

    /**
     * Broadcast actions compared with aIntent.getAction(). The search long-press action is treated
     * as the SOS key, which dials preference slot 10 instead of a digit slot.
     */
    private final String ACTION_KEY_SOS                  = "android.intent.action.SEARCH_LONG_PRESS";
    private final String ACTION_KEY_ZERO                 = "com.fenmezo.intent.action.NUM_ZERO_LONG_PRESS";
    private final String ACTION_KEY_ONE                  = "com.fenmezo.intent.action.NUM_ONE_LONG_PRESS";
    private final String ACTION_KEY_TWO                  = "com.fenmezo.intent.action.NUM_TWO_LONG_PRESS";
    private final String ACTION_KEY_THREE                = "com.fenmezo.intent.action.NUM_THREE_LONG_PRESS";
    private final String ACTION_KEY_FOUR                 = "com.fenmezo.intent.action.NUM_FOUR_LONG_PRESS";
    private final String ACTION_KEY_FIVE                 = "com.fenmezo.intent.action.NUM_FIVE_LONG_PRESS";
    private final String ACTION_KEY_SIX                  = "com.fenmezo.intent.action.NUM_SIX_LONG_PRESS";
    private final String ACTION_KEY_SEVEN                = "com.fenmezo.intent.action.NUM_SEVEN_LONG_PRESS";
    private final String ACTION_KEY_EIGHT                = "com.fenmezo.intent.action.NUM_EIGHT_LONG_PRESS";
    private final String ACTION_KEY_NINE                 = "com.fenmezo.intent.action.NUM_NINE_LONG_PRESS";
    private final String TAG                             = "com.quanevia.ptt.receivers.SpeedDialKeyBCReceiver";

    /**
     * Overriding this method to handle speed dial key events (short press & long press)
     */
    @Override
    public void onReceive(Context aContext, Intent aIntent) {

        // Becomes true only once this invocation has set the global consumed flag, so the catch
        // block resets the global flags only in that case.
        boolean speedDialFlagsSet = false;
        try {

            // If any of the three conditions fails, the broadcast is ignored without logging. In
            // particular, nothing is dialled while the app is in the foreground.
            if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && !DroidApiManager.getInstance().isPocAppOnForeground() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {

                Logger.d(TAG, "-------SpeedDialKeyBCReceiver onReceive---------" + aIntent.getAction());
                String id = null;
                String SpeedDialType = null;
                KeyEvent keyEventObj = null;
                // Mode 0 is Context.MODE_PRIVATE. Slot n is stored under KEY_NUM_n (the dial id)
                // and KEY_NUM_n_TYPE (its type). A missing key returns the given default, which
                // the id check below treats as unset.
                final SharedPreferences preferences = aContext.getSharedPreferences("speeddialpref", 0);
                Bundle bundle = aIntent.getExtras();
                if(bundle != null)
                {
                    // The key event arrives in the standard EXTRA_KEY_EVENT extra. A value of
                    // another type makes the cast throw, and the catch block below handles it.
                    keyEventObj = (KeyEvent) bundle.get(Intent.EXTRA_KEY_EVENT);
                    if(keyEventObj != null)
                    {
                        Logger.d(TAG, "keyEventObj.getRepeatCount() :: "+keyEventObj.getRepeatCount()+" ---- keyEventObj.getAction() :: "+keyEventObj.getAction());

                        // A repeat count of 0 is the first event of a press and is handled as a
                        // short press. Only counts above 1 count as a long press, so a count of
                        // exactly 1 matches neither branch and does nothing.
                        if (keyEventObj.getRepeatCount() == 0){
                            //short press
                            Logger.d(TAG, "keyEventObj is not NULL!!! and short press");
                            // Key 0 has no short-press slot and returns straight away.
                            if (ACTION_KEY_ZERO.equals(aIntent.getAction())) {
                                return;
                            } else if (ACTION_KEY_ONE.equals(aIntent.getAction())) {
                                // Each digit maps to its own slot. For example, a short press of
                                // key 4 reads KEY_NUM_4 and KEY_NUM_4_TYPE. An action that matches
                                // no branch leaves id null, so nothing is dialled.
                                id = preferences.getString("KEY_NUM_1", "");
                                SpeedDialType = preferences.getString("KEY_NUM_1_TYPE", "");
                            } else if (ACTION_KEY_TWO.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_2", "");
                                SpeedDialType = preferences.getString("KEY_NUM_2_TYPE", "");
                            } else if (ACTION_KEY_THREE.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_3", "");
                                SpeedDialType = preferences.getString("KEY_NUM_3_TYPE", "");
                            } else if (ACTION_KEY_FOUR.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_4", "");
                                SpeedDialType = preferences.getString("KEY_NUM_4_TYPE", "");
                            } else if (ACTION_KEY_FIVE.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_5", "");
                                SpeedDialType = preferences.getString("KEY_NUM_5_TYPE", "");
                            } else if (ACTION_KEY_SIX.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_6", "");
                                SpeedDialType = preferences.getString("KEY_NUM_6_TYPE", "");
                            } else if (ACTION_KEY_SEVEN.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_7", "");
                                SpeedDialType = preferences.getString("KEY_NUM_7_TYPE", "");
                            } else if (ACTION_KEY_EIGHT.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_8", "");
                                SpeedDialType = preferences.getString("KEY_NUM_8_TYPE", "");
                            } else if (ACTION_KEY_NINE.equals(aIntent.getAction())) {
                                id = preferences.getString("KEY_NUM_9", "");
                                SpeedDialType = preferences.getString("KEY_NUM_9_TYPE", "");
                            }else if (ACTION_KEY_SOS.equals(aIntent.getAction())) {
                                // The SOS key dials only on a long press, so its short press
                                // returns.
                                return;
                            }

                            // The dial goes ahead only if the slot holds an id and the consumed
                            // flag is still clear. A null id (unmatched action) or an empty id
                            // falls through with no call.
                            if( id!=null && !id.equals("") && (!GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED))
                            {
                                Logger.d(TAG, "-------SpeedDialKeyBCReceiver onReceive--------- "+aIntent.getAction()+" --- id --- "+id +" ---- SpeedDialType---- "+SpeedDialType);
                                // The flag is set before the handler runs, so every later
                                // broadcast is rejected while it stays set. speedDialFlagsSet
                                // records this for the catch block.
                                GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = true;
                                speedDialFlagsSet = true;
                                PTTKeyAppEventHandler.getSingletonObj().knHandleSpeedDialKeyEvent(aContext, id, SpeedDialType);
                            }
                        }
                        else if(keyEventObj.getRepeatCount() > 1)
                        {
                            // Only the SOS key acts on a long press. Long presses of digit keys
                            // fall through and do nothing.
                            Logger.d(TAG, "keyEventObj is not NULL!!! and Long Press");
                            //long press
                            if(ACTION_KEY_SOS.equals(aIntent.getAction()))
                            {
                                id = preferences.getString("KEY_NUM_10", "");
                                if( id!=null && !id.equals("") && (!GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED)){
                                    GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = true;
                                    speedDialFlagsSet = true;
                                    // The type is read only after the id and flag checks pass,
                                    // because it is needed only when a call is placed.
                                    SpeedDialType = preferences.getString("KEY_NUM_10_TYPE", "");
                                    // Marks the dial as coming from the SOS key, in addition to
                                    // the shared consumed flag. The catch block resets both flags
                                    // together.
                                    GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = true;
                                    PTTKeyAppEventHandler.getSingletonObj().knHandleSpeedDialKeyEvent(aContext, id, SpeedDialType);
                                }
                            }
                        }
                    }else
                        Logger.d(TAG, "keyEventObj is NULL!!!");

                }else
                    Logger.d(TAG, "aIntent.getExtras() bundle is NULL!!!");
            }
        }catch (Exception exp) {
            // Any exception is logged and swallowed, so the key press places no call. Flags set
            // by this key press are cleared so later speed dials are not blocked.
            Logger.i(TAG, "Exception during SPEEDDIALkeys onReceive: " + exp);
            // The check means a failure before the flag was set, such as a bad cast or missing
            // extras, leaves flags from an earlier key press untouched.
            if (speedDialFlagsSet) {
                GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = false;
                GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = false;
            }
        }
    }
}
