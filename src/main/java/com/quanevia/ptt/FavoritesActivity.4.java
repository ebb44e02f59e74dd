package com.quanevia.ptt;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import java.util.Locale;
import java.util.Vector;

/**
 * Favorites screen that shows favorite contacts or groups under two filter buttons, with a search
 * view and a call and alert footer. Touch-down records a callable screen traversal.
 */
public class FavoritesActivity extends FixedExpandableListActivity implements IAdapterListener, ICallListener, View.OnTouchListener
{
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";
	private TextView mNoItems;
	private boolean isHeadSetUsed = false;
	private String mName = null;
	private LinearLayout mLayFooter = null;
	private int mPosition = -1;
	private ContactSearchAdapter mFavContactsAdapter = null;
	private GroupSearchAdapter mFavGroupsAdapter = null;
	private View mSearchView = null;
	private ImageView mSearchImage = null;
	private EditText mSearchText = null;
	private Button mContactFilter = null;
	private Button mGroupsFilter = null;
	private Resources mResources = null;
	Button mCallButton = null;
	Button mAlertButton = null;
	private boolean mIsSearchEnabled = false;
	/**
	 * Search input is capped at 30 characters.
	 */
	private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter(30);

	private enum EnumCurrentAdapter
	{
		EnumContactsAdapter, EnumGroupsAdapter
	};
	/**
	 * Starts in contacts mode. The mode picks which adapter is used for calls, refreshes and the
	 * empty-list text.
	 */
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;

