/*
 * Runs the home screen: a list of past calls with a presence status bar, an action bar of four
 * buttons, a search bar, and menus, plus handlers that turn hardware, headset, radio and accessory
 * key events into calls. onCreate registers receivers and posts mScreenCreateRunnable, which
 * builds the widgets and registers the presence, contact and group observers. onResume then
 * creates and binds the list adapter, and "poc.history.updated" broadcasts reach refreshList.
 * Calls started from a row, the context menu or a PTT key go through one set of presence and
 * subscription checks, which either show a dialog or hand off to ActivityLauncher. Dialogs use the
 * managed showDialog/onCreateDialog scheme keyed by the ID_ constants: onPrepareDialog records the
 * shown id in mCurDlgId and each button handler removes it, while the fields callEntry and mName
 * carry the selected entry and the dialog title between the code that picks them and the dialog
 * that reads them.
 */
package com.quanevia.ptt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ConversationListViewAdapter;
import com.quanevia.ptt.adapter.DialogAdapter;
import com.quanevia.ptt.adapter.PresenceDialogAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.interfaces.ISelfPresenceObserver;
import com.quanevia.ptt.interfaces.MenuOptionIds;
import com.quanevia.ptt.misc.DialogAdapterData;
import com.quanevia.ptt.misc.PresenceDialogAdapterData;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppNotificationMgr;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.SharedContactsCache;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.quanevia.ptt.widgets.CustomDialog;
import com.quanevia.ptt.widgets.CustomDialog.DismissButtonOnClickListner;
import com.quanevia.ptt.widgets.CustomDialog.OptionButtonOnClickListner;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.IAvailabilityViewChange;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocCallEntry;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.fenmezo.util.accessory.AccessoryUtils;

import java.util.Locale;
import java.util.Vector;

