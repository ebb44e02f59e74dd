/*
 * Drives the running app's session jobs through real activities under Robolectric, with the engine
 * answering through CdeApi. launchToMainTabs provisions a subscriber, starts the launcher intent,
 * accepts the licence and waits for MainTabActivity, through the LaunchHost helper set up in
 * setUp. Each test then acts as a user would: server events, key presses, menu and dialog clicks.
 * It polls with LaunchHost.waitFor and checks finishing activities, stopped services, shown texts
 * and the engine's self presence. tearDown clears static observers and the tab index, which would
 * otherwise carry over into the next test.
 */
package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_SUBSCRIPTION_STATUS;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.UIEventStateMachine;

/**
 * The running app's session jobs (6 server-side account changes, 7 relaunch, 8 logout, 9 exit, 10
 * tab navigation, 33 self presence), from the launcher through the licence agreement to the main
 * tabs with the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSessionJobsTest {

	private Application mApp;
	/**
	 * Made for each test after LaunchHost.newProcess; tearDown releases it.
	 */
	private LaunchHost mHost;

	@Before
	public void setUp() throws Exception {
		// The CdeApi reset comes first, then the new process and the device setup, so every launch
		// starts with no subscriber.
		CdeApi.resetForTest();
		LaunchHost.newProcess();
		mApp = RuntimeEnvironment.getApplication();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
	}

	@After
	public void tearDown() {
		// AuthEventReceiver's observers, UIController's registrations and the saved tab index live
		// in statics or singletons. They are cleared here so later tests start at tab 0 with
		// nothing registered.
		AuthEventReceiver.clearObservers();
		UIController.getSingletonObject().unregisterSelfPresenceObserver();
		UIController.getSingletonObject().unregisterNetworkDataStateObserver();
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		mHost.release();
		CdeApi.resetForTest();
	}

	/** Job 6: the server changes the account: a config change logs in again to the tabs; a deactivation shows "Service suspended" and Exit stops the app. */
	@Test
	public void serverConfigChangeLogsInAgainAndDeactivationStopsTheApp() throws Exception {
		final MainTabActivity tabs = launchToMainTabs();
		final StartupActivity startup = mHost.started(StartupActivity.class);
		// Starting the current tab brings up its screen, as in the running app, before the server
		// events arrive.
		mHost.startCurrentTab(tabs);

		CdeApi.reconnectRequestFromServerForTest();
		// Checked with no wait: the reconnect request takes the presence offline during the call
		// itself.
		assertEquals(EnumPresence.ENUM_PRESENCE_OFFLINE, engine().getSelfPresence());
		// Logged in again means all three conditions hold together: available presence, the login
		// state in UIEventStateMachine, and no dialog with id 7 on the tabs.
		assertTrue("not logged in again: " + LaunchHost.describe(tabs), LaunchHost.waitFor(() -> engine().getSelfPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE
				&& UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN && shadowOf((Activity) tabs).getDialogById(7) == null));
		assertFalse(tabs.isFinishing());

		CdeApi.subscriptionStatusFromServerForTest(KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_CANCELLED);
		String suspended = mApp.getString(R.string.str_service_suspended);
		assertTrue("no suspended dialog: " + LaunchHost.describe(tabs), LaunchHost.waitFor(dialogWith(suspended)));
		// OK on the suspended dialog is the exit. It must finish the startup screen and the tabs
		// and stop PTTApplicationService.
		dialogShowing(suspended).findViewById(R.id.alert_button_ok).performClick();

		assertTrue("app not stopped: " + LaunchHost.describe(mHost.top()), LaunchHost.waitFor(() -> startup.isFinishing()));
		assertTrue(tabs.isFinishing());
		assertEquals(PTTApplicationService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}

	/** Job 7: a second launch while running finishes at once, the tabs stay; Back only moves the task back. */
	@Test
	public void relaunchWhileRunningKeepsTheMainTabs() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		// A second launcher start while the tabs run yields a StartupActivity that finishes at
		// once and requests no further activity.
		Activity again = mHost.start(mHost.launcherIntent());

		assertTrue(again instanceof StartupActivity);
		assertTrue(again.isFinishing());
		assertTrue(mHost.startRequested().isEmpty());
		assertFalse(tabs.isFinishing());

		// Back on the tabs only moves the task back; nothing is finished.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf((Activity) tabs).isTaskMovedToBack());
		assertFalse(tabs.isFinishing());
	}

	/** Job 8: Home menu > Settings > Logout > Yes stops the engine session and the app. */
	@Test
	public void logoutFromSettingsStopsEngineAndApp() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		final StartupActivity startup = mHost.started(StartupActivity.class);
		Activity home = mHost.startCurrentTab(tabs);
		shadowOf(home).clickMenuItem(R.id.item_id_settings);
		// The Settings menu item's start request is the first in the queue, so index 0 is
		// SettingsActivity.
		final SettingsActivity settings = (SettingsActivity) mHost.startRequested().get(0);
		// The logout preference is clicked through its list row, as a tap would, which brings up
		// the confirmation dialog read next.
		clickPreference(settings, mApp.getString(R.string.str_logout_key));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mApp.getString(R.string.str_logout_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue("app not stopped: " + LaunchHost.describe(mHost.top()), LaunchHost.waitFor(() -> startup.isFinishing()));
		assertTrue(settings.isFinishing());
		assertTrue(tabs.isFinishing());
		// Logout ends on the startup screen showing the exiting text and stops the service. The
		// MANUAL_LOGIN preference is left true.
		assertEquals(mApp.getString(R.string.str_exiting_app), text(startup, R.id.progress_text_view));
		assertEquals(PTTApplicationService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		assertEquals(EnumPresence.ENUM_PRESENCE_OFFLINE, engine().getSelfPresence());
		assertTrue(mApp.getSharedPreferences("MANUAL_LOGIN", Context.MODE_PRIVATE).getBoolean("MANUAL_LOGIN", false));
	}

	/** Job 9: the exit button of a blocking start-up dialog (activation refused) stops the app. */
	@Test
	public void exitOnActivationFailedDialogStopsTheApp() throws Exception {
		// No subscriber is provisioned, so after the licence the engine asks for activation, and
		// accepting that prompt ends in the activation-failed dialog.
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement", LaunchHost.waitFor(() -> isShown(startup, R.id.accept)));
		startup.findViewById(R.id.accept).performClick();
		assertTrue("no activation prompt", LaunchHost.waitFor(dialogWith(mApp.getString(R.string.str_activation_service))));
		dialogShowing(mApp.getString(R.string.str_activation_service)).findViewById(R.id.alert_button_ok).performClick();
		String failed = mApp.getString(R.string.str_activation_failed);
		assertTrue("no activation failure", LaunchHost.waitFor(dialogWith(failed)));

		// The dismiss button on the failed dialog acts as exit: the startup screen finishes, the
		// service stops and no other activity is requested.
		dialogShowing(failed).findViewById(R.id.alert_dismiss_button).performClick();

		assertTrue(startup.isFinishing());
		assertEquals(mApp.getString(R.string.str_exiting_app), text(startup, R.id.progress_text_view));
		assertEquals(PTTApplicationService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		assertTrue(mHost.startRequested().isEmpty());
	}

	/** Job 10: D-pad right walks the tabs, each tab starts its screen; the contacts tab left closes its search. */
	@Test
	public void dpadWalksTheTabsAndLeavingContactsClosesItsSearch() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		assertTrue(mHost.startCurrentTab(tabs) instanceof HomeActivity);

		// Each press moves one tab right: Home at index 0, then 1 contacts, 2 groups, 3 favorites.
		pressRight(tabs);
		assertEquals(1, GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex());
		final ContactsListActivity contacts = (ContactsListActivity) mHost.startCurrentTab(tabs);
		// The search is opened with text entered, so the check after leaving the tab has an open
		// search to close.
		shadowOf(contacts).clickMenuItem(R.id.item_id_search);
		((EditText) contacts.findViewById(R.id.search_editview)).setText("zz");
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.search_view).getVisibility());

		pressRight(tabs);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertTrue(mHost.startCurrentTab(tabs) instanceof GroupsActivity);
		// Polled, because the contacts search closes some time after the tab change rather than
		// during the key press.
		assertTrue("search still open", LaunchHost.waitFor(() -> contacts.findViewById(R.id.search_view).getVisibility() == View.GONE));

		pressRight(tabs);
		assertEquals(3, GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex());
		assertTrue(mHost.startCurrentTab(tabs) instanceof FavoritesActivity);
	}

	/** Job 10: with Groups as the start page the tabs open on Groups, and D-pad right moves on to Favorites. */
	@Test
	public void dpadRightFromTheGroupsStartPageOpensFavorites() throws Exception {
		// Set on this SIM before (a new SIM restores the defaults).
		mApp.getSharedPreferences("imsi", Context.MODE_PRIVATE).edit().putString("imsi", LaunchHost.IMSI).commit();
		// Start page "2" is the groups tab index. The stored IMSI above matches LaunchHost.IMSI,
		// so the settings are not reset for a new SIM.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("defaultpage", "2").commit();
		MainTabActivity tabs = launchToMainTabs();
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		pressRight(tabs);
		assertEquals(3, tabs.getTabHost().getCurrentTab());
	}

	/** Job 33: the Home presence bar sets Do-not-disturb, then Available, in the engine and on screen. */
	@Test
	public void presenceBarSwitchesBetweenDndAndAvailable() throws Exception {
		Activity home = mHost.startCurrentTab(launchToMainTabs());
		assertEquals(mApp.getString(R.string.str_presence_available), text(home, R.id.avaliablity_state_text));

		// List item 1 sets do-not-disturb and item 0 sets available, as the asserts after each
		// choice show.
		choosePresence(home, 1);
		assertTrue("no DND: " + text(home, R.id.avaliablity_state_text), LaunchHost.waitFor(shows(home, R.string.str_presence_dnd)));
		assertEquals(EnumPresence.ENUM_PRESENCE_DND, engine().getSelfPresence());

		choosePresence(home, 0);
		assertTrue("not available", LaunchHost.waitFor(shows(home, R.string.str_presence_available)));
		assertEquals(EnumPresence.ENUM_PRESENCE_AVAILABLE, engine().getSelfPresence());
	}

	/** Launcher -> licence Accept -> main tabs, with a provisioned account. */
	private MainTabActivity launchToMainTabs() throws Exception {
		// Provisioned first, so the launch logs in and reaches the tabs instead of the activation
		// prompt.
		CdeApi.provisionSubscriberForTest("16015550190", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement", LaunchHost.waitFor(() -> isShown(startup, R.id.accept)));
		startup.findViewById(R.id.accept).performClick();
		// startRequested is called each round before started is checked for MainTabActivity; the
		// test fails if the tabs do not appear within the wait.
		assertTrue("no main tabs: " + LaunchHost.describe(startup), LaunchHost.waitFor(() -> {
			mHost.startRequested();
			return mHost.started(MainTabActivity.class) != null;
		}));
		return mHost.started(MainTabActivity.class);
	}

	private void choosePresence(Activity home, int item) throws Exception {
		home.findViewById(R.id.availablity_status_bar).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mApp.getString(R.string.str_presence_dlg_title), shadowOf(choice).getTitle().toString());
		// Clicks the chosen row in the presence dialog's list. runFor then lets the change reach
		// the engine and the screen.
		choice.getListView().performItemClick(null, item, item);
		LaunchHost.runFor(200);
	}

	private static void pressRight(MainTabActivity tabs) {
		// Both a down and an up event are sent, as a real key press would send them.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
	}

	/**
	 * Finds the list row whose adapter item is the same Preference object as the key's, then
	 * clicks it. It throws if no row holds that preference.
	 */
	private static void clickPreference(SettingsActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	/**
	 * Gets the engine through the interface factory and fails the test at once if the factory
	 * returns none.
	 */
	private static IPocEngineManager engine() {
		IPocEngineManager engine = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
		assertNotNull(engine);
		return engine;
	}

	/**
	 * False when the view is missing, as well as when it or a parent is hidden.
	 */
	private static boolean isShown(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v != null && v.isShown();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the presence bar's text with the given string resource each time waitFor calls it.
	 */
	private Callable<Boolean> shows(final Activity activity, final int string) {
		return () -> mApp.getString(string).equals(text(activity, R.id.avaliablity_state_text));
	}

	private static Callable<Boolean> dialogWith(final String text) {
		return () -> dialogShowing(text) != null;
	}

	/**
	 * Returns the first showing dialog whose visible texts include the given text, or null;
	 * dialogWith turns this into a condition for waitFor.
	 */
	private static Dialog dialogShowing(String text) {
		for (Dialog d : LaunchHost.showingDialogs()) {
			if (LaunchHost.visibleTexts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}
}
