package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumPrivilegeType;

/**
 * A group; getMembers() holds IPocGroupMember items.
 */
public interface IPocGroup extends IPoCAddressBookEntry {

	public void addMember(IPocGroupMember member);

	public void removeAllMembers();

	public ICollection getMembers();

	/** Sorts the members by name. */
	public void sort();

	public EnumPrivilegeType getPrivilegeType();
}
