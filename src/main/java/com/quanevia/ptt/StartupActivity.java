/*
 * Runs the launch sequence of the push-to-talk client. It shows either the licence screen or a
 * progress screen, starts and binds PTTApplicationService, does the one-time engine library setup
 * and hands control to the main tab screen once registration succeeds. Control moves from onCreate
 * through the service connection into doInit; on telephony devices it first waits for a
 * service-state callback. From doInit it goes through appStart, the IP polling timer and
 * callAppinit into UIController, whose results come back through mAuthObserver,
 * mNetworkDataStateObserver and several broadcast receivers. Each of those callbacks turns an
 * engine or network state into a numbered dialog built in onCreateDialog, a retry of login or
 * activation, or callToMainTab. Dialog requests made while paused wait in mActiveDlgId until
 * onResume, and mIsManualLoginTriggerReqrd decides whether a network-up event resumes the login
 * and activation check or a plain appStart.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.interfaces.IAuthObserver;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.pttkeyhandler.PTTKeyAppEventHandler;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.ConfigFilesCopier;
import com.quanevia.ptt.util.CustomFileXMLHandler;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MobileDataIpTimer;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumNetworkState;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumSubscriptionStatus;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.INetworkDataStateObserver;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accessory.AccessoryApiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This is the activity which gets called when application is launched.
 * It shows the licence agreement or a progress screen, drives activation and login
 * together with the engine library and reacts to authentication, network and
 * registration events.
 * In most of the cases, responsiblity of this activity ends when it launches Main Tab Activity. 
 */

public class StartupActivity extends Activity {

	/**
	 * Log tag passed to every Logger call in this activity and to the single android.util.Log call
	 * in onCreate.
	 */
	private static final String TAG = "com.quanevia.ptt.StartupActivity";

	/**
	 * Dialog ids handed to showUserDialog or showDialog and matched in onCreateDialog. They are
	 * hex literals, so the values run 1 to 9 and then jump to 0x0010 = 16. Every value must stay
	 * distinct, because the Activity keys its managed dialogs by id and four of these ids also
	 * serve as mHandler message codes.
	 */
	private static final int ID_DLG_ACTIVATION_FAILED
					= 0x0001;

	private static final int ID_DLG_ACTIVATION_PROMPT
					= 0x0002;

	private static final int ID_DLG_LOGIN_FAILED
					= 0x0003;

	private static final int ID_DLG_MANUAL_LOGIN
					= 0x0004;

	private static final int ID_DLG_NETWORK_DOWN
					= 0x0005;

	private static final int ID_DLG_DEACTIVATED
					= 0x0006;

	private static final int ID_DLG_DEPROVISIONED
					= 0x0007;

	private static final int ID_DLG_ROAMING_DISABLED
					= 0x0008;

	private static final int ID_DLG_AIRPLANE_MODE_ON
					= 0x0009;

	/**
	 * 0x0010 is decimal 16, so there are no ids 10 to 15 between this one and
	 * ID_DLG_AIRPLANE_MODE_ON (9).
	 */
	private static final int ID_DLG_ACTIVATION_SMS_FAILED
					= 0x0010;

	private static final int ID_DLG_FORCE_SYNC_FAILED_NETWORK_DOWN
					= 0x0011;

	private static final int ID_DLG_INVALID_PTT_SUBSCRIBER
					= 0x0012;

	private static final int ID_DLG_WIFI_UP
	= 0x0013;
	
	private static final int ID_DLG_STATE_OUT_OF_SERVICE
	= 0x0014;

	private static final int ID_DLG_CELLULAR_DISABLED
	= 0x0015;

	private static final int ID_DLG_APP_INIT_FAILED
					= 0x0016;

	private static final int ID_DLG_DATA_RESET
					= 0x0017;
	
	/**
	 * Not a dialog but a message code for mHandler that starts the contacts and groups fetch. Its
	 * value 0x0018 = 24 shares mHandler's switch with dialog ids, so it must not equal any of
	 * them.
	 */
	private static final int ID_START_FETCHING_CDE_CONTACTS
					= 0x0018;

	private static final int ID_DLG_DEVICE_NOT_SUPPORTED
					= 0x0019;

	/**
	 * 0x0020 is decimal 32. The hex block ends at 0x0023 = 35, which the decimal ids 36 and 37
	 * below follow without a clash.
	 */
	private static final int ID_DLG_CLIENT_TYPE_CHANGED
				= 0x0020;

	private static final int ID_DLG_CREDENTIALS_CHANGED
				= 0x0021;

	private static final int ID_DLG_MSISDN_CHANGED
				= 0x0022;	

	private static final int ID_DLG_NETWORK_WAIT
				= 0x0023;	
	
	/**
	 * Decimal ids that continue after ID_DLG_NETWORK_WAIT (0x0023 = 35).
	 */
	private static final int ID_DLG_UNINSTALL_OTHER_APP	            = 36;
	
	private static final int ID_DLG_ACTIVATION_KEY                      = 37;
	
	/**
	 * 0x2222 is decimal 8738, far above the other ids. It is also the mHandler code that forwards
	 * an address change to mNetworkDataStateObserver.
	 */
	private static final int ID_DLG_IP_CHANGED	            			= 0x2222;
	
	/**
	 * Static, so every instance of this activity shares this one flag. mPhoneStateListener acts
	 * only while it is true and clears it on its first callback. onCreate sets it back to true at
	 * its end, so each launch gets one service-state check.
	 */
	private static boolean mIsFirstTimeLaunch = true;
	
	/**
	 * Records that onCreate has called bindService. It is set to true whatever bindService
	 * returned, and cleared in onDestroy or killAppService after unbinding. onCreate also reads it
	 * to decide whether to finish as a duplicate.
	 */
	private boolean mIsBound;
	
	/**
	 * Service object taken from the local binder. It is null until onServiceConnected runs and
	 * again after onServiceDisconnected, and GetGroupsContacts reads it only for logging.
	 */
	private PTTApplicationService mService;
	
	/**
	 * Counts touches on the licence title in showEULA. The decline button opens the engineering
	 * password dialog only when the count is exactly 10. The count goes back to 0 on every decline
	 * press and whenever that dialog opens.
	 */
	private int ID_ENG_MENU_HACK = 0;
	
	private boolean mBound = false;

	/**
	 * Set on the first callToMainTab of this instance. doInit and callAppinit instead read a local
	 * value of the same name from the LAUNCHED preferences file.
	 */
	private boolean isAppLaunchedBefore = false;
	
	/**
	 * Read only by the data-connected branch of mNetworkDataStateObserver, where it chooses
	 * between removing the force-sync-failed dialog and removing the network-down dialog.
	 */
	private boolean mIsForceSyncFailedDlgShown = false;
	
	/**
	 * True while a login or activation check is waiting for the network. When the network comes
	 * up, mFirstTimeNetworkUpEventListener and the data-connected branch call
	 * callLoginOrActivation instead of appStart. callLoginOrActivation clears it first and sets it
	 * again if the address is still missing.
	 */
	private boolean mIsManualLoginTriggerReqrd = false;
	
	/**
	 * Set to true when callLoginOrActivation or callAppinit shows the network-down dialog for lack
	 * of an IP address, and set to false once callAppinit finds one. The Wait button of that
	 * dialog reads it to choose between the wait dialog and appStart.
	 */
	private boolean mUseWifiOpttionFlag = false;

	/**
	 * Set when this instance finishes at once, either because it only redirects to CallActivity or
	 * because another launch is already in progress. onDestroy then skips its teardown, so it
	 * leaves alone the observers, receivers and service binding that the running instance
	 * registered.
	 */
	private boolean mIsDuplicateActivity = false;

	private Context cxt = null;
  
	private SharedPreferences sharedIMSI = null;
    
	/**
	 * Pending dialog id, or -1 for none. showUserDialog stores the id, and the UI-thread runnable
	 * or mDlgDisplayThread shows it and resets it to -1. Network-up handlers also reset it, so a
	 * network-down dialog is not reopened after recovery.
	 */
	private int mActiveDlgId = -1;

	/**
	 * Set in onPause and cleared in onResume. While it is set, showUserDialog only stores the id
	 * in mActiveDlgId.
	 */
	private boolean mIsPaused = false;
	
	/**
	 * Set when the engine reports that all registrations succeeded, either live in mAuthObserver
	 * or during the boot replay in callAppinit. GetGroupsContacts.onPostExecute and callAppinit go
	 * to the main tab only when it is set. callToMainTab clears it, so whichever of two racing
	 * paths comes second finds it false and does not launch the main tab again.
	 */
	private boolean mAllRegSucces = false;
	
  	/**
  	 * Captured in onCreate before this activity calls startService, so true means the service was
  	 * already running from an earlier start. callAppinit requires it before going straight to the
  	 * main tab after replaying the boot sequence.
  	 */
  	private boolean isBootUpSrvcRunning = false;
    
  	/**
  	 * Package name that DroidApiManager reports for another installed client, or null when there
  	 * is none. showRemoveOldAppDialog builds the uninstall URI from it, and mAppUnistallerReciever
  	 * compares removed package names with it.
  	 */
  	private String mPreInstalledPocPkgName = null;
  	
