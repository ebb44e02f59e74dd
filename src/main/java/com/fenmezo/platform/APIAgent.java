/*
 * Wraps Android telephony, connectivity, location, audio, SMS, power and package services behind
 * one lazily created singleton that the rest of the client and the native bridge call. After
 * setContext and setEventListener, listen registers a phone-state listener and several broadcast
 * receivers. These turn GSM call transitions, service and SIM state, headset plugs, Bluetooth
 * headset state, shutdown, battery, ringer, airplane and data/Wi-Fi changes into
 * DroidEventListener events, mostly on short-lived worker threads with fixed delays. Synchronous
 * getters report identity, network codes, cell data, IP addresses, time stamps and a
 * semicolon-separated location string built from fixes cached by two LocationListeners. Static
 * flags shared by the call listener and the static audio methods keep in-call audio routing set
 * and unset in pairs. cleanUpOnExit undoes the registrations, releases the screen-dim lock and
 * clears the singleton.
 */
package com.fenmezo.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.quanevia.ptt.AutoLogPublisherIntentService;
import com.quanevia.ptt.HeadsetControlEventReceiver;
import com.quanevia.ptt.R;
import com.quanevia.ptt.util.GetCustomValues;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MusicAudioRoutingUtils;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.quanevia.ptt.util.UITimerWrapper;
import com.quanevia.ptt.util.VoiceAudioRoutingUtils;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.jni.JNIBridge;
import com.test.network.MobileNetworkHandler;
import com.test.timers.TimerObserver;
import com.test.timers.TimerWrapper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Instances come from getInstance, and most methods dereference mCxt to reach a system service, so
 * setContext must run before them; listen must also run before the telephony getters, because they
 * use mTelephonyMgr without a null check.
 */
public class APIAgent 
{
	/**
	 * Compared with the "state" extra of the headset-plug broadcast: 0 is treated as unplugged and
	 * any other value as plugged in.
	 */
	public static final int EAR_PIECE_STATE = 0;
	
	private static final String TAG = "com.fenmezo.platform.APIAgent";
	/**
	 * Feature name passed to startUsingNetworkFeature and stopUsingNetworkFeature to request or
	 * release the high-priority mobile connection.
	 */
	private static final String FEATURE_ENABLE_HIPRI = "enableHIPRI";
	/**
	 * Connection state values read from the Bluetooth broadcasts; the receiver compares against
	 * STATE_CONNECTED only, so every other value counts as not connected.
	 */
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTED    = 2;
	/**
	 * Message codes for mHandler: the start message carries the timer period as a Long in obj, the
	 * stop message carries nothing.
	 */
	private static final int ID_START_LOC_TIMER = 1;
	private static final int ID_STOP_LOC_TIMER  = 2; 
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private static final int HOURS_1            = 60 * 60 * 1000;
	/**
	 * Period handed to TimerWrapper.startTimer each time the high-priority connection is
	 * re-requested; its unit is whatever TimerWrapper expects.
	 */
	private static final int MOBILE_NETWORK_REFRESH_INTERVAL = 50;

	/**
	 * Cleared by cleanUpOnExit, so a later getInstance builds a fresh object; the static audio
	 * methods and isDeviceOnCall dereference it, so getInstance must have run first.
	 */
	private static APIAgent  mSelf = null;
	
	
	/*Constants to Handle SMS during Power off */
    private static String STR_EMPTY = "000";
    /**
     * Returned by getLAC when the platform reports a LAC of -1; getLocationInfo also maps it to
     * "NA".
     */
    private static String STR_INVALID_LAC_ENTRY = "0000";
    /**
     * Returned by getCellID when the platform reports a cell ID of -1; getLocationInfo also maps
     * it to "NA".
     */
    private static String STR_INVALID_CELLID_ENTRY = "0000000";
    /**
     * Placeholder written into a location string field whose value could not be obtained.
     */
    private static String STR_NOT_AVAILABLE = "NA";
    /**
     * Action of the delivery-report PendingIntent built in sendTextMessage.
     */
    private static String STR_DELIVERED =  "SMS_DELIVERED";
    /**
     * Serves as the action of the sent-result PendingIntent, as the filter action for
     * mSmsDeliveryListener in listen, and as the key of a boolean extra marking the sent intent.
     */
    private static String STR_SENT = "SMS_SENT";
    /**
     * Extra key carrying the caller's message id through both SMS PendingIntents back to
     * mSmsDeliveryListener.
     */
    private static String STR_MSG_ID = "MSG_ID";
	
    /**
     * Strings returned by getSoundProfile and matched in the ringer-mode branch of
     * mPhoneEventReceiver, so the two must stay identical.
     */
    private static String MODE_SILENT = "Silent";
    private static String MODE_NORMAL = "Normal";
    private static String MODE_VIBRATE = "Vibrate";
    
    /**
     * Static, so the first cell-location callback is skipped once per process rather than once per
     * instance.
     */
    private static boolean mIsFirstCallback = true;
    /**
     * Set on the first SMS result carrying an unlisted error code, so later such results send no
     * event until resetHtcSmsFailureFlag clears it.
     */
    private static boolean mIsSmsFailureHandled = false;
    /**
     * True between OFFHOOK and the next IDLE; lets the IDLE branch tell an answered GSM call from
     * one that only rang.
     */
    private static boolean mGSMCallConnected = false;
    /**
     * Not read or written by the methods here; the Bluetooth state is kept in shared preferences
     * instead.
     */
    private static boolean mIsBluetoothHeadsetConnected = false;
    /**
     * Updated by the headset-plug receiver and read by isWiredHeadsetConnected and
     * registerForMediaButton.
     */
    private static boolean mIsWiredHeadsetConnected = false;
    /**
     * Pairs the in-call audio calls: setAudioInCall, setAudioNoGSMConnect and
     * setAudioInCallAfterGSMCALL set it, unsetAudioInCall clears it, and tone completion skips
     * resetting routing while it is true.
     */
    private static boolean mIsSetAudioMode = false;
    
	private Context  mCxt = null;
	private DroidEventListener mEventListener = null;
	
	private TelephonyManager mTelephonyMgr = null;
	private LocationManager  mLocationManager = null;
	private String           mBestGPSProvider = null;
	/**
	 * Created at construction and reused for every tone; playToneTask resets it under its own
	 * monitor before loading a new file.
	 */
	private MediaPlayer      mMediaPlayer = new MediaPlayer();
	/**
	 * While true, each connected-network result in mMobileNetworkStateListener also broadcasts
	 * app.first_time_network_up; it stays true until setFirstNetUp(false) is called.
	 */
	private boolean 		 mIsFirstTime = true;
	private boolean          mIsFirstTimeDisconnect = true; 
	private boolean          mIsFirstTimeMobileDisconnect = true;
	private boolean          mIsLoggedIn = false;
	/**
	 * Set when OFFHOOK arrives without a preceding RINGING and with an empty number; the IDLE
	 * branch treats a call as finished only if this or mIsIncomingCallRecvd is set.
	 */
	private boolean 		 mIsOutgoingCallPlaced = false;
	/**
	 * Set by RINGING; also suppresses the outgoing-call check in the OFFHOOK branch.
	 */
	private boolean 		 mIsIncomingCallRecvd = false;
	/**
	 * Created by registerForKeeingMobileHighPriorUp and passed back into TimerWrapper on each
	 * restart.
	 */
	private NetworkExpiryHandler timerExpiryHandler = null;
	private Handler 		mediaButtonHandler  = null;
	private boolean			mIsWifiPartialLockAquired = false;
	/**
	 * Not read by the methods here.
	 */
	private int			    mDataConnType = 28;
	private String			mIpAddress = "0.0.0.0";
	/**
	 * Last value from onServiceStateChanged; -1 until the first callback arrives.
	 */
	private int             mServiceState = -1;
	
	/**
	 * Set by the location listeners when a fix arrives; getLocationInfo prefers these cached fixes
	 * and then clears both flags.
	 */
	private boolean   mHasGpsLocationFound = false;
	private boolean   mHasNetworkLocationFound = false;
	/**
	 * Formatted by formatCoOrdinates as degrees:minutes:seconds plus a hemisphere letter.
	 */
	private String    mGpsLatitude = null;
	private String    mGpsLongitude = null;
	private long      mGpsTimeInMilliSecs = 0;
	private String    mNetworkLatitude = null;
	private String    mNetworkLongitude = null;
	private long      mNetworkTimeInMilliSecs = 0;
	/**
	 * Read by getLocationInfo to skip active polling; nothing in this class changes it from false.
	 */
	private boolean   mHasLocationTimerExpired = false;
	/**
	 * Two-digit hours and minutes of the time-zone offset, written by getTimeZone and appended by
	 * getFormattedTimeStamp.
	 */
	private String    mHour = "0";
	private String    mMinute = "0";
	/**
	 * Counts fixes since the last reset; a listener unregisters when its counter reaches 3.
	 */
	private int       mGpsCounter = 0;
	private int       mNetworkCounter = 0;
	private WifiManager mWifiManager = null;
	private PowerManager mPowerManager = null;
	/**
	 * Wi-Fi lock and partial wake lock taken by aquireWifiLock; mIsWifiPartialLockAquired tracks
	 * whether they are held.
	 */
	private WifiManager.WifiLock    mWifiLock = null;
	private PowerManager.WakeLock    mWakeLock = null;
	
	/**
	 * Screen-dim lock created on demand by aquireScreenDimWakeLock and released in cleanUpOnExit.
	 */
	private PowerManager.WakeLock    mSDWakeLock = null;

