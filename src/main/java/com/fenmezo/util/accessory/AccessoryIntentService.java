/*
 * Handles accessory command intents one at a time on the IntentService worker thread, parsing the
 * "kodevent" string extra through the MessageHandler singleton and acting on the event name it
 * yields. Every event other than "poc.event.Init" is refused with a failure ack on "kod.poc"
 * unless the UI state machine is logged in and the persisted IPC init flag in AccessoryUtils is
 * true. Init is answered only with an init ack through the transport manager, and a success sets
 * that flag. Any other accepted event is rebroadcast inside this package with the event name as
 * action, plus index, call-type and URI extras for call setup and send_ipa.
 */
package com.fenmezo.util.accessory;

import android.app.IntentService;
import android.content.Intent;

import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.EnumTransportInterface;
import com.fenmezo.util.accesory.interfaces.ITransportManager;

public class AccessoryIntentService extends IntentService {

	private final String LOG_TAG = AccessoryIntentService.class.getName();

	/**
	 * The string names the worker thread, and the IntentService queues intents so that they are
	 * handled in arrival order.
	 */
	public AccessoryIntentService() {
		super("AccessoryIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {

			String action = intent.getAction();

			if (action != null) {
				// This has to run before the gate below, because getBtIpcInitState and btIpcInit
				// read the default shared preferences through this context.
				AccessoryUtils.getInstance().setcontext(this);
				String receivedEvent = null;
				Logger.d(LOG_TAG, "------action------" + action);

				if (action.equals("kod.accessory")) {
					try {
						// If the extra is absent, receivedEvent is null and length() throws inside
						// the try, so the intent is only logged and no ack goes back.
						receivedEvent = intent.getStringExtra("kodevent");
						// Only a return of 0 goes further; any other value drops the intent
						// silently, with no ack.
						int ret = MessageHandler.getMsgHandlerInstance().messageParser(receivedEvent,
								receivedEvent.length());

						if (ret == 0) {
							// The parsed event name replaces the raw message and serves both as
							// the key for the gate and as the action of the forwarded intent.
							receivedEvent = MessageHandler.getMsgHandlerInstance().getEventType();
							// Reject events (other than init) while not logged in or before the accessory init
							if ((UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_LOGGED_IN || !AccessoryUtils
									.getInstance().getBtIpcInitState())
									&& receivedEvent != null && !receivedEvent.equals("poc.event.Init")) {
								// For example, "poc.event.ptt_key_down" arriving before login maps
								// to PTT_KEY_DOWN_ACK with FAILURE, and the reply is broadcast
								// without a package restriction.
								String message = MessageHandler.getMsgHandlerInstance().onSendAck(
										AccessoryUtils.getInstance().getEnumAck(receivedEvent),
										EnumEventAckStatus.ENUM_EVENT_FAILURE);
								Intent i = new Intent("kod.poc");
								i.putExtra("kodevent", message);
								sendBroadcast(i);
								return;
							}

							Logger.d(LOG_TAG, "------eventType------" + receivedEvent);

							if (receivedEvent != null) {
								// The action is the event name itself, so receivers subscribe to
								// the "poc.event.*" names directly.
								Intent i = new Intent(receivedEvent);

								if (receivedEvent.equals("poc.event.Init")) {
									// The interface type is set first, before whichever init ack
									// the checks below send.
									MessageHandler.getMsgHandlerInstance().setInterfaceType(
											EnumTransportInterface.ENUM_IPC_INTERFACE);

									String accessoryType = MessageHandler.getMsgHandlerInstance().getAccessoryType();
									String accesoryModel = MessageHandler.getMsgHandlerInstance().getModelName();
									long featureCapabilities = MessageHandler.getMsgHandlerInstance()
											.getFeatureCapabilities();
									long featuresRequested = MessageHandler.getMsgHandlerInstance().getFeaturesRequested();

									// The four checks run in order, and the first missing field (a
									// null string, or -1 for either long) sends INIT_ACK with
									// FAILURE and leaves the init flag unchanged. For example, a
									// type with a null model takes the second branch.
									if (accessoryType == null) {
										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_INIT_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(
												LOG_TAG,
												"Northwind Accessory Cmd Receiver: mAccessoryType" + accessoryType
														+ "EnumEventAck " + EnumEventAck.ENUM_EVENT_INIT_ACK
														+ "EnumEventAckStatus" + EnumEventAckStatus.ENUM_EVENT_FAILURE);
									} else if (accesoryModel == null) {
										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_INIT_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(
												LOG_TAG,
												"Northwind Accessory Cmd Receiver: mModelName" + accesoryModel
														+ "EnumEventAck " + EnumEventAck.ENUM_EVENT_INIT_ACK
														+ "EnumEventAckStatus" + EnumEventAckStatus.ENUM_EVENT_FAILURE);
									} else if (featureCapabilities == -1) {
										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_INIT_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(
												LOG_TAG,
												"Northwind Accessory Cmd Receiver: mFeatureCapabilities"
														+ featureCapabilities + "EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_INIT_ACK + "EnumEventAckStatus"
														+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
									} else if (featuresRequested == -1) {
										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_INIT_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(
												LOG_TAG,
												"Northwind Accessory Cmd Receiver: mFeaturesRequested"
														+ featuresRequested + "EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_INIT_ACK + "EnumEventAckStatus"
														+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
									} else {
										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_INIT_ACK,
												EnumEventAckStatus.ENUM_EVENT_SUCCESS);
										Logger.d(
												LOG_TAG,
												"Northwind Accessory Cmd Receiver: EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_INIT_ACK + "EnumEventAckStatus"
														+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
										// Persisting true opens the gate above for later events,
										// provided the state is also STATE_LOGGED_IN.
										AccessoryUtils.getInstance().btIpcInit(true);
									}
								} else if (receivedEvent.equals("poc.event.ptt_call_setup")) {
									int callType = MessageHandler.getMsgHandlerInstance().getCallType();
									// Types 0 and 1 use the plain index and URI getters, while 2
									// uses the adhoc ones. Any other value adds no extras, but the
									// intent is still broadcast below.
									switch (callType) {
									case 0:
										i.putExtra("accessory_key_index", MessageHandler
												.getMsgHandlerInstance().getIndex());
										i.putExtra("accessory_key_call_type", callType);
										i.putExtra("accessory_key_uri", MessageHandler
												.getMsgHandlerInstance().getURIList());
										break;

									case 1:
										i.putExtra("accessory_key_index", MessageHandler
												.getMsgHandlerInstance().getIndex());
										i.putExtra("accessory_key_call_type", callType);
										i.putExtra("accessory_key_uri", MessageHandler
												.getMsgHandlerInstance().getURIList());
										break;

									case 2:
										i.putExtra("accessory_key_index", MessageHandler
												.getMsgHandlerInstance().getAdhocGroupCallIndex());
										i.putExtra("accessory_key_call_type", callType);
										i.putExtra("accessory_key_uri", MessageHandler
												.getMsgHandlerInstance().getAdhocURIList());
										break;
									}
								} else if (receivedEvent.equals("poc.event.send_ipa")) {
									// send_ipa carries an index and a URI but no call type.
									i.putExtra("accessory_key_index", MessageHandler
											.getMsgHandlerInstance().getIndex());
									i.putExtra("accessory_key_uri", MessageHandler
											.getMsgHandlerInstance().getURIList());
								}

								// Init has already been answered by its ack and is never
								// rebroadcast, and setPackage keeps the forwarded event inside
								// this app.
								if (!receivedEvent.equals("poc.event.Init")) {
									i.setPackage(getPackageName());
									sendBroadcast(i);
								}
							} else {
								// This runs when the parse succeeded but yielded no event name;
								// the gate above is skipped for null, so the reply is an INVALID
								// failure ack.
								String message = MessageHandler.getMsgHandlerInstance().onSendAck(
										EnumEventAck.ENUM_EVENT_INVALID, EnumEventAckStatus.ENUM_EVENT_FAILURE);
								Intent i = new Intent("kod.poc");
								i.putExtra("kodevent", message);
								sendBroadcast(i);
							}
						}
					} catch (Exception e) {
						// Any exception ends handling of this intent with just a log line, so the
						// accessory gets no ack.
						Logger.d(LOG_TAG, e.toString());
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(LOG_TAG, "------onDestroy()------");
	}
}
