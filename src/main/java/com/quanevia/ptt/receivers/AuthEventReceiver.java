/*
 * Turns app-wide authentication and lifecycle broadcasts into EnumEngineState values and passes
 * them to a registered observer. onReceive updates a static logged-in flag for three actions and
 * stores the action on the instance. It then posts a runnable that maps the action through
 * getEngineState and calls authEngineState on the observer. The observer map and the flag are
 * static, so every receiver instance shares them. An observer must be registered through
 * registerObserver before a broadcast arrives, or nobody is notified; actions with no mapping
 * reach the observer as ENUM_UNKNOWN.
 */
package com.quanevia.ptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.quanevia.ptt.interfaces.IAuthObserver;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.EnumEngineState;

import java.util.HashMap;

public class AuthEventReceiver extends BroadcastReceiver {

    /**
     * Each constant is both the action a sender must broadcast and the key getEngineState compares
     * against with exact, case-sensitive equals.
     */
    public static final String LOGIN_FAILED = "com.quanevia.ptt.receivers.AuthEventReceiver.LOGIN_FAILED";
    public static final String MANUAL_LOGIN_PROMPT = "com.quanevia.ptt.receivers.AuthEventReceiver.MANUAL_LOGIN_PROMPT";
    public static final String LOGIN_SUCCESS = "com.quanevia.ptt.receivers.AuthEventReceiver.LOGIN_SUCCESS";
    public static final String ACTIVATION_SUCCESS = "com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_SUCCESS";
    public static final String ACTIVATION_PROMPT = "com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_PROMPT";
    public static final String ACTIVATION_FAILED = "com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_FAILED";
    public static final String ACTIVATION_SMS_FAILURE = "com.quanevia.ptt.receivers.AuthEventReceiver.ACTIVATION_SMS_FAILURE";
    public static final String FORCE_SYNC_BEGUN = "com.quanevia.ptt.receivers.AuthEventReceiver.FORCE_SYNC_BEGUN";
    public static final String FORCE_SYNC_FAILED_NW_DOWN = "com.quanevia.ptt.receivers.AuthEventReceiver.FORCE_SYNC_FAILED_NW_DOWN";
    public static final String FORCE_SYNC_END = "com.quanevia.ptt.receivers.AuthEventReceiver.FORCE_SYNC_END";
    public static final String APP_INIT_IN_PROGRESS = "com.quanevia.ptt.receivers.AuthEventReceiver.APP_INIT_IN_PROGRESS";
    public static final String APP_ACTIVATION_IN_PROGRESS = "com.quanevia.ptt.receivers.AuthEventReceiver.APP_ACTIVATION_IN_PROGRESS";
    public static final String APP_LOGIN_IN_PROGRESS = "com.quanevia.ptt.receivers.AuthEventReceiver.APP_LOGIN_IN_PROGRESS";
    public static final String APP_START_IN_PROGRESS = "com.quanevia.ptt.receivers.AuthEventReceiver.APP_START_IN_PROGRESS";
    public static final String APP_STOPPED = "com.quanevia.ptt.receivers.AuthEventReceiver.APP_STOPPED";
    public static final String LOGOUT_SUCCESS = "com.quanevia.ptt.receivers.AuthEventReceiver.LOGOUT_SUCCESS";
    public static final String APP_SHUTDOWN = "com.quanevia.ptt.receivers.AuthEventReceiver.APP_SHUTDOWN";
    public static final String ACCOUNT_DEACTIVATED = "com.quanevia.ptt.receivers.AuthEventReceiver.ACCOUNT_DEACTIVATED";
    public static final String ACCOUNT_DEPROVISIONED = "com.quanevia.ptt.receivers.AuthEventReceiver.ACCOUNT_DEPROVISIONED";
    public static final String ROAMING_DISABLED = "com.quanevia.ptt.receivers.AuthEventReceiver.ROAMING_DISABLED";
    public static final String ROAMING_ENABLED = "com.quanevia.ptt.receivers.AuthEventReceiver.ROAMING_ENABLED";
    public static final String INVALID_PTT_SUBSCRIBER = "com.quanevia.ptt.receivers.AuthEventReceiver.INVALID_PTT_SUBSCRIBER";
    public static final String CELLULAR_NETWORK_DISABLED = "com.quanevia.ptt.receivers.AuthEventReceiver.CELLULAR_NETWORK_DISABLED";
    public static final String NETWORK_DOWN = "com.quanevia.ptt.receivers.AuthEventReceiver.NETWORK_DOWN";
    public static final String RETRY_LOGIN_IN_PROGRESS = "com.quanevia.ptt.receivers.AuthEventReceiver.RETRY_LOGIN_IN_PROGRESS";
    public static final String APP_INIT_FAILED = "com.quanevia.ptt.receivers.AuthEventReceiver.APP_INIT_FAILED";
    public static final String EVENT_DATA_RESET = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_DATA_RESET";
    public static final String EVENT_FALLBACK_TO_CONTACTING_SERVER = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_FALLBACK_TO_CONTACTING_SERVER";
    public static final String ALL_REG_SUCCESS = "com.quanevia.ptt.receivers.AuthEventReceiver.ALL_REG_SUCCESS";
    public static final String EVENT_SERVER_INITIATED_FEATURE_SET = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_SERVER_INITIATED_FEATURE_SET";
    public static final String EVENT_C_TO_CP_SUBSCRIPTION_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_C_TO_CP_SUBSCRIPTION_TRANSITION";
    public static final String EVENT_P_TO_CP_SUBSCRIPTION_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_P_TO_CP_SUBSCRIPTION_TRANSITION";
    public static final String EVENT_C_TO_P_SUBSCRIPTION_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_C_TO_P_SUBSCRIPTION_TRANSITION";
    public static final String EVENT_CP_TO_P_SUBSCRIPTION_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CP_TO_P_SUBSCRIPTION_TRANSITION";
    public static final String EVENT_CP_TO_C_SUBSCRIPTION_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CP_TO_C_SUBSCRIPTION_TRANSITION";
    public static final String EVENT_P_TO_C_SUBSCRIPTION_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_P_TO_C_SUBSCRIPTION_TRANSITION";
    public static final String EVENT_CONFIG_CHANGE = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CONFIG_CHANGE";
    /**
     * The value ends in EVENT_CLIENT_TYPE_CHANGED, not in the constant's own name, so senders must
     * use this constant rather than build the string from the name.
     */
    public static final String EVENT_CLIENT_TYPE_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CLIENT_TYPE_CHANGED";
    public static final String EVENT_CREDENTIALS_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_CREDENTIALS_TRANSITION";
    public static final String EVENT_MSISDN_TRANSITION = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_MSISDN_TRANSITION";
    public static final String EVENT_DEVICE_NOT_SUPPORTED = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_DEVICE_NOT_SUPPORTED";
    public static final String EVENT_FORCED_LOGOUT = "com.quanevia.ptt.receivers.AuthEventReceiver.EVENT_FORCED_LOGOUT";

