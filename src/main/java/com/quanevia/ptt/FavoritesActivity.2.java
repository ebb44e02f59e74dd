package com.quanevia.ptt;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import java.util.Vector;

/**
 * Favourites screen listing favourite contacts or groups in an expandable list with search. It
 * reacts to favourite broadcasts and UIController contact callbacks.
 */
public class FavoritesActivity extends FixedExpandableListActivity implements IAdapterListener, ICallListener, View.OnTouchListener {
	
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";
	private DisplayMetrics mDisplayMetrics;
	private TextView mNoItems;

	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;

	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;
	private ContactSearchAdapter mFavContactsAdapter = null;
	private GroupSearchAdapter mFavGroupsAdapter = null;
	private View mSearchView = null;
	private EditText mSearchText = null;
	private IPoCAddressBookEntry mobjTemp = null;
	private int mSize = 0;

	//Alert & call button references
	Button mCallButton = null;
	Button mAlertButton = null;
	private boolean mIsSearchEnabled = false;
	private enum EnumCurrentAdapter 
	{
		EnumContactsAdapter, 
		EnumGroupsAdapter
	};

	/**
	 * Selects which adapter search filtering and refreshes apply to; starts on contacts.
	 */
	private FavoritesActivity.EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
	
	/**
	 * While search is active, a deleted contact or group reruns the search so the filtered list
	 * drops it. Otherwise the adapter is only notified.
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
	 * removeDialog discards the managed dialog, so the next showDialog with that id builds it
	 * anew.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {

		@Override
		public void dialogCancelled(int dlgId) {
			removeDialog(dlgId);
		}
	};

	/**
	 * Screen setup, run as one block. It registers the receivers, then the UIController observers,
	 * then builds the widgets, then starts loading the favourites. The search view is checked only
	 * after initAllWidgets() has run.
	 */
	private Runnable mScreenCreateRunnable = new Runnable() {
		public void run () 
		{
			showDialog(34);

			mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

			if (mRedrawRequestListener != null) 
			{
				IntentFilter refreshFilter = new IntentFilter();
				refreshFilter.addAction("poc.redraw_contacts_groups");
				refreshFilter.addAction("poc.redraw_groups");
				refreshFilter.addAction("poc.redraw_contacts");
				registerReceiver(mRedrawRequestListener, refreshFilter);
				mRedrawRequestListener.setOrderedHint(true);
			}

			if (mFavoritesActionListener != null) 
			{
				IntentFilter favoritesActionFilter = new IntentFilter();
				favoritesActionFilter.addAction("poc.contact.fav_added");
				favoritesActionFilter.addAction("poc.contact.fav_deleted");
				favoritesActionFilter.addAction("poc.group.fav_deleted");
				favoritesActionFilter.addAction("poc.group.fav_added");
				registerReceiver(mFavoritesActionListener, favoritesActionFilter);
			}

			if (mClearSelectionEventActionListener != null) 
			{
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

			mNoItems = (TextView)findViewById(android.R.id.empty);

			UIController.getSingletonObject().registerObserver(mContactsObserver);
			UIController.getSingletonObject().registerObserver(mGroupsObserver);

			initAllWidgets();


			// Only a setting value of exactly 1 enables accessory support; any other value
			// disables it.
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

			// A missing Bluetooth adapter is only logged, and the PTT key receiver is still
			// registered. Any exception here is logged and setup continues with the
			// wired-accessory check.
			if (mIsFenmezoAccessorySupportEnabled)
			{
				try
				{
					mAccessorybtHandler = AccessoryBluetoothServer.getSingletonInstance(getApplicationContext());
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG, "Got BluetoothAdapter instance " + String.valueOf(mBtAdapter));
					if (mBtAdapter == null) 
					{
						// Device does not support Bluetooth
						Logger.e(TAG, "Device does not support Bluetooth!");
					}
					// create a broadcast action filter and receiver 
					// for Bluetooth Button PTT event
					if (mFenmezoAccessoryCmdReceiver != null) 
					{
						IntentFilter AccessoryCmdFilter = new IntentFilter();        	   
						AccessoryCmdFilter.addAction("poc.event.ptt_key_down");    	   
						AccessoryCmdFilter.addAction("poc.event.ptt_key_up");    	   
						AccessoryCmdFilter.addAction("poc.event.ptt_end_call");
						AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_down");
				           AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_up");
						registerReceiver(mFenmezoAccessoryCmdReceiver, AccessoryCmdFilter);            
						Logger.d(TAG, "Broadcast Receiver for incoming BT command is registered.");    					  
					}
				}
				catch(Exception e)
				{
					Logger.d(TAG,e);
				}	
			}

			// As above, only the value 1 enables wired accessory support.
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
			
			new LoadFavContactsGroups().execute();
			
			if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
				getExpandableListView().setFastScrollEnabled(true);
			}
			getExpandableListView().setGroupIndicator(null);
			getExpandableListView().setOnTouchListener(FavoritesActivity.this);

			// The group click listener is attached only if groups are the current adapter when
			// this block runs.
			if( mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter) {
				getExpandableListView().setOnGroupClickListener(onGroupClickListener);
			}

			if( mSearchView != null ) {
				FavoritesActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						enableSearchView(false);

					}
				});
			}
		}
	};

	/**
	 * Applied to the search text so that a newline cannot be entered.
	 */
	private InputFilter mSearchTextFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
		{
			// Any newline in the inserted text rejects the whole insertion, not just that
			// character. Pasting "ab\ncd" therefore inserts nothing, while text with no newline is
			// returned as is and kept.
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
					// If this throws, filterStr stays null and null is what applyFilter receives.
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

				// Only a zero count changes the empty view text; a non-zero count leaves it
				// unchanged.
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
		// Feedback is given only when the current tab index is 3: the success broadcast, removing
		// dialog 6, clearing mobjTemp and the toast. On success with a non-null list, the adapter
		// refresh runs on any tab. On success with a null list, nothing happens at all.
		public void contactDeleteResponse(Vector contactList, EnumErrorType errType) 
		{
			try 
			{    				
				Logger.d(TAG, "--- contactDeleteResponse ---");
				boolean isRefreshReqd = true;

				if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != 3) {
					isRefreshReqd = false;
				}

				if (errType == EnumErrorType.ENUM_SUCCESS) 
				{
					if (contactList != null) 
					{
						if(isRefreshReqd) {
							Intent displayQuitMessage = new Intent("poc.delete_contact.success");
							sendBroadcast(displayQuitMessage);

							for (int i = 0; i < contactList.size(); i++) {
								IPoCContact contact = (IPoCContact) contactList.elementAt(i);
								if (contact != null) {
									contact.getTelUri();
								}
							}
						}

						// Copied into a final local so the Runnable below can read it.
						final boolean isTemp = isRefreshReqd;
						FavoritesActivity.this.runOnUiThread(new Runnable()	
						{
							public void run() {
								if(isTemp) {
									try {
										removeDialog(6);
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

								// A null or emptied adapter switches the empty view to the
								// no-favourites text.
								if( mFavContactsAdapter == null || mFavContactsAdapter.getCount() == 0 ) {
									mNoItems.setText(R.string.str_no_favs);
								}
							}
						});
					}
				} 
				else 
				{
					if(isRefreshReqd) {
						FavoritesActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								try 
								{
									removeDialog(6);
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

		// Contacts are refreshed only if at least one added contact is marked favourite; the scan
		// stops at the first one. Each element is cast to IPoCContact, so a null element throws
		// and is only logged.
		public void contactAddResponse(Vector contactList, EnumErrorType errType)
		{
			try 
			{
				Logger.d(TAG, "---- FavoritesActivity;contactAddResponse() -------------");	
				if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != 3 && contactList != null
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

		// On success with tab index 3, the favourites manager is made to match the contact's own
		// favourite flag under telUri: it is added if marked and removed otherwise. The adapter
		// refresh and the success broadcast run on any tab.
		public void contactRenamedResponse(final IPoCContact pocContact, String telUri, EnumErrorType errType)
		{
			try
			{
				boolean isRefreshReqd = true; 
				if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != 3) {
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
						// String concatenation turns a null errType into "null" instead of
						// throwing.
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

		// Presence changes redraw only when contacts are the current adapter.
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

		// Ignored unless the tab index is 3. Dialog 67 is removed on both success and failure.
		public void ipaSentCallBack(EnumErrorType errorType) {

			if(GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != 3)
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
						// After a sent alert, selections are cleared and mSize is reset to 0, and
						// both buttons are disabled with them.
						if (mFavContactsAdapter != null) {
							mFavContactsAdapter.clearSelections();
							mFavContactsAdapter.redraw();
							mSize =0;
						}
						mAlertButton.setEnabled(false);
						mCallButton.setEnabled(false);	
						
					}
				}); 	

				removeDialog(67);
				DialogController.getSingletonObject().displayToast(R.string.str_ipa_success);
				Logger.d(TAG,"--------------------- ipaSentCallBack removeDialog ------------- " + errorType.toString());

			}else
			{				
				removeDialog(67);
				DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
				Logger.d(TAG,"--------------------- ipaSentCallBack removeDialog ------------- " + errorType.toString());

			}	
		}

	};

}
