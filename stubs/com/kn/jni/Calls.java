// Stand-in for the native engine: the PoC server's side of calls, floor control, instant personal alerts and the call history, kept in memory for the run.
package com.kn.jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.fenmezo.jni.JNIBridge;

/**
 * One call at a time. A call connects when its callees are in the address book, and the caller
 * then holds the floor; every step comes back through KN_OnCallStatusChangeCB.
 */
final class Calls {

	private static final class Call {
		final long id;
		final KN_CallRecord record;
		final long startMillis;
		boolean floorHeld;

		Call(long id, KN_CallRecord record, long startMillis) {
			this.id = id;
			this.record = record;
			this.startMillis = startMillis;
		}
	}

	private static Call sActiveCall;
	private static long sLastId;
	private static long sLastRecordId;
	// Newest first.
	private static final List<KN_CallRecord> sHistory = new ArrayList<KN_CallRecord>();

	private Calls() {
	}

	static void clear() {
		synchronized (Engine.class) {
			// Call ids are not reused for the rest of the run, as the engine's are for its process's life.
			sActiveCall = null;
			sLastRecordId = 0;
			sHistory.clear();
		}
	}

	private static void postStatus(final long id, final KN_CALL_STATUS status, final KN_FLOOR_STATUS floor, final KN_FLOOR_STATUS_REASON reason) {
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnCallStatusChangeCB(id, status, floor, reason, KN_USER_TYPE.KN_USER_NORMAL);
			}
		});
	}

	/** A call's audio starts (connected) or ends: the engine has the platform route it (JNIBridge upcalls). */
	private static void postAudio(final boolean inCall) {
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				if (inCall) {
					JNIBridge.setAudioInCall();
				} else {
					JNIBridge.unsetAudioInCall();
				}
			}
		});
	}

	private static boolean online(SWIGTYPE_p__KN_ERROR err) {
		if (!Engine.sLoggedIn || !Engine.sDataSessionUp) {
			Engine.setError(err, KN_ERROR.KN_NETWORK_ERROR);
			return false;
		}
		return true;
	}

	/** Checks callees against self and the address book; answers the error, or KN_SUCCESS. */
	private static KN_ERROR checkCallees(String[] uris) {
		for (String uri : uris) {
			if (uri != null && uri.equals(Engine.sSelfUri)) {
				return KN_ERROR.KN_MEMBER_SELF;
			}
		}
		for (String uri : uris) {
			if (!AddressBook.hasContact(uri)) {
				return KN_ERROR.KN_INVALID_MEMBER;
			}
		}
		return KN_ERROR.KN_SUCCESS;
	}

	private static KN_MemberIdentity contact(String uri) {
		return new KN_MemberIdentity(uri, AddressBook.contactName(uri));
	}

	static long makeCall(KN_CALL_TYPE type, String[] targetUris, String groupId, SWIGTYPE_p__KN_ERROR err) {
		final long id;
		final KN_MemberIdentity self;
		synchronized (Engine.class) {
			if (!online(err)) {
				return 0;
			}
			if (sActiveCall != null) {
				Engine.setError(err, KN_ERROR.KN_FAILURE);
				return 0;
			}
			self = Engine.self();
			String threadId;
			KN_MemberIdentity calledParty = null;
			KN_GroupInfo group = null;
			KN_MemberIdentity[] participants = new KN_MemberIdentity[0];
			KN_ERROR check;
			if (type == KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL) {
				check = (targetUris == null || targetUris.length != 1) ? KN_ERROR.KN_INVALID_PARAM : checkCallees(targetUris);
				threadId = check == KN_ERROR.KN_SUCCESS ? targetUris[0] : null;
				if (threadId != null) {
					calledParty = contact(threadId);
				}
			} else if (type == KN_CALL_TYPE.KN_PRE_ARRANGED_GROUP_CALL) {
				group = AddressBook.group(groupId);
				check = group == null ? KN_ERROR.KN_ENTRY_NOT_FOUND
						: group.getMembers().length == 0 ? KN_ERROR.KN_INVALID_MEMBER : KN_ERROR.KN_SUCCESS;
				threadId = groupId;
			} else if (type == KN_CALL_TYPE.KN_ADHOC_GROUP_CALL) {
				check = (targetUris == null || targetUris.length == 0) ? KN_ERROR.KN_INVALID_PARAM
						: targetUris.length > Engine.MAX_ADHOC_PARTICIPANTS ? KN_ERROR.KN_LIMIT_REACHED : checkCallees(targetUris);
				threadId = null;
				if (check == KN_ERROR.KN_SUCCESS) {
					String[] sorted = targetUris.clone();
					Arrays.sort(sorted);
					StringBuilder joined = new StringBuilder();
					participants = new KN_MemberIdentity[sorted.length];
					for (int i = 0; i < sorted.length; i++) {
						joined.append(i == 0 ? "" : ",").append(sorted[i]);
						participants[i] = contact(sorted[i]);
					}
					threadId = joined.toString();
				}
			} else {
				check = KN_ERROR.KN_INVALID_PARAM;
				threadId = null;
			}
			Engine.setError(err, check);
			if (check != KN_ERROR.KN_SUCCESS) {
				return 0;
			}
			long now = System.currentTimeMillis();
			KN_CallRecord record = new KN_CallRecord(++sLastRecordId, threadId, type, KN_CALL_DIRECTION.KN_CALL_DIALLED, self, calledParty,
					group == null ? null : group.getGroupId(), group == null ? null : group.getGroupName(), participants, now);
			sHistory.add(0, record);
			id = ++sLastId;
			sActiveCall = new Call(id, record, now);
			sActiveCall.floorHeld = true;
		}
		postStatus(id, KN_CALL_STATUS.KN_DIALING, KN_FLOOR_STATUS.KN_FLOOR_IDLE, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
		postStatus(id, KN_CALL_STATUS.KN_CONNECTED, KN_FLOOR_STATUS.KN_FLOOR_GRANTED, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
		postAudio(true);
		// The caller's first grant follows as a floor change (the call screen shows the floor only on those).
		postStatus(id, KN_CALL_STATUS.KN_FLOOR_CHANGE, KN_FLOOR_STATUS.KN_FLOOR_GRANTED, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
		return id;
	}

	private static Call call(long callId) {
		return (sActiveCall != null && sActiveCall.id == callId) ? sActiveCall : null;
	}

	static void requestFloor(long callId, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			Call c = call(callId);
			if (c == null) {
				Engine.setError(err, KN_ERROR.KN_ENTRY_NOT_FOUND);
				return;
			}
			if (c.floorHeld) {
				Engine.setError(err, KN_ERROR.KN_FAILURE);
				return;
			}
			c.floorHeld = true;
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		// Own talk: no talker report (that is for other members talking, shown as theirs).
		postStatus(callId, KN_CALL_STATUS.KN_FLOOR_CHANGE, KN_FLOOR_STATUS.KN_FLOOR_GRANTED, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
	}

	static void releaseFloor(long callId, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			Call c = call(callId);
			if (c == null) {
				Engine.setError(err, KN_ERROR.KN_ENTRY_NOT_FOUND);
				return;
			}
			if (!c.floorHeld) {
				Engine.setError(err, KN_ERROR.KN_FAILURE);
				return;
			}
			c.floorHeld = false;
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		postStatus(callId, KN_CALL_STATUS.KN_FLOOR_CHANGE, KN_FLOOR_STATUS.KN_FLOOR_RELEASED, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
		postStatus(callId, KN_CALL_STATUS.KN_FLOOR_CHANGE, KN_FLOOR_STATUS.KN_FLOOR_IDLE, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
	}

	static void endCall(long callId, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (call(callId) == null) {
				Engine.setError(err, KN_ERROR.KN_ENTRY_NOT_FOUND);
				return;
			}
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		postStatus(callId, KN_CALL_STATUS.KN_HANGINGUP, KN_FLOOR_STATUS.KN_FLOOR_IDLE, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
		finish(callId);
	}

	/** Logout or shutdown ends the call in progress. */
	static void endActiveCall() {
		long id;
		synchronized (Engine.class) {
			if (sActiveCall == null) {
				return;
			}
			id = sActiveCall.id;
		}
		finish(id);
	}

	private static void finish(long callId) {
		synchronized (Engine.class) {
			Call c = call(callId);
			if (c == null) {
				return;
			}
			synchronized (c.record) {
				c.record.duration = (int) ((System.currentTimeMillis() - c.startMillis) / 1000);
			}
			sActiveCall = null;
		}
		postAudio(false);
		postStatus(callId, KN_CALL_STATUS.KN_DISCONNECTED, KN_FLOOR_STATUS.KN_FLOOR_IDLE, KN_FLOOR_STATUS_REASON.KN_DISCONNECT_REASON_NORMAL);
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
	}

	// ---- instant personal alerts ----

	static long sendIpa(String uri, SWIGTYPE_p__KN_ERROR err) {
		final long id;
		final boolean delivered;
		synchronized (Engine.class) {
			if (!online(err)) {
				return 0;
			}
			if (uri == null || uri.equals(Engine.sSelfUri)) {
				Engine.setError(err, uri == null ? KN_ERROR.KN_INVALID_PARAM : KN_ERROR.KN_MEMBER_SELF);
				return 0;
			}
			id = ++sLastId;
			delivered = AddressBook.hasContact(uri);
			if (delivered) {
				sHistory.add(0, new KN_CallRecord(++sLastRecordId, uri, KN_CALL_TYPE.KN_INSTANT_PERSONAL_ALERT, KN_CALL_DIRECTION.KN_CALL_DIALLED,
						Engine.self(), contact(uri), null, null, new KN_MemberIdentity[0], System.currentTimeMillis()));
			}
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				if (delivered) {
					cb.KN_onIpaDeliveryStatusCb(id, (short) 1, KN_ERROR.KN_SUCCESS);
				} else {
					cb.KN_onIpaDeliveryStatusCb(id, (short) 0, KN_ERROR.KN_INVALID_MEMBER);
				}
			}
		});
		if (delivered) {
			Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
		}
		return id;
	}

	// ---- from other subscribers (test-driven remote party) ----

	/**
	 * A private call from another subscriber: the server sets it up as this client's call, the
	 * caller talks first and then releases the floor. While this client is in another call, the
	 * call ends unanswered and the engine reports it as missed.
	 */
	static void incomingCall(String uri, String name) {
		final long id;
		final boolean busy;
		final KN_MemberIdentity caller = new KN_MemberIdentity(uri, name);
		final KN_CallInfo info = new KN_CallInfo(KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL, null, caller, name);
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
			busy = sActiveCall != null;
			long now = System.currentTimeMillis();
			KN_CallRecord record = new KN_CallRecord(++sLastRecordId, uri, KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL,
					busy ? KN_CALL_DIRECTION.KN_CALL_MISSED : KN_CALL_DIRECTION.KN_CALL_RECEIVED,
					caller, Engine.self(), null, null, new KN_MemberIdentity[0], now);
			sHistory.add(0, record);
			id = busy ? 0 : ++sLastId;
			if (!busy) {
				sActiveCall = new Call(id, record, now);
			}
		}
		if (busy) {
			Engine.post(new Engine.Event() {
				@Override
				public void fire(Callback cb) {
					cb.KN_OnDisplayMissedCallAlertCB(KN_ALERT_TYPE.KN_ALERT_TYPE_MISSED_CALL, info);
				}
			});
			Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
			return;
		}
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnCallIncomingCB(id, info, (short) 1);
			}
		});
		postStatus(id, KN_CALL_STATUS.KN_CONNECTED, KN_FLOOR_STATUS.KN_FLOOR_TAKEN, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
		postAudio(true);
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnCallInfoChangeCB(id, new KN_TalkerInfo(caller));
			}
		});
		postStatus(id, KN_CALL_STATUS.KN_FLOOR_CHANGE, KN_FLOOR_STATUS.KN_FLOOR_IDLE, KN_FLOOR_STATUS_REASON.KN_REASON_INVALID);
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
	}

	/** An instant personal alert from another subscriber. */
	static void receiveIpa(String uri, String name) {
		final KN_MemberIdentity sender = new KN_MemberIdentity(uri, name);
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
			sHistory.add(0, new KN_CallRecord(++sLastRecordId, uri, KN_CALL_TYPE.KN_INSTANT_PERSONAL_ALERT, KN_CALL_DIRECTION.KN_CALL_RECEIVED,
					sender, Engine.self(), null, null, new KN_MemberIdentity[0], System.currentTimeMillis()));
		}
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnIpaRecievedCB(sender);
			}
		});
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
	}

	/** A private call from another subscriber that this client missed (it was not connected). */
	static void missedCall(String uri, String name) {
		final KN_MemberIdentity caller = new KN_MemberIdentity(uri, name);
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
			sHistory.add(0, new KN_CallRecord(++sLastRecordId, uri, KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL, KN_CALL_DIRECTION.KN_CALL_MISSED,
					caller, Engine.self(), null, null, new KN_MemberIdentity[0], System.currentTimeMillis()));
		}
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnCallAlertRecievedCB(new KN_CallAlertInfo(KN_CALL_ALERT_TYPE.KN_CALL_ALERT_TYPE_MISSED, KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL, caller));
			}
		});
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
	}

	// ---- call history ----

	static KN_CallRecord[] getCallHistory(SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			Set<String> threads = new LinkedHashSet<String>();
			List<KN_CallRecord> newest = new ArrayList<KN_CallRecord>();
			for (KN_CallRecord r : sHistory) {
				if (threads.add(r.getThreadId())) {
					newest.add(r);
				}
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			return newest.toArray(new KN_CallRecord[newest.size()]);
		}
	}

	static KN_CallRecord[] getCallDetailRecords(String threadId, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			List<KN_CallRecord> records = new ArrayList<KN_CallRecord>();
			for (KN_CallRecord r : sHistory) {
				if (r.getThreadId().equals(threadId)) {
					records.add(r);
				}
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			return records.toArray(new KN_CallRecord[records.size()]);
		}
	}

	static void deleteCallHistory(SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			sHistory.clear();
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
	}

	static void deleteCallHistoryThread(String threadId, SWIGTYPE_p__KN_ERROR err) {
		deleteRecords(threadId, null, err);
	}

	static void deleteCallRecord(String threadId, long recordId, SWIGTYPE_p__KN_ERROR err) {
		deleteRecords(threadId, recordId, err);
	}

	/** Deletes the thread's records (only recordId's if given). */
	private static void deleteRecords(String threadId, Long recordId, SWIGTYPE_p__KN_ERROR err) {
		boolean found = false;
		synchronized (Engine.class) {
			for (Iterator<KN_CallRecord> it = sHistory.iterator(); it.hasNext();) {
				KN_CallRecord r = it.next();
				if (r.getThreadId().equals(threadId) && (recordId == null || r.getRecordId() == recordId)) {
					it.remove();
					found = true;
				}
			}
		}
		Engine.setError(err, found ? KN_ERROR.KN_SUCCESS : KN_ERROR.KN_ENTRY_NOT_FOUND);
		if (found) {
			Engine.postDbStatus(KN_DB_STATUS.KN_DB_CALL_HISTORY_UPDATED);
		}
	}
}
