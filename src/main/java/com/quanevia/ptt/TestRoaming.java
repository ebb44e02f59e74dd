/*
 * Lets a user enter MCC and MNC values for test roaming, with LAC and cell ID shown but disabled.
 * Values are kept in the "roaming" preferences and forwarded to the native layer. onCreate pushes
 * the activity on the ActivityStack and _doInit fills the fields from saved preferences or
 * defaults; onDestroy pops it again. Pressing Apply starts a worker thread that validates the
 * input and commits all four values. It then starts a second thread that sends them joined by
 * semicolons through JNIBridge, shows a confirmation toast and closes the screen.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.jni.JNIBridge;
import com.fenmezo.platform.DroidEventListener;

public class TestRoaming extends Activity
{
    private EditText mMncField = null;
    private EditText mMccField = null;
    private EditText mLacField = null;
    private EditText mCellIdField = null;
    private Button mApplyRoamingSettings = null;
    
    private static final String TAG = "com.quanevia.ptt.TestRoaming"; 

    /**
     * Returning true for the call key consumes it, so nothing else acts on it; every other key,
     * back included, is reported unhandled and left to default processing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean retStatus = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_CALL:
            {
                break;
            }
            case KeyEvent.KEYCODE_BACK:
            {
                this.finish();
                // Back is still reported as unhandled
                retStatus = false;
                break;
            }
            default:
            {
                retStatus = false;
                break;
            }
        }
        return retStatus;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roaming_layout);
        Logger.d(TAG, " --- onCreate() ---");
        ActivityStack.getSingletonInstance().push(this);
        _doInit();
    } 

    /**
     * Wires the views and loads the saved values; any exception here, such as a missing view, is
     * only printed, which leaves the screen partly set up.
     */
    private void _doInit()
    {
        try
        {
            mMncField = (EditText)findViewById(R.id.mnc_field);
            mMccField = (EditText)findViewById(R.id.mcc_field);
            mLacField = (EditText)findViewById(R.id.lac_field);
            mCellIdField = (EditText)findViewById(R.id.cell_id_field);

            mApplyRoamingSettings = (Button)findViewById(R.id.applyButton);
            mApplyRoamingSettings.setOnClickListener(mApplyButtonClickListener);
            
            // The phone input class gives a numeric-style keypad for the two editable codes.
            mMncField.setRawInputType(InputType.TYPE_CLASS_PHONE);
            mMccField.setRawInputType(InputType.TYPE_CLASS_PHONE);
            
            SharedPreferences sharedPrefs = getSharedPreferences("roaming", Context.MODE_PRIVATE);
            
            // Before anything has been applied, MCC and MNC start at "000", LAC at "1" and cell ID
            // at "2"; these are the same keys the Apply handler writes.
            String mcc = sharedPrefs.getString("mcc", "000");
            String mnc = sharedPrefs.getString("mnc", "000");
            String lac = sharedPrefs.getString("lac", "1");
            String cellId = sharedPrefs.getString("cell_id", "2");
            
            mMccField.setText(mcc);
            mMncField.setText(mnc);
            mLacField.setText(lac);
            mCellIdField.setText(cellId);
            // LAC and cell ID cannot be edited, so Apply saves and sends them exactly as loaded.
            mLacField.setEnabled(false);
            mCellIdField.setEnabled(false);
            
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Each press creates a new thread that does the validation, saving and forwarding away from
     * the click call.
     */
    private View.OnClickListener mApplyButtonClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            try {
                Thread appyMccMncThread = new Thread() {
                    @Override
                    public void run() {
                        // Input is rejected only when both codes are empty; for example, MCC "310"
                        // with an empty MNC passes, and the empty MNC is saved and sent.
                        if ((mMccField.getText().toString().length() == 0) && (mMncField.getText().toString().length() == 0)) {
                            DialogController.getSingletonObject().displayToast(("Please enter atleast one field"));
                        }
                        else {
                            SharedPreferences sharedPrefs = getSharedPreferences("roaming",Context.MODE_PRIVATE);

                            // commit writes synchronously before the values are forwarded, so a
                            // later _doInit reads the same values that were sent.
                            sharedPrefs.edit()
                                       .putString("mcc", mMccField.getText().toString())
                                       .putString("mnc", mMncField.getText().toString())
                                       .putString("lac", mLacField.getText().toString())
                                       .putString("cell_id", mCellIdField.getText().toString())
                                       .commit();

                            // The fields are read again here and joined with semicolons, for
                            // example "310;260;1;2" for MCC 310, MNC 260 and the default LAC and
                            // cell ID.
                            Thread mccMncDataThread = new Thread(new Runnable() {
                                public void run()
                                {
                                    // Hands the test roaming values to the native layer
                                    JNIBridge.receivedEventString(DroidEventListener.EVENT_NETWORK_ROAMING, 
                                            mMccField.getText() + ";" + mMncField.getText() + ";" + mLacField.getText() + ";" + mCellIdField.getText(), "");
                                }
                            });
                            mccMncDataThread.start();
                            DialogController.getSingletonObject().displayToast(getString(R.string.str_mnc_mcc_set));
                            // The screen closes right after the send thread starts, without
                            // waiting for it to finish.
                            finish();
                        }
                    }
                };
                
                appyMccMncThread.start();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Removes the ActivityStack entry that onCreate added for this activity.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.d(TAG, " --- oDestroy() ---");
        ActivityStack.getSingletonInstance().pop(this);
    }
}
