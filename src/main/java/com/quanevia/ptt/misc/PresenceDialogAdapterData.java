/*
 * Immutable row data for a presence choice list: an icon, status text and whether the row is
 * checked, all fixed at construction.
 */
package com.quanevia.ptt.misc;

import android.graphics.drawable.Drawable;

public class PresenceDialogAdapterData {
	
	private Drawable mPresenceIcon = null;
	private String mStatusText = null;
	private boolean mIsChecked = false;
	
	public PresenceDialogAdapterData(Drawable icon, String statusText, boolean isChecked) {
		mPresenceIcon = icon;
		mStatusText = statusText;
		mIsChecked = isChecked;
	}

	public Drawable getPresenceIcon() {
		return mPresenceIcon;
	}

	public String getStatusText() {
		return mStatusText;
	}

	public boolean getIsChecked() {
		return mIsChecked;
	}
	
}
