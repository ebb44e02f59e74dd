package com.quanevia.ptt.interfaces;

import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.IPocGroup;

/**
 * A delete reports only the group name, while add, update and member update pass the group object.
 * Each response carries the error type.
 */
public interface IGroupsObserver {
	/**
	* Group Add response
	*  @param  group
	*  @param  errorType 
	*  */
	public void groupAddResponse( IPocGroup group, EnumErrorType errorType);
	/**
	* Group delete response
	*  @param  groupName 
	*  @param  errorType 
	*  */
	public void groupDeleteResponse( String groupName, EnumErrorType errorType );
	/**
	*  @param  group
	*  @param  errorType 
	*  */
	public void groupUpdateResponse( IPocGroup group, EnumErrorType errorType );
	/** Refresh groups for presence change */
	public void  TempMethodForPresenceRelatedRefresh();
	/**
	 *  @param  group
	 *  @param  errorType
	 */
	public void groupMemberUpdateResponse(IPocGroup group, EnumErrorType errorType);

}
