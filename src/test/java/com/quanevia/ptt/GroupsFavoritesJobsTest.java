/*
 * Robolectric tests that drive the groups and favourites tabs the way a user would: each test
 * starts a tab activity, clicks rows, menu items and buttons, runs any contact or colour picker
 * the screen opens, then checks toasts, the rows the adapter renders and the managers' stored
 * data. setUp resets the CdeApi engine, prepares the application, empties the contact and group
 * caches and logs in. tearDown destroys every screen recorded through started, puts back the
 * shared singleton settings and colour entries, and resets the engine again, so no test sees
 * another's state. Every screen must therefore be built through started.
 */
package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_GroupInfo;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageColorCacheHelper;

/**
 * Groups tab, create and delete group, and favourites tab, driven through the screens as a user
 * does, with a logged-in account on the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsFavoritesJobsTest {

	/**
	 * Application returned by EngineSession.prepare; used as the context for toasts and for the
	 * tab intents.
	 */
	private Application mApp;

	/**
	 * Groups manager taken from the factory singleton after login; tests store groups and read
	 * them back through it.
	 */
	private IGroupsManager mGroups;

	/**
	 * Every activity controller built through started, in start order; tearDown walks it, and a
	 * test that starts only one screen finds that screen at index 0.
	 */
	private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		// The engine is reset before prepare so that nothing a previous test left in it shows up
		// here.
		CdeApi.resetForTest();
		mApp = EngineSession.prepare();
		// Caches are emptied before login, so the lists a test sees hold only what that test
		// stores.
		clearCaches();
		// Every test assumes a logged-in account; a failed login stops the test here rather than
		// somewhere inside a screen.
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		mGroups = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
		// The host's part: MainTabActivity hands toasts its context and keeps the current tab.
		DialogController.getSingletonObject().setContext(mApp);
	}

	@After
	public void tearDown() throws Exception {
		// The app ends: its screens go.
		for (ActivityController<?> screen : mScreens) {
			// Skips screens a test has already destroyed itself, as
			// closedGroupsTabNoLongerObservesGroups does.
			if (!screen.get().isDestroyed()) {
				// Follows the lifecycle order pause, stop, destroy, as the system would when the
				// app ends.
				screen.pause().stop().destroy();
			}
		}
		// The picked colour stays in the helper and the database for the app's life.
		ImageColorCacheHelper.getSingletonObject().setColor(null);
		// Takes the groups the engine still lists and removes the colour entry stored for each
		// one, so no colour entry outlives the test.
		for (KN_GroupInfo group : CdeApi.KN_GetGroupList(CdeApi.new_KN_ERROR())) {
			ImageColorDBHelper.getSingletonObject().deleteImageColorEntry(group.getGroupId(), EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
		}
		// The tests change these singleton settings (startTab sets the tab, the corporate test
		// sets the subscription), so they are put back to tab 0 and a public subscription.
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		GlobalSettingsAgent.getSingletonObject().setSelfSubscriptionType(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);
		clearCaches();
		CdeApi.resetForTest();
	}

	/** Job 20: the Groups tab lists the groups the engine stores. */
	@Test
	public void groupsTabListsStoredGroups() throws Exception {
		// Team is stored before Crew, so the expected order below is not the storage order.
		storeGroup("Team", StoredContacts.add("Alice", "+16015550111"));
		storeGroup("Crew", StoredContacts.add("Bob", "+16015550122"));

		GroupsActivity groups = startTab(GroupsActivity.class, 2);
		// The list shows Crew before Team, the reverse of the order in which they were stored.
		assertEquals(list("Crew", "Team"), rowNames(groups));
	}

	/** Job 20: a closed Groups tab leaves the controller's group observers. */
	@Test
	public void closedGroupsTabNoLongerObservesGroups() throws Exception {
		GroupsActivity groups = startTab(GroupsActivity.class, 2);
		// The observer is read from the private field before the screen goes, since it cannot be
		// reached afterwards.
		Object observer = ReflectionHelpers.getField(groups, "mGroupsObserver");
		// Index 0 is the Groups tab, the only screen this test starts.
		mScreens.get(0).pause().stop().destroy();
		Vector<?> observers = ReflectionHelpers.getField(UIController.getSingletonObject(), "mGroupsObservers");
		// Vector.contains compares with equals, so the check fails if that same observer is still
		// registered.
		assertFalse(observers.contains(observer));
	}

	/** Job 21: Groups menu New group, name, one member and a colour picked, Save: stored, cached, listed in that colour. */
	@Test
	public void newGroupWithNameAndMemberIsSavedAndListed() throws Exception {
		IPoCContact alice = StoredContacts.add("Alice", "+16015550111");
		GroupsActivity groups = startTab(GroupsActivity.class, 2);
		shadowOf(groups).clickMenuItem(R.id.item_id_new_group);
		Intent createIntent = shadowOf(groups).getNextStartedActivity();
		assertEquals(CreateGroupActivity.class.getName(), createIntent.getComponent().getClassName());
		// The intent captured from the menu click builds the create screen, so the screen receives
		// whatever extras GroupsActivity put in it.
		ActivityController<CreateGroupActivity> screen = started(Robolectric.buildActivity(CreateGroupActivity.class, createIntent).setup());
		CreateGroupActivity create = screen.get();

		((TextView) create.getExpandableListView().findViewById(R.id.data)).setText("Team");
		create.getExpandableListView().findViewById(R.id.addmemberslayout).performClick();
		Intent pickIntent = shadowOf(create).getNextStartedActivityForResult().intent;
		// The create screen is paused while the picker is in front of it, then gets the picker's
		// result and resumes, the same order the system uses.
		screen.pause();
		pickFirstRow(pickIntent);
		shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, null);
		screen.resume();
		create.getExpandableListView().findViewById(R.id.selectColor).performClick();
		// Picks the colour at index 3 and presses done; the checks below expect that entry to be
		// green.
		EntriesJobsTest.pick(create, ColorSelection.class, 3, R.id.doneButtonColor, mScreens);
		// With one member picked, the label reads the members string followed by " (1)".
		assertEquals(create.getString(R.string.str_members) + " (1)", ((TextView) create.getExpandableListView().findViewById(R.id.membersLabel)).getText().toString());
		View save = create.findViewById(R.id.saveButton);
		assertTrue("Save not enabled", save.isEnabled());
		save.performClick();

		// Saving finishes the screen asynchronously, so the check polls instead of asserting at
		// once.
		assertTrue("create screen still open", waitFor(create::isFinishing));
		assertTrue("no add toast", waitFor(() -> groups.getString(R.string.str_group_add_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(list("Team"), rowNames(groups));
		// The row background's source resource shows that the listed group took the picked colour.
		assertEquals(R.drawable.group_collapse_green, shadowOf(rowView(groups, 0).findViewById(R.id.group_row).getBackground()).getCreatedFromResId());
		IPocGroup stored = (IPocGroup) mGroups.getStoredGroups().getItemAt(0);
		assertEquals("Team", stored.getName());
		assertEquals(alice.getTelUri(), ((IPocGroupMember) stored.getMembers().getItemAt(0)).getTelUri());
		assertEquals(EnumColor.ENUM_GREEN, stored.getColor());
		assertEquals(list("Team"), rowNames(groups));
	}

	/** Job 23: a group selected in the Groups tab, menu Delete, confirmed: gone from engine, cache and list. */
	@Test
	public void selectedGroupDeletedAfterConfirmation() throws Exception {
		// The id is kept so the cache can be checked for it after the delete.
		String teamId = storeGroup("Team", StoredContacts.add("Alice", "+16015550111"));
		GroupsActivity groups = startTab(GroupsActivity.class, 2);
		// Ticking the row's check box selects the group, and the Delete menu item acts on that
		// selection.
		rowView(groups, 0).findViewById(R.id.group_check_box).performClick();
		shadowOf(groups).clickMenuItem(R.id.item_id_delete);

		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation dialog uses the group's name as its title.
		assertEquals("Team", ((TextView) confirm.findViewById(R.id.alert_title)).getText().toString());
		assertEquals(groups.getString(R.string.str_group_delete_msg), ((TextView) confirm.findViewById(R.id.alert_message)).getText().toString());
		confirm.findViewById(R.id.alert_button_ok).performClick();

		assertTrue("no delete toast", waitFor(() -> groups.getString(R.string.str_group_delete_success).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(CacheManager.getSingletonInstance().getGroup(teamId));
		assertEquals(0, mGroups.getStoredGroups().size());
		assertEquals(list(), rowNames(groups));
	}

	/** Job 20: a corporate account with a public group selected still gets the Groups menu, Edit enabled. */
	@Test
	public void corporateAccountGetsTheMenuWithAGroupSelected() throws Exception {
		storeGroup("Team", StoredContacts.add("Alice", "+16015550111"));
		GroupsActivity groups = startTab(GroupsActivity.class, 2);
		rowView(groups, 0).findViewById(R.id.group_check_box).performClick();
		// The subscription is changed after the row is selected and before the menu is prepared,
		// so onPrepareOptionsMenu sees both.
		GlobalSettingsAgent.getSingletonObject().setSelfSubscriptionType(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION);
		Menu menu = new RoboMenu(groups);
		assertTrue("menu not shown", groups.onPrepareOptionsMenu(menu));
		assertTrue(menu.findItem(R.id.item_id_edit_group).isEnabled());
	}

	/** Job 24: Favourites menu Add favourite, a contact picked: listed; selected, Remove, confirmed: gone. */
	@Test
	public void favouriteAddedThroughPickerIsListedThenRemoved() throws Exception {
		IPoCContact alice = StoredContacts.add("Alice", "+16015550111");
		FavoritesActivity favorites = startTab(FavoritesActivity.class, 3);
		assertEquals(list(), rowNames(favorites));

		shadowOf(favorites).clickMenuItem(R.id.item_id_add_favorite);
		// Add favourite starts the picker with a plain start rather than for result; the picker
		// stores the favourite itself before it finishes.
		pickFirstRow(shadowOf(favorites).getNextStartedActivity());
		// The toast is checked right after the picker returns, with no polling.
		assertEquals(favorites.getString(R.string.str_fav_successfully_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(alice.isFavourite());
		// The list reloads asynchronously, so the row check polls.
		assertTrue("favourite not listed", waitFor(() -> list("Alice").equals(rowNames(favorites))));

		rowView(favorites, 0).findViewById(R.id.group_check_box).performClick();
		shadowOf(favorites).clickMenuItem(R.id.item_id_delete_favorite);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_ok).performClick();
		assertTrue("no remove toast", waitFor(() -> favorites.getString(R.string.str_fav_successfully_removed).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(alice.isFavourite());
		assertEquals(0, favorites().getFavoritesContacts().size());
		assertTrue("favourite still listed", waitFor(() -> rowNames(favorites).isEmpty()));
	}

	/** Starts a tab's activity as MainTabActivity's tab host does, and waits for its list. */
	private <T extends ExpandableListActivity> T startTab(Class<T> type, int tabIndex) throws Exception {
		// The tab index is set before the activity is built, as the tab host does, in case the
		// screen reads it while starting.
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(tabIndex);
		Intent intent = new Intent(mApp, type).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final T activity = started(Robolectric.buildActivity(type, intent).setup()).get();
		// The adapter stays null until the list loads, so a non-null adapter means the rows can be
		// read.
		assertTrue("list not loaded", waitFor(() -> activity.getExpandableListAdapter() != null));
		return activity;
	}

	/** Runs the picker the screen started: first row's check box, then Next; the picker finishes. */
	private void pickFirstRow(Intent pickIntent) throws Exception {
		// Fails early if the screen opened something other than the contacts picker.
		assertEquals(ContactsWizardActivity.class.getName(), pickIntent.getComponent().getClassName());
		final ContactsWizardActivity picker = started(Robolectric.buildActivity(ContactsWizardActivity.class, pickIntent).setup()).get();
		assertTrue("picker list not loaded", waitFor(() -> picker.getExpandableListAdapter() != null));
		rowView(picker, 0).findViewById(R.id.group_check_box).performClick();
		// The save button is the picker's Next; pressing it with one row ticked hands that contact
		// to the calling screen.
		picker.findViewById(R.id.saveButton).performClick();
		assertTrue("picker still open", waitFor(picker::isFinishing));
	}

	/**
	 * Records the controller for tearDown and returns it unchanged, so callers can chain get().
	 */
	private <T extends Activity> ActivityController<T> started(ActivityController<T> screen) {
		mScreens.add(screen);
		return screen;
	}

	/** The row view the list shows at a position, as the list asks its adapter for it. */
	private static View rowView(ExpandableListActivity activity, int position) {
		ExpandableListView list = activity.getExpandableListView();
		// A null convert view makes the adapter build a new row view each time; the row is never
		// attached to the list, so no layout pass is needed.
		return activity.getExpandableListAdapter().getGroupView(position, false, null, list);
	}

	/** The names the list's rows show. */
	private static List<String> rowNames(ExpandableListActivity activity) {
		List<String> names = new ArrayList<String>();
		ExpandableListAdapter adapter = activity.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Reads each row's groupname text in adapter order, so the result compares directly
			// with list(...).
			names.add(((TextView) rowView(activity, i).findViewById(R.id.groupname)).getText().toString());
		}
		return names;
	}

	/** A group as the server keeps it, read into the cache as the login sync does; returns its id. */
	private String storeGroup(String name, IPoCContact contact) {
		assertNotNull("contact not stored", contact);
		// A fresh group from the manager, filled the way the server describes one: name, type and
		// a single member copied from the contact.
		IPocGroup group = mGroups.getNewPocGroupInstance();
		group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
		group.setName(name);
		IPocGroupMember member = mGroups.getNewPocGroupMemberInstance();
		member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
		member.setName(contact.getName());
		// The member's number is set to the contact's id.
		member.setNumber(contact.getId());
		member.setTelUri(contact.getTelUri());
		group.addMember(member);
		String id = mGroups.createGroup(group);
		// createGroup returns the new group's id; null means the engine did not store it.
		assertNotNull("group not stored", id);
		// The result is discarded; the call matters only because it reads the stored groups into
		// the cache, as the login sync would.
		mGroups.getStoredGroups();
		return id;
	}

	private static IFavoritesManager favorites() {
		// Looked up from the factory on every call instead of being kept in a field.
		return (IFavoritesManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
	}

	private static boolean waitFor(Callable<Boolean> done) throws Exception {
		// Polling is left to EngineSession.waitFor; callers assert the result, so false means the
		// condition never held.
		return EngineSession.waitFor(done);
	}

	private static List<String> list(String... names) {
		// Copies the varargs into an ArrayList, so the result compares equal to rowNames for the
		// same names in the same order.
		List<String> l = new ArrayList<String>();
		for (String n : names) {
			l.add(n);
		}
		return l;
	}

	private static void clearCaches() {
		// Replacing the contacts and groups caches with empty vectors removes every entry of both
		// kinds.
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_GROUPS);
	}
}
