package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;

/**
 * Common part of a contact, a group and a group member.
 */
public interface IPoCAddressBookEntry {

	/** The number for a contact, the group id for a group. */
	public String getId();

	public String getName();

	public void setName(String name);

	public EnumAddressBookEntryType getType();

	public void setType(EnumAddressBookEntryType type);

	public boolean isFavourite();

	public void setFavourite(boolean favourite);

	public byte[] getAvatar();

	public EnumColor getColor();

	public EnumEntrySubscription getSubscriptionType();
}
