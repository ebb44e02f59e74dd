package com.quanevia.ptt;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumBearerType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventRequests;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.test.bluetooth.EnumBtEventAck;
import com.test.bluetooth.EnumBtEventAckStatus;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;
import com.test.bluetooth.POCBluetoothServer;

public class CallActivity extends Activity implements View.OnTouchListener, ICallStatusObserver {

    private static boolean mIsTALK_PERMIT_sending_first_time = true;
    private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver;
    private DisplayMetrics mMetrics;
    private String TAG = "com.quanevia.ptt.CallActivity";
    private boolean isCallActivityPaused = false;
    private Dialog mInCallDlg = null;
    private TextView mCallerName = null;
    private Bitmap bitmap = null;
    /**
     * -1 means no active call. onDestroy and onReceivePTTCall both test for this value.
     */
    private long activeCallId = -1;
    private boolean mIsUnregisteredObserversReqd = true;
    private boolean mIsOutgoingCall = false;
    private boolean mIsMetricoSupportEnabled = false;
    private boolean mIsFenmezoAccessorySupportEnabled = false;
    private boolean mIsPTTHardKeyReceiverRegistered = false;
    boolean isTransportInProgress = false;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * -1 means no dialog needs to be re-shown on resume.
     */
    private int mActiveDlgId = -1;
    private Activity mCurrentActivity = null;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "------ in mHandler handleMessage -------" + msg.what);
            switch (msg.what) {
            case 1:
                myFinish();
                break;
            }
        }
    };

    private POCBluetoothServer mBtHandler = null;
    private AccessoryBluetoothServer mAccessorybtHandler = null;
    private BluetoothAdapter mBtAdapter = null;

    /**
     * This method will be called by the Activity Manager when this activity is
     * being terminated. The activity is being completely destroyed
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG,
                "------ onDestroy() ------- Is PTTHardKey Receiver Registered? "
                        + mIsPTTHardKeyReceiverRegistered);
        // Any exception in this block skips every cleanup step after it and is only logged.
        try {
            GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;
            if (isTransportInProgress) {
                removeDialog(6);
                Logger.d(TAG,
                        "----- onDestroy(): Removed Dailog --------6");
                isTransportInProgress = false;
            }
            if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {
                if (mWakeLock.isHeld()) {
                    Logger.d(TAG, "----- Wake lock released in onDestroy");
                    mWakeLock.release();
                }
                unRegisterPTTHardKeyReceiver();
            }
            // This flag is static and shared by every instance. Resetting it here makes the next
            // call screen treat its first TALK_PERMIT as the first again.
            mIsTALK_PERMIT_sending_first_time = true;
            if (mIsMetricoSupportEnabled) {
                // The END_CALL acknowledgement is sent only when an observer has been registered
                // through registerBtCmdAckObserver.
                if (mBtCmdAckObserver != null) {
                    Logger.d(TAG, "Sending acknowledgement for: END_CALL");
                    mBtCmdAckObserver.onSendAck(
                            EnumBtEventAck.ENUM_END_CALL_ACK,
                            EnumBtEventAckStatus.ENUM_BTEVENT_SUCCESS);
                } else {
                    Logger.d(
                            TAG,
                            "callStatusChanged(): BT command observer not registered or may be null");
                }
            }
            if (mIsFenmezoAccessorySupportEnabled) {
                Logger.d(TAG,
                        "Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ENUM_EVENT_SLEEP_REQ");
                ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
                        .getSingletonFactory().getInterfaceObject(
                                EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
                transportManager
                        .sendRequest(EnumEventRequests.ENUM_EVENT_SLEEP_REQ);
                Logger.d(TAG,
                        "Fenmezo Accessory Cmd Receiver: EnumEventRequests "
                                + EnumEventRequests.ENUM_EVENT_SLEEP_REQ);
            }
            super.onDestroy();
            ((ICallsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE))
                    .setOutgoingCall(false);
            if (mContactsObserver != null) {
                UIController.getSingletonObject().unregisterObserver(
                        mContactsObserver);
            }
            mContactsObserver = null;
            if (bitmap != null) {
                bitmap.recycle();
                Logger.d(TAG, "---- Recycled BitMap -------");
            }
            bitmap = null;
            // The headset command receiver is unregistered only for the inter-op donor radio
            // client type.
            if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
                    && mHeadsetCommandReceiver != null) {
                unregisterReceiver(mHeadsetCommandReceiver);
            }
            // The transition receiver is unregistered only for outgoing calls. If unregistering
            // throws, the field is still cleared so no later attempt is made.
            try {
                if (mTransportTransitionReceiver != null && mIsOutgoingCall) {
                    unregisterReceiver(mTransportTransitionReceiver);
                    mTransportTransitionReceiver = null;
                }

            } catch (Exception e) {
                mTransportTransitionReceiver = null;
                Logger.d(TAG,
                        "---may b already unregistered receiver" + e.toString());
            }
            if (mMeadiaButtonReceiver != null) {
                unregisterReceiver(mMeadiaButtonReceiver);
                mMeadiaButtonReceiver = null;
            }
            if (mGsmIncomingCallListener != null) {
                unregisterReceiver(mGsmIncomingCallListener);
                mGsmIncomingCallListener = null;
            }
            if (mOutGoingPttCallReceiver != null) {
                unregisterReceiver(mOutGoingPttCallReceiver);
                mOutGoingPttCallReceiver = null;
            }
            if (mExternalWiredAccessaryStatusChangeListener != null) {
                unregisterReceiver(mExternalWiredAccessaryStatusChangeListener);
            }
            if (mCurrentStreamTypeReceiver != null) {
                unregisterReceiver(mCurrentStreamTypeReceiver);
            }
            // The PDR event receiver is unregistered only for the inter-op donor radio client
            // type.
            if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
                    && mPDREventReceiver != null) {
                unregisterReceiver(mPDREventReceiver);
                mPDREventReceiver = null;
                Logger.d(TAG,
                        "------ Broadcast Receiver for PDR command is unregistered.");
            }
            if (mIsMetricoSupportEnabled && mBtCmdReceiver != null) {
                unregisterReceiver(mBtCmdReceiver);
                Logger.d(TAG,
                        "Broadcast Receiver for incoming BT command is unregistered.");

            }
            if (mIsFenmezoAccessorySupportEnabled
                    && mFenmezoAccessoryCmdReceiver != null) {
                unregisterReceiver(mFenmezoAccessoryCmdReceiver);
                Logger.d(TAG,
                        "Broadcast Receiver for incoming BT command is unregistered.");
            }
            if (mFinishCallScrnReceiver != null) {
                unregisterReceiver(mFinishCallScrnReceiver);
            }
            // A call id that is still set at destroy time means the call was never ended. It is
            // ended here so it does not outlive its screen.
            if (activeCallId != -1) {
                Logger.d(TAG,
                        "---- Could be Network Down Or Partial Service; So Ending the Call -----");
                endCall();
            }
            Logger.d(TAG,
                    "----- GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true; is -----"
                            + GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
            GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED_HEADSET_CHECK = false;
            GlobalSettingsAgent.IS_PTT_CALL_ACTIVE = false;
            GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
            mInCallDlg = null;
            // onReceivePTTCall clears this flag after it has already removed the observers and
            // popped the activity stack. Returning here keeps that cleanup from running a second
            // time.
            if (!mIsUnregisteredObserversReqd) {
                Logger.d(TAG, "---Returning as Status Observer Rqrd----"
                        + mIsUnregisteredObserversReqd);
                return;
            } else {
                POCMisc.getInstance().setActiveCall(false);
                // When POCMisc reports that the call status observer is still required, it is left
                // registered for the next screen.
                if (!POCMisc.getInstance().isCallStatusObserverRqrd()) {
                    UIController.getSingletonObject()
                            .removeCallStatusObserver();
                } else {
                    Logger.d(TAG,
                            "---Call Status Observer Reqrd So not registering----");
                }
                if (PTTDevices.getSingletonObj()
                        .isSpeedDialFeatureSupported()) {
                    // The speed dial key flags are reset only when the screen was not finished by
                    // the speed dial broadcast. In that case the broadcast flag itself is cleared
                    // below, so the next destroy resets the key flags again.
                    if ((PTTDevices.getSingletonObj()
                            .isDeviceNonTouchSupport())
                            && (GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED)
                            && !(GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST)) {
                        GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = false;
                    }
                    if ((PTTDevices.getSingletonObj()
                            .isDeviceNonTouchSupport())
                            && (GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED)
                            && !(GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST)) {
                        GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = false;
                        Logger.d(
                                TAG,
                                "isLongPressKeyConsumed reset :: "
                                        + GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED);
                    }
                    if ((PTTDevices.getSingletonObj()
                            .isDeviceNonTouchSupport())
                            && (GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST)) {
                        GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST = false;
                    }
                }
                ActivityStack.getSingletonInstance().pop(this);
                mCurrentActivity = null;
                Logger.d(TAG, "-----Ending the Call Done -----");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "-----onDestroy() of callactivity caught exception -----");
        }
    }

    @Override
    public void onReceivePTTCall() {
        try {
            Logger.d(TAG,
                    "---------- Entering: onReceivePTTCall -------activeCallId is--"
                            + activeCallId);
            // activeCallId of -1 means this screen has no call of its own, so the incoming PTT
            // call replaces it. Otherwise the screen stays and the incoming call is only logged.
            if (activeCallId == -1) {
                Logger.d(TAG, "---------- KILL_EXISTING_CALL_ACTIVITY -------");
                removeDialog(3);
                // Tells onDestroy to skip its observer and activity stack cleanup, because that
                // cleanup is done right here.
                mIsUnregisteredObserversReqd = false;

                if (mContactsObserver != null) {
                    UIController.getSingletonObject().unregisterObserver(
                            mContactsObserver);
                }
                mContactsObserver = null;
                UIController.getSingletonObject().removeCallStatusObserver();
                ActivityStack.getSingletonInstance().pop(mCurrentActivity);
                mCurrentActivity = null;
                if (mGsmIncomingCallListener != null) {
                    unregisterReceiver(mGsmIncomingCallListener);
                    mGsmIncomingCallListener = null;
                }
                if (mHandler != null) {
                    // Message 1 makes mHandler call myFinish() from the message queue rather than
                    // from inside this callback.
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                Logger.d(TAG, "----- May be an InterPOC Call --------");
            }
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
        Logger.d(TAG, "---------- Exiting: onReceivePTTCall -------");
    }

    /**
     * Static, so one acknowledgement observer is shared by all instances and stays set across
     * activity instances until unregistered.
     */
    public static void registerBtCmdAckObserver(
            IBtCmdAcknoledgementObeserver observer) {
        Logger.d("com.quanevia.ptt.CallActivity", "Registering acknowledgement observer" + observer);
        mBtCmdAckObserver = observer;
    }

    public static void unRegisterBtCmdAckObserver() {
        Logger.d("com.quanevia.ptt.CallActivity", "Unregistering acknowledgement observer");
        mBtCmdAckObserver = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.d(TAG, "------ onOptionsItemSelected:" + item.getTitle());
        switch (item.getItemId()) {
        // Menu ids 1021 to 1024 switch the speaker and headset on or off.
        case 1021:
            DroidApiManager.getInstance().setSpeakerState(true);
            break;
        case 1022:
            DroidApiManager.getInstance().setSpeakerState(false);
            break;
        case 1023:
            DroidApiManager.getInstance().enableHeadset(true);
            break;
        case 1024:
            DroidApiManager.getInstance().enableHeadset(false);
            break;
        case R.id.item_id_call:
            Logger.d(TAG,
                    "------ onOptionsItemSelected: User Pressed End Call --------");
            // runOnUiThread runs the Runnable at once when already on the UI thread; otherwise it
            // is queued to that thread.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Logger.d(TAG,
                            "------ onOptionsItemSelected(): endCall() Called --------");
                    endCall();
                }
            });
            break;
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    /**
     * To get the the names of group members and if the size to fit the screen
     * width
     *
     * @param name
     * @param sizeOfText
     * @param screenWidth
     * @return String
     */

    private String getAdhocNames(String[] name, float sizeOfText,
            float screenWidth) {
        try {
            StringBuilder groupMemNames = new StringBuilder();
            int size = name.length;
            String checkString;
            int widthOfFirstName;
            int sizeOfSingleChar;
            float singleCharDensityValue;
            int subStringvalue;
            for (int i = 0; i < size; i++) {
                checkString = name[i];
                int length = checkString.length();
                if (checkString != null) {
                    Rect bounds = new Rect();
                    Paint textPaint = mCallerName.getPaint();
                    textPaint.getTextBounds(checkString, 0,
                            checkString.length(), bounds);
                    widthOfFirstName = bounds.width();
                    textPaint.getTextBounds("W", 0, ("W").length(), bounds);
                    sizeOfSingleChar = bounds.width();
                    // Example: a 24 px "W" at density 1.5 gives 16, and a screenWidth of 320 gives
                    // a cut at 320 / 16 = 20 characters. If the scaled width is below 1, the int
                    // cast yields 0 and the division throws. The catch below then returns the
                    // generic ad hoc group label.
                    singleCharDensityValue = sizeOfSingleChar / mMetrics.density;
                    subStringvalue = (int) screenWidth
                            / (int) singleCharDensityValue;
                    // Compares the measured pixel width of the whole name against screenWidth.
                    // Only names wider than that are cut and given "...".
                    if (widthOfFirstName > screenWidth) {
                        if (length < subStringvalue) {
                            checkString = checkString.substring(0, length);
                        } else {
                            checkString = checkString.substring(0,
                                    subStringvalue);
                        }
                        checkString += "...";
                    }
                }
                groupMemNames.append(checkString);
                groupMemNames.append(", ");
            }
            String trimName = groupMemNames.toString();
            if (!trimName.equals("")) {
                // Drops the trailing ", " added after the last name. An empty array leaves the
                // builder empty and falls through to the generic ad hoc group label.
                return trimName.substring(0, trimName.length() - 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.str_adhoc_grp_call);
    }

    /**
     * To resize the text view, with 3 dots for more number of characters
     */
    private void resizeTextView() {
        try {
            if (mCallerName != null) {
                mCallerName.setEllipsize(TextUtils.TruncateAt.END);
                mCallerName.setSingleLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIsMetricoSupportEnabled) {
            try {
                // With a null adapter this throws, and the catch only logs it.
                if (!mBtAdapter.isEnabled()) {
                    DialogController.getSingletonObject().displayToast("Bluetooth is disabled!");
                    Logger.e(TAG, "Bluetooth is disabled!");
                }
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
        }
        if (mIsFenmezoAccessorySupportEnabled) {
            try {
                mBtAdapter.isEnabled();
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "--------- ON RESUME ---------" + mIsPTTHardKeyReceiverRegistered);
        // On this model, the wake lock and the PTT hard key receiver are dropped once the call
        // screen is back in the foreground.
        if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                Logger.d(TAG, "--------wakelock released in onResume");
                mWakeLock.release();
            }
            unRegisterPTTHardKeyReceiver();
        }
        // A server state of 0 is logged as STATE_NONE, meaning the Bluetooth link is gone.
        if (mIsMetricoSupportEnabled && mBtHandler != null
                && mBtHandler.getState() == 0) {
            DialogController.getSingletonObject().displayToast("Bluetooth Disconnected!");
            Logger.e(TAG, "POCBluetoothServer.STATE_NONE : Bluetooth Disconnected!");
        }
        if (mIsFenmezoAccessorySupportEnabled && mAccessorybtHandler != null
                && mAccessorybtHandler.getState() == 0) {
            Logger.e(TAG, "AccessoryBluetoothServer.STATE_NONE : Bluetooth Disconnected!");
        }
        isCallActivityPaused = false;
        try {
            Handler handler = new Handler();
            // mActiveDlgId of -1 means no dialog was showing when the screen was paused.
            if (mActiveDlgId != -1) {
                // Re-show the dialog that was active before the pause
                boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120L);
                Logger.d(TAG,
                        "---------------In onResume Is Dialog Successfully placed into message queue ? "
                                + isSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
        case 74648:
            // -1 is the value of Activity.RESULT_OK.
            if (resultCode == -1) {
                Logger.d(TAG, "BT is enabled");
                break;
            }
            Logger.d(TAG, "BT not enabled");
            break;
        }
    }

    /**
     * Acquires the Wi-Fi lock on a Wi-Fi bearer and releases it on a 3G bearer
     */
    private void aquireOrReleaseLock() {
        // Runs on a new thread, so the lock change happens after this method returns. A null
        // engine or any bearer other than Wi-Fi or 3G leaves the Wi-Fi lock as it is.
        Thread getBearerTypeThread = new Thread() {
            @Override
            public void run() {
                EnumBearerType bearerType = null;
                try {
                    IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
                            .getSingletonFactory().getInterfaceObject(
                                    EnumAppInterface.ENUM_CDE_INTERFACE);
                    if (pocEngineManager != null) {
                        bearerType = pocEngineManager.getBearerType();
                    }
                    Logger.d(TAG, "------bearerType is -----" + bearerType);
                    if (bearerType == EnumBearerType.ENUM_NETWORK_BEARER_WIFI) {
                        DroidApiManager.getInstance().aquireWifiLock();
                    } else if (bearerType == EnumBearerType.ENUM_NETWORK_BEARER_3G) {
                        DroidApiManager.getInstance().releaseWifiLock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getBearerTypeThread.start();
    }

    /**
     * Call error codes
     */
    private interface iCallErrorCode {
        static final int KN_INVALID_MEMBER = 1020;
        static final int KN_MEMBER_OFFLINE = 1066;
        static final int KN_MEMBER_DND = 1065;
        static final int KN_MEMBER_SELF = 1068;
    }
}
