/*
 * Lets the user pick who to call in one of three modes, chosen by boolean extras in the launching
 * intent: one contact for a private call, one group for a pre-arranged group call, or several
 * checked contacts for an ad hoc call. Screen taps go through the row click listener and the Call
 * button. Hard PTT keys, the wired headset hook and the accessory broadcast all reach
 * launchCallScreen, which on non-touch devices reads the focused list row instead. The search box
 * filters whichever adapter the mode created. Transport and sync broadcasts raise progress
 * dialogs, and a dialog requested while paused is held in mActiveDlgId and shown after onResume.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.UIMessenger;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumCollection;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;

import java.util.Vector;

/**
 * Hosts the selection list and also receives adapter selection-count callbacks through
 * handleEvent, which decides whether the Call button is enabled.
 */
public class CallTypeSelectionActivity extends FixedExpandableListActivity implements
      IAdapterListener
{
   /**
    * Dialog ids for showDialog, and onCreateDialog switches on them, so no two may share a value.
    * The alert ids build confirm dialogs through showCustomOptionDialog, while the transport and
    * sync ids build progress dialogs.
    */
   private static final int ID_CALL_ALERT_FOR_DND = 35;
   private static final int ID_CALL_ALERT_FOR_NON_POC = 36;
   private static final int ID_CALL_CORPORATE_ALERT = 37;
   private static final int ID_DLG_CANT_MAX_ADHOC_CALL_ALERT = 38;
   private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 39;
   private static final int ID_DLG_SYNC_IN_PROGRESS = 40;
   private static final int ID_DLG_CANT_MAKE_CALL_ALERT = 4;
   private static final int ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT = 9094;
   private static String TAG =
      "com.quanevia.ptt.CallTypeSelectionActivity";
   /**
    * Contact name used as the title of the unavailable, DND, non-PoC and corporate alerts; the row
    * click listener sets it just before it may show one of them.
    */
   private String mName = "";
   private DisplayMetrics mDisplayMetrics;
   /**
    * Headset hook timing state. downTime is stamped on the first KEYCODE_HEADSETHOOK down after an
    * up, upTime on the up, and keyDown records whether the hold was short enough to count as a
    * press; all three are reset after a press launches a call.
    */
   private long downTime = 0;
   private long upTime = 0;
   private boolean keyDown = false;
   /**
    * True while no headset hook down is outstanding; auto-repeated down events arrive with it
    * false, so they leave downTime at the first down.
    */
   private boolean isUpCome = true;
   /**
    * Dialog id waiting to be shown, or -1 for none. showUserDialog sets it, the UI runnable clears
    * it after showDialog, and the end-of-sync and end-of-transport broadcasts clear it so a dialog
    * still pending from a pause is not shown after its event is over.
    */
   private int mActiveDlgId = -1;
   /**
    * Set in onPause and cleared in onResume; while true, showUserDialog only records the id and
    * onResume shows it later.
    */
   private boolean mIsPaused = false;
   /**
    * Only the adapter for the current mode is created: contacts for private and ad hoc modes,
    * groups for group mode. The other stays null, which the clear methods and the observer check
    * for.
    */
   private ContactSearchAdapter mContactSearchAdapter = null;
   private GroupSearchAdapter mGroupSearchAdapter = null;
   /**
    * Last entry picked from an adapter, fetched by position in the click listener and in
    * launchCallScreen before the call is launched.
    */
   private IPoCAddressBookEntry mClickedItem =null; 
   /**
    * Screen mode, set once in onCreate from the intent extras; it decides which adapter filtering,
    * row clicks, PTT keys and back handling use.
    */
   private enum EnumCurrentSearchAdapter { EGroupCallAdapter, 
                                            EPrivateCallAdapter,
                                            EAdhocGroupCallAdapter 
   }
   
   /**
    * True only after the transport progress dialog was actually shown, so transport_success,
    * transport_failure, onPause and onDestroy remove it only when it exists.
    */
   boolean isTransportInProgress =false;
   /**
    * Defaults to private mode, which is what remains if none of the three intent extras is true.
    */
   private EnumCurrentSearchAdapter mCurrentCallTypeAdapter = 
      EnumCurrentSearchAdapter.EPrivateCallAdapter;
   private View mSearchView = null;
   private EditText mSearchText = null;
   private ImageView mSearchImage = null;
   private TextView mNoItems;
   private View mButtonLayoutView = null;
   private Button mCallButton = null;
   private Button mBackButton = null;
   private TableLayout mFilterButtonBar = null;
   private Resources mResources = null;
   private TextView mHeaderView = null;
   
   /**
    * Set from GlobalSettingsAgent in onCreate only in ad hoc mode, where a returned value of 1
    * means enabled. In the other modes both stay false, so the accessory receiver is neither
    * registered nor unregistered and the headset hook is not consumed.
    */
   private boolean mIsFenmezoAccessorySupportEnabled = false;
   private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
   /**
    * Bluetooth server singleton and default adapter, fetched only when accessory support is on; a
    * null adapter is logged as a device without Bluetooth.
    */
   private  AccessoryBluetoothServer mAccessorybtHandler = null;
   private BluetoothAdapter mBtAdapter = null;
   /**
    * Refilters the active adapter on each text change. When applyFilter returns 0, the empty-view
    * text switches to the no-match message. When the box becomes empty again, the text goes back
    * to the no-groups or no-contacts message for the mode. So typing two letters with no hits
    * shows no-match, and deleting both restores the default.
    */
   private TextWatcher mSearchTextWatcher = 
      new TextWatcher()
      {
         public void onTextChanged(CharSequence s,
                                   int start,
                                   int before,
                                   int count)
         {
            try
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

               // Group mode filters the group adapter; private and ad hoc modes both filter the
               // contact adapter.
               if (mCurrentCallTypeAdapter == 
                  EnumCurrentSearchAdapter.EGroupCallAdapter)
               {
                  if( mGroupSearchAdapter.applyFilter(filterStr)== 0 )
                   {
                     mNoItems.setText(
                        CallTypeSelectionActivity.this
                        .getString(R.string.str_no_match));
                  }
                  
               }
               else
               {
                  if( mContactSearchAdapter.applyFilter(filterStr)== 0)
                   {
                     mNoItems.setText(
                        CallTypeSelectionActivity.this
                        .getString(R.string.str_no_match));
                  }
               }
               // Runs after the no-match check, so for an empty filter the default empty message
               // wins over the no-match text.
               if (filterStr.length() == 0)
               {
                  if (mCurrentCallTypeAdapter == 
                     EnumCurrentSearchAdapter.EGroupCallAdapter)
                  {
                     mNoItems.setText(CallTypeSelectionActivity.this
                        .getString(R.string.str_no_groups_available));
                  }
                  else
                  {
                     mNoItems.setText(CallTypeSelectionActivity.this
                        .getString(R.string.str_no_contacts_available));
                  }
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
         
         // Only onTextChanged does work; the before and after hooks exist because TextWatcher
         // requires them.
         public void beforeTextChanged(CharSequence s,
                                       int start,
                                       int count,
                                       int after)
         {
         
         }
         
         public void afterTextChanged(Editable s)
         {
         }
      };
   /**
    * Registered with UIController in onCreate and unregistered in onDestroy. Only the presence
    * refresh callback acts; the add, delete, rename and sent callbacks do nothing on this screen.
    */
   private IContactsObserver mContactsObserver = new IContactsObserver()
   {
      public void ipaSentCallBack(EnumErrorType errorType)
      {

      }

      public void contactRenamedResponse(IPoCContact pocContact,
                                          String telUri,
                                          EnumErrorType errType)
      {

      }

      public void contactDeleteResponse(Vector contactList,
                                        EnumErrorType errType)
      {

      }

      public void contactAddResponse(Vector contactList,
                                     EnumErrorType errType)
      {

      }

      @Override
      public void TempMethodForPresenceRelatedRefresh()
      {
         // runOnUiThread makes the redraw run on the main thread whichever thread delivers the
         // callback. The null check covers group mode and the time after onDestroy has dropped the
         // adapter.
         runOnUiThread(new Runnable()
            {
               public void run()
               {
                  if (mContactSearchAdapter != null)
                  {
                      mContactSearchAdapter.redraw();
                  }
               }
            });

      }
   };
   /**
    * Handles taps on list rows, which are expandable-list groups. Private mode checks the
    * contact's presence and subscription before launching a private call; group mode launches a
    * pre-arranged group call. It always returns false, so the list still applies its own group
    * click handling, and errors are logged and swallowed.
    */
   private ExpandableListView.OnGroupClickListener mOnItemClickListener =
      new ExpandableListView.OnGroupClickListener()
      {
         public boolean onGroupClick(ExpandableListView parent,
                                     View v,
                                     int groupPosition,
                                     long id)
         {
            try
            {
               // The user's own subscription, compared below with the tapped contact's
               // subscription.
               EnumEntrySubscription subscriptionType =
                  GlobalSettingsAgent.getSingletonObject()
                  .getSelfSubscription();

               if (mCurrentCallTypeAdapter == 
                  EnumCurrentSearchAdapter.EPrivateCallAdapter)
               {
                  // Entries that are not of the contact type fall through without any launch or
                  // dialog.
                  mClickedItem =mContactSearchAdapter.getGroup(groupPosition);
                  IPoCAddressBookEntry obj = mClickedItem;
                  if (obj != null
                     && obj.getType() == 
                        EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT)
                  {
                     mName = obj.getName();

                     // Only a presence other than available is checked. No subscription gives the
                     // non-PoC alert, DND gives the DND alert and offline gives the cannot-call
                     // alert. Any other non-available presence is not blocked here and goes on to
                     // the subscription check.
                     if (((IPoCContact) obj).getPresence() != 
                        EnumPresence.ENUM_PRESENCE_AVAILABLE)
                     {
                        if (((IPoCContact) obj).getSubscriptionType() == 
                           EnumEntrySubscription.ENUM_INVALID)
                        {
                           showDialog(ID_CALL_ALERT_FOR_NON_POC);
                           return false;
                        }
                        else if (((IPoCContact) obj).getPresence() == 
                           EnumPresence.ENUM_PRESENCE_DND)
                        {
                           showDialog(ID_CALL_ALERT_FOR_DND);
                           return false;
                        }
                        else if (((IPoCContact) obj).getPresence() == 
                           EnumPresence.ENUM_PRESENCE_OFFLINE)
                        {
                           showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
                           return false;
                        }
                     }
                     
                     // Blocks the launch only when the user has a public subscription and the
                     // contact a corporate one. A public user tapping a corporate contact gets no
                     // call and no dialog, while a corporate user tapping the same contact gets a
                     // call.
                     if (subscriptionType != EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION || 
                           ( ((IPoCContact) obj).getSubscriptionType()!= EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION))
                     {
                        String contactId = ((IPoCContact) obj).getTelUri();
                        String contactName = obj.getName();
                        // A contact without a tel URI is skipped silently, because the private
                        // call needs it as the callee id.
                        if (contactId != null)
                        {
                           // ACCESSORY_TYPE_NOT_FROM_ACCESSORY is the value passed for on-screen
                           // selections and the hard PTT keys. The wired headset passes
                           // ACCESSORY_TYPE_HEADSET and the accessory broadcast passes
                           // ACCESSORY_TYPE_BT_COVER.
                           ActivityLauncher.launchActivityForPrivateCall(
                              CallTypeSelectionActivity.this,
                              contactId,
                              contactName,
                              IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);

                           // Clears the checked state once the call activity is launched, so the
                           // list is reset when the user returns.
                           if (mCurrentCallTypeAdapter == 
                              EnumCurrentSearchAdapter.EPrivateCallAdapter)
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
               }
               else
               {
                  
                  // Group mode: the tapped row comes from the group adapter and must be a group
                  // entry with a non-null id before a call starts.
                  mClickedItem =mGroupSearchAdapter.getGroup(groupPosition);
                  IPoCAddressBookEntry obj = 
                     mClickedItem;

                  if (mClickedItem != null
                     && obj.getType() == 
                        EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP)
                  {
                     String grpId = obj.getId();
                     if (grpId != null)
                     {
                        String groupName = obj.getName();

                        // Group calls from a tap pass the same not-from-accessory type as private
                        // calls from a tap.
                        ActivityLauncher.launchActivityForPreArrangedGroupCall(
                           CallTypeSelectionActivity.this,
                           grpId,
                           groupName,
                           IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);

                        // Outside private mode, only group mode sets this listener, so here it is
                        // the group selections that are cleared after the launch.
                        if (mCurrentCallTypeAdapter ==
                               EnumCurrentSearchAdapter.EPrivateCallAdapter
                           || mCurrentCallTypeAdapter ==
                              EnumCurrentSearchAdapter.EAdhocGroupCallAdapter)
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
            }
            catch (Exception e)
            {
               Logger.d(TAG,e);
            }
            return false;
            
         }
      };
     /**
      * onResume posts this to a main-thread Handler as a Runnable, so run executes on the UI
      * thread. It shows the dialog that showUserDialog left pending in mActiveDlgId while paused,
      * marks the transport dialog as shown and resets the id to -1.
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
                        // An end broadcast may clear the id during the 120 ms delay, in which case
                        // nothing is shown.
                        if(mActiveDlgId!=-1)
                        {
                           showDialog(mActiveDlgId);
                           if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
                           {
                              isTransportInProgress = true;
                           }
                           mActiveDlgId = -1;
                            Logger.d(TAG,"------Showed Dialog ---");
                        }
                     }
                     catch(Exception e)
                     {
                        e.printStackTrace();
                     }
                  }
               });
           }
           catch (Exception e)
           {
              Logger.d(TAG,e);
           }
        }
     };
     
   /**
    * Call button for ad hoc mode; handleEvent enables it only while more than one contact is
    * checked. The checked count must not exceed the calls manager's quick group call limit. With a
    * limit of 5, six checked contacts show the max-participants alert and keep their checks, while
    * three are launched if at least one is available.
    */
   private View.OnClickListener mCallButtonListener =
      new View.OnClickListener()
      {
         public void onClick(View v)
         {
            try
            {
               Logger.d(TAG,"----------Call Button Pressed-------------");
               
               if( mContactSearchAdapter!=null)
               {
               
               Vector selectedContacts = mContactSearchAdapter.getSelectedEntries();
               if (selectedContacts != null)
               {
                  ICallsManager callsMgr =
                        (ICallsManager)AppInterfaceFactory
                        .getSingletonFactory().getInterfaceObject(
                           EnumAppInterface.ENUM_CALLS_INTERFACE);
                  
                  int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
                  if( selectedContacts.size() <= maxAdhocLimit )
                  {
                     // names and uris stay index-aligned, so the ad hoc call pairs each display
                     // name with its tel URI.
                     String[] names = new String[selectedContacts.size()];
                     String[] uris = new String[selectedContacts.size()];
                     boolean isAvailableContactFound=false;
                     for (int i = 0; i < selectedContacts.size(); i++)
                     {
                        IPoCContact pocContact =
                              (IPoCContact) selectedContacts.get(i);
                        
                        // One available contact is enough to start the call, and every checked
                        // contact is still passed whatever its presence.
                        if(pocContact.getPresence()==EnumPresence.ENUM_PRESENCE_AVAILABLE)
                        {
                           isAvailableContactFound= true;
                        }
                        String name = pocContact.getName();
                        String telUri = pocContact.getTelUri();
                        // A contact with no name falls back to its id for display.
                        if (name == null)
                        {
                           name = pocContact.getId();
                        }
                        names[i] = name;
                        uris[i] = telUri;
                     }
                     
                     if( isAvailableContactFound)
                     {
                        ActivityLauncher.launchActivityForAdhocCall(
                           CallTypeSelectionActivity.this,
                           uris,
                           names,
                           IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                     }
                     else
                     {
                        // No checked contact is available, so an error is shown instead of a call;
                        // the selections are cleared after either outcome.
                        showDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
                     }
                     clearContactSelections();
                  }
                  else
                  {
                     // Over the limit: the selections are kept so the user can uncheck some and
                     // try again.
                     showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
                  }
               }
            }
           }
            catch (Exception e)
            {
               Logger.d(TAG,e);
            }
         }
      };
   
   /**
    * Footer Back button; it finishes the screen whether or not reading the ad hoc selection
    * succeeds.
    */
   private View.OnClickListener mBackButtonListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         try
         {
            Logger.d(TAG,"----------Back Button Pressed-------------");
            
            if(mCurrentCallTypeAdapter==EnumCurrentSearchAdapter.EAdhocGroupCallAdapter)
            {
               mContactSearchAdapter.getSelectedEntries();
            }
            
            setResult(RESULT_OK);
            finish();
         }
         catch (Exception e)
         {
           Logger.d(TAG,e);
         }
         setResult(RESULT_CANCELED);
         finish();
      }
   };
   /**
    * Rejects any insertion that contains a newline by replacing all of the inserted text with an
    * empty string. Typing Enter adds nothing, and pasting two words on separate lines inserts
    * neither. Otherwise the original source is returned, which keeps the input as typed.
    */
   private InputFilter mSearchTextFilter = new InputFilter()
   {
      public CharSequence filter(CharSequence source,
                                 int start,
                                 int end,
                                 Spanned dest,
                                 int dstart,
                                 int dend)
      {
         for (int i = start; i < end; i++)
         {
            if (source.charAt(i) == '\n')
            {
               source = "";
               break;
            }
         }
         return source;
      }
   };
   /**
    * Caps the search text at 30 characters; it runs after the newline filter in the array set in
    * initAllWidgets.
    */
   private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter(
      30);

   /** Called when the activity is first created. */
   public void onCreate(Bundle savedInstanceState)
   {
      // initAllWidgets must run before the mode branches, because they write to mHeaderView and
      // mNoItems. The mode comes from the first true boolean among the private, group and ad hoc
      // extras, and only the branch taken creates an adapter. The transport and sync receivers and
      // the contacts observer are registered in every mode and released in onDestroy. Any
      // exception, such as missing extras, is logged and the screen stays as far as it was built.
      Logger.d(TAG,"onCreate()");
      super.onCreate(savedInstanceState);
      // Keeps the soft keyboard hidden when the screen opens, even though the search box is
      // visible.
      getWindow().setSoftInputMode(
         WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      setContentView(R.layout.contact_list);
      POCMisc.getInstance().setPwState(false);
      // Pushed here and popped in onDestroy, so the shared activity stack holds this screen for
      // its lifetime.
      ActivityStack.getSingletonInstance().push(this);
      
      // Only the density from these metrics is used, passed to the group adapter.
      mDisplayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

      try
      {
         initAllWidgets();

         boolean isFav = false;
         AppInterfaceFactory.getSingletonFactory().getCollection(
            EnumCollection.ENUM_CONTACTS_COLLECTION);
         AppInterfaceFactory.getSingletonFactory().getCollection(
            EnumCollection.ENUM_GROUPS_COLLECTION);

         Intent intent = getIntent();
         Bundle bundle = intent.getExtras();

         // Private mode: a single contact list without checkboxes. On non-touch devices no click
         // listener is set, and PTT keys select the focused row through launchCallScreen instead.
         if (bundle.getBoolean("poc.private.call", false) == true)
         {
            Logger.d(TAG,"-----------Call Type: Private Call-------------");
            
            mHeaderView.setText(getString(R.string.str_select_contact));
            mNoItems.setText(getString(R.string.str_no_contacts_available));
            mContactSearchAdapter = new ContactSearchAdapter(this, isFav, false, false);

            if(mContactSearchAdapter!= null)
            {
            setListAdapter(mContactSearchAdapter);
            mContactSearchAdapter.setCheckboxVisibility(false);

            }
            mCurrentCallTypeAdapter = EnumCurrentSearchAdapter.EPrivateCallAdapter;
            if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == false)
            {
               getExpandableListView()
                  .setOnGroupClickListener(mOnItemClickListener);
            }

         }
         else if (bundle.getBoolean("poc.group.call", false) == true)
         {   Logger.d(TAG,"-----------Call Type: Group Call-------------");
         
            // Group mode: groups are shown without checkboxes, and unlike private mode the click
            // listener is set on non-touch devices too.
            mHeaderView.setText(getString(R.string.str_select_group));
            mNoItems.setText(getString(R.string.str_no_groups_available));
            mGroupSearchAdapter =
               new GroupSearchAdapter(this, isFav, mDisplayMetrics.density);
            if(mGroupSearchAdapter!=  null)
            {
               setListAdapter(mGroupSearchAdapter);
               mGroupSearchAdapter.setCheckboxVisibility(false);
               // Rows cannot expand, so a tap on a group row only reaches the click listener.
               mGroupSearchAdapter.isGroupExpandable(false);
            }
            mCurrentCallTypeAdapter = EnumCurrentSearchAdapter.EGroupCallAdapter;
            getExpandableListView().setOnGroupClickListener(mOnItemClickListener);

         }
         else if (bundle.getBoolean("poc.adhoc.group.call", false) == true)
         {
            // Ad hoc mode: contacts show checkboxes for multiple selection, and a call starts from
            // the Call button or a PTT trigger rather than a row tap.
            Logger.d(TAG,"-----------Call Type: Adhoc Group Call-------------");
            
            mHeaderView.setText(getString(R.string.str_contacts_list_screen));
            mNoItems.setText(getString(R.string.str_no_contacts_available));
            mContactSearchAdapter =
               new ContactSearchAdapter(this, isFav, false, false);
            // Only ad hoc mode registers as adapter listener; in the other modes handleEvent runs
            // only through clearContactSelections.
            mContactSearchAdapter.registerAdapterListener(this);
            if(mContactSearchAdapter!=  null)
            {
            setListAdapter(mContactSearchAdapter);
            mContactSearchAdapter.setCheckboxVisibility(true);

            }
            mCurrentCallTypeAdapter = EnumCurrentSearchAdapter.EAdhocGroupCallAdapter;
            
            if(GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() ==1 )
            {
               mIsFenmezoAccessorySupportEnabled = true; //TRUE if Accessory support is Enabled
               Logger.d(TAG,"-----------mIsFenmezoAccessorySupportEnabled enabled");
            }

            else
            {
               mIsFenmezoAccessorySupportEnabled = false; //FALSE if Accessory support is Disabled
               Logger.d(TAG,"-----------mIsFenmezoAccessorySupportEnabled disabled");
            }
            
            // With accessory support on, the PTT receiver is registered for the
            // poc.event.ptt_key_down action; a failure here is logged without stopping the rest of
            // onCreate.
            if (mIsFenmezoAccessorySupportEnabled)
            {
               try
               {
                  mAccessorybtHandler =
                        AccessoryBluetoothServer.getSingletonInstance(getApplicationContext());
              
                  mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                  Logger.d(TAG,"Got BluetoothAdapter instance " + mBtAdapter);

                  if (mBtAdapter == null)
                  {
                    
                     Logger.e(TAG,"Device does not support Bluetooth!");
                  }
                  
                  IntentFilter AccessoryCmdFilter;
                  // The receiver field is set when the activity is constructed, so this check
                  // passes unless onDestroy has already dropped it.
                  if (mFenmezoAccessoryCmdReceiver != null)
                  {
                     // Register for PTT key press intents from the
                     // accessory button
                     AccessoryCmdFilter = new IntentFilter();
                     AccessoryCmdFilter.addAction("poc.event.ptt_key_down");
                     registerAppReceiver(mFenmezoAccessoryCmdReceiver,
                        AccessoryCmdFilter);
                     
                     Logger.d(TAG,"Broadcast Receiver for incoming BT command is registered.");
                  }
                  
               }
               catch (Exception e)
               {
                  Logger.d(TAG,e);
               }

            }
            
            // Wired headset support is read the same way and only gates the KEYCODE_HEADSETHOOK
            // handling in onKeyDown and onKeyUp.
            if(GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() ==1 )
            {
               mIsFenmezoWiredAccessorySupportEnabled = true; //TRUE if Accessory support is Enabled
               Logger.d(TAG,"-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
            }

            else
            {
               mIsFenmezoWiredAccessorySupportEnabled = false; //FALSE if Accessory support is Disabled
               Logger.d(TAG,"-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
            }
         }
         // Fast scroll is enabled only on touch devices; the default group indicator arrow is
         // hidden in every mode.
         if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == false)
         {
            getExpandableListView().setFastScrollEnabled(true);
         }
         getExpandableListView().setGroupIndicator(null);
         registerForContextMenu(getExpandableListView());
         
         // Transport and sync receivers go through registerAppReceiver, which adds the
         // not-exported flag on API 33 and later.
         if (mTransportTransitionReceiver != null)
         {
            IntentFilter filter = new IntentFilter();
            filter.addAction("transport_inprogress");
            filter.addAction("transport_success");
            filter.addAction("transport_failure");
            registerAppReceiver(mTransportTransitionReceiver, filter);
         }
         
         if (mForceSyncReceiver != null)
         {
            IntentFilter filter = new IntentFilter();
            filter.addAction("force_sync_begun");
            filter.addAction("force_sync_end");
            registerAppReceiver(mForceSyncReceiver, filter);
         }

         // Lets presence changes redraw the contact list while this screen exists.
         if (mContactsObserver != null)
         {
            UIController.getSingletonObject().registerObserver(
               mContactsObserver);
         }
      }
      catch (Exception e)
      {
        Logger.d(TAG,e);
      }
   }

   /**
    * When the activity is finishing, a transport dialog that is showing is removed here. If the
    * activity is only paused, a pending id stays in mActiveDlgId for onResume.
    */
   public void onPause()
   {
      super.onPause();
      Logger.d(TAG,"--- onPause ----");
      mIsPaused = true;
      
      if(this.isFinishing())
      {
         Logger.d(TAG,"----- onPause()----Inside Finishing -------- Dialog visible ? "+isTransportInProgress);
         if( isTransportInProgress == true )
         {
            removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);  
            Logger.d(TAG,"-----onPause(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
            isTransportInProgress = false; 
         }
      }
   }

   /**
    * Shows a dialog that showUserDialog could not show while paused, after a 120 ms delay; the
    * logged result of postDelayed is false when the runnable was not queued.
    */
   public void onResume()
   {
      super.onResume();
      Logger.d(TAG,"--- onResume ----");
      mIsPaused = false;
      try
      {
         Handler handler = new Handler();
         if(mActiveDlgId!=-1)
         {
            // Posting the same runnable twice before it runs is harmless, because the second run
            // finds mActiveDlgId already reset to -1.
            boolean isSuccess= handler.postDelayed(mDlgDisplayThread, 120);
            Logger.d(TAG,"---------------In onResume Is Dialog Successfully placed into message queue ? "+ isSuccess);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Selections are cleared before the adapters are dropped, since the clear methods skip null
    * adapters. Each receiver is then unregistered and its field set to null.
    */
   public void onDestroy()
   {
      clearContactSelections();
      clearGroupSelections();
      mContactSearchAdapter=null;
      mGroupSearchAdapter=null;
      super.onDestroy();

      if( isTransportInProgress == true )
      {
         removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS); 
         Logger.d(TAG,"----- onDestroy(): Removed Dailog --------"+ID_DLG_TRANSPORT_IN_PROGRESS);
         isTransportInProgress = false; 
      }
      UIMessenger.unregisterCurrentSearchListener();
      ActivityStack.getSingletonInstance().pop(this);
      // Clears the launch-allowed setting only when the hard PTT key was pressed on this screen,
      // then lowers that key flag.
      if( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED == true)
      {
         GlobalSettingsAgent.getSingletonObject()
         .setIsLaunchCallActivityAllowed(false);
         GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false; 
      }
      Logger.d(TAG,"--- onDestroy ----");
      try
      {
         if (mTransportTransitionReceiver != null)
         {
            unregisterReceiver(mTransportTransitionReceiver);
            mTransportTransitionReceiver = null;
         }
         
         if (mForceSyncReceiver != null)
         {
            unregisterReceiver(mForceSyncReceiver);
            mForceSyncReceiver = null;
         }
         
         if (mContactsObserver != null)
         {
            UIController.getSingletonObject().unregisterObserver(
               mContactsObserver);
         }

         // Checked together with the support flag because the receiver field is non-null even when
         // it was never registered.
         if (mFenmezoAccessoryCmdReceiver != null && mIsFenmezoAccessorySupportEnabled)
         {
            unregisterReceiver(mFenmezoAccessoryCmdReceiver);
            mFenmezoAccessoryCmdReceiver = null;
         } 
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Launches a call from the current selection for key and accessory triggers, tagged with
    * accessoryType. On non-touch devices the focused row decides the call in private and group
    * modes, and the checked contacts decide it in ad hoc mode. On touch devices only checked
    * contacts are used, so private and group calls there still go through the click listener.
    */
   private void launchCallScreen(int accessoryType)
   {
      try
      {
         if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
         {
          try
            {
               Logger.d(TAG,"----------launchCallScreen() for Non-Touch device-------------");
            if (mCurrentCallTypeAdapter == EnumCurrentSearchAdapter.EPrivateCallAdapter)
            {
               // getSelectedItemPosition gives the row focused by keys; here the contact is called
               // directly when it has a tel URI, without the presence checks of the tap path.
               int groupPosition =  getExpandableListView().getSelectedItemPosition();
               mClickedItem =mContactSearchAdapter.getGroup(groupPosition);
               
               IPoCContact obj = (IPoCContact) mClickedItem;
                  String contactId = obj.getTelUri();
                  String contactName = obj.getName();
                  if (contactId != null)
                  {
                     ActivityLauncher.launchActivityForPrivateCall(
                        CallTypeSelectionActivity.this, 
                        contactId,
                        contactName,
                        accessoryType);
                  }
               
               // Cleared after the attempt whether or not a tel URI was present.
               clearContactSelections();

            }
            else if (mCurrentCallTypeAdapter == EnumCurrentSearchAdapter.EGroupCallAdapter)
            {
               int groupPosition =  getExpandableListView().getSelectedItemPosition();
               mClickedItem =mGroupSearchAdapter.getGroup(groupPosition);
               
               IPocGroup obj = (IPocGroup) mClickedItem;
               String groupId = obj.getId();
               String groupName = obj.getName();
               if (groupId != null)
               {
                  ActivityLauncher.launchActivityForPreArrangedGroupCall(
                     CallTypeSelectionActivity.this, 
                     groupId, 
                     groupName, 
                     accessoryType);
               }
               clearGroupSelections();
            }
            else if (mCurrentCallTypeAdapter == EnumCurrentSearchAdapter.EAdhocGroupCallAdapter)
            {
               Vector selectedContacts = mContactSearchAdapter.getSelectedEntries();
               // At least two checked contacts are needed; one or none does nothing and shows no
               // dialog.
               if (selectedContacts != null && selectedContacts.size() > 1)
               {
                  ICallsManager callsMgr =
                     (ICallsManager)AppInterfaceFactory
                     .getSingletonFactory().getInterfaceObject(
                        EnumAppInterface.ENUM_CALLS_INTERFACE);

                  int maxAdhocLimit = 
                     callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
                  // Same limit rule as the Call button: with a limit of 4, four contacts proceed
                  // and five show the max-participants alert.
                  if (selectedContacts.size() <= maxAdhocLimit)
                  {
                     String[] names = new String[selectedContacts.size()];
                     String[] uris = new String[selectedContacts.size()];
                     
                     boolean isAvailableContactFound=false;
                     for (int i = 0; i < selectedContacts.size(); i++)
                     {
                        IPoCContact pocContact =(IPoCContact) selectedContacts.get(i);
                        
                        if(pocContact.getPresence()==EnumPresence.ENUM_PRESENCE_AVAILABLE)
                        {
                           isAvailableContactFound= true;
                        }
                        String name = pocContact.getName();
                        String telUri = pocContact.getTelUri();
                        if (name == null)
                        {
                           name = pocContact.getId();
                        }
                        names[i] = name;
                        uris[i] = telUri;
                     }
                     if( isAvailableContactFound)
                     {
                        ActivityLauncher.launchActivityForAdhocCall(
                           CallTypeSelectionActivity.this,
                           uris,
                           names,
                           accessoryType);
                     }
                     else
                     {
                        showDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
                     }
                     
                     clearContactSelections();
                  }
                  else
                  {
                     showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);

                  }
               }
            }
          }
            catch (Exception e)
            {
               Logger.d(TAG,e);
             }
         }  
         else
         {
            // Touch path: ad hoc selections only. With a null contact adapter, as in group mode,
            // nothing happens.
            Logger.d(TAG,"----------launchCallScreen() for Touch device-------------");
            if( mContactSearchAdapter!= null)
            {
            Vector selectedContacts = mContactSearchAdapter.getSelectedEntries();
            if (selectedContacts != null && selectedContacts.size() > 1)
            {
               ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
                     .getSingletonFactory().getInterfaceObject(
                           EnumAppInterface.ENUM_CALLS_INTERFACE);

               int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
               if (selectedContacts.size() <= maxAdhocLimit)
               {
                  String[] names = new String[selectedContacts.size()];
                  String[] uris = new String[selectedContacts.size()];
                  
                  boolean isAvailableContactFound=false;
                  for (int i = 0; i < selectedContacts.size(); i++)
                  {
                     IPoCContact pocContact =
                           (IPoCContact) selectedContacts.get(i);

                     if(pocContact.getPresence()==EnumPresence.ENUM_PRESENCE_AVAILABLE)
                     {
                        isAvailableContactFound= true;
                     }
                 
                     String name = pocContact.getName();
                     String telUri = pocContact.getTelUri();
                     if (name == null)
                     {
                        name = pocContact.getId();

                     }
                     names[i] = name;
                     uris[i] = telUri;
                  }

                  if( isAvailableContactFound)
                  {
                     ActivityLauncher.launchActivityForAdhocCall(
                        CallTypeSelectionActivity.this, 
                        uris, 
                        names, 
                        accessoryType);
                  }
                  else
                  {
                     showDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
                  }
                  
                  clearContactSelections();

               }
               else
               {
                  showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
               }
            }
         }
         }
      }
      catch(Exception e)
      {
         Logger.d(TAG,e);
       }
   }
   
   /**
    * Shared entry for the PTT keys and the wired headset. It launches only while no call activity
    * is marked launched, so a repeated trigger does not open a second call, and it returns true
    * either way so the key is consumed.
    */
   private boolean onPttKeyDown(int accessoryType)
   {
      Logger.d(TAG,"----------onPttKeyDown()------");
      if( GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED ==false  )
      {
         launchCallScreen(accessoryType);
      }
      return true;
   }

    /**
     * Maps device-specific PTT codes onto one hard key code, then consumes call, PTT and headset
     * keys. For the listed model, raw code 212 is returned unhandled before any mapping. Codes
     * 212, 27 and the hard PTT key launch only on the first down (repeat count 0) and never for
     * the inter-op donor radio client type.
     */
    @Override
      public boolean onKeyDown(int keyCode, KeyEvent event)
      {
        if( DroidApiManager.getInstance().getModel ().contains("NE-201A1A"))
          {  
            if(keyCode == 212)
            {
            Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
            return false;
            }
         
          } 
         
        // Map device specific keys to the PTT key code
        if(keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= 16)
        {
           // JB_KEYCODE_PTT_HARD_KEY on API 16 and later, and KEYCODE_PTT_RG210_KEY on RG210 models,
           // both count as the hard PTT key KEYCODE_PTT_HARD_KEY.
           keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
        }
        else if(keyCode == IConstants.KEYCODE_PTT_RG210_KEY && (DroidApiManager.getInstance().getModel().contains("rg210")||
              DroidApiManager.getInstance().getModel().contains("RG210")))
        {
           // Matches the model name in lower or upper case before mapping its key to the hard PTT
           // code.
           keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
        }
        
         switch(keyCode)
         {
            case KeyEvent.KEYCODE_CALL:
               return true;
               
            // Consumed only when wired support is on and the client type is not the donor radio;
            // otherwise it breaks and the method returns false.
            case KeyEvent.KEYCODE_HEADSETHOOK://Wired Accessory support
               if(GlobalSettingsAgent.getSingletonObject().getClientType() != 
               EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
                   if(mIsFenmezoWiredAccessorySupportEnabled)
                   {
                      if(isUpCome)
                      {
                         // Uses the app's millisecond clock; onKeyUp subtracts this value from its
                         // own reading.
                         downTime =DateUtil. getTimeInMiliSeconds();
                         isUpCome = false;
                      }
                      return true;
                   }
               }
               break;
           // These raw codes act like the PTT key but do not set the hard PTT flag.
           case 212:
            case 27:
            	if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
                {
                   if (event.getRepeatCount() == 0) 
                   { 
                    onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                   }
                }
            	return true;
            case IConstants.KEYCODE_PTT_HARD_KEY://Hard PTT key
            if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
            {
               if (event.getRepeatCount() == 0) 
               { 
                  onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
                  // Recorded so handleEvent and onDestroy can later reset the launch-allowed
                  // setting tied to the hard key.
                  GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
               }
            }
            return true;
            // Back sets RESULT_OK and finishes the screen; an error while reading the selection is
            // logged and does not stop it.
            case KeyEvent.KEYCODE_BACK:
            try
            {
               if( mCurrentCallTypeAdapter== EnumCurrentSearchAdapter.EPrivateCallAdapter)
               {
                  mContactSearchAdapter.getSelectedEntries();
               }
               else
               {
                  mGroupSearchAdapter.getSelectedEntries();
               }
            }
            catch (Exception e)
            {
               Logger.d(TAG,e);
            }
            setResult(RESULT_OK);
               finish();
               break;
         }
         return false;
      }

   /**
    * Completes the headset hook gesture started in onKeyDown: the hold time between the stamped
    * down and this up decides press or release. Other keys, and the hook when wired support is off
    * or the client is the donor radio, return false.
    */
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      try
      {
         switch(keyCode)
         {
            case KeyEvent.KEYCODE_HEADSETHOOK://Wired Accessory support
               if(GlobalSettingsAgent.getSingletonObject().getClientType() != 
               EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
                  if(mIsFenmezoWiredAccessorySupportEnabled)
                  {
                     upTime = DateUtil.getTimeInMiliSeconds();
                     // Hold time in ms since the first down event. For example, down at 5000 and
                     // up at 5150 gives 150. That is at most 200, so it counts as a press and
                     // launches a call with ACCESSORY_TYPE_HEADSET. A 350 ms hold counts as a release and does
                     // nothing. On NE-201A1A the bound is 10 ms.
                     long timeDelay = upTime - downTime;
                     Logger.d(TAG,"-----------------timeDelay is"+timeDelay);
                      // A hold exactly equal to the bound, such as 200 ms, still counts as a press
                      // because each test uses less than or equal.
                      if(DroidApiManager.getInstance().getModel().contains("NE-201A1A"))
                     {
                        if (timeDelay <= 10)// press
                        {
                           keyDown = true;
                        }
                        else if (timeDelay > 10)// release
                        {
                           keyDown = false;
                        } 
                                  
                     }else{
                        if (timeDelay <= 200) // press
                        {
                           keyDown = true;
                        }
                        else if (timeDelay > 200)// release
                        {
                           keyDown = false;
                        }
                     }
                  
                     // Re-armed so that the next down stamps a fresh downTime.
                     isUpCome = true;
                     if(keyDown)
                     {
                        Logger.d(TAG,"-----------------Press so Dail A Call----");
                        onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET);
                        // Zeroed after a press so an old downTime cannot affect the next hold.
                        keyDown = false;
                        upTime = 0;
                        downTime = 0;
                     }
                     else
                     {
                        Logger.d(TAG,"-----------------Release so do nothing----");
                     }

                     return true;
                  }
               }
               break;
      }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      
      return false;
   }

   /**
    * Binds views and listeners from the contact_list layout. The search box gets the text watcher
    * and both input filters. The Call button starts disabled and is visible only in ad hoc mode on
    * touch devices, because non-touch devices hide the whole footer. A thrown exception is printed
    * and leaves the later widgets unbound.
    */
   private void initAllWidgets()
   {
      try
      {
         findViewById(R.id.header_view).setVisibility(View.VISIBLE);
         mHeaderView  = (TextView)findViewById(R.id.wizard_header_text);
         mResources = getResources();

         mSearchView = findViewById(R.id.search_view);
         mSearchText =
            (EditText)mSearchView.findViewById(R.id.search_editview);

         // Tapping the search box raises the bottom padding of the empty view to 480 on one device
         // model and to 160 elsewhere; mNoItems is assigned later in this method, before any tap
         // can arrive.
         mSearchText.setOnClickListener(new View.OnClickListener()
            {
               public void onClick(View v)
               {
                  if( DroidApiManager.getInstance().getModel().trim().contains("SAMSUNG-SGH-I337") )
                 {
                     Log.e("", "MODEL IS-11111----"+DroidApiManager.getInstance().getModel());
                     mNoItems.setPadding(30, 0, 30, 480);
                  }
                  else
                  {
                     mNoItems.setPadding(30, 0, 30, 160);
                  }
               }
            });
         mSearchText.addTextChangedListener(mSearchTextWatcher);
         mSearchText.setFilters(new InputFilter[] {mSearchTextFilter,
            mSearchTextLengthFilter});
         mSearchImage = (ImageView)mSearchView.findViewById(R.id.search_imageview);
         mSearchImage.setImageResource(R.drawable.btn_search);
         
         mSearchView.setVisibility(View.VISIBLE);

         // Non-touch devices start with focus in the search box, so key input goes straight to
         // filtering.
         if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
         {
            mSearchText.requestFocus();
         }
         
         mNoItems = (TextView) findViewById(android.R.id.empty);
         mNoItems.setText(getString(R.string.str_no_contacts_available));
         
         mFilterButtonBar = (TableLayout) findViewById(R.id.filter_button_bar);
         mFilterButtonBar.setVisibility(View.GONE);
         mButtonLayoutView = findViewById(R.id.footer_view_layout);
         mButtonLayoutView.setVisibility(View.VISIBLE);
         
         mBackButton = (Button) findViewById(R.id.call_type_back_button);
         mCallButton = (Button) findViewById(R.id.call_type_call_button);
         
         mBackButton.setOnClickListener(mBackButtonListener);
         // Stays disabled until handleEvent reports more than one checked contact.
         mCallButton.setEnabled(false);
         mCallButton.setOnClickListener(mCallButtonListener);
                  
         // Non-touch devices hide the footer entirely and start ad hoc calls with PTT keys through
         // launchCallScreen.
         if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
         {
            mButtonLayoutView.setVisibility(View.GONE);
         }
         
         // A tap on the search row hides the soft keyboard for this window.
         mSearchView.setOnClickListener(new View.OnClickListener()
         {
            public void onClick(View v)
            {
               InputMethodManager imm =
                  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
         });
         // Private and group modes call on a single tap, so their Call button is hidden but keeps
         // its space (INVISIBLE, not GONE).
         Bundle bundle = getIntent().getExtras();
         if (bundle.getBoolean("poc.private.call", false) == true
            || bundle.getBoolean("poc.group.call", false) == true)
         {
            mCallButton.setVisibility(View.INVISIBLE);
         }
         

      }
      catch (NullPointerException ne)
      {
         ne.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * IAdapterListener callback with the number of checked entries; clearContactSelections also
    * calls it with 0. The Call button is enabled only above one, so 2 enables it and 1 disables
    * it. If the hard PTT key was pressed and the active adapter still has a selection, the
    * launch-allowed setting and the key flag are reset.
    */
   public void handleEvent(int size)
   {
      if (size > 1)
      {
         mCallButton.setEnabled(true);
      }
      else
      {
         mCallButton.setEnabled(false);
      }
      
      try
      {
         Logger.d(TAG,"--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"+GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
         if (mCurrentCallTypeAdapter == EnumCurrentSearchAdapter.EPrivateCallAdapter)
         {
            if( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED == true && mContactSearchAdapter.getSelectedEntries().size() > 0)
            {
                  GlobalSettingsAgent.getSingletonObject()
                  .setIsLaunchCallActivityAllowed(false);
                  GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;

            }
         }  
         else if (mCurrentCallTypeAdapter == EnumCurrentSearchAdapter.EGroupCallAdapter)
         {
            if( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED == true && mGroupSearchAdapter.getSelectedEntries().size() > 0)
            {

                  GlobalSettingsAgent.getSingletonObject()
                  .setIsLaunchCallActivityAllowed(false);
                  GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
               
            }
         }
         else
         {
            if( GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED == true && mContactSearchAdapter.getSelectedEntries().size() > 0)
            {
                  GlobalSettingsAgent.getSingletonObject()
                  .setIsLaunchCallActivityAllowed(false);
                  GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
            }
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /*   MethodName   : clearContactSelections
    *   Arguments    : None
    *   Returns      : void
    */
   private void clearContactSelections()
   {
      // Resets the checks, and handleEvent(0) runs first so the Call button is disabled while the
      // old selection may still reset the hard-key flags. Touch devices invalidate the list;
      // non-touch devices redraw it and, in ad hoc mode, collapse every row.
      try
      {
         if (mContactSearchAdapter != null)
         {
            // Stays 0 on touch devices, where no collapse loop runs.
            int contactCount = 0;
            handleEvent(0);
            mContactSearchAdapter.clearSelections();
            
            if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == false)
            {
               mContactSearchAdapter.notifyDataSetInvalidated();
            }
            else
            {
               mContactSearchAdapter.redraw();
               contactCount = mContactSearchAdapter.getGroupCount();
 
               if(mCurrentCallTypeAdapter == EnumCurrentSearchAdapter.EAdhocGroupCallAdapter)
               {
                  for (int i = 0; i < contactCount; i++)
                  { 
                     getExpandableListView().collapseGroup(i);
                  }
               }
           
             
            }
         }
      }
      catch(Exception e)
      {
         Logger.d(TAG,e);
      }
   }

   /*   MethodName   : clearGroupSelections
    *   Arguments    : None
    *   Returns      : void
    */
   private void clearGroupSelections()
   {
      // Same reset as clearContactSelections but for the group adapter, and it leaves the Call
      // button alone.
      try
      {
         if (mGroupSearchAdapter != null)
         {
            mGroupSearchAdapter.clearSelections();
            if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport() == false)
            {
               mGroupSearchAdapter.notifyDataSetInvalidated();
            }
            else
            {
               mGroupSearchAdapter.redraw();
            }
         }
      }
      catch(Exception e)
      {
         Logger.d(TAG,e);
      }
   }

   /**
    * Managed dialog factory that showDialog calls the first time an id is shown, and again after
    * removeDialog. Alert ids are passed to showCustomOptionDialog. The transport dialog cannot be
    * cancelled, so only removeDialog closes it, on a transport result or when the screen finishes,
    * while the sync dialog keeps default cancelling. Unknown ids return null.
    */
   protected Dialog onCreateDialog(int id)
   {
      Dialog dialog = null;
      switch(id)
         
      {
         case ID_DLG_CANT_MAKE_CALL_ALERT:
         
            try
            {
               dialog = showCustomOptionDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
            }
            catch(Exception e)
            {
              e.printStackTrace();
            }
            break;

         case ID_CALL_ALERT_FOR_DND:
            try
            {
               dialog = showCustomOptionDialog(ID_CALL_ALERT_FOR_DND);
            }
          catch(Exception e)
          {
             e.printStackTrace();
           }
            break;

         case ID_CALL_ALERT_FOR_NON_POC:
            
            try
            {
               dialog = showCustomOptionDialog(ID_CALL_ALERT_FOR_NON_POC);
            }
          catch(Exception e)
          {
             e.printStackTrace();
           }
            break;

         case ID_CALL_CORPORATE_ALERT:
         
            try
            {
               dialog = showCustomOptionDialog(ID_CALL_CORPORATE_ALERT);
            }
          catch(Exception e)
          {
             e.printStackTrace();
           }
            break;
         case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT:
            
            try
            {
               dialog = showCustomOptionDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
            }
          catch(Exception e)
          {
             e.printStackTrace();
           }
            break;
         case ID_DLG_CANT_MAX_ADHOC_CALL_ALERT:
            
            try
            {
               dialog = showCustomOptionDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
            }
          catch(Exception e)
          {
             e.printStackTrace();
           }
            break;
            
            case ID_DLG_TRANSPORT_IN_PROGRESS:
               {
                  Logger.d(TAG,"-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "+id); 
                  // Built fresh on each creation; isTransportInProgress is set by the code that
                  // calls showDialog, not here.
                  CustomDialog dlg = new CustomDialog(this);
                  dlg.setCancelable(false);
                  String message = getString(R.string.str_transport_sync_progress);
                  dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS,null,message,null);
                  Logger.d(TAG,"-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- "+id);
                  dialog = dlg;
                  break; 
               }
            case ID_DLG_SYNC_IN_PROGRESS:
            {
               CustomDialog dlg = new CustomDialog(this);
               String message = getString(R.string.str_sync_progress);
               dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS,null,message,null);
               dialog = dlg;
               break;
            }
      }
      return dialog;
   }
   
   /**
    * Entry point for the broadcast receivers: records dlgId as pending and, unless paused, shows
    * it on the UI thread. While paused the id stays pending for onResume, and a newer call
    * overwrites an older pending id, so only the latest request is shown.
    */
   private void showUserDialog(final int dlgId)
   {
      try
      {
         mActiveDlgId = dlgId;
         if(!mIsPaused)
         {
         runOnUiThread(new Runnable()
            {
             public void run()
             {
                try
                {
                   // Checked again inside the runnable because an end broadcast may have reset the
                   // id before it ran.
                   if(mActiveDlgId!=-1)
                   {
                      showDialog(mActiveDlgId);
                      if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
                      {
                         isTransportInProgress =true;
                      }
                      mActiveDlgId = -1;
                       Logger.d(TAG,"------Showed Dialog ---");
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
    * Builds the confirm alert for one dialog id. OK, dismiss and back each call removeDialog, so
    * the next showDialog builds it again and the title picks up the current mName instead of a
    * cached name. Unhandled ids, and any exception, return null.
    */
   private Dialog showCustomOptionDialog(final int _id)
   {
      try
      {
         final CustomDialog dlg= new CustomDialog(this);
         // A no-op key observer is the default; most cases replace it with one that removes the
         // dialog on back, while the max-participants case keeps it.
         dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
         {
            public void onKey(int keyCode, int keyAction, int keyRepeatCount)
            {
               
            }
         });
         String title;
         String dlgMsg;
         switch(_id)
         {
            case ID_DLG_CANT_MAKE_CALL_ALERT:
               
               // The error tone plays for the unavailable, DND, max-participants and ad hoc
               // failure alerts; the non-PoC and corporate alerts are silent.
               DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

               title = mName;
               dlgMsg = getString(R.string.str_call_unavailable_user);

               dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,title,dlgMsg,null);
               dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
                  {
                     public void onClickOptionButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  });

               dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                  {
                     public void onClickDismissButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  }, null);
               
               dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
               {
                  public void onKey(int keyCode, int KeyAction, int keyRepeatCount)
                  {
                     switch (keyCode)
                     {
                        case KeyEvent.KEYCODE_BACK:
                        {
                           removeDialog(_id);
                           break;
                        }
                     }
                  }
               });
               
               return dlg;
               
            case ID_CALL_ALERT_FOR_DND:
               
               DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

               title = mName;
               dlgMsg = getString(R.string.str_call_for_DND_user);

               dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,title,dlgMsg,null);
               dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
                  {
                     public void onClickOptionButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  });

               dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                  {
                     public void onClickDismissButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  }, null);
               
               dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
               {
                  public void onKey(int keyCode, int KeyAction, int keyRepeatCount)
                  {
                     switch (keyCode)
                     {
                        case KeyEvent.KEYCODE_BACK:
                        {
                           removeDialog(_id);
                           break;
                        }
                     }
                  }
               });
               
               return dlg;

            case ID_CALL_ALERT_FOR_NON_POC:

               title = mName;
               dlgMsg = getString(R.string.str_call_non_poc_subscriber);

               dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,title,dlgMsg,null);
               dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
                  {
                     public void onClickOptionButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  });

               dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                  {
                     public void onClickDismissButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  }, null);
               
               dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
               {
                  public void onKey(int keyCode, int KeyAction, int keyRepeatCount)
                  {
                     switch (keyCode)
                     {
                        case KeyEvent.KEYCODE_BACK:
                        {
                           removeDialog(_id);
                           break;
                        }
                     }
                  }
               });
               
               return dlg;

            case ID_CALL_CORPORATE_ALERT:

               title = mName;
               dlgMsg = getString(R.string.str_public_user_call_corporate);

               dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,title,dlgMsg,null);
               dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
                  {
                     public void onClickOptionButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  });

               dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                  {
                     public void onClickDismissButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  }, null);
               
               dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
               {
                  public void onKey(int keyCode, int KeyAction, int keyRepeatCount)
                  {
                     switch (keyCode)
                     {
                        case KeyEvent.KEYCODE_BACK:
                        {
                           removeDialog(_id);
                           break;
                        }
                     }
                  }
               });
               
               return dlg;


            case ID_DLG_CANT_MAX_ADHOC_CALL_ALERT:
               
               DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

               // The limit is read again when the dialog is built, so the message shows the calls
               // manager's value at that moment.
               ICallsManager callsMgr =
                     (ICallsManager)AppInterfaceFactory
                     .getSingletonFactory().getInterfaceObject(
                        EnumAppInterface.ENUM_CALLS_INTERFACE);
               int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
               title = getString(R.string.str_error);
               dlgMsg = getString(R.string.str_max_adhoc);
               
               // Every %d in the message is replaced by the limit, so a limit of 5 puts 5 in its
               // place.
               dlgMsg = dlgMsg.replace("%d", ""+maxAdhocLimit);
               
               dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,title,dlgMsg,null);
               dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
                  {
                     public void onClickOptionButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  });

               dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                  {
                     public void onClickDismissButton(CustomDialog dialog, Object object)
                     {
                        removeDialog(_id);
                     }
                  }, null);
               
               return dlg;
            case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT:
            
            DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

            DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);

            // Title and message come only from string resources; unlike the contact alerts, this
            // one carries no contact name.
            title = getString(R.string.str_error);
            dlgMsg = getString(R.string.str_adhoc_call_err_msg);

            dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,title,dlgMsg,null);
            dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
               {
                  public void onClickOptionButton(CustomDialog dialog, Object object)
                  {
                     removeDialog(_id);
                  }
               });

            dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
               {
                  public void onClickDismissButton(CustomDialog dialog, Object object)
                  {
                     removeDialog(_id);
                  }
               }, null);
            
            dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
            {
               public void onKey(int keyCode, int KeyAction, int keyRepeatCount)
               {
                  switch (keyCode)
                  {
                     case KeyEvent.KEYCODE_BACK:
                     {
                        removeDialog(_id);
                        break;
                     }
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

      return null;
   }

   /**
    * IAdapterListener callback; expand and collapse need no handling on this screen.
    */
   public void handleExpandOrCollapse(int groupPosition,boolean isExpand){
    //nothing to do  
   }
   
   /**
    * Registers a receiver for the app's own actions. API 33 added the export flag for runtime
    * receivers, and RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to it;
    * older versions use the plain overload.
    */
   private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
   {
      if (Build.VERSION.SDK_INT >= 33)
      {
         registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
      }
      else
      {
         registerReceiver(receiver, filter);
      }
   }
   
   /**
    * Handles the accessory PTT broadcast, registered only in ad hoc mode with accessory support
    * on. It launches with the Bluetooth cover accessory type and acknowledges success to the
    * transport manager; an exception sends a failure acknowledgement instead.
    */
   private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver()
   {
      public void onReceive(Context context, Intent intent)
      {
         try
         {
            // While a call activity is marked launched, the broadcast is ignored and no
            // acknowledgement is sent.
            if( GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED == false  )
            {
               String action = intent.getAction();
               if (action != null
                  && action.equals("poc.event.ptt_key_down"))
               {
                  Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: ACTION_PTT_KEY_DOWN mFenmezoAccessoryCmdReceiver");
                  launchCallScreen(IConstants.ACCESSORY_TYPE_BT_COVER);
                  Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
                  ITransportManager transportManager = (ITransportManager) 
                              AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
                                          EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
                  transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,EnumEventAckStatus.ENUM_EVENT_SUCCESS);
                  Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_SUCCESS);
               }
            }
         }
         catch (Exception e)
         {
            ITransportManager  transportManager =  (ITransportManager) 
                     AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
                                 EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
            transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,EnumEventAckStatus.ENUM_EVENT_FAILURE);
            Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK+"EnumEventAckStatus "+EnumEventAckStatus.ENUM_EVENT_FAILURE);
            e.printStackTrace();
         }
      }
   };
   /**
    * Shows the sync progress dialog when a forced sync begins and removes it when the sync ends.
    * Clearing a matching pending id first stops a dialog deferred during a pause from appearing
    * after the sync is over.
    */
   private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver()
   {
      public void onReceive(Context ctx, Intent intent)
      {
         String action = intent.getAction();
         if (action == null)
         {
            return;
         }
      
         
         if (action.equals("force_sync_begun"))
         {
            showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
         }
         else if (action.equals("force_sync_end"))
         {
            if(mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
            {
               mActiveDlgId = -1;
            }
            removeDialog(ID_DLG_SYNC_IN_PROGRESS);
         }
      }
   };
   
   /**
    * Follows transport state changes. In-progress requests the non-cancelable transport dialog,
    * and success and failure both cancel a pending request, remove the dialog if it was shown and
    * mark it gone.
    */
   private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver()
   {
      public void onReceive(Context ctx, Intent intent)
      {
         String action = intent.getAction();
         Logger.d(TAG,"---------mTransportTransitionReceiver:Action -----------"+action);
         if (action == null)
         {
            return;
         }
         
         // A repeated in-progress broadcast calls showDialog again for the same id, which reuses
         // the existing managed dialog.
         if (action.equals("transport_inprogress"))
         {
            showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);

         }
         else if (action.equals("transport_success"))
         {
            if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
            {
               mActiveDlgId = -1;
            }
            // removeDialog runs only for a dialog that was shown; a request still pending was
            // already cancelled by resetting mActiveDlgId above.
            if( isTransportInProgress == true )
            {
               removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);  
            }
            isTransportInProgress = false; 
         }
         else if (action.equals("transport_failure"))
         {
            if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
            {
               mActiveDlgId = -1;
            }
            if( isTransportInProgress == true )
            {
               removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
            }
            isTransportInProgress = false;
         }
      }
   };
}
