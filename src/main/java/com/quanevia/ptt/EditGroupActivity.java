/*
 * Shows one group, received as a serialized object in the "DATA_OBJECT" extra, either read-only
 * (VIEW_DETAILS) or for editing. It lists the members in an ExpandableListView under header rows
 * for the name, the settings (favorite, avatar, color), a member count label and an add-members
 * row. Edits stay in fields and in the adapter's selection until Save copies them into mGroup on a
 * worker thread and hands it to UIController. Results arrive as broadcasts that close the progress
 * dialog and either finish with RESULT_OK or show an error dialog. Dialogs are built per id in
 * onCreateDialog, and a request that arrives while paused is held in mActiveDlgId and shown again
 * in onResume. In view mode the PTT key, the headset hook and accessory key events start a group
 * call.
 */
package com.quanevia.ptt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.bluetooth.BluetoothAdapter;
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
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevia.ptt.adapter.EditGroupAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityReference;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageColorCacheHelper;
import com.quanevia.ptt.util.ImageUtils;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MDNUtil;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.SharedContactsCache;
import com.quanevia.ptt.util.StrUtils;
import com.quanevia.ptt.widgets.CustomDialog;
import com.quanevia.ptt.widgets.CustomDialog.DismissButtonOnClickListner;
import com.quanevia.ptt.widgets.CustomDialog.KeyEventObserver;
import com.quanevia.ptt.widgets.CustomDialog.OptionButtonOnClickListner;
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
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

/**
 * <code>EditGroupActivity</code><p>
 * 	Activity class to perform edit group operations.<br> 
 *	The operations currently it is providing
 * 	are modify/delete/call a group 
 */
public class EditGroupActivity extends ExpandableListActivity implements IAdapterListener
{
	private static final String TAG = "com.quanevia.ptt.EditGroupActivity";
	private boolean isHeadSetUsed = false;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell the
	 * color picker, the icon picker and the contacts wizard apart, so the three values must stay
	 * distinct.
	 */
	private static final int PICK_GROUP_COLOR = 1197364;
	private static final int PICK_GROUP_ICON = 5515139;
	private static final int REQUEST_CODE_ADDMEMBERS = 1197365;

	/**
	 * Dialog ids for showDialog and removeDialog; onCreateDialog and the activity's dialog cache
	 * are keyed by these values, so each one must stay distinct from the others.
	 */
	private static final int ID_DLG_UPDATING_GRP = 1;
	private static final int ID_DLG_GROUP_DELETE = 2;
	private static final int ID_DLG_DELETE_GROUP_PROGRESS = 3;
	private static final int ID_DLG_GROUP_FAV_DELETE = 4;
	private static final int ID_DLG_ERROR_GROUP_DELETE_FAILED = 5;
        private static final int ID_DLG_ERROR_GROUP_UPDATE_FAILED = 56;
	private static final int ID_DLG_GROUP_MEMBER_RENAME = 7;
	private static final int ID_PROGRESS_DLG_GROUP_MEMBER_RENAME = 8;
	private static final int ID_DLG_SYNC_IN_PROGRESS = 9;
	private static final int ID_DLG_MAX_FAVORITE_REACHED = 16;
	private static final int ID_DLG_ERROR_GROUP_NAME_EXIST = 48;
	private static final int ID_DLG_NETWORK_UNAVAILABLE = 52;
	private static final int ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED = 51;
	private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 17;

	/**
	 * True when the caller passed VIEW_DETAILS: controls are read-only and the menu offers call,
	 * edit and delete. The edit menu item sets it to false and rebuilds the screen for editing.
	 */
	private boolean isForViewDetails = false;
	/**
	 * Set by the delete menu item and read once by the ID_DLG_GROUP_DELETE builder to pick the
	 * menu wording. The builder then resets it, so the delete dialog reached from handleEvent uses
	 * the other message.
	 */
	private boolean isMenuDeleteSelected =false;
	/**
	 * Stays null, so setGroupIndicator removes the expand arrow from every member row.
	 */
	private Drawable mGroupIndicator = null;
	private View mGrpNameViewLayout = null;
	private View mGrpSettingsViewLayout = null;
	private View mAddMembersView = null;
	private TextView mModifyMembers=null;
	private EditText mGrpNameView = null;
	private View mAddMemebersText = null;
	private Button mFavoriteButton = null;
	private ImageView mGrpAvatarView = null;
	private ImageView mColorSelectorView = null;
	private Button mSaveButton = null;
	private Button mCancelButton = null;
	private Button mBackButton = null;
	/**
	 * Name in the edit box right after onCreate. Save compares the current text against it,
	 * ignoring case, to decide whether the name changed, and passes it to updateGroup as the old
	 * name.
	 */
	private String mOldGrpName = null;
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled=false;
	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;

	/**
	 * Group being shown, deserialized in onCreate. It stays null if deserialization fails, and
	 * most of the methods below read from it.
	 */
	private IPocGroup mGroup = null;
	/**
	 * True only after the transport dialog has really been shown, so the code removes
	 * ID_DLG_TRANSPORT_IN_PROGRESS only when that dialog exists.
	 */
	boolean isTransportInProgress = false;

	// these variables get updated if needed
	private boolean mIsFavorite = false;
	/**
	 * Avatar bytes that Save sends. They start as the group's own avatar and are replaced by PNG
	 * bytes when an icon is picked.
	 */
	private byte[] mPickedImage = null;
	private EnumColor mColorTypeSelection = EnumColor.ENUM_BLACK;
	private EditGroupAdapter mAdapter = null;
	/**
	 * Member list copied from the group in onCreate and handed to EditGroupAdapter. The back
	 * button and onDestroy clear it.
	 */
	private Vector mSelectedGroupMembers = null;
	/**
	 * Id of a dialog that still has to be shown, or -1 when none is pending. There is room for
	 * only one, so a second request made while paused replaces the first.
	 */
	private int mActiveDlgId=-1;
	/**
	 * Set in onPause and cleared in onResume; while true, showUserDialog only records the id.
	 */
	private boolean mIsPaused=false;

	// list of all the groups
	private ICollection mGroupsCollection = null;
	private String orginalGroupName = null;
	
	//group member rename
	private int mGroupMemberPosition = -1;
	/**
	 * Limits the member rename field to 30 characters.
	 */
	private LengthFilter mGrpMemberNameLength = new LengthFilter(30);
	/**
	 * New member built by the rename worker; the adapter swaps it in for mOldPocGroupMember, which
	 * holds the member as it was when the rename dialog was built.
	 */
	private IPocGroupMember mPocGroupMember = null;
	private IPocGroupMember mOldPocGroupMember = null;
	
	/**
	 * Headset-hook timing: onKeyDown stores downTime when a press starts, and onKeyUp measures the
	 * gap from it to decide whether the press was short enough to start a call.
	 */
	private long downTime = 0;
	private long upTime  = 0;
	private boolean keyDown=false;
	/**
	 * True while no press is in progress. It keeps key-repeat events during one long press from
	 * moving downTime forward.
	 */
	private boolean isUpCome=true;
	
	/**
	 * <code>mGroupOperationsReceiver</code><p>
	 * 		BroadcastReceiver listens for below events,<br>
	 * 		1)Group updated success 	 <br>
	 * 		2)Group updated failed  	<br>
	 * 		3)Group delete failed   	<br>
	 * 		4)Group delete Success 	 	<br>
	 * 		5)Group member Update Success<br>
	 * 		6)Group member Update failure<br>
	 */
	private BroadcastReceiver mGroupOperationsReceiver = new BroadcastReceiver() 
	{
		// Every action here first clears the sync flag that Save set to true. The error type extra
		// is read for every action but used only in the update-failed branch.
		public void onReceive(Context context, Intent intent) 
		{
			try 
			{
				String action = intent.getAction();
				POCMisc.getInstance().setSyncStatus(false);
				String errType=intent.getStringExtra("poc.error_type");
				Logger.d(TAG,"--- Group Update response = "+action+" ---");
				if(action.equals("poc.update_group.success"))
				{
					// Update accepted: the progress dialog goes away and the activity finishes
					// with RESULT_OK so the caller can refresh its list.
					removeDialog(ID_DLG_UPDATING_GRP);
					EditGroupActivity.this.setResult(RESULT_OK);
					finish();
				}
				else if(action.equals("poc.update_group.failed"))
				{
					removeDialog(ID_DLG_UPDATING_GRP);
					// Maps the reported error type to a specific dialog: duplicate name, too many
					// members or no network. Any other type shows the generic update-failed
					// dialog.
					if(errType.equals(EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS.toString()))
						showDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
					else if(errType.equals(EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED.toString()))
						showDialog(ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED);
					else if(errType.equals(EnumErrorType.ENUM_NETWORK_ERROR.toString()))
						showDialog(ID_DLG_NETWORK_UNAVAILABLE);
					else
						showDialog(ID_DLG_ERROR_GROUP_UPDATE_FAILED); 
				}
				else if(action.equals("poc.delete_group.failed"))
				{
					removeDialog(ID_DLG_DELETE_GROUP_PROGRESS);
					showDialog(ID_DLG_ERROR_GROUP_DELETE_FAILED);
				}
				else if(action.equals("poc.delete_group.success"))
				{
					removeDialog(ID_DLG_DELETE_GROUP_PROGRESS);
					EditGroupActivity.this.setResult(RESULT_OK);
					finish();
				}
				else if(action.equals("poc.group_member_update.success"))
				{
					// Applies a confirmed member rename on the UI thread: the adapter replaces the
					// old member object with the new one, the rename state goes back to its idle
					// values, and Save is disabled.
					runOnUiThread(new Runnable()
					{	
						public void run() 
						{
							if(mAdapter!=null)
							{
								mAdapter.updateContactList(mPocGroupMember,mOldPocGroupMember);
								mAdapter.notifyDataSetChanged();
								mAdapter.notifyDataSetInvalidated();
								removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
								mGroupMemberPosition = -1;
								mPocGroupMember = null;
								mOldPocGroupMember = null;
								mSaveButton.setEnabled(false);
								DialogController.getSingletonObject().displayToast(R.string.str_member_name_update_success);
							}
						}
					});
				}
				else if(action.equals("poc.group_member_update.fail"))
				{
					// On failure the position and new member are reset. mOldPocGroupMember is left
					// as it is and gets overwritten when the next rename dialog is built.
					removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
					mGroupMemberPosition = -1;
					mPocGroupMember = null;
					DialogController.getSingletonObject().displayToast(R.string.str_member_name_update_fail);
				}
			}
			catch (Exception e) 
			{
				Logger.e(TAG,"==== Error in reciever : mReceiver ====",e);
			}
		}
	};
	
