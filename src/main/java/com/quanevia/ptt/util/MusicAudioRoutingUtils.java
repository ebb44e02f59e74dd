/*
 * Routes a voice call's audio to the loudspeaker, a wired headset, a Bluetooth headset over SCO,
 * or the earpiece (in-call mode with every other route switched off) through Android's
 * AudioManager. startVoiceCallAudioRouting snapshots both headset states, registers the two state
 * observers and a ringer-mode receiver, sets the music volume from the mute and privacy settings,
 * then calls setRouteAudio to pick a route. The observers update the shared headset states and
 * mIsSpeakerEnabled and call setRouteAudio again, some of them after a delay on a new thread.
 * stopVoiceCallAudioRouting clears mIsRoutingRequired, unregisters everything and undoes the
 * routing on a background thread. getInstance must run first, because it supplies the Context and
 * AudioManager that every other method uses.
 */
package com.quanevia.ptt.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Build;

import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.EnumBluetoothHeadsetState;
import com.fenmezo.platform.EnumEarPieceState;
import com.fenmezo.platform.IBluetoothHeadsetStateObserver;
import com.fenmezo.platform.IEarPieceSateObserver;
import com.fenmezo.platform.PTTDevices;
import com.quanevia.ptt.interfaces.IConstants;

/**
 * The constructor is private and the only instance is mAudioRoutingUtils, so the static fields and
 * the instance fields together act as one global routing state.
 */
public class MusicAudioRoutingUtils {
    private final static String TAG = MusicAudioRoutingUtils.class.getName();
    /**
     * Created eagerly, so getInstance never builds a second object; it only refreshes the static
     * context and audio manager.
     */
    private final static MusicAudioRoutingUtils mAudioRoutingUtils = new MusicAudioRoutingUtils();
    private static AudioManager mAudioManager = null;
    private static Context mContext = null;
    /**
     * Set by startVoiceCallAudioRouting. When true, speaker and Bluetooth routing are applied from
     * delayed background threads instead of at once, and the initial volume and speaker choice in
     * startVoiceCallAudioRouting is skipped.
     */
    private static boolean mIsCalledAfterGSMCall = false;
    public static boolean mIsGSMCallOn = false;
    /**
     * mNativeMusicVolume starts at 15 and is replaced by the real music volume in
     * startVoiceCallAudioRouting. It is the level written back when privacy mute does not apply
     * and when a Bluetooth route is chosen.
     */
    private static int mNativeMusicVolume = 15, mNativeInCallVolume = 5;
    /**
     * The first thing setRouteAudio checks: while true, the loudspeaker wins even if a headset is
     * connected. The observers, privacyModeCheck, startVoiceCallAudioRouting and
     * setSpeakerphoneEnabled rewrite it.
     */
    private static boolean mIsSpeakerEnabled = true;
    /**
     * Set true only by routeAlertAudioToSpeaker and cleared by routeAudioToSpeaker. While it is
     * true, turning the speaker on creates no equalizer and turning it off releases none.
     */
    private static boolean IPATonePlay = false;

    private MusicAudioRoutingUtils() {

    }

