/*
 * Counts elapsed call time by reposting one runnable every second on the handler's thread. Each
 * run hands the listener an "mm:ss" string, or "hh:mm:ss" once an hour has passed.
 */
package com.quanevia.ptt.util;

import android.os.Handler;

import java.text.DecimalFormat;

/**
 * POC Call Timer
 * 
 * 
 */

public class POCCallTimer {

	private int mSecondsCounter = 0;
	private int mMinutesCounter = 0;
	private int mHourCounter = 0;

	// Fenmezo Timer related
	private static final int ONE_SECOND = 1000;
	private TimerListener mTimerListener = null;
	private DecimalFormat mDecimalFormat = null;
	private Handler mHandler = null;

	/**
	 * Shows the current count before incrementing, so the first run reports "00:00". From 59:59
	 * the seconds roll into the minutes and the minutes into the hour, so the next run reports
	 * "01:00:00".
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			String newTime;

			if (mHourCounter > 0) {
				newTime = mDecimalFormat.format(mHourCounter) + ":"
						+ mDecimalFormat.format(mMinutesCounter) + ":"
						+ mDecimalFormat.format(mSecondsCounter);
			} else {
				newTime = mDecimalFormat.format(mMinutesCounter) + ":"
						+ mDecimalFormat.format(mSecondsCounter);
			}

			mTimerListener.onScheduledTime(newTime);

			mSecondsCounter++;
			if (mSecondsCounter == 60) {
				mMinutesCounter++;
				mSecondsCounter = 0;
			}
			if (mMinutesCounter == 60) {
				mHourCounter++;
				mMinutesCounter = 0;
			}
			mHandler.postDelayed(mUpdateTimeTask, ONE_SECOND);
		}
	};

	public POCCallTimer() {
		mHandler = new Handler();
		// The pattern pads to at least two digits: 5 formats as "05", 123 as "123".
		mDecimalFormat = new DecimalFormat("#00.###");
		mDecimalFormat.setDecimalSeparatorAlwaysShown(false);
	}

	// Interface for time schedule
	public interface TimerListener {
		void onScheduledTime(String time);
	}

	public void startTimer(TimerListener listener) {
		mTimerListener = listener;
		mSecondsCounter = 0;
		mMinutesCounter = 0;
		mHourCounter = 0;
		// Removing any pending run first keeps a single tick chain when the timer is restarted.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 0);
	}

	/**
	 * The counters have already advanced past the last shown value, so stopping after "00:05" was
	 * reported returns "00:06". All counters are then reset to zero.
	 */
	public String stopTimer() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		String time = "";
		if (mHourCounter > 0) {
			time = mDecimalFormat.format(mHourCounter) + ":"
					+ mDecimalFormat.format(mMinutesCounter) + ":"
					+ mDecimalFormat.format(mSecondsCounter);
		} else {
			time = mDecimalFormat.format(mMinutesCounter) + ":"
					+ mDecimalFormat.format(mSecondsCounter);
		}
		mHourCounter = 0;
		mMinutesCounter = 0;
		mSecondsCounter = 0;
		return time;
	}
}