    private static final String TAG = "com.quanevia.ptt.receivers.AuthEventReceiver";
    /**
     * The posted runnable reads this field when it runs, not when it is posted. If a second
     * broadcast reaches the same instance before the first runnable runs, both runs report the
     * later action.
     */
    private String mReceivedAction = null;
    /**
     * Raw map keyed by the observer's hashCode. It is static, so registrations made through the
     * static methods reach whichever receiver instance gets the broadcast.
     */
    private static HashMap mAuthObservers = new HashMap();
    /**
     * Set to true only by FORCE_SYNC_END and cleared only by LOGOUT_SUCCESS or APP_STOPPED. Every
     * other action leaves it unchanged, including LOGIN_SUCCESS.
     */
    private static boolean mIsLoggedIn = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String action = intent.getAction();
            // A broadcast with no action is dropped: the flag does not change and no observer is
            // notified.
            if(action!=null){

                // The flag is updated before the notification is posted, so an observer that calls
                // isAppLoggedIn from authEngineState already sees the new value.
                if(action.equals(FORCE_SYNC_END))
                {
                    mIsLoggedIn=true;
                }
                else if(action.equals(LOGOUT_SUCCESS))
                {
                    mIsLoggedIn=false;
                }
                else if(action.equals(APP_STOPPED))
                {
                    mIsLoggedIn=false;
                }

                Logger.d("com.quanevia.ptt.receivers.AuthEventReceiver","--- onReceive: Action = "+action + " and the Size of AuthObservers is"+ mAuthObservers.size());
                // This must be stored before posting, because the runnable takes the action from
                // this field and not as a parameter.
                mReceivedAction = action;

                // A Handler built with no arguments binds to the calling thread's Looper. The
                // observer is therefore called on that thread after onReceive has returned, not
                // inside onReceive.
                Handler handler = new Handler();
                handler.post(mRunnableToBroadcastAuthEvents);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private Runnable mRunnableToBroadcastAuthEvents = new Runnable() {

        @Override
        public void run() {
            try{
                Logger.d("com.quanevia.ptt.receivers.AuthEventReceiver", "-- mRunnableToBroadcastAuthEvents----");
                // Each pass takes the first value from a fresh iterator. registerObserver keeps at
                // most one entry, so the map holds zero or one observer. With an empty map the
                // body never runs, and with one entry that observer is called once.
                for (int i=0;i< mAuthObservers.size();i++) {
                    IAuthObserver authObserver = (IAuthObserver) mAuthObservers.values().iterator().next();
                    authObserver.authEngineState(getEngineState(mReceivedAction));
                }
            }
            catch(Exception ex)
            {
                // An exception thrown by the observer is only logged, and no other notification is
                // attempted for this broadcast.
                Logger.d("com.quanevia.ptt.receivers.AuthEventReceiver", ex);
            }
        }
    };

    /**
     * Compares the event with each constant in turn and returns the state paired with the first
     * match, for example FORCE_SYNC_END gives ENUM_STATE_FORCE_SYNC_ENDED. A string matching none
     * falls through to ENUM_UNKNOWN. So does a null event, because the NullPointerException from
     * equals is caught.
     */
    private EnumEngineState getEngineState(String event){
        try{

            // Every constant holds a distinct string, so reordering these checks would not change
            // any result.
            if (event.equals(ACTIVATION_SMS_FAILURE)) {
                return EnumEngineState.ENUM_STATE_ACTIVATION_SMS_FAILED;
            }
            if (event.equals(INVALID_PTT_SUBSCRIBER)) {
                return EnumEngineState.ENUM_STATE_INVALID_PTT_SUBSCRIBER;
            }
            if (event.equals(ACTIVATION_FAILED)) {
                return EnumEngineState.ENUM_STATE_ACTIVATION_FAILED;
            }
            if (event.equals(ACTIVATION_PROMPT)) {
                return EnumEngineState.ENUM_STATE_ACTIVATION_PROMPT;
            }
            if (event.equals(ACTIVATION_SUCCESS)) {
                return EnumEngineState.ENUM_ACTIVATION_SUCCESS;
            }
            if (event.equals(APP_ACTIVATION_IN_PROGRESS)) {
                return EnumEngineState.ENUM_STATE_ACTIVATION_IN_PROGRESS;
            }
            if (event.equals(LOGIN_FAILED)) {
                return EnumEngineState.ENUM_STATE_LOGIN_FAILED;
            }
            // This maps to a logged-in state but does not set mIsLoggedIn; onReceive sets the flag
            // only for FORCE_SYNC_END.
            if (event.equals(LOGIN_SUCCESS)) {
                return EnumEngineState.ENUM_STATE_APP_LOGGED_IN;
            }
            if (event.equals(MANUAL_LOGIN_PROMPT)) {
                return EnumEngineState.ENUM_STATE_MANUAL_LOGIN_REQUIRED;
            }
            if (event.equals(APP_LOGIN_IN_PROGRESS)) {
                return EnumEngineState.ENUM_STATE_APP_LOGIN_IN_PROGRESS;
            }
            if (event.equals(FORCE_SYNC_BEGUN)) {
                return EnumEngineState.ENUM_STATE_FORCE_SYNC_BEGUN;
            }
            if (event.equals(FORCE_SYNC_END)) {
                return EnumEngineState.ENUM_STATE_FORCE_SYNC_ENDED;
            }
            if (event.equals(APP_INIT_IN_PROGRESS)) {
                return EnumEngineState.ENUM_STATE_APP_INIT_PROGRESS;
            }
            if (event.equals(APP_START_IN_PROGRESS)) {
                return EnumEngineState.ENUM_STATE_APP_START_PROGRESS;
            }
            if (event.equals(LOGOUT_SUCCESS)) {
                return EnumEngineState.ENUM_STATE_APP_LOGGED_OUT;
            }
            if (event.equals(APP_STOPPED)) {
                return EnumEngineState.ENUM_STATE_APP_STOPPED;
            }
            if (event.equals(APP_SHUTDOWN)) {
                return EnumEngineState.ENUM_STATE_APP_SHUTDOWN;
            }
            if (event.equals(ACCOUNT_DEACTIVATED)) {
                return EnumEngineState.ENUM_STATE_DEACTIVATED;
            }
            if (event.equals(ACCOUNT_DEPROVISIONED)) {
                return EnumEngineState.ENUM_STATE_DEPROVISIONED;
            }
            if (event.equals(ROAMING_DISABLED)) {
                return EnumEngineState.ENUM_STATE_ROAMING_DISABLED;
            }
            if (event.equals(ROAMING_ENABLED)) {
                return EnumEngineState.ENUM_STATE_ROAMING_ENABLED;
            }
            // The network-down failure is reported as the general ENUM_STATE_FORCE_SYNC_FAILED
            // value, so observers cannot tell it apart from other force-sync failures by state
            // alone.
            if (event.equals(FORCE_SYNC_FAILED_NW_DOWN)) {
                return EnumEngineState.ENUM_STATE_FORCE_SYNC_FAILED;
            }
            if (event.equals(CELLULAR_NETWORK_DISABLED)) {
                return EnumEngineState.ENUM_CELLULAR_NETWORK_DISABLED;
            }
            if (event.equals(NETWORK_DOWN)) {
                return EnumEngineState.ENUM_NETWORK_DOWN;
            }
            if (event.equals(RETRY_LOGIN_IN_PROGRESS)) {
                return EnumEngineState.ENUM_LOGIN_RETRY_PROGRESS;
            }
            if (event.equals(APP_INIT_FAILED)) {
                return EnumEngineState.ENUM_STATE_APP_INIT_FAILED;
            }
            if (event.equals(EVENT_DATA_RESET)) {
                return EnumEngineState.ENUM_STATE_DATA_RESET;
            }
            if (event.equals(EVENT_FALLBACK_TO_CONTACTING_SERVER)) {
                return EnumEngineState.ENUM_STATE_FALLBACK_TO_CONTACTING_SERVER;
            }
            if (event.equals(ALL_REG_SUCCESS)) {
                return EnumEngineState.ENUM_ALL_REG_SUCCESS;
            }
            if (event.equals(EVENT_SERVER_INITIATED_FEATURE_SET)) {
                return EnumEngineState.ENUM_STATE_SERVER_INITIATED_FEATURE_SET;
            }
            // The six subscription-transition actions each map one-to-one to the enum value with
            // the same pair of letters.
            if (event.equals(EVENT_C_TO_CP_SUBSCRIPTION_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_C_TO_CP_SUBSCRIPTION_TRANSITION;
            }
            if (event.equals(EVENT_P_TO_CP_SUBSCRIPTION_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_P_TO_CP_SUBSCRIPTION_TRANSITION;
            }
            if (event.equals(EVENT_C_TO_P_SUBSCRIPTION_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_C_TO_P_SUBSCRIPTION_TRANSITION;
            }
            if (event.equals(EVENT_CP_TO_P_SUBSCRIPTION_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_CP_TO_P_SUBSCRIPTION_TRANSITION;
            }
            if (event.equals(EVENT_CP_TO_C_SUBSCRIPTION_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_CP_TO_C_SUBSCRIPTION_TRANSITION;
            }
            if (event.equals(EVENT_P_TO_C_SUBSCRIPTION_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_P_TO_C_SUBSCRIPTION_TRANSITION;
            }
            if (event.equals(EVENT_CONFIG_CHANGE)) {
                return EnumEngineState.ENUM_STATE_CONFIG_CHANGE;
            }
            if (event.equals(EVENT_CLIENT_TYPE_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_CLIENT_TYPE_TRANSITION;
            }
            if (event.equals(EVENT_CREDENTIALS_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_CREDENTIALS_TRANSITION;
            }
            if (event.equals(EVENT_MSISDN_TRANSITION)) {
                return EnumEngineState.ENUM_STATE_MSISDN_TRANSITION;
            }
            if (event.equals(EVENT_DEVICE_NOT_SUPPORTED)) {
                return EnumEngineState.ENUM_STATE_DEVICE_NOT_SUPPORTED;
            }
            if (event.equals(EVENT_FORCED_LOGOUT)) {
                return EnumEngineState.ENUM_STATE_SERVER_FORCED_LOGOUT;
            }


        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Reached both when no constant matched and after a caught exception, so observers get
        // ENUM_UNKNOWN in either case.
        return EnumEngineState.ENUM_UNKNOWN;
    }

    /**
     * Reads the flag kept by onReceive. It is false from class load until the first
     * FORCE_SYNC_END, and false again after LOGOUT_SUCCESS or APP_STOPPED.
     */
    public synchronized static boolean isAppLoggedIn()
    {
        return mIsLoggedIn;
    }

    /**
     * Removes the registered observer. After this, broadcasts still update the logged-in flag and
     * still post the runnable, but the runnable notifies no one.
     */
    public synchronized static void clearObservers()
    {
        try{
            if (mAuthObservers != null) {
                mAuthObservers.clear();
                Logger.d(TAG, "---------In clearObservers---------------------------"+ mAuthObservers.size());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Only the most recently registered observer is kept.
    public synchronized  static void registerObserver(IAuthObserver authObserver) {
        try{
            Logger.d(TAG, "---------No Of Observers Before Registering---------------------------"+ mAuthObservers.size());

            // A null argument is ignored and leaves the current registration in place rather than
            // clearing it.
            if (authObserver != null) {
                // Registering the same observer again replaces the entry with itself, so the map
                // size stays at one.
                mAuthObservers.clear();
                mAuthObservers.put(authObserver.hashCode(), authObserver);
                Logger.d(TAG, "--------- mAuthObserver  Registered and the Size is "+ mAuthObservers.size());
            }

            Logger.d(TAG, "---------No Of Observers After Registering---------------------------"+ mAuthObservers.size());

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Removes by the hashCode key, so it also removes a registered observer when given a different
     * object with an equal hashCode. An observer that is not registered leaves the map unchanged.
     */
    public synchronized static void unregisterObserver(IAuthObserver authObserver) {
        if (authObserver != null) {
            try{
                mAuthObservers.remove(authObserver.hashCode());
                Logger.d(TAG, "--------- mAuthObserver  Un Registered " + authObserver.hashCode());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

}
