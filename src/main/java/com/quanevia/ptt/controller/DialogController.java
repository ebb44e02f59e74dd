/*
 * Shows short toasts for callers on any thread through a process-wide singleton. The context
 * stored by setContext is read under the same lock it is written with. The toast itself is then
 * posted to a Handler on the main looper.
 */
package com.quanevia.ptt.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quanevia.ptt.util.Logger;

/**
 * Shows toasts for any thread: the toast is posted to the main thread. Nothing is shown until
 * setContext has been called.
 */
public class DialogController {

	private static final String TAG = "com.quanevia.ptt.controller.DialogController";

	private static DialogController mSelf = null;

	/**
	 * Bound to the main looper when the singleton is built, so the posted runnables run on the
	 * main thread whichever thread calls displayToast.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Context mContext = null;

	private DialogController() {
	}

	public static synchronized DialogController getSingletonObject() {
		if (mSelf == null) {
			mSelf = new DialogController();
		}
		return mSelf;
	}

	/**
	 * The context is kept until it is replaced; passing null makes later displayToast calls log
	 * and return.
	 */
	public synchronized void setContext(Context context) {
		mContext = context;
	}

	public void displayToast(final int stringResId) {
		// The context is captured when the call is made, so a later setContext does not change a
		// toast that has already been posted.
		final Context context = getContext();
		if (context == null) {
			Logger.d(TAG, "displayToast(): context is null");
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void displayToast(final String text) {
		final Context context = getContext();
		if (context == null) {
			Logger.d(TAG, "displayToast(): context is null");
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private synchronized Context getContext() {
		return mContext;
	}
}
