// Stand-in for the native engine: its part of the Bluetooth accessory (the RFCOMM connection and the messages).
package com.kn.jni;

import com.fenmezo.jni.JNIBridge;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accessory.AccessoryApiManager;
import com.fenmezo.util.accessory.AccessoryUtils;
import com.fenmezo.util.accessory.MessageHandler;

/**
 * The app reports the Bluetooth state to the engine only while the accessory is enabled; its coming
 * up opens the accessory's RFCOMM connection. The accessory's messages are decoded in its
 * "KEY=value;" grammar by the app's MessageHandler, as on the IPC path, and go to the app through
 * KN_OnKapBtMsgReceivedCB. The engine acknowledges an Init itself, as AccessoryIntentService does over
 * IPC; the app acknowledges the other events.
 */
final class AccessoryLink {

	/** By the message's CT: 0 private, 1 pre-arranged group, 2 ad hoc. */
	private static final kap_bt_call_type_enum[] CALL_TYPES = { kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_ONE2ONE,
			kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_GROUPCALL, kap_bt_call_type_enum.KAP_BT_CALL_TYPE_URI_ONE2MANY };

	/** What JNIBridge.initiateBtConnection returned. */
	private static volatile String sHandle;

	private AccessoryLink() {
	}

	/** A Bluetooth state (AccessoryApiManager numbering) from the app. */
	static void onBtState(int state) {
		if (state == AccessoryApiManager.BT_STATE_CONNECTED) {
			sHandle = JNIBridge.initiateBtConnection(AccessoryApiManager.BT_CONN_MODE_SERVER);
		}
	}

	/** count bytes the accessory sent; a message the grammar refuses is dropped, as over IPC. */
	static void onMessage(String msg, int count) {
		MessageHandler parser = MessageHandler.getMsgHandlerInstance();
		final kn_kap_bt_incoming_acc_event_enum event;
		final SWIGTYPE_p_void data;
		final String ack;
		synchronized (parser) {
			if (parser.messageParser(msg, count) != 0) {
				return;
			}
			// An event's acknowledgement has the event's number.
			event = kn_kap_bt_incoming_acc_event_enum.swigToEnum(AccessoryUtils.getInstance().getEnumAck(parser.getEventType()).ordinal());
			kap_bt_param_info param = param(parser);
			int callType = parser.getCallType();
			if (param == null) {
				data = null;
			} else if (event == kn_kap_bt_incoming_acc_event_enum.KN_KAP_BT_INCOMING_ACC_EVENT_PTT_CALL_SETUP) {
				data = SWIGTYPE_p_void.of(new kap_bt_call_setup_param_info(param,
						callType >= 0 && callType < CALL_TYPES.length ? CALL_TYPES[callType] : null));
			} else if (event == kn_kap_bt_incoming_acc_event_enum.KN_KAP_BT_INCOMING_ACC_EVENT_SEND_IPA) {
				data = SWIGTYPE_p_void.of(new kap_bt_ipa_param_info(param));
			} else {
				data = null;
			}
			if (event == kn_kap_bt_incoming_acc_event_enum.KN_KAP_BT_INCOMING_ACC_EVENT_INIT) {
				boolean complete = parser.getAccessoryType() != null && parser.getModelName() != null
						&& parser.getFeatureCapabilities() != -1 && parser.getFeaturesRequested() != -1;
				ack = parser.onSendAck(EnumEventAck.ENUM_EVENT_INIT_ACK,
						complete ? EnumEventAckStatus.ENUM_EVENT_SUCCESS : EnumEventAckStatus.ENUM_EVENT_FAILURE);
			} else {
				ack = null;
			}
		}
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				if (ack != null) {
					JNIBridge.sendKapBtMsg(sHandle, ack, ack.length());
				}
				cb.KN_OnKapBtMsgReceivedCB(event, data);
			}
		});
	}

	/** UR, else IX handed on 1-based; null when the message has neither. UR wins over IX in the app too. */
	private static kap_bt_param_info param(MessageHandler parser) {
		String[] uris = parser.getAdhocURIList();
		if (uris != null) {
			return new kap_bt_param_info(kap_bt_param_info_enum.KAP_BT_PARAM_URI, new kap_bt_param_info_value(null, String.join(",", uris)));
		}
		int[] indexes = parser.getAdhocGroupCallIndex();
		if (indexes == null) {
			return null;
		}
		StringBuilder index = new StringBuilder();
		for (int i : indexes) {
			index.append(index.length() == 0 ? "" : ",").append(i + 1);
		}
		return new kap_bt_param_info(kap_bt_param_info_enum.KAP_BT_PARAM_INDEX, new kap_bt_param_info_value(index.toString(), null));
	}
}
