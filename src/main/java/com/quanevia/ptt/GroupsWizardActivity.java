/*
 * Lets the user pick groups from an expandable, searchable list in a mode chosen by boolean extras
 * of the launching intent: adding non-favorite groups to favorites, choosing a group for a
 * pre-arranged group call, or assigning a group to a speed dial key. With none of these flags,
 * Next only shows a toast. onCreate shows a loading dialog, builds the GroupSearchAdapter on a
 * worker thread, and then sets up the buttons back on the UI thread. The adapter reports selection
 * changes through handleEvent, which enables Next. Touch devices act through the footer buttons in
 * onClick and non-touch devices through the options menu, and the two paths run similar
 * favorite-adding and call-launching logic. Force sync and transport broadcasts raise progress
 * dialogs via showUserDialog, which keeps the dialog id in mActiveDlgId while the activity is
 * paused so that onResume can show it later.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.AppReceivers;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.NonFavoritesCache;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.PTTDevices;

import java.util.Iterator;
import java.util.Vector;

/**
 * Wizard activity for selecting groups: adding favorite groups, choosing a
 * group for a call or assigning a group to a speed dial key.
 */
public class GroupsWizardActivity extends ExpandableListActivity implements View.OnClickListener, IAdapterListener {
	
	private static final String TAG = "com.quanevia.ptt.GroupsWizardActivity";
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; ID_DLG_ADD_TO_FAVORITES becomes a
	 * plain ProgressDialog and the others become CustomDialog instances.
	 */
	private static final int ID_DLG_ADD_TO_FAVORITES = 1;
	private static final int ID_LOADING_PLS_WAIT = 2;
	private static final int ID_DLG_MAX_FAVORITE_REACHED = 3;
	private static final int ID_DLG_CANNOT_MOVE_FAVORITE = 4;
	private static final int ID_DLG_SYNC_IN_PROGRESS = 5;
	/* This dialog should make appear when there is any Transport initialization in progress.*/
	private static final int ID_DLG_TRANSPORT_IN_PROGRESS = 6;

	private Button mNextButton = null;
	private Button mBackButton = null;
	private Button mDiscardButton = null;
	private TextView mHeaderView = null;
	private TextView mNoItems;
	private GroupSearchAdapter mAdapter = null;
	private Bundle mBundle = null;
	/* Class for keeping display metrics */
	private DisplayMetrics mDisplayMetrics = null;
	private View mSearchView = null;
	private EditText mSearchText = null;
	private ImageView mSearchImage = null;
	private View mButtonLayoutView = null;
	/**
	 * Caps the search text at 30 characters; onCreate installs it after mSearchTextFilter in the
	 * same filter array.
	 */
	private InputFilter mSearchTextLengthFilter = new InputFilter.LengthFilter(30);

	/**
	 * Id of a dialog waiting to be shown, or -1 when none. showUserDialog sets it, and it is
	 * cleared once the dialog is shown or when its sync or transport phase ends, so a phase that
	 * already ended is not shown after resume.
	 */
	private int mActiveDlgId = -1;
	/**
	 * True only while the transport dialog has actually been shown, so the receiver and the
	 * lifecycle methods call removeDialog for it only in that case.
	 */
	boolean isTransportInProgress = false;
	/**
	 * Set in onPause and cleared in onResume; while it is true, showUserDialog only records the
	 * id.
	 */
	private boolean mIsPaused = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
		// The call key is consumed so it does nothing here, and every other key returns false
		// without calling super.
		boolean ret = false;
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
			