	/**
	 * Posted as a Runnable to a Handler from onResume and never started as a thread, so its run()
	 * executes on the UI thread after the delay. It shows the dialog stored in mActiveDlgId and
	 * clears the id, so a later resume does not show it again.
	 */
	Thread mDlgDisplayThread = new Thread() {
		public void run() {
		
			try {
				StartupActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (mActiveDlgId != -1) {
								StartupActivity.this.showDialog(mActiveDlgId);
							}
							
							mActiveDlgId = -1;
							
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
				});		
				
			}
			catch(Exception e) {
				Logger.d(TAG,e);
			}	
		}
	};

	/**
	 * Shows a dialog now if the activity is in the foreground; otherwise it only stores the id for
	 * onResume. Callers may be on any thread, because the display itself is posted to the UI
	 * thread.
	 */
	private void showUserDialog(int dlgId) {

		try {
			Logger.d(TAG, "---------------In showUserDialog" + " & Active Dialog Id = " + mActiveDlgId);
			
			// The id is stored before the pause check, and a later call overwrites an earlier one.
			// Example: while paused, a NETWORK_DOWN request followed by LOGIN_FAILED leaves only
			// LOGIN_FAILED to show on resume.
			mActiveDlgId = dlgId;
			
			// Post DISPLAY message to UI thread only if screen is active.
			if (!mIsPaused) {
				StartupActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Logger.d(TAG, "---------------Showing Dialog as screen is active------");
							// The id is read again when the runnable runs. If another request or a
							// network-up handler changed mActiveDlgId in between, the newer value
							// is shown, or nothing if it is -1.
							if (mActiveDlgId != -1) {
								StartupActivity.this.showDialog(mActiveDlgId);
							}

							mActiveDlgId = -1;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Password prompt reached from the licence screen's decline button. A correct entry copies the
	 * custom config files from external storage on a worker thread; a wrong one shows a toast and
	 * the dialog closes.
	 */
	public void showEngMenuPasswordDialog()
	{
		ID_ENG_MENU_HACK = 0;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(StartupActivity.this);

		alert.setTitle(getString(R.string.str_confirm));
		alert.setMessage(getString(R.string.str_enter_password));
		alert.setCancelable(false);

		// Set an EditText view to get user input 
		final EditText input = new EditText(StartupActivity.this);
		input.setInputType(3);
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		alert.setView(input);

		alert.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();

				// Plain string comparison with the value that GlobalSettingsAgent.getEngPwd
				// returns.
				if (value.equals(GlobalSettingsAgent.getSingletonObject().getEngPwd())) {
					// The file copy runs on its own thread so the UI thread does not block on
					// storage I/O.
					Thread copyThread = new Thread(new Runnable() {
						@Override
						public void run() {
							copyConfigFilefromSDCARD();
						}
					});
					copyThread.start();
				} else {
					DialogController.getSingletonObject().displayToast(getString(R.string.str_enter_valid_password));
				}
			}
		});

		alert.setNegativeButton(getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.show();
	}
	

	/**
	 * Accepting the licence stores the current IMSI under "imsi" in sharedIMSI. doInit compares
	 * that value on the next launch to decide whether to show the licence again. The listener then
	 * switches to the progress screen and starts the login path.
	 */
	private View.OnClickListener mAcceptButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				String imsiNumber = DroidApiManager.getInstance().getIMSI();
				// commit() writes synchronously, so the stored IMSI is saved before appStart
				// begins.
				sharedIMSI.edit().putString("imsi", imsiNumber).commit();
				
				setProgressViewLayout();
				appStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Declining exits through killAppService unless the title was touched exactly ten times.
	 * Example: 10 touches open the password dialog, while 9 or 11 touches exit the app and reset
	 * the counter.
	 */
	private View.OnClickListener mDeclineButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Ten touches on the licence title open the engineering password dialog.
				if (ID_ENG_MENU_HACK == 10) {
					showEngMenuPasswordDialog();
					ID_ENG_MENU_HACK=0;
				} else {
					ID_ENG_MENU_HACK=0;
					killAppService();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	/**
	 * Network/Data state observer is the callback from the library in context of 
	 * network/data changes. Application takes various actions in this observer 
	 * call back based on the state parameter, like showing different UI dialogs
	 * or launching the Main Tab Activity.
	 */
	
	private INetworkDataStateObserver mNetworkDataStateObserver = new INetworkDataStateObserver() {
		
		
		// Called by the engine library with network and data changes, often off the UI thread. It
		// is synchronized so two notifications do not interleave, and most view and dialog work is
		// posted through runOnUiThread.
		public synchronized void onReceive(EnumNetworkState state) {
			try {

				switch (state) {
				// Data is back. The wait dialog is dropped, then either the force-sync-failed
				// dialog or the network-down dialog is closed; in the second case a deferred login
				// or activation check resumes. Finally the contacting-server progress text is
				// shown.
				case ENUM_DATA_CONNECTED: {
					Logger.d(TAG, "--- ENUM_DATA_CONNECTED ---");

					StartupActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							removeDialog(ID_DLG_NETWORK_WAIT);
							if (mIsForceSyncFailedDlgShown) {
								mIsForceSyncFailedDlgShown = false;
								removeDialog(ID_DLG_FORCE_SYNC_FAILED_NETWORK_DOWN);
							}
							else {
								// Clearing a pending NETWORK_DOWN id stops onResume from reopening
								// a dialog whose cause is gone.
								if(mActiveDlgId == ID_DLG_NETWORK_DOWN) {
									mActiveDlgId = -1;
								}

								removeDialog(ID_DLG_NETWORK_DOWN);
								Logger.d(TAG,"------------Removed ID_DLG_NETWORK_DOWN Dialog---------mIsManualLoginTriggerReqrd--"+mIsManualLoginTriggerReqrd);
								if(mIsManualLoginTriggerReqrd){
									callLoginOrActivation();
								}
							}
							if (mProgressTextView != null && mProgressBar != null) 
							{
								mProgressBar.setVisibility(View.VISIBLE);
								mProgressTextView.setVisibility(View.VISIBLE);
								mProgressTextView.setText(getString(R.string.str_contacting_server));
							} 
						}
					});
				}
				break;
				
				// Data is lost. Call alerts are cleared and offline presence is shown at once,
				// then the network-down dialog appears with the progress text kept visible behind
				// it.
				case ENUM_DATA_DISCONNECTED: {
					Logger.d(TAG, "--- ENUM_DATA_DISCONNECTED ---");
					AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
					AppNotificationMgr.showPresenceNotification(StartupActivity.this, EnumPresence.ENUM_PRESENCE_OFFLINE, false);
					// data connection down, lets show dialog.
					StartupActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showUserDialog(ID_DLG_NETWORK_DOWN);
							if (mProgressTextView != null && mProgressBar != null) 
							{
								mProgressBar.setVisibility(View.VISIBLE);
								mProgressTextView.setVisibility(View.VISIBLE);
								mProgressTextView.setText(getString(R.string.str_contacting_server));
							}
						}
					});
				}
				break;
				
				// Runs on the calling thread, not through runOnUiThread. It drops a pending
				// wait-dialog request and removes the wait dialog if it is showing.
				case ENUM_WAIT_TIMER_EXPIRY :
					{
					if(mActiveDlgId == ID_DLG_NETWORK_WAIT) {
						mActiveDlgId = -1;
						}

					removeDialog(ID_DLG_NETWORK_WAIT);
					Logger.d(TAG, "--- ENUM_WAIT_TIMER_EXPIRY Removed Network wait Dialog ---");
					}
				break;
				
				// The address did not change after reconnecting. The network dialogs close, and if
				// ActivityStack holds no running activity the main tab starts again. Both
				// observers are unregistered first, so later engine events no longer reach this
				// activity.
				case EVENT_NO_IP_CHANGED :
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									removeDialog(ID_DLG_NETWORK_WAIT);
									removeDialog(ID_DLG_NETWORK_DOWN);
									Logger.d(TAG, "--- EVENT_NO_IP_CHANGED Removed Network Dialog ---");
								}
								
								catch(Exception e) {
									Logger.d(TAG,e);
								}
							}
						});

						int size = ActivityStack.getSingletonInstance().size();
						// If another activity is already running, do nothing.
						if(size > 0 ) {
							Logger.d(TAG, "--- EVENT_NO_IP_CHANGED: Some other Activity on Top Already ---");
							break;
						}
					Logger.d(TAG, "--- EVENT_NO_IP_CHANGED ---");
						Logger.d(TAG, "--- Main Tab Activity being Started Again ---");

						// Unregister Observers if any.
						if (mAuthObserver != null) {
							AuthEventReceiver.unregisterObserver(mAuthObserver);
						}
						UIController.getSingletonObject().unregisterNetworkDataStateObserver();
						Context ctx = getApplicationContext();
						Intent intent = new Intent(ctx, MainTabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
						
						// Progress state is over; Main Tab has its own lifecycle from here.
						UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
						
					}
				
					break;
				// A finished network transition goes to the main tab only if UIEventStateMachine
				// has recorded the all-registrations-success event; otherwise nothing happens
				// until that event arrives.
				case ENUM_TRANSITION_SUCCESS:
					if (UIEventStateMachine.getSingletonInstance().hasAllRegSuccessCame()) {
						callToMainTab();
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
		This class method is callBack for the Auth and Engine related events.
		Most of the actions here are directly a result of the response of Engine interface APIs.
	*/
	
	private IAuthObserver mAuthObserver = new IAuthObserver() {
		// Receives engine states from AuthEventReceiver, and is also called directly by the boot
		// replay in callAppinit and by mNetworkChangeListener. States that only need logging are
		// handled in place, and the rest post UI work. Failures are caught and printed, so one bad
		// state does not break the receiver.
		public void authEngineState(EnumEngineState state) {
			
			try {
				
				switch (state) {
				
				// The engine fell back to contacting the server. Any pending dialog is dropped,
				// the network dialogs close and the progress text is shown again.
				case ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER:
				{ 
				
					try 
          	{
                StartupActivity.this.runOnUiThread(new Runnable() {
				
					@Override
					public void run() {

						Logger.d(TAG, "-------------- ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER ----------");
						mActiveDlgId = -1;
						removeDialog(ID_DLG_NETWORK_WAIT);
						removeDialog(ID_DLG_NETWORK_DOWN);
						if (mProgressTextView != null && mProgressBar != null) 
						{
							mProgressBar.setVisibility(View.VISIBLE);
							mProgressTextView.setVisibility(View.VISIBLE);
							mProgressTextView.setText(getString(R.string.str_contacting_server));
						}
					}
				});
          	}
           	catch(Exception e) 
           	{
           		e.printStackTrace();
           	}
				} 
				break;
				
				case ENUM_ALL_REG_SUCCESS: 
				{
					// The flag is set on the callback thread before the main-tab launch is posted,
					// so a GetGroupsContacts task that finishes in between also sees it.
					mAllRegSucces = true;
					try {
					
						StartupActivity.this.runOnUiThread(new Runnable() {   
							@Override
							public void run() {
								Logger.d(TAG, "-------------- ENUM_ALL_REG_SUCCESS ----------");
								
								callToMainTab();

							}

						});
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} break;
				

				// Data was reset. An error tone plays and a dialog appears whose Activate button
				// runs activation again and whose dismiss exits.
				case ENUM_STATE_DATA_RESET:
				{
					StartupActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
							showUserDialog(ID_DLG_DATA_RESET);
						}
					});
				}
				break;
				
				case ENUM_STATE_ACTIVATION_FAILED:
				{	
					StartupActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
							showUserDialog(ID_DLG_ACTIVATION_FAILED);
						}
					});
				}
				break;
				
				// Before prompting for activation, the image and colour table is dropped and
				// recreated so it starts empty, and the progress views are shown behind the
				// prompt.
				case ENUM_STATE_ACTIVATION_PROMPT:
					{                  
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								try {

									Logger.d(TAG, "--- Dropping Visual Info Table -----");
									// Clear Visual Info Table: Due to Activation Prompt.

									ImageColorDBHelper.getSingletonObject().dropImagesColorsTable();
									ImageColorDBHelper.getSingletonObject().createTable();
									
									if (mProgressTextView != null && mProgressBar != null) 
									{
										mProgressBar.setVisibility(View.VISIBLE);
										mProgressTextView.setVisibility(View.VISIBLE);
										mProgressTextView.setText(getString(R.string.str_contacting_server));
									}
								}
								catch(Exception e) {
									e.printStackTrace();
								}

								showUserDialog(ID_DLG_ACTIVATION_PROMPT);
							}
						});

					}
					break;
					
					// Deprovisioned. The boot sequence is cut down to this one state, so a later
					// callAppinit replay reproduces it. On the UI thread the default preferences
					// are restored, auto start is turned off and the LAUNCHED flag is cleared so
					// the next launch shows the licence again; then the deprovisioned dialog
					// appears.
					case ENUM_STATE_DEPROVISIONED:
					{
						Set<String> sequence = ((PocApplication)getApplicationContext()).getSequence();
						sequence.clear();
						sequence.add(EnumEngineState.ENUM_STATE_DEPROVISIONED.name());
						
						
						// DroidApiManager stops listening to broadcasts before the UI work is
						// posted.
						DroidApiManager.getInstance().unregisterFromBroadcasts();
						
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {                        	
								restoreDefaultValues();	
								GlobalSettingsAgent.getSingletonObject().setAutoStart(false);
								resetLaunchFlag();
								GlobalSettingsAgent.getSingletonObject().handleAutoStart();
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								showUserDialog(ID_DLG_DEPROVISIONED);
							}
						});
					}
					
					break;
					
					// Deactivated. As in the deprovisioned case, the boot sequence is cut down to
					// this state and auto start is turned off. Preferences and the LAUNCHED flag
					// are left as they are.
					case ENUM_STATE_DEACTIVATED:
					{
						Set<String> sequence = ((PocApplication)getApplicationContext()).getSequence();
						sequence.clear();
						sequence.add(EnumEngineState.ENUM_STATE_DEACTIVATED.name());
						
						
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GlobalSettingsAgent.getSingletonObject().setAutoStart(false);
								GlobalSettingsAgent.getSingletonObject().handleAutoStart();
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								DroidApiManager.getInstance().unregisterFromBroadcasts();
								showUserDialog(ID_DLG_DEACTIVATED);
							}
						});
					}
					
					break;
					
					// Force sync started. Clearing the fetched flag makes the GetGroupsContacts
					// run after ENUM_STATE_FORCE_SYNC_ENDED reload the stored contacts and groups
					// instead of skipping them. The posted runnable has an empty body.
					case ENUM_STATE_FORCE_SYNC_BEGUN:{
						// Reset the contacts/groups fetched state before the new sync.
						if (UIEventStateMachine.getSingletonInstance().isContactsGrounpsFetched()) {
							UIEventStateMachine.getSingletonInstance().setContactsGrounpsFetched(false);
							}
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}

						});
					}
					
					break;
					
					// A sync failure shows no dialog; it only reports the data-init event to
					// UIController.
					case ENUM_STATE_FORCE_SYNC_FAILED:
						Logger.d(TAG, "-------------- ENUM_STATE_FORCE_SYNC_FAILED ---------- ");

						UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
					
					break;	
					// After the force sync, fetch the stored contacts and groups.
					case ENUM_STATE_FORCE_SYNC_ENDED: {
						// The fetch starts through mHandler, which shows the retrieving text and
						// runs GetGroupsContacts.
						Logger.d(TAG, "-------------- ENUM_STATE_FORCE_SYNC_ENDED ----------");		
							if (mHandler != null) {
								mHandler.sendEmptyMessage(ID_START_FETCHING_CDE_CONTACTS);
							}

						
					}
					break;								
									
					case ENUM_STATE_APP_INIT_PROGRESS:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logger.d(TAG, "--------- ENUM_STATE_APP_INIT_PROGRESS -------");
								if (mProgressTextView != null && mProgressBar != null) 
								{
									mProgressBar.setVisibility(View.VISIBLE);
									mProgressTextView.setVisibility(View.VISIBLE);
									mProgressTextView.setText(getString(R.string.str_contacting_server));
								}
							}
						});
					}
					break;
					
					case ENUM_STATE_APP_INIT_FAILED:
					{              
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logger.d(TAG, "--------- ENUM_STATE_APP_INIT_FAILED -------");                                
								showUserDialog(ID_DLG_APP_INIT_FAILED);
							}
						});
					}
					break;
					
					// The three progress states are only logged, because the progress screen is
					// already showing.
					case ENUM_STATE_APP_START_PROGRESS: {
						Logger.d(TAG, "--- ENUM_STATE_APP_START_PROGRESS ---- ");
					}
					break;
					
					case ENUM_STATE_ACTIVATION_IN_PROGRESS:
					{
						Logger.d(TAG, "--- ENUM_STATE_ACTIVATION_IN_PROGRESS ---- ");
					}
					break;
					
					case ENUM_STATE_APP_LOGIN_IN_PROGRESS :{
						Logger.d(TAG, "--- ENUM_STATE_APP_LOGIN_IN_PROGRESS ---- ");
					}
					break;
					
					// Login failed. The dialog's Yes button calls UIController.appInit again, and
					// any dismissal exits.
					case ENUM_STATE_LOGIN_FAILED:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {                              
								showUserDialog(ID_DLG_LOGIN_FAILED);
							}
						});
					}
					break;
					
					
					// Manual login is required. The dialog's Yes button starts appInit, and No or
					// Back exits.
					case ENUM_STATE_MANUAL_LOGIN_REQUIRED:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUserDialog(ID_DLG_MANUAL_LOGIN);
							}
						});
					}
					break;
					
					// Roaming is disabled. An error tone plays and the roaming dialog appears;
					// ENUM_STATE_ROAMING_ENABLED removes it again.
					case ENUM_STATE_ROAMING_DISABLED:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {                              
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								showUserDialog(ID_DLG_ROAMING_DISABLED);                                                        
							}
						});
					}
					break;
					
					
					case ENUM_STATE_ROAMING_ENABLED:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() { 
								removeDialog(ID_DLG_ROAMING_DISABLED);                                                        
								if (mProgressTextView != null && mProgressBar != null) 
								{
									mProgressBar.setVisibility(View.VISIBLE);
									mProgressTextView.setVisibility(View.VISIBLE);
									mProgressTextView.setText(getString(R.string.str_contacting_server));
								}
								
							}
						});
					}
					break;
					
					
					// The activation SMS failed. The dialog's Retry button resets
					// DroidApiManager's SMS failure flag and runs activation again.
					case ENUM_STATE_ACTIVATION_SMS_FAILED:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {                              
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								showUserDialog(ID_DLG_ACTIVATION_SMS_FAILED);
							}
						});
					}
					break;
					
					
					// Invalid subscriber. The LAUNCHED flag is cleared so the next launch shows
					// the licence screen, then the error dialog offers another activation try.
					case ENUM_STATE_INVALID_PTT_SUBSCRIBER:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {                                
								resetLaunchFlag();
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								showUserDialog(ID_DLG_INVALID_PTT_SUBSCRIBER);
							}
						});
					}
					break;
					
    			case ENUM_CELLULAR_NETWORK_DISABLED: {// Cellular network manually(OR by airplane mode) disabled
					Logger.d(TAG, "---------- ENUM_CELLULAR_NETWORK_DISABLED --------"+"mIsManualLoginTriggerReqrd--"+mIsManualLoginTriggerReqrd);
					// Check whether the IP address is up or down and decide based on this.

					DroidApiManager droidMgr = DroidApiManager.getInstance();
					// With a client IP and no deferral pending, the login or activation check runs
					// now. Otherwise the check is deferred: the deferral flag is set, the one-shot
					// network-up receiver is registered, DroidApiManager.setFirstNetUp(true) is
					// called and the network-down dialog is shown.
					String ipAddress =  droidMgr.getClientIpAddress();

					if(ipAddress != null && !mIsManualLoginTriggerReqrd) {
						callLoginOrActivation();
					}
					else {
						// Listen for the network coming up for the first time.
						mIsManualLoginTriggerReqrd = true;
						if (mFirstTimeNetworkUpEventListener != null) {
							IntentFilter mIntentFilter = new IntentFilter();
							mIntentFilter.addAction("app.first_time_network_up");									
							registerReceiver(mFirstTimeNetworkUpEventListener, mIntentFilter);
						}

						DroidApiManager.getInstance().setFirstNetUp(true);

						// Show Network Down Dialog.
						runOnUiThread(new Runnable() {
							public void run() {
								showUserDialog(ID_DLG_NETWORK_DOWN);
							}
						});
					}

				}
				
				break;
					
					// Network down. Call alerts are cleared, offline presence is shown and the
					// error tone plays on the callback thread; the network-down dialog then
					// appears on the UI thread.
					case ENUM_NETWORK_DOWN:
					{
						Logger.d(TAG, "---------- ENUM_NETWORK_DOWN --------");
						
						Logger.d(TAG, "--- ENUM_DATA_DISCONNECTED ---");
						AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
						AppNotificationMgr.showPresenceNotification(StartupActivity.this, EnumPresence.ENUM_PRESENCE_OFFLINE, false);
						
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {                              
								showUserDialog(ID_DLG_NETWORK_DOWN);
								
								if (mProgressTextView != null && mProgressBar != null) 
								{
									mProgressBar.setVisibility(View.VISIBLE);
									mProgressTextView.setVisibility(View.VISIBLE);
									mProgressTextView.setText(getString(R.string.str_contacting_server));
								}
							}
						});
					}
					break;
					
					// Unsupported device. A tone plays and a dialog appears whose OK exits.
					case ENUM_STATE_DEVICE_NOT_SUPPORTED:
					{
						StartupActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {                                
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								showUserDialog(ID_DLG_DEVICE_NOT_SUPPORTED);
							}
						});
					}
					break;


					// The server forced a logout, and no dialog is shown. Observers are
					// unregistered first so no later state reaches this activity. The UI state
					// machine returns to uninitialized, alerts and notifications are cleared, and
					// killAppService ends the activity and stops the service.
					case ENUM_STATE_SERVER_FORCED_LOGOUT :
					{
						// Unregister Observer.
						DroidApiManager.getInstance().unregisterFromBroadcasts();
						AuthEventReceiver.unregisterObserver(mAuthObserver);

						UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_UNINITIALIZED);
						AppNotificationMgr.clearCallAlertNotification(getApplicationContext());
						PoCAlertQueue.getSingletonObject().clearIPAQueue();
						AppNotificationMgr.showPresenceNotification(StartupActivity.this, EnumPresence.ENUM_PRESENCE_OFFLINE, false);
						killAppService();

					}
					break;
					default:
					break;
				}
			} catch (Exception e) {
				// Print stack trace.
				e.printStackTrace();
			}
		}
	};


	/**
	 * Decides between the activation prompt and app start once a network address exists. It clears
	 * the deferral flag first. If there is still no client IP, it registers the network-up
	 * receiver again, sets the flag again and shows the network-down dialog, so the next
	 * network-up event calls this method once more.
	 */
	protected void callLoginOrActivation() {

		Logger.d(TAG,"------------ callLoginOrActivation()---------------");
		DroidApiManager.getInstance().setFirstNetUp(false);
		mIsManualLoginTriggerReqrd = false;

		DroidApiManager droidMgr = DroidApiManager.getInstance();
		String ipAddress =  droidMgr.getClientIpAddress();

		if(ipAddress == null) {
			if (mFirstTimeNetworkUpEventListener != null) {
				IntentFilter mIntentFilter = new IntentFilter();
				mIntentFilter.addAction("app.first_time_network_up");									
				registerReceiver(mFirstTimeNetworkUpEventListener, mIntentFilter);
			}		
			
			DroidApiManager.getInstance().setFirstNetUp(true);
			mIsManualLoginTriggerReqrd = true;
			Logger.d(TAG, "---------- Network is Down, so listen to Broadcast for Network Up --------");
			runOnUiThread(new Runnable() {
				public void run() {
					mUseWifiOpttionFlag = true;
					showUserDialog(ID_DLG_NETWORK_DOWN);
				}
			});
			return;
		}
		
				// The engine interface comes from the factory as a cast, and its
				// checkSubscriptionStatus result decides the next step.
				IPocEngineManager mgr = (IPocEngineManager)(AppInterfaceFactory.getSingletonFactory()).getInterfaceObject(
						EnumAppInterface.ENUM_CDE_INTERFACE);
				EnumSubscriptionStatus subscriptionStatus = mgr.checkSubscriptionStatus();
				Logger.d(TAG,"------------ subscriptionStatus is---------------"+subscriptionStatus);
				
				// Decide between activation prompt and app start based on the subscription state.
										
				if(subscriptionStatus == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_NOT_CONFIGURED
						|| subscriptionStatus == EnumSubscriptionStatus.ENUM_NETWORK_ERROR) {

					// For a not-configured or network-error status, an activated client starts the
					// app through UIController and an unactivated one gets the activation prompt.
					// Example: status ENUM_NETWORK_ERROR with isClientActivated() true calls
					// UIController.appStart().
					boolean isActivationKeyPressed = GlobalSettingsAgent.getSingletonObject().isClientActivated();
					Logger.d(TAG,"------------ isActivationKeyPressed is ---------------"+isActivationKeyPressed);

					if(!isActivationKeyPressed) 
					{
						Logger.d(TAG,"------------ Show Activation Prompt---------------");
						showUserDialog(ID_DLG_ACTIVATION_PROMPT);
					}
					else
					{
						UIController.getSingletonObject().appStart();
					}

				}
				else if(subscriptionStatus == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_SIM_SWAP)
				{
					// A SIM swap always prompts for activation, whatever the activation flag says.
					showUserDialog(ID_DLG_ACTIVATION_PROMPT);
				}
				else if(subscriptionStatus == EnumSubscriptionStatus.ENUM_SUBSCRIPTION_ENABLED)
				{
					// An enabled subscription starts the app. Statuses not tested here leave the
					// screen as it is, with no dialog.
					Logger.d(TAG,"--- Is App Start Trigger Requrd---"+mIsManualLoginTriggerReqrd);
					UIController.getSingletonObject().appStart();
				}

	}


	/* Call back method for Service Connection */

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		// Clears the service references when the connection to the service is lost. mIsBound is
		// left set, so onDestroy or killAppService still unbinds later.
		public void onServiceDisconnected(ComponentName name) {
			Logger.d(TAG, "---- omServiceDisconnected ----");
			try {
				mService = null;
				mBound = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Once the service is bound, a device whose phone type is not 0 waits for the first
		// service-state report from mPhoneStateListener before doInit runs. A device reporting 0
		// goes to doInit at once.
		public void onServiceConnected(ComponentName name, IBinder service) {
			PTTApplicationService.LocalBinder localBinder = (PTTApplicationService.LocalBinder) service;
			mService = localBinder.getService();
			
			mBound = true;
			
			if(DroidApiManager.getInstance().getPhoneType() !=0)
			{	
				if (mPhoneStateListener != null) {
					TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					if(telMgr != null){
						// Registering for service state makes the listener report the current
						// state, which gives mPhoneStateListener its first-launch callback.
						telMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
					}
				}
			}
			else {
				doInit();
			}
		}
	};


	/**
	 * One-time check of cellular service at launch. Its first callback logs the state and stops
	 * listening. It then either runs doInit or, with no service and no Wi-Fi, waits behind the
	 * network-down dialog for an initial network-up broadcast.
	 */
	private PhoneStateListener mPhoneStateListener	= new PhoneStateListener() {
		public void onServiceStateChanged(ServiceState serviceState)
		{
			try
			{
				if (mIsFirstTimeLaunch) {

					int state = serviceState.getState();
					switch (state) {
					case ServiceState.STATE_IN_SERVICE:
						Logger.d(TAG, "------------ STATE_IN_SERVICE -----------");
						break;
					case ServiceState.STATE_OUT_OF_SERVICE:
						Logger.d(TAG, "------------ STATE_OUT_OF_SERVICE -----------");
						break;
					case ServiceState.STATE_EMERGENCY_ONLY:
						Logger.d(TAG, "------------ STATE_EMERGENCY_ONLY -----------");
						break;
					case ServiceState.STATE_POWER_OFF:
						Logger.d(TAG, "------------ STATE_POWER_OFF -----------");
						break;
					default:
						break;
					}
					// Cleared before unregistering, so a further callback that arrives before
					// LISTEN_NONE takes effect is ignored.
					mIsFirstTimeLaunch = false;
					TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					if (telMgr != null) {
						telMgr.listen(this, PhoneStateListener.LISTEN_NONE);
					}

					// If we are running on cellular Mode, then we must look for network availability
					// before we hit doInit().
					if(state != ServiceState.STATE_IN_SERVICE && !DroidApiManager.getInstance().isWifiUp()) {
						// With no service and Wi-Fi down, DroidApiManager watches the mobile
						// network state. mFirstTimeNetworkUpEventListenerInitial runs doInit when
						// the initial network-up action is broadcast.
						DroidApiManager.getInstance().registerMobileNetworkStateListenerInitial();
						IntentFilter intentFilter = new IntentFilter ();
						intentFilter.addAction("app.first_time_network_up_initial");
						registerReceiver(mFirstTimeNetworkUpEventListenerInitial,intentFilter);
						runOnUiThread(new Runnable() {
							public void run() {
								showUserDialog(ID_DLG_NETWORK_DOWN);
							}
						});
					}
					else {
						doInit();
					}
				}
			} catch(Exception e)
			{
				Logger.d(TAG, e);
			}	
		}
	};


	/**
	 * Decides whether this launch should run at all, then prepares shared singletons and starts
	 * the service. A hard PTT key launch during an active call goes to CallActivity, and a launch
	 * while another is in progress finishes at once. Both of those paths set mIsDuplicateActivity,
	 * so onDestroy leaves shared state alone. Otherwise it makes mAuthObserver the sole auth
	 * observer, starts and binds the service and parses the custom config. The flow then continues
	 * in onServiceConnected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			
			Log.d(TAG,"---getIntent().getFlags() is----"+getIntent().getFlags());
			// Launched by the PTT hard key while a PTT call is active: go to the call screen.
			
			if( (getIntent().getFlags() == IConstants.HARD_PTT_KEY_LAUNCH_FLAG
				|| getIntent().getFlags() == IConstants.HARD_PTT_KEY_LAUNCH_FLAG_ICS
				|| getIntent().getFlags() == IConstants.HARD_PTT_KEY_LAUNCH_FLAG_ICS2
				)
				
			&& UIEventStateMachine.getSingletonInstance().getAppStrtDoneAtBootUp()
			&& GlobalSettingsAgent.IS_PTT_CALL_ACTIVE) {
				// Reached only when the intent's flags exactly equal one of the three hard-key
				// values, the boot-time app start has completed and a PTT call is active.
				Logger.d(TAG, "---------------------------- Looks Like PTT Hard Key Pressed ------------------------");
				mIsDuplicateActivity = true;			
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getApplicationContext(), CallActivity.class);
				getApplicationContext().startActivity(intent);
				
				finish();
				
				return;
			}
			
			// The progress layout is set first so the screen is not empty while setup runs.
			showScreen();
			
			cxt = getApplicationContext();
			GlobalSettingsAgent.getSingletonObject().setAppContext(cxt);
			GlobalSettingsAgent.getSingletonObject().loggerLevel();
			AccessoryApiManager.getInstance().setContext(cxt);
			DroidApiManager.getInstance().setApplicationContext(cxt);
			// Logger start and the IMSI check run only on a fresh launch: not after a boot-time
			// app start and not while another launch request is active.
			if (!UIEventStateMachine.getSingletonInstance().getAppStrtDoneAtBootUp()
				 && !UIEventStateMachine.getSingletonInstance().getLaunchRequest()) {
				// Start Logger: 
				Logger.init(DroidApiManager.getInstance().getStoragePath(), cxt);

				Logger.d(TAG, "---------------------------- New Log Session ------------------------");

				// Log Internal Version Name of UI.

				Logger.d(TAG, "----- Build Version UI = "+getString(R.string.app_cvs_version_tag));
					
				
				if (sharedIMSI == null) {
					sharedIMSI = getSharedPreferences("imsi", Context.MODE_PRIVATE);
				}

				// The empty string is the default when no licence has been accepted yet.
				String imsiNumber = sharedIMSI.getString("imsi", "");
				Logger.d(TAG, "----------imsiNumber from Local Prefs  ---------" + imsiNumber);

				// If the IMSI differs from the stored one, reset the preferences to their defaults.
				TelephonyManager telephonyMgr =  (TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
				if(telephonyMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
					String imsi = telephonyMgr.getSubscriberId();
					Logger.d(TAG, "----------imsi by Platform ---------" + imsi);
					// The default preferences are wiped and reloaded from R.xml.preferences when
					// the SIM reports a non-empty IMSI that differs from the stored one. Example:
					// an empty stored value after a first install plus any SIM with an IMSI means
					// the reset runs. A null or empty platform IMSI leaves the preferences as they
					// are.
					if((imsi != null && !imsi.equals("")) && !imsiNumber.equals(imsi)) {
						PreferenceManager.getDefaultSharedPreferences(cxt).edit().clear().commit();						
						PreferenceManager.setDefaultValues(cxt,R.xml.preferences,true);		
					}
				}
				
				// With Use Wi-Fi off, DroidApiManager is asked to keep mobile data prioritized.
				if(!GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
				{
					DroidApiManager.getInstance().registerForKeeingMobileHighPriorUp();
				}

			}
 
			// Checked before startService below, so it reflects a service started earlier, not one
			// started by this launch.
			isBootUpSrvcRunning = isMyServiceRunning();
			
			Logger.d(TAG,"--------- onCreate() --------Service UP--"+isBootUpSrvcRunning);
			Logger.d(TAG,"------App Start in Boot up ---"+UIEventStateMachine.getSingletonInstance().getAppStrtDoneAtBootUp());
		    Logger.d(TAG,"--------- onCreate()----Is App Launched is "+UIEventStateMachine.getSingletonInstance().getLaunchRequest()+"--Service Bound Status is "+mIsBound);
			
			// A second launch while the first is bound or still flagged as launching does nothing
			// further: the PTT hard key press is recorded in POCMisc and this instance finishes.
			if( mIsBound
				|| UIEventStateMachine.getSingletonInstance().getLaunchRequest()) 				
				{
				Logger.d(TAG, "-----This App is already running, Finishing the new request for launch!----");
				mIsDuplicateActivity = true;
				POCMisc.getInstance().setPTTHardKeyPress(true);
				finish();
				return;
			}
			
			// DroidApiManager starts listening for events before the service is bound.
			DroidApiManager.getInstance().listenToEvents();
			
			// Read the current Bluetooth headset and A2DP connection states.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try{
					// The variable names treat profile 1 as headset and profile 2 as A2DP, and a
					// state of 2 as connected. The headset flag is set if either profile is
					// connected; the A2DP flag only if A2DP is. Example: A2DP at 2 with headset at
					// 0 sets both flags true.
					BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
					int headsetConnectionState = btAdapter.getProfileConnectionState(1);
					int a2dpConnectionState = btAdapter.getProfileConnectionState(2);
	       
					if(headsetConnectionState == 2 || a2dpConnectionState == 2)
					{
						Logger.d(TAG, "----------BT CONNECTION STATE : Connected---------");
						DroidApiManager.getInstance().setBluetoothHeadsetState(true);
					}
					else
					{
						Logger.d(TAG, "----------BT CONNECTION STATE : Not connected---------");
						DroidApiManager.getInstance().setBluetoothHeadsetState(false);
					}
					if(a2dpConnectionState == 2)
					{
						Logger.d(TAG, "----------BT A2DP CONNECTION STATE : Connected---------");
						DroidApiManager.getInstance().setBluetoothA2DpState(true);
					}
					else
					{
						Logger.d(TAG, "----------BT A2DP CONNECTION STATE : Not connected---------");
						DroidApiManager.getInstance().setBluetoothA2DpState(false);
					}      
					
				} catch(Exception e){                    	 
					Logger.e(TAG, "----------Error! While fetching BT connection state---------",e);
					e.printStackTrace();
				}
			}
			// From here on, later launches count as duplicates until onDestroy of this instance
			// clears the request.
			UIEventStateMachine.getSingletonInstance().setLaunchRequest(true);
			
			// Clearing first leaves mAuthObserver as the only registered auth observer.
			AuthEventReceiver.clearObservers();
			AuthEventReceiver.registerObserver(mAuthObserver);
			// Start and bind to the Service here.
			boolean value = bindService();
			// Set whatever bindService returned; the result is only logged below.
			mIsBound = true;
			// Copy the config files if they are not present.
			if(!UIEventStateMachine.getSingletonInstance().isInitDone()){
				ConfigFilesCopier.getSingletonObject().copyConfigFiles(cxt);
			}
			Logger.d(TAG, "----------parsing custom config xml---------");
			// Parsing runs after the copy, so a newly copied file is the one read.
			parseCustomFileXML();
			Logger.d(TAG,"---------------onCreate Library Service------------------ " + value);
			initializeIsTouchDevice();



		} catch (Exception e) {
			Logger.d(TAG,e);
		}
		
		// Runs even if the try block failed, so the service-state check in mPhoneStateListener is
		// ready for this launch.
		mIsFirstTimeLaunch = true;

		// The package-removed receiver is registered on every full launch and runs doInit again
		// when the package in mPreInstalledPocPkgName is removed. The early-return paths above
		// never register it, and onDestroy skips unregistering for those same paths.
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package"); 
		registerReceiver(mAppUnistallerReciever, intentFilter);
		
	}
	
	/**
	 * Shows the progress layout. setProgressViewLayout also binds mProgressBar and
	 * mProgressTextView, which many callbacks update.
	 */
	private void showScreen() {
		setContentView(R.layout.app_progress_layout);
		setProgressViewLayout();
	}
	
	/**
	 * Passes the manufacturer and model to PTTDevices for touch support, but only when the context
	 * is set and neither string is null or empty.
	 */
	private void initializeIsTouchDevice(){
		String mModel = DroidApiManager.getInstance().getModel();
		String mManufature = DroidApiManager.getInstance().getManufacurer();
        Logger.d(TAG,"----------initializeIsTouchDevice()--> mManufature==" + mManufature + "----mModel =="+mModel);
		if((cxt !=null && mManufature != null && !mManufature.equals("")) && (mModel !=null && !mModel.equals("")))
		PTTDevices.getSingletonObj().setTouchSupport(cxt, mManufature, mModel);
	}

	/**
	 * Returns true and shows the uninstall dialog when DroidApiManager reports another installed
	 * client. The listed dialogs are removed first, so the uninstall dialog is the one on screen.
	 * doInit stops when this returns true, and onResume calls it every time, so the dialog comes
	 * back on each resume until the package is gone.
	 */
	private boolean isPocWithDiffPkgExist() {
		boolean retValue = false;
		mPreInstalledPocPkgName = DroidApiManager.getInstance().getPreInstalledPocPkgName();
		if (mPreInstalledPocPkgName != null ) {
            retValue = true;
            removeDialog(ID_DLG_AIRPLANE_MODE_ON);
            removeDialog(ID_DLG_CELLULAR_DISABLED);
            removeDialog(ID_DLG_DATA_RESET);
            removeDialog(ID_DLG_UNINSTALL_OTHER_APP);
            removeDialog(ID_DLG_NETWORK_DOWN);
            removeDialog(ID_DLG_NETWORK_WAIT);
            removeDialog(ID_DLG_UNINSTALL_OTHER_APP);
			showUserDialog(ID_DLG_UNINSTALL_OTHER_APP);
        }
		return retValue;
	}
	
	
	
	/** 
	Application UI Resource related Callback Method */
	
	@Override
	public void onResume() {
		// Shows a dialog that was stored while paused, and checks again for another installed
		// client.
		super.onResume();
		
		Logger.d(TAG, "---------------onResume Library Service ------------------"+mActiveDlgId);
		try {
			
			//delayed message to show dialogs when onResume is performed.
				Handler handler = new Handler();
				// The stored dialog is posted with a 120 ms delay on a Handler bound to the UI
				// thread, so it appears after the resume completes. mIsPaused is cleared below
				// before the post runs, so requests made in the meantime show at once.
				if(mActiveDlgId != -1) {
					boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
				   Logger.d(TAG, "---------------In onResume Is Dialog Successfully placed into message queue ? "+isSuccess+"mActiveDlgId is "+mActiveDlgId);
				} 
		}
		catch(Exception e) {
			e.printStackTrace();		
		}
		
		mIsPaused = false;
		isPocWithDiffPkgExist();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "--- onPause ----");
		// From now on, showUserDialog only stores dialog ids.
		mIsPaused = true;
	}


	@Override
	public void onDestroy() {
		Logger.d(TAG, "--- onDestroy ----");
		// Full teardown happens only for the instance that owns the launch. Each unregister sits
		// in its own try, because unregistering a receiver that was never registered throws
		// IllegalArgumentException and one failure must not skip the rest.
		super.onDestroy();

		try {

			if(!mIsDuplicateActivity)
			{
				Logger.d(TAG, "--- unregistering Services, receivers and listeners----");

				AuthEventReceiver.unregisterObserver(mAuthObserver);

				try {
					if (mNetworkChangeListener != null) {
						unregisterReceiver(mNetworkChangeListener);
						mNetworkChangeListener = null;
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}

				try {
					if(mAppStopReceiver != null) {
						unregisterReceiver(mAppStopReceiver);
						mAppStopReceiver = null;
					}                
				}
				catch(Exception e) {
					Logger.e(TAG, e.toString());                
				}

				try {
					if (mFirstTimeNetworkUpEventListener != null) {
						unregisterReceiver(mFirstTimeNetworkUpEventListener);
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}

				try {
					// mFirstTimeNetworkUpEventListenerInitial and mScreenStateListner are
					// registered only on some paths, so these calls may throw, and the failure is
					// logged.
					unregisterReceiver(mFirstTimeNetworkUpEventListenerInitial);
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}

				try {
					unregisterReceiver(mScreenStateListner);
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}

				try {
					if (mPartialWakeLock != null) {
						mPartialWakeLock.release();
						mPartialWakeLock = null;
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}

				try {
					if (mRoamingEventReceiver != null) {
						unregisterReceiver(mRoamingEventReceiver);
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}

				try {
					if(mAppUnistallerReciever != null) {
						unregisterReceiver(mAppUnistallerReciever);
						mAppUnistallerReciever = null;
					}                
				}
				catch(Exception e) {
					Logger.e(TAG, "Error!",e);                
				}

				mRoamingEventReceiver = null;
				mFirstTimeNetworkUpEventListener = null;

				PoCAlertQueue.getSingletonObject().clearIPAQueue();
				// Clearing the launch request lets the next launch run in full instead of
				// finishing as a duplicate.
				UIEventStateMachine.getSingletonInstance().setLaunchRequest(false);

				// Unbinds only if killAppService has not already done so.
				if (mServiceConnection != null && mIsBound) {
					unbindService(mServiceConnection);
					mIsBound = false;
				}

			}
			mIsDuplicateActivity = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so the service and
		// binding stay in place.
		moveTaskToBack(true);
	}
	
	/**
	 * Replaces the two custom config files in app private storage with copies from a fixed
	 * external storage folder. Any failure, such as a missing source file, is logged and shown as
	 * a toast. The method returns false on both paths, and the one caller ignores the result.
	 */
	public boolean copyConfigFilefromSDCARD()
	{
		try
		{
			File configFile = new File(getFilesDir().getAbsolutePath() + "/kn_up_custom.xml");
					
			if(configFile.isFile()) {
				Logger.d(TAG, "============If config file exit delete it=========");
				Logger.d(TAG, "Temp ============If config file exit delete it=========");
				// Because the file is deleted first, the exists() checks below are false and the
				// copy runs whenever the deletes succeed.
				configFile.delete();  
			}

			File customKodFile = new File(getFilesDir().getAbsolutePath() + "/kn_up_custom_fenmezo.xml");

			if(customKodFile.isFile()) {
				Logger.d(TAG, "============If customKodFile file exit delete it=========");
				customKodFile.delete();  
			}

			File newFile = new File(getFilesDir().getAbsolutePath() + "/kn_up_custom.xml");

			if(!newFile.exists()){
				Logger.d(TAG, "--- Writing from ---/sdcard/PTT/kn_up_custom.xml");
				FileInputStream dataInputStream = new FileInputStream("/sdcard/PTT/kn_up_custom.xml");
				try {
				OutputStream outFile = new FileOutputStream(newFile);
				try {
				int length = -1;
				byte[] buffer = new byte[1];
				// With a one-byte buffer, read returns 1 for each byte and -1 at the end of the
				// stream, so each pass writes exactly the byte just read.
				while((length=dataInputStream.read(buffer))>0){
					outFile.write(buffer);            
				}
				outFile.flush();
				} finally {
				outFile.close();
				}
				} finally {
				dataInputStream.close();
				}

			}

			File newFenmezoFile = new File(getFilesDir().getAbsolutePath() + "/kn_up_custom_fenmezo.xml");

			if(!newFenmezoFile.exists()){
				Logger.d(TAG, "--- Writing from ---/sdcard/PTT/kn_up_custom_fenmezo.xml");
				FileInputStream dataInputStream = new FileInputStream("/sdcard/PTT/kn_up_custom_fenmezo.xml");
				try {
				OutputStream outFile = new FileOutputStream(newFenmezoFile);
				try {
				int length = -1;
				byte[] buffer = new byte[1];
				while((length=dataInputStream.read(buffer))>0){
					outFile.write(buffer);            
				}
				outFile.flush();
				} finally {
				outFile.close();
				}
				} finally {
				dataInputStream.close();
				}

			}
		}
		catch (Exception e) {
			Logger.d(TAG, e);
			DialogController.getSingletonObject().displayToast(
					"Config File does not exists,Please create a file on sdcard/poc/kn_up_custom.xml");
			return false;

		}
		DialogController.getSingletonObject().displayToast(
				"Config File copied,Please check POC folder in App's private path");
		return false;
	}

	
	/** 
	Activity Dialog related Callback Method */
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Builds managed dialogs for showDialog. The Activity caches the result per id until
		// removeDialog is called, so button handlers remove a dialog before the same id may be
		// shown again with fresh state. Each case starts from a non-cancelable CustomDialog that
		// ignores keys, and cases that need it install their own key observer. Unknown ids, or any
		// exception, return null.
		try {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setCancelable(false);

			dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
				}
			});
			
			switch(id) {
			
			// Yes retries activation through UIController; dismiss or Back exits the app.
			case ID_DLG_ACTIVATION_FAILED: {

				String message = getString(R.string.str_activation_failed);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM,
						getString(R.string.str_confirm), message, null);
				
				dialog.setOptionButton(getString(R.string.str_button_yes), null, 
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(ID_DLG_ACTIVATION_FAILED);							
								UIController.getSingletonObject().activateService();
		
							}
						});
						
				dialog.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						killAppService();                    

					}
				}, null);
				
				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
			}
			return dialog;

			// The progress views are hidden while the user decides, and Yes brings them back.
			case ID_DLG_ACTIVATION_PROMPT: 
				{
				
				//Disable Progress Bar.
				if (mProgressBar != null && mProgressTextView != null) {
					mProgressBar.setVisibility(View.GONE);
					mProgressTextView.setVisibility(View.GONE);
				}

				// Activation Prompt
                String message = getString(R.string.str_activation_service);

				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, 
							"Confirm", message, null);

				dialog.setOptionButton(getString(R.string.str_button_yes), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
						
								removeDialog(ID_DLG_ACTIVATION_PROMPT);
								DroidApiManager.getInstance().resetHtcSmsFailureFlag();

								mProgressBar.setVisibility(View.VISIBLE);
								mProgressTextView.setVisibility(View.VISIBLE);
								
								// Before activation starts, a private preference records that the
								// activation key was pressed.
								SharedPreferences activationKey = getSharedPreferences("com.fenmezo.ptt.ACTIVATION_KEY_PRESSED",
										Context.MODE_PRIVATE);
								
								activationKey.edit().putBoolean("com.fenmezo.ptt.ACTIVATION_KEY_PRESSED", true).commit();
								
								// Devices without telephony enter the activation key in
								// ID_DLG_ACTIVATION_KEY; every other device starts activation
								// directly.
								if(DroidApiManager.getInstance().getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
									try {
										showUserDialog(ID_DLG_ACTIVATION_KEY);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								else {
									UIController.getSingletonObject().activateService();
								}
							}
						});

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						killAppService();                    

					}
				}, null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
			}
				
	

			return dialog;

			// Yes retries login through UIController.appInit; dismiss or Back exits.
			case ID_DLG_LOGIN_FAILED:
			{
                String message = getString(R.string.str_login_failed);
        		
                dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                            				getString(R.string.str_confirm), message, "10:10 PM");

				dialog.setOptionButton(getString(R.string.str_button_yes), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
					            	removeDialog(ID_DLG_LOGIN_FAILED);
									UIController.getSingletonObject().appInit();
								}
							});
                                   
				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						killAppService();                    

					}
				}, null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
			}
			return dialog;        	

			// Yes starts appInit; dismiss or Back removes the cached dialog and exits.
			case ID_DLG_MANUAL_LOGIN:
			{
                    String message = getString(R.string.str_auto_login_disabled);
            		
                    dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                    							getString(R.string.str_confirm), message, "10.10 PM");



    				dialog.setOptionButton(getString(R.string.str_button_yes), null, new CustomDialog.OptionButtonOnClickListner() {
    					@Override
    					public void onClickOptionButton(CustomDialog dialog, Object object) {
                            removeDialog(ID_DLG_MANUAL_LOGIN);                                            	
    						UIController.getSingletonObject().appInit();
    					}
    						});

					dialog.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {
								public void onClickDismissButton(CustomDialog dialog, Object object) {
									removeDialog(ID_DLG_MANUAL_LOGIN);
									killAppService();                    

								}
							}, null);
					
					dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								removeDialog(ID_DLG_MANUAL_LOGIN);
								killAppService();
								break;
							
							default:
							break;
							}
						}
					});
			}
				return dialog;

			case ID_DLG_NETWORK_DOWN: {
				Logger.d(TAG, "---- onCreateDialog : ID_DLG_NETWORK_DOWN ----------" + id);
				// When isPresenceRobustnessDisabled() returns 0, the dialog offers a Use Wi-Fi
				// check box with Exit and Wait buttons. Any other value gives a plain dialog whose
				// OK sends the task to the background.
				if(GlobalSettingsAgent.getSingletonObject().isPresenceRobustnessDisabled() == 0)
				{
					// set dialog to non cancellable.
					dialog = new CustomDialog(this, 1); // 1 says Use Wi-Fi CheckBox is part of DIalog.
					dialog.setCancelable(false);

					String message = getString(R.string.str_no_data_conn);
		
					dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM_USE_WIFI,
							getString(R.string.str_confirm), message, null);

                    // Exit only moves the task to the background; the service keeps running.
                    dialog.setOptionButton(getString(R.string.str_button_exit), null, new CustomDialog.OptionButtonOnClickListner() {
						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							moveTaskToBack(true);
						}
					});
				                        
                    String retryButtonMsg = getString(R.string.str_button_wait);
                    
					dialog.setOptionButtonUseWifi(retryButtonMsg, null, new CustomDialog.OptionButtonOnClickListnerPlusUseWifi() {
						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object, boolean useWifiValue) {
							// Goal here is Wait/Retry based on wifi check box.
							Logger.d(TAG, "---- retryButton clicked -----");
							// Before any login has happened (state uninitialized), the check box
							// only stores the Use Wi-Fi preference. If it is checked and Wi-Fi is
							// already up, the app initializes at once; otherwise the wait dialog
							// is shown.
							if(UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_UNINITIALIZED) {


								if(useWifiValue) {
									GlobalSettingsAgent.getSingletonObject().setUseWifiPref();

									// If not up, just show DIALOG.
									if(DroidApiManager.getInstance().isWifiUp()) {
										removeDialog(ID_DLG_NETWORK_DOWN);
										callAppinit();
									}
									else {
										showDialog(ID_DLG_NETWORK_WAIT);
									}

								}
								else {
									GlobalSettingsAgent.getSingletonObject().unSetUseWifiPref();
									showDialog(ID_DLG_NETWORK_WAIT);
								}
						}
						else {
							Logger.d(TAG, "---- ------useWifiValue is ----------" + useWifiValue + "----mIsManualLoginTriggerReqrd--"+mIsManualLoginTriggerReqrd);
							// After login has started, the Wait press is reported to UIController
							// and the preference is passed to DroidApiManager. Using Wi-Fi stops
							// the prioritizing of mobile data; mobile-only use prioritizes it
							// again and starts a MobileDataIpTimer.
							UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_NTWK_WAIT);

							// Handle Use Wifi Flag.
							if(useWifiValue) {
									GlobalSettingsAgent.getSingletonObject().setUseWifiPref();
									DroidApiManager.getInstance().onUsewifiEnable(false);
									DroidApiManager.getInstance().unRegisterForKeeingMobileHighPriorUp();
							}
							else {
									GlobalSettingsAgent.getSingletonObject().unSetUseWifiPref();
									DroidApiManager.getInstance().onUsewifiDisable(false);
									DroidApiManager.getInstance().registerForKeeingMobileHighPriorUp();
									MobileDataIpTimer dataIpTimer = new MobileDataIpTimer(10000, 1000);
									dataIpTimer.start();
								}

								// A deferred check resumes through callLoginOrActivation.
								// Otherwise, because && binds before ||, the wait dialog appears
								// when the client is activated with mUseWifiOpttionFlag false, or
								// when Wi-Fi is down. Example: not activated, flag false and Wi-Fi
								// up gives false, so the dialog closes and appStart runs.
								if(mIsManualLoginTriggerReqrd) {
									removeDialog(ID_DLG_NETWORK_DOWN);
									callLoginOrActivation();
								}
								else if(GlobalSettingsAgent.getSingletonObject().isClientActivated() 
										&& !mUseWifiOpttionFlag
										|| !DroidApiManager.getInstance().isWifiUp()) {
									showDialog(ID_DLG_NETWORK_WAIT);
								}
								else {
									removeDialog(ID_DLG_NETWORK_DOWN);
									appStart();
								}
							}
					    }						
					});
                      
					// The check box listener only logs; its value reaches the Wait handler as
					// useWifiValue.
					dialog.setOptionCheckBox( new CustomDialog.OptionCheckBoxListner() {
					
						@Override
						public void onClickOptionCheckBox(CustomDialog dialog, boolean value) {
							if (value) {
								Logger.d(TAG, "---- onCreateDialog Use Wifi Clicked ----------");
							}
							else {
								Logger.d(TAG, "---- onCreateDialog Use Wifi UnClicked ----------");
							}
						}
					});	
                    
				}

				else {
					dialog = new CustomDialog(this);
					dialog.setCancelable(false);

					String message = getString(R.string.str_no_data_conn);

                    dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                								getString(R.string.str_confirm), message, null);
                                    
                    dialog.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {
						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {

							moveTaskToBack(true);                      

						}
					});
				}

				Logger.d(TAG, "---- onCreateDialog : ----------" + id);
			}
			return dialog;
			
			// Exit, dismiss and Back all clear notifications and stop the app, so the user cannot
			// continue from this state.
			case ID_DLG_DEPROVISIONED: {

				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + id);
				String message = getString(R.string.str_account_deprovisioned);
				String title = getString(R.string.str_not_subscribed);
				String buttonText = getString(R.string.str_button_exit);
				
				//Disable Progress Bar.
				mProgressBar.setVisibility(View.GONE);
				mProgressTextView.setVisibility(View.GONE);

				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM,
											title, message, null);
				dialog.setOptionButton(buttonText, null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialog, Object object) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
					    removeDialog(ID_DLG_DEPROVISIONED);
						killAppService();                    
					
					}
				});
				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {

						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						killAppService();                    

					}
				}, null);
				
				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							AppNotificationMgr.clearAllNotifications(getApplicationContext());
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
			}
			return dialog;

			case ID_DLG_DEACTIVATED:
			{
				String message;
				// The message depends on whether GlobalSettingsAgent holds the public subscription
				// or any other kind.
				if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
					message = getString(R.string.str_ptt_service_disabled_public_subscriber);
				else
					message = getString(R.string.str_ptt_service_disabled_corp_subscriber);

				String title = getString(R.string.str_service_suspended);
				String buttonText = getString(R.string.str_button_exit);
				
				//Disable Progress Bar.
				mProgressBar.setVisibility(View.GONE);
				mProgressTextView.setVisibility(View.GONE);
				
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message,
				null);
				dialog.setOptionButton(buttonText, null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialog, Object object) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
					    removeDialog(ID_DLG_DEACTIVATED);
						killAppService();
					
					}
				});
				dialog.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {
									public void onClickDismissButton(CustomDialog dialog, Object object) {

										AppNotificationMgr.clearAllNotifications(getApplicationContext());
										removeDialog(ID_DLG_DEACTIVATED);
										killAppService();                    
		
									}
								}, null);
				
				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							AppNotificationMgr.clearAllNotifications(getApplicationContext());
							removeDialog(ID_DLG_DEACTIVATED);
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
				
			}
			return dialog;
			
		
			// OK moves the task to the background. The dialog stays cached until
			// ENUM_STATE_ROAMING_ENABLED removes it.
			case ID_DLG_ROAMING_DISABLED:
			{
				String message = getString(R.string.str_roming_disabled);
				String title = getString(R.string.str_info);
				String buttonText = getString(R.string.str_ok);
				
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message,
				null);
				
				dialog.setOptionButton(buttonText, null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialog, Object object) {
						try {
							moveTaskToBack(true);

						} catch (Exception e) {
							e.printStackTrace();
						} 
					
					}
				});
					
				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					// The MENU count belongs to this cached dialog instance. It survives reshowing
					// and restarts at 0 only after the fourteenth press, or when the dialog is
					// removed and rebuilt.
					private int mCount = 0;
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					  
						// Fourteen MENU presses open the roaming test screen.
						if(keyCode == KeyEvent.KEYCODE_MENU)
						{
							  mCount++;
							  if(mCount == 14){
							  mCount = 0;
							  Intent intent = new Intent(getApplicationContext(), TestRoaming.class);
					            startActivity(intent);
					            
							  }
						}
					}
				});
			}
			return dialog;
			
			// Yes removes the cached dialog and exits the app.
			case ID_DLG_AIRPLANE_MODE_ON:
			{
				String message = getString(R.string.str_airplane_mode_on_exit_app);
                String title = getString(R.string.str_airplane_mode_on);

				dialog.setDialogParameter(CustomDialog.STYLE_ALERT, 
							title, message, null);
				
				dialog.setOptionButton(getString(R.string.str_button_yes), null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialog, Object object) {
					    removeDialog(ID_DLG_AIRPLANE_MODE_ON);
						killAppService();						
					}
				});
			}
			return dialog;
			
			// OK exits the app; this dialog offers no retry.
			case ID_DLG_CELLULAR_DISABLED:
			{
				String message = getString(R.string.str_no_data_conn);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, 
							getString(R.string.str_confirm), message, null);

				dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								killAppService();	
							}
						});
			}
			return dialog;
			
			// Retry removes the cached dialog, resets DroidApiManager's SMS failure flag and runs
			// activation again; dismiss or Back exits.
			case ID_DLG_ACTIVATION_SMS_FAILED: {
				
				String message = getString(R.string.str_activation_sms_failed);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM,
						getString(R.string.str_confirm), message, null);
				dialog.setOptionButton(getString(R.string.str_button_retry), null, 
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(ID_DLG_ACTIVATION_SMS_FAILED);
								DroidApiManager.getInstance().resetHtcSmsFailureFlag();
								UIController.getSingletonObject().activateService();
							}
						});
				
				dialog.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						killAppService();                    

					}
				}, null);
				
				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
			}
			return dialog;
			
			// OK only moves the task to the background. The data-connected branch of
			// mNetworkDataStateObserver removes this dialog when mIsForceSyncFailedDlgShown is
			// set.
			case ID_DLG_FORCE_SYNC_FAILED_NETWORK_DOWN :{
                
				String message = getString(R.string.str_sync_failed);
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM,
						getString(R.string.str_info), message, null);

                dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
									moveTaskToBack(true);
							}
						});
			}
			return dialog;
			
			// The out-of-service, Wi-Fi-up and app-init-failed dialogs each exit the app from
			// their single button.
			case ID_DLG_STATE_OUT_OF_SERVICE:
			{                
				
				String message = getString(R.string.str_no_data_conn);
				String title = getString(R.string.str_info);

                dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, 
                		title, message, null);
                
                dialog.setOptionButton(getString(R.string.str_button_exit), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
                                killAppService();
							}
						});
			}
			return dialog;
			
			case ID_DLG_WIFI_UP:
			{             
				
				String message = getString(R.string.str_wifi_up);
				String title = getString(R.string.str_info);

                dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, 
                		title, message, null);
                
                dialog.setOptionButton(getString(R.string.str_button_exit), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
                                killAppService();
							}
						});
			}
			return dialog;

			case ID_DLG_APP_INIT_FAILED: {

				String message = getString(R.string.str_app_init_fail);
				String title = getString(R.string.str_error);

				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, 
                				title, message, null);

                dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
                                killAppService();
							}
						});
			}
			return dialog;

			// Activate removes the cached dialog and runs activation again; dismiss or Back exits.
			case ID_DLG_DATA_RESET:
			{
				String message = getString(R.string.str_data_reset);
				String title = getString(R.string.str_error);

				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, message, null);
				
				dialog.setOptionButton(getString(R.string.str_activate), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
					            removeDialog(ID_DLG_DATA_RESET);

								UIController.getSingletonObject().activateService();	
							}
						});
				
				dialog.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						killAppService();                    

					}
				}, null);
				
				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
			}
			return dialog;


			// Retry runs activation again; dismiss or Back exits.
			case ID_DLG_INVALID_PTT_SUBSCRIBER:
			{                
				
				String message = getString(R.string.str_non_ptt_subscriber);

                dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, 
                		getString(R.string.str_confirm), message, null);

                dialog.setOptionButton(getString(R.string.str_button_retry), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
					            removeDialog(ID_DLG_INVALID_PTT_SUBSCRIBER);	
								UIController.getSingletonObject().activateService();		
							}
						});
				
				dialog.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						killAppService();                    

					}
				}, null);
				
				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						
							killAppService();
							break;
						
						default:
						break;
						}
					}
				});
			}
			return dialog;
			
			case ID_DLG_DEVICE_NOT_SUPPORTED:
			{
				dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, getString(R.string.str_information), 
							getString(R.string.str_device_not_supported), null);

				dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								killAppService();	
							}
						});
			}
			return dialog;

			// The three change notices share one shape: OK removes the cached dialog and exits the
			// app.
			case ID_DLG_CLIENT_TYPE_CHANGED:
			{
					dialog.setDialogParameter(CustomDialog.STYLE_ALERT, getString(R.string.str_information), 
							getString(R.string.str_usr_client_type_change), null);

				dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(ID_DLG_CLIENT_TYPE_CHANGED);
								killAppService();	
							}
						});
			}
			return dialog;

			case ID_DLG_CREDENTIALS_CHANGED:
			{
					dialog.setDialogParameter(CustomDialog.STYLE_ALERT, getString(R.string.str_information), 
							getString(R.string.str_usr_credentials_change), null);

				dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(ID_DLG_CREDENTIALS_CHANGED);
								killAppService();	
							}
						});
			}
			return dialog;

			case ID_DLG_MSISDN_CHANGED:
			{
					dialog.setDialogParameter(CustomDialog.STYLE_ALERT, getString(R.string.str_information), 
							getString(R.string.str_usr_msisdn_change), null);

				dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(ID_DLG_MSISDN_CHANGED);
								killAppService();	
							}
						});
			}
			return dialog;
				
				// Sixty-second countdown dialog. CustomDialog reports elapsed seconds through
				// setProgressValue. Each tick rebuilds the text from the untouched template mesg,
				// so the %d marker is always there to replace.
				case ID_DLG_NETWORK_WAIT:{

					int timerValue = 60;
					final CustomDialog waitDialog = new CustomDialog(this, timerValue);
					waitDialog.setCancelable(false);					
					final int timrValue = timerValue;
					// The first text shows the full 60.
					String message = getString(R.string.str_wait_timer_string).replace("%d",timerValue+"");
					final String mesg = getString(R.string.str_wait_timer_string);
					
					waitDialog.setDialogParameter(CustomDialog.STYLE_PROGRESS,
							"Please wait", message, null);
					
					waitDialog.setProgressBar(new CustomDialog.onProgressBarUpdateCB() {
						
						@Override
						public void setProgressValue(final int value) {
							StartupActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									String msg = mesg;
									
									// Remaining seconds of the wait countdown.
									int val = timrValue - value;
									if(val == 0)
									{
										removeDialog(ID_DLG_NETWORK_WAIT);
									}
									else
									{
										// Remaining seconds are the elapsed value subtracted from
										// 60, padded to two digits. Example: value 55 gives 5,
										// shown as 05; value 20 gives 40; value 60 gives 0 and
										// removes the dialog instead.
										if(val < 10)
										{
											msg = msg.replace("%d",String.valueOf("0"+val));
										}
										else
										{
										msg = msg.replace("%d",String.valueOf(val));
										}
										waitDialog.setProgress(value);
										waitDialog.setDialogMessageContents(msg, CustomDialog.STYLE_PROGRESS);
									}
								}
							});
						}
					});
					
					return waitDialog;
				
		}
			// Built by showRemoveOldAppDialog with AlertDialog rather than CustomDialog.
			case ID_DLG_UNINSTALL_OTHER_APP:
        		return showRemoveOldAppDialog();
			// Activation key entry for devices without telephony, prefilled with the key
			// GlobalSettingsAgent already holds.
			case ID_DLG_ACTIVATION_KEY: {

				AlertDialog.Builder alert = new AlertDialog.Builder(StartupActivity.this);

				alert.setTitle("Activation Key");
				alert.setMessage("Please enter activation key:");

				// Set an EditText view to get user input 
				final EditText input = new EditText(StartupActivity.this);
				String activationKey = GlobalSettingsAgent.getSingletonObject().activationKey();
				input.setId(0);
				input.setText(activationKey);
				alert.setView(input);

				alert.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removing first discards the cached dialog, so the showDialog call for a
						// bad entry builds a fresh one.
						removeDialog(ID_DLG_ACTIVATION_KEY);
						String value = input.getText().toString();

						// Only the length is checked, and exactly 32 characters go to
						// UIController.activationKey. Example: a 31-character entry shows a toast
						// and reopens the dialog.
						if (value.length() != 32) {
							DialogController.getSingletonObject().displayToast
								("Please enter proper activation key");
							showDialog(ID_DLG_ACTIVATION_KEY);
						} else {
							UIController.getSingletonObject().activationKey(value);
						}
						Logger.d(TAG, "activation key entered");
					}
				});

				// Cancel or Back exits the app.
				alert.setNegativeButton(getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						killAppService();
					}
				});
				
				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						
						boolean handled = false;
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								killAppService();
								handled = true;
								break;
								
							default:
								handled = false;
								break;
						}
						
						return handled;
					}
				});
				
				return alert.create();
			}
			
			// OK only moves the task to the background.
			case ID_DLG_IP_CHANGED:
			{                
				
				String message = getString(R.string.str_ip_addr_change);

                dialog.setDialogParameter(CustomDialog.STYLE_CONFIRM, 
                		getString(R.string.str_info), message, null);

                dialog.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								moveTaskToBack(true);
							}
						});
			}
			return dialog;
			
			default:
				break;
			}
			
		} catch (Exception e) {
			// Print stack trace.
			e.printStackTrace();
		}
		
		// Reached for ids with no case and after an exception, so showDialog gets no dialog.
		return null;
	}


	/**
	 * Back sends the task to the background and CALL is consumed; both return true. MENU and other
	 * keys return false, so the system still handles them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			break;
			
		case KeyEvent.KEYCODE_CALL:
			break;
			
		case KeyEvent.KEYCODE_MENU: {
				// The tenth MENU press opens the engineering menu password dialog.
				Logger.d(TAG, "------ onKeyDown() : KEYCODE_MENU----- = "+mFakeCallEngScreen);
				try{
				    // mFakeCallEngScreen starts at -1 and rises by one per press. Presses one to
				    // ten take it to 9, and the eleventh press opens showEngMenuScreen and resets
				    // it to -1, so each later cycle also takes eleven presses.
				    if(mFakeCallEngScreen == 9){
					   mFakeCallEngScreen=-1;
					   showEngMenuScreen();
					   handled =  false;
				    }
				    else{
					mFakeCallEngScreen++;
				    }
				    
				}catch(Exception e){
					e.printStackTrace();
				}
				
				handled =  false;
				break;
			}
			
		default:
			handled = false;
			break;
		}
		
		return handled;
	}
	
	/**
	 * Registered in doInit for the network.change and activation.prompt actions, which carry the
	 * state name in the event.type extra. callToMainTab unregisters the observers once the main
	 * tab is up, so this receiver registers them again. That way this activity gets events again
	 * when the network drops, the IP address changes or re-activation is needed.
	 */
	private BroadcastReceiver mNetworkChangeListener = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
					
				String action = intent.getAction();
				// event.type is compared with the enum's toString(), so a sender must put exactly
				// that name in the extra.
				String event_type = intent.getExtras().getString("event.type");	
				if( action != null && event_type != null) {
					Logger.d(TAG, " --- mNetworkChangeListener --- " + action);
					if(action.equals("network.change") &&
							event_type.equals( EnumNetworkState.ENUM_DATA_DISCONNECTED.toString())){	
						Logger.d(TAG, " --- RESULT_NETWORK_DOWN --- ");				
						AuthEventReceiver.registerObserver(mAuthObserver);
						UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
						AppNotificationMgr.showPresenceNotification(getApplicationContext(),EnumPresence.ENUM_PRESENCE_OFFLINE,false);
						// The network-down and IP-change cases go through mHandler, so the
						// observer runs on the UI thread.
						if(mHandler != null) {
							mHandler.sendEmptyMessage(ID_DLG_NETWORK_DOWN);
						}
					}	
					else if(action.equals("network.change") &&
							event_type.equals(EnumNetworkState.ENUM_IPADDRESS_CHANGED.toString())){
						Logger.d(TAG, " --- RESULT_IP_ADDR_CHANGED --- ");				
						AuthEventReceiver.registerObserver(mAuthObserver);
						UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
						if(mHandler != null) {
							mHandler.sendEmptyMessage(ID_DLG_IP_CHANGED);
						}						
					}
					else if(action.equals("activation.prompt") &&
							event_type.equals(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.toString())){
						Logger.d(TAG, " --- RESULT RE-ACTIVATION NEEDED--- ");
						AppNotificationMgr.showPresenceNotification(getApplicationContext(),EnumPresence.ENUM_PRESENCE_OFFLINE,false);
						AuthEventReceiver.registerObserver(mAuthObserver);
						UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
						// Re-activation goes straight to mAuthObserver, which shows the activation
						// prompt.
						if(mAuthObserver != null) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT);
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	
	/**
	 * startService comes first, so the service keeps running after this activity unbinds.
	 * bindService then connects through mServiceConnection, and its result is returned.
	 */
	private boolean bindService() {
		
		// Start the Service.
		Logger.d(TAG, "------- starting service ----");
		startService(new Intent(getApplicationContext(), PTTApplicationService.class));
		
		Logger.d(TAG, "------- Binding service ----");
		return bindService(new Intent(getApplicationContext(), PTTApplicationService.class), 
				mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Shows the exiting text, unbinds if bound, finishes this activity and stops the service.
	 * Unbinding before stopService leaves no bound client, so stopService can end the service.
	 */
	private void killAppService() {
		try {
			if (mProgressTextView != null && mProgressBar != null) 
			{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressTextView.setVisibility(View.VISIBLE);
				mProgressTextView.setText(R.string.str_exiting_app);
			} 
			
			if (mServiceConnection != null && mIsBound) {
				this.unbindService(mServiceConnection);
				mIsBound = false;				
			}
			
			this.finish();
			stopService(new Intent(getApplicationContext(), PTTApplicationService.class));
			
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	/**
	 * Bound by setProgressViewLayout and null before it runs. showEULA replaces the layout but
	 * leaves these fields pointing at the progress views.
	 */
	private ProgressBar mProgressBar = null;
	private TextView mProgressTextView = null;

	/**
	 * Sets the progress layout, binds the two views and shows the contacting-server text. It is
	 * used when a launch skips the licence or after the licence is accepted.
	 */
	private void setProgressViewLayout() {
		try {
			setContentView(R.layout.app_progress_layout);
			
			mProgressBar = (ProgressBar) findViewById(R.id.progressbar_default);
			mProgressTextView = (TextView) findViewById(R.id.progress_text_view);

			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTextView.setVisibility(View.VISIBLE);

			if (mProgressTextView != null) {
				mProgressTextView.setText(getString(R.string.str_contacting_server));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Second half of the launch path, reached from appStart, mForce3GUpTimer and the network-down
	 * Wait button. Without a boot-time app start, it either defers for lack of an IP address or
	 * starts appInit or the manual login dialog. After a boot-time start, it replays the engine
	 * states recorded at boot, so this activity shows what the engine already decided.
	 */
	private void callAppinit()
	{
		boolean isManualLoginReqd = false;
		try {
			SharedPreferences loginPrefs = getSharedPreferences(
					"MANUAL_LOGIN", Context.MODE_PRIVATE);
			isManualLoginReqd = loginPrefs.getBoolean("MANUAL_LOGIN", false);
			Logger.d(TAG, "-------- Is Manual Login Required: " + isManualLoginReqd + " ------------");
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
			if (!UIEventStateMachine.getSingletonInstance().getAppStrtDoneAtBootUp()) {
				if(DroidApiManager.getInstance().getClientIpAddress()==null)
				{
					// This deferral leaves mIsManualLoginTriggerReqrd unchanged, so when the
					// network comes up mFirstTimeNetworkUpEventListener calls appStart, which
					// returns here.
					if (mFirstTimeNetworkUpEventListener != null) {
						IntentFilter mIntentFilter = new IntentFilter();
						mIntentFilter.addAction("app.first_time_network_up");
						registerReceiver(mFirstTimeNetworkUpEventListener, mIntentFilter);
					}
	
					DroidApiManager.getInstance().setFirstNetUp(true);
					Logger.d(TAG,"---------- Network is Down, so listen to Broadcast for Network Up --------");
					Logger.d(TAG,"---------- App Launch: Network is Down --------");
					runOnUiThread(new Runnable() {
						public void run() {
							mUseWifiOpttionFlag = true;
							showUserDialog(ID_DLG_NETWORK_DOWN);
						}
					});
				}
	
				else
				{
					Logger.d(TAG,"-------callAppinit called in StartupActivity---------------");
					DroidApiManager.getInstance().setFirstNetUp(false);
					mUseWifiOpttionFlag = false;
	
					// The MANUAL_LOGIN preference read above chooses between the manual login
					// prompt and an immediate appInit.
					if(isManualLoginReqd)
					{
						runOnUiThread(new Runnable() {
							public void run() {
								showManualDialog();
							}
						});
					}
					else
					{
						UIController.getSingletonObject().appInit();
					}
				}
				
			}
			else {

				Logger.d(TAG,"-------appInit Already Called in Bootup---------------");
				
				DroidApiManager.getInstance().setFirstNetUp(false);
				
				boolean isAppLaunchedBefore = getSharedPreferences(
						"LAUNCHED", Context.MODE_PRIVATE).getBoolean(
								"LAUNCHED", false);
				
				// The replay runs only if the app has been through the licence before. Each
				// recorded state name goes to the matching observer as if it had just arrived, in
				// the set's iteration order.
				if(isAppLaunchedBefore) {
					// Replay the engine states recorded during boot up.
					Set<String> sequence = ((PocApplication)getApplicationContext()).getSequence();

					Iterator<String> itr = sequence.iterator();
					Logger.d(TAG,"------appStart () Bootup sequence size ------"+sequence.size());

					while(itr.hasNext() ) {

						String state = itr.next();
						Logger.d(TAG,"appStart () Looping the Bootup Sequence ---State is ---"+state);						
						// ALL_REG_SUCCESS only sets the flag; the main-tab decision is made once,
						// after the loop.
						if(state.equals(EnumEngineState.ENUM_ALL_REG_SUCCESS.name())) {
							mAllRegSucces = true;
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_FORCE_SYNC_FAILED.name())
								|| state.equals(EnumEngineState.ENUM_STATE_FORCE_SYNC_ENDED.name())) {
							// Nothing to replay for the force sync states.
						}
						else if(state.equals(EnumEngineState.ENUM_CELLULAR_NETWORK_DISABLED.name())) {
							// A recorded cellular-disabled state makes the next network-up event
							// resume callLoginOrActivation.
							mIsManualLoginTriggerReqrd = true;
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_DATA_RESET.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_DATA_RESET);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_DEPROVISIONED.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_DEPROVISIONED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_DEACTIVATED.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_DEACTIVATED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_LOGIN_FAILED.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_LOGIN_FAILED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_MANUAL_LOGIN_REQUIRED.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_MANUAL_LOGIN_REQUIRED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_ROAMING_DISABLED.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_ROAMING_DISABLED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_INVALID_PTT_SUBSCRIBER.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_INVALID_PTT_SUBSCRIBER);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT.name())) {
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT);
						}
						else if(state.equals(EnumNetworkState.ENUM_DATA_CONNECTED.name())) {
							mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_DATA_CONNECTED);
						}
						else if(state.equals(EnumNetworkState.ENUM_DATA_DISCONNECTED.name())) {
							mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_DATA_DISCONNECTED);
							// Replayed network losses also reset the contacts-fetched flag, so the
							// next force-sync end fetches contacts and groups again.
							uiBindResetAllBootupValiables();
						}
						else if(state.equals(EnumNetworkState.EVENT_NO_IP_CHANGED.name())) {	
							mNetworkDataStateObserver.onReceive(EnumNetworkState.EVENT_NO_IP_CHANGED);
							uiBindResetAllBootupValiables();
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_APP_STOPPED.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_APP_STOPPED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_INVALID_PTT_SUBSCRIBER.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_INVALID_PTT_SUBSCRIBER);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_DEVICE_NOT_SUPPORTED.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_DEVICE_NOT_SUPPORTED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_DEVICE_NOT_SUPPORTED.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_DEVICE_NOT_SUPPORTED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_ROAMING_DISABLED.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_ROAMING_DISABLED);
						}
						else if(state.equals(EnumEngineState.ENUM_STATE_ROAMING_ENABLED.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_STATE_ROAMING_ENABLED);
						}
						else if(state.equals(EnumEngineState.ENUM_NETWORK_DOWN.name())) {	
							mAuthObserver.authEngineState(EnumEngineState.ENUM_NETWORK_DOWN);
							uiBindResetAllBootupValiables();
						}
						else if(state.equals(EnumNetworkState.ENUM_TRANSITION_IN_PROGRESS.name())) {	
							mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_TRANSITION_IN_PROGRESS);
						}

					}
					Logger.d(TAG,"------- callAppinit() mIsPaused="+mIsPaused+";mALLRegSucces="+mAllRegSucces+"--isBootUpSrvcRunning-- "+isBootUpSrvcRunning+"Bootup AppStart ---"+UIEventStateMachine.getSingletonInstance().getAppStrtDoneAtBootUp());
				// Goes to the main tab only if the replay saw all registrations succeed, the
				// service was already running when this launch began and the boot-time start flag
				// is still set.
				if(mAllRegSucces && isBootUpSrvcRunning && 
						UIEventStateMachine.getSingletonInstance().getAppStrtDoneAtBootUp())
				{
					Logger.d(TAG,"---onService connected in StartupActivity:calling callToMainTab()");
					callToMainTab();
				}
				}
			}	
	}
	
	/**
	 * After a boot-time app start, callAppinit runs at once. Otherwise mForce3GUpTimer first waits
	 * up to 10 seconds for a client IP address.
	 */
	private void appStart() {
		
		try {
			Logger.d(TAG, "------------- appStart() ---------------------");
			if (!UIEventStateMachine.getSingletonInstance().getAppStrtDoneAtBootUp()) {								
				// Reset before start, so the timer's ticks act on a fresh run.
				mIsTimerStopped = false;
				mForce3GUpTimer.start();
			}
			else {
				callAppinit();
			} 
			 
		} catch (Exception e) {	
			Logger.d(TAG,e);
		}								
		
		Logger.d(TAG,"-------exited appStart of StartupActivity---------------");
	}
	
	
	/** Waits up to 10 seconds for a client IP address, then calls callAppinit(). */
	
	private boolean mIsTimerStopped = false;

	/**
	 * Ticks about every 2000 ms over 10000 ms, and CountDownTimer starts with an immediate tick.
	 * The first tick that sees a client IP stops the timer and calls callAppinit. If no tick does,
	 * onFinish calls callAppinit anyway, which then shows the network-down dialog.
	 */
	private CountDownTimer mForce3GUpTimer = new CountDownTimer(10000, 2000) {
		
		public void onTick(long millisUntilFinished) {
			if(mIsTimerStopped) {
				Logger.d(TAG, "--------- Timer is Stopped --------");
			}
			else {
				DroidApiManager droidMgr = DroidApiManager.getInstance();
				String ipAddress =  droidMgr.getClientIpAddress();
				
				if(ipAddress == null) {
					Logger.d(TAG, "------- IP Address is Null;Let's us Continue Ticking ----------");
				}
				else {
					// The flag is set before cancel, so a tick or finish already queued does
					// nothing more.
					mIsTimerStopped = true;
					cancel();
					Logger.d(TAG, "--------- 3G IP Addresss Found: "+ipAddress+" Call callAppinit()---------");
					callAppinit();
				}
			}
		}

		public void onFinish() {
			// No IP address came up while ticking.
			Logger.d(TAG, "--------- onFinish ---------");
			if(!mIsTimerStopped) {
				Logger.d(TAG, "--------- Call callAppinit() ---------");
				callAppinit();				
			}
			else {
				// If the timer was stopped, onFinish only resets the flag for the next run.
				mIsTimerStopped = false;
			}
		}
	};
	
	/**
	 * Unmanaged prompt shown when the MANUAL_LOGIN preference is set. Search, Menu and Back are
	 * consumed, so only its buttons close it. Yes clears MANUAL_LOGIN, records that the button was
	 * pressed and starts appInit; No exits.
	 */
	protected void showManualDialog() {
        
        new AlertDialog.Builder(StartupActivity.this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(getString(R.string.str_manual_login))
        .setMessage(getString(R.string.str_auto_login_disabled))
		.setOnKeyListener(new DialogInterface.OnKeyListener() {				
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
					Logger.d(TAG, "----------------- Manual Login Dialog Do Nothing -----------");
					handled = true;
				} 
				
				return handled;
			}
		})
        .setPositiveButton(R.string.str_button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	try {
					SharedPreferences loginPrefs = getSharedPreferences("MANUAL_LOGIN", Context.MODE_PRIVATE);
					loginPrefs.edit().putBoolean("MANUAL_LOGIN", false)
							.putBoolean("manual_login_presses", true).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	UIController.getSingletonObject().appInit();
            }

        })
        .setNegativeButton(getString(R.string.str_button_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               killAppService();	
            }
        })
        .show();
    } 
	
	 /**
	  * Continue opens the system uninstall screen for mPreInstalledPocPkgName through
	  * ACTION_DELETE with a package: URI. When that package is removed, mAppUnistallerReciever
	  * runs doInit again. Cancel exits the app.
	  */
	 private Dialog showRemoveOldAppDialog() {	   
        return new AlertDialog.Builder(StartupActivity.this)
            .setMessage(getString(R.string.str_uninstall_old_poc_app_dlg_msg))
            .setPositiveButton(R.string.str_button_continue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeDialog(ID_DLG_UNINSTALL_OTHER_APP);
                    Uri packageURI = Uri.parse("package:" + mPreInstalledPocPkgName);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
                    startActivity(uninstallIntent);
                }
            })
            .setNegativeButton(getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeDialog(ID_DLG_UNINSTALL_OTHER_APP);
                    killAppService();
                }
            })
            
            .setCancelable(false)
            .create();
    }
	 
	
		/**
		 * Scans every running service for PTTApplicationService's full class name.
		 */
		private boolean isMyServiceRunning() {
		    boolean isRunning = false;
			ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		    String packageNamePlusClassName = PTTApplicationService.class.getPackage().toString();
		    // Package.toString() puts "package " before the name, so the prefix is stripped after
		    // the class name is appended. Example: package p gives "package p", then "package
		    // p.PTTApplicationService", then "p.PTTApplicationService".
		    packageNamePlusClassName = (packageNamePlusClassName + ".PTTApplicationService").replace("package ", "");
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		    	if (packageNamePlusClassName.equals(service.service.getClassName().trim())) {
	    			Logger.d(TAG,"----StartupActivity.isMyServiceRunning>service:" + service.service.getClassName());
	    			isRunning = true;
	    			break;
		    	}
		    }
		    return isRunning;
		}
	  
	
    /**
     * Main setup after the service is bound and the network is usable. It stops at once while
     * another client package is installed. Otherwise it registers this activity's broadcast
     * receivers, does the one-time engine init and registers mNetworkDataStateObserver. It then
     * chooses between the licence screen and the progress screen with appStart.
     */
    private void doInit() {    	
    	if (!isPocWithDiffPkgExist()) {
    		sharedIMSI = getSharedPreferences("imsi", Context.MODE_PRIVATE);

    		// The screen on/off receiver, which manages a partial wake lock, is registered only
    		// when the model string contains the code tested here or on Wi-Fi-only devices.
    		if ((DroidApiManager.getInstance().getModel().contains("I847")
	    			|| GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) && mScreenStateListner != null )
	    	{
	    		Logger.d(TAG, "----- Device Samsung Rugby detected so Registering mScreenStateListner ----");
	    		IntentFilter filter = new IntentFilter();
	    		filter.addAction(Intent.ACTION_SCREEN_OFF);
	    		filter.addAction(Intent.ACTION_SCREEN_ON);
	    		registerReceiver(mScreenStateListner, filter);
	    	}
	    
	    
	    // Register Network Change Listener and App Stop System event Listener
	    if (mNetworkChangeListener != null) {
	    	Logger.d(TAG, "----- Registering Network Change Listener ----");
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction("network.change");
	    	filter.addAction("activation.prompt");
	    	registerReceiver(mNetworkChangeListener,filter);
	    }

	    if (mAppStopReceiver != null) {
	    	Logger.d(TAG, "----- Registering App Stop Listener ----");
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction("app.stop");
	    	registerReceiver(mAppStopReceiver,filter);
	    }

	    if (mRoamingEventReceiver != null) {
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction("event.roaming_disabled");		
	    	filter.addAction("event.roaming_enabled");
	    	filter.addAction("action_fallback_to_contacting_server");
	    	registerReceiver(mRoamingEventReceiver,filter);
	    }
	    
	    
	    boolean isAppLaunchedBefore = getSharedPreferences(
	    		"LAUNCHED", Context.MODE_PRIVATE).getBoolean(
	    				"LAUNCHED", false);
	    
	    Logger.d(TAG,"----------StartupActivity doinit --- "+isBootUpSrvcRunning+"----isAppLaunchedBefore"+isAppLaunchedBefore);
		  
	    // Engine library init runs until UIEventStateMachine records it as done; setInitDone(true)
	    // makes later doInit calls skip it, including those after an auto start.
	    if (!UIEventStateMachine.getSingletonInstance().isInitDone()) {
	    	// Init the engine library, set preferences and contexts.

	    	System.loadLibrary("cdeAndroidPort");
	    	// The native library is loaded before AppInterfaceFactory is first used.
	    	AppInterfaceFactory.getSingletonFactory();
	    	UIController.getSingletonObject().setApplicationContext(getApplicationContext());
	    	AppInterfaceFactory.getSingletonFactory();
	    	UIController.getSingletonObject().setApplicationContext(cxt);
	    	
	    	ImageColorDBHelper.setContext(cxt);
	    	// Call to open Database.
	    	ImageColorDBHelper.getSingletonObject();
	    	//Set context for dialog controller.
	    	DialogController.getSingletonObject().setContext(cxt);
	    	UIEventStateMachine.getSingletonInstance().setInitDone(true);
	    }
	    else {
	    	Logger.d(TAG, "------------ Some doInit is doen in Auto Start ------");
	    }
	
	    // Registered on every doInit, whether or not engine init ran here.
	    UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
	    Logger.d(TAG, "---Registered mNetworkDataStateObserver in doInit of StartupActivity");
	    
		final String imsiNumber = sharedIMSI.getString("imsi", "");
		Logger.d(TAG, "----------imsiNumber from Local Prefs  ---------" + imsiNumber);

		if((DroidApiManager.getInstance().getPhoneType() != TelephonyManager.PHONE_TYPE_NONE))
		{
			if(isAppLaunchedBefore) 
			{	
				String imsi = DroidApiManager.getInstance().getIMSI();
				Logger.d(TAG, "----------imsi by Platform ---------" + imsi);
	
				boolean isActivated =false;
	            SharedPreferences activatePrefs = getSharedPreferences(
	    					"com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED",
	    					Context.MODE_PRIVATE);
	            if(activatePrefs != null) {
	            	isActivated = activatePrefs.getBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", false);
					Logger.d(TAG, "----------Is Client Activated ---------" + isActivated);
	            }
	            
	            int state_value=0;
	            
	    		state_value = DroidApiManager.getInstance().getServiceState();

	            Logger.d(TAG, "----------Is Client Activated ---------" + isActivated+"<<<<---imsi" +
	            		"--->>"+imsi+"<<--imsiNumber-->>"+imsiNumber+"<<-getServiceState->>"+state_value);
		
				// On a telephony device launched before, a matching IMSI with the phone in service
				// continues to the progress screen. Otherwise the licence is shown again, with the
				// manual login and tutorial flags reset, when the IMSI changed, the phone is in
				// service or the client is not activated. Only the remaining case continues to
				// appStart. Example: same IMSI, out of service and activated fails all three
				// tests, so appStart runs.
				if(imsiNumber.equals(imsi) && DroidApiManager.getInstance().getServiceState() == ServiceState.STATE_IN_SERVICE) 
				{
					setProgressViewLayout();
					appStart();
				} else if (((imsi != null) && (!imsi.equals(""))) && !imsiNumber.equals(imsi)
								|| DroidApiManager.getInstance().getServiceState() == ServiceState.STATE_IN_SERVICE
								|| !isActivated) 
						{
							try {
								getSharedPreferences("MANUAL_LOGIN", 
										Context.MODE_PRIVATE).edit().putBoolean(
												"MANUAL_LOGIN",false).commit();
								getSharedPreferences("TUTORIAL",Context.MODE_PRIVATE)
																	.edit().putBoolean("tutorial.launched", false).commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
							showEULA();
						} else {
							setProgressViewLayout();
							appStart();
					} 
			} 
			else {
				// A telephony device never launched before always sees the licence, with the
				// tutorial flag reset first.
				getSharedPreferences("TUTORIAL",Context.MODE_PRIVATE)
												.edit().putBoolean("tutorial.launched", false).commit();
				showEULA();
		}
	
	}
	else {
	    	// A device without telephony skips the IMSI checks, and the LAUNCHED flag alone
	    	// chooses progress or licence.
	    	if(isAppLaunchedBefore){
	            	setProgressViewLayout();
			    	appStart();	
	    	} else {
	    		getSharedPreferences("TUTORIAL",Context.MODE_PRIVATE).
				edit().putBoolean("tutorial.launched", false).commit();
	            showEULA();
	    	}
	}
    	 
	}
    }
    

	/**
	 * Parses the custom config file from app private storage, with CustomFileXMLHandler as the SAX
	 * content handler. A missing file or a parse error is only logged, and the launch continues.
	 */
	private void parseCustomFileXML() {
		InputStream inputStream = null;
		try {
			inputStream = openFileInput("kn_up_custom_fenmezo.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// Do not resolve external entities.
			try {
				// External general and parameter entities are switched off, so parsing does not
				// fetch outside content. If the parser rejects these features, the error is logged
				// and parsing goes on.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				Logger.e(TAG, "Error!",e);
			}
			CustomFileXMLHandler xmlHandler = new CustomFileXMLHandler();
			xmlReader.setContentHandler(xmlHandler);

			if (inputStream != null) {
				InputSource input = new InputSource(inputStream);
				xmlReader.parse(input);
			}

			// The stream is closed here and again in finally; an exception from the second close
			// is caught and logged.
			inputStream.close();
		} catch (Exception e) {
			Logger.e(TAG, "Error!",e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					Logger.e(TAG, "Error!",e);
				}
			}
		}
	}
	
	/**
	 * Licence screen: scrolls to the top after layout, renders the licence text as HTML and wires
	 * up the Accept and Decline buttons.
	 */
	public void showEULA() {
		setContentView(R.layout.licence_agreement_layout);
	    final ScrollView scrollView  = ((ScrollView) findViewById(R.id.scroll_licence));
	    // Posted so the scroll happens after the ScrollView has been laid out.
	    scrollView.post( new Runnable() {
	        public void run() {
	            scrollView.fullScroll(View.FOCUS_UP);
	        }
	    });
	    
	    // Touches on the title are counted for the engineering menu.
	    TextView licenceAgrrementTitle = (TextView) findViewById(R.id.eula_title);
	    // Returning false leaves the touch unconsumed, and each touch raises the counter that the
	    // decline button checks.
	    licenceAgrrementTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				++ID_ENG_MENU_HACK;
				return false;
			}
		});
	    
		TextView contentView = (TextView) findViewById(R.id.eula_content);
		if (contentView != null) {
			try {
			// Each |N| marker in the licence string becomes two HTML line breaks before
			// Html.fromHtml renders it.
			contentView.setText(Html.fromHtml((getString(R.string.str_license_content).replace("|N|", "<br/><br/>"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		}

		Button acceptButton = (Button) findViewById(R.id.accept);
		if (acceptButton != null) {
			acceptButton.setOnClickListener(mAcceptButtonListener);
		}
		
		Button declineButton = (Button) findViewById(R.id.decline);
		if (declineButton != null) {
			declineButton.setOnClickListener(mDeclineButtonListener);
		}
	}
	
  /**
   * Hands control to MainTabActivity. The observers are unregistered first so engine events stop
   * reaching this activity. Afterwards the shared launch state is reset: the registration flag,
   * logged-in state, fetched flag, mobile priority, the boot-time start flag and the recorded boot
   * sequence. A later launch therefore neither replays old states nor treats itself as a boot
   * start. This activity is not finished here.
   */
  private void callToMainTab()
  {
	try {
		Logger.d(TAG, "------ Entering callToMainTab() ----- ");

		if(!POCMisc.getInstance().getPwState()){
			POCMisc.getInstance().setPwState(true);
		}
		 
		 AuthEventReceiver.unregisterObserver(mAuthObserver);
		 UIController.getSingletonObject().unregisterNetworkDataStateObserver();
		 Context ctx = getApplicationContext();
		 
		 Intent intent = new Intent(ctx, MainTabActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 ctx.startActivity(intent);
			
		 if(!isAppLaunchedBefore) {
				isAppLaunchedBefore = true;
			}
		 
		mAllRegSucces =false;

		UIEventStateMachine.getSingletonInstance().setState(UIEventStateMachine.STATE_LOGGED_IN);
		UIEventStateMachine.getSingletonInstance().setContactsGrounpsFetched(false);
		DroidApiManager.getInstance().setMobileHighPrior(false);
		UIEventStateMachine.getSingletonInstance().setAppStrtDoneAtBootUp(false);
		
		Set<String> sequence = ((PocApplication)getApplicationContext()).getSequence();
		
		if(sequence != null)
		sequence.clear();
		
		Logger.d(TAG, "------ Exiting callToMainTab() ----- ");
    }catch (Exception e) {
		e.printStackTrace();
	}
  }
  
  /**
   * Engineering settings entry reached by MENU presses. A matching password opens TempPrefs in a
   * new task from a worker thread; a wrong one shows a toast.
   */
  public void showEngMenuScreen(){

		AlertDialog.Builder alert = new AlertDialog.Builder(StartupActivity.this);

		alert.setTitle(getString(R.string.str_confirm));
		alert.setMessage(getString(R.string.str_enter_password));
		alert.setCancelable(false);

		// Set an EditText view to get user input 
		final EditText input = new EditText(StartupActivity.this);
		input.setInputType(3);
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		alert.setView(input);

		alert.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();

				if (value.equals(GlobalSettingsAgent.getSingletonObject().getEngPwd())) {
					Thread copyThread = new Thread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(getApplicationContext(), TempPrefs.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);       
						}
					});
					copyThread.start();
				} else {
					DialogController.getSingletonObject().displayToast(getString(R.string.str_enter_valid_password));
				}
			}
		});

		alert.setNegativeButton(getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.show();
	
	  
  }
	
	
	/**
	 * Clearing LAUNCHED makes the next doInit show the licence screen.
	 */
	private void resetLaunchFlag() {
		SharedPreferences sharedPreferences = getSharedPreferences("LAUNCHED", Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("LAUNCHED", false).commit();
	}
	
	/**
	 * Clears all default preferences and reloads the XML defaults. The true argument makes
	 * setDefaultValues apply them again even though they were applied before.
	 */
	private void restoreDefaultValues() {
		try {
			PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
			PreferenceManager.setDefaultValues(this,R.xml.preferences,true);
			
			Logger.d(TAG,"---- restoreDefaultValues : -------- set to Default Values done----------");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the stored contacts and then groups through the engine interfaces off the UI thread.
	 * It then marks the data as fetched and goes to the main tab if all registrations already
	 * succeeded.
	 */
	private class GetGroupsContacts extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			Logger.d(TAG,"-------- GetGroupsContacts.doInBck;mService --------"+String.valueOf(mService));
			if(mService != null)
			{
				Logger.d(TAG,"------GetGroupContacts of StarupActivity: PTTApplicationService.GROUP_CONTACTACTS_FETCHED="+
						UIEventStateMachine.getSingletonInstance().isContactsGrounpsFetched());
			}
			
			// Skipped when the data is already fetched. Groups are requested only after a contacts
			// manager was found.
			if (UIEventStateMachine.getSingletonInstance().isContactsGrounpsFetched()){
				Log.d("111", "---------GetGroupContacts in StartupActivity nothing executed -------");
			}
			else{
				// Creating Contacts Interface and Calling Get Stored Contacts
				IContactsManager contactsMgr = (IContactsManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
				if (contactsMgr != null) {
					contactsMgr.getStoredContacts();
					
					IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
					
					if(groupsManager != null)
					{
						//get groups	
						groupsManager.getStoredGroups();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Logger.d(TAG, "------------ onPostExecute ----------- is Conatacts Fetched ---"+
					UIEventStateMachine.getSingletonInstance().isContactsGrounpsFetched());
			// Runs on the UI thread. The data-init event is reported and the fetched flag is set
			// even when doInBackground skipped the fetch.
			UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
			if(!UIEventStateMachine.getSingletonInstance().isContactsGrounpsFetched()){
				UIEventStateMachine.getSingletonInstance().setContactsGrounpsFetched(true);
			}
			
			// If mAuthObserver already went to the main tab, callToMainTab cleared this flag and
			// nothing happens here.
			if (mAllRegSucces) {
				callToMainTab();
			
			}
			
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there.
	 * The message codes reuse ids: the contacts fetch start, network down, IP change and roaming
	 * disabled.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				
				switch (msg.what) {
				
				case ID_START_FETCHING_CDE_CONTACTS :
				StartupActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.d(TAG, "-------------- mHandler ID_START_FETCHING_CDE_CONTACTS ----------");
						if (mProgressTextView != null && mProgressBar != null) 
						{
							mProgressBar.setVisibility(View.VISIBLE);
							mProgressTextView.setVisibility(View.VISIBLE);
							mProgressTextView.setText(getString(R.string.str_retrieving));
						}
					}
				});
					
					// A new task is created each time, because an AsyncTask instance can run only
					// once.
					GetGroupsContacts task = new GetGroupsContacts();
					task.execute();
				break;
				case ID_DLG_NETWORK_DOWN:
				{
					// Replays a data disconnect through the network observer, which shows the
					// network-down dialog.
					mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_DATA_DISCONNECTED);
				}	
				break;
				case ID_DLG_IP_CHANGED : {
					// Forwards the address change to mNetworkDataStateObserver.
					mNetworkDataStateObserver.onReceive(EnumNetworkState.ENUM_IPADDRESS_CHANGED);
				}
				break;

				case ID_DLG_ROAMING_DISABLED: {
					StartupActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								showUserDialog(ID_DLG_ROAMING_DISABLED);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				break;
				default:
				break;
				}
			} catch (Exception e) {
				Logger.d(TAG,e);
			}
		}
	};
	/**
	 * Registered in doInit for the app.stop action; receiving it exits the app through
	 * killAppService.
	 */
	private BroadcastReceiver mAppStopReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if( action != null) {
					Logger.d(TAG, " --- mAppStopReceiver --- " + action);
					if(action.equals("app.stop")) {
						Logger.d(TAG, " --- APP EXIT --- ");				
						killAppService();
					}
				}
			} catch (Exception e) {
				Logger.d(TAG,e);
			}
		}
	};


