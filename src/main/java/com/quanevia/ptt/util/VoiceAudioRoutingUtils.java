/*
 * Chooses where voice-call audio plays (loudspeaker, wired headset, Bluetooth SCO headset or the
 * built-in earpiece) and sets AudioManager to match. One shared instance holds the latest headset
 * states and a speaker flag. startVoiceCallAudioRouting reads the initial states, registers the
 * headset observers and the ringer receiver, takes audio focus and picks the starting route, and
 * stopVoiceCallAudioRouting reverses this. Headset events, ringer changes and public calls update
 * the flag and states and then lead into setRouteAudio, which acts only between start and stop and
 * applies a fixed priority. Privacy settings from GlobalSettingsAgent decide whether a call with
 * no headset uses the speaker, the earpiece, or the earpiece at zero volume, and several steps run
 * on short-lived threads after fixed delays.
 */
package com.quanevia.ptt.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.EnumBluetoothHeadsetState;
import com.fenmezo.platform.EnumEarPieceState;
import com.fenmezo.platform.IBluetoothHeadsetStateObserver;
import com.fenmezo.platform.IEarPieceSateObserver;
import com.quanevia.ptt.interfaces.IConstants;

/**
 * Eager singleton with a private constructor; getInstance hands out the one object. Context, audio
 * manager, speaker flag, after-GSM flag and saved volume are static, while headset states, the
 * routing-enabled flag and the receiver flag belong to the instance. With a single instance both
 * kinds act as one shared state, read and written from observer callbacks and background threads.
 */
public class VoiceAudioRoutingUtils
{
    /** Log tag */
    private final static String            TAG                   = VoiceAudioRoutingUtils.class.getName();

    /**
     * Singleton object
     */
    private final static VoiceAudioRoutingUtils mAudioRoutingUtils            = new VoiceAudioRoutingUtils();

    /**
     * Audio manager object
     */
    private static AudioManager            mAudioManager         = null;

    /**
     * Context is required to get audio manager object
     */
    private static Context                 mContext              = null;

    /**
     * Is routing required?
     */
    private boolean                        mIsRoutingRequired    = false;

    /** On/off speaker */
    private static boolean                 mIsSpeakerEnabled     = true;

    /**
     * Bluetooth headset state
     */
    private EnumBluetoothHeadsetState      mBluetoothHeadsetState  = EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED;

    /**
     * Earpiece state
     */
    private EnumEarPieceState              mEarpieceState          = EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED;

    /** Routing was started after a GSM call */
    private static boolean                 mIsCalledAfterGSMCall = false;

    /** Native in-call volume */
    private static int                     mNativeInCallVolume   = 5;

    /** flag for detecting if any GSM call is present or not */
    public static boolean                  mIsGSMCallOn          = false;

    /*
     * Flags to keep track of registered intents
     */
    private boolean                        mIsRingerModeRecvReg  = false;
    
    private boolean mIsVolumechangedRecvReg = false;

    /**
     * Default constructor
     */
    private VoiceAudioRoutingUtils()
    {
    }

    /**
     * @param context
     */
    public static VoiceAudioRoutingUtils getInstance(Context context)
    {
        // Each call replaces the static context and audio manager, so every later broadcast,
        // receiver registration and unregistration uses the context from the most recent call.
        mContext = context;
        try
        {
            mAudioManager = (AudioManager) mContext.getSystemService (Context.AUDIO_SERVICE);
        }
        catch (Exception e)
        {
            // A failed lookup is only logged and mAudioManager keeps its earlier value, which is
            // null until a lookup succeeds; the same instance is returned either way.
            Logger.d (TAG, e);
        }
        
        return mAudioRoutingUtils;
    }

