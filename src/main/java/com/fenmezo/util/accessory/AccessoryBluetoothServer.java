package com.fenmezo.util.accessory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * This class is used for Bluetooth wireless communication 
 * between Fenmezo Application and other 3rd party Applications.
 */

public class AccessoryBluetoothServer
{
	// //////////////////////////////
	// ---CONSTANTS------
	// //////////////////////////////
	private static final String TAG = "com.fenmezo.util.AccessoryBluetoothServer";

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_DROPED = 4;

	// Service record name used when listening
	private static final String NAME = "FenmezoPoCApplication";
	private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// //////////////////////////////
	// ---INSTANCE VARIABLES------
	// //////////////////////////////
	private BluetoothAdapter mAdapter;
	private AcceptThread mAcceptThread;
	private ConnectedThread mConnectedThread;
	private int mState;
	public int mDelay = 0;

	private MessageHandler mMsgHandler = null;
	private static Context mContext = null;

	// //////////////////////////////
	// --SINGLETON INSTANCE ------
	// //////////////////////////////
	private static final AccessoryBluetoothServer BT_SERVER = new AccessoryBluetoothServer();

	// //////////////////////////////
	// ---CONSTRUCTOR(S)------
	// //////////////////////////////
	private AccessoryBluetoothServer()
	{
		Logger.d(TAG, "AccessoryBluetoothServer()");

		mAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mAdapter == null)
		{
			Logger.e(TAG, "POCBluetoothHandler(): Bluetooth Not Supported!", mAdapter);
		}

