/*
 * Tests calls, floor control, alerts and call history against the engine through the calls-manager
 * interface. setUp resets the engine, prepares the session, empties the contacts cache, registers
 * both observers and logs in. It then stores contact Alice and fetches the calls manager from the
 * factory, so every test starts logged in with one stored contact. The observers add each
 * call-status change and alert result to two synchronized lists, and the tests wait on those lists
 * through EngineSession.waitFor. tearDown removes the observers and resets again.
 */
package com.fenmezo.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocCallDetailRecord;
import com.fenmezo.api.interfaces.IPocCallEntry;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.kn.jni.CdeApi;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.interfaces.IContactsObserver;

/**
 * Calls, floor control, alerts and call history as the call screen and the home tab use them:
 * the calls manager from the factory, call progress through UIController to the screen's
 * call-status observer, alert delivery to its contacts observer.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsManagerTest {

	/** "callId/callStatus/floorStatus" per call status change. */
	private final List<String> mStatuses = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Alert results in arrival order; the alert test checks only the first.
	 */
	private final List<EnumErrorType> mIpaResults = Collections.synchronizedList(new ArrayList<EnumErrorType>());

	/**
	 * Only onCallStatusChange records anything, and it drops the disconnect reason and user type,
	 * so an expectation matches on call id, call status and floor status alone.
	 */
	private final ICallStatusObserver mCallObserver = new ICallStatusObserver() {
		@Override
		public void onCallStatusChange(long callSessionId, EnumCallStatus callStatus, EnumFloorStatus floorStatus,
				EnumCallDisconnectReason disconnectReason, EnumUserType userType) {
			mStatuses.add(callSessionId + "/" + callStatus + "/" + floorStatus);
		}

		@Override
		public void onReceivePTTCall() {
		}

		@Override
		public void onTalkerChanged(long callId, String talkerMdn) {
		}
	};

	/**
	 * Of the contacts callbacks, only ipaSentCallBack is used; the others do nothing.
	 */
	private final IContactsObserver mContactsObserver = new IContactsObserver() {
		@Override
		public void contactAddResponse(Vector contacts, EnumErrorType errorCode) {
		}

		@Override
		public void contactDeleteResponse(Vector contacts, EnumErrorType errorCode) {
		}

		@Override
		public void contactRenamedResponse(IPoCContact contact, String newName, EnumErrorType errorCode) {
		}

		@Override
		public void TempMethodForPresenceRelatedRefresh() {
		}

		@Override
		public void ipaSentCallBack(EnumErrorType result) {
			mIpaResults.add(result);
		}
	};

	private ICallsManager mCalls;

	private IPoCContact mAlice;

	/**
	 * Both observers are registered before any call is placed. If loginProvisioned returns false,
	 * setUp fails before a contact is stored.
	 */
	@Before
	public void setUp() throws Exception {
		CdeApi.resetForTest();
		EngineSession.prepare();
		// Called with an empty Vector here and again in tearDown.
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		UIController.getSingletonObject().setCallStatusObserver(mCallObserver);
		UIController.getSingletonObject().registerObserver(mContactsObserver);
		assertTrue("not logged in", EngineSession.loginProvisioned("16015550100"));
		mAlice = StoredContacts.add("Alice", "+16015550111");
		assertNotNull("contact not stored", mAlice);
		mCalls = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
	}

	/**
	 * Undoes setUp: both observers are removed, the contacts cache is refreshed with an empty
	 * Vector, and the engine is reset.
	 */
	@After
	public void tearDown() {
		UIController.getSingletonObject().removeCallStatusObserver();
		UIController.getSingletonObject().unregisterObserver(mContactsObserver);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
		CdeApi.resetForTest();
	}

	@Test
	public void privateCallConnectsWithTheFloorMovesItAndEndsAndAnUnknownCalleeFails() throws Exception {
		String callId = mCalls.makePrivateCall(mAlice.getTelUri());
		assertNotNull("call not placed, error " + mCalls.getLastKnownErrorCode(), callId);
		// Long.decode also accepts "0x" hex or a leading-zero octal string. The result must equal
		// the long id given to onCallStatusChange, or awaitStatus never matches.
		long id = Long.decode(callId);
		awaitStatus(id, EnumCallStatus.ENUM_CONNECTED, EnumFloorStatus.ENUM_FLOOR_GRANTED);

		// awaitStatus takes out each entry it matches, so the GRANTED status from connecting is
		// already gone. The second GRANTED wait needs a new FLOOR_CHANGE event after acquireFloor.
		assertEquals(EnumErrorType.ENUM_SUCCESS, mCalls.releaseFloor(callId));
		awaitStatus(id, EnumCallStatus.ENUM_FLOOR_CHANGE, EnumFloorStatus.ENUM_FLOOR_IDLE);
		assertEquals(EnumErrorType.ENUM_SUCCESS, mCalls.acquireFloor(callId));
		awaitStatus(id, EnumCallStatus.ENUM_FLOOR_CHANGE, EnumFloorStatus.ENUM_FLOOR_GRANTED);

		assertEquals(EnumErrorType.ENUM_SUCCESS, mCalls.endCall(callId));
		awaitStatus(id, EnumCallStatus.ENUM_DISCONNECTED, EnumFloorStatus.ENUM_FLOOR_IDLE);

		// The call screen reads the reason from the singleton, as CallActivity does.
		assertNull(mCalls.makePrivateCall("tel:+16015550199"));
		// The error code is read from the CallsManager singleton, not from the interface object,
		// and is compared as a raw int.
		assertEquals(1020, CallsManager.getSingletonObject().getLastKnownErrorCode());
	}

	@Test
	public void alertToAStoredContactIsReportedSent() throws Exception {
		assertEquals(EnumErrorType.ENUM_SUCCESS, mCalls.sendInstantPersonalAlert(mAlice.getTelUri()));
		// Passes once at least one alert result has arrived; if waitFor returns false, the test
		// fails.
		assertTrue("no alert answer", EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mIpaResults.size() > 0;
			}
		}));
		assertEquals(EnumErrorType.ENUM_SUCCESS, mIpaResults.get(0));
	}

	@Test
	public void endedCallsAreInTheHistoryNewestFirstUntilTheirThreadIsDeleted() throws Exception {
		// Alice's call is placed and ended before Bob's, so newest-first puts Bob at index 0 and
		// Alice at index 1.
		IPoCContact bob = StoredContacts.add("Bob", "+16015550122");
		placeAndEnd(mAlice.getTelUri());
		placeAndEnd(bob.getTelUri());

		ICollection history = mCalls.getCallhistory(EnumCallType.ENUM_ANY_CALL_TYPE);
		assertEquals(2, history.size());
		assertEquals(bob.getTelUri(), ((IPocCallEntry) history.getItemAt(0)).getThreadId());
		IPocCallEntry entry = (IPocCallEntry) history.getItemAt(1);
		assertEquals(mAlice.getTelUri(), entry.getThreadId());
		assertEquals(EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL, entry.getCallType());
		assertEquals(EnumCallDirection.ENUM_DIALLED, entry.getCallDirection());
		// Records are looked up by thread id; the single call to Alice gives exactly one record.
		ICollection records = mCalls.getCallDetailRecords(entry.getThreadId());
		assertEquals(1, records.size());
		assertEquals(EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL, ((IPocCallDetailRecord) records.getItemAt(0)).getCallType());

		// Deleted as the home tab deletes a thread.
		assertEquals(EnumErrorType.ENUM_SUCCESS, mCalls.deleteCallHistoryThread(entry.getThreadId()));
		// Deleting Alice's thread leaves her no records, and the history keeps only Bob's entry.
		assertEquals(0, mCalls.getCallDetailRecords(entry.getThreadId()).size());
		history = mCalls.getCallhistory(EnumCallType.ENUM_ANY_CALL_TYPE);
		assertEquals(1, history.size());
		assertEquals(bob.getTelUri(), ((IPocCallEntry) history.getItemAt(0)).getThreadId());
	}

	/**
	 * Places a call to telUri and waits for CONNECTED with the floor granted. It then ends the
	 * call and waits for DISCONNECTED with the floor idle, failing at the first step that does not
	 * happen.
	 */
	private void placeAndEnd(String telUri) throws Exception {
		String callId = mCalls.makePrivateCall(telUri);
		assertNotNull("call not placed, error " + mCalls.getLastKnownErrorCode(), callId);
		awaitStatus(Long.decode(callId), EnumCallStatus.ENUM_CONNECTED, EnumFloorStatus.ENUM_FLOOR_GRANTED);
		assertEquals(EnumErrorType.ENUM_SUCCESS, mCalls.endCall(callId));
		awaitStatus(Long.decode(callId), EnumCallStatus.ENUM_DISCONNECTED, EnumFloorStatus.ENUM_FLOOR_IDLE);
	}

	/**
	 * Builds the same "id/status/floor" string the observer writes. List.remove returns true only
	 * if an equal entry was there and removes it, so each recorded change satisfies one wait. For
	 * call 7, connected and granted, the string is "7/ENUM_CONNECTED/ENUM_FLOOR_GRANTED". On
	 * failure the message lists the unmatched statuses.
	 */
	private void awaitStatus(long callId, EnumCallStatus status, EnumFloorStatus floor) throws Exception {
		final String expected = callId + "/" + status + "/" + floor;
		assertTrue("no " + expected + ", statuses: " + mStatuses, EngineSession.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mStatuses.remove(expected);
			}
		}));
	}
}
