/*
 * Bridges the app's contact model and the engine's contact API, translating engine contact records
 * into PocContact objects and engine error codes into EnumErrorType. getStoredContacts pulls the
 * engine's list, marks favourites from FavoritesManager and replaces the contacts cache; the add,
 * delete and rename calls validate locally, send one engine request each and report whether the
 * engine accepted it. The instance holds no state of its own: shared state lives in CacheManager
 * and the engine, and avatars and colours come from ImageColorDBHelper.
 */
package com.fenmezo.contacts;

import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.CdeLifecycleManager;
import com.fenmezo.favorites.FavoritesManager;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_ContactInfo;
import com.kn.jni.KN_ERROR;
import com.kn.jni.KN_FAVORITE_TYPE;
import com.kn.jni.KN_PRESENCE_STATUS;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.kn.jni.SWIGTYPE_p__KN_ERROR;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.util.GenericComparator;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MDNUtil;

/**
 * Contacts through the engine. A request is checked, sent and answered at once with its
 * EnumErrorType; the engine's answer comes later through CdeLifecycleManager's callbacks to
 * UIController, which holds the request and updates the cache.
 */
public class ContactsManager implements IContactsManager {

	private static final String TAG = "com.fenmezo.contacts.ContactsManager";

	private static ContactsManager sSelf = null;

	private ContactsManager() {
	}

	public static synchronized ContactsManager getSingletonObject() {
		if (sSelf == null) {
			sSelf = new ContactsManager();
		}
		return sSelf;
	}

