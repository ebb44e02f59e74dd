package com.test.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quanevia.ptt.CallActivity;
import com.quanevia.ptt.MainTabActivity;
import com.quanevia.ptt.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 
 * This class runs as a BT server for the POC Application
 * Control can be transferred via BT interface to POC   
 */

public class POCBluetoothServer implements IBtCmdAcknoledgementObeserver
{
	public static final int INVALID_EVENT = -1;
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int NO_CONTACT = 2;
	public static final int NO_GROUP = 3;
	public static final int PRIVATE_CALL = 3;
	public static final int GROUP_CALL = 4;
	public static final int FLOOR_REQUESTED = 5;
	public static final int FLOOR_RELEASE = 6;
	public static final int END_CALL = 7;
	public static final int TALK_PERMIT = 8;
	public static final int FIRST_PACKET_RECEIVED = 9;
	public static final int TALK_BUSRT_END = 10;
	public static final String ACTION_PRIVATE_CALL = "poc.btevent.private_call";
	public static final String ACTION_GROUP_CALL = "poc.btevent.group_call";
	public static final String ACTION_FLOOR_REQUESTED = "poc.btevent.floor_requested";
	public static final String ACTION_FLOOR_RELEASE = "poc.btevent.floor_release";
	public static final String ACTION_END_CALL = "poc.btevent.end_call";
	
    // Name for the SDP record when creating server socket
    private static final String NAME = "BtPTTCallInterface";

    // Unique UUID for this application
    private static final UUID MY_UUID =
    	UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");

    // Member fields
    private BluetoothAdapter mAdapter;
    private AcceptThread mAcceptThread;
    private ConnectedThread mConnectedThread;
    private int mState;
	private static Context mContext = null;
	private static final POCBluetoothServer BT_SERVER = new POCBluetoothServer();
	private static final String TAG = "com.test.POCBluetoothServer";
	public int mDelay = 0;
	private POCBtMessageHandler mBtMsgHandler = null;

	// Constants that indicate the current connection state
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_LISTEN = 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device
   
	private POCBluetoothServer()
	{

		Logger.d(TAG, "POCBluetoothHandler()");
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (mAdapter == null)
		{
			Logger.e(TAG, "POCBluetoothHandler(): Bluetooth Not Supported!", mAdapter);
		}
		
		mState = STATE_NONE;
		mBtMsgHandler = POCBtMessageHandler.getBtMsgHandlerInstance();
	}

	/**
	 * Method to get the singleton reference of this class 
	 * 
	 * @param pContext Context of the creating application 
	 * @return POCBluetoothServer
	 */    
	public static POCBluetoothServer getSingletonInstance(Context pContext)
	{
		Logger.d(TAG, "getSingletonInstance()");
		mContext = pContext;
		return BT_SERVER;
	}

	/**
	 * Method to get the singleton reference of this class 
	 * 
	 * @return POCBluetoothServer, or null if no context has been set yet
	 */
	public static POCBluetoothServer getSingletonInstance()
	{
		Logger.d(TAG, "getSingletonInstance()");

		if (mContext == null)
		{
			Logger.d(TAG, "getSingletonInstance(): mContext is null");
			return null;
		}
		return BT_SERVER;
	}
	
    /**
     * Set the current state of the BT connection
     * @param state  An integer defining the current connection state
     */
    private synchronized void setState(int state)
    {
        Logger.d(TAG, "setState() " + mState + " -> " + state);
        
		switch(state)
		{
			case STATE_NONE:
				Logger.d(TAG, "setState: BT SERVER NOT YET STARTED");
				break;
			case STATE_LISTEN:
				Logger.d(TAG, "setState: LISTENING FOR INCOMMING CONNECTION");
				break;
			case STATE_CONNECTING:
				Logger.d(TAG, "setState: INITIATING OUTGOING CONNECTION");
				break;
			case STATE_CONNECTED:
				Logger.d(TAG, "setState: CONNECTED TO REMOTE DEVICE");
				break;
			default:
				Logger.d(TAG, "setState: UNDEFINED");
		}
        mState = state;
    }
    
    /**
     * Return the current connection state. 
     * @return mState contains current state of the BT connection
     */
    public synchronized int getState()
    {
        return mState;
    }
    
