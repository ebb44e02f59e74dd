/*
 * Adds a member's own tel URI, display number, presence and privilege to the common entry fields;
 * presence is written through setStatus and read through getPresence.
 */
package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumPrivilegeType;

/**
 * A member of a group.
 */
public interface IPocGroupMember extends IPoCAddressBookEntry {

	public String getTelUri();

	public void setTelUri(String telUri);

	public String getNANPNumber();

	public void setNANPNumber(String nanpNumber);

	/** Sets what getId() returns. */
	public void setNumber(String number);

	public EnumPresence getPresence();

	public void setStatus(EnumPresence presence);

	public EnumPrivilegeType getMemberPrivilegeType();
}