	/**
	 * Shows a sync progress dialog between force_sync_begun and force_sync_end. If the end arrives
	 * while the dialog is still pending because the activity is paused, the pending id is cleared
	 * so onResume does not show an already finished sync.
	 */
	private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver() 
	{
		public void onReceive(Context ctx, Intent intent) 
		{
			String action = intent.getAction();
	
			if (action != null)
			{
				if (action.equals("force_sync_begun")) 
				{
					showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
				} 
				else if (action.equals("force_sync_end")) 
				{
					if(mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
						mActiveDlgId = -1;
					removeDialog(ID_DLG_SYNC_IN_PROGRESS);
				}
			}
		}
	};

	/**
	 * Same pattern as the sync receiver for transport changes: begin shows the dialog, and success
	 * or failure drops a pending request and removes the dialog only if it was really shown.
	 */
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG,"---------mTransportTransitionReceiver With Action -----------"+action);
			if (action != null) {
				if(action.equals("transport_inprogress")){
					showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);			
				}else if(action.equals("transport_success")){
					if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						mActiveDlgId = -1;
					if(isTransportInProgress)
					   removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				}else if(action.equals("transport_failure")){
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
	 * OnGroupClickListener.onGroupClick()<p>
	 * Member for the group will be allowed to rename<br>
	 *  
	 */
	private OnGroupClickListener mGroupClickListener = new OnGroupClickListener()
	{
		// When the user, the client type or the group is corporate or a donor radio, it returns
		// false so the list handles the click itself. Otherwise it remembers the tapped position,
		// opens the member rename dialog and consumes the click.
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
		{
			boolean bConsumed = false; 
			
			EnumEntrySubscription grpSubscriptionType=EnumEntrySubscription.ENUM_INVALID;
			if(mGroup!=null)
				grpSubscriptionType=mGroup.getSubscriptionType();
			if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription()==EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION ||
					GlobalSettingsAgent.getSingletonObject().getClientType()==EnumClientType.ENUM_INTER_OP_DONOR_RADIO ||
					grpSubscriptionType==EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION )
				bConsumed = false;
			else
			{
				if(mGrpNameView != null)
				{
					// Takes focus off the group name box before the rename dialog opens, so the
					// name box and the dialog's field do not compete for input.
					mGrpNameView.clearFocus();
				}
				mGroupMemberPosition = groupPosition;
				showDialog(ID_DLG_GROUP_MEMBER_RENAME);
				bConsumed = true;
			}

			return bConsumed;
		}
	};

