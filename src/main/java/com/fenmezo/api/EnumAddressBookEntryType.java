package com.fenmezo.api;

/**
 * Kind of an address-book entry, returned by IPoCAddressBookEntry.getType().
 */
public enum EnumAddressBookEntryType {
	ENUM_ADDR_BOOK_CONTACT,
	ENUM_ADDR_BOOK_GROUP,
	ENUM_ADDR_BOOK_GROUP_MEMBER
}