	/**
	 * Reads the engine's contacts (with presence, subscription and favourite flag), sorted by
	 * name, into the cache and returns the cached collection.
	 */
	@Override
	public synchronized ICollection getStoredContacts() {
		// Synchronized, so two refreshes through this method never interleave their cache writes.
		ICacheManager cacheMgr = CacheManager.getSingletonInstance();
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			KN_ContactInfo[] list = CdeApi.KN_GetContactList(error);
			if (CdeApi.get_enum_KN_ERROR(error) == KN_ERROR.KN_SUCCESS.swigValue() && list != null) {
				// Fetched once per refresh; a null set leaves every contact unmarked.
				HashSet favourites = FavoritesManager.getFavouriteIds(KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_CONTACT);
				Vector contacts = new Vector();
				for (int i = 0; i < list.length; i++) {
					PocContact contact = toPocContact(list[i]);
					// Favourite membership is tested by the contact's full tel URI.
					contact.setFavourite(favourites != null && favourites.contains(contact.getTelUri()));
					contacts.add(contact);
				}
				// refreshCache keeps the order it is given.
				Collections.sort(contacts, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
				cacheMgr.refreshCache(contacts, ICacheManager.CACHE_FOR_CONTACTS);
			} else {
				Logger.d(TAG, "KN_GetContactList: " + CdeApi.get_enum_KN_ERROR(error));
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);
	}

	/**
	 * Completes each contact (engine tel URI, type, subscription) and sends them as one request;
	 * the UI puts these same objects into the cache when the engine confirms.
	 */
	@Override
	public EnumErrorType addContacts(Vector contacts) {
		// An empty vector is refused like a null one, before any engine call.
		if (contacts == null || contacts.size() == 0) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		try {
			CdeLifecycleManager engine = CdeLifecycleManager.getSingletonObject();
			ICacheManager cacheMgr = CacheManager.getSingletonInstance();
			EnumEntrySubscription selfSubscription = engine.getSelfSubscription();

			// New contacts take the subscriber's own subscription, so they count against its limit.
			int[] maxContacts = engine.getMaxContactsCount();
			// Index 0 is the public limit and index 1 the corporate one; a null array skips the
			// limit check. Example: limits {100, 50}, a public-corporate subscriber with 140 used
			// adding 12 gets 152 > 150 and is refused.
			if (maxContacts != null) {
				int limit;
				if (selfSubscription == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
					limit = maxContacts[1];
				} else if (selfSubscription == EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION) {
					limit = maxContacts[0] + maxContacts[1];
				} else {
					limit = maxContacts[0];
				}
				if (cacheMgr.getUsedNumberOfContacts(selfSubscription) + contacts.size() > limit) {
					return EnumErrorType.ENUM_MAX_CONTACT_LIMIT_REACHED;
				}
			}

			int count = contacts.size();
			String[] uris = new String[count];
			String[] names = new String[count];
			HashSet batch = new HashSet();
			// The whole batch is validated before anything is sent, so one bad entry rejects all
			// of them with no engine request made.
			for (int i = 0; i < count; i++) {
				IPoCContact contact = (IPoCContact) contacts.elementAt(i);
				String number = contact.getId();
				if (number == null || number.length() == 0) {
					return EnumErrorType.ENUM_INVALID_NUMBER_SIZE;
				}
				// A contact needs a name (as for a rename).
				if (contact.getName() == null || contact.getName().trim().length() == 0) {
					return EnumErrorType.ENUM_FAILURE;
				}
				// Duplicates are detected on this engine-formatted URI, not on the raw number the
				// caller typed.
				String telUri = engine.getFormattedPhoneNumber(number);
				// Rejects a URI already cached and, through batch.add returning false, two entries
				// in the same batch that format to the same URI.
				if (cacheMgr.getContact(telUri) != null || !batch.add(telUri)) {
					return EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS;
				}
				uris[i] = telUri;
				names[i] = (contact.getName() != null) ? contact.getName() : "";
			}

			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_AddContacts(uris, names, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_AddContacts: " + errorCode);
			// On a refusal the caller's contact objects are left untouched.
			if (errorCode != KN_ERROR.KN_SUCCESS.swigValue()) {
				return toErrorType(errorCode);
			}

			// The contacts are completed only after the engine accepts. The cast below needs
			// PocContact instances such as getNewPocContactInstance returns; any other IPoCContact
			// throws there and ends in ENUM_FAILURE after the request has already gone out.
			for (int i = 0; i < count; i++) {
				IPoCContact contact = (IPoCContact) contacts.elementAt(i);
				contact.setTelUri(uris[i]);
				contact.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
				// A display number the caller already set is kept; otherwise it is derived from
				// the bare number.
				if (contact.getNANPNumber() == null) {
					contact.setNANPNumber(MDNUtil.getInstance().NANPformating(contact.getId()));
				}
				((PocContact) contact).setSubscriptionType(selfSubscription);
			}
			return EnumErrorType.ENUM_SUCCESS;
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Deletes the contacts by tel URI.
	 */
	@Override
	public EnumErrorType deleteContacts(Vector contacts) {
		if (contacts == null || contacts.size() == 0) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		try {
			// Deletion goes by tel URI, which stored contacts carry; an entry whose tel URI is
			// unset puts null into the array.
			String[] uris = new String[contacts.size()];
			for (int i = 0; i < uris.length; i++) {
				uris[i] = ((IPoCContact) contacts.elementAt(i)).getTelUri();
			}
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_DeleteContacts(uris, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_DeleteContacts: " + errorCode);
			// The cache is not changed here; it changes only when the engine's answer arrives.
			return toErrorType(errorCode);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Renames the contact stored under oldTelUri.
	 */
	@Override
	public EnumErrorType updateContactInfo(String newName, String oldTelUri) {
		// Blank or null names are refused before the engine is asked, matching the name rule in
		// addContacts, but with ENUM_FAILURE rather than ENUM_NULL_POINTER.
		if (oldTelUri == null || newName == null || newName.trim().length() == 0) {
			return EnumErrorType.ENUM_FAILURE;
		}
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_RenameContact(oldTelUri, newName, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_RenameContact: " + errorCode);
			return toErrorType(errorCode);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	@Override
	public IPoCContact getNewPocContactInstance() {
		return new PocContact();
	}

	/** Favourite flag of the cached contact. */
	@Override
	public boolean isFavorite(String telUri) {
		// Reads the cache only, so a contact not yet loaded by getStoredContacts, or a null URI
		// not found there, gives false.
		IPoCContact contact = CacheManager.getSingletonInstance().getContact(telUri);
		return contact != null && contact.isFavourite();
	}

	private static PocContact toPocContact(KN_ContactInfo info) {
		PocContact contact = new PocContact();
		String uri = info.getUri();
		contact.setTelUri(uri);
		// The id is the URI without its "tel:" prefix, while the display number below is formatted
		// from the full URI.
		contact.setNumber(numberOf(uri));
		contact.setNANPNumber(MDNUtil.getInstance().NANPformating(uri));
		contact.setName(info.getName());
		contact.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
		contact.setSubscriptionType(toSubscription(info.getSubscriptionType()));
		contact.setPresence(toPresence(info.getPresenceStatus()));
		// The avatar and colour chosen on this phone are kept by the app, not by the engine.
		ImageColorDBHelper visuals = ImageColorDBHelper.getSingletonObject();
		contact.setAvatar(visuals.getImage(uri, EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT));
		contact.setColor(visuals.getColor(uri, EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT));
		return contact;
	}

	/** The number of a "tel:+<digits>" URI, "+<digits>". */
	static String numberOf(String uri) {
		// Example: "tel:+15550100" gives "+15550100"; a URI without the prefix, or null, is
		// returned unchanged.
		if (uri != null && uri.startsWith("tel:")) {
			return uri.substring("tel:".length());
		}
		return uri;
	}

	/** No PoC subscription at all means not a PoC subscriber (ENUM_INVALID). */
	static EnumEntrySubscription toSubscription(KN_SUBSCRIPTION_TYPE type) {
		if (type == KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC) {
			return EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
		} else if (type == KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_CORPORATE) {
			return EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION;
		} else if (type == KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_CORPORATE_PUBLIC) {
			return EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION;
		}
		// Any other value, including null, counts as no PoC subscription.
		return EnumEntrySubscription.ENUM_INVALID;
	}

	/** The same mapping as the engine's presence updates: anything else is offline. */
	static EnumPresence toPresence(KN_PRESENCE_STATUS status) {
		if (status == KN_PRESENCE_STATUS.KN_ICON_AVAILABLE) {
			return EnumPresence.ENUM_PRESENCE_AVAILABLE;
		} else if (status == KN_PRESENCE_STATUS.KN_ICON_DND) {
			return EnumPresence.ENUM_PRESENCE_DND;
		}
		// Every status other than available and DND, null included, shows as offline.
		return EnumPresence.ENUM_PRESENCE_OFFLINE;
	}

	/**
	 * Maps the engine codes seen by the contact requests; KN_INVALID_PARAM is reported as a
	 * number-size error, and any code not listed becomes ENUM_FAILURE.
	 */
	private static EnumErrorType toErrorType(int errorCode) {
		if (errorCode == KN_ERROR.KN_SUCCESS.swigValue()) {
			return EnumErrorType.ENUM_SUCCESS;
		} else if (errorCode == KN_ERROR.KN_NETWORK_ERROR.swigValue()) {
			return EnumErrorType.ENUM_NETWORK_ERROR;
		} else if (errorCode == KN_ERROR.KN_ENTRY_ALREADY_EXISTS.swigValue()) {
			return EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS;
		} else if (errorCode == KN_ERROR.KN_LIMIT_REACHED.swigValue()) {
			return EnumErrorType.ENUM_MAX_CONTACT_LIMIT_REACHED;
		} else if (errorCode == KN_ERROR.KN_MEMBER_SELF.swigValue()) {
			return EnumErrorType.ENUM_CANNOT_ADD_SELF;
		} else if (errorCode == KN_ERROR.KN_INVALID_PARAM.swigValue()) {
			return EnumErrorType.ENUM_INVALID_NUMBER_SIZE;
		}
		return EnumErrorType.ENUM_FAILURE;
	}
}
