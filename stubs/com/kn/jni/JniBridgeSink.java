// Stand-in for the native engine: the native side of JNIBridge, handing platform events to this Java engine.
package com.kn.jni;

// KN_InitEngine creates it and calls init() on it, as the native engine did.

import com.fenmezo.jni.JNIBridge;

public class JniBridgeSink extends JNIBridge {

	// Event keys as JNIBridge forwards them (its AttributeKeys).
	private static final int KEY_EVENT_WIFI_DOWN = 26;
	private static final int KEY_EVENT_WIFI_UP = 27;
	private static final int KEY_EVENT_NETWORK_DOWN = 28;
	private static final int KEY_EVENT_NETWORK_UP = 29;

	/** Nothing is allocated on the engine side for the bridge. */
	@Override
	public void cleanJniBridgeAllocs() {
	}

	/** SMS, GSM call, log level and Wi-Fi setting events change nothing in this engine but its log. */
	@Override
	public void onReceiveEvent(int eventKey, long intArgument) {
		Engine.log("platform event " + eventKey + ": " + intArgument);
	}

	@Override
	public void onReceiveEventString(int eventKey, String strArgument1, String strArgument2) {
		Engine.log("platform event " + eventKey + ": " + strArgument1 + ", " + strArgument2);
		switch (eventKey) {
		case KEY_EVENT_WIFI_DOWN:
			Engine.onBearerChange(true, false);
			break;
		case KEY_EVENT_WIFI_UP:
			Engine.onBearerChange(true, true);
			break;
		case KEY_EVENT_NETWORK_DOWN:
			Engine.onBearerChange(false, false);
			break;
		case KEY_EVENT_NETWORK_UP:
			Engine.onBearerChange(false, true);
			break;
		default:
			break;
		}
	}

	// Bluetooth keys as JNIBridge forwards them.
	private static final int KEY_BT_STATE_CHANGED = 35;
	private static final int KEY_BT_MSG_RECEIVED = 37;

	/** The Bluetooth accessory: AccessoryLink plays the engine's part. */
	@Override
	public void onReceiveBtEvent(int eventKey, String strArgument, int intArgument) {
		Engine.log("Bluetooth event " + eventKey + ": " + strArgument + ", " + intArgument);
		if (eventKey == KEY_BT_STATE_CHANGED) {
			AccessoryLink.onBtState(intArgument);
		} else if (eventKey == KEY_BT_MSG_RECEIVED) {
			AccessoryLink.onMessage(strArgument, intArgument);
		}
	}
}
