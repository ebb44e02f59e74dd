/*
 * Parses text commands of the form "ET=<n>;SI=<n>;VI=<n>;" and keeps the results in one shared
 * instance. The parser maps the event code to a broadcast action string and stores the session and
 * version identifiers. The Bluetooth server calls messageParser and then getEventType for each
 * received buffer. It later echoes the stored identifiers back in its SI and VI reply fields.
 * Because the state is shared, each getter reflects only the most recent parse.
 */
package com.test.bluetooth;

import com.quanevia.ptt.util.Logger;

public class POCBtMessageHandler 
{
	/**
	 * Holds the action string for the last parsed message; it starts as "NONE" and becomes null
	 * whenever a message is rejected.
	 */
	private String mEventType = "NONE";
	private static final POCBtMessageHandler BT_MSG_HANDLER = new POCBtMessageHandler();
	private static final String TAG = "com.test.bluetooth.POCBtMessageHandler";
	/**
	 * Both identifiers start at 1 and keep their last parsed values until a later message
	 * overwrites them.
	 */
	private int mSessionIdentifier = 1;
	private int mVersionIdentifier = 1;
	
	private POCBtMessageHandler()
	{
	}

	/**
	 * Method to get the singleton reference of this class 
	 * 
	 * @return POCBtMessageHandler
	 */    
	public static POCBtMessageHandler getBtMsgHandlerInstance()
	{
		Logger.i(TAG, "in getBtMsgHandlerInstance():  " + BT_MSG_HANDLER);
		return BT_MSG_HANDLER;
	}
	
	/**
	 * Returns SUCCESS or INVALID_EVENT. For example, "ET=4;SI=12;VI=1;" gives separator indices 4,
	 * 10 and 15, event "4" (group call), session "12" and version "1".
	 */
	public int messageParser(String pRecievedMsg, int pNoBytes)
	{
		int lCmdIdx, lSessionIdIdx, lVersionIdIdx = -1;
		Logger.i(TAG, "in messageParser(): input message is " + pRecievedMsg);
		/* Check for null */
		if (pRecievedMsg != null)
		{
			/*Find out the index of each parameter !*/
			lCmdIdx = pRecievedMsg.indexOf(';');
			// Each search starts just past the previous separator; a missing ';' yields -1, so the
			// next search restarts from index 0.
			lSessionIdIdx = pRecievedMsg.indexOf(';', lCmdIdx + 1);
			lVersionIdIdx = pRecievedMsg.indexOf(';', lSessionIdIdx + 1);
			/*Message should contain all the three parameter event type, session id and version id !*/
			if(((pRecievedMsg.contains("ET=")) != true) || ((pRecievedMsg.contains("SI=")) != true) || ((pRecievedMsg.contains("VI=")) != true)) 
			{
				Logger.e(TAG, "in messageParser(): Invalid command received! " + pRecievedMsg);
				mEventType = null;
				return POCBluetoothServer.INVALID_EVENT;
			}
			/*Compare the <ET=> string too!*/
			if ((pRecievedMsg.substring(0, 3).equals("ET=")) != true)
			{				
				Logger.e(TAG, "in messageParser(): <ET=>Invalid command received! " + pRecievedMsg);
				mEventType = null;
				return POCBluetoothServer.INVALID_EVENT;
			}
			/*Set the event type*/
			try
			{
			// The event code is the text between "ET=" and the first ';'; it is stored before the
			// SI and VI checks run.
			setEventType(Integer.parseInt(pRecievedMsg.substring(3, lCmdIdx)));
			/*Compare the <SI=> string!*/
			if ((pRecievedMsg.substring(lCmdIdx + 1, lCmdIdx + 4).equals("SI=")) != true)
			{				
				Logger.e(TAG, "in messageParser(): <SI=>Invalid command received! " + pRecievedMsg);
				mEventType = null;
				return POCBluetoothServer.INVALID_EVENT;
			}	
			/*Strip out SI value from message*/
			mSessionIdentifier = Integer.parseInt(pRecievedMsg.substring(lCmdIdx + 4, lSessionIdIdx));

			/*Compare the <VI=> string!*/
			if ((pRecievedMsg.substring(lSessionIdIdx + 1, lSessionIdIdx + 4).equals("VI=")) != true)
			{				
				// By this point the session identifier has already been overwritten, so a message
				// that fails here keeps its new session value.
				Logger.e(TAG, "in messageParser(): <VI=> Invalid command received! " + pRecievedMsg);
				mEventType = null;
				return POCBluetoothServer.INVALID_EVENT;
			}	
			/*Strip out VI value from message*/
			mVersionIdentifier = Integer.parseInt(pRecievedMsg.substring(lSessionIdIdx + 4, lVersionIdIdx));
			}
			catch (RuntimeException e)
			{
				// Catches NumberFormatException for non-numeric values and
				// StringIndexOutOfBoundsException when separators are missing or the text is too
				// short.
				Logger.e(TAG, "in messageParser(): Malformed command received! " + pRecievedMsg);
				mEventType = null;
				return POCBluetoothServer.INVALID_EVENT;
			}
		}
		// A null message also reaches this line, leaving all stored fields unchanged.
		return POCBluetoothServer.SUCCESS;
		
	}

	public int getSessionIdentifier()
	{
		Logger.d(TAG, "in getSessionIdentifier(): SI = " + mSessionIdentifier);

		return mSessionIdentifier;
	}

	
	public int getVersionIdentifier()
	{
		Logger.d(TAG, "in getVersionIdentifier(): VI = " + mVersionIdentifier);

		return mVersionIdentifier;
	}
	
	private void setEventType(int pEventType)
	{
		Logger.d(TAG, "in setEventType(): Recived ET = " + pEventType);
		switch(pEventType)
		{
		case POCBluetoothServer.PRIVATE_CALL:
			Logger.d(TAG, "in setEventType(): Setting ET = Private call");
			mEventType = POCBluetoothServer.ACTION_PRIVATE_CALL;
			break;
		case POCBluetoothServer.GROUP_CALL:
			Logger.d(TAG, "in setEventType(): Setting ET = Group call");
			mEventType = POCBluetoothServer.ACTION_GROUP_CALL;
			break;
		case POCBluetoothServer.FLOOR_REQUESTED:
			Logger.d(TAG, "in setEventType(): Setting ET = PTT Key Down");
			mEventType = POCBluetoothServer.ACTION_FLOOR_REQUESTED;
			break;
		case POCBluetoothServer.FLOOR_RELEASE:
			Logger.d(TAG, "in setEventType(): Setting ET = PTT Key Up");
			mEventType = POCBluetoothServer.ACTION_FLOOR_RELEASE;
			break;
		case POCBluetoothServer.END_CALL:
			Logger.d(TAG, "in setEventType(): Setting ET = End call");
			mEventType = POCBluetoothServer.ACTION_END_CALL;
			break;
		// An unknown code maps to "NONE" rather than null, so getEventType returns a non-null
		// action for it.
		default:
			Logger.e(TAG, "in setEventType(): Invalid Event type!" + pEventType);
			mEventType = "NONE";
			break;
		}
	}
	
	/**
	 * Returns null after any rejected message; otherwise it returns the action chosen by the last
	 * successful setEventType.
	 */
	public String getEventType()
	{
		Logger.d(TAG, "in getEventType(): Event type = " + mEventType);

		return mEventType;
	}
}
