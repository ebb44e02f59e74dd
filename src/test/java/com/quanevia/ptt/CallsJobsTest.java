/*
 * Drives call, alert, history and dialer jobs through the real screens, with the engine logged in
 * and Alice stored by setUp. The tests follow a pattern: the app records an activity launch on the
 * application, startNext builds that screen, and the test clicks or touches views. Results arrive
 * asynchronously, so the tests poll with EngineSession.waitFor until the screen or engine shows
 * them. Every started controller is kept in mStarted so tearDown can close it. tearDown also
 * clears the static flags, the call status observer and the contact cache, so each test begins
 * from the same state.
 */
package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocCallEntry;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.fenmezo.platform.DroidApiManager;
import com.kn.jni.CdeApi;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;

/**
 * Calls, alerts, the history and the dialer as a user drives them on the app's screens, logged in
 * with the engine stand-in and one stored contact.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsJobsTest {

	/**
	 * Controllers in the order start built them; tearDown pauses, stops and destroys each one in
	 * that order.
	 */
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * The application that EngineSession.prepare returns. It is the context for launches, and
	 * shadowOf(mApp) gives the activity intents the app has asked for.
	 */
	private Application mApp;

	/**
	 * Stored after login; its tel URI addresses the calls and is matched against history thread
	 * ids and intent extras.
	 */
	private IPoCContact mAlice;

	/**
	 * The engine is reset before prepare so no state carries over from an earlier test. The
	 * contact cache is emptied before login so only contacts this test stores can appear. The
	 * static call flag and tab index are reset because they outlive a single test.
	 */
	@Before
	public void setUp() throws Exception {
		CdeApi.resetForTest();
		mApp = EngineSession.prepare();
		DialogController.getSingletonObject().setContext(mApp);
		GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;
		GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		// Contacts are stored only after this login; a null from add fails here, not later as a
		// NullPointerException on mAlice.
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		mAlice = StoredContacts.add("Alice", "+16015550111");
		assertNotNull("contact not stored", mAlice);
		// Toasts from login and storing are dropped, so the first toast a test sees comes from its
		// own job.
		ShadowToast.reset();
	}

	/**
	 * Closes every started screen, then clears the observer, static flags, cache and engine in
	 * that order.
	 */
	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> c : mStarted) {
			// A screen that has already finished, such as the call screen after End call, can
			// throw here; that is ignored so the remaining screens and resets still run.
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		UIController.getSingletonObject().removeCallStatusObserver();
		GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;
		GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = false;
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CdeApi.resetForTest();
	}

	/** Job 26: the contacts screen's call path opens the call screen; the first PTT press places the call. */
	@Test
	public void privateCallFromTheContactsPathConnectsAndShowsCalleeAndFloor() throws Exception {
		// This only records the launch intent on the application; startNext consumes it and builds
		// the call screen.
		ActivityLauncher.launchActivityForPrivateCall(mApp, mAlice.getTelUri(), "Alice", 3003);
		final CallActivity call = startNext(CallActivity.class);
		assertEquals("Alice", text(call, R.id.ptt_caller_name));
		// Before any press, the state line shows the ready-to-start text, not call progress.
		assertEquals(call.getString(R.string.str_ptt_call_readytostart_private_call), text(call, R.id.ptt_call_state));

		// The first ACTION_DOWN on the PTT button places the call. The wait ends once the state
		// shows progress and the button is selected, meaning the floor is held.
		// LaunchHost.describe adds the screen's state to the failure message.
		touch(call.findViewById(R.id.ptt_speaker_soft_button), MotionEvent.ACTION_DOWN);
		assertTrue("no connected call screen: " + LaunchHost.describe(call), EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return call.getString(R.string.str_prv_call_progress).equals(text(call, R.id.ptt_call_state))
						&& call.findViewById(R.id.ptt_speaker_soft_button).isSelected();
			}
		}));
		assertEquals("Alice", text(call, R.id.ptt_caller_name));
		assertEquals(call.getString(R.string.str_you), text(call, R.id.ptt_speaker_self));
		// The right-hand speaker marker shows that this user holds the floor.
		assertEquals(View.VISIBLE, call.findViewById(R.id.ptt_speaker_notif_right).getVisibility());
		// The app sets this static flag for a live call; tearDown clears it for the next test.
		assertTrue(GlobalSettingsAgent.IS_PTT_CALL_ACTIVE);
	}

	/** Job 27: releasing and pressing the PTT button moves the floor; End call ends the call in the engine. */
	@Test
	public void pttButtonReleasesAndTakesTheFloorAndEndCallEndsTheCall() throws Exception {
		final CallActivity call = connectedCallToAlice();
		final View ptt = call.findViewById(R.id.ptt_speaker_soft_button);

		// Lifting the finger gives the floor back: the button is deselected and the status reads
		// no one speaking.
		touch(ptt, MotionEvent.ACTION_UP);
		assertTrue("floor not released: " + LaunchHost.describe(call), EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ptt.isSelected() && call.getString(R.string.str_no_one_speaking).equals(text(call, R.id.ptt_speaker_status));
			}
		}));
		// Pressing again must win the floor back while the call stays up.
		touch(ptt, MotionEvent.ACTION_DOWN);
		assertTrue("floor not granted: " + LaunchHost.describe(call), EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ptt.isSelected() && call.findViewById(R.id.ptt_speaker_notif_right).getVisibility() == View.VISIBLE;
			}
		}));

		// The pick-or-drop button ends the call. The screen finishes and the active-call flag
		// drops.
		call.findViewById(R.id.ptt_call_pickordrop_button).performClick();
		assertTrue("call not ended", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return call.isFinishing() && !GlobalSettingsAgent.IS_PTT_CALL_ACTIVE;
			}
		}));
		// The engine has no call any more: a new one can be placed.
		assertNotNull(calls().makePrivateCall(mAlice.getTelUri()));
	}

	/** Job 29: Home's Send alert button -> pick the contact -> Send: the alert goes out and Home says so. */
	@Test
	public void alertSentFromHomeThroughTheContactPicker() throws Exception {
		// Home is built directly; its alert button only requests the picker, which startNext then
		// builds.
		HomeActivity home = start(HomeActivity.class, new Intent(mApp, HomeActivity.class));
		home.findViewById(R.id.ipa_alert).performClick();
		final ContactsWizardActivity picker = startNext(ContactsWizardActivity.class);

		ListView list = (ListView) picker.findViewById(android.R.id.list);
		// Only Alice is stored, so exactly one row must be laid out before its check box can be
		// clicked.
		assertTrue("no contact row", EngineSession.waitFor(rowsShown(list, 1)));
		// Checking a row is what enables Send; the next assertion relies on it.
		list.getChildAt(0).findViewById(R.id.group_check_box).performClick();
		View send = picker.findViewById(R.id.saveButton);
		assertTrue("Send not enabled", send.isEnabled());
		send.performClick();

		// Any toast will do here because setUp reset them, so the first one is the alert's result;
		// its text is compared next.
		assertTrue("no alert result toast", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		}));
		assertEquals(home.getString(R.string.str_ipa_success), ShadowToast.getTextOfLatestToast());
		// The alert is the only history entry, so item 0 is it; the thread id is the contact's tel
		// URI.
		IPocCallEntry entry = (IPocCallEntry) calls().getCallhistory(EnumCallType.ENUM_ANY_CALL_TYPE).getItemAt(0);
		assertEquals(EnumCallType.ENUM_INSTANT_PERSONAL_ALERT, entry.getCallType());
		assertEquals(mAlice.getTelUri(), entry.getThreadId());
	}

	/** Job 11: Home lists the calls made, newest first; Delete on a row removes that thread. */
	@Test
	public void historyListsCallsNewestFirstAndDeletesAThread() throws Exception {
		// Bob is placed after Alice, so he is the newest entry and must fill row 0.
		IPoCContact bob = StoredContacts.add("Bob", "+16015550122");
		placeAndEnd(mAlice.getTelUri(), bob.getTelUri());

		final HomeActivity home = start(HomeActivity.class, new Intent(mApp, HomeActivity.class));
		final ListView list = home.getListView();
		assertTrue("history not shown", EngineSession.waitFor(rowsShown(list, 2)));
		assertEquals("Bob", text(list.getChildAt(0), R.id.conv_title));
		assertEquals("Alice", text(list.getChildAt(1), R.id.conv_title));

		// Long-press the newest row, choose Delete, confirm.
		list.showContextMenuForChild(list.getChildAt(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no context menu", menu);
		shadowOf(menu).clickOnItem(itemIndex(menu, home.getString(R.string.menu_delete)));
		// The confirmation is a Dialog with the app's own OK button, not a list dialog.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.alert_button_ok).performClick();

		// Both the adapter count and the surviving row are checked, so a refresh that drops the
		// wrong thread still fails. The engine history is then checked to show the deletion
		// reached it.
		assertTrue("row not removed", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1 && "Alice".equals(text(list.getChildAt(0), R.id.conv_title));
			}
		}));
		assertEquals(home.getString(R.string.str_thread_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(1, calls().getCallhistory(EnumCallType.ENUM_ANY_CALL_TYPE).size());
	}

	/** Job 13: Home's dial pad -> type the contact's national number -> Call opens the call screen for that contact. */
	@Test
	public void dialerCallsTheContactWhoseNumberIsTyped() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent(mApp, HomeActivity.class));
		home.findViewById(R.id.dial_pad).performClick();
		DialsActivity dialer = startNext(DialsActivity.class);

		// The number without the country code the contact was stored with (+16015550111).
		int[] keys = { R.id.button6, R.id.button0, R.id.button1, R.id.button5, R.id.button5, R.id.button5, R.id.button0,
				R.id.button1, R.id.button1, R.id.button1 };
		for (int key : keys) {
			dialer.findViewById(key).performClick();
		}
		// The digits field must show exactly the ten digits pressed before Call is clicked.
		assertEquals("6015550111", text(dialer, R.id.digitsText));
		dialer.findViewById(R.id.callButton).performClick();

		// The app matched the typed digits to the stored contact. The call screen gets Alice's
		// full tel URI and name as extras.
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("no call screen", next);
		assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mAlice.getTelUri(), next.getStringExtra("SIP_ADDRESS"));
		assertEquals("Alice", next.getStringExtra("CALLEE"));
	}

	/** Job 53: with a Bluetooth headset connected, a call's audio goes to it over SCO until the call ends. */
	@Test
	public void callAudioGoesToTheBluetoothHeadsetUntilTheCallEnds() throws Exception {
		// Starts the app's listening for system events, so the headset broadcast below reaches it.
		// The shadow AudioManager is told that SCO is available without a call.
		DroidApiManager.getInstance().listenToEvents();
		final AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
		Intent headset = new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		// The extra's value is changed and the same intent is sent again in finally, so the
		// headset change is undone even when an assertion fails.
		mApp.sendBroadcast(headset.putExtra("android.bluetooth.profile.extra.STATE", 2));
		try {
			final CallActivity call = connectedCallToAlice();
			// SCO must come on while the call is connected and go off once End call finishes the
			// screen.
			assertTrue("SCO not on in the call", EngineSession.waitFor(() -> audio.isBluetoothScoOn()));
			call.findViewById(R.id.ptt_call_pickordrop_button).performClick();
			assertTrue("SCO still on after the call", EngineSession.waitFor(() -> call.isFinishing() && !audio.isBluetoothScoOn()));
		} finally {
			mApp.sendBroadcast(headset.putExtra("android.bluetooth.profile.extra.STATE", 0));
			EngineSession.waitFor(() -> true);
		}
	}

	/**
	 * The same steps as the first test. It returns a call screen where the call is connected and
	 * this user holds the floor.
	 */
	private CallActivity connectedCallToAlice() throws Exception {
		ActivityLauncher.launchActivityForPrivateCall(mApp, mAlice.getTelUri(), "Alice", 3003);
		final CallActivity call = startNext(CallActivity.class);
		touch(call.findViewById(R.id.ptt_speaker_soft_button), MotionEvent.ACTION_DOWN);
		assertTrue("call not connected", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return call.getString(R.string.str_prv_call_progress).equals(text(call, R.id.ptt_call_state))
						&& call.findViewById(R.id.ptt_speaker_soft_button).isSelected();
			}
		}));
		return call;
	}

	/** Places and ends calls in the engine, as earlier calls on the call screen would have. */
	private void placeAndEnd(final String... telUris) throws Exception {
		final List<EnumCallStatus> ended = new ArrayList<EnumCallStatus>();
		UIController.getSingletonObject().setCallStatusObserver(new ICallStatusObserver() {
			@Override
			public void onCallStatusChange(long id, EnumCallStatus status, EnumFloorStatus floor, EnumCallDisconnectReason reason, EnumUserType user) {
				if (status == EnumCallStatus.ENUM_DISCONNECTED) {
					ended.add(status);
				}
			}

			@Override
			public void onReceivePTTCall() {
			}

			@Override
			public void onTalkerChanged(long id, String talker) {
			}
		});
		for (String telUri : telUris) {
			String callId = calls().makePrivateCall(telUri);
			assertNotNull("call not placed", callId);
			assertEquals(EnumErrorType.ENUM_SUCCESS, calls().endCall(callId));
		}
		assertTrue("calls not ended", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ended.size() == telUris.length;
			}
		}));
		UIController.getSingletonObject().removeCallStatusObserver();
	}

	/**
	 * Looks up the calls manager from the interface factory on every use, so it reflects the
	 * engine after each reset.
	 */
	private static ICallsManager calls() {
		return (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
	}

	/**
	 * setup() takes the activity through create, start and resume. Every controller is recorded
	 * for tearDown.
	 */
	private <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		mStarted.add(controller);
		return controller.setup().get();
	}

	/** Starts the activity the app asked for last, which must be of the given type. */
	private <T extends Activity> T startNext(Class<T> type) {
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/**
	 * The list creates child views only when laid out, so each poll measures and lays it out at
	 * 320 by 480. Both the adapter count and the child count must equal rows, so data not yet
	 * shown does not count.
	 */
	private static Callable<Boolean> rowsShown(final ListView list, final int rows) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 320, 480);
				return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		};
	}

	/** Position of the menu item with the given title in a context menu dialog. */
	private static int itemIndex(AlertDialog menu, String title) {
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
				return i;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * Dispatches a single event at (10, 10) with zero times, then recycles it to the pool, so it
	 * must not be used afterwards.
	 */
	private static void touch(View v, int action) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, 10, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A null root gives null, so inside waitFor a missing row makes the comparison false instead
	 * of throwing. The Activity overload has no such guard.
	 */
	private static String text(View root, int id) {
		return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
	}
}
