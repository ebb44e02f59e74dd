/*
 * Shows the user's favourite contacts or favourite groups in one expandable list and turns
 * selections there into private, ad hoc or group calls, personal alerts, detail and history views,
 * and favourite removals. onCreate posts a runnable that reads display metrics, registers the
 * broadcast receivers and UIController observers, wires the widgets and starts a background task
 * that builds both adapters and attaches the contacts one. The filter buttons, focus changes and
 * setAdapter swap the attached adapter, and mCurrentAdapter records which is shown; most handlers,
 * menus, keys and accessory events branch on it. Adapters report selection changes through
 * handleEvent, which stores the count in mSize and enables the call and alert buttons. Dialogs are
 * built by id in onCreateDialog and removed after use so each showDialog rebuilds them, and
 * onDestroy unregisters what the create runnable registered.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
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
import android.view.MenuInflater;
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

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Favorites screen with a Contacts tab and a Groups tab. One expandable list is switched between
 * two favorites adapters, each created the first time its tab is chosen.
 * Favourites screen listing favourite contacts or groups in an expandable list with search. It
 * reacts to favourite broadcasts and UIController contact callbacks.
 * Favorites screen showing either favourite contacts or favourite groups, switched by two filter
 * buttons. It also turns accessory PTT and jog-dial events into list selection or a call, and
 * acknowledges each handled event to the transport manager.
 * Favorites screen that shows favorite contacts or groups under two filter buttons, with a search
 * view and a call and alert footer. Touch-down records a callable screen traversal.
 * Lists favourite contacts and favourite groups, one adapter at a time. Every options-menu action
 * applies to the entries selected in the adapter named by mCurrentAdapter.
 * Favorites screen that shows either favorite contacts or favorite groups, depending on
 * mCurrentAdapter, with a long-press menu for each entry.
 * Favorites screen with a contacts list and a groups list. Its confirmation and error dialogs are
 * built by id in showCustomOptionDialog.
 * Favorites screen: event handlers, search, adapter switching and
 * background loading tasks for favorite contacts and groups.
 */
@SuppressWarnings("deprecation")
public class FavoritesActivity extends FixedExpandableListActivity implements IAdapterListener, ICallListener, View.OnTouchListener
{
	/** Our tag for logging.*/
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";
    
	// private variables
	
	/**
	 * Ptt long key mechanism related attributes
	 */
	private boolean isHeadSetUsed			= false;
	/**
	 * Guards downTime for the headset hook key. onKeyDown records the press time only while this
	 * is true and then clears it, so repeated key-down events of one held press keep the first
	 * timestamp. onKeyUp sets it back to true after the release has been handled.
	 */
	private boolean isUpCome				= true;
	/** The name of the selected contact/group.*/
	private String mName					= null;
	/**
	 * The list's empty view, found by android.R.id.empty in the create runnable. Its text is set
	 * to the no-favourites string when the shown adapter is empty, and to the no-match string when
	 * a search filter returns zero entries.
	 */
	private TextView mNoItems 				= null;
	/**
	 * Footer holding the call and alert buttons. enableSearchView hides it for the donor-radio
	 * client type or on non-touch devices and shows it otherwise; initAllWidgets also hides it for
	 * donor radio.
	 */
	private LinearLayout mLayFooter 		= null;
	/**
	 * Set from the global setting in the create runnable, where a value of 1 turns it on. While
	 * on, the accessory command receiver is registered, the options and context menus are kept in
	 * mMenu and mContextMenu, and onDestroy unregisters that receiver.
	 */
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	/**
	 * Set the same way from the wired accessory setting. It gates headset hook handling in
	 * onKeyDown, and the call started on a short press in onKeyUp for clients that are not donor
	 * radio.
	 */
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;
	
	/**
	 * Favourite contacts adapter. LoadFavContactsGroups assigns it on a background thread, and the
	 * contacts tab listener builds one only if it is still null. Most handlers read it after that
	 * task has run.
	 */
	private ContactSearchAdapter mFavContactsAdapter 	= null;
	/**
	 * Favourite groups adapter, built with the density from mDisplayMetrics; that field has to be
	 * filled before either LoadFavContactsGroups or the groups tab listener creates the adapter.
	 */
	private GroupSearchAdapter mFavGroupsAdapter 		= null;
	
	/**
	 * Container of the search field and icon; enableSearchView toggles its visibility and hides
	 * the soft keyboard using its window token.
	 */
	private View mSearchView 				= null;
	private ImageView mSearchImage 			= null;
	private EditText mSearchText 			= null;
	private Button mContactFilter 			= null;
	private Button mGroupsFilter 			= null;
	private Resources mResources			= null;

    private ContactSearchAdapter mContactsAdapter 			= null;
    /**
     * Entry the delete and remove dialogs act on. It is cleared when the user declines a delete.
     * Entry whose name titles the progress dialogs for ids 6 and 7.
     */
    private IPoCAddressBookEntry mobjTemp = null;
    //flag to keep track of selected items
    /**
     * Reset to 0 wherever selections are cleared.
     * The menu treats this as the selection count: 0 disables delete and call, and only 1 enables
     * details and conversation.
     * Reset to 0 at the start of removeFavorite.
     * Count of selected entries. It chooses between the plural message with a count and the
     * singular one.
     */
    private int mSize = 0;

    //Alert & call button references
    Button mCallButton = null;
    /**
     * Alert button for instant personal alerts. It is shown on the contacts tab and hidden on the
     * groups tab, and handleEvent and onResume enable it only when exactly one selected contact is
     * not offline.
     */
    Button mAlertButton = null;
    
	/**
	 * True while the search view is shown. While set, tab switches and favourite-deleted
	 * broadcasts re-run the current search text through the adapter filter instead of refreshing
	 * the full list; the back key, the clear-selection broadcast and the search toggles turn it
	 * off.
	 */
	private boolean mIsSearchEnabled = false;
	
	/**
	 * Timestamp of the headset hook press from DateUtil; onKeyUp subtracts it from upTime to tell
	 * a short press from a long hold, then zeroes both.
	 */
	private long downTime = 0L;
	private long upTime = 0L;
	/**
	 * Set in onKeyUp when the measured press was short enough to count as a press; it is consumed
	 * there and reset to false before onKeyUp returns.
	 */
	private boolean keyDown = false;
    
    /**
     * Open context menu, stored only when accessory support is on. An accessory command arriving
     * while it has visible items closes it and is acknowledged as failed instead of acting on the
     * list.
     */
    private ContextMenu mContextMenu = null;
    
    /**
     * Options menu stored by onPrepareOptionsMenu under the same accessory condition;
     * onOptionsMenuClosed, the accessory receiver and onOptionsItemSelected reset it to null.
     */
    private Menu mMenu = null;
    
    /**
     * Caps search input at 30 characters.
     * Search input is capped at 30 characters.
     */
    private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter(30);
    
    // for alert dialog
    private Dialog mCurrentDialogInstance = null;
    
	/** Creating enum to keep track of current adapter type */
	/**
	 * Records which of the two adapters is attached; tab handlers, receivers and the group-click
	 * path branch on it.
	 * Records which adapter backs the list; the menu, item handling and selection clearing all
	 * branch on it.
	 * Which list is shown. It picks the adapter refreshed after a removal and the wording of cases
	 * 40 and 52.
	 */
	private enum EnumCurrentAdapter { EnumContactsAdapter, EnumGroupsAdapter }
	
    /**
     * Context menu item ids. onContextItemSelected switches on these values, and
     * onCreateContextMenu removes items 2, 6 and 54 by number, which are the call, personal alert
     * and cellular call ids declared here.
     */
    private static final int CONTEXT_MENU_ID_DELETE = 3;
    private static final int CONTEXT_MENU_ID_REMOVE_FAVORITE = 1;
    private static final int CONTEXT_MENU_ID_VIEW_DETAILS = 4;
    private static final int CONTEXT_MENU_ID_CALL = 2;
    private static final int CONTEXT_MENU_ID_VIEW_HISTORY = 53;
    private static final int CONTEXT_MENU_ID_CELLULAR_CALL = 54;
    private static final int CONTEXT_MENU_ID_SEND_PERSONAL_ALERT = 6;
  
    private static final int MENU_CONTACTS_ALERT = 1;
    
    /**
     * Dialog ids passed to showDialog. onCreateDialog sends the confirmation and error ids to
     * showCustomOptionDialog and ids 6, 7, 8, 34, 38 and 67 to showProgressDialog; any id it does
     * not list yields no dialog.
     */
    private static final int ID_DLG_CTX_DELETE_CONFIRMATION_ALERT = 5;
    private static final int ID_DLG_DELETE_CONTACT = 6;
    private static final int ID_DLG_DELETE_GROUP = 7;
    private static final int ID_DLG_REMOVE_FROM_FAVS = 8;
    private static final int ID_DLG_CANT_MAKE_CALL_ALERT = 9;
    private static final int ID_LOADING_PLS_WAIT = 34;
    private static final int ID_CALL_ALERT_FOR_DND = 35;
    private static final int ID_CALL_ALERT_FOR_NON_POC = 36;
    private static final int ID_CALL_CORPORATE_ALERT = 37;
    private static final int ID_SYNC_IN_PROGRESS = 38;
    private static final int ID_DLG_CANT_MAKE_PERSONAL_ALERT = 48;
    private static final int ID_DLG_SUCCESS_IPA_SENT = 49;
    private static final int ID_DLG_ERROR_IPA_FAILED = 50;
    private static final int ID_DLG_CTX_REMOVE_CONFIRMATION_ALERT = 39;
	private static final int ID_DLG_MENU_REMOVE_CONFIRMATION_ALERT = 40;
	private static final int ID_DLG_ALERT_SELF_PRESENCE_DND = 41;
	private static final int ID_DLG_HISTORY_NOT_FOUND = 52;
	private static final int ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT = 51;
	private static final int ID_DLG_IPA_SENT_STATUS = 67;
	private static final int ID_DLG_PDR_GROUP_NOT_EXIST = 69;
	private static final int ID_DLG_CANT_MAX_ADHOC_CALL_ALERT = 68;
	
	// values
	
	/**
	 * Selects which adapter search filtering and refreshes apply to; starts on contacts.
	 * Chooses which adapter jog-dial selection acts on. It starts on contacts.
	 * Starts in contacts mode. The mode picks which adapter is used for calls, refreshes and the
	 * empty-list text.
	 * Starts on the contacts adapter. Every menu branch reads this to pick which adapter's
	 * selection to use and clear.
	 * Starts on contacts, so a first setAdapter call for contacts does nothing.
	 */
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
	/**
	 * -1 means no row is selected; both tab handlers reset it.
	 * Index of the selected list row for jog-dial navigation. It starts at -1 so the first
	 * jog-dial down lands on row 0 (-1 + 1 = 0).
	 * -1 means no position is stored; it is reset whenever search is toggled.
	 */
	private int mPosition = -1;
    /**
     * Filled from the default display in the create runnable before LoadFavContactsGroups is
     * started, because both places that build the groups adapter read its density.
     */
    private DisplayMetrics mDisplayMetrics;