/**
 * Registered in doInit for the roaming and fallback actions. Both handled actions register again
 * the observers that callToMainTab removed, and show offline presence. Roaming disabled then shows
 * its dialog through mHandler, and fallback shows the contacting-server text.
 */
private BroadcastReceiver mRoamingEventReceiver = new BroadcastReceiver() {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			
			if( action != null) {
				Logger.d(TAG, " ------ mRoamingEventReceiver ----- " + action);
				if(action.equals("event.roaming_disabled")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The auth observer stays registered while roaming.
								AuthEventReceiver.registerObserver(mAuthObserver);
								AppNotificationMgr.showPresenceNotification(getApplicationContext(),
										EnumPresence.ENUM_PRESENCE_OFFLINE, false);
								UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
								if(mHandler != null) {
									mHandler.sendEmptyMessage(ID_DLG_ROAMING_DISABLED);
								}
							
							}
						});
				}
				else if(action.equals("action_fallback_to_contacting_server")){
					// Could be a server down or an MSISDN change.
					Logger.d(TAG, " ------ Could be server down OR msisdn Change ----- " + action);
					 
					AuthEventReceiver.registerObserver(mAuthObserver);
					AppNotificationMgr.showPresenceNotification(getApplicationContext(),EnumPresence.ENUM_PRESENCE_OFFLINE, false);
					UIController.getSingletonObject().registerObserver(mNetworkDataStateObserver);
					try {

						StartupActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
							Logger.d(TAG, "-------------- ACTION_FALLBACK_TO_CONTACTING_SEVER ----------");
							if (mProgressTextView != null && mProgressBar != null)
							{
								mProgressBar.setVisibility(View.VISIBLE);
								mProgressTextView.setVisibility(View.VISIBLE);
								mProgressTextView.setText(getString(R.string.str_contacting_server));
							}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			Logger.d(TAG,e);
		}
	}
};

