package com.quanevia.ptt;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.dataholder.PoCAlert;
import com.quanevia.ptt.interfaces.IMainTabActivity;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

/**
 * Tabbed home screen that maps D-pad keys to tab changes and long presses on keys 1-9 and Search
 * to speed dial actions.
 */
public class MainTabActivity extends TabActivity implements IMainTabActivity
{
	private static String TAG = MainTabActivity.class.getCanonicalName(); //$NON-NLS-1$

	/**
	 * Preference key of the speed dial slot last long-pressed, from "KEY_NUM_1" to "KEY_NUM_10",
	 * kept for the dialogs opened from that press.
	 */
	private String longKeyPressedvalue;
	/**
	 * Reset to false on the first key down of a press and set to true once a long press is handled
	 * for it.
	 */
	private boolean isKeyConsumed = false;
	
	private boolean mIsAppBackground;
	/**
	 * Id of the dialog waiting to be shown; -1 means none is pending.
	 */
	private int mActiveDlgId;
	private boolean mIsPaused;
	private boolean mIsPocAlertShown;
	
	/**
	 * Records the id, then shows it on the UI thread only while not paused. The runnable reads the
	 * field when it runs, so a later call made before it runs replaces the id.
	 */
	private void showUserDialog(int dlgId) 
	{
		try {
			Logger.d(TAG, "---------------In showUserDialog ID is "+dlgId+" and mActiveDlgId is "+mActiveDlgId);
		
		// Stored even while paused, so the id is kept after the dialog is skipped.
		mActiveDlgId = dlgId;
		if(!mIsPaused) 
		{	
			runOnUiThread(new Runnable() {
				public void run() {
					try
					{
						if(mActiveDlgId != -1)
						{
							Logger.d(TAG, "------- Activity not paused so showing dialog :--------"+mActiveDlgId);

							// Dialog 2 is the alert dialog; the thread below plays its tone and
							// then clears the pending id.
							showDialog(mActiveDlgId);
							Thread t = new Thread() 
							{
								public void run() 
								{
									if(mActiveDlgId == 2 && !mIsPaused) 
									{
										mIsAppBackground = false;
										mIsPocAlertShown = true;

										// A tone plays only once, and never during an active call
										// or a GSM call. The tone is picked from the type of the
										// first queued alert.
										if(!POCMisc.getInstance().isTonePlayed() && (!POCMisc.getInstance().getActiveCall() && !POCMisc.getInstance().isDeviceOnGSMCall()) )
										{											
											PoCAlert poCAlert =  PoCAlertQueue.getSingletonObject().getFirstElement();											
											EnumAlertType alertType = poCAlert.getType();
											
											if( alertType == EnumAlertType.ENUM_INSTANT_PERSONAL_ALERT)
											{
												UIController.getSingletonObject().playIPAAlertTone();
											}
											else if(alertType == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED)
											{
												UIController.getSingletonObject().playMissedAlertTone();
											}
										

											Logger.d(TAG, "---mDialogDisplayThread:Displayed POC ALERT DIALOG with Playing a tone --- mIsPocAlertShown is---"+mIsPocAlertShown);
										}
									}
									
									Logger.d(TAG, "---showUserDialog mIsPocAlertShown is ---"+mIsPocAlertShown);
									// Cleared for every dialog, not only dialog 2, so the same id
									// is not shown a second time.
									mActiveDlgId = -1;													
								}
							};
							t.start();
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles tab navigation with the D-pad and starts tracking the speed dial keys
	 * so that a long press can be detected.
	 * 
	 * @param keyCode - Represents the key that's pressed.
	 * @param event - KeyEvent structure
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		Logger.d(TAG, "--- onKeyDown ----" + keyCode);

		// Key code 62 is ignored on every model, 212 only on models whose name contains
		// "NE-201A1A". Returning false reports the key as unhandled.
		if ((DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212) || //$NON-NLS-1$
				(keyCode == 62)) {
			// NEC DEVICE SPECIFIC CHECK- if keyCode is 212, do nothing.
			Logger.d(TAG, "----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
		} else {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// Moves the whole task to the background instead of finishing this activity. The
				// result stays false.
				moveTaskToBack(true);
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:

				// Tabs run from 0 to 3, and the index is read from GlobalSettingsAgent. Left on
				// tab 0 and right on tab 3 stay on the same tab but still consume the key.
				if(GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex()!= 0)
				{
					if(1 == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
						setCurrentTab(0);
					else if(2 == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
						setCurrentTab(1);
					else if(3 == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
						setCurrentTab(2);
				} 

				result = true;
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:

				if(GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == 0)
					setCurrentTab(1);
				else if(1 == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
					setCurrentTab(2);
				else if(2 == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
					setCurrentTab(3);
				else if(3 == GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex())
				{

				} 

				result = true;
				break;

			case KeyEvent.KEYCODE_CALL:

				result = true;
				break;
			case KeyEvent.KEYCODE_SEARCH:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// These three conditions must match those in onKeyLongPress, or a tracked press
				// would get no long-press handling.
				if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && 
						PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && 
						GlobalSettingsAgent.getSingletonObject().isSpeedDailEnabled()){
					Logger.d(TAG, "--- onKeyDown ----  not repeat !!!"+keyCode);
					if(event.getRepeatCount() == 0)
					{
						isKeyConsumed  = false;
					}
					// Without tracking, the system never calls onKeyLongPress for this key.
					event.startTracking();	
					result = true;
				}
				break;
			default:
				break;
			}
		}

		return result;
	}
	/**
	 * When the speed dial is enabled, hijack the Long press event from the system.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		// Keys 1-9 use slots "KEY_NUM_1" to "KEY_NUM_9". A slot with a non-empty value is assigned
		// and opens the reset dialog (35). An empty slot opens the contact or group chooser.
		if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && 
				GlobalSettingsAgent.getSingletonObject().isSpeedDailEnabled()){
			SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("speeddialpref",	Context.MODE_PRIVATE);
			switch (keyCode) {
			case KeyEvent.KEYCODE_1 : 
				String keyOneId = sharedPreferences.getString("KEY_NUM_1", "");
				longKeyPressedvalue = "KEY_NUM_1";	
				isKeyConsumed = true;
				if(keyOneId!= null && !(keyOneId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;	
			case KeyEvent.KEYCODE_2 :					
				String keyTwoId = sharedPreferences.getString("KEY_NUM_2", ""); 
				longKeyPressedvalue = "KEY_NUM_2";		
				isKeyConsumed = true;
				if(keyTwoId!= null && !(keyTwoId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;	
			case KeyEvent.KEYCODE_3 :					
				String keyThreeId = sharedPreferences.getString("KEY_NUM_3", "");
				longKeyPressedvalue = "KEY_NUM_3";	
				isKeyConsumed = true;
				if(keyThreeId!= null && !(keyThreeId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;					
			case KeyEvent.KEYCODE_4 :	
				String keyFourId = sharedPreferences.getString("KEY_NUM_4", "");	
				longKeyPressedvalue = "KEY_NUM_4";	
				isKeyConsumed = true;
				if(keyFourId!= null && !(keyFourId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();						
				return true;						
			case KeyEvent.KEYCODE_5 :						
				String keyFiveId  = sharedPreferences.getString("KEY_NUM_5", "");
				longKeyPressedvalue = "KEY_NUM_5";	
				isKeyConsumed = true;
				if(keyFiveId!= null && !(keyFiveId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;						
			case KeyEvent.KEYCODE_6 : 
				String keySixId = sharedPreferences.getString("KEY_NUM_6", "");
				longKeyPressedvalue = "KEY_NUM_6";
				isKeyConsumed = true;
				if(keySixId!= null && !(keySixId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();					
				return true;						
			case KeyEvent.KEYCODE_7 :						
				String keySevenId =  sharedPreferences.getString("KEY_NUM_7", ""); 
				longKeyPressedvalue = "KEY_NUM_7";	
				isKeyConsumed = true;
				if(keySevenId!= null && !(keySevenId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;						
			case KeyEvent.KEYCODE_8 :						
				String keyEightId = sharedPreferences.getString("KEY_NUM_8", "");	
				longKeyPressedvalue = "KEY_NUM_8";
				isKeyConsumed = true;
				if(keyEightId!= null && !(keyEightId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;						
			case KeyEvent.KEYCODE_9 : 	
				String keyNineId = sharedPreferences.getString("KEY_NUM_9", "");	
				longKeyPressedvalue = "KEY_NUM_9";
				isKeyConsumed = true;
				if(keyNineId!= null && !(keyNineId.equals("")))
				{
					showSpeedDialResetDialog();
				}else
					showAssignSpeedDialDialog();
				return true;	
			// Search uses slot "KEY_NUM_10". When assigned, it calls at once based on
			// "KEY_NUM_10_TYPE" ("contact" or "group"), using request code 3003. If the cache has
			// no matching contact or group, nothing happens, but the key is still consumed.
			case KeyEvent.KEYCODE_SEARCH:

				String redKeyId =  sharedPreferences.getString("KEY_NUM_10", ""); 

				if(redKeyId!= null && !(redKeyId.equals("")))
				{
					 Logger.d(TAG, "--- speedDial redKeyId Value exist. So make a call !!!" + redKeyId);
					ICacheManager cacheS =  (ICacheManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
					String id =  sharedPreferences.getString("KEY_NUM_10", ""); 
					String speedDialType =  sharedPreferences.getString("KEY_NUM_10_TYPE", ""); 

					if(id != null && !(id.equals("")) && speedDialType != null && !(speedDialType.equals("")))
					{
						if(speedDialType.equals("contact")) {
							IPoCContact cntct = cacheS.getContact(id);
							if(cntct != null)
							{
								String cName = cntct.getName();
								
								GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = true;
								ActivityLauncher.launchActivityForPrivateCall(this, id, cName, 3003);				
							}
						}else if(speedDialType.equals("group")){
							IPocGroup group = cacheS.getGroup(id);
							if(group != null)	
							{
								String grpName = group.getName();	
								
								GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = true;
								ActivityLauncher.launchActivityForPreArrangedGroupCall(this, id, grpName, 3003);			
							}
						}
					}

				}
				else
				{
					// Slot 10 unassigned: dialog 36 opens for it.
					longKeyPressedvalue = "KEY_NUM_10";	
					isKeyConsumed = true;
					showUserDialog(36);
				}							
				return true;
			}
		}
		// Other keys, or speed dial turned off, fall back to default handling.
		return super.onKeyLongPress(keyCode, event);
	}

	private void showSpeedDialResetDialog() {
		showUserDialog(35);
	}
	
	/**
	 * Built directly rather than through showDialog, so it opens even while the activity is
	 * paused.
	 */
	private void showAssignSpeedDialDialog() {

		try
		{
		final CharSequence[] items = {getString(R.string.str_option_Contact),
				getString(R.string.str_option_Group)};
		final ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_NoTitleBar);
		AlertDialog.Builder speedDialDialog = new AlertDialog.Builder(context);
		speedDialDialog.setTitle(getString(R.string.str_speed_dial_assign_title));
		speedDialDialog.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Indexes follow the order of items: 0 is contact, 1 is group.
				if(which == 0)
					launchSpeedDialContactWizard();
				else if(which == 1)	
					launchSpeedDialGroupWizard();

			}
		});
		speedDialDialog.create().show();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	}
}
