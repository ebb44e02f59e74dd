package com.quanevia.ptt;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumClientType;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

import java.io.DataInputStream;
import java.io.FileInputStream;

public class CallActivity extends Activity implements View.OnTouchListener,
		ICallStatusObserver {
	private boolean isHardKeyAcquire = false;
	private String TAG = "com.quanevia.ptt.CallActivity";
	private boolean mIsFloorAcquiredUsingBtKey = false;

	/**
	 * -1 means no call id is known; endCall checks for it before sending an end request.
	 */
	private long activeCallId = -1;
	private boolean dialCall = false;

	private boolean mIsCallConnected = false;

	private boolean mIsCallDisconnected = false;

	private boolean mIsReleaseFloorReqd = false;

	private boolean mIsFenmezoWiredAccessorySupportEnabled = false;

	private boolean mFloorReqstBySoftKey = false;

	private boolean mFloorReqstByHeadSetHook = false;

	private boolean mFloorReqstByHardKey = false;

	private boolean mFloorReqstBySpeedDialKey = false;

	private boolean mUserHasEndTheCall = false;

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bIsKeyPressHandled = false;
		super.onKeyDown(keyCode, event);
		final int action = event.getAction();

		// These codes are left to the system: returning false marks them unhandled after
		// super.onKeyDown has seen them.
		if( (DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212 ) || keyCode == 62){
		
			Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");		
			return false;
		}
		else{
			// Both remaps fold device-specific PTT codes into 228, so they share the PTT case
			// below.
			if (keyCode == 237  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				keyCode = 228;
			// On RG210 devices the PTT key arrives as KEYCODE_UNKNOWN (1).
			else if (keyCode == 1 && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210"))) {
				keyCode = 228;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
			case 212:
			case 228:
				// The four mFloorReqstBy flags let only one input source own a floor request at a
				// time. A press from a second source is dropped but still reported as handled.
				// Donor radio clients never request the floor from a key.
				if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && 
						mFloorReqstBySoftKey == false && mFloorReqstByHeadSetHook == false && mFloorReqstByHardKey == false 
						&& mFloorReqstBySpeedDialKey == false){
					mFloorReqstByHardKey = true;
				onPttKeyDown();
				}
				bIsKeyPressHandled = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back finishes the activity only before a call is active; otherwise it is
				// reported unhandled.
				if (!POCMisc.getInstance().getActiveCall()) {
					// Turning off the Observer, Before Calling Finish
					POCMisc.getInstance().setCallStatusObserverRqrd(false);
					Logger
							.d(
									TAG,
									"------- Back Pressed Before Call Active: Calling Finish() -------");
					myFinish();
					bIsKeyPressHandled = true;
				}
				break;
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_DEL:
				// End and delete keys end the call only on non-touch devices, but they are always
				// consumed.
				if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
					endCall();
				}
				bIsKeyPressHandled = true;
				break;
			case KeyEvent.KEYCODE_CALL:
				bIsKeyPressHandled = true;
				break;
			case KeyEvent.KEYCODE_HEADSETHOOK:
				if (mIsFenmezoWiredAccessorySupportEnabled) {
					// The start time is taken only on the very first press or after a key-up has
					// been seen, so repeated down events while the hook is held do not move
					// downTime forward and shorten the measured press.
					if (mFirstTime) {
						downTime = DateUtil.getTimeInMiliSeconds();
						mFirstTime = false;

					} else if (isUpCome) {
						downTime = DateUtil.getTimeInMiliSeconds();
						isUpCome = false;
					}
					bIsKeyPressHandled = true;
				} else {
					bIsKeyPressHandled = false;
				}

				break;
			case 84: //KEYCODE_SEARCH
				if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
					if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()
							&& GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED) {
						
						if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && 
								mFloorReqstBySoftKey == false && mFloorReqstByHeadSetHook == false && mFloorReqstByHardKey == false 
								&& mFloorReqstBySpeedDialKey == false){
							mFloorReqstBySpeedDialKey = true;
							onPttKeyDown();
						}
					}
					bIsKeyPressHandled = true;
				} else {
					bIsKeyPressHandled = false;
				}
				break;
				// Speaker toggle key on NEC devices
				case 214:
					// The speaker toggle acts only on NE-201A1A during an active call.
					// DroidApiManager's speaker state is kept in step with AudioManager. The key
					// is still reported unhandled.
					if((DroidApiManager.getInstance().getModel().contains("NE-201A1A") && POCMisc.getInstance().getActiveCall())){
						AudioManager mAudioManager=(AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
							if(mAudioManager.isSpeakerphoneOn()){
								mAudioManager.setSpeakerphoneOn(false);
								DroidApiManager.getInstance().setSpeakerState(false);
							}
						else{
							mAudioManager.setSpeakerphoneOn(true);
							DroidApiManager.getInstance().setSpeakerState(true);	 
						}
					}
					break;
				
			}
		}
		return bIsKeyPressHandled;
	}
	
	
	private boolean mFirstTime = true;

	private long downTime = 0;

	private long upTime = 0;

	

	private boolean isUpCome = false;

	/**
	 * During a device (GSM) call, only a toast is shown and no floor request is made. When
	 * dialCall is set, the press places the call instead. Always returns true, and exceptions are
	 * only logged.
	 */
	private boolean onPttKeyDown() {
		Logger.d(TAG, "----------onPttKeyDown()------");
		try {
			if(DroidApiManager.getInstance().isDeviceOnCall()){
				DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
			} else {
				if (dialCall) {
					dialCall();
				} else {
					Logger.d(TAG, "------------Trying to acquireFloor-----------");
					acquireFloor();
				}
			}
		} catch (Exception exc) {
			Logger.d(TAG, exc);
		}
		return true;

	}

	private boolean isAcquireFloor = false;

		/**
		 * Releases the floor, optionally pausing first while a call is active.
		 */
		private boolean onPttKeyUp(boolean isSleep) {

			try{

				if (isSleep && POCMisc.getInstance().getActiveCall()) {
					Logger
							.d(
									TAG,
									"------------- Sleeping for " + 500
											+ " milli seconds -----------");
					Thread.sleep(500);
				}
			}
			catch(InterruptedException exce){
				Logger.d(TAG,exce);
			}

			// Before the call connects, the release is also recorded in mIsReleaseFloorReqd.
			if (!mIsCallConnected)
				mIsReleaseFloorReqd = true;

			Logger.d(TAG, "------------Trying to releaseFloor-----------");
			releaseFloor();

			return true;
		}

		
		

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			super.onKeyUp(keyCode, event);
			boolean bIsKeyUpHandled = false;
			if( (DroidApiManager.getInstance().getModel().contains("NE-201A1A") && keyCode == 212 ) || keyCode == 62){				
			Logger.d(TAG,"----NEC DEVICE SPECIFIC CHECK-- if keyCode is 212----DO nothing and return from here");		
				return false;
			}

			else{
				if (keyCode == 237 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					keyCode = 228;
				else if (keyCode == 1 && (DroidApiManager.getInstance().getModel().contains("rg210") || DroidApiManager.getInstance().getModel().contains("RG210"))) {
					keyCode = 228;
				}
			switch (keyCode) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
				if (mIsFenmezoWiredAccessorySupportEnabled) {

					upTime = DateUtil.getTimeInMiliSeconds();
					// For example, down at 1000 ms and up at 1150 ms gives 150, which acquires; up
					// at 1300 ms gives 300, which releases. NE-201A1A models use a 10 ms limit
					// instead of 200.
					long timeDelay = (upTime - downTime);
					Logger.d(TAG, "-----------------timeDelay is"+ timeDelay);
					
					// A short press acquires the floor, a longer one releases it.
					if(DroidApiManager.getInstance().getModel().contains("NE-201A1A")){
						//NEC TIME
						if (timeDelay <=10) {
							isAcquireFloor = true;
						} else if (timeDelay > 10) {
							isAcquireFloor = false;
						}
					}
					else{

					if (timeDelay <= 200) {
						isAcquireFloor = true;
					} else if (timeDelay > 200) {
						isAcquireFloor = false;
					}
				}

					Logger.d(TAG, "-------------------isAcquireFloor is-----"
							+ isAcquireFloor + "---mFloorReqstBySoftKey is---"
							+ mFloorReqstBySoftKey
							+ "--mFloorReqstByHeadSetHook-----"
							+ mFloorReqstByHeadSetHook
							+ "---mFloorReqstByHardKey-----"
							+ mFloorReqstByHardKey);

					if (isAcquireFloor) {
						// A headset-hook acquire is skipped while the hard key holds the floor;
						// soft-key and speed-dial ownership are not checked here.
						if (mFloorReqstByHardKey == false) {
							onPttKeyDown();
							isAcquireFloor = true;
							mFloorReqstByHeadSetHook = true;
						}
						
					} else {
						mFloorReqstByHeadSetHook = false;
						// The headset flag is cleared first, but the floor is released only if
						// neither the hard key nor the soft key still holds it.
						if(mFloorReqstByHardKey == false && mFloorReqstBySoftKey == false){
							onPttKeyUp(false);
							isAcquireFloor = false;
						}
					}
					// Clearing both times and setting isUpCome lets the next hook press record a
					// fresh start time.
					upTime = 0;
					downTime = 0;
					isUpCome = true;
					bIsKeyUpHandled = true;
				} else {
					bIsKeyUpHandled = false;
				}

				break;
			case KeyEvent.KEYCODE_CAMERA:
			case 212:
			case 228:
			// Only the hard key that set mFloorReqstByHardKey can release it here. The release,
			// with its 500 ms pause, is sent only during an active call.
			if(GlobalSettingsAgent.getSingletonObject().getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO && 
					mFloorReqstBySoftKey == false && mFloorReqstBySpeedDialKey == false && mFloorReqstByHardKey == true){
				mFloorReqstByHardKey = false;
				if(POCMisc.getInstance().getActiveCall()){
				onPttKeyUp(true);
				}
				isHardKeyAcquire = false;
			}
				break;
			case 84: //KEYCODE_SEARCH
				// These release conditions mirror the acquire conditions in onKeyDown, so only a
				// press that set mFloorReqstBySpeedDialKey can clear it.
				if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()
						&& PTTDevices.getSingletonObj()
								.isDeviceNonTouchSupport()
						&& GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED
						&& GlobalSettingsAgent.getSingletonObject()
								.getClientType() != EnumClientType.ENUM_INTER_OP_DONOR_RADIO
						&& mFloorReqstBySoftKey == false
						&& mFloorReqstByHardKey == false
						&& mFloorReqstBySpeedDialKey == true) {
					mFloorReqstBySpeedDialKey = false;
					if (POCMisc.getInstance().getActiveCall())
						onPttKeyUp(true);
				}

				break;
			}
		}
		return bIsKeyUpHandled;
	}

		/**
		 * This method is called to notify you that, the state of the key has been held down
		 * for the equivalent of the longpress timeout to happen.
		 * 
		 * @param keyCode
		 *            The value in event.getKeyCode()
		 * @param event
		 *            Description of the key event.
		 * 
		 */

		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			// Every long press is consumed.
			super.onKeyLongPress(keyCode, event);
			return true;
		}

		/**
		 * Handle the onTouch event to enable PTT Key.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bIsKeyPressHandled = true;
			// On hard key hold, ignore touch events.
			if (mFloorReqstByHardKey == false) {
				int action = event.getAction();

				if(action == MotionEvent.ACTION_DOWN 
						&& DroidApiManager.getInstance().isDeviceOnCall()){

					//DISPLAY THE TOAST MESSAGE ON GSM CALLING 
					DialogController.getSingletonObject().displayToast(R.string.str_device_in_call);
					return bIsKeyPressHandled;
				}

				mIsFloorAcquiredUsingBtKey = false;

				// While dialCall is set, any touch action places the call instead of requesting
				// the floor. The receiver is unregistered at most once, and the field is cleared
				// even if unregistering throws.
				if (dialCall) {

					mFloorReqstBySoftKey = true;
					dialCall();
					try {
						if (mTransportTransitionReceiver != null){
							unregisterReceiver(mTransportTransitionReceiver);
							mTransportTransitionReceiver = null;
						}
					} catch (Exception exc) {
						mTransportTransitionReceiver = null;
						Logger.d(
								TAG,
								"---may b already unregistered receiver"
										+ exc.toString());
					}

					bIsKeyPressHandled = false;
				} else {
					if (action == MotionEvent.ACTION_DOWN) {
						Logger.d(TAG, "---Trying to acquireFloor");
						mFloorReqstBySoftKey = true;
						acquireFloor();
					} else if (action == MotionEvent.ACTION_UP) {
						Logger.d(TAG,
								"----- mFloorReqstByHeadSetHook is -----"
										+ mFloorReqstByHeadSetHook);
						mFloorReqstBySoftKey = false;

						if (mFloorReqstByHeadSetHook == false) {
							if (!mIsCallConnected)
								mIsReleaseFloorReqd = true;
							Logger.d(TAG, "---Trying to releaseFloor");

							// mFloorReqstBySoftKey is cleared either way, but the floor stays held
							// while the BT accessory PTT key is still down.
							if (GlobalSettingsAgent.getSingletonObject()
									.isBtAccessoryKeyReleased())
								releaseFloor();
							else
								Logger
										.d(
												TAG,
												"-----Ignoring releaseFloor(); BT accessory PTT key is not released-----");
						}

					} else if (action == MotionEvent.ACTION_CANCEL) {
						Logger
								.d(TAG,
										"------- MotionEvent.ACTION_CANCEL , send release floor----");
						try {
							mFloorReqstBySoftKey = false;

							Logger.d(TAG, "----- Sleeping for "
									+ 500 + " milli seconds -----");
							Thread.sleep(500);
						} catch (InterruptedException exce) {
							Logger.d(TAG, exce);
						}

						if (!mIsCallConnected)
							mIsReleaseFloorReqd = true;
						Logger.d(TAG, "---Trying to releaseFloor");

						releaseFloor();
					}
					bIsKeyPressHandled = false;
				}
			} else {
				bIsKeyPressHandled = false;
				}
			return bIsKeyPressHandled;
		}

		

		/**
		 * The synchronized lock covers only starting the thread. The request itself runs later on
		 * its own thread and reads activeCallId at that moment.
		 */
		private synchronized void acquireFloor() {
			if (DroidApiManager.getInstance().isDeviceOnCall()
					&& mIsCallDisconnected) {
				Logger.d(TAG, "---- Device is in GSM Call ---" + mIsCallDisconnected);

			} else {

				try {
					Thread acquireFloorThread = new Thread() {
						public void run() {
							try {
								EnumErrorType aquireFloorStatus = null;
								ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_CALLS_INTERFACE);
								if (callsMgr != null) {
									aquireFloorStatus = callsMgr
											.acquireFloor(Long
													.toString(activeCallId));

									// A busy tone (id 21) plays unless call volume is muted. An
									// invalid call id ends the activity only for donor radio
									// clients.
									if (aquireFloorStatus == EnumErrorType.ENUM_TOO_MANY_FLOOR_REQUESTS) {
										if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute() == false) {
											// Floor busy tone
											playWav(21);
										}
									}
									else if(aquireFloorStatus == EnumErrorType.ENUM_INVALID_CALL_ID){
										if(GlobalSettingsAgent.getSingletonObject().getClientType()
												== EnumClientType.ENUM_INTER_OP_DONOR_RADIO){
											myFinish();
										}
									}
							}
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}
					};

					acquireFloorThread.start();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}

		/**
		 * The chosen wav is streamed as 8 kHz mono 16-bit PCM in 512-byte chunks on a new thread.
		 * id 4 plays CallSuspend.wav, and every other id plays floorbusy.wav.
		 */
		public void playWav(final int id) {

			Thread playingThread = new Thread() {
				public void run() {

					Logger
							.d(
									TAG,
									"---------- Started to Play a Too many Floor Tone-----------------");

					int intSize = android.media.AudioTrack.getMinBufferSize(8000,
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT);

					AudioTrack at = null;
					if(DroidApiManager.getInstance().isVoiceStreamRequired())
						at = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);
					else
						at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);

					if (at != null) {
					String filepath = 	DroidApiManager.getInstance().getStoragePath();
					int i = 0;
					byte[] s = new byte[512];
					try {
						String fileNameToOpen = "floorbusy.wav";
						if(id == 4){
							fileNameToOpen = "CallSuspend.wav";
						}
						FileInputStream fin = new FileInputStream(filepath + fileNameToOpen);
						DataInputStream dis = new DataInputStream(fin);
						int volume = GlobalSettingsAgent.getSingletonObject().getVolumeLevel();
						at.setStereoVolume(volume, volume);
						at.play();
						while ((i = dis.read(s, 0, s.length)) > -1) {
							at.write(s, 0, i);
						}

						at.stop();
						at.release();
						dis.close();
						fin.close();
						Logger
								.d(
										TAG,
										"---------- Played Too many Floor Tone -----------------");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		playingThread.start();
	}
		
		/**
		 * The request runs on its own thread, and failures there are only printed.
		 */
		private synchronized void releaseFloor() {

			try {
			Thread releaseFloorThread = new Thread() {
				public void run() {
					try{
										ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
												.getSingletonFactory()
												.getInterfaceObject(
														EnumAppInterface.ENUM_CALLS_INTERFACE);
										if (callsMgr != null) {
											callsMgr
													.releaseFloor(Long
															.toString(activeCallId));
										}
									}
					catch(Exception exce){
						exce.printStackTrace();
					}
								}
			};

			releaseFloorThread.start();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			} 

		/**
		 * This pauses 300 ms on the calling thread. The active-call flag and observer are cleared
		 * even when there is no call id. An end request is sent only for an id other than -1.
		 */
		private void endCall() {
			try {
				Logger.d(TAG,"---- endCall: Before Sleep");
    	    	Thread.sleep(300);
    	    	Logger.d(TAG,"---- endCall: After Sleep");
				mUserHasEndTheCall = true;

				POCMisc.getInstance().setActiveCall(false);
				if (activeCallId != -1) {
					// The id is copied into a final string here because activeCallId is reset to
					// -1 below, before the background thread runs; reading the field from the
					// thread could send -1.
					final String callId = Long.toString(activeCallId);

					Thread endCallThread = new Thread() {
						public void run() {
									ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory
											.getSingletonFactory()
											.getInterfaceObject(
													EnumAppInterface.ENUM_CALLS_INTERFACE);
									if (callsMgr != null) {
										callsMgr.endCall(callId);
									}
								}
					};

					endCallThread.start();
				}
				POCMisc.getInstance().setCallStatusObserverRqrd(false);
				activeCallId = -1;
				myFinish();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

}
