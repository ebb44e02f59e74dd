/*
 * Drives one contact screen in three modes chosen from intent extras: adding a contact, editing an
 * existing one, or viewing its details with call, alert and delete actions. Name and number
 * editors, input filters and text watchers decide when Save is enabled. Avatar and colour choices
 * come back from picker activities through onActivityResult. Saving validates the number, shows a
 * progress dialog and hands the contact to UIController on a worker thread; the result comes back
 * as a broadcast that mContactOperationStatusReceiver turns into a finish with RESULT_OK or an
 * error dialog. Dialogs are built on demand in onCreateDialog by integer id, and showUserDialog
 * holds an id in mActiveDlgId while the activity is paused so onResume can show it later.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.ActivityIds;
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
import com.quanevia.ptt.util.StrUtils;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.contacts.PocContact;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * The mode is held in three flags. Add mode has mIsActivityForAddingNewContact true. Edit mode has
 * it false and mIsEditScreenEnabled true. View mode has both false, with isForViewDetails taken
 * from IS_VIEW_DETAILS. Listeners, key handlers and the options menu all branch on these flags.
 * Any new mode or widget must keep them consistent, as the Edit menu item does when it turns view
 * mode into edit mode in place.
 */
public class CreateContactActivity extends Activity 
{
	private static String TAG = CreateContactActivity.class.getName();
	
	private ImageView mAvatarView = null;

	private ImageView mColorView = null;

	private ImageView mFavView = null;

	/**
	 * Mirrors the selected state of mFavView. It is seeded from the FAVORITE extra, flipped by
	 * mFavButtonClickListener, and read by the save worker thread when it builds the contact.
	 */
	private boolean mIsFavorite = false;

	private EditText mNameEditor = null;

	private EditText mNumberEditor = null;
	
	/**
	 * Encoded image bytes for the avatar. They come either from the AVATAR extra in onCreate or
	 * from the PNG bytes built in onActivityResult. They are passed to ImageColorCacheHelper on
	 * save, not stored on the contact object. Null means no avatar was passed in or picked.
	 */
	private byte[] mAvatar = null;
	
	private Button mSaveButton = null;
	
	/**
	 * Read-only number label. It replaces mNumberEditor in edit and view modes, because there the
	 * number comes from the CONTACT_NUMBER extra and is not re-entered.
	 */
	private TextView mNumberView = null;
	
	/**
	 * Footer holding the Save and Back buttons. Non-touch devices hide it and get the same actions
	 * from onPrepareOptionsMenu instead.
	 */
	private View mButtonBar = null;
	
	/**
	 * True while the screen edits an existing contact. It is set in onCreate, or later by the Edit
	 * menu item. It blocks PTT key calls and makes favourite, avatar and colour changes enable
	 * Save.
	 */
	private boolean mIsEditScreenEnabled = false;
	
	/**
	 * Copied from the IS_VIEW_DETAILS extra and cleared when Edit is chosen. The headset-hook
	 * timing in onKeyDown and onKeyUp runs only while it is true.
	 */
	private boolean isForViewDetails = false;
	//These two options are shown when user simply views contact details
	private LinearLayout mLayoutFooterViewOptions = null;
	
	/**
	 * Both accessory flags are true only when GlobalSettingsAgent reports the matching setting as
	 * 1. The Bluetooth one decides whether mFenmezoAccessoryCmdReceiver is registered and
	 * unregistered.
	 */
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
	/**
	 * Filled only when accessory support is enabled. BluetoothAdapter.getDefaultAdapter returns
	 * null on hardware without Bluetooth, and that case is only logged.
	 */
	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;
	private boolean isHeadSetUsed = false;
	/**
	 * Defaults to add mode. onCreate clears it when the VIEW_DETAILS extra is true.
	 */
	private boolean mIsActivityForAddingNewContact = true;
	/**
	 * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog. The platform
	 * keeps one managed dialog per id, so a new id must not reuse any of these values.
	 */
	private static final int ID_CALL_ALERT_FOR_DND = 16;
	private static final int ID_CALL_ALERT_FOR_NON_POC = 17;
	private static final int ID_CALL_CORPORATE_ALERT = 18;
	private static final int ID_DLG_ALERT_SELF_PRESENCE_DND = 9;
	private static final int ID_DLG_CANT_MAKE_PERSONAL_ALERT = 6;
	private static final int ID_DLG_CREATE_CONTACT = 33;
	private static final int ID_DLG_EDIT_CONTACT = 34;
	private static final int ID_DLG_ERROR_CONTACT_ADD_FAILED = 3;
	private static final int ID_DLG_ERROR_CONTACT_EDIT_FAILED = 4;
	private static final int ID_DLG_ERROR_CONTACT_EXIST = 1;
	private static final int ID_DLG_NETWORK_UNAVAILABLE = 23;
	private static final int ID_DLG_ERROR_IPA_FAILED = 8;
	private static final int ID_DLG_ERROR_SELF_MDN = 2;
	private static final int ID_DLG_MENU_DELETE_CONFIRMATION_ALERT = 20;
	private static final int ID_DLG_DELETE_CONTACT = 21;
	private static final int ID_DLG_ERROR_CONTACT_DELETE_FAILED = 22;
	private static final int ID_DLG_MAX_FAVORITE_REACHED = 35;
	private static final int ID_MAX_CONTACT_LIMIT_REACHED = 5;
	private static final int ID_DLG_SYNC_IN_PROGRESS = 32;
	private static final int ID_DLG_CANT_MAKE_CALL_ALERT = 19;
	private static final int ID_DLG_SUCCESS_IPA_SENT = 7;
	private static final int ID_DLG_IPA_SENT_STATUS = 24;
	private static final int ID_DLG_INVALID_NUMBER_SIZE = 25;
	private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 36;
	
	/**
	 * Title bar text. It switches between the new, edit and details strings as the mode changes.
	 */
	TextView mtxtTitle = null;
    
	/**
	 * Name from the CONTACT_NAME extra. It is used as the title of several dialogs, substituted
	 * into the delete message, and passed to updateContactDetails alongside the new name. It
	 * becomes null if the extra is missing.
	 */
	String mContactName = "";
	 
	
	/**
	 * Disabled when an alert starts and enabled again by the alert dialogs' buttons, the failure
	 * path in sendAlert, and ipaSentCallBack. This keeps a second alert from being sent while one
	 * is in flight.
	 */
	private Button btn_Alert = null;
	/**
	 * Holds a dialog id waiting to be shown, or -1 for none. showUserDialog, the posted runnables
	 * and the broadcast receivers all read and write it.
	 */
	private int mActiveDlgId = -1;
	/**
	 * True until the first onResume, which uses it to reset Save in edit mode once.
	 */
	private boolean isFromOnCreate = true;
	/**
	 * Set in onPause and cleared at the end of onResume. While it is true, showUserDialog stores
	 * the id instead of showing it.
	 */
	private boolean mIsPaused = false;
	/**
	 * Headset-hook press timing. downTime is stamped on key down and upTime on key up; their
	 * difference picks a short press in onKeyUp. Both return to 0 after each release.
	 */
	private long downTime = 0;
	private long upTime = 0;
	private boolean keyDown = false;
	/**
	 * Starts true and is cleared on the first hook down. Auto-repeated down events cannot move
	 * downTime forward until onKeyUp sets it back to true.
	 */
	private boolean isUpCome = true;
	/**
	 * True once the transport progress dialog has actually been shown. Receivers and lifecycle
	 * methods call removeDialog for that id only while this is set, and then clear it.
	 */
	boolean isTransportInProgress = false;
	
