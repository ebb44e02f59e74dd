package com.fenmezo.util.accessory;

import com.quanevia.ptt.util.Logger;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.EnumTransportInterface;

import java.util.HashMap;

/**
 * Parses the accessory events received over IPC and formats the acknowledgements and requests
 * sent back. Messages are "KEY=value;" pairs, after the test protocol in
 * com.test.bluetooth.POCBtMessageHandler:
 * <ul>
 * <li>event: "ET=&lt;n&gt;;SI=&lt;n&gt;;VI=&lt;n&gt;;" and the event's parameters, where n is the
 * EnumBtAccessoryIncomingEventMasg ordinal (1 init ... 14 logout). Init carries AT (accessory type),
 * MN (model name), FC (feature capabilities) and FR (features requested); call setup carries CT
 * (0 private, 1 pre-arranged group, 2 ad hoc) and either IX (1-based, comma separated cache
 * indexes) or UR (comma separated URIs); send IPA carries IX or UR.</li>
 * <li>ack: "EA=&lt;EnumEventAck ordinal&gt;;SI=..;VI=..;SC=&lt;EnumEventAckStatus ordinal&gt;;"</li>
 * <li>request: "ET=&lt;15 + EnumEventRequests ordinal&gt;;SI=..;VI=..;", numbered on after the
 * events.</li>
 * </ul>
 * SI and VI echo the values of the last event received.
 */
public class MessageHandler {

	private static final String TAG = "com.fenmezo.util.accessory.MessageHandler";

	private static final MessageHandler MSG_HANDLER = new MessageHandler();

	/** The "poc.event.*" names, indexed by EnumBtAccessoryIncomingEventMasg ordinal. */
	private static final String[] EVENT_NAMES = { "poc.event.invalid", "poc.event.Init",
			"poc.event.ptt_call_setup", "poc.event.ptt_key_down", "poc.event.ptt_key_up",
			"poc.event.ptt_end_call", "poc.event.send_ipa", "poc.event.ptt_jog_dial_up",
			"poc.event.ptt_jog_dial_down", "poc.event.ptt_emergency", "poc.event.speaker_on",
			"poc.event.speaker_off", "poc.event.presence_dnd", "poc.event.presence_available",
			"poc.event.logout" };

	/** Request codes follow the event codes. */
	private static final int REQUEST_BASE = EVENT_NAMES.length;

	private String mEventType = null;
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private int mSessionIdentifier = 1;
	private int mVersionIdentifier = 1;
	private EnumTransportInterface mInterfaceType = null;

	private MessageHandler() {
	}

	public static MessageHandler getMsgHandlerInstance() {
		return MSG_HANDLER;
	}

	/**
	 * Parses one event. Returns 0 when it is valid, -1 otherwise (the previous event is then
	 * forgotten).
	 */
	public synchronized int messageParser(String pRecievedMsg, int pNoBytes) {
		Logger.i(TAG, "in messageParser(): input message is " + pRecievedMsg);
		mEventType = null;
		mParams.clear();

		if (pRecievedMsg == null) {
			return -1;
		}
		String msg = pRecievedMsg.substring(0, Math.min(Math.max(pNoBytes, 0), pRecievedMsg.length()));

		HashMap<String, String> params = new HashMap<String, String>();
		String firstKey = null;
		for (String pair : msg.split(";")) {
			pair = pair.trim();
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				Logger.e(TAG, "in messageParser(): Invalid parameter " + pair);
				return -1;
			}
			String key = pair.substring(0, eq).trim();
			if (firstKey == null) {
				firstKey = key;
			}
			params.put(key, pair.substring(eq + 1).trim());
		}

