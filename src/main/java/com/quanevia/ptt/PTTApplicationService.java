/*
 * Runs the push-to-talk engine as a sticky foreground Android service and brings it up once the
 * device's phone and data state allow it. onCreate sets up the platform singletons and resets
 * preferences when the IMSI differs from the stored one. It then waits for the first phone service
 * state, or a first network-up broadcast, before calling doInit. doInit wires the auth and network
 * observers and decides whether to call appStart. appStart polls for a data IP address with a
 * countdown timer and then calls appInit on the engine. Both observers keep the application-owned
 * mAuthSequence set as a record of the current engine and network states.
 */
package com.quanevia.ptt;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.interfaces.IAuthObserver;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.ConfigFilesCopier;
import com.quanevia.ptt.util.CustomFileXMLHandler;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumNetworkState;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumSubscriptionStatus;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.bootup.SelfPresenceObserver;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.INetworkDataStateObserver;
import com.fenmezo.util.accessory.AccessoryApiManager;

import java.io.InputStream;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The poc engine service.
 * 
 */
public class PTTApplicationService extends Service {
	
	private static final String TAG = "com.quanevia.ptt.PTTApplicationService";
	private Context mContext;
	/**
	 * Static, so it outlives a single service instance within the process. Only the first
	 * onServiceStateChanged callback after process start clears it and acts on the state; any
	 * later callback in the same process is ignored.
	 */
	private static boolean mIsFirstTimeServiceLaunch = true;
	/**
	 * Shared set owned by PocApplication, holding the names of engine and network states seen so
	 * far. Handlers either clear it and add one state, or only add. The server-forced-logout path
	 * empties it and sets this reference to null.
	 */
	private Set<String> mAuthSequence;
	/**
	 * Set when the cellular network is reported disabled. The next ENUM_DATA_CONNECTED with an
	 * enabled subscription consumes it and restarts the app through UIController.
	 */
	private boolean mIsManualLoginTriggerReqrd = false;
	
	/**
	 * Created in doInit and registered with UIController; held here so the observer stays
	 * referenced by the service.
	 */
	private SelfPresenceObserver mPresenceObserver;
	
	
	/**
	 * Lazily caches the application context on first call, so later calls return the same object.
	 */
	public Context getContext() {
		if (mContext == null)
			mContext = this.getApplicationContext();
		return mContext;
	}

	/**
	 * Returns the same LocalBinder instance that onBind hands to clients.
	 */
	public IBinder getBinder() {
		return mBinder;
	}

	// This is the object that receives interactions from clients
	private final IBinder mBinder = new LocalBinder();

	/**
	 * An interface to access this service
	 */
	public class LocalBinder extends Binder {
		/**
		 * Gives an in-process client a direct reference to this service instance, so it can call
		 * public methods such as backGroundTasksOnBootUp.
		 */
		public PTTApplicationService getService() {
			return PTTApplicationService.this;
		}
	}

