/*
 * Checks group create, delete and edit against a logged-in engine, using JUnit under Robolectric.
 * setUp empties the contacts and groups caches, registers an IGroupsObserver on UIController and
 * logs in. The observer appends each add, delete or update answer to mAnswers, and nextAnswer
 * takes them in order. createGroup builds a group as the create screen does and sends it. The
 * tests then compare the answer, the CacheManager entry and getStoredGroups. For the edit test,
 * the group is copied through Java serialization and the copy is sent, as the edit screen would
 * send it.
 */
package com.fenmezo.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.util.MDNUtil;

/**
 * Groups as the group screens handle them: built from the groups manager, sent through
 * UIController, answered by the engine to the screen's groups observer and kept in CacheManager.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsManagerTest {

	/** {kind, group or id, EnumErrorType} per answer. */
	private final Vector mAnswers = new Vector();

	/**
	 * Each answer is tagged "add", "delete" or "update" so nextAnswer's caller can check which
	 * callback fired. Member-update and refresh callbacks are ignored.
	 */
	private final IGroupsObserver mObserver = new IGroupsObserver() {
		@Override
		public void groupAddResponse(IPocGroup group, EnumErrorType errorType) {
			mAnswers.add(new Object[] { "add", group, errorType });
		}

		@Override
		public void groupDeleteResponse(String groupId, EnumErrorType errorType) {
			mAnswers.add(new Object[] { "delete", groupId, errorType });
		}

		@Override
		public void groupUpdateResponse(IPocGroup group, EnumErrorType errorType) {
			mAnswers.add(new Object[] { "update", group, errorType });
		}

		@Override
		public void TempMethodForPresenceRelatedRefresh() {
		}

		@Override
		public void groupMemberUpdateResponse(IPocGroup group, EnumErrorType errorType) {
		}
	};

	/**
	 * Fetched after login in setUp; every test uses this same groups manager.
	 */
	private IGroupsManager mGroups;

	@Before
	public void setUp() throws Exception {
		CdeApi.resetForTest();
		EngineSession.prepare();
		clearCaches();
		UIController.getSingletonObject().registerObserver(mObserver);
		// Login comes after the observer is registered and the caches are emptied, so each test
		// starts logged in with nothing cached.
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		mGroups = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
	}

	@After
	public void tearDown() {
		UIController.getSingletonObject().unregisterObserver(mObserver);
		clearCaches();
		CdeApi.resetForTest();
	}

	@Test
	public void createdGroupIsAnsweredAndCachedAndDeletedGroupIsGone() throws Exception {
		IPocGroup group = createGroup("Team", StoredContacts.add("Alice", "+16015550111"));
		String groupId = group.getId();
		// The cache holds the created group object itself, under the id the engine filled in on
		// that object.
		assertSame(group, CacheManager.getSingletonInstance().getGroup(groupId));
		// Index 0 is the only stored group, because setUp emptied the groups cache.
		IPocGroup stored = (IPocGroup) mGroups.getStoredGroups().getItemAt(0);
		assertEquals("Team", stored.getName());
		assertEquals("tel:+16015550111", ((IPocGroupMember) stored.getMembers().getItemAt(0)).getTelUri());

		// Deleted as the group list deletes its selected entry.
		UIController.getSingletonObject().delete(stored);
		// The delete is answered asynchronously; nextAnswer waits for it before checking that the
		// id is gone from both the cache and the stored list.
		Object[] answer = nextAnswer();
		assertEquals("delete", answer[0]);
		assertEquals(groupId, answer[1]);
		assertEquals(EnumErrorType.ENUM_SUCCESS, answer[2]);
		assertNull(CacheManager.getSingletonInstance().getGroup(groupId));
		assertEquals(0, mGroups.getStoredGroups().size());
	}

	@Test
	public void editedGroupKeepsItsNewNameAndMembers() throws Exception {
		IPocGroup group = createGroup("Team", StoredContacts.add("Alice", "+16015550111"));
		IPoCContact bob = StoredContacts.add("Bob", "+16015550122");

		// The edit screen gets the group as bytes and sends its copy.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The round trip through bytes makes a separate copy, so the edits below change only the
		// copy, never the cached group. This requires the group and its members to be
		// serializable, or writeObject throws.
		new ObjectOutputStream(bytes).writeObject(group);
		IPocGroup edited = (IPocGroup) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		edited.addMember(newMember(bob));
		edited.setName("Crew");
		// Members are sorted after the change, as createGroup does before sending.
		edited.sort();
		// The old name is passed along with the edited copy.
		UIController.getSingletonObject().updateGroup(edited, "Team");
		Object[] answer = nextAnswer();
		assertEquals("update", answer[0]);
		assertEquals(EnumErrorType.ENUM_SUCCESS, answer[2]);

		// The cache, looked up by the unchanged id, must show the new name and both members,
		// although only the copy was sent.
		IPocGroup cached = CacheManager.getSingletonInstance().getGroup(group.getId());
		assertEquals("Crew", cached.getName());
		assertEquals(2, cached.getMembers().size());
		IPocGroup stored = (IPocGroup) mGroups.getStoredGroups().getItemAt(0);
		assertEquals("Crew", stored.getName());
		assertEquals(2, stored.getMembers().size());
	}

	/** Creates the group as CreateGroupActivity's Save does and checks the answer. */
	private IPocGroup createGroup(String name, IPoCContact member) throws Exception {
		// StoredContacts.add returns null when the contact did not become available in the cache
		// within EngineSession.WAIT_MS.
		assertNotNull("contact not stored", member);
		IPocGroup group = mGroups.getNewPocGroupInstance();
		group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
		group.setFavourite(false);
		group.setName(name);
		group.addMember(newMember(member));
		group.sort();
		UIController.getSingletonObject().createGroup(group);
		Object[] answer = nextAnswer();
		assertEquals("add", answer[0]);
		// assertSame: the add answer carries the very group passed in, which by then holds the
		// engine-assigned id.
		assertSame(group, answer[1]);
		assertEquals(EnumErrorType.ENUM_SUCCESS, answer[2]);
		assertNotNull(group.getId());
		return group;
	}

	/**
	 * The member's number is the contact's id, with a NANP-formatted copy from MDNUtil, and its
	 * tel URI is taken from the contact.
	 */
	private IPocGroupMember newMember(IPoCContact contact) {
		IPocGroupMember member = mGroups.getNewPocGroupMemberInstance();
		member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
		member.setName(contact.getName());
		member.setNumber(contact.getId());
		member.setNANPNumber(MDNUtil.getInstance().NANPformating(contact.getId()));
		member.setTelUri(contact.getTelUri());
		return member;
	}

	/**
	 * Waits for at least one answer, then removes the oldest, so answers are read first in first
	 * out. It fails the test if none arrives within EngineSession.WAIT_MS.
	 */
	private Object[] nextAnswer() throws Exception {
		assertTrue("no answer", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mAnswers.size() > 0;
			}
		}));
		return (Object[]) mAnswers.remove(0);
	}

	/**
	 * Replaces both caches with empty Vectors. It is used before login and after each test, so
	 * cached groups and contacts never carry over.
	 */
	private static void clearCaches() {
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_GROUPS);
	}
}
