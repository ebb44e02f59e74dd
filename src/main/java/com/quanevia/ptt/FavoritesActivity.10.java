package com.quanevia.ptt;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.PTTDevices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

/*
 * Favorites screen: event handlers, search, adapter switching and
 * background loading tasks for favorite contacts and groups.
 */
public class FavoritesActivity extends FixedExpandableListActivity 
			  implements IAdapterListener, ICallListener, View.OnTouchListener
{
    private static String TAG = "com.quanevia.ptt.FavoritesActivity";

	private String 		mName 						= null;
	private TextView	mNoItems 					= null;
	private EditText	mSearchText 				= null;
	private Button		mContactFilter 				= null;
	private Button		mGroupsFilter 				= null;
	private Resources	mResources					= null;
	//flag to keep track of selected items
	private int			mSize						= 0;

	Button mCallButton = null;
	Button mAlertButton = null;
	
	private ContactSearchAdapter  mFavContactsAdapter = null;
	private GroupSearchAdapter  mFavGroupsAdapter     = null;
	private DisplayMetrics	mDisplayMetrics           = null;
	/**
	 * Entry whose name titles the progress dialogs for ids 6 and 7.
	 */
	private IPoCAddressBookEntry mobjTemp			  = null;
	
	private Dialog mCurrentDialogInstance			  = null;
	/**
	 * Starts on contacts, so a first setAdapter call for contacts does nothing.
	 */
	private EnumCurrentAdapter mCurrentAdapter 		  = EnumCurrentAdapter.EnumContactsAdapter;

	private enum EnumCurrentAdapter
	{
		/* 0 */		EnumContactsAdapter,
		/* 1 */		EnumGroupsAdapter
	}
	
	/**
	 * Builds a non-cancelable progress dialog for the ids listed below and returns null for any
	 * other id.
	 */
	private Dialog showProgressDialog( int _id )
	{
		CustomDialog cDlg = new CustomDialog( this );

		mCurrentDialogInstance = cDlg;
		cDlg.setCancelable( false );

		String title = "";
		String message = "";
		
		switch( _id )
		{
			case 34:
			{
				message = getString(R.string.str_loading_pls_wait);
				cDlg.setDialogParameter(161912, null, message, null);				
			}
			break;
			
			case 6:
			case 7:
			{
				// Title and message stay empty when mobjTemp is null or is neither a contact nor a
				// group.
				if (mobjTemp != null) 
				{				
					if(mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT)
					{
						title = mobjTemp.getName();
						message = getString(R.string.str_deleting_contacts);
					}
					else if(mobjTemp.getType()  == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP)
					{
						title = mobjTemp.getName();
						message = getString(R.string.str_deleting_group);
					}
				}
				cDlg.setDialogParameter(161912, title, message, null);			
			}
			break;

			case 38:
			{
				message = getString(R.string.str_sync_progress);
				cDlg.setDialogParameter(161912, null, message, null);
			}
			break;

			case 8:
			{
				message = getString(R.string.str_remove_from_favs);
				cDlg.setDialogParameter(161912, null, message, null);
			}
			break;
			
			// for ipa message
			case 67:
			{
				message = getString(R.string.str_ipa_sending);
				title   = getString(R.string.str_notification_ipa_title);
				cDlg.setDialogParameter(161912, title, message, null);
			}
			break;
			
			default:
			{
				cDlg = null;
			}
		}

		return cDlg;
	}
	
//The adapter notifies this to enable or disable the
//private contact and group call button.
	@Override
	public void handleEvent(int size) {
		//Need to Update class level here 
		mSize = size;
		
		// Contacts tab: the call button is on for one selected contact that is not offline, or for
		// two or more selected whatever their presence, and off for none. Alert is stricter and
		// needs exactly one selected contact that is not offline.
		if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
		{
			if (mFavContactsAdapter != null) 
			{
				if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1) 
				{
					Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
					IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
					if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) { // Enable call
						mCallButton.setEnabled(true);
					}
					else { // Disable call
						mCallButton.setEnabled(false);
					}
				} 
				else if (mFavContactsAdapter.getNumberOfSelectedEntries() < 1)
				{
					mCallButton.setEnabled(false); // Disable call
				} 
				else if (mFavContactsAdapter.getNumberOfSelectedEntries() > 1)
				{
					mCallButton.setEnabled(true);
				}
				
				
				if ( mFavContactsAdapter != null) 
				{
					Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
					if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1) 
					{
						IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
						// enable alert
						if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) 
						{ 
							mAlertButton.setEnabled(true);
						}
						else { // disable alert
							mAlertButton.setEnabled(false);
						}
					} 
					else 
					{
						// disable alert
						mAlertButton.setEnabled(false);
					}
				}
				Logger.d(TAG, "--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
				if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED && (mFavContactsAdapter.getNumberOfSelectedEntries() > 0))
				{
					// Block further call activity launches
					GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
					// Clearing the flag here means the next selection change on this tab does not
					// block call launches again.
					GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
				}
				
			}
		}// ----------------------- ADAPTER CONTENT IS GROUPS ------------------------------------------
		else
		{
			// On touch devices every group row is collapsed whenever the group selection changes.
			for (int i = 0 ; i < getExpandableListAdapter().getGroupCount(); i++)
			{	
				if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
					getExpandableListView().collapseGroup(i);
			}
			// Check the selected entries and set the enable or disable of call button 
			if (mFavGroupsAdapter.getSelectedEntries().size() > 0)
				mCallButton.setEnabled(true);  
			else  
			{
				mCallButton.setEnabled(false); 
				// Redraw only when the last group selection has been cleared.
				mFavGroupsAdapter.redraw();
			}

			
			Logger.d(TAG, "--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
			if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED && (mFavGroupsAdapter.getSelectedEntries().size() > 0))
			{
				// Block further call activity launches
				GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
			}
		}

	}
	
	/**
	 * Serializes with Java object serialization, so the runtime class of obj must be Serializable
	 * or writeObject throws. Closing flushes all bytes into the returned stream.
	 */
	public ByteArrayOutputStream getBytes(IPocGroup obj) throws IOException {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(baos);
	    oos.writeObject(obj);
	    oos.flush(); 
	    oos.close(); 
	    return baos;
	}
	
	/**
     *
     * This is override and always returns false.
     * This way, we can prevent automatic launching of system search when
     * the user starts typing characters in the favs tab.
     *
     * @return boolean
     */
    @Override
    public boolean onSearchRequested()
    {
        return(false);
    }	
	
	/**
     * This method is used to perform the filtering operation on the groups
     * list based on the search text on the EditText.
     */
    private void searchActiveGroups()
    {
        // If the search field is missing, the NullPointerException is swallowed and a null filter
        // is passed on.
        String filterStr = null;
        try
        {
            filterStr = mSearchText.getText().toString();
        }
        catch (NullPointerException ne)
        {
            ne.printStackTrace();
        }

        // Zero matches sets the no-match text. A non-zero result leaves mNoItems text unchanged.
        if (mFavGroupsAdapter.applyFilter(filterStr) == 0)
            mNoItems.setText( getString(R.string.str_no_match) );
    }

    /**
     * This is a support method which sets the filter on the contacts adapter
     * for searching operations.
     */
    private void searchActiveContacts()
    {
        String filterStr = null;
        try
        {
            filterStr = mSearchText.getText().toString();
        }
        catch (NullPointerException ne)
        {
            ne.printStackTrace();
        }

        if(mFavContactsAdapter.applyFilter( filterStr ) == 0)
             mNoItems.setText( getString(R.string.str_no_match) );
    }


	/**
	 *  Callback method which is invoked when a private call badge is pressed on 
	 *  the adapter. This method either shows a dialog for an unavailable contact
	 *  or starts a private call immediately.
	 */
	@Override
	public void handlePrivateCall(int contactPosition) 
	{
		// Any failure in the lookup, cast or launch is only printed, and no dialog is shown.
		try
		{
			// Donor-radio clients get no response here, while the quick badge path shows a toast
			// for them.
			if( GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
			{	
				IPoCAddressBookEntry selectedObj = (IPoCAddressBookEntry)( mFavContactsAdapter.getGroup(contactPosition));
				if( selectedObj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT)
				{
					IPoCContact pocContact = (IPoCContact)selectedObj;
					mName = pocContact.getName();
					// With no name, the tel URI without its "tel:+" prefix is used, e.g.
					// "tel:+15551234567" gives "15551234567".
					if(mName == null || mName.equals("")) 
						mName = pocContact.getTelUri().replace("tel:+", "");

					// Checked in order: invalid subscription, then DND, then offline. Any other
					// presence that is not available falls through and the call is still
					// attempted.
					if(pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE)
					{
						if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID)
						{
							showDialog(36);
							return;
						}
						else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND )
						{
							showDialog(35);
							return;
						}
						else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE )
		                {
							showDialog(9);
							return;
		                }
					}
					
					EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
					
					// A public-subscription user may not call a corporate contact. Dialog 37 is
					// shown instead and the selection is kept.
					if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION &&
							((IPoCContact)selectedObj).getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
					{
						showDialog(37);
					}
					else
					{
						String contactId = ((IPoCContact)selectedObj).getTelUri();
						String contactName = selectedObj.getName();
						// Without a tel URI nothing is launched and the selection is left in
						// place.
						if (contactId != null)
						{
							ActivityLauncher.launchActivityForPrivateCall(this,contactId,contactName, 3003);
							clearContactSelections();
						}
					}
				}
	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * This is a callback method invoked when a quick badge is pressed on the 
	 * adapter.
	 */
	@Override
	public void handleQuickBadge(int selectedBadge, int contactPosition) 
	{
		if( GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO )
		{
			DialogController.getSingletonObject().displayToast(R.string.str_pdr_client_op_not_allowed);
		}
		else
		{	
			/*selectedBadge ==1 for private call
	    				==2 for cellular call
	    				==3 for SMS*/
			if(selectedBadge == 1)
			{
				//If the contact is not available, show the matching dialog instead of calling.
				try
				{
						// An entry that is not an IPoCContact fails the cast and ends in the catch
						// below.
						IPoCAddressBookEntry selectedObj = (IPoCAddressBookEntry)( mFavContactsAdapter.getGroup(contactPosition));
						IPoCContact pocContact = (IPoCContact)selectedObj;
						mName = pocContact.getName();
						
						if( selectedObj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT)
						{
							if(pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE)
							{
								if (((IPoCContact)selectedObj).getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID)
								{
									showDialog(36);
									return;
								}
								else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND )
								{
									showDialog(35);
									return;
								}
								else if ( pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE )
				                {
									showDialog(9);
									return;
				                }
							}
							
							EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
		
							if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION &&
								pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
							{
								showDialog(37);
							}
							else
							{
								String contactId = pocContact.getTelUri();
								String contactName = pocContact.getName();
								if (contactId != null)
								{
									ActivityLauncher.launchActivityForPrivateCall(this,contactId,contactName, 3003);
									clearContactSelections();
								}
							}
						}
					}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(selectedBadge == 2)
			{
				// The cellular call is posted to the UI thread. A null id only logs.
				final String teleUri = mFavContactsAdapter.getGroup(contactPosition).getId();
				if(teleUri != null)
				{
					runOnUiThread(new Runnable() {
	                    @Override
	                    public void run()
	                    {
	                    	CellularCallUtil.makeCellularCall(teleUri, FavoritesActivity.this);
	                    }
	                });
				}
				else
				{
					Logger.d(TAG,"-------Tele URI is NULL-------");
				}
			}
			else if(selectedBadge == 3)
			{
				//launch SMS regardless of the contact's presence
				String teleUri = mFavContactsAdapter.getGroup(contactPosition).getId();
				// SMS opens for any presence. NEW_TASK lets the messaging app run in its own task.
				Intent smsIntent=new Intent();
				smsIntent.setAction(Intent.ACTION_VIEW);
				smsIntent.setData(Uri.parse("sms:"+teleUri));
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(smsIntent);
			}
		}
	}
	
	@Override
	public void handleExpandOrCollapse(int groupPosition,boolean isGroupExapanded) 
	{
		// Toggles the row: a collapsed group is expanded, an expanded one collapsed.
		if(!isGroupExapanded)
		{
			getExpandableListView().expandGroup(groupPosition);
		}
		else
		{
			getExpandableListView().collapseGroup(groupPosition);
		}
		
	}
	
	/**
	 * Does nothing if the requested list is already shown. Otherwise it clears the other list's
	 * selections and the search text, and swaps the adapter on the UI thread. mCurrentAdapter
	 * changes at once, even if the swap has not run yet.
	 */
	public void setAdapter( EnumCurrentAdapter type )
	{
		if( mCurrentAdapter != type )
		{
			Logger.d(TAG,"-----setAdapter--------");
			try
			{
				if( type == EnumCurrentAdapter.EnumContactsAdapter )
				{
					if( mCurrentAdapter != EnumCurrentAdapter.EnumContactsAdapter )
					{
						if( mFavGroupsAdapter != null )
						{
							clearGroupSelections();
							if( mSearchText != null )
							{
								mSearchText.setText("");
							}
						}
						// Filter button backgrounds are only changed on touch devices.
						if( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
						{
							if(mGroupsFilter != null )
								mGroupsFilter.setBackgroundDrawable( mResources.getDrawable(R.drawable.right_filter_button_unsel));
							if(mContactFilter != null )
								mContactFilter.setBackgroundDrawable( mResources.getDrawable(R.drawable.left_filter_button_sel));
						}
						runOnUiThread(new Runnable() {
					        @Override
					        public void run()
					        {
					        	if(mFavContactsAdapter != null )
					        	{
					        		setListAdapter(mFavContactsAdapter);
					        	}
				        		// The "no favorites" text is shown for a missing or empty adapter.
				        		// Otherwise its visibility is left as it is.
				        		if(mFavContactsAdapter == null || mFavContactsAdapter.getGroupCount() == 0) 
			        			{
			        				mNoItems.setVisibility(TextView.VISIBLE);
			        				mNoItems.setText(R.string.str_no_favs);
			        			}
					        }
					    });
						mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
					}
				}
				else if( type == EnumCurrentAdapter.EnumGroupsAdapter )
				{
					if( mCurrentAdapter != EnumCurrentAdapter.EnumGroupsAdapter )
					{
						if( mFavContactsAdapter != null )
						{
							clearContactSelections();
							if( mSearchText != null )
							{
								mSearchText.setText("");
							}
						}
						if( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
						{
							if( mContactFilter != null ) 
								mContactFilter.setBackgroundDrawable(mResources.getDrawable(R.drawable.left_filter_button_unsel));
							if( mGroupsFilter != null ) 
								mGroupsFilter.setBackgroundDrawable(mResources.getDrawable(R.drawable.right_filter_button_sel));
						}
						runOnUiThread(new Runnable() {
					        @Override
					        public void run()
					        {
					        	if(mFavGroupsAdapter != null )
					        	{
					        		setListAdapter(mFavGroupsAdapter);
					        	}
					        	if(mFavGroupsAdapter == null || mFavGroupsAdapter.getGroupCount() == 0) 
			        			{
			        				mNoItems.setVisibility(TextView.VISIBLE);
			        				mNoItems.setText(R.string.str_no_favs);
			        			}
					        }
					    });
						mCurrentAdapter = EnumCurrentAdapter.EnumGroupsAdapter;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds both adapters off the UI thread, then shows the contacts list and dismisses loading
	 * dialog 34 on the UI thread. This matches the initial mCurrentAdapter value. Only the
	 * contacts adapter gets the call listener, so call and badge callbacks come only from the
	 * contacts list.
	 */
	private class LoadFavContactsGroups extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			mFavContactsAdapter = new ContactSearchAdapter( FavoritesActivity.this, true, true, false );
			mFavContactsAdapter.setIndexerEnable(false);
			mFavContactsAdapter.registerAdapterListener(FavoritesActivity.this);	// REGISTER CALLBACK

			// mDisplayMetrics must be set before this task runs, or reading density throws here on
			// the worker thread.
			mFavGroupsAdapter   = new GroupSearchAdapter(   FavoritesActivity.this, true, mDisplayMetrics.density );

			mFavGroupsAdapter.setIndexerEnable( false );
			mFavGroupsAdapter.registerAdapterListener( FavoritesActivity.this );	// REGISTER CALLBACK

			mFavContactsAdapter.registerCallListener( FavoritesActivity.this );
			runOnUiThread(new Runnable() {
		        @Override
		        public void run()
		        {
		            setListAdapter(mFavContactsAdapter);
		            removeDialog(34);
		        }
		    });
			return null;
		}
	}
	
	/**
	 * Reports a callable-screen traversal to the engine off the UI thread. It is skipped when the
	 * engine interface is not available.
	 */
	private class WakeUpTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			Logger.d(TAG, "-------- Wake Up Resources ----------");
			IPocEngineManager pocEngineMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			
			if(pocEngineMgr != null)
				pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
			
			return null;
		}
	}
	
}
