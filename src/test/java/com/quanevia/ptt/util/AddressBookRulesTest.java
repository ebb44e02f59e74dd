/*
 * Checks, under Robolectric, the contact cache's ordering and lookups, GenericComparator's name
 * and presence orders, MDNUtil's displayed number and the groups manager's member limit.
 * CacheManager is a singleton, so each test starts and ends with empty contact and group caches
 * and a reset CdeApi. Test contacts come from the contact helper, which derives the number from
 * the tel URI.
 */
package com.quanevia.ptt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.contacts.PocContact;
import com.kn.jni.CdeApi;
import com.quanevia.ptt.interfaces.IConstants;

/**
 * Rules the address-book jobs rest on: the cache's name order and tel URI lookup, the comparator's
 * order, the displayed (NANP) number, and the member limit of a group.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookRulesTest {

	/**
	 * Held once for the class; its contents outlive a single test, which is why setUp and tearDown
	 * both empty it.
	 */
	private final CacheManager mCache = CacheManager.getSingletonInstance();

	@Before
	public void setUp() {
		CdeApi.resetForTest();
		// The app reads its custom values with its context first (APIAgent.getIntDefaultValue).
		GetCustomValues.getInstance().getIntDefaultValue(IConstants.GET_COUNTRY_CODE, RuntimeEnvironment.getApplication());
		// Empty vectors replace both caches, so no contact or group left by another test changes
		// the order or the lookups.
		mCache.refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		mCache.refreshCache(new Vector(), ICacheManager.CACHE_FOR_GROUPS);
	}

	@After
	public void tearDown() {
		mCache.refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		mCache.refreshCache(new Vector(), ICacheManager.CACHE_FOR_GROUPS);
		CdeApi.resetForTest();
	}

	@Test
	public void cacheKeepsContactsInNameOrderAcrossAddsAndFindsThemByTelUri() {
		// Names in mixed case, added out of order over two add calls, so the order checked comes
		// from the cache and not from the order of adding.
		IPoCContact carol = contact("carol", "tel:+16015550103", EnumPresence.ENUM_PRESENCE_OFFLINE);
		IPoCContact alice = contact("Alice", "tel:+16015550101", EnumPresence.ENUM_PRESENCE_OFFLINE);
		IPoCContact bob = contact("bob", "tel:+16015550102", EnumPresence.ENUM_PRESENCE_OFFLINE);
		mCache.add(new Vector(Arrays.asList(carol, alice)), ICacheManager.CACHE_FOR_CONTACTS);
		mCache.add(new Vector(Arrays.asList(bob)), ICacheManager.CACHE_FOR_CONTACTS);

		// Case-insensitive by name, whatever the order of adding.
		assertSame(alice, mCache.getContactAt(0));
		assertSame(bob, mCache.getContactAt(1));
		assertSame(carol, mCache.getContactAt(2));

		assertSame(bob, mCache.getContact("tel:+16015550102"));
		// An unknown URI gives null rather than an exception.
		assertNull(mCache.getContact("tel:+16015550109"));
		// One slot per uri asked, null where nothing matches.
		assertArrayEquals(new IPoCContact[] { carol, null }, mCache.getContact(new String[] { "tel:+16015550103", "tel:+16015550109" }));
	}

	@Test
	public void comparatorPutsNamelessEntriesFirstAndAvailableAndDndAheadKeepingNameOrder() {
		// A null name, which the comparator places before all named entries.
		IPoCContact nameless = contact(null, "tel:+16015550100", EnumPresence.ENUM_PRESENCE_OFFLINE);
		IPoCContact anna = contact("anna", "tel:+16015550101", EnumPresence.ENUM_PRESENCE_OFFLINE);
		IPoCContact ben = contact("Ben", "tel:+16015550102", EnumPresence.ENUM_PRESENCE_DND);
		IPoCContact cleo = contact("cleo", "tel:+16015550103", EnumPresence.ENUM_PRESENCE_PENDING);
		IPoCContact dan = contact("Dan", "tel:+16015550104", EnumPresence.ENUM_PRESENCE_AVAILABLE);

		// The input is shuffled, so the expected order cannot come from the input order.
		List<IPoCContact> list = new ArrayList<IPoCContact>(Arrays.asList(dan, cleo, anna, nameless, ben));
		Collections.sort(list, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
		// Trace: nameless first, then anna, Ben, cleo and Dan by case-insensitive name, whatever
		// their presence.
		assertEquals(Arrays.asList(nameless, anna, ben, cleo, dan), list);

		// The presence order follows the name order: available and DND first, each part still by name.
		Collections.sort(list, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_BY_PRESENCE));
		// Trace from the name-sorted list: Ben (DND) and Dan (available) move to the front in that
		// order, then nameless, anna (offline) and cleo (pending) keep their earlier relative
		// order.
		assertEquals(Arrays.asList(ben, dan, nameless, anna, cleo), list);
	}

	@Test
	public void displayedNumberDropsUriAndCountryCodeAndShowsTenDigitsInGroups() {
		MDNUtil mdn = MDNUtil.getInstance();
		// Trace: "tel:+16015551234" loses the URI scheme and the leading 1, leaving 6015551234,
		// which is grouped 3-3-4.
		assertEquals("601-555-1234", mdn.NANPformating("tel:+16015551234"));
		assertEquals("601-555-1234", mdn.NANPformating("6015551234"));
		// Not a ten-digit national number: digits only, left as they are.
		assertEquals("447911123456", mdn.NANPformating("tel:+447911123456"));
	}

	@Test
	public void groupMayHoldUpToTheMemberLimitAndNoMore() {
		IGroupsManager groups = (IGroupsManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
		// The limit is read from the groups manager at run time, so the test follows whatever
		// value it reports.
		int limit = groups.getMaxMembersLimit();
		assertTrue(limit > 0);

		IPocGroup group = groups.getNewPocGroupInstance();
		group.setName("Team");
		// i runs from 0 to limit inclusive, which gives limit + 1 members, one too many; the
		// suffix 1000 + i gives each member a distinct number, such as +16015551000.
		for (int i = 0; i <= limit; i++) {
			IPocGroupMember member = groups.getNewPocGroupMemberInstance();
			member.setName("m" + i);
			member.setTelUri("tel:+1601555" + (1000 + i));
			member.setNumber("+1601555" + (1000 + i));
			group.addMember(member);
		}
		// Refused with the member-limit error, so the request is stopped before it reaches the
		// engine.
		assertNull(groups.createGroup(group));
		assertEquals(EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED, groups.getCreateGroupError());

		// At the limit the members pass; the request goes on to the engine (not logged in here).
		group.removeAllMembers();
		// Exactly limit members this time.
		for (int i = 0; i < limit; i++) {
			IPocGroupMember member = groups.getNewPocGroupMemberInstance();
			member.setName("m" + i);
			member.setTelUri("tel:+1601555" + (1000 + i));
			member.setNumber("+1601555" + (1000 + i));
			group.addMember(member);
		}
		assertNull(groups.createGroup(group));
		// createGroup returns null again, but the error kind shows that the member check passed
		// and the engine step failed instead.
		assertEquals(EnumErrorType.ENUM_NETWORK_ERROR, groups.getCreateGroupError());
	}

	private static IPoCContact contact(String name, String telUri, EnumPresence presence) {
		PocContact contact = new PocContact();
		contact.setName(name);
		contact.setTelUri(telUri);
		// The number is the URI without "tel:"; for example, "tel:+16015550101" gives
		// "+16015550101".
		contact.setNumber(telUri.substring("tel:".length()));
		contact.setPresence(presence);
		return contact;
	}
}