		case KeyEvent.KEYCODE_CALL:
			ret = true;
			break;

		}
		return ret;
	}

	/**
	 * Records dlgId first, so that while paused onResume finds it in mActiveDlgId and posts
	 * mDlgDisplayThread; when not paused, the dialog is shown through runOnUiThread.
	 */
	private void showUserDialog(int dlgId) {
		try {
			mActiveDlgId = dlgId;
			if (mIsPaused) {
			} else {
				// Show the dialog on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The id is checked again because an end broadcast may have reset it
							// to -1 before this runnable ran. It is reset after showing so that
							// onResume does not show the same dialog a second time.
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
									isTransportInProgress = true;
								}
								mActiveDlgId = -1;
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
	 * Called when this activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_select_list);
		// Pushed here and popped in onDestroy, so the shared activity stack holds this instance
		// for its whole life.
		ActivityStack.getSingletonInstance().push(this);
		
		POCMisc.getInstance().setPwState(false);
		
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Keeps the soft keyboard hidden at start even though the search field requests focus
		// further down.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getExpandableListView().setGroupIndicator(null);
		
		mButtonLayoutView = findViewById(R.id.footer_view_layout);
		mButtonLayoutView.setVisibility(View.VISIBLE);
		mNextButton = (Button) findViewById(R.id.saveButton);
		mBackButton = (Button) findViewById(R.id.backButton);
		mDiscardButton = (Button) findViewById(R.id.discardButton);
		mHeaderView = (TextView) findViewById(R.id.wizard_header_text);
		mBundle = getIntent().getExtras();
		
		// The speed dial header set here is overwritten by the next setText on mHeaderView; speed
		// dial mode sets that text again in the UI runnable after the adapter is built.
		if (mBundle != null && mBundle.getBoolean("assignSpeedDialToContact")) {
			mHeaderView.setText(getString(R.string.str_speed_dial_select_group));
		}
			
		mBackButton.setText(getString(R.string.str_button_back));
		mDiscardButton.setText(getString(R.string.str_button_cancel));
		mHeaderView.setText(getString(R.string.str_select_group));
		mNoItems = (TextView) findViewById(android.R.id.empty);
		
		/** If device is of non-touch then hide the button layout */
		if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			mButtonLayoutView.setVisibility(View.GONE);
		}
		
		// The receiver fields are initialized when the object is constructed, so both checks pass
		// on the first onCreate; onDestroy unregisters them and sets them to null.
		if (mForceSyncReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("force_sync_begun");
			filter.addAction("force_sync_end");
			registerReceiver(mForceSyncReceiver, filter);
		}
		
		
		if (mTransportTransitionReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("transport_inprogress");
			filter.addAction("transport_success");
			filter.addAction("transport_failure");
			AppReceivers.register(this, mTransportTransitionReceiver, filter);
		}

		mBackButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		mDiscardButton.setOnClickListener(this);
		mNextButton.setEnabled(false);
		// The loading dialog stays until the UI runnable below sets an adapter; if mAdapter is
		// still null there, as in speed dial mode without the feature, the dialog is not removed.
		showDialog(ID_LOADING_PLS_WAIT);
		// Builds the adapter from cached data off the UI thread. The flags are tested in a fixed
		// order: NON_FAVORITES wins over poc.private.call, which wins over
		// assignSpeedDialToContact.
		final Thread thread = new Thread() {
			public void run() {
				if (mBundle != null && mBundle.getBoolean("NON_FAVORITES")) {
					if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
						// On non-touch devices a group click is passed to the adapter's
						// onGroupClicked instead of expanding the row.
						getExpandableListView().setOnGroupClickListener(onGroupClickListener);
					}
					ICollection nonFavorite = NonFavoritesCache.getSingletonInstance().getNonFavorites(
						EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
					mAdapter = new GroupSearchAdapter(GroupsWizardActivity.this, nonFavorite, false,
							mDisplayMetrics.density);
					// Favorites mode is the one mode that sets the multiple selection flag
					// explicitly.
					mAdapter.setMultipleSelectionFlag(true);
				} else if (mBundle != null && mBundle.getBoolean("poc.private.call")) {
					/* For Displaying Group for Private Call, we will pass singlechoice keyword */
					if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
						getExpandableListView().setOnGroupClickListener(onGroupClickListener);
					}
					mAdapter = new GroupSearchAdapter(GroupsWizardActivity.this, "singlechoice", mDisplayMetrics.density);
				} else if (mBundle != null && mBundle.getBoolean("assignSpeedDialToContact")) {
					if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
						if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
							// Speed dial routes clicks to the single-selection handler, because
							// one key is assigned one group.
							getExpandableListView().setOnGroupClickListener(onSingleSelectionGroupClickListener);
						}
						ICacheManager mCacheManager  = (ICacheManager) AppInterfaceFactory.getSingletonFactory()
								.getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
						ICollection mAllGroups = mCacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS);
						mAdapter = new GroupSearchAdapter(GroupsWizardActivity.this, mAllGroups, "singlechoice",
								mDisplayMetrics.density);
					}
				} else {
					// Default mode, with no flags or no extras at all.
					mAdapter = new GroupSearchAdapter(GroupsWizardActivity.this, null, false, mDisplayMetrics.density);
				}
				// Views are touched only inside this runnable, which runs after this worker has
				// assigned mAdapter.
				runOnUiThread(new Runnable() {
					public void run() {
						if (mBundle != null && mBundle.getBoolean("NON_FAVORITES")) {
							ICacheManager mCacheManger = (ICacheManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
							ICollection groups = mCacheManger.getCache(ICacheManager.CACHE_FOR_GROUPS);
							// The empty-list text depends on whether the group cache holds any
							// groups at all, or whether only the adapter's list is empty.
							if (groups.size() > 0) {
								if(mAdapter.getGroupCount() == 0){
									mNoItems.setText(R.string.str_no_fav_grp_avail);
								}
							} else {
								mNoItems.setText(R.string.str_no_groups_for_favs);
							}
							// Registering the listener lets handleEvent enable the button once a
							// selection exists.
							mAdapter.registerAdapterListener(GroupsWizardActivity.this);
							mNextButton.setText(getString(R.string.str_button_save));
							mDiscardButton.setVisibility(View.GONE);
							mBackButton.setVisibility(View.VISIBLE);
							mHeaderView.setText(getString(R.string.str_select_fav_groups));
						} else if (mBundle != null && mBundle.getBoolean("poc.private.call")) {
							mAdapter.registerAdapterListener(GroupsWizardActivity.this);
							mNextButton.setText(getString(R.string.str_button_call));
							mNextButton.setEnabled(false);
							mDiscardButton.setVisibility(View.VISIBLE);
							mBackButton.setVisibility(View.GONE);
							
						} else if (mBundle != null && mBundle.getBoolean("assignSpeedDialToContact")) {
							if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
								ICacheManager mCacheManger = (ICacheManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
								ICollection groups = mCacheManger.getCache(ICacheManager.CACHE_FOR_GROUPS);
								if (groups.size() == 0) {
									mNoItems.setText(R.string.str_no_groups_available);
								}
								mAdapter.registerAdapterListener(GroupsWizardActivity.this);
								mNextButton.setText(getString(R.string.str_button_save));
								mNextButton.setEnabled(false);
								mDiscardButton.setVisibility(View.VISIBLE);
								mBackButton.setVisibility(View.GONE);
								mHeaderView.setText(getString(R.string.str_speed_dial_select_group));
							}
						} else {
							// Default mode registers no adapter listener in this runnable.
							mNextButton.setText(getString(R.string.str_button_next));
							mBackButton.setVisibility(View.VISIBLE);
							mDiscardButton.setVisibility(View.GONE);
						}
						if (mAdapter != null) {
							setListAdapter(mAdapter);
							removeDialog(ID_LOADING_PLS_WAIT);
						}
					}
				});
			}
		};
		thread.start();
		
		/* The list takes focus only if none of its descendants wants it */
		getExpandableListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		mSearchView = findViewById(R.id.search_view);
		// Tapping the search area hides the soft keyboard.
		mSearchView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}
		});
		mSearchText = (EditText) mSearchView.findViewById(R.id.search_editview);
		// Focus goes to the search field so that typed keys filter the list.
		mSearchText.requestFocus();
		mSearchText.addTextChangedListener(mSearchTextWatcher);
		mSearchText.setFilters(new InputFilter[] { mSearchTextFilter, mSearchTextLengthFilter });
		mSearchImage = (ImageView) mSearchView.findViewById(R.id.search_imageview);
		mSearchImage.setImageResource(R.drawable.btn_search);
	}
	
	@Override
	public void handleEvent(int size) {
		// Adapter callback: 0 disables Next and any other value enables it, so Save or Call needs
		// a selection before it can be pressed.
		if (size == 0) {
			mNextButton.setEnabled(false);
		} else {
			mNextButton.setEnabled(true);
		}
	}
	
	/**
	 * Builds the options menu. The menu is shown only on non-touch devices.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is about to show. Removing group 0, where items without an
		// explicit group go, drops the items inflated on the previous call so they do not pile up.
		// Returning false keeps the menu from showing.
		if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			menu.removeGroup(0);
			MenuInflater inflater = getMenuInflater();
			if (mBundle != null && mBundle.getBoolean("assignSpeedDialToContact")) {
				if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
					Vector tempEntries = mAdapter.getSelectedEntries();
					// Speed dial shows no menu until a group is selected, and Save is enabled only
					// when exactly one is selected; with two selected entries it stays disabled.
					if ((tempEntries.size() == 0) || (tempEntries == null)) {
						return false;
					}
					inflater.inflate(R.menu.speed_dial_wizard_menu, menu);
					if (mAdapter.getNumberOfSelectedMembers() == 1) {
						menu.findItem(R.id.item_id_speed_dial_save).setEnabled(true);
					} else {
						menu.findItem(R.id.item_id_speed_dial_save).setEnabled(false);
					}					
				}
			}else {
				inflater.inflate(R.menu.wizard_menu, menu);
				// Other modes enable Save for one or more selections.
				if (mAdapter.getNumberOfSelectedMembers() >= 1) {
					menu.findItem(R.id.item_id_save).setEnabled(true);
				} else {
					menu.findItem(R.id.item_id_save).setEnabled(false);
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_id_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.item_id_speed_dial_save:
			if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
				// For a key K, the speeddialpref preferences get K set to the group id and K_TYPE
				// set to group. A non-group entry leaves grpId null, and putString with null
				// removes K.
				String speedDialKey = mBundle.getString("SELECT_SPEEDDIAL_KEY");
				Vector tempEntries = mAdapter.getSelectedEntries();
				if ((tempEntries.size() == 0) || (tempEntries == null)) {
					return true;
				}
				// Only the first selected entry is used.
				IPocGroup pocGroup = (IPocGroup) tempEntries.elementAt(0);
				String grpId = null;
				if (pocGroup.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP) {
					grpId = pocGroup.getId();
				}
				try {
					SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
							"speeddialpref", MODE_PRIVATE);
					SharedPreferences.Editor edt = sharedPreferences.edit();
					edt.putString(speedDialKey, grpId);
					edt.putString(speedDialKey + "_TYPE", "group");
					// commit writes synchronously; its result is only logged, and the success
					// toast is shown either way.
					boolean isSuccess = edt.commit();
					Logger.d(TAG,"------------ SPEEDDIAL NUMBER SET FOR GROUP SUCCESS !!!! ----- " + isSuccess);
					DialogController.getSingletonObject().displayToast(getString(R.string.str_speed_dial_assign_group_success));
					finish();
				} catch (Exception e) {
					Logger.d(TAG,"------------ setSpeedDial for group Failed-----");
					e.printStackTrace();
				}
				finish();
			}
			break;
			
		case R.id.item_id_speed_dial_back:
			if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
				finish();
			}
			break;
		case R.id.item_id_save:
			// Non-touch favorites path. Unlike onClick, it does not check the maximum first and
			// stops at the first failed add, so errType holds the failing result or the result of
			// the last add.
			if (mBundle != null && mBundle.getBoolean("NON_FAVORITES")) {
				showDialog(ID_DLG_ADD_TO_FAVORITES);
				final Thread t = new Thread() {
					public void run() {
						try {
							Vector selectedEntries = mAdapter.getSelectedEntries();
							boolean isSuccess = false;
							mAdapter.clearSelections();
							EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
							IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);
							Iterator itr = selectedEntries.iterator();
							while (itr.hasNext()) {
								IPocGroup pocGroup = (IPocGroup) itr.next();
								if (pocGroup == null)
									continue;
								if (favoritesManager != null) {
									errType = favoritesManager.addFavorite(pocGroup.getId(), IFavoritesManager.EnumFavType.EnumFavIsGroup);
								}
								if (errType == EnumErrorType.ENUM_SUCCESS) {
									isSuccess = true;
								} else {
									break;
								}
							}
							// With three groups selected and the second returning
							// ENUM_MAX_FAVORITE_GROUP_REACHED, the first was added and isSuccess
							// is true, so fav_added is broadcast and the cannot-move dialog
							// appears. If the first add already fails that way, the max-reached
							// dialog appears instead. An empty selection leaves errType at
							// ENUM_FAILURE and only removes the progress dialog.
							if (errType == EnumErrorType.ENUM_SUCCESS) {
								runOnUiThread(new Runnable() {
									public void run() {
										removeDialog(ID_DLG_ADD_TO_FAVORITES);
										sendBroadcast(new Intent("poc.group.fav_added"));
										setResult(RESULT_OK);
										DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_saved);
										finish();
									}
								});
							} else if (errType == EnumErrorType.ENUM_MAX_FAVORITE_GROUP_REACHED) {
								removeDialog(ID_DLG_ADD_TO_FAVORITES);
								if (isSuccess) {
									sendBroadcast(new Intent("poc.group.fav_added"));
									runOnUiThread(new Runnable() {
										public void run() {
											showDialog(ID_DLG_CANNOT_MOVE_FAVORITE);
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											showDialog(ID_DLG_MAX_FAVORITE_REACHED);
										}
									});
								}
							} else {
								// Any other error removes the progress dialog and leaves the
								// wizard open.
								removeAddToFavoritesDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				t.start();
			}
			else if (mBundle != null && mBundle.getBoolean("poc.private.call")) {
				// Private call uses only the first selected entry, clears the selection, launches
				// the call activity for a group id that is not null, and does not finish this
				// activity.
				Vector selectedEntries = mAdapter.getSelectedEntries();
				mAdapter.clearSelections();
				IPocGroup pocGroup = (IPocGroup) selectedEntries.elementAt(0);
				if (pocGroup.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP) {					
					String grpId = pocGroup.getId();
					if (grpId != null) {
						String groupName = pocGroup.getName();
						/** Launching PrivateGroup Call Activity */
						ActivityLauncher.launchActivityForPreArrangedGroupCall(this, grpId,
								groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
					}
				}
			}
			else {
				Toast.makeText(this, "Not yet Implemented", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;

		}
		// Returns the superclass result rather than true, for every item.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rejects a whole inserted chunk that contains a newline by returning an empty replacement, so
	 * pasting two lines adds nothing; otherwise the input is kept as typed.
	 */
	private InputFilter mSearchTextFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {
			for (int i = start; i < end; i++) {
				if (source.charAt(i) == '\n') {
					source = "";
					break;
				}
			}
			return source;
		}
	};

	/**
	 * Each text change filters the adapter again. When applyFilter returns 0, the empty-view text
	 * becomes the no-match message; other results leave the text as it was.
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String filterStr = null;
				try {
					filterStr = mSearchText.getText().toString();
				} catch (NullPointerException ne) {
					ne.printStackTrace();
				}
				if (mAdapter.applyFilter(filterStr) == 0) {
					mNoItems.setText(getString(R.string.str_no_match));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Called when this activity is destroyed. Removes the transport dialog,
	 * unregisters the receivers and pops this activity from the stack.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (isTransportInProgress) {
			removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
			Logger.d("GroupsWizardActivity","----- onDestroy(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
			isTransportInProgress = false;
		}
		
		if (mForceSyncReceiver != null) {
			unregisterReceiver(mForceSyncReceiver);
			mForceSyncReceiver = null;
		}
		
		if (mTransportTransitionReceiver != null) {
			unregisterReceiver(mTransportTransitionReceiver);
			mTransportTransitionReceiver = null;
		}
		ActivityStack.getSingletonInstance().pop(this);
		
		// A flag set by a hard PTT key press is consumed here: it is cleared and launching the
		// call activity is switched off.
		if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
			GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
			GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// From now on showUserDialog only records the id until onResume.
		mIsPaused = true;
		
	    // When the activity is finishing, the transport dialog is removed here rather than waiting
	    // for onDestroy.
	    if (isFinishing()) {
	    	Logger.d("GroupsWizardActivity","----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);
	    	if (isTransportInProgress) {
	    		removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
	    		Logger.d("GroupsWizardActivity","-----onPause(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
	    		isTransportInProgress = false;
	    	}
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Show the dialog, if any is active
		mIsPaused = false;
		try {
			// mDlgDisplayThread is posted to this handler with a 120 ms delay; it is used as a
			// Runnable and start is never called on it.
			Handler handler = new Handler();
			if (mActiveDlgId != -1) {
				boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
				Logger.d(TAG,"---------------In onResume Is Dialog Successfully placed into message queue ? " + isSuccess);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the pending dialog which the user could not see while the
	 * activity was paused
	 */
	Thread mDlgDisplayThread = new Thread() {
		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Same check as in showUserDialog: an end broadcast during the pause
							// may have set the id back to -1, in which case nothing is shown.
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
									isTransportInProgress = true;
								}
								mActiveDlgId = -1;
								Logger.d(TAG,"------Showed Dialog ---");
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this the first time an id is used, and the dialog stays cached until
		// removeDialog, which is why each flow removes its dialog. Exceptions from the builders
		// are swallowed, so such an id gets a null dialog.
		Dialog pDialog = null;
		switch (id) {
		case ID_DLG_ADD_TO_FAVORITES:
			// Not cancelable, so the user waits until the worker thread removes it.
			ProgressDialog dialog = new ProgressDialog(GroupsWizardActivity.this);
			pDialog = dialog;
			dialog.setMessage(getResources().getString(R.string.str_add_to_favs));
			dialog.setCancelable(false);
			break;
		case ID_LOADING_PLS_WAIT:
			pDialog = null;
			try {
				pDialog = showProgressDialog(ID_LOADING_PLS_WAIT);
			} catch (Exception ex) {
			}
			break;
		case ID_DLG_MAX_FAVORITE_REACHED:
			pDialog = null;
			try {
				pDialog = showCustomOptionDialog(ID_DLG_MAX_FAVORITE_REACHED);
			} catch (Exception ex) {
			}
			break;
		case ID_DLG_CANNOT_MOVE_FAVORITE:
			pDialog = null;
			try {
				pDialog = showCustomOptionDialog(ID_DLG_CANNOT_MOVE_FAVORITE);
			} catch (Exception ex) {
			}
			break;
			
		case ID_DLG_SYNC_IN_PROGRESS:
			pDialog = null;
			try {
				pDialog = showProgressDialog(ID_DLG_SYNC_IN_PROGRESS);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case ID_DLG_TRANSPORT_IN_PROGRESS: {
			// Not cancelable; only a transport broadcast, onPause while finishing, or onDestroy
			// removes it.
			CustomDialog dlg = new CustomDialog(this);
			dlg.setCancelable(false);
			String message = getString(R.string.str_transport_sync_progress);
			dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
			pDialog = dlg;
			break;
		}
		default:
			break;
		}
		return pDialog;
	}
	
	private Dialog showProgressDialog(final int _id) {

		// Both progress dialogs are not cancelable and get a key observer that does nothing; any
		// other id returns null.
		CustomDialog cDlg = new CustomDialog(this);
		cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
			public void onKey(int _keyCode, int _type, int _flags) {
			}
		});
		cDlg.setCancelable(false);
		String message = null;
		switch (_id) {

		case ID_DLG_SYNC_IN_PROGRESS:
			message = getString(R.string.str_sync_progress);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
			break;
		case ID_LOADING_PLS_WAIT:
			message = getString(R.string.str_loading_pls_wait);
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);

			break;
		default:
			cDlg = null;
		}
		return cDlg;
	}
	
	/**
	 * Only the max-reached and cannot-move dialogs are built here, both with the max-reached text;
	 * any other id returns null. Its OK button removes the dialog, sets RESULT_OK and finishes the
	 * wizard.
	 */
	private Dialog showCustomOptionDialog(final int _id) {
		try {
			CustomDialog dlg = new CustomDialog(this);
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				public void onKey(int _keyCode, int _type, int _flags) {
				}
			});
			switch (_id) {
			case ID_DLG_CANNOT_MOVE_FAVORITE:
			case ID_DLG_MAX_FAVORITE_REACHED: {
				String title = getString(R.string.str_information);
				String dlgMsg = getString(R.string.str_max_group_favourite_reached);
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);
				dlg.setOptionButton(getString(R.string.str_ok), null,
						new CustomDialog.OptionButtonOnClickListner() {
							public void onClickOptionButton(CustomDialog _dlg, Object _obj) {
								// removeDialog drops the cached dialog, so the next showDialog for
								// this id builds a new one.
								removeDialog(_id);
								setResult(RESULT_OK);
								finish();
							}
						});
				return dlg;
			}
			}
		} catch (Exception ex) {
		}
		return null;
	}
	
	
	/**
	 * Lets worker threads close the adding dialog by posting the removal to the UI thread.
	 */
	private void removeAddToFavoritesDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				removeDialog(ID_DLG_ADD_TO_FAVORITES);
			}
		});
	}

	/**
	 * Expand and collapse actions need no handling here.
	 */
	@Override
	public void handleExpandOrCollapse(int groupPosition, boolean isExpand) {
	}

	@Override
	public void onClick(View v) {
		try {

			/* When next button is clicked */
			if (v == mNextButton) {
				/* If we are getting the selected groups for favorites */
				if (mBundle != null && mBundle.getBoolean("NON_FAVORITES")) {
					// The progress dialog stays until the worker removes it or the activity
					// finishes.
					showDialog(ID_DLG_ADD_TO_FAVORITES);
					final Thread t = new Thread() {
						public void run() {
							try {
								Vector selectedEntries = mAdapter.getSelectedEntries();
								mAdapter.clearSelections();
								Iterator itr = selectedEntries.iterator();
								IPocGroup pocGroup = null;
								EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
								boolean isAllAdded = true;

								int selectedCount = selectedEntries.size();
								IFavoritesManager favoritesManager = (IFavoritesManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);

								// With 8 existing favorite groups, 3 selected and a maximum of 10,
								// the sum 11 exceeds 10, so nothing is added and the max-reached
								// dialog replaces the progress dialog. With 2 selected, the sum 10
								// is allowed and the adds run.
								int existingFavrtCount = favoritesManager.getFavoritesGroups().size();
								IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory
										.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
								int maxAllwdFavrt = pocEngineManager.getMaxFavoriteCount(EnumFavoriteType.ENUM_FAVOURITE_GROUP);
								if (selectedCount + existingFavrtCount > maxAllwdFavrt) {
									// display dialog box
									runOnUiThread(new Runnable() {
										public void run() {
											removeDialog(ID_DLG_ADD_TO_FAVORITES);
											showDialog(ID_DLG_MAX_FAVORITE_REACHED);
										}
									});
								} else {
									// Every selected group is tried. errType holds the result of
									// the last addFavorite call, and isAllAdded records whether
									// every call succeeded.
									while (itr.hasNext()) {
										pocGroup = (IPocGroup) itr.next();
										if (pocGroup == null)
											continue;
										if (favoritesManager != null) {
											errType = favoritesManager.addFavorite(pocGroup.getId(), IFavoritesManager.EnumFavType.EnumFavIsGroup);
										}
										if (errType != EnumErrorType.ENUM_SUCCESS) {
											isAllAdded = false;
										}
									}

									if (isAllAdded && errType == EnumErrorType.ENUM_SUCCESS) {
										runOnUiThread(new Runnable() {
											public void run() {
												removeDialog(ID_DLG_ADD_TO_FAVORITES);
												sendBroadcast(new Intent("poc.group.fav_added"));
												setResult(RESULT_OK);
												DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_saved);
												finish();
											}
										});
									} else {
										// The last group was added, so the favourites lists still
										// need refreshing.
										if (errType == EnumErrorType.ENUM_SUCCESS) {
											sendBroadcast(new Intent("poc.group.fav_added"));
										}
										removeAddToFavoritesDialog();
									}
								}
							} catch (Exception e) {
								// Any exception, such as one from a null manager, still closes the
								// progress dialog.
								e.printStackTrace();
								removeAddToFavoritesDialog();
							}
						}
					};
					t.start();
				} 
				else if (mBundle != null && mBundle.getBoolean("poc.private.call")) {
					// Same call flow as the non-touch menu path.
					Vector selectedEntries = mAdapter.getSelectedEntries();
					mAdapter.clearSelections();
					IPocGroup pocGroup = (IPocGroup) selectedEntries.elementAt(0);
					if (pocGroup.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP) {					
						String grpId = pocGroup.getId();
						if (grpId != null) {
							String groupName = pocGroup.getName();
							/** Launching PrivateGroup Call Activity */
							ActivityLauncher.launchActivityForPreArrangedGroupCall(this, grpId,
									groupName, IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
						}
					}
				}
				else {
					Toast.makeText(this, "Not yet Implemented", Toast.LENGTH_LONG).show();
				}
			}
			/* When discard button is clicked */
			else if (v == mDiscardButton) {
				// Discard and Back both return RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
			}
			/* When back button is clicked */
			else if (v == mBackButton) {
				setResult(RESULT_CANCELED);
				finish();
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returning true marks the click as handled, so the list does not expand or collapse the
	 * group; the adapter's onGroupClicked handles it instead.
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (mAdapter != null)
				mAdapter.onGroupClicked(groupPosition);
			return true;
		}
	};
	
	/**
	 * Same behaviour, but routed to the adapter's single-selection handler used in speed dial
	 * mode.
	 */
	private ExpandableListView.OnGroupClickListener onSingleSelectionGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			if (mAdapter != null)
				mAdapter.onSingleSelectionGroupClicked(groupPosition);
			return true;
		}
	};
	
	/**
	 * Sync start goes through showUserDialog, so a paused activity shows the dialog after resume.
	 * Sync end first drops a still-pending id and then removes the dialog.
	 */
	private BroadcastReceiver mForceSyncReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			
			if (action != null) {
				if (action.equals("force_sync_begun")) {
					showUserDialog(ID_DLG_SYNC_IN_PROGRESS);
				} else if (action.equals("force_sync_end")) {
					// Close the progress bar dialog
					if (mActiveDlgId == ID_DLG_SYNC_IN_PROGRESS) {
						mActiveDlgId = -1;
					}
					removeDialog(ID_DLG_SYNC_IN_PROGRESS);
				}
			}
		}
	};
	
	/**
	 * Transport start raises the non-cancelable transport dialog. Success and failure are handled
	 * alike: a pending id is dropped, and the dialog is removed only if isTransportInProgress
	 * shows it was displayed.
	 */
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG,"---------mTransportTransitionReceiver With Action -----------" + action);
			if (action != null) {
					if (action.equals("transport_inprogress")) {
						// Launching a progress dialog stating: Transport in progress...
						showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					}
					else if (action.equals("transport_success")) {
						if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS) {
							mActiveDlgId = -1;
						}
						if (isTransportInProgress) {
							removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
						}
						
						isTransportInProgress = false;
					}
					else if (action.equals("transport_failure")) {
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
}
