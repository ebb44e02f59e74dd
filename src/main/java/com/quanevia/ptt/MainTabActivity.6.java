package com.quanevia.ptt;

import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppEvent;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumOperation;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.PTTDevices;
import com.test.bluetooth.IBtCmdAcknoledgementObeserver;

/**
 * Main tab screen. On non-touch devices it turns digit keys 1 to 9 into speed-dial calls, and it
 * runs the background contact/group refresh and logout tasks.
 */
public class MainTabActivity extends TabActivity implements IMainTabActivity
{
    private static String TAG =  MainTabActivity.class.getName();
    public TabHost mTabs = null;
    /**
     * Read only by the refresh task's log lines.
     */
    private boolean mSyncBegun;  
    private boolean mIsPaused;
    private boolean mIsAppBackground;
    private boolean mIsTrackAppEventCall = false;
    /**
     * True from GetUpdatedData.onPreExecute until either refresh task's onPostExecute clears it.
     */
    private boolean mIsSyncStarted = false;

    /**
     * Id of the dialog still to be shown while paused. -1 means none; 6 is the syncing dialog.
     */
    private int mActiveDlgId;
    BluetoothAdapter mBtAdapter;
    /**
     * Static, so the registered observer outlives any single activity instance. Only one is held
     * at a time.
     */
    private static IBtCmdAcknoledgementObeserver mBtCmdAckObserver = null;
    /**
     * When true, the next digit key-up only clears this flag and launches no call.
     */
    private boolean isKeyConsumed;
    private String longKeyPressedvalue;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        //handling speed dial keys on non-touch devices
        if((PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) &&
          (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) &&
          (GlobalSettingsAgent.getSingletonObject().isSpeedDailEnabled()))
        {
            // Each digit n has two entries: KEY_NUM_n holds the uri and KEY_NUM_n_TYPE holds
            // "contact" or "group".
            SharedPreferences pref_DefaultActivity = getApplicationContext().getSharedPreferences("speeddialpref", MODE_PRIVATE);
            // Fetched on every key-up while the feature is active, even for keys the switch does
            // not handle.
            ICacheManager m_cache = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
            // 3003 is the request code passed on for calls started by speed dial
            switch(keyCode)
            {
                // Keys 1 to 9 all follow the same rule. A consumed key only resets isKeyConsumed.
                // Otherwise a call starts only if both entries are non-empty, the type is exactly
                // "contact" or "group", and the cache holds the uri. Any other case does nothing.
                // Every handled key returns true, so super never sees it.
                case KeyEvent.KEYCODE_1:
                if(!isKeyConsumed)
                {
                    String strUri1 = pref_DefaultActivity.getString("KEY_NUM_1", "");
                    String strName1 = pref_DefaultActivity.getString("KEY_NUM_1_TYPE", "");
                    // A missing or empty entry means the key has no assignment. Any type other
                    // than "contact" or "group" also launches nothing.
                    if((strUri1 != null) && (!strUri1.equals("")) &&
                            (strName1 != null) && (!strName1.equals("")))
                    {
                        if(strName1.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri1);
                            // A uri the cache no longer knows is skipped silently.
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri1, strcontactName, 3003);
                            }
                        }
                        else if(strName1.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri1);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri1, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    // Skips this key-up so one press does not also place a call.
                    isKeyConsumed = false;
                }          
                return true;
                
