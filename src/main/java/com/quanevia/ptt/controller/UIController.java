/*
 * Bridges the PoC engine and the app's screens. UI code calls it to initialise, activate, start,
 * log in, stop, and edit contacts and groups. The engine calls back into it as IEngineObserver.
 * Lifecycle requests are posted to a Handler as message codes, and most cases then make the engine
 * call on a new thread. Edit requests cache their arguments in fields so that operationStatus,
 * when the result arrives, can update the image/colour store and the cache and notify the
 * registered contact or group observers. Other results move UIEventStateMachine to a new state and
 * become broadcasts, while incoming calls and alerts launch CallActivity, queue alerts or schedule
 * a repeating alarm.
 */
package com.quanevia.ptt.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanevia.ptt.CallActivity;
import com.quanevia.ptt.R;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.interfaces.ICallHistoryObserver;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.interfaces.IPocAlertReceiver;
import com.quanevia.ptt.interfaces.ISelfPresenceObserver;
import com.quanevia.ptt.receivers.AlertRepeateReceiver;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageColorCacheHelper;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumBearerType;
import com.fenmezo.api.EnumCallDisconnectReason;
import com.fenmezo.api.EnumCallStatus;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumCollection;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.EnumNetworkState;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumUserType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IEngineObserver;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.contacts.PocAddressBookEntry;
import com.fenmezo.groups.PocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.INetworkDataStateObserver;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryApiManager;
import com.fenmezo.util.accessory.BtAccessoryIncomingEventMsgHandler;

import java.util.Vector;

public class UIController implements IEngineObserver {

	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static final String TAG = "com.quanevia.ptt.controller.UIController"; 

	/**
	 * Contact list of the pending addContacts or deleteContacts request, kept until
	 * operationStatus answers it and then set back to null. Only one such request can be tracked
	 * at a time, so a second call before the answer replaces the first list.
	 */
	private Vector mVector = null;

	/**
	 * The single instance, created lazily by getSingletonObject; the APP_INIT message also
	 * registers it with the engine as the observer.
	 */
	private static UIController mSelf = null;

	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * Object of the pending edit: an IPoCContact for contact renames, an IPocGroup for group
	 * create, update and member rename, or a group id String for deleteGroup. The operationStatus
	 * case for that operation casts it back and clears it after notifying observers.
	 */
	private Object mCacheObject = null;

	/**
	 * Old tel URI of the contact being renamed, set by updateContactDetails. The
	 * ENUM_OPERATION_EDIT_CONTACT case uses it as the key of the image/colour entry and of the
	 * cache update.
	 */
	private Object mAnotherCacheObject = null;

	/**
	 * Member URI of the pending setMemberName request; it is cleared together with
	 * mMemberCacheName when the member-name result is handled.
	 */
	private String mMemberCacheUri = null;

	private String mMemberCacheName = null;

	private static String MODE_SILENT = "Silent";

	private static String MODE_NORMAL = "Normal";

	private static String MODE_VIBRATE = "Vibrate";

	/**
	 * Context
	 */
	private Context mContext = null;

	/**
	 * Call Status Observer
	 */
	private ICallStatusObserver mCallStatusObserver = null;

	/**
	 * Boolean to check if Logout is called due to IP/Subcriber type change.
	 */
	private boolean mIsIpChanged = false;

	/**
	 * Self presence observer
	 */
	private ISelfPresenceObserver mSelfPresenceObserver = null;

	/**
	 * Receiver for new PoC Alerts
	 */
	private IPocAlertReceiver mAlertReceiver = null;

	/**
	 * IContactsObserver instances that receive contact results and presence refreshes.
	 * registerObserver keeps each observer in it at most once, compared with equals.
	 */
	private Vector mContactsObservers = new Vector();

	/**
	 * IGroupsObserver instances that receive group results and presence refreshes. Unlike the
	 * contacts list, registration does not check for duplicates.
	 */
	private Vector mGroupsObservers = new Vector();

	private INetworkDataStateObserver mNetworkDataStateObserver = null;

	private ICallHistoryObserver mCallHistoryObserver = null;

	private static final int CALL_ACTIVITY_ID = 1000;

	/**
	 * Message codes for mHandler. Each public entry point posts one of these, and handleMessage
	 * maps it to an engine call or to a broadcast for the auth screens.
	 */
	private static final int APP_INIT = 1;

	private static final int APP_ACTIVATE = 2;

	private static final int APP_START = 3;

	private static final int APP_LOGIN = 4;

	private static final int APP_STOP = 5;

	private static final int APP_SHUTDOWN = 6;

	private static final int APP_ACTIVATION_RETRY = 7;

	private static final int APP_LOGIN_RETRY = 8;

	private static final int INCOMING_CALL = 9;

	private static final int APP_AUTOLOGIN_DISABLED = 10;

	private static final int SET_ADDRESSBOOK_TAB = 11;

	private static final int APP_ACTIVATION_PROMPT = 12;

	private static final int SEND_APP_EVENT = 13;

	private static final int APP_RELOGIN = 14;

	private static final int SEND_NWK_WAIT_EVENT = 15;

	private static final int APP_ACTIVATION_KEY = 16;

	/**
	 * The wait for a call screen observer is at most this many 100 ms sleeps, so 5 × 100 = 500 ms
	 * before onCallStatusChange gives up.
	 */
	private static int OBSERVER_NULL_CHECK_RETRY_LIMIT = 5;