	/**
	 * removeDialog rather than dismiss, so the next showDialog with the same id builds the dialog
	 * again.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {
		public void dialogCancelled(int dlgId)
		{
			removeDialog(dlgId);
		}
	};

	// Drops the whole input if it contains a line break
	private InputFilter mSearchTextFilter = new InputFilter() {
		// Any '\n' in the inserted range makes the whole insert empty. Pasting "ab\ncd" adds
		// nothing, so the search field stays one line.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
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
	
	private class WakeUpTask extends AsyncTask<Void, Void, Void>
	{

		protected Void doInBackground(Void... params)
		{
			Logger.d(TAG, "-------- Wake Up Resources ----------");
			IPocEngineManager pocEngineMgr = (IPocEngineManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_CDE_INTERFACE);
			if(pocEngineMgr != null)
			{
				// Record a callable screen traversal.
				pocEngineMgr
						.recordActivityTraversal(EnumTraversal.ENUM_CALLABLE_SCREEN_TRAVERSAL);
			}
				return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.d(TAG, "----------- onCreate() ----------");
		setContentView(R.layout.fav_contact_group_list);
		registerForContextMenu(getExpandableListView());

		// Posting defers mScreenCreateRunnable until after onCreate returns, so it runs after the
		// layout is set and after the locale switch below.
		Handler screenCreateHandler = new Handler();
		screenCreateHandler.post(mScreenCreateRunnable);

		String lang = Locale.getDefault().toString();
		Logger.d(TAG,"---System locale is = " + lang);
		// Only fr_FR and en_US are kept. Any other default, such as fr_CA or en_GB, is replaced by
		// English for the whole process and for the app resources.
		if (!lang.equalsIgnoreCase("fr_FR") &&
				!lang.equalsIgnoreCase("en_US"))
		{
			// set locale ENGLISH as Default
			Locale locale = new Locale("EN");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getApplication().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		    Logger.d(TAG,"---App locale changed. New is = " + locale);
		}
	}

	/**
	 * Returning false lets the touch go on to the view's normal handling. Only ACTION_DOWN starts
	 * a WakeUpTask, one per press.
	 */
	public boolean onTouch(View arg0, MotionEvent event)
	{
		try
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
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
	 * Shows or hides the search view. On non-touch devices with speed dial, speed dial is off
	 * while search is open and back on when it closes.
	 */
	private void enableSearchView(boolean isEnable)
	{
		mIsSearchEnabled = isEnable;
		// If any groups are expanded to show members, collapse them
		if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
		{
			if (mFavGroupsAdapter != null)
			{
				int grpCount = mFavGroupsAdapter.getGroupCount();
				for (int i = 0; i < grpCount; i++)
				{
					getExpandableListView().collapseGroup(i);
				}
			}
		}
		if (!isEnable) // Disable Search View
		{
			if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(true);

			if (mSearchView != null)
			{
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean success = inputMethodManager
						.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				Logger.d(TAG,
						"------------------------- hideSoftInputFromWindow ------------------------"
								+ success);
				mSearchView.setVisibility(View.GONE);
			}
			// The list is refreshed only when both adapters exist.
			if (mFavContactsAdapter != null && mFavGroupsAdapter != null)
			{
				if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
				{
					mFavContactsAdapter.notifyDataSetChanged();
					mFavContactsAdapter.notifyDataSetInvalidated();

					// Setting the name for the Empty View as here No contact
					// available to display
					if (mFavContactsAdapter.getCount() == 0)
					{
						mNoItems.setText(R.string.str_no_favs);
					}
				}
				else
				{
					mFavGroupsAdapter.notifyDataSetChanged();
					mFavGroupsAdapter.notifyDataSetInvalidated();

					// Setting the name for the Empty View
					if (mFavGroupsAdapter.getCount() == 0)
					{
						mNoItems.setText(R.string.str_no_favs);
					}
				}
			}
			// The footer stays hidden for the interop donor radio client and on non-touch devices,
			// and is shown otherwise.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO
					|| PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				mLayFooter.setVisibility(View.GONE);
			else
				mLayFooter.setVisibility(View.VISIBLE);
		}
		else
		// Enable Search View
		{
			if(PTTDevices.getSingletonObj().isSpeedDialFeatureSupported() && PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				GlobalSettingsAgent.getSingletonObject().setSpeedDailEnabled(false);

			// Search always opens with empty text. setText also fires mSearchTextWatcher.
			mSearchText.setText("");
			mSearchText.requestFocus();
			if (mSearchView != null)
			{
				mSearchView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An exception stops the wiring at that point. Widgets after it stay null.
	 */
	private void initAllWidgets()
	{
		try
		{
			mResources = getResources();
			mLayFooter = (LinearLayout) findViewById(R.id.footer_call_Alert_option);
			mSearchView = findViewById(R.id.search_view);
			mSearchView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
				}
			});
			mSearchText = (EditText) mSearchView.findViewById(R.id.search_editview);
			mSearchText.addTextChangedListener(mSearchTextWatcher);
			// The line-break filter runs before the 30-character length filter.
			mSearchText.setFilters(new InputFilter[]{mSearchTextFilter, mSearchTextLengthFilter});
			mSearchImage = (ImageView) mSearchView.findViewById(R.id.search_imageview);
			mSearchImage.setImageResource(R.drawable.btn_search);

			mCallButton = (Button) findViewById(R.id.callButton);
			// Both buttons start disabled. onResume enables them from the current selection.
			mCallButton.setEnabled(false);
			mCallButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					launchCallScreen(3003);
				}
			});

			mAlertButton = (Button) findViewById(R.id.alertButton);
			mAlertButton.setEnabled(false);
			mAlertButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					sendAlert();
				}
			});

			mContactFilter = (Button) findViewById(R.id.headerContacts);
			if(!PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				mContactFilter.setBackgroundResource(R.drawable.left_filter_button_sel);
			mGroupsFilter = (Button) findViewById(R.id.headerGroups);
			
			mContactFilter.setOnClickListener(mContactsButtonListener);
			mGroupsFilter.setOnClickListener(mGroupsButtonListener);

			// Here the footer is hidden only for the donor radio client. enableSearchView(false)
			// also hides it on non-touch devices.
			if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO)
			{
				mLayFooter.setVisibility(View.GONE);
			}
			
			if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
			{
				mContactFilter.setOnFocusChangeListener(mFocusChangeListener);
				mGroupsFilter.setOnFocusChangeListener(mFocusChangeListener);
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
	 * Alerts the first selected favorite contact. If self presence is DND, dialog 41 is shown and
	 * nothing is sent. An offline contact gets dialog 48. Otherwise dialog 67 is shown and the
	 * alert is sent on a background thread.
	 */
	private void sendAlert()
	{
		Thread ipaSendingThread;
		try
		{
			if (mFavContactsAdapter != null)
			{
				Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
				// Check the self presence, display the alert dialog if
				// the self presence is DND
				IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CDE_INTERFACE);
				if (pocEngineManager != null)
				{
					EnumPresence presence = pocEngineManager
							.getSelfPresence();
					if (presence == EnumPresence.ENUM_PRESENCE_DND)
					{
						showDialog(41);
						return;
					}
				}
				final IPoCContact poCContact = (IPoCContact) tempEntries
						.elementAt(0);
				mName = poCContact.getName();
				if (poCContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
				{
					showDialog(48);
				}
				else
				{
					// Routes cancellation of dialog 67 to mDlgWatcher, which removes it.
					DialogEventDispatcher.getSingletonObject().dispatchToMe(
							mDlgWatcher, 67);
					// sendAlert is only reached from the alert button's click on the UI thread, so
					// runOnUiThread shows the dialog at once.
					runOnUiThread(new Runnable() {
						public void run()
						{
							showDialog(67);
						}
					});

					// Send the alert off the UI thread
					ipaSendingThread = new Thread() {
						public void run()
						{
							try
							{
								// Starts as failure, so a missing calls manager also removes
								// dialog 67 and shows the failure toast. On success dialog 67 is
								// left showing.
								EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
								String telUri = poCContact.getTelUri();
								ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(
												EnumAppInterface.ENUM_CALLS_INTERFACE);
								if (callsMgr != null)
								{
									errType = callsMgr.sendInstantPersonalAlert(telUri);
								}
								if (errType != EnumErrorType.ENUM_SUCCESS)
								{
									runOnUiThread(new Runnable() {
										public void run()
										{
											removeDialog(67);
											Logger.d(
													TAG,
													"--------------------- sendAlert:removeDialog ------------- ENUM_FAILURE");
											DialogController.getSingletonObject().displayToast(
													R.string.str_ipa_fail);
										}
									});
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					};
					ipaSendingThread.start();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Calls the current selection. Contacts mode places a private call for one contact and an ad
	 * hoc call for several. Groups mode places a pre-arranged group call.
	 */
	private void launchCallScreen(int accessoryType)
	{
		try
		{
			if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
			{
				Vector selectedContacts = mFavContactsAdapter.getSelectedEntries();
				if (selectedContacts.size() == 1)
				{
					IPoCContact pocContact = (IPoCContact) selectedContacts.elementAt(0);
					mName = pocContact.getName();
					if (pocContact.getPresence() != EnumPresence.ENUM_PRESENCE_AVAILABLE)
					{
						// The selection is cleared before the presence checks. A presence that is
						// not available but also not DND, offline or invalid subscription still
						// goes on to the call below.
						clearContactSelections();
						if (pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_INVALID)
						{
							showDialog(36);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_DND)
						{
							showDialog(35);
							return;
						}
						if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_OFFLINE)
						{
							showDialog(9);
							return;
						}
					}
					// A public-subscription user cannot call a corporate-subscription contact.
					// Dialog 37 is shown instead.
					if (GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION
							&& pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
					{
						showDialog(37);
						clearContactSelections();
					}
					else
					{
						String name = pocContact.getName();
						String telUri = pocContact.getTelUri();
						// A missing name falls back to the contact id, so the call screen always
						// gets a label.
						if (name == null)
						{
							name = pocContact.getId();
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPrivateCall(this, telUri, name,
								accessoryType);
						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
						{
							clearContactSelections();
						}
						isHeadSetUsed = false;
					}
				}
				else if (selectedContacts != null && selectedContacts.size() != 0)
				{
					ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_CALLS_INTERFACE);
					int maxAdhocLimit = callsMgr
							.getMaxNoOfAllowedParticipantsForQuickGroupCall();
					// With a limit of 8 and 9 contacts selected, dialog 68 is shown and the
					// selection is kept.
					if (selectedContacts.size() > maxAdhocLimit)
					{
						showDialog(68);
					}
					else
					{
						String[] names = new String[selectedContacts.size()];
						String[] uris = new String[selectedContacts.size()];
						boolean isAvailableContactFound = false;
						for (int i = 0; i < selectedContacts.size(); i++)
						{
							IPoCContact pocContact = (IPoCContact) selectedContacts.get(i);
							if (pocContact.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE)
								isAvailableContactFound = true;
							String name = pocContact.getName();
							String telUri = pocContact.getTelUri();
							if (name == null)
							{
								name = pocContact.getId();
							}
							names[i] = name;
							uris[i] = telUri;
						}
						// The ad hoc call starts if at least one selected contact is available.
						// Otherwise dialog 51 is shown.
						if (isAvailableContactFound)
							ActivityLauncher.launchActivityForAdhocCall(this, uris, names,
									accessoryType);
						else
							showDialog(51);
						final ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(
										EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendAck(
								EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
								EnumEventAckStatus.ENUM_EVENT_FAILURE);
						clearContactSelections();
					}
				}
			}
			else
			{
				try
				{
					Vector selectedGroup = mFavGroupsAdapter.getSelectedEntries();
					if (selectedGroup != null && selectedGroup.size() != 0)
					{
						String name = null;
						String telUri = null;
						// Only the last selected group's name and id survive the loop. The group
						// id is used as the tel URI.
						for (int i = 0; i < selectedGroup.size(); i++)
						{
							IPocGroup pocGroup = (IPocGroup) selectedGroup.get(i);
							name = pocGroup.getName();
							telUri = pocGroup.getId();
							if (name == null)
							{
								name = pocGroup.getId();
							}
						}
						mCallButton.setEnabled(false);
						ActivityLauncher.launchActivityForPreArrangedGroupCall(this, telUri, name,
								accessoryType);
						clearGroupSelections();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Logger.d(TAG, "----- onPause() -----");

		// Forgets this screen's list position and the shared jogger position. The call listener
		// stays off until onResume re-registers it.
		mPosition = -1;
		GlobalSettingsAgent.mJoggerPosition = -1;
		if (mFavContactsAdapter != null)
			mFavContactsAdapter.unregisterCallListener();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (mSearchView != null)
		{
			mSearchView.getWindowToken();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean success = inputMethodManager
					.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			Logger.d(TAG,
					"------------------------- hideSoftInputFromWindow ------------------------"
							+ success);
		}

		// The thread only posts to the UI thread, so the updates below run on the UI thread at
		// some point after onResume returns.
		Thread thread = new Thread() {
			public void run()
			{
				runOnUiThread(new Runnable() {
					public void run()
					{
						if (mFavContactsAdapter != null)
						{
							// Call button rules: one selected contact enables it unless that
							// contact is offline. No selection disables it. Several selected
							// enable it whatever their presence.
							if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1)
							{
								Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
								IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
								if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE)
								{
									mCallButton.setEnabled(true);
								}
								else
								{
									mCallButton.setEnabled(false);
								}
							}
							else if (mFavContactsAdapter.getNumberOfSelectedEntries() < 1)
							{
								mCallButton.setEnabled(false);
							}
							else if (mFavContactsAdapter.getNumberOfSelectedEntries() > 1)
							{
								mCallButton.setEnabled(true);
							}

							// Enable the Alert button for a single reachable contact
							if (mFavContactsAdapter != null)
							{
								Vector tempEntries = mFavContactsAdapter.getSelectedEntries();
								// Alert needs exactly one selected contact that is not offline.
								if (mFavContactsAdapter.getNumberOfSelectedEntries() == 1)
								{
									IPoCContact poCContact = (IPoCContact) tempEntries.elementAt(0);
									if (poCContact.getPresence() != EnumPresence.ENUM_PRESENCE_OFFLINE)
									{
										mAlertButton.setEnabled(true);
									}
									else
									{
										mAlertButton.setEnabled(false);
									}
								}
								else
								{
									mAlertButton.setEnabled(false);
								}
							}
							Logger.d(
									TAG,
									"--------handleEvent ----------GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESS is--"
											+ GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED);
							// A pending hard PTT press with any selection blocks launching the
							// call activity and clears the flag. With no selection the flag stays
							// set.
							if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED)
							{
								if (mFavContactsAdapter.getNumberOfSelectedEntries() > 0)
								{
									GlobalSettingsAgent.getSingletonObject()
											.setIsLaunchCallActivityAllowed(false);
									GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
								}
							}
						}

						if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
						{
							if (mFavContactsAdapter == null
									|| mFavContactsAdapter.getCount() == 0)
							{
								mNoItems.setText(R.string.str_no_favs);
							}
						}
						else
						{
							// In groups mode the call button is enabled only when at least one
							// group is selected.
							mCallButton.setEnabled(false);
							if (mFavGroupsAdapter != null)
							{
								if (mFavGroupsAdapter.getSelectedEntries().size() > 0)
									mCallButton.setEnabled(true);
							}
							if (mFavGroupsAdapter == null || mFavGroupsAdapter.getCount() == 0)
							{
								mNoItems.setText(R.string.str_no_favs);
							}
						}
						// Registered last, to pair with the unregister in onPause.
						if (mFavContactsAdapter != null)
							mFavContactsAdapter.registerCallListener(FavoritesActivity.this);
					}
				});
			}
		};
		thread.start();
	}
}