	/**
	 * Click handler of the groups filter button. It resets the jog position and footer buttons
	 * before the same-tab check, so tapping the already active tab still disables the call button
	 * and hides the alert button without touching the list.
	 */
	private View.OnClickListener mGroupsButtonListener = new View.OnClickListener()
    {
		public void onClick(View v)
		{
	        try
	        {
	        	// clear selections, if any, and attach the groups adapter to the list
	            
	        	mPosition = -1;
	        	mCallButton.setEnabled(false);
	        	mAlertButton.setVisibility(View.GONE);
	            
	            // Return if clicked for the same tab
	            
	            if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
            		return;
	            
	            // Leaving the contacts tab drops its selection and zeroes mSize, so the options
	            // menu and call button start from nothing selected on the groups tab.
	            if (mFavContactsAdapter != null)
					mFavContactsAdapter.clearSelections();
				
				mSize = 0;
				
				// Selected and unselected backgrounds apply only on touch devices; on non-touch
				// devices the active tab follows button focus instead.
				if (!(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()))
				{
					if (mContactFilter != null)
	        		mContactFilter.setBackgroundResource(R.drawable.left_filter_button_unsel);
	        		
	        		if (mGroupsFilter != null)
	        			mGroupsFilter.setBackgroundResource(R.drawable.right_filter_button_sel);
				}
        		
        		// create the groups adapter on first use, otherwise refresh it
        		
            	if (mFavGroupsAdapter == null)
        		{
    				// First use creates the adapter with its indexer disabled and registers this
    				// activity for selection, badge and expand callbacks.
    				mFavGroupsAdapter = new GroupSearchAdapter(FavoritesActivity.this, true, mDisplayMetrics.density);
    				mFavGroupsAdapter.setIndexerEnable(false);
            		mFavGroupsAdapter.registerAdapterListener(FavoritesActivity.this);
        		}
            	else
            	{
					// An active search re-applies the current search text to the groups adapter,
					// so the groups tab opens already filtered rather than showing every
					// favourite.
					if (mIsSearchEnabled)
						searchActiveGroups();
					else
					{
			        	mFavGroupsAdapter.notifyDataSetChanged();
			        	
				        // When the refreshed list has no rows, the empty view shows the
				        // no-favourites text.
				        if ((mFavGroupsAdapter != null) && (mFavGroupsAdapter.getCount() == 0))
			        	{
				        	mNoItems.setText(R.string.str_no_favs);
			        	}
					}
            	}

        		// The adapter is attached before mCurrentAdapter changes. The group-click listener
        		// is installed only for groups, so tapping a group row starts a group call instead
        		// of expanding it.
        		setListAdapter(mFavGroupsAdapter);
        		mCurrentAdapter = EnumCurrentAdapter.EnumGroupsAdapter;
	        	
	        	getExpandableListView().setOnGroupClickListener(onGroupClickListener);
	        	
	        	// record traversal for groups tab
	        	
	        	Thread thread = new Thread()
	        	{
	        		public void run()
	        		{
	        			// Traversal recording runs on its own thread so the engine call does not
	        			// block the click handler; a missing engine manager skips both records.
	        			IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
	        			
	        			if (pocEngineMgr != null)
	        			{
	        				pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
	        				pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_TAB_TRAVERSAL);
	        			}
	        		}
	        	};
	        	
	        	thread.start();
	        }
	        catch (Exception exc)
	        {
	        	// Any failure in the switch is only printed, which can leave the buttons reset
	        	// while the previous adapter stays attached.
	        	exc.printStackTrace();
	        }
		}
    };
    
    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener()
    {
    	// Donor-radio clients get no call from a group tap. Otherwise only address-book group
    	// entries with a non-null id launch a pre-arranged group call.
    	public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id)
    	{
    		if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
    		{
	    		// The tapped row is read from mAdapter; this listener is installed only while the
	    		// groups adapter is attached.
	    		IPoCAddressBookEntry obj = (IPoCAddressBookEntry) mAdapter.getGroup(groupPosition);
		    			    
			    if ((obj != null) && (obj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP))
			    {
			    	String grpId = obj.getId();
			    	
			    	if (grpId != null)
			    	{
			    		String groupName = obj.getName();
			    		
		    			ActivityLauncher.launchActivityForPreArrangedGroupCall(FavoritesActivity.this, grpId, groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
			    	}
		        }
	    	}
	    	
			// Returning true marks the click as handled, so the list does not expand or collapse
			// the group on a tap, including for donor-radio clients where no call starts.
			return true;
    	}
    };
    
    /**
     * Click handler of the contacts filter button. It mirrors the groups handler but leaves the
     * alert button visible and disabled until a selection enables it.
     */
    private View.OnClickListener mContactsButtonListener = new View.OnClickListener()
    {
		public void onClick(View v)
		{
			try
			{
				mPosition = -1;
				mCallButton.setEnabled(false);
	        	mAlertButton.setVisibility(View.VISIBLE);
	        	mAlertButton.setEnabled(false);
	        		
	            // Return if clicked for the same tab
	            
	        	if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	        		return;
	        	
	        	// Leaving the groups tab drops the group selection and zeroes mSize, for the same
	        	// reason as on the contacts side.
	        	if (mFavGroupsAdapter != null)
					mFavGroupsAdapter.clearSelections();
				
				mSize = 0;
				
				if (!(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()))
				{
					if (mGroupsFilter != null)
						mGroupsFilter.setBackgroundResource(R.drawable.right_filter_button_unsel);
					
					if (mContactFilter != null)
						mContactFilter.setBackgroundResource(R.drawable.left_filter_button_sel);
				}
	            
	        	if (mFavContactsAdapter == null)
        		{
	        		// Created here only if LoadFavContactsGroups has not yet assigned the adapter;
	        		// otherwise the existing one is refreshed or filtered below.
	        		mFavContactsAdapter = new ContactSearchAdapter(FavoritesActivity.this, true, true, false);
	        		mFavContactsAdapter.setIndexerEnable(false);
	        		mFavContactsAdapter.registerAdapterListener(FavoritesActivity.this);
        		}
            	else
            	{
					// The search text is re-applied when search is active; otherwise the full list
					// is refreshed and the empty text set if no favourite is left.
					if (mIsSearchEnabled)
						searchActiveContacts();
					else
					{
			        	mFavContactsAdapter.notifyDataSetChanged();
						
			        	if ((mFavContactsAdapter != null) && (mFavContactsAdapter.getCount() == 0))
			        	{
			        		mNoItems.setText(R.string.str_no_favs);
			        	}
					}
            	}

	            
	        	setListAdapter(mFavContactsAdapter);
	        	mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
	        	
	        	// Removing the group-click listener restores the list's default tap handling for
	        	// contact rows.
	        	getExpandableListView().setOnGroupClickListener(null);
	        	
	        	// record traversal for contacts tab
	        	
	        	Thread thread = new Thread()
	        	{
	        		public void run()
	        		{
	        			IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
	        			
	        			if (pocEngineMgr != null)
	        			{
		        			pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
		        			pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_TAB_TRAVERSAL);
	        			}
	        		}
	        	};
	        	
	        	thread.start();
			}
			catch (Exception exc)
			{
				exc.printStackTrace();	
			}
		}
    };
    
    /**
     *  Broadcast listener that receives avatar/color change broadcasts and reattaches the current adapter
     */
    private BroadcastReceiver mAvatarSettingListener = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
        	try
        	{
	        	String action = intent.getAction();
	        	
	        	if (action != null)
	        	{
		        	if ((action.equals("avatar.changed")) || (action.equals("color.changed")))
		        	{
		        		// Reattaching the adapter that is already current makes the list rebuild
		        		// its row views, so changed avatars or colours appear. The hidden adapter
		        		// is refreshed when its tab is chosen again.
		        		if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
		        		{
				        	if (mFavContactsAdapter != null)
				        		setListAdapter(mFavContactsAdapter);
		        		}
		        		else
		        		if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
		        		{
				        	if (mFavGroupsAdapter != null)
				        		setListAdapter(mFavGroupsAdapter);
		        		}
		        	}
	        	}
        	}
        	catch (Exception exc)
        	{
        		exc.printStackTrace();	
        	}
        }
    };
    
    /**
     * Broadcast listener that would receive the redraw request in contacts/groups/both
     */
    private BroadcastReceiver mRedrawRequestListener = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
        	try
        	{
	        	String action = intent.getAction();
	        	
	        	if (action != null)
	        	{
	        		// The combined redraw action resets both adapters, clearing selections and
	        		// their bitmap caches and indexes, and then sets the empty text for whichever
	        		// tab is shown. The work is posted to the UI thread because the list may only
	        		// be changed there.
	        		if (action.equals("poc.redraw_contacts_groups"))
	        		{
	        			Logger.d(TAG," ----- FavoritesActivity: mRedrawRequestListener: onReceive: ACTION_REDRAW_CONTACTS_GROUPS_LIST -------");
	        			
	    				runOnUiThread(new Runnable()
	    				{
	    					public void run()
	    					{
	        	            	Logger.d(TAG," ----- Redrawing Contacts List -------");
	        	            	
	        	            	if (mFavContactsAdapter != null)
	        	            	{
	        	            		mFavContactsAdapter.clearSelections();
	        	            		mFavContactsAdapter.resetBmpCacheAndIndexes();
	        	            		mFavContactsAdapter.notifyDataSetChanged();
	        	            		mFavContactsAdapter.notifyDataSetInvalidated();
	        	            	}
	        	            	
	        	            	Logger.d(TAG," ----- Redrawing Groups List -------");
	        	            	
	        	            	if (mFavGroupsAdapter != null)
	        	            	{
	        	            		mFavGroupsAdapter.clearSelections();
	        	            		mFavGroupsAdapter.resetBmpCacheAndIndexes();
	        	            		mFavGroupsAdapter.notifyDataSetChanged();
	        	            		mFavGroupsAdapter.notifyDataSetInvalidated();
	        	            	}
	        	        		
	        	        		if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	        	        		{
			        	        	if ((mFavContactsAdapter == null) || ((mFavContactsAdapter != null) && (mFavContactsAdapter.getCount() == 0)))
			        	        	{
			        	        		mNoItems.setText(R.string.str_no_favs);
			        	        	}
	        	        		}
	        	        		else
	        	        		{
			        	        	if ((mFavGroupsAdapter == null) || ((mFavGroupsAdapter != null) && (mFavGroupsAdapter.getCount() == 0)))
			        	        	{
			        	        		mNoItems.setText(R.string.str_no_favs);
			        	        	}
	        	        		}
			            	}
	    				});
	        		}
	        		else
	            	if (action.equals("poc.redraw_groups"))
	            	{
	        			Logger.d(TAG," ----- FavoritesActivity: mRedrawRequestListener: onReceive: ACTION_REDRAW_GROUPS_LIST -------");
	        			
	    				runOnUiThread(new Runnable()
	    				{
	    					public void run()
	    					{
		        	            // When another tab is current, the groups adapter is refreshed
		        	            // quietly. On the favourites tab the same refresh is framed by the
		        	            // sync dialog, which is shown and removed within this one
		        	            // UI-thread run.
		        	            if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != GlobalSettingsAgent.FAVORITESTAB)
		        	            {
		        	            	Logger.d(TAG,"--------- Not in Favorites Tab --------");
		        	            	
		        	            	if (mFavGroupsAdapter != null)
		        	            	{
		        	            		mFavGroupsAdapter.clearSelections();
		        	            		mFavGroupsAdapter.resetBmpCacheAndIndexes();
		        	            		mFavGroupsAdapter.notifyDataSetChanged();
		        	            		mFavGroupsAdapter.notifyDataSetInvalidated();
		        	            	}
		        	            }
		        	            else
		        	            {
		        	            	showDialog(ID_SYNC_IN_PROGRESS);
		        	            	
		        	            	Logger.d(TAG," ----- Updating Groups List -------");
		        	            	
		        	            	if (mFavGroupsAdapter != null)
		        	            	{
		        	            		mFavGroupsAdapter.clearSelections();
		        	            		mFavGroupsAdapter.resetBmpCacheAndIndexes();
		        	            		mFavGroupsAdapter.notifyDataSetChanged();
		        	            		mFavGroupsAdapter.notifyDataSetInvalidated();
		        	            		
		        	            		if ((mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter) && ((mFavGroupsAdapter == null) || ((mFavGroupsAdapter != null) && (mFavGroupsAdapter.getCount() == 0))))
					        	        {
					        	        	mNoItems.setText(R.string.str_no_favs);
					        	        } 
		        	            	}

		        	            	removeDialog(ID_SYNC_IN_PROGRESS);
		        	            }
	    					}
	    				});
	            	}
	            	else
	            	if (action.equals("poc.redraw_contacts"))
	            	{
	    				// The contacts-only action resets just the contacts adapter; the empty
	    				// text is set only if the contacts tab is the one shown.
	    				runOnUiThread(new Runnable()
	    				{
	    					public void run()
	    					{
	        	            	Logger.d(TAG," ----- Updating Contacts List -------");
	        	            	
	        	            	if (mFavContactsAdapter != null)
	        	            	{
	        	            		mFavContactsAdapter.clearSelections();
	        	            		mFavContactsAdapter.resetBmpCacheAndIndexes();
	        	            		mFavContactsAdapter.notifyDataSetChanged();
	        	            		mFavContactsAdapter.notifyDataSetInvalidated();
	        	            	}
	        	            	
	        	            	if ((mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) && ((mFavContactsAdapter == null) || ((mFavContactsAdapter != null) && (mFavContactsAdapter.getCount() == 0))))
			        	        {
			        	        	mNoItems.setText(R.string.str_no_favs);
			        	        }
	    					}
	    				});
	            	}
	        	}
        	}
        	catch (Exception exc)
        	{
				// Failures here are logged rather than printed, unlike most receivers in this
				// class.
				Logger.d(TAG, exc);
        	}
        }
    };
    
    /**
     * Handles the favourites tab-change broadcast. It starts a thread only to post back to the UI
     * thread, and it clears the shown adapter's selection and closes search only when something is
     * selected or search is open, so an idle tab change leaves the list untouched.
     */
    private BroadcastReceiver mClearSelectionEventActionListener = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
        	try
        	{
        		Thread thread = new Thread()
        		{
        			public void run()
        			{
        				runOnUiThread(new Runnable()
        				{
        					public void run()
        					{
        		            	if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
        		            	{			
        		            		// The empty-selection check reads the shown adapter only; a
        		            		// selection left on the hidden tab survives the tab change.
        		            		if ((mFavContactsAdapter != null) && ((mFavContactsAdapter.getSelectedEntries().size() > 0) || (mIsSearchEnabled == true)))
        		            		{
        		            			mSize = 0;
        		            			mFavContactsAdapter.clearSelections();
        		            			mFavContactsAdapter.notifyDataSetChanged();
        		            			mFavContactsAdapter.notifyDataSetInvalidated();
        		            			enableSearchView(false);
        		            		}
        		            	}
        		            	else
        		            	{
        		            		if ((mFavGroupsAdapter != null) && ((mFavGroupsAdapter.getSelectedEntries().size() > 0) || (mIsSearchEnabled == true)))
        		            		{
        		            			mSize = 0;
        		            			mFavGroupsAdapter.clearSelections();
        		            			mFavGroupsAdapter.notifyDataSetChanged();
        		            			mFavGroupsAdapter.notifyDataSetInvalidated();
        		            			enableSearchView(false);
        		            		}
        		            	}
        					}
        				});
        			}
        		};
        		
        		thread.start();
        	}
        	catch (Exception exc)
        	{
        		exc.printStackTrace();	
        	}
        }
    };
	
	/**
	 * Refreshes after favourites are added or deleted elsewhere. Receivers registered without a
	 * handler run on the main thread, so the contacts fav_added branch updates the adapter
	 * directly, while the others go through runOnUiThread, which then runs the task at once.
	 */
	private BroadcastReceiver mFavoritesActionListener = new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
		{
			try
			{
				String action = intent.getAction();
				if(action != null)
				{
					if (action.equals("poc.contact.fav_deleted")) 
					{
						FavoritesActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								if (mFavContactsAdapter != null) {
									// With search open, a deletion re-runs the current filter so
									// the removed entry drops out of the filtered rows instead of
									// the full list coming back.
									if (mIsSearchEnabled) {
										searchActiveContacts();
									} else {
										mFavContactsAdapter.notifyDataSetChanged();
										mFavContactsAdapter.notifyDataSetInvalidated();
									}
								}
							}
						});
					} else if (action.equals("poc.contact.fav_added")) {
						mFavContactsAdapter.notifyDataSetChanged();
						mFavContactsAdapter.notifyDataSetInvalidated();
					} else if (action.equals("poc.group.fav_deleted")) {
						FavoritesActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								if (mFavGroupsAdapter != null) {
									if (mIsSearchEnabled) {
										searchActiveGroups();
									} else {
										mFavGroupsAdapter.notifyDataSetChanged();
										mFavGroupsAdapter.notifyDataSetInvalidated();
									}
								}
							}
						});
					} else if (action.equals("poc.group.fav_added")) {
						FavoritesActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								if (mFavGroupsAdapter != null) {
									mFavGroupsAdapter.notifyDataSetChanged();
									mFavGroupsAdapter.notifyDataSetInvalidated();
								}
							}
						});
					}
				}
			}
			catch(Exception e)
			{
				Logger.d(TAG,e);
			}
		}

	};

	/**
	 * Posted from onCreate, so it runs on the main thread after onCreate returns. The loading
	 * dialog shown first is removed by LoadFavContactsGroups once the contacts adapter is
	 * attached, and the display metrics are read before that task starts because the groups
	 * adapter needs the density.
	 */
	private Runnable mScreenCreateRunnable = new Runnable() {
		public void run () 
		{
			showDialog(ID_LOADING_PLS_WAIT);

			mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

			if (mRedrawRequestListener != null) 
			{
				// One receiver takes all three redraw actions and tells them apart by action
				// string.
				IntentFilter refreshFilter = new IntentFilter();
				refreshFilter.addAction("poc.redraw_contacts_groups");
				refreshFilter.addAction("poc.redraw_groups");
				refreshFilter.addAction("poc.redraw_contacts");
				registerReceiver(mRedrawRequestListener, refreshFilter);
				mRedrawRequestListener.setOrderedHint(true);
			}

			if (mFavoritesActionListener != null) 
			{
				// Favourite add and delete broadcasts come from this class's own removals as well
				// as from other screens, so a removal here also refreshes through this receiver.
				IntentFilter favoritesActionFilter = new IntentFilter();
				favoritesActionFilter.addAction("poc.contact.fav_added");
				favoritesActionFilter.addAction("poc.contact.fav_deleted");
				favoritesActionFilter.addAction("poc.group.fav_deleted");
				favoritesActionFilter.addAction("poc.group.fav_added");
				registerReceiver(mFavoritesActionListener, favoritesActionFilter);
			}

			if (mClearSelectionEventActionListener != null) 
			{
				// The favourites tab-change action is what clears a stale selection and closes
				// search.
				IntentFilter clearselFilter = new IntentFilter();
				clearselFilter.addAction("tab.change.favorites");
				registerReceiver(mClearSelectionEventActionListener, clearselFilter);
			}

			if (mAvatarSettingListener != null) 
			{
				IntentFilter avatarCngFilter = new IntentFilter();
				avatarCngFilter.addAction("avatar.changed");
				avatarCngFilter.addAction("color.changed");
				registerReceiver(mAvatarSettingListener, avatarCngFilter);
			}

			// Found before the observers are registered, since their callbacks may set its text.
			mNoItems = (TextView)findViewById(android.R.id.empty);

			// Both observers stay registered until onDestroy; their callbacks post list changes
			// with runOnUiThread.
			UIController.getSingletonObject().registerObserver(mContactsObserver);
			UIController.getSingletonObject().registerObserver(mGroupsObserver);

			// Widgets are wired before the loading task starts, so the buttons and filter
			// listeners exist by the time the adapters can report selections.
			initAllWidgets();


			// A setting value of 1 turns accessory support on; any other value leaves it off.
			if(GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1)
			{
				mIsFenmezoAccessorySupportEnabled = true;
				Logger.d(TAG,"-----------mIsFenmezoAccessorySupportEnabled enabled");
			}
			else 
			{
				mIsFenmezoAccessorySupportEnabled = false;	
				Logger.d(TAG,"-----------mIsFenmezoAccessorySupportEnabled disabled");
			}

			if (mIsFenmezoAccessorySupportEnabled)
			{
				try
				{
					// Bluetooth handles are fetched inside a try, so a failure here is logged and
					// skips the receiver registration that follows in the same block.
					mAccessorybtHandler = AccessoryBluetoothServer.getSingletonInstance(getApplicationContext());
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG, "Got BluetoothAdapter instance " + String.valueOf(mBtAdapter));
					// A null adapter means the device has no Bluetooth; it is only logged, and
					// receiver registration still goes ahead.
					if (mBtAdapter == null) 
					{
						// Device does not support Bluetooth
						Logger.e(TAG, "Device does not support Bluetooth!");
					}
					// create a broadcast action filter and receiver 
					// for Bluetooth Button PTT event
					if (mFenmezoAccessoryCmdReceiver != null) 
					{
						// The five accessory actions, key down, key up, end call and both jog
						// directions, all go to the accessory command receiver.
						IntentFilter AccessoryCmdFilter = new IntentFilter();        	   
						AccessoryCmdFilter.addAction("poc.event.ptt_key_down");    	   
						AccessoryCmdFilter.addAction("poc.event.ptt_key_up");    	   
						AccessoryCmdFilter.addAction("poc.event.ptt_end_call");
						AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_down");
				           AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_up");
						AppReceivers.register(FavoritesActivity.this, mFenmezoAccessoryCmdReceiver, AccessoryCmdFilter);            
						Logger.d(TAG, "Broadcast Receiver for incoming BT command is registered.");    					  
					}
				}
				catch(Exception e)
				{
					Logger.d(TAG,e);
				}	
			}

			// The wired setting follows the same rule: 1 enables headset hook handling, anything
			// else disables it.
			if(GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() == 1)
			{
				mIsFenmezoWiredAccessorySupportEnabled = true;
				Logger.d(TAG,"-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
			}
			else 
			{
				mIsFenmezoWiredAccessorySupportEnabled = false;	
				Logger.d(TAG,"-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
			}
			
			// Adapters are built off the UI thread; until the task posts its runnable the list has
			// no adapter and the loading dialog stays up.
			new LoadFavContactsGroups().execute();
			
			// Fast scroll is enabled only on touch devices. The group indicator is removed, and
			// the touch listener starts a traversal record on each touch-down.
			if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
				getExpandableListView().setFastScrollEnabled(true);
			}
			getExpandableListView().setGroupIndicator(null);
			getExpandableListView().setOnTouchListener(FavoritesActivity.this);

			if( mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter) {
				getExpandableListView().setOnGroupClickListener(onGroupClickListener);
			}

			// Starting with search hidden also sets the footer visibility for the client type and
			// device.
			if( mSearchView != null ) {
				FavoritesActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						enableSearchView(false);

					}
				});
			}
		}
	};

	// Drops the whole input if it contains a line break
	private InputFilter mSearchTextFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		{
			// Any newline in the inserted text rejects the whole insertion, not just that
			// character. Pasting "ab\ncd" therefore inserts nothing, while text with no newline is
			// returned as is and kept.
			// Any '\n' in the inserted range makes the whole insert empty. Pasting "ab\ncd" adds
			// nothing, so the search field stays one line.
			for (int i = start; i < end; i++) 
			{
				if (source.charAt(i) == '\n') { 
					source = "";
					break;
				}
			}
			return source;
		}
	};
	/**
	 * onTextChanged reads the whole field text rather than the changed range, so each keystroke
	 * re-filters the shown adapter from scratch. A non-zero match count leaves the empty-view text
	 * as it was.
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher()
	{    	
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		public void onTextChanged(CharSequence s, int start, int before,int count)
		{
			try
			{
				String filterStr = null;
				try
				{
					// A missing search field leaves filterStr null, which is passed to applyFilter
					// as is.
					filterStr = mSearchText.getText().toString();
				}
				catch(NullPointerException ne)
				{                	
					ne.printStackTrace();
				}

				int filteredCount = 0;
				if (FavoritesActivity.this.mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter ) 
				{
					filteredCount = mFavContactsAdapter.applyFilter(filterStr);
				} 
				else 
				{
					filteredCount = mFavGroupsAdapter.applyFilter(filterStr);
				}

				if(filteredCount == 0)
					mNoItems.setText(getString(R.string.str_no_match));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		public void afterTextChanged(Editable s){}
	}; 

	private IContactsObserver mContactsObserver = new IContactsObserver()
	{
		// Called with the result of a contact delete. Broadcasts, dialog removal and toasts happen
		// only when the favourites tab is current, while a successful delete with a non-null list
		// refreshes the list and empty text on any tab.
		public void contactDeleteResponse(Vector contactList, EnumErrorType errType) 
		{
			try 
			{    				
				Logger.d(TAG, "--- contactDeleteResponse ---");
				boolean isRefreshReqd = true;

				if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != GlobalSettingsAgent.FAVORITESTAB) {
					isRefreshReqd = false;
				}

				if (errType == EnumErrorType.ENUM_SUCCESS) 
				{
					if (contactList != null) 
					{
						if(isRefreshReqd) {
							// The success broadcast goes out only on the favourites tab.
							Intent displayQuitMessage = new Intent("poc.delete_contact.success");
							sendBroadcast(displayQuitMessage);

							for (int i = 0; i < contactList.size(); i++) {
								IPoCContact contact = (IPoCContact) contactList.elementAt(i);
								if (contact != null) {
									contact.getTelUri();
								}
							}
						}

						final boolean isTemp = isRefreshReqd;
						FavoritesActivity.this.runOnUiThread(new Runnable()	
						{
							public void run() {
								// Removing the progress dialog and clearing mobjTemp ends the
								// delete started from the delete confirmation dialog.
								if(isTemp) {
									try {
										removeDialog(ID_DLG_DELETE_CONTACT);
										mobjTemp = null;
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
								if (mFavContactsAdapter != null) {
									mFavContactsAdapter.notifyDataSetChanged();
									mFavContactsAdapter.notifyDataSetInvalidated();
								}
								if(isTemp)
								{
									DialogController.getSingletonObject().displayToast(R.string.str_contact_delete_success);
								}

								// A missing or emptied adapter shows the no-favourites text after
								// the refresh.
								if( mFavContactsAdapter == null || mFavContactsAdapter.getCount() == 0 ) {
									mNoItems.setText(R.string.str_no_favs);
								}
							}
						});
					}
				} 
				else 
				{
					// On failure nothing happens unless the favourites tab is current; then the
					// progress dialog is removed, mobjTemp cleared, and a network error gets its
					// own toast instead of the generic failure one.
					if(isRefreshReqd) {
						FavoritesActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								try 
								{
									removeDialog(ID_DLG_DELETE_CONTACT);
									mobjTemp = null;
									if(errType == EnumErrorType.ENUM_NETWORK_ERROR)
									{
										DialogController.getSingletonObject().displayToast(R.string.str_nw_unavailable);
									}
									else
									{
										DialogController.getSingletonObject().displayToast(R.string.str_contact_delete_failed);
									}
								} 
								catch (Exception ie) {
									ie.printStackTrace();
								}
							}
						});
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

		}

		public void contactAddResponse(Vector contactList, EnumErrorType errType)
		{
			try 
			{
				Logger.d(TAG, "---- FavoritesActivity;contactAddResponse() -------------");	
				// Runs only when another tab is current and the add succeeded; the favourites list
				// is refreshed if any added contact is a favourite, and the scan stops at the
				// first one. Example: three contacts where the second is a favourite gives one
				// refresh after two checks.
				if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != GlobalSettingsAgent.FAVORITESTAB && contactList != null
						&& errType == EnumErrorType.ENUM_SUCCESS && mFavContactsAdapter != null) {
					boolean isFavoriteRefreshReqd = false;
					int size = contactList.size();
					for (int i = 0 ; i < size; i++) {
						IPoCContact pocContact = (IPoCContact)contactList.elementAt(i);
						if( pocContact.isFavourite() ) {
							isFavoriteRefreshReqd = true;
							break;
						}
					}
					if( isFavoriteRefreshReqd ) {
						Thread thread = new Thread() {
							public void run() {
								FavoritesActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										mFavContactsAdapter.notifyDataSetChanged();
										mFavContactsAdapter.notifyDataSetInvalidated();
									}
								});
							}
						};
						thread.start();
					}
				}
			} catch (Exception e) {
				Logger.d(TAG,e);
			}
		}

		// On success while on the favourites tab, the favourites table is re-synced under the
		// given tel URI: a favourite is added, a non-favourite removed. The list refresh and the
		// edit-success broadcast happen on any tab; the failure broadcast with the error name goes
		// out only on the favourites tab.
		public void contactRenamedResponse(final IPoCContact pocContact, String telUri, EnumErrorType errType)
		{
			try
			{
				boolean isRefreshReqd = true; 
				if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != GlobalSettingsAgent.FAVORITESTAB) {
					isRefreshReqd = false;
				}

				if (errType == EnumErrorType.ENUM_SUCCESS) 
				{
					if(isRefreshReqd) {
						if (pocContact != null && telUri != null) {
							boolean isFav = pocContact.isFavourite();
							IFavoritesManager favMgr = (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
							if (isFav) {
								favMgr.addFavorite(telUri, IFavoritesManager.EnumFavType.EnumFavIsContact);
							} else {
								favMgr.removeFavorite(telUri, IFavoritesManager.EnumFavType.EnumFavIsContact);
							}
						}
					}

					FavoritesActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (mFavContactsAdapter != null) {
								mFavContactsAdapter.notifyDataSetChanged();
								mFavContactsAdapter.notifyDataSetInvalidated();
							}
						}
					});

					Intent displayQuitMessage = new Intent("poc.edit_contact.success");
					sendBroadcast(displayQuitMessage);    						
				} 
				else
				{
					if(isRefreshReqd) {
						Intent displayQuitMessage = new Intent("poc.edit_contact.failed");
						// The error type is sent in its string form in the extra.
						String errStr = errType + "";
						displayQuitMessage.putExtra("poc.error_type", errStr);
						sendBroadcast(displayQuitMessage);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// Presence changes redraw the contacts adapter only while the contacts tab is shown; the
		// groups observer does the same for groups.
		public void TempMethodForPresenceRelatedRefresh(){
			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) 
			{
				FavoritesActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if(mFavContactsAdapter != null)
						{
							mFavContactsAdapter.redraw();
						}
					}
				});
			}
		}

		// Result of an instant personal alert. Off the favourites tab it returns at once. On
		// success the contact selection is cleared, mSize zeroed and both buttons disabled; on
		// either outcome the sending dialog is removed and a toast shown.
		public void ipaSentCallBack(EnumErrorType errorType) {

			if(GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != GlobalSettingsAgent.FAVORITESTAB)
			{
				return ;
			}

			Logger.d(TAG,"--------------------- ipaSentCallBack ------------- " + errorType.toString());
			if(errorType == EnumErrorType.ENUM_SUCCESS)
			{
				FavoritesActivity.this.runOnUiThread(new Runnable()
				{

					@Override
					public void run() {
						if (mFavContactsAdapter != null) {
							mFavContactsAdapter.clearSelections();
							mFavContactsAdapter.redraw();
							mSize =0;
						}
						mAlertButton.setEnabled(false);
						mCallButton.setEnabled(false);	
						
					}
				}); 	

				// removeDialog and the toast run on the calling thread here, outside the posted
				// runnable.
				removeDialog(ID_DLG_IPA_SENT_STATUS);
				DialogController.getSingletonObject().displayToast(R.string.str_ipa_success);
				Logger.d(TAG,"--------------------- ipaSentCallBack removeDialog ------------- " + errorType.toString());

			}else
			{				
				removeDialog(ID_DLG_IPA_SENT_STATUS);
				DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
				Logger.d(TAG,"--------------------- ipaSentCallBack removeDialog ------------- " + errorType.toString());

			}	
		}

	};

	/** Group Observer interface to receive Group related call backs */
	private IGroupsObserver mGroupsObserver = new IGroupsObserver()
	{
		// Synchronized on the observer object. A successful add of a favourite group while another
		// tab is current refreshes the groups adapter through a thread that posts to the UI
		// thread.
		public synchronized void groupAddResponse(final IPocGroup groupObj,
				EnumErrorType errorFailureType)
		{
			try
			{
				Logger.d(TAG, "-- FavoritesActivity;groupAddResponse() -------------");
				if (groupObj != null && errorFailureType == EnumErrorType.ENUM_SUCCESS && GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != GlobalSettingsAgent.FAVORITESTAB)
				{
					if (groupObj.isFavourite())
					{
						Thread thread = new Thread()
						{
							@Override
							public void run()
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										if (mFavGroupsAdapter != null)
										{
											mFavGroupsAdapter
													.notifyDataSetChanged();
											mFavGroupsAdapter
													.notifyDataSetInvalidated();
										}
									}
								});
							}
						};
						thread.start();
					}
				}
			} catch (Exception ex)
			{
				Logger.d(TAG, ex);
			}
		}

		// Null groups are ignored. On success on the favourites tab the history-updated and
		// update-success broadcasts go out, the favourites table is synced with the group's
		// favourite flag, and a toast is shown; the groups list is refreshed after any success. A
		// failure on the favourites tab broadcasts the error name.
		public void groupUpdateResponse(IPocGroup charGroup,
				EnumErrorType errorFailureType)
		{
			if (charGroup != null)
			{
				try
				{
					Logger.d(TAG, "-- FavoritesActivity;groupUpdateResponse() -------------");
					if (errorFailureType == EnumErrorType.ENUM_SUCCESS)
					{
						/*
						 * To avoid unnecessary broadcasts
						 */
						if (GlobalSettingsAgent.getSingletonObject()
								.getCurrentTabIndex() == GlobalSettingsAgent.FAVORITESTAB)
						{
							Intent updateHistoryIntent = new Intent(
									"poc.history.updated");
							FavoritesActivity.this
									.sendBroadcast(updateHistoryIntent);

							Intent intent = new Intent(
									"poc.update_group.success");
							FavoritesActivity.this.sendBroadcast(intent);
							/** Adding or removing the group in the favourites table */
							String favouritesGroupId = charGroup.getId();
							boolean isFavGroupStatus = charGroup.isFavourite();

							// The favourites table is updated by group id: a group flagged
							// favourite is added, an unflagged one removed.
							IFavoritesManager iFavoritesManager = (IFavoritesManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_FAVORITES_INTERFACE);

							if (isFavGroupStatus)
							{
								iFavoritesManager.addFavorite(favouritesGroupId,
										IFavoritesManager.EnumFavType.EnumFavIsGroup);
							} else
							{
								iFavoritesManager.removeFavorite(
										favouritesGroupId,
										IFavoritesManager.EnumFavType.EnumFavIsGroup);
							}
							DialogController.getSingletonObject()
									.displayToast(
											R.string.str_group_update_success);
						}
						Thread thread = new Thread()
						{
							@Override
							public void run()
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										if (mFavGroupsAdapter != null)
										{
											mFavGroupsAdapter
													.notifyDataSetChanged();
											mFavGroupsAdapter
													.notifyDataSetInvalidated();
										}

									}
								});
							}
						};
						thread.start();
					} else
					{
						/* To avoid unnecessary broadcasts */
						if (GlobalSettingsAgent.getSingletonObject()
								.getCurrentTabIndex() == GlobalSettingsAgent.FAVORITESTAB)
						{
							Intent intent = new Intent(
									"poc.update_group.failed");
							intent.putExtra(
									"poc.error_type",
									errorFailureType.toString());
							FavoritesActivity.this.sendBroadcast(intent);
						}
					}

				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		// On success with a non-null id, the success broadcast and toast are limited to the
		// favourites tab, while the refresh and empty-text update run on any tab. On failure
		// everything, including removing the progress dialog and clearing mobjTemp, happens only
		// on the favourites tab, with a separate toast for network errors.
		public void groupDeleteResponse(final String deleteGroup,
				final EnumErrorType errorFailureType)
		{
			try
			{
				boolean isRefreshRequired = true;
				/* To avoid unnecessary broadcasts */
				if (GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex() != GlobalSettingsAgent.FAVORITESTAB)
				{
					isRefreshRequired = false;
				}
				if (errorFailureType == EnumErrorType.ENUM_SUCCESS)
				{
					if (deleteGroup != null)
					{
						if (isRefreshRequired)
						{
							Intent intent = new Intent(
									"poc.delete_group.success");
							FavoritesActivity.this.sendBroadcast(intent);
						}
						final boolean isTemp = isRefreshRequired;
						FavoritesActivity.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (isTemp)
								{
									try
									{
										FavoritesActivity.this
												.removeDialog(ID_DLG_DELETE_GROUP);
										mobjTemp = null;
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								if (mFavGroupsAdapter != null)
								{
									mFavGroupsAdapter.notifyDataSetChanged();
									mFavGroupsAdapter.notifyDataSetInvalidated();
								}
								if (isTemp)
								{
									DialogController.getSingletonObject()
											.displayToast(R.string.str_group_delete_success);
								}
								if (mFavGroupsAdapter == null
										|| mFavGroupsAdapter.getCount() == 0)
								{
									mNoItems.setText(R.string.str_no_favs);
								}
							}
						});
					}
				} else
				{
					if (isRefreshRequired)
					{
						Intent intent = new Intent(
								"poc.delete_group.failed");
						FavoritesActivity.this.sendBroadcast(intent);
						final boolean isTemp = isRefreshRequired;
						FavoritesActivity.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (isTemp)
								{
									try
									{
										FavoritesActivity.this
												.removeDialog(ID_DLG_DELETE_GROUP);
										mobjTemp = null;
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								if (errorFailureType == EnumErrorType.ENUM_NETWORK_ERROR)
								{
									DialogController.getSingletonObject()
											.displayToast(
													R.string.str_nw_unavailable);
								} else
								{
									DialogController.getSingletonObject()
											.displayToast(
													R.string.str_group_delete_failed);
								}
							}
						});
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// Presence changes redraw the groups adapter only while the groups tab is shown.
		public void TempMethodForPresenceRelatedRefresh()
		{
			if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
			{
				FavoritesActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (mFavGroupsAdapter != null)
						{
							mFavGroupsAdapter.redraw();
						}
					}
				});
			}
		}

		// A successful member update refreshes and redraws the groups list from any tab; the
		// success or failure broadcast is sent only on the favourites tab, and error types other
		// than success and failure send nothing.
		public void groupMemberUpdateResponse(IPocGroup pocGroup, EnumErrorType errorType)
		{
			boolean isRefreshRequired = false;
			/* To avoid unnecessary broadcasts */
			if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == GlobalSettingsAgent.FAVORITESTAB)
			{
				isRefreshRequired = true;
			}
			if (errorType == EnumErrorType.ENUM_SUCCESS)
			{
				FavoritesActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (mFavGroupsAdapter != null)
						{
							mFavGroupsAdapter.notifyDataSetChanged();
							mFavGroupsAdapter.redraw();
						}
					}
				});
			}
			if (isRefreshRequired)
			{
				if (errorType == EnumErrorType.ENUM_FAILURE)
				{
					Intent intent = new Intent(
							"poc.group_member_update.fail");
					FavoritesActivity.this.sendBroadcast(intent);
				} else if (errorType == EnumErrorType.ENUM_SUCCESS)
				{
					Intent intent = new Intent(
							"poc.group_member_update.success");
					FavoritesActivity.this.sendBroadcast(intent);
				}
			}
		}
	};

	/** To know the focus change amongst the dynamic buttons */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener()
	{
		// Installed on the filter buttons only on non-touch devices, where moving focus onto a
		// button switches the list through setAdapter.
		public void onFocusChange(View focusedView, boolean hasFocus)
		{
			try
			{
				Logger.d(TAG, "-----onFocusChangeCalled--------");
				if (focusedView != null)
				{
					/** If Contact List Filter button changed focus */
					if (focusedView.getId() == mContactFilter.getId())
					{
						// setAdapter does nothing when the requested adapter is already shown, so
						// refocusing the same button changes nothing.
						if (hasFocus && mCurrentAdapter != null)
						{
							setAdapter(EnumCurrentAdapter.EnumContactsAdapter);
						}
					}

					else if (focusedView.getId() == mGroupsFilter.getId())
					{
						if (hasFocus && mCurrentAdapter != null)
						{
							setAdapter(EnumCurrentAdapter.EnumGroupsAdapter);
						}
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};

	/** Listen to intents sent by Accessory framework */
	private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver()
	{
		// Checks run in order: an open options menu or context menu is closed and the command
		// acknowledged as failed; otherwise commands are acted on only on the favourites tab with
		// no call activity up and no pending alerts; with alerts pending the command is
		// acknowledged as manual input. In any other state no acknowledgement is sent.
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			try
			{
				if (mMenu != null && mMenu.hasVisibleItems())
				{
					mMenu.close();
					mMenu = null;
					ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportMgr.sendAck(AccessoryUtils.getInstance().getEnumAck(action),
							EnumEventAckStatus.ENUM_EVENT_FAILURE);
					Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
							+ AccessoryUtils.getInstance().getEnumAck(action) + "EnumEventAckStatus "
							+ EnumEventAckStatus.ENUM_EVENT_FAILURE);

				} else if (mContextMenu != null
						&& mContextMenu.hasVisibleItems())
				{
					mContextMenu.close();
					mContextMenu = null;
					ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportMgr.sendAck(AccessoryUtils.getInstance().getEnumAck(action),
							EnumEventAckStatus.ENUM_EVENT_FAILURE);
					Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
							+ AccessoryUtils.getInstance().getEnumAck(action) + "EnumEventAckStatus "
							+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
				} else if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == GlobalSettingsAgent.FAVORITESTAB
						&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& PoCAlertQueue.getSingletonObject().size() == 0)
				{
					if (action != null)
					{

						// PTT down also needs permission to launch a call. With nothing selected
						// in either adapter it is acknowledged as failed; otherwise
						// launchCallScreen acts on the shown adapter's selection with
						// ACCESSORY_TYPE_BT_COVER, and success is acknowledged after it returns,
						// whatever it decided.
						if (action.equals("poc.event.ptt_key_down")
								&& GlobalSettingsAgent.getSingletonObject().isLaunchCallActivityAllowed())
						{
							if (mFavContactsAdapter
									.getNumberOfSelectedEntries() == 0
									&& mFavGroupsAdapter
											.getNumberOfSelectedMembers() == 0)
							{
								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_FAILURE);
							} else
							{
								Logger.d(TAG,
										"ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");

								launchCallScreen(IConstants.ACCESSORY_TYPE_BT_COVER);

								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							}
						} else if (action
								.equals("poc.event.ptt_jog_dial_down"))
						{
							// While a dialog is showing, the jog step is refused with a failure
							// acknowledgement and the list selection is left as it was.
							if (mCurrentDialogInstance != null
									&& mCurrentDialogInstance.isShowing() == true)
							{
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_FAILURE);
							} else
							{

								Logger.d(TAG,
										"ACCESSORY_ACTION_PTT_JOG_DIAL_DOWN mFenmezoAccessoryCmdReceiver");
								// A position left in GlobalSettingsAgent.mJoggerPosition overrides
								// the local one once and is then reset to -1.
								if (GlobalSettingsAgent.mJoggerPosition != -1)
								{
									mPosition = GlobalSettingsAgent.mJoggerPosition;
									GlobalSettingsAgent.mJoggerPosition = -1;
								}
								// Moving down clamps at the last row. Example with 5 groups:
								// position 3 becomes 4; at 4 it becomes 5 and, since 5 >= 4, is
								// set back to 4; from -1 it becomes 0.
								mPosition = mPosition + 1;
								if (mPosition >= getExpandableListAdapter()
										.getGroupCount() - 1)
								{
									mPosition = getExpandableListAdapter()
											.getGroupCount() - 1;
								}

								// The row at the new position is marked selected and the adapter
								// invalidated so the highlight shows, then the list scrolls to
								// that group.
								if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
								{
									mFavContactsAdapter
											.markItemsAsSelected(
													mFavContactsAdapter
															.getGroup(mPosition),
													true);
									mFavContactsAdapter
											.notifyDataSetInvalidated();

								} else if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
								{
									mFavGroupsAdapter.markItemsAsSelected(
											mFavGroupsAdapter
													.getGroup(mPosition), true);
									mFavGroupsAdapter.notifyDataSetInvalidated();
								}
								getExpandableListView().setSelectedGroup(
										mPosition);

								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_JOG_DIAL_DOWN");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							}
						} else if (action
								.equals("poc.event.ptt_jog_dial_up"))
						{
							if (mCurrentDialogInstance != null
									&& mCurrentDialogInstance.isShowing() == true)
							{
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,
										EnumEventAckStatus.ENUM_EVENT_FAILURE);

							} else
							{
								Logger.d(TAG,
										"ACCESSORY_ACTION_PTT_JOG_DIAL_UP mFenmezoAccessoryCmdReceiver");
								if (GlobalSettingsAgent.mJoggerPosition != -1)
								{
									mPosition = GlobalSettingsAgent.mJoggerPosition;
									GlobalSettingsAgent.mJoggerPosition = -1;
								}
								// Moving up clamps at row 0, and a position at or past the end, as
								// from a stored value, is pulled back by two. Example with 5
								// groups: stored 7 becomes 6, and 6 >= 5 gives 4; position 0
								// becomes -1 and is raised to 0.
								mPosition = mPosition - 1;

								if (mPosition >= getExpandableListAdapter()
										.getGroupCount())
								{
									mPosition = mPosition - 2;
								}

								if (mPosition < 0)
								{
									mPosition = 0;
								}

								if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
								{
									mFavContactsAdapter
											.markItemsAsSelected(
													mFavContactsAdapter
															.getGroup(mPosition),
													true);
									mFavContactsAdapter
											.notifyDataSetInvalidated();
								} else if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
								{

									mFavGroupsAdapter.markItemsAsSelected(
											mFavGroupsAdapter
													.getGroup(mPosition), true);
									mFavGroupsAdapter.notifyDataSetInvalidated();
								}

								getExpandableListView().setSelectedGroup(
										mPosition);

								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_JOG_DIAL_UP");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							}
						} else if (action.equals("poc.event.ptt_key_up"))
						{

							// Key up and end call need no action on this screen and are
							// acknowledged as not applicable.
							Logger.d(TAG, "Sending acknowledgement for: "
									+ AccessoryUtils.getInstance().getEnumAck(action));
							ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportMgr.sendAck(
									AccessoryUtils.getInstance().getEnumAck(action),
									EnumEventAckStatus.ENUM_NOT_APPLICABLE);
						} else if (action.equals("poc.event.ptt_end_call"))
						{
							Logger.d(TAG, "Sending acknowledgement for: "
									+ AccessoryUtils.getInstance().getEnumAck(action));
							ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportMgr.sendAck(
									AccessoryUtils.getInstance().getEnumAck(action),
									EnumEventAckStatus.ENUM_NOT_APPLICABLE);
						}
					}
				} else if (GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex() == GlobalSettingsAgent.FAVORITESTAB
						&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& PoCAlertQueue.getSingletonObject().size() != 0)
				{
					/* Alerts are pending, so manual input is expected */
					Logger.d(TAG, "Sending acknowledgement for: "
							+ AccessoryUtils.getInstance().getEnumAck(action));
					ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportMgr.sendAck(AccessoryUtils.getInstance().getEnumAck(action),
							EnumEventAckStatus.ENUM_MANUAL_INPUT);
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Layout and context-menu registration happen first; the rest of the setup is posted with a
	 * Handler so it runs after onCreate returns. A default locale other than fr_FR or en_US, for
	 * example de_DE, is replaced by English and pushed into the application's resources before the
	 * posted runnable makes its later getString calls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.d(TAG, "----------- onCreate() ----------");
		setContentView(R.layout.fav_contact_group_list);
		registerForContextMenu(getExpandableListView());

		Handler screenCreateHandler = new Handler();
		screenCreateHandler.post(mScreenCreateRunnable);

		String lang = Locale.getDefault().toString();
		Logger.d(TAG,"---System locale is = " + lang);
		if (!lang.equalsIgnoreCase("fr_FR") &&
				!lang.equalsIgnoreCase("en_US"))
		{
			// set locale ENGLISH as Default
			Locale locale = new Locale("EN");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getApplication().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		    Logger.d(TAG,"---App locale changed. New is = " + locale);
		}
	}

	/**
	 * Only a touch-down starts WakeUpTask; returning false leaves the event to the list, so
	 * scrolling and taps still work.
	 */
	public boolean onTouch(View arg0, MotionEvent event)
	{
		try
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Logger.d(TAG, " --- onTouch(); Action Down  ---- ");
				new WakeUpTask().execute();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shows or hides the search view and keeps mIsSearchEnabled in step. Expanded group rows are
	 * collapsed first on the groups tab. Hiding restores speed dial on non-touch speed-dial
	 * devices, hides the keyboard, refreshes the shown adapter and sets the footer; showing turns
	 * speed dial off, clears the field and focuses it.
	 */
	private void enableSearchView(boolean isEnable)
	{
		mIsSearchEnabled = isEnable;
		// If any groups are expanded to show members, collapse them
		if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
		{
			if (mFavGroupsAdapter != null)
			{
				int grpCount = mFavGroupsAdapter.getGroupCount();
				for (int i = 0; i < grpCount; i++)
				{
					getExpandableListView().collapseGroup(i);
				}
			}
		}
		if (!isEnable) // Disable Search View
		{
			// Speed dial and search both take key input on non-touch devices, so speed dial is
			// turned on only while search is closed.
			if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(true);

			if (mSearchView != null)
			{
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean success = inputMethodManager
						.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				Logger.d(TAG,
						"------------------------- hideSoftInputFromWindow ------------------------"
								+ success);
				mSearchView.setVisibility(View.GONE);
			}
			// The refresh is skipped unless both adapters exist, so before LoadFavContactsGroups
			// finishes, hiding search only changes visibility.
			if (mFavContactsAdapter != null && mFavGroupsAdapter != null)
			{
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
				{
					mFavContactsAdapter.notifyDataSetChanged();
					mFavContactsAdapter.notifyDataSetInvalidated();

					// Setting the name for the Empty View as here No contact
					// available to display
					if (mFavContactsAdapter.getCount() == 0)
					{
						mNoItems.setText(R.string.str_no_favs);
					}
				}
				else
				{
					mFavGroupsAdapter.notifyDataSetChanged();
					mFavGroupsAdapter.notifyDataSetInvalidated();

					// Setting the name for the Empty View
					if (mFavGroupsAdapter.getCount() == 0)
					{
						mNoItems.setText(R.string.str_no_favs);
					}
				}
			}
			// The footer stays hidden for donor-radio clients and on non-touch devices whether or
			// not search was just closed.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
					|| PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				mLayFooter.setVisibility(View.GONE);
			else
				mLayFooter.setVisibility(View.VISIBLE);
		}
		else
		// Enable Search View
		{
			if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(false);

			// Clearing the text fires the text watcher, which applies an empty filter to the shown
			// adapter before the view appears.
			mSearchText.setText("");
			mSearchText.requestFocus();
			if (mSearchView != null)
			{
				mSearchView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up and wires the footer, search and filter widgets. A missing view throws into the
	 * catch blocks, leaving the widgets after it unwired.
	 */
	private void initAllWidgets()
	{
		try
		{
			mResources = getResources();
			mLayFooter = (LinearLayout) findViewById(R.id.footer_call_Alert_option);
			mSearchView = findViewById(R.id.search_view);
			// Tapping the search container itself only dismisses the soft keyboard.
			mSearchView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				}
			});
			mSearchText = (EditText) mSearchView.findViewById(R.id.search_editview);
			mSearchText.addTextChangedListener(mSearchTextWatcher);
			// The newline filter runs before the 30-character cap, so a pasted text with a line
			// break is dropped before its length is checked.
			mSearchText.setFilters(new InputFilter[]{mSearchTextFilter, mSearchTextLengthFilter});
			mSearchImage = (ImageView) mSearchView.findViewById(R.id.search_imageview);
			mSearchImage.setImageResource(R.drawable.btn_search);

			mCallButton = (Button) findViewById(R.id.callButton);
			// Both buttons start disabled; handleEvent and onResume enable them from the
			// selection.
			mCallButton.setEnabled(false);
			mCallButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					launchCallScreen(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				}
			});

			mAlertButton = (Button) findViewById(R.id.alertButton);
			mAlertButton.setEnabled(false);
			mAlertButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					sendAlert();
				}
			});

			mContactFilter = (Button) findViewById(R.id.headerContacts);
			if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				mContactFilter.setBackgroundResource(R.drawable.left_filter_button_sel);
			mGroupsFilter = (Button) findViewById(R.id.headerGroups);
			
			mContactFilter.setOnClickListener(mContactsButtonListener);
			mGroupsFilter.setOnClickListener(mGroupsButtonListener);

			// Donor-radio clients get no call or alert footer at all.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
			{
				mLayFooter.setVisibility(View.GONE);
			}
			
			if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
			{
				// Focus listeners are added only on non-touch devices, where D-pad focus on a
				// filter button switches tabs.
				mContactFilter.setOnFocusChangeListener(mFocusChangeListener);
				mGroupsFilter.setOnFocusChangeListener(mFocusChangeListener);
			}
		}
		catch (NullPointerException ne)
		{
			ne.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends an instant personal alert to the first selected contact. A self presence of DND or an
	 * offline contact shows its dialog instead. Otherwise the watcher is registered for the
	 * sending dialog's id, that dialog is shown, and the alert goes out on a new thread; a
	 * non-success result removes the dialog with a failure toast, while success arrives through
	 * ipaSentCallBack.
	 */
	private void sendAlert()
	{
		Thread ipaSendingThread;
		try
		{
			if (mFavContactsAdapter != null)
			{
				Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
				// Check the self presence, display the alert dialog if
				// the self presence is DND
				IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CDE_INTERFACE);
				if (pocEngineManager != null)
				{
					EnumPresence presence = pocEngineManager
							.getSelfPresence();
					if (presence == EnumPresence.ENUM_PRESENCE_DND)
					{
						showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
						return;
					}
				}
				// The alert button is enabled only for one selected contact, so the first entry is
				// that contact.
				final IPoCContact poCContact = (IPoCContact) tempEntries
						.elementAt(0);
				mName = poCContact.getName();
				if (poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
				{
					showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
				}
				else
				{
					// Registering the watcher first means a cancelled sending dialog is removed,
					// and the next send builds it fresh.
					DialogEventDispatcher.getSingletonObject().dispatchToMe(
							mDlgWatcher, 67);
					runOnUiThread(new Runnable() {
						public void run()
						{
							showDialog(ID_DLG_IPA_SENT_STATUS);
						}
					});

					// Send the alert off the UI thread
					ipaSendingThread = new Thread() {
						public void run()
						{
							try
							{
								EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
								String telUri = poCContact.getTelUri();
								ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_CALLS_INTERFACE);
								if (callsMgr != null)
								{
									// A missing calls manager leaves errType at failure, which
									// takes the failure path below.
									errType = callsMgr.sendInstantPersonalAlert(telUri);
								}
								if (errType != EnumErrorType.ENUM_SUCCESS)
								{
									runOnUiThread(new Runnable() {
										public void run()
										{
											removeDialog(ID_DLG_IPA_SENT_STATUS);
											Logger.d(
													TAG,
													"--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
											DialogController.getSingletonObject().displayToast(
													R.string.str_ipa_fail);
										}
									});
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					};
					ipaSendingThread.start();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts a call from the shown adapter's selection, tagging it with the accessory type. One
	 * contact gets a private call after presence and subscription checks, several contacts an ad
	 * hoc call, and a group selection a pre-arranged group call; no selection does nothing.
	 */
	private void launchCallScreen(int accessoryType)
	{
		try
		{
			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
			{
				Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();
				if (selectedContacts.size() == 1)
				{
					IPoCContact pocContact = (IPoCContact) selectedContacts.elementAt(0);
					mName = pocContact.getName();
					// A contact that is not available has its selection cleared first, then an
					// invalid subscription, DND or offline each ends in its own dialog in that
					// order. Any other non-available presence with a valid subscription falls
					// through to the call.
					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE)
					{
						clearContactSelections();
						if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID)
						{
							showDialog(ID_CALL_ALERT_FOR_NON_POC);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND)
						{
							showDialog(ID_CALL_ALERT_FOR_DND);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
						{
							showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
							return;
						}
					}
					// A public-subscription user may not call a corporate contact; the dialog is
					// shown and the selection cleared.
					if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
							&& pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
					{
						showDialog(ID_CALL_CORPORATE_ALERT);
						clearContactSelections();
					}
					else
					{
						String name = pocContact.getName();
						String telUri = pocContact.getTelUri();
						// A null name falls back to the contact id for the call screen title.
						if (name == null)
						{
							name = pocContact.getId();
						}
						// The call button is disabled before launch so a second tap cannot start
						// another call from the same selection.
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPrivateCall(this, telUri, name,
								accessoryType);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
						{
							clearContactSelections();
						}
						isHeadSetUsed = false;
					}
				}
				else if (selectedContacts != null && selectedContacts.size() != 0)
				{
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CALLS_INTERFACE);
					// Example: with a limit of 5, six selected contacts show the limit dialog and
					// keep their selection, while five go on to the call.
					int maxAdhocLimit = callsMgr
							.getMaxNoOfAllowedParticipantsForQuickGroupCall();
					if (selectedContacts.size() > maxAdhocLimit)
					{
						showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
					}
					else
					{
						String[] names = new String[selectedContacts.size()];
						String[] uris = new String[selectedContacts.size()];
						// At least one available member is needed. If none is found the error
						// dialog is shown and, when a transport manager exists, a PTT-down failure
						// is acknowledged to the accessory; the selection is cleared in both
						// cases.
						boolean isAvailableContactFound = false;
						for (int i = 0; i < selectedContacts.size(); i++)
						{
							IPoCContact pocContact = (IPoCContact) selectedContacts.get(i);
							if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE)
								isAvailableContactFound = true;
							String name = pocContact.getName();
							String telUri = pocContact.getTelUri();
							if (name == null)
							{
								name = pocContact.getId();
							}
							names[i] = name;
							uris[i] = telUri;
						}
						if (isAvailableContactFound)
							ActivityLauncher.launchActivityForAdhocCall(this, uris, names,
									accessoryType);
						else
							showDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
						final ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						if (!isAvailableContactFound && transportManager != null)
						transportManager.sendAck(
								EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
								EnumEventAckStatus.ENUM_EVENT_FAILURE);
						clearContactSelections();
					}
				}
			}
			else
			{
				try
				{
					Vector selectedGroup = mFavGroupsAdapter.getSelectedEntries();
					if (selectedGroup != null && selectedGroup.size() != 0)
					{
						String name = null;
						String telUri = null;
						// Only the last selected group survives the loop, so with groups A then B
						// selected the call goes to B.
						for (int i = 0; i < selectedGroup.size(); i++)
						{
							IPocGroup pocGroup = (IPocGroup) selectedGroup.get(i);
							name = pocGroup.getName();
							telUri = pocGroup.getId();
							if (name == null)
							{
								name = pocGroup.getId();
							}
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPreArrangedGroupCall(this, telUri, name,
								accessoryType);
						clearGroupSelections();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Drops jog positions and stops the contacts adapter's call callbacks while paused; onResume
	 * registers them again.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		Logger.d(TAG, "----- onPause() -----");

		mPosition = -1;
		GlobalSettingsAgent.mJoggerPosition = -1;
		if (mFavContactsAdapter != null)
			mFavContactsAdapter.unregisterCallListener();
	}

	/**
	 * Hides the soft keyboard, then recomputes button states from the current selections on the UI
	 * thread and re-registers the call listener removed in onPause.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (mSearchView != null)
		{
			mSearchView.getWindowToken();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean success = inputMethodManager
					.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			Logger.d(TAG,
					"------------------------- hideSoftInputFromWindow ------------------------"
							+ success);
		}

		Thread thread = new Thread() {
			public void run()
			{
				runOnUiThread(new Runnable() {
					public void run()
					{
						if (mFavContactsAdapter != null)
						{
							// One selected contact enables call unless offline, several enable it,
							// none disables it; the alert button below needs exactly one contact
							// that is not offline.
							if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1)
							{
								Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
								IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
								if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE)
								{
									mCallButton.setEnabled(true);
								}
								else
								{
									mCallButton.setEnabled(false);
								}
							}
							else if (mFavContactsAdapter.getNumberOfSelectedEntries() < 1)
							{
								mCallButton.setEnabled(false);
							}
							else if (mFavContactsAdapter.getNumberOfSelectedEntries() > 1)
							{
								mCallButton.setEnabled(true);
							}

							// Enable the Alert button for a single reachable contact
							if (mFavContactsAdapter != null)
							{
								Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
								if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1)
								{
									IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
									if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE)
									{
										mAlertButton.setEnabled(true);
									}
									else
									{
										mAlertButton.setEnabled(false);
									}
								}
								else
								{
									mAlertButton.setEnabled(false);
								}
							}
							Logger.d(
									TAG,
									"--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"
											+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
							// A hard PTT press that left a selection blocks further call-activity
							// launches and clears the press flag, as handleEvent does.
							if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED)
							{
								if (mFavContactsAdapter.getNumberOfSelectedEntries() > 0)
								{
									GlobalSettingsAgent.getSingletonObject()
											.setIsLaunchCallActivityAllowed(false);
									GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
								}
							}
						}

						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
						{
							if (mFavContactsAdapter == null
									|| mFavContactsAdapter.getCount() == 0)
							{
								mNoItems.setText(R.string.str_no_favs);
							}
						}
						else
						{
							// On the groups tab the call button follows whether any group is
							// selected.
							mCallButton.setEnabled(false);
							if (mFavGroupsAdapter != null)
							{
								if (mFavGroupsAdapter.getSelectedEntries().size() > 0)
									mCallButton.setEnabled(true);
							}
							if (mFavGroupsAdapter == null || mFavGroupsAdapter.getCount() == 0)
							{
								mNoItems.setText(R.string.str_no_favs);
							}
						}
						if (mFavContactsAdapter != null)
							mFavContactsAdapter.registerCallListener(FavoritesActivity.this);
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Unregisters what the create runnable registered and nulls the receivers so a second pass
	 * skips them. The accessory receiver is unregistered only when accessory support was on, the
	 * same condition under which it was registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "---  onDestroy ---");
		if (mFavoritesActionListener != null) {
			unregisterReceiver(mFavoritesActionListener);
			mFavoritesActionListener = null;
		}
		if (mAvatarSettingListener != null) {
			unregisterReceiver(mAvatarSettingListener);
			mAvatarSettingListener = null;
		}
		if (mRedrawRequestListener != null) {
			unregisterReceiver(mRedrawRequestListener);
			mRedrawRequestListener = null;
		}
		if (mIsFenmezoAccessorySupportEnabled && mFenmezoAccessoryCmdReceiver != null) {
			unregisterReceiver(mFenmezoAccessoryCmdReceiver);
			mFenmezoAccessoryCmdReceiver = null;
		}
		if (mContactsObserver != null) {
			UIController.getSingletonObject().unregisterObserver(mContactsObserver);
		}
		if (mGroupsObserver != null) {
			UIController.getSingletonObject().unregisterObserver(mGroupsObserver);
		}
		if (mClearSelectionEventActionListener != null) {
			unregisterReceiver(mClearSelectionEventActionListener);
			mClearSelectionEventActionListener = null;
		}
	}

	/**
	 * Maps a dialog id to its builder. Option and error dialogs come from showCustomOptionDialog,
	 * progress dialogs from showProgressDialog; a builder exception leaves pDialog null, so
	 * showDialog shows nothing for that id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog pDialog = null;
		switch (id) {
		case ID_DLG_CTX_DELETE_CONFIRMATION_ALERT:
		case ID_DLG_CANT_MAKE_CALL_ALERT:
		case ID_CALL_ALERT_FOR_DND:
		case ID_CALL_ALERT_FOR_NON_POC:
		case ID_CALL_CORPORATE_ALERT:
		case ID_DLG_CTX_REMOVE_CONFIRMATION_ALERT:
		case ID_DLG_MENU_REMOVE_CONFIRMATION_ALERT:
		case ID_DLG_ALERT_SELF_PRESENCE_DND:
		case ID_DLG_CANT_MAKE_PERSONAL_ALERT:
		case ID_DLG_SUCCESS_IPA_SENT:
		case ID_DLG_ERROR_IPA_FAILED:
		case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT:
		case ID_DLG_HISTORY_NOT_FOUND:
		case ID_DLG_CANT_MAX_ADHOC_CALL_ALERT:
		case ID_DLG_PDR_GROUP_NOT_EXIST:
			try {
				pDialog = showCustomOptionDialog(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ID_DLG_DELETE_CONTACT:
		case ID_DLG_DELETE_GROUP:
			try {
				pDialog = showProgressDialog(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ID_DLG_REMOVE_FROM_FAVS:
		case ID_LOADING_PLS_WAIT:
		case ID_SYNC_IN_PROGRESS:
		case ID_DLG_IPA_SENT_STATUS:
			try {
				pDialog = showProgressDialog(id);
			} catch (Exception e) {}
			break;
		}
		return pDialog;
	}

	/**
	 * Returns true for keys it consumes; anything else goes to the default handling. The space key
	 * is caught by the first check but leaves bIsEventHandled false, so it still reaches the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bIsEventHandled = false;		
		try {
			// On the NE-201A1A model key code 212 is ignored here
			if ( DroidApiManager.getInstance().getModel().contains("NE-201A1A")&& keyCode == 212 || keyCode == KeyEvent.KEYCODE_SPACE ) {
				Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");	
			} else {
				
				// Device specific hard PTT key codes are remapped to 228
				if (keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= 16){
					keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
				} else if ( keyCode == IConstants.KEYCODE_PTT_RG210_KEY && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210")) ) {
					keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
				}
				switch (keyCode){

				// A hard PTT key acts only on its first event, ignoring auto-repeats, and is
				// consumed even for donor radio. IS_HARD_PTT_KEY_PRESSED lets handleEvent and
				// onResume block further launches once a selection exists.
				case IConstants.KEYCODE_PTT_HARD_KEY:
					if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
						if (event.getRepeatCount() == 0) {
							onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
						}
					}
					bIsEventHandled = true;
					break;

				// Back closes an open search and disables both buttons. With search closed the key
				// is not consumed and the activity handles back as usual.
				case KeyEvent.KEYCODE_BACK:
					if(mIsSearchEnabled) {
						runOnUiThread(new Runnable() {
							public void run() {
								mCallButton.setEnabled(false);
								mAlertButton.setEnabled(false);
								enableSearchView(false);
							}
						});
						bIsEventHandled = true;
					}
					break;

				// The call key on a Wi-Fi-only device sends a personal alert to the focused
				// contact row; otherwise it places a cellular call to that row's id. On the groups
				// tab it is consumed with no action.
				case KeyEvent.KEYCODE_CALL:

					if (GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {
						if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							int position = getExpandableListView().getSelectedItemPosition();
							sendAlertNonTouch(position);
						}
					} else {
						if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							int position = getExpandableListView().getSelectedItemPosition();
							IPoCContact pocContact = mFavContactsAdapter.getGroup(position);
							final String teleUri = pocContact.getId();
							if (teleUri != null) {
								
								runOnUiThread(new Runnable() {
									public void run() {
										CellularCallUtil.makeCellularCall(teleUri,FavoritesActivity.this);
									}
								});
							} else {
								Logger.d(TAG, "-------Tele URI is NULL-------");
							}
						}
					}
					bIsEventHandled = true;
					break;

				// Left and right move focus between the two filter buttons; on a non-touch device
				// that focus change also switches the list.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if ((mContactFilter.hasFocus() == false) &&
							mGroupsFilter.hasFocus()) {
						mContactFilter.requestFocus();
						bIsEventHandled = true;
					}
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (mContactFilter.hasFocus()) {
						mGroupsFilter.requestFocus();
						bIsEventHandled = true;
					}
					else if (mGroupsFilter.hasFocus()) {

					}
					break;

				// The search key toggles search on touch devices only and resets the jog position.
				case KeyEvent.KEYCODE_SEARCH:
					if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
						if(!mIsSearchEnabled) {
							runOnUiThread(new Runnable() {
								public void run() {
									enableSearchView(true);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									enableSearchView(false);
								}
							});
						}
						mPosition = -1;
						bIsEventHandled = true;
					}

					break;
				// Pound jumps to the last row and star to the first, on non-touch devices.
				// Example: 8 favourites select row 7.
				case KeyEvent.KEYCODE_POUND:
					try {
						if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
							if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
								int count = mFavContactsAdapter.getCount();
								Logger.d(TAG, "----------Count---------- " + count);
								getExpandableListView().setSelection(count - 1);
							} else if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter) {
								int count = mFavGroupsAdapter.getCount();
								Logger.d(TAG, "----------Count---------- " + count);
								getExpandableListView().setSelection(count - 1);
							}
						}
					} catch (Exception e) {
						Logger.e(TAG, "Error!", e);
					}
					bIsEventHandled = true;
					break;

				case KeyEvent.KEYCODE_STAR:
					try {
						if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
							if (mList != null) {
								mList.setSelection(0);
							}
						}
					} catch (Exception e) {
						Logger.e(TAG, "Error!", e);
					}
					bIsEventHandled = true;
					break;

				// Only the first down event of a headset hook press records downTime; isUpCome
				// blocks later repeats until onKeyUp. The key is consumed only when wired
				// accessory support is on.
				case KeyEvent.KEYCODE_HEADSETHOOK:
					if(mIsFenmezoWiredAccessorySupportEnabled) {
						if(isUpCome){
							downTime = DateUtil.getTimeInMiliSeconds();
							isUpCome = false;
							Logger.d(TAG, "------- onKeyDown downTime --- TimeIs --- "+downTime);
						}	
						bIsEventHandled = true;
					}
					break;

				// The camera key and key code 212 act as a PTT key on the focused list row, again
				// only on the first event and only while the list has focus.
				case KeyEvent.KEYCODE_CAMERA:
				case 212:
					if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
						if (event.getRepeatCount() == 0) {

							int position = getExpandableListView().getSelectedItemPosition();
							if (getExpandableListView().isFocused()) {
								onPttKeyDownNonTouch(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY, position);
							}
						}
					}
					bIsEventHandled = true;
					break;

				// D-pad up on the first row leaves the list for the search field when search is
				// open, or else for the active filter button. The key is consumed on either tab.
				case KeyEvent.KEYCODE_DPAD_UP:
					if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
						int position = getExpandableListView().getSelectedItemPosition();
						if (position == 0 && mIsSearchEnabled) {
							mSearchText.requestFocus();
						} else if (position == 0 && !mIsSearchEnabled) {
							mContactFilter.requestFocus();
						}
						bIsEventHandled = true;
					} else if(mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter) {
						int position = getExpandableListView().getSelectedItemPosition();			
						if (position == 0 && mIsSearchEnabled) {
							mSearchText.requestFocus();
						} else if (position == 0 && !mIsSearchEnabled) {
							mGroupsFilter.requestFocus();
						}
						bIsEventHandled = true;
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			   e.printStackTrace();
		}
		return bIsEventHandled;
	}
	
	/**
	 * Starts a call from the selection unless a call activity is already up, and reports the key
	 * as handled either way.
	 */
	private boolean onPttKeyDown(int accessoryType)
	{
		Logger.d(TAG, "----------onPttKeyDown()------");
		// If call activity is not launched, launch it
		if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)
		{ 
			launchCallScreen(accessoryType);
		}
		// Returning true means event is handled by us
		return true;
	}
	

	/**
	 * An empty menu is returned as displayable; the items are inflated each time in
	 * onPrepareOptionsMenu.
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
	
	/**
	 * Non-touch alert path. It targets the contact at the focused row position rather than a
	 * selection, and acts only while the list has focus; the self-DND, offline and sending-dialog
	 * steps match sendAlert.
	 */
	private void sendAlertNonTouch(int position) {
		try {

			if (mFavContactsAdapter != null && getExpandableListView().isFocused()) {
				mFavContactsAdapter.getSelectedEntries();
				final IPoCContact poCContact = mFavContactsAdapter.getGroup(position);
				if (poCContact != null) {
					mName = poCContact.getName();
					IPocEngineManager pocEngineManager =
							(IPocEngineManager) AppInterfaceFactory.
							getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
					if (pocEngineManager != null)
					{
						EnumPresence presence = pocEngineManager.getSelfPresence();
						if ( presence == EnumPresence.ENUM_PRESENCE_DND)
						{
							showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
							return;
						}
					}
					if (poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
					} else {
						DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, 67);
						runOnUiThread(new Runnable() {
							public void run() {
								showDialog(ID_DLG_IPA_SENT_STATUS);
							}
						});
						Thread ipaSendingThread = new Thread() {
							public void run() {
								EnumErrorType errType = EnumErrorType.ENUM_FAILURE;

								try {
									String telUri = poCContact.getTelUri();
									ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
									if (null != callsMgr) {
										errType = callsMgr.sendInstantPersonalAlert(telUri);                        
									}
									if (errType != EnumErrorType.ENUM_SUCCESS) {
										runOnUiThread(new Runnable() {
											public void run() {
												removeDialog(ID_DLG_IPA_SENT_STATUS);
												Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
												DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
											}
										});
									}
								}catch(Exception e) {
									e.printStackTrace();
								}
							}    
						};
						ipaSendingThread.start();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		

	/**
	 * Non-touch PTT path keyed on the focused row. Contacts: with nothing selected the focused
	 * contact gets a private call after the usual checks; with one selected the same checks and
	 * call use the focused row's contact; with several an ad hoc call starts without the
	 * availability check. Groups: nothing selected calls the focused group, otherwise the last
	 * selected group.
	 */
	private void onPttKeyDownNonTouch(int accessoryType, int position) {
		try {
			if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
				Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();
				IPoCContact pocContact = mFavContactsAdapter.getGroup(position);
				if ((selectedContacts.size() == 0) && (pocContact != null)) {
					mName = pocContact.getName();
					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
						clearContactSelections();
						if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
							showDialog(ID_CALL_ALERT_FOR_NON_POC);
							return;
						} else if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(ID_CALL_ALERT_FOR_DND);
							return;
						} else if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
							return;
						}
					}
					if ((GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION) &&
							(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
						showDialog(ID_CALL_CORPORATE_ALERT);
						clearContactSelections();
					} else {
						String name = pocContact.getName();
						String telUri = pocContact.getTelUri();
						if (null == name) {
							name = pocContact.getId();
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPrivateCall(FavoritesActivity.this, telUri, name, accessoryType);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							clearContactSelections();
						}
						isHeadSetUsed = false;
					}
				} else if (selectedContacts.size() == 1) {
					mName = pocContact.getName();

					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
						clearContactSelections();
						if(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
							showDialog(ID_CALL_ALERT_FOR_NON_POC);
							return;
						} else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(ID_CALL_ALERT_FOR_DND);
							return;
						} else if(pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
							return;
						}
					}
					if ((GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION) &&
							(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
						showDialog(ID_CALL_CORPORATE_ALERT);
						clearContactSelections();
					} else {
						String name = pocContact.getName();
						String telUri = pocContact.getTelUri();
						if (null == name) {
							name = pocContact.getId();
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPrivateCall(FavoritesActivity.this, telUri, name, accessoryType);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							clearContactSelections();
						}
						isHeadSetUsed = false;
					}
				} else if ((null != selectedContacts) && (selectedContacts.size() != 0)) {
					// Example: a limit of 4 with 5 selected shows the limit dialog and keeps the
					// selection.
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
					int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
					if (selectedContacts.size() > maxAdhocLimit) {
						showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
					} else {
						String[] names = new String[selectedContacts.size()]; // storing the names of selected Contacts
						String[] uris = new String[selectedContacts.size()];  // storing the uris of selected contacts
						for (int i = 0; i < selectedContacts.size(); i++) {
							IPoCContact pocContact1 = (IPoCContact) selectedContacts.get(i);
							String name = pocContact1.getName();
							String telUri = pocContact1.getTelUri();
							if (null == name) {
								name = pocContact1.getId();
							}
							names[i] = name;
							uris[i] = telUri;
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForAdhocCall(FavoritesActivity.this, uris, names, accessoryType);
						clearContactSelections();
					}
				}
			} else {
				try {
					Vector selectedGroup = mFavGroupsAdapter.getSelectedEntries();         
					IPocGroup pocGroup = mFavGroupsAdapter.getGroup(position);

					if (selectedGroup.size() == 0 && pocGroup != null) {
						String name = pocGroup.getName();
						String telUri = pocGroup.getId();
						if (null == name) {
							name = pocGroup.getId();
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPreArrangedGroupCall(FavoritesActivity.this, telUri, name, accessoryType);
						clearGroupSelections();            
					} else if ((null != selectedGroup) && (selectedGroup.size() != 0)) {
						String name = null;
						String telUri = null;
						for (int i = 0; i < selectedGroup.size(); i++) {
							IPocGroup pocGroup1 = (IPocGroup) selectedGroup.get(i);                  
							name = pocGroup1.getName();
							telUri = pocGroup1.getId();
							if (null == name) {
								name = pocGroup1.getId();
							}                 
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPreArrangedGroupCall(FavoritesActivity.this, telUri, name, accessoryType);
						clearGroupSelections();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	
}

	/**
	 * Handles the headset hook release; every other key returns false for the default handling.
	 * The press length decides between a press, which acts, and a long hold, which does nothing,
	 * and all timing state is reset at the end so the next press starts fresh.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_HEADSETHOOK: {
				upTime = DateUtil.getTimeInMiliSeconds();
				Logger.d(TAG,"-------------- KEYCODE_HEADSETHOOK ACTION_UP --- TimeIs --- "
						+ upTime);
				long timeDelay = upTime - downTime;
				Logger.d(TAG,"--------------- timeDelay --- TimeIs --- "
						+ timeDelay);
				String model = DroidApiManager.getInstance().getModel();
				// One device model uses a 10 ms limit, all others 200 ms. Example: down at 1000
				// and up at 1150 gives 150, a press on most models but a hold on that one.
				if (model.contains("NE-201A1A")) {

					if (timeDelay <= 10) {
						keyDown = true;
					} else if (timeDelay > 10) {
						keyDown = false;
					}
				} else {
					if (timeDelay <= 200) {
						keyDown = true;
					} else if (timeDelay > 200) {
						keyDown = false;
					}
					
				}
				
				// Donor-radio clients call the first cached group on a press. With no cached
				// groups an error dialog is shown; when a CallActivity is on top, an outgoing-call
				// broadcast is sent instead of launching the call screen.
				if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
					if (keyDown) {
						
						keyDown = false;
						ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						
						// cache 2 holds the pre-arranged groups
						boolean isgroupAvailable = (cacheMgr.getCache(ICacheManager.CACHE_FOR_GROUPS).size() > 0);
						if( !isgroupAvailable ) {
							try {
								// Removing first discards any earlier instance, so showDialog
								// builds the dialog again.
								removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
							}
							catch (Exception e) {
								Logger.d(TAG, e);
							}
							showDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
						}
						else {
							
							IPocGroup group = (IPocGroup) cacheMgr.getCache(ICacheManager.CACHE_FOR_GROUPS).getItemAt(0);
							if(ActivityStack.getSingletonInstance().top() instanceof CallActivity) {
								Logger.d(TAG,"---------CallActivity is on Top: Clear all the Observers and then Lauch Call Activity-----");
								Intent intent = new Intent();
								intent.setAction("kn.fenmezo.action.outgoing.ptt.call");
								this.sendBroadcast(intent);
							}
							else {
								Logger.d(TAG,"--------- Press PDR Call Launch-----");
								ActivityLauncher.launchActivityForPreArrangedGroupCall(this.getApplicationContext(), group.getId(), group.getName(), IConstants.ACCESSORY_TYPE_HEADSET);
							}
						}
					} else {
						Logger.d(TAG,"--------- Release PDR Do Nothing-----");
					}
				}
				else {
					// Other clients start a call from the selection on a press, but only with
					// wired accessory support on.
					if(mIsFenmezoWiredAccessorySupportEnabled) {
						
						//Press starts a call, release does nothing
						if (keyDown) {
							
							Logger.d(TAG, "--------------- Press so Dail A Call ----");
							onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET);
						} 
						else {
							Logger.d(TAG, "--------------- Release so do nothing ----");
						}
						
					}
					
				}

				upTime = 0;
				downTime = 0;
				isUpCome = true;
				keyDown = false;
				break;
			}
			default:
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return (true);
	}
	
	/**
	 * Rebuilds the options menu before each display: group 0 is removed and the menu inflated
	 * again so items do not pile up. Items are then enabled, hidden or removed from mSize, the
	 * shown adapter, presence, the favourite count limit and the client type.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try{
			menu.removeGroup(0);
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.favorites_menu,menu);
			if (mSize == 0) {
				menu.findItem(R.id.item_id_delete_favorite).setEnabled(false);
				menu.findItem(R.id.item_id_call).setEnabled(false);
			}
			if(mCurrentAdapter ==  EnumCurrentAdapter.EnumGroupsAdapter){
				menu.removeItem(R.id.item_id_clear_all);
			}

			// alerts cannot be send for groups; only for contacts
			menu.findItem(R.id.item_id_alert).setVisible(false);
			if( mCurrentAdapter ==  EnumCurrentAdapter.EnumContactsAdapter ) {
				
				// we have an adapter for contacts; turn on the alert feature in menu
				menu.findItem(R.id.item_id_alert).setVisible(true);
							
				
				if (mCurrentAdapter ==  EnumCurrentAdapter.EnumContactsAdapter) {
					
					Vector<IPoCContact> contacts = mFavContactsAdapter.getSelectedEntries();
					// A single offline contact cannot be alerted or called from the menu.
					if( contacts.size() == 1 ) {
						IPoCContact c = contacts.elementAt(0);
						if (c.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							menu.findItem(R.id.item_id_alert).setEnabled(false);
							menu.findItem(R.id.item_id_call).setEnabled(false);
						}
					}
				}
				
				if (mFavContactsAdapter != null &&	mFavContactsAdapter.getNumberOfSelectedEntries() < 1) {
					menu.removeItem(R.id.item_id_clear_all);
				}
				
			} else {
				
				// Groups view - remove the clear-all item from menu
				if (menu.findItem(R.id.item_id_clear_all) != null){
					menu.removeItem(R.id.item_id_clear_all);
				}
			}
			if(mSize==1){
				menu.findItem(R.id.item_id_view_grp_conver).setEnabled(true);
				menu.findItem(R.id.item_id_view_details).setEnabled(true);
			}else{
				menu.findItem(R.id.item_id_view_grp_conver).setEnabled(false);
				menu.findItem(R.id.item_id_view_details).setEnabled(false);
			}
			// With none or several selected, alert is disabled, and on the groups tab call is
			// disabled too.
			if (mSize > 1 || mSize == 0) {
				if (menu.findItem(R.id.item_id_alert) != null) {
					menu.findItem(R.id.item_id_alert).setEnabled(false);
				}
				if(mCurrentAdapter ==  EnumCurrentAdapter.EnumGroupsAdapter) {
					if(menu.findItem(R.id.item_id_call) != null) {
						menu.findItem(R.id.item_id_call).setEnabled(false);
					}
				}
			}
			
			// If more than one contact is selected, enable call only if one of them is available.
			if(mFavContactsAdapter.getNumberOfSelectedEntries()>1){
				// This reads the contacts adapter on either tab. With several contacts selected,
				// call is enabled if any one is available; example: three selected with one
				// available gives call enabled.
				Vector<IPoCContact> contacts = mFavContactsAdapter.getSelectedEntries();
				boolean contactAvailable=false;
				for (int i=0;i<contacts.size();i++) {					
					IPoCContact contact = contacts.get(i);
					if(contact.getPresence()==EnumPresence.ENUM_PRESENCE_AVAILABLE){
						contactAvailable=true;
					} 				
				}					
				if(contactAvailable==true){
					menu.findItem(R.id.item_id_call).setEnabled(true);
				}else{
					menu.findItem(R.id.item_id_call).setEnabled(false);
				}
			}
			
			// Add favourite is removed once the favourite count for the shown tab reaches the
			// engine's maximum; example: max 20 with 20 favourites removes it. If the engine
			// manager is missing, max stays 0 and the item is removed.
			int cnt = 0;
			int max = 0;
			IPocEngineManager cdeMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			IFavoritesManager favoritesMgr =  (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
			
			if(mCurrentAdapter ==  EnumCurrentAdapter.EnumGroupsAdapter) {
			
				if(favoritesMgr!=null) {
					cnt = favoritesMgr.getFavoritesGroups().size();
				}
			
				if(cdeMgr!=null) {
					max = cdeMgr.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);
				}
				
				if(cnt >= max) {
					menu.removeItem(R.id.item_id_add_favorite);
				}
			}
			else {
				
				if(favoritesMgr  !=  null) {
					cnt = favoritesMgr.getFavoritesContacts().size();
				}
				
				if(cdeMgr!=null) {
					max = cdeMgr.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_CONTACT);
				}
				
				if(cnt >= max) {
					menu.removeItem(R.id.item_id_add_favorite);
				}
			}
			
			//if model type is donor radio remove all the features
			if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				
				menu.removeItem(R.id.item_id_call);
				menu.removeItem(R.id.item_id_alert);
				menu.removeItem(R.id.item_id_search);
				menu.removeItem(R.id.item_id_add_favorite);
				menu.removeItem(R.id.item_id_view_details);
				menu.removeItem(R.id.item_id_delete_favorite);
				menu.removeItem(R.id.item_id_view_grp_conver);
				menu.removeItem(R.id.item_id_clear_all);
			}
			
			// Kept only with accessory support, so accessory commands can close it.
			if(mIsFenmezoAccessorySupportEnabled) {
				mMenu = menu;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Clears the contact selection and every state derived from it: redraw, mSize, the call and
	 * alert buttons, and both jog positions. On non-touch devices all groups are collapsed too.
	 * The jog positions are reset even when the adapter is null.
	 */
	private void clearContactSelections() {
		
		try {

			if (mFavContactsAdapter != null ) {
				mFavContactsAdapter.clearSelections();
				
				if((!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())){
					mFavContactsAdapter.redraw();
				}else{
					mFavContactsAdapter.redraw();
					int cnt =  mFavContactsAdapter.getGroupCount();
					for(int i = 0 ;i<cnt;i++){
						getExpandableListView().collapseGroup(i);
					}
				}
				
				mSize = 0;
				if( mCallButton != null ) {
					mCallButton.setEnabled(false);
				}

				if( mAlertButton != null ) {
					mAlertButton.setEnabled(false);
				}
			}
			mPosition = -1;
			GlobalSettingsAgent.mJoggerPosition = -1;
		} catch(Exception e) {
			Logger.d(TAG,e);
		}
	}
	
	/**
	 * Group counterpart of clearContactSelections; it leaves the call and alert buttons as they
	 * are.
	 */
	private void clearGroupSelections() {
		
		try {

			if (mFavGroupsAdapter != null ) {
				mFavGroupsAdapter.clearSelections();
				
				if((!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())){
					mFavGroupsAdapter.redraw();
				}else{
					mFavGroupsAdapter.redraw();
				    int cnt	=	 mFavGroupsAdapter.getGroupCount();
				    for(int i = 0 ;i<cnt;i++){
				     getExpandableListView().collapseGroup(i);
				    }
				}
				mSize = 0;
			}
			mPosition = -1;
			GlobalSettingsAgent.mJoggerPosition = -1;
		} catch(Exception e) {
			Logger.d(TAG,e);
		}
	}
 
  
    /* Options menu for the View. */
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	// Handle item selection
        switch (item.getItemId()) 
        {
	        // Menu call makes the same decisions as launchCallScreen, except that a blocking
	        // dialog returns false without clearing the selection and the private call is launched
	        // with the application context. With zero contacts selected the else branch builds
	        // empty arrays, finds no available contact and shows the ad hoc error dialog.
	        case R.id.item_id_call:
	                    {
	        			     try
	        			     {
	                             if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                             {
	                                     Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();
	                                     if(selectedContacts.size() == 1)
	                                     {
	                                         IPoCContact pocContact = (IPoCContact)selectedContacts.elementAt(0);
	                                         mName = pocContact.getName();
	                                         
	                                         
	                                         if (EnumPresence.ENUM_PRESENCE_AVAILABLE !=
	                                                 pocContact.getPresence())
	                                         {
	                                             
	                                             if(EnumEntrySubscription.ENUM_INVALID ==
	                                                 pocContact.getSubscriptionType())
	                                             {
	                                                 showDialog(ID_CALL_ALERT_FOR_NON_POC);
	                                                 return false;
	                                             }
	                                             else if(EnumPresence.ENUM_PRESENCE_DND ==
                                                         pocContact.getPresence())
	                                             {
	                                                 showDialog(ID_CALL_ALERT_FOR_DND);
	                                                 return false;
	                                             }
	                                             else if(EnumPresence.ENUM_PRESENCE_OFFLINE ==
                                                         pocContact.getPresence())
	                                             {
	                                                 showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
	                                                 return false;
	                                             }
	                                             
	                                         }
                                             if(GlobalSettingsAgent.getSingletonObject().
                                                 getSelfSubscription() == 
                                                     EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION &&  
                                                 pocContact.getSubscriptionType() ==
                                                     EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
                                             {
                                                 showDialog(ID_CALL_CORPORATE_ALERT);
                                                 return false;
                                             }
	                                         String name = pocContact.getName(); 
	                                         String telUri = pocContact.getTelUri();         
	                                         if(name == null)
	                                         {
	                                              name = pocContact.getId();
	                                         }
	                                         
	                                         ActivityLauncher.launchActivityForPrivateCall(
	                                                 getApplicationContext(), telUri, name,
	                                                 IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
	                                         
	                                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                         {	                                   
	                                             clearContactSelections();
	                                         }
	                                         else
	                                         {
	                                        	 clearGroupSelections();
	                                         }
	                                     }
	                                     else if(selectedContacts != null)
	                                     {
	                                        ICallsManager callsMgr = 
	                                                (ICallsManager) AppInterfaceFactory.getSingletonFactory().
	                                                getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);                                        
	                                            int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
	                                            
	                                            if(selectedContacts.size() > maxAdhocLimit)
	                                            {
	                                                showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
	                                                return false;
	                                            }
	                                             
	                                         	String[] names = new String[selectedContacts.size()];
	                                         	String[] uris = new String[selectedContacts.size()];
	                                         	
	                                         	boolean isAvailableContactFound = false;
		                                           	
	                                         	for (int i = 0; i < selectedContacts.size(); i ++)
	                                            {    
	                                                IPoCContact pocContact = (IPoCContact)selectedContacts.get(i);
		                                            
	                                                if(EnumPresence.ENUM_PRESENCE_AVAILABLE == 
	                                                    pocContact.getPresence())
	                                                {
	                                                    isAvailableContactFound = true;
	                                                }
	                                                
	                                                String name = pocContact.getName(); 
	                                                String telUri = pocContact.getTelUri();         
	                                                if(name == null)
	                                                {
	                                                  name = pocContact.getId();
	                                                }
	                                                
	                                                names [i] = name;
	                                                uris [i] = telUri;
	                                             }   
	                                        
	                                         	if(true == isAvailableContactFound)
	                                         	{
	                                         		ActivityLauncher.launchActivityForAdhocCall(
	                                         				this, uris, names, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
	                                         	}
	                                         	else
	                                         	{
	                                         		showDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
	                                         	}
	                                         
	                                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                         {                                       
	                                             clearContactSelections();
	                                         }
	                                         else
	                                         {
	                                        	 clearGroupSelections();
	                                         }
	                                     }                                
	                             }
	                             else
	                             {
	                                     // On the groups tab the last selected group is called, as
	                                     // in launchCallScreen.
	                                     Vector selectedContacts = mFavGroupsAdapter.getSelectedEntries();
	                                     if(selectedContacts != null)
	                                     {
	                                         String name = null;
	                                         String telUri = null;
	                                         
	                                         for (int i = 0; i < selectedContacts.size(); i ++) 
	                                         {
	                                             IPocGroup pocGroup = (IPocGroup)selectedContacts.get(i);
	                                             name = pocGroup.getName();
	                                             telUri = pocGroup.getId();
	                                             if(name == null)
	                                             {
	                                                 name = pocGroup.getId();
	                                             }
	                                         }
	                                         
	                                         ActivityLauncher.launchActivityForPreArrangedGroupCall(
	                                                 this, telUri, name, 
	                                                 IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
	                                         
	                                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                         {
	                                             clearContactSelections();
	                                         }
	                                         else
	                                         {
	                                        	 clearGroupSelections();
	                                         }
	                                     }
	                             }
	                          }
	                          catch (Exception e) 
                              {
                                  e.printStackTrace();
                              }
	                          break;
	                    }
   // Menu alert mirrors sendAlert but returns false when the DND or offline dialog blocks it.
   case R.id.item_id_alert:
                    {
                        try
                        {
                            if( mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter &&
                                mFavContactsAdapter != null)
                            {
                                Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
                                IPocEngineManager pocEngineManager = 
                                        (IPocEngineManager) AppInterfaceFactory.
                                        getSingletonFactory().
                                        getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
                                EnumPresence presence = null;
                
                                if(pocEngineManager != null)
                                {
                                    presence = pocEngineManager.getSelfPresence();
                                    if(presence == EnumPresence.ENUM_PRESENCE_DND)
                                    {
                                        showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
                                        return false;
                                    }
                                }
                                final IPoCContact poCContact = (IPoCContact)tempEntries.elementAt(0);
                                mName = poCContact.getName();
                                if(EnumPresence.ENUM_PRESENCE_OFFLINE ==
                                    poCContact.getPresence())
                                {
                                    showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
                                return false;
                                }
                
                                DialogEventDispatcher.getSingletonObject().dispatchToMe(
                                        mDlgWatcher, 
                                        67);
                                runOnUiThread(new Runnable() 
                                {                        
                                    @Override
                                    public void run() 
                                    {
                                        showDialog(ID_DLG_IPA_SENT_STATUS); 
                                    }
                                });
                                (new Thread()
                                {
                                    public void run()
                                    {
                                        try
                                        {
                                            EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
                                            String telUri = poCContact.getTelUri();
                                            ICallsManager callsMgr = null;
                                            callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().
                                                       getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                                            if(callsMgr != null)
                                            {
                                                errType = callsMgr.sendInstantPersonalAlert(telUri);
                                            }
                                        
                                            if(errType != EnumErrorType.ENUM_SUCCESS)
                                            {
                                                runOnUiThread(new Runnable() 
                                                {                          
                                                    @Override
                                                    public void run() 
                                                    {                     
                                                       removeDialog(ID_DLG_IPA_SENT_STATUS);
                                                       Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
                                                       DialogController.getSingletonObject()
                                                               .displayToast(R.string.str_ipa_fail);
                                                    }
                                                });
                                            }
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                        catch(Exception e)
                        {
                        	e.printStackTrace();
                        	
                        }                        
                        break;
                    }

   // Toggling search also clears the shown tab's selection and the jog position.
   case R.id.item_id_search:
	    
                           if(!mIsSearchEnabled)
                           {
	                           runOnUiThread(new Runnable() 
                               {                                                     
                               @Override
                               public void run() 
                               { 
                            	   enableSearchView(true); 
                           	   }});     
                           }
                           else
                           {
	                           runOnUiThread(new Runnable() 
                               {                                                     
                               @Override
                               public void run() 
                               { 
                            	   enableSearchView(false); 
                           	   }});     
                           }
                           mPosition = -1; 
                           if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                           {
                               clearContactSelections();
                           }
                           else
                           {
                        	   clearGroupSelections();
                           } 
                           break;

   // Details need exactly one selected entry, otherwise the item returns false. A group goes to
   // the non-touch or touch edit screen as Java-serialized bytes with the FROM_FAVORITESACTIVITY
   // and VIEW_DETAILS extras set.
   case R.id.item_id_view_details:
	        {
              IPoCContact poCContact = null;
              IPocGroup groupDetails = null;
              Vector entries;
              
              if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
              {
                  entries = mFavContactsAdapter.getSelectedEntries();
                  if(entries != null && mFavContactsAdapter.getSelectedEntries().size() == 1)
                  {
                      poCContact = (IPoCContact)entries.elementAt(0);
                  }
                  if(poCContact == null)
                  {
                      return false;
                  }   
              }
              else
              {
                  entries = mFavGroupsAdapter.getSelectedEntries();
                  if(entries != null && mFavGroupsAdapter.getSelectedEntries().size() == 1)
                  {
                      groupDetails = (IPocGroup)entries.elementAt(0);
                  }
                  if(groupDetails == null)
                  {
                      return false;
                  }

              }
              
              if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
              {
                  ActivityLauncher.launchActivityForViewingContactDetails(
                          this, poCContact, true, true);
              }
              else
              {
                  //Launching the group details view.
                  if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
                  {
                	  Intent intent = new Intent(this,
                              EditGroupActivityNonTouch.class);
                	  byte[] objBytes = null;

                	  try 
                	  {
                		  // A serialization failure is only printed, leaving objBytes null in the
                		  // extra.
                		  objBytes = getBytes(groupDetails).toByteArray();

                	  } 
                	  	catch (IOException e1) 
                	  	{
                		  e1.printStackTrace();
                	  }
                	  
                	  intent.putExtra("FROM_FAVORITESACTIVITY", true);          
            		  intent.putExtra("DATA_OBJECT", objBytes); 
            		  intent.putExtra("VIEW_DETAILS", true); 
                	  startActivity(intent);
                  }
                  else
                  {
                	  Intent intent = new Intent(this,
                              EditGroupActivity.class);
                	  byte[] objBytes = null;

                	  try 
                	  {
                		  objBytes = getBytes(groupDetails).toByteArray();

                	  } 
                	  catch (IOException e1) 
                	  {
                		  e1.printStackTrace();
                	  }

                  	  intent.putExtra("FROM_FAVORITESACTIVITY", true);          
                	  intent.putExtra("DATA_OBJECT", objBytes); 
                	  intent.putExtra("VIEW_DETAILS", true);
                	  startActivity(intent);
                  }
                 }
              if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
              {
                  clearContactSelections();
              }
              else
              {
            	  clearGroupSelections();
              }
                      
           }
                    break;
    
   
   // Clear all returns false straight after clearing the shown tab's selection.
   case R.id.item_id_clear_all:
	   if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
       {
           clearContactSelections();
       }
       else
       {
    	   clearGroupSelections();
       }
   return false;

   // Conversation view needs exactly one selection and a non-null id. A contact uses its tel URI
   // with the private-call type, a group its id with the pre-arranged-group type. Existing call
   // records open CallDetailRecordActivity keyed by that id and clear the selection; no records
   // show the history-not-found dialog and keep it.
   case R.id.item_id_view_grp_conver:
             {
               IPoCContact poCContact = null;
               IPocGroup groupDetails = null;
               final String telURL;
               final String name;
               final String currentTab;
               Vector entries;
               
               if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
               {
                   entries = mFavContactsAdapter.getSelectedEntries();
                   if(entries != null && mFavContactsAdapter.getSelectedEntries().size() == 1)
                   {
                       poCContact = (IPoCContact)entries.elementAt(0);
                   }
                   if(poCContact == null)
                   {
                       return false;
                   }
                   
                   telURL = poCContact.getTelUri();
                   name = poCContact.getName();
                   currentTab = EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL.toString();
               }
               else
               {
                   entries = mFavGroupsAdapter.getSelectedEntries();
                   if(entries != null && mFavGroupsAdapter.getSelectedEntries().size() == 1)
                   {
                       groupDetails = (IPocGroup)entries.elementAt(0);
                   }
                   if(groupDetails == null)
                   {
                       return false;
                   }
                   telURL = groupDetails.getId();
                   name = groupDetails.getName();
                   currentTab = EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL.toString();
               }
               
               if(telURL == null)
               {                             
                   return false;
               }
             
               
               ICallsManager callsManager = (ICallsManager) AppInterfaceFactory.getSingletonFactory().
                                   getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
               
               if((callsManager.getCallDetailRecords(telURL)).size() > 0)
               {
                   Intent callDetailRecord = 
                           new Intent(this, CallDetailRecordActivity.class);
                   
                   callDetailRecord.putExtra("thread.id", telURL);
                   callDetailRecord.putExtra("thread.name", name);
                   callDetailRecord.putExtra("thread.call.type", currentTab);
                   
                   startActivity(callDetailRecord);
                   
                   
                   if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                       clearContactSelections();
                   else
                	   clearGroupSelections();
               }
               else
               {
                   showDialog(ID_DLG_HISTORY_NOT_FOUND);
               }
         }
         break;
    
  // Opens the wizard for the shown tab, then clears that tab's selection.
  case R.id.item_id_add_favorite:
                     {
                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                         { 
                             launchFavoriteContactWizard();
                         }
                         else
                         {
                             launchFavoriteGroupWizard();        
                         }
                         
                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                         {
                             clearContactSelections();
                         }
                         else
                         {
                        	 clearGroupSelections();
                         }
                     }
                     break;
    // The confirmation title is the single entry's name, or the info string for several; the
    // removal itself runs from the dialog's OK button through removeFavorite.
    case R.id.item_id_delete_favorite:
                         {
                             if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                             {
                                 Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();   
                                 if(selectedContacts.size() == 1)
                                 {
                                     IPoCContact pocContact = (IPoCContact)selectedContacts.elementAt(0);
                                     mName = pocContact.getName();
                                 }
                                 else
                                 {
                                     mName = getString(R.string.str_info);
                                 }
                             }
                             else
                             {
                                 Vector selectedContacts = mFavGroupsAdapter.getSelectedEntries();   
                                 if(selectedContacts.size() == 1)
                                 {
                                     IPocGroup pocContact = (IPocGroup)selectedContacts.elementAt(0);
                                     mName = pocContact.getName();
                                 }
                                 else
                                 {
                                     mName = getString(R.string.str_info);
                                 }  
                             }
                             showDialog(ID_DLG_MENU_REMOVE_CONFIRMATION_ALERT);                           
                             return false;                        
                         }
    
   // Opens settings with the application context and clears the shown tab's selection.
   case R.id.item_id_favorite_settings:

	                    ActivityLauncher.launchSettingsActivity(getApplicationContext());
                        if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                        {
                            clearContactSelections();
                        }
                        else
                        {
                        	clearGroupSelections();
                        }
                            break;

    default:
                            break;
        }
        // With accessory support, an options menu still showing after the action is closed and
        // forgotten.
        if(mIsFenmezoAccessorySupportEnabled)
        {                       
            try
            {
                    if(mMenu != null && mMenu.hasVisibleItems())
                    {
                        mMenu.close();           
                        mMenu = null;
                    }
            }
            catch(Exception ex)
            {
                Logger.e(TAG, "--------Error while closing menu------",ex);
            }            
        }
        return true;
    }
	
	
	/**
	 * Launched from the application context, which Android requires to carry
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private void launchFavoriteContactWizard()
	{
		Intent intent = new Intent(getApplicationContext(), ContactsWizardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NON_FAVORITES", true);
		startActivity(intent);
	}
	
	private void launchFavoriteGroupWizard()
	{
		Intent intent = new Intent(getApplicationContext(), GroupsWizardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NON_FAVORITES", true);
		startActivity(intent);
      	                    
	}
	
	
	
	 /**
	  * Removes each selected entry of the shown tab from favourites, keyed by tel URI for contacts
	  * and id for groups, then broadcasts and toasts if the last removal succeeded. errType is
	  * overwritten on each pass, so the final entry's result decides; example: A fails and B
	  * succeeds gives the success toast. Null entries are skipped, and a missing favourites
	  * manager leaves errType at failure.
	  */
	 private void removeFavorite()
	        {
	            try
	            {
	                mSize = 0;
	                EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
	                IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory.
	                getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
	            
	                if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                {
	                    Vector _toRemove = mFavContactsAdapter.getSelectedEntries();           
	                    mFavContactsAdapter.clearSelections();
	                    Iterator itr = _toRemove.iterator();
	                    while(itr.hasNext())
	                    {
	                        IPoCContact poCContact = ((IPoCContact)itr.next());
	                        if(poCContact == null)
	                        {
	                            continue;
	                        }
	                        if(favoritesManager != null)
	                        {
	                            errType = favoritesManager.removeFavorite(poCContact.getTelUri(),
	                                    IFavoritesManager.EnumFavType.EnumFavIsContact);
	                        }
	               
	                     }
	                    if(errType == EnumErrorType.ENUM_SUCCESS)    
	                    {    	
	                    	 Intent intent = new Intent("poc.contact.fav_deleted");
	                         sendBroadcast(intent);               	 
	                    	 DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
	                    
	                    }
	                
	                    else
	                    {
	                    	Logger.d(TAG, "---------- Favorites remove: unsuccessful --------------");

	                    }  
	                }
	                else
	                {
	                    Vector _toRemove = mFavGroupsAdapter.getSelectedEntries();
	                    mFavGroupsAdapter.clearSelections();
	                    Iterator itr = _toRemove.iterator();
	  
	                    while(itr.hasNext())
	                    {
	                        IPocGroup pocGroup = ((IPocGroup)itr.next());
	                        if(pocGroup == null)
	                        {
	                            continue;
	                        }
	                        if(favoritesManager != null)
	                        {
	                            errType = favoritesManager.removeFavorite(pocGroup.getId(),
	                                    IFavoritesManager.EnumFavType.EnumFavIsGroup);
	                        }
	                     }
	                    if(errType == EnumErrorType.ENUM_SUCCESS)    
	                    {   
	                    	Intent intent = new Intent("poc.group.fav_deleted");
	                        sendBroadcast(intent);

	                    	DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);            
	                    }
	                    else
	                    {
	                    	Logger.d(TAG, "---------- Favorites remove: unsuccessful --------------");
	                    }
	                    
	                }
	                    // The list refresh is posted to the UI thread. On non-touch devices focus
	                    // returns to the tab's filter button and the empty text is set; that text
	                    // is visible only when the list is empty.
	                    runOnUiThread(new Runnable()
	                    {
	                        @Override
	                        public void run()
	                        { 
	                            try
	                            {
	                                if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                {
	                                    if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
	                                    {
	                                        mContactFilter.requestFocus();
	                                        if(mFavContactsAdapter != null)
	                                        {
	                                            mNoItems.setText(R.string.str_no_favs);
	                                        }
	                                    }
	                                    
	                                    mFavContactsAdapter.notifyDataSetChanged();
	                                    mFavContactsAdapter.notifyDataSetInvalidated();
	                                }
	                                else
	                                {
	                                    if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
	                                    {
	                                        mGroupsFilter.requestFocus();
	                                        if(mFavGroupsAdapter != null)
	                                        {
	                                            mNoItems.setText(R.string.str_no_favs);
	                                        }
	                                    }  
	                                    
	                                    mFavGroupsAdapter.notifyDataSetChanged();
	                                    mFavGroupsAdapter.notifyDataSetInvalidated();
	                                }
	                            }
	                            catch(Exception e)
	                            {
	                                e.printStackTrace();
	                            }   
	                         }
	                    });
	              }
	            catch(NullPointerException npe)
	            {
	                npe.printStackTrace();
	            }
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	/**
	 * Builds the long-press menu for the shown tab. Contact rows get remove, call, alert when not
	 * offline, details, history and cellular call; only group rows, not member child rows, get
	 * remove, call, details and history. A null entry gives no items, and the header falls back to
	 * the id for contacts or an empty title for groups.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo ) menuInfo;
			GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
			// The packed position yields the group index and whether the long-pressed row is a
			// group or a child.
			int objPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int positionType = ExpandableListView.getPackedPositionType(info.packedPosition);

			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
				IPoCContact obj = mFavContactsAdapter.getGroup(objPos);
				if(null == obj) return;
				obj.getSubscriptionType();
				String title = obj.getName();
				if (title == null) {
					title = obj.getId();
				}
				menu.setHeaderTitle(title);
				// The item ids must match the cases in onContextItemSelected.
				menu.add(0, CONTEXT_MENU_ID_REMOVE_FAVORITE, 0, R.string.str_remove_favorite);
				menu.add(0, CONTEXT_MENU_ID_CALL, 0, R.string.str_call_contact);
				if(obj.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {
					menu.add(0, CONTEXT_MENU_ID_SEND_PERSONAL_ALERT, 0, R.string.str_send_personal_alert);
				}
				menu.add(0, CONTEXT_MENU_ID_VIEW_DETAILS, 0, R.string.str_view_contact_details);
				menu.add(0, CONTEXT_MENU_ID_VIEW_HISTORY, 0, R.string.menu_view);
				menu.add(0, CONTEXT_MENU_ID_CELLULAR_CALL, 0, R.string.menu_call_cellular);
			} else {
				if(positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					IPocGroup obj = mFavGroupsAdapter.getGroup(objPos);
					if(null == obj) return;
					obj.getSubscriptionType();
					String title = obj.getName();
					if(title == null) {
						title = "";
					}
					menu.setHeaderTitle(title);
					menu.add(0, CONTEXT_MENU_ID_REMOVE_FAVORITE, 0, R.string.str_remove_favorite);
					menu.add(0, CONTEXT_MENU_ID_CALL, 0, R.string.str_call_group);
					menu.add(0, CONTEXT_MENU_ID_VIEW_DETAILS, 0, R.string.str_view_group_details);
					menu.add(0, CONTEXT_MENU_ID_VIEW_HISTORY, 0, R.string.menu_view);
				}
			}
				
			// Donor radio clients can neither call nor alert
			if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				// These numbers are the call, personal alert and cellular call item ids.
				menu.removeItem(2);
				menu.removeItem(6);
				menu.removeItem(54);
			}
			// Non-touch devices get no cellular call item.
			if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
				menu.removeItem(54);
			}
			if (mIsFenmezoAccessorySupportEnabled) {
				mContextMenu = menu;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resolves the entry under the long-pressed row and keeps it in mobjTemp, where the remove,
	 * delete and history dialogs read it, and its name in mName for dialog titles. Every path
	 * returns false, and with accessory support an open context menu is closed at the end.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			Logger.d(getClass().getName(), "Menu Item: " + item.getTitle());
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo ) item.getMenuInfo();
			int objPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);

			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
				mobjTemp = mFavContactsAdapter.getGroup(objPos);
			} else {
				mobjTemp = (IPoCAddressBookEntry) mFavGroupsAdapter.getGroup(objPos);
			}
			if(null == mobjTemp) return false;
			IPoCAddressBookEntry obj = mobjTemp;

			if (obj != null) {
				mName = obj.getName();
			}

			switch(item.getItemId()) {
			case CONTEXT_MENU_ID_REMOVE_FAVORITE:
				showDialog(ID_DLG_CTX_REMOVE_CONFIRMATION_ALERT);
				break;
			case CONTEXT_MENU_ID_DELETE:
				showDialog(ID_DLG_CTX_DELETE_CONFIRMATION_ALERT);
				break;
			case CONTEXT_MENU_ID_CALL:
				// A contact call follows the usual presence order, with an error tone for DND and
				// offline, then the public-to-corporate check; a null tel URI skips the call. A
				// group with a non-null id gets a pre-arranged group call.
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
					if(obj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
						if(((IPoCContact)obj).getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
							if(((IPoCContact)obj).getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
								showDialog(ID_CALL_ALERT_FOR_NON_POC);
								return false;
							}
							if(((IPoCContact)obj).getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
								showDialog(ID_CALL_ALERT_FOR_DND);
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								return false;
							} else if (((IPoCContact)obj).getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
								showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
								DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
								return false;
							}
						}
						if((GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)&&
								(((IPoCContact)obj).getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)){
							showDialog(ID_CALL_CORPORATE_ALERT);
							return false;
						}
						String contactId = ((IPoCContact)obj).getTelUri();
						if (contactId != null) {
							String contactName = obj.getName();
							ActivityLauncher.launchActivityForPrivateCall(this, contactId, contactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
								clearContactSelections();
							} else {
								clearGroupSelections();
							}
						}
					}
				} else {
					String grpId = obj.getId();
					if (grpId != null) {
						String groupName = obj.getName();
						ActivityLauncher.launchActivityForPreArrangedGroupCall(this, grpId, groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							clearContactSelections();
						} else {
							clearGroupSelections();
						}
					}
				}
				break;
			// Group details are serialized from the adapter row at the same position rather than
			// from mobjTemp.
			case CONTEXT_MENU_ID_VIEW_DETAILS:
				boolean isInFavContactsList = true;
				boolean bUserInitiated = true;
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
					obj = (IPoCContact)obj;
					ActivityLauncher.launchActivityForViewingContactDetails(this, (IPoCContact)obj, isInFavContactsList, bUserInitiated);
				} else {
					if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
						Intent editGroupIntent = new Intent(this,EditGroupActivityNonTouch.class);
						ByteArrayOutputStream out = null;
						byte[] objBytes = null;
						try {
							out = getBytes(mFavGroupsAdapter.getGroup(objPos));
							objBytes = out.toByteArray();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						editGroupIntent.putExtra("FROM_FAVORITESACTIVITY", true);
						editGroupIntent.putExtra("DATA_OBJECT", objBytes);
						editGroupIntent.putExtra("VIEW_DETAILS", true);
						startActivity(editGroupIntent);
					} else {
						Intent editGroupIntent = new Intent(this,EditGroupActivity.class);
						ByteArrayOutputStream out = null;
						byte[] objBytes = null;
						try {
							out = getBytes(mFavGroupsAdapter.getGroup(objPos));
							objBytes = out.toByteArray();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						editGroupIntent.putExtra("FROM_FAVORITESACTIVITY", true);
						editGroupIntent.putExtra("DATA_OBJECT", objBytes);
						editGroupIntent.putExtra("VIEW_DETAILS", true);
						startActivity(editGroupIntent);
					}
				}
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
					clearContactSelections();
				} else {
					clearGroupSelections();
				}
				break;
			// The alert item is added only for contacts that are not offline; presence is checked
			// again here along with the user's own DND state.
			case CONTEXT_MENU_ID_SEND_PERSONAL_ALERT:
				try {
					IPocEngineManager pocEngnMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().
					getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
					if (null != pocEngnMgr) {
						final EnumPresence presence = pocEngnMgr.getSelfPresence();
						if (presence == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
							return false;
						}
					}
					if (((IPoCContact)obj).getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
						return false;
					}

					DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, 67);
					runOnUiThread(new Runnable() {
						@Override
						public void run() { 
							showDialog(ID_DLG_IPA_SENT_STATUS); 
						} 
					});

					final IPoCAddressBookEntry entry = obj;
					new Thread() {
						@Override
						public void run() {
							try {
								EnumErrorType eType = EnumErrorType.ENUM_FAILURE;
								String tel_uri = ((IPoCContact)entry).getTelUri();
								ICallsManager calls_mgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory()
										.getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
								if (calls_mgr != null) {
									eType = calls_mgr.sendInstantPersonalAlert(tel_uri);
								}
								if (eType != EnumErrorType.ENUM_SUCCESS) {
									FavoritesActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											FavoritesActivity.this.removeDialog(ID_DLG_IPA_SENT_STATUS);
											Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
											DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();

				} catch(Exception ex) {
					ex.printStackTrace();
				}				
				break;
			case CONTEXT_MENU_ID_CELLULAR_CALL:
				// The cast relies on CONTEXT_MENU_ID_CELLULAR_CALL being added only for contacts.
				final String teleUri = ((IPoCContact)obj).getTelUri();
				if (teleUri != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() { 
							CellularCallUtil.makeCellularCall(teleUri, FavoritesActivity.this);
						} 
					});
				} else {
					Logger.d(TAG,"-------Tele URI is NULL-------");
				}
				break;
			// History uses the entry's tel URI or group id, in the same way as the menu
			// conversation item.
			case CONTEXT_MENU_ID_VIEW_HISTORY:
				String id, name, currentTab;
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
					IPoCContact poCContact = (IPoCContact) obj;
					if (poCContact == null) {
						return false;
					}
					id = poCContact.getTelUri();
					name = poCContact.getName();
					currentTab = EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL.toString();
				} else {
					IPocGroup groupDetails = (IPocGroup) obj;
					if (groupDetails == null) {
						return false;
					}
					id = groupDetails.getId();
					name = groupDetails.getName();
					currentTab = EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL.toString();
				}

				if (id == null) {
					return false;
				}
				ICallsManager callsManager = (ICallsManager)AppInterfaceFactory.getSingletonFactory().
				getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
				if (callsManager.getCallDetailRecords(id).size() > 0) {
					final Intent callDetailRecord = new Intent(this, CallDetailRecordActivity.class);
					callDetailRecord.putExtra("thread.id", id);
					callDetailRecord.putExtra("thread.name", name);
					callDetailRecord.putExtra("thread.call.type", currentTab);
					startActivity(callDetailRecord);
					if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
						clearContactSelections();
					} else {
						clearGroupSelections();
					}
				} else {
					showDialog(ID_DLG_HISTORY_NOT_FOUND);
				}
				break;

			}
		} catch(Exception e) { e.printStackTrace(); }

		if (mIsFenmezoAccessorySupportEnabled) {
			try {
				if(mContextMenu != null && mContextMenu.hasVisibleItems()) {
					mContextMenu.close();
					mContextMenu = null;
				}
			} catch (Exception ex) {
				Logger.e(TAG, "--------Error while closing context menu------",ex);
			}
		}
		return false;
	}

	/** Removes a dialog once it is cancelled.*/
	/**
	 * Removes a dialog when the dispatcher reports it cancelled. It is registered per id before
	 * that dialog is shown.
	 * removeDialog discards the managed dialog, so the next showDialog with that id builds it
	 * anew.
	 * removeDialog rather than dismiss, so the next showDialog with the same id builds the dialog
	 * again.
	 * Removing the cancelled dialog makes the next showDialog with that id build a fresh one.
	 * Removing the dialog on cancel makes the next showDialog for the same id build it fresh.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {
		@Override
		public void dialogCancelled(int dlgId) {
			removeDialog(dlgId);
		}
	};

    /**
     * Builds the dialog for the given id and wires its button and key handlers.
     */
    private Dialog showCustomOptionDialog(final int _id){
		String title = "";
		String dlgMsg =  "";

    	try {
    		CustomDialog dlg = new CustomDialog(FavoritesActivity.this);
    		mCurrentDialogInstance = (Dialog)dlg;

            switch(_id){
	           // Delete confirmation for mobjTemp: a favourite gets the message with its name in
	           // place of %s, a non-favourite the plain one. OK shows the contact or group
	           // progress dialog, registers it with the watcher and deletes on a background
	           // thread; the delete-response observers remove that progress dialog. Cancel and
	           // back clear mobjTemp.
	           case ID_DLG_CTX_DELETE_CONFIRMATION_ALERT:
				{
					 title = "";
					 dlgMsg =  "";

				    if(mobjTemp != null){
				    	title = mobjTemp.getName();

				    	if(mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT){
							if(mobjTemp.isFavourite()){
			        			String strMessage = getResources().getString(R.string.str_cntct_delete_fav_msg).replace("%s", title);
			        			dlgMsg =  strMessage;
			        		} else{
		        				dlgMsg = getResources().getString(R.string.str_cntct_delete_msg);
			        		}

				    	}else if(mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP){
			        		if (mobjTemp.isFavourite())
			        		{
			        			String strMessage = getResources().getString(R.string.str_group_delete_fav_msg).replace("%s", title);
			        			dlgMsg =  strMessage;
			        		} else {
		        				dlgMsg = getResources().getString(R.string.str_group_delete_msg);
			        		}
			        	}
				    }

					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

					dlg.setOptionButton(getResources().getString(R.string.str_alert_button_title), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							removeDialog(_id);

							 if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT){
								 DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher , 6);
							     showDialog(ID_DLG_DELETE_CONTACT);
							 } else if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP){
							     DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher , 7);
							     showDialog(ID_DLG_DELETE_GROUP);
							 }
							 Thread thread = new Thread(){
									@Override
									public void run() {
									   UIController.getSingletonObject().delete(mobjTemp);
								    }
						    };
							thread.start();

						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object) {
							    removeDialog(_id);
							    mobjTemp = null;
							}
					}, null);

					// Not cancelable, so only the buttons or the back key close it.
					dlg.setCancelable(false);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
	                            case KeyEvent.KEYCODE_BACK:
								{
                                    removeDialog(_id);
		    					    mobjTemp = null;
									break;
								}
								default:
								    break;
						    }
                        }
					});
					return dlg;
				}
				// The error tone plays each time the dialog is built, which is on each showDialog
				// because the dialog is removed after use.
				case ID_DLG_CANT_MAKE_CALL_ALERT:
				{
					 DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_call_unavailable_user);
				   	 dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

					 dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner() {

							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(_id);
							}
						});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object) {
								removeDialog(_id);
							}
						},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case ID_CALL_ALERT_FOR_DND:
				{
					 DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_call_for_DND_user);
				   	 dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

					 dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner() {

							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
							}
						});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object) {
							  removeDialog(_id);
							}
						},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case ID_CALL_ALERT_FOR_NON_POC:
				{
					 DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_call_non_poc_subscriber);
				   	 dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					 dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case ID_CALL_CORPORATE_ALERT:
				{
					 DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_public_user_call_corporate);
				   	 dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					 dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				// Context remove confirmation: the plural favourite message is made singular by
				// deleting %d and replacing the lowercase plural word, so a text without that word
				// keeps its wording. OK removes mobjTemp from favourites by id for a group or tel
				// URI for a contact.
				case ID_DLG_CTX_REMOVE_CONFIRMATION_ALERT:
				{
					title = "";
					dlgMsg =  "";
					if(mobjTemp != null){
						    if(mobjTemp.getName() != null){
								title =mobjTemp.getName();
						    }
					}
					if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT){
						dlgMsg = getString(R.string.str_cntct_fav_remove_msg).replace("%d", "").replace("contacts", "contact");
					}else if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP){
						dlgMsg = getResources().getString(R.string.str_group_fav_remove_msg).replace("%d", "").replace("groups", "group");
	    			}

				    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
                            removeDialog(_id);

							EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
							IFavoritesManager favMgr = (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);

							if (favMgr != null)
							{
								if (mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP)
								{
									errType = favMgr.removeFavorite(mobjTemp.getId(), IFavoritesManager.EnumFavType.EnumFavIsGroup);
								} else
								{
									errType = favMgr.removeFavorite(((IPoCContact)mobjTemp).getTelUri(), IFavoritesManager.EnumFavType.EnumFavIsContact);
								}
							}

							// If the remove operation was successful...
							if(errType == EnumErrorType.ENUM_SUCCESS){
								// The refresh picks the adapter from mCurrentAdapter, not from the
								// entry type; on non-touch devices an emptied list moves focus to
								// the filter button.
								if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter){
									// ...tell the adapter to refresh itself
									mFavContactsAdapter.notifyDataSetChanged();
									mFavContactsAdapter.notifyDataSetInvalidated();
									if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
										if((mFavContactsAdapter != null) && (mFavContactsAdapter.getCount() == 0)){
											mContactFilter.requestFocus();
											 mNoItems.setText(R.string.str_no_favs);
										}
									}
                                    Intent favIntent = new Intent("poc.contact.fav_deleted");
                                    sendBroadcast(favIntent);

									// ...and display post operation informational message
									DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
								}else{
									// ...tell the adapter to refresh itself
									mFavGroupsAdapter.notifyDataSetChanged();
									mFavGroupsAdapter.notifyDataSetInvalidated();
									if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
										if((mFavGroupsAdapter != null) && (mFavGroupsAdapter.getCount() == 0)){
											mGroupsFilter.requestFocus();
											 mNoItems.setText(R.string.str_no_favs);
										}
									}
                                    Intent favIntent = new Intent("poc.group.fav_deleted");
                                    sendBroadcast(favIntent);

									// ...and display post operation informational message
									DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
								}
                            }
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
              		          removeDialog(_id);
						}
					},null);


					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				// Menu remove confirmation: with more than one selected the info title is used and
				// the count fills %d, so mSize 3 puts 3 in the message; with one, mName and the
				// singular wording are used. OK runs removeFavorite.
				case ID_DLG_MENU_REMOVE_CONFIRMATION_ALERT:
				{
					title = "";
					dlgMsg =  "";

					if( mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter){
						if(mSize > 1 ){
							title = getString(R.string.str_info);
							dlgMsg = getString(R.string.str_cntct_fav_remove_msg);
							dlgMsg = dlgMsg.replace("%d", ""+mSize );
						}else{
							title = mName;
							dlgMsg = getString(R.string.str_cntct_fav_remove_msg).replace("%d", "").replace("contacts", "contact");
						}
					} else if( mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter){
						if(mSize > 1 ){
							title = getString(R.string.str_info);
							dlgMsg = getString(R.string.str_group_fav_remove_msg);
							dlgMsg = dlgMsg.replace("%d", ""+mSize );
						}else{
					        title = mName;
						    dlgMsg = getResources().getString(R.string.str_group_fav_remove_msg).replace("%d", "").replace("groups", "group");
						}
	         		 }

                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
	                        removeDialog(_id);

							removeFavorite();
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
		                    removeDialog(_id);
			            }
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				// Shown when the user's own presence is DND and an alert is attempted; the title
				// is the error string rather than a contact name.
				case ID_DLG_ALERT_SELF_PRESENCE_DND:
				{
					DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					title = getString(R.string.str_error);
					dlgMsg = getString(R.string.str_send_alert_from_DND_user);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}

				case ID_DLG_CANT_MAKE_PERSONAL_ALERT:
				{
					DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					title = mName;
					dlgMsg = getString(R.string.str_send_alert_for_offline_user);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							// Remove this dialog
							removeDialog(_id);
						}

					});
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							// Remove this dialog
		                    removeDialog(_id);
	                   }
	                },null);
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}

				// Success notice with only a dismiss button and back-key handling.
				case ID_DLG_SUCCESS_IPA_SENT:
				{
					 title = mName;
					 dlgMsg = getResources().getString(R.string.str_ipa_success);
					 dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

					 dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

  						@Override
  						public void onClickDismissButton(CustomDialog dialog, Object object) {
                              removeDialog(_id);
						}
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});

					return dlg;
				}
                 case ID_DLG_ERROR_IPA_FAILED:
				{
					 title = getString(R.string.str_error);
					 dlgMsg = getResources().getString(R.string.str_ipa_fail);
					 dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					 dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

  						@Override
  						public void onClickDismissButton(CustomDialog dialog, Object object) {
                              removeDialog(_id);
						}
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});

					return dlg;
				}
               case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT:
   			   {
					 title = getString(R.string.str_error);
                     DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

					 dlgMsg =  getString(R.string.str_adhoc_call_err_msg);
					 dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				     dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {
		                @Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							// Remove this dialog
                            removeDialog(_id);
						}
					 });

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
                             removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
                // The title is mobjTemp's name when a context menu set it, else the error string;
                // the message depends on the shown tab.
                case ID_DLG_HISTORY_NOT_FOUND:
				{
					 if(mobjTemp != null){
					    title =mobjTemp.getName();
					 }else{
					    title = getString(R.string.str_error);
					 }

				    if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter){
					    dlgMsg = getResources().getString(R.string.str_contact_history_not_found);
					 } else{
					    dlgMsg = getResources().getString(R.string.str_grp_history_not_found);
					 }

				    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

  						@Override
  						public void onClickDismissButton(CustomDialog dialog, Object object) {
                              removeDialog(_id);
						}
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}

				// The limit is read from the calls manager when the dialog is built and fills %d;
				// a limit of 5 gives a message naming 5.
				case ID_DLG_CANT_MAX_ADHOC_CALL_ALERT:
   			   {
                     // Play error tone
                     DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

	    		     ICallsManager callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
    	    		 int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();

				     title = getString(R.string.str_error);
				     dlgMsg = getString(R.string.str_max_adhoc);
				     dlgMsg = dlgMsg.replace("%d", ""+maxAdhocLimit);

				     dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
				     dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {
                     @Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							// Remove this dialog
                            removeDialog(_id);
						}
					});
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
                        removeDialog(_id);
						}
					},null);
					return dlg;
				}
                // Not cancelable; each handler removes it by its own id and logs any failure.
                case ID_DLG_PDR_GROUP_NOT_EXIST:
    		    {
	            	 Logger.d(TAG,"-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + _id);
					 title = getString(R.string.str_error);
					 dlgMsg = getString(R.string.str_group_not_exist);
		             dlg = new CustomDialog(FavoritesActivity.this);
		             dlg.setCancelable(false);

		             dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
		             dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							try
                             {
                                   removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
							 }
							      catch (Exception e) { Logger.d(TAG, e); }
						}
					});
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							try
                             {
                                   removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
							 }
							 catch (Exception e) { Logger.d(TAG, e); }

					    }
					},null);

    				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
    					@Override
    					public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
    						switch (keyCode)
    						{
    							   case KeyEvent.KEYCODE_BACK:
    							   {
                                        removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
    								    break;
    							   }

    							   default:
    								   break;
    						}
                        }
    				});
    		        return dlg;
    		     }
		     default:
            	 break;
       }
  }  catch (Exception e) {

    e.printStackTrace();
  }

    return null;
}
	
	/**
	 * Builds a non-cancelable progress dialog for the id and records it as the current dialog
	 * instance. The delete dialogs take their title from mobjTemp and leave it empty when that is
	 * null; an id without a case returns null.
	 */
	private Dialog showProgressDialog( int _id )
	{
		CustomDialog cDlg = new CustomDialog( this );

		mCurrentDialogInstance = cDlg;
		cDlg.setCancelable( false );

		String title = "";
		String message = "";
		
		switch( _id )
		{
			case ID_LOADING_PLS_WAIT:
			{
				message = getString(R.string.str_loading_pls_wait);
				cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);				
			}
			break;
			
			case ID_DLG_DELETE_CONTACT:
			case ID_DLG_DELETE_GROUP:
			{
				if (mobjTemp != null) 
				{				
					if(mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT)
					{
						title = mobjTemp.getName();
						message = getString(R.string.str_deleting_contacts);
					}
					else if(mobjTemp.getType()  == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP)
					{
						title = mobjTemp.getName();
						message = getString(R.string.str_deleting_group);
					}
				}
				cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);			
			}
			break;

			case ID_SYNC_IN_PROGRESS:
			{
				message = getString(R.string.str_sync_progress);
				cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
			}
			break;

			case ID_DLG_REMOVE_FROM_FAVS:
			{
				message = getString(R.string.str_remove_from_favs);
				cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
			}
			break;
			
			// for ipa message
			case ID_DLG_IPA_SENT_STATUS:
			{
				message = getString(R.string.str_ipa_sending);
				title   = getString(R.string.str_notification_ipa_title);
				cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
			}
			break;
			
			default:
			{
				cDlg = null;
			}
		}

		return cDlg;
	}
	
