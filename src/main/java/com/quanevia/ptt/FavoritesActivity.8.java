package com.quanevia.ptt;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Favorites screen that shows either favorite contacts or favorite groups, depending on
 * mCurrentAdapter, with a long-press menu for each entry.
 */
public class FavoritesActivity extends FixedExpandableListActivity implements IAdapterListener, ICallListener, View.OnTouchListener {
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";

	/**
	 * Records which adapter backs the list; the menu, item handling and selection clearing all
	 * branch on it.
	 */
	private enum EnumCurrentAdapter {EnumContactsAdapter, EnumGroupsAdapter};
	private String mName = null;
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private ContactSearchAdapter mFavContactsAdapter = null;
	private GroupSearchAdapter mFavGroupsAdapter = null;
	private IPoCAddressBookEntry mobjTemp = null;
	private ContextMenu mContextMenu = null;
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;

	/**
	 * Removing the dialog on cancel makes the next showDialog for the same id build it fresh.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {
		@Override
		public void dialogCancelled(int dlgId) { removeDialog(dlgId); }
	};
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo ) menuInfo;
			GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
			// Only the parent row position is used, so long-pressing a child row under a contact
			// acts on that contact.
			int objPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int positionType = ExpandableListView.getPackedPositionType(info.packedPosition);

			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
				IPoCContact obj = (IPoCContact) mFavContactsAdapter.getGroup(objPos);
				if(null == obj) return;
				obj.getSubscriptionType();
				String title = obj.getName();
				if (title == null) {
					title = obj.getId();
				}
				menu.setHeaderTitle(title);
				// Item ids 1, 2, 4, 6, 53 and 54 must match the cases in onContextItemSelected.
				menu.add(0, 1, 0, R.string.str_remove_favorite);
				menu.add(0, 2, 0, R.string.str_call_contact);
				// The alert item is offered only for contacts that are not offline; presence is
				// checked again on selection because it can change in between.
				if(obj.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {
					menu.add(0, 6, 0, R.string.str_send_personal_alert);
				}
				menu.add(0, 4, 0, R.string.str_view_contact_details);
				menu.add(0, 53, 0, R.string.menu_view);
				menu.add(0, 54, 0, R.string.menu_call_cellular);
			} else {
				// For groups, only parent rows get items; a child row gets no items.
				if(positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					IPocGroup obj = (IPocGroup)mFavGroupsAdapter.getGroup(objPos);
					if(null == obj) return;
					obj.getSubscriptionType();
					String title = obj.getName();
					if(title == null) {
						title = "";
					}
					menu.setHeaderTitle(title);
					menu.add(0, 1, 0, R.string.str_remove_favorite);
					menu.add(0, 2, 0, R.string.str_call_group);
					menu.add(0, 4, 0, R.string.str_view_group_details);
					menu.add(0, 53, 0, R.string.menu_view);
				}
			}
				
			// Donor radio clients can neither call nor alert
			if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				menu.removeItem(2);
				menu.removeItem(6);
				menu.removeItem(54);
			}
			if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
				menu.removeItem(54);
			}
			// The menu is kept only so it can be closed after a selection when accessory support
			// is on.
			if (mIsFenmezoAccessorySupportEnabled) {
				mContextMenu = menu;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			Logger.d(getClass().getName(), "Menu Item: " + item.getTitle());
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo ) item.getMenuInfo();
			int objPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);

			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
				mobjTemp = (IPoCContact) mFavContactsAdapter.getGroup(objPos);
			} else {
				mobjTemp = (IPoCAddressBookEntry) mFavGroupsAdapter.getGroup(objPos);
			}
			if(null == mobjTemp) return false;
			IPoCAddressBookEntry obj = mobjTemp;

			if (obj != null) {
				mName = obj.getName();
			}

			switch(item.getItemId()) {
			case 1:
				showDialog(39);
				break;
			case 3:
				showDialog(5);
				break;
			case 2:
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
					if(obj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
						// Checks run in order: invalid subscription, then do-not-disturb, then
						// offline, each showing its own dialog. A tone plays only for the last
						// two.
						if(((IPoCContact)obj).getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
							if(((IPoCContact)obj).getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
								showDialog(36);
								return false;
							}
							if(((IPoCContact)obj).getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
								showDialog(35);
								DroidApiManager.getInstance().playTone(3L);
								return false;
							} else if (((IPoCContact)obj).getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
								showDialog(9);
								DroidApiManager.getInstance().playTone(3L);
								return false;
							}
						}
						// A public subscriber may not call a corporate contact.
						if((GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)&&
								(((IPoCContact)obj).getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)){
							showDialog(37);
							return false;
						}
						String contactId = ((IPoCContact)obj).getTelUri();
						// With no tel URI, no call starts and the selection is left as it is.
						if (contactId != null) {
							String contactName = obj.getName();
							ActivityLauncher.launchActivityForPrivateCall(this, contactId, contactName, 3003);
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
						ActivityLauncher.launchActivityForPreArrangedGroupCall(this, grpId, groupName, 3003);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
							clearContactSelections();
						} else {
							clearGroupSelections();
						}
					}
				}
				break;
			case 4:
				boolean isInFavContactsList = true;
				boolean bUserInitiated = true;
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
					obj = (IPoCContact)obj;
					ActivityLauncher.launchActivityForViewingContactDetails(this, (IPoCContact)obj, isInFavContactsList, bUserInitiated);
				} else {
					// Non-touch devices get a separate edit screen, with the same extras.
					if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
						Intent editGroupIntent = new Intent(this,EditGroupActivityNonTouch.class);
						ByteArrayOutputStream out = null;
						byte[] objBytes = null;
						try {
							// If serialization throws, objBytes stays null and the screen still
							// starts with a null DATA_OBJECT.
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
			case 6:
				try {
					// The user's own do-not-disturb state blocks the alert before the target's
					// presence is checked. Without an engine manager, that check is skipped.
					IPocEngineManager pocEngnMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().
					getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
					if (null != pocEngnMgr) {
						final EnumPresence presence = pocEngnMgr.getSelfPresence();
						if (presence == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(41);
							return false;
						}
					}
					if (((IPoCContact)obj).getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(48);
						return false;
					}

					// The watcher is registered before dialog 67 is shown, so cancelling it
					// removes the dialog.
					DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, 67);
					runOnUiThread(new Runnable() {
						@Override
						public void run() { 
							showDialog(67); 
						} 
					});

					final IPoCAddressBookEntry entry = obj;
					// The alert is sent off the UI thread. Only the failure path removes dialog 67
					// and shows a toast, both posted back to the UI thread.
					new Thread() {
						@Override
						public void run() {
							try {
								// Starts as failure so a missing calls manager is reported as a
								// failed alert.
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
											FavoritesActivity.this.removeDialog(67);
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
			case 54:
				// The cast relies on item 54 being added only for contacts.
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
			case 53:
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
				// Call history opens only when records exist for the id; otherwise dialog 52 is
				// shown.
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
					showDialog(52);
				}
				break;

			}
		} catch(Exception e) { e.printStackTrace(); }

		// Runs after every selection that reaches this point, including after a caught exception,
		// but not after the early returns above.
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
		// Always returns false, so the selection is never reported as consumed here.
		return false;
	}
}