    /**
     * Each call overwrites the shared context and audio manager. If getSystemService throws, the
     * previous manager is kept, so on a first call it stays null and later AudioManager calls fail
     * inside their own catch blocks.
     */
    public static MusicAudioRoutingUtils getInstance(Context context) {
        mContext = context;
        try {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
        return mAudioRoutingUtils;
    }

    /**
     * Refreshed from DroidApiManager at start and by the Bluetooth observer; routing decisions
     * read it in place of querying the platform again.
     */
    private EnumBluetoothHeadsetState mBluetoothHeadsetState = EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED;
    /**
     * Refreshed at start and by the wired-headset observer; CONNECTED here is what makes
     * setRouteAudio choose the wired route.
     */
    private EnumEarPieceState mEarpieceState = EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED;
    /**
     * Volatile because delayed worker threads read it. It is true only between start and stop, and
     * setRouteAudio and the deferred tasks return early when it is false, so a timer that fires
     * after stop does not reroute.
     */
    private volatile boolean mIsRoutingRequired = false;

    /**
     * Route the audio based on the Bluetooth Headset and Wired Headset state
     */
    public synchronized void setRouteAudio() {
        // The priority order is: the speaker flag, then a connected wired headset, then a
        // connected Bluetooth headset if Bluetooth is enabled in settings, otherwise the earpiece
        // path through routeAudioToSpeaker(false). Example: speaker flag false, no wired headset,
        // Bluetooth connected but disabled in settings, so the last branch runs, and
        // routeAudioToSpeaker(false) selects in-call mode with SCO, wired and speaker all off. The
        // method is synchronized so observer threads and delayed runs cannot interleave two
        // routing passes.
        try {
            if (mIsRoutingRequired) {
                EnumBluetoothHeadsetState bths_connected = EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED;
                EnumEarPieceState ep_connected = EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED;

                Logger.d(TAG, "-------Bluetooth headset: " + mBluetoothHeadsetState + "----Headset: " + mEarpieceState + "------");
                Logger.d(TAG, "-----------setRouteAudio(): mIsSpeakerEnabled = " + mIsSpeakerEnabled + "---------- ");
                if (mIsSpeakerEnabled) {
                    routeAudioToSpeaker(true);
                } else if (mEarpieceState.equals(ep_connected)) {
                    routeAudioToWiredHeadset();
                } else if (mBluetoothHeadsetState.equals(bths_connected) && GlobalSettingsAgent.getSingletonObject().isBTEnabled()) {
                    routeAudioToBluetoothHeadset();
                } else {
                    routeAudioToSpeaker(false);
                }
            }
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    public void resetAudioRouting() {
        // Does nothing while a PTT call is active and setAudioInCall has been called. Otherwise it
        // always unmutes the microphone, and it clears speaker, SCO and the wired flag only when
        // no GSM call is on.
        if (!(GlobalSettingsAgent.IS_PTT_CALL_ACTIVE && GlobalSettingsAgent.IS_setAudioInCall_CALLED)) {
            if (mAudioManager.isMicrophoneMute())
                mAudioManager.setMicrophoneMute(false);

            if (!mIsGSMCallOn) {
                disableSpeakerPhone();
                stopBTSCO();
                disableWiredHeadset();
            }
        }
    }


    /**
     * Reacts to ringer-mode changes only while neither headset is connected, re-applying the
     * privacy and mute rules to the built-in outputs. It is registered only by a start that does
     * not follow a GSM call.
     */
    private BroadcastReceiver mRingerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)
                        && mEarpieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)) {
                    privacyModeCheck();
                    Logger.d(TAG, "-------------mRingerModeReceiver: Volume set to "
                            + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "---------------");
                }
            }
        }
    };

    /**
     * Observer for Bluetooth headset state
     */
    private IBluetoothHeadsetStateObserver mBluetoothStateObserver = new IBluetoothHeadsetStateObserver() {

        @Override
        public void onReceive(final EnumBluetoothHeadsetState state) {
            Logger.d(TAG, "---------------mBluetoothStateObserver: " + state + "-----------------");
            if (state != null) {
                mBluetoothHeadsetState = state;
                if (!GlobalSettingsAgent.getSingletonObject().isBTEnabled()) {
                    Logger.d(TAG, "-------------Bluetooth not enabled: Audio routing ignored---------");
                    return;
                } else if (state.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)) {
                    // Turning the speaker flag off lets setRouteAudio reach the Bluetooth branch.
                    // The reroute runs 2 s later on a new thread, and it does nothing if stop has
                    // cleared mIsRoutingRequired by then.
                    mIsSpeakerEnabled = false;
                    // Bluetooth connect
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch(InterruptedException e) {
                                e.printStackTrace();
                            }
                            setRouteAudio();
                        }
                    }).start();
                } else if (state.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)) {
                    // With no wired headset left, the call falls back to the loudspeaker under the
                    // privacy rules. With a wired headset still in, the speaker flag is cleared so
                    // setRouteAudio picks the wired route.
                    if (mEarpieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)) {
                        mIsSpeakerEnabled = true;
                        privacyModeCheck();
                    } else {
                        mIsSpeakerEnabled = false;
                        // Bluetooth disconnect
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setRouteAudio();
                        }
                    }).start();
                }
            }
        }

    };

    /**
     * Observer for WIRED headset state
     */
    private IEarPieceSateObserver mIEarPieceSateObserver = new IEarPieceSateObserver() {
        @Override
        public void onReceive(final EnumEarPieceState state) {
            Logger.d(TAG, "---------------Wired Headset state: " + state + "-----------------");
            // A null state is ignored entirely: no reroute and no broadcast. Every non-null state
            // is stored, rerouted through setRouteAudio and broadcast with its name under
            // "accessary_state_key".
            if (state != null) {
                mEarpieceState = state;
                // When neither headset remains connected, the loudspeaker is chosen and the
                // privacy rules are applied.
                if (state.equals(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)
                        && mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)) {

                    mIsSpeakerEnabled = true;
                    privacyModeCheck();
                } else if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)
                        && !GlobalSettingsAgent.getSingletonObject().isBTEnabled()) {

                    if (state.equals(EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED))
                        mIsSpeakerEnabled = false;
                    else {
                        mIsSpeakerEnabled = true;
                        privacyModeCheck();
                    }
                } else {
                    // When this test setting is 1, the voice-call stream is set to half its
                    // maximum by integer division; for example, a maximum of 7 gives 3.
                    if (GlobalSettingsAgent.getSingletonObject().IsMetricoTestSupportEnabled() == 1) {
                        int meanVolumeLevel = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2;
                        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, meanVolumeLevel, 0);
                        Logger.d(TAG, "-----------MOS score Enabled: volume level optimize for MOS score testing");
                    }
                    mIsSpeakerEnabled = false;
                }
                setRouteAudio();
                Intent intent = new Intent("accessary_state_action");
                intent.putExtra("accessary_state_key", state.toString());
                mContext.sendBroadcast(intent);
            }
        }
    };

    /**
     * Stores the choice so that later setRouteAudio passes keep it, then applies it at once.
     * Passing false goes through routeAudioToSpeaker(false), which can re-enter setRouteAudio.
     */
    public void setSpeakerphoneEnabled(boolean isEnabled) {
        mIsSpeakerEnabled = isEnabled;
        routeAudioToSpeaker(isEnabled);
    }

    public void enableHeadset(boolean isReq) {
        // With isReq true and a connected Bluetooth headset, the Bluetooth route is taken
        // directly, bypassing both the Bluetooth-enabled setting and the speaker flag. Otherwise
        // the normal priority order applies.
        if (isReq) {
            if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED))
                routeAudioToBluetoothHeadset();
            else
                setRouteAudio();
        } else {
            // With isReq false, the wired headset is used if connected; otherwise the earpiece
            // path runs. mIsSpeakerEnabled is left unchanged.
            if (mEarpieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED)) {
                routeAudioToWiredHeadset();
            } else {
                // Broadcast the current stream type
                if (mContext != null) {
                    Intent streamTypeChangedIntent = new Intent("com.quanevia.ptt.action.current.stream.type.changed");
                    streamTypeChangedIntent.putExtra("com.fenmezo.stream.type", AudioManager.STREAM_MUSIC);
                    mContext.sendBroadcast(streamTypeChangedIntent);
                }
                setInCallMode(true);
                if (mAudioManager.isMicrophoneMute())
                    mAudioManager.setMicrophoneMute(false);

                stopBTSCO();
                disableWiredHeadset();
                disableSpeakerPhone();
            }
        }
    }

    /**
     * Wi-Fi-only devices use MODE_IN_COMMUNICATION for the in-call case and other devices use
     * MODE_IN_CALL; the normal case is always MODE_NORMAL. The current mode is read first so
     * setMode is called only when the mode actually changes.
     */
    public void setInCallMode(boolean isInCallMode) {
        if (!GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {
            if (isInCallMode) {
                if (mAudioManager.getMode() != AudioManager.MODE_IN_CALL)
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                if (mAudioManager.getMode() != AudioManager.MODE_NORMAL)
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            if (isInCallMode) {
                if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION)
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                if (mAudioManager.getMode() != AudioManager.MODE_NORMAL)
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }

        }
    }

    private boolean deviceSpecificCallMode() {
        // Returns false for a single model string and true for all others;
        // routeAudioToWiredHeadset uses it to choose between in-call and normal mode.
        return !DroidApiManager.getInstance().getModel().contains("SGH-I847");
    }

    private synchronized void enableSpeakerPhone() {
        // Synchronized, and acts only on a real off-to-on change. On non-touch devices it creates
        // the equalizer, unless an alert tone is playing or bands are already set. bandLevelSet
        // prevents a second equalizer from being built over one that is still live.
        if (!mAudioManager.isSpeakerphoneOn()) {
            Logger.d(TAG, "----------Enable Speaker phone -->enabling ---------");
            mAudioManager.setSpeakerphoneOn(true);
            if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
                if (!IPATonePlay && !bandLevelSet) {
                    setEqualizer();
                }
            } else {
                Logger.d(TAG, "----------IPA is not Using setEqualizer setting---------");
            }
        } else
            Logger.d(TAG, "----------Enable Speaker phone -->already enabled ---------");
    }

    private synchronized void disableSpeakerPhone() {
        // On non-touch devices, turning the speaker off releases the equalizer and clears
        // bandLevelSet so the next enable builds a fresh one. If no equalizer was ever created,
        // the call on mEqualizer throws and is caught here.
        if (mAudioManager.isSpeakerphoneOn()) {
            Logger.d(TAG, "----------Disable Speaker phone-->disabling ---------");
            mAudioManager.setSpeakerphoneOn(false);
            try {
                if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
                    if (!IPATonePlay) {
                        bandLevelSet = false;
                        mEqualizer.setEnabled(false);
                        mEqualizer.release();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else
            Logger.d(TAG, "----------Disable Speaker phone-->already disabled ---------");
    }

    private void enableWiredHeadset() {
        // Acts only on a change of the wired-headset flag reported by AudioManager, and only logs
        // when the flag is already in the requested state.
        if (!mAudioManager.isWiredHeadsetOn()) {
            Logger.d(TAG, "----------Enable Wired headset-->enabling ---------");
            mAudioManager.setWiredHeadsetOn(true);
        } else
            Logger.d(TAG, "----------Enable Wired headset-->already enabled ---------");
    }

    private void disableWiredHeadset() {
        if (mAudioManager.isWiredHeadsetOn()) {
            Logger.d(TAG, "----------Disable Wired headset-->disabling ---------");
            mAudioManager.setWiredHeadsetOn(false);
        } else
            Logger.d(TAG, "----------Disable Wired headset-->already disabled ---------");
    }

    private void stopBTSCO() {
        // The SCO flag is cleared before the link is stopped. Nothing happens when SCO is already
        // off.
        if (mAudioManager.isBluetoothScoOn()) {
            Logger.d(TAG, "----------Stop BluetoothSco-->disabling ---------");
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        } else
            Logger.d(TAG, "----------Stop BluetoothSco-->already disabled ---------");
    }

    private void startBTSCO() {
        // SCO is started only when it is off and the platform reports SCO usable outside a call;
        // otherwise the request only logs.
        if (!mAudioManager.isBluetoothScoOn()) {
            if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                mAudioManager.setBluetoothScoOn(true);
                mAudioManager.startBluetoothSco();
            } else
                Logger.d(TAG, "-----------Start BluetoothSco-->Platform doesn't support SCO ---------- ");
        } else
            Logger.d(TAG, "-----------Start BluetoothSco-->Bluetooth SCO already ON---------- ");
    }

    private void startA2DP() {
        // Sets A2DP on only when DroidApiManager reports an A2DP connection; it is called only
        // after SCO has come up in the immediate Bluetooth route.
        if (DroidApiManager.getInstance().isBluetoothA2DpConnected()) {
            mAudioManager.setBluetoothA2dpOn(true);
            Logger.i(TAG, "---------- routing to Bluetooth A2DP -----");
        }
    }

    /**
     * bandLevelSet becomes true once at least one band has been written. Session 0 attaches the
     * Equalizer to the global output mix in the Android audiofx API.
     */
    private boolean bandLevelSet = false;
    int mSession = 0;
    private Equalizer mEqualizer;

    private void setEqualizerBand() {
        // Both tables hold five levels in millibels, indexed by band, and the model string chooses
        // the table. For example, on a model that matches the ua400BandLevels check, band 1 is set
        // to 1700. If the equalizer has fewer than five bands, setBandLevel throws and is caught;
        // the bands written before that keep their levels.
        try {
            int[] sinoHubBandLevels = { 1600, 1900, 1900, 1900, 1300 };
            int[] ua400BandLevels = { 1200, 1700, 1700, 1700, 1100 };
            for (int i = 0; i < 5; i++) {
                short bandLevel = 0;
                // Device-specific band levels; other models get level 0
                if (DroidApiManager.getInstance().getModel().contains("UA400"))
                    bandLevel = (short) ua400BandLevels[i];
                else {
                    if (DroidApiManager.getInstance().getModel().contains("s02") || DroidApiManager.getInstance().getModel().contains("UA200"))
                        bandLevel = (short) sinoHubBandLevels[i];
                }
                Logger.d(TAG, "---------setEqualizerBand----default ------ s1 " + bandLevel + " --i2-- " + i);
                mEqualizer.setBandLevel((short) i, bandLevel);
                bandLevelSet = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void setEqualizer() {
        try {
            Logger.d(TAG, "-------setEqualizer --Session--------" + mSession);
            // Priority 10 on session 0. If the constructor throws, the exception is logged and
            // mEqualizer keeps its previous reference, so setEqualizerBand is not reached.
            mEqualizer = new Equalizer(10, mSession);
            mEqualizer.setEnabled(true);
            setEqualizerBand();
        } catch(IllegalStateException e) {
            e.printStackTrace();
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call announces STREAM_MUSIC as the current stream and clears the alert-tone flag, so
     * later speaker toggles manage the equalizer again.
     */
    public void routeAudioToSpeaker(boolean enable) {
        try {
            Logger.d(TAG, "-----------routeAudioToSpeaker()-----------enable: " + enable);
            // Broadcast the current stream type
            if (mContext != null) {
                Intent streamTypeChangedIntent = new Intent("com.quanevia.ptt.action.current.stream.type.changed");
                streamTypeChangedIntent.putExtra("com.fenmezo.stream.type", AudioManager.STREAM_MUSIC);
                mContext.sendBroadcast(streamTypeChangedIntent);
            }
            IPATonePlay = false;
            if (!enable) {
                // The three branches perform the same earpiece route: in-call mode, microphone
                // unmuted, SCO, wired flag and speaker off. The final else covers a Bluetooth
                // headset that is connected and enabled, and hands the choice back to
                // setRouteAudio, which then picks the Bluetooth route.
                if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)
                        && mEarpieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)) {
                    setInCallMode(true);
                    if (mAudioManager.isMicrophoneMute())
                        mAudioManager.setMicrophoneMute(false);
                    stopBTSCO();
                    disableWiredHeadset();
                    disableSpeakerPhone();
                } else if (mEarpieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED)) {
                    setInCallMode(true);
                    if (mAudioManager.isMicrophoneMute())
                        mAudioManager.setMicrophoneMute(false);
                    stopBTSCO();
                    disableWiredHeadset();
                    disableSpeakerPhone();
                } else if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)
                        && !GlobalSettingsAgent.getSingletonObject().isBTEnabled()) {
                    setInCallMode(true);
                    if (mAudioManager.isMicrophoneMute())
                        mAudioManager.setMicrophoneMute(false);
                    stopBTSCO();
                    disableWiredHeadset();
                    disableSpeakerPhone();
                } else {
                    setRouteAudio();
                }

                Logger.d(TAG, "-----------routeAudioToSpeaker(): Mode: " + mAudioManager.getMode() + "---------- ");
                if (mAudioManager.isSpeakerphoneOn())
                    Logger.d(TAG, "-----------routeAudioToSpeaker(): Speakerphone On---------- ");
                else
                    Logger.d(TAG, "-----------routeAudioToSpeaker(): Speakerphone Off---------- ");
            } else {
                // In-call mode is kept if an A2DP device is connected while Bluetooth is disabled
                // in settings on API 16 and later, or on one model while mute is on with the
                // earpiece privacy mode; in every other case the mode returns to normal before the
                // speaker is used.
                if (DroidApiManager.getInstance().isBluetoothA2DpConnected()
                        && !GlobalSettingsAgent.getSingletonObject().isBTEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setInCallMode(true);
                } else if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")
                        && GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute()
                        && GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() == IConstants.PRIVACY_MODE_EARPIECE) {
                    setInCallMode(true);
                } else {
                    setInCallMode(false);
                }

                if (mAudioManager.isMicrophoneMute())
                    mAudioManager.setMicrophoneMute(false);

                disableWiredHeadset();
                stopBTSCO();

                // Non-touch devices play at maximum music volume, others keep the current level
                if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                } else {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
                }

                // After a GSM call the speaker is switched on 3 s later on a new thread. It locks
                // the instance as setRouteAudio does and does nothing if routing has stopped in
                // the meantime.
                if (mIsCalledAfterGSMCall) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch(InterruptedException e) {
                                Logger.e(TAG, "Error!", e);
                            }
                            synchronized (MusicAudioRoutingUtils.this) {
                                if (mIsRoutingRequired)
                                    enableSpeakerPhone();
                            }
                        }
                    }).start();
                } else
                    enableSpeakerPhone();

                Logger.d(TAG, "-----------routeAudioToSpeaker(): Mode: " + mAudioManager.getMode() + "---------- ");
                if (mAudioManager.isSpeakerphoneOn())
                    Logger.d(TAG, "-----------routeAudioToSpeaker(): Speakerphone On---------- ");
                else
                    Logger.d(TAG, "-----------routeAudioToSpeaker(): Speakerphone Off---------- ");
            }
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    /**
     * Announces STREAM_BLUETOOTH_SCO and restores the captured music volume before switching
     * routes.
     */
    public void routeAudioToBluetoothHeadset() {
        try {
            // Broadcast the current stream type
            if (mContext != null) {
                Intent streamTypeChangedIntent = new Intent("com.quanevia.ptt.action.current.stream.type.changed");
                streamTypeChangedIntent.putExtra("com.fenmezo.stream.type", AudioManager.STREAM_BLUETOOTH_SCO);
                mContext.sendBroadcast(streamTypeChangedIntent);
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mNativeMusicVolume, 0);
            // After a GSM call, the switch runs on a thread delayed 2 s, and a second thread calls
            // startBTSCO again at 6 s. The second call does nothing if SCO is already on. Both
            // threads return early once routing has stopped.
            if (mIsCalledAfterGSMCall) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch(InterruptedException e) {
                            Logger.e(TAG, "Error!", e);
                        }

                        if (!mIsRoutingRequired)
                            return;
                        disableSpeakerPhone();
                        disableWiredHeadset();
                        startBTSCO();
                        if (mAudioManager.isBluetoothScoOn())
                            Logger.d(TAG, "------mIsCalledAfterGSMCall-----routeAudioToBluetoothHeadset(): True---------- ");
                        else
                            Logger.d(TAG, "-----mIsCalledAfterGSMCall------routeAudioToBluetoothHeadset(): False---------- ");
                        setInCallMode(true);
                    }
                }).start();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(6000);
                        } catch(InterruptedException e) {
                            Logger.e(TAG, "Error!", e);
                        }

                        if (!mIsRoutingRequired)
                            return;
                        startBTSCO();
                    }
                }).start();
            } else {
                // Without a preceding GSM call, the switch runs at once, and A2DP is also turned
                // on only when SCO reports itself on after the start.
                disableSpeakerPhone();
                disableWiredHeadset();

                startBTSCO();
                if (mAudioManager.isBluetoothScoOn()) {
                    startA2DP();
                    Logger.d(TAG, "-----------routeAudioToBluetoothHeadset(): True---------- ");
                } else
                    Logger.d(TAG, "-----------routeAudioToBluetoothHeadset(): False---------- ");
                setInCallMode(true);
            }
            Logger.d(TAG, "-----------routeAudioToBluetoothHeadset() >> Mode: " + mAudioManager.getMode() + "---------- ");
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    public void routeAudioToWiredHeadset() {
        try {
            // Broadcast the current stream type
            if (mContext != null) {
                Intent streamTypeChangedIntent = new Intent("com.quanevia.ptt.action.current.stream.type.changed");
                streamTypeChangedIntent.putExtra("com.fenmezo.stream.type", AudioManager.STREAM_MUSIC);
                mContext.sendBroadcast(streamTypeChangedIntent);
            }

            // In-call mode is used only when a Bluetooth headset is connected but disabled in
            // settings and deviceSpecificCallMode returns true; otherwise the mode is normal.
            if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)
                    && !GlobalSettingsAgent.getSingletonObject().isBTEnabled())
                setInCallMode(deviceSpecificCallMode());
            else
                setInCallMode(false);

            // SCO and the speaker are turned off before the wired flag is set, so only one output
            // is active when the wired route takes over.
            stopBTSCO();
            disableSpeakerPhone();

            enableWiredHeadset();
            Logger.d(TAG, "-----------routeAudioToWiredHeadset(): Mode: " + mAudioManager.getMode() + "---------- ");
            if (mAudioManager.isWiredHeadsetOn())
                Logger.d(TAG, "-----------routeAudioToWiredHeadset(): True---------- ");
            else
                Logger.d(TAG, "-----------routeAudioToWiredHeadset(): False---------- ");
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    public void routeAlertAudioToWiredHeadset() {
        // Unlike routeAudioToWiredHeadset, this changes neither the audio mode nor the stream-type
        // broadcast; it only moves the output.
        try {
            disableSpeakerPhone();
            stopBTSCO();
            enableWiredHeadset();
            if (mAudioManager.isWiredHeadsetOn())
                Logger.d(TAG, "-----------routeAlertAudioToWiredHeadset(): True---------- ");
            else
                Logger.d(TAG, "-----------routeAlertAudioToWiredHeadset(): False---------- ");
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    public void routeAlertAudioToSpeaker() {
        try {

            Logger.d(TAG, "-----------routeAlertAudioToSpeaker()-----------enable: ");
            disableWiredHeadset();
            stopBTSCO();
            // Must be set before enableSpeakerPhone so no equalizer is built for the alert. The
            // flag stays true until the next routeAudioToSpeaker call clears it.
            IPATonePlay = true;
            enableSpeakerPhone();

            if (mAudioManager.isSpeakerphoneOn())
                Logger.d(TAG, "-----------routeAlertAudioToSpeaker(): Speakerphone On---------- ");
            else
                Logger.d(TAG, "-----------routeAlertAudioToSpeaker(): Speakerphone Off---------- ");
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d(TAG, "--------Audio Focus change: " + focusChange);
            // Every focus change is only logged; routing does not react to gaining or losing
            // focus.
            switch(focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    Logger.d(TAG, "--------Focus change: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    Logger.d(TAG, "--------Focus change: AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    Logger.d(TAG, "--------Focus change: AUDIOFOCUS_LOSS");
                    break;
                }
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED: {
                    Logger.d(TAG, "--------Focus change: AUDIOFOCUS_REQUEST_FAILED");
                    break;
                }
                case AudioManager.AUDIOFOCUS_GAIN: {
                    Logger.d(TAG, "--------Focus change: AUDIOFOCUS_GAIN");
                    break;
                }
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                    Logger.d(TAG, "--------Focus change: AUDIOFOCUS_GAIN_TRANSIENT");
                    break;
                }
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                    Logger.d(TAG, "--------Focus change: AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    break;
                }
            }
        }
    };

    /* Abandon audio focus; returns true if the request was granted */
    private boolean abandonFocus() {
        Logger.d(TAG, "--------abandonFocus()-------------");
        // Called only from the worker thread of stopVoiceCallAudioRouting(), which ignores the
        // result.
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(mAudioFocusListener));
    }

    /**
     * mIsRingerModeRecvReg guards against registering mRingerModeReceiver twice and against
     * unregistering it when it was never registered.
     */
    private boolean mIsRingerModeRecvReg = false, mIsVolumechangedRecvReg = false;

    /**
     * Start routing based on the headset state
     **/
    public void startVoiceCallAudioRouting(boolean isCalledAfterGSMCall) {
        Logger.d(TAG, "------------startVoiceCallAudioRouting()--------------");
        // Does nothing at all if getInstance has never supplied a context.
        if (mContext != null) {
            // The flag is set before the observers are registered, so a callback that arrives at
            // once is not dropped by setRouteAudio.
            mIsRoutingRequired = true;
            mIsCalledAfterGSMCall = isCalledAfterGSMCall;
            try {
                mBluetoothHeadsetState = DroidApiManager.getInstance().getBluetoothHeadsetState();
                mEarpieceState = DroidApiManager.getInstance().getWiredHeadsetState();

                DroidApiManager.getInstance().registerObserver(mBluetoothStateObserver);
                DroidApiManager.getInstance().registerObserver(mIEarPieceSateObserver);

                // The music volume is captured before any change below, because later restores
                // write this value back.
                mNativeMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            } catch(Exception e) {
                Logger.d(TAG, e);
            }

            try {
                mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                // The initial volume and speaker choice is made only when this start does not
                // follow a GSM call; after a GSM call, the previous speaker flag is kept as it
                // was.
                if (!mIsCalledAfterGSMCall) {
                    // Example: no headset, mute setting on, privacy mode earpiece, so the speaker
                    // flag is cleared and setRouteAudio then takes the earpiece path. With mute on
                    // and any other privacy mode, the music volume becomes 0 and the flag is left
                    // as it was.
                    if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)
                            && mEarpieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)) {
                        // Check POC Mute Setting and Privacy Mode State first time
                        if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute()) {
                            if (GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() == IConstants.PRIVACY_MODE_EARPIECE) {
                                mIsSpeakerEnabled = false;
                                Logger.d("TAG", "-----privacy mode set to EARPIECE ----");
                            } else {
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                Logger.d("TAG", "------privacy mode set to MUTE");
                            }
                        } else {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mNativeMusicVolume, 0);
                            mIsSpeakerEnabled = true;
                        }
                    } else if (mBluetoothHeadsetState.equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)
                            && mEarpieceState.equals(EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)
                            && !GlobalSettingsAgent.getSingletonObject().isBTEnabled()) {
                        Logger.d(TAG, "-------------Bluetooth HS not enabled: Audio routing via BT ignored---------");
                        if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute()) {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        } else
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mNativeMusicVolume, 0);
                        mIsSpeakerEnabled = true;
                    } else {
                        // With a usable headset, the captured volume is kept, or set to half the
                        // maximum when the test setting is on; for example, a maximum of 15 gives
                        // 7.
                        if (GlobalSettingsAgent.getSingletonObject().IsMetricoTestSupportEnabled() == 0) {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mNativeMusicVolume, 0);
                        } else {
                            int meanVolumeLevel = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, meanVolumeLevel, 0);
                            Logger.d(TAG, "-----------MOS score Enabled: volume level optimize for MOS score testing");
                        }
                        mIsSpeakerEnabled = false;
                    }
                }
                Logger.d(TAG, "----------PTT call volume set to " + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "---------");
                // Runs only after mIsRoutingRequired and the speaker flag are settled, since
                // setRouteAudio reads both.
                setRouteAudio();

                if (!mIsCalledAfterGSMCall) {
                    if (!mIsRingerModeRecvReg) {
                        Logger.d(TAG, "---------------Registering mRingerModeReceiver ");
                        mContext.registerReceiver(mRingerModeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
                        mIsRingerModeRecvReg = true;
                    }

                }
            } catch(Exception e) {
                Logger.d(TAG, e);
            }
        }
    }

    /**
     * Stop all the audio routing
     **/
    public void stopVoiceCallAudioRouting() {
        Logger.d(TAG, "------------stopVoiceCallAudioRouting()--------------");
        // Cleared first, so pending delayed routing threads return without acting.
        mIsRoutingRequired = false;
        try {
            DroidApiManager.getInstance().unregisterBluetoothHeadsetStateObserver();
            DroidApiManager.getInstance().unregisterEarpieceObserver();
            try {
                if (mIsRingerModeRecvReg) {
                    Logger.d(TAG, "---------------Unregistering mRingerModeReceiver ");
                    mContext.unregisterReceiver(mRingerModeReceiver);
                    mIsRingerModeRecvReg = false;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            // The teardown runs on a new thread, so the caller does not wait on AudioManager. The
            // SCO link is kept while a GSM call is on. The captured volume is written back only
            // when the mute setting is on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disableSpeakerPhone();
                    if (mAudioManager.isMicrophoneMute()) {
                        mAudioManager.setMicrophoneMute(false);
                    }

                    // Do not disable Bluetooth SCO if GSM call is active
                    if (!mIsGSMCallOn) {
                        stopBTSCO();
                    }
                    setInCallMode(false);
                    abandonFocus();
                    if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute()) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mNativeMusicVolume, 0);
                    }
                    Logger.d(TAG, "----------stopVoiceCallAudioRouting(): Music volume set to " + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            + "---------");

                }
            }).start();
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    /**
     * Stop audio routing, only turning off the speakerphone and microphone mute
     **/
    public void stopVoiceCallAudioRouting(boolean isGSMCallActive) {
        Logger.d(TAG, "------------stopVoiceCallAudioRouting(isGSMCallActive)--------------");
        // Like stopVoiceCallAudioRouting() this clears the flag and unregisters both observers,
        // but it only turns the speaker off and unmutes the microphone. SCO, the audio mode, audio
        // focus and the ringer receiver stay as they are.
        mIsRoutingRequired = false;
        try {
            DroidApiManager.getInstance().unregisterBluetoothHeadsetStateObserver();
            DroidApiManager.getInstance().unregisterEarpieceObserver();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disableSpeakerPhone();
                    if (mAudioManager.isMicrophoneMute()) {
                        mAudioManager.setMicrophoneMute(false);
                    }
                }
            }).start();
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
    }

    private void privacyModeCheck() {
        // With mute on and the earpiece privacy mode, audio goes to the earpiece. With mute on and
        // any other mode, audio goes to the speaker at volume 0; the volume is zeroed after
        // routing because routeAudioToSpeaker(true) raises it to the maximum on non-touch devices.
        if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute()) {
            if (GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() == IConstants.PRIVACY_MODE_EARPIECE) {
                Logger.d("TAG", "--------------privacy mode set to EARPIECE---------");
                routeAudioToSpeaker(false);
                mIsSpeakerEnabled = false;
            } else {
                routeAudioToSpeaker(true);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                mIsSpeakerEnabled = true;
                Logger.d("TAG", "----------------privacy mode set to MUTE-----------");
            }
        } else {
            // With mute off, the earpiece privacy mode is overridden to the loudspeaker. In every
            // mute-off case the captured volume is restored, and no route changes unless the
            // privacy mode is earpiece.
            if (GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() == IConstants.PRIVACY_MODE_EARPIECE) {
                routeAudioToSpeaker(true);
                mIsSpeakerEnabled = true;
                Logger.d("TAG", "--------------------privacy mode set to EARPIECE but NORMAL MODE-----");
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mNativeMusicVolume, 0);
        }
    }
}
