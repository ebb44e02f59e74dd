package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumErrorType;

/**
 * Calls, floor control, alerts and call history. Call ids are the decimal text of the engine's
 * call id.
 */
public interface ICallsManager {

	/** The make* methods return the call id, or null; the reason is then getLastKnownErrorCode(). */
	public String makePrivateCall(String telUri);

	public String makePrivateCallFromHistory(String id, String calleeName);

	public String makePreArrangedGroupCall(String groupId, String groupName);

	public String makeAdhocGroupCall(String[] telUris);

	/** Raw engine error code of the last failed call attempt. */
	public int getLastKnownErrorCode();

	public EnumErrorType endCall(String callId);

	public EnumErrorType acquireFloor(String callId);

	public EnumErrorType releaseFloor(String callId);

	public void setOutgoingCall(boolean outgoing);

	public boolean isOutgoingCall();

	public EnumErrorType sendInstantPersonalAlert(String telUri);

	/** IPocCallEntry items, newest first. */
	public ICollection getCallhistory(EnumCallType callType);

	/** IPocCallDetailRecord items of one thread (a tel URI or a group id). */
	public ICollection getCallDetailRecords(String threadId);

	public EnumErrorType deleteCallHistory();

	public EnumErrorType deleteCallHistoryThread(String threadId);

	public EnumErrorType deleteThreadRecord(String threadId, long recordId);

	public int getMaxNoOfAllowedParticipantsForQuickGroupCall();
}
