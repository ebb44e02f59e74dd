package com.quanevia.ptt;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.quanevia.ptt.interfaces.ICallStatusObserver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.calls.CallsManager;

/**
 * Call screen that starts private, pre-arranged group and ad hoc group calls. It also reacts to
 * talker changes reported through ICallStatusObserver.
 */
public class CallActivity extends Activity implements View.OnTouchListener, ICallStatusObserver {

    private String TAG = "com.quanevia.ptt.CallActivity";

    private String mDisconnectReasonString = null;

    private TextView mCallerName = null;

    private TextView mOtherSpeaker = null;

    private TextView mPttSpeakerStateNotif = null;

    private View mIncomingBubble = null;

    private View mOutgoingBubble = null;

    /**
     * Stays -1 until a call id has been decoded from a successful call request.
     */
    private long activeCallId = -1;

    private boolean dialCall = false;

    private boolean mIsPTTHardKeyReceiverRegistered = false;

    
    // Unregisters the PTT hard key receiver if it is currently registered
    private void unRegisterPTTHardKeyReceiver() {
        Logger.d(TAG, "-----------unRegisterPTTHardKeyReceiver() ---mIsPTTHardKeyReceiverRegistered--"
                + mIsPTTHardKeyReceiverRegistered);
        // The flag guard matters because Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered. Clearing the flag first
        // means a second call does nothing.
        if (mIsPTTHardKeyReceiverRegistered) {
            mIsPTTHardKeyReceiverRegistered = false;
            unregisterReceiver(mPttHardKeyIntentReceiver);
        }
    }

