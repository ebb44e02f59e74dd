package com.quanevia.ptt.util;

import android.os.CountDownTimer;

import com.fenmezo.platform.DroidApiManager;

/**
 * Use this timer to periodically check if the 3G IP Address is available. If
 * yes, then try bringing up the 3G connection.
 * 
 */
public class MobileDataIpTimer extends CountDownTimer {

	/**
	 * Set the flag before cancel() so a tick already queued when cancel() runs does nothing and
	 * send3GUp is not sent twice.
	 */
	private static String TAG = "com.quanevia.ptt.util.MobileDataIpTimer";

	/**
	 * Local variable to control/set when we have to stop timer
	 */
	private boolean mIsTimerStopped = false;

	public MobileDataIpTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mIsTimerStopped) {
			Logger.d(TAG, "--------- Timer is Stopped --------");
		} else {
			DroidApiManager droidMgr = DroidApiManager.getInstance();
			String ipAddress = droidMgr.getClientIpAddress();
			if (ipAddress == null) {
				Logger.d(TAG,
						"------- IP Address is Null;Let's us Continue Ticking ----------");
			} else {				
				mIsTimerStopped = true;
				cancel();
				Logger.d(TAG, "--------- 3G IP Addresss Found: " + ipAddress
						+ " Call send3GUp()---------");			
				DroidApiManager.getInstance().send3GUp();				
			}
		}
	}

	@Override
	public void onFinish() {
		Logger.d(TAG, "--------- onFinish ---------");
		// If the countdown ran out without an address, send3GUp is still called once. Otherwise it
		// was already sent from onTick, and only the flag is cleared.
		if (!mIsTimerStopped) {
			Logger.d(TAG, "--------- Call send3GUp() ---------");
			DroidApiManager.getInstance().send3GUp();
		} else {
			mIsTimerStopped = false;
		}
	}
}
