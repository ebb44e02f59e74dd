/*
 * Decides whether the running device is a non-touch handset by looking up a manufacturer string
 * and a model string in two tables filled by the private constructor, and stores the answer in a
 * flag. Callers take the shared instance from getSingletonObj, call setTouchSupport with the
 * device's manufacturer and model, and then read isDeviceNonTouchSupport. Until setTouchSupport
 * matches a listed model, the flag reads false.
 */
package com.fenmezo.platform;

import android.content.Context;

import com.quanevia.ptt.util.Logger;

import java.util.Hashtable;

public class PTTDevices {
	
	private static PTTDevices selfInst = null;
	private final String TAG = "com.fenmezo.platform.PTTDevices";

	/**
	 * Both tables map exact, case-sensitive strings to Integer codes, so a lookup only hits when
	 * the string matches a key character for character.
	 */
	private Hashtable mDevices , mDeviceModel;
    private final int MANUFATURE_FENMEZO = 1000;

	private final int MODEL_CANDY_BAR_RG920 		= 10000;
	private final int MODEL_CANDY_BAR_UA400 		= 10001;
	private final int MODEL_CANDY_BAR_s02   		= 10002;
	private final int MODEL_CANDY_BAR_UA200 		= 10003;
	
	/**
	 * Set to true only when both the manufacturer and the model match; it is read back through
	 * isDeviceNonTouchSupport.
	 */
	private boolean mNoTouchSupportedDevice 		= false;
	private final boolean speedDialFeatureSupported = true;
		
	private PTTDevices(){
		mDevices = new Hashtable();
		mDeviceModel = new Hashtable();
		
		initialzeDevices();
		initializeModel();
	}
	
	public static PTTDevices getSingletonObj( ) {
		if (selfInst == null)
			selfInst = new PTTDevices( );
		
		return selfInst;
	}
	
	public boolean isSpeedDialFeatureSupported() {
		return true;
	}
	
	private void initialzeDevices( ) {
		mDevices.put("FENMEZO" , MANUFATURE_FENMEZO);		
	}
	
	private void initializeModel( ) {
		mDeviceModel.put("dkb" 		  , MODEL_CANDY_BAR_RG920);
		mDeviceModel.put("UA400" 	  , MODEL_CANDY_BAR_UA400);
		mDeviceModel.put("s02"   	  , MODEL_CANDY_BAR_s02);
		mDeviceModel.put("UA200" 	  , MODEL_CANDY_BAR_UA200);
	
	}
	
	public void setTouchSupport( Context aContext , String aManufacturer , String aModel ) {
		// -100 matches no case below. An unknown manufacturer therefore falls into the outer
		// default and leaves the flag as it was, while an unknown model under the known
		// manufacturer clears it.
		int lManufatueName = -100;
		int lModel = 	     -100;
		
		// If either argument is null, nothing is looked up and the flag keeps its current value.
		if(aManufacturer != null && aModel != null) {
			// The table holds Integer values, so the code is recovered through its string form,
			// e.g. 1000 → "1000" → 1000.
			if(mDevices.containsKey(aManufacturer))
				lManufatueName = Integer.parseInt(mDevices.get(aManufacturer).toString());
			
			if(mDeviceModel.containsKey(aModel))
				lModel = Integer.parseInt(mDeviceModel.get(aModel).toString());
			
			switch(lManufatueName) {
			
			case MANUFATURE_FENMEZO:

				// For example, model "UA400" under the registered manufacturer resolves to 10001
				// and sets the flag to true.
				switch(lModel) {
				case MODEL_CANDY_BAR_RG920:
					mNoTouchSupportedDevice = true; 
					Logger.d(TAG , " --------PTTDevice - MODEL_CANDY_BAR_RG920 -------");
				break;

				case MODEL_CANDY_BAR_UA400:
					mNoTouchSupportedDevice = true;
					Logger.d(TAG , " ---------PTTDevice - MODEL_CANDY_BAR_UA400 -------");
				break;

				case MODEL_CANDY_BAR_s02:
					mNoTouchSupportedDevice = true;
					Logger.d(TAG , " ---------PTTDevice - MODEL_CANDY_BAR_s02 -------");
				break;

				case MODEL_CANDY_BAR_UA200:
					mNoTouchSupportedDevice = true;
					Logger.d(TAG , " ---------PTTDevice - MODEL_CANDY_BAR_UA200 -------");
				break;

				default:
					mNoTouchSupportedDevice = false;
					break;
				}

				break;

			default:
				break;			
			}
		}
	}

    public boolean isDeviceNonTouchSupport() {
    	return mNoTouchSupportedDevice;
    }
}
