package com.quanevia.ptt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumFloorStatus;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.EnumBluetoothHeadsetState;
import com.fenmezo.platform.PTTDevices;

public class CallActivity extends Activity implements View.OnTouchListener, ICallStatusObserver
{
    
    /**
     * The tag is the fully qualified class name.
     */
    private String TAG = CallActivity.class.getName();
    
    private boolean isCallActivityPaused = false; 
    
    private String mDisconnectReasonString = null;
    
    private RelativeLayout mScreenHeader;
    
    private EnumCallType mCallType = EnumCallType.ENUM_INVALID_CALL_TYPE;
    
    private EnumFloorStatus mFloorState = EnumFloorStatus.ENUM_FLOOR_IDLE;
    
    private boolean mIsFenmezoAccessorySupportEnabled = false;
    
    private boolean mFloorReqstByHeadSetHook = false;
    
    private boolean mIsPTTHardKeyReceiverRegistered = false;
    
    private Menu mMenu = null;
    
    private PowerManager.WakeLock mWakeLock = null;
    
    private String sipAddress;
    /**
     * This is true while the transport progress dialog under id 6 may be showing, and onPause
     * checks it before removing that dialog.
     */
    boolean isTransportInProgress = false;
    

    
    /**
     * Only logs. getIntent still returns the intent the activity was started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG,"------ onNewIntent -------");
    }
    
    /**
     * The dialog id is posted to mDialogHandler on the UI thread. Nothing is sent while the
     * handler is null, and any exception is dropped.
     */
    private void DisplayInCallDialog(final int dlgID) {
      
        
        try
        {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if( mDialogHandler != null )
                        mDialogHandler.sendEmptyMessage(dlgID);
                }
            });
        }catch(Exception e)
        {
            
        }
        
        
        
    }
    
    /*
     * Dialog ids: 1 = IPA sending progress, 2 = DND alert failure, 3 = call disconnected,
     * 4 and 6 = transport sync progress, 5 = participant transport sync progress.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        
        Logger.d(TAG, "----- onCreateDialog() ----- " + id);
        
        Dialog pDialog = null;
        switch (id) {
        case 1:
            pDialog = null;
            try
            {
                 pDialog = showProgressDialog(id);
            }catch(Exception e)
            {
                
            }
            
            break;
        case 2:
            pDialog = null;
            try
            {
                pDialog = showCustomOptionDialog(id);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            break;
        case 3:
            
            pDialog = null;
            
            try
            {
                pDialog = showCustomOptionDialog(id);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            
            break;
            
        case 4:
            
        case 6:
            
            pDialog = null;
            
            try
            {
                // Ids 4 and 6 both build the transport sync dialog, but only under id 4, because
                // showProgressDialog has no case for 6 and would return null for it. Id 6 stays a
                // separate managed id so onPause can remove it by that id.
                pDialog = showProgressDialog(4);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            
            break;

        case 5:
            {
                
                pDialog = null;
                
                try
                {
                    pDialog = showProgressDialog(5);
                    
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                
            }
            break;
        default:
            pDialog = null;
            break;
        }

        return pDialog;
    }
    
    
    
    private Dialog showCustomOptionDialog(final int _id) {
        
        try
        {
            Logger.d(TAG, "----- In showCustomOptionDialog() --- showing dialog ----- " + _id);
            CustomDialog dlg = new CustomDialog(this);
            
            
            
            // This empty observer is replaced in cases 2 and 3. Any other id falls out of the
            // switch and returns null.
            dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
            {
                @Override
                public void onKey(final int keyCode, final int keyAction, final int keyRepeatCount)
                {
                }
            });

            String title;
            String dlgMsg;
            
            switch (_id) {
                case 3:
                    DroidApiManager.getInstance().playTone(3L);
                    
                    
                    title = getString(R.string.str_information);
                    // The message is the stored disconnect reason, which is null until something
                    // assigns it.
                    dlgMsg = mDisconnectReasonString;
                    
                    dlg.setDialogParameter(161929, title, dlgMsg, null);

                    dlg.setOptionButton(getString(R.string.str_ok), null,
                            new CustomDialog.OptionButtonOnClickListner()
                            {
                                @Override
                                public void onClickOptionButton( final CustomDialog dialog, final Object object ) {
                                   
                                    // Every way out of the disconnect dialog (OK, dismiss or back)
                                    // closes the call screen.
                                    myFinish();
                                }
                            } 
                        );
                    
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                    {
                        
                        @Override
                        public void onClickDismissButton( final CustomDialog dialog, final Object object) {
                          
                            myFinish();
                        }
                    }, null);
                    
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
                    {
                        
                        @SuppressWarnings("incomplete-switch")
                        @Override
                        public void onKey(final int keyCode, final int KeyAction, final int keyRepeatCount)
                        {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    myFinish();
                                break;
                            }                
                        }
                    });
                    return (dlg);
                    
                case 2:
                    
                    
                    DroidApiManager.getInstance().playTone(3L);
                    
                    
                    title = getString(R.string.str_error);
                    dlgMsg = getString(R.string.str_send_alert_from_DND_user);
                    
                    dlg.setDialogParameter(161929, title, dlgMsg, null);

                    dlg.setOptionButton(getString(R.string.str_ok), null,
                            new CustomDialog.OptionButtonOnClickListner()
                            {
                                @Override
                                public void onClickOptionButton( final CustomDialog dialog, final Object object ) {
                                   
                                    // Option, dismiss and back in the DND alert dialog all call
                                    // removeDialog instead of finishing. The call screen stays
                                    // open, and the next request for id 2 builds a fresh dialog
                                    // through onCreateDialog.
                                    removeDialog(_id);
                                }
                            } 
                        );
                    
                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                    {
                        
                        @Override
                        public void onClickDismissButton( final CustomDialog dialog, final Object object) {
                          
                            removeDialog(_id);
                        }
                    }, null);
                    
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
                    {
                        
                        @SuppressWarnings("incomplete-switch")
                        @Override
                        public void onKey(final int keyCode, final int KeyAction, final int keyRepeatCount)
                        {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    
                                    removeDialog(_id);
                                
                                break;
                            }                
                        }
                    });
                    
                    
                    return (dlg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    private Dialog showProgressDialog(int _id) {
       
        try
        {
            CustomDialog cDlg = new CustomDialog(this);
            
            // Progress dialogs cannot be cancelled, and the empty key observer ignores every key,
            // so they stay up until removed by id.
            cDlg.setCancelable(false);
            
            cDlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
            {
                @Override
                public void onKey(final int keyCode, final int keyAction, final int keyRepeatCount)
                {
                }
            });
            
            
            String message;
        
            String title;
            
            switch (_id) {
                case 1:
                    message = getString(R.string.str_ipa_sending);
        
                    title = getString(R.string.str_notification_ipa_title);
                    
                    cDlg.setDialogParameter(161912, title, message, null);
                    return (cDlg);
        
                case 4:
                case 5:
                    Logger.d(TAG, "-----------showProgressDialog---- " + _id);
                    // Only ids 4 and 5 reach this point. Id 4 gets the transport sync text and id
                    // 5 gets the participant variant.
                    if( _id == 4 || _id == 6 )
                        message = getString(R.string.str_transport_sync_progress);
                    else
                        message = getString(R.string.str_transport_sync_progress_participant);
        
                    cDlg.setCancelable(false);
                    
                    cDlg.setDialogParameter(161912, null, message, null );
                    
                    return (cDlg);
            }
        }
        catch( Exception e )
        {
            String msg = e.getMessage().toString();
            Logger.d(TAG, "-----------showProgressDialog---- " + "Exception" + msg);
        }
        
        return (null);
            
        
    }
    
    @Override
    protected void onPause() {
      
        super.onPause();
       
       
        // On this device model, a call screen that is paused but not finishing keeps a wake lock
        // and listens for the PTT_BUTTON broadcast, so the hardware talk key still reaches the
        // call while the screen is in the background.
        if (DroidApiManager.getInstance().getModel().contains("NE-201A1A")
                && !isFinishing()) {
            Logger.d(TAG, "--------------wake lock is acquired in onPause-----------");
            mWakeLock.acquire();
            // The flag keeps the receiver from being registered a second time on later pauses.
            if (!mIsPTTHardKeyReceiverRegistered) {
                IntentFilter pttHardkeyIntent = new IntentFilter("android.intent.action.PTT_BUTTON");
                registerReceiver(mPttHardKeyIntentReceiver, pttHardkeyIntent);
                mIsPTTHardKeyReceiverRegistered = true;
            }
        }

        try
        {
            if (mFloorState == EnumFloorStatus.ENUM_FLOOR_GRANTED)
            {
                Logger.d(TAG, "----------onPause(): mFloorState: " + mFloorState + "----Releasing floor------");
                // The floor is released on pause only if it was granted, was not requested through
                // the headset hook, and the Bluetooth accessory key is already up. A talk burst
                // still held from a headset or accessory key continues across the pause.
                if (!mFloorReqstByHeadSetHook) {
                    if (GlobalSettingsAgent.getSingletonObject().isBtAccessoryKeyReleased()) {
                        releaseFloor();
                    }
                }
            }
            // This is set only after the floor check, inside the same try block.
            isCallActivityPaused = true;
            
            if(isFinishing())
            {
                Logger.d(TAG, "----- onPause()----Inside Finishing -------- Dialog visible ? " + isTransportInProgress);
                if( isTransportInProgress )
                {
                    // While finishing, the transport progress dialog registered under id 6 is
                    // discarded together with the activity, and the flag is cleared so it is not
                    // removed twice.
                    removeDialog(6);
                    Logger.d(TAG, "-----onPause(): Removed Dailog --------6");
                    isTransportInProgress = false;
                }
                
                // The finish_call_screen broadcast is sent through the application context only
                // when the activity is finishing, not on every pause.
                Intent finishCallScreen = new Intent();
                finishCallScreen.setAction("finish_call_screen");
                getApplicationContext().sendBroadcast(finishCallScreen);
            }
        }
        catch(Exception e)
        {
            Logger.d(TAG,e);
        }
        
        // On non-touch devices the two speed-dial key flags are reset only when the pause did not
        // come from the speed-dial finish broadcast. That broadcast flag is cleared last, so
        // moving it above the other checks would change which flags get reset.
        if (PTTDevices.getSingletonObj().isSpeedDialFeatureSupported()) {
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED && !GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST) {
                GlobalSettingsAgent.IS_SPEEDDIAL_SOS_KEY_PRESSED = false;
                
            }
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED && !GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST) {
                GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED = false;
                
                Logger.d(TAG, "onPause() isLongPressKeyConsumed reset :: "+GlobalSettingsAgent.IS_SPEEDDIAL_GLOBAL_KEY_PRESSED_CONSUMED);
            }
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport() && GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST) {
                GlobalSettingsAgent.IS_CALL_SCRN_FNSH_FRM_SPEEDDIAL_BROADCAST = false;
                
            }
            
            
        }
    }
    
    
    
    
    
    /*
     * Menu item ids: 1021 = speaker on, 1022 = speaker off,
     * 1023 = headset on, 1024 = headset off.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      
        boolean status = false;
        // The menu is rebuilt from scratch each time it is prepared. Returning false when there is
        // no active call keeps it from being shown.
        menu.clear();
        
        if (POCMisc.getInstance().getActiveCall()) {
            menu
                    .add(Menu.NONE, R.id.item_id_call, Menu.NONE,
                            R.string.str_end_call)
                    .setIcon(R.drawable.menu_end_call);
            AudioManager audioManager = (AudioManager) CallActivity.this
                    .getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // The speaker toggle is offered only when A2DP is not connected or Bluetooth is
            // disabled in the app settings. It shows the opposite of the current speakerphone
            // state.
            if(!DroidApiManager.getInstance().isBluetoothA2DpConnected() || !GlobalSettingsAgent.getSingletonObject().isBTEnabled())
            { 
                Logger.i(TAG,"-------- Bluetooth A2DP cond : "
                        + !DroidApiManager.getInstance().isBluetoothA2DpConnected());
                if (audioManager.isSpeakerphoneOn()) {
                    menu.add(Menu.NONE, 1022, Menu.NONE,
                            R.string.str_speaker_off).setIcon(
                            R.drawable.menu_speaker_off);
                } else {
                    menu.add(Menu.NONE, 1021, Menu.NONE,
                            R.string.str_speaker_on).setIcon(
                            R.drawable.menu_speaker_on);
                }
            }
            if (mIsFenmezoAccessorySupportEnabled) {
                if (audioManager.isBluetoothScoOn()) {
                    menu.add(Menu.NONE, 1024, Menu.NONE,
                            R.string.str_menu_headset_off).setIcon(
                            R.drawable.bluetooth_ad2p_off);
                } else {
                    menu.add(Menu.NONE, 1023, Menu.NONE,
                            R.string.str_menu_headset_on).setIcon(
                            R.drawable.bluetooth_ad2p_on);
                }
            }
            
            // Headset items added above are taken back out when no headset is connected or
            // Bluetooth is disabled. Both ids are removed regardless of which one was added.
            if (DroidApiManager.getInstance().getBluetoothHeadsetState()
                    .equals(EnumBluetoothHeadsetState.ENUM_BLUETOOTH_HEADSET_DISCONNECTED) || !GlobalSettingsAgent.getSingletonObject().isBTEnabled()) {
                menu.removeItem(1023);
                menu.removeItem(1024);
            }
            
            // Non-touch devices get no End Call menu item.
            if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
                menu.removeItem(R.id.item_id_call);
                }
            
            status = true;
            // This holds the most recently prepared menu, and is set only when a call is active.
            mMenu = menu;
        }
       
        return status;
    }
    
    
    /**
     * The header color comes from the cached group for pre-arranged group calls and from the
     * cached contact for personal alerts and one-to-one calls. Every other call type, a cache
     * miss, an unlisted color or the color setting being off gives the default header.
     */
    private void setHeaderBackground() {

        
        EnumColor enumColor = null;
        ICacheManager mCacheManager = (ICacheManager) AppInterfaceFactory
                .getSingletonFactory().getInterfaceObject(
                        EnumAppInterface.ENUM_CACHE_INTERFACE);
        if (mCallType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
            IPocGroup group = mCacheManager.getGroup(sipAddress);
            if (null != group) {
                enumColor = group.getColor();
            }
        } else if (mCallType == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT || mCallType == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL) {
            IPoCContact contact = mCacheManager.getContact(sipAddress);
            if (null != contact) {
                enumColor = contact.getColor();
            }
        }
        if (enumColor != null && GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled()) {
            switch (enumColor) {
                case ENUM_GREEN:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_green);
                    break;
                case ENUM_PURPLE:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_purple);
                    break;
                case ENUM_BROWN:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_brown);
                    break;
                case ENUM_BLUE:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_blue);
                    break;
                default:
                    mScreenHeader.setBackgroundResource(R.drawable.in_call_header_default);
                    break;
            }
        } else {
            mScreenHeader.setBackgroundResource(R.drawable.in_call_header_default);
        }

    }
}
