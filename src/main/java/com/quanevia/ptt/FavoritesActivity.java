package com.quanevia.ptt;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;

/**
 * Favorites screen with a Contacts tab and a Groups tab. One expandable list is switched between
 * two favorites adapters, each created the first time its tab is chosen.
 */
public class FavoritesActivity extends FixedExpandableListActivity implements IAdapterListener, ICallListener, View.OnTouchListener
{
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";
    
	// private variables
	
	private boolean isHeadSetUsed			= false;
	private boolean isUpCome				= true;
	private String mName					= null;
	private TextView mNoItems 				= null;
	private LinearLayout mLayFooter 		= null;
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;
	
	private ContactSearchAdapter mFavContactsAdapter 	= null;
	private GroupSearchAdapter mFavGroupsAdapter 		= null;
	
	private View mSearchView 				= null;
	private ImageView mSearchImage 			= null;
	private EditText mSearchText 			= null;
	private Button mContactFilter 			= null;
	private Button mGroupsFilter 			= null;
	private Resources mResources			= null;

    private ContactSearchAdapter mContactsAdapter 			= null;
    private IPoCAddressBookEntry mobjTemp = null;
    /**
     * Reset to 0 wherever selections are cleared.
     */
    private int mSize = 0;

    Button mCallButton = null;
    Button mAlertButton = null;
    
	private boolean mIsSearchEnabled = false;
	
	private long downTime = 0L;
	private long upTime = 0L;
	private boolean keyDown = false;
    
    private ContextMenu mContextMenu = null;
    
    private Menu mMenu = null;
    
    /**
     * Caps search input at 30 characters.
     */
    private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter(30);
    
    // for alert dialog
    private Dialog mCurrentDialogInstance = null;
    
	/**
	 * Records which of the two adapters is attached; tab handlers, receivers and the group-click
	 * path branch on it.
	 */
	private enum EnumCurrentAdapter { EnumContactsAdapter, EnumGroupsAdapter }
	
    /**
     * Context menu item ids. Each is distinct within the context menu so a chosen item maps to one
     * action.
     */
    private static final int CONTEXT_MENU_ID_DELETE = 3;
    private static final int CONTEXT_MENU_ID_REMOVE_FAVORITE = 1;
    private static final int CONTEXT_MENU_ID_VIEW_DETAILS = 4;
    private static final int CONTEXT_MENU_ID_CALL = 2;
    private static final int CONTEXT_MENU_ID_VIEW_HISTORY = 53;
    private static final int CONTEXT_MENU_ID_CELLULAR_CALL = 54;
    private static final int CONTEXT_MENU_ID_SEND_PERSONAL_ALERT = 6;
  
    /**
     * Options menu id; it shares a value with a context menu id, but the two menus are separate.
     */
    private static final int MENU_CONTACTS_ALERT = 1;
    
    /**
     * Dialog ids used with showDialog and removeDialog; they must stay distinct from one another.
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
	
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
	/**
	 * -1 means no row is selected; both tab handlers reset it.
	 */
	private int mPosition = -1;
    private DisplayMetrics mDisplayMetrics;

