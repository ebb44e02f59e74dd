package com.quanevia.ptt;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import java.util.Vector;

public class FavoritesActivity extends FixedExpandableListActivity implements
		IAdapterListener, ICallListener, View.OnTouchListener {
	
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";
	private boolean isUpCome = true;
	private int mPosition = -1;
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
	
	private enum EnumCurrentAdapter {EnumContactsAdapter, EnumGroupsAdapter};

	private ContactSearchAdapter mFavContactsAdapter = null;
	private GroupSearchAdapter mFavGroupsAdapter = null;
	/**
	 * The menu treats this as the selection count: 0 disables delete and call, and only 1 enables
	 * details and conversation.
	 */
	private int mSize = 0;
	Button mCallButton = null;
	Button mAlertButton = null;
	
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;

	private long downTime = 0;
	private long upTime = 0;
	private boolean keyDown = false;
	
	private Menu mMenu = null;

	/**
	 * Only the headset hook is consumed. Other keys, and any exception, return false so the key
	 * passes on.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_HEADSETHOOK: {
				upTime = DateUtil.getTimeInMiliSeconds();
				Logger.d(TAG,"-------------- KEYCODE_HEADSETHOOK ACTION_UP --- TimeIs --- "
						+ upTime);
				long timeDelay = upTime - downTime;
				Logger.d(TAG,"--------------- timeDelay --- TimeIs --- "
						+ timeDelay);
				String model = DroidApiManager.getInstance().getModel();
				if (model.contains("NE-201A1A")) {

					// A press counts only when the release follows the press within 10 ms on this
					// model and 200 ms on others. With downTime at 0 the difference is the whole
					// clock value, so a release without a recorded press is never a press.
					if (timeDelay <= 10) {
						keyDown = true;
					} else if (timeDelay > 10) {
						keyDown = false;
					}
				} else {
					if (timeDelay <= 200) {
						keyDown = true;
					} else if (timeDelay > 200) {
						keyDown = false;
					}
					
				}
				
				// Donor-radio clients call the first group in cache 2. Other clients call only
				// when wired accessory support is enabled.
				if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
					if (keyDown) {
						
						keyDown = false;
						ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						
						// cache 2 holds the pre-arranged groups
						boolean isgroupAvailable = (cacheMgr.getCache(2).size() > 0);
						if( !isgroupAvailable ) {
							try {
								// Dropping the managed dialog first makes the next show build it
								// afresh. A failure here, for example when it was never shown, is
								// only logged.
								removeDialog(69);
							}
							catch (Exception e) {
								Logger.d(TAG, e);
							}
							showCustomOptionDialog(69);
						}
						else {
							
							IPocGroup group = (IPocGroup) cacheMgr.getCache(2).getItemAt(0);
							// When a CallActivity is already on top, a broadcast is sent instead
							// of launching a second call screen.
							if(ActivityStack.getSingletonInstance().top() instanceof CallActivity) {
								Logger.d(TAG,"---------CallActivity is on Top: Clear all the Observers and then Lauch Call Activity-----");
								Intent intent = new Intent();
								intent.setAction("kn.fenmezo.action.outgoing.ptt.call");
								this.sendBroadcast(intent);
							}
							else {
								Logger.d(TAG,"--------- Press PDR Call Launch-----");
								ActivityLauncher.launchActivityForPreArrangedGroupCall(this.getApplicationContext(), group.getId(), group.getName(), 3001);
							}
						}
					} else {
						Logger.d(TAG,"--------- Release PDR Do Nothing-----");
					}
				}
				else {
					if(mIsFenmezoWiredAccessorySupportEnabled) {
						
						//Press starts a call, release does nothing
						if (keyDown) {
							
							Logger.d(TAG, "--------------- Press so Dail A Call ----");
							onPttKeyDown(3001);
						} 
						else {
							Logger.d(TAG, "--------------- Release so do nothing ----");
						}
						
					}
					
				}

				// Reset after every headset-hook release, so the next press is timed from its own
				// key-down and a stale keyDown cannot fire twice.
				upTime = 0;
				downTime = 0;
				isUpCome = true;
				keyDown = false;
				break;
			}
			default:
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return (true);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try{
			// This runs before every menu display. Clearing group 0 before inflating keeps the
			// items from piling up across calls.
			menu.removeGroup(0);
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.favorites_menu,menu);
			if (mSize == 0) {
				menu.findItem(R.id.item_id_delete_favorite).setEnabled(false);
				menu.findItem(R.id.item_id_call).setEnabled(false);
			}
			if(mCurrentAdapter ==  EnumCurrentAdapter.EnumGroupsAdapter){
				menu.removeItem(R.id.item_id_clear_all);
			}

			// alerts cannot be send for groups; only for contacts
			menu.findItem(R.id.item_id_alert).setVisible(false);
			if( mCurrentAdapter ==  EnumCurrentAdapter.EnumContactsAdapter ) {
				
				// we have an adapter for contacts; turn on the alert feature in menu
				menu.findItem(R.id.item_id_alert).setVisible(true);
							
				
				if (mCurrentAdapter ==  EnumCurrentAdapter.EnumContactsAdapter) {
					
					Vector<IPoCContact> contacts = mFavContactsAdapter.getSelectedEntries();
					if( contacts.size() == 1 ) {
						IPoCContact c = contacts.elementAt(0);
						if (c.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							menu.findItem(R.id.item_id_alert).setEnabled(false);
							menu.findItem(R.id.item_id_call).setEnabled(false);
						}
					}
				}
				
				if (mFavContactsAdapter != null &&	mFavContactsAdapter.getNumberOfSelectedEntries() < 1) {
					menu.removeItem(R.id.item_id_clear_all);
				}
				
			} else {
				
				// Groups view - remove the clear-all item from menu
				if (menu.findItem(R.id.item_id_clear_all) != null){
					menu.removeItem(R.id.item_id_clear_all);
				}
			}
			// Details and conversation need exactly one selection.
			if(mSize==1){
				menu.findItem(R.id.item_id_view_grp_conver).setEnabled(true);
				menu.findItem(R.id.item_id_view_details).setEnabled(true);
			}else{
				menu.findItem(R.id.item_id_view_grp_conver).setEnabled(false);
				menu.findItem(R.id.item_id_view_details).setEnabled(false);
			}
			if (mSize > 1 || mSize == 0) {
				if (menu.findItem(R.id.item_id_alert) != null) {
					menu.findItem(R.id.item_id_alert).setEnabled(false);
				}
				if(mCurrentAdapter ==  EnumCurrentAdapter.EnumGroupsAdapter) {
					if(menu.findItem(R.id.item_id_call) != null) {
						menu.findItem(R.id.item_id_call).setEnabled(false);
					}
				}
			}
			
			// If more than one contact is selected, enable call only if one of them is available.
			if(mFavContactsAdapter.getNumberOfSelectedEntries()>1){
				Vector<IPoCContact> contacts = mFavContactsAdapter.getSelectedEntries();
				boolean contactAvailable=false;
				for (int i=0;i<contacts.size();i++) {					
					IPoCContact contact = contacts.get(i);
					if(contact.getPresence()==EnumPresence.ENUM_PRESENCE_AVAILABLE){
						contactAvailable=true;
					} 				
				}					
				if(contactAvailable==true){
					menu.findItem(R.id.item_id_call).setEnabled(true);
				}else{
					menu.findItem(R.id.item_id_call).setEnabled(false);
				}
			}
			
			int cnt = 0;
			int max = 0;
			IPocEngineManager cdeMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			IFavoritesManager favoritesMgr =  (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
			
			if(mCurrentAdapter ==  EnumCurrentAdapter.EnumGroupsAdapter) {
			
				if(favoritesMgr!=null) {
					cnt = favoritesMgr.getFavoritesGroups().size();
				}
			
				if(cdeMgr!=null) {
					max = cdeMgr.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);
				}
				
				// When neither manager is present, cnt and max both stay 0, so add-favorite is
				// removed.
				if(cnt >= max) {
					menu.removeItem(R.id.item_id_add_favorite);
				}
			}
			else {
				
				if(favoritesMgr  !=  null) {
					cnt = favoritesMgr.getFavoritesContacts().size();
				}
				
				if(cdeMgr!=null) {
					max = cdeMgr.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_CONTACT);
				}
				
				if(cnt >= max) {
					menu.removeItem(R.id.item_id_add_favorite);
				}
			}
			
			//if model type is donor radio remove all the features
			if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				
				menu.removeItem(R.id.item_id_call);
				menu.removeItem(R.id.item_id_alert);
				menu.removeItem(R.id.item_id_search);
				menu.removeItem(R.id.item_id_add_favorite);
				menu.removeItem(R.id.item_id_view_details);
				menu.removeItem(R.id.item_id_delete_favorite);
				menu.removeItem(R.id.item_id_view_grp_conver);
				menu.removeItem(R.id.item_id_clear_all);
			}
			
			// The menu is kept only when accessory support is enabled.
			if(mIsFenmezoAccessorySupportEnabled) {
				mMenu = menu;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Both device kinds redraw. Non-touch devices also collapse every group so no expanded row
	 * keeps the focus. mSize and the buttons are reset only when the adapter exists, but both
	 * position fields are always set back to -1.
	 */
	private void clearContactSelections() {
		
		try {

			if (mFavContactsAdapter != null ) {
				mFavContactsAdapter.clearSelections();
				
				if((!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())){
					mFavContactsAdapter.redraw();
				}else{
					mFavContactsAdapter.redraw();
					int cnt =  mFavContactsAdapter.getGroupCount();
					for(int i = 0 ;i<cnt;i++){
						getExpandableListView().collapseGroup(i);
					}
				}
				
				mSize = 0;
				if( mCallButton != null ) {
					mCallButton.setEnabled(false);
				}

				if( mAlertButton != null ) {
					mAlertButton.setEnabled(false);
				}
			}
			mPosition = -1;
			GlobalSettingsAgent.mJoggerPosition = -1;
		} catch(Exception e) {
			Logger.d(TAG,e);
		}
	}
	
	/**
	 * Same as clearContactSelections, except there are no call or alert buttons to disable.
	 */
	private void clearGroupSelections() {
		
		try {

			if (mFavGroupsAdapter != null ) {
				mFavGroupsAdapter.clearSelections();
				
				if((!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())){
					mFavGroupsAdapter.redraw();
				}else{
					mFavGroupsAdapter.redraw();
				    int cnt	=	 mFavGroupsAdapter.getGroupCount();
				    for(int i = 0 ;i<cnt;i++){
				     getExpandableListView().collapseGroup(i);
				    }
				}
				mSize = 0;
			}
			mPosition = -1;
			GlobalSettingsAgent.mJoggerPosition = -1;
		} catch(Exception e) {
			Logger.d(TAG,e);
		}
	}

}
