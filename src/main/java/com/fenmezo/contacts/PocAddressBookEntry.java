package com.fenmezo.contacts;

import java.io.Serializable;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;

/**
 * What a contact, a group and a group member share: name, type, favourite flag, subscription, and
 * the avatar and colour chosen for it on this phone.
 */
public abstract class PocAddressBookEntry implements IPoCAddressBookEntry, Serializable {

	private static final long serialVersionUID = 1L;

	private String mName;
	private boolean mFavourite = false;
	private EnumEntrySubscription mSubscriptionType = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
	private EnumAddressBookEntryType mType;
	private byte[] mAvatar;
	private EnumColor mColor = EnumColor.ENUM_BLACK;

	protected PocAddressBookEntry(EnumAddressBookEntryType type) {
		mType = type;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}

	@Override
	public boolean isFavourite() {
		return mFavourite;
	}

	@Override
	public void setFavourite(boolean favourite) {
		mFavourite = favourite;
	}

	@Override
	public EnumEntrySubscription getSubscriptionType() {
		return mSubscriptionType;
	}

	/** ENUM_INVALID marks a contact that is not a PoC subscriber. */
	public void setSubscriptionType(EnumEntrySubscription subscriptionType) {
		mSubscriptionType = subscriptionType;
	}

	@Override
	public EnumAddressBookEntryType getType() {
		return mType;
	}

	@Override
	public void setType(EnumAddressBookEntryType type) {
		mType = type;
	}

	@Override
	public byte[] getAvatar() {
		return mAvatar;
	}

	public void setAvatar(byte[] avatar) {
		mAvatar = avatar;
	}

	@Override
	public EnumColor getColor() {
		return mColor;
	}

	public void setColor(EnumColor color) {
		mColor = (color != null) ? color : EnumColor.ENUM_BLACK;
	}
}
