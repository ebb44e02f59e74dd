package com.quanevia.ptt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quanevia.ptt.BellTutorialActivity;
import com.quanevia.ptt.CallActivity;
import com.quanevia.ptt.CreateContactActivity;
import com.quanevia.ptt.HelpContentActivity;
import com.quanevia.ptt.R;
import com.quanevia.ptt.SettingsActivity;
import com.quanevia.ptt.TutorialActivity;
import com.quanevia.ptt.controller.DialogController;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.platform.DroidApiManager;

/**
 * Activity Launcher. This class is used to launch different Activities based
 * on the requirement
 * 
 */
public class ActivityLauncher {

	private static String TAG = "com.quanevia.ptt.util.ActivityLauncher";

	/*
	 * Private Constructor of Activity Launcher
	 */
	private ActivityLauncher(){
		
	}
	
	/**
	 * Launches Private Call screen
	 * @param cxt
	 * 			application context
	 * @param contactUri			
	 * 			sip uri
	 * @param contactName
	 * 			user's display name
	 * @param accesoryType
	 *            The type of accessory from which call has been initiated.
	 */
	public static synchronized  void launchActivityForPrivateCall(Context cxt,
			String contactUri, String contactName,int accesoryType) {
		try{
			Logger.d(TAG, "----------launchActivityForPrivateCall---"+GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED);
			// A new call screen opens only if there is no device call and no call screen has been
			// launched already. The flag is set only after startActivity returns, so a failed
			// start leaves it false. Because these methods are static synchronized, the check and
			// the set cannot interleave between them.
			if(!DroidApiManager.getInstance().isDeviceOnCall() && (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)){
				Intent intent = new Intent(cxt, CallActivity.class);
				// The context may not be an Activity, and Android refuses to start an activity
				// from a non-Activity context unless this flag is set.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("OUTGOING_CALL", true);
				// The call type travels as the enum's string form, so the receiving screen must
				// convert it back using the same enum.
				intent.putExtra("CALL_TYPE", EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL.toString());				
				intent.putExtra("SIP_ADDRESS", contactUri);				
				intent.putExtra("CALLEE", contactName);
				intent.putExtra("call_launched_using_accessory",accesoryType);
				cxt.startActivity(intent);
				GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = true;
			}else{
				// This same toast is shown whether the block comes from a device call or from a
				// call screen already marked as launched.
				DialogController.getSingletonObject().displayToast(R.string.str_gsm_call_in_progress);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Launches Private Call screen for a call placed from History
	 * @param cxt
	 * 			application context
	 * @param contactUri			
	 * 			sip uri
	 * @param contactName
	 * 			user's display name
	 * @param accesoryType
	 *            The type of accessory from which call has been initiated.
	 */
	public static synchronized  void launchActivityForPrivateCallFromHistory(Context cxt,
			String contactUri, String contactName,int accesoryType) {
		 try {
			 Logger.d(TAG, "----------launchActivityForPrivateCallFromHistory---"+GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED);
				if(!DroidApiManager.getInstance().isDeviceOnCall() && (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)){
					Intent intent = new Intent(cxt, CallActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("OUTGOING_CALL", true);
					intent.putExtra("CALL_TYPE", EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL.toString());				
					intent.putExtra("SIP_ADDRESS", contactUri);				
					intent.putExtra("CALLEE", contactName);
					// This extra is the only difference from launchActivityForPrivateCall.
					intent.putExtra("call.from.history", true);
					intent.putExtra("call_launched_using_accessory",accesoryType);
					cxt.startActivity(intent);
					GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = true;
				}else{
					DialogController.getSingletonObject().displayToast(R.string.str_gsm_call_in_progress);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}	
	}

	/**
	 * Launches PreArranged Group Call screen
	 * @param cxt
	 * 			application context
	 * @param groupUri			
	 * 			group sip uri
	 * @param groupName
	 * 			group name
	 * @param accesoryType
	 *            The type of accessory from which call has been initiated.
	 */
	public static synchronized void launchActivityForPreArrangedGroupCall(
			Context cxt, String groupUri, String groupName,int accesoryType) {
		try {
			Logger.d(TAG, "----------launchActivityForPreArrangedGroupCall---"+GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED);
			if(!DroidApiManager.getInstance().isDeviceOnCall() && (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)){
				Intent intent = new Intent(cxt, CallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("OUTGOING_CALL", true);
				intent.putExtra("CALL_TYPE", EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL.toString());				
				intent.putExtra("SIP_ADDRESS", groupUri);				
				intent.putExtra("CALLEE", groupName);
				intent.putExtra("call_launched_using_accessory",accesoryType);
				cxt.startActivity(intent);
				GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = true;
			}else{
				DialogController.getSingletonObject().displayToast(R.string.str_gsm_call_in_progress);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Launches AdHoc Call screen
	 * @param cxt
	 * 			application context
	 * @param telUris			
	 * 			tel uris of the contacts taking part in the call
	 * @param participantNames
	 * 			names of the contacts
	 * @param accesoryType
	 *            The type of accessory from which call has been initiated.
	 */
	public static synchronized void launchActivityForAdhocCall(
			Context cxt, String[] telUris, String[] participantNames,int accesoryType) {
		try {
			Logger.d(TAG, "----------launchActivityForAdhocCall---"+GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED);
			if(!DroidApiManager.getInstance().isDeviceOnCall() && (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED)){
				Intent intent = new Intent(cxt, CallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("OUTGOING_CALL", true);
				intent.putExtra("CALL_TYPE", EnumCallType.ENUM_ADHOC_GROUP_CALL.toString());				
				// Participants are sent as two separate string arrays instead of one SIP address.
				intent.putExtra("TEL_URIS", telUris);				
				intent.putExtra("ADHOC_CALL_PARTICIPANTS", participantNames);
				intent.putExtra("call_launched_using_accessory",accesoryType);
				cxt.startActivity(intent);
				GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = true;
			}else{
				DialogController.getSingletonObject().displayToast(R.string.str_gsm_call_in_progress);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Launches Settings activity
	 * @param cxt
	 * 			application context
	 */
	public static synchronized void launchSettingsActivity(Context cxt) {
		try {
			Intent intent = new Intent(cxt, SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Launches Create Contact Screen
	 * @param cxt
	 * 				application context
	 * @param contactObj
	 *            	Contact Object which contains all the details of the Contact
	 * @param isFromViewContacts
	 *            passed as the "VIEW_DETAILS" extra
	 * @param isViewDetails
	 *            passed as the "IS_VIEW_DETAILS" extra
	 */
	public static synchronized void launchActivityForViewingContactDetails(
			Context cxt,IPoCContact contactObj,boolean isFromViewContacts,boolean isViewDetails) {
		try {
			
			Intent intent = new Intent(cxt, CreateContactActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			intent.putExtra("VIEW_DETAILS", isFromViewContacts);
			intent.putExtra("IS_VIEW_DETAILS", isViewDetails);
			intent.putExtra("CONTACT_NAME", contactObj.getName());
			intent.putExtra("CONTACT_NUMBER", contactObj.getId());
			intent.putExtra("DISPALY_CONTACT_NUMBER", contactObj.getNANPNumber());
			intent.putExtra("AVATAR", contactObj.getAvatar());
			// A null contactObj, color or subscription type throws here. The exception is caught,
			// and the screen does not open.
			intent.putExtra("COLOR", contactObj.getColor().toString());
			intent.putExtra("FAVORITE", contactObj.isFavourite());
			intent.putExtra("TEL_URI", contactObj.getTelUri());
			intent.putExtra("SUBSCRIPTION_TYPE", contactObj.getSubscriptionType().toString());

			cxt.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Launches Bell Tutorials Activity
	 * @param cxt
	 * 			application context
	 */
	public static synchronized void launchActivityForViewingBellTutorials(Context cxt) {
		try {
			Intent intent = new Intent(cxt, BellTutorialActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Launches Tutorials Activity
	 * @param cxt
	 * 			application context
	 */
	public static synchronized void launchActivityForViewingTutorials(Context cxt) {
		try {
			Intent intent = new Intent(cxt, TutorialActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Opens the given url in a browser; does nothing if the url is null
	 * @param cxt
	 * 			application context
	 * @param url
	 * 			url to open
	 */
	public static synchronized void launchTutorialBrowser(Context cxt, String url)
	{

		// A null url does nothing. If no app can handle the url, the exception is caught and
		// printed.
		if(url != null)
		{
			try
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setData(Uri.parse(url));
				cxt.startActivity(i);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Launches HelpContentActivity
	 * @param cxt
	 * 			application context
	 */
	public static synchronized void launchActivityForHelpContent(Context cxt) {
		try {
			Intent intent = new Intent(cxt, HelpContentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
}//end of class
