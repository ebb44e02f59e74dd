/*
 * Mutable holder for one call-history thread, filled through package-private setters by
 * CallsManager.toCallEntry and then read through the IPocCallEntry getters. Names and URIs are set
 * in pairs (called party, originator, participants), so each display name stays next to its id.
 */
package com.fenmezo.calls;

import java.io.Serializable;

import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.interfaces.IPocCallEntry;

/**
 * One thread of the call history, as its newest call shows it.
 */
public class PocCallEntry implements IPocCallEntry, Serializable {

	private static final long serialVersionUID = 1L;

	private String mThreadId;
	/**
	 * Starts as ENUM_INVALID_CALL_TYPE, so an entry whose type was never set reads as invalid
	 * rather than null, and a type filter on a concrete type skips it.
	 */
	private EnumCallType mCallType = EnumCallType.ENUM_INVALID_CALL_TYPE;
	/**
	 * No default: stays null until setCallDirection runs.
	 */
	private EnumCallDirection mCallDirection;
	private String mCalledParty;
	private String mCalledPartyId;
	private String mOriginator;
	private String mOriginatorId;
	/**
	 * Taken from the called party for a dialled call and from the originator otherwise; stays null
	 * when that party was missing from the engine record.
	 */
	private String mPhoneNumber;
	private String mGroupId;
	private String mGroupName;
	/**
	 * Both participant arrays start empty, so the getters never return null before setParticipants
	 * runs.
	 */
	private String[] mParticipants = new String[0];
	private String[] mParticipantIds = new String[0];
	private long mTimeStamp;

	@Override
	public String getThreadId() {
		return mThreadId;
	}

	void setThreadId(String threadId) {
		mThreadId = threadId;
	}

	@Override
	public EnumCallType getCallType() {
		return mCallType;
	}

	void setCallType(EnumCallType callType) {
		mCallType = callType;
	}

	@Override
	public EnumCallDirection getCallDirection() {
		return mCallDirection;
	}

	void setCallDirection(EnumCallDirection callDirection) {
		mCallDirection = callDirection;
	}

	@Override
	public String getCalledParty() {
		return mCalledParty;
	}

	@Override
	public String getCalledPartyId() {
		return mCalledPartyId;
	}

	void setCalledParty(String name, String uri) {
		mCalledParty = name;
		mCalledPartyId = uri;
	}

	@Override
	public String getOriginator() {
		return mOriginator;
	}

	@Override
	public String getOriginatorId() {
		return mOriginatorId;
	}

	void setOriginator(String name, String uri) {
		mOriginator = name;
		mOriginatorId = uri;
	}

	/** The other party's number (private calls and alerts), for a cellular call. */
	@Override
	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	@Override
	public String getGroupId() {
		return mGroupId;
	}

	@Override
	public String getGroupname() {
		return mGroupName;
	}

	void setGroup(String groupId, String groupName) {
		mGroupId = groupId;
		mGroupName = groupName;
	}

	@Override
	public String[] getParticipants() {
		// Returns the stored array itself, so a caller that writes into it changes this entry.
		return mParticipants;
	}

	@Override
	public String[] getParticipantIds() {
		return mParticipantIds;
	}

	/**
	 * toCallEntry builds both arrays from one participant list, so they have equal length and
	 * index i names and identifies the same participant.
	 */
	void setParticipants(String[] names, String[] uris) {
		mParticipants = names;
		mParticipantIds = uris;
	}

	@Override
	public long getTimeStamp() {
		return mTimeStamp;
	}

	void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}
}
