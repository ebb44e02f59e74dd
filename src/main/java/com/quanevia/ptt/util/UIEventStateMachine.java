package com.quanevia.ptt.util;

/**
 * Process-wide UI state plus flags shared across screens, reached through getSingletonInstance.
 */
public class UIEventStateMachine {

	private static final String TAG = "com.quanevia.ptt.util.UIEventStateMachine";
	//State List
	/**
	 * Variable to represent state of the UI
	 */
	public static final int STATE_UNINITIALIZED = -1;
	public static final int STATE_LOGIN_PROGRESS = 1;
	public static final int STATE_LOGGED_IN = 2;
	public static final int STATE_NETWORK_DOWN = 3;
	public static final int STATE_NETWORK_UP = 4;
	public static final int STATE_FORCE_SYNC_PROGRESS = 5;
	public static final int STATE_FORCE_SYNC_FAILED = 6;
	public static final int STATE_LOGIN_FAILED = 7;
	public static final int STATE_ACTIVATION_FAILED = 8;
	public static final int STATE_LOGOUT_PROGRESS = 9; 
	/**
	 * Values 10 to 15 are not used as states.
	 */
	public static final int STATE_ACTIVATION_PROGRESS = 16; 
	public static final int STATE_EXITING = 17;
	
	//Event List
	public static int EVENT_NETWORK_DOWN = 1;
	public static int EVENT_NETWORK_UP = 2;
	public static int EVENT_IP_CHANGE = 3;
	public static int EVENT_NW_UP_NO_IP_CHANGE = 4; 

	private static UIEventStateMachine mSelf = null;
	private int mCurrentState = STATE_UNINITIALIZED;
	private boolean mAppStrtDoneAtBootUp;
	private boolean isLaunchRequest = false;
	private boolean isInit=false;
	private boolean isContactsGrounpsFetched=false;
	

	private UIEventStateMachine() {
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized UIEventStateMachine getSingletonInstance() {
		if (mSelf == null) {
			mSelf = new UIEventStateMachine();
		}
		return mSelf;
	}

	private boolean mHasAllRegSuccessCame = false;

	/**
	 * Any value is accepted; nothing checks that the transition is allowed.
	 */
	public void setState(int newState) {
		Logger.d(TAG, "-------- Current State = " + mCurrentState
				+ " Changing to = " + newState);
		mCurrentState = newState;
	}

	public int getState() {
		Logger.d(TAG, "-------- UI  getState ----------" + mCurrentState);
		return mCurrentState;
	}

	public boolean getAppStrtDoneAtBootUp() {
		return mAppStrtDoneAtBootUp;
	}

	public void setAppStrtDoneAtBootUp(boolean mAppStrtDoneAtBootUp) {
		this.mAppStrtDoneAtBootUp = mAppStrtDoneAtBootUp;
	}

	/**
	 * Sets the request for launching the app or only register
	 * 
	 * @param pReq
	 *            True if the request is for launching app
	 */
	public void setLaunchRequest(boolean pReq) {
		isLaunchRequest = pReq;
	}

	/**
	 * Returns the request for launching the app or only register
	 * 
	 * @return True if the request is for launching app
	 */
	public boolean getLaunchRequest() {
		return isLaunchRequest;
	}

	/**
	 * Returns whether the state is a transient state or not.
	 * 
	 * @param state
	 *            State to be checked
	 * @return true if it is transient state
	 */
	public boolean isStateTransient(int state) {
		// Only login and force sync progress count as transient; logout progress does not.
		boolean isTransient = false;
		switch (state) {
		case UIEventStateMachine.STATE_FORCE_SYNC_PROGRESS:
		case UIEventStateMachine.STATE_LOGIN_PROGRESS:
			isTransient = true;
			break;
		}
		return isTransient;
	}

	/**
	 * This method will tell whether an event will be ignored by UI or carried
	 * forward to UI
	 * 
	 * @param pEvent
	 *            Event to be checked
	 * @return true if the event needs to be ignored, false otherwise
	 */
	public boolean ignoreEvent(final int pEvent) {
		// Starts as true, so STATE_UNINITIALIZED and any unlisted state ignore every event.
		boolean shouldIgnore = true;
		switch (mCurrentState) {
		case STATE_LOGIN_PROGRESS:
		case STATE_FORCE_SYNC_PROGRESS:
		case STATE_LOGOUT_PROGRESS:
			// While an operation is in progress, every event except network-up-with-no-IP-change
			// is passed on.
			if (pEvent != EVENT_NW_UP_NO_IP_CHANGE) {
				shouldIgnore = false;
			} else {
				shouldIgnore = true;
			}
			break;
		case STATE_LOGGED_IN:
			// When logged in, only network loss and IP change matter.
			if (pEvent == EVENT_NETWORK_DOWN || pEvent == EVENT_IP_CHANGE) {
				shouldIgnore = false;
				break;
			} else {
				shouldIgnore = true;
			}
			break;
		case STATE_NETWORK_DOWN:
			// After network loss, either kind of network-up event is passed on.
			if (pEvent == EVENT_NETWORK_UP
					|| pEvent == EVENT_NW_UP_NO_IP_CHANGE) {
				shouldIgnore = false;
				break;
			} else {
				shouldIgnore = true;
			}
			break;
		case STATE_NETWORK_UP:
			if (pEvent == EVENT_IP_CHANGE || pEvent == EVENT_NW_UP_NO_IP_CHANGE) {
				shouldIgnore = false;
				break;
			} else {
				shouldIgnore = true;
			}
			break;
		case STATE_FORCE_SYNC_FAILED:
		case STATE_LOGIN_FAILED:
		case STATE_ACTIVATION_FAILED:
			shouldIgnore = true;
			break;
		case STATE_ACTIVATION_PROGRESS:
			shouldIgnore = true;
			break;
		case STATE_EXITING:
			shouldIgnore = true;
			break;
		}
		return shouldIgnore;
	}
	/**
	 * Returns the value of isInit;
	 * @return isInit
	 */
	public boolean isInitDone(){
		return isInit;
	}
	/**
	 * set the value of isInit
	 */
	public void setInitDone(boolean pValue){
		isInit = pValue;
	}
	/**
	 * Returns whether the all registration is successful or not
	 * 
	 * @return True if it is success false otherwise
	 */
	public boolean hasAllRegSuccessCame() {
		return mHasAllRegSuccessCame;
	}

	/**
	 * Sets the all registration success state to the machine.
	 * 
	 * @param state
	 *            True if it is success false otherwise
	 */
	public void setAllRegSuccessState(boolean state) {
		mHasAllRegSuccessCame = state;
	}
	/**
	 * Gets the Contacts and Groups fetch status.
	 * 
	 * @return True if they have been fetched false otherwise
	 */
	public boolean isContactsGrounpsFetched() {
		return isContactsGrounpsFetched;
	}
	/**
	 * Sets the Contacts and Groups fetch status.
	 * 
	 * @param state
	 *            True if it is success false otherwise
	 */
	public void setContactsGrounpsFetched(boolean state) {
		isContactsGrounpsFetched = state;
	}
}
