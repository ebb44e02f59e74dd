package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.receivers.AlertRepeateReceiver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.PoCAlertQueue;

/**
 * What reaches this subscriber from another one through the PoC server (the engine stand-in plays
 * the other subscriber): an incoming call, alerts, missed calls and pager messages, with the app
 * launched and logged in on its main tabs as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingJobsTest {

	private static final String ALICE = "tel:+16015550111";

	private Application mApp;
	private LaunchHost mHost;

	@Before
	public void setUp() throws Exception {
		CdeApi.resetForTest();
		LaunchHost.newProcess();
		mApp = RuntimeEnvironment.getApplication();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
	}

	@After
	public void tearDown() throws Exception {
		UIController.getSingletonObject().removeCallStatusObserver();
		UIController.getSingletonObject().unregisterPersonalAlertReceiver();
		PoCAlertQueue.getSingletonObject().setAlertObserver(null);
		PoCAlertQueue.getSingletonObject().clearIPAQueue();
		GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;
		GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = false;
		mHost.release();
		CdeApi.resetForTest();
		// The app's process ends with the test: none of its singletons reach the next one.
		LaunchHost.newProcess();
	}

	/** Job 28: another subscriber calls: the call screen shows the caller; the user talks back and ends the call. */
	@Test
	public void callFromAnotherSubscriberOpensCallScreenUserTalksAndEnds() throws Exception {
		launchLoggedIn();
		CdeApi.callFromRemotePartyForTest(ALICE, "Alice");

		final CallActivity call = waitStarted(CallActivity.class);
		assertEquals("Alice", text(call, R.id.ptt_caller_name));
		assertEquals(call.getString(R.string.str_prv_call_progress), text(call, R.id.ptt_call_state));

		final View ptt = call.findViewById(R.id.ptt_speaker_soft_button);
		touch(ptt, MotionEvent.ACTION_DOWN);
		assertTrue("floor not granted: " + LaunchHost.describe(call), LaunchHost.waitFor(
				() -> ptt.isSelected() && call.getString(R.string.str_you).equals(text(call, R.id.ptt_speaker_self))));

		call.findViewById(R.id.ptt_call_pickordrop_button).performClick();
		assertTrue("call not ended: " + LaunchHost.describe(call), LaunchHost.waitFor(
				() -> call.isFinishing() && !GlobalSettingsAgent.IS_PTT_CALL_ACTIVE));
	}

	/** Job 30: an alert from a stored contact shows the alert dialog; Call places a call back to them. */
	@Test
	public void alertFromAnotherSubscriberShowsDialogAndCallBackConnects() throws Exception {
		launchLoggedIn();
		IPoCContact alice = StoredContacts.add("Alice", "+16015550111");
		CdeApi.alertFromRemotePartyForTest(alice.getTelUri(), "Alice");

		Dialog alert = waitForDialog("Alice: " + mApp.getString(R.string.str_call_alert));
		assertEquals("Alice wants you to call back", text(alert, R.id.alert_message));
		alert.findViewById(R.id.alert_button_ok).performClick();

		final CallActivity call = waitStarted(CallActivity.class);
		assertEquals(alice.getTelUri(), call.getIntent().getStringExtra("SIP_ADDRESS"));
		assertEquals("Alice", text(call, R.id.ptt_caller_name));
		touch(call.findViewById(R.id.ptt_speaker_soft_button), MotionEvent.ACTION_DOWN);
		assertTrue("call back not connected: " + LaunchHost.describe(call), LaunchHost.waitFor(
				() -> call.getString(R.string.str_prv_call_progress).equals(text(call, R.id.ptt_call_state))
						&& call.findViewById(R.id.ptt_speaker_soft_button).isSelected()));
		assertEquals(0, PoCAlertQueue.getSingletonObject().size());
	}

	/** Job 31: with repeat on, an alert arms the 20 s reminder, which buzzes again until the user views the alert. */
	@Test
	public void alertReminderRepeatsUntilTheAlertIsViewed() throws Exception {
		launchLoggedIn();
		// The user's choice in Settings: repeat the alert reminder.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("alertrepeat", "1").commit();
		CdeApi.alertFromRemotePartyForTest(ALICE, "Alice");
		Dialog alert = waitForDialog("Alice: " + mApp.getString(R.string.str_call_alert));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
		assertNotNull("no reminder armed", reminder);
		assertEquals(20000L, reminder.interval);
		assertEquals(AlertRepeateReceiver.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

		final Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 0; i < 2; i++) {
			LaunchHost.runFor(1100);
			assertFalse(shadowOf(vibrator).isVibrating());
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			assertTrue("reminder " + i + " did not alert", LaunchHost.waitFor(() -> shadowOf(vibrator).isVibrating()));
			assertNotNull("reminder stopped while the alert is unviewed", alarms.peekNextScheduledAlarm());
		}

		alert.findViewById(R.id.alert_dismiss_button).performClick();
		assertNull("reminder still armed after the alert was viewed", alarms.peekNextScheduledAlarm());
	}

	/** Job 32: a pager message (pager mode on) is stored in the phone's SMS inbox and notified. */
	@Test
	public void pagerMessageIsStoredInTheSmsInboxAndNotified() throws Exception {
		launchLoggedIn();
		// The device's custom file turns pager mode on (read with Android's namespace-aware SAX
		// parser; the JVM's parser gives the handler no local names), so its setter is called here.
		GlobalSettingsAgent.getSingletonObject().setPagerMode(1);
		CdeApi.pagerMessageFromRemotePartyForTest("16015550111", "Meet at gate 4");

		final NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("no SMS notification", LaunchHost.waitFor(() -> shadowOf(nm).getNotification(IConstants.PAGER_MSG_NOTIFY_ID) != null));
		Notification sms = shadowOf(nm).getNotification(IConstants.PAGER_MSG_NOTIFY_ID);
		assertEquals("16015550111", String.valueOf(sms.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Meet at gate 4", String.valueOf(sms.extras.getCharSequence(Notification.EXTRA_TEXT)));

		ShadowContentResolver.InsertStatement stored = null;
		for (ShadowContentResolver.InsertStatement s : shadowOf(mApp.getContentResolver()).getInsertStatements()) {
			if ("content://sms/inbox".equals(String.valueOf(s.getUri()))) {
				stored = s;
			}
		}
		assertNotNull("not stored in the SMS inbox", stored);
		assertEquals("16015550111", stored.getContentValues().getAsString("address"));
		assertEquals("Meet at gate 4", stored.getContentValues().getAsString("body"));
	}

	/** Job 57: a missed call puts a status-bar notification up that opens the app; viewing the alert clears it. */
	@Test
	public void missedCallNotificationOpensTheAppAndClearsWhenViewed() throws Exception {
		launchLoggedIn();
		CdeApi.missedCallFromRemotePartyForTest(ALICE, "Alice");

		final NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("no alert notification", LaunchHost.waitFor(() -> shadowOf(nm).getNotification(IConstants.ID_CALL) != null));
		Notification missed = shadowOf(nm).getNotification(IConstants.ID_CALL);
		assertEquals(mApp.getString(R.string.str_missed_call), String.valueOf(missed.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(mApp.getString(R.string.str_missed_call_from, "Alice"), String.valueOf(missed.extras.getCharSequence(Notification.EXTRA_TEXT)));

		// Tapping it brings the app forward through its launcher activity.
		missed.contentIntent.send();
		assertTrue(waitRequested(StartupActivity.class).hasCategory(Intent.CATEGORY_LAUNCHER));

		Dialog alert = waitForDialog("Alice: " + mApp.getString(R.string.str_missed_alert));
		alert.findViewById(R.id.alert_dismiss_button).performClick();
		assertNull("notification not cleared", shadowOf(nm).getNotification(IConstants.ID_CALL));
	}

	/**
	 * Job 30: a call that comes while the user is in another call ends unanswered: the engine's
	 * missed-call report is queued and its alert shows on the tabs once the call is ended.
	 */
	@Test
	public void callWhileInAnotherCallShowsMissedCallAlert() throws Exception {
		launchLoggedIn();
		CdeApi.callFromRemotePartyForTest(ALICE, "Alice");
		final CallActivity call = waitStarted(CallActivity.class);
		CdeApi.callFromRemotePartyForTest("tel:+16015550122", "Bob");
		assertTrue("missed call not queued", LaunchHost.waitFor(() -> PoCAlertQueue.getSingletonObject().size() == 1));

		call.findViewById(R.id.ptt_call_pickordrop_button).performClick();
		Dialog alert = waitForDialog("Bob: " + mApp.getString(R.string.str_missed_alert));
		assertEquals("Missed PTT call from Bob", text(alert, R.id.alert_message));
	}

	/** The user starts the app from the launcher, accepts the licence and lands on the main tabs, logged in. */
	private MainTabActivity launchLoggedIn() throws Exception {
		CdeApi.provisionSubscriberForTest("16015550100", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement: " + LaunchHost.describe(startup), LaunchHost.waitFor(() -> {
			View accept = startup.findViewById(R.id.accept);
			return accept != null && accept.isShown();
		}));
		startup.findViewById(R.id.accept).performClick();
		MainTabActivity tabs = waitStarted(MainTabActivity.class);
		mHost.startCurrentTab(tabs);
		return tabs;
	}

	/** Starts the activity of the given type once the app asks for it. */
	private <T extends Activity> T waitStarted(Class<T> type) throws Exception {
		return type.cast(mHost.start(waitRequested(type)));
	}

	/** The app's request to start an activity of the given type (other requests are left alone). */
	private Intent waitRequested(final Class<? extends Activity> type) throws Exception {
		final List<Intent> found = new ArrayList<Intent>();
		assertTrue("no " + type.getSimpleName() + " started", LaunchHost.waitFor(() -> {
			Intent next;
			while (found.isEmpty() && (next = shadowOf(mApp).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
					found.add(next);
				}
			}
			return !found.isEmpty();
		}));
		return found.get(0);
	}

	private static Dialog waitForDialog(final String title) throws Exception {
		final List<Dialog> found = new ArrayList<Dialog>();
		assertTrue("no dialog \"" + title + "\"", LaunchHost.waitFor(() -> {
			for (Dialog d : LaunchHost.showingDialogs()) {
				if (LaunchHost.visibleTexts(d.getWindow().getDecorView()).contains(title)) {
					found.add(d);
					return true;
				}
			}
			return false;
		}));
		return found.get(0);
	}

	private static void touch(View v, int action) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