	/**
	 * Only logs; no caches are released here.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.d(TAG, "--------- PTTApplicationService: onLowMemory() --------");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(TAG, "--------------- onStartCommandReceived start id " + startId + ": " + intent);
		// The intent is only logged, because all setup happens in onCreate.
		// START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
		// but it does not guarantee that onStartCommand runs again.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onCreate() {
		try {
			Logger.d(TAG, "--------- PTTApplicationService: onCreate() --------");
			super.onCreate();

			// Assumes the application class is PocApplication; a different one makes this cast
			// throw, and the catch below then skips the rest of onCreate.
			mAuthSequence = ((PocApplication)getApplicationContext()).getSequence();
			
			// Run as a foreground service
			Logger.d(TAG, "------ Before startForeground ------");
			Notification notification = new Notification();
			// Puts the service in the foreground with notification id 1, so the system does not
			// treat it as an ordinary background service.
			startForeground(1, notification);

			Logger.d(TAG, "---------Started by user or Restarted by System after crash ,Decide on the prior logs--------");

			// The boot-up work runs only while the launch-request flag is false; onDestroy sets it
			// back to false so the next onCreate repeats this setup.
			if (!UIEventStateMachine.getSingletonInstance().getLaunchRequest()) {
				Context ctx = getApplicationContext();
				// The context is handed to the singletons before Logger.init, because the log
				// storage path comes from DroidApiManager.
				DroidApiManager.getInstance().setApplicationContext(ctx);
				GlobalSettingsAgent.getSingletonObject().setAppContext(ctx);
				GlobalSettingsAgent.getSingletonObject().loggerLevel();
				AccessoryApiManager.getInstance().setContext(ctx);
				String storagePath = DroidApiManager.getInstance().getStoragePath();
				Logger.init(storagePath, ctx);
				Logger.d(TAG, "---------Started by user or Restarted by System after crash ,Decide on the prior logs--------");
				// Register for device related events
				
				DroidApiManager.getInstance().listenToEvents();
				
				String imsiNumber = getSharedPreferences("imsi",0).getString("imsi", "");
				Logger.d(TAG, "----------imsiNumber from Local Prefs  ---------" + imsiNumber);
				// Only devices with a phone radio compare IMSIs. When the live IMSI is non-null,
				// non-empty and differs from the stored one, every default preference is cleared
				// and the defaults from R.xml.preferences are reapplied; passing true makes
				// Android re-read those defaults even if it applied them before.
				if(DroidApiManager.getInstance().getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
				String imsi = DroidApiManager.getInstance().getIMSI();
				Logger.d(TAG, "----------imsi by Platform ---------" + imsi);
				if (imsi != null && !imsi.equals("")) {
					if (!imsiNumber.equals(imsi)) {
						// SIM changed: reset the preferences to their defaults
						PreferenceManager.getDefaultSharedPreferences(ctx)
								.edit().clear().commit();
						PreferenceManager.setDefaultValues(ctx, R.xml.preferences,true);
					}
				}
				}
				// When Wi-Fi use is disabled in the settings, DroidApiManager is asked to register
				// via registerForKeeingMobileHighPriorUp.
				if (!GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()) {
					DroidApiManager.getInstance().registerForKeeingMobileHighPriorUp();
				}
				// Read from its own "LAUNCHED" preferences file with a default of false. While it
				// is false, backGroundTasksOnBootUp only loads the native library and starts no
				// init.
				boolean isAppLaunchedBefore = getSharedPreferences("LAUNCHED",MODE_PRIVATE).getBoolean("LAUNCHED", false);
				// The core backgroundTasks to be done on Boot up
				backGroundTasksOnBootUp(isAppLaunchedBefore);
			}
			// Registered on every onCreate, including when the launch-request branch was skipped.
			// Any exception above is printed and swallowed, so a failure earlier in the try block
			// also skips this registration.
			mAudioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			ComponentName rec = new ComponentName(getPackageName(), HeadsetControlEventReceiver.class.getName());
			mAudioManager.registerMediaButtonEventReceiver(rec);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Method to listen to phone service state changes
	 */
	private void registerToPhoneStateListener() {
		// Listening for LISTEN_SERVICE_STATE makes mPhoneStateListener receive the service state,
		// which then drives doInit or the wait for network-up.
		if (mPhoneStateListener != null) {
			TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null) {
				telMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
			}
			Logger.d(TAG, "---------- mPhoneStateListener Listening----------");
		}

	}

	/**
	 * 
	 * @param isAppLaunchedBefore
	 *            -- to check if app is launched for the first time or If app is
	 *            manually by user or System crashed and re started.
	 */

	public void backGroundTasksOnBootUp(boolean isAppLaunchedBefore) {
		// CORE LIBRARY Loading By All cases.
		loadLibrary();
		// On a device with a phone radio, init is deferred until the first service state arrives.
		// Without a radio no such state comes, so doInit runs at once.
		if (isAppLaunchedBefore) {
			Logger.d(TAG, "-----------------backGroundTasksOnBootUp registerToPhoneStateListenering.....-----------");
			// Wait for the service state on devices with a phone radio, otherwise init directly
			if(DroidApiManager.getInstance().getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			    registerToPhoneStateListener();
			} else {
				doInit();
			}
		}
	}

	/**
	 * When other component binds to the PTTApplicationService, onBind() will be called
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.d(TAG, "-------- PTTApplicationService onBind() --------------");
		// Once any client binds, mAuthObserver is removed from AuthEventReceiver, so engine auth
		// states stop updating mAuthSequence until doInit registers it again.
		AuthEventReceiver.unregisterObserver(mAuthObserver);
		return mBinder;
	}

	/**
	 * Called on every path through backGroundTasksOnBootUp before engine work. Android maps the
	 * name to the native file libcdeAndroidPort.so.
	 */
	public void loadLibrary() {
		try {
			System.loadLibrary("cdeAndroidPort");
			Logger.d(TAG, "----------- The library loaded -------------");
		} catch (Exception e) {
			Logger.d(TAG, "----------- Exception in library loading -------------");
			e.printStackTrace();
		}
	}

	/**
	 * Polls for a data IP address and calls appInit() once one is found or
	 * the timer runs out.
	 */

	private CountDownTimer mForce3GUpTimer = new CountDownTimer(10000, 2000) {
                // The timer runs 10 s and ticks every 2 s, with the first tick right after start.
                // This flag records that an IP was found. While it is true, ticks only log;
                // onFinish calls appInit only when it is false, and otherwise sets it back to
                // false.
                private boolean mIsTimerStopped = false;

		public void onTick(long millisUntilFinished) {
			if (mIsTimerStopped) {
			    Logger.d(TAG, "--------- Timer is Stopped --------");
			} else {
			    DroidApiManager droidMgr = DroidApiManager.getInstance();
			    // Null means no data IP yet, so the timer keeps ticking. Example: an IP that
			    // appears at the 4 s tick calls appInit then; with no IP by 10 s, onFinish calls
			    // appInit instead.
			    String ipAddress = droidMgr.getClientIpAddress();
			    if (ipAddress == null) {
			        Logger.d(TAG, "------- IP Address is Null;Let's us Continue Ticking ----------");
			    } else {
                                // The flag is set and the timer cancelled before appInit, so no
                                // later tick calls appInit a second time.
                                mIsTimerStopped = true;
                                cancel();
                                Logger.d(TAG, "--------- 3G IP Addresss Found: " + ipAddress + " Call callAppinit()---------");
                                appInit();
			    }


                        }

		}

		// Reached when no IP was found within 10 s. appInit is still called, so the engine starts
		// without a confirmed data address.
		public void onFinish() {
			Logger.d(TAG, "--------- onFinish ---------");
			// This can happen only if data call is not coming up
                        if (!mIsTimerStopped) {
                            Logger.d(TAG, "--------- Call callAppinit() ---------");
                            appInit();
                        } else {
                            // reset the flag back to false for future events
                            mIsTimerStopped = false;
                        }
		}
	};

	/**
	 * The Observer for Registering for Interested Auth event transitions within
	 * the engine CDE layer
	 */

	private IAuthObserver mAuthObserver = new IAuthObserver() {

		// Each engine state is stored by name in mAuthSequence. Failure, reset and terminal states
		// clear the set first, so it then holds only that state. Progress and informational states
		// are only added. While ENUM_STATE_ACTIVATION_PROMPT is present, the cellular-disabled and
		// network-down cases leave the set alone. Any exception is printed and swallowed.
		@SuppressWarnings("incomplete-switch") public void authEngineState(EnumEngineState authState) {
			try {
				Logger.d(TAG, "------------mAuthObserver() --------------" + authState);
				switch (authState) {
					case ENUM_STATE_ACTIVATION_PROMPT:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						// The image/color table is dropped and recreated on its own thread, so
						// this database work does not block the thread that delivers auth events.
						new Thread() {
							public void run() {
								try {
									ImageColorDBHelper.getSingletonObject().dropImagesColorsTable();
									ImageColorDBHelper.getSingletonObject().createTable();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
						break;
					case ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGIN_PROGRESS);
						break;
					case ENUM_STATE_APP_LOGGED_IN:
						
						// if sequience contains what was  there in ENUM_RETRY_LOGIN_SOME_SERVER_DOWN
						//then mrmove and add other state and log it here
						if(mAuthSequence.contains(EnumEngineState.ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER.name())){
							mAuthSequence.remove(EnumEngineState.ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER.name());
							Logger.d(TAG, "------------ ENUM_STATE_APP_LOGGED_IN after ENUM_RETRY_LOGIN_SOME_SERVER_DOWN happened hence sequence cleared of ENUM_RETRY_LOGIN_SOME_SERVER_DOWN in mAuthObserver;sequence=" + mAuthSequence);
						}
						if(mAuthSequence.contains(EnumEngineState.ENUM_LOGIN_RETRY_PROGRESS.name())){
							mAuthSequence.remove(EnumEngineState.ENUM_LOGIN_RETRY_PROGRESS.name());
						}
						if(mAuthSequence.contains(EnumEngineState.ENUM_STATE_APP_INIT_PROGRESS.name())){
						mAuthSequence.remove(EnumEngineState.ENUM_STATE_APP_INIT_PROGRESS.name());
						}
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_APP_INIT_PROGRESS:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_APP_LOGGED_OUT:
						mAuthSequence.add(authState.toString());
						break;

					case ENUM_STATE_APP_LOGIN_IN_PROGRESS:
						mAuthSequence.add(authState.toString());
						break;

					case ENUM_STATE_APP_STOPPED:
						mAuthSequence.add(authState.toString());
						break;

					case ENUM_STATE_APP_INIT_FAILED:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_CELLULAR_NETWORK_DISABLED:
						// The manual-trigger flag set here is consumed by the network observer
						// when data comes back with an enabled subscription.
						if(!mAuthSequence.contains(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.name())) {
							mAuthSequence.clear();
							mIsManualLoginTriggerReqrd = true;
							mAuthSequence.add(authState.toString());
						}
						break;
					case ENUM_STATE_LOGIN_FAILED:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_NETWORK_DOWN:
						if(!mAuthSequence.contains(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.name())) {
							// Clears the call alert and shows offline presence before resetting
							// the set to ENUM_NETWORK_DOWN, unless an activation prompt is
							// pending.
							AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
							AppNotificationMgr.showPresenceNotification(PTTApplicationService.this, EnumPresence.ENUM_PRESENCE_OFFLINE, false);
							mAuthSequence.clear();
							mAuthSequence.add(authState.toString());
						}
						break;
					case ENUM_ALL_REG_SUCCESS:
						mAuthSequence.add(authState.toString());
						// Records full registration in the state machine. For a donor radio client
						// it also launches StartupActivity from the service context, which is why
						// FLAG_ACTIVITY_NEW_TASK is set.
						UIEventStateMachine.getSingletonInstance().setAllRegSuccessState(true);
						// start the startup Activity when client type is Donor
						IPocEngineManager mgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
						EnumClientType clientType = mgr.getClientType();
						if (clientType == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
							Intent launchApp = new Intent(PTTApplicationService.this, StartupActivity.class);
							launchApp.setAction(Intent.ACTION_MAIN);
							launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
							launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							getApplicationContext().startActivity(launchApp);
						}
						break;
					case ENUM_STATE_ACTIVATION_FAILED:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_DATA_RESET:
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_DEPROVISIONED:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_DEACTIVATED:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_ROAMING_DISABLED:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_ROAMING_ENABLED:
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_INVALID_PTT_SUBSCRIBER:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_LOGIN_RETRY_PROGRESS:
						// A login retry removes ENUM_ALL_REG_SUCCESS, so the set no longer reports
						// full registration while the engine retries.
						if(mAuthSequence.contains(EnumEngineState.ENUM_ALL_REG_SUCCESS.name())){
							mAuthSequence.remove(EnumEngineState.ENUM_ALL_REG_SUCCESS.name());
						}
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_FORCE_SYNC_BEGUN:
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_FORCE_SYNC_ENDED:
						mAuthSequence.add(authState.toString());
						// After a forced sync completes, the stored contacts and groups are
						// reloaded in the background, and the UI state moves to logged in.
						new GetGroupsContacts().execute();
						break;
					case ENUM_STATE_FORCE_SYNC_FAILED:
						mAuthSequence.add(authState.toString());
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						break;
					case ENUM_STATE_DEVICE_NOT_SUPPORTED:
						mAuthSequence.clear();
						mAuthSequence.add(authState.toString());
						break;
					case ENUM_STATE_SERVER_FORCED_LOGOUT:
						// Forced logout splits the work. The state machine flags, the shared set
						// (emptied, then the reference nulled), the IPA queue and this observer's
						// registration are reset on a new thread. The calling thread unregisters
						// broadcasts, shows offline presence and stops the service.
						new Thread() {
							public void run() {
								UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_UNINITIALIZED);
								if (mAuthSequence != null) {
									mAuthSequence.clear();
									mAuthSequence = null;
								}
                                                                //Clear contact group list on Server forced logout
                                                                UIEventStateMachine.getSingletonInstance().setContactsGrounpsFetched(false);
								UIEventStateMachine.getSingletonInstance().setAppStrtDoneAtBootUp(false);
								UIEventStateMachine.getSingletonInstance().setAllRegSuccessState(false);
								UIEventStateMachine.getSingletonInstance().setInitDone(false);
								//Clear IPA Group Queue on Server forced logout
								PoCAlertQueue.getSingletonObject().clearIPAQueue();
								AuthEventReceiver.unregisterObserver(mAuthObserver);
							}
						}.start();

						DroidApiManager.getInstance().unregisterFromBroadcasts();
						AppNotificationMgr.showPresenceNotification(getApplicationContext(), EnumPresence.ENUM_PRESENCE_OFFLINE, false);
						AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
						// Once the service is destroyed (with no clients still bound), onDestroy
						// ends the whole process.
						stopSelf();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The Observer for network data state changes
	 */
	private INetworkDataStateObserver mNetworkDataStateObserver = new INetworkDataStateObserver() {
		// Synchronized on the observer object, so network events reaching it are handled one at a
		// time. Every branch updates mAuthSequence unless an activation prompt is pending.
		@SuppressWarnings("incomplete-switch") synchronized public void onReceive(EnumNetworkState state) {
			Logger.d(TAG, "--- mNetworkDataStateObserver ---" + state);
			try {
				switch (state) {
					case EVENT_NO_IP_CHANGED:
						// A changed-IP event drops the disconnected marker and returns the UI
						// state machine to logged in.
						if (!mAuthSequence.contains(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.name())) {
							mAuthSequence.remove(EnumNetworkState.ENUM_DATA_DISCONNECTED.name());
							mAuthSequence.add(state.toString());
							
							UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
						}
						break;
					case ENUM_DATA_CONNECTED:
						Logger.d(TAG, "--- ENUM_DATA_CONNECTED ---in PTTApplicationService");
						if (!mAuthSequence.contains(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.name())) {
							mAuthSequence.remove(EnumNetworkState.ENUM_DATA_DISCONNECTED.name());
							mAuthSequence.add(state.toString());
							IPocEngineManager mgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
							// A null status skips the inner switch, which would otherwise throw on
							// a null enum. For a status that is not configured or a SIM swap, the
							// set is reset to ENUM_STATE_ACTIVATION_PROMPT unless the
							// activation-key preference is true; that prompt marker then blocks
							// the later network-down and disconnect handling.
							EnumSubscriptionStatus subscriptionStatus = mgr.checkSubscriptionStatus();
							boolean isActivationKeyPressed = false;
							
							if (subscriptionStatus != null) {
							switch (subscriptionStatus) {
								case ENUM_SUBSCRIPTION_NOT_CONFIGURED:
								case ENUM_SUBSCRIPTION_SIM_SWAP:
									SharedPreferences sharedPref = getSharedPreferences("com.fenmezo.ptt.ACTIVATION_KEY_PRESSED", Context.MODE_PRIVATE);
									isActivationKeyPressed =  sharedPref.getBoolean("com.fenmezo.ptt.ACTIVATION_KEY_PRESSED",false);
									if (!isActivationKeyPressed) {
										mAuthSequence.clear();
										mAuthSequence.add(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.name());
									}
									break;
								case ENUM_SUBSCRIPTION_ENABLED:
										Logger.d(TAG, "--- Is App Start Trigger Requrd---" + mIsManualLoginTriggerReqrd);
									// Start the app only if the cellular network was disabled before
									if (mIsManualLoginTriggerReqrd) {
										mIsManualLoginTriggerReqrd = false;
										// This is UIController's appStart, not this service's
										// timer-based appStart. It runs only once per
										// cellular-disabled event, because the flag is cleared
										// first.
										UIController.getSingletonObject().appStart();
									}
									break;
							}
							}
						}
						break;
					case ENUM_DATA_DISCONNECTED:
						// Same effect as the auth observer's ENUM_NETWORK_DOWN: call alert
						// cleared, offline presence shown, and the set reduced to this one state.
						if (!mAuthSequence.contains(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.name())) {
							AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
							AppNotificationMgr.showPresenceNotification(PTTApplicationService.this, EnumPresence.ENUM_PRESENCE_OFFLINE, false);
							mAuthSequence.clear();
							mAuthSequence.add(state.toString());
						}
						break;
					case ENUM_SIM_STATE_ABSENT:
						try {
							// Without a SIM the notifications are cleared and the engine is
							// stopped through LogoutTask in the background.
							AppNotificationMgr.clearAllNotifications(getApplicationContext());
							// Trigger AppStop
							new LogoutTask().execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case ENUM_SYSTEM_POWEROFF:
						try {
							AppNotificationMgr.clearAllNotifications(getApplicationContext());
							// Trigger AppStop
							new LogoutTask().execute();
							// After starting the logout task, this blocks the calling thread for 5
							// s while it still holds this observer's lock.
							Thread.sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						case ENUM_TRANSITION_IN_PROGRESS:
								// Resets the set to the in-progress marker that
								// ENUM_TRANSITION_SUCCESS looks for.
								if (mAuthSequence != null) {
										mAuthSequence.clear();
										mAuthSequence.add(state.toString());
								}
								break;
						case ENUM_TRANSITION_SUCCESS:
								// Only acts after a matching in-progress marker.
								// ENUM_ALL_REG_SUCCESS is put back when the state machine says
								// registration had succeeded.
								if (mAuthSequence.contains(EnumNetworkState.ENUM_TRANSITION_IN_PROGRESS.name())) {
										mAuthSequence.remove(EnumNetworkState.ENUM_TRANSITION_IN_PROGRESS.toString());
										if (UIEventStateMachine.getSingletonInstance().hasAllRegSuccessCame()) {
												mAuthSequence.add(EnumEngineState.ENUM_ALL_REG_SUCCESS.toString());
										}
								}
								break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Set in onCreate and used only to register the headset media-button receiver.
	 */
	private AudioManager mAudioManager = null;

	private BroadcastReceiver mFirstTimeNetworkUpEventListenerInitial = new BroadcastReceiver() {
							/**
		 * On Receiving the 3G up intent the event arrives here
		 */

						public void onReceive(Context context, Intent intent) {
								try {
										String action = intent.getAction();
										if (action != null) {
												Logger.d(TAG, "---- action = " + action);
												// This one-shot receiver handles only the
												// "app.first_time_network_up_initial" action. It
												// unregisters itself and the initial mobile network
												// listener before doInit, so this path calls init
												// once.
												if (action.equals("app.first_time_network_up_initial")) {
														Logger.d(TAG, "---- UnRegistering  mFirstTimeNetworkUpEventListener -----");
														unregisterReceiver(mFirstTimeNetworkUpEventListenerInitial);
														DroidApiManager.getInstance().unregisterMobileNetworkStateListenerInitial();
														doInit();
												}
										}
								} catch (Exception e) {
										Logger.d(TAG, e);
								}
						}
				};

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		// Acts only on the first callback per process. It stops listening straight away, then
		// either initializes because the device is in service, or registers the initial mobile
		// network listener and waits for the network-up broadcast.
		public void onServiceStateChanged(ServiceState serviceState) {
			Logger.d(TAG, "---- onServiceStateChanged ------" + serviceState);
			try {
				if (mIsFirstTimeServiceLaunch) {
					mIsFirstTimeServiceLaunch = false;
					int state = serviceState.getState();
					// Only the first service state is of interest
					TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					if (telMgr != null) {
						telMgr.listen(this, PhoneStateListener.LISTEN_NONE);
					}
					switch (state) {
					case ServiceState.STATE_IN_SERVICE:
						doInit();
						break;
					default:
						DroidApiManager.getInstance().registerMobileNetworkStateListenerInitial();
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction("app.first_time_network_up_initial");
						registerReceiver(mFirstTimeNetworkUpEventListenerInitial, intentFilter);
						break;

					}
				}

			} catch (Exception e) {
				Logger.d(TAG, e);
			}

		}
	};

	/**
	 * Initializes the controllers and observers and starts the app when allowed
	 */

	private void doInit() {
		// The context is pushed to the singletons first. clearObservers removes every
		// AuthEventReceiver observer before mAuthObserver is added, so a repeated doInit leaves a
		// single registration. The IMSI, service state and activation flag then decide whether
		// appStart runs.
		Logger.d(TAG, "Entering doInit Method");
		GlobalSettingsAgent.getSingletonObject().setAppContext(getApplicationContext());
		AppInterfaceFactory.getSingletonFactory();
		UIController.getSingletonObject().setApplicationContext(this.getApplicationContext());
		
		mPresenceObserver = new SelfPresenceObserver();
		mPresenceObserver.setContext(getApplicationContext());
		UIController.getSingletonObject().registerSelfPresenceObserver(mPresenceObserver);
		
		// The Main Core singleton loading
		DroidApiManager.getInstance().setApplicationContext(getApplicationContext());
		ImageColorDBHelper.setContext(getApplicationContext());
		ImageColorDBHelper.getSingletonObject();
		DialogController.getSingletonObject().setContext(getApplicationContext());
		AuthEventReceiver.clearObservers();
		AuthEventReceiver.registerObserver(mAuthObserver);
		UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
		ConfigFilesCopier.getSingletonObject().copyConfigFiles(getApplicationContext());
		if (!UIEventStateMachine.getSingletonInstance().isInitDone()) {
			UIEventStateMachine.getSingletonInstance().setInitDone(true);
		}
		String imsiNumber = getSharedPreferences("imsi",0).getString("imsi", "");
		/* Parse custom file to set  FenmezoTones state */
		parseCustomFileXML();
		Logger.d(TAG, "----------imsiNumber from Local Prefs  ---------" + imsiNumber);
		// With a radio: matching IMSIs and in service call appStart. A different non-empty IMSI,
		// being in service, or not being activated does nothing. Anything else calls appStart.
		// Example: same IMSI, out of service and activated reaches the final else and starts.
		// Without a radio the app always starts.
		if(DroidApiManager.getInstance().getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
		String imsi = DroidApiManager.getInstance().getIMSI();
		Logger.d(TAG, "----------imsi by Platform ---------" + imsi);
		boolean isActivated = false; // set to false always we don't want the app start up if   SharedPreferences is not created here
		SharedPreferences activatePrefs = getSharedPreferences("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", MODE_PRIVATE);
		if (activatePrefs != null) {
			isActivated = activatePrefs.getBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", false);
			Logger.d(TAG, "----------Is Client Activated ---------" + isActivated);
		}
		int state = DroidApiManager.getInstance().getServiceState();
		Logger.d(TAG, "----------Is Client Activated ---------" + isActivated + "<<<<---imsi--->>" + imsi + "<<--imsiNumber-->>" + imsiNumber + "<<-getServiceState->>" + state);

		if (imsiNumber.equals(imsi) && (DroidApiManager.getInstance().getServiceState() == ServiceState.STATE_IN_SERVICE)) {
			appStart();
		} else if ((imsi != null && !imsi.equals("") && !imsiNumber.equals(imsi))
				|| (DroidApiManager.getInstance().getServiceState() == ServiceState.STATE_IN_SERVICE)
				|| !isActivated) {
			Logger.d(TAG, "----------------DO NOTHING AS SIM SWAP CHANGE -----------------");
		} else {
			appStart();
		}
		} else {
			appStart();
		}
		Logger.d(TAG, "Exiting doInit Method");
	}

	/**
	 * Parse the custom Fenmezo file
	 */
	private void parseCustomFileXML() {
    	// The file is read from the app's private files directory. A missing or invalid file is
    	// logged and doInit carries on. External entities are turned off when the parser supports
    	// those features; if it does not, the features are skipped and parsing still runs, with
    	// CustomFileXMLHandler receiving the parse events.
    	InputStream inputStream = null;
    	try {
    		inputStream = openFileInput("kn_up_custom_fenmezo.xml");
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		spf.setNamespaceAware(true);
    		SAXParser saxParser = spf.newSAXParser();
    		XMLReader xmlReader = saxParser.getXMLReader();
    		try {
    			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (Exception featureException) {
    			// The parser does not support these features
    		}
    		CustomFileXMLHandler xmlHandler = new CustomFileXMLHandler();
    		xmlReader.setContentHandler(xmlHandler);
    		if (inputStream != null) {
    			InputSource input = new InputSource(inputStream);
    			xmlReader.parse(input);
    		}
    		inputStream.close();
    		
    	} catch (Exception e) {
    		Logger.e(TAG, "Error!", e);
    	} finally {
    		if (inputStream != null) {
    			try {
    				inputStream.close();
    			} catch (Exception closeException) {
    				// Ignored, the stream is released
    			}
    		}
    	}
    }

	/**
	 * Calls appInit on the engine unless a manual login is required.
	 */

	private void appInit() {
		// Called by the timer. When the MANUAL_LOGIN preference is true, it returns after
		// setFirstNetUp(false) without calling engine init or marking boot-up start as done.
		Logger.d(TAG, "Entering App Init Method");
		boolean isManualLoginReqd = false;
		try {
			SharedPreferences mainActivitySetup = getSharedPreferences("MANUAL_LOGIN", MODE_PRIVATE);
			isManualLoginReqd = mainActivitySetup.getBoolean("MANUAL_LOGIN", false);

		} catch (Exception e1) {
			try {
				e1.printStackTrace();
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}

		try {
			DroidApiManager.getInstance().setFirstNetUp(false);
			Logger.d(TAG, "isManualLoginReqd =" + isManualLoginReqd);
			if (isManualLoginReqd) {
				return;
			}
			UIController.getSingletonObject().appInit();
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		// Reached even if UIController.appInit threw, because that exception is logged and
		// swallowed above.
		UIEventStateMachine.getSingletonInstance().setAppStrtDoneAtBootUp(true);
		Logger.d(TAG, "Exiting App Init Method");

	}

	/**
	 * Starts the timer that waits for a data IP address before calling appInit().
	 */

	private void appStart() {
		// Only starts mForce3GUpTimer; the engine init happens later, from a tick or from
		// onFinish.
		Logger.d(TAG, "Entering App Start Method");
		if (mForce3GUpTimer != null) {
			mForce3GUpTimer.start();
		}
		Logger.d(TAG, "Exiting App Start Method");
	}

	/**
	 * At the time of destroying the application, we will be removing the Data
	 * connection listener registered at the start of the application and
	 * killing the process.
	 */

	public void onDestroy() {
		// Broadcast registrations are dropped and the launch-request flag is reset, then the whole
		// process is killed. This discards all in-memory singleton state, and other components
		// running in the same process end too.
		try {
			super.onDestroy();
			Logger.d(TAG, "--------------- PTTApplicationService onDestroy ------------");
			DroidApiManager.getInstance().unregisterFromBroadcasts();
			UIEventStateMachine.getSingletonInstance().setLaunchRequest(false);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}

		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Stops the engine on a background thread. If the state machine already shows logout in
	 * progress, it does nothing, so repeated SIM-absent or power-off events do not call appStop
	 * twice. A null engine manager is skipped.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... arg0) {
			Logger.d(TAG, "-------- Inside Logout Task ----------");
			if (UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_LOGOUT_PROGRESS) {
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGOUT_PROGRESS);
				IPocEngineManager engineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
				if (engineManager != null)
					engineManager.appStop();
			}
			return null;
		}

	}

	/**
	 * Loads the stored contacts and groups off the main thread, skipping any manager that is null.
	 * onPostExecute then runs on the main thread and records the app-data-init event, the
	 * logged-in state and the fetched flag.
	 */
	private class GetGroupsContacts extends AsyncTask<Void, Void, Void> {
		
		protected Void doInBackground(Void... arg0) {
			Logger.d(TAG, "----------- GetGroupsContacts() Start------------");
			IContactsManager contactsMgr = (IContactsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
			if (contactsMgr != null) {
				contactsMgr.getStoredContacts();
			}
			
			IGroupsManager groupsManager = (IGroupsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
			if (groupsManager != null) {
				groupsManager.getStoredGroups();
			}
			
			Logger.d(TAG, "----------- GetGroupsContacts() Done------------");
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Logs the fetched flag before it is set to true just below.
			Logger.d(TAG, "-------- GetGroupsContacts() GROUP_CONTACTACTS_FETCHED-------" + UIEventStateMachine.getSingletonInstance().isContactsGrounpsFetched());
			try {
				UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
				UIEventStateMachine.getSingletonInstance().setContactsGrounpsFetched(true);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
