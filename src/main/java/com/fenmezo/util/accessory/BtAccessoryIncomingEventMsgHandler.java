/*
 * An eagerly created singleton that turns Bluetooth accessory callbacks into ordered broadcasts
 * inside this app's package, building index, call-type and URI extras for call setup and send_ipa.
 * getInstance stores the context in a static field, and the callback aborts if that field is still
 * null. A key-down also records foreground and key state, may finish activities down to
 * MainTabActivity, and brings StartupActivity to the front when the app is in the background. The
 * broadcast itself goes out only while the network is up and the state is logged in, but the
 * key-state side effects happen either way.
 */
package com.fenmezo.util.accessory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.MainTabActivity;
import com.quanevia.ptt.StartupActivity;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.platform.APIAgent;
import com.fenmezo.platform.DroidApiManager;

public class BtAccessoryIncomingEventMsgHandler {

	private static final String TAG = "com.fenmezo.util.accessory.BtAccessoryEventMsgHandler";
	private static final BtAccessoryIncomingEventMsgHandler instance = new BtAccessoryIncomingEventMsgHandler();

	/**
	 * This field is shared by all callers, and each getInstance call replaces it, so the last
	 * caller's context wins.
	 */
	private static Context mContext = null;

	private BtAccessoryIncomingEventMsgHandler() {
	}

	public static BtAccessoryIncomingEventMsgHandler getInstance(Context context) {
		mContext = context;
		return instance;
	}

	/**
	 * Being synchronized, concurrent callbacks run one after another on the single instance.
	 */
	public synchronized void OnKapBtMsgReceivedCB(String event,
			EnumCallType callType, int[] indeces, String uri) {

		Logger.d(TAG, "------OnKapBtMsgReceivedCB(): Event" + event + "-----");
		if (mContext == null) {
			Logger.d(TAG,
					"------OnKapBtMsgReceivedCB(): context is Null; Aborting -----");
			return;
		} else {
			AccessoryUtils.getInstance().setcontext(mContext);
		}

		if (event != null) {

			Intent i = new Intent();
			i.setAction(event);

			if (event.equals("poc.event.ptt_call_setup")) {
				switch (callType) {
				// The codes 0, 1 and 2 are the same call types that AccessoryIntentService reads.
				// When indeces is null, the index extra is left out.
				case ENUM_ONE_TO_ONE_PRIVATE_CALL:
					if (indeces != null)
						i.putExtra("accessory_key_index",
								indeces[0]);
					i.putExtra("accessory_key_call_type", 0);
					i.putExtra("accessory_key_uri", uri);
					break;

				case ENUM_PRE_ARRANGED_GROUP_CALL:
					if (indeces != null)
						i.putExtra("accessory_key_index",
								indeces[0]);
					i.putExtra("accessory_key_call_type", 1);
					i.putExtra("accessory_key_uri", uri);
					break;

				case ENUM_ADHOC_GROUP_CALL:
					// For adhoc calls, the whole int array is stored rather than its first
					// element.
					if (indeces != null)
						i.putExtra("accessory_key_index",
								indeces);
					i.putExtra("accessory_key_call_type", 2);
					i.putExtra("accessory_key_uri", uri);
					break;

				default:
					break;
				}
			}

			if (event.equals("poc.event.send_ipa")) {
				if (indeces != null)
					i.putExtra("accessory_key_index",
							indeces[0]);
				i.putExtra("accessory_key_uri", uri);
			}

			if (event.equals("poc.event.ptt_key_down")) {

				// This records whether the app was in the foreground at the moment the key went
				// down.
				GlobalSettingsAgent.getSingletonObject()
						.setIsLaunchCallActivityAllowed(
								DroidApiManager.getInstance()
										.isPocAppOnForeground());

				// The key state is set false on key-down and back to true on key-up further below.
				GlobalSettingsAgent.getSingletonObject().setBtAccessoryKeyState(
						false);

				// The stack is unwound only when all of these hold: no device call or active PoC
				// call, not a donor-radio client, app in the background, no sync or forced sync
				// running, no call activity launched, and a launch request pending.
				if (!DroidApiManager.getInstance().isDeviceOnCall()
						&& !POCMisc.getInstance().getActiveCall()
						&& GlobalSettingsAgent.getSingletonObject()
								.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
						&& !DroidApiManager.getInstance().isPocAppOnForeground()
						&& !POCMisc.getInstance().getSyncStatus()
						&& UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS
						&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& UIEventStateMachine.getSingletonInstance()
								.getLaunchRequest()) {

					POCMisc.getInstance().setPTTHardKeyPress(true);
					// Go back to home here
					Activity curActivity = null;

					// Activities are popped from the top until MainTabActivity is on top or the
					// stack is empty; each popped one finishes with RESULT_UNKNOWN, and
					// MainTabActivity itself stays.
					while (ActivityStack.getSingletonInstance().top() != null) {

						curActivity = ActivityStack.getSingletonInstance()
								.top();
						if (curActivity instanceof MainTabActivity) {
							break;
						}
						Logger.d(TAG,
								"---- Activity = "
										+ curActivity.getClass().getName());
						curActivity
								.setResult(IConstants.RESULT_UNKNOWN);
						curActivity.finish();
						ActivityStack.getSingletonInstance().pop(curActivity);
					}
				}

				// Bring the app to the front if it is not in the foreground
				if (!APIAgent.getInstance().isPocAppOnForeground()) {
					Intent launchPOC = new Intent(mContext,
							StartupActivity.class);
					launchPOC.setAction(Intent.ACTION_MAIN);
					launchPOC.addCategory(Intent.CATEGORY_LAUNCHER);
					// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
					// application context rather than from an activity.
					launchPOC.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.getApplicationContext().startActivity(launchPOC);
				}
			}

			if (event.equals("poc.event.ptt_key_up")) {
				GlobalSettingsAgent.getSingletonObject().setBtAccessoryKeyState(
						true);
			}

			// When either condition fails, the event is dropped. With a null permission, the
			// ordered broadcast reaches this package's receivers one at a time in priority order.
			if (DroidApiManager.getInstance().isNetworkUp()
					&& UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN) {
				i.setPackage(mContext.getPackageName());
				mContext.sendOrderedBroadcast(i, null);
			}
		}
	}
}
