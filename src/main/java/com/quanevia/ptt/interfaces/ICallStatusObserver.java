package com.quanevia.ptt.interfaces;

import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumUserType;

/** Observer for the state of the Calls */
public interface ICallStatusObserver {

   /**
    *  callback to indicate the state of the Calls 
    * @param callSessionId unique id of the call for which status is being updated
    * @param callStatus state of the call ( Connected , Hold, Hold Pending..)
    * @param floorStatus state of the floor ( Call Request Pending, Talk, Listening...)
    * @param disconnectReason reason to disconnect the call
    * @param userType role of the user ( participant / Expelee)
    * */
   public void onCallStatusChange(long callSessionId, EnumCallStatus callStatus, EnumFloorStatus floorStatus, EnumCallDisconnectReason disconnectReason,
         EnumUserType userType);

   /**
    *  callback to indicate the when there is a incoming PTT call
    * */
   public void onReceivePTTCall();

   /**
    * Reports a new talker within one call. Like callSessionId in onCallStatusChange, the call id
    * is a long.
    */
   public void onTalkerChanged(long callId, String talkerMdn);

}