	private View.OnClickListener mGroupsButtonListener = new View.OnClickListener()
    {
		public void onClick(View v)
		{
	        // The selection reset and the call/alert button updates run before the same-tab check,
	        // so tapping the already active Groups tab still clears the position and disables
	        // Call, but leaves the adapter's selections and the search state untouched.
	        try
	        {
	        	// clear selections, if any, and attach the groups adapter to the list
	            
	        	mPosition = -1;
	        	mCallButton.setEnabled(false);
	        	// The Alert button is hidden on the Groups tab; the Contacts tab shows it again.
	        	mAlertButton.setVisibility(View.GONE);
	            
	            // Return if clicked for the same tab
	            
	            if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
            		return;
	            
	            if (mFavContactsAdapter != null)
					mFavContactsAdapter.clearSelections();
				
				mSize = 0;
				
				// Filter button backgrounds are changed only on devices that support touch.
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
    				mFavGroupsAdapter = new GroupSearchAdapter(FavoritesActivity.this, true, mDisplayMetrics.density);
    				mFavGroupsAdapter.setIndexerEnable(false);
            		mFavGroupsAdapter.registerAdapterListener(FavoritesActivity.this);
        		}
            	else
            	{
					if (mIsSearchEnabled)
						searchActiveGroups();
					else
					{
			        	mFavGroupsAdapter.notifyDataSetChanged();
			        	
				        if ((mFavGroupsAdapter != null) && (mFavGroupsAdapter.getCount() == 0))
			        	{
				        	mNoItems.setText(R.string.str_no_favs);
			        	}
					}
            	}

        		// mCurrentAdapter is updated only after the adapter is attached, which is what
        		// makes a later tap on this tab return early.
        		setListAdapter(mFavGroupsAdapter);
        		mCurrentAdapter = EnumCurrentAdapter.EnumGroupsAdapter;
	        	
	        	// Group taps start calls only on the Groups tab; the Contacts handler removes this
	        	// listener.
	        	getExpandableListView().setOnGroupClickListener(onGroupClickListener);
	        	
	        	// record traversal for groups tab
	        	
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
	        	// Exceptions are printed and swallowed, so any steps that already ran, such as the
	        	// cleared position, stay in effect.
	        	exc.printStackTrace();
	        }
		}
    };
    
    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener()
    {
    	// Donor-radio clients get no call from a group tap. Otherwise only address-book group
    	// entries with a non-null id launch a pre-arranged group call, with 3003 passed through as
    	// the request code.
    	public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id)
    	{
    		if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
    		{
	    		IPoCAddressBookEntry obj = (IPoCAddressBookEntry) mAdapter.getGroup(groupPosition);
		    			    
			    if ((obj != null) && (obj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP))
			    {
			    	String grpId = obj.getId();
			    	
			    	if (grpId != null)
			    	{
			    		String groupName = obj.getName();
			    		
		    			ActivityLauncher.launchActivityForPreArrangedGroupCall(FavoritesActivity.this, grpId, groupName, 3003);
			    	}
		        }
	    	}
	    	
			// Returning true always consumes the click, so tapping a group row never expands or
			// collapses it, even for donor-radio clients or for entries that start no call.
			return true;
    	}
    };
    
    private View.OnClickListener mContactsButtonListener = new View.OnClickListener()
    {
		public void onClick(View v)
		{
			// As in the Groups handler, the resets above the same-tab check run on every tap; the
			// Alert button is shown here but stays disabled until something is selected.
			try
			{
				mPosition = -1;
				mCallButton.setEnabled(false);
	        	mAlertButton.setVisibility(View.VISIBLE);
	        	mAlertButton.setEnabled(false);
	        		
	            // Return if clicked for the same tab
	            
	        	if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	        		return;
	        	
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
	        		mFavContactsAdapter = new ContactSearchAdapter(FavoritesActivity.this, true, true, false);
	        		mFavContactsAdapter.setIndexerEnable(false);
	        		mFavContactsAdapter.registerAdapterListener(FavoritesActivity.this);
        		}
            	else
            	{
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
	        	
	        	// Removes the group-call click listener, since it applies only to the Groups tab.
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
        // Reattaching the active adapter makes the list rebuild its rows with the new avatar or
        // color. Other actions are ignored, and nothing happens when the active tab's adapter does
        // not exist yet.
        public void onReceive(Context context, Intent intent)
        {
        	try
        	{
	        	String action = intent.getAction();
	        	
	        	if (action != null)
	        	{
		        	if ((action.equals("avatar.changed")) || (action.equals("color.changed")))
		        	{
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
        // Handles three redraw actions. Each one posts its adapter work to the UI thread, and any
        // other action is ignored.
        public void onReceive(Context context, Intent intent)
        {
        	try
        	{
	        	String action = intent.getAction();
	        	
	        	if (action != null)
	        	{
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
	        	            		// A data-changed notification is followed by an invalidation,
	        	            		// so the list drops its current view state as well as
	        	            		// rebinding the rows.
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
			        	        	// The empty-favorites text is only ever set here, never
			        	        	// cleared, and a missing adapter counts as empty.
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
		        	            // Tab index 3 is treated as the Favorites tab. Off that tab the
		        	            // groups list is refreshed quietly; on it the sync dialog brackets
		        	            // the refresh.
		        	            if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != 3)
		        	            {
		        	            	Logger.d(TAG,"--------- Not in Favorites Tab --------");
		        	            	
		        	            	mFavGroupsAdapter.clearSelections();
		        	            	mFavGroupsAdapter.resetBmpCacheAndIndexes();
		        	            	mFavGroupsAdapter.notifyDataSetChanged();
		        	            	mFavGroupsAdapter.notifyDataSetInvalidated();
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

		        	            	// The sync dialog is removed in the same UI pass that showed
		        	            	// it, even when the groups adapter is null, so it never
		        	            	// outlives this runnable.
		        	            	removeDialog(ID_SYNC_IN_PROGRESS);
		        	            }
	    					}
	    				});
	            	}
	            	else
	            	if (action.equals("poc.redraw_contacts"))
	            	{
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
				// Exceptions from the receiver are logged and dropped, so a failed redraw leaves
				// the list as it was.
				Logger.d(TAG, exc);
        	}
        }
    };
    
    /**
     * Clears selections and closes the search view for the active tab, but only when something is
     * selected or search is enabled. The work itself runs on the UI thread.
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
        		            		// Search being enabled is enough to trigger the reset, even
        		            		// with no entries selected.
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
}
