package com.quanevia.ptt.util;

import android.app.Activity;

import com.quanevia.ptt.MainTabActivity;

import java.util.Vector;

/**
 * Activity Stack . This class will have a list of the PTT
 * activities in the order they were pushed
 * 
 */
public class ActivityStack {

	private static final String TAG = "com.quanevia.ptt.util.ActivityStack";

	/**
	 * Created lazily inside the synchronized getter, so only one instance is ever built.
	 */
	private static ActivityStack mSelf = null;

	// vector of Activity
	private Vector mStack = null;

	/*
	 * Private Constructor of Activity Stack
	 */
	private ActivityStack() {
		mStack = new Vector();
	}
	
	/**
	 * Returns the class instance
	 * @return      Singleton object
	 */
	public static synchronized ActivityStack getSingletonInstance() {
		if (mSelf == null) {
			mSelf = new ActivityStack();
		}

		return mSelf;
	}

	/**
	 * Adds an Activity to the stack
	 * @param	activity
	 *  		Activity object       
	 */
	public void push(Activity activity) {
		Logger.d(TAG,
			"----------Pushed Activity -----"+ activity.getComponentName().getClassName() +"--- Activity hashCode----" + activity.hashCode());
		if (activity != null) {
			mStack.add(activity);
		}
	}

	/**
	 * Removes the given Activity from the stack; the last remaining
	 * MainTabActivity is kept
	 * @param	activity
	 *  		Activity object       
	 */
	public void pop(Activity activity) {
		try{
			Logger.d(TAG,
					"----------POP Activity Size Before POP-----"+ mStack.size() +"--- Activity hashCode----" + activity.hashCode());		
			int size = mStack.size();
			// When there is more than one entry, any activity is removed. When only one is left,
			// it is removed unless it is a MainTabActivity, so the last main tab stays. Removing
			// an activity that is not in the stack changes nothing.
			if (size > 1) {
				mStack.remove(activity);
			}else if (size == 1 && !(activity instanceof MainTabActivity)){
				mStack.remove(activity);
			}
			Logger.d(TAG,
				"----------POP Activity Size After POP -----"+ mStack.size());
			// IPA notifications are refreshed only while at least one activity remains.
			if(mStack.size() >0) {
				PoCAlertQueue.getSingletonObject().refreshIpaNotification();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Returns the top element in the Activity stack 
	 * i.e. the last Pushed activity
	 */
	public Activity top() {
		int size = mStack.size();
		// Returns the most recently pushed activity, or null when the stack is empty.
		if (size > 0)
			return (Activity) mStack.get(size - 1);
		else
			return null;
	}

	
	/**
	 * Returns the Activity Stack Size
	 */
	public int size() {
		return mStack.size();
	}

	
	/**
	 * Clear the Activity stack
	 */
	public void clear() {
		mStack.clear();
	}
}
