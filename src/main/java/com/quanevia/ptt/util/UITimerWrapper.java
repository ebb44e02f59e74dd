/*
 * One-shot delayed callback to a TimerListener, kept as a singleton. startTimer turns a server
 * interval in seconds into a shorter delay in milliseconds, and both start methods post
 * ID_START_LOC_TIMER to mPostHandler, whose handleMessage lazily creates mHandler and posts
 * mUpdateTimeTask after mUserData. The task passes the full interval to the listener and does not
 * reschedule; stopTimer and each start cancel both pending stages first.
 */
package com.quanevia.ptt.util;

import android.os.Handler;
import android.os.Message;

public class UITimerWrapper {


	private static UITimerWrapper mSelf = null;
	private final static int ID_START_LOC_TIMER = 1;
	private static final String TAG = "com.quanevia.ptt.util.UITimerWrapper";

	private UITimerWrapper() {

	}

	public synchronized static UITimerWrapper getSingletonObject() {
		if (mSelf == null) {
			mSelf = new UITimerWrapper();
		}
		return mSelf;
	}

	public void startTimer(TimerListener pObj, long pTimeInSecsFromServer) {
		if (mPostHandler != null) {
			mPostHandler.removeMessages(ID_START_LOC_TIMER);
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		// Below 20 seconds it only cancels; the previous listener and delay stay stored but
		// nothing is scheduled.
		if (pTimeInSecsFromServer < 20) { // If the time is less than 20 seconds,
			// we will not schedule any timer services
			Logger.d(TAG, "--------- Didn't started timer as interval was below 0-- :- "+pTimeInSecsFromServer);
			return;
		}
		mTimerListener = pObj;
		mTimeInMilliSecsFromServer = pTimeInSecsFromServer * 1000;
		// The delay fires ahead of the full interval: 300 s gives 300000 − 120000 = 180000 ms, 120
		// s gives 120000 − 80000 = 40000 ms, and 30 s gives 30000 − 10000 = 20000 ms. At exactly
		// 180 the first branch wins.
		if (pTimeInSecsFromServer >= 180) { 
			mUserData = (pTimeInSecsFromServer * 1000) - (120 * 1000);
		}
		else if(pTimeInSecsFromServer >= 90 && pTimeInSecsFromServer <=180){
			mUserData = (pTimeInSecsFromServer * 1000) - (2 * pTimeInSecsFromServer / 3 * 1000);		
		}
		else if(pTimeInSecsFromServer >= 20 && pTimeInSecsFromServer <=89){
			mUserData = (pTimeInSecsFromServer * 1000) - (1 * pTimeInSecsFromServer / 3 * 1000);		
		}
		Logger.d(TAG, "--------- mUserData :- "+mUserData+" --mTimeInMilliSecsFromServer-- "+mTimeInMilliSecsFromServer);
		
		if (mPostHandler != null) {
			final boolean value = mPostHandler.sendEmptyMessage(ID_START_LOC_TIMER);
			Logger.d(TAG, "--------- About to start timer-- :- "+value);
		}
		
	}

	public void reStartTimer(long pTimeInSecsFromServer) {		
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		// The argument is used as the delay in milliseconds as given, with the listener and full
		// interval kept.
		mUserData = pTimeInSecsFromServer;
		if (mPostHandler != null) {
			mPostHandler.removeMessages(ID_START_LOC_TIMER);
			mPostHandler.sendEmptyMessage(ID_START_LOC_TIMER);
		}		
	}
	public void stopTimer() {
		mTimerListener = null;
		if (mPostHandler != null) {
			mPostHandler.removeMessages(ID_START_LOC_TIMER);
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		Logger.d(TAG, "--------- exiting stop timerr-- :- ");
	}

	private Handler mHandler = null;
	private TimerListener mTimerListener = null;
	private long mUserData = 0;
	private long mTimeInMilliSecsFromServer = 0;
	public interface TimerListener {
		public void onScheduledTime(long pUserData);
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			if (mTimerListener != null) {
				mTimerListener.onScheduledTime(mTimeInMilliSecsFromServer);
			}
		}
	};

	/**
	 * Built with the no-argument constructor when the singleton is created, so it binds to that
	 * thread's Looper.
	 */
	private Handler mPostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_START_LOC_TIMER:
				if (mHandler == null) {
					mHandler = new Handler();
				}
				if (mHandler != null) {
					mHandler.postDelayed(mUpdateTimeTask, mUserData);
				}
				break;

			default:
				break;
			}
		}
	};
}
