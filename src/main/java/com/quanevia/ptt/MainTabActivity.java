/*
 * Hosts the four-tab main screen and serves as the app-wide handler for engine states,
 * connectivity changes, queued alerts, Bluetooth commands and accessory commands. onCreate
 * registers mAuthObserver, mNetworkDataStateObserver, mAlertObserver and the broadcast receivers.
 * Their handlers pop screens off ActivityStack until this activity is on top, then request a
 * dialog by id through showUserDialog. showUserDialog stores the id in mActiveDlgId, so a request
 * made while the screen is paused is shown by onResume instead. Queued alerts reach the user
 * through dialog 2, whose buttons and keys pop the queue and launch calls. Speed dial on non-touch
 * devices runs across onKeyDown, onKeyLongPress and onKeyUp, which share isKeyConsumed and
 * longKeyPressedvalue.
 */
package com.quanevia.ptt;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.dataholder.PoCAlert;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.interfaces.IAuthObserver;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.receivers.AlertRepeateReceiver;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.receivers.NotificationIntentReceiver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GetCustomValues;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MobileDataIpTimer;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.quanevia.ptt.util.WakeUpAsyncTask;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumNetworkState;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.INetworkDataStateObserver;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.fenmezo.util.accessory.AccessoryUtils;
import com.test.bluetooth.EnumBtEventAck;
import com.test.bluetooth.EnumBtEventAckStatus;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;
import com.test.bluetooth.POCBluetoothServer;

/**
 * Tab host screen that also reacts to engine, network, Bluetooth and accessory events for the
 * whole app. Most teardown paths unwind ActivityStack down to this activity and then show one of
 * its dialogs by id.
 * The tabbed main screen. It builds every app dialog by id, and each one is non-cancelable, so it
 * closes only through its own button, dismiss or key handlers.
 * Tabbed home screen that maps D-pad keys to tab changes and long presses on keys 1-9 and Search
 * to speed dial actions.
 * Main tab screen. On non-touch devices it turns digit keys 1 to 9 into speed-dial calls, and it
 * runs the background contact/group refresh and logout tasks.
 */
public class MainTabActivity extends TabActivity implements IMainTabActivity
{
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ~ STATIC FIELDS & INITIALIZERS
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/* Log TAG */
    private static String TAG = "com.quanevia.ptt.MainTabActivity";

    /**
     * Tab tags, indexed by the tab constants below, so the array order must stay Home, Contacts,
     * Groups, Favourites for onCreate to give each tab spec the right tag.
     */
    private static final String TABS[] = { "Home", "Contacts",
            "Groups", "Favourites" };

    /**
     * Local tab indices used when selecting tabs. onKeyDown and the tab listener compare against
     * GlobalSettingsAgent's own tab constants, so both sets must keep the same values for D-pad
     * stepping to land on the expected tab.
     */
    private static final int HOMETAB = 0;

    private static final int CONTACTSTAB = 1;

    private static final int GROUPSTAB = 2;

    /**
     * Highest tab index; setCurrentTab clamps any larger index down to 3, which is this tab.
     */
    private static final int FAVOTITESTAB = 3;

    // Request code for enable Bluetooth
    private static final int REQUEST_ENABLE_BT = 74648;

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ~ NON-STATIC FIELDS
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TabHost mTabs = null;

    String mTabAfterBootUp = null;

    /**
     * Start tab read from settings in onCreate; it passes through setCurrentTab, so an
     * out-of-range start page ends up clamped to 0..3.
     */
    private int mCurrentTab = 0;
    /**
     * True while a sync is under way: set on ENUM_STATE_FORCE_SYNC_BEGUN and in
     * GetUpdatedData.onPreExecute, cleared on sync failure and when either refresh task finishes.
     * While it is true, displayPendingAlerts puts dialog 6 back up unless the UI state is
     * uninitialized.
     */
    private boolean mIsSyncStarted = false;

    /**
     * Marks that the engine should be sent ENUM_EVENT_APP_DATA_INIT once things settle. Network
     * and login events set it. FORCE_SYNC_ENDED without a begun sync sends the event and clears
     * it, and ContactsGroupsRefreshTask clears it after sending the same event itself.
     */
    private boolean mIsTrackAppEventCall = false;

	/* Dialog ids */
    /**
     * A constant, not a blank final: mHandler uses it as a case label, which needs a
     * compile-time constant. It is a Handler message code, not a dialog id.
     */
	private final int ID_REMOVE_TRANSPORT_INPROGRESS = 32;

	/* reference to alert queue */
    private PoCAlertQueue mIPAQueue;

    /**
     * Guards against stacking alert dialogs. It is set as soon as dialog 2 is requested or shown,
     * and cleared when the alert is dismissed, called back or answered by key. receivedAlert and
     * displayPendingAlerts both drop a stale true once the alert queue is empty, for example after
     * a teardown called clearIPAQueue.
     */
    private boolean mIsPocAlertShown;

	/* State Variables */
    private boolean mIsPaused;

