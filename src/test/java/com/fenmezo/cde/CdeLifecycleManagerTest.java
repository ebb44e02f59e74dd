/*
 * Runs the engine life cycle from appInit under Robolectric, checking what CdeLifecycleManager
 * reports and the state it ends in. Each test clears the CdeApi layer, hands the app context out
 * through EngineSession.prepare, and installs a RecordingObserver on the process-wide
 * CdeLifecycleManager. The observer writes each operation report into mReports as
 * "operation/error" and forwards every callback to UIController, whose reactions move the engine
 * on to its next step. The tests start a step, poll with EngineSession.waitFor, which runs the
 * main looper between checks, and then check report order and engine state. tearDown puts
 * UIController back as the observer, since the singleton outlives the test.
 */
package com.fenmezo.cde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumCollection;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumSubscriptionStatus;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IEngineObserver;
import com.fenmezo.platform.DroidApiManager;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.util.GlobalSettingsAgent;

/**
 * The engine life cycle from appInit with the stand-in engine. The test's observer records what
 * CdeLifecycleManager reports and hands it on to UIController, which drives the next step
 * (APP_START, APP_LOGIN) as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CdeLifecycleManagerTest {

	/**
	 * Both the observer and the test's checks use this list. synchronizedList guards single calls,
	 * but walking the list still needs its lock, which hasReported takes.
	 */
	private final List<String> mReports = Collections.synchronizedList(new ArrayList<String>());

	private CdeLifecycleManager mEngine;

	@Before
	public void setUp() {
		// Clears the CdeApi layer before anything else, so no subscriber or stored data from an
		// earlier test is seen by appInit.
		CdeApi.resetForTest();
		EngineSession.prepare();
		mEngine = CdeLifecycleManager.getSingletonObject();
		// Replaces the observer on a singleton shared by the whole process, so tearDown must undo
		// it.
		mEngine.setEngineObserver(new RecordingObserver());
	}

	@After
	public void tearDown() {
		// Restores UIController as the observer, the wiring EngineSession.loginProvisioned and the
		// app expect, so the next test does not report into this test's list.
		mEngine.setEngineObserver(UIController.getSingletonObject());
		CdeApi.resetForTest();
	}

	@Test
	public void provisionedAccountGoesFromInitToLoggedIn() throws Exception {
		// Provisioning before appInit is what separates this test from the next one, which starts
		// with no subscriber and is sent to activation instead.
		CdeApi.provisionSubscriberForTest("16015550100", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);

		// ENUM_SUCCESS here only means the start was accepted. Login and registration arrive later
		// as reports, while waitFor runs the looper.
		assertEquals(EnumErrorType.ENUM_SUCCESS, mEngine.appInit());
		// waitFor accepts ALL_REG_SUCCESS with any error code. The exact-string lookups below then
		// require the success code.
		assertTrue("no ALL_REG_SUCCESS, reports: " + mReports, EngineSession.waitFor(reported(EnumOperation.ENUM_OPERATION_ALL_REG_SUCCESS)));

		// indexOf gives -1 for a missing entry. So if login is missing the check fails on login >=
		// 0, and if ALL_REG came with a failure code allReg is -1 and login < allReg fails.
		int login = mReports.indexOf(EnumOperation.ENUM_OPERATION_LOGIN_SUCCESS + "/" + EnumErrorType.ENUM_SUCCESS);
		int allReg = mReports.indexOf(EnumOperation.ENUM_OPERATION_ALL_REG_SUCCESS + "/" + EnumErrorType.ENUM_SUCCESS);
		assertTrue("reports: " + mReports, login >= 0 && login < allReg);
		// A provisioned account must not be prompted to activate at any point of the run.
		assertFalse("reports: " + mReports, hasReported(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE));
		assertEquals(EnumEngineState.ENUM_STATE_APP_LOGGED_IN, mEngine.getEngineState());
	}

	@Test
	public void unprovisionedAccountIsSentToActivationAndActivationIsRefused() throws Exception {
		// With no subscriber provisioned, appInit still succeeds. The engine answers with an
		// activation request rather than a login.
		assertEquals(EnumErrorType.ENUM_SUCCESS, mEngine.appInit());
		assertTrue("no activation prompt, reports: " + mReports, EngineSession.waitFor(reported(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE)));
		assertEquals(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT, mEngine.getEngineState());

		// A later run logs in at once (the version is stored): the server answers auth-failed,
		// which is the activation prompt again.
		mReports.clear();
		// Clearing first means the waitFor below can only be satisfied by a report that appLogin
		// caused.
		DroidApiManager.getInstance().setStoredVersionNumber();
		assertEquals(EnumErrorType.ENUM_SUCCESS, mEngine.appLogin());
		assertTrue("no login answer, reports: " + mReports, EngineSession.waitFor(reported(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE)));
		assertEquals(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT, mEngine.getEngineState());

		// Activation and an activation key are both refused.
		mReports.clear();
		UIController.getSingletonObject().activateService();
		// Waits for the failure code in particular, because an APP_SERVICE_ACTIVATE report with
		// another code would not show the refusal.
		assertTrue("no activation answer, reports: " + mReports, EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mReports.contains(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE + "/" + EnumErrorType.ENUM_FAILURE);
			}
		}));
		assertEquals(EnumEngineState.ENUM_STATE_ACTIVATION_FAILED, mEngine.getEngineState());
		// The key is refused at once; the return value is checked without waiting for a report.
		assertEquals(EnumErrorType.ENUM_FAILURE, mEngine.setActivationKey("0123456789abcdef0123456789abcdef"));

		// The account stays unconfigured and the client unactivated, and no login success was
		// reported in this phase.
		assertEquals(EnumSubscriptionStatus.ENUM_SUBSCRIPTION_NOT_CONFIGURED, mEngine.checkSubscriptionStatus());
		assertFalse(GlobalSettingsAgent.getSingletonObject().isClientActivated());
		assertFalse("reports: " + mReports, hasReported(EnumOperation.ENUM_OPERATION_LOGIN_SUCCESS));
	}

	/**
	 * Matches on the "operation/" prefix, so any error code counts. Without the slash, an
	 * operation whose name begins with another operation's name would also match it.
	 */
	private boolean hasReported(EnumOperation op) {
		synchronized (mReports) {
			for (String report : mReports) {
				if (report.startsWith(op + "/")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Wraps hasReported for waitFor, which calls it again after each looper round until it is true
	 * or time runs out.
	 */
	private Callable<Boolean> reported(final EnumOperation op) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hasReported(op);
			}
		};
	}

	/** Records each operation report and hands everything on to UIController. */
	private class RecordingObserver implements IEngineObserver {

		/**
		 * Captured once when the observer is built; every callback below is sent to this same
		 * UIController.
		 */
		private final UIController mUi = UIController.getSingletonObject();

		@Override
		public void operationStatus(EnumOperation operation, EnumErrorType errorCode) {
			// The report is recorded before UIController sees it. If UIController's handling
			// starts the next step and that step reports straight away, the list still shows cause
			// before effect, which the index comparison relies on.
			mReports.add(operation + "/" + errorCode);
			mUi.operationStatus(operation, errorCode);
		}

		/**
		 * The remaining callbacks are forwarded without being recorded, so UIController keeps the
		 * state it would have in the app.
		 */
		@Override
		public void onSelfPresenceChange(EnumPresence presence, boolean isUserInitiated) {
			mUi.onSelfPresenceChange(presence, isUserInitiated);
		}

		@Override
		public void incomingCall(String displayName, String number, String originatorName, long callId, EnumCallType callType, String groupId) {
			mUi.incomingCall(displayName, number, originatorName, callId, callType, groupId);
		}

		@Override
		public void outgoingCall(String callId, String calleeId, long callStartTime) {
			mUi.outgoingCall(callId, calleeId, callStartTime);
		}

		@Override
		public void onTalkerChanged(long callId, String talkerName) {
			mUi.onTalkerChanged(callId, talkerName);
		}

		@Override
		public void onCallStatusChange(long callId, EnumCallStatus callStatus, EnumFloorStatus floorStatus, EnumCallDisconnectReason endCallReason, EnumUserType userType) {
			mUi.onCallStatusChange(callId, callStatus, floorStatus, endCallReason, userType);
		}

		@Override
		public void pocAlertFrom(String pocAlertLabel, String senderId, String senderPocname, EnumAlertType alertType, EnumCallType calleeCallType) {
			mUi.pocAlertFrom(pocAlertLabel, senderId, senderPocname, alertType, calleeCallType);
		}

		@Override
		public void OnKapBtMsgReceivedCB(String action, EnumCallType callType, int[] indexes, String uri) {
			mUi.OnKapBtMsgReceivedCB(action, callType, indexes, uri);
		}

		@Override
		public void pocPagerMsgInfo(String senderId, String msgText) {
			mUi.pocPagerMsgInfo(senderId, msgText);
		}

		@Override
		public void refreshCollection(ICollection collection, EnumCollection collectionType) {
			mUi.refreshCollection(collection, collectionType);
		}
	}
}
