package com.quanevia.ptt.interfaces;

import com.fenmezo.api.EnumEngineState;

/** Observer for the state of the Engine */
public interface IAuthObserver {
	/**
	 *  callback to indicate the state of the Engine 
	 * @param errorCode Engine error code
	 * */
	public void authEngineState(EnumEngineState errorCode);
	
}
