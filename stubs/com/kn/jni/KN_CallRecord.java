// Stand-in for the native engine: one call-history record (a call or an instant personal alert).
package com.kn.jni;

public class KN_CallRecord {
	private final long recordId;
	private final String threadId;
	private final KN_CALL_TYPE callType;
	private final KN_CALL_DIRECTION direction;
	private final KN_MemberIdentity originator;
	private final KN_MemberIdentity calledParty;
	private final String groupId;
	private final String groupName;
	private final KN_MemberIdentity[] participants;
	private final long startTime;
	int duration;

	KN_CallRecord(long recordId, String threadId, KN_CALL_TYPE callType, KN_CALL_DIRECTION direction,
			KN_MemberIdentity originator, KN_MemberIdentity calledParty, String groupId, String groupName,
			KN_MemberIdentity[] participants, long startTime) {
		this.recordId = recordId;
		this.threadId = threadId;
		this.callType = callType;
		this.direction = direction;
		this.originator = originator;
		this.calledParty = calledParty;
		this.groupId = groupId;
		this.groupName = groupName;
		this.participants = participants;
		this.startTime = startTime;
	}

	public long getRecordId() {
		return recordId;
	}

	public String getThreadId() {
		return threadId;
	}

	public KN_CALL_TYPE getCallType() {
		return callType;
	}

	public KN_CALL_DIRECTION getDirection() {
		return direction;
	}

	public KN_MemberIdentity getOriginator() {
		return originator;
	}

	public KN_MemberIdentity getCalledParty() {
		return calledParty;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public KN_MemberIdentity[] getParticipants() {
		return participants.clone();
	}

	public long getStartTime() {
		return startTime;
	}

	public synchronized int getDuration() {
		return duration;
	}
}
