/*
 * Shows the call history of one conversation thread: a private contact, a pre-arranged group or an
 * ad hoc list of participants. The thread's id, name and call type arrive as intent extras, and
 * the screen has a coloured header, a list backed by CallDetailRecordAdapter, and call or alert
 * buttons. Calls can start from the buttons, the options menu, hardware PTT keys, a wired headset
 * key timed from key down to key up, or a Bluetooth accessory broadcast, and all of them lead to
 * launchCallActivity. Dialogs are built on demand by id in onCreateDialog; a dialog requested
 * while the screen is paused is kept in mActiveDlgId and shown from onResume. Receivers and the
 * contacts observer registered in onCreate are released in onDestroy, and the activity pushes
 * itself onto ActivityStack when created and pops itself when destroyed.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevia.ptt.adapter.CallDetailRecordAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.util.ActivityIds;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageUtils;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.SharedContactsCache;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocCallDetailRecord;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;

import java.util.Locale;
import java.util.Vector;

public class CallDetailRecordActivity extends ListActivity implements View.OnTouchListener 
{
	private static final String	TAG = "com.quanevia.ptt.CallDetailRecordActivity";
	private TextView mParticipants=null;
	private RelativeLayout mLayHeader=null;
	
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog. Each must be distinct,
	 * because the framework caches one dialog per id and removeDialog drops the cached dialog by
	 * id.
	 */
	private static final int	ID_DLG_DELETE_ALL_RECORDS			= 1;
	private static final int	ID_DLG_DELETE_RECORD				= 2;
	private static final int	ID_DLG_GROUP_NOT_AVAILABLE			= 35;
	
	private static final int	REQUEST_CODE_ADD_NEW_GROUP			= 4677;
	
	private static final int	ID_DLG_IPA_SENT_STATUS				= 67;
	private static final int	ID_DLG_ERROR_IPA_FAILED				= 30820;
	private static final int	ID_DLG_SUCCESS_IPA_SENT				= 30819;
	
	private static final int	ID_DLG_SYNC_IN_PROGRESS  			= 32;
	private static final int	ID_DLG_TRANSPORT_IN_PROGRESS  		= 33;
	
	private static final int	ID_LOADING_PLS_WAIT  				= 34;
	public  static final int    NOT_A_TAB                           = 4;
	/**
	 * Set once in onCreate from GlobalSettingsAgent. The wireless flag decides whether the
	 * accessory broadcast receiver is registered and later unregistered. The wired flag decides
	 * whether key code 79 is handled at all.
	 */
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;
	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * Headset key timing state. downTime is stamped on the first key-down after a key-up, while
	 * isUpCome is true; upTime is stamped on key-up. Their difference decides in onKeyUp whether
	 * the press launches a call, and keyDown holds that decision only inside onKeyUp.
	 */
	private long downTime = 0;
	private long upTime = 0;

	private boolean keyDown = false;
	private boolean isUpCome = true;

    /**
     * Type selectors for adhocParticipantsTextInit. ADHOC_THREAD comma-ellipsizes a joined
     * participant list; CONTACT_OR_GROUP_THREAD shows a single name end-ellipsized on one line.
     */
    private static final int ADHOC_THREAD 			= 	0x01;	
    private static final int CONTACT_OR_GROUP_THREAD 			= 	0x02;	
    private static final int ID_DLG_CANT_MAKE_PERSONAL_ALERT			= 	9;
    
	private static final int	ID_DLG_ALERT_SELF_PRESENCE_DND		= 	40;
    
	/**
	 * Width in dp reserved for the rest of the header. The participants text gets the display
	 * width in dp minus this value. For example, a 720 px display at density 2.0 is 360 dp, which
	 * leaves 360 − 150 = 210 dp.
	 */
	private final int groupMemberNameSize = 150;
    /**
     * Used only by TextUtils.commaEllipsize. It is never given a size or typeface here, so widths
     * are measured with TextPaint defaults rather than with the participants view's own paint.
     */
    TextPaint mTextPaint = new TextPaint();
	/**
	 * Thread identity taken from the intent extras. For ad hoc threads the two arrays hold the
	 * participant ids and names in matching order.
	 */
	private String  mThreadId;
	private String	mThreadName;
	private String [] mAdhocThreadIDs;
	private String [] mAdhocThreadNames;
	/**
	 * Kept when the intent carries no "thread.call.type" extra.
	 */
	private EnumCallType mCallType = EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL;
	private Button alertButton = null;
	/**
	 * Id of a dialog requested through showUserDialog that has not yet been shown; -1 means none
	 * is pending. It is set before the pause check so that onResume can show the dialog later. It
	 * is cleared once the dialog is shown, or when the matching end broadcast arrives first.
	 */
	private int	   mActiveDlgId = -1; 	
	private boolean	mIsPaused  = false; 
	/**
	 * Set by onCreateContextMenu for the long-pressed row and read by the delete-record
	 * confirmation in showCustomOptionDialog.
	 */
	long selectedRecordID;
	private ImageView imgContact = null;
	/**
	 * True only after the transport progress dialog has actually been shown, so removeDialog for
	 * it is only called when it exists.
	 */
	boolean isTransportInProgress = false;
	private Display mDisplay;
	private DisplayMetrics mMetrics;
	/**
	 * Header text: the joined ad hoc names or the thread name. It is reused as the context menu
	 * title for ad hoc threads.
	 */
	private String mNameOrAdhocParticipants;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.call_detail_record);
		
		POCMisc.getInstance().setPwState(false);
		// Pushed here and popped in onDestroy, so the stack holds this instance for its whole
		// lifetime.
		ActivityStack.getSingletonInstance().push(this);

		mParticipants=(TextView) findViewById(R.id.participants);
		mLayHeader=(RelativeLayout) findViewById(R.id.lay_header);
		
		Intent myIntent = getIntent();
		// All four extras may be absent. The arrays are non-null only for ad hoc threads, and that
		// choice later drives the header text, the participants menu item and launchCallActivity.
		mThreadId  = myIntent.getStringExtra("thread.id");
		mThreadName = myIntent.getStringExtra("thread.name");
		mAdhocThreadIDs = myIntent.getStringArrayExtra("adhoc.thread.id");
		mAdhocThreadNames = myIntent.getStringArrayExtra("adhoc.thread.names");
		String callTypeStr = myIntent.getStringExtra("thread.call.type");
		
		TextView participants_num = (TextView)findViewById(R.id.participant_num);
		participants_num.setVisibility(View.VISIBLE);
		
		
		imgContact = (ImageView) findViewById(R.id.photo);
		//GET SYSTEM LOCALE AND FORCEFULLY SET LOCALE FOR APPLICATION
		String lang = Locale.getDefault().toString();			
		Logger.d(TAG, "---System locale is = " +lang);
		// Any other system locale, compared without case, switches the app to English. Examples
		// are de_DE, or even fr_CA or en_GB. The change goes to the JVM default and to the
		// application's Resources, so it reaches every screen, not only this one.
		if(lang.equalsIgnoreCase("fr_FR") || lang.equalsIgnoreCase("en_US"))
		{			
			//NO NEED TO DO ANYTHING HERE
		}
		else
		{
			//FORCEFULLY SET APPLICATION LOCALE TO "EN"			
			Locale locale = new Locale("EN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplication().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			
			Logger.d(TAG, "---App locale changed. New is = " + locale);
		}
		if(callTypeStr != null)
		{
			// valueOf throws IllegalArgumentException if the extra is not the exact name of an
			// EnumCallType constant.
			mCallType = EnumCallType.valueOf(callTypeStr);
		}
		
		
		//For AVATAR PIC//
		if(GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled() && mCallType != EnumCallType.ENUM_ADHOC_GROUP_CALL)
		{
			imgContact.setVisibility(View.VISIBLE);
			addAvatarImage();
		}
		else
		{
			imgContact.setVisibility(View.GONE);
		}
		
		// The receiver fields are built by their initializers, so these checks pass on first
		// creation; onDestroy sets them to null after unregistering them.
		if (mForceSyncReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("force_sync_begun");
			filter.addAction("force_sync_end");
			registerReceiver(mForceSyncReceiver, filter);
		}
		
		if (mTransportTransitionReceiver != null) 
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("transport_inprogress");
			filter.addAction("transport_success");
			filter.addAction("transport_failure");
			
			AppReceivers.register(this, mTransportTransitionReceiver, filter);
		}

		if(GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1)
		{
			this.mIsFenmezoAccessorySupportEnabled = true;
			Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled enabled");

		}
		else
		{
			this.mIsFenmezoAccessorySupportEnabled = false;
			Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled disabled");

		}

		//Register Broadcast receivers to receive incoming BT commands from PTT Device
		if(mIsFenmezoAccessorySupportEnabled == true)
		{
			// Obtains the accessory server singleton and the Bluetooth adapter, which is only
			// logged, then listens for "poc.event.ptt_key_down". Any exception is logged and
			// skipped, so the screen still opens without accessory support.
			try
			{
				mAccessorybtHandler = AccessoryBluetoothServer.getSingletonInstance(getApplicationContext());
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG, "Got BluetoothAdapter instance "+mBtAdapter);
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
		
		if(GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() == 1)
		{
			this.mIsFenmezoWiredAccessorySupportEnabled = true;
			Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
		}
		else
		{
			this.mIsFenmezoWiredAccessorySupportEnabled = false;
			Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
		}
		
		LinearLayout footer_call_option = (LinearLayout)findViewById(R.id.footer_call_option);
		LinearLayout footer_call_Alert_option = (LinearLayout)findViewById(R.id.footer_call_Alert_option);
		Button mCallButton = null;
		// Private and alert threads get the call plus alert footer and show the number under the
		// name. All other types get the call-only footer and hide the number.
		if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT)
		{
			footer_call_Alert_option.setVisibility(View.VISIBLE);
			footer_call_option.setVisibility(View.GONE);
			// indexOf returns -1 when there is no "+", so the whole id is kept in that case. For
			// example, "tel:+100" becomes "100", while "abc" stays "abc".
			String stContactNum = mThreadId.substring(mThreadId.indexOf("+")+1, mThreadId.length());
			participants_num.setText(stContactNum);
			mCallButton = (Button)findViewById(R.id.callButton);
			alertButton = (Button)findViewById(R.id.alertButton);
			
			// The button is disabled on click so that repeated taps cannot queue several alerts.
			// It is enabled again by ipaSentCallBack, by a send failure, or by closing the offline
			// or DND dialog.
			alertButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					//DONOT CLICK MULTIPLE TIMES
					alertButton.setEnabled(false);
					sendPresonalAlert();
				}
			});
		}
		else
		{
			footer_call_Alert_option.setVisibility(View.GONE);
			footer_call_option.setVisibility(View.VISIBLE);
			participants_num.setVisibility(View.GONE);
			mCallButton = (Button)findViewById(R.id.call_Opt_Button);
		}
		
		mCallButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				// The button path passes the not-from-accessory source, unlike the headset and
				// Bluetooth paths.
				launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
			}
		});

		// Get a reference to the WindowManager object
		mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		// sizeOfText is only passed along. widthHere is the display width in dp minus the reserved
		// 150 dp, for example 210 dp on a 720 px display at density 2.0.
		float sizeOfText = mParticipants.getTextSize()/mMetrics.density;
		float widthHere = (mDisplay.getWidth()/mMetrics.density)-groupMemberNameSize;
		// Ad hoc threads show their joined participant names; other threads show their name. If
		// neither is present, the header keeps the text from the layout.
		if(mAdhocThreadNames!=null)
		{
			mNameOrAdhocParticipants=getParticipantsNames(mAdhocThreadNames,sizeOfText,widthHere);
			if(mNameOrAdhocParticipants!=null){
				adhocParticipantsTextInit(mNameOrAdhocParticipants,widthHere,sizeOfText,ADHOC_THREAD);
			}
		}
		else if(mThreadName!=null && !mThreadName.equals(""))
            {
                mNameOrAdhocParticipants=mThreadName;
                adhocParticipantsTextInit(mNameOrAdhocParticipants,widthHere,sizeOfText,CONTACT_OR_GROUP_THREAD);
            }
            
		//Set Background
		setHeaderBackground();
		
		// The loading dialog is shown first. The worker thread only posts to the UI thread, so the
		// adapter is created and the dialog removed on the main thread after onCreate returns. The
		// null check prevents a second adapter if the runnable ever runs again.
		showDialog(ID_LOADING_PLS_WAIT);
		Thread thr = new Thread() 
		{   					
			@Override
			public void run() 
			{
				runOnUiThread(new Runnable()
				{
					public void run() 
					{
						if(callDetailRecordAdapter==null)
						{
							callDetailRecordAdapter = new CallDetailRecordAdapter(CallDetailRecordActivity.this, mThreadId, mThreadName,mMetrics.density);					
							setListAdapter(callDetailRecordAdapter);
						}			
						removeDialog(ID_LOADING_PLS_WAIT);
					}
				});
			}
		};
		thr.start();
		// Donor radio clients hide both footers, overriding the choice made above.
		// onPrepareOptionsMenu also removes the call and alert menu items for them.
		if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
		{
			footer_call_Alert_option.setVisibility(View.GONE);
			footer_call_option.setVisibility(View.GONE);
		}
			
		registerForContextMenu(getListView());
		// The observer, the history receiver and the receivers above are all released in
		// onDestroy.
		UIController.getSingletonObject().registerObserver(mContactsObserver);
		registerReceiver(mUpdateHistoryReceiver, new IntentFilter("poc.history.updated"));
		
		// Every touch-down on the list starts a WakeUpTask through onTouch.
		getListView().setOnTouchListener(this);
	}
	
	/**
	 * Loads avatar bytes from the cache for the contact (private or alert threads) or the
	 * pre-arranged group. Other types get no bytes. An OutOfMemoryError or a null result while
	 * decoding, or missing bytes, falls back to avatar_none. isImgInit starts false locally, so
	 * the first check always passes; it only records whether the decode branch ran.
	 */
	private void addAvatarImage() 
	{
		boolean isImgInit = false;
		byte[] mPickedImage = null;
		if (mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) 
		{
			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
			IPoCContact contact = cacheManager.getContact(mThreadId);
			if (contact != null) 
			{
				mPickedImage = contact.getAvatar();
			}
			
		} 
		else if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) 
		{
			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
			IPocGroup group = cacheManager.getGroup(mThreadId);
			if (group != null) 
			{
				mPickedImage = group.getAvatar();
			}
		}
		
		try 
		{
			if (!isImgInit) 
			{
				if (mPickedImage != null) 
				{
					Bitmap photo = null;
					try 
					{
						photo = ImageUtils.getImageBitmap(mPickedImage);
					} 
					catch (OutOfMemoryError e) 
					{
						Logger.e(TAG, "==== Error while getting ImageBitmap! ====", e);
					}
					
					if (photo != null) 
					{
						imgContact.setImageBitmap(photo);
					} else 
					{
						// In case of problem occured, while getting image (just as a safety measure)
						imgContact.setImageResource(R.drawable.avatar_none);
					}
					isImgInit = true;
				}
			}
			
			// If Photo not found, then fill it with default photo
			if (!isImgInit) 
			{
				imgContact.setImageResource(R.drawable.avatar_none);
			}
		} 
		catch (Exception e) 
		{
			Logger.e(TAG, "==== Erro while initializing group avatar view ====", e);
		}
	}
	
	/**
	 * Shared entry point for PTT presses from the hard keys and the wired headset.
	 * IS_CALL_ACTIVITY_LAUNCHED stops a second press from launching the call screen while one is
	 * already up. The accessory source is passed through unchanged, and the method always returns
	 * true.
	 */
	private boolean onPttKeyDown(int accesorySource)
	{

		Logger.d(TAG, "----------onPttKeyDown()------");
		if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
			launchCallActivity(accesorySource);
		}
		return true;
	}
	/**
	 * Long presses are always reported as handled, whatever the superclass returns.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		super.onKeyLongPress(keyCode, event);
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass is called first and its result ignored. The returned value is only what
		// the switch below sets.
		boolean isConsumed = false;
		super.onKeyDown(keyCode, event);
		try {

			// Key 212 on NE-201A1A models and key 62 on any model are ignored and returned
			// unconsumed (false).
			if((DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode==212) || keyCode==62)
			{
				Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
			}
			else
			{
			
            // Both alternative PTT key codes are remapped to KEYCODE_PTT_HARD_KEY so that the
            // switch handles them in one place. The RG210 code is remapped only on models whose
            // name contains "rg210" or "RG210".
            if(keyCode==IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT>=16) {
                keyCode=IConstants.KEYCODE_PTT_HARD_KEY;
            }
            else if(keyCode==IConstants.KEYCODE_PTT_RG210_KEY && (DroidApiManager.getInstance().getModel().
                    contains("rg210")||DroidApiManager.getInstance().getModel().contains("RG210")))
            {
                keyCode=IConstants.KEYCODE_PTT_HARD_KEY;
            }
		    switch (keyCode) {

			// The call key only sends a personal alert, and only on Wi-Fi-only devices and private
			// or alert threads. It is consumed in every case.
			case KeyEvent.KEYCODE_CALL:
				if(GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
				{
					if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT)
			 		{
						sendPresonalAlert();
			 		}
			 	}
				isConsumed = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				Logger.d(TAG, "------- Back Pressed : Calling Finish() -------");
				finish();
				isConsumed = true;
				break;
			case KeyEvent.KEYCODE_CAMERA:
			// Repeat count 0 means only the first key-down event of a held press launches the
			// call. Donor radio clients ignore the key, but it is still consumed.
			case 212:
				if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
				{
					if (event.getRepeatCount() == 0) 
					{
						onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
					}
				}
				isConsumed = true;
				break;
			// Without wired accessory support this key falls through unconsumed. With support,
			// only the first down event of a press stamps downTime, because isUpCome stays false
			// until onKeyUp.
			case 79:
				if(mIsFenmezoWiredAccessorySupportEnabled == true)
				{
					//NO NEED TO HANDLE KEY DOWN AS WE ARE HANDLING ON KEY UP
					if(isUpCome == true)
					{
						downTime = DateUtil.getTimeInMiliSeconds();
						isUpCome = false;
					}
					isConsumed = true;
				}
				break;
			case IConstants.KEYCODE_PTT_HARD_KEY:
				if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
				{
					if (event.getRepeatCount() == 0) 
					{
						onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
						// This flag is reset in onDestroy.
						GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
					}
				}
				isConsumed = true;
				break;
		}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
		return isConsumed;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Only key code 79 is handled here; every other key returns false.
		switch (keyCode) {
		case 79:
			try {
				if (mIsFenmezoWiredAccessorySupportEnabled == true)
				{
					this.upTime = DateUtil.getTimeInMiliSeconds();
					// The press counts only when it was short. For example, down at 1000 ms and up
					// at 1150 ms gives a delay of 150, which is within 200, so the call launches.
					// A hold of 300 ms does nothing.
					long timeDelay = upTime - downTime;
					
					Logger.d(TAG, "-----------------timeDelay is" + timeDelay);
					// NE-201A1A models use a 10 ms limit instead of 200 ms, so only near-instant
					// down/up pairs count on them.
					if(DroidApiManager.getInstance().getModel().contains("NE-201A1A"))
					{
						if (timeDelay <=10)
						{
							keyDown = true;
						}
						else if (timeDelay > 10)
						{
							keyDown = false;
						}
					}
					else
					{ 
						if (timeDelay <=200)
						{
							keyDown = true;
						}
						else if (timeDelay > 200)
						{
							keyDown = false;
						}
					}
					// Letting the next key-down stamp a fresh downTime.
					isUpCome = true;
					if (keyDown == true)
					{
						Logger.d(TAG, "-----------------Press so Dail A Call----");
						// Headset presses reach the call screen tagged with the headset accessory
						// source, and the timing state is then zeroed for the next press.
						onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET);
						keyDown = false;
						upTime = 0;
						downTime = 0;
					}
					else 
					{
						Logger.d(TAG, "-----------------Release so do nothing----");
					}
					isConsumed = true;
				}
			}
			catch(Exception e) 
			{
				e.printStackTrace();

			}
			break;
		default:
			break;		
		}
		return isConsumed;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// While this is true, showUserDialog only records the dialog id and onResume shows it
		// later.
		mIsPaused=true;
		Logger.d(TAG, "------- onPause()--------"+mIsPaused);
		
		// Code for the dismissing Transport dialog
		if (isFinishing())
		{
			Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);
			if (isTransportInProgress)
			{
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG, "-----onPause(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {		
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			try
			{
				// If menuInfo is not adapter info, info stays null. The next line then throws into
				// the outer catch, and the menu gets neither header nor delete item.
				info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			}
			catch (ClassCastException e) {
				e.printStackTrace();
			}
			
			IPocCallDetailRecord  pocCallDetailRecord = (IPocCallDetailRecord)getListAdapter().getItem(info.position);
			// The delete confirmation acts on this id, so it must be stored before
			// ID_DLG_DELETE_RECORD can be shown.
			selectedRecordID = pocCallDetailRecord.getRecordId();
			
			// Named threads use their name as the title. Ad hoc threads use the participant text,
			// ellipsized into the header width with "(+1)" or "(+N)" marking how many names were
			// left out.
			if(mThreadName != null)
			{
				menu.setHeaderTitle(mThreadName);
				
			}
			else if(mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL && mNameOrAdhocParticipants != null)
			{
				float widthHere = (mDisplay.getWidth()/mMetrics.density)-groupMemberNameSize;
				menu.setHeaderTitle(TextUtils.commaEllipsize(mNameOrAdhocParticipants, mTextPaint,widthHere,"(+1)", "(+%d)").toString());
			}
			// The only entry is delete, in group 0 with order 3; choosing it opens the
			// delete-record confirmation.
			menu.add(0, R.id.item_id_delete, 3, R.string.menu_event);
		} 
		catch(Exception e)
		{
			e.printStackTrace();

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Always returns false, whichever item was chosen.
		try
		{
			switch (item.getItemId()) {
				case R.id.item_id_delete:
					showDialog(ID_DLG_DELETE_RECORD);
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
		return false;
	}
	
	/**
	 * Looks up the colour of the cached group (pre-arranged threads) or contact (private or alert
	 * threads). The colour is applied only when group colours are enabled. Green, purple, brown
	 * and blue have their own headers; every other case, including a missing colour, gets the
	 * default header.
	 */
	private void setHeaderBackground()
	{
		EnumColor color = null;
		ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		if(mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL)
		{
			IPocGroup group = cacheManager.getGroup(mThreadId);
			if(group != null)
			{
				color = group.getColor();
			}
		}
		else if(mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT || mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL)
		{
			IPoCContact contact = cacheManager.getContact(mThreadId);
			if(contact != null)
			{
				color = contact.getColor();
			}
		}
		
		if(color != null && GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled())
		{
			switch(color)
			{
				case ENUM_GREEN:
					mLayHeader.setBackgroundResource(R.drawable.conv_header_green);
					break;
				case ENUM_PURPLE:
					mLayHeader.setBackgroundResource(R.drawable.conv_header_purple);
					break;
				case ENUM_BROWN:
					mLayHeader.setBackgroundResource(R.drawable.conv_header_brown);
					break;
				case ENUM_BLUE:
					mLayHeader.setBackgroundResource(R.drawable.conv_header_blue);
					break;
				default:
					mLayHeader.setBackgroundResource(R.drawable.conv_header_default);
					break;
			}
		}
		else
		{
			mLayHeader.setBackgroundResource(R.drawable.conv_header_default);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.d(TAG, "------- onResume()--------");
		mIsPaused = false;
		try
		{
			// A dialog requested while paused is shown 120 ms after resume through
			// mDlgDisplayThread, which clears mActiveDlgId once it has shown the dialog.
			Handler handler = new Handler();
			// Show the dialog that was requested while paused
			if(mActiveDlgId != -1)
			{
				boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
				Logger.d(TAG, "---------------In onResume Is Dialog Successfully placed into message queue ? " + isSuccess);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private CallDetailRecordAdapter callDetailRecordAdapter;
	
	/**
	 * Shows a blocking sync dialog while a forced sync runs and removes it when the sync ends.
	 */
	private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver()
	{
		@Override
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
            	// If the dialog was requested while paused and never shown, its pending id is
            	// cleared so that onResume does not show a dialog for a sync that has already
            	// finished.
            	if(mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS)
            	{
            		// If UI locking wait dialog was shown, then reset its ID
            		mActiveDlgId = -1;
            	}
            	
            	removeDialog(ID_DLG_SYNC_IN_PROGRESS);
            } 
		}
	};
	
	/**
	 * Shows the transport progress dialog on "transport_inprogress". Success and failure are
	 * handled the same way: they clear a pending request and remove the dialog if it was shown.
	 */
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent intent) 
		{
			String action = intent.getAction();
			Logger.d(TAG,"---------mTransportTransitionReceiver:Action -----------"+action);
            if (action == null) 
            {
            	return;
            }

            if (action.equals("transport_inprogress")) 
            {
            	showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
            } 
            else if (action.equals("transport_success")) 
            {
            	if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
            	{
            		// If UI locking wait dialog was shown, then reset its ID
            		mActiveDlgId = -1;
            	}
            	
            	// isTransportInProgress is set only when the dialog was actually shown, so
            	// removeDialog is called only for a dialog that exists.
            	if(isTransportInProgress)
            	{
            		removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
            	}
            	isTransportInProgress = false;
            }
            else if(action.equals("transport_failure")) 
            {
            	if(mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
            	{
            		// If UI locking wait dialog was shown, then reset its ID
            		mActiveDlgId = -1;
            	}
            	
            	if(isTransportInProgress)
            	{
            		removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
            	}
            	isTransportInProgress = false;
            }
		}
	};
	
	private IContactsObserver  mContactsObserver = new IContactsObserver() 
	{
		
		// This is the final step of a successful alert send that began in sendPresonalAlert.
		// Whatever the result, it removes the sending dialog and enables the alert button again on
		// the UI thread.
		@Override
		public void ipaSentCallBack(EnumErrorType errorType) 
		{	
			Logger.d(TAG, "--------------------- ipaSentCallBack ------------- " + errorType.toString());
			if(errorType == EnumErrorType.ENUM_SUCCESS)
			{
				removeDialog(ID_DLG_IPA_SENT_STATUS);
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						alertButton.setEnabled(true);
					}
				});
				Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- " + errorType.toString());				
			}
			else 
			{
				removeDialog(ID_DLG_IPA_SENT_STATUS);
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						alertButton.setEnabled(true);
					}
				});
				Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- " + errorType.toString());	
			}
			
		}

		// The remaining observer callbacks are left empty on this screen.
		@Override
		public void contactRenamedResponse(IPoCContact pocContact, String telUri,EnumErrorType errType) {
		}

		
		@Override
		public void contactDeleteResponse(Vector contactList, EnumErrorType errType) {
		}

		@Override
		public void contactAddResponse(Vector contactList, EnumErrorType errType) {
		}

		@Override
		public void TempMethodForPresenceRelatedRefresh() 
		{
		}
	};
	
	/**
	 * Records the requested id, then shows it on the UI thread unless the screen is paused. The
	 * runnable reads mActiveDlgId when it runs, so a later request made before it runs decides
	 * which dialog appears. While paused, the id stays pending for onResume.
	 */
	private void showUserDialog(int dlgId)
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
	    					if (mActiveDlgId != -1) 
	    					{
	    						showDialog(mActiveDlgId);
	    						if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
	    						{
	    		            		isTransportInProgress = true;
	    		            	}
	    						mActiveDlgId = -1;
	    						Logger.d(TAG, "------Showed Dialog ---");
	    					}
	    				} 
	    				catch (Exception e) 
	    				{
	    					e.printStackTrace();
	    				}
	    			}
	    		});
			}
		} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    }
    
    
    /**
     * This Thread object is only posted to a Handler in onResume, so its run executes on the main
     * thread and the inner runOnUiThread runs at once. It shows any still-pending dialog, marks
     * the transport dialog as shown, and clears the pending id.
     */
    Thread mDlgDisplayThread = new Thread()
    {
    	
       	@Override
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
       							showDialog(mActiveDlgId);
       							if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
       		            		{
       		            			isTransportInProgress = true;
       		            		}
   		            			mActiveDlgId = -1;
       							Logger.d(TAG, "------Showed Dialog ---");
       						}
       					}
       					catch (Exception e) 
       					{
       						e.printStackTrace();
       					}
       				}
       			});
       		}
        		catch (Exception e) 
        		{
					Logger.d(TAG, e);
				}
       	}
    };
       
	/**
	 * Refreshes the list when the call history changes. The adapter is null until the posted
	 * creation in onCreate has run, and in that case the broadcast is ignored.
	 */
	private BroadcastReceiver mUpdateHistoryReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String action = intent.getAction();
				if(action.equals("poc.history.updated"))
				{
					Logger.d(TAG, "--------mUpdateHistoryReceiver-----Action: "+action);
					if(callDetailRecordAdapter != null)
					{
						callDetailRecordAdapter.notifyDataSetChanged();
						callDetailRecordAdapter.notifyDataSetInvalidated();
					}
				}
			}
			catch(Exception e)
			{
				Logger.d(TAG, e);
			}
		}
	};
	
	private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try {
				// Ignored while a call screen is up. Otherwise the accessory's PTT key-down opens
				// the call screen tagged as coming from the Bluetooth cover, and a success
				// acknowledgement is sent back through the transport manager once the launch call
				// returns.
				if (GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED == false)
				{
					String action = intent.getAction();
					if(action != null)
					{
						if (action.equals("poc.event.ptt_key_down"))
						{
							Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");
							launchCallActivity(IConstants.ACCESSORY_TYPE_BT_COVER);
							 Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
							 ITransportManager transportManager = (ITransportManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							 transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							 Logger.d(TAG,"Fenmezo Accessory Cmd Receiver: EnumEventAck "+EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK +
							 				"EnumEventAckStatus " +EnumEventAckStatus.ENUM_EVENT_SUCCESS);
						}
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	};
    
	/**
	 * Maps each dialog id to its builder: progress dialogs through showProgressDialog,
	 * confirmations and results through showCustomOptionDialog, and the missing-group error
	 * through showAlertDialog. Builder exceptions are logged, and both they and unknown ids leave
	 * the result null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog AlertDialog = null;
		switch (id)
		{
			case ID_DLG_SYNC_IN_PROGRESS:
				try
				{
					AlertDialog = showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
				
				break;
			case ID_DLG_TRANSPORT_IN_PROGRESS:
			{
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + id);
				CustomDialog dlg = new CustomDialog(this);
				dlg.setCancelable(false);
				String message = getString(R.string.str_transport_sync_progress);
				dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- " + id);
				AlertDialog = dlg;
				break;
			}
				
			case ID_DLG_IPA_SENT_STATUS:
				try
				{
					AlertDialog =  showProgressDialog(ID_DLG_IPA_SENT_STATUS);
				}
				catch (Exception e)
				{
				}
				break;
				
			case ID_DLG_ERROR_IPA_FAILED:
				try
				{
					AlertDialog = showCustomOptionDialog(ID_DLG_ERROR_IPA_FAILED);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			
			case ID_DLG_SUCCESS_IPA_SENT:
				try
				{
					AlertDialog = showCustomOptionDialog(ID_DLG_SUCCESS_IPA_SENT);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			case ID_LOADING_PLS_WAIT:
				try
				{
					AlertDialog =  showProgressDialog(ID_LOADING_PLS_WAIT);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case ID_DLG_DELETE_ALL_RECORDS:
				try
				{
					AlertDialog = showCustomOptionDialog(ID_DLG_DELETE_ALL_RECORDS);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			case ID_DLG_DELETE_RECORD:
				try
				{
					AlertDialog = showCustomOptionDialog(ID_DLG_DELETE_RECORD);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			case ID_DLG_GROUP_NOT_AVAILABLE:
				try
				{
					AlertDialog = showAlertDialog(ID_DLG_GROUP_NOT_AVAILABLE);
				}
				catch(Exception e)
				{
					Logger.d(TAG,e);
				}
				break;
			
			case ID_DLG_CANT_MAKE_PERSONAL_ALERT:
			{
				Dialog dialog = null;
				try
				{
					dialog =  showCustomOptionDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				AlertDialog = dialog;
				break;
			}
			case ID_DLG_ALERT_SELF_PRESENCE_DND:
			{
				Dialog dialog = null;
				try
				{
					dialog =  showCustomOptionDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				AlertDialog = dialog;
				break;
			}	
		}
		return AlertDialog;
	}
	/**
	 * Builds a non-cancelable progress dialog whose key observer does nothing with any key. Only
	 * the loading, sync and alert-sending ids get a message, and only the alert-sending dialog
	 * also gets a title. Any other id returns null.
	 */
	private Dialog showProgressDialog(int _id)
    {
    	CustomDialog cDlg = new CustomDialog(this);
    	cDlg.setCancelable(false);
    	cDlg.setKeyEventObserver
    	(
    		new CustomDialog.KeyEventObserver() 
    		{
    			@Override
    			public void onKey(int keyCode, int keyAction, int keyRepeatCount)
    			{
    			}
    		}
    	);

    	String message=null;
    	switch(_id)
    	{
    		case ID_LOADING_PLS_WAIT:
    		{
    			message = getString(R.string.str_loading_pls_wait);
    			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null); 
    			
    			break;
    		}
    	
    		case ID_DLG_SYNC_IN_PROGRESS:
    		{
    			message = getString(R.string.str_sync_progress);
    			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null); 
    			
    			break;
    		}
    		case ID_DLG_IPA_SENT_STATUS:
    		{
    			message = getString(R.string.str_ipa_sending);
    			String title = getString(R.string.str_notification_ipa_title);
    			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null); 
    			
    			break;
    		}
    		default:
    		{
    			cDlg = null;
    		}
    	}
    	return cDlg;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{				
		// The menu is prepared every time it is shown. Removing group 0 before inflating stops the
		// inflated items from piling up on each preparation.
		menu.removeGroup(0);
		
		ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		IPoCContact pocContact =null;
		if(mThreadId != null)
		{
			pocContact = cacheMgr.getContact(mThreadId);
		}
		else
		{
			Logger.d(TAG, "Thread Id is null: " + mThreadId);		
		}

		getMenuInflater().inflate(R.menu.call_detail_record, menu);

		// Add-contact stays only for a private call whose contact is not cached, and only for a
		// non-corporate subscription.
		if(mCallType != EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || pocContact != null || GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
		{
			menu.findItem(R.id.item_id_add_contact).setVisible(false);
		}
		
		EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
		

		// The alert item is shown for private and alert threads only.
		if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL||mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) 
		{
			menu.findItem(R.id.item_id_alert).setVisible(true);
		}
		else
		{
			menu.findItem(R.id.item_id_alert).setVisible(false);
		}
		
		menu.findItem(R.id.item_id_add_favorite_history).setVisible(true);
		// For a cached contact, the favourite item is labelled add or remove according to its
		// current state. For an uncached contact, the favourite item is hidden and add-contact
		// follows the subscription. For example, an alert thread with an unknown number and a
		// non-corporate subscription shows add-contact again, even though it was hidden above.
		if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL||mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) 
		{

			//Check Contact Exists in Cache or Not
			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
			IPoCContact contact = cacheManager.getContact(mThreadId);

			if(contact != null)
			{
				if(contact.isFavourite())
				{
					menu.findItem(R.id.item_id_add_favorite_history).setTitle(getString(R.string.str_remove_favorite));
					menu.findItem(R.id.item_id_add_favorite_history).setIcon(R.drawable.menu_remove_favorite);
				}
				else
				{
					menu.findItem(R.id.item_id_add_favorite_history).setTitle(R.string.str_add_favorite_history);
				}
			}
			else
			{
				if(subscriptionType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
				{
					menu.findItem(R.id.item_id_add_contact).setVisible(false);
				}
				else
				{
					menu.findItem(R.id.item_id_add_contact).setVisible(true);
				}
				menu.findItem(R.id.item_id_add_favorite_history).setVisible(false);

			}

			menu.removeItem(R.id.show_participants);
		}
		else if(mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL)
		{
			ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
			IPocGroup group = cacheManager.getGroup(mThreadId);
			if(group != null)
			{

				if(group.isFavourite())
				{
					menu.findItem(R.id.item_id_add_favorite_history).setTitle(getString(R.string.str_remove_favorite));
					menu.findItem(R.id.item_id_add_favorite_history).setIcon(R.drawable.menu_remove_favorite);
				}
				else
				{
					menu.findItem(R.id.item_id_add_favorite_history).setTitle(R.string.str_add_favorite_history);
				}

			}
			else
			{
				menu.findItem(R.id.item_id_add_favorite_history).setVisible(false);
			}
			menu.removeItem(R.id.show_participants);
		}
		else if(mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL) 
		{
			if(subscriptionType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
			{
				menu.findItem(R.id.item_id_add_favorite_history).setVisible(false);
			}
			else
			{
					menu.findItem(R.id.item_id_add_favorite_history).setVisible(true);
					menu.findItem(R.id.item_id_add_favorite_history).setTitle(R.string.str_add_as_grp);
					menu.findItem(R.id.item_id_add_favorite_history).setIcon(R.drawable.menu_add_group);
			}
			
			//View Group
			menu.findItem(R.id.show_participants);
		
		}
		else
		{
			menu.findItem(R.id.item_id_add_favorite_history).setVisible(false);

		}

		// Donor radio clients lose every contact, alert, favourite and call action, whatever the
		// thread type.
		if(GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
		{

			menu.removeItem(R.id.item_id_add_contact);
			menu.removeItem(R.id.item_id_alert);
			menu.removeItem(R.id.item_id_add_favorite_history);
			menu.removeItem(R.id.item_id_call);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Turns an ad hoc thread into a new group. Participant ids not found in the cache are skipped,
	 * and a null id array does nothing. The shared cache is cleared, filled with the full contacts
	 * collection, and only then given the selected participants, so the selection is marked on the
	 * fresh list. The create-group screen is picked by whether the device supports touch.
	 */
	private void createGroup() 
	{
		ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		Vector contactsList = new Vector();
		
		if(mAdhocThreadIDs == null)
		{
			Logger.d(TAG, "------- Thread ID mAdhocThreadIDs = " + mAdhocThreadIDs);
		}
		else
		{					
			for(int i=0; i<mAdhocThreadIDs.length; i++)
			{
				String threadId = mAdhocThreadIDs[i];
				Logger.d(TAG, "------- Thread ID = " + threadId);

				IPoCContact contact = cacheManager.getContact(threadId);
				if(contact != null)
				{
					contactsList.add(contact);
				}
			}

			Context cxt = getApplicationContext();
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
			{
				intent.setClass(cxt, CreateGroupActivityNonTouch.class);
			}
			else
			{
				intent.setClass(cxt, CreateGroupActivity.class);
			}

			ICollection mContactsCollection  = cacheManager.getCache(ICacheManager.CACHE_FOR_CONTACTS);	
			
			SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
			sharedCache.clear();
			sharedCache.setUnifiedContactList(mContactsCollection);
			sharedCache.markEntriesAsSelected(contactsList);
			startActivity(intent);
		}
	}
	
	/**
	 * Toggles the contact's favourite state on a worker thread, reading the current state from the
	 * contacts manager. It broadcasts "poc.contact.fav_added" or "poc.contact.fav_deleted" and
	 * shows a matching toast.
	 */
	private void addRemoveFavContact() 
	{
		Thread t = new Thread() 
		{								  										
			@Override
			public void run() 
			{
				IFavoritesManager favoritesManager = (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);

				IContactsManager contactsMgr = (IContactsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
				boolean isFavAvail = contactsMgr.isFavorite(mThreadId);

				if (isFavAvail)
				{
					favoritesManager.removeFavorite(mThreadId, IFavoritesManager.EnumFavType.EnumFavIsContact);
					Intent intent = new Intent("poc.contact.fav_deleted");
					sendBroadcast(intent);
					
					DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
				}
				else
				{
					favoritesManager.addFavorite(mThreadId, IFavoritesManager.EnumFavType.EnumFavIsContact);
					Intent intent = new Intent("poc.contact.fav_added");
					sendBroadcast(intent);
					
					DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_saved);
				}


			}
		};
		t.start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case R.id.item_id_call:
				launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				break;

			case R.id.item_id_add_contact:
				{
					// Corporate subscriptions cannot add contacts here; the method returns false
					// right away, without calling the superclass.
					if(GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
					{
						return false;
					}
	
					String number = null;
					String name = null;
					if(mThreadId != null)
					{
						number = mThreadId;
					}
					
					if(mThreadName!=null)
					{
						name = mThreadName;
					}

					// Strips the URI scheme before handing the number to the create-contact
					// screen, for example "tel:+100" becomes "+100".
					number = number.replace("tel:", "");

					launchCreateContactActivity(number, name);
				}
				break;
				
			case R.id.show_participants:
				// Only ad hoc threads have participant ids to list; for other threads the item
				// does nothing.
				if(mAdhocThreadIDs != null)
				{
					Intent showParticipants = new Intent(this, ShowParticipantsActivity.class);
					showParticipants.putExtra("adhoc.thread.id", mAdhocThreadIDs);
					startActivity(showParticipants);
				}
			break;
			
			case R.id.item_id_delete_all:
				showDialog(ID_DLG_DELETE_ALL_RECORDS);
				break;
				
			case R.id.item_id_alert:
			{
				sendPresonalAlert();
			}
			break;
			
			case R.id.item_id_add_favorite_history:
			{	
				// One menu item serves three roles by call type: group favourite toggle, group
				// creation for ad hoc threads, and contact favourite toggle for the rest.
				if(mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL)
				{
					//Add/Remove Favorite
					addRemoveFavGroup();	
				}
				else if(mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL)
				{
					createGroup();
				}
				else
				{
					addRemoveFavContact();
				}
				
			}
		}
		// Except for the corporate add-contact case, every selection returns the superclass
		// result.
		return super.onOptionsItemSelected(item);    	
	}
	
	/**
	 * Opens the call screen that matches the thread type. A pre-arranged group without an id shows
	 * the group-not-available error, and it launches only when the calls interface is available.
	 * An ad hoc thread without both arrays falls back to a private call using the thread id. Any
	 * other call type does nothing.
	 */
	private void launchCallActivity(int accesorySource)
	{
		if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT)
		{
			ActivityLauncher.launchActivityForPrivateCallFromHistory(this, mThreadId, mThreadName, accesorySource);
		}
		else if(mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL)
		{
			if (mThreadId != null)
			{
				try
				{
					ICallsManager callsManager = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
					if (callsManager != null)
					{
						ActivityLauncher.launchActivityForPreArrangedGroupCall(this,mThreadId, mThreadName, accesorySource);
					}
				}
				catch (Exception e)
				{
					Logger.d(TAG,e);
				}

			}
			else
			{
				showDialog(ID_DLG_GROUP_NOT_AVAILABLE);
			}
		}
		else if(mCallType == EnumCallType.ENUM_ADHOC_GROUP_CALL)
		{
			if(mAdhocThreadIDs != null && mAdhocThreadNames != null)
			{
				ActivityLauncher.launchActivityForAdhocCall(this,mAdhocThreadIDs, mAdhocThreadNames, accesorySource);
			}
			else
			{
				ActivityLauncher.launchActivityForPrivateCall(this, mThreadId, mThreadName, accesorySource);
			}
		}
	}
	/**
	 * Runs on the calling thread, unlike the contact version. It reads the favourite state from
	 * the cached group and uses the group's own id. Nothing happens when the group is not cached
	 * or the favourites interface is missing.
	 */
	private void addRemoveFavGroup() 
	{
		//Check Favorite Exists in DB
		IFavoritesManager favoritesManager = (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
		ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		IPocGroup group = cacheManager.getGroup(mThreadId);	
		if(group != null && favoritesManager != null)
		{
			if(group.isFavourite() == true)
			{
				favoritesManager.removeFavorite(group.getId(),IFavoritesManager.EnumFavType.EnumFavIsGroup);
				
				Intent intent = new Intent("poc.group.fav_deleted");
				sendBroadcast(intent);
				
				DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
			}
			else
			{
				favoritesManager.addFavorite(group.getId(),IFavoritesManager.EnumFavType.EnumFavIsGroup);
				
				Intent intent = new Intent("poc.group.fav_added");
				sendBroadcast(intent);
				
				DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_saved);
			}
		}
	}
	/**
	 * Checks run in order: self DND shows the DND dialog; an offline cached contact shows the
	 * offline dialog; otherwise the sending dialog is shown and the alert is sent on a worker
	 * thread. A contact missing from the cache is still sent to. The call does nothing for other
	 * thread types or a null id.
	 */
	private void sendPresonalAlert()
	{
		try
		{
			if((mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT))
			{
				String telUri = mThreadId;

				Logger.d("----------ALERT SENDING THROUGH CSUTOM BUTTON","ALERT SENDING TO---------"+telUri);
	
				if(telUri != null)
				{
					//check for DND
					IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
					if(pocEngineManager != null)
					{
						EnumPresence presence = pocEngineManager.getSelfPresence();
						if(presence == EnumPresence.ENUM_PRESENCE_DND)
						{
							showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);

							return;
						}
					}
	
					ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
					IPoCContact objContact = cacheManager.getContact(telUri);
	
					if(objContact!=null && objContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
					{
						showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
					}
					else
					{
						runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								showDialog(ID_DLG_IPA_SENT_STATUS);
							}
						});
	
						// The send blocks, so it runs off the UI thread. A missing calls interface
						// counts as failure, because errType starts as ENUM_FAILURE.
						Thread ipaSendingThread = new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
									ICallsManager callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
									if(callsMgr != null)
									{
										errType = callsMgr.sendInstantPersonalAlert(telUri);
									}
	
									// Only failure is handled here: the dialog is removed, a
									// failure toast is shown and the button is enabled again. On
									// success the dialog stays until ipaSentCallBack removes it.
									if(errType != EnumErrorType.ENUM_SUCCESS)
									{
										runOnUiThread(new Runnable() 
										{
											@Override
											public void run()
											{
												removeDialog(ID_DLG_IPA_SENT_STATUS);
												
												//To show that IPA sending is complete
												Logger.d(TAG, "--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
												DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
												
												alertButton.setEnabled(true);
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
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens contact creation with the number and name as extras, as a single-top activity started
	 * for a result under ID_CREATE_CONTACT_ACTIVITY. A null number does nothing.
	 */
	private void launchCreateContactActivity(String number, String name)
	{
		if(number != null)
		{
			try
			{
				Logger.d(TAG, "Number to be added: " + number);
				Intent intent = new Intent(this, CreateContactActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
				intent.putExtra("CONTACT_NUMBER", number);
				intent.putExtra("CONTACT_NAME", name);
				startActivityForResult(intent, ActivityIds.ID_CREATE_CONTACT_ACTIVITY);
			}
			catch(Exception e)
			{
				Logger.d(TAG, e);
			}
		}
	}

	/**
	 * Only the group-not-available id gets an alert dialog; any other id returns null. Both the
	 * dismiss button and Back remove the dialog rather than hiding it, so the next request builds
	 * it again.
	 */
	private Dialog showAlertDialog(int _id)
    {
    	CustomDialog dlg = new CustomDialog(this);
    	dlg.setKeyEventObserver
    	(
    		new CustomDialog.KeyEventObserver()
    		{
    			@Override
    			public void onKey(int keyCode, int keyAction, int keyRepeatCount)
    			{
				}
    		}
    	);
    	String title, msg;    	
    	switch(_id)
    	{   		
    		case ID_DLG_GROUP_NOT_AVAILABLE:
    	    	title = getResources().getString(R.string.str_error);
    	    	msg = getResources().getString(R.string.str_group_not_exist);

    	    	dlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, msg, null); 
    	    	dlg.setDismissButton
    	    	(
    	    		new CustomDialog.DismissButtonOnClickListner() 
    	    		{    				
						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) 
						{
							removeDialog(ID_DLG_GROUP_NOT_AVAILABLE);
						}
					}, 
					null
    	    	);
    	    		    		
    	    	dlg.setKeyEventObserver
    	    	(
    	    		new CustomDialog.KeyEventObserver()
    	    		{
    	    			@Override
    	    			public void onKey(int keyCode, int keyAction, int keyRepeatCount)
    	    			{
    	    				switch (keyCode)
    	    				{
    	    					case KeyEvent.KEYCODE_BACK:
    	    						removeDialog(ID_DLG_GROUP_NOT_AVAILABLE);
    	    						break;
    	    					default:
    	    						break;
    	    				}
    	    			}
    	    		}
    	    	);
    	    	break;
    	    	
    	    default:
    	    	dlg = null;
    	}    	
    	return dlg;
    }	
	
	/**
	 * Builds confirmation and result dialogs by id. Each returns from inside its case, so null
	 * comes back only for an unknown id or an exception. The listeners capture _id, so each dialog
	 * removes itself.
	 */
	private Dialog showCustomOptionDialog(int _id)
	{
		try
		{
			CustomDialog dlg = new CustomDialog(this);
			dlg.setKeyEventObserver
			(
					new CustomDialog.KeyEventObserver()
					{
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
						}
					}
			);
			switch(_id)
			{
				// Shown when the contact is offline. It plays the error tone, and OK, dismiss and
				// Back all enable the alert button again and remove the dialog.
				case ID_DLG_CANT_MAKE_PERSONAL_ALERT:
					DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					String title = mThreadName;
					String dlgMsg = getString(R.string.str_send_alert_for_offline_user);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setOptionButton
					(
							getString(R.string.str_ok),
							null,
							new CustomDialog.OptionButtonOnClickListner()
							{
								@Override
								public void onClickOptionButton(CustomDialog dialog, Object object)
								{
									//Just dismiss dialog;
									alertButton.setEnabled(true);
									//REMOVE DIALOG ONLY
									removeDialog(_id);
								}
							}
					);
					dlg.setDismissButton
					(
						new CustomDialog.DismissButtonOnClickListner()
						{
							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object)
							{
								alertButton.setEnabled(true);
								removeDialog(_id);
							}
						}, 
						null
					);
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_BACK:
									alertButton.setEnabled(true);
									removeDialog(_id);
									break;
								default:
									break;
							}
						}
					});
		    		return dlg;
			
				// Shown when the user's own presence is DND, with the same tone and the same
				// button handling as the offline dialog.
				case ID_DLG_ALERT_SELF_PRESENCE_DND:
					DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
					title = getString(R.string.str_error);
					dlgMsg = getString(R.string.str_send_alert_from_DND_user);
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setOptionButton
					(
							getString(R.string.str_ok),
							null,
							new CustomDialog.OptionButtonOnClickListner()
							{
								@Override
								public void onClickOptionButton(CustomDialog dialog, Object object)
								{
									alertButton.setEnabled(true);
									//REMOVE DIALOG ONLY
									removeDialog(_id);
								}
							}
					);
					dlg.setDismissButton
					(
						new CustomDialog.DismissButtonOnClickListner()
						{
							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object)
							{
								alertButton.setEnabled(true);
								removeDialog(_id);
							}
						}, 
						null
					);
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_BACK:
									alertButton.setEnabled(true);
									removeDialog(_id);
									break;
								default:
									break;
							}
						}
					});
		    		return dlg;
		    		
				// These two result dialogs only close themselves, through the dismiss button or
				// Back.
				case ID_DLG_SUCCESS_IPA_SENT:
		    		title = getResources().getString(R.string.str_notification_ipa_title);
					dlgMsg = getResources().getString(R.string.str_ipa_success);
					dlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, dlgMsg, null);
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
							{
								@Override
								public void onClickDismissButton(	CustomDialog dialog, Object object)
								{
									removeDialog(_id);
								}
							},	
							null);
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_BACK:
									removeDialog(_id);
									break;
								default:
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
								@Override
								public void onClickDismissButton(	CustomDialog dialog, Object object)
								{
									//REMOVE DIALOG ONLY
									removeDialog(_id);
								}
							},	
							null);
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
					{
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
						{
							switch (keyCode)
							{
								case KeyEvent.KEYCODE_BACK:
									removeDialog(_id);
									break;
								default:
									break;
							}
						}
					});
		    		return dlg;
				// The message depends on the call type, which never changes for this screen.
				// Confirming deletes the whole thread through the calls manager; a missing calls
				// interface or thread id counts as failure.
				case ID_DLG_DELETE_ALL_RECORDS:
					title = getString(R.string.str_confirm);
					if(mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL || mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT)
					{
						dlgMsg = getString(R.string.str_clr_per_call_history);
					}
					else
					{
						dlgMsg = getString(R.string.str_clr_per_group_history);
					}
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setOptionButton
					(getResources().getString(R.string.str_alert_button_title), null, 
							new CustomDialog.OptionButtonOnClickListner()
							{
								@Override
								public void onClickOptionButton(CustomDialog dialog, Object object)
								{
									ICallsManager callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
									EnumErrorType errType = EnumErrorType.ENUM_FAILURE;

									if(callsMgr != null)
									{
										if(mThreadId != null)
										{
											errType = callsMgr.deleteCallHistoryThread(mThreadId);			
										}
										else
										{
											Logger.d(TAG, "----- Thread Id = null ------");
										}
									}

									// The dialog is cancelled before the result is handled. On
									// success the activity finishes, since no history is left to
									// show.
									dialog.cancel();
									if (errType == EnumErrorType.ENUM_SUCCESS) 
									{
										CallDetailRecordActivity.this.finish();
										
	    								DialogController.getSingletonObject().displayToast(R.string.str_thread_deleted);
									} else
									{	    								
	    								DialogController.getSingletonObject().displayToast(R.string.str_thread_delete_fail);
									}
								}
							}
					);
					dlg.setDismissButton
					(
						new CustomDialog.DismissButtonOnClickListner()
						{
							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object)
							{
								// Cancel hides the dialog but leaves it cached, so the next
								// request reuses it; Back removes it instead.
								dialog.cancel();
							}
						}, 
						null
					);
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
	    			{
	    				@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount)
	    				{
	    					switch (keyCode)
	    					{
	    						case KeyEvent.KEYCODE_BACK:
	    							removeDialog(ID_DLG_DELETE_ALL_RECORDS);
	    							break;
	    						default:
	    							break;
	    					}
	    				}
	    			});
		    		return dlg;
				case ID_DLG_DELETE_RECORD:
					title = getString(R.string.str_confirm);
					// The message is fixed when the dialog is built. A thread with exactly one
					// record gets the stronger confirmation, because deleting that record empties
					// the list and closes the screen.
					if(callDetailRecordAdapter != null && callDetailRecordAdapter.getCount() == 1)
					{
						dlgMsg = getString(R.string.str_clr_history_record_confirm);
					}
					else
					{
						dlgMsg = getString(R.string.str_clr_history_record);
					}
					dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
					dlg.setOptionButton
					(getResources().getString(R.string.str_alert_button_title), null,
							new CustomDialog.OptionButtonOnClickListner()
							{
								@Override
								public void onClickOptionButton(CustomDialog dialog, Object object)
								{
									try
									{
										if(callDetailRecordAdapter != null)
										{
											ICallsManager callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
											EnumErrorType errType = EnumErrorType.ENUM_FAILURE;

											if(callsMgr != null)
											{
												if(mThreadId != null)
												{
													errType = callsMgr.deleteThreadRecord(mThreadId, selectedRecordID);			
												}
												else
												{
													Logger.d(TAG, "----- Thread Id = null ------");
												}
											}

											if (errType == EnumErrorType.ENUM_SUCCESS)
											{
		    									DialogController.getSingletonObject().displayToast(R.string.str_record_deleted);

		    									callDetailRecordAdapter.notifyDataSetChanged();
		    									callDetailRecordAdapter.notifyDataSetInvalidated();
		    									
		    									// After a successful delete, the screen finishes if
		    									// the refreshed adapter reports no records left.
		    									if(callDetailRecordAdapter.getCount() == 0)
		    									{
		    										finish();
		    									}
		    										
											}
											else
											{
		    									DialogController.getSingletonObject().displayToast(R.string.str_record_delete_fail);
											}

											dialog.cancel();
										}
									}
									catch(Exception e){e.printStackTrace();}
									// Removed rather than cached, so the next request builds the
									// dialog again with a message based on the current record
									// count.
									removeDialog(_id);
								}
							}
					);
					dlg.setDismissButton
					(
						new CustomDialog.DismissButtonOnClickListner()
						{
							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object)
							{
								removeDialog(_id);
							}
						}, 
						null
					);
					dlg.setKeyEventObserver
	    	    	(
	    	    		new CustomDialog.KeyEventObserver()
	    	    		{
	    	    			@Override
							public void onKey(int keyCode, int keyAction, int keyRepeatCount)
	    	    			{
	    	    				switch (keyCode)
	    	    				{
	    	    					case KeyEvent.KEYCODE_BACK:
	    	    						removeDialog(_id);
	    	    						break;
	    	    					default:
	    	    						break;
	    	    				}
	    	    			}
	    	    		}
	    	    	);
		    		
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
	 * Joins the participant names with commas and no spaces, shortening any name whose pixel width
	 * is larger than screenWidth. If an exception occurs, it falls back to the ad hoc group call
	 * string.
	 */
	private String getParticipantsNames(String [] name,float sizeOfText,float screenWidth)
	{	
		String memeberName="";
		try
		{

			int length=-1;
			StringBuilder participantsBuilder = new StringBuilder(name.length);
			if(name!=null)
			{
				int size=name.length;
				for(int i=0;i<size;i++)
				{
					memeberName=name[i];
					length=memeberName.length();
					if(memeberName!=null) 
					{
						//Calculating the member(participants) name size
						Rect bounds = new Rect();
						Paint textPaint = mParticipants.getPaint();
						textPaint.getTextBounds(memeberName, 0, memeberName.length(), bounds);
						int widthOfFirstName=bounds.width();
	
						//Calculating the width of  the character
						textPaint.getTextBounds("W", 0, "W".length(), bounds);
						int sizeOfSingleChar = bounds.width();
						// The width of "W" in dp sets how many characters fit. For example, a 15
						// px "W" at density 1.5 is 10 dp; with screenWidth 210 that gives 21
						// characters.
						float singleCharDensityValue=sizeOfSingleChar/mMetrics.density;
						int subStringvalue=(int)screenWidth/(int)singleCharDensityValue;
						
					//Calculating with Density value
	
						if(widthOfFirstName > screenWidth) 
						{
							if(length<subStringvalue)
							{
								memeberName=memeberName.substring(0, length);
							}
							else
							{
								memeberName=memeberName.substring(0, subStringvalue);
							}
							memeberName=memeberName+"...";
						}
					}
	
	
					participantsBuilder.append(memeberName);
					if(i!=size-1)
					{
						participantsBuilder.append(",");
					}
				}
				return participantsBuilder.toString();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return getString(R.string.str_adhoc_grp_call);
	}

	/**
	 * Ad hoc text is comma-ellipsized into widthHere dp using mTextPaint, ending with "(+1)" or
	 * "(+N)" for the names left out. Any other text is put on one line with an ellipsis at the
	 * end. Exceptions are printed and leave the header unchanged.
	 */
	public void adhocParticipantsTextInit(String value , float widthHere,float sizeOfText,int type)
	{
		try
		{
			if(type==ADHOC_THREAD)
			{
				if(value!=null)
				{
					String s=TextUtils.commaEllipsize(value, mTextPaint,widthHere,"(+1)", "(+%d)").toString();
					mParticipants.setText(s);
				}
			}
			else
			{
				if(mParticipants!=null)
				{
					mParticipants.setEllipsize(TextUtils.TruncateAt.END);
					mParticipants.setSingleLine();
					mParticipants.setText(value);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}

	}
	/**
	 * Recomputes the header text the same way onCreate does, so that a new display width, for
	 * example after rotation, gives a fresh truncation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	  float sizeOfText = mParticipants.getTextSize()/mMetrics.density;
	  float widthHere = (mDisplay.getWidth()/mMetrics.density)-groupMemberNameSize;
		if(mAdhocThreadNames!=null)
		{
			mNameOrAdhocParticipants=getParticipantsNames(mAdhocThreadNames,sizeOfText,widthHere);
			if(mNameOrAdhocParticipants!=null){
				adhocParticipantsTextInit(mNameOrAdhocParticipants,widthHere,sizeOfText,ADHOC_THREAD);
			}
		}
		else if(mThreadName!=null && !mThreadName.equals(""))
	      {
	          mNameOrAdhocParticipants=mThreadName;
	          adhocParticipantsTextInit(mNameOrAdhocParticipants,widthHere,sizeOfText,CONTACT_OR_GROUP_THREAD);
	      }
	}

	/**
	 * Undoes onCreate: pops the stack entry, removes a shown transport dialog, unregisters the
	 * receivers and the contacts observer, and clears the hard PTT flag. The receiver fields are
	 * set to null so they are not unregistered twice.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityStack.getSingletonInstance().pop(this);
		// Code for the dismissing Transport dialog
		if (isTransportInProgress)
		{
			removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
			Logger.d(TAG, "----- onDestroy(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
			isTransportInProgress = false;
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

		if(mIsFenmezoAccessorySupportEnabled == true)
		{
			if (mFenmezoAccessoryCmdReceiver != null)
			{
				unregisterReceiver(mFenmezoAccessoryCmdReceiver);
				mFenmezoAccessoryCmdReceiver = null;
			}
		}
		if(mContactsObserver != null)
		{
			UIController.getSingletonObject().unregisterObserver(mContactsObserver);
		}
		unregisterReceiver(mUpdateHistoryReceiver);
		GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
	}
	/**
	 * Only touch-down starts a WakeUpTask. It returns false so the list still handles scrolling,
	 * clicks and long presses.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		try 
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Logger.d(TAG, " --- onTouch(); Action Down  ---- ");
				new WakeUpTask().execute();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Reports a traversal of a callable screen to the engine manager on a background thread; it
	 * does nothing if that interface is unavailable.
	 */
	private class WakeUpTask extends AsyncTask<Void, Void, Void> 
	{		
		@Override
		protected Void doInBackground(Void... params) 
		{
			Logger.d(TAG, "-------- Wake Up Resources ----------");
			IPocEngineManager pocEngineMgr = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			
			if (pocEngineMgr != null) 
			{
				pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
			}
			
			return null;
		}
	}
	
}
