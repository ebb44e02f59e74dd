package com.quanevia.ptt;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.dataholder.PoCAlert;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.interfaces.IAuthObserver;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.receivers.AuthEventReceiver;
import com.quanevia.ptt.receivers.NotificationIntentReceiver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.GetCustomValues;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.quanevia.ptt.util.WakeUpAsyncTask;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.INetworkDataStateObserver;
import com.fenmezo.platform.PTTDevices;
import com.test.bluetooth.POCBluetoothServer;

public class MainTabActivity extends TabActivity implements
		IMainTabActivity {
	public TabHost mTabs = null;
	private static final String TABS[] = { "Home", "Contacts", "Groups",
			"Favourites" };
	private static String TAG = "com.quanevia.ptt.MainTabActivity";
	private int mCurrentTab = 0;
	private boolean mIsSyncStarted = false;
	private PoCAlertQueue mIPAQueue;

	private boolean mIsPocAlertShown;
	@SuppressWarnings("unused")
	private boolean mIsPaused, mIsAppBackground;
	private boolean mSyncBegun;
	private int mActiveDlgId;
	private boolean mIsMetricoSupportEnabled;
	private boolean mIsFenmezoAccessorySupportEnabled;
	@SuppressWarnings("unused")
	private boolean mIsFenmezoWiredAccessorySupportEnabled;
	private CustomDialog mCustomDialog;
	private CustomDialog mProgressDialog;

	private NotificationIntentReceiver mNotificationBroadcastReceiver;
	private PoCAlertQueue.IAlertObserver mAlertObserver;
	
	private IAuthObserver mAuthObserver;
	private BroadcastReceiver mDataUpdater;
	private INetworkDataStateObserver mNetworkDataStateObserver;
	private TabHost.OnTabChangeListener mTabChangedListener;
	
	Thread mDisplayPOCAlert;
	Thread mDialogDisplayThread;
	POCBluetoothServer mBtHandler;
	BluetoothAdapter mBtAdapter;
	BroadcastReceiver mBtPttCmdReceiver;
	BroadcastReceiver mFenmezoAccessoryCmdReceiver;

	private synchronized void updateSyncFlag(boolean flag) {
		mSyncBegun = flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			Logger.d(TAG, "--- onCreate ---");
			Logger.d(TAG,
					"-------- Binding MainTabActivity to Service --------");
			super.onCreate(savedInstanceState);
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
			ActivityStack.getSingletonInstance().push(this);

			if (mIsMetricoSupportEnabled) {
				try {
					mBtHandler = POCBluetoothServer
							.getSingletonInstance(this.getApplicationContext());
					Logger.d(TAG, "Got POCBluetoothServer instance "
							+ mBtHandler);
					mBtHandler.mDelay = this.getResources().getInteger(
							R.integer.bt_source_ack_delay);
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG, "Got BluetoothAdapter instance " + mBtAdapter);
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
			if (!sharedPreferences.getBoolean("tutorial.launched", false)) {
				try {
					
					String customerName = GetCustomValues.getInstance().getStrDefaultValue(5, this);
					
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
				
				Thread playTone = new Thread() {
					@Override
					public void run() {
						if (POCMisc.getInstance().isDeviceOnGSMCall() == false)
							DroidApiManager.getInstance().playTone(2L);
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

			ImageColorDBHelper.setContext(cxt);
			DialogController.getSingletonObject().setContext(cxt);
			UIController.getSingletonObject().setApplicationContext(cxt);
			this.mIPAQueue = PoCAlertQueue.getSingletonObject();
			this.mIPAQueue.setAppContext(cxt);
			this.mIPAQueue.setAlertObserver(mAlertObserver);
			UIController.getSingletonObject().registerAlertReceiver(mIPAQueue);

			mTabs = this.getTabHost();
			
			TabHost.TabSpec tab = mTabs.newTabSpec(TABS[0]);
			Intent intent = new Intent().setClass(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView00 = LayoutInflater.from(this).inflate(R.layout.tab_home, null, true);
			tab.setIndicator(tabView00);
			mTabs.addTab(tab);
			
			tab = mTabs.newTabSpec(TABS[1]);
			intent = new Intent().setClass(this, ContactsListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView01 = LayoutInflater.from(this).inflate(R.layout.tab_contacts, null, true);
			tab.setIndicator(tabView01);
			mTabs.addTab(tab);
			
			tab = mTabs.newTabSpec(TABS[2]);
			intent = new Intent().setClass(this, GroupsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView02 = LayoutInflater.from(this).inflate(R.layout.tab_groups, null, true);
			tab.setIndicator(tabView02);
			mTabs.addTab(tab);
			
			tab = mTabs.newTabSpec(TABS[3]);
			intent = new Intent().setClass(this, FavoritesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tab.setContent(intent);
			View tabView03 = LayoutInflater.from(this).inflate(R.layout.tab_fav, null, true);
			tab.setIndicator(tabView03);
			mTabs.addTab(tab);
			
			mTabs.setOnTabChangedListener(mTabChangedListener);

			mCurrentTab = GlobalSettingsAgent.getSingletonObject()
					.getDefaultStartPage();
			setCurrentTab(mCurrentTab);
			GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(0);
			GlobalSettingsAgent.getSingletonObject().setTabActivityReference(
					this);

			AuthEventReceiver.registerObserver(mAuthObserver);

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

					registerReceiver(mFenmezoAccessoryCmdReceiver,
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

					registerReceiver(mBtPttCmdReceiver, btIntentsFilter);
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
			}

			IntentFilter inf = new IntentFilter();
			inf.addAction("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_CONTACT_UPDATED");
			inf.addAction("com.quanevia.ptt.receivers.AuthEventReceiver.KN_DB_GROUP_UPDATED");
			this.registerReceiver(mDataUpdater, inf);

			mCustomDialog = new CustomDialog(this, 1);
			mProgressDialog = new CustomDialog(this, 60);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}
	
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
		displayPendingAlerts(true);
	}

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

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, "--- onResume ---");
		if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		Logger.d(TAG, "--- isPaused = " + mIsPaused + " mActiveDlgId ="
				+ mActiveDlgId);
		Logger.d(TAG, "--- onResume --is PTTKeyPress()------"
				+ POCMisc.getInstance().isPTTHardKeyPress());
		if (POCMisc.getInstance().isPTTHardKeyPress()) {
			Logger.d(TAG, "--- onResume --PTTKeyPressed()------"
					+ POCMisc.getInstance().isPTTHardKeyPress());
			setCurrentTab(0);
			POCMisc.getInstance().setPTTHardKeyPress(false);
		}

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

				if (mBtAdapter.isEnabled() && mBtHandler != null) {
					if (mBtHandler.getState() == 0) {
						mBtHandler.myStart();
					}
				} else {
					Logger.e(TAG, "Bluetooth is disabled!");
				}

			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}

		if (mActiveDlgId != -1) {
			try {
				Handler handler = new Handler();
				if (mActiveDlgId != 1) {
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

		mIsPaused = false;
		Logger.d(TAG, "---OnResume: FinishisPaused-- " + mIsPaused);

	}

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

		if (PoCAlertQueue.getSingletonObject().size() > 0 && showDialog == true
				&& mIsPocAlertShown == false
				&& UIEventStateMachine.getSingletonInstance()
						.getState() != 1) {
			Logger.d(TAG,
					"---displayPendingAlerts():Called ShowUserDialog ----- ");
			showUserDialog(2);
		} else if (POCMisc.getInstance().isTonePlayed() == false
				&& mIsPocAlertShown == true
				&& !POCMisc.getInstance().isDeviceOnGSMCall()) {

			Logger.d(TAG,
					"---displayPendingAlerts(): Playing only tone as Already Alert shownIsAlertShown :"
							+ mIsPocAlertShown);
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
		if (mIsSyncStarted
				&& UIEventStateMachine.getSingletonInstance().getState() != -1) {
			showUserDialog(6);
		}

	}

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
}
