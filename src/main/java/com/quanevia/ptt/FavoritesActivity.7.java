package com.quanevia.ptt;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.PTTDevices;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lists favourite contacts and favourite groups, one adapter at a time. Every options-menu action
 * applies to the entries selected in the adapter named by mCurrentAdapter.
 */
public class FavoritesActivity extends FixedExpandableListActivity  implements  IAdapterListener, ICallListener, View.OnTouchListener
{      
    /** Our tag for logging.*/
    private static String TAG = "com.quanevia.ptt.FavoritesActivity"; 
    /** The name of the selected contact/group.*/
    private String mName = null;
    private TextView mNoItems;
    
    private int mPosition = -1;
    /**
     * When true, the options menu is closed and mMenu set to null after handled items.
     */
    private boolean mIsFenmezoAccessorySupportEnabled = false;
    
    private ContactSearchAdapter mFavContactsAdapter = null;
    private GroupSearchAdapter mFavGroupsAdapter = null;
    private Button mContactFilter = null;
    private Button mGroupsFilter = null;
    
    /**
     * Reset to 0 at the start of removeFavorite.
     */
    private int mSize = 0;
    
    private boolean mIsSearchEnabled = false;
    
    private Menu mMenu =  null;
    private enum  EnumCurrentAdapter { EnumContactsAdapter, EnumGroupsAdapter };
    /**
     * Starts on the contacts adapter. Every menu branch reads this to pick which adapter's
     * selection to use and clear.
     */
    private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
        
