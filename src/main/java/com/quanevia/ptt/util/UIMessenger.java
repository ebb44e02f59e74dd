package com.quanevia.ptt.util;

import com.quanevia.ptt.interfaces.ISearchListSelectionListener;

/**
 * UIMessenger holds the currently registered search list selection listener
 * so that it can be looked up from anywhere in the UI.
 */
public class UIMessenger {

	/**
	 * Holds a single listener; registering a new one replaces the previous one.
	 */
	private static ISearchListSelectionListener mSearchListListener;
	static {
		mSearchListListener = null;
	}

	private UIMessenger() {

	}

	/**
	 * Registers for the current Search List
	 * 
	 * @param listListener
	 *            Search List Listener
	 */
	public static synchronized void registerSearchListener(
			ISearchListSelectionListener listListener) {
		mSearchListListener = listListener;
	}

	/**
	 * Unregisters from the current search list
	 */
	public static synchronized void unregisterCurrentSearchListener() {
		mSearchListListener = null;
	}

	/**
	 * Returns the reference of the current list object
	 * 
	 * @return ISearchListSelectionListener listener object
	 */
	public static synchronized ISearchListSelectionListener getReferenceOfSearchListSelectionListener() {
		// Returns null when nothing is registered or after unregisterCurrentSearchListener.
		return mSearchListListener;
	}

}
