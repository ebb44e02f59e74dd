/*
 * Lets the user build a new group from contacts taken from the shared contacts cache, then name
 * it, mark it favourite and pick an avatar and colour for it. onCreate copies the cached contacts
 * into a Vector and wraps it in the inner ContatctSelectionAdapter, which starts with every
 * contact selected and reports changes back through handleEvent. Save builds an IPocGroup from the
 * selected entries on a worker thread and passes it to UIController. The result comes back as an
 * add-group broadcast that either finishes the screen with RESULT_OK or shows an error dialog.
 * Dialogs requested while the screen is paused are parked in mActiveDlgId and shown again from
 * onResume.
 */
package com.quanevia.ptt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.dataholder.ParentViewHolder;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.EnumListElementType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.ActivityReference;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.GenericComparator;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageColorCacheHelper;
import com.quanevia.ptt.util.ImageUtils;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MDNUtil;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.SelectionGrabber;
import com.quanevia.ptt.util.SharedContactsCache;
import com.quanevia.ptt.util.StrUtils;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.platform.PTTDevices;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Vector;

public class CreateGroupActivity extends ExpandableListActivity implements IAdapterListener {

	private static final String TAG = "com.quanevia.ptt.CreateGroupActivity";
	
	/**
	 * Stays null, so setGroupIndicator in onCreate removes the expand/collapse arrow from every
	 * member row.
	 */
	private Drawable mGroupIndicator = null;
	/**
	 * The four header views are inflated in onCreate and added to the list in a fixed order: name
	 * field, settings row, member-count label, add-members row.
	 */
	private View mGrpNameViewLayout = null;
	private View mGrpSettingsViewLayout = null;
	private View mAddMembersView = null;
	private View mAddMemebersText = null;
	
	private TextView mModifyMembers = null;
	private EditText mGrpNameView = null;
	
	private Button mFavoriteButton = null;
	private ImageView mGrpAvatarView = null;
	private ImageView mColorSelectorView = null;
	private Button mSaveButton = null;
	private Button mCancelButton = null;
	private Button mBackButton = null;
	/**
	 * Shows the members string followed by the selected count in brackets, for example "Members
	 * (3)"; it is rewritten after every change to the selection.
	 */
	TextView mTxtGroupMemCount = null;
	
	/**
	 * Holds the contacts copied from the shared cache in onCreate. It is the same Vector object
	 * the adapter keeps as contactList, so emptying it here also empties the adapter's rows.
	 */
	private Vector mSelectedContacts = null;
	private ContatctSelectionAdapter mAdapter = null;
	
	/**
	 * Flipped by the favourite button and copied onto the new group when Save runs.
	 */
	private boolean mIsFavorite = false;
	
	/**
	 * PNG bytes of the avatar picked in onActivityResult; it stays null until an image is chosen
	 * and is handed to ImageColorCacheHelper on save.
	 */
	private byte[] mPickedImage = null;
	/**
	 * Default colour; the colour picker's result replaces it, and Save passes it to
	 * ImageColorCacheHelper.
	 */
	private EnumColor mColorTypeSelection = EnumColor.ENUM_BLACK;
	
	/**
	 * Avatars cached by the adapter's group position. The adapter constructor creates this and
	 * updateContactList and setContacts clear it.
	 */
	public SparseArray<SoftReference<Bitmap>> mBitmapCacheGroup = null;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these and
	 * REQUEST_CODE_ADDMEMBERS, so the three must stay distinct.
	 */
	private  static final int PICK_GROUP_ICON 		= 3; 
	private  static final int PICK_GROUP_COLOR 		= 4;
	
	private static final int REQUEST_CODE_ADDMEMBERS = 1855;
	/**
	 * Adapter position of the member being renamed. A value of -1 means none, and onCreateDialog
	 * then returns null for the rename dialog; it is reset to -1 after a successful rename.
	 */
	private int mGroupMemberPosition = -1;
	/**
	 * Limits the rename field to 30 characters.
	 */
	private InputFilter.LengthFilter mGrpMemberNameLength = new InputFilter.LengthFilter(30);
	/**
	 * Id of a dialog waiting to be shown, or -1. showUserDialog sets it, the UI-thread runnable or
	 * mDlgDisplayThread clears it after showing, and the sync and transport receivers clear it
	 * when their dialog is no longer needed.
	 */
	private int mActiveDlgId = -1;
	/**
	 * Set in onPause and cleared in onResume; while true, showUserDialog only records the id and
	 * does not post it.
	 */
	private boolean mIsPaused = false;
	/**
	 * Becomes true only once the transport dialog has actually been shown, so the receivers,
	 * onPause and onDestroy call removeDialog for it only when it exists.
	 */
	boolean isTransportInProgress = false;

	/**
	 * Refilled from the groups cache on every isGroupNameAlreadyExist call, so each check sees the
	 * latest groups.
	 */
	private ICollection mGroupsCollection = null;

	
	// dialog ids
	private static final int ID_DLG_CREATE_GROUP				= 1;
	/**
	 * Each id is passed to showDialog and is built once in onCreateDialog until removeDialog drops
	 * it. The error ids go through showAlertDialog, and the create, rename-progress and sync ids
	 * go through showProgressDialog.
	 */
	private static final int ID_DLG_ERROR_GROUP_NAME_EXIST 		= 2;
	private static final int ID_DLG_GROUP_ADDITION_FAILED 		= 3;
	private static final int ID_DLG_NETWORK_UNAVAILABLE			= 4;
	private static final int ID_DLG_GROUP_MAX_LIMIT_FAILURE		= 5;	
	private static final int ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED		= 6;
	private static final int ID_DLG_GROUP_MEMBER_RENAME			= 7;
	private static final int ID_PROGRESS_DLG_GROUP_MEMBER_RENAME			= 8;
	private static final int ID_DLG_SYNC_IN_PROGRESS = 9;
	private static final int ID_DLG_MAX_FAVORITE_REACHED = 16;
	private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 17;

