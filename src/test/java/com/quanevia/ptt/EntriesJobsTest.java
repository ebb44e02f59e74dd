/*
 * Drives the app's screens under Robolectric with a logged-in account, as a user would: context
 * menus, menu items, confirm dialogs and grid pickers. Each test starts activities through start,
 * startNext, startTab or pick, and every controller is recorded in mStarted so tearDown can shut
 * them down. Results come from the engine asynchronously, so each check polls through waitFor
 * until the lists, toasts, cache or stored engine records show them. setUp and tearDown both reset
 * CdeApi and empty the contact and group caches. tearDown also deletes the visuals rows the tests
 * can write, so shared singletons carry nothing into the next test.
 */
package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ExpandableListActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocCallDetailRecord;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_ContactInfo;
import com.kn.jni.KN_GroupInfo;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageColorCacheHelper;

/**
 * Call records of a thread, importing a phone contact, editing a group and picking an icon and a
 * colour, driven through the screens with a logged-in account on the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EntriesJobsTest {

	/**
	 * start inserts each controller at the front and pick appends, so tearDown handles screens
	 * opened through start newest first and pickers last.
	 */
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Returned by EngineSession.prepare and used as the context for dialogs and intents, and by
	 * startNext to read the activity the app asked for.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// Reset before prepare, so the login below starts from an engine with nothing left by an
		// earlier test.
		CdeApi.resetForTest();
		mApp = EngineSession.prepare();
		DialogController.getSingletonObject().setContext(mApp);
		// Both caches start empty, so lists show only what the test itself stores.
		clearCaches();
		// A failed login fails here in setUp rather than somewhere inside a test body.
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		// Cleared after login, so a toast raised while logging in cannot pass for the latest toast
		// a test asserts on.
		ShadowToast.reset();
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<? extends Activity> c : mStarted) {
			// The Groups tab's engine observer is kept for the app's life: it goes with the app.
			if (c.get() instanceof GroupsActivity) {
				// The field is private, so it is read by reflection; left registered, the
				// UIController singleton would keep notifying a destroyed activity in later tests.
				Field observer = GroupsActivity.class.getDeclaredField("mGroupsObserver");
				observer.setAccessible(true);
				UIController.getSingletonObject().unregisterObserver((IGroupsObserver) observer.get(c.get()));
			}
			// Activities that are already destroyed are skipped; only live ones go through pause,
			// stop and destroy.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		// The picked avatar and colour stay in the helper and the database for the app's life.
		ImageColorCacheHelper.getSingletonObject().setAvatar(null);
		ImageColorCacheHelper.getSingletonObject().setColor(null);
		// Covers the ten URIs written by pickedColourAndIconAreStoredWithTheContact; for example,
		// i = 3 gives tel:+16015550163.
		for (int i = 0; i < 10; i++) {
			ImageColorDBHelper.getSingletonObject().deleteImageColorEntry("tel:+1601555016" + i, EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
		}
		// The group ids are read from the engine before the reset at the end of tearDown, which
		// would otherwise lose the ids whose rows must be deleted.
		for (KN_GroupInfo group : CdeApi.KN_GetGroupList(CdeApi.new_KN_ERROR())) {
			ImageColorDBHelper.getSingletonObject().deleteImageColorEntry(group.getGroupId(), EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
		}
		// startTab changes the current tab index; setting it back to 0 keeps that change from
		// reaching the next test.
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		clearCaches();
		CdeApi.resetForTest();
	}

	/** Job 12: Home's row menu View opens the thread's records; a record's Delete, confirmed, removes it. */
	@Test
	public void threadRecordsListedAndOneDeleted() throws Exception {
		IPoCContact alice = StoredContacts.add("Alice", "+16015550111");
		// Two calls to one contact, each placed and then ended, so the thread holds two records.
		for (int i = 0; i < 2; i++) {
			String callId = calls().makePrivateCall(alice.getTelUri());
			assertNotNull("call not placed", callId);
			assertEquals(EnumErrorType.ENUM_SUCCESS, calls().endCall(callId));
		}
		// Records are written asynchronously, so the test waits for both before Home loads its
		// history.
		assertTrue("calls not recorded", waitFor(() -> calls().getCallDetailRecords(alice.getTelUri()).size() == 2));
		HomeActivity home = start(HomeActivity.class, new Intent(mApp, HomeActivity.class));
		AbsListView history = home.getListView();
		// Both calls went to one contact, so the history shows a single row for that thread.
		assertTrue("history not shown", waitFor(rowsShown(history, 1)));
		history.showContextMenuForChild(history.getChildAt(0));
		clickMenuItem(home.getString(R.string.menu_view));

		// The View item asked the app to open the records screen; startNext consumes that intent
		// and runs it.
		CallDetailRecordActivity records = startNext(CallDetailRecordActivity.class);
		assertEquals("Alice", text(records.getWindow().getDecorView(), R.id.participants));
		AbsListView list = records.getListView();
		assertTrue("records not shown", waitFor(rowsShown(list, 2)));
		assertEquals(records.getString(R.string.str_private_call), text(list.getChildAt(0), R.id.txt_callType));
		// Position 0 is deleted below, so the record at position 1 is the one expected to survive;
		// its id is compared with what the engine keeps.
		long keptId = ((IPocCallDetailRecord) list.getAdapter().getItem(1)).getRecordId();
		list.showContextMenuForChild(list.getChildAt(0));
		clickMenuItem(records.getString(R.string.menu_event));
		// The delete asks for confirmation, and only the dialog's OK button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_ok).performClick();

		assertTrue("record still listed", waitFor(rowsShown(list, 1)));
		assertEquals(records.getString(R.string.str_record_deleted), ShadowToast.getTextOfLatestToast());
		ICollection left = calls().getCallDetailRecords(alice.getTelUri());
		assertEquals(1, left.size());
		// The surviving record must be the one not chosen, which shows the delete removed the
		// right row.
		assertEquals(keptId, ((IPocCallDetailRecord) left.getItemAt(0)).getRecordId());
	}

	/** Job 16: Contacts menu Add, Native contact, a phone contact tapped, Save: stored, cached, picker closed. */
	@Test
	public void phoneContactImportedThroughNativePicker() throws Exception {
		// Registers PhoneBook under the contacts authority, so the picker's phone-number query is
		// answered by it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		ContactsListActivity contacts = startTab(ContactsListActivity.class, 1);
		shadowOf(contacts).clickMenuItem(R.id.item_id_add_contact);
		// Item 0 of the add dialog leads to the native picker, as the component check below
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pickIntent = shadowOf(contacts).getNextStartedActivityForResult().intent;
		assertEquals(NativeContactPicker.class.getName(), pickIntent.getComponent().getClassName());
		NativeContactPicker picker = start(NativeContactPicker.class, pickIntent);
		assertTrue("phone book not loaded", waitFor(() -> picker.getExpandableListAdapter() != null));
		// Rows follow the provider's order: the first row added, then the second.
		assertEquals(Arrays.asList("Dave", "Erin"), rowNames(picker));

		AbsListView rows = picker.getExpandableListView();
		// Taps the second row, whose number the create screen is expected to receive.
		rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
		Intent createIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
		CreateContactActivity create = start(CreateContactActivity.class, createIntent);
		assertEquals("Erin", ((EditText) create.findViewById(R.id.edit_text_contact_name)).getText().toString());
		// The provider's formatted number "+1 (601) 555-0155" reaches the field with spaces,
		// brackets and dashes removed.
		assertEquals("+16015550155", ((EditText) create.findViewById(R.id.edit_text_mobile_number)).getText().toString());
		create.findViewById(R.id.save_button).performClick();
		assertTrue("create screen still open", waitFor(create::isFinishing));
		// Robolectric does not pass results between activities, so the create screen's result is
		// handed to the picker here; the picker closes only after receiving it.
		shadowOf(picker).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

		assertTrue("picker still open", picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(contacts.getString(R.string.str_contact_add_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Erin", CacheManager.getSingletonInstance().getContact("tel:+16015550155").getName());
		KN_ContactInfo[] stored = CdeApi.KN_GetContactList(CdeApi.new_KN_ERROR());
		// Exactly one contact is stored, so the import added nothing beyond the one saved.
		assertEquals(1, stored.length);
		assertEquals("Erin", stored[0].getName());
	}

	/** Job 22: Groups tab, a group selected, Edit group: renamed, one member unticked, a colour picked, Save: stored and listed. */
	@Test
	public void groupRenamedAndMemberRemovedOnTheEditScreen() throws Exception {
		IPoCContact alice = StoredContacts.add("Alice", "+16015550111");
		String teamId = storeGroup("Team", alice, StoredContacts.add("Bob", "+16015550122"));
		// Tab index 2 is the Groups tab; startTab sets it before the activity starts.
		GroupsActivity groups = startTab(GroupsActivity.class, 2);
		// Ticking the group's box selects it for the Edit group menu item.
		rowView(groups, 0).findViewById(R.id.group_check_box).performClick();
		shadowOf(groups).clickMenuItem(R.id.item_id_edit_group);
		EditGroupActivity edit = startNext(EditGroupActivity.class);

		EditText name = (EditText) edit.getExpandableListView().findViewById(R.id.data);
		assertEquals("Team", name.getText().toString());
		assertEquals(Arrays.asList("Alice", "Bob"), rowNames(edit));
		name.setText("Squad");
		// Unticking a member asks for confirmation; the OK on the next line removes the member
		// from the edit.
		rowView(edit, 1).findViewById(R.id.group_check_box).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_ok).performClick();
		// After the removal, the members label counts only the member left.
		assertEquals(edit.getString(R.string.str_members) + " (1)", text(edit.getExpandableListView(), R.id.membersLabel));
		edit.getExpandableListView().findViewById(R.id.selectColor).performClick();
		// Tile 4 of the colour grid; the checks below expect purple in the row background and in
		// the stored group.
		pick(edit, ColorSelection.class, 4, R.id.doneButtonColor, mStarted);
		edit.findViewById(R.id.saveButton).performClick();

		assertTrue("edit screen still open", waitFor(edit::isFinishing));
		assertEquals(groups.getString(R.string.str_group_update_success), ShadowToast.getTextOfLatestToast());
		// The list refreshes once the engine confirms the update, so the test polls until only the
		// new name is shown.
		assertTrue("list: " + rowNames(groups), waitFor(() -> Arrays.asList("Squad").equals(rowNames(groups))));
		// The row background's drawable resource is how the list shows a group's colour.
		assertEquals(R.drawable.group_collapse_purple, shadowOf(rowView(groups, 0).findViewById(R.id.group_row).getBackground()).getCreatedFromResId());
		assertEquals("Squad", CacheManager.getSingletonInstance().getGroup(teamId).getName());
		IPocGroup stored = (IPocGroup) groupsManager().getStoredGroups().getItemAt(0);
		assertEquals("Squad", stored.getName());
		assertEquals(1, stored.getMembers().size());
		assertEquals(alice.getTelUri(), ((IPocGroupMember) stored.getMembers().getItemAt(0)).getTelUri());
		assertEquals(EnumColor.ENUM_PURPLE, stored.getColor());
	}

	/** Job 46: new contact, colour and icon picked on their screens, Save: listed with them and kept; ten times. */
	@Test
	public void pickedColourAndIconAreStoredWithTheContact() throws Exception {
		ContactsListActivity contacts = startTab(ContactsListActivity.class, 1);
		ImageColorDBHelper visuals = ImageColorDBHelper.getSingletonObject();
		for (int i = 0; i < 10; i++) {
			String name = "Fay" + i;
			String uri = "tel:+1601555016" + i;
			shadowOf(contacts).clickMenuItem(R.id.item_id_add_contact);
			// Item 1 of the add dialog opens an empty create screen, unlike item 0, which goes
			// through the native picker.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			CreateContactActivity create = start(CreateContactActivity.class, shadowOf(contacts).getNextStartedActivityForResult().intent);
			((EditText) create.findViewById(R.id.edit_text_contact_name)).setText(name);
			((EditText) create.findViewById(R.id.edit_text_mobile_number)).setText("+1601555016" + i);

			create.findViewById(R.id.choose_color_view).performClick();
			// Colour tile 1 and, below, icon tile 1; the checks after Save expect blue and a
			// non-null avatar.
			pick(create, ColorSelection.class, 1, R.id.doneButtonColor, mStarted);
			create.findViewById(R.id.default_contact_icon_view).performClick();
			pick(create, IconOrPhoto.class, 1, R.id.doneButton, mStarted);
			create.findViewById(R.id.save_button).performClick();
			assertTrue("create screen still open", waitFor(create::isFinishing));

			// Stored and listed when the engine confirms the add, which may come after the screen has closed.
			assertTrue(name + " not listed", waitFor(() -> rowNames(contacts).contains(name)));
			// The row is looked up by name, because the position of a new contact in the list is
			// not assumed.
			View row = rowView(contacts, rowNames(contacts).indexOf(name));
			assertEquals(name, R.drawable.group_collapse_blue, shadowOf(row.findViewById(R.id.group_row).getBackground()).getCreatedFromResId());
			assertNotNull(name, CacheManager.getSingletonInstance().getContact(uri).getAvatar());
			assertEquals(name, EnumColor.ENUM_BLUE, visuals.getColor(uri, EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT));
			assertNotNull(name, visuals.getImage(uri, EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT));
		}
		// Read back from the engine and the app's store, as after a restart.
		ICollection read = contactsManager().getStoredContacts();
		// All ten saves must have reached the engine, each with its colour and avatar.
		assertEquals(10, read.size());
		for (int i = 0; i < read.size(); i++) {
			assertEquals(EnumColor.ENUM_BLUE, ((IPoCContact) read.getItemAt(i)).getColor());
			assertNotNull(((IPoCContact) read.getItemAt(i)).getAvatar());
		}
	}

	/** Job 46: the gallery answers OK without an intent: no crash, the icon screen stays open. */
	@Test
	public void galleryAnswerWithoutIntentKeepsTheIconScreenOpen() throws Exception {
		IconOrPhoto icons = start(IconOrPhoto.class, new Intent(mApp, IconOrPhoto.class));
		icons.findViewById(R.id.photogallery).performClick();
		// Delivers RESULT_OK with a null intent for the gallery request the tap made.
		shadowOf(icons).receiveResult(shadowOf(icons).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertFalse(icons.isFinishing());
	}

	/**
	 * Runs the grid screen the caller started for a result: taps a tile, then Done; hands the result
	 * back. The picker's controller goes into the test's list of started screens.
	 */
	static <T extends Activity> void pick(Activity caller, Class<T> type, int tile, int doneId, List<? super ActivityController<T>> started) {
		// Consumes the caller's pending request for a result, so a second pick reads the next one.
		Intent pickIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), pickIntent.getComponent().getClassName());
		// Built here rather than through start, because this method is static and adds to the list
		// the caller passes in.
		ActivityController<T> controller = Robolectric.buildActivity(type, pickIntent);
		started.add(controller);
		Activity picker = controller.setup().get();
		AbsListView grid = (AbsListView) picker.findViewById(R.id.grid);
		// Without a layout pass the grid has no child views, and getChildAt would return null.
		layout(grid);
		// Uses the tile number as both position and id.
		grid.performItemClick(grid.getChildAt(tile), tile, tile);
		picker.findViewById(doneId).performClick();
		assertTrue(type.getSimpleName() + " still open", picker.isFinishing());
		// Robolectric does not return the picker's result by itself, so it is delivered to the
		// caller here.
		shadowOf(caller).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The phone's own address book: two people with a mobile number each. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Each row holds three values, so the caller's projection must name three columns;
			// MatrixCursor rejects a row of any other length.
			MatrixCursor rows = new MatrixCursor(projection);
			// Any other URI gets an empty cursor with the requested columns.
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				rows.addRow(new Object[] { 1L, "Dave", "+1 601-555-0144" });
				rows.addRow(new Object[] { 2L, "Erin", "+1 (601) 555-0155" });
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Added at the front, so tearDown destroys the newest screen first.
		mStarted.add(0, controller);
		return controller.setup().get();
	}

	/** Starts the activity the app asked for last, which must be of the given type. */
	private <T extends Activity> T startNext(Class<T> type) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// activity is returned only once.
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Starts a tab's activity as MainTabActivity's tab host does, and waits for its list. */
	private <T extends ExpandableListActivity> T startTab(Class<T> type, int tabIndex) throws Exception {
		// Set before the activity starts, so it can read which tab it is.
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(tabIndex);
		// Started with SINGLE_TOP, as a tab host would start it.
		T activity = start(type, new Intent(mApp, type).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		assertTrue("list not loaded", waitFor(() -> activity.getExpandableListAdapter() != null));
		return activity;
	}

	/** Picks the item with the given title in the context menu dialog shown last. */
	private static void clickMenuItem(String title) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no context menu", menu);
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Titles are CharSequences, so each is turned into a String before comparing.
			if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		// No item with that title: the test fails here instead of tapping the wrong item.
		throw new AssertionError("no menu item " + title);
	}

	private static void layout(View list) {
		// A fixed 320 by 480 size, so the list creates child views for its rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
	}

	private static Callable<Boolean> rowsShown(final AbsListView list, final int rows) {
		return () -> {
			// The layout is redone on every poll, so the child count follows changes in the
			// adapter.
			layout(list);
			// Both the adapter count and the child count must match, so the rows are shown on
			// screen and not only loaded.
			return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
		};
	}

	/** The row view the list shows at a position, as the list asks its adapter for it. */
	private static View rowView(ExpandableListActivity activity, int position) {
		// No view is passed for reuse, so the adapter builds a fresh row view for each call.
		return activity.getExpandableListAdapter().getGroupView(position, false, null, activity.getExpandableListView());
	}

	/** The names the list's rows show. */
	private static List<String> rowNames(ExpandableListActivity activity) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < activity.getExpandableListAdapter().getGroupCount(); i++) {
			names.add(text(rowView(activity, i), R.id.groupname));
		}
		return names;
	}

	private static String text(View root, int id) {
		// A null root gives null rather than a text.
		return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A group as the server keeps it, read into the cache as the login sync does; returns its id. */
	private static String storeGroup(String name, IPoCContact... contacts) {
		IPocGroup group = groupsManager().getNewPocGroupInstance();
		group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
		group.setName(name);
		for (IPoCContact contact : contacts) {
			assertNotNull("contact not stored", contact);
			IPocGroupMember member = groupsManager().getNewPocGroupMemberInstance();
			member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
			member.setName(contact.getName());
			member.setNumber(contact.getId());
			member.setTelUri(contact.getTelUri());
			group.addMember(member);
		}
		String id = groupsManager().createGroup(group);
		assertNotNull("group not stored", id);
		// The result is not used; the call is made for its side effect.
		groupsManager().getStoredGroups();
		return id;
	}

	private static ICallsManager calls() {
		return (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
	}

	private static IGroupsManager groupsManager() {
		return (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
	}

	private static IContactsManager contactsManager() {
		return (IContactsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
	}

	private static boolean waitFor(Callable<Boolean> done) throws Exception {
		// Polling and its time limit are left to EngineSession.waitFor; a false result means the
		// condition never held.
		return EngineSession.waitFor(done);
	}

	private static void clearCaches() {
		// Replacing the cache contents with an empty Vector leaves no contacts; the next line does
		// the same for groups.
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_GROUPS);
	}
}
