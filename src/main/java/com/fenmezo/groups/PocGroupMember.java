package com.fenmezo.groups;

import java.io.Serializable;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.interfaces.IPocGroupMember;

/**
 * A member of a PocGroup. Serializable, because the edit-group screens pass groups as bytes.
 */
public class PocGroupMember implements IPocGroupMember, Serializable {

	private static final long serialVersionUID = 1L;

	private String mNumber;
	private String mName;
	private String mTelUri;
	private String mNANPNumber;
	private EnumPresence mPresence = EnumPresence.ENUM_PRESENCE_OFFLINE;
	private boolean mFavourite = false;
	private EnumEntrySubscription mSubscriptionType = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
	private EnumAddressBookEntryType mType = EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER;
	private EnumPrivilegeType mPrivilegeType = EnumPrivilegeType.ENUM_PRIVILEGE_NORMAL;
	private byte[] mAvatar;
	private EnumColor mColor = EnumColor.ENUM_BLACK;

	@Override
	public String getId() {
		return mNumber;
	}

	@Override
	public void setNumber(String number) {
		mNumber = number;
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
	public String getTelUri() {
		return mTelUri;
	}

	@Override
	public void setTelUri(String telUri) {
		mTelUri = telUri;
	}

	@Override
	public String getNANPNumber() {
		return mNANPNumber;
	}

	@Override
	public void setNANPNumber(String nanpNumber) {
		mNANPNumber = nanpNumber;
	}

	@Override
	public EnumPresence getPresence() {
		return mPresence;
	}

	@Override
	public void setStatus(EnumPresence presence) {
		mPresence = presence;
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
	public EnumPrivilegeType getMemberPrivilegeType() {
		return mPrivilegeType;
	}

	public void setMemberPrivilegeType(EnumPrivilegeType privilegeType) {
		mPrivilegeType = privilegeType;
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
