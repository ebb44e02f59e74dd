package com.quanevia.ptt.pttkeyhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.CallActivity;
import com.quanevia.ptt.MainTabActivity;
import com.quanevia.ptt.StartupActivity;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

/**
 * This class will handle the PTT events.
 */
public final class PTTKeyAppEventHandler {

	private final String TAG = "com.quanevia.ptt.pttkeyhandler.PTTKeyAppEventHandler";

	/**
	 * Created lazily without synchronization, so this assumes all calls come from one thread.
	 */
	private static PTTKeyAppEventHandler selfInst = null;

	private PTTKeyAppEventHandler() {
	}

	public static PTTKeyAppEventHandler getSingletonObj() {
		if (selfInst == null) {
			selfInst = new PTTKeyAppEventHandler();
		}

		return selfInst;
	}

	/**
	 * Launches the app to restore its state.
	 * 
	 * @param aContext
	 *            -Application Context
	 */
	public void knHandlePTTKeyEvent(Context aContext) {
		Logger.d(TAG,
				"----------------------------Start of knHandlePTTKeyEvent() , restore the app state-------");
		// With the launcher action and category, RESET_TASK_IF_NEEDED brings an existing task
		// forward as a launcher tap would. NEW_TASK is required because the application context is
		// not an activity.
		Intent launchApp = new Intent(aContext, StartupActivity.class);
		launchApp.setAction(Intent.ACTION_MAIN);
		launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
		launchApp
				.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
		aContext.getApplicationContext().startActivity(launchApp);

	}

	/**
	 * Starts a private or group call for the selected speed dial entry.
	 * 
	 * @param aContext
	 *            -Application Context
	 * @param id
	 *            -Id of Speed Dial selected
	 * @param speedDialType
	 *            -Type of Speed Dial Selected
	 */
	public void knHandleSpeedDialKeyEvent(Context aContext, String id,
			String speedDialType) {
		// Every early return below leaves the activity stack untouched. Activities are finished
		// only after all checks pass.
		try {
			Logger.d(TAG, "-------- knHandleSpeedDialKeyEvent -------");
			if (!PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
				return;
			}

			/*
			 * Do not make call if device is on call.
			 */
			if (DroidApiManager.getInstance().isDeviceOnCall()) {
				return;
			}
			/*
			 * Do not make call if there is an active POC call.
			 */
			if (POCMisc.getInstance().getActiveCall()) {
				return;
			}
			/*
			 * If the client is in non ui mode then no call can be made.
			 */
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				return;
			}

			/*
			 * If POC app is on foreground then do not make call
			 */
			if (DroidApiManager.getInstance().isPocAppOnForeground()) {
				return;
			}
			/*
			 * If POC Syncing is in process then do not make any call.
			 */
			if (POCMisc.getInstance().getSyncStatus()) {
				return;
			}
			/*
			 * No call can be made in UI state 5.
			 */
			if (UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS) {
				return;
			}
			/*
			 * If the client IP state is not in Logged In mode then no call can
			 * be made.
			 */
			if (UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_LOGGED_IN) {
				return;
			}

			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_CACHE_INTERFACE);

			// This check runs before the stack is unwound, so an empty id or type closes no
			// screens.
			if ((id == null) || (id.equals("")) || (speedDialType == null)
					|| (speedDialType.equals(""))) {
				return;
			}
			/*
			 * This loop is to go back the Main Tab Activity.
			 */
			while (ActivityStack.getSingletonInstance().top() != null) {
				Activity topActivity = ActivityStack.getSingletonInstance()
						.top();

				if (topActivity instanceof MainTabActivity) {
					break;
				} else if (topActivity instanceof CallActivity) {

					// Both branches finish the call screen the same way. The flag only decides
					// whether the speed-dial broadcast marker is set first.
					if (GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED) {
						Logger.d(TAG, "---- Activity = "
								+ topActivity.getClass().getName());
						Logger.d(TAG,
								"GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED is true !!! ");
						GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST = true;
						topActivity.setResult(IConstants.RESULT_UNKNOWN);
						topActivity.finish();
						ActivityStack.getSingletonInstance().pop(topActivity);
					}else{
						Logger.d(TAG, "---- Activity = "
								+ topActivity.getClass().getName());
						topActivity.setResult(IConstants.RESULT_UNKNOWN);
						topActivity.finish();
						ActivityStack.getSingletonInstance().pop(topActivity);
					}
				}

				else {
					Logger.d(TAG, "---- Activity = "
							+ topActivity.getClass().getName());
					topActivity.setResult(IConstants.RESULT_UNKNOWN);
					topActivity.finish();
					ActivityStack.getSingletonInstance().pop(topActivity);
				}
			}

			// A type other than "contact" or "group" places no call. So does an id that is not in
			// the cache, though the screens above main have already been closed.
			if (speedDialType.equals("contact")) {
				IPoCContact aContact = cacheManager.getContact(id);

				if (aContact != null) {
					String contactname = aContact.getName();

					ActivityLauncher.launchActivityForPrivateCall(
							aContext,
							id,
							contactname,
							IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				}
			}

			else if (speedDialType.equals("group")) {
				IPocGroup aGroup = cacheManager.getGroup(id);

				if (aGroup != null) {
					String grpName = aGroup.getName();

					ActivityLauncher.launchActivityForPreArrangedGroupCall(
							aContext,
							id,
							grpName,
							IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				}
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed, so the key press simply does nothing.
			Logger.e(
					TAG,
					"Exception during knHandleSpeedDialKeyEventShortPress onReceive");
		}
	}
}
