package com.fenmezo.cde;

import java.util.Vector;
import java.util.concurrent.Callable;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.cache.CacheManager;
import com.quanevia.ptt.controller.UIController;

/**
 * Shared by the engine-layer tests (not a test itself): stores a contact the way the
 * create-contact screen does, for the tests whose job needs one in the address book.
 */
public final class StoredContacts {

	private StoredContacts() {
	}

	/** Adds the contact through UIController; returns the cached contact, or null after EngineSession.WAIT_MS. */
	public static IPoCContact add(String name, String number) throws Exception {
		IContactsManager contacts = (IContactsManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
		IPoCContact contact = contacts.getNewPocContactInstance();
		contact.setName(name);
		contact.setNumber(number);
		contact.setFavourite(false);
		Vector list = new Vector();
		list.add(contact);
		UIController.getSingletonObject().addContacts(list);
		final String telUri = "tel:" + number;
		EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The engine's presence update follows the add: wait for it too, so it can't
				// refresh a screen in the middle of a test.
				IPoCContact cached = CacheManager.getSingletonInstance().getContact(telUri);
				return cached != null && cached.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE;
			}
		});
		return CacheManager.getSingletonInstance().getContact(telUri);
	}
}
