/*
 * Holds the values of one engine call record as CallsManager.getCallDetailRecords builds it, with
 * every field final and set once through the package-private constructor. Timestamps are
 * milliseconds since the epoch and durations are seconds, per IPocCallDetailRecord.
 */
package com.fenmezo.calls;

import java.io.Serializable;

import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.interfaces.IPocCallDetailRecord;

/**
 * One call or alert of a call-history thread.
 */
public class PocCallDetailRecord implements IPocCallDetailRecord, Serializable {

	private static final long serialVersionUID = 1L;

	private final long mRecordId;
	private final long mTimeStamp;
	private final long mDuration;
	private final EnumCallType mCallType;
	private final EnumCallDirection mCallDirection;
	/**
	 * Null when the engine record had no originator identity.
	 */
	private final String mOriginator;

	/**
	 * Takes the type and direction already mapped to the app enums, so unknown engine types arrive
	 * as ENUM_INVALID_CALL_TYPE.
	 */
	PocCallDetailRecord(long recordId, long timeStamp, long duration, EnumCallType callType,
			EnumCallDirection callDirection, String originator) {
		mRecordId = recordId;
		mTimeStamp = timeStamp;
		mDuration = duration;
		mCallType = callType;
		mCallDirection = callDirection;
		mOriginator = originator;
	}

	/** The record's id, which deleteThreadRecord takes. */
	@Override
	public long getRecordId() {
		return mRecordId;
	}

	@Override
	public long getTimeStamp() {
		return mTimeStamp;
	}

	@Override
	public long getDuration() {
		return mDuration;
	}

	@Override
	public EnumCallType getCallType() {
		return mCallType;
	}

	@Override
	public EnumCallDirection getCallDirection() {
		return mCallDirection;
	}

	@Override
	public String getOriginator() {
		return mOriginator;
	}
}
