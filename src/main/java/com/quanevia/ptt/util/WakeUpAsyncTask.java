/*
 * Background task that hands its first traversal argument to the engine manager's
 * recordActivityTraversal, looked up through the interface factory singleton.
 */
package com.quanevia.ptt.util;

import android.os.AsyncTask;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumTraversal;
import com.fenmezo.api.interfaces.IPocEngineManager;

public class WakeUpAsyncTask extends AsyncTask<EnumTraversal, Void, Void> {

	public static final String TAG = "com.quanevia.ptt.util.WakeUpTask";

	@Override
	protected Void doInBackground(EnumTraversal... params) {
		// When the factory has no engine interface the call is skipped; any exception, including
		// one from a call with no arguments, is logged and swallowed.
		try {
			Logger.d(TAG, "-------- Wake Up Resources -------/Traversal type : "+params[0]);
			final AppInterfaceFactory objAppInterfaceFactory = AppInterfaceFactory
					.getSingletonFactory();
			final IPocEngineManager INTERFACE_POC_ENGINE = (IPocEngineManager) objAppInterfaceFactory
					.getInterfaceObject(EnumAppInterface.ENUM_CDE_INTERFACE);
			if (INTERFACE_POC_ENGINE != null) {
				INTERFACE_POC_ENGINE.recordActivityTraversal(params[0]);
			}
		} catch (Exception nfe) { 
			Logger.d(TAG, nfe);
		}
		return null;
	}
}