//The adapter notifies this to enable or disable the
//private contact and group call button.
	@Override
	public void handleEvent(int size) {
		//Need to Update class level here 
		mSize = size;
		
		// Contacts tab: one selected contact enables call and alert unless offline; several enable
		// call and disable alert; none disables both.
		if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
		{
			if (mFavContactsAdapter != null) 
			{
				if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1) 
				{
					Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
					IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
					if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) { // Enable call
						mCallButton.setEnabled(true);
					}
					else { // Disable call
						mCallButton.setEnabled(false);
					}
				} 
				else if (mFavContactsAdapter.getNumberOfSelectedEntries() < 1)
				{
					mCallButton.setEnabled(false); // Disable call
				} 
				else if (mFavContactsAdapter.getNumberOfSelectedEntries() > 1)
				{
					mCallButton.setEnabled(true);
				}
				
				
				if ( mFavContactsAdapter != null) 
				{
					Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
					if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1) 
					{
						IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
						// enable alert
						if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) 
						{ 
							mAlertButton.setEnabled(true);
						}
						else { // disable alert
							mAlertButton.setEnabled(false);
						}
					} 
					else 
					{
						// disable alert
						mAlertButton.setEnabled(false);
					}
				}
				Logger.d(TAG, "--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
				// A selection made after a hard PTT press blocks further call launches and clears
				// the press flag.
				if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED && (mFavContactsAdapter.getNumberOfSelectedEntries() > 0))
				{
					// Block further call activity launches
					GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
					GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
				}
				
			}
		}// ----------------------- ADAPTER CONTENT IS GROUPS ------------------------------------------
		else
		{
			// Groups tab: touch devices collapse every group on a selection change; any selection
			// enables call, while none disables it and redraws the list.
			for (int i = 0 ; i < getExpandableListAdapter().getGroupCount(); i++)
			{	
				if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
					getExpandableListView().collapseGroup(i);
			}
			// Check the selected entries and set the enable or disable of call button 
			if (mFavGroupsAdapter.getSelectedEntries().size() > 0)
				mCallButton.setEnabled(true);  
			else  
			{
				mCallButton.setEnabled(false); 
				mFavGroupsAdapter.redraw();
			}

			
			Logger.d(TAG, "--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
			if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED && (mFavGroupsAdapter.getSelectedEntries().size() > 0))
			{
				// Block further call activity launches
				GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
			}
		}

	}
	
	/**
	 * Serializes the group with Java object serialization; the object has to implement
	 * Serializable, otherwise writeObject throws NotSerializableException. Closing the stream
	 * flushes everything into the returned buffer.
	 */
	public ByteArrayOutputStream getBytes(IPocGroup obj) throws IOException {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(baos);
	    oos.writeObject(obj);
	    oos.flush(); 
	    oos.close(); 
	    return baos;
	}
	
	/**
     *
     * This is override and always returns false.
     * This way, we can prevent automatic launching of system search when
     * the user starts typing characters in the favs tab.
     *
     * @return boolean
     */
    @Override
    public boolean onSearchRequested()
    {
        return(false);
    }	
	
	/**
     * This method is used to perform the filtering operation on the groups
     * list based on the search text on the EditText.
     */
    private void searchActiveGroups()
    {
        // A missing field leaves filterStr null for applyFilter; a zero result switches the empty
        // view to the no-match text.
        String filterStr = null;
        try
        {
            filterStr = mSearchText.getText().toString();
        }
        catch (NullPointerException ne)
        {
            ne.printStackTrace();
        }

        if (mFavGroupsAdapter.applyFilter(filterStr) == 0)
            mNoItems.setText( getString(R.string.str_no_match) );
    }

    /**
     * This is a support method which sets the filter on the contacts adapter
     * for searching operations.
     */
    private void searchActiveContacts()
    {
        // Same filtering as for groups, applied to the contacts adapter.
        String filterStr = null;
        try
        {
            filterStr = mSearchText.getText().toString();
        }
        catch (NullPointerException ne)
        {
            ne.printStackTrace();
        }

        if(mFavContactsAdapter.applyFilter( filterStr ) == 0)
             mNoItems.setText( getString(R.string.str_no_match) );
    }


	/**
	 *  Callback method which is invoked when a private call badge is pressed on 
	 *  the adapter. This method either shows a dialog for an unavailable contact
	 *  or starts a private call immediately.
	 */
	@Override
	public void handlePrivateCall(int contactPosition) 
	{
		// Skipped for donor radio. A blank name is replaced by the tel URI without its tel:+
		// prefix for dialog titles, so tel:+15550100 becomes 15550100. The presence and
		// subscription checks match launchCallScreen, but no selection is cleared before a dialog.
		try
		{
			if( GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
			{	
				IPoCAddressBookEntry selectedObj = (IPoCAddressBookEntry)( mFavContactsAdapter.getGroup(contactPosition));
				if( selectedObj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT)
				{
					IPoCContact pocContact = (IPoCContact)selectedObj;
					mName = pocContact.getName();
					if(mName == null || mName.equals("")) 
						mName = pocContact.getTelUri().replace("tel:+", "");

					if(pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE)
					{
						if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID)
						{
							showDialog(ID_CALL_ALERT_FOR_NON_POC);
							return;
						}
						else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND )
						{
							showDialog(ID_CALL_ALERT_FOR_DND);
							return;
						}
						else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE )
		                {
							showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
							return;
		                }
					}
					
					EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
					
					if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION &&
							((IPoCContact)selectedObj).getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
					{
						showDialog(ID_CALL_CORPORATE_ALERT);
					}
					else
					{
						String contactId = ((IPoCContact)selectedObj).getTelUri();
						String contactName = selectedObj.getName();
						if (contactId != null)
						{
							ActivityLauncher.launchActivityForPrivateCall(this,contactId,contactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							clearContactSelections();
						}
					}
				}
	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * This is a callback method invoked when a quick badge is pressed on the 
	 * adapter.
	 */
	@Override
	public void handleQuickBadge(int selectedBadge, int contactPosition) 
	{
		if( GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
		{
			DialogController.getSingletonObject().displayToast(R.string.str_pdr_client_op_not_allowed);
		}
		else
		{	
			/*selectedBadge ==1 for private call
	    				==2 for cellular call
	    				==3 for SMS*/
			if(selectedBadge == 1)
			{
				//If the contact is not available, show the matching dialog instead of calling.
				try
				{
						// Badge 1 applies the private call checks but keeps a blank name as it is.
						IPoCAddressBookEntry selectedObj = (IPoCAddressBookEntry)( mFavContactsAdapter.getGroup(contactPosition));
						IPoCContact pocContact = (IPoCContact)selectedObj;
						mName = pocContact.getName();
						
						if( selectedObj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT)
						{
							if(pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE)
							{
								if (((IPoCContact)selectedObj).getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID)
								{
									showDialog(ID_CALL_ALERT_FOR_NON_POC);
									return;
								}
								else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND )
								{
									showDialog(ID_CALL_ALERT_FOR_DND);
									return;
								}
								else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE )
				                {
									showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
									return;
				                }
							}
							
							EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
		
							if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION &&
								pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
							{
								showDialog(ID_CALL_CORPORATE_ALERT);
							}
							else
							{
								String contactId = pocContact.getTelUri();
								String contactName = pocContact.getName();
								if (contactId != null)
								{
									ActivityLauncher.launchActivityForPrivateCall(this,contactId,contactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
									clearContactSelections();
								}
							}
						}
					}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(selectedBadge == 2)
			{
				// Badge 2 dials the contact id as a cellular number; a null id is only logged.
				final String teleUri = mFavContactsAdapter.getGroup(contactPosition).getId();
				if(teleUri != null)
				{
					runOnUiThread(new Runnable() {
	                    @Override
	                    public void run()
	                    {
	                    	CellularCallUtil.makeCellularCall(teleUri, FavoritesActivity.this);
	                    }
	                });
				}
				else
				{
					Logger.d(TAG,"-------Tele URI is NULL-------");
				}
			}
			else if(selectedBadge == 3)
			{
				//launch SMS regardless of the contact's presence
				String teleUri = mFavContactsAdapter.getGroup(contactPosition).getId();
				// The SMS intent puts the contact id after sms: and starts in a new task.
				Intent smsIntent=new Intent();
				smsIntent.setAction(Intent.ACTION_VIEW);
				smsIntent.setData(Uri.parse("sms:"+teleUri));
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(smsIntent);
			}
		}
	}
	
	@Override
	public void handleExpandOrCollapse(int groupPosition,boolean isGroupExapanded) 
	{
		// Toggles the group the adapter reports, using the expanded state it passes in.
		if(!isGroupExapanded)
		{
			getExpandableListView().expandGroup(groupPosition);
		}
		else
		{
			getExpandableListView().collapseGroup(groupPosition);
		}
		
	}
	
	/**
	 * Switches tabs for focus-driven navigation; a request for the shown adapter does nothing.
	 * Otherwise the other tab's selection and the search text are cleared, filter backgrounds
	 * updated on touch devices, and the attach posted to the UI thread while mCurrentAdapter
	 * changes at once. A missing or empty adapter makes the empty view visible with the
	 * no-favourites text.
	 */
	public void setAdapter( EnumCurrentAdapter type )
	{
		if( mCurrentAdapter != type )
		{
			Logger.d(TAG,"-----setAdapter--------");
			try
			{
				if( type == EnumCurrentAdapter.EnumContactsAdapter )
				{
					if( mCurrentAdapter != EnumCurrentAdapter.EnumContactsAdapter )
					{
						if( mFavGroupsAdapter != null )
						{
							clearGroupSelections();
							if( mSearchText != null )
							{
								// Clearing the text fires the watcher, which filters with an empty
								// string on whichever adapter mCurrentAdapter still names at this
								// point.
								mSearchText.setText("");
							}
						}
						if( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
						{
							if(mGroupsFilter != null )
								mGroupsFilter.setBackgroundDrawable( mResources.getDrawable(R.drawable.right_filter_button_unsel));
							if(mContactFilter != null )
								mContactFilter.setBackgroundDrawable( mResources.getDrawable(R.drawable.left_filter_button_sel));
						}
						runOnUiThread(new Runnable() {
					        @Override
					        public void run()
					        {
					        	if(mFavContactsAdapter != null )
					        	{
					        		setListAdapter(mFavContactsAdapter);
					        	}
				        		if(mFavContactsAdapter == null || mFavContactsAdapter.getGroupCount() == 0) 
			        			{
			        				mNoItems.setVisibility(TextView.VISIBLE);
			        				mNoItems.setText(R.string.str_no_favs);
			        			}
					        }
					    });
						mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
					}
				}
				else if( type == EnumCurrentAdapter.EnumGroupsAdapter )
				{
					if( mCurrentAdapter != EnumCurrentAdapter.EnumGroupsAdapter )
					{
						if( mFavContactsAdapter != null )
						{
							clearContactSelections();
							if( mSearchText != null )
							{
								mSearchText.setText("");
							}
						}
						if( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
						{
							if( mContactFilter != null ) 
								mContactFilter.setBackgroundDrawable(mResources.getDrawable(R.drawable.left_filter_button_unsel));
							if( mGroupsFilter != null ) 
								mGroupsFilter.setBackgroundDrawable(mResources.getDrawable(R.drawable.right_filter_button_sel));
						}
						runOnUiThread(new Runnable() {
					        @Override
					        public void run()
					        {
					        	if(mFavGroupsAdapter != null )
					        	{
					        		setListAdapter(mFavGroupsAdapter);
					        	}
					        	if(mFavGroupsAdapter == null || mFavGroupsAdapter.getGroupCount() == 0) 
			        			{
			        				mNoItems.setVisibility(TextView.VISIBLE);
			        				mNoItems.setText(R.string.str_no_favs);
			        			}
					        }
					    });
						mCurrentAdapter = EnumCurrentAdapter.EnumGroupsAdapter;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private class LoadFavContactsGroups extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Builds both adapters in doInBackground, registers this activity for their callbacks and
		 * for contact call events, then posts the attach of the contacts adapter and the removal
		 * of the loading dialog to the UI thread. Any adapters the tab listeners created earlier
		 * are replaced.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			mFavContactsAdapter = new ContactSearchAdapter( FavoritesActivity.this, true, true, false );
			mFavContactsAdapter.setIndexerEnable(false);
			mFavContactsAdapter.registerAdapterListener(FavoritesActivity.this);	// REGISTER CALLBACK

			mFavGroupsAdapter   = new GroupSearchAdapter(   FavoritesActivity.this, true, mDisplayMetrics.density );

			mFavGroupsAdapter.setIndexerEnable( false );
			mFavGroupsAdapter.registerAdapterListener( FavoritesActivity.this );	// REGISTER CALLBACK

			mFavContactsAdapter.registerCallListener( FavoritesActivity.this );
			runOnUiThread(new Runnable() {
		        @Override
		        public void run()
		        {
		            setListAdapter(mFavContactsAdapter);
		            removeDialog(ID_LOADING_PLS_WAIT);
		        }
		    });
			return null;
		}
	}
	
	private class WakeUpTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			Logger.d(TAG, "-------- Wake Up Resources ----------");
			// Runs on an AsyncTask worker so the engine call stays off the UI thread; a missing
			// engine manager skips the record.
			IPocEngineManager pocEngineMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			
			// Record a callable screen traversal.
			if(pocEngineMgr != null)
				pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
			
			return null;
		}
	}
}
