/*
 * A lazily created singleton that persists and reads the "app_init" boolean in the default shared
 * preferences and maps event names to ack enums. setcontext must be called before btIpcInit or
 * getBtIpcInitState, because both resolve the preferences from the stored context.
 */
package com.fenmezo.util.accessory;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quanevia.ptt.util.Logger;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;

public class AccessoryUtils {
	private Context mContext;
	private SharedPreferences mSharedPrefs = null;
	/**
	 * This is the fallback used when "app_init" is absent, and each read overwrites it, so the
	 * last value read becomes the default for the next read.
	 */
	private Boolean event_init = false;
	private static final String TAG = "AccessoryUtils";
	private static AccessoryUtils mUtils = null;

	private AccessoryUtils() {

	}

	/**
	 * The instance is created on the first call, and the method is not synchronized.
	 */
	public static AccessoryUtils getInstance() {
		if (mUtils == null)
			mUtils = new AccessoryUtils();
		return mUtils;
	}

	public void setcontext(Context mcontext) {
		mContext = mcontext;
	}

	public void btIpcInit(boolean state) {
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("app_init", state);
		// commit writes synchronously and returns whether the value was stored; the result is only
		// logged, and the in-memory event_init is not updated here.
		boolean success = editor.commit();
		if (success) {
			Logger.d(TAG, "------------BT IPC APP INIT STATE successfully added to Shared preference------------");
		} else {
			Logger.d(TAG, "------------Shared preference failed to add EBT IPC APP INIT STATE-----------");
		}
	}

	public boolean getBtIpcInitState() {
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// If the key was never written, the result is false on the first read; after
		// btIpcInit(true), it is true.
		event_init = mSharedPrefs.getBoolean("app_init", event_init);
		return event_init;
	}

	public EnumEventAck getEnumAck(String receivedEvent) {
		// Names that match none of the branches, such as an unknown "poc.event.x", fall back to
		// INIT_ACK.
		EnumEventAck eventAck = EnumEventAck.ENUM_EVENT_INIT_ACK;
		if (receivedEvent.equals("poc.event.Init")) {
			eventAck = EnumEventAck.ENUM_EVENT_INIT_ACK;
		} else if (receivedEvent.equals("poc.event.ptt_call_setup")) {
			eventAck = EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK;
		} else if (receivedEvent.equals("poc.event.ptt_end_call")) {
			eventAck = EnumEventAck.ENUM_EVENT_PTT_END_CALL_ACK;
		} else if (receivedEvent.equals("poc.event.ptt_key_down")) {
			eventAck = EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK;
		} else if (receivedEvent.equals("poc.event.ptt_key_up")) {
			eventAck = EnumEventAck.ENUM_EVENT_PTT_KEY_UP_ACK;
		} else if (receivedEvent.equals("poc.event.send_ipa")) {
			eventAck = EnumEventAck.ENUM_EVENT_SEND_IPA_ACK;
		} else if (receivedEvent.equals("poc.event.ptt_jog_dial_up")) {
			eventAck = EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK;
		} else if (receivedEvent.equals("poc.event.ptt_jog_dial_down")) {
			eventAck = EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK;
		} else if (receivedEvent.equals("poc.event.ptt_emergency")) {
			eventAck = EnumEventAck.ENUM_EVENT_EMERGENCY_ACK;
		} else if (receivedEvent.equals("poc.event.speaker_on")) {
			eventAck = EnumEventAck.ENUM_EVENT_SPEAKER_ON_ACK;
		} else if (receivedEvent.equals("poc.event.speaker_off")) {
			eventAck = EnumEventAck.ENUM_EVENT_SPEAKER_OFF_ACK;
		} else if (receivedEvent.equals("poc.event.presence_dnd")) {
			eventAck = EnumEventAck.ENUM_EVENT_PRESENCE_DND_ACK;
		} else if (receivedEvent.equals("poc.event.presence_available")) {
			eventAck = EnumEventAck.ENUM_EVENT_PRESENCE_AVAILABLE_ACK;
		} else if (receivedEvent.equals("poc.event.logout")) {
			eventAck = EnumEventAck.ENUM_EVENT_LOGOUT_ACK;
		}

		return eventAck;
	}

}
