/*
 * Presents a searchable, expandable list of contacts and acts on the contacts the user picks,
 * depending on boolean extras of the launching intent. The actions are adding favorites, marking
 * members for a group being created or edited, sending an instant personal alert, starting a
 * private call, or storing a contact under a speed dial key. onCreate wires the views and
 * registers two broadcast receivers and a contacts observer. It then builds the
 * ContactSearchAdapter on a background thread behind a loading dialog and sets button labels on
 * the UI thread. The adapter reports selection changes through handleEvent, which enables the next
 * button; the next button (touch) or the options menu (non-touch) performs the action. Dialogs are
 * created per id in onCreateDialog, and showUserDialog with mDlgDisplayThread defers a dialog
 * raised while paused until onResume.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.NonFavoritesCache;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.SharedContactsCache;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

import java.util.Iterator;
import java.util.Vector;

/**
 * ContactsWizardActivity lets the user select contacts, depending on the
 * extras of the launching intent: to add them to the favorites list, to
 * add them to a ptt group being created or edited, to send an alert to a
 * contact, to make a private call or to assign a contact to a speed dial key.
 */
public class ContactsWizardActivity extends ExpandableListActivity
        implements View.OnClickListener, IAdapterListener {
    private static final String TAG = "com.quanevia.ptt.ContactsWizardActivity";
    /**
     * Dialog ids passed to showDialog and removeDialog and switched on in onCreateDialog. Each id
     * must be distinct, because the activity caches one dialog per id until removeDialog drops it.
     */
    private static final int ID_DLG_ADD_TO_FAVORITES = 1;
    private static final int ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT = 2;
    private static final int ID_DLG_CANT_MAKE_CALL_ALERT = 3;
    private static final int ID_DLG_CANT_MAKE_PERSONAL_ALERT = 4;
    private static final int ID_CALL_ALERT_FOR_DND = 5;
    private static final int ID_CALL_ALERT_FOR_NON_POC = 6;
    private static final int ID_CALL_CORPORATE_ALERT = 7;
    private static final int ID_LOADING_PLS_WAIT = 8;
    private static final int ID_DLG_ALERT_SELF_PRESENCE_DND = 9;
    private static final int ID_DLG_IPA_SENT_STATUS 		 = 16;
    private static final int ID_DLG_MAX_FAVORITE_REACHED    = 17;
    private static final int ID_DLG_CANNOT_MOVE_FAVORITE    = 18;
    private static final int ID_DLG_SYNC_IN_PROGRESS 		= 19;
    private static final int ID_DLG_TRANSPORT_IN_PROGRESS 	= 20;
	
    public static final int NOT_A_TAB = 4;
    
    
    /**
     * Main action button. Its label is Save, Add or Send depending on the mode, and handleEvent
     * enables it only when the current selection can be acted on.
     */
    private Button mNextButton = null;
    private Button mBackButton = null;
    
	private Button mDiscardButton = null;
	private TextView mHeaderView = null;
    private View mButtonLayoutView = null;
    
    /**
     * Assigned on the loading thread started in onCreate and read on the UI thread afterwards. It
     * is null until that thread has run, and it stays null in speed dial mode when the device does
     * not support speed dial.
     */
    private ContactSearchAdapter mAdapter = null;

	
    /**
     * The list's empty view (android.R.id.empty). Each mode sets its own text, so the message
     * shown for an empty list depends on the launch extras.
     */
    private TextView mNoItems;
	/**
	 * Extras of the launching intent, possibly null. Missing boolean keys read as false, so at
	 * most one mode branch is taken, in the priority order used in onCreate.
	 */
	private Bundle mBundle = null;
	
	/**
	 * Name of the contact last targeted by an alert or a call. It becomes the title of the error
	 * dialogs, and the buttons of those dialogs reset it to null.
	 */
	private String mName = null;
	
	private View mSearchView = null;

	private EditText mSearchText = null;

	private ImageView mSearchImage = null;
    /**
     * Id of a dialog waiting to be shown, or -1 when none is pending. showUserDialog sets it, and
     * it is cleared once the dialog is shown or when the sync or transport it announces has
     * already ended.
     */
    private int mActiveDlgId = -1;
    /**
     * True between onPause and onResume. While true, showUserDialog only records the id and leaves
     * the showing to onResume.
     */
    private boolean mIsPaused = false;
    
    /**
     * onActivityResult finishes this activity with RESULT_OK only when a result arrives with this
     * request code.
     */
    private static final int REQUEST_CODE_CREATE_NEW_GROUP = 23759864;
    /**
     * True only after the transport dialog has actually been shown. It guards every removeDialog
     * for that id and is reset to false each time the dialog is removed.
     */
    boolean isTransportInProgress = false;

   /**
    * Caps the search text at 30 characters. It runs after the newline filter in the array set in
    * onCreate.
    */
   private InputFilter mSearchTextLengthFilter =
                new InputFilter.LengthFilter(30);

    /**
     * Shows the sync progress dialog on "force_sync_begun" and removes it on "force_sync_end".
     * Both actions are registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver() {
        public void onReceive(Context ctx,final Intent intent) {
            String action = intent.getAction();
            if(action != null) {
                if(action.equals("force_sync_begun")) {
                    showUserDialog(ContactsWizardActivity.ID_DLG_SYNC_IN_PROGRESS);
                }
                else if(action.equals("force_sync_end")) {
                   // If the sync dialog was still pending because the activity was paused,
                   // clearing the id keeps onResume from showing a dialog for a sync that has
                   // already finished.
                   if(mActiveDlgId == ContactsWizardActivity.ID_DLG_SYNC_IN_PROGRESS) {
                       mActiveDlgId = -1;
                   }
                   removeDialog(ContactsWizardActivity.ID_DLG_SYNC_IN_PROGRESS);
                }
            }
        }
    };
    
    /**
     * Tracks transport state broadcasts. "transport_inprogress" shows a blocking dialog, and
     * success or failure both remove it and reset isTransportInProgress.
     */
    private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver(){
	public void onReceive(Context ctx, final Intent intent){
		String action = intent.getAction();
		
		Logger.d(TAG, "---------mTransportTransitionReceiver:Action -----------" + action);
		if(action != null) {
			if(action.equals("transport_inprogress")) {
				showUserDialog(ContactsWizardActivity.ID_DLG_TRANSPORT_IN_PROGRESS);
			}else if(action.equals("transport_success")) {
				if(mActiveDlgId == ContactsWizardActivity.ID_DLG_TRANSPORT_IN_PROGRESS) {
					mActiveDlgId = -1;
				}
				// removeDialog is called only when the dialog was really shown, as recorded by
				// showUserDialog or mDlgDisplayThread.
				if(isTransportInProgress) {
					removeDialog(ContactsWizardActivity.ID_DLG_TRANSPORT_IN_PROGRESS);
				}
				isTransportInProgress = false;
			}else if(action.equals("transport_failure")) {
				if(mActiveDlgId == ContactsWizardActivity.ID_DLG_TRANSPORT_IN_PROGRESS) {
					mActiveDlgId = -1;
				}
				if(isTransportInProgress) {
					removeDialog(ContactsWizardActivity.ID_DLG_TRANSPORT_IN_PROGRESS);
				}
				isTransportInProgress = false;
			}
		}		
	}
} ;

    /*
     * Forwards a click on a group item to the adapter for single selection.
     * Set on non-touch devices when assigning a contact to a speed dial key.
     */
    private ExpandableListView.OnGroupClickListener onSingleSelectionGroupClickListener =
		new ExpandableListView.OnGroupClickListener() {

		// Returning true consumes the click, so the group neither expands nor collapses, and the
		// adapter treats the click as the single selection.
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if(mAdapter != null) {
				mAdapter.onSingleSelectionGroupClicked(groupPosition);
			}
			return true;
		}
	};
	
    /**
     * Receives callbacks registered with UIController in onCreate and unregistered in onDestroy.
     * Only the alert result and the presence refresh do any work; the contact rename, delete and
     * add responses are ignored here.
     */
    private IContactsObserver mContactsObserver = new IContactsObserver() {
		public void ipaSentCallBack(EnumErrorType errorType) {
			Logger.d(TAG, "--------------------- ipaSentCallBack ------------- "+errorType.toString());
			// On success the progress dialog goes away, and the selections are cleared and the
			// next button disabled, so the same alert is not sent twice by accident. On failure
			// only the dialog is removed and the selection stays.
			if(errorType == EnumErrorType.ENUM_SUCCESS)
			{
				removeDialog(ID_DLG_IPA_SENT_STATUS);
				Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- "+errorType.toString());
				runOnUiThread(new Runnable(){public void run(){
					if(mAdapter != null) {
						mAdapter.clearSelections();
						mAdapter.redraw();
					}
					mNextButton.setEnabled(false);
				}});
				
			}
			else
			{
				removeDialog(ID_DLG_IPA_SENT_STATUS);
				Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- "+errorType.toString());
				
			}
		}
		public void contactRenamedResponse(IPoCContact pocContact,
				String oldPrimeMsisdn, EnumErrorType errType) {
		}
		public void contactDeleteResponse(Vector contacts,
				EnumErrorType enumCntctRespType) {
		}
		public void contactAddResponse(Vector contacts,
				EnumErrorType enumCntctRespType) {
		}
		// Redraws the list on the UI thread, so presence icons and presence-dependent rows follow
		// changes reported by the engine.
		public void TempMethodForPresenceRelatedRefresh() {
            ContactsWizardActivity.this.runOnUiThread(new Runnable(){public void run(){
                if(mAdapter != null) {
                	mAdapter.redraw();
                }
            }});
		}
	};

    
	/**
     * Rejects any input for the search text that contains a newline.
     */
    private InputFilter mSearchTextFilter = new InputFilter() {
            // Returning source keeps the insertion as typed. Replacing it with "" drops the whole
            // inserted span when any character in it is a newline; for example, pasting "ab\ncd"
            // inserts nothing.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if(source.charAt(i) == '\n') {
                        source="";
                        break;
                    }
                }
                return source;
            }
    };
    

	/**
	 * Applies the search text as a filter to the contact list and shows
	 * a no-match message when nothing matches.
	 */	
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		
		// Reads the complete field text rather than s and passes it to applyFilter, which returns
		// the number of matches. Any exception, such as a null mAdapter while the loading thread
		// is still running, is caught and printed.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String filterStr = null;
				try {
				filterStr = mSearchText.getText().toString();
				} catch (NullPointerException ne) {
					ne.printStackTrace();
				}
            	int matchesCount = mAdapter.applyFilter(filterStr);
            	// Only a count of zero changes the message. A nonzero count leaves the earlier
            	// text, which shows only when the list is empty anyway.
            	if(matchesCount == 0) {
            		mNoItems.setText(getString(R.string.str_no_match));
            	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }

		public void afterTextChanged(Editable s) { }
	};

    /**
     * Shows the given dialog. While the activity is paused the dialog
     * is not created; it is remembered and shown again on resume.
     */
    private void showUserDialog(int dlgId) {
        // The id is stored before the pause check, so a paused activity keeps it for onResume. The
        // posted runnable re-reads the field, so a receiver that reset it to -1 in the meantime
        // cancels the showing.
        try {
            this.mActiveDlgId = dlgId;
            if(this.mIsPaused == false) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if(mActiveDlgId != -1) {
                                showDialog(mActiveDlgId);
                                // Records that the transport dialog is on screen, so the receiver,
                                // onPause and onDestroy know it needs removing.
                                if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS ) {
                            		isTransportInProgress = true;
                            	}
                                mActiveDlgId = -1;
                                Logger.d(TAG, "------Showed Dialog ---");
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** 
     * Called when the activity is first created. 
     * Pushes this activity on the {@link ActivityStack}.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the activity opens, even though the search field
        // exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.contact_select_list);
        // Registers this activity on the shared activity stack; onDestroy pops it again.
        ActivityStack.getSingletonInstance().push(ContactsWizardActivity.this);
        POCMisc.getInstance().setPwState(false);
		// A null group indicator removes the expand and collapse arrows from the group rows.
		getExpandableListView().setGroupIndicator(null);	


		mButtonLayoutView = findViewById(R.id.footer_view_layout);
        
        mButtonLayoutView.setVisibility(View.VISIBLE);
        mNextButton=(Button)findViewById(R.id.saveButton);
		mBackButton=(Button)findViewById(R.id.backButton);
		mDiscardButton=(Button)findViewById(R.id.discardButton);
        mHeaderView=(TextView)findViewById(R.id.wizard_header_text);
        Intent myIntent = getIntent();
        mBundle = myIntent.getExtras();
        
        // The speed dial header is set here already, so it shows while the loading dialog is up.
        // The UI-thread setup sets it again later.
        if((mBundle != null) && (mBundle.getBoolean("assignSpeedDialToContact")))
	    {
        	mHeaderView.setText(getString(R.string.str_speed_dial_select_contact));
	    }
        mBackButton.setText(getString(R.string.str_button_back));
        mDiscardButton.setText(getString(R.string.str_button_cancel));
        
        mNoItems = (TextView) findViewById(android.R.id.empty);

        mBackButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mDiscardButton.setOnClickListener(this);
        /*
         * Hide the button layout for devices which are qualified as Non-Touch capable
         */
        if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == true) {
        	mButtonLayoutView.setVisibility(View.GONE);
        }
                
        mSearchView = findViewById(R.id.search_view);
        /*
         * Hide the soft keypad when the search view is clicked.
         */
        mSearchView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}        	
        });
        
        
        mSearchText = (EditText) mSearchView.findViewById(R.id.search_editview);
        // On non-touch devices the search field gets initial focus, so key presses start filtering
        // straight away.
        if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == true) {
        	mSearchText.requestFocus();
        }
        mSearchText.addTextChangedListener(mSearchTextWatcher);
        // The newline filter runs first and the 30-character length filter second, for typed and
        // pasted text alike.
        mSearchText.setFilters(new InputFilter[] { mSearchTextFilter, mSearchTextLengthFilter});

        mSearchImage = (ImageView) mSearchView.findViewById(R.id.search_imageview);
        mSearchImage.setImageResource(R.drawable.btn_search);

        /*
         * forcesync broadcast receiver for sync call back
         */
        if(mForceSyncReceiver != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("force_sync_begun");
            filter.addAction("force_sync_end");
            registerReceiver(this.mForceSyncReceiver, filter);
        }
        if(mTransportTransitionReceiver !=null) {
        	IntentFilter transportIntenet = new IntentFilter();
        	transportIntenet.addAction("transport_inprogress");
        	transportIntenet.addAction("transport_success");
        	transportIntenet.addAction("transport_failure");
        	AppReceivers.register(this, this.mTransportTransitionReceiver,transportIntenet);
        }
        /*
         * register contacts call back
         */
        if(mContactsObserver != null){
            UIController.getSingletonObject().registerObserver(mContactsObserver);
        }

        // Only whether this extra is present matters; its value is never read.
        final String sharedCollectionExtra = myIntent.getStringExtra("SHARED_COLLECTION");
		// Now launch the thread to populate the list.
		// Launching the thread so as not to block the UI.
		showDialog(ID_LOADING_PLS_WAIT);
		// Chooses the data source from the extras in a fixed priority: NON_FAVORITES, then
		// SHARED_COLLECTION, singlechoice, poc.private.call, assignSpeedDialToContact, and
		// otherwise the full contact list. An intent carrying both NON_FAVORITES and singlechoice
		// therefore opens favorites mode.
		Thread thread = new Thread()
		{
			public void run()
			{
				if((mBundle !=null) && (mBundle.getBoolean("NON_FAVORITES")))
				{
                    ICollection nonFavorites = NonFavoritesCache.getSingletonInstance().getNonFavorites
                            (EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
                    // The adapter lists only the address book contacts that NonFavoritesCache
                    // reports as not yet favorites.
                    mAdapter  = new ContactSearchAdapter(ContactsWizardActivity.this, false, nonFavorites);

				}
				else if(sharedCollectionExtra != null)
				{
                    ICollection collection = SharedContactsCache.getSingletonInstance().getContacts(false);
                    // Group creation and editing use the contacts held in SharedContactsCache,
                    // which the calling screen prepares and which receives the selection marks on
                    // Add.
                    mAdapter  = new ContactSearchAdapter(ContactsWizardActivity.this, false, collection);
				}
				else if((mBundle != null ) && (mBundle.getBoolean("singlechoice")))
				{
                    mAdapter = new ContactSearchAdapter(ContactsWizardActivity.this,"singlechoice");
				}
				else if((mBundle != null ) && (mBundle.getBoolean("poc.private.call")))
				{
                    mAdapter = new ContactSearchAdapter(ContactsWizardActivity.this,"singlechoice");
				}
				else if((mBundle != null ) && (mBundle.getBoolean("assignSpeedDialToContact")))
				{
					// When speed dial is unsupported, no adapter is created. The UI runnable then
					// sets a null list adapter and only removes the loading dialog.
					if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() == true)
					{
						if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == true)
						{
							// On non-touch devices a group click in speed dial mode is routed to
							// the adapter's single-selection handler instead of expanding the row.
							getExpandableListView().setOnGroupClickListener(onSingleSelectionGroupClickListener);
						}
						mAdapter = new ContactSearchAdapter(ContactsWizardActivity.this,"singlechoice");
					}
					
				}
				else
				{
                    mAdapter  = new ContactSearchAdapter
                            (ContactsWizardActivity.this, false, false,false);
                }

				// Run on UI thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if(mAdapter != null)
						{
							if((mBundle != null)&&(mBundle.getBoolean("NON_FAVORITES")))
							{
								
								if(mAdapter != null){
                                    ICacheManager cm = (ICacheManager) AppInterfaceFactory.getSingletonFactory().
                                            getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
                                    ICollection contats = cm.getCache(ICacheManager.CACHE_FOR_CONTACTS);

                                    // If the contact cache has entries but the adapter has none,
                                    // the favorites message is shown. If the cache itself is
                                    // empty, a message saying there are no contacts to add is
                                    // shown instead.
                                    if(contats.size() > 0 )
                                    {
                                        if(mAdapter.getCount() == 0)
                                            mNoItems.setText(R.string.str_no_fav_contact_avail);
                                    }
                                    else
                                    {
                                        mNoItems.setText(R.string.str_no_contact_for_favs);
                                    }
									
									mAdapter.registerAdapterListener(ContactsWizardActivity.this);
									mNextButton.setText(getString(R.string.str_button_save));
									// Save starts disabled; handleEvent enables it once the
									// adapter reports a selection.
									mNextButton.setEnabled(false);
									mDiscardButton.setVisibility(View.GONE);
									mBackButton.setVisibility(View.VISIBLE);
									mHeaderView.setText(getString(R.string.str_select_fav_contact));
								}
							}
							
							else if(sharedCollectionExtra != null)
							{
								// Both branches register the listener and label the button Add.
								// The empty case also sets the no-contacts text, and only the
								// non-empty case makes the search view visible.
								if(mAdapter != null && mAdapter.getCount() > 0)
								{
									mNextButton.setEnabled(false);
									mAdapter.registerAdapterListener(ContactsWizardActivity.this);
									mNextButton.setText(getString(R.string.str_button_add));
									mBackButton.setVisibility(View.VISIBLE);
									mDiscardButton.setVisibility(View.GONE);
									mSearchView.setVisibility(View.VISIBLE);
									mHeaderView.setText(getString(R.string.str_select_group_members));
								}
								else
								{
									mDiscardButton.setVisibility(View.GONE);
								
									mAdapter.registerAdapterListener(ContactsWizardActivity.this);
									mNextButton.setText(getString(R.string.str_button_add));
								
									mNextButton.setEnabled(false);
									mBackButton.setVisibility(View.VISIBLE);
									mHeaderView.setText(getString(R.string.str_select_group_members));
									mNoItems.setText(R.string.str_no_contact_add);
								}
							}
							
							else if((mBundle != null ) && (mBundle.getBoolean("singlechoice")))
							{
								if(mAdapter != null)
								{
									mAdapter.registerAdapterListener(ContactsWizardActivity.this);
									mNextButton.setText(getString(R.string.str_button_send));
									mNextButton.setEnabled(false);
									mDiscardButton.setVisibility(View.VISIBLE);
									mHeaderView.setText(getString(R.string.str_select_contact));
									mBackButton.setVisibility(View.GONE);
									mNoItems.setText(R.string.str_no_contacts_available);
								}
								
							}
							else if((mBundle != null ) && (mBundle.getBoolean("assignSpeedDialToContact")))
							{
								if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() == true)
								{
									if(mAdapter != null)
									{
	                                    ICacheManager cm = (ICacheManager) AppInterfaceFactory.getSingletonFactory().
	                                            getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
	                                    ICollection contacts = cm.getCache(ICacheManager.CACHE_FOR_CONTACTS);

	                                    // An empty contact cache sets the no-contacts text; the
	                                    // same text is set again after the buttons are configured.
	                                    if(contacts.size() == 0)
	                                    	mNoItems.setText(R.string.str_no_contacts_available);
	                                    
	                                    mAdapter.registerAdapterListener(ContactsWizardActivity.this);
										mNextButton.setText(getString(R.string.str_button_save));
										mNextButton.setEnabled(false);
										mDiscardButton.setVisibility(View.VISIBLE);
										mHeaderView.setText(getString(R.string.str_speed_dial_select_contact));
										mBackButton.setVisibility(View.GONE);
										mNoItems.setText(R.string.str_no_contacts_available);
									}
								}
							}
							else
							{
								if(mAdapter != null)
								{
									mAdapter.registerAdapterListener(ContactsWizardActivity.this);
									mNextButton.setText(getString(R.string.str_button_add));
									mBackButton.setVisibility(View.VISIBLE);
									mDiscardButton.setVisibility(View.GONE);
									mHeaderView.setText(getString(R.string.str_select_contact));
								}
							}
							
						}
						// Runs even when mAdapter is null, so the loading dialog is removed in
						// every mode.
						setListAdapter(mAdapter);
						removeDialog(ID_LOADING_PLS_WAIT);
					}
				});
			}
		};
		thread.start();

		// Fast scroll is enabled only for touch displays,
		// since the number of contacts listed could be really large.
        if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == false) {
            getExpandableListView().setFastScrollEnabled(true);
		}
        // Lets focusable children inside the rows take focus before the list itself, so key
        // navigation on non-touch devices can reach controls within a row.
        getExpandableListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu exists only on non-touch devices and is rebuilt each time it opens.
		// removeGroup(0) drops the previous items before the mode's menu is inflated, and
		// returning false hides the menu entirely.
		if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == true)
		{
			menu.removeGroup(0);
			MenuInflater inflater = getMenuInflater();

			// An empty selection hides the menu. Send is enabled only when exactly one contact is
			// selected and that contact is not offline.
			if((mBundle != null ) && (mBundle.getBoolean("singlechoice")))
			{
				Vector tempEntries = mAdapter.getSelectedEntries();
				if(tempEntries.size() ==0 || tempEntries == null)
				{
					return false;
				}
				IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
				EnumPresence mPoCContactPresence = poCContact.getPresence();

				inflater.inflate(R.menu.alert_wizard_menu, menu);
				
				if(mAdapter != null)
				{
					if((mAdapter.getNumberOfSelectedEntries() == 1)&& (mPoCContactPresence != EnumPresence.ENUM_PRESENCE_OFFLINE))
					{
						menu.findItem(R.id.item_id_send).setEnabled(true);
					}
					else
					{
						menu.findItem(R.id.item_id_send).setEnabled(false);
					}
				}
			}
			else if((mBundle != null) && ((mBundle.getBoolean("FROM_CREATEGROUPACTIVITY"))||
					(mBundle.getBoolean("IS_FROM_GROUPS_ACTIVITY")) ||
					(mBundle.getBoolean("FROM_EDITGROUPACTIVITY"))))
			{
				inflater.inflate(R.menu.add_wizard_menu, menu);
				if(mAdapter != null)
				{
					if(mAdapter.getNumberOfSelectedEntries() >=1)
					{
						menu.findItem(R.id.item_id_add).setEnabled(true);
					}
					else
					{
						menu.findItem(R.id.item_id_add).setEnabled(false);
					}
				}
			}
			else if((mBundle != null ) && (mBundle.getBoolean("assignSpeedDialToContact")))
			{
				// With no selection the menu stays hidden; Save is enabled only for exactly one
				// selected contact.
				if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() == true)
				{
					Vector tempEntries = mAdapter.getSelectedEntries();
					if(tempEntries.size() ==0 || tempEntries == null)
					{
						return false;
					}

					inflater.inflate(R.menu.speed_dial_wizard_menu, menu);
					if(mAdapter.getNumberOfSelectedEntries() == 1)
						{
							menu.findItem(R.id.item_id_speed_dial_save).setEnabled(true);
						}
						else
						{
							menu.findItem(R.id.item_id_speed_dial_save).setEnabled(false);
						}
				}
			}
			else
			{
				// Covers every other mode, including favorites. Save is enabled once at least one
				// entry is selected and leads to the favorites handling in onOptionsItemSelected.
				inflater.inflate(R.menu.wizard_menu, menu);
				if(mAdapter.getNumberOfSelectedEntries() >=1)
				{
					menu.findItem(R.id.item_id_save).setEnabled(true);
				}
				else
				{
					menu.findItem(R.id.item_id_save).setEnabled(false);
				}
			}

			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu action mirrors the matching footer button path in onClick, for devices without
		// footer buttons.
		switch (item.getItemId()) {
		case R.id.item_id_add:
			// Checks the member limit before marking. For example, with 8 existing members passed
			// in "group.member.size", 3 selected and a limit of 10, the total is 11 > 10. The %d
			// in the message is replaced by 10, a toast shows it, and the activity stays open with
			// the selection kept.
			if((mBundle.getBoolean("FROM_CREATEGROUPACTIVITY"))||
					(mBundle.getBoolean("IS_FROM_GROUPS_ACTIVITY")))
			{
                SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();

                IGroupsManager gm = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().
                        getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
                int maxLimit = gm.getMaxMembersLimit();
				int present_grp_memebers_size = mBundle.getInt("group.member.size");
				int selected_size = present_grp_memebers_size + mAdapter.getSelectedEntries().size();

				if(mAdapter != null)
				{
					if(selected_size > maxLimit)
					{
						String errStr = getString(R.string.str_grp_members_max_limit_reached);
						errStr = errStr.replace("%d", maxLimit+"");
						DialogController.getSingletonObject().displayToast(errStr);
						return false;
					}
					// Marking the picked entries in SharedContactsCache is how the selection
					// reaches the caller; only RESULT_OK is set on the intent result, with no
					// data.
					sharedCache.markEntriesAsSelected(mAdapter.getSelectedEntries());
				}
				setResult(RESULT_OK);
				finish();
			}
			else if(mBundle.getBoolean("FROM_EDITGROUPACTIVITY"))
			{
                SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();

                IGroupsManager gm = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().
                        getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
                int maxLimit = gm.getMaxMembersLimit();
				int present_grp_memebers_size = mBundle.getInt("group.member.size");
				// Same limit check as for creation. The edit path also resets the unified contact
				// list from the shared cache's contacts before marking, so the editor sees the
				// cache's contact list with the new marks applied.
				int total_grp_members = present_grp_memebers_size +
																mAdapter.getSelectedEntries().size();
				if(total_grp_members > maxLimit)
				{
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					errStr = errStr.replace("%d", maxLimit+"");
					DialogController.getSingletonObject().displayToast(errStr);
					return false;
				}
					
				if(mAdapter != null)
				{
                    ICollection selectedContacts = sharedCache.getContacts(false);
					sharedCache.setUnifiedContactList(selectedContacts);
					sharedCache.markEntriesAsSelected(mAdapter.getSelectedEntries());
				}
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.item_id_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.item_id_send:
			sendAlert();
			break;
		case R.id.item_id_speed_dial_back:
			if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() == true)
				finish();
			break;

		// Stores the contact's tel URI under the key passed in "SELECT_SPEEDDIAL_KEY" and the type
		// "contact" under key + "_TYPE" in the private "speeddialpref" preferences. The commit
		// result is only logged; the toast and finish follow either way, and only an exception
		// keeps the activity open.
		case R.id.item_id_speed_dial_save:
			if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() == true)
			{
				String speedDialKey = mBundle.getString("SELECT_SPEEDDIAL_KEY");
				
				Vector tempEntries = mAdapter.getSelectedEntries();
				// An empty selection returns true and does nothing, so the menu item is consumed
				// without a save.
				if(tempEntries.size() ==0 || tempEntries == null)
				{
					return true;
				}
				IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
				String telUri = poCContact.getTelUri();
				
				try {
					SharedPreferences.Editor edt = getApplicationContext(). getSharedPreferences("speeddialpref", MODE_PRIVATE).edit();
					edt.putString(speedDialKey, telUri);
					edt.putString(speedDialKey +"_TYPE", "contact");
					boolean isSuccess = edt.commit();
					
					Logger.d(TAG, "------------ SPEEDDIAL NUMBER SET FOR CONTACT SUCCESS!!!! ----- "+isSuccess);
						
					DialogController.getSingletonObject().displayToast(getString(R.string.str_speed_dial_assign_contact_success));
					finish();
				}catch(Exception e)
				{
					Logger.d(TAG, "------------ setSpeedDial For contact Failed-----");
					e.printStackTrace();
				}
			}
			break;
		case R.id.item_id_save:
			// Adds the selected contacts one by one on the calling thread and stops at the first
			// result other than success. isSuccess becomes true once at least one add succeeded.
			// Selections are cleared before adding, so the list shows nothing selected afterwards
			// whatever the outcome.
			showDialog(ID_DLG_ADD_TO_FAVORITES);
			boolean isSuccess = false;

			Vector selectedEntries = mAdapter.getSelectedEntries();
			mAdapter.clearSelections();
			Iterator itr = selectedEntries.iterator();
			// Starting at failure means an empty selection, or a missing favorites manager, leads
			// to the plain failure path: the progress dialog is removed and the activity stays
			// open.
			EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
			
			IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory().
					getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
			while(itr.hasNext())
			{
				IPoCContact poCContact = (IPoCContact) itr.next();
				if(poCContact == null)
					continue;
				if(favoritesManager != null)
				{
					errType =	favoritesManager.addFavorite(poCContact.getTelUri(),
														IFavoritesManager.EnumFavType.EnumFavIsContact);
				}
				if(errType != EnumErrorType.ENUM_SUCCESS)
				{
					break;
				}
				isSuccess =true;
			}
			
			// Only errors other than success and the favorites limit remove the dialog here; the
			// limit and success cases remove it in their own branches below.
			if(errType != EnumErrorType.ENUM_SUCCESS && errType != EnumErrorType.ENUM_MAX_FAVORITE_CONTACT_REACHED)
			{
				removeDialog(ID_DLG_ADD_TO_FAVORITES);
			}
			if(errType == EnumErrorType.ENUM_SUCCESS)
			{
				runOnUiThread(new Runnable(){public void run(){
					removeDialog(ID_DLG_ADD_TO_FAVORITES);
					sendBroadcast(new Intent("poc.contact.fav_added"));
					setResult(RESULT_OK);
					DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_saved);
					finish();
				}});
			}
			else if (errType == EnumErrorType.ENUM_MAX_FAVORITE_CONTACT_REACHED)
			{
				removeDialog(ID_DLG_ADD_TO_FAVORITES);
				if(isSuccess)
	    		{
	    			sendBroadcast(new Intent("poc.contact.fav_added"));
	    			runOnUiThread(new Runnable(){public void run(){
						showDialog(ID_DLG_CANNOT_MOVE_FAVORITE);
					}}); 
	    		}
	    		else
	    		{
	    			
	    			runOnUiThread(new Runnable(){public void run(){
						showDialog(ID_DLG_MAX_FAVORITE_REACHED);
					}});
	    		}
	    		
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	
	
	/**
	 * Used by the non-touch Send menu item. It refuses while the user's own presence is DND, shows
	 * an error titled with the contact's name when the first selected contact is offline, and
	 * otherwise sends the alert on a worker thread behind a progress dialog.
	 */
	private void sendAlert()
	{
		Vector tempEntries = mAdapter.getSelectedEntries();
		if(tempEntries.size() ==0 || tempEntries == null)
		{
			return;
		}
		
		
		IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().
				getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
		if(pocEngineManager != null)
		{
			EnumPresence presence = pocEngineManager.getSelfPresence();
			if(presence == EnumPresence.ENUM_PRESENCE_DND)
			{
				showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
				return;
			}
		}	
		
		
		IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
		mName = poCContact.getName();
		// mName is set before the offline dialog is created, because that dialog takes its title
		// from mName when onCreateDialog runs.
		if(poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
		{
			showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
		}
		else
		{
			runOnUiThread(new Runnable()
    		{
    			public void run()
    			{
    				showDialog(ID_DLG_IPA_SENT_STATUS);
    			}
    		});
			// The alert is sent off the UI thread. A successful send leaves the progress dialog in
			// place, because ipaSentCallBack removes it and clears the selection. A failure,
			// including a missing calls manager, removes the dialog and shows a failure toast.
			Thread ipaSendingThread = new Thread()
			{
				public void run()
				{
					try {
						EnumErrorType errType = EnumErrorType.ENUM_FAILURE;						
						String telUri = poCContact.getTelUri();
						
                        ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().
                                getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                        if (callsMgr != null) {
                            errType = callsMgr.sendInstantPersonalAlert(telUri);
                        }
		
						// On success the dialog is removed by the IPA sent callback
						if(errType != EnumErrorType.ENUM_SUCCESS)
						{
		    				runOnUiThread(new Runnable(){public void run(){
		    					removeDialog(ID_DLG_IPA_SENT_STATUS); 
		    					Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
		    					DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
		    				}});
									
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			};
			ipaSendingThread.start();
		}				
	}
	
    /*
     * Creates the dialogs shown by this activity
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        // Managed dialogs are created once per id and reused until removeDialog is called. The
        // dialogs that show mName therefore call removeDialog on every close, so the next
        // showDialog builds a new one titled with the current name.
        Dialog dialog = null;
        switch (id) {
            case ID_DLG_ADD_TO_FAVORITES:
                // Non-cancelable, so the user cannot leave while favorites are being added; the
                // favorites flows remove it.
                ProgressDialog pdialog = new ProgressDialog(this);
                dialog = pdialog;
                pdialog.setMessage(getResources().getString(R.string.str_add_to_favs));
                pdialog.setCancelable(false);
                break;
            case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT:
                try {
                    dialog = showCustomOptionDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
                } catch (Exception e) {
                    Logger.d(TAG,e);
                    dialog = null;
                }
                break;
            case ID_DLG_CANT_MAKE_CALL_ALERT:
            	// The error tone is played while the dialog is being created, that is, when
            	// showDialog first creates it.
            	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                Dialog callDialog = null;
                try {
                    callDialog = showCustomOptionDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
                } catch (Exception e) {
                    Logger.d(TAG,e);
                }
                dialog = callDialog;
                break;
            case ID_DLG_CANT_MAKE_PERSONAL_ALERT:
                try {
                    dialog = showCustomOptionDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
                } catch (Exception e) {
                    Logger.d(TAG,e);
                    dialog = null;
                }
                break;
            case ID_CALL_ALERT_FOR_DND:
            	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                Dialog callDialogDnd = null;
                try {
                    callDialogDnd = showCustomOptionDialog(ID_CALL_ALERT_FOR_DND);
                } catch (Exception e) {
                    Logger.d(TAG,e);
                }
                dialog = callDialogDnd;
                break;
            case ID_CALL_ALERT_FOR_NON_POC:
                Dialog callDialogNonPoc = null;
                try {
                    callDialogNonPoc = showCustomOptionDialog(ID_CALL_ALERT_FOR_NON_POC);
                } catch (Exception e) {
                    Logger.d(TAG,e);
                }
                dialog = callDialogNonPoc;
                break;
            case ID_CALL_CORPORATE_ALERT:
                Dialog callDialogCorporate = null;
                try {
                    callDialogCorporate= showCustomOptionDialog(ID_CALL_CORPORATE_ALERT);
                } catch (Exception e) {
                    Logger.d(TAG,e);
                }
                dialog = callDialogCorporate;
                break;
            case ID_LOADING_PLS_WAIT:
                try {
                    dialog = showProgressDialog(ID_LOADING_PLS_WAIT);
                } catch (Exception e1) {
                    dialog = null;
                }
                break;
            case ID_DLG_ALERT_SELF_PRESENCE_DND:
                try {
                    dialog = showCustomOptionDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
                } catch (Exception e) {
                    Logger.d(TAG,e);
                    dialog = null;
                }
                break;
            case ID_DLG_IPA_SENT_STATUS:
                try {
                    dialog = showProgressDialog(ID_DLG_IPA_SENT_STATUS);
                } catch (Exception e) {
                    dialog = null;
                }
                break;
            case ID_DLG_MAX_FAVORITE_REACHED:
            	 try {
		         dialog = showCustomOptionDialog(ID_DLG_MAX_FAVORITE_REACHED);
            	 } catch (Exception e) {
		         Logger.d(TAG,e);
		         dialog = null;
            	 }
            	 break;
            case ID_DLG_CANNOT_MOVE_FAVORITE:
            	 try {
		         dialog = showCustomOptionDialog(ID_DLG_CANNOT_MOVE_FAVORITE);
            	 } catch (Exception e) {
		         Logger.d(TAG,e);
		         dialog = null;
            	 }
            	 break;
            case ID_DLG_SYNC_IN_PROGRESS:
            	try {
                    dialog = showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
            	} catch (Exception e) {
            		e.printStackTrace();
            		dialog = null;
            	}
            	break;
            case ID_DLG_TRANSPORT_IN_PROGRESS:
                Logger.d(TAG,"-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+id);
                // Non-cancelable and not wired to any key. Only the transport receiver, onPause
                // while finishing, or onDestroy remove it.
                CustomDialog dlg = new CustomDialog(this);
                dlg.setCancelable(false);
                String message = getString(R.string.str_transport_sync_progress);
                dlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,null , message, null);
                dialog = dlg;
                Logger.d(TAG,"-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+id);
                break;
            default:
                break;
        }
        return dialog;
    }
    /**
     * THis method is used to display the Progress Dialog
     * for various actions which are initiated from contactswizardactivity
     */
    private Dialog showProgressDialog(int _id) {
        // Every progress dialog is non-cancelable, and its key observer ignores all keys, so Back
        // cannot close it. Ids outside the three listed cases return null.
        CustomDialog cDlg = new CustomDialog(this);
        cDlg.setCancelable(false);
        cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

            public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                //do not handle any key press
            }
        });
        switch (_id) {
            case ID_LOADING_PLS_WAIT:
                {
                    String message = getString(R.string.str_loading_pls_wait);
                    cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,null , message, null);
                }
                break;
            case ID_DLG_SYNC_IN_PROGRESS:
            	{
                    String message = getString(R.string.str_sync_progress);
                    cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,null , message, null);
            	}
                break;
            case ID_DLG_IPA_SENT_STATUS:
            	{
                    String message = getString(R.string.str_ipa_sending);
                    String title = getString(R.string.str_notification_ipa_title);
                    cDlg.setDialogParameter( CustomDialog.STYLE_PROGRESS,title , message, null);
            	}
                break;
            default:
                cDlg = null;
                break;
        }
        return cDlg;
    }
    /**
     * THis method is used to display the alterdialog
     * for various actions which are initiated from contactswizardactivity
     */
    private Dialog showCustomOptionDialog(final int _id) {
        // The default key observer ignores keys. Cases that should close on Back replace it with
        // one that calls removeDialog. Any exception during construction is logged and null is
        // returned.
        try {
            CustomDialog dlg = new CustomDialog(this);
            dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                    //do not handle any key press
                }
            });
            String title;
            String dlgMsg;
            switch (_id) {
            	// Both favorites-limit dialogs keep the key-ignoring observer and have no dismiss
            	// button. Their only way out is OK, which finishes the wizard with RESULT_OK,
            	// because some favorites may already have been stored.
            	case ID_DLG_CANNOT_MOVE_FAVORITE:
            	case ID_DLG_MAX_FAVORITE_REACHED:
                    title = getString(R.string.str_information);
                    dlgMsg = getString(R.string.str_max_contact_favourite_reached);
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM,
                            title , dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                        		setResult(RESULT_OK);
                        		finish();
                            }
                        });
                    return dlg;
                case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT:
                	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    title = getString(R.string.str_error);
                    dlgMsg = getString(R.string.str_adhoc_call_err_msg);
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM ,
                            title, dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                            }
                        });
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

	                public void onClickDismissButton(CustomDialog dialog, Object object) {
	                    removeDialog(_id);
	                }
	            },null);
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                            public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                                switch(keyCode)
                                {
                                case KeyEvent.KEYCODE_BACK:
                                	removeDialog(_id);
                                	break;
                                }
                            }
                        });
                    return dlg;
                case ID_DLG_CANT_MAKE_CALL_ALERT:
                	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    // The title comes from mName, which the caller sets before showDialog. The OK,
                    // dismiss and Back handlers all remove the dialog and reset mName.
                    title = mName;
                    dlgMsg = getString(R.string.str_call_unavailable_user);
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM ,
                            title, dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                                mName = null;
                            }
                        });
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

                            public void onClickDismissButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
                                mName = null;
                            }
                        }, null);
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                            public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                                switch(keyCode)
                                {
                                case KeyEvent.KEYCODE_BACK:
                                	removeDialog(_id);
                                    mName = null;

                                    break;
                                }
                            }
                        });
                    return dlg;
                case ID_DLG_CANT_MAKE_PERSONAL_ALERT:
                	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    title = mName;
                    dlgMsg = getString(R.string.str_send_alert_for_offline_user);
                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM ,
                            title, dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                                mName = null;
                            }
                        });
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

                            public void onClickDismissButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
                                mName = null;
                            }
                        }, null);
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                            public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                                switch(keyCode)
                                {
                                case KeyEvent.KEYCODE_BACK:
                                	removeDialog(_id);
                                    mName = null;

                                    break;
                                }
                            }
                        });
                    return dlg;
                case ID_CALL_ALERT_FOR_DND:
                	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    title = mName;
                    dlgMsg = getString(R.string.str_call_for_DND_user);

                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM ,
                            title, dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                                mName = null;
                            }
                        });
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

                            public void onClickDismissButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
                                mName = null;
                            }
                        }, null);
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                            public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                                switch(keyCode)
                                {
                                case KeyEvent.KEYCODE_BACK:
                                	removeDialog(_id);
                                    mName = null;

                                    break;
                                }
                            }
                        });
                    return dlg;
                case ID_CALL_ALERT_FOR_NON_POC:
                	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    title = mName;
                    dlgMsg = getString(R.string.str_call_non_poc_subscriber);

                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM ,
                            title, dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                                mName = null;
                            }
                        });
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

                            public void onClickDismissButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
                                mName = null;
                            }
                        }, null);
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                            public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                                switch(keyCode)
                                {
                                case KeyEvent.KEYCODE_BACK:
                                	removeDialog(_id);
                                    mName = null;

                                    break;
                                }
                            }
                        });
                    return dlg;
                case ID_CALL_CORPORATE_ALERT:
                	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    title = mName;
                    dlgMsg = getString(R.string.str_public_user_call_corporate);

                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM ,
                            title, dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                                mName = null;
                            }
                        });
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
                            public void onClickDismissButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
                                mName = null;
                            }
                        }, null);
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                            public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                                switch(keyCode)
                                {
                                case KeyEvent.KEYCODE_BACK:
                                	removeDialog(_id);
                                    mName = null;

                                    break;
                                }
                            }
                        });
                    return dlg;
                case ID_DLG_ALERT_SELF_PRESENCE_DND:
                	DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
                    // This error concerns the user's own DND state, not a contact, so it uses a
                    // fixed title and leaves mName alone.
                    title = getString(R.string.str_error);
                    dlgMsg = getString(R.string.str_send_alert_from_DND_user);

                    dlg.setDialogParameter( CustomDialog.STYLE_CONFIRM ,
                            title, dlgMsg, null);
                    dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner(){
                            public void onClickOptionButton(CustomDialog dialog, Object object) {
                            	removeDialog(_id);
                            }
                        });
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

                            public void onClickDismissButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
                            }
                        }, null);
                    
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

                        public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
                            switch(keyCode)
                            {
                            case KeyEvent.KEYCODE_BACK:
                            	removeDialog(_id);
                                break;
                            }
                        }
                    });
                    
                    return dlg;
                    
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.d(TAG,e);

        }
        return null;
    }

	@Override
   protected void onActivityResult(int requestCode, int resultCode, 
			Intent data)
   {
   		// A RESULT_OK for the new-group request passes success on to this activity's caller and
   		// closes the wizard. Canceled results are only logged.
   		switch(resultCode)
   		{
   			case RESULT_OK:
   				if(requestCode == REQUEST_CODE_CREATE_NEW_GROUP)
   				{
   					setResult(RESULT_OK);
   					finish();
   				}
   				break;
   			case RESULT_CANCELED:
   				Logger.d(getClass().getName(), "onActivityResult: RESULT_CANCELED");
   				break;
   			default:
   				break;
   		}
   }

	@Override
	protected void onPause() {
	    // Setting mIsPaused makes showUserDialog defer dialogs. When the activity is finishing,
	    // the transport dialog is removed here so it does not outlive the window.
	    super.onPause();
	    this.mIsPaused = true;
        if(isFinishing()) {
            Logger.d(TAG,"----- onPause()----Inside Finishing -------- Dialog visible ? "+isTransportInProgress);
         	if(isTransportInProgress) {
	            	removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
	            	Logger.d(TAG,"-----onPause(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
	        isTransportInProgress = false;
            }
        }
	}
   
    @Override
	protected void onResume() {
        super.onResume();
        // A dialog requested while paused is posted 120 ms later through a Handler on the main
        // looper. mDlgDisplayThread is posted as a Runnable and never started, so its run()
        // executes on the main thread.
        this.mIsPaused = false;


        try {
            Handler handler = new Handler();
			if(mActiveDlgId != -1) {
				boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);	
				Logger.d(TAG,"---------------In onResume Is Dialog Successfully placed into message queue ? "+isSuccess);
			}
		}catch(Exception ne) {
			ne.printStackTrace();
		}
        
	}
    
    
    /**
     * Shows the deferred dialog, marks the transport dialog as shown if that was the id, and
     * resets the pending id. runOnUiThread runs the inner block at once, since the posted run() is
     * already on the UI thread.
     */
    Thread mDlgDisplayThread = new Thread() {
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if(mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS ) {
		                    		isTransportInProgress = true;
		                    	}
								mActiveDlgId = -1;
								Logger.d(TAG, "------Showed Dialog ---");
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
			}catch(Exception e) {
				Logger.d(TAG, e);
			}
		}
	};

	@Override
	protected void onDestroy() {
	    // Cleans up in a fixed order: the transport dialog, the activity stack entry, both
	    // receivers, and the contacts observer. The receiver fields are nulled after
	    // unregistering.
	    super.onDestroy();
	    if(isTransportInProgress) {
       	removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
       	Logger.d(TAG,"----- onDestroy(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
       		isTransportInProgress = false;
	    }

		ActivityStack.getSingletonInstance().pop(ContactsWizardActivity.this);

		if(mForceSyncReceiver != null) {
            unregisterReceiver(this.mForceSyncReceiver);
            this.mForceSyncReceiver = null;
        }

        if(mTransportTransitionReceiver != null) {
        	unregisterReceiver(this.mTransportTransitionReceiver);
        	this.mTransportTransitionReceiver = null;
        }
        
        if(mContactsObserver != null)
        {
            UIController.getSingletonObject().unregisterObserver(mContactsObserver);
        }
        
        // If the hard PTT key flag is set when the wizard goes away, launching the call activity
        // is disallowed and the static flag is reset.
        if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
        	final GlobalSettingsAgent gsa = GlobalSettingsAgent.getSingletonObject();
            gsa.setIsLaunchCallActivityAllowed(false);
            GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
        }

	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


	/**
	 * The listener for next, discard and back buttons
	 */
	public void onClick(View v) {
		// Handles the three footer buttons. A null mBundle or an empty selection raises an
		// exception, which the outer catch blocks log, leaving the activity as it was.
		try
		{
			if(v == mNextButton )
			{
				/*
				 * Add the selected contacts to the favorites list
				 * unless the maximum number of favorites would be exceeded.
				 */
				if((mBundle != null) && (mBundle.getBoolean("NON_FAVORITES")))
				{
					// Unlike the menu Save path, this checks the limit before adding anything. For
					// example, 2 existing favorites, 3 selected and a maximum of 4 gives 5 > 4, so
					// the max-reached dialog is shown and none are added.
					showDialog(ID_DLG_ADD_TO_FAVORITES);
					final Vector selectedEntries = mAdapter.getSelectedEntries();
					mAdapter.clearSelections();
					// The favorites calls run on a worker thread, and every dialog or result
					// change is posted back to the UI thread. The selection was captured and
					// cleared before the thread starts.
					Thread thread = new Thread()
					{
						public void run()
						{
							Iterator itr = selectedEntries.iterator();
							EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
							
							int selectedCount = selectedEntries.size();
							IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory().
									getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
							int existingFavrtCount = favoritesManager.getFavoritesContacts().size();
							IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory()
									.getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
							int maxAllwdFavrt = pocEngineManager.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_CONTACT);
							if((selectedCount + existingFavrtCount)> maxAllwdFavrt)
							{
								runOnUiThread(new Runnable(){public void run(){
									removeDialog(ID_DLG_ADD_TO_FAVORITES);
									showDialog(ID_DLG_MAX_FAVORITE_REACHED);
								}});
								return;
							}
							else
							{
								// Every selected contact is attempted, even after a failure, and
								// errType holds only the result of the last add. The success
								// branch is taken whenever that last add succeeded.
								while(itr.hasNext())
								{
									IPoCContact poCContact = (IPoCContact) itr.next();
									if(poCContact == null)
										continue;
									if(favoritesManager != null)
									{
										errType =	favoritesManager.addFavorite(poCContact.getTelUri(),
																			IFavoritesManager.EnumFavType.EnumFavIsContact);
									}
								}
								
								if(errType != EnumErrorType.ENUM_SUCCESS)
								{
									runOnUiThread(new Runnable(){public void run(){
										removeDialog(ID_DLG_ADD_TO_FAVORITES);
									}});
								}
								else
								{
									runOnUiThread(new Runnable(){public void run(){
										removeDialog(ID_DLG_ADD_TO_FAVORITES);
										sendBroadcast(new Intent("poc.contact.fav_added"));
										setResult(RESULT_OK);
										DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_saved);
										finish();
									}});
								}								
							}
						}
					};
					thread.start();
				}
				else if((mBundle != null ) && (mBundle.getBoolean("singlechoice")))
				{
					// Same flow as sendAlert, except that the selection is not checked here.
					// handleEvent keeps this button disabled unless a selected contact is not
					// offline.
					Vector tempEntries = mAdapter.getSelectedEntries();
					
					IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().
							getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
					if(pocEngineManager != null)
					{
						EnumPresence presence = pocEngineManager.getSelfPresence();
						
						if(presence == EnumPresence.ENUM_PRESENCE_DND)
						{
							showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
							return;
						}
					}
										

					IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
					mName = poCContact.getName();
					if(poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
					{
						showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
					}
					else
					{
						runOnUiThread(new Runnable()
			    		{
			    			public void run()
			    			{
			    				showDialog(ID_DLG_IPA_SENT_STATUS);
			    			}
			    		});
						Thread ipaSendingThread = new Thread()
						{
							public void run()
							{
								try {
									EnumErrorType errType = EnumErrorType.ENUM_FAILURE;						
									String telUri = poCContact.getTelUri();
									
                                    ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().
                                            getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                                    if (callsMgr != null) {
                                        errType = callsMgr.sendInstantPersonalAlert(telUri);
                                    }
									if(errType != EnumErrorType.ENUM_SUCCESS)
									{
				    					runOnUiThread(new Runnable(){public void run(){
				    						removeDialog(ID_DLG_IPA_SENT_STATUS); 
					    					Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
				    						DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
				    					}});
											
									}
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						};
					      ipaSendingThread.start();
					}
				}
				else if((mBundle != null ) && (mBundle.getBoolean("poc.private.call"))){
					Vector tempCallDetails = mAdapter.getSelectedEntries();
					IPoCContact poCContact = (IPoCContact) tempCallDetails.elementAt(0);
					mName = poCContact.getName();
					
					if(poCContact.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
					    /*
					     * A contact that is not available gets an error dialog
					     * depending on its subscription and presence instead of a call.
					     */
					    if(poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
                            // For a contact that is not available, an invalid subscription takes
                            // precedence, then DND, then offline; each shows its error dialog and
                            // keeps the wizard open. Other non-available presences fall through to
                            // the subscription check below.
                            if(poCContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
                                showDialog(ID_CALL_ALERT_FOR_NON_POC);
                                return;
                            } else if(poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
                                showDialog(ID_CALL_ALERT_FOR_DND);
                                return;
                            } else if(poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
                                showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
                                return;
                            }
                        }

					    // A corporate contact cannot be called from a public subscription; in that
					    // case the corporate alert dialog is shown instead of the call.
					    if(poCContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION){
					        final GlobalSettingsAgent gsa = GlobalSettingsAgent.getSingletonObject();
					        EnumEntrySubscription entrySubscriptionType = gsa.getSelfSubscription();
					        
					        if(entrySubscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION) {
					            showDialog(ID_CALL_CORPORATE_ALERT);
					            return;
					        }
					    }
					    
					    String contactId = poCContact.getTelUri();
					    String contactName = poCContact.getName();
					    
					    // The call screen is launched only when the contact has a tel URI. The
					    // wizard closes with RESULT_OK either way once the checks have passed.
					    if(contactId != null ) {						
							ActivityLauncher.launchActivityForPrivateCall(this ,
							        contactId , 
							        contactName,
							        IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							
						}
					}
					setResult(RESULT_OK);
					finish();
				}
				
				else
				{
					try
					{
						// The group branches repeat the Add menu logic. A null mBundle throws
						// inside this try and is logged, and the wizard stays open.
						if((mBundle.getBoolean("FROM_CREATEGROUPACTIVITY")) ||
								(mBundle.getBoolean("IS_FROM_GROUPS_ACTIVITY")))
						{
                            SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();

                            IGroupsManager gm = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().
                                    getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
                            int maxLimit = gm.getMaxMembersLimit();
							int present_grp_memebers_size = mBundle.getInt("group.member.size");
							int selected_size = mAdapter.getSelectedEntries().size() + present_grp_memebers_size;
							
							if(mAdapter != null)
							{
								if(selected_size > maxLimit)
								{
									String errStr = getString(R.string.str_grp_members_max_limit_reached);
									errStr = errStr.replace("%d", maxLimit+"");
									DialogController.getSingletonObject().displayToast(errStr);
									return;
								}
								sharedCache.markEntriesAsSelected(mAdapter.getSelectedEntries());
							}
							setResult(RESULT_OK);
							finish();
						}
						
						else if(mBundle.getBoolean("FROM_EDITGROUPACTIVITY"))
						{
                            SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();

                            IGroupsManager gm = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().
                                    getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
                            int maxLimit = gm.getMaxMembersLimit();
							int present_grp_memebers_size = mBundle.getInt("group.member.size");
							int total_grp_members = present_grp_memebers_size +
																							mAdapter.getSelectedEntries().size();
							if(total_grp_members > maxLimit)
							{
								String errStr = getString(R.string.str_grp_members_max_limit_reached);
								errStr = errStr.replace("%d", maxLimit+"");
								DialogController.getSingletonObject().displayToast(errStr);
								return;
							}
								
							if(mAdapter != null)
							{
                                ICollection selectedContacts = sharedCache.getContacts(false);
								sharedCache.setUnifiedContactList(selectedContacts);
								sharedCache.markEntriesAsSelected(mAdapter.getSelectedEntries());
							}
							setResult(RESULT_OK);
							finish();
						}
					}catch(Exception e)
					{
						Logger.d(TAG, e);
					}
				}
				
			}
			
			else if(v == mDiscardButton)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
			
			else if (v == mBackButton)
			{
				// Every branch cancels and finishes.
				if(mBundle.getBoolean("FROM_CREATEGROUPACTIVITY"))
				{
					 setResult(RESULT_CANCELED);
					 finish();
				}
				else if(mBundle.getBoolean("FROM_EDITGROUPACTIVITY"))
				{
					setResult(RESULT_CANCELED);
					finish();
				}
				else if(mBundle.getBoolean("FROM_EXPANDABLELIST"))
				{
					setResult(RESULT_CANCELED);
					finish();
				}
				else
				{
	                setResult(RESULT_CANCELED);
	                finish();
				}
			}
		}catch(NullPointerException npe)
		{
			Logger.d(TAG, npe);
		}
		catch(Exception e)
		{
			Logger.d(TAG, e);
		}
	}
	
	private void clearContactSelections()
	{
		try
		{
			if(mAdapter != null)
			{
				mAdapter.clearSelections();
				mAdapter.notifyDataSetInvalidated();
			}
		}catch(Exception e)
		{
			Logger.d(TAG, e);
		}
	}
	
	/**
	 * handleEvent()is called for any selections and de-selection of contacts
	 */
	public void handleEvent(int event) {
		// In singlechoice mode the button follows the first selected contact's presence: enabled
		// unless that contact is offline, and disabled with no selection. In every other mode an
		// event value of 0 disables the button and any other value enables it.
		if((mBundle != null ) && (mBundle.getBoolean("singlechoice"))) {
			if(mAdapter != null && mAdapter.getNumberOfSelectedEntries() != 0 )
			{
				
				IPoCContact poCContact = (IPoCContact) mAdapter.getSelectedEntries().elementAt(0);

				if(poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE)
				{
					mNextButton.setEnabled(true);
				}
				else
				{
					mNextButton.setEnabled(false);
				}
			}
			else {
				mNextButton.setEnabled(false);
			}
		}
		else {
			if(event == 0) {
				mNextButton.setEnabled(false);
			}
			else
			{
				mNextButton.setEnabled(true);
			}
		}
	}

	/**
	 * Expanding or collapsing a group is only logged; it does not change any state.
	 */
	public void handleExpandOrCollapse(int groupPosition, boolean b) {
	    Logger.d(TAG, "-------handleExpandOrCollapse------");
	    
	}
	
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so the caller receives RESULT_CANCELED. The call
        // key is always consumed, but it sends an alert only on wifi-only devices outside
        // favorites mode.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_CALL:
                GlobalSettingsAgent gsa = GlobalSettingsAgent.getSingletonObject();
                if(gsa.isWifiOnlyDevice()){
                    if(mBundle==null || !mBundle.getBoolean("NON_FAVORITES")) {
                        /*
                         * Send a alert to group member
                         */
                        int position = getExpandableListView().getSelectedItemPosition();
                        sendAlertNonTouch(position);
                    }
                }
                return true;
        }

        return false;
    }
    
    /**
     * Send an Alert to the contact at the given list position
     * @param element position of the selected group in the list
     */
    private void sendAlertNonTouch(int element){
    	// Acts only while the list has focus, so pressing the call key while focus is elsewhere,
    	// such as in the search field, sends nothing. The flow matches sendAlert, applied to the
    	// focused row's contact.
    	if(getExpandableListView().isFocused()) {
        	IPoCContact poCContact =  mAdapter.getGroup(element);
        	if(poCContact != null)
        	{
        		
        		IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().
        				getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
        		if(pocEngineManager != null)
        		{
        			EnumPresence presence = pocEngineManager.getSelfPresence();
        			if(presence == EnumPresence.ENUM_PRESENCE_DND)
        			{
        				showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
        				return;
        			}
        		}	
        		
        		
        		// mName is set before the offline dialog is shown, because that dialog takes its
        		// title from mName.
        		mName = poCContact.getName();
        		if(poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
        		{
        			showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
        		}
        		else
        		{
        			runOnUiThread(new Runnable()
        			{   
        				public void run()
        				{
        					showDialog(ID_DLG_IPA_SENT_STATUS);
        				}
        			});
        			Thread ipaSendingThread = new Thread()
        			{
        				public void run()
        				{
        					try {
        						EnumErrorType errType = EnumErrorType.ENUM_FAILURE;						
        						String telUri = poCContact.getTelUri();

                                ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().
                                        getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                                if (callsMgr != null) {
                                    errType = callsMgr.sendInstantPersonalAlert(telUri);
                                }
        						if(errType != EnumErrorType.ENUM_SUCCESS)
        						{   
        							runOnUiThread(new Runnable(){public void run(){
        								removeDialog(ID_DLG_IPA_SENT_STATUS); 
					    					Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
        								DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
        							}});

        						}
        					} catch(Exception e) {
        						e.printStackTrace();
        					}
        				}
        			};
        			ipaSendingThread.start();
        		}				
        	}
    	}
	}
}