		// The message must start with ET and carry SI and VI, as in the test protocol
		if (!"ET".equals(firstKey) || !params.containsKey("SI") || !params.containsKey("VI")) {
			Logger.e(TAG, "in messageParser(): Invalid command received! " + pRecievedMsg);
			return -1;
		}
		try {
			int event = Integer.parseInt(params.get("ET"));
			int session = Integer.parseInt(params.get("SI"));
			int version = Integer.parseInt(params.get("VI"));
			if (event < 1 || event >= EVENT_NAMES.length) {
				Logger.e(TAG, "in messageParser(): Invalid event type " + event);
				return -1;
			}
			mSessionIdentifier = session;
			mVersionIdentifier = version;
			mEventType = EVENT_NAMES[event];
		} catch (NumberFormatException e) {
			Logger.e(TAG, "in messageParser(): Invalid number in " + pRecievedMsg);
			return -1;
		}
		mParams = params;
		return 0;
	}

	/** The "poc.event.*" name of the last parsed event, or null. */
	public synchronized String getEventType() {
		return mEventType;
	}

	public synchronized String getAccessoryType() {
		return mParams.get("AT");
	}

	public synchronized String getModelName() {
		return mParams.get("MN");
	}

	/** -1 when missing or not a number. */
	public synchronized long getFeatureCapabilities() {
		return getLong("FC");
	}

	/** -1 when missing or not a number. */
	public synchronized long getFeaturesRequested() {
		return getLong("FR");
	}

	/** 0 private, 1 pre-arranged group, 2 ad hoc; -1 when missing. */
	public synchronized int getCallType() {
		return (int) getLong("CT");
	}

	/** The first index, 0-based; -1 when the event has none. */
	public synchronized int getIndex() {
		int[] indexes = getIndexes();
		return (indexes != null && indexes.length > 0) ? indexes[0] : -1;
	}

	/** The first URI, or null when the event has none. */
	public synchronized String getURIList() {
		String[] uris = getUris();
		return (uris != null && uris.length > 0) ? uris[0] : null;
	}

	/** All the indexes, 0-based; null when the event has none. */
	public synchronized int[] getAdhocGroupCallIndex() {
		return getIndexes();
	}

	/** All the URIs; null when the event has none. */
	public synchronized String[] getAdhocURIList() {
		return getUris();
	}

	public synchronized void setInterfaceType(EnumTransportInterface type) {
		mInterfaceType = type;
	}

	/** The interface the last accessory initialised on, or null before any init. */
	public synchronized EnumTransportInterface getInterfaceType() {
		return mInterfaceType;
	}

	/** Formats an acknowledgement; null when there is nothing to send. */
	public synchronized String onSendAck(EnumEventAck pEventAck, EnumEventAckStatus pEventStatus) {
		if (pEventAck == null || pEventStatus == null) {
			return null;
		}
		String ack = "EA=" + pEventAck.ordinal() + ";SI=" + mSessionIdentifier + ";VI="
				+ mVersionIdentifier + ";SC=" + pEventStatus.ordinal() + ";";
		Logger.d(TAG, "onSendAck(): " + pEventAck + " " + pEventStatus + " -> " + ack);
		return ack;
	}

	/** Formats a request; null when there is nothing to send. */
	public synchronized String onSendRequest(EnumEventRequests pEventRequest) {
		if (pEventRequest == null) {
			return null;
		}
		String request = "ET=" + (REQUEST_BASE + pEventRequest.ordinal()) + ";SI=" + mSessionIdentifier
				+ ";VI=" + mVersionIdentifier + ";";
		Logger.d(TAG, "onSendRequest(): " + pEventRequest + " -> " + request);
		return request;
	}

	private long getLong(String key) {
		String value = mParams.get(key);
		if (value == null) {
			return -1;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** IX as 0-based indexes; indexes arrive 1-based, as in CdeLifecycleManager. */
	private int[] getIndexes() {
		String value = mParams.get("IX");
		if (value == null || value.length() == 0) {
			return null;
		}
		String[] parts = value.split(",");
		int[] out = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				out[i] = Integer.parseInt(parts[i].trim());
				if (out[i] > 0) {
					out[i]--;
				}
			}
		} catch (NumberFormatException e) {
			Logger.e(TAG, "Invalid index list " + value);
			return null;
		}
		return out;
	}

	private String[] getUris() {
		String value = mParams.get("UR");
		if (value == null || value.length() == 0) {
			return null;
		}
		String[] uris = value.split(",");
		for (int i = 0; i < uris.length; i++) {
			uris[i] = uris[i].trim();
		}
		return uris;
	}
}
