package com.quanevia.ptt;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.widget.TabHost;
import com.quanevia.ptt.interfaces.IAuthObserver;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.receivers.NotificationIntentReceiver;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.platform.INetworkDataStateObserver;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;
import com.test.bluetooth.POCBluetoothServer;

public class MainTabActivity extends TabActivity implements IMainTabActivity
{
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ~ STATIC FIELDS & INITIALIZERS
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static String TAG = "com.quanevia.ptt.MainTabActivity";

    /**
     * Order must match HOMETAB through FAVOTITESTAB, which index this array from 0 to 3;
     * reordering the labels without renumbering those constants puts the wrong name on a tab.
     */
    private static final String TABS[] = { "Home", "Contacts",
            "Groups", "Favourites" };

    private static final int HOMETAB = 0;

    private static final int CONTACTSTAB = 1;

    private static final int GROUPSTAB = 2;

    private static final int FAVOTITESTAB = 3;

    // Request code for enable Bluetooth
    private static final int REQUEST_ENABLE_BT = 74648;

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ~ NON-STATIC FIELDS
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TabHost mTabs = null;

    String mTabAfterBootUp = null;

    /**
     * Starts at 0, which is HOMETAB.
     */
    private int mCurrentTab = 0;

    private boolean mIsSyncStarted = false;

    private boolean mIsTrackAppEventCall = false;

    /**
     * A blank final, so every constructor must assign it exactly once or the class will not
     * compile.
     */
    private final int ID_REMOVE_TRANSPORT_INPROGRESS;

    private PoCAlertQueue mIPAQueue;

    private boolean mIsPocAlertShown;

    private boolean mIsPaused;

    private boolean mIsAppBackground;
    // Interface to quanevia authentication module.
    private IAuthObserver mAuthObserver;

    /**
     * Shares its value range with the dialog ids below and takes 8, the gap between 7 and 9.
     */
    private final static int ID_SERVER_INITIATED_FEATURE_SET = 8;

    private boolean mServerInitiatedFeatureSet = false;

    /**
     * Dialog ids are not contiguous, so a new one must take a value no other id here already uses,
     * including 8 and 25.
     */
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
    /**
     * 25 sits between 24 and 35; keep it distinct from the other dialog ids.
     */
    private static final int ID_DLG_TRANSPORT_IN_PROGRESS=25;

    /**
     * A blank final; each constructor must assign it once.
     */
    private final int ID_FALLBACK_TO_CONTACTING_SERVER;

    /**
     * A blank final; each constructor must assign it once.
     */
    private final int ID_DLG_PAGER_ALERT;

    private boolean isKeyConsumed;

    // Long key press tracking.
    private boolean keyDown;

    private long downTime, upTime;

    private String longKeyPressedvalue;

    private boolean isUpCome;

    private boolean mSyncBegun;

    private NotificationIntentReceiver mNotificationBroadcastReceiver;

    private int mActiveDlgId;

    private Handler mHandler;

    private CustomDialog mCustomDialog;

    private CustomDialog mProgressDialog;

    private PoCAlertQueue.IAlertObserver mAlertObserver;
   
    private boolean mHasNetworkWentDown;  

    // Listens to changes that come down from the service.
	private BroadcastReceiver mDataUpdater;

    private INetworkDataStateObserver mNetworkDataStateObserver;
	
    private BroadcastReceiver mFenmezoAccessoryCmdReceiver;

    private TabHost.OnTabChangeListener mTabChangedListener;

    Thread mDisplayPOCAlert;

    Thread mDialogDisplayThread;

    private boolean mIsMetricoSupportEnabled = false;

    private boolean mIsFenmezoAccessorySupportEnabled = false;
    private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
    POCBluetoothServer mBtHandler ;
    AccessoryBluetoothServer mAccessorybtHandler;
    BluetoothAdapter mBtAdapter;
    BroadcastReceiver mBtPttCmdReceiver; 
    /**
     * Static, so one observer is shared by every instance of this activity and outlives any single
     * instance.
     */
    private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver= null;
}