                case KeyEvent.KEYCODE_2:
                if(!isKeyConsumed)
                {
                    String strUri2 = pref_DefaultActivity.getString("KEY_NUM_2", "");
                    String strName2 = pref_DefaultActivity.getString("KEY_NUM_2_TYPE", "");
                    if((strUri2 != null) && (!strUri2.equals("")) &&
                            (strName2 != null) && (!strName2.equals("")))
                    {
                        if(strName2.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri2);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri2, strcontactName, 3003);
                            }
                        }
                        else if(strName2.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri2);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri2, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_3:
                if(!isKeyConsumed)
                {
                    String strUri3 = pref_DefaultActivity.getString("KEY_NUM_3", "");
                    String strName3 = pref_DefaultActivity.getString("KEY_NUM_3_TYPE", "");
                    if((strUri3 != null) && (!strUri3.equals("")) &&
                            (strName3 != null) && (!strName3.equals("")))
                    {
                        if(strName3.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri3);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri3, strcontactName, 3003);
                            }
                        }
                        else if(strName3.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri3);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri3, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_4:
                if(!isKeyConsumed)
                {
                    String strUri4 = pref_DefaultActivity.getString("KEY_NUM_4", "");
                    String strName4 = pref_DefaultActivity.getString("KEY_NUM_4_TYPE", "");
                    if((strUri4 != null) && (!strUri4.equals("")) &&
                            (strName4 != null) && (!strName4.equals("")))
                    {
                        if(strName4.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri4);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri4, strcontactName, 3003);
                            }
                        }
                        else if(strName4.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri4);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri4, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_5:
                if(!isKeyConsumed)
                {
                    String strUri5 = pref_DefaultActivity.getString("KEY_NUM_5", "");
                    String strName5 = pref_DefaultActivity.getString("KEY_NUM_5_TYPE", "");
                    if((strUri5 != null) && (!strUri5.equals("")) &&
                            (strName5 != null) && (!strName5.equals("")))
                    {
                        if(strName5.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri5);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri5, strcontactName, 3003);
                            }
                        }
                        else if(strName5.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri5);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri5, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_6:
                if(!isKeyConsumed)
                {
                    String strUri6 = pref_DefaultActivity.getString("KEY_NUM_6", "");
                    String strName6 = pref_DefaultActivity.getString("KEY_NUM_6_TYPE", "");
                    if((strUri6 != null) && (!strUri6.equals("")) &&
                            (strName6 != null) && (!strName6.equals("")))
                    {
                        if(strName6.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri6);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri6, strcontactName, 3003);
                            }
                        }
                        else if(strName6.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri6);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri6, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_7:
                if(!isKeyConsumed)
                {
                    String strUri7 = pref_DefaultActivity.getString("KEY_NUM_7", "");
                    String strName7 = pref_DefaultActivity.getString("KEY_NUM_7_TYPE", "");
                    if((strUri7 != null) && (!strUri7.equals("")) &&
                            (strName7 != null) && (!strName7.equals("")))
                    {
                        if(strName7.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri7);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri7, strcontactName, 3003);
                            }
                        }
                        else if(strName7.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri7);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri7, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_8:
                if(!isKeyConsumed)
                {
                    String strUri8 = pref_DefaultActivity.getString("KEY_NUM_8", "");
                    String strName8 = pref_DefaultActivity.getString("KEY_NUM_8_TYPE", "");
                    if((strUri8 != null) && (!strUri8.equals("")) &&
                            (strName8 != null) && (!strName8.equals("")))
                    {
                        if(strName8.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri8);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri8, strcontactName, 3003);
                            }
                        }
                        else if(strName8.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri8);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri8, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
                
                case KeyEvent.KEYCODE_9:
                if(!isKeyConsumed)
                {
                    String strUri9 = pref_DefaultActivity.getString("KEY_NUM_9", "");
                    String strName9 = pref_DefaultActivity.getString("KEY_NUM_9_TYPE", "");
                    if((strUri9 != null) && (!strUri9.equals("")) &&
                            (strName9 != null) && (!strName9.equals("")))
                    {
                        if(strName9.equals("contact")) //contact
                        {
                            IPoCContact cont_contact = m_cache.getContact(strUri9);
                            if(cont_contact != null) 
                            {
                                String strcontactName = cont_contact.getName();    
                                ActivityLauncher.launchActivityForPrivateCall(this, strUri9, strcontactName, 3003);
                            }
                        }
                        else if(strName9.equals("group"))//group
                        {
                            IPocGroup row = m_cache.getGroup(strUri9);
                            if(row != null) 
                            {
                                String strGrpName = row.getName();                      
                                ActivityLauncher.launchActivityForPreArrangedGroupCall(this, strUri9, strGrpName, 3003);
                            }
                        }                        
                    }
                }
                else
                {
                    isKeyConsumed = false;
                }
                return true;
            }
        }
        // Reached when the speed-dial feature is off or the key is not 1 to 9. This includes 0.
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Opens the contact picker for assigning longKeyPressedvalue as a speed-dial key. It runs in a
     * new task.
     */
    private void launchSpeedDialContactWizard()
    {
        Intent intent = new Intent(MainTabActivity.this, ContactsWizardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("assignSpeedDialToContact", true);
        intent.putExtra("SELECT_SPEEDDIAL_KEY", longKeyPressedvalue);
        startActivity(intent);
    }
    
    /**
     * The group picker gets the same extra names as the contact picker.
     */
    private void launchSpeedDialGroupWizard()
    {
        Intent intent = new Intent(MainTabActivity.this, GroupsWizardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("assignSpeedDialToContact", true);
        intent.putExtra("SELECT_SPEEDDIAL_KEY", longKeyPressedvalue);
        startActivity(intent);
    }
    
    /**
     * Stores false under "LAUNCHED" in the "LAUNCHED" preferences file. commit() writes
     * synchronously before returning.
     */
    private void resetLaunchFlag()
    {
        SharedPreferences pref_DefaultActivity = getSharedPreferences("LAUNCHED",
                MODE_PRIVATE);

        boolean bIsLaunched = false;        
        pref_DefaultActivity.edit().putBoolean("LAUNCHED", bIsLaunched).commit();        
    }
    
    /**
     * This method is called before main screen
     * is destroyed.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        Logger.d(getClass().getName(), "----onSaveInstanceState()----");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Logger.d(getClass().getName(), "----onConfigurationChanged()----");
    }

    /**
     * This method is called when main screen
     * is re-created.
     */
    @Override
    public void onRestoreInstanceState(final Bundle inState)
    {
        super.onRestoreInstanceState(inState);

        Logger.d(getClass().getName(), "----onRestoreInstanceState()----");

        // Runs after super has restored the saved state.
        this.updateSyncFlag(true);
    }

    /**
     * This method requests the framework to move
     * the app's running instance to background.
     */
    @Override
    public void moveAppToBackground()
    {
        // The argument true moves the task back even when this activity is not its root.
        this.moveTaskToBack(true);
    }

    /**
     * Selects the given tab, clamped to the range 0..3,
     * and stores the selection in the global settings.
     */
    @Override
    public void setCurrentTab(int index)
    {
        // With no TabHost, neither the tab nor the stored index changes.
        if (mTabs != null)
        {
            if (index < 0)
            {
                index = 0;
            }
            else if (index > 3)
            {
                index = 3;
            }
            // For example, 5 selects tab 3 and -2 selects tab 0. The clamped value is the one
            // stored below.
            mTabs.setCurrentTab(index);
            GlobalSettingsAgent.getSingletonObject().setCurrentTabIndex(index);
        }
    }

    /**
     * Only logs the request; the activity is not moved.
     *
     * @param activity activity to be forced on to foreground,
     */
    @Override
    public void bringActivityToForeground(final Activity activity)
    {
        try
        {
            Logger.d(TAG, "--- bringActivityToForeground ---");
        }
        catch (Exception exception)
        {

            exception.printStackTrace();
        }
    }

    public static void registerBtCmdAckObserver(IBtCmdAcknoledgementObeserver observer)
    {
        Logger.d(TAG, "Registering acknowledgement observer"+ observer);
        // Replaces any observer already registered.
        mBtCmdAckObserver = observer;
    }

    public static void unRegisterBtCmdAckObserver()
    {
        Logger.d(TAG, "Unregistering acknowledgement observer");
        // Clears the field no matter which observer registered it.
        mBtCmdAckObserver = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Any exception from the adapter check is logged, so onStart still completes.
        try
        {
            // Only a non-null, disabled adapter logs an error.
            if (mBtAdapter != null
                    && (!mBtAdapter.isEnabled()))
            {
                Logger.e(TAG,"Bluetooth is disabled!");
            }
            else
            {
                Logger.d(TAG, "----------mBtAdapter = null------");
            }
        }
        catch (Exception e)
        {
            Logger.d(TAG, e);
        }
    }

    @Override
    public void onActivityResult(final int requestCode,
            final int resultCode, final Intent data)
    {
        Logger.d(TAG, "onActivityResult " + resultCode);
        // Only logs the outcome. No state changes for either result.
        switch (requestCode)
        {
            case 74648:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK)
                {
                    // Bluetooth is now enabled
                    Logger.d(TAG, "BT is enabled");

                }
                else
                {
                    Logger.d(TAG, "BT not enabled");
                }
            break;    
            default :
                break;
        }
    }

    /**
     * An AsyncTask class that fetches the updated list
     * of contacts and groups after successful login.
     */
    private class ContactsGroupsRefreshTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            Logger.d(TAG, "-------- Inside ContactsGroupsRefreshTask ---------- mSyncBegun" + mSyncBegun);
            IContactsManager contMgr = (IContactsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
            // Each manager is skipped if the factory returns null, so a missing one still lets the
            // others refresh.
            if (null != contMgr)
            {
                contMgr.getStoredContacts();
            }
            IGroupsManager grpMgr = (IGroupsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);
            if (null != grpMgr)
            {
                grpMgr.getStoredGroups();
            }

            IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
            if (null != favMgr)
            {
                Logger.d(TAG, "---- Refreshing Fav Contacts ----");
                favMgr.getFavoritesContacts();
                Logger.d(TAG, "---- Refreshing Fav Groups ----");
                favMgr.getFavoritesGroups();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param)
        {
            super.onPostExecute(param);
            // -1 is the uninitialized UI state; 6 is the syncing dialog id
            if (UIEventStateMachine.getSingletonInstance().getState() == -1)
            {
                // Clears the pending dialog id only when it is the syncing dialog. Other pending
                // dialogs are kept.
                if (mActiveDlgId == 6)
                {
                    mActiveDlgId = -1;
                }
                mIsSyncStarted = false;
                MainTabActivity.this.removeDialog(6);
                // In the uninitialized state no redraw is sent, the UI state is left as is, and
                // data init is not tracked.
                Logger.d(TAG, "-------- UI State is = STATE_UNINITIALIZED, so returning ----------"+ mActiveDlgId);
            }
            else
            {
                Logger.d(TAG, "-------- Sending Redraw Broadcast ----------");
                Intent intent = new Intent();
                intent.setAction("poc.redraw_contacts_groups");
                // Ordered, so receivers get the redraw one at a time.
                sendOrderedBroadcast(intent, null);
                try
                {
                    Logger.d(TAG, "-------- Inside runOnUiThread ----------");
                    Intent intent1 = new Intent("force_sync_end");
                    // Plain broadcast sent after the redraw broadcast.
                    sendBroadcast(intent1);

                    if (mActiveDlgId == 6)
                    {
                        mActiveDlgId = -1;
                    }
                    mIsSyncStarted = false;
                    MainTabActivity.this.removeDialog(6);

                    // Queued alerts are shown with true even when the app is not in the
                    // background.
                    if (PoCAlertQueue.getSingletonObject().size() > 0)
                    {
                        MainTabActivity.this.displayPendingAlerts(true);
                    }
                    else
                    {
                        MainTabActivity.this.displayPendingAlerts(mIsAppBackground);
                    }

                    // Moves the UI state to 2 only after the dialog and alerts are handled. An
                    // exception earlier in this block skips it.
                    UIEventStateMachine.getSingletonInstance().setState(2);
                }
                catch (Exception e)
                {
                    Logger.d(TAG, e);
                }
                // Track the completion of Data Init
                UIController.getSingletonObject().trackAppEvent(EnumAppEvent.ENUM_EVENT_APP_DATA_INIT);
                mIsTrackAppEventCall = false;
                Logger.d(TAG, "-------- Refresh Done and mSyncBegun is " + mSyncBegun);
            }
        }
    }

    /**
     * Stops the engine once per logout. The UI state 9 acts as the guard.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            Logger.d(TAG, "-------- Inside Logout Task ----------");
            // 9 is the logout-in-progress UI state
            if(UIEventStateMachine.getSingletonInstance().getState() != 9)
            {
                // State is set before appStop, so any later run that finds state 9 skips the stop.
                UIEventStateMachine.getSingletonInstance().setState(9);
                // Disconnect with CDE
                IPocEngineManager pocEngMgr = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory()
                        .getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
                if(null != pocEngMgr)
                {
                    pocEngMgr.appStop();
                }
            }
            return null;
        }
    }

    /**
     * Reloads only the contacts or only the groups side, and then sends the matching redraw
     * broadcast.
     */
    private class GetUpdatedData extends AsyncTask<EnumOperation, Void, EnumOperation>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // While paused the dialog is not shown. Its id is kept in mActiveDlgId instead.
            if(!mIsPaused)
            {
                MainTabActivity.this.showDialog(6);
            }
            else
            {
                mActiveDlgId = 6;
            }
            mIsSyncStarted = true;
        }

        @Override
        protected EnumOperation doInBackground(EnumOperation... param)
        {
            // Expects exactly one argument. Calling execute() with none makes param[0] throw.
            if(param[0] == EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED)
            {
                IContactsManager contMgr = (IContactsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);

                if (null != contMgr)
                {
                    Logger.d(TAG, "---- Updating  Contacts ----");
                    contMgr.getStoredContacts();
                }

                IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
                if (null != favMgr)
                {
                    Logger.d(TAG, "---- Updating Fav Contacts ----");
                    favMgr.getFavoritesContacts();
                }

                return EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED;
            }
            else
            {
                // Any operation other than CONTACT_UPDATED skips the contact refresh. Only
                // GROUP_UPDATED reloads groups.
                if(param[0] == EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED)
                {
                    IGroupsManager grpMgr = (IGroupsManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_GROUPS_INTERFACE);

                    if (null != grpMgr)
                    {
                        Logger.d(TAG, "---- Updating groups ----");
                        grpMgr.getStoredGroups();
                    }

                    IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
                    .getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
                    if (null != favMgr)
                    {
                        Logger.d(TAG, "---- Updating Fav Groups ----");
                        favMgr.getFavoritesGroups();
                    }
                }
                // Returned for every non-contact operation, including ones that refreshed nothing.
                // In those cases onPostExecute still sends the group redraw.
                return EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED;
            }
        }

        @Override
        protected void onPostExecute(EnumOperation operation)
        {
            super.onPostExecute(operation);
            if(operation == EnumOperation.ENUM_OPERATION_DB_CONTACT_UPDATED)
            {
                Intent intent = new Intent();
                intent.setAction("poc.redraw_contacts");
                sendOrderedBroadcast(intent, null);
            }

            if(operation == EnumOperation.ENUM_OPERATION_DB_GROUP_UPDATED)
            {
                Intent intent = new Intent();
                intent.setAction("poc.redraw_groups");
                sendOrderedBroadcast(intent, null);
            }
            mIsSyncStarted = false;
            MainTabActivity.this.removeDialog(6);
            // Cleared unconditionally, unlike the refresh task, which clears it only when it holds
            // 6.
            mActiveDlgId = -1;
        }
    }
}
