package com.quanevia.ptt.misc;

import android.graphics.drawable.Drawable;

/**
 * Row data for a dialog list. Fields are set only in the constructor and there are no setters, so
 * a row cannot change after creation; any field may be null.
 */
public class DialogAdapterData {

	private String mTitle = null;
	private String mSummary = null;
	private Drawable mImage = null;

	/**
	 * Stores the Contact data to be shown in the list in single instance
	 * 
	 * @param title
	 *            - Contact name
	 * @param summary
	 *            - Contact number
	 * @param img
	 *            - Contact avatar or a default user image null
	 */
	public DialogAdapterData(String title, String summary, Drawable img) {
		this.mTitle = title;
		this.mSummary = summary;
		this.mImage = img;
	}

	/**
	 * Gets the contact name
	 * 
	 * @return contact name
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Gets the contact number
	 * 
	 * @return contact number
	 */
	public String getSummary() {
		return mSummary;
	}

	/**
	 * Gets the contact avatar
	 * 
	 * @return contact avatar or null if contact not have a avatar
	 */
	public Drawable getImage() {
		return mImage;
	}

}
