package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumPrivilegeType;

/**
 * A contact; its tel URI has the form "tel:+<number>".
 */
public interface IPoCContact extends IPoCAddressBookEntry {

	public String getTelUri();

	public void setTelUri(String telUri);

	public String getNANPNumber();

	public void setNANPNumber(String nanpNumber);

	/** Sets what getId() returns. */
	public void setNumber(String number);

	public EnumPresence getPresence();

	public void setPresence(EnumPresence presence);

	public EnumPrivilegeType getMemberPrivilegeType();
}
