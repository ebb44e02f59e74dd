package com.fenmezo.calls;

import java.util.Vector;

import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.util.ListCollection;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_CALL_DIRECTION;
import com.kn.jni.KN_CALL_TYPE;
import com.kn.jni.KN_CallRecord;
import com.kn.jni.KN_ERROR;
import com.kn.jni.KN_MemberIdentity;
import com.kn.jni.SWIGTYPE_p__KN_ERROR;
import com.kn.jni.intp;
import com.quanevia.ptt.util.Logger;

/**
 * Calls, floor control, alerts and call history through the engine. Call ids are the decimal
 * text of the engine's call id. Call progress, floor changes and alert delivery come back through
 * CdeLifecycleManager's callbacks to UIController.
 */
public class CallsManager implements ICallsManager {

	private static final String TAG = "com.fenmezo.calls.CallsManager";

	private static CallsManager sSelf = null;

	/** Raw engine error code of the last failed call attempt (0 after a call was placed). */
	private volatile int mLastKnownErrorCode = 0;

	/** Set by the call screen while it places a call. */
	private volatile boolean mIsOutgoingCall = false;

	private CallsManager() {
	}

	public static synchronized CallsManager getSingletonObject() {
		if (sSelf == null) {
			sSelf = new CallsManager();
		}
		return sSelf;
	}

	@Override
	public String makePrivateCall(String telUri) {
		return makeCall(KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL, new String[] { telUri }, null);
	}

	/** A private call to a history entry's party; calleeName is only shown by the screen. */
	@Override
	public String makePrivateCallFromHistory(String id, String calleeName) {
		return makeCall(KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL, new String[] { id }, null);
	}

	@Override
	public String makePreArrangedGroupCall(String groupId, String groupName) {
		return makeCall(KN_CALL_TYPE.KN_PRE_ARRANGED_GROUP_CALL, null, groupId);
	}

	@Override
	public String makeAdhocGroupCall(String[] telUris) {
		return makeCall(KN_CALL_TYPE.KN_ADHOC_GROUP_CALL, telUris, null);
	}

	/** Returns the call id, or null with the engine's code kept for getLastKnownErrorCode(). */
	private synchronized String makeCall(KN_CALL_TYPE type, String[] targetUris, String groupId) {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			long callId = CdeApi.KN_MakeCall(type, targetUris, groupId, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_MakeCall " + type + ": " + errorCode + " id " + callId);
			if (errorCode == KN_ERROR.KN_SUCCESS.swigValue() && callId > 0) {
				mLastKnownErrorCode = 0;
				return Long.toString(callId);
			}
			mLastKnownErrorCode = (errorCode != KN_ERROR.KN_SUCCESS.swigValue()) ? errorCode : KN_ERROR.KN_FAILURE.swigValue();
		} catch (Exception e) {
			Logger.d(TAG, e);
			mLastKnownErrorCode = KN_ERROR.KN_FAILURE.swigValue();
		}
		return null;
	}

	@Override
	public int getLastKnownErrorCode() {
		return mLastKnownErrorCode;
	}

	@Override
	public EnumErrorType endCall(String callId) {
		return onCall("KN_EndCall", callId, EnumErrorType.ENUM_FAILURE, CdeApi::KN_EndCall);
	}

	/** The grant or denial comes later as the floor status of a call status change. */
	@Override
	public EnumErrorType acquireFloor(String callId) {
		// The engine refuses while the floor is already requested or held.
		return onCall("KN_RequestFloor", callId, EnumErrorType.ENUM_TOO_MANY_FLOOR_REQUESTS, CdeApi::KN_RequestFloor);
	}

	@Override
	public EnumErrorType releaseFloor(String callId) {
		return onCall("KN_ReleaseFloor", callId, EnumErrorType.ENUM_FAILURE, CdeApi::KN_ReleaseFloor);
	}

	/** An engine request on one call. */
	private interface CallRequest {
		void send(long id, SWIGTYPE_p__KN_ERROR error);
	}

