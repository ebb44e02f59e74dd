/*
 * Shows the user's contacts in an expandable list and turns selections, taps, menu picks, hardware
 * keys, headset-hook presses and accessory broadcasts into private calls, ad hoc calls, personal
 * alerts, cellular calls, SMS, contact deletion and navigation to the detail, history and group
 * screens. onCreate shows a loading dialog and posts mScreenCreateRunnable, which registers the
 * receivers and observers, builds the widgets and starts LoadContacts, whose UI-thread step
 * creates mContactsAdapter and removes that dialog. The adapter's selection is the state most
 * paths read: it decides which buttons and menu items are enabled and who gets called. A delete is
 * carried in mobjTemp, mSize and mTempSelectedEntries from the menu to the confirmation dialog,
 * the progress dialog and finally contactDeleteResponse. mName supplies the title of most dialogs
 * built in showCustomOptionDialog, so every path sets it before calling showDialog.
 */
package com.quanevia.ptt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.interfaces.MenuOptionIds;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.CellularCallUtil;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.quanevia.ptt.util.SharedContactsCache;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;
import com.fenmezo.util.accessory.AccessoryUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;

public class ContactsListActivity extends FixedExpandableListActivity implements View.OnTouchListener, IAdapterListener,
        ICallListener {

	/**
	 * Log tag for most Logger calls here; a few handlers log under getClass().getName() instead.
	 */
	private static String TAG = "com.quanevia.ptt.ContactsListActivity";

	private DisplayMetrics mDisplayMetrics;
	/**
	 * Empty-state text view (android.R.id.empty), looked up in mScreenCreateRunnable; its text is
	 * rewritten whenever the list may have become empty, so the message matches why it is empty.
	 */
	private TextView mNoItems;

	/**
	 * Built on the UI thread by LoadContacts, so it is null until that runs; nearly every handler
	 * checks it for null or catches the exception thrown by using it.
	 */
	private ContactSearchAdapter mContactsAdapter = null;
	/**
	 * Headset-hook press timing. onKeyDown stores downTime only while isUpCome is true, so
	 * auto-repeated downs while the key is held don't move it; onKeyUp measures upTime - downTime,
	 * sets keyDown for a short press, acts on it, then resets all four fields.
	 */
	private long downTime = 0;
	private long upTime = 0;
	private boolean keyDown = false;
	private boolean isUpCome = true;
	/**
	 * Request codes for startActivityForResult; onActivityResult only logs what comes back, so no
	 * state here depends on them.
	 */
	private static final int REQUEST_CODE_ADD_NEW_GROUP = 4677;
	private static final int REQUEST_CODE_ADD_NEW_CONTACT = 4679;
	private static final int REQUEST_CODE_UPDATE_CONTACT = 4680;

	/**
	 * Dialog ids for showDialog and onCreateDialog. They only need to differ from each other;
	 * onCreateDialog sends the delete, loading, sync and alert-sending ids to showProgressDialog
	 * and the rest to showCustomOptionDialog.
	 */
	private static final int ID_DLG_DELETE_CONTACT = 1;
	private static final int ID_DLG_CANT_MAKE_CALL_ALERT = 4;
	private static final int ID_DLG_CTX_DELETE_CONFIRMATION_ALERT = 5;
	private static final int ID_DLG_MENU_DELETE_CONFIRMATION_ALERT = 6;
	private static final int ID_DLG_CONTACT_ADD_SUCCESS = 7;
	private static final int ID_DLG_GROUP_ADD_SUCCESS = 8;
	private static final int ID_DLG_CANT_MAKE_PERSONAL_ALERT = 9;
	private static final int ID_LOADING_PLS_WAIT = 34;
	private static final int ID_CALL_ALERT_FOR_DND = 35;
	private static final int ID_CALL_ALERT_FOR_NON_POC = 36;
	private static final int ID_CALL_CORPORATE_ALERT = 37;
	private static final int ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT = 38;
	private static final int ID_DLG_CANT_MAX_ADHOC_CALL_ALERT = 80;
	private static final int ID_SYNC_IN_PROGRESS = 39;
	private static final int ID_DLG_ALERT_SELF_PRESENCE_DND = 40;
	private static final int ID_DLG_ERROR_CONTACT_DELETE_FAILED = 41;
	private static final int ID_DLG_HISTORY_NOT_FOUND = 65;
	private static final int ID_DLG_PDR_GROUP_NOT_EXIST = 52;
	private static final int ID_DLG_ERROR_IPA_FAILED = 53;
	private static final int ID_DLG_SUCCESS_CONTACT_DELETED = 54;
	private static final int ID_DLG_NETWORK_UNAVAILABLE = 66;
	private static final int ID_DLG_SUCCESS_IPA_SENT = 64;
	private static final int ID_DLG_IPA_SENT_STATUS = 67;
	private static final int ID_DLG_SUCCESS_CONTACT_UPDATED = 55 ;

	/**
	 * Row index of the jog-dial cursor, -1 when none. The accessory receiver moves it one row per
	 * jog event; onPause, clearContactSelections and the search toggles reset it to -1.
	 */
	private int mContactPosition = -1;

	Button mCallButton = null;
	Button mAlertButton = null;
	/**
	 * Accessory state. The two flags are read from GlobalSettingsAgent in mScreenCreateRunnable
	 * and are true only when the setting returns 1; the first gates the Bluetooth command receiver
	 * and the stored menus, the second the headset-hook handling in onKeyDown and onKeyUp.
	 */
	private AccessoryBluetoothServer mAccessorybtHandler = null;
	private BluetoothAdapter mBtAdapter = null;
	private boolean mIsFenmezoAccessorySupportEnabled = false;
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;

	/**
	 * Pending delete state: mobjTemp is the entry acted on (first selected contact, or the
	 * long-pressed row), mSize the selection size (left at 0 by the context menu) and
	 * mTempSelectedEntries the whole selection. The confirmation dialog reads them; its cancel
	 * paths and contactDeleteResponse clear them. mName is the contact name used as title in the
	 * call and alert dialogs.
	 */
	private IPoCAddressBookEntry mobjTemp = null;
	private Vector mTempSelectedEntries = null;
	private int mSize = 0 ;
	private String mName = null;

	/**
	 * Set to ID_DLG_DELETE_CONTACT when the delete progress dialog is shown; contactDeleteResponse
	 * shows a failure dialog only while it still holds that id, then resets it to -1.
	 */
	private int mCurrentDlgId = -1;

	/**
	 * Stored only when accessory support is enabled, so the accessory receiver can close an open
	 * menu instead of acting on the key; cleared when an item is picked or the options menu
	 * closes.
	 */
	private ContextMenu mContextMenu = null;
	private Menu mMenu = null;

	// Variable to check for current dialog instance
	private Dialog mCurrentDialogInstance = null;

	/**
	 * Refreshes the list when a favourite is added or removed; the notify calls are posted to the
	 * UI thread. contactRenamedResponse below sends these same two actions after syncing a
	 * contact's favourite flag, so an edit also lands here.
	 */
	private BroadcastReceiver mFavoritesActionListener = new BroadcastReceiver() {

		public void onReceive(final Context context, final Intent intent) {

			try {
				String action = intent.getAction();
				if (action != null) {
					
					if ((action.equals("poc.contact.fav_added"))
									|| (action.equals("poc.contact.fav_deleted"))) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mContactsAdapter != null) {
									mContactsAdapter.notifyDataSetChanged();
									mContactsAdapter.notifyDataSetInvalidated();
								}
							}
						});
					}
				}
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}
	};

	/**
	 * On avatar or colour changes, sets the same adapter on the list again while the contacts
	 * adapter is current, so the visible rows are bound afresh with the new images.
	 */
	private BroadcastReceiver mAvatarSettingListener = new BroadcastReceiver() {

		public void onReceive(final Context context, final Intent intent) {

			try {
				String action = intent.getAction();
				if (action != null) {
					
					if ((action.equals("avatar.changed"))
								|| (action.equals("color.changed"))) {

						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter
										&& mContactsAdapter != null) {
							setListAdapter(mContactsAdapter);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles redraw and sort requests. The two contact redraw actions clear selections, reset the
	 * adapter's bitmap cache and indexes, notify and reset the empty text; the groups-only action
	 * is just logged; the sort action re-sorts by the stored sorting type.
	 */
	private BroadcastReceiver mRedrawRequestListener = new BroadcastReceiver() {

		public void onReceive(final Context context, final Intent intent) {

			try {
				String action = intent.getAction();
				if (action != null) {
					if (action
							.equals("poc.redraw_contacts_groups")) {

						Logger.d(TAG,
								" ----- ExpandableList: " +
								"mRedrawRequestListener: " +
								"onReceive: " +
								"ACTION_REDRAW_CONTACTS_GROUPS_LIST -------");
						runOnUiThread(new Runnable() {

							public void run() {
								Logger.d(TAG,
										" ----- Redrawing Contacts List -------");
								if (mContactsAdapter != null) {
									mContactsAdapter.clearSelections();
									mContactsAdapter.resetBmpCacheAndIndexes();
									mContactsAdapter.notifyDataSetChanged();
									mContactsAdapter
											.notifyDataSetInvalidated();
									
									// Empty-text rule shared with LoadContacts: with offline
									// contacts not hidden (getOfflineContacts() false) an empty
									// list reads "no contacts", or the corporate variant when the
									// user has a corporate subscription or an
									// ENUM_INTER_OP_DONOR_RADIO client type; with them hidden it
									// reads "no online contacts". A non-empty list leaves the text
									// as it was.
									if (mContactsAdapter.getCount() == 0
											&& !GlobalSettingsAgent
													.getSingletonObject()
													.getOfflineContacts()) {
										if (GlobalSettingsAgent
												.getSingletonObject()
												.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
												&& GlobalSettingsAgent
														.getSingletonObject()
														.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
											
											mNoItems.setText(R.string.str_no_contacts);
										} else {
											mNoItems.setText(R.string.str_no_corp_contacts);
										}
									} else if (mContactsAdapter.getCount() == 0
														&& GlobalSettingsAgent.getSingletonObject()
																		.getOfflineContacts()) {
											
										mNoItems.setText(R.string.str_no_online_contacts);
									}
								}
							}
						});
					} else if (action
							.equals("poc.redraw_groups")) {
							Logger.d(TAG,
									" ----- ExpandableList: " +
									"mRedrawRequestListener: " +
									"onReceive: " +
									"ACTION_REDRAW_GROUPS_LIST -------");
					} else if (action
							.equals("poc.redraw_contacts")) {

						// Performs the same refresh and empty-text update as the combined redraw
						// action above.
						runOnUiThread(new Runnable() {

									public void run() {

											Logger.d(TAG,
													" ----- updating Contacts List -------");
											
											if (mContactsAdapter != null) {
												
												mContactsAdapter
														.clearSelections();
												mContactsAdapter
														.resetBmpCacheAndIndexes();
												mContactsAdapter
														.notifyDataSetChanged();
												mContactsAdapter
														.notifyDataSetInvalidated();
												if (mContactsAdapter
														.getCount() == 0
														&& !GlobalSettingsAgent
																.getSingletonObject()
																.getOfflineContacts()) {
													
													if (GlobalSettingsAgent
															.getSingletonObject()
															.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
															&& GlobalSettingsAgent
																	.getSingletonObject()
																	.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
														
														mNoItems.setText(R.string.str_no_contacts);
													} else {
														
														mNoItems.setText(R.string.str_no_corp_contacts);
													}
												} else if (mContactsAdapter
																	.getCount() == 0
																	&& GlobalSettingsAgent
																			.getSingletonObject()
																			.getOfflineContacts()) {
														
														mNoItems.setText(R.string.str_no_online_contacts);
												}
											}
										}
									});
					} else if (action
							.equals("poc.contacts.sort")
							) {
							Logger.i(TAG,
									"--------Br received. forwarding Adapter---");
							mContactsAdapter
							.sortContacts(GlobalSettingsAgent
									.getSingletonObject()
									.getContactsSortingType());
							mContactsAdapter
									.resetBmpCacheAndIndexes();
							mContactsAdapter.redraw();
					}
				}
			} catch (Exception e) {

				Logger.d(TAG, e);
			}
		}
	};
	
	/**
	 * Registered through DialogEventDispatcher.dispatchToMe before a progress dialog is shown;
	 * when the dispatcher reports that dialog cancelled, removeDialog discards it so the next
	 * showDialog for that id builds a new one.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {

		public void dialogCancelled(int dlgId) {

			removeDialog(dlgId);
		}
	};

	/**
	 * Switches the list's adapter only when the requested type differs from mCurrentAdapter. Only
	 * the contacts type is handled; any other type changes nothing, and because the field starts
	 * as the contacts type, a first call with it is also a no-op.
	 */
	public void setAdapter(EnumCurrentAdapter type) {

		if (mCurrentAdapter != type) {

			try {
				if (type == EnumCurrentAdapter.EnumContactsAdapter) {

					if (mContactsAdapter != null) {

						setListAdapter(mContactsAdapter);
					}
					mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: the layout is set before the list view is registered for context menus, and
	 * the loading dialog is shown before the setup is posted. The posted runnable runs later on
	 * the main thread, after onCreate returns, so the widgets, receivers and adapter it creates
	 * may still be null in lifecycle callbacks that run before it.
	 */
	public void onCreate(Bundle savedInstanceState) {

		Logger.d(getClass().getName(), "---- onCreate() -----");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_layout);
		registerForContextMenu(getExpandableListView());
		showDialog(ID_LOADING_PLS_WAIT);

		Handler screenCreateHandler = new Handler();
		screenCreateHandler.post(mScreenCreateRunnable);
		
		String lang = Locale.getDefault().toString();
	   	Logger.d(TAG, "---System locale is = "+lang);

	   	// Fall back to English unless the locale is fr_FR or en_US
	   	if (!lang.equalsIgnoreCase("fr_FR") && !lang.equalsIgnoreCase("en_US")){
	   		// Locale.toString() gives forms like "fr_FR", compared without case; a device set to
	   		// de_DE or fr_CA therefore has both the JVM default and the application's resource
	   		// configuration switched to English, while fr_FR and en_US are left untouched.
	   		Locale locale = new Locale("EN");		
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplication().getResources().updateConfiguration(config,
	                getBaseContext().getResources().getDisplayMetrics());
			Logger.d(TAG, "---App locale changed. New is = "+locale);
	   	}
	}

	/**
	 * Sends a personal alert to the first selected entry; the alert button is only enabled with
	 * exactly one non-offline selection. Steps run in order: the user's own DND presence blocks
	 * it, an offline target shows a dialog, otherwise the sending dialog is shown and the send
	 * runs on a worker thread. Only a failed send is closed here; a successful one is closed by
	 * ipaSentCallBack in mContactsObserver.
	 */
	private void sendAlert() {

		try {
			if (mContactsAdapter != null) {

				Vector tempEntries = mContactsAdapter
						.getSelectedEntries();
				IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CDE_INTERFACE);

				if (pocEngineManager != null) {
					EnumPresence presence = pocEngineManager
							.getSelfPresence();
					if (presence == EnumPresence.ENUM_PRESENCE_DND) {
						showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
						return;
					}
				}

				// With an empty selection elementAt(0) throws and the outer catch only prints the
				// trace, so no dialog appears.
				final IPoCContact poCContact = (IPoCContact) tempEntries
						.elementAt(0);
				mName = poCContact.getName();

				if (poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
					showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
				} else {

					// The watcher is registered before the dialog appears, so a cancel reported by
					// DialogEventDispatcher removes this progress dialog.
					DialogEventDispatcher.getSingletonObject().dispatchToMe(
							mDlgWatcher, ID_DLG_IPA_SENT_STATUS);
					runOnUiThread(new Runnable() {

						public void run() {
							showDialog(ID_DLG_IPA_SENT_STATUS);
						}
					});

					// The network call runs off the UI thread; errType starts as failure, so a
					// null calls manager counts as a failed send and still closes the progress
					// dialog with the failure toast.
					Thread ipaSendingThread = new Thread() {

						public void run() {
							try {
								EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
								String telUri = poCContact
										.getTelUri();
								ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_CALLS_INTERFACE);
								if (callsMgr != null) {
									errType = callsMgr
											.sendInstantPersonalAlert(telUri);
								}
								
								if (errType != EnumErrorType.ENUM_SUCCESS) {
									runOnUiThread(new Runnable() {
										public void run() {
												removeDialog(ID_DLG_IPA_SENT_STATUS);
												Logger.d(TAG,"--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
												DialogController
														.getSingletonObject()
														.displayToast(
																R.string.str_ipa_fail);
											}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					};
					ipaSendingThread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes state that may have changed while the screen was hidden: hides the soft keyboard,
	 * re-registers the adapter's call listener removed in onPause, resets the empty text,
	 * re-derives the button states from the selection and consumes a pending hardware-PTT flag.
	 */
	public void onResume() {

		super.onResume();

		Logger.d(TAG, "--- onResume() ---");

		try {
			if (mSearchView != null) {

				mSearchView.getWindowToken();
				InputMethodManager inputMethodManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean success = inputMethodManager
						.hideSoftInputFromWindow(
								mSearchView.getWindowToken(), 0);
				Logger.d(TAG,
						"------------------------- hideSoftInputFromWindow ------------------------"
								+ success);
			}

			if (mContactsAdapter != null) {

				mContactsAdapter.registerCallListener(this);

				// Unlike the receivers, this variant uses getOfflineCount when offline contacts
				// are hidden: with offline entries present the text becomes "no online contacts",
				// with none it falls back to "no contacts" or the corporate variant. With offline
				// contacts shown, only an empty adapter changes the text.
				if ((mContactsAdapter.getCount() == 0 && !GlobalSettingsAgent
						.getSingletonObject().getOfflineContacts())) {

					if (GlobalSettingsAgent.getSingletonObject()
							.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
							&& GlobalSettingsAgent.getSingletonObject()
									.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
						mNoItems.setText(R.string.str_no_contacts);
					} else {
						mNoItems.setText(R.string.str_no_corp_contacts);
					}
				} else if (mContactsAdapter.getOfflineCount() > 0
						&& GlobalSettingsAgent.getSingletonObject()
								.getOfflineContacts()) {
					mNoItems.setText(R.string.str_no_online_contacts);
				} else if (mContactsAdapter.getOfflineCount() == 0
						&& GlobalSettingsAgent.getSingletonObject()
								.getOfflineContacts()) {
					if (GlobalSettingsAgent.getSingletonObject()
							.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
							&& GlobalSettingsAgent.getSingletonObject()
									.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
						mNoItems.setText(R.string.str_no_contacts);
					} else {
						mNoItems.setText(R.string.str_no_corp_contacts);
					}
				}
			}

			// Button rules, repeated in handleEvent: Call is enabled for one non-offline selection
			// or for any multi-selection (3 selected, all offline, still enables it and
			// launchCallScreen rejects it later), and disabled with nothing selected. Alert is
			// enabled only for exactly one non-offline selection.
			if (mContactsAdapter != null) {
				if (mContactsAdapter
						.getNumberOfSelectedEntries() == 1) {
					
					IPoCContact poCContact = (IPoCContact) mContactsAdapter
									.getSelectedEntries().elementAt(0);
					
					if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {
						mCallButton.setEnabled(true);
					} else {
						mCallButton.setEnabled(false);
					}
				} else if (mContactsAdapter
						.getNumberOfSelectedEntries() < 1) {
					mCallButton.setEnabled(false);
				} else if (mContactsAdapter
						.getNumberOfSelectedEntries() > 1) {
					mCallButton.setEnabled(true);
				}
				
				if (mContactsAdapter != null) {
					if (mContactsAdapter
							.getNumberOfSelectedEntries() == 1) {
						
						IPoCContact poCContact = (IPoCContact) mContactsAdapter
								.getSelectedEntries().elementAt(0);
						if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {
							
							mAlertButton.setEnabled(true);
						} else {
							
							mAlertButton.setEnabled(false);
						}
					} else {
						
						mAlertButton.setEnabled(false);
					}				
				}

				Logger.d(TAG,
						"--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"
								+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
				
				// onKeyDown sets IS_HARD_PTT_KEY_PRESSED on a hardware PTT press; once a selection
				// exists, that press is consumed here by disallowing the call activity launch and
				// clearing the flag, the same step handleEvent performs.
				if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED
						&& mContactsAdapter
								.getNumberOfSelectedEntries() > 0) {
					
					GlobalSettingsAgent
					.getSingletonObject()
					.setIsLaunchCallActivityAllowed(
							false);
					
					GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
				}
			}

			// On non-touch devices every resume starts with no selection and all rows collapsed.
			if (PTTDevices.getSingletonObj()
					.isDeviceNonTouchSupport()) {
				clearContactSelections();
			}

		} catch (Exception e) {

			Logger.e(
					TAG,
					"===Error while refreshing contact/group adapter!===",
					e);
		}

		
	}

	protected void onStop() {

		super.onStop();
	}

	/**
	 * Drops both the local and the shared jog cursor, so the first jog-down after returning starts
	 * at row 0, and unregisters the call listener that onResume registers again.
	 */
	public void onPause() {

		super.onPause();

		Logger.d(TAG, "----- onPause() -----");
		mContactPosition = -1;
		GlobalSettingsAgent.mJoggerPosition = -1;

		if (mContactsAdapter != null) {
			mContactsAdapter.unregisterCallListener();
		}
	}

	/**
	 * Unregisters what mScreenCreateRunnable registered and nulls each field so a second pass
	 * skips it. The accessory receiver is registered only when accessory support is enabled, so
	 * its unregister is gated on the same flag.
	 */
	public void onDestroy() {

		super.onDestroy();

		Logger.d(TAG, "--- onDestroy() ----");

		if (mFavoritesActionListener != null) {

			unregisterReceiver(mFavoritesActionListener);
			mFavoritesActionListener = null;
		}

		if (mAvatarSettingListener != null) {

			unregisterReceiver(mAvatarSettingListener);
			mAvatarSettingListener = null;
		}

		if (mRedrawRequestListener != null) {

			unregisterReceiver(mRedrawRequestListener);
			mRedrawRequestListener = null;
		}

		if (mIsFenmezoAccessorySupportEnabled) {

			if (mFenmezoAccessoryCmdReceiver != null) {
				unregisterReceiver(mFenmezoAccessoryCmdReceiver);
				mFenmezoAccessoryCmdReceiver = null;

			}
		}

		if (mContactsObserver != null) {

			UIController.getSingletonObject().unregisterObserver(
					mContactsObserver);
		}

		if (mGroupsObserver != null) {
			UIController.getSingletonObject().unregisterObserver(mGroupsObserver);
		}

		if (mClearSelectionEventActionListener != null) {
			unregisterReceiver(mClearSelectionEventActionListener);
			mClearSelectionEventActionListener = null;
		}
	}

	/**
	 * Starts a call from the current selection unless a call activity is already up; it returns
	 * true in both cases so the key counts as consumed.
	 */
	private boolean onPttKeyDown(int accesoryType) {

		Logger.d(TAG, "----------onPttKeyDown()------");

		if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
			launchCallScreen(accesoryType);
		}

		return true;

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		try {
			
			// On the model matched by this string, key codes 212 and 62 are left unconsumed before
			// any other handling, so they go to the default handling instead of the cases below.
			if (((DroidApiManager.getInstance().getModel().contains("NE-201A1A")) && (keyCode == 212))
					|| ((DroidApiManager.getInstance().getModel().contains("NE-201A1A")) && (keyCode == 62))){
				
				Logger.d(TAG, "----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
				return false;
			}

			// Map device specific PTT key codes to KEYCODE_PTT_HARD_KEY
			if(keyCode==IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT>=16){
				
				// Only on API 16 and later is JB_KEYCODE_PTT_HARD_KEY treated as the PTT code.
				keyCode=IConstants.KEYCODE_PTT_HARD_KEY;
				
			}else if (keyCode == IConstants.KEYCODE_PTT_RG210_KEY && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210"))){
			
				// On the model matched here, KEYCODE_PTT_RG210_KEY is also treated as the PTT code.
				keyCode=IConstants.KEYCODE_PTT_HARD_KEY;
			}
			
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// Back first closes an open search and consumes the key, disabling both buttons;
				// with search closed the key falls through to the default handling.
				if (mIsSearchEnabled) {
					enableSearchView(false);
					if (mContactsAdapter != null) {
						mContactsAdapter.notifyDataSetChanged();
						mContactsAdapter.notifyDataSetInvalidated();
						
						mCallButton.setEnabled(false);
						mAlertButton.setEnabled(false);
					}
					return true;
				}
				break;

			case KeyEvent.KEYCODE_CALL: {

				// The call key sends a personal alert to the focused row on Wi-Fi-only devices; on
				// others it starts a cellular call to the focused row's id. Key events arrive on
				// the UI thread, so runOnUiThread runs the call at once.
				if (GlobalSettingsAgent.getSingletonObject()
						.isWifiOnlyDevice()) {
					
					int position = getExpandableListView()
							.getSelectedItemPosition();
					sendAlertNonTouch(position);

				} else {
					// Making Cellular Call using hardbutton
					// If the particular value is selected.
					int position = getExpandableListView()
							.getSelectedItemPosition();
					IPoCContact poCContact = mContactsAdapter
							.getGroup(position);
					final String teleUri = poCContact.getId();
					if (teleUri != null) {
						runOnUiThread(new Runnable() {

							public void run() {
								CellularCallUtil.makeCellularCall(teleUri,ContactsListActivity.this);

							}
						});
					} else {

						Logger.d(TAG, "-------Tele URI is NULL-------");
					}
				}
				return true;
			}

			// Star and pound jump to the first and last row on non-touch devices; with 12
			// contacts, pound selects index 11. Both keys are consumed on every device.
			case KeyEvent.KEYCODE_STAR:

				try {
					if (PTTDevices.getSingletonObj()
							.isDeviceNonTouchSupport()) {

						if (mList != null) {
							mList.setSelection(0);
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error!", e);
				}
				return true;

			case KeyEvent.KEYCODE_POUND:

				try {

					if (PTTDevices.getSingletonObj()
							.isDeviceNonTouchSupport()) {

						if (mContactsAdapter != null) {
							int count = mContactsAdapter.getCount();
							Logger.d(TAG,
									"----------mContactsAdapter.getCount()---------- "+ mContactsAdapter.getCount());
							getExpandableListView().setSelection(count - 1);
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error!", e);
				}
				return true;

			// The camera key and code 212 work as a PTT key for the focused row: only the first
			// down (repeat count 0) acts, and only while the list has focus. The key is consumed
			// even for ENUM_INTER_OP_DONOR_RADIO clients, which get no action.
			case KeyEvent.KEYCODE_CAMERA:
			case 212:

				if (GlobalSettingsAgent.getSingletonObject()
						.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
					
					if (event.getRepeatCount() == 0) {

						int position = getExpandableListView()
								.getSelectedItemPosition();
						
						if (getExpandableListView().isFocused()) {

							onPttKeyDownNonTouch(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY, position);
						}
					}
				}
				return true;

			// Records only the first down of a hook press; the decision is made on key up. Without
			// wired accessory support the key is not consumed here.
			case KeyEvent.KEYCODE_HEADSETHOOK :
				
				if (mIsFenmezoWiredAccessorySupportEnabled) {
					
					if (isUpCome) {

						downTime=DateUtil.getTimeInMiliSeconds();
						isUpCome = false;
						Logger.d(TAG,
								"------- onKeyDown downTime --- TimeIs --- "
										+ downTime);
					} 
					return true;
				}
				break;

			// On touch devices the search key toggles the search bar and resets the jog cursor; on
			// non-touch devices it falls through unconsumed.
			case KeyEvent.KEYCODE_SEARCH:

				if (!PTTDevices.getSingletonObj()
						.isDeviceNonTouchSupport()) {

					if (!mIsSearchEnabled) {
						enableSearchView(true);
					} else {
						enableSearchView(false);

						if (mContactsAdapter != null) {
							mContactsAdapter.notifyDataSetChanged();
							mContactsAdapter
									.notifyDataSetInvalidated();
						}
					}
					mContactPosition = -1;
					return true;
				}
				break;

			// KEYCODE_PTT_HARD_KEY is the code the remapped keys above arrive as. onResume and handleEvent read and
			// clear the flag, and if anything is selected they call
			// setIsLaunchCallActivityAllowed(false).
			case IConstants.KEYCODE_PTT_HARD_KEY:

				if (GlobalSettingsAgent.getSingletonObject()
						.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
					
					if (event.getRepeatCount() == 0) {
						onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
						GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
					}
				}
				return true;

			default:
				break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		// Keys not handled above return false so the framework's default handling runs.
		return false;
	}

	/**
	 * Non-touch counterpart of sendAlert: it targets the row at position (the focused row) rather
	 * than the selection, acts only while the list has focus, and otherwise follows the same DND,
	 * offline and worker-thread steps.
	 */
	private void sendAlertNonTouch(int position) {
		try {
			if (mContactsAdapter != null && getExpandableListView().isFocused() ) {
				mContactsAdapter.getSelectedEntries();
				final IPoCContact poCContact = mContactsAdapter.getGroup(position);

				if (poCContact != null) {
					mName = poCContact.getName();
					IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CDE_INTERFACE);

					if (pocEngineManager != null) {
						EnumPresence presence = pocEngineManager
								.getSelfPresence();
						if (presence == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
							return;
						}
					}

					if (poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
					} else {

						DialogEventDispatcher.getSingletonObject().dispatchToMe(
								mDlgWatcher, ID_DLG_IPA_SENT_STATUS);
						runOnUiThread(new Runnable() {

							public void run() {
								showDialog(ID_DLG_IPA_SENT_STATUS);
							}
						});

						Thread ipaSendingThread = new Thread() {

							public void run() {
								try {
									EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
									String telUri = poCContact
											.getTelUri();
									ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
											.getSingletonFactory()
											.getInterfaceObject(
													EnumAppInterface.ENUM_CALLS_INTERFACE);
									if (callsMgr != null) {
										errType = callsMgr
												.sendInstantPersonalAlert(telUri);
									}
									if (errType != EnumErrorType.ENUM_SUCCESS) {
										runOnUiThread(new Runnable() {
											public void run() {
													removeDialog(ID_DLG_IPA_SENT_STATUS);
													Logger.d(TAG,"--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
													DialogController
															.getSingletonObject()
															.displayToast(
																	R.string.str_ipa_fail);
												}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						};
						ipaSendingThread.start();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Non-touch PTT call. With nothing selected it calls the row at position; with exactly one
	 * selected entry it still checks and calls the row at position; with several it builds an ad
	 * hoc call from the selection. A null row with an empty selection does nothing.
	 */
	private void onPttKeyDownNonTouch(int accessoryType, int position) {

		try {

			Vector selectedContacts = mContactsAdapter
					.getSelectedEntries();
			IPoCContact pocContact = mContactsAdapter
					.getGroup(position);

			if (selectedContacts.size() == 0 && pocContact != null) {

				mName = pocContact.getName();

				// Presence gate used by every private-call path here: an available contact passes;
				// otherwise an invalid subscription shows the non-PoC dialog, DND shows the DND
				// dialog and offline shows the cannot-call dialog. Any other non-available
				// presence falls through and is called.
				if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
					if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
						showDialog(ID_CALL_ALERT_FOR_NON_POC);
						return;
					}

					if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
						showDialog(ID_CALL_ALERT_FOR_DND);
						return;
					}

					if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
						return;
					}
				}

				// A public-subscription user calling a corporate-subscription contact gets the
				// corporate alert instead of a call. Otherwise the name falls back to the contact
				// id when null, and the selection is cleared after the launch.
				if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
								&& pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {

					showDialog(ID_CALL_CORPORATE_ALERT);
				} else {

					String name = pocContact.getName();
					String telUri = pocContact.getTelUri();

					if (name == null) {
						name = pocContact.getId();
					}

					ActivityLauncher.launchActivityForPrivateCall(this,
									telUri, name, accessoryType);
					if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {

						clearContactSelections();
					}
				}
			} else if (selectedContacts.size() == 1) {

				mName = pocContact.getName();

				if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
					if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
						showDialog(ID_CALL_ALERT_FOR_NON_POC);
						return;
					}

					if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
						showDialog(ID_CALL_ALERT_FOR_DND);
						return;
					}

					if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
						return;
					}
				}

				if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
								&& pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {

					showDialog(ID_CALL_CORPORATE_ALERT);
				} else {

					String name = pocContact.getName();
					String telUri = pocContact.getTelUri();

					if (name == null) {
						name = pocContact.getId();
					}

					ActivityLauncher.launchActivityForPrivateCall(this,
									telUri, name, accessoryType);
					if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {

						clearContactSelections();
					}
				}
			} else if (selectedContacts != null && selectedContacts.size() != 0) {

				// Ad hoc rule: more entries than the calls manager's participant limit shows the
				// limit dialog; otherwise a call is launched if at least one entry is available.
				// With a limit of 5, 6 selected shows the dialog; 3 selected with one available
				// launches with all 3 names and URIs; 3 all offline shows the ad hoc alert.
				ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CALLS_INTERFACE);
				int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();

				if (selectedContacts.size() > maxAdhocLimit) {
					showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
				} else {
					String[] names = new String[selectedContacts.size()];
					String[] uris = new String[selectedContacts.size()];

					boolean isAvailableContactFound = false;
					for (int i = 0; i < selectedContacts.size(); i++) {

						IPoCContact selectedContact = (IPoCContact) selectedContacts
								.get(i);
						if (selectedContact.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE ) {
							isAvailableContactFound = true;
						}
						
						String name = selectedContact.getName();
						String telUri = selectedContact.getTelUri();

						if (name == null) {

							name = selectedContact.getId();
						}

						names[i] = name;
						uris[i] = telUri;
					}
					//IF ATLEAST ONE MEMBER IS AVAILABLE ALLOW CALL.
					if (isAvailableContactFound) {
						
						ActivityLauncher.launchActivityForAdhocCall(this,
								uris, names, accessoryType);
					} else{
						
						showDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
					}

					// When no entry was available a key-down failure ack goes to the transport,
					// whichever input started the call, and the selection is cleared in both
					// outcomes.
					ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE); 
					if (!isAvailableContactFound)
				    transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_FAILURE);
					 
					clearContactSelections();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Method onKeyUp is responsible to perform the required Action for a
	 * particular key.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		switch (keyCode) {

		case KeyEvent.KEYCODE_HEADSETHOOK:
			
			try {

				upTime=DateUtil.getTimeInMiliSeconds();
				Logger.d(TAG,"-------------- KEYCODE_HEADSETHOOK ACTION_UP --- TimeIs --- "+ upTime);

				// Press length in ms decides press versus release. Down at 1000 and up at 1150
				// gives 150, at most 200, so keyDown is true; an up at 1300 gives 300 and false.
				// On the model matched below the limit is 10 ms. If no down was recorded, downTime
				// is 0, the delay equals upTime itself and counts as a release.
				long timeDelay = 0;
				timeDelay = (upTime - downTime);

				Logger.d(TAG, "--------------- timeDelay --- TimeIs --- "	+ timeDelay);

				if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")) {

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
				
				// ENUM_INTER_OP_DONOR_RADIO clients use a hook press for the first cached group:
				// with no groups, the group-missing dialog is removed first so showDialog builds a
				// fresh one; with CallActivity on top of ActivityStack an outgoing-call broadcast
				// is sent instead of a launch; otherwise a pre-arranged group call is launched
				// with the headset accessory type.
				if (GlobalSettingsAgent.getSingletonObject()
						.getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
					
					if (keyDown) {

						keyDown = false;
						ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_CACHE_INTERFACE);
						if (cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS).size() <= 0) {

							try {
								removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
							} catch (Exception e) {

								Logger.d(TAG, e);
							}
							showDialog(ID_DLG_PDR_GROUP_NOT_EXIST);

						} else {

							IPocGroup group = (IPocGroup) cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS).getItemAt(0);

							if (ActivityStack.getSingletonInstance().top() instanceof CallActivity) {

								Logger.d(TAG,"---------CallActivity is on Top: Clear all the Observers and then Lauch Call Activity-----");
								Intent outGoingCallIntent = new Intent();
								outGoingCallIntent
										.setAction("kn.fenmezo.action.outgoing.ptt.call");
								sendBroadcast(outGoingCallIntent);
							} else {

								Logger.d(TAG,"--------- Press PDR Call Launch-----");

								ActivityLauncher.launchActivityForPreArrangedGroupCall(
										getApplicationContext(),
										group.getId(),
										group.getName(),
										IConstants.ACCESSORY_TYPE_HEADSET);
							}
						}
					} else {

						Logger.d(TAG, "--------- Release PDR Do Nothing-----");
					}
				} else {

					// Other clients act only on a press and only with wired accessory support,
					// starting a call from the selection through onPttKeyDown.
					if (mIsFenmezoWiredAccessorySupportEnabled) {

						if (keyDown) {

							Logger.d(TAG, "--------------- Press so Dail A Call ----");
							onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET);
						} else {

							Logger.d(TAG, "--------------- Release so do nothing ----");
						}

					}
				}

				// Reset for the next press; isUpCome true lets onKeyDown record the next down
				// time.
				upTime = 0;
				downTime = 0;
				isUpCome = true;
				keyDown = false;
			} catch (Exception e) {

				e.printStackTrace();
				return false;
			}

			return true;

		default:
		}
		return false;
	}

	private EditText mSearchText = null;
	private ImageView mSearchImage = null;

	/**
	 * mSearchView holds the search edit text and icon; mIsSearchEnabled mirrors its visibility and
	 * is changed only through enableSearchView.
	 */
	private View mSearchView = null;
	boolean mIsSearchEnabled = false;

	/**
	 * Caps search input at 30 characters; initAllWidgets applies it after the newline filter.
	 */
	private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter(30);
	LinearLayout mLayFooter = null;

	/**
	 * Opens or closes the search bar and keeps related state in step. Closing re-enables speed
	 * dial where supported on non-touch devices, hides keyboard and bar, shows the footer only on
	 * touch devices without an ENUM_INTER_OP_DONOR_RADIO client, and resets the empty text for an
	 * empty list. Opening disables speed dial and starts with no selection.
	 */
	private void enableSearchView(boolean isEnable) {

		mIsSearchEnabled = isEnable;

		if (isEnable == false) {
			
			if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()
					&& PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
				
				GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(
						true);
			}
			
			if (mSearchView != null) {

				InputMethodManager inputMethodManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean success = inputMethodManager
						.hideSoftInputFromWindow(
								mSearchView.getWindowToken(), 0);
				Logger.d(TAG,
						"------------------------- hideSoftInputFromWindow ------------------------"
								+ success);
				mSearchView.setVisibility(View.GONE);
			}
			if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
						&& !PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					mLayFooter.setVisibility(View.VISIBLE);
			} else {
					mLayFooter.setVisibility(View.GONE);
			}
			

			if (mContactsAdapter != null) {

				if (mContactsAdapter.getCount() == 0) {

					if (GlobalSettingsAgent.getSingletonObject()
							.getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
							&& GlobalSettingsAgent.getSingletonObject()
									.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {

						mNoItems.setText(R.string.str_no_contacts);
					} else {

						mNoItems.setText(R.string.str_no_corp_contacts);
					}
				}
			}
		} else {

			// Disable speed dial while searching on non-touch devices
				if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()
						&& PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					
					GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(false);
				}
			// Clearing the text fires the watcher, which reapplies the filter with an empty string
			// before the bar is shown.
			mSearchText.setText("");
			mSearchText.requestFocus();
			clearContactSelections();

			if (mSearchView != null) {

				mSearchView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This method is responsible to create/instantiate all the widgets for the
	 * first time.
	 */
	private void initAllWidgets() {
		// Must run after setContentView: it finds the footer, search bar and buttons, wires the
		// filters and click handlers, and starts both buttons disabled until a selection enables
		// them. A null lookup throws inside the try and leaves the remaining widgets null.
		try {

			mLayFooter = (LinearLayout) findViewById(R.id.footer_call_Alert_option);

			mSearchView = this.findViewById(R.id.search_view);
			mSearchText = (EditText) mSearchView
					.findViewById(R.id.search_editview);
			mSearchText.addTextChangedListener(mSearchTextWatcher);
			mSearchText.setFilters(new InputFilter[] {mSearchTextFilter,
							   mSearchTextLengthFilter});
			mSearchImage = (ImageView) mSearchView
					.findViewById(R.id.search_imageview);
			mSearchImage.setImageResource(R.drawable.btn_search);

			mCallButton = (Button) findViewById(R.id.callButton);
			mCallButton.setEnabled(false);
			mCallButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					launchCallScreen(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				}
			});

			mAlertButton = (Button) findViewById(R.id.alertButton);
			mAlertButton.setEnabled(false);
			mAlertButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					sendAlert();
				}
			});

			// ENUM_INTER_OP_DONOR_RADIO clients and non-touch devices never see the footer
			// buttons.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
											|| PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
				
					mLayFooter.setVisibility(View.GONE);
			}

		} catch (NullPointerException ne) {

			ne.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private TextWatcher mSearchTextWatcher = new TextWatcher() {

		// Each change reapplies the filter with the whole current text, not the edited span;
		// applyFilter returns the match count, and 0 switches the empty text to "no match". Before
		// LoadContacts has built the adapter the call throws and is only printed.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			try {

				String filterStr = null;
				try {
					filterStr = mSearchText.getText().toString();
				} catch (NullPointerException ne) {
					ne.printStackTrace();
				}

				if (mContactsAdapter.applyFilter(filterStr) == 0) {

					mNoItems.setText(getString(R.string.str_no_match));
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}



		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}



		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Rejects any inserted chunk that contains a newline, so Enter or pasted multi-line text adds
	 * nothing: pasting "ab\ncd" inserts nothing, while typing "a" returns the source unchanged and
	 * is accepted.
	 */
	private InputFilter mSearchTextFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (source.charAt(i) == '\n') {
					// Append empty string instead of processed.
					return "";
				}
			}
			// implement accept all.
		    return source;
		}
	};

	/**
	 * This method is responsible to create the runnable object
	 */
	private Runnable mScreenCreateRunnable = new Runnable() {

		// Setup posted from onCreate. It registers the favourites, avatar, redraw and tab-change
		// receivers through registerAppReceiver, reads both accessory settings, registers the
		// contacts and groups observers with UIController, builds the widgets, starts
		// LoadContacts, configures the list and finally closes the search bar, which also sets the
		// footer and speed-dial state.
		public void run() {

			mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

			if (mFavoritesActionListener != null) {

				IntentFilter favoritesActionFilter = new IntentFilter();

				favoritesActionFilter
						.addAction("poc.contact.fav_added");
				favoritesActionFilter
						.addAction("poc.contact.fav_deleted");

				registerAppReceiver(mFavoritesActionListener,
						favoritesActionFilter);
			}

			if (mAvatarSettingListener != null) {

				IntentFilter avatarSettingFilter = new IntentFilter();

				avatarSettingFilter
						.addAction("avatar.changed");

				avatarSettingFilter
						.addAction("color.changed");

				registerAppReceiver(mAvatarSettingListener, avatarSettingFilter);
			}

			if (mRedrawRequestListener != null) {

				IntentFilter redrawRequestFilter = new IntentFilter();

				redrawRequestFilter
						.addAction("poc.redraw_contacts_groups");

				redrawRequestFilter
						.addAction("poc.redraw_groups");

				redrawRequestFilter
						.addAction("poc.redraw_contacts");

				redrawRequestFilter.addAction("poc.contacts.sort");

				registerAppReceiver(mRedrawRequestListener, redrawRequestFilter);
				mRedrawRequestListener.setOrderedHint(true);
			}
			
			if (mClearSelectionEventActionListener != null) {

				IntentFilter clearSelectionFilter = new IntentFilter();

				clearSelectionFilter
						.addAction("tab.change.contacts");

				registerAppReceiver(mClearSelectionEventActionListener, clearSelectionFilter);
			}
			// Accessory support is on only when the setting returns exactly 1; any other value
			// turns it off for the activity's lifetime.
			if (GlobalSettingsAgent.getSingletonObject()
					.IsFenmezoAccessorySupportEnabled() == 1) {

				mIsFenmezoAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled enabled");
			} else {

				mIsFenmezoAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled disabled");
			}
			
			if (mIsFenmezoAccessorySupportEnabled) {

				try {

					mAccessorybtHandler = AccessoryBluetoothServer.getSingletonInstance(getApplicationContext());
					mBtAdapter = BluetoothAdapter.getDefaultAdapter();
					Logger.d(TAG,"Got BluetoothAdapter instance " + mBtAdapter);

					// A device without Bluetooth is only logged; the command receiver below is
					// still registered.
					if (mBtAdapter == null) {
						Logger.e(TAG, "Device does not support Bluetooth!");

					}

					if (mFenmezoAccessoryCmdReceiver != null) {

						IntentFilter AccessoryCmdFilter = new IntentFilter();
						AccessoryCmdFilter.addAction("poc.event.ptt_key_down");
						AccessoryCmdFilter.addAction("poc.event.ptt_key_up");
						AccessoryCmdFilter.addAction("poc.event.ptt_end_call");
						AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_down");
						AccessoryCmdFilter.addAction("poc.event.ptt_jog_dial_up");
						registerAppReceiver(mFenmezoAccessoryCmdReceiver,AccessoryCmdFilter);
						Logger.d(TAG, "Broadcast Receiver for incoming BT command is registered.");
					}
				} catch (Exception e) {

					Logger.d(TAG, e);
				}
			}
			
			
			if (GlobalSettingsAgent.getSingletonObject()
					.IsFenmezoWiredAccessorySupportEnabled() == 1) {
				mIsFenmezoWiredAccessorySupportEnabled = true;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
				
			} else {
				mIsFenmezoWiredAccessorySupportEnabled = false;
				Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
			}
			
			// Looked up here, so the empty-text view is null until this runnable has run.
			mNoItems = (TextView) findViewById(android.R.id.empty);
			UIController.getSingletonObject().registerObserver(mContactsObserver);
			UIController.getSingletonObject().registerObserver(mGroupsObserver);
			initAllWidgets();
			// The task's background step only posts back to the UI thread, so the adapter is built
			// and attached on the main thread after this runnable returns.
			new LoadContacts().execute();
			// A transparent cache colour hint and no group indicator; touches on the list start
			// WakeUpTask through onTouch; fast scroll is enabled only on touch devices.
			getExpandableListView().setCacheColorHint(0);
			getExpandableListView().setGroupIndicator(null);
			getExpandableListView().setOnTouchListener(ContactsListActivity.this);
			
			if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
				getExpandableListView().setFastScrollEnabled(true);
			}
			
			if (mSearchView != null) {

				enableSearchView(false);
			}
		}
	};
	
	
	/**
	 * Only group additions are handled, and only while the contacts tab is current: success sends
	 * the add-success action and a toast; failure cancels the current dialog through
	 * DialogEventDispatcher and sends the failure action with the error enum's text as the
	 * error-type extra.
	 */
	private IGroupsObserver mGroupsObserver = new IGroupsObserver() {
		
		public void groupUpdateResponse(IPocGroup pocGroup, EnumErrorType errType) {
		}

		public void groupMemberUpdateResponse(IPocGroup pocGroup,
				EnumErrorType errType) {
		}

		public void groupDeleteResponse(String groupId, EnumErrorType errType) {
		}

		public void TempMethodForPresenceRelatedRefresh() {
		}

		public void groupAddResponse(IPocGroup pocGroup, EnumErrorType errType) {

			try {
				boolean isRefreshReqd = true;
				
				if (GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex() != GlobalSettingsAgent.CONTACTSTAB) {
					
					isRefreshReqd = false;
				}

				Logger.d(TAG, "-- GroupsActivity;" +
								"groupAddResponse() -------------");
				
				if (errType == EnumErrorType.ENUM_SUCCESS) {

					if (pocGroup != null) {
						
						if (isRefreshReqd) {
							Intent intent = new Intent("poc.add_group.success");
							sendBroadcast(intent);
						}
						
						if (isRefreshReqd) {
							
							DialogController.getSingletonObject()
							.displayToast(R.string.str_group_add_success);
						} 
					}
				} else {

					if (isRefreshReqd) {

						DialogEventDispatcher.getSingletonObject()
								.cancelCurrentDlg();

						Intent intent = new Intent("poc.add_group.failed");
						String errStr = "" + errType;
						Logger.d(TAG, "---- Error STR = " + errStr);
						intent.putExtra("poc.error_type",
										errStr);
						sendBroadcast(intent);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			
		}
	};

	/**
	 * LoadContacts task extend AsyncTask
	 */
	private class LoadContacts extends AsyncTask<Void,Void,Void> {

		/**
		 * doInBackground only posts a Runnable to the UI thread and returns, so adapter
		 * construction, listener registration and setListAdapter all happen on the main thread,
		 * and the loading dialog from onCreate is removed there at the end.
		 */
		protected Void doInBackground(Void... params) {
			
			ContactsListActivity.this.runOnUiThread(new Runnable() {

				public void run() {

					Logger.d(getClass().getName(), "-----Entered doInBackground() loading contacts.-----");
					
					// Sorting is requested only when the stored sorting type equals 1.
					boolean isSortingReq = false;
					if (GlobalSettingsAgent.getSingletonObject().getContactsSortingType() 
						== 1) {
						isSortingReq = true;
					}
					
					mContactsAdapter = new ContactSearchAdapter(
					ContactsListActivity.this, false, true,
					GlobalSettingsAgent.getSingletonObject()
							.getOfflineContacts(), isSortingReq);

					mContactsAdapter.registerCallListener(ContactsListActivity.this);
					setListAdapter(mContactsAdapter);
					mContactsAdapter.registerAdapterListener(ContactsListActivity.this);
					Logger.d(getClass().getName(), "---- run() -----" + mContactsAdapter.getCount());

					if (mContactsAdapter != null
							&& mContactsAdapter.getCount() == 0
							&& !GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {

						if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
								&& GlobalSettingsAgent.getSingletonObject().getClientType() != 
									EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
							mNoItems.setText(R.string.str_no_contacts);
						} else {
							mNoItems.setText(R.string.str_no_corp_contacts);
						}

					} else if (mContactsAdapter != null
							&& mContactsAdapter.getCount() == 0
							&& GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
						mNoItems.setText(R.string.str_no_online_contacts);
					}

					removeDialog(ID_LOADING_PLS_WAIT);
					Logger.d(getClass().getName(), "-----Exiting doInBackground() loading contacts finish.-----");
				}
			});
			return null;
		}
	}

	/**
	 * Places the call for the on-screen selection. One entry goes through the same presence and
	 * subscription checks as the private-call paths and launches a private call; two or more go
	 * through the ad hoc limit and availability rules; an empty selection does nothing.
	 */
	private void launchCallScreen(int accesoryType) {

		try {

			// Get the list of the contacts
			// If the list size == 1 then launch activity for private call
			// If list size > 1 then Adhoc

			Vector selectedContacts = mContactsAdapter
					.getSelectedEntries();

			if (selectedContacts.size() == 1) {

				IPoCContact pocContact = (IPoCContact) selectedContacts
						.elementAt(0);

				mName = pocContact.getName();

				if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
					if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
						showDialog(ID_CALL_ALERT_FOR_NON_POC);
						return;
					}

					if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
						showDialog(ID_CALL_ALERT_FOR_DND);
						return;
					}

					if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
						return;
					}
				}

				EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();

				if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
								&& pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {

					showDialog(ID_CALL_CORPORATE_ALERT);
				} else {

					String name = pocContact.getName();
					String telUri = pocContact.getTelUri();

					if (name == null) {
						name = pocContact.getId();
					}

					ActivityLauncher.launchActivityForPrivateCall(this,
									telUri, name, accesoryType);
					if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {

						clearContactSelections();
					}
				}
			} else if (selectedContacts != null && selectedContacts.size() != 0) {

				ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CALLS_INTERFACE);
				int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();

				if (selectedContacts.size() > maxAdhocLimit) {
					showDialog(ID_DLG_CANT_MAX_ADHOC_CALL_ALERT);
				} else {
					String[] names = new String[selectedContacts.size()];
					String[] uris = new String[selectedContacts.size()];

					boolean isAvailableContactFound = false;
					for (int i = 0; i < selectedContacts.size(); i++) {

						IPoCContact pocContact = (IPoCContact) selectedContacts
								.get(i);
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE ) {
							isAvailableContactFound = true;
						}
						
						String name = pocContact.getName();
						String telUri = pocContact.getTelUri();

						if (name == null) {

							name = pocContact.getId();
						}

						names[i] = name;
						uris[i] = telUri;
					}
					//IF ATLEAST ONE MEMBER IS AVAILABLE ALLOW CALL.
					if (isAvailableContactFound) {
						
						ActivityLauncher.launchActivityForAdhocCall(this,
								uris, names, accesoryType);
					} else{
						
						showDialog(ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT);
					}

					ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE); 
					if (!isAvailableContactFound)
				    transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK, EnumEventAckStatus.ENUM_EVENT_FAILURE);
					 
					clearContactSelections();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Only logs the result; no request code changes state here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			Logger.d(TAG, "--- onActivityResult: " + "Request Code = "
							+ requestCode);

			if (resultCode == RESULT_OK) {
				Logger.d(TAG, "--- onActivityResult: RESULT_OK ---");
			} else if (resultCode == RESULT_CANCELED) {

				switch (requestCode) {
					case R.id.item_id_new_group: {
						
							Logger.d(TAG,"onActivityResult: RESULT_CANCELED");
							break;
					}
					default:
						break;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Both contact-add routes use REQUEST_CODE_ADD_NEW_CONTACT, and onActivityResult treats them
	 * alike.
	 */
	private void launchNativeConatactList() {
		Context cxt = getApplicationContext();
		Intent intent = new Intent(cxt, NativeContactPicker.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, REQUEST_CODE_ADD_NEW_CONTACT);
	}

	private void launchManualContactAdd() {

		Context cxt = getApplicationContext();
		Intent intent = new Intent(cxt, CreateContactActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, REQUEST_CODE_ADD_NEW_CONTACT);
	}

	/**
	 * launchContactPickerSubActivity -Launch the contactlist sub activity.
	 */
	private void launchContactPickerSubActivity() {

		try {
			final CharSequence[] items = {
					getString(R.string.str_native_contact),
					getString(R.string.str_manual_input) };

			final ContextThemeWrapper context = new ContextThemeWrapper(this,
					android.R.style.Theme_NoTitleBar);
			final AlertDialog.Builder addConatctDialog = new AlertDialog.Builder(
					context);
			addConatctDialog.setTitle(getString(R.string.str_add_contact_title));
			addConatctDialog.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					if (which == 0) {
						dialog.dismiss();
						launchNativeConatactList();
					} else if (which == 1) {

						dialog.dismiss();
						launchManualContactAdd();
					}

				}
			});
			
			AlertDialog addConatctAlertDialog =  addConatctDialog.create();
			addConatctAlertDialog.show();
		} catch (Exception e) {

			try {
				
				e.printStackTrace();
			} catch (Exception e1) {

				e1.printStackTrace();
			}
		}
	}

	/**
	 * Receives contact results from UIController. View updates are posted with runOnUiThread,
	 * while broadcasts, toasts and some removeDialog calls run on the calling thread.
	 */
	private IContactsObserver mContactsObserver = new IContactsObserver() {

		public void TempMethodForPresenceRelatedRefresh() {

			// Settings are read on the calling thread and captured for the UI runnable, and only
			// while the contacts adapter is current. Order: hiding offline with search closed
			// refilters; otherwise SORT_BY_PRESENCE re-sorts; otherwise the list just redraws.
			boolean isSortingByType = false;

			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {
				if (GlobalSettingsAgent.getSingletonObject().getContactsSortingType() == IConstants.SORT_BY_PRESENCE) {
					isSortingByType = true;
				}
				final boolean isHideOffline = GlobalSettingsAgent.getSingletonObject().getOfflineContacts();
				final boolean isSortingReq = isSortingByType;
				runOnUiThread(new Runnable() {

					public void run() {

						if (isHideOffline == true && mIsSearchEnabled == false) {

							if (mContactsAdapter != null) {

								int available_count = mContactsAdapter.filterContactEntries(null, isHideOffline);
								mContactsAdapter.resetBmpCacheAndIndexes();
								mContactsAdapter.redraw();
								if (available_count == 0 && mNoItems != null) {

									mNoItems.setText(R.string.str_no_online_contacts);
								}
							}
						} else if (isSortingReq) {
								if (mContactsAdapter != null) {
									mContactsAdapter.sortContacts(GlobalSettingsAgent
											.getSingletonObject()
											.getContactsSortingType());
									mContactsAdapter.resetBmpCacheAndIndexes();
									mContactsAdapter.redraw();
								}
						} else {

							if (mContactsAdapter != null) {
								mContactsAdapter.redraw();
							}
						}
					}
				});
				
			}
		}

		@Override
		public void ipaSentCallBack(final EnumErrorType errorType) {
			
			// Alert results are handled only while the contacts tab is current: success clears the
			// selection and both buttons and closes the sending dialog with a success toast; any
			// other result closes it with the failure toast.
			if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == GlobalSettingsAgent.CONTACTSTAB) {
				Logger.d(TAG, "--------------------- ipaSentCallBack ------------- "+errorType.toString());
				
				if (errorType == EnumErrorType.ENUM_SUCCESS) {
					
					runOnUiThread(new Runnable() {

						public void run() {
							if (mContactsAdapter != null) {
								mContactsAdapter.clearSelections();
								mContactsAdapter.redraw();
								mSize = 0;
							}
							mAlertButton.setEnabled(false);
							mCallButton.setEnabled(false);
						}
					});
					removeDialog(ID_DLG_IPA_SENT_STATUS);
					
					DialogController.getSingletonObject().displayToast(R.string.str_ipa_success);
					
					Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- "+errorType.toString());
				}else{
					
					removeDialog(ID_DLG_IPA_SENT_STATUS);
					DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
					Logger.d(TAG, "--------------------- ipaSentCallBack removeDialog ------------- "+errorType.toString());
				}
			}
		}

		// On success the deletion is confirmed only on the contacts tab (success broadcast,
		// pending delete state cleared, progress dialog removed, toast), while the selection is
		// cleared and the list refreshed on any tab. A failure on the contacts tab broadcasts the
		// error, clears the pending state and, if the delete progress dialog is still current,
		// shows a failure dialog.
		public void contactDeleteResponse(Vector contactList, final EnumErrorType errType) {

			try {

				Logger.d(TAG, "--- contactDeleteResponse ---");

				boolean isRefreshReqd = true;
				if (GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex() != GlobalSettingsAgent.CONTACTSTAB) {
					isRefreshReqd = false;
				}

				if (errType == EnumErrorType.ENUM_SUCCESS) {
					if (contactList != null) {
						
						if (isRefreshReqd) {

							Intent intent = new Intent("poc.delete_contact.success");
							sendBroadcast(intent);
							
							ImageColorDBHelper.getSingletonObject();
							
							for (int i = 0; i < contactList.size(); i++) {
								
								IPoCContact contact = (IPoCContact) contactList.elementAt(i);
								if (contact != null) {
									contact.getTelUri();
								}
							}
						}
						final boolean isTemp = isRefreshReqd;
						runOnUiThread(new Runnable() {

							public void run() {

								if (isTemp) {
									try {
										removeDialog(ID_DLG_DELETE_CONTACT);
										Logger.d(TAG, "--- contactDeleteResponse " +
														"Removed Deleteing Dialog---");
										mobjTemp = null;
										mTempSelectedEntries = null;
										mSize = 0;
										
										if (mCurrentDlgId != -1
												&& mCurrentDlgId == ID_DLG_DELETE_CONTACT) {
											
											mCurrentDlgId = -1;
										}
									} catch (Exception e) {
										
										e.printStackTrace();
									}
								}
								if (mContactsAdapter != null) {
									mContactsAdapter.clearSelections();
									mContactsAdapter.notifyDataSetChanged();
									mContactsAdapter.notifyDataSetInvalidated();
								}
							}
						});
						if (isTemp) {
							
							DialogController.getSingletonObject().displayToast(R.string.str_contact_delete_success);
						}
						
						// Posted after the refresh above from the same thread, so both run on the
						// UI thread in that order and the empty text is chosen from the updated
						// adapter counts.
						runOnUiThread(new Runnable() {

							public void run() {
								
								if (mContactsAdapter.getCount() == 0
										&& !GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
									
									if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() 
											!= EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
													&& GlobalSettingsAgent.getSingletonObject().getClientType() 
															!= EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
										
										mNoItems.setText(R.string.str_no_contacts);
									} else {
										
										mNoItems.setText(R.string.str_no_corp_contacts);
									}
								} else if (mContactsAdapter.getOfflineCount() > 0
										&& GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
									
									mNoItems.setText(R.string.str_no_online_contacts);
								} else if (mContactsAdapter.getOfflineCount() == 0
										&& GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
									
									if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription()
											!= EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION
												&& GlobalSettingsAgent.getSingletonObject().getClientType()
														!= EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
										
										mNoItems.setText(R.string.str_no_contacts);
									} else {
										
										mNoItems.setText(R.string.str_no_corp_contacts);
									}
								}
							}
					});
				}
				} else {

					if (isRefreshReqd) {
						
						Intent intent = new Intent("poc.delete_contact.failed");
						String errStr = "" + errType;
						intent.putExtra("poc.error_type",
										errStr);
						sendBroadcast(intent);

						runOnUiThread(new Runnable() {

							public void run() {

								try {
									
									removeDialog(ID_DLG_DELETE_CONTACT);
									
									mobjTemp = null;
									mTempSelectedEntries = null;
									mSize = 0;
									if (mCurrentDlgId != -1
											&& mCurrentDlgId == ID_DLG_DELETE_CONTACT) {

										// A network error gets its own dialog; every other error
										// shows the generic delete-failed dialog.
										if (errType == EnumErrorType.ENUM_NETWORK_ERROR) {
											showDialog(ID_DLG_NETWORK_UNAVAILABLE);

										} else {
										
											showDialog(ID_DLG_ERROR_CONTACT_DELETE_FAILED);
										}

										mCurrentDlgId = -1;
									}
								} 
								catch (Exception e) {
									
									e.printStackTrace();
								}
							}
						});
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// On success the first added contact's name becomes mName and its URI is used to scroll
		// the list to its row after the refresh; the broadcast and toast happen only on the
		// contacts tab. A failure broadcasts the error only on the contacts tab.
		public void contactAddResponse(Vector contactList, EnumErrorType errType) {

			try {
				Logger.d(TAG, "-- ExpandableList;" +
								"contactAddResponse() -------------");

				if (errType == EnumErrorType.ENUM_SUCCESS) {
					IPoCContact pocContact = null;
					
					// An empty list on success leaves pocContact null, and the getTelUri call
					// below throws into the catch.
					if (contactList.size() > 0) {
						pocContact = (IPoCContact) contactList.elementAt(0);
						mName = pocContact.getName();
					}
					
					final String telUri = pocContact.getTelUri();

					if (GlobalSettingsAgent.getSingletonObject()
							.getCurrentTabIndex() == GlobalSettingsAgent.CONTACTSTAB) {
						Logger.d(TAG, "-- In Conntacts Tab -------------");
						Intent intent = new Intent("poc.add_contact.success");
						sendBroadcast(intent);
						DialogController.getSingletonObject().displayToast(R.string.str_contact_add_success);
					}

					runOnUiThread(new Runnable() {

						public void run() {
							if (mContactsAdapter != null) {
								mContactsAdapter.notifyDataSetChanged();
								mContactsAdapter.notifyDataSetInvalidated();
									
								if (telUri != null) {
									int pos = mContactsAdapter.getGroupPos(telUri);

									getExpandableListView().setSelection(pos);
									
								}
							}
						}
					});

				} else {
					if (GlobalSettingsAgent.getSingletonObject()
							.getCurrentTabIndex() == GlobalSettingsAgent.CONTACTSTAB) {
						
						Intent intent = new Intent("poc.add_contact.failed");
						String errStr = "" + errType;
						Logger.d(TAG, "---- Error STR = " + errStr);
						intent.putExtra(
								"poc.error_type",
								errStr);
						sendBroadcast(intent);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// Edit results. On success, on the contacts tab, the contact's favourite flag is pushed to
		// the favorites manager and announced with the actions mFavoritesActionListener listens
		// for; then, on any tab, the list is refreshed and scrolled to the contact, and
		// history-updated and edit-success broadcasts and a toast follow. A failure broadcasts the
		// error only on the contacts tab.
		public void contactRenamedResponse(final IPoCContact pocContact,
				final String telUri, EnumErrorType errType) {

			try {
				
				boolean isRefreshReqd = true;
				if (GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex() != GlobalSettingsAgent.CONTACTSTAB) {
					isRefreshReqd = false;
				}

				if (errType == EnumErrorType.ENUM_SUCCESS) {
					if (isRefreshReqd) {

						if (pocContact != null && telUri != null) {

							boolean isFav = pocContact.isFavourite();
							IFavoritesManager favMgr = (IFavoritesManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_FAVORITES_INTERFACE);
							if (isFav) {
								
								favMgr.addFavorite(telUri,
												IFavoritesManager.EnumFavType.EnumFavIsContact);
								
								Intent intent = new Intent("poc.contact.fav_added");
								sendBroadcast(intent);
							} else {
								
								favMgr.removeFavorite(telUri,
												IFavoritesManager.EnumFavType.EnumFavIsContact);
								
								Intent intent = new Intent("poc.contact.fav_deleted");
								sendBroadcast(intent);
							}
						}
					}

					runOnUiThread(new Runnable() {

						public void run() {

							if (mContactsAdapter != null) {

								mContactsAdapter.clearSelections();
								mContactsAdapter.notifyDataSetChanged();
								mContactsAdapter.notifyDataSetInvalidated();
								
								if (telUri != null) {
									int pos = mContactsAdapter.getGroupPos(telUri);
									getExpandableListView().setSelection(pos);
								}
								
							}
						}
					});

					Intent updateHistoryIntent = new Intent("poc.history.updated");
					sendBroadcast(updateHistoryIntent);
					
					Intent intent = new Intent("poc.edit_contact.success");
					sendBroadcast(intent);
					DialogController.getSingletonObject().displayToast(R.string.str_contact_edit_success);
				} else {

					if (isRefreshReqd) {
						
						Intent intent = new Intent("poc.edit_contact.failed");
						String errStr = "" + errType;
						intent.putExtra("poc.error_type",
												errStr);
						sendBroadcast(intent);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	/**
	 * This Activity's callback from adapter.
	 */
	public void handleEvent(int size) {

		if (mContactsAdapter != null) {
			
			if (mContactsAdapter
					.getNumberOfSelectedEntries() == 1) {

				Vector tempEntries = mContactsAdapter
						.getSelectedEntries();
				IPoCContact poCContact = (IPoCContact) tempEntries
						.elementAt(0);

				if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {

					mCallButton.setEnabled(true);
				} else {

					mCallButton.setEnabled(false);
				}
			} else if (mContactsAdapter
					.getNumberOfSelectedEntries() < 1) {
				mCallButton
						.setEnabled(false);
			} else if (mContactsAdapter
					.getNumberOfSelectedEntries() > 1) {
				mCallButton.setEnabled(true);
			}

			if (mContactsAdapter != null) {
				if (mContactsAdapter
						.getNumberOfSelectedEntries() == 1) {

					Vector tempEntries = mContactsAdapter
							.getSelectedEntries();
					IPoCContact poCContact = (IPoCContact) tempEntries
							.elementAt(0);

					if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {

						mAlertButton.setEnabled(true);
					} else {

						mAlertButton.setEnabled(false);
					}
				} else {

					mAlertButton.setEnabled(false);
				}
			}

			Logger.d(TAG,"--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
			
			if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED
					&& mContactsAdapter
							.getNumberOfSelectedEntries() > 0) {
				
				GlobalSettingsAgent
				.getSingletonObject()
				.setIsLaunchCallActivityAllowed(
						false);
				
				GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
			}
		}
	}

	/**
	 * Private call for the row at contactPosition. ENUM_INTER_OP_DONOR_RADIO clients and
	 * non-contact entries do nothing. The presence and subscription checks match launchCallScreen;
	 * the call needs a non-null tel URI and clears the selection after the launch.
	 */
	public void handlePrivateCall(int contactPosition) {

		try {

			if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {

				IPoCAddressBookEntry selectedObj = mContactsAdapter.getGroup(contactPosition);

				if (selectedObj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {

					IPoCContact pocContact = (IPoCContact) selectedObj;
					mName = pocContact.getName();

					// For a null or empty name the dialogs show the URI without its "tel:+"
					// prefix, e.g. "tel:+100" becomes "100".
					if (mName == null || mName.equals("")) {
						mName = pocContact.getTelUri().replace("tel:+", "");
					}

					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {

						if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
							showDialog(ID_CALL_ALERT_FOR_NON_POC);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(ID_CALL_ALERT_FOR_DND);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
							return;
						}
					}

					EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject()
							.getSelfSubscription();

					if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
							&& ((IPoCContact) selectedObj).getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {

						showDialog(ID_CALL_CORPORATE_ALERT);
					} else {

						String contactId = ((IPoCContact) selectedObj).getTelUri();
						String contactName = selectedObj.getName();

						if (contactId != null) {

							ActivityLauncher.launchActivityForPrivateCall(this,
									contactId, contactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							clearContactSelections();
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Quick badge actions for a row: 1 places a private call with the usual checks, 2 a cellular
	 * call to the entry's id, 3 opens an SMS view for "sms:" plus that id in a new task.
	 * ENUM_INTER_OP_DONOR_RADIO clients only get a not-allowed toast; other badge values do
	 * nothing.
	 */
	public void handleQuickBadge(int selectedBadge, int contactPosition) {

		if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {

			DialogController.getSingletonObject().displayToast(R.string.str_pdr_client_op_not_allowed);
		} else if (selectedBadge == 1) {

			try {

				IPoCAddressBookEntry selectedObj = mContactsAdapter.getGroup(contactPosition);
				IPoCContact pocContact = (IPoCContact) selectedObj;
				mName = pocContact.getName();

				if (selectedObj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {

					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {

						if (((IPoCContact) selectedObj).getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
							showDialog(ID_CALL_ALERT_FOR_NON_POC);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(ID_CALL_ALERT_FOR_DND);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
							return;
						}
					}

					EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject()
							.getSelfSubscription();

					if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
							&& pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {

						showDialog(ID_CALL_CORPORATE_ALERT);
					} else {

						String contactId = pocContact.getTelUri();
						String contactName = pocContact.getName();

						if (contactId != null) {

							ActivityLauncher.launchActivityForPrivateCall(this,
									contactId, contactName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							clearContactSelections();
						}
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else if (selectedBadge == 2) {

			final String teleUri = mContactsAdapter.getGroup(contactPosition).getId();

			if (teleUri != null) {
				runOnUiThread(new Runnable() {

					public void run() {
						CellularCallUtil.makeCellularCall(teleUri, ContactsListActivity.this);
					}
				});
			} else {

				Logger.d(TAG, "-------Tele URI is NULL-------");
			}
		} else if (selectedBadge == 3) {

			String teleUri = mContactsAdapter.getGroup(contactPosition).getId();
			Intent smsIntent = new Intent();
			smsIntent.setAction(Intent.ACTION_VIEW);
			smsIntent.setData(Uri.parse("sms:" + teleUri));
			smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(smsIntent);
		}
	}

	/**
	 * Expanding or collapsing a row needs no action here.
	 */
	public void handleExpandOrCollapse(int groupPosition, boolean isExpand) {
	}

	/**
	 * Progress ids go to showProgressDialog and message ids to showCustomOptionDialog. Any other
	 * id returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog pDialog = null;

		switch (id) {

		case ID_DLG_DELETE_CONTACT:
			try {
				// A failure building a dialog is printed here but silently dropped for the
				// loading, sync and sending ids; either way onCreateDialog returns null for it.
				pDialog = showProgressDialog(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case ID_LOADING_PLS_WAIT:
		case ID_SYNC_IN_PROGRESS:
		case ID_DLG_IPA_SENT_STATUS:
			try {
				pDialog = showProgressDialog(id);
			} catch (Exception e) {
				// Ignored
			}
			break;

		case ID_DLG_CANT_MAKE_CALL_ALERT:
		case ID_DLG_CTX_DELETE_CONFIRMATION_ALERT:
		case ID_DLG_MENU_DELETE_CONFIRMATION_ALERT:
		case ID_DLG_CONTACT_ADD_SUCCESS:
		case ID_DLG_GROUP_ADD_SUCCESS:
		case ID_DLG_CANT_MAKE_PERSONAL_ALERT:
		case ID_CALL_ALERT_FOR_DND:
		case ID_CALL_ALERT_FOR_NON_POC:
		case ID_CALL_CORPORATE_ALERT:
		case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT:
		case ID_DLG_ALERT_SELF_PRESENCE_DND:
		case ID_DLG_ERROR_CONTACT_DELETE_FAILED:
		case ID_DLG_ERROR_IPA_FAILED:
		case ID_DLG_SUCCESS_CONTACT_DELETED:
		case ID_DLG_SUCCESS_CONTACT_UPDATED:
		case ID_DLG_SUCCESS_IPA_SENT:
		case ID_DLG_HISTORY_NOT_FOUND:
		case ID_DLG_NETWORK_UNAVAILABLE:
		case ID_DLG_CANT_MAX_ADHOC_CALL_ALERT:
		case ID_DLG_PDR_GROUP_NOT_EXIST:
			try {
				pDialog = showCustomOptionDialog(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return pDialog;
	}
	
	/**
	 * Builds every message dialog. The new dialog becomes mCurrentDialogInstance, which the
	 * accessory receiver checks to refuse jog moves while a dialog is up. Each case sets title and
	 * message, wires OK, dismiss and Back to removeDialog so the next showDialog builds it again
	 * with current data, and the error cases play the error tone as they are built. Ids without a
	 * case return null.
	 */
	private Dialog showCustomOptionDialog(final int _id) {
		try {

			CustomDialog dlg = new CustomDialog(this);
			
			mCurrentDialogInstance = dlg;
			String title ="";
			String dlgMsg= "";
			// Set Key Event Observer
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

				public void onKey(int keyCode, int keyAction,
						int keyRepeatCount) {
				}
			});
			
			switch(_id) {
			
			// Titled with mName, which the calling path sets before showDialog; removed by OK,
			// dismiss or Back.
			case ID_DLG_CANT_MAKE_CALL_ALERT: {
				
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				
				title = mName;
				dlgMsg = getString(R.string.str_call_unavailable_user);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,	title, dlgMsg, null);
				
				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {

							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(_id);
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
						
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});
				return dlg;
				}
				
			// Delete confirmation for both the context menu and the options menu. The title is the
			// entry's name for a single delete and "N Contacts" otherwise, e.g. mSize 3 gives "3
			// Contacts"; a favourite contact gets the message with %s replaced by that title. The
			// dialog is not cancelable, so only its buttons or Back close it.
			case ID_DLG_CTX_DELETE_CONFIRMATION_ALERT:
			case ID_DLG_MENU_DELETE_CONFIRMATION_ALERT: {
			
				if( mobjTemp != null) {
					
					if(mSize == 0 || mSize == 1) {
						
						title = mobjTemp.getName();
					} else {
						
						title = mSize + " Contacts";
					}
					
					if( mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
						
						if (mobjTemp.isFavourite()) {
							
							String strMessage = getResources().getString(R.string.str_cntct_delete_fav_msg).replace("%s", title);
							dlgMsg = strMessage;
						} else {
							
							dlgMsg = getResources().getString(R.string.str_cntct_delete_msg);
						}
					}
				}

				dlg.setDialogParameter(
						CustomDialog.STYLE_CONFIRM,
						title,
						dlgMsg,	null);

				dlg.setOptionButton(getResources()
						.getString(R.string.str_alert_button_title),null,
						new CustomDialog.OptionButtonOnClickListner() {

							// Confirming removes this dialog, shows the delete progress dialog
							// (recorded in mCurrentDlgId and with the dispatcher) and starts the
							// delete on a worker thread: mSize 0 or 1 deletes mobjTemp alone,
							// larger values delete the saved selection. contactDeleteResponse then
							// closes the progress dialog.
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								
								removeDialog(_id);

								if(mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
									
									mCurrentDlgId = ID_DLG_DELETE_CONTACT;
									DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_DELETE_CONTACT);
									showDialog(ID_DLG_DELETE_CONTACT);
								}

								if (mSize == 0 || mSize == 1) {

									Thread thread = new Thread() {
										
										public void run() {
											UIController.getSingletonObject().delete(mobjTemp);
										}
									};
									thread.start();

								} else if (mSize > 1) {

									if (mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {

										Thread thread = new Thread() {
											
											public void run() {
												UIController.getSingletonObject().deleteContacts(mTempSelectedEntries);
											}
										};
										thread.start();
									} 
								}
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					// Cancelling clears the pending delete state so a later delete starts from
					// empty state.
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
						mobjTemp = null;
						mTempSelectedEntries = null;
						mSize = 0;
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							mobjTemp = null;
							mTempSelectedEntries = null;
							mSize = 0;
							break;
						}
					}
				});

				dlg.setCancelable(false);
				return dlg;
			}
			
			// After dismissal the list is refreshed so a newly added contact appears.
			case ID_DLG_CONTACT_ADD_SUCCESS: {
				
				title = mName;
				dlgMsg = getResources().getString(R.string.str_contact_add_success);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {

						removeDialog(_id);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter
										&& mContactsAdapter != null) {

							mContactsAdapter.notifyDataSetChanged();
							mContactsAdapter.notifyDataSetInvalidated();
						}
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
				}

			// Error-tone dialog for an alert to an offline contact, titled with mName set by the
			// alert path that opened it.
			case ID_DLG_CANT_MAKE_PERSONAL_ALERT: {
				
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				title = mName;
				dlgMsg = getString(R.string.str_send_alert_for_offline_user);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setOptionButton(getString(R.string.str_ok), null,
								new CustomDialog.OptionButtonOnClickListner() {

									public void onClickOptionButton(CustomDialog  dialog, Object object) {
										
										removeDialog(_id);
									}
								});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
				}
			
			case ID_DLG_CANT_MAKE_ADHOC_CALL_ALERT: {
				
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				title = getString(R.string.str_error);
				dlgMsg = getString(R.string.str_adhoc_call_err_msg);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
				
				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {

							public void onClickOptionButton(CustomDialog dialog, Object object) {
								
								removeDialog(_id);
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
				}
			
			case ID_CALL_CORPORATE_ALERT: {
				
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				
				title = mName;
				dlgMsg = getString(R.string.str_public_user_call_corporate);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {

							public void onClickOptionButton(CustomDialog dialog, Object object) {
								
								removeDialog(_id);
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
				}

			case ID_CALL_ALERT_FOR_NON_POC: {
				
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				title = mName;
				dlgMsg = getString(R.string.str_call_non_poc_subscriber);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {

							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(_id);
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});
				return dlg;
				}
			
			
			case ID_CALL_ALERT_FOR_DND: {
				
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				
				title = mName;
				dlgMsg = getString(R.string.str_call_for_DND_user);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {

							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(_id);
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});
				return dlg;
				}

			case ID_DLG_ALERT_SELF_PRESENCE_DND: {
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				
				title = getString(R.string.str_error);
				dlgMsg = getString(R.string.str_send_alert_from_DND_user);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
						title, dlgMsg, null);

				dlg.setOptionButton(getString(R.string.str_ok), null,
							new CustomDialog.OptionButtonOnClickListner() {

								public void onClickOptionButton(CustomDialog dialog,	Object object) {
									removeDialog(_id);
								}
							});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
						switch (keyCode) {
						
						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});
				return dlg;
			}

			case ID_DLG_ERROR_CONTACT_DELETE_FAILED: {
				
				title = getString(R.string.str_error);
				dlgMsg = getResources().getString(R.string.str_contact_delete_failed);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setDismissButton(
								new CustomDialog.DismissButtonOnClickListner() {

									public void onClickDismissButton(CustomDialog dialog, Object object) {
										removeDialog(_id);
									}
								}, null);

				dlg.setKeyEventObserver(
								new CustomDialog.KeyEventObserver() {

									public void onKey(int keyCode, int KeyAction,
											int keyRepeatCount) {
										switch (keyCode) {

										case KeyEvent.KEYCODE_BACK:
											removeDialog(_id);
											break;
										}
									}
								});
				return dlg;
			}
			
		// Builds its own non-cancelable dialog whose buttons and Back remove it by its fixed id,
		// so onKeyUp can remove and show it again on every hook press.
		case ID_DLG_PDR_GROUP_NOT_EXIST: {
				  
				Logger.d(TAG,"-----------onCreateDialog----- About to display Dailog --------- DialogID ---- "
						+ _id);
				  
				title = getString(R.string.str_error);
				dlgMsg = getString(R.string.str_group_not_exist);

				dlg = new CustomDialog(this);
				dlg.setCancelable(false);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,
						title, dlgMsg, null);

				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {

							public void onClickOptionButton(CustomDialog dialog,
									Object object) {
								
								try {
									
									removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
								} catch (Exception e) {

									Logger.d(TAG, e);
								}
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, 
								Object object) {
						
						try {
							
							removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);
						} catch (Exception e) {

							Logger.d(TAG, e);
						}

					}
				},null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(ID_DLG_PDR_GROUP_NOT_EXIST);

							break;
						}
					}
				});
				return dlg;
			}
			  
			  
			case ID_DLG_ERROR_IPA_FAILED: {
			
				title = getString(R.string.str_error);
				dlgMsg = getResources().getString(R.string.str_ipa_fail);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM,	title, dlgMsg, null);

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});
				return dlg;
				}
			
			case ID_DLG_SUCCESS_CONTACT_DELETED: {
				
				title = mName;
				dlgMsg = getResources().getString(R.string.str_contact_delete_success);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
			}
			
			// As with the add-success dialog, dismissal refreshes the list.
			case ID_DLG_SUCCESS_CONTACT_UPDATED: {

				title = mName;
				dlgMsg = getResources().getString(R.string.str_contact_edit_success);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter
								&& mContactsAdapter != null) {

							mContactsAdapter.notifyDataSetChanged();
							mContactsAdapter.notifyDataSetInvalidated();
						}
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
						
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});
				return dlg;
			}
			
			case ID_DLG_SUCCESS_IPA_SENT: {
				
				title = mName;
				dlgMsg = getResources().getString(R.string.str_ipa_success);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
				}

			// Titled with mobjTemp's name when one is set, otherwise with the generic error title.
			case ID_DLG_HISTORY_NOT_FOUND: {
				
				if( mobjTemp != null) {
					
					title = mobjTemp.getName();
				} else {
					
					title = getString(R.string.str_error);
				}

				dlgMsg = getResources().getString(R.string.str_contact_history_not_found);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver( new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
						
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
				}
			
			case ID_DLG_NETWORK_UNAVAILABLE: {
				title = getString(R.string.str_error);
				dlgMsg = getResources().getString(R.string.str_nw_unavailable);

				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,int keyRepeatCount) {
						
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});

				return dlg;
			}

			// The message shows the live participant limit: "%d" is replaced with it, so a limit
			// of 8 shows 8.
			case ID_DLG_CANT_MAX_ADHOC_CALL_ALERT : {
			
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				
				ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
				.getSingletonFactory().getInterfaceObject(
						EnumAppInterface.ENUM_CALLS_INTERFACE);
				int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();
				title = getString(R.string.str_error);
				dlgMsg = getString(R.string.str_max_adhoc);
				dlgMsg = dlgMsg.replace("%d", "" + maxAdhocLimit);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {

							public void onClickOptionButton(CustomDialog dialog, Object object) {
								
								removeDialog(_id);
							}
						});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(_id);
					}
				}, null);

				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

					public void onKey(int keyCode, int KeyAction,
							int keyRepeatCount) {
						switch (keyCode) {

						case KeyEvent.KEYCODE_BACK:
							removeDialog(_id);
							break;
						}
					}
				});
				return dlg;
				}

			default:
				break;
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Progress dialogs are not cancelable and their key observer does nothing, so they stay until
	 * code calls removeDialog or a dispatcher cancel reaches mDlgWatcher. The delete title follows
	 * the confirmation rule: the entry's name for mSize 0 or 1, "N Contacts" otherwise. Unknown
	 * ids yield null.
	 */
	private Dialog showProgressDialog(int _id) {

		CustomDialog cDlg = new CustomDialog(
				ContactsListActivity.this);
		mCurrentDialogInstance = cDlg;
		cDlg.setCancelable(false);

		cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {

			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
			}
		});

		String title = "";
		String message = "";

		switch (_id) {

		case ID_LOADING_PLS_WAIT: {
			
			message = getString(R.string.str_loading_pls_wait);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
			break;
			}
		case ID_SYNC_IN_PROGRESS: {
			
			message = getString(R.string.str_sync_progress);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS,	null,	message,	null);
			break;
			}
		case ID_DLG_IPA_SENT_STATUS: {
			
			message = getString(R.string.str_ipa_sending);
			title = getString(R.string.str_notification_ipa_title);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS,	title, message, null);
			break;
			}
		case ID_DLG_DELETE_CONTACT: {
			
			if( mobjTemp != null && mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
				
				if(mSize == 0 || mSize == 1) {
					title = mobjTemp.getName();
				} else {
					
					title = mSize + " Contacts";
				}
				message = getString(R.string.str_deleting_contacts);
			}
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, title, message, null);
			break;
			}
		default: {
			cDlg = null;
			break;
		}
		}
		return cDlg;
	}

	/**
	 * Long-press menu for a contact row, titled with its name or id. Alert is offered only for
	 * non-offline contacts and delete only for non-corporate ones; ENUM_INTER_OP_DONOR_RADIO
	 * clients keep only details and history, and non-touch devices lose the cellular call. Item
	 * ids 20 and 21 are the history and edit entries handled in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		try {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

			int objPos = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			ExpandableListView
					.getPackedPositionType(info.packedPosition);

			EnumEntrySubscription subscription = EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION;

			IPoCContact obj = mContactsAdapter.getGroup(objPos);
			if (obj != null) {

				EnumEntrySubscription subscriptionType = obj.getSubscriptionType();
				
				String name = obj.getName();
				String title = name;
				if (name == null) {
					
					title = obj.getId();
				}

				// Create the header for the contextmenu, i.e. the object's
				// name
				menu.setHeaderTitle(title);

				// Add the menu items apt for this object
				menu.add(0, Menu.FIRST, 0, R.string.str_call_contact);

				if (obj.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {
					menu.add(0, MenuOptionIds.MENU_OPTION_ALERT_CONTACT, 0, R.string.str_send_personal_alert);
				}
				
				// This is enabled for usual call through Cellular Network
				menu.add(0, MenuOptionIds.MENU_OPTION_CALL_CELLULAR, 0, R.string.menu_call_cellular);

				if (subscriptionType != EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
					menu.add(0, MenuOptionIds.MENU_OPTION_DELETE_CONTACT, 0, R.string.str_delete_contact);
				}

				menu.add(0, MenuOptionIds.MENU_OPTION_VIEW_CONTACT_DETAILS, 0, R.string.str_view_contact_details);

				menu.add(0, 21, 0, R.string.str_menu_edit_contact);
				
				//Add a menu item for viewing call history
				menu.add(0, 20, 0, R.string.menu_view);
				
				
				if (GlobalSettingsAgent.getSingletonObject().getClientType()
						== EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
					
					menu.removeItem(Menu.FIRST);
					menu.removeItem(MenuOptionIds.MENU_OPTION_ALERT_CONTACT);
					menu.removeItem(MenuOptionIds.MENU_OPTION_CALL_CELLULAR);				
					menu.removeItem(MenuOptionIds.MENU_OPTION_DELETE_CONTACT);
					menu.removeItem(21);
				}

				if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					
					menu.removeItem(MenuOptionIds.MENU_OPTION_CALL_CELLULAR);		
				}
				
				Logger.d(TAG," --- onCreateContextMenu " +" ---- ");
				// Kept so the accessory receiver can close this menu instead of acting on a key.
				if(mIsFenmezoAccessorySupportEnabled) {
					
					mContextMenu=menu;
				}
			}
		} 
		catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * mobjTemp is set from the long-pressed row and shared with the delete confirmation and
	 * history dialogs; mSize is left as is, normally 0, so a delete from here removes this entry
	 * alone. Every path returns false.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		Logger.d(getClass().getName(), "Menu Item: " + item.getTitle());
		try {

			ExpandableListView.ExpandableListContextMenuInfo expandableListContextMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		    int objPos = ExpandableListView.getPackedPositionGroup(expandableListContextMenuInfo.packedPosition);
		   
			mobjTemp = mContactsAdapter.getGroup(objPos);

		} catch (Exception e) {

			e.printStackTrace();
		}

		final IPoCAddressBookEntry obj = mobjTemp;
		if (obj != null) {

			mName = obj.getName();
		}
		EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject()
				.getSelfSubscription();
		switch (item.getItemId()) {
			// Private call with the same presence and subscription checks as launchCallScreen; a
			// blocked call returns early, so the stored context menu is not closed on that path.
			case Menu.FIRST:

				if (obj.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
					
					if (((IPoCContact) obj).getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE) {
						
						if (((IPoCContact) obj).getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID) {
							showDialog(ID_CALL_ALERT_FOR_NON_POC);
							return false;
						}
						if (((IPoCContact) obj).getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
							showDialog(ID_CALL_ALERT_FOR_DND);
							return false;
						}
						if (((IPoCContact) obj).getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
							
							showDialog(ID_DLG_CANT_MAKE_CALL_ALERT);
							return false;
						}
					}
					
					if (subscriptionType == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION 
							&& ((IPoCContact) obj).getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION ) {
						
						showDialog(ID_CALL_CORPORATE_ALERT);
						return false;
					}

					String contactId = ((IPoCContact) obj).getTelUri();
					String contactName = obj.getName();

					if (contactId != null) {
						
						ActivityLauncher.launchActivityForPrivateCall(this,
											contactId,
											contactName,
											IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
						
						clearContactSelections();
					}
				}
				break;
			// Personal alert to the long-pressed contact with the same DND, offline and
			// worker-thread steps as sendAlert.
			case MenuOptionIds.MENU_OPTION_ALERT_CONTACT:

				try
				{
					IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CDE_INTERFACE);

					if (pocEngineManager != null) {
						
						EnumPresence presence = pocEngineManager
								.getSelfPresence();
						if (presence == EnumPresence.ENUM_PRESENCE_DND) {
							
							showDialog(ID_DLG_ALERT_SELF_PRESENCE_DND);
							return false;
						}
					}
					if (((IPoCContact) obj).getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						
						showDialog(ID_DLG_CANT_MAKE_PERSONAL_ALERT);
						return false;
					} else {

						DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_IPA_SENT_STATUS);
						runOnUiThread(new Runnable() {

							public void run() {
								showDialog(ID_DLG_IPA_SENT_STATUS);
							}
						});
						
						new Thread() {

							public void run() {
								try {
									
									EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
									String telUri = ((IPoCContact) obj).getTelUri();
									ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
											.getSingletonFactory()
											.getInterfaceObject(
													EnumAppInterface.ENUM_CALLS_INTERFACE);
									if (callsMgr != null) {
										errType = callsMgr.sendInstantPersonalAlert(telUri);
									}
									if (errType != EnumErrorType.ENUM_SUCCESS) {
										runOnUiThread(new Runnable() {
											public void run() {
												removeDialog(ID_DLG_IPA_SENT_STATUS);
												Logger.d(TAG,"--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
												DialogController.getSingletonObject().displayToast(R.string.str_ipa_fail);
											}
										});
									}
								} catch (Exception e) {

									e.printStackTrace();
								}
							}
						}.start();
					}
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
				
			case MenuOptionIds.MENU_OPTION_DELETE_CONTACT:

				showDialog(ID_DLG_CTX_DELETE_CONFIRMATION_ALERT);
				break;

			case MenuOptionIds.MENU_OPTION_VIEW_CONTACT_DETAILS:

				if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
					GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
				}
				ActivityLauncher.launchActivityForViewingContactDetails(this, (IPoCContact) obj, true, true);
				clearContactSelections();
				break;

			// History opens only when the calls manager has records for the contact's URI;
			// otherwise the not-found dialog is shown, titled with mobjTemp's name.
			case 20: {
		    	
		    	//Add code to view call history
		    	long pos = ((ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo()).packedPosition;
		    	int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
		        IPoCContact contatsObj = mContactsAdapter.getGroup(groupPosition);   

		        if (contatsObj == null){
		        	return false;
		        }
		        
		        	ICallsManager callsManager = (ICallsManager) AppInterfaceFactory
		    		.getSingletonFactory().getInterfaceObject(
		    				EnumAppInterface.ENUM_CALLS_INTERFACE);
            
		        	if (callsManager.getCallDetailRecords(contatsObj.getTelUri()).size() > 0) {
            	
		        		Intent callDetailRecord = new Intent(this, CallDetailRecordActivity.class);
		        		callDetailRecord.putExtra("thread.id", contatsObj.getTelUri());
		        		callDetailRecord.putExtra("thread.name", contatsObj.getName());
		        		callDetailRecord.putExtra("thread.call.type", EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL.toString());
		        		startActivity(callDetailRecord);
		        		clearContactSelections();
            	
		        	} else {
            	
		        		showDialog(ID_DLG_HISTORY_NOT_FOUND);
		        	}
		        
		        	break;
			}
				
			// Opens the same details screen as the view-details item but with the last flag false;
			// both clear the selection afterwards.
			case 21:
				
				ActivityLauncher.launchActivityForViewingContactDetails(this, (IPoCContact) obj, true, false);
				clearContactSelections();
				break;

			// The cellular call uses the entry's id rather than its tel URI, as the call key and
			// badge 2 paths do.
			case MenuOptionIds.MENU_OPTION_CALL_CELLULAR: {
				final String teleUri = mobjTemp.getId();
				// Feature to make cellular calls
				if (teleUri != null) {
					runOnUiThread(new Runnable() {

						public void run() {
							CellularCallUtil.makeCellularCall(teleUri,ContactsListActivity.this);
						}
					});
				} else {
					Logger.d(TAG,"-------Tele URI is NULL-------");
				}
				break;
			}

			default:
				break;
		}

		
		// With accessory support, the stored context menu is closed and forgotten after any item
		// that reaches this point.
		if(mIsFenmezoAccessorySupportEnabled) {
			try {
				if (mContextMenu != null && mContextMenu.hasVisibleItems()) {

					mContextMenu.close();
					mContextMenu = null;
				}
			} catch (Exception e) {
				Logger.e(TAG, "--------Error while closing context menu------", e);
			}
		}
		
		return false;
	}


	/**
	 * Returning true lets the menu open; its items are rebuilt on each opening in
	 * onPrepareOptionsMenu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		mMenu = null;
	}

	/**
	 * Rebuilds the options menu on every opening from the XML, then adjusts it for subscription,
	 * selection and settings. Order matters: the hide/show item state set in the single-selection
	 * block is overridden by the later block, which disables it only for an empty list with
	 * offline contacts shown or while search is open.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {

		try {
			
			menu.removeGroup(0);
			getMenuInflater().inflate(R.menu.contacts_menu, menu);
			
			EnumEntrySubscription subscriptionType = GlobalSettingsAgent.getSingletonObject().getSelfSubscription();
			
			Logger.d(TAG, "-------SUBSRIPTION TYPE --------" +subscriptionType);
			
			menu.findItem(R.id.item_id_delete).setEnabled(false);
			menu.findItem(R.id.item_id_edit_contact).setEnabled(false);
			menu.findItem(R.id.item_id_hide_contact).setEnabled(true);
			
			// getOfflineContacts() true means offline contacts are hidden now, so the item offers
			// to show them.
			if(GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
				
				menu.findItem(R.id.item_id_hide_contact).setTitle(R.string.str_menu_show_contact);
			} else {
				
				menu.findItem(R.id.item_id_hide_contact).setTitle(R.string.str_menu_hide_contact);
			}
	
			// Corporate-subscription users cannot delete, add contacts or create groups.
			if (subscriptionType == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
				
				menu.removeItem(R.id.item_id_delete);
				
				menu.removeItem(R.id.item_id_add_contact);				

				menu.removeItem(R.id.item_id_new_group);
			}
	
			if (mContactsAdapter != null && mContactsAdapter.getNumberOfSelectedEntries() < 1) {
				menu.findItem(R.id.item_id_call).setEnabled(false);
				menu.removeItem(R.id.item_id_clear_all);
			}
	
			if (mContactsAdapter != null) {
				int size = mContactsAdapter.getNumberOfSelectedEntries();
				
				// Details, alert, edit and conversation need exactly one selected entry.
				if (size > 1 || size == 0) {
					
					menu.findItem(R.id.item_id_view_grp_conver).setEnabled(false);
					menu.findItem(R.id.item_id_view_details).setEnabled(false);
					menu.findItem(R.id.item_id_alert).setEnabled(false);
					menu.findItem(R.id.item_id_edit_contact).setEnabled(false);
				}
				
				if (size == 1) {
					
					IPoCContact poCContact = (IPoCContact) mContactsAdapter.getSelectedEntries().elementAt(0);
					
					if (poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						
						menu.findItem(R.id.item_id_alert).setEnabled(false);
					}
					
					if (poCContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION) {
						
						menu.removeItem(R.id.item_id_delete);
					} else {
						
						menu.findItem(R.id.item_id_delete).setEnabled(true);
					}
					
					menu.findItem(R.id.item_id_edit_contact).setEnabled(true);
					
					if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE) {
						
						menu.findItem(R.id.item_id_call).setEnabled(true);
						menu.findItem(R.id.item_id_hide_contact).setEnabled(true);
					} else {
						
						menu.findItem(R.id.item_id_call).setEnabled(false);
						menu.findItem(R.id.item_id_hide_contact).setEnabled(false);
					}
					
				}
				
				if (mContactsAdapter.getCount() == 0
						&& !GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
					
					menu.findItem(R.id.item_id_hide_contact).setEnabled(false);
				} else if (mIsSearchEnabled) {
					
					menu.findItem(R.id.item_id_hide_contact).setEnabled(false);
				} else {
					
					menu.findItem(R.id.item_id_hide_contact).setEnabled(true);
				}
				
				// With several entries selected, Call is enabled only if at least one is
				// available, matching the ad hoc rule in launchCallScreen.
				if (mContactsAdapter.getNumberOfSelectedEntries() > 1) {
					
					Vector selectedContacts = mContactsAdapter.getSelectedEntries();
					boolean isAvailableContactFound = false;
					
					for (int i = 0; i < selectedContacts.size(); i++) {
	
						IPoCContact pocContact = (IPoCContact) selectedContacts.get(i);
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
							isAvailableContactFound = true;
						}
					}
					if (isAvailableContactFound) {
						
						menu.findItem(R.id.item_id_call).setEnabled(true);
					} else {
						
						menu.findItem(R.id.item_id_call).setEnabled(false);
					}
				}
			}
	
			// ENUM_INTER_OP_DONOR_RADIO clients lose every item that acts on contacts.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				
				menu.removeItem(R.id.item_id_add_contact);
				menu.removeItem(R.id.item_id_new_group);				
				menu.removeItem(R.id.item_id_call);
				menu.removeItem(R.id.item_id_alert);
				menu.removeItem(R.id.item_id_delete);
				menu.removeItem(R.id.item_id_edit_contact);
				menu.removeItem(R.id.item_id_search);
				menu.removeItem(R.id.item_id_view_details);
				menu.removeItem(R.id.item_id_view_grp_conver);
				menu.removeItem(R.id.item_id_hide_contact);
			}
	
			// Kept so the accessory receiver and onOptionsItemSelected can close the menu;
			// onOptionsMenuClosed forgets it.
			if(mIsFenmezoAccessorySupportEnabled) {
				
				mMenu=menu;
			}
	
			return true;
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clears the selection and everything derived from it: redraws, collapses every group on
	 * non-touch devices, disables both buttons and resets both jog cursors to -1. Errors are only
	 * logged.
	 */
	private void clearContactSelections() {
		try {
			
			if (mContactsAdapter != null) {
				
				mContactsAdapter.clearSelections();
				if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					mContactsAdapter.redraw();
				} else {
					
					mContactsAdapter.redraw();

					int contactCount = mContactsAdapter.getGroupCount();
					for (int i = 0; i < contactCount; i++) {

						// Collapse all groups on non-touch devices
						getExpandableListView().collapseGroup(i);
					}
				}

				if (mCallButton != null) {
					
					mCallButton.setEnabled(false);
				}
				
				if (mAlertButton != null) {
					
					mAlertButton.setEnabled(false);
				}

			}
			mContactPosition = -1;
			GlobalSettingsAgent.mJoggerPosition = -1;
		} catch (Exception e) {

			Logger.d(TAG, e);
		}
	}

	/**
	 * Runs the picked options item; every path returns false, and with accessory support the
	 * stored options menu is closed afterwards.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Logger.d(getClass().getName(), "Menu Item: " + item.getTitle());
		
		switch (item.getItemId()) {
		
		case R.id.item_id_call:
			
			launchCallScreen(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
			break;
		
		case R.id.item_id_add_contact:
			
			if (GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {
				
				launchManualContactAdd();
			} else {
				
				launchContactPickerSubActivity();
			}
			
			clearContactSelections();
			break;
		
		case R.id.item_id_alert:
			
			sendAlert();
			break;
		
		case R.id.item_id_settings:
			
			ActivityLauncher.launchSettingsActivity(this);
			clearContactSelections();
			break;
		
		case R.id.item_id_search:
			
			clearContactSelections();
			if (!mIsSearchEnabled) {
				
				enableSearchView(true);
			} else {
				
				enableSearchView(false);
				if (mContactsAdapter != null) {
					
					mContactsAdapter.notifyDataSetChanged();
					mContactsAdapter.notifyDataSetInvalidated();
				}
			}
			mContactPosition = -1;
			break;
		
		case R.id.item_id_new_group:
			
			launchCreateGroupActivity();
	
			break;
		
		case R.id.item_id_view_details:
			try {
				
				if (mContactsAdapter != null) {
					if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
						GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
					}
					IPoCContact poCContact = (IPoCContact) mContactsAdapter.getSelectedEntries().elementAt(0);
					ActivityLauncher.launchActivityForViewingContactDetails(this, poCContact, true, true);
				}
				clearContactSelections();
			} catch (Exception e) {

				Logger.d(TAG, e);
			}
			break;
		
		case R.id.item_id_edit_contact:
			try {
				
				if (mContactsAdapter != null) {
					
					IPoCContact poCContact = (IPoCContact) mContactsAdapter.getSelectedEntries().elementAt(0);
					ActivityLauncher.launchActivityForViewingContactDetails(this, poCContact, true, false);
				}
				clearContactSelections();
			} catch (Exception e) {

				Logger.d(TAG, e);
			}
			break;

		// Toggles whether offline contacts are hidden: isOfflineShown holds the opposite of the
		// current setting, and that value filters the adapter, is saved as the new setting and is
		// followed by a redraw. A zero count from the filter shows the "no online contacts" text.
		case R.id.item_id_hide_contact:
			
			boolean isOfflineShown;
			if (!GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
				
				isOfflineShown = true;
			} else {
				
				isOfflineShown = false;
			}

			if (mContactsAdapter != null) {
				
				int available_count = mContactsAdapter.filterContactEntries(null, isOfflineShown);
				if (available_count == 0) {
					
					mNoItems.setText(R.string.str_no_online_contacts);
				}
				GlobalSettingsAgent.getSingletonObject().setOfflineContacts(isOfflineShown);
				mContactsAdapter.resetBmpCacheAndIndexes();
				mContactsAdapter.redraw();
			}
			break;
			
		case R.id.item_id_clear_all:
			
			clearContactSelections();
			return false;

		case R.id.item_id_delete:
			
			deleteContacts();
			break;

		// Conversation history for the first selected entry, which becomes mobjTemp so the
		// not-found dialog is titled with its name.
		case R.id.item_id_view_grp_conver:
			
			Vector entries = mContactsAdapter.getSelectedEntries();
			IPoCContact poCContact = (IPoCContact) entries.elementAt(0);

			if(poCContact != null) {
				mobjTemp = poCContact;
				ICallsManager callsManager = (ICallsManager) AppInterfaceFactory
		    		.getSingletonFactory().getInterfaceObject(
		    				EnumAppInterface.ENUM_CALLS_INTERFACE);
				ICollection mCallDetailRecordCollection = callsManager
							.getCallDetailRecords(poCContact.getTelUri());

				if (mCallDetailRecordCollection.size() > 0) {
        	
					Intent callDetailRecord = new Intent(this, CallDetailRecordActivity.class);
					callDetailRecord.putExtra("thread.id", poCContact.getTelUri());
					callDetailRecord.putExtra("thread.name", poCContact.getName());
					callDetailRecord.putExtra("thread.call.type", EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL.toString());
					startActivity(callDetailRecord);
					clearContactSelections();
				} else {
					
					showDialog(ID_DLG_HISTORY_NOT_FOUND);
				}
			} else {
					return false;
			}
			break;

		default:
			break;
		}
		
		if(mIsFenmezoAccessorySupportEnabled) {
			try 
			{
			if (mMenu != null
					&& mMenu.hasVisibleItems()) {

				mMenu.close();
				mMenu = null;
			}
			}
			catch(Exception e) {
				
				Logger.e(TAG, "--------Error while closing menu------", e);
				}
		}

		return false;

	}

	/**
	 * Which adapter the list shows; setAdapter, the avatar receiver, the dialogs and the delete
	 * and call handlers compare against it.
	 */
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;

	/**
	 * Starts an options-menu delete: the first selected entry, the selection size and the
	 * selection itself are saved for the confirmation dialog. A null or empty selection returns
	 * without showing it.
	 */
	private void deleteContacts() {
		try {

			if (mContactsAdapter != null
							&& mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter) {

				UIController.getSingletonObject();

				Vector selectedContacts = mContactsAdapter.getSelectedEntries();
				if (selectedContacts == null || selectedContacts.size() == 0) {
					
					return;
				}
				
				IPoCContact pocContact = (IPoCContact) selectedContacts.elementAt(0);
				mobjTemp = pocContact;
				
				mSize = selectedContacts.size();
				mTempSelectedEntries = selectedContacts;
						
				showDialog(ID_DLG_MENU_DELETE_CONFIRMATION_ALERT);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Opens group creation, the non-touch variant on non-touch devices, with the current selection
	 * as preselected members. A selection above the groups manager's member limit shows a toast
	 * with %d replaced by the limit, e.g. limit 10 with 11 selected, and nothing opens.
	 */
	private void launchCreateGroupActivity() {

		try {

			Context theContext = getApplicationContext();
			Intent intent = new Intent();
			
			if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
				
				intent.setClass(theContext, CreateGroupActivityNonTouch.class);
			} else {
				
				intent.setClass(theContext, CreateGroupActivity.class);
			}
			
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("FROM_EXPANDABLELIST", true);
			IGroupsManager groupsManager = (IGroupsManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_GROUPS_INTERFACE);
			
			final int maxLimit = groupsManager.getMaxMembersLimit();
			if (mContactsAdapter != null) {
				
				if (mContactsAdapter.getSelectedEntries().size() > maxLimit) {
					
					String errStr = getString(R.string.str_grp_members_max_limit_reached);
					errStr = errStr.replace("%d", "" + maxLimit);
					DialogController.getSingletonObject().displayToast(errStr);
					return;
				}

				// The shared cache supplies the group screen's candidate list: with offline
				// contacts shown it is the adapter's collection, with them hidden the full
				// contacts cache, so offline contacts can still be picked. The selection is marked
				// in it either way, and the local selection is cleared after the launch.
				if (!GlobalSettingsAgent.getSingletonObject().getOfflineContacts()) {
					
					ICollection collection = mContactsAdapter.getCollection();
					SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
					sharedCache.clear();
					sharedCache.setUnifiedContactList(collection);
					sharedCache.markEntriesAsSelected(mContactsAdapter.getSelectedEntries());
				} else {

					ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CACHE_INTERFACE);
					ICollection mAllContacts = cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);

					SharedContactsCache sharedCache = SharedContactsCache.getSingletonInstance();
					sharedCache.clear();
					sharedCache.setUnifiedContactList(mAllContacts);
					sharedCache.markEntriesAsSelected(mContactsAdapter.getSelectedEntries());
				}
			}
			startActivityForResult(intent, REQUEST_CODE_ADD_NEW_GROUP);
			clearContactSelections(); 
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Each touch-down starts a WakeUpTask that records a callable-screen traversal off the UI
	 * thread; returning false leaves the touch to the list.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		try {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				Logger.d(TAG, " --- onTouch(); Action Down  ---- ");
				new WakeUpTask().execute();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Serializes the group with Java object serialization into a byte stream; a group whose
	 * runtime class is not Serializable throws NotSerializableException. Closing the
	 * ObjectOutputStream also closes the ByteArrayOutputStream, whose bytes stay readable.
	 */
	public ByteArrayOutputStream getBytes(IPocGroup obj) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.flush();
		oos.close();
		return bos;
	}

	/**
	 * Returning false keeps the system search UI from opening; the search key is handled in
	 * onKeyDown.
	 */
	public boolean onSearchRequested() {

		return false;
	}

	/**
	 * From API 33 receivers are registered as not exported, so broadcasts from other apps are not
	 * delivered to them; earlier versions use the plain registration.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {

		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	 /**
	  * Handles the tab-change broadcast: with a selection or an open search, the search is closed
	  * and the selection cleared on the UI thread. The worker thread only posts that work.
	  */
	 private BroadcastReceiver mClearSelectionEventActionListener= new BroadcastReceiver() {

		public void onReceive(final Context context,
				final Intent intent) {

			try {

				if(mContactsAdapter != null && (mContactsAdapter.getSelectedEntries().size() > 0 || mIsSearchEnabled)) {
					
					Thread thread = new Thread() {
						public void run() {
							
							runOnUiThread(new Runnable() {
								public void run() {
									enableSearchView(false);
									mContactsAdapter.clearSelections();
									mContactsAdapter.notifyDataSetChanged();
									mContactsAdapter.notifyDataSetInvalidated();
								}
							});
						}
					};
					
					thread.start();
				} 
			} 
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}; 
		
	    /**
	     * Handles accessory key events. An open options or context menu is closed first and the
	     * event refused with a failure ack. Otherwise events are acted on only on the contacts tab
	     * with no call activity and an empty alert queue; with alerts queued they get a
	     * manual-input ack, and in other states no ack is sent. Any exception sends a PTT key-down
	     * failure ack whatever the action.
	     */
	    private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {

				String actionType = intent.getAction();

				try {
					
					if (mMenu != null
							&& mMenu.hasVisibleItems()) {

						mMenu.close();
						mMenu = null;
						
						ITransportManager transportManager = (ITransportManager) 
								AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendAck(AccessoryUtils.getInstance().
								getEnumAck(actionType),  EnumEventAckStatus.ENUM_EVENT_FAILURE);
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck " + AccessoryUtils.getInstance().
								getEnumAck(actionType)
								+ "EnumEventAckStatus "
								+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
					} else if(mContextMenu != null
							&& mContextMenu.hasVisibleItems()) {
						
						mContextMenu.close();
						mContextMenu = null;
						
						ITransportManager transportManager = (ITransportManager) 
								AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendAck(AccessoryUtils.getInstance().
								getEnumAck(actionType),  EnumEventAckStatus.ENUM_EVENT_FAILURE);
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck " + AccessoryUtils.getInstance().
								getEnumAck(actionType)
								+ "EnumEventAckStatus "
								+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
					}

					else if (GlobalSettingsAgent.getSingletonObject()
							.getCurrentTabIndex() == GlobalSettingsAgent.CONTACTSTAB
							&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
							&& PoCAlertQueue.getSingletonObject().size() == 0) {
						
						if (actionType != null) {

							// Key down requires call launch to be allowed. The call screen is
							// launched in both branches; the ack reports success only when
							// something was selected, since launchCallScreen does nothing for an
							// empty selection.
							if (actionType
											.equals("poc.event.ptt_key_down")
									&& GlobalSettingsAgent.getSingletonObject()
											.isLaunchCallActivityAllowed()) {

								if (mContactsAdapter
										.getNumberOfSelectedEntries() != 0) {
											
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");
									launchCallScreen(IConstants.ACCESSORY_TYPE_BT_COVER);
									// Tell Accessory about Floor Request acknowledge
									Logger.d(TAG,
											"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
									
									ITransportManager transportManager = (ITransportManager) 
											AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,  EnumEventAckStatus.ENUM_EVENT_SUCCESS);

									Logger.d(TAG,
											"Fenmezo Accessory Cmd Receiver: EnumEventAck " + EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK
											        + "EnumEventAckStatus "
													+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
									
								} else {
									
									Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");
									launchCallScreen(IConstants.ACCESSORY_TYPE_BT_COVER);
									// Tell Accessory about Floor Request acknowledge
									Logger.d(TAG,
											"Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
									
									ITransportManager transportManager = (ITransportManager) 
											AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,  EnumEventAckStatus.ENUM_EVENT_FAILURE);

									Logger.d(TAG,
											"Fenmezo Accessory Cmd Receiver: EnumEventAck " + EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK
											        + "EnumEventAckStatus "
													+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
									
								}

							} else if (actionType
									.equals("poc.event.ptt_jog_dial_down")) {
								
								// While a dialog is showing, the jog move is refused with a
								// failure ack.
								if (mCurrentDialogInstance != null
										&& mCurrentDialogInstance.isShowing()) {

									ITransportManager transportManager = (ITransportManager) 
											AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,  EnumEventAckStatus.ENUM_EVENT_FAILURE);
								} else {

									Logger.d(TAG, "ACCESSORY_ACTION_PTT_JOG_DIAL_DOWN mFenmezoAccessoryCmdReceiver");
									
									// A position left in GlobalSettingsAgent.mJoggerPosition takes
									// over once and is then cleared. The cursor moves down one row
									// and is capped at the last row: with 5 rows -1 becomes 0 and
									// 4 stays 4; that row is marked selected, focused and
									// acknowledged.
									if (GlobalSettingsAgent.mJoggerPosition != -1) {
										
										mContactPosition = GlobalSettingsAgent.mJoggerPosition;
										GlobalSettingsAgent.mJoggerPosition = -1;
									}
									mContactPosition = mContactPosition + 1;
	
									if (mContactPosition  >= getExpandableListAdapter().getGroupCount() - 1) {
										
										mContactPosition = getExpandableListAdapter().getGroupCount() - 1;
									}
	
									mContactsAdapter.markItemsAsSelected(mContactsAdapter
											.getGroup(mContactPosition), true);
									
									mContactsAdapter.notifyDataSetInvalidated();
									
									getExpandableListView().setSelectedGroup(mContactPosition);
	
									Logger.d(TAG,
											"Sending acknowledgement for: ACTION_PTT_JOG_DIAL_DOWN");
									
									ITransportManager transportManager = (ITransportManager) 
											AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,  EnumEventAckStatus.ENUM_EVENT_SUCCESS);

								}


							} else if (actionType
									.equals("poc.event.ptt_jog_dial_up")) {
								
								if (mCurrentDialogInstance != null &&
												mCurrentDialogInstance.isShowing()) {
									ITransportManager transportManager = (ITransportManager) 
											AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,  EnumEventAckStatus.ENUM_EVENT_FAILURE);
								} else {

									Logger.d(TAG, "ACCESSORY_ACTION_PTT_JOG_DIAL_UP mFenmezoAccessoryCmdReceiver");

									if (GlobalSettingsAgent.mJoggerPosition != -1) {
										
										mContactPosition = GlobalSettingsAgent.mJoggerPosition;
										GlobalSettingsAgent.mJoggerPosition = -1;
									}

									// Moving up subtracts one, pulls a position at or past the end
									// back by two more, and floors at 0: 3 becomes 2, -1 becomes
									// 0, and with 5 rows 6 becomes 3.
									mContactPosition = mContactPosition - 1;

									if (mContactPosition  >= getExpandableListAdapter().getGroupCount()) {
										
										mContactPosition = mContactPosition - 2;
									}

									if (mContactPosition < 0) {
										
										mContactPosition = 0;
									}

									mContactsAdapter.markItemsAsSelected(mContactsAdapter
											.getGroup(mContactPosition), true);
									
									mContactsAdapter.notifyDataSetInvalidated();
									
									getExpandableListView().setSelectedGroup(mContactPosition);

									Logger.d(TAG,
											"Sending acknowledgement for: ACTION_PTT_JOG_DIAL_UP");
									
									ITransportManager transportManager = (ITransportManager) 
											AppInterfaceFactory
											.getSingletonFactory().getInterfaceObject(
													EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
									transportManager.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,  EnumEventAckStatus.ENUM_EVENT_SUCCESS);

								}
							} else if (actionType
									.equals("poc.event.ptt_key_up")) {

								// Tell Accessory about Floor Released acknowledge
								Logger.d(TAG,
										"Sending acknowledgement for: " + AccessoryUtils.getInstance().
										getEnumAck(actionType)  );
								
								// Key up and end call only get an ack marked not applicable; no
								// call or list state changes here.
								ITransportManager transportManager = (ITransportManager) 
										AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportManager.sendAck(AccessoryUtils.getInstance().
										getEnumAck(actionType),  EnumEventAckStatus.ENUM_NOT_APPLICABLE);

							} else if (actionType
									.equals("poc.event.ptt_end_call")) {

								Logger.d(TAG,
										"Sending acknowledgement for: " + AccessoryUtils.getInstance().
										getEnumAck(actionType)  );
								
								ITransportManager transportManager = (ITransportManager) 
										AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);	
								transportManager.sendAck(AccessoryUtils.getInstance().
										getEnumAck(actionType),  EnumEventAckStatus.ENUM_NOT_APPLICABLE);
							}
						}
					} else if (GlobalSettingsAgent.getSingletonObject()
							.getCurrentTabIndex() == GlobalSettingsAgent.CONTACTSTAB
							&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
							&& PoCAlertQueue.getSingletonObject().size() != 0) {
						
							Logger.d(TAG,
									"Sending acknowledgement for: " + AccessoryUtils.getInstance().
									getEnumAck(actionType));
							
							ITransportManager transportManager = (ITransportManager) 
									AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportManager.sendAck(AccessoryUtils.getInstance().
									getEnumAck(actionType),  EnumEventAckStatus.ENUM_MANUAL_INPUT);			
					}

				} catch (Exception e) {

					ITransportManager transportManager = (ITransportManager) 
							AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					
					transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,  EnumEventAckStatus.ENUM_EVENT_FAILURE);
					Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck " + EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK
					        + "EnumEventAckStatus "
							+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
					e.printStackTrace();
				}

			}
	    };
	
	    /**
	     * Reports a callable-screen traversal to the engine manager on a background thread; a null
	     * manager is skipped.
	     */
	    private class WakeUpTask extends AsyncTask<Void,Void,Void> {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				Logger.d(TAG, "-------- Wake Up Resources ----------");
				IPocEngineManager pocEngineMgr = (IPocEngineManager) 
						AppInterfaceFactory.getSingletonFactory().
						getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
				if(pocEngineMgr != null) {
					
					pocEngineMgr.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
				}
				
				return null;
			}
		}

	    /**
	     * Adapter kinds for mCurrentAdapter; setAdapter acts only on the contacts kind.
	     */
	    private enum EnumCurrentAdapter {
	    	EnumContactsAdapter,
	    	EnumGroupsAdapter
	    }
}
