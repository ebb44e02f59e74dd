/*
 * Collects a new group's name, favourite flag, avatar, color and members, asks the engine to
 * create the group, and then waits for a success or failure broadcast. Members come from a shared
 * contacts cache that a contacts wizard fills. The inner ContatctSelectionAdapter shows each
 * contact as a checkable row and reports selection changes through handleEvent, which gates the
 * save action. Saving builds an IPocGroup on a worker thread and hands it to UIController, while a
 * progress dialog stays up until the add-group receiver removes it and either finishes with
 * RESULT_OK or shows an error. Sync and transport dialogs requested while paused are held in
 * mActiveDlgId and shown from onResume.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevia.ptt.adapter.DialogAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.dataholder.ParentViewHolder;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.EnumListElementType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.misc.DialogAdapterData;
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

/*
 * Screen to enter the details (name, favourite, icon, color) and members of a new group.
 */

public class CreateGroupActivityNonTouch extends ExpandableListActivity implements IAdapterListener {

	private static final String TAG = CreateGroupActivityNonTouch.class.getName();

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog. They live apart from the
	 * request codes below, so PICK_GROUP_ICON sharing a value with ID_DLG_GROUP_ADDITION_FAILED
	 * causes no clash.
	 */
	private static final int ID_DLG_CREATE_GROUP = 1;
	private static final int ID_DLG_ERROR_GROUP_NAME_EXIST = 2;
	private static final int ID_DLG_GROUP_ADDITION_FAILED = 3;
	private static final int ID_DLG_NETWORK_UNAVAILABLE = 4;
	private static final int ID_DLG_GROUP_MAX_LIMIT_FAILURE = 5;
	private static final int ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED = 6;
	private static final int ID_DLG_GROUP_MEMBER_RENAME = 7;
	private static final int ID_PROGRESS_DLG_GROUP_MEMBER_RENAME = 8;
	private static final int ID_DLG_SYNC_IN_PROGRESS = 9;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int PICK_GROUP_ICON = 3;
	private static final int PICK_GROUP_COLOR = 4;
	private static final int ID_DLG_MAX_FAVORITE_REACHED = 16;
	private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 17;
	private static final int ID_DLG_MODIFY_MEMBER_INFO = 18;
	
	/**
	 * Request code for the contacts wizard opened from the add-members row; its result makes
	 * onActivityResult reload the shared contacts cache.
	 */
	private static final int REQUEST_CODE_ADDMEMBERS = 1855;

	/**
	 * Left null, so setGroupIndicator in onCreate removes the expand arrow from every row; rows
	 * have no children to expand.
	 */
	private Drawable mGroupIndicator = null;
	private View mGrpNameViewLayout = null;
	private View mGrpSettingsViewLayout = null;
	private View mAddMembersView = null;
	private View mAddMemebersText = null;
	private TextView mModifyMembers = null;

	private EditText mGrpNameView = null;
	private ImageView mFavoriteButton = null;
	private ImageView mGrpAvatarView = null;
	private ImageView mColorSelectorView = null;

	private Button mSaveButton = null;
	private Button mCancelButton = null;
	private Button mBackButton = null;

	// holds the number of group members in the group
	TextView mTxtGroupMemCount = null;

	// text view used to display save, cancel, and add member
	LinearLayout mLayFooter = null;

	/**
	 * Filled from the shared cache in onCreate, and the same Vector instance becomes the adapter's
	 * contactList, so contacts appended by setContacts and the clear done by the back button
	 * affect both.
	 */
	private Vector mSelectedContacts = null;

	private ContatctSelectionAdapter mAdapter = null;
	/**
	 * Favourite flag, toggled by the star button and copied onto the group when saving.
	 */
	private boolean mIsFavorite = false;
	/**
	 * PNG bytes of the picked avatar, or null while none was picked; handed to
	 * ImageColorCacheHelper on save.
	 */
	private byte[] mPickedImage = null;
	/**
	 * Group color chosen in ColorSelection; stays black until a color result arrives.
	 */
	private EnumColor mColorTypeSelection = EnumColor.ENUM_BLACK;
	/**
	 * Avatar bitmaps keyed by row position, created by the adapter constructor. Soft references
	 * let the runtime reclaim them under memory pressure, and the whole cache is cleared when a
	 * rename re-sorts the rows.
	 */
	public SparseArray<SoftReference<Bitmap>> mBitmapCacheGroup = null;


	/**
	 * Entries for the member action list, rebuilt on every row click.
	 */
	private DialogAdapterData[] mMemberAdapterData = null;
	/**
	 * List adapter over mMemberAdapterData, also built in onGroupClick.
	 */
	private ListAdapter mMemberDialoglistAdapter = null;
	
	private int mGroupMemberPosition = -1;  // Selected group position(Member) on which the click was done

	/**
	 * Caps a member name typed in the rename dialog at 30 characters.
	 */
	private InputFilter.LengthFilter mGrpMemberNameLength = new InputFilter.LengthFilter(30);
	
	/**
	 * Id of a dialog waiting to be shown, or -1 for none. Set by showUserDialog; cleared once
	 * shown, or when the matching end broadcast arrives before it was shown.
	 */
	private int mActiveDlgId = -1;

	/**
	 * True between onPause and onResume; while set, showUserDialog only records the id.
	 */
	private boolean mIsPaused = false;

	/**
	 * Last groups collection read from the cache by isGroupNameAlreadyExist.
	 */
	private ICollection mGroupsCollection = null;