    /**
     * Updates UI to indicate which user is talking
     * @param name Display name of the person who is talking
     */
    public synchronized void onTalkerChanged(long callId, String name) {
        // A null name leaves the UI unchanged.
        if (name != null) {
            Logger.d(TAG, "---------- onTalkerChanged, name = " + name);
            try {
                // View changes are posted to the UI thread because this observer callback may
                // arrive on another thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mCallerName != null) {
                            mIncomingBubble.setVisibility(View.VISIBLE);
                        }
                        mOutgoingBubble.setVisibility(View.GONE);
                        mPttSpeakerStateNotif.setVisibility(View.GONE);
                        mOtherSpeaker.setText(name);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Places the call on a new thread and posts any failure dialog back to the UI thread. A null
     * contactId does nothing.
     */
    private void makePrivateCall(final String contactId) {
        if (contactId != null) {
            new Thread() {
                public void run() {
                    ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
                            .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                    String callId = null;
                    if (callsMgr != null) {
                        callId = callsMgr.makePrivateCall(contactId);
                    }
                    // The error code is read from the CallsManager singleton even when callsMgr is
                    // null. It is only consulted when callId is null.
                    int lastKnownErrorCode = CallsManager.getSingletonObject().getLastKnownErrorCode();
                    Logger.d(TAG, "--- Call ID: " + callId + "----");
                    Logger.d(TAG, "--- Last known error code: " + lastKnownErrorCode + "----");
                    if (callId != null) {
                        // Long.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so
                        // "0x1F" gives 31 and "010" gives 8. A non-numeric id throws
                        // NumberFormatException on this worker thread.
                        activeCallId = Long.decode(callId);
                        Logger.d(TAG, "Call Connected");
                    } else if (1065 == lastKnownErrorCode) {
                        // Every failure branch clears the call-status-observer requirement before
                        // the dialog is posted. The message shown depends only on the error code.
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        Logger.d(TAG, "--- Callee is in DND ----");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_call_for_DND_user);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else if (1066 == lastKnownErrorCode) {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        Logger.d(TAG, "--- Callee is OFFLINE ----");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_call_unavailable_user);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else if (1068 == lastKnownErrorCode) {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        Logger.d(TAG, "--- Callee is Self ----");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_self_mdn_error);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else if (74515 == lastKnownErrorCode) {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_nw_unavailable);
                                showDisconnectReasonDialog();
                            }
                        });
                    } else {
                        POCMisc.getInstance().setCallStatusObserverRqrd(false);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mDisconnectReasonString = getString(R.string.str_generic_call_failure);
                                showDisconnectReasonDialog();
                            }
                        });
                        Logger.d(TAG, "--- Unable to originate call ----");
                    }
                }
            }.start();
        }
    }

    /**
     * A null groupId is only logged and no thread is started.
     */
    private void makeGroupCall(final String groupId) {
        if (groupId == null) {
            Logger.d(TAG, "-------- Group Id is Null --------");
        } else {
            Logger.d(TAG, "-------- Group Id: " + groupId + "--------");

            try {
                new Thread() {
                    public void run() {
                        ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
                                .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                        if (callsMgr != null) {
                            String groupName = null;
                            try {
                                // A missing extras bundle throws here. The exception is logged and
                                // groupName stays null.
                                groupName = getIntent().getExtras().getString("CALLEE");
                            } catch (Exception ie) {
                                Logger.d(TAG, ie);
                            }
                            // Placed even when groupName is null, for example when the intent has
                            // no extras.
                            String callId = callsMgr.makePreArrangedGroupCall(groupId, groupName);

                            if (callId == null) {
                                POCMisc.getInstance().setCallStatusObserverRqrd(false);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The error code is read inside the UI runnable, so it is
                                        // fetched when the runnable runs, not right after the call
                                        // returned.
                                        if (callsMgr.getLastKnownErrorCode() == 74515) {
                                            mDisconnectReasonString = getString(R.string.str_nw_unavailable);
                                            showDisconnectReasonDialog();
                                        } else {
                                            mDisconnectReasonString = getString(R.string.str_generic_call_failure);
                                            showDisconnectReasonDialog();
                                        }
                                    }
                                });
                                Logger.d(TAG, "Unable to originate call");
                            } else {
                                activeCallId = Long.decode(callId);
                                Logger.d(TAG, "Call Connected");
                            }
                        }
                    }
                }.start();
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
        }
    }

    /**
     * Every failure branch clears the call-status-observer requirement and shows a dialog. A null
     * telUris array does nothing.
     */
    private void makeAdhocGroupCall(final String[] telUris) {
        if (telUris != null) {
            try {
                new Thread() {
                    public void run() {
                        ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
                                .getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
                        String callId = null;
                        if (callsMgr != null) {
                            callId = callsMgr.makeAdhocGroupCall(telUris);
                        }
                        // Declared final so the UI runnable in the fallback branch can read it.
                        final int lastKnownErrorCode = CallsManager.getSingletonObject()
                                .getLastKnownErrorCode();
                        Logger.d(TAG, "--- Call ID: " + callId + "----");
                        Logger.d(TAG, "--- Last known error code: " + lastKnownErrorCode + "----");
                        if (callId != null) {
                            activeCallId = Long.decode(callId);
                            Logger.d(TAG, "Call Connected");
                        } else if (1065 == (lastKnownErrorCode)) {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            Logger.d(TAG, "--- One of Callee is in DND ----");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mDisconnectReasonString = getString(R.string.str_adhoc_call_err_msg);
                                    showDisconnectReasonDialog();
                                }
                            });
                        } else if (1066 == (lastKnownErrorCode)) {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            Logger.d(TAG, "--- One of Callee is OFFLINE ----");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mDisconnectReasonString = getString(R.string.str_adhoc_call_err_msg);
                                    showDisconnectReasonDialog();
                                }
                            });
                        } else if (1020 == (lastKnownErrorCode)) {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            Logger.d(TAG, "--- Invalid Member ----");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mDisconnectReasonString = getString(R.string.str_invalid_member_call);
                                    showDisconnectReasonDialog();
                                }
                            });
                        } else {
                            POCMisc.getInstance().setCallStatusObserverRqrd(false);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // 74515 is checked here, inside the fallback branch, so it
                                    // still shows the network-unavailable message. Any other code
                                    // gets the generic failure text.
                                    if (lastKnownErrorCode == 74515) {
                                        mDisconnectReasonString = getString(R.string.str_nw_unavailable);
                                        showDisconnectReasonDialog();
                                    } else {
                                        mDisconnectReasonString = getString(R.string.str_generic_call_failure);
                                        showDisconnectReasonDialog();
                                    }
                                }
                            });
                            Logger.d(TAG, "--- Unable to originate call ----");
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back is ignored unless dialCall is true.
     */
    public void onBackPressed() {
        if (dialCall) {
            super.onBackPressed();
        }
    }

    private void myFinish() {
        Logger.i(TAG, "---------------myFinish() called ----");

        // The global launch flag is cleared before finish() so other code sees the screen as
        // closed.
        GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED = false;

        finish();
    }

}
