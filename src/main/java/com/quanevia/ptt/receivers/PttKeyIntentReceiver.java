/*
 * Reacts to the hardware PTT button by pulling the app to the foreground. Only the first
 * ACTION_DOWN of a key with the PTT key code counts. It is ignored while a phone or PTT call is
 * active, for the donor-radio client type, or when the app is already in the foreground. If no
 * sync or forced sync is running, no call activity is shown and a launch request is pending, it
 * marks the hard-key press and finishes the activities above MainTabActivity. It then starts
 * StartupActivity if the app is still in the background.
 */
package com.quanevia.ptt.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quanevia.ptt.MainTabActivity;
import com.quanevia.ptt.StartupActivity;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.platform.APIAgent;
import com.fenmezo.platform.DroidApiManager;

public class PttKeyIntentReceiver extends BroadcastReceiver {
	private static final String TAG = PttKeyIntentReceiver.class.getName();
	
	@Override
	public void onReceive(Context cxt, Intent intent) {
		try {
			String action = intent.getAction();
			// A broadcast without an action throws here and is only logged by the catch at the
			// end.
			if(action.equalsIgnoreCase("android.intent.action.PTT_BUTTON")) {
				Logger.d(TAG, "------------Nec Key Action ---------------");
				KeyEvent key = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if((key != null) && (key.getKeyCode() == IConstants.KEYCODE_PTT_HARD_KEY)) {
					// Repeat events from holding the key down have a repeat count above zero and
					// are skipped.
					if(key.getAction() == KeyEvent.ACTION_DOWN && key.getRepeatCount() == 0) {
						if(!DroidApiManager.getInstance().isDeviceOnCall()&&!POCMisc.getInstance().getActiveCall()
								&& GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
								&& !DroidApiManager.getInstance().isPocAppOnForeground()){
								if(!POCMisc.getInstance().getSyncStatus()&& UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS
										&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED&&UIEventStateMachine.getSingletonInstance().getLaunchRequest()) {
									
									POCMisc.getInstance().setPTTHardKeyPress(true);
									//Pop out all the activities above MainTabActivity.
									while(ActivityStack.getSingletonInstance().top() != null)
									{
										// The loop ends at MainTabActivity or when the stack is
										// empty; each activity above it is finished with
										// RESULT_UNKNOWN and popped from ActivityStack, so if no
										// MainTabActivity is on the stack every activity is
										// closed.
										Activity parentActivity = ActivityStack.getSingletonInstance().top();
									
										if(parentActivity instanceof MainTabActivity) {
											break;
										}
										else {
											Logger.d(TAG,"---- Activity = "+parentActivity.getClass().getName());
											parentActivity.setResult(IConstants.RESULT_UNKNOWN);
											parentActivity.finish();
											ActivityStack.getSingletonInstance().pop(parentActivity);
										}									
									}
									
								}
								//Launch the app only if it is in the background.
								if(!APIAgent.getInstance().isPocAppOnForeground()) {
									Logger.d(TAG, "-----------------Application in Backgroud Launching the app-------------");
									// Pull application back to the foreground
									Intent launchIntent = new Intent(cxt,StartupActivity.class);
									launchIntent.setAction(Intent.ACTION_MAIN);
									launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
									// NEW_TASK is needed because the start comes from the
									// application context rather than from an activity.
									launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									cxt.getApplicationContext().startActivity(launchIntent);
								}
						}
					}
					else if(key.getAction() == KeyEvent.ACTION_UP){
					}
				}
			}
		}
		catch(Exception ex){
			Logger.e(TAG, "Error!", ex);
		}
	}
}
