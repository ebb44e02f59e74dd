package com.fenmezo.api.interfaces;

import java.util.Vector;

import com.fenmezo.api.EnumErrorType;

/**
 * Contacts of the subscriber's address book. Requests return at once; the engine's answer comes
 * back through the engine observer.
 */
public interface IContactsManager {

	/** Reads the engine's contacts into the cache and returns the cached collection. */
	public ICollection getStoredContacts();

	public EnumErrorType addContacts(Vector contacts);

	public EnumErrorType deleteContacts(Vector contacts);

	public EnumErrorType updateContactInfo(String newName, String oldTelUri);

	public IPoCContact getNewPocContactInstance();

	public boolean isFavorite(String telUri);
}
