package com.quanevia.ptt.util;

import com.fenmezo.api.EnumColor;

/**
 * Holds the avatar and colour picked on a create/edit screen until UIController stores them with
 * the entry once the add/update succeeds.
 */
public class ImageColorCacheHelper {

	private static ImageColorCacheHelper sInstance = null;

	private byte[] mAvatar = null;
	private EnumColor mColor = null;

	private ImageColorCacheHelper() {
	}

	public static synchronized ImageColorCacheHelper getSingletonObject() {
		if (sInstance == null) {
			sInstance = new ImageColorCacheHelper();
		}
		return sInstance;
	}

	public synchronized void setAvatar(byte[] avatar) {
		mAvatar = avatar;
	}

	public synchronized byte[] getAvatar() {
		return mAvatar;
	}

	public synchronized void setColor(EnumColor color) {
		mColor = color;
	}

	public synchronized EnumColor getColor() {
		return mColor;
	}
}
