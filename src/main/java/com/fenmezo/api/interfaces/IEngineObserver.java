/*
 * Declares the callbacks through which an engine reports events to its client: results of
 * requested operations, changes of the user's own presence, incoming and outgoing calls, talker
 * and status updates, alerts, pager messages and refreshed collections. A long call identifier
 * links incomingCall, onTalkerChanged and onCallStatusChange, while outgoingCall reports its call
 * id as a String.
 */
package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumCollection;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumUserType;

public interface IEngineObserver {
    /**
     * Pairs each operation with an error code, so one callback reports both success and failure.
     */
    public void operationStatus(EnumOperation operation, EnumErrorType errorCode);

    /**
     * isUserInitiated tells a change the user asked for apart from one the engine made.
     */
    public void onSelfPresenceChange(EnumPresence presence, boolean isUserInitiated);

    /**
     * callId is the same long identifier that onTalkerChanged and onCallStatusChange carry.
     * groupId is set only for pre-arranged group calls and is null otherwise.
     */
    public void incomingCall(String displayName, String number, String originatorName, long callId, EnumCallType callType, String groupId);

    public void outgoingCall(String callId, String calleeId,long callStartTime);

    public void onTalkerChanged(long callId, String talkerName);

    /**
     * Delivers call status, floor status, disconnect reason and user type together in one
     * callback.
     */
    public void onCallStatusChange(long callId, EnumCallStatus callStatus, 
                                     EnumFloorStatus floorStatus, EnumCallDisconnectReason endCallReason, 
                                     EnumUserType userType);

    public void pocAlertFrom(String pocAlertLabel, String senderId, String senderPocname, EnumAlertType alertType, EnumCallType calleeCallType);

    public void OnKapBtMsgReceivedCB(String action, EnumCallType callType, int [] indexes, String uri);

    public void pocPagerMsgInfo(String senderId, String msgText);

    /**
     * collectionType says which kind of collection the passed object holds.
     */
    public void refreshCollection(ICollection collection, EnumCollection collectionType);
}
