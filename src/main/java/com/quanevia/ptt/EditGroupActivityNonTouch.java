/*
 * Shows one push-to-talk group's details and lets the user edit its name, favourite flag, avatar,
 * colour and member list, then save or delete the group. The group arrives as a Java-serialized
 * object in the launching intent and is shown through an EditGroupAdapter, one list row per
 * member. Saves, renames and deletes run on worker threads that change that same object and pass
 * it to UIController. Broadcast replies then close the progress dialogs, show an error dialog or
 * finish with RESULT_OK. Sync and transport broadcasts show progress dialogs through a
 * pending-dialog id that waits while the activity is paused and is shown again in onResume.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevia.ptt.adapter.DialogAdapter;
import com.quanevia.ptt.adapter.EditGroupAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.misc.DialogAdapterData;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityReference;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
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
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

/**
 * Extends ExpandableListActivity so each group member is a top-level list row. Implements
 * IAdapterListener so the adapter can report checkbox changes through handleEvent and expand or
 * collapse events through handleExpandOrCollapse.
 */
public class EditGroupActivityNonTouch extends ExpandableListActivity
        implements IAdapterListener
{

    /**
     * Set to false after each call launch in launchCallActivity.
     */
    private boolean isHeadSetUsed = false;
    private static final String TAG = EditGroupActivityNonTouch.class
            .getCanonicalName();
    /**
     * Stays null, so setGroupIndicator in initLayoutView draws no expand/collapse arrow on member
     * rows.
     */
    private Drawable mGroupIndicator = null;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so
     * PICK_GROUP_ICON, REQUEST_CODE_ADDMEMBERS and PICK_GROUP_COLOR must all differ.
     */
    private static final int PICK_GROUP_ICON = 5515139;
    private static final int REQUEST_CODE_ADDMEMBERS = 1197365;

    private View mGrpNameViewLayout = null;
    private View mGrpSettingsViewLayout = null;
    private View mAddMembersView = null;
    private TextView mModifyMembers = null;
    private EditText mGrpNameView = null;

    private View mAddMemebersText = null;

    private ImageView mFavoriteButton = null;
    private ImageView mGrpAvatarView = null;
    private ImageView mColorSelectorView = null;

    private Button mSaveButton = null;
    private Button mCancelButton = null;
    private Button mBackButton = null;
    /**
     * Name-field text captured right after initLayoutView fills it from the group. Save compares
     * it case-insensitively with the current text to decide whether to check for duplicates, and
     * passes it to updateGroup as the previous name.
     */
    private String mOldGrpName = null;
    private LinearLayout mLayFooter = null;

    /**
     * Built again on every member-row click in the editable path. Holds two entries that feed the
     * chooser dialog ID_DLG_MODIFY_MEMBER_INFO.
     */
    private DialogAdapterData[] mMemberAdapterData = null;
    private ListAdapter mMemberDialoglistAdapter = null;

    private SelectionGrabber mSelectionGrabber = null;
    private boolean isSelected = false;

    /**
     * Deserialized from the DATA_OBJECT extra in onCreate. It stays null if the extra is missing
     * or unreadable, and most later steps guard on that or catch the exception.
     */
    private IPocGroup mGroup = null;
    private boolean mIsFavorite = false;
    /**
     * Avatar bytes that are written to ImageColorCacheHelper on save. They start as the group's
     * stored avatar and are replaced by PNG bytes when the icon picker returns an image.
     */
    private byte[] mPickedImage = null;
    /**
     * Defaults to black, is overwritten by the group's colour in onCreate and then by the colour
     * picker result.
     */
    private EnumColor mColorTypeSelection = EnumColor.ENUM_BLACK;
    private EditGroupAdapter mAdapter = null;
    /**
     * Member objects copied out of the group in onCreate into a new Vector that backs the adapter.
     * It is cleared on Back and in onDestroy.
     */
    private Vector mSelectedGroupMembers = null;
    /**
     * Dialog waiting to be shown, or -1 for none. showUserDialog sets it; the UI-thread runnable
     * or mDlgDisplayThread (from onResume) shows it and resets it to -1.
     */
    private int mActiveDlgId = -1;
    /**
     * True from onPause until onResume. While set, showUserDialog only records the id and does not
     * show it.
     */
    private boolean mIsPaused = false;
    /**
     * Read from the VIEW_DETAILS extra. True means a read-only screen: no member-click listener,
     * pickers disabled, and the PTT key starts a call. The Edit menu item sets it to false.
     */
    private boolean isForViewDetails = false;
    /**
     * Set by the Delete menu item and used once by ID_DLG_GROUP_DELETE to pick its message, then
     * reset. When it is false the dialog was reached by unchecking every member.
     */
    private boolean isMenuDeleteSelected = false;
    /**
     * Reloaded from the groups cache on every isGroupNameAlreadyExist call.
     */
    private ICollection mGroupsCollection = null;
    /**
     * Group name as deserialized, captured in onCreate before any edits.
     */
    private String orginalGroupName= null;
    /**
     * List position of the member row last clicked, or -1. The rename dialog builder returns null
     * while it is -1; both rename outcomes reset it.
     */
    private int mGroupMemberPosition = -1;
    /**
     * Limits the member rename field to 30 characters.
     */
    private InputFilter.LengthFilter mGrpMemberNameLength = new InputFilter.LengthFilter(
            30);
    /**
     * Rebuilt member carrying the new name while a rename is in flight. The success broadcast
     * passes it, with mOldPocGroupMember, to adapter.updateContactList and then clears both.
     */
    private IPocGroupMember mPocGroupMember = null;
    private IPocGroupMember mOldPocGroupMember = null;
    /**
     * True only after the transport progress dialog was actually shown. removeDialog for that id
     * is called only while it is set.
     */
    boolean isTransportInProgress = false;

    
	/**
	 * Dialog ids passed to showDialog and removeDialog and switched on in onCreateDialog. Each
	 * value must be unique, because the Activity caches one dialog per id.
	 */
	private static final int ID_DLG_UPDATING_GRP = 1;
	private static final int ID_DLG_GROUP_DELETE = 2;
	private static final int ID_DLG_DELETE_GROUP_PROGRESS = 3;
	private static final int ID_DLG_ERROR_GROUP_DELETE_FAILED = 5;
	private static final int ID_DLG_GROUP_FAV_DELETE = 4;
	private static final int ID_DLG_ERROR_GROUP_NAME_EXIST = 48;
	private static final int ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED = 51;
	private static final int ID_DLG_ERROR_GROUP_UPDATE_FAILED = 56;
	private static final int ID_DLG_GROUP_MEMBER_RENAME = 7;
	private static final int ID_PROGRESS_DLG_GROUP_MEMBER_RENAME = 8;
	private static final int ID_DLG_MODIFY_MEMBER_INFO = 18;

	/**
	 * Request code for the colour picker; handled in the same onActivityResult switch as the other
	 * two request codes.
	 */
	private static final int PICK_GROUP_COLOR = 1197364;
	
	private static final int ID_DLG_SYNC_IN_PROGRESS = 9;
	private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 17;
	private static final int ID_DLG_MAX_FAVORITE_REACHED = 16;
	private static final int ID_DLG_NETWORK_UNAVAILABLE = 52;
	
    /**
     * Handles the outcome broadcasts for group update, group delete and member rename. Success
     * closes the matching progress dialog and, for update and delete, finishes with RESULT_OK.
     * Update failure maps the error-type extra to a specific error dialog. Any exception thrown
     * while handling is logged and not rethrown.
     */
    private BroadcastReceiver mGroupOperationsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				String action = intent.getAction();
				String errType = intent.getStringExtra("poc.error_type");
				Logger.d(TAG,"--- Group Update response = " + action + " ---");

				if (action.equals("poc.update_group.success")) {
					removeDialog(ID_DLG_UPDATING_GRP);

					// RESULT_OK tells the launching screen that the group changed.
					EditGroupActivityNonTouch.this.setResult(Activity.RESULT_OK);
					finish();

				} else if (action.equals("poc.update_group.failed")) {

					removeDialog(ID_DLG_UPDATING_GRP);

					// Error types are compared by the enum constant's toString. Any value other
					// than the three listed, including an unknown one, falls to the generic
					// update-failed dialog.
					if (errType.equals(EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS
							.toString())) {

						showDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
					} else if (errType
							.equals(EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED
									.toString())) {

						showDialog(ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED);
					} else if (errType
							.equals(EnumErrorType.ENUM_NETWORK_ERROR
									.toString())) {

						showDialog(ID_DLG_NETWORK_UNAVAILABLE);
					} else {
						showDialog(ID_DLG_ERROR_GROUP_UPDATE_FAILED);
					}
				} else if (action.equals("poc.delete_group.failed")) {

					removeDialog(ID_DLG_DELETE_GROUP_PROGRESS);

					showDialog(ID_DLG_ERROR_GROUP_DELETE_FAILED);

				} else if (action.equals("poc.delete_group.success")) {

					removeDialog(ID_DLG_DELETE_GROUP_PROGRESS);

					EditGroupActivityNonTouch.this.setResult(Activity.RESULT_OK);
					finish();

				} else if (action.equals("poc.group_member_update.success")) {

					// Applies the committed rename to the list: the adapter swaps the old member
					// for the renamed one, redraws, and the rename state is reset.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (mAdapter != null) {

								mAdapter.updateContactList(mPocGroupMember,
										mOldPocGroupMember);
								mAdapter.notifyDataSetChanged();
								mAdapter.notifyDataSetInvalidated();
								removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
								mGroupMemberPosition = -1;
								mPocGroupMember = null;
								mOldPocGroupMember = null;
								// Save is turned off because setMemberName already sent this
								// change; there is nothing left to save for it.
								mSaveButton.setEnabled(false);

								DialogController
										.getSingletonObject()
										.displayToast(
												R.string.str_member_name_update_success);
							}
						}
					});

				} else if (action.equals("poc.group_member_update.fail")) {

					// On failure the pending rename is dropped and the adapter keeps the old
					// member, so the list is unchanged.
					removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
					mGroupMemberPosition = -1;
					mPocGroupMember = null;
					DialogController.getSingletonObject().displayToast(
							R.string.str_member_name_update_fail);

				}
			} catch (Exception e) {
				Logger.e(TAG, "==== Error in reciever : mReceiver ====", e);

			}
		}
	};

    /**
     * Shows a progress dialog for the length of a forced sync. The start goes through
     * showUserDialog, so a paused activity shows it on resume.
     */
    private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            String action = intent.getAction();
            if(action != null)
            {
                if(action.equals("force_sync_begun"))
                {
                	showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
                }
                else if(action.equals("force_sync_end"))
                {
                    // Clears a pending sync dialog id so onResume does not show a dialog for a
                    // sync that has already ended.
                    if(mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
                        mActiveDlgId = -1;
                    removeDialog(ID_DLG_SYNC_IN_PROGRESS);
                }
            }
        }
    };

   /**
    * Shows a non-cancelable progress dialog while the transport is changing. Success and failure
    * both close it.
    */
   private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context ctx, Intent intent) {
          String action = intent.getAction();
          Logger.d(TAG,"---------mTransportTransitionReceiver With Action -----------" + action);
          if(action != null)
          {
        	  if(action.equals("transport_inprogress"))
              {
            	  showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
              }
              else if(action.equals("transport_success"))
              {
                  // Drops a pending show that has not happened yet; the isTransportInProgress
                  // check below covers one already on screen.
                  if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
                	  mActiveDlgId = -1;
                  if(isTransportInProgress)
                	  removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
                  isTransportInProgress = false;
              }
              else if(action.equals("transport_failure"))
              {
                  if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
                	  mActiveDlgId = -1;
                  if(isTransportInProgress)
                	  removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
                  isTransportInProgress = false;
              }
          }
      }
  };

    /**
     * Returning true consumes the click, so the row does not expand. Returning false lets the list
     * expand or collapse it as usual. That happens when the user's own subscription is corporate,
     * the client is a donor radio, or the group is corporate, and in those cases no member menu
     * opens.
     */
    private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener()
    {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id)
        {
            boolean bresult = true;
            EnumEntrySubscription grpSubscriptionType =  EnumEntrySubscription.ENUM_INVALID;
            if(mGroup != null)
            	grpSubscriptionType = mGroup.getSubscriptionType();

            if((GlobalSettingsAgent.getSingletonObject().getSelfSubscription()
                    == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
                    ||(GlobalSettingsAgent.getSingletonObject().getClientType()==EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
                    || grpSubscriptionType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
            {
                bresult = false;
            }
            else{
            	// Takes focus off the group-name field before a dialog opens over it.
            	if(mGrpNameView != null)
            		mGrpNameView.clearFocus();

                try {
    				// Entry 0 is rename and entry 1 is add/remove. These indices must match the
    				// `which` cases in the ID_DLG_MODIFY_MEMBER_INFO click handler.
    				mMemberAdapterData = new DialogAdapterData[2];

    				mMemberAdapterData[0] = new DialogAdapterData(
    						getString(R.string.str_rename_group_member),
    						getString(R.string.str_action_rename_member),
    						getResources().getDrawable(
    								android.R.drawable.ic_menu_revert));
    				mMemberAdapterData[1] = new DialogAdapterData(
    						getString(R.string.str_add_remove_member),
    						getString(R.string.str_action_add_remove_member),
    						getResources().getDrawable(
    								android.R.drawable.ic_menu_edit));

    				mMemberDialoglistAdapter = new DialogAdapter(
    						EditGroupActivityNonTouch.this, mMemberAdapterData);

    			} catch (ArrayIndexOutOfBoundsException e) {
    				e.printStackTrace();
    			} catch (Exception e) {
    				Logger.d(TAG,e);
    			}


                // Stored before showDialog because onCreateDialog reads it to find which member to
                // rename.
                mGroupMemberPosition= groupPosition;
                // Non-touch devices get a two-option chooser; touch devices go straight to the
                // rename dialog.
                if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
                    showDialog(ID_DLG_MODIFY_MEMBER_INFO);
                }
                else{
                    // Drops the cached rename dialog so onCreateDialog builds it again for this
                    // row. Without it, the dialog built for an earlier member would reopen showing
                    // that member's name.
                    removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
                    showDialog(ID_DLG_GROUP_MEMBER_RENAME);
                }

            }
            return bresult;
        }
    };

    /**
     * lay_footer is the button bar found in initLayoutView. mTxtGroupMemCount shows the "Members
     * (n)" label.
     */
    LinearLayout callFooterLayout = null;
    LinearLayout lay_footer = null;
    TextView mTxtGroupMemCount = null;

    /**
     * On an incoming PTT call, removes every group-edit dialog this screen may show and finishes
     * the activity. If removing any of them throws, the exception is logged and the rest are
     * skipped.
     */
    private BroadcastReceiver mIncomingPttCallReceiver = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action != null) {
				try {
					if ("kn.fenmezo.action.incoming.ptt.call".equals(action)) {
						removeDialog(ID_DLG_UPDATING_GRP);
						removeDialog(ID_DLG_GROUP_DELETE);
						removeDialog(ID_DLG_DELETE_GROUP_PROGRESS);
						removeDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
						removeDialog(ID_DLG_ERROR_GROUP_UPDATE_FAILED);
						removeDialog(ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED);
						removeDialog(ID_DLG_GROUP_FAV_DELETE);
						Logger.d(TAG,"------------ finishing activity on incoming PTT call ------------");
						EditGroupActivityNonTouch.this.finish();
					}
				} catch (Exception e) {
					Logger.d(TAG,"-----------May be some of dialog ID is not associated with current dialog---------");
					Logger.d(TAG,e);
				}
			}
		}
	};

   /**
    * Records the id first so that, while paused, it waits for onResume. Otherwise it posts the
    * show to the UI thread. The posted runnable checks the id again, because an end broadcast may
    * reset it to -1 before the runnable runs.
    */
   private void showUserDialog(int DialogId)
  {
	  try
	  {

        mActiveDlgId = DialogId;
        if (!mIsPaused)
        {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (mActiveDlgId != -1) {
                        	showDialog(mActiveDlgId);
                        	// Marks the transport dialog as visible only once showDialog has run,
                        	// so later removals know it exists.
                        	if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
                        		isTransportInProgress = true;
                            mActiveDlgId = -1;
                            Logger.d(TAG,"------Showed Dialog ---");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
	  }catch(Exception e)
	  {
		  e.printStackTrace();
	  }
  }

    /**
     * Setup order matters. Receivers are registered and the group is deserialized before
     * initLayoutView, because that method reads mGroup and isForViewDetails. The name snapshot and
     * avatar follow the views, and the adapter is built last from the group's members.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(this.getClass().getName(), " ------ onCreate() ----------");
        super.onCreate(savedInstanceState);

        // Puts the current contacts cache into SharedContactsCache, the store that the add-members
        // flow and its onActivityResult branch read from.
        ICacheManager cacheMgr = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		if(cacheMgr != null)
		{
		    ICollection collection = cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);
		    SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
		    sharedCache.setUnifiedContactList(collection);
		}

        setContentView(R.layout.group_detail_layout);
        POCMisc.getInstance().setPwState(false);
        ActivityStack.getSingletonInstance().push(this);
        // Static handle to this screen; onDestroy clears it.
        ActivityReference.EDIT_GROUP_ACTIVITY = this;


        if (getIntent() != null) {
            isForViewDetails = getIntent().getBooleanExtra("VIEW_DETAILS", false);
        }

        InputFilter[] contactFilterArray = new InputFilter[1];
        contactFilterArray[0] = new InputFilter.LengthFilter(30);

        // Registers the six group-operation outcomes handled by mGroupOperationsReceiver;
        // onDestroy unregisters it.
        if (mGroupOperationsReceiver != null) {
            IntentFilter filter = new IntentFilter();

            filter.addAction("poc.update_group.success");
            filter.addAction("poc.update_group.failed");
            filter.addAction("poc.delete_group.failed");
            filter.addAction("poc.delete_group.success");
            filter.addAction("poc.group_member_update.success");
            filter.addAction("poc.group_member_update.fail");

            registerReceiver(mGroupOperationsReceiver, filter);
        }

        if (mForceSyncReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("force_sync_begun");
            filter.addAction("force_sync_end");

            registerReceiver(mForceSyncReceiver, filter);
        }
        if (mTransportTransitionReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("transport_inprogress");
            filter.addAction("transport_success");
            filter.addAction("transport_failure");
            // Registered through the AppReceivers helper, unlike the other receivers.
            AppReceivers.register(this, mTransportTransitionReceiver, filter);
        }

        try {
			if (mIncomingPttCallReceiver != null) {
			    IntentFilter filter = new IntentFilter();
			    filter.addAction("kn.fenmezo.action.incoming.ptt.call");
			    registerReceiver(mIncomingPttCallReceiver, filter);
			}
		} catch (Exception e) {
			Logger.d(TAG,e);
		}

        try {
            // Reads the group back with Java serialization from the DATA_OBJECT byte array. A
            // missing extra or a bad stream is caught here and leaves mGroup null.
            byte[] objectBytearray = getIntent().getByteArrayExtra(
                    "DATA_OBJECT");
            mGroup = (IPocGroup) (new ObjectInputStream(
                    new ByteArrayInputStream(objectBytearray))).readObject();
        } catch (Exception e) {
            Logger.e(TAG,
                    "Error while fetching group object from ByteArray", e);
        }

		if (mGroup != null)
		  orginalGroupName = mGroup.getName();

        // Must come after deserialization: it sets the name field from mGroup and applies the
        // corporate and read-only states.
        initLayoutView();

        // Taken after initLayoutView has put the group's name into the field, so it starts equal
        // to the stored name.
        if(mGrpNameView != null)
        	mOldGrpName = mGrpNameView.getText().toString();

        // Needs mGrpAvatarView, which initLayoutView has just found.
        initDefaultAvatarBytes();

        if (mGroup != null) {
            // Initializing color of group
            mColorTypeSelection = mGroup.getColor();
            // Initializing favorite status of group
            mIsFavorite = mGroup.isFavourite();
            // The selected state drives the view's selector. Touch devices also swap the star
            // background directly.
            mFavoriteButton.setSelected(mIsFavorite);
            if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
                if (mIsFavorite) {
                    mFavoriteButton.setBackgroundResource(R.drawable.fav_on);
                } else {
                    mFavoriteButton.setBackgroundResource(R.drawable.fav_off);
                }
            }
        }

        // Hides the soft keyboard, then opens the icon picker. The chosen bitmap comes back in
        // onActivityResult under PICK_GROUP_ICON.
        mGrpAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View currentView = getCurrentFocus();
                if (currentView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Intent i = new Intent(EditGroupActivityNonTouch.this,
                        IconOrPhoto.class);
                startActivityForResult(i, PICK_GROUP_ICON);
            }
        });

        // Opens the colour picker. Its integer "color" result is mapped to an EnumColor in
        // onActivityResult.
        mColorSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View currentView = getCurrentFocus();
                if (currentView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Intent i = new Intent(EditGroupActivityNonTouch.this,
                        ColorSelection.class);
                startActivityForResult(i, PICK_GROUP_COLOR);
            }
        });

        // Adding a favourite is refused when the favourite-group count has already reached the
        // engine's maximum; removing one is always allowed. For example, with a maximum of 10 and
        // 10 existing favourites, a non-favourite group shows the limit dialog, while a favourite
        // one toggles off. The flag is only stored when Save runs.
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
				
				int existingFavrtCount = favoritesManager.getFavoritesGroups().size();
				
				IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);

				int maxAllwdFavrt = pocEngineManager.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);
				
				if(!mIsFavorite && existingFavrtCount >= maxAllwdFavrt) {
                    showDialog(ID_DLG_MAX_FAVORITE_REACHED);
                } else {
                    mIsFavorite = !mIsFavorite;
                    mSaveButton.setEnabled(true);

                    mFavoriteButton.setSelected(mIsFavorite);

                    if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
                        if (mIsFavorite) {
                            mFavoriteButton.setBackgroundResource(R.drawable.fav_on);
                        } else {
                            mFavoriteButton
                                    .setBackgroundResource(R.drawable.fav_off);
                        }
                    }
                }
            }
        });

        // The member limit depends on the group's subscription; maxLimit stays 0 when mGroup is
        // null. If the selection exceeds the limit, only a toast is shown. Otherwise a changed
        // name that clashes with another group gets a numbered suffix. A worker thread then writes
        // the edits into mGroup and calls updateGroup, whose result comes back through
        // mGroupOperationsReceiver.
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
		IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
																			EnumAppInterface.ENUM_GROUPS_INTERFACE);
									  EnumEntrySubscription grpSubscriptionType = EnumEntrySubscription.ENUM_INVALID;
									  int maxLimit = 0;
									  if(mGroup != null){
										  grpSubscriptionType = mGroup.getSubscriptionType();
										  if(grpSubscriptionType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION){
													maxLimit= groupsManager.getMaxMembersLimitForCorporate();
										  }else{
													maxLimit = groupsManager.getMaxMembersLimit();
										  }
									  }
									  int members_size = mAdapter.getSelectedEntries().size();
                                  String grpName = mGrpNameView.getText().toString();

				  // Strictly greater: exactly maxLimit members is accepted. With a limit of 20, 21
				  // members are refused and 20 are saved.
				  if(members_size > maxLimit) {
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					// Fills the "%d" placeholder by text replacement, e.g. "Max %d members" with
					// 20 becomes "Max 20 members".
					errStr = errStr.replace("%d", ""+maxLimit);
		            DialogController.getSingletonObject().displayToast(errStr);
				  }else {
                                boolean hasGroupNameChanged = false;
                
                                // Case-insensitive, so changing "team" to "Team" skips the
                                // duplicate check, though the new spelling is still saved through
                                // setName.
                                if(!mOldGrpName.equalsIgnoreCase(grpName)) {
                                    hasGroupNameChanged = true;
                                }
                
                                if(hasGroupNameChanged) {
                                    // A clash such as an existing "Team" turns the name into
                                    // "Team(1)", or the first free numbered form found by
                                    // renameGroup.
                                    if(isGroupNameAlreadyExist(grpName)) {
                                        grpName = renameGroup(grpName);
                                    }
                                }
                                // Final copy so the worker thread can read the possibly suffixed
                                // name.
                                final String modifiedName = grpName;
                                try {

                                    showDialog(ID_DLG_UPDATING_GRP);

                                    Thread mThread = new Thread() {
                                        @Override
                                        public void run() {
                                            try {

                                                if (mGroup != null) {
                                                    ImageColorCacheHelper cacheHelper = ImageColorCacheHelper
                                                            .getSingletonObject();

                                                    Vector grpMembers = mAdapter
                                                            .getSelectedEntries();
                                                    // The member list is replaced wholesale with the
                                                    // adapter's selected entries, so any unchecked
                                                    // member is dropped from the group.
                                                    mGroup.removeAllMembers();
                                                    for (int i = 0; i < grpMembers
                                                            .size(); i++){
                                                        mGroup.addMember((IPocGroupMember) grpMembers.get(i));
                                                    }
                                                    mGroup.setFavourite(mIsFavorite);
                                                    // Avatar and colour go to ImageColorCacheHelper, not
                                                    // to mGroup setters, ahead of the update call.
                                                    cacheHelper.setAvatar(mPickedImage);
                                                    cacheHelper.setColor(mColorTypeSelection);
                                                    mGroup.setName(modifiedName);
                                                    mGroup.sort();
                                                    // The old name is passed alongside so the update can
                                                    // identify the group by its previous name.
                                                    UIController.getSingletonObject().updateGroup(mGroup,mOldGrpName);
                                                } else {
                                                    Logger.d(TAG,"=================mGroup is null!==================");
                                                }
                                            } catch (NullPointerException ne) {
                                                Logger.e(TAG,
                                                        "Error occured while updating group!",
                                                        ne);
                                            }
                                        }
                                    };
                                    mThread.start();

                                } catch (Exception e) {
                                    Logger.e(TAG,
                                            "==== Error occured while updating group! ====",
                                            e);
                                }
			} // end of if(members_size > maxLimit)
            }
        });

        // Leaves without saving: clears the member copy and returns RESULT_CANCELED.
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectedGroupMembers != null) {
                    mSelectedGroupMembers.clear();
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mModifyMembers.setText(R.string.str_add_members);

        // Adding is refused once the group holds the non-corporate limit (>=), because any
        // addition would go over it. For example, with a limit of 20 and 20 members a toast is
        // shown. Otherwise the contact wizard opens with the current member count.
        mAddMembersView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                		int members_size = mAdapter.getSelectedEntries().size();
				IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().
												getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
				int maxLimit = groupsManager.getMaxMembersLimit();

                if(members_size >= maxLimit ) {
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					errStr = errStr.replace("%d", ""+maxLimit);
	           		DialogController.getSingletonObject().displayToast(errStr);

		 }     else {
		                Intent intent = new Intent(EditGroupActivityNonTouch.this, ContactsWizardActivity.class);
		                intent.putExtra("FROM_EDITGROUPACTIVITY", true);
		                intent.putExtra("group.member.size", members_size);
		                // SINGLE_TOP reuses the wizard if it is already on top of the task instead
		                // of stacking another copy.
		                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		                // Marks the adapter's current contacts as selected in the shared cache.
		                // The REQUEST_CODE_ADDMEMBERS branch later rebuilds the whole member list
		                // from that cache's selection.
		                if(mAdapter != null) {
						intent.putExtra("SHARED_COLLECTION", "SHARED_COLLECTION");
						SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
		                    sharedCache.markEntriesAsSelected(mAdapter.getAllContacts());
					}
                startActivityForResult(intent, REQUEST_CODE_ADDMEMBERS);
              }
            }

        });
        // Save starts disabled; an edit to the name, favourite, avatar, colour or members turns it
        // on.
        mSaveButton.setEnabled(false);

        if(!isForViewDetails) {

            if(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()) || PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {

            } else {
            }
        }

        // Lets member rows and their child views take focus before the list itself, which key
        // navigation on non-touch devices depends on.
        getExpandableListView().setDescendantFocusability(
                ViewGroup.FOCUS_AFTER_DESCENDANTS);

        try {
            if (mGroup != null) {
                ICollection members = mGroup.getMembers();
                // The label shows the stored count, e.g. 4 members gives "Members (4)".
                int membersCount = members.size();
                String strMemCount = getString(R.string.str_members);
                strMemCount = strMemCount + " (" + membersCount + ")";
                mTxtGroupMemCount.setText(strMemCount);

                mSelectedGroupMembers = new Vector<IPocGroupMember>();

                for (int i = 0; i < membersCount; i++) {
                    mSelectedGroupMembers.add(members
                            .getItemAt(i));
                }

                // The adapter is created only once here; editGroup replaces it later when
                // switching to edit mode.
                if (mAdapter == null) {
                    mAdapter = new EditGroupAdapter(
                            EditGroupActivityNonTouch.this,
                            mSelectedGroupMembers, mGroup, isForViewDetails);
                    mAdapter.registerAdapterListener(this);
                    setListAdapter(mAdapter);
                }

            } else {
                Logger.d(TAG,"=========mGroup is null===============");
            }

        } catch (Exception e) {
            Logger.e(TAG, "Error while initialing Edit group adapter!", e);
        }
    }

    /**
     * Called each time the menu opens. Every item is added in group 0, so removeGroup(0) clears
     * the previous set first. Non-touch devices show Save in edit mode, enabled under the same
     * rule as the name watcher, or Edit in view mode. Touch devices show Call and Edit, which
     * donor-radio clients then remove. Delete appears only for non-corporate groups, and on touch
     * devices not for donor radios. An exception, for example from a null mGroup, returns false so
     * no menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        try{
            menu.removeGroup(0);
            boolean result = true;
            EnumEntrySubscription subscription = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
		    EnumEntrySubscription subscriptionType = mGroup.getSubscriptionType();

		    if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
                if(!isForViewDetails){
                    if(mAdapter != null && mAdapter.getSelectedEntries().size() >= 1 && mGrpNameView.getText().length() > 0 && !StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString()))	{
                         menu.add(0, R.id.saveButton, 0, R.string.str_button_save).setIcon(android.R.drawable.ic_menu_save).setEnabled(true);
                    } else {
                        menu.add(0, R.id.saveButton, 0, R.string.str_button_save).setIcon(android.R.drawable.ic_menu_save).setEnabled(false);
                    }
                }else{
                    menu.add(0, R.id.item_id_edit_group, 0, R.string.str_menu_edit_group)
                    .setIcon(R.drawable.menu_edit).setEnabled(true);
                }

		        if (!subscriptionType.equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
		            menu.add(0, R.id.item_id_delete, 0, R.string.str_delete).setIcon(R.drawable.menu_delete).setEnabled(true);
		        }

			    menu.add(0, R.id.backButton, 0, R.string.str_button_back).setIcon(android.R.drawable.ic_menu_close_clear_cancel).setEnabled(true);
			}else{
				menu.add(0, R.id.item_id_call, 0, R.string.str_call).setIcon(R.drawable.menu_call);

				menu.add(0, R.id.item_id_edit_group, 0, R.string.str_menu_edit_group)
						.setIcon(R.drawable.menu_edit).setEnabled(true);

				if (!subscriptionType.equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
					menu.add(0, R.id.item_id_delete, 0, R.string.str_delete).setIcon(R.drawable.menu_delete).setEnabled(true);
				}

			    //Donor RadioCheck
                if(GlobalSettingsAgent.getSingletonObject()
                        .getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
                    menu.removeItem(R.id.item_id_call);
                    menu.removeItem(R.id.item_id_edit_group);
                    menu.removeItem(R.id.item_id_delete);
                    menu.removeItem(R.id.saveButton);
                }
			}
			return result;
        }catch(Exception e){
        	Logger.d(TAG,e);
                return false;
        }
	}

	/**
	 * The Save case repeats the Save button's logic for devices that use the menu instead of the
	 * button bar.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
       Logger.d(getClass().getName(), "Menu Item: " + item.getTitle());
		switch(item.getItemId())
		{

            case R.id.backButton:
		if (mSelectedGroupMembers != null)
		{
			mSelectedGroupMembers.clear();
		}

                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.saveButton:
				IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);

					int maxLimit = 0;
					if(mGroup != null){
						if(mGroup.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION){
								maxLimit= groupsManager.getMaxMembersLimitForCorporate();
						}else{
                        maxLimit = groupsManager.getMaxMembersLimit();
					}
				   }
				   int members_size = mAdapter.getSelectedEntries().size();
				   String grpName = mGrpNameView.getText().toString();

				  if(members_size > maxLimit) {
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					errStr = errStr.replace("%d", ""+maxLimit);
		            DialogController.getSingletonObject().displayToast(errStr);
                   // Over the limit: toast only, nothing is sent.
                   return true;
				  }
				  else{

				boolean hasGroupNameChanged = false;

				if(!mOldGrpName.equalsIgnoreCase(grpName))
				{
					hasGroupNameChanged = true;
				}

				if(hasGroupNameChanged)
				{
					if(isGroupNameAlreadyExist(grpName))
					{
						grpName= renameGroup(grpName);
					}
				}
                final String modifiedName = grpName;
				try {

                    showDialog(ID_DLG_UPDATING_GRP);

                    Thread mThread = new Thread() {
						@Override
						public void run() {
							try {

								if (mGroup != null) {
									ImageColorCacheHelper cacheHelper = ImageColorCacheHelper
											.getSingletonObject();

									Vector grpMembers = mAdapter
											.getSelectedEntries();
									mGroup.removeAllMembers();
									for (int i = 0; i < grpMembers
											.size(); i++){
										mGroup.addMember((IPocGroupMember) grpMembers.get(i));
									}
									mGroup.setFavourite(mIsFavorite);
									cacheHelper.setAvatar(mPickedImage);
									cacheHelper.setColor(mColorTypeSelection);
									mGroup.setName(modifiedName);
									mGroup.sort();
                                    UIController.getSingletonObject().updateGroup(mGroup,mOldGrpName);
								} else {
									Logger.d(TAG,"=================mGroup is null!==================");
								}
							} catch (NullPointerException ne) {
								Logger.e(TAG,
										"Error occured while updating group!",
										ne);
							}
						}
					};
					mThread.start();

				} catch (Exception e) {
					Logger.e(TAG,
							"==== Error occured while updating group! ====",
							e);
				}
					} // end of if(members_size > maxLimit)
                break;

            case R.id.item_id_call:
                launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                break;

            // Favourite groups get their own confirmation that names the group. Both confirmations
            // lead to the same delete call.
            case R.id.item_id_delete:
                // Makes ID_DLG_GROUP_DELETE use the menu-delete message rather than the message
                // for unchecking the last member.
                isMenuDeleteSelected = true;
                if (mIsFavorite) {
                    showDialog(ID_DLG_GROUP_FAV_DELETE);
                } else {
                    showDialog(ID_DLG_GROUP_DELETE);
                }
                break;

            // Switches from view mode to edit mode. editGroup rebuilds the adapter now that
            // isForViewDetails is false.
            case R.id.item_id_edit_group:
                isForViewDetails = false;
                mAdapter.registerAdapterListener(this);
                editGroup();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Finds the widgets and hides the button bar on donor-radio and non-touch devices, which use
     * the options menu instead. In read-only mode it disables every editor. In edit mode it
     * attaches the member-click listener and name watcher, and for corporate groups it locks the
     * name and hides add-members. Errors such as a null mGroup are logged, and setup continues
     * with the keyboard hint.
     */
    private void initLayoutView()
    {
        // Initialize Widgets
        getExpandableListView().setGroupIndicator(mGroupIndicator);
        mGrpNameView = (EditText) findViewById(R.id.data);
        mFavoriteButton = (ImageView) findViewById(R.id.btn_favorite);
        mGrpAvatarView = (ImageView) findViewById(R.id.groupimage);
        mColorSelectorView = (ImageView) findViewById(R.id.selectColor);

        lay_footer = (LinearLayout) findViewById(R.id.button_bar);
		// Donor-radio clients and non-touch devices save and go back through the options menu, so
		// the bar is hidden for them.
		if((GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) ||PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
		    lay_footer.setVisibility(View.GONE);
		}
		else{
		    lay_footer.setVisibility(View.VISIBLE);
		}
        mSaveButton = (Button) findViewById(R.id.saveButton);
        mBackButton = (Button) findViewById(R.id.backButton);
        mCancelButton = (Button) findViewById(R.id.discardButton);
        mAddMembersView = findViewById(R.id.addmemberslayout);
        mModifyMembers = (TextView) findViewById(R.id.text_add_group_members);
        mTxtGroupMemCount = (TextView)findViewById(R.id.membersLabel);

        mCancelButton.setVisibility(View.GONE);

        try {
            if (isForViewDetails) {
                mFavoriteButton.setEnabled(false);
                mGrpAvatarView.setEnabled(false);
                mColorSelectorView.setEnabled(false);
                mGrpNameView.setEnabled(false);
                mGrpNameView.setFocusableInTouchMode(false);
                mGrpNameView.setTextColor(Color.WHITE);
                mGrpNameView
                        .setBackgroundColor(android.R.style.Theme_Translucent);
                mAddMembersView.setVisibility(View.GONE);

            } else {

                getExpandableListView()
                        .setOnGroupClickListener(mGroupClickListener);

                mCancelButton.setVisibility(View.GONE);
                // Default values
                mGrpNameView.addTextChangedListener(mNameWatcher);
                mGrpNameView.setFocusableInTouchMode(true);
                // Corporate Settings

                if (EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.
                   equals(mGroup.getSubscriptionType())) {
                    mGrpNameView.setEnabled(false);
                    mGrpNameView.setFocusableInTouchMode(false);
                    mGrpNameView.setTextColor(Color.WHITE);
                    mGrpNameView.setBackgroundColor(android.R.style.Theme_Translucent);
                    mAddMembersView.setVisibility(View.GONE);
                }
            }
            mGrpNameView.setText(mGroup.getName());

            // Puts the cursor after the last character so typing appends to the name.
            if(!isForViewDetails)
                mGrpNameView.setSelection(mGrpNameView.getText().length());

        } catch (Exception e) {
            Logger.e(TAG, "====Error while initializing Layout view====", e);
        }
		// Keeps the soft keyboard closed when the screen opens, even though the name field may
		// take focus.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Moves a view-only screen into edit mode. It rebuilds the adapter with isForViewDetails
     * false, attaches the member-click listener, enables the avatar, colour, favourite, name and
     * add-members widgets, re-locks name and add-members for corporate groups, and shows member
     * checkboxes for non-corporate groups.
     */
    private void editGroup()
    {
        try {
            // Detaches the old adapter from the list before a new one is built from the same
            // member vector.
            setListAdapter(null);
            mAdapter = null;

            if (mAdapter == null)
            {
                mAdapter = new EditGroupAdapter(this, mSelectedGroupMembers,
                        mGroup, isForViewDetails);
                mAdapter.registerAdapterListener(this);
            }

            getExpandableListView().setOnGroupClickListener(mGroupClickListener);

            if(!isForViewDetails) {
                if(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()) || PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
                }   else{
                }
            }
            setListAdapter(mAdapter);

            mCancelButton.setVisibility(View.GONE);
            mGrpAvatarView.setEnabled(true);
            mColorSelectorView.setEnabled(true);
            mFavoriteButton.setEnabled(true);

            mAddMembersView.setVisibility(View.VISIBLE);
            mGrpNameView.setEnabled(true);
            mGrpNameView.setFocusableInTouchMode(true);
            // The black text on the edit-box background reverses the read-only look (white on
            // translucent) set in initLayoutView.
            mGrpNameView.setTextColor(Color.BLACK);
            mGrpNameView
                    .setBackgroundResource(android.R.drawable.editbox_background);

            mGrpNameView.addTextChangedListener(mNameWatcher);

            if (EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                    .equals(mGroup.getSubscriptionType())) {
                mGrpNameView.setEnabled(false);
                mGrpNameView.setFocusableInTouchMode(false);
                mGrpNameView.setTextColor(Color.WHITE);
                mGrpNameView
                        .setBackgroundColor(android.R.style.Theme_Translucent);
                mAddMembersView.setVisibility(View.GONE);
            }

            if (!EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
                    .equals(mGroup.getSubscriptionType())) {
                // Checkboxes let the user uncheck members; unchecking reaches handleEvent through
                // the adapter listener.
                mAdapter.setCheckboxVisibility(true);
                mAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetInvalidated();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a pre-arranged group call using the group id as the tel URI. The id also serves as
     * the display name when the group has no name. Any exception is printed and no call starts.
     */
    private void launchCallActivity(int accessoryType)
    {
    	try{
	        String name = mGroup.getName();
	        final String telUri = mGroup.getId();

	        if(name == null){
	            name = mGroup.getId();
	        }
	        ActivityLauncher.launchActivityForPreArrangedGroupCall(EditGroupActivityNonTouch.this, telUri, name, accessoryType);
	        isHeadSetUsed = false;
    	}catch (Exception e) {
    		e.printStackTrace();
		}
	}

	/**
	 * Shows a dialog that was requested while paused. mDlgDisplayThread is posted as a Runnable
	 * with a 120 ms delay, so its run() executes on this Handler's main-thread looper; the thread
	 * object itself is never started.
	 */
	@Override
    public void onResume() {
        super.onResume();
        Logger.d(this.getClass().getName(), " ------ onResume ----------");
        mIsPaused = false;
        try
		{
            Handler handler = new Handler();

            if (mActiveDlgId != -1)
            {
                boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
                Logger.d(TAG,"---------------In onResume Is Dialog Successfully placed into message queue ? " + isSuccess);
            }

		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Marks the screen paused so later dialog requests wait. When finishing, it also removes the
     * transport dialog if one is on screen.
     */
    @Override
    protected void onPause() {
        Logger.d(this.getClass().getName(), " ------ onPause ----------");
        super.onPause();

        mIsPaused = true;

        if (isFinishing()) {
            Logger.d(TAG,"----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);
			if (isTransportInProgress) {
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG,"-----onPause(): Removed Dailog --------"
						+ ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
        }
    }


    /**
     * Turns a contact from the shared cache into a new group member. The contact's id becomes the
     * number, and its NANP-formatted form, presence, name and tel URI are copied over. The
     * argument must be an IPoCContact; the caller's try block catches any other type.
     */
    private IPocGroupMember getPocGroupMember(Object newMember) {
        IGroupsManager grpManager = (IGroupsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
        IPocGroupMember member = grpManager.getNewPocGroupMemberInstance();

        if(grpManager != null){

            member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);

            IPoCContact contact = (IPoCContact)newMember;
            final String number = contact.getId();
            member.setName(contact.getName());
            member.setNumber(number);
            String sNumber = MDNUtil.getInstance().NANPformating(number);
            member.setNANPNumber(sNumber);
            member.setStatus(contact.getPresence());
            member.setTelUri(contact.getTelUri());
        }
        return member;
    }

    /**
     * Runs only while no image has been picked yet. It loads the group's stored avatar bytes and
     * decodes them for display. A missing avatar, a decode that returns null, or an
     * OutOfMemoryError while decoding all show the avatar_none placeholder instead.
     */
    private void initDefaultAvatarBytes()
    {
        try {

            if (mPickedImage == null) {

                mPickedImage = mGroup.getAvatar();
                if (mPickedImage != null) {
                    Bitmap avatar = null;
                    try {
                        avatar = ImageUtils.getImageBitmap(mPickedImage);
                    } catch (OutOfMemoryError oome) {
                        Logger.e(TAG,
                                "==== Error while getting ImageBitmap! ====",
                                oome);
                        avatar = null;
                    }

                    if (avatar != null) {
                        mGrpAvatarView.setImageBitmap(avatar);
                    } else {
                        mGrpAvatarView.setImageResource(R.drawable.avatar_none);
                    }
                } else {
                    mGrpAvatarView.setImageResource(R.drawable.avatar_none);
                }
            }
        } catch (Exception ee) {
            Logger.e(TAG,
                    "==== Erro while initializing group avatar view ====", ee);
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker or wizard leaves every field
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG,"===========onActivityResult()================");
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK)
        {

            switch (requestCode) {
                case PICK_GROUP_ICON:
                    try {
                        // The picker's bitmap arrives in the "data" extra. After the
                        // initCurveImage step it is stored as PNG bytes, then decoded from those
                        // bytes for display, so the view shows exactly what Save will write. If
                        // initCurveImage returns null, the previous bytes are kept.
                        if (data.getParcelableExtra("data") != null)
                        {

                            mSaveButton.setEnabled(true);

                            Bitmap selectedImage = (Bitmap)data.getParcelableExtra("data");

                            selectedImage = ImageUtils.initCurveImage(selectedImage, this);
                            if (selectedImage != null) {
                                // Capacity hint equal to the uncompressed 4-bytes-per-pixel size,
                                // e.g. 96 by 96 pixels gives 36864 bytes.
                                int size = selectedImage.getWidth()
                                        * selectedImage.getHeight() * 4;
                                ByteArrayOutputStream out = new ByteArrayOutputStream(
                                        size);
                                selectedImage.compress(
                                        Bitmap.CompressFormat.PNG, 100, out);

                                try {
                                    out.flush();
                                    out.close();
                                } catch (Exception ex) {
                                    Logger.e(TAG,
                                            "==== while flushing ByteArrayOutputStream ====",
                                            ex);
                                }
                                mPickedImage = out.toByteArray();
                            }
                            selectedImage = BitmapFactory.decodeByteArray(
                                    mPickedImage, 0, mPickedImage.length);
                            mGrpAvatarView.setImageBitmap(selectedImage);
                        }
                    } catch (Exception e) {
                       Logger.e(TAG,"===========onActivityResult()================", e);
                    }
                    break;

                case REQUEST_CODE_ADDMEMBERS:
                    try {
                        // Rebuilds the entire member list from the contacts the wizard left marked
                        // in the shared cache, converting each one with getPocGroupMember, and
                        // replaces the adapter's contacts with it. The label uses the adapter's
                        // active-member count, e.g. 6 gives "Members (6)".
                        ICollection collection = SharedContactsCache.getSingletonInstance().getContacts(true);
                        Vector selectedMembers = new Vector<IPocGroupMember>();

                        if(collection != null) {
                            for(int i =0; i <collection.size(); i++) {
                                IPocGroupMember pocGroupMember = getPocGroupMember(collection.getItemAt(i));
                                selectedMembers.add(pocGroupMember);
                            }
                        }

                        if(selectedMembers != null && mAdapter != null) {

                            if(!mSaveButton.isEnabled()) {
                                mSaveButton.setEnabled(true);
                            }
                            mAdapter.setContacts(selectedMembers);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.notifyDataSetInvalidated();

                            int membersCount = mAdapter.getActiveMembers();
                            String strMemCount = getString(R.string.str_members);
                            strMemCount = strMemCount + " (" + membersCount + ")";
                            mTxtGroupMemCount.setText(strMemCount);
                        }
                    } catch (Exception e) {
                    	Logger.e(TAG,"===========onActivityResult()================", e);
                    }
                    break;

				case PICK_GROUP_COLOR:
					try {
						mSaveButton.setEnabled(true);
						// Maps picker indices 0 to 4 to black, blue, brown, green and purple; any
						// other value falls back to black. Save is enabled even if the same colour
						// was picked again.
						switch (data.getExtras().getInt("color")) {
							case 0 :
								mColorTypeSelection = EnumColor.ENUM_BLACK;
								break;
							case 1 :
								mColorTypeSelection = EnumColor.ENUM_BLUE;
								break;
							case 2 :
								mColorTypeSelection = EnumColor.ENUM_BROWN;
								break;
							case 3 :
								mColorTypeSelection = EnumColor.ENUM_GREEN;
								break;
							case 4 :
								mColorTypeSelection = EnumColor.ENUM_PURPLE;
								break;
							default :
								mColorTypeSelection = EnumColor.ENUM_BLACK;
								break;
						}
					} catch (Exception e) {
						Logger.e(TAG, "===========onActivityResult()================", e);
					}
					break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts the group call only when the global flag shows no call screen is already open. It
     * always reports the key as handled.
     */
    private boolean onPttKeyDown(int accessoryType)
    {
        Logger.d(TAG,"----------onPttKeyDown()------");
        if  (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
            launchCallActivity(accessoryType);

        }
        return true;
    }
    /**
     * Consumes every long press, so none reaches other handlers after super has run.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        super.onKeyLongPress(keyCode, event);
        return true;
	}
    /**
     * Calls super for side effects but returns its own result. One model-specific key code on a
     * single device model, and the space key, return false at once. Device-specific PTT codes are
     * then remapped to the common PTT code. Back finishes the screen. In edit mode the camera and
     * PTT keys are swallowed; in view mode their first press starts a call unless the client is a
     * donor radio.
     */
    @Override
    	public boolean onKeyDown(int keyCode, KeyEvent event)
   {
    	super.onKeyDown(keyCode, event);
    	boolean result = false;

        try {
			if ((DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212)
					|| keyCode == KeyEvent.KEYCODE_SPACE){
				Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
				return result;
			}
			// Map device specific PTT key codes to KEYCODE_PTT_HARD_KEY
			if(keyCode==IConstants.JB_KEYCODE_PTT_HARD_KEY&&android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				keyCode=IConstants.KEYCODE_PTT_HARD_KEY;
			}else if(keyCode == KeyEvent.KEYCODE_SOFT_LEFT && DroidApiManager.getInstance().getModel().contains("rg210")){
				keyCode=IConstants.KEYCODE_PTT_HARD_KEY;
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Logger.d(TAG,"------- Back Pressed : Calling Finish() -------");
					finish();
					result = true;
					break;
				case KeyEvent.KEYCODE_CAMERA:
				case 212:
					if (!isForViewDetails) {
						result = true;
						break;
					}
					// A repeat count of 0 means only the initial press starts a call; auto-repeat
					// events while the key is held do nothing.
					if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && event.getRepeatCount() == 0){
						onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
					}
					result = true;
					break;
				case IConstants.KEYCODE_PTT_HARD_KEY:
					if (!isForViewDetails) {
						result = true;
						break;
					}
					if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && event.getRepeatCount() == 0 ){
						onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
						// Records that the hard PTT key started a call. onDestroy and handleEvent
						// reset this flag.
						GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
					}
					result = true;
					break;

				default:
					result = false;
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }

    /**
     * Used only as a Runnable posted from onResume. It shows the pending dialog with the same
     * logic as showUserDialog's runnable, including setting the transport flag.
     */
    Thread mDlgDisplayThread = new Thread() {
        @Override
        public void run() {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (mActiveDlgId != -1) {
                                showDialog(mActiveDlgId);
                               	if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
                            		isTransportInProgress = true;
                                mActiveDlgId = -1;
                                Logger.d(TAG,"------Showed Dialog ---");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });


            } catch (Exception ee) {
                Logger.d(TAG,ee);
            }
        }
    };

    /**
     * Enables Save only when the adapter exists, at least one member is selected, and the name is
     * non-empty and not all whitespace. Text longer than the max_group_name_length resource shows
     * a toast on each change but is not cut.
     */
    private TextWatcher mNameWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                Logger.d(TAG,"--- onTextChanged --- ");
                if (mAdapter != null && mAdapter.getSelectedEntries().size() >= 1 && s.length() > 0
                        && !StrUtils.containsAllWhiteSpace(s.toString())) {
                    mSaveButton.setEnabled(true);
                } else {
                    mSaveButton.setEnabled(false);
                }

                if (s.length() > getResources().getInteger(R.integer.max_group_name_length)) {
                    String msg = getString(R.string.str_max_grp_name);
                    Toast.makeText(EditGroupActivityNonTouch.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "==== onTextChanged() ====", e);
            }
        }
    };

    /**
     * Maps each dialog id to its builder. Progress ids go to showProgressDialog, confirmations and
     * errors go to showCustomOptionDialog, and the rename, transport and chooser dialogs are built
     * here. Null is returned when the id is unknown, a builder fails, or no member row is
     * selected.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) {
            case ID_DLG_UPDATING_GRP:
                try {
                    return showProgressDialog(ID_DLG_UPDATING_GRP);

                } catch (Exception e) {
                    Logger
                            .e(
                                    TAG,
                                    "==== Error while showing progress dialog for updating group ====",
                                    e);
                }
                break;

            case ID_DLG_GROUP_DELETE:
                try {
                    return showCustomOptionDialog(ID_DLG_GROUP_DELETE);

                } catch (Exception e) {
                    Logger
                            .e(
                                    TAG,
                                    "==== Error while showing option dialog for deleting group ====",
                                    e);
                }
                break;

            case ID_DLG_GROUP_FAV_DELETE:
                try {
                    return showCustomOptionDialog(ID_DLG_GROUP_FAV_DELETE);

                } catch (Exception e) {
                    Logger
                            .e(
                                    TAG,
                                    "==== Error while showing option dialog for deleting group ====",
                                    e);
                }
                break;


            case ID_DLG_NETWORK_UNAVAILABLE:
                try {
                	return showCustomOptionDialog(ID_DLG_NETWORK_UNAVAILABLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
            case ID_DLG_DELETE_GROUP_PROGRESS:
                try {
                    return showProgressDialog(ID_DLG_DELETE_GROUP_PROGRESS);

                } catch (Exception e) {
                    Logger
                            .e(
                                    TAG,
                                    "==== Error while showing progress dialog for deleting group ====",
                                    e);
                }
                break;

            case ID_DLG_ERROR_GROUP_DELETE_FAILED:
                try {
                    return showCustomOptionDialog(ID_DLG_ERROR_GROUP_DELETE_FAILED);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case ID_DLG_MAX_FAVORITE_REACHED:
                try {
                	return showCustomOptionDialog(ID_DLG_MAX_FAVORITE_REACHED);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
            case ID_DLG_ERROR_GROUP_NAME_EXIST:
                try {
                    return showCustomOptionDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);

                } catch (Exception e) {
                    Logger
                            .e(
                                    TAG,
                                    "==== Error while showing Alert dialog for updating group ====",
                                    e);
                }
                break;

            case ID_DLG_ERROR_GROUP_UPDATE_FAILED:
                try {
                    return showCustomOptionDialog(ID_DLG_ERROR_GROUP_UPDATE_FAILED);

                } catch (Exception e) {
                    Logger
                            .e(
                                    TAG,
                                    "==== Error while showing Alert dialog for updating group ====",
                                    e);
                }
                break;

            case ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED:
                try {
                    return showCustomOptionDialog(ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED);

                } catch (Exception e) {
                    Logger
                            .e(
                                    TAG,
                                    "==== Error while showing Alert dialog for updating group ====",
                                    e);
                }
                break;

            // Builds the rename dialog for the row at mGroupMemberPosition. OK handles three
            // cases: an empty or whitespace-only name shows a toast and reopens the dialog; an
            // unchanged name just closes it; otherwise the progress dialog replaces it, and a
            // worker thread rebuilds the member and calls setMemberName. The outcome arrives
            // through mGroupOperationsReceiver.
            case ID_DLG_GROUP_MEMBER_RENAME:
                try {
                    if (mGroupMemberPosition == -1) {
                        return null;
                    }
                    if (mAdapter != null)
                    {
                        final Object groupMember = mAdapter
                                .getGroup(mGroupMemberPosition);
                        // Kept so the success broadcast can tell the adapter which entry to
                        // replace.
                        mOldPocGroupMember = (IPocGroupMember) groupMember;
                        final IPocGroupMember pocGroupMember = (IPocGroupMember) groupMember;

                        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        final EditText rename_field = new EditText(this);
                        // Applies the 30-character limit to the typed name.
                        rename_field.setFilters(new InputFilter[] { mGrpMemberNameLength });
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                            {
                                boolean result = true;
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_SEARCH:
                                        break;
                                    // Back removes the cached dialog, not just hiding it, so the
                                    // next open is built fresh.
                                    case KeyEvent.KEYCODE_BACK:
                                        removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
                                        rename_field.setText("");
                                        break;

                                    default:
                                        result = false;
                                        break;
                                }
                                return result;
                            }
                        });
                        if (pocGroupMember != null) {
                            rename_field.setText(pocGroupMember.getName());
                        }
                        rename_field.setSelection(rename_field.getText().toString().length());

                        dialog.setTitle(
                                getString(R.string.str_member_rename_title))
                                .setView(rename_field)
                                .setCancelable(true)
                                .setPositiveButton(
                                        getString(R.string.str_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {

                                                // Each branch below that reopens the dialog first
                                                // calls removeDialog, so showDialog builds a new
                                                // one, prefilled with the member's current name.
                                                dialog.cancel();

                                                final String name = rename_field
                                                        .getText().toString();
                                                if (name == null
                                                        || (name != null && name
                                                                .length() == 0)) {

                                                    removeDialog(ID_DLG_GROUP_MEMBER_RENAME);

                                                DialogController.getSingletonObject().displayToast(
                                                        getString(R.string.str_empty_member_name_err));
                                                    showDialog(ID_DLG_GROUP_MEMBER_RENAME);

                                                } else if (StrUtils.containsAllWhiteSpace(name)) {

                                                    removeDialog(ID_DLG_GROUP_MEMBER_RENAME);

                                                DialogController.getSingletonObject().displayToast(
                                                        getString(R.string.str_invalid_member_name));
                                                    rename_field.setText("");
                                                    showDialog(ID_DLG_GROUP_MEMBER_RENAME);

                                       } else if (pocGroupMember.getName().equals(name)){
						removeDialog(ID_DLG_GROUP_MEMBER_RENAME);

                                                } else {

                                                    // Swaps the input dialog for the rename progress
                                                    // dialog on the UI thread while the worker prepares
                                                    // the update.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
                                                            showDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
                                                        }
                                                    });
                                                    Thread thread = new Thread()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            if ((mGroup != null)&& (groupMember != null))
                                                            {

                                                                IGroupsManager grpManager = (IGroupsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
                                                                // The renamed member keeps the old member's id,
                                                                // presence and tel URI; only the name changes.
                                                                IPocGroupMember member = grpManager.getNewPocGroupMemberInstance();

                                                                if(grpManager != null){

                                                                    final String number = pocGroupMember.getId();

                                                                    member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
                                                                    member.setName(name);
                                                                    member.setNumber(number);
                                                                    String sNumber = MDNUtil.getInstance().NANPformating(number);
                                                                    member.setNANPNumber(sNumber);
                                                                    member.setStatus(pocGroupMember.getPresence());
                                                                    member.setTelUri(pocGroupMember.getTelUri());
                                                                }

                                                                mPocGroupMember = member;

                                                                if(mAdapter != null)
                                                                {
                                                                    // Rebuilds the group's members as every selected
                                                                    // entry except the renamed id, then appends the
                                                                    // renamed member. For example, [A, B, C] with B
                                                                    // renamed becomes [A, C, B'].
                                                                    mGroup.removeAllMembers();

                                                                    Vector selectEntries = mAdapter.getSelectedEntries();
                                                                    int size = selectEntries.size();
                                                                    IPocGroupMember gMember = null;

                                                                    for(int i=0; i<size;i++)
                                                                    {
                                                                        gMember = (IPocGroupMember)selectEntries.get(i);
                                                                        if( !gMember.getId().equals(mPocGroupMember.getId()))
                                                                            mGroup.addMember(gMember);
                                                                    }

                                                                }
                                                                mGroup.addMember(mPocGroupMember);

                                                                // The server-side rename identifies the member by
                                                                // tel URI within mGroup.
                                                                UIController.getSingletonObject().setMemberName(mGroup, pocGroupMember.getTelUri(), name);
                                                                rename_field.setText("");

                                                            } else {
                                                                Logger.d(TAG,"=================mGroup is null!==================");

                                                                try {
                                                                    // Without a group or member nothing is sent, so both
                                                                    // dialogs are removed here; no broadcast would ever
                                                                    // remove them.
                                                                    removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
                                                                    removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
                                                                } catch (Exception ex) {
                                                                    Logger.d(TAG,ex);
                                                                }
                                                            }
                                                        }
                                                    };
                                                    thread.start();
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        getString(R.string.str_button_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Cancel removes the dialog and clears its text so
                                                // the next open is built fresh.
                                                removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
                                                rename_field.setText("");
                                            }
                                        });
                        return dialog.create();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
                try {
                    return showProgressDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ID_DLG_SYNC_IN_PROGRESS:
                try {
                    return showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Built here rather than in showProgressDialog. It is non-cancelable and has no key
            // observer; the transport receiver and onPause/onDestroy remove it.
            case ID_DLG_TRANSPORT_IN_PROGRESS:
        		try {
					Logger.d(TAG,"-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + id);
					Dialog dlg = new CustomDialog(EditGroupActivityNonTouch.this);
					dlg.setCancelable(false);
					String strMessage = getString(R.string.str_transport_sync_progress);
					((CustomDialog)dlg).setDialogParameter(CustomDialog.STYLE_PROGRESS, null,strMessage, null);
					Logger.d(TAG,"-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- " + id);
					return dlg;

				} catch (Exception e) {
					Logger.e(TAG, "==== onCreateDialog ====", e);
				}
                break;
            // Single-choice list over mMemberDialoglistAdapter with nothing preselected (-1).
            // Choice 0 opens the rename dialog; choice 1 hands the stored row position to the
            // adapter's isGroupMemberSeleted.
            case ID_DLG_MODIFY_MEMBER_INFO:
                try {

                    AlertDialog.Builder cDialog = new AlertDialog.Builder(
                            this);

                    cDialog.setSingleChoiceItems(mMemberDialoglistAdapter,
                            -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    switch (which) {

                                        case 0:
                                            showDialog(ID_DLG_GROUP_MEMBER_RENAME);
                                            break;

                                        case 1:
                                            mAdapter.isGroupMemberSeleted(mGroupMemberPosition);
                                            break;

                                    }
                                }
                            });

                    return cDialog.create();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }

        return null;
    }
    /**
     * Teardown: calls super first, then removes a visible transport dialog and cancels the
     * dispatcher's current dialog. It clears the static reference and stack entry, empties the
     * member copy, and unregisters and nulls all four receivers. If the hard PTT key started a
     * call from here, it resets that flag and disallows launching the call screen. Any exception
     * is logged.
     */
    @Override
    public void onDestroy()
    {
        Logger.d(this.getClass().getName(), "--- onDestroy() ---");

        try {
            super.onDestroy();

			if (isTransportInProgress) {
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG,"----- onDestroy(): Removed Dailog --------"
						+ ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}

            DialogEventDispatcher.getSingletonObject().cancelCurrentDlg();
            ActivityReference.EDIT_GROUP_ACTIVITY = null;
            ActivityStack.getSingletonInstance().pop(this);
            if (mSelectedGroupMembers != null) {
                mSelectedGroupMembers.clear();
            }

            mSelectedGroupMembers = null;

            if (mGroupOperationsReceiver != null) {
                unregisterReceiver(mGroupOperationsReceiver);
            }
            mGroupOperationsReceiver = null;

            if (mForceSyncReceiver != null) {
                unregisterReceiver(mForceSyncReceiver);
                mForceSyncReceiver = null;
            }
            if (mTransportTransitionReceiver != null) {
                unregisterReceiver(mTransportTransitionReceiver);
                mTransportTransitionReceiver = null;
            }
            if (mIncomingPttCallReceiver != null) {
            	unregisterReceiver(mIncomingPttCallReceiver);
                mIncomingPttCallReceiver = null;
            }
            if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED)
            {
			    GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
                GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
			}

        } catch (Exception e) {
            Logger.e(TAG,
                    "==== Error at onDestroy() ====", e);
        }


    }

    /**
     * Called by the adapter with the number of checked members. Zero disables Save and opens the
     * delete confirmation, so unchecking the last member offers to delete the group. Otherwise it
     * refreshes the member count, re-applies the non-blank-name rule for Save, and clears the
     * hard-PTT flag once members are selected.
     */
    @Override
    public void handleEvent(int checkedChildrenCnt) {
        if (checkedChildrenCnt == 0) {
            mSaveButton.setEnabled(false);
            if (mIsFavorite) {
                showDialog(ID_DLG_GROUP_FAV_DELETE);
            } else {
                showDialog(ID_DLG_GROUP_DELETE);
            }
        } else {
			if (mAdapter != null) {

                int membersCount = mAdapter.getActiveMembers();

                String strMemCount = getString(R.string.str_members);
                strMemCount = strMemCount + " (" + membersCount + ")";

                mTxtGroupMemCount.setText(strMemCount);
                }

            if(checkedChildrenCnt >=1 && mGrpNameView.getText().length() > 0 && !StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString())){
                mSaveButton.setEnabled(true);
            }
            else{
                mSaveButton.setEnabled(false);
            }

			if (mAdapter != null) {
				if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED && mAdapter.getSelectedEntries().size() > 0) {
				    GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
					GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
				}
			}
		}
    }

    /**
     * Builds a non-cancelable CustomDialog in progress style. Its key observer ignores every key,
     * so the user cannot dismiss it. The update dialog is titled with the text in the name field,
     * the delete dialog with the group's stored name; the sync and rename dialogs have no title.
     * Unknown ids and exceptions give null.
     */
    private Dialog showProgressDialog(int _id) {
        try {

            final CustomDialog cDlg = new CustomDialog(this);
            cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
                @Override
                public void onKey(int keyCode, int keyAction, int keyRepeatCount)
                {
                }
            });
            cDlg.setCancelable(false);
            String strMessage = null;
            switch (_id) {
                case ID_DLG_SYNC_IN_PROGRESS:
                    strMessage = getString(R.string.str_sync_progress);
                    cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null,
                            strMessage, null);

                    return cDlg;

                case ID_DLG_UPDATING_GRP:
                    String strGroupName = mGrpNameView.getText().toString();
                    strMessage = getString(R.string.str_grp_update);
                    cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS,
                            strGroupName, strMessage, null);

                    return cDlg;

                case ID_DLG_DELETE_GROUP_PROGRESS:
                    strGroupName = mGroup.getName();
                    strMessage = getString(R.string.str_deleting_group);
                    cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS,
                            strGroupName, strMessage, null);
                    return cDlg;

                case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
                    strMessage = getString(R.string.str_member_rename_update);
                    cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null,
                            strMessage, null);
                    return cDlg;
            }

        } catch (Exception e) {
            Logger.e(TAG,
                    "====Error at showProgressDialog()====", e);

        }

        return null;
    }
    /**
     * Reloads the groups cache and scans it from last to first, matching names case-insensitively.
     * The first match decides: it is not a duplicate if it has this group's own id, and a
     * duplicate otherwise. For example, with "Team" held by another group, checking "team" returns
     * true.
     */
    protected boolean isGroupNameAlreadyExist(String groupName){
    	
    	mGroupsCollection = ((ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE)).getCache(ICacheManager.CACHE_FOR_GROUPS);

        int size = mGroupsCollection.size();
        if(mGroupsCollection != null && mGroupsCollection.size() != 0)
        {
            for(int i=size-1; i >= 0; i--)
            {
                IPocGroup obj = (IPocGroup) mGroupsCollection.getItemAt(i);
                String existingGroupName = obj.getName();

                if( existingGroupName != null)
                {
                    if(existingGroupName.equalsIgnoreCase(groupName))
                    {
                      // The same name on this very group is not a duplicate

						if(mGroup.getId().equals( obj.getId()))
						{
							return false;
						}

                        return true;
                    }
                }
            }
        }
        return false;
    }
	
    /**
     * Tries "name(1)", "name(2)" and so on, up to the engine's maximum group count for the user's
     * subscription, and returns the first form no other group uses. For example, with "Team" and
     * "Team(1)" taken, it returns "Team(2)". If every form is taken or the engine manager is null,
     * the name comes back unchanged; null stays null.
     */
    private String renameGroup(String grpName) {

        if(grpName == null) {
            return null;
        }
    
        EnumEntrySubscription selfSubscription = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
        IPocEngineManager pocEngineManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
    
        if(pocEngineManager != null) {
            int n = pocEngineManager.getMaxGroupsCount(selfSubscription);
                for(int j = 0; j < n; j++) {
                    if(isGroupNameAlreadyExist(grpName+"("+(j+1)+")") == false) {
                        grpName = grpName + "("+(j+1)+")";
                        break;
                    }
                }   
        }
    
            return grpName;
        }

    /**
     * Expanding and collapsing member rows needs no handling here.
     */
    @Override
	public void handleExpandOrCollapse(int groupPosition, boolean isExpand) {
	}
    /**
     * Builds a CustomDialog for one id. The no-op key observer set first is replaced in every case
     * by one that removes the dialog on Back. Error dialogs close through removeDialog, so the
     * next showDialog builds a new one. Unknown ids and exceptions give null.
     */
    private Dialog showCustomOptionDialog(final int _id) {

        try {

            CustomDialog dlg = new CustomDialog(EditGroupActivityNonTouch.this);
            dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
                @Override
                public void onKey(int keyCode, int keyAction, int keyRepeatCount)
                {
                }
            });

            String dlgMessage = null;
            String alertTitle = null;


            switch (_id) {

                // Confirmation before deleting the group. Confirming registers mDlgWatcher with
                // the dispatcher, shows the delete progress dialog and calls UIController.delete
                // on a worker thread; the result comes back through mGroupOperationsReceiver.
                case ID_DLG_GROUP_DELETE:

                     alertTitle = getString(R.string.str_confirm);

                    // The flag is used up here, so a later confirmation opened by unchecking the
                    // last member shows the other message.
                    if (!isMenuDeleteSelected) {

                        dlgMessage = getString(R.string.str_dialog_group_delete_confirm);
                    } else {
                        dlgMessage = getString(R.string.str_group_delete_msg);
                        isMenuDeleteSelected = false;
                    }
                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                            alertTitle, dlgMessage, null);

                    dlg.setOptionButton(getResources().getString(
                            R.string.str_alert_button_title), null, new CustomDialog.OptionButtonOnClickListner() {
                        @Override
                        public void onClickOptionButton(
                                CustomDialog dialog, Object param) {

                            try {
                                removeDialog(_id);
                                // Lets the dispatcher close this screen's dialog by id through
                                // mDlgWatcher, which calls removeDialog.
                                DialogEventDispatcher.getSingletonObject()
                                        .dispatchToMe(mDlgWatcher,
                                                ID_DLG_GROUP_DELETE);
                                showDialog(ID_DLG_DELETE_GROUP_PROGRESS);
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        UIController.getSingletonObject()
                                                .delete(mGroup);
                                    }
                                };
                                thread.start();

                            } catch (Exception e) {
                                Logger.e(
                                                TAG,
                                                "====Error at showCustomOptionDialog()====",
                                                e);
                            }
                            dialog.cancel();
                        }
                    });
                    // Dismiss only cancels the dialog; the group is kept.
                    dlg.setDismissButton(
                            new CustomDialog.DismissButtonOnClickListner() {
                                @Override
                                public void onClickDismissButton(CustomDialog dialog,
                                        Object param) {
                                    dialog.cancel();
                                }
                            },null
                            );

                      dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
                            @Override
                            public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
                                switch (keyCode) {

                                    case KeyEvent.KEYCODE_BACK:
                                        removeDialog(_id);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    return dlg;

                // Shown when an update fails with a network error; dismiss and Back both remove
                // it.
                case ID_DLG_NETWORK_UNAVAILABLE:
					alertTitle = getString(R.string.str_error);
					dlgMessage = getResources().getString(
							R.string.str_nw_unavailable);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
							alertTitle, dlgMessage, null);
					dlg.setDismissButton(
				            new CustomDialog.DismissButtonOnClickListner() {
				                @Override
				                public void onClickDismissButton(CustomDialog dialog,
				                        Object param) {
                                    removeDialog(_id);
				                }
				            },null
				            );
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
			            @Override
			            public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
			                switch (keyCode) {

			                    case KeyEvent.KEYCODE_BACK:
			                        removeDialog(_id);
			                        break;
			                    default:
			                        break;
			                }
			            }
			        });
					return dlg;

                // Same delete path as ID_DLG_GROUP_DELETE, with a message naming the group through
                // its "%s" placeholder, or an empty name when there is no group. The dispatcher
                // registration uses the ID_DLG_GROUP_DELETE id.
                case ID_DLG_GROUP_FAV_DELETE:

                    alertTitle = getString(R.string.str_confirm);
                    dlgMessage = getString(R.string.str_group_delete_fav_msg);
                    if (mGroup != null) {
                        dlgMessage = dlgMessage.replace("%s", mGroup.getName());

                    } else {
                        dlgMessage = dlgMessage.replace("%s", "");
                    }
                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                            alertTitle, dlgMessage, null);

                    dlg.setOptionButton(getResources().getString(
                            R.string.str_alert_button_title), null, new CustomDialog.OptionButtonOnClickListner() {
                        @Override
                        public void onClickOptionButton(
                                CustomDialog dialog, Object param) {
                            try {
                                removeDialog(_id);
                                DialogEventDispatcher.getSingletonObject()
                                        .dispatchToMe(mDlgWatcher,
                                                ID_DLG_GROUP_DELETE);
                                showDialog(ID_DLG_DELETE_GROUP_PROGRESS);
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        UIController.getSingletonObject()
                                                .delete(mGroup);
                                    }
                                };
                                thread.start();

                            } catch (Exception e) {
                                Logger.e(
                                                TAG,
                                                "====Error at showCustomOptionDialog()====",
                                                e);
                            }
                            dialog.cancel();
                        }
                    });
                    dlg.setDismissButton(
                            new CustomDialog.DismissButtonOnClickListner() {
                                @Override
                                public void onClickDismissButton(CustomDialog dialog,
                                        Object param) {
                                    dialog.cancel();
                                }
                            },null
                            );

                      dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
                            @Override
                            public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
                                switch (keyCode) {

                                    case KeyEvent.KEYCODE_BACK:
                                        removeDialog(_id);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    return dlg;

                // Shown when the server reports that the entry already exists.
                case ID_DLG_ERROR_GROUP_NAME_EXIST:
                    alertTitle = getString(R.string.str_error);
                    dlgMessage = getResources().getString(
                            R.string.str_duplicate_grp_name);
                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                            alertTitle, dlgMessage, null);
                    dlg.setDismissButton(
                            new CustomDialog.DismissButtonOnClickListner() {
                                @Override
                                public void onClickDismissButton(CustomDialog dialog,
                                        Object param) {
                                    removeDialog(_id);
                                }
                            },null
                            );
                      dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
                            @Override
                            public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
                                switch (keyCode) {

                                    case KeyEvent.KEYCODE_BACK:
                                        removeDialog(_id);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    return dlg;

                // Generic update failure for any error type without its own dialog.
                case ID_DLG_ERROR_GROUP_UPDATE_FAILED:
                    alertTitle = getString(R.string.str_error);

                    dlgMessage = getResources().getString(
                            R.string.str_group_update_failed);

                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                            alertTitle, dlgMessage, null);
                    dlg.setDismissButton(
                            new CustomDialog.DismissButtonOnClickListner() {
                                @Override
                                public void onClickDismissButton(CustomDialog dialog,
                                        Object param) {
                                    removeDialog(_id);
                                }
                            },null
                            );
                      dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
                            @Override
                            public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
                                switch (keyCode) {

                                    case KeyEvent.KEYCODE_BACK:
                                        removeDialog(_id);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    return dlg;
					
				// Shown on the delete-failed broadcast after its progress dialog is removed.
				case ID_DLG_ERROR_GROUP_DELETE_FAILED:
					alertTitle = getString(R.string.str_error);

					dlgMessage = getResources().getString(
							R.string.str_group_delete_failed);

					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
							alertTitle, dlgMessage, null);
					dlg.setDismissButton(
					        new CustomDialog.DismissButtonOnClickListner() {
					            @Override
					            public void onClickDismissButton(CustomDialog dialog,
					                    Object param) {
					                removeDialog(_id);
					            }
					        },null
					        );
					  dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					        @Override
					        public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
					            switch (keyCode) {

					                case KeyEvent.KEYCODE_BACK:
					                    removeDialog(_id);
					                    break;
					                default:
					                    break;
					            }
					        }
					    });
					return dlg;
				
                // Information dialog for the favourite limit. OK and Back both remove it and leave
                // the flag unchanged.
                case ID_DLG_MAX_FAVORITE_REACHED:
                	alertTitle = getString(R.string.str_information);

					dlgMessage = getString(R.string.str_max_group_favourite_reached);

					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
							alertTitle, dlgMessage, null);
					dlg.setOptionButton(getString(R.string.str_ok),
							null, new CustomDialog.OptionButtonOnClickListner() {
								@Override
								public void onClickOptionButton(
										CustomDialog dialog, Object param) {
									removeDialog(_id);

								}
							});
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				        @Override
				        public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
				            switch (keyCode) {

				                case KeyEvent.KEYCODE_BACK:
				                    removeDialog(_id);
				                    break;
				                default:
				                    break;
				            }
				        }
				    });
					return dlg;					

                // Member-limit error. The "%d" placeholder is filled with the value from
                // getMaxMembersLimit.
                case ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED:
                    alertTitle = getString(R.string.str_error);

                    IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);

					int maxLimit = groupsManager.getMaxMembersLimit();
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					errStr = errStr.replace("%d", ""+maxLimit);

					dlgMessage = errStr;

                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
                            alertTitle, dlgMessage, null);
                    dlg.setDismissButton(
                            new CustomDialog.DismissButtonOnClickListner() {
                                @Override
                                public void onClickDismissButton(CustomDialog dialog,
                                        Object param) {
                                    removeDialog(_id);
                                }
                            },null
                            );
                      dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
                            @Override
                            public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
                                switch (keyCode) {

                                    case KeyEvent.KEYCODE_BACK:
                                        removeDialog(_id);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    return dlg;
            }
        } catch (Exception e) {
            Logger.e(TAG, "==== Error at showCustomOptionDialog() ====", e);
        }
        return null;
    }
    /**
     * Receives cancellations from DialogEventDispatcher and removes the dialog with that id. Any
     * exception from removeDialog is logged.
     */
    private IDialogWatcher mDlgWatcher = new IDialogWatcher() {

        @Override
        public void dialogCancelled(int id) {
            try {
                removeDialog(id);
            } catch (Exception e) {
                Logger
                        .e(TAG, "==== dialogCancelled() ====", e);
            }
        }
    };

}
