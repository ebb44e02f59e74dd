/*
 * Collects the app's shared constants: preference and intent-extra keys, broadcast action names,
 * user-facing disconnect texts, and int codes for keys, notifications, tones, accessory types,
 * results and limits. Every field in an interface is implicitly public, static and final, so every
 * user reads one fixed set of values, with no state and no call order. All fields except
 * DEVICE_MODEL are compile-time constants that the compiler copies into each class that reads
 * them, so after a value changes every such class must be recompiled. String values work by exact
 * match: a sender and a receiver agree only when both use the identical text.
 */
package com.quanevia.ptt.interfaces;

import android.os.Build;

/**
 * A class that implements this interface can use every constant unqualified; since the interface
 * declares no methods, implementing it adds no behaviour.
 */
public interface IConstants {

/** App version number */
   String APP_VERSION_NUMBER = "application.version.number";

   int MENU_PRESS_COUNT_NO_SEARCH_KEY = 6;


   /**
    * Unlike the CUSTOMER_ strings below, CUSTOMER_NAME is an int code, not a name.
    */
   int CUSTOMER_NAME = 5;

   /**
    * Customer identifiers are upper-case strings, so a String.equals check against them is
    * case-sensitive and a lower-case value would not match.
    */
   String CUSTOMER_BELL = "BELL";
   String CUSTOMER_QUANEVIA = "QUANEVIA";
   String CUSTOMER_ATT = "ATT";
   String CUSTOMER_SASKTEL = "SASKTEL";
   String CUSTOMER_FENMEZO = "FENMEZO";

   /* Preferences Strings */
   String APP_CLIENT_TYPE = "application.client.type";
   /**
    * Build.MODEL is not a compile-time constant, so this field is set when the interface is
    * initialised on the device and read at run time rather than inlined; it holds the running
    * device's model, not a fixed string.
    */
   String DEVICE_MODEL = Build.MODEL;
   /**
    * Keys from here on are used by their string value: renaming a constant is harmless, but
    * editing its string changes which stored entry or extra it names.
    */
   String BT_HEADSET_STATE = "bluetooth.headset.state";
   String WIRED_HEADSET_STATE = "wired.headset.state";
   String DEFAULTPAGE = "defaultpage";
   String NICKNAME = "nickname";
   String IMSI = "imsi";
   String NOTIFICATIONIPAKEY = "notificationipa";
   String NOTIFICATIONMISSEDCALLKEY = "notifmissedcall";
   String USEWIFIKEY = "usewifikey";
   String VIBRATE_MODE = "vibrate";
   String ALERTMODE = "audiblealert";
   String SILENT_MODE = "silent";
   String ALERTREPEATMODE = "alertrepeat";
   String HIDE_OFFLINE_CONTACTS = "hideofflinecontacts";
   String OFFLINE_CONTACTS = "offline";
   String CONTACTS_SORTING = "contactssorting";
   /**
    * SORT_BY_ALPHABETICAL and SORT_BY_PRESENCE are the two int options, 0 and 1, declared beside
    * the CONTACTS_SORTING key.
    */
   int SORT_BY_ALPHABETICAL = 0;
   int SORT_BY_PRESENCE = 1;
   String AUTOSTART = "autostart";
   String DEACTIVATED_CLIENT = "client_deactivated";
   String PRIVACYMODE = "privacymode";
   String VOLUME_LEVEL = "volumecntrl";
   String ROAMING_PREFS = "roaming";
   String SPEED_DIAL_PREF = "speeddialpref";
   String LOGIN_PRESSED = "manual_login_presses";
   String CDE_LOG_ROLLOVER = "cde_log_rollover";

   String FAKE_ROAMING_SETTINGS = "fake.roaming";
   String AUTO_START_ON_POWER_ON = "auto_start_on_power_on";

   /**
    * These GET_ codes are 0, 2, 3 and 4; no constant in the set takes 1.
    */
   int GET_COUNTRY_CODE = 0;
   int GET_COUNTRY_CONTACT_FORMAT_SET = 2;
   int GET_SD_CARD_STORAGE_SET = 3;
   int GET_SD_CARD_STORAGE_PATH = 4;

   String BT_IPC_APP_INIT = "app_init";