public class HomeActivity extends ListActivity implements ICallListener,
		IAvailabilityViewChange, View.OnTouchListener {

    private static String TAG = "com.quanevia.ptt.HomeActivity";

    /**
     * Stays null until the first onResume creates it with the display density. refreshList, the
     * menu code and the CALL key check for null before using it.
     */
    private ConversationListViewAdapter mAdapter = null;

    /**
     * Last self presence read from the engine or reported by the observer. The presence chooser
     * compares against it so that it sends no request when the user picks the state already held.
     */
    private EnumPresence mCurPresence = EnumPresence.ENUM_PRESENCE_OFFLINE;

    /**
     * Id of the dialog most recently passed through onPrepareDialog, or -1 when none. Dismiss,
     * option and BACK handlers remove this id and reset it, and onDestroy removes whatever is
     * still recorded.
     */
    private int mCurDlgId = -1;

    private View mAvabilityStatusBar = null;

    /**
     * Backs the add/favorite chooser. It is rebuilt each time the add button is pressed, because
     * its rows depend on the current subscription.
     */
    private ListAdapter mDialoglistAdapter = null;
    /**
     * Backs the call-type chooser. initWidgets builds it once, and both the PTT call button and
     * ID_DLG_CALL_CONTACT reuse it.
     */
    private ListAdapter mCallDialoglistAdapter = null;
    /**
     * Rebuilt on every status-bar tap so that the checked row matches mPresenceState at that
     * moment.
     */
    private ListAdapter mPresenceDialoglistAdapter = null;

    private DialogAdapterData[] mAdapterData = null;
    private PresenceDialogAdapterData[] mPresenceDialogAdapterData = null;
    private DialogAdapterData[] mCallAdapterData = null;
    /**
     * The presence chooser handed to the item click, kept so that mPresenceDlgRunnable can cancel
     * it and clear the reference 10 ms later.
     */
    private DialogInterface mPresenceDlg = null;

    private TextView mTitleHeader = null;

    /**
     * Local codes for mPresenceState. Only AVAILABLE and DND have rows in the presence chooser, so
     * OFFLINE leaves both rows unchecked.
     */
    private static final int OFFLINE = -1;
    private static final int AVAILABLE = 0;
    private static final int DND = 1;

    /**
     * Starts as AVAILABLE and is overwritten once initWidgets, mScreenCreateRunnable or onResume
     * reads the engine's presence.
     */
    private int mPresenceState = AVAILABLE;
    private Display mDisplay = null;

    /**
     * Ids passed to showDialog. onCreateDialog sends each one to showCustomOptionDialog,
     * showProgressDialog or showAlertDialog, or builds it inline, so every id used here must be
     * listed there.
     */
    private static final int ID_DLG_DELETE_THREAD = 32;
    private static final int ID_DLG_DELETEALL_HISTORY = 33;
    private static final int ID_DLG_CONTACT_ADD_SUCCESS = 34;
    private static final int ID_DLG_GROUP_ADD_SUCCESS = 35;
    private static final int ID_CALL_ALERT_FOR_NON_POC = 36;
    private static final int ID_CALL_ALERT_FOR_DND = 37;
    private static final int ID_DLG_CANT_MAKE_CALL_ALERT = 38;
    private static final int ID_CALL_CORPORATE_ALERT = 39;
    private static final int ID_DLG_ALERT_SELF_PRESENCE_DND = 40;
    private static final int ID_DLG_CANT_MAKE_PERSONAL_ALERT = 41;
    private static final int ID_DLG_CALL_CONTACT = 48;
    private static final int ID_DLG_GROUP_MANAGEMENT = 49;
    private static final int ID_DLG_PRESENCE_CHANGING_AVAILABLE = 50;
    private static final int ID_DLG_PRESENCE_CHANGING_DND = 51;
    private static final int ID_DLG_PDR_GROUP_NOT_EXIST = 52;
    private static final int ID_DLG_ERROR_IPA_FAILED = 53;
    private static final int ID_DLG_IPA_SENT_STATUS = 67;
    private static final int ID_DLG_SUCCESS_IPA_SENT = 64;
    private static final int ID_DLG_GROUP_NOT_AVAILABLE = 4643;

    /**
     * Request codes for startActivityForResult. onActivityResult has no cases for them and only
     * forwards to super.
     */
    private static final int REQUEST_CODE_ADD_NEW_CONTACT = 4625;
    private static final int REQUEST_CODE_ADD_NEW_GROUP = 4626;

    /**
     * History entry last chosen through the context menu or the CALL key. The delete-thread
     * confirmation reads its thread id when the user confirms, so it must be set before
     * ID_DLG_DELETE_THREAD is shown.
     */
    private IPocCallEntry callEntry = null;

    /**
     * Title for the contact-related alert dialogs and the name kept after an add. Callers set it
     * just before showDialog, and each dialog is removed on close so that the next show rebuilds
     * it with the new name.
     */
    private String mName = "";

    private View mSearchView = null;
    private EditText mSearchText = null;
    private ImageView mSearchImage = null;
    /**
     * True while the search bar is visible. Only enableSearchView changes it, and the key, menu,
     * refresh and tab-change code branch on it.
     */
    private boolean mIsSearchEnabled = false;

    private ImageView mPresenceIcon = null;
    private TextView mTextView = null;
    private DisplayMetrics mMetrics;
    private LinearLayout mActionBar = null;
    private TextView mNoItems;

    ImageButton pttCallButton = null;
    ImageButton senAlertButton = null;
    ImageButton directDialButton = null;
    ImageButton addConatctGroupFavButton = null;

    /**
     * Set when the global setting returns 1. It gates the accessory receiver registration, storing
     * the menus for later closing, and closing them after a selection.
     */
    private boolean mIsFenmezoAccessorySupportEnabled = false;
    /**
     * Read only in mScreenCreateRunnable. It decides whether the headset hook key is timed as a
     * PTT press in onKeyDown and onKeyUp.
     */
    private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
    private AccessoryBluetoothServer mAccessorybtHandler = null;
    private BluetoothAdapter mBtAdapter = null;
    /**
     * True from onCreate/onResume until onPause. The accessory receiver ignores every command
     * while it is false.
     */
    private boolean mHomeActivityForeground = false;
    /**
     * Call type of the entry chosen for deletion. It selects the per-contact or per-group wording
     * of the delete confirmation.
     */
    private EnumCallType mCallTypeForDelete = EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL;
    /**
     * The call-type or add chooser opened from the action bar. Its item handlers dismiss it, and
     * onDestroy dismisses it if it is still showing.
     */
    private AlertDialog mAlertDialog=null;
    /**
     * Set after the accessory receiver is registered, so the second registration attempt in
     * mScreenCreateRunnable is skipped when onCreate already did it.
     */
    private boolean mAccessoryCmdReceiverRegistered = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Logger.d(TAG, "---------onCreate()--------");
	// The context menu is registered on the list before the adapter exists. onCreateContextMenu
	// looks up the entry by position when the menu opens.
	setContentView(R.layout.home_list_layout);
	registerForContextMenu(getListView());
	// The metrics are captured here because onResume passes their density to the list adapter it
	// creates.
	mMetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	// Posting to a Handler made on the UI thread queues widget setup and observer registration to
	// run after onCreate returns, so every field filled by initWidgets is still null during
	// onCreate itself.
	Handler screenCreateHandler = new Handler();
	screenCreateHandler.post(mScreenCreateRunnable);

	// Each touch-down on the list starts a WakeUpTask. onTouch returns false, so scrolling and
	// clicks still reach the list.
	getListView().setOnTouchListener(this);

	if (GlobalSettingsAgent.getSingletonObject()
		.IsFenmezoAccessorySupportEnabled() == 1) {
	    mIsFenmezoAccessorySupportEnabled = true;
	    Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled enabled");

	} else {
	    mIsFenmezoAccessorySupportEnabled = false;
	    Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled disabled");
	}

	// Only the donor-radio client type gets the radio key receiver, and onDestroy unregisters it
	// under the same client-type check.
	if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
	    IntentFilter pdrIntentFilter = new IntentFilter();
	    pdrIntentFilter
		    .addAction("ACTION_PDR_KEY_DOWN");
	    pdrIntentFilter
		    .addAction("ACTION_PDR_KEY_UP");
	    AppReceivers.register(this, mPDREventReceiver, pdrIntentFilter);
	    Logger.i(TAG, " --------mPDREventReceiver registered");
	}

	// A missing Bluetooth adapter is only logged, and setup continues so that the command receiver
	// is still registered.
	if (mIsFenmezoAccessorySupportEnabled) {
	    try {
		mHomeActivityForeground = true;
		mAccessorybtHandler = AccessoryBluetoothServer
			.getSingletonInstance(this.getApplicationContext());
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		Logger.d(TAG, "Got BluetoothAdapter instance " + mBtAdapter);
		if (mBtAdapter == null) {
		    Logger.e(TAG, "Device does not support Bluetooth!");
		}

		// The receiver field is set at construction and only nulled in onDestroy, so this test
		// passes on first creation. The flag set afterwards stops mScreenCreateRunnable from
		// registering it again.
		if (mFenmezoAccessoryCmdReceiver != null) {
		    IntentFilter AccessoryCmdFilter = new IntentFilter();
		    AccessoryCmdFilter.addAction("poc.event.ptt_key_down");
		    AccessoryCmdFilter.addAction("poc.event.ptt_key_up");
		    AccessoryCmdFilter.addAction("poc.event.ptt_end_call");
		    AccessoryCmdFilter.addAction("poc.event.ptt_call_setup");
		    AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_down");
		    AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_up");
		    AppReceivers.register(this, mFenmezoAccessoryCmdReceiver,
			    AccessoryCmdFilter);
		    mAccessoryCmdReceiverRegistered = true;
		    Logger.d(TAG,
			    "Broadcast Receiver for incoming BT command is registered.");

		}
	    } catch (Exception e) {
		Logger.d(TAG, e);
	    }
	}
	// Registers this activity for availability-view callbacks, which arrive in
	// handleAvailabilityView.
	AppNotificationMgr.registerAvialabityViewChange(this);

	mHomeActivityForeground = true;

	String lang = Locale.getDefault().toString();
	Logger.d(TAG, "---System locale is = " + lang);
	// Any locale other than fr_FR or en_US switches the application's resources to English. For
	// example, de_DE becomes "en" (Locale lowercases the language), while fr_FR and en_US keep the
	// system locale.
	if (!lang.equalsIgnoreCase("fr_FR") && !lang.equalsIgnoreCase("en_US")) {
	    Locale locale = new Locale("EN");
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    this.getApplication()
		    .getResources()
		    .updateConfiguration(config,
			    this.getBaseContext().getResources()
				    .getDisplayMetrics());
	    Logger.d(TAG, "---App locale changed. New is = " + locale);
	}

    }

    /**
     * Looks up views, builds the call-type chooser, shows the current presence, and attaches the
     * click handlers for the status bar and the four action buttons. All of it is in one try, so
     * an exception at any step logs it and skips the rest of the setup.
     */
    private void initWidgets() {
	try {

	    mSearchView = findViewById(R.id.search_view);

	    mSearchText = (EditText) mSearchView
		    .findViewById(R.id.search_editview);
	    mSearchText.addTextChangedListener(mSearchTextWatcher);
	    // The filters run in array order: a newline anywhere in an insertion cancels the whole
	    // insertion, then the length filter caps the text at 30 characters.
	    mSearchText.setFilters(new InputFilter[] { mSearchTextFilter,
		    mSearchTextLengthFilter });
	    mSearchImage = (ImageView) mSearchView
		    .findViewById(R.id.search_imageview);
	    mSearchImage.setImageResource(R.drawable.btn_search);
	    mNoItems = (TextView) findViewById(android.R.id.empty); 
	    mActionBar = (LinearLayout) findViewById(R.id.home_action_bar);
	    if (mActionBar != null) {
		mActionBar.setVisibility(View.VISIBLE);
	    }
	    pttCallButton = (ImageButton) findViewById(R.id.ptt_call);
	    senAlertButton = (ImageButton) findViewById(R.id.ipa_alert);
	    directDialButton = (ImageButton) findViewById(R.id.dial_pad);
	    addConatctGroupFavButton = (ImageButton) findViewById(R.id.creategroup);

	    mTitleHeader = (TextView) findViewById(R.id.conv_header_text);
	    mTitleHeader.setText(R.string.str_history_bar_title);
	    mAvabilityStatusBar = findViewById(R.id.availablity_status_bar);

	    mPresenceIcon = (ImageView) findViewById(R.id.presence_icon);
	    mTextView = (TextView) findViewById(R.id.avaliablity_state_text);
	    mTextView.setTextColor(Color.WHITE);

	    try {
		// The row order here must match the `which` values in the chooser's click handlers: 0 is a
		// private call, 1 a group call and 2 an ad hoc group call.
		mCallAdapterData = new DialogAdapterData[3];
		mCallAdapterData[0] = new DialogAdapterData(
			getString(R.string.str_action_ppt_call_title),
			getString(R.string.str_action_ppt_call_smy),
			getResources().getDrawable(
				android.R.drawable.ic_menu_add));
		mCallAdapterData[1] = new DialogAdapterData(
			getString(R.string.str_action_grp_call_title),
			getString(R.string.str_action_grp_call_smy),
			getResources().getDrawable(R.drawable.add_group_off));
		mCallAdapterData[2] = new DialogAdapterData(
			getString(R.string.str_adhoc_grp_call),
			getString(R.string.str_action_adhoc_grp_call_smy),
			getResources().getDrawable(R.drawable.add_group_off));

		mCallDialoglistAdapter = new DialogAdapter(HomeActivity.this,
			mCallAdapterData);

	    } catch (Exception e) {
		Logger.d(TAG, e);
	    }
	    IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
		    .getSingletonFactory().getInterfaceObject(
			    EnumAppInterface.ENUM_CDE_INTERFACE);
	    // When the engine interface is unavailable, mCurPresence keeps its previous value, which
	    // is OFFLINE on a fresh activity.
	    if (pocEngineManager != null) {
		mCurPresence = pocEngineManager.getSelfPresence();

	    }
	    // Any presence other than AVAILABLE or DND is shown as offline.
	    if (mCurPresence == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
		if (mPresenceIcon != null)
		    mPresenceIcon
			    .setImageResource(R.drawable.presence_available);
		if (mTextView != null)
		    mTextView.setText(getString(R.string.str_presence_available));
		mPresenceState = AVAILABLE;

	    } else if (mCurPresence == EnumPresence.ENUM_PRESENCE_DND) {
		if (mPresenceIcon != null)
		    mPresenceIcon.setImageResource(R.drawable.presence_dnd);
		if (mTextView != null)
		    mTextView.setText(getString(R.string.str_presence_dnd));
		mPresenceState = DND;

	    } else {
		if (mPresenceIcon != null)
		    mPresenceIcon.setImageResource(R.drawable.presence_offline);
		if (mTextView != null)
		    mTextView.setText(getString(R.string.str_presence_offline));
		mPresenceState = OFFLINE;
	    }
	    // A tap on the status bar opens a two-row chooser. Picking a state other than the current
	    // one shows a progress dialog and sends the change on a background task.
	    mAvabilityStatusBar.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

		    try {
			// The third argument marks the row for the current state as checked. In the OFFLINE
			// state neither row is checked.
			mPresenceDialogAdapterData = new PresenceDialogAdapterData[2];
			mPresenceDialogAdapterData[0] = new PresenceDialogAdapterData(
				getResources().getDrawable(
					R.drawable.presence_available),
				getString(R.string.str_presence_available),
				(mPresenceState == AVAILABLE));
			mPresenceDialogAdapterData[1] = new PresenceDialogAdapterData(
				getResources().getDrawable(
					R.drawable.presence_dnd),
				getString(R.string.str_presence_dnd),
				(mPresenceState == DND));
			mPresenceDialoglistAdapter = new PresenceDialogAdapter(
				HomeActivity.this, mPresenceDialogAdapterData);
		    } catch (Exception e) {
		    }

		    ContextThemeWrapper context = new ContextThemeWrapper(
			    HomeActivity.this, android.R.style.Theme_NoTitleBar);
		    AlertDialog.Builder builder = new AlertDialog.Builder(
			    context);
		    builder.setTitle(getString(R.string.str_presence_dlg_title));

		        // Passing -1 leaves the dialog with no selected item, so the only checked look
		        // comes from the adapter data.
		        builder.setSingleChoiceItems(
			    mPresenceDialoglistAdapter, -1,
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int which) {
				    dialog.dismiss();
				    switch (which) {
				    case 0:
					if (mCurPresence != EnumPresence.ENUM_PRESENCE_AVAILABLE) {

					    // The dispatcher gets mDlgWatcher with this id, so a cancellation it
					    // reports removes this progress dialog. The dialog is otherwise closed by
					    // mSelfPresenceObserver, or by SetSelfPresenceTask on failure.
					    DialogEventDispatcher
						    .getSingletonObject()
						    .dispatchToMe(
							    mDlgWatcher,
							    ID_DLG_PRESENCE_CHANGING_AVAILABLE);
					    showDialog(ID_DLG_PRESENCE_CHANGING_AVAILABLE);
					    new SetSelfPresenceTask()
						    .execute(EnumPresence.ENUM_PRESENCE_AVAILABLE);
					}
					break;
				    case 1:
					if (mCurPresence != EnumPresence.ENUM_PRESENCE_DND) {

					    DialogEventDispatcher
						    .getSingletonObject()
						    .dispatchToMe(
							    mDlgWatcher,
							    ID_DLG_PRESENCE_CHANGING_DND);
					    showDialog(ID_DLG_PRESENCE_CHANGING_DND);
					    new SetSelfPresenceTask()
						    .execute(EnumPresence.ENUM_PRESENCE_DND);
					}
					break;
				    default:
					break;
				    }

				    // The chooser is cancelled again 10 ms later through mPresenceDlgRunnable,
				    // which also clears this reference.
				    mPresenceDlg = dialog;
				    Handler myHandler = new Handler();
				    myHandler.postDelayed(
					    mPresenceDlgRunnable, 10);

				}

			    });

		    AlertDialog presenceDialog = builder.create();
		    presenceDialog.show();
		}

	    });

	    // Donor-radio clients get a toast instead of a chooser. All other clients choose among
	    // private, group and ad hoc calls, each of which opens CallTypeSelectionActivity with a
	    // different boolean extra.
	    pttCallButton.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    try {
			if (GlobalSettingsAgent.getSingletonObject()
				.getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
			    DialogController
				    .getSingletonObject()
				    .displayToast(
					    R.string.str_pdr_client_op_not_allowed);
			} else {
			    try {
				ContextThemeWrapper context = new ContextThemeWrapper(
					HomeActivity.this,
					android.R.style.Theme_NoTitleBar);
				AlertDialog.Builder cDialog = new AlertDialog.Builder(
					context);

		                cDialog.setSingleChoiceItems(
					mCallDialoglistAdapter, -1,
					new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(
						    DialogInterface dialog,
						    int which) {
						mAlertDialog.dismiss();
						dialog.dismiss();
						// The index of the tapped row chooses the extra: "poc.private.call",
						// "poc.group.call" or "poc.adhoc.group.call". Each is set to true, and the
						// activity is started with SINGLE_TOP.
						if (which == 0) {

						    Intent intent = new Intent(
							    HomeActivity.this,
							    CallTypeSelectionActivity.class);
						    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						    intent.putExtra(
							    "poc.private.call",
							    true);
						    startActivity(intent);

						} else if (which == 1) {

						    Intent intent = new Intent(
							    HomeActivity.this,
							    CallTypeSelectionActivity.class);
						    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						    intent.putExtra(
							    "poc.group.call",
							    true);
						    startActivity(intent);

						} else if (which == 2) {

						    Intent intent = new Intent(
							    HomeActivity.this,
							    CallTypeSelectionActivity.class);
						    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						    intent.putExtra(
							    "poc.adhoc.group.call",
							    true);
						    startActivity(intent);

						}
					    }
					});
				if (mAlertDialog != null) {
				    mAlertDialog = null;
				}
				// The chooser is kept in mAlertDialog so that its item handler and onDestroy can
				// dismiss it.
				mAlertDialog = cDialog.create();
				mAlertDialog.show();
			    } catch (Exception e) {

				Logger.d(TAG, e);
			    }
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    });

	    // Opens the contacts wizard in single-choice mode for sending an alert, in a new task.
	    // Donor-radio clients get a toast instead.
	    senAlertButton.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    try {
			if (GlobalSettingsAgent.getSingletonObject()
				.getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
			    DialogController
				    .getSingletonObject()
				    .displayToast(
					    R.string.str_pdr_client_op_not_allowed);
			} else {
			    Intent intent = new Intent(HomeActivity.this,
				    ContactsWizardActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putExtra("singlechoice",
				    true);
			    startActivity(intent);
			}
		    } catch (Exception e) {
			Logger.d(TAG, e);
		    }

		}
	    });

	    // Opens the dial pad with REORDER_TO_FRONT, so an existing instance is brought forward
	    // rather than stacked again. Donor-radio clients get a toast.
	    directDialButton.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				DialogController
					.getSingletonObject()
					.displayToast(R.string.str_pdr_client_op_not_allowed);
		    } else {
		    Intent intent = new Intent(HomeActivity.this,
			    DialsActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    startActivity(intent);
		    }
		}
	    });

	    addConatctGroupFavButton.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    try {
			if (GlobalSettingsAgent.getSingletonObject()
				.getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
			    DialogController
				    .getSingletonObject()
				    .displayToast(
					    R.string.str_pdr_client_op_not_allowed);
			} else {
			    // Non-corporate users get three rows (favorite, contact, group). Corporate users
			    // get only the favorite row, so for them the handler below can only see which ==
			    // 0.
			    if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
				mAdapterData = null;
				mAdapterData = new DialogAdapterData[3];

				mAdapterData[0] = new DialogAdapterData(
					getString(R.string.str_home_favorite_title),
					getString(R.string.str_home_favorite_summary),
					getResources()
						.getDrawable(R.drawable.add_favorite));
				mAdapterData[1] = new DialogAdapterData(
					getString(R.string.str_home_ptt_title),
					getString(R.string.str_home_ptt_summary),
					getResources().getDrawable(
						android.R.drawable.ic_menu_add));
				mAdapterData[2] = new DialogAdapterData(
					getString(R.string.str_home_group_title),
					getString(R.string.str_home_group_summary),
					getResources().getDrawable(
						R.drawable.add_group_off));

			    } else {
				mAdapterData = null;
				mAdapterData = new DialogAdapterData[1];
				mAdapterData[0] = new DialogAdapterData(
					getString(R.string.str_home_favorite_title),
					getString(R.string.str_home_favorite_summary),
					getResources()
						.getDrawable(R.drawable.add_favorite));
			    }
			    mDialoglistAdapter = null;
			    mDialoglistAdapter = new DialogAdapter(HomeActivity.this,
				    mAdapterData);

			    try {
				ContextThemeWrapper context = new ContextThemeWrapper(
					HomeActivity.this,
					android.R.style.Theme_NoTitleBar);
				AlertDialog.Builder gDialog = new AlertDialog.Builder(
					context);
		                gDialog.setSingleChoiceItems(
					mDialoglistAdapter, -1,
					new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(
						    DialogInterface dialog,
						    int which) {
						mAlertDialog.dismiss();
						dialog.dismiss();
						// Row 0 opens a second chooser to favorite either a contact or a group.
						// Row 1 adds a contact, and row 2 creates a group.
						if (which == 0) {

						    try {
							CharSequence[] items = {
								getString(R.string.str_option_Contact),
								getString(R.string.str_option_Group) };

							ContextThemeWrapper context = new ContextThemeWrapper(
								HomeActivity.this,
								android.R.style.Theme_NoTitleBar);
							AlertDialog.Builder favoriteDialog = new AlertDialog.Builder(
								context);
							favoriteDialog
								.setTitle(R.string.str_home_favorite_title);

				                        favoriteDialog.setItems(
								items,
								new DialogInterface.OnClickListener() {
								    @Override
								    public void onClick(
									    DialogInterface dialog,
									    int which) {

									if (which == 0) {
									    launchFavoriteContactWizard();
									} else if (which == 1) {
									    launchFavoriteGroupWizard();
									}
								    }
								});

							favoriteDialog.create()
								.show();
						    } catch (Exception e) {
						
							e.printStackTrace();
						    }

						} else if (which == 1) {
						    // Wi-Fi-only devices skip the native-or-manual chooser and go straight
						    // to manual contact entry.
						    if (GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()){
							launchManualContactAdd();
						    }else {
						    launchContactPickerSubActivity();
						    }

						} else if (which == 2) {

						    launchCreateGroupActivity();

						}
					    }
					});
				if (mAlertDialog != null) {
				    mAlertDialog = null;
				}
				mAlertDialog = gDialog.create();
				mAlertDialog.show();
			    } catch (Exception e) {
				Logger.d(TAG, e);
			    }

			}
		    } catch (Exception e) {

			Logger.d(TAG, e);
		    }
		}
	    });

	    if (mSearchView != null) {
		// The search bar starts hidden. Calling enableSearchView(false) also restores speed dial
		// on non-touch devices that support it.
		enableSearchView(false);
	    }
	} catch (Exception e) {

	    Logger.d(TAG, e);
	}

    }

    /**
     * Switches between the search bar and the action bar, which are never shown together. Speed
     * dial is on only while search is off, and only on non-touch devices that support it. Closing
     * search hides the soft keyboard. Opening it clears the text and focuses the field.
     */
    private void enableSearchView(boolean isEnable) {

	mIsSearchEnabled = isEnable;

	if (isEnable == false) { 

	    // speed dialing is re-enabled on non-touch devices that support it
    
	    if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()
		    && PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
		GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(true);
	    }

	    if (mSearchView != null) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean done = imm.hideSoftInputFromWindow(
			mSearchView.getWindowToken(), 0);

		Logger.d(TAG,
			"------------------------- hideSoftInputFromWindow ------------------------"
				+ done);
		mSearchView.setVisibility(View.GONE);
	    }
	    if (mActionBar != null) {
		mActionBar.setVisibility(View.VISIBLE);
	    }
	} else {

	    // speed dialing is disabled on non-touch devices while searching

	    if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()
		    && PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
		GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(
			false);

	    }
	    if (mActionBar != null) {
		mActionBar.setVisibility(View.GONE);
	    }
	    if (mSearchText != null) {
		// Clearing the text fires mSearchTextWatcher, which reapplies the adapter filter with an
		// empty string before the bar appears.
		mSearchText.setText("");
	    }
	    if (mSearchView != null)
		mSearchView.setVisibility(View.VISIBLE);

	    mSearchText.requestFocus();
	}

    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	Logger.d(TAG, "---------onDestroy()-----------");
	try {

	    // Removing the recorded dialog drops the activity's cached instance along with the
	    // activity.
	    if (mCurDlgId != -1) {
		removeDialog(mCurDlgId);
		mCurDlgId = -1;
	    }

            if( mAlertDialog!=null && mAlertDialog.isShowing() ){
                  mAlertDialog.dismiss();
                  mAlertDialog=null;
            }
            
	    UIController.getSingletonObject().unregisterSelfPresenceObserver();
	    unregisterReceiver(mUpdateHistoryReceiver);
	    if (mColorSettingListener != null) {
	    	unregisterReceiver(mColorSettingListener);
	    	mColorSettingListener=null;
	    }

	    // The accessory receiver is unregistered only when accessory support is on, which matches
	    // the condition under which it was registered.
	    if (mFenmezoAccessoryCmdReceiver != null
		    && mIsFenmezoAccessorySupportEnabled) {
		unregisterReceiver(mFenmezoAccessoryCmdReceiver);
		mFenmezoAccessoryCmdReceiver = null;
	    }

	    if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
			&& mPDREventReceiver != null) {
		    unregisterReceiver(mPDREventReceiver);
		    Logger.i(TAG, " mPDREventReceiver reg in home");
		    mPDREventReceiver = null;
		}
	    
	    
	    if (mClearSelectionEventActionListener != null) {
	    	unregisterReceiver(mClearSelectionEventActionListener);
	    	mClearSelectionEventActionListener = null;
	    }
	    // The observers are null-checked because onDestroy can run before the posted runnable has
	    // registered them.
	    if(mContactObserver!=null)UIController.getSingletonObject().unregisterObserver(mContactObserver);
	    if(mGroupsObserver!=null)UIController.getSingletonObject().unregisterObserver(mGroupsObserver);
	} catch (Exception e) {

	    Logger.d(TAG, e);
	}

    }

    /**
     * Offers two ways to add a contact: item 0 opens the native contact picker and item 1 opens
     * manual entry. Both use REQUEST_CODE_ADD_NEW_CONTACT.
     */
    private void launchContactPickerSubActivity() {
	try {
	    CharSequence[] items = {
		    getString(R.string.str_native_contact),
		    getString(R.string.str_manual_input) };

	    ContextThemeWrapper context = new ContextThemeWrapper(this,
		    android.R.style.Theme_NoTitleBar);
	    AlertDialog.Builder addConatctDialog = new AlertDialog.Builder(
		    context);
	    addConatctDialog
		    .setTitle(getString(R.string.str_add_contact_title));

	    addConatctDialog.setItems(items,
		    new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    if (which == 0) {
				launchNativeConatactList();
			    } else if (which == 1) {

				launchManualContactAdd();
			    }

			}
		    });

	    addConatctDialog.create().show();
	} catch (Exception e1) {

	    try {
		e1.printStackTrace();
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	}

    }

    /**
     * Opens the contacts wizard listing non-favorites so one can be added as a favorite. A
     * resource id is used as the request code, which onActivityResult does not inspect.
     */
    private void launchFavoriteContactWizard() {
	Context cxt = getApplicationContext();

	Intent intent = new Intent(cxt, ContactsWizardActivity.class);

	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	intent.putExtra("NON_FAVORITES", true);

	startActivityForResult(intent, R.id.item_id_add_favorite);
    }

    /**
     * Opens the native contact picker. SINGLE_TOP stops a second picker from stacking if one is
     * already on top.
     */
    private void launchNativeConatactList() {
	Context cxt = getApplicationContext();
	Intent intent = new Intent(cxt, NativeContactPicker.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	startActivityForResult(intent, REQUEST_CODE_ADD_NEW_CONTACT);
    }

    private void launchManualContactAdd() {
	Context cxt = getApplicationContext();
	Intent intent = new Intent(cxt, CreateContactActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	startActivityForResult(intent, REQUEST_CODE_ADD_NEW_CONTACT);
    }

    /**
     * Group counterpart of launchFavoriteContactWizard, with the same "NON_FAVORITES" extra and
     * request code.
     */
    private void launchFavoriteGroupWizard() {

	Intent intent = new Intent(getApplicationContext(),
		GroupsWizardActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.putExtra("NON_FAVORITES", true);

	startActivityForResult(intent, R.id.item_id_add_favorite);
    }

    /**
     * Deferred part of startup. initWidgets has to run first because the presence display below
     * writes to the views it finds. The runnable then registers the observers and receivers that
     * onDestroy removes, repeats the accessory setup under the registration guard, and reads the
     * wired-accessory flag.
     */
    private Runnable mScreenCreateRunnable = new Runnable() {
	public void run() {
	    Logger.d(TAG, "----------mScreenCreateRunnable ---------------");
	    initWidgets();
	    UIController.getSingletonObject().registerSelfPresenceObserver(
		    mSelfPresenceObserver);
		
            IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CDE_INTERFACE );             
	    if( pocEngineManager != null ) {                 
	    	  EnumPresence      presence = pocEngineManager.getSelfPresence();              
	    	  // Passes false as the user-initiated flag, as mSelfPresenceObserver does for changes
	    	  // that do not come from the user.
	    	  AppNotificationMgr.showPresenceNotification(getApplicationContext(), presence, false);
	    	  if(presence == EnumPresence.ENUM_PRESENCE_DND){   
    	    	  if (mPresenceIcon != null)
    	    		  mPresenceIcon.setImageResource(R.drawable.presence_dnd);
    	    	  if (mTextView != null)
    	    		  mTextView.setText(getString(R.string.str_presence_dnd));
    	    	  mPresenceState = DND;
    	    	  mCurPresence = presence;
    	      } else if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE){
    	    	  if (mPresenceIcon != null)
    	    		  mPresenceIcon.setImageResource(R.drawable.presence_available);
    	    	  if (mTextView != null)
    	    		  mTextView.setText(getString(R.string.str_presence_available));
    	    	  mPresenceState = AVAILABLE;
    	    	  mCurPresence = presence;
    	      } else {
    	    	  if (mPresenceIcon != null)
    	    		  mPresenceIcon.setImageResource(R.drawable.presence_offline);
    	    	  if (mTextView != null)
    	    		  mTextView.setText(getString(R.string.str_presence_offline));
    	    	  mPresenceState = OFFLINE;
    	    	  mCurPresence = presence;
    	      }
    	      Logger.d(TAG, "------OnCreate Setting Self Presence onSelfPresenceChanged to " + presence.toString() + "mCurPresence is" + mCurPresence.toString());      }

	    UIController.getSingletonObject().registerObserver(mContactObserver);
	    UIController.getSingletonObject().registerObserver(mGroupsObserver);

	    // Each history-update broadcast refreshes the list through refreshList. This receiver is
	    // unregistered in onDestroy.
	    registerReceiver(mUpdateHistoryReceiver, new IntentFilter(
		    "poc.history.updated"));
	    
		if( mClearSelectionEventActionListener != null ) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("tab.change.home");
				registerReceiver(mClearSelectionEventActionListener, filter);
		}
	    if (mColorSettingListener != null){
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction("color.changed");
	    	registerReceiver(mColorSettingListener, filter);
	    }

	    // The accessory flag is read again here because the setting is only a snapshot when
	    // onCreate runs.
	    if (GlobalSettingsAgent.getSingletonObject()
		    .IsFenmezoAccessorySupportEnabled() == 1) {
		mIsFenmezoAccessorySupportEnabled = true;
		Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled enabled");

	    } else {
		mIsFenmezoAccessorySupportEnabled = false;
		Logger.d(TAG,
			"-----------mIsFenmezoAccessorySupportEnabled disabled");
	    }

	    if (mIsFenmezoAccessorySupportEnabled) {
		try {
		    mHomeActivityForeground = true;
		    mAccessorybtHandler = AccessoryBluetoothServer
			    .getSingletonInstance(HomeActivity.this.getApplicationContext());
		    mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		    Logger.d(TAG, "Got BluetoothAdapter instance " +mBtAdapter);
		    if (mBtAdapter == null) {
			Logger.e(TAG, "Device does not support Bluetooth!");
		    }

		    // The registration flag keeps this from registering the receiver a second time when
		    // onCreate already did.
		    if (mFenmezoAccessoryCmdReceiver != null && !mAccessoryCmdReceiverRegistered) {
			IntentFilter AccessoryCmdFilter = new IntentFilter();
			AccessoryCmdFilter.addAction("poc.event.ptt_key_down");
			AccessoryCmdFilter.addAction("poc.event.ptt_key_up");
			AccessoryCmdFilter.addAction("poc.event.ptt_end_call");
			AccessoryCmdFilter.addAction("poc.event.ptt_call_setup");
			AccessoryCmdFilter
				.addAction("poc.event.ptt_jog_dial_down");
			AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_up");
			AppReceivers.register(HomeActivity.this, mFenmezoAccessoryCmdReceiver,
				AccessoryCmdFilter);
			mAccessoryCmdReceiverRegistered = true;
			Logger.d(TAG,
				"Broadcast Receiver for incoming BT command is registered.");

		    }
		} catch (Exception e) {
		    Logger.d(TAG, e);
		}
	    }

	    // This is the only place the wired flag is set. Until this runs, headset hook key-downs
	    // follow the non-wired path in onKeyDown.
	    if (GlobalSettingsAgent.getSingletonObject()
		    .IsFenmezoWiredAccessorySupportEnabled() == 1) {
		mIsFenmezoWiredAccessorySupportEnabled = true;
		Logger.d(TAG,
			"-----------mIsFenmezoWiredAccessorySupportEnabled enabled");

	    } else {
		mIsFenmezoWiredAccessorySupportEnabled = false;
		Logger.d(TAG,
			"-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
	    }

	}
    };

    /**
     * Redraws the history rows when a "color.changed" broadcast arrives, by invalidating the
     * adapter's data set.
     */
    private BroadcastReceiver mColorSettingListener = new BroadcastReceiver(){

    	@Override
		public void onReceive(Context context, Intent intent) {
			try {
			    String action = intent.getAction();			    
			    if (null != action && action.equals("color.changed")) {

			    	if(mAdapter!=null){
				  	  mAdapter.notifyDataSetInvalidated();
			    	}
			    }
							}catch (Exception e) {
							    e.printStackTrace();
							}
		}
    	
    };
    
    /**
     * On a "tab.change.home" broadcast, closes an open search bar and redraws the list. The work
     * runs through runOnUiThread because enableSearchView touches views.
     */
    private BroadcastReceiver mClearSelectionEventActionListener  = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(mIsSearchEnabled){	
	                Thread thread = new Thread(){
	               	 
	                        @Override
	                        public void run(){

                        		HomeActivity.this.runOnUiThread(new Runnable(){
                        	
                        			@Override
                        			public void run(){
                        	    
                        				enableSearchView(false);
                        				mAdapter.notifyDataSetChanged();
                        				mAdapter.notifyDataSetInvalidated();
                        			}
                        		});
                        	}
	                 
	                 };
	                 thread.start();
				}						
				}catch (Exception e) {
				    e.printStackTrace();
				}
		}
		
	};
	
	/**
	 * Refilters the list on every text change, including the setText("") from enableSearchView.
	 * applyFilter returns the number of matches, and 0 makes the empty view read "no match"
	 * instead of "no history".
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				String str = null;
				try {
					str = mSearchText.getText().toString();
				} catch (NullPointerException ne) {
					ne.printStackTrace();
				}
				if (mAdapter.applyFilter(str) == 0) { // 0 = none matched
                    mNoItems.setText(getString(R.string.str_no_match));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Rejects the whole insertion when it contains a newline and otherwise keeps it as typed. For
	 * example, pasting "ab\ncd" inserts nothing, while typing "abc" inserts all three characters.
	 */
	private InputFilter mSearchTextFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (source.charAt(i) == '\n') {
					source = "";
					break;
				}
			}
			return source;
		}
	};

	/**
	 * Caps the search text at 30 characters, so a longer paste is cut to its first 30.
	 */
	private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter(30);

    /**
     * Only the "poc.history.updated" action triggers refreshList. Because intent.getAction() is
     * dereferenced directly, a null action throws and the exception is only logged.
     */
    private BroadcastReceiver mUpdateHistoryReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
		String action = intent.getAction();
		if (action.equals("poc.history.updated")) {
		    Logger.d(TAG,
			    "--------mUpdateHistoryReceiver-----Action: "
				    + action);
		    refreshList();
		}
	    } catch (Exception e) {

		Logger.d(TAG, e);
	    }

	}

    };

    /**
     * Reacts to contact-add results only while the home tab is current, so other tabs can handle
     * their own adds. Success and failure are both announced by broadcast, with the error type
     * attached on failure.
     */
    private IContactsObserver mContactObserver = new IContactsObserver() {
	@Override
	public void contactAddResponse(Vector contactList, EnumErrorType errType) {
	    try {
		Logger.d(TAG, "-- Home Activity;contactAddResponse() -------------");
		IPoCContact pocContact = null;
		String errStr = null;
		// This flag is never cleared, so the success toast follows every successful add.
		boolean isRefreshReqd = true;
		if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == GlobalSettingsAgent.HOMETAB) {
		    Logger.d(TAG, "-- In Home Tab -------------");
		    if (errType == EnumErrorType.ENUM_SUCCESS) {

			// An empty result list leaves mName as it was.
			if (contactList.size() > 0) {
			    pocContact = (IPoCContact) contactList.elementAt(0);
			    mName = pocContact.getName();
			}
			Intent intent = new Intent(
				"poc.add_contact.success");
			sendBroadcast(intent);
			if (isRefreshReqd) {
			    DialogController.getSingletonObject().displayToast(
				    R.string.str_contact_add_success);
			}
		    } else {
				Intent intent = new Intent(
					"poc.add_contact.failed");
				// Concatenating with "" stores the enum's toString form in the extra.
				errStr = errType + "";
				intent.putExtra(
					"poc.error_type",
					errStr);
				sendBroadcast(intent);
		    }
		}
	    } catch (Exception e) {

		Logger.d(TAG, e);

	    }

	}

	@Override
	public void contactDeleteResponse(Vector contactList,
		EnumErrorType errType) {

	}

	@Override
	public void TempMethodForPresenceRelatedRefresh() {

	}

	@Override
	public void contactRenamedResponse(IPoCContact pocContact, String telUri,
		EnumErrorType errType) {

	}

	// Closes the "sending alert" progress dialog shown by the CALL key or the alert menu item,
	// then toasts the outcome. It does this only while the home tab is current.
	@Override
	public void ipaSentCallBack(EnumErrorType errorType) {
	    if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == GlobalSettingsAgent.HOMETAB) {
		Logger.d(TAG,"--------------------- ipaSentCallBack ------------- "+errorType.toString());
		if (errorType == EnumErrorType.ENUM_SUCCESS) {
		    removeDialog(ID_DLG_IPA_SENT_STATUS);
		    DialogController.getSingletonObject().displayToast(
			    R.string.str_ipa_success);
		    Logger.d(TAG,"--------------------- ipaSentCallBack removeDialog ------------- "+errorType.toString());
		} else {
		    removeDialog(ID_DLG_IPA_SENT_STATUS);
		    DialogController.getSingletonObject().displayToast(
			    R.string.str_ipa_fail);
		    Logger.d(TAG,"--------------------- ipaSentCallBack removeDialog ------------- "+errorType.toString());
		}
	    }

	}
    };

    private IGroupsObserver mGroupsObserver = new IGroupsObserver() {
	@Override
	public void groupAddResponse(IPocGroup pocGroup, EnumErrorType errType) {
	    try {
		if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == GlobalSettingsAgent.HOMETAB) {
		    Logger.d(TAG, "-- HomeActivity;groupAddResponse() -------------");
		    String errStr = null;
		    // A success with a null group sends no broadcast and shows no toast.
		    if (errType == EnumErrorType.ENUM_SUCCESS) {
		    	if (pocGroup != null) {
		    		  Intent intent = new Intent("poc.add_group.success");
		    	      sendBroadcast(intent);
					  mName = pocGroup.getName();
					  DialogController.getSingletonObject().displayToast(R.string.str_group_add_success);
				  }
		    } else {
			// On failure, the dispatcher's current dialog is cancelled before the failure
			// broadcast goes out.
			DialogEventDispatcher.getSingletonObject()
				.cancelCurrentDlg();
			Intent intent = new Intent(
				"poc.add_group.failed");
			errStr = errType + "";
			Logger.d(TAG, "---- Error STR = " + errStr);
			intent.putExtra(
				"poc.error_type",
				errStr);
			sendBroadcast(intent);
		    }
		} 

	    } catch (Exception e) {

		e.printStackTrace();

	    }

	}

	@Override
	public void groupDeleteResponse(String groupId, EnumErrorType errType) {

	}

	@Override
	public void TempMethodForPresenceRelatedRefresh() {

	}

	@Override
	public void groupUpdateResponse(IPocGroup pocGroup, EnumErrorType errType) {

	}

	@Override
	public void groupMemberUpdateResponse(IPocGroup pocGroup,
		EnumErrorType errType) {

	}

    };

	/**
	 * The callback can arrive off the UI thread, so all view updates are posted with
	 * runOnUiThread.
	 */
	private ISelfPresenceObserver mSelfPresenceObserver = new ISelfPresenceObserver() {

	    @Override
	    public void onSelfPresenceChanged(final EnumPresence presence, final EnumErrorType errType, final boolean IsUserInititied ) {
	    	
			 final Context context = HomeActivity.this;
			 
		     HomeActivity.this.runOnUiThread(new Runnable() {
		    	 
			   @Override
			   public void run() {
			   
			   try{

			       // On failure, both presence progress dialogs are removed and the method
			       // returns, so the status bar keeps its previous state. Removing the id that was
			       // never shown has no effect.
			       if(  errType != EnumErrorType.ENUM_SUCCESS ) {
			            removeDialog( ID_DLG_PRESENCE_CHANGING_AVAILABLE );
			            removeDialog( ID_DLG_PRESENCE_CHANGING_DND );
		                return;   
		          	}
			       
			   	   removeDialog( ID_DLG_PRESENCE_CHANGING_AVAILABLE );
			   	   removeDialog( ID_DLG_PRESENCE_CHANGING_DND ); 	
			   		if( presence == EnumPresence.ENUM_PRESENCE_DND ){
			   			if( mPresenceIcon != null )
			   				mPresenceIcon.setImageResource( R.drawable.presence_dnd );
	            		if( mTextView != null )
	            			mTextView.setText( context.getString( R.string.str_presence_dnd ) );
	            		mPresenceState = DND;
	            		mCurPresence = presence;
			   		
			   		}else if( presence == EnumPresence.ENUM_PRESENCE_AVAILABLE ){
			   			if( mPresenceIcon != null )
	            			mPresenceIcon.setImageResource( R.drawable.presence_available );
	            		if( mTextView != null )
	            			mTextView.setText( context.getString( R.string.str_presence_available ) );
	            		mPresenceState = AVAILABLE;
	            		mCurPresence = presence;
	            		
			   		
			   		}else {
			   			if( mPresenceIcon != null )
			   				mPresenceIcon.setImageResource( R.drawable.presence_offline );
	            		if( mTextView != null )
	            			mTextView.setText( context.getString( R.string.str_presence_offline ) );
	            		mPresenceState = OFFLINE;
			   			mCurPresence = presence;

	            		}
		   		}catch(Exception e ) {
		   			e.printStackTrace();
		   		}
		   		
		   		Logger.d(TAG, "------Setting Self Presence onSelfPresenceChanged to " + presence.toString() + "mCurPresence is" + mCurPresence.toString());
			   	
			    // A notification is raised only for changes the user did not start.
			    if (IsUserInititied == false) {
			    	AppNotificationMgr.showPresenceNotification(getApplicationContext(), presence, IsUserInititied);
			    }
		       	   
			   }
		  });
	    }
   };

    @Override
    public void onPause() {
    	super.onPause();
    	mHomeActivityForeground = false;
    	Logger.d(TAG, "------- onPause ------");
    }

    /**
     * Timing state for the headset hook key. onKeyDown records downTime on the first down only,
     * while isUpCome is true, so repeated down events do not move it. onKeyUp measures the press,
     * decides keyDown, and resets all four values.
     */
    private long downTime = 0;
    private long upTime = 0;
    private boolean keyDown = false;
    private boolean isUpCome = true;

    /**
     * Kept only when accessory support is on, so that the accessory receiver and the selection
     * handlers can close a menu that is still open.
     */
    private ContextMenu mContextMenu = null;
    private Menu mMenu = null;

    /**
     * Handles only the headset hook key and consumes it. Every other key returns false for default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	
    	// A headset hook press shorter than the threshold counts as a PTT press
    	switch( keyCode ){
    	
    	case KeyEvent.KEYCODE_HEADSETHOOK:{

    		try{
		    	upTime = DateUtil.getTimeInMiliSeconds();
		    	Logger.d(TAG, "-------------- KEYCODE_HEADSETHOOK ACTION_UP --- TimeIs --- " + upTime);
		    	// On one device model the threshold is 10, elsewhere 200, in the units of
		    	// DateUtil's millisecond clock. For example, a down at 1000 and an up at 1150 give
		    	// 150, a short press; an up at 1300 gives 300, which counts as a release. When no
		    	// down was recorded, downTime is 0, so the delay is the whole clock value and is
		    	// never short.
		    	long timeDelay = upTime - downTime;
		    	Logger.d(TAG, "--------------- timeDelay --- TimeIs --- " + timeDelay);
		    	if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {
					if (timeDelay <= 10) { // short press key
						keyDown = true;
					} else if (timeDelay > 10) {
						keyDown = false;
					}
			    }else{
			    	if (timeDelay <= 200) { // short press key
				    	keyDown = true;
			    	} else if (timeDelay > 200) {
		    		keyDown = false;
			    	}
				}
		    	
		    	// For donor-radio clients, a short press calls the first cached group. With no
		    	// groups cached, an error dialog is removed and shown again, so it is rebuilt each
		    	// time.
		    	if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {							
										
						    	    if (keyDown) {
									keyDown = false;
										    	    	
									ICacheManager cacheManager  = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );
		
								    if( cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS).size() <= 0 ) {
								    try {
								    	removeDialog( ID_DLG_PDR_GROUP_NOT_EXIST );	    
								    	} catch( Exception e ) {
								    		Logger.d(TAG, e);
								    	}
										showDialog( ID_DLG_PDR_GROUP_NOT_EXIST );
								    
								    } else {
								    	
								    	IPocGroup group  = (IPocGroup)cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS).getItemAt( 0 );
								            
								    	// When CallActivity is already on top, a broadcast is sent
								    	// instead of launching a second call screen.
								    	if( ActivityStack.getSingletonInstance().top() instanceof CallActivity ) {
								    	    Logger.d(TAG, "---------CallActivity is on Top: Clear all the Observers and then Lauch Call Activity-----" );
								    	    Intent  outGoingCallIntent  =  new Intent();
								    	    outGoingCallIntent.setAction( "kn.fenmezo.action.outgoing.ptt.call" );
								    	    sendBroadcast( outGoingCallIntent );
								    	    
								    	} else {
								    	    Logger.d(TAG, "--------- Press PDR Call Launch-----" );
								    	    ActivityLauncher.launchActivityForPreArrangedGroupCall( getApplicationContext(), group.getId(), group.getName(), IConstants.ACCESSORY_TYPE_HEADSET ); 
								    	}
								    }
								}else {
									    Logger.d(TAG, "--------- Release PDR Do Nothing-----" );
									}
								    
								}else if (mIsFenmezoWiredAccessorySupportEnabled) {
								    if (keyDown) {
										Logger.d(TAG, "--------------- Press so Dail A Call ----");
										onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET, 0);
								    } else {
										Logger.d(TAG, "--------------- Release so do nothing ----");
								    }
						    	
								}
        		
				// Resetting here lets the next key-down record a fresh start time.
				upTime = 0;
		    	downTime = 0;
				isUpCome = true;
				keyDown = false;
				
				return true;
				
				}catch( Exception e ) {
					e.printStackTrace();
				}
				 	
    			return false;
		}
		
    }
    
    return false;
    }

    /**
     * Handles accessory key commands only when the home tab is current, no call activity is
     * flagged as launched, and the activity is in the foreground. An open menu is closed and
     * answered with a failure ack. A PTT key-down starts a call when the alert queue is empty, and
     * is answered with MANUAL_INPUT when alerts are waiting.
     */
    private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The negated OR is true only when none of the three blocking conditions holds.
				if ((GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != GlobalSettingsAgent.HOMETAB	|| (GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED == true) || (mHomeActivityForeground == false)) == false) {
				    String action = intent.getAction();

				    if(mMenu != null && mMenu.hasVisibleItems()){
					mMenu.close();
					mMenu = null;
					ITransportManager transportManager =  (ITransportManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
					transportManager.sendAck(AccessoryUtils.getInstance().getEnumAck(action),EnumEventAckStatus.ENUM_EVENT_FAILURE);
					Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+ AccessoryUtils.getInstance().getEnumAck(action)+"EnumEventAckStatus "+ EnumEventAckStatus.ENUM_EVENT_FAILURE);

				    }else	if(mContextMenu != null && mContextMenu.hasVisibleItems()){
					mContextMenu.close();
					mContextMenu = null;
					ITransportManager transportManager =  (ITransportManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
					transportManager.sendAck(AccessoryUtils.getInstance().getEnumAck(action),EnumEventAckStatus.ENUM_EVENT_FAILURE);
						Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+ AccessoryUtils.getInstance().getEnumAck(action)+"EnumEventAckStatus "+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
				    }else if (null != action	&& action.equals("poc.event.ptt_key_down")
							&& GlobalSettingsAgent.getSingletonObject().isLaunchCallActivityAllowed() ) {

							if (PoCAlertQueue.getSingletonObject().size() == 0) {
								Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ACTION_PTT_KEY_DOWN mFenmezoAccessoryCmdReceiver");

							    // Uses the BT cover accessory type and entry position 0 for the
							    // call.
							    launchCallActivity(IConstants.ACCESSORY_TYPE_BT_COVER, 0);
					    
							    Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
							    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							    transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							    Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "+ EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							}else if (PoCAlertQueue.getSingletonObject().size() != 0) {
							    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								    transportManager.sendAck(AccessoryUtils.getInstance().getEnumAck(action),EnumEventAckStatus.ENUM_MANUAL_INPUT);
								    Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+ AccessoryUtils.getInstance().getEnumAck(action)+"EnumEventAckStatus "+ EnumEventAckStatus.ENUM_MANUAL_INPUT);
							} else {
							    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								    transportManager.sendAck(AccessoryUtils.getInstance().getEnumAck(action),EnumEventAckStatus.ENUM_UI_NOT_READY);
							    Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+ AccessoryUtils.getInstance().getEnumAck(action)+"EnumEventAckStatus "+ EnumEventAckStatus.ENUM_UI_NOT_READY);
							}
						}
						    }
			} catch (Exception e) {
				// Any exception in handling is answered with a PTT key-down failure ack, whichever
				// action arrived.
				ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
				transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,EnumEventAckStatus.ENUM_EVENT_FAILURE);
				Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+ EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
				e.printStackTrace();
	    }
	}
	};

	/**
	 * Maps hardware keys to calls, search, focus moves and list navigation. Consumed keys return
	 * true. Some cases fall through into the next one, noted where they do.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			// On one device model, key 212 is not handled here, and key 62 is not handled on any
			// device. Both are left to default handling.
			if ((DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212) || keyCode == 62) {
				Logger.d(TAG, "----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
				return false;
			}

			// Device-specific PTT key codes are remapped to the common PTT hard key, so that they
			// share the case below. One applies from SDK 16 on, the other only on matching model
			// strings.
			if (keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= 16) {
				keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
			} else if (keyCode == IConstants.KEYCODE_PTT_RG210_KEY
					&& (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance()
							.getModel().contains("RG210"))) {
				keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
			}
			switch (keyCode) {

				case KeyEvent.KEYCODE_CAMERA:
				// Donor-radio clients do nothing. Other clients call from the selected row if the
				// list has focus, or from entry 0 if it does not. Only the first event of a held
				// key acts, and the key is consumed either way.
				case 212:

					if( GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO ) {
						if( event.getRepeatCount() == 0 ) {
						    	    int position = getListView().getSelectedItemPosition();
						    	    if( getListView().isFocused() ) {
						    			onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY, position );
						    	    } else {
						    		onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY, 0 );
						    	    }
							}
				    	    }
					return true;

				case KeyEvent.KEYCODE_HEADSETHOOK: 
				Logger.d(TAG, "------- onKeyDown KEYCODE_HEADSETHOOK ------");
				    // Only the start time is recorded here, and onKeyUp decides whether it was a
				    // press. Without wired support there is no return, so execution falls through
				    // into the PTT hard key case and the hook key acts as a PTT key.
				    if (mIsFenmezoWiredAccessorySupportEnabled) {
					if (isUpCome) {
					    downTime = DateUtil.getTimeInMiliSeconds();
					    isUpCome = false;
					    Logger.d(TAG, "------- onKeyDown downTime --- TimeIs --- " + downTime);
					}
					return true;
				    }

				case IConstants.KEYCODE_PTT_HARD_KEY:
					if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO ) {
						
						if( event.getRepeatCount() == 0 ) {
							Logger.d(TAG, "------- Going to Launch Call Activity ------");
							onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY, 0);
						    // The global flag marks that the hard PTT key began this call.
						    GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
						}

					}
					return true;

				case KeyEvent.KEYCODE_SEARCH:
					// Non-touch devices leave the search key to default handling. Elsewhere it
					// toggles the search bar, and closing it refreshes the list to drop the
					// filter.
					if (PTTDevices.getSingletonObj()
							.isDeviceNonTouchSupport()) {
					return false;
					}
					if (!mIsSearchEnabled) {
						enableSearchView(true);
					} else {
						enableSearchView(false);
						refreshList();
					}

					int newConfig = getResources().getConfiguration().orientation;
					// In landscape with search open, the empty-view text is pushed down by 190
					// pixels. Otherwise the padding is reset and the text is centred.
					if (newConfig == Configuration.ORIENTATION_LANDSCAPE
							&& mIsSearchEnabled) {
						if (mNoItems != null) {
							mNoItems.setPadding(0, 190, 0, 0);
						}
					}else {
						mNoItems.setPadding(0, 0, 0, 0);
						mNoItems.setGravity(Gravity.CENTER);
					}
					return true;

				// Moves focus right across the action bar in the order PTT call, alert, dial pad,
				// add. From the last button the key is not consumed.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (mActionBar.hasFocus()) {
						if (pttCallButton.isFocused()) {
							senAlertButton.requestFocus();
						} else if (senAlertButton.isFocused()) {
							directDialButton.requestFocus();
						} else if (directDialButton.isFocused()) {
							addConatctGroupFavButton.requestFocus();
						} else if (addConatctGroupFavButton.isFocused()) {
							return false;
						}
						return true;
					} else {
						return false;
					}
				// Mirror of the right-key handling. From the PTT call button the key is not
				// consumed.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (mActionBar.hasFocus()) {
						if (pttCallButton.isFocused()) {
							return false;
						} else if (senAlertButton.isFocused()) {
							pttCallButton.requestFocus();
						} else if (directDialButton.isFocused()) {
							senAlertButton.requestFocus();
						} else if (addConatctGroupFavButton.isFocused()) {
							directDialButton.requestFocus();
						}
						return true;
					} else {
						return false;
					}
				case KeyEvent.KEYCODE_DPAD_UP:
					try {
						if( mIsSearchEnabled ) {
						     mSearchText.requestFocus();
						     return true;
						}
						return false;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// on failure, continue with the DPAD_DOWN handling
				case KeyEvent.KEYCODE_DPAD_DOWN:
					try {
						// Down focuses the PTT call button directly when the list is empty. With
						// entries, it does so only from the last row while the list has focus. For
						// example, with 5 rows totalCount is 4, so down on row 4 moves focus to
						// the button.
						if (!mIsSearchEnabled && mAdapter.getCount() == 0) {
							pttCallButton.requestFocus();
							return true;
						} else if (!mIsSearchEnabled && mAdapter.getCount() != 0) {
							int position = this.getListView()
									.getSelectedItemPosition(); // 0 based
							int totalCount = this.getListView().getCount() - 1; // list
																				// count
																				// 0
																				// begins

							if (totalCount == position && getListView().hasFocus()) {
								pttCallButton.requestFocus();
								return true;
							}
						}
						return false;
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// An exception here breaks to the shared tail after the switch, which selects
					// row 0 on non-touch devices and consumes the key.
					break;
				case KeyEvent.KEYCODE_BACK:

					// With search open, BACK closes the bar and restores the full list instead of
					// leaving the activity.
					if (mIsSearchEnabled) {
						enableSearchView(false);
						refreshList();
						return true;
					}
					return false;
				case KeyEvent.KEYCODE_CALL:
					// On Wi-Fi-only devices, CALL sends an instant personal alert to the focused
					// private or alert entry. It stops with a dialog if self presence is DND or
					// the contact is offline, and otherwise shows a progress dialog and sends from
					// a background thread.
					if (GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {
						try {
							if (mAdapter != null && mAdapter.getCount() !=0) {
							
								if (!getListView().isFocused()){
								return false;
							    }
							int position = this.getListView().getSelectedItemPosition();
								if ((callEntry = (IPocCallEntry) getListAdapter().getItem(
										position)) == null) {
									return false;
								}
								EnumCallType callType = callEntry.getCallType();
								callEntry.getCallDirection();
								if (callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL	|| callType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
							
									String telUri = callEntry.getThreadId();
									
									if (telUri != null) {

										IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_CDE_INTERFACE);

										if (pocEngineManager != null) {
											EnumPresence presence = pocEngineManager
													.getSelfPresence();
											if (presence == EnumPresence.ENUM_PRESENCE_DND) {
												showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
												return false;
											}
										}
										
										ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_CACHE_INTERFACE);
										IPoCContact objContact = cacheManager
												.getContact(telUri);
										if (objContact != null) {
															if (objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
										                         mName = objContact.getName();
											 	                 showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
											 	                 return false;
									                       }
										} 
										    // The watcher is handed over before the progress
										    // dialog is shown, so a dispatcher cancellation can
										    // remove it. Success is closed by ipaSentCallBack, and
										    // a failed send is closed below.
										    DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher,ID_DLG_IPA_SENT_STATUS);
											runOnUiThread(new Runnable() {
											public void run() {
												showDialog(ID_DLG_IPA_SENT_STATUS);
											}
										});
							
										new Thread() {
											public void run() {
												try {
												    
												EnumErrorType errType = EnumErrorType.ENUM_FAILURE;

												ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
												
												if (callsMgr != null) {
												    errType = callsMgr.sendInstantPersonalAlert(telUri);
												}
											
												if (errType != EnumErrorType.ENUM_SUCCESS) {
												    HomeActivity.this.runOnUiThread(new Runnable() {
													public void run() {
													removeDialog(ID_DLG_IPA_SENT_STATUS);
													Logger.d(TAG,"--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
													DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
													}
												    });
												}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
									    }
								}

							 }
						}catch (Exception e) {
						e.printStackTrace();
						}
						return true;
			
					}
					 // On other devices, CALL places a cellular call to the focused entry's phone
					 // number. A null number only logs.
					 if (mAdapter != null && mAdapter.getCount() !=0) {
						  if (!getListView().isFocused()){
			                   return false;
			                  }
				    	
						int position = this.getListView().getSelectedItemPosition();
									 
							if ((callEntry = (IPocCallEntry) getListAdapter().getItem(position)) == null) {
								return false;
							}
							
							String teleUri = callEntry.getPhoneNumber();
							
							if(teleUri !=null)
							{
								runOnUiThread(new Runnable() {
									public void run() {
							          CellularCallUtil.makeCellularCall(teleUri, HomeActivity.this); 
									}
								});
							} else {
                                  Logger.d(TAG, "-------Tele URI is NULL-------");

								}
					}
				return true;
			
		            // On non-touch devices, key code 18 selects the last row.
		            case 18:
	    	          try {
		        	if( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() ) {   
		        	    if (mAdapter != null) setSelection(mAdapter.getCount()-1);
		        	}
	                  }catch (Exception e) {
	                	  Logger.e(TAG, "Error!",e);
	                  }
			return true; 

		            // Key code 17 breaks to the shared tail, which selects the first row on
		            // non-touch devices.
		            case 17:
		        	break;
			
  				 default:

  					 return false;
		     }
  			try {
  				if( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() ) {  	
	  	 			setSelection(0);
	  	 		 }
	      	   }catch (Exception e) {
	  	  	  Logger.e(TAG, "Error!",e);
	  	  	}		
				return true;

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Starts a call from history only when no call activity is flagged as launched, so repeated
     * presses do not open a second one. It always returns true.
     */
    private boolean onPttKeyDown(int accessoryType, int Position) {
    	Logger.d(TAG, "----------onPttKeyDown()------");

    	if (GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED == false) {
    		launchCallActivity(accessoryType, Position);
    	}
    	return true;
    }

    /**
     * Calls the counterpart of a history entry. Ad hoc entries reuse their participant list,
     * private and alert entries pass the presence and subscription checks first, and pre-arranged
     * group entries need a group id. Exceptions are logged and no call starts.
     */
    private void launchCallActivity(int accessoryType, int entryPosition) {
		try {
			ICallsManager callsManager = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
			IPocCallEntry callEntry = null;
			if (callsManager != null) {
	    	ICollection CallHistory = callsManager.getCallhistory(EnumCallType.ENUM_ANY_CALL_TYPE);
	    	
	    	// Touch devices always use entry 0 and ignore entryPosition. Non-touch devices use the
	    	// given row.
	    	if( CallHistory!= null && (! PTTDevices.getSingletonObj().isDeviceNonTouchSupport())) {
	    		
	    	    	callEntry =(IPocCallEntry) CallHistory.getItemAt(0);
	    	}else{
	    		callEntry = (IPocCallEntry) CallHistory.getItemAt(entryPosition);
	    	}
    	    	if( callEntry != null ) {
    	    	EnumCallType      callType = callEntry.getCallType();
    	    	EnumCallDirection callDir  = callEntry.getCallDirection();
    	    	
    	    	if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
    	    	    ActivityLauncher.launchActivityForAdhocCall(HomeActivity.this, 
    	    		    callEntry.getParticipantIds(), callEntry.getParticipants(), accessoryType);
    	    	} else if(callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || callType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT){
					String contactUri  = "";
					String contactName = "";
					// For a dialled entry the counterpart is the called party, otherwise the
					// originator. An empty or null name falls back to the phone number.
					if( callDir == EnumCallDirection.ENUM_DIALLED ) {
					    contactUri  = callEntry.getCalledPartyId();
					    contactName = callEntry.getCalledParty();
					} else {
					    contactUri  = callEntry.getOriginatorId();
					    contactName = callEntry.getOriginator();
					}

					if (contactName == null || (contactName.equals(""))) {
						contactName = callEntry.getPhoneNumber();
					}
							if (contactUri == null) {
								Logger.d(TAG, "--- contactUri = null ----");
							} else {
									EnumEntrySubscription subscriptionType = GlobalSettingsAgent
											.getSingletonObject().getSelfSubscription();

									ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
									IPoCContact objContact = cacheManager.getContact(callEntry.getThreadId());
									if (objContact != null) {

										mName = objContact.getName();
										// A contact that is not available is blocked in this
										// order: invalid subscription shows the non-PoC dialog,
										// DND shows the DND dialog, offline shows the cannot-call
										// dialog. A public user calling a corporate contact is
										// blocked next. A contact missing from the cache skips
										// every check.
										if (objContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
											if (objContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
												showDialog(ID_CALL_ALERT_FOR_NON_POC);
												return;
											} else if (objContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
												showDialog(ID_CALL_ALERT_FOR_DND);
												return;
											} else if (objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
												showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
												return;
											}
										}

										if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION	&& (objContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
											showDialog(ID_CALL_CORPORATE_ALERT);
											return;
										}
									} 
								ActivityLauncher.launchActivityForPrivateCallFromHistory(getApplicationContext(), contactUri, contactName, accessoryType);
							}
						   }
						
						else if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
	    	    String groupName = callEntry.getGroupname();
	    	    String groupId   = callEntry.getGroupId();
	    	    // A missing group name becomes "Unknown", but a missing group id shows the
	    	    // group-not-available dialog instead of calling.
	    	    if (groupName == null) groupName = "Unknown";
	    	
	    	    try {
		    	if (groupId != null) {
		    		ActivityLauncher.launchActivityForPreArrangedGroupCall(HomeActivity.this, groupId, groupName, accessoryType);
	    	        } else {
	    		showDialog(ID_DLG_GROUP_NOT_AVAILABLE);
	    		Logger.d(TAG, "-----------Group Id: Null----------");
	    		}
	    	    } catch (Exception e) {
	    		Logger.d(TAG,e);
	    	    }
	    	 }
    	      }
    	  }
			
	} catch (Exception e) 
			{
				Logger.e(TAG, "Error", e);
			}

    }

    /**
     * Has no per-request handling. Every result is only passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {

	if (resultCode == RESULT_OK) {
	    switch (requestCode) {

	    }

	} else if (resultCode == RESULT_CANCELED) {
	    switch (requestCode) {
	    }
	}

	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens contact creation prefilled with the number and name. A null number opens nothing.
     */
    private void launchCreateContactActivity(String number, String name) {
	if (number != null) {
	    Intent intent = new Intent(this, CreateContactActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.putExtra("CONTACT_NUMBER",
		    number);
	    intent.putExtra("CONTACT_NAME",
		    name);
	    startActivityForResult(intent, REQUEST_CODE_ADD_NEW_CONTACT);
	}
    }

    /**
     * Picks the non-touch or touch group editor. Before starting it, the shared contacts cache is
     * cleared and filled with every cached contact, so no selection carries over from an earlier
     * use.
     */
    private void launchCreateGroupActivity() {
	try {
	    Context cxt = getApplicationContext();
	    Intent intent = new Intent();
	    if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
		intent.setClass(cxt, CreateGroupActivityNonTouch.class);
	    } else { 
		intent.setClass(cxt, CreateGroupActivity.class);
	    }
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   
	    ICacheManager cacheManager  = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );
	    if (cacheManager != null) {
		ICollection collection = cacheManager.getCache(ICacheManager.CACHE_FOR_CONTACTS);
		SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
		sharedCache.clear();
		sharedCache.setUnifiedContactList(collection);
	    }
	    startActivityForResult(intent, REQUEST_CODE_ADD_NEW_GROUP);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Redraws the history list on the UI thread, because callers include broadcast receivers. It
     * scrolls to the top each time, and in search mode it reapplies the filter with the current
     * text so the results match the new data.
     */
    private void refreshList() {
	HomeActivity.this.runOnUiThread(new Runnable() {
	    public void run() {

		if (mAdapter != null) {
		    if (mIsSearchEnabled != true) {
			HomeActivity.this.getListView().setSelection(0);
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();

			// The empty view says "no history" outside search and "no match" inside it.
			if (mAdapter.getCount() == 0 && mNoItems != null) {
				    mNoItems.setText(R.string.str_no_history_home);
				}
		    } else {
			HomeActivity.this.getListView().setSelection(0);
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();
			String str = mSearchText.getText().toString();

				int filteredCount = mAdapter
					.applyFilter(str);

				if (filteredCount == 0 && mNoItems != null) {
					mNoItems.setText(getString(R.string.str_no_match));
				}
		    }
		}
	    }
	});
    }

    /**
     * A radio key-down calls the first cached group unless CallActivity is on top, which handles
     * the key itself. With no cached groups nothing happens. A key-up is only logged.
     */
    private BroadcastReceiver mPDREventReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
		String action = intent.getAction();
		Logger.i(TAG, "-----------PDR action received :" + action);
		if (null != action
			&& action
				.equalsIgnoreCase("ACTION_PDR_KEY_DOWN")) {
		    Logger.i(TAG, "--------action matched, received :" + action);                 
		    keyDown=false;	
		    ICacheManager cacheManager  = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );

		    if( cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS).size() > 0 ) {
			IPocGroup group  = (IPocGroup)cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS).getItemAt( 0 );
			if( ActivityStack.getSingletonInstance().top() instanceof CallActivity ) {
			    Logger.i(TAG, "---------- br intent received,handled in  callactivity" );
			} else {
			    Logger.d(TAG, "--------- Press PDR Call Launch-----" );                            
			    ActivityLauncher.launchActivityForPreArrangedGroupCall( getApplicationContext(), group.getId(), group.getName(), IConstants.ACCESSORY_TYPE_HEADSET );  
			}
		    }
		}
		if (action
				.equalsIgnoreCase("ACTION_PDR_KEY_UP")) {
		    Logger.i(TAG, "---------- do nothing on action PDR key up in home activity" );
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };

    @Override
    public boolean onSearchRequested() {
    	return false;
    	}

    /**
     * Marks the activity as in the foreground and hides the keyboard. On the first resume it
     * creates and binds the adapter and registers this activity for row callbacks. When logged in,
     * it reads self presence again to refresh the status bar.
     */
    @Override
    public void onResume() {
	try {
	    super.onResume();
	    Logger.d(TAG, "------------------------- onResume ------------------------");
	    mHomeActivityForeground = true;
	    if (mSearchView != null) {
		mSearchView.getWindowToken();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean done = imm.hideSoftInputFromWindow(
			mSearchView.getWindowToken(), 0);
		Logger.d(TAG,
			"------------------------- hideSoftInputFromWindow ------------------------"
				+ done);      
	    }
	    if (mAdapter == null) {
		try {

		    mAdapter = new ConversationListViewAdapter(this,mMetrics.density);

		    // runOnUiThread runs the action at once when already on the UI thread, as it is in
		    // onResume.
		    HomeActivity.this.runOnUiThread(new Runnable() {
			public void run() {
			    setListAdapter(mAdapter);
			    
			    // Registering this activity lets the adapter call handlePrivateCall with a row
			    // position.
			    mAdapter.registerCallListener(HomeActivity.this);

			    if (mAdapter.getCount() == 0  &&  mNoItems!= null) {
			    		mNoItems.setText(R.string.str_no_history_home);
			    
				}
			}
		    });

		} catch (Exception excep) {

		    excep.printStackTrace();

		}

	    } else if (mAdapter != null) {
		try {
		    HomeActivity.this.runOnUiThread(new Runnable() {
			public void run() {

			    if (mAdapter.getCount() == 0 && mNoItems!= null) {
			    		mNoItems.setText(R.string.str_no_history_home);
					}
			}
		    });
		} catch (Exception excep) {
		    excep.printStackTrace();
		}
	    }

		// The engine is queried only in the logged-in state. A failure in the query is caught by
		// the outer try and leaves the status bar unchanged.
		if (UIEventStateMachine.getSingletonInstance().getState() == UIEventStateMachine.STATE_LOGGED_IN) {
			IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			mCurPresence = pocEngineManager.getSelfPresence();
			
			Logger.d(TAG, "----------------- Onresume ----------mCurPresence is " + mCurPresence.toString());
			if (mCurPresence == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
				Logger.d(TAG, "Current Presence = Available");

				if (mPresenceIcon != null)
					mPresenceIcon.setImageResource(R.drawable.presence_available);
				if (mTextView != null)
					mTextView.setText(getString(R.string.str_presence_available));
				mPresenceState = AVAILABLE;

			} else if (mCurPresence == EnumPresence.ENUM_PRESENCE_DND) {
				Logger.d(TAG, "Current Presence = DND");
				if (mPresenceIcon != null)
					mPresenceIcon.setImageResource(R.drawable.presence_dnd);
				if (mTextView != null)
					mTextView.setText(getString(R.string.str_presence_dnd));
				mPresenceState = DND;
			} else {
				Logger.d(TAG, "Current Presence = Offline");
				if (mPresenceIcon != null)
					mPresenceIcon.setImageResource(R.drawable.presence_offline);
				if (mTextView != null)
					mTextView.setText(getString(R.string.str_presence_offline));
				mPresenceState = OFFLINE;
			}
		}
		
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * Builds the non-cancelable progress dialogs. The alert-sending dialog has a title and the two
     * presence dialogs do not. Any other id returns null.
     */
    private Dialog showProgressDialog(int _id) {

	CustomDialog cDlg = new CustomDialog(this);
	cDlg.setCancelable(false);
	String message = null;
	String title = null;

	switch (_id) {

	    case ID_DLG_IPA_SENT_STATUS:
		    message = getString(R.string.str_ipa_sending);
		    title = getString(R.string.str_notification_ipa_title);
		    cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,
		    title, message, null);
		    break;

	    case ID_DLG_PRESENCE_CHANGING_AVAILABLE:
		    message = getString(R.string.str_presence_changing_available);
		    cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,
			null, message, null);
		break;

	    case ID_DLG_PRESENCE_CHANGING_DND:
		    message = getString(R.string.str_presence_changing_dnd);
		    cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,
			null, message, null);
		break;
	
	    
	    default:
		    cDlg = null;
		break;
	}
	return cDlg;
    }
    /**
     * Builds only the group-not-available alert and returns null for any other id. The second key
     * observer replaces the empty one set above.
     */
    private Dialog showAlertDialog(int _id) {

	CustomDialog dlg = new CustomDialog(this);
	String title = null;
	String msg = null;
	dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

	    @Override
	    public void onKey(int keyCode, int keyAction, int keyRepeatCount) {

	    }

	});

	switch (_id) {
	
	case ID_DLG_GROUP_NOT_AVAILABLE: {
	    title = getResources().getString(R.string.str_error);
	    msg = getResources().getString(R.string.str_group_not_exist);
	    dlg.setDialogParameter(CustomDialog.STYLE_ALERT, title,
		    msg, null);
	    dlg
	    .setDismissButton(
	                        new CustomDialog.DismissButtonOnClickListner() {

			@Override
			public void onClickDismissButton(CustomDialog dialog, Object data) {
			    removeDialog(ID_DLG_GROUP_NOT_AVAILABLE);
				mCurDlgId = -1;

									}

								},
								null);
						dlg
								.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

									@Override
									public void onKey(int keyCode,
											int keyAction, int keyRepeatCount) {
										switch (keyCode) {

										case KeyEvent.KEYCODE_BACK:
											removeDialog(ID_DLG_GROUP_NOT_AVAILABLE);
											mCurDlgId = -1;
											break;

										default:
											break;
										}
									}

								});

					}

						break;

						default:
							dlg = null;
							break;
				}

				return dlg;
			}

	/**
	 * Builds the confirm and alert dialogs by id. Each one is removed from the activity when
	 * closed, so that titles built from mName and mCallTypeForDelete are rebuilt on the next show.
	 * Unknown ids and exceptions return null.
	 */
	private Dialog showCustomOptionDialog(int _id) {

	    try {
		CustomDialog dlg = new CustomDialog(this);
		dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

		    @Override
		    public void onKey(int keyCode, int keyAction, int keyRepeatCount) {

		    }

		});

		String title = null;
		String dlgMsg = null;

		switch (_id) {

		case ID_DLG_DELETE_THREAD: {

		   title = getString(R.string.str_confirm);

	 	   // Private and alert entries get the per-contact wording. Every other type gets the
	 	   // per-group wording.
	 	   if (mCallTypeForDelete == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || mCallTypeForDelete == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
					    dlgMsg = getString(R.string.str_clr_per_call_history);
		 			} else {
					    dlgMsg = getString(R.string.str_clr_per_group_history);

					}

		 		    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,
					dlgMsg, null);

		 			dlg.setOptionButton(getResources().getString(
					R.string.str_alert_button_title), null,
					new OptionButtonOnClickListner() {

				    @Override
				    public void onClickOptionButton(CustomDialog dialog, Object arg) {
				    
				    
						try {

							if (mAdapter != null) {

									ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);

										EnumErrorType errType = EnumErrorType.ENUM_FAILURE;

										if (callsMgr != null) {

											// Deletes the thread of the callEntry field, which the
											// context menu set before showing this dialog.
											String threadId = callEntry.getThreadId();
										    if (threadId != null) {

										    errType = callsMgr.deleteCallHistoryThread(threadId);

										    } else {

										    Logger.d(TAG, "----- Thread Id = null ------");
															}
										    }

									if (errType == EnumErrorType.ENUM_SUCCESS) {

										DialogController.getSingletonObject().displayToast(
										R.string.str_thread_deleted);

									}

									dialog.cancel();

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						// Removing the dialog, not just cancelling it, drops the cached instance,
						// so a later delete shows wording for the new entry's type.
						if (mCurDlgId != -1) {
							removeDialog(mCurDlgId);
						}

						mCurDlgId = -1;

						dialog.cancel();

								}

							});

				dlg.setDismissButton(new DismissButtonOnClickListner() {

				    @Override
				    public void onClickDismissButton(CustomDialog dialog,Object arg) {
						if (mCurDlgId != -1) {
						removeDialog(mCurDlgId);
						}
						mCurDlgId = -1;

						dialog.cancel();
				    }

				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

				    @Override
				    public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
						removeDialog(mCurDlgId);
						mCurDlgId = -1;
						break;

				    		default:
				    		break;
				    		}
				    
				    }

				});

			}

			    return dlg;

		// Deletes the whole history. On success it toasts and refreshes the list, which then shows
		// the empty "no history" text.
		case ID_DLG_DELETEALL_HISTORY: {

		    title = getString(R.string.str_confirm);

					dlgMsg = getString(R.string.str_clr_all_history);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setOptionButton(getResources().getString(R.string.str_alert_button_title), null,new OptionButtonOnClickListner() {
				    @Override
				    public void onClickOptionButton(CustomDialog dialog, Object arg) {
						try {
									if (mAdapter != null) {

										ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
											EnumErrorType errType = EnumErrorType.ENUM_FAILURE;

											if (callsMgr != null) {

											errType = callsMgr.deleteCallHistory();

											}

											if (errType == EnumErrorType.ENUM_SUCCESS) {

												DialogController.getSingletonObject().displayToast(R.string.str_thread_deleted);
												refreshList();

											}

							            }
									} catch (Exception e) {

										e.printStackTrace();

									}

									if (mCurDlgId != -1) {

					    			removeDialog(mCurDlgId);

									}

					    		mCurDlgId = -1;
					
					    		dialog.cancel();

								}

							});

					dlg.setDismissButton(new DismissButtonOnClickListner() {

				    @Override
				    public void onClickDismissButton(CustomDialog dialog,Object arg) {

						if (mCurDlgId != -1) {
						    removeDialog(mCurDlgId);
						}

						mCurDlgId = -1;

						dialog.cancel();

				    }

					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

				    @Override
				    public void onKey(int keyCode, int keyAction,
						    int keyRepeatCount) {

					switch (keyCode) {

					case KeyEvent.KEYCODE_BACK:

					    removeDialog(mCurDlgId);

					    mCurDlgId = -1;
					    break;

					default:
					    break;

					}

				    }
					});

					}

					return dlg;

				case ID_DLG_CONTACT_ADD_SUCCESS: {

				    title = mName;
				    // The two tab characters indent the message under the title, which is the
				    // added contact's name.
				    String dlgMessage = "\t\t"
						+ getResources().getString(
							R.string.str_contact_add_success);

				    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,
						    dlgMessage, null);

				    dlg.setDismissButton(new DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object arg) {

						removeDialog(ID_DLG_CONTACT_ADD_SUCCESS);

						mCurDlgId = -1;
						}
					    }, null);

				    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction,int keyRepeatCount) {
							switch (keyCode) {

							case KeyEvent.KEYCODE_BACK:
								removeDialog(ID_DLG_CONTACT_ADD_SUCCESS);
									mCurDlgId = -1;
									break;

							default:
								break;
							}

						}
					

						    });

					}

				    return dlg;

				case ID_DLG_GROUP_ADD_SUCCESS: {

				    title = mName;

				    String dlgMessage = "\t\t"
						+ getResources().getString(
								R.string.str_group_add_success);

				    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,
						    dlgMessage, null);

						dlg.setDismissButton(new DismissButtonOnClickListner() {

						    @Override
						    public void onClickDismissButton(CustomDialog dialog,Object arg) {

							removeDialog(ID_DLG_GROUP_ADD_SUCCESS);

						    mCurDlgId = -1;

						   }

					    }, null);

					    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {

							switch (keyCode) {

							case KeyEvent.KEYCODE_BACK:
								removeDialog(ID_DLG_GROUP_ADD_SUCCESS);
								mCurDlgId = -1;
								break;

							default:
								break;
							}

						}
					    });

					}

					return dlg;

				case ID_CALL_ALERT_FOR_NON_POC: {
				    // The error tone plays when the dialog is built. Because every close removes
				    // the dialog, the tone plays on each show.
				    DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE); 

					title = mName;

					dlgMsg = getString(R.string.str_call_non_poc_subscriber);

					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,
							dlgMsg, null);

					dlg.setOptionButton(
							getString(R.string.str_ok), null,
							new OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object arg) {

								removeDialog(ID_CALL_ALERT_FOR_NON_POC);

								mCurDlgId = -1;

							}

							});

					    dlg.setDismissButton(new DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object arg) {

							removeDialog(ID_CALL_ALERT_FOR_NON_POC);

			    			mCurDlgId = -1;

					}

				    }, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

						@Override
						public void onKey(int keyCode, int keyAction,
								int keyRepeatCount) {

							switch (keyCode) {

							case KeyEvent.KEYCODE_BACK:

								removeDialog(ID_CALL_ALERT_FOR_NON_POC);
							    mCurDlgId = -1;
							    break;

							default:
								break;
							}
					    }
					});

				    }

				    return dlg;

				// Shown when calling a DND contact. It plays the error tone and uses the contact's
				// name as the title.
				case ID_CALL_ALERT_FOR_DND: {
					title =mName;

					DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE); 

					dlgMsg = getString(R.string.str_call_for_DND_user);

					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,dlgMsg, null);

					dlg.setOptionButton(
							getString(R.string.str_ok), null,
							new OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object arg) {

								removeDialog(ID_CALL_ALERT_FOR_DND);

								mCurDlgId = -1;

							}

							});

				 dlg.setDismissButton(new DismissButtonOnClickListner() {

					@Override
					public void onClickDismissButton(CustomDialog dialog,Object arg) {

							removeDialog(ID_CALL_ALERT_FOR_DND);

						    mCurDlgId = -1;

					}

				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					@Override
					public void onKey(int keyCode, int keyAction,int keyRepeatCount) {

							switch (keyCode) {

							case KeyEvent.KEYCODE_BACK:

								removeDialog(ID_CALL_ALERT_FOR_DND);
								mCurDlgId = -1;
								break;

							default:
								break;

				    }

				}
					    });

									}

									return dlg;

								// Shown when calling an offline contact. It has the same tone and
								// buttons as the DND alert.
								case ID_DLG_CANT_MAKE_CALL_ALERT: {

									title = mName;

									DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE); 
									
									dlgMsg = getString(R.string.str_call_unavailable_user);

									dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
											title, dlgMsg, null);

									dlg.setOptionButton(getString(R.string.str_ok), null,
											new OptionButtonOnClickListner() {

								    @Override
								    public void onClickOptionButton(CustomDialog dialog, Object arg) {

								    	removeDialog(ID_DLG_CANT_MAKE_CALL_ALERT);

								    	mCurDlgId = -1;

								    }

										});

								   dlg.setDismissButton(new DismissButtonOnClickListner() {

					    				@Override
					    				public void onClickDismissButton(CustomDialog dialog,Object arg) {

					    				removeDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
					
					    				mCurDlgId = -1;

										}

								}, null);

						    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

							@Override
							public void onKey(int keyCode, int keyAction,
									int keyRepeatCount) {

								switch (keyCode) {

								case KeyEvent.KEYCODE_BACK:

									removeDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
									mCurDlgId = -1;
							   		break;

								default:
									break;
								}

							}

					});

				}

				    return dlg;

				// Shown when a public user calls a corporate contact. No tone is played.
				case ID_CALL_CORPORATE_ALERT: {

					title = mName;

					dlgMsg = getString(R.string.str_public_user_call_corporate);

					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,
											dlgMsg, null);

								dlg.setOptionButton(
								getString(R.string.str_ok), null,
								new OptionButtonOnClickListner() {

								    @Override
								    public void onClickOptionButton(CustomDialog dialog, Object arg) {

								    		removeDialog(ID_CALL_CORPORATE_ALERT);

								    		mCurDlgId = -1;

											}

								});

							dlg.setDismissButton(new DismissButtonOnClickListner() {

							    @Override
							    public void onClickDismissButton(CustomDialog dialog,Object arg) {

							    	removeDialog(ID_CALL_CORPORATE_ALERT);

							        mCurDlgId = -1;

							}

							}, null);

							dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

							@Override
							public void onKey(int keyCode, int keyAction,int keyRepeatCount) {

								switch (keyCode) {

								case KeyEvent.KEYCODE_BACK:

									removeDialog(ID_CALL_CORPORATE_ALERT);
									mCurDlgId = -1;
									break;
								    default:
									break;
							    }

								}

							});

						}

					    return dlg;

					// Shown when sending an alert to an offline contact, with the contact's name
					// as the title.
					case ID_DLG_CANT_MAKE_PERSONAL_ALERT: {
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE); 

					    title = mName;

					    dlgMsg = getString(R.string.str_send_alert_for_offline_user);
					    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,dlgMsg, null);

					    dlg.setOptionButton(
						    	getString(R.string.str_ok), null,
							new OptionButtonOnClickListner() {

								    @Override
									public void onClickOptionButton(CustomDialog dialog, Object arg) {

											removeDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);

										    mCurDlgId = -1;

									}

					    });

					    dlg.setDismissButton(new DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog,Object arg) {

							removeDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);

						    mCurDlgId = -1;

						}

					    }, null);

					    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

						@Override
						public void onKey(int keyCode, int keyAction,
							int keyRepeatCount) {

						    switch (keyCode) {

							case KeyEvent.KEYCODE_BACK:

							    removeDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);

							    mCurDlgId = -1;
							    break;

							default:
							    break;

						}

					    }

				    });

				}

					return dlg;

				// Shown when the user tries to alert while their own presence is DND, under a
				// generic error title.
				case ID_DLG_ALERT_SELF_PRESENCE_DND: {
					    DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE); 
						title = getString(R.string.str_error);
				
						dlgMsg = getString(R.string.str_send_alert_from_DND_user);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,dlgMsg, null);
						dlg.setOptionButton(
					    				getString(R.string.str_ok), null,
									new OptionButtonOnClickListner() {

						        @Override
						        public void onClickOptionButton(CustomDialog dialog, Object arg) {

							        removeDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
							        mCurDlgId = -1;
						}

					    });

					    dlg.setDismissButton(new DismissButtonOnClickListner() {

								@Override
								public void onClickDismissButton(CustomDialog dialog,Object arg) {

								removeDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
								mCurDlgId = -1;

							   }

							}, null);

					    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
							@Override
							public void onKey(int keyCode, int keyAction,
							int keyRepeatCount) {

						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:

							removeDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
						    mCurDlgId = -1;
						    break;

						default:
						    break;

						}

					    }

					});

					    }

						    return dlg;

		    case ID_DLG_PDR_GROUP_NOT_EXIST: {
				    Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+ _id);
				    title = getString(R.string.str_error);
					dlgMsg = getString(R.string.str_group_not_exist);
					// Replaces the dialog made at the top with a non-cancelable one. Its handlers
					// remove the dialog but leave mCurDlgId as it is.
					dlg = new CustomDialog(HomeActivity.this);
					dlg.setCancelable(false);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title,
					dlgMsg, null);
							dlg.setOptionButton(getString(R.string.str_ok), null,
							new OptionButtonOnClickListner() {

								@Override
								public void onClickOptionButton(CustomDialog dialog, Object arg) {
								try {
									removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
								} catch (Exception e) {
								    Logger.d(TAG, e);
								}
								    }
								});
								dlg.setDismissButton(
								new DismissButtonOnClickListner() {

									@Override
									public void onClickDismissButton(CustomDialog dialog, Object arg) {
									try {
									removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
								} catch (Exception e) {
								    Logger.d(TAG, e);
								}
							    }

							}, null);
							dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

								@Override
								public void onKey(int keyCode, int KeyAction,int keyRepeatCount) {

							    switch (keyCode) {

							    case KeyEvent.KEYCODE_BACK:
								
								removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
								break;
								
							   default:
								break;
							    }
							}

						    });

						}
						return dlg;
				/*
				 * Error dialog for a failed Instant Personal Alert
				 */
				case ID_DLG_ERROR_IPA_FAILED: {
					title = getString(R.string.str_error);
					dlgMsg = getResources().getString( R.string.str_ipa_fail );
					dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM, title, dlgMsg, null );

					dlg.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {
								@Override
								public void onClickDismissButton( CustomDialog cDialog,Object arg ) {
									removeDialog( ID_DLG_ERROR_IPA_FAILED );
									mCurDlgId = -1;
								}
							}, null );

					dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver() {
								@Override
								public void onKey( int keyCode, int keyAction, int keyRepeatCount ) {
										switch ( keyCode ) {
											case KeyEvent.KEYCODE_BACK:
														removeDialog( ID_DLG_ERROR_IPA_FAILED );
														mCurDlgId = -1;
														break;
										   default:
														break;
										}

								}
							} );

				}
						return dlg;

				case ID_DLG_SUCCESS_IPA_SENT: {
					title = getResources().getString( R.string.str_notification_ipa_title );
					dlgMsg = getResources().getString( R.string.str_ipa_success );
					dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM, title, dlgMsg, null );

					dlg.setDismissButton( new CustomDialog.DismissButtonOnClickListner() {

								@Override
								public void onClickDismissButton( CustomDialog cDialog, Object button ) {
									removeDialog( ID_DLG_SUCCESS_IPA_SENT );
									mCurDlgId = -1;
									}
								}, null );

					dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver() {

								@Override
								public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
										switch ( keyCode ) {
											case KeyEvent.KEYCODE_BACK:
														removeDialog( ID_DLG_SUCCESS_IPA_SENT );
														mCurDlgId = -1;
														break;
										  default:
														break;
										}

							}

						   } );

						}
						return dlg;

						// Unknown ids fall out of the switch and return null.
						default: {
						break;
						}
				}

	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    return null;

    }

    /**
     * Creates each managed dialog once per removal. Most ids go to the builder helpers, while
     * ID_DLG_CALL_CONTACT and ID_DLG_GROUP_MANAGEMENT are built inline as choosers. Returns null
     * for unknown ids.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog = null;

	AlertDialog.Builder gDialog;
	AlertDialog.Builder cDialog;

	try {
	    switch (id) {

	    case ID_DLG_DELETE_THREAD:

			return showCustomOptionDialog(id);

	    case ID_DLG_DELETEALL_HISTORY:

			return showCustomOptionDialog(id);

	    case ID_DLG_CONTACT_ADD_SUCCESS:

			return showCustomOptionDialog(id);

	    case ID_DLG_GROUP_ADD_SUCCESS:

			return showCustomOptionDialog(id);

	    case ID_CALL_ALERT_FOR_NON_POC:

			return showCustomOptionDialog(id);

	    case ID_CALL_ALERT_FOR_DND:

			return showCustomOptionDialog(id);

		case ID_DLG_CANT_MAKE_CALL_ALERT:

			return showCustomOptionDialog(id);

		case ID_CALL_CORPORATE_ALERT:

			return showCustomOptionDialog(id);

	    case ID_DLG_ALERT_SELF_PRESENCE_DND:

			return showCustomOptionDialog(id);

	    case ID_DLG_CANT_MAKE_PERSONAL_ALERT:

			return showCustomOptionDialog(id);

	    // The same call-type chooser as the PTT call button, built on mCallDialoglistAdapter.
	    case ID_DLG_CALL_CONTACT:
		try {

			ContextThemeWrapper context = new ContextThemeWrapper(this,	android.R.style.Theme_NoTitleBar);
			cDialog = new AlertDialog.Builder(context);
			cDialog.setSingleChoiceItems(mCallDialoglistAdapter, -1,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				
		        dialog.dismiss();
				if (which == 0) {

					Intent intent = new Intent(HomeActivity.this,CallTypeSelectionActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("poc.private.call",true);
						startActivity(intent);

				} else if (which == 1) {

					Intent intent = new Intent(HomeActivity.this, CallTypeSelectionActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra( "poc.group.call", true);
						startActivity(intent);

				}  else if (which == 2) {

					Intent intent = new Intent(HomeActivity.this,CallTypeSelectionActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("poc.adhoc.group.call", true);
					startActivity(intent);

				}
			    }
			 });
			dialog = cDialog.create();
		    } catch (Exception e) {
			Logger.d(TAG, e);
		    }

	    break;

	 	// The same add/favorite chooser as the add button. It uses whatever mDialoglistAdapter
	 	// holds, which is filled only when that button is pressed.
	 	case ID_DLG_GROUP_MANAGEMENT:
	     try {

			ContextThemeWrapper context = new ContextThemeWrapper(this,
										android.R.style.Theme_NoTitleBar);
			gDialog = new AlertDialog.Builder(context);
			gDialog.setSingleChoiceItems(mDialoglistAdapter, -1,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {

			        try {

					    CharSequence[] items = {
							getString(R.string.str_option_Contact),getString(R.string.str_option_Group) };

								ContextThemeWrapper context = new ContextThemeWrapper(
										HomeActivity.this,
										android.R.style.Theme_NoTitleBar);

							AlertDialog.Builder favoriteDialog = new AlertDialog.Builder(context);
				
							favoriteDialog.setTitle(R.string.str_home_favorite_title);
				
							favoriteDialog.setItems(items,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

								    if (which == 0) {
									    launchFavoriteContactWizard();

								    } else if (which == 1) {

									launchFavoriteGroupWizard();
								    }

								}
							    });

						    favoriteDialog.create().show();

						   } catch (Exception e) {
							   e.printStackTrace();
					    }

				} else if (which == 1) {
					launchContactPickerSubActivity();
				} else if (which == 2) {
					launchCreateGroupActivity();

							}
							}
						});
					dialog = gDialog.create();
				} catch (Exception e) {
					Logger.d(TAG, e);
				}
	     break;

	        case ID_DLG_PRESENCE_CHANGING_AVAILABLE:
	        	
				return showProgressDialog( id );
	        
	        case ID_DLG_PRESENCE_CHANGING_DND:
	        	
				return showProgressDialog( id );

		case ID_DLG_PDR_GROUP_NOT_EXIST:
					return showCustomOptionDialog( id );

		case ID_DLG_SUCCESS_IPA_SENT:

					return showCustomOptionDialog( id );

		case ID_DLG_ERROR_IPA_FAILED:

					return showCustomOptionDialog( id );
		
        case ID_DLG_IPA_SENT_STATUS:
        	
				return showProgressDialog( id );
				
		case ID_DLG_GROUP_NOT_AVAILABLE:
					
			return showAlertDialog( id );
					
			default:
				break;
		}

	} catch (Exception e) {

	    Logger.d(TAG, e);
	}
	return dialog;
    }

    /**
     * Runs before every show, including cached dialogs, so mCurDlgId always names the dialog on
     * screen last.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {

	try {
	    mCurDlgId = id;
	} catch (Exception e) {

	    Logger.d(TAG, e);
	}
    }

    /**
     * Returns true with no items so the menu can open. Its items are inflated in
     * onPrepareOptionsMenu every time it opens.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

		return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
	super.onOptionsMenuClosed(menu);
	mMenu = null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	try {
	    // Inflated items are in the default group 0. Clearing that group first stops items from
	    // piling up across openings.
	    menu.removeGroup(0);
	    getMenuInflater().inflate(R.menu.home_screen_menu, menu);

	    // Delete-all is disabled when there is no history and hidden while search is open.
	    if (mAdapter == null || mAdapter.getCount() == 0) {
			menu.findItem(R.id.item_id_delete_all).setEnabled(false);
	    }
	    if (mIsSearchEnabled) {

			menu.findItem(R.id.item_id_delete_all).setVisible(false);

		}
	    if (mIsFenmezoAccessorySupportEnabled) {
			mMenu = menu;
	    }

			return true;

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Toggles search with the same padding rule as the search key, confirms delete-all only when
     * entries exist, or opens settings. In accessory mode it then closes the stored menu. It
     * returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	try {

	    switch (item.getItemId()) {

	    case R.id.item_id_search_history:

			int newConfig = getResources().getConfiguration().orientation;

			if (mIsSearchEnabled != true) {

			enableSearchView(true);

			} else {

			enableSearchView(false);
			refreshList();

		}
			if ((newConfig == Configuration.ORIENTATION_LANDSCAPE)
					&& mIsSearchEnabled) {
				if(mNoItems!=null)mNoItems.setPadding(0, 190, 0, 0);
			} else {
					mNoItems.setPadding(0, 0, 0, 0);
					mNoItems.setGravity(Gravity.CENTER);
			}

			break;

		case R.id.item_id_delete_all:

			if ((mAdapter != null)) {

			    if (mAdapter.getCount() > 0) {

					showDialog(ID_DLG_DELETEALL_HISTORY);
			   }

			}
			break;
		
		case R.id.item_id_settings:

			ActivityLauncher.launchSettingsActivity(HomeActivity.this);
			break;

	    default:
		break;

	    }

	} catch (Exception e) {

	    e.printStackTrace();

	}

	if (mIsFenmezoAccessorySupportEnabled) {
	    try{
	    	if(mMenu != null && mMenu.hasVisibleItems()){
	    		mMenu.close();
	    		mMenu = null;
	    
	    	}
	    }catch(Exception e){
	    	Logger.e(TAG, "--------Error while closing menu------", e);
	    }
	}
	return false;
    }

    /**
     * Builds the long-press menu for a history row. The title and items depend on the call type.
     * Donor-radio clients lose every actionable item, non-touch devices lose the cellular call,
     * and removing an id that is not present does nothing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = null;

		try {
	
	    try {
		info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
	    } catch (ClassCastException e) {
		e.printStackTrace();
	    }

	    IPocCallEntry callEntry = (IPocCallEntry) getListAdapter().getItem(info.position);

	    EnumCallType callType = callEntry.getCallType();
	    
	   
	    ICacheManager cacheMgr = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );
	    IPoCContact poCContact = cacheMgr.getContact(callEntry.getThreadId()) ;
	   
				String title;
				if (callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL
						|| callType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {

					// The title is the counterpart's name, falling back to the phone number. If
					// both are null, the menu has no header.
					if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {
						title = callEntry.getCalledParty();
					} else {
						title = callEntry.getOriginator();

					}
					if (title == null) {
						title = callEntry.getPhoneNumber();
					}
					if (title != null) {
						menu.setHeaderTitle(title);
					}
					menu.add(0, R.id.item_id_call, 1, R.string.menu_call);
					menu.add(0, R.id.item_id_alert, 2, R.string.menu_send_alert);
					menu.add(0, R.id.item_id_view_details, 3, R.string.menu_view);
					menu.add(0, R.id.item_id_delete, 4, R.string.menu_delete);
					menu.add(0, MenuOptionIds.MENU_OPTION_CALL_CELLULAR, 5, R.string.menu_call_cellular);
					// Adding as a contact is offered only when the thread id has no cached contact
					// and the user is not corporate.
					if (poCContact == null
							&& (GlobalSettingsAgent.getSingletonObject()
									.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
						menu.add(0, R.id.item_id_add_contact, 6,
								R.string.menu_add_contact);
					}

		} else if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
		    menu.setHeaderTitle( callEntry.getGroupname() );
		    menu.add(0, R.id.item_id_call, 1, R.string.menu_call);
		    menu.add(0, R.id.item_id_view_details, 2, R.string.menu_view);
		    menu.add(0, R.id.item_id_delete, 3, R.string.menu_delete);

		} else if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {

			// Ad hoc entries are titled with their comma-joined participant names.
			String str = getParticipantsNames(callEntry.getParticipants());
			menu.setHeaderTitle(str);
			menu.add(0, R.id.item_id_call, 1, R.string.menu_call);
			menu.add(0, R.id.item_id_view_details, 2, R.string.menu_view);
			menu.add(0, R.id.item_id_delete, 3, R.string.menu_delete);
			if (poCContact == null
					&& (GlobalSettingsAgent.getSingletonObject()
							.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
				menu.add(0, R.id.item_id_new_group, 4,
						R.string.str_add_as_grp);
			}
	    }
							if (GlobalSettingsAgent.getSingletonObject()
									.getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
								menu.removeItem(R.id.item_id_call);
								menu.removeItem(R.id.item_id_alert);
								menu.removeItem(R.id.item_id_delete);
								menu.removeItem(MenuOptionIds.MENU_OPTION_CALL_CELLULAR);
								menu.removeItem(R.id.item_id_add_contact);
								menu.removeItem(R.id.item_id_new_group);
					    }
							if (mIsFenmezoAccessorySupportEnabled) {
							mContextMenu = menu;
	    			}
							if( PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			    	    menu.removeItem(MenuOptionIds.MENU_OPTION_CALL_CELLULAR);
				    	    
	    	}
	
	} catch (Exception e) {

	    e.printStackTrace();
	}

    }

    /**
     * Acts on the chosen row. The callEntry field is set first because the delete confirmation
     * reads it later. In accessory mode the context menu is then closed, and the method returns
     * false in every case.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
	super.onContextItemSelected(item);
	try {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
		    .getMenuInfo();

	    int objPos = info.position;
	    if( mAdapter != null) {
		    callEntry = (IPocCallEntry) mAdapter.getItem(objPos);
	    }
			Logger.d("onContextItemSelected"," --- objPos = "+objPos );
	    switch (item.getItemId()) {

	    case MenuOptionIds.MENU_OPTION_CALL_CELLULAR: {
			String teleUri = callEntry.getPhoneNumber();
			if (teleUri != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						CellularCallUtil.makeCellularCall(teleUri, HomeActivity.this);
					}
				});
				break;
			}
			Logger.d(TAG, "-------Tele URI is NULL-------");
			break;
	    }

	    case R.id.item_id_delete:

			// The call type is stored so the confirmation shows matching wording.
			if (callEntry != null) {
			    mCallTypeForDelete = callEntry.getCallType();
			}
			showDialog(ID_DLG_DELETE_THREAD);
			break;

			case R.id.item_id_call:

			// Applies the same checks and launches as onListItemClick, but gives up without a call
			// when the calls manager is unavailable for a group entry.
			if (callEntry != null) {
						EnumCallType      callType = callEntry.getCallType();
						EnumCallDirection callDir  = callEntry.getCallDirection();
	    	    
			if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
		     ActivityLauncher.launchActivityForAdhocCall(HomeActivity.this,callEntry.getParticipantIds(), callEntry.getParticipants(),IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
	    	    
			}else if (callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL ||callType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
					String contactUri = "";
					String contactName = "";
				
				if( callDir == EnumCallDirection.ENUM_DIALLED ) {
							contactUri = callEntry.getCalledPartyId();
							contactName = callEntry.getCalledParty();
				} else {
							contactUri = callEntry.getOriginatorId();
							contactName = callEntry.getOriginator();
			    
				}
				if( contactName == null || ( contactName.equals( "" ) ) ) {
						contactName = callEntry.getPhoneNumber();
			    }
				if( contactUri == null ) {
						Logger.d( TAG, "--- contactUri = null ----" );
				}else {
							EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
							ICacheManager         cacheManager     = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );
							IPoCContact  		  objContact       = cacheManager.getContact( callEntry.getThreadId() );
				if( objContact != null ) {

						    mName = objContact.getName();
						    if (objContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
						    if (objContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
						    	showDialog(ID_CALL_ALERT_FOR_NON_POC);
						    	return false;
						    }else if (objContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
						    	showDialog(ID_CALL_ALERT_FOR_DND);
						    	return false;
						    }else if (objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						    showDialog(ID_DLG_CANT_MAKE_CALL_ALERT );
						    	return false;
						    }
						    }

						    if ((subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
							    && objContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
						    showDialog(ID_CALL_CORPORATE_ALERT);
						    return false;

						    }

			    }
				ActivityLauncher.launchActivityForPrivateCallFromHistory(getApplicationContext(), contactUri, contactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
	    					}
						
							}else if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
														String groupName = callEntry.getGroupname();
														String groupId   = callEntry.getGroupId();
											
							if (groupName == null) groupName = "Unknown";
												
							try {
												 ICallsManager callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CALLS_INTERFACE );
												 if( callsMgr == null ) return false;
							if (groupId != null) {
									ActivityLauncher.launchActivityForPreArrangedGroupCall(HomeActivity.this, groupId, groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);	    			    		
							 } else {
							showDialog(ID_DLG_GROUP_NOT_AVAILABLE);
							Logger.d( TAG, "-----------Group Id: Null----------");
												
							}
							} catch( Exception e ) {
								Logger.d( TAG, e );
							}
						    }
	    }
				
	     break;

	    case R.id.item_id_add_contact: {
			if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
				return false;
			}
			if (callEntry != null) {
				String number = callEntry.getThreadId();
				String name;
				if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {
					name = callEntry.getCalledParty();
				} else {
					name = callEntry.getOriginator();
				}
				// The "tel:" prefix is stripped before prefilling, so "tel:12345" becomes "12345".
				number = number.replace("tel:", "");
				launchCreateContactActivity(number, name);
			}
			break;
	    }

				case R.id.item_id_view_details:
				// Sends the thread id and call type, plus names that depend on type and direction.
				// A dialled ad hoc entry sends participant names and ids. Every other entry sends
				// the counterpart's name.
				callEntry = (IPocCallEntry) getListAdapter().getItem(info.position);

				Intent intent = new Intent(this, CallDetailRecordActivity.class);
											intent.putExtra("thread.id",callEntry.getThreadId());

						if (callEntry.getCallType() == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
							
						if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {
						intent.putExtra("adhoc.thread.names", callEntry.getParticipants());
						intent.putExtra("adhoc.thread.id", callEntry.getParticipantIds());
				    
						}else {
									intent.putExtra("thread.name", callEntry.getOriginator());
						}
				    
						}else {

						if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {

									intent.putExtra("thread.name", callEntry.getCalledParty());

						}else {
										intent.putExtra("thread.name", callEntry.getOriginator());
									}

								}
										intent.putExtra("thread.call.type", callEntry.getCallType().toString());
										startActivity(intent);
														break;
	    

			case R.id.item_id_alert:
			    
			    // Same alert flow as the CALL key on Wi-Fi-only devices: a DND self presence or an
			    // offline contact stops it, and success is reported through ipaSentCallBack.
			    if( callEntry == null ) return false;

							EnumCallType callType = callEntry.getCallType();
							callEntry.getCallDirection();
							if (callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL|| callType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
							String telUri = callEntry.getThreadId();
							if (telUri != null) {
								
							    IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CDE_INTERFACE );
							    if( pocEngineManager != null ) {
								EnumPresence	  presence = pocEngineManager.getSelfPresence();              
								if( presence == EnumPresence.ENUM_PRESENCE_DND ) {
								    showDialog( ID_DLG_ALERT_SELF_PRESENCE_DND );
								    return false;
								}
							    }
						    
							    ICacheManager cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );
							    IPoCContact   objContact   = cacheManager.getContact( telUri );
							    if( objContact != null ) {
									if( objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE ) {
									    mName = objContact.getName();
									    showDialog( ID_DLG_CANT_MAKE_PERSONAL_ALERT );
									    return false;
									}
							    }
							    DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher,ID_DLG_IPA_SENT_STATUS);
							    runOnUiThread(new Runnable() {
								public void run() {
								    showDialog(ID_DLG_IPA_SENT_STATUS);
								}
							    });
							    
							    new Thread(){
								public void run(){
								    try {
									
									EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
									ICallsManager callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject( EnumAppInterface.ENUM_CALLS_INTERFACE );
									if( callsMgr != null ) {
									    errType = callsMgr.sendInstantPersonalAlert( telUri );
									}
											if( errType != EnumErrorType.ENUM_SUCCESS ) {
													HomeActivity.this.runOnUiThread(new Runnable() {
																public void run() {
																		removeDialog( ID_DLG_IPA_SENT_STATUS );
																		Logger.d(TAG,"--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
																		DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);

															}

													});

											}

								} catch( Exception e ) {
									e.printStackTrace( );
							}

						}
						}.start( );

				}

			}

	     break;

	    case R.id.item_id_new_group:

				// Builds a new group from an ad hoc entry. Participants found in the contact cache
				// are preselected in the shared cache, unknown ids are skipped, and the touch or
				// non-touch editor is opened.
				if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
					return false;
				}

					callEntry = (IPocCallEntry) getListAdapter().getItem(
								info.position);

						if (callEntry != null) {
							String[] participants = callEntry
								.getParticipantIds();
						if (participants != null) {

						ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						Vector contacts = new Vector();
						IPoCContact participant = null;
					
						for (int i = 0; i < participants.length; i++) {
				
				    participant = cacheMgr.getContact(participants[i]);
				
				    if (participant != null) {
						contacts.add(participant);
				    }
				}
					
				ICollection contactsCollection = cacheMgr
				.getCache(ICacheManager.CACHE_FOR_CONTACTS);
					
				SharedContactsCache sharedCache = SharedContactsCache
						.getSingletonInstance();
					
				sharedCache.clear();
				sharedCache.setUnifiedContactList(contactsCollection);
				sharedCache.markEntriesAsSelected(contacts);
					
				Intent intent1 = new Intent();
				if (PTTDevices.getSingletonObj()
						.isDeviceNonTouchSupport()) {
							intent1.setClass(
								getApplicationContext(),
								CreateGroupActivityNonTouch.class);
				} else {
							intent1.setClass(getApplicationContext(),
								CreateGroupActivity.class);
				}
				intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				startActivityForResult(intent1,
						REQUEST_CODE_ADD_NEW_GROUP);
	    }
	}

	     break;
	    default:
		break;
	    }
	} catch (Exception e) {
    	e.printStackTrace();
    }

    if (mIsFenmezoAccessorySupportEnabled) {
        try{
	    	if(mContextMenu != null && mContextMenu.hasVisibleItems()){
	    		mContextMenu.close();
	    		mContextMenu = null;
	    	}
        }catch(Exception e){
        	Logger.e(TAG, "--------Error while closing context menu------", e);
        }
	}
	return false;
    }

    /**
     * Joins the names with commas and no spaces; for example, {"A","B","C"} gives "A,B,C". For a
     * null array, the capacity argument throws and the catch returns the generic ad hoc label.
     */
    private String getParticipantsNames(String[] name) {
		try {
		    StringBuilder participantsBuilder = new StringBuilder(name.length);
		    
	
		    if (name != null) {
			int size = name.length;

			for (int i = 0; i < size; i++) {
			    participantsBuilder.append(name[i]);

			    if (i != size - 1) {
				    participantsBuilder.append(",");
			    }
			}

			return participantsBuilder.toString();
	    }

	} catch (Exception e) {
    	e.printStackTrace();
    }

    return getString(R.string.str_adhoc_grp_call);
    }

    /**
     * On non-touch devices a click opens the call details. On touch devices, clients other than
     * donor radios call the entry's counterpart after the presence and subscription checks. Donor
     * radios on touch devices do nothing.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

	if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {

	    IPocCallEntry callEntry = (IPocCallEntry) getListAdapter().getItem(position);

	    Intent intent = new Intent(this, CallDetailRecordActivity.class);
			    intent.putExtra("thread.id",callEntry.getThreadId());

				if (callEntry.getCallType() == EnumCallType.ENUM_ADHOC_GROUP_CALL) {

					if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {
							intent.putExtra("adhoc.thread.names",callEntry.getParticipants());
							intent.putExtra("adhoc.thread.id",callEntry.getParticipantIds());
				    
					} else {
							intent.putExtra("thread.name", callEntry.getOriginator());
					}
				} else {

					if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {
						intent.putExtra("thread.name", callEntry.getCalledParty());
					} else {

							intent.putExtra("thread.name", callEntry.getOriginator());

					           }

				         }
							intent.putExtra("thread.call.type", callEntry.getCallType().toString());
							startActivity(intent);

	} else {
		if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				    
				    		IPocCallEntry callEntry = (IPocCallEntry) getListAdapter().getItem(position);
				    	
							if( callEntry != null ) {
							
							EnumCallType callType = callEntry.getCallType();
							EnumCallDirection callDir = callEntry.getCallDirection();

				if (callType == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
					
					ActivityLauncher.launchActivityForAdhocCall(HomeActivity.this,
							callEntry.getParticipantIds(), callEntry
								    .getParticipants(), IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				} else if(callType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || callType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT){
						    
								String contactUri = null;
								String contactName = null;
								if( callDir == EnumCallDirection.ENUM_DIALLED ) {
									    contactUri = callEntry.getCalledPartyId();
									    contactName = callEntry.getCalledParty();
								} else {
								    contactUri = callEntry.getOriginatorId();
								    contactName = callEntry.getOriginator();
								}

								// The name falls back to the phone number and then to "Unknown",
								// so the call screen always gets a non-null name.
								if (contactName == null) {
									contactName = callEntry.getPhoneNumber();
								}
								if (contactName == null) contactName = "Unknown";

								if (contactUri == null) {
									Logger.d(TAG, "--- contactUri = null ----");
								} else {
									 
								    EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
								    
								    ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
									    .getSingletonFactory().getInterfaceObject(
										    EnumAppInterface.ENUM_CACHE_INTERFACE);
								    IPoCContact objContact = cacheManager.getContact(callEntry
									    .getThreadId());
								    if (objContact != null) {
	
									mName = objContact.getName();
									if (objContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
										if (objContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
										    showDialog(ID_CALL_ALERT_FOR_NON_POC);
										    return;
										} else if (objContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
										    showDialog(ID_CALL_ALERT_FOR_DND);
										    return;
										} else if (objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
										    showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
										    return;
										}
									    }
	
									    if ((subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
										    && (objContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
										    showDialog(ID_CALL_CORPORATE_ALERT);
										    return;
									    }
	
								    } 
						    	ActivityLauncher.launchActivityForPrivateCallFromHistory(getApplicationContext(), contactUri, contactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
			    }
								}else if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
				    
										String groupName = callEntry.getGroupname();
										String groupId = callEntry.getGroupId();
				    				    
										if( groupName == null ) groupName = "Unknown";
			    	
									if( groupId != null ) {
										ActivityLauncher.launchActivityForPreArrangedGroupCall(HomeActivity.this, groupId, groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
									} else {
							showDialog(ID_DLG_GROUP_NOT_AVAILABLE);
							Logger.d( TAG, "-----------Group Id: Null----------");
							
				    }
			                   }
						}
		   }
	  }
   }

    /**
     * Every touch-down records a traversal in the background. Returning false leaves the event to
     * the list.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

	try {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
		Logger.d(TAG, " --- onTouch(); Action Down  ---- ");
		new WakeUpTask().execute();
	    }
	} catch (Exception e) {

	    e.printStackTrace();
	}

	return false;
    }

    /**
     * Records a callable-screen traversal with the engine off the UI thread. It does nothing when
     * the engine interface is unavailable.
     */
    private class WakeUpTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... params) {
	    Logger.d(TAG, "-------- Wake Up Resources ----------");
	    IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
		    .getSingletonFactory().getInterfaceObject(
			    EnumAppInterface.ENUM_CDE_INTERFACE);
	    if (pocEngineMgr != null) {
		pocEngineMgr
			.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
	    }
	    return null;
	}
    }

    /**
     * Sends the presence change off the UI thread. On failure it removes both progress dialogs and
     * toasts either a network or a generic error. On success the dialogs stay until
     * mSelfPresenceObserver reports the change.
     */
    public class SetSelfPresenceTask extends
	    AsyncTask<EnumPresence, Void, Void> {
	@Override
	protected Void doInBackground(EnumPresence... selfPresence) {
	    try {
		Logger.d(TAG, "-------- Set Self Presence Type : "
			+ selfPresence[0]);
		IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
			.getSingletonFactory().getInterfaceObject(
				EnumAppInterface.ENUM_CDE_INTERFACE);
		if (pocEngineMgr != null) {
		    EnumErrorType errType = pocEngineMgr
			    .setSelfPresence(selfPresence[0]);
		    Logger.d(TAG, "-------- Set Self Presence Error Type : "
			    + errType.toString());
		   if (errType != EnumErrorType.ENUM_SUCCESS) {
			   try{
			       removeDialog(ID_DLG_PRESENCE_CHANGING_AVAILABLE);
			       removeDialog(ID_DLG_PRESENCE_CHANGING_DND);
			   
			       	if (errType == EnumErrorType.ENUM_NETWORK_ERROR) {
						DialogController.getSingletonObject().displayToast(getString(R.string.str_nw_unavailable));
						}else {
						 DialogController.getSingletonObject().displayToast(getString(R.string.str_presence_update_failed));
						 }
			       } catch (Exception e) {
			       
			       Logger.d(TAG, e);
			 }
		    }
		}
	    } catch (Exception e) {

		Logger.d(TAG, e);
	    }
	    return null;
	}
    }

    /**
     * Cancels the presence chooser kept in mPresenceDlg and clears the reference, even when it is
     * already null.
     */
    private Runnable mPresenceDlgRunnable = new Runnable() {

	@Override
	public void run() {
	    try {

		if (mPresenceDlg != null) {
		    mPresenceDlg.cancel();
		}

		mPresenceDlg = null;

	    } catch (Exception e) {

		e.printStackTrace();
	    }

	}

    };

    /**
     * Called by the dialog dispatcher with a dialog id, and removes that dialog so the next show
     * builds it again.
     */
    private IDialogWatcher mDlgWatcher = new IDialogWatcher() {

	@Override
	public void dialogCancelled(int dlgId) {
	    removeDialog(dlgId);
	}
    };

    /**
     * Called by the list adapter with a row position. Opens the call details with the same extras
     * as the context menu's view-details item.
     */
    @Override
    public void handlePrivateCall(int contactPosition) {

	IPocCallEntry callEntry = (IPocCallEntry) getListAdapter().getItem(contactPosition);

	Intent intent = new Intent(this, CallDetailRecordActivity.class);
			intent.putExtra("thread.id", callEntry.getThreadId());

			if (callEntry.getCallType() == EnumCallType.ENUM_ADHOC_GROUP_CALL) {

			if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {
				intent.putExtra("adhoc.thread.names",callEntry.getParticipants());
        		intent.putExtra("adhoc.thread.id",callEntry.getParticipantIds());
				
				} else {
			intent.putExtra("thread.name", callEntry.getOriginator());
			
				}
			} else {

				if (callEntry.getCallDirection() == EnumCallDirection.ENUM_DIALLED) {
				    intent.putExtra("thread.name", callEntry.getCalledParty());
				} else 	{
				    intent.putExtra("thread.name",callEntry.getOriginator());

				}
			    }
		     intent.putExtra("thread.call.type",callEntry.getCallType().toString());
	             startActivity(intent);

  }

    @Override
    public void handleQuickBadge(int selectedBadge, int contactPosition) {

    }

    @Override
    public void handleAvailabilityView() {
	availHandler.sendEmptyMessage(AVAILABLE);

    }

    /**
     * Created during construction on the UI thread, so its messages run on the main looper, where
     * the views can be touched.
     */
    private Handler availHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

	    if (mPresenceIcon != null)
		mPresenceIcon.setImageResource(R.drawable.presence_offline);
	    if (mTextView != null)
		mTextView.setText(getString(R.string.str_presence_offline));
	    mPresenceState = OFFLINE;

	}

    };
    /**
     * Keeps the empty-view padding in step with orientation while search is open: 190 pixels from
     * the top in landscape, and centred otherwise.
     */
    @Override
	    public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) && mIsSearchEnabled) {
			if(mNoItems!=null){
		    mNoItems.setPadding(0, 190, 0, 0);
			}
		} else {   	
		    if(mNoItems!=null){
						mNoItems.setPadding(0, 0, 0, 0);
						mNoItems.setGravity(Gravity.CENTER);
						}
		}

    }
}
