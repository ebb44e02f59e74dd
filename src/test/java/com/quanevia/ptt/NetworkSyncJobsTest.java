/*
 * Robolectric tests that drive the app through LaunchHost, from licence acceptance to the main
 * tabs. They cover no data at start-up, an older package blocking start-up, contact quick actions,
 * a contact renamed on the server, and bearer or transport changes while the app runs. setUp gives
 * each test a reset engine, a new LaunchHost process and a prepared device. tearDown unregisters
 * the UIController observers, restores the tab index and presence robustness, and releases the
 * host. Bearers are faked by setting the ConnectivityManager shadow's network info and then
 * broadcasting CONNECTIVITY_ACTION. Dialogs are found by their visible text among
 * LaunchHost.showingDialogs.
 */
package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.util.GlobalSettingsAgent;

/**
 * Network and data jobs from the launcher with the engine stand-in: no data at start-up (4),
 * an older PTT app to remove (5), contact quick actions (19), refresh on a server-side change (25)
 * and bearer changes while running (56).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSyncJobsTest {

	/**
	 * The package installed as the older app. It is also used in the DELETE intent's package URI
	 * and in the removal broadcast.
	 */
	private static final String OLD_APP = "com.fenmezo.poc";

	private Application mApp;
	private LaunchHost mHost;

	@Before
	public void setUp() throws Exception {
		CdeApi.resetForTest();
		LaunchHost.newProcess();
		// A new process starts without a pending manual logout (a logout test earlier in this JVM sets it).
		GlobalSettingsAgent.IS_MANUAL_LOGOUT_TRIGGERED = false;
		// Tests here use the Robolectric application directly rather than one from EngineSession.
		mApp = RuntimeEnvironment.getApplication();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
	}

	@After
	public void tearDown() {
		AuthEventReceiver.clearObservers();
		// UIController is a singleton, so its observers would otherwise stay registered into the
		// next test.
		UIController.getSingletonObject().unregisterSelfPresenceObserver();
		UIController.getSingletonObject().unregisterNetworkDataStateObserver();
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		// As before job 4's feature file.
		GlobalSettingsAgent.getSingletonObject().setPresenceRobustness(-1);
		mHost.release();
		CdeApi.resetForTest();
	}

	/** Job 4: no mobile data at start-up: "no data connection"; Use Wi-Fi + Wait counts down; Wi-Fi up logs in. */
	@Test
	public void noDataAtStartUpUseWifiAndWaitLogsInOnceWifiIsUp() throws Exception {
		// The account is provisioned before launch so login can go ahead once Wi-Fi comes up.
		CdeApi.provisionSubscriberForTest("16015550191", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);
		// The operator's feature file turns presence robustness on: its dialogs then offer "Use Wi-Fi".
		try (Writer file = new FileWriter(new File(mApp.getFilesDir(), "kn_up_custom_fenmezo.xml"))) {
			file.write("<pocdefaults><presence-robustness-disable>0</presence-robustness-disable></pocdefaults>");
		}
		// The mobile, HIPRI and Wi-Fi bearers are all set down, so start-up finds no data at all.
		setBearer(ConnectivityManager.TYPE_MOBILE, false);
		setBearer(ConnectivityManager.TYPE_MOBILE_HIPRI, false);
		setBearer(ConnectivityManager.TYPE_WIFI, false);
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement", LaunchHost.waitFor(() -> isShown(startup, R.id.accept)));
		startup.findViewById(R.id.accept).performClick();

		String noData = mApp.getString(R.string.str_no_data_conn);
		assertTrue("no network-down dialog: " + LaunchHost.describe(startup), LaunchHost.waitFor(dialogWith(noData)));
		Dialog down = dialogShowing(noData);
		List<String> texts = LaunchHost.visibleTexts(down.getWindow().getDecorView());
		// The expected entries put the Exit and Wait labels in brackets, the form used in the list
		// this compares against.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("[" + mApp.getString(R.string.str_button_exit) + "]",
				"[" + mApp.getString(R.string.str_button_wait) + "]")));
		((CheckBox) down.findViewById(R.id.wifi_settings)).setChecked(true);
		down.findViewById(R.id.alert_button_cancel).performClick();

		assertTrue(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled());
		assertTrue("no wait countdown", LaunchHost.waitFor(dialogWith("Please wait")));
		// Nothing is started while the countdown runs.
		assertTrue(mHost.startRequested().isEmpty());

		wifiUp();
		// Changing the shadows alone notifies nobody. The connectivity broadcast is what makes the
		// app look at the network again.
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("no main tabs: " + LaunchHost.describe(startup), LaunchHost.waitFor(() -> {
			mHost.startRequested();
			return mHost.started(MainTabActivity.class) != null;
		}));
	}

	/** Job 5: an older PTT app is installed: Continue opens the system uninstaller; once removed, start-up goes on. */
	@Test
	public void olderPttAppIsRemovedBeforeStartUpGoesOn() throws Exception {
		PackageInfo old = new PackageInfo();
		old.packageName = OLD_APP;
		old.applicationInfo = new ApplicationInfo();
		old.applicationInfo.packageName = OLD_APP;
		// Installs the older package into the shadow package manager before launch, so start-up
		// finds it.
		shadowOf(mApp.getPackageManager()).installPackage(old);
		final Activity startup = mHost.start(mHost.launcherIntent());

		String ask = mApp.getString(R.string.str_uninstall_old_poc_app_dlg_msg);
		assertTrue("no remove prompt: " + LaunchHost.describe(startup), LaunchHost.waitFor(dialogWith(ask)));
		// Runs the looper for a while and then checks that the licence screen has not appeared.
		// Start-up stays blocked while the prompt is open.
		LaunchHost.runFor(500);
		assertFalse(isShown(startup, R.id.accept));
		// android.R.id.button1 is the dialog's positive button, Continue.
		dialogShowing(ask).findViewById(android.R.id.button1).performClick();
		LaunchHost.runFor(200);

		Intent delete = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + OLD_APP, delete.getDataString());

		// The package is removed and PACKAGE_REMOVED is broadcast, as the system would do.
		// Start-up must then go on to the licence screen.
		shadowOf(mApp.getPackageManager()).removePackage(OLD_APP);
		mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + OLD_APP)));
		assertTrue("start-up did not go on", LaunchHost.waitFor(() -> isShown(startup, R.id.accept)));
	}

	/** Job 19: contact photo > quick actions: Call dials the number by cellular, SMS opens the composer. */
	@Test
	public void contactQuickActionsStartCellularCallAndSms() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		// add returns null when the contact is not stored.
		assertNotNull("contact not stored", StoredContacts.add("Alice", "+16015550111"));
		// Tab index 1 is the Contacts tab.
		tabs.getTabHost().setCurrentTab(1);
		final ContactsListActivity contacts = (ContactsListActivity) mHost.startCurrentTab(tabs);
		assertTrue("list: " + rowNames(contacts), LaunchHost.waitFor(() -> rowNames(contacts).equals(Arrays.asList("Alice"))));

		quickAction(contacts, 1);
		Intent call = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		// The call goes to a tel URI whose scheme-specific part is the contact's number.
		assertEquals("+16015550111", call.getData().getSchemeSpecificPart());

		quickAction(contacts, 2);
		Intent sms = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:+16015550111", sms.getDataString());
	}

	/** Job 25: a contact renamed on the server shows its new name on the open Contacts tab. */
	@Test
	public void serverContactRenameRefreshesTheContactsTab() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		assertNotNull("contact not stored", StoredContacts.add("Dora", "+16015550144"));
		tabs.getTabHost().setCurrentTab(1);
		final ContactsListActivity contacts = (ContactsListActivity) mHost.startCurrentTab(tabs);
		assertTrue("list: " + rowNames(contacts), LaunchHost.waitFor(() -> rowNames(contacts).equals(Arrays.asList("Dora"))));

		// Reports a server-side change for the contact's tel: URI. The open list is polled until
		// its only row reads the new name.
		CdeApi.contactChangedOnServerForTest("tel:+16015550144", "Doris");
		assertTrue("list: " + rowNames(contacts), LaunchHost.waitFor(() -> rowNames(contacts).equals(Arrays.asList("Doris"))));
	}

	/** Job 56: mobile data lost while running: screens above the tabs close, "no data connection" shows until data is back. */
	@Test
	public void mobileDataLostShowsNoDataUntilItIsBack() throws Exception {
		final MainTabActivity tabs = launchToMainTabs();
		Activity home = mHost.startCurrentTab(tabs);
		// The settings menu item starts SettingsActivity, the first activity that startRequested
		// returns.
		shadowOf(home).clickMenuItem(R.id.item_id_settings);
		Activity settings = mHost.startRequested().get(0);
		assertTrue(settings instanceof SettingsActivity);

		// Only the HIPRI bearer is switched off, and the broadcast then makes the app report no
		// data.
		setBearer(ConnectivityManager.TYPE_MOBILE_HIPRI, false);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		String noData = mApp.getString(R.string.str_no_data_conn);
		assertTrue("no network-down dialog: " + LaunchHost.describe(tabs), LaunchHost.waitFor(dialogWith(noData)));
		// The screen above the tabs finishes, but the tabs themselves stay.
		assertTrue(settings.isFinishing());
		assertFalse(tabs.isFinishing());
		final Dialog down = dialogShowing(noData);

		// Bringing HIPRI back and broadcasting again must dismiss the same dialog instance.
		setBearer(ConnectivityManager.TYPE_MOBILE_HIPRI, true);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("dialog stays", LaunchHost.waitFor(() -> !down.isShowing()));
		assertFalse(tabs.isFinishing());
	}

	/** Job 56: the engine's transport change fails: its progress dialog leaves the tabs and the dial pad above them. */
	@Test
	public void failedTransportChangeRemovesTheProgressDialogs() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		mHost.startCurrentTab(tabs).findViewById(R.id.dial_pad).performClick();
		// The dial pad click started DialsActivity above the tabs.
		assertTrue(mHost.startRequested().get(0) instanceof DialsActivity);

		// operationStatus is called directly, the way the engine reports transport progress.
		UIController.getSingletonObject().operationStatus(EnumOperation.ENUM_OPERATION_TRANSPORT_INPROGRESS, EnumErrorType.ENUM_SUCCESS);
		String progress = mApp.getString(R.string.str_transport_sync_progress);
		assertTrue("no transport dialog", LaunchHost.waitFor(dialogWith(progress)));
		UIController.getSingletonObject().operationStatus(EnumOperation.ENUM_OPERATION_TRANSPORT_FAILURE, EnumErrorType.ENUM_SUCCESS);
		// After the failure status, the wait polls until no showing dialog holds the progress
		// text.
		assertTrue("dialog stays", LaunchHost.waitFor(() -> dialogShowing(progress) == null));
	}

	/** Launcher -> licence Accept -> main tabs, with a provisioned account. */
	private MainTabActivity launchToMainTabs() throws Exception {
		// Provisioned before launch so that accepting the licence leads to login and the main
		// tabs.
		CdeApi.provisionSubscriberForTest("16015550190", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement", LaunchHost.waitFor(() -> isShown(startup, R.id.accept)));
		startup.findViewById(R.id.accept).performClick();
		assertTrue("no main tabs: " + LaunchHost.describe(startup), LaunchHost.waitFor(() -> {
			mHost.startRequested();
			return mHost.started(MainTabActivity.class) != null;
		}));
		// Returns the MainTabActivity that the poll found started.
		return mHost.started(MainTabActivity.class);
	}

	/** Taps the first row's photo, then the quick action at the given place (0 PTT, 1 Call, 2 SMS). */
	private void quickAction(ContactsListActivity list, int item) throws Exception {
		// Called for its measure and layout, so the list has row views before getChildAt(0).
		rowNames(list);
		ExpandableListView view = (ExpandableListView) list.findViewById(android.R.id.list);
		view.getChildAt(0).findViewById(R.id.photo).performClick();
		// The quick-action bar is the latest popup window. Its tracks view holds the actions in
		// order.
		PopupWindow bar = shadowOf(mApp).getLatestPopupWindow();
		assertTrue(bar.isShowing());
		((ViewGroup) bar.getContentView().findViewById(R.id.tracks)).getChildAt(item).performClick();
		// Lets the chosen action run before the caller reads the next started activity.
		LaunchHost.runFor(200);
	}

	/** A bearer's state as the platform reports it. */
	private void setBearer(int type, boolean up) {
		// Sets both the detailed state and the plain state to connected or disconnected, with
		// subtype 0 and the network marked as available. The platform is not told; callers send
		// CONNECTIVITY_ACTION themselves.
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Wi-Fi connected, with this host's address as the Wi-Fi address. */
	private void wifiUp() throws Exception {
		// The null check keeps the first non-loopback IPv4 address found across all interfaces.
		// The assertion fails when the host has none.
		InetAddress address = null;
		for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(intf.getInetAddresses())) {
				if (address == null && !a.isLoopbackAddress() && a instanceof Inet4Address) {
					address = a;
				}
			}
		}
		assertNotNull("host has no IPv4 address", address);
		// A WifiInfo with that address becomes the connection info, and then the Wi-Fi bearer is
		// set up.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(address);
		shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		setBearer(ConnectivityManager.TYPE_WIFI, true);
	}

	/** The names the list rows show, top to bottom. */
	private static List<String> rowNames(Activity list) {
		ExpandableListView view = (ExpandableListView) list.findViewById(android.R.id.list);
		// Measuring and laying out at 480 by 800 makes the list create its row views; without
		// this, getChildCount is 0. Only rows that fit in 800 pixels are listed.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Each row's name comes from its groupname TextView.
			names.add(((TextView) view.getChildAt(i).findViewById(R.id.groupname)).getText().toString());
		}
		return names;
	}

	/**
	 * True only when the view exists and is shown.
	 */
	private static boolean isShown(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v != null && v.isShown();
	}

	/**
	 * Wraps dialogShowing as a Callable for LaunchHost.waitFor.
	 */
	private static Callable<Boolean> dialogWith(final String text) {
		return () -> dialogShowing(text) != null;
	}

	/**
	 * Returns the first showing dialog whose visible texts contain the text exactly, or null if
	 * none does.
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
