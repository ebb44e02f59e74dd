/*
 * Checks the add-contact path with a logged-in engine, using JUnit under Robolectric. Each test
 * empties the contacts cache and registers an IContactsObserver on UIController. The observer
 * stores every add response as a {contacts, errorCode} pair in mResponses. The first test sends a
 * contact through UIController.addContacts, waits for its response, and checks the cache and the
 * colour. It then sends an unnamed contact, which must be refused before the call returns. The
 * second test stores two contacts with StoredContacts and walks the stored-contacts iterator.
 */
package com.fenmezo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IIterator;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.util.ImageColorCacheHelper;

/**
 * Adding a contact as the create-contact screen does: a contact from the contacts manager, sent
 * through UIController, answered by the engine to the screen's contacts observer.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsManagerTest {

	/**
	 * A Vector, so its single calls are synchronized. Each element is an Object[] of {the Vector
	 * passed to addContacts, EnumErrorType}, in arrival order.
	 */
	private final Vector mResponses = new Vector();

	/**
	 * Only add responses are recorded; delete, rename, refresh and send callbacks are left empty
	 * because no test here triggers them.
	 */
	private final IContactsObserver mObserver = new IContactsObserver() {
		@Override
		public void contactAddResponse(Vector contacts, EnumErrorType errorCode) {
			mResponses.add(new Object[] { contacts, errorCode });
		}

		@Override
		public void contactDeleteResponse(Vector contacts, EnumErrorType errorCode) {
		}

		@Override
		public void contactRenamedResponse(IPoCContact contact, String newName, EnumErrorType errorCode) {
		}

		@Override
		public void TempMethodForPresenceRelatedRefresh() {
		}

		@Override
		public void ipaSentCallBack(EnumErrorType result) {
		}
	};

	@Before
	public void setUp() {
		CdeApi.resetForTest();
		EngineSession.prepare();
		// An empty Vector replaces the contacts cache. getContact then finds only what this test
		// adds, and the stored-contact count starts at zero.
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		// Registered before any add, because the refusal of an unnamed contact is answered during
		// the addContacts call itself. tearDown unregisters it from the singleton.
		UIController.getSingletonObject().registerObserver(mObserver);
	}

	@After
	public void tearDown() {
		UIController.getSingletonObject().unregisterObserver(mObserver);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CdeApi.resetForTest();
	}

	@Test
	public void addedContactReachesTheObserverAndTheCacheAndAnEmptyNameIsRefusedAtOnce() throws Exception {
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		IContactsManager contacts = (IContactsManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);

		Vector added = newContactList(contacts, "Alice", "+16015550111");
		// The colour is set on the shared helper before addContacts, as the create screen picks
		// it. The check after getStoredContacts expects it to come back with the stored entry.
		ImageColorCacheHelper.getSingletonObject().setColor(EnumColor.ENUM_GREEN);
		UIController.getSingletonObject().addContacts(added);
		assertTrue("no add response", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mResponses.size() > 0;
			}
		}));
		// Removing the answer leaves the Vector empty, so the size check after the refused add
		// counts only that add's response.
		Object[] response = (Object[]) mResponses.remove(0);
		// assertSame: the response carries the very Vector passed in, and the cache holds the very
		// contact object, keyed as "tel:" plus the number.
		assertSame(added, response[0]);
		assertEquals(EnumErrorType.ENUM_SUCCESS, response[1]);
		IPoCContact cached = CacheManager.getSingletonInstance().getContact("tel:+16015550111");
		assertSame(added.elementAt(0), cached);
		assertEquals("Alice", cached.getName());
		// The colour chosen on the create screen comes back with the engine's stored contacts.
		contacts.getStoredContacts();
		assertEquals(EnumColor.ENUM_GREEN, CacheManager.getSingletonInstance().getContact("tel:+16015550111").getColor());

		// Refused by the manager before the engine is asked: the observer hears it during the call.
		Vector unnamed = newContactList(contacts, "", "+16015550122");
		UIController.getSingletonObject().addContacts(unnamed);
		// Checked without waitFor: exactly one response must already be there when addContacts
		// returns, because the manager refuses an empty name before the engine is asked.
		assertEquals(1, mResponses.size());
		response = (Object[]) mResponses.remove(0);
		assertSame(unnamed, response[0]);
		assertEquals(EnumErrorType.ENUM_FAILURE, response[1]);
		assertNull(CacheManager.getSingletonInstance().getContact("tel:+16015550122"));
		// The engine's own list still holds one entry, so the refused contact never reached it.
		// new_KN_ERROR supplies the error holder the call takes.
		assertEquals(1, CdeApi.KN_GetContactList(CdeApi.new_KN_ERROR()).length);
	}

	@Test
	public void storedContactsIterateEachOnce() throws Exception {
		// Each StoredContacts.add waits until the contact is cached and available. The two
		// contacts are stored in a fixed order before the list is read.
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		StoredContacts.add("Alice", "+16015550111");
		StoredContacts.add("Bob", "+16015550122");
		IIterator it = ((IContactsManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE)).getStoredContacts().iterator();
		Vector names = new Vector();
		// The cap of 3 stops an iterator that repeats or never ends. Such an iterator yields three
		// names and fails the assert instead of hanging the test.
		while (it.hasNext() && names.size() < 3) {
			names.add(((IPoCContact) it.getNext()).getName());
		}
		assertEquals(Arrays.asList("Alice", "Bob"), names);
	}

	/** One contact filled in as CreateContactActivity fills it. */
	private static Vector newContactList(IContactsManager contacts, String name, String number) {
		// Returns a one-element Vector, the shape addContacts takes; the favourite flag is cleared
		// as on the create screen.
		IPoCContact contact = contacts.getNewPocContactInstance();
		contact.setName(name);
		contact.setNumber(number);
		contact.setFavourite(false);
		Vector list = new Vector();
		list.add(contact);
		return list;
	}
}
