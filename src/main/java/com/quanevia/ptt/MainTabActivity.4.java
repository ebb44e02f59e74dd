package com.quanevia.ptt;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.KeyEvent;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.dataholder.PoCAlert;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MobileDataIpTimer;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.quanevia.ptt.util.WakeUpAsyncTask;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.platform.DroidApiManager;

/**
 * The tabbed main screen. It builds every app dialog by id, and each one is non-cancelable, so it
 * closes only through its own button, dismiss or key handlers.
 */
public class MainTabActivity extends TabActivity  implements IMainTabActivity{

	private static String TAG = MainTabActivity.class.getName();

	private CustomDialog mCustomDialog;

	private CustomDialog mProgressDialog;

	/**
	 * True while a queued alert dialog is up or about to be re-shown. Each handler that consumes
	 * an alert clears it.
	 */
	private boolean mIsPocAlertShown = false;

	/**
	 * Headset hook timing, in milliseconds from DateUtil, used to tell a tap from a long hold on
	 * the alert dialog.
	 */
	private long downTime;
	private long upTime;
	private boolean keyDown = false;

	/**
	 * True after a hook release, and false while the down time of the current press is being kept.
	 */
	private boolean isUpCome;

	private boolean mIsFenmezoWiredAccessorySupportEnabled;


	/**
	 * The preference key in "speeddialpref" that dialog 35 clears.
	 */
	private String longKeyPressedvalue;

