/*
 * Mutable holder behind INativeContact: the setters store a name, number and avatar bytes, and the
 * getters return them.
 */
package com.quanevia.ptt.misc;

import com.quanevia.ptt.interfaces.INativeContact;

public class NativeContact implements INativeContact {

	private String mContactName = null;
	private String mContactNumber = null;
	private byte[] mAvatarBytes = null;

	/**
	 * A null name is ignored and the previous value is kept, which is null until first set;
	 * setNumber works the same way.
	 */
	public void setName(String name) {
		if (name != null) {
			mContactName = new String(name);
		}
	}
	
	public void setNumber(String number) {
		if (number != null) {
			mContactNumber = new String(number);
		}
	}
	
	/**
	 * Unlike the name and number setters, this stores null and so clears the avatar.
	 */
	public void setAvatar(byte[] bytes) {
		mAvatarBytes = bytes;
	}
	
	@Override
	public String getName() {
		return mContactName;
	}

	@Override
	public byte[] getAvatar() {
		return mAvatarBytes;
	}

	@Override
	public String getNumber() {
		return mContactNumber;
	}

}
