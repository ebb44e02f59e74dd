package com.fenmezo.util.accessory;

import com.quanevia.ptt.util.Logger;

/**this is a singleton class that keeps track of the current state
 * of the "selfCallObject"to ensure that users of the SDK cannot
 * generate an incoming event ,like ,for example ,a floorAcquired event
 *even though the"selfCallobject" is still in an idle state.
 */
public class AccessoryEventStateMachine
{
	private static final String TAG = "com.fenmezo.util.accessory.AccessoryEventStateMachine";
	public static final int STATE_IN_CALL_ESTABLISHED       = 1;
	public static final int STATE_IN_CALL_FLOOR_ACQUIRED    = 2;
	public static final int STATE_IN_CALL_FLOOR_RELEASED    = 3;
	public static final int STATE_IN_CALL_FLOOR_IDLE        = 4;
	public static final int STATE_CALL_ENDED                = 5;
	
	private int mCurrentState =-1;
	
	private static AccessoryEventStateMachine mSelf = null;
	private AccessoryEventStateMachine()
	{
		//private constructor
	}
	
	public static synchronized AccessoryEventStateMachine getSingletonInstance()
	{
		if (mSelf == null)
			mSelf = new AccessoryEventStateMachine();
		return mSelf;
	}
	
	public void setState(int stateId)
	{
		Logger.d(TAG, "-------- Current State = "+mCurrentState+" Changing to = "+stateId);
		mCurrentState=stateId;
	}
	
	public int getState()
	{
	    return mCurrentState;	
	}
}