   String BLUETOOTH_CNTRL = "bluetoothcontrolkey";
   String BLUETOOTH_A2DP = "bluetoothA2DPkey";

   String SHOW_ASSIGN_SPEED_DIAL = "assignSpeedDialToContact";
   String SPEED_DIAL_TYPE_CONTACT = "contact";
   String SPEED_DIAL_TYPE_GRP = "group";
   String SHOW_NON_FAVORITES = "NON_FAVORITES";
   String SHOW_FAVORITES = "FAVORITES";

   String TUTORIAL_LAUNCHED = "TUTORIAL";

   /* File paths for different modes */
   String PRIVATE_PATH = "private";
   String SD_CARD = "sdcard";

   String LAUNCH_USING_ACCESSORY = "call_launched_using_accessory";

   /**
    * Field names for a cell's location area code, mobile country code, mobile network code and
    * cell id.
    */
   String LAC_FIELD = "lac";
   String MCC_FIELD = "mcc";
   String MNC_FIELD = "mnc";
   String CELL_ID_FIELD = "cell_id";

   String FAVORITE = "FAVORITE";
   String SUBSCRIBER_TYPE = "subsciber.type";
   String SUBSCRIPTION_TYPE = "SUBSCRIPTION_TYPE";

   String GROUPICON = "groupicon";
   String GROUPCOLOR = "groupcolor";

   /**
    * A display prefix, not a key; its trailing space separates it from a name appended after it,
    * so the prefix plus "abc" gives "Your username is: abc".
    */
   String USER_NAME = "Your username is: ";
   
   String SELECT_SPEEDDIAL_KEY = "SELECT_SPEEDDIAL_KEY";
   String MANUAL_LOGIN = "MANUAL_LOGIN";
   String SHARED_COLLECTION = "SHARED_COLLECTION";

   String IS_TUTORIAL_LAUNCHED = "tutorial.launched";
   String IS_APP_LAUNCHED = "app.launched";
   String IS_ROAMING_SET = "roaming.set";
   String IS_APP_FOREGROUND = "app.foreground";
   String THREAD_NAME = "thread.name";
   String THREAD_ID = "thread.id";
   String THREAD_CALL_TYPE = "thread.call.type";

   String IP_ADDRESS_ARRAY = "ip.address.array";
   String IP_ADDRESS_TYPE = "ip.address.type";
   String IP_ADDRESS_NAME = "ip.addres.update";
   String ADHOC_THREAD_IDS_ARR = "adhoc.thread.id";
   String ADHOC_THREAD_NAMES_ARR = "adhoc.thread.names";
   String ADHOC_CALL_PARTICIPANTS = "ADHOC_CALL_PARTICIPANTS";
   String GROUP_MEMEBERS_SIZE = "group.member.size";

   String EVENT_TYPE = "event.type";



   // Key Calls
   int KEYCODE_PTT_HARD_KEY = 228;
   int JB_KEYCODE_PTT_HARD_KEY = 237;
   int KEYCODE_PTT_RG210_KEY = 1;
   int HARD_PTT_KEY_LAUNCH_FLAG = 817889280;
   int HARD_PTT_KEY_LAUNCH_FLAG_ICS = 276824064;
   int HARD_PTT_KEY_LAUNCH_FLAG_ICS2 = 281018368;

   int ID_PTT = 1;

   /**
    * ID_PTT and ID_IPA_TONE share 1, ID_CALL and ID_SUCCESS_TONE share 2, and ID_SMS and
    * ID_ERROR_TONE share 3, so constants from these overlapping sets cannot both be case labels in
    * one switch, and an int alone does not tell which set it came from.
    */
   int ID_IPA_TONE = 1;
   int ID_CALL = 2;
   int ID_SUCCESS_TONE = 2;
   int ID_SMS = 3;
   int ID_ERROR_TONE = 3;
   int ID_RECONNECTING_CALL_TONE = 4;
   /**
    * The same URI string as the platform's Settings.System.DEFAULT_NOTIFICATION_URI, which
    * resolves to the user's chosen default notification sound.
    */
   String ERROR_TONE_URI = "content://settings/system/notification_sound";

