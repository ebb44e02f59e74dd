/*
 * Routes acknowledgements and requests by the transport that MessageHandler last recorded. With
 * the IPC interface, each one becomes an Intent that starts AccessoryAckService and carries the
 * enum constant names as extras. With any other value, including null before any init, it goes to
 * the AccessoryBluetoothServer singleton, but only while that server reports STATE_CONNECTED.
 * Nothing is queued: a missing context or a disconnected accessory only logs and drops the
 * message, so setApplicationContext has to be called before IPC sends can go out.
 */
package com.fenmezo.util.accessory.transport;

import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.util.Logger;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.EnumTransportInterface;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryAckService;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.fenmezo.util.accessory.MessageHandler;

/**
 * Sends acknowledgements and requests to the accessory. After an IPC init they go through
 * AccessoryAckService, which broadcasts the formatted message; otherwise they are written to the
 * Bluetooth accessory when it is connected.
 */
public class TransportManager implements ITransportManager {

	private static final String TAG = "com.fenmezo.util.accessory.transport.TransportManager";

	private static final TransportManager TRANSPORT_MANAGER = new TransportManager();

	/**
	 * Null until setApplicationContext is called; IPC sends then return without sending anything.
	 */
	private Context mContext = null;

	private TransportManager() {
	}

	public static TransportManager getSingletonObject() {
		return TRANSPORT_MANAGER;
	}

	public synchronized void setApplicationContext(Context context) {
		mContext = context;
	}

	@Override
	public void sendAck(EnumEventAck eventAck, EnumEventAckStatus status) {
		Logger.d(TAG, "sendAck(): " + eventAck + " " + status);
		if (isIpcInterface()) {
			Context context = getContext();
			if (context == null) {
				Logger.d(TAG, "sendAck(): context is null");
				return;
			}
			Intent intent = new Intent(context, AccessoryAckService.class);
			intent.setAction("accessory_ack");
			// Enum names, not ordinals, travel in the extras; eventAck and status must be non-null
			// on this path, since name() is called on both.
			intent.putExtra("accessory_event", eventAck.name());
			intent.putExtra("accessory_event_status", status.name());
			context.startService(intent);
		} else {
			AccessoryBluetoothServer btServer = AccessoryBluetoothServer.getSingletonInstance();
			// A null server or any state other than connected drops the acknowledgement after a
			// log line.
			if (btServer != null && btServer.getState() == AccessoryBluetoothServer.STATE_CONNECTED) {
				btServer.writeAck(eventAck, status);
			} else {
				Logger.d(TAG, "sendAck(): no accessory connected");
			}
		}
	}

	@Override
	public void sendRequest(EnumEventRequests request) {
		Logger.d(TAG, "sendRequest(): " + request);
		if (isIpcInterface()) {
			Context context = getContext();
			if (context == null) {
				Logger.d(TAG, "sendRequest(): context is null");
				return;
			}
			Intent intent = new Intent(context, AccessoryAckService.class);
			// Requests use their own action and extra key, distinct from the ones sendAck puts on
			// its Intent.
			intent.setAction("poc_notification");
			intent.putExtra("poc_notification_type", request.name());
			context.startService(intent);
		} else {
			AccessoryBluetoothServer btServer = AccessoryBluetoothServer.getSingletonInstance();
			if (btServer != null && btServer.getState() == AccessoryBluetoothServer.STATE_CONNECTED) {
				btServer.writeRequest(request);
			} else {
				Logger.d(TAG, "sendRequest(): no accessory connected");
			}
		}
	}

	/**
	 * The type is null until an init sets it, which yields false here and sends everything the
	 * Bluetooth way.
	 */
	private boolean isIpcInterface() {
		return MessageHandler.getMsgHandlerInstance().getInterfaceType() == EnumTransportInterface.ENUM_IPC_INTERFACE;
	}

	/**
	 * Synchronized to pair with setApplicationContext, so a context set on another thread is seen
	 * here.
	 */
	private synchronized Context getContext() {
		return mContext;
	}
}
