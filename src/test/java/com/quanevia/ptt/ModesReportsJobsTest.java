/*
 * Robolectric tests for four areas: crash reports sent by mail, a donor-radio subscriber, call
 * audio moving between speaker and headsets, and the activation-key dialog. setUp resets the
 * engine, prepares the session and points the dialog and tab singletons at a known start. Some
 * tests build activities with start(), which records each controller in mStarted; others run the
 * launcher flow through LaunchHost and store it in mHost. tearDown unwinds both and resets every
 * static singleton the tests touch, because those singletons outlive a single test in the same
 * JVM. Waits poll a condition and return a boolean that the tests assert on.
 */
package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.acra.ErrorReporter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.CdeLifecycleManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.platform.APIAgent;
import com.fenmezo.platform.DroidApiManager;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_CLIENT_TYPE;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.UIEventStateMachine;

/**
 * Crash report mail, donor-radio accounts, headset audio routing and the activation-key path
 * (jobs 42, 54, 53, 2).
 */
@RunWith(RobolectricTestRunner.class)
public class ModesReportsJobsTest {

	/**
	 * Controllers made by start(), in creation order, so tearDown can pause, stop and destroy them
	 * newest first.
	 */
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

	private Application mApp;

	/**
	 * Set only by the tests that go through the launcher; it stays null otherwise, and tearDown
	 * uses that to skip release.
	 */
	private LaunchHost mHost;

	@Before
	public void setUp() {
		// The engine is reset before prepare() so the session does not start with a subscriber
		// provisioned by an earlier test.
		CdeApi.resetForTest();
		mApp = EngineSession.prepare();
		DialogController.getSingletonObject().setContext(mApp);
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		// An empty Vector clears the contacts cache, so no test sees contacts left over from
		// another.
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		// Clears recorded toasts so getTextOfLatestToast only reports toasts raised by this test.
		ShadowToast.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Walks backwards so the most recently started activity is torn down before the ones under
		// it.
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			try {
				// A controller whose activity was already finished can throw here; the exception
				// is ignored so the remaining controllers still get torn down.
				mStarted.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		if (mHost != null) {
			mHost.release();
			// A fresh LaunchHost process follows release, matching what the launcher tests do
			// before they build a host.
			LaunchHost.newProcess();
		}
		AuthEventReceiver.clearObservers();
		UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_UNINITIALIZED);
		// Undoes the Logger.init done by the crash-report tests, so later tests do not write to
		// that log.
		Logger.init(null, null);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CdeApi.resetForTest();
	}

	/** Job 42: each exception ACRA reports goes out by mail with the report fields and the zipped files. */
	@Test
	public void crashReportsAreMailedWithReportFieldsAndZippedFiles() throws Exception {
		// What StartupActivity sets up at start-up: the UI log and the phone's numbers.
		Logger.init(DroidApiManager.getInstance().getStoragePath(), mApp);
		// Starts the event listening that the crash report relies on for the phone's numbers.
		DroidApiManager.getInstance().listenToEvents();
		// The file is written before the crash so it is among the files zipped into the report.
		try (Writer notes = new FileWriter(new File(mApp.getFilesDir(), "job42_notes.txt"))) {
			notes.write("kept for the crash report");
		}
		// Created before the first report so the mail sender has somewhere to deliver.
		TinySmtp smtp = new TinySmtp();
		try {
			ErrorReporter.getInstance().handleSilentException(new IllegalStateException("job42 crash"));
			// Sending does not happen inline with the report, so the test polls until exactly one
			// mail has arrived.
			assertTrue("no mail", EngineSession.waitFor(() -> smtp.mails.size() == 1));
			// ACRA sends the next report through the same sender.
			ErrorReporter.getInstance().handleSilentException(new IllegalStateException("job42 second crash"));
			assertTrue("second report not mailed", EngineSession.waitFor(() -> smtp.mails.size() == 2));
		} finally {
			// Closed in finally so the receiver is shut down even when a wait assertion fails.
			smtp.close();
		}
		// Part 0 of each mail is the plain-text report. This checks that the second mail carries
		// the second exception's stack trace.
		String second = (String) ((Multipart) smtp.mail(1).getContent()).getBodyPart(0).getContent();
		assertTrue(second, second.contains("STACK_TRACE=java.lang.IllegalStateException: job42 second crash"));
		MimeMessage mail = smtp.mail(0);
		assertTrue(mail.getSubject(), mail.getSubject().startsWith("Crash Log//MSIDN:"));
		// The recipient must be the e-mail ID held in GlobalSettingsAgent.
		assertEquals(GlobalSettingsAgent.getSingletonObject().getEMAIL_ID(), mail.getAllRecipients()[0].toString());
		Multipart parts = (Multipart) mail.getContent();
		String body = (String) parts.getBodyPart(0).getContent();
		assertTrue(body, body.startsWith("APP_VERSION_CODE="));
		assertTrue(body, body.contains("STACK_TRACE=java.lang.IllegalStateException: job42 crash"));
		// Part 1 is the zip attachment. It must list the note file written before the crash.
		Part zip = parts.getBodyPart(1);
		assertEquals("CrashLog.zip", zip.getFileName());
		assertTrue(TinySmtp.zipEntries(zip).contains("job42_notes.txt"));
		// The zip built for sending does not stay in the files directory afterwards.
		assertFalse(new File(mApp.getFilesDir(), "CrashLog.zip").exists());
	}

