package com.quanevia.ptt.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.platform.DroidApiManager;

/**
 * AlertRepeateReceiver must be registered in manifest file
 * 
 *           <receiver android:name="AlertRepeateReceiver" />
 */
public class AlertRepeateReceiver extends BroadcastReceiver {

	private static final String TAG = "AlertRepeateReceiver";

	/**
	 * Static so the count survives between broadcasts, since each broadcast may reach a new
	 * instance. Only a logged-in pass that cancels the alarm resets it to 0.
	 */
	public static int mRepeatCounter = 0;

	private static final int MODE_ONCE = 0;
	private static final int MODE_REPEAT = 1;

	private AlarmManager mAlarmManager = null;

	private PendingIntent mPendingIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			// Acquire a partial wake lock so this receiver can run while the
			// screen is off
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// Each branch below releases this lock itself; any new branch must do the same.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					TAG);

			if (wl != null) {
				wl.acquire();
			}

			int mode = GlobalSettingsAgent.getSingletonObject()
					.getAlertRepeatMode();

			mAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			// cancel() removes only an alarm whose PendingIntent matches this one. The intent and
			// request code 0 must therefore equal those used when the alarm was set.
			mPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					0);

			/*
			 * If the network is up and IP state is in Logged In mode then it
			 * can be repeated otherwise it will be cancelled.
			 */
			if (DroidApiManager.getInstance().isNetworkUp()
					&& UIEventStateMachine
							.getSingletonInstance()
							.getState() == UIEventStateMachine.STATE_LOGGED_IN) {

				/*
				 * Increment the count if the network is up and IP state is in
				 * Logged In mode
				 */
				mRepeatCounter++;

				/*
				 * If either Device is on call or there is an active POC call
				 * then it will not play the tone, only the count is updated.
				 */
				if (!DroidApiManager.getInstance().isDeviceOnCall()
						&& !POCMisc.getInstance().getActiveCall()) {
					/*
					 * If neither the Device is on call nor there is an active
					 * POC call then it will play the tone.
					 */
					DroidApiManager.getInstance().playTone(IConstants.ID_IPA_TONE);
					Logger.d(
							TAG,
							"-------------Tone played >> mRepeatCounter:"
									+ mRepeatCounter + " ------------");
				} else {
					Logger.d(
							TAG,
							"----------OnReceive: tone not played >> mRepeatCounter:"
									+ mRepeatCounter + "----------");
				}
				/*
				 * If mode is MODE_ONCE then it will just play the tone once.
				 * Once measure condition got fulfilled it cancels the alarm
				 * time which is set by AlarmManager using pending Intent.
				 */
				if (mode == MODE_ONCE) {
					mAlarmManager.cancel(mPendingIntent);
					Logger.d(TAG,
							"-------------MODE_ONCE: Cancel repeat alert ------------");
					mRepeatCounter = 0;
					if (wl != null) {
						wl.release();
					}

				} else if (mode == MODE_REPEAT) {

					/*
					 * If mode is MODE_REPEAT then it will play the tone
					 * depending on the alarm time which is set by AlarmManager
					 * using pending Intent. Once the counter reaches the limit
					 * it cancels the alarm time which is set by AlarmManager
					 * using pending Intent
					 */

					if (mRepeatCounter >= 3 * 10 + 1) {
						mAlarmManager.cancel(mPendingIntent);
						Logger.d(
								TAG,
								"-------------MODE_REPEAT: Cancel repeat alert  mRepeatCounter:"
										+ mRepeatCounter + "------------");
						mRepeatCounter = 0;
						if (wl != null) {
							wl.release();
						}
					} else {
						if (wl != null) {
							wl.release();
						}
					}
				} else {
					if (wl != null) {
						wl.release();
					}
				}
			} else {
				/*
				 * If the network is down or Device is in airplane mode then it
				 * will cancel the alarm time which is set by AlarmManager using
				 * pending Intent
				 */
				mAlarmManager.cancel(mPendingIntent);
				if (wl != null) {
					wl.release();
				}
				// The count grows here and is not reset, so a later logged-in run starts from this
				// value.
				mRepeatCounter++;
				Logger.d(
						TAG,
						"-------------Cancel repeat alert: n/w down or Device is in airplane mode or not logged in ;Count :"
								+ mRepeatCounter + "------------");
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}

	}
}