   /**
    * If used as a notification id, posting twice with 421 through NotificationManager.notify
    * replaces the first notification rather than adding a second.
    */
   int PAGER_MSG_NOTIFY_ID = 421;
   int NOTIFICATION_FLAG = 270532608;
   /* Calling strings */
   String CALLEE = "CALLEE";
   String CALLER_MDN = "CALLER_MDN";
   String CALLER_NAME = "CALLER_NAME";
   String SIP_ADDRESS = "SIP_ADDRESS";

   int ENG_ACT_DESTROY = 549;

   String ENG_MENU_PWD_ATT = "*#56792#*";
   String ENG_MENU_PWD_BELL = "##563788**";
   String ENG_MENU_PWD_VZW = "*#899563#*";
   String ENG_MENU_PWD_CSP = "#*31524#*";
   String ENG_MENU_PWD_SKTL = "#*072013#*";
   String ENG_MENU_PWD_KOD = "##563788**";

   /** Action for receiver for incoming PTT call */
   String ACTION_INCOMING_PTT_CALL = "kn.fenmezo.action.incoming.ptt.call";
   /**
    * Outgoing counterpart of the incoming action above; an IntentFilter matches actions by exact
    * string, so a receiver must register each action separately to get both.
    */
   String ACTION_OUTGOING_PTT_CALL = "kn.fenmezo.action.outgoing.ptt.call";
   /** Action for receiver for incoming GSM call */
   String ACTION_INCOMING_GSM_CALL = "app.incoming.gsm.call";
   /** Action for receiver for incoming GSM call end */
   String ACTION_GSM_CALL_ENDED = "app.gsm.call.end";

   String ACTION_ACTIVATION_PROMPT = "activation.prompt";
   String ACTIVATION_KEY_PRESSED = "com.fenmezo.ptt.ACTIVATION_KEY_PRESSED";
   String ACTION_CHANGE_PDR_FLOOR = "com.quanevia.ptt.ACTION_CHANGE_PDR_FLOOR";
   String ACTION_LAUNCH_PDR_GROUP_CALL = "com.quanevia.ptt.ACTION_LAUNCH_PDR_GROUP_CALL";

   /** Action for the network */
   String ACTION_NETWORK_CHANGE = "network.change";
   String ACTION_NW_DOWN = "poc.network_down";
   String ACTION_FALLBACK_TO_CONTACTING_SEVER = "action_fallback_to_contacting_server";

   /** Actions for the network transport state */
   String ACTION_TRANSPORT_FAILURE = "transport_failure";
   String ACTION_TRANSPORT_SUCCESS = "transport_success";
   String ACTION_TRANSPORT_INPROGRESS = "transport_inprogress";
   String ACTION_SUBSCRIPTION_TYPE_CHANGE = "subscriprion_type_chagne";

   int NETWORK_ERROR = 74515;

   /**
    * Both parts are literals, so the concatenation is itself a compile-time constant equal to the
    * receiver class name followed by ".KN_DB_GROUP_UPDATED"; the contact variant below is built
    * the same way.
    */
   String KN_DB_GROUP_UPDATED = "com.quanevia.ptt.receivers.AuthEventReceiver" + ".KN_DB_GROUP_UPDATED";

   String KN_DB_CONTACT_UPDATED = "com.quanevia.ptt.receivers.AuthEventReceiver" + ".KN_DB_CONTACT_UPDATED";

   /** Action for first time network up */
   String ACTION_FIRST_TIME_NETWORK_UP = "app.first_time_network_up";
   String ACTION_FIRST_TIME_NETWORK_UP_INITIAL = "app.first_time_network_up_initial";

   /** Action for login again after an IP address change */
   String ACTION_LOGIN_AGAIN_IP_CHANGED = "com.quanevia.ptt.LOGIN_AGAIN_IP_CHANGED";

   String ACTION_FORCE_SYNC_BEGUN = "force_sync_begun";
   String ACTION_FORCE_SYNC_END = "force_sync_end";
   /** Action for roaming */
   String ACTION_ROAMING_ENABLED = "event.roaming_enabled";
   String ACTION_ROAMING_DISABLED = "event.roaming_disabled";

