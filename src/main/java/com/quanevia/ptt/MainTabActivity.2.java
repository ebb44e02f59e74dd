package com.quanevia.ptt;

import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.dataholder.PoCAlert;
import com.quanevia.ptt.interfaces.IAuthObserver;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.receivers.AlertRepeateReceiver;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.receivers.NotificationIntentReceiver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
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
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumNetworkState;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.INetworkDataStateObserver;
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
 */
public class MainTabActivity extends TabActivity implements
		IMainTabActivity {
	/* Log TAG */
	private static String TAG = MainTabActivity.class.getName();

	public TabHost mTabs = null;

	/* Dialog ids */

	private final int ID_REMOVE_TRANSPORT_INPROGRESS = 32;
	private final int ID_FALLBACK_TO_CONTACTING_SERVER = 33;
	private final int ID_DLG_PAGER_ALERT = 34;

	/* reference to alert queue */
	private PoCAlertQueue mIPAQueue = null;

	private long downTime = 0;
	private long upTime = 0;

	/* Key event related */
	private boolean keyDown = false;
	private boolean isUpCome = true;

	/* State Variables */
	private boolean mIsPaused = false;
	private boolean mIsAppBackground = false;
	private boolean mServerInitiatedFeatureSet = false;
	private boolean mSyncBegun = false;
	private boolean mHasNetworkWentDown = false;

	/* active dialog ID; used for restoring dialog */
	private int mActiveDlgId = -1;

	/* Dailog objects */
	private CustomDialog mCustomDialog = null;
	private CustomDialog mProgressDialog = null;

	private NotificationIntentReceiver mNotificationBroadcastReceiver = null;

	/* Alert observer object */
	private PoCAlertQueue.IAlertObserver mAlertObserver = new PoCAlertQueue.IAlertObserver() {

		// Synchronized on the observer object, so concurrent alerts run the check-and-set of
		// mIsPocAlertShown one at a time. The dialog itself is posted to the UI thread.
		public synchronized void receivedAlert(EnumAlertType alertType) {
			try {

				/* Incase if store has no alerts to display; then reset the
				 * variable.
				 */

				if (PoCAlertQueue.getSingletonObject().size() == 0
						&& mIsPocAlertShown) {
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

					// Set before posting, so a second alert that arrives before the runnable runs
					// sees the flag and does not queue a second dialog. While the activity is
					// paused, nothing is shown from here.
					mIsPocAlertShown = true;
					runOnUiThread(new Runnable() {
						public void run() {
							showUserDialog(2);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public MainTabActivity() {
		super();
	}

	private boolean mIsMetricoSupportEnabled=false;

	private boolean mIsFenmezoAccessorySupportEnabled=false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled=false;

	/* Auth Observer object */
	private IAuthObserver mAuthObserver = new IAuthObserver() {

		// Reacts to engine state changes. Branches differ in threading: some post their work with
		// runOnUiThread, while others unwind the stack and touch dialogs on the calling thread.
		// Moving code between branches changes which thread does that work.
		public void authEngineState(EnumEngineState state) {
			switch (state) {

			case ENUM_STATE_DEACTIVATED:
			case ENUM_STATE_DEPROVISIONED: {

				// play deactivate/deprovisioned tone.
				DroidApiManager.getInstance().playTone(3);
				DroidApiManager.getInstance().unregisterFromBroadcasts();
				// Unregistered before the UI runnable is posted, so no later engine state reaches
				// this observer after deactivation or deprovisioning.
				AuthEventReceiver.unregisterObserver(mAuthObserver);

				// reset UI state.
				UIEventStateMachine.getSingletonInstance().setState(-1);
				// clear the call alert notification
				AppNotificationMgr
						.clearCallAlertNotification(getApplicationContext());

				PoCAlertQueue.getSingletonObject().clearIPAQueue();

				// Copied to a final local so the anonymous Runnable can capture it.
				final EnumEngineState engineState = state;

				runOnUiThread(new Runnable() {
					public void run() {
						Logger.d(TAG, " ---- Deactivation or Deprovisioned ---");

						// Pops every activity stacked above MainTabActivity and finishes each with
						// result 547. The pop must follow the finish in each pass: if an activity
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
							activity.setResult(547);
							activity.finish();
							ActivityStack.getSingletonInstance().pop(activity);
						}
						// Both outcomes turn auto-start off before handleAutoStart applies it.
						// Deprovisioning first restores defaults and resets the launch flag;
						// deactivation keeps the stored settings.
						switch (engineState) {
						case ENUM_STATE_DEACTIVATED:
							GlobalSettingsAgent.getSingletonObject()
									.setAutoStart(false);
							GlobalSettingsAgent.getSingletonObject()
									.handleAutoStart();
							showUserDialog(3);
							break;
						case ENUM_STATE_DEPROVISIONED:
							restoreDefaultValues();
							GlobalSettingsAgent.getSingletonObject()
									.setAutoStart(false);
							resetLaunchFlag();
							GlobalSettingsAgent.getSingletonObject()
									.handleAutoStart();
							showUserDialog(4);
							break;
						case ENUM_STATE_ROAMING_DISABLED:
							showUserDialog(5);
							break;
						default:
							break;
						}
					}

				});
				break;
			}

			case ENUM_STATE_APP_LOGGED_OUT:
			case ENUM_STATE_APP_STOPPED: {
				Activity activity = ActivityStack.getSingletonInstance().top();
				if (activity != null) {
					// logout.success goes out only when SettingsActivity is on top. app.stop below
					// is broadcast in every case before this activity finishes.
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

				// Any dialog the dispatcher is showing is cancelled before the stop broadcast and
				// finish.
				DialogEventDispatcher.getSingletonObject()
						.cancelCurrentDlg();
				// broadcast close application
				Intent intent = new Intent("app.stop");
				sendBroadcast(intent);
				finish();
				break;
			}

			case ENUM_STATE_SERVER_INITIATED_FEATURE_SET: {

				final EnumEngineState engineState = state;

				runOnUiThread(new Runnable() {
					public void run() {
						Logger.d(TAG, " ---- ENUM_STATE_SERVER_INITIATED_FEATURE_SET ---");
						// While a CallActivity is on top, nothing is torn down and the event is
						// only recorded in mServerInitiatedFeatureSet. Otherwise the stack is
						// unwound, then the UI thread waits 2000 ms before dialog 8 is shown.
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
								activity.setResult(547);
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
								showDialog(8);
							}
						} else {
							mServerInitiatedFeatureSet = true;
						}
					}
				});
				break;
			}

			// Clears the saved dialog id and dismisses dialogs 25, 23, 1 and 7, so only the retry
			// dialog 7 shown below remains. Setting mHasNetworkWentDown stops
			// ENUM_STATE_APP_LOGGED_IN from switching to the logged-in state until
			// ENUM_ALL_REG_SUCCESS, a transport success or an unchanged IP clears it.
			// mIsTrackAppEventCall makes the next sync end without a sync track the app event.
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
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}
				// Remove ALl the dailogs.
				removeDialog(25);
				removeDialog(23);
				removeDialog(1);
				removeDialog(7);
				Logger.d(TAG, "-------- Removed All dailogs -----------");
				mIsTrackAppEventCall = true;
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
							// Once MainTabActivity is reached, the calling thread waits 3000 ms
							// before dialog 7 is requested.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						showUserDialog(7);
						break;
					}

					Logger.d(TAG, "---- Activity = "
							+ activity.getClass().getName());
					activity.setResult(547);
					activity.finish();
					ActivityStack.getSingletonInstance().pop(activity);
				}
				break;

			// State 2 is set on the calling thread right away; the dialog clean-up and alert work
			// are posted to the UI thread.
			case ENUM_ALL_REG_SUCCESS:
				// reset UI state to logged in.
				UIEventStateMachine.getSingletonInstance().setState(2);
				try {

					runOnUiThread(new Runnable() {
						public void run() {

							// The saved id is cleared only when it is 7, so another dialog waiting
							// to be restored is kept, while dialog 7 itself is always removed.
							if (mActiveDlgId == 7) {
								mActiveDlgId = -1;
							}

							removeDialog(7);

							/* Close the login dialog */
							Intent intent = new Intent("transport_success");
							sendBroadcast(intent);

							removeDialog(25);

							DialogEventDispatcher.getSingletonObject()
									.cancelCurrentDlg();

							if (mHasNetworkWentDown) {
								mHasNetworkWentDown = false;
							}

							displayPendingAlerts(mIsAppBackground);

							// Repeat alarm rule: mode 2 always re-arms while alerts are queued;
							// mode 1 re-arms only while AlertRepeateReceiver.mRepeatCounter is
							// nonzero. With mode 1 and a counter of 0, nothing is scheduled; with
							// an empty queue, no mode schedules. The same rule is applied after a
							// reconnect and after a transport success.
							if (PoCAlertQueue.getSingletonObject().size() > 0) {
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

			case ENUM_STATE_FORCE_SYNC_BEGUN:

				try {
					Logger.d(TAG,
							"--FORCE_SYNC -MainTabActivity: Force Sync Begun -----");

					// The flag is set on the observer thread. The sync flag update, broadcast and
					// dialog 6 follow on the UI thread.
					mIsSyncStarted = true;
					runOnUiThread(new Runnable() {
						public void run() {
							updateSyncFlag(true);
							Intent intent = new Intent("force_sync_begun");
							sendBroadcast(intent);
							showUserDialog(6);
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


					if (mActiveDlgId == 6) {
						mActiveDlgId = -1;
					}


					/*
					 * If sync is begun; close the sync progress dialog and
					 * refresh contacts and groups.
					 */
					if (mSyncBegun) {

						showUserDialog(6);
						updateSyncFlag(false);
						// Contacts and groups are reloaded in the background only when the sync
						// was seen to begin.
						new ContactsGroupsRefreshTask().execute();
					} else if (mIsTrackAppEventCall) {
						/*
						 * If sync is not begun but event was not tracked after
						 * network down; track it to ensure presence update.
						 */
						UIController.getSingletonObject().trackAppEvent(
								EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
						// Cleared so a later sync end does not track again until a network or
						// login event arms it anew.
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
					// Unlike a normal end, a failed sync reloads no data. It closes dialog 6 and
					// shows pending alerts.
					mIsSyncStarted = false;

					if (mActiveDlgId == 6) {
						mActiveDlgId = -1;
					}
					Intent intent = new Intent("force_sync_end");
					sendBroadcast(intent);
					removeDialog(6);
					displayPendingAlerts(mIsAppBackground);

				} catch (Exception e) {
					Logger.d(TAG,e);
				}
				break;

			case ENUM_LOGIN_RETRY_PROGRESS: {
				// Read only for the log line below.
				int uiState = UIEventStateMachine.getSingletonInstance().getState();
				Logger.d(TAG, "------ UI State: " + uiState);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Logger.d(TAG, " ------- ENUM_LOGIN_RETRY_PROGRESS -------");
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
								activity.setResult(547);
								activity.finish();
								ActivityStack.getSingletonInstance().pop(activity);
							}
							Logger.d(TAG,
									"--------- showDialog:ID_DLG_LOGIN_RETRY_PROGRESS --------");
							showUserDialog(7);
						} catch (Exception e) {
							Logger.d(TAG, e);
						}
					}
				});
				break;
			}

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

			            // The observer is unregistered before finish, so no further engine state
			            // reaches a finishing activity. The activation.prompt broadcast carries
			            // the state name as event.type.
			            AuthEventReceiver.unregisterObserver(mAuthObserver);
			            finish();
			            break;
			        }
			        Logger.d(TAG, "---- Activity = " +
			                activity.getClass().getName());
			        activity.setResult(547);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			case ENUM_STATE_C_TO_P_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_C_TO_P_SUBSCRIPTION_TRANSITION -----");
			    // Both transitions into P share dialog 22. CP_TO_C and P_TO_C below share dialog
			    // 9.
			    showUserDialog(22);
			    break;
			case ENUM_STATE_CP_TO_P_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CP_TO_P_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(22);
			    break;
			case ENUM_STATE_C_TO_CP_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_C_TO_CP_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(24);
			    break;
			case ENUM_STATE_P_TO_CP_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_P_TO_CP_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(16);
			    break;
			case ENUM_STATE_CP_TO_C_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CP_TO_C_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(9);
			    break;
			case ENUM_STATE_P_TO_C_SUBSCRIPTION_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_P_TO_C_SUBSCRIPTION_TRANSITION -----");
			    showUserDialog(9);
			    break;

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
								UIEventStateMachine.getSingletonInstance().setState(2);

								if (mActiveDlgId == 7) {
									mActiveDlgId = -1;
								}
								removeDialog(7);

								if (mActiveDlgId == 18) {
									mActiveDlgId = -1;
								}
								removeDialog(18);

								displayPendingAlerts(mIsAppBackground);
							}
						} catch (Exception e) {
							Logger.d(TAG,e);
						}
					}
				});
				break;

			case ENUM_STATE_CLIENT_TYPE_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CLIENT_TYPE_TRANSITION -----");
			    while (ActivityStack.getSingletonInstance().top() != null) {
			        Activity activity = ActivityStack.getSingletonInstance().top();
			        if (activity instanceof MainTabActivity) {
			            showUserDialog(19);
			            break;
			        }

			        Logger.d(TAG, "---- Activity = " + activity.getClass().getName());
			        activity.setResult(547);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			case ENUM_STATE_CREDENTIALS_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_CREDENTIALS_TRANSITION -----");
			    while (ActivityStack.getSingletonInstance().top() != null) {
			        Activity activity = ActivityStack.getSingletonInstance().top();
			        if (activity instanceof MainTabActivity) {
			            showUserDialog(20);
			            break;
			        }

			        Logger.d(TAG, "---- Activity = " + activity.getClass().getName());
			        activity.setResult(547);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			case ENUM_STATE_MSISDN_TRANSITION:
			    Logger.d(TAG, "----- ENUM_STATE_MSISDN_TRANSITION -----");
			    while (ActivityStack.getSingletonInstance().top() != null) {
			        Activity activity = ActivityStack.getSingletonInstance().top();
			        if (activity instanceof MainTabActivity) {
			            showUserDialog(21);
			            break;
			        }

			        Logger.d(TAG, "---- Activity = " + activity.getClass().getName());
			        activity.setResult(547);
			        activity.finish();
			        ActivityStack.getSingletonInstance().pop(activity);
			    }
			    break;
			case ENUM_STATE_ROAMING_ENABLED:
			    runOnUiThread(new Runnable() {
			        public void run() {
			            try {
			                removeDialog(5);
			            } catch (Exception e) {
			                Logger.d(TAG, e);
			            }
			        }
			    });
			    break;
			case ENUM_STATE_CONFIG_CHANGE:
				// Message 17 is handled by mHandler, which sets state 9, unwinds the stack, shows
				// dialog 7 and calls reLogin.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(17);
				}
				break;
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
                            activity.setResult(547);
                            activity.finish();
                            ActivityStack.getSingletonInstance().pop(activity);
                        }
                    }
                });
			    break;
			case ENUM_STATE_SERVER_FORCED_LOGOUT:
				/* Display the presence OFFLINE Notification after the user has logged out */
				AppNotificationMgr.showPresenceNotification(MainTabActivity.this, EnumPresence.ENUM_PRESENCE_OFFLINE,
						false);

				DroidApiManager.getInstance().unregisterFromBroadcasts();
				AuthEventReceiver.unregisterObserver(mAuthObserver);

				// reset UI state.
				UIEventStateMachine.getSingletonInstance().setState(-1);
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
					server_activity.setResult(547);
					server_activity.finish();
					ActivityStack.getSingletonInstance().pop(server_activity);
				}
				break;
			case ENUM_NETWORK_DOWN:
				Logger.d(TAG, "----- ENUM_DATA_DISCONNECTED -----");
				// With a manual logout pending, a network loss takes the logged-out path by
				// calling this observer with ENUM_STATE_APP_LOGGED_OUT, which stops the app.
				if (GlobalSettingsAgent.IS_MANUAL_LOGOUT_TRIGGERED) {
					Logger.d(TAG, "---- Manual Log out was Triggered; Exit from App ------");
					if (mAuthObserver != null) {
						mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_APP_LOGGED_OUT);
					}
				} else {
					// Flags the outage so a later logged-in event does not switch to the logged-in
					// state.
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
							showUserDialog(1);
							break;
						}
						Logger.d(TAG, "---- Activity = " + networkdown_activity.getClass().getName());
						networkdown_activity.setResult(547);
						networkdown_activity.finish();
						ActivityStack.getSingletonInstance().pop(networkdown_activity);
					}

					// play disconnect tone.
					DroidApiManager.getInstance().playTone(3);
				}
				break;

			default:

				break;
			}
		}
	};

	private boolean mIsSyncStarted = false;
	private boolean mIsTrackAppEventCall = false;
	private boolean mIsPocAlertShown = false;

	/**
	 * Broadcast receiver to get broadcast for data if updated.
	 */
	private BroadcastReceiver mDataUpdater = new BroadcastReceiver() {

		// Any action other than the two DB update actions is ignored. Each matching action starts
		// a GetUpdatedData task with the matching operation.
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
	 * Stops the engine once per entry into UI state 9. If the state is already 9, for instance
	 * after the configuration-change message set it, doInBackground does nothing and appStop is
	 * not called again.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Logger.d(TAG, "-------- Inside Logout Task ----------");

			if (UIEventStateMachine.getSingletonInstance().getState() != 9) {

				UIEventStateMachine.getSingletonInstance().setState(9);
				IPocEngineManager engineManager = (IPocEngineManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CDE_INTERFACE);
				if (engineManager != null) {
					engineManager.appStop();
				}

			}
			return null;
		}
	}

	/**
	 * Observer for network connectivity change events.
	 */
	private INetworkDataStateObserver mNetworkDataStateObserver = new INetworkDataStateObserver() {

		// Synchronized on the observer, so network events are handled one at a time. A branch that
		// sleeps holds back the next event until it returns.
		public synchronized void onReceive(EnumNetworkState state) {

			switch (state) {
			case ENUM_DATA_DISCONNECTED:
				Logger.d(TAG,
						"----- mNetworkDataStateObserver:ENUM_DATA_DISCONNECTED -----");
				if (GlobalSettingsAgent.IS_MANUAL_LOGOUT_TRIGGERED) {
					Logger.d(TAG,
							"---- Manual Log out was Triggered; Exit from App ------");
					if (mAuthObserver != null) {
						mAuthObserver
								.authEngineState(EnumEngineState.ENUM_STATE_APP_LOGGED_OUT);
					}

				} else {
					mHasNetworkWentDown = true;

					// clear the call alert notification
					AppNotificationMgr
							.clearCallAlertNotification(getApplicationContext());
					/* Display Offline presence */
					AppNotificationMgr.showPresenceNotification(
							MainTabActivity.this, EnumPresence.ENUM_PRESENCE_OFFLINE,
							false);
					// Transport progress dialog 25 is removed before the no-network dialog 1 is
					// shown.
					removeDialog(25);

					while (ActivityStack.getSingletonInstance().top() != null) {
						Activity activity = ActivityStack
								.getSingletonInstance().top();
						if (activity instanceof MainTabActivity) {
							showUserDialog(1);
							break;
						}
						Logger.d(TAG, "---- Activity = "
								+ activity.getClass().getName());
						activity.setResult(547);
						activity.finish();
						ActivityStack.getSingletonInstance().pop(activity);
					}
				}
				break;
			case ENUM_DATA_CONNECTED:
				Logger.d(TAG, "---- ENUM_DATA_CONNECTED-------------- ");

				// Remove the dialog regarding Network availability
				if (mActiveDlgId == 1) {
					mActiveDlgId = -1;
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}

				removeDialog(23);

				Logger.d(TAG, "---- Removed dailog --- : ----------23");
				removeDialog(1);
				// Armed so the next sync end without a sync tracks the app event.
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

				if (mActiveDlgId == 1) {
					mActiveDlgId = -1;
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}
				removeDialog(23);
				Logger.d(TAG, "---- Removed dailog --- : ----------23");
				removeDialog(1);

				Logger.d(TAG, "--- EVENT_NO_IP_CHANGED Removed Network Dialog ---");

				// Call track app event;
				UIController.getSingletonObject().trackAppEvent(
						EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);

				mIsTrackAppEventCall = true;
				mHasNetworkWentDown = false;

				/** If there are any alerts left to be notified; refresh alert notification. */
				if (PoCAlertQueue.getSingletonObject().size() > 0) {
				    Logger.d(TAG, "Alerts left in queue...showing alerts_when no ip change");
					PoCAlertQueue.getSingletonObject().refreshIpaNotification();
					UIController.getSingletonObject().playIPAAlertTone();

				}


				break;

			case ENUM_WAIT_TIMER_EXPIRY:

				// Only the network wait dialog 23 is cleared on timer expiry; dialog 1 is left as
				// is.
				if (mActiveDlgId == 23) {
					mActiveDlgId = -1;
				}
				if (mProgressDialog != null) {
					mProgressDialog.cancelProgressBar();
				}

				removeDialog(23);
				Logger.d(TAG, "---- Removed dailog --- : ----------23");
				Logger.d(TAG,
						"--- ENUM_WAIT_TIMER_EXPIRY Removed Network wait Dialog ---");
				break;

			case ENUM_SIM_STATE_ABSENT:

				Logger.d(TAG, "--- ENUM_SIM_STATE_ABSENT ---");
				try {

					// clear all notifications
					AppNotificationMgr
							.clearAllNotifications(getApplicationContext());
					while (ActivityStack.getSingletonInstance().top() != null) {
						Activity activity = ActivityStack
								.getSingletonInstance().top();
						// The logout task starts only once MainTabActivity is reached. When it is
						// not on the stack, every activity is finished and no logout runs.
						if (activity instanceof MainTabActivity) {
							Logger.d(TAG, "---- Activity = "
									+ activity.getClass().getName());
							new LogoutTask().execute();
							break;
						}

						Logger.d(TAG, "---- Activity = "
								+ activity.getClass().getName());
						activity.setResult(547);
						activity.finish();
						ActivityStack.getSingletonInstance().pop(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case ENUM_SYSTEM_POWEROFF:
				Logger.d(TAG, "--- ENUM_SYSTEM_POWEROFF ---");
				try {
					// clear all notifications
					AppNotificationMgr
							.clearAllNotifications(getApplicationContext());
					// The 5-second sleep keeps this synchronized observer busy, so further network
					// events wait behind it while the logout task runs.
					new LogoutTask().execute();
					Logger.d(TAG, "--- ENUM_SYSTEM_POWEROFF ---");
					Thread.sleep(5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case ENUM_TRANSITION_IN_PROGRESS:

				try {
					Logger.d(TAG,
							"-------MainTabActivity: ENUM_STATE_TRANSPORT_INPROGRESS -----mActiveDlgId is--" + mActiveDlgId);

					// A saved id of 1 or 25 is dropped before dialog 25 is shown, so the restore
					// thread does not reopen it.
					if (mActiveDlgId == 1 || mActiveDlgId == 25) {
						mActiveDlgId = -1;
					}

					Intent intent = new Intent("transport_inprogress");
					sendBroadcast(intent);
					showUserDialog(25);
				} catch (Exception e) {
					Logger.d(TAG,e);
				}
				break;

			case ENUM_TRANSITION_SUCCESS:
				try {
					Logger.d(TAG,
							"-------MainTabActivity: ENUM_STATE_TRANSPORT_SUCCESS -----");
					if (mActiveDlgId == 1 || mActiveDlgId == 25) {
						mActiveDlgId = -1;
					}

					runOnUiThread(new Runnable() {
						public void run() {
							Intent intent = new Intent("transport_success");
							sendBroadcast(intent);

							removeDialog(25);
							mHasNetworkWentDown = false;

							// After transport recovers, the engine's current self presence is
							// passed back to UIController through onSelfPresenceChange.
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

			default:
				break;
			}
		}
	};

	/*
	 * Tab changed listener implementation;
	 */
	private TabHost.OnTabChangeListener mTabChangedListener = new TabHost.OnTabChangeListener() {

		// prevTabIndex is the tab stored by the previous call, that is, the tab losing focus;
		// indexes 0 to 3 map to home, contacts, groups and favorites. The stored index is updated
		// last, and that order must hold or the wrong tab is notified next time.
		public void onTabChanged(String tabId) {
			try {

				Logger.d(
						getClass().getName(),
						"--- onTabChanged: " + tabId + "-----"
								+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);

				int prevTabIndex = GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex();

				if (prevTabIndex == 1) {
					/*
					 * Send broadcast to notify Contacts tab that focus is
					 * changed.
					 */
					Intent intent = new Intent("tab.change.contacts");
					getApplicationContext().sendBroadcast(intent);
				} else if (prevTabIndex == 3) {

					/*
					 * Send broadcast to notify Favorites tab that focus is
					 * changed.
					 */
					Intent intent = new Intent("tab.change.favorites");
					getApplicationContext().sendBroadcast(intent);
				} else if (prevTabIndex == 2) {
					/*
					 * Send broadcast to notify Groups tab that focus is
					 * changed.
					 */
					Intent intent = new Intent("tab.change.groups");
					getApplicationContext().sendBroadcast(intent);
				} else if (prevTabIndex == 0) {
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

				// Landing on tab 0 with the hard PTT key flag set blocks launching the call screen
				// and consumes the flag.
				if (mTabs.getCurrentTab() == 0 && GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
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
		// A Thread instance can be started only once; a second start() on this field throws
		// IllegalThreadStateException, so each display needs a new thread. Its only work is
		// posting displayPendingAlerts to the UI thread.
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
	 * Handler for configuration change and removal of the transport progress dialog.
	 */
	private Handler mHandler = new Handler() {
		// Created without a Looper, so it binds to the thread that constructs the activity, and
		// handleMessage runs there. Message 17 comes from the engine config-change state. Message
		// 32 removes the transport progress dialog 25.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 17: {
				// State 9 is set before the stack is unwound, and reLogin is called last.
				UIEventStateMachine.getSingletonInstance().setState(9);
					while (ActivityStack.getSingletonInstance().top() != null) {
						Activity activity = ActivityStack
								.getSingletonInstance().top();
						if (activity instanceof MainTabActivity) {
							Logger.d(TAG, "---- Activity = "
									+ activity.getClass().getName());
							showUserDialog(7);
							break;
						}

						Logger.d(TAG, "---- Activity = "
								+ activity.getClass().getName());
						activity.setResult(547);
						activity.finish();
						ActivityStack.getSingletonInstance().pop(activity);
					}
					UIController.getSingletonObject().reLogin();
					}
					break;

				case ID_REMOVE_TRANSPORT_INPROGRESS:
				{
                    // Clears the restore slot whatever dialog it held.
                    mActiveDlgId = -1;

                    removeDialog(25);
                }
				    break;

				default:
					break;
			}
		}
	};

	/**
	 * Shows the active dialog on the UI thread.
	 */
	Thread mDialogDisplayThread = new Thread() {
		// Single-use, like mDisplayPOCAlert. It shows the saved dialog on the UI thread, then
		// always clears the slot, so a saved dialog is restored at most once.
		@Override
		public void run() {

			try {

				MainTabActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							Logger.d(TAG,"------- Active ID of Dialog -----"+mActiveDlgId);
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
							}
							Logger.d(TAG,"------- mDialogDisplayThread:Displayed Dialog of ID :--------"+mActiveDlgId );

							// Dialog 2 is the alert dialog requested by the alert observer. When
							// it opens while not paused, the app is marked foreground and the
							// alert as shown. A tone for the first queued alert plays unless one
							// was already played or a GSM call is active. Only IPA and missed-call
							// alerts have a tone; other types stay silent.
							if (mActiveDlgId == 2 && !mIsPaused) {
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

	/** Boolean flag to track key event consumption. */
	private boolean isKeyConsumed = false;
	/** String variable to store character entered. */
	private String longKeyPressedvalue = null;

	/** Bluetooth handler. */
	POCBluetoothServer mBtHandler = null;


	/** Accessory Bluetooth handler. */
	AccessoryBluetoothServer mAccessorybtHandler = null;

	/** Static acknowledgement observer. */
	private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver = null;

	/** Bluetooth adapter. */
	BluetoothAdapter mBtAdapter = null;


	/** Broad Cast receiver for PTT. */
	BroadcastReceiver mBtPttCmdReceiver = new BroadcastReceiver() {

		// Bluetooth PTT commands, each looked up on a new thread. A private call always targets
		// the first stored contact, and only when that contact is available. A group call targets
		// the first stored group with no presence check. Only failure paths send an ack from here.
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
								// A missing contacts manager is treated like an empty list.
								if (contactsManager != null) {
									contactCollection = contactsManager.getStoredContacts();
								}
								if (contactCollection != null && contactCollection.size() > 0) {

									IPoCContact obj = (IPoCContact) contactCollection.getItemAt(0);
									if (obj.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
										String contactId = obj.getTelUri();
										String contactName = obj.getName();
										if (contactId != null) {

											ActivityLauncher.launchActivityForPrivateCall(
													MainTabActivity.this,
													contactId, contactName,
													3003);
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

									IPocGroup obj = (IPocGroup) groupCollection.getItemAt(0);

									String grpId = obj.getId();
									if (grpId != null) {
										String groupName = obj.getName();

										ActivityLauncher.launchActivityForPreArrangedGroupCall(
												MainTabActivity.this,
												grpId, groupName,
												3003);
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

	/**
	 * Broad Cast receiver for accessory commands.
	 */
	BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver() {

		// Accessory commands are handled only when no call screen is up and the alert queue is
		// empty. With alerts queued, a PTT key-down answers the first alert and other commands get
		// ENUM_NOT_APPLICABLE. While a call screen is up, nothing is handled and no ack is sent.
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String eventName = intent.getAction();
				if (eventName != null && !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& PoCAlertQueue.getSingletonObject().size() == 0) {

					Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Action " + eventName);

					if (eventName.equals("poc.event.ptt_call_setup")) {

						if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {

							// Call type 0 is a private call, 1 a group call and 2 an ad hoc call;
							// a missing extra reads as 0. Any other value gets a failure ack.
							int mCallType = intent.getIntExtra("accessory_key_call_type", 0);
							if (mCallType == 0) {
								try {
									int mIndexValue = intent.getIntExtra("accessory_key_index", 0);
									String mTelUri = intent.getStringExtra("accessory_key_uri");
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: mTelUri " + mTelUri);

									ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_CACHE_INTERFACE);
									if (cacheManager != null) {

										IPoCContact obj = null;
										// A URI takes precedence over the index. It is formatted
										// by the engine before the cache lookup.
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
											// Success needs a tel URI, AVAILABLE presence and no
											// ongoing device call. The success ack is sent after
											// the call screen is launched, and every outcome
											// returns after its ack.
											if (contactId != null &&
													(contactPresence == EnumPresence.ENUM_PRESENCE_AVAILABLE) &&
													!DroidApiManager.getInstance().isDeviceOnCall()) {

												ActivityLauncher.launchActivityForPrivateCall(
														context,
														contactId, contactName,
														3002);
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
									// The URI extra is read but not used; groups are looked up by
									// index only.
									intent.getStringExtra("accessory_key_uri");

									ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_CACHE_INTERFACE);
									if (cacheManager != null) {

										IPocGroup groupObj = cacheManager.getGroupAt(mIndexValue);
										if (groupObj != null) {

											String grpId = groupObj.getId();
											if (grpId != null && !DroidApiManager.getInstance()
													.isDeviceOnCall()) {
												String groupName = groupObj.getName();
												ActivityLauncher.launchActivityForPreArrangedGroupCall(
														context,
														grpId, groupName,
														3002);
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
									// Set when at least one requested contact has a URI, is
									// AVAILABLE, and the device is not on a call. Entries that do
									// not qualify stay in the arrays, null where no contact was
									// found. For example, three URIs of which one is available
									// launch an ad hoc call with all three slots.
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
											IPoCContact obj[] = cacheManager
													.getContact(mTelUri);
											for (int intIndexCount = 0; intIndexCount < mNoofContacts; intIndexCount++)
											{
												if (obj != null)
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
										// The on-call check is repeated. If the device went on a
										// call after the loop, neither a launch nor an ack
										// happens.
										if (ValidContactType && !DroidApiManager.getInstance()
												.isDeviceOnCall()) {

											ActivityLauncher.launchActivityForAdhocCall(
													context,
													ContactsUri, displayNames,
													3002);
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

					// Presence changes run on a new thread. A failure sends a failure ack and a
					// toast that tells network errors apart from other failures.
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
											transportManager.sendAck(EnumEventAck.ENUM_EVENT_PRESENCE_DND_ACK,
													EnumEventAckStatus.ENUM_EVENT_FAILURE);
											Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
													+ EnumEventAck.ENUM_EVENT_PRESENCE_DND_ACK + "EnumEventAckStatus"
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
					// The IPA is refused with a failure ack when self presence is DND or the
					// target is offline. Otherwise it is sent on a new thread, and only a failure
					// posts its ack and toast to the UI thread.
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
							// Final copy for the worker thread below.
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
					if (eventName.equals("poc.event.logout")) {

						try {
							Logger.d(TAG,
									"Fenmezo Accessory Cmd Receiver: -------- Logout Request : ");
							// The ack reports success as soon as the task is started, without
							// waiting for it.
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
							dlg.setDialogParameter(161912, null, dialogMessage, null);
							Logger
								.d(TAG,
										"Fenmezo Accessory Cmd Receiver: -------- Logout Request ENUM_EVENT_LOGOUT_ACK  : ENUM_EVENT_SUCCESS");

						} catch (Exception e) {
							Logger.d(TAG,e);
						}
					}
					// Emergency requests are always answered with a failure ack after a toast.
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

					// Only a key-down while not paused acts on the pending alert. A key-down while
					// paused matches neither this branch nor the next one and gets no ack.
					if (eventName
							.equals("poc.event.ptt_key_down")
							&& !mIsPaused) {
						Logger
								.d(TAG,
										"----------- PTT ACCESSORY_ACTION_PTT_KEY_DOWN Key Pressed on POC ALERT----- ");

						PoCAlert mPoCAlert = PoCAlertQueue.getSingletonObject()
								.getFirstElement();
						if (GlobalSettingsAgent.getSingletonObject().isLaunchCallActivityAllowed()) {
							if (mPoCAlert != null) {
								// Stops lower-priority receivers of this ordered broadcast from
								// also handling the key.
								abortBroadcast();
								EnumAlertType alertType = mPoCAlert.getType();
								EnumCallType callType = mPoCAlert.getCallType();
								// wake up the device; remove the alert and
								// handle call by call type
								new WakeUpAsyncTask().execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
								/* Remove the alert dialog */
								removeDialog(2);
								// The alert is popped after its dialog is removed. The
								// notification is refreshed for the remaining alerts, or cleared
								// when the queue is now empty. mIsPocAlertShown is then reset so
								// the next alert can show its dialog.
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
								if (callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
									ActivityLauncher
											.launchActivityForPrivateCall(
													getApplicationContext(),
													mPoCAlert.getTelUri(),
													mPoCAlert.getName(),
													3002);

								} else if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
									ActivityLauncher
											.launchActivityForPreArrangedGroupCall(
													getApplicationContext(),
													mPoCAlert.getTelUri(),
													mPoCAlert.getDisplayName(),
													3002);
								} else if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
									ActivityLauncher
										.launchActivityForPrivateCall(
												getApplicationContext(),
												mPoCAlert.getTelUri(),
												mPoCAlert.getName(),
												3002);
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
							// When a call launch is not allowed, the key is consumed and answered
							// with ENUM_NOT_APPLICABLE for this event's ack type.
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
						// Other accessory events while an alert is queued are acknowledged as not
						// applicable and are not aborted.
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
}