	/** Removes a dialog once it is cancelled.*/
    private IDialogWatcher mDlgWatcher = new IDialogWatcher()
    {

			@Override
			public void dialogCancelled(int dlgId) 
            {
            	removeDialog(dlgId);
            }
            };
 
  
    /* Options menu for the View. */
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	// Handle item selection
        switch (item.getItemId()) 
        {
	        case R.id.item_id_call:
	                    {
	        			     try
	        			     {
	                             if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                             {
	                                     Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();
	                                     if(selectedContacts.size() == 1)
	                                     {
	                                         IPoCContact pocContact = (IPoCContact)selectedContacts.elementAt(0);
	                                         mName = pocContact.getName();
	                                         
	                                         
	                                         // Presence is checked only when the contact is not
	                                         // available, in this order: invalid subscription, do
	                                         // not disturb, offline. Any other non-available
	                                         // presence falls through and the call is still
	                                         // placed.
	                                         if (EnumPresence.ENUM_PRESENCE_AVAILABLE !=
	                                                 pocContact.getPresence())
	                                         {
	                                             
	                                             if(EnumEntrySubscription.ENUM_INVALID ==
	                                                 pocContact.getSubscriptionType())
	                                             {
	                                                 // Each blocked case returns false without clearing
	                                                 // the selection, so the user can try again.
	                                                 showDialog(36);
	                                                 return false;
	                                             }
	                                             else if(EnumPresence.ENUM_PRESENCE_DND ==
                                                         pocContact.getPresence())
	                                             {
	                                                 showDialog(35);
	                                                 return false;
	                                             }
	                                             else if(EnumPresence.ENUM_PRESENCE_OFFLINE ==
                                                         pocContact.getPresence())
	                                             {
	                                                 showDialog(9);
	                                                 return false;
	                                             }
	                                             
	                                         }
                                             // This check runs whatever the presence is. A user
                                             // with a public subscription is never let through to
                                             // a contact with a corporate subscription.
                                             if(GlobalSettingsAgent.getSingletonObject().
                                                 getSelfSubscription() == 
                                                     EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION &&  
                                                 pocContact.getSubscriptionType() ==
                                                     EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
                                             {
                                                 showDialog(37);
                                                 return false;
                                             }
	                                         // A contact with no name is shown by its id.
	                                         String name = pocContact.getName(); 
	                                         String telUri = pocContact.getTelUri();         
	                                         if(name == null)
	                                         {
	                                              name = pocContact.getId();
	                                         }
	                                         
	                                         // 3003 is passed as given to every call launch in
	                                         // this method.
	                                         ActivityLauncher.launchActivityForPrivateCall(
	                                                 getApplicationContext(), telUri, name,
	                                                 3003);
	                                         
	                                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                         {	                                   
	                                             clearContactSelections();
	                                         }
	                                         else
	                                         {
	                                        	 clearGroupSelections();
	                                         }
	                                     }
	                                     else if(selectedContacts != null)
	                                     {
	                                        ICallsManager callsMgr = 
	                                                (ICallsManager) AppInterfaceFactory.getSingletonFactory().
	                                                getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);                                        
	                                            int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
	                                            
	                                            // The quick group call is capped by the calls
	                                            // manager. With a limit of 10 and 11 contacts
	                                            // selected, dialog 68 is shown and nothing is
	                                            // launched.
	                                            if(selectedContacts.size() > maxAdhocLimit)
	                                            {
	                                                showDialog(68);
	                                                return false;
	                                            }
	                                             
	                                         	String[] names = new String[selectedContacts.size()];
	                                         	String[] uris = new String[selectedContacts.size()];
	                                         	
	                                         	// The ad hoc call starts if at least one selected
	                                         	// contact is available. Contacts that are not
	                                         	// available are still passed in uris and names. If
	                                         	// none is available, or the selection is empty,
	                                         	// dialog 51 is shown instead.
	                                         	boolean isAvailableContactFound = false;
		                                           	
	                                         	for (int i = 0; i < selectedContacts.size(); i ++)
	                                            {    
	                                                IPoCContact pocContact = (IPoCContact)selectedContacts.get(i);
		                                            
	                                                if(EnumPresence.ENUM_PRESENCE_AVAILABLE == 
	                                                    pocContact.getPresence())
	                                                {
	                                                    isAvailableContactFound = true;
	                                                }
	                                                
	                                                String name = pocContact.getName(); 
	                                                String telUri = pocContact.getTelUri();         
	                                                if(name == null)
	                                                {
	                                                  name = pocContact.getId();
	                                                }
	                                                
	                                                names [i] = name;
	                                                uris [i] = telUri;
	                                             }   
	                                        
	                                         	// Selections are cleared whichever branch runs,
	                                         	// including when dialog 51 is shown.
	                                         	if(true == isAvailableContactFound)
	                                         	{
	                                         		ActivityLauncher.launchActivityForAdhocCall(
	                                         				this, uris, names, 3003);
	                                         	}
	                                         	else
	                                         	{
	                                         		showDialog(51);
	                                         	}
	                                         
	                                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                         {                                       
	                                             clearContactSelections();
	                                         }
	                                         else
	                                         {
	                                        	 clearGroupSelections();
	                                         }
	                                     }                                
	                             }
	                             else
	                             {
	                                     // The call goes to the last group in the selection. Each
	                                     // pass overwrites name and telUri, so with several groups
	                                     // selected only the last one's values reach the launch
	                                     // below.
	                                     Vector selectedContacts = mFavGroupsAdapter.getSelectedEntries();
	                                     if(selectedContacts != null)
	                                     {
	                                         String name = null;
	                                         String telUri = null;
	                                         
	                                         for (int i = 0; i < selectedContacts.size(); i ++) 
	                                         {
	                                             IPocGroup pocGroup = (IPocGroup)selectedContacts.get(i);
	                                             name = pocGroup.getName();
	                                             // A group's id doubles as its call URI.
	                                             telUri = pocGroup.getId();
	                                             if(name == null)
	                                             {
	                                                 // A group with no name is shown by its id.
	                                                 name = pocGroup.getId();
	                                             }
	                                         }
	                                         
	                                         ActivityLauncher.launchActivityForPreArrangedGroupCall(
	                                                 this, telUri, name, 
	                                                 3003);
	                                         
	                                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                         {
	                                             clearContactSelections();
	                                         }
	                                         else
	                                         {
	                                        	 clearGroupSelections();
	                                         }
	                                     }
	                             }
	                          }
	                          catch (Exception e) 
                              {
                                  // Any failure while placing a call is only printed. The method
                                  // still goes on to the menu step and returns true.
                                  e.printStackTrace();
                              }
	                          break;
	                    }
   case R.id.item_id_alert:
                    {
                        try
                        {
                            // Alerts apply only to contacts. With the groups adapter active this
                            // case does nothing but break.
                            if( mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter &&
                                mFavContactsAdapter != null)
                            {
                                Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
                                IPocEngineManager pocEngineManager = 
                                        (IPocEngineManager) AppInterfaceFactory.
                                        getSingletonFactory().
                                        getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
                                EnumPresence presence = null;
                
                                if(pocEngineManager != null)
                                {
                                    presence = pocEngineManager.getSelfPresence();
                                    // The user's own do-not-disturb presence blocks sending an
                                    // alert. When pocEngineManager is null, this check is skipped.
                                    if(presence == EnumPresence.ENUM_PRESENCE_DND)
                                    {
                                        showDialog(41);
                                        return false;
                                    }
                                }
                                // Only the first selected contact is alerted, whatever the size of
                                // the selection.
                                final IPoCContact poCContact = (IPoCContact)tempEntries.elementAt(0);
                                mName = poCContact.getName();
                                if(EnumPresence.ENUM_PRESENCE_OFFLINE ==
                                    poCContact.getPresence())
                                {
                                    showDialog(48);
                                return false;
                                }
                
                                // The watcher is registered before dialog 67 is shown, so a cancel
                                // of that dialog reaches mDlgWatcher and removes the dialog.
                                DialogEventDispatcher.getSingletonObject().dispatchToMe(
                                        mDlgWatcher, 
                                        67);
                                // onOptionsItemSelected already runs on the UI thread, so
                                // runOnUiThread runs this at once, before the sender thread below
                                // starts.
                                runOnUiThread(new Runnable() 
                                {                        
                                    @Override
                                    public void run() 
                                    {
                                        showDialog(67); 
                                    }
                                });
                                (new Thread()
                                {
                                    public void run()
                                    {
                                        try
                                        {
                                            // Starts as failure so that a missing calls manager is
                                            // reported through the same failure toast as a failed
                                            // send.
                                            EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
                                            String telUri = poCContact.getTelUri();
                                            ICallsManager callsMgr = null;
                                            callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().
                                                       getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                                            if(callsMgr != null)
                                            {
                                                errType = callsMgr.sendInstantPersonalAlert(telUri);
                                            }
                                        
                                            // Only failure is handled here. On success dialog 67
                                            // stays up, and mDlgWatcher removes it once the user
                                            // cancels it.
                                            if(errType != EnumErrorType.ENUM_SUCCESS)
                                            {
                                                runOnUiThread(new Runnable() 
                                                {                          
                                                    @Override
                                                    public void run() 
                                                    {                     
                                                       removeDialog(67);
                                                       Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
                                                       DialogController.getSingletonObject()
                                                               .displayToast(R.string.str_ipa_fail);
                                                    }
                                                });
                                            }
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                        catch(Exception e)
                        {
                        	e.printStackTrace();
                        	
                        }                        
                        break;
                    }

   case R.id.item_id_search:
	    
                           // The current value of mIsSearchEnabled decides whether this press
                           // turns the search view on or off. The selection and mPosition are
                           // reset either way.
                           if(!mIsSearchEnabled)
                           {
	                           runOnUiThread(new Runnable() 
                               {                                                     
                               @Override
                               public void run() 
                               { 
                            	   enableSearchView(true); 
                           	   }});     
                           }
                           else
                           {
	                           runOnUiThread(new Runnable() 
                               {                                                     
                               @Override
                               public void run() 
                               { 
                            	   enableSearchView(false); 
                           	   }});     
                           }
                           // -1 is the value mPosition is reset to whenever search is toggled.
                           mPosition = -1; 
                           if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                           {
                               clearContactSelections();
                           }
                           else
                           {
                        	   clearGroupSelections();
                           } 
                           break;

   case R.id.item_id_view_details:
	        {
              IPoCContact poCContact = null;
              IPocGroup groupDetails = null;
              Vector entries;
              
              if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
              {
                  entries = mFavContactsAdapter.getSelectedEntries();
                  // Details open only when exactly one entry is selected. Otherwise the method
                  // returns false and no selection is cleared.
                  if(entries != null && mFavContactsAdapter.getSelectedEntries().size() == 1)
                  {
                      poCContact = (IPoCContact)entries.elementAt(0);
                  }
                  if(poCContact == null)
                  {
                      return false;
                  }   
              }
              else
              {
                  entries = mFavGroupsAdapter.getSelectedEntries();
                  if(entries != null && mFavGroupsAdapter.getSelectedEntries().size() == 1)
                  {
                      groupDetails = (IPocGroup)entries.elementAt(0);
                  }
                  if(groupDetails == null)
                  {
                      return false;
                  }

              }
              
              if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
              {
                  ActivityLauncher.launchActivityForViewingContactDetails(
                          this, poCContact, true, true);
              }
              else
              {
                  //Launching the group details view.
                  if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
                  {
                	  Intent intent = new Intent(this,
                              EditGroupActivityNonTouch.class);
                	  byte[] objBytes = null;

                	  try 
                	  {
                		  // If serialising the group throws, DATA_OBJECT is put as null and the
                		  // details activity is still started.
                		  objBytes = getBytes(groupDetails).toByteArray();

                	  } 
                	  	catch (IOException e1) 
                	  	{
                		  e1.printStackTrace();
                	  }
                	  
                	  // These extra keys are what the receiving activity looks up, so they must be
                	  // kept the same in both branches.
                	  intent.putExtra("FROM_FAVORITESACTIVITY", true);          
            		  intent.putExtra("DATA_OBJECT", objBytes); 
            		  intent.putExtra("VIEW_DETAILS", true); 
                	  startActivity(intent);
                  }
                  else
                  {
                	  Intent intent = new Intent(this,
                              EditGroupActivity.class);
                	  byte[] objBytes = null;

                	  try 
                	  {
                		  objBytes = getBytes(groupDetails).toByteArray();

                	  } 
                	  catch (IOException e1) 
                	  {
                		  e1.printStackTrace();
                	  }

                  	  intent.putExtra("FROM_FAVORITESACTIVITY", true);          
                	  intent.putExtra("DATA_OBJECT", objBytes); 
                	  intent.putExtra("VIEW_DETAILS", true);
                	  startActivity(intent);
                  }
                 }
              if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
              {
                  clearContactSelections();
              }
              else
              {
            	  clearGroupSelections();
              }
                      
           }
                    break;
    
   
   case R.id.item_id_clear_all:
	   if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
       {
           clearContactSelections();
       }
       else
       {
    	   clearGroupSelections();
       }
   // Clear all returns false, so the menu-closing step below is not run for it.
   return false;

   case R.id.item_id_view_grp_conver:
             {
               IPoCContact poCContact = null;
               IPocGroup groupDetails = null;
               final String telURL;
               final String name;
               final String currentTab;
               Vector entries;
               
               if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
               {
                   entries = mFavContactsAdapter.getSelectedEntries();
                   // Exactly one selected entry is needed, as for view details.
                   if(entries != null && mFavContactsAdapter.getSelectedEntries().size() == 1)
                   {
                       poCContact = (IPoCContact)entries.elementAt(0);
                   }
                   if(poCContact == null)
                   {
                       return false;
                   }
                   
                   // A contact's history is keyed by its tel URI, and a group's by its id. The
                   // call type string tells CallDetailRecordActivity which kind of thread this is.
                   telURL = poCContact.getTelUri();
                   name = poCContact.getName();
                   currentTab = EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL.toString();
               }
               else
               {
                   entries = mFavGroupsAdapter.getSelectedEntries();
                   if(entries != null && mFavGroupsAdapter.getSelectedEntries().size() == 1)
                   {
                       groupDetails = (IPocGroup)entries.elementAt(0);
                   }
                   if(groupDetails == null)
                   {
                       return false;
                   }
                   telURL = groupDetails.getId();
                   name = groupDetails.getName();
                   currentTab = EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL.toString();
               }
               
               // A null key means there is no history to look up, so nothing is shown.
               if(telURL == null)
               {                             
                   return false;
               }
             
               
               ICallsManager callsManager = (ICallsManager) AppInterfaceFactory.getSingletonFactory().
                                   getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
               
               // The history opens only when at least one call detail record exists for this URI.
               // Otherwise dialog 52 is shown and the selection is kept.
               if((callsManager.getCallDetailRecords(telURL)).size() > 0)
               {
                   Intent callDetailRecord = 
                           new Intent(this, CallDetailRecordActivity.class);
                   
                   callDetailRecord.putExtra("thread.id", telURL);
                   callDetailRecord.putExtra("thread.name", name);
                   callDetailRecord.putExtra("thread.call.type", currentTab);
                   
                   startActivity(callDetailRecord);
                   
                   
                   if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                       clearContactSelections();
                   else
                	   clearGroupSelections();
               }
               else
               {
                   showDialog(52);
               }
         }
         break;
    
  case R.id.item_id_add_favorite:
                     {
                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                         { 
                             launchFavoriteContactWizard();
                         }
                         else
                         {
                             launchFavoriteGroupWizard();        
                         }
                         
                         // The selection is cleared after the wizard is started.
                         if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                         {
                             clearContactSelections();
                         }
                         else
                         {
                        	 clearGroupSelections();
                         }
                     }
                     break;
    // Only the confirmation dialog 40 is shown here. mName holds the single entry's name, or the
    // generic info string when more or fewer than one entry is selected.
    case R.id.item_id_delete_favorite:
                         {
                             if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                             {
                                 Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();   
                                 if(selectedContacts.size() == 1)
                                 {
                                     IPoCContact pocContact = (IPoCContact)selectedContacts.elementAt(0);
                                     mName = pocContact.getName();
                                 }
                                 else
                                 {
                                     mName = getString(R.string.str_info);
                                 }
                             }
                             else
                             {
                                 Vector selectedContacts = mFavGroupsAdapter.getSelectedEntries();   
                                 if(selectedContacts.size() == 1)
                                 {
                                     IPocGroup pocContact = (IPocGroup)selectedContacts.elementAt(0);
                                     mName = pocContact.getName();
                                 }
                                 else
                                 {
                                     mName = getString(R.string.str_info);
                                 }  
                             }
                             showDialog(40);                           
                             // Returning false here, as for clear all, skips the menu-closing step
                             // at the end of the method.
                             return false;                        
                         }
    
   case R.id.item_id_favorite_settings:

	                    // Settings are opened from the application context, then the selection is
	                    // cleared.
	                    ActivityLauncher.launchSettingsActivity(getApplicationContext());
                        if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
                        {
                            clearContactSelections();
                        }
                        else
                        {
                        	clearGroupSelections();
                        }
                            break;

    default:
                            break;
        }
        // With accessory support enabled, the menu is closed and dropped after every action that
        // reaches this point. Cases that return earlier leave it open.
        if(mIsFenmezoAccessorySupportEnabled)
        {                       
            try
            {
                    if(mMenu != null && mMenu.hasVisibleItems())
                    {
                        mMenu.close();           
                        mMenu = null;
                    }
            }
            catch(Exception ex)
            {
                Logger.e(TAG, "--------Error while closing menu------",ex);
            }            
        }
        // True marks the item as handled, even when an exception was caught and logged above.
        return true;
    }
	
	
	/**
	 * Opens the contacts wizard with NON_FAVORITES set to true, in a new task.
	 */
	private void launchFavoriteContactWizard()
	{
		Intent intent = new Intent(getApplicationContext(), ContactsWizardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NON_FAVORITES", true);
		startActivity(intent);
	}
	
	/**
	 * Opens the groups wizard with NON_FAVORITES set to true, in a new task.
	 */
	private void launchFavoriteGroupWizard()
	{
		Intent intent = new Intent(getApplicationContext(), GroupsWizardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NON_FAVORITES", true);
		startActivity(intent);
      	                    
	}
	
	
	
	 /**
	  * Removes every selected favourite of the current kind, reports the outcome once, then
	  * refreshes the list on the UI thread.
	  */
	 private void removeFavorite()
	        {
	            try
	            {
	                mSize = 0;
	                EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
	                IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory.
	                getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
	            
	                if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                {
	                    // The entries to remove are taken before the adapter's selection is
	                    // cleared, so the loop works on what was selected when the method began.
	                    Vector _toRemove = mFavContactsAdapter.getSelectedEntries();           
	                    mFavContactsAdapter.clearSelections();
	                    Iterator itr = _toRemove.iterator();
	                    while(itr.hasNext())
	                    {
	                        IPoCContact poCContact = ((IPoCContact)itr.next());
	                        // Null entries in the selection are skipped.
	                        if(poCContact == null)
	                        {
	                            continue;
	                        }
	                        if(favoritesManager != null)
	                        {
	                            // Contacts are removed by tel URI. Groups, below, are removed by
	                            // group id.
	                            String name = poCContact.getTelUri();
	                            errType = favoritesManager.removeFavorite(name,
	                                    IFavoritesManager.EnumFavType.EnumFavIsContact);
	                        }
	               
	                     }
	                    // errType holds only the result of the last removeFavorite call, so the
	                    // broadcast and toast follow the last entry alone. For example, with three
	                    // contacts where the first two fail and the third succeeds, the success
	                    // toast still shows. If favoritesManager is null, errType stays
	                    // ENUM_FAILURE and only the log line is written.
	                    if(errType == EnumErrorType.ENUM_SUCCESS)    
	                    {    	
	                    	 Intent intent = new Intent("poc.contact.fav_deleted");
	                         sendBroadcast(intent);               	 
	                    	 DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
	                    
	                    }
	                
	                    else
	                    {
	                    	Logger.d(TAG, "---------- Favorites remove: unsuccessful --------------");

	                    }  
	                }
	                else
	                {
	                    Vector _toRemove = mFavGroupsAdapter.getSelectedEntries();
	                    mFavGroupsAdapter.clearSelections();
	                    Iterator itr = _toRemove.iterator();
	  
	                    while(itr.hasNext())
	                    {
	                        IPocGroup pocGroup = ((IPocGroup)itr.next());
	                        if(pocGroup == null)
	                        {
	                            continue;
	                        }
	                        if(favoritesManager != null)
	                        {
	                            String name = pocGroup.getId();
	                            errType = favoritesManager.removeFavorite(name,
	                                    IFavoritesManager.EnumFavType.EnumFavIsGroup);
	                        }
	                     }
	                    if(errType == EnumErrorType.ENUM_SUCCESS)    
	                    {   
	                    	Intent intent = new Intent("poc.group.fav_deleted");
	                        sendBroadcast(intent);

	                    	DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);            
	                    }
	                    else
	                    {
	                    	Logger.d(TAG, "---------- Favorites remove: unsuccessful --------------");
	                    }
	                    
	                }
	                    // The list refresh is posted to the UI thread, so removeFavorite can be
	                    // called from any thread.
	                    runOnUiThread(new Runnable()
	                    {
	                        @Override
	                        public void run()
	                        { 
	                            try
	                            {
	                                if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
	                                {
	                                    // On devices without touch, focus goes back to the filter
	                                    // button and the empty-list text is set, since the list
	                                    // may now be empty.
	                                    if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
	                                    {
	                                        mContactFilter.requestFocus();
	                                        if(mFavContactsAdapter != null)
	                                        {
	                                            mNoItems.setText(R.string.str_no_favs);
	                                        }
	                                    }
	                                    
	                                    // Both notifications are sent: the first so the list
	                                    // reloads its rows, the second so it treats the old data
	                                    // as no longer valid.
	                                    mFavContactsAdapter.notifyDataSetChanged();
	                                    mFavContactsAdapter.notifyDataSetInvalidated();
	                                }
	                                else
	                                {
	                                    if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
	                                    {
	                                        mGroupsFilter.requestFocus();
	                                        if(mFavGroupsAdapter != null)
	                                        {
	                                            mNoItems.setText(R.string.str_no_favs);
	                                        }
	                                    }  
	                                    
	                                    mFavGroupsAdapter.notifyDataSetChanged();
	                                    mFavGroupsAdapter.notifyDataSetInvalidated();
	                                }
	                            }
	                            catch(Exception e)
	                            {
	                                e.printStackTrace();
	                            }   
	                         }
	                    });
	              }
	            catch(NullPointerException npe)
	            {
	                npe.printStackTrace();
	            }
	            catch(Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	
}