   // Ipa Action
   String ACTION_IPA_RECVD = "poc.ipa";
   String ACTION_APP_STOP = "app.stop";
   String ACTION_GROUP_MEMBER_UPDATE_FAIL = "poc.group_member_update.fail";
   String ACTION_GROUP_MEMBER_UPDATE_SUCCESS = "poc.group_member_update.success";
   String ACTION_ADAPTER_TYPE = "singlechoice";
   String ACTION_ADAPTER_MULTI_TYPE = "multichoice";
   String NEC_DEVICE_MODEL = "NE-201A1A";
   int NEC_ACCESSORY_PRESS_VALUE = 10;
   int ACCESSORY_PRESS_VALUE = 200;
   String ACCESSARY_STATE_KEY = "accessary_state_key";
   String ACCESSARY_STATE_ACTION = "accessary_state_action";
   /**
    * Accessory type codes 3001, 3002 and 3003 are spread over the next lines out of order, and sit
    * far from the 0 to 2 privacy modes declared beside them, so the two kinds of code never share
    * a value.
    */
   int ACCESSORY_TYPE_BT_COVER = 3002;
   /**
    * Privacy modes run 0, 1, 2 for mute, earpiece and off.
    */
   int PRIVACY_MODE_MUTE = 0;
   int PRIVACY_MODE_EARPIECE = 1;
   int PRIVACY_MODE_OFF = 2;
   /**
    * This pair and the ICS pair below are different strings, so listening for one headset
    * broadcast does not catch the other.
    */
   String EXTRA_STATE = "android.bluetooth.headset.extra.STATE";
   String ACTION_BT_HEADSET_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
   int ACCESSORY_TYPE_HEADSET = 3001;
   int ACCESSORY_TYPE_NOT_FROM_ACCESSORY = 3003;
   String ACTION_BLUETOOTH_CNTRL = "kn.action.bluetooth.pref.changed";

   /**
    * Matches the platform's BluetoothProfile.EXTRA_STATE value.
    */
   String EXTRA_ICS_BT_STATE = "android.bluetooth.profile.extra.STATE";

   /**
    * Matches the platform's BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED value, whose
    * broadcasts carry the new connection state under the EXTRA_ICS_BT_STATE key.
    */
   String ACTION_ICS_BT_HEADSET_STATE_CHANGED = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
   /**
    * Both constants are key names for an address and a password, not the credentials themselves.
    */
   String AUTO_LOG_PUBLISH_EMAIL_ID = "com.quanevia.ptt.autolog.publisher.email.address";
   String AUTO_LOG_PUBLISH_EMAIL_PASSWD = "com.quanevia.ptt.autolog.publisher.email.password";

   String MANUAL_LOG_PUBLISH = "manual_log_publish";

   String LOG_PUBLISH_MSG_BODY = "log_publish.massege_body";

   /* KEYS FOR SPEED DIAL */
   String KEY_NUM_1 = "KEY_NUM_1";
   String KEY_NUM_2 = "KEY_NUM_2";
   String KEY_NUM_3 = "KEY_NUM_3";
   String KEY_NUM_4 = "KEY_NUM_4";
   String KEY_NUM_5 = "KEY_NUM_5";
   String KEY_NUM_6 = "KEY_NUM_6";
   String KEY_NUM_7 = "KEY_NUM_7";
   String KEY_NUM_8 = "KEY_NUM_8";
   String KEY_NUM_9 = "KEY_NUM_9";
   String KEY_NUM_10 = "KEY_NUM_10";
   String KEY_NUM_0 = "KEY_NUM_0";

   String KEY_NUM_1_TYPE = "KEY_NUM_1_TYPE";
   String KEY_NUM_2_TYPE = "KEY_NUM_2_TYPE";
   String KEY_NUM_3_TYPE = "KEY_NUM_3_TYPE";
   String KEY_NUM_4_TYPE = "KEY_NUM_4_TYPE";
   String KEY_NUM_5_TYPE = "KEY_NUM_5_TYPE";
   String KEY_NUM_6_TYPE = "KEY_NUM_6_TYPE";
   String KEY_NUM_7_TYPE = "KEY_NUM_7_TYPE";
   String KEY_NUM_8_TYPE = "KEY_NUM_8_TYPE";
   String KEY_NUM_9_TYPE = "KEY_NUM_9_TYPE";
   String KEY_NUM_10_TYPE = "KEY_NUM_10_TYPE";
   String KEY_NUM_0_TYPE = "KEY_NUM_0_TYPE";