	LinearLayout callFooterLayout = null;
	LinearLayout lay_footer = null;
	TextView mTxtGroupMemCount = null;
	/**
	 * Used only as a Runnable that onResume posts to a Handler, so run() executes on the main
	 * thread and runOnUiThread runs its body at once. It shows the pending dialog, marks the
	 * transport dialog as visible and clears the pending id.
	 */
	Thread mDlgDisplayThread = new Thread(){
		public void run() 
		{
			try
			{	
				runOnUiThread(new Runnable(){	
					public void run() 
					{
						try
						{
							if(mActiveDlgId != -1)
							{
								showDialog(mActiveDlgId);
								if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
									isTransportInProgress = true;
								mActiveDlgId = -1;
								Logger.d(TAG,"------Showed Dialog ---");
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
			}catch (Exception e) {
				Logger.d(TAG,e);
			}
		}
	};
	
	
	   /**
	    * Records the id first so that, when paused, onResume can show it later. When not paused it
	    * shows the dialog on the UI thread straight away. For example, a sync that starts while
	    * paused leaves mActiveDlgId set to ID_DLG_SYNC_IN_PROGRESS, and onResume shows it 120 ms
	    * after resuming.
	    */
	   private void showUserDialog(int dlgId)
		{	
		try
		{
			mActiveDlgId = dlgId;
			if(!mIsPaused)
			{
				runOnUiThread(new Runnable(){	
					public void run() 
					{
						try
						{
							if(mActiveDlgId != -1)
							{
								showDialog(mActiveDlgId);
								if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
									isTransportInProgress = true;
								mActiveDlgId = -1;
								Logger.d(TAG,"------Showed Dialog ---");
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	   
	/**
	 * Keeps Save in step with the name: it is enabled only when the adapter exists, at least one
	 * member is selected, and the name is not empty or all whitespace. A name of "  " disables it.
	 */
	private TextWatcher mNameWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) 
		{		
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{			
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			try 
			{	
				Logger.d(TAG, "--- onTextChanged --- ");
				if((mAdapter!=null) && (mAdapter.getSelectedEntries().size()>=1) && 
						(s.length()>0)&&(!StrUtils.containsAllWhiteSpace(s.toString())))
					mSaveButton.setEnabled(true);
				else
					mSaveButton.setEnabled(false);
				// Only warns with a toast when the name is longer than max_group_name_length; the
				// text itself is not shortened here.
				if (s.length() > getResources().getInteger(
						R.integer.max_group_name_length)) 
				{
					String msg = EditGroupActivity.this.getString(R.string.str_max_grp_name);
					Toast.makeText(EditGroupActivity.this, msg,
							Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Logger.e(TAG,"==== onTextChanged() ====",e);
			}

		}
	};

	
	/**
	 * Passed to DialogEventDispatcher.dispatchToMe when a delete is confirmed; when that dialog is
	 * reported as cancelled, it removes it from the activity's dialog cache.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher(){
		public void dialogCancelled(final int dlgId) 
		{
			try
			{
				removeDialog(dlgId);
			}
			catch(Exception e)
			{
				Logger.e(TAG,"==== dialogCancelled() ====",e);
			}
		}
	};
	
	/**
	* mIncomingPttCallReceiver <p>
	* dismiss if any visible dialog boxes and finish the EditGroupactivity
	*/
	private BroadcastReceiver mIncomingPttCallReceiver = new BroadcastReceiver()
	{
		// On an incoming PTT call it removes the update, delete and error dialogs and finishes. If
		// a removal throws, the catch logs it and the remaining removals and the finish are
		// skipped.
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action != null) 
			{
				try
				{
					if (action.equals("kn.fenmezo.action.incoming.ptt.call")) 
					{
						removeDialog(ID_DLG_UPDATING_GRP);
						removeDialog(ID_DLG_GROUP_DELETE);
						removeDialog(ID_DLG_DELETE_GROUP_PROGRESS);
						removeDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
						removeDialog(ID_DLG_ERROR_GROUP_UPDATE_FAILED);
						removeDialog(ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED);
						removeDialog(ID_DLG_GROUP_FAV_DELETE);
						Logger.d(TAG,	"------------ finishing activity on incoming PTT call ------------");
						finish();
					}
				}
				catch(Exception e)
				{
					Logger.d(TAG,"-----------May be some of dialog ID is not associated with current dialog---------");
					Logger.d(TAG,e);
				}
			}
		}
	};
	
	/**
	 * Handles the accessory PTT key only when no call screen is up. In edit mode it answers with a
	 * failure ack. In view mode it starts the group call as a BT cover accessory and answers with
	 * a success ack. Any exception also sends a failure ack.
	 */
	private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				if(!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED){
					
					String action = intent.getAction();
					if (action != null && action.equals("poc.event.ptt_key_down")) 
					{	
						if(!isForViewDetails){
						   	ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_FAILURE);
							Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_FAILURE);
						}else{
							Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");
							launchCallActivity(IConstants.ACCESSORY_TYPE_BT_COVER);
					   	Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
						ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_SUCCESS);

						}
					}
				}
			}catch (Exception e) {
				ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
				transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_FAILURE);
				Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_FAILURE);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * EditGroupActivity.onCreate()<p>
	 * 
	 * 	1)Initialize the layout View<br>
	 * 	2)Register the receiver for update group and group delete events<br>
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		Logger.d(getClass().getName(), " ------ onCreate() ----------");

		super.onCreate(savedInstanceState);
		// Loads the contacts cache into SharedContactsCache, which the add-members flow later
		// marks as selected and reads back in onActivityResult.
		ICacheManager cacheMgr=(ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		if(cacheMgr != null)
		{
			ICollection collection = cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);
			SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
			sharedCache.setUnifiedContactList(collection);
		}
		setContentView(R.layout.view_edit_group_list);
		POCMisc.getInstance().setPwState(false);

		// Pushes the activity on ActivityStack and publishes it in ActivityReference; onDestroy
		// pops it and clears the reference.
		ActivityStack.getSingletonInstance().push(this);
		ActivityReference.EDIT_GROUP_ACTIVITY=this;
		if(getIntent() != null)
			isForViewDetails = getIntent().getBooleanExtra("VIEW_DETAILS", false);
		IntentFilter filter = null;
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(30);
		// Group update, delete and member-rename results all arrive through this one receiver, so
		// it must be registered before Save or delete can start an operation.
		if (mGroupOperationsReceiver != null) {
			filter = new IntentFilter();
			filter.addAction("poc.update_group.success");
			filter.addAction("poc.update_group.failed");
			filter.addAction("poc.delete_group.failed");
			filter.addAction("poc.delete_group.success");
			filter.addAction("poc.group_member_update.success");
			filter.addAction("poc.group_member_update.fail");		
			registerReceiver(mGroupOperationsReceiver, filter);
		}
		if (mForceSyncReceiver != null) {
			filter = new IntentFilter();
			filter.addAction("force_sync_begun");
			filter.addAction("force_sync_end");
			registerReceiver(mForceSyncReceiver, filter);
		}
		if (mTransportTransitionReceiver != null) {
			filter = new IntentFilter();
			filter.addAction("transport_inprogress");
			filter.addAction("transport_success");
			filter.addAction("transport_failure");
			AppReceivers.register(this, mTransportTransitionReceiver, filter);
			
		}

		try
		{
			if (mIncomingPttCallReceiver != null) 
			{
				filter = new IntentFilter();
				filter.addAction("kn.fenmezo.action.incoming.ptt.call");
				registerReceiver(mIncomingPttCallReceiver, filter);
			}
		}
		catch(Exception e)
		{
			Logger.d(TAG,e);
		}
		
		try
        {
            // Rebuilds the group with Java serialization from the intent bytes. If the extra is
            // missing or unreadable, the exception is logged and mGroup stays null.
            byte [] objectBytearray  = getIntent().getByteArrayExtra("DATA_OBJECT");
            mGroup = (IPocGroup) new ObjectInputStream(
                  new ByteArrayInputStream(objectBytearray)).readObject();        
        }
        catch (Exception e)
        {
        	Logger.e(TAG, "Error while fetching group object from ByteArray", e);
        }
        if(mGroup != null){
			orginalGroupName=mGroup.getName();
		}
		// initLayoutView creates the header views and fills the name box with the group name. It
		// has to run before mOldGrpName is read and before initDefaultAvatarBytes uses
		// mGrpAvatarView.
		initLayoutView();

		if(mGrpNameView!=null)
			mOldGrpName = mGrpNameView.getText().toString();		
		initDefaultAvatarBytes();
		
		// Starts the color and favorite state from the group so that Save sends them back
		// unchanged unless the user alters them.
		if( mGroup != null)
		{
			mColorTypeSelection = mGroup.getColor();
			mIsFavorite = mGroup.isFavourite();
			mFavoriteButton.setSelected(mIsFavorite);
			if (mIsFavorite)
			{
				mFavoriteButton.setBackgroundResource(R.drawable.fav_on);
			} 
			else
			{
				mFavoriteButton.setBackgroundResource(R.drawable.fav_off);
			}
		}
		
		// Hides the soft keyboard before opening IconOrPhoto; the picked image comes back in
		// onActivityResult as PICK_GROUP_ICON.
		mGrpAvatarView.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				// hide the keyboard.
				View currentView = EditGroupActivity.this.getCurrentFocus();
				if(currentView != null)
				{
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(inputManager != null)
					{
						inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				Intent intent = new Intent(EditGroupActivity.this,	IconOrPhoto.class);
				startActivityForResult(intent, PICK_GROUP_ICON);
			}
		});

		mColorSelectorView.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				// hide the keyboard.
				View currentView = EditGroupActivity.this.getCurrentFocus();
				if(currentView != null)
				{
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(inputManager != null)
					{
						inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				Intent intent = new Intent(EditGroupActivity.this, ColorSelection.class);
				startActivityForResult(intent, PICK_GROUP_COLOR);
			}
		});

		// Turning favorite on is refused when the favorite group count has reached the engine's
		// maximum; with a maximum of 10 and 10 favorites the max-favorite dialog shows. Turning it
		// off skips the check because mIsFavorite is true.
		mFavoriteButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
				int existingFavrtCount=favoritesManager.getFavoritesGroups().size();		
				IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
				int maxAllwdFavrt=pocEngineManager.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);				
				if(!mIsFavorite && existingFavrtCount>=maxAllwdFavrt)
				{
					showDialog(ID_DLG_MAX_FAVORITE_REACHED);
				}
				else
				{
					mIsFavorite = !mIsFavorite;
					mSaveButton.setEnabled(true);
					mFavoriteButton.setSelected(mIsFavorite);
					if (mIsFavorite) 
					{
						mFavoriteButton.setBackgroundResource(R.drawable.fav_on);
					} 
					else 
					{
						mFavoriteButton.setBackgroundResource(R.drawable.fav_off);
					}
				}
			}
		});

		// Chooses the member limit by the group's subscription: corporate groups use the corporate
		// limit. maxLimit stays 0 when mGroup is null, so any selected member exceeds it.
		mSaveButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
				int maxLimit=0;
				if(mGroup!=null)
				{
					if(mGroup.getSubscriptionType()==EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
						maxLimit=groupsManager.getMaxMembersLimitForCorporate();
					else
						maxLimit = groupsManager.getMaxMembersLimit();
				}	
				int members_size = mAdapter.getSelectedEntries().size();
				String grpName = mGrpNameView.getText().toString();			
				// Over the limit nothing is saved; a toast shows the limit in place of "%d". For
				// example, with a limit of 20 and 21 selected members the message contains 20.
				if(members_size > maxLimit)
				{
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					errStr = errStr.replace("%d", ""+maxLimit);
					DialogController.getSingletonObject().displayToast(errStr);
				}
				else
				{ 
					boolean hasGroupNameChanged = false;
					// Ignoring case means that changing "Team" to "team" counts as no change, so
					// the duplicate-name check and renaming are skipped.
					if(!mOldGrpName.equalsIgnoreCase(grpName))//if group name edited :
						hasGroupNameChanged = true;
					
					// A changed name that another group already uses gets a numeric suffix from
					// renameGroup, for example "Team" becomes "Team(1)".
					if(hasGroupNameChanged && isGroupNameAlreadyExist(grpName))
						grpName = renameGroup(grpName);
					final String modifiedName = grpName;
					
					
					/**
					 * Thread which is required to execute in order to save the edited group
					 */
					try 
					{
						// Raises the sync flag and shows the progress dialog before the worker
						// starts; the operations receiver clears both when the result broadcast
						// arrives.
						POCMisc.getInstance().setSyncStatus(true);
						showDialog(ID_DLG_UPDATING_GRP);
						
						// Rebuilds mGroup's members from the adapter's current selection, then
						// sets favorite and name on the group. Avatar and color go through the
						// ImageColorCacheHelper singleton, not onto mGroup. The group is sorted
						// and sent with the old name. Only NullPointerException is caught in this
						// thread.
						Thread thread = new Thread() 
						{
							public void run() 
							{
								try 
								{
									if(mGroup != null)
									{
										ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();
										Vector grpMembers = mAdapter.getSelectedEntries();
										mGroup.removeAllMembers();
										for(int i= 0; i<grpMembers.size(); i++)
											mGroup.addMember((IPocGroupMember)grpMembers.get(i));
										mGroup.setFavourite(mIsFavorite);
										cacheHelper.setAvatar(mPickedImage);
										cacheHelper.setColor(mColorTypeSelection);
										mGroup.setName(modifiedName);
										mGroup.sort();		
									    UIController.getSingletonObject().updateGroup(mGroup,mOldGrpName);
									}
									else
									{
									    Logger.d(TAG,"=================mGroup is null!==================");
									}
								}
								catch(NullPointerException ne)
								{
								    Logger.e(TAG,"Error occured while updating group!",ne);
								}
							}
						};
						thread.start();
					}
					catch (Exception e) 
					{
						Logger.e(TAG,"==== Error occured while updating group! ====",e);
						
					}
				}
				
			}
		});

		// Leaves without saving and reports RESULT_CANCELED to the caller.
		mBackButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mSelectedGroupMembers != null)
					mSelectedGroupMembers.clear();
				setResult(RESULT_CANCELED);
				finish();
				
			}
		});
		mModifyMembers.setText(R.string.str_add_members);
		// Checks against the regular member limit with >=, because adding needs room for at least
		// one more member. For example, with a limit of 20 and 20 members the wizard does not
		// open.
		mAddMembersView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				int members_size = mAdapter.getSelectedEntries().size();
				IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
				int maxLimit = groupsManager.getMaxMembersLimit();	
				if(members_size >= maxLimit)
				{
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					errStr = errStr.replace("%d", ""+maxLimit);
					DialogController.getSingletonObject().displayToast(errStr);
				}
				else
				{ 
		        	Intent intent = new Intent(EditGroupActivity.this, ContactsWizardActivity.class);
		        	intent.putExtra("FROM_EDITGROUPACTIVITY", true);
		        	intent.putExtra("group.member.size", members_size);
		        	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        	if(mAdapter!=null)
		        	{
		        		// Marks the adapter's current contacts as selected in the shared cache
		        		// before starting the wizard; onActivityResult reads the selection back
		        		// from the same cache.
		        		intent.putExtra("SHARED_COLLECTION","SHARED_COLLECTION");
		        		SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
                              sharedCache.markEntriesAsSelected(mAdapter.getAllContacts()); 
	
					}
		        	startActivityForResult(intent, REQUEST_CODE_ADDMEMBERS);
				}
			}
		});
				
        if (GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() == 1) 
		{
        	mIsFenmezoWiredAccessorySupportEnabled = true;
        	Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
		}else{	
			mIsFenmezoWiredAccessorySupportEnabled = false;
			Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
		}
        
		// The order of addHeaderView fixes the order of rows above the members: name, settings,
		// count label, then add-members. Headers are added before setListAdapter, which older
		// platform versions require.
		mGrpNameViewLayout.setFocusable(true);
		mGrpNameViewLayout.requestFocus();
		mGrpNameViewLayout.setVisibility(View.VISIBLE);
			mGrpSettingsViewLayout.setVisibility(View.VISIBLE);
		getExpandableListView().setHeaderDividersEnabled(false);
		getExpandableListView().addHeaderView(mGrpNameViewLayout, null, false);
		getExpandableListView().addHeaderView(mGrpSettingsViewLayout, null, false);
		getExpandableListView().addHeaderView(mAddMemebersText, null, false);
		// Save starts disabled; favorite, color, icon, member or name changes enable it.
		mSaveButton.setEnabled(false);
		if(!isForViewDetails)
		{
			if (!EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()))
				getExpandableListView().addHeaderView(mAddMembersView, null, false);
		}
		getExpandableListView().setDescendantFocusability(
				ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		try
		{
			if(mGroup == null)
			{
				Logger.d(TAG,"=========mGroup is null===============");
			}
			else
			{
				// Copies the group's members into a Vector for the adapter and shows the count,
				// for example "Members (3)".
				ICollection members = mGroup.getMembers();
				int membersCount = members.size();
				String strMemCount = getString(R.string.str_members);
				strMemCount = strMemCount + " ("+membersCount+")";
				mTxtGroupMemCount.setText(strMemCount);
				mSelectedGroupMembers = new Vector();
				for (int i = 0; i < membersCount; i++)
				{
					mSelectedGroupMembers.add(members.getItemAt(i));
				}
				
				// The activity registers as the adapter's listener, so selection changes come back
				// through handleEvent.
				if(mAdapter==null)
				{
					mAdapter = new EditGroupAdapter(this, mSelectedGroupMembers,
							mGroup, isForViewDetails);
					mAdapter.registerAdapterListener(this);
					setListAdapter(mAdapter);
				}
			}		
		} 
		catch (Exception e)
		{
			Logger.e(TAG,"Error while initialing Edit group adapter!",e);
		}
		
		if (GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1) 
		{
			mIsFenmezoAccessorySupportEnabled = true;
			Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled enabled");
		}else{	
			mIsFenmezoAccessorySupportEnabled = false;
			Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled disabled");
		}
		// With accessory support on, it takes the Bluetooth server singleton and the default
		// adapter, then listens for the accessory PTT key-down broadcast; onDestroy unregisters it
		// under the same flag.
		if(mIsFenmezoAccessorySupportEnabled){
			try
			{
				mAccessorybtHandler = AccessoryBluetoothServer.getSingletonInstance(getApplicationContext());

				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				Logger.d(TAG, "Got BluetoothAdapter instance " + mBtAdapter);
				if (mBtAdapter == null) 
				{
					Logger.e(TAG, "Device does not support Bluetooth!");
				}
				if (mFenmezoAccessoryCmdReceiver != null) 
				{
					IntentFilter AccessoryCmdFilter = new IntentFilter();
					AccessoryCmdFilter.addAction("poc.event.ptt_key_down");
					AppReceivers.register(this, mFenmezoAccessoryCmdReceiver, AccessoryCmdFilter);
					Logger.d(TAG, "Broadcast Receiver for incoming BT command is registered.");
				}
			}catch(Exception e){
				Logger.d(TAG,e);
			}
		}
	}

	/**
	 * 	<code>onPrepareOptionsMenu()</code><p>
	 * 		Edit  & delete menu item will be added on view details option selected	
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Called each time the menu opens, so items are first cleared to avoid duplicates. Items
		// appear only in view mode and delete only for non-corporate groups. For donor radio
		// clients all items are removed, yet true is still returned.
		boolean isMenuNeedtoDisplay = false;
		try
		{
			menu.removeGroup(0);// avoid adding menu items twice
		
			if (isForViewDetails) 
			{
				
				menu.add(0, R.id.item_id_call, 0,
						R.string.str_call)
						.setIcon(R.drawable.menu_call);
				menu.add(0, R.id.item_id_edit_group, 0,
						R.string.str_menu_edit_group).setIcon(R.drawable.menu_edit)
						.setEnabled(true);
				EnumEntrySubscription subscription = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
				EnumEntrySubscription subscriptionType = mGroup.getSubscriptionType();
				if (!subscriptionType.equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION))
				menu.add(0, R.id.item_id_delete, 0, R.string.str_delete)
						.setIcon(R.drawable.menu_delete).setEnabled(true);

				if(GlobalSettingsAgent.getSingletonObject().getClientType() ==  EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
				{
					menu.removeItem(R.id.item_id_call);
					menu.removeItem(R.id.item_id_edit_group);
					menu.removeItem(R.id.item_id_delete);
				}
				isMenuNeedtoDisplay = true;

			}
		}
		catch(Exception e)
		{
			Logger.d(TAG,e);
		}
		return isMenuNeedtoDisplay;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		Logger.d(getClass().getName(), "Menu Item: " + item.getTitle());
		
		switch (item.getItemId())
		{
				
			// A favorite group gets the confirmation that names the group; any other group gets
			// the plain delete confirmation.
			case R.id.item_id_delete:
			{
				isMenuDeleteSelected = true;
				if(mIsFavorite)
				{
					showDialog(ID_DLG_GROUP_FAV_DELETE);
				}
				else
				{
					showDialog(ID_DLG_GROUP_DELETE);
				}
				break;
			}
			// Switches to edit mode in place; editGroup rebuilds the adapter and headers.
			case R.id.item_id_edit_group:
			{
				isForViewDetails = false;
				mAdapter.registerAdapterListener(this);
				editGroup();
				break;
			}
			
			// Starts the group call; it then falls into default, which only breaks.
			case R.id.item_id_call:
				launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				
			default:
				break;

		}
		return false;
	}

	/**
	 * <code>initLayoutView()</code>
	 * 		Initialize the view of current layout which contains group icon/color/favorite avatar.
	 */
	private void initLayoutView()
	{
		// Builds the header rows and the footer, then sets them up for the mode: view mode
		// disables the inputs and shows the group's color, while edit mode attaches the rename
		// click listener and the name watcher. The try block guards the uses of mGroup.
		getExpandableListView().setGroupIndicator(mGroupIndicator);

		mGrpNameViewLayout = getLayoutInflater().inflate(R.layout.group_name_view, null);
		mGrpNameView = (EditText) mGrpNameViewLayout.findViewById(R.id.data);
		mGrpNameView.setBackgroundResource(android.R.drawable.editbox_background);

		mGrpSettingsViewLayout = getLayoutInflater().inflate(
				R.layout.group_settings_view, null);

		mGrpNameViewLayout.setFocusable(true);
		mGrpNameViewLayout.requestFocus();
		mFavoriteButton = (Button) mGrpSettingsViewLayout.findViewById(R.id.btn_favorite);
		mGrpAvatarView = (ImageView) mGrpSettingsViewLayout.findViewById(R.id.groupimage);
		mColorSelectorView = (ImageView) mGrpSettingsViewLayout
				.findViewById(R.id.selectColor);
		
		// The save footer is hidden for donor radio clients in both modes.
		lay_footer = (LinearLayout)findViewById(R.id.view_edit_footer);
		
		if(GlobalSettingsAgent.getSingletonObject().getClientType() ==EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
		{
			lay_footer.setVisibility(View.GONE);
			
		}else
			lay_footer.setVisibility(View.VISIBLE);
		Button mCallButton=(Button)findViewById(R.id.call_Opt_Button);
		mCallButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);				
			}
		});
	

		mSaveButton = (Button) findViewById(R.id.saveButton);
		mBackButton = (Button) findViewById(R.id.backButton);
		mCancelButton = (Button) findViewById(R.id.discardButton);
		
		mAddMembersView = getLayoutInflater().inflate(R.layout.add_group_members, null);
		mModifyMembers=(TextView)mAddMembersView.findViewById(R.id.text_add_group_members);
		
		callFooterLayout=(LinearLayout)findViewById(R.id.footer_call_option);
		mAddMemebersText = getLayoutInflater().inflate(R.layout.add_group_members_text, null);
		callFooterLayout.setVisibility(View.GONE);
		mTxtGroupMemCount = (TextView) mAddMemebersText.findViewById(R.id.membersLabel);
	
		// In view mode the call footer replaces the save footer, except for donor radio clients,
		// who get neither.
		try {
			if (isForViewDetails) 
			{
				mFavoriteButton.setEnabled(false);
				mGrpAvatarView.setEnabled(false);
				mColorSelectorView.setEnabled(false);
				mGrpNameView.setEnabled(false);
				mColorTypeSelection = mGroup.getColor();
				int colorValue = setColour(mColorTypeSelection);
				mColorSelectorView.setImageResource(colorValue);
				mGrpNameView.setTextColor(Color.WHITE);
				mGrpNameView.setBackgroundColor(android.R.style.Theme_Translucent);
				mAddMembersView.setVisibility(View.GONE);
				lay_footer.setVisibility(View.GONE);	
				if(GlobalSettingsAgent.getSingletonObject().getClientType() ==EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
				{
					callFooterLayout.setVisibility(View.GONE);
				}
				else
					callFooterLayout.setVisibility(View.VISIBLE);
					
			}else{
				getExpandableListView().setOnGroupClickListener(mGroupClickListener);	
				mCancelButton.setVisibility(View.GONE);
				mGrpNameView.addTextChangedListener(mNameWatcher);
				mGrpNameView.setFocusableInTouchMode(true);
				// A corporate group's name is locked and the add-members row is hidden, even in
				// edit mode.
				if(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType())){
					mGrpNameView.setEnabled(false);
					mGrpNameView.setTextColor(Color.WHITE);
					mGrpNameView.setBackgroundColor(android.R.style.Theme_Translucent);
					mAddMembersView.setVisibility(View.GONE);
				}
			}
			// In edit mode the watcher is already attached, so setting the text fires
			// onTextChanged. From onCreate mAdapter is still null at this point, so Save is
			// disabled.
			mGrpNameView.setText(mGroup.getName()); 
			mGrpNameView.setSelection(mGrpNameView.getText().length());
			mGrpNameView.setFocusable(true);
		} catch (Exception e) 
		{		
			Logger.e(TAG,"====Error while initializing Layout view====",e);
		}
		// Keeps the soft keyboard hidden when the screen opens, even though the name box asks for
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * <code>setColour()</code><p>
	 * 		Set the required colour for group in View details/Edit group
	 */
	private int setColour(EnumColor colorType){
		// Maps the group color to its swatch drawable. Black and any color not listed fall back to
		// select_color.
		int colorResId;
		switch (colorType)
		{
		case ENUM_GREEN:
			colorResId = R.drawable.group_expand_green;
			break;
		case ENUM_PURPLE:
			colorResId = R.drawable.group_expand_purple;
			break;
		case ENUM_BROWN:
			colorResId = R.drawable.group_expand_brown;
			break;
		case ENUM_BLUE:
			colorResId = R.drawable.group_expand_blue;
			break;
		default:
			colorResId = R.drawable.select_color;
			break;
		}
		
		return colorResId;
	}


	/**
	 * <code>editGroup()</code><p>
	 * 		Editing group contents will be enable.user can edit and can add members to the group on this method.
	 */
	private void editGroup()
	{
		// Removes every header and the adapter, creates a new adapter now that isForViewDetails is
		// false, and re-adds the headers before setting the adapter. It is reached only from the
		// edit menu item, which exists only in view mode, so the name watcher is added once.
		try 
		{
			getExpandableListView().removeHeaderView(mGrpNameViewLayout);
			getExpandableListView().removeHeaderView(mGrpSettingsViewLayout);
			getExpandableListView().removeHeaderView(mAddMemebersText);
			getExpandableListView().removeHeaderView(mAddMembersView);
			setListAdapter(null);
			mAdapter=null;
			if(mAdapter == null)
			{
				mAdapter = new EditGroupAdapter(this, mSelectedGroupMembers,
						mGroup, isForViewDetails);
				mAdapter.registerAdapterListener(this);
			}
			getExpandableListView().addHeaderView(mGrpNameViewLayout, null, false);
			getExpandableListView().addHeaderView(mGrpSettingsViewLayout, null, false);
			getExpandableListView().addHeaderView(mAddMemebersText, null, false);
			getExpandableListView().setOnGroupClickListener(mGroupClickListener);	
			if(!isForViewDetails)
			{
				if (!EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()))
					getExpandableListView().addHeaderView(mAddMembersView, null, false);
			}
			setListAdapter(mAdapter);
			mCancelButton.setVisibility(View.GONE);
			mGrpAvatarView.setEnabled(true);
			mColorSelectorView.setEnabled(true);		
			mFavoriteButton.setEnabled(true);
			mAddMembersView.setVisibility(View.VISIBLE);
			mGrpNameView.setEnabled(true);
			mGrpNameView.setFocusableInTouchMode(true);
			mGrpNameView.setTextColor(Color.BLACK);			
			mGrpNameView.setBackgroundResource(android.R.drawable.editbox_background);
			mGrpNameView.addTextChangedListener(mNameWatcher);
			lay_footer.setVisibility(View.VISIBLE);
			callFooterLayout.setVisibility(View.GONE);
			// The corporate group lock is applied again after the generic enabling above, so its
			// name stays read-only and add-members stays hidden.
			if(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()))
			{
				mGrpNameView.setEnabled(false);
				mGrpNameView.setFocusableInTouchMode(false);
				mGrpNameView.setTextColor(Color.WHITE);
				mGrpNameView.setBackgroundColor(android.R.style.Theme_Translucent);
				mAddMembersView.setVisibility(View.GONE);
			}
			// Member checkboxes appear only for non-corporate groups, which lets the user deselect
			// members.
			if (!EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()))
			{
				mAdapter.setCheckboxVisibility(true);
				mAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetInvalidated();
			}
		
		} catch (Exception e) 
		{
		
			e.printStackTrace();
		}

	}
	/**
	 * <code>launchCallActivity()</code>
	 * 	Launches the Call activity with the pre-arrange group contact to call the group.
	 */
	private void launchCallActivity(int accessoryType)
	{
		// The group id is the tel URI for the pre-arranged group call and also serves as the
		// display name when the group has no name.
		try
		{
			String name=mGroup.getName();
			String telUri=mGroup.getId();
			if(name == null)
				name=mGroup.getId();
			ActivityLauncher.launchActivityForPreArrangedGroupCall(this,telUri,name, accessoryType);
			isHeadSetUsed=false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * <code>onResume()</code>
	 * 		 Shows a dialog that was requested while the activity was paused
	 */
	public void onResume() 
	{
		// Clears the paused flag and, if a dialog was requested while paused, posts
		// mDlgDisplayThread to run 120 ms later on the main thread.
		super.onResume();
		Logger.d(getClass().getName(), " ------ onResume ----------");
		mIsPaused=false;
		try
		{	
			Handler handler = new Handler();
			if(mActiveDlgId != -1)
			{
				boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
				Logger.d(TAG, "---------------In onResume Is Dialog Successfully placed into message queue ? "+isSuccess);
			}
		}
		catch (Exception e) 
		{
		
			e.printStackTrace();
		}	
		
	}
	
	/**
	 * <code>onPause()</code>
	 */
	protected void onPause()
	{
		// Sets the paused flag so that showUserDialog only records later requests. When finishing,
		// it removes a visible transport dialog.
		Logger.d(getClass().getName(), " ------ onPause ----------");
		super.onPause();
		mIsPaused=true;
	    if(isFinishing()){
	    	Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? "+isTransportInProgress);
	    	
	    	if(isTransportInProgress){
	    		removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
	    		Logger.d(TAG, "-----onPause(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
	    		isTransportInProgress = false;
	    	}
	    } 
	}
	/**
	 * <code>getPocGroupMember()</code>
	 * @return IPoCGroupMember Object
	 */
	private IPocGroupMember getPocGroupMember(Object newMember)
	{
		// Turns a contact chosen in the wizard into a group member: the contact id becomes the
		// number, a NANP-formatted copy is stored alongside it, and presence becomes the status.
		IGroupsManager grpManager= (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
		IPocGroupMember member = grpManager.getNewPocGroupMemberInstance();

		if(grpManager != null)
		{
			member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
			IPoCContact contact = (IPoCContact)newMember;
			String number = contact.getId();
			member.setName(contact.getName());
			member.setNumber(number);
			number = MDNUtil.getInstance().NANPformating(number);
			member.setNANPNumber(number);
			member.setStatus(contact.getPresence());
			member.setTelUri(contact.getTelUri());
		}
		return member;
	}
	
	/**
	 * Shows the group's stored avatar. If the bytes are missing, cannot be decoded, or run out of
	 * memory while decoding, it shows avatar_none instead.
	 */
	private void initDefaultAvatarBytes() 
	{
		try 
		{
			mPickedImage = mGroup.getAvatar();
			if (mPickedImage != null) 
			{
				Bitmap avatar = null;
				try 
				{
					avatar = ImageUtils.getImageBitmap(mPickedImage);
				} 
				catch (OutOfMemoryError e) 
				{
					avatar = null;
					Logger.e(TAG,"==== Error while getting ImageBitmap! ====",e);
				}
				if (avatar != null) 
					mGrpAvatarView.setImageBitmap(avatar);
				else 
					mGrpAvatarView.setImageResource(R.drawable.avatar_none);
			} 
			else
				mGrpAvatarView.setImageResource(R.drawable.avatar_none);
		} 
		catch (Exception e) 
		{
			Logger.e(TAG,"==== Erro while initializing group avatar view ====",e);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Logger.d(TAG, "===========onActivityResult()================");
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or wizard leaves every field as it was.
		if(resultCode == RESULT_CANCELED)
		{
			return;
		}
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case PICK_GROUP_COLOR:
				try 
				{
					// Save is enabled before the color is read, so picking the same color again
					// still counts as a change.
					mSaveButton.setEnabled(true);
					int colorValue = data.getExtras().getInt("color");
					// Maps the picker's index to a color: 0 black, 1 blue, 2 brown, 3 green, 4
					// purple. Any other index becomes black.
					switch (colorValue)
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
					
				}
				catch (Exception e) 
				{					
					Logger.e(TAG,"===========onActivityResult()================",e);
				}
				break;

			case REQUEST_CODE_ADDMEMBERS:
				try 
				{
					// Reads the contacts the wizard left selected in the shared cache, converts
					// each one to a group member, and replaces the adapter's contacts. The label
					// then uses getActiveMembers, for example "Members (4)".
					SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
					ICollection collection = sharedCache.getContacts(true);
					Vector selectedMembers = new Vector();
					if(collection!=null)
					{
						for (int i = 0; i < collection.size(); i++) 
						{
							IPocGroupMember pocGroupMember = getPocGroupMember(collection.getItemAt(i));
							selectedMembers.add(pocGroupMember);
						}
					}
					if(selectedMembers!=null)
					{
						if(mAdapter!=null)
						{
							if(!mSaveButton.isEnabled())
								mSaveButton.setEnabled(true);
							mAdapter.setContacts(selectedMembers);
							mAdapter.notifyDataSetChanged();
							mAdapter.notifyDataSetInvalidated();
							int membersCount = mAdapter.getActiveMembers();
							String strMemCount = getString(R.string.str_members);
							strMemCount = strMemCount + " ("+membersCount+")";
							mTxtGroupMemCount.setText(strMemCount);
						}
					}
				}
				catch (Exception e) 
				{				
					Logger.e(TAG,"===========onActivityResult()================",e);
				}
				break;

			case PICK_GROUP_ICON :
				try 
				{				
					// The picked bitmap arrives in the "data" extra. initCurveImage shapes it
					// before it is stored; when it returns null, mPickedImage keeps its previous
					// bytes.
					if(data.getParcelableExtra("data")!=null)
					{
					      mSaveButton.setEnabled(true);
					      
					 	  Bitmap selectedImage = ((Bitmap) data.getParcelableExtra("data"));
					 	  selectedImage=ImageUtils.initCurveImage(selectedImage, this);
					      if(selectedImage != null)
					      {
							// The output buffer starts at four bytes per pixel, for example 96x96
							// gives 36864; this is only its initial capacity. PNG is lossless, so
							// the quality value 100 has no effect.
							int size = selectedImage.getWidth() * selectedImage.getHeight() * 4;
							ByteArrayOutputStream out = new ByteArrayOutputStream(size);
							selectedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
							try 
							{
								out.flush();
								out.close();
							} 
							catch (Exception e) 
							{
								Logger.e(TAG,"==== while flushing ByteArrayOutputStream ====",e);
							}
							mPickedImage = out.toByteArray();
						  }
					      // Decodes the stored bytes again so the avatar view shows exactly what
					      // Save will send.
					      selectedImage = BitmapFactory.decodeByteArray(mPickedImage, 0, mPickedImage.length);
					      mGrpAvatarView.setImageBitmap(selectedImage);
						}
					}
					catch (Exception e) 
				{
					Logger.e(TAG,"===========onActivityResult()================",e);
				}
				break;		
			}
		}
	}

	/**
	 * <code>onPttKeyDown()</code>
	 * Launches the group call unless the call screen is already up.
	 * @return always true
	 */
	private boolean onPttKeyDown(int accessoryType) {
		// Skips the launch when a call screen is already up, so a held or repeated key does not
		// open a second one.
		Logger.d(TAG, "----------onPttKeyDown()------");
		if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
			launchCallActivity(accessoryType);
			
		}
		return true;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Consumes every long press so the default long-press action does not run on this screen.
		super.onKeyLongPress(keyCode, event);
		return true;
	}
	
	/**
	 * <code>onKeyDown()</code>
     * @param keyCode
     * @param event
     * @return true or false
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The superclass runs first but its result is ignored; bConsumed alone decides the return
		// value. Key codes are normalized before the switch, so both PTT variants reach the same
		// case.
		boolean bConsumed = false;
		super.onKeyDown(keyCode, event);
		try
		{
			/**
			 * Some devices report the PTT key down with JB_KEYCODE_PTT_HARD_KEY;
			 * map it (and the soft-left key on rg210 models) to KEYCODE_PTT_HARD_KEY.
			 */
			if (keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
			} else if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210")))
			{
				keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
			}

			switch (keyCode) 
			{
			case KeyEvent.KEYCODE_CALL:
				bConsumed = true;
				break;
			// In edit mode the PTT key is consumed without a call. In view mode only the first
			// event of a press (repeat count 0) starts the call and marks the hard PTT flag, which
			// onDestroy and handleEvent later clear.
			case IConstants.KEYCODE_PTT_HARD_KEY:
				if(!isForViewDetails)
				{
					bConsumed = true;
				}
				else
				{
					if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
						bConsumed = true;
					} else {
						if (event.getRepeatCount() == 0) {
							onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
						}
						bConsumed = true;
					}
				}
				break;
				
			case KeyEvent.KEYCODE_BACK: {
				Logger.d(TAG, "------- Back Pressed : Calling Finish() -------");
				
				finish();
				bConsumed = true;
				break;
			}
			// Without wired accessory support the hook key is not consumed. In view mode only the
			// first down of a press records downTime, because isUpCome stays false until onKeyUp.
			case KeyEvent.KEYCODE_HEADSETHOOK:	
				if(mIsFenmezoWiredAccessorySupportEnabled)
				{
					if(isForViewDetails){
						
						if(isUpCome){
								downTime = DateUtil.getTimeInMiliSeconds();
								isUpCome=false;
							}
						bConsumed = true;
						
					}else{
						bConsumed = true;
					}
					
				}
				break;

			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return bConsumed;

		}
	
	 @Override	    
	 public boolean onKeyUp(int keyCode, KeyEvent event) 
	 {
		 	// A hook release counts as a short press when it comes within 200 ms of the down
		 	// event, or within 10 ms on one device model. For example, down at 1000 and up at 1150
		 	// gives 150, so the call starts and the timers reset; a gap of 350 does nothing.
		 	boolean isConsumed = true;
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_HEADSETHOOK:
					
					try{
						if(mIsFenmezoWiredAccessorySupportEnabled){
							
							// In edit mode downTime is not updated on key down, so the gap is
							// measured from an older value, 0 after a reset, and is then normally
							// far over the threshold.
							upTime = DateUtil.getTimeInMiliSeconds();
							long timeDelay =upTime-downTime;
							Logger.d(TAG, "-----------------timeDelay is"+timeDelay);
							if(DroidApiManager.getInstance().getModel().contains("NE-201A1A")){
								if(timeDelay<=10){
									keyDown=true;
								}else if(timeDelay>10){
									keyDown=false;
								}
							}else{
								if(timeDelay<=200){
									keyDown=true;
								}else if(timeDelay>200){
									keyDown=false;
								}
							}
							isUpCome=true;
					
							if(keyDown){
								Logger.d(TAG, "-----------------Press so Dail A Call----");	
								onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET);
								keyDown=false;
								upTime=0L;
								downTime=0L;					
							}else{
								Logger.d(TAG, "-----------------Release so do nothing----");	
							}
						}else{
							isConsumed = false;
						}
						}catch(Exception e){
							isConsumed=false;
							e.printStackTrace();
						}
	    	
					break;
				// Keys other than the headset hook are left unconsumed, and the superclass's
				// onKeyUp is not called.
				default :
					isConsumed =false;
					break;		
			}
			return isConsumed;
	}
	   
	/**
	 * <code>onCreateDialog()</code>
	 * to show dialog
	 * @parameter int id
	 */
	protected Dialog onCreateDialog(int id) 
	{
		// The activity caches a dialog per id after the first onCreateDialog. That is why callers
		// use removeDialog rather than dismiss when the next show must rebuild the dialog with
		// fresh text or a new member.
		switch (id)
		{
			case ID_DLG_UPDATING_GRP:
			{
				try {
					return showProgressDialog(ID_DLG_UPDATING_GRP);
				} catch (Exception e) {
					Logger.e(TAG,"==== Error while showing progress dialog for updating group ====",e);
					return null;
				}
			}
			case ID_DLG_GROUP_DELETE:
			{
				try {
					return showCustomOptionDialog(ID_DLG_GROUP_DELETE);
				} catch (Exception e) {
					Logger.e(TAG,"==== Error while showing option dialog for deleting group ====",e);
					return null;
				}
			}
			case ID_DLG_DELETE_GROUP_PROGRESS:
			{
				try {
					return showProgressDialog(ID_DLG_DELETE_GROUP_PROGRESS);
				} catch (Exception e) {
					Logger.e(TAG,"==== Error while showing progress dialog for deleting group ====",e);
					return null;
				}
			}
			case ID_DLG_GROUP_FAV_DELETE:
			{
				try {
					return showCustomOptionDialog(ID_DLG_GROUP_FAV_DELETE);
				} catch (Exception e) {
					Logger.e(TAG,"==== Error while showing option dialog for deleting group ====",e);
					return null;
				}
			}
			case ID_DLG_ERROR_GROUP_DELETE_FAILED:
			{
				try {
					return showCustomOptionDialog(ID_DLG_ERROR_GROUP_DELETE_FAILED);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			case ID_DLG_GROUP_MEMBER_RENAME:
			{
				Dialog alertDialog = null;
			
				try
				{
					if(mGroupMemberPosition == -1)
						return null;
					
					if(mAdapter != null)
					{
						// Captures the tapped member. It becomes mOldPocGroupMember for the
						// adapter swap and fills the rename field with the current name.
						final Object groupMember = mAdapter.getGroup(mGroupMemberPosition);
						mOldPocGroupMember = (IPocGroupMember)groupMember;
						final IPocGroupMember pocGroupMember = (IPocGroupMember)groupMember;
						ContextThemeWrapper context = new ContextThemeWrapper(this,android.R.style.Theme_NoTitleBar);
						AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		    			final EditText rename_field = new EditText(context);
		    			rename_field.setFilters(new InputFilter[]{mGrpMemberNameLength});
		    			// Back closes and forgets the dialog and clears the field. Search is
		    			// consumed with no action. Any other key is passed on.
		    			builder.setOnKeyListener(new DialogInterface.OnKeyListener()
		    			{
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
							{
								boolean isAccepted = true;
								switch(keyCode)
								{
									case KeyEvent.KEYCODE_SEARCH:
									{
										
									}
									break;
									
									case KeyEvent.KEYCODE_BACK:
									{
										removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
										rename_field.setText("");
									}
									break;
									
									default:
										isAccepted = false;
									break;
								
								}
								
								return isAccepted;
							}
						});
						if(pocGroupMember != null)
							rename_field.setText(pocGroupMember.getName());
						rename_field.setSelection(rename_field.getText().toString().length());
		    			builder.setTitle(getString(R.string.str_member_rename_title))
		    				   .setView(rename_field)
		    				   .setCancelable(true)
		    				   .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
		    					   // An empty or all-whitespace name shows a toast and rebuilds
		    					   // the dialog with the member's current name. An unchanged name
		    					   // just closes. Otherwise a progress dialog is shown and a
		    					   // worker applies the rename.
		    					   public void onClick(DialogInterface dialog,int whichButton){
		    						   dialog.cancel();
		    						   final String name = rename_field.getText().toString();
		    						   if (name == null || name.length() == 0) 
		    						   {
											removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
											DialogController.getSingletonObject().displayToast(getString(R.string.str_empty_member_name_err));
											showDialog(ID_DLG_GROUP_MEMBER_RENAME);
										} 
										else if (StrUtils.containsAllWhiteSpace(name)) 
										{
											removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
											DialogController.getSingletonObject().displayToast(getString(R.string.str_invalid_member_name));
											rename_field.setText("");
											showDialog(ID_DLG_GROUP_MEMBER_RENAME);
										} else {
												if (pocGroupMember.getName().equals(name)) 
													removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
												else {
													runOnUiThread(new Runnable() {
															public void run() {
																removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
																showDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
															}
														});

													// Builds a new member with the same id and number
													// but the new name, and refills mGroup from the
													// adapter's selection minus that id. The new member
													// is appended last; renaming B among A, B, C leaves
													// A, C and the renamed B. This changes mGroup only
													// in memory, and Save is then enabled.
													new Thread() {
														public void run() {
															IPocGroupMember member = null;
															if (mGroup != null && groupMember != null) {
																IGroupsManager grpManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
																member = grpManager.getNewPocGroupMemberInstance();
																if (grpManager != null) {
																	String number = pocGroupMember.getId();
																	member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);

																	member.setName(name);
																	member.setNumber(number);
																	number = MDNUtil.getInstance().NANPformating(number);
																	member.setNANPNumber(number);
																	member.setStatus(pocGroupMember.getPresence());
																	member.setTelUri(pocGroupMember.getTelUri());
																												}
																	
																mPocGroupMember = member;

																if(mAdapter != null)
																{
																	mGroup.removeAllMembers();
														    		Vector selectedEntries = mAdapter.getSelectedEntries();
														    		int size = selectedEntries.size();
														    		for(int i=0 ;i<size ; i++)
														    		{
														    			IPocGroupMember gMember = (IPocGroupMember) selectedEntries.get(i);
														    			if(!gMember.getId().equals((mPocGroupMember.getId())) )
														    				mGroup.addMember(gMember);
														    		}
																}
																mGroup.addMember(mPocGroupMember);
																runOnUiThread(new Runnable() {
																		public void run() {
																			if (mAdapter != null) {

																				mAdapter.updateContactList(mPocGroupMember,mOldPocGroupMember);
																				mAdapter.notifyDataSetChanged();
																				mAdapter.notifyDataSetInvalidated();
																				removeDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
																														mGroupMemberPosition = -1;
																														mPocGroupMember = null;
																														mOldPocGroupMember = null;
																														mSaveButton.setEnabled(true);
																														DialogController.getSingletonObject().displayToast(R.string.str_member_name_update_success);
																													}
																												}
																											});

					} else {
						// Without a group or member nothing is renamed, and both rename dialogs
						// are removed from this worker thread.
						Logger.d(TAG,"=================mGroup is null!==================");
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
																		}
									               })
									               .setNegativeButton(getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {
									                   public void onClick(DialogInterface dialog, int whichButton){
									                        removeDialog(ID_DLG_GROUP_MEMBER_RENAME);
									                        rename_field.setText("");
									                   }
									          });
						// The dialog is returned only when the adapter exists. Otherwise
						// alertDialog stays null, and showDialog then shows nothing.
						alertDialog = builder.create();
								
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return alertDialog;	
			}
			
			case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
			{
				try
				{
					return showProgressDialog(ID_PROGRESS_DLG_GROUP_MEMBER_RENAME);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
			case ID_DLG_MAX_FAVORITE_REACHED:
			{
				try {
					return showCustomOptionDialog(ID_DLG_MAX_FAVORITE_REACHED);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			case ID_DLG_SYNC_IN_PROGRESS:
			{
				try {
					return showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			// The transport dialog cannot be cancelled by the user; only the transport receiver,
			// onPause while finishing, or onDestroy removes it.
			case ID_DLG_TRANSPORT_IN_PROGRESS:
			{
				try {
					Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+id);
					CustomDialog dlg = new CustomDialog(this);
					dlg.setCancelable(false);
					String message = getString(R.string.str_transport_sync_progress);
					dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
					Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+id);
					return dlg;
				} catch (Exception e) {
					Logger.e(TAG,"==== onCreateDialog ====",e);
					return null;
				}
			}
			case ID_DLG_ERROR_GROUP_UPDATE_FAILED:
			{	
				try {
					return showCustomOptionDialog(ID_DLG_ERROR_GROUP_UPDATE_FAILED);
				} catch (Exception e) {
					Logger.e(TAG,"==== Error while showing Alert dialog for updating group ====",e);
					return null;
				}
			}
			case ID_DLG_ERROR_GROUP_NAME_EXIST:
			{
				try {
					return showCustomOptionDialog(ID_DLG_ERROR_GROUP_NAME_EXIST);
				} catch (Exception e) {
					Logger.e(TAG,"==== Error while showing Alert dialog for updating group ====",e);
					return null;
				}
			}
			case ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED:
			{
				try {
					return showCustomOptionDialog(ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED);
				} catch (Exception e) {
					Logger.e(TAG,"==== Error while showing Alert dialog for updating group ====",e);
					return null;
				}
			}
			case ID_DLG_NETWORK_UNAVAILABLE:
			{
				// If building the network dialog throws, control falls through to the final return
				// null.
				try {
					return showCustomOptionDialog(ID_DLG_NETWORK_UNAVAILABLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * <code>onDestroy()</code><p>
	 *  Unregisters the receivers and releases the activity references
	 *  
	 */
	public void onDestroy() 
	{
		// Removes a visible transport dialog, cancels the dispatcher's current dialog and clears
		// the static references. Each receiver is unregistered and nulled. The accessory receiver
		// is unregistered under the same support flag that registered it.
		Logger.d(getClass().getName(), "--- onDestroy() ---");
		try 
		{
			super.onDestroy();
			if(isTransportInProgress){
					removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					Logger.d(TAG, "----- onDestroy(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
			}
			DialogEventDispatcher.getSingletonObject().cancelCurrentDlg();	
			ActivityReference.EDIT_GROUP_ACTIVITY=null;
			ActivityStack.getSingletonInstance().pop(this);
			if (mSelectedGroupMembers != null)
				mSelectedGroupMembers.clear();
			mSelectedGroupMembers = null;

			if(mGroupOperationsReceiver != null)
				unregisterReceiver(mGroupOperationsReceiver);
			mGroupOperationsReceiver=null;
			if (mForceSyncReceiver != null) {
				unregisterReceiver(mForceSyncReceiver);
				mForceSyncReceiver = null;
			}
			if (mTransportTransitionReceiver != null) {
				unregisterReceiver(mTransportTransitionReceiver);
				mTransportTransitionReceiver = null;
			}
			if(mFenmezoAccessoryCmdReceiver!=null && mIsFenmezoAccessorySupportEnabled){
				unregisterReceiver(mFenmezoAccessoryCmdReceiver);
				mFenmezoAccessoryCmdReceiver=null;
			}		
			if(mIncomingPttCallReceiver != null)
			{
				unregisterReceiver(mIncomingPttCallReceiver);
				mIncomingPttCallReceiver=null;
			}
			// If the hard PTT key started a call from this screen, it withdraws permission to
			// launch the call activity and resets the key flag.
			if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED){
				GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
				GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
			}
		} 
		catch (Exception e) 
		{	
			Logger.e(TAG,"==== Error at onDestroy() ====",e);
		}
	}

	/**
	 * Called by the adapter with the number of selected members. With zero, Save is disabled and a
	 * delete confirmation appears; isMenuDeleteSelected is false there, so the non-menu wording is
	 * used.
	 */
	@Override
	public void handleEvent(int size)
	{
		if(size == 0)
		{
			mSaveButton.setEnabled(false);
			if (mIsFavorite)
			{
				showDialog(ID_DLG_GROUP_FAV_DELETE);
			}
			else
			{
				showDialog(ID_DLG_GROUP_DELETE);
			}
		}
		else
		{
			if(mAdapter != null)
			{
				int count = mAdapter.getActiveMembers();
				String strMemCount = getString(R.string.str_members);
				strMemCount = strMemCount + " ("+count+")";
				mTxtGroupMemCount.setText(strMemCount);
			}
			// Repeats the name watcher's rule from the member side: Save needs at least one member
			// and a name that is neither empty nor all whitespace.
			if( (size >= 1 ) && (mGrpNameView.getText().length()>0) 
					&& ( !StrUtils.containsAllWhiteSpace(mGrpNameView.getText().toString())))
			{
				mSaveButton.setEnabled(true);
			}
			else
			{
				mSaveButton.setEnabled(false);
			}
				
			// A non-empty selection while the hard PTT flag is set clears the flag and withdraws
			// call-launch permission, the same reset onDestroy performs.
			if(mAdapter!=null && GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED &&
					mAdapter.getSelectedEntries().size()>0){
				GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
				GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
			}
		}
		
	}
	
	/**
	 * <code>showProgressDialog()</code>
	 * @return Dialog
	 */
	private Dialog showProgressDialog(int _id)
	{
		// Builds a non-cancellable progress dialog whose key observer ignores keys. The update
		// title is the name currently typed; the delete title is the group's stored name. An id
		// not listed returns null.
		try 
		{
			CustomDialog cDlg = new CustomDialog(this);
			cDlg.setKeyEventObserver(new KeyEventObserver() {
				@Override
				public void onKey(final int keyCode, final int keyAction, final int keyRepeatCount) {

				}
			});
			cDlg.setCancelable(false);
			String message = "";
			switch(_id)
			{
				case ID_DLG_UPDATING_GRP:
				{
					String title=mGrpNameView.getText().toString();
					message=getString(R.string.str_grp_update);
					
					cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
					return cDlg;
				}
				
				case ID_DLG_DELETE_GROUP_PROGRESS:
				{
					String title=mGroup.getName();
					message=getString(R.string.str_deleting_group);
					
					cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
					return cDlg;
				}				
				
				case ID_PROGRESS_DLG_GROUP_MEMBER_RENAME:
				{
					message = getString(R.string.str_member_rename_update);
					cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
					return cDlg;
				}
				case ID_DLG_SYNC_IN_PROGRESS:
				{
					message = getString(R.string.str_sync_progress);
					cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
					return cDlg;
				}
			}
		} catch (Exception e) 
		{
			Logger.e(TAG,"====Error at showProgressDialog()====",e);
		}
		return null;
	}

	/**
	 * <code>isGroupNameAlreadyExist()</code>
	 * check the given group name already exist in the new collection if name exists
	 * rename will be called
	 * @parameter String groupName
	 */
	protected boolean isGroupNameAlreadyExist(String groupName)
	{
		// Scans the groups cache from last to first, ignoring case, and stops at the first match.
		// It reports a duplicate only if that group has a different id, so the group's own current
		// name does not count. For example, "Team" held by group 5 while editing group 7 returns
		// true.
		boolean contactExist =false; 
		ICacheManager cacheFactory=(ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		mGroupsCollection =cacheFactory.getCache(ICacheManager.CACHE_FOR_GROUPS);
		int size=mGroupsCollection.size();
		if(mGroupsCollection != null && mGroupsCollection.size() !=0)
		{
			for (int i = size - 1; i >= 0; i--)
			{
				IPocGroup obj = (IPocGroup) mGroupsCollection.getItemAt(i);
				String existingGroupName = obj.getName();
				if(existingGroupName != null && existingGroupName.equalsIgnoreCase(groupName))
				{
					if(!mGroup.getId().equals(obj.getId()))
						contactExist = true;
					break;
				}
			}
		}
		return contactExist;
	}

	/**
	 * <code>renameGroup()</code>
	 * @param grpName
	 * @return String
	 */
	private String renameGroup(String grpName)
	{
		// Tries the suffixes (1), (2) and so on, up to the engine's maximum group count, and
		// returns the first name not taken; with "Team(1)" in use, "Team" becomes "Team(2)". If
		// none is free or the engine is missing, the name comes back unchanged.
		String name=null;
		if(grpName!=null)
		{
			name=grpName;
			EnumEntrySubscription selfSubscription = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
			IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			if(pocEngineManager != null)
			{
				int n = pocEngineManager.getMaxGroupsCount(selfSubscription);
				for(int j=0; j<n; j++) // j --> it acts as grp name suffix
				{
					if(!isGroupNameAlreadyExist(name+"("+(j+1)+")"))
					{
						name=name+"("+(j+1)+")";
						break;
					}
				}
			}
		}
		
		return name;
	}
	
	/**
	 * <code>showCustomOptionDialog(int _id)</code><p>
	 * display diffferent option dialog for deleting & other alert messages<br>
	 * @parameter int _id
	 */
	private Dialog showCustomOptionDialog(int _id)
	{
		// Builds confirmation and error dialogs. The delete confirmations register mDlgWatcher,
		// show the delete progress and call UIController.delete on a worker thread, and the
		// operations receiver reports the outcome. Error dialogs remove themselves when dismissed
		// so the next show builds a fresh one.
		try 
		{			
			final CustomDialog dlg = new CustomDialog(this);
			dlg.setKeyEventObserver(new KeyEventObserver() {
				@Override
				public void onKey(final int keyCode, final int keyAction, final int keyRepeatCount) {

				}
			});
			String title = "";
			String dlgMsg = "";
			
			switch(_id)
			{
				case ID_DLG_GROUP_DELETE:
				{
					title = getString(R.string.str_confirm);
					if(!isMenuDeleteSelected){
						dlgMsg = getString(R.string.str_dialog_group_delete_confirm);
					}else{
						dlgMsg = getString(R.string.str_group_delete_msg);
						isMenuDeleteSelected = false;
					}
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					
					dlg.setOptionButton(getResources().getString(R.string.str_alert_button_title),null, new OptionButtonOnClickListner()
					{
						public void onClickOptionButton(CustomDialog customDlg, Object data) 
						{
							try
							{
								removeDialog(_id);
								DialogEventDispatcher.getSingletonObject()
								.dispatchToMe(mDlgWatcher,ID_DLG_GROUP_DELETE);
								showDialog(ID_DLG_DELETE_GROUP_PROGRESS);
								// Delete current group profile
								Thread thread = new Thread()
								{
									public void run()
									{									
										UIController.getSingletonObject().delete(mGroup);
									}
								};
								thread.start();
								
							}
							catch(Exception e)
							{
								Logger.e(TAG,"====Error at showCustomOptionDialog()====",e);
							}
							customDlg.cancel();
						}
					});
					
					dlg.setDismissButton(new DismissButtonOnClickListner()
					{
						public void onClickDismissButton(CustomDialog customDlg, Object data)
						{
							customDlg.cancel();
						}
					}, null);
					return dlg;
				}
				
				case ID_DLG_GROUP_FAV_DELETE:
				{
					title = getString(R.string.str_confirm);
					dlgMsg = getString(R.string.str_group_delete_fav_msg);
					// Puts the group name in place of "%s" in the favorite-delete message, or an
					// empty string when there is no group.
					if(mGroup != null)
						dlgMsg = dlgMsg.replace("%s", mGroup.getName());
					else
						dlgMsg = dlgMsg.replace("%s", "");
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					
					dlg.setOptionButton(getResources().getString(R.string.str_alert_button_title),null, new OptionButtonOnClickListner()
					{
						public void onClickOptionButton(CustomDialog customDlg, Object data) 
						{
							try
							{
								removeDialog(_id);
								DialogEventDispatcher.getSingletonObject()
								.dispatchToMe(mDlgWatcher,ID_DLG_GROUP_DELETE);
								showDialog(ID_DLG_DELETE_GROUP_PROGRESS);
								// Delete current group profile
								Thread thread = new Thread()
								{
									public void run()
									{									
										UIController.getSingletonObject().delete(mGroup);
									}
								};
								thread.start();
							}
							catch(Exception e)
							{
								Logger.e(TAG,"====Error at showCustomOptionDialog()====",e);
							}
							customDlg.cancel();
						}
					});
					dlg.setDismissButton(new DismissButtonOnClickListner()
					{
						public void onClickDismissButton(CustomDialog customDlg, Object data)
						{
							customDlg.cancel();
						}
					}, null);
					return dlg;
				}
				case ID_DLG_ERROR_GROUP_DELETE_FAILED:
				{
					title = getString(R.string.str_error);
					dlgMsg = getResources().getString(R.string.str_group_delete_failed);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setDismissButton(new DismissButtonOnClickListner()
					{
						public void onClickDismissButton(CustomDialog customDlg, Object data)
						{
							removeDialog(_id);
						}
					}, null);
					return dlg;
				}
				case ID_DLG_ERROR_GROUP_UPDATE_FAILED:
				{
					title = getString(R.string.str_error);
					dlgMsg = getResources().getString(R.string.str_group_update_failed);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setDismissButton(new DismissButtonOnClickListner()
					{
						public void onClickDismissButton(CustomDialog customDlg, Object data)
						{
							removeDialog(_id);
						}
					}, null);
					return dlg;
				}
				case ID_DLG_ERROR_GROUP_NAME_EXIST:
				{
					
					title = getString(R.string.str_error);
					dlgMsg = getResources().getString(R.string.str_duplicate_grp_name);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setDismissButton(new DismissButtonOnClickListner()
					{
						public void onClickDismissButton(CustomDialog customDlg, Object data)
						{
							removeDialog(_id);
						}
					}, null);
					return dlg;
				}
				case ID_DLG_ERROR_MAX_MEMBER_LIMIT_CROSSED:
				{
					title = getString(R.string.str_error);
					IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
					// Uses the regular member limit in the message, even though Save applies the
					// corporate limit to corporate groups.
					int maxLimit = groupsManager.getMaxMembersLimit();
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					dlgMsg = errStr.replace("%d", ""+maxLimit);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setDismissButton(new DismissButtonOnClickListner()
					{
						public void onClickDismissButton(CustomDialog customDlg, Object data)
						{
							removeDialog(_id);
						}
					}, null);
					return dlg;
				}
				case ID_DLG_NETWORK_UNAVAILABLE:
				{
					title = getString(R.string.str_error);
					dlgMsg = getResources().getString(R.string.str_nw_unavailable);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setDismissButton(new DismissButtonOnClickListner()
					{
						public void onClickDismissButton(CustomDialog customDlg, Object data)
						{
							removeDialog(_id);
						}
					}, null);
					return dlg;
				}
				case ID_DLG_MAX_FAVORITE_REACHED:
				{
					title = getString(R.string.str_information);
					dlgMsg = getString(R.string.str_max_group_favourite_reached);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setOptionButton(getString(R.string.str_ok),null, new OptionButtonOnClickListner()
					{
						@Override
						public void onClickOptionButton(CustomDialog customDlg, Object data)
						{
							removeDialog(_id);
						}
					});
					return dlg;
				}
			}
		} 
		catch (Exception e) 
		{	
			Logger.e(TAG,"==== Error at showCustomOptionDialog() ====",e);
		}
		return null;
	}

	/**
	 * Empty: no action is taken when the adapter reports a row expanding or collapsing.
	 */
	public void handleExpandOrCollapse(int groupPosition, boolean isExpand) 
	{
	}
}
