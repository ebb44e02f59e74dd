/*
 * Handles media button broadcasts and acts only when the headset hook key is released. For the
 * inter-op donor radio client type it brings the app forward through StartupActivity when no phone
 * call is active and the app is in the background. For other client types it forwards a hook
 * broadcast through UIController while the call activity's headset check flag is set. Otherwise,
 * with the app in the background and no call, it may unwind the activity stack down to
 * MainTabActivity and then launches StartupActivity. Ordered broadcasts are aborted once handling
 * completes.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.platform.DroidApiManager;

public class HeadsetControlEventReceiver extends BroadcastReceiver {
	private final static String TAG = "in.fenmezo.demo.HeadsetControlEventReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// A missing key event or any other key code returns here, before the abort at the end,
			// so other receivers still get those broadcasts.
			if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK) {
				return;
			}

			int action = event.getAction();

			// Only ACTION_UP acts; a hook press (ACTION_DOWN) goes straight to the abort below, so
			// it is consumed with no other effect.
			if (action == KeyEvent.ACTION_UP) {
				if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
					Logger.d(TAG, "-----------------PDR Media Action Up -------------");
					if (DroidApiManager.getInstance().isDeviceOnCall()) {
						// Device on call, nothing to do. Just return.
						return;
					} else if (!DroidApiManager.getInstance().isPocAppOnForeground()) {
						Intent startIntent = new Intent(context, StartupActivity.class);
						startIntent.setAction(Intent.ACTION_MAIN);
						startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.getApplicationContext().startActivity(startIntent);
					}
				} else {
					Logger.d(TAG, "-----------------Media Action Up -------------");
					if (DroidApiManager.getInstance().isDeviceOnCall()) {
						// Device on call, nothing to do. Just return.
						return;
					}
					// If call activity is launched, then handle headset check
					if (GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK) {
						// While the call activity's headset check flag is set, the release is
						// passed on as a hook-down broadcast for that screen to handle.
						UIController.getSingletonObject().sendBroadcastOnReceivingHScommand("action.headset.hook.down");
					} else {
						if (DroidApiManager.getInstance().isPocAppOnForeground()) {
							// donot handle the event
							Logger.d(TAG,
									"-----------------Application in Foreground ignoring the Key Action Events -------------");
							return;
						} else if (!DroidApiManager.getInstance().isDeviceOnCall() && !POCMisc.getInstance().getActiveCall()
								&& GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
								&& !DroidApiManager.getInstance().isPocAppOnForeground()) {

							// Reaching here needs POCMisc to report no active call, since the
							// other tests in the enclosing condition repeat ones already passed
							// above. The stack is unwound only when no sync is running, the UI
							// state machine isn't in forced sync and no call activity is launched;
							// StartupActivity is started below in either case.
							if (!POCMisc.getInstance().getSyncStatus() && UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS
									&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
								POCMisc.getInstance().setPTTHardKeyPress(true);
								Activity currentActivity = null;
								/*
								 * Pop all the activities upto the
								 * MainTabActivity in the stack
								 */

								while (null != ActivityStack.getSingletonInstance().top()) {
									// Each activity above MainTabActivity is finished with result
									// RESULT_UNKNOWN and popped; without a MainTabActivity the whole stack is
									// emptied. The loop relies on pop removing the top entry to
									// move on.
									currentActivity = ActivityStack.getSingletonInstance().top();
									if (currentActivity instanceof MainTabActivity) {
										break;
									}

									Logger.d(TAG, "---- Activity = " + currentActivity.getClass().getName());
									currentActivity.setResult(IConstants.RESULT_UNKNOWN);
									currentActivity.finish();
									ActivityStack.getSingletonInstance().pop(currentActivity);
									Logger.d(TAG, "---- Activity after pop----= " + currentActivity.getClass().getName());
								}
							}

							Logger.d(TAG, "-----------------Application in Backgroud ignoring the Key Action Events -------------");

							// launch the startup activity
							Intent startIntent = new Intent(context, StartupActivity.class);
							startIntent.setAction(Intent.ACTION_MAIN);
							startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							// NEW_TASK is required to start an activity from a receiver's context;
							// with MAIN and LAUNCHER the start behaves like a launcher tap on the
							// app.
							context.getApplicationContext().startActivity(startIntent);
						}
					}
				}
			}

			/* This is for priority Handling */
			if (isOrderedBroadcast()) {
				// Aborting an ordered broadcast keeps lower-priority receivers from also handling
				// the key; the early returns above skip this step.
				abortBroadcast();
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}

	}
}
