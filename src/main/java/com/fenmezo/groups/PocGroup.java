package com.fenmezo.groups;

import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.util.ListCollection;
import com.quanevia.ptt.util.GenericComparator;

/**
 * A group of the address book. The cache holds only objects of this class. Serializable with its
 * members, because the edit-group screens pass a group as bytes. equals stays the identity of
 * Object: the cache copies members only when the incoming group is not equal to the cached one.
 */
public class PocGroup implements IPocGroup, Serializable {

	private static final long serialVersionUID = 1L;

	private String mGroupId;
	private String mName;
	private boolean mFavourite = false;
	private EnumEntrySubscription mSubscriptionType = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
	private EnumAddressBookEntryType mType = EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP;
	private EnumPrivilegeType mPrivilegeType = EnumPrivilegeType.ENUM_PRIVILEGE_NORMAL;
	private byte[] mAvatar;
	private EnumColor mColor = EnumColor.ENUM_BLACK;
	private final Vector mMembers = new Vector();

	@Override
	public String getId() {
		return mGroupId;
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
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
	public EnumPrivilegeType getPrivilegeType() {
		return mPrivilegeType;
	}

	public void setPrivilegeType(EnumPrivilegeType privilegeType) {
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

	@Override
	public void addMember(IPocGroupMember member) {
		mMembers.add(member);
	}

	@Override
	public void removeAllMembers() {
		mMembers.clear();
	}

	/** A live view of the members. */
	@Override
	public ICollection getMembers() {
		return new ListCollection(mMembers);
	}

	/** Sorts the members by name, in the address-book order the cache uses. */
	@Override
	public void sort() {
		Collections.sort(mMembers, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
	}
}