	/**
	 * Back finishes the screen straight away, and the call key is swallowed by returning true. No
	 * key is forwarded to super.onKeyDown, and every key other than the call key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean consumed = false;   

		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
		      	finish();
		        break;
		       
			case KeyEvent.KEYCODE_CALL:
				consumed = true;
		        break;	        
		}
		return consumed;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{   
		super.onConfigurationChanged(newConfig);
		//handle lose of focus on configuration change
		if (mGrpNameView != null) {
			mGrpNameView.clearFocus();
		}
	}
	
	/**
	 * Records the id first, then, unless paused, posts a runnable that shows whatever mActiveDlgId
	 * holds when it runs and resets it to -1. When paused, the id stays recorded and onResume
	 * replays it. A second call made before the runnable runs replaces the first id, so only the
	 * latest dialog appears.
	 */
	private void showUserDialog(int dlgId)
	{
		try
		{
			mActiveDlgId = dlgId;
			
			if ( !mIsPaused )
			{
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
									isTransportInProgress = true;
								mActiveDlgId = -1;
								Logger.d(TAG, "------Showed Dialog ---");
							}
						} // try
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		Logger.d(TAG, "---------onCreate()-----------");
    	super.onCreate(savedInstanceState);
    	
    	// Pushed here and popped in onDestroy, so the activity stack holds this instance for its
    	// whole lifetime.
    	ActivityStack.getSingletonInstance().push(this);
    	POCMisc.getInstance().setPwState(false);
        
        //register broadcast receiver
        if (mGroupAddOpeartionReceiver != null) {
        	IntentFilter filter = new IntentFilter();
        	filter.addAction("poc.add_group.success");
        	filter.addAction("poc.add_group.failed");
        	registerReceiver(mGroupAddOpeartionReceiver, filter);
        }   
        if ( mForceSyncReceiver != null) {
        	IntentFilter filter = new IntentFilter();
        	filter.addAction("force_sync_begun");
        	filter.addAction("force_sync_end");
        	registerReceiver(mForceSyncReceiver, filter);
        }
        
        if ( mTransportTransitionReceiver != null) {
        	IntentFilter filter = new IntentFilter();
        	filter.addAction("transport_inprogress");
        	filter.addAction("transport_success");
        	filter.addAction("transport_failure");
        	// The transport receiver is registered through the AppReceivers helper rather than
        	// registerReceiver directly.
        	AppReceivers.register(this, mTransportTransitionReceiver, filter);
        }
        
        // register for incoming PTT call broadcast
		try {
			if (mIncomingPttCallReceiver != null) {
				IntentFilter f = new IntentFilter();
				f.addAction("kn.fenmezo.action.incoming.ptt.call");
				registerReceiver(mIncomingPttCallReceiver, f);
			}
		} catch (Exception ex) {
			Logger.d(TAG, ex);
		}
        
        // Static handle to the live instance; onResume sets it again and onDestroy clears it.
        ActivityReference.CREATE_GROUP_ACTIVITY = this;
        
        setContentView(R.layout.view_edit_group_list);
        
        // Read before the list is built; its items are copied into mSelectedContacts near the end
        // of onCreate.
        ICollection collection = SharedContactsCache.getSingletonInstance().getContacts(true);
         
        getExpandableListView().setGroupIndicator(mGroupIndicator);        
        mGrpNameViewLayout = getLayoutInflater().inflate(R.layout.group_name_view, null);
        mGrpNameView = (EditText)mGrpNameViewLayout.findViewById(R.id.data);                  
        mGrpNameView.setBackgroundResource(android.R.drawable.editbox_background);
        
        TextView mTitleView = (TextView) findViewById(R.id.wizard_header_text);
        mTitleView.setText(getString(R.string.str_new_group_details));
        
        mGrpSettingsViewLayout = getLayoutInflater().inflate(R.layout.group_settings_view, null);
        mFavoriteButton = (Button)mGrpSettingsViewLayout.findViewById(R.id.btn_favorite);
        mGrpAvatarView = (ImageView)mGrpSettingsViewLayout.findViewById(R.id.groupimage);
        mColorSelectorView = (ImageView)mGrpSettingsViewLayout.findViewById(R.id.selectColor);      
        mSaveButton = (Button)findViewById(R.id.saveButton);
        mBackButton = (Button)findViewById(R.id.backButton);
        mCancelButton = (Button)findViewById(R.id.discardButton);     
        mAddMembersView = getLayoutInflater().inflate(R.layout.add_group_members, null);
        mAddMemebersText = getLayoutInflater().inflate(R.layout.add_group_members_text, null);
        
        mModifyMembers = (TextView)mAddMembersView.findViewById(R.id.text_add_group_members);
		mTxtGroupMemCount = (TextView)mAddMemebersText.findViewById(R.id.membersLabel);
		mCancelButton.setVisibility(View.GONE);
		
		// Registered before mAdapter exists; the watcher's null check on mAdapter keeps Save
		// disabled until the adapter is set.
		mGrpNameView.addTextChangedListener(mNameWatcher);
		mGrpNameView.requestFocusFromTouch();
		//open soft keyboard
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (mgr != null) {
        	mgr.showSoftInput(mGrpNameView, InputMethodManager.SHOW_IMPLICIT);
        }
		
		// Hides the soft keyboard so it does not cover the picker, then starts IconOrPhoto; the
		// chosen image arrives in onActivityResult under PICK_GROUP_ICON.
		mGrpAvatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//hide soft keyboard
				View currentView = getCurrentFocus();
				
				if( currentView != null )
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if( imm != null)
						imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				Intent intent = new Intent(CreateGroupActivity.this, IconOrPhoto.class);
				startActivityForResult(intent, PICK_GROUP_ICON);
			}
		});
		
		// Same keyboard handling as the avatar click; the picked colour index comes back under
		// PICK_GROUP_COLOR.
		mColorSelectorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//hide soft keyboard
				View currentView = getCurrentFocus();
				
				if( currentView != null )
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if( imm != null)
						imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				Intent intent = new Intent(CreateGroupActivity.this, ColorSelection.class);
				startActivityForResult(intent, PICK_GROUP_COLOR);
			}
		});
		
		// Compares existing favourite groups with the engine's maximum before toggling. At or
		// above the limit the dialog is shown and the flag does not change in either direction;
		// for example, with a maximum of 10 and 10 favourites, a click only shows
		// ID_DLG_MAX_FAVORITE_REACHED.
		mFavoriteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				IFavoritesManager favoritesManager = (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
				int existingFavrtCount = favoritesManager.getFavoritesGroups().size();
				IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
				
				int maxAllwdFavrt = pocEngineManager.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);
				if(existingFavrtCount >= maxAllwdFavrt)
				{
					showDialog(ID_DLG_MAX_FAVORITE_REACHED);
				}
				else
				{
					mIsFavorite = !mIsFavorite;
					mFavoriteButton.setSelected(mIsFavorite);
					if (mIsFavorite)
						mFavoriteButton.setBackgroundResource(R.drawable.fav_on);
					else
						mFavoriteButton.setBackgroundResource(R.drawable.fav_off);
				}
			}
		});
		
		// Validates the member count, settles a unique name, shows the blocking progress dialog,
		// then builds and submits the group on a worker thread.
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				IGroupsManager groupsManager = (IGroupsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
	            //check error conditions
		        int maxLimit = groupsManager.getMaxMembersLimit();
		        // Save rejects only counts strictly above the limit; with a limit of 20, selecting
		        // 21 shows the toast with "%d" replaced by 20, while 20 is allowed.
		        int members_size = mAdapter.getSelectedEntries().size();
	        	if( members_size >maxLimit )
	        	{	        		
	        		String errStr = getString(R.string.str_grp_members_max_limit_reached);
	        		errStr = errStr.replace("%d", ""+maxLimit);
	        		DialogController.getSingletonObject().displayToast(errStr);	        		
	        	}
				else if (groupsManager != null)	
				{
					 String grpName = mGrpNameView.getText().toString();
			            String modifiedName;
			           
			            // The check ignores case, so "Team" clashes with an existing "TEAM" and
			            // receives a numeric suffix from renameGroup.
			            if ( isGroupNameAlreadyExist(grpName) )
			            {
			            	grpName = renameGroup(grpName);
			            }
			            
			            // grpName may be reassigned above, so the thread captures this
			            // single-assignment copy, which an anonymous class needs.
			            modifiedName = grpName;
					// block sync from happening by adding group  
					DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_CREATE_GROUP);
					POCMisc.getInstance().setSyncStatus(true);
					showDialog(ID_DLG_CREATE_GROUP);
		            // The group is built off the UI thread. The outcome arrives later through the
		            // poc.add_group broadcasts, which close the progress dialog.
		            Thread thread = new Thread() 
		            {
		        		public void run() 
		        		{
		        			ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();
		        			IPocGroup group = groupsManager.getNewPocGroupInstance();
		        			group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
		        			group.setFavourite(mIsFavorite);
		        			group.setName(modifiedName);
		        			// Avatar bytes and colour go to the shared ImageColorCacheHelper
		        			// rather than onto the group object, just before createGroup is
		        			// called.
		        			cacheHelper.setAvatar(mPickedImage);
		        			cacheHelper.setColor(mColorTypeSelection);
		        			
		        			Vector selectedMembers = mAdapter.getSelectedEntries();
		        			if (selectedMembers != null) 
		        			{
		        				int membersCount = selectedMembers.size();
		        				// With no selected members the thread returns without calling
		        				// createGroup; the Save button is enabled only when at least one
		        				// member is selected.
		        				if( membersCount== 0)
		        				{
		        					return;
		        				}
		        				for (int i=0; i<membersCount; i++) 
		        				{
		        					IPocGroupMember member = groupsManager.getNewPocGroupMemberInstance();
		        					member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
		        					IPoCContact contact = (IPoCContact)selectedMembers.elementAt(i);
		        					Logger.d(TAG, "------Contact URI ------"+contact.getTelUri());
		        					 // The contact id serves as the member number; its
		        					 // NANP-formatted form from MDNUtil is stored separately
		        					 // alongside it.
		        					 String number = contact.getId();
		        			            member.setName(contact.getName());
		        			            member.setNumber(number);
		        			            number = MDNUtil.getInstance().NANPformating(number);
		        			            member.setNANPNumber(number);
		        			            
		        					member.setTelUri(contact.getTelUri());
		        					group.addMember(member);
		        				}
		        				
		        				// Members are sorted before the group is handed to
		        				// UIController.createGroup.
		        				group.sort();
		        				UIController.getSingletonObject().createGroup(group);
		        			}
		        			
		        		}
		        	};
		            thread.start();
				}
			}
		});
		
		// Clearing mSelectedContacts also clears the adapter's rows because they share the Vector,
		// then the screen finishes with RESULT_CANCELED.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (mSelectedContacts != null) {
					mSelectedContacts.removeAllElements();
				}
				
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		mModifyMembers.setText(R.string.str_add_members);
		// Adding is refused at a count equal to the limit, unlike Save, because there is no room
		// for one more; with a limit of 20 and 20 selected, the toast appears instead of the
		// wizard. Otherwise every contact in the adapter, checked or not, is marked selected in
		// the shared cache before ContactsWizardActivity starts with the current size as an extra.
		mAddMembersView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				IGroupsManager groupsManager = (IGroupsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
					
				int maxLimit = groupsManager.getMaxMembersLimit();
	            int members_size = mAdapter.getSelectedEntries().size();
	            if( members_size >=maxLimit )
	            {
	            	String errStr = getString(R.string.str_grp_members_max_limit_reached);
	        		errStr = errStr.replace("%d", ""+maxLimit);
	        		DialogController.getSingletonObject().displayToast(errStr);
	            	
	            }
	            else
	            {
					Intent intent = new Intent(CreateGroupActivity.this, ContactsWizardActivity.class);
					intent.putExtra("FROM_CREATEGROUPACTIVITY", true);
					intent.putExtra("group.member.size", members_size);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (mAdapter != null) {
						intent.putExtra("SHARED_COLLECTION", "SHARED_COLLECTION");
						SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
						sharedCache.markEntriesAsSelected(mAdapter.getAllContacts());
					}
					startActivityForResult(intent, REQUEST_CODE_ADDMEMBERS);
					mGrpNameView.clearFocus();
	            }
			}
		});
		
		
        // On touch devices the name header takes focus so typing can start at once.
        if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
            mGrpNameViewLayout.setFocusable(true);
            mGrpNameViewLayout.requestFocus();
        }             
              
        mGrpNameViewLayout.setVisibility(View.VISIBLE);
        mGrpSettingsViewLayout.setVisibility(View.VISIBLE);
        getExpandableListView().setHeaderDividersEnabled(false);        
        // Headers are added before setListAdapter runs below; older list views accept header views
        // only before an adapter is set. The false argument keeps them from being selectable as
        // list items.
        getExpandableListView().addHeaderView(mGrpNameViewLayout, null, false);
        getExpandableListView().addHeaderView(mGrpSettingsViewLayout, null, false);
        getExpandableListView().addHeaderView(mAddMemebersText, null, false);
        getExpandableListView().addHeaderView(mAddMembersView, null, false);        
            
        // Lets the EditText and buttons inside the headers take focus ahead of the list itself.
        getExpandableListView().setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        getExpandableListView().setOnGroupClickListener(mGroupClickListener);
       
        try
		{
			// The copy from the cache becomes the adapter's backing list, and the adapter marks
			// every item selected, so the count label starts at the number of cached contacts.
			mSelectedContacts = new Vector();
			if(collection!= null) {
				for (int i=0; i < collection.size(); i++)
				{
					mSelectedContacts.add(collection.getItemAt(i));				
				}
			}
			
			// Builds the adapter only once; onActivityResult later merges new contacts into it
			// through setContacts instead of replacing it.
			if( mSelectedContacts != null && mAdapter == null) {
				mAdapter = new ContatctSelectionAdapter(this, mSelectedContacts);
				mAdapter.registerAdapterListener(this);
				int membersCount = mAdapter.getGroupCount();
				String strMemCount = getString(R.string.str_members);
				strMemCount= strMemCount+ " (" +membersCount+ ")";
				mTxtGroupMemCount.setText(strMemCount);
				setListAdapter(mAdapter);	
			}
		}
		catch(Exception e){
			Logger.e(TAG, "Error in copying seleted contacts from SharedCache to Vector!", e);
		}
  }
	
	 /**
	  * Reloads the groups cache and scans it from last to first, stopping at the first name that
	  * matches without regard to case. Groups whose name is null are skipped, and an empty cache
	  * gives false.
	  */
	 protected boolean isGroupNameAlreadyExist(String groupName) 
    {
		boolean isExist = false;
		// group cache
		mGroupsCollection = ((ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE)).getCache(ICacheManager.CACHE_FOR_GROUPS);
		
		int size = mGroupsCollection.size();
		if( mGroupsCollection != null && mGroupsCollection.size() != 0 )
		{
			for(int i = size-1;i>=0;i--)
			{
				IPocGroup obj = (IPocGroup)mGroupsCollection.getItemAt(i);
				String existingGroupName = obj.getName();
				if( existingGroupName != null )
				{
					if ( existingGroupName.equalsIgnoreCase(groupName) )
					{
						isExist = true;
						break;
					}
				}
					
			}
		}
		
		
		return isExist;
	}

	/**
	 * Tries the suffixes "(1)" up to "(n)", where n is the engine's maximum group count for the
	 * user's subscription, and returns the first name not already taken. For example, "Team" with
	 * "Team(1)" taken becomes "Team(2)". If the engine manager is missing, n is 0; in that case,
	 * or when every suffix up to n is taken, the name comes back unchanged.
	 */
	private String renameGroup(String grpName) 
    {
    	if(grpName == null)
    	{
    		grpName = null;
    	}
    	else
    	{
    		EnumEntrySubscription selfSubscription = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
    		IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
    		int n = 0;
    		
    		if ( pocEngineManager != null )
    	    	n = pocEngineManager.getMaxGroupsCount(selfSubscription);
			
    		// append the first free "(n)" suffix
    		for(int j=0;j<n;j++)
    		{
    			if(isGroupNameAlreadyExist(grpName+"("+(j+1)+")")== false)
    			{
    				grpName = grpName+"("+(j+1)+")";
    				break;
    			}
    		}
    	}
    	
    	return grpName;
    }
    
	/**
	 * Replays a dialog parked while paused by posting mDlgDisplayThread as a Runnable 120 ms later
	 * on the main thread. It then applies the same Save rule as handleEvent: at least one selected
	 * member and a name that is not blank.
	 */
	@Override
    public void onResume() 
    {
    	super.onResume();
		Logger.d(getClass().getName(), " ------ onResume ----------");
    	
    	ActivityReference.CREATE_GROUP_ACTIVITY = this;
    	
    	try
    	{
    		Handler handler = new Handler();
    		if (mActiveDlgId != -1) {
		         boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
		         Logger.d(TAG, "---------------In onResume Is Dialog Successfully placed into message queue ? "+isSuccess);
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsPaused = false;
		
		if( mAdapter != null && mAdapter.getSelectedEntries().size() >=1 && mGrpNameView.getText().length() > 0 && !StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString())) {
    		mSaveButton.setEnabled(true);
    	} else {
    		mSaveButton.setEnabled(false);
    	}
    }
	
	/**
	 * Marks the screen paused so later dialog requests are parked. When the screen is finishing,
	 * it also drops the transport dialog if that dialog had been shown.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		mIsPaused = true;
		if (isFinishing()) {
			Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? "+isTransportInProgress);
			if (isTransportInProgress) {
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG, "-----onPause(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
		}
	}

	/**
	 * Handles three results, all only for RESULT_OK: a picked avatar, a picked colour, and
	 * contacts returned from the members wizard through the shared cache.
	 */
	@Override
	protected void onActivityResult(int requestCode,
									int resultCode,
									Intent data) 
	{
		Logger.d(TAG, "===========onActivityResult()================");
		super.onActivityResult(requestCode, resultCode, data);
		
		if ((resultCode != RESULT_OK) || (resultCode != RESULT_OK)) {
		   return;
		}
		
		
		
		try {
			switch (requestCode) {
			
				case PICK_GROUP_ICON:
						// The bitmap is curved, then compressed to PNG at quality 100. The stream
						// is presized to width × height × 4 bytes (one ARGB pixel each), so a
						// 96×96 image starts with 36864 bytes of capacity. The stored bytes are
						// then decoded again so the preview shows exactly what will be saved.
						if (data.getParcelableExtra("data") != null) {
							Bitmap selectedImage = (Bitmap) data.getParcelableExtra("data");
							
                        	selectedImage = ImageUtils.initCurveImage(selectedImage, this);
                        	
							if (selectedImage != null) {
								int size = selectedImage.getWidth() * selectedImage.getHeight() * 4;
                        		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
                        		selectedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        		try {
                        			out.flush();
                        			out.close();
                        		} catch (Exception ex) {
                        			ex.printStackTrace();
                        		}
                        		mPickedImage = out.toByteArray();
							}
                        	
                        	selectedImage = BitmapFactory.decodeByteArray(mPickedImage, 0, mPickedImage.length);
                        	mGrpAvatarView.setImageBitmap(selectedImage);
						}
	              
						break;
                	
				case PICK_GROUP_COLOR:
					int selectedColor = 0;
					Bundle bundle = data.getExtras();
					selectedColor = bundle.getInt("color");
					// Maps the picker's index to a colour: 0 black, 1 blue, 2 brown, 3 green, 4
					// purple; any other value falls back to black. For example, an index of 3
					// gives ENUM_GREEN.
					switch(selectedColor)
					{
						case 0:
							mColorTypeSelection = EnumColor.ENUM_BLACK;
							break;
						case 1:
							mColorTypeSelection = EnumColor.ENUM_BLUE;
							break;
						case 2:
							mColorTypeSelection = EnumColor.ENUM_BROWN;
							break;
						case 3:
							mColorTypeSelection = EnumColor.ENUM_GREEN;
							break;
						case 4:
							mColorTypeSelection = EnumColor.ENUM_PURPLE;
							break;
						default:
							mColorTypeSelection = EnumColor.ENUM_BLACK;
							break;
					}
					break;
				
				case REQUEST_CODE_ADDMEMBERS:
					// Re-reads the shared cache after the wizard. setContacts adds only contacts
					// not already listed, and the label shows the selected count from
					// getActiveMembers rather than the total number of rows.
					ICollection collection = SharedContactsCache.getSingletonInstance().getContacts(true);
					Vector selectedContacts = new Vector();
					if ( collection != null )
					{
						for( int i=0; i<collection.size(); i++)
						{
							selectedContacts.add(collection.getItemAt(i));
						}
					}
	        	
	        		if ( selectedContacts != null && mAdapter != null) {
	        			mAdapter.setContacts(selectedContacts);
	        			mAdapter.notifyDataSetChanged();
	        			mAdapter.notifyDataSetInvalidated();
				
	        			// update the members count label
	        			int membersCount = mAdapter.getActiveMembers();
	        			String strMemCount = getString(R.string.str_members);
	        			strMemCount= strMemCount+ " (" +membersCount+ ")";
	        			mTxtGroupMemCount.setText(strMemCount);
	        		}
	            break;
			} // switch	
		} // try
		catch (Exception e) {
			Logger.e(TAG, "===========onActivityResult()================", e);
		}
	} // onActivityResults
	
	/**
	 * Tears down in order: transport dialog, selection list, the four receivers (each nulled so it
	 * is not unregistered twice), the dispatcher's current dialog, the stack entry and the static
	 * reference. Everything after the transport step sits in one try block, so an exception skips
	 * the steps that follow it.
	 */
	@Override
	protected void onDestroy()
	{
		Logger.d(TAG, "---------onDestroy()-----------");
		super.onDestroy();

		if (isTransportInProgress) {
			removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
			Logger.d(TAG, "----- onDestroy(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
			isTransportInProgress = false;
		}
		try {
			if (mSelectedContacts != null) mSelectedContacts.clear();
			mSelectedContacts = null;
			
			if(mGroupAddOpeartionReceiver != null) {
				unregisterReceiver(mGroupAddOpeartionReceiver);
				mGroupAddOpeartionReceiver = null;
			}
			
			if(mIncomingPttCallReceiver != null) {
				unregisterReceiver(mIncomingPttCallReceiver);
				mIncomingPttCallReceiver = null;
			}
			
			if (mForceSyncReceiver != null) {
				unregisterReceiver(mForceSyncReceiver);
				mForceSyncReceiver = null;
			}
			
			if (mTransportTransitionReceiver != null) {
				unregisterReceiver(mTransportTransitionReceiver);
				mTransportTransitionReceiver = null;
			}
			
			DialogEventDispatcher.getSingletonObject().cancelCurrentDlg();
			ActivityStack.getSingletonInstance().pop(this);
			ActivityReference.CREATE_GROUP_ACTIVITY = null;
		} // try 
		catch (Exception e) {
			Logger.d(TAG, e);
		}
	}
	
	/**
	 * On an incoming call the screen closes its open dialogs and finishes; any exception raised
	 * while removing the dialogs is logged.
	 */
	private BroadcastReceiver mIncomingPttCallReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intentMsg) {
			String action = intentMsg.getAction();
			if (action != null) {
				try {
					if (action.equals("kn.fenmezo.action.incoming.ptt.call")) 
					{
						removeDialog(ID_DLG_CREATE_GROUP);
						removeDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
						removeDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
						removeDialog(ID_DLG_GROUP_ADDITION_FAILED);
						removeDialog(ID_DLG_NETWORK_UNAVAILABLE);
						removeDialog(ID_DLG_GROUP_MAX_LIMIT_FAILURE);
						removeDialog(ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED);
						Logger.d(TAG, "------------ finishing activity on incoming PTT call ------------");
						finish();
					}
				} catch (Exception ex) {
					Logger.d(TAG, "-----------May be some of dialog ID is not associated with current dialog---------");
					Logger.d(TAG, ex);
				}
			}
		}
	};
	
	/**
	 * On sync start the progress dialog is shown or parked through showUserDialog. On sync end a
	 * parked request is dropped, so onResume will not replay a finished sync, and the dialog is
	 * removed.
	 */
	private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("force_sync_begun")) {
					showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
				} else if (action.equals("force_sync_end") ) {
					if ( mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
					{
						mActiveDlgId = -1;
					}
					removeDialog(ID_DLG_SYNC_IN_PROGRESS);
				}
			}
		}
	};
	
	/**
	 * On either transport outcome, a parked transport dialog is dropped. removeDialog runs only if
	 * the dialog had been shown, and the flag is reset in both cases.
	 */
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG, "---------mTransportTransitionReceiver:Action -----------"+action);
			if (action != null) {
				if (action.equals("transport_inprogress")) {
					showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				} else if (action.equals("transport_success") ) {
					if ( mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
					{
						mActiveDlgId = -1;
					}
					if (isTransportInProgress)
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				} else if (action.equals("transport_failure")) {
					if ( mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
					{
						mActiveDlgId = -1;
					}
					if (isTransportInProgress)
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				}
			}
		}
	};
	
	/**
	 * Both outcomes first clear the sync status flag set when Save began. Success finishes with
	 * RESULT_OK; failure closes the progress dialog and picks an error dialog from the error type.
	 */
	private BroadcastReceiver mGroupAddOpeartionReceiver = new BroadcastReceiver() 
	{
	       public void onReceive(Context context, Intent intent) 
	       {
	           
   			try {
   				String action = intent.getAction();
   				if (action != null )
   				{
   					Logger.d(TAG, 	"----------------mGroupAddOpeartionReceiver-------------" + action);
   					POCMisc.getInstance().setSyncStatus(false);
   					
   					if (action.equals("poc.add_group.success")) 
   				    {
   						removeDialog(ID_DLG_CREATE_GROUP);
   						CreateGroupActivity.this.setResult(RESULT_OK);
   						finish();
   				    }
   					else if (action.equals("poc.add_group.failed"))
   					{
   						removeDialog(ID_DLG_CREATE_GROUP);
   						EnumErrorType errType = EnumErrorType.ENUM_FAILURE; 
   				        try {
   				        	// The extra carries an EnumErrorType constant name that valueOf turns
   				        	// back into the enum. A missing extra keeps ENUM_FAILURE, which falls
   				        	// through to the generic group-addition failure dialog.
   				        	String errStr = intent.getStringExtra("poc.error_type");
   				            if (errStr != null) {
   				            	Logger.d(TAG, "---- Error STR = " + errStr);
   				            	errType = EnumErrorType.valueOf(errStr);
   				            }
   				        }
   				        catch (NullPointerException ne) {
   				            Logger.d(TAG, ne);
   				        }
   				        if ( errType == EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS )  {
			       			// display error dialog
			       			showDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
			       		}
			       		else if (errType == EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED ) {
			       			showDialog(ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED);
			       		}
			       		else if (errType == EnumErrorType.ENUM_MAX_GROUPS_LIMIT_REACHED )	{
			       			showDialog(ID_DLG_GROUP_MAX_LIMIT_FAILURE);
			       		}
			       		else if (errType == EnumErrorType.ENUM_NETWORK_ERROR ) {
			       			showDialog(ID_DLG_NETWORK_UNAVAILABLE);
			       		}
			       		else {
			       			showDialog(ID_DLG_GROUP_ADDITION_FAILED);
			       		}
   					}
   				}
   			} catch (Exception ex) {
   				Logger.d(TAG, ex);
   			}
   		}
    };
    
    /**
     * Builds the error and information dialogs on a CustomDialog with an empty key observer. Each
     * button calls removeDialog, so the next showDialog for the same id builds a fresh dialog. An
     * id not listed here returns the dialog with no title, message or buttons set.
     */
    private Dialog showAlertDialog(int _id)
    {
    	CustomDialog dlg = new CustomDialog(this);
    	dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver(){
			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
			}
    	});
    	
    	String dlgTitle = getString(R.string.str_error);
    	String dlgMsg = null;
		switch(_id){
			
			case ID_DLG_ERROR_GROUP_NAME_EXIST:
				dlgTitle = getString(R.string.str_error);
				dlgMsg = getResources().getString(R.string.str_duplicate_grp_name);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
				dlg.setDismissButton(
						new CustomDialog.DismissButtonOnClickListner(){
				            public void onClickDismissButton(CustomDialog dialog, Object object) {	
				            	removeDialog(_id);
				            }
				    	}, null
				);
				break;	
			
			case ID_DLG_GROUP_ADDITION_FAILED:	
				
				dlgTitle = getString(R.string.str_error);
				dlgMsg = getResources().getString(R.string.str_group_add_failed);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
				dlg.setDismissButton(
						new CustomDialog.DismissButtonOnClickListner(){
				            public void onClickDismissButton(CustomDialog dialog, Object object) {	
				            	removeDialog(_id);
				            }
				    	}, null
				);
				break;
			
			case ID_DLG_NETWORK_UNAVAILABLE:	
				
				dlgTitle = getString(R.string.str_error);
				dlgMsg = getResources().getString(R.string.str_nw_unavailable);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
				dlg.setDismissButton(
						new CustomDialog.DismissButtonOnClickListner(){
				            public void onClickDismissButton(CustomDialog dialog, Object object) {	
				            	removeDialog(_id);
				            }
				    	}, null
				);
				break;
				
			case ID_DLG_GROUP_MAX_LIMIT_FAILURE:	
				
				dlgTitle = getString(R.string.str_error);
				dlgMsg = getResources().getString(R.string.str_max_allowed_grps);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
				dlg.setDismissButton(
						new CustomDialog.DismissButtonOnClickListner(){
				            public void onClickDismissButton(CustomDialog dialog, Object object) {	
				            	removeDialog(_id);
				            }
				    	}, null
				);
				break;
				
			// The limit is read when the dialog is built, and "%d" in the message is replaced by
			// that number.
			case ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED:	
					
					IGroupsManager groupsManager = (IGroupsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
					
					int maxLimit = groupsManager.getMaxMembersLimit();
					 
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
		        	errStr = errStr.replace("%d", ""+maxLimit);
					
					dlgTitle = getString(R.string.str_error);
					dlgMsg = errStr;
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
					dlg.setDismissButton(
							new CustomDialog.DismissButtonOnClickListner(){
					            public void onClickDismissButton(CustomDialog dialog, Object object) {	
					            	removeDialog(_id);
					            }
					    	}, null
					);
					break;
			
			// Uses an information title and an OK option button instead of the dismiss button used
			// by the error cases.
			case ID_DLG_MAX_FAVORITE_REACHED:
				dlgTitle = getString(R.string.str_information);
				dlgMsg = getString(R.string.str_max_group_favourite_reached);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
				dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {					
					@Override
					public void onClickOptionButton(CustomDialog dialog, Object object)
					{
						removeDialog(_id);
					}
				});
				break;
		}
    	return dlg;
    }
    
    /**
     * Builds non-cancelable progress dialogs, so they close only through removeDialog. The create
     * dialog's title is the group name as typed at that moment, and an unlisted id yields null.
     */
    private Dialog showProgressDialog(int _id)
    {
    	CustomDialog cDlg = new CustomDialog(this);
    	cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver(){
			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
			}
    	});
		cDlg.setCancelable(false);
    	String dlgMsg = null;
		switch( _id ){
		
			case ID_DLG_CREATE_GROUP:							
			
				String title = mGrpNameView.getText().toString();
				dlgMsg = getString(R.string.str_grp_add);
				
				cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, dlgMsg, null);
				break;
				
			case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
					
					dlgMsg = getString(R.string.str_member_rename_update);		
					cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, dlgMsg, null);
					break;
					
			case ID_DLG_SYNC_IN_PROGRESS:
					dlgMsg = getString(R.string.str_sync_progress);		
					cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, dlgMsg, null);
					break;
					
			default:
				cDlg = null;
				break;
		}
			
		return cDlg;
    }
    
    /**
     * Called by DialogEventDispatcher for the id registered through dispatchToMe on save, and
     * removes that dialog so a later save builds it again.
     */
    private IDialogWatcher mDlgWatcher = new IDialogWatcher()
    {
    	public void dialogCancelled(int _id) 
    	{
    		try {
    			removeDialog(_id);
    		} // try
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    };
    
    /**
     * A tap on a member row opens the rename dialog and returns true so the list does nothing
     * further with the click. Users with a corporate subscription or an interop donor radio client
     * get false and no dialog.
     */
    private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			
			boolean processed = false;
			
			// renaming members is not offered for corporate subscribers and interop donor radios
			if( GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION || GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
			{
				return processed;
			}
			
			if ( mGrpNameView != null )
			{
				mGrpNameView.clearFocus();
			}
			
			mGroupMemberPosition = groupPosition;
			showDialog(ID_DLG_GROUP_MEMBER_RENAME);
			processed = true;
			
			return processed;
		}
	};
	
	/**
	 * Only ever posted to a Handler in onResume and never started, so run executes on the main
	 * thread. It repeats the logic of showUserDialog's runnable, including setting
	 * isTransportInProgress when the transport dialog appears.
	 */
	Thread mDlgDisplayThread = new Thread() {
		public void run() {
			try {
				runOnUiThread( new Runnable() {
					public void run() {
						try {
							if ( mActiveDlgId != -1 )
							{
								showDialog(mActiveDlgId);
								if ( mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
									isTransportInProgress = true;
								mActiveDlgId = -1;
								Logger.d(TAG, "------Showed Dialog ---");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					});
			} catch (Exception ex) {
				Logger.d(TAG, ex);
			}
		}
	};
	
    /**
     * Android calls this the first time each id is shown after creation or after removeDialog.
     * Each case delegates to a builder or creates the dialog inline, catching failures and
     * returning null on any error.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg;
 
        switch (id) 
        {
        	case ID_DLG_CREATE_GROUP :
	        	dlg = null;
	        	try {
	        		dlg = showProgressDialog(ID_DLG_CREATE_GROUP);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
        	
        	case ID_DLG_ERROR_GROUP_NAME_EXIST:
	        	dlg = null;
	        	try {
	        		dlg = showAlertDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
        		
        	case ID_DLG_GROUP_ADDITION_FAILED:
	        	dlg = null;
	        	try {
	        		dlg = showAlertDialog(ID_DLG_GROUP_ADDITION_FAILED);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
        	
        	case ID_DLG_NETWORK_UNAVAILABLE:
	        	dlg = null;
	        	try {
	        		dlg = showAlertDialog(ID_DLG_NETWORK_UNAVAILABLE);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
	        	
        	case ID_DLG_GROUP_MAX_LIMIT_FAILURE:
	        	dlg = null;
	        	try {
	        		dlg = showAlertDialog(ID_DLG_GROUP_MAX_LIMIT_FAILURE);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
            
        	case ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED:
	        	dlg = null;
	        	try {
	        		dlg = showAlertDialog(ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
            
	            
            // Builds the rename dialog for the row in mGroupMemberPosition, pre-filled with the
            // member's current name, the cursor at the end and the 30-character filter. Back
            // closes it and Search is swallowed.
            case ID_DLG_GROUP_MEMBER_RENAME:
            try
            {
            	if (mGroupMemberPosition == -1){
            		return null;
            	}

            	if (mAdapter != null)
            	{
            		final Object groupMember = mAdapter.getGroup(mGroupMemberPosition);
            		IPoCContact poCContact = (IPoCContact)groupMember;
            		
            		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            		
            		final EditText rename_field = new EditText(this);
            		rename_field.setFilters(new InputFilter[] { mGrpMemberNameLength });
            		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							boolean consumed = false;
							switch(keyCode)
							{
								case KeyEvent.KEYCODE_SEARCH:
									consumed = true;
									break;
								case KeyEvent.KEYCODE_BACK:
									removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
									rename_field.setText("");									
									consumed = true;  
									break;
							}
							
							return consumed;
						}
            			});
            		
            		if (poCContact != null) {       			
            			rename_field.setText(poCContact.getName());
            		}
            		
            		rename_field.setSelection(rename_field.getText().toString().length());
            		
            		dialog.setTitle(getString(R.string.str_member_rename_title))
            			.setView(rename_field)
            			.setCancelable(true)
            			.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() 
            			{
            				public void onClick(DialogInterface dialog, int whichButton) 
            				{	
            					
            					dialog.cancel();
            					final String name = rename_field.getText().toString();
            					// An empty or all-whitespace name gives a toast and reopens the
            					// dialog. A name equal to the current one just closes it. Any
            					// other name runs the rename in the background.
            					if( name != null && name.length() != 0)
            					{
            						if( StrUtils.containsAllWhiteSpace(name) == true)
            						{
            							removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
            							DialogController.getSingletonObject().displayToast(getString(R.string.str_invalid_member_name));
	            						rename_field.setText("");	
	            						showDialog(ID_DLG_GROUP_MEMBER_RENAME);
            						}
            						else if( poCContact.getName().equals(name) )
            						{
            							//same name, just dismiss the dialog-applicable for same member rename
            							removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
            						}
	            					else
	            					{
	            						// Swaps the rename dialog for the progress dialog on the
	            						// UI thread before the worker starts.
	            						runOnUiThread(new Runnable() {
	    	                			public void run() {
	            							removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
	            							showDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
	    	                			}
	    	                	});
	            						
	            						//rename the member asynchronously
		            		            Thread renameGroupMember = new Thread()
		            		            {
		            		        		public void run() 
		            		        		{
		            		        			// Creates a new contact with the new name that keeps
		            		        			// the old number, NANP form, presence and URI, then
		            		        			// swaps it into the adapter on the UI thread. The
		            		        			// change lives only in the adapter list, and Save
		            		        			// reads members from there, so the new name ends up
		            		        			// in the group.
		            		        			if (groupMember!= null )
		            		        			{
		            		        				IContactsManager contactsMgr = (IContactsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
		        		        					IPoCContact member = contactsMgr.getNewPocContactInstance();
		        		        					if( contactsMgr!= null )
		        		        					{
		        		        						member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
		        		        						String number = poCContact.getId();
		        		        						 member.setName(name);
		        		        						 member.setNumber(number);
		        		        						 number = MDNUtil.getInstance().NANPformating(number);
		        		        						 member.setNANPNumber(number);
		        		        						 member.setPresence(poCContact.getPresence());
		        		        						 member.setTelUri(poCContact.getTelUri());
		        		        					}
		   		        					  	
			   		        					  	runOnUiThread(new Runnable() {
						                			public void run() {
							              		
			   		        					  		if( mAdapter != null )
			   		        					  		{
			   		        					  			// Replaces the old row and carries its checked state
			   		        					  			// over to the new contact, so the selected count
			   		        					  			// stays the same.
			   		        					  			mAdapter.updateContactList(member, groupMember);//param1 - NewMember, param2 - old member i.e to be replaced
			   		        					  			mAdapter.notifyDataSetChanged();
			    		 		    					  	mAdapter.notifyDataSetInvalidated();
	    		 		    					  	
			    		 		    					  	removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
			    		 		    					  	mGroupMemberPosition = -1;
					                				
			    		 		    					  	DialogController.getSingletonObject().displayToast(R.string.str_member_name_update_success);
			   		        					  		}
					                			
					                			  }
			    			            		
			                		});
		   		        					  			rename_field.setText("");
		            		            		}
		            		            		else
		            		                    {
		            		            			// Without a member object both rename dialogs are
		            		            			// closed and nothing changes.
		            		            			Logger.d(TAG,"=================mGroup is null!==================");
		            		                    	try
		            		                    	{
		            		                    		removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
		            		                    		removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
		            		                    	}
		            		                    	catch(Exception e)
		            		                    	{
		            		                    		Logger.d(TAG, e);
		            		                    	}
		            		                    	
		            		                    }
		            		            		
		            		        		}
		            		        	};
		            		        	
		            		        	renameGroupMember.start();
	            					}
	            				
								
            					}
	            				else
	            				{
	            					removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
	            					DialogController.getSingletonObject().displayToast(getString(R.string.str_empty_member_name_err));	            						
	            					showDialog(ID_DLG_GROUP_MEMBER_RENAME);
	            				}
             			      }
             			     }
            			)
            			.setNegativeButton(getString(R.string.str_button_cancel),
            				new DialogInterface.OnClickListener() 
            				{
            					public void onClick(DialogInterface dialog, int which) 
            					{
            						removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
            						rename_field.setText("");
            					}
            				}
            			);
            			
            			dlg = dialog.create();	
            			return dlg;
            	}
            }
		    catch (Exception e)
            {    
			 e.printStackTrace();
		     }
            return null;
            			 
            case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
            	dlg = null;
	        	try {
	        		dlg = showProgressDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
	        	
            case ID_DLG_SYNC_IN_PROGRESS:
            	dlg = null;
	        	try {
	        		dlg = showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	return dlg;
            	
            case ID_DLG_MAX_FAVORITE_REACHED:
            	dlg = null;
	        	try {
	        		dlg = showAlertDialog(ID_DLG_MAX_FAVORITE_REACHED);
	        	}
	        	catch (Exception e) {
	        		Logger.d(TAG, e);
	        	}
	        	return dlg;
	        	
            // Built inline as a non-cancelable progress dialog; it is closed by the transport
            // receiver, onPause or onDestroy.
            case ID_DLG_TRANSPORT_IN_PROGRESS:
            	try {
            		Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+id);
            		CustomDialog mainDlg = new CustomDialog(this);
            		mainDlg.setCancelable(false);
            		 String strMessage = getString(R.string.str_transport_sync_progress);
            		mainDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, strMessage, null);
            		Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+id);
            		return mainDlg;
            	}
            	catch (Exception e) {
            		e.printStackTrace();
            	}
        }
        return null;
    }
    
    /**
     * Adapter callback with the number of selected members. Save is enabled only with at least one
     * member and a name that is not blank; for example, 0 members or a name of spaces disables it.
     * The label is refreshed from the adapter's own count.
     */
    public void handleEvent( int numberofMembers )
	{
    	if ( numberofMembers >=1 && mGrpNameView.getText().length() > 0 && !StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString()))
    	{
    		mSaveButton.setEnabled(true);
    	}
    	else
    	{
    		mSaveButton.setEnabled(false);
    	}
    	
    	//update members list view
    	if ( mAdapter != null )
    	{
	    	int count = mAdapter.getActiveMembers();
			String strMemCount = getString(R.string.str_members);
			strMemCount= strMemCount+ " (" +count+ ")";
			mTxtGroupMemCount.setText(strMemCount);
    	}
	}
	
	public void handleExpandOrCollapse(int groupPosition, boolean expand)
	{
	}
	
	private TextWatcher mNameWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Text longer than the configured maximum only triggers a toast; the text itself is
			// not trimmed.
			int maxGroupNameLength = getResources().getInteger(R.integer.max_group_name_length);
			if( s.length() > maxGroupNameLength )
			{
				String msg = CreateGroupActivity.this.getString(R.string.str_max_grp_name);
				Toast.makeText(CreateGroupActivity.this, msg, Toast.LENGTH_LONG).show();
			}
			
			// Uses the new text s with the same Save rule as handleEvent and onResume.
			if( mAdapter != null && mAdapter.getSelectedEntries().size() >= 1 && s.toString().length() > 0 && !StrUtils.containsAllWhiteSpace(s.toString())) {
	    		mSaveButton.setEnabled(true);
	    	} else {
	    		mSaveButton.setEnabled(false);
	    	}
		}
		
	};
	
	
	
	/**
	 * Lists every contact as a group row with no children. Which rows count as members is tracked
	 * separately in SelectionGrabber, so an unchecked contact stays visible and can be checked
	 * again. The outer activity reads getSelectedEntries on save and the active-member count for
	 * its label.
	 */
	public class ContatctSelectionAdapter extends BaseExpandableListAdapter
	{
		private Vector contactList = null;	
		private LayoutInflater inflater = null;
		private SelectionGrabber selectionGrabber = null;
		private IAdapterListener adapterListener = null;
		private Context mContext = null;
		
		/**
		 * Every contact passed in starts out selected. The constructor also creates the outer
		 * activity's bitmap cache, which getGroupView reads and fills.
		 */
		public ContatctSelectionAdapter(Context _context, Vector _contactList)
		{
	        this.contactList = _contactList;
	        mContext = _context;
	        inflater = LayoutInflater.from(_context);
		    selectionGrabber = new SelectionGrabber(EnumListElementType.ENUM_ELEMENT_IS_CONTACT); 
			if(contactList!= null)
			{
				// all given contacts start out selected
				for (int i=0; i < contactList.size(); i++)
				{
		        		selectionGrabber.addSelection(contactList.get(i));
				}
					
			}
			mBitmapCacheGroup = new SparseArray<SoftReference<Bitmap>>();
		}

		/**
		 * When both lists exist, adds only contacts not already present, as judged by
		 * Vector.contains (equals), and selects each one added. Otherwise the new list replaces
		 * the old. The list is then sorted and the avatar cache cleared, because its keys are row
		 * positions that sorting can shift.
		 */
		public void setContacts(Vector _contactList)
		{
		    if (_contactList != null && contactList != null) 
		    {
	    		//copy members
	    		for (int i = 0; i < _contactList.size(); i++) {
	    			Object obj = _contactList.get(i);
	    			if (!contactList.contains(obj)) {
	    				contactList.add(obj);
	    				selectionGrabber.addSelection(obj);
	    			}
	    		}
	    	}
	    	else {
	    		this.contactList = _contactList;
	    	}
	    	
	    	if ( contactList != null )
	    	{
	    		Collections.sort(contactList, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
	    	}
	    	if ( mBitmapCacheGroup != null )
	    	{
	    		mBitmapCacheGroup.clear();
	    	}
		}
		
		/**
		 * Swaps oldMember for newMember, keeps the old checked state, re-sorts and clears the
		 * position-keyed avatar cache. Any exception is swallowed, which leaves the list as far as
		 * it got.
		 */
		public void updateContactList( Object newMember, Object oldMember )
		{
			try
			{
				if( newMember != null && oldMember != null && contactList != null )
				{
					contactList.remove(oldMember);
			
                    boolean isSelectedContact = false;
                    if( selectionGrabber != null )
                    {
                    	isSelectedContact = selectionGrabber.isSelected(oldMember);
                    				
                    	selectionGrabber.removeSelection(oldMember);
                    }
				
                    contactList.add(newMember);
				
                    if( isSelectedContact )
                    {
                    	selectionGrabber.addSelection(newMember);				
                    }
					
                    Collections.sort(contactList, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
                    if ( mBitmapCacheGroup != null )
                    {
                    	mBitmapCacheGroup.clear();
                    	Logger.d(TAG, "---------------mBitmapCacheGroup ------------ "+mBitmapCacheGroup.size());
                    }
				}
			}
			catch( Exception NullpointerException)
			{
				
			}
		}
		
		/**
		 * Returns the members that will go into the group; the outer screen uses its size for the
		 * Save and add-members limits.
		 */
		public Vector getSelectedEntries()
		{
			return selectionGrabber!= null ? selectionGrabber.getSelectedEntries() : null;
		} 
		
		public int getActiveMembers()
		{
			return selectionGrabber!= null ? selectionGrabber.getNumberOfSelectedEntries(): 0;
		}
		
		public Vector getAllContacts()
		{
			return contactList;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			return null;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return contactList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return contactList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		/**
		 * Asks for confirmation before unchecking. The contact travels as the option button's
		 * object and returns as the object argument, and only a confirm removes the selection and
		 * reports the new count. The dialog cannot be cancelled with back.
		 */
		private void removeSelection( Object obj)
		{
			String dlgTitle = mContext.getResources().getString(R.string.str_confirm);
			String dlgMsg = mContext.getResources().getString(R.string.str_remove_grp_member);
			String butTitle = mContext.getResources().getString(R.string.str_alert_button_title);
			 
			CustomDialog cDlg = new CustomDialog(mContext);
			cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver(){
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
				}
	    	});
	    
			cDlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
			cDlg.setOptionButton(
					butTitle,
					obj,
					new CustomDialog.OptionButtonOnClickListner(){
						public void onClickOptionButton(CustomDialog dialog, Object object )
						{
							selectionGrabber.removeSelection(object); 
							notifyDataSetChanged();
							if( adapterListener != null )
							{
								int size = selectionGrabber.getNumberOfSelectedEntries();
								adapterListener.handleEvent(size);
							}

							dialog.cancel();
					            	          
						}
					}
			);
			cDlg.setDismissButton(
			new CustomDialog.DismissButtonOnClickListner(){
				public void onClickDismissButton(CustomDialog dialog, Object object) {	
					dialog.cancel();
		         
				}
			}, null);
					
	
			cDlg.setCancelable(false);
			cDlg.show();
		}
		

		/**
		 * Rows reuse views through ParentViewHolder. The checkbox listener is attached once per
		 * inflated view and reads the row position from the tag set on every bind, so a recycled
		 * row acts on the contact it now shows.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			try {
				ParentViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.group_row, null);
					holder = new ParentViewHolder();
					
					holder.mGroupLayout = convertView.findViewById(R.id.group_row);
					holder.mSectionHeader = convertView.findViewById(R.id.header);
					holder.mSectionText = (TextView)holder.mSectionHeader.findViewById(R.id.header_text);
					holder.mPresenceIcon = (ImageView)convertView.findViewById(R.id.presence_status);
					holder.mText = (TextView)convertView.findViewById(R.id.groupname);
					holder.mPhoto = (ImageView)convertView.findViewById(R.id.photo);
					holder.mTitleDesc = (TextView)convertView.findViewById(R.id.tiledescription);
					holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.group_check_box);
					
					holder.mSectionHeader.setVisibility(View.GONE);
					holder.mSectionText.setVisibility(View.GONE);
					holder.mPresenceIcon.setVisibility(View.GONE);
					
					holder.mCheckBox.setOnClickListener(new View.OnClickListener() 
					{
						
						@Override
						public void onClick(View v) 
						{
							if (selectionGrabber != null) 
							{   	
								int pos = ((Integer) v.getTag()).intValue();
								Object obj = contactList.get(pos);
								
								boolean isSelected = selectionGrabber.isSelected(obj);
								
	
								// add or remove from selected contacts list
								if (isSelected) {
									removeSelection(obj);
								} else {
									selectionGrabber.addSelection(obj);
								}
								
								notifyDataSetChanged();
	
								if( adapterListener != null )
								{
									int size = selectionGrabber.getNumberOfSelectedEntries();
									adapterListener.handleEvent(size);
								}
								
							} // if - null
						}
					});					

					convertView.setTag(holder);
				} // if - null
				else {
					holder = (ParentViewHolder) convertView.getTag();
				}
	
				// Reset on every bind so a recycled view never shows the previous contact's
				// avatar.
				holder.mPhoto.setImageResource(R.drawable.avatar_none);
				int colorResId = R.drawable.contact_selector;
	
				if(contactList != null)
				{
					try
					{
						IPoCContact obj = (IPoCContact)contactList.get(groupPosition);
						String contactName = obj.getName();
		                obj.getId();
		                String NANPNumber = obj.getNANPNumber();
		                
		                if (NANPNumber != null) {
		                	holder.mTitleDesc.setText(NANPNumber);
		                } else {
		                	holder.mTitleDesc.setText("");
		                }
						
						if ((contactName != null)) {
							holder.mText.setText(contactName);
						} else {
							holder.mText.setText("");
						}
		
						
						if(GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled())
						{
							Bitmap avatar = null;
							
							// Avatars are cached by row position behind soft references, so the
							// system may reclaim them and they are decoded again from getAvatar.
							// If decoding runs out of memory, the placeholder is shown instead.
							SoftReference<Bitmap> ref = mBitmapCacheGroup.get(groupPosition);
							
							if (ref != null) {
								avatar = ref.get();
							} // if - null

							if( avatar == null )
							{
								//if config is off dont access from DB
								if(GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled())
								{
									byte[] image = obj.getAvatar();
									if (image != null) {
										// Create the image object from the database avatar.
										try {
											avatar = ImageUtils.getImageBitmap(image);
											mBitmapCacheGroup.put(groupPosition, new SoftReference<Bitmap>(avatar));
										} // try
										catch (OutOfMemoryError e) {
											avatar = null;
										}
									} // if - avatar
								}
							}
							
		
							if (avatar != null) {
								holder.mPhoto.setImageBitmap(avatar);
							} // if - avatar
							else {
								holder.mPhoto.setImageResource(R.drawable.avatar_none);
							}
						}
						else {
							holder.mPhoto.setVisibility(View.GONE);
						}
						
						EnumColor color = obj.getColor();
						//if config is off dont access from DB
						if(GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled())
						{
							// Picks the row background from the contact's colour and expanded
							// state; black and any unlisted colour use the contact selector
							// drawables. When colours are switched off, the default contact
							// selector is used.
							switch(color)
							{
							case ENUM_BLACK:
							default:
								if (isExpanded) {
									colorResId = R.drawable.contact_expand_selector;
								}
								else {
									colorResId = R.drawable.contact_selector;
								}
								break;
							case ENUM_BLUE:
								if (isExpanded) {
									colorResId = R.drawable.group_expand_blue;
								}
								else {
									colorResId = R.drawable.group_collapse_blue;
								}
								break;
							case ENUM_BROWN:
								if (isExpanded) {
									colorResId = R.drawable.group_expand_brown;
								}
								else {
									colorResId = R.drawable.group_collapse_brown;
								}
								break;
							case ENUM_GREEN:
								if (isExpanded) {
									colorResId = R.drawable.group_expand_green;
								}
								else {
									colorResId = R.drawable.group_collapse_green;
								}
								break;
							case ENUM_PURPLE:
								if (isExpanded) {
									colorResId = R.drawable.group_expand_purple;
								}
								else {
									colorResId = R.drawable.group_collapse_purple;
								}
								break;
							}/* switch */
						}
						// set background enabled/disabled
						holder.mGroupLayout.setBackgroundResource(colorResId);
						
						if(contactName != null)
						{
							contactName.substring(0, 1);
						}
					}
					catch(NullPointerException ne)
					{
						ne.printStackTrace();
					}
				} // if - not null
				
				// Refreshed on each bind; the checkbox click handler reads this tag to find the
				// contact.
				holder.mCheckBox.setTag(new Integer(groupPosition));
				if (selectionGrabber != null) {
					Object obj = contactList.get(groupPosition);
					boolean isSelected = selectionGrabber.isSelected(obj);
					holder.mCheckBox.setChecked(isSelected);
				}
		       return convertView;		       
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return convertView;
			}
		}
		/**
		 * The activity passes itself here so checkbox changes and confirmed removals call its
		 * handleEvent.
		 */
		public void registerAdapterListener(IAdapterListener adapterLister)
		{
			this.adapterListener= adapterLister;
		}
		
	}

}
