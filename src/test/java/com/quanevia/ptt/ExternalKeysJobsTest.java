package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.PipedInputStream;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.CdeLifecycleManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.fenmezo.util.accessory.MessageHandler;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_CLIENT_TYPE;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.receivers.NetworkListenerService;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIEventStateMachine;

/**
 * External callers, hardware keys, accessories, auto-start and the engineering screens (jobs 39,
 * 44, 47-51, 55), driven through the app's own receivers and screens. Broadcasts go through the
 * application context, so the manifest's receivers get them as Android would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalKeysJobsTest {

	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

	private Application mApp;

	private LaunchHost mHost;

	private final StringBuilder mFromAccessoryLink = new StringBuilder();

	/** An accessory's Init and its call setup to the stored contact +16015550111, in its "KEY=value;" grammar. */
	private static final String ACCESSORY_INIT = "ET=1;SI=7;VI=1;AT=headset;MN=KA-1;FC=3;FR=3;";
	private static final String ACCESSORY_CALL_SETUP = "ET=2;SI=7;VI=1;CT=0;UR=+16015550111;";

	@Before
	public void setUp() {
		CdeApi.resetForTest();
		mApp = EngineSession.prepare();
		DialogController.getSingletonObject().setContext(mApp);
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			try {
				mStarted.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		if (mHost != null) {
			mHost.release();
			// The background service of that "boot" stays registered in the app's singletons.
			try {
				LaunchHost.newProcess();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		AuthEventReceiver.clearObservers();
		UIController.getSingletonObject().removeCallStatusObserver();
		UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_UNINITIALIZED);
		UIEventStateMachine.getSingletonInstance().setLaunchRequest(false);
		POCMisc.getInstance().setPTTHardKeyPress(false);
		PTTDevices.getSingletonObj().setTouchSupport(mApp, "FENMEZO", "touch");
		GlobalSettingsAgent.getSingletonObject().setFenmezoAccessorySupportState(0);
		MessageHandler.getMsgHandlerInstance().setInterfaceType(null);
		AccessoryBluetoothServer.getSingletonInstance(mApp).stop();
		GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;
		GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;
		GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = false;
		GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
		GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = false;
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CdeApi.resetForTest();
	}

	/** Job 47: another app's CALL tel: intent -> the stored contact's call screen; the relay closes. */
	@Test
	public void telIntentFromAnotherAppOpensCallScreenForStoredContact() throws Exception {
		IPoCContact alice = loggedInWith("Alice", "+16015550111");
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+1 (601) 555-0111"));
		call.setComponent(call.resolveActivity(mApp.getPackageManager()));
		assertNotNull("no activity takes tel:", call.getComponent());
		Activity relay = start(LaunchCallActivityFromExternal.class, call).get();

		assertTrue(relay.isFinishing());
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("no call screen", next);
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(alice.getTelUri(), next.getStringExtra("SIP_ADDRESS"));
		assertEquals("Alice", next.getStringExtra("CALLEE"));
	}

	/** Job 48: slot 3 assigned in the speed-dial contact picker; the background key 3 calls that contact. */
	@Test
	public void speedDialKeyCallsTheContactAssignedInThePicker() throws Exception {
		IPoCContact bob = loggedInWith("Bob", "+16015550122");
		PTTDevices.getSingletonObj().setTouchSupport(mApp, "FENMEZO", "dkb");
		Intent assign = new Intent(mApp, ContactsWizardActivity.class);
		assign.putExtra("assignSpeedDialToContact", true);
		assign.putExtra("SELECT_SPEEDDIAL_KEY", "KEY_NUM_3");
		ContactsWizardActivity picker = start(ContactsWizardActivity.class, assign).get();
		final ExpandableListView list = picker.getExpandableListView();
		assertTrue("no contact row", EngineSession.waitFor(rowsShown(list, 1)));
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		shadowOf(picker).clickMenuItem(R.id.item_id_speed_dial_save);
		assertTrue(EngineSession.waitFor(toastIs(mApp.getString(R.string.str_speed_dial_assign_contact_success))));
		assertTrue(picker.isFinishing());

		Intent key = new Intent("com.fenmezo.intent.action.NUM_THREE_LONG_PRESS");
		key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0));
		mApp.sendBroadcast(key);
		EngineSession.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("no call screen", next);
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(bob.getTelUri(), next.getStringExtra("SIP_ADDRESS"));
		assertEquals("Bob", next.getStringExtra("CALLEE"));
	}

	/** Job 49: the PTT key in the background closes the screens above the tabs and brings the app up; in Home it calls back. */
	@Test
	public void pttKeyBringsAppForwardAndCallsBackTheLastCall() throws Exception {
		IPoCContact alice = loggedInWith("Alice", "+16015550111");
		String callId = calls().makePrivateCall(alice.getTelUri());
		calls().endCall(callId);
		EngineSession.waitFor(() -> calls().getCallhistory(EnumCallType.ENUM_ANY_CALL_TYPE).size() == 1);
		start(MainTabActivity.class, new Intent(mApp, MainTabActivity.class));
		HomeActivity home = start(HomeActivity.class, new Intent(mApp, HomeActivity.class)).get();
		shadowOf(mApp).clearNextStartedActivities();
		Activity dialer = start(DialsActivity.class, new Intent(mApp, DialsActivity.class)).get();

		Intent key = new Intent("android.intent.action.PTT_BUTTON");
		key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, 228));
		mApp.sendBroadcast(key);
		EngineSession.waitFor(() -> dialer.isFinishing());
		assertTrue("dialer left open", dialer.isFinishing());
		Intent front = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("app not brought forward", front);
		assertEquals(StartupActivity.class.getName(), front.getComponent().getClassName());
		assertTrue(front.hasCategory(Intent.CATEGORY_LAUNCHER));
		// The app is already running: the launcher screen only hands over to the tabs.
		assertTrue(start(StartupActivity.class, front).get().isFinishing());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 228));
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("no call back", next);
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(alice.getTelUri(), next.getStringExtra("SIP_ADDRESS"));
	}

	/** Job 50: with the call screen in the background, the headset hook takes the floor and a second press releases it. */
	@Test
	public void headsetHookTalksAndReleasesInTheBackgroundCall() throws Exception {
		IPoCContact alice = loggedInWith("Alice", "+16015550111");
		ActivityLauncher.launchActivityForPrivateCall(mApp, alice.getTelUri(), "Alice", 3003);
		ActivityController<CallActivity> screen = start(CallActivity.class, shadowOf(mApp).getNextStartedActivity());
		final CallActivity call = screen.get();
		final View ptt = call.findViewById(R.id.ptt_speaker_soft_button);
		screen.pause();

		hook();
		assertTrue("call not placed", EngineSession.waitFor(() -> GlobalSettingsAgent.IS_PTT_CALL_ACTIVE && ptt.isSelected()
				&& call.getString(R.string.str_prv_call_progress).equals(text(call, R.id.ptt_call_state))));
		hook();
		assertTrue("floor kept", EngineSession.waitFor(() -> !ptt.isSelected()
				&& call.getString(R.string.str_no_one_speaking).equals(text(call, R.id.ptt_speaker_status))));
		assertTrue(GlobalSettingsAgent.IS_PTT_CALL_ACTIVE);
	}

	/** Job 51: an accessory inits over IPC, then asks for a private call by URI: call screen and a success ack. */
	@Test
	public void accessoryInitThenCallSetupOpensCallScreenAndAcks() throws Exception {
		IPoCContact alice = accessoryEnabledWith("Alice", "+16015550111");

		accessory(ACCESSORY_INIT);
		assertTrue("no init ack", EngineSession.waitFor(ackSent(EnumEventAck.ENUM_EVENT_INIT_ACK)));
		accessory(ACCESSORY_CALL_SETUP);
		assertTrue("no call setup ack", EngineSession.waitFor(ackSent(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK)));
		assertAccessoryCallScreen(alice);
	}

	/**
	 * Job 51 over Bluetooth: the accessory's link comes up, it connects over RFCOMM, inits and asks for
	 * a private call by URI: call screen and both success acks back over the link.
	 */
	@Test
	public void bluetoothAccessoryInitThenCallSetupOpensCallScreenAndAcks() throws Exception {
		IPoCContact alice = accessoryEnabledWith("Alice", "+16015550111");
		BluetoothDevice device = accessoryLinkUp();
		BluetoothSocket link = shadowOf(listening()).deviceConnected(device);

		shadowOf(link).getInputStreamFeeder().write(ACCESSORY_INIT.getBytes());
		assertTrue("no init ack", EngineSession.waitFor(ackReceived(link, EnumEventAck.ENUM_EVENT_INIT_ACK)));
		shadowOf(link).getInputStreamFeeder().write(ACCESSORY_CALL_SETUP.getBytes());
		assertTrue("no call setup ack", EngineSession.waitFor(ackReceived(link, EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK)));
		assertAccessoryCallScreen(alice);
	}

	/** Job 51 over Bluetooth: an accessory whose link drops can connect again; the engine hears of a reconnection. */
	@Test
	public void bluetoothAccessoryConnectsAgainAfterItsLinkDrops() throws Exception {
		accessoryEnabledWith("Alice", "+16015550111");
		BluetoothDevice device = accessoryLinkUp();
		BluetoothServerSocket first = listening();
		shadowOf(shadowOf(first).deviceConnected(device)).getInputStreamFeeder().close();

		assertTrue("not listening again", EngineSession.waitFor(() -> listening() != null && listening() != first));
		BluetoothSocket link = shadowOf(listening()).deviceConnected(device);
		shadowOf(link).getInputStreamFeeder().write(ACCESSORY_INIT.getBytes());
		assertTrue("no init ack", EngineSession.waitFor(ackReceived(link, EnumEventAck.ENUM_EVENT_INIT_ACK)));
		File log = new File(DroidApiManager.getInstance().getStoragePath() + "poc_app_logs.txt");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Bluetooth event 36: 12345, 3"));
	}

	/** Job 51 for a donor radio: the key it sends over the link is broadcast to this app's receivers alone. */
	@Test
	public void donorRadioKeyOverTheLinkIsBroadcastWithinTheApp() throws Exception {
		CdeApi.provisionSubscriberForTest("16015550162", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC, KN_CLIENT_TYPE.KN_PDR_CLIENT);
		final CdeLifecycleManager engine = CdeLifecycleManager.getSingletonObject();
		engine.setEngineObserver(UIController.getSingletonObject());
		engine.appInit();
		assertTrue("not logged in as donor radio", EngineSession.waitFor(() -> engine.getEngineState() == EnumEngineState.ENUM_STATE_APP_LOGGED_IN
				&& GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO));
		UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
		GlobalSettingsAgent.getSingletonObject().setFenmezoAccessorySupportState(1);
		start(MainTabActivity.class, new Intent(mApp, MainTabActivity.class));
		BluetoothDevice device = accessoryLinkUp();

		shadowOf(shadowOf(listening()).deviceConnected(device)).getInputStreamFeeder().write("action_pdr_key_down;1".getBytes());
		assertTrue("no key broadcast", EngineSession.waitFor(() -> sent("ACTION_PDR_KEY_DOWN") != null));
		assertEquals(mApp.getPackageName(), sent("ACTION_PDR_KEY_DOWN").getPackage());
	}

	/** Job 51: the call screen takes the accessory's keys, end call and close only from this app. */
	@Test
	public void callScreenTakesItsCommandsOnlyFromThisApp() throws Exception {
		IPoCContact alice = accessoryEnabledWith("Alice", "+16015550111");
		ActivityLauncher.launchActivityForPrivateCall(mApp, alice.getTelUri(), "Alice", IConstants.ACCESSORY_TYPE_BT_COVER);
		start(CallActivity.class, shadowOf(mApp).getNextStartedActivity());

		String[] commands = { "poc.event.ptt_key_down", "poc.event.ptt_end_call", "poc.event.speaker_on", "finish_call_screen" };
		for (ShadowApplication.Wrapper receiver : shadowOf(mApp).getRegisteredReceivers()) {
			for (String action : commands) {
				if (receiver.getIntentFilter().hasAction(action)) {
					assertTrue(action + " is open to other apps", (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
				}
			}
		}
	}

	/** Job 55: boot with auto-start on -> network listener -> background service logs the account in. */
	@Test
	public void bootWithAutoStartLogsInInTheBackground() throws Exception {
		// A boot starts a new process: none of the app's singletons exist yet.
		LaunchHost.newProcess();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
		CdeApi.provisionSubscriberForTest("16015550100", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);
		// What the first login on this SIM stored.
		mApp.getSharedPreferences("LAUNCHED", Context.MODE_PRIVATE).edit().putBoolean("LAUNCHED", true).commit();
		mApp.getSharedPreferences("imsi", Context.MODE_PRIVATE).edit().putString("imsi", LaunchHost.IMSI).commit();
		mApp.getSharedPreferences("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", Context.MODE_PRIVATE).edit()
				.putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", true).commit();

		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue("listener not started", runStartedService("NetworkListenerService"));
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("service not started", runStartedService("PTTApplicationService"));

		assertTrue("not logged in", EngineSession.waitFor(() -> CdeLifecycleManager.getSingletonObject().getEngineState()
				== EnumEngineState.ENUM_STATE_APP_LOGGED_IN && UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN));
	}

	/** Job 55: with Wi-Fi the only network up and Use Wi-Fi off, the network listener starts nothing. */
	@Test
	public void networkListenerStartsNothingOverWifiWhileUseWifiIsOff() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE_HIPRI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled());
		Robolectric.buildService(NetworkListenerService.class).create().startCommand(0, 1);

		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		EngineSession.waitFor(() -> true);
		assertNull(shadowOf(mApp).getNextStartedService());
	}

	/** Job 39: the engineering screen's Fake roaming tick is stored and read back by the app. */
	@Test
	public void engineeringScreenFakeRoamingIsReadBack() throws Exception {
		assertFalse(GlobalSettingsAgent.getSingletonObject().isFakeRoamingSettingsEnabled());
		TempPrefs prefs = start(TempPrefs.class, new Intent(mApp, TempPrefs.class)).get();
		clickPreference(prefs, "fake_roaming_key");

		assertTrue(((CheckBoxPreference) prefs.findPreference("fake_roaming_key")).isChecked());
		assertTrue(GlobalSettingsAgent.getSingletonObject().isFakeRoamingSettingsEnabled());
		TempPrefs again = start(TempPrefs.class, new Intent(mApp, TempPrefs.class)).get();
		assertTrue(((CheckBoxPreference) again.findPreference("fake_roaming_key")).isChecked());
	}

	/** Job 39: the engineering screen's log level takes the level chosen: Debug, then Verbose. */
	@Test
	public void engineeringScreenLogLevelTakesTheChosenLevel() throws Exception {
		TempPrefs prefs = start(TempPrefs.class, new Intent(mApp, TempPrefs.class)).get();
		chooseLogLevel(prefs, 2);
		assertEquals(2, GlobalSettingsAgent.getSingletonObject().getCURRENT_LOG_LEVEL());
		assertFalse(GlobalSettingsAgent.getSingletonObject().isIS_VERBOSE_ENABLED());

		chooseLogLevel(prefs, 0);
		assertEquals(0, GlobalSettingsAgent.getSingletonObject().getCURRENT_LOG_LEVEL());
		assertTrue(GlobalSettingsAgent.getSingletonObject().isIS_VERBOSE_ENABLED());
	}

	/** Job 44: Set MCC/MNC from the engineering screen; Apply stores them, says so and closes; the screen shows them again. */
	@Test
	public void testRoamingScreenAppliesMccMnc() throws Exception {
		TempPrefs prefs = start(TempPrefs.class, new Intent(mApp, TempPrefs.class)).get();
		clickPreference(prefs, "set_mcc_mnc");
		Intent opened = shadowOf(prefs).getNextStartedActivity();
		assertEquals(TestRoaming.class.getName(), opened.getComponent().getClassName());
		final TestRoaming roaming = start(TestRoaming.class, opened).get();
		((EditText) roaming.findViewById(R.id.mcc_field)).setText("310");
		((EditText) roaming.findViewById(R.id.mnc_field)).setText("260");
		roaming.findViewById(R.id.applyButton).performClick();

		assertTrue("no toast", EngineSession.waitFor(toastIs(mApp.getString(R.string.str_mnc_mcc_set))));
		assertTrue(roaming.isFinishing());
		TestRoaming again = start(TestRoaming.class, new Intent(mApp, TestRoaming.class)).get();
		assertEquals("310", ((EditText) again.findViewById(R.id.mcc_field)).getText().toString());
		assertEquals("260", ((EditText) again.findViewById(R.id.mnc_field)).getText().toString());
	}

	/**
	 * Logs a provisioned account in with one stored contact; the UI state is logged in and the app
	 * launched, as StartupActivity and MainTabActivity leave them once the tabs are up.
	 */
	private IPoCContact loggedInWith(String name, String number) throws Exception {
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		IPoCContact contact = StoredContacts.add(name, number);
		assertNotNull("contact not stored", contact);
		UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
		UIEventStateMachine.getSingletonInstance().setLaunchRequest(true);
		return contact;
	}

	/** Logged in with the stored contact, the accessory feature on and the tabs up. */
	private IPoCContact accessoryEnabledWith(String name, String number) throws Exception {
		IPoCContact contact = loggedInWith(name, number);
		GlobalSettingsAgent.getSingletonObject().setFenmezoAccessorySupportState(1);
		start(MainTabActivity.class, new Intent(mApp, MainTabActivity.class));
		shadowOf(mApp).clearNextStartedActivities();
		return contact;
	}

	/** The call screen an accessory's call setup opens for the contact. */
	private void assertAccessoryCallScreen(IPoCContact contact) {
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("no call screen", next);
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(contact.getTelUri(), next.getStringExtra("SIP_ADDRESS"));
		assertEquals(3002, next.getIntExtra("call_launched_using_accessory", 0));
	}

	/** The accessory's Bluetooth link comes up; answers the device once the app listens for it. */
	private BluetoothDevice accessoryLinkUp() throws Exception {
		BluetoothAdapter radio = BluetoothAdapter.getDefaultAdapter();
		shadowOf(radio).setEnabled(true);
		BluetoothDevice device = radio.getRemoteDevice("00:11:22:33:44:55");
		mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		assertTrue("not listening", EngineSession.waitFor(() -> listening() != null));
		return device;
	}

	/** The socket the app listens on for the accessory, where Android hands an incoming RFCOMM connection. */
	private BluetoothServerSocket listening() {
		Object accept = ReflectionHelpers.getField(AccessoryBluetoothServer.getSingletonInstance(mApp), "mAcceptThread");
		return accept == null ? null : (BluetoothServerSocket) ReflectionHelpers.getField(accept, "mmServerSocket");
	}

	/** What the app wrote to the accessory over the link holds the success ack. */
	private Callable<Boolean> ackReceived(BluetoothSocket link, final EnumEventAck ack) {
		final PipedInputStream in = shadowOf(link).getOutputStreamSink();
		return () -> {
			while (in.available() > 0) {
				mFromAccessoryLink.append((char) in.read());
			}
			return mFromAccessoryLink.indexOf(successAck(ack)) >= 0;
		};
	}

	/** A short wired-headset hook press: the media button broadcast Android sends on key up. */
	private void hook() throws Exception {
		Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON);
		press.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		mApp.sendOrderedBroadcast(press, null);
		EngineSession.waitFor(() -> true);
	}

	/** An accessory's IPC message; the services the app starts for it run as Android would run them. */
	private void accessory(String message) throws Exception {
		Intent event = new Intent("kod.accessory");
		event.putExtra("kodevent", message);
		mApp.sendBroadcast(event);
		EngineSession.waitFor(() -> true);
		runStartedService("AccessoryIntentService");
	}

	/** The last broadcast the app sent with this action, or null. */
	private Intent sent(String action) {
		Intent last = null;
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				last = intent;
			}
		}
		return last;
	}

	private static String successAck(EnumEventAck ack) {
		return "EA=" + ack.ordinal() + ";SI=7;VI=1;SC=" + EnumEventAckStatus.ENUM_EVENT_SUCCESS.ordinal() + ";";
	}

	private Callable<Boolean> ackSent(final EnumEventAck ack) {
		final String expected = successAck(ack);
		return () -> {
			runStartedServices();
			for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
				if ("kod.poc".equals(sent.getAction()) && expected.equals(sent.getStringExtra("kodevent"))) {
					return true;
				}
			}
			return false;
		};
	}

	/** Runs the services the app starts until one of the named class has run; false after the wait. */
	private boolean runStartedService(final String simpleName) throws Exception {
		return EngineSession.waitFor(() -> runStartedServices().contains(simpleName));
	}

	/**
	 * Android creates and starts a service the app starts; Robolectric only records the request.
	 * Runs the services started so far, in order; answers their class names.
	 */
	@SuppressWarnings("unchecked")
	private List<String> runStartedServices() throws Exception {
		List<String> ran = new ArrayList<String>();
		Intent next;
		while ((next = shadowOf(mApp).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
			Robolectric.buildService(type, next).create().startCommand(0, 1);
			ran.add(type.getSimpleName());
		}
		return ran;
	}

	private static ICallsManager calls() {
		return (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		mStarted.add(controller);
		return controller.setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> toastIs(final String text) {
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static Callable<Boolean> rowsShown(final ExpandableListView list, final int rows) {
		return () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 320, 480);
			return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
		};
	}

	/** Opens the log level list and picks the row (0 Verbose, 1 Info, 2 Debug, 3 Warning, 4 Error). */
	private static void chooseLogLevel(TempPrefs prefs, int row) throws Exception {
		clickPreference(prefs, "key_logger_levels");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		list.getListView().performItemClick(null, row, row);
		EngineSession.waitFor(() -> !list.isShowing());
	}

	/** Taps the preference's row in the preference list. */
	private static void clickPreference(PreferenceActivity screen, String key) throws Exception {
		Preference preference = screen.findPreference(key);
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, adapter.getItemId(i));
				EngineSession.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}
}