	/**
	 * Registered with DialogEventDispatcher for the create-group progress dialog. When the
	 * dispatcher reports that dialog cancelled, it is dropped with removeDialog so a later
	 * showDialog rebuilds it; exceptions are printed and ignored.
	 */
	private IDialogWatcher mDlgWatcher =  new IDialogWatcher() {
		
		@Override
		public void dialogCancelled(int dlgId) {
			try {
				removeDialog(dlgId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}; 

	/*
	 *  Handles click on a group member of the list
	 */
	private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click. False is returned only for corporate
			// subscriptions and ENUM_INTER_OP_DONOR_RADIO clients, where member actions are not
			// offered and the list's own click handling runs instead.
			boolean result = true;
			if (GlobalSettingsAgent.getSingletonObject()
					.getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
					|| GlobalSettingsAgent.getSingletonObject()
							.getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				/*
				 * group member operations are not allowed for these subscriptions
				 */
				result = false;

			} else {
				// Drops focus from the name field before a dialog appears over the list.
				if ( mGrpNameView != null) {
					mGrpNameView.clearFocus();
				}
				try {
					// The two member actions (rename, add/remove) are rebuilt on each click with
					// fresh strings and icons.
					mMemberAdapterData = new DialogAdapterData[2];
					mMemberAdapterData[0] = new DialogAdapterData(
							getString(R.string.str_rename_group_member),
							getString(R.string.str_action_rename_member),
							getResources().getDrawable(android.R.drawable.ic_menu_revert)
					);
					mMemberAdapterData[1] = new DialogAdapterData(
							getString(R.string.str_add_remove_member),
							getString(R.string.str_action_add_remove_member),
							getResources().getDrawable(R.drawable.menu_edit)
					);
					// adapter to display various actions(Rename Member, add remove Member)
					mMemberDialoglistAdapter = new DialogAdapter(
							CreateGroupActivityNonTouch.this,
							mMemberAdapterData
					);
				}
				catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					Logger.d(TAG, e);
				}
				// Stored before showDialog because onCreateDialog reads it to pick the member
				// whose name fills the rename field.
				mGroupMemberPosition = groupPosition;
				// Non-touch devices get the member action dialog id; touch devices go straight to
				// the rename dialog.
				if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					//If Non- Touch - Show Dialog
					showDialog(ID_DLG_MODIFY_MEMBER_INFO);
				} else {
					//If Touch - Show Default Rename Dialog
					showDialog(ID_DLG_GROUP_MEMBER_RENAME);
				}
			}
			return result; 
		}
	};
	
	private BroadcastReceiver mGroupAddOpeartionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
	
				if (action != null) {
					Logger.d(TAG, "----------------mGroupAddOpeartionReceiver-------------" + action);
					// On success the progress dialog goes, RESULT_OK is returned to the caller and
					// the screen closes.
					if (action.equals( "poc.add_group.success" )) {
						removeDialog(ID_DLG_CREATE_GROUP);
						CreateGroupActivityNonTouch.this.setResult(RESULT_OK);
						finish();
					} else if (action.equals( "poc.add_group.failed" )) {
						// On failure the progress dialog is removed first, and the error type is
						// then read from the poc.error_type extra.
						removeDialog(ID_DLG_CREATE_GROUP);
						EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
						try {
							// The extra carries an EnumErrorType constant name; a missing extra
							// keeps ENUM_FAILURE. A string that names no constant makes valueOf
							// throw IllegalArgumentException, which the outer catch only logs, so
							// no error dialog follows.
							String errStr = intent.getStringExtra("poc.error_type");
							if (errStr != null) {
								Logger.d(TAG, "---- Error STR = " + errStr);
								errType = EnumErrorType.valueOf(errStr);
							}
						} catch (NullPointerException ne) {
							Logger.d(TAG, ne);
						}
						// Duplicate name, too many members, too many groups and network error each
						// get their own alert; every other type gets the generic addition-failed
						// alert.
						if (errType == EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS) {
							showDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
						} else if (errType == EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED) {
							showDialog(ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED);
						} else if (errType == EnumErrorType.ENUM_MAX_GROUPS_LIMIT_REACHED) {
							showDialog(ID_DLG_GROUP_MAX_LIMIT_FAILURE);
						} else if(errType == EnumErrorType.ENUM_NETWORK_ERROR) {
							showDialog(ID_DLG_NETWORK_UNAVAILABLE);
						} else {
							showDialog(ID_DLG_GROUP_ADDITION_FAILED);
						}
					}
				}
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
 
		}
	};

	private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// Goes through showUserDialog so that, while the activity is paused, the sync
				// dialog is deferred to onResume.
				if (action.equals("force_sync_begun")) {
					showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
				} 
				else if (action.equals("force_sync_end")) {
					// Clearing the pending id keeps onResume from showing a sync dialog for a sync
					// that already ended while the activity was paused.
					if (mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS) {
						mActiveDlgId = -1;
					}
					removeDialog(ID_DLG_SYNC_IN_PROGRESS);
				}
			}
		}
	};
	
	/**
	 * Set only once the transport progress dialog has really been shown, so removal is tried only
	 * for a dialog that exists; onPause and onDestroy check it too.
	 */
	boolean isTransportInProgress = false;
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG,"---------mTransportTransitionReceiver:Action -----------"+action);
			if (action != null) {
				if (action.equals("transport_inprogress")) {
					showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				} else if (action.equals("transport_success")) {
					// Success and failure are handled alike: a still pending request is dropped,
					// the dialog is removed if it was shown, and the flag is reset.
					if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS){
						mActiveDlgId = -1;
					}
					if(isTransportInProgress)
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				} else if (action.equals("transport_failure")) {
					if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS){
						mActiveDlgId = -1;
					}
					if(isTransportInProgress)
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				}
			}
		}
	};
	
	/**
	 * Used as a Runnable that onResume posts to a Handler, so run executes on the main thread and
	 * runOnUiThread runs its body at once. It shows the pending dialog, marks the transport flag
	 * when that was the id shown, and resets mActiveDlgId to -1 so the dialog is shown only once.
	 */
	Thread mDlgDisplayThread = new Thread() {
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if(mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
									isTransportInProgress = true;
								}
								mActiveDlgId = -1;
								Logger.d(TAG,"------Showed Dialog ---");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}
	};
	
	private TextWatcher mNameWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			/*
			 * we do nothing here
			 */
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Warns with a toast each time the text is longer than the max_group_name_length
			// resource; the text itself is not shortened here.
			if (s.length() > getResources().getInteger(R.integer.max_group_name_length)) {

				String msg = getString(R.string.str_max_grp_name);
				Toast.makeText(CreateGroupActivityNonTouch.this, msg,
						Toast.LENGTH_LONG).show();
			}
			// Save needs at least one selected member and a name that is neither empty nor all
			// white space; for example "   " with three members selected keeps it disabled.
			// onPrepareOptionsMenu, onResume and handleEvent apply the same rule.
			if ((mAdapter != null && mAdapter.getSelectedEntries().size() >= 1)
					&& (s.toString().length() > 0)
					&& (!StrUtils.containsAllWhiteSpace(s.toString()))) {
				mSaveButton.setEnabled(true);
			} else {
				mSaveButton.setEnabled(false);
			}
		}
	};
	
	private BroadcastReceiver mIncomingPttCallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				try {
					if (action.equals("kn.fenmezo.action.incoming.ptt.call")) {

						// Removes the create-group and error dialogs before finishing. No result
						// is set, so the caller receives Android's default RESULT_CANCELED.
						removeDialog(ID_DLG_CREATE_GROUP);
						removeDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
						removeDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
						removeDialog(ID_DLG_GROUP_ADDITION_FAILED);
						removeDialog(ID_DLG_NETWORK_UNAVAILABLE);
						removeDialog(ID_DLG_GROUP_MAX_LIMIT_FAILURE);
						removeDialog(ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED);
						
						Logger.d(TAG,
								"------------ finishing activity on incoming PTT call ------------");
						finish();
					}
				} catch (Exception e) {
					// some of the dialog IDs may not have been created
					Logger.d(TAG,"-----------May be some of dialog ID is not associated with current dialog---------");
					Logger.d(TAG, e);
				}
			}

		}
	};

	/**
	 * Back finishes the screen without setting a result; the method returns false for every key
	 * code.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a configuration change delivered to the activity, focus is taken off the name
		// field.
		super.onConfigurationChanged(newConfig);
		if (mGrpNameView != null) {
			mGrpNameView.clearFocus(); 
		}
	}

	/*
	 * Method : showUserDialog : Shows the dialog now if the activity is not
	 * paused, otherwise it is shown from onResume.
	 */
	private void showUserDialog(final int dlgId) 
	{
		try {
			// The id is stored before the pause check. While paused nothing is shown and onResume
			// later posts mDlgDisplayThread for it; otherwise the Runnable shows it and resets the
			// id. Example: force_sync_begun while paused leaves mActiveDlgId at 9 until onResume.
			mActiveDlgId = dlgId;
			if (!mIsPaused) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if(mActiveDlgId != -1){
								showDialog(mActiveDlgId);
								if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
									isTransportInProgress = true;
								}
								mActiveDlgId = -1;
								Logger.d(TAG,"------Showed Dialog ---");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "---------onCreate()-----------");

		// Pushed on the activity stack here; onDestroy pops it again.
		super.onCreate(savedInstanceState);
		ActivityStack.getSingletonInstance().push(this);
		POCMisc.getInstance().setPwState(false);
		// Receivers are registered here and unregistered only in onDestroy, so they keep firing
		// while the activity is paused; this is why their dialog requests go through
		// showUserDialog.
		if (mGroupAddOpeartionReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("poc.add_group.success");
			filter.addAction("poc.add_group.failed");
			registerReceiver(mGroupAddOpeartionReceiver, filter);
		}

		// register ForceSync broadcast receiver
		if (mForceSyncReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("force_sync_begun");
			filter.addAction("force_sync_end");
			registerReceiver(mForceSyncReceiver, filter);
		}
		if(mTransportTransitionReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("transport_inprogress");
			filter.addAction("transport_success");
			filter.addAction("transport_failure");
			// The transport receiver is registered through AppReceivers instead of
			// registerReceiver.
			AppReceivers.register(this, mTransportTransitionReceiver, filter);
		}

		try {
			if (mIncomingPttCallReceiver != null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("kn.fenmezo.action.incoming.ptt.call");
				registerReceiver(mIncomingPttCallReceiver, filter);
			}
		}catch(Exception e){
			Logger.d(TAG,e);
		}
		// Static reference set here and again in onResume, cleared in onDestroy.
		ActivityReference.CREATE_GROUP_ACTIVITY = this;

		/*
		 * inflate the view and holds the reference to the list view
		 */
		this.setContentView(R.layout.group_detail_layout);

		/*
		 * get the list of Contacts, which are sahred between the Group Creation
		 * Wizard Activity and this activity
		 */

		SharedContactsCache sharedCache = SharedContactsCache
				.getSingletonInstance();
		// Reads the contacts chosen in the wizard; they are copied into mSelectedContacts near the
		// end of onCreate, after the views exist.
		ICollection collection = sharedCache.getContacts(true);


		getExpandableListView().setGroupIndicator(mGroupIndicator);
		mGrpNameView = (EditText) findViewById(R.id.data);

		mLayFooter = (LinearLayout) findViewById(R.id.button_bar);
		// the button bar is hidden on non-touch devices
		if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			mLayFooter.setVisibility(View.GONE);
		}
		
		TextView mTitleView = (TextView) findViewById(R.id.wizard_header_text);
		mTitleView.setText(getString(R.string.str_new_group_details)); 

		mFavoriteButton = (ImageView) findViewById(R.id.btn_favorite);
		mGrpAvatarView = (ImageView) findViewById(R.id.groupimage);
		mColorSelectorView = (ImageView) findViewById(R.id.selectColor);

		mSaveButton = (Button) findViewById(R.id.saveButton);
		mBackButton = (Button) findViewById(R.id.backButton);
		mCancelButton = (Button) findViewById(R.id.discardButton);

		mAddMembersView = findViewById(R.id.addmemberslayout);
		mModifyMembers  = (TextView) findViewById(R.id.text_add_group_members);
		mTxtGroupMemCount = (TextView) findViewById(R.id.membersLabel);
		// The discard button is hidden on this screen; only back and save stay in the bar.
		mCancelButton.setVisibility(View.GONE);

		/*
		 * adding the listener to the edit text name view so that the save
		 * button state follows the group name.
		 */

		mGrpNameView.addTextChangedListener(mNameWatcher);
		// Focusable and selected so the name field can take D-pad focus; on non-touch devices the
		// soft keyboard is kept hidden.
		mGrpNameView.setFocusable(true);
		mGrpNameView.setSelected(true);
		if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					);
		}

		mGrpAvatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides any soft keyboard before opening the icon picker; the picked image comes
				// back to onActivityResult under PICK_GROUP_ICON.
				View currentView = getCurrentFocus();
				if(currentView != null) {
					InputMethodManager inputManager = (InputMethodManager) CreateGroupActivityNonTouch.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				Intent intent = new Intent(CreateGroupActivityNonTouch.this,
						IconOrPhoto.class);
				startActivityForResult(intent, PICK_GROUP_ICON);
			}
		});

		mColorSelectorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard the same way; the chosen color index comes back under
				// PICK_GROUP_COLOR.
				View currentView = getCurrentFocus();
				if(currentView != null) {
					InputMethodManager inputManager = (InputMethodManager) CreateGroupActivityNonTouch.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				Intent intent = new Intent(CreateGroupActivityNonTouch.this,
						ColorSelection.class);
				startActivityForResult(intent, PICK_GROUP_COLOR);
			}
		});

		mFavoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_FAVORITES_INTERFACE);
				// Compares the favourite groups already stored with the engine's maximum for group
				// favourites. With 5 of 5 used, the max dialog is shown and the flag stays as it
				// is, even when it is on; below the limit the flag and the star's selected state
				// toggle together.
				int existingFavrtCount = favoritesManager.getFavoritesGroups().size();

				IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CDE_INTERFACE);
				int maxAllwdFavrt = pocEngineManager
						.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);

				if (existingFavrtCount >= maxAllwdFavrt) {
					showDialog(ID_DLG_MAX_FAVORITE_REACHED);
				} else {
					mIsFavorite = !mIsFavorite;
					mFavoriteButton.setSelected(mIsFavorite);
				}
			}
		});
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_GROUPS_INTERFACE);
					// The members cap is checked first: more than getMaxMembersLimit selected
					// shows a toast with %d replaced by the limit, and nothing is sent. Exactly
					// the limit is allowed here, e.g. 10 of 10 saves, while the add-members row
					// already blocks at 10.
					int maxLimit = groupsManager.getMaxMembersLimit();
					int members_size = mAdapter.getSelectedEntries().size();
					if(members_size > maxLimit){					
						String errStr = getString(R.string.str_grp_members_max_limit_reached);
						errStr = errStr.replace("%d", ""+maxLimit);
						DialogController.getSingletonObject().displayToast(errStr);
						return;
					}
					
					if (groupsManager != null) {
						String grpName = mGrpNameView.getText().toString();
						// The result is true when the name clashes with a cached group, ignoring
						// case; renameGroup then appends the first free (n) suffix.
						boolean isNewGroup = isGroupNameAlreadyExist(grpName);
						if(isNewGroup){
						grpName = renameGroup(grpName);
						}

						final String modifiedName = grpName;
						// The watcher is registered before the progress dialog is shown, so a
						// dispatcher cancel removes it; otherwise the add-group receiver removes
						// it.
						DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_CREATE_GROUP);
						showDialog(ID_DLG_CREATE_GROUP);

						// The group is built off the main thread. The outcome of the request comes
						// back only through the add-group broadcasts, not through this thread.
						Thread thread = new Thread() {
							@Override
							public void run() {
								ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();
								IPocGroup group = groupsManager.getNewPocGroupInstance();
									group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
									group.setFavourite(mIsFavorite);
									
									group.setName(modifiedName);
									// Avatar bytes and color are stored on the
									// ImageColorCacheHelper singleton, not on the group object,
									// before the create request is sent.
									cacheHelper.setAvatar(mPickedImage);
									cacheHelper.setColor(mColorTypeSelection);
	
									Vector selectedMembers = mAdapter.getSelectedEntries();
									if (selectedMembers != null) {
										int membersCount = selectedMembers.size();
										if (membersCount != 0) {
											for (int i = 0; i < membersCount; i++) {
												IPocGroupMember member = groupsManager
														.getNewPocGroupMemberInstance();
												member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
												// Each selected contact becomes a new member: the
												// contact id is used as the member number, a
												// NANP-formatted copy is stored beside it, and the
												// name and tel URI are copied.
												IPoCContact contact = (IPoCContact) selectedMembers.elementAt(i);
												Logger.d(TAG,"------Contact URI ------"+contact.getTelUri());
												String number = contact
														.getId();

												member
														.setName(contact
																.getName());
												member.setNumber(number);
												
												number =MDNUtil.getInstance().NANPformating(number);
												member.setNANPNumber(number);
												
												member.setTelUri(contact
														.getTelUri());
												group.addMember(member);
	
											}
	
											// Members are sorted and the request is sent only when
											// at least one member is selected, which the enabled
											// save button already requires.
											group.sort();
											// send the reuest to create group
											UIController.getSingletonObject()
													.createGroup(group);
										}
									}
								}
							};
							thread.start();
						}
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying mSelectedContacts also empties the adapter's rows, because the adapter
				// was built on this same Vector.
				if (mSelectedContacts != null) {
					mSelectedContacts.removeAllElements();
				}
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		mModifyMembers.setText(R.string.str_add_members);

		/*
		 * The click listener for modify group members. This brings up the
		 * Contacts list, with all members already present, pre-selected, and
		 * allows the user to modify the members.
		 */

		mAddMembersView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_GROUPS_INTERFACE);
					// The wizard only opens while the selected count is below the limit, since it
					// could only raise the count. With a limit of 10, 10 selected shows the toast,
					// while 9 opens the wizard with group.member.size 9.
					int maxLimit = groupsManager.getMaxMembersLimit();
					int members_size = mAdapter.getSelectedEntries().size();
					if(members_size >= maxLimit){					
						String errStr = getString(R.string.str_grp_members_max_limit_reached);
						errStr = errStr.replace("%d", ""+maxLimit);
						DialogController.getSingletonObject().displayToast(errStr);
					}
					else{	
						
						Intent intent = new Intent(
								CreateGroupActivityNonTouch.this,
								ContactsWizardActivity.class);
						// Extras tell the wizard it was opened from this screen and how many
						// members are already selected.
						intent.putExtra("FROM_CREATEGROUPACTIVITY", true);
						
						intent.putExtra("group.member.size", members_size);
						
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						if (mAdapter != null) {
							intent.putExtra("SHARED_COLLECTION",
									"SHARED_COLLECTION");
							SharedContactsCache sharedCache = SharedContactsCache
									.getSingletonInstance();
							// Every contact in the list, checked or not, is marked selected in the
							// shared cache so the wizard opens with them pre-selected;
							// onActivityResult reads the wizard's outcome back from the same
							// cache.
							sharedCache.markEntriesAsSelected(mAdapter
									.getAllContacts());
						}
						startActivityForResult(intent, REQUEST_CODE_ADDMEMBERS);
						/*
						 * we have to call this method to remove focus from the
						 * text field
						 */
						mGrpNameView.clearFocus();
					}
			}
		});

		// Keeps focus away from each row's checkbox so D-pad focus and clicks land on the row
		// itself, which triggers mGroupClickListener.
		getExpandableListView().setDescendantFocusability(
				ExpandableListView.FOCUS_BLOCK_DESCENDANTS);
		getExpandableListView().setOnGroupClickListener(mGroupClickListener);

		/*
		 * Rendering the list of contacts, which are sent
		 * from Contacts wizard activity.
		 */
		try {
			// A fresh Vector is filled from the shared collection; a null collection leaves it
			// empty and the list shows no rows.
			mSelectedContacts = new Vector();
			if (collection != null) 
			{
				for (int i = 0; i < collection.size(); i++) {
					mSelectedContacts.add(collection.getItemAt(i));
				}
			}
			/*
			 * Creating the instance of the Adapter and registering this
			 * activity as its listener.
			 */
			if (mSelectedContacts != null && mAdapter == null) {
				mAdapter = new ContatctSelectionAdapter(this, mSelectedContacts);
				mAdapter.registerAdapterListener(this);
				/* update the members label value */
				int membersCount = mAdapter.getGroupCount();
				// The label starts from getGroupCount, the number of rows, which equals the
				// selected count because the adapter constructor selects every initial contact.
				// Later updates use getActiveMembers.
				String strMemCount = getString(R.string.str_members);
				strMemCount += " (" + membersCount + ")";
				mTxtGroupMemCount.setText(strMemCount);
				setListAdapter(mAdapter);

			}
		} catch (Exception e) {
			Logger.e(TAG,"Error in copying seleted contacts from SharedCache to Vector!",e);	
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The options menu exists only on non-touch devices; returning false elsewhere keeps it
		// from showing.
		boolean result = false;
		/**
		 * - Enabling the Menu only for Non-Touch Supported Device.
		 * Check if the Device is Non-Touch Device. If Yes return "true" or else returns "false" by default
		 */
		if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			
			// Runs before each display, so the Menu.NONE group is removed before inflating again
			// to avoid duplicate items. Save is then enabled by the same rule as the name watcher.
			menu.removeGroup(Menu.NONE);
			// Inflate the menu from xml.
			getMenuInflater().inflate(R.menu.wizard_menu, menu);
			
			if ((mAdapter != null && mAdapter.getSelectedEntries().size() >= 1)
					&& (mGrpNameView.getText().length() > 0)
					&& (!StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString()))) {
				menu.findItem(R.id.item_id_save).setEnabled(true);
			} else {
				menu.findItem(R.id.item_id_save).setEnabled(false);
			}	
			result = true;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Back cancels like the back button. Save repeats the save button's flow, including the
		// member limit check that returns true early. Every other path returns whatever the
		// superclass call returns.
		boolean result = true;
		   // Handle item selection.
		switch (item.getItemId()) {
		
			case R.id.item_id_back:
					setResult(RESULT_CANCELED);
					finish();
					break;
			case R.id.item_id_save:
				{
					/**
					 * Proceed to createing the new Group.
					 */
					IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_GROUPS_INTERFACE);
					int maxLimit = groupsManager.getMaxMembersLimit();
					int members_size = mAdapter.getSelectedEntries().size();
					if(members_size > maxLimit){					
						String errStr = getString(R.string.str_grp_members_max_limit_reached);
						errStr = errStr.replace("%d", ""+maxLimit);
						DialogController.getSingletonObject().displayToast(errStr);
						return true;
					}
					
					if (groupsManager != null) {
						String grpName = mGrpNameView.getText().toString();
						boolean isNewGroup = isGroupNameAlreadyExist(grpName);
						if(isNewGroup){
						grpName = renameGroup(grpName);
						}

						final String modifiedName = grpName;
						DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_CREATE_GROUP);
						showDialog(ID_DLG_CREATE_GROUP);

						Thread thread = new Thread() {
							@Override
							public void run() {
								ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();
								IPocGroup group = groupsManager.getNewPocGroupInstance();
									group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
									group.setFavourite(mIsFavorite);
									
									group.setName(modifiedName);
									cacheHelper.setAvatar(mPickedImage);
									cacheHelper.setColor(mColorTypeSelection);
	
									Vector selectedMembers = mAdapter.getSelectedEntries();
									if (selectedMembers != null) {
										int membersCount = selectedMembers.size();
										if (membersCount != 0) {
											for (int i = 0; i < membersCount; i++) {
												IPocGroupMember member = groupsManager
														.getNewPocGroupMemberInstance();
												member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
												IPoCContact contact = (IPoCContact) selectedMembers.elementAt(i);
												Logger.d(TAG,"------Contact URI ------"+contact.getTelUri());
												String number = contact
														.getId();

												member
														.setName(contact
																.getName());
												member.setNumber(number);
												
												number =MDNUtil.getInstance().NANPformating(number);
												member.setNANPNumber(number);
												
												member.setTelUri(contact
														.getTelUri());
												group.addMember(member);
	
											}
	
											group.sort();
											// send the reuest to create group
											UIController.getSingletonObject()
													.createGroup(group);
										}
									}
								}
							};
							thread.start();
						}
					break;
				}
				default:
					break;
		}
		result = super.onOptionsItemSelected(item);
		return result;
	}
	
	/**
	 * check whether there is any group with exist name availalbe, caseinsensitive
	 * 
	 * @param groupName
	 * @return
	 */
	protected boolean isGroupNameAlreadyExist(String groupName) {
		
		// Scans the cached groups from last to first and stops at the first name equal to the
		// argument ignoring case, so an existing "Team" matches "TEAM". Groups with a null name
		// are skipped and an empty cache gives false. The collection read is kept in
		// mGroupsCollection.
		boolean result = false;
		
		// Get the group Collection from Cache.
		ICacheManager cacheManager = ((ICacheManager)AppInterfaceFactory.getSingletonFactory().
				getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE));
		mGroupsCollection = cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS);
		int size = mGroupsCollection.size();
		IPocGroup obj;
		if(mGroupsCollection != null && mGroupsCollection.size() != 0){
			for (int i = size-1; i >= 0; i--) {
				obj = (IPocGroup) mGroupsCollection.getItemAt(i);
				String existingGroupName = obj.getName();
				if (existingGroupName != null
						&& existingGroupName.equalsIgnoreCase(groupName)) {
					return true;
				}
			}
		}
		return result;
	}

	/**
	 * to rename the currently created group
	 * @param grpName
	 * @return
	 */
	private String renameGroup(String grpName) {

		// A null name is returned as null.
		if (grpName == null) {
			return null;
		}

		// Tries the suffixes (1), (2) and so on, up to the engine's group count for this
		// subscription, and takes the first that no cached group uses. With "Team" and "Team(1)"
		// present, the result is "Team(2)". If every suffix is taken, the count is zero or the
		// engine is missing, the name comes back unchanged.
		EnumEntrySubscription selfSubscription = GlobalSettingsAgent
				.getSingletonObject().getSelfSubscription();
		IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject(
						EnumAppInterface.ENUM_CDE_INTERFACE);
		if (pocEngineManager != null) {
			/*
			 * append the first free "(n)" suffix, up to the max groups count
			 */
			int maxGroups = pocEngineManager.getMaxGroupsCount(selfSubscription);
			for (int j = 0; j < maxGroups; j++) {
				if (!isGroupNameAlreadyExist(grpName + "(" + (j + 1) + ")")) {
					grpName = grpName + "(" + (j + 1) + ")";
					break;
				}
			}
		}
		return grpName;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.d(getClass().getName()," ------ onResume ----------");
		ActivityReference.CREATE_GROUP_ACTIVITY = this;
		
		try {
			Handler handler = new Handler();
			// A dialog id recorded while paused is shown 120 ms after resume through
			// mDlgDisplayThread; postDelayed returns false when the message could not be queued,
			// and that is only logged.
			if(mActiveDlgId != -1) {
				boolean isSuccess =handler.postDelayed(mDlgDisplayThread, 120);
				Logger.d(TAG,"---------------In onResume Is Dialog Successfully placed into message queue ? "+isSuccess);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unpausing lets showUserDialog display dialogs at once again. The save state is
		// recomputed because the name or selection may have changed while away.
		mIsPaused = false;
		if ((mAdapter != null && mAdapter.getSelectedEntries().size() >=1)
				&& (mGrpNameView.getText().length() >0) && (!StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString()))) {
			mSaveButton.setEnabled(true); 	} else {
			mSaveButton.setEnabled(false);
		}
	}

	public void onPause() 
	{
		super.onPause();
		// From here on showUserDialog only records ids. When the activity is finishing, a shown
		// transport dialog is removed and its flag reset.
		mIsPaused = true;
		if(isFinishing())
		{
			Logger.d(TAG,"----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);
			if(isTransportInProgress) {
				// Remove the Dialog.
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG,"-----onPause(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "===========onActivityResult()================");
				
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker or wizard, is ignored.
		if (resultCode == RESULT_OK && resultCode == RESULT_OK)
		{
			Bitmap selectedImage;
			switch (requestCode) {
			case PICK_GROUP_ICON:
				try {
					// The picker returns a Bitmap in the data extra. It passes through
					// ImageUtils.initCurveImage, is compressed to PNG at quality 100 into
					// mPickedImage and decoded back for the avatar view. The stream's starting
					// capacity of width*height*4 only sizes the buffer, e.g. 36864 bytes for
					// 96x96.
					if ((data.getParcelableExtra("data")) != null) {
					selectedImage = (Bitmap) data.getParcelableExtra("data");
					selectedImage = ImageUtils.initCurveImage(selectedImage, CreateGroupActivityNonTouch.this);
					if (selectedImage != null) {
						int size = selectedImage.getWidth()
								* selectedImage.getHeight() * 4;
						ByteArrayOutputStream out = new ByteArrayOutputStream(
								size);
						selectedImage.compress(Bitmap.CompressFormat.PNG, 100,
								out);
						try {
							out.flush();
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPickedImage = out.toByteArray();
					}
					selectedImage = BitmapFactory.decodeByteArray(mPickedImage,
							0, mPickedImage.length);
					mGrpAvatarView.setImageBitmap(selectedImage);
					}
				} catch (Exception e) {
					Logger.e(TAG, "===========onActivityResult()================", e);
				}
				break;
			case PICK_GROUP_COLOR:
				try {
					// The color extra is an index: 0 black, 1 blue, 2 brown, 3 green, 4 purple;
					// any other value falls back to black.
					int color = data.getExtras().getInt("color");
					switch (color) {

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
					}
				} catch (Exception e) {
					Logger.e(TAG, "===========onActivityResult()================", e);
				}
				break;
			case REQUEST_CODE_ADDMEMBERS:
				try {
					// Re-reads the shared cache that the wizard updated. setContacts appends and
					// selects only contacts the adapter does not hold yet, so rows already shown
					// keep their check state; the label then shows the selected count.
					SharedContactsCache sharedCache = SharedContactsCache
							.getSingletonInstance();
					ICollection collection = sharedCache.getContacts(true);
					Vector selectedContacts = new Vector<IPoCContact>();

					if (collection != null) 
					{
						for (int i = 0; i < collection.size(); i++) {
							selectedContacts.add(collection.getItemAt(
									i));
						}
					}
					/* set the contact list to the adapter */
					if (selectedContacts != null && mAdapter != null) {
						mAdapter.setContacts(selectedContacts);
						// Both notifications are sent: changed refreshes the rows and invalidated
						// makes the list treat its data as no longer valid.
						mAdapter.notifyDataSetChanged();
						mAdapter.notifyDataSetInvalidated();
						/* update the members label value */
						int membersCount = mAdapter.getActiveMembers();
						String strMemCount = getString(R.string.str_members);
						strMemCount += " (" + membersCount + ")";
						mTxtGroupMemCount.setText(strMemCount);
					}

				} catch (Exception e) {
					Logger.e(TAG, "===========onActivityResult()================", e);
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "---------onDestroy()-----------");

		// Teardown order: a shown transport dialog, the contact list, the four receivers, the
		// dispatcher's current dialog, then the activity stack and the static reference. Each
		// receiver field is nulled once unregistered. An exception skips the steps after it and is
		// only logged.
		super.onDestroy();
		
		try {
			// Remove the Dialog.
			if(isTransportInProgress) {
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG,"----- onDestroy(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
			if (mSelectedContacts != null) {
				mSelectedContacts.clear();
			}
			mSelectedContacts = null;

			if (mGroupAddOpeartionReceiver != null) {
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
			if(mTransportTransitionReceiver != null) {
				unregisterReceiver(mTransportTransitionReceiver);
				mTransportTransitionReceiver = null;
			}
			DialogEventDispatcher.getSingletonObject().cancelCurrentDlg();
			ActivityStack.getSingletonInstance().pop(this);
			ActivityReference.CREATE_GROUP_ACTIVITY = null;

		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	protected Dialog onCreateDialog(int id) {
		try {
			// showDialog calls this the first time an id is shown after removeDialog, so each
			// dialog is built with the data current at that moment. Alerts go to showAlertDialog
			// and progress dialogs to showProgressDialog; any id without a case gets null.
			switch (id) {
			case ID_DLG_CREATE_GROUP:
				return showProgressDialog(id);
			case ID_DLG_ERROR_GROUP_NAME_EXIST:
				return showAlertDialog(id);
			case ID_DLG_GROUP_ADDITION_FAILED:
				return showAlertDialog(id);
			case ID_DLG_NETWORK_UNAVAILABLE:
				return showAlertDialog(id);
			case ID_DLG_GROUP_MAX_LIMIT_FAILURE:
				return showAlertDialog(id);
			case ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED:
				return showAlertDialog(id);

			case ID_DLG_GROUP_MEMBER_RENAME: {

				// Without a clicked row or an adapter there is no member to rename, so no dialog
				// is built.
				if (mGroupMemberPosition == -1) {
					return null;
				}

				if (mAdapter == null) {
					return null;
				}

				// The row object serves both as the contact whose name and number are read and as
				// the entry that updateContactList later replaces.
				Object obj = mAdapter.getGroup(mGroupMemberPosition);
				
				final IPoCContact poCContact = (IPoCContact) obj;
				final Object groupMember = obj;


				AlertDialog.Builder dialog = new AlertDialog.Builder(this);


				// The field is captured by the listeners below, which clear it on cancel and back
				// so no old text stays in it.
				final EditText rename_field = new EditText(this);
				rename_field.setFilters(new InputFilter[] {mGrpMemberNameLength});

				// Handles key events on Rename dialog
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean result = true;
						// Search is swallowed, back removes the dialog, and other keys go to the
						// dialog's default handling.
						switch (keyCode) {
						case KeyEvent.KEYCODE_SEARCH:
							break;

						case KeyEvent.KEYCODE_BACK:
							// Cancel the dialog if user press back key.
							removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
							rename_field.setText(""); // Clears the text
							break;
						default:
							result = false;
						}

						return result;
					}
				});

				/*
				 * prefill the field with the current member name
				 */

				if (poCContact != null) {
					rename_field.setText(poCContact.getName());
				}

				// Places the cursor after the prefilled name.
				rename_field.setSelection(rename_field.getText().toString()
						.length());

				/*
				 * this is the tile for the Dialog box
				 */
				dialog.setTitle(getString(R.string.str_member_rename_title))
						.setView(rename_field)
						.setCancelable(true)
						.setPositiveButton(getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										/*
										 * First of all cancel the Current
										 * dialog box
										 */
										dialog.cancel();
										/*
										 * Get the new name from the dialog box
										 */
										final String name = rename_field
												.getText().toString();
										/*
										 * the name must not be empty or
										 * contain only white space
										 */

										if (name != null && name.length() != 0) {
											// An all white space name removes the dialog, shows a
											// toast and reopens it. Because removeDialog discarded
											// the instance, the new dialog is built again with the
											// member's current name.
											if (StrUtils
													.containsAllWhiteSpace(name)) {
												removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
												DialogController
														.getSingletonObject()
														.displayToast(
																getString(R.string.str_invalid_member_name));
												/*
												 * Just to erase the data in
												 * case user don't press the
												 * back button on next dialog box
												 */
												rename_field.setText("");
												showDialog(ID_DLG_GROUP_MEMBER_RENAME);
											} else {
												// compare the names

												if(poCContact.getName().equals(name))
												{
													// Compared case-sensitively, so changing only the
													// letter case counts as a rename.
													removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
												}
												else
												{
													// The swap from the rename dialog to its progress
													// dialog is posted to the UI thread.
													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
															showDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
														}
													});
								// The replacement is a new contact carrying the typed name with
								// the old number, NANP number, presence and tel URI; the existing
								// row object is not modified.
								new Thread() {
									
									public void run() {                         

										if (groupMember != null) {
											
											final IContactsManager contactsMgr = 
												(IContactsManager) AppInterfaceFactory
												.getSingletonFactory().getInterfaceObject(
														EnumAppInterface.ENUM_CONTACTS_INTERFACE);
											final IPoCContact member = contactsMgr.getNewPocContactInstance();
											if( (contactsMgr != null))
											{
												member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT);
												String number = poCContact.getId();
												
												member.setName(name);
												member.setNumber(number);
												
												number =MDNUtil.getInstance().NANPformating(number);
												member.setNANPNumber(number);
													
												member.setPresence(poCContact.getPresence());
												member.setTelUri(poCContact.getTelUri());
											}
											
											// Adapter changes run on the UI thread:
											// updateContactList swaps the entry, keeps its
											// selection and re-sorts, then the progress dialog is
											// removed and the clicked position is reset to -1.
											CreateGroupActivityNonTouch.this.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													if(mAdapter != null)
													{
														// Updating in-memory
														mAdapter.updateContactList(member, groupMember);
														mAdapter.notifyDataSetChanged();
														mAdapter.notifyDataSetInvalidated();
														removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
														mGroupMemberPosition = -1;
														DialogController.getSingletonObject()
														.displayToast(R.string.str_member_name_update_success);
													}
												}
											});
											rename_field.setText("");
										}
										else {
											// Reached only when the row object was null; both
											// rename dialogs are removed.
											Logger.d(TAG, "=================mGroup is null!==================");
											try {
												removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
												removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
											} catch (Exception e) {
												Logger.d(TAG, e);
											}
										}
									}
								}.start();
															}

												}

											} else {
												/*
												 * inform the user that the
												 * name is required to go further
												 */
												removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
												// An empty name shows its own toast and reopens the
												// rename dialog.
												DialogController
														.getSingletonObject()
														.displayToast(
																getString(R.string.str_empty_member_name_err));
												showDialog(ID_DLG_GROUP_MEMBER_RENAME);
											}

									}
										}).setNegativeButton(
										getString(R.string.str_button_cancel),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												/* finish or cancel this dialog */
												removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
												/*
												 * Just to erase the data in
												 * case user don't press the back
												 * button on next dialog box
												 */
												rename_field.setText("");
											}
										});

				return dialog.create();

			}
			case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
				return showProgressDialog(id);
			case ID_DLG_SYNC_IN_PROGRESS:
				return showProgressDialog(id);
			case ID_DLG_MAX_FAVORITE_REACHED:
				return showAlertDialog(id);
			case ID_DLG_TRANSPORT_IN_PROGRESS:
				{
					try {
						Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+ id);
						// Add the Dialog which should be showed
						CustomDialog dlg = new CustomDialog(CreateGroupActivityNonTouch.this);
						dlg.setCancelable(false);
						String message = getString(R.string.str_transport_sync_progress);
						// Set the Dialog UI Components (progress type).
						dlg.setDialogParameter(
								CustomDialog.STYLE_PROGRESS,
								null,
								message,
								null
						);
						Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+ id);
						return dlg;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			default:
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * This Method is used to display the alert dilogs for the Error Condition
	 * and the information dialog for the favourites limit
	 */
	private Dialog showAlertDialog(final int _id) {
		// Every alert in this class passes CustomDialog.STYLE_CONFIRM as the first setDialogParameter argument, and
		// every progress dialog passes CustomDialog.STYLE_PROGRESS. New dialogs should follow the same pairing.
		CustomDialog dlg = new CustomDialog(this);
		// This empty key observer is replaced in every case that sets its own. Each error case
		// gets the error title, the message for its id, a dismiss button and a back-key handler,
		// and all of them call removeDialog so the next showDialog rebuilds it.
		dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

			@Override
			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {

			}
		});
		// Title used by the error dialogs
		String dlgTitle;
		dlgTitle = getString(R.string.str_error);
		String dlgMsg;
		switch (_id) {
		case ID_DLG_ERROR_GROUP_NAME_EXIST:
			dlgMsg = getResources().getString(R.string.str_duplicate_grp_name);
			// Set the message for this Alert Dialog
			dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
			// Set Dismiss Button.
			dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
			{
				@Override
				public void onClickDismissButton(CustomDialog dialog,
						Object object) {
					removeDialog(_id);
				}
			}
					,null);
			// Closing Dailog on BackKey Pressed.
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						removeDialog(_id);
						break;
					}
				}
			});
			break;

		case ID_DLG_GROUP_ADDITION_FAILED:
			dlgMsg = getResources().getString(R.string.str_group_add_failed);

			dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle,
					dlgMsg, null);
			// Set Dismiss Button.
			dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
				@Override
				public void onClickDismissButton(CustomDialog dialog,
						Object object) {
					removeDialog(_id);
				}
			},null);

			// Closing Dailog on BackKey Pressed.
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction,
						int keyRepeatCount) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						removeDialog(_id);
						break;
					}
				}
			});

			break;

		case ID_DLG_NETWORK_UNAVAILABLE:
			dlgMsg = getResources().getString(R.string.str_nw_unavailable);
			// Set the message for this Alert Dialog
			dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
			// Set Dismiss Button.
			dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
				@Override
				public void onClickDismissButton(CustomDialog dialog,
						Object object) {
					removeDialog(_id);
				}
			}
					,null);
			// Closing Dailog on BackKey Pressed.
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						removeDialog(_id);
						break;
					}

				}
			});
			break;

		case ID_DLG_GROUP_MAX_LIMIT_FAILURE:
			dlgMsg = getResources().getString(
					R.string.str_max_allowed_grps);

			// Set the message for this Alert Dialog
			dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
			// Set Dismiss Button.
			dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
				@Override
				public void onClickDismissButton(CustomDialog dialog,
						Object object) {
					removeDialog(_id);
				}
			}
					,null);
			// Closing Dailog on BackKey Pressed.
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						removeDialog(_id);
						break;
					}
				}
			});
			break;

		case ID_DLG_GRP_MAX_MEMBERS_LIMIT_REACHED:
			{
			IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_GROUPS_INTERFACE);
			// The message is the limit string with %d replaced by the current getMaxMembersLimit,
			// e.g. 10, read when the dialog is built. Because removeDialog discards the dialog, a
			// changed limit appears on the next display.
			int maxLimit = groupsManager.getMaxMembersLimit();
			
			String errStr = getString(R.string.str_grp_members_max_limit_reached);
			errStr = errStr.replace("%d", ""+maxLimit);
			
			dlgMsg = errStr; 

			// Set the message for this Alert Dialog
			dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle, dlgMsg, null);
			// Set Dismiss Button.
			dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
				@Override
				public void onClickDismissButton(CustomDialog dialog,
						Object object) {
					removeDialog(_id);
				}
			}
					,null);
			// Closing Dailog on BackKey Pressed.
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						removeDialog(_id);
						break;
					}
				}
			});
			break;
			}
		case ID_DLG_MAX_FAVORITE_REACHED:
			// The favourites case uses an information title and an OK option button instead of a
			// dismiss button, and then falls into the empty default.
			dlgMsg = getString(R.string.str_max_group_favourite_reached);
			dlg.setDialogParameter(
					CustomDialog.STYLE_CONFIRM,
					getString(R.string.str_information),
					dlgMsg,
					null
			);
			dlg.setOptionButton(
					getString(R.string.str_ok),
					null,
					new CustomDialog.OptionButtonOnClickListner() {
						@Override
						public void onClickOptionButton(CustomDialog dialog,
								Object object) {
							removeDialog(_id);
						}
					}
			);
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						removeDialog(_id);
						break;
					}
				}
			});
		default:
			break;
		}
		return dlg;
	}

	/*
	 * This function is used to show the progress dialogs: group creation,
	 * group member rename and sync in progress
	 */
	private Dialog showProgressDialog(int _id) {
		// Progress dialogs cannot be cancelled and ignore keys, so they close only through
		// removeDialog, called from a receiver, the dispatcher watcher or the rename thread.
		CustomDialog cDlg = new CustomDialog(this);
		cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

			@Override
			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
				
			}
		});
		cDlg.setCancelable(false);
		String message;
		switch (_id) {
		case ID_DLG_SYNC_IN_PROGRESS :
			message = getString(R.string.str_sync_progress);
			cDlg
					.setDialogParameter(
							CustomDialog.STYLE_PROGRESS,
							null,
							message,
							null);
			break;
		case ID_DLG_CREATE_GROUP:
			{
				// The typed name becomes the title. The dialog is built when first shown, so it
				// shows the name as typed at save time, before any (n) suffix is added.
				String title = mGrpNameView.getText().toString();
			message = getString(R.string.str_grp_add);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS,
					title,
					message,
					null);
			}
			break;
		case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
			message = getString(R.string.str_member_rename_update);
			cDlg
					.setDialogParameter(
							CustomDialog.STYLE_PROGRESS,
							null,
							message,
							null);
			break;
		default:
			// Ids without a case give null, which onCreateDialog passes on.
			cDlg = null;
			break;
		}

		return cDlg;
	}

	/**
	 * Class to handle Contacts adapter
	 * 
	 * 
	 */
	public class ContatctSelectionAdapter extends BaseExpandableListAdapter {

		/* list contains contacts without group headers */
		private Vector contactList = null;

		/* instance of layoutinflator */
		private LayoutInflater inflater = null;

		/* keeps track of the selected contacts */
		private SelectionGrabber selectionGrabber = null;

		/* listener foe the adapter */
		private IAdapterListener adapterListener = null;

		private Context mContext = null;

		/**
		 * Keeps the given Vector itself as its list and marks every initial contact selected, so
		 * the screen opens with all wizard contacts checked. It also creates the activity's avatar
		 * cache.
		 */
		public ContatctSelectionAdapter(Context context, Vector contactList) {
			/* get the list of Contacts */
			this.contactList = contactList;
			mContext = context;
			/* get the instance of layout inflater */
			inflater = LayoutInflater.from(context);
			/* set the selection grabber */
			selectionGrabber = new SelectionGrabber(
					EnumListElementType.ENUM_ELEMENT_IS_CONTACT);
			if (contactList != null) {
				for (int i = 0; i < contactList.size(); i++) {
					selectionGrabber.addSelection(contactList.get(i));
				}
			}
			mBitmapCacheGroup = new SparseArray<SoftReference<Bitmap>>();
		}

		/**
		 * sets the contacts to this adapter
		 * 
		 * @param contacts
		 */
		public void setContacts(Vector contacts) {
			// Merges by equality: a contact already in the list is skipped so its check state
			// stays as the user left it, and each new one is appended and selected. When either
			// Vector is null the given one replaces the list and selections are left alone.
			if (contacts != null && contactList != null)
			{
				Object obj;
				for (int i = 0; i < contacts.size(); i++) {
					obj = contacts.get(i);
					/* will pick only new contacts */
					if (!contactList.contains(obj))
					{
						contactList.add(obj);
						selectionGrabber.addSelection(obj);
					}
				}
			} else {
				contactList = contacts;
			}

		}
		
		/**
		 * Removes the old row object, carries its selection over to the replacement, appends it
		 * and re-sorts by address-book entry order. Row positions can shift, so the position-keyed
		 * avatar cache is cleared. Null arguments or a null list change nothing, and exceptions
		 * are swallowed.
		 */
		public void updateContactList(Object newMember, Object oldMember) {
			try {
				if(newMember !=null && oldMember != null && contactList !=null)
				{
					contactList.remove(oldMember);
					boolean isSelected = false;
					if (selectionGrabber != null) 
					{
						isSelected = selectionGrabber
								.isSelected(oldMember);
						selectionGrabber
								.removeSelection(oldMember);
					}
					
					contactList.add(newMember);
					if(isSelected) {
						selectionGrabber.addSelection(newMember);
					}
					Collections.sort(contactList
							, new GenericComparator(
									GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY
									));
					if(mBitmapCacheGroup != null) {
						mBitmapCacheGroup.clear();
						Logger.d(TAG,"---------------mBitmapCacheGroup ------------ "+mBitmapCacheGroup.size());
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * get the list of active Members
		 * 
		 * @return
		 */
		public Vector getSelectedEntries() {
			return selectionGrabber != null ? selectionGrabber
					.getSelectedEntries() : null;
		}

		/**
		 * get number of active members
		 * 
		 * @return
		 */
		public int getActiveMembers() {
			return selectionGrabber != null ? selectionGrabber
					.getNumberOfSelectedEntries() : 0;
		}

		/**
		 * get the list of Contacts
		 * 
		 * @return the contacts present on this adapter
		 */
		public Vector getAllContacts() {
			return contactList;
		}

		/**
		 * @see android.widget.ExpandableListAdapter#getChild(int, int)
		 */
		public Object getChild(int groupPosition, int childPosition) {
			// Rows have no children: each contact is a group row, so every child method returns
			// null or zero.
			return null;
		}

		/**
		 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * @see android.widget.ExpandableListAdapter#getChildView(int, int,
		 *      boolean, android.view.View, android.view.ViewGroup)
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		/**
		 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
		 */
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		/**
		 * @see android.widget.ExpandableListAdapter#getGroup(int)
		 */
		public Object getGroup(int groupPosition) {
			// Position is an index into contactList, and getGroupId reuses the position as the row
			// id.
			return contactList.get(groupPosition);
		}

		/**
		 * @see android.widget.ExpandableListAdapter#getGroupCount()
		 */
		public int getGroupCount() {
			return contactList.size();
		}

		/**
		 * @see android.widget.ExpandableListAdapter#getGroupId(int)
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/*
		 * this will handle the selection / deselection of event
		 */
		public void isGroupMemberSeleted(int pGroupMemberInfo) {

			// Toggles the entry at the given index of mSelectedContacts, the Vector the adapter
			// was built on, with no confirmation. The listener then gets the new selected count
			// and the state the entry had before the toggle.
			Object obj = mSelectedContacts.get(pGroupMemberInfo);

				boolean isSelected = selectionGrabber.isSelected(obj);
				if (isSelected) {
					selectionGrabber.removeSelection(obj);
				} else {
					selectionGrabber.addSelection(obj);
				}
				notifyDataSetChanged();
				if (adapterListener != null) {
					int size = selectionGrabber.getNumberOfSelectedEntries();
					adapterListener.handleEvent(size);
					adapterListener.handleExpandOrCollapse(pGroupMemberInfo,
							isSelected);
				}
		}

		/**
		 * asks for confirmation and removes selection for a contact
		 * 
		 * @param contact
		 *            to be removed
		 */
		private void removeSelection(final Object contact) {

			// Asks before unchecking. The contact is handed to the option button as its object and
			// comes back as the listener argument, which is then deselected; the dismiss button
			// and back key only close the dialog, and nothing else can cancel it.
			String dlgTitle = mContext.getResources().getString(
					R.string.str_confirm);
			String dlgMsg = mContext.getResources().getString(
					R.string.str_remove_grp_member);
			String buttonTitle = mContext.getResources().getString(
					R.string.str_alert_button_title);

			CustomDialog dlg = new CustomDialog(mContext);
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

				@Override
				public void onKey(int keyCode, int keyAction,
						int keyRepeatCount) {
				}
			});

			dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle,
					dlgMsg, null);

			dlg.setOptionButton(
					buttonTitle,
					contact,
					new CustomDialog.OptionButtonOnClickListner() {
						@Override
						public void onClickOptionButton(CustomDialog dialog,
								Object object) {
							selectionGrabber.removeSelection(object);
							notifyDataSetChanged();
							if (adapterListener != null) {
								int size = selectionGrabber
										.getNumberOfSelectedEntries();
								adapterListener.handleEvent(size);
							}
							dialog.cancel();
						}
					});

			dlg.setDismissButton(
					new CustomDialog.DismissButtonOnClickListner() {
						@Override
						public void onClickDismissButton(CustomDialog dialog,
								Object object) {
							dialog.cancel();
						}
					}, null);
			// Closing Dailog on BackKey Pressed.
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dlg.cancel();
						break;
					}
				}
			});
			dlg.setCancelable(false);
			dlg.show();

		}

		/**
		 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean,
		 *      android.view.View, android.view.ViewGroup)
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			try {
				ParentViewHolder holder;
				// A row is inflated once and its views kept in a ParentViewHolder on the row tag;
				// recycled rows reuse the holder. Section header, section text and presence icon
				// are hidden in each inflated row.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.group_row, null); 
					holder = new ParentViewHolder();
					holder.mGroupLayout = convertView.findViewById(R.id.group_row);
					holder.mSectionHeader = convertView.findViewById(R.id.header);
					holder.mSectionText = (TextView) holder.mSectionHeader
							.findViewById(R.id.header_text);
					holder.mPresenceIcon = (ImageView) convertView
							.findViewById(R.id.presence_status);
					holder.mText = (TextView) convertView
							.findViewById(R.id.groupname);
					holder.mPhoto = (ImageView) convertView
							.findViewById(R.id.photo);
					holder.mTitleDesc = (TextView) convertView
							.findViewById(R.id.tiledescription);
					holder.mCheckBox = (CheckBox) convertView
							.findViewById(R.id.group_check_box);
					holder.mSectionHeader.setVisibility(View.GONE);
					holder.mSectionText.setVisibility(View.GONE);

					holder.mPresenceIcon.setVisibility(View.GONE);

					// Attached once per inflated row; the position is read from the tag that is
					// refreshed on every bind. Unchecking goes through removeSelection's
					// confirmation, while checking selects at once, and the listener hears the new
					// count after both.
					holder.mCheckBox.setOnClickListener(new CheckBox.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (selectionGrabber != null) {
								int pos = (Integer) v.getTag();
								Object obj = contactList.get(pos);
								boolean isSelected = selectionGrabber
										.isSelected(obj);
								if (isSelected) {
									removeSelection(obj);
								} else {
									selectionGrabber.addSelection(obj);
								}
								notifyDataSetChanged();
								if (adapterListener != null) {
									int size = selectionGrabber.getNumberOfSelectedEntries();
									adapterListener.handleEvent(size);
								}
						}
						}
					});
					convertView.setTag(holder);

				} else {
					holder = (ParentViewHolder)convertView.getTag();
				}
				
				Bitmap avatar = null;
				// Reset to the placeholder first so a recycled row does not keep the previous
				// contact's avatar.
				holder.mPhoto.setImageResource(R.drawable.avatar_none);
				int colorResId = R.drawable.contact_selector;
				if (contactList != null) {

					try {
						IPoCContact obj = (IPoCContact) contactList
								.get(groupPosition);
						String contactName = obj.getName();
						
						obj.getId();
						
						// The subtitle shows the NANP number, or empty text when that is null.
						String NANPNumber = obj.getNANPNumber();

						if (NANPNumber != null) {
							holder.mTitleDesc.setText(NANPNumber);
						} else {
							holder.mTitleDesc.setText("");
						}
						if (contactName != null) {
							holder.mText.setText(contactName);
						} else {
							holder.mText.setText("");
						}
						
						// With group icons enabled, the avatar comes from the soft cache by
						// position; otherwise it is decoded from the contact's bytes and cached.
						// An OutOfMemoryError falls back to the placeholder. With icons disabled
						// the photo view is hidden.
						if(GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled())
						{
							/* get the stored Avatar from contact */
							// check in cache 
							
							SoftReference<Bitmap> ref = mBitmapCacheGroup.get(groupPosition);
							if(ref != null) {
								avatar = ref.get();
							} 
							if (avatar == null
									&&
									//Global Settings
									GlobalSettingsAgent.getSingletonObject()
											.isGroupIconEnabled()
							) {
								byte[] image = obj.getAvatar();
								if (image != null) {
									try {
										avatar = ImageUtils.getImageBitmap(image);
										mBitmapCacheGroup.put(groupPosition,
												new SoftReference<Bitmap>(avatar));

									} catch (OutOfMemoryError e) {
										avatar = null;
									}
								}
							}
							/* set the avatar image to layout */
							if (avatar != null) {
								holder.mPhoto.setImageBitmap(avatar);
							} else {
								holder.mPhoto.setImageResource(R.drawable.avatar_none);
							}
						}
						else
						{
							holder.mPhoto.setVisibility(View.GONE);						
						}
						// With group colors enabled, the row background follows the contact's
						// color and expanded state, and other colors use the contact selectors;
						// with colors disabled the default contact selector stays. A null color
						// throws in the switch, and the catch below then skips setting the
						// background.
						EnumColor color = obj.getColor();
						if (GlobalSettingsAgent.getSingletonObject()
								.isGroupColorEnabled()) {

							switch (color) {
							case ENUM_GREEN:
								colorResId = isExpanded ? R.drawable.group_expand_green
										: R.drawable.group_collapse_green;
								break;
							case ENUM_PURPLE:
								colorResId = isExpanded ? R.drawable.group_expand_purple
										: R.drawable.group_collapse_purple;
								break;
							case ENUM_BROWN:
								colorResId = isExpanded ? R.drawable.group_expand_brown
										: R.drawable.group_collapse_brown;
								break;
							case ENUM_BLUE:
								colorResId = isExpanded ? R.drawable.group_expand_blue
										: R.drawable.group_collapse_blue;
								break;
							default:
								colorResId = isExpanded ? R.drawable.contact_expand_selector
										: R.drawable.contact_selector;
								break;
							}
						}

						// Set the icon color based on group color.
						holder.mGroupLayout.setBackgroundResource(colorResId);

						if (contactName != null) {
							contactName.substring(0, 1);
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				// The position tag and checked state are set on every bind so a recycled row
				// reflects its current contact.
				holder.mCheckBox.setTag(new Integer(groupPosition));
				if (selectionGrabber != null) {
					Object obj = contactList.get(groupPosition);
					boolean isSelected = selectionGrabber.isSelected(obj);
					holder.mCheckBox.setChecked(isSelected);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * @see android.widget.ExpandableListAdapter#hasStableIds()
		 */
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * registers an adapter listener
		 * 
		 * @param adapterLister
		 *            to be registerd
		 */
		public void registerAdapterListener(IAdapterListener adapterLister) {
			this.adapterListener = adapterLister;
		}
	}

	/**
	 * Call back from adapter about view updation
	 */
	@Override
	public void handleEvent(int size) {
		// The adapter calls this after each selection change with the selected count. The save
		// rule is applied, and the members label is rewritten, e.g. 3 selected gives the members
		// string followed by " (3)".
		if ((size >= 1)
				&& (mGrpNameView.getText().length() > 0)
				&& (!StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString()))) {
			mSaveButton.setEnabled(true);
		} else {
			mSaveButton.setEnabled(false);
		}
		if (mAdapter != null) {
			/* update the members label value */
			int count = 	mAdapter.getActiveMembers();
			String strMemCount = getString(R.string.str_members);
			strMemCount += " (" + count + ")";
			mTxtGroupMemCount.setText(strMemCount);
		}
	}

	@Override
	public void handleExpandOrCollapse(int groupPosition, boolean isExpand) {
		// Expand and collapse events from the adapter are not acted on here.
		return;
	}

}