   /**
    * Counts KEY_NUM_0 plus KEY_NUM_1 to KEY_NUM_10: 1 + 10 = 11, so adding or removing a
    * speed-dial key means updating this count too.
    */
   int TOTAL_SPEED_DIAL_KEYS = 11;

   /* String for call history */
   String INCOMING_CALL = "INCOMING_CALL";
   String OUTGOING_CALL = "OUTGOING_CALL";
   String VIEW_DETAILS = "VIEW_DETAILS";
   String IS_VIEW_DETAILS = "IS_VIEW_DETAILS";
   String IS_FROM_GROUPS_ACTIVITY = "IS_FROM_GROUPS_ACTIVITY";

   /** Disconnect reason texts */
   String DISCONNECT_REASON_USER_BUSY = "Call disconnected, user is busy";
   String DISCONNECT_USER_TEMPORARY_UNAVAILABLE = "user temporarily not Available";
   String DISCONNECT_REASON_USER_NOT_FOUND = "user not Available";
   String DISCONNECT_REASON_USER_DND = "user is DND";
   String DISCONNECT_REASON_TEMPORARY_FAILURE = "temporary Failure";
   String DISCONNECT_REASON_UNKNOWN = "unknown Reason";
   String DISCONNECT_REASON_CALL_TO_A_ZERO_MEMBER_GROUP = "you cannot make call for zero membered Group";

   String DISCONNECT_REASON_NORMAL = "Call disconnected by User";

   /**
    * Action names for private, ad hoc group and group calls share the "poc." prefix with many
    * broadcast actions here but differ in the rest of the text, which is what a receiver matches
    * on.
    */
   String FENMEZO_ACTION_CALL = "poc.private.call";
   String FENMEZO_ACTION_ADHOC_CALL = "poc.adhoc.group.call";
   String FENMEZO_ACTION_GROUP_CALL = "poc.group.call";
   String ACTION_REDRAW_CONTACTS_GROUPS_LIST = "poc.redraw_contacts_groups";
   String ACTION_REDRAW_CONTACTS_LIST = "poc.redraw_contacts";
   String ACTION_REDRAW_GROUPS_LIST = "poc.redraw_groups";

   /** Preferences response */
   String ACTION_SELF_NAME_CHANGE_FAILED = "selfname.failed";
   String ACTION_SELF_NAME_CHANGE_SUCCESS = "selfname";

   /** Add/Edit/Delete response */

   /** add contact */
   String ACTION_CONTACT_ADD_SUCCESS = "poc.add_contact.success";
   String ACTION_CONTACT_ADD_FAILED = "poc.add_contact.failed";

   /** delete contact */
   String ACTION_CONTACT_DELETE_SUCCESS = "poc.delete_contact.success";
   String ACTION_CONTACT_DELETE_FAILED = "poc.delete_contact.failed";

   /** edit contact */
   String ACTION_CONTACT_EDIT_SUCCESS = "poc.edit_contact.success";
   String ACTION_CONTACT_EDIT_FAILED = "poc.edit_contact.failed";

   /** create group */
   String ACTION_GROUP_ADD_SUCCESS = "poc.add_group.success";
   String ACTION_GROUP_ADD_FAILED = "poc.add_group.failed";

   /** delete group */
   String ACTION_GROUP_DELETE_SUCCESS = "poc.delete_group.success";
   String ACTION_GROUP_DELETE_FAILED = "poc.delete_group.failed";

   /** edit group */
   String ACTION_GROUP_UPDATE_SUCCESS = "poc.update_group.success";
   String ACTION_GROUP_UPDATE_FAILED = "poc.update_group.failed";

   /** Contact Favorites */
   String ACTION_CONTACT_FAVORITE_ADDED = "poc.contact.fav_added";
   String ACTION_CONTACT_FAVORITE_DELETED = "poc.contact.fav_deleted";

   /** Group Favorites */
   String ACTION_GROUP_FAVORITE_ADDED = "poc.group.fav_added";
   String ACTION_GROUP_FAVORITE_DELETED = "poc.group.fav_deleted";

   /** Actions for tab changes */
   String ACTION_TAB_CHANGE_FAVORITEES = "tab.change.favorites";
   String ACTION_TAB_CHANGE_CONTACTS = "tab.change.contacts";
   String ACTION_TAB_CHANGE_GROUPS = "tab.change.groups";
   String ACTION_TAB_CHANGE_HOME = "tab.change.home";

