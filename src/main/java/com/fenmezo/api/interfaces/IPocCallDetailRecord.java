package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallType;

/**
 * One record of a call-history thread.
 */
public interface IPocCallDetailRecord {

	/** The record id, as passed to ICallsManager.deleteThreadRecord. */
	public long getRecordId();

	/** Start of the call, in ms since the epoch. */
	public long getTimeStamp();

	/** Length of the call in seconds (0 for missed calls and alerts). */
	public long getDuration();

	public EnumCallType getCallType();

	public EnumCallDirection getCallDirection();

	/** Who placed the call (name, may be null). */
	public String getOriginator();
}