	/**
	 * Sleeps used so far in the current wait. incomingCall resets it to 0 before launching
	 * CallActivity, and onCallStatusChange resets it after each wait.
	 */
	private int mObserverNullCheckRetryCount = 0;

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first calls
	 * getSingletonObject. That first call must therefore come from a thread with a Looper, usually
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {
		// Runs on the Handler's Looper thread. Cases that may block in the engine start a new
		// thread and return at once. APP_SHUTDOWN and the plain broadcast cases run inline. Any
		// exception is logged and dropped.
		public void handleMessage(Message msg) {
			try {
				Logger.d(TAG," handleMessage; msg.what ="+msg.what);
				switch (msg.what) {
				// Reached from appInit when the engine is deactivated, deprovisioned or
				// uninitialised.
				case APP_INIT:
					//Use this method to register as Initialization can take more time
					Thread appInitThread = new Thread(new Runnable() {
						public void run() {
							// Obtain a reference to Engine manager interface
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							// The observer must be set before appInit so that the callbacks the
							// engine raises during initialisation (operationStatus, incomingCall
							// and the others) already reach this instance.
							mgr.setEngineObserver(mSelf);
							EnumErrorType errType = mgr.appInit();
							if( mContext != null ){
								Intent intent = new Intent();
								// Only the immediate return of appInit is reported here: a failure
								// broadcasts APP_INIT_FAILED, and success broadcasts
								// APP_INIT_IN_PROGRESS. Later progress arrives through
								// operationStatus.
								if( errType != EnumErrorType.ENUM_SUCCESS)
									intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.APP_INIT_FAILED");
								else {
									intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.APP_INIT_IN_PROGRESS");
								}
								mContext.sendBroadcast(intent);
							}
						}
					});
					appInitThread.start();
					break;
				// Posted by activateService, and by activationKey after a key has been stored.
				case APP_ACTIVATE:
					//Use this method to register as Activation can take more time
					Thread activateThread = new Thread(new Runnable() {
						public void run() {
							// Obtain a reference to Engine manager interface
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							EnumErrorType errType = mgr.activateService();
							// A failed call is routed through operationStatus with ENUM_FAILURE.
							// That falls to the final else branch of
							// ENUM_OPERATION_APP_SERVICE_ACTIVATE, which sets
							// STATE_ACTIVATION_FAILED and broadcasts ACTIVATION_FAILED.
							if (errType != EnumErrorType.ENUM_SUCCESS) {
								Logger.d(TAG,"---- Activation Failed -----");
								operationStatus(EnumOperation.ENUM_OPERATION_APP_SERVICE_ACTIVATE, EnumErrorType.ENUM_FAILURE);
							} else if( mContext != null ){
								Intent intent = new Intent();
								intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.APP_ACTIVATION_IN_PROGRESS");
								mContext.sendBroadcast(intent);
							}
						}
					});
					activateThread.start();
					break;
				case APP_START:
					Logger.d(TAG,"--- Before APP_START ---");
					// The state is set on the Handler thread before the engine thread starts, so
					// it already reads login-in-progress while appStart runs.
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
					Thread appStartThread = new Thread(new Runnable() {
						public void run() {
							// Obtain a reference to Engine manager interface
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							// The return value is not checked. The outcome arrives later as
							// ENUM_OPERATION_APP_START or as a login result in operationStatus.
							mgr.appStart();
							Logger.d(TAG,"--- After APP_START ---");
						}
					});
					appStartThread.start();
					Logger.d(TAG,"---  APP_START thread Started---");
					break;
				// Posted by appInit for the manual-login-required and login-failed engine states,
				// and by operationStatus when ENUM_OPERATION_APP_LOGIN succeeds.
				case APP_LOGIN:
					Logger.d(TAG,"--- Before APP_LOGIN ---");
					Thread appLoginThread = new Thread(new Runnable() {
						public void run() {
							// Obtain a reference to Engine manager interface
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							EnumErrorType errType = mgr.appLogin();
							Logger.d(TAG,"---- Login Status ----- "+ errType.toString());
							// A failure becomes ENUM_OPERATION_LOGIN_FAILED in operationStatus.
							// That sets STATE_LOGIN_FAILED, broadcasts LOGIN_FAILED and, with
							// accessory support on, sends the register-failed request.
							if (errType != EnumErrorType.ENUM_SUCCESS) {
								Logger.d(TAG,"---- Login Failed -----");
								operationStatus(EnumOperation.ENUM_OPERATION_LOGIN_FAILED, EnumErrorType.ENUM_FAILURE);
							}
						}
					});
					appLoginThread.start();
					Logger.d(TAG,"---  APP_LOGIN thread Started---");
					break;
				// Posted by appStop and, through it, by ipChanged. Success is not handled here;
				// the engine answers with ENUM_OPERATION_APP_STOP.
				case APP_STOP:
					Thread appStopThread = new Thread(new Runnable() {
						public void run() {
							// Obtain a reference to Engine manager interface
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							EnumErrorType errType = mgr.appStop();
							// Clearing the flag on failure makes the next ENUM_OPERATION_APP_STOP
							// broadcast APP_STOPPED instead of the IP-changed re-login action.
							if (errType != EnumErrorType.ENUM_SUCCESS) {
								// Since Logout failed Reset the Boolean value
								if( mIsIpChanged )
									mIsIpChanged = false;
							}
						}
					});
					appStopThread.start();
					break;
				// Runs appShutdown on the Handler thread itself, unlike the other engine cases.
				case APP_SHUTDOWN:
					// Obtain a reference to Engine manager interface
					IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CDE_INTERFACE);
					mgr.appShutdown();
					break;
				// This case and the next three only turn the message into a broadcast for the auth
				// event receiver. A null context drops it silently.
				case APP_LOGIN_RETRY :
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.LOGIN_FAILED");
						mContext.sendBroadcast(intent);
					}
					break;
				case APP_ACTIVATION_RETRY :
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_FAILED");
						mContext.sendBroadcast(intent);
					}
					break;
				case APP_ACTIVATION_PROMPT :
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_PROMPT");
						mContext.sendBroadcast(intent);
					}
					break;
				case APP_AUTOLOGIN_DISABLED :
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.MANUAL_LOGIN_PROMPT");
						mContext.sendBroadcast(intent);
					}
					break;
				// Expects the call details as message data; the key INCOMING_CALL_ID holds the
				// call id as a long.
				case INCOMING_CALL :
					Thread incominCallThread = new Thread(new Runnable() {
						public void run() {
							Logger.d(TAG,"-----INCOMING CALL-----");
							// Same gate as in incomingCall, without the login-state check. If the
							// device is already on a call, the engine call is ended instead of
							// showing CallActivity.
							if(!DroidApiManager.getInstance().isDeviceOnCall())
							{
								Logger.d(TAG,"INCOMING OK");
								Bundle bundle = msg.getData();
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(bundle);
								intent.setClass(mContext, CallActivity.class);
								mContext.startActivity(intent);
							}
							else
							{
								Logger.d(TAG,"-----INCOMING NOT OK,GSM UP----");
								// Calling an API to end the call in Incoming Call State
								Bundle bundle = msg.getData();
								// The id is passed as its decimal string, for example 42L becomes
								// "42". Failures are printed and ignored.
								try {
									ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CALLS_INTERFACE);
									if (callsMgr != null)
										callsMgr.endCall(Long.toString(bundle.getLong("INCOMING_CALL_ID")) );
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					incominCallThread.start();
					break;
				// Posted by reLogin; the engine's reLogin runs on its own thread.
				case APP_RELOGIN :
					Logger.d(TAG,"-----APP_RELOGIN-----");
					Thread reLoginEvent = new Thread(new Runnable() {
						public void run() {
							// Obtain a reference to Engine manager interface
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							mgr.reLogin();
						}
					});
					reLoginEvent.start();
					break;
				// SEND_APP_EVENT and SEND_NWK_WAIT_EVENT carry no data. Each one maps to one fixed
				// EnumAppEvent passed to trackAppEvent on a new thread.
				case SEND_APP_EVENT:
					Logger.d(TAG,"-----SEND_APP_EVENT ENUM_EVENT_APP_DATA_INIT-----");
					Thread sendAppEvent = new Thread(new Runnable() {
						public void run() {
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							mgr.trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
						}
					});
					sendAppEvent.start();
					break;
				case SEND_NWK_WAIT_EVENT :
					Logger.d(TAG,"-----SEND_APP_EVENT ENUM_EVENT_APP_NTWK_WAIT-----");
					Thread sendAppEvent2 = new Thread(new Runnable() {
						public void run() {
							IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);
							mgr.trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_NTWK_WAIT);
						}
					});
					sendAppEvent2.start();
					break;
				case APP_ACTIVATION_KEY :
					Logger.d(TAG,"------APP_ACTIVATION_KEY------");
					try{
						String activationKey = GlobalSettingsAgent.getSingletonObject().activationKey();
						// The stored key is only read here
						activationKey.length();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Constructor
	 */
	private UIController() {
	}

	/**
	 * Register the Observer
	 * @param observer
	 */
	public void registerObserver(INetworkDataStateObserver observer) {
		mNetworkDataStateObserver = observer;
	}

	/**
	 * Method to Register Observer for Call History
	 * @param observer - {@link ICallHistoryObserver}
	 */
	public void registerObserver(ICallHistoryObserver observer) {
		this.mCallHistoryObserver = observer;
	}

	/**
	 * Getter method return {@link INetworkDataStateObserver}
	 * @return
	 */
	public INetworkDataStateObserver getNetworkDataStateObserver() {
		return mNetworkDataStateObserver;
	}

	/**
	 * Method to de register Observer for NetworkDataStateObserver
	 */
	public void unregisterNetworkDataStateObserver() {
		mNetworkDataStateObserver = null;
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards. The constructor
	 * creates mHandler, so the Looper rule on that field applies to this first call.
	 */
	public static UIController getSingletonObject() {
		if (mSelf == null) {
			mSelf = new UIController();
		}

		return mSelf;
	}

	/**
	 * Set the Application Context
	 * 
	 * @param cxt
	 */
	public void setApplicationContext(Context cxt) {
		// Must be set before any path that broadcasts, starts CallActivity, reads preferences or
		// sets alarms.
		mContext = cxt;
	}

	/**
	 * Register the IContactObserver
	 * 
	 * @param observer
	 */
	public void registerObserver(IContactsObserver observer) {
		// A null observer is ignored, and an observer already present (by equals) is not added
		// again, so each observer is notified once per event.
		if (observer != null) {
			if( !isObserverAlreadyRegistered(observer))
				mContactsObservers.add(observer);
		}
	}

	/**
	 * Method to check if the Observer is already registered for the contacts.
	 * @param observer
	 * @return
	 */
	private boolean isObserverAlreadyRegistered( IContactsObserver observer ) {
		// Linear scan using observer.equals. Any exception during the scan is printed, and the
		// result stays false.
		boolean result = false;

		try {
			for( int index=0; index < mContactsObservers.size(); ++index ){
				if( observer.equals((IContactsObserver)mContactsObservers.get(index))) {
					result = true;
					break;
				}
			}
		}catch( Exception e ){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Removes the first entry equal to the observer and stops. Null is ignored.
	 */
	public void unregisterObserver( IContactsObserver observer ) {
		if( observer != null ){
			try {
				for( int index=0; index < mContactsObservers.size(); ++index ){
					IContactsObserver contactsObserver  = (IContactsObserver)mContactsObservers.get(index);
					if( contactsObserver.equals(observer)){
						mContactsObservers.remove(index);
						break;
					}
				}
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts APP_RELOGIN; the engine call then happens on a background thread.
	 */
	public void reLogin( ){
		try{
			if( mHandler != null )
				mHandler.sendEmptyMessage(APP_RELOGIN);
		}catch(Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * Register the IGroupsObserver
	 * 
	 * @param observer
	 */
	public void registerObserver(IGroupsObserver observer) {
		// Null is ignored, but there is no duplicate check. Registering the same observer twice
		// adds it twice, so it is notified twice, and each unregister removes only one copy.
		if (observer != null) {
			mGroupsObservers.add(observer);
		}
	}

	/**
	 * Unregister the IGroupsObserver
	 * 
	 * @param observer
	 */
	public void unregisterObserver(IGroupsObserver observer) {
		// Removes the first entry equal to the given observer, mirroring the contacts version.
		if (observer != null) {
			IGroupsObserver obj = null;

			try {
				for( int index=0; index < mGroupsObservers.size(); ++index ){
					obj  = (IGroupsObserver)mGroupsObservers.get(index);
					if( obj.equals(observer)){
						mGroupsObservers.remove(index);
						break;
					}
				}
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param observer
	 */
	public void registerSelfPresenceObserver(ISelfPresenceObserver observer) {
		// Null does not clear the current observer; unregisterSelfPresenceObserver does that.
		if (observer != null) {
			mSelfPresenceObserver = observer;
		}
	}

	/**
	 * Method to register alert receiver.
	 * @param receiver
	 */
	public void registerAlertReceiver( IPocAlertReceiver receiver ){
		// Passing null has the same effect as unregisterPersonalAlertReceiver. With no receiver,
		// incoming alerts go to PoCAlertQueue.
		mAlertReceiver = receiver;
	}

	/**
	 * Method to unregister the alert receiver.
	 */
	public void unregisterPersonalAlertReceiver() {
		mAlertReceiver = null;
	}

	/**
	 * Method to unregister self presence observer.
	 */
	public void unregisterSelfPresenceObserver() {
		mSelfPresenceObserver = null;
	}

	/**
	 * API to add the PoC Contacts. Synchronized with operationStatus, so the engine's answer is
	 * handled only after the manager has set the contacts' tel URIs.
	 * 
	 * @param contactList
	 */
	public synchronized void addContacts(Vector contactList) {
		try {
			// Cached before the engine call, because operationStatus may run inside addContacts
			// (on failure) or later, and in both cases reads the list from this field.
			mVector = contactList;
			IContactsManager contactsMgr = (IContactsManager) AppInterfaceFactory
			.getSingletonFactory().getInterfaceObject(
					EnumAppInterface.ENUM_CONTACTS_INTERFACE);

			EnumErrorType err = contactsMgr.addContacts(contactList);
			// On a non-success return the result is reported at once through operationStatus.
			// Observers then receive the same list with the error, and mVector is cleared. On
			// success the engine is left to report ENUM_OPERATION_ADD_CONTACTS.
			if (err != EnumErrorType.ENUM_SUCCESS) {
				operationStatus(EnumOperation.ENUM_OPERATION_ADD_CONTACTS,
						err);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * API to delete the PoC Contacts
	 * 
	 * @param contactList
	 */
	public void deleteContacts(Vector contactList) {
		try {
			// delete(entry) passes a one-element list here. The ENUM_OPERATION_DELETE_CONTACTS
			// case removes the image/colour entry only for element 0, but removes the whole list
			// from the cache.
			mVector = contactList;
			IContactsManager contactsMgr = (IContactsManager) AppInterfaceFactory
			.getSingletonFactory().getInterfaceObject(
					EnumAppInterface.ENUM_CONTACTS_INTERFACE);

			EnumErrorType err = contactsMgr.deleteContacts(contactList);
			if (err != EnumErrorType.ENUM_SUCCESS) {
				Logger.d(TAG,"--- deleteContacts  failed ---");
				operationStatus(EnumOperation.ENUM_OPERATION_DELETE_CONTACTS,
						err);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * API to update the PoC Contact
	 * 
	 * @param poCContact 
	 */
	public void updateContactDetails(IPoCContact poCContact, String oldTelUri, String oldName) {
		try {
			// Both the contact and its old tel URI are cached before any check. Even the
			// local-only branch below reaches the ENUM_OPERATION_EDIT_CONTACT case, which needs
			// them to update the store and notify observers.
			mCacheObject = poCContact;
			mAnotherCacheObject = oldTelUri;

			boolean isPSelfSubscription = (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) ? true : false ; 

			boolean isPForContact = (poCContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION ) ? true : false; 

			// The engine is skipped when the contact or the user's own subscription is corporate,
			// or when the name is unchanged. For example, with neither corporate, old name "A" and
			// new name "B" are sent to the engine, while "A" to "A" is answered locally with
			// success.
			if( isPForContact || isPSelfSubscription  ||  oldName.equals(poCContact.getName())) {
				/*
				 * If the name is not sent to the engine, only a UI callback is done.
				 */ 
				operationStatus(EnumOperation.ENUM_OPERATION_EDIT_CONTACT, EnumErrorType.ENUM_SUCCESS);
			} else {
				IContactsManager contactsMgr = (IContactsManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject(
						EnumAppInterface.ENUM_CONTACTS_INTERFACE);

				// Only the new name and the old tel URI go to the engine. On success the engine's
				// own callback is expected to finish the edit.
				EnumErrorType err = contactsMgr.updateContactInfo(poCContact.getName(), oldTelUri);
				if (err != EnumErrorType.ENUM_SUCCESS) {
					Logger.d(TAG,"--- updateContactDetails  failed ---");
					operationStatus(EnumOperation.ENUM_OPERATION_EDIT_CONTACT, err);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null oldName or poCContact ends here with ENUM_FAILURE. With a null contact,
			// mCacheObject is null, so operationStatus notifies no observer and only clears the
			// cache field.
			operationStatus(EnumOperation.ENUM_OPERATION_EDIT_CONTACT, EnumErrorType.ENUM_FAILURE);
		}
	}

	/**
	 * Delete either Contact/OR PoC Group based on the type.
	 * @param addrEntry
	 */
	public void delete( IPoCAddressBookEntry addrEntry )
	{
		if( addrEntry != null ){
			// Contacts are deleted as a one-element list and groups by id. Entries of any other
			// type are ignored.
			if(addrEntry.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT){
				Vector contactList = new Vector();
				contactList.add(addrEntry);
				deleteContacts(contactList);
			}
			else if( addrEntry.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP ){
				deleteGroup(addrEntry.getId());
			}
		}
	}

	/**
	 * API to create the PoC Group with the members. Synchronized with operationStatus, so the
	 * engine's answer is handled only after the group id is written back.
	 * 
	 * @param pocGroup
	 */
	public synchronized void createGroup(IPocGroup pocGroup) {
		try {
			Logger.d(TAG,"-- createGroup ---");
			// Cached first, because a failure below reports through operationStatus within this
			// call. The success case there also reads this object to store the group's look and
			// add it to the cache.
			mCacheObject = pocGroup;
			IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
			.getSingletonFactory().getInterfaceObject(
					EnumAppInterface.ENUM_GROUPS_INTERFACE);

			String groupId = groupsManager.createGroup(pocGroup);
			// A null id means creation failed; the manager's create-group error is reported as
			// ENUM_OPERATION_ADD_GROUP. Otherwise the id is written into the group, which must be
			// a PocGroup for the cast to succeed, so later handling can store the image/colour
			// entry under that id.
			if (groupId == null) {
				Logger.d(TAG,"-- createGroup Failed---");
				EnumErrorType err = groupsManager.getCreateGroupError();
				operationStatus(EnumOperation.ENUM_OPERATION_ADD_GROUP, err );	
			}else {
				((PocGroup)pocGroup).setGroupId(groupId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Method to change the profile name of a particular member.
	 * @param pocGroup
	 * @param uri
	 * @param newName
	 */
	public void setMemberName( IPocGroup pocGroup , String uri, String newName) {
		try {
			EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
			// With a null uri or name, the engine is not called and ENUM_FAILURE goes straight to
			// operationStatus. In that case mCacheObject and the member fields are not set by this
			// call.
			if ((uri != null) && (newName != null)) {
				Logger.d(TAG,"----------Setting Group Member Rename--------");
				mCacheObject = pocGroup;
				mMemberCacheUri = uri;
				mMemberCacheName = newName;
				IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject(
						EnumAppInterface.ENUM_GROUPS_INTERFACE);

				// On success the engine's later ENUM_OPERATION_GROUP_MEMBER_NAME_UPDATE lets
				// operationStatus update the cached member name using mMemberCacheUri and
				// mMemberCacheName.
				errType = groupsManager.setMemberName(pocGroup, uri, newName);

				if(errType != EnumErrorType.ENUM_SUCCESS) {
					Logger.d(TAG,"----------Group Member Rename failed--------");
					operationStatus(EnumOperation.ENUM_OPERATION_GROUP_MEMBER_NAME_UPDATE, errType );
				}
			} else {
				operationStatus(EnumOperation.ENUM_OPERATION_GROUP_MEMBER_NAME_UPDATE, errType );
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}

	}
	/**
	 * API to update the PoC Group
	 * 
	 * @param pocGroup
	 * @param oldGroupName
	 */
	public void updateGroup(IPocGroup pocGroup, String oldGroupName) throws NullPointerException {
		try {
			Logger.d(TAG,"-- IPocGroup ---");
			mCacheObject = pocGroup;
			// A null group becomes a NullPointerException that the catch below prints, so the call
			// returns without notifying any observer; mCacheObject was already set to null.
			if( pocGroup == null )
				throw new NullPointerException("pocGroup is null");
			else {
				// Corporate groups are not sent to the engine. Success is reported at once, so
				// only the local store, cache and observers are updated.
				if(pocGroup.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION ){
					Logger.d(TAG,"-- updateGroup Only UI change---");
					operationStatus(EnumOperation.ENUM_OPERATION_UPDATE_GROUP, EnumErrorType.ENUM_SUCCESS );
				} else {
					IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_GROUPS_INTERFACE);

					EnumErrorType err = groupsManager.updateGroupInfo(pocGroup, oldGroupName);

					if (err != EnumErrorType.ENUM_SUCCESS) {
						Logger.d(TAG,"-- updateGroup Failed---");
						operationStatus(EnumOperation.ENUM_OPERATION_UPDATE_GROUP, err);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * API to delete the PoC Group
	 * 
	 * @param groupId
	 */
	public void deleteGroup(String groupId) {
		try {
			// The id is cached so that the ENUM_OPERATION_DELETE_GROUP case can remove the
			// image/colour entry and cache entry for this group and report it to observers.
			mCacheObject = groupId;
			IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
			.getSingletonFactory().getInterfaceObject(
					EnumAppInterface.ENUM_GROUPS_INTERFACE);
			EnumErrorType errCode = groupsManager.deleteGroup(groupId);
			if (errCode != EnumErrorType.ENUM_SUCCESS) {
				operationStatus(EnumOperation.ENUM_OPERATION_DELETE_GROUP,
						errCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts APP_START without changing the UI state here; the Handler case sets
	 * STATE_LOGIN_PROGRESS itself.
	 */
	public void appStart() {
		// Put a message into msgQ
		if( mHandler != null )
			mHandler.sendEmptyMessage(APP_START);
	}

	/**
	 * Starts the engine.
	 */
	public void startEngine(){
		// Unlike appStart, this calls the engine synchronously on the caller's thread after
		// setting the login-in-progress state.
		Logger.d(TAG,"-------- Start Engine -------");
		UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
		IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
		.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CDE_INTERFACE);
		pocEngineMgr.startEngine();
	}

	/**
	 * Init Method called from Auth Activity
	 */
	public void appInit() {
		try {
			UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
			if( mHandler != null ){
				IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CDE_INTERFACE);
				// Chooses the next step from the engine's current state. For example,
				// ENUM_STATE_APP_INITIALIZED skips initialisation and posts APP_START, and
				// ENUM_STATE_LOGIN_FAILED posts APP_LOGIN. Any state not listed posts nothing, but
				// the UI state has already been set to login-in-progress.
				switch( pocEngineMgr.getEngineState() ){

				// These three states all need a full appInit on the Handler's worker thread.
				case ENUM_STATE_DEACTIVATED : 
				case ENUM_STATE_DEPROVISIONED:	
				case ENUM_STATE_APP_UNITIALIZED : 
					mHandler.sendEmptyMessage(APP_INIT);
					break;
				// The prompt and retry states only produce broadcasts for the auth screens; no
				// engine call is made.
				case ENUM_STATE_ACTIVATION_PROMPT :
					mHandler.sendEmptyMessage(APP_ACTIVATION_PROMPT);
					break;

				case ENUM_STATE_APP_INITIALIZED : 
					mHandler.sendEmptyMessage(APP_START);
					break;
				case ENUM_STATE_ACTIVATION_FAILED : 
					mHandler.sendEmptyMessage(APP_ACTIVATION_RETRY);
					break;
				case ENUM_STATE_MANUAL_LOGIN_REQUIRED : 
					// Intentionally falls through
				case ENUM_STATE_LOGIN_FAILED:
					mHandler.sendEmptyMessage(APP_LOGIN);
					break;
				default:
					break;
				}
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	/*
	 * Method to provide App Context Information to KN
	 * values available in {EnumAppEvent}
	 */
	public void trackAppEvent( EnumAppEvent event ){

		try{
			// Only the data-init and network-wait events are forwarded; any other EnumAppEvent is
			// ignored.
			switch( event ) {
			case ENUM_EVENT_APP_DATA_INIT:
				if( mHandler != null )
					mHandler.sendEmptyMessage(SEND_APP_EVENT);
				break;
			case ENUM_EVENT_APP_NTWK_WAIT:
				if( mHandler != null )
					mHandler.sendEmptyMessage(SEND_NWK_WAIT_EVENT);
				break;
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * Method used to initiate the activation; called from Auth Alert Dialog UI
	 */
	public void activateService() {
		try {
			// The state changes before the message is posted, so screens that check it during
			// activation already see activation in progress.
			UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_PROGRESS);
			if( mHandler != null )
				mHandler.sendEmptyMessage(APP_ACTIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method used to set the activation key; input value from Auth Alert Dialog UI
	 * @param actValue 
	 */
	public void activationKey(final String actValue) {
		try {
			UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_PROGRESS);
			Thread t = new Thread(){
				public void run(){
					IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CDE_INTERFACE);
					// A null or empty key is not sent. APP_ACTIVATE is posted in every case, so
					// activation is requested whether or not a key was stored.
					if( actValue != null && actValue.length() >0 ){
						EnumErrorType errType = pocEngineMgr.setActivationKey(actValue);
						if(errType == EnumErrorType.ENUM_FAILURE){
						}
					}
					// Posting from this worker thread is allowed; the message is handled on the
					// Handler's Looper thread, which then starts its own activation thread.
					if( mHandler != null )
						mHandler.sendEmptyMessage(APP_ACTIVATE);
				}};
				t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void appStop() {
		try {
			// The logout state is set before APP_STOP is posted. The engine's
			// ENUM_OPERATION_APP_STOP callback later chooses the broadcast.
			UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGOUT_PROGRESS);
			// Put a message into msgQ
			if( mHandler != null )
				mHandler.sendEmptyMessage(APP_STOP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag must be set before appStop. When the stop callback arrives, ENUM_OPERATION_APP_STOP
	 * sees it, broadcasts LOGIN_AGAIN_IP_CHANGED instead of APP_STOPPED, and clears it. The
	 * APP_STOP thread also clears it if the stop call fails.
	 */
	public void ipChanged(){

		// Update the Boolean value
		mIsIpChanged = true;

		// Logout
		appStop();
	}

	/**
	 * Callback notification
	 */	
	public synchronized void incomingCall(String displayName, String number,
			String originatorName, long callId, EnumCallType callType, String groupId) {
		// The outer catch only logs. The inner try keeps a NullPointerException from the logging
		// and floor-status lines from stopping the accept or reject decision below.
		try{
			try {
				Logger.d(TAG,"-----INCOMING CALL-----");
				Logger.d(TAG,"KN_OnCallIncomingCB callId: " + callId);
				Logger.d(TAG,"displayName: " + displayName);
				Logger.d(TAG,"number: " + number);
				Logger.d(TAG,"calliType: " + callType);
				Logger.d(TAG,"groupId: " + groupId);

				// Initially set this status to incoming
				POCMisc.getInstance().setFloorStatus(EnumFloorStatus.ENUM_FLOOR_TAKEN);

				if (originatorName != null) {
					Logger.d(TAG,"---- originatorName: " + originatorName + " --------");
				} else {
					Logger.d(TAG,"------ originatorName = null -----------");
				}
			}catch( NullPointerException ne ){
				Logger.d(TAG, ne);
			}
			
			// The call is accepted only when the device is not on a call and the UI state is
			// STATE_LOGGED_IN or STATE_FORCE_SYNC_PROGRESS. Otherwise it is ended on the engine
			// from a new thread.
			if (!DroidApiManager.getInstance().isDeviceOnCall()
					&& (UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN
					|| UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS)) {
				/**
				 * State is logged in (or force sync in progress) then only Display CallActivity
				 */
				Logger.d(	TAG,
				"-----INCOMING OK,GSM DOWN and User Logged In----");
				//If Call Activity is already on top proceed with Auto Answer
				if(mCallStatusObserver != null)
				{
					// A call screen that is already registered is notified before the new
					// CallActivity start is requested.
					Logger.d(TAG,"----- Call Activity on top; Calling onReceivePTTCall() ----");
					mCallStatusObserver.onReceivePTTCall();
				}

				//Send a Broadcast to engine
				try {
					// Failure to send this broadcast is logged and does not stop the call screen
					// from being launched.
					Intent incomingCallIntent = new Intent();
					incomingCallIntent
					.setAction("kn.fenmezo.action.incoming.ptt.call");
					mContext.sendBroadcast(incomingCallIntent);
				} catch (Exception e) {
					Logger.d(TAG,
					"---------Failed to send incoming ptt call BroadCast---------");
					Logger.d(TAG, e);
				}

				// The accessory request is sent only when the accessory setting is exactly 1.
				if(GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled()==1){
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: ENUM_EVENT_INCOMING_CALL_REQ send Requst ---  ");
					ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);

					transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_INCOMING_CALL_REQ);
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventRequests "+EnumEventRequests.ENUM_EVENT_INCOMING_CALL_REQ );
				}
				try {
					
					// The launch flag is set before the activity starts. The bundle keys set here
					// are the ones CallActivity and the INCOMING_CALL Handler case read.
					POCMisc.getInstance().setPwState(false);
					GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = true;
					Bundle bundle = new Bundle();
					bundle.putString(
							"CALLER_NAME",
							displayName);
					bundle.putString(
							"CALLER_MDN", number);
					bundle.putString("ORIGINATOR_NAME", originatorName);
					bundle.putLong("INCOMING_CALL_ID",callId);
					bundle.putBoolean("INCOMING_CALL", true);
					bundle.putString("CALL_TYPE", callType.toString());
					bundle.putString("incoming.group.id", groupId);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					intent.setClass(mContext, CallActivity.class);
					// Gives onCallStatusChange a fresh 500 ms budget to wait for the new
					// CallActivity to register its observer.
					mObserverNullCheckRetryCount = 0;
					mContext.startActivity(intent);
					Logger.d(TAG,"----- Requested system to start Call Activity -----");
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			} else {
				Logger.d(TAG,
				"-----INCOMING NOT OK,GSM UP or User Not Logged In----");
				int state = UIEventStateMachine.getSingletonInstance()
				.getState();
				if (state != UIEventStateMachine.STATE_LOGGED_IN) {
					Logger
					.d(TAG,
					"------ State is not logged in; state =  "
					+ state + " ----");
				}
				//Else if the incoming IS not OK calling eng API to end the call
				Thread endCallThread = new Thread(){
					@Override
					public void run(){
						// Runs on its own thread and ends the call by its id as a decimal string,
						// the same form the Handler's INCOMING_CALL case uses.
						ICallsManager callsMgr = (ICallsManager)
						AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
						if (callsMgr != null){
							callsMgr.endCall(Long.toString(callId));
						}//End if
					}

				};
				endCallThread.start();
			}
		}catch(Exception e ){
			Logger.d(TAG, e);
		}
	}

	/**
	 * Method to set repeating alarm.
	 */
	public void setRepeatingAlarm() {
		try {
			// Request code 0 and flags 0 with an intent for AlertRepeateReceiver make this
			// PendingIntent match the one built in onAlertViewed. That lets the later cancel stop
			// this alarm, and a second call replaces the alarm rather than adding one.
			Intent intent = new Intent(mContext, AlertRepeateReceiver.class);
			AlarmManager mAlarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
			// RTC_WAKEUP fires the first time immediately and then every 20000 ms, that is every
			// 20 s, until onAlertViewed cancels it.
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() ,20000,
					 pendingIntent);
		} catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}
	}

	/**
	 * Method to play alert tone on receiving an IPA.
	 */
	public synchronized void playIPAAlertTone() {
		//Added for IPA NW ON/OFF Notification feature
		if (GlobalSettingsAgent.getSingletonObject().isIPANotificationEnabled(mContext) == true) {
			// Resets the receiver's static repeat counter to 0 before the alarm is scheduled, so
			// each new alert starts counting from zero. When notifications are disabled, nothing
			// is scheduled and the tone flag is left unchanged.
			Logger.d(TAG, "-------------playIPAAlertTone():Playing Tone ------------");
			POCMisc.getInstance().setTonePlayed(true);
			AlertRepeateReceiver.mRepeatCounter = 0;
			setRepeatingAlarm();
		} else {
			Logger.d(TAG, "----------playIPAAlertTone(): tone not played----------");
		}
	}

	/**
	 * Method to play alert tone on receiving missed call notification
	 */
	public synchronized void playMissedAlertTone() {
		//Added for Missed Call Notification feature
		if (GlobalSettingsAgent.getSingletonObject().isMissedCallNotificationEnabled(mContext) == true) {
			// Same scheduling as playIPAAlertTone, gated by the missed-call notification setting
			// instead.
			Logger.d(TAG, "-------------playMissedAlertTone(): Playing Tone ------------");
			POCMisc.getInstance().setTonePlayed(true);
			AlertRepeateReceiver.mRepeatCounter = 0;
			setRepeatingAlarm();
		} else {
			Logger.d(TAG, "----------playMissedAlertTone(): tone not played----------");
		}
	}

	/**
	 * Method to Stop Play tone thread
	 */
	public void onAlertViewed() {
		// Cancels the repeating alarm by rebuilding an equal PendingIntent. It does nothing if
		// none is scheduled.
		try {
			Intent intent = new Intent(mContext, AlertRepeateReceiver.class);
			AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}
	}

	/**
	 * Callback notification
	 */
	public synchronized void pocAlertFrom(String displayName, String telUri,
			String name, EnumAlertType alertType, EnumCallType callType) {
		try{
			// The first branch runs only when the state is STATE_FORCE_SYNC_PROGRESS, and the
			// second only when it is STATE_LOGGED_IN. In any other state the alert is dropped.
			if (UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_LOGGED_IN
					&& UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS) {
				if (GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1 &&
						alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT) {
					Logger.d(TAG,
					"Fenmezo Accessory Cmd Receiver:ENUM_INSTANT_PERSONAL_ALERT --- ENUM_EVENT_IPA_RECEIVED_REQ ");
					ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportManager
					.sendRequest(EnumEventRequests.ENUM_EVENT_IPA_RECEIVED_REQ);
					Logger.d(TAG,
							"Fenmezo Accessory Cmd Receiver: EnumEventRequests "
							+ EnumEventRequests.ENUM_EVENT_IPA_RECEIVED_REQ);
				}
				Logger.d(TAG,
				"---- In Force SYNC Add to Queue Only -----");
				// During a force sync, no tone is scheduled and the alert is queued and notified
				// without checking the notification settings.
				POCMisc.getInstance().setTonePlayed(false);
				PoCAlertQueue.getSingletonObject().onReceiveOfAlertButNoReciever(displayName, telUri, name, alertType, callType);
				AppNotificationMgr.showIPANotification(mContext,
						telUri, name, alertType,true);
			} else if (UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN) {
				// While logged in, only instant personal alerts and the two missed-call types are
				// handled. Any other alert type does nothing.
				if (alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT) {
					//Added for IPA NW ON/OFF Notification feature
					if (GlobalSettingsAgent.getSingletonObject()
							.isIPANotificationEnabled(mContext) == true) {
						if (GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1 &&
								alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT) {
							Logger.d(TAG,
							"Fenmezo Accessory Cmd Receiver: ENUM_INSTANT_PERSONAL_ALERT --- ENUM_EVENT_IPA_RECEIVED_REQ ");
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);

							transportManager
							.sendRequest(EnumEventRequests.ENUM_EVENT_IPA_RECEIVED_REQ);
							Logger.d(TAG,
									"Fenmezo Accessory Cmd Receiver: EnumEventRequests "
									+ EnumEventRequests.ENUM_EVENT_IPA_RECEIVED_REQ);
						}

						Logger.d(TAG, "-- Recvd IPA --- URI = " +telUri + " Name = " + name);
						// The tone is scheduled only when neither an app call nor a phone call is
						// active. Otherwise the tone flag is set to false and the alert is still
						// delivered below.
						if(!POCMisc.getInstance().getActiveCall() && !POCMisc.getInstance().isDeviceOnGSMCall()) {
							playIPAAlertTone();
						} else {
							POCMisc.getInstance().setTonePlayed(false);
						}

						//If alert activity is launched then call Alert Screen's on Receive.
						if( mAlertReceiver != null ){
							// An open alert screen receives the alert directly. Without one, the
							// alert is kept in PoCAlertQueue for later display.
							mAlertReceiver.onReceive(displayName, telUri, name, alertType,callType);
						}else {
							Logger.d(TAG,
							"---- mAlertReceiver NULL Add to Queue Only -----");
							PoCAlertQueue.getSingletonObject().onReceiveOfAlertButNoReciever(displayName, telUri, name, alertType,callType);
						}

						// Show a notification
						AppNotificationMgr.showIPANotification(mContext,
								telUri, name, alertType,true);

					} else {
						Logger.d(TAG,
						"---- IPA Rcvd; Notification Disabled -----");
					}

					//Added to play alert tone for missed call and show the notification
				}else if(alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED || alertType == EnumAlertType.ENUM_MISSED_CALL_ALERT){
					// Fall back to the name when no display name is given
					String networkName = displayName;
					// Example: displayName null and name "Bob" gives networkName "Bob". This value
					// goes to the alert receiver or queue, and is also used in the notification
					// for pre-arranged group calls.
					if(null == networkName){
						networkName = name;
						Logger.d(TAG,"----------Display Name is "+ name +"----------");
					}
					if (GlobalSettingsAgent.getSingletonObject().isMissedCallNotificationEnabled(mContext) == true) {
						Logger.d(TAG, "-- Recvd Missed Call --- URI = " +telUri + " Name = " + name + " DisplayName = "+networkName);
						// Same busy check as for instant personal alerts, with the missed-call
						// tone.
						if(!POCMisc.getInstance().getActiveCall() && !POCMisc.getInstance().isDeviceOnGSMCall()) {
							playMissedAlertTone();
						}else{
							POCMisc.getInstance().setTonePlayed(false);
						}
						if( mAlertReceiver != null ){
							mAlertReceiver.onReceive(networkName, telUri, name, alertType,callType);
						}else { // Alert screen is NOT launched
							Logger.d(TAG,
							"---- mAlertReceiver NULL Add to Queue Only -----");
							PoCAlertQueue.getSingletonObject().onReceiveOfAlertButNoReciever(networkName, telUri, name, alertType,callType);
						}
						// Pre-arranged group calls are notified with networkName, and all other
						// call types with name.
						if(callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL){
							// Show a notification
							AppNotificationMgr.showIPANotification(mContext,telUri, networkName, alertType,true);
						}else{
							// Show a notification
							AppNotificationMgr.showIPANotification(mContext,telUri, name, alertType,true);
						}

					} else {
						Logger.d(TAG,
						"---- Missed call Rcvd; Notification Disabled -----");
					}
				}
			}
		}catch( Exception e ){
			e.printStackTrace();
		}

	}

	/**
	 * Callback notification
	 */
	public void onSelfPresenceChange(EnumPresence selfPresence, boolean isUserInitiated) {
		// Every engine presence change is passed on as a success. Publish failures reach the
		// observer through operationStatus instead. With no observer registered, the change is
		// dropped.
		if (mSelfPresenceObserver != null) {
			mSelfPresenceObserver.onSelfPresenceChanged(selfPresence, EnumErrorType.ENUM_SUCCESS, isUserInitiated);
		}
	}

	/**
	 * API to check if the state change was user initiated.
	 * 
	 * @return
	 */
	public boolean isUserInitiated() {
		boolean isManualLoginReqd = false;

		try {
			if( mContext != null ){
				// Mode 0 is Context.MODE_PRIVATE. The result is false when no context is set, when
				// the preference is absent, or when the read throws.
				isManualLoginReqd = mContext.getSharedPreferences("MANUAL_LOGIN", 0).getBoolean("MANUAL_LOGIN", false);
				Logger.d(TAG, "-------- Is Manual Login Required: "+isManualLoginReqd + " ------------");
			}
		}catch( Exception e ){
			e.printStackTrace();
		}

		return isManualLoginReqd;
	}

	/** The entry going into the cache gets the avatar and colour just stored for it. */
	private static void takePickedLook(IPoCAddressBookEntry entry, ImageColorCacheHelper picked) {
		((PocAddressBookEntry) entry).setAvatar(picked.getAvatar());
		((PocAddressBookEntry) entry).setColor(picked.getColor());
	}

	/**
	 * The engine's result callback, also called directly by this class after a local check or a
	 * failed request. Each case updates the UI state, broadcasts, or finishes a pending edit
	 * cached in mVector, mCacheObject and related fields. Operations not listed are ignored, and
	 * any exception is printed and dropped.
	 */
	public synchronized void operationStatus(EnumOperation opType, EnumErrorType errType) {
		try {

			Logger.d(TAG,"---------------------- Operation Type --------------" + opType + " EnumErrorType " + errType);
			switch (opType) {
			case ENUM_SERVER_INITIATED_FEATURE_SET:
				// This case and the many similar ones below only broadcast a fixed action to the
				// auth event receiver. A null context skips the broadcast.
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_SERVER_INITIATED_FEATURE_SET");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_FALLBACK_TO_CONTACTING_SERVER :
				Logger.d(TAG,"---------------------- ENUM_OPERATION_FALLBACK_TO_CONTACTING_SERVER --------------");
				// The UI state goes back to login-in-progress while the client falls back to
				// contacting the server.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_FALLBACK_TO_CONTACTING_SERVER");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_ALL_REG_SUCCESS:
				Logger.d(TAG,"---------------------- ENUM_OPERATION_ALL_REG_SUCCESS --------------");
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ALL_REG_SUCCESS");
					mContext.sendBroadcast(intent);
					Logger.d(TAG,"--------------ALL_REG_SUCCESS Broadcasted--------");
				}
				try {
					// The client type is read after the broadcast and stored globally. A
					// screen-dim wake lock is taken only for ENUM_INTER_OP_DONOR_RADIO, and a
					// failure here is logged without undoing the broadcast.
					IPocEngineManager mgr = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
					EnumClientType clientType = mgr.getClientType();
					GlobalSettingsAgent.getSingletonObject().setClientType(clientType);
					if (clientType == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
						DroidApiManager.getInstance().aquireScreenDimWakeLock();
					}
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
				break;
			case ENUM_OPERATION_DATA_RESET:
				Logger.d(TAG,"---------------------- ENUM_OPERATION_DATA_RESET --------------");
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_DATA_RESET");
					mContext.sendBroadcast(intent);
				}
				break;

			case ENUM_OPERATION_IPA_SENT_STATUS :
				Logger.d(TAG,"---------------------- ENUM_OPERATION_IPA_SENT_STATUS --------------");
				// Forwards the send result, success or error, to every contacts observer. A null
				// entry is skipped, and a NullPointerException from one observer does not stop the
				// others.
				for (  int index=0; index < mContactsObservers.size(); ++index) {
					IContactsObserver contactsObserver = (IContactsObserver)mContactsObservers.get(index);
					if (contactsObserver != null ) {
						try{
							contactsObserver.ipaSentCallBack(errType);
						}catch(NullPointerException ne ){
							ne.printStackTrace();
						}
					}
				}
				break;
			case ENUM_OPERATION_LOGIN_IN_PROGRESS : 
				Logger.d(TAG,"---------------------- ENUM_OPERATION_LOGIN_IN_PROGRESS --------------");
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.RETRY_LOGIN_IN_PROGRESS");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_PUBLISH_FAILURE :
				try{
					Logger.d(TAG,"--- operationStatus: ENUM_OPERATION_PUBLISH_FAIELD ---");
					// Shows a toast and reports the user as unreachable with ENUM_FAILURE. With a
					// null context, getString throws and the inner catch logs it.
					DialogController.getSingletonObject().displayToast(mContext.getString(R.string.str_presence_update_failed)); 
					if( mSelfPresenceObserver != null ){
						mSelfPresenceObserver.onSelfPresenceChanged(EnumPresence.ENUM_PRESENCE_UNREACHABLE, EnumErrorType.ENUM_FAILURE, false);
					}

				}catch(Exception e){
					Logger.d(TAG, e);
				}
				break;

			case ENUM_OPERATION_APP_INIT :
				// Only the two network errors are acted on: a disabled cellular network also
				// signals network down to the platform layer, while a network error only
				// broadcasts NETWORK_DOWN. Any other errType leaves the state unchanged.
				if( errType == EnumErrorType.ENUM_CELLULAR_NETWORK_DISABLED){
					Logger.d(TAG,"-------- ENUM_CELLULAR_NETWORK_DISABLED ------------");
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.CELLULAR_NETWORK_DISABLED");
						mContext.sendBroadcast(intent);
					}

					DroidApiManager.getInstance().sendNetworkDown();
				} else if ( errType == EnumErrorType.ENUM_NETWORK_ERROR){
					Logger.d(TAG,"-------- ENUM_NETWORK_ERROR ------------");
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.NETWORK_DOWN");
						mContext.sendBroadcast(intent);
					}
				}
				break;
			case ENUM_OPERATION_ADD_CONTACTS:
				// Nothing is done unless a list is pending. Even then mVector is cleared
				// afterwards, so a late second answer for the same request is ignored.
				if ( mVector != null && mContactsObservers != null) {
					if (errType == EnumErrorType.ENUM_SUCCESS) {
						// mVector must hold at least one contact. Only element 0 gets an
						// image/colour entry, and carries into the cache, the avatar and colour
						// currently held by ImageColorCacheHelper. The 1 passed to the cache
						// manager is used in every contact case here, and the group cases pass 2.
						IPoCContact poCContact = (IPoCContact)mVector.elementAt(0);

						ImageColorDBHelper helper = ImageColorDBHelper.getSingletonObject();
						ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();

						helper.storeImageAndColor(poCContact.getTelUri(), cacheHelper.getAvatar(), cacheHelper.getColor(), 
								EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
						takePickedLook(poCContact, cacheHelper);

						ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
						// Every contact in the list is added to the contacts cache, not only
						// element 0.
						cacheManager.add( mVector, ICacheManager.CACHE_FOR_CONTACTS);

						// Check every contact has to be added to favorites or not while adding it to contacts
						for(int contactIndex = 0; contactIndex < mVector.size() ; contactIndex++){
							// Each contact marked as favourite is also registered with the
							// favourites manager by tel URI. This runs only on success.
							IPoCContact pocContact = (IPoCContact)mVector.get(contactIndex);
							if( pocContact.isFavourite() ){
								IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_FAVORITES_INTERFACE);
								if( favoritesMgr != null )
									favoritesMgr.addFavorite(pocContact.getTelUri(), IFavoritesManager.EnumFavType.EnumFavIsContact);
							}
						}
					}
					IContactsObserver contactsObserver = null;
					// Observers always receive the list and the result, success or failure.
					for (  int index=0; index < mContactsObservers.size(); ++index) {
						contactsObserver = (IContactsObserver)mContactsObservers.get(index);
						if (contactsObserver != null ) {
							try {
								contactsObserver.contactAddResponse(mVector, errType);
							}catch(NullPointerException ne ){
								ne.printStackTrace();
							}
						}
					}
				}
				// No need to maintain a cache object
				mVector = null;
				break;
			case ENUM_OPERATION_DELETE_CONTACTS:
				if (mVector != null && mContactsObservers != null) {
					if (errType == EnumErrorType.ENUM_SUCCESS) {
						// Only element 0's image/colour entry is removed. delete(entry) always
						// passes a single contact, so that covers that path.
						IPoCContact poCContact = (IPoCContact)mVector.elementAt(0);

						ImageColorDBHelper.getSingletonObject().deleteImageColorEntry(poCContact.getTelUri(),EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
						ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);

						// The whole list is removed from the contacts cache.
						cacheManager.delete( mVector, ICacheManager.CACHE_FOR_CONTACTS);
					}
					IContactsObserver contactsObserver = null;
					for (  int index=0; index < mContactsObservers.size(); ++index) {
						contactsObserver = (IContactsObserver)mContactsObservers.get(index);
						if (contactsObserver != null ) {
							try{
								contactsObserver.contactDeleteResponse(mVector, errType);
							}catch(NullPointerException ne ){
								ne.printStackTrace();
							}
						}
					}
				}
				//Nullify the cahce object after the response is sent to UI
				mVector = null;
				break;
			case ENUM_OPERATION_EDIT_CONTACT:
				if (mCacheObject != null && mContactsObservers != null) {
					// The cast expects the IPoCContact stored by updateContactDetails; any other
					// object there ends in the outer catch.
					IPoCContact updatedPocContact = (IPoCContact) mCacheObject;

					// The entry is deleted and then stored again under the same old tel URI, so
					// the look currently held by ImageColorCacheHelper replaces the previous one.
					// The cache update is also keyed by that old URI.
					if (errType == EnumErrorType.ENUM_SUCCESS) {
						// Delete entry from the DB
						ImageColorDBHelper.getSingletonObject().deleteImageColorEntry((String)mAnotherCacheObject, EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);

						ImageColorCacheHelper imageColorCacheHelper = ImageColorCacheHelper.getSingletonObject();

						// Add new entry
						ImageColorDBHelper.getSingletonObject().storeImageAndColor(
								(String) mAnotherCacheObject,
								imageColorCacheHelper.getAvatar(),
								imageColorCacheHelper.getColor(),
								EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
						takePickedLook(updatedPocContact, imageColorCacheHelper);

						ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);

						cacheManager.update((String) mAnotherCacheObject, updatedPocContact, ICacheManager.CACHE_FOR_CONTACTS);
					}
					IContactsObserver contactsObserver = null;

					for (  int index=0; index < mContactsObservers.size(); ++index) {
						contactsObserver = (IContactsObserver)mContactsObservers.get(index);
						if (contactsObserver != null ) {
							try{
								// Observers receive the updated contact and the old URI, so they
								// can find the row to refresh.
								contactsObserver.contactRenamedResponse( updatedPocContact, (String) mAnotherCacheObject, errType );
							}catch(NullPointerException ne ){
								ne.printStackTrace();
							}
						}
					}
				}
				// No need to maintain a cache object
				mCacheObject = null;
				break;
			case ENUM_OPERATION_ADD_GROUP:
				// Needs the IPocGroup cached by createGroup. On success the group id must already
				// be set, since it keys both the image/colour entry and the favourite.
				if (mCacheObject != null && mGroupsObservers != null) {
					if (errType == EnumErrorType.ENUM_SUCCESS) {
						IPocGroup pocGroup = (IPocGroup) mCacheObject;
						if(pocGroup != null ){
							ImageColorDBHelper helper = ImageColorDBHelper.getSingletonObject();
							ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();

							helper.storeImageAndColor(pocGroup.getId(), cacheHelper.getAvatar(), cacheHelper.getColor(), 
									EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
							takePickedLook(pocGroup, cacheHelper);

							ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
							if( cacheManager != null ){
								// The cache manager takes a list, so the single group is wrapped
								// in a one-element vector.
								Vector entries = new Vector();
								entries.add(mCacheObject);
								cacheManager.add(entries, ICacheManager.CACHE_FOR_GROUPS);	
							}

							if( pocGroup.isFavourite() ){
								IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_FAVORITES_INTERFACE);
								if( favoritesMgr != null )
									favoritesMgr.addFavorite(pocGroup.getId(),IFavoritesManager.EnumFavType.EnumFavIsGroup);
							}
						}else{
							Logger.d(TAG,"---------------------ENUM_OPERATION_ADD_GROUP pocGroup or pocGroup.getId() is NULL");
						}
					}
					IGroupsObserver groupsObserver = null;
					for (   int index=0; index < mGroupsObservers.size(); ++index) {
						groupsObserver = (IGroupsObserver)mGroupsObservers.get(index);
						if (groupsObserver != null ) {
							try{
								// Observers receive the group and the result in both the success
								// and the failure case.
								groupsObserver.groupAddResponse((IPocGroup) mCacheObject, errType);
							}catch(NullPointerException ne ){
								ne.printStackTrace();
							}
						}
					}
				}
				// No need to maintain a cache object
				mCacheObject = null;
				break;
			case ENUM_OPERATION_DELETE_GROUP:
				if (mCacheObject != null && mGroupsObservers != null) {
					// Uses the cached id String to remove the group's image/colour entry and its
					// cache entry, the latter through a one-element list.
					if (errType == EnumErrorType.ENUM_SUCCESS) {
						Vector tempGrpId = new Vector();
						ImageColorDBHelper.getSingletonObject().deleteImageColorEntry((String)mCacheObject, EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
						ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
						tempGrpId.add((String)mCacheObject);
						cacheManager.delete(tempGrpId, ICacheManager.CACHE_FOR_GROUPS);
					}
					IGroupsObserver groupsObserver = null;
					for (int index=0 ; index < mGroupsObservers.size(); ++index) {
						groupsObserver = (IGroupsObserver)mGroupsObservers.get(index);
						if (groupsObserver != null ) {
							try{
								groupsObserver.groupDeleteResponse((String) mCacheObject, errType);
							}catch( NullPointerException ne){
								ne.printStackTrace();
							}
						}
					}
				}else if (mCacheObject == null ){
					/*
					 * No group id is cached for this response, so the stored group list is refreshed instead.
					 */
					Logger.d(TAG,"operationStatus: --- HACK: ENUM_GROUP_LIST_UPDATED ---");	
					// With no group id cached, the result cannot be tied to a request, so the
					// stored groups and favourite groups are reloaded in the background instead
					// and the group screens are told to redraw.
					try{
						new GroupsRefreshTask().execute();
					}catch(Exception e) {
						Logger.d(TAG, e);
					} 
				}
				// No need to maintain a cache object
				mCacheObject = null;
				break;
			case ENUM_OPERATION_UPDATE_GROUP:
				if (mCacheObject != null && mGroupsObservers != null) {
					IPocGroup updatePocgroup = (IPocGroup) mCacheObject;
					// Like the contact edit, the old entry is removed and stored again under the
					// same group id with the current avatar and colour, and then the cache is
					// updated by that id.
					if (errType == EnumErrorType.ENUM_SUCCESS) {
						// Delete entry from the DB
						String grpId = updatePocgroup.getId();

						ImageColorDBHelper.getSingletonObject().deleteImageColorEntry( grpId, EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP );

						ImageColorCacheHelper imageColorCacheHelper = ImageColorCacheHelper.getSingletonObject();

						// Add new entry
						ImageColorDBHelper.getSingletonObject().storeImageAndColor(
								grpId,
								imageColorCacheHelper.getAvatar(),
								imageColorCacheHelper.getColor(),
								EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP );
						takePickedLook(updatePocgroup, imageColorCacheHelper);

						ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
						cacheManager.update(grpId, updatePocgroup, ICacheManager.CACHE_FOR_GROUPS);
					}
					IGroupsObserver groupsObserver = null;
					for ( int index=0; index < mGroupsObservers.size(); ++index) {
						groupsObserver = (IGroupsObserver)mGroupsObservers.get(index);
						if (groupsObserver != null ) {
							try{
								groupsObserver.groupUpdateResponse((IPocGroup) mCacheObject, errType);
							}catch( NullPointerException ne ){
								Logger.d(TAG, ne);
							}
						}
					}
				}
				// No need to maintain a cache object
				mCacheObject = null;
				break;
			case ENUM_OPERATION_GROUP_MEMBER_NAME_UPDATE:
				if (mCacheObject != null && mGroupsObservers != null) {
					IPocGroup updatePocgroup = (IPocGroup) mCacheObject;
					if (errType == EnumErrorType.ENUM_SUCCESS) {
						String grpId = updatePocgroup.getId();

						ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
						// Success writes the cached member URI and new name into the group's cache
						// entry. All three cached fields are cleared below whatever the result.
						cacheManager.updateGroupMemberName(grpId, updatePocgroup, mMemberCacheUri, mMemberCacheName);
					}

					IGroupsObserver groupsObserver = null;
					for ( int index=0; index < mGroupsObservers.size(); ++index) {
						groupsObserver = (IGroupsObserver)mGroupsObservers.get(index);
						if (groupsObserver != null ) {
							try{
								groupsObserver.groupMemberUpdateResponse((IPocGroup) mCacheObject, errType);
							}catch( NullPointerException ne ){
								ne.printStackTrace();
							}
						}
					}
				}
				// No need to maintain a cache object
				mCacheObject = null;
				mMemberCacheUri = null;
				mMemberCacheName = null;
				break;
			case ENUM_OPERATION_APP_LOGIN :
				// Success moves on to the engine login by posting APP_LOGIN. Failure sets
				// STATE_LOGIN_FAILED and broadcasts LOGIN_FAILED.
				if( errType == EnumErrorType.ENUM_SUCCESS ){
					if( mHandler != null )
						mHandler.sendEmptyMessage(APP_LOGIN);
				} else {
					Logger.d(TAG,"operationStatus: ENUM_OPERATION_LOGIN_FAILED");
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.LOGIN_FAILED");
						mContext.sendBroadcast(intent);
					}
				}
				break;
			case ENUM_OPERATION_APP_START:
				// Same pattern as ENUM_OPERATION_APP_LOGIN, except that success posts APP_START.
				if( errType == EnumErrorType.ENUM_SUCCESS ){
					if( mHandler != null )
						mHandler.sendEmptyMessage(APP_START);
				} else {
					Logger.d(TAG,"operationStatus: ENUM_OPERATION_LOGIN_FAILED");
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.LOGIN_FAILED");
						mContext.sendBroadcast(intent);
					}
				}
				break;
			case ENUM_OPERATION_APP_STOP:
				int appState = UIEventStateMachine.getSingletonInstance().getState();
				Logger.d(TAG,"------------ Logout Callback : appState = "+ appState+ " ---------");
				if( mContext != null ){

					// After ipChanged the client must log in again, so the IP-change action is
					// broadcast and the flag is reset. Otherwise a plain APP_STOPPED broadcast is
					// sent. The broadcast happens whether or not the logout succeeded.
					if(mIsIpChanged){
						Logger.d(TAG,"--- ACTION_LOGIN_AGAIN_IP_CHANGED ---");
						mIsIpChanged = false;

						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.LOGIN_AGAIN_IP_CHANGED");
						mContext.sendBroadcast(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.APP_STOPPED");
						mContext.sendBroadcast(intent);
					}
				} else {
					Logger.d(TAG,"------------ mContext is Null Couldn't Broadcast------  ");
				}

				if( errType == EnumErrorType.ENUM_SUCCESS)
					Logger.d(TAG,"--- Logout success !!! ---");
				else
					Logger.d(TAG,"--- Logout Failed !!! ---");

				break;
			case ENUM_OPERATION_SIM_SWAP:
				// Only a success moves to activation in progress and prompts for activation. A
				// failure does nothing.
				if( errType == EnumErrorType.ENUM_SUCCESS ){
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_PROGRESS);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_PROMPT");
						mContext.sendBroadcast(intent);
					}else {
						Logger.d(TAG,"--- Context is Null ---");
					}
				}
				break;
			case ENUM_OPERATION_APP_SERVICE_ACTIVATE:
				// Each failure maps to its own broadcast. For example, ENUM_INVALID_PTT_SUBSCRIBER
				// sets STATE_ACTIVATION_FAILED and broadcasts INVALID_PTT_SUBSCRIBER, and any
				// error not listed falls to the generic ACTIVATION_FAILED broadcast.
				if( errType == EnumErrorType.ENUM_SUCCESS ){
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_PROGRESS);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_PROMPT");
						mContext.sendBroadcast(intent);
					}
				} else if( errType == EnumErrorType.ENUM_ACTIVATION_SMS_DELIVERY_FAILED ){
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_SMS_FAILURE");
						mContext.sendBroadcast(intent);
					}
				} else if( errType == EnumErrorType.ENUM_INVALID_PTT_SUBSCRIBER){
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.INVALID_PTT_SUBSCRIBER");
						mContext.sendBroadcast(intent);
					}
				} 
				else if( errType == EnumErrorType.ENUM_DEVICE_NOT_SUPPORTED){
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_DEVICE_NOT_SUPPORTED");
						mContext.sendBroadcast(intent);
					}
				} else {
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_FAILED);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_FAILED");
						mContext.sendBroadcast(intent);
					}
				}
				break;

			case ENUM_OPERATION_APP_SERVICE_SHUTDOWN:
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.APP_SHUTDOWN");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_APP_AUTO_LOGIN_DISABLED :
				// Only a success is acted on; it keeps the login-in-progress state and prompts for
				// a manual login.
				if( errType == EnumErrorType.ENUM_SUCCESS ){
					UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
					if( mContext != null ){
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.MANUAL_LOGIN_PROMPT");
						mContext.sendBroadcast(intent);
					}
				}
				break;
			case ENUM_OPERATION_LOGIN_SUCCESS:
				Logger.d(TAG,"---- operationStatus: ENUM_OPERATION_LOGIN_SUCCESS --------");
				if( mContext != null ){

					// Mode 0 is Context.MODE_PRIVATE. If the client had been marked deactivated,
					// auto start is turned back on and the mark is cleared, so this happens once
					// per reactivation.
					SharedPreferences prefs = mContext.getSharedPreferences("auto_start_on_power_on",0);

					if( prefs != null ){
						if( prefs.getBoolean("client_deactivated",false)) {
							GlobalSettingsAgent.getSingletonObject().setAutoStart(true);
							prefs.edit().putBoolean("client_deactivated",false).commit();
						}
					}

					// The register-success request goes to the accessory only when the setting is
					// exactly 1.
					if(GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled()==1){
						Logger.d(TAG,"Fenmezo Accessory Cmd Receiver:---- onSendRequest: ENUM_EVENT_REGISTER_SUCCESS_REQ --------");
						ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);

						transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_REGISTER_SUCCESS_REQ);
						Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventRequests "+EnumEventRequests.ENUM_EVENT_INCOMING_CALL_REQ );
					}

					// The bearer is read on a new thread. Wi-Fi takes the Wi-Fi lock, 3G releases
					// it, and any other or null bearer leaves the lock unchanged.
					new Thread(){
						@Override
						public void run(){
							EnumBearerType bearerType = null;
							try{
								IPocEngineManager pocEngineManager
								= (IPocEngineManager)AppInterfaceFactory
								.getSingletonFactory()
								.getInterfaceObject(
										EnumAppInterface.ENUM_CDE_INTERFACE);
								if(pocEngineManager!=null){
									bearerType = pocEngineManager.getBearerType();
								}
								Logger.d(TAG,"------bearerType is -----"+bearerType);
								if( bearerType == EnumBearerType.ENUM_NETWORK_BEARER_WIFI )
									DroidApiManager.getInstance().aquireWifiLock();
								else if( bearerType == EnumBearerType.ENUM_NETWORK_BEARER_3G )
									DroidApiManager.getInstance().releaseWifiLock();
							}catch(Exception e){
								e.printStackTrace();	
							}	
						}}.start();
						// LOGIN_SUCCESS is broadcast without waiting for the bearer thread.
						Intent intent = new Intent();
						intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.LOGIN_SUCCESS");
						mContext.sendBroadcast(intent);
				}
				// Runs even when no context is set, outside the null check above.
				AccessoryApiManager.getInstance().onLoginSendBtConnectedState();
			break;
			case ENUM_OPERATION_LOGIN_FAILED:
				// Sets the state, broadcasts, and sends the register-failed request when accessory
				// support is 1. The APP_LOGIN Handler case relies on this path for a failed login
				// call.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_FAILED);
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.LOGIN_FAILED");
					mContext.sendBroadcast(intent);
				}
				if(GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled()==1){
					Logger.d(TAG,"---- onSendRequest: ENUM_EVENT_REGISTER_FAILED_REQ --------");
					ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportManager.sendRequest(EnumEventRequests.ENUM_EVENT_REGISTER_FAILED_REQ);
				}

				break;
			case ENUM_OPERATION_FORCE_SYNC_BEGUN :
				Logger.d(TAG,"---- operationStatus: ENUM_OPERATION_FORCE_SYNC_BEGUN -----");
				int state = UIEventStateMachine.getSingletonInstance().getState();
				if (state == UIEventStateMachine.STATE_LOGGED_IN) {
					Logger
					.d(TAG,
					"----- UI State = STATE_LOGGED_IN ----");
					Logger
					.d(TAG,
					"----- Changing state to  STATE_FORCE_SYNC_PROGRESS ----");
				}

				// The state becomes STATE_FORCE_SYNC_PROGRESS whatever it was before. incomingCall
				// and pocAlertFrom both check for this state.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS);
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.FORCE_SYNC_BEGUN");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_FORCE_SYNC_END :
				Logger.d(TAG,"operationStatus: ENUM_OPERATION_FORCE_SYNC_END");
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.FORCE_SYNC_END");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_FORCE_SYNC_FAILURE :
				Logger.d(TAG,"--- operationStatus: ENUM_OPERATION_FORCE_SYNC_FAILURE ---");
				// Only a toast is shown; the UI state is not changed.
				DialogController.getSingletonObject().displayToast(mContext.getString(R.string.str_sync_failed));
				break;
			case ENUM_OPERATION_FORCE_SYNC_FAILED_NW_DOWN :
				Logger.d(TAG,"--- operationStatus: ENUM_OPERATION_FORCE_SYNC_FAILED_NW_DOWN ---");
				// A sync that fails because the network is down moves the UI to
				// STATE_NETWORK_DOWN.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_NETWORK_DOWN);
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.FORCE_SYNC_FAILED_NW_DOWN");
					mContext.sendBroadcast(intent);
				}
				break;

			case ENUM_OPERATION_UPDATE_PRESENCE:
				if( mContactsObservers != null ){
					IContactsObserver contactsObserver = null;
					for ( int index=0; index < mContactsObservers.size(); ++index) {
						contactsObserver = (IContactsObserver)mContactsObservers.get(index);
						if (contactsObserver != null ) {
							try{
								contactsObserver.TempMethodForPresenceRelatedRefresh();
							}catch(NullPointerException ne ){
								ne.printStackTrace();
							}
						}
					}
				}

				if( mGroupsObservers != null ){
					IGroupsObserver groupsObserver = null;
					for ( int index=0; index < mGroupsObservers.size(); ++index) {
						groupsObserver = (IGroupsObserver)mGroupsObservers.get(index);
						if (groupsObserver != null ) {
							try{
								groupsObserver.TempMethodForPresenceRelatedRefresh();
							}catch(NullPointerException ne ){
								ne.printStackTrace();
							}
						}
					}
				}
				break;
			case ENUM_CALLBACK_SUBSCRIBER_ACTIVATED:
				Logger.d(TAG,"---------- ENUM_CALLBACK_SUBSCRIBER_ACTIVATED -----------");
				try{
					// Records that the subscriber is activated and that the app has launched, then
					// stores the version number. A null context or failed write is logged.
					mContext.getSharedPreferences("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED",0).edit().putBoolean
					("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", true).commit();
					mContext.getSharedPreferences("LAUNCHED",0).edit().putBoolean("LAUNCHED",true).commit();
					DroidApiManager.getInstance().setStoredVersionNumber();
				}catch(Exception e){
					Logger.d(TAG, e);
				}
				break;
			case ENUM_OPERATION_APP_SERVICE_DEACTIVATED:
				Logger.d(TAG,"operationStatus: --- ENUM_OPERATION_APP_SERVICE_DEACTIVATED ---");
				// On deactivation, the subscription flag and the activation-key flag are both set
				// back to false before the broadcast.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_FAILED);

				try{
					mContext.getSharedPreferences("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED",0).edit().putBoolean
					("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", false).commit();
					
					mContext.getSharedPreferences("com.fenmezo.ptt.ACTIVATION_KEY_PRESSED",0).edit().putBoolean
					("com.fenmezo.ptt.ACTIVATION_KEY_PRESSED", false).commit();
				}catch(Exception e){
					Logger.d(TAG, e);
				}

				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACCOUNT_DEACTIVATED");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_APP_SERVICE_DEPROVISIONED:
				Logger.d(TAG,"operationStatus: --- ENUM_OPERATION_APP_SERVICE_DEPROVISIONED ---");

				Logger.d(TAG,"operationStatus: --- Reset the of the preference on Suspend ---");
				// Resets the stored imsi preference before the state change and broadcast. This
				// line runs without a null check on the context.
				mContext.getSharedPreferences("imsi",0).edit().putString("imsi", "").commit();

				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_ACTIVATION_FAILED);
				if( mContext != null ){
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ACCOUNT_DEPROVISIONED");
					mContext.sendBroadcast(intent);
				}
				break;

			case ENUM_OPERATION_SELF_NAME_UPDATED :
				Logger.d(TAG,"operationStatus: --- ENUM_OPERATION_SELF_NAME_UPDATED ---");
				// Failure broadcasts "selfname.failed" and shows a toast; success broadcasts
				// "selfname". Other error types do nothing.
				if (errType == EnumErrorType.ENUM_FAILURE) {
					Intent intent = new Intent("selfname.failed");	
					mContext.sendBroadcast(intent);
					DialogController.getSingletonObject().displayToast(mContext.getString(R.string.str_nickname_update_fail)); 
				}
				else if (errType == EnumErrorType.ENUM_SUCCESS) {					
					Intent intent = new Intent("selfname");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_CONTACT_LIST_UPDATED:
				Logger.d(TAG,"---- operationStatus: --- ENUM_CONTACT_LIST_UPDATED ---");	
				// This case and the next only log the current state when it is not
				// STATE_LOGGED_IN; nothing else happens.
				int state1 = UIEventStateMachine.getSingletonInstance().getState();
				if (state1 != UIEventStateMachine.STATE_LOGGED_IN) {
					Logger
					.d(TAG,
							"----- State is not logged in;State = "+state1+" -------");
				}
				break;
			case ENUM_GROUP_LIST_UPDATED:
				Logger.d(TAG,"---- operationStatus: --- ENUM_GROUP_LIST_UPDATED ---");

				int state2 = UIEventStateMachine.getSingletonInstance().getState();
				if (state2 != UIEventStateMachine.STATE_LOGGED_IN) {
					Logger
					.d(TAG,
							"----- State is not logged in;State = "+state2+" -------");
				}
				break;
			case ENUM_CALLBACK_ROAMING_DISABLED :
				Logger.d(TAG,"--- ENUM_CALLBACK_ROAMING_DISABLED ---");
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ROAMING_DISABLED");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_CALLBACK_ROAMING_ENABLED:
				Logger.d(TAG,"--- ENUM_CALLBACK_ROAMING_ENABLED ---");
				UIEventStateMachine.getSingletonInstance().setState( 1 );
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.ROAMING_ENABLED");
					mContext.sendBroadcast(intent);
				}
				break;

			case ENUM_CALLBACK_NETWORK_DOWN :
				Logger.d(TAG,"--- ENUM_CALLBACK_NETWORK_DOWN ---");
				// A network-down callback puts the UI back into login-in-progress before
				// broadcasting.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.NETWORK_DOWN");
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_CALLBACK_NETWORK_UP:
				Logger.d(TAG,"--- ENUM_CALLBACK_NETWORK_UP ---");
				// The network callbacks only reach the single registered network observer; nothing
				// happens when none is registered.
				if( mNetworkDataStateObserver != null ){
					mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_DATA_CONNECTED);
				}
				break;
			case ENUM_CALLBACK_NETWORK_UP_NO_IP_CHANGE:
				Logger.d(TAG,"--------- ENUM_CALLBACK_NETWORK_UP_NO_IP_CHANGE -------");
				// The network came back without an IP change, so the UI goes straight back to
				// STATE_LOGGED_IN.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
				if( mNetworkDataStateObserver != null ){
					mNetworkDataStateObserver.onReceive(EnumNetworkState.EVENT_NO_IP_CHANGED);
				}
				break;
			case ENUM_OPERATION_DATA_SESSION_WAIT_TIMER_EXPIRY :
				Logger.d(TAG,"--------- ENUM_OPERATION_DATA_SESSION_WAIT_TIMER_EXPIRY -------");
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
				if( mNetworkDataStateObserver != null ){
					mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_WAIT_TIMER_EXPIRY);
				}
				break;
			case ENUM_DB_CALL_HISTORY_UPDATED:
				// Sent without a null check on the context; a null context ends in the outer
				// catch.
				Intent updateHistoryIntent = new Intent("poc.history.updated");
				mContext.sendBroadcast(updateHistoryIntent);

				break;
			case ENUM_OPERATION_TYPE_P_TO_C_SUBSCRIPTION_TRANSITION:
				Logger.d(TAG,"--- ENUM_OPERATION_TYPE_P_TO_C_SUBSCRIPTION_TRANSITION---");				
				// The six subscription transitions each broadcast their own action and then the
				// same type-change action. The integer extra depends only on the part after TO_: C
				// sends 0, CP sends 2 and P sends 1.
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_P_TO_C_SUBSCRIPTION_TRANSITION");										
					mContext.sendBroadcast(intent);	
					// Update the DP and Self presence status 				
					Intent intentSubType = new Intent();
					intentSubType.setAction("subscriprion_type_chagne");
					intentSubType.putExtra("subscriprion_type_chagne", 0);
					mContext.sendBroadcast(intentSubType);
				}
				break;
			case ENUM_OPERATION_TYPE_CP_TO_C_SUBSCRIPTION_TRANSITION:
				Logger.d(TAG,"--- ENUM_OPERATION_TYPE_CP_TO_C_SUBSCRIPTION_TRANSITION---");				
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CP_TO_C_SUBSCRIPTION_TRANSITION");										
					mContext.sendBroadcast(intent);	
					// Update the DP and Self presence status 				
					Intent intentSubType = new Intent();
					intentSubType.setAction("subscriprion_type_chagne");
					intentSubType.putExtra("subscriprion_type_chagne", 0);
					mContext.sendBroadcast(intentSubType);
				}
				break;
			case ENUM_OPERATION_TYPE_P_TO_CP_SUBSCRIPTION_TRANSITION:
				Logger.d(TAG,"--- ENUM_OPERATION_TYPE_P_TO_CP_SUBSCRIPTION_TRANSITION ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent.setAction(
							"com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_P_TO_CP_SUBSCRIPTION_TRANSITION");					
					mContext.sendBroadcast(intent);	
					// Update the DP and Self presence status 
					Intent intentSubType = new Intent();
					intentSubType.setAction("subscriprion_type_chagne");
					intentSubType.putExtra("subscriprion_type_chagne", 2);
					mContext.sendBroadcast(intentSubType);
				}				
				break;
			case ENUM_OPERATION_TYPE_C_TO_CP_SUBSCRIPTION_TRANSITION:
				Logger.d(TAG,"--- ENUM_OPERATION_TYPE_C_TO_CP_SUBSCRIPTION_TRANSITION ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_C_TO_CP_SUBSCRIPTION_TRANSITION");					
					mContext.sendBroadcast(intent);	
					// Update the DP and Self presence status 
					Intent intentSubType = new Intent();
					intentSubType.setAction("subscriprion_type_chagne");
					intentSubType.putExtra("subscriprion_type_chagne", 2);
					mContext.sendBroadcast(intentSubType);
				}
				break;
			case ENUM_OPERATION_TYPE_CP_TO_P_SUBSCRIPTION_TRANSITION:
				Logger.d(TAG,"--- ENUM_OPERATION_TYPE_CP_TO_P_SUBSCRIPTION_TRANSITION ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CP_TO_P_SUBSCRIPTION_TRANSITION");					
					mContext.sendBroadcast(intent);		
					// Update the DP and Self presence status 
					Intent intentSubType = new Intent();
					intentSubType.setAction("subscriprion_type_chagne");
					intentSubType.putExtra("subscriprion_type_chagne", 1);
					mContext.sendBroadcast(intentSubType);
				}
				break;
			case ENUM_OPERATION_TYPE_C_TO_P_SUBSCRIPTION_TRANSITION:
				Logger.d(TAG,"--- ENUM_OPERATION_TYPE_C_TO_P_SUBSCRIPTION_TRANSITION ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_C_TO_P_SUBSCRIPTION_TRANSITION");					
					mContext.sendBroadcast(intent);		
					// Update the DP and Self presence status 
					Intent intentSubType = new Intent();
					intentSubType.setAction("subscriprion_type_chagne");
					intentSubType.putExtra("subscriprion_type_chagne", 1);
					mContext.sendBroadcast(intentSubType);
				}
				break;
			case ENUM_OPERATION_CONFIG_CHANGE:				
				Logger.d(TAG,"--- ENUM_OPERATION_CONFIG_CHANGE ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CONFIG_CHANGE");					
					mContext.sendBroadcast(intent);	
				}
				break;
			case ENUM_OPERATION_SUBSCRIPTION_CLIENT_TYPE_CHANGED:
				Logger.d(TAG,"--- ENUM_OPERATION_SUBSCRIPTION_CLIENT_TYPE_CHANGED ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CLIENT_TYPE_CHANGED");					
					mContext.sendBroadcast(intent);	
				}
				break;
			case ENUM_OPERATION_SUBSCRIPTION_CRED_CHANGED:
				Logger.d(TAG,"--- ENUM_OPERATION_SUBSCRIPTION_CRED_CHANGED ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CREDENTIALS_TRANSITION");					
					mContext.sendBroadcast(intent);	
				}				
				break;
			case ENUM_OPERATION_SUBSCRIPTION_MSISDN_CHANGED:
				Logger.d(TAG,"--- ENUM_OPERATION_SUBSCRIPTION_MSISDN_CHANGED ---");
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_MSISDN_TRANSITION");					
					mContext.sendBroadcast(intent);	
				}
				break;
			case ENUM_OPERATION_TRANSPORT_INPROGRESS:
				Logger.d(TAG,"--- ENUM_OPERATION_TRANSPORT_INPROGRESS ---");
				// The state is set to literal values here and in ENUM_OPERATION_TRANSPORT_SUCCESS
				// (1 and 2) rather than to named constants.
				UIEventStateMachine.getSingletonInstance().setState(
						1);
				if( mNetworkDataStateObserver != null ){
					mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_TRANSITION_IN_PROGRESS);
				}
				break;
			case ENUM_OPERATION_TRANSPORT_SUCCESS:
				Logger.d(TAG,"--- ENUM_OPERATION_TRANSPORT_SUCCESS ---");
				UIEventStateMachine.getSingletonInstance().setState(
						2);
				// Same bearer check as after login, so the Wi-Fi lock follows the new transport.
				// The observer is notified without waiting for this thread.
				new Thread(){
					@Override
					public void run(){
						EnumBearerType bearerType = null;
						try {
							IPocEngineManager pocEngineManager
							= (IPocEngineManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CDE_INTERFACE);
							if(pocEngineManager!=null){
								bearerType = pocEngineManager.getBearerType();
							}
							Logger.d(TAG,"------bearerType is -----"+bearerType);
							if( bearerType == EnumBearerType.ENUM_NETWORK_BEARER_WIFI )
								DroidApiManager.getInstance().aquireWifiLock();
							else if( bearerType == EnumBearerType.ENUM_NETWORK_BEARER_3G )
								DroidApiManager.getInstance().releaseWifiLock();
						}catch(Exception e){
							e.printStackTrace();				
						}	
					}}.start();
					if( mNetworkDataStateObserver != null ){
						mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_TRANSITION_SUCCESS);
					}
					break;
			case ENUM_OPERATION_TRANSPORT_FAILURE:
				Logger.d(TAG,"--- ENUM_OPERATION_TRANSPORT_FAILURE ---");
				// A transport failure changes no UI state; only the network observer is told.
				if( mNetworkDataStateObserver != null ){
					mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_TRANSITION_FAILED);
				}
				break;
			case ENUM_OPERATION_DB_CONTACT_UPDATED:				
				Logger.d(TAG,"--- KN_DB_CONTACTS_UPDATED ---");				
				// This case and the next relay engine database changes for contacts and groups as
				// broadcasts.
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_CONTACT_UPDATED");					
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_DB_GROUP_UPDATED:				
				Logger.d(TAG,"--- KN_DB_GROUPS_UPDATED ---");				
				if (mContext != null) {
					Intent intent = new Intent();
					intent
					.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_GROUP_UPDATED");					
					mContext.sendBroadcast(intent);
				}
				break;
			case ENUM_OPERATION_SERVER_FORCED_LOGOUT:
				Logger.d(TAG,"--- ENUM_OPERATION_SERVER_FORCED_LOGOUT ---");
				if( mContext != null ){
					Intent intent = new Intent();
					intent.setAction("com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_FORCED_LOGOUT");
					mContext.sendBroadcast(intent);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void refreshCollection(ICollection collection,
			EnumCollection type) {
	}

	/**
	 * API to set the Call Status Observer Class
	 * @param callObserver - {@link ICallStatusObserver} class
	 */	
	public void setCallStatusObserver( ICallStatusObserver callObserver ){

		mCallStatusObserver = callObserver;
		Logger.d(TAG,"-----HS----- setCallStatusObserver ----- (SET)");
	}

	/**
	 * API to remove the Call Status Observer Class
	 **/	
	public void removeCallStatusObserver(){
		// Clearing the observer makes later call status changes wait up to 500 ms for a new one
		// and then fall back to the broadcast path.
		if(mCallStatusObserver != null)
		{
			mCallStatusObserver = null;
		}
		Logger.d(TAG,"-----HS----- removeCallStatusObserver ----- (REMOVED)");
	}
	/**
	 * Callback notification
	 * @param callId
	 * @param callStatus {@link EnumCallStatus}
	 * @param floorStatus
	 * @param enumCallDisconnectReason
	 * @param userType
	 */
	public synchronized void onCallStatusChange(long callId, EnumCallStatus callStatus, EnumFloorStatus floorStatus, EnumCallDisconnectReason enumCallDisconnectReason, EnumUserType userType) {

		try {
			Logger.d(TAG,"-------- Call Status Observer ? " + mCallStatusObserver + " --- Call Activity Launched ------Is call Screen Launched ? " +GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED );
			// When no call screen is registered yet, up to five 100 ms sleeps give a CallActivity
			// just started by incomingCall time to register. The method is synchronized, so other
			// synchronized callbacks of this instance wait meanwhile.
			if(mCallStatusObserver == null )
			{
				Logger.d(TAG,"-------- Call Status Observer = null; Call Activity Launched ------");
				// Wait briefly for the call screen to register its observer
				while( mObserverNullCheckRetryCount < OBSERVER_NULL_CHECK_RETRY_LIMIT && mCallStatusObserver == null)
				{
					++mObserverNullCheckRetryCount;
					Logger.d(TAG,"-------- sleeping 100 ms: mObserverNullCheckRetryCount = "+mObserverNullCheckRetryCount);
					Thread.sleep(100);
				}

				mObserverNullCheckRetryCount = 0;
			}
			// With a registered observer, the whole status goes to it. Otherwise only the floor
			// status is stored, and a disconnect is handled below.
			if(mCallStatusObserver != null)
			{
				mCallStatusObserver.onCallStatusChange(callId, callStatus, floorStatus,enumCallDisconnectReason,userType);
			}else{
				POCMisc.getInstance().setFloorStatus(floorStatus);
				Logger.d(TAG,"onCallStatusChange; mCallStatusObserver = null ");
				if (callStatus == EnumCallStatus.ENUM_DISCONNECTED) {
					Logger
					.d(TAG,
					"---------Sending broadcast to finish existing call scrren------");

					// On a disconnect with no observer, the floor status is set to
					// ENUM_IMMEDIATE_FINISH and "finish_call_screen" is broadcast to close any
					// call screen that may be showing.
					POCMisc.getInstance().setFloorStatus(EnumFloorStatus.ENUM_IMMEDIATE_FINISH);
					Intent finishCallScreen = new Intent();
					finishCallScreen.setAction("finish_call_screen");	
					mContext.sendBroadcast(finishCallScreen);
				}
			}

		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	/**
	 * Callback notification 
	 * @param callId
	 * @param name
	 */
	public void onTalkerChanged(long callId, String name) {
		// Talker changes are dropped when no call screen observer is registered; there is no wait
		// here.
		if(mCallStatusObserver != null)
		{
			mCallStatusObserver.onTalkerChanged(callId, name);
		}

	}

	@Override
	public void outgoingCall(String name, String number, long callId) {

	}

	public void sendBroadcastOnReceivingHScommand(String action)
	{
		// Broadcasts the given action unchanged. Nothing is sent when no context is set, and a
		// failure is logged.
		if( mContext != null ){
			try{
				Logger.d(TAG,"----------sendBroadcastOnReceivingHScommand(): sending broadcast with Action = "+action+" ---------");
				Intent intent = new Intent();
				intent.setAction(action);
				mContext.sendBroadcast(intent);
			}catch( Exception e){
				Logger.d(TAG, e);
			}
		}
	}

	public void pocPagerMsgInfo(String senderId, String msg) {

		Logger.d(TAG, "------ pocPagerMsgInfo ------- senderId = "+senderId + " msg = "+ msg);

		// Pager messages are handled only with a context and pager mode set to exactly 1.
		// Wi-Fi-only devices treat them as alerts, while other devices write them to the SMS
		// inbox.
		if (null != mContext && GlobalSettingsAgent.getSingletonObject().isPagerModeEnabled() == 1) {
			if(GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice() ){
				// On Wi-Fi-only devices the message is used only when logged in and when instant
				// personal alert notifications are enabled; otherwise it is dropped.
				if (UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN ){
					if (GlobalSettingsAgent.getSingletonObject().isIPANotificationEnabled(mContext) == true) {
						if( !POCMisc.getInstance().getActiveCall() && !POCMisc.getInstance().isDeviceOnGSMCall()) {
							playIPAAlertTone();
						} else {
							POCMisc.getInstance().setTonePlayed(false);
						}
						//If alert activity is launched then call Alert Screen's on Receive.
						if( mAlertReceiver != null ){
							// The sender id fills both the display-name and URI arguments. The
							// message text takes the name argument, with ENUM_PAGER_MSG_ALERT and
							// ENUM_INVALID_CALL_TYPE.
							mAlertReceiver.onReceive(senderId, senderId, msg, EnumAlertType.ENUM_PAGER_MSG_ALERT,EnumCallType.ENUM_INVALID_CALL_TYPE);
						}else {
							Logger.d(TAG,"---- mAlertReceiver NULL Add to Queue Only -----");
							PoCAlertQueue.getSingletonObject().onReceiveOfAlertButNoReciever(senderId, senderId, msg, EnumAlertType.ENUM_PAGER_MSG_ALERT,EnumCallType.ENUM_INVALID_CALL_TYPE);
						}

						// Show a notification
						AppNotificationMgr.showIPANotification(mContext,
								senderId, msg, EnumAlertType.ENUM_PAGER_MSG_ALERT,true);

					} else {
						Logger
					.d(TAG,
					"---- Pager msg Rcvd; Notification Disabled -----");
					}
				}
			}else{
				Logger.d(TAG, "------ Got Pager Message.!!!");
				try {
					if ( GlobalSettingsAgent.getSingletonObject().isPagerModeEnabled() == 1) {
						if (null != mContext) {
							// Sender and message must be non-null and not blank after trimming.
							// For example, a message of "  " is skipped and no notification is
							// shown.
							if (senderId != null && msg != null
									&& senderId.trim().length() > 0
									&& msg.trim().length() > 0) {

								// A row with the current time, the sender as address and the text
								// as body is inserted through the SMS inbox content URI. Any
								// failure is logged by the catch below.
								ContentValues values = new ContentValues();
								values.put("date", System.currentTimeMillis());
								values.put("address", senderId);
								values.put("body", msg);

								mContext.getContentResolver().insert(
										Uri.parse("content://sms/inbox"),
										values);

								AppNotificationMgr.showSmsNotification(mContext,
										senderId, msg);
							}
						}else {
							Logger.d(TAG,"---- Pager msg Rcvd; Notification Disabled -----");
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error in pocPagerMsgInfo-> "+e.toString());
				}
			}
		}

	}

	@Override
	public void OnKapBtMsgReceivedCB(final String actionType,final EnumCallType callType, final int[] indexes, final String uri) {
		// The accessory message is handed to its handler on a new thread, so this callback returns
		// at once.
		new Thread(new Runnable() {
            public void run() {
            	BtAccessoryIncomingEventMsgHandler.getInstance(mContext).OnKapBtMsgReceivedCB(actionType, callType, indexes, uri);
           }
        }).start();		
	}
	
	
	/**
	 * Reloads the stored groups and favourite groups on a background thread, then broadcasts
	 * "poc.redraw_groups". It is started from the ENUM_OPERATION_DELETE_GROUP case when no group
	 * id was cached.
	 */
	private class GroupsRefreshTask extends AsyncTask<Void, Void, Void> {

		/**
		 * doInBackground method will be running in a worker thread other than
		 * main thread.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Logger.d(TAG,"------ Inside GroupsRefreshTask --------");
				// Called to fill the memory store
				IGroupsManager groupsMgr = (IGroupsManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_GROUPS_INTERFACE);
				// Each manager is used only if the factory returns it. A missing manager skips
				// that reload, but the redraw broadcast is still sent.
				if( groupsMgr != null )
					groupsMgr.getStoredGroups();

				IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_FAVORITES_INTERFACE);
				if (favoritesMgr != null) {
					Logger.d(TAG, "---- Refreshing Fav Groups ----");
					favoritesMgr.getFavoritesGroups();
				}

				// The redraw broadcast is sent from the worker thread after both reloads return;
				// any failure is logged and the task returns null.
				if ( mContext != null) {
					Logger.d(TAG, "-------- Sending Redraw Broadcast ----------");
					Intent intent = new Intent();
					intent.setAction("poc.redraw_groups");
					mContext.sendBroadcast(intent);
				}
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
			return null;
		}
	}

}
