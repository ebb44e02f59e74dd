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
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.util.GlobalSettingsAgent;

/**
 * The launch job with the engine stand-in: from the launcher through the licence agreement to the
 * activation gate (unprovisioned account) or to the main tabs (provisioned account), and calls
 * placed there one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Application mApp;
	private LaunchHost mHost;

	@Before
	public void setUp() throws Exception {
		// The engine is reset and the singletons dropped before the host is made, so the launch is
		// a cold start; the new host is then the one that waitFor settles.
		CdeApi.resetForTest();
		LaunchHost.newProcess();
		mApp = RuntimeEnvironment.getApplication();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
	}

	@After
	public void tearDown() {
		// Clears the service-binding property and the running host, so a later test's waits settle
		// none of this test's activities.
		mHost.release();
		CdeApi.resetForTest();
	}

	@Test
	public void unprovisionedAccountGetsLicenceThenActivationPromptAndActivationIsRefused() throws Exception {
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue(startup instanceof StartupActivity);
		// The accept button counts only once isShown is true, that is, attached with every
		// ancestor visible; it is checked after each looper round.
		assertTrue("no licence agreement: " + LaunchHost.describe(startup), LaunchHost.waitFor(shows(startup, R.id.accept)));

		startup.findViewById(R.id.accept).performClick();

		String prompt = mApp.getString(R.string.str_activation_service);
		assertTrue("no activation prompt: " + LaunchHost.describe(startup), LaunchHost.waitFor(dialogWith(prompt)));
		Dialog promptDialog = dialogShowing(prompt);
		promptDialog.findViewById(R.id.alert_button_ok).performClick();

		String failed = mApp.getString(R.string.str_activation_failed);
		assertTrue("activation not refused: " + LaunchHost.describe(startup), LaunchHost.waitFor(dialogWith(failed)));
		assertFalse(GlobalSettingsAgent.getSingletonObject().isClientActivated());
		assertFalse(mApp.getSharedPreferences("LAUNCHED", Context.MODE_PRIVATE).getBoolean("LAUNCHED", false));
		// startRequested starts whatever the app asked for since the last call; an empty list
		// means the refusal left the app asking for no further screen.
		assertTrue(mHost.startRequested().isEmpty());
	}

	/** Home first; on each tab the progress dialog goes once the tab is loaded. */
	@Test
	public void provisionedAccountGetsLicenceThenMainTabsWithHomeAndNoProgressDialog() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// Robolectric starts no tab content, so the host starts tab 0's activity, which must be
		// Home.
		Activity screen = mHost.startCurrentTab(tabs);
		assertTrue(screen instanceof HomeActivity);
		assertNotNull(screen.getWindow().getDecorView());
		for (int tab = 0; tab < 4; tab++) {
			if (tab > 0) {
				// Each press moves one tab to the right and the new tab's activity is started, so
				// the four rounds cover tabs 0 to 3.
				pressRight(tabs);
				screen = mHost.startCurrentTab(tabs);
			}
			// Any dialog still showing after loading fails the wait, whichever screen opened it.
			assertTrue("dialog over the tab: " + LaunchHost.describe(screen), LaunchHost.waitFor(() -> LaunchHost.showingDialogs().isEmpty()));
		}
	}

	/** Job 26 again and again: after each ended call, Call Contact from the Contacts tab opens the call screen. */
	@Test
	public void callContactFromContactsTabOpensTheCallScreenAfterEachEndedCall() throws Exception {
		MainTabActivity tabs = launchToMainTabs();
		mHost.startCurrentTab(tabs);
		assertNotNull("contact not stored", StoredContacts.add("Alice", "+16015550111"));
		pressRight(tabs);
		final ExpandableListView list = (ExpandableListView) mHost.startCurrentTab(tabs).findViewById(android.R.id.list);

		for (int i = 1; i <= 10; i++) {
			assertTrue("no contact row", LaunchHost.waitFor(() -> {
				// The list is measured and laid out on every check because its rows become
				// children only through layout; one child means Alice's row is bound.
				list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 320, 480);
				return list.getChildCount() == 1;
			}));
			list.showContextMenuForChild(list.getChildAt(0));
			// Call Contact, the menu's first item.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			// The app's request for the call screen is started here, which pauses and stops the
			// tabs beneath it.
			mHost.startRequested();
			assertTrue("no call screen for call " + i + ": " + LaunchHost.describe(mHost.top()), mHost.top() instanceof CallActivity);
			final CallActivity call = (CallActivity) mHost.top();
			MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
			// After this down touch on the speaker button, the call state must turn to the
			// in-progress text.
			call.findViewById(R.id.ptt_speaker_soft_button).dispatchTouchEvent(down);
			down.recycle();
			assertTrue("call " + i + " not connected: " + LaunchHost.describe(call), LaunchHost.waitFor(
					() -> call.getString(R.string.str_prv_call_progress).equals(((TextView) call.findViewById(R.id.ptt_call_state)).getText().toString())));
			call.findViewById(R.id.ptt_call_pickordrop_button).performClick();
			// Finishing is enough: the next waitFor round destroys the call screen and resumes the
			// tab beneath, so the following call finds the list again.
			assertTrue("call " + i + " not ended", LaunchHost.waitFor(() -> call.isFinishing() && !GlobalSettingsAgent.IS_PTT_CALL_ACTIVE));
		}
	}

	/** From the launcher through the licence agreement to the main tabs, with a provisioned account. */
	private MainTabActivity launchToMainTabs() throws Exception {
		CdeApi.provisionSubscriberForTest("16015550123", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);

		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement: " + LaunchHost.describe(startup), LaunchHost.waitFor(shows(startup, R.id.accept)));

		startup.findViewById(R.id.accept).performClick();

		assertTrue("no main tabs: " + LaunchHost.describe(startup), LaunchHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// MainTabActivity is requested by the app, so each round starts any pending
				// requests until one of that type exists.
				mHost.startRequested();
				return mHost.started(MainTabActivity.class) != null;
			}
		}));
		return mHost.started(MainTabActivity.class);
	}

	private static void pressRight(MainTabActivity tabs) {
		// A key press is dispatched as a down event followed by an up event.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
	}

	private static Callable<Boolean> shows(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(id);
				return v != null && v.isShown();
			}
		};
	}

	private static Callable<Boolean> dialogWith(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogShowing(text) != null;
			}
		};
	}

	private static Dialog dialogShowing(String text) {
		for (Dialog d : LaunchHost.showingDialogs()) {
			// Matches only the whole trimmed text of a visible TextView; button labels come in
			// brackets and so never match a plain text.
			if (LaunchHost.visibleTexts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		// Null means no showing dialog has the text, which keeps dialogWith waiting.
		return null;
	}
}