    /**
     * The listener only logs. The same object is passed to requestAudioFocus in
     * startVoiceCallAudioRouting and to abandonAudioFocus in abandonFocus, because the platform
     * matches the release to the request by its listener.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener      = new AudioManager.OnAudioFocusChangeListener()
                                                                             {
                                                                                 public void onAudioFocusChange (int focusChange)
                                                                                 {
                                                                                     Logger.d (TAG, "--------Audio Focus change: " + focusChange);
                                                                                     // No focus change alters routing or volume, and a
                                                                                     // value not listed here is neither handled nor
                                                                                     // logged.
                                                                                     switch (focusChange)
                                                                                     {
                                                                                         case AudioManager.AUDIOFOCUS_GAIN:
                                                                                             Logger.d (TAG, "--------Focus change: AUDIOFOCUS_GAIN");
                                                                                             break;

                                                                                         case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                                                                             Logger.d (TAG, "--------Focus change: AUDIOFOCUS_GAIN_TRANSIENT");
                                                                                             break;

                                                                                         case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                                                                                             Logger.d (TAG, "--------Focus change: AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                                                                                             break;

                                                                                         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                                                                             Logger.d (TAG, "--------Focus change: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                                                                                             break;

                                                                                         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                                                                             Logger.d (TAG, "--------Focus change: AUDIOFOCUS_LOSS_TRANSIENT");
                                                                                             break;

                                                                                         case AudioManager.AUDIOFOCUS_LOSS:
                                                                                             Logger.d (TAG, "--------Focus change: AUDIOFOCUS_LOSS");
                                                                                             break;

                                                                                         case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                                                                                             Logger.d (TAG, "--------Focus change: AUDIOFOCUS_REQUEST_FAILED");
                                                                                             break;
                                                                                     }
                                                                                 }
                                                                             };

    /**
     * Receiver to receive bluetooth broadcasts
     */
    private IBluetoothHeadsetStateObserver mBluetoothStateObserver = new IBluetoothHeadsetStateObserver()
                                                                   {
                                                                       // Receives headset changes after registration in
                                                                       // startVoiceCallAudioRouting. The state is stored
                                                                       // before the settings check, so setRouteAudio, the
                                                                       // ear-piece observer and routeAudioToSpeaker see the
                                                                       // real headset even while Bluetooth is disabled in
                                                                       // settings. States other than connected and
                                                                       // disconnected are stored but start no routing.
                                                                       @Override
                                                                       public void onReceive (final EnumBluetoothHeadsetState state)
                                                                       {
                                                                           Logger.d (TAG, "---------------mBluetoothStateObserver: " + state + "-----------------");
                                                                           if (state != null)
                                                                           {
                                                                               mBluetoothHeadsetState = state;
                                                                               if (GlobalSettingsAgent.getSingletonObject().isBTEnabled() == false)
                                                                               {
                                                                                   Logger.d (TAG, "-------------Bluetooth not enabled: Audio routing ignored---------");
                                                                                   return;
                                                                               }
                                                                               // On connect the speaker flag is cleared, so the
                                                                               // delayed setRouteAudio tries the wired headset
                                                                               // first and uses Bluetooth only when no wired
                                                                               // headset is connected.
                                                                               if (state.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED))
                                                                               {
                                                                                   mIsSpeakerEnabled = false;
                                                                                   // Routing runs on a new thread after a 1 s sleep, so
                                                                                   // this callback returns at once. The delayed
                                                                                   // setRouteAudio reads the states and flags as they
                                                                                   // are when it wakes, not as they were when the event
                                                                                   // arrived.
                                                                                   new Thread (new Runnable()
                                                                                   {
                                                                                       public void run()
                                                                                       {
                                                                                           try
                                                                                           {
                                                                                               Thread.sleep (1000);
                                                                                           }
                                                                                           catch (InterruptedException e)
                                                                                           {
                                                                                               // An interrupted sleep is only logged, and routing
                                                                                               // still runs, just sooner.
                                                                                               Logger.d (TAG, e);
                                                                                           }
                                                                                           setRouteAudio();
                                                                                       }
                                                                                   }).start();
                                                                               }
                                                                               else if (state.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)) // Bluetooth
                                                                                                                                                         // disconnected
                                                                               {
                                                                                   // Disconnect with no wired headset: the flag is set
                                                                                   // to true and privacyModeCheck may route at once and
                                                                                   // reset it. For example, with muting on and earpiece
                                                                                   // mode it calls routeAudioToSpeaker(false), which
                                                                                   // clears all routes, and leaves the flag false, so 1
                                                                                   // s later setRouteAudio takes its last branch and
                                                                                   // clears them again.
                                                                                   if (mEarpieceState.equals (EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED))
                                                                                   {
                                                                                       mIsSpeakerEnabled = true;
                                                                                       privacyModeCheck();
                                                                                   }
                                                                                   else
                                                                                   {
                                                                                       // A wired headset is still connected, so the speaker
                                                                                       // stays off and the delayed routing moves audio to
                                                                                       // the wired headset.
                                                                                       mIsSpeakerEnabled = false;
                                                                                   }
                                                                                   // Same 1 s deferral as on connect. Both threads end
                                                                                   // in the synchronized setRouteAudio, so events that
                                                                                   // overlap are applied one after another.
                                                                                   new Thread (new Runnable()
                                                                                   {
                                                                                       public void run()
                                                                                       {
                                                                                           try
                                                                                           {
                                                                                               Thread.sleep (1000);
                                                                                           }
                                                                                           catch (InterruptedException e)
                                                                                           {
                                                                                               Logger.d (TAG, e);
                                                                                           }
                                                                                           setRouteAudio();
                                                                                       }
                                                                                   }).start();
                                                                               }
                                                                           }
                                                                       }
                                                                   };

    /**
     * Receiver to receive ear piece events
     */
    private IEarPieceSateObserver  mIEarPieceSateObserver  = new IEarPieceSateObserver()
                                                           {
                                                               // Ear-piece events route at once on the observer's
                                                               // thread, unlike Bluetooth events, which wait 1 s.
                                                               // There are three cases. With nothing connected, the
                                                               // privacy settings decide. With a Bluetooth headset
                                                               // connected but disabled in settings and no wired
                                                               // headset, the privacy settings also decide. In
                                                               // every other case the
                                                               // speaker is off, so setRouteAudio() picks the wired
                                                               // or Bluetooth headset.
                                                               @Override
                                                               public void onReceive (final EnumEarPieceState state)
                                                               {
                                                                   Logger.d (TAG, "---------------Wired Headset state: " + state + "-----------------");
                                                                   if (state != null)
                                                                   {
                                                                       // Stored first because setRouteAudio, and
                                                                       // privacyModeCheck through routeAudioToSpeaker, read
                                                                       // mEarpieceState rather than the argument.
                                                                       mEarpieceState = state;

                                                                       if (state.equals (EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED) && mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED))
                                                                       {
                                                                           mIsSpeakerEnabled = true;
                                                                           privacyModeCheck();
                                                                       }
                                                                       // Bluetooth headset is connected but disabled in settings
                                                                       else if (mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED) && (GlobalSettingsAgent.getSingletonObject().isBTEnabled() == false))
                                                                       {
                                                                           if (state.equals (EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED))
                                                                           {
                                                                               mIsSpeakerEnabled = false;
                                                                           }
                                                                           else
                                                                           {
                                                                               mIsSpeakerEnabled = true;
                                                                               privacyModeCheck();
                                                                           }
                                                                       }
                                                                       else
                                                                       {
                                                                           // When the test-support setting returns 1, the
                                                                           // voice-call volume is set to half the stream
                                                                           // maximum by integer division, so a maximum of 7
                                                                           // gives 3. Any other value leaves the volume as it
                                                                           // is.
                                                                           if (GlobalSettingsAgent.getSingletonObject().IsMetricoTestSupportEnabled () == 1)
                                                                           {
                                                                               // Get Maximum Volume
                                                                               int maxVolume = mAudioManager.getStreamMaxVolume (AudioManager.STREAM_VOICE_CALL);
                                                                               // Divide by 2(means put volume at 50%)
                                                                               int meanVolumeLevel = maxVolume / 2;
                                                                               // Set Volume
                                                                               mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, meanVolumeLevel, 0);
                                                                               Logger.d (TAG, "-----------MOS score Enabled: volume level optimize for MOS score testing");
                                                                           }
                                                                           mIsSpeakerEnabled = false;
                                                                       }
                                                                       // Runs in all three cases. Where privacyModeCheck
                                                                       // has already routed, this applies the resulting
                                                                       // flag a second time, and it does nothing while
                                                                       // routing is not active.
                                                                       setRouteAudio();

                                                                       // Reports the new ear-piece state to other
                                                                       // components. Receivers must use this exact action
                                                                       // and extra key, and the extra holds the enum's
                                                                       // toString value.
                                                                       Intent intent = new Intent ("accessary_state_action");
                                                                       intent.putExtra ("accessary_state_key", state.toString());
                                                                       mContext.sendBroadcast (intent);
                                                                   }
                                                               }
                                                           };

    /**
     * Listens for ringer-mode changes during a call. With no headset present, a change reapplies
     * the privacy setting to the built-in speaker and earpiece.
     */
    private BroadcastReceiver      mRingerModeReceiver     = new BroadcastReceiver()
                                                           {
                                                               @Override
                                                               public void onReceive (Context context, Intent intent)
                                                               {
                                                                   String action = intent.getAction();
                                                                   // Any other action, or a connected headset, skips
                                                                   // the privacy check, but the flag below is still
                                                                   // set.
                                                                   if ((action.equalsIgnoreCase (AudioManager.RINGER_MODE_CHANGED_ACTION)) && (mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)) && (mEarpieceState.equals (EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)))
                                                                   {
                                                                       // The broadcast delivered on registration is ignored
                                                                       if (mIsRingerModeRecvReg)
                                                                           privacyModeCheck();
                                                                       Logger.d (TAG, "-------------mRingerModeReceiver: Volume set to " + mAudioManager.getStreamVolume (AudioManager.STREAM_VOICE_CALL) + "---------------");
                                                                   }

                                                                   // This flag also marks registration:
                                                                   // startVoiceCallAudioRouting skips registering while
                                                                   // it is true, and stopVoiceCallAudioRouting
                                                                   // unregisters only when it is true. So it is set by
                                                                   // the first delivery, not by registerReceiver.
                                                                   mIsRingerModeRecvReg = true;
                                                               }
                                                           };

    /**
     * Central routing choice, synchronized on the singleton so delayed threads, observer callbacks
     * and public calls apply one choice at a time. It acts only while startVoiceCallAudioRouting
     * has enabled routing and stopVoiceCallAudioRouting has not cleared it. The order is speaker
     * flag, then wired headset, then a Bluetooth headset enabled in settings, then speaker off;
     * for example, flag false with both headsets connected gives the wired headset.
     */
    public synchronized void setRouteAudio()
    {
        try
        {
            if (mIsRoutingRequired)
            {
                EnumBluetoothHeadsetState bths_connected = EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED;
                EnumEarPieceState ep_connected = EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED;

                Logger.d (TAG, "-------Bluetooth headset: " + mBluetoothHeadsetState + "----Headset: " + mEarpieceState + "------");
                Logger.d (TAG, "-----------setRouteAudio(): mIsSpeakerEnabled = " + mIsSpeakerEnabled + "---------- ");
                // The speaker flag wins over any connected headset, so a caller that wants a
                // headset must clear the flag first.
                if (mIsSpeakerEnabled)
                {
                    routeAudioToSpeaker (true);
                }
                else if (mEarpieceState.equals (ep_connected))
                {
                    routeAudioToWiredHeadset(); // Headset has higher priority over Bluetooth headset
                }
                else if ((mBluetoothHeadsetState.equals (bths_connected)) && (GlobalSettingsAgent.getSingletonObject().isBTEnabled () == true))
                {
                    // Routes to Bluetooth if Bluetooth headset is connected
                    routeAudioToBluetoothHeadset();
                }
                else
                {
                    // None of above; speaker off
                    routeAudioToSpeaker (false);
                }
            }
        }
        catch (Exception e)
        {
            // An exception from a routing helper is logged and swallowed, leaving any route that
            // was partly applied in place.
            Logger.d (TAG, e);
        }
    }

    /**
     * Clears the active routes but leaves the stored headset states and the speaker flag alone. It
     * acts only when GlobalSettingsAgent reports no active PTT call or IS_setAudioInCall_CALLED is
     * false.
     */
    public void resetAudioRouting()
    {
        if (!GlobalSettingsAgent.IS_PTT_CALL_ACTIVE || !GlobalSettingsAgent.IS_setAudioInCall_CALLED)
        {
            if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
            if (mAudioManager.isSpeakerphoneOn()) mAudioManager.setSpeakerphoneOn (false);
            // SCO stays up while mIsGSMCallOn is set, so a cellular call keeps its Bluetooth
            // audio. The field is public and nothing in this class sets it.
            if (!mIsGSMCallOn && mAudioManager.isBluetoothScoOn())
            {
                mAudioManager.setBluetoothScoOn (false);
                mAudioManager.stopBluetoothSco();
            }
            if (mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (false);
        }
    }

    /**
     * The flag is set before routing because routeAudioToSpeaker(false) hands off to setRouteAudio
     * when a headset is in use, and a stale true flag would turn the speaker back on. Passing true
     * turns the speaker on even while routing is not active.
     */
    public void setSpeakerphoneEnabled (final boolean isEnabled)
    {
        // Following flag is used in setRouteAudio() to switch between different modes
        mIsSpeakerEnabled = isEnabled;
        routeAudioToSpeaker (isEnabled);

    }

    /**
     * true asks for a headset route and false for a non-Bluetooth one. The speaker flag is not
     * changed, so a later headset event re-routes using the old flag.
     */
    public void enableHeadset (final boolean isReq)
    {
        if (isReq)
        {
            // A connected Bluetooth headset is used directly, without the Bluetooth-enabled
            // setting check that setRouteAudio applies.
            if (mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED))
            {
                routeAudioToBluetoothHeadset();
            }
            else
            {
                // Otherwise the normal priority decides, which can still pick the speaker if the
                // speaker flag is set.
                setRouteAudio(); // Instead of wiredHS, BL HS or speaker can be picked up; so call setRouteAudio
            }
        }
        else
        {
            // With false, a connected wired headset is still routed to. Without one, all routes
            // are cleared so audio falls back to the built-in earpiece and microphone.
            if (mEarpieceState.equals (EnumEarPieceState.ENUM_EAR_PEICE_CONNECTED))
            {
                routeAudioToWiredHeadset();
            }
            else
            {
                // -----------Sending broadcast to indicate request to set speaker-------------
                if (mContext != null)
                {
                    // Same stream-type notice the routing helpers send, naming the voice-call
                    // stream.
                    Intent intent = new Intent ("com.quanevia.ptt.action.current.stream.type.changed");
                    intent.putExtra ("com.fenmezo.stream.type", AudioManager.STREAM_VOICE_CALL);
                    mContext.sendBroadcast (intent);
                }

                // Each setting is read first, so only settings that are currently on are changed.
                if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
                if (mAudioManager.isBluetoothScoOn())
                {
                    mAudioManager.setBluetoothScoOn (false);
                    mAudioManager.stopBluetoothSco();
                }
                if (mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (false);
                if (mAudioManager.isSpeakerphoneOn()) mAudioManager.setSpeakerphoneOn (false);
            }
        }
    }

    /**
     * Sends the voice-call stream-type notice on each call, then turns the speaker off or on. Off
     * leads to the default earpiece when there is no usable headset, and otherwise to
     * setRouteAudio. On clears mute, wired and SCO before enabling the speaker.
     */
    public void routeAudioToSpeaker (boolean enableSpeaker)
    {
        try
        {
            // -----------Sending broadcast to indicate request to set speaker-------------
            if (mContext != null)
            {
                Intent intent = new Intent ("com.quanevia.ptt.action.current.stream.type.changed");
                intent.putExtra ("com.fenmezo.stream.type", AudioManager.STREAM_VOICE_CALL);
                mContext.sendBroadcast (intent);
            }

            Logger.d (TAG, "-----------routeAudioToSpeaker()-----------enable: " + enableSpeaker);

            // Turning the speaker off follows one of three paths, chosen from the stored headset
            // states.
            if (!enableSpeaker)
            {
                // Disable speaker phone
                if (mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED) && mEarpieceState.equals (EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED))
                {
                    // When both headset and bluetooth are disconnected, following will return the
                    // routing of audio to the default earpiece/microphone.
                    if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
                    // SCO is both flagged off and stopped so the Bluetooth link no longer carries
                    // the call audio.
                    if (mAudioManager.isBluetoothScoOn())
                    {
                        mAudioManager.setBluetoothScoOn (false);
                        mAudioManager.stopBluetoothSco();
                    }
                    if (mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (false);
                    if (mAudioManager.isSpeakerphoneOn()) mAudioManager.setSpeakerphoneOn (false);
                }
                else if (mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED) && (GlobalSettingsAgent.getSingletonObject().isBTEnabled() == false))
                {
                    // Bluetooth is connected but disabled
                    if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
                    // This branch is checked before any wired-headset test, so with a disabled
                    // Bluetooth headset a connected wired headset is switched off as well.
                    if (mAudioManager.isBluetoothScoOn())
                    {
                        mAudioManager.setBluetoothScoOn (false);
                        mAudioManager.stopBluetoothSco();
                    }
                    if (mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (false);
                    if (mAudioManager.isSpeakerphoneOn()) mAudioManager.setSpeakerphoneOn (false);
                }
                else
                {
                    // When either headset or bluetooth is connected
                    setRouteAudio(); // Use this to service the requested audio path

                }
                // The final speaker state is logged, nothing more.
                if (mAudioManager.isSpeakerphoneOn())
                    Logger.d (TAG, "-----------routeAudioToSpeaker(): Speakerphone On---------- ");
                else Logger.d (TAG, "-----------routeAudioToSpeaker(): Speakerphone Off---------- ");
            }
            else
            {
                // Enable speaker phone
                if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
                // Wired and SCO are cleared before enabling so the speaker is the only active
                // output.
                if (mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (false);
                if (mAudioManager.isBluetoothScoOn())
                {
                    mAudioManager.setBluetoothScoOn (false);
                    mAudioManager.stopBluetoothSco();
                }
                // After a GSM call the speaker is turned on from a new thread after 2 s. This
                // method returns before that happens, so a caller reading isSpeakerphoneOn right
                // away sees the old state.
                if (mIsCalledAfterGSMCall)
                {
                    new Thread (new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep (2000);
                            }
                            catch (InterruptedException e)
                            {
                                Logger.d (TAG, e);
                            }
                            // Writes the voice-call volume back at its current level, leaving it
                            // unchanged, just before turning the speaker on.
                            mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamVolume (AudioManager.STREAM_VOICE_CALL), 0);
                            mAudioManager.setSpeakerphoneOn (true);
                            if (mAudioManager.isSpeakerphoneOn())
                                Logger.d (TAG, "-----------routeAudioToSpeaker(): Speakerphone On---------- ");
                            else Logger.d (TAG, "-----------routeAudioToSpeaker(): Speakerphone Off---------- ");
                        }
                    }).start();
                }
                else
                {
                    // With no GSM call before it, the same steps run at once on the calling
                    // thread.
                    mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamVolume (AudioManager.STREAM_VOICE_CALL), 0);
                    mAudioManager.setSpeakerphoneOn (true);
                    if (mAudioManager.isSpeakerphoneOn())
                        Logger.d (TAG, "-----------routeAudioToSpeaker(): Speakerphone On---------- ");
                    else Logger.d (TAG, "-----------routeAudioToSpeaker(): Speakerphone Off---------- ");
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions on the calling thread, including one from a null audio manager, are
            // logged and dropped.
            Logger.d (TAG, e);
        }
    }

    /**
     * Announces the Bluetooth stream type, clears mute, wired and speaker, then starts SCO in one
     * of three ways chosen by the GSM flag and the device brand. SCO is turned on only when it is
     * off and the platform reports off-call SCO support.
     */
    public void routeAudioToBluetoothHeadset()
    {
        try
        {
            // -----------Sending broadcast to indicate the current stream type-------------
            if (mContext != null)
            {
                Intent intent = new Intent ("com.quanevia.ptt.action.current.stream.type.changed");
                // 6: Bluetooth SCO stream type
                intent.putExtra ("com.fenmezo.stream.type", 6);
                mContext.sendBroadcast (intent);
            }
            if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
            if (mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (false);
            if (mAudioManager.isSpeakerphoneOn()) mAudioManager.setSpeakerphoneOn (false);
            // Branch order matters. Every call after a GSM call takes the middle branch whatever
            // the brand, so the last branch runs only with no GSM call on a device whose brand
            // matches this string, ignoring case. For example, GSM flag false with another brand
            // takes the first branch, and GSM flag false with the matching brand takes the last.
            if (!mIsCalledAfterGSMCall && !Build.BRAND.equalsIgnoreCase ("samsung"))
            {
                Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): Not a Samsung device---------- ");
                if (!mAudioManager.isBluetoothScoOn())
                {
                    // isBluetoothScoAvailableOffCall tells whether the platform can use SCO
                    // outside a telephony call. When it cannot, SCO stays off and only a log line
                    // records it.
                    if (mAudioManager.isBluetoothScoAvailableOffCall())
                    {
                        mAudioManager.setBluetoothScoOn (true);
                        mAudioManager.startBluetoothSco();
                    }
                    else
                        Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): Platform doesn't support SCO ---------- ");
                }
            }
            else if (mIsCalledAfterGSMCall)
            {
                Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): after mIsCalledAfterGSMCall == true---------- ");
                // First delayed attempt: after 2 s it writes the voice-call volume back at its
                // current level, then starts SCO if it is off and supported.
                new Thread (new Runnable()
                {
                    
                    public void run()
                    {
                        try
                        {
                            Thread.sleep (2000);
                        }
                        catch (InterruptedException e)
                        {
                            Logger.e (TAG, "Error!", e);
                        }
                        mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamVolume (AudioManager.STREAM_VOICE_CALL), 0);
                        if (!mAudioManager.isBluetoothScoOn())
                        {
                            if (mAudioManager.isBluetoothScoAvailableOffCall())
                            {
                                mAudioManager.setBluetoothScoOn (true);
                                mAudioManager.startBluetoothSco();
                            }
                            else
                                Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): Platform doesn't support SCO ---------- ");
                        }
                        else Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): Bluetooth SCO already on---------- ");
                    }
                }).start();
                // Another BT SCO request after 6000 msec; to ensure that audio is routed over BT headset
                new Thread (new Runnable()
                {
                    
                    // Unlike the 2 s attempt, this one leaves the volume alone and only starts SCO
                    // if it is still off.
                    public void run()
                    {
                        try
                        {
                            Thread.sleep (6000);
                        }
                        catch (InterruptedException e)
                        {
                            Logger.e (TAG, "Error!", e);
                        }
                        if (!mAudioManager.isBluetoothScoOn())
                        {
                            if (mAudioManager.isBluetoothScoAvailableOffCall())
                            {
                                mAudioManager.setBluetoothScoOn (true);
                                mAudioManager.startBluetoothSco();
                            }
                            else
                                Logger.d (TAG, "-----------routeAudioToBluetoothHeadset():After X000msec delay: Platform doesn't support SCO ---------- ");
                        }
                        else Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): After X000msec delay: Bluetooth SCO already on---------- ");
                    }
                }).start();
            }
            else
            {
                // Blocks the calling thread for 700 ms. When reached through setRouteAudio, that
                // thread holds the singleton's lock, so other routing calls wait until it
                // finishes.
                Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): mIsCalledAfterGSMCall == false---------- ");
                try
                {
                    Thread.sleep (700);
                }
                catch (InterruptedException e)
                {
                    Logger.d (TAG, e);
                }

                mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamVolume (AudioManager.STREAM_VOICE_CALL), 0);
                if (!mAudioManager.isBluetoothScoOn())
                {
                    if (mAudioManager.isBluetoothScoAvailableOffCall())
                    {
                        mAudioManager.setBluetoothScoOn (true);
                        mAudioManager.startBluetoothSco();
                    }
                    else
                    {
                        Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): Platform doesn't support SCO ---------- ");
                    }
                }
                else Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): Bluetooth SCO already on---------- ");
                // Logs whether SCO reads as on straight after the start request. startBluetoothSco
                // connects asynchronously, so False here does not mean the connection failed.
                if (mAudioManager.isBluetoothScoOn())
                    Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): True---------- ");
                else Logger.d (TAG, "-----------routeAudioToBluetoothHeadset(): False---------- ");
            }
        }
        catch (Exception e)
        {
            Logger.d (TAG, e);
        }
    }

    /**
     * Announces the voice-call stream, clears mute, speaker and SCO, then turns the wired headset
     * route on. After a GSM call it first waits 300 ms on the calling thread, which also holds
     * setRouteAudio's lock when called from there.
     */
    public void routeAudioToWiredHeadset()
    {
        try
        {
            // -----------Sending broadcast to indicate the current stream type-------------
            if (mContext != null)
            {
                Intent intent = new Intent ("com.quanevia.ptt.action.current.stream.type.changed");
                intent.putExtra ("com.fenmezo.stream.type", AudioManager.STREAM_VOICE_CALL);
                mContext.sendBroadcast (intent);
            }

            if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
            if (mAudioManager.isSpeakerphoneOn()) mAudioManager.setSpeakerphoneOn (false);
            if (mAudioManager.isBluetoothScoOn())
            {
                mAudioManager.setBluetoothScoOn (false);
                mAudioManager.stopBluetoothSco();
            }
            if (!mIsCalledAfterGSMCall)
            {
                // Set only when off, and the check that follows logs whether the platform accepted
                // it.
                if (!mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (true);
                if (mAudioManager.isWiredHeadsetOn())
                    Logger.d (TAG, "-----------routeAudioToWiredHeadset(): True---------- ");
                else Logger.d (TAG, "-----------routeAudioToWiredHeadset(): False---------- ");

            }
            else
            {
                try
                {
                    Thread.sleep (300);
                }
                catch (InterruptedException ie)
                {
                    Logger.d (TAG, ie);
                }
                if (!mAudioManager.isWiredHeadsetOn()) mAudioManager.setWiredHeadsetOn (true);
                if (mAudioManager.isWiredHeadsetOn())
                    Logger.d (TAG, "-----------routeAudioToWiredHeadset(): True---------- ");
                else Logger.d (TAG, "-----------routeAudioToWiredHeadset(): False---------- ");
            }
        }
        catch (Exception e)
        {
            Logger.d (TAG, e);
        }
    }

    /**
     * Releases the focus taken in startVoiceCallAudioRouting and returns true only when the
     * platform grants the release. stopVoiceCallAudioRouting ignores the result.
     */
    private boolean abandonFocus()
    {
        Logger.d (TAG, "--------abandonFocus()-------------");
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus (mAudioFocusListener));
    }

    /**
     * Sends the music-service command broadcast with "pause" through the current context. An
     * exception, such as a missing context, is logged.
     */
    private void pauseMusic()
    {

        try
        {
            Intent intent = new Intent ("com.android.music.musicservicecommand");
            intent.putExtra ("command", "pause");
            mContext.sendBroadcast (intent);

            Logger.d (TAG, "--------pauseMusic(): Broadcast send to pause music");

        }
        catch (Exception e)
        {
            Logger.e (TAG, "Error!", e);
        }

    }

    /**
     * Uses the same broadcast with "togglepause", which flips playback rather than forcing play,
     * so it resumes only a player that is paused.
     */
    private void playMusic()
    {

        try
        {
            Intent intent = new Intent ("com.android.music.musicservicecommand");
            intent.putExtra ("command", "togglepause");
            mContext.sendBroadcast (intent);
            Logger.d (TAG, "--------playMusic(): Broadcast send to play music");

        }
        catch (Exception e)
        {
            Logger.e (TAG, "Error!", e);
        }
    }

    /**
     * Starts routing for a call and needs a context from getInstance, otherwise it does nothing.
     * In order: enable routing, record the GSM flag, read both headset states, register both
     * observers, save the in-call volume, request transient focus and restore that volume. It then
     * sets the speaker flag from headsets and privacy settings, routes, and registers the ringer
     * receiver; the flag choice and the receiver are skipped after a GSM call.
     */
    public void startVoiceCallAudioRouting (boolean callAfterGSMCall)
    {
        Logger.d (TAG, "------------startVoiceCallAudioRouting()--------------");
        if (mContext != null)
        {
            // Set first so that observer events arriving during setup already pass setRouteAudio's
            // check.
            mIsRoutingRequired = true;
            mIsCalledAfterGSMCall = callAfterGSMCall;

            try
            {
                // Read here so the first routing choice does not wait for an observer callback.
                mBluetoothHeadsetState = DroidApiManager.getInstance().getBluetoothHeadsetState();
                mEarpieceState = DroidApiManager.getInstance().getWiredHeadsetState();
                DroidApiManager.getInstance().registerObserver (mBluetoothStateObserver);
                DroidApiManager.getInstance().registerObserver (mIEarPieceSateObserver);
                // stopVoiceCallAudioRouting and privacyModeCheck restore this saved volume later.
                // If an earlier step in this block throws, it keeps the value from the previous
                // call, or 5 at first.
                mNativeInCallVolume = mAudioManager.getStreamVolume (AudioManager.STREAM_VOICE_CALL);
            }
            catch (Exception e)
            {
                Logger.d (TAG, e);
            }
            try
            {
                // The focus result is not checked, so routing goes on even if focus is refused.
                mAudioManager.requestAudioFocus (mAudioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                // Restore the in-call volume level saved above
                mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mNativeInCallVolume, 0);
                Logger.d (TAG, "----------In-call volume set to " + mNativeInCallVolume + "---------");

                // After a GSM call this block is skipped, and the static speaker flag keeps
                // whatever value the last call or event left.
                if (!mIsCalledAfterGSMCall)
                {
                    // No headsets. With muting on, earpiece mode keeps the volume and any other
                    // mode sets it to 0, both with the speaker off; with muting off the speaker is
                    // used.
                    if ((mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED)) && (mEarpieceState.equals (EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)))
                    {
                        if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute())
                        {
                            // 1: earpiece privacy mode
                            if (GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() == IConstants.PRIVACY_MODE_EARPIECE)
                            {
                                mIsSpeakerEnabled = false; // route the voice to earpiece
                                Logger.d ("TAG", "-----privacy mode set to EARPIECE ----");
                            }
                            else
                            {
                                mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, 0, 0);
                                mIsSpeakerEnabled = false; // route the audio to earpiece
                                Logger.d ("TAG","------privacy mode set to MUTE"); 
                            }
                        }
                        else
                        {
                            mIsSpeakerEnabled = true;
                        }
                    }
                    // Bluetooth Headset is not enabled
                    else if ((mBluetoothHeadsetState.equals (EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_CONNECTED)) && (mEarpieceState.equals (EnumEarPieceState.ENUM_EAR_PEICE_DISCONNECTED)) && (GlobalSettingsAgent.getSingletonObject().isBTEnabled() == false))
                    {
                        Logger.d (TAG, "-------------Bluetooth HS not enabled: Audio routing via BT ignored---------");
                        // As above, with the mute setting on, mode 1 keeps the volume and any
                        // other mode sets it to 0.
                        if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute())
                        {
                            if (GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() != IConstants.PRIVACY_MODE_EARPIECE)
                                mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, 0, 0);
                            mIsSpeakerEnabled = false; // route the audio via earpiece
                        }
                        else
                        {
                            mIsSpeakerEnabled = true;
                        }
                    }
                    else
                    {
                        // A usable headset is present. A test-support value of 0 keeps the saved
                        // volume and any other value sets half the maximum (a maximum of 7 gives
                        // 3); the speaker is turned off so setRouteAudio picks the headset.
                        if (GlobalSettingsAgent.getSingletonObject().IsMetricoTestSupportEnabled () == 0)
                        {
                            mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mNativeInCallVolume, 0);
                        }
                        else
                        {
                            int maxVolume = mAudioManager.getStreamMaxVolume (AudioManager.STREAM_VOICE_CALL);
                            // Divide by 2(means put volume at 50%)
                            int meanVolumeLevel = maxVolume / 2;
                            // Set Volume
                            mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, meanVolumeLevel, 0);
                            Logger.d (TAG, "-----------MOS score Enabled: volume level optimize for MOS score testing");
                        }
                        mIsSpeakerEnabled = false;
                    }
                }

                Logger.d (TAG, "----------In-call volume set to " + mAudioManager.getStreamVolume (AudioManager.STREAM_VOICE_CALL) + "---------");

                // Applies the chosen flag. Later headset events and public calls go through the
                // same method.
                setRouteAudio();
                // setRouteAudio() function will handle the audio routing when a request
                // from app or when BT/headset event comes (connect/disconnect)
                if (!mIsCalledAfterGSMCall)
                {
                    Logger.d (TAG, "---------------Registering mRingerModeReceiver ");
                    // Guarded by the flag the receiver sets on its first delivery, so a start that
                    // follows an earlier one without a stop does not register twice.
                    if (!mIsRingerModeRecvReg) mContext.registerReceiver (mRingerModeReceiver,
                        new IntentFilter (AudioManager.RINGER_MODE_CHANGED_ACTION));
                }

                Logger.d (TAG, "---------------------Registering mVolumeChanged receiver");
            }
            catch (Exception e)
            {
                // A failure in focus, volume or routing setup is only logged, and the observers
                // stay registered with routing still enabled.
                Logger.d (TAG, e);
            }
        }
    }

    /**
     * Ends routing. Clearing mIsRoutingRequired first makes every later setRouteAudio call a
     * no-op, including those waiting on delayed threads. Observers and the ringer receiver are
     * removed on the calling thread, and device audio is reset on a new thread.
     */
    public void stopVoiceCallAudioRouting()
    {
        Logger.d (TAG, "------------stopVoiceCallAudioRouting()--------------");
        mIsRoutingRequired = false;

        try
        {
            DroidApiManager.getInstance().unregisterBluetoothHeadsetStateObserver();
            DroidApiManager.getInstance().unregisterEarpieceObserver();

            try
            {
                if (mIsRingerModeRecvReg)
                {
                    mContext.unregisterReceiver (mRingerModeReceiver);
                    Logger.d (TAG, "---------------Unregistering mRingerModeReceiver ");
                    // Cleared so the next start registers the receiver again.
                    mIsRingerModeRecvReg = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The reset runs on its own thread so this method returns without waiting. It resets
            // device settings only, not the stored headset states or the speaker flag.
            new Thread (new Runnable()
            {
                
                public void run()
                {
                    if (mAudioManager.isSpeakerphoneOn())
                    {
                        Logger.d (TAG, "----------Speaker phone eanbled-->disabling ---------");
                        mAudioManager.setSpeakerphoneOn (false);
                    }
                    if (mAudioManager.isMicrophoneMute()) mAudioManager.setMicrophoneMute (false);
                    // As in resetAudioRouting, SCO stays up while a GSM call is on.
                    if (!mIsGSMCallOn && mAudioManager.isBluetoothScoOn())
                    {
                        Logger.d (TAG, "----------BluetoothSco on-->disabling ---------");
                        mAudioManager.setBluetoothScoOn (false);
                        mAudioManager.stopBluetoothSco();
                    }
                    abandonFocus();
                    // Setting device volume back to the in-call volume saved at start
                    if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute())
                    {
                        // 0: normal privacy mode
                        if (GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() == IConstants.PRIVACY_MODE_MUTE)
                        {
                            Logger.d ("TAG", "--------------reseting GSM volume level---------");
                            // The saved volume comes back only when muting is on and the mode
                            // equals PRIVACY_MODE_MUTE. In other modes the in-call volume stays as
                            // routing left it.
                            mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mNativeInCallVolume, 0);
                        }
                    }

                }
            }).start();
        }
        catch (Exception e)
        {
            Logger.d (TAG, e);
        }
    }

    /**
     * Applies the privacy mode: when the PoC call volume should be muted, the speaker is turned
     * off (and in mute mode the in-call volume is set to 0); otherwise the speaker is turned on
     * and the saved in-call volume is restored.
     */
    private void privacyModeCheck()
    {
        if (GlobalSettingsAgent.getSingletonObject().shouldPocCallVolumeMute())
        {
            // 1: earpiece privacy mode
            if (GlobalSettingsAgent.getSingletonObject().getPrivacyModeState() == IConstants.PRIVACY_MODE_EARPIECE)
            {
                Logger.d ("TAG", "--------------privacy mode set to EARPIECE---------");
                // Routing happens before the flag is cleared. With no headset, or a disabled
                // Bluetooth headset, routeAudioToSpeaker(false) clears the routes itself; in other
                // states it defers to setRouteAudio, which reads the flag as it stands at that
                // moment.
                routeAudioToSpeaker (false);
                mIsSpeakerEnabled = false;
            }
            else
            {
                // Mute mode sets the volume to 0 before turning the speaker off, so the call is
                // silent on the built-in earpiece until stop or the normal branch restores
                // mNativeInCallVolume.
                mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, 0, 0);
                routeAudioToSpeaker (false);
                mIsSpeakerEnabled = false;
                Logger.d ("TAG", "----------------privacy mode set to MUTE-----------");
            }
        }
        else
        {
            Logger.d ("TAG", "--------------------privacy mode set to EARPIECE but NORMAL MODE-----");
            // With muting off, the speaker goes on and the saved in-call volume is restored,
            // undoing an earlier 0. For example, a call started in mute mode with a saved level of
            // 5 goes from 0 back to 5 when this runs.
            routeAudioToSpeaker (true);
            mIsSpeakerEnabled = true;
            mAudioManager.setStreamVolume (AudioManager.STREAM_VOICE_CALL, mNativeInCallVolume, 0);
        }
    }
}