/* Once the network comes up for the first time, continue with the login flow. */
 
private BroadcastReceiver mFirstTimeNetworkUpEventListener = new BroadcastReceiver() {

		// One-shot receiver, reached after a deferral registered it. It clears any pending
		// network-down dialog, closes the network dialogs and unregisters itself so the next
		// deferral can register it again. It then resumes with callLoginOrActivation if the
		// deferral flag is set, or appStart otherwise.
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				if (action != null) {
					Logger.d(TAG,"---- action = " + action+"-----mIsManualLoginTriggerReqrd--"+mIsManualLoginTriggerReqrd);
					if(action.equals("app.first_time_network_up")) {
						
						if(mActiveDlgId == ID_DLG_NETWORK_DOWN) {
							mActiveDlgId = -1;
						}
						
						removeDialog(ID_DLG_NETWORK_DOWN);
						removeDialog(ID_DLG_NETWORK_WAIT);
	
						Logger.d(TAG, "---- mFirstTimeNetworkUpEventListener Removed Network Down Dialog ----- "+mActiveDlgId);
						
						DroidApiManager.getInstance().setFirstNetUp(false);
						unregisterReceiver(mFirstTimeNetworkUpEventListener);
						if(!mIsManualLoginTriggerReqrd)
						{
							appStart();
						}
						else
						callLoginOrActivation();
					}
				}
			}
			catch (Exception e) {
				Logger.d(TAG,e);
			}						
		}
};