	/** Sends the request for the call id; the engine's refusal is failureError, an id that is no number ENUM_INVALID_CALL_ID. */
	private static EnumErrorType onCall(String name, String callId, EnumErrorType failureError, CallRequest request) {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			request.send(Long.parseLong(callId), error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, name + ": " + errorCode);
			return toCallErrorType(errorCode, failureError);
		} catch (NumberFormatException e) {
			return EnumErrorType.ENUM_INVALID_CALL_ID;
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	@Override
	public void setOutgoingCall(boolean outgoing) {
		mIsOutgoingCall = outgoing;
	}

	@Override
	public boolean isOutgoingCall() {
		return mIsOutgoingCall;
	}

	/** The delivery result comes later through the engine's IPA delivery callback. */
	@Override
	public EnumErrorType sendInstantPersonalAlert(String telUri) {
		if (telUri == null) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			long alertId = CdeApi.KN_SendIPA(telUri, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_SendIPA: " + errorCode + " id " + alertId);
			if (errorCode == KN_ERROR.KN_SUCCESS.swigValue()) {
				return EnumErrorType.ENUM_SUCCESS;
			} else if (errorCode == KN_ERROR.KN_NETWORK_ERROR.swigValue()) {
				return EnumErrorType.ENUM_NETWORK_ERROR;
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/** One entry per thread, newest first; callType filters unless it is ENUM_ANY_CALL_TYPE. */
	@Override
	public ICollection getCallhistory(EnumCallType callType) {
		Vector entries = new Vector();
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			KN_CallRecord[] records = CdeApi.KN_GetCallHistory(error);
			if (CdeApi.get_enum_KN_ERROR(error) == KN_ERROR.KN_SUCCESS.swigValue() && records != null) {
				for (int i = 0; i < records.length; i++) {
					PocCallEntry entry = toCallEntry(records[i]);
					if (callType == EnumCallType.ENUM_ANY_CALL_TYPE || entry.getCallType() == callType) {
						entries.add(entry);
					}
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return new ListCollection(entries);
	}

	/** The records of one thread (a tel URI or a group id), newest first. */
	@Override
	public ICollection getCallDetailRecords(String threadId) {
		Vector records = new Vector();
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			KN_CallRecord[] list = CdeApi.KN_GetCallDetailRecords(threadId, error);
			if (CdeApi.get_enum_KN_ERROR(error) == KN_ERROR.KN_SUCCESS.swigValue() && list != null) {
				for (int i = 0; i < list.length; i++) {
					KN_CallRecord record = list[i];
					KN_MemberIdentity originator = record.getOriginator();
					records.add(new PocCallDetailRecord(record.getRecordId(), record.getStartTime(), record.getDuration(),
							toCallType(record.getCallType()), toDirection(record.getDirection()),
							(originator != null) ? originator.getName() : null));
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return new ListCollection(records);
	}

	@Override
	public EnumErrorType deleteCallHistory() {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_DeleteCallHistory(error);
			return toErrorType(CdeApi.get_enum_KN_ERROR(error));
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	@Override
	public EnumErrorType deleteCallHistoryThread(String threadId) {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_DeleteCallHistoryThread(threadId, error);
			return toErrorType(CdeApi.get_enum_KN_ERROR(error));
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	@Override
	public EnumErrorType deleteThreadRecord(String threadId, long recordId) {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_DeleteCallRecord(threadId, recordId, error);
			return toErrorType(CdeApi.get_enum_KN_ERROR(error));
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/** The engine's ad hoc participant limit; 0 if it can't tell. */
	@Override
	public int getMaxNoOfAllowedParticipantsForQuickGroupCall() {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			intp maxParticipants = new intp();
			CdeApi.KN_GetMaxAdhocParticipants(maxParticipants.cast(), error);
			int value = maxParticipants.value();
			maxParticipants.delete();
			if (CdeApi.get_enum_KN_ERROR(error) == KN_ERROR.KN_SUCCESS.swigValue()) {
				return value;
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return 0;
	}

	private static PocCallEntry toCallEntry(KN_CallRecord record) {
		PocCallEntry entry = new PocCallEntry();
		entry.setThreadId(record.getThreadId());
		entry.setCallType(toCallType(record.getCallType()));
		entry.setCallDirection(toDirection(record.getDirection()));
		entry.setTimeStamp(record.getStartTime());
		KN_MemberIdentity originator = record.getOriginator();
		if (originator != null) {
			entry.setOriginator(originator.getName(), originator.getUri());
		}
		KN_MemberIdentity calledParty = record.getCalledParty();
		if (calledParty != null) {
			entry.setCalledParty(calledParty.getName(), calledParty.getUri());
		}
		// The other party's number: the callee of a dialled call, else the caller.
		KN_MemberIdentity party = (entry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) ? calledParty : originator;
		if (party != null) {
			entry.setPhoneNumber(party.getPhoneNumber());
		}
		entry.setGroup(record.getGroupId(), record.getGroupName());
		KN_MemberIdentity[] participants = record.getParticipants();
		String[] names = new String[participants.length];
		String[] uris = new String[participants.length];
		for (int i = 0; i < participants.length; i++) {
			names[i] = participants[i].getName();
			uris[i] = participants[i].getUri();
		}
		entry.setParticipants(names, uris);
		return entry;
	}

	private static EnumCallType toCallType(KN_CALL_TYPE type) {
		if (type == KN_CALL_TYPE.KN_ONE_TO_ONE_PRIVATE_CALL) {
			return EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL;
		} else if (type == KN_CALL_TYPE.KN_PRE_ARRANGED_GROUP_CALL) {
			return EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL;
		} else if (type == KN_CALL_TYPE.KN_ADHOC_GROUP_CALL) {
			return EnumCallType.ENUM_ADHOC_GROUP_CALL;
		} else if (type == KN_CALL_TYPE.KN_INSTANT_PERSONAL_ALERT) {
			return EnumCallType.ENUM_INSTANT_PERSONAL_ALERT;
		}
		return EnumCallType.ENUM_INVALID_CALL_TYPE;
	}

	private static EnumCallDirection toDirection(KN_CALL_DIRECTION direction) {
		if (direction == KN_CALL_DIRECTION.KN_CALL_DIALLED) {
			return EnumCallDirection.ENUM_DIALLED;
		} else if (direction == KN_CALL_DIRECTION.KN_CALL_MISSED) {
			return EnumCallDirection.ENUM_MISSED;
		}
		return EnumCallDirection.ENUM_RECEIVED;
	}

	/** An unknown call id is ENUM_INVALID_CALL_ID; failureError is what KN_FAILURE means here. */
	private static EnumErrorType toCallErrorType(int errorCode, EnumErrorType failureError) {
		if (errorCode == KN_ERROR.KN_ENTRY_NOT_FOUND.swigValue()) {
			return EnumErrorType.ENUM_INVALID_CALL_ID;
		} else if (errorCode == KN_ERROR.KN_FAILURE.swigValue()) {
			return failureError;
		}
		return toErrorType(errorCode);
	}

	private static EnumErrorType toErrorType(int errorCode) {
		if (errorCode == KN_ERROR.KN_SUCCESS.swigValue()) {
			return EnumErrorType.ENUM_SUCCESS;
		} else if (errorCode == KN_ERROR.KN_NETWORK_ERROR.swigValue()) {
			return EnumErrorType.ENUM_NETWORK_ERROR;
		}
		return EnumErrorType.ENUM_FAILURE;
	}
}
