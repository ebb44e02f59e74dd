/*
 * Integer ids for contact, group and generic menu options, gathered in one interface so menus and
 * their handlers share the same values.
 */
package com.quanevia.ptt.interfaces;

public interface MenuOptionIds {

	// Contact Menu options
	static final int MENU_OPTION_CALL_CONTACT = 1;
	static final int MENU_OPTION_ALERT_CONTACT = 2;
	static final int MENU_OPTION_DELETE_CONTACT = 3;
	static final int MENU_OPTION_VIEW_CONTACT_DETAILS = 4;
	static final int MENU_OPTION_CREATE_NEW_GROUP = 5;
	static final int MENU_OPTION_ADD_CONTACT = 6;
	static final int MENU_OPTION_SETTINGS = 7;
	static final int MENU_OPTION_HELP = 8;

	// Group Menu options
	static final int MENU_OPTION_CALL_GROUP = 9;
	/**
	 * Group ids jump from 9 to 16, so values 10 to 15 are unused here; a new id must not clash
	 * with any existing value.
	 */
	static final int MENU_OPTION_DELETE_GROUP = 16;
	static final int MENU_OPTION_VIEW_GROUP_DETAILS = 17;
	
	/**
	 * Generic ids not tied to the contact or group menus.
	 */
	static final int MENU_OPTION_CALL = 18;
	static final int MENU_OPTION_DELETE = 19;
	static final int MENU_OPTION_VIEW_DETAILS = 20;
	static final int MENU_OPTION_EDIT_GROUP_DETAILS = 21;
	
	static final int MENU_OPTION_CALL_CELLULAR = 22;

}
