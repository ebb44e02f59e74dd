/*
 * Shows the app's settings screen, built from the preferences XML, and reacts to taps and value
 * changes on its entries: restoring defaults, logging out, showing about and usage dialogs,
 * opening tutorials, switching Wi-Fi use and renaming the user. Slow work such as renaming, logout
 * and config parsing runs on background threads. Its outcome comes back through broadcasts that
 * the receivers registered in onCreate turn into dialog removal, summary updates or finish.
 * Progress dialogs raised by broadcasts go through showUserDialog, which parks the dialog id in
 * mActiveDlgId while paused so that onResume can show it later.
 */
package com.quanevia.ptt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.CustomFileXMLHandler;
import com.quanevia.ptt.util.GetCustomValues;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MobileDataIpTimer;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.StrUtils;
import com.quanevia.ptt.widgets.CustomDialog;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_EngineBuildInfo;
import com.kn.jni.SWIGTYPE_p__KN_ERROR;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SettingsActivity extends PreferenceActivity
		implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	private static final String TAG = "com.quanevia.ptt.SettingsActivity";

	/**
	 * Dialog ids used with showDialog and removeDialog. onCreateDialog builds the dialog for each
	 * id, and the activity keeps that instance until removeDialog is called, so any id whose
	 * content must be rebuilt has to be removed rather than just dismissed.
	 */
	private final int ID_DLG_SELF_NAME = 1;
	private static final int ID_DLG_CONFIRMATION_LOGOUT = 2;
	private static final int ID_DLG_USAGE_INFO = 3;
	private static final int ID_DLG_LOG_OUT = 4;
	private static final int ID_DLG_SECRETE_MENU = 5;
	private static final int ID_DLG_SYNC_IN_PROGRESS = 6;
	private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 7;

	/**
	 * Set only when onCreateDialog builds the code-entry dialog; its click listener reads the
	 * typed code back from these views.
	 */
	private EditText customDialog_EditText;
	private Button customDialog_Update;

	/**
	 * Counts menu-key presses in onKeyDown and is reset to -1 in onPause. Starting at -1, ten
	 * presses raise it to 9 and the eleventh opens the password prompt.
	 */
	private int mFakeCallEngScreen = -1;

	/**
	 * Each of these holds a preference found by key in _doInit. restoreDefaultValues inflates a
	 * fresh screen and calls _doInit again, so these references always point at the current
	 * screen's objects.
	 */
	private Preference mUsageInfoPreference = null;
	private Preference mRestoreSettings = null;
	private EditTextPreference mNickName = null;
	private CheckBoxPreference mAvatarPreference = null;
	private CheckBoxPreference mUseWifiPrefernce = null;
	private CheckBoxPreference mColorPreference = null;
	private ListPreference mContactsSortingPreference = null;
	private Preference mAboutPreference = null;
	private Preference mLogoutPrefernce = null;

	private Preference mTutorial = null;

	/**
	 * Id of a dialog waiting to be shown, or -1 when none is pending. showUserDialog sets it, the
	 * UI-thread runnables clear it after showing, and the end-of-operation broadcasts clear it so
	 * a deferred show can't appear after the work finished.
	 */
	private int mActiveDlgId = -1;
	/**
	 * True between onPause and onResume. While it is set, showUserDialog only records the id and
	 * leaves the showing to onResume.
	 */
	private boolean mIsPaused = false;

	/**
	 * True only while the transport progress dialog has actually been shown. The success and
	 * failure branches, onPause and onDestroy call removeDialog for it only when this is set.
	 */
	boolean isTransportInProgress = false;


	/**
	 * Caps the nickname editor at 30 characters, the same limit onPreferenceChange checks before
	 * sending a rename.
	 */
	private InputFilter mDisplayNameFilter = new InputFilter.LengthFilter(30);

	// Rejects line breaks and the heart characters U+2661 / U+2665
	private InputFilter mNickNameFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {
				// If any character in the inserted range is forbidden, the whole insertion is
				// dropped rather than just that character. Pasting "ab\ncd" therefore inserts
				// nothing.
				for (int i = start; i < end; i++) {
					if (source.charAt(i) == '\n' || ((source.charAt(i) == 0x2661)
							|| (source.charAt(i) == 0x2665))) {
						return "";
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Under the InputFilter contract, returning null keeps the inserted text
				// unchanged, so on an error the text is accepted.
				return null;
			}
			// Returning the source unchanged accepts the text as typed.
			return source;
		}
	};

	/**
	 * Receives the results of a nickname change and subscription-type changes, which arrive after
	 * the background rename thread in onPreferenceChange has done its work.
	 */
	private BroadcastReceiver mSelfNameChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// Any action that reaches this receiver ends the sync state set when the rename
				// started, whether it succeeded or not.
				POCMisc.getInstance().setSyncStatus(false);

				if (action.equals("selfname")) {
					// Closes the non-cancelable progress dialog shown while the rename was
					// pending.
					removeDialog(ID_DLG_SELF_NAME);

					if (mNickName != null) {
						// The new name is read back from the global settings rather than from the
						// intent, so the summary and editor text show whatever was stored.
						String nickName = GlobalSettingsAgent.getSingletonObject().getNickName();
						mNickName.setSummary(getString(R.string.str_your_username_txt) + " " + nickName);
						mNickName.setText(nickName);
						DialogController.getSingletonObject().displayToast(
								getString(R.string.str_nickname_update_success));
					}

				} else if (action.equals("selfname.failed")) {
					removeDialog(ID_DLG_SELF_NAME);

				} else if (action.equals("subscriprion_type_chagne")) {
					// An extra of 0 turns nickname editing off. Any other value, including the
					// default of 1 used when the extra is absent, turns it back on.
					int extra_type = intent.getIntExtra("subscriprion_type_chagne", 1);

					if (extra_type == 0) {
						mNickName.setEnabled(false);
					} else {
						mNickName.setEnabled(true);
					}
				}
			}
		}
	};

	/**
	 * Shows a progress dialog while a forced sync runs. When the sync ends, it refreshes the
	 * nickname summary and closes that dialog.
	 */
	private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("force_sync_begun")) {
					showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
				} else if (action.equals("force_sync_end")) {
					String nickName = GlobalSettingsAgent.getSingletonObject().getNickName();
					// Empty or missing names leave the current summary as it is.
					if (nickName != null && !nickName.equals("") && nickName.length() > 0
							&& mNickName != null) {
						mNickName.setSummary(getString(R.string.str_your_username_txt) + " " + nickName);
						mNickName.setText(nickName);
					}
					// Drops a pending show that was deferred while paused, so that onResume won't
					// bring up a dialog for a sync that has already ended.
					if (mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS) {
						mActiveDlgId = -1;
					}

					removeDialog(ID_DLG_SYNC_IN_PROGRESS);
				}
			}
		}
	};

	/**
	 * Records the dialog id first, so the id survives even when the activity is paused. The
	 * runnable then shows the id held in the field when it runs, not the argument. When paused,
	 * onResume posts mDlgDisplayThread, which does the same work later.
	 */
	private void showUserDialog(int dlgId) {
		try {
			mActiveDlgId = dlgId;

			if (!mIsPaused) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								// The flag is set only once the transport dialog has really
								// been shown, and every removal of it is
								// gated on the flag.
								if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
									isTransportInProgress = true;
								}
								mActiveDlgId = -1;
								Logger.d(TAG, "------Showed Dialog ---");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors a transport change in progress with a non-cancelable dialog. Success and failure are
	 * handled the same way: cancel any deferred show, remove the dialog if it is on screen, and
	 * reset the flag.
	 */
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG,"----- mTransportTransitionReceiver ----- action = " + action);
			if (action != null) {
				if (action.equals("transport_inprogress")) {

					showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);

				} else if (action.equals("transport_success")) {

					if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
						mActiveDlgId = -1;
					}

					if (isTransportInProgress) {
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					}

					isTransportInProgress = false;

				} else if (action.equals("transport_failure")) {
					if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
						mActiveDlgId = -1;
					}
					if (isTransportInProgress) {
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					}
					isTransportInProgress = false;
				}
			}
		}
	};

	/**
	 * The broadcast sent once logout completes closes the logging-out progress dialog and ends
	 * this screen.
	 */
	private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("logout.success")) {
					removeDialog(ID_DLG_LOG_OUT);
					finish();
				}
			}
		}
	};


	/**
	 * Passed to the dialog event dispatcher during logout, so that a cancel reported for a dialog
	 * id removes that managed dialog here.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {
		public void dialogCancelled(int dlgId) {
			removeDialog(dlgId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.d(TAG, "----- onCreate()-----");
		// Registers this activity on the shared activity stack. onDestroy pops it again.
		ActivityStack.getSingletonInstance().push(this);
		POCMisc.getInstance().setPwState(false);

		addPreferencesFromResource(R.xml.preferences);
		// Must run after the preferences are inflated, because it looks up every entry by key on
		// the screen that addPreferencesFromResource just built.
		_doInit();

		if (mSelfNameChangeReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("selfname");
			intentFilter.addAction("selfname.failed");
			intentFilter.addAction("subscriprion_type_chagne");
			registerReceiver(mSelfNameChangeReceiver, intentFilter);
			// The logout receiver is registered inside this block, so it shares the selfname
			// receiver's null check. onDestroy unregisters the two separately.
			registerReceiver(mLogoutReceiver, new IntentFilter("logout.success"));
		}

		if (mForceSyncReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("force_sync_begun");
			intentFilter.addAction("force_sync_end");
			registerReceiver(mForceSyncReceiver, intentFilter);
		}

		if (mTransportTransitionReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("transport_inprogress");
			intentFilter.addAction("transport_success");
			intentFilter.addAction("transport_failure");
			// The transport receiver is registered through AppReceivers rather than directly,
			// unlike the other receivers.
			AppReceivers.register(this, mTransportTransitionReceiver, intentFilter);
		}
	}

	private void _doInit() {
		try {

			// Key strings come from resources and must match the keys in the preferences XML. A
			// missing key leaves a null here, and the later calls throw into the catch below,
			// skipping the rest of the setup.
			mUsageInfoPreference = findPreference(getString(R.string.str_freespace_settings_key));

			mRestoreSettings = findPreference(getString(R.string.str_restore_settings_key));

			mNickName = (EditTextPreference) findPreference(getString(R.string.str_nickname_settings_key));

			mAboutPreference = findPreference(getString(R.string.str_about_key));

			mLogoutPrefernce = findPreference(getString(R.string.str_logout_key));

			mAvatarPreference = (CheckBoxPreference) findPreference(getString(R.string.str_group_icon_settings_key));

			mUseWifiPrefernce = (CheckBoxPreference) findPreference(getString(R.string.str_use_wifi_settings_key));

			mColorPreference = (CheckBoxPreference) findPreference(getString(R.string.str_group_color_settings_key));

			mTutorial = findPreference(this.getString(R.string.str_tutorial_settings_key));

			mContactsSortingPreference = (ListPreference) findPreference(getString(R.string.str_contact_sorting_key));

			mTutorial.setOnPreferenceClickListener(this);
			mRestoreSettings.setOnPreferenceClickListener(this);
			mAboutPreference.setOnPreferenceClickListener(this);
			mLogoutPrefernce.setOnPreferenceClickListener(this);
			mAvatarPreference.setOnPreferenceClickListener(this);
			mUseWifiPrefernce.setOnPreferenceClickListener(this);
			mColorPreference.setOnPreferenceClickListener(this);
			mUsageInfoPreference.setOnPreferenceClickListener(this);

			EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
			// Users on a corporate-only subscription can't edit their nickname. A later
			// subscription-change broadcast can enable or disable it again.
			if (subscriptionType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
				mNickName.setEnabled(false);
			}

			// onPreferenceChange decides whether a new nickname or sort order is accepted and
			// stored.
			mNickName.setOnPreferenceChangeListener(this);

			mContactsSortingPreference.setOnPreferenceChangeListener(this);

			if (mNickName != null) {
				// The nickname filter runs first and the 30-character length filter second, so
				// forbidden characters are rejected before the length is checked.
				mNickName.getEditText().setFilters(new InputFilter[] { mNickNameFilter, mDisplayNameFilter });
				mNickName.setPositiveButtonText(R.string.str_ok);
				mNickName.setNegativeButtonText(R.string.str_button_cancel);
			}

			String nickName = GlobalSettingsAgent.getSingletonObject().getNickName();
			// The summary reads "<label> <name>", for example "Username: alice". With no stored
			// name, the XML default summary stays.
			if (nickName != null && !nickName.equals("") && nickName.length() > 0) {
				mNickName.setSummary(getString(R.string.str_your_username_txt) + " " + nickName);
				mNickName.setText(nickName);
			}

			// Hide the Wi-Fi and Bluetooth preferences on Wi-Fi only devices
			if (GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {

				// These preferences are looked up by literal keys and category names rather than
				// resource strings, so those literals must match the XML.
				CheckBoxPreference mUseWifiPref = (CheckBoxPreference) findPreference(
						"usewifikey");
				PreferenceCategory mCategory = (PreferenceCategory) findPreference("System Category");
				mCategory.removePreference(mUseWifiPref);

				CheckBoxPreference mUseBluetoothPref = (CheckBoxPreference) findPreference(
						"bluetoothcontrolkey");
				PreferenceCategory mBluetoothCategory = (PreferenceCategory) findPreference(
						"displaycategory");
				mBluetoothCategory.removePreference(mUseBluetoothPref);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of these three helpers sends a broadcast without extras, so that other screens reload
	 * the avatar, color or sort settings after defaults are restored.
	 */
	private void doInitAvatarPrefs() {
		Intent avatarIntent = new Intent("avatar.changed");
		sendBroadcast(avatarIntent);
	}

	private void doInitColorPrefs() {
		Intent colorIntent = new Intent("color.changed");
		sendBroadcast(colorIntent);
	}

	private void doInitSortingPrefs() {
		Intent sortingIntent = new Intent("poc.contacts.sort");
		sendBroadcast(sortingIntent);
	}


	/**
	 * Builds the multi-line text for the usage dialog, one "label: used / max" line per category.
	 * Which lines appear depends on the user's own subscription. Any other subscription, or an
	 * error before a branch completes, returns an empty string.
	 */
	private String getUsageSummary() {

		String contacts_info = "";
		int MAX_CONFIGURED_FAV_CONTACTS = 0;
		int MAX_CONFIGURED_FAV_GROUPS = 0;

		int MAX_CONFIGURED_DEVICE_CONTACTS = 0;
		int MAX_CONFIGURED_DEVICE_GROUPS = 0;

		int MAX_CONFIGURED_CORPRATE_CONTACTS = 0;
		int MAX_CONFIGURED_CORPRATE_GROUPS = 0;

		int used_No_of_Fav_Contacts = 0;
		int used_No_of_Fav_Groups = 0;

		int used_No_of_Device_Contacts = 0;
		int used_No_of_Device_Groups = 0;

		int used_No_of_Corp_Contacts = 0;
		int used_No_of_Corp_Groups = 0;

		try {

			EnumEntrySubscription selfSubscription = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();

			IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);


			ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);

			// Index 0 of this array is used as the device (public) contact limit and index 1 as
			// the corporate contact limit.
			int[] CONTACT_COUNT = pocEngineManager.getMaxContactsCount();

			MAX_CONFIGURED_FAV_CONTACTS = pocEngineManager
					.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_CONTACT);

			MAX_CONFIGURED_FAV_GROUPS = pocEngineManager.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);

			// If the cache or favorites manager is missing, the used counts stay 0, so the lines
			// show "0 / max".
			if (cacheMgr != null) {

				used_No_of_Device_Contacts = cacheMgr
						.getUsedNumberOfContacts(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);

				used_No_of_Corp_Contacts = cacheMgr
						.getUsedNumberOfContacts(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION);

				used_No_of_Device_Groups = cacheMgr
						.getUsedNumberOfGroups(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);

				used_No_of_Corp_Groups = cacheMgr
						.getUsedNumberOfGroups(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION);

			}

			IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);

			if (favMgr != null) {

				used_No_of_Fav_Contacts = favMgr.getFavoritesContacts().size();
				used_No_of_Fav_Groups = favMgr.getFavoritesGroups().size();

			}

			// These two lines without a maximum are only defaults. Each branch below rebuilds them
			// with "/ max".
			String favContactSummary = getResources().getString(R.string.str_fav_contacts) + ": "
					+ used_No_of_Fav_Contacts;

			String favGroupsSummary = getResources().getString(R.string.str_fav_groups) + ": "
					+ used_No_of_Fav_Groups;
			String device_contactsSummary;
			String device_groupsSummary;

			String corparate_contactsSummary;
			String corparate_groupsSummary;

			if (selfSubscription == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {

				// For example, with 12 corporate contacts in use and CONTACT_COUNT[1] equal to
				// 200, the line reads "<corporate contacts label>: 12 / 200".
				MAX_CONFIGURED_CORPRATE_CONTACTS = CONTACT_COUNT[1];
				MAX_CONFIGURED_CORPRATE_GROUPS = pocEngineManager
						.getMaxGroupsCount(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION);

				corparate_contactsSummary = getResources().getString(R.string.str_filter_corparate_contacts) + ": "
						+ used_No_of_Corp_Contacts + " / " + MAX_CONFIGURED_CORPRATE_CONTACTS;
				corparate_groupsSummary = getResources().getString(R.string.str_filter_corparate_groups) + ": "
						+ used_No_of_Corp_Groups + " / " + MAX_CONFIGURED_CORPRATE_GROUPS;

				favContactSummary = getResources().getString(R.string.str_fav_contacts) + ": "
						+ used_No_of_Fav_Contacts + " / " + MAX_CONFIGURED_FAV_CONTACTS;
				favGroupsSummary = getResources().getString(R.string.str_fav_groups) + ": "
						+ used_No_of_Fav_Groups + " / " + MAX_CONFIGURED_FAV_GROUPS;

				contacts_info = corparate_contactsSummary + "\n" + corparate_groupsSummary + "\n"
						+ favContactSummary + "\n" + favGroupsSummary;

			} else if (selfSubscription == EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION) {

				// A mixed subscription shows both device and corporate lines, then the favorites
				// lines, six lines in all.
				MAX_CONFIGURED_CORPRATE_CONTACTS = CONTACT_COUNT[1];
				MAX_CONFIGURED_DEVICE_CONTACTS = CONTACT_COUNT[0];

				MAX_CONFIGURED_CORPRATE_GROUPS = pocEngineManager
						.getMaxGroupsCount(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION);
				MAX_CONFIGURED_DEVICE_GROUPS = pocEngineManager
						.getMaxGroupsCount(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);

				device_contactsSummary = getResources().getString(R.string.str_filter_device_contacts) + ": "
						+ used_No_of_Device_Contacts + " / " + MAX_CONFIGURED_DEVICE_CONTACTS;
				device_groupsSummary = getResources().getString(R.string.str_filter_device_groups) + ": "
						+ used_No_of_Device_Groups + " / " + MAX_CONFIGURED_DEVICE_GROUPS;

				corparate_contactsSummary = getResources().getString(R.string.str_filter_corparate_contacts) + ": "
						+ used_No_of_Corp_Contacts + " / " + MAX_CONFIGURED_CORPRATE_CONTACTS;
				corparate_groupsSummary = getResources().getString(R.string.str_filter_corparate_groups) + ": "
						+ used_No_of_Corp_Groups + " / " + MAX_CONFIGURED_CORPRATE_GROUPS;

				favContactSummary = getResources().getString(R.string.str_fav_contacts) + ": "
						+ used_No_of_Fav_Contacts + " / " + MAX_CONFIGURED_FAV_CONTACTS;
				favGroupsSummary = getResources().getString(R.string.str_fav_groups) + ": "
						+ used_No_of_Fav_Groups + " / " + MAX_CONFIGURED_FAV_GROUPS;

				contacts_info = device_contactsSummary + "\n" + device_groupsSummary + "\n"
						+ corparate_contactsSummary + "\n" + corparate_groupsSummary + "\n" + favContactSummary
						+ "\n" + favGroupsSummary;

			} else if (selfSubscription == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION) {
				// A public subscription shows only the device lines and the favorites lines.
				MAX_CONFIGURED_DEVICE_CONTACTS = CONTACT_COUNT[0];

				MAX_CONFIGURED_DEVICE_GROUPS = pocEngineManager
						.getMaxGroupsCount(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);

				device_contactsSummary = getResources().getString(R.string.str_filter_device_contacts) + ": "
						+ used_No_of_Device_Contacts + " / " + MAX_CONFIGURED_DEVICE_CONTACTS;
				device_groupsSummary = getResources().getString(R.string.str_filter_device_groups) + ": "
						+ used_No_of_Device_Groups + " / " + MAX_CONFIGURED_DEVICE_GROUPS;

				favContactSummary = getResources().getString(R.string.str_fav_contacts) + ": "
						+ used_No_of_Fav_Contacts + " / " + MAX_CONFIGURED_FAV_CONTACTS;
				favGroupsSummary = getResources().getString(R.string.str_fav_groups) + ": "
						+ used_No_of_Fav_Groups + " / " + MAX_CONFIGURED_FAV_GROUPS;

				contacts_info = device_contactsSummary + "\n" + device_groupsSummary + "\n" + favContactSummary
						+ "\n" + favGroupsSummary;

			}

		} catch (Exception e) {
			// The summary string is assigned only at the end of each branch, so an exception here
			// always leaves an empty string.
			Logger.e(TAG, "Error while calculationg usage information!", e);
		}

		return contacts_info;

	}



	public void onDestroy() {
		super.onDestroy();
		try {
			Logger.d(TAG, "----- oDestroy() -----");

			// Removes the transport dialog only if it was actually shown, which the flag tracks.
			if (isTransportInProgress) {

				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG, "----- onDestroy(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}

			// Each receiver is nulled after it is unregistered, so that its null check keeps it
			// from being unregistered twice.
			ActivityStack.getSingletonInstance().pop(this);
			if (mSelfNameChangeReceiver != null) {
				unregisterReceiver(mSelfNameChangeReceiver);
				mSelfNameChangeReceiver = null;
			}
			if (mLogoutReceiver != null) {
				unregisterReceiver(mLogoutReceiver);
				mLogoutReceiver = null;
			}

			if (mForceSyncReceiver != null) {
				unregisterReceiver(mForceSyncReceiver);
				mForceSyncReceiver = null;
			}

			// If a hardware push-to-talk key press was recorded, the call screen is no longer
			// allowed to open and the flag is cleared.
			if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
				GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
				GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
			}

			if (mTransportTransitionReceiver != null) {
				unregisterReceiver(mTransportTransitionReceiver);
				mTransportTransitionReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the native engine for its build info and formats it as "major.minor.patch". For
	 * example, 3, 2 and 5 give "3.2.5". The error value is only logged, so the fields are read
	 * whatever the call returned.
	 */
	private String getEngineVersion() {
		SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
		KN_EngineBuildInfo buildInfo = new KN_EngineBuildInfo();
		CdeApi.KN_GetEngineBuildInfo(buildInfo, error);
		Logger.d(TAG, "--- KN_GetEngineBuildInfo: ---" + CdeApi.get_enum_KN_ERROR(error));
		return buildInfo.getMajorVersion() + "." + buildInfo.getMinorVersion() + "."
				+ buildInfo.getPatchNum();
	}

	/**
	 * Handles taps on the non-value entries. Every branch falls through to return false, so the
	 * preference's normal click handling still runs.
	 */
	public boolean onPreferenceClick(Preference preference) {
		if (preference == mRestoreSettings) {
			try {
				AlertDialog.Builder b = new AlertDialog.Builder(SettingsActivity.this);
				b.setTitle(getString(R.string.str_restore_dialog_title));
				b.setMessage(getString(R.string.str_restore_summary_confirmation_msg));
				b.setPositiveButton(getString(R.string.str_button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/*
						 * At the time of restore default values we are disable the usewifi feature, because
						 * USE_WIFI will be reset to false during restore default values
						 */


						if (!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {
							if (GlobalSettingsAgent.getSingletonObject().isUseWifiEnabled()) {
							}
							//At the time of restore default value, USE_WIFI value is set to false
							DroidApiManager.getInstance().onUsewifiDisable(true);
							DroidApiManager.getInstance().registerForKeeingMobileHighPriorUp();
						}


						// Runs after the network changes above, so that the cleared preferences
						// and the network state agree.
						restoreDefaultValues();
					}
				});
				b.setNegativeButton(getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}

				});

				AlertDialog aDialog = b.create();
				aDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (preference == mLogoutPrefernce) {
			try {
				AlertDialog.Builder b = new AlertDialog.Builder(SettingsActivity.this);
				b.setTitle(getString(R.string.str_logout_title));
				b.setMessage(getString(R.string.str_logout_confirm));
				b.setPositiveButton(getString(R.string.str_button_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes any cached confirmation dialog before the logging-out progress
						// dialog is shown.
						removeDialog(ID_DLG_CONFIRMATION_LOGOUT);

						showDialog(ID_DLG_LOG_OUT);
						SharedPreferences sharedPreferences = getSharedPreferences("ENGPSW",
								Context.MODE_PRIVATE);
						// Clears the stored engineering-password flag before logging out.
						sharedPreferences.edit().putBoolean("ENGPSW", false).commit();

						logOut();
					}
				});
				b.setNegativeButton(getString(R.string.str_button_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}

				});

				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Swallowing the search key keeps it from acting on the dialog. Every
						// other key gets the default handling.
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}

				});

				AlertDialog aDialog = b.create();
				aDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (preference == mAboutPreference) {
			try {
				final CustomDialog aboutDialog = new CustomDialog(this);
				aboutDialog.setCancelable(true);
				// For example, engine version "3.2.5" with the UI tag builds "CDE-3.2.5_UI-<tag>".
				// That text replaces the "%d" placeholder in the about string with a plain string
				// replace, not a format call.
				String aboutSummary = "CDE-" + getEngineVersion() + "_UI-"
						+ getString(R.string.app_build_version_tag);
				Logger.d(TAG, aboutSummary);
				aboutSummary = getString(R.string.str_about_summary).replace("%d", aboutSummary);
				aboutDialog.setDialogParameter(CustomDialog.STYLE_ALERT, getString(R.string.str_about_title), aboutSummary, null);
				aboutDialog.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					@Override
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						dialog.cancel();
					}
				}, null);
				aboutDialog.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							aboutDialog.cancel();
							break;
						}
					}
				});
				aboutDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (preference == mAvatarPreference) {
			// Sends the same broadcast as doInitAvatarPrefs so that other screens pick up the
			// changed checkbox.
			Intent avatarIntent = new Intent("avatar.changed");
			sendBroadcast(avatarIntent);
		} else if (preference == mColorPreference) {
			Intent colorIntent = new Intent("color.changed");
			sendBroadcast(colorIntent);
		} else if (preference == mUsageInfoPreference) {
			// Shows the usage dialog. Its text comes from getUsageSummary when onCreateDialog
			// builds it.
			showDialog(ID_DLG_USAGE_INFO);
		} else if (preference == mTutorial) {

			try {
				Resources res = getResources();

				// The customer name from the custom values picks either an external tutorial URL
				// taken from a string resource or the built-in tutorial activity. Names with no
				// match fall back to the built-in activity.
				String customerName = GetCustomValues.getInstance().getStrDefaultValue(IConstants.CUSTOMER_NAME,
						this);

				// Devices without touch support always get the built-in tutorial activity,
				// whatever the customer name.
				if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					if (customerName.equals("BELL")) {
						String url = res.getString(R.string.bell_tutorial_url);
						ActivityLauncher.launchTutorialBrowser(this, url);
					} else if (customerName.equals("ATT")) {
						String url = res.getString(R.string.att_tutorial_url);
						ActivityLauncher.launchTutorialBrowser(this, url);
					} else if (customerName.equals("QUANEVIA")) {
						String url = res.getString(R.string.quanevia_tutorial_url);
						ActivityLauncher.launchTutorialBrowser(this, url);
					} else if (customerName.equals("FENMEZO")) {
						ActivityLauncher.launchActivityForViewingTutorials(this);
					} else if (customerName.equals("SASKTEL")) {
						String url = res.getString(R.string.sasktel_tutorial_url);
						ActivityLauncher.launchTutorialBrowser(this, url);
					} else {
						// launch tutorials activity by default
						ActivityLauncher.launchActivityForViewingTutorials(this);
					}
				} else {
					// launch tutorials activity on non-touch devices
					ActivityLauncher.launchActivityForViewingTutorials(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (preference == mUseWifiPrefernce) {

			Logger.d(TAG, "------mUseWifiPrefernce state -----" + mUseWifiPrefernce.isChecked());

			// Checked means Wi-Fi use is on, so the mobile-data keep-up registration is dropped.
			// Unchecked turns Wi-Fi use off, registers to keep mobile data up and starts a
			// MobileDataIpTimer.
			if (mUseWifiPrefernce.isChecked()) {
				DroidApiManager.getInstance().onUsewifiEnable(true);
				DroidApiManager.getInstance().unRegisterForKeeingMobileHighPriorUp();
			} else {
				DroidApiManager.getInstance().onUsewifiDisable(true);
				DroidApiManager.getInstance().registerForKeeingMobileHighPriorUp();

				MobileDataIpTimer dataIpTimer = new MobileDataIpTimer(10000, 1000);
				dataIpTimer.start();

			}
		}

		return false;
	}



	/**
	 * Parses the app's private custom XML file on a new thread, feeding it to
	 * CustomFileXMLHandler. The caller returns before parsing finishes, and errors are only
	 * logged.
	 */
	private void parseCustomFileXML() {
		try {
			Runnable run = new Runnable() {
				public void run() {
					InputStream inputStream = null;
					try {
						inputStream = getApplicationContext()
								.openFileInput("kn_up_custom_fenmezo.xml");
						SAXParserFactory spf = SAXParserFactory.newInstance();
						spf.setNamespaceAware(true);
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						// external entities are never loaded
						xr.setEntityResolver(new EntityResolver() {
							@Override
							public InputSource resolveEntity(String publicId, String systemId) {
								return new InputSource(new StringReader(""));
							}
						});
						CustomFileXMLHandler xmlhandler = new CustomFileXMLHandler();
						xr.setContentHandler(xmlhandler);
						// If the file can't be opened, openFileInput throws and the catch only
						// logs the error. The finally block closes the stream whenever it was
						// opened.
						if (inputStream != null) {
							InputSource input = new InputSource(inputStream);
							xr.parse(input);
						}
						inputStream.close();
					} catch (Exception e) {
						Logger.e(TAG, "Error!", e);
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception e) {
								Logger.e(TAG, "Error!", e);
							}
						}
					}
				}
			};
			// we will start a thread to parse the custom file.
			new Thread(run).start();
		} catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}
	}

	/**
	 * Clears every default shared preference and then rebuilds the screen. Order matters: the
	 * screen is re-inflated first, so the new preference objects show the cleared defaults.
	 * _doInit then binds the fields and listeners to these new objects, and the broadcasts last
	 * tell other screens to reload.
	 */
	private void restoreDefaultValues() {

		try {
			PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit().clear().commit();
			setPreferenceScreen(null);
			addPreferencesFromResource(R.xml.preferences);
			CdeApi.new_KN_ERROR();

			// Starts reloading custom values in the background, so _doInit below may run before
			// they are applied.
			parseCustomFileXML();

			_doInit();
			doInitAvatarPrefs();
			doInitColorPrefs();
			doInitSortingPrefs();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning false rejects the new value, so the framework does not store it. A nickname is
	 * always rejected here; the stored name and summary change only when the "selfname" broadcast
	 * arrives. A sort change returns true, so the new choice is stored.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		boolean handled = false;
		try {

			if (preference.equals(mNickName)) {

				final String nickName = (String) newValue;

				// Names over 30 characters are rejected without a toast. The editor's length
				// filter normally prevents them.
				if (nickName.length() > 30) {
					return handled;
				}

				// Names that are empty or all whitespace get a toast instead of a rename request.
				if (!StrUtils.containsAllWhiteSpace(nickName) && !nickName.equals("")) {

					POCMisc.getInstance().setSyncStatus(true);
					// Shows the non-cancelable progress dialog before the thread starts. The
					// receiver removes it on a result broadcast, and the thread removes it on an
					// immediate failure.
					showDialog(ID_DLG_SELF_NAME);
					Thread t = new Thread() {
						public void run() {
							IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
							if (nickName != null && nickName.length() > 0) {
								// Runs on the worker thread, since the engine call may block. Only
								// ENUM_FAILURE is handled here; other results wait for the
								// broadcast.
								EnumErrorType errType = pocEngineMgr.setSelfName(nickName);
								if (errType == EnumErrorType.ENUM_FAILURE) {

									runOnUiThread(new Runnable() {
										public void run() {
											// Dialog calls must run on the UI thread, so the
											// removal is posted there.
											removeDialog(ID_DLG_SELF_NAME);
										}
									});
									POCMisc.getInstance().setSyncStatus(false);
								}
							}
						}
					};
					t.start();
				} else {
					DialogController.getSingletonObject().displayToast(getString(R.string.str_empty_name));
				}

			} else if (preference.equals(mContactsSortingPreference)) {
				// Tells other screens to re-sort contacts. No extras are sent, so receivers read
				// the order from preferences.
				Intent sortingIntent = new Intent("poc.contacts.sort");
				Logger.i(TAG,"-----onPref change, Broadcast sent");
				sendBroadcast(sortingIntent);
				handled = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return handled;

	}

	/**
	 * Builds a managed dialog the first time each id is shown. Unknown ids, or a builder that
	 * throws, return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ID_DLG_SELF_NAME: {
			CustomDialog cDlg = new CustomDialog(this);
			// A key observer that ignores every key, together with setCancelable(false), keeps the
			// rename progress dialog up until code removes it.
			cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					return;
				}
			});
			cDlg.setCancelable(false);
			String title = getString(R.string.str_self_name);
			String message = getString(R.string.str_self_name_update);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);

			dialog = cDlg;
			break;
		}

		case ID_DLG_CONFIRMATION_LOGOUT: {
			dialog = null;
			try {

				dialog = showCustomOptionDialog(ID_DLG_CONFIRMATION_LOGOUT);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		case ID_DLG_USAGE_INFO: {
			dialog = null;
			try {

				dialog = showCustomOptionDialog(ID_DLG_USAGE_INFO);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		case ID_DLG_LOG_OUT: {

			dialog = null;

			try {
				dialog = showProgressDialog(ID_DLG_LOG_OUT);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		case ID_DLG_SECRETE_MENU: {

			// A plain code-entry dialog. The typed code is compared with the engineering password,
			// and a match removes this dialog and opens TempPrefs in a new task. A wrong code
			// leaves the dialog open with no message.
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.custom_text_input_dialog);
			dialog.setTitle("Enter Code");

			customDialog_EditText = (EditText) dialog.findViewById(R.id.dialogedittext);
			customDialog_Update = (Button) dialog.findViewById(R.id.dialogupdate);

			customDialog_Update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (customDialog_EditText.getText().toString()
							.equals(GlobalSettingsAgent.getSingletonObject().getEngPwd())) {
						removeDialog(ID_DLG_SECRETE_MENU);
						Intent intent = new Intent(getApplicationContext(), TempPrefs.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			});

			break;
		}

		case ID_DLG_SYNC_IN_PROGRESS: {
			dialog = null;

			try {
				dialog = showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		case ID_DLG_TRANSPORT_IN_PROGRESS: {

			Logger.d(TAG,"-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + id);

			// Non-cancelable with no title. Only code removes it: the transport receiver, onPause
			// while finishing, or onDestroy.
			CustomDialog dlg = new CustomDialog(this);
			dlg.setCancelable(false);
			String message = getString(R.string.str_transport_sync_progress);
			dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);

			Logger.d(TAG,"-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- " + id);
			dialog = dlg;

			break;
		}

		}

		return dialog;
	}

	/**
	 * Builds a non-cancelable progress dialog whose key observer ignores keys, for the sync and
	 * logout ids only. Any other id returns null.
	 */
	private Dialog showProgressDialog(final int _id) {
		CustomDialog cDlg = new CustomDialog(this);
		cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
			@Override
			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
				// do nothing.
			}
		});

		cDlg.setCancelable(false);
		String message = "";
		switch (_id) {
		case ID_DLG_SYNC_IN_PROGRESS: {
			message = getString(R.string.str_sync_progress);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
			break;
		}

		case ID_DLG_LOG_OUT: {
			message = getString(R.string.str_logging_out);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);

			break;
		}

		default:
			cDlg = null;
			break;
		}
		return cDlg;
	}

	/**
	 * Builds the logout confirmation and usage dialogs. Both close with removeDialog rather than
	 * dismiss, so the cached instance is dropped and the usage numbers are worked out fresh each
	 * time it opens. Other ids, or an exception, return null.
	 */
	private Dialog showCustomOptionDialog(final int _id) {
		try {

			CustomDialog dlg = new CustomDialog(this);
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int keyCode, int keyAction, int keyRepeatCount) {

				}
			});
			String title = "";
			String dlgMsg = "";

			switch (_id) {

			case ID_DLG_CONFIRMATION_LOGOUT: {
				title = getString(R.string.str_confirm);
				dlgMsg = getString(R.string.str_logout_confirm);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
				// The option button runs the same steps as the positive button of the logout
				// AlertDialog in onPreferenceClick.
				dlg.setOptionButton(getResources().getString(R.string.str_alert_button_title), null,
						new CustomDialog.OptionButtonOnClickListner() {
							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(ID_DLG_CONFIRMATION_LOGOUT);

								showDialog(ID_DLG_LOG_OUT);
								SharedPreferences sharedPreferences = getSharedPreferences("ENGPSW",
										Context.MODE_PRIVATE);
								sharedPreferences.edit().putBoolean("ENGPSW", false).commit();

								logOut();
							}
						});
				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					@Override
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						dialog.cancel();
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {

						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							// Removes the dialog by its id, so Back drops the cached instance as
							// well as closing it.
							SettingsActivity.this.removeDialog(_id);
							break;

						}
					}
				});

				return dlg;
			}

			case ID_DLG_USAGE_INFO: {
				title = getString(R.string.str_usageinfo_title);
				// Computed once, when the dialog is built. Removal on dismiss or Back makes the
				// next open recompute it.
				dlgMsg = getUsageSummary();
				dlg.setMessageAlignment(Gravity.LEFT);
				dlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, dlgMsg, null);
				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					@Override
					public void onClickDismissButton(CustomDialog dialog, Object object) {

						removeDialog(ID_DLG_USAGE_INFO);

					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {

						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							SettingsActivity.this.removeDialog(_id);
							break;

						}
					}
				});

				return dlg;
			}

			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Prepares the logout and then starts LogoutTask. The flags are stored first; the
	 * "logout.success" broadcast later closes the progress dialog and finishes this activity.
	 */
	private void logOut() {
		try {
			// Mark the logout as triggered by the user
			GlobalSettingsAgent.IS_MANUAL_LOGOUT_TRIGGERED = true;

			// Routes cancel events for the logout dialog to mDlgWatcher, which removes that
			// dialog.
			DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_LOG_OUT);

			Logger.d(TAG, "-------- Using Logout Async Task ----------");

			// write the value to preference and set the boolean for Manual Login
			try {
				SharedPreferences manualLoginPreferences = getSharedPreferences("MANUAL_LOGIN",
						Context.MODE_PRIVATE);
				// Stored with commit, so the manual-login flag is on disk before the app stops.
				manualLoginPreferences.edit().putBoolean("MANUAL_LOGIN", true).commit();

				// if feature is supported and if it is non touch device, the speed dial values
				// assigned for the
				// sos key has to be removed during logout.

				if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()
						&& PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					SharedPreferences sh = getSharedPreferences("speeddialpref",
							Context.MODE_PRIVATE);

					String sosKeyValueAssigned = sh.getString("KEY_NUM_10",
							"");

					// Remove the value from Preferences only if key has value assigned
					if ((sosKeyValueAssigned != null)
							&& !sosKeyValueAssigned.equals("")) {
						Logger.d(TAG,
								"Clearing SpeedDial value assigned to SOS KEY **** sosKeyValueAssigned :: "
										+ sosKeyValueAssigned);
						SharedPreferences.Editor edt = sh.edit();

						edt.putString("KEY_NUM_10", null);
						edt.putString("KEY_NUM_10_TYPE", null);

						// It is important to call commit() method, for updating the key with null value.
						edt.commit();
					}
				}
			} catch (Exception e) {
				Logger.d(TAG, e);
			}

			// Runs the app stop off the UI thread.
			new LogoutTask().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calls the UI controller's appStop on the AsyncTask worker thread. No result is passed back;
	 * the completion broadcast drives the rest.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			Logger.d(TAG, "-------- Inside Logout Task:Settings Activity ----------");

			UIController.getSingletonObject().appStop();

			return null;
		}

	}

	/**
	 * Shows a masked, phone-keypad password prompt that can only be closed by its buttons. A
	 * matching engineering password starts TempPrefs in a new task from a separate thread; a wrong
	 * one shows a toast.
	 */
	public void showEngMenuScreen() {

		AlertDialog.Builder alert = new AlertDialog.Builder(SettingsActivity.this);
		alert.setTitle(getString(R.string.str_confirm));
		alert.setMessage(getString(R.string.str_enter_password));
		alert.setCancelable(false);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		alert.setView(input);

		alert.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				if (value.equals(GlobalSettingsAgent.getSingletonObject().getEngPwd())) {
					Thread copyThread = new Thread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(getApplicationContext(), TempPrefs.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							startActivity(intent);

						}
					});
					copyThread.start();

				} else {

					DialogController.getSingletonObject()
							.displayToast(getString(R.string.str_enter_valid_password));

				}
			}
		});

		alert.setNegativeButton(getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.d(TAG, "----- onPause()-----");

		// Resetting the counter means the menu-key presses must all happen in one visible session.
		mFakeCallEngScreen = -1;

		mIsPaused = true;

		// When the activity is finishing, the transport dialog is removed here, before the window
		// goes away.
		if (this.isFinishing()) {
			Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);

			if (isTransportInProgress) {

				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG, "-----onPause(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, "----- onResume()-----Dailog id is" + mActiveDlgId);
		mIsPaused = false;

		try {

			Handler handler = new Handler();
			// After 120 ms, posts the deferred show for any dialog requested while paused.
			if (mActiveDlgId != -1) {
				boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
				Logger.d(TAG,"---------------In onResume Is Dialog Successfully placed into message queue ? " + isSuccess);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Used only as a Runnable posted by the Handler in onResume, so run executes on the main
	 * thread, and the runOnUiThread inside runs at once. It repeats showUserDialog's runnable,
	 * including setting the transport flag and clearing the pending id.
	 */
	Thread mDlgDisplayThread = new Thread() {
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
									isTransportInProgress = true;
								}
								mActiveDlgId = -1;
								Logger.d(TAG, "------Showed Dialog ---");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Logger.d(TAG, "------ onKeyDown() : KEYCODE_MENU----- = " + mFakeCallEngScreen);
			try {
				// The eleventh press from the reset value opens the password prompt and starts the
				// count again.
				if (mFakeCallEngScreen == 9) {
					mFakeCallEngScreen = -1;
					showEngMenuScreen();
				} else {
					mFakeCallEngScreen++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity directly and returns false. The call key is consumed, so
			// it does nothing on this screen.
			finish();
			return false;
		case KeyEvent.KEYCODE_CALL:
			return true;
		default:
			return false;
		}
	}

}
