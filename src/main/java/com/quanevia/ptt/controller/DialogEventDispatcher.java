package com.quanevia.ptt.controller;

import android.os.Handler;
import android.os.Looper;

import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.Logger;

/**
 * Remembers the one dialog in progress (its watcher and id) so that it can be cancelled from any
 * thread. The watcher is told on the main thread.
 */
public class DialogEventDispatcher {

	private static final String TAG = "com.quanevia.ptt.controller.DialogEventDispatcher";

	private static DialogEventDispatcher mSelf = null;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private IDialogWatcher mWatcher = null;
	private int mDialogId = -1;

	private DialogEventDispatcher() {
	}

	public static synchronized DialogEventDispatcher getSingletonObject() {
		if (mSelf == null) {
			mSelf = new DialogEventDispatcher();
		}
		return mSelf;
	}

	/** Makes watcher's dialogId the current dialog, replacing the previous one. */
	public synchronized void dispatchToMe(IDialogWatcher watcher, int dialogId) {
		mWatcher = watcher;
		mDialogId = dialogId;
	}

	/** Tells the current dialog's watcher it is cancelled and forgets it; nothing if none. */
	public void cancelCurrentDlg() {
		final IDialogWatcher watcher;
		final int dialogId;
		synchronized (this) {
			watcher = mWatcher;
			dialogId = mDialogId;
			mWatcher = null;
			mDialogId = -1;
		}
		if (watcher == null) {
			return;
		}
		Logger.d(TAG, "cancelCurrentDlg(): " + dialogId);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			watcher.dialogCancelled(dialogId);
		} else {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					watcher.dialogCancelled(dialogId);
				}
			});
		}
	}
}
