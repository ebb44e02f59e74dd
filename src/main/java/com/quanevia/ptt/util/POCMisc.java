/*
 * Holds process-wide call state in one lazily created instance. This covers whether a PoC or GSM
 * call is active, plus tone, sync, hard-key, Wi-Fi, PW and floor status flags. Callers set a flag
 * when an event happens and read it elsewhere. Several getters and setters also log the value.
 */
package com.quanevia.ptt.util;

import com.fenmezo.api.EnumFloorStatus;

/**
 * For Miscellaneous options
 * 
 * 
 */
public class POCMisc {

	private static final String TAG = "com.quanevia.ptt.util.POCMisc";

	private static POCMisc mPocMisc = null;
	private boolean isPOCCallActive;
	private boolean isGSMCallActive;
	/**
	 * Starts true, as does mIsPWReq, so before any setter runs the tone counts as played and the
	 * PW state as required.
	 */
	private boolean isTonePlayed = true;
	private boolean mIsCallStatusObserverRqrd = false;
	/**
	 * Public, so it can be read or written directly as well as through setSyncStatus and
	 * getSyncStatus.
	 */
	public boolean isSyncSuccess = false;
	private boolean mIsPWReq = true;

	/**
	 * Until setFloorStatus is called, getFloorStatus reports the floor as taken.
	 */
	private EnumFloorStatus mGlobalFloorStatus = EnumFloorStatus.ENUM_FLOOR_TAKEN;

	/**
	 * This variable used to identify whether ptt call is from HARD KEY PRESS or
	 * not!
	 */
	private boolean mIsPTTHardKeyPress;

	/**
	 * Is data connection is through Wifi or 3G
	 */
	private boolean isWifiIp = false;

	/**
	 * Is GSM Call End Now
	 */
	public static boolean isGSMCallEndedNow = false;

	private POCMisc() {
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized POCMisc getInstance() {
		if (mPocMisc == null) {
			if (mPocMisc == null) {
				mPocMisc = new POCMisc();
			}
		}
		return mPocMisc;
	}

	// Poc Call Acitve or not
	public void setActiveCall(boolean isCallActive) {
		isPOCCallActive = isCallActive;
		Logger.d(TAG, "-------- setActiveCall ------" + isCallActive);
	}

	public boolean getActiveCall() {
		Logger.d(TAG, "-------- getActiveCall ------" + isPOCCallActive);
		return isPOCCallActive;
	}

	public boolean isTonePlayed() {
		return isTonePlayed;
	}

	public void setTonePlayed(boolean isTonePlayed) {
		this.isTonePlayed = isTonePlayed;
	}

	public boolean isDeviceOnGSMCall() {
		return isGSMCallActive;
	}

	/**
	 * Only records the GSM flag and leaves isPOCCallActive unchanged, so both can be true at once.
	 */
	public void setGSMCallOn(boolean isCallActive) {
		isGSMCallActive = isCallActive;
	}

	public void setSyncStatus(boolean isSyncSuccess) {
		this.isSyncSuccess = isSyncSuccess;
	}

	public boolean getSyncStatus() {
		return isSyncSuccess;
	}

	/**
	 * @return the mIsPTTHardKeyPress
	 */
	public boolean isPTTHardKeyPress() {
		return mIsPTTHardKeyPress;
	}

	/**
	 * @param isPTTKeyPress
	 *            the mIsPTTHardKeyPress to set
	 */
	public void setPTTHardKeyPress(boolean isPTTKeyPress) {
		this.mIsPTTHardKeyPress = isPTTKeyPress;
	}

	public boolean isCallStatusObserverRqrd() {
		Logger.d(TAG, "-------- isCallStatusObserverRqrd ------"
				+ mIsCallStatusObserverRqrd);
		return mIsCallStatusObserverRqrd;
	}

	public void setCallStatusObserverRqrd(boolean value) {
		mIsCallStatusObserverRqrd = value;
	}

	public void setWifiIP(boolean isWifiIp) {
		this.isWifiIp = isWifiIp;
	}

	public boolean getIsWifiIp() {
		return isWifiIp;
	}

	public void setPwState(boolean state) {
		mIsPWReq = state;
	}

	public boolean getPwState() {
		Logger.d(TAG, "-------- mIsPWReq ------" + mIsPWReq);
		return mIsPWReq;
	}

	public void setFloorStatus(EnumFloorStatus status) {
		Logger.d(TAG, "-------- setFloorStatus ------" + status);
		mGlobalFloorStatus = status;
	}

	public EnumFloorStatus getFloorStatus() {
		Logger.d(TAG, "-------- getFloorStatus ------" + mGlobalFloorStatus);
		return mGlobalFloorStatus;
	}

}
