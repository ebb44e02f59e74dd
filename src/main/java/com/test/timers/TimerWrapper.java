package com.test.timers;

import com.quanevia.ptt.util.Logger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Timers that call a TimerObserver on their own thread, so the caller needs no Looper. Each
 * startTimer returns a new handle for stopTimer.
 */
public class TimerWrapper {

	private static final String TAG = "com.test.timers.TimerWrapper";

	private static TimerWrapper mSelf = null;

	private final ScheduledExecutorService mExecutor;
	private final HashMap<Integer, ScheduledFuture<?>> mTimers = new HashMap<Integer, ScheduledFuture<?>>();
	private int mLastHandle = 0;

	private TimerWrapper() {
		mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "TimerWrapper");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized TimerWrapper getInstance() {
		if (mSelf == null) {
			mSelf = new TimerWrapper();
		}
		return mSelf;
	}

	/**
	 * Calls the observer every interval seconds, count times, then forgets the timer.
	 *
	 * @return the handle to pass to stopTimer
	 */
	public synchronized int startTimer(int interval, int count, TimerObserver observer) {
		final int handle = ++mLastHandle;
		final TimerObserver timerObserver = observer;
		final int expiries = count;
		Runnable expiry = new Runnable() {
			private int mFired = 0;

			@Override
			public void run() {
				mFired++;
				if (mFired >= expiries) {
					forget(handle);
				}
				try {
					timerObserver.handleTimerExpiryCB();
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			}
		};
		mTimers.put(handle, mExecutor.scheduleAtFixedRate(expiry, interval, interval, TimeUnit.SECONDS));
		Logger.d(TAG, "startTimer(): handle " + handle + " interval " + interval + " count " + count);
		return handle;
	}

	public synchronized void stopTimer(int handle) {
		ScheduledFuture<?> timer = mTimers.remove(handle);
		if (timer != null) {
			timer.cancel(false);
		}
		Logger.d(TAG, "stopTimer(): handle " + handle + " was running " + (timer != null));
	}

	/** Ends a timer after its last expiry. */
	private synchronized void forget(int handle) {
		ScheduledFuture<?> timer = mTimers.remove(handle);
		if (timer != null) {
			timer.cancel(false);
		}
	}
}