		mState = STATE_NONE;
		mMsgHandler = MessageHandler.getMsgHandlerInstance();
	}

	// //////////////////////////////
	// ---CLASS METHODS------
	// //////////////////////////////
	/**
	 * Get static instance of the object of this
	 *
	 * @param context
	 *            Context of the application
	 * @return '''static object of type AccessoryBluetoothServer'''
	 */

	public static AccessoryBluetoothServer getSingletonInstance(Context context)
	{
		Logger.d(TAG, "getSingletonInstance()");
		mContext = context;
		return BT_SERVER;
	}

	/**
	 * Get static instance of the object of this=.
	 *
	 * @return '''null''' if mContext has not been initialized otherwise'''An
	 *         existing object of type AccessoryBluetoothServer'''
	 */
	public static AccessoryBluetoothServer getSingletonInstance()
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
	 * Method to be used for setting the state of this object.
	 * 
	 * This object can be in any of the following States:
	 * STATE_NONE 0 STATE_LISTEN 1 STATE_CONNECTING 2 STATE_CONNECTED 3
	 * STATE_DROPED 4
	 * 
	 * @param state
	 *            Current state of the object of this class, State can be any of
	 *            the values given above.
	 */
	private synchronized void setState(int state)
	{
		Logger.d(TAG, "setState() " + mState + " -> " + state);

		switch (state)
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

			case STATE_DROPED:
				Logger.d(TAG, "setState: CONNECTION TO REMOTE DEVICE DROPPED");
				break;

			default:
				Logger.d(TAG, "setState: UNDEFINED");
				break;
		}

		mState = state;
	}

	/**
	 * Get the current state of this object.
	 *
	 * @return integer representing an object of STATE_NONE, STATE_LISTEN,
	 *         STATE_CONNECTING , STATE_CONNECTED ,STATE_DROPED
	 */
	public synchronized int getState()
	{
		Logger.d(TAG, "getState()" + mState);
		return mState;
	}

	/**
	 * Start the service. As a result of this method this object is in
	 * STATE_LISTEN.
	 * 
	 */
	public synchronized void myStart()
	{
		Logger.d(TAG, "-------start():---- ");
		// Cancel any currently connected thread
		if (mConnectedThread != null)
		{
			mConnectedThread.cancel();

			mConnectedThread = null;
		}

		// Start listening for incoming connections
		if (mAcceptThread == null)
		{
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}

		setState(STATE_LISTEN);
	}

	/**
	 * Start the ConnectedThread to begin managing a Bluetooth connection
	 * 
	 * When a bluetooth socket is contacted, this method creates a new Thread to
	 * handle bluetooth communication. The mAcceptThread is made null, hence
	 * another BT socket can not be accepted.
	 * 
	 * @param socket
	 *            The BluetoothSocket on which the connection was made.
	 * @param device
	 *            The BluetoothDevice that has been connected.
	 */
	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device)
	{
		Logger.d(TAG, "connected(...)");

		// Cancel any previously connected thread
		if (mConnectedThread != null)
		{
			mConnectedThread.cancel();

			mConnectedThread = null;
		}

		// Cancel the accepting thread, only one connection is served
		if (mAcceptThread != null)
		{
			mAcceptThread.cancel();
			mAcceptThread = null;
		}

		// Start the thread to manage the connection and perform transmissions
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		if (mState == STATE_DROPED)
		{
			AccessoryApiManager.getInstance().onReceiveBtEvent(AccessoryApiManager.EVENT_BT_CONN_STATE_CHANGED, AccessoryApiManager.getInstance().getConnectionID(), AccessoryApiManager.BT_CONN_STATE_RECONNECT);
		} else
		{
			AccessoryApiManager.getInstance().onReceiveBtEvent(AccessoryApiManager.EVENT_BT_CONN_STATE_CHANGED, AccessoryApiManager.getInstance().getConnectionID(), AccessoryApiManager.BT_CONN_STATE_CONNECTED);

		}

		setState(STATE_CONNECTED);
	}

	/**
	 * This method stops this instance of accessory BT server and notifies the
	 * accessory API manager. After this method completes its execution, the
	 * value of mState is 'STATE_NONE'
	 */
	public synchronized void stop()
	{
		Logger.d(TAG, "stop(): BT server");

		setState(STATE_NONE);

		if (mConnectedThread != null)
		{
			mConnectedThread.cancel();

			mConnectedThread = null;
		}

		// Cancel the listening thread
		if (mAcceptThread != null)
		{
			mAcceptThread.cancel();

			mAcceptThread = null;
		}

		AccessoryApiManager.getInstance().onReceiveBtEvent(AccessoryApiManager.EVENT_BT_CONN_STATE_CHANGED, AccessoryApiManager.getInstance().getConnectionID(), AccessoryApiManager.BT_CONN_STATE_DISCONNECTED);
	}

	/**
	 * This methods calls the stop() method, state of this object is changed to
	 * STATE_NONE.
	 */
	public void reset()
	{
		Logger.d(TAG, "------------");
		stop();
		mAcceptThread = null;
		setState(STATE_NONE);
	}

	/**
	 * Writes 'ACK' to the OutPutStream of the BT socket
	 * 
	 * @param pEventAck
	 *            - This is the event for which the ACK is passed
	 * 
	 * @param pEventStatus
	 *            - This is the Status of the event
	 */
	public void writeAck(EnumEventAck pEventAck, EnumEventAckStatus pEventStatus)
	{

		String ack = MessageHandler.getMsgHandlerInstance().onSendAck(pEventAck, pEventStatus);

		if (ack != null && ack.length() > 0)
		{
			byte[] send = ack.getBytes();
			write(send);
			Logger.d(TAG, "ack is sent: " + ack);
		}
	}

	/**
	 * Writes the request to the OutPutStream of the BT socket
	 * 
	 * @param pEventRequest
	 *            - This is the event request to be sent
	 * 
	 */
	public void writeRequest(EnumEventRequests pEventRequest)
	{
		String request = MessageHandler.getMsgHandlerInstance().onSendRequest(pEventRequest);

		if (request != null && request.length() > 0)
		{
			byte[] send = request.getBytes();
			write(send);
			Logger.d(TAG, "request is sent: " + request);
		}
	}

	/**
	 * This method writes message to the remoted device
	 *
	 * @param msg
	 *            raw contain of Bluetooth message
	 */
	public void writeBtMsgGeneric(String msg)
	{
		try
		{
			if (msg != null && msg.length() > 0)
			{
				byte[] send = msg.getBytes();
				write(send);
				Logger.d(TAG, "KAP bt message sent: " + msg);
			}
		} catch (Exception ee)
		{
			Logger.e(TAG, "Error!", ee);
			ee.printStackTrace();
		}
	}

	/**
	 * Write the bytes to the OutputStream of the BluetoothSocket. The
	 * ConnectedThread is fetched under synchronization, and then the bytes
	 * are written outside of it.
	 * 
	 * @param out
	 *            bytes to be written
	 */
	public void write(byte[] out)
	{
		// Create temporary object
		ConnectedThread r;
		// Synchronize a copy of the ConnectedThread
		synchronized (this)
		{
			if (mState != STATE_CONNECTED)
			{
				return;
			}
			r = mConnectedThread;
		}
		// Perform the write unsynchronized
		r.write(out);
	}

	/**
	 * This method is used to notify connection failure, by changing the current
	 * state to STATE_LISTEN.
	 */
	private void connectionFailed()
	{
		Logger.d(TAG, "connectionFailed()");
		setState(STATE_LISTEN);

	}

	/**
	 * This method is used to notify connection loss, by changing the current
	 * state to STATE_DROPED.
	 */
	private void connectionLost()
	{
		Logger.d(TAG, "connectionLost()");
		setState(STATE_DROPED);
	}

	// //////////////////////////////////////////////////////////////
	// ---inner class: this thread runs while listening for incoming connections------
	// /////////////////////////////////////////////////////////////
	private class AcceptThread extends Thread
	{

		/** local server socket */
		private final BluetoothServerSocket mmServerSocket;

		public AcceptThread()
		{
			Logger.d(TAG, "AcceptThread(): Create a new listening server socket");
			BluetoothServerSocket tmp = null;

			// Create a new listening server socket
			try
			{
				if (Build.VERSION.SDK_INT >= 9)
				{
					Logger.d(TAG, "--------Using insecure BT connection-------");
					tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME, MY_UUID_SECURE);
				} else
				{
					Logger.d(TAG, "--------Using secure BT connection-------");
					tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID_SECURE);
				}
			} catch (IOException e)
			{
				Logger.e(TAG, "listen() failed", e);
				setState(STATE_NONE);
			}

			if (tmp == null)
			{
				Logger.d(TAG, "mmServerSocket is null");
			}

			mmServerSocket = tmp;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		public void run()
		{
			Logger.d(TAG, "----------AcceptThread::run()------" + this);
			setName("AcceptThread");

			BluetoothSocket socket = null;

			// Listen to the server socket if we're not connected
			while (mState != STATE_CONNECTED)
			{
				try
				{
					// This is a blocking call and will only return on a
					// successful connection or an exception
					Logger.d(TAG, "Establishing BT connection" + this);

					socket = mmServerSocket.accept();

				} catch (IOException e)
				{
					Logger.e(TAG, "accept() failed", e);
					e.printStackTrace();
					break;
				} catch (NullPointerException ne)
				{
					Logger.e(TAG, "server socket is null", ne);
					ne.printStackTrace();
					break;
				} catch (Exception ee)
				{
					Logger.e(TAG, "Error!", ee);
					ee.printStackTrace();
					break;
				}

				// If a connection was accepted
				if (socket != null)
				{
					Logger.d(TAG, "BT Connection established" + this);
					synchronized (AccessoryBluetoothServer.this)
					{
						switch (mState)
						{
							case STATE_LISTEN:
							case STATE_CONNECTING:
							case STATE_DROPED:
								// Normal situation. Start the connected thread.
								Logger.d(TAG, "Starting connected thread");
								connected(socket, socket.getRemoteDevice());
								break;
							case STATE_NONE:
							case STATE_CONNECTED:
								// Either not ready or already connected.
								// Terminate new socket.
								try
								{
									socket.close();
									Logger.d(TAG, "New unwanted socket closed");
								} catch (IOException e)
								{
									Logger.e(TAG, "Could not close unwanted socket", e);
								}
								break;
						}
					}
				} else
				{
					Logger.d(TAG, "-------Socket = null------");
				}
			}
			Logger.i(TAG, "END mAcceptThread");
			synchronized (AccessoryBluetoothServer.this)
			{
				if (mAcceptThread == this)
				{
					mAcceptThread = null;
				}
			}

		}

		/**
		 * This method closes the BT server socket to cancel the listening
		 * socket.
		 */
		public void cancel()
		{
			try
			{
				if (mmServerSocket != null)
				{
					mmServerSocket.close();
				}
				Logger.d(TAG, "cancel(): Currently connected server socket closed");
			} catch (IOException e)
			{
				Logger.e(TAG, "close() of server failed", e);
			}
		}
	}

	// //////////////////////////////////////////////////////////////
	// --inner class: this class handles incoming BT connection ----------
	// //////////////////////////////////////////////////////////////
	private class ConnectedThread extends Thread
	{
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
			try
			{
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e)
			{
				Logger.e(TAG, "temp sockets not created", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run()
		{
			Logger.i(TAG, "BEGIN mConnectedThread");

			// Keep listening to the InputStream while connected
			while (true)
			{
				int bytesCount = 0;
				String str = null;
				try
				{
					// Read from the InputStream
					byte[] buffer = new byte[100];
					bytesCount = mmInStream.read(buffer);
					if (bytesCount < 0)
					{
						throw new IOException("end of stream");
					}
					str = new String(buffer, 0, bytesCount);
				} catch (Exception e)
				{
					Logger.e(TAG, "Error! while reading buffer", e);

					synchronized (AccessoryBluetoothServer.this)
					{
						if (mState != STATE_NONE && mState != STATE_LISTEN)
						{
							Logger.d(TAG, "-------Connection Dropped--------");
							setState(STATE_DROPED);
							AccessoryApiManager.getInstance().onReceiveBtEvent(AccessoryApiManager.EVENT_BT_CONN_STATE_CHANGED, AccessoryApiManager.getInstance().getConnectionID(), AccessoryApiManager.BT_CONN_STATE_DROPPED);
							myStart(); // start listening again
							setState(STATE_DROPED);
						}
					}

					break; // break out of while loop, connection has been lost
				}

				// ----this code is used only for inter-operability brocasts at
				// donor radio-----
				if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
				{
					Logger.i(TAG, "Received :" + str);

					String[] splitStr = str.split(";"); // action;payload
					String action = splitStr[0];
					sendBroadcast(action);
				} else
				{
					AccessoryApiManager.getInstance().onReceiveBtEvent(AccessoryApiManager.EVENT_BT_MSG_RECEIVED, str, bytesCount);
				}

			}
		}

		/**
		 * Broadcasts an empty intent to this app's registered receivers using the
		 * upper-cased action specified by this string
		 *
		 * @param action
		 */
		void sendBroadcast(String action)
		{
			action = action.toUpperCase();
			Logger.i(TAG, "-----action: " + action);
			Intent broadCastIntent = new Intent();
			broadCastIntent.setAction(action);
			broadCastIntent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(broadCastIntent);
			Logger.i(TAG, "broadcast sent");
		}

		/**
		 * Write to the connected OutStream.
		 * 
		 * @param buffer
		 *            The bytes to write
		 */

		public void write(byte[] buffer)
		{
			try
			{
				mmOutStream.write(buffer);
				mmOutStream.flush();

			} catch (IOException e)
			{
				Logger.e(TAG, "Exception during write/flush", e);
			}
		}

		/**
		 * This method closes this BT socket
		 */
		public void cancel()
		{
			try
			{
				mmSocket.close();
			} catch (IOException e)
			{
				Logger.e(TAG, "close() of connect socket failed", e);
			}
		}
	}

}
