package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumErrorType;

/**
 * Groups of the subscriber's address book. Requests return at once; the engine's answer comes
 * back through the engine observer.
 */
public interface IGroupsManager {

	/** Reads the engine's groups into the cache and returns the cached collection. */
	public ICollection getStoredGroups();

	/** Returns the new group id, or null; the reason is then given by getCreateGroupError(). */
	public String createGroup(IPocGroup group);

	public EnumErrorType getCreateGroupError();

	public EnumErrorType updateGroupInfo(IPocGroup group, String oldName);

	public EnumErrorType deleteGroup(String groupId);

	public EnumErrorType setMemberName(IPocGroup group, String memberUri, String newName);

	public int getMaxMembersLimit();

	public int getMaxMembersLimitForCorporate();

	public IPocGroup getNewPocGroupInstance();

	public IPocGroupMember getNewPocGroupMemberInstance();
}