	/**Timer handler **/
	private Handler mHandler = new Handler()
	{
		// The Handler is built with no looper argument, so it belongs to the thread that
		// constructed APIAgent; both timer messages and setStreamVolume's runnable run on that
		// thread.
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case ID_START_LOC_TIMER:
				{
					if(msg != null)
					{
						// obj must be a Long; startLocationUpdateTimer supplies one by autoboxing
						// its long argument, and any other type would throw ClassCastException
						// here.
						long timeInSecs = (Long)msg.obj;
						
						/* Start the Timer by calling the Period Of Timer */
						UITimerWrapper timer = UITimerWrapper.getSingletonObject();								
						// Starts the shared UITimerWrapper with mLocationUpdateListener, so each
						// expiry calls onScheduledTime below.
						timer.startTimer(mLocationUpdateListener, timeInSecs);
					}
				}
				break;
				
				case ID_STOP_LOC_TIMER:
				{
					/* Stop all the Running Timer */
					UITimerWrapper timer = UITimerWrapper.getSingletonObject();
					// Stops the same singleton timer that the start branch started.
					timer.stopTimer();
				}
				break;
				
				default:
					break;
			}
		}		
	};
	
	/* Get Call Back when ever Timer Expires */
	private UITimerWrapper.TimerListener mLocationUpdateListener = new UITimerWrapper.TimerListener()
	{

	    /* ReStart the Timer, through this function If the Given Timer is Passed as '0' then the existing Timer will not reset */
		public void onScheduledTime(long timeInMillisecs)
		{
			try
			{
				// A non-zero period restarts the timer with that value; 0 leaves the running timer
				// alone and only triggers the location requests that follow.
				if(timeInMillisecs != 0)
				{
					Logger.d(TAG, "--------- Restarted Location Update Timer :- " +timeInMillisecs);
					
					UITimerWrapper timer = UITimerWrapper.getSingletonObject();
					timer.reStartTimer(timeInMillisecs);	
				}
					
				if((mCxt != null))
				{	
					// Re-fetches the LocationManager on every expiry and overwrites the field that
					// getLocationInfo and the listeners also use.
					mLocationManager = (LocationManager)mCxt.getSystemService(Context.LOCATION_SERVICE);
					
					if(mLocationManager != null)
					{
						boolean isGpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			            boolean isNetworkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			            
			            if(isGpsProviderEnabled)
			            {
							Logger.d(TAG, "--------- Gps Location Provider has Enabled :- ");
							
				            /* Get Location Update once when ever our app is Up */
				            try
				            {
				            	// Zero minimum time and distance asks for fixes as fast as the
				            	// provider delivers them, on the main looper; mLocationListener
				            	// unregisters itself after three accurate fixes, so each timer
				            	// expiry opens a short burst of updates.
				            	mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0L, 0.0f, mLocationListener, mCxt.getMainLooper());
				            }catch(IllegalArgumentException iae)
				            {
				            	iae.printStackTrace();
				            }
			            }
			            else
			            {
			            	Logger.d(TAG, "--------- Gps Location Provider not Enabled :- ");
			            }
			            
			            if(isNetworkProviderEnabled)
			            {
		            		Logger.d(TAG, "--------- Network Location Provider has Enabled :- ");

		            		/* Get Location Update once when ever our app is Up */
		            		try
				            {
		            			// Same burst request for the network provider;
		            			// mNetLocationListener removes only itself after three accurate
		            			// fixes.
		            			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0L, 0.0f, mNetLocationListener, mCxt.getMainLooper());
				            }catch(IllegalArgumentException iae)
				            {
				            	iae.printStackTrace();
				            }
			            }
			            else
			            {
			            	Logger.d(TAG, "--------- Network Location Provider not Enabled :- ");
			            }
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Telephony callbacks registered in listen for call state, service state and cell location;
	 * they run on the thread of the registering context and hand work to new threads where delays
	 * are needed.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() 
	{
		public void onCallStateChanged(int state, String incomingNumber)
		{			
			// Call events are dropped until setEventListener has supplied a listener.
			if(mEventListener != null)
			{
				switch(state)
				{
					case TelephonyManager.CALL_STATE_IDLE:
					{
						// isVoiceStreamRequired picks VoiceAudioRoutingUtils for two listed models
						// and MusicAudioRoutingUtils otherwise; the two branches below otherwise
						// follow the same steps.
						if(!isVoiceStreamRequired()) 
						{
								// An IDLE that follows no RINGING or OFFHOOK seen by this
								// listener, such as the one delivered right after registration,
								// does not count as a disconnect.
								if((mIsIncomingCallRecvd) || (mIsOutgoingCallPlaced))
								{
									Logger.d(TAG, "---- GSM Call Disconnected -----");
									
									POCMisc.getInstance().setGSMCallOn(false);
									
									MusicAudioRoutingUtils.mIsGSMCallOn = false;
									
									// With no PTT call active, the disconnect event waits 6 s on a
									// new thread; with a PTT call active, it is sent at once on
									// this thread.
									if(!GlobalSettingsAgent.IS_PTT_CALL_ACTIVE)
									{
										Thread th = new Thread(new Runnable()
										{

											@Override
											public void run()
											{
												try 
												{
													// The sleep blocks the worker thread, not the
													// telephony callback.
													Thread.sleep(6000);
												} catch (InterruptedException e) 
												{
													e.printStackTrace();
												}
												
												mEventListener.onReceiveEvent(DroidEventListener.EVENT_GSM_CALL_DISCONNECTED, -1);
											}
										});
										
										th.start();
									}else
									{
										mEventListener.onReceiveEvent(DroidEventListener.EVENT_GSM_CALL_DISCONNECTED, -1);
									}
									
									if(mCxt != null)
									{
										// A PTT call plus an answered GSM call restores in-call
										// routing after a 300 ms delay; a PTT call plus a GSM call
										// that only rang just re-routes audio after 1 s.
										if((GlobalSettingsAgent.IS_PTT_CALL_ACTIVE) && (mGSMCallConnected))
										{
											Logger.d(TAG, "---- GSM Call Disconnected Setting Audio setAudioInCallAfterGSMCALL()-----");
											
											APIAgent.setAudioInCallAfterGSMCALL();
										}else if(GlobalSettingsAgent.IS_PTT_CALL_ACTIVE)
										{
											Thread th = new Thread(new Runnable()
											{

												@Override
												public void run()
												{
													try 
													{
														Thread.sleep(1000);
													} catch (InterruptedException e) 
													{
														e.printStackTrace();
													}
													
													MusicAudioRoutingUtils.getInstance(mCxt).setRouteAudio();
												}
											});
											
											th.start();
										}
									}
								}
								
								// Cleared after every IDLE, so a second IDLE without a new call
								// does nothing.
								mGSMCallConnected = false;
								mIsIncomingCallRecvd = false;
								mIsOutgoingCallPlaced = false;
								
						}else
						{
								if((mIsIncomingCallRecvd) || (mIsOutgoingCallPlaced))
								{
									Logger.d(TAG, "---- GSM Call Disconnected -----");
								
									// The voice-stream branch clears the GSM-call flags only if
									// POCMisc still reports a GSM call.
									if(POCMisc.getInstance().isDeviceOnGSMCall())
									{
										POCMisc.getInstance().setGSMCallOn(false);
										
										VoiceAudioRoutingUtils.mIsGSMCallOn = false;
									}
									
									if(!GlobalSettingsAgent.IS_PTT_CALL_ACTIVE)
									{
										Thread th = new Thread(new Runnable()
										{

											@Override
											public void run()
											{
												try 
												{
													Thread.sleep(6000);
												} catch (InterruptedException e) 
												{
													e.printStackTrace();
												}
												
												mEventListener.onReceiveEvent(DroidEventListener.EVENT_GSM_CALL_DISCONNECTED, -1);
											}
										});
										
										th.start();
									}else
									{
										mEventListener.onReceiveEvent(DroidEventListener.EVENT_GSM_CALL_DISCONNECTED, -1);
									}
									
									
									// Same routing choice as the music branch, but without the
									// mCxt null check.
									if((GlobalSettingsAgent.IS_PTT_CALL_ACTIVE) && (mGSMCallConnected))
									{
										Logger.d(TAG, "---- GSM Call Disconnected Setting Audio setAudioInCallAfterGSMCALL()-----");
										
										APIAgent.setAudioInCallAfterGSMCALL();
									}else if(GlobalSettingsAgent.IS_PTT_CALL_ACTIVE)
									{
										Thread th = new Thread(new Runnable()
										{

											@Override
											public void run()
											{
												try 
												{
													Thread.sleep(1000);
												} catch (InterruptedException e) 
												{
													e.printStackTrace();
												}
												
												VoiceAudioRoutingUtils.getInstance(mCxt).setRouteAudio();
											}
										});
										
										th.start();
									}
								}
								
								mGSMCallConnected = false;
								mIsIncomingCallRecvd = false;
								mIsOutgoingCallPlaced = false;
						}
					}
					break;
					
					case TelephonyManager.CALL_STATE_RINGING:
					{
						if(!isVoiceStreamRequired())
						{
								Logger.d(TAG, "---- GSM Call Ringing ------");
								
								// Marks the call as incoming so OFFHOOK will not treat it as an
								// outgoing call and IDLE will treat it as a finished call.
								mIsIncomingCallRecvd = true;
								
								mGSMCallConnected = false;
								
								POCMisc.getInstance().setGSMCallOn(true);
								
								mEventListener.onReceiveEvent(DroidEventListener.EVENT_INCOMING_CALL, -1);
								
								/* Set Audio Manager to Ringtone Mode */
								if(!isDeviceOnCall())
								{
									// The audio mode switches to ringtone with the speaker off
									// only when isDeviceOnCall reports idle at this moment.
									AudioManager am = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE);
									am.setMode(AudioManager.MODE_RINGTONE);
									am.setSpeakerphoneOn(false);
								}
							
						}else
						{
							
								Logger.d(TAG, "---- GSM Call Ringing ------");
								
								mIsIncomingCallRecvd = true;
								
								mGSMCallConnected = false;
								
								POCMisc.getInstance().setGSMCallOn(true);
								
								mEventListener.onReceiveEvent(DroidEventListener.EVENT_INCOMING_CALL, -1);
								
						}
					}
					break;
					
					case TelephonyManager.CALL_STATE_OFFHOOK:
					{
						if(!isVoiceStreamRequired())
						{
								Logger.d(TAG, "---- GSM Call Answered ------");
								
								POCMisc.getInstance().setGSMCallOn(true);
								
								// Marks the GSM call as answered so IDLE restores full in-call
								// routing for an active PTT call.
								mGSMCallConnected = true;
								
								MusicAudioRoutingUtils.mIsGSMCallOn = true;
								
								// During a PTT call, an answered GSM call broadcasts
								// app.incoming.gsm.call and tears down in-call routing, passing
								// true so the music helper knows a GSM call is active.
								if(GlobalSettingsAgent.IS_PTT_CALL_ACTIVE)
								{
									/* Trigger the Broadcast */ 
									Intent  incomingCallIntent;
									if(mCxt != null) 
									{
										incomingCallIntent = new Intent();
										incomingCallIntent.setAction("app.incoming.gsm.call");
										mCxt.sendBroadcast(incomingCallIntent);
									}
									
									APIAgent.unsetAudioInCall(true);
								}
								
								/* Trigger Outgoing Call when ever it is Outgoing Call */
								if(!mIsIncomingCallRecvd)
								{
									// OFFHOOK with no prior RINGING and a null or empty number is
									// treated as an outgoing call, and the event is sent once per
									// call because IDLE clears the flag.
									if((incomingNumber == null) || (incomingNumber.equals("")))
									{
										Logger.d(TAG, "---- GSM Call Answered is an Outgoing Call ------");
										
										mIsOutgoingCallPlaced = true;
										
										mEventListener.onReceiveEvent(DroidEventListener.EVENT_OUTGOING_CALL, -1);
									}
								}
							
						}else
						{
								Logger.d(TAG, "---- GSM Call Answered ------");
								
								POCMisc.getInstance().setGSMCallOn(true);
								
								mGSMCallConnected = true;
								
								VoiceAudioRoutingUtils.mIsGSMCallOn = true;
								
								if(GlobalSettingsAgent.IS_PTT_CALL_ACTIVE)
								{
									/* Trigger the Broadcast */
									Intent  incomingCallIntent;
									if(mCxt != null) 
									{
										incomingCallIntent = new Intent();
										incomingCallIntent.setAction("app.incoming.gsm.call");
										mCxt.sendBroadcast(incomingCallIntent);
									}
									
									// The voice-stream branch uses the no-argument
									// unsetAudioInCall, which routes through
									// VoiceAudioRoutingUtils.
									APIAgent.unsetAudioInCall();
								}
								
								/* Trigger Outgoing Call when ever it is Outgoing Call */
								if(!mIsIncomingCallRecvd)
								{
									if((incomingNumber == null) || (incomingNumber.equals("")))
									{
										Logger.d(TAG, "---- GSM Call Answered is an Outgoing Call ------");
										
										mIsOutgoingCallPlaced = true;
										
										mEventListener.onReceiveEvent(DroidEventListener.EVENT_OUTGOING_CALL, -1);
									}
								}
								
						}
					}
					break;
					
					default:
						break;
				}
			}
			
		}
		
		// Keeps the latest service state for getServiceState; only the out-of-service case does
		// further work.
		public void onServiceStateChanged(ServiceState serviceState)
		{
			 if(serviceState != null)
			 { 
				 mServiceState = serviceState.getState();
				 
				 switch(mServiceState)
				 {
				 	case ServiceState.STATE_IN_SERVICE :
				 	
				 		break;
				 		
				 	case ServiceState.STATE_EMERGENCY_ONLY :
				 		Logger.d(TAG, "--------- STATE_EMERGENCY_ONLY --------");
				 	
				 		break;
				 		
				 	case ServiceState.STATE_OUT_OF_SERVICE :
				 		Logger.d(TAG, "--------- STATE_OUT_OF_SERVICE --------");
				 	
				 		// Only for the two models listed in deviceSpecifiSimDetection, a worker
				 		// thread waits 300 ms so the SIM state can settle, then checks it.
				 		if(deviceSpecifiSimDetection()) 
				 		{
				 			
				 			
				 				Thread workerThread = new Thread()
				 				{
				 					public void run()
				 					{
				 						try
				 						{
				 							Logger.d(TAG, "------ Sleep for some time Let the SIM STATE update  ------"+mTelephonyMgr.getSimState());
			 								Thread.sleep(300);
			 								Logger.d(TAG, "------ Done with Sleep, Latest SIM STATE update  ------"+mTelephonyMgr.getSimState());
				 						}catch(InterruptedException e)
				 						{
				 							e.printStackTrace();
				 						}
				 						
				 						if(mTelephonyMgr != null) 
				 						{
				 							// EVENT_SIM_STATE_ABSENT is sent only for GSM phones whose
				 							// UI state machine is logged in and whose SIM is absent,
				 							// locked or unknown.
				 							if((getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) && (getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) ) 
				 							{
				 								// The SIM-absent event is sent only while the UI
				 								// state machine reports the logged-in state.
				 								int stage = UIEventStateMachine.getSingletonInstance().getState();
				 								if(stage == UIEventStateMachine.STATE_LOGGED_IN)
				 								{
				 									Logger.d(TAG, "------GSM  ------"+mTelephonyMgr.getSimState());
			 										
				 									// Unknown, absent, PIN-locked, PUK-locked and
				 									// network-locked SIMs all produce the same
				 									// EVENT_SIM_STATE_ABSENT.
				 									switch(mTelephonyMgr.getSimState()) 
				 									{
				 								 		case TelephonyManager.SIM_STATE_UNKNOWN:
				 								 		case TelephonyManager.SIM_STATE_ABSENT:
				 								 		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				 								 		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				 								 		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				 								 		{
				 								 			if(mEventListener != null)
				 								 			{
				 								 				Logger.d(TAG, "-------TelephonyManager.SIM_STATE_ABSENT ------");
				 								 				
				 								 				mEventListener.onReceiveEvent(DroidEventListener.EVENT_SIM_STATE_ABSENT, -1);
				 								 			}
				 								 		}
				 								 		break;
				 								 		
				 								 		default:
				 								 			Logger.d(TAG, "------default  ------");
				 								 		break;
				 									}
				 								}
				 							}
				 						}else
				 						{
				 							Logger.d(TAG, "--------- mTelephonyMgr is NULL --------");
				 						}
				 					}
				 				};
				 				
				 				workerThread.start();  								
				 		}
				 		
				 		break;
				 
				 	case ServiceState.STATE_POWER_OFF :			 		
				 		Logger.d(TAG, "--------- STATE_POWER_OFF --------");
				 		
				 		break;
				 		
				 	default:
				 		
				 		break;		 	
				 }	
			 }
		}
		
		/* With the Location Changes ,we do get Cell ID ,LAC, MCC,MNC Information so notify it to SIP Engine */
		public void onCellLocationChanged(CellLocation location)
		{
			// Turns a GSM cell change into a roaming notification for the native layer when the
			// network codes differ from the stored ones.
			if(location != null)
			{
				try 
				{
					// The first callback after registration reports the current cell rather than a
					// change, so it is skipped.
					if(mIsFirstCallback)
					{
						mIsFirstCallback = false;
						
						Logger.d(TAG, "------ Ignore First Location Change ----");
					}else
					{
						int phoneType = getPhoneType();
						
						if(phoneType == TelephonyManager.PHONE_TYPE_GSM)
						{
							// The cast is reached only for GSM phones, where the platform delivers
							// GsmCellLocation.
							GsmCellLocation newCellLocation = (GsmCellLocation)location;
							
							String CellId;
							String Lac; 
							String currentMCC = APIAgent.STR_EMPTY;
							String currentMNC = APIAgent.STR_EMPTY;
							
					        if(newCellLocation != null)
					        {
					        	// A LAC or cell ID of -1 means unknown, and the change is ignored.
					        	if((newCellLocation.getLac() != -1) && (newCellLocation.getCid() != -1))
					        	{
									Lac = ""+newCellLocation.getLac();
									CellId = ""+newCellLocation.getCid();
									
									// Locks the anonymous listener object, not APIAgent, so it
									// only serializes these two reads against other holders of
									// this same lock.
									synchronized(this) 
									{
										currentMCC = getCurrentMCC();
			
										currentMNC = getCurrentMNC();
									}
									
									// Both codes must be real values; STR_EMPTY means no SIM-ready
									// network operator or no stored fake-roaming value.
									if(currentMCC != null && currentMNC != null && !currentMCC.equals(APIAgent.STR_EMPTY) && !currentMNC.equals(APIAgent.STR_EMPTY)) 
									{
										// For MCC 123, MNC 45, LAC 4001 and cell 12345 this builds
										// "123;45;4001;12345".
										final String roamingString = currentMCC + ";" +currentMNC + ";" + Lac+";"+CellId;
										
										// Only an MCC or MNC change is reported; moving to a new
										// LAC or cell within the same network stores nothing and
										// sends nothing.
										if( (!GlobalSettingsAgent.getSingletonObject().getStoreMCC().equals(currentMCC)) ||
												 (!GlobalSettingsAgent.getSingletonObject().getStoreMNC().equals(currentMNC)) ) 
									    {
									    	GlobalSettingsAgent.getSingletonObject().storeMCC(currentMCC);
									    
									    	GlobalSettingsAgent.getSingletonObject().storeMNC(currentMNC);
									    
									    	// The native call runs on its own thread so the
									    	// telephony callback is not blocked by JNI work.
									    	Thread roamingThread = new Thread(new Runnable()
						  					{
						  						public void run()
						  						{
						  							JNIBridge.receivedEventString(DroidEventListener.EVENT_NETWORK_ROAMING, roamingString, "");
						  						}
						  					});
						  					
						  					roamingThread.start();
									    }
									}
					        	}
					        }
						}
		        	}
				}catch(Exception e)
				{
					Logger.d(TAG, e);
				}
			}
		}
	};

    /* Used for Wired Headset Plug IN / OUT events  */
	private BroadcastReceiver mEarPieceEventReceiver = new BroadcastReceiver()
	{
		// Tracks wired headset plug state, reports it to the listener and starts or stops the
		// media-button loop to match.
		public void onReceive(Context context , Intent intent)
		{
			try 
			{
				String action = intent.getAction();
				
				Logger.d(TAG, "---------------- ACTION_HEADSET_PLUG RECEIVED------------------");
				
				if((action != null) && (action.equals(Intent.ACTION_HEADSET_PLUG)))
				{
					Logger.d(TAG, "------ ACTION_HEADSET_PLUG RECEIVED----");
					
					// A missing "state" extra defaults to 0, which counts as unplugged.
					int state = intent.getIntExtra("state", 0);
				
					if(state == EAR_PIECE_STATE)
					{
						Logger.d(TAG, "------ HEADSET OFF "+state+"----");
						
						mIsWiredHeadsetConnected = false;
						
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_EAR_PIECE_DISCONNECTED, -1);
						
						// Stops the once-per-second re-registration of the media-button receiver.
						unRegisterForMediaButton();
					}else
					{
						Logger.d(TAG, "------ HEADSET ON "+state+"----");
						
						mIsWiredHeadsetConnected = true;
						
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_EAR_PIECE_CONNECTED, -1);
						
						// Starts the re-registration loop; registerForMediaButton checks
						// mIsWiredHeadsetConnected, which was set just above.
						registerForMediaButton();
						
						/* Donor radio clients play at maximum music volume */
						if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
						{
							setVolumeToMax();
						}
					}
				}
			}catch(Exception e)
			{
				Logger.d(TAG, e);
			}
		}
	};
	
	private BroadcastReceiver mBlueToothHeadSetEventReceiver = new BroadcastReceiver()
	{
		// Records the Bluetooth headset state in shared preferences and reports connect or
		// disconnect.
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String action = intent.getAction();
				
				Logger.d(TAG, "----------onReceive()-----action: " + action + "---------");
				
				if(action != null)
				{
					if (action.equals("android.bluetooth.headset.action.STATE_CHANGED") 
							|| action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"))
					{
		                // Both the older headset extra and the newer profile extra are read.
		                // STATE_CONNECTED is the connected value in both, so either one reporting
		                // it counts as connected.
		                int extraData = intent.getIntExtra("android.bluetooth.headset.extra.STATE", 0);
		                int extraICSData = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);

		                if (extraData == STATE_CONNECTED || extraICSData == STATE_CONNECTED)
		                {
		                	Logger.d(TAG, "----------BT CONNECTION STATE : Connected---------");
		                	
		                	// The state is written and then read back; the event is sent only if
		                	// the stored value matches, so a failed commit suppresses it.
		                	setBluetoothHeadsetConnectionState(true);
		                	if(isBluetoothHeadsetConnected())
		                	{
		                		mEventListener.onReceiveEvent(DroidEventListener.EVENT_BLUETOOTH_HEADSET_CONNECTED, -1);
		                	}
		                }else
		                {
		                	Logger.d(TAG, "----------BT CONNECTION STATE : Not connected---------");
		                	
		                	setBluetoothHeadsetConnectionState(false);
		                	if(isBluetoothHeadsetConnected() == false)
		                	{
		                		mEventListener.onReceiveEvent(DroidEventListener.EVENT_BLUETOOTH_HEADSET_DISCONNECTED, -1);
		                	}
		                }
					}
				}
			}catch(Exception e)
			{
				Logger.d(TAG, e);
			}
		}
	};

	/* Used for Device events like Quick Boot, Shutdown, Battery and Ringer Mode  */
	private BroadcastReceiver mPhoneEventReceiver = new BroadcastReceiver()
	{
		// Dispatches shutdown, quick-boot power-off, ringer-mode, camera-button, battery and
		// airplane-mode broadcasts, all of which registerForBroadcasts routes to this one
		// receiver.
		public void onReceive(Context context , Intent intent)
		{
			String action = intent.getAction();
			
			try
			{		
				// A null action would throw here before the try block and escape the receiver.
				if(action.equals(Intent.ACTION_SHUTDOWN)) 
				{
					String manufactureName = getManufacurer();
					
			        if( (Build.VERSION.SDK_INT >= 16) && (!manufactureName.contains("SAMSUNG") || (!manufactureName.contains("samsung"))))
			        {
						Logger.d(TAG, "------- Samsung Jelly Bean Version,  Send only Power off to CDE------");
						
						Logger.d(TAG, "------- mEventListener:EVENT_POWER_OFF ------");
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_POWER_OFF, -1);			
						// Blocks the receiver thread for 5 s after sending the power-off event.
						Thread.sleep(5000);
			        }else
			        {
			        	// The other shutdown branch first sends a presence SMS to the address from
			        	// the engine interface, then sends power-off, waits 5 s and sends
			        	// power-off a second time.
			        	IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE); 
			        	
			        	String tuSMSNumber = pocEngineManager.getTUSMSAddress();
			        	
			        	String TuSMSMessage = "PresenceUpdate UNAVAILABLE";
			         
			            if(tuSMSNumber != null)
			            {
				        	// Sends with a fixed message id, so the SMS result returns to
				        	// mSmsDeliveryListener under that id.
				        	sendSMS(123456789,tuSMSNumber,TuSMSMessage);
			            }
				        
						Logger.d(TAG, "------- mEventListener:EVENT_POWER_OFF ------");
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_POWER_OFF, -1);			
						Thread.sleep(5000);
			   
						if(mEventListener != null)
						{
							Logger.d(TAG, "------- mEventListener:EVENT_POWER_OFF ------");
							
							mEventListener.onReceiveEvent(DroidEventListener.EVENT_POWER_OFF, -1);
						}
			        }
				}else if(action.equals("android.intent.action.QUICKBOOT_POWEROFF"))
				{
					Logger.d(TAG, "------- HTC:ACTION_QUICKBOOT_POWEROFF ------");
					
					if(mEventListener != null)
					{
						Logger.d(TAG, "------- mEventListener:EVENT_POWER_OFF ------");
						
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_POWER_OFF, -1);
					}
				}else if(action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION))
				{
					// getSoundProfile maps the ringer mode to one of the three mode strings or
					// "error"; "error" matches none of them and sends nothing.
					String soundProfile = getSoundProfile();
					
					if(soundProfile != null)
					{
						if(mEventListener != null)
						{
							if(soundProfile.equals(MODE_NORMAL))
							{
								mEventListener.onReceiveEvent(DroidEventListener.EVENT_RINGER_MODE_NORMAL, -1);
							}else if(soundProfile.equals(MODE_SILENT))
							{
								mEventListener.onReceiveEvent(DroidEventListener.EVENT_RINGER_MODE_SILENT, -1);
							}else if(soundProfile.equals(MODE_VIBRATE))
							{
								mEventListener.onReceiveEvent(DroidEventListener.EVENT_RINGER_MODE_VIBRATE, -1);
							}
						}
					}
				}else if(action.equals(Intent.ACTION_CAMERA_BUTTON))
				{
					if(mEventListener != null)
					{
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_CAMERA_BUTTON_PRESSED, -1);	
					}
				} else if(action.equals(Intent.ACTION_BATTERY_LOW)) {
					if(mEventListener != null)
					{
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_BATTERY_LOW, -1);	
					}
				}  else if(action.equals(Intent.ACTION_BATTERY_OKAY))
				{
					if(mEventListener != null)
					{
						mEventListener.onReceiveEvent(DroidEventListener.EVENT_BATTERY_OKAY, -1);	
					}
				}  else if(action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED))
				{
					
					// Reads the global setting rather than an intent extra; a value greater than 0
					// means airplane mode is on.
					int isAirplaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,0);
					
					if(isAirplaneModeOn > 0)
					{
						if(mEventListener != null)
						{
							mEventListener.onReceiveEvent(DroidEventListener.EVENT_AIRPLANE_MODE_ON, -1);
						}
					}else
					{
						if(mEventListener != null)
						{
							mEventListener.onReceiveEvent(DroidEventListener.EVENT_AIRPLANE_MODE_OFF, -1);		
						}
					}					
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			} 
		}
	};
			
	/* This Listens for Every Location Updates, Called When ever Internal GPS returns with the New Locations */
    private LocationListener mLocationListener = new LocationListener()
    {
        public void onStatusChanged(String provider, int status, Bundle extras){}
        public void onProviderEnabled(String provider){}
        public void onProviderDisabled(String provider){}
        // Receives GPS fixes requested by the timer, by requestInitialLocationUpdate and by
        // getLocationInfo, and caches them for getLocationInfo.
        public void onLocationChanged(Location location) 
        {
			try 
			{	
				Logger.d(TAG, "----------mLocationListener onLocationChanged ----------- ");
				
				if(location != null)
				{
					double gpsLatitude = location.getLatitude();
					
					double gpsLongitude = location.getLongitude();
					
					// Time of the fix, later formatted into the location string instead of the
					// current time.
					mGpsTimeInMilliSecs = location.getTime();
					
					// Formats and stores the coordinates into the GPS fields; the boolean selects
					// GPS over network storage.
					formatCoOrdinates(gpsLatitude, gpsLongitude,true);	
										
					mHasGpsLocationFound = true;
					
					++mGpsCounter;
				}
				
				boolean hasAccuracy = location.hasAccuracy();
				
				Logger.d(TAG, "--------- Gps CO-Ordinates Has Accuracy :- "+hasAccuracy);
				
				// Only fixes reporting accuracy count toward unregistering; after three, for
				// example at counter values 1, 2 and 3, updates stop and the counter resets to 0.
				if((mHasGpsLocationFound) && (hasAccuracy))
				{
					if((mLocationManager != null) && (mGpsCounter >= 3))
					{ 
						mGpsCounter = 0;
						
						Logger.d(TAG, "----------Unregistetred mLocationListener ----------- "+mGpsCounter);
						
						if(mLocationListener != null)
						{
							// The GPS listener removes the network listener as well, while the
							// network listener removes only itself.
							mLocationManager.removeUpdates(mLocationListener);
						}
						if(mNetLocationListener != null) 
						{
							mLocationManager.removeUpdates(mNetLocationListener);
						}
					}
				}
				
			}catch(Exception e)
            {
				e.printStackTrace();
            }
        }
    };
	
    /* This Listens for Every Location Updates, Called When ever the Network Provider returns with the New Locations */
    private LocationListener mNetLocationListener = new LocationListener()
    {
        public void onStatusChanged(String provider, int status, Bundle extras){}
        public void onProviderEnabled(String provider){}
        public void onProviderDisabled(String provider){}
        // Network-provider counterpart of mLocationListener, writing the network fields and time.
        public void onLocationChanged(Location location) 
        {
			try 
			{
				Logger.d(TAG, "---------- mNetLocationListener onLocationChanged ----------- ");
				
				if(location != null)
				{
					double networkLatitude = location.getLatitude();
					
					double networkLongitude = location.getLongitude();
										
					mNetworkTimeInMilliSecs = location.getTime();
					
					formatCoOrdinates(networkLatitude, networkLongitude,false);
					
					mHasNetworkLocationFound = true;
					
					++mNetworkCounter;
				}
				
				boolean hasAccuracy = location.hasAccuracy();
				
				Logger.d(TAG, "--------- Network CO-Ordinates Has Accuracy :- "+hasAccuracy);
				
				if((mHasNetworkLocationFound) && (hasAccuracy))
				{
					if((mLocationManager != null) && (mNetworkCounter >= 3))
					{ 
						mNetworkCounter = 0;
						
						Logger.d(TAG, "----------Unregistetred mNetLocationListener ----------- "+mNetworkCounter);
						
						if(mNetLocationListener != null)
						{
							mLocationManager.removeUpdates(mNetLocationListener);
						}
					}
				}
			}catch(Exception e)
            {
				e.printStackTrace();
            }
        }
    };
    
    private BroadcastReceiver mSmsDeliveryListener = new BroadcastReceiver()
    {
		// Handles SMS results for intents whose action is STR_SENT, which is the only action
		// listen registers for this receiver.
		public void onReceive(Context context, Intent intent) 
		{
			try
			{
				Bundle b = intent.getExtras();
				
				// getLong returns 0 when the id extra is absent.
				final long msgId = b.getLong(STR_MSG_ID);
				
				final boolean isSmsSent = b.getBoolean(STR_SENT,false);
				
	            // The result code is the one the platform set on the sent PendingIntent broadcast.
	            int result = this.getResultCode();
	            
	            Logger.d(TAG, "mSmsDeliveryListener: msgId: " + msgId);
	            
	            Logger.d(TAG, "mSmsDeliveryListener: isSentIntent: " + isSmsSent);

	            Logger.d(TAG, "mSmsDeliveryListener: getResultCode: " + result);
	              
	            switch (result) 
	            {
	    			// Success is reported after a 10 s wait on a new thread, carrying the message
	    			// id.
	    			case Activity.RESULT_OK:
	    			{
	    				/* Report the success after 10 secs */
	    				new Thread()
	    				{
	    					public void run()
	    					{
	    						try
	    						{
	    							Logger.d(TAG, "Sms Success... sleep for 10 sec...");
	    							
	    							sleep(10000);
	    							
	    		    				mEventListener.onReceiveEvent(DroidEventListener.EVENT_SMS_DELIVERED, msgId);
	    						}catch(Exception e)
	    						{
	    							e.printStackTrace();
	    						}
	    					}
	    				}.start();
	    			}
	    			break;
	    				
	    			// These listed codes are reported as not delivered after a 1 s wait, each time
	    			// they occur.
	    			case SmsManager.RESULT_ERROR_NONE:
	    			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	    			case SmsManager.RESULT_ERROR_RADIO_OFF:
	    			case SmsManager.RESULT_ERROR_NULL_PDU:
	    			case SmsManager.RESULT_ERROR_NO_SERVICE:
	    			{
	    				if(mEventListener != null)
	    				{	 
	    					/* wait for 1sec before failing the SMS */
	    					final Thread thread = new Thread()
	    					{
	    						public void run()
	    						{
	    							try
	    							{
	    								Logger.d(TAG, "Sms Failure... sleep for 1 sec...");
	    								sleep(1000);
	    							}catch (InterruptedException e) 
	    							{
	    									e.printStackTrace();
	    							}
	    							mEventListener.onReceiveEvent(DroidEventListener.EVENT_SMS_NOT_DELIVERED, msgId);
	    						}
	    					};
	    					
	    					thread.start();	 
	    				}
	    			}
	    			break;
	    			
	    			default:
	    			{
	    				// Unlisted codes are reported once, and then dropped until
	    				// resetHtcSmsFailureFlag clears the static flag.
	    				if(!mIsSmsFailureHandled)
	    				{
	    					mIsSmsFailureHandled = true;
	    					
		    				if(mEventListener != null)
		    				{	 
		    					Thread thread = new Thread()
		    					{
		    						public void run()
		    						{
		    							try
		    							{
		    								Logger.d(TAG, "Sms Failure for default errorCode.. sleep for 1 sec...");
		    								sleep(1000);
		    							}catch (InterruptedException e) 
		    							{
		    									e.printStackTrace();
		    							}
		    							mEventListener.onReceiveEvent(DroidEventListener.EVENT_SMS_NOT_DELIVERED, msgId);
		    						}
		    					};
		    					
		    					thread.start();
		    				}
	    				}
	    			}
	    			break;
	            }  			
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    };
    
    /**
     * Prevents registering mMobileNetworkStateListenerInitial twice; the register and unregister
     * methods set and clear it.
     */
    private boolean mIsMobileNetworkStateListenerRegisteredInitial = false;
    
    private BroadcastReceiver mMobileNetworkStateListener = new BroadcastReceiver()
    {
		// Converts each connectivity change into data and Wi-Fi up/down events by scanning every
		// NetworkInfo, so one broadcast can yield several events, for example WIFI_UP followed by
		// DATA_DISCONNECTED.
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
		        {
					ConnectivityManager  connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
					
					NetworkInfo  netInfos[] = connManager.getAllNetworkInfo();

					for(int loop_index=0;loop_index<netInfos.length;loop_index++) 
					{ 
						// On CDMA phones mobile state is always handled, while Wi-Fi is handled
						// only when use-Wi-Fi is enabled; there is no high-priority case.
						if(GlobalSettingsAgent.getSingletonObject().isPhoneTypeCDMA())
						{
							switch(netInfos[loop_index].getType())
							{
								case ConnectivityManager.TYPE_MOBILE:
									
									Logger.d(TAG, "------- mMobileNetworkStateListener: CONNECTIVITY_CHANGE;Type = TYPE_MOBILE ----");
									
									NetworkInfo.State state = netInfos[loop_index].getState();
									
									if(state == NetworkInfo.State.CONNECTED)
									{
										Logger.d(TAG, "---------- State.CONNECTED --------- mIsFirstTime State is "+mIsFirstTime);
										
										// Bearer 29 asks getClientIpAddressForBearer for an IPv4
										// address that is not the Wi-Fi address.
										String mobileIPAddr = getClientIpAddressForBearer(29);
										
										if(mobileIPAddr != null)
										{
											Logger.d(TAG, "------- IP Address:"+mobileIPAddr);
										}else
										{
											Logger.d(TAG, "------- IP Address: NULL -------");
										}
										
										// While mIsFirstTime is true, the
										// app.first_time_network_up broadcast goes out before the
										// event, and it repeats on every connected result until
										// setFirstNetUp(false).
										if(mIsFirstTime)
										{
											
											if(mCxt != null)
											{
												Logger.d(TAG, "--- First Time Network Up Broadcast ----");
												
												/* Trigger the Broadcast */
												Intent  nwIntent;
												nwIntent = new Intent();
												nwIntent.setAction("app.first_time_network_up");
												mCxt.sendBroadcast(nwIntent);
												
												// A connected state with no usable address is still
												// reported as data disconnected.
												if(mobileIPAddr == null)
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);
												}else
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_CONNECTED, -1);
												}
											}
										}else
										{
											Logger.d(TAG, "---------- Not First Time ---------");
											
											if((mobileIPAddr == null))
											{
												mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);
											}else
											{
												mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_CONNECTED, -1);
											}
										}
									}else
									{
										Logger.d(TAG, "---------- State.DISCONNECTED--------");
										
										mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);
									}
									
									break;
									
								case ConnectivityManager.TYPE_WIFI:
									
									/* Ignore Wifi State changes */
									if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
									{
										Logger.d(TAG, "------- mMobileNetworkStateListener: CONNECTIVITY_CHANGE;Type = TYPE_WIFI ----");
										
										NetworkInfo.State wifiState = netInfos[loop_index].getState();
										
										if(wifiState == NetworkInfo.State.CONNECTED)
										{
											Logger.d(TAG, "---------- TYPE_WIFI State.CONNECTED --------- ");
										
											// Bearer 34 asks for the address that matches the
											// Wi-Fi IP, in either byte order.
											String wifiIPAddr = getClientIpAddressForBearer(34);
											
											if(mIsFirstTime)
											{
												if(mCxt != null)
												{
													Logger.d(TAG, "--- First Time Network Up Broadcast ----");
														
													/* Trigger the Broadcast */
													Intent  nwIntent;
													nwIntent = new Intent();
													nwIntent.setAction("app.first_time_network_up");
													mCxt.sendBroadcast(nwIntent);
												}
												
												if(wifiIPAddr != null)
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address:"+wifiIPAddr);
												}else
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address: NULL -------");
												}
												
												if(wifiIPAddr == null)
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_DOWN, -1);
												}else
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_UP, -1);	
												}
											}else
											{
												if(wifiIPAddr != null)
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address:"+wifiIPAddr);
												}else
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address: NULL -------");
												}
												
												if(wifiIPAddr == null)
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_DOWN, -1);
												}else
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_UP, -1);
												}
											}
										}else
										{
											Logger.d(TAG, "---------- TYPE_WIFI State.DISCONNECTED --------- ");
											
											mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_DOWN, -1);
										}
									}else
									{
										Logger.d(TAG, "--------- Use Wifi Disabled So ignoring Wifi Events---------");
									}
									
									break;
							}
						}else
						{
							switch(netInfos[loop_index].getType()) 
							{ 
								case ConnectivityManager.TYPE_MOBILE: /* 3G Connection type */
							       
									 // On non-CDMA phones, plain mobile state is handled only when
									 // use-Wi-Fi is enabled; with use-Wi-Fi off, the high-priority
									 // case below reports data state instead.
									 if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
							    	 { 
							    		// Models that getPhoneType treats as having no phone
							    		// produce no mobile events.
							    		if(getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) 
							    		{
							    			Logger.d(TAG, "------- mMobileNetworkStateListener: CONNECTIVITY_CHANGE;Type = TYPE_MOBILE ----");
								        	
								        	NetworkInfo.State state = netInfos[loop_index].getState();
								        	
								        	if(state == NetworkInfo.State.CONNECTED)
								        	{
								        		Logger.d(TAG, "---------- State.CONNECTED --------- mIsFirstTime State is "+mIsFirstTime);
								        		
								        		String mobileIPAddr = getClientIpAddressForBearer(29);
								        		
								        		if(mobileIPAddr != null)
												{
													Logger.d(TAG, "------- IP Address:"+mobileIPAddr);
												}else
												{
													Logger.d(TAG, "------- IP Address: NULL -------");
												}
								        		
								        		if(mIsFirstTime)
												{
								        			
													if(mCxt != null)
													{
														Logger.d(TAG, "--- First Time Network Up Broadcast ----");
														
														/* Trigger the Broadcast */
														Intent  nwIntent;
														nwIntent = new Intent();
														nwIntent.setAction("app.first_time_network_up");
														mCxt.sendBroadcast(nwIntent);
													}
													
													if(mobileIPAddr == null)
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);
													}else
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_CONNECTED, -1);
													}
												}else
												{
													Logger.d(TAG, "---------- Not First Time ---------");
													
													if((mobileIPAddr == null))
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);
													}else
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_CONNECTED, -1);
													}
												}
								        	}else 
								        	{
								        		Logger.d(TAG, "---------- State.DISCONNECTED--------");
								        		
								        		mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);	
								        	}
							    		}
							    	} else
							    	{
							    		Logger.d("TAG", " ---------------- Use WIFI Not Enabled, so Ignoring TYPE_MOBILE events-----");
							    	}
							    	
								    break;
							  
								 case ConnectivityManager.TYPE_WIFI:
									
									/* Ignore Wifi State changes */
									if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
									{
										Logger.d(TAG, "------- mMobileNetworkStateListener: CONNECTIVITY_CHANGE;Type = TYPE_WIFI ----");
										
										NetworkInfo.State wifiState = netInfos[loop_index].getState();
										
										if(wifiState == NetworkInfo.State.CONNECTED)
										{
											Logger.d(TAG, "---------- TYPE_WIFI State.CONNECTED --------- ");
										
											String wifiIPAddr = getClientIpAddressForBearer(34);
											
											if(mIsFirstTime)
											{
												if(mCxt != null)
												{
													Logger.d(TAG, "--- First Time Network Up Broadcast ----");
														
													/* Trigger the Broadcast */
													Intent  nwIntent;
													nwIntent = new Intent();
													nwIntent.setAction("app.first_time_network_up");
													mCxt.sendBroadcast(nwIntent);
												}
												
												if(wifiIPAddr != null)
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address:"+wifiIPAddr);
												}else
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address: NULL -------");
												}
												
												if(wifiIPAddr == null)
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_DOWN, -1);
												}else
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_UP, -1);	
												}
											}else
											{
												if(wifiIPAddr != null)
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address:"+wifiIPAddr);
												}else
												{
													Logger.d(TAG, "-------TYPE_WIFI IP Address: NULL -------");
												}
												
												if(wifiIPAddr == null)
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_DOWN, -1);
												}else
												{
													mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_UP, -1);
												}
											}
										}else
										{
											Logger.d(TAG, "---------- TYPE_WIFI State.DISCONNECTED --------- ");
											
											mEventListener.onReceiveEvent(DroidEventListener.EVENT_WIFI_DOWN, -1);
										}
									}else
									{
										Logger.d(TAG, "--------- Use Wifi Disabled ,So ignoring Wifi Events---------");
									}
									
									break;
									
								case ConnectivityManager.TYPE_MOBILE_HIPRI:
									
									// With use-Wi-Fi disabled, data up/down follows the
									// high-priority mobile connection that
									// registerForKeeingMobileHighPriorUp keeps requested.
									if(!GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
									{
										if(getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) 
								    	{
											Logger.d(TAG, "------- mMobileNetworkStateListener: CONNECTIVITY_CHANGE;Type = TYPE_MOBILE_HIPRI ----");
											
								        	NetworkInfo.State state = netInfos[loop_index].getState();
								        	
								        	if(state == NetworkInfo.State.CONNECTED)
								        	{
								        		Logger.d(TAG, "---------- State.CONNECTED --------- mIsFirstTime State is "+mIsFirstTime);
								        		
								        		String mobileIPAddr = getClientIpAddressForBearer(29);
								        		
								        		if(mobileIPAddr != null)
												{
													Logger.d(TAG, "------- IP Address:"+mobileIPAddr);
												}else
												{
													Logger.d(TAG, "------- IP Address: NULL -------");
												}
								        		
								        		if(mIsFirstTime)
												{
								        			
													if(mCxt != null)
													{
														Logger.d(TAG, "--- First Time Network Up Broadcast ----");
														
														/* Trigger the Broadcast */
														Intent  nwIntent;
														nwIntent = new Intent();
														nwIntent.setAction("app.first_time_network_up");
														mCxt.sendBroadcast(nwIntent);
													}
													
													if(mobileIPAddr == null)
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);
													}else
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_CONNECTED, -1);
													}
												}else
												{
													Logger.d(TAG, "---------- Not First Time ---------");
													
													if((mobileIPAddr == null))
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);
													}else
													{
														mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_CONNECTED, -1);
													}
												}
								        	}else
								        	{
								        		Logger.d(TAG, "---------- State.DISCONNECTED--------");
								        		
								        		mEventListener.onReceiveEvent(DroidEventListener.EVENT_DATA_DISCONNECTED, -1);	
								        	}
								       }
								   }
								   else
								   {
									   Logger.d("TAG", " ---------------- Use WIFI Enabled, so Ignoring TYPE_MOBILE_HIPRI events-----"); 
								   }
								   
								 	break;
							}  
						}
					}
					
			    	Logger.d(TAG, "---- After Loop -------");
		        }
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    };
    
    /**
     * Retrieve the last known Service State
     * 
     * @return Service State.
     */   
    public int getServiceState()
    {
    	return mServiceState;
    }
    
    public int getDataState()
    {
    	// Returns -1 when listen has not yet created mTelephonyMgr.
    	if(mTelephonyMgr != null)
    	{
    		return mTelephonyMgr.getDataState();
    	}else
    	{
    		return -1;
    	}
    }
    
    public int getStoredVersionNumber() 
    {
        int storedAppVersionNumber = 0 ;

        // With no context, or when the value was never stored, the result is 0.
        if ( mCxt != null ) 
        {
            final String VERSION_KEY = "application.version.number";
            SharedPreferences settings = mCxt.getSharedPreferences( "LAUNCHED", 0 );
            storedAppVersionNumber = settings.getInt( VERSION_KEY, 0);
        }
         
        return storedAppVersionNumber;
    }
    
    public void setStoredVersionNumber() 
    {
    
        if(mCxt != null) 
        {
            SharedPreferences sharedPreferencesVN = mCxt.getSharedPreferences("LAUNCHED", 0);
            // Stores the installed versionCode under the key getStoredVersionNumber reads; commit
            // writes synchronously.
            sharedPreferencesVN.edit().putInt("application.version.number", getVersionNumber()).commit();
        }
    }


    /**
    * To Get the Version Name of the Application
    * 
    * @return Version Name .
    */
    public String getVersionName()
    {
    	// Stays empty when the context is missing or the package lookup fails.
    	String versionName = "";
    	String packageName = null;
    	
    	try
    	{
    		if(mCxt != null)
    		{
    			packageName =  mCxt.getPackageName();
    			
    			  PackageInfo pInfo = mCxt.getPackageManager().getPackageInfo(packageName, 0); 
    			  versionName = pInfo.versionName;
    		}
    		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    
    	return versionName;
    }
    
    /**
    * To Get the Version Number of the Application
    * 
    * @return Version Number .
    */
    public int getVersionNumber()
    {
    	// Stays 0 when the context is missing or the package lookup fails.
    	int versionNumber = 0;
    	String packageName = null;
    	
    	try
    	{
    		if(mCxt != null)
    		{
    			packageName =  mCxt.getPackageName();
    			
    			  PackageInfo pInfo = mCxt.getPackageManager().getPackageInfo(packageName, 0); 
    			  versionNumber = pInfo.versionCode;
    		}
    		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return versionNumber;
    }
	
	/**
	 * This method will be used to indicate whether there is First time network up 
	 * or Not.We need this to true when ever network up and only once for  a first time.
	 * We need this to false When ever network down.
	 * 
	 * @param boolean 
	 * 
	 */
	public synchronized void setFirstNetUp(boolean firstNetUp) 
	{
		Logger.d(TAG, "------------------- setFirstNetUp to -----------------"+firstNetUp);
		
		mIsFirstTime = firstNetUp;
	}
	
	/**
	 * This method will be used to check whether the given address is the Wifi IP ADDR 
	 * 
	 * @param byte[] 
	 * 
	 */
	public boolean isWifiIp(byte ipAddr[])
	{

	    try 
	    {
	    	boolean is_wifi = false;
	    	
	    	final WifiManager wifi_manager = (WifiManager)mCxt.getSystemService(Context.WIFI_SERVICE);

			int wifiIp = wifi_manager.getConnectionInfo().getIpAddress();
			
			int wifiIpReversed = Integer.reverseBytes(wifiIp);

			int address = byteArrayToInt(ipAddr,0);
			
			if ((address == wifiIp) || (address == wifiIpReversed)) 
			{
				is_wifi = true;
			}
			
			return is_wifi;
		} catch (Exception e) 
		{
			Logger.d(TAG, e);
		}
	    
	    return false;
	}
	
	/**
	 * Reads four bytes starting at offset as a big-endian int; a null array or fewer than four
	 * bytes from offset returns -1.
	 */
	public static final int byteArrayToInt(byte [] arr, int offset) 
	{
		if(arr!=null)
		{
			int x = arr.length - offset;
			
			if (x < 4) 
			{
				return -1;
			}
			
			// For bytes {10, 0, 0, 1} this gives (10 << 24) + 1 = 167772161.
			int warr = ((arr[offset] & 0xff) << 24) + ((arr[offset+1] & 0xff) << 16) + ((arr[offset+2] & 0xff) << 8) + ((arr[offset+3] & 0xff));
	
			return warr;
		}else
		{
			return -1;
		}
	}
	
	/**
	 * Only one listed model name counts as a static-IP device; for it, the address getters skip
	 * site-local addresses.
	 */
	private boolean isDeviceWithStaticIpAddress() 
	{
		boolean isDeviceWithStaticIp = false;
		
		String ModelName = DroidApiManager.getInstance().getModel();
		
		if(ModelName.equalsIgnoreCase("VS910 4G"))
		{
			isDeviceWithStaticIp = true;
		}
		
		return isDeviceWithStaticIp;
	}
	
	/**
	 * Returns a tagged string: Wi-Fi as "<EVENT_WIFI_UP>;ip;ssid", mobile as
	 * "<EVENT_NETWORK_UP>;ip;" with an empty last field, or null when no address qualifies.
	 */
	public String getInitClientIpAddress() 
	{
		Logger.d(TAG, "-------- getInitClientIpAddress ---");
		
		try 
		{
			/* 1st Try For the WIFI address */
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			
			while (en.hasMoreElements()) 
			{
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				
				while (enumIpAddr.hasMoreElements()) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					
					boolean isIP4Address = (inetAddress instanceof Inet4Address);
					
					// Loopback and IPv6 addresses are skipped, so only non-loopback IPv4 addresses
					// are considered.
					if (!inetAddress.isLoopbackAddress() && (isIP4Address)) 
					{
						if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
						{
							byte ipAddrs[] = inetAddress.getAddress();
							
							Logger.d(TAG, "-------- inetAddress ---"+new String(ipAddrs));
							
	 						// With use-Wi-Fi on and Wi-Fi connected, the first address that
	 						// matches the Wi-Fi IP is returned with the SSID appended.
	 						if(isWifiUp() && isWifiIp(inetAddress.getAddress()))
							{
								String wifiIp = inetAddress.getHostAddress();
								
								Logger.d(TAG, "-------- Got WIFI IP ---"+wifiIp);
								
								if((wifiIp != null) && (!wifiIp.equals("")))
								{
									String wifiIpWithSSID = DroidEventListener.EVENT_WIFI_UP+";"+wifiIp+";"+getWifiSSID();
									
									return wifiIpWithSSID;
								}else
								{
									String wifiIpWithSSID = DroidEventListener.EVENT_WIFI_DOWN+";"+"0.0.0.0"+";"+getWifiSSID();
									
									return wifiIpWithSSID;
								}
							}else if(!isWifiUp())
							{

								Logger.d(TAG, "------ Use Wifi enbled but Wifi Down so try 3G IP -----");
								
								boolean isMobileHigh = isMobileHighPriorityUP();
								
								Logger.d(TAG, "-------- Is TYPE_MOBILE_HIPRI Avialble ------"+isMobileHigh);
								
								// With use-Wi-Fi on but Wi-Fi down, the first non-Wi-Fi address is
								// accepted only if plain mobile data is connected.
								if((getMobileNetworkState() == NetworkInfo.State.CONNECTED) && (!isWifiIp(inetAddress.getAddress())))
								{
									String _ipAddress = inetAddress.getHostAddress();
										
									Logger.d(TAG, "-------- Got Valid 3G IP INIT---"+_ipAddress);
								
									if((_ipAddress != null) && (!_ipAddress.equals("")))
									{
										_ipAddress =  DroidEventListener.EVENT_NETWORK_UP+";"+_ipAddress+";";
										
										return _ipAddress;
									}else
									{
										_ipAddress =  DroidEventListener.EVENT_NETWORK_DOWN+";"+"0.0.0.0"+";";
										
										return _ipAddress;
									}
								}else
								{
									Logger.d(TAG, "-----3G STATE may be Disconnected / May not be Proper 3G Ip Address-----");
								}
							}
						}else
						{
							/* Handle/support Multi-PDP Context for Non CDMA Devices */
							if(!GlobalSettingsAgent.getSingletonObject().isPhoneTypeCDMA()) 
							{
								/* High Priority Connection UP */
								  if(isMobileHighPriorityUP())
								  { 
	 								 // On non-CDMA phones with use-Wi-Fi off, an address is
	 								 // accepted only while the high-priority mobile connection is
	 								 // up.
	 								 Logger.d(TAG, "-------- High Prior UP---");
	 								 
									 if(!isWifiIp(inetAddress.getAddress()))
									 {
											String _ipAddress = inetAddress.getHostAddress();
												
											Logger.d(TAG, "-------- Got Valid 3G IP INIT---"+_ipAddress);
										
											if((_ipAddress != null) && (!_ipAddress.equals("")))
											{
												_ipAddress =  DroidEventListener.EVENT_NETWORK_UP+";"+_ipAddress+";";
												
												return _ipAddress;
											}else
											{
												_ipAddress =  DroidEventListener.EVENT_NETWORK_DOWN+";"+"0.0.0.0"+";";
												
												return _ipAddress;
											}
									}
									else
									{
										 Logger.d(TAG, "-----Got Wifi IP so ignore an try for 3F IP-----");	
									}
								 }else
								 {
									 Logger.d(TAG, "-----Use Wifi Disable and Mobile High Prior is Down,so no IP address-----");
								 }
							}else 
							{
								 /** Handle CDMA specific device	  **/
									Logger.d(TAG, "-------- Carrier Device Check---");
								
									// On CDMA phones with use-Wi-Fi off, the first non-Wi-Fi IPv4
									// address is taken with no connection check.
									if(!isWifiIp(inetAddress.getAddress()))
									{
										String _ipAddress = inetAddress.getHostAddress();
											
										Logger.d(TAG, "-------- Got Valid 3G IP INIT---"+_ipAddress);
										
										if((_ipAddress != null) && (!_ipAddress.equals("")))
										{
											_ipAddress =  DroidEventListener.EVENT_NETWORK_UP+";"+_ipAddress+";";
											
											return _ipAddress;
										}else
										{
											_ipAddress =  DroidEventListener.EVENT_NETWORK_DOWN+";"+"0.0.0.0"+";";
											
											return _ipAddress;
										}
									}
									else
									{
										 Logger.d(TAG, "-----Got Wifi IP so ignore an try for 3F IP-----");	
									}
							}
						}
					}else
					{
						Logger.d(TAG, "-------- Got LoopbackAddress / isIP6Address---");
					}
				}
			}
		} catch (Exception e) 
		{
			Logger.e(TAG, e.toString());
		}

		return null;
	}
	
	/**
	 * This method will be used to  return ip address
	 * whether it is Wifi Or 3G (EDGE, HSPA, LET)
	 * 
	 */
	public String getClientIpAddress() 
	{
		// Returns the first non-loopback IPv4 address allowed by the use-Wi-Fi setting and phone
		// type, and records in POCMisc whether that address is the Wi-Fi one.
		try 
		{
			/* 1st Try For the WIFI address */
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			
			while (en.hasMoreElements()) 
			{
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				
				while (enumIpAddr.hasMoreElements()) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					
					boolean isIP4Address = (inetAddress instanceof Inet4Address);
					
					if (!inetAddress.isLoopbackAddress() && (isIP4Address)) 
					{
						if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
						{
							byte ipAddrs[] = inetAddress.getAddress();
							
							Logger.d(TAG, "-------- inetAddress ---"+new String(ipAddrs));
							
	 						if(isWifiUp() && isWifiIp(inetAddress.getAddress())) 
							{
								String _ipAddress = inetAddress.getHostAddress();
								
								Logger.d(TAG, "-------- Got WIFI IP ---"+_ipAddress);
								
								// Side effect that callers may rely on: POCMisc learns that the
								// current address belongs to Wi-Fi.
								POCMisc.getInstance().setWifiIP(true);
								
								return _ipAddress;	
							}else if(!isWifiUp())
							{
								String _ipAddress = null;

								/** Handle Non specific device	  **/
								if(!isDeviceWithStaticIpAddress())
								{
									// For devices without a static IP, the first candidate is
									// returned as soon as it is seen, so the result is null when
									// mobile data is not connected, even if other addresses exist.
									if(getMobileNetworkState() == NetworkInfo.State.CONNECTED)
									{
										_ipAddress = inetAddress.getHostAddress();
									}
									
									Logger.d(TAG, "-------- Got Valid 3G IP---"+_ipAddress);
									
									POCMisc.getInstance().setWifiIP(false);
									
									return _ipAddress;
								}else
								{
									 // The static-IP model skips site-local (private-range)
									 // addresses and keeps scanning until a public one appears.
									 if(!inetAddress.isSiteLocalAddress())
									 {
										   	_ipAddress = inetAddress.getHostAddress();
										  	
										   	Logger.d(TAG, "-------- Got Valid Static 3G IP---"+_ipAddress);
										   
										   	POCMisc.getInstance().setWifiIP(false);
										   	
										   	return _ipAddress;	
									 }
								}
							}
						}else
						{
							/* Handle/support Multi-PDP Context for Non CDMA Devices */
							if(!GlobalSettingsAgent.getSingletonObject().isPhoneTypeCDMA()) 
							{
								/* High Priority Connection UP */
								if(isMobileHighPriorityUP() && !isWifiIp(inetAddress.getAddress()))
								{ 
 									String _ipAddress = null;
									
									if(!isDeviceWithStaticIpAddress())
									{
										_ipAddress = inetAddress.getHostAddress();
										
										Logger.d(TAG, "-------- Got Valid 3G IP---"+_ipAddress);
										
										POCMisc.getInstance().setWifiIP(false);
										
										return _ipAddress;
									}else
									{
										 if(!inetAddress.isSiteLocalAddress())
										 {
											   	_ipAddress = inetAddress.getHostAddress();
											  	
											   	Logger.d(TAG, "-------- Got Valid 3G IP---"+_ipAddress);
											   
											   	POCMisc.getInstance().setWifiIP(false);
											   	
											   	return _ipAddress;	
										 }
									}
								}else
								{
									Logger.d(TAG, "--------High Prior Down,Is Timer Running? or User had turned of 3G? ---");		
								}
							}else 
							{
								 /** Handle CDMA specific device	  **/
									Logger.d(TAG, "-------- Carrier Device Check---");
								
									if(!isWifiIp(inetAddress.getAddress()))
									{
										String _ipAddress = null;
										
										if(!isDeviceWithStaticIpAddress())
										{
											_ipAddress = inetAddress.getHostAddress();
											
											Logger.d(TAG, "-------- Got Valid 3G IP---"+_ipAddress);
											
											POCMisc.getInstance().setWifiIP(false);
											
											return _ipAddress;
										}else
										{
											 if(!inetAddress.isSiteLocalAddress())
											 {
												   	_ipAddress = inetAddress.getHostAddress();
												  	
												   	Logger.d(TAG, "-------- Got Valid Static 3G IP---"+_ipAddress);
												   
												   	POCMisc.getInstance().setWifiIP(false);
												   	
												   	return _ipAddress;	
											 }
										}	
									}
							}
						}
					}else
					{
						Logger.d(TAG, "-------- Got LoopbackAddress / isIP6Address---");
					}
				}
			}
		} catch (Exception e) 
		{
			Logger.e(TAG, e.toString());
		}

		return null;
	}
	
	public String getWifiSSID()
	{
		try 
		{
			// Looks for an interface address that matches the Wi-Fi IP and, if one exists, returns
			// the SSID of the current Wi-Fi connection; otherwise null.
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			
			while (en.hasMoreElements()) 
			{
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				
				while (enumIpAddr.hasMoreElements()) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					
	 				if(isWifiIp(inetAddress.getAddress()))  
					{
						WifiManager wifiManager = (WifiManager)mCxt.getSystemService(Context.WIFI_SERVICE);
						
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						String ssid = wifiInfo.getSSID();
						
						Logger.d(TAG, "-----getWifiSSID SSID : "+ssid);
						
						return ssid;
					}
				}
			}
		} catch (Exception e) 
		{
			Logger.e(TAG, e.toString());
		}
		
		return null;
	}
	
	private boolean isIpAddrChanged(String newIpAddr, String oldIpAddr)
	 {
		   	// A null on either side counts as unchanged.
		   	if(newIpAddr != null && oldIpAddr != null)
		   	{
		   		if(!newIpAddr.equals(oldIpAddr))
		   		{
		   			return true;
		   		}
		   	}
		   	
		   	return false;
	 }
	 

	
	 /**
	 * method returns  whether  device is in airplane mode
	 * 
	 * @return boolean true/false.
	 */
	public boolean isDeviceInAirplaneMode() 
	{
		// True only when the airplane-mode setting equals 1; a missing context or a failed read
		// returns false.
		boolean isDeviceInAirplaneMode = true;
		
		if(isDeviceInAirplaneMode)
		{
			try
			{
				if(mCxt != null)
				{
					if(Settings.System.getInt(
							mCxt.getContentResolver(), 
							Settings.System.AIRPLANE_MODE_ON, 0) == 1) 
					{
						return isDeviceInAirplaneMode;
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	
	private boolean deviceSpecifiSimDetection()
	{

		// Only the two listed model names return true; onServiceStateChanged re-checks the SIM
		// only for them.
		boolean isSimRemovableModel = false;
		
		if((DroidApiManager.getInstance().getModel().contains("GT-I9100M")) || 
		   (DroidApiManager.getInstance().getModel().contains("SGH-I727"))) 
		{
			Logger.i(TAG, "------Device detected which can remove sim directly-----");
			
			isSimRemovableModel = true;
		}
		
		return isSimRemovableModel;
	}
	
	
	/**
	 * method returns  sets the volume to max 
	 * 
	 */
	 private void setVolumeToMax()
	 {
		 // Raises the music stream to its maximum with flags 0, so no volume UI appears; called
		 // for donor-radio clients on headset plug and from aquireScreenDimWakeLock.
		 AudioManager  audioManager = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE); 
	     int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
	     Logger.d(TAG, "-------------- Music Volume is ------"+musicVolume+"---Natative Max is --"+audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	     
	     audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	     
	     Logger.d(TAG, "--------------Now the Music volume is-----"+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	 }
   
   /**
   	 * method returns True Or False Depending On Bluetooth headset is connected.
   	 * 
   	 * @return boolean true or false.
   	 */
   	  public boolean isBluetoothHeadsetConnected() {
   		  // The value is read from the "bluetoothcontrolkey" preferences written by
   		  // setBluetoothHeadsetConnectionState; false if unset or on failure.
   		  boolean isConnected = false; 
   		  try
   		  {
   			  SharedPreferences sharedPrefs = mCxt.getSharedPreferences("bluetoothcontrolkey", 0);
   			  isConnected = sharedPrefs.getBoolean("android.bluetooth.headset.extra.STATE", false);	   			
   		  }catch (Exception e) {
				Logger.d(TAG, e);
			}
   		  return isConnected;
   	  }

   /**
    * method to set the BT state
    * 
    * @return void
    */
   	  public void setBluetoothHeadsetConnectionState(boolean state)
   	  {
   		  try
   		  {
   			  SharedPreferences sharedPrefs = mCxt.getSharedPreferences("bluetoothcontrolkey", 0);
   			  SharedPreferences.Editor prefEditor = sharedPrefs.edit();

   			  // The same preferences file also holds the A2DP flag under a separate key.
   			  prefEditor.putBoolean("android.bluetooth.headset.extra.STATE", state);
   			  if(prefEditor.commit())
   			  {
   				  Logger.d(TAG, "------------BT state successfully added to Shared preference------------");
   			  }else
   			  {
   				  Logger.d(TAG, "------------Shared preference failed to add BT state------------");
   			  }
   		  }catch (Exception e) 
   		  {
				Logger.d(TAG, e);
		  }
   	  }
   	  
   	  public void setBluetoothA2DPConnectionState(boolean isA2dpConnectd)
   	  {
   		  try
   		  {
   			  Logger.i(TAG, "---------- Bluetooth A2DP state saving as :"+isA2dpConnectd);
   			  SharedPreferences sharedPrefs = mCxt.getSharedPreferences("bluetoothcontrolkey", 0);
   			  SharedPreferences.Editor prefEditor = sharedPrefs.edit();

   			  prefEditor.putBoolean("bluetoothA2DPkey", isA2dpConnectd);
   			  if(prefEditor.commit())
   			  {
   				  Logger.d(TAG, "------------Bluetooth A2DP state successfully added to Shared preference------------");
   			  }else
   			  {
   				  Logger.d(TAG, "------------Bluetooth A2DP Shared preference failed to add BT A2DP state------------");
   			  }
   		  }catch (Exception e) 
   		  {
				Logger.d(TAG, e);
		  }
   	  }
   	  
   	  public boolean isBluetoothA2DPConnected()
   	  {
   		  boolean isBluetoothA2DPConnected = false;
   		  try
   		  {
   			  SharedPreferences sharedPrefs = mCxt.getSharedPreferences("bluetoothcontrolkey", 0);
   			  
   			  // Defaults to false when setBluetoothA2DPConnectionState has not stored a value.
   			  isBluetoothA2DPConnected = sharedPrefs.getBoolean("bluetoothA2DPkey", false);
   			  
   			  Logger.i(TAG, "--------- Bluetooth A2DP state :"+isBluetoothA2DPConnected);
   		  }catch (Exception e) 
   		  {
				Logger.d(TAG, e);
			}
   		  
   		  return isBluetoothA2DPConnected;
   	  }
	      
   /**
 	 * method returns True Or False Depending On Wired EarPiece Headset is connected.
 	 * 
 	 * @return boolean true or false.
 	 */
 	  public boolean isWiredHeadsetConnected() 
 	  {
 		 return mIsWiredHeadsetConnected;
 	  }
    
  	/**
	* To Format the LatiTude And LongTiude Properly, Where Input Latitude , Longitude as double Value
	* 
	* @return Nothing.
	*/
	private void formatCoOrdinates(double latitude, double longitude,boolean isFormatForGps)
	{		
		// Builds "D:M:S.ss" text with a hemisphere letter; for latitude -33.8688, convert gives a
		// string like "-33:52:7.68123", which becomes "33:52:07.68S".
		final StringBuffer bufferLatitude = new StringBuffer();
		
		final StringBuffer bufferLongitude = new StringBuffer();
				
		final String inLatitude = Location.convert(latitude, Location.FORMAT_SECONDS);
		
		final String inLongitude = Location.convert(longitude, Location.FORMAT_SECONDS);
			
		bufferLatitude.append(inLatitude);
		
		bufferLongitude.append(inLongitude);
		
		// A leading minus is removed because the hemisphere letter appended later carries the
		// sign.
		int indexOfMinus = bufferLatitude.indexOf("-");
		
		if(indexOfMinus != -1)
		{
			if(indexOfMinus == 0)
			{
				bufferLatitude.deleteCharAt(indexOfMinus);
			}
		}
		
		indexOfMinus = bufferLongitude.indexOf("-");
		
		if(indexOfMinus != -1)
		{
			if(indexOfMinus == 0)
			{
				bufferLongitude.deleteCharAt(indexOfMinus);
			}
		}
		
		int indexOfDot = bufferLatitude.indexOf(".");

		// Truncates the seconds to two decimal places, so "7.68123" becomes "7.68".
		if(indexOfDot != -1)
		{
			/** Delete all the Characteres After 2 Digits  */
			bufferLatitude.delete((indexOfDot+3), bufferLatitude.length());
		}
		
		indexOfDot = bufferLongitude.indexOf(".");
		
		if(indexOfDot != -1)
		{
			/** Delete all the Characteres After 2 Digits  */
			bufferLongitude.delete((indexOfDot+3), bufferLongitude.length());
		}
		
		/** check for values with single digit, ex: 40:1, 40:0, and then convert them into 40:01, 40:00 */
		int lastIndexOfColon = bufferLatitude.lastIndexOf(":");
		
		// If the seconds have one integer digit, a "0" goes after the last colon, so ":7.68"
		// becomes ":07.68"; seconds with two integer digits are left unchanged.
		if(lastIndexOfColon != -1)
		{
			if((bufferLatitude.indexOf(".",lastIndexOfColon)-lastIndexOfColon) <= 2)
			{
				bufferLatitude.insert(lastIndexOfColon+1, "0");
			}
		}
		
		lastIndexOfColon = bufferLongitude.lastIndexOf(":");
		
		if(lastIndexOfColon != -1)
		{
			if((bufferLongitude.indexOf(".",lastIndexOfColon)-lastIndexOfColon) <= 2)
			{
				bufferLongitude.insert(lastIndexOfColon+1, "0");
			}
		}
		
		// Negative latitude gets "S", and zero or positive gets "N"; longitude likewise gets "W"
		// or "E".
		if(latitude < 0)
		{
			bufferLatitude.append("S");
		}else
		{
			bufferLatitude.append("N");
		}
		
	
		if(longitude < 0)
		{
			bufferLongitude.append("W");
		}else
		{
			bufferLongitude.append("E");
		}
		
		// The flag decides whether the GPS or the network fields receive the result;
		// getLocationInfo reads whichever matches the fix it uses.
		if(isFormatForGps)
		{
			mGpsLatitude = bufferLatitude.toString();
			
			mGpsLongitude = bufferLongitude.toString();
			
			Logger.d(TAG, "--------- Gps CO-Ordinates :- " +" strLat = "+mGpsLatitude+" strLong = "+mGpsLongitude);
		}else
		{
			mNetworkLatitude = bufferLatitude.toString();
			
			mNetworkLongitude = bufferLongitude.toString();
			
			Logger.d(TAG, "--------- Network CO-Ordinates:- " +" strLat = "+mNetworkLatitude+" strLong = "+mNetworkLongitude);
		}
	}
	
	 public synchronized void unregisterMobileNetworkStateListenerInitial()
	 {	 
		 try
		 {
			 // Clears the guard before unregistering so registerMobileNetworkStateListenerInitial
			 // can register again; an unregister failure is logged.
			 if(mMobileNetworkStateListenerInitial != null)
			 {
				 Logger.d(TAG, "---- unregisterMobileNetworkStateListenerInitial ----- ");
				 
				 mIsMobileNetworkStateListenerRegisteredInitial = false;
				 
				 mCxt.unregisterReceiver(mMobileNetworkStateListenerInitial);
			 }
		 }catch(Exception e)
		 {
			 Logger.d(TAG, e);
		 }
	 }
	 
	protected void setAudioNoGSMConnect() {
		try {
			// Starts music-helper in-call routing only when it is not already set and telephony
			// reports no call.
			if ((!mIsSetAudioMode) && (!isDeviceOnCall())) {
				Logger.d(TAG, "---------------- setAudioNoGSMConnect -----------");
				MusicAudioRoutingUtils.getInstance(mCxt).startVoiceCallAudioRouting(false);
				mIsSetAudioMode = true;
			} else {
				Logger.d(TAG, "--- setAudioInCall() returned in 1st Line ---");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
	 private BroadcastReceiver mMobileNetworkStateListenerInitial = new BroadcastReceiver()
	 {
			// Broadcasts app.first_time_network_up_initial once per connectivity change, as soon
			// as a mobile or Wi-Fi network is found connected.
			public void onReceive(Context context, Intent intent)
			{
				try
				{
					if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
			        {
						ConnectivityManager  connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
						
						NetworkInfo  netInfArrays[] = connManager.getAllNetworkInfo();
						
						boolean isBreakFromLoop = false;
						
						for(int loop_index=0;loop_index<netInfArrays.length;loop_index++) 
						{ 
							Logger.d(TAG, "------- mMobileNetworkStateListenerInitial: NetworkInfo.Type = ----"+netInfArrays[loop_index].getType());

							Logger.d(TAG, "------- mMobileNetworkStateListenerInitial: NetworkInfo.State = ----"+netInfArrays[loop_index].getState());
							
							switch(netInfArrays[loop_index].getType()) 
							{ 
								case ConnectivityManager.TYPE_MOBILE:
								case ConnectivityManager.TYPE_WIFI:		
						        	NetworkInfo.State state = netInfArrays[loop_index].getState();
						        	
						        	if(state == NetworkInfo.State.CONNECTED)
						        	{ 	
						        		/* Trigger the Broadcast */
						  				Intent  nwIntent;
						  				nwIntent = new Intent();
						  				nwIntent.setAction("app.first_time_network_up_initial");
						  				mCxt.sendBroadcast(nwIntent);
						        		
						        		// Stops the scan at the first connected network, so one
						        		// change yields at most one broadcast.
						        		isBreakFromLoop = true;
									}
						        	
									break;
							}  
							
							if(isBreakFromLoop)
							{
								Logger.d(TAG, "---- Breaking From Loop ---");
								
								break;
							}
						}
						
				    	Logger.d(TAG, "---- After Loop -------");
			        }
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
	    };	 
	 
	/**
	 * Register MobileNetworkState Listener (Initial)
	 * 
	 * @return NA.
	 */
	public synchronized void registerMobileNetworkStateListenerInitial()
	{
		try 
		{
            // The guard flag is set before registering, so a repeated call does not register the
            // receiver twice.
            if((mMobileNetworkStateListenerInitial != null) && (!mIsMobileNetworkStateListenerRegisteredInitial))
            {
            	Logger.d(TAG, "---- mMobileNetworkStateListenerInitial ----- ");
            	
		        IntentFilter intentFilter = new IntentFilter(); 
		        
		        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		      	            
		        mIsMobileNetworkStateListenerRegisteredInitial = true;
		        
		        mCxt.registerReceiver(mMobileNetworkStateListenerInitial, intentFilter);
			}
        }catch(Exception e)
        {
        	Logger.d(TAG, e);
        }
	}
	
	/**
	 * Set Context 
	 * 
	 * @return NA.
	 */
	public synchronized void setContext(Context context) 
	{
		mCxt = context;
	}
	
	/**
	 * Set Sip Event Listener 
	 * 
	 * @return NA.
	 */
	public synchronized void setEventListener(DroidEventListener listener) 
	{
		mEventListener = listener;
	}
	
	/**
	 * Listen Network Events 
	 * 
	 * @return NA.
	 */
	public void listen() 
	{
		// Requires setContext first; the telephony manager created here is what the telephony
		// getters later use.
		mTelephonyMgr = (TelephonyManager)mCxt.getSystemService(Context.TELEPHONY_SERVICE);
		
        if(getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) 
        {
			// Models that getPhoneType reports as having no phone get no call, service or cell
			// callbacks.
			mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION |
                                                      PhoneStateListener.LISTEN_CALL_STATE |
					                                  PhoneStateListener.LISTEN_SERVICE_STATE);
        }
        
        registerForBroadcasts();
	
	    // Only STR_SENT results reach mSmsDeliveryListener; the delivery-report intents use
	    // STR_DELIVERED, which is not registered here.
	    mCxt.registerReceiver(mSmsDeliveryListener,new IntentFilter(STR_SENT));
	    
	    IntentFilter intentFilter = new IntentFilter(); 
	    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    mCxt.registerReceiver(mMobileNetworkStateListener, intentFilter);   
	}
	
	/**
	 * Get Singleton  of this APIAGent
	 * 
	 * @return Self Instance .
	 */
	public static synchronized APIAgent getInstance() 
	{
		// Synchronized lazy creation, so concurrent first calls share one instance.
		if(mSelf == null) 
		{
			mSelf = new APIAgent();
		}

		return mSelf;
	}
	
	/**
	* call all the Registerations for Events in one place
	* 
	* @return Nothing.
	*/
	private void registerForBroadcasts()
	{
		try
		{
			if(mCxt != null)
			{
				// The same receiver is registered once per action; a single unregisterReceiver
				// call removes all of these registrations.
				mCxt.registerReceiver(mPhoneEventReceiver, new IntentFilter("android.intent.action.QUICKBOOT_POWEROFF"));
				
				mCxt.registerReceiver(mPhoneEventReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
				
				mCxt.registerReceiver(mPhoneEventReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
				
				mCxt.registerReceiver(mPhoneEventReceiver, new IntentFilter(Intent.ACTION_BATTERY_OKAY));
				
				mCxt.registerReceiver(mPhoneEventReceiver, new IntentFilter(Intent.ACTION_CAMERA_BUTTON));
				
				mCxt.registerReceiver(mPhoneEventReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
				
				mCxt.registerReceiver(mPhoneEventReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
	
				/* Wired Headset Plug IN / OUT Event */
				mCxt.registerReceiver(mEarPieceEventReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
				
				/* Bluetooth Headset connection state Event */
				mCxt.registerReceiver(mBlueToothHeadSetEventReceiver, new IntentFilter("android.bluetooth.headset.action.STATE_CHANGED"));
				mCxt.registerReceiver(mBlueToothHeadSetEventReceiver, new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"));
			}
	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	* call all the UnRegisterations for Events in one place
	* 
	* @return Nothing.
	*/
	public void unregisterFromBroadcasts()
	{	
		try
		{
			Logger.d(TAG, "--- unregisterFromBroadcasts ---");
			
			if(mCxt != null)
			{
				// Cancels any pending high-priority routing countdown and drops it, so enable3G
				// has no timer to start afterwards.
				if(mStartRouting != null)
				{
					mStartRouting.cancel();
					mStartRouting = null;
				}
				
				if(mTelephonyMgr != null)
				{
					mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
				
				// Each receiver is nulled after unregistering, so a second call skips it instead
				// of unregistering an unknown receiver.
				if(mPhoneEventReceiver != null)
				{
					mCxt.unregisterReceiver(mPhoneEventReceiver);
				}
				
				mPhoneEventReceiver = null;
				
				if(mSmsDeliveryListener != null)
				{
					mCxt.unregisterReceiver(mSmsDeliveryListener);
				}
				
				mSmsDeliveryListener = null;
				
				if(mMobileNetworkStateListener != null)
				{
					mCxt.unregisterReceiver(mMobileNetworkStateListener);
				}
				
				mMobileNetworkStateListener = null;

				if(mEarPieceEventReceiver != null)
				{
					mCxt.unregisterReceiver(mEarPieceEventReceiver);
				}
				
				mEarPieceEventReceiver = null;

				if(mBlueToothHeadSetEventReceiver != null)
				{
					mCxt.unregisterReceiver(mBlueToothHeadSetEventReceiver);
				}

				mBlueToothHeadSetEventReceiver = null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creates a LocationManager Object for using the Android Locate APIs 
	 * 
	 * @return NA.
	 */
	private void initLocationManager() 
	{
		try
		{
			// Uses empty Criteria and passes false, so the best provider may be a disabled one;
			// updates come at most every 10 s or 1 m of movement.
			mLocationManager = (LocationManager)mCxt.getSystemService(Context.LOCATION_SERVICE);
			
		    Criteria criteria = new Criteria();
		    
		    mBestGPSProvider = mLocationManager.getBestProvider(criteria, false);
		  
		    if(mBestGPSProvider != null) 
		    {
			    mLocationManager.requestLocationUpdates(mBestGPSProvider, 10000, 1, mLocationListener);
		    }
	    }catch(NullPointerException e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Removes the LocationUpdate Listener to restores back from the 
	 * Android Locate APIs
	 * 
	 * @return NA.
	 */
	private void unlistenToLocationUpdates() 
	{
		try
		{
			// Throws and logs if mLocationManager is null; on success the manager reference is
			// dropped.
			mLocationManager.removeUpdates(mLocationListener);
			
			mLocationManager = null;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void cleanUpOnExit()
	{
		try
		{
			Logger.d(TAG, "--- cleanUpOnExit ---");
			
			// Stops telephony callbacks first, then receivers, the media-button loop and location
			// updates, and finally releases the screen-dim lock before clearing references.
			if(mTelephonyMgr != null)
			{
				mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			
			unregisterFromBroadcasts();
			
			unRegisterForMediaButton();
			
			if(mLocationManager != null)
			{
				if(mLocationListener != null)
				{
					mLocationManager.removeUpdates(mLocationListener);
				}
				
				if(mNetLocationListener != null)
				{
					mLocationManager.removeUpdates(mNetLocationListener);
				}
			}
			
			if((mSDWakeLock != null) && (mSDWakeLock.isHeld()))
			{
				mSDWakeLock.release();
			}
			
			// Clearing the singleton makes the next getInstance build a new object; static methods
			// called before that dereference null and fail inside their own try blocks.
			mSelf = null;
			
			mTelephonyMgr = null;
			
			mPhoneEventReceiver = null;
		
			mPhoneStateListener = null;
		
			mLocationListener = null;
		
			mLocationManager  = null;
		
			mCxt = null;
		
			mSmsDeliveryListener = null;
	
			mBestGPSProvider = null;
	
			mEventListener = null;
	
			// With mHandler null, startLocationUpdateTimer, stopLocationUpdateTimer and
			// setStreamVolume do nothing.
			mHandler = null;
			
			mEarPieceEventReceiver = null;
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String getIMEI()
	{
		String IMEI = mTelephonyMgr.getDeviceId();
		
		// With no device id, a random decimal string is returned instead, so repeated calls give
		// different values.
		if(IMEI == null || IMEI.equals(""))
		{
		     long x = 0;
		     long y = Math.round(Math.pow(2,48));                   
		     // (long)(Math.random() * (2^48 - 1)) + 1 lies between 1 and 2^48 - 1, that is, up to
		     // 281474976710655.
		     long randomNumber = (long)((Math.random()) * (y - x - 1)) + 1;
		     IMEI = String.valueOf(randomNumber);
		}
		
		return  IMEI;
	}
	
	public String getIMSI()
	{
		return mTelephonyMgr.getSubscriberId();
	}
	
	/**
	 * Retrieve the display name of the Current language used by the Device
	 * 
	 * @return Language.
	 */
	public String getLanguage()
	{	
		Locale locale = Locale.getDefault();
		
		// Falls back to the "000" sentinel when no default locale is available.
		String value = STR_EMPTY;
		
		if(locale != null)
		{
			value = locale.getDisplayLanguage();
		}
			
		return value;
	}
	
	/**
	 * Retrieve the MobileNumber of the Device
	 * 
	 * @return MDN.
	 */
	public String getMSISDN()
	{
		return mTelephonyMgr.getLine1Number();
	}
	
	public String getSoundProfile()
	{
		try
		{
		    // Returns "Normal", "Silent" or "Vibrate" for the three ringer modes, and "error" for
		    // another mode or a failure.
		    AudioManager audioManager  = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE);
	        
		    int mode = audioManager.getRingerMode();
		   
		    if(mode == AudioManager.RINGER_MODE_NORMAL)
		    {
		    	return APIAgent.MODE_NORMAL;
		    }else if(mode == AudioManager.RINGER_MODE_SILENT)
		    {
		    	return APIAgent.MODE_SILENT;
		    }else if(mode == AudioManager.RINGER_MODE_VIBRATE)
		    {
		    	return APIAgent.MODE_VIBRATE;
		    }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
			
		return "error";
	}	
	/**
	 * Retrieve the Home MNC (Mobile Network Code) of the Device
	 * 
	 * @return Home MNC.
	 */
	public String getHomeMNC()
	{
		String mnc = STR_EMPTY;
		
		try
		{
			int simState = mTelephonyMgr.getSimState();
			
			if(simState == TelephonyManager.SIM_STATE_READY)
			{
				// Works only when the SIM is ready; the SIM operator code "12345" splits into MCC
				// "123" and MNC "45".
				String nwOperator = mTelephonyMgr.getSimOperator();		
				
				if(nwOperator != null)
				{
					String mcc = nwOperator.substring(0,3);
					
					mnc = nwOperator.substring(3);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}		
		
		return mnc;
	}
	
	public String getHomeMCC()
	{
		String mcc = STR_EMPTY;
	
		try
		{
			int simState = mTelephonyMgr.getSimState();
			
			if(simState == TelephonyManager.SIM_STATE_READY)
			{
				String nwOperator = mTelephonyMgr.getSimOperator();

				if(nwOperator != null)
				{
					mcc = nwOperator.substring(0,3);
				}	
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mcc;
	}
	
	public String getCurrentMNC()
	{
		 String mnc = STR_EMPTY;
		 
		 Logger.d(TAG, "--------------Entering getCurrentMNC() -----------");

		 try
		 {
		 	// With fake roaming enabled, the codes come from the "roaming" preferences, defaulting
		 	// to "000", instead of the registered network.
		 	if(GlobalSettingsAgent.getSingletonObject().isFakeRoamingSettingsEnabled())
		 	{
		 		if(mCxt != null)
		 		{
		 			final SharedPreferences sharedPreferences = mCxt.getSharedPreferences("roaming", Context.MODE_PRIVATE);
		 			
		 			if(sharedPreferences != null)
		 			{
		 				mnc = sharedPreferences.getString("mnc", "000");
		 			}
		 		}
		 		
		 		Logger.d(TAG, "--------------MNC from Preference-----------"+mnc);
		 	}else
		 	{
		 		int simState = mTelephonyMgr.getSimState();
	
		 		if(simState == TelephonyManager.SIM_STATE_READY)
		 		{
		 			// Uses the registered network's operator, unlike getHomeMNC, which uses the
		 			// SIM's; a code shorter than three characters throws and leaves "000".
		 			final String nwOperator = mTelephonyMgr.getNetworkOperator();
	
		 			if(nwOperator != null) 
		 			{
		 				Logger.d(TAG, "--------------MCC+MNC = "+nwOperator);
	
		 				final String mcc = nwOperator.substring(0,3);
	
		 				mnc = nwOperator.substring(3);
	
		 			}
	
		 			Logger.d(TAG, "--------------MNC from NetworkOperator-----------"+mnc);
		 		}
	
		 	}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mnc;
	}
	
	
  public String getCurrentMCC()
  {
	 String mcc = STR_EMPTY;
	  
	 Logger.d(TAG, "--------------Entering getCurrentMCC() -----------");
	  
	 try 
	 {
	 	// Mirrors getCurrentMNC, taking the first three characters of the same operator code or
	 	// the "mcc" preference.
	 	if(GlobalSettingsAgent.getSingletonObject().isFakeRoamingSettingsEnabled())
	 	{
	 		if(mCxt != null)
	 		{
	 			final SharedPreferences sharedPreferences = mCxt.getSharedPreferences("roaming", Context.MODE_PRIVATE);
	 			
	 			if(sharedPreferences != null)
	 			{
	 				mcc = sharedPreferences.getString("mcc", "000");
	 			}
	 		}
	 		
	 		Logger.d(TAG, "--------------MCC from Preference-----------"+mcc);
	 	}else
	 	{
	 		final int simState = mTelephonyMgr.getSimState();

	 		if(simState == TelephonyManager.SIM_STATE_READY)
	 		{
	 			final String nwOperator = mTelephonyMgr.getNetworkOperator();

	 			if(nwOperator != null)
	 			{
	 				Logger.d(TAG, "--------------MCC+MNC = "+nwOperator);
	  
	 				mcc = nwOperator.substring(0,3);
	 			}

	 			Logger.d(TAG, "--------------MCC from NetworkOperator-----------"+mcc);
	 		}
	 	}
	}catch(Exception e)
	{
		e.printStackTrace();
	}
	 
	return mcc;
  }
	
	public String getLAC()
	{
		String lac = STR_EMPTY;
		
		try
		{
		  	// Only a GSM cell location gives a number; other phone types or no location keep the
		  	// "000" sentinel, and -1 becomes "0000".
		  	CellLocation cellLocation = mTelephonyMgr.getCellLocation();
		
		  	if(cellLocation != null)
		  	{
		  		int phoneType = mTelephonyMgr.getPhoneType();
			  
		  		if(phoneType == TelephonyManager.PHONE_TYPE_GSM)
		  		{
		  			GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
				  
		  			int tempLac = gsmLocation.getLac();
					  
		  			if(tempLac == -1)
		  			{
		  				lac = STR_INVALID_LAC_ENTRY;
		  			}else
		  			{
		  				lac = ""+tempLac;
		  			}
		  		}    
		  	}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		  	
		return lac;
	}
	
	public String getCellID()
	{
		String cellID = STR_EMPTY;
		
		try
		{
    	  	// Only a GSM cell location gives a number; other phone types or no location keep the
    	  	// "000" sentinel, and -1 becomes "0000000".
    	  	CellLocation cellLocation = mTelephonyMgr.getCellLocation();
    	  	
    	  	if(cellLocation != null)
    	  	{
	    	  	int phoneType = mTelephonyMgr.getPhoneType();
	    	  	
	    	  	if(phoneType == TelephonyManager.PHONE_TYPE_GSM)
	    	  	{
	    	  		GsmCellLocation gsmLocation = (GsmCellLocation)cellLocation;
	    	  		
	    	  		int tempCellId = gsmLocation.getCid();
	    	  		
	    	  		 if(tempCellId == -1)
	    	  		 {
	    	  			cellID = STR_INVALID_CELLID_ENTRY;
	    	  		 }else
	    	  		 {
	    	  			cellID = ""+tempCellId;
	    	  		 }
	    	  	} 
    	  	}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    	  	
		return cellID;
	}
	
	/**
	 * Retrieve Manufacurer Of this Device Ex:Motorola
	 * 
	 * @return Manufacurer Name.
	 */
	public String getManufacurer()
	{
		String manufacturer = Build.MANUFACTURER;
		
		// The platform values "unknown" and "alps" are replaced by a fixed substitute name; other
		// values pass through unchanged.
		if(manufacturer.equalsIgnoreCase("unknown"))
		{
			manufacturer = "ACME";

		}else if(manufacturer.equalsIgnoreCase("alps"))
		{
			manufacturer = "ACME";
		}
		
		return manufacturer;
	}
	
	/**
	 * Retrieve Phone Type
	 * 
	 * @return PhoneType .
	 */
	public int getPhoneType()
	{
		int phoneType;
		
		// Two listed model names are reported as having no phone, which disables telephony
		// listening and mobile events for them.
		final String modelName = getModel();
		/* Check if UA400 or DKB board */
		if(modelName.equalsIgnoreCase("UA400") || modelName.equalsIgnoreCase("dkb"))
		{
			phoneType = TelephonyManager.PHONE_TYPE_NONE;
		}else
		{
			phoneType = mTelephonyMgr.getPhoneType();
		}
		
		return phoneType;
	}
	
	/**
	 * Retrieve DeviceModel Name
	 * 
	 * @return DeviceModel Name.
	 */
	public String getModel()
	{
		return Build.MODEL;
	}
	
	/**
	 * Retrieve the BuildNumber Name, Ex: Android/2.2.1
	 * 
	 * @return BuildNumber.
	 */
	public String getBuildNumber()
	{
		String androidBuildVersion = null;
		
		try
		{
			androidBuildVersion = "Android/"+Build.VERSION.RELEASE;

			Logger.d(TAG, "--------------getBuildNumber-----------"+androidBuildVersion);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return androidBuildVersion;
	}
	
	/**
	 * get the App CVS Version
	 * 
	 * @return app CVS version
	 */
	public String getAppVersion()
	{
		String appCVSVersion = null;
		
		try
		{
			if(mCxt != null)
			{
				appCVSVersion = mCxt.getResources().getString(R.string.app_cvs_version_tag);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return appCVSVersion;
	}
	
	/**
	 * It is POC Client
	 * 
	 * @return ClientType
	 */
	public int getClientType()
	{					
		 // The result is 1 whatever getPhoneType returns.
		 getPhoneType();
		 
		return 1;
	}
	
	/**
	 * get the Appilaction Build Version
	 * 
	 * @return
	 */
	public String getBuildVersion()
	{
		String appBuildVersion = null;
		
		try
		{
			if(mCxt != null)
			{
				appBuildVersion = mCxt.getResources().getString(R.string.app_build_version_tag);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return appBuildVersion;
	}
	
	/**
	 * Retrieve NetworkType
	 * 
	 * @return NetworkType.
	 */
	public int getNetworkType()
	{
        return mTelephonyMgr.getNetworkType();
	}
	
	/***
	 *	Start TimeOut Timer
	 *
	 * @param timeInMilliSecs -- Time to expired in milliseconds
	 * 
	 * @return NA using this we send the event to respective state if it failed to receive response 
	 */
	public void startLocationUpdateTimer(long timeInMilliSecs)
	{
		try
		{
			// The request goes through mHandler, so the timer starts on the handler's thread
			// rather than the caller's.
			if(mLocationUpdateListener != null)
			{
				Logger.d(TAG, "--------- startLocationUpdateTimer :- "+timeInMilliSecs);
				
				if(mHandler != null)
				{
					Message msg = new Message();
					msg.obj = timeInMilliSecs;
					msg.what = ID_START_LOC_TIMER;
					mHandler.sendMessage(msg);
				}
			}
			else
			{
				Logger.d(TAG, "--------- startLocationUpdateTimer is Null:- ");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/***
	 *	Stop the Timer 
	 * 
	 * @return NA
	 */
	public void stopLocationUpdateTimer()
	{
		try
		{
			Logger.d(TAG, "--------- stopLocationUpdateTimer :- ");
			
			// Sends the stop message through the same handler that processes starts, keeping start
			// and stop in order.
			if(mHandler != null)
			{
				mHandler.sendEmptyMessage(ID_STOP_LOC_TIMER);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
 	/* Get Location Update once when the app is launch */
	public void requestInitialLocationUpdate() 
	{
		if((mCxt != null) )
		{
			 // Opens one burst of updates from each enabled provider; the listeners unregister
			 // themselves after three accurate fixes.
			 mLocationManager = (LocationManager)mCxt.getSystemService(Context.LOCATION_SERVICE);
				
			 if(mLocationManager != null)
			 {	
				 boolean isGpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	             boolean isNetworkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	             
	             if(isGpsProviderEnabled)
	             {	
	            	 Logger.d(TAG, "--------- Gps Location Provider has Enabled :- ");
					 
		             /* Get Location Update once when ever our app is Up */
				     try
				     {
				         mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0L, 0.0f, mLocationListener, mCxt.getMainLooper());
				     }catch(IllegalArgumentException iae)
				     {
				           iae.printStackTrace();
				     }
	             }
	             else
	             {
	            	 Logger.d(TAG, "--------- Gps Location Provider not Enabled :- ");
	             }
					 
	             if(isNetworkProviderEnabled)
	             {
	            	 Logger.d(TAG, "--------- Network Location Provider has Enabled :- ");
					 
	            	 /* Get Location Update once when ever our app is Up */
	            	 try
	            	 {
	            		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0L, 0.0f, mNetLocationListener, mCxt.getMainLooper());
	            	 }catch(IllegalArgumentException iae)
	            	 {
	            		iae.printStackTrace();
	            	 }
	             }
	             else
	             {
	            	 Logger.d(TAG, "--------- Network Location Provider not Enabled :- ");
	             }	             
			 }
		}
	}
	
	public String getFormattedTimeStamp(long timeInMs)
	{
		try
		{
			// getTimeZone must run first: it sets mHour and mMinute, which are appended at the
			// end.
			String sign = getTimeZone(timeInMs);
			
	        Calendar c = Calendar.getInstance();
	        
	        c.setTimeInMillis(timeInMs);
	        
	        StringBuffer formattedTimeStamp = new StringBuffer();
	        
	        String uts = "";
	        
	        // Appends the year's last two digits, then month, day, hours, minutes and seconds,
	        // each zero-padded, giving YYMMDDhhmmss.
	        formattedTimeStamp.append(((uts + c.get(Calendar.YEAR)).substring(2)));
	        
	        int month = c.get(Calendar.MONTH)+1;
	        
	        if(month < 10)
	        {
	        	formattedTimeStamp.append("0"+month);
	        }else
	        {
	        	formattedTimeStamp.append(month);
	        }
	        
	        int day = c.get(Calendar.DAY_OF_MONTH);
	        
	        if(day < 10)
	        {
	        	formattedTimeStamp.append("0"+day);
	        }else
	        {
	        	formattedTimeStamp.append(day);
	        }
	        
	        int hours = c.get(Calendar.HOUR_OF_DAY);
	        
	        if(hours < 10)
	        {
	        	formattedTimeStamp.append("0"+hours);
	        }else
	        {
	        	formattedTimeStamp.append(hours);
	        }
	        
	        int mins = c.get(Calendar.MINUTE);
	        
	        if(mins < 10)
	        {
	        	formattedTimeStamp.append("0"+mins);
	        }else
	        {
	        	formattedTimeStamp.append(mins);
	        }
	        
	        int secs = c.get(Calendar.SECOND);
	        
	        if(secs < 10)
	        {
	        	formattedTimeStamp.append("0"+secs);
	        }else
	        {
	        	formattedTimeStamp.append(secs);
	        }
	        
	        // Adds the sign and the four-digit offset, for example "+0530", so the whole stamp
	        // reads like YYMMDDhhmmss+0530.
	        formattedTimeStamp.append(sign+mHour+mMinute);
	        
	        Logger.d(TAG, "--------- formattedTimeStamp ------- "+formattedTimeStamp.toString());
	        
	        return formattedTimeStamp.toString();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public String getTimeZone(long timeInMillis)
	{
		// Returns "+" or "-" and stores the offset digits in mHour and mMinute; without a context
		// the fields keep their previous values, "0" at start.
		String tZone = "+";
		
		try
		{
			Configuration userConfig = new Configuration();
			
			if(userConfig != null && mCxt != null)
			{
				Settings.System.getConfiguration(mCxt.getContentResolver(), userConfig);
				Locale userLocale = userConfig.locale;
				Calendar cal = null;
				
				if(userLocale == null)
				{
					cal = Calendar.getInstance();
				} else
				{
					cal = Calendar.getInstance(userLocale);
				}
				
				TimeZone timeZone = cal.getTimeZone();
				
				if(timeZone != null)
				{
					Date currentDate = new Date(timeInMillis);
					String timeZoneId = timeZone.getID();
					TimeZone tz = TimeZone.getTimeZone(timeZoneId);
					
					boolean isDayLight = tz.inDaylightTime(currentDate);
					
					Logger.d(TAG, "--------isDayLight----------"+isDayLight);
					
					// getOffset for the given instant includes daylight saving time at that
					// moment.
					int offset = tz.getOffset(timeInMillis);
					
					int absOffset = Math.abs(offset);
					
					// For an offset of 19,800,000 ms: 19,800,000 / 3,600,000 = 5 hours, giving
					// "05"; 330 minutes % 60 = 30, giving "30".
					int hour = absOffset / (1000 * 60 * 60);
					
					// A zero offset also yields "-".
					if(offset <= 0)
					{
						tZone = "-";
					}else
					{
						tZone = "+";
					}
					
					mHour = ""+hour;
					
					if(hour < 10)
					{
						mHour = "0"+hour;
					}
					
					int min = absOffset / (1000 * 60);
					
					min = min % 60;
					
					mMinute = ""+min;
					
					if(min < 10)
					{
						mMinute = "0"+min;
					}
				}
			}
				
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tZone;
	}
	
	/**
	 * The returned string is in the following Order
	 * Time;Latitude;Longitude;CellId;MCC;MNC;LAC
	 * 
	 * MCC - Mobile Country Code, MNC - Mobile Network Code, LAC - Location Area Code
	 * CellId - CELL ID, Time - Observed time 
	 * 
	 * @return Location Info 
	 */
	public String getLocationInfo()
	{
		// Builds "time;lat;lon;cell;mcc;mnc;lac", preferring a cached GPS fix, then a cached
		// network fix, then up to three active polls; missing parts read "NA".
		final StringBuffer coordinates = new StringBuffer();

		final int max_attempts = 3;
		
		boolean hasLocationInfoFound = false;
		
		boolean isGProviderEnabled = false;
		
		boolean isNwrkProviderEnabled = false;
		
		String lastKnownLatitude = APIAgent.STR_NOT_AVAILABLE;
		
		String lastKnownLongtitude = APIAgent.STR_NOT_AVAILABLE;
		
		String MCC = APIAgent.STR_NOT_AVAILABLE;
		
		String MNC = APIAgent.STR_NOT_AVAILABLE;
		
		String LAC = APIAgent.STR_NOT_AVAILABLE;
		
		String CELL_ID = APIAgent.STR_NOT_AVAILABLE;

		try
		{
			MCC = getCurrentMCC();
			
			MNC = getCurrentMNC();
			
			LAC = getLAC();
			
			CELL_ID = getCellID();
			
			// Blank or sentinel network codes become "NA", and the invalid LAC and cell markers do
			// too.
			if((MCC.equals(APIAgent.STR_EMPTY)) || (MCC.equals("")))
			{
				MCC = APIAgent.STR_NOT_AVAILABLE;
			}
	
			if((MNC.equals(APIAgent.STR_EMPTY)) || (MNC.equals("")))
			{
				MNC = APIAgent.STR_NOT_AVAILABLE;
			}
	
			if((LAC.equals(APIAgent.STR_EMPTY)) || (LAC.equals(APIAgent.STR_INVALID_LAC_ENTRY)) || (LAC.equals("")))
			{
				LAC = APIAgent.STR_NOT_AVAILABLE;
			}
	
			if((CELL_ID.equals(APIAgent.STR_EMPTY)) || (CELL_ID.equals(APIAgent.STR_INVALID_CELLID_ENTRY)) || (CELL_ID.equals("")))
			{
				CELL_ID = APIAgent.STR_NOT_AVAILABLE;
			}
	
			/* Used the Values Obtained from the Location Update Listener OverRide Method */ 
			if(mHasGpsLocationFound)
			{	
				// A cached GPS fix is used, but its coordinates appear only if the GPS provider is
				// still enabled; otherwise both coordinates stay "NA".
				if(mLocationManager == null)
				{	
					mLocationManager = (LocationManager)mCxt.getSystemService(Context.LOCATION_SERVICE);
				}
				
				if(mLocationManager != null)
				{
					/* Send Location Coordinates only when the GPS Provider is Enabled, the User may turn off the GPS at any moment */
					isGProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					
					Logger.d(TAG, "--------- Location Providers State :- " +isGProviderEnabled);
				}
				
				if((isGProviderEnabled) && (mGpsLatitude != null))
				{
					lastKnownLatitude = mGpsLatitude;	
				}
				
				if((isGProviderEnabled) && (mGpsLongitude != null))
				{
					lastKnownLongtitude = mGpsLongitude;	
				}
				
				// The stamp uses the fix time stored by the listener, not the time of this call.
				String timeStamp = getFormattedTimeStamp(mGpsTimeInMilliSecs);
				
				coordinates.append(timeStamp+";"+lastKnownLatitude+";"+lastKnownLongtitude+";"+CELL_ID+";"+MCC+";"+MNC+";"+LAC);
				
				Logger.d(TAG, "--------- Gps Location Has Found :- " +coordinates.toString());
			}else if(mHasNetworkLocationFound)
			{
				if(mLocationManager == null)
				{	
					mLocationManager = (LocationManager)mCxt.getSystemService(Context.LOCATION_SERVICE);
				}
				
				if(mLocationManager != null)
				{
					/* Send Location Coordinates only when the Network Provider is Enabled, the User may turn it off at any moment */
					isNwrkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					
					Logger.d(TAG, "--------- Location Providers State :- " +isNwrkProviderEnabled);
				}
				
				if((isNwrkProviderEnabled) && (mNetworkLatitude != null))
				{
					lastKnownLatitude = mNetworkLatitude;	
				}
				
				if((isNwrkProviderEnabled) && (mNetworkLongitude != null))
				{
					lastKnownLongtitude = mNetworkLongitude;	
				}
				
				String timeStamp = getFormattedTimeStamp(mNetworkTimeInMilliSecs);
				
				coordinates.append(timeStamp+";"+lastKnownLatitude+";"+lastKnownLongtitude+";"+CELL_ID+";"+MCC+";"+MNC+";"+LAC);
				
				Logger.d(TAG, "--------- Network Location Has Found :- " +coordinates.toString());
			}else
			{
				/* Check if the Location Timer has Expired in that case there is No Use in Spending CPU Cycles */
				if(!mHasLocationTimerExpired)
				{
					// With no cached fix, the method polls actively and blocks the caller for up
					// to about 300 ms per provider per attempt.
					if(mLocationManager == null)
					{	
						mLocationManager = (LocationManager)mCxt.getSystemService(Context.LOCATION_SERVICE);
					}
					
					if(mLocationManager != null) 
					{
						isGProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
						 
						isNwrkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						
						/* Try to get the Location until Our max attempts are reached */
						for(int attempt_index=0 ; ((hasLocationInfoFound != true) && (attempt_index != max_attempts)) ; ++attempt_index )
						{
							 // Each attempt clears the buffer, requests GPS updates, waits 300 ms
							 // and reads the last known GPS fix; a fix ends the loop.
							 if(isGProviderEnabled)
							 {
								 if(coordinates.toString().length() > 0)
								 {
									 coordinates.delete(0, coordinates.length());
								 }
								 
								try
								{
									mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, mLocationListener, mCxt.getMainLooper());
								}catch(IllegalArgumentException iae)
					            {
					                iae.printStackTrace();
					            }
								 
								try
								{
									Thread.sleep(300);
								}catch(InterruptedException e)
								{
									e.printStackTrace();
								}
								
								Location clientLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								
								long timeInMillis = 0L;
								
								if(clientLocation != null)
								{
									double latitude = clientLocation.getLatitude();
								
									double longtitude = clientLocation.getLongitude();
									
									timeInMillis = clientLocation.getTime();
									
									formatCoOrdinates(latitude, longtitude,true);
									
									hasLocationInfoFound = true;
								
									if(mGpsLatitude != null) 
									{
										lastKnownLatitude = mGpsLatitude;
									}
								
									if(mGpsLongitude != null) 
									{
										lastKnownLongtitude = mGpsLongitude;	
									}
									
									Logger.d(TAG, "--------- GPS_PROVIDER hasAccuracy :- "+clientLocation.hasAccuracy());
								}else
								{
									// Without a fix the current time is used, and the coordinates
									// keep whatever earlier values they had.
									timeInMillis = System.currentTimeMillis();
									
									Logger.d(TAG, "--------- GPS_PROVIDER Null :- ");						
								}
													
								String dateTime = getFormattedTimeStamp(timeInMillis);
								
								coordinates.append(dateTime+";"+lastKnownLatitude+";"+lastKnownLongtitude+";"+CELL_ID+";"+MCC+";"+MNC+";"+LAC);
							 }
							 
							 /* Always Update For next update if Timer has not Expired or if User Moves from His/Her Current Location*/
							 if((isNwrkProviderEnabled) && (!hasLocationInfoFound))
							 {
								 // The network provider is tried in an attempt only when GPS gave
								 // no fix.
								 if(coordinates.toString().length() > 0)
								 {
									 coordinates.delete(0, coordinates.length());
								 }
								 
								 mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, mNetLocationListener, mCxt.getMainLooper());
									 
								 try
								 {
									 Thread.sleep(300);
								 }catch(InterruptedException e)
								 {
									 e.printStackTrace();
								 }
								 
								 Location clientLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
								 
								 long timeInMillis = 0L;
										 
								 if(clientLocation != null)
								 {
									 double latitude = clientLocation.getLatitude();
							
									 double longtitude = clientLocation.getLongitude();

									 timeInMillis = clientLocation.getTime();
									
									 formatCoOrdinates(latitude, longtitude,false);
									
									 hasLocationInfoFound = true;
									
									 if(mNetworkLatitude != null) 
									 {
										lastKnownLatitude = mNetworkLatitude;
									 }
								
									 if(mNetworkLongitude != null) 
									 {
										lastKnownLongtitude = mNetworkLongitude;	
									 }
									
									 Logger.d(TAG, "--------- NETWORK_PROVIDER hasAccuracy :- "+clientLocation.hasAccuracy());
								 }else
								 {
									timeInMillis = System.currentTimeMillis();
								 }
										 
								 String dateTime = getFormattedTimeStamp(timeInMillis);
								
								 coordinates.append(dateTime+";"+lastKnownLatitude+";"+lastKnownLongtitude+";"+CELL_ID+";"+MCC+";"+MNC+";"+LAC);
					 
							 }else
							 {
								 // When neither provider yields a fix, this attempt still builds a
								 // string with the current time and "NA" or earlier coordinates.
								 Logger.d(TAG, "--------- Network Provider Not Enabled Or Gps Location Found :- " );
								 
								 if(coordinates.toString().length() > 0)
								 {
									coordinates.delete(0, coordinates.length());
								 }
										 	
								 long timeInMillis = System.currentTimeMillis();
								
								 String dateTime = getFormattedTimeStamp(timeInMillis);
								
								 coordinates.append(dateTime+";"+lastKnownLatitude+";"+lastKnownLongtitude+";"+CELL_ID+";"+MCC+";"+MNC+";"+LAC);
							 }
						}
			
						 Logger.d(TAG, "--------- Didn't get the Location Co-Ordinates so sending the Old :- " +coordinates.toString());
					}			
				}else
				{
					// This branch runs when mHasLocationTimerExpired is true, and it reports the
					// current time with no polling.
					if(coordinates.toString().length() > 0)
					 {
						coordinates.delete(0, coordinates.length());
					 }
							 	
					long timeInMillis = System.currentTimeMillis();
					
					String dateTime = getFormattedTimeStamp(timeInMillis);
					
					coordinates.append(dateTime+";"+lastKnownLatitude+";"+lastKnownLongtitude+";"+CELL_ID+";"+MCC+";"+MNC+";"+LAC);
					
					Logger.d(TAG, "--------- Could Not Able to get the Location Info :- " +coordinates.toString());
				}
			}
			
			// Clears the cached fixes and counters so the next call needs fresh fixes.
			mHasGpsLocationFound = false;
			
			mHasNetworkLocationFound = false;
			
			mGpsCounter = 0;
			
			mNetworkCounter = 0;
			
			/* Remove the Location Updates, they get registered again on the next request */
			if(mLocationManager != null)
			{
				// Removes both listeners; the next timer expiry or request registers them again.
				if(mLocationListener != null)
				{
					mLocationManager.removeUpdates(mLocationListener);
				}
				
				if(mNetLocationListener != null)
				{
					mLocationManager.removeUpdates(mNetLocationListener);
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Empty if an exception was thrown before anything was appended.
		return  coordinates.toString();
	}

		
	/**
	 * Retrieve the Maximum Volume of the Audio Stream
	 * 
	 * @return Maximum Volume.
	 */
	public int getStreamMaxVolume()
	{
		int streamVolume = 0;
		
		try
		{
			AudioManager audioManager = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE);
			
			if(audioManager != null)
			{
				// Maximum index of the voice-call stream, the same stream setStreamVolume adjusts;
				// 0 on failure.
				streamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return streamVolume;
	}
	/**
	 * Retrieve the Flag, indicating whether the device is currently on a roaming network 
	 * 
	 * @return Flag.
	 */
	public int isRoaming()
	{
		int retValue = 0;
		
		// Returns 1 when roaming and 0 otherwise, including before listen.
		if(mTelephonyMgr != null)
		{
			if(mTelephonyMgr.isNetworkRoaming())
			{
				retValue = 1;
			}
		}
		
		return retValue;
	}
	
	public synchronized boolean isNetworkUp()
	{
		try
		{
			// Returns true on any exception, for example with no context; a null active network
			// returns false.
			ConnectivityManager conMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			
			return (netInfo != null && netInfo.isConnected());
		}catch(Exception e)
		{
			Logger.d(TAG, e);
		}
		
		return true;
	}
	
	public synchronized boolean isWifiUp()
	{
		try
		{
			// A missing Wi-Fi NetworkInfo throws inside the try block and yields false.
			final ConnectivityManager conMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);
			
            NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
			if(wifiInfo.isConnected()) 
            {
				Logger.d(TAG, "-------- isWifiUp ---"+wifiInfo.isConnected());
				
				return true;
            }
		} catch (Exception e) 
		{
			Logger.d(TAG, e);
		}
		
		return false;
	}

	
	public synchronized NetworkInfo.State getMobileNetworkState()
	{
		try
		{
           	// Returns UNKNOWN when the lookup fails.
           	final ConnectivityManager conMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		     		
			NetworkInfo.State state = netInfo.getState();
				
			return state;	
		}catch(Exception e)
		{
			Logger.d(TAG, e);
		}
		
		return NetworkInfo.State.UNKNOWN;
	}
	
	/**
	 * Set SpeakerPhone ON / OFF , takes boolean true or false.
	 * 
	 * @return Nothing.
	 */
	public void setSpeakerState(boolean isOn)
	{
		try
		{
			// Picks the same audio helper class that the call listener uses for this model.
			if(isVoiceStreamRequired())
			{
				VoiceAudioRoutingUtils.getInstance(mCxt).setSpeakerphoneEnabled(isOn);
			}else
			{
				MusicAudioRoutingUtils.getInstance(mSelf.getMyContext()).setSpeakerphoneEnabled(isOn);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Enable / Disable Wired Headset
	 * 
	 * @param Boolean true/false
	 * @return Nothing
	 */
	public void enableHeadset(boolean isReq)
	{
		try
		{
			if(isVoiceStreamRequired())
			{
				VoiceAudioRoutingUtils.getInstance(mCxt).enableHeadset(isReq);
			}else
			{
				MusicAudioRoutingUtils.getInstance(mCxt).enableHeadset(isReq);
			}
		}catch(Exception e)
		{
			Logger.e(TAG, "Error!", e);
		}
	}
	
	/**
	 * Set Microphone ON / OFF , takes boolean true or false.
	 * 
	 * @return Nothing.
	 */
	public void setMicroPhoneState(boolean on)
	{
		try
		{
			AudioManager audioManager = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE);
					
			if(audioManager != null)
			{
				// The argument goes straight to setMicrophoneMute, so true mutes the microphone.
				audioManager.setMicrophoneMute(on);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Retrieve the Flag, indicating whether the bluetooth device is connected or not
	 * 
	 * @return Flag.
	 */
	public boolean getBluetoothState()
	{
		boolean status = false;

		final AudioManager audioManager = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE);

		if ( audioManager != null )
		{
			// Reports whether Bluetooth SCO audio is on, not whether a headset is paired.
			status = audioManager.isBluetoothScoOn();
		}

		return status;
	}
	
	
	/**
	 * Set the Stream Volume , give only the volume index
	 * Example:1,2 eventually the maximum index can get from getStreamMaxVolume()
	 * 
	 * @return Nothing.
	 */
	public synchronized void setStreamVolume(final int value)
	{
		try
		{
			Logger.d(getClass().getName(), "APIAgent::setStreamVolume()");
			
			// The volume change is posted to mHandler's thread; after cleanUpOnExit nulls the
			// handler, nothing happens.
			Runnable r = new Runnable()
			{
				public void run()
				{
					Logger.d(getClass().getName(), "setStreamVolume:: in Run()");
					
					AudioManager audioMgr = (AudioManager) mCxt.getSystemService(Context.AUDIO_SERVICE);
					
					if(audioMgr != null) 
					{	
						 // Sets the voice-call stream to the given index and shows the system
						 // volume UI.
						 audioMgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL, value, AudioManager.FLAG_SHOW_UI);
					}
				}
			};
			
			if(mHandler != null)
			{
				mHandler.post(r);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set the SMS(Short Message Service) to the Given Mobile Number
	 * 
	 * @return NA.
	 */
	public synchronized void sendSMS(final long msgId, final String destinationAddr, final String message)
	{
		sendTextMessage(msgId, destinationAddr, message);
	}
	
	private void sendTextMessage(long msgId, String destinationAddr, String message)
	{
		try
		{
			Logger.d(TAG, "MessageId: " + msgId);
			
			Logger.d(TAG, "destinationAddr: " + destinationAddr);
			
			Logger.d(TAG, "message: " + message);
			
			// Builds the delivery-report intent with the id extra, then the sent intent with the
			// id and the STR_SENT=true marker.
			Intent	intent = new Intent(STR_DELIVERED);
			
			Bundle bundle = new Bundle();
			
			bundle.putLong(STR_MSG_ID, msgId);
		
			intent.putExtras(bundle);
		
			// The request code is the id cast to int, so ids differing only above 32 bits share a
			// PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras; 4294967297 and 1 both
			// become 1.
			PendingIntent deliveredPI = PendingIntent.getBroadcast(mCxt, (int)msgId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
		    Intent sentIntent = new Intent(STR_SENT);
		    
		    Bundle sentBundle = new Bundle();
		    
			sentBundle.putLong(STR_MSG_ID, msgId);
			
			sentBundle.putBoolean(STR_SENT,true);
		
			sentIntent.putExtras(sentBundle);
		
			PendingIntent sentPI = PendingIntent.getBroadcast(mCxt, (int)msgId, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		    SmsManager smsMgr = SmsManager.getDefault();
		   
		    // A null service-center address leaves the choice to the platform default.
		    smsMgr.sendTextMessage(destinationAddr, null, message, sentPI, deliveredPI);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Make Device to Vibrate
	 * 
	 * @return NA.
	 */
	public synchronized void vibrateDevice(int duration)
	{
		try
		{
			// Vibrates from an AsyncTask worker for the given number of milliseconds.
			AsyncTask<Integer,Void,Void> task = new AsyncTask<Integer,Void,Void>()
			{
				protected Void doInBackground(Integer... params) 
				{
					 Vibrator vibrator = (Vibrator)mCxt.getSystemService(Context.VIBRATOR_SERVICE);

			         vibrator.vibrate(params[0]);						
					
					return null;
				}
			};
			
			task.execute(duration);		
		}catch(Exception e)
		{
			Logger.d(TAG, e);
		}
	}
	
	private void playToneTask(final long id)
	{
		// Plays a tone on its own thread; synchronizing on the shared MediaPlayer serializes
		// overlapping tones.
		class PlayToneThread extends Thread
		{
			public PlayToneThread()
			{
				
			}
			
			public void run()
			{
				try
				{
					if(mMediaPlayer != null)
					{
						synchronized(mMediaPlayer)
						{
						mMediaPlayer.reset();
						
						AssetFileDescriptor afd = null;
						
						// Id 3 maps to error.wav, 2 to success.wav and 4 to CallSuspend.wav; every
						// other id plays callmeAlertTone.wav.
						if(id == 3L)
						{
							afd = mCxt.getAssets().openFd("error.wav");
						}else if(id == 2L)
						{
							afd = mCxt.getAssets().openFd("success.wav");
						}else if(id == 4L)
						{
							afd = mCxt.getAssets().openFd("CallSuspend.wav");
						}else
						{
							afd = mCxt.getAssets().openFd("callmeAlertTone.wav");
						}
						
						try
						{
						// The offset and length limit playback to the asset's range within the
						// shared file descriptor.
						long start = afd.getStartOffset();
						
						long end = afd.getLength();
		
						if(afd != null)
						{
							mMediaPlayer.setDataSource(afd.getFileDescriptor(), start, end);
						}
						
						int currentValue = GlobalSettingsAgent.getSingletonObject().getSysNotificationVolumeLevel();
	
	                    EnumBluetoothHeadsetState bluetoothHeadsetState = DroidApiManager.getInstance().getBluetoothHeadsetState();
	                    
	                    EnumEarPieceState earPieceState = DroidApiManager.getInstance().getWiredHeadsetState();

	                    // With a Bluetooth headset connected and Bluetooth enabled in settings,
	                    // SCO is started on another thread and this one waits 700 ms for the audio
	                    // switch before preparing.
	                    if((bluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)) && 
	                       (GlobalSettingsAgent.getSingletonObject().isBTEnabled()))
	                    {
							Thread bluetoothThread = new Thread(new Runnable()
							{
		
								@Override
								public void run() {
									
									// Non-touch devices play tones on the music stream; others use
									// the voice-call stream.
									if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
		                    		{
									    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		                    			
		                    			AudioManager  audioManagerBT = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE); 
		                    			
		                    		    audioManagerBT.setStreamVolume(AudioManager.STREAM_MUSIC,audioManagerBT.getStreamVolume(AudioManager.STREAM_MUSIC),0);
		                    		   
		                    		    audioManagerBT.setBluetoothScoOn(true);
		                    		    
					    	            audioManagerBT.startBluetoothSco();
		                    		}else
		                    		{
		                    			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		                    			
		                    			AudioManager  audioManagerBT = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE);
		                    			
		                    		    audioManagerBT.setStreamVolume(AudioManager.STREAM_VOICE_CALL,audioManagerBT.getStreamVolume(AudioManager.STREAM_VOICE_CALL),0);
		                    		   
		                    		    audioManagerBT.setBluetoothScoOn(true);
		                    		    
					    	            audioManagerBT.startBluetoothSco();
		                    		}
								}
	
							});
	                    	
	                    	bluetoothThread.start();
	                    	
	                    	/* Wait till audio switches to the bluetooth headset */
							try
							{
								Thread.sleep(700);
							}catch(InterruptedException ie)
							{
								Logger.d(TAG, ie);
							}
	                    }else if(earPieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED))
	                    {
	                    	// With a wired headset, the tone is routed to it and playback waits
	                    	// 300 ms for the route change.
	                    	if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
	                    	{
		                    	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	                    	}else
	                    	{
	                    		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
	                    	}
	                    	
	                    	MusicAudioRoutingUtils.getInstance(mCxt).routeAlertAudioToWiredHeadset();

							try
							{
								Thread.sleep(300);
							}catch(InterruptedException ie)
							{
								Logger.d(TAG, ie);
							}
	                    }else
	                    {
	                    	if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
	                    	{
	                    	    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	                    	}else
	                    	{
	                    		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
	                    	}
	                    	
	                    	// With no headset, the alert is routed to the speaker with no wait.
	                    	MusicAudioRoutingUtils.getInstance(mCxt).routeAlertAudioToSpeaker();

						}
						
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
						{
							public void onCompletion(MediaPlayer mp) 
							{
								// Routing is reset after the tone unless in-call audio mode is
								// set, so a tone during a PTT call does not undo call routing.
								if(mIsSetAudioMode == false) {
			                        Logger.d(TAG, "---------------Reset audio routing ------------------");
									MusicAudioRoutingUtils.getInstance(mCxt).resetAudioRouting();
								}else
								{
									Logger.d(TAG, "---------------Not Reset audio routing as set mode is called------------------");
								}
							}
						});
						
						// Both channels get the configured notification volume level.
						mMediaPlayer.setVolume((1 * currentValue),(1 * currentValue));
						// prepare blocks this tone thread until the player is ready.
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						
						Logger.d(getClass().getName(), "---Played Tone-------"+id);
						
						}finally
						{
							// Closing the descriptor after start is allowed because setDataSource
							// has already taken the data.
							afd.close();
						}
						}
				    }
				}catch(Exception ie)
				{
					ie.printStackTrace();
				}
				
			}
		}
		
		
		new PlayToneThread().start();
	}
	
	/**
	 * Play Sound Tone
	 * 
	 * @return NA.
	 */
	public synchronized void playTone(long id)
	{
		try
		{
			Logger.d(getClass().getName(), "---Playing Tone-------"+id);
			
			// The device vibrates for 1 s when the vibrate setting is on and no GSM call is
			// active.
			if(GlobalSettingsAgent.getSingletonObject().shouldAlertVibrate() && !POCMisc.getInstance().isDeviceOnGSMCall())
			{
				try
				{
					vibrateDevice(1000);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
					
			// A GSM call in progress suppresses both vibration and tone.
			if(shouldAlertAudioPlay() && !POCMisc.getInstance().isDeviceOnGSMCall())
			{
				try
				{
					playToneTask(id);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	 private boolean shouldAlertAudioPlay()
	 {
		 // In every branch the result equals the alert-audio setting; only an exception leaves it
		 // at true.
		 boolean result = true;
		 
		 try
		 {
    	   EnumBluetoothHeadsetState bluetoothHeadsetState = DroidApiManager.getInstance().getBluetoothHeadsetState();
    	   EnumEarPieceState earPieceState = DroidApiManager.getInstance().getWiredHeadsetState();
    	   
		   if(((bluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)) && 
		   	  (GlobalSettingsAgent.getSingletonObject().shouldAlertAudioPlay())) ||
		   	  ((earPieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED)) && 
		   	  (GlobalSettingsAgent.getSingletonObject().shouldAlertAudioPlay())))
		   {
		   		result = true;
		   }else
		   {
		   		result = GlobalSettingsAgent.getSingletonObject().shouldAlertAudioPlay();
		   }
		   	
		}catch(Exception e)
		{
			Logger.d(TAG, e);
		}
	
		 return result;
	 }
	 
	public Context getMyContext() {
		return mCxt;
	}
	 /**
	  * getIPAddressArr() Method is used get the ip address Array 
	  * form Domain Names.If the input is Null return the Null.
	  * 
	  * @param arrDomainString domain names
	  * @return ip address Array
	  */
	public String[] getIPAddressArr(String[] arrDomainString) {
		// Resolves each name to all its addresses, skipping null, empty, "null" and unresolvable
		// names; the result is empty if none resolve and null only for null input or an unexpected
		// exception.
		if (arrDomainString == null) {
			return null;
		}

		Logger.d(TAG, "---------------- getIPAddressArr() Before Size" + arrDomainString.length);

		ArrayList<String> strIPAddress = new ArrayList<String>();

		String[] ipAddress = null;

		try {
			for (String domainName : arrDomainString) {
				InetAddress[] hostInetAddress;
				Logger.d(TAG, "-------- Domain Name:---------- " + domainName);

				if (domainName == null) {
					Logger.d(TAG, "-------- Domain Name is Null -------");
				} else if (domainName.length() == 0) {
					Logger.d(TAG, "-------- Domain Name Length is Zero -------");
				} else if (domainName.equals("null")) {
					Logger.d(TAG, "-------- Domain Name is  string: 'null' -------");
				} else if (domainName.equals("")) {
					Logger.d(TAG, "-------- Domain Name is  empty:  -------");
				} else {

					try {
						hostInetAddress = InetAddress.getAllByName(domainName);
						Logger.d(TAG, "------- Domain Name Resolved: " + domainName);

					} catch (UnknownHostException e) {
						Logger.d(TAG, "------- Domain Name Not Resolved: " + domainName);
						continue;
					}

					if (hostInetAddress != null) {
						if (hostInetAddress.length > 0) {
							for (int i = 0; i < hostInetAddress.length; i++) {
								String ipAddressString = hostInetAddress[i]
										.toString();

								if (ipAddressString.contains("/")) {
									ipAddressString = ipAddressString
											.substring(ipAddressString
													.indexOf('/') + 1,
													ipAddressString.length());
								}

								if (ipAddressString != null) {
									strIPAddress.add(ipAddressString);
								}
							}
						}
					}
				}
			}
			
			ipAddress = strIPAddress.toArray(new String[strIPAddress.size()]);
			Logger.d(TAG, "---------------- getIPAddressArr() after Size" + ipAddress.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipAddress;
	}
	 
	  
	/**
	 * Enable 3G Interface Using Mobile Networking if Wifi is Not Enabled and Device
	 * is GSM to support MultiPDN Context
	 * 
	 * @return NA
	 */
	protected void enable3G(String[] ipAddresses)
	{
		try
		{	
			// Runs only with use-Wi-Fi off on non-CDMA phones, with a non-empty address array and
			// a context.
			if(!GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
			{	
				/* CDMA Devices are not forced to 3G */
				if(GlobalSettingsAgent.getSingletonObject().isPhoneTypeCDMA())
				{
					Logger.d(TAG, "----PHONE_TYPE_CDMA So NO Force 3G-----");
				}else
		        {
		        	Logger.d(TAG, "------- enable3G -------");
		        	
		        	if(ipAddresses == null)
		        	{
		        		Logger.d(TAG, "------- ipAddress Array  = null-------");
		        		return;
		        	}else if(ipAddresses.length == 0)
		        	{
		        		Logger.d(TAG, "------- ipAddress Array is 0 -------");
		        		return;
		        	}
		        	
					if(mCxt == null)
					{
	        		  	Logger.d(TAG, "------- Application Context is null -------");
	        		  	return;
					} 
					
		        	Logger.d(TAG, "------- enable3G Number of IP Address-------"+ipAddresses.length);
					
					String[] withOutPortNumberArray = new String[ipAddresses.length];
					
					for(int iport=0; iport<ipAddresses.length;iport++)
					{
						String ipAddress = ipAddresses[iport];
						
						if(ipAddress.contains(":"))
						{
							ipAddress = ipAddress.substring(0, ipAddress.indexOf(":"));
						}
						
						/* Strip the Port Number */
						withOutPortNumberArray[iport] = ipAddress;
					}
					
					IPocEngineManager pocEngineMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);  
						
					if(pocEngineMgr != null)
					{
						final String[] ipAddrArray = withOutPortNumberArray;
						
						if(ipAddrArray.length == 0)
						{
							Logger.d(TAG, "-------- ipAddrArray length is 0 -------");
						}else
						{
							/* Singleton Object */
							final MobileNetworkHandler netHndlr =  MobileNetworkHandler.getInstance();

							// MobileNetworkHandler receives the stripped addresses; the countdown
							// later asks it to add them to the routing table.
							netHndlr.init(mCxt, ipAddrArray);
							
							netHndlr.setContext(mCxt.getApplicationContext());
							
							// Tells the countdown's first tick to clear its stopped flag, since a
							// previous run may have left it set.
							mIss3GEnablerStarted = true;
							
							mStartRouting.start();
							
							Logger.d(TAG, "------- enable3G: Exit After Sleep -------");
						}
					}
				}
			}
		}catch(Exception e)
		{
			Logger.d(TAG, e);
		}
	}
	
	 /**
	  * Runs for 10 s, ticking every second: the first tick that finds the high-priority connection
	  * up cancels the timer and adds routes, and onFinish adds them if no tick did.
	  */
	 private CountDownTimer mStartRouting = new CountDownTimer(10000, 1000)
	 {
	     private boolean mIsTimerStopped = false;

	     public void onTick(long millisUntilFinished)
	     {
	    	 // The first tick after enable3G resets the stopped flag left by a previous run.
	    	 if(mIss3GEnablerStarted)
	    	 {
	    		 mIss3GEnablerStarted = false;
	    		 
	    		 mIsTimerStopped = false;
	    	 }
	    	 
	    	 if(mIsTimerStopped)
	    	 {
	    		 Logger.d(TAG, "--------- Timer is Stopped --------");
	    	 }else
	    	 {
	    		 boolean isMobileHipriUp = isMobileHighPriorityUP();
			 			
	    		 if(!isMobileHipriUp)
				 {
						 
					 Logger.d(TAG, "------- Mobile High Prior is Down;Let's us Continue Ticking ----------");
								 
				 }else
				 {	
					 // Marked stopped before cancel so a pending onFinish does not add routes a
					 // second time.
					 mIsTimerStopped = true;
						
					 this.cancel();
						 	
					 Logger.d(TAG, "--------- Mobile High Prior Up : do Routing-----");
	        			 
					 final MobileNetworkHandler netHndlr =  MobileNetworkHandler.getInstance();
										
					 netHndlr.addNewIpAddressesToRoutingTable();
			 	 }
	    	 }
	     }

	     public void onFinish() 
	     {
	    	 Logger.d(TAG, "--------- onFinish ---------");
	    	 
	    	 // Routes are added at expiry only if the connection is up by then; otherwise nothing
	    	 // is routed.
	    	 if(!mIsTimerStopped)
	    	 {
	    		 /* Timer Has Expired Do Routing */
	    		 Logger.d(TAG, "--------- Call do Routing() ---------");
	    		 
	    		 boolean isMobileHipriUp = isMobileHighPriorityUP();
	    			 
	    		 Logger.d(TAG, "--------- isMobileHipriUp ---------"+isMobileHipriUp);
	    			 
	    		 if(isMobileHipriUp)
	    		 {	    			 
	    			 final MobileNetworkHandler netHndlr =  MobileNetworkHandler.getInstance();
	    				
	    			 netHndlr.addNewIpAddressesToRoutingTable();
	    		   }
	    	 }else
	    	 {
	    		 // Resets the flag when a tick already did the routing.
	    		 mIsTimerStopped = false;
	    	 }
	     }
	 };
	 
	 /**
		 * Check whether the device is on a GSM call
		 * 
		 * @return boolean true or false.
		 */
	 public static synchronized boolean isDeviceOnCall()
	 {
		 try
		 {
			 // Returns true for ringing or off-hook; if mSelf or its context is missing, the
			 // exception is logged and false is returned.
			 TelephonyManager telMgr = (TelephonyManager)mSelf.getMyContext().getSystemService(Context.TELEPHONY_SERVICE);
	 
			 if(telMgr.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			 {	 
				return true;
			 }
		 }catch(Exception e)
		 {
			 Logger.d(TAG, e); 
		 }
		 
		 return false;
	 }
	 
	 /**
		 * Start the in call audio routing
		 * 
		 * @return Nothing.
		 */
	 public static synchronized void setAudioInCall()
	 {
		 // Starts in-call routing once: it does nothing while mIsSetAudioMode is set or while a
		 // GSM call is active, and otherwise marks the call flag in GlobalSettingsAgent.
		 if(mSelf.isVoiceStreamRequired())
		 {
			 try
			 {
				 Logger.d(TAG, "-----In Java setAudioInCall() ---");

				 if((mIsSetAudioMode == false) && (!isDeviceOnCall()))
				 {
					 GlobalSettingsAgent.IS_setAudioInCall_CALLED = true;

					 VoiceAudioRoutingUtils.getInstance(mSelf.getMyContext()).startVoiceCallAudioRouting(false);

					 mIsSetAudioMode = true;
				 }else
				 {
					 Logger.d(TAG, "--- setAudioInCall() returned in 1st Line ---");
				 }
	
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		}else
		{
			 try
			 {
				 Logger.d(TAG, "-----In Java setAudioInCall() ---");

				 if((mIsSetAudioMode == false) && (!isDeviceOnCall()))
				 {
					 GlobalSettingsAgent.IS_setAudioInCall_CALLED = true;

					 MusicAudioRoutingUtils.getInstance(mSelf.getMyContext()).startVoiceCallAudioRouting(false);

					 mIsSetAudioMode = true;
				 }else
				 {
					 Logger.d(TAG, "--- setAudioInCall() returned in 1st Line ---");
				 }
	
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		}
	 }

	/**
	 * Start the Auto Log Publisher on a log roll over, if it is enabled
	 * 
	 * @return Nothing.
	 */
	 public synchronized void onLogRollOver()
	 {
		 try
		 {
			 // A test-support value of 1 blocks publishing; an auto-publish state of 2 starts the
			 // publisher service with the rollover action on a new thread.
			 if(GlobalSettingsAgent.getSingletonObject().IsMetricoTestSupportEnabled() == 1)
			 {
				 Logger.d(TAG, "------------Log Roll Over Aborted: MOS SCORE FLAG ENABLED-------");
			 }
			 else if(GlobalSettingsAgent.getSingletonObject().getAutoLogPublishState() == 2)
			 {
				 new Thread(new Runnable()
				 {
					 @Override
					 public void run()
					 {
						 if(mCxt != null)
						 {
							 Intent logPublishIntent = new Intent(mCxt, AutoLogPublisherIntentService.class);
							 logPublishIntent.setAction("cde_log_rollover");
							 mCxt.startService(logPublishIntent);
						 }
					 }
				 }).start();
			 }
			 else
			 {
				 Logger.d(TAG, "---------Auto Log rollover Publisher Disabled---------");
			 }
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	 }
	 
	 /**
		 * Set AudioManager to inCall State after a GSM call, after a delay of 300 mSec
		 * 
		 * @return Nothing.
		 */
		 public static synchronized void setAudioInCallAfterGSMCALL() {
			 // Marks audio mode set at once but starts routing 300 ms later on a worker thread,
			 // passing true; unlike setAudioInCall, it does not check whether the mode was already
			 // set.
			 if(mSelf.isVoiceStreamRequired()) {
				 try {
					 {
						 Logger.d(TAG, "----- In Java setAudioInCallAfterGSMCALL() ---");
			
						 Thread workerThread = new Thread() {
							 public void run() {
								 try {
									 Thread.sleep(300);
								 } catch (InterruptedException ie) {
									 Logger.d(TAG, ie);
								 }
								 VoiceAudioRoutingUtils.getInstance(mSelf.getMyContext()).startVoiceCallAudioRouting(true);
							 }

						 };
			
						 workerThread.start();
			
						 mIsSetAudioMode = true;
					 }
		
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 } else {
				 try {
					 {
						 Logger.d(TAG, "----- In Java setAudioInCallAfterGSMCALL() ---");

						 Thread workerThread = new Thread() {
							 public void run() {
								 try {
									 Thread.sleep(300);
								 } catch (InterruptedException ie) {
									 Logger.d(TAG, ie);
								 }
								 GlobalSettingsAgent.IS_setAudioInCall_CALLED = true;
								 
								 MusicAudioRoutingUtils.getInstance(mSelf.getMyContext()).startVoiceCallAudioRouting(true);
							 }

						 };
			
						 workerThread.start();
			
						 mIsSetAudioMode = true;
					 }
		
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 }
	/**
		 * Set AudioManager to Normal Mode
		 * 
		 * @return Nothing.
		 */
	 public static synchronized void unsetAudioInCall()
	 {
		 // Clears the call flag in GlobalSettingsAgent, then stops routing only if it was set, so
		 // repeated calls are harmless.
		 if(mSelf.isVoiceStreamRequired())
		 {
			 try
			 {
				 Logger.d(TAG, "--- In Java unsetAudioInCall() -----");

				 GlobalSettingsAgent.IS_setAudioInCall_CALLED = false;
	
				 if(mIsSetAudioMode == false)
				 {
					Logger.d(TAG, "--- mIsSetAudioMode = false: return without calling  stopVoiceCallAudioRouting()-----");
				 }else
				 {
					VoiceAudioRoutingUtils.getInstance(mSelf.getMyContext()).stopVoiceCallAudioRouting();
						
					mIsSetAudioMode = false;
				 }
	
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		 }else
		 {
			 try
			 {
				 Logger.d(TAG, "--- In Java unsetAudioInCall() -----");

				 GlobalSettingsAgent.IS_setAudioInCall_CALLED = false;
	
				 if(mIsSetAudioMode == false)
				 {
					Logger.d(TAG, "--- mIsSetAudioMode = false: return without calling  stopVoiceCallAudioRouting()-----");
				 }else
				 {
					MusicAudioRoutingUtils.getInstance(mSelf.getMyContext()).stopVoiceCallAudioRouting();
						
					mIsSetAudioMode = false;
				 }
	
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
	 }
	 
	 /**
		 * Set AudioManager to Normal Mode
		 * 
		 * @return Nothing.
		 */
		 public static synchronized void unsetAudioInCall(boolean isGSMCallActive)
		 {
			 // Routes through MusicAudioRoutingUtils whatever the model is and passes the GSM flag
			 // to its stop call.
			 try
			 {
				 Logger.d(TAG, "--- In Java unsetAudioInCall(isGSMCallActive) -----");
	
				 GlobalSettingsAgent.IS_setAudioInCall_CALLED = false;

				 if(mIsSetAudioMode == false)
				 {
					Logger.d(TAG, "--- mIsSetAudioMode = false: return without calling  stopVoiceCallAudioRouting()-----");
				 }else
				 {
					MusicAudioRoutingUtils.getInstance(mSelf.getMyContext()).stopVoiceCallAudioRouting(isGSMCallActive);
						
					mIsSetAudioMode = false;
				 }
	
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
	 
	 /**
	  * The config, files, certificate, tones and log paths all resolve to the same storage path.
	  */
	 public String getPrivateConfigPath()
	 {
		 return getStoragePath();
	 }
	 
	 public String getPrivateFilesDirPath()
	 {
		 return getStoragePath();
	 }
	 
	 public String getPrivateSecurityCertPath()
	 {
		 return getStoragePath();
	 }
	 
	 public String getPrivateTonesPath()
	 {
		 return getStoragePath();
	 }
	 
	 public String getLogFilesPath()
	 {
		 return getStoragePath();
	 }
	 
	 public String getStoragePath()
	 {
		 String path = null;
		 
		 // Custom value 3 equal to 0 selects the app's files directory plus "/"; otherwise custom
		 // value 4 supplies the path, and "/sdcard/ptt/" is used if that is null.
		 if(GetCustomValues.getInstance().getIntDefaultValue(3, mCxt) == 0)
		 {
				/* Use Client Pirvate Directory i.e Exceutable Directory */
			 path = mCxt.getFilesDir().getAbsolutePath()+"/";
		 }else
		 {
			 path = GetCustomValues.getInstance().getStrDefaultValue(4, mCxt);
		 }
		 
		 if(path == null)
		 {
			 path = "/sdcard/ptt/";
		 }
		 
		 return path;
	 }
	 
	 /**
		 * Reset HTC SMS failure flag
		 * 
		 * @return Nothing.
		 */
		 public void resetHtcSmsFailureFlag()
		 {
			 // Allows mSmsDeliveryListener to report the next unlisted-code failure.
			 mIsSmsFailureHandled = false;
		 }
	 
	 /**
		 * Set the first time Mobile disconnect flag
		 *   
		 * @return Nothing.
		 */		 
	 public void setMobileHighPrior(boolean status)
	 {
		 // Despite its name, sets mIsFirstTimeMobileDisconnect, which no method here reads.
		 mIsFirstTimeMobileDisconnect = status;
	 }
	 
	 /**
	    * Check if or not Mobile High Priority is UP
	    * 
	    * @return boolean true or false
	 */
	 public boolean isMobileHighPriorityUP()
	 {
		 boolean isMobileHighPriorUP = false;
		 
		 ConnectivityManager connMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		 // Throws if the context is missing or the high-priority NetworkInfo is null; callers
		 // depend on their own try blocks.
		 NetworkInfo info_type = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
		 
		 NetworkInfo.State mobileHigh = info_type.getState();
		 
		 Logger.d(TAG, "--------- Network HIPRI State --------"+mobileHigh);
		
		 if(mobileHigh == NetworkInfo.State.CONNECTED)
		 {
			 isMobileHighPriorUP = true;
		 } 
		 
		 return isMobileHighPriorUP;
	 }
	 
	 public boolean isMobileDataUP()
	 {
		 boolean isMobileDataUP = false;
		 
		 ConnectivityManager connMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		 NetworkInfo info_type = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 
		 NetworkInfo.State mobileData = info_type.getState();
		 
		 Logger.d(TAG, "--------- Network TYPE_MOBILE State --------"+mobileData);
		
		 if(mobileData == NetworkInfo.State.CONNECTED)
		 {
			 isMobileDataUP = true;
		 } 
		 
		 return isMobileDataUP;
	 }
	 
	 public int getIntDefaultValue(int id) 
	  {
	  	int retVal = -1;
	  
	  	// An id of -1 returns -1 without a lookup.
	  	if(id != -1) 
	  	{
	  		retVal = GetCustomValues.getInstance().getIntDefaultValue(id, mCxt);
	  	}
	  	
	  	return retVal;
	 }
	 
	 public String getPreInstalledPocPkgName()
	 {
		 try
		 {
			 String selfPkgName = mCxt.getPackageName();
			 
			 List<PackageInfo> pkgInfoList = mCxt.getPackageManager().getInstalledPackages(0); 
			 
			 for(PackageInfo pkgInfo : pkgInfoList) 
			 {
				 String pkgName = pkgInfo.packageName; 
				 
				 // Returns the first installed package matching one of three listed names other
				 // than this app's own package, or null.
				 if((pkgName != null && !pkgName.equals("")) && 
				 	(selfPkgName != null && !selfPkgName.equals("")) &&
				 	(((pkgName.equals("com.fenmezo.poc")) || (pkgName.equals("com.fenmezo.att.poc")) || pkgName.equals("com.bell.ptt")) && (!pkgName.equals(selfPkgName))))
				 {
					 Logger.d(TAG, "------------POC app with package name ["+pkgName+"] already installed----------");
					 
					 return pkgName;
				 }
			 }
		 }catch(Exception e)
		 {
			 Logger.e(TAG, "-------Error! while fetching previously installed POC app------", e); 
		 }
		 
		 Logger.d(TAG, "------------No previously installed POC app----------");
		 
		 return null;
	 }
	 
	 public boolean isPocAppOnForeground() 
	 {
		 boolean result = true;
		 try
		 {	 
			 ActivityManager am = (ActivityManager) mCxt.getSystemService(Context.ACTIVITY_SERVICE);
			 
			 // Compares the package of the top running task with this app's package; a security or
			 // other failure returns false.
			 List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
	
			 ComponentName componentInfo = taskInfo.get(0).topActivity;
			 
			 String packageName = componentInfo.getPackageName();
			 
			 String selfPackageName = mCxt.getPackageName();
			 
			 if(packageName.equalsIgnoreCase(selfPackageName))
			 {
				 result = true;
			 }else
			 {
				 result = false;
			 }
			 
		 }catch(SecurityException e)
	     {
			 Logger.e(TAG, "Error!", e);
			 
			 result = false;
	     }catch(Exception exp)
		 {
		     Logger.e(TAG, "Error!",exp);
		     
		     result = false;
		 }
		 
		 return result;
	 }
	 
	 public String getClientIpAddressForBearer(int iBearerType)
	 {
		 try
		 {  	 
			Logger.d(TAG, "----------getClientIpAddressForBearer---------"+iBearerType);
			
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			
			while (en.hasMoreElements()) 
			{
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				
				while (enumIpAddr.hasMoreElements()) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					
					boolean isIP4Address = (inetAddress instanceof Inet4Address);
					
					if (!inetAddress.isLoopbackAddress() && (isIP4Address)) 
					{	
						// Bearer 34 returns the first address matching the Wi-Fi IP; bearer 29
						// returns the first non-Wi-Fi address; any other value returns null.
						if(iBearerType == 34)
						{
 							if(isWifiIp(inetAddress.getAddress())) 
							{
								String _ipAddress = inetAddress.getHostAddress();
								
								Logger.d(TAG, "-------- Got WIFI IP ---"+_ipAddress);
								
								return _ipAddress;
							}
						}else if(iBearerType == 29)
						{
							if(isDeviceWithStaticIpAddress())
							{
								 // On the static-IP model, the mobile address must also be outside
								 // the site-local ranges.
								 if(!inetAddress.isSiteLocalAddress() && !isWifiIp(inetAddress.getAddress()))
								 {
									 	String _ipAddress = inetAddress.getHostAddress();
									  	Logger.d(TAG, "-------- Got Valid Static 3G IP---"+_ipAddress);
									   
									  	return _ipAddress;	
								 }	
							}else
							{
								if(!isWifiIp(inetAddress.getAddress()))
								{
									String _ipAddress = inetAddress.getHostAddress();
									
									Logger.d(TAG, "-------- Got Valid 3G IP---"+_ipAddress);
									
									return _ipAddress;
								}
							}
						}
					}else
					{
						Logger.d(TAG, "-------- Got LoopbackAddress / isIP6Address---");
					}
				}
			}
		} catch (Exception e) 
		{
			Logger.e(TAG, e.toString());
		}
		
		return null;
	 }
	 
	 /**
	  * Set while the media-button loop is scheduled, so registerForMediaButton does not start a
	  * second loop.
	  */
	 private boolean isMediaButtonTimeRunning = false;
	 
	 /**
	  * Set by enable3G and consumed by the next countdown tick.
	  */
	 private boolean mIss3GEnablerStarted = false;
	 
	 public void registerForMediaButton()
	 {
		 if(mIsWiredHeadsetConnected)
		 {
			 // The loop starts only for a plugged wired headset when the wired-accessory support
			 // value equals 1.
			 if((GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() == 1) && !isMediaButtonTimeRunning) 
			 {
		     	// A new Handler bound to the calling thread replaces the previous one, so the loop
		     	// runs on whichever thread called this.
		     	mediaButtonHandler = new Handler();
		     
		     	mediaButtonHandler.removeCallbacks(mediaRunnable);
		     
		     	// A zero delay runs mediaRunnable on the next pass of the looper; the runnable
		     	// then re-posts itself every 1000 ms.
		     	boolean isRegistered = mediaButtonHandler.postDelayed(mediaRunnable, 0);
		     	isMediaButtonTimeRunning = true;
		     	Logger.d(TAG, "------------registerForMediaButton this will run every Sec?----------"+isRegistered);
			 }
		 }
	 }
	 
	 public void unRegisterForMediaButton()
	 {
		 if(mediaButtonHandler != null)
		 {
			 Logger.d(TAG, "------------unRegisterForMediaButton ----------");
			 
			 // Removes the pending runnable from the current handler, which stops the loop.
			 mediaButtonHandler.removeCallbacks(mediaRunnable);
			 isMediaButtonTimeRunning = false;
		 }
	 }
		 
	 public  boolean isVoiceStreamRequired()
	 {
		 boolean result = false;
		 
		 // Two listed model names select VoiceAudioRoutingUtils throughout this class; every call
		 // logs its result.
		 if(getModel().contains("SGH-I547C") || getModel().contains("SGH-I547"))
		{
			Logger.d(TAG, "------isVoiceStreamRequired():TRUE------");
			
			result = true;
		}else
    	{
    		Logger.d(TAG, "------isVoiceStreamRequired():FALSE------");
    	}
		 
		 return result;
	 }
	 
	 /* Set when Mobile High Priority is kept Up always (Non CDMA Devices) */
	 private boolean ismakeMobileHighPriorityUpCalled = false;
	 
	 public void registerForKeeingMobileHighPriorUp()
	 {	
		 // Runs once until unregistered, and only on devices that are neither Wi-Fi-only nor CDMA.
		 if((!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) && 
		 	(!GlobalSettingsAgent.getSingletonObject().isPhoneTypeCDMA()) && !ismakeMobileHighPriorityUpCalled)
		 {
			 Logger.d(TAG, "-------------Called registerForKeeingMobileHighPriorUp()--------");
			 
			 /* Keep the MOBILE_HIPRI connection up, refreshing it on every timer expiry */
			 if(!GlobalSettingsAgent.getSingletonObject().isPhoneTypeCDMA())
			 {
				 timerExpiryHandler = new NetworkExpiryHandler();

				 ConnectivityManager connMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);

				 // Requests the high-priority mobile feature now; NetworkExpiryHandler renews the
				 // request on each timer expiry.
				 connMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_HIPRI);

				 // Keeps the returned handle so unRegisterForKeeingMobileHighPriorUp can stop the
				 // latest timer.
				 timerHandlerValue = TimerWrapper.getInstance().startTimer(MOBILE_NETWORK_REFRESH_INTERVAL, 
			 			1,timerExpiryHandler);

				 ismakeMobileHighPriorityUpCalled = true;

				 Logger.d(TAG, "---------------Keeping Mobile High Prior Up always------timerHandlerValue is --"+timerHandlerValue);
			}
		 }else
		 {
			 Logger.d(TAG, "------------registerForKeeingMobileHighPriorUp Already Registered / Non touch device----------");	 
		 }
	 }
	 
	 public void unRegisterForKeeingMobileHighPriorUp()
	 {
		 Logger.d(TAG, "------------timerHandlerValue is ----------"+timerHandlerValue+"--ismakeMobileHighPriorityUpCalled--"+ismakeMobileHighPriorityUpCalled);
		
		if(!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
		{
			// Releases the feature and stops the current timer only if registration happened, then
			// allows a new registration.
			if(ismakeMobileHighPriorityUpCalled)
			{
				final ConnectivityManager connMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
				connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_HIPRI);
			 
				TimerWrapper.getInstance().stopTimer(timerHandlerValue);
				
				ismakeMobileHighPriorityUpCalled = false;
			}
		}else
		{
			 Logger.d(TAG, "------------unRegisterForMediaButton Non Touch Device----------");	 
		}
	 }
	 
	 public String isUseWifiEnabled()
	 {
		String wifiValue = null; 
		 
		// Returns the setting as the string "1" or "0".
		if(GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled())
		{
			wifiValue = "1";
		}else
		{
			wifiValue = "0";
		}
		 
		return wifiValue;
	 }
	 
	 /** Acquire Wifi Lock for sending Keep Alive Messages **/
	 public void aquireWifiLock()
	 {
		try 
		{	
			Logger.d(TAG, "---------------- aquireWifiLock ---------------"+mIsWifiPartialLockAquired);
			
			// Acquires at most once until releaseWifiLock clears the flag; any exception resets
			// the flag so a later call can try again.
			if(mIsWifiPartialLockAquired == false)
			{
				Logger.d(TAG, "----------------aquireWifiLock---------------");
				
				// One listed model string and the voice-stream models take a Wi-Fi lock plus a
				// partial wake lock; other devices that are not Wi-Fi-only take only the Wi-Fi
				// lock.
				if((getModel().contains("NE-201A1A")) || isVoiceStreamRequired())
				{
					int wifiMode = WifiManager.WIFI_MODE_FULL;
				
					// From API level 9 the high-performance Wi-Fi mode is used; below that, full
					// mode.
					if(isCompatible(9)) 
					{
						wifiMode = WifiManager.WIFI_MODE_FULL_HIGH_PERF;  
					}
					
					mWifiManager = (WifiManager)mCxt.getSystemService(Context.WIFI_SERVICE);
					
					mWifiLock = mWifiManager.createWifiLock(wifiMode, "POCWifiLock");
					
					if((mWifiLock != null) && (!mWifiLock.isHeld()))
					{
						mWifiLock.acquire();
						
						Logger.d(TAG, "---------------- NEC/WifiOnlyDevice Wifi lock Aquired---------------");
					}
					
					/** These devices also acquire a Partial WAKE LOCK **/
					mPowerManager = (PowerManager)mCxt.getSystemService(Context.POWER_SERVICE);
						
					// The wake lock is created once and reused on later acquisitions.
					if(mWakeLock == null)
					{
						mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "POC PARTIAL_WAKE_LOCK");
					}
						
					if(mWakeLock.isHeld() == false)
					{
						mWakeLock.acquire();
							
						Logger.d(TAG, "----------------NEC/WifiOnlyDevice PARTIAL_WAKE_LOCK lock Aquired---------------");
					}
					
					// A Wi-Fi-only device outside the listed models takes neither branch, so the
					// flag stays false and nothing is held.
					mIsWifiPartialLockAquired = true;
					
				}else if(!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
				{
					int wifiMode = WifiManager.WIFI_MODE_FULL;
					
					if(isCompatible(9)) 
					{
						wifiMode = WifiManager.WIFI_MODE_FULL_HIGH_PERF;  
					}
					
					mWifiManager = (WifiManager)mCxt.getSystemService(Context.WIFI_SERVICE);
					
					mWifiLock = mWifiManager.createWifiLock(wifiMode, "POCWifiLock");
					
					if((mWifiLock != null) && (!mWifiLock.isHeld()))
					{
						mWifiLock.acquire();
						
						Logger.d(TAG, "---------------- Wifi lock Aquired---------------");
					}
					
					mIsWifiPartialLockAquired = true;
				}
			}else
			{
				Logger.d(TAG, "----------------Lock already Aquired---------------");
			}
		} catch (Exception e) 
		{
			mIsWifiPartialLockAquired = false;
			
			e.printStackTrace();
		}
	 }
	 
	
	 public void releaseWifiLock()
	 {
		Logger.d(TAG, "----------------releaseWifiLock ---------------"+mIsWifiPartialLockAquired);
		
		try
		{
			if(mIsWifiPartialLockAquired)
			{
				// Picks the branch with the same conditions as aquireWifiLock, so release matches
				// acquisition only if the model and settings have not changed in between.
				if((getModel().contains("NE-201A1A")) || isVoiceStreamRequired())
				{
					if((mWifiLock != null) && (mWifiLock.isHeld()))
					{
						mWifiLock.release();
						
						Logger.d(TAG, "----------------NEC/WifiOnlyDevice Device so Wifi lock released---------------");
					}
					
					if((mWakeLock != null) && (mWakeLock.isHeld()))
					{
						mWakeLock.release();
						
						Logger.d(TAG, "----------------NEC/WifiOnlyDevice Device so PARTIAL_WAKE_LOCK released---------------");
					}
					
					mIsWifiPartialLockAquired = false;
				
				}else if(!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
				{
					if((mWifiLock != null) && (mWifiLock.isHeld()))
					{
						mWifiLock.release();
						
						Logger.d(TAG, "----------------Other Devices,Wifi lock released---------------");
					}
					
					mIsWifiPartialLockAquired = false;
				}
			}else
			{
				Logger.d(TAG, "----------------Lock already Released---------------");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	 
	 public static boolean isCompatible(int apiLevel) 
	 {
	        // True when the running platform's API level is at least the given level.
	        return android.os.Build.VERSION.SDK_INT >= apiLevel;
	 }

	public void aquireScreenDimWakeLock() 
	{
		// Creates the screen-dim lock once and reuses it, and also raises music volume to its maximum.
		mPowerManager = (PowerManager) mCxt.getSystemService(Context.POWER_SERVICE);

		// The lock is created once and, once acquired, stays held until cleanUpOnExit.
		if (mSDWakeLock == null)
		{
			mSDWakeLock = mPowerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "POC_SCREEN_DIM_WAKE_LOCK");
		}

		setVolumeToMax();

		if (mSDWakeLock != null) 
		{
			if (!mSDWakeLock.isHeld()) 
			{
				mSDWakeLock.acquire();

				Logger.d(TAG, "---------------- SCREEN_DIM_WAKE_LOCK lock Aquired for PDR Client---------------");
			}
		}

	}
	
	/**-----------------New-Timer-Handling-----------------------------*/

	private int timerHandlerValue = 0;
	/**
	 * Renews the high-priority mobile request on each timer expiry and schedules the next expiry,
	 * which keeps the connection requested until unRegisterForKeeingMobileHighPriorUp stops the
	 * timer.
	 */
	class NetworkExpiryHandler implements TimerObserver
	{
		public void handleTimerExpiryCB()
		{
			 final ConnectivityManager  connMgr = (ConnectivityManager)mCxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
			 connMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_HIPRI); 
			 
			 // Overwrites timerHandlerValue with the new handle so unregistering stops the latest
			 // timer, not the first one.
			 timerHandlerValue =    TimerWrapper.getInstance().startTimer(MOBILE_NETWORK_REFRESH_INTERVAL, 
			 			1,timerExpiryHandler);
			 
			 Logger.d(TAG, "----------Keeping Mobile High Prior Up always------timerHandlerValue is --"+timerHandlerValue);
		}
	};
	private Runnable mediaRunnable = new Runnable()
	{
		public void run()
		{
			  // Re-registers this app's media-button receiver with the audio manager on every run.
			  AudioManager   audioManager = (AudioManager)mCxt.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		      ComponentName mediaButtonReceiver = new ComponentName(mCxt.getPackageName(), 
	    		HeadsetControlEventReceiver.class.getName());
	      
	      	  audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
	      	  // Re-posts itself one second later; only unRegisterForMediaButton ends the loop by
	      	  // removing the callback.
	      	  mediaButtonHandler.postDelayed(this, 1000);
		}
	};

}
