package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallType;

/**
 * One conversation thread of the call history.
 */
public interface IPocCallEntry {

	/** The tel URI for private calls and alerts, the group id for group calls. */
	public String getThreadId();

	public EnumCallType getCallType();

	public EnumCallDirection getCallDirection();

	public String getCalledParty();

	public String getCalledPartyId();

	public String getOriginator();

	public String getOriginatorId();

	public String getPhoneNumber();

	public String getGroupId();

	public String getGroupname();

	public String[] getParticipants();

	public String[] getParticipantIds();

	/** Time of the thread's latest call, in ms since the epoch. */
	public long getTimeStamp();
}
