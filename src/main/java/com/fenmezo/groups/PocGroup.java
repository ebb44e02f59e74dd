package com.fenmezo.groups;

import java.util.Collections;
import java.util.Vector;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.contacts.PocAddressBookEntry;
import com.fenmezo.util.ListCollection;
import com.quanevia.ptt.util.GenericComparator;

/**
 * A group of the address book. The cache holds only objects of this class. Serializable with its
 * members, because the edit-group screens pass a group as bytes. equals stays the identity of
 * Object: the cache copies members only when the incoming group is not equal to the cached one.
 */
public class PocGroup extends PocAddressBookEntry implements IPocGroup {

	private static final long serialVersionUID = 1L;

	private String mGroupId;
	private EnumPrivilegeType mPrivilegeType = EnumPrivilegeType.ENUM_PRIVILEGE_NORMAL;
	private final Vector mMembers = new Vector();

	public PocGroup() {
		super(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
	}

	@Override
	public String getId() {
		return mGroupId;
	}

	public void setGroupId(String groupId) {
		mGroupId = groupId;
	}

	@Override
	public EnumPrivilegeType getPrivilegeType() {
		return mPrivilegeType;
	}

	public void setPrivilegeType(EnumPrivilegeType privilegeType) {
		mPrivilegeType = privilegeType;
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