	/** Job 42: the next report zips the files as they are by then. */
	@Test
	public void nextCrashReportZipsFilesWrittenSinceTheLastOne() throws Exception {
		Logger.init(DroidApiManager.getInstance().getStoragePath(), mApp);
		DroidApiManager.getInstance().listenToEvents();
		TinySmtp smtp = new TinySmtp();
		try {
			ErrorReporter.getInstance().handleSilentException(new IllegalStateException("job42 first"));
			assertTrue("no mail", EngineSession.waitFor(() -> smtp.mails.size() == 1));
			// Written between the two reports. The second zip must list this file, which shows the
			// zip is rebuilt for each report rather than reused.
			try (Writer notes = new FileWriter(new File(mApp.getFilesDir(), "job42_later.txt"))) {
				notes.write("written after the first report");
			}
			ErrorReporter.getInstance().handleSilentException(new IllegalStateException("job42 next"));
			assertTrue("next report not mailed", EngineSession.waitFor(() -> smtp.mails.size() == 2));
		} finally {
			smtp.close();
		}
		// The attachment of the second mail, index 1.
		Part zip = ((Multipart) smtp.mail(1).getContent()).getBodyPart(1);
		assertTrue(TinySmtp.zipEntries(zip).toString(), TinySmtp.zipEntries(zip).contains("job42_later.txt"));
	}