/* Network up for the first time when it was already down at launch: run doInit(). */

private BroadcastReceiver mFirstTimeNetworkUpEventListenerInitial = new BroadcastReceiver() {

		// Reached when the network comes up after mPhoneStateListener found no service at launch.
		// It closes the network dialogs, stops the initial listeners and runs the doInit that the
		// launch skipped.
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				if (action != null) {
					Logger.d(TAG,"---- action = " + action);
					if(action.equals("app.first_time_network_up_initial")) {
							if(mActiveDlgId == ID_DLG_NETWORK_DOWN) {
							mActiveDlgId = -1;
						}
						
						removeDialog(ID_DLG_NETWORK_DOWN);
						removeDialog(ID_DLG_NETWORK_WAIT);
							
						Logger.d(TAG, "---- mFirstTimeNetworkUpEventListenerInitial Removed Network Down Dialog ----- "+mActiveDlgId);
						
						unregisterReceiver(mFirstTimeNetworkUpEventListenerInitial);
						DroidApiManager.getInstance().unregisterMobileNetworkStateListenerInitial();
						doInit();						
					}
				}
			}
			catch (Exception e) {
			Logger.d(TAG,e);
			}						
		}
};



/**
 * Listens for package removals. When the removed package matches mPreInstalledPocPkgName, ignoring
 * case, doInit runs again and this time finds no other client.
 */