	/**
	 * Rejects any insertion that contains a newline. Returning an empty string drops the whole
	 * inserted chunk, so pasting "Ann\nLee" adds nothing at all. Returning null or source keeps
	 * the text as typed.
	 */
	private InputFilter mContactNameFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			try
			{
				//Contact names cannot have new-line characters, so any input containing one is rejected.
				 for(int i = start; i<end; i++)
				 {
					 if(source.charAt(i) == '\n')
					 {
						 return "";
					 }
				 }
			 
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
			// Text without newlines passes through unchanged. mContactNameLengthFilter, which
			// comes second in the setFilters array, then caps the length.
			return source; 
		}
	};
	
	/**
	 * Shows a blocking progress dialog while a forced sync runs and removes it when the end
	 * broadcast arrives.
	 */
	private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver()
	{
		@SuppressWarnings("deprecation")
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
					// Clearing a pending sync id matters here. If the begin broadcast came while
					// paused, onResume would otherwise show a progress dialog for a sync that has
					// already ended.
					if(mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
						mActiveDlgId = -1;
					CreateContactActivity.this.removeDialog(ID_DLG_SYNC_IN_PROGRESS);
				}

			}
		}
	};

	/**
	 * Mirrors the transport progress to the user. "transport_inprogress" queues the dialog;
	 * success and failure both clear the pending id and remove the dialog if it was shown.
	 */
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver()
	{
		@SuppressWarnings("deprecation")
		public void onReceive(Context ctx, Intent intent)
		{
			String action = intent.getAction();			
			Logger.d(TAG, "---------mTransportTransitionReceiver:Action -----------"+action);
			if (action != null)
			{
                if (action.equals("transport_inprogress"))
				{
					showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				} 
				else if (action.equals("transport_success"))
				{
					// Success and failure are handled the same way. A pending id is dropped so it
					// is not shown after the fact, and removeDialog runs only when
					// isTransportInProgress says the dialog is on screen.
					if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						mActiveDlgId = -1;
					if(isTransportInProgress == true)
						CreateContactActivity.this.removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				}
                else if (action.equals("transport_failure"))
				{
					if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						mActiveDlgId = -1;
					if(isTransportInProgress == true)
						CreateContactActivity.this.removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				}
			}
		}
	};
	
	/**
	 * Caps contact names at 30 characters. For example, a 31st typed character is dropped, and a
	 * 40-character paste into an empty field keeps its first 30.
	 */
	private InputFilter mContactNameLengthFilter = new InputFilter.LengthFilter(30);
	
	/**
	 * Receives the outcome of add, edit and delete requests made through UIController. Success
	 * removes the matching progress dialog and finishes with RESULT_OK. Failure removes it and
	 * shows an error dialog chosen from the "poc.error_type" extra.
	 */
	private BroadcastReceiver mContactOperationStatusReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String status = intent.getAction();
				if (status != null)
				{
					Logger.d(TAG, "--- Contact Operation response = "+status+" ---");
					// Any recognised or unrecognised action clears the sync flag that the save
					// path set before starting its worker thread.
					POCMisc.getInstance().setSyncStatus(false);
					if (status.equals("poc.add_contact.success"))
					{
						// Removing the dialog, setting the result and finishing are posted
						// together as one runnable, so they run in that order on the UI thread.
						runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								CreateContactActivity.this.removeDialog(ID_DLG_CREATE_CONTACT);
								CreateContactActivity.this.setResult(RESULT_OK);
								finish();
							}
						});
						

					}
					else if (status.equals("poc.add_contact.failed"))
					{
						CreateContactActivity.this.removeDialog(ID_DLG_CREATE_CONTACT);
						// The error extra holds an EnumErrorType constant name, which valueOf
						// turns back into the enum. When the extra is absent, the generic
						// ENUM_FAILURE stays and leads to the plain add-failed dialog.
						EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
						try
						{
							String errTypeStr = intent.getStringExtra("poc.error_type");
							if(errTypeStr != null)
							{
								Logger.d(TAG, "---- Error STR = "+errTypeStr);
								errType = EnumErrorType.valueOf(errTypeStr);
							}
						}
						catch(NullPointerException ne)
						{
							Logger.d(TAG,ne);
						}
						// Maps add errors to dialogs. ENTRY_ALREADY_EXISTS leads to the duplicate
						// dialog, CANNOT_ADD_SELF to the self-number dialog,
						// MAX_CONTACT_LIMIT_REACHED to the limit dialog, NETWORK_ERROR to the
						// network dialog and INVALID_NUMBER_SIZE to the size dialog. Anything else
						// shows ID_DLG_ERROR_CONTACT_ADD_FAILED.
						if (errType == EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS)
						{
							showUserDialog(ID_DLG_ERROR_CONTACT_EXIST);
						}
						else if (errType == EnumErrorType.ENUM_CANNOT_ADD_SELF)
						{
							showUserDialog(ID_DLG_ERROR_SELF_MDN);
						}
						else if(errType == EnumErrorType.ENUM_MAX_CONTACT_LIMIT_REACHED)
						{
							showUserDialog(ID_MAX_CONTACT_LIMIT_REACHED);
						}
						else if(errType == EnumErrorType.ENUM_NETWORK_ERROR)
						{
							showUserDialog(ID_DLG_NETWORK_UNAVAILABLE);
						}
						else if(errType == EnumErrorType.ENUM_INVALID_NUMBER_SIZE)
						{
							showUserDialog(ID_DLG_INVALID_NUMBER_SIZE);
						}
						else
						{
							showUserDialog(ID_DLG_ERROR_CONTACT_ADD_FAILED);
						}
						
					}
					else if (status.equals("poc.edit_contact.failed"))
					{
						// Edit failures only tell network errors apart from everything else. Both
						// end with ID_DLG_EDIT_CONTACT removed and the activity still open.
						EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
						try
						{
							String errTypeStr = intent.getStringExtra("poc.error_type");
							if(errTypeStr != null)
							{
								Logger.d(TAG, "---- Error STR = "+errTypeStr);
								errType = EnumErrorType.valueOf(errTypeStr);
							}
						}
						catch(NullPointerException ne)
						{
							Logger.d(TAG,ne);
						}
						CreateContactActivity.this.removeDialog(ID_DLG_EDIT_CONTACT);
						if(errType == EnumErrorType.ENUM_NETWORK_ERROR)
						{
							showUserDialog(ID_DLG_NETWORK_UNAVAILABLE);
						}
						else
						{
							showUserDialog(ID_DLG_ERROR_CONTACT_EDIT_FAILED);
						}
						
					}
					else if (status.equals("poc.edit_contact.success"))
					{
						CreateContactActivity.this.removeDialog(ID_DLG_EDIT_CONTACT);
						CreateContactActivity.this.setResult(RESULT_OK);
						finish();
					}
					else if (status.equals("poc.delete_contact.success"))
					{
						// Deletion is started from the confirmation dialog built in
						// showCustomOptionDialog, and its success ends this screen with RESULT_OK.
						CreateContactActivity.this.removeDialog(ID_DLG_DELETE_CONTACT);
						CreateContactActivity.this.setResult(RESULT_OK);
						finish();
					}
					else if (status.equals("poc.delete_contact.failed"))
					{
						CreateContactActivity.this.removeDialog(ID_DLG_DELETE_CONTACT);
						EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
						try
						{						
							String errTypeStr = intent.getStringExtra("poc.error_type");
							if(errTypeStr != null)
							{
								Logger.d(TAG, "---- Error STR = "+errTypeStr);
								errType = EnumErrorType.valueOf(errTypeStr);
							}
						}
						catch(NullPointerException ne)
						{
							Logger.d(TAG,ne);
						}
						
						if(errType == EnumErrorType.ENUM_NETWORK_ERROR)
						{
							showUserDialog(ID_DLG_NETWORK_UNAVAILABLE);
						}
						else
						{
							showUserDialog(ID_DLG_ERROR_CONTACT_DELETE_FAILED);
						}
						
					}			
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			

		}
	};
	
	/**
	 * Registered with DialogEventDispatcher for ID_DLG_CREATE_CONTACT before that dialog is shown.
	 * When the dispatcher reports the dialog cancelled, it is removed here so the next showDialog
	 * rebuilds it.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher()
	{
		public void dialogCancelled(int dlgId)
		{
			try
			{
				CreateContactActivity.this.removeDialog(dlgId);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}		
	};

	
	/**
	 * Recomputes whether Save is enabled on every name change. In add mode both fields must be
	 * non-empty and not all whitespace; for example, name "Bo" with number "   " leaves Save
	 * disabled. In edit mode only the name counts, because the number is fixed.
	 */
	private TextWatcher mNameTextWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			Logger.d(TAG," --- onTextChanged --- ");
			if (mSaveButton != null)
			{
				int numberLen = 0;
				int nameLen = 0;
				String name = "";
				try
				{
					// The local called name holds the number editor's text here; it feeds the
					// whitespace test on the number.
					if(mNumberEditor != null)
					{
						numberLen = mNumberEditor.getText().toString().length();
						name = mNumberEditor.getText().toString();
					}
					nameLen = s.length();
				}
				catch(NullPointerException e)
				{
					e.printStackTrace();
				}
				if(mIsActivityForAddingNewContact)
				{
					if(numberLen > 0 && nameLen > 0 && !StrUtils.containsAllWhiteSpace(s.toString()) && !StrUtils.containsAllWhiteSpace(name))
					{
						mSaveButton.setEnabled(true);
					}
					else
					{
						mSaveButton.setEnabled(false);
					}
				}
				else
				{
					if(nameLen > 0
							&& !StrUtils.containsAllWhiteSpace(s.toString()))
					{
						mSaveButton.setEnabled(true);
					}
					else
					{
						mSaveButton.setEnabled(false);
					}
				}			
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void afterTextChanged(Editable s)
		{

		}
	};

	/**
	 * Used as a plain Runnable. onResume posts it to a Handler, so run() executes on the main
	 * looper and no thread is started. It shows the dialog id left pending while paused and resets
	 * the slot to -1.
	 */
	Thread mDlgDisplayThread = new Thread()
	{
		public void run()
		{
			try
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						try 
						{
							if(mActiveDlgId != -1)
							{
								CreateContactActivity.this.showDialog(mActiveDlgId);
								if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
									isTransportInProgress = true;
								mActiveDlgId = -1;
								Logger.d(TAG, "------Showed Dialog ---");
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			catch(Exception e)
			{
				Logger.d(TAG,e);
			}
		}
	};
	
	
	/**
	 * Matches mNameTextWatcher's add-mode rule from the number side. In edit and view modes the
	 * number editor is hidden and changes here leave Save alone.
	 */
	private TextWatcher mNumberTextWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (mSaveButton != null)
			{
				if(mIsActivityForAddingNewContact)
				{
					int numberLen = 0;
					int nameLen = 0;
					String name = "";
					try
					{
						if(mNameEditor != null)
						{
							nameLen = mNameEditor.getText().toString().length();
							name = mNameEditor.getText().toString();
						}
						numberLen = s.length();
					}
					catch(NullPointerException e)
					{
						Logger.e(TAG,"Error!",e);
					}
					// Example: number "555" with an empty name gives nameLen 0, so Save stays
					// disabled until a non-whitespace name is typed.
					if(numberLen > 0 && nameLen > 0 && !StrUtils.containsAllWhiteSpace(s.toString()) && !StrUtils.containsAllWhiteSpace(name))
					{
						mSaveButton.setEnabled(true);
					}
					else
					{
						mSaveButton.setEnabled(false);
					}
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void afterTextChanged(Editable s)
		{

		}
	};

	/**
	 * Colour chosen through ColorSelection. It is seeded from the COLOR extra in edit and view
	 * modes and handed to ImageColorCacheHelper on save. ENUM_BLACK is both the initial value and
	 * the fallback.
	 */
	private EnumColor mColorTypeSelection = EnumColor.ENUM_BLACK;
	
	/**
	 * This listener is attached to <b>Fav</b> button and whenever user clicks
	 * that button it toggles the favourite state, unless the maximum number of
	 * favourites is reached. In the edit screen it also enables the
	 * <b>Save</b> button.
	 */
	private View.OnClickListener mFavButtonClickListener = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			// The favourites manager is queried on every tap, so the count reflects stored
			// favourites. This contact's unsaved toggle is not counted.
			IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory().
    		getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
			
			int existingFavrtCount = favoritesManager.getFavoritesContacts().size();
			
			IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			// Example: with a limit of 10 and 10 stored favourites, tapping an unflagged contact
			// opens ID_DLG_MAX_FAVORITE_REACHED. Tapping a flagged one clears it, and with 9
			// stored the tap sets the flag.
			int maxAllwdFavrt = pocEngineManager.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_CONTACT);
			
			// The limit is checked before toggling. Once the stored favourite count is at or above
			// the maximum, a tap meant to set the flag shows the limit dialog, while a tap meant to
			// clear it still toggles.
			if(existingFavrtCount >= maxAllwdFavrt && !mIsFavorite)
			{
				showDialog(ID_DLG_MAX_FAVORITE_REACHED);
			}
			else
			{
				// In edit mode a favourite change alone counts as an edit, so Save becomes
				// available even if the name is untouched.
				if(mIsEditScreenEnabled)
					mSaveButton.setEnabled(true);
				mIsFavorite = !mIsFavorite;
				mFavView.setSelected(mIsFavorite);
			}
		}
	};

	
	private View.OnClickListener mAvatarViewClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Hides the soft keyboard for the focused view before the picker opens.
			// HIDE_NOT_ALWAYS leaves it up if it was forced open.
			InputMethodManager inputManager = (InputMethodManager) CreateContactActivity.
					this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		    if(inputManager != null)
		    {
		        View focus = CreateContactActivity.this.getCurrentFocus();
		        if (focus != null)
		        {          
		            inputManager.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		        } 
		    }      

			Intent i = new Intent(CreateContactActivity.this, IconOrPhoto.class);
			// SINGLE_TOP reuses the picker if it is already at the top of the task instead of
			// stacking a second copy.
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The request code is matched in onActivityResult as the avatar result.
			startActivityForResult(i, ActivityIds.ID_ICON_OR_PHOTO_ACTIVITY);
		}
	};

	/**
	 * Opens the colour picker the same way the avatar listener opens the image picker. The chosen
	 * index arrives in onActivityResult under the "color" extra.
	 */
	private View.OnClickListener mColorViewClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			InputMethodManager inputManager = (InputMethodManager) CreateContactActivity.
					this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		    if(inputManager != null)
		    {
		        View focus = CreateContactActivity.this.getCurrentFocus();
		        if (focus != null)
		        {          
		            inputManager.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		        } 
		    }      
			
			Intent i = new Intent(CreateContactActivity.this, ColorSelection.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The request code is matched in onActivityResult as the colour result.
			startActivityForResult(i, ActivityIds.ID_COLOR_SELECTOR_ACTIVITY);
		}
	};

	

	
	
	
	/**
	 * Saves from the touch-screen Save button. In add mode it validates and normalises the number,
	 * shows a progress dialog, then builds and submits the contact on a worker thread. Completion
	 * is not handled here but in mContactOperationStatusReceiver.
	 */
	private View.OnClickListener mSaveButtonListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try{
				final String name = mNameEditor.getText().toString();
				
				String number = null;
				// The checks run in order: isValidLength, then isValidNumber, then
				// getFormattedNumber returning non-null. Each failure shows a toast and returns
				// before any dialog appears or the sync flag is set.
				if(mIsActivityForAddingNewContact)
				{
					number = mNumberEditor.getText().toString();
					
					if(!StrUtils.isValidLength(number))
					{
						DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_size);
						return;
					}
				
				
					if(!StrUtils.isValidNumber(number))
					{
						DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_special_char);
						return;
					}
					// The number is replaced by its formatted form. That form is what is sent as
					// the contact number and what NANP formatting starts from.
					number = StrUtils.getFormattedNumber(number);
					
					
					
					
					if(number == null)
					{
						DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_size);
						return;
					}
				}
				else
				{
					// Edit mode does not re-validate the number. It reuses the CONTACT_NUMBER
					// extra passed in by the caller.
					number = getIntent().getStringExtra("CONTACT_NUMBER");
				}
				final String formattedNumber = number;
				String formattedNANPNumberTemp = number;
				final String formattedNANPNumber = MDNUtil.getInstance().NANPformating(formattedNANPNumberTemp);
				Logger.d(TAG, "------ Formatted Number ------"+formattedNumber);
				if (mIsActivityForAddingNewContact)
				{
					// The sync flag is raised before the request starts. The status receiver
					// clears it on any add, edit or delete response.
					POCMisc.getInstance().setSyncStatus(true);
					// The cancel watcher is attached only for the create dialog. The edit progress
					// dialog has no such hook and waits for the status broadcast.
					DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_CREATE_CONTACT);
					showUserDialog(ID_DLG_CREATE_CONTACT);
				}
				else
				{
					POCMisc.getInstance().setSyncStatus(true);
					showUserDialog(ID_DLG_EDIT_CONTACT);
				}
				// Contact creation and submission run off the UI thread. name, formattedNumber and
				// formattedNANPNumber are captured as finals; the favourite flag, avatar and
				// colour are read from fields when the thread runs.
				Thread thread = new Thread()
				{
					public void run()
					{
						ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();
						IContactsManager contactsMgr = (IContactsManager) AppInterfaceFactory.getSingletonFactory().
														getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
						
						IPoCContact contact = contactsMgr.getNewPocContactInstance();
						contact.setName(name);
						contact.setNumber(formattedNumber);
						contact.setNANPNumber(formattedNANPNumber);
						contact.setFavourite(mIsFavorite);
						// Avatar and colour travel through the ImageColorCacheHelper singleton
						// rather than on the contact. They are set just before addContacts or
						// updateContactDetails is called.
						cacheHelper.setAvatar(mAvatar);
						cacheHelper.setColor(mColorTypeSelection);
						
						if(mIsActivityForAddingNewContact)
						{
							// addContacts takes a Vector, so a single new contact is wrapped in a
							// one-element list.
							Vector contactList = new Vector();
							contactList.add(contact);
							UIController.getSingletonObject().addContacts(contactList);
						}
						else //Edit Contact
						{
							// The subscription type comes from the SUBSCRIPTION_TYPE extra,
							// holding an enum constant name, and defaults to public. Any failure
							// in parsing or in the cast to PocContact is logged and the update
							// still proceeds.
							EnumEntrySubscription subType = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
							try
							{
								String subTypeStr=getIntent().getStringExtra("SUBSCRIPTION_TYPE");
								if(subTypeStr != null)
									subType=EnumEntrySubscription.valueOf(subTypeStr);
								((PocContact)contact).setSubscriptionType(subType);
							}
							catch(Exception enume)
							{
								Logger.d(TAG, enume);
							}
							// TEL_URI identifies the stored entry to update, and mContactName is
							// passed as its previous name next to the new contact data.
							String telUri = getIntent().getStringExtra("TEL_URI");
								UIController.getSingletonObject().updateContactDetails(contact, telUri, mContactName);
						}
						
					}
				};
				thread.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	/**
	 * Leaves with RESULT_CANCELED, so the caller sees no change.
	 */
	private View.OnClickListener mBackButtonListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			setResult(RESULT_CANCELED);
			mSaveButton.setEnabled(false);
			finish();
		}
	};
	
	/**
	 * Used on non-touch devices, where tapping the name editor should dismiss the keyboard instead
	 * of opening it.
	 */
	private View.OnClickListener mHideKeyBoard = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			InputMethodManager imm = (InputMethodManager)
		    getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
		}
	};
	
	/**
	 * Only ipaSentCallBack does any work. It is registered with UIController in view mode and
	 * unregistered in onDestroy.
	 */
	private IContactsObserver mContactsObserver = new IContactsObserver()
	{

		public void contactAddResponse(Vector contactList, EnumErrorType errType)
		{
		}

		public void contactDeleteResponse(Vector contactList, EnumErrorType errType)
		{
		}

		public void contactRenamedResponse(IPoCContact pocContact, String oldContactName, EnumErrorType errType)
		{
		}

		// Either outcome removes the sending progress dialog and re-enables the alert button on
		// the UI thread. The failure toast for a synchronous error is shown by sendAlert's own
		// thread instead.
		public void ipaSentCallBack(EnumErrorType point) 
		{			
			Logger.d(TAG, "--------------------- ipaSentCallBack ------------- " + point.toString()); 			
			if(point == EnumErrorType.ENUM_SUCCESS)
			{ 
				runOnUiThread(new Runnable() {					
					public void run() { 
						removeDialog(ID_DLG_IPA_SENT_STATUS);
						Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- ENUM_SUCCESS"); 
						btn_Alert.setEnabled(true);						
					}
				});				
			} 
			else  
			{
				runOnUiThread(new Runnable() {					
					public void run() {
						removeDialog(ID_DLG_IPA_SENT_STATUS);
						Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- ENUM_FAILURE"); 
						btn_Alert.setEnabled(true);		
					}
				});				
			}
		}
		public void TempMethodForPresenceRelatedRefresh()
		{
		}
	};
	

	/**
	 * When an incoming PTT call is broadcast, removes the contact progress and error dialogs and
	 * finishes this screen.
	 */
	@SuppressWarnings("deprecation")
	private BroadcastReceiver mIncomingPttCallReceiver = new BroadcastReceiver()
	{
		@SuppressWarnings("deprecation")
		public void onReceive(Context context, Intent intent)
		{
			String status = intent.getAction();
			if (status != null)
			{
				try
				{
					if (status.equals("kn.fenmezo.action.incoming.ptt.call"))
					{
						// If any removal throws, the exception is logged and the later removals
						// and finish are skipped.
						removeDialog(ID_DLG_CREATE_CONTACT);
						removeDialog(ID_DLG_EDIT_CONTACT);
						removeDialog(ID_DLG_ERROR_CONTACT_ADD_FAILED);
						removeDialog(ID_DLG_ERROR_CONTACT_EDIT_FAILED);
						removeDialog(ID_DLG_ERROR_CONTACT_EXIST);
						removeDialog(ID_DLG_ERROR_SELF_MDN);
						Logger.d(TAG, "------------ finishing activity on incoming PTT call ------------");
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
	 * Starts a private call only when no call screen is already marked as launched in
	 * GlobalSettingsAgent. It returns true either way so the key counts as consumed.
	 */
	private boolean onPttKeyDown(int pttSrcEvent)
	{
		Logger.d(TAG, "----------onPttKeyDown()------"); 
		if(!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)
			launchCallActivity(pttSrcEvent);
		return true;
	}
	
/**
 * Every long press is consumed after the default handling runs.
 */
@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		super.onKeyLongPress(keyCode, event);
		return true;
	}

	/**
	 * Maps device-specific PTT key codes onto KEYCODE_PTT_HARD_KEY, then dispatches on the key.
	 * The result of super.onKeyDown is ignored; only the switch decides whether the event is
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		super.onKeyDown(keyCode, event);
		
		boolean handled = false;
		
		try
		{
			// Key code 212 on models whose name contains "NE-201A1A", and key code 62 on any
			// model, are left unhandled and fall through as false.
			if(((DroidApiManager.getInstance().getModel().contains("NE-201A1A")) && (keyCode == 212)) || (keyCode == 62))
			{
				Logger.d(TAG, "----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
			}
			else
			 {
				// Device-specific PTT key codes are handled as KEYCODE_PTT_HARD_KEY
			  	if(keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= 16)
				keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
				else if(keyCode == IConstants.KEYCODE_PTT_RG210_KEY && DroidApiManager.getInstance().getModel().contains("rg210"))
				 keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
		       switch (keyCode)
			   {			   
				// Back finishes without calling setResult here, so the caller receives
				// RESULT_CANCELED unless a result was set earlier.
				case KeyEvent.KEYCODE_BACK:
					Logger.d(TAG, "------- Back Pressed : Calling Finish() -------");
					finish();
					handled = true;
					break;
				// The call key is swallowed without starting a call.
				case KeyEvent.KEYCODE_CALL:
					handled = true;
					break;
					
		    	case KeyEvent.KEYCODE_CAMERA:
		    	// The camera key and code 212 act as PTT keys. In add or edit mode they are
		    	// consumed without calling, so typing cannot trigger a call.
		    	case 212:
		    		if (mIsActivityForAddingNewContact|| mIsEditScreenEnabled) {
						handled = true;
						break;
					}
		    		if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
					{
						// A repeat count of 0 limits the call to the first down event of a held
						// key; auto-repeats are consumed silently.
						if (event.getRepeatCount() == 0)
						{						
							onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
						}
					}
					handled = true;
					break;	   
				
				// Donor-radio clients leave the hook unhandled. With wired accessory support, the
				// first down in view mode stamps downTime, and onKeyUp measures the press from
				// that stamp.
				case KeyEvent.KEYCODE_HEADSETHOOK :
					
					if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
						break;
					if(mIsFenmezoWiredAccessorySupportEnabled)
					{
					if(isUpCome && isForViewDetails)
					{
						downTime = DateUtil.getTimeInMiliSeconds();
						isUpCome = false;
					}
					handled = true;
					}
					break;
					
				// The hard PTT key follows the same rules as the camera key. It also sets
				// IS_HARD_PTT_KEY_PRESSED, which onDestroy turns into disallowing further
				// call-screen launches.
				case IConstants.KEYCODE_PTT_HARD_KEY:
				
				   if (mIsActivityForAddingNewContact|| mIsEditScreenEnabled) {
					handled = true;
					break;
				}
					
					if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
					{
						if (event.getRepeatCount() == 0)
						{
							
							onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
						}
					}
					handled = true;
					break;
			}
			
		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return handled;
	}


	/**
	 * Completes the headset-hook press begun in onKeyDown. A short press, measured from downTime,
	 * starts a call with the headset as source; a long one does nothing. Other keys return false.
	 */
	@SuppressWarnings("deprecation")
	public boolean onKeyUp(final int keyCode, KeyEvent event)
	{
		
		boolean handled = false;
       
		switch (keyCode)
		{
				case KeyEvent.KEYCODE_HEADSETHOOK:
					try
					{
						if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
							break;
						if(mIsFenmezoWiredAccessorySupportEnabled)
						{
							if(isForViewDetails)
							{
							upTime = DateUtil.getTimeInMiliSeconds();
							// If no down was stamped, downTime is 0, so the gap equals the current
							// time and counts as a long press.
							long timeDelay = upTime - downTime;
							Logger.d(TAG, "-----------------timeDelay is" + timeDelay);
							// A short press places a call
							if(DroidApiManager.getInstance().getModel().contains("NE-201A1A"))
							{
								if(timeDelay <= 10)
									keyDown = true;
								else if(timeDelay > 10)
									keyDown = false;
							}
							else
							{
								// Example: down at 1000 and up at 1150 gives a gap of 150, which
								// is at most 200, so a call starts. Up at 1300 gives 300 and is
								// ignored. On "NE-201A1A" models the limit is 10 instead.
								if(timeDelay <= 200)
									keyDown = true;
								else if(timeDelay > 200)
									keyDown = false;
							}
							// Resetting both stamps and isUpCome prepares for the next press, so
							// onKeyDown will stamp downTime afresh.
							upTime = 0;
							downTime = 0;
							isUpCome = true;
							if(keyDown)
							{
								Logger.d(TAG, "-----------------Press so Dail A Call----");
								onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET);
								keyDown = false;
							}
							else
							{
								Logger.d(TAG, "-----------------Release so do nothing----");
							}
							}
							handled = true;
						}
						break;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
		}
		return handled;
	}

	/**
	 * The single entry point for showing dialogs from listeners, receivers and worker threads. The
	 * platform then builds the dialog through onCreateDialog.
	 */
	private void showUserDialog(int dlgId)
	{
		try
		{
			// Only one id can wait at a time. If two calls arrive while paused, the second
			// overwrites the first and only that one appears on resume.
			mActiveDlgId = dlgId;
		
				// While paused, the id stays in mActiveDlgId for onResume to show. Otherwise the
				// posted runnable shows it, flags the transport dialog as visible and resets the
				// slot to -1.
				if(!mIsPaused)
				{
					runOnUiThread(new Runnable()
					{
						public void run() 
						{
							try 
							{
								if(mActiveDlgId != -1)
								{
									CreateContactActivity.this.showDialog(mActiveDlgId);
									if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
										isTransportInProgress = true;
									mActiveDlgId = -1;
									Logger.d(TAG, "------Showed Dialog ---");
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handles results from the avatar and colour pickers, plus request code 2, which finishes this
	 * screen with RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled. A cancelled picker leaves the avatar, the colour and the Save
		// button as they were.
		switch (resultCode)
		{
			case RESULT_OK:
			{

				if (requestCode == ActivityIds.ID_ICON_OR_PHOTO_ACTIVITY)
				{
					try
					{

						// The picked bitmap arrives in the "data" extra. A null Intent throws into
						// the catch and leaves the state unchanged.
						Bitmap yourSelectedImage = data.getParcelableExtra("data");
						
						yourSelectedImage = ImageUtils.initCurveImage(yourSelectedImage, this);
						if(yourSelectedImage != null)
						{
							// The buffer is pre-sized at 4 bytes per pixel as a starting capacity;
							// for a 100x100 image that is 40000 bytes. PNG is lossless, so the
							// quality argument of 100 does not affect the output.
							int size = yourSelectedImage.getWidth()*yourSelectedImage.getHeight()*4;
							ByteArrayOutputStream out = new ByteArrayOutputStream(size);
							yourSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
							try
							{
								out.flush();
								out.close();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							byte[] pickedImage = out.toByteArray();
							// Decoding the stored bytes back for display means the view shows
							// exactly the image that will be saved, after curving and PNG
							// encoding.
							Bitmap photo = BitmapFactory.decodeByteArray(pickedImage, 0, pickedImage.length);
	
							mAvatar = pickedImage;
							mAvatarView.setImageBitmap(photo);
							mSaveButton.setEnabled(true);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (requestCode == ActivityIds.ID_COLOR_SELECTOR_ACTIVITY)
				{
					try
					{
						mSaveButton.setEnabled(true);
						// The picker returns an index: 0 black, 1 blue, 2 brown, 3 green, 4
						// purple. Any other value, such as 7, falls back to black.
						switch (data.getExtras().getInt("color"))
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
						e.printStackTrace();
					}

				}
				else if(requestCode == 2)
				{
					mtxtTitle.setText(getString(R.string.str_contact_details));
					setResult(RESULT_OK);
					finish();
				}

				break;
			}
		}
	}

	/**
	 * Inflates the layout, registers this instance globally, registers the broadcast receivers,
	 * and wires the views to their listeners. It then configures the views for add, edit or view
	 * mode from the intent extras. The whole setup sits in one try block, so an exception stops
	 * setup at that point.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.d(TAG,"------------- onCreate ----------");
		setContentView(R.layout.create_contact_activity_layout);
		
		// The static reference and the stack entry are both undone in onDestroy.
		ActivityReference.CREATE_CONTACT_ACTIVITY = this;
		ActivityStack.getSingletonInstance().push(this);		
		POCMisc.getInstance().setPwState(false);
		try
		{
			
			// The keyboard starts hidden, even though the name editor is focusable and selected
			// below.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	
			// Registered here and unregistered in onDestroy, so status broadcasts reach this
			// screen for its whole lifetime and not only while it is in the foreground.
			if (mContactOperationStatusReceiver != null)
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction("poc.add_contact.success");
				filter.addAction("poc.add_contact.failed");
				filter.addAction("poc.edit_contact.failed");
				filter.addAction("poc.edit_contact.success");
				filter.addAction("poc.delete_contact.failed");
				filter.addAction("poc.delete_contact.success");
				registerReceiver(mContactOperationStatusReceiver, filter);
			}
			
			if (mForceSyncReceiver != null)
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction("force_sync_begun");				
				filter.addAction("force_sync_end");
				registerReceiver(mForceSyncReceiver, filter);
			}
			if(mTransportTransitionReceiver != null) 
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction("transport_inprogress");
				filter.addAction("transport_success");
				filter.addAction("transport_failure");
				AppReceivers.register(this, mTransportTransitionReceiver, filter);
			}
			
			try 
			{
				if (mIncomingPttCallReceiver != null)
				{
					IntentFilter filter = new IntentFilter();
					filter.addAction("kn.fenmezo.action.incoming.ptt.call");
					registerReceiver(mIncomingPttCallReceiver, filter);
				}
			} 
			catch (Exception e)
			{
				Logger.d(TAG,e);
			}
			
			
			mtxtTitle = (TextView)findViewById(R.id.title_text_view);
			
			mAvatarView = (ImageView) findViewById(R.id.default_contact_icon_view);
			mAvatarView.setOnClickListener(mAvatarViewClickListener);
			
			mColorView = (ImageView) findViewById(R.id.choose_color_view);
			mColorView.setOnClickListener(mColorViewClickListener);
			
			mFavView = (ImageView) findViewById(R.id.favourite_icon_view);
			mFavView.setOnClickListener(mFavButtonClickListener);
			
			mNameEditor = (EditText) findViewById(R.id.edit_text_contact_name);
			mNameEditor.addTextChangedListener(mNameTextWatcher);
			// The newline filter comes first, then the 30-character length filter. Both apply to
			// typed and pasted text as well as to setText from the intent.
			mNameEditor.setFilters(new InputFilter[] { mContactNameFilter,mContactNameLengthFilter });
			mNameEditor.setFocusable(true);
			mNameEditor.setSelected(true);
			
			
			/**
			 * Here we are handling issue based on touch behavior. mNameEditor
			 * behaves differently in touch and non-touch mode. In touch mode
			 * this widget forcefully shows keyboard but in non-touch mode, it
			 * does not show keyboard. So, we are attaching onClick property on
			 * it in non-touch mode only.
			 */
			if (!mNameEditor.isInTouchMode() && (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())){
				mNameEditor.setOnClickListener(mHideKeyBoard);
			}

			
			mNumberEditor = (EditText) findViewById(R.id.edit_text_mobile_number);
			mNumberEditor.addTextChangedListener(mNumberTextWatcher);
			if (!mNumberEditor.isInTouchMode() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
			{
				
				mNumberEditor.setOnClickListener(mHideKeyBoard);					
			}
			
			if(GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() == 1)
			{
				mIsFenmezoWiredAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
			}	
			else
			{
				mIsFenmezoWiredAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
			}
			mButtonBar = findViewById(R.id.footer_buttonbar);
			// Non-touch devices drop the footer buttons and use the options menu built in
			// onPrepareOptionsMenu.
			if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				mButtonBar.setVisibility(View.GONE);
			
			mSaveButton = (Button) findViewById(R.id.save_button);
			mSaveButton.setOnClickListener(mSaveButtonListener);
			// Save starts disabled. The text watchers, the pickers, the favourite toggle or an
			// incoming avatar enable it.
			mSaveButton.setEnabled(false);
			
			Button backButton = (Button) findViewById(R.id.back_button);
			backButton.setOnClickListener(mBackButtonListener);
			
			mLayoutFooterViewOptions = (LinearLayout)findViewById(R.id.footer_view_options);
			// The call and alert footer starts hidden and is shown only by the view-mode branch
			// below.
			mLayoutFooterViewOptions.setVisibility(View.GONE);
			
			Button btn_call = (Button) findViewById(R.id.callButton);
			btn_Alert = (Button) findViewById(R.id.alertButton);			 
			 
			// The alert button disables itself before sending. The button is enabled again by the
			// alert dialogs, by ipaSentCallBack, or by the failure path in sendAlert.
			btn_Alert.setOnClickListener(new View.OnClickListener()
			 {
				public void onClick(View v) 
				{					
					btn_Alert.setEnabled(false);
					sendAlert();
				}
			 });
		
		     
			btn_call.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				}
			});
			mNumberView = (TextView) findViewById(R.id.text_view_mobile_number);
			
			Intent myIntent = getIntent();
			
			// Two extras pick the mode. VIEW_DETAILS false means add mode. VIEW_DETAILS true
			// together with IS_VIEW_DETAILS true means view mode, and VIEW_DETAILS true alone
			// means edit mode. The field copy of IS_VIEW_DETAILS is what the headset handling
			// reads later.
			boolean isForViewDetails = myIntent.getBooleanExtra("VIEW_DETAILS", false);
			boolean isDisplayScreenForView = myIntent.getBooleanExtra("IS_VIEW_DETAILS",false);
			this.isForViewDetails = isDisplayScreenForView;
			if (isForViewDetails)
			{
				mIsActivityForAddingNewContact = false;
				// Edit mode makes the name, avatar, colour and favourite controls editable and
				// shows the number as a fixed label.
				if(!isDisplayScreenForView)
				{
					mtxtTitle.setText(getString(R.string.str_edit_contact_details));
					mIsEditScreenEnabled = true;
					mAvatarView.setEnabled(true);
					mColorView.setEnabled(true);
					mFavView.setEnabled(true);
					if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
						mButtonBar.setVisibility(View.VISIBLE);
					mNameEditor.setEnabled(true);
					mNameEditor.setTextColor(Color.BLACK);
					mNameEditor.setBackgroundResource(android.R.drawable.editbox_background);
					mNumberView.setVisibility(View.VISIBLE);
					mNumberView.setFocusable(false);
					mNumberEditor.setVisibility(View.GONE);
					
				}
				else
				{
					// View mode makes every field read-only and disables the pickers. It shows the
					// call and alert footer for non-donor touch devices and registers the observer
					// that reports alert results.
					mNameEditor.setEnabled(false);
					mNameEditor.setTextColor(Color.WHITE);
					mNameEditor.setBackgroundColor(android.R.style.Theme_Translucent);
					mButtonBar.setVisibility(View.GONE);
					mNumberEditor.setVisibility(View.GONE);
					mNumberView.setVisibility(View.VISIBLE);
					mNumberView.setFocusable(false);
					mSaveButton.setEnabled(true);
					mAvatarView.setEnabled(false);
					mColorView.setEnabled(false);
					mFavView.setEnabled(false);
					
					if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()))
						mLayoutFooterViewOptions.setVisibility(View.VISIBLE);
					else
						mLayoutFooterViewOptions.setVisibility(View.GONE);
					UIController.getSingletonObject().registerObserver(mContactsObserver);
				}
				mContactName = myIntent.getStringExtra("CONTACT_NAME");
				if(mContactName != null)
				{
					mNameEditor.setText(mContactName);
					// In edit mode the cursor moves to the end of the prefilled name, ready for
					// appending.
					if(!isDisplayScreenForView)
						mNameEditor.setSelection(mNameEditor.getText().length());
				}
				String subTypeStr=myIntent.getStringExtra("SUBSCRIPTION_TYPE");
				
				if (subTypeStr != null)
				{
					Logger.d(TAG, "---- Contact Subscription = "+subTypeStr);
					// A corporate entry shows its name in a plain TextView and hides the editor,
					// so the name cannot be changed.
					if (subTypeStr.equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.toString()))
					{
						TextView nameTextView = (TextView)findViewById(R.id.text_view_name);
						nameTextView.setVisibility(View.VISIBLE);
						if(mContactName != null)
							nameTextView.setText(mContactName);
						mNameEditor.setVisibility(View.GONE);
					}
				}
				
				// The display number is read from the "DISPALY_CONTACT_NUMBER" extra key exactly
				// as spelled here.
				String contactNumber = myIntent.getStringExtra("DISPALY_CONTACT_NUMBER");
				if(contactNumber != null)
					mNumberView.setText(contactNumber);
				
				byte[] avatar = myIntent.getByteArrayExtra("AVATAR");
				if (avatar != null)
				{
					mAvatar = avatar;
					if (mAvatar != null)
					{
						Bitmap photo = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
						mAvatarView.setImageBitmap(photo);
						// A passed-in avatar enables Save here. In edit mode, the first onResume
						// disables it again until a real change is made.
						mSaveButton.setEnabled(true);
					}
				}
				else
				{
					mAvatarView.setImageResource(R.drawable.avatar_none);
				}
				mIsFavorite = myIntent.getBooleanExtra("FAVORITE", false);
				mFavView.setSelected(mIsFavorite);
				
				// COLOR holds an EnumColor constant name; it is black when absent.
				String colorString = myIntent.getStringExtra("COLOR");
				EnumColor color =  EnumColor.ENUM_BLACK;
				if(colorString != null)
					color = EnumColor.valueOf(colorString);
				mColorTypeSelection = color;
				
			}
			else
			{
				// Add mode can be prefilled from the CONTACT_NAME, CONTACT_NUMBER and AVATAR
				// extras. The text watchers then decide whether Save starts enabled.
				mtxtTitle.setText(getString(R.string.str_new_contact_details));
				mIsActivityForAddingNewContact = true;
				mNumberView.setVisibility(View.GONE);
				mNumberEditor.setVisibility(View.VISIBLE);
				
				String contactName = myIntent.getStringExtra("CONTACT_NAME");
				if(contactName != null)
				{
					mNameEditor.setText(contactName);
					mNameEditor.setSelection(mNameEditor.getText().length());
				}
				String contactNumber = myIntent.getStringExtra("CONTACT_NUMBER");
				if(contactNumber != null)
					mNumberEditor.setText(contactNumber);
				
				byte[] avatar = myIntent.getByteArrayExtra("AVATAR");
				if (avatar != null)
				{
					mAvatar = avatar;
					if (mAvatar != null)
					{
						Bitmap photo = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
						// An avatar passed in for a new contact is curved for display only.
						// mAvatar keeps the original bytes.
						photo = ImageUtils.initCurveImage(photo, this);
						mAvatarView.setImageBitmap(photo);
					}
				}
				/**
				 * Here we are removing frame for this image view. Because there
				 * is no use of background in non-touch screens.
				 */
				else if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
					mAvatarView.setImageResource(R.drawable.avatar_none);
				
			}
			
			// Bluetooth accessory support is read after the mode setup. When enabled, PTT key-down
			// commands from the accessory are received as "poc.event.ptt_key_down" broadcasts.
			if(GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1)
			{
				mIsFenmezoAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled enabled");
			}	
			else
			{
				mIsFenmezoAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled disabled");
			}
			
			if(mIsFenmezoAccessorySupportEnabled)
			{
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
				}
				catch(Exception e)
				{
					Logger.d(TAG,e);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends an instant personal alert to the contact in TEL_URI. Before sending, it checks the
	 * user's own DND state and whether the contact is offline. The network call runs on a worker
	 * thread behind the sending progress dialog.
	 */
	private void sendAlert()
	{
		try
		{
			Logger.d(TAG, "--------------------- sendAlert() Called -------"); 
			IPocEngineManager ppocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);			
			if(ppocEngineManager != null)
			{				
				EnumPresence selfPresence = ppocEngineManager.getSelfPresence();
				// The user's own DND presence blocks the alert. The DND dialog's buttons and Back
				// re-enable the alert button.
				if (selfPresence == EnumPresence.ENUM_PRESENCE_DND)
				{				
					showUserDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
					return;
				}
			}
			
			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
					EnumAppInterface.ENUM_CACHE_INTERFACE);
			final String contactNum = getIntent().getStringExtra("TEL_URI");
			
			// Without a TEL_URI there is no target, and the method returns without showing any
			// dialog.
			if (contactNum == null || contactNum.equals(""))
				return;			
		
			IPoCContact objContact = cacheManager.getContact(contactNum);
			
			// Only an offline presence blocks the alert here. A contact missing from the cache, or
			// in any other presence, goes on to sending.
			if (objContact != null && objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
			{
				showUserDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
			}			
			
			else
			{
				runOnUiThread(new Runnable() {
					
					public void run() {
						showUserDialog(ID_DLG_IPA_SENT_STATUS);							
					}							
				});
				Thread ipaSendingThread = new Thread() { 
					public void run() {
						try
						{
							EnumErrorType errorType = EnumErrorType.ENUM_FAILURE;						
							ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
							if (callsMgr != null)
							{
								// sendInstantPersonalAlert returns the outcome synchronously. If
								// the calls manager is missing, the result stays ENUM_FAILURE.
								errorType = callsMgr.sendInstantPersonalAlert(contactNum);
								
							}
							// Only failures are handled on this thread: the dialog is removed, a
							// toast is shown and the button is enabled again. On ENUM_SUCCESS the
							// progress dialog is left for ipaSentCallBack.
							if(errorType != EnumErrorType.ENUM_SUCCESS){
								runOnUiThread(new Runnable() {					
									public void run() { 
										removeDialog(ID_DLG_IPA_SENT_STATUS);
										Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE"); 
										DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
										btn_Alert.setEnabled(true);
									}
								});				
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}				
				};  
				ipaSendingThread.start(); 				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Marks the activity paused so showUserDialog stores dialog ids instead of showing them.
	 */
	public void onPause()
	{
		super.onPause();
		Logger.d(TAG, "--- onPause() ---");
		mIsPaused = true;
		// When the activity is finishing, a visible transport dialog is removed here rather than
		// left for onDestroy.
		if(isFinishing())
		{
			Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? "+isTransportInProgress);
			if(isTransportInProgress)
			{
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG, "-----onPause(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
		}
	}

	/**
	 * Shows any dialog requested while paused. In edit mode on the first resume, Save is disabled
	 * so that onCreate's avatar branch does not make an unchanged contact savable.
	 */
	@SuppressWarnings("deprecation")
	public void onResume()
	{
		super.onResume();
		
		Logger.d(TAG, "--- onResume() Start---");
		try 
		{			
			if(isFromOnCreate)
			{
				if(mIsEditScreenEnabled)
				{
					mSaveButton.setEnabled(false);
				}
				isFromOnCreate = false;
			}
			Handler handler = new Handler();
			if(mActiveDlgId != -1)
			{
				// The Handler is created on the main thread, so after a 120 ms delay
				// mDlgDisplayThread runs there and reads whatever id is pending at that moment.
				boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
				Logger.d(TAG, "---------------In onResume Is Dialog Successfully placed into message queue ? "+isSuccess);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// mIsPaused is cleared after the post, but the posted runnable only checks mActiveDlgId,
		// not this flag.
		mIsPaused = false;
		Logger.d(TAG, "--- onResume() End ---");
	}
	
	
	/**
	 * Removes a visible transport dialog, unregisters every receiver and the contacts observer,
	 * and undoes the global registration made in onCreate. Each receiver is set to null after
	 * unregistering, so a repeated pass skips it.
	 */
	public void onDestroy()
	{
		try
		{
			super.onDestroy();
			Logger.d(TAG, "--- onDestroy() ---");
			if(isTransportInProgress == true)
			{
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG, "----- onDestroy(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
			try 
			{
				if (mContactOperationStatusReceiver != null)
				{
					unregisterReceiver(mContactOperationStatusReceiver);
					mContactOperationStatusReceiver = null;
				}
				
				if (mForceSyncReceiver != null)
				{
					unregisterReceiver(mForceSyncReceiver);
					mForceSyncReceiver = null;
				}
				if (mTransportTransitionReceiver != null)
				{
					unregisterReceiver(mTransportTransitionReceiver);
					mTransportTransitionReceiver = null;
				}
				if (mIncomingPttCallReceiver != null)
				{
					unregisterReceiver(mIncomingPttCallReceiver);
					mIncomingPttCallReceiver = null;
				}
				
				if(mIsFenmezoAccessorySupportEnabled)
				{
					if (null != mFenmezoAccessoryCmdReceiver)
					{
						unregisterReceiver(mFenmezoAccessoryCmdReceiver);
						mFenmezoAccessoryCmdReceiver = null;
					}
				}	
				
				// Unregistering runs in every mode, although the observer is registered only in
				// view mode.
				if (mContactsObserver != null)
				{
					UIController.getSingletonObject().unregisterObserver(mContactsObserver);
				}
			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			ActivityStack.getSingletonInstance().pop(this);	
			ActivityReference.CREATE_CONTACT_ACTIVITY = null;
			
			// A hard PTT press made on this screen leaves call-screen launching disallowed in
			// GlobalSettingsAgent and clears the press flag.
			if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED)
			{
				GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
				GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Declared after onCreate in the file, but as an instance field initializer it is assigned
	 * before onCreate runs, so the registration there sees it as non-null.
	 */
	private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// While a call screen is marked as launched, the command is ignored and no
				// acknowledgement is sent.
				if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)
				{
					String action = intent.getAction();
					if(action != null && action.equals("poc.event.ptt_key_down"))
					{
						// In view mode it starts a call with the Bluetooth cover as source and
						// acknowledges success. In add or edit mode it acknowledges failure
						// without calling.
						if (!mIsActivityForAddingNewContact && !mIsEditScreenEnabled)
						{
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: "+"ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");
							launchCallActivity(IConstants.ACCESSORY_TYPE_BT_COVER);
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: "+"Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().
							    									getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: "+"EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_SUCCESS);
						}
						else
						{
							ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().
							    									getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_FAILURE);
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: "+"EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_FAILURE);
						}
					}
						
					}	
			}
			catch(Exception e)
			{		
				// An exception during handling is also reported back to the accessory as a failed
				// acknowledgement.
				ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().
				    									getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
				transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_FAILURE);
				Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: "+"EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_FAILURE);
				e.printStackTrace();
			}
		}
	};

    /**
     * Called by the platform the first time showDialog is used for an id; the dialog is then
     * cached until removeDialog. The code removes dialogs with removeDialog so each later show
     * rebuilds them with current titles, such as the name editor's text. Unknown ids, or builder
     * failures, return null.
     */
    protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case ID_DLG_ERROR_CONTACT_ADD_FAILED:
				try
				{
					return showAlertDialog(ID_DLG_ERROR_CONTACT_ADD_FAILED, R.string.str_contact_add_failed);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			case ID_DLG_ERROR_CONTACT_EDIT_FAILED:
				try
				{
					return showAlertDialog(ID_DLG_ERROR_CONTACT_EDIT_FAILED, R.string.str_contact_edit_failed);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_DLG_ERROR_CONTACT_EXIST:
				try
				{
					return showAlertDialog(ID_DLG_ERROR_CONTACT_EXIST, R.string.str_duplicate_mdn);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_DLG_ERROR_SELF_MDN:
				try
				{
					return showAlertDialog(ID_DLG_ERROR_SELF_MDN, R.string.str_self_mdn_error);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}			

			case ID_DLG_CREATE_CONTACT:
				try
				{
					return showProgressDialog(ID_DLG_CREATE_CONTACT);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}				

			case ID_DLG_EDIT_CONTACT:
				try
				{
					return showProgressDialog(ID_DLG_EDIT_CONTACT);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}

			case ID_DLG_CANT_MAKE_PERSONAL_ALERT:	
				try 
				{
					return showCustomOptionDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			case ID_DLG_DELETE_CONTACT:
				try 
				{
					return showProgressDialog(ID_DLG_DELETE_CONTACT);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_MAX_CONTACT_LIMIT_REACHED:
				try 
				{
					return showAlertDialog(ID_MAX_CONTACT_LIMIT_REACHED, R.string.str_max_allowed_contacts);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_DLG_SUCCESS_IPA_SENT:
				try 
				{
					return showCustomOptionDialog(ID_DLG_SUCCESS_IPA_SENT);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_DLG_ERROR_IPA_FAILED:
				try 
				{
					return showCustomOptionDialog(ID_DLG_ERROR_IPA_FAILED);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			case ID_DLG_SYNC_IN_PROGRESS:		
				try 
				{
					return showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			
			case ID_DLG_IPA_SENT_STATUS:		
				try 
				{
					return showProgressDialog(ID_DLG_IPA_SENT_STATUS);
				} 
				catch(Exception e)
				{
					return null;
				}
				
			case ID_DLG_CANT_MAKE_CALL_ALERT:
				try 
				{
					return showCustomOptionDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_DLG_ALERT_SELF_PRESENCE_DND: //Error shown when trying to send an alert while self status is DND.
				try 
				{
					return showCustomOptionDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			
			case ID_DLG_MENU_DELETE_CONFIRMATION_ALERT:	
				try 
				{
					return showCustomOptionDialog(ID_DLG_MENU_DELETE_CONFIRMATION_ALERT);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			case ID_CALL_ALERT_FOR_DND:	
				try 
				{
					return showCustomOptionDialog(ID_CALL_ALERT_FOR_DND);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_CALL_ALERT_FOR_NON_POC:	
				try 
				{
					return showCustomOptionDialog(ID_CALL_ALERT_FOR_NON_POC);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			case ID_CALL_CORPORATE_ALERT:	
				try 
				{
					return showCustomOptionDialog(ID_CALL_CORPORATE_ALERT);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			case ID_DLG_ERROR_CONTACT_DELETE_FAILED:	
				try 
				{
					return showCustomOptionDialog(ID_DLG_ERROR_CONTACT_DELETE_FAILED);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			case ID_DLG_NETWORK_UNAVAILABLE:	
				try 
				{
					return showCustomOptionDialog(ID_DLG_NETWORK_UNAVAILABLE);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
				
			case ID_DLG_MAX_FAVORITE_REACHED:	
				try 
				{
					return showCustomOptionDialog(ID_DLG_MAX_FAVORITE_REACHED);
				} 
				catch(Exception e)
				{
					Logger.d(TAG,e);
					return null;
				}
				
				// The transport progress dialog is built inline and is not cancelable, so only the
				// transport receiver or the lifecycle methods remove it.
				case ID_DLG_TRANSPORT_IN_PROGRESS:		
					try 
					{
						Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+id);
						CustomDialog dlg = new CustomDialog(CreateContactActivity.this);
						dlg.setCancelable(false);
						String message = getString(R.string.str_transport_sync_progress);		
						dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
						Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+id);
						return dlg;
					} 
					catch(Exception e)
					{
						e.printStackTrace();
						return null;
					}
			case ID_DLG_INVALID_NUMBER_SIZE:
				try 
				{
					return showCustomOptionDialog(ID_DLG_INVALID_NUMBER_SIZE);
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			default:
				return null;
		}
		
	}
	/**
	 * Checks the cached contact's presence and subscription before starting a private call to
	 * TEL_URI with the given key source. Each blocking case shows a dialog and returns. If the
	 * cache has no entry, the exception is logged and no call starts.
	 */
	private void launchCallActivity(int pttSrcEvent)
	{
		try
		{
			String contactNum = getIntent().getStringExtra("TEL_URI");
			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
					EnumAppInterface.ENUM_CACHE_INTERFACE);
			IPoCContact objContact = cacheManager.getContact(contactNum);
			// Presence other than available is checked in this order: an invalid subscription
			// shows the non-PoC dialog, DND shows the DND dialog, and offline shows the can't-call
			// dialog. Other non-available states go on to the subscription check.
			if(objContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE)
			{
				if(objContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID)
				{
					showUserDialog(ID_CALL_ALERT_FOR_NON_POC);	
					return;
				}
				else if(objContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND)
				{
					showUserDialog(ID_CALL_ALERT_FOR_DND);
					return;
				}
				else if(objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
				{
					showUserDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
					return;
				}
			}
			// A user on a public subscription cannot call a corporate contact. For example, self
			// public with a corporate contact shows ID_CALL_CORPORATE_ALERT.
			if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION 
					&& objContact.getSubscriptionType().equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION))
			{
				showUserDialog(ID_CALL_CORPORATE_ALERT);
				return;
			}
			String name = getIntent().getStringExtra("CONTACT_NAME");
			String telUri = getIntent().getStringExtra("TEL_URI");
			ActivityLauncher.launchActivityForPrivateCall(CreateContactActivity.this,telUri,name, pttSrcEvent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	
	
	/**
	 * Builds the confirm and alert style CustomDialogs for the ids listed below. It sets the
	 * title, message, buttons and Back handling for each. Ids not listed here, or a failure while
	 * building, return null.
	 */
	private Dialog showCustomOptionDialog(final int _id)
	{
		try
		{
				final String title;		
				final String dlgMsg;
				CustomDialog dlg = new CustomDialog(CreateContactActivity.this);
				// This default observer ignores every key. Each case below sets its own observer,
				// in which Back removes the dialog.
				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
				{
					public void onKey(int keyCode, int keyAction, int keyRepeatCount)
					{
						switch (keyCode)
						{
							case KeyEvent.KEYCODE_SOFT_LEFT:
								break;
							case KeyEvent.KEYCODE_SOFT_RIGHT:
								break;
							case KeyEvent.KEYCODE_CALL:
								break;
							case KeyEvent.KEYCODE_BACK:
								break;
							case KeyEvent.KEYCODE_CAMERA:
								break;
						}
					}

				});			
				
				
				switch (_id)
				{
					case ID_DLG_ERROR_CONTACT_DELETE_FAILED:
						title = getString(R.string.str_error);
						dlgMsg = getResources().getString(R.string.str_contact_delete_failed);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);								
							}	
						}, null);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
						
					case ID_DLG_NETWORK_UNAVAILABLE:
						title = getString(R.string.str_error);
						dlgMsg = getResources().getString(R.string.str_nw_unavailable);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);								
							}	
						}, null);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
						
					case ID_DLG_ERROR_IPA_FAILED:
						title = getString(R.string.str_error);
						dlgMsg = getResources().getString(R.string.str_ipa_fail);
						dlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, dlgMsg, null);
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);								
							}	
						}, null);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
						
					// The offline-alert dialog plays an error tone when built. Its OK button,
					// dismiss button and Back all re-enable the alert button that sendAlert's
					// caller disabled.
					case ID_DLG_CANT_MAKE_PERSONAL_ALERT:						
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);	
						title = mContactName;
						dlgMsg = getString(R.string.str_send_alert_for_offline_user);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);	
								btn_Alert.setEnabled(true);
							}
						});
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
								btn_Alert.setEnabled(true);
							}	
						}, null);
						
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										btn_Alert.setEnabled(true);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;				
						
					case ID_DLG_CANT_MAKE_CALL_ALERT:
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);	
						title = mContactName;
						dlgMsg = getString(R.string.str_call_unavailable_user);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);															
							}
						});
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
							}	
						}, null);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;		
						
					// Built only if something shows ID_DLG_SUCCESS_IPA_SENT; alert results in this
					// file end with a toast or by removing the progress dialog.
					case ID_DLG_SUCCESS_IPA_SENT:
						title = getResources().getString(R.string.str_notification_ipa_title);
						dlgMsg = getResources().getString(R.string.str_ipa_success);
						dlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, dlgMsg, null);
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
							}	
						}, null);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
	
					// Shown when the user's own presence is DND. Like the offline case, all three
					// exits re-enable the alert button.
					case ID_DLG_ALERT_SELF_PRESENCE_DND: //Error shown when trying to send an alert while self status is DND.
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);	
						title = "";
						dlgMsg = getString(R.string.str_send_alert_from_DND_user);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);	
								btn_Alert.setEnabled(true);
							}
						});
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
								btn_Alert.setEnabled(true);
							}	
						}, null);
						
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										btn_Alert.setEnabled(true);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
						
					// Delete confirmation. The contact is looked up in the cache by TEL_URI, and
					// favourites get a message in which "%s" is replaced by the contact name.
					// Confirming shows the deleting progress dialog and deletes on a worker
					// thread; the result comes back as a poc.delete_contact broadcast.
					case ID_DLG_MENU_DELETE_CONFIRMATION_ALERT:
						title = mContactName;
						ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CACHE_INTERFACE);
						final String contactNum = getIntent().getStringExtra("TEL_URI");
						final IPoCContact objContact = cacheManager.getContact(contactNum);
						
						//We display different dialog message for favorite contacts
						String strMessage = null;
						if(objContact!= null && objContact.isFavourite()){
							strMessage =  getResources().getString(R.string.str_cntct_delete_fav_msg).replace("%s", title);
							dlgMsg = strMessage;
						} else {
							dlgMsg = getResources().getString(R.string.str_cntct_delete_msg);
						}
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						String posButton = getResources().getString(R.string.str_alert_button_title);
						dlg.setOptionButton(posButton, null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);
								
								showUserDialog(ID_DLG_DELETE_CONTACT);
								Thread thread = new Thread()
								{
									public void run()
									{
										// objContact is the cache lookup made when the dialog was
										// built, so a rebuilt dialog picks up a fresh lookup.
										UIController.getSingletonObject().delete(objContact);
									}
								};
								thread.start();									
							}
						});
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
							}	
						}, null);
						
						// Not cancelable: the user must choose confirm, dismiss or Back, and each
						// of these removes the dialog.
						dlg.setCancelable(false);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
						
					case ID_CALL_ALERT_FOR_NON_POC:
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);	
						title = mContactName;
						dlgMsg = getString(R.string.str_call_non_poc_subscriber);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);															
							}
						});
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
							}	
						}, null);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
						
					case ID_CALL_CORPORATE_ALERT:
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);	
						title = mContactName;
						dlgMsg = getString(R.string.str_public_user_call_corporate);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);															
							}
						});
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
							}	
						}, null);
						
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;	
						
					case ID_CALL_ALERT_FOR_DND:
						DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);	
						title = mContactName;
						dlgMsg = getString(R.string.str_call_for_DND_user);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);															
							}
						});
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);
							}	
						}, null);
						
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;		
						
					// The favourite-limit dialog has only an OK button and no Back handling beyond
					// the default observer.
					case ID_DLG_MAX_FAVORITE_REACHED:
						title = getString(R.string.str_information);
						dlgMsg = getString(R.string.str_max_contact_favourite_reached);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
						{
							public void onClickOptionButton(CustomDialog dialog,Object object)
							{
								CreateContactActivity.this.removeDialog(_id);															
							}
						});
						
					     return dlg;	
						
					case ID_DLG_INVALID_NUMBER_SIZE:
						title = getString(R.string.str_error);
						dlgMsg = getResources().getString(R.string.str_invalid_number_size);
						dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
						
						dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
						{
							public void onClickDismissButton(CustomDialog dialog, Object object) 
							{
								CreateContactActivity.this.removeDialog(_id);								
							}	
						}, null);
						
						dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
						{
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
							{
								switch (keyCode)
								{
									case KeyEvent.KEYCODE_SOFT_LEFT:
										break;
									case KeyEvent.KEYCODE_SOFT_RIGHT:
										break;
									case KeyEvent.KEYCODE_CALL:
										break;
									case KeyEvent.KEYCODE_BACK:
										CreateContactActivity.this.removeDialog(_id);
										break;
									case KeyEvent.KEYCODE_CAMERA:
										break;
								}
							}
						});
						return dlg;
						
					
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		// Reached for ids without a case, or after an exception; onCreateDialog then returns null
		// for that id.
		return null;
	}
	
	/**
	 * Builds non-cancelable progress dialogs whose key observer ignores Back. Each stays on screen
	 * until a receiver, callback or worker thread removes it by id.
	 */
	private Dialog showProgressDialog(int _id)
	{		
			CustomDialog dlg = new CustomDialog(CreateContactActivity.this);
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
			{
				public void onKey(int keyCode, int keyAction, int keyRepeatCount)
				{
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_SOFT_LEFT:
							break;
						case KeyEvent.KEYCODE_SOFT_RIGHT:
							break;
						case KeyEvent.KEYCODE_CALL:
							break;
						case KeyEvent.KEYCODE_BACK:
							break;
						case KeyEvent.KEYCODE_CAMERA:
							break;
					}
				}

			});
			dlg.setCancelable(false);
			String message;
			String title;
			
			switch (_id)
			{		
				case ID_DLG_CREATE_CONTACT:
					message = getString(R.string.str_adding_contact);	
					// The title is read from the name editor when the dialog is built; removing
					// the dialog afterwards lets the next show pick up the current name.
					title = mNameEditor.getText().toString();
					dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
					return dlg;

				case ID_DLG_EDIT_CONTACT:
					message = getString(R.string.str_updating_contact);
					title = mNameEditor.getText().toString();
					dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
					return dlg; 
					
				case ID_DLG_DELETE_CONTACT:
					message = getString(R.string.str_deleting_contacts);
					title = mNameEditor.getText().toString();
					dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
					return dlg; 
					
				case ID_DLG_IPA_SENT_STATUS :
					message = getString(R.string.str_ipa_sending);
					title = getString(R.string.str_notification_ipa_title);					
					dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
					return dlg; 
					
				case ID_DLG_SYNC_IN_PROGRESS:
					message = getString(R.string.str_sync_progress);					
					dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
					return dlg; 			
					
			}
		return null;
	}

	/**
	 * Builds the error dialogs for add, edit, duplicate, self-number and contact-limit failures,
	 * each with the shared error title. The dismiss button or Back removes the dialog. An id
	 * without a case still gets a dialog, but with no title, message or buttons set.
	 */
	private Dialog showAlertDialog(final int dialogId, int message)
	{		
			CustomDialog errorDlg = new CustomDialog(CreateContactActivity.this);
			errorDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
			{
				public void onKey(int keyCode, int keyAction, int keyRepeatCount)
				{
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_SOFT_LEFT:
							break;
						case KeyEvent.KEYCODE_SOFT_RIGHT:
							break;
						case KeyEvent.KEYCODE_CALL:
							break;
						case KeyEvent.KEYCODE_BACK:
							break;
						case KeyEvent.KEYCODE_CAMERA:
							break;
					}
				}

			});
			final String dlgMsg;
			final String title = getString(R.string.str_error);
			switch (dialogId)
			{
				case ID_DLG_ERROR_CONTACT_ADD_FAILED:
					dlgMsg = getResources().getString(message);
					errorDlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					
					errorDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
					{
						public void onClickDismissButton(CustomDialog dialog, Object object) 
						{
							CreateContactActivity.this.removeDialog(dialogId);
						}	
					}, null);
					
					
					errorDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_SOFT_LEFT:
									break;
								case KeyEvent.KEYCODE_SOFT_RIGHT:
									break;
								case KeyEvent.KEYCODE_CALL:
									break;
								case KeyEvent.KEYCODE_BACK:
									CreateContactActivity.this.removeDialog(dialogId);
									break;
								case KeyEvent.KEYCODE_CAMERA:
									break;
							}
						}
					});					
					break;
				
				case ID_DLG_ERROR_CONTACT_EDIT_FAILED:
					dlgMsg = getResources().getString(message);
					errorDlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					
					errorDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
					{
						public void onClickDismissButton(CustomDialog dialog, Object object) 
						{
							CreateContactActivity.this.removeDialog(dialogId);
						}	
					}, null);
					
					
					errorDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_SOFT_LEFT:
									break;
								case KeyEvent.KEYCODE_SOFT_RIGHT:
									break;
								case KeyEvent.KEYCODE_CALL:
									break;
								case KeyEvent.KEYCODE_BACK:
									CreateContactActivity.this.removeDialog(dialogId);
									break;
								case KeyEvent.KEYCODE_CAMERA:
									break;
							}
						}
					});					
					break;
				
			case ID_DLG_ERROR_CONTACT_EXIST:
				dlgMsg = getResources().getString(message);
				errorDlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
				
				errorDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
				{
					public void onClickDismissButton(CustomDialog dialog, Object object) 
					{
						CreateContactActivity.this.removeDialog(dialogId);
					}	
				}, null);
				
				
				errorDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
				{
					public void onKey(int keyCode, int keyAction, int keyRepeatCount)
					{
						switch (keyCode)
						{
							case KeyEvent.KEYCODE_SOFT_LEFT:
								break;
							case KeyEvent.KEYCODE_SOFT_RIGHT:
								break;
							case KeyEvent.KEYCODE_CALL:
								break;
							case KeyEvent.KEYCODE_BACK:
								CreateContactActivity.this.removeDialog(dialogId);
								break;
							case KeyEvent.KEYCODE_CAMERA:
								break;
						}
					}
				});					
				break;			
					
				case ID_DLG_ERROR_SELF_MDN:
					dlgMsg = getResources().getString(message);
					errorDlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					
					errorDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
					{
						public void onClickDismissButton(CustomDialog dialog, Object object) 
						{
							CreateContactActivity.this.removeDialog(dialogId);
						}	
					}, null);
					
					
					errorDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_SOFT_LEFT:
									break;
								case KeyEvent.KEYCODE_SOFT_RIGHT:
									break;
								case KeyEvent.KEYCODE_CALL:
									break;
								case KeyEvent.KEYCODE_BACK:
									CreateContactActivity.this.removeDialog(dialogId);
									break;
								case KeyEvent.KEYCODE_CAMERA:
									break;
							}
						}
					});					
					break;		
					
				case ID_MAX_CONTACT_LIMIT_REACHED:
					dlgMsg = getResources().getString(message);
					errorDlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					
					errorDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() 
					{
						public void onClickDismissButton(CustomDialog dialog, Object object) 
						{
							CreateContactActivity.this.removeDialog(dialogId);
						}	
					}, null);
					
					
					errorDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_SOFT_LEFT:
									break;
								case KeyEvent.KEYCODE_SOFT_RIGHT:
									break;
								case KeyEvent.KEYCODE_CALL:
									break;
								case KeyEvent.KEYCODE_BACK:
									CreateContactActivity.this.removeDialog(dialogId);
									break;
								case KeyEvent.KEYCODE_CAMERA:
									break;
							}
						}
					});					
					break;
				
				
			}
		return errorDlg;
	}
	
	/**
	 * Returning true makes the menu available; its items are built fresh in onPrepareOptionsMenu
	 * every time the menu opens.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return true;
	}
	
	/**
	 * Rebuilds menu group 0 for the current mode. View mode offers call, alert, delete and edit on
	 * touch devices, and save, edit, alert, delete and back on non-touch ones. On non-touch
	 * devices, add and edit modes offer save and back. Touch devices in add or edit mode return
	 * false and show no menu.
	 */
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		try
		{
		
			boolean retValue = true;
			menu.removeGroup(0);
			String strSubscription = null;
			if(getIntent() != null)
				strSubscription=getIntent().getStringExtra("SUBSCRIPTION_TYPE");
			// Contact details screen
			if (!mIsActivityForAddingNewContact && !mIsEditScreenEnabled)
			{
				// On non-touch devices, Save is disabled when the number or name is empty or the
				// name is all whitespace, unless editing. Edit appears only when the user's own
				// subscription is not corporate.
				if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				{
					menu.add(0, R.id.item_id_save, 0,R.string.str_button_save).setIcon(android.R.drawable.ic_menu_save);
					
					if (mNumberEditor.getText().length() <= 0 ||	 mNameEditor.getText().length() <= 0  
							|| StrUtils.containsAllWhiteSpace(mNameEditor.getText().toString()))
					{
						if (!mIsEditScreenEnabled)
							menu.findItem(R.id.item_id_save).setEnabled(false);
						else
							menu.findItem(R.id.item_id_save).setEnabled(true);
					}
					else
					{
						menu.findItem(R.id.item_id_save).setEnabled(true);
					}
					if (!mIsActivityForAddingNewContact)
					{
						if (!mIsEditScreenEnabled)
						{
							if (GlobalSettingsAgent.getSingletonObject()
									.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
								menu.add(0, R.string.str_edit, 0, R.string.str_edit)
								.setIcon(R.drawable.menu_edit);
							}
							menu.add(0, R.id.item_id_alert, 0,R.string.str_alert)
									.setIcon(R.drawable.menu_alert);
						}
						if (!strSubscription.equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.toString())) {
							menu.add(0, R.id.item_id_delete, 0,R.string.str_delete)
							.setIcon(R.drawable.menu_delete);
						}
					}
					menu.add(0, R.id.item_id_back, 0, R.string.str_button_back)
							.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
				}
				else
				{
					menu.add(0, R.id.item_id_call, 0,R.string.str_call)
							.setIcon(R.drawable.menu_call);
					menu.add(0, R.id.item_id_alert, 0,R.string.str_alert)
							.setIcon(R.drawable.menu_alert);
					//for subscriber type only
					if (!strSubscription.equals(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.toString())) {
						menu.add(0, R.id.item_id_delete, 0,R.string.str_delete)
						.setIcon(R.drawable.menu_delete);
					}
					if (GlobalSettingsAgent.getSingletonObject()
							.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
						menu.add(0, R.string.str_edit, 0, R.string.str_edit)
						.setIcon(R.drawable.menu_edit);
					}
					// Donor-radio clients lose the edit, delete, call, alert and save items after
					// they are added.
					if (GlobalSettingsAgent.getSingletonObject()
							.getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
						menu.removeItem(R.string.str_edit);
						menu.removeItem(R.id.item_id_delete);
						menu.removeItem(R.id.item_id_call);
						menu.removeItem(R.id.item_id_alert);
						menu.removeItem(R.id.item_id_save);
					}					
				}
			}
			// Create or edit screen in non-touch
			else if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
			{					
				menu.add(0, R.id.item_id_save, 0,R.string.str_button_save).setIcon(android.R.drawable.ic_menu_save);
				
				if (mNumberEditor.getText().length() <= 0 ||	 mNameEditor.getText().length() <= 0  
						|| StrUtils.containsAllWhiteSpace(mNameEditor.getText().toString()))
				{
					if (!mIsEditScreenEnabled)
						menu.findItem(R.id.item_id_save).setEnabled(false);
					else
						menu.findItem(R.id.item_id_save).setEnabled(true);
				}
				else
				{
					menu.findItem(R.id.item_id_save).setEnabled(true);
				}
				menu.add(0, R.id.item_id_back, 0, R.string.str_button_back)
						.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			}
			else
				retValue = false;
			
			return retValue;
		}
		catch(Exception e)
		{
			Logger.d(TAG,e);
		}
		
		return false;
	}
	
	/**
	 * Handles the menu actions. Edit turns view mode into edit mode in place. Save repeats the
	 * Save button's validation and submission, except that the sync flag is set on the worker
	 * thread. The method returns true only after a validation toast; otherwise it returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			switch(item.getItemId())
			{
			// Edit reuses the edit-mode setup from onCreate in place. Save starts disabled, and
			// isForViewDetails is cleared so headset presses no longer start calls.
			case R.string.str_edit:				
				mLayoutFooterViewOptions.setVisibility(View.GONE);
				mtxtTitle.setText(getString(R.string.str_edit_contact_details));
				mIsEditScreenEnabled = true;
				mAvatarView.setEnabled(true);
				mColorView.setEnabled(true);
				mFavView.setEnabled(true);
				if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
					mButtonBar.setVisibility(View.VISIBLE);
				mNameEditor.setEnabled(true);
				mNameEditor.setTextColor(Color.BLACK);
				mNameEditor.setBackgroundResource(android.R.drawable.editbox_background);
				mSaveButton.setEnabled(false);
				isForViewDetails = false;
				break;			
							
			case R.id.item_id_call:
				launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				
				break;		
				
			case R.id.item_id_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
				
			case R.id.item_id_alert:	
				sendAlert();
				break;
			case R.id.item_id_delete:	
				showUserDialog(ID_DLG_MENU_DELETE_CONFIRMATION_ALERT);
				break;
				
				
			case R.id.item_id_save:
			{
				final String name = mNameEditor.getText().toString();
				String number = null;
				if(mIsActivityForAddingNewContact)
				{
					number = mNumberEditor.getText().toString();
					
					// Each validation failure returns true after its toast, leaving the screen
					// open for correction.
					if(!StrUtils.isValidLength(number))
					{
						DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_size);
						return true;
					}
				
					if(!StrUtils.isValidNumber(number))
					{
						DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_special_char);
						return true;
					}
					
					number = StrUtils.getFormattedNumber(number);
					if(number == null)
					{
						DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_size);
						return true;
					}
				}
				else
				{
					number = getIntent().getStringExtra("CONTACT_NUMBER");
				}
				final String formattedNumber = number;
				
				Logger.d(TAG, "------ Formatted Number ------"+formattedNumber);
				if (mIsActivityForAddingNewContact)
				{										
					DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_CREATE_CONTACT);
					showUserDialog(ID_DLG_CREATE_CONTACT);
				}
				else
				{										
					showUserDialog(ID_DLG_EDIT_CONTACT);	
				}
				Thread thread = new Thread()
				{
					public void run()
					{
						ImageColorCacheHelper cacheHelper = ImageColorCacheHelper.getSingletonObject();
						IContactsManager contactsMgr = (IContactsManager) AppInterfaceFactory.getSingletonFactory().
														getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
						
						IPoCContact contact = contactsMgr.getNewPocContactInstance();
						contact.setName(name);
						contact.setNumber(formattedNumber);
						// Here NANP formatting runs on the worker thread, from the same formatted
						// number the contact receives.
						contact.setNANPNumber(MDNUtil.getInstance().NANPformating(formattedNumber));
						contact.setFavourite(mIsFavorite);
						POCMisc.getInstance().setSyncStatus(true);
						cacheHelper.setAvatar(mAvatar);
						cacheHelper.setColor(mColorTypeSelection);
						
						if(mIsActivityForAddingNewContact)
						{
							Vector contactList = new Vector();
							contactList.add(contact);
							UIController.getSingletonObject().addContacts(contactList);
						}
						else
						{
							EnumEntrySubscription subType = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;
							try
							{
								String subTypeStr=getIntent().getStringExtra("SUBSCRIPTION_TYPE");
								if(subTypeStr != null)
									subType=EnumEntrySubscription.valueOf(subTypeStr);
								((PocContact)contact).setSubscriptionType(subType);
							}
							catch(Exception enume)
							{
								Logger.d(TAG, enume);
							}
							String telUri = getIntent().getStringExtra("TEL_URI");
							UIController.getSingletonObject().updateContactDetails(contact, telUri, mContactName);
						}
						
					}
				};
				thread.start();
				break;
			}
	
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns the engine's country code, or 0 if the engine lookup or call throws. The method is
	 * synchronized on this activity instance.
	 */
	public synchronized int getCountryCode()
	{
		try
		{
			IPocEngineManager engineMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
    		return engineMgr.getCountryCode();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}	
}