    /**
     * Set true by onPause and false once an alert dialog or tone has been produced. Many callers
     * pass it as displayPendingAlerts' showDialog argument, so queued alerts open a dialog only
     * after the screen has been in the background; otherwise only the tone can replay.
     */
    private boolean mIsAppBackground;
    // Interface to quanevia authentication module.
	/* Auth Observer object */
	private IAuthObserver mAuthObserver = new IAuthObserver() {

		// Receives engine states from AuthEventReceiver, with which onCreate registers this
		// observer. Cases that touch dialogs or the stack either post their work with
		// runOnUiThread or run it on the calling thread as is. Several terminal cases unregister
		// this observer before acting, so no later state reaches a screen that is being torn down.
		public void authEngineState(EnumEngineState state) {
			switch (state) {

			case ENUM_STATE_DEACTIVATED:
			// Deactivation and deprovisioning share one teardown. Platform broadcasts stop, this
			// observer is dropped, the UI state is reset, and the call alert notification and
			// alert queue are cleared; only then is the stack unwound and the exit dialog shown on
			// the UI thread.
			case ENUM_STATE_DEPROVISIONED: {

				// play deactivate/deprovisioned tone.
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				// Broadcasts are stopped before the observer is removed, so neither source can
				// deliver further events into the teardown.
				DroidApiManager.getInstance().unregisterFromBroadcasts();
				AuthEventReceiver.unregisterObserver(mAuthObserver);

				// reset UI state.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_UNINITIALIZED);
				// clear the call alert notification
				AppNotificationMgr
						.clearCallAlertNotification(getApplicationContext());

				// Emptying the queue here means dialog 2, which reads the first queued alert when
				// built, cannot reappear with an alert from the old session.
				PoCAlertQueue.getSingletonObject().clearIPAQueue();

				// Captured as a final local because the Runnable below needs to know which of the
				// two states arrived to pick dialog 3 or dialog 4.
				final EnumEngineState engineState = state;

				runOnUiThread(new Runnable() {
					public void run() {
						Logger.d(TAG, " ---- Deactivation or Deprovisioned ---");

						// Pops every activity stacked above MainTabActivity and finishes each with
						// RESULT_UNKNOWN. The pop must follow the finish in each pass: if an activity
						// stayed on top, top() would return it again and the loop would never end.
						// With no MainTabActivity on the stack, the loop runs until the stack is
						// empty. The same unwinding pattern recurs throughout this class.
						while (ActivityStack.getSingletonInstance().top() != null) {
							Activity activity = ActivityStack
									.getSingletonInstance().top();
							if (activity instanceof MainTabActivity) {
								Logger.d(TAG, "---- Activity = "
										+ activity.getClass().getName());
								break;
							}

							Logger.d(TAG, "---- Activity = "
									+ activity.getClass().getName());
							activity.setResult(IConstants.RESULT_UNKNOWN);
							activity.finish();
							ActivityStack.getSingletonInstance().pop(activity);
						}
						switch (engineState) {
						// Deactivated: auto start is switched off and handleAutoStart applies the
						// new setting before dialog 3 appears. Every way out of that dialog
						// broadcasts "app.stop" and finishes.
						case ENUM_STATE_DEACTIVATED:
							GlobalSettingsAgent.getSingletonObject()
									.setAutoStart(false);
							GlobalSettingsAgent.getSingletonObject()
									.handleAutoStart();
							// showUserDialog records the id, so if the screen is paused at this
							// point the exit dialog appears on the next resume.
							showUserDialog(ID_DLG_DEACTIVATED);
							break;
						case ENUM_STATE_DEPROVISIONED:
							// Deprovisioned goes further than deactivated: it wipes the default
							// preferences back to their XML defaults and resets the LAUNCHED flag
							// before switching auto start off and showing dialog 4.
							restoreDefaultValues();
							GlobalSettingsAgent.getSingletonObject()
									.setAutoStart(false);
							resetLaunchFlag();
							GlobalSettingsAgent.getSingletonObject()
									.handleAutoStart();
							showUserDialog(ID_DLG_DEPROVISIONED);
							break;
						case ENUM_STATE_ROAMING_DISABLED:
							showUserDialog(ID_DLG_ROAMING_DISABLED);
							break;
						default:
							break;
						}
					}

				});
				break;
			}

			case ENUM_STATE_APP_LOGGED_OUT:
			// Logout and stop do not unwind the stack; this activity broadcasts "app.stop" and
			// finishes itself.
			case ENUM_STATE_APP_STOPPED: {
				// Only the top activity is checked. When it is the settings screen, it is sent
				// "logout.success" before the app-wide stop broadcast.
				Activity activity = ActivityStack.getSingletonInstance().top();
				if (activity != null) {
					if (activity instanceof SettingsActivity) {
						Intent intent = new Intent("logout.success");
						sendBroadcast(intent);
					}
				}

				/* Display the presence OFFLINE Notification after the user has logged out*/
				AppNotificationMgr.showPresenceNotification(
						getApplicationContext(), EnumPresence.ENUM_PRESENCE_OFFLINE,
						true);
				/*First check if any call alert notification is present; then clear it from the status bar*/
				AppNotificationMgr
						.clearCallAlertNotification(getApplicationContext());

				// Any dialog currently tracked by DialogEventDispatcher is cancelled so nothing
				// stays on screen while the app stops.
				DialogEventDispatcher.getSingletonObject()
						.cancelCurrentDlg();
				// broadcast close application
				Intent intent = new Intent("app.stop");
				sendBroadcast(intent);
				// Finishing leads to onDestroy, which unregisters this observer and the receivers
				// and clears ActivityStack.
				finish();
				break;
			}

			// Server-driven feature change. Unless a CallActivity is on top, the stack is unwound
			// and dialog 8 is shown. With a call screen on top, nothing is unwound and
			// mServerInitiatedFeatureSet records that the dialog was skipped.
			case ENUM_STATE_SERVER_INITIATED_FEATURE_SET: {

				final EnumEngineState engineState = state;

				runOnUiThread(new Runnable() {
					public void run() {
						Logger.d(TAG, " ---- ENUM_STATE_SERVER_INITIATED_FEATURE_SET ---");
						if (!(ActivityStack.getSingletonInstance().top() instanceof CallActivity)) {
							while (ActivityStack.getSingletonInstance().top() != null) {
								Activity activity = ActivityStack
										.getSingletonInstance().top();
								if (activity instanceof MainTabActivity) {
									Logger.d(TAG, "---- Activity = "
											+ activity.getClass().getName());
									break;
								}

								Logger.d(TAG, "---- Activity = "
										+ activity.getClass().getName());
								activity.setResult(IConstants.RESULT_UNKNOWN);
								activity.finish();
								ActivityStack.getSingletonInstance()
										.pop(activity);
							}
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ie) {
								Logger.d(TAG,ie);
							}
							if (engineState == EnumEngineState.ENUM_STATE_SERVER_INITIATED_FEATURE_SET) {
								// showDialog is called directly instead of showUserDialog, so
								// mActiveDlgId is not set and onResume will not replay this dialog
								// if the screen is paused now.
								showDialog(ID_SERVER_INITIATED_FEATURE_SET);
							}
						} else {
							mServerInitiatedFeatureSet = true;
						}
					}
				});
				break;
			}

			// Fallback to contacting the server: the network and login dialogs are cleared and the
			// pending id reset first. Once the stack has been unwound to this activity, only the
			// login-retry dialog is left.
			case ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER:
				Logger.d(TAG,
						"-------------- ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER ----------");

				// clear the call alert notification
				AppNotificationMgr
						.clearCallAlertNotification(getApplicationContext());

				/*
				 * When this state comes, Clear the active dlg id and all the
				 * current dailogs.
				 */
				mActiveDlgId = -1;
				// Dialog 23 runs its countdown through mProgressDialog, so the timer is cancelled
				// before the dialog is removed; otherwise the progress callback could keep
				// updating it.
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}
				// Remove ALl the dailogs.
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				// removeDialog discards the cached instance, so the next showDialog for the same
				// id rebuilds it in onCreateDialog from current state.
				removeDialog(ID_DLG_NETWORK_WAIT);
				removeDialog(ID_DLG_NETWORK_DOWN);
				removeDialog(ID_DLG_LOGIN_RETRY_PROGRESS);
				Logger.d(TAG, "-------- Removed All dailogs -----------");
				mIsTrackAppEventCall = true;
				// Marks the network as lost, so a later ENUM_STATE_APP_LOGGED_IN does not set the
				// logged-in UI state until a transport success or reconnect clears the flag.
				mHasNetworkWentDown = true;

				while (ActivityStack.getSingletonInstance().top() != null) {
					Activity activity = ActivityStack
							.getSingletonInstance().top();
					if (activity instanceof MainTabActivity) {
						Logger.d(TAG, "---- Activity = "
								+ activity.getClass().getName());
						/*
						 * If the event is received in MainActivity then show
						 * DLG_LOGIN_RETRY_PROGRESS dialog.
						 */
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						showUserDialog(ID_DLG_LOGIN_RETRY_PROGRESS);
						break;
					}

					Logger.d(TAG, "---- Activity = "
							+ activity.getClass().getName());
					activity.setResult(IConstants.RESULT_UNKNOWN);
					activity.finish();
					ActivityStack.getSingletonInstance().pop(activity);
				}
				break;

			// Registration succeeded: the UI state becomes logged in first. From then on
			// onCreateDialog returns null for dialogs 7 and 25, so a late request for either shows
			// nothing.
			case ENUM_ALL_REG_SUCCESS:
				// reset UI state to logged in.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
				try {

					runOnUiThread(new Runnable() {
						public void run() {

							// The pending id is cleared only when it is the retry dialog, so
							// another dialog still waiting for onResume is kept.
							if (mActiveDlgId == ID_DLG_LOGIN_RETRY_PROGRESS) {
								mActiveDlgId = -1;
							}

							removeDialog(ID_DLG_LOGIN_RETRY_PROGRESS);

							/* Close the login dialog */
							Intent intent = new Intent("transport_success");
							sendBroadcast(intent);

							// Dialog 25 is closed as well, since transport finished along with
							// registration.
							removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);

							DialogEventDispatcher.getSingletonObject()
									.cancelCurrentDlg();

							if (mHasNetworkWentDown) {
								mHasNetworkWentDown = false;
							}

							// Alerts that arrived during login are handled now; mIsAppBackground
							// decides between a dialog and a tone replay.
							displayPendingAlerts(mIsAppBackground);

							if (PoCAlertQueue.getSingletonObject().size() > 0) {
								// The repeat alarm is armed again only when alerts remain and the
								// repeat mode is 2, or is 1 with a nonzero repeat counter. For
								// example, mode 1 with counter 0 arms nothing, while mode 1 with
								// counter 3 sets the alarm.
								if (GlobalSettingsAgent.getSingletonObject()
										.getAlertRepeatMode() == 2
										|| (GlobalSettingsAgent
												.getSingletonObject()
												.getAlertRepeatMode() == 1 && AlertRepeateReceiver.mRepeatCounter != 0)) {
									Logger.i(TAG,
											"-----Set repeatAlarm after ENUM_ALL_REG_SUCCESS");
									UIController.getSingletonObject()
											.setRepeatingAlarm();
								}
							}

							Logger.d(TAG,
									"-------------- ENUM_ALL_REG_SUCCESS ----------");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Sync started: mIsSyncStarted is set at once on the calling thread, while mSyncBegun,
			// the broadcast and dialog 6 are handled on the UI thread.
			case ENUM_STATE_FORCE_SYNC_BEGUN:

				try {
					Logger.d(TAG,
							"--FORCE_SYNC -MainTabActivity: Force Sync Begun -----");

					mIsSyncStarted = true;
					runOnUiThread(new Runnable() {
						public void run() {
							// mSyncBegun is what FORCE_SYNC_ENDED checks to decide whether to run
							// the contacts and groups refresh.
							updateSyncFlag(true);
							Intent intent = new Intent("force_sync_begun");
							sendBroadcast(intent);
							showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
						}
					});

				} catch (Exception e) {
					Logger.d(TAG,e);
				}
				break;

			/*
			 * In this case Force sync is already ended; If there is any UI
			 * transition for the Dial Screen with progress bar;close it
			 */
			case ENUM_STATE_FORCE_SYNC_ENDED:

				try {
					Logger.d(TAG,
							"------- MainTabActivity: Force Sync Ended -----" + mSyncBegun + "----And mIsTrackAppEventCall is ----"
									+ mIsTrackAppEventCall);


					// A pending sync dialog is dropped so onResume does not show it after the sync
					// has ended.
					if (mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS) {
						mActiveDlgId = -1;
					}


					/*
					 * If sync is begun; close the sync progress dialog and
					 * refresh contacts and groups.
					 */
					if (mSyncBegun) {

						showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
						// Cleared right after the check, so a repeated FORCE_SYNC_ENDED does not
						// start a second refresh.
						updateSyncFlag(false);
						// The refresh task reads contacts, groups and favorites off the UI thread
						// and closes dialog 6 in onPostExecute.
						new ContactsGroupsRefreshTask().execute();
					} else if (mIsTrackAppEventCall) {
						/*
						 * If sync is not begun but event was not tracked after
						 * network down; track it to ensure presence update.
						 */
						UIController.getSingletonObject().trackAppEvent(
								EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
						// Cleared so the data-init event is reported only once per network loss.
						mIsTrackAppEventCall = false;
						Logger.d(
								TAG,
								"-------Track App Event after Network Down No Sync Begin -----");
					}
				} catch (Exception e) {
					Logger.d(TAG,e);
				}
				break;

			case ENUM_STATE_FORCE_SYNC_FAILED:
				try {
					Logger.d(TAG,
							"-------MainTabActivity: Force Sync Failed, Network is Down -----");
					// A failed sync undoes the started state: the flag is cleared, pending dialog
					// 6 dropped, "force_sync_end" broadcast and dialog 6 removed. Queued alerts
					// then get their chance to show.
					mIsSyncStarted = false;

					if (mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS) {
						mActiveDlgId = -1;
					}
					Intent intent = new Intent("force_sync_end");
					sendBroadcast(intent);
					removeDialog(ID_DLG_SYNC_IN_PROGRESS);
					displayPendingAlerts(mIsAppBackground);

				} catch (Exception e) {
					Logger.d(TAG,e);
				}
				break;

			case ENUM_LOGIN_RETRY_PROGRESS: {
				// The UI state is read here only for the log line.
				int uiState = UIEventStateMachine.getSingletonInstance().getState();
				Logger.d(TAG, "------ UI State: " + uiState);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Logger.d(TAG, " ------- ENUM_LOGIN_RETRY_PROGRESS -------");
							// Marks that the engine must be sent ENUM_EVENT_APP_DATA_INIT later,
							// since login is being retried.
							mIsTrackAppEventCall = true;
							while (ActivityStack.getSingletonInstance().top() != null) {
								Activity activity = ActivityStack
										.getSingletonInstance().top();
								if (activity instanceof MainTabActivity) {
									Logger.d(TAG, "---- Activity = "
											+ activity.getClass().getName());
									break;
								}

								Logger.d(TAG, "---- Activity = "
										+ activity.getClass().getName());
								activity.setResult(IConstants.RESULT_UNKNOWN);
								activity.finish();
								ActivityStack.getSingletonInstance().pop(activity);
							}
							Logger.d(TAG,
									"--------- showDialog:ID_DLG_LOGIN_RETRY_PROGRESS --------");
							showUserDialog(ID_DLG_LOGIN_RETRY_PROGRESS);
						} catch (Exception e) {
							Logger.d(TAG, e);
						}
					}
				});
				break;
			}

			// Activation prompt: the stack is unwound. Once this activity is reached,
			// "activation.prompt" is broadcast with the state name in "event.type", this observer
			// is dropped and the screen finishes.
			case ENUM_STATE_ACTIVATION_PROMPT:
			    Logger.d(TAG, "----- ENUM_STATE_ACTIVATION_PROMPT -----");
			    // clear the call alert notification
			    AppNotificationMgr.clearCallAlertNotification(MainTabActivity.this.getApplicationContext());
			    while (ActivityStack.getSingletonInstance().top() != null) {
			        Activity activity = ActivityStack.getSingletonInstance().top();
			        if (activity instanceof MainTabActivity) {
			            Logger.d(TAG, "---- Activity = " + activity.getClass().getName());
			            Intent intent = new Intent("activation.prompt");
			            intent.putExtra(
			                    "event.type",
			                    EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.toString());
			            sendBroadcast(intent);

			            AuthEventReceiver.unregisterObserver(mAuthObserver);
			            // The break after finish leaves the loop, because this activity stays on
			            // ActivityStack until onDestroy clears it.
			            finish();
			            break;
			        }
			        Logger.d(TAG, "---- Activity = " +
			                activity.getClass().getName());
			        activity.setResult(IConstants.RESULT_UNKNOWN);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			// Six subscription transitions share four information dialogs. Both transitions into
			// the public subscription show dialog 22, and both into the corporate subscription
			// show dialog 9. The transitions into the combined subscription show 24 and 16. These
			// dialogs close only through their dismiss button or the Back key.
			case ENUM_STATE_C_TO_P_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_C_TO_P_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(ID_DLG_PUBLIC_SUBSCRIPTION);
			    break;
			case ENUM_STATE_CP_TO_P_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CP_TO_P_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(ID_DLG_PUBLIC_SUBSCRIPTION);
			    break;
			case ENUM_STATE_C_TO_CP_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_C_TO_CP_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(ID_DLG_C_TO_CP_SUBSCRIPTION);
			    break;
			case ENUM_STATE_P_TO_CP_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_P_TO_CP_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(ID_DLG_P_TO_CP_SUBSCRIPTION);
			    break;
			case ENUM_STATE_CP_TO_C_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CP_TO_C_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(ID_DLG_CORPORATE_SUBSCRIPTION);
			    break;
			case ENUM_STATE_P_TO_C_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_P_TO_C_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(ID_DLG_CORPORATE_SUBSCRIPTION);
			    break;

			// Logged in: data-init tracking is requested in any case. The UI state and the
			// login-retry and re-login dialogs change only when the network has not been lost
			// since the last recovery.
			case ENUM_STATE_APP_LOGGED_IN:
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Logger.d(TAG, "--------- N/W State -------- :" + mHasNetworkWentDown);
							mIsTrackAppEventCall = true;
							/*
							 * Only when the network has not gone down; move to
							 * logged in state and remove the progress dialogs.
							 */
							if (!mHasNetworkWentDown) {

								// reset UI state to logged in.
								UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);

								if (mActiveDlgId == ID_DLG_LOGIN_RETRY_PROGRESS) {
									mActiveDlgId = -1;
								}
								removeDialog(ID_DLG_LOGIN_RETRY_PROGRESS);

								// Dialog 18 is the re-login progress shown after the
								// configuration-change dialog, so it is closed on this same login
								// event.
								if (mActiveDlgId == ID_DLG_RELOGIN_PROGRESS) {
									mActiveDlgId = -1;
								}
								removeDialog(ID_DLG_RELOGIN_PROGRESS);

								displayPendingAlerts(mIsAppBackground);
							}
						} catch (Exception e) {
							Logger.d(TAG,e);
						}
					}
				});
				break;

			// Client type, credentials and MSISDN changes each unwind the stack and show their own
			// dialog (19, 20 and 21). The OK button on each broadcasts "app.stop" and finishes.
			case ENUM_STATE_CLIENT_TYPE_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CLIENT_TYPE_TRANSITION -----");
			    while (ActivityStack.getSingletonInstance().top() != null) {
			        Activity activity = ActivityStack.getSingletonInstance().top();
			        if (activity instanceof MainTabActivity) {
			            showUserDialog(ID_DLG_CLIENT_TYPE_CHANGED);
			            break;
			        }

			        Logger.d(TAG, "---- Activity = " + activity.getClass().getName());
			        activity.setResult(IConstants.RESULT_UNKNOWN);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			case ENUM_STATE_CREDENTIALS_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CREDENTIALS_TRANSITION -----");
			    while (ActivityStack.getSingletonInstance().top() != null) {
			        Activity activity = ActivityStack.getSingletonInstance().top();
			        if (activity instanceof MainTabActivity) {
			            showUserDialog(ID_DLG_CREDENTIALS_CHANGED);
			            break;
			        }

			        Logger.d(TAG, "---- Activity = " + activity.getClass().getName());
			        activity.setResult(IConstants.RESULT_UNKNOWN);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			case ENUM_STATE_MSISDN_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_MSISDN_TRANSITION -----");
			    while (ActivityStack.getSingletonInstance().top() != null) {
			        Activity activity = ActivityStack.getSingletonInstance().top();
			        if (activity instanceof MainTabActivity) {
			            showUserDialog(ID_DLG_MSISDN_CHANGED);
			            break;
			        }

			        Logger.d(TAG, "---- Activity = " + activity.getClass().getName());
			        activity.setResult(IConstants.RESULT_UNKNOWN);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			// Roaming enabled again: the roaming-disabled dialog is removed if it is up.
			case ENUM_STATE_ROAMING_ENABLED:
			    runOnUiThread(new Runnable() {
			        public void run() {
			            try {
			                removeDialog(ID_DLG_ROAMING_DISABLED);
			            } catch (Exception e) {
			                Logger.d(TAG, e);
			            }
			        }
			    });
			    break;
			// A configuration change is handed to mHandler as message 17. Its handler unwinds the
			// stack, shows the retry dialog and starts a re-login.
			case ENUM_STATE_CONFIG_CHANGE:
				if (mHandler != null) {
					mHandler.sendEmptyMessage(17);
				}
				break;
			// Roaming disabled while running: the stack is unwound, and this activity broadcasts
			// "event.roaming_disabled" and finishes rather than showing dialog 5 itself.
			case ENUM_STATE_ROAMING_DISABLED:
				runOnUiThread(new Runnable() {
                    public void run() {
                        Logger.d(TAG, " ---- ENUM_STATE_ROAMING_DISABLED ---");
                        // clear the call alert notification
                        AppNotificationMgr.clearCallAlertNotification(MainTabActivity.this.getApplicationContext());
                        while (ActivityStack.getSingletonInstance().top() != null) {
                            Activity activity = ActivityStack
                                    .getSingletonInstance().top();
                            if (activity instanceof MainTabActivity) {
                                Logger.d(TAG, "---- Activity = "
                                        + activity.getClass().getName());
                                Intent intent = new Intent(
                                        "event.roaming_disabled");
                                sendBroadcast(intent);
                                finish();
                                break;
                            }

                            Logger.d(TAG, "---- Activity = "
                                    + activity.getClass().getName());
                            activity.setResult(IConstants.RESULT_UNKNOWN);
                            activity.finish();
                            ActivityStack.getSingletonInstance().pop(activity);
                        }
                    }
                });
			    break;
			// Server-forced logout repeats the deactivation teardown: broadcasts stopped, observer
			// dropped, UI state reset, notification and alert queue cleared. It then ends by
			// broadcasting "app.stop" and finishing instead of showing a dialog.
			case ENUM_STATE_SERVER_FORCED_LOGOUT:
				/* Display the presence OFFLINE Notification after the user has logged out */
				AppNotificationMgr.showPresenceNotification(MainTabActivity.this, EnumPresence.ENUM_PRESENCE_OFFLINE,
						false);

				DroidApiManager.getInstance().unregisterFromBroadcasts();
				AuthEventReceiver.unregisterObserver(mAuthObserver);

				// reset UI state.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_UNINITIALIZED);
				// clear the call alert notification
				AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
				PoCAlertQueue.getSingletonObject().clearIPAQueue();

				while (ActivityStack.getSingletonInstance().top() != null) {
					Activity server_activity = ActivityStack.getSingletonInstance().top();
					if (server_activity instanceof MainTabActivity) {
						// broadcast close application
						Intent intent = new Intent("app.stop");
						sendBroadcast(intent);
						finish();
						break;
					}

					Logger.d(TAG, "---- Activity = " + server_activity.getClass().getName());
					server_activity.setResult(IConstants.RESULT_UNKNOWN);
					server_activity.finish();
					ActivityStack.getSingletonInstance().pop(server_activity);
				}
				break;
			// Network down from the engine. If the user had started a manual logout, this counts
			// as that logout completing, and the observer re-enters itself with
			// ENUM_STATE_APP_LOGGED_OUT. Otherwise the stack is unwound to show dialog 1 and the
			// error tone plays.
			case ENUM_NETWORK_DOWN:
				Logger.d(TAG, "----- ENUM_DATA_DISCONNECTED -----");
				if (GlobalSettingsAgent.IS_MANUAL_LOGOUT_TRIGGERED) {
					Logger.d(TAG, "---- Manual Log out was Triggered; Exit from App ------");
					// onDestroy sets mAuthObserver to null, hence the check before the re-entrant
					// call.
					if (mAuthObserver != null) {
						mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_APP_LOGGED_OUT);
					}
				} else {
					// Recorded before unwinding, so an APP_LOGGED_IN arriving meanwhile does not
					// mark the UI logged in.
					mHasNetworkWentDown = true;
					// clear the call alert notification
					AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
					while (ActivityStack.getSingletonInstance().top() != null) {
						Activity networkdown_activity = ActivityStack.getSingletonInstance().top();
						if (networkdown_activity instanceof MainTabActivity) {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							showUserDialog(ID_DLG_NETWORK_DOWN);
							break;
						}
						Logger.d(TAG, "---- Activity = " + networkdown_activity.getClass().getName());
						networkdown_activity.setResult(IConstants.RESULT_UNKNOWN);
						networkdown_activity.finish();
						ActivityStack.getSingletonInstance().pop(networkdown_activity);
					}

					// play disconnect tone.
					DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				}
				break;

			default:

				break;
			}
		}
	};

    private final static int ID_SERVER_INITIATED_FEATURE_SET = 8;

    private boolean mServerInitiatedFeatureSet = false;

    private static final int ID_DLG_NETWORK_DOWN = 1;

    private static final int ID_DLG_POC_ALERT = 2;

    private static final int ID_DLG_DEACTIVATED = 3;

    private static final int ID_DLG_DEPROVISIONED = 4;

    private static final int ID_DLG_ROAMING_DISABLED = 5;

    private static final int ID_DLG_SYNC_IN_PROGRESS = 6;
    
    private static final int ID_DLG_LOGIN_RETRY_PROGRESS = 7;

    private static final int ID_DLG_CORPORATE_SUBSCRIPTION = 9;

    private static final int ID_DLG_P_TO_CP_SUBSCRIPTION = 16;

    private static final int ID_DLG_C_TO_CP_SUBSCRIPTION = 24;

    private static final int ID_DLG_CONFIG_CHANGE = 17;

    private static final int ID_DLG_RELOGIN_PROGRESS = 18;

    private static final int ID_DLG_CLIENT_TYPE_CHANGED = 19;

    private static final int ID_DLG_CREDENTIALS_CHANGED = 20;

    private static final int ID_DLG_MSISDN_CHANGED = 21;

    private static final int ID_DLG_PUBLIC_SUBSCRIPTION = 22;

    private static final int ID_DLG_NETWORK_WAIT = 23;

    private static final int ID_DLG_SPEED_DIAL_REASSIGN = 35;

    private static final int ID_DLG_SPEED_DIAL_SOS_KEY = 36;
    private static final int ID_DLG_TRANSPORT_IN_PROGRESS=25;

    /**
     * A constant, like ID_REMOVE_TRANSPORT_INPROGRESS; nothing refers to it.
     */
	private final int ID_FALLBACK_TO_CONTACTING_SERVER = 33;

    /**
     * A constant, like ID_REMOVE_TRANSPORT_INPROGRESS; nothing refers to it.
     */
	private final int ID_DLG_PAGER_ALERT = 34;

	/** Boolean flag to track key event consumption. */
	/**
	 * Reset to false on the first key down of a press and set to true once a long press is handled
	 * for it.
     * When true, the next digit key-up only clears this flag and launches no call.
	 */
    private boolean isKeyConsumed;

    // Long key press tracking.
	/* Key event related */
	private boolean keyDown = false;

	private long downTime;
	private long upTime;

	/** String variable to store character entered. */
	/**
	 * Preference key of the speed dial slot last long-pressed, from "KEY_NUM_1" to "KEY_NUM_10",
	 * kept for the dialogs opened from that press.
	 * The preference key in "speeddialpref" that dialog 35 clears.
	 */
    private String longKeyPressedvalue;

    private boolean isUpCome;

    private boolean mSyncBegun;

    private NotificationIntentReceiver mNotificationBroadcastReceiver;

	/* active dialog ID; used for restoring dialog */
	/**
	 * Id of the dialog waiting to be shown; -1 means none is pending.
     * Id of the dialog still to be shown while paused. -1 means none; 6 is the syncing dialog.
	 */
	private int mActiveDlgId = -1;

	/**
	 * Handler for configuration change and removal of the transport progress dialog.
	 */
	private Handler mHandler = new Handler() {
		// Handles two message codes: 17, posted by ENUM_STATE_CONFIG_CHANGE, and
		// ID_REMOVE_TRANSPORT_INPROGRESS. The handler is created together with the activity, so
		// its messages run on the thread that constructed it.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 17: {
				// The logout-in-progress state is set first. LogoutTask checks for this state and
				// skips appStop when it is already set.
				UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGOUT_PROGRESS);
					while (ActivityStack.getSingletonInstance().top() != null) {
						Activity activity = ActivityStack
								.getSingletonInstance().top();
						if (activity instanceof MainTabActivity) {
							Logger.d(TAG, "---- Activity = "
									+ activity.getClass().getName());
							// Dialog 7 returns null from onCreateDialog when the UI state is
							// logged in; here the state was just changed, so the dialog is built.
							showUserDialog(ID_DLG_LOGIN_RETRY_PROGRESS);
							break;
						}

						Logger.d(TAG, "---- Activity = "
								+ activity.getClass().getName());
						activity.setResult(IConstants.RESULT_UNKNOWN);
						activity.finish();
						ActivityStack.getSingletonInstance().pop(activity);
					}
					// reLogin starts after the stack has been unwound and the retry dialog
					// requested.
					UIController.getSingletonObject().reLogin();
					}
					break;

				case ID_REMOVE_TRANSPORT_INPROGRESS:
				{
                    // The pending id is cleared before dialog 25 is removed, so nothing is
                    // replayed on the next resume.
                    mActiveDlgId = -1;

                    removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
                }
				    break;

				default:
					break;
			}
		}
	};

	/* Dailog objects */
    private CustomDialog mCustomDialog;

    /**
     * Created once in onCreate and returned for dialog 23 each time it is built, so
     * cancelProgressBar on this field reaches the live countdown from any network event.
     */
    private CustomDialog mProgressDialog;

	/* Alert observer object */
	private PoCAlertQueue.IAlertObserver mAlertObserver = new PoCAlertQueue.IAlertObserver() {

		// Called by PoCAlertQueue when an alert arrives. Only instant personal, missed call,
		// missed alert and pager alerts request dialog 2, and only while the screen is resumed and
		// no alert dialog is up. When paused, nothing is requested here, and the pending-alert
		// pass in onResume handles the queue instead.
		public synchronized void receivedAlert(EnumAlertType alertType) {
			try {

				/* Incase if store has no alerts to display; then reset the
				 * variable.
				 */

				if (PoCAlertQueue.getSingletonObject().size() == 0
						&& mIsPocAlertShown) {
					// Drops a stale shown flag when the queue is already empty, so a new alert is
					// not blocked by one that no longer exists.
					mIsPocAlertShown = false;
				}

				Logger.d(TAG, "*** alert Recvd ****Is Activity Paused = "
						+ mIsPaused + " ;Is Alert shown = " + mIsPocAlertShown);

				/*
				 * If alert is IPA/Missed call/MissedAlert/Pager; display the
				 * dialog only when current app is not in paused state; Also
				 * Dialog should not be displayed if alert is already shown
				 */
				if ((alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT
				|| alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED || alertType == EnumAlertType.ENUM_MISSED_CALL_ALERT
				|| alertType == EnumAlertType.ENUM_PAGER_MSG_ALERT)
						&& !mIsPaused && !mIsPocAlertShown) {

					// Set before posting, so a second alert arriving before the Runnable runs does
					// not request another dialog.
					mIsPocAlertShown = true;
					runOnUiThread(new Runnable() {
						public void run() {
							showUserDialog(ID_DLG_POC_ALERT);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
   
    /**
     * True from a network loss until transport success, a no-IP-change reconnect or
     * ALL_REG_SUCCESS clears it. While it is true, APP_LOGGED_IN leaves the UI state and progress
     * dialogs alone.
     */
    private boolean mHasNetworkWentDown;  

    // Listens to changes that come down from the service.
	/**
	 * Broadcast receiver to get broadcast for data if updated.
	 */
	private BroadcastReceiver mDataUpdater = new BroadcastReceiver() {

		// Each database-updated action starts GetUpdatedData with the matching operation, which
		// shows dialog 6, refreshes that data and broadcasts a redraw.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action
					.equals("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_CONTACT_UPDATED")) {
				new GetUpdatedData()
						.execute(EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED);
			} else if (action
					.equals("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_GROUP_UPDATED")) {
				new GetUpdatedData()
						.execute(EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED);
			}
		}
	};

	/**
	 * Observer for network connectivity change events.
	 */
	private INetworkDataStateObserver mNetworkDataStateObserver = new INetworkDataStateObserver() {

		// Reacts to connectivity changes reported through UIController, where onCreate registers
		// this observer. The method is synchronized on the observer object, so network events are
		// handled one at a time.
		public synchronized void onReceive(EnumNetworkState state) {

			switch (state) {
			case ENUM_DATA_DISCONNECTED:
				Logger.d(TAG,
						"----- mNetworkDataStateObserver:ENUM_DATA_DISCONNECTED -----");
				// Losing data during a manual logout counts as the logout having completed, as in
				// the engine's network-down case.
				if (GlobalSettingsAgent.IS_MANUAL_LOGOUT_TRIGGERED) {
					Logger.d(TAG,
							"---- Manual Log out was Triggered; Exit from App ------");
					if (mAuthObserver != null) {
						mAuthObserver
								.authEngineState(EnumEngineState.ENUM_STATE_APP_LOGGED_OUT);
					}

				} else {
					// Records the loss, shows offline presence and removes the transport dialog
					// before unwinding, so dialog 1 does not sit over it.
					mHasNetworkWentDown = true;

					// clear the call alert notification
					AppNotificationMgr
							.clearCallAlertNotification(getApplicationContext());
					/* Display Offline presence */
					AppNotificationMgr.showPresenceNotification(
							MainTabActivity.this, EnumPresence.ENUM_PRESENCE_OFFLINE,
							false);
					removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);

					while (ActivityStack.getSingletonInstance().top() != null) {
						Activity activity = ActivityStack
								.getSingletonInstance().top();
						if (activity instanceof MainTabActivity) {
							showUserDialog(ID_DLG_NETWORK_DOWN);
							break;
						}
						Logger.d(TAG, "---- Activity = "
								+ activity.getClass().getName());
						activity.setResult(IConstants.RESULT_UNKNOWN);
						activity.finish();
						ActivityStack.getSingletonInstance().pop(activity);
					}
				}
				break;
			// Data back: the network-down and network-wait dialogs are cleared and the wait
			// countdown stopped. The repeat alarm is armed again under the same mode rule as after
			// registration.
			case ENUM_DATA_CONNECTED:
				Logger.d(TAG, "---- ENUM_DATA_CONNECTED-------------- ");

				// Remove the dialog regarding Network availability
				if (mActiveDlgId == ID_DLG_NETWORK_DOWN) {
					mActiveDlgId = -1;
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}

				removeDialog(ID_DLG_NETWORK_WAIT);

				Logger.d(TAG, "---- Removed dailog --- : ----------23");
				removeDialog(ID_DLG_NETWORK_DOWN);
				// Data-init tracking is requested again for the next sync-ended event.
				mIsTrackAppEventCall = true;

				if (PoCAlertQueue.getSingletonObject().size() > 0) {
					if (GlobalSettingsAgent.getSingletonObject().getAlertRepeatMode() == 2
							|| (GlobalSettingsAgent.getSingletonObject().getAlertRepeatMode() == 1
							&& AlertRepeateReceiver.mRepeatCounter != 0)) {
						Logger.i(TAG, "-----Set repeatAlarm after Newtork re-connect");
						UIController.getSingletonObject().setRepeatingAlarm();
					}
				}

				break;

			/* IP Change no transport level event report to core */
			case EVENT_NO_IP_CHANGED:

				// Reconnect with an unchanged IP: this branch clears the network dialogs and
				// countdown, reports data init to the engine and marks the network as back.
				if (mActiveDlgId == ID_DLG_NETWORK_DOWN) {
					mActiveDlgId = -1;
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}
				removeDialog(ID_DLG_NETWORK_WAIT);
				Logger.d(TAG, "---- Removed dailog --- : ----------23");
				removeDialog(ID_DLG_NETWORK_DOWN);

				Logger.d(TAG, "--- EVENT_NO_IP_CHANGED Removed Network Dialog ---");

				// Call track app event;
				UIController.getSingletonObject().trackAppEvent(
						EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);

				mIsTrackAppEventCall = true;
				mHasNetworkWentDown = false;

				/** If there are any alerts left to be notified; refresh alert notification. */
				if (PoCAlertQueue.getSingletonObject().size() > 0) {
				    Logger.d(TAG, "Alerts left in queue...showing alerts_when no ip change");
					// Alerts left in the queue get their notification refreshed and the IPA tone
					// replayed.
					PoCAlertQueue.getSingletonObject().refreshIpaNotification();
					UIController.getSingletonObject().playIPAAlertTone();

				}


				break;

			// The network-wait countdown ran out: its timer and dialog 23 are cleared with no
			// further action.
			case ENUM_WAIT_TIMER_EXPIRY:

				if (mActiveDlgId == ID_DLG_NETWORK_WAIT) {
					mActiveDlgId = -1;
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}

				removeDialog(ID_DLG_NETWORK_WAIT);
				Logger.d(TAG, "---- Removed dailog --- : ----------23");
				Logger.d(TAG,
						"--- ENUM_WAIT_TIMER_EXPIRY Removed Network wait Dialog ---");
				break;

			// SIM removed: all notifications are cleared, the stack is unwound, and LogoutTask
			// stops the engine once this activity is reached.
			case ENUM_SIM_STATE_ABSENT:

				Logger.d(TAG, "--- ENUM_SIM_STATE_ABSENT ---");
				try {

					// clear all notifications
					AppNotificationMgr
							.clearAllNotifications(getApplicationContext());
					while (ActivityStack.getSingletonInstance().top() != null) {
						Activity activity = ActivityStack
								.getSingletonInstance().top();
						if (activity instanceof MainTabActivity) {
							Logger.d(TAG, "---- Activity = "
									+ activity.getClass().getName());
							new LogoutTask().execute();
							break;
						}

						Logger.d(TAG, "---- Activity = "
								+ activity.getClass().getName());
						activity.setResult(IConstants.RESULT_UNKNOWN);
						activity.finish();
						ActivityStack.getSingletonInstance().pop(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Power-off: notifications are cleared and LogoutTask is started, after which the
			// calling thread is held for 5000 ms.
			case ENUM_SYSTEM_POWEROFF:
				Logger.d(TAG, "--- ENUM_SYSTEM_POWEROFF ---");
				try {
					// clear all notifications
					AppNotificationMgr
							.clearAllNotifications(getApplicationContext());
					new LogoutTask().execute();
					Logger.d(TAG, "--- ENUM_SYSTEM_POWEROFF ---");
					Thread.sleep(5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Transport reconnect in progress: a pending network-down or transport dialog id is
			// dropped so onResume does not replay it. Other screens are then told through
			// "transport_inprogress", and dialog 25 is requested.
			case ENUM_TRANSITION_IN_PROGRESS:

				try {
					Logger.d(TAG,
							"-------MainTabActivity: ENUM_STATE_TRANSPORT_INPROGRESS -----mActiveDlgId is--" + mActiveDlgId);

					if (mActiveDlgId == ID_DLG_NETWORK_DOWN || mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
						mActiveDlgId = -1;
					}

					Intent intent = new Intent("transport_inprogress");
					sendBroadcast(intent);
					showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				} catch (Exception e) {
					Logger.d(TAG,e);
				}
				break;

			// Transport restored: on the UI thread dialog 25 is removed and the network flag
			// cleared. The current self presence is pushed again, pending alerts are shown and the
			// repeat alarm is re-armed under the usual mode rule.
			case ENUM_TRANSITION_SUCCESS:
				try {
					Logger.d(TAG,
							"-------MainTabActivity: ENUM_STATE_TRANSPORT_SUCCESS -----");
					if (mActiveDlgId == ID_DLG_NETWORK_DOWN || mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
						mActiveDlgId = -1;
					}

					runOnUiThread(new Runnable() {
						public void run() {
							Intent intent = new Intent("transport_success");
							sendBroadcast(intent);

							removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
							mHasNetworkWentDown = false;

							// The current presence is read and passed as the old value, so
							// UIController applies it again after the reconnect.
							IPocEngineManager mPocEngineManager = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_CDE_INTERFACE);

							if (mPocEngineManager != null) {
								EnumPresence oldPrecence = mPocEngineManager
										.getSelfPresence();
								UIController.getSingletonObject()
										.onSelfPresenceChange(oldPrecence, false);
							}

							displayPendingAlerts(mIsAppBackground);

							if (PoCAlertQueue.getSingletonObject().size() > 0) {
								if (GlobalSettingsAgent.getSingletonObject()
										.getAlertRepeatMode() == 2
										|| (GlobalSettingsAgent
												.getSingletonObject()
												.getAlertRepeatMode() == 1 && AlertRepeateReceiver.mRepeatCounter != 0)) {
									Logger.i(TAG,
											"-----Set repeatAlarm after ENUM_TRANSITION_SUCCESS");
									UIController.getSingletonObject()
											.setRepeatingAlarm();
								}
							}

						}
					});
				} catch (Exception e) {
					Logger.d(TAG,e);
				}

				break;

			// Dialog 25 and the screens' transport dialogs are not cancelable, so a failed
			// transport removes them too.
			case ENUM_TRANSITION_FAILED:
				// Failure closes dialog 25 like success does, but sends "transport_failure" and
				// leaves mHasNetworkWentDown unchanged.
				if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
					mActiveDlgId = -1;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						sendBroadcast(new Intent("transport_failure"));
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					}
				});
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Broad Cast receiver for accessory commands.
	 */
	BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver() {

		// Accessory commands are ignored while a call screen is flagged as launched. With the
		// alert queue empty, each command is carried out. With alerts queued, a PTT key-down
		// answers the first alert, and any other command is acknowledged with ENUM_NOT_APPLICABLE.
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String eventName = intent.getAction();
				if (eventName != null && !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& PoCAlertQueue.getSingletonObject().size() == 0) {

					Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Action " + eventName);

					// Call setup dispatches on "accessory_key_call_type": 0 places a private call,
					// 1 a pre-arranged group call and 2 an ad hoc call to several contacts. Any
					// other value is acknowledged as a failure.
					if (eventName.equals("poc.event.ptt_call_setup")) {

						if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {

							// The default of 0 means an intent without the call type extra is
							// handled as a private call.
							int mCallType = intent.getIntExtra("accessory_key_call_type", 0);
							if (mCallType == 0) {
								try {
									int mIndexValue = intent.getIntExtra("accessory_key_index", 0);
									// A URI, when present, wins over the index. The URI is
									// formatted by the engine before the cache lookup, while the
									// index picks the contact at that cache position.
									String mTelUri = intent.getStringExtra("accessory_key_uri");
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: mTelUri " + mTelUri);

									ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_CACHE_INTERFACE);
									if (cacheManager != null) {

										IPoCContact obj = null;
										if (mTelUri != null) {
											IPocEngineManager mPocEngineManager = (IPocEngineManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_CDE_INTERFACE);
											String FormattedNumber = mPocEngineManager
													.getFormattedPhoneNumber(mTelUri);
											obj = cacheManager
													.getContact(FormattedNumber);
										} else {
											obj = cacheManager
													.getContactAt(mIndexValue);
										}
										if (obj != null) {

											String contactId = obj.getTelUri();
											String contactName = obj.getName();
											EnumPresence contactPresence = obj.getPresence();
											// A call starts only for a contact that has a URI and
											// is available, while the device is not on a call; any
											// other contact gets a failure ack. Each path through
											// this branch that runs to its end sends one
											// PTT_CALL_SETUP_ACK.
											if (contactId != null &&
													(contactPresence == EnumPresence.ENUM_PRESENCE_AVAILABLE) &&
													!DroidApiManager.getInstance().isDeviceOnCall()) {

												ActivityLauncher.launchActivityForPrivateCall(
														context,
														contactId, contactName,
														IConstants.ACCESSORY_TYPE_BT_COVER);
												ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
														.getSingletonFactory().getInterfaceObject(
																EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
												transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
														EnumEventAckStatus.ENUM_EVENT_SUCCESS);
												Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
														+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
												return;
											} else {

												Logger.d(TAG,
														"Fenmezo Accessory Cmd Receiver: BT: Contact Id is null; Failed!");
												ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
														.getSingletonFactory().getInterfaceObject(
																EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
												transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
														EnumEventAckStatus.ENUM_EVENT_FAILURE);
												Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
														+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
												return;
											}

										} else {

											Logger.d(TAG,
													"Fenmezo Accessory Cmd Receiver: BT: No contact available; Failed!");
											Logger.d(TAG,
													"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : PRIVATE_CALL");
											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
													EnumEventAckStatus.ENUM_EVENT_FAILURE);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
													+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
											return;

										}

									} else if (cacheManager == null) {

										Logger.d(TAG,
												"Fenmezo Accessory Cmd Receiver: BT: No contact available; Failed!");
										Logger.d(TAG,
												"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : PRIVATE_CALL");

										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
												+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
												+ EnumEventAckStatus.ENUM_EVENT_FAILURE);

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else if (mCallType == 1) {

								try {
									int mIndexValue = intent.getIntExtra("accessory_key_index", 0);
									intent.getStringExtra("accessory_key_uri");

									ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_CACHE_INTERFACE);
									if (cacheManager != null) {

										// Group calls are looked up by index only; the URI extra
										// plays no part.
										IPocGroup groupObj = cacheManager.getGroupAt(mIndexValue);
										if (groupObj != null) {

											String grpId = groupObj.getId();
											if (grpId != null && !DroidApiManager.getInstance()
													.isDeviceOnCall()) {
												String groupName = groupObj.getName();
												ActivityLauncher.launchActivityForPreArrangedGroupCall(
														context,
														grpId, groupName,
														IConstants.ACCESSORY_TYPE_BT_COVER);
												ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
														.getSingletonFactory().getInterfaceObject(
																EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
												transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
														EnumEventAckStatus.ENUM_EVENT_SUCCESS);
												Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
														+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
												return;
											} else {

												Logger.d(TAG,
														"Fenmezo Accessory Cmd Receiver: BT: Group Id is null; Failed!");
												ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
														.getSingletonFactory().getInterfaceObject(
																EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
												transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
														EnumEventAckStatus.ENUM_EVENT_FAILURE);
												Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
														+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
												return;

											}

										} else {

											Logger.d(TAG,
													"Fenmezo Accessory Cmd Receiver: BT: No group available; Failed!");

											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
													EnumEventAckStatus.ENUM_EVENT_FAILURE);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
													+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
											return;

										}

									} else if (cacheManager == null) {

										Logger.d(TAG,
												"Fenmezo Accessory Cmd Receiver: BT: No group available; Failed!");

										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
												+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus "
												+ EnumEventAckStatus.ENUM_EVENT_FAILURE);

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else if (mCallType == 2) {
								try {
									int[] mIndexValue = intent.getIntArrayExtra("accessory_key_index");
									String mTelUri[] = intent.getStringArrayExtra("accessory_key_uri");
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: mTelUri " + mTelUri);

									ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_CACHE_INTERFACE);
									// Becomes true once any one contact is callable. For example,
									// with three URIs where only the second is available, the flag
									// is true and all three slots are passed on: unavailable
									// contacts are included and unknown ones are left null.
									boolean ValidContactType = false;
									if (cacheManager != null) {
										int mNoofContacts = 0;
										String ContactsUri[] = null;
										String displayNames[] = null;
										if (mTelUri != null) {
											mNoofContacts = mTelUri.length;
											ContactsUri = new String[mNoofContacts];
											displayNames = new String[mNoofContacts];
											IPoCContact[] mContactList = new IPoCContact[mNoofContacts];
											// Unlike the single-contact path, the URIs are looked
											// up as received, without the engine's number
											// formatting.
											IPoCContact obj[] = cacheManager
													.getContact(mTelUri);
											for (int intIndexCount = 0; intIndexCount < mNoofContacts; intIndexCount++)
											{
												if (obj != null && obj[intIndexCount] != null)
												{
													ContactsUri[intIndexCount] = obj[intIndexCount].getTelUri();
													displayNames[intIndexCount] = obj[intIndexCount].getName();
													EnumPresence contactPresence = obj[intIndexCount].getPresence();
													if (ContactsUri[intIndexCount] != null && contactPresence == EnumPresence.ENUM_PRESENCE_AVAILABLE &&
															!DroidApiManager.getInstance().isDeviceOnCall())
													{
														ValidContactType = true;
													}
												}
											}
										}
										else {
											mNoofContacts = mIndexValue.length;
											ContactsUri = new String[mNoofContacts];
											displayNames = new String[mNoofContacts];
											for (int intIndexCount = 0; intIndexCount < mNoofContacts; intIndexCount++)
											{
												IPoCContact obj = cacheManager
														.getContactAt(mIndexValue[intIndexCount]);
												if (obj != null)
												{
													ContactsUri[intIndexCount] = obj.getTelUri();
													displayNames[intIndexCount] = obj.getName();
													EnumPresence contactPresence = obj.getPresence();
													if (ContactsUri[intIndexCount] != null && contactPresence == EnumPresence.ENUM_PRESENCE_AVAILABLE &&
															!DroidApiManager.getInstance().isDeviceOnCall())
													{
														ValidContactType = true;
													}
												}
											}
										}
										// If no contact is callable, a failure ack is sent and no
										// call is made.
										if (!ValidContactType) {

											Logger.d(TAG,
													"Fenmezo Accessory Cmd Receiver: BT: Contact Id is null; Failed!");
											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
													EnumEventAckStatus.ENUM_EVENT_FAILURE);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus"
													+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
											return;

										}
										// The on-call check is repeated just before launching.
										if (ValidContactType && !DroidApiManager.getInstance()
												.isDeviceOnCall()) {

											ActivityLauncher.launchActivityForAdhocCall(
													context,
													ContactsUri, displayNames,
													IConstants.ACCESSORY_TYPE_BT_COVER);
											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
													EnumEventAckStatus.ENUM_EVENT_SUCCESS);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus"
													+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
										}

									} else if (cacheManager == null) {

										Logger.d(TAG,
												"Fenmezo Accessory Cmd Receiver: BT: No contact available; Failed!");
										Logger.d(TAG,
												"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : PRIVATE_CALL");

										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
												+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus"
												+ EnumEventAckStatus.ENUM_EVENT_FAILURE);

									}

									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: BT: Call Type " + mCallType);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else {
								try {
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: BT: Invalid Call Type " + mCallType);
									ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
											EnumEventAckStatus.ENUM_EVENT_FAILURE);
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
											+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus"
											+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

						else {
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK,
									EnumEventAckStatus.ENUM_EVENT_FAILURE);
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
									+ EnumEventAck.ENUM_EVENT_PTT_CALL_SETUP_ACK + "EnumEventAckStatus"
									+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
						}

					}

					// Presence commands run on their own thread because setSelfPresence is an
					// engine call. The outcome is acknowledged to the accessory, and a failure
					// also shows a toast.
					if (eventName.equals("poc.event.presence_dnd")) {

						// create a new thread
						new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									Logger.d(TAG,
											"Fenmezo Accessory Cmd Receiver: -------- Set Self Presence Type : ");

									IPocEngineManager mPocEngineManager = (IPocEngineManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_CDE_INTERFACE);
									EnumErrorType errType = null;
									if (mPocEngineManager != null) {
										errType = mPocEngineManager.setSelfPresence(EnumPresence.ENUM_PRESENCE_DND);
										Logger.d(TAG,
												"Fenmezo Accessory Cmd Receiver: -------- Set Self Presence Error Type : "
														+ errType.toString());

										if (errType != EnumErrorType.ENUM_SUCCESS) {
											// send acknowledgement.
											Logger.d(TAG,
													" Fenmezo Accessory Cmd Receiver: -------- Set Self Presence ENUM_EVENT_PRESENCE_DND_ACK  : ENUM_EVENT_FAILURE");
											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PRESENCE_DND_ACK,
													EnumEventAckStatus.ENUM_EVENT_FAILURE);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PRESENCE_DND_ACK + "EnumEventAckStatus"
													+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
											try {
												// A network error gets its own toast; any other
												// failure code gets the generic presence-update
												// message.
												if (errType == EnumErrorType.ENUM_NETWORK_ERROR) {
													DialogController.getSingletonObject()
															.displayToast(
																	getString(R.string.str_nw_unavailable));
												} else {
													DialogController.getSingletonObject()
															.displayToast(
																	getString(R.string.str_presence_update_failed));
												}
											} catch (Exception e) {
												Logger.d(TAG,e);
											}
										} else {
											// send acknowledgement.
											Logger.d(TAG,
													"Fenmezo Accessory Cmd Receiver: -------- Set Self Presence ENUM_EVENT_PRESENCE_DND_ACK  : ENUM_EVENT_SUCCESS");
											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PRESENCE_DND_ACK,
													EnumEventAckStatus.ENUM_EVENT_SUCCESS);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PRESENCE_DND_ACK + "EnumEventAckStatus"
													+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
										}
									}
								} catch (Exception e) {
									Logger.d(TAG,e);
								}
							}
						}).start();

					}

					// Same flow as the do-not-disturb command, but it requests available presence
					// and acknowledges with ENUM_EVENT_PRESENCE_AVAILABLE_ACK.
					if (eventName.equals("poc.event.presence_available")) {

						// create a new thread
						new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									Logger.d(TAG,
											"Fenmezo Accessory Cmd Receiver: -------- Set Self Presence Type : ");

									IPocEngineManager mPocEngineManager = (IPocEngineManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_CDE_INTERFACE);
									EnumErrorType errType = null;
									if (mPocEngineManager != null) {
										errType = mPocEngineManager.setSelfPresence(EnumPresence.ENUM_PRESENCE_AVAILABLE);
										Logger.d(TAG,
												"Fenmezo Accessory Cmd Receiver: -------- Set Self Presence Error Type : "
														+ errType.toString());

										if (errType != EnumErrorType.ENUM_SUCCESS) {
											// send acknowledgement.
											Logger.d(TAG,
													"Fenmezo Accessory Cmd Receiver: -------- Set Self Presence ENUM_EVENT_PRESENCE_AVAILABLE_ACK  : ENUM_EVENT_FAILURE");
											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PRESENCE_AVAILABLE_ACK,
													EnumEventAckStatus.ENUM_EVENT_FAILURE);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PRESENCE_AVAILABLE_ACK + "EnumEventAckStatus"
													+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
											try {
												if (errType == EnumErrorType.ENUM_NETWORK_ERROR) {
													DialogController.getSingletonObject()
															.displayToast(
																	getString(R.string.str_nw_unavailable));
												} else {
													DialogController.getSingletonObject()
															.displayToast(
																	getString(R.string.str_presence_update_failed));
												}
											} catch (Exception e) {
												Logger.d(TAG,e);
											}
										} else {
											// send acknowledgement.
											Logger.d(TAG,
													"Fenmezo Accessory Cmd Receiver: -------- Set Self Presence ENUM_EVENT_PRESENCE_AVAILABLE_ACK  : ENUM_EVENT_SUCCESS");
											ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PRESENCE_AVAILABLE_ACK,
													EnumEventAckStatus.ENUM_EVENT_SUCCESS);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PRESENCE_AVAILABLE_ACK + "EnumEventAckStatus"
													+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
										}
									}
								} catch (Exception e) {
									Logger.d(TAG,e);
								}
							}
						}).start();
					}
					// Send instant personal alert. The target contact is found by URI or index, as
					// for private calls. The request is refused with a toast and failure ack when
					// the user is in do-not-disturb or the target is offline; otherwise the alert
					// is sent on a worker thread.
					if (eventName.equals("poc.event.send_ipa")) {

						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: --------ACCESSORY_ACTION_SEND_IPA : ");
						int mIndexValue = intent.getIntExtra("accessory_key_index", 0);
						String mTelUri = intent.getStringExtra("accessory_key_uri");
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ---------mTelUri--------" + mTelUri);

						IPocEngineManager mPocEngineManager = (IPocEngineManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CDE_INTERFACE);

						/* Look up the contact by number or by index. */
						ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						if (cacheManager != null) {
							IPoCContact contactObj = null;

							if (mTelUri != null)
							{
								String FormattedNumber = mPocEngineManager
										.getFormattedPhoneNumber(mTelUri);
								contactObj = cacheManager
										.getContact(FormattedNumber);
							}
							else {
								contactObj = cacheManager
										.getContactAt(mIndexValue);
							}
							// Copied to a final local so the worker thread below can read it.
							final IPoCContact obj = contactObj;
							if (obj != null) {
								if (mPocEngineManager != null) {
									EnumPresence mPresence = mPocEngineManager
											.getSelfPresence();
									if (mPresence == EnumPresence.ENUM_PRESENCE_DND) {

										DialogController.getSingletonObject()
												.displayToast(R.string.str_presence_dnd);
										Logger.d(
												TAG,
												"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : ENUM_EVENT_SEND_IPA_ACK");
										ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
										transportManager.sendAck(EnumEventAck.ENUM_EVENT_SEND_IPA_ACK,
												EnumEventAckStatus.ENUM_EVENT_FAILURE);
										Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
												+ EnumEventAck.ENUM_EVENT_SEND_IPA_ACK + "EnumEventAckStatus"
												+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
										return;
									}
								}

								EnumPresence mPresence = obj.getPresence();
								if (mPresence == EnumPresence.ENUM_PRESENCE_OFFLINE) {

									DialogController.getSingletonObject().displayToast(
											R.string.str_presence_offline);

									Logger.d(
											TAG,
											"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : ENUM_EVENT_SEND_IPA_ACK");
									ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_SEND_IPA_ACK,
											EnumEventAckStatus.ENUM_EVENT_FAILURE);
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
											+ EnumEventAck.ENUM_EVENT_SEND_IPA_ACK + "EnumEventAckStatus"
											+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
									return;
								}

								new Thread() {
									@Override
									public void run() {
										try {

											// Starts as failure, so a missing calls manager is
											// reported as a failed send.
											EnumErrorType type = EnumErrorType.ENUM_FAILURE;
											String recipient = obj.getTelUri();

											ICallsManager callManager = (ICallsManager) AppInterfaceFactory
													.getSingletonFactory().getInterfaceObject(
															EnumAppInterface.ENUM_CALLS_INTERFACE);
											if (callManager != null) {
												type = callManager
														.sendInstantPersonalAlert(recipient);
											}
											if (type == EnumErrorType.ENUM_SUCCESS) {

												Logger.d(
														TAG,
														"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : ENUM_EVENT_SEND_IPA_ACK");
												ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
														.getSingletonFactory().getInterfaceObject(
																EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
												transportManager.sendAck(EnumEventAck.ENUM_EVENT_SEND_IPA_ACK,
														EnumEventAckStatus.ENUM_EVENT_SUCCESS);
												Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
														+ EnumEventAck.ENUM_EVENT_SEND_IPA_ACK + "EnumEventAckStatus"
														+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
											} else {

												// On failure, both the ack and the toast run on the
												// UI thread through runOnUiThread.
												runOnUiThread(new Runnable() {
													public void run() {

														Logger.d(TAG,
																"Fenmezo Accessory Cmd Receiver: -- sendAlert:removeDialog -- ENUM_FAILURE");
														Logger.d(
																TAG,
																"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : ENUM_EVENT_SEND_IPA_ACK");
														ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
																.getSingletonFactory().getInterfaceObject(
																		EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
														transportManager.sendAck(EnumEventAck.ENUM_EVENT_SEND_IPA_ACK,
																EnumEventAckStatus.ENUM_EVENT_FAILURE);
														Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
																+ EnumEventAck.ENUM_EVENT_SEND_IPA_ACK + "EnumEventAckStatus"
																+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
														DialogController.getSingletonObject()
																.displayToast(R.string.str_ipa_fail);
													}
												});
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();

							} else {

								Logger.d(
										TAG,
										"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : ENUM_EVENT_SEND_IPA_ACK");
								ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportManager.sendAck(EnumEventAck.ENUM_EVENT_SEND_IPA_ACK,
										EnumEventAckStatus.ENUM_EVENT_FAILURE);
								Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
										+ EnumEventAck.ENUM_EVENT_SEND_IPA_ACK + "EnumEventAckStatus"
										+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
							}

						} else if (cacheManager == null) {

							Logger.d(TAG,
									"Fenmezo Accessory Cmd Receiver: BT: No contact available; Failed!");
							Logger.d(
									TAG,
									"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for : ENUM_EVENT_SEND_IPA_ACK");
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(EnumEventAck.ENUM_EVENT_SEND_IPA_ACK,
									EnumEventAckStatus.ENUM_EVENT_FAILURE);
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
									+ EnumEventAck.ENUM_EVENT_SEND_IPA_ACK + "EnumEventAckStatus"
									+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
						}

					}
					// Logout: LogoutTask is started and the success ack is sent at once, without
					// waiting for the engine to stop.
					if (eventName.equals("poc.event.logout")) {

						try {
							Logger.d(TAG,
									"Fenmezo Accessory Cmd Receiver: -------- Logout Request : ");
							new LogoutTask().execute();
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(EnumEventAck.ENUM_EVENT_LOGOUT_ACK,
									EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
									+ EnumEventAck.ENUM_EVENT_LOGOUT_ACK + "EnumEventAckStatus"
									+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
							CustomDialog dlg = new CustomDialog(MainTabActivity.this);
							String dialogMessage = getString(R.string.str_logging_out);
							dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, dialogMessage, null);
							Logger
								.d(TAG,
										"Fenmezo Accessory Cmd Receiver: -------- Logout Request ENUM_EVENT_LOGOUT_ACK  : ENUM_EVENT_SUCCESS");

						} catch (Exception e) {
							Logger.d(TAG,e);
						}
					}
					// Emergency is not carried out here: the action name is shown as a toast and a
					// failure ack is sent.
					if (eventName.equals("poc.event.ptt_emergency")) {

						try {
							Logger
									.d(TAG,
											"Fenmezo Accessory Cmd Receiver: -------- ACCESSORY_ACTION_PTT_EMERGENCY : ");
							DialogController.getSingletonObject().displayToast(
									"ACCESSORY_ACTION_PTT_EMERGENCY");
							Logger.d(TAG,
									"Fenmezo Accessory Cmd Receiver: -------- ENUM_EVENT_EMERGENCY_ACK  : ENUM_EVENT_FAILURE");
							// send acknowledgement.
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(EnumEventAck.ENUM_EVENT_EMERGENCY_ACK,
									EnumEventAckStatus.ENUM_EVENT_FAILURE);
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
									+ EnumEventAck.ENUM_EVENT_EMERGENCY_ACK + "EnumEventAckStatus"
									+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
						} catch (Exception e) {
							Logger.d(TAG,e);
						}
					}

				} else if (eventName != null && !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& PoCAlertQueue.getSingletonObject().size() != 0 ) {

					// With alerts queued, a PTT key-down answers the first alert, but only while
					// this screen is resumed.
					if (eventName
							.equals("poc.event.ptt_key_down")
							&& !mIsPaused) {
						Logger
								.d(TAG,
										"----------- PTT ACCESSORY_ACTION_PTT_KEY_DOWN Key Pressed on POC ALERT----- ");

						PoCAlert mPoCAlert = PoCAlertQueue.getSingletonObject()
								.getFirstElement();
						// When launching the call screen is not allowed, the broadcast is stopped
						// and ENUM_NOT_APPLICABLE is sent for the ack that AccessoryUtils maps
						// from the action.
						if (GlobalSettingsAgent.getSingletonObject().isLaunchCallActivityAllowed()) {
							if (mPoCAlert != null) {
								// abortBroadcast keeps an ordered broadcast from reaching
								// receivers of lower priority.
								abortBroadcast();
								EnumAlertType alertType = mPoCAlert.getType();
								EnumCallType callType = mPoCAlert.getCallType();
								// wake up the device; remove the alert and
								// handle call by call type
								new WakeUpAsyncTask().execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
								/* Remove the alert dialog */
								removeDialog(ID_DLG_POC_ALERT);
								// The alert is popped only after its type and call type were read.
								// The notification is then refreshed for the next alert, or
								// cleared when none remain.
								PoCAlertQueue.getSingletonObject().popFront();

								/* First check if any ipa present in the alert queue */
								if (PoCAlertQueue.getSingletonObject().size() > 0) {
									PoCAlertQueue.getSingletonObject().refreshIpaNotification();
								} else if (PoCAlertQueue.getSingletonObject()
										.size() == 0) {
									/* If no other IPA present in the alert queue then clear all the notification */
									AppNotificationMgr
											.clearCallAlertNotification(getApplicationContext());
									UIController.getSingletonObject()
											.onAlertViewed();
								}
								mIsPocAlertShown = false;
								// Ad hoc alerts are answered with a private call to the alert's
								// URI, as the alert dialog's call button does.
								if (callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
									ActivityLauncher
											.launchActivityForPrivateCall(
													getApplicationContext(),
													mPoCAlert.getTelUri(),
													mPoCAlert.getName(),
													IConstants.ACCESSORY_TYPE_BT_COVER);

								} else if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
									ActivityLauncher
											.launchActivityForPreArrangedGroupCall(
													getApplicationContext(),
													mPoCAlert.getTelUri(),
													mPoCAlert.getDisplayName(),
													IConstants.ACCESSORY_TYPE_BT_COVER);
								} else if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
									ActivityLauncher
										.launchActivityForPrivateCall(
												getApplicationContext(),
												mPoCAlert.getTelUri(),
												mPoCAlert.getName(),
												IConstants.ACCESSORY_TYPE_BT_COVER);
								}

								Logger
										.d(TAG,
												"Fenmezo Accessory Cmd Receiver: -------- ACCESSORY_ACTION_PTT_KEY_DOWN  : ENUM_EVENT_SUCCESS");
								// send acknowledgement.
								ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
								Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
										+ EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK + "EnumEventAckStatus"
										+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);

							}
						} else {
							abortBroadcast();
							Logger.d(TAG,
									"Fenmezo Accessory Cmd Receiver: -----  : "
											+ AccessoryUtils.getInstance().getEnumAck(eventName));
							// send acknowledgement.
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(AccessoryUtils.getInstance()
									.getEnumAck(eventName),
									EnumEventAckStatus.ENUM_NOT_APPLICABLE);
						}
					} else if (eventName != null && !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
							&& PoCAlertQueue.getSingletonObject().size() != 0
							&& !eventName.equals("poc.event.ptt_key_down")) {
						// Any other command while alerts are queued is acknowledged with
						// ENUM_NOT_APPLICABLE, using the ack that AccessoryUtils maps from the
						// action.
						Logger.d(TAG,
								"Sending acknowledgement for: "
										+ AccessoryUtils.getInstance()
												.getEnumAck(eventName));
						// send acknowledgement.
						ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendAck(AccessoryUtils.getInstance().getEnumAck(
								eventName), EnumEventAckStatus.ENUM_NOT_APPLICABLE);

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/*
	 * Tab changed listener implementation;
	 */
	private TabHost.OnTabChangeListener mTabChangedListener = new TabHost.OnTabChangeListener() {

		// The new index is stored only at the end of this listener, or after TabHost's own
		// setCurrentTab returns in this class's setCurrentTab. So the stored index read first is
		// still the tab being left. That tab is notified by a tab.change broadcast, traversal
		// stats go to the engine on a worker thread, and then the new index is stored.
		public void onTabChanged(String tabId) {
			try {

				Logger.d(
						getClass().getName(),
						"--- onTabChanged: " + tabId + "-----"
								+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);

				int prevTabIndex = GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex();

				if (prevTabIndex == GlobalSettingsAgent.CONTACTSTAB) {
					/*
					 * Send broadcast to notify Contacts tab that focus is
					 * changed.
					 */
					Intent intent = new Intent("tab.change.contacts");
					getApplicationContext().sendBroadcast(intent);
				} else if (prevTabIndex == GlobalSettingsAgent.FAVORITESTAB) {

					/*
					 * Send broadcast to notify Favorites tab that focus is
					 * changed.
					 */
					Intent intent = new Intent("tab.change.favorites");
					getApplicationContext().sendBroadcast(intent);
				} else if (prevTabIndex == GlobalSettingsAgent.GROUPSTAB) {
					/*
					 * Send broadcast to notify Groups tab that focus is
					 * changed.
					 */
					Intent intent = new Intent("tab.change.groups");
					getApplicationContext().sendBroadcast(intent);
				} else if (prevTabIndex == GlobalSettingsAgent.HOMETAB) {
					/* Send broadcast to notify Home tab that focus is changed. */
					Intent intent = new Intent("tab.change.home");
					getApplicationContext().sendBroadcast(intent);
				}

				/* Tab traversal stats collection */
				Thread thread = new Thread() {
					@Override
					public void run() {
						IPocEngineManager ipocEngineMgr = (IPocEngineManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CDE_INTERFACE);
						if (ipocEngineMgr != null) {
							ipocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
							ipocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_TAB_TRAVERSAL);
						}
					}
				};
				thread.start();

				// A hard PTT press that lands on Home blocks launching the call screen and clears
				// the press flag. Clearing it also lets the alert dialog accept the next PTT
				// press.
				if (mTabs.getCurrentTab() == HOMETAB && GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
					GlobalSettingsAgent.getSingletonObject()
							.setIsLaunchCallActivityAllowed(false);
					GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
				}

				GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(
						mTabs.getCurrentTab());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Displays the pending alerts on the UI thread.
	 */
	Thread mDisplayPOCAlert = new Thread() {
		// onResume posts this object to a Handler as a Runnable, so run executes on the main
		// looper, and the inner runOnUiThread then runs at once.
		@Override
		public void run() {

			try {

				MainTabActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {

							Logger.d(TAG, "---mDisplayPOCAlertCalled displayPendingAlerts-------- " +
							        "mIsAppBackground ? "+mIsAppBackground );
							displayPendingAlerts(mIsAppBackground);

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				});

			} catch (Exception e) {
				Logger.d(TAG,e);
			}
		}
	};

	/**
	 * Shows the active dialog on the UI thread.
	 */
	Thread mDialogDisplayThread = new Thread() {
		// Replays the dialog recorded in mActiveDlgId while the screen was paused. onResume posts
		// it through a Handler, with a 500 ms delay for dialog 1 and none for other dialogs.
		@Override
		public void run() {

			try {

				MainTabActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							Logger.d(TAG,"------- Active ID of Dialog -----"+mActiveDlgId);
							// Nothing is shown if an event cleared the pending id before this ran.
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
							}
							Logger.d(TAG,"------- mDialogDisplayThread:Displayed Dialog of ID :--------"+mActiveDlgId );

							// For the alert dialog, the shown flag is set and the alert tone plays
							// once, unless a tone was already played or a phone call is in
							// progress.
							if (mActiveDlgId == ID_DLG_POC_ALERT && !mIsPaused) {
								mIsAppBackground = false;
								mIsPocAlertShown = true;
								if (!POCMisc.getInstance().isTonePlayed() && !POCMisc.getInstance().isDeviceOnGSMCall()) {

									PoCAlert poCAlert = PoCAlertQueue.getSingletonObject().getFirstElement();
									EnumAlertType alertType = poCAlert.getType();
									if (alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT) {
										UIController.getSingletonObject()
												.playIPAAlertTone();
									} else if (alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED) {
										UIController.getSingletonObject().playMissedAlertTone();
									}

									Logger.d(TAG, "---mDialogDisplayThread:Displayed POC ALERT DIALOG with Playing a tone --- mIsPocAlertShown is ---" + mIsPocAlertShown);
								}
							}
							// Cleared after showing, so the same dialog does not come back on the
							// next resume.
							mActiveDlgId = -1;
							Logger.d(TAG, "---mDialogDisplayThread mIsPocAlertShown is ---" + mIsPocAlertShown);
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				});

			} catch (Exception e) {
				Logger.d(TAG,e);
			}
		}
	};

    /**
     * Set in onCreate when the settings value is 1. It gates the Bluetooth server, its command
     * receiver and their teardown in onDestroy.
     */
    private boolean mIsMetricoSupportEnabled = false;

    /**
     * Set in onCreate when the settings value is 1; it gates registering and unregistering
     * mFenmezoAccessoryCmdReceiver.
     */
    private boolean mIsFenmezoAccessorySupportEnabled = false;
	/**
	 * Set in onCreate when the settings value is 1. The alert dialog treats headset hook presses
	 * as a call trigger only when it is true.
	 */
	private boolean mIsFenmezoWiredAccessorySupportEnabled;
	/** Bluetooth handler. */
    POCBluetoothServer mBtHandler ;
	/** Accessory Bluetooth handler. */
    AccessoryBluetoothServer mAccessorybtHandler;
	/** Bluetooth adapter. */
    BluetoothAdapter mBtAdapter;
	/** Broad Cast receiver for PTT. */
	BroadcastReceiver mBtPttCmdReceiver = new BroadcastReceiver() {

		// Bluetooth PTT commands. Each runs on its own thread and uses the first stored contact or
		// group. Only failures are reported back, through the static mBtCmdAckObserver when one is
		// registered.
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String eventName = intent.getAction();

				if (eventName.equals("poc.btevent.private_call")) {

					/*
					 * Take the first contact present on contact list and call
					 * it if available; otherwise send a failure
					 * acknowledgement.
					 */

					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								IContactsManager contactsManager = (IContactsManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_CONTACTS_INTERFACE);
								ICollection contactCollection = null;
								if (contactsManager != null) {
									contactCollection = contactsManager.getStoredContacts();
								}
								if (contactCollection != null && contactCollection.size() > 0) {

									// Only the first stored contact is tried; it must be available
									// and have a URI to be called.
									IPoCContact obj = (IPoCContact) contactCollection.getItemAt(0);
									if (obj.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
										String contactId = obj.getTelUri();
										String contactName = obj.getName();
										if (contactId != null) {

											ActivityLauncher.launchActivityForPrivateCall(
													MainTabActivity.this,
													contactId, contactName,
													IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
										} else {
											Logger.d(TAG, "BT: Contact Id is null; Failed!");
											if (mBtCmdAckObserver != null) {
												Logger.d(TAG, "Sending acknowledgement for : PRIVATE_CALL");
												mBtCmdAckObserver
														.onSendAck(
																EnumBtEventAck.ENUM_PRIVATE_CALL_ACK,
																EnumBtEventAckStatus.ENUM_BTEVENT_FAILURE);
											} else {
												Logger.d(TAG,
														"Could not send acknowledgment: mBtCmdAckObserver is "
																+ mBtCmdAckObserver);
											}

										}

									} else {

										Logger.d(TAG, "BT: Contact Id is Offline; Failed!");
										if (mBtCmdAckObserver != null) {
											Logger.d(TAG, "Sending acknowledgement for : PRIVATE_CALL");
											mBtCmdAckObserver.onSendAck(
													EnumBtEventAck.ENUM_PRIVATE_CALL_ACK,
													EnumBtEventAckStatus.ENUM_BTEVENT_FAILURE);
										} else {
											Logger.d(TAG,
													"Could not send acknowledgment: mBtCmdAckObserver is "
															+ mBtCmdAckObserver);
										}

									}
								} else if (contactCollection == null
										|| contactCollection.size() == 0) {

									// An empty or missing contact list is reported as
									// ENUM_NO_CONTACT_PRESENT rather than as a general failure.
									Logger.d(TAG, "BT: No contact available; Failed!");
									if (mBtCmdAckObserver != null) {
										Logger.d(TAG, "Sending acknowledgement for : PRIVATE_CALL");
										mBtCmdAckObserver.onSendAck(
												EnumBtEventAck.ENUM_PRIVATE_CALL_ACK,
												EnumBtEventAckStatus.ENUM_NO_CONTACT_PRESENT);
									} else {
										Logger.d(TAG,
												"Could not send acknowledgment: mBtCmdAckObserver is "
														+ mBtCmdAckObserver);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					thread.start();
				}

				if (eventName.equals("poc.btevent.group_call")) {

					/* Take the first group from the list and start pre arranged call. */

					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_GROUPS_INTERFACE);
								ICollection groupCollection = null;
								if (groupsManager != null) {
									groupCollection = groupsManager.getStoredGroups();
								}
								if (groupCollection != null && groupCollection.size() > 0) {

									// The first stored group is called without a presence check;
									// only a missing id fails.
									IPocGroup obj = (IPocGroup) groupCollection.getItemAt(0);

									String grpId = obj.getId();
									if (grpId != null) {
										String groupName = obj.getName();

										ActivityLauncher.launchActivityForPreArrangedGroupCall(
												MainTabActivity.this,
												grpId, groupName,
												IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
									} else {
										Logger.d(TAG, "BT: Group Id is null; Failed!");
										if (mBtCmdAckObserver != null) {
											Logger.d(TAG, "Sending acknowledgement for : GROUP_CALL");
											mBtCmdAckObserver
													.onSendAck(
															EnumBtEventAck.ENUM_GROUP_CALL_ACK,
															EnumBtEventAckStatus.ENUM_BTEVENT_FAILURE);
										} else {
											Logger.d(TAG,
													"Could not send acknowledgment: mBtCmdAckObserver is "
															+ mBtCmdAckObserver);
										}

									}

								} else if (groupCollection == null || groupCollection.size() == 0) {
									Logger.d(TAG, "BT: No group available; Failed!");
									if (mBtCmdAckObserver != null) {
										Logger.d(TAG, "Sending acknowledgement for : GROUP_CALL");
										mBtCmdAckObserver.onSendAck(
												EnumBtEventAck.ENUM_GROUP_CALL_ACK,
												EnumBtEventAckStatus.ENUM_NO_GROUP_PRESENT);
									} else {
										Logger.d(TAG,
												"Could not send acknowledgment: mBtCmdAckObserver is "
														+ mBtCmdAckObserver);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

					thread.start();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** Static acknowledgement observer. */
    /**
     * Static, so one observer is shared by every instance of this activity and outlives any single
     * instance.
     * Static, so the registered observer outlives any single activity instance. Only one is held
     * at a time.
     */
	private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver = null;

	public MainTabActivity() {
		super();
	}

	/**
	 * Writes mSyncBegun under the activity's lock. FORCE_SYNC_BEGUN sets it, FORCE_SYNC_ENDED
	 * clears it after starting a refresh, and onRestoreInstanceState sets it.
	 */
	private synchronized void updateSyncFlag(boolean flag) {
		mSyncBegun = flag;
	}

	/**
	 * Builds the screen and wires up the event sources in this order: network observer, feature
	 * flags, activity stack, Bluetooth, first-run tutorial, alert queue, the four tabs, auth
	 * observer and broadcast receivers. The two shared dialogs are created last, so dialogs 1 and
	 * 23 rely on onCreate having run to its end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			Logger.d(TAG, "--- onCreate ---");
			Logger.d(TAG,
					"-------- Binding MainTabActivity to Service --------");
			super.onCreate(savedInstanceState);
			// Registered before the layout is set, so network events can arrive while the rest of
			// onCreate is still running.
			UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
			setContentView(R.layout.tab_layout);
			if (GlobalSettingsAgent.getSingletonObject()
					.IsMetricoTestSupportEnabled() == 1) {
				mIsMetricoSupportEnabled = true;
				Logger.d(TAG, "-----------MOS enabled");
			} else {
				mIsMetricoSupportEnabled = false;
				Logger.d(TAG, "-----------MOS disabled");
			}

			Context cxt = this.getApplicationContext();

			// clear activity stack on start up.
			ActivityStack.getSingletonInstance().clear();
			// This activity becomes the bottom of the stack, which is where the unwinding loops
			// elsewhere stop.
			ActivityStack.getSingletonInstance().push(this);

			if (mIsMetricoSupportEnabled) {
				try {
					mBtHandler = POCBluetoothServer
							.getSingletonInstance(this.getApplicationContext());
					Logger.d(TAG, "Got POCBluetoothServer instance "
							+ mBtHandler);
					// The acknowledgement delay for the Bluetooth server comes from an integer
					// resource.
					mBtHandler.mDelay = this.getResources().getInteger(
							R.integer.bt_source_ack_delay);
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG, "Got BluetoothAdapter instance " + mBtAdapter);
					// A device without Bluetooth is only logged here.
					if (mBtAdapter == null) {
						Logger.e(TAG, "Device does not support Bluetooth!");
						// Device does not support Bluetooth
					}
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			}

			if (GlobalSettingsAgent.getSingletonObject()
					.IsFenmezoAccessorySupportEnabled() == 1) {
				mIsFenmezoAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------Fenmezo Accessory enabled");
			} else {
				mIsFenmezoAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------Fenmezo Accessory disabled");
			}

			if (GlobalSettingsAgent.getSingletonObject()
					.IsFenmezoWiredAccessorySupportEnabled() == 1) {
				mIsFenmezoWiredAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
			} else {
				mIsFenmezoWiredAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
			}
			
			SharedPreferences sharedPreferences = getSharedPreferences(
					"TUTORIAL", 0);
			// The tutorial runs once: the TUTORIAL preference flag is written after the launch
			// attempt, even when that attempt threw.
			if (!sharedPreferences.getBoolean("tutorial.launched", false)) {
				try {
					
					String customerName = GetCustomValues.getInstance().getStrDefaultValue(IConstants.CUSTOMER_NAME, this);
					
					// Non-touch devices get the standard tutorial whatever the customer. Otherwise
					// four of the listed customer names get the alternate tutorial, while the
					// fifth listed name and any other name get the standard one.
					if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
						ActivityLauncher.launchActivityForViewingTutorials(this);
					}else if(customerName.equals("BELL")){
						ActivityLauncher.launchActivityForViewingBellTutorials(this);
					}else if(customerName.equals("ATT")){
						ActivityLauncher.launchActivityForViewingBellTutorials(this);
					}else if(customerName.equals("FENMEZO")){
						ActivityLauncher.launchActivityForViewingTutorials(this);
					}else if(customerName.equals("QUANEVIA")){
						ActivityLauncher.launchActivityForViewingBellTutorials(this);
					}else if(customerName.equals("SASKTEL")){
						ActivityLauncher.launchActivityForViewingBellTutorials(this);
					}else
						ActivityLauncher.launchActivityForViewingTutorials(this);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				sharedPreferences.edit().putBoolean("tutorial.launched", true)
						.commit();
				
				// The success tone plays on a worker thread and is skipped during a phone call.
				Thread playTone = new Thread() {
					@Override
					public void run() {
						if (POCMisc.getInstance().isDeviceOnGSMCall() == false)
							DroidApiManager.getInstance().playTone(IConstants.ID_SUCCESS_TONE);
					}
				};
				playTone.start();
				DialogController.getSingletonObject().displayToast(
						getString(R.string.str_activation_success));
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction("poc.ipa");
			/* registering the presence indication */
			filter.addAction("poc.presence.available");
			filter.addAction("poc.presence.busy");
			filter.addAction("poc.network_down");

			// The shared helpers are given the application context rather than this activity.
			ImageColorDBHelper.setContext(cxt);
			DialogController.getSingletonObject().setContext(cxt);
			UIController.getSingletonObject().setApplicationContext(cxt);
			this.mIPAQueue = PoCAlertQueue.getSingletonObject();
			this.mIPAQueue.setAppContext(cxt);
			// The alert queue reports new alerts to mAlertObserver, and UIController gets the
			// queue as its alert receiver.
			this.mIPAQueue.setAlertObserver(mAlertObserver);
			UIController.getSingletonObject().registerAlertReceiver(mIPAQueue);

			mTabs = this.getTabHost();
			
			// Each tab hosts its activity through an intent with FLAG_ACTIVITY_SINGLE_TOP and uses
			// an inflated layout as its indicator. Tabs are added in index order 0 to 3, matching
			// the tab constants.
			TabHost.TabSpec tab = mTabs.newTabSpec(TABS[HOMETAB]);
			Intent intent = new Intent().setClass(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView00 = LayoutInflater.from(this).inflate(R.layout.tab_home, null, true);
			tab.setIndicator(tabView00);
			mTabs.addTab(tab);
			
			tab = mTabs.newTabSpec(TABS[CONTACTSTAB]);
			intent = new Intent().setClass(this, ContactsListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView01 = LayoutInflater.from(this).inflate(R.layout.tab_contacts, null, true);
			tab.setIndicator(tabView01);
			mTabs.addTab(tab);
			
			tab = mTabs.newTabSpec(TABS[GROUPSTAB]);
			intent = new Intent().setClass(this, GroupsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView02 = LayoutInflater.from(this).inflate(R.layout.tab_groups, null, true);
			tab.setIndicator(tabView02);
			mTabs.addTab(tab);
			
			tab = mTabs.newTabSpec(TABS[FAVOTITESTAB]);
			intent = new Intent().setClass(this, FavoritesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView03 = LayoutInflater.from(this).inflate(R.layout.tab_fav, null, true);
			tab.setIndicator(tabView03);
			mTabs.addTab(tab);
			
			mTabs.setOnTabChangedListener(mTabChangedListener);

			// The settings' start page passes through setCurrentTab, which clamps and stores it;
			// the index is then stored again as read back from TabHost.
			mCurrentTab = GlobalSettingsAgent.getSingletonObject()
					.getDefaultStartPage();
			setCurrentTab(mCurrentTab);
			GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(mTabs.getCurrentTab());
			GlobalSettingsAgent.getSingletonObject().setTabActivityReference(
					this);

			AuthEventReceiver.registerObserver(mAuthObserver);

			// The accessory filter lists the actions handled in mFenmezoAccessoryCmdReceiver plus
			// init, key-up, jog dial and end-call actions. These extra actions get a response only
			// while alerts are queued, through the receiver's generic acknowledgement path.
			if (mIsFenmezoAccessorySupportEnabled) {
				try {
					IntentFilter accessoryIntentsFilter = new IntentFilter();

					accessoryIntentsFilter
							.addAction("poc.event.ptt_call_setup");
					accessoryIntentsFilter.addAction("poc.event.Init");
					accessoryIntentsFilter
							.addAction("poc.event.send_ipa");
					accessoryIntentsFilter
							.addAction("poc.event.presence_dnd");
					accessoryIntentsFilter
							.addAction("poc.event.presence_available");
					accessoryIntentsFilter.addAction("poc.event.logout");
					accessoryIntentsFilter
							.addAction("poc.event.ptt_emergency");
					accessoryIntentsFilter
							.addAction("poc.event.ptt_key_down");
					accessoryIntentsFilter
							.addAction("poc.event.ptt_key_up");
					accessoryIntentsFilter
							.addAction("poc.event.ptt_jog_dial_down");
					accessoryIntentsFilter
							.addAction("poc.event.ptt_jog_dial_up");
					accessoryIntentsFilter
							.addAction("poc.event.ptt_end_call");

					AppReceivers.register(this, mFenmezoAccessoryCmdReceiver,
							accessoryIntentsFilter);
					Logger.d(TAG,
							"Broadcast Receiver for incoming Fenmezo Accessory BT command.");
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			}

			if (mIsMetricoSupportEnabled) {
				try {

					IntentFilter btIntentsFilter = new IntentFilter();

					btIntentsFilter
							.addAction("poc.btevent.private_call");
					btIntentsFilter.addAction("poc.btevent.group_call");

					AppReceivers.register(this, mBtPttCmdReceiver, btIntentsFilter);
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			}

			IntentFilter inf = new IntentFilter();
			inf.addAction("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_CONTACT_UPDATED");
			inf.addAction("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_GROUP_UPDATED");
			// mDataUpdater is registered directly on the activity and unregistered in onDestroy.
			this.registerReceiver(mDataUpdater, inf);

			// Shared instances: mCustomDialog serves dialog 1 and mProgressDialog serves dialog
			// 23.
			mCustomDialog = new CustomDialog(this, 1);
			mProgressDialog = new CustomDialog(this, 60);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}
	
	/**
	 * Applies a typeface to every TextView under the container, walking nested ViewGroups depth
	 * first; a null container or font does nothing. Subclasses of TextView, such as buttons, pass
	 * the instanceof test and get the font too.
	 */
	public static final void setAppFont(ViewGroup mContainer, Typeface mFont) 
	{
	    if (mContainer == null || mFont == null) return;
	    
	    final int mCount = mContainer.getChildCount();
	    // Loop through all of the children.
	    for (int i = 0; i < mCount; ++i) 
	    {
	        final View mChild = mContainer.getChildAt(i);
	        if (mChild instanceof TextView) 
	        {
	            // Set the font if it is a TextView.
	            ((TextView) mChild).setTypeface(mFont);
	        }
	        else if (mChild instanceof ViewGroup)
	        {
	            // Recursively attempt another ViewGroup.
	            setAppFont((ViewGroup) mChild, mFont);
	        }
	    }
	} 

	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);
		// Alerts queued before the screen existed are shown as a dialog now, since passing true
		// asks for the dialog.
		displayPendingAlerts(true);
	}

	/**
	 * Marks the screen as paused and in the background. From here on, showUserDialog only records
	 * a dialog id and receivedAlert requests no dialog.
	 */
	@Override
	protected void onPause() {

		super.onPause();

		mIsPaused = true;

		mIsAppBackground = true;
		Logger.d(TAG, "----------------onPause----------------- IsAppInBackgroud"
						+ mIsAppBackground);
	}

	@Override
	protected void onStop() {

		super.onStop();
		Logger.d(TAG, "----------------onStop()-----------------");
	}

	/**
	 * Resume replays what was deferred while paused. That work is posted to a Handler and runs
	 * after this method returns; by then mIsPaused is false, so showUserDialog shows dialogs
	 * immediately.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, "--- onResume ---");
		// Donor radio clients turn the screen on and show the window over the lock screen.
		if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		Logger.d(TAG, "--- isPaused = " + mIsPaused + " mActiveDlgId ="
				+ mActiveDlgId);
		Logger.d(TAG, "--- onResume --is PTTKeyPress()------"
				+ POCMisc.getInstance().isPTTHardKeyPress());
		// A hard PTT press brings the user back to the Home tab, and the flag is then cleared.
		if (POCMisc.getInstance().isPTTHardKeyPress()) {
			Logger.d(TAG, "--- onResume --PTTKeyPressed()------"
					+ POCMisc.getInstance().isPTTHardKeyPress());
			setCurrentTab(HOMETAB);
			POCMisc.getInstance().setPTTHardKeyPress(false);
		}

		// The wake task runs whenever the flag is set, and the flag is set whenever it was not.
		// For example, a first resume with the flag false runs nothing and sets it; each later
		// resume runs the wake task unless the flag is cleared elsewhere.
		if (POCMisc.getInstance().getPwState()) {
			WakeUpAsyncTask mWakeUpAsyncTask = new WakeUpAsyncTask();
			mWakeUpAsyncTask
					.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
			Logger.d(TAG, "----------- Send PW ---------------");
		}

		if (!POCMisc.getInstance().getPwState()) {
			POCMisc.getInstance().setPwState(true);
		}

		if (mIsMetricoSupportEnabled) {
			try {
				Logger.d(TAG,
						"Broadcast Receiver for incoming BT command is registered.");

				// The Bluetooth server is started only when the adapter is on and the server is
				// idle.
				if (mBtAdapter.isEnabled() && mBtHandler != null) {
					if (mBtHandler.getState() == POCBluetoothServer.STATE_NONE) {
						mBtHandler.myStart();
					}
				} else {
					Logger.e(TAG, "Bluetooth is disabled!");
				}

			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}

		// A pending dialog id takes priority over the alert check: dialog 1 is replayed after 500
		// ms, and other dialogs at once. With nothing pending, queued alerts are checked after 120
		// ms.
		if (mActiveDlgId != -1) {
			try {
				Handler handler = new Handler();
				if (mActiveDlgId != ID_DLG_NETWORK_DOWN) {
					boolean isSuccess = handler.postDelayed(
							mDialogDisplayThread, 0);
					Logger.d(TAG,
							"---------------In onResume Is Dialog Successfully placed into message queue ? "
									+ isSuccess
									+ "Dialog id "
									+ mActiveDlgId);
				} else {
					Logger.d(
									TAG,
									"----- inside OnResume(). Dispalying newwork down dailog with delay - 500 ------- mActiveDlgId = "
											+ mActiveDlgId);
					handler.postDelayed(mDialogDisplayThread, 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Handler handler = new Handler();
				handler.postDelayed(mDisplayPOCAlert, 120);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Cleared last, because the posted Runnables run after this returns and must see the
		// screen as resumed.
		mIsPaused = false;
		Logger.d(TAG, "---OnResume: FinishisPaused-- " + mIsPaused);

	}

	/**
	 * Shows queued alerts as dialog 2 when showDialog is true, no alert is up and login is not in
	 * progress. Otherwise, if an alert dialog is already up and no tone has played, it replays
	 * only the tone for the first alert. It then puts the sync dialog back while a sync is
	 * running.
	 */
	private void displayPendingAlerts(boolean showDialog) {
		if (PoCAlertQueue.getSingletonObject().size() == 0
				&& mIsPocAlertShown == true) {
			mIsPocAlertShown = false;
		}

		Logger.d(TAG, "---displayPendingAlerts: showDialog -- " + showDialog
						+ " IsAlertShown? " + mIsPocAlertShown
						+ " PoCAlertQueue size:"
						+ PoCAlertQueue.getSingletonObject().size() + "--IsSyncInProgress"
						+ mIsSyncStarted);

		// For example, two queued alerts with showDialog true, no dialog up and the UI logged in
		// give dialog 2 for the first alert. The same call with showDialog false shows no dialog.
		if (PoCAlertQueue.getSingletonObject().size() > 0 && showDialog == true
				&& mIsPocAlertShown == false
				&& UIEventStateMachine.getSingletonInstance()
						.getState() != UIEventStateMachine.STATE_LOGIN_PROGRESS) {
			Logger.d(TAG,
					"---displayPendingAlerts():Called ShowUserDialog ----- ");
			showUserDialog(ID_DLG_POC_ALERT);
		} else if (POCMisc.getInstance().isTonePlayed() == false
				&& mIsPocAlertShown == true
				&& !POCMisc.getInstance().isDeviceOnGSMCall()) {

			Logger.d(TAG,
					"---displayPendingAlerts(): Playing only tone as Already Alert shownIsAlertShown :"
							+ mIsPocAlertShown);
			// Only instant personal and missed call alerts have a tone here; other alert types
			// play nothing.
			PoCAlert poCAlert = PoCAlertQueue.getSingletonObject()
					.getFirstElement();
			EnumAlertType alertType = poCAlert.getType();
			if (alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT) {

				UIController.getSingletonObject().playIPAAlertTone();

			} else if (alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED) {
				UIController.getSingletonObject().playMissedAlertTone();
			}
			mIsAppBackground = false;
		}
		// The sync dialog is requested again while a sync runs, unless a teardown reset the UI to
		// uninitialized.
		if (mIsSyncStarted
				&& UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_UNINITIALIZED) {
			showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
		}

	}

	/**
	 * Teardown: the auth observer is unregistered and set to null, so the network-down paths skip
	 * their re-entrant call. Bluetooth work stops, ActivityStack and the call alert notification
	 * are cleared, and the receivers are unregistered.
	 */
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			AuthEventReceiver.unregisterObserver(mAuthObserver);
			mAuthObserver = null;

			mCustomDialog = null;

			if (mNotificationBroadcastReceiver != null) {
				this.getApplicationContext().unregisterReceiver(
						mNotificationBroadcastReceiver);
			}

			if (mIsMetricoSupportEnabled) {
				if (mBtPttCmdReceiver != null) {
					unregisterReceiver(mBtPttCmdReceiver);
					Logger.d(TAG,
							"Broadcast Receiver for incoming BT command is unregistered.");
					mBtPttCmdReceiver = null;
				}

				if (mBtHandler != null) {
					mBtHandler.stop();
				}
			}
			// Clearing the stack leaves nothing for a later unwinding loop to pop.
			ActivityStack.getSingletonInstance().clear();

			AppNotificationMgr.clearCallAlertNotification(this
					.getApplicationContext());

			if (mIsFenmezoAccessorySupportEnabled) {
				try {
					if (mFenmezoAccessoryCmdReceiver != null) {
						unregisterReceiver(mFenmezoAccessoryCmdReceiver);
						Logger.d(TAG,
								"Broadcast Receiver for incoming BT command is unregistered.");
						mFenmezoAccessoryCmdReceiver = null;
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error!", e);
				}
			}
			
			if (mDataUpdater != null)
				unregisterReceiver(mDataUpdater);
			Logger.d(TAG, " ---- onDestroy -----");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears all default shared preferences and reloads the XML defaults. readAgain is true, so
	 * the defaults are written even though they were read before.
	 */
	private void restoreDefaultValues() {
		try {
			PreferenceManager.getDefaultSharedPreferences(this).edit().clear()
					.commit();
			PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
			Logger.d(TAG, "---- restoreDefaultValues : -------- set to Default Values done----------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a dialog the first time showDialog asks for an id; the platform then caches it until
	 * removeDialog. A null return, including the one after any exception, means showDialog shows
	 * nothing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		try{
			final int dialogId = id;
			String title;
			String message;
			String buttonText;
			switch(id)	
			{
			case ID_DLG_NETWORK_DOWN:
			{

				Logger.d(TAG, "---- onCreateDialog : ----------"+dialogId);				
				// With presence robustness on (value 0), dialog 1 offers Exit and Wait with a
				// use-Wi-Fi checkbox; otherwise it offers only OK and plays the error tone.
				if(GlobalSettingsAgent.getSingletonObject().isPresenceRobustnessDisabled() == 0 )
				{
					// Dialog 1 reuses mCustomDialog, so every rebuild sets its buttons and
					// checkbox again on the same object.
					mCustomDialog.setCancelable(false);
					message = getString(R.string.str_no_data_conn);

					if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()){	
						mCustomDialog.setUseWifiState(true);
					}else{				
						mCustomDialog.setUseWifiState(false);
					}
					mCustomDialog.setDialogParameter(CustomDialog.STYLE_CONFIRM_USE_WIFI, getString(R.string.str_confirm), message, null);

					String title1 = getString(R.string.str_button_exit);
					// Exit brings up the home screen; the app keeps running and the dialog stays
					// cached.
					mCustomDialog.setOptionButton(title1,null, new CustomDialog.OptionButtonOnClickListner() {
						@Override
						public void onClickOptionButton(CustomDialog dialogObj, Object cbData1) {								
							Intent startMain = new Intent();
							startMain.setAction(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);								
							startActivity(startMain);
						}

					});
					String title2 = getString(R.string.str_button_wait);
					mCustomDialog.setOptionButtonUseWifi(title2,null, new CustomDialog.OptionButtonOnClickListnerPlusUseWifi() {							
						@Override
						public void onClickOptionButton(CustomDialog dialogObj, Object cbData1, boolean userWifPrefObject) {

							// On devices that are not Wi-Fi only, the checkbox decides the path.
							// Checked stores the Wi-Fi preference and switches to Wi-Fi. Unchecked
							// clears it, keeps mobile data at high priority and starts
							// MobileDataIpTimer with 10000 and 1000. Wi-Fi-only devices instead
							// report a network wait to the engine.
							if(!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {

								Logger.d(TAG, "---- retryButton click useWifiValue is----------"+userWifPrefObject);

								if(userWifPrefObject){
									GlobalSettingsAgent.getSingletonObject().setUseWifiPref();
									DroidApiManager.getInstance().onUsewifiEnable(false);
									DroidApiManager.getInstance().unRegisterForKeeingMobileHighPriorUp();

								}else{	
									GlobalSettingsAgent.getSingletonObject().unSetUseWifiPref();
									DroidApiManager.getInstance().onUsewifiDisable(false);
									DroidApiManager.getInstance().registerForKeeingMobileHighPriorUp();
									MobileDataIpTimer mobIptimer = new MobileDataIpTimer(10000L, 1000L);
									mobIptimer.start();
								}				
							} else {
								UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_NTWK_WAIT);
							}						
							// Dialog 23 is shown directly, so its id is not recorded for replay.
							showDialog(ID_DLG_NETWORK_WAIT);

						}
					});

					// The checkbox listener only logs; the Wait button reads the checkbox value
					// when it is pressed.
					mCustomDialog.setOptionCheckBox(new CustomDialog.OptionCheckBoxListner() {							
						@Override
						public void onClickOptionCheckBox(CustomDialog dialogObj, boolean wifiValue) {
							if(wifiValue){	
								Logger.d(TAG, "---- onCreateDialog Use Wifi Clicked ----------");


							}else{
								Logger.d(TAG, "---- onCreateDialog Use Wifi UnClicked ----------");

							}

						}

					});

				} else 


				{
					mCustomDialog.setCancelable(false);
					// The tone plays when the dialog is built, which happens again only after a
					// removeDialog.
					DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					message = getString(R.string.str_no_data_conn);
					mCustomDialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, getString(R.string.str_confirm), message, null);

					title = getString(R.string.str_ok);
					mCustomDialog.setOptionButton(title,null, new CustomDialog.OptionButtonOnClickListner() {
						@Override
						public void onClickOptionButton(CustomDialog dialogObj, Object cbData1) {								
							Intent startMain = new Intent();
							startMain.setAction(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);								
							startActivity(startMain);
						}

					});
				}
				Logger.d(TAG, "---- onCreateDialog : ----------"+dialogId);
			
				

			}
			return mCustomDialog;
			case ID_DLG_POC_ALERT:
			{				
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				// The dialog always describes the first queued alert, and its buttons and keys pop
				// that same alert.
				PoCAlert pocAlert = PoCAlertQueue.getSingletonObject().getFirstElement();
				
				String strCallerName = pocAlert.getDisplayName();
				String strAlertFromName = pocAlert.getName();
				EnumAlertType alertType = pocAlert.getType();
				EnumCallType callType = pocAlert.getCallType();

				String strCallerId = "";
				String strMessage = "";
				String strCallButtonText = "";

				if(pocAlert == null){
					return null;
				}

				// Pager alerts on Wi-Fi-only devices show sender and text with an OK button; all
				// other alerts show a Call button.
				if(alertType == EnumAlertType.ENUM_PAGER_MSG_ALERT && GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
				{
					strCallerId = pocAlert.getDisplayName() + ": ";
					strCallerId += getString(R.string.str_pager_alert);
					strMessage = pocAlert.getName();
					strCallButtonText = getString(R.string.str_ok);
				} else {

					strCallerId = strAlertFromName + ": ";
					strCallButtonText = getString(R.string.str_call);

					if(alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT){	
						strCallerId += getString(R.string.str_call_alert);
						strMessage = getString(R.string.str_call_alert_msg);
						// String.replace swaps the literal "%s", so a template with one "%s" gets
						// the alert name in its place.
						strMessage = strMessage.replace("%s", strAlertFromName);
					}else if (alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED
							|| alertType == EnumAlertType.ENUM_MISSED_CALL_ALERT){
						strCallerId += getString(R.string.str_missed_alert);
						if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL){
							strMessage = getString(R.string.str_missed_adhoc_group_alert_msg);
						}else  if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL){
							// Pre-arranged group alerts title the dialog with the display name;
							// other alerts use the alert name.
							strCallerId = strCallerName + ": " + getString(R.string.str_missed_alert);
							strMessage = getString(R.string.str_missed_group_alert_msg);
						}else{
							strMessage = getString(R.string.str_missed_private_call_alert_msg);
						}
						strMessage = strMessage.replace("%s", strAlertFromName);


					}
				}

				CustomDialog alertDialog = new CustomDialog(MainTabActivity.this);
				alertDialog.setCancelable(false);

				alertDialog.setTitleAlignment(3);
				alertDialog.setMessageAlignment(3);
				alertDialog.setDialogParameter(CustomDialog.STYLE_ALERT, strCallerId, strMessage, pocAlert.getIPATimeStamp());

				// Dismiss pops the alert, updates or clears the notification and removes the
				// cached dialog. If more alerts wait, it shows dialog 2 again, which
				// onCreateDialog rebuilds from the new first alert. For example, with alerts A
				// then B queued, dismissing A brings up B right away.
				alertDialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog callObj, Object cbData) {
						

						PoCAlertQueue.getSingletonObject().popFront();
						if(PoCAlertQueue.getSingletonObject().size() > 0){
							PoCAlertQueue.getSingletonObject().refreshIpaNotification();
						} else {
							AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
							UIController.getSingletonObject().onAlertViewed();
						}
						
						removeDialog(ID_DLG_POC_ALERT);
						mIsPocAlertShown = false;
						Logger.d(TAG, "------------- DismissButtonOnClickListner: mIsPocAlertShown"+ mIsPocAlertShown );

						// And if there are more elements available in the queue...
						if(PoCAlertQueue.getSingletonObject().size() > 0)
						{
							// Show the next alert
							mIsPocAlertShown = true;
							showUserDialog(ID_DLG_POC_ALERT);
							Logger.d(TAG, "------------- DismissButtonOnClickListner : mIsPocAlertShown"+ mIsPocAlertShown + "Size : "+PoCAlertQueue.getSingletonObject().size() );
						}

					}
				},pocAlert);


				alertDialog.setOptionButton(strCallButtonText, pocAlert, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {

						// While the device is on a call, the call button only shows a toast.
						// Otherwise the alert is removed and the call matching its call type is
						// started.
						if(! DroidApiManager.getInstance().isDeviceOnCall()){

							removeDialog(ID_DLG_POC_ALERT);
							PoCAlertQueue.getSingletonObject().popFront();
							if(PoCAlertQueue.getSingletonObject().size() > 0){
								PoCAlertQueue.getSingletonObject().refreshIpaNotification();
							} else {
								AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
								UIController.getSingletonObject().onAlertViewed();
							}

							mIsPocAlertShown = false; 
							Logger.d(TAG, "------------- AlertDialogCallButtonOnClickListner : mIsPocAlertShown"+ mIsPocAlertShown);

							// The wake task starts before the call activity is launched. The
							// dialog button and PTT key pass ACCESSORY_TYPE_NOT_FROM_ACCESSORY, while the headset
							// hook path passes ACCESSORY_TYPE_HEADSET.
							WakeUpAsyncTask wakeUp = new WakeUpAsyncTask();
							wakeUp.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
							if(callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL  )
							{	
								Logger.d(TAG, "----------Trying to Call From Dialog---" + pocAlert.getTelUri());
								ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(), IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY); 
							}
							else if(callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL ){

								ActivityLauncher.launchActivityForPreArrangedGroupCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getDisplayName(),  IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							} 
							else if(callType == EnumCallType.ENUM_ADHOC_GROUP_CALL )
							{
								ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(),  IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY); 
							}
						}else{
							DialogController.getSingletonObject().displayToast(R.string.str_gsm_call_in_progress);
						}
					}
				});

				alertDialog.setKeyEventObserver( new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int keyAction, int keyReapeatCount) {
						// Map device-specific PTT key codes to the hard PTT key code (228)
						if(keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
							keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
						}else if(keyCode == IConstants.KEYCODE_PTT_RG210_KEY && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210"))) {	
							keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
						}
						else if(keyCode == 27 || keyCode == 212)	
						{
							keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
						}


						switch (keyCode) {
						// Back on key-down marks the alert viewed before popping it. It then
						// clears this observer so the key-up is not handled again, and shows the
						// next alert if any remain.
						case KeyEvent.KEYCODE_BACK :
						{		
							if(keyAction == KeyEvent.ACTION_DOWN){							
								UIController.getSingletonObject().onAlertViewed();
								PoCAlertQueue.getSingletonObject().popFront();

								if(PoCAlertQueue.getSingletonObject().size() > 0){
									PoCAlertQueue.getSingletonObject().refreshIpaNotification();
								} else {
									AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
								}

								removeDialog(ID_DLG_POC_ALERT);
								alertDialog.setKeyEventObserver(null);
								mIsPocAlertShown = false;
								Logger.d(TAG, "------------- DismissButtonOnClickListner: mIsPocAlertShown"+ mIsPocAlertShown );

								// And if there are more elements available in the queue...
								if(PoCAlertQueue.getSingletonObject().size() > 0)
								{
									// Show the next alert
									mIsPocAlertShown = true;
									showUserDialog(ID_DLG_POC_ALERT);
									Logger.d(TAG, "------------- DismissButtonOnClickListner : mIsPocAlertShown"+ mIsPocAlertShown + "Size : "+PoCAlertQueue.getSingletonObject().size() );
								}
							}
							break;
						}	
						default:
						{

							// Only the first key-down of a PTT press is handled; repeats and
							// key-ups are ignored.
							if((keyCode == IConstants.KEYCODE_PTT_HARD_KEY || keyCode == IConstants.KEYCODE_PTT_RG210_KEY) && keyAction == KeyEvent.ACTION_DOWN && keyReapeatCount == 0 )
							{
								// Pager alerts on Wi-Fi-only devices cannot start a call, so PTT
								// does nothing for them.
								if(alertType == EnumAlertType.ENUM_PAGER_MSG_ALERT && GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
								{
									//do nothing 
								} else {	
									
									if(! DroidApiManager.getInstance().isDeviceOnCall()){				
										// The hard PTT flag blocks a second launch until the tab
										// listener clears it when Home is selected. The call
										// screen flag blocks launching over an existing call
										// screen.
										if(!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED && !GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED){
											GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
											Logger.d(TAG, "----------- PTT (CAMANCHE) Key Pressed on POC ALERT----- ");
											WakeUpAsyncTask wakeAsync = new WakeUpAsyncTask(); 		
											wakeAsync.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);

											// Same steps as the call button: remove the dialog,
											// pop the alert, update the notification, then launch
											// by call type.
											removeDialog(ID_DLG_POC_ALERT);
											PoCAlertQueue.getSingletonObject().popFront();

											if(PoCAlertQueue.getSingletonObject().size() > 0){
												PoCAlertQueue.getSingletonObject().refreshIpaNotification();
											} else {
												AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
												UIController.getSingletonObject().onAlertViewed();
											}
											mIsPocAlertShown = false;

											if(callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL )
											{		
												ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(), IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY); 
											}
											else if(callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL )
											{
												ActivityLauncher.launchActivityForPreArrangedGroupCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getDisplayName(),  IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
											} 
											else if(callType == EnumCallType.ENUM_ADHOC_GROUP_CALL )
											{
												ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(),  IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY); 
											}
											
										}
									}else{
										DialogController.getSingletonObject().displayToast(R.string.str_gsm_call_in_progress);
									}
								}
							}
							else if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK && keyAction == KeyEvent.ACTION_DOWN)
							{
								// A headset hook press counts only with wired accessory support
								// on. The down time is taken only after the previous press has
								// ended, so repeated key-downs during one hold keep the first
								// time.
								if(mIsFenmezoWiredAccessorySupportEnabled){
									if(isUpCome){
										downTime = DateUtil.getTimeInMiliSeconds();
										isUpCome = false;
									}
								}
								
								Logger.d(TAG, "----------------- KEYCODE_HEADSETHOOK ACTION_DOWN  is" + downTime); 
								
							}
							else if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK && keyAction == KeyEvent.ACTION_UP && mIsFenmezoWiredAccessorySupportEnabled)
							{
								upTime = DateUtil.getTimeInMiliSeconds();										 
								Logger.d(TAG, "----------------- KEYCODE_HEADSETHOOK ACTION_UP  is" + upTime); 
								// A short press dials: up to 10 ms on one device model, up to 200
								// ms on others. For example, down at 1000 and up at 1150 gives
								// 150, which dials on most devices but not on that model.
								long timeDelay = upTime - downTime;
								Logger.d(TAG, "-----------------timeDelay is" + timeDelay);
								
								if(DroidApiManager.getInstance().getModel().contains("NE-201A1A")){
									
									if (timeDelay <=10){
										keyDown = true;
									} else if (timeDelay > 10){
										keyDown = false;
									}
									
								} else {
									if (timeDelay <=200){
										keyDown = true;
									} else if (timeDelay > 200){
										keyDown = false;
									}
								}
								
								// Lets the next key-down record a new start time.
								isUpCome = true;

								if (keyDown){	
									Logger.d(TAG, "-----------------Press so Dail A Call----");
									Logger.d(TAG, "----------- PTT KEYCODE_HEADSETHOOK Key Pressed on POC ALERT----- ");
									WakeUpAsyncTask wakeAsync = new WakeUpAsyncTask(); 		
									wakeAsync.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);

									// Same removal and launch as the PTT path, except the call
									// screen is told the request came from a headset.
									removeDialog(ID_DLG_POC_ALERT);
									PoCAlertQueue.getSingletonObject().popFront();
									if(PoCAlertQueue.getSingletonObject().size() > 0){
										PoCAlertQueue.getSingletonObject().refreshIpaNotification();
									} else {
										AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
										UIController.getSingletonObject().onAlertViewed();
									}
									mIsPocAlertShown = false;

									if(callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL )
									{		
										ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(), IConstants.ACCESSORY_TYPE_HEADSET); 
									}
									else if(callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL )
									{
										ActivityLauncher.launchActivityForPreArrangedGroupCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getDisplayName(),  IConstants.ACCESSORY_TYPE_HEADSET);
									} 
									else if(callType == EnumCallType.ENUM_ADHOC_GROUP_CALL )
									{
										ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(),  IConstants.ACCESSORY_TYPE_HEADSET); 
									}

									// The timing state is reset after dialing so the next press
									// starts from zero.
									keyDown = false;
									 
									upTime = 0;
									downTime = 0;
								}else{
									Logger.d(TAG, "-----------------Release so do nothing----");
								}
							}
							break;
						}	
						}
					}	       	                  
				});
				Logger.d(TAG, "-----------onCreateDialog POC ALERT Exiting ----- ");
				return alertDialog;
			}

			// Deactivation notice: the message depends on whether the subscription is public. The
			// button, dismiss and Back all broadcast "app.stop" and finish; only the first two
			// also clear all notifications.
			case ID_DLG_DEACTIVATED:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION ){

					message = getString(R.string.str_ptt_service_disabled_public_subscriber);
				} 
				else {
					message = getString(R.string.str_ptt_service_disabled_corp_subscriber);
				}

				title = getString(R.string.str_service_suspended);
				buttonText = getString(R.string.str_button_exit);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(ID_DLG_DEACTIVATED);
						Intent broadCastIntent = new Intent("app.stop"); 
						sendBroadcast(broadCastIntent);
						finish();
					}
				});

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(ID_DLG_DEACTIVATED);
						Intent broadCastIntent = new Intent("app.stop"); 
						sendBroadcast(broadCastIntent);
						finish();

					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{
							removeDialog(ID_DLG_DEACTIVATED);

							Intent broadCastIntent = new Intent("app.stop"); 
							sendBroadcast(broadCastIntent);
							finish();
						}	
						default:
							break;
						}
					}
				});

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}
			
			// Deprovisioned notice: the button and dismiss clear notifications, broadcast
			// "app.stop" and finish; Back only removes the dialog.
			case ID_DLG_DEPROVISIONED:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

			

				message = getString(R.string.str_account_deprovisioned);
				title = getString(R.string.str_not_subscribed);
				buttonText = getString(R.string.str_button_exit);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(ID_DLG_DEPROVISIONED);
						Intent broadCastIntent = new Intent("app.stop"); 
						sendBroadcast(broadCastIntent);
						finish();
					}
				});

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(ID_DLG_DEPROVISIONED);
						Intent broadCastIntent = new Intent("app.stop"); 
						sendBroadcast(broadCastIntent);
						finish();

					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{
							removeDialog(ID_DLG_DEPROVISIONED);
						}	
						default:
							break;
						}
					}
				});

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}

			// Roaming notice: its OK button is the only way out, and it stops the app.
			case ID_DLG_ROAMING_DISABLED:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

			

				message = getString(R.string.str_roming_disabled);
				title = getString(R.string.str_info);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try{
							removeDialog(ID_DLG_ROAMING_DISABLED);
							Intent broadCastIntent = new Intent("app.stop"); 
							sendBroadcast(broadCastIntent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}

			// Sync progress has no buttons; it closes through removeDialog when the sync ends or
			// fails or a refresh finishes.
			case ID_DLG_SYNC_IN_PROGRESS:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_sync_progress);

				dialog.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}

			case ID_DLG_LOGIN_RETRY_PROGRESS:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				// Returning null while logged in keeps a late retry request from showing a
				// progress dialog that no longer applies.
				if(UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN)
				{
					Logger.d(TAG, "-----------Not displaying dialog as UI is in Logged-In State --- "+dialogId);
					return null;
				}

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_contacting_server);
				title = getString(R.string.str_info);
				dialog.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}
			
			// Dialog 8 is requested only from the feature-set branch of mAuthObserver, through
			// showDialog.
			case ID_SERVER_INITIATED_FEATURE_SET:
			{
				message = "SERVER_INITIATED_FEATURE_SET";

				title = "SERVER_INITIATED_FEATURE_SET";
				buttonText = "Re-Login";

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message, null);
				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
					}
				});
				return dialog;
			}
			
			// Corporate subscription notice, used for both transitions into the corporate
			// subscription; dismiss or Back removes it.
			case ID_DLG_CORPORATE_SUBSCRIPTION:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_corp_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_CORPORATE_SUBSCRIPTION);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(ID_DLG_CORPORATE_SUBSCRIPTION);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			// Public subscription notice, used for both transitions into the public subscription.
			case ID_DLG_PUBLIC_SUBSCRIPTION:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_public_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_PUBLIC_SUBSCRIPTION);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(ID_DLG_PUBLIC_SUBSCRIPTION);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			// Notice for the transition from the public to the combined subscription.
			case ID_DLG_P_TO_CP_SUBSCRIPTION:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_p_to_cp_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_P_TO_CP_SUBSCRIPTION);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(ID_DLG_P_TO_CP_SUBSCRIPTION);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			// Notice for the transition from the corporate to the combined subscription.
			case ID_DLG_C_TO_CP_SUBSCRIPTION:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_c_to_cp_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_C_TO_CP_SUBSCRIPTION);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(ID_DLG_C_TO_CP_SUBSCRIPTION);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			// Configuration change notice: OK sets logout-in-progress, replaces this dialog with
			// the re-login progress dialog and starts the re-login.
			case ID_DLG_CONFIG_CHANGE:{

				title = getString(R.string.str_information);
				message = getString(R.string.str_config_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGOUT_PROGRESS);
							removeDialog(ID_DLG_CONFIG_CHANGE);
							showUserDialog(ID_DLG_RELOGIN_PROGRESS);
							UIController.getSingletonObject().reLogin();
						}
						catch (Exception e) {
							Logger.d(TAG, e);
						}
					}
				});

				return dialog;
			}
			// Re-login progress; APP_LOGGED_IN removes it when the network has not been lost.
			case ID_DLG_RELOGIN_PROGRESS:
			{
				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_relogin_inprogress);

				dialog.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
				return dialog;
			}
			
			// Client type notice; OK stops the app.
			case ID_DLG_CLIENT_TYPE_CHANGED:{

				title = getString(R.string.str_information);
				message = getString(R.string.str_usr_client_type_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							removeDialog(ID_DLG_CLIENT_TYPE_CHANGED);
							Intent broadCastIntent = new Intent("app.stop"); 
							sendBroadcast(broadCastIntent);
							finish();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				return dialog;
			}
			
			case ID_DLG_CREDENTIALS_CHANGED:{

				title = getString(R.string.str_information);
				message = getString(R.string.str_usr_credentials_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							removeDialog(ID_DLG_CREDENTIALS_CHANGED);
							Intent broadCastIntent = new Intent("app.stop"); 
							sendBroadcast(broadCastIntent);
							finish();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				return dialog;
			}
			
			case ID_DLG_MSISDN_CHANGED:{
				
				title = getString(R.string.str_information);
				message = getString(R.string.str_usr_msisdn_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							removeDialog(ID_DLG_MSISDN_CHANGED);
							Intent broadCastIntent = new Intent("app.stop"); 
							sendBroadcast(broadCastIntent);
							finish();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				return dialog;
			}
			
			// Network-wait countdown on the shared mProgressDialog. The callback reports a value,
			// and the count shown is 60 minus that value. For example, value 55 puts "05" in place
			// of %d, value 48 puts "12", and value 60 cancels the timer and removes the dialog.
			case ID_DLG_NETWORK_WAIT:
			{
				Logger.d(TAG, "---- onCreateDialog : ----------"+dialogId);
				String title1 ,message1;
				int timerValue = 60;
				// Progress restarts at 0 each time the dialog is built.
				mProgressDialog.setProgress(0);
				mProgressDialog.setCancelable(false);

				title1 = "Please wait";
				int timrValue = timerValue;
				message1 = getString(R.string.str_wait_timer_string).replace("%d", timerValue+"");
				final String mesg = getString(R.string.str_wait_timer_string);
				mProgressDialog.setDialogParameter(CustomDialog.STYLE_PROGRESS, title1, message1, null);
				mProgressDialog.setProgressBar(new CustomDialog.onProgressBarUpdateCB() {


					@Override
					public void setProgressValue(final int value) {
						// Updates go through runOnUiThread because they change the dialog's views.
						runOnUiThread(new Runnable() {
							public void run() {
							
								String msg = mesg;
								
								int val = timrValue-value;
								if(val == 0){
									if(mProgressDialog != null)
										mProgressDialog.cancelProgressBar();
									removeDialog(ID_DLG_NETWORK_WAIT);
									Logger.d(TAG, "---- Removed dailog --- : ----------"+23);
								}
								else
								{
									// Pad the remaining seconds to two digits
									if(val < 10)
									{
										msg = msg.replace("%d", String.valueOf("0"+val));
									}
									else
									{
										msg = msg.replace("%d", String.valueOf(val));
									}
									mProgressDialog.setProgress(value);
									mProgressDialog.setDialogMessageContents(msg, CustomDialog.STYLE_PROGRESS);
								}
								
							}
						});

					}
				});

				Logger.d(TAG, "---- onCreateDialog : ----------"+dialogId);
				return mProgressDialog;
			}

			// Transport progress; like dialog 7, it is skipped when the UI is already logged in.
			case ID_DLG_TRANSPORT_IN_PROGRESS:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				if(UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN)
				{
					Logger.d(TAG, "-----------Not displaying dialog as UI is in Logged-In State --- "+dialogId);
					return null;
				}

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_transport_sync_progress);

				dialog.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}
			
			// Offered on a long press of an assigned slot. Reassign opens the contact-or-group
			// chooser; Clear writes null for the slot key and its _TYPE key in "speeddialpref";
			// dismiss or Back just closes it.
			case ID_DLG_SPEED_DIAL_REASSIGN:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_speed_dial_reassign_dlg_msg);
				
				CustomDialog dialog = new CustomDialog(MainTabActivity.this,0);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message, null);

				dialog.setOptionButton(getString(R.string.str_reassign),null, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_SPEED_DIAL_REASSIGN);
						showAssignSpeedDialDialog();
					}
				});
				
				dialog.setOptionButton2(getString(R.string.str_clear),null, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_SPEED_DIAL_REASSIGN);
						 
						SharedPreferences sh = MainTabActivity.this.getSharedPreferences("speeddialpref", MODE_PRIVATE);
						String keyValueAssigned = sh.getString(longKeyPressedvalue, "");
						
						// Nothing is written when the slot is already empty.
						if(keyValueAssigned != null && !keyValueAssigned.equals("")){
							SharedPreferences.Editor edt = sh.edit();
							edt.putString(longKeyPressedvalue, null);
							edt.putString(longKeyPressedvalue+"_TYPE", null);
							boolean isSuccess = edt.commit();
							
							Logger.d(TAG, "Clearing SpeedDial value assigned to KEY :: "+longKeyPressedvalue+" isSuccess :: "+isSuccess);
						}
						
					}
				});

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_SPEED_DIAL_REASSIGN);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int keyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(ID_DLG_SPEED_DIAL_REASSIGN);
						}	
						default:
							break;
						}
					}
				});
				
				return dialog;
			}
			
			// Shown on a long press of Search when slot KEY_NUM_10 is empty; OK opens the
			// assignment chooser.
			case ID_DLG_SPEED_DIAL_SOS_KEY:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_speed_dial_sos_key_specific_dlg_msg);
				buttonText = getString(R.string.str_ok);
				
				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message, null);

				dialog.setOptionButton(getString(R.string.str_ok),null, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_SPEED_DIAL_SOS_KEY);
						showAssignSpeedDialDialog();
					}
				});



				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(ID_DLG_SPEED_DIAL_SOS_KEY);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int keyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(ID_DLG_SPEED_DIAL_SOS_KEY);
						}	
						default:
							break;
						}
					}
				});
				
				return dialog;
				
			}


			default:
				break;
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Records the id as pending, then, if the screen is resumed, shows the dialog on the UI
	 * thread. A worker thread then plays the alert tone for dialog 2 and clears the pending id.
	 * While paused, only the id is kept, so onResume replays it; for example, showUserDialog(1)
	 * while paused leaves 1 pending and onResume shows it after 500 ms.
	 */
	private void showUserDialog(int dlgId) 
	{
		try {
			Logger.d(TAG, "---------------In showUserDialog ID is "+dlgId+" and mActiveDlgId is "+mActiveDlgId);
		
		mActiveDlgId = dlgId;
		if(!mIsPaused) 
		{	
			runOnUiThread(new Runnable() {
				public void run() {
					try
					{
						// Another call may have cleared the pending id before this Runnable ran;
						// then nothing is shown.
						if(mActiveDlgId != -1)
						{
							Logger.d(TAG, "------- Activity not paused so showing dialog :--------"+mActiveDlgId);

							showDialog(mActiveDlgId);
							Thread t = new Thread() 
							{
								public void run() 
								{
									if(mActiveDlgId == ID_DLG_POC_ALERT && !mIsPaused) 
									{
										mIsAppBackground = false;
										mIsPocAlertShown = true;

										// The tone is skipped when one was already played, when
										// POCMisc reports an active call, or when a phone call is
										// in progress.
										if(!POCMisc.getInstance().isTonePlayed() && (!POCMisc.getInstance().getActiveCall() && !POCMisc.getInstance().isDeviceOnGSMCall()) )
										{											
											PoCAlert poCAlert =  PoCAlertQueue.getSingletonObject().getFirstElement();											
											EnumAlertType alertType = poCAlert.getType();
											
											if( alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT)
											{
												UIController.getSingletonObject().playIPAAlertTone();
											}
											else if(alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED)
											{
												UIController.getSingletonObject().playMissedAlertTone();
											}
										

											Logger.d(TAG, "---mDialogDisplayThread:Displayed POC ALERT DIALOG with Playing a tone --- mIsPocAlertShown is---"+mIsPocAlertShown);
										}
									}
									
									Logger.d(TAG, "---showUserDialog mIsPocAlertShown is ---"+mIsPocAlertShown);
									mActiveDlgId = -1;													
								}
							};
							t.start();
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles tab navigation with the D-pad and starts tracking the speed dial keys
	 * so that a long press can be detected.
	 * 
	 * @param keyCode - Represents the key that's pressed.
	 * @param event - KeyEvent structure
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handles tab stepping with the D-pad and the start of speed dial presses. Key 62, and key
		// 212 on one device model, are ignored and not consumed. Back sends the task to the
		// background instead of finishing.
		boolean result = false;

		Logger.d(TAG, "--- onKeyDown ----" + keyCode);

		if ((DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212) || //$NON-NLS-1$
				(keyCode == 62)) {
			// NEC DEVICE SPECIFIC CHECK- if keyCode is 212, do nothing.
			Logger.d(TAG, "----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
		} else {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				moveTaskToBack(true);
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:

				// Left steps one tab towards Home; on Home it does nothing, but the key is still
				// consumed.
				if(GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex()!= GlobalSettingsAgent.HOMETAB)
				{
					if(GlobalSettingsAgent.CONTACTSTAB == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
						setCurrentTab(HOMETAB);
					else if(GlobalSettingsAgent.GROUPSTAB == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
						setCurrentTab(CONTACTSTAB);
					else if(GlobalSettingsAgent.FAVORITESTAB == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
						setCurrentTab(GROUPSTAB);
				} 

				result = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:

				// Right steps one tab towards Favourites; on Favourites it does nothing.
				if(GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == GlobalSettingsAgent.HOMETAB)
					setCurrentTab(CONTACTSTAB);
				else if(GlobalSettingsAgent.CONTACTSTAB == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
					setCurrentTab(GROUPSTAB);
				else if(GlobalSettingsAgent.GROUPSTAB == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
					setCurrentTab(FAVOTITESTAB);
				else if(GlobalSettingsAgent.FAVORITESTAB == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
				{

				} 

				result = true;
				break;

			// The call key is consumed so the platform does not act on it.
			case KeyEvent.KEYCODE_CALL:

				result = true;
				break;
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// Speed dial keys are handled only on non-touch devices with the feature supported
				// and enabled; otherwise they are not consumed.
				if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && 
						PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && 
						GlobalSettingsAgent.getSingletonObject().isSpeedDailEnabled()){
					Logger.d(TAG, "--- onKeyDown ----  not repeat !!!"+keyCode);
					if(event.getRepeatCount() == 0)
					{
						// A fresh press clears the long-press marker; repeats leave it as it is.
						isKeyConsumed  = false;
					}
					// startTracking is what lets the platform deliver onKeyLongPress for this key.
					event.startTracking();	
					result = true;
				}
				break;
			default:
				break;
			}
		}

		return result;
	}
	/**
	 * When the speed dial is enabled, hijack the Long press event from the system.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		// For keys 1 to 9, the slot name is stored for the dialogs and the press is marked
		// consumed, so onKeyUp does not also dial. An assigned slot offers reassign or clear; an
		// empty one opens the assignment chooser.
		if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && 
				GlobalSettingsAgent.getSingletonObject().isSpeedDailEnabled()){
			SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("speeddialpref",	Context.MODE_PRIVATE);
			switch (keyCode) {
			case KeyEvent.KEYCODE_1 : 
				String keyOneId = sharedPreferences.getString("KEY_NUM_1", "");
				longKeyPressedvalue = "KEY_NUM_1";	
				isKeyConsumed = true;
				// A missing key and a stored empty value are treated alike, because the lookup
				// defaults to "".
				if(keyOneId!= null && !(keyOneId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;	
			case KeyEvent.KEYCODE_2 :					
				String keyTwoId = sharedPreferences.getString("KEY_NUM_2", ""); 
				longKeyPressedvalue = "KEY_NUM_2";		
				isKeyConsumed = true;
				if(keyTwoId!= null && !(keyTwoId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;	
			case KeyEvent.KEYCODE_3 :					
				String keyThreeId = sharedPreferences.getString("KEY_NUM_3", "");
				longKeyPressedvalue = "KEY_NUM_3";	
				isKeyConsumed = true;
				if(keyThreeId!= null && !(keyThreeId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;					
			case KeyEvent.KEYCODE_4 :	
				String keyFourId = sharedPreferences.getString("KEY_NUM_4", "");	
				longKeyPressedvalue = "KEY_NUM_4";	
				isKeyConsumed = true;
				if(keyFourId!= null && !(keyFourId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();						
				return true;						
			case KeyEvent.KEYCODE_5 :						
				String keyFiveId  = sharedPreferences.getString("KEY_NUM_5", "");
				longKeyPressedvalue = "KEY_NUM_5";	
				isKeyConsumed = true;
				if(keyFiveId!= null && !(keyFiveId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;						
			case KeyEvent.KEYCODE_6 : 
				String keySixId = sharedPreferences.getString("KEY_NUM_6", "");
				longKeyPressedvalue = "KEY_NUM_6";
				isKeyConsumed = true;
				if(keySixId!= null && !(keySixId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();					
				return true;						
			case KeyEvent.KEYCODE_7 :						
				String keySevenId =  sharedPreferences.getString("KEY_NUM_7", ""); 
				longKeyPressedvalue = "KEY_NUM_7";	
				isKeyConsumed = true;
				if(keySevenId!= null && !(keySevenId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;						
			case KeyEvent.KEYCODE_8 :						
				String keyEightId = sharedPreferences.getString("KEY_NUM_8", "");	
				longKeyPressedvalue = "KEY_NUM_8";
				isKeyConsumed = true;
				if(keyEightId!= null && !(keyEightId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;						
			case KeyEvent.KEYCODE_9 : 	
				String keyNineId = sharedPreferences.getString("KEY_NUM_9", "");	
				longKeyPressedvalue = "KEY_NUM_9";
				isKeyConsumed = true;
				if(keyNineId!= null && !(keyNineId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;	
			// Search uses slot "KEY_NUM_10". When assigned, it calls at once based on
			// "KEY_NUM_10_TYPE" ("contact" or "group"). If the cache has
			// no matching contact or group, nothing happens, but the key is still consumed.
			case KeyEvent.KEYCODE_SEARCH:

				String redKeyId =  sharedPreferences.getString("KEY_NUM_10", ""); 

				// An assigned Search slot dials at once without setting isKeyConsumed; onKeyUp has
				// no Search case, so no second call follows.
				if(redKeyId!= null && !(redKeyId.equals("")))
				{
					 Logger.d(TAG, "--- speedDial redKeyId Value exist. So make a call !!!" + redKeyId);
					ICacheManager cacheS =  (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
					String id =  sharedPreferences.getString("KEY_NUM_10", ""); 
					String speedDialType =  sharedPreferences.getString("KEY_NUM_10_TYPE", ""); 

					if(id != null && !(id.equals("")) && speedDialType != null && !(speedDialType.equals("")))
					{
						if(speedDialType.equals("contact")) {
							IPoCContact cntct = cacheS.getContact(id);
							if(cntct != null)
							{
								String cName = cntct.getName();
								
								// The SOS flag is raised before the call screen starts.
								GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = true;
								ActivityLauncher.launchActivityForPrivateCall(this, id, cName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);				
							}
						}else if(speedDialType.equals("group")){
							IPocGroup group = cacheS.getGroup(id);
							if(group != null)	
							{
								String grpName = group.getName();	
								
								GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = true;
								ActivityLauncher.launchActivityForPreArrangedGroupCall(this, id, grpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);			
							}
						}
					}

				}
				else
				{
					// An empty Search slot opens the SOS notice, which leads to the chooser for
					// KEY_NUM_10.
					longKeyPressedvalue = "KEY_NUM_10";	
					isKeyConsumed = true;
					showUserDialog(ID_DLG_SPEED_DIAL_SOS_KEY);
				}							
				return true;
			}
		}
		// Keys not handled above, and all keys when the feature is off, get the platform's default
		// long-press handling.
		return super.onKeyLongPress(keyCode, event);
	}

	private void showSpeedDialResetDialog() {
		showUserDialog(ID_DLG_SPEED_DIAL_REASSIGN);
	}
	
	/**
	 * Asks whether to bind the slot in longKeyPressedvalue to a contact or a group, then opens the
	 * matching wizard. It is a plain AlertDialog not managed by showDialog, so it is not replayed
	 * after a pause.
	 */
	private void showAssignSpeedDialDialog() {

		try
		{
		final CharSequence[] items = {getString(R.string.str_option_Contact),
				getString(R.string.str_option_Group)};
		// The builder uses a wrapper context with a no-title theme.
		final ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_NoTitleBar);
		AlertDialog.Builder speedDialDialog = new AlertDialog.Builder(context);
		speedDialDialog.setTitle(getString(R.string.str_speed_dial_assign_title));
		speedDialDialog.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(which == 0)
					launchSpeedDialContactWizard();
				else if(which == 1)	
					launchSpeedDialGroupWizard();

			}
		});
		speedDialDialog.create().show();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	}

    /**
     * A short press of keys 1 to 9 dials the slot's contact or group; after a handled long press,
     * the key-up only clears isKeyConsumed. For example, a short press of 3 with KEY_NUM_3_TYPE
     * "group" starts a pre-arranged group call to the id in KEY_NUM_3, while a long press of 3
     * opens a dialog and its key-up dials nothing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        //handling speed dial keys on non-touch devices
        if((PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) &&
          (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) &&
          (GlobalSettingsAgent.getSingletonObject().isSpeedDailEnabled()))
        {
            SharedPreferences speedDialPrefs = getApplicationContext().getSharedPreferences("speeddialpref", MODE_PRIVATE);
            ICacheManager m_cache = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_1:
                if(!isKeyConsumed)
                {
                    String strUri1 = speedDialPrefs.getString("KEY_NUM_1", "");
                    String strType1 = speedDialPrefs.getString("KEY_NUM_1_TYPE", "");
                    // Both the id and its type must be set. An unknown type, or a contact or group
                    // missing from the cache, leads to no call, but the key is still consumed.
                    if((strUri1 != null) && (!strUri1.equals("")) &&
                            (strType1 != null) && (!strType1.equals("")))
                    {
                        if(strType1.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri1);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri1, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType1.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri1);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri1, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }          
                return true;
                
                case KeyEvent.KEYCODE_2:
                if(!isKeyConsumed)
                {
                    String strUri2 = speedDialPrefs.getString("KEY_NUM_2", "");
                    String strType2 = speedDialPrefs.getString("KEY_NUM_2_TYPE", "");
                    if((strUri2 != null) && (!strUri2.equals("")) &&
                            (strType2 != null) && (!strType2.equals("")))
                    {
                        if(strType2.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri2);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri2, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType2.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri2);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri2, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_3:
                if(!isKeyConsumed)
                {
                    String strUri3 = speedDialPrefs.getString("KEY_NUM_3", "");
                    String strType3 = speedDialPrefs.getString("KEY_NUM_3_TYPE", "");
                    if((strUri3 != null) && (!strUri3.equals("")) &&
                            (strType3 != null) && (!strType3.equals("")))
                    {
                        if(strType3.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri3);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri3, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType3.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri3);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri3, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_4:
                if(!isKeyConsumed)
                {
                    String strUri4 = speedDialPrefs.getString("KEY_NUM_4", "");
                    String strType4 = speedDialPrefs.getString("KEY_NUM_4_TYPE", "");
                    if((strUri4 != null) && (!strUri4.equals("")) &&
                            (strType4 != null) && (!strType4.equals("")))
                    {
                        if(strType4.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri4);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri4, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType4.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri4);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri4, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_5:
                if(!isKeyConsumed)
                {
                    String strUri5 = speedDialPrefs.getString("KEY_NUM_5", "");
                    String strType5 = speedDialPrefs.getString("KEY_NUM_5_TYPE", "");
                    if((strUri5 != null) && (!strUri5.equals("")) &&
                            (strType5 != null) && (!strType5.equals("")))
                    {
                        if(strType5.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri5);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri5, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType5.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri5);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri5, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_6:
                if(!isKeyConsumed)
                {
                    String strUri6 = speedDialPrefs.getString("KEY_NUM_6", "");
                    String strType6 = speedDialPrefs.getString("KEY_NUM_6_TYPE", "");
                    if((strUri6 != null) && (!strUri6.equals("")) &&
                            (strType6 != null) && (!strType6.equals("")))
                    {
                        if(strType6.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri6);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri6, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType6.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri6);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri6, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_7:
                if(!isKeyConsumed)
                {
                    String strUri7 = speedDialPrefs.getString("KEY_NUM_7", "");
                    String strType7 = speedDialPrefs.getString("KEY_NUM_7_TYPE", "");
                    if((strUri7 != null) && (!strUri7.equals("")) &&
                            (strType7 != null) && (!strType7.equals("")))
                    {
                        if(strType7.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri7);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri7, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType7.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri7);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri7, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_8:
                if(!isKeyConsumed)
                {
                    String strUri8 = speedDialPrefs.getString("KEY_NUM_8", "");
                    String strType8 = speedDialPrefs.getString("KEY_NUM_8_TYPE", "");
                    if((strUri8 != null) && (!strUri8.equals("")) &&
                            (strType8 != null) && (!strType8.equals("")))
                    {
                        if(strType8.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri8);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri8, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType8.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri8);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri8, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_9:
                if(!isKeyConsumed)
                {
                    String strUri9 = speedDialPrefs.getString("KEY_NUM_9", "");
                    String strType9 = speedDialPrefs.getString("KEY_NUM_9_TYPE", "");
                    if((strUri9 != null) && (!strUri9.equals("")) &&
                            (strType9 != null) && (!strType9.equals("")))
                    {
                        if(strType9.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri9);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri9, strcontactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }
                        else if(strType9.equals("group"))//group
                        {
                            IPocGroup group = m_cache.getGroup(strUri9);
                            if(group != null) 
                            {
                                String strGrpName = group.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri9, strGrpName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
            }
        }
        // Other keys, and all keys when the feature is off, go to the platform.
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Opens the contact wizard in speed dial mode for the slot held in longKeyPressedvalue; the
     * intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    private void launchSpeedDialContactWizard()
    {
        Intent intent = new Intent(MainTabActivity.this, ContactsWizardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("assignSpeedDialToContact", true);
        intent.putExtra("SELECT_SPEEDDIAL_KEY", longKeyPressedvalue);
        startActivity(intent);
    }
    
    /**
     * Same as the contact wizard but for groups; the extra keeps the name
     * "assignSpeedDialToContact".
     */
    private void launchSpeedDialGroupWizard()
    {
        Intent intent = new Intent(MainTabActivity.this, GroupsWizardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("assignSpeedDialToContact", true);
        intent.putExtra("SELECT_SPEEDDIAL_KEY", longKeyPressedvalue);
        startActivity(intent);
    }
    
    /**
     * Writes false to "LAUNCHED" in the LAUNCHED preferences; the deprovisioning path calls it.
     */
    private void resetLaunchFlag()
    {
        SharedPreferences launchedPrefs = getSharedPreferences("LAUNCHED",
                MODE_PRIVATE);

        launchedPrefs.edit().putBoolean("LAUNCHED", false).commit();        
    }
    
    /**
     * This method is called before main screen
     * is destroyed.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        Logger.d(getClass().getName(), "----onSaveInstanceState()----");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Logger.d(getClass().getName(), "----onConfigurationChanged()----");
    }

    /**
     * This method is called when main screen
     * is re-created.
     */
    @Override
    public void onRestoreInstanceState(final Bundle inState)
    {
        super.onRestoreInstanceState(inState);

        Logger.d(getClass().getName(), "----onRestoreInstanceState()----");

        // After a restore, the screen treats a sync as begun, so the next FORCE_SYNC_ENDED starts
        // a contacts and groups refresh.
        this.updateSyncFlag(true);
    }

    /**
     * This method requests the framework to move
     * the app's running instance to background.
     */
    @Override
    public void moveAppToBackground()
    {
        this.moveTaskToBack(true);
    }

    /**
     * Selects the given tab, clamped to the range 0..3,
     * and stores the selection in the global settings.
     */
    @Override
    public void setCurrentTab(int index)
    {
        // For example, an index of 7 becomes 3 and -2 becomes 0. Before onCreate builds the tabs,
        // mTabs is null and nothing happens.
        if (mTabs != null)
        {
            if (index < 0)
            {
                index = 0;
            }
            else if (index > 3)
            {
                index = 3;
            }
            mTabs.setCurrentTab(index);
            // The stored index is what the D-pad handling and the tab listener read.
            GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(index);
        }
    }

    /**
     * Only logs the request; the activity is not moved.
     *
     * @param activity activity to be forced on to foreground,
     */
    @Override
    public void bringActivityToForeground(final Activity activity)
    {
        try
        {
            Logger.d(TAG, "--- bringActivityToForeground ---");
        }
        catch (Exception exception)
        {

            exception.printStackTrace();
        }
    }

    /**
     * The observer is static, so it outlives this activity; registering replaces any previous
     * observer.
     */
    public static void registerBtCmdAckObserver(IBtCmdAcknoledgementObeserver observer)
    {
        Logger.d(TAG, "Registering acknowledgement observer"+ observer);
        mBtCmdAckObserver = observer;
    }

    /**
     * After this, Bluetooth command failures are only logged.
     */
    public static void unRegisterBtCmdAckObserver()
    {
        Logger.d(TAG, "Unregistering acknowledgement observer");
        mBtCmdAckObserver = null;
    }

    /**
     * Only logs the Bluetooth state; nothing is started here.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            if (mBtAdapter != null
                    && (!mBtAdapter.isEnabled()))
            {
                Logger.e(TAG,"Bluetooth is disabled!");
            }
            else
            {
                Logger.d(TAG, "----------mBtAdapter = null------");
            }
        }
        catch (Exception e)
        {
            Logger.d(TAG, e);
        }
    }

    /**
     * Only logs the result of the Bluetooth enable request.
     */
    @Override
    public void onActivityResult(final int requestCode,
            final int resultCode, final Intent data)
    {
        Logger.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode)
        {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK)
                {
                    // Bluetooth is now enabled
                    Logger.d(TAG, "BT is enabled");

                }
                else
                {
                    Logger.d(TAG, "BT not enabled");
                }
            break;    
            default :
                break;
        }
    }

    /**
     * An AsyncTask class that fetches the updated list
     * of contacts and groups after successful login.
     */
    private class ContactsGroupsRefreshTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Each manager getter is called for its effect and its result is discarded; a missing
         * manager is skipped.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            Logger.d(TAG, "-------- Inside ContactsGroupsRefreshTask ---------- mSyncBegun" + mSyncBegun);
            IContactsManager contMgr = (IContactsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
            if (null != contMgr)
            {
                contMgr.getStoredContacts();
            }
            IGroupsManager grpMgr = (IGroupsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
            if (null != grpMgr)
            {
                grpMgr.getStoredGroups();
            }

            IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
            if (null != favMgr)
            {
                Logger.d(TAG, "---- Refreshing Fav Contacts ----");
                favMgr.getFavoritesContacts();
                Logger.d(TAG, "---- Refreshing Fav Groups ----");
                favMgr.getFavoritesGroups();
            }
            return null;
        }

        /**
         * If the UI has been reset to uninitialized, only the sync dialog and flags are cleared.
         * Otherwise the steps are: ordered redraw broadcast, "force_sync_end", sync dialog closed,
         * queued alerts shown, UI set to logged in, data init reported to the engine.
         */
        @Override
        protected void onPostExecute(Void param)
        {
            super.onPostExecute(param);
            // -1 is the uninitialized UI state; 6 is the syncing dialog id
            if (UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_UNINITIALIZED)
            {
                if (mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
                {
                    mActiveDlgId = -1;
                }
                mIsSyncStarted = false;
                MainTabActivity.this.removeDialog(ID_DLG_SYNC_IN_PROGRESS);
                Logger.d(TAG, "-------- UI State is = STATE_UNINITIALIZED, so returning ----------"+ mActiveDlgId);
            }
            else
            {
                Logger.d(TAG, "-------- Sending Redraw Broadcast ----------");
                Intent intent = new Intent();
                intent.setAction("poc.redraw_contacts_groups");
                sendOrderedBroadcast(intent, null);
                try
                {
                    Logger.d(TAG, "-------- Inside runOnUiThread ----------");
                    Intent intent1 = new Intent("force_sync_end");
                    sendBroadcast(intent1);

                    if (mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
                    {
                        mActiveDlgId = -1;
                    }
                    mIsSyncStarted = false;
                    MainTabActivity.this.removeDialog(ID_DLG_SYNC_IN_PROGRESS);

                    if (PoCAlertQueue.getSingletonObject().size() > 0)
                    {
                        // Passing true asks for the alert dialog whenever alerts exist, even if
                        // the screen never went to the background.
                        MainTabActivity.this.displayPendingAlerts(true);
                    }
                    else
                    {
                        MainTabActivity.this.displayPendingAlerts(mIsAppBackground);
                    }

                    UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
                }
                catch (Exception e)
                {
                    Logger.d(TAG, e);
                }
                // Track the completion of Data Init
                UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
                mIsTrackAppEventCall = false;
                Logger.d(TAG, "-------- Refresh Done and mSyncBegun is " + mSyncBegun);
            }
        }
    }

    /**
     * Stops the engine once per logout. The UI state 9 acts as the guard.
	 * Stops the engine once per entry into UI state 9. If the state is already 9, for instance
	 * after the configuration-change message set it, doInBackground does nothing and appStop is
	 * not called again.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Runs on a background thread; appStop is skipped when the engine manager is missing.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            Logger.d(TAG, "-------- Inside Logout Task ----------");
            if(UIEventStateMachine.getSingletonInstance().getState() != UIEventStateMachine.STATE_LOGOUT_PROGRESS)
            {
                UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGOUT_PROGRESS);
                // Disconnect with CDE
                IPocEngineManager pocEngMgr = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory()
                        .getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
                if(null != pocEngMgr)
                {
                    pocEngMgr.appStop();
                }
            }
            return null;
        }
    }

    /**
     * Refreshes only what a database-update broadcast names: contacts and favorite contacts, or
     * groups and favorite groups. Dialog 6 is up meanwhile, and the matching redraw is broadcast
     * at the end.
     */
    private class GetUpdatedData extends AsyncTask<EnumOperation, Void, EnumOperation>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // While paused, the dialog id is only recorded, for onResume to show it.
            if(!mIsPaused)
            {
                MainTabActivity.this.showDialog(ID_DLG_SYNC_IN_PROGRESS);
            }
            else
            {
                mActiveDlgId = ID_DLG_SYNC_IN_PROGRESS;
            }
            mIsSyncStarted = true;
        }

        @Override
        protected EnumOperation doInBackground(EnumOperation... param)
        {
            if(param[0] == EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED)
            {
                IContactsManager contMgr = (IContactsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);

                if (null != contMgr)
                {
                    Logger.d(TAG, "---- Updating  Contacts ----");
                    contMgr.getStoredContacts();
                }

                IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
                if (null != favMgr)
                {
                    Logger.d(TAG, "---- Updating Fav Contacts ----");
                    favMgr.getFavoritesContacts();
                }

                return EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED;
            }
            else
            {
                if(param[0] == EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED)
                {
                    IGroupsManager grpMgr = (IGroupsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);

                    if (null != grpMgr)
                    {
                        Logger.d(TAG, "---- Updating groups ----");
                        grpMgr.getStoredGroups();
                    }

                    IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
                    if (null != favMgr)
                    {
                        Logger.d(TAG, "---- Updating Fav Groups ----");
                        favMgr.getFavoritesGroups();
                    }
                }
                return EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED;
            }
        }

        @Override
        protected void onPostExecute(EnumOperation operation)
        {
            super.onPostExecute(operation);
            if(operation == EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED)
            {
                Intent intent = new Intent();
                intent.setAction("poc.redraw_contacts");
                // The redraw actions go out as ordered broadcasts.
                sendOrderedBroadcast(intent, null);
            }

            if(operation == EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED)
            {
                Intent intent = new Intent();
                intent.setAction("poc.redraw_groups");
                sendOrderedBroadcast(intent, null);
            }
            // Finishing clears the started flag, removes dialog 6 and drops any pending dialog id.
            mIsSyncStarted = false;
            MainTabActivity.this.removeDialog(ID_DLG_SYNC_IN_PROGRESS);
            mActiveDlgId = -1;
        }
    }
}