private BroadcastReceiver mAppUnistallerReciever = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Uri uri = intent.getData();
            if (uri.getSchemeSpecificPart().equalsIgnoreCase(mPreInstalledPocPkgName)) {
            	StartupActivity.this.doInit();
            }
        }
    }
    
};

	/**
	 * Registered in doInit only on the devices tested there. Screen off takes a partial wake lock
	 * once, because the null check prevents a second acquire, and on non-touch devices passes the
	 * event to PTTKeyAppEventHandler. Screen on releases the lock.
	 */
	private BroadcastReceiver mScreenStateListner = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					String actionReceived = intent.getAction();
					Logger.d(TAG, "--------Action Recived  ---"+actionReceived+"--and mPowerManager is ---"
							+String.valueOf(mPowerManager)+"---- ad mPartialWakeLock is---"+String.valueOf(mPartialWakeLock));
					if (actionReceived.equals(Intent.ACTION_SCREEN_OFF)) {
						mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
						if (mPartialWakeLock == null) {
							mPartialWakeLock = mPowerManager
									.newWakeLock(PowerManager.ON_AFTER_RELEASE| PowerManager.PARTIAL_WAKE_LOCK,
											"com.quanevia.ptt.StartupActivity");
							mPartialWakeLock.acquire();

						}						

						if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
							try {
								Logger.i(TAG, "-------ACTION------- " + intent.getAction());
								PTTKeyAppEventHandler.getSingletonObj().knHandlePTTKeyEvent(context);
							} catch (Exception e) {
								Logger.i(TAG, "Exception during PTT key Press");
							}
						}
					} else if (actionReceived.equals(Intent.ACTION_SCREEN_ON)) {
						if (mPartialWakeLock != null) {
							mPartialWakeLock.release();
							mPartialWakeLock = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Held between screen off and screen on; onDestroy releases it if it is still held.
	 */
	private PowerManager.WakeLock mPartialWakeLock = null;
	private PowerManager mPowerManager = null;
	/**
	 * MENU press counter for onKeyDown, starting at -1.
	 */
	private int mFakeCallEngScreen = -1;
	/**
	 * Only resets the contacts-fetched flag, so the next GetGroupsContacts run loads the stored
	 * data again.
	 */
	private void uiBindResetAllBootupValiables() {
		UIEventStateMachine.getSingletonInstance().setContactsGrounpsFetched(false);
	}
	
	}
