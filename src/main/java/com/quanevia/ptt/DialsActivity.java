/*
 * Runs a dialer screen where digits typed on an on-screen keypad, or on hardware keys on devices
 * without touch support, go into one number field. A text watcher re-filters a contact list whose
 * data is loaded on a background thread while a non-cancelable loading dialog blocks input. A call
 * can start from the call button, the camera, PTT and headset keys, or a PTT broadcast from an
 * accessory; each of these paths goes through launchCallActivity. launchCallActivity checks the
 * number, matches it against the cached contacts, and either shows a presence alert or opens the
 * private call screen. Transport broadcasts show and remove a progress dialog, and a request made
 * while the screen is paused is held in mActiveDlgId and shown again by onResume.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.quanevia.ptt.adapter.DialListAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.interfaces.IContactsObserver;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.util.StrUtils;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocEngineManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryBluetoothServer;

import java.util.Vector;

/**
 * Dialer screen with a numeric keypad and a filtered list of contacts
 */
public class DialsActivity extends ListActivity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * The TAG value for Logger
	 */
	private static String TAG = "com.quanevia.ptt.DialsActivity";

	/**
	 * Dialog id waiting to be shown, or -1 for none. showUserDialog sets it. The UI runnable, or
	 * mDlgDisplayThread after a resume, shows that dialog and resets the id, so each request is
	 * shown once.
	 */
	private int mActiveDlgId = -1;
	
	/**
	 * True between onPause and onResume. While it is set, showUserDialog only records the dialog
	 * id and the accessory PTT broadcast is ignored.
	 */
	private boolean mIsPaused = false;

	/**
	 * The one holder of the dialed text: keypad clicks, list clicks and long clicks write it, and
	 * the filter watcher and launchCallActivity read it.
	 */
	private EditText mNumberField = null;
	private ImageButton mClearNumber = null;
	private ImageButton mCallButton = null;
	private ImageButton mButtonZero = null;
	private ImageButton mButtonOne = null;
	private ImageButton mButtonTwo = null;
	private ImageButton mButtonThree = null;
	private ImageButton mButtonFour = null;
	private ImageButton mButtonFive = null;
	private ImageButton mButtonSix = null;
	private ImageButton mButtonSeven = null;
	private ImageButton mButtonEight = null;
	private ImageButton mButtonNine = null;
	private ImageButton mButtonStar = null;
	private ImageButton mButtonHash = null;

	/**
	 * Title for the presence alert dialogs and the name passed to the call screen.
	 * launchCallActivity assigns it before calling showDialog, because showAlertDialog reads it
	 * while the dialog is being built.
	 */
	private String mContactName = "";

	/**
	 * Built on the loader thread in onCreate and null until then. An early text change therefore
	 * throws in applyFilter, and the watcher's outer catch absorbs it.
	 */
	private DialListAdapter mDialListAdapter = null;

	/**
	 * Key press events from Handset Key
	 */
	private long downTime = 0;
	/**
	 * Time of the headset hook release. Its difference from downTime decides whether the press
	 * counts as a call request.
	 */
	private long upTime = 0;
	/**
	 * Set when the hook press was short enough to count as a press. It is reset after the call is
	 * launched.
	 */
	private boolean keyDown = false;
	/**
	 * True when no headset hook press is open. Only the first down event after an up records
	 * downTime, so repeated down events during a hold keep the original start time.
	 */
	private boolean isUpCome = true;

	/**
	 * Flag to indicate whether Fenmezo Accessory Support is enabled by the
	 * application
	 */
	private boolean mIsFenmezoAccessorySupportEnabled = false;

	/**
	 * Flag to indicate whether Fenmezo Wired Accessory Support is enabled
	 */
	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;

	/*
	 * Bluetooth Headset Connectivity
	 */
	private AccessoryBluetoothServer mAccessorybtHandler = null;

	/**
	 * Only logged and checked for null here, to report a device without Bluetooth.
	 */
	private BluetoothAdapter mBtAdapter = null;

	/**
	 * Contact collection from the cache manager, filled on the loader thread. launchCallActivity
	 * scans it to match the dialed number.
	 */
	private ICollection mAllContacts = null;

	/**
	 * Request code for Engineering Mode Activity
	 */
	private static final int REQUEST_CODE_FOR_ENG_ACT = 2;

	/**
	 * Progress dialog shown while a transport_inprogress broadcast is active.
	 */
	private final static int ID_DLG_TRANSPORT_IN_PROGRESS = 3;

	/**
	 * Non-cancelable progress dialog shown while onCreate loads the contact cache.
	 */
	private final static int ID_LOADING_PLS_WAIT = 34;
	/**
	 * Alert dialog ids shown when the matched callee is DND or offline. All three ids are built by
	 * showAlertDialog.
	 */
	private final static int ID_DLG_CALLEE_PRESENCE_DND = 4660;
	private final static int ID_DLG_CALLEE_PRESENCE_OFFLINE = 4661;
	private final static int ID_DLG_CALLEE_PRESENCE_INVALID = 4662;

	/**
	 * Filters the contact list by the number entered in the number field
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		// Reads the field itself rather than the given CharSequence, so the filter always sees the
		// whole current text.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String filterStr = null;
				try {
					filterStr = mNumberField.getText().toString();

					//Strip a single leading '+' before filtering
					if (filterStr.contains("+") && filterStr.startsWith("+") && filterStr.lastIndexOf("+") == 0)
						filterStr = filterStr.replace("+", "");

				} catch (NullPointerException ne) {
					ne.printStackTrace();
				}
				// filterStr is null only when reading the field threw. Example: "+4412" is
				// filtered as "4412", while "1+2" and "+1+2" pass through unchanged, because the
				// plus must be both the first and the only one.
				mDialListAdapter.applyFilter(filterStr);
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
	 * Contact observer used to refresh the list on presence changes
	 */
	private IContactsObserver mContactsObserver = new IContactsObserver() {

		@Override
		public void ipaSentCallBack(EnumErrorType errorType) {
			// Nothing to do as this is intended for other screen
		}

		@Override
		public void contactRenamedResponse(IPoCContact pocContact, String telUri, EnumErrorType errType) {
			// Nothing to do as not for supporting in this app
		}

		@Override
		public void contactDeleteResponse(Vector contactList, EnumErrorType errType) {
			// Nothing to do as not for supporting in this app
		}

		@Override
		public void contactAddResponse(Vector contactList, EnumErrorType errType) {
			// Nothing to do
		}

		// May arrive off the main thread, so the redraw is posted to the UI thread. The null check
		// covers presence updates that arrive before the loader has built the adapter.
		@Override
		public void TempMethodForPresenceRelatedRefresh() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mDialListAdapter != null)
							mDialListAdapter.redraw();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Thread responsible for sending display dialog message into Message Queue of UI Thread
	 */
	Thread mDlgDisplayThread = new Thread() {
		// onResume posts this object through Handler.postDelayed, so run executes on the main
		// thread and the inner runOnUiThread runs at once. It shows the dialog held back while
		// paused and clears the id.
		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								// Recording that the transport dialog is really on screen lets the
								// success and failure broadcasts, onPause and onDestroy know they
								// must remove it.
								if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
									isTransportInProgress = true;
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

	/**
	 * Broadcast Receiver specifically added for Fenmezo Application to handle the PTT Command sent via Bluetooth
	 */
	private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Skips the whole command while a call screen is already up, so a second PTT press
				// does not start another launch. No acknowledgement is sent in that case.
				if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
					String action = intent.getAction();
					// A paused screen ignores the command and sends no acknowledgement.
					if (action != null && action.equals("poc.event.ptt_key_down") && !mIsPaused) {
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");
						launchCallActivity(IConstants.ACCESSORY_TYPE_BT_COVER);

						/*
						 * Got the PTT Command and hence sending the
						 * acknowledgement to the Accessory
						 */
						Logger
								.d(TAG, "Fenmezo Accessory Cmd Receiver: Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
						// The success ack is sent whenever launchCallActivity returns without
						// throwing, including when it only showed a toast about the number.
						ITransportManager transportManager = (ITransportManager) AppInterfaceFactory
								.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
						transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
								EnumEventAckStatus.ENUM_EVENT_SUCCESS);
						Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
								+ EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK + "EnumEventAckStatus "
								+ EnumEventAckStatus.ENUM_EVENT_SUCCESS);
					}
				}
			}
			catch (Exception e) {
				/*
				 * Since ack for the ptt command is unsuccessful mark the
				 * received command as NACK
				 */
				ITransportManager transportManager = (ITransportManager) AppInterfaceFactory.getSingletonFactory()
						.getInterfaceObject(EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
				// Any exception above, from the launch or from the first ack, leads to a failure
				// ack for the same event.
				transportManager.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
						EnumEventAckStatus.ENUM_EVENT_FAILURE);
				Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
						+ EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK + "EnumEventAckStatus "
						+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
				e.printStackTrace();
			}
		}
	};
	/**
	 * True only between the transport dialog actually being shown and its removal, so removeDialog
	 * is never called for a dialog that was only queued.
	 */
	boolean isTransportInProgress = false;
	private BroadcastReceiver mTransportTransitionReceiver = new BroadcastReceiver() {
		// Drives the transport progress dialog from the three transport broadcasts registered in
		// onCreate.
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG, "---------mTransportTransitionReceiver:Action -----------" + action);
			if (action != null) {
				Logger.d(TAG, "------onReceive---" + action);
				if (action.equals("transport_inprogress")) {
					// Goes through showUserDialog, so when the screen is paused the dialog is held
					// until onResume.
					showUserDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				} else if (action.equals("transport_success")) {
					// Drops a request that was queued while paused but never shown, so onResume
					// does not bring up a finished transport.
					if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						mActiveDlgId = -1;
					// Success and failure are handled the same way: the dialog is removed only if
					// it was shown, then the flag is cleared.
					if (isTransportInProgress)
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				}else if(action.equals("transport_failure")){
					if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
						mActiveDlgId = -1;
					if (isTransportInProgress)
						removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
					isTransportInProgress = false;
				}
			}
		}
	};
	/*
	 * (non-Javadoc)
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the views, then the accessory flags and receiver, then the observer, the contact
		// loader thread and the transport receiver, in that order.
		super.onCreate(savedInstanceState);

		/**
		 * Set the main layout of the activity
		 */
		setContentView(R.layout.dialer_digit);
		Logger.d(TAG, "--- onCreate() ---");
		/**
		 * Keep the software keyboard hidden
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Pushed here and popped in onDestroy, so the activity stays on the stack for its whole
		// lifetime.
		ActivityStack.getSingletonInstance().push(this);
		/**
		 * To intimate the status of pw to PSC layer
		 */
		POCMisc.getInstance().setPwState(false);

		/**
		 * Display Number Filed
		 */
		mNumberField = (EditText) findViewById(R.id.digitsText);

		// Devices without touch support type digits with hardware keys, so the field takes focus
		// straight away.
		if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			mNumberField.requestFocus();

		}
		// Only ACTION_MOVE is consumed, after hiding the soft keyboard. Other touch actions return
		// false, so normal cursor placement and clicks still happen.
		mNumberField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE: {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mNumberField.getWindowToken(), 0);
						result = true;
					}
						break;
				}
				return result;
			}
		});

		// Returns false so the default long-press handling, such as text selection, still runs
		// after the keyboard is hidden.
		mNumberField.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mNumberField.getWindowToken(), 0);
				return false;
			}
		});

		mNumberField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mNumberField.getWindowToken(), 0);
			}
		});

		/**
		 * Clear Number button
		 */
		mClearNumber = (ImageButton) findViewById(R.id.deleteButton);
		/**
		 * Call Button
		 */
		mCallButton = (ImageButton) findViewById(R.id.callButton);
		// Keypad buttons are looked up only on touch devices. On other devices they stay null and
		// the keypad is hidden, so no click can ever come from them.
		if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			/**
			 * Zero Button
			 */
			mButtonZero = (ImageButton) findViewById(R.id.button0);
			/**
			 * One Button
			 */
			mButtonOne = (ImageButton) findViewById(R.id.button1);
			/**
			 * Two Button
			 */
			mButtonTwo = (ImageButton) findViewById(R.id.button2);
			/**
			 * Three Button
			 */
			mButtonThree = (ImageButton) findViewById(R.id.button3);
			/**
			 * Four Button
			 */
			mButtonFour = (ImageButton) findViewById(R.id.button4);
			/**
			 * Five Button
			 */
			mButtonFive = (ImageButton) findViewById(R.id.button5);
			/**
			 * Six Button
			 */
			mButtonSix = (ImageButton) findViewById(R.id.button6);
			/**
			 * Seven Button
			 */
			mButtonSeven = (ImageButton) findViewById(R.id.button7);
			/**
			 * Eight Button
			 */
			mButtonEight = (ImageButton) findViewById(R.id.button8);
			/**
			 * Nine Button
			 */
			mButtonNine = (ImageButton) findViewById(R.id.button9);
			/**
			 * Star Button
			 */
			mButtonStar = (ImageButton) findViewById(R.id.buttonstar);
			/**
			 * Hash Button
			 */
			mButtonHash = (ImageButton) findViewById(R.id.buttonhash);
		} else{
			TableLayout keypad = (TableLayout) findViewById(R.id.keypad);
			keypad.setVisibility(View.GONE);
		}

		// From here on, every edit from any source re-filters the contact list.
		mNumberField.addTextChangedListener(mSearchTextWatcher);

		/**
		 * Create the action for Delete Number button
		 */
		mClearNumber.setOnClickListener(this);
		//Add Long Click event for clear number
		mClearNumber.setOnLongClickListener(this);

		/**
		 * Create the action for Call Button
		 */
		mCallButton.setOnClickListener(this);

		// The keypad buttons are wired only when they were looked up above; otherwise these calls
		// would dereference null.
		if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			mButtonEight.setOnLongClickListener(this);
			//Add Long Click event for Zero number
			mButtonZero.setOnLongClickListener(this);
			/**
			 * Create the action for Zero Button
			 */
			mButtonZero.setOnClickListener(this);
			/**
			 * Create the action for One Button
			 */
			mButtonOne.setOnClickListener(this);
			/**
			 * Create the action for Two Button
			 */
			mButtonTwo.setOnClickListener(this);
			/**
			 * Create the action for Three Button
			 */
			mButtonThree.setOnClickListener(this);
			/**
			 * Create the action for Four Button
			 */
			mButtonFour.setOnClickListener(this);
			/**
			 * Create the action for Five Button
			 */
			mButtonFive.setOnClickListener(this);
			/**
			 * Create the action for Six Button
			 */
			mButtonSix.setOnClickListener(this);
			/**
			 * Create the action for Seven Button
			 */
			mButtonSeven.setOnClickListener(this);
			/**
			 * Create the action for Eight Button
			 */
			mButtonEight.setOnClickListener(this);
			/**
			 * Create the action for Nine Button
			 */
			mButtonNine.setOnClickListener(this);
			/**
			 * Create the action for Star Button
			 */
			mButtonStar.setOnClickListener(this);
			/**
			 * Create the action for Hash Button
			 */
			mButtonHash.setOnClickListener(this);

		}
		/**
		 * Flag for enabling/disabling Fenmezo Accessory Support
		 */
		if (GlobalSettingsAgent.getSingletonObject().IsFenmezoAccessorySupportEnabled() == 1) {
			// The setting is an int, and only the value 1 turns accessory support on.
			mIsFenmezoAccessorySupportEnabled = true;
			Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled enabled");
		} else {
			mIsFenmezoAccessorySupportEnabled = false;
			Logger.d(TAG, "-----------mIsFenmezoAccessorySupportEnabled disabled");
		}

		/**
		 * The following code is specifically added for Fenmezo Bluetooth
		 * Accessory Support
		 */
		if (mIsFenmezoAccessorySupportEnabled == true) {
			/**
			 * Create the Bluetooth connectivity object
			 */
			try {
				// The singleton accessory server is obtained here for its side effects; the
				// activity does not use it after this point.
				mAccessorybtHandler = AccessoryBluetoothServer.getSingletonInstance(getApplicationContext());
				/*
				 * Get the local Bluetooth adapter
				 */
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				Logger.d(TAG, "Got BluetoothAdapter instance " + mBtAdapter);
				/*
				 * If the adapter is null, then Bluetooth is not supported
				 */
				if (mBtAdapter == null) {
					Logger.e(TAG, "Device does not support Bluetooth!");
				}
				/**
				 * Register the receiver
				 */
				if (mFenmezoAccessoryCmdReceiver != null) {
					// The PTT-down receiver is registered only when accessory support is on.
					// onDestroy checks the same flag before unregistering it.
					IntentFilter AccessoryCmdFilter = new IntentFilter();
					AccessoryCmdFilter.addAction("poc.event.ptt_key_down");
					registerAppReceiver(mFenmezoAccessoryCmdReceiver, AccessoryCmdFilter);
					Logger.d(TAG, "Broadcast Receiver for incoming BT command is registered.");
				}
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}// Fenmezo Accessory Feature Check Ends

		/**
		 * Flag for enabling/disabling Fenmezo Wired Accessory Support
		 */
		if (GlobalSettingsAgent.getSingletonObject().IsFenmezoWiredAccessorySupportEnabled() == 1) {
			// This flag gates headset hook handling in both onKeyDown and onKeyUp.
			mIsFenmezoWiredAccessorySupportEnabled = true;
			Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled enabled");
		} else {
			mIsFenmezoWiredAccessorySupportEnabled = false;
			Logger.d(TAG, "-----------mIsFenmezoWiredAccessorySupportEnabled disabled");
		}

		/**
		 * Get List view Adapter
		 */
		getListView();
		/**
		 * Register call back Listener
		 */
		UIController.getSingletonObject().registerObserver(mContactsObserver);

		// The loading dialog, which is non-cancelable and ignores keys, stays up until the loader
		// thread has attached the adapter.
		try {
			/**
			 * At time of Loading to restrict user from user input
			 * 
			 */
			showDialog(ID_LOADING_PLS_WAIT);
			// Reads the contact cache off the main thread. The adapter is created here too, but
			// setListAdapter and the dialog removal are posted back to the UI thread.
			Thread thread = new Thread() {
				@Override
				public void run() {
					/**
					 * Cache the contact into the Dailer list...
					 */
					ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory.getSingletonFactory()
							.getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
					// With no cache manager, mAllContacts stays null and the adapter is built over
					// null.
					if (cacheManager != null) {
						mAllContacts = cacheManager.getCache(ICacheManager.CACHE_FOR_CONTACTS);
					}
					if (mDialListAdapter == null)
						mDialListAdapter = new DialListAdapter(mAllContacts, DialsActivity.this);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setListAdapter(mDialListAdapter);
							removeDialog(ID_LOADING_PLS_WAIT);
						}
					});
				}
			};
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered after the loader starts; onDestroy unregisters it inside a try.
		if (mTransportTransitionReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("transport_inprogress");
			filter.addAction("transport_success");
			filter.addAction("transport_failure");
			registerAppReceiver(mTransportTransitionReceiver, filter);
		}
	}

	/**
	 * Registers a receiver for broadcasts sent from within this application
	 */
	private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On API 33 and later, registration passes RECEIVER_NOT_EXPORTED so broadcasts from other
		// apps are not delivered; earlier versions register without a flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return registerReceiver(receiver, filter);
	}

	/**
	 * method for launching Call based on the PTT key press
	 * 
	 * @return
	 */
	private boolean onPttKeyDown(int accessoryType) {
		// Always returns true. A call is launched only when no call screen is already marked as
		// launched.
		Logger.d(TAG, "----------onPttKeyDown()------" + accessoryType);
		if (!GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED) {
			launchCallActivity(accessoryType);
		}
		return true;
	}

	/**
	 * Long Key press Event
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Every long press is reported as handled, whatever the key.
		super.onKeyLongPress(keyCode, event);
		return true;
	}

	/**
	 * Key down Event from Handset
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for keys handled below. super.onKeyDown is called first for every key,
		// and its result is ignored.
		boolean result = false;
		super.onKeyDown(keyCode, event);
		// Because && binds tighter than ||, key 212 is dropped only on the matching device model,
		// while KEYCODE_SPACE is dropped on every device.
		try {
			//NEC device specific key and the space key are ignored
			if (DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212
					|| keyCode == KeyEvent.KEYCODE_SPACE) {
				Logger.d(TAG, "----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");
			} else {
				//Map device specific keys to the PTT key code KEYCODE_PTT_HARD_KEY
				if (keyCode == IConstants.JB_KEYCODE_PTT_HARD_KEY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// Key codes from some devices are rewritten to the common PTT code, so a
					// single case below handles them.
					keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
				} else if(keyCode == KeyEvent.KEYCODE_SOFT_LEFT && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210")) ) {
					keyCode = IConstants.KEYCODE_PTT_HARD_KEY;
				}
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						Logger.d(TAG, "------- Back Pressed : Calling Finish() -------");
						// Back closes the screen directly rather than through the default
						// handling.
						finish();
						result = true;
						break;
					case KeyEvent.KEYCODE_CALL:
						// The call key is consumed and does nothing on this screen.
						result = true;
						break;
					case KeyEvent.KEYCODE_CAMERA:
					// The repeat-count check makes a held key act only on its first down event. If
					// the field holds the engineering password, the engineering screen opens
					// instead of a call.
					case 212: {
						/**
						 * When Fenmezo dev radio is interop with Donor Radio
						 * quick Key Dial and PTT will be disabled
						 * 
						 */
						if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
								&& event.getRepeatCount() == 0) {
							String number = mNumberField.getText().toString();
							if (number.equals(GlobalSettingsAgent.getSingletonObject().getEngPwd())) {
								//Engineering password entered: open the engineering preferences
								try {
									Intent intent = new Intent(this, TempPrefs.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivityForResult(intent, REQUEST_CODE_FOR_ENG_ACT);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Without an accessory, this goes through the same launch path as
								// the call button.
								onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							}
						}
						result = true;
					}
						break;
					/**
					 * Handle the Fenmezo Wired Accessory commands
					 */
					case KeyEvent.KEYCODE_HEADSETHOOK: {
						// Only the press start is recorded here; onKeyUp decides from the hold
						// time whether to call.
						if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
								&& mIsFenmezoWiredAccessorySupportEnabled) {
							if (isUpCome) {
								downTime = DateUtil.getTimeInMiliSeconds();
								isUpCome=false;
							}
							result = true;
						}
					}
						break;
					// The hard PTT key launches once per press and sets a global flag, which
					// onDestroy clears after disabling further call-screen launches.
					case IConstants.KEYCODE_PTT_HARD_KEY: {
						if (GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
								&& event.getRepeatCount() == 0) {
							onPttKeyDown(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
							GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = true;
						}
						result = true;
					}
						break;
					default:
						break;
				}//KeyCode Ends here...
			}
		} catch (Exception e) {
			e.printStackTrace();
		}//catch ends here
		return result;
	}

	/**
	 * Key up Event from HandSet
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the headset hook is handled, and only when the client is not interop and wired
		// support is on; all other keys return false.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK: {
			try {
				/**
				 * When Fenmezo dev radio is interop with Donor Radio Quick Key
				 * Dial and PTT will be disabled
				 */
				if (GlobalSettingsAgent.getSingletonObject().getClientType() == EnumClientType.ENUM_INTER_OP_DONOR_RADIO) {
				} else {
					if (mIsFenmezoWiredAccessorySupportEnabled) {
						upTime = DateUtil.getTimeInMiliSeconds();
						// Example: a down at 1000 ms and an up at 1150 ms give 150, which is at
						// most 200, so a call is placed. An up at 1300 ms gives 300 and nothing
						// happens. On the matching model the limit is 10 ms.
						long timeDelay = upTime - downTime;
						Logger.d(TAG, "-----------------timeDelay is" + timeDelay);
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
						// Resetting this lets the next down event record a new start time.
						isUpCome = true;
						if (keyDown) {
							Logger.d(TAG, "-----------------Press so Dail A Call----");
							onPttKeyDown(IConstants.ACCESSORY_TYPE_HEADSET);
							keyDown = false;
							upTime = 0;
							downTime = 0;
							return true;
						} else {
							Logger.d(TAG, "-----------------Release so do nothing----");
							// A long hold is still consumed, but it starts no call.
							return true;
						}


					}
				}

				// Reached when the client is interop or wired support is off, so the key is
				// returned as unhandled.
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		default:
			break;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this once per id and caches the result until removeDialog. Every close
		// path uses removeDialog, so the next show builds a new dialog with the current
		// mContactName.
		switch (id) {
			case ID_DLG_TRANSPORT_IN_PROGRESS:
			try {
				Logger.d(TAG, "-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + id);
				CustomDialog dlg = new CustomDialog(this);
				// Not cancelable, and the observer ignores keys, so Back can't close it; only
				// transport_success, transport_failure, onPause while finishing, or onDestroy remove it.
				dlg.setCancelable(false);
				String message = getString(R.string.str_transport_sync_progress);
				// A progress style with no title and no buttons.
				dlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message,null);
				Logger.d(TAG, "-----------onCreateDialog----- Displayed Dailog --------- DialogID ---- " + id);
				return dlg;
			} catch (Exception e) {
				Logger.e(TAG, "Error while creating dialog", e);
			}
				// If building the dialog threw, the method falls through and returns null.
				break;
			case ID_LOADING_PLS_WAIT:
				try {
					// Shares the progress-dialog builder with any later loading-type ids.
					return showProgressDialog(id);
				} catch (Exception e) {
					Logger.e(TAG, "Error while creating dialog", e);
				}
				break;
			case ID_DLG_CALLEE_PRESENCE_DND:
			case ID_DLG_CALLEE_PRESENCE_OFFLINE:
			case ID_DLG_CALLEE_PRESENCE_INVALID:
				try {
					// All three presence ids share one builder, which picks the message and
					// dismiss handling by id.
					return showAlertDialog(id);
				} catch (Exception e) {
					Logger.e(TAG, "Error while creating dialog", e);
				}
				break;
		}
		return null;
	}

	//AlertDialog with mActiveDlgId value pointing to Message
	private void showUserDialog(int dlgId)
	{
		try{
				// The id is stored before the pause check so that, while paused, onResume can find
				// it and show the dialog later.
				mActiveDlgId = dlgId;
			if(!mIsPaused) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Checked again on the UI thread, because a transport_success or
							// transport_failure may have cleared the request after this runnable
							// was posted.
							if (mActiveDlgId != -1) {
								showDialog(mActiveDlgId);
								if (mActiveDlgId == ID_DLG_TRANSPORT_IN_PROGRESS)
									isTransportInProgress = true;
								mActiveDlgId = -1;
								Logger.d(TAG, "------Showed Dialog ---");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds a non-cancelable alert titled with mContactName and plays the error tone while it is
	 * created. Any id other than the three presence ids yields null.
	 */
	private Dialog showAlertDialog(int _id) {
		CustomDialog alertDlg = new CustomDialog(this);
		// Until a case replaces it, this observer swallows every key. Each presence case installs
		// one that closes its dialog on Back.
		alertDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
			@Override
			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
			}
		});
		alertDlg.setCancelable(false);
		String title = mContactName;
		String message;
		switch (_id) {
			case ID_DLG_CALLEE_PRESENCE_DND:
				/**
				 * Play tone : For 1st and 2nd call activity
				 */
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				// DND has its own message, while offline and invalid share the unavailable
				// message.
				message = getResources().getString(R.string.str_call_for_DND_user);
				alertDlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);
				alertDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					@Override
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						// removeDialog rather than dismiss, so the cached dialog is thrown away
						// and the next callee's name is used next time.
						removeDialog(ID_DLG_CALLEE_PRESENCE_DND);
					}
				}, null);
				alertDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								removeDialog(ID_DLG_CALLEE_PRESENCE_DND);
								break;
						}
					}
				});
				break;
			case ID_DLG_CALLEE_PRESENCE_OFFLINE:
				/**
				 * Play tone : For 1st and 2nd call activity
				 */
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				message = getResources().getString(R.string.str_call_unavailable_user);
				alertDlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);
				alertDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					@Override
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(ID_DLG_CALLEE_PRESENCE_OFFLINE);
					}
				}, null);
				alertDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								removeDialog(ID_DLG_CALLEE_PRESENCE_OFFLINE);
								break;
						}
					}
				});
				break;
			case ID_DLG_CALLEE_PRESENCE_INVALID:
				/**
				 * Play tone : For 1st and 2nd call activity
				 */
				DroidApiManager.getInstance().playTone(IConstants.ID_ERROR_TONE);
				message = getResources().getString(R.string.str_call_unavailable_user);
				alertDlg.setDialogParameter(CustomDialog.STYLE_ALERT, title, message, null);
				alertDlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					@Override
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						removeDialog(ID_DLG_CALLEE_PRESENCE_INVALID);
					}
				}, null);
				alertDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
					@Override
					public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								removeDialog(ID_DLG_CALLEE_PRESENCE_INVALID);
								break;
						}
					}
				});
			break;
			default:
				alertDlg = null;
				break;
		}
		return alertDlg;
	}


	/**
	 * Builds the loading progress dialog. It ignores keys and cannot be cancelled, so only the
	 * loader thread's removeDialog closes it.
	 */
	private Dialog showProgressDialog(int _id) {

		CustomDialog cDlg = new CustomDialog(this);
		cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
			@Override
			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
			}
		});
		cDlg.setCancelable(false);
		switch (_id) {
			case ID_LOADING_PLS_WAIT:
				String message = getString(R.string.str_loading_pls_wait);
				cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, null, message, null);
				break;
			default:
				cDlg = null;
				break;
		}
		return cDlg;

	}
	/*
	 * (non-Javadoc) Handles item click events
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Copies the tapped contact's id into the number field and moves the cursor to the end,
		// ready for the call button.
		super.onListItemClick(l, v, position, id);
		try {
			if (mDialListAdapter != null) {
				IPoCContact poCContact = (IPoCContact) mDialListAdapter.getItem(position);
				// Clearing first and then setting the text fires the watcher, which re-filters the
				// list to the chosen id.
				mNumberField.getEditableText().clear();
				mNumberField.setText(poCContact.getId());
				//Set the cursor at the end
				mNumberField.setSelection(mNumberField.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Set before anything else, so broadcasts arriving from now on only queue their dialogs.
		mIsPaused = true;
		Logger.d(TAG, "------onPause---"+mIsPaused);
		// The transport dialog is removed only when the screen is leaving for good; on an ordinary
		// pause it stays managed.
		if (isFinishing()) {
			Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);
			if (isTransportInProgress) {
				removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
				Logger.d(TAG, "-----onPause(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
				isTransportInProgress = false;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the pending check, so the posted runnable and later broadcasts can show
		// dialogs directly.
		mIsPaused = false;
		Logger.d(TAG, "------onResume---"+mIsPaused);
		try {
			Handler handler  = new Handler();
			if(mActiveDlgId!=-1) {
				// Posts the held dialog request to the main thread 120 ms later. Nothing is posted
				// when no request is pending.
				boolean isSuccess = handler.postDelayed(mDlgDisplayThread, 120);
				Logger.d(TAG,"---------------In onResume Is Dialog Successfully placed into message queue ? " + isSuccess);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Tears down in this order: the transport dialog, the contact observer, the accessory
		// receiver, the PTT flag, the stack entry, then the transport receiver.
		super.onDestroy();
		Logger.d(TAG, "--- onDestroy() ---");
		if (isTransportInProgress) {
			removeDialog(ID_DLG_TRANSPORT_IN_PROGRESS);
			Logger.d(TAG, "----- onDestroy(): Removed Dailog --------" + ID_DLG_TRANSPORT_IN_PROGRESS);
			isTransportInProgress = false;
		}
		if (mContactsObserver != null) {
			UIController.getSingletonObject().unregisterObserver(mContactsObserver);
		}
		// Nulled so a repeated call skips the unregister.
		mContactsObserver = null;
		//Remove the Registered Broadcast Receiver, specifically in Fenmezo
		if (mIsFenmezoAccessorySupportEnabled == true) {
			// Unregistered only under the same flag that caused registration in onCreate.
			if (mFenmezoAccessoryCmdReceiver != null) {
				unregisterReceiver(mFenmezoAccessoryCmdReceiver);
				mFenmezoAccessoryCmdReceiver = null;
			}
		}

		// If the hard PTT key launched a call from this screen, further call-screen launches are
		// disallowed and the flag is reset.
		if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
			GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
			GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
		}
		ActivityStack.getSingletonInstance().pop(this);
		try {
			// Wrapped in a try so a failure here is only logged at the end of teardown.
			if (mTransportTransitionReceiver != null) {
				unregisterReceiver(mTransportTransitionReceiver);
				mTransportTransitionReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity. A view that is not an ImageButton fails the cast and
		// is caught by the outer catch.
		try {
			if (mClearNumber == (ImageButton) v) {
				if (mNumberField != null && mNumberField.length() > 0) {
					try {
						// Example for "1234" with the cursor at 3: start and end are both 2, so
						// delete(2,3) removes "3". Selecting 1 to 4 gives 0 and 3, so delete(1,4)
						// removes "234". With the cursor at 0, delete(-1,0) throws and nothing
						// changes.
						int start = mNumberField.getSelectionStart() - 1;
						int end = mNumberField.getSelectionEnd() - 1;
						/**
						 * If null in selected then back-space to single char,
						 * otherwise delete the selected text
						 */
						if (start == end)
							mNumberField.getEditableText().delete(start, start + 1);
						else
							mNumberField.getEditableText().delete(start + 1, end + 1);
					} catch (IndexOutOfBoundsException ie) {
						ie.printStackTrace();
					}
				}
			} else {

				if (mButtonZero == (ImageButton) v) {
					// The digit is inserted at the selection end, so any selected text stays and
					// the digit follows it.
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "0");
				} else if (mButtonOne == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "1");
				} else if (mButtonTwo == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "2");
				} else if (mButtonThree == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "3");
				} else if (mButtonFour == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "4");
				} else if (mButtonFive == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "5");
				} else if (mButtonSix == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "6");
				} else if (mButtonSeven == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "7");
				} else if (mButtonEight == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "8");
				} else if (mButtonNine == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "9");
				} else if (mButtonStar == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "*");
					String number = mNumberField.getText().toString();
					// The check runs after the star is inserted, so a password ending in "*" opens
					// the engineering screen on its last key press.
					if (number.equals(GlobalSettingsAgent.getSingletonObject().getEngPwd())) {
						try {
							Intent intent = new Intent(this, TempPrefs.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivityForResult(intent, REQUEST_CODE_FOR_ENG_ACT);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}  else if (mButtonHash == (ImageButton) v) {
					int cur_pos = mNumberField.getSelectionEnd();
					mNumberField.getEditableText().insert(cur_pos, "#");
				} else if (mCallButton == (ImageButton) v) {
					// The button gives no accessory type, which is passed on to the call screen.
					launchCallActivity(IConstants.ACCESSORY_TYPE_NOT_FROM_ACCESSORY);
				}
			}// else ends..
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	/**
	 * Validation runs in order: empty, then length, then allowed characters, and each failure ends
	 * with a toast. A valid number is matched against the cache, blocked by DND or offline
	 * presence, or dialed.
	 */
	private void launchCallActivity(int accessoryType) {
		String formattedNumber;
		/**
		 * Number of the contact
		 */
		String number = mNumberField.getText().toString();
		if (number == null || number.length() == 0) {
			Toast.makeText(this, getString(R.string.str_enter_num_before_call), Toast.LENGTH_LONG).show();
		}
		else if (!StrUtils.isValidLength(number)) {
			DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_size);
		}
		else if (!StrUtils.isValidCallNumber(number)) {
			DialogController.getSingletonObject().displayToast(R.string.str_invalid_number_special_char);
		} else {
			String contactName = null;
			String telUri = null;
			/**
			 * Get the tel-uri for this number based from service layer
			 */
			IPocEngineManager pocEngineManager = (IPocEngineManager) AppInterfaceFactory.getSingletonFactory().getInterfaceObject(
					EnumAppInterface.ENUM_CDE_INTERFACE);
			// The formatted form is compared with each contact's tel URI, and it is the URI dialed
			// when no contact matches.
			formattedNumber = pocEngineManager.getFormattedPhoneNumber(number);
			if (number != null) {
				/**
				 * Search in the contacts for the corresponding number
				 */
				IPoCContact pocContact = null;
				// Linear scan; the first contact whose id equals the typed number, or whose tel
				// URI equals the formatted number, wins.
				for (int i = 0; i < mAllContacts.size(); i++) {
					pocContact = (IPoCContact) mAllContacts.getItemAt(i);
					String phoneNumber = pocContact.getId();
					String uri = pocContact.getTelUri();
					// Contacts without an id are skipped, even if their tel URI would match.
					if (phoneNumber != null) {
						if (phoneNumber.equals(number)) {
							/**
							 * Get the tel-uri through Contact Store
							 */
							contactName = pocContact.getName();
							telUri = pocContact.getTelUri();
							break;
						} else if (uri.equals(formattedNumber)) {
							/**
							 * Get the tel-uri through Contact Store
							 */
							contactName = pocContact.getName();
							telUri = pocContact.getTelUri();
							break;
						}
					}
				}// for loop ends..
				/**
				 * Check whether the contact is present in the contacts
				 */
				if (telUri != null) {
					// pocContact is still the matched contact here, because the loop broke on the
					// match.
					EnumPresence presence = pocContact.getPresence();
					// A matched contact without a name is shown by the typed number.
					if (contactName == null) {
						mContactName = number;
					} else {
						mContactName = contactName;
					}

					// Both DND and offline callees get an alert and no call is placed; other
					// presence values fall through to the launch.
					if (presence == EnumPresence.ENUM_PRESENCE_DND) {
						/**
						 * Contact is DND
						 */
						showDialog(ID_DLG_CALLEE_PRESENCE_DND);
						return;
					} else if (presence == EnumPresence.ENUM_PRESENCE_OFFLINE) {
						/**
						 * Contact is OFFLINE
						 */
						showDialog(ID_DLG_CALLEE_PRESENCE_OFFLINE);
						return;
					}
				}
				// With no matching contact, the formatted number is dialed under the raw typed
				// number as its name.
				if (telUri == null) {
					telUri = formattedNumber;
					mContactName = number;
				}
			}// if(number != null)
			// Reached for a matched contact that is neither DND nor offline, or for an unknown
			// number.
			ActivityLauncher.launchActivityForPrivateCall(this, telUri, mContactName,accessoryType);
		}// else ends..
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the engineering screen's result is handled; all other request codes are ignored.
		Logger.d(TAG, "--- onActivityResult() ---");
		switch (requestCode) {
		case REQUEST_CODE_FOR_ENG_ACT:
			Logger.d(TAG, "--- requestCode() REQUEST_CODE_FOR_ENG_ACT---" + requestCode);
			switch (resultCode) {
			// ENG_ACT_DESTROY from the engineering screen closes this screen as well.
			case IConstants.ENG_ACT_DESTROY:
				// When the engineering screen returns ENG_ACT_DESTROY, this screen finishes too.
				finish();
				break;
			default:
				break;
			}//switch resultCode
			break;
		default:
			break;
		}//switch for requestCode
	}

	@Override
	public boolean onSearchRequested() {

		// Returning false stops the search UI from opening on this screen.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		// A long press on the clear button empties the field. A long press on zero inserts "+",
		// which the watcher leaves out of the filter when it is the only leading plus.
		try {
			if (mClearNumber == (ImageButton) v) {
				mNumberField.getEditableText().clear();
			} else if (mButtonZero == (ImageButton) v) {
				int cur_pos = mNumberField.getSelectionEnd();
				mNumberField.getEditableText().insert(cur_pos, "+");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns true, so the long press is consumed and no click follows it.
		return true;
	}
}
