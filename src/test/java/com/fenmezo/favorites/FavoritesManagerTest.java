/*
 * Checks favourites against a logged-in engine, using JUnit under Robolectric. Each test empties
 * the contacts cache. The first test stores a contact, then adds and removes it as a favourite
 * through the favourites manager by its tel URI. After each call it checks the cached contact's
 * flag and getFavoritesContacts. The second test sends a contact already flagged as favourite
 * through UIController.addContacts with no contacts observer registered, and waits until the
 * favourites list holds it.
 */
package com.fenmezo.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.quanevia.ptt.controller.UIController;

/**
 * A contact made a favourite and removed again, as the contacts picker and the favourites tab do:
 * by tel URI through the favourites manager, read back as the favourites tab lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest {

	@Before
	public void setUp() {
		CdeApi.resetForTest();
		EngineSession.prepare();
		// Empties the contacts cache, so the favourites list can only contain contacts this test
		// stores; tearDown empties it again.
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
	}

	@After
	public void tearDown() {
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CdeApi.resetForTest();
	}

	@Test
	public void contactMadeFavouriteIsListedAndFlaggedUntilRemoved() throws Exception {
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		IPoCContact alice = StoredContacts.add("Alice", "+16015550111");
		// A null contact here means StoredContacts.add waited its full EngineSession.WAIT_MS
		// without the contact turning up available in the cache.
		assertNotNull("contact not stored", alice);
		IFavoritesManager favorites = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);

		// Both calls return their result directly, so the flag and the list are checked at once,
		// without waiting.
		assertEquals(EnumErrorType.ENUM_SUCCESS, favorites.addFavorite(alice.getTelUri(), IFavoritesManager.EnumFavType.EnumFavIsContact));
		assertTrue(CacheManager.getSingletonInstance().getContact(alice.getTelUri()).isFavourite());
		ICollection listed = favorites.getFavoritesContacts();
		assertEquals(1, listed.size());
		// assertSame: the favourites list returns the cached contact object itself, the same one
		// StoredContacts.add returned.
		assertSame(alice, listed.getItemAt(0));

		assertEquals(EnumErrorType.ENUM_SUCCESS, favorites.removeFavorite(alice.getTelUri(), IFavoritesManager.EnumFavType.EnumFavIsContact));
		assertFalse(CacheManager.getSingletonInstance().getContact(alice.getTelUri()).isFavourite());
		// After removal the flag is cleared on the same cached contact and the list is empty, not
		// just shorter.
		assertEquals(0, favorites.getFavoritesContacts().size());
	}

	@Test
	public void contactAddedAsFavouriteIsListedWithNoContactsScreenOpen() throws Exception {
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		IPoCContact alice = ((IContactsManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE)).getNewPocContactInstance();
		alice.setName("Alice");
		alice.setNumber("+16015550111");
		// Flagged as favourite at creation instead of through addFavorite. The engine's add
		// handling alone has to put it on the favourites list.
		alice.setFavourite(true);
		Vector list = new Vector();
		list.add(alice);
		UIController.getSingletonObject().addContacts(list);
		final IFavoritesManager favorites = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
		// Polled, because the add is answered through the looper; the test fails if the list does
		// not reach exactly one entry within EngineSession.WAIT_MS.
		assertTrue("favourite not stored", EngineSession.waitFor(() -> favorites.getFavoritesContacts().size() == 1));
	}
}
