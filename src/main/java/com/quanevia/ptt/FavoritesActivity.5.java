package com.quanevia.ptt;

import android.app.Dialog;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import java.util.Vector;

public class FavoritesActivity extends FixedExpandableListActivity implements IAdapterListener, ICallListener, View.OnTouchListener {

	private static String TAG = "com.quanevia.ptt.FavoritesActivity";

	/**
	 * Ptt long key mechanism related attributes
	 */
	private boolean isHeadSetUsed = false;
	private boolean isUpCome      = true;   
	private long    downTime      = 0;
	
	private String 			mName     = null;
	/**
	 * -1 means no position is stored; it is reset whenever search is toggled.
	 */
	private int             mPosition = -1; 

	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;

	private ContactSearchAdapter mFavContactsAdapter = null;
	private GroupSearchAdapter   mFavGroupsAdapter   = null;

	private EditText mSearchText    = null;
	private Button   mContactFilter = null;
	private Button   mGroupsFilter  = null;

	Button  mCallButton = null;
	Button  mAlertButton = null;

	private boolean mIsSearchEnabled = false;

	private enum EnumCurrentAdapter {
		EnumContactsAdapter,
		EnumGroupsAdapter
	};
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;

	/**
	 * Removing the cancelled dialog makes the next showDialog with that id build a fresh one.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {
		public void dialogCancelled(int dlgId) {
			FavoritesActivity.this.removeDialog(dlgId);
		}
	};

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
		// The accessory receiver is unregistered only when accessory support is enabled, because
		// unregisterReceiver throws for a receiver that was never registered.
		if (mIsFenmezoAccessorySupportEnabled && mFenmezoAccessoryCmdReceiver != null) {
			unregisterReceiver(mFenmezoAccessoryCmdReceiver);
			mFenmezoAccessoryCmdReceiver = null;
		}
		if (mContactsObserver != null) {
			UIController.getSingletonObject().unregisterObserver(mContactsObserver);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog pDialog = null;
		// Ids not listed return null, so no dialog is created. A builder exception also leaves
		// null.
		switch (id) {
		case 5:
		case 9:
		case 35:
		case 36:
		case 37:
		case 39:
		case 40:
		case 41:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 68:
			try {
				pDialog = showCustomOptionDialog(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 6:
		case 7:
			try {
				pDialog = showProgressDialog(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 8:
		case 34:
		case 38:
		case 67:
			try {
				pDialog = showProgressDialog(id);
			} catch (Exception e) {}
			break;
		}
		return pDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bIsEventHandled = false;		
		try {
			// On the NE-201A1A model key code 212 is ignored here
			if ( DroidApiManager.getInstance().getModel().contains("NE-201A1A")&& keyCode == 212 || keyCode == KeyEvent.KEYCODE_SPACE ) {
				// Because && binds tighter than ||, the space key is ignored here on every model,
				// while key 212 is ignored only on NE-201A1A models.
				Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");	
			} else {
				
				// Device specific hard PTT key codes are remapped to 228
				if (keyCode == 237 && Build.VERSION.SDK_INT >= 16){
					// The remap runs before the switch so these device keys take the case 228 path
					// below.
					keyCode = 228;
				} else if ( keyCode == 1 && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210")) ) {
					keyCode = 228;
				}
				switch (keyCode){

				case 228:
					if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
						// Only the first down event of a press starts PTT; auto-repeat events
						// while the key is held are consumed but do nothing.
						if (event.getRepeatCount() == 0) {
							onPttKeyDown(3003);
							GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
						}
					}
					bIsEventHandled = true;
					break;

				// Back is consumed only while search is shown, to close the search view; otherwise
				// it returns false and the activity gets the default back handling.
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

				case KeyEvent.KEYCODE_CALL:

					if (GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {
						if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							int position = getExpandableListView().getSelectedItemPosition();
							sendAlertNonTouch(position);
						}
					} else {
						// An exception in this branch, such as from a null contact, is caught at
						// the end of the method before bIsEventHandled is set, so the key reports
						// unhandled.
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
				case KeyEvent.KEYCODE_POUND:
					try {
						if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
							if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
								int count = mFavContactsAdapter.getCount();
								Logger.d(TAG, "----------Count---------- " + count);
								// Jumps to the last row; for example, 5 entries select index 4.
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

				case KeyEvent.KEYCODE_HEADSETHOOK:
					if(mIsFenmezoWiredAccessorySupportEnabled) {
						if(isUpCome){
							// Only the first down event while isUpCome is true records downTime;
							// later downs keep the first timestamp until isUpCome is set true
							// again.
							downTime = DateUtil.getTimeInMiliSeconds();
							isUpCome = false;
							Logger.d(TAG, "------- onKeyDown downTime --- TimeIs --- "+downTime);
						}	
						bIsEventHandled = true;
					}
					break;

				case KeyEvent.KEYCODE_CAMERA:
				// Key 212 reaches this case on every model except NE-201A1A, which is filtered out
				// above.
				case 212:
					if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
						if (event.getRepeatCount() == 0) {

							int position = getExpandableListView().getSelectedItemPosition();
							// PTT starts only when the list itself has focus, so a press while a
							// filter button or the search field is focused does nothing.
							if (getExpandableListView().isFocused()) {
								onPttKeyDownNonTouch(3003, position);
							}
						}
					}
					bIsEventHandled = true;
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
						int position = getExpandableListView().getSelectedItemPosition();
						// Up from the first row moves focus to the search field if it is shown,
						// otherwise to the filter button of the current list.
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
	 * Always returns true. The call screen is launched only when it is not already up, so repeated
	 * presses do not stack call screens.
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
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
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
						// The user's own DND state is checked before the target's presence, so a
						// DND user never sends an alert.
						if ( presence == EnumPresence.ENUM_PRESENCE_DND)
						{
							showDialog(41);
							return;
						}
					}
					if (poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(48);
					} else {
						// The watcher is registered before dialog 67 is shown, so a cancel removes
						// it.
						DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, 67);
						runOnUiThread(new Runnable() {
							public void run() {
								showDialog(67);
							}
						});
						// The alert is sent off the UI thread. Only failure removes dialog 67
						// here; on success it stays up.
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
												removeDialog(67);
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
	
		

	private void onPttKeyDownNonTouch(int accessoryType, int position) {
		try {
			if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
				Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();
				IPoCContact pocContact = mFavContactsAdapter.getGroup(position);
				if ((selectedContacts.size() == 0) && (pocContact != null)) {
					mName = pocContact.getName();
					// For a contact who is not available, selections are cleared first. An invalid
					// subscription takes priority over DND and offline. Any other state falls
					// through to the call.
					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
						clearContactSelections();
						if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
							showDialog(36);
							return;
						} else if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(35);
							return;
						} else if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							showDialog(9);
							return;
						}
					}
					// A public-subscription user may not call a corporate-subscription contact.
					if ((GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION) &&
							(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
						showDialog(37);
						clearContactSelections();
					} else {
						String name = pocContact.getName();
						String telUri = pocContact.getTelUri();
						if (null == name) {
							name = pocContact.getId();
						}
						// The call button is disabled before launching, so a second press cannot
						// start another call.
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPrivateCall(FavoritesActivity.this, telUri, name, accessoryType);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							clearContactSelections();
						}
						isHeadSetUsed = false;
					}
				} else if (selectedContacts.size() == 1) {
					// This branch also calls the contact at the focused position, not the entry in
					// the selection.
					mName = pocContact.getName();

					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
						clearContactSelections();
						if(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
							showDialog(36);
							return;
						} else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(35);
							return;
						} else if(pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							showDialog(9);
							return;
						}
					}
					if ((GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION) &&
							(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)) {
						showDialog(37);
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
					// Reached with two or more selections. With no selection and no contact at the
					// position, none of the branches runs.
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
					// A null calls manager throws here; the outer catch swallows it and no call
					// starts.
					int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
					// For example, with a limit of 10, eleven selected contacts show dialog 68 and
					// start no call.
					if (selectedContacts.size() > maxAdhocLimit) {
						showDialog(68);
					} else {
						String[] names = new String[selectedContacts.size()]; // storing the names of selected Contacts
						String[] uris = new String[selectedContacts.size()];  // storing the uris of selected contacts
						for (int i = 0; i < selectedContacts.size(); i++) {
							IPoCContact pocContact1 = (IPoCContact) selectedContacts.get(i);
							String name = pocContact1.getName();
							String telUri = pocContact1.getTelUri();
							// A contact with no name is shown by its id.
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
						// For groups, the id is passed as the call URI.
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
						// Each pass overwrites name and telUri, so with several groups selected
						// only the last one is called.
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
}
