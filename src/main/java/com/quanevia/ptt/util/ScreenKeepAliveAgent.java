package com.quanevia.ptt.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

/**
 * This class provides methods to lock and unlock the CPU wake lock
 * 
 */
public class ScreenKeepAliveAgent {

	private static PowerManager.WakeLock mScreenLock = null;
	private static PowerManager.WakeLock mWakeLock = null;
	private static PowerManager.WakeLock mPartialWakeLock = null;

	private static WifiManager.WifiLock wifiLock;

	private static String TAG = "com.quanevia.ptt.util.ScreenKeepAliveAgent";

	/**
	 * To grab the partial wake lock
	 * 
	 * @param cxt
	 */
	public synchronized static void grabScreenLocks(Context cxt) {
		try {
			PowerManager pm = (PowerManager) cxt
					.getSystemService(Context.POWER_SERVICE);

			// Created and acquired only once. Further calls while the reference is set do nothing,
			// so a single release frees it.
			if (mPartialWakeLock == null) {
				mPartialWakeLock = pm.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE, TAG);
				// To control CPU lock use "release()"
				mPartialWakeLock.acquire();
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	/**
	 * Releasing the partial wake lock
	 * 
	 * @param cxt
	 */
	public synchronized static void releaseScreenLocks(Context cxt) {
		try {
			// The reference is cleared only if the lock was still held. Otherwise the old object
			// stays, and grabScreenLocks will not create a new one.
			if (mPartialWakeLock != null) {
				// To control CPU lock
				if (mPartialWakeLock.isHeld()) {
					mPartialWakeLock.release();
					mPartialWakeLock = null;
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

}