	/**
	 * Builds each managed dialog by numeric id. It returns null for unknown ids, for ids 7 and 25
	 * while the UI state is 2, and whenever any step throws. Ids 1 and 23 reuse the member dialogs
	 * mCustomDialog and mProgressDialog, so those must exist before those ids are shown.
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
			case 1:
			{

				Logger.d(TAG, "---- onCreateDialog : ----------"+dialogId);				
				// A value of 0 gives an Exit/Wait choice with a use-Wi-Fi checkbox. Otherwise a
				// tone plays and only OK is offered.
				if(GlobalSettingsAgent.getSingletonObject().isPresenceRobustnessDisabled() == 0 )
				{
					mCustomDialog.setCancelable(false);
					message = getString(R.string.str_no_data_conn);

					// The checkbox starts from the stored use-Wi-Fi preference.
					if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()){	
						mCustomDialog.setUseWifiState(true);
					}else{				
						mCustomDialog.setUseWifiState(false);
					}
					mCustomDialog.setDialogParameter(162048, getString(R.string.str_confirm), message, null);

					String title1 = getString(R.string.str_button_exit);
					// Exit only brings the home screen forward. It doesn't finish this activity or
					// stop the app.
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

							// On Wi-Fi-only devices the preference is left alone and only the wait
							// event is tracked.
							if(!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {

								Logger.d(TAG, "---- retryButton click useWifiValue is----------"+userWifPrefObject);

								// Checked sets the preference and drops the mobile high-priority
								// registration. Unchecked clears it, re-registers, and then starts
								// MobileDataIpTimer.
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
							// Both paths end on dialog 23, the 60-second wait countdown.
							showDialog(23);

						}
					});

					// This listener only logs. The checkbox value that takes effect is the one
					// passed to the Wait button callback.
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
					DroidApiManager.getInstance().playTone(3L);
					message = getString(R.string.str_no_data_conn);
					mCustomDialog.setDialogParameter(161929, getString(R.string.str_confirm), message, null);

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
			case 2:
			{				
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				// The alert on screen is always the queue head. It stays queued until one of the
				// handlers below calls popFront(), so every path that ends the alert must pop
				// exactly once.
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

				// On Wi-Fi-only devices a pager message is informational: the title comes from
				// getDisplayName(), the body from getName(), and the button is OK.
				if(alertType == EnumAlertType.ENUM_PAGER_MSG_ALERT && GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
				{
					strCallerId = pocAlert.getDisplayName() + ": ";
					strCallerId += getString(R.string.str_pager_alert);
					strMessage = pocAlert.getName();
					strCallButtonText = getString(R.string.str_ok);
				} else {

					// Other alerts are titled by getName(). Missed pre-arranged group calls
					// replace the title with getDisplayName() below. Alert types not matched below
					// keep an empty message but still get a Call button.
					strCallerId = strAlertFromName + ": ";
					strCallButtonText = getString(R.string.str_call);

					if(alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT){	
						strCallerId += getString(R.string.str_call_alert);
						strMessage = getString(R.string.str_call_alert_msg);
						// String.replace swaps every "%s" in the resource text for the sender
						// name.
						strMessage = strMessage.replace("%s", strAlertFromName);
					}else if (alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED
							|| alertType == EnumAlertType.ENUM_MISSED_CALL_ALERT){
						strCallerId += getString(R.string.str_missed_alert);
						if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL){
							strMessage = getString(R.string.str_missed_adhoc_group_alert_msg);
						}else  if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL){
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
				alertDialog.setDialogParameter(161878, strCallerId, strMessage, pocAlert.getIPATimeStamp());

				// Each exit path pops the queue before removing the dialog and re-showing id 2.
				// Android caches a managed dialog per id, so removeDialog(2) is what makes
				// showUserDialog(2) rebuild it from the new queue head instead of reusing the old
				// one.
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
						
						removeDialog(2);
						// The flag is cleared here and set again only if another queued alert is
						// about to be shown.
						mIsPocAlertShown = false;
						Logger.d(TAG, "------------- DismissButtonOnClickListner: mIsPocAlertShown"+ mIsPocAlertShown );

						// And if there are more elements available in the queue...
						if(PoCAlertQueue.getSingletonObject().size() > 0)
						{
							// Show the next alert
							mIsPocAlertShown = true;
							showUserDialog(2);
							Logger.d(TAG, "------------- DismissButtonOnClickListner : mIsPocAlertShown"+ mIsPocAlertShown + "Size : "+PoCAlertQueue.getSingletonObject().size() );
						}

					}
				},pocAlert);


				alertDialog.setOptionButton(strCallButtonText, pocAlert, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {

						// While the device is on a call, only a toast appears. The alert stays
						// queued and the dialog stays up.
						if(! DroidApiManager.getInstance().isDeviceOnCall()){

							removeDialog(2);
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
							// dialog button and PTT key pass 3003, while the headset hook path
							// passes 3001.
							WakeUpAsyncTask wakeUp = new WakeUpAsyncTask();
							wakeUp.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
							// For any other call type, the alert is still consumed but no call is
							// launched.
							if(callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL  )
							{	
								Logger.d(TAG, "----------Trying to Call From Dialog---" + pocAlert.getTelUri());
								ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(), 3003); 
							}
							else if(callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL ){

								ActivityLauncher.launchActivityForPreArrangedGroupCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getDisplayName(),  3003);
							} 
							else if(callType == EnumCallType.ENUM_ADHOC_GROUP_CALL )
							{
								// Ad hoc group alerts go through the private-call launcher with
								// getName(), not the group launcher.
								ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(),  3003); 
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
						if(keyCode == 237 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
							keyCode = 228;
						}else if(keyCode == 1 && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210"))) {	
							keyCode = 228;
						}
						else if(keyCode == 27 || keyCode == 212)	
						{
							keyCode = 228;
						}


						switch (keyCode) {
						// Only ACTION_DOWN acts, so the matching UP does nothing. Unlike the
						// buttons, this path calls onAlertViewed() even when more alerts remain.
						// The observer is detached before the next alert is shown so this dialog
						// stops handling keys.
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

								removeDialog(2);
								alertDialog.setKeyEventObserver(null);
								mIsPocAlertShown = false;
								Logger.d(TAG, "------------- DismissButtonOnClickListner: mIsPocAlertShown"+ mIsPocAlertShown );

								// And if there are more elements available in the queue...
								if(PoCAlertQueue.getSingletonObject().size() > 0)
								{
									// Show the next alert
									mIsPocAlertShown = true;
									showUserDialog(2);
									Logger.d(TAG, "------------- DismissButtonOnClickListner : mIsPocAlertShown"+ mIsPocAlertShown + "Size : "+PoCAlertQueue.getSingletonObject().size() );
								}
							}
							break;
						}	
						default:
						{

							// Only the first down event of a press dials. Auto-repeat events from
							// a held key have a repeat count above 0 and are ignored. Key code 1
							// is accepted here on every model, not only the ones remapped above.
							if((keyCode == 228 || keyCode == 1) && keyAction == KeyEvent.ACTION_DOWN && keyReapeatCount == 0 )
							{
								// Pager messages on Wi-Fi-only devices have an OK button, so the
								// PTT key does nothing on them.
								if(alertType == EnumAlertType.ENUM_PAGER_MSG_ALERT && GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
								{
									//do nothing 
								} else {	
									
									if(! DroidApiManager.getInstance().isDeviceOnCall()){				
										// While either global flag is set, the press is ignored
										// and the alert stays queued and shown. This class only
										// ever sets IS_HARD_PTT_KEY_PRESSED, never clears it.
										if(!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED && !GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED){
											GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
											Logger.d(TAG, "----------- PTT (CAMANCHE) Key Pressed on POC ALERT----- ");
											WakeUpAsyncTask wakeAsync = new WakeUpAsyncTask(); 		
											wakeAsync.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);

											removeDialog(2);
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
												ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(), 3003); 
											}
											else if(callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL )
											{
												ActivityLauncher.launchActivityForPreArrangedGroupCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getDisplayName(),  3003);
											} 
											else if(callType == EnumCallType.ENUM_ADHOC_GROUP_CALL )
											{
												ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(),  3003); 
											}
											
										}
									}else{
										DialogController.getSingletonObject().displayToast(R.string.str_gsm_call_in_progress);
									}
								}
							}
							else if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK && keyAction == KeyEvent.ACTION_DOWN)
							{
								// The down time is only taken on the first down after an up, so
								// auto-repeated downs don't move it. isUpCome starts false, so the
								// first release after the activity starts measures against
								// downTime 0, counts as a long press, and only arms later presses.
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
								// A press counts as a tap when up minus down is at most 200 ms, or
								// at most 10 ms on models whose name contains "NE-201A1A". For
								// example, down at 1000 and up at 1150 gives 150, which dials on
								// most models but does nothing on NE-201A1A.
								upTime = DateUtil.getTimeInMiliSeconds();										 
								Logger.d(TAG, "----------------- KEYCODE_HEADSETHOOK ACTION_UP  is" + upTime); 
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
								
								// This is set on every hook release, even when no call is made, so
								// the next down records a fresh time.
								isUpCome = true;

								if (keyDown){	
									Logger.d(TAG, "-----------------Press so Dail A Call----");
									Logger.d(TAG, "----------- PTT KEYCODE_HEADSETHOOK Key Pressed on POC ALERT----- ");
									WakeUpAsyncTask wakeAsync = new WakeUpAsyncTask(); 		
									wakeAsync.execute(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);

									removeDialog(2);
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
										ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(), 3001); 
									}
									else if(callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL )
									{
										ActivityLauncher.launchActivityForPreArrangedGroupCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getDisplayName(),  3001);
									} 
									else if(callType == EnumCallType.ENUM_ADHOC_GROUP_CALL )
									{
										ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(), pocAlert.getTelUri(), pocAlert.getName(),  3001); 
									}

									// Reset after dialling so an old down time can't turn a later
									// release into a tap.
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

			case 3:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				// The message depends on whether this user's subscription is public or corporate.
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
				dialog.setDialogParameter(161929, title, message, null);

				// Exit and dismiss both clear all notifications, broadcast "app.stop" and finish
				// the activity.
				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(3);
						Intent broadCastIntent = new Intent("app.stop"); 
						sendBroadcast(broadCastIntent);
						finish();
					}
				});

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(3);
						Intent broadCastIntent = new Intent("app.stop"); 
						sendBroadcast(broadCastIntent);
						finish();

					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						// Back also stops the app but doesn't clear notifications. The key action
						// isn't checked, so both down and up events run it.
						case KeyEvent.KEYCODE_BACK :
						{
							removeDialog(3);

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
			
			case 4:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

			

				message = getString(R.string.str_account_deprovisioned);
				title = getString(R.string.str_not_subscribed);
				buttonText = getString(R.string.str_button_exit);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161929, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(4);
						Intent broadCastIntent = new Intent("app.stop"); 
						sendBroadcast(broadCastIntent);
						finish();
					}
				});

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						AppNotificationMgr.clearAllNotifications(getApplicationContext());
						removeDialog(4);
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
							// Back only removes the dialog here. Only the button and dismiss paths
							// stop the app.
							removeDialog(4);
						}	
						default:
							break;
						}
					}
				});

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}

			case 5:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

			

				message = getString(R.string.str_roming_disabled);
				title = getString(R.string.str_info);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161929, title, message, null);

				// OK is the only way out. This dialog has no dismiss button or key observer.
				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try{
							removeDialog(5);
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

			case 6:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_sync_progress);

				// This dialog has no button or key handler, so it stays until removeDialog(6) is
				// called.
				dialog.setDialogParameter(161912, null, message, null);

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}

			case 7:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				// While the UI state is 2, no dialog is created and null is returned.
				if(UIEventStateMachine.getSingletonInstance().getState() == 2)
				{
					Logger.d(TAG, "-----------Not displaying dialog as UI is in Logged-In State --- "+dialogId);
					return null;
				}

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_contacting_server);
				title = getString(R.string.str_info);
				dialog.setDialogParameter(161912, title, message, null);

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}
			
			case 8:
			{
				message = "SERVER_INITIATED_FEATURE_SET";

				title = "SERVER_INITIATED_FEATURE_SET";
				buttonText = "Re-Login";

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(161929, title, message, null);
				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
					}
				});
				return dialog;
			}
			
			case 9:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_corp_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161878, title, message, null);

				// An informational dialog: dismiss or back removes it and nothing else happens.
				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(9);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(9);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			case 22:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_public_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161878, title, message, null);

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(22);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(22);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			case 16:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_p_to_cp_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161878, title, message, null);

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(16);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(16);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			case 24:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_c_to_cp_transition_message);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161878, title, message, null);

				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(24);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int KeyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(24);
						}	
						default:
							break;
						}
					}
				});


				return dialog;
			}
			
			case 17:{

				title = getString(R.string.str_information);
				message = getString(R.string.str_config_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161878, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							// The state is set to 9 before swapping to the re-login progress
							// dialog and calling reLogin(). Any exception is only logged, so the
							// dialog may stay as it is.
							UIEventStateMachine.getSingletonInstance().setState(9);
							removeDialog(17);
							showUserDialog(18);
							UIController.getSingletonObject().reLogin();
						}
						catch (Exception e) {
							Logger.d(TAG, e);
						}
					}
				});

				return dialog;
			}
			case 18:
			{
				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_relogin_inprogress);

				// This dialog has no button or key handler, so it stays until removeDialog(18) is
				// called.
				dialog.setDialogParameter(161912, null, message, null);
				return dialog;
			}
			
			case 19:{

				title = getString(R.string.str_information);
				message = getString(R.string.str_usr_client_type_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(161878, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							// OK stops the app through the "app.stop" broadcast and finish().
							// Exceptions are only printed.
							removeDialog(19);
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
			
			case 20:{

				title = getString(R.string.str_information);
				message = getString(R.string.str_usr_credentials_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(161878, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							removeDialog(20);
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
			
			case 21:{
				
				title = getString(R.string.str_information);
				message = getString(R.string.str_usr_msisdn_change);
				buttonText = getString(R.string.str_ok);

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				dialog.setDialogParameter(161878, title, message, null);

				dialog.setOptionButton(buttonText,null, new CustomDialog.OptionButtonOnClickListner() {
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						try
						{
							removeDialog(21);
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
			
			case 23:
			{
				Logger.d(TAG, "---- onCreateDialog : ----------"+dialogId);
				String title1 ,message1;
				int timerValue = 60;
				// mProgressDialog is reused for every showing of id 23, so progress is reset to 0
				// first.
				mProgressDialog.setProgress(0);
				mProgressDialog.setCancelable(false);

				title1 = "Please wait";
				int timrValue = timerValue;
				message1 = getString(R.string.str_wait_timer_string).replace("%d", timerValue+"");
				// The template is read once. Each tick replaces "%d" in a copy, so the placeholder
				// is never lost between ticks.
				final String mesg = getString(R.string.str_wait_timer_string);
				mProgressDialog.setDialogParameter(161912, title1, message1, null);
				mProgressDialog.setProgressBar(new CustomDialog.onProgressBarUpdateCB() {


					@Override
					public void setProgressValue(final int value) {
						// Dialog views are updated on the UI thread, whichever thread delivers the
						// tick.
						runOnUiThread(new Runnable() {
							public void run() {
							
								String msg = mesg;
								
								// Remaining seconds are 60 minus the tick value, padded to two
								// digits. A value of 7 shows 53, and 55 shows "05". At 0 the bar
								// is cancelled and the dialog removed instead of updated.
								int val = timrValue-value;
								if(val == 0){
									if(mProgressDialog != null)
										mProgressDialog.cancelProgressBar();
									removeDialog(23);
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
									mProgressDialog.setDialogMessageContents(msg, 161912);
								}
								
							}
						});

					}
				});

				Logger.d(TAG, "---- onCreateDialog : ----------"+dialogId);
				return mProgressDialog;
			}

			case 25:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+dialogId);

				if(UIEventStateMachine.getSingletonInstance().getState() == 2)
				{
					Logger.d(TAG, "-----------Not displaying dialog as UI is in Logged-In State --- "+dialogId);
					return null;
				}

				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);

				message = getString(R.string.str_transport_sync_progress);

				// This dialog has no button or key handler, so it stays until removeDialog(25) is
				// called.
				dialog.setDialogParameter(161912, null, message, null);

				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+dialogId);

				return dialog;
			}
			
			case 35:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_speed_dial_reassign_dlg_msg);
				
				CustomDialog dialog = new CustomDialog(MainTabActivity.this,0);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161929, title, message, null);

				// Both buttons remove this dialog first. Reassign then opens the speed-dial
				// assignment dialog.
				dialog.setOptionButton(getString(R.string.str_reassign),null, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(35);
						showAssignSpeedDialDialog();
					}
				});
				
				dialog.setOptionButton2(getString(R.string.str_clear),null, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(35);
						 
						// longKeyPressedvalue must hold the key's preference name before id 35 is
						// shown. The value and its "_TYPE" entry are cleared only if a non-empty
						// value is stored. putString with null removes the entry, and commit()
						// writes synchronously, with its result only logged.
						SharedPreferences sh = MainTabActivity.this.getSharedPreferences("speeddialpref", MODE_PRIVATE);
						String keyValueAssigned = sh.getString(longKeyPressedvalue, "");
						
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
						removeDialog(35);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int keyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(35);
						}	
						default:
							break;
						}
					}
				});
				
				return dialog;
			}
			
			case 36:
			{
				title = getString(R.string.str_information);
				message = getString(R.string.str_speed_dial_sos_key_specific_dlg_msg);
				buttonText = getString(R.string.str_ok);
				
				CustomDialog dialog = new CustomDialog(MainTabActivity.this);
				dialog.setCancelable(false);
				dialog.setDialogParameter(161929, title, message, null);

				// OK leads straight to the speed-dial assignment dialog.
				dialog.setOptionButton(getString(R.string.str_ok),null, new CustomDialog.OptionButtonOnClickListner(){
					@Override
					public void onClickOptionButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(36);
						showAssignSpeedDialDialog();
					}
				});



				dialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {						
					@Override
					public void onClickDismissButton(CustomDialog dialogObj, Object cbData) {
						removeDialog(36);
					}
				},null);

				dialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {		
					@Override
					public void onKey(int keyCode, int keyAction, int reapeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK :
						{	
							removeDialog(36);
						}	
						default:
							break;
						}
					}
				});
				
				return dialog;
				
			}


			// Unknown ids fall through to the null return, so nothing is shown.
			default:
				break;
			}

		}catch(Exception e){
			// Any exception while building a dialog is printed, and null is returned so the dialog
			// is not shown.
			e.printStackTrace();
		}

		return null;
	}
}