   /** ACTIONS for PDR accessary */

   String ACTION_PDR_KEY_UP = "ACTION_PDR_KEY_UP";
   String ACTION_PDR_KEY_DOWN = "ACTION_PDR_KEY_DOWN";
   String ACTION_HEADT_HOOK_LAUNCH_CALL = "action.headset.hook.launch.call";
   String ACTION_HEADSET_HOOK_DOWN = "action.headset.hook.down";
   String ACTION_HEADSET_HOOK_UP = "action.headset.hook.up";
   String ACTION_PTT_BUTTON = "android.intent.action.PTT_BUTTON";

   String ACTION_HTC_POWER_OFF = "android.intent.action.QUICKBOOT_POWEROFF";
   String ACTION_HTC_POWER_ON = "android.intent.action.QUICKBOOT_POWERON";

   String ACTION_PRESENCE_AVAILABLE = "poc.presence.available";
   String ACTION_PRESENCE_BUSY = "poc.presence.busy";

   /**
    * An extra key and, on the next line, an action name: two different strings, one naming the
    * payload field and one naming the broadcast.
    */
   String EXTRA_CURRENT_STREAM_TYPE = "com.fenmezo.stream.type";
   String ACTION_CURRENT_STREAM_TYPE_CHANGED = "com.quanevia.ptt.action.current.stream.type.changed";

   String ACTION_INCOMING_GSM_CALL_END_POC_CALL = "action.incoming.gsm.call.end.poc.call";
   
   // Broadcast Action Avatar
   String AVATAR_CHANGED_ACTION = "avatar.changed";
   String COLOR_CHANGED_ACTION = "color.changed";
   String VOLUME_CHANGED_ACTION = "com.quanevia.ptt.VOLUME_CHANGED_ACTION";

   String KEY_IS_SUBSCRIPTION_ENABLED = "com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED";

   /**
    * Result codes 546, 547 and 548 run on to ENG_ACT_DESTROY at 549, so the four values stay
    * distinct from each other.
    */
   int RESULT_NETWORK_DOWN = 546;
   int RESULT_UNKNOWN = 547;
   int RESULT_IP_ADDR_CHANGED = 548;

   String ORIGINATOR_NAME = "ORIGINATOR_NAME";

   // GUI Strings
   String INCOMING_CALL_TYPE = "incall.type";
   String CALL_FROM_HISTORY = "call.from.history";
   String LAUNCHED = "LAUNCHED";
   String LOG_ROLLOVER_TYPE = "type.log.rollover";
   String UI_LOG_ROLLOVER = "ui_log_rollover";

   String TEL_URI = "TEL_URI";
   String TEL_URIS = "TEL_URIS";
   String CONTACT_NAME = "CONTACT_NAME";
   String CONTACT_NUMBER = "CONTACT_NUMBER";
   String DISPALY_CONTACT_NUMBER = "DISPALY_CONTACT_NUMBER";
   String AVATAR = "AVATAR";
   String COLOR = "COLOR";

   String INCOMING_CALL_ID = "INCOMING_CALL_ID";
   String GROUP_NAME = "GROUP_NAME";
   String CALL_TYPE = "CALL_TYPE";

   String ACTION_REFRESH_HISTORY = "com.quanevia.ptt.ACTION_REFRESH_HISTORY";
   String ACTION_HISTORY_UPDATED = "poc.history.updated";

   String INCOMING_GROUP_ID = "incoming.group.id";

   String ERROR_TYPE = "poc.error_type";

   /**
    * Favourite caps are 50 groups and 300 contacts, held separately so each list has its own
    * limit.
    */
   int MAX_FAV_GROUPS = 50;
   int MAX_FAV_CONTACTS = 300;

   int PRESENCE_ROBUSTNESS_SUPPORT = 6;

   String ACTION_FINISH_CALL_SCREEN = "finish_call_screen";

   String ACTION_LOGOUT_SUCCESS = "logout.success";

   String ACTION_FROM_CREATEGROUPACTIVITY = "FROM_CREATEGROUPACTIVITY";

   /**
    * Like the other action names, this one only matches a receiver that uses the exact same
    * string.
    */
   String ACTION_APPLY_SORTING = "poc.contacts.sort";

}