	/** Job 54: a donor-radio account logs in; the Home dial pad is refused with the not-allowed toast. */
	@Test
	public void donorRadioAccountIsRefusedTheDialPad() throws Exception {
		// A public subscriber with the PDR client type. After login this must show up as the
		// donor-radio client type.
		CdeApi.provisionSubscriberForTest("16015550160", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC, KN_CLIENT_TYPE.KN_PDR_CLIENT);
		final CdeLifecycleManager engine = CdeLifecycleManager.getSingletonObject();
		// UIController observes the engine, so login events reach the UI layer.
		engine.setEngineObserver(UIController.getSingletonObject());
		assertEquals(EnumErrorType.ENUM_SUCCESS, engine.appInit());
		// The wait needs both conditions: the engine is logged in and the client type has been set
		// to donor radio.
		assertTrue("not logged in as donor radio", EngineSession.waitFor(() -> engine.getEngineState() == EnumEngineState.ENUM_STATE_APP_LOGGED_IN
				&& GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO));
		// No start-up activity ran here, so the UI state machine is put into the logged-in state
		// by hand.
		UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
		HomeActivity home = start(HomeActivity.class, new Intent(mApp, HomeActivity.class)).get();
		// Clears anything Home started while opening, so the final null check only sees starts
		// caused by the click.
		shadowOf(home).clearNextStartedActivities();

		home.findViewById(R.id.dial_pad).performClick();

		String notAllowed = mApp.getString(R.string.str_pdr_client_op_not_allowed);
		assertTrue("no toast", EngineSession.waitFor(() -> notAllowed.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Job 54: a donor-radio account with no groups presses the wired headset hook on Home: "group does not exist". */
	@Test
	public void donorRadioHookWithNoGroupShowsGroupNotExist() throws Exception {
		// A new LaunchHost process before the host is built, so the launcher flow starts from
		// scratch.
		LaunchHost.newProcess();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
		CdeApi.provisionSubscriberForTest("16015550161", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC, KN_CLIENT_TYPE.KN_PDR_CLIENT);
		// The operator's feature file turns wired accessory support on: the hook's press is timed.
		try (Writer file = new FileWriter(new File(mApp.getFilesDir(), "kn_up_custom_fenmezo.xml"))) {
			// Written before launch, so start-up reads this feature file.
			file.write("<pocdefaults><fenmezo-wired-accessory-support>1</fenmezo-wired-accessory-support></pocdefaults>");
		}
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement", LaunchHost.waitFor(() -> startup.findViewById(R.id.accept) != null
				&& startup.findViewById(R.id.accept).isShown()));
		startup.findViewById(R.id.accept).performClick();
		// Each poll calls startRequested before it looks up MainTabActivity.
		assertTrue("no main tabs: " + LaunchHost.describe(mHost.top()), LaunchHost.waitFor(() -> {
			mHost.startRequested();
			return mHost.started(MainTabActivity.class) != null;
		}));
		// Home is whatever activity the main tabs show for the current tab.
		Activity home = mHost.startCurrentTab(mHost.started(MainTabActivity.class));

		// A DOWN then an UP event make one complete hook press.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

		String notExist = mApp.getString(R.string.str_group_not_exist);
		assertTrue("no dialog: " + LaunchHost.describe(home), LaunchHost.waitFor(() -> dialogWith(notExist) != null));
		// The refusal only shows a dialog; no activity is started from the application context.
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	/** Job 53: in a call, a Bluetooth headset takes the audio from the speaker; a wired headset then takes it from Bluetooth. */
	@Test
	public void headsetsTakeTheCallAudioFromTheSpeaker() throws Exception {
		DroidApiManager.getInstance().listenToEvents();
		final AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		// The shadow reports Bluetooth SCO as available off call, so the routing code is able to
		// turn SCO on.
		shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
		try {
			// The engine's call when a PTT call's audio starts.
			APIAgent.setAudioInCall();
			assertTrue("speaker off with no headset", audio.isSpeakerphoneOn());

			Intent bt = new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
			// Extra state 2 is the platform's connected value; 0, sent during cleanup, is
			// disconnected.
			bt.putExtra("android.bluetooth.profile.extra.STATE", 2);
			mApp.sendBroadcast(bt);
			assertTrue("not routed to Bluetooth", EngineSession.waitFor(() -> audio.isBluetoothScoOn() && !audio.isSpeakerphoneOn()));

			// Headset plug state 1 means plugged in. The wired headset must then take the audio
			// away from Bluetooth.
			mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
			assertTrue("not routed to the wired headset", EngineSession.waitFor(() -> audio.isWiredHeadsetOn() && !audio.isBluetoothScoOn()));
			assertFalse(audio.isSpeakerphoneOn());
		} finally {
			// Runs even on failure, so later tests do not start with call audio on or headsets
			// connected.
			endCallAudioAndUnplugHeadsets();
		}
	}

	/**
	 * Reverses what the audio tests set up: it ends call audio, unplugs the wired headset and
	 * disconnects Bluetooth. The final waitFor's condition is true at once, and its result is
	 * ignored.
	 */
	private void endCallAudioAndUnplugHeadsets() throws Exception {
		APIAgent.unsetAudioInCall();
		mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		mApp.sendBroadcast(new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
				.putExtra("android.bluetooth.profile.extra.STATE", 0));
		EngineSession.waitFor(() -> true);
	}

	/** Job 53: a Bluetooth headset off in Settings is connected; a wired headset plugged in during the call takes the audio from the speaker. */
	@Test
	public void wiredHeadsetTakesTheCallAudioWhileBluetoothIsOffInSettings() throws Exception {
		DroidApiManager.getInstance().listenToEvents();
		final AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		// Sets the preference bluetoothcontrolkey to false, which turns Bluetooth control off in
		// Settings.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("bluetoothcontrolkey", false).commit();
		// Routing on the music stream, then on the voice call stream (the model that uses it).
		for (String model : new String[] { Build.MODEL, "SGH-I547" }) {
			// ShadowBuild changes Build.MODEL, so the routing code sees each model in turn.
			ShadowBuild.setModel(model);
			try {
				APIAgent.setAudioInCall();
				// Bluetooth reports connected even though it is off in Settings. The assertion
				// only requires that the wired headset is on and the speaker is off.
				mApp.sendBroadcast(new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
						.putExtra("android.bluetooth.profile.extra.STATE", 2));
				mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
				assertTrue(model + ": not routed to the wired headset",
						EngineSession.waitFor(() -> audio.isWiredHeadsetOn() && !audio.isSpeakerphoneOn()));
			} finally {
				// Cleanup runs after each model, so the second pass starts with no call audio and
				// no headsets.
				endCallAudioAndUnplugHeadsets();
			}
		}
	}

	/** Job 2: a phone without telephony is asked for an activation key; a short key is refused, a full one is sent and refused by the server. */
	@Test
	public void activationKeyIsCheckedSentAndRefused() throws Exception {
		LaunchHost.newProcess();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
		// A phone type of NONE makes the device look as if it has no telephony, and start-up then
		// asks for an activation key.
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement: " + LaunchHost.describe(startup), LaunchHost.waitFor(() -> startup.findViewById(R.id.accept) != null
				&& startup.findViewById(R.id.accept).isShown()));
		startup.findViewById(R.id.accept).performClick();
		String prompt = mApp.getString(R.string.str_activation_service);
		assertTrue("no activation prompt: " + LaunchHost.describe(startup), LaunchHost.waitFor(() -> dialogWith(prompt) != null));
		// OK on the activation-service prompt leads to the key dialog that enterKey fills in.
		dialogWith(prompt).findViewById(R.id.alert_button_ok).performClick();

		// A 10-character key is refused on the spot with a toast. The 32-character key passes that
		// check and is sent.
		enterKey("0123456789");
		assertEquals("Please enter proper activation key", ShadowToast.getTextOfLatestToast());
		enterKey("0123456789abcdef0123456789abcdef");

		String failed = mApp.getString(R.string.str_activation_failed);
		assertTrue("key not refused: " + LaunchHost.describe(startup), LaunchHost.waitFor(() -> dialogWith(failed) != null));
		// After the refusal the client is not activated, the LAUNCHED preference is still unset,
		// and no activity was started.
		assertFalse(GlobalSettingsAgent.getSingletonObject().isClientActivated());
		assertFalse(mApp.getSharedPreferences("LAUNCHED", Context.MODE_PRIVATE).getBoolean("LAUNCHED", false));
		assertTrue(mHost.startRequested().isEmpty());
	}

	/** Types the key into the showing "Activation Key" dialog and presses OK. */
	private static void enterKey(String key) throws Exception {
		// Polls until the newest alert dialog is showing and its title is "Activation Key".
		assertTrue("no activation key dialog", LaunchHost.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "Activation Key".equals(String.valueOf(shadowOf(d).getTitle()));
		}));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(key);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the dialog to close, but the result is ignored. When the dialog stays open
		// after a refused short key, this simply waits and returns.
		LaunchHost.waitFor(() -> !dialog.isShowing());
	}

	/**
	 * Returns the first showing dialog whose visible texts contain the given text exactly, or null
	 * if none does.
	 */
	private static Dialog dialogWith(String text) {
		for (Dialog d : LaunchHost.showingDialogs()) {
			if (LaunchHost.visibleTexts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// The controller is recorded before setup, so tearDown still reaches it if setup throws.
		mStarted.add(controller);
		return controller.setup();
	}
}
