/*
 * Waits for the first usable data connection and then launches the PTT app. onStart registers an
 * inner receiver for connectivity changes on the application context. On each broadcast the
 * receiver scans the network entries. At the first connected entry it accepts, it unregisters
 * itself and stores the application context in GlobalSettingsAgent. It then opens StartupActivity
 * for the donor-radio client type, or starts PTTApplicationService for other types, and stops the
 * service. The receiver and unRegisterReceiver share mContext, so unregistering works only once
 * onStart has set it.
 */
package com.quanevia.ptt.receivers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.quanevia.ptt.PTTApplicationService;
import com.quanevia.ptt.StartupActivity;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.EnumClientType;

public class NetworkListenerService extends Service {

	private static final String LOG_TAG   = NetworkListenerService.class.getName();	
	/**
	 * Application context saved in onStart and used to register and unregister the receiver and to
	 * start PTTApplicationService; it is null until the first onStart.
	 */
	private Context mContext = null;
	
	@Override
	public IBinder onBind(final Intent pintent) {
		// Returning null means clients cannot bind; the service runs only as a started service.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d(LOG_TAG, "---------onCreate--------------");
	}
	
	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		
		// Registration goes through the application context rather than the service, so the
		// receiver must be removed through that same context, as unRegisterReceiver does.
		mContext = getApplicationContext();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mContext.registerReceiver(mMobileNetworkStateBootUp, intentFilter);
	}
	
	/**
	 * Each network type is accepted under different conditions: mobile only on a CDMA phone or
	 * with Wi-Fi use enabled, Wi-Fi only with Wi-Fi use enabled, and high-priority mobile always;
	 * in all three the state must be CONNECTED.
	 */
	private BroadcastReceiver mMobileNetworkStateBootUp = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			try {
				final String action = intent.getAction();
				
				if (action != null) {
					Logger.d(LOG_TAG, "-- Action = "+action);
				
					if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
						final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						
						// Example: on a CDMA phone with entries [Wi-Fi DISCONNECTED, mobile
						// CONNECTED], the Wi-Fi entry is logged and skipped, the mobile entry
						// triggers the launch and sets isBreakFromLoop, and the loop ends there;
						// entries of any other type pass through the switch untouched.
						final NetworkInfo[] netInfos = connManager.getAllNetworkInfo();
						// Set by whichever case accepts a network, so the scan stops after the
						// first launch instead of launching again for a later connected entry.
						boolean isBreakFromLoop = false;
						
						for(int loop_index = 0; loop_index < netInfos.length; loop_index ++) {
							
							Logger.d(LOG_TAG, "-- NetworkInfo.TYPE---------"+netInfos[loop_index].getType());
							Logger.d(LOG_TAG, "-- NetworkInfo.STATE---------"+netInfos[loop_index].getState());
							
							switch(netInfos[loop_index].getType())
							{
								case ConnectivityManager.TYPE_MOBILE:
								{
									// A non-CDMA phone without Wi-Fi use enabled skips the mobile
									// entry even when it is connected.
									if(!GlobalSettingsAgent.getSingletonObject().isPhoneTypeCDMA() &&
											!GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()){
										break;
									}
									
									final NetworkInfo.State stateMobile =  netInfos[loop_index].getState();
									Logger.d(LOG_TAG, "-- TYPE_MOBILE NetworkInfo.State---------"+stateMobile);
									
									if(stateMobile == NetworkInfo.State.CONNECTED) {
										try
										{
											//Once we start the background al the recievers need to get un-registered.
											unRegisterReceiver();
											// Set straight after unregistering, so the scan still
											// ends after this entry even if the launch below
											// throws.
											isBreakFromLoop = true;
											
											// The settings singleton gets the context before
											// getClientType is read and before the app is
											// launched.
											GlobalSettingsAgent.getSingletonObject().setAppContext(NetworkListenerService.this.getApplicationContext());
											
											if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
											{
												Logger.d(LOG_TAG, "-- PRD Client So No Background Start---------");
												
												Logger.d(LOG_TAG, "-- Before Launch---------");
												final Intent launchApp = new Intent(context, StartupActivity.class);
												// FLAG_ACTIVITY_NEW_TASK is required to start an
												// activity from a receiver context that is not an
												// activity.
												launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												launchApp.setAction(Intent.ACTION_MAIN);
												launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
												
												context.startActivity(launchApp);
												Logger.d(LOG_TAG, "-- After Launch---------");
												// The service's job ends once the app is launched;
												// the receiver is already unregistered, so no
												// further broadcasts reach it.
												stopSelf();
											}
											else
											{
												Logger.d(LOG_TAG, "-- Before Launch---------");
												
												final Intent launchService = new Intent(mContext, PTTApplicationService.class);
												mContext.startService(launchService);
													
												Logger.d(LOG_TAG, "-- After Launch---------");	
												stopSelf();
											}
										}
										catch(Exception ex)
										{
											// Failures are only logged; since isBreakFromLoop may
											// already be true, no other entry is tried on this
											// broadcast.
											Logger.d(LOG_TAG, ex.toString());
										}
									}
									break;
								}
								// This block ends with a break, so execution does not continue into
								// the TYPE_MOBILE_HIPRI block for the same entry.
								case ConnectivityManager.TYPE_WIFI:
								{
									//Lets Launch the Service only if Wi-Fi is enable and connected.
									if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
									{
										final NetworkInfo.State stateWifi =  netInfos[loop_index].getState();
										
										Logger.d(LOG_TAG, "-- TYPE_WIFI NetworkInfo.State---------"+stateWifi);
										
										if(stateWifi == NetworkInfo.State.CONNECTED)
										{
											try
											{
												//Once we start the background al the recievers need to get un-registered.
												unRegisterReceiver();
												isBreakFromLoop = true;
												
												GlobalSettingsAgent.getSingletonObject().setAppContext(NetworkListenerService.this.getApplicationContext());
												
												if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
												{
													Logger.d(LOG_TAG, "-- PRD Client So No Background Start---------");
													
													Logger.d(LOG_TAG, "-- Before Launch---------");
													final Intent launchApp = new Intent(context, StartupActivity.class);
													launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													launchApp.setAction(Intent.ACTION_MAIN);
													launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
													
													context.startActivity(launchApp);
													Logger.d(LOG_TAG, "-- After Launch---------");
													stopSelf();
												}
												else
												{
													Logger.d(LOG_TAG, "-- Before Launch---------");
													
													final Intent launchService = new Intent(mContext, PTTApplicationService.class);
													mContext.startService(launchService);
														
													Logger.d(LOG_TAG, "-- After Launch---------");	
													stopSelf();
												}
											}
											catch(Exception ex)
											{
												Logger.d(LOG_TAG, ex.toString());
											}
										}
									}
									else
									{
										// The Wi-Fi entry is ignored whatever its state, and the
										// scan moves on to the next entry.
										Logger.d(LOG_TAG, "----------Use wifi Diabled-----");
									}
									break;
								}
								case ConnectivityManager.TYPE_MOBILE_HIPRI:
								{
									// Reached only for TYPE_MOBILE_HIPRI entries.
									final NetworkInfo.State state =  netInfos[loop_index].getState();
									Logger.d(LOG_TAG, "-- TYPE_MOBILE_HIPRI NetworkInfo.State---------"+state);
									
									if(state == NetworkInfo.State.CONNECTED) {
										try
										{
											//Once we start the background al the recievers need to get un-registered.
											unRegisterReceiver();
											isBreakFromLoop = true;
											
											GlobalSettingsAgent.getSingletonObject().setAppContext(NetworkListenerService.this.getApplicationContext());
											
											if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
											{
												Logger.d(LOG_TAG, "-- PRD Client So No Background Start---------");
												
												Logger.d(LOG_TAG, "-- Before Launch---------");
												final Intent launchApp = new Intent(context, StartupActivity.class);
												launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												launchApp.setAction(Intent.ACTION_MAIN);
												launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
												
												context.startActivity(launchApp);
												Logger.d(LOG_TAG, "-- After Launch---------");
												stopSelf();
											}
											else
											{
												Logger.d(LOG_TAG, "-- Before Launch---------");
												
												final Intent launchService = new Intent(mContext, PTTApplicationService.class);
												mContext.startService(launchService);
													
												Logger.d(LOG_TAG, "-- After Launch---------");	
												stopSelf();
											}
										}
										catch(Exception ex)
										{
											Logger.d(LOG_TAG, ex.toString());
										}
									}
									break;
								}
							}
							
							if(isBreakFromLoop) {
								Logger.d(LOG_TAG, "---- Breaking From Loop ---");
								break;
							}
						}
						Logger.d(LOG_TAG, "---- After Loop -------");
					}
				}
			} catch(final Exception ex) {
				// Exceptions that reach this catch happen outside the per-case handlers, before
				// any unregistering on this broadcast, so the receiver stays registered for the
				// next change.
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Does nothing until onStart has set mContext; it is called from each accepting case before
	 * the launch, so no more connectivity changes are handled afterwards.
	 */
	public void unRegisterReceiver()	{
		if(mContext != null) {
			mContext.unregisterReceiver(mMobileNetworkStateBootUp);
			Logger.d(LOG_TAG, "-----Receiver UnRegistered ------");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(LOG_TAG, "---------onDestroy--------------");
	}
}
