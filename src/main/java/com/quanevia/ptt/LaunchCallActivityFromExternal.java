/*
 * Starts a private PTT call for a tel: URI handed over by another app, then closes itself in every
 * path. onCreate first requires the logged-in UI state and no PTT call screen already open. It
 * then normalizes the number, validates it and looks it up in the cached contacts to pick the call
 * URI and display name. If the user is not logged in, a non-cancelable dialog is shown whose OK
 * button broadcasts "app.stop" and closes the activity. Any exception during onCreate ends with a
 * failure toast and finish().
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.StrUtils;
import com.quanevia.ptt.util.UIEventStateMachine;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;

/* Places a private PTT call to a tel: number received from an external application.
 * The number is matched against the cached contacts to find the contact's name and URI.
 */

public class LaunchCallActivityFromExternal extends Activity
{
	private static final String TAG = "LaunchCallActivityFromExternal";
	/**
	 * Dialog id shared by showDialog in onCreate, the matching case in onCreateDialog and
	 * removeDialog in the OK handler.
	 */
	private static final int ID_DLG_RELOGIN = 64;
	private Intent mIntent = null;
	private ICollection mAllContacts = null;
	String number_passed = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_progress_layout);
		Logger.d(TAG,"--------onCreate -----------");
		try
		{
			// Only the logged-in state may place a call; any other state shows the relogin dialog,
			// and the activity stays open until its OK button is pressed.
			int uiState = UIEventStateMachine.getSingletonInstance().getState();
			if (uiState!=UIEventStateMachine.STATE_LOGGED_IN)
				showDialog(ID_DLG_RELOGIN);
			else
			{
				Logger.d(TAG,"LaunchCallActivityFromExternal 66666666666 -------Exterenal Callled");
				DialogController.getSingletonObject().setContext(this);
				Logger.d(TAG,"LaunchCallActivityFromExternal 7777777777777777 -------Exterenal Callled");
				Logger.d(TAG,"----------- Trying to Lauch Call Activity from External App  ------- And Is PTT Call Active is  "+GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED);
				// The global flag stops a second call screen from being launched over an active
				// one; in that case only a toast is shown.
				if(!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)
				{

					String contactName = null;
					String telUri = null;
					mIntent = getIntent();
					Logger.d(TAG,"--------mIntent.getFlags() -----------"+getIntent().getFlags());
					Logger.d(TAG,"--------mIntent.getComponent() -----------"+getIntent().getComponent());
					if (mIntent!= null)
					{
						Uri uri = mIntent.getData();
						// Strips the scheme, parentheses, spaces (raw or %20), dashes and plus
						// signs (raw or %2B); e.g. "tel:+1(555)123-4567" becomes "15551234567".
						String number = uri.toString().replace("tel:", "").replace('(', ' ').replace(')', ' ').replace(" ", "").replace("%20", "").replace("-", "").replace("+", "").replace("%2B", "");
						if(number == null || number.length() == 0)
						{
							Toast.makeText(this, getString(R.string.str_enter_num_before_call), Toast.LENGTH_LONG).show();
							finish();
							return;
						}
						// Checks run in order, length first and allowed characters second; each
						// failure shows its own toast and closes the activity before any engine or
						// cache lookup.
						if(!StrUtils.isValidLength(number))
						{
							DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_size);
							finish();
							return;
						}
						if(!StrUtils.isValidCallNumber(number))
						{
							DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_special_char);
							finish();
							return;
						}
						IPocEngineManager mManager = (IPocEngineManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
						// The engine-formatted form is used both to match contacts' tel URIs and
						// as the call URI when no contact matches.
						String formattedNumber = mManager.getFormattedPhoneNumber(number);
						ICacheManager obj_cache = (ICacheManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
						// If the cache interface is unavailable, mAllContacts stays null and the
						// size() call below throws, which leads to the "Unable to call" toast in
						// the catch block.
						if(obj_cache != null)
						{
							mAllContacts = obj_cache.getCache(ICacheManager.CACHE_FOR_CONTACTS);
						}
						
							if (number != null)
							{
								// The first contact whose id equals the normalized number, or
								// whose tel URI equals the formatted number, wins. Contacts with a
								// null id are skipped even if their URI would match.
								for(int i=0;i<mAllContacts.size();i++){
									IPoCContact pCont = (IPoCContact)mAllContacts.getItemAt(i);
									String phoneNumber=pCont.getId();
									String Uri=pCont.getTelUri();
									
									if (phoneNumber!=null)
									{
										if (phoneNumber.equals(number))
										{
											contactName = pCont.getName();
											telUri = pCont.getTelUri();
											break;
										}
										if(Uri != null && Uri.equals(formattedNumber))
										{
											contactName = pCont.getName();
											telUri = pCont.getTelUri();
											break;
										}
									}
								}
								// A matched contact without a name is shown under the raw number.
								if (telUri != null && contactName == null)
									contactName = number;
								
								
								// With no match, the call goes to the formatted number and is
								// labelled with the normalized digits.
								if (telUri == null)
								{
									telUri = formattedNumber;
									contactName = number;
								}
								ActivityLauncher.launchActivityForPrivateCall(getApplicationContext(),telUri,contactName,IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							}
							
						
						
					}
					// Finishes right after handing off the call, so this activity never stays
					// behind the call screen.
					finish();
				}
				else
				{
					DialogController.getSingletonObject().displayToast("You are already in PTT Call");
					finish();
				}
			}
			
			
		}
		catch(Exception e)
		{
			// The context is set again here because the exception may come before the logged-in
			// branch has set it, and the toast needs this activity.
			DialogController.getSingletonObject().setContext(this);
			DialogController.getSingletonObject().displayToast("Unable to call");
			e.printStackTrace();
			finish();
		}


	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialog dlg = null;
		switch(id)
		{
		case ID_DLG_RELOGIN:
		{
			String title = getString(R.string.str_information);
			String msg = getString(R.string.str_usr_client_direct_dial);
			String btn_text = getString(R.string.str_ok);
			dlg = new CustomDialog(this);

			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					// do Nothing .	
				}
			});

			// Not cancelable, so the OK button is the only way out of this dialog.
			dlg.setCancelable(false);

			dlg.setDialogParameter(CustomDialog.STYLE_ALERT, title,msg,null);

			dlg.setOptionButton(btn_text,null,new CustomDialog.OptionButtonOnClickListner() {

				@Override
				public void onClickOptionButton(CustomDialog dialog, Object reference) {
					try
					{
						LaunchCallActivityFromExternal.this.removeDialog(ID_DLG_RELOGIN);
						// Besides closing the dialog and this activity, OK sends an "app.stop"
						// broadcast to any receiver registered for that action.
						Intent intentStop = new Intent("app.stop");                            
						LaunchCallActivityFromExternal.this.sendBroadcast(intentStop); 
						LaunchCallActivityFromExternal.this.finish();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}

			});
		}
		break;

		}

		return dlg; 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(TAG,"--------onDestroy -----------");
	}
}
