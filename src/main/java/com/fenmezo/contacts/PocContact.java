package com.fenmezo.contacts;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.interfaces.IPoCContact;

/**
 * A contact of the address book. The cache holds only objects of this class. The tel URI has the
 * engine's form "tel:+<number>", which is also the key of presence updates.
 */
public class PocContact extends PocAddressBookEntry implements IPoCContact {

	private static final long serialVersionUID = 1L;

	private String mNumber;
	private String mTelUri;
	private String mNANPNumber;
	private EnumPresence mPresence = EnumPresence.ENUM_PRESENCE_OFFLINE;
	private EnumPrivilegeType mPrivilegeType = EnumPrivilegeType.ENUM_PRIVILEGE_NORMAL;

	public PocContact() {
		super(EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
	}

	@Override
	public String getId() {
		return mNumber;
	}

	@Override
	public void setNumber(String number) {
		mNumber = number;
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
	public void setPresence(EnumPresence presence) {
		mPresence = presence;
	}

	@Override
	public EnumPrivilegeType getMemberPrivilegeType() {
		return mPrivilegeType;
	}

	public void setMemberPrivilegeType(EnumPrivilegeType privilegeType) {
		mPrivilegeType = privilegeType;
	}
}
