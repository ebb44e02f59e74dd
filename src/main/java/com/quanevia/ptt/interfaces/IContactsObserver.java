package com.quanevia.ptt.interfaces;

import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.IPoCContact;

import java.util.Vector;

/**
 * The contact Vectors are raw types, so the compiler does not check element types and callers must
 * cast each element. Every response carries the server error code.
 */
public interface IContactsObserver {
	/**
	 * Contact Add response
	 * @param contacts list of contacts added to the database
	 * @param errorCode error response server
	 * */
	public void  contactAddResponse(Vector contacts, EnumErrorType errorCode);
	/** Contact delete response
	 * @param contacts list of contacts deleted from the database
	 * @param errorCode error response server
	 * */
	public void contactDeleteResponse(Vector contacts, EnumErrorType errorCode);
	/** contact naming response
	 * @param contact Contact object 
	 * @param newName name of the contact
	 * @param errorCode error response server
	 * */
	public void contactRenamedResponse(IPoCContact contact,String newName,EnumErrorType errorCode);
	
	/** refresh the contact list for the change in presence */
	public void TempMethodForPresenceRelatedRefresh();

	/** IPA sent response */
	public void ipaSentCallBack(EnumErrorType result);
}