    /**
     * Starts the BT server.
     */
    
    public synchronized void myStart()
    {
        Logger.d(TAG, "start(): ");
		
		/*Register for any command acknowledgement*/
		CallActivity.registerBtCmdAckObserver(this);
		MainTabActivity.registerBtCmdAckObserver(this);
		
        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {mConnectedThread.cancel(); mConnectedThread = null;}

        // Start the thread to listen on a BluetoothServerSocket
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);
    }
    
    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     * @param socket  The BluetoothSocket on which the connection was made
     * @param device  The BluetoothDevice that has been connected
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device)
    {
        Logger.d(TAG, "connected(...)");

        // Cancel any thread currently running a connection
        if (mConnectedThread != null) {mConnectedThread.cancel(); mConnectedThread = null;}

        // Cancel the accept thread because we only want to connect to one device
        if (mAcceptThread != null) {mAcceptThread.cancel(); mAcceptThread = null;}

        // Start the thread to manage the connection and perform transmissions
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        setState(STATE_CONNECTED);
    }

    /**
     * Stop all threads
     */
	
    public synchronized void stop()
    {
        Logger.d(TAG, "stop(): BT server");

        if (mConnectedThread != null) {mConnectedThread.cancel(); mConnectedThread = null;}

        if (mAcceptThread != null) {mAcceptThread.cancel(); mAcceptThread = null;}
		
		setState(STATE_NONE);
        Logger.d(TAG, "CallActivity.unRegisterBtCmdAckObserver()");

		/*UnRegister from any command acknowledgement*/
		CallActivity.unRegisterBtCmdAckObserver();
        Logger.d(TAG, "MainTabActivity.unRegisterBtCmdAckObserver()");

		MainTabActivity.unRegisterBtCmdAckObserver();
    }

    /**
     * Write to the ConnectedThread in an unsynchronized manner
     * @param out The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public void write(byte[] out)
    {
    	Logger.d(TAG,"write()" + new String(out));
        // Create temporary object
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this)
        {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        // Perform the write unsynchronized
        r.write(out);
    }
	
    /**
     * Indicate that the connection attempt failed.
     */
    private void connectionFailed()
    {
        Logger.d(TAG, "connectionFailed()");
        setState(STATE_LISTEN);
    }

    /**
     * Indicate that the connection was lost.
     */
    private void connectionLost()
    {
        Logger.d(TAG, "connectionLost()");
        setState(STATE_LISTEN);
    }

    /**
     * This thread runs while listening for incoming connections. It behaves
     * like a server-side client. It runs until a connection is accepted
     * (or until cancelled).
     */
    
    private class AcceptThread extends Thread {

    	
        // The local server socket
        private final BluetoothServerSocket mmServerSocket;

        public AcceptThread()
        {
        	Logger.d(TAG, "AcceptThread(): Create a new listening server socket");
            BluetoothServerSocket tmp = null;

            try
            {
                if(Build.VERSION.SDK_INT >= 9) 
                {
                	Logger.d(TAG, "--------Using insecure BT connection-------");
                	tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME, MY_UUID);            		
                }
                else
                {
                	Logger.d(TAG, "--------Using secure BT connection-------");
                	tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
                }
            }
            catch (IOException e)
            {
                Logger.e(TAG, "listen() failed", e);
            }

            if (tmp == null)
            {
            	Logger.d(TAG, "mmServerSocket is null");
            }

            mmServerSocket = tmp;
        }

        @Override
		public void run() {
        Logger.d(TAG, "BEGIN mAcceptThread" + this);
        setName("AcceptThread");
        BluetoothSocket socket = null;
        
        // Listen to the server socket if we're not connected

        while (mState != STATE_CONNECTED)
        {
        	try
        	{
        		Logger.d(TAG, "Establishing BT connection" + this);

        		// This is a blocking call and will only return on a
                // successful connection or an exception
                socket = mmServerSocket.accept();
            }
            catch (IOException e)
            {
                Logger.e(TAG, "accept() failed", e);
                synchronized (POCBluetoothServer.this)
                {
                    if (mAcceptThread == this)
                    {
                        mAcceptThread = null;
                        myStart();
                    }
                }
                break;
            }
            catch(NullPointerException ne)
            {
            	Logger.e(TAG, "server socket is null", ne);
            	myStart();
                break;
            }
            catch(Exception exc)
            {
            	exc.printStackTrace();
            	myStart();
                break;
            }
            
            // If a connection was accepted
            if (socket != null) 
            {
            	Logger.d(TAG, "BT Connection established" + this);
                synchronized (POCBluetoothServer.this) 
                {
                    switch (mState) 
                    {
                    case STATE_LISTEN:
                    	// falls through
                    case STATE_CONNECTING:
                    	Logger.d(TAG, "Starting connected thread");
                        // Situation normal. Start the connected thread.
                        connected(socket, socket.getRemoteDevice());
                        break;
                    case STATE_NONE:
                    	// falls through
                    case STATE_CONNECTED:
                        	try 
                        	{
                        		// Either not ready or already connected. Terminate new socket.
                                socket.close();
                                Logger.d(TAG, "New unwanted socket closed");

                        	}
                        	catch(IOException e) 
                        	{
                                Logger.e(TAG, "Could not close unwanted socket", e);
                            }
                        break;
                    }
                }
            }
        }
        Logger.i(TAG, "END mAcceptThread");

    }

        public void cancel() {
            try {
                if (mmServerSocket != null) mmServerSocket.close();
                Logger.d(TAG, "cancel(): Currently connected server socket closed" + this);
            } catch (IOException e) {
                Logger.e(TAG, "close() of server failed", e);
            }
        }

    }
    
    
    /**
     * This thread runs during a connection with a remote device.
     * It handles all incoming and outgoing transmissions.
    
     */

    private class ConnectedThread extends Thread {

        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;

        private final OutputStream mmOutStream;
        
        

        public ConnectedThread(BluetoothSocket socket) 
        {
            Logger.d(TAG, "create ConnectedThread");
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Logger.e(TAG, "temp sockets not created", e);
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
		public void run() 
        {
            Logger.i(TAG, "BEGIN mConnectedThread");
        	String message = null;
            int bytes = 0;
            
            // Keep listening to the InputStream while connected
            while (true) 
            {
                try
                {
                	// Fresh buffer for every read
                	byte[] buffer = new byte[100];
                    // Read from the InputStream
                    bytes = mmInStream.read(buffer);
                    if (bytes < 0) throw new IOException("end of stream");
    				message = new String(buffer);
    				mBtMsgHandler.messageParser(message, bytes);
    				
    				String actionType = mBtMsgHandler.getEventType();
    				if(actionType != null)
    				{
						Intent lIntent = new Intent();
				        lIntent.setAction(actionType);
				        mContext.sendBroadcast(lIntent);
					}
    				
				}
				catch(IOException e) 
				{
					Logger.e(TAG, "disconnected", e);
					synchronized (POCBluetoothServer.this)
					{
						if (mConnectedThread == this)
						{
							connectionLost();
							myStart();
						}
					}
					break;
				}
				catch(Exception exc)
				{
					exc.printStackTrace();
					myStart();
					break;
				}
			}
		}
		public void write(byte[] buffer)
		{
		    try 
		    {
		        mmOutStream.write(buffer);
		        mmOutStream.flush();
		    }
		    catch(IOException e) 
		    {
		        Logger.e(TAG, "Exception during write/flush", e);
		    }
		}
	
		public void cancel() 
		{
		    try 
		    {
		        mmSocket.close();        
		    } 
		    catch(IOException e) 
		    {
		        Logger.e(TAG, "close() of connect socket failed", e);
		    }
		}
	}    

    /**
	 * Implements onSendAck of IBtCmdAcknoledgementObeserver interface
	 * and sends the acknowledgement 
	 * 
	 */
	
	@Override
	public void onSendAck(EnumBtEventAck eventType, EnumBtEventAckStatus eventStatus)
	{
		/*Format "EA=<nn>;SI=<yyyyyyyy>;VI=<yyyyyyyy>;SC=<nn>;"*/
		String eventResponse = new String("");
		
		if (getState() == STATE_CONNECTED)
		{
			switch(eventType)
			{
			
			case ENUM_PRIVATE_CALL_ACK:
				eventResponse = "EA=" + PRIVATE_CALL;
				break;
			case ENUM_GROUP_CALL_ACK:
				eventResponse = "EA=" + GROUP_CALL;
				break;
			case ENUM_FLOOR_REQUESTED_ACK:
				eventResponse = "EA=" + FLOOR_REQUESTED;
				break;
			case ENUM_FLOOR_RELEASE_ACK:
				eventResponse = "EA=" + FLOOR_RELEASE;
				break;
			case ENUM_END_CALL_ACK:
				eventResponse = "EA=" + END_CALL;
				break;
			default:
				eventResponse = "EA=";
			}
			eventResponse = eventResponse + ";SI=" + mBtMsgHandler.getSessionIdentifier() + ";VI=" +
			mBtMsgHandler.getVersionIdentifier();
			
				switch(eventStatus)
				{
				case ENUM_BTEVENT_SUCCESS:
				{
					eventResponse = eventResponse + ";SC=" + SUCCESS;
					break;
				}
				case ENUM_BTEVENT_FAILURE:
				{
					eventResponse = eventResponse + ";SC=" + FAILED;
		    		break;
				}
				case ENUM_NO_CONTACT_PRESENT:
				{
					eventResponse = eventResponse + ";SC=" + NO_CONTACT;
		    		break;
				}
				case ENUM_NO_GROUP_PRESENT:
				{
					eventResponse = eventResponse + ";SC=" + NO_GROUP;
					break;	
				}
				default:
					eventResponse = eventResponse + ";SC=";
		    		Logger.e(TAG, "Invalid Acknowledgement parameters recieved! ");
				}
				
				eventResponse = eventResponse + ";";
				
				if (eventResponse.length() > 0)
	    		{
	    		    byte[] lSendBuff = null;
	    		    lSendBuff = eventResponse.getBytes();
	
	                // Perform the write unsynchronized
	                write(lSendBuff);
	                Logger.d(TAG, "Acknowledgement is sent: " + eventResponse);
	    		}
		}
	}
	
	
	
	/**
	 * Send request
	 * @param requestType
	 */
	@Override
	public void onSendRequest(EnumBtEventRequests requestType)
	{
        /*Format "ET=<nn>;SI=<yyyyyyyy>;VI=<yyyyyyyy>;"*/
        String lEventRequest = new String("");
		
        if(getState() != STATE_CONNECTED)
        {
        	Logger.e(TAG, "----Bluetooth : Not Connected!----");
        }
        else
        {
	        switch(requestType)
	        {
	        case ENUM_TALK_PERMIT_REQ:
	        	lEventRequest = "ET=" + TALK_PERMIT + ";SI=" + mBtMsgHandler.getSessionIdentifier() + ";VI=" +
	        	mBtMsgHandler.getVersionIdentifier();
	        	break;
	        case ENUM_FIRST_PACKET_RECEIVED_REQ:
	        	lEventRequest = "ET=" + FIRST_PACKET_RECEIVED + ";SI=" + mBtMsgHandler.getSessionIdentifier() + ";VI=" +
	        	mBtMsgHandler.getVersionIdentifier();
	        	break;
	        case ENUM_TALK_BUSRT_END_REQ:
	        	lEventRequest = "ET=" + TALK_BUSRT_END + ";SI=" + mBtMsgHandler.getSessionIdentifier() + ";VI=" +
	        	mBtMsgHandler.getVersionIdentifier();
	        	break;
	        default:
	        	Logger.e(TAG, "Invalid request parameters recieved! ");
	        		break;
	        }
	        lEventRequest = lEventRequest + ";";
	        
	        if ((lEventRequest.length() > 0) )
	        {
	            byte[] lSendBuff = null;
	            lSendBuff = lEventRequest.getBytes();
	
	            // Perform the write unsynchronized
	            write(lSendBuff);
	            Logger.d(TAG, "------Request message is sent: " + lEventRequest);
	        }
	        else
	        {
	        	Logger.d(TAG, "------Request message not sent: " + lEventRequest);
	        }
        }    
	}
}
