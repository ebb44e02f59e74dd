/*
 * Drives the contacts list: listing and searching stored contacts, adding one, renaming one with a
 * colour, unstarring a favourite and deleting several. Each test stores contacts in the engine,
 * opens the list with startContactsList, and works through menu items, dialogs and the create or
 * edit screen. Results are checked in three places: the contact cache, the engine's stored list
 * from CdeApi, and the rows the list lays out. rowNames forces a layout so rows exist to read, and
 * checkRow and rowsAre build on it. tearDown closes the screens newest first and clears the cache,
 * tab index, picked colour and engine.
 */
package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_ContactInfo;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageColorCacheHelper;

/**
 * Contacts tab jobs driven through the screens: browse and search the list, add a contact by
 * hand, rename one and delete one. The account is logged in with the engine stand-in and the
 * Contacts tab (index 1) is the current tab, as MainTabActivity sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	/**
	 * start inserts at the front, so tearDown closes the newest screen first, for example the edit
	 * screen before the list that opened it.
	 */
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

	private Application mApp;

	/**
	 * The tab index is set to the Contacts tab before login and before any screen starts, so the
	 * screens see it from creation.
	 */
	@Before
	public void setUp() throws Exception {
		CdeApi.resetForTest();
		mApp = EngineSession.prepare();
		DialogController.getSingletonObject().setContext(mApp);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(1);
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
	}

	/**
	 * Nothing here catches exceptions, so a screen that fails to close stops the remaining resets.
	 */
	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> c : mStarted) {
			c.pause().stop().destroy();
		}
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		// The picked colour stays in the helper and the database for the app's life.
		ImageColorCacheHelper.getSingletonObject().setColor(null);
		// Removes the colour entry stored for Alice's tel URI by the rename test, so it does not
		// carry into later tests.
		ImageColorDBHelper.getSingletonObject().deleteImageColorEntry("tel:+16015550111", EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
		CdeApi.resetForTest();
	}

	@Test
	public void contactsListShowsStoredContactsAndSearchFiltersThem() throws Exception {
		StoredContacts.add("Alice", "+16015550111");
		StoredContacts.add("Bob", "+16015550122");
		final ContactsListActivity list = startContactsList();
		// Rows come out sorted by name; the delete test relies on this order.
		assertEquals(Arrays.asList("Alice", "Bob"), rowNames(list));
		assertEquals(View.GONE, list.findViewById(R.id.search_view).getVisibility());

		// The search field stays hidden until the search menu item is clicked.
		shadowOf(list).clickMenuItem(R.id.item_id_search);
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_view).getVisibility());
		EditText search = (EditText) list.findViewById(R.id.search_editview);
		// The lowercase "bo" still matches "Bob", so the filter ignores case.
		search.setText("bo");
		assertEquals(Arrays.asList("Bob"), rowNames(list));

		// With no match the list has no rows, and the empty view shows the no-match text.
		search.setText("zed");
		assertEquals(0, rowNames(list).size());
		TextView empty = (TextView) list.findViewById(android.R.id.empty);
		assertEquals(list.getString(R.string.str_no_match), empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void manuallyAddedContactIsStoredCachedAndListed() throws Exception {
		final ContactsListActivity list = startContactsList();
		shadowOf(list).clickMenuItem(R.id.item_id_add_contact);
		// The add menu opens a choice dialog; item 1 leads to CreateContactActivity, started for a
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(CreateContactActivity.class.getName(), next.getComponent().getClassName());

		final CreateContactActivity create = start(CreateContactActivity.class, next);
		View save = create.findViewById(R.id.save_button);
		// Save stays disabled until both the name and the number are filled in.
		assertFalse(save.isEnabled());
		((EditText) create.findViewById(R.id.edit_text_contact_name)).setText("Carol");
		((EditText) create.findViewById(R.id.edit_text_mobile_number)).setText("+16015550133");
		assertTrue(save.isEnabled());
		save.performClick();

		assertTrue("screen not closed", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return create.isFinishing();
			}
		}));
		// The result reaches three places: the cache keyed by "tel:" plus the number, the engine
		// (one entry, since none was stored before), and the list rows.
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		assertEquals(list.getString(R.string.str_contact_add_success), ShadowToast.getTextOfLatestToast());
		assertNotNull(CacheManager.getSingletonInstance().getContact("tel:+16015550133"));
		KN_ContactInfo[] stored = CdeApi.KN_GetContactList(CdeApi.new_KN_ERROR());
		assertEquals(1, stored.length);
		assertEquals("Carol", stored[0].getName());
		assertTrue("list: " + rowNames(list), EngineSession.waitFor(rowsAre(list, "Carol")));
	}

	/** Job 17: a selected contact's Edit screen renames it and picks a colour: stored, cached and listed in it. */
	@Test
	public void selectedContactIsRenamedThroughTheEditScreen() throws Exception {
		StoredContacts.add("Alice", "+16015550111");
		final ContactsListActivity list = startContactsList();
		// The Edit menu acts on the checked row; here that is Alice, the only row.
		checkRow(list, 0);
		shadowOf(list).clickMenuItem(R.id.item_id_edit_contact);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(CreateContactActivity.class.getName(), next.getComponent().getClassName());

		final CreateContactActivity edit = start(CreateContactActivity.class, next);
		// The title and the name field show that the screen opened in edit mode for Alice.
		assertEquals(list.getString(R.string.str_edit_contact_details), ((TextView) edit.findViewById(R.id.title_text_view)).getText().toString());
		EditText name = (EditText) edit.findViewById(R.id.edit_text_contact_name);
		assertEquals("Alice", name.getText().toString());
		name.setText("Alicia");
		edit.findViewById(R.id.choose_color_view).performClick();
		// Picks position 1 on the colour screen and presses done. The colour screen's controller
		// is added to mStarted so tearDown closes it too.
		EntriesJobsTest.pick(edit, ColorSelection.class, 1, R.id.doneButtonColor, mStarted);
		edit.findViewById(R.id.save_button).performClick();

		assertTrue("screen not closed", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		}));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(list.getString(R.string.str_contact_edit_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Alicia", CacheManager.getSingletonInstance().getContact("tel:+16015550111").getName());
		assertEquals("Alicia", CdeApi.KN_GetContactList(CdeApi.new_KN_ERROR())[0].getName());
		assertTrue("list: " + rowNames(list), EngineSession.waitFor(rowsAre(list, "Alicia")));
		ExpandableListView rows = (ExpandableListView) list.findViewById(android.R.id.list);
		// The row's background must be the drawable expected for the picked colour.
		assertEquals(R.drawable.group_collapse_blue, shadowOf(rows.getChildAt(0).findViewById(R.id.group_row).getBackground()).getCreatedFromResId());
	}

	/** Job 17: with the favourite limit reached, the edit screen still takes a favourite's star off. */
	@Test
	public void favouriteStarComesOffOnTheEditScreenAtTheLimit() throws Exception {
		IFavoritesManager favorites = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
		for (int i = 0; i < 10; i++) {
			// Ten contacts are stored and each is made a favourite, so row 0 is a favourite and
			// its star starts selected.
			favorites.addFavorite(StoredContacts.add("Fay" + i, "+1601555020" + i).getTelUri(), IFavoritesManager.EnumFavType.EnumFavIsContact);
		}
		ContactsListActivity list = startContactsList();
		checkRow(list, 0);
		shadowOf(list).clickMenuItem(R.id.item_id_edit_contact);
		View star = start(CreateContactActivity.class, shadowOf(list).getNextStartedActivity()).findViewById(R.id.favourite_icon_view);
		assertTrue(star.isSelected());
		star.performClick();
		assertFalse(star.isSelected());
	}

	@Test
	public void selectedContactsAreDeletedAfterConfirmation() throws Exception {
		StoredContacts.add("Alice", "+16015550111");
		StoredContacts.add("Bob", "+16015550122");
		StoredContacts.add("Carol", "+16015550133");
		final ContactsListActivity list = startContactsList();
		// Rows 0 and 2 are Alice and Carol under the name order, which leaves Bob.
		checkRow(list, 0);
		checkRow(list, 2);
		shadowOf(list).clickMenuItem(R.id.item_id_delete);

		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// The confirmation title counts the checked rows: two rows give "2 Contacts".
		assertEquals("2 Contacts", ((TextView) confirm.findViewById(R.id.alert_title)).getText().toString());
		confirm.findViewById(R.id.alert_button_ok).performClick();

		// The wait is on the success toast; afterwards neither deleted URI is in the cache, and
		// only Bob remains in the engine and the list.
		assertTrue("no delete answer", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getString(R.string.str_contact_delete_success).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertNull(CacheManager.getSingletonInstance().getContact("tel:+16015550111"));
		assertNull(CacheManager.getSingletonInstance().getContact("tel:+16015550133"));
		KN_ContactInfo[] stored = CdeApi.KN_GetContactList(CdeApi.new_KN_ERROR());
		assertEquals(1, stored.length);
		assertEquals("Bob", stored[0].getName());
		assertTrue("list: " + rowNames(list), EngineSession.waitFor(rowsAre(list, "Bob")));
	}

	/**
	 * The adapter can still be unset when setup returns, so this polls until the list has one
	 * before any test reads rows.
	 */
	private ContactsListActivity startContactsList() throws Exception {
		final ContactsListActivity list = start(ContactsListActivity.class, new Intent(mApp, ContactsListActivity.class));
		assertTrue("list not loaded", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getExpandableListAdapter() != null;
			}
		}));
		return list;
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		mStarted.add(0, controller);
		return controller.setup().get();
	}

	/** The names the list rows show, top to bottom. */
	private static List<String> rowNames(Activity list) {
		ExpandableListView view = (ExpandableListView) list.findViewById(android.R.id.list);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			names.add(((TextView) view.getChildAt(i).findViewById(R.id.groupname)).getText().toString());
		}
		return names;
	}

	/** Ticks the check box of the row at the given position, as a user selects a contact. */
	private static void checkRow(Activity list, int position) {
		// Called only for its layout, so that the row at position exists as a child before its
		// check box is clicked.
		rowNames(list);
		ExpandableListView view = (ExpandableListView) list.findViewById(android.R.id.list);
		view.getChildAt(position).findViewById(R.id.group_check_box).performClick();
	}

	/**
	 * Passes only when the rows equal names exactly and in order; used as a waitFor condition
	 * while the list refreshes.
	 */
	private static Callable<Boolean> rowsAre(final Activity list, final String... names) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowNames(list).equals(Arrays.asList(names));
			}
		};
	}
}
