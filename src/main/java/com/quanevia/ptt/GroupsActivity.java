/*
 * Shows the user's PoC groups in an expandable list and turns taps, menu choices, hardware keys,
 * wired headset presses and Bluetooth accessory broadcasts into pre-arranged group calls, edits,
 * history views and deletions. onCreate posts a runnable that binds the views, registers the
 * broadcast receivers and the groups observer, and starts LoadGroups, which builds the
 * GroupSearchAdapter on the UI thread. Most later code works from that adapter's selected entries.
 * Deletion is a chain of steps: a confirmation dialog, a progress dialog, a background delete
 * through UIController, and finally the groupDeleteResponse callback, which removes the progress
 * dialog or shows an error. Dialogs are managed by id through showDialog and removeDialog.
 * mobjTemp, mSize and mCurrentDlgID carry state between those steps, and the jog dial and headset
 * handlers keep their own position and timing fields.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.interfaces.MenuOptionIds;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.SharedContactsCache;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.fenmezo.util.accessory.AccessoryUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;

/**
 * This class acts as an Activity to display PoC groups.
 * 
 */
public class GroupsActivity extends FixedExpandableListActivity implements
                                                                View.OnTouchListener,
                                                                IAdapterListener
{
    private static String TAG = GroupsActivity.class.getName();

    /**
     * Ids passed to showDialog and removeDialog. onCreateDialog turns each one into either a
     * progress dialog or a confirm dialog. The delete flow also stores ID_DLG_DELETE_GROUP in
     * mCurrentDlgID, which tells groupDeleteResponse that the user started a delete and that its
     * progress dialog is open.
     */
    private static final int ID_LOADING_PLS_WAIT = 1;

    private static final int ID_SYNC_IN_PROGRESS = 2;

    private static final int ID_PROGRESS_DLG_GROUP_MEMBER_RENAME = 3;

    private static final int ID_DLG_DELETE_GROUP = 4;

    private static final int ID_DLG_ERROR_GROUP_DELETE_FAILED = 5;

    private static final int ID_DLG_CTX_DELETE_CONFIRMATION_ALERT = 8;

    private static final int ID_DLG_MENU_DELETE_CONFIRMATION_ALERT = 9;

    private static final int ID_DLG_HISTORY_NOT_FOUND = 16;

    private static final int ID_DLG_NETWORK_UNAVAILABLE = 17;

    private static final int ID_DLG_PDR_GROUP_NOT_EXIST = 52;

    /**
     * Headset press time in milliseconds. onKeyDown records it when a press starts, onKeyUp
     * subtracts it from upTime, and it is reset to 0 after every release.
     */
    private long downTime = 0;

    /**
     * Release time in milliseconds, taken in onKeyUp. upTime minus downTime decides whether the
     * press was short enough to act on.
     */
    private long upTime = 0;

    /**
     * Result of the timing check in onKeyUp: true when the hold time was within the threshold. It
     * is cleared again before onKeyUp returns, so it never carries over between presses.
     */
    private boolean keyDown = false;

    /**
     * True while no press is pending. onKeyDown records downTime only while this is true and then
     * clears it, so auto-repeated down events keep the first timestamp. onKeyUp sets it back to
     * true.
     */
    private boolean isUpCome = true;

    /**
     * Created in LoadGroups on the UI thread and null until then, which is why most callers check
     * it before use.
     */
    private GroupSearchAdapter mGroupsAdapter = null;

    /**
     * The list's empty view. Its text depends on the subscription, the client type and whether
     * search is active.
     */
    private TextView mNoItems;

    private DisplayMetrics mDisplayMetrics;

    /**
     * Jog dial cursor into the group list. -1 means no row has been reached yet, so the first
     * dial-down step lands on row 0. It is reset to -1 on pause, when selections are cleared and
     * when search is toggled.
     */
    private int mGroupPosition = -1;

    private View mSearchView = null;

    /**
     * Id of a dialog that a later observer callback must close, or -1 when there is none. It is
     * set to ID_PROGRESS_DLG_GROUP_MEMBER_RENAME when that dialog is created and to
     * ID_DLG_DELETE_GROUP when a delete is confirmed.
     */
    private int mCurrentDlgID = -1;

    /**
     * Read from GlobalSettingsAgent in the screen setup runnable. When true, the accessory command
     * receiver is registered and the menus are kept in mMenu and mContextMenu so that the receiver
     * can close them.
     */
    private boolean mIsFenmezoAccessorySupportEnabled = false;

    /**
     * Member variable to indicate whether wired accessory support is enabled
     */
    private boolean mIsFenmezoWiredAccessorySupportEnabled = false;

    /**
     * The current context menu object.
     */
    private ContextMenu mContextMenu = null;

    /**
     * The current options menu object.
     */
    private Menu mMenu = null;

    /**
     * Entry that the confirmation, progress and history dialogs refer to. It comes from the
     * long-pressed row, the first selected group on delete, or the group whose history was
     * requested. It is cleared on cancel or back, and when a delete response arrives while the
     * groups tab is current.
     */
    private IPoCAddressBookEntry mobjTemp = null;
    /**
     * Number of selected entries when a delete was requested from the options menu. With 0 or 1,
     * dialogs use mobjTemp's name as the title and the confirm button starts the background
     * delete. Larger counts show a count title, for example "3 Contacts".
     */
    private int mSize = 0;
    private Button mCallButton = null;
    private EditText mSearchText = null;
    private ImageView mSearchImage = null;
    private LinearLayout mLayFooter = null;
    /**
     * True while the search bar is visible. When the list is empty, this chooses between the
     * no-match text and the no-groups texts.
     */
    private boolean mIsSearchEnabled = false;
    private AccessoryBluetoothServer mAccessorybtHandler = null;
    private BluetoothAdapter mBtAdapter = null;
    private boolean isHeadSetUsed = false;

    /**
     * The dialog currently created; checked before handling accessory jog dial
     * events.
     */
    private Dialog mCurrentDialogInstance = null;

    /**
     * Limits search input to 30 characters. It is installed together with mSearchTextFilter on the
     * search field.
     */
    private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter( 30 );

    /**
     * Shared by the hardware PTT key and the wired headset path. It skips the launch while
     * GlobalSettingsAgent reports that the call activity is already launched, so a repeated press
     * does not open a second call screen. It always reports the key as consumed.
     * launchCallActivity calls the selected group, so nothing is launched when no group is
     * selected.
     */
    private boolean onPttKeyDown( int accessoryType )
    {
        Logger.d( TAG, "----------onPttKeyDown()------" );
        if ( !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED )
        {
            launchCallActivity( accessoryType );
        }
        return true;
    }

    /**
     * Only the layout, the context menu registration and the locale check run synchronously. The
     * rest of the setup is posted to the main thread's queue, so it runs after onCreate returns.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        Logger.d( getClass().getName(), "---- onCreate() -----" );

        setContentView( R.layout.groups_list );

        // Registering for context menu
        registerForContextMenu( getExpandableListView() );

        // Setting up the necessary listeners and adapters
        Handler screenCreateHandler = new Handler();
        // Until the posted runnable runs, mSearchView and mGroupsAdapter are still null. This is
        // why onResume and the other callbacks check them before using them.
        screenCreateHandler.post( mScreenCreateRunnable );

        // Do System locale compare [e.g. fr_FR , en_US, others]
        // If not the same --> Change to EN

        String lang = Locale.getDefault().toString();
        Logger.d( TAG, "---System locale is = " + lang );
        // Any default locale other than fr_FR or en_US is replaced by English for the whole
        // process, and the application resources are updated so later getString calls use it. For
        // example, de_DE or fr_CA switches to EN, while en_US is kept. The comparison ignores
        // case.
        if ( !( ( lang.equalsIgnoreCase( "fr_FR" ) ) )
                && !( ( lang.equalsIgnoreCase( "en_US" ) ) ) )
        {
            Locale locale = new Locale( "EN" );
            Locale.setDefault( locale );
            Configuration config = new Configuration();
            config.locale = locale;
            getApplication().getResources().updateConfiguration(
                    config,
                    getBaseContext().getResources().getDisplayMetrics() );
            Logger.d( TAG, "---App locale changed. New is = " + locale );
        }
    }

    /**
     * Runnable object to defer initialization until screen appears on display.
     */
    private Runnable mScreenCreateRunnable = new Runnable()
    {
        // Shows the loading dialog first; LoadGroups removes it once the adapter exists. It then
        // binds the views, registers the receivers and the observer, and starts LoadGroups last.
        public void run()
        {
            GroupsActivity.this.showDialog( ID_LOADING_PLS_WAIT );

            // Set up the views
            mNoItems = (TextView)findViewById( android.R.id.empty );

            mLayFooter = (LinearLayout)findViewById( R.id.footer_call_option );

            mSearchView = GroupsActivity.this.findViewById( R.id.search_view );
            // A tap on the search bar container hides the soft keyboard.
            mSearchView.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow( mSearchView.getWindowToken(), 0 );
                }
            } );
            mSearchText = (EditText)mSearchView
                    .findViewById( R.id.search_editview );
            mSearchText.addTextChangedListener( mSearchTextWatcher );
            // mSearchTextFilter drops any insertion that contains a newline, and the length filter
            // then caps the text at 30 characters.
            mSearchText.setFilters( new InputFilter[] { mSearchTextFilter,
                    mSearchTextLengthFilter } );
            mSearchImage = (ImageView)mSearchView
                    .findViewById( R.id.search_imageview );
            mSearchImage.setImageResource( R.drawable.btn_search );

            mCallButton = (Button)findViewById( R.id.call_Opt_Button );
            // Stays disabled until handleEvent or onResume finds at least one selected group.
            mCallButton.setEnabled( false );
            mCallButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Calls the currently selected group. Without a selection, launchCallActivity
                    // returns without launching.
                    launchCallActivity( IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY );

                }
            } );
            // The call footer is hidden for the inter-op donor radio client type and on devices
            // without touch support. enableSearchView repeats this check each time it shows the
            // footer again.
            if ( ( GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                    || PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
            {
                mLayFooter.setVisibility( View.GONE );
            }

            // A transparent cache color hint stops the list from painting a solid color behind its
            // rows while scrolling.
            GroupsActivity.this.getExpandableListView().setCacheColorHint( 0 );
            if ( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
            {
                GroupsActivity.this.getExpandableListView().setFastScrollEnabled( true );
            }
            // Passing null removes the default expand and collapse arrow from group rows.
            GroupsActivity.this.getExpandableListView().setGroupIndicator( null );

            // The touch listener only records user activity. onTouch returns false, so the list
            // still handles scrolling and clicks itself.
            GroupsActivity.this.getExpandableListView().setOnTouchListener( GroupsActivity.this );

            if ( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
            {
                // On touch devices a single tap on a group row starts a call. Non-touch devices
                // reach calls through keys instead.
                GroupsActivity.this.getExpandableListView().setOnGroupClickListener( onGroupClickListener );
            }

            // The density from these metrics is passed to GroupSearchAdapter in LoadGroups, so
            // they must be filled in before LoadGroups runs.
            mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics( mDisplayMetrics );
            // Register listener for add/delete actions on favorites
            if ( mFavoritesActionListener != null )
            {
                // Favourite add and delete broadcasts refresh the list so the favourite marks
                // update.
                IntentFilter filter = new IntentFilter();
                filter.addAction( "poc.group.fav_deleted" );
                filter.addAction( "poc.group.fav_added" );
                registerReceiver( mFavoritesActionListener, filter );
            }

            // Register listener for the avatar changed event
            if ( mAvatarSettingListener != null )
            {
                // Avatar and color changes re-set the adapter so the row views are rebuilt.
                IntentFilter filter = new IntentFilter();
                filter.addAction( "avatar.changed" );
                filter.addAction( "color.changed" );
                registerReceiver( mAvatarSettingListener, filter );
            }

            // Register listener for redraw requests
            if ( mRedrawRequestListener != null )
            {
                // Two redraw actions share one receiver. Only the groups-only action wraps its
                // work in the sync progress dialog.
                IntentFilter filter = new IntentFilter();
                filter.addAction( "poc.redraw_contacts_groups" );
                filter.addAction( "poc.redraw_groups" );
                registerReceiver( mRedrawRequestListener, filter );

                mRedrawRequestListener.setOrderedHint( true );
            }

            // Sent on a switch to the groups tab. The receiver clears selections and closes
            // search.
            if ( mClearSelectionEventActionListener != null )
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction( "tab.change.groups" );
                registerReceiver( mClearSelectionEventActionListener, filter );
            }
            // The setting is an integer flag: only the value 1 enables support, and any other
            // value disables it.
            if ( GlobalSettingsAgent.getSingletonObject()
                    .IsFenmezoAccessorySupportEnabled() == 1 )
            {
                mIsFenmezoAccessorySupportEnabled = true;
                Logger.d( TAG,
                        "-----------mIsFenmezoAccessorySupportEnabled enabled" );
            }
            else
            {
                mIsFenmezoAccessorySupportEnabled = false;
                Logger.d( TAG,
                        "-----------mIsFenmezoAccessorySupportEnabled disabled" );
            }
            // used to initiate bluetooth accessory
            if ( mIsFenmezoAccessorySupportEnabled)
            {
                try
                {
                    // The Bluetooth server singleton is created with the application context, not
                    // this activity.
                    mAccessorybtHandler = AccessoryBluetoothServer.getSingletonInstance( getApplicationContext() );

                    // Get the local Bluetooth adapter
                    mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    Logger.d( TAG, "Got BluetoothAdapter instance " + mBtAdapter );
                    // If the adapter is null, then Bluetooth is not supported
                    if ( mBtAdapter == null )
                    {
                        Logger.e( TAG, "Device does not support Bluetooth!" );

                    }
                    // One receiver handles all five accessory actions. It sends an acknowledgement
                    // back through the transport manager for most of the events it acts on or
                    // rejects.
                    if ( mFenmezoAccessoryCmdReceiver != null )
                    {
                        IntentFilter AccessoryCmdFilter = new IntentFilter();

                        AccessoryCmdFilter.addAction( "poc.event.ptt_key_down" );
                        AccessoryCmdFilter.addAction( "poc.event.ptt_key_up" );
                        AccessoryCmdFilter.addAction( "poc.event.ptt_end_call" );
                        AccessoryCmdFilter.addAction( "poc.event.ptt_jog_dial_down" );
                        AccessoryCmdFilter.addAction( "poc.event.ptt_jog_dial_up" );
                        AppReceivers.register( GroupsActivity.this, mFenmezoAccessoryCmdReceiver, AccessoryCmdFilter );
                        Logger.d( TAG,
                                "Broadcast Receiver for incoming BT command is registered." );
                    }
                }
                catch ( Exception e )
                {
                    // A failure here is only logged, and the rest of the screen setup still runs.
                    Logger.d( TAG, e );
                }
            }
            // Uses the same convention, where 1 means enabled. This flag decides whether onKeyDown
            // records headset press times and whether onKeyUp dials for clients that are not the
            // donor radio type.
            if ( GlobalSettingsAgent.getSingletonObject()
                    .IsFenmezoWiredAccessorySupportEnabled() == 1 )
            {
                mIsFenmezoWiredAccessorySupportEnabled = true;
                Logger.d( TAG,
                        "-----------mIsFenmezoWiredAccessorySupportEnabled enabled" );
            }
            else
            {
                mIsFenmezoWiredAccessorySupportEnabled = false;
                Logger.d( TAG,
                        "-----------mIsFenmezoWiredAccessorySupportEnabled disabled" );
            }

            // Register to receive asynchronous group updates
            (UIController.getSingletonObject())
                    .registerObserver( mGroupsObserver );

            // LoadGroups posts back to the UI thread, so the adapter is built only after this
            // runnable finishes. enableSearchView below therefore still sees a null adapter and
            // skips collapsing groups.
            new LoadGroups().execute( (Void)null );

            if ( mSearchView != null )
            {
                // Starts with search hidden. This also sets the footer visibility and turns speed
                // dial back on for non-touch devices that support it.
                enableSearchView( false );
            }
        }
    };

    /**
     * Starts a pre-arranged group call when a group row is clicked.
     */
    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener()
    {
        // A tap on a group row starts a pre-arranged group call to that group. Returning true
        // consumes the click, so a tap never expands the row. The donor radio client type gets no
        // call, but the click is still consumed.
        @Override
        public boolean onGroupClick( ExpandableListView parent, View v,
                                     int groupPosition, long id )
        {
            if ( GlobalSettingsAgent.getSingletonObject()
                    .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
            {
                // The row is read through mAdapter. Only entries typed as groups with a non-null
                // id lead to a call.
                IPoCAddressBookEntry obj = (IPoCAddressBookEntry)mAdapter.getGroup( groupPosition );
                if ( obj != null && obj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP )
                {
                    String grpId = obj.getId();
                    if ( grpId != null )
                    {
                        String groupName = obj.getName();
                        ActivityLauncher.launchActivityForPreArrangedGroupCall( GroupsActivity.this,
                                grpId,
                                groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY );
                    }
                }
            }
            return true;
        }
    };

    /**
     * The platform calls this once per id on the first showDialog and reuses that dialog until
     * removeDialog is called for the id. That is why every close path here calls removeDialog: the
     * next showDialog then rebuilds the dialog with the current mobjTemp and mSize. Progress ids
     * go to showProgressDialog and confirm ids to showCustomOptionDialog. An unknown id returns
     * null.
     */
    @Override
    protected Dialog onCreateDialog( int id )
    {
        Dialog dialog = null;
        switch ( id )
        {
            case ID_LOADING_PLS_WAIT:
                try
                {
                    // If building the dialog throws, null is returned and nothing is shown for
                    // this id.
                    dialog = showProgressDialog( ID_LOADING_PLS_WAIT );
                }
                catch ( Exception e )
                {
                    // No dialog is shown
                }
                break;

            case ID_SYNC_IN_PROGRESS:
                try
                {
                    dialog = showProgressDialog( ID_SYNC_IN_PROGRESS );
                }
                catch ( Exception e )
                {
                    // No dialog is shown
                }
                break;

            case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
                // Storing the id lets groupUpdateResponse remove this progress dialog when the
                // update answer arrives.
                mCurrentDlgID = ID_PROGRESS_DLG_GROUP_MEMBER_RENAME;
                try
                {
                    dialog = showProgressDialog( ID_PROGRESS_DLG_GROUP_MEMBER_RENAME );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                break;

            case ID_DLG_DELETE_GROUP:
                try
                {
                    dialog = showProgressDialog( ID_DLG_DELETE_GROUP );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                break;

            case ID_DLG_ERROR_GROUP_DELETE_FAILED:
                Logger.d( TAG,
                        "-- onCreateDialog()----- About to display Dailog Id ---"
                                + id );

                dialog = showCustomOptionDialog( ID_DLG_ERROR_GROUP_DELETE_FAILED );
                Logger.d( TAG,
                        "-- onCreateDialog()----- Dispalyed Dailog Id ---" + id );
                break;

            case ID_DLG_CTX_DELETE_CONFIRMATION_ALERT:
            // Both delete confirmations are built the same way. They differ only in the id that
            // their buttons pass to removeDialog.
            case ID_DLG_MENU_DELETE_CONFIRMATION_ALERT:
                Logger.d( TAG,
                        "-- onCreateDialog()----- About to display Dailog Id ---"
                                + id );
                dialog = showCustomOptionDialog( id );
                Logger.d( TAG,
                        "-- onCreateDialog()----- Displayed Dailog Id ---" + id );
                break;

            case ID_DLG_HISTORY_NOT_FOUND:
                dialog = showCustomOptionDialog( ID_DLG_HISTORY_NOT_FOUND );
                break;

            case ID_DLG_PDR_GROUP_NOT_EXIST:
                dialog = showCustomOptionDialog( ID_DLG_PDR_GROUP_NOT_EXIST );
                break;

            case ID_DLG_NETWORK_UNAVAILABLE:
                Logger.d( TAG,
                        "-- onCreateDialog()----- About to display Dailog Id ---"
                                + id );
                dialog = showCustomOptionDialog( ID_DLG_NETWORK_UNAVAILABLE );
                Logger.d( TAG,
                        "-- onCreateDialog()----- Displayed Dailog Id ---" + id );
                break;
        }
        // A null result makes showDialog show nothing for that id.
        return dialog;
    }

    /**
     * Builds a non-cancelable progress dialog for the given id and stores it in
     * mCurrentDialogInstance. The accessory receiver checks that field before it moves the jog
     * cursor. Returns null for ids it does not handle.
     */
    private Dialog showProgressDialog( int _id )
    {
        CustomDialog cDlg = new CustomDialog( this );
        mCurrentDialogInstance = cDlg;
        // Not cancelable, so these dialogs close only through removeDialog calls made when the
        // work they cover finishes.
        cDlg.setCancelable( false );
        // The title stays empty for the loading, sync and rename dialogs. Only the delete dialog
        // sets one.
        String title = "";
        String message = "";
        switch ( _id )
        {
            case ID_LOADING_PLS_WAIT:
                message = this.getString( R.string.str_loading_pls_wait );
                cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,
                        null,
                        message,
                        null );
                break;

            case ID_SYNC_IN_PROGRESS:
                message = this.getString( R.string.str_sync_progress );
                cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,
                        null,
                        message,
                        null );
                break;

            case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
                message = this.getString( R.string.str_member_rename_update );
                cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,
                        null,
                        message,
                        null );
                break;

            case ID_DLG_DELETE_GROUP:
                // If mobjTemp is null, or is neither a contact nor a group, the dialog still
                // shows, with an empty title and message.
                if ( mobjTemp != null )
                {
                    if ( mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT )
                    {
                        // For example, an mSize of 3 gives the title "3 Contacts", while 0 or 1
                        // uses the entry's own name.
                        if ( mSize == 0 || mSize == 1 )
                            title = mobjTemp.getName();
                        else
                            title = (mSize + " Contacts");

                        message = this.getString( R.string.str_deleting_contacts );
                    }
                    else if ( mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP )
                    {
                        title = mobjTemp.getName();
                        message = this.getString( R.string.str_deleting_group );
                    }
                }
                cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,
                        title,
                        message,
                        null );
                break;
            default:
                // The null return also keeps mCurrentDialogInstance pointing at the dialog built
                // above, which is never shown.
                cDlg = null;
                break;
        }
        return cDlg;
    }

    /**
     * Builds the confirm-style dialogs and wires their buttons and back key. Every close path
     * calls removeDialog, so the platform drops the cached dialog and the next request builds a
     * new one. The delete confirmations also clear mobjTemp and mSize when cancelled. Any
     * exception, or an id with no case, returns null.
     */
    private Dialog showCustomOptionDialog( final int _id )
    {
        // Final copy so the anonymous listeners below can pass the id to removeDialog.
        final int dlgID = _id;
        try
        {
            String title = "";
            String dlgMsg = "";
            CustomDialog dlg = null;
            dlg = new CustomDialog( this );
            mCurrentDialogInstance = dlg;

            switch ( _id )
            {
                case ID_DLG_CTX_DELETE_CONFIRMATION_ALERT:
                case ID_DLG_MENU_DELETE_CONFIRMATION_ALERT:
                    // If mobjTemp is null, the dialog still opens, with an empty title and
                    // message.
                    if ( mobjTemp != null )
                    {
                        if ( mSize == 0 || mSize == 1 )
                        {
                            title = mobjTemp.getName();
                        }
                        else
                        {
                            title = (mSize + " Contacts");
                        }
                        // Only groups get a message; for a contact the body stays empty. For a
                        // favourite group, every %s in the favourite message is replaced by the
                        // title.
                        if ( mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP )
                        {
                            if ( mobjTemp.isFavourite() )
                            {
                                final String strMessage = getResources().getString( R.string.str_group_delete_fav_msg );
                                dlgMsg = strMessage.replace( "%s", title );
                            }
                            else
                                dlgMsg = getResources().getString( R.string.str_group_delete_msg );
                        }
                    }

                    // The message is built before this call, so it reflects mobjTemp and mSize at
                    // the moment the dialog is created.
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM,
                            title,
                            dlgMsg,
                            null );
                    // The confirm button removes this dialog first, so the next delete request
                    // rebuilds it from fresh mobjTemp and mSize.
                    dlg.setOptionButton( getResources()
                                                 .getString( R.string.str_alert_button_title ),
                            null,
                            new CustomDialog.OptionButtonOnClickListner()
                            {
                                @Override
                                public void onClickOptionButton(
                                        CustomDialog dialog, Object source )
                                {
                                    removeDialog( dlgID );
                                    if ( mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP )
                                    {
                                        // Setting mCurrentDlgID lets groupDeleteResponse recognise
                                        // a user-started delete and show a network or generic
                                        // error if it fails. mDlgWatcher is registered with the
                                        // dispatcher for this id, and it removes the dialog when
                                        // dialogCancelled is called with that id.
                                        mCurrentDlgID = ID_DLG_DELETE_GROUP;
                                        DialogEventDispatcher.getSingletonObject()
                                                .dispatchToMe( mDlgWatcher,
                                                        ID_DLG_DELETE_GROUP );
                                        showDialog( ID_DLG_DELETE_GROUP );
                                    }
                                    // The delete runs on its own thread while the UI thread shows
                                    // the progress dialog. The result arrives later through
                                    // groupDeleteResponse. The thread starts only when mSize is 0
                                    // or 1.
                                    if ( mSize == 0 || mSize == 1 )
                                    {
                                        Thread thread = new Thread()
                                        {
                                            public void run()
                                            {
                                                UIController.getSingletonObject()
                                                        .delete( mobjTemp );
                                            }
                                        };
                                        thread.start();
                                    }
                                }
                            } );
                    // Cancelling clears the pending entry and count, so a later dialog cannot
                    // reuse them.
                    dlg.setDismissButton( new CustomDialog.DismissButtonOnClickListner()
                    {
                        @Override
                        public void onClickDismissButton( CustomDialog dialog,
                                                          Object source )
                        {
                            mCurrentDlgID = -1;
                            removeDialog( dlgID );
                            mobjTemp = null;
                            mSize = 0;
                        }
                    }, null );
                    // Not cancelable, so the back key is handled by the key observer below, which
                    // clears the same state as the dismiss button.
                    dlg.setCancelable( false );

                    dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver()
                    {

                        @Override
                        public void onKey( int keyCode, int keyAction,
                                           int keyRepeatCount )
                        {
                            switch ( keyCode )
                            {
                                case KeyEvent.KEYCODE_BACK:
                                    mCurrentDlgID = -1;
                                    removeDialog( dlgID );
                                    mobjTemp = null;
                                    mSize = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } );

                    return dlg;

                case ID_DLG_ERROR_GROUP_DELETE_FAILED:
                    // Shown by groupDeleteResponse for delete failures other than a network error.
                    title = getString( R.string.str_error );
                    dlgMsg = getResources().getString( R.string.str_group_delete_failed );
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM,
                            title,
                            dlgMsg,
                            null );
                    // Closing only removes the dialog; there is no retry.
                    dlg.setDismissButton( new CustomDialog.DismissButtonOnClickListner()
                    {
                        @Override
                        public void onClickDismissButton( CustomDialog dialog,
                                                          Object source )
                        {
                            removeDialog( dlgID );
                        }
                    }, null );

                    dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver()
                    {

                        @Override
                        public void onKey( int keyCode, int keyAction,
                                           int keyRepeatCount )
                        {
                            switch ( keyCode )
                            {

                                case KeyEvent.KEYCODE_BACK:
                                    removeDialog( dlgID );
                                    break;
                                default:
                                    break;
                            }
                        }
                    } );

                    return dlg;

                case ID_DLG_HISTORY_NOT_FOUND:
                    // The title names the group whose history was requested, or falls back to the
                    // error title when no entry is stored.
                    if ( mobjTemp != null )
                    {
                        title = mobjTemp.getName();
                    }
                    else
                    {
                        title = getString( R.string.str_error );
                    }
                    dlgMsg = getResources().getString( R.string.str_grp_history_not_found );
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM,
                            title,
                            dlgMsg,
                            null );
                    dlg.setDismissButton( new CustomDialog.DismissButtonOnClickListner()
                    {
                        @Override
                        public void onClickDismissButton( CustomDialog dialog,
                                                          Object source )
                        {
                            removeDialog( dlgID );
                        }
                    }, null );

                    dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver()
                    {

                        @Override
                        public void onKey( int keyCode, int keyAction,
                                           int keyRepeatCount )
                        {
                            switch ( keyCode )
                            {

                                case KeyEvent.KEYCODE_BACK:
                                    removeDialog( dlgID );
                                    break;
                                default:
                                    break;
                            }
                        }
                    } );

                    return dlg;

                case ID_DLG_NETWORK_UNAVAILABLE:
                    // Shown by groupDeleteResponse when the delete fails with ENUM_NETWORK_ERROR.
                    title = getString( R.string.str_error );
                    dlgMsg = getResources().getString( R.string.str_nw_unavailable );
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM,
                            title,
                            dlgMsg,
                            null );
                    dlg.setDismissButton( new CustomDialog.DismissButtonOnClickListner()
                    {
                        @Override
                        public void onClickDismissButton( CustomDialog dialog,
                                                          Object source )
                        {
                            removeDialog( dlgID );
                        }
                    }, null );

                    dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver()
                    {

                        @Override
                        public void onKey( int keyCode, int keyAction,
                                           int keyRepeatCount )
                        {
                            switch ( keyCode )
                            {

                                case KeyEvent.KEYCODE_BACK:
                                    removeDialog( dlgID );
                                    break;
                                default:
                                    break;
                            }
                        }
                    } );

                    return dlg;
                case ID_DLG_PDR_GROUP_NOT_EXIST:
                    Logger.d( TAG,
                            "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + _id );
                    title = getString( R.string.str_error );
                    dlgMsg = getString( R.string.str_group_not_exist );
                    // A second CustomDialog replaces the one made above, and
                    // mCurrentDialogInstance is updated to match, so the accessory receiver checks
                    // the dialog that is actually shown.
                    dlg = new CustomDialog( GroupsActivity.this );
                    mCurrentDialogInstance = dlg;
                    dlg.setCancelable( false );
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM,
                            title,
                            dlgMsg,
                            null );
                    // The OK button, the dismiss button and the back key all just remove the
                    // dialog; no other state changes.
                    dlg.setOptionButton( getString( R.string.str_ok ),
                            null,
                            new CustomDialog.OptionButtonOnClickListner()
                            {
                                @Override
                                public void onClickOptionButton( CustomDialog dialog,
                                                                 Object source )
                                {
                                    try
                                    {
                                        removeDialog( ID_DLG_PDR_GROUP_NOT_EXIST );

                                    }
                                    catch ( Exception e )
                                    {
                                        Logger.d( TAG, e );
                                    }

                                }
                            } );
                    dlg.setDismissButton( new CustomDialog.DismissButtonOnClickListner()
                    {
                        @Override
                        public void onClickDismissButton( CustomDialog dialog,
                                                          Object source )
                        {
                            try
                            {
                                removeDialog( ID_DLG_PDR_GROUP_NOT_EXIST );
                            }
                            catch ( Exception e )
                            {
                                Logger.d( TAG, e );
                            }
                        }
                    }, null );
                    dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver()
                    {

                        @Override
                        public void onKey( int keyCode, int KeyAction,
                                           int keyRepeatCount )
                        {
                            switch ( keyCode )
                            {
                                case KeyEvent.KEYCODE_BACK:
                                    removeDialog( ID_DLG_PDR_GROUP_NOT_EXIST );
                                    break;
                                default:
                                    break;
                            }
                        }
                    } );
                    return dlg;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // Reached after an exception or for an id with no case above.
        return null;
    }

    /**
     * Each touch-down on the list starts a WakeUpTask so the PoC engine records user activity.
     * Returning false lets the list process the same event normally.
     */
    @Override
    public boolean onTouch( View arg0, MotionEvent event )
    {
        try
        {
            if ( event.getAction() == MotionEvent.ACTION_DOWN )
            {
                Logger.d( TAG, " --- onTouch(); Action Down  ---- " );

                // Record user activity with the PoC engine
                new WakeUpTask().execute( (Void)null );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports a callable-screen traversal to the PoC engine manager off the UI thread. If the
     * factory returns no manager, it does nothing.
     */
    private class WakeUpTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground( Void... params )
        {
            // Wake up resources
            Logger.d( TAG, "-------- Wake Up Resources ----------" );
            IPocEngineManager pocEngineMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject( EnumAppInterface.ENUM_CDE_INTERFACE );
            if ( pocEngineMgr != null )
            {
                pocEngineMgr.recordActivityTraversal( EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL );
            }

            return null;
        }
    }

    /**
     * Hides the keyboard and redraws the rows on touch devices, re-enables the call button if
     * selections survived, and refreshes the empty-list text. On a resume before the setup
     * runnable has run, mSearchView and mGroupsAdapter are null and both blocks are skipped.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Logger.d( TAG, "----------------onResume----------------" );
        try
        {
            if ( mSearchView != null )
            {
                // The token is read before the keyboard is hidden; the call itself has no other
                // effect.
                mSearchView.getWindowToken();
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
                boolean success = inputMethodManager.hideSoftInputFromWindow( mSearchView.getWindowToken(),
                        0 );
                Logger.d( TAG,
                        "------------------------- hideSoftInputFromWindow ------------------------"
                                + success );
                if ( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                    mGroupsAdapter.redraw();
            }
            if ( mGroupsAdapter != null )
            {
                // The button is only switched on here. If there are no selections, it keeps the
                // state it already had.
                if ( mGroupsAdapter.getSelectedEntries().size() > 0 )
                {
                    mCallButton.setEnabled( true );
                }
                if ( mGroupsAdapter != null )
                {
                    if ( mGroupsAdapter.getCount() == 0 )
                    {
                        // Empty-text rule used throughout this class. A non-corporate self
                        // subscription with a client other than the donor radio type gets the
                        // no-groups text, and every other case gets the corporate no-groups text.
                        // While search is active, both cases show the no-match text instead.
                        if ( GlobalSettingsAgent.getSingletonObject()
                                .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                && GlobalSettingsAgent.getSingletonObject()
                                        .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                        {
                            if ( !mIsSearchEnabled )
                            {
                                mNoItems.setText( R.string.str_no_groups );
                            }
                            else
                            {
                                mNoItems.setText( R.string.str_no_match );
                            }
                        }
                        else
                        {
                            if ( !mIsSearchEnabled )
                            {
                                mNoItems.setText( R.string.str_no_corp_groups );
                            }
                            else
                            {
                                mNoItems.setText( R.string.str_no_match );
                            }

                        }
                    }
                }
            }
        }
        catch ( Exception e )
        {
            Logger.e( TAG,
                    "===Error while refreshing contact/group adapter!===",
                    e );
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.d( TAG, "----- onPause() -----" );
        // Leaving the screen forgets both the local and the shared jog cursor, so the next dial
        // event starts from the top of the list.
        mGroupPosition = -1;
        GlobalSettingsAgent.mJoggerPosition = -1;
    }

    /**
     * Unregisters each receiver registered in the setup runnable and sets it to null so a second
     * pass skips it. The accessory receiver is unregistered only when support was enabled, which
     * is the same condition under which it was registered. Finally the groups observer is detached
     * from UIController.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.d( TAG, "--- onDestroy() ----" );

        if ( mFavoritesActionListener != null )
        {
            unregisterReceiver( mFavoritesActionListener );
            mFavoritesActionListener = null;
        }

        if ( mAvatarSettingListener != null )
        {
            unregisterReceiver( mAvatarSettingListener );
            mAvatarSettingListener = null;
        }

        if ( mRedrawRequestListener != null )
        {
            unregisterReceiver( mRedrawRequestListener );
            mRedrawRequestListener = null;
        }

        if ( mClearSelectionEventActionListener != null )
        {
            unregisterReceiver( mClearSelectionEventActionListener );
            mClearSelectionEventActionListener = null;
        }

        // Unregister Fenmezo Accessory Service Broadcast
        if ( mIsFenmezoAccessorySupportEnabled && mFenmezoAccessoryCmdReceiver != null )
        {
            unregisterReceiver( mFenmezoAccessoryCmdReceiver );
            mFenmezoAccessoryCmdReceiver = null;
        }

        if ( mGroupsObserver != null )
        {
            UIController.getSingletonObject().unregisterObserver( mGroupsObserver );
        }
    }

    @Override
    public boolean onCreateOptionsMenu( android.view.Menu menu )
    {
        // Returns true with no items; onPrepareOptionsMenu fills the menu each time it opens.
        return true;
    }

    @Override
    public void onOptionsMenuClosed( android.view.Menu menu )
    {
        super.onOptionsMenuClosed( menu );
        // Dropping the saved menu keeps the accessory receiver from treating a closed menu as
        // still open.
        mMenu = null;
    }

    /**
     * Method to prepare the options menu instance, if required
     * 
     * @param menu
     *            the menu
     */
    @Override
    public boolean onPrepareOptionsMenu( android.view.Menu menu )
    {
        try
        {
            boolean result = true;
            // This runs every time the menu opens. Clearing group 0 before inflating keeps items
            // from being added again on each opening.
            menu.removeGroup( 0 ); // Clearing previous menu items
            this.getMenuInflater().inflate( R.menu.groups_menu, menu );
            EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject()
                    .getSelfSubscription();

            Logger.d( TAG, "SUBSRIPTION TYPE" + subscriptionType );

            // Disable the selection dependent menu items
            menu.findItem( R.id.item_id_delete ).setEnabled( false );
            menu.findItem( R.id.item_id_edit_group ).setEnabled( false );
            menu.findItem( R.id.item_id_view_grp_conver ).setEnabled( false );
            // Hide clear selection menu
            menu.removeItem( R.id.item_id_clear_all );
            // For a corporate self subscription, the delete and new-group items are removed
            // outright, not just disabled.
            if ( subscriptionType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION )
            {
                menu.removeItem( R.id.item_id_delete );
                menu.removeItem( R.id.item_id_new_group );
            }
            if ( mGroupsAdapter != null )
            {
                if ( mGroupsAdapter.getSelectedEntries().size() == 0 )
                {
                    // The call item needs at least one selected group.
                    menu.findItem( R.id.item_id_call ).setEnabled( false );
                }
                int size = mGroupsAdapter.getSelectedEntries().size();

                // View details and conversation history need exactly one selection. With 0 or 2
                // selected they stay disabled.
                if ( size == 1 )
                {
                    menu.findItem( R.id.item_id_view_details ).setEnabled( true );
                    menu.findItem( R.id.item_id_view_grp_conver )
                            .setEnabled( true );
                }
                else
                {
                    menu.findItem( R.id.item_id_view_details ).setEnabled( false );
                    menu.findItem( R.id.item_id_view_grp_conver )
                            .setEnabled( false );
                }
                // Delete and edit also need exactly one selection. Delete is removed instead when
                // that group has a corporate subscription. The null check covers the case where
                // delete was already removed for a corporate self subscription.
                if ( size == 1 )
                {
                    final IPocGroup pocGroup = (IPocGroup)mGroupsAdapter.getSelectedEntries()
                            .elementAt( 0 );
                    if ( pocGroup.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION )
                    {
                        menu.removeItem( R.id.item_id_delete );
                    }
                    else if ( menu.findItem( R.id.item_id_delete ) != null )
                    {
                        menu.findItem( R.id.item_id_delete ).setEnabled( true );
                    }
                    menu.findItem( R.id.item_id_edit_group ).setEnabled( true );
                }
            }

            // For the donor radio client type, the call, create, delete, edit and search items are
            // removed whatever the selection.
            if ( GlobalSettingsAgent.getSingletonObject()
                    .getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
            {
                menu.removeItem( R.id.item_id_call );
                menu.removeItem( R.id.item_id_new_group );
                menu.removeItem( R.id.item_id_delete );
                menu.removeItem( R.id.item_id_edit_group );
                menu.removeItem( R.id.item_id_search );
            }

            // Save the menu object so that accessory events can close it
            if ( mIsFenmezoAccessorySupportEnabled )
            {
                // Saved only when accessory support is on; otherwise mMenu stays null and the
                // accessory close logic never runs.
                mMenu = menu;
            }
            return result;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Returning false on any error keeps the menu from being shown.
            return false;
        }

    }

    /**
     * Options Menu Selected
     * 
     * @param item
     *            the menu item.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        Logger.d( this.getClass().getName(), "Menu Item: " + item.getTitle() );

        // Every path returns false. The one that ends early skips the menu-closing step at the
        // end.
        switch ( item.getItemId() )
        {
            case R.id.item_id_call:
                launchCallActivity( IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY );
                break;
            case R.id.item_id_settings:
                ActivityLauncher.launchSettingsActivity( GroupsActivity.this );
                // Clears selections after starting settings, so the list is unselected on return.
                clearGroupSelections();
                break;

            // Toggles the search bar. When closing it, the adapter is notified and the empty text
            // is reset for the unfiltered list. The jog cursor is reset in both cases.
            case R.id.item_id_search:
                if ( !mIsSearchEnabled )
                {
                    enableSearchView( true );
                }
                else
                {
                    enableSearchView( false );
                    if ( mGroupsAdapter != null )
                    {
                        mGroupsAdapter.notifyDataSetChanged();
                        mGroupsAdapter.notifyDataSetInvalidated();

                        if ( mGroupsAdapter != null )
                        {
                            if ( mGroupsAdapter.getCount() == 0 )
                            {
                                if ( GlobalSettingsAgent.getSingletonObject()
                                        .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                        && GlobalSettingsAgent.getSingletonObject()
                                                .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                                {
                                    if ( !mIsSearchEnabled )
                                        mNoItems.setText( R.string.str_no_groups );
                                    else
                                        mNoItems.setText( R.string.str_no_match );
                                }
                                else
                                {
                                    if ( !mIsSearchEnabled )
                                        mNoItems.setText( R.string.str_no_corp_groups );
                                    else
                                        mNoItems.setText( R.string.str_no_match );
                                }
                            }
                        }
                    }
                }
                mGroupPosition = -1;
                break;
            case R.id.item_id_new_group:

                launchCreateGroupActivity();

                clearGroupSelections();
                break;
            case R.id.item_id_view_details:
                // If the hardware PTT key flag is set, call launching is switched off in
                // GlobalSettingsAgent before the details screen opens.
                if ( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED )
                {
                    GlobalSettingsAgent.getSingletonObject()
                            .setIsLaunchCallActivityAllowed( false );
                }
                launchEditGroupActivity( true );
                break;
            case R.id.item_id_clear_all:
                clearGroupSelections();
                // Returns before the menu-closing code below.
                return false;

            case R.id.item_id_delete:
                deleteGroups();
                break;
            case R.id.item_id_view_grp_conver:
                // Uses the first selected group; the menu enables this item only with exactly one
                // selection. mobjTemp is set so the history-not-found dialog can show the group's
                // name.
                Vector tempGroupData = mGroupsAdapter.getSelectedEntries();

                IPocGroup groupDetails = (IPocGroup)tempGroupData.elementAt( 0 );

                if ( groupDetails != null )
                {
                    mobjTemp = groupDetails;
                    ICallsManager callsManager = (ICallsManager)AppInterfaceFactory.getSingletonFactory()
                            .getInterfaceObject( EnumAppInterface.ENUM_CALLS_INTERFACE );
                    // History exists when the calls manager holds at least one call detail record
                    // for the group id. Otherwise the not-found dialog opens and the selection is
                    // kept.
                    ICollection mCallDetailRecordCollection = callsManager.getCallDetailRecords( groupDetails.getId() );

                    if ( mCallDetailRecordCollection.size() > 0 )
                    {
                        // The extras carry the group id, name and the pre-arranged group call type
                        // that the history screen reads.
                        Intent callDetailRecord = new Intent( GroupsActivity.this,
                                CallDetailRecordActivity.class );
                        callDetailRecord.putExtra( "thread.id",
                                groupDetails.getId() );
                        callDetailRecord.putExtra( "thread.name",
                                groupDetails.getName() );
                        callDetailRecord.putExtra( "thread.call.type",
                                EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL.toString() );

                        startActivity( callDetailRecord );

                        clearGroupSelections();

                    }
                    else
                    {
                        showDialog( ID_DLG_HISTORY_NOT_FOUND );
                    }
                }
                else
                {
                    return false;
                }
                break;
            case R.id.item_id_edit_group:
                launchEditGroupActivity( false );
                break;

        }
        // The menu is closed here only with accessory support on, because mMenu is saved only in
        // that case.
        if ( mIsFenmezoAccessorySupportEnabled )
        {
            try
            {
                if ( mMenu != null )
                {
                    if ( mMenu.hasVisibleItems() )
                    {
                        mMenu.close();
                        mMenu = null;
                    }
                }
            }
            catch ( Exception e )
            {
                Logger.e( TAG, "--------Error while closing menu------", e );
            }
        }
        return false;
    }

    /**
     * Create Context Menu
     * 
     * @param menu
     *            the context menu.
     * @param v
     *            the view.
     * @param menuInfo
     *            the menu.
     */
    @Override
    public void onCreateContextMenu( ContextMenu menu, View v,
                                     ContextMenu.ContextMenuInfo menuInfo )
    {
        try
        {
            // The packed position encodes both the group index and whether the pressed row is a
            // group or a child. Only group rows get menu items.
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;

            final int objPos = ExpandableListView.getPackedPositionGroup( info.packedPosition );
            final int positionType = ExpandableListView.getPackedPositionType( info.packedPosition );

            EnumEntrySubscription subscription = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;

            // The group is looked up for child rows too, but it is used only when the pressed row
            // is a group.
            IPocGroup obj = mGroupsAdapter.getGroup( objPos );

            if ( positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP )
            {
                if ( obj == null )
                    return;

                subscription = obj.getSubscriptionType();
                String name = (obj).getName();
                // A null name becomes an empty header title.
                if ( name == null )
                    name = "";
                final String title = name;
                menu.setHeaderTitle( title );

                // Item ids are shared with onContextItemSelected; 20 is the call history item.
                menu.add( Menu.NONE, MenuOptionIds.MENU_OPTION_CALL_GROUP, Menu.NONE, R.string.str_call_group );

                // Groups with a corporate subscription get no delete item.
                if ( subscription != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION )
                {
                    menu.add( Menu.NONE,
                            MenuOptionIds.MENU_OPTION_DELETE_GROUP,
                            Menu.NONE,
                            R.string.str_delete_group );
                }
                menu.add( Menu.NONE,
                        MenuOptionIds.MENU_OPTION_EDIT_GROUP_DETAILS,
                        Menu.NONE,
                        R.string.str_menu_edit_group );

                menu.add( Menu.NONE,
                        20,
                        Menu.NONE,
                        R.string.menu_view );

                menu.add( Menu.NONE,
                        MenuOptionIds.MENU_OPTION_VIEW_GROUP_DETAILS,
                        Menu.NONE,
                        R.string.str_view_group_details );
            }
            // For the donor radio client type, the call, delete and edit items are removed again
            // after being added.
            if ( GlobalSettingsAgent.getSingletonObject()
                    .getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
            {
                menu.removeItem( MenuOptionIds.MENU_OPTION_CALL_GROUP );
                menu.removeItem( MenuOptionIds.MENU_OPTION_DELETE_GROUP );
                menu.removeItem( MenuOptionIds.MENU_OPTION_EDIT_GROUP_DETAILS );
            }
            // Save the context menu object so that accessory events can
            // close it
            if ( mIsFenmezoAccessorySupportEnabled )
            {
                mContextMenu = menu;
            }
            Logger.d( TAG, " --- onCreateContextMenu  ---- " );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the touch or non-touch create screen. Before that it refills SharedContactsCache with
     * the contacts cache, clearing it first so no earlier list remains. If the cache manager is
     * missing, the shared cache receives null.
     */
    private void launchCreateGroupActivity()
    {
        try
        {
            Context cxt = getApplicationContext();
            Intent intent = new Intent();
            if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
            {
                intent.setClass( cxt, CreateGroupActivityNonTouch.class );
            }
            else
            {
                intent.setClass( cxt, CreateGroupActivity.class );
            }
            // SINGLE_TOP reuses the create screen if it is already on top, instead of stacking
            // another copy.
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            // Tells the create screen that it was opened from the groups list.
            intent.putExtra( "IS_FROM_GROUPS_ACTIVITY", true );

            SharedContactsCache sharedCache;
            ICacheManager cacheManager;
            ICollection contactsCollection = null;
            cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );
            if ( cacheManager != null )
            {
                contactsCollection = cacheManager.getCache( ICacheManager.CACHE_FOR_CONTACTS );
            }
            sharedCache = SharedContactsCache.getSingletonInstance();
            sharedCache.clear();
            sharedCache.setUnifiedContactList( contactsCollection );

            startActivity( intent );

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the first selected group into the DATA_OBJECT extra and opens the touch or
     * non-touch edit screen. VIEW_DETAILS true opens it for viewing only. If serialization fails,
     * the extra is null. With nothing selected, elementAt(0) throws, nothing launches, and the
     * final call still clears the selections.
     */
    private void launchEditGroupActivity( boolean isToViewDetails )
    {
        try
        {
            IPocGroup pocGroup = (IPocGroup)mGroupsAdapter.getSelectedEntries()
                    .elementAt( 0 );
            if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
            {
                Intent intent = new Intent( GroupsActivity.this,
                        EditGroupActivityNonTouch.class );
                byte[] objBytes = null;
                try
                {
                    // The group object is passed between screens as serialized bytes, through
                    // getBytes.
                    objBytes = getBytes( pocGroup ).toByteArray();
                }
                catch ( IOException ioe )
                {
                    ioe.printStackTrace();
                }
                intent.putExtra( "DATA_OBJECT", objBytes );
                intent.putExtra( "VIEW_DETAILS", isToViewDetails );
                startActivity( intent );
            }
            else
            {
                Intent intent = new Intent( GroupsActivity.this,
                        EditGroupActivity.class );
                byte[] objBytes = null;
                try
                {
                    objBytes = getBytes( pocGroup ).toByteArray();
                }
                catch ( IOException ioe )
                {
                    ioe.printStackTrace();
                }
                intent.putExtra( "DATA_OBJECT", objBytes );
                intent.putExtra( "VIEW_DETAILS", isToViewDetails );
                startActivity( intent );
            }

            clearGroupSelections();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        clearGroupSelections();

    }

    /**
     * This method returns serialized object in the form of byte array.
     * 
     * @param obj
     *            the Java object.
     * @return the output stream representing Java object.
     * @throws IOException
     *             if an error occurs in the serialization process.
     */
    public ByteArrayOutputStream getBytes( IPocGroup obj ) throws IOException
    {

        // Standard Java serialization: the group's runtime class and everything it references must
        // be Serializable, or writeObject throws NotSerializableException, which is an
        // IOException. Flushing and closing completes the serialized data in bos before it is
        // returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream( bos );
        oos.writeObject( obj );
        oos.flush();
        oos.close();
        return bos;
    }

    /**
     * Calls the selected group through ActivityLauncher with the given accessory type, then clears
     * selections. Returns without launching when nothing is selected.
     */
    private void launchCallActivity( int accessoryType )
    {
        try
        {

            Vector selectedContacts = mGroupsAdapter.getSelectedEntries();
            if ( selectedContacts == null || selectedContacts.size() == 0 )
                return;
            String name = null;
            String telUri = null;
            // With several selections, the loop ends holding the last entry's name and id, so that
            // group is the one called.
            for ( int i = 0; i < selectedContacts.size(); i++ )
            {
                final IPocGroup pocGroup = (IPocGroup)selectedContacts.get( i );
                name = pocGroup.getName();
                telUri = pocGroup.getId();

                // A group with no name is shown by its id instead.
                if ( name == null )
                {
                    name = pocGroup.getId();
                }

            }
            ActivityLauncher.launchActivityForPreArrangedGroupCall( GroupsActivity.this,
                    telUri,
                    name, accessoryType );
            clearGroupSelections();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

    }

    /**
     * Context menu item selected
     * 
     * @param item
     *            the menu item.
     */
    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        try
        {
            // The long-pressed row's group becomes mobjTemp, which the call branch, the delete
            // confirmation and the history dialog read. If the lookup throws, the previous
            // mobjTemp remains.
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();

            // The objPos here represents the position of the group relative
            // to all the groups regardless of the position of its children
            // within the group
            final int objPos = ExpandableListView.getPackedPositionGroup( info.packedPosition );

            mobjTemp = mGroupsAdapter.getGroup( objPos );

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        IPoCAddressBookEntry obj = mobjTemp;

        switch ( item.getItemId() )
        {
            // Only group entries with an id are called.
            case MenuOptionIds.MENU_OPTION_CALL_GROUP:

                if ( obj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP )
                {
                    String grpId = obj.getId();
                    if ( grpId != null )
                    {
                        String groupName = obj.getName();
                        ActivityLauncher.launchActivityForPreArrangedGroupCall( this,
                                grpId,
                                groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY );
                        clearGroupSelections();
                    }
                }
                break;
            // View and edit differ only in the VIEW_DETAILS flag and in the PTT-key check. The
            // group is read from mAdapter at the pressed position and serialized as in
            // launchEditGroupActivity.
            case MenuOptionIds.MENU_OPTION_VIEW_GROUP_DETAILS:
                try
                {
                    final ExpandableListView.ExpandableListContextMenuInfo itemInfo = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
                    long position = itemInfo.packedPosition;
                    final int groupPosition = ExpandableListView.getPackedPositionGroup( position );
                    if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                    {
                        Intent intent = new Intent( GroupsActivity.this,
                                EditGroupActivityNonTouch.class );
                        byte[] objBytes = null;
                        try
                        {
                            objBytes = getBytes( (IPocGroup)mAdapter.getGroup( groupPosition ) ).toByteArray();
                        }
                        catch ( IOException ioe )
                        {
                            ioe.printStackTrace();
                        }
                        intent.putExtra( "DATA_OBJECT", objBytes );
                        intent.putExtra( "VIEW_DETAILS", true );
                        // As in the options menu, a set hardware PTT flag switches off call
                        // launching before the details screen opens.
                        if ( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED )
                        {
                            GlobalSettingsAgent.getSingletonObject()
                                    .setIsLaunchCallActivityAllowed( false );
                        }
                        startActivity( intent );

                    }
                    else
                    {
                        Intent intent = new Intent( GroupsActivity.this,
                                EditGroupActivity.class );
                        byte[] objBytes = null;
                        try
                        {
                            objBytes = getBytes( (IPocGroup)mAdapter.getGroup( groupPosition ) ).toByteArray();
                        }
                        catch ( IOException ioe )
                        {
                            ioe.printStackTrace();
                        }
                        intent.putExtra( "DATA_OBJECT", objBytes );
                        intent.putExtra( "VIEW_DETAILS", true );
                        if ( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED )
                        {
                            GlobalSettingsAgent.getSingletonObject()
                                    .setIsLaunchCallActivityAllowed( false );
                        }
                        startActivity( intent );

                    }
                    clearGroupSelections();
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }

                break;
            case MenuOptionIds.MENU_OPTION_EDIT_GROUP_DETAILS:
                try
                {
                    final ExpandableListView.ExpandableListContextMenuInfo itemInfo = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
                    long position = itemInfo.packedPosition;
                    final int groupPosition = ExpandableListView.getPackedPositionGroup( position );
                    if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                    {
                        Intent intent = new Intent( GroupsActivity.this,
                                EditGroupActivityNonTouch.class );
                        byte[] objBytes = null;
                        try
                        {
                            objBytes = getBytes( (IPocGroup)mAdapter.getGroup( groupPosition ) ).toByteArray();
                        }
                        catch ( IOException ioe )
                        {
                            ioe.printStackTrace();
                        }
                        intent.putExtra( "DATA_OBJECT", objBytes );
                        intent.putExtra( "VIEW_DETAILS", false );
                        startActivity( intent );

                    }
                    else
                    {
                        Intent intent = new Intent( GroupsActivity.this,
                                EditGroupActivity.class );
                        byte[] objBytes = null;
                        try
                        {
                            objBytes = getBytes( (IPocGroup)mAdapter.getGroup( groupPosition ) ).toByteArray();
                        }
                        catch ( IOException ioe )
                        {
                            ioe.printStackTrace();
                        }
                        intent.putExtra( "DATA_OBJECT", objBytes );
                        intent.putExtra( "VIEW_DETAILS", false );
                        startActivity( intent );
                    }

                    clearGroupSelections();
                }

                catch ( Exception e )
                {
                    e.printStackTrace();
                }

                break;

            case MenuOptionIds.MENU_OPTION_DELETE_GROUP:

                // The confirmation reads mobjTemp, which was set above from the long-pressed row.
                showDialog( ID_DLG_CTX_DELETE_CONFIRMATION_ALERT );

                break;
            case 20:
                final ExpandableListView.ExpandableListContextMenuInfo itemInfo = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
                long position = itemInfo.packedPosition;
                final int groupPosition = ExpandableListView.getPackedPositionGroup( position );
                IPocGroup groupDetails = (IPocGroup)mAdapter.getGroup( groupPosition );
                if ( groupDetails == null )
                {
                    // Returns false without closing the context menu when the row has no group.
                    return false;
                }
                ICallsManager callsManager = (ICallsManager)AppInterfaceFactory.getSingletonFactory()
                        .getInterfaceObject( EnumAppInterface.ENUM_CALLS_INTERFACE );
                ICollection mCallDetailRecordCollection = callsManager.getCallDetailRecords( groupDetails.getId() );
                // As in the options menu, history needs at least one call detail record for the
                // group id.
                if ( mCallDetailRecordCollection.size() > 0 )
                {

                    Intent callDetailRecord = new Intent( GroupsActivity.this,
                            CallDetailRecordActivity.class );
                    callDetailRecord.putExtra( "thread.id",
                            groupDetails.getId() );
                    callDetailRecord.putExtra( "thread.name",
                            groupDetails.getName() );
                    callDetailRecord.putExtra( "thread.call.type",
                            EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL.toString() );

                    startActivity( callDetailRecord );
                    clearGroupSelections();
                }
                else
                {
                    showDialog( ID_DLG_HISTORY_NOT_FOUND );
                }
                break;
        }
        // As with the options menu, a still-visible saved context menu is closed only with
        // accessory support on. False is returned in every case.
        if ( mIsFenmezoAccessorySupportEnabled )
        {
            try
            {
                if ( mContextMenu != null )
                {
                    if ( mContextMenu.hasVisibleItems() )
                    {
                        mContextMenu.close();
                        mContextMenu = null;
                    }
                }
            }
            catch ( Exception e )
            {
                Logger.e( TAG, "--------Error while closing context menu------", e );
            }
        }
        return false;
    }

    /**
     * Shows or hides the search bar and records the state in mIsSearchEnabled. Every group is
     * collapsed first.
     */
    private void enableSearchView( boolean isEnable )
    {
        mIsSearchEnabled = isEnable;

        if ( mGroupsAdapter != null )
        {
            int grpCount = mGroupsAdapter.getGroupCount();
            for ( int i = 0; i < grpCount; i++ )
            {
                getExpandableListView().collapseGroup( i );
            }
        }

        // Hiding search also hides the keyboard and restores the footer, then hides the footer
        // again for the donor radio client type and for non-touch devices. Speed dial is turned
        // back on only for non-touch devices that support it.
        if ( !isEnable )
        {
            if ( PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() )
            {
                if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                {
                    GlobalSettingsAgent.getSingletonObject()
                            .setSpeedDailEnabled( true );
                }
            }
            if ( mSearchView != null )
            {
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
                boolean success = inputMethodManager.hideSoftInputFromWindow( mSearchView.getWindowToken(),
                        0 );
                Logger.d( TAG,
                        "------------------------- hideSoftInputFromWindow ------------------------"
                                + success );
                mSearchView.setVisibility( View.GONE );
            }

            if ( mLayFooter != null )
            {
                mLayFooter.setVisibility( View.VISIBLE );
            }

            if ( ( GlobalSettingsAgent.getSingletonObject()
                    .getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                    || PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
            {
                mLayFooter.setVisibility( View.GONE );
            }

        }
        else
        {
            // Speed dial is switched off while searching, again only on non-touch devices that
            // support it.
            if ( PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() )
            {
                if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                {
                    GlobalSettingsAgent.getSingletonObject()
                            .setSpeedDailEnabled( false );
                }
            }
            if ( mSearchText != null )
            {
                // Setting empty text fires mSearchTextWatcher, which applies an empty filter to
                // the adapter.
                mSearchText.setText( "" );
            }

            mSearchText.requestFocus();
            // Starting a search drops any earlier selection and resets the jog cursors.
            clearGroupSelections();

            if ( mSearchView != null )
            {
                mSearchView.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Clears the adapter's selections and redraws. On non-touch devices it also collapses every
     * group. It then disables the call button and resets both jog cursors. Errors are only logged.
     */
    private void clearGroupSelections()
    {
        try
        {
            if ( mGroupsAdapter != null )
            {
                mGroupsAdapter.clearSelections();
                if ( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                    mGroupsAdapter.redraw();
                else
                {
                    mGroupsAdapter.redraw();
                    int groupCount = mGroupsAdapter.getGroupCount();
                    for ( int i = 0; i < groupCount; i++ )
                        getExpandableListView().collapseGroup( i );
                }

                mCallButton.setEnabled( false );
            }
            // The shared cursor is reset too, so the accessory receiver does not resume from an
            // old position.
            mGroupPosition = -1;
            GlobalSettingsAgent.mJoggerPosition = -1;
        }
        catch ( Exception e )
        {
            Logger.d( TAG, e );
        }
    }

    /**
     * Starts the options-menu delete. The first selected group becomes mobjTemp and the selection
     * count becomes mSize, which the confirmation dialog uses for its title. With nothing selected
     * it returns silently.
     */
    private void deleteGroups()
    {
        try
        {
            Vector selectedGroups = mGroupsAdapter.getSelectedEntries();
            if ( selectedGroups == null || selectedGroups.size() == 0 )
                return;

            IPocGroup pocGroup = (IPocGroup)selectedGroups.elementAt( 0 );

            mobjTemp = pocGroup;
            mSize = selectedGroups.size();
            showDialog( ID_DLG_MENU_DELETE_CONFIRMATION_ALERT );
        }

        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Returns whether this activity consumed the key; super.onKeyDown is not called.
        boolean handled = false;
        try
        {
            // Key code 212 on NEC devices and key code 62 are ignored
            if ( DroidApiManager.getInstance().getModel().contains( "NE-201A1A" ) && keyCode == 212
                    || keyCode == 62 )
            {
                // Because && binds tighter than ||, key 62 is swallowed on every device, while 212
                // is swallowed only on models whose name contains the checked string. A swallowed
                // key returns false.
                Logger.d( TAG,
                        "----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here" );
            }
            else
            {

                // Both remaps fold device-specific codes into KEYCODE_PTT_HARD_KEY so they go through
                // the hardware PTT case below. JB_KEYCODE_PTT_HARD_KEY is remapped only from SDK level
                // 16 up, and KEYCODE_PTT_RG210_KEY only on models whose name contains rg210 or RG210.
                if ( keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= 16 )
                {
                    keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
                }
                else if ( keyCode == IConstants.KEYCODE_PTT_RG210_KEY
                        && ( DroidApiManager.getInstance().getModel().contains( "rg210" ) || DroidApiManager.getInstance().getModel().contains( "RG210" ) ) )
                {
                    keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
                }

                switch ( keyCode )
                {
                    case KeyEvent.KEYCODE_BACK:
                        // Back closes an active search and is consumed; otherwise it is left
                        // unhandled.
                        if ( mIsSearchEnabled )
                        {
                            enableSearchView( false );
                            if ( mGroupsAdapter != null )
                            {
                                mGroupsAdapter.notifyDataSetChanged();
                                mGroupsAdapter.notifyDataSetInvalidated();
                                mCallButton.setEnabled( false );
                                if ( mGroupsAdapter.getCount() == 0 )
                                {
                                    if ( GlobalSettingsAgent.getSingletonObject()
                                            .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                            && GlobalSettingsAgent.getSingletonObject()
                                                    .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                                    {
                                        mNoItems.setText( R.string.str_no_groups );
                                    }
                                    else
                                    {
                                        mNoItems.setText( R.string.str_no_corp_groups );
                                    }
                                }
                            }
                            handled = true;
                        }
                        break;

                    // On non-touch devices this key jumps to the last row; for example, with 7
                    // rows the selection moves to row 6. The key is consumed on every device.
                    case 18:
                        try
                        {
                            if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                            {
                                if ( mList != null )
                                {
                                    int count = mGroupsAdapter.getCount();
                                    Logger.d( TAG,
                                            "----------mGroupsAdapter.getCount()---------- "
                                                    + mGroupsAdapter.getCount() );
                                    getExpandableListView().setSelection( count - 1 );
                                }
                            }

                        }
                        catch ( Exception e )
                        {
                            Logger.e( TAG, "Error!", e );
                        }
                        handled = true;
                        break;

                    case 5:
                        // Consumed without any action.
                        handled = true;
                        break;

                    // On non-touch devices this key jumps to the first row. The key is consumed on
                    // every device.
                    case 17:
                        try
                        {
                            if ( PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                            {
                                if ( mList != null )
                                {
                                    mList.setSelection( 0 );
                                }
                            }

                        }
                        catch ( Exception e )
                        {
                            Logger.e( TAG, "Error!", e );
                        }
                        handled = true;
                        break;

                    // Toggles search on touch devices only and resets the jog cursor there. On
                    // non-touch devices the key is left unhandled.
                    case 84:
                        if ( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
                        {
                            if ( !mIsSearchEnabled )
                            {

                                enableSearchView( true );
                            }
                            else
                            {

                                enableSearchView( false );
                                if ( mGroupsAdapter != null )
                                {
                                    mGroupsAdapter.notifyDataSetChanged();
                                    mGroupsAdapter.notifyDataSetInvalidated();
                                    if ( mGroupsAdapter.getCount() == 0 )
                                    {
                                        if ( GlobalSettingsAgent.getSingletonObject()
                                                .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                                && GlobalSettingsAgent.getSingletonObject()
                                                        .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                                        {
                                            mNoItems.setText( R.string.str_no_groups );
                                        }
                                        else
                                        {
                                            mNoItems.setText( R.string.str_no_corp_groups );
                                        }
                                    }
                                }
                            }
                            mGroupPosition = -1;
                            handled = true;
                        }
                        break;
                    // Calls the group under the focused list row, for clients other than the donor
                    // radio type. It acts once per press because repeats are ignored, and only
                    // while the list itself has focus. Key 212 reaches this case only on models
                    // not filtered above.
                    case 212:
                    case 27:
                        if ( GlobalSettingsAgent.getSingletonObject()
                                .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                        {
                            if ( event.getRepeatCount() == 0 )
                            {
                                int position = getExpandableListView().getSelectedItemPosition();
                                if ( getExpandableListView().isFocused() )
                                    onPttKeyDownNonTouch( IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY,
                                            position );
                            }
                        }
                        handled = true;
                        break;

                    case 79:
                        // With wired accessory support on, only the first down event of a press
                        // stores downTime. isUpCome blocks later ones until onKeyUp resets it.
                        // Without that support the key is left unhandled.
                        if ( mIsFenmezoWiredAccessorySupportEnabled )
                        {
                            if ( isUpCome )
                            {

                                downTime = DateUtil.getTimeInMiliSeconds();
                                isUpCome = false;
                                Logger.d( TAG, "------- onKeyDown downTime --- TimeIs --- "
                                        + downTime );

                            }

                            handled = true;
                        }
                        break;

                    case IConstants.KEYCODE_PTT_HARD_KEY:
                        // Hardware PTT key
                        if ( GlobalSettingsAgent.getSingletonObject()
                                .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                        {
                            // Only the first down event of a press starts a call. The flag set
                            // afterwards is read by handleEvent and the details paths to block
                            // later call launches.
                            if ( event.getRepeatCount() == 0 )
                            {
                                onPttKeyDown( IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY );
                                GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
                            }
                        }
                        handled = true;
                        break;

                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * Chooses what to call when the PTT key is pressed on the focused list. With no selections, it
     * calls the group at the given row if one exists. With selections, it calls the last selected
     * group, as launchCallActivity does. With neither, it does nothing. Selections are cleared
     * after a launch.
     */
    private void onPttKeyDownNonTouch( int accessoryType, int position )
    {
        try
        {
            Vector selectedContacts = mGroupsAdapter.getSelectedEntries();

            String name = null;
            String telUri = null;
            {
                final IPocGroup pocGroup = mGroupsAdapter.getGroup( position );
                if ( pocGroup != null && selectedContacts.size() == 0 )
                {
                    name = pocGroup.getName();
                    telUri = pocGroup.getId();
                    if ( name == null )
                    {
                        name = pocGroup.getId();
                    }
                    ActivityLauncher.launchActivityForPreArrangedGroupCall( GroupsActivity.this,
                            telUri,
                            name, accessoryType );
                    clearGroupSelections();
                }
                else if ( selectedContacts == null || selectedContacts.size() == 0 )
                {

                    return;
                }
                else
                {
                    for ( int i = 0; i < selectedContacts.size(); i++ )
                    {
                        final IPocGroup pocGroup1 = (IPocGroup)selectedContacts.get( i );
                        name = pocGroup1.getName();
                        telUri = pocGroup1.getId();

                        if ( name == null )
                        {
                            name = pocGroup1.getId();
                        }
                    }
                    ActivityLauncher.launchActivityForPreArrangedGroupCall( GroupsActivity.this,
                            telUri,
                            name, accessoryType );
                    clearGroupSelections();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the headset hook key is handled; every other key returns false. The hold time from
     * downTime to now decides whether the release counts as a short press.
     */
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        boolean handled = true;
        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                try
                {
                    upTime = DateUtil.getTimeInMiliSeconds();
                    Logger.d( TAG,
                            "-------------- KEYCODE_HEADSETHOOK ACTION_UP --- TimeIs --- "
                                    + upTime );
                    long timeDelay = upTime - downTime;
                    Logger.d( TAG, "--------------- timeDelay --- TimeIs --- "
                            + timeDelay );

                    // The threshold is 10 ms on models matching this string and 200 ms elsewhere.
                    // For example, a press from 1000 ms to 1150 ms gives 150, which counts as a
                    // short press on other models but not on matching ones.
                    if ( DroidApiManager.getInstance().getModel().contains( "NE-201A1A" ) )
                    {
                        if ( timeDelay <= 10 )
                        {
                            keyDown = true;
                        }
                        else if ( timeDelay > 10 )
                        {
                            keyDown = false;
                        }
                    }
                    else
                    {
                        if ( timeDelay <= 200 )
                        {
                            keyDown = true;
                        }
                        else if ( timeDelay > 200 )
                        {
                            keyDown = false;
                        }
                    }

                    // For the donor radio client type, a short press calls the first group in the
                    // groups cache. No selection is needed, and the wired accessory flag is not
                    // checked here.
                    if ( GlobalSettingsAgent.getSingletonObject()
                            .getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                    {
                        if ( keyDown )
                        {
                            keyDown = false;
                            ICacheManager cacheManager;
                            cacheManager = (ICacheManager)AppInterfaceFactory.getSingletonFactory()
                                    .getInterfaceObject( EnumAppInterface.ENUM_CACHE_INTERFACE );
                            // An empty groups cache shows the group-not-exist dialog. It is
                            // removed first so that a cached copy is rebuilt and shown again.
                            if ( ( cacheManager.getCache( ICacheManager.CACHE_FOR_GROUPS )
                                    .size() <= 0 ) )
                            {
                                try

                                {
                                    removeDialog( ID_DLG_PDR_GROUP_NOT_EXIST );
                                }
                                catch ( Exception e )
                                {
                                    Logger.d( TAG, e );
                                }
                                showDialog( ID_DLG_PDR_GROUP_NOT_EXIST );

                            }
                            else
                            {

                                IPocGroup group = (IPocGroup)cacheManager.getCache( ICacheManager.CACHE_FOR_GROUPS )
                                        .getItemAt( 0 );

                                // If a call screen is already on top, a broadcast is sent to it
                                // instead of launching another call activity.
                                if ( ActivityStack.getSingletonInstance()
                                        .top() instanceof CallActivity )
                                {

                                    Logger.d( TAG,
                                            "---------CallActivity is on Top: Clear all the Observers and then Lauch Call Activity-----" );
                                    Intent outGoingCallIntent = new Intent();
                                    outGoingCallIntent.setAction( "kn.fenmezo.action.outgoing.ptt.call" );
                                    sendBroadcast( outGoingCallIntent );

                                }
                                else
                                {
                                    Logger.d( TAG, "--------- Press PDR Call Launch-----" );
                                    // The headset accessory type is passed so the call screen
                                    // knows the headset started it.
                                    ActivityLauncher.launchActivityForPreArrangedGroupCall( getApplicationContext(),
                                            group.getId(),
                                            group.getName(), IConstants.ACCESSORY_TYPE_HEADSET );
                                }
                            }
                        }

                        else
                        {
                            Logger.d( TAG, "--------- Release PDR Do Nothing-----" );
                        }
                    }
                    else
                    {
                        // Other clients dial the selected group through onPttKeyDown, and only
                        // with wired accessory support on.
                        if ( mIsFenmezoWiredAccessorySupportEnabled )
                        {
                            if ( keyDown )
                            {
                                Logger.d( TAG, "--------------- Press so Dail A Call ----" );
                                onPttKeyDown( IConstants.ACCESSORY_TYPE_HEADSET );
                            }
                            else
                            {
                                Logger.d( TAG, "--------------- Release so do nothing ----" );
                            }
                        }
                    }
                    // All timing state is reset after every release, so the next press starts
                    // fresh.
                    upTime = 0;
                    downTime = 0;
                    isUpCome = true;
                    keyDown = false;
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                    // Returning false on an error leaves the key to default handling.
                    handled = false;
                }
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Watches for changes in the text content of the search field, initiates
     * appropriate actions.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count,
                                       int after )
        {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before,
                                   int count )
        {
            // Each change re-filters the adapter with the whole current text, not just the changed
            // span. A return of 0 from applyFilter means no row matched, and the empty view then
            // shows the no-match text.
            try
            {
                String filterStr = null;

                try
                {
                    filterStr = mSearchText.getText().toString();
                }
                catch ( NullPointerException ne )
                {
                    ne.printStackTrace();
                }

                if ( mGroupsAdapter.applyFilter( filterStr ) == 0 )

                {

                    mNoItems.setText( getString( R.string.str_no_match ) );
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged( Editable s )
        {

        }

    };
    /**
     * Rejects the whole inserted span if it contains a newline, by returning an empty replacement;
     * otherwise the insertion is accepted unchanged. For example, a paste with a line break in the
     * middle inserts nothing, while a paste without one goes in as typed.
     */
    private InputFilter mSearchTextFilter = new InputFilter()
    {
        public CharSequence filter( CharSequence source, int start, int end,
                                    Spanned dest, int dstart, int dend )
        {
            for ( int i = start; i < end; i++ )
            {
                if ( source.charAt( i ) == '\n' )
                {
                    source = "";
                    break;
                }
            }
            return source;
        }
    };

    /**
     * Adapter callback after a selection change; the selection count is read from the adapter
     * itself. It enables or disables the call button, and on touch devices it collapses every
     * group.
     */
    @Override
    public void handleEvent( int size )
    {
        if ( mGroupsAdapter.getSelectedEntries().size() > 0 )
        {
            mCallButton.setEnabled( true );
        }
        else
        {
            mCallButton.setEnabled( false );
        }
        if ( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
        {
            for ( int i = 0; i < getExpandableListAdapter().getGroupCount(); i++ )
            {
                getExpandableListView().collapseGroup( i );
            }
        }
        Logger.d( TAG,
                "--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"
                        + GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED );
        // If the hardware PTT flag is still set while something is selected, call launching is
        // switched off and the flag is cleared, so it affects only one event.
        if ( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED && mGroupsAdapter.getSelectedEntries()
                .size() > 0 )
        {
            GlobalSettingsAgent.getSingletonObject()
                    .setIsLaunchCallActivityAllowed( false );
            GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
        }

    }

    private BroadcastReceiver mClearSelectionEventActionListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            try
            {
                // Runs only when something is selected or search is open. The work is handed to a
                // new thread that posts it straight back to the UI thread.
                if ( mGroupsAdapter != null && ( mGroupsAdapter.getSelectedEntries()
                        .size() > 0 || mIsSearchEnabled ) )
                {
                    Thread thread = new Thread()
                    {
                        public void run()
                        {
                            runOnUiThread( new Runnable()
                            {
                                public void run()
                                {
                                    // Cancel current selections
                                    mCallButton.setEnabled( false );
                                    mGroupsAdapter.clearSelections();

                                    mGroupsAdapter.notifyDataSetChanged();
                                    mGroupsAdapter.notifyDataSetInvalidated();
                                    enableSearchView( false );
                                }
                            } );
                        }
                    };
                    thread.start();
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

        }

    };

    /**
     * Adapter callback for one group: isExpand false expands it, and true collapses it.
     */
    @Override
    public void handleExpandOrCollapse( int groupPosition, boolean isExpand )
    {
        if ( !isExpand )
        {
            getExpandableListView().expandGroup( groupPosition );
        }
        else
        {
            getExpandableListView().collapseGroup( groupPosition );
        }

    }

    /**
     * Removes a dialog when it is cancelled through the dialog dispatcher
     */
    private IDialogWatcher mDlgWatcher = new IDialogWatcher()
    {
        // Used for dialogs registered through DialogEventDispatcher.dispatchToMe, such as the
        // delete progress dialog.
        @Override
        public void dialogCancelled( int dlgId )
        {
            removeDialog( dlgId );
        }
    };

    /**
     * Observer for group add, update and delete responses
     */
    private IGroupsObserver mGroupsObserver = new IGroupsObserver()
    {

        // On success, the list is refreshed and scrolled to the new group's position; the success
        // broadcast and toast happen only while the groups tab is current. A failure on the groups
        // tab cancels the dispatcher's current dialog and broadcasts the failure with the error
        // name in poc.error_type. Failures on other tabs are ignored.
        @Override
        public void groupAddResponse( final IPocGroup pocGroup,
                                      EnumErrorType errType )
        {
            try
            {

                boolean isRefreshReqd = true;

                // Broadcasts, toasts and dialogs are limited to the groups tab; the list refresh
                // itself runs whatever tab is current.
                if ( GlobalSettingsAgent.getSingletonObject()
                        .getCurrentTabIndex() != GlobalSettingsAgent.GROUPSTAB )
                {
                    isRefreshReqd = false;
                }
                Logger.d( TAG, "-- GroupsActivity;groupAddResponse() -------------" );
                if ( errType == EnumErrorType.ENUM_SUCCESS )
                {
                    // Success
                    if ( pocGroup == null )
                    {
                        return;
                    }
                    final String groupId = pocGroup.getId();
                    if ( isRefreshReqd != false )
                    {
                        Intent intent = new Intent( "poc.add_group.success" );
                        sendBroadcast( intent );
                    }

                    // Observer callbacks post their list changes through runOnUiThread, so the
                    // views are touched only on the UI thread.
                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            // Refresh groups list (display the newly
                            // added group)
                            if ( mGroupsAdapter != null )
                            {
                                mGroupsAdapter.notifyDataSetChanged();
                                mGroupsAdapter.notifyDataSetInvalidated();

                                if ( groupId != null )
                                {
                                    // The adapter's position for the new id decides where the list
                                    // scrolls.
                                    int pos = mGroupsAdapter.getGroupPos( groupId );
                                    getExpandableListView().setSelection( pos );
                                }
                            }
                        }
                    } );

                    if ( isRefreshReqd != false )
                    {
                        // Display pop-up message
                        DialogController.getSingletonObject()
                                .displayToast( R.string.str_group_add_success );
                    }
                }
                else if ( isRefreshReqd != false )
                {
                    DialogEventDispatcher.getSingletonObject()
                            .cancelCurrentDlg();

                    Intent intent = new Intent( "poc.add_group.failed" );
                    // The error type is sent as its string form.
                    String errStr = "" + errType;
                    Logger.d( TAG, "---- Error STR = " + errStr );

                    intent.putExtra( "poc.error_type", errStr );
                    sendBroadcast( intent );
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }

        // A success clears selections, refreshes the list and scrolls to the group. Either outcome
        // removes the rename progress dialog when mCurrentDlgID holds a pending id. On the groups
        // tab, a success also broadcasts history and update notices and copies the group's
        // favourite flag into the favourites manager.
        @Override
        public void groupUpdateResponse( final IPocGroup pocGroup,
                                         EnumErrorType errType )
        {
            // An update response with no group is dropped before any UI work.
            if ( pocGroup == null )
                return;

            try
            {
                final String groupId = pocGroup.getId();
                Logger.d( TAG, "-- GroupsActivity;groupUpdateResponse() -------------" );
                if ( errType == EnumErrorType.ENUM_SUCCESS )
                {
                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            // Notify the adapter to refresh group
                            // info. in the list
                            if ( mGroupsAdapter != null )
                            {
                                // Cancel current selections
                                mGroupsAdapter.clearSelections();

                                // Refresh the list
                                mGroupsAdapter.notifyDataSetChanged();
                                mGroupsAdapter.notifyDataSetInvalidated();

                                if ( groupId != null )
                                {
                                    int pos = mGroupsAdapter.getGroupPos( groupId );
                                    getExpandableListView().setSelection( pos );
                                }
                            }

                            if ( mCurrentDlgID != -1 )
                            {
                                removeDialog( ID_PROGRESS_DLG_GROUP_MEMBER_RENAME );
                                mCurrentDlgID = -1;
                            }
                        }
                    } );
                    if ( GlobalSettingsAgent.getSingletonObject()
                            .getCurrentTabIndex() == GlobalSettingsAgent.GROUPSTAB )
                    {
                        Intent updateHistoryIntent = new Intent( "poc.history.updated" );
                        sendBroadcast( updateHistoryIntent );

                        Intent intent = new Intent( "poc.update_group.success" );
                        sendBroadcast( intent );

                        boolean isFav = pocGroup.isFavourite();
                        IFavoritesManager favMgr = (IFavoritesManager)AppInterfaceFactory.getSingletonFactory()
                                .getInterfaceObject( EnumAppInterface.ENUM_FAVORITES_INTERFACE );
                        // Adds the group to favourites when it is flagged, and removes it
                        // otherwise.
                        if ( isFav )
                        {
                            favMgr.addFavorite( groupId,
                                    IFavoritesManager.EnumFavType.EnumFavIsGroup );
                        }
                        else
                        {
                            favMgr.removeFavorite( groupId,
                                    IFavoritesManager.EnumFavType.EnumFavIsGroup );
                        }

                        // Display a pop-up message confirming the
                        // update
                        DialogController.getSingletonObject()
                                .displayToast( R.string.str_group_update_success );
                    }
                }
                else
                {
                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            // Remove the progress dialog if it is
                            // being shown
                            if ( mCurrentDlgID != -1 )
                            {
                                removeDialog( ID_PROGRESS_DLG_GROUP_MEMBER_RENAME );
                                mCurrentDlgID = -1;
                            }
                        }
                    } );

                    if ( GlobalSettingsAgent.getSingletonObject()
                            .getCurrentTabIndex() == GlobalSettingsAgent.GROUPSTAB )
                    {
                        // The failure broadcast carries the error name in poc.error_type and goes
                        // out only while the groups tab is current.
                        Intent intent = new Intent( "poc.update_group.failed" );
                        intent.putExtra( "poc.error_type",
                                errType.toString() );
                        sendBroadcast( intent );
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }

        // On success, it removes the delete progress dialog and clears mobjTemp (groups tab only),
        // then clears selections, collapses every group, shows a toast and updates the empty text.
        // On failure, only while the groups tab is current, it broadcasts the failure and, if the
        // user confirmed this delete, shows the network or generic error dialog. Both outcomes
        // then clear the adapter's bitmap caches, unless one of the early returns was taken.
        @Override
        public void groupDeleteResponse( final String groupId,
                                         EnumErrorType errType )
        {
            try
            {
                Logger.d( TAG, "-- GroupsActivity;groupDeleteResponse() -------------" );
                // Handle response
                boolean isRefreshReqd = true;
                if ( GlobalSettingsAgent.getSingletonObject()
                        .getCurrentTabIndex() != GlobalSettingsAgent.GROUPSTAB )
                {
                    isRefreshReqd = false;
                }

                if ( errType == EnumErrorType.ENUM_SUCCESS )
                {
                    // A success with no id returns before any UI work, including the bitmap cache
                    // reset at the end.
                    if ( groupId == null )
                        return;

                    if ( isRefreshReqd != false )
                    {
                        Intent intent = new Intent( "poc.delete_group.success" );
                        sendBroadcast( intent );
                    }

                    // Final copy so the posted runnable can read the tab check.
                    final boolean isTemp = isRefreshReqd;
                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            if ( isTemp )
                            {
                                try
                                {
                                    removeDialog( ID_DLG_DELETE_GROUP );
                                    mobjTemp = null;

                                    // The pending id is cleared only if it belongs to the delete
                                    // dialog, so other pending dialogs are left alone.
                                    if ( mCurrentDlgID != -1 && mCurrentDlgID == ID_DLG_DELETE_GROUP )
                                    {
                                        mCurrentDlgID = -1;
                                    }
                                }
                                catch ( Exception e )
                                {
                                    e.printStackTrace();
                                }
                            }

                            // Since group is deleted, make sure the UI
                            // displays the list with no entries selected
                            if ( mGroupsAdapter != null )
                            {
                                // Cancel current selections
                                mGroupsAdapter.clearSelections();
                                mGroupsAdapter.notifyDataSetChanged();
                                mGroupsAdapter.notifyDataSetInvalidated();
                                int grpCount = mGroupsAdapter.getGroupCount();
                                for ( int i = 0; i < grpCount; i++ )
                                {
                                    getExpandableListView().collapseGroup( i );
                                }
                            }
                        }
                    } );

                    if ( isRefreshReqd != false )
                    {
                        // Display a pop-up message confirming group has
                        // been deleted
                        DialogController.getSingletonObject()
                                .displayToast( R.string.str_group_delete_success );
                    }

                    // A second post updates the empty text after the refresh posted above has run.
                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            // If no group is available, display
                            // appropriate message
                            if ( mGroupsAdapter == null || mGroupsAdapter.getCount() == 0 )
                            {
                                if ( GlobalSettingsAgent.getSingletonObject()
                                        .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                        && GlobalSettingsAgent.getSingletonObject()
                                                .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                                {
                                    // Display message indicating
                                    // presence of zero groups
                                    mNoItems.setText( R.string.str_no_groups );
                                }
                                else
                                {
                                    mNoItems.setText( R.string.str_no_corp_groups );
                                }
                            }
                        }
                    } );
                }
                else
                {
                    // Failures while another tab is current end here, before any broadcast, dialog
                    // or cache reset.
                    if ( !isRefreshReqd )
                        return;

                    Intent intent = new Intent( "poc.delete_group.failed" );
                    sendBroadcast( intent );

                    final boolean isTemp = isRefreshReqd;
                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                if ( isTemp )
                                {
                                    removeDialog( ID_DLG_DELETE_GROUP );
                                    mobjTemp = null;
                                    if ( mCurrentDlgID != -1 && mCurrentDlgID == ID_DLG_DELETE_GROUP )
                                    {
                                        // ENUM_NETWORK_ERROR shows the network-unavailable dialog;
                                        // any other error shows the generic delete-failed dialog.
                                        if ( errType == EnumErrorType.ENUM_NETWORK_ERROR )
                                        {
                                            Logger.d( TAG,
                                                    "-- GroupsActivity;groupDeleteResponse()----- Displaying ID_DLG_NETWORK_UNAVAILABLE Dailog-------------" );
                                            showDialog( ID_DLG_NETWORK_UNAVAILABLE );
                                        }
                                        else
                                        {
                                            Logger.d( TAG,
                                                    "-- GroupsActivity;groupDeleteResponse() ----- Displaying ID_DLG_ERROR_GROUP_DELETE_FAILED Dailog-------------" );
                                            showDialog( ID_DLG_ERROR_GROUP_DELETE_FAILED );
                                        }
                                        mCurrentDlgID = -1;
                                    }
                                }
                            }
                            catch ( Exception e )
                            {
                                e.printStackTrace();
                            }
                        }

                    } );
                }

                // Runs after either outcome. Clearing both bitmap caches makes the rows rebuild
                // their images.
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        if ( mGroupsAdapter != null )
                        {
                            mGroupsAdapter.mBitmapCacheChild.clear();
                            mGroupsAdapter.mBitmapCacheGroup.clear();
                        }
                    }
                } );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

        }

        @Override
        public void TempMethodForPresenceRelatedRefresh()
        {
            // Redraws the rows on the UI thread without touching selections.
            runOnUiThread( new Runnable()
            {
                public void run()
                {
                    if ( mGroupsAdapter != null )
                    {
                        mGroupsAdapter.redraw();
                    }
                }
            } );
        }

        // A success refreshes and redraws the list whatever tab is current. The success or failure
        // broadcast goes out only while the groups tab is current. Error types other than
        // ENUM_SUCCESS and ENUM_FAILURE send neither broadcast.
        @Override
        public void groupMemberUpdateResponse( IPocGroup pocGroup,
                                               EnumErrorType errType )
        {
            boolean isRefreshReqd = false;
            // Handle response
            if ( GlobalSettingsAgent.getSingletonObject()
                    .getCurrentTabIndex() == GlobalSettingsAgent.GROUPSTAB )
            {
                isRefreshReqd = true;
            }

            if ( errType == EnumErrorType.ENUM_SUCCESS )
            {
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        // Refresh groups list UI
                        if ( mGroupsAdapter != null )
                        {
                            mGroupsAdapter.notifyDataSetChanged();
                            mGroupsAdapter.redraw();
                        }
                    }
                } );
            }

            if ( isRefreshReqd != false )
            {
                if ( errType == EnumErrorType.ENUM_FAILURE )
                {
                    Intent intent = new Intent( "poc.group_member_update.fail" );
                    sendBroadcast( intent );
                }
                else if ( errType == EnumErrorType.ENUM_SUCCESS )
                {
                    Intent intent = new Intent( "poc.group_member_update.success" );
                    sendBroadcast( intent );
                }
            }
        }
    };

    /**
     * Creates the groups list adapter on the UI thread and removes the loading
     * dialog.
     */
    private class LoadGroups extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground( Void... arg0 )
        {
            // Returns at once after posting the adapter build to the UI thread, so the adapter and
            // list are set up there. The post also runs after the setup runnable, which has
            // already filled in mDisplayMetrics.
            runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    // Create the list adapter
                    mGroupsAdapter = new GroupSearchAdapter( GroupsActivity.this,
                            false,
                            mDisplayMetrics.density );

                    setListAdapter( mGroupsAdapter );
                    // From here, selection changes reach handleEvent and expand or collapse
                    // requests reach handleExpandOrCollapse.
                    mGroupsAdapter.registerAdapterListener( GroupsActivity.this );

                    Logger.d( this.getClass().getName(),
                            "---- run() -----" + mGroupsAdapter.getCount() );

                    if ( mGroupsAdapter != null )
                    {
                        if ( mGroupsAdapter.getCount() == 0 )
                        {
                            if ( GlobalSettingsAgent.getSingletonObject()
                                    .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                    && GlobalSettingsAgent.getSingletonObject()
                                            .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                            {
                                mNoItems.setText( R.string.str_no_groups );
                            }
                            else
                            {
                                mNoItems.setText( R.string.str_no_corp_groups );
                            }
                        }
                    }

                    // Closes the dialog opened at the start of the setup runnable.
                    removeDialog( ID_LOADING_PLS_WAIT );

                }
            } );
            return null;
        }
    }

    /**
     * Instance of the Favorites add/delete actions receiver
     */
    private BroadcastReceiver mFavoritesActionListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            try
            {
                String action = intent.getAction();

                if ( action == null )
                    return;

                // Either favourite change refreshes the whole list, because the intent does not
                // identify the group.
                if ( action.equals( "poc.group.fav_added" )
                        || action.equals( "poc.group.fav_deleted" ) )
                {
                    // Refresh the groups list UI to show changes to the
                    // Favorites status of one of the groups

                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            if ( mGroupsAdapter != null )
                            {
                                mGroupsAdapter.notifyDataSetChanged();
                                mGroupsAdapter.notifyDataSetInvalidated();
                            }
                        }
                    } );
                }
            }
            catch ( Exception e )
            {
                Logger.d( TAG, e );
            }

        }
    };

    /**
     * Instance of the Avatar change receiver
     */
    private BroadcastReceiver mAvatarSettingListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            try
            {
                String action = intent.getAction();

                if ( action == null )
                    return;

                if ( action.equals( "avatar.changed" )
                        || action.equals( "color.changed" ) )
                {
                    if ( mGroupsAdapter != null )
                    {
                        // Setting the same adapter again makes the list rebuild its row views, so
                        // they pick up the new avatar or color.
                        setListAdapter( mGroupsAdapter );
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Instance of the redraw requests receiver
     */
    private BroadcastReceiver mRedrawRequestListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            try
            {
                String action = intent.getAction();

                if ( action == null )
                    return;

                // This action clears selections, resets the adapter's bitmap cache and indexes,
                // refreshes the list, collapses every group and updates the empty text.
                if ( action.equals( "poc.redraw_contacts_groups" ) )
                {
                    Logger.d( TAG,
                            "----- GroupsActivty: mRedrawRequestListener: onReceive: ACTION_REDRAW_CONTACTS_GROUPS_LIST -------" );

                    // Check and remove the current list selection
                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            Logger.d( TAG, " ----- Redrawing Groups List -------" );

                            // Clear the current selections from the UI
                            if ( mGroupsAdapter != null )
                            {
                                // Cancel current selections
                                mGroupsAdapter.clearSelections();
                                mGroupsAdapter.resetBmpCacheAndIndexes();

                                // Refresh the list
                                mGroupsAdapter.notifyDataSetChanged();
                                mGroupsAdapter.notifyDataSetInvalidated();

                                int grpCount = mGroupsAdapter.getGroupCount();
                                for ( int i = 0; i < grpCount; i++ )
                                {
                                    getExpandableListView().collapseGroup( i );
                                }
                            }
                            if ( mGroupsAdapter != null )
                            {
                                if ( mGroupsAdapter.getCount() == 0 )
                                {
                                    if ( GlobalSettingsAgent.getSingletonObject()
                                            .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                            && GlobalSettingsAgent.getSingletonObject()
                                                    .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                                    {
                                        mNoItems.setText( R.string.str_no_groups );
                                    }
                                    else
                                    {
                                        mNoItems.setText( R.string.str_no_corp_groups );
                                    }
                                }
                            }
                        }
                    } );
                }
                else if ( action.equals( "poc.redraw_groups" ) )
                {
                    Logger.d( TAG,
                            " ----- GroupsActivty: mRedrawRequestListener: onReceive: ACTION_REDRAW_GROUPS_LIST -------" );

                    runOnUiThread( new Runnable()
                    {
                        public void run()
                        {
                            // Display progress dialog while reloading
                            // groups
                            showDialog( ID_SYNC_IN_PROGRESS );

                            Logger.d( TAG, " -----  Updating Groups List -------" );

                            // Clear the current selections from the UI
                            if ( mGroupsAdapter != null )
                            {
                                // Cancel current selections
                                mGroupsAdapter.clearSelections();

                                mGroupsAdapter.resetBmpCacheAndIndexes();

                                // Refresh the list
                                mGroupsAdapter.notifyDataSetChanged();
                                mGroupsAdapter.notifyDataSetInvalidated();

                                if ( mGroupsAdapter.getCount() == 0 )
                                {
                                    if ( GlobalSettingsAgent.getSingletonObject()
                                            .getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                                            && GlobalSettingsAgent.getSingletonObject()
                                                    .getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
                                    {
                                        mNoItems.setText( R.string.str_no_groups );
                                    }
                                    else
                                    {
                                        mNoItems.setText( R.string.str_no_corp_groups );
                                    }
                                }
                            }

                            // Remove the progress dialog if it is
                            // being shown
                            removeDialog( ID_SYNC_IN_PROGRESS );
                        }
                    } );
                }
            }
            catch ( Exception e )
            {
                Logger.d( TAG, e );
            }

        }

    };

    /**
     * The BroadcastReceiver object to register to receive accessory events
     */
    private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive( Context context, Intent intent )
        {
            // Handles events in priority order. An open options menu or context menu is closed and
            // the event is rejected with a failure ack. Otherwise the event is acted on only while
            // the groups tab is current, no call activity is launched and the alert queue is
            // empty. Events that fail that check get no acknowledgement.
            String actionType = intent.getAction();
            try
            {
                if ( mMenu != null && mMenu.hasVisibleItems() )
                {
                    // Options menu is open, close it and reject the command
                    mMenu.close();
                    mMenu = null;
                    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                            .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                    // returns specific Ack against Key Up, Key Down
                    transportManager.sendAck( AccessoryUtils.getInstance()
                            .getEnumAck( actionType ),
                            EnumEventAckStatus.ENUM_EVENT_FAILURE );
                    Logger.d( TAG,
                            "Fenmezo Accessory Cmd Receiver: EnumEventAck "
                                    + AccessoryUtils.getInstance().getEnumAck( actionType )
                                    + "EnumEventAckStatus "
                                    + EnumEventAckStatus.ENUM_EVENT_FAILURE );
                }
                else if ( mContextMenu != null && mContextMenu.hasVisibleItems() )
                {
                    // Context menu is open, close it and reject the command
                    mContextMenu.close();
                    mContextMenu = null;
                    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                            .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                    // returns specific Ack against Key Up, Key Down
                    transportManager.sendAck( AccessoryUtils.getInstance()
                            .getEnumAck( actionType ),
                            EnumEventAckStatus.ENUM_EVENT_FAILURE );
                    Logger.d( TAG,
                            "Fenmezo Accessory Cmd Receiver: EnumEventAck "
                                    + AccessoryUtils.getInstance().getEnumAck( actionType )
                                    + "EnumEventAckStatus "
                                    + EnumEventAckStatus.ENUM_EVENT_FAILURE );
                }
                else if ( GlobalSettingsAgent.getSingletonObject()
                        .getCurrentTabIndex() == GlobalSettingsAgent.GROUPSTAB
                        && !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
                        && PoCAlertQueue.getSingletonObject().size() == 0 )
                {
                    // Check the current tab, If the tab is other than
                    // Groups the command is ignored
                    if ( actionType != null )
                    {

                        // Key down launches only while GlobalSettingsAgent allows call launching.
                        // When it is not allowed, the event matches no branch below and gets no
                        // ack.
                        if ( actionType.equals( "poc.event.ptt_key_down" )
                                && GlobalSettingsAgent.getSingletonObject()
                                        .isLaunchCallActivityAllowed() )
                        {
                            // Launch call activity if some group is
                            // selected
                            if ( mGroupsAdapter.getNumberOfSelectedMembers() != 0 )
                            {
                                Logger.d( TAG,
                                        "Fenmezo Accessory Cmd Receiver: ACTION_PTT_KEY_DOWN mFenmezoAccessoryCmdReceiver" );
                                // ACCESSORY_TYPE_BT_COVER is the accessory type used on this
                                // Bluetooth accessory path. The touch paths pass
                                // ACCESSORY_TYPE_NOT_FROM_ACCESSORY and the wired headset path
                                // passes ACCESSORY_TYPE_HEADSET.
                                launchCallActivity( IConstants.ACCESSORY_TYPE_BT_COVER );

                                // Send the acknowledgement
                                Logger.d( TAG,
                                        "Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN" );
                                ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                        .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                transportManager.sendAck( EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
                                        EnumEventAckStatus.ENUM_EVENT_SUCCESS );
                                Logger.d( TAG,
                                        "Fenmezo Accessory Cmd Receiver: EnumEventAck "
                                                + EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK
                                                + "EnumEventAckStatus "
                                                + EnumEventAckStatus.ENUM_EVENT_SUCCESS );

                            }
                            else
                            { // send the failed event accessory

                                Logger.d( TAG,
                                        "Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN" );
                                ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                        .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                transportManager.sendAck( EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
                                        EnumEventAckStatus.ENUM_EVENT_FAILURE );
                                Logger.d( TAG,
                                        "Fenmezo Accessory Cmd Receiver: EnumEventAck "
                                                + EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK
                                                + "EnumEventAckStatus "
                                                + EnumEventAckStatus.ENUM_EVENT_FAILURE );
                            }

                        }

                        else if ( actionType.equals( "poc.event.ptt_jog_dial_down" ) )
                        {
                            // A showing dialog blocks jog movement with a failure ack. The same
                            // movement code runs when the last dialog exists but is hidden and
                            // when there has never been one.
                            if ( mCurrentDialogInstance != null )
                            {
                                if ( mCurrentDialogInstance.isShowing() )
                                {
                                    // Command not allowed while a dialog is
                                    // shown, send the failed event to the
                                    // accessory
                                    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                            .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                    transportManager.sendAck( EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,
                                            EnumEventAckStatus.ENUM_EVENT_FAILURE );
                                }
                                else
                                {

                                    Logger.d( TAG,
                                            "ACCESSORY_ACTION_PTT_JOG_DIAL_DOWN mFenmezoAccessoryCmdReceiver" );
                                    // A cursor position left in GlobalSettingsAgent takes
                                    // precedence and is consumed by setting it back to -1.
                                    if ( GlobalSettingsAgent.mJoggerPosition != -1 )
                                    {
                                        mGroupPosition = GlobalSettingsAgent.mJoggerPosition;
                                        GlobalSettingsAgent.mJoggerPosition = -1;
                                    }

                                    // Moves one row down, clamped to the last group. With 5
                                    // groups, -1 becomes 0 and 4 stays 4. The group reached is
                                    // marked selected and the list scrolls to it.
                                    mGroupPosition = mGroupPosition + 1;
                                    if ( mGroupPosition >= ( getExpandableListAdapter().getGroupCount() - 1 ) )
                                        mGroupPosition = getExpandableListAdapter().getGroupCount() - 1;

                                    mGroupsAdapter.markItemsAsSelected( mGroupsAdapter.getGroup( mGroupPosition ),
                                            true );
                                    mGroupsAdapter.notifyDataSetInvalidated();
                                    getExpandableListView().setSelectedGroup( mGroupPosition );
                                    Logger.d( TAG,
                                            "Sending acknowledgement for: ACTION_PTT_JOG_DIAL_DOWN" );
                                    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                            .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                    transportManager.sendAck( EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,
                                            EnumEventAckStatus.ENUM_EVENT_SUCCESS );
                                }
                            }
                            else
                            {

                                Logger.d( TAG,
                                        "ACCESSORY_ACTION_PTT_JOG_DIAL_DOWN mFenmezoAccessoryCmdReceiver" );
                                if ( GlobalSettingsAgent.mJoggerPosition != -1 )
                                {
                                    mGroupPosition = GlobalSettingsAgent.mJoggerPosition;
                                    GlobalSettingsAgent.mJoggerPosition = -1;
                                }

                                mGroupPosition = mGroupPosition + 1;
                                if ( mGroupPosition >= ( getExpandableListAdapter().getGroupCount() - 1 ) )
                                    mGroupPosition = getExpandableListAdapter().getGroupCount() - 1;

                                // Same movement as the branch above, for when no dialog has been
                                // created yet.
                                mGroupsAdapter.markItemsAsSelected( mGroupsAdapter.getGroup( mGroupPosition ),
                                        true );
                                mGroupsAdapter.notifyDataSetInvalidated();
                                getExpandableListView().setSelectedGroup( mGroupPosition );
                                Logger.d( TAG,
                                        "Sending acknowledgement for: ACTION_PTT_JOG_DIAL_DOWN" );
                                ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                        .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                transportManager.sendAck( EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,
                                        EnumEventAckStatus.ENUM_EVENT_SUCCESS );
                            }
                        }
                        else if ( actionType.equals( "poc.event.ptt_jog_dial_up" ) )
                        {
                            if ( mCurrentDialogInstance != null )
                            {
                                if ( mCurrentDialogInstance.isShowing() )
                                {
                                    // Command not allowed while a dialog is
                                    // shown, send the failed event to the
                                    // accessory
                                    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                            .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                    transportManager.sendAck( EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,
                                            EnumEventAckStatus.ENUM_EVENT_FAILURE );
                                }
                                else
                                {

                                    Logger.d( TAG,
                                            "ACCESSORY_ACTION_PTT_JOG_DIAL_UP mFenmezoAccessoryCmdReceiver" );
                                    if ( GlobalSettingsAgent.mJoggerPosition != -1 )
                                    {
                                        mGroupPosition = GlobalSettingsAgent.mJoggerPosition;
                                        GlobalSettingsAgent.mJoggerPosition = -1;
                                    }

                                    // Moves one row up and clamps at 0. A position still past the
                                    // end drops by two more; for example, 6 with 5 groups becomes
                                    // 5 and then 3. Starting at -1 or 0 gives 0.
                                    mGroupPosition = mGroupPosition - 1;
                                    if ( mGroupPosition >= ( getExpandableListAdapter().getGroupCount() ) )
                                        mGroupPosition = mGroupPosition - 2;

                                    if ( mGroupPosition < 0 )
                                        mGroupPosition = 0;

                                    mGroupsAdapter.markItemsAsSelected( mGroupsAdapter.getGroup( mGroupPosition ),
                                            true );
                                    mGroupsAdapter.notifyDataSetInvalidated();
                                    getExpandableListView().setSelectedGroup( mGroupPosition );
                                    Logger.d( TAG,
                                            "Sending acknowledgement for: ACTION_PTT_JOG_DIAL_UP" );
                                    ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                            .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                    transportManager.sendAck( EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,
                                            EnumEventAckStatus.ENUM_EVENT_SUCCESS );
                                }
                            }
                            else
                            {
                                Logger.d( TAG,
                                        "ACCESSORY_ACTION_PTT_JOG_DIAL_UP mFenmezoAccessoryCmdReceiver" );
                                if ( GlobalSettingsAgent.mJoggerPosition != -1 )
                                {
                                    mGroupPosition = GlobalSettingsAgent.mJoggerPosition;
                                    GlobalSettingsAgent.mJoggerPosition = -1;
                                }

                                // Same upward movement as the branch above, for when no dialog has
                                // been created yet.
                                mGroupPosition = mGroupPosition - 1;
                                if ( mGroupPosition >= ( getExpandableListAdapter().getGroupCount() ) )
                                    mGroupPosition = mGroupPosition - 2;

                                if ( mGroupPosition < 0 )
                                    mGroupPosition = 0;

                                mGroupsAdapter.markItemsAsSelected( mGroupsAdapter.getGroup( mGroupPosition ),
                                        true );
                                mGroupsAdapter.notifyDataSetInvalidated();
                                getExpandableListView().setSelectedGroup( mGroupPosition );
                                Logger.d( TAG,
                                        "Sending acknowledgement for: ACTION_PTT_JOG_DIAL_UP" );
                                ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                        .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                                transportManager.sendAck( EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,
                                        EnumEventAckStatus.ENUM_EVENT_SUCCESS );
                            }
                        }

                        // Key up and end call events are not handled
                        // here, they are only acknowledged as not
                        // applicable
                        else if ( actionType.equals( "poc.event.ptt_key_up" ) )
                        {
                            Logger.d( TAG,
                                    "Sending acknowledgement for: "
                                            + AccessoryUtils.getInstance()
                                                    .getEnumAck( actionType ) );
                            ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                    .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                            // The ack type is derived from the action name by AccessoryUtils and
                            // marked ENUM_NOT_APPLICABLE.
                            transportManager.sendAck( AccessoryUtils.getInstance()
                                    .getEnumAck( actionType ),
                                    EnumEventAckStatus.ENUM_NOT_APPLICABLE );

                        }

                        else if ( actionType.equals( "poc.event.ptt_end_call" ) )
                        {
                            Logger.d( TAG,
                                    "Sending acknowledgement for: "
                                            + AccessoryUtils.getInstance()
                                                    .getEnumAck( actionType ) );
                            ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                                    .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                            transportManager.sendAck( AccessoryUtils.getInstance()
                                    .getEnumAck( actionType ),
                                    EnumEventAckStatus.ENUM_NOT_APPLICABLE );
                        }

                    }
                }
            }
            catch ( Exception e )
            {
                // The failure ack always names the key-down event, whichever action caused the
                // exception.
                ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory()
                        .getInterfaceObject( EnumAppInterface.ENUM_TRANSPORT_INTERFACE );
                transportManager.sendAck( EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
                        EnumEventAckStatus.ENUM_EVENT_FAILURE );
                Logger.d( TAG,
                        "Fenmezo Accessory Cmd Receiver: EnumEventAck "
                                + EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK
                                + "EnumEventAckStatus "
                                + EnumEventAckStatus.ENUM_EVENT_FAILURE );
                e.printStackTrace();
            }
        }
    };
}
