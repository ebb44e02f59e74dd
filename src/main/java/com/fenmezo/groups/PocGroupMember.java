package com.fenmezo.groups;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.contacts.PocContact;

/**
 * A member of a PocGroup: a contact entry of type ENUM_ADDR_BOOK_GROUP_MEMBER. Serializable, because
 * the edit-group screens pass groups as bytes.
 */
public class PocGroupMember extends PocContact implements IPocGroupMember {

	private static final long serialVersionUID = 1L;

	public PocGroupMember() {
		setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
	}

	@Override
	public void setStatus(EnumPresence presence) {
		setPresence(presence);
	}
}
