/*
 * Shows a first-use tutorial whose layout depends on the device. Non-touch devices get a single
 * text page built from an HTML string, while touch devices get a ViewFlipper paged with Back and
 * Next buttons. mNextButtonTrace counts how far the flipper has moved forward. The Back and Next
 * handlers share it to decide when Cancel replaces Next and when Back closes the screen. Corporate
 * subscribers see different contacts and groups text. The activity is pushed on the ActivityStack
 * in onCreate and popped in onDestroy, which also clears a global hard-PTT-key flag.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.platform.PTTDevices;

public class TutorialActivity extends Activity
{
    public final static String TAG = "TutorialActivity";
    private RelativeLayout mNonTouchDevice;
    private LinearLayout mTouchDevice;
    /**
     * mNextButtonTrace starts here and moves between 0 and mNumberOfTutorialPages (3) under the
     * Back and Next handlers.
     */
    private static final int mNextButtonTraceInitial = 0;
    private static final int mNumberOfTutorialPages = 3;
    private int mNextButtonTrace = mNextButtonTraceInitial;
    private ViewFlipper mFlipper;
    private LinearLayout mButtonBar;
    private Button mCancelTutorial;
    private Button mBackTutorial;
    private Button mNextTutorial;
    private Button mExitTutorial;

    private TextView mContactsTutorialText = null;
    private TextView mGroupsTutorialText = null;

    /**
     * Returning true for the call key consumes it; every other key, back included, is reported
     * unhandled and left to default processing.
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
        Logger.d(TAG, "*** onCreate ****");

        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tutorial_generic);
        ActivityStack.getSingletonInstance().push(this);
        mTouchDevice = (LinearLayout)findViewById(R.id.content_container);
        mNonTouchDevice = (RelativeLayout)findViewById(R.id.content_container_non_touch);
        mFlipper = (ViewFlipper) findViewById(R.id.tutorial_flipper);

        // Fades in the content container as the screen opens.
        AlphaAnimation anim = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.fade_in);
        findViewById(R.id.content_container).startAnimation(anim);

        mButtonBar = (LinearLayout)findViewById(R.id.button_bar);
        // On the non-touch path the flipper and button bar are hidden, so the button fields and
        // the two tutorial text fields are never looked up and stay null.
        if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
        {
            mFlipper.setVisibility(View.GONE);
            TextView contentView = (TextView) findViewById(R.id.eula_content);
            if(contentView != null)
            {
                if(GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice())
                {
                    try
                    { 
                        // The resource text marks paragraph breaks with |N|, which becomes two
                        // HTML line breaks before Html.fromHtml parses it; a failure only prints
                        // the stack trace and leaves the view's layout text in place.
                        contentView.setText(Html.fromHtml(getString(R.string.str_ptt_nontouch_wifi_home_tutorial_text)
                                .replace("|N|", "<br/><br/>")));
                    }
                    catch(Exception ie)
                    {
                        ie.printStackTrace();
                    }
                }
                else
                {
                    try
                    { 
                        contentView.setText(Html.fromHtml(getString(R.string.str_ptt_nontouch_nonwifi_home_tutorial_text)
                                .replace("|N|", "<br/><br/>")));

                    }
                    catch(Exception ie)
                    {
                        ie.printStackTrace();
                    }
                }
            }
            mButtonBar.setVisibility(View.GONE);
        }
        else
        {
            // Cancel starts hidden and only appears on the last page, where it replaces Next as
            // the way out.
            mNonTouchDevice.setVisibility(View.GONE);
            mCancelTutorial = (Button)findViewById(R.id.cancel_tutorial_id);
            mCancelTutorial.setVisibility(View.GONE);
            mCancelTutorial.setOnClickListener(mCancelTutorialListener);
            mBackTutorial = (Button)findViewById(R.id.back_tutorial_id);
            mBackTutorial.setOnClickListener(mBackTutorialListener);
            mBackTutorial.setEnabled(true);
            mNextTutorial = (Button)findViewById(R.id.next_tutorial_id);
            mNextTutorial.setOnClickListener(mNextTutorialListener);
            
            mContactsTutorialText = (TextView)findViewById(R.id.tutorial_id_2);
            mGroupsTutorialText = (TextView)findViewById(R.id.tutorial_id_3);
            
        }
        
        // The null checks are needed because on non-touch devices these text views were never
        // assigned.
        if( GlobalSettingsAgent.getSingletonObject().getSelfSubscription() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
        {
            if ( mContactsTutorialText != null )
                mContactsTutorialText.setText(R.string.str_corp_contacts_tutorial_text);
            
            if( mGroupsTutorialText != null)
                mGroupsTutorialText.setText(R.string.str_corp_groups_tutorial_text);     
            
        }
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        Logger.d(TAG, "--- onDestroy ----");
        ActivityStack.getSingletonInstance().pop(this);
        // If the static hard-PTT-key flag is set, launching the call activity is disallowed and
        // the flag is reset to false.
        if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED)
        {
            GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
            GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
        }
    }

    private View.OnClickListener mCancelTutorialListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Cancel, shown only on the last page, simply closes the tutorial.
            TutorialActivity.this.finish();
            Logger.d(TAG, "--- mCancelTutorialListener ----");
        }
    };

    private View.OnClickListener mBackTutorialListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Back steps one page: for example, trace 3 becomes 2, Next reappears and Cancel
            // hides; at trace 0 it closes the activity instead.
            if ( mNextButtonTrace > 0)
            {
                mCancelTutorial.setVisibility(View.GONE);
                mNextTutorial.setVisibility(View.VISIBLE);
                mNextTutorial.setEnabled(true);
                mNextButtonTrace--;
                // The rightward push animations are set before showPrevious, replacing the
                // leftward pair that Next installed, so the transition runs in the backward
                // direction.
                mFlipper.clearAnimation();
                mFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
                mFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
                mFlipper.showPrevious();
            }
            else
                TutorialActivity.this.finish();
        }
    };

    private View.OnClickListener mNextTutorialListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Example from 0: presses take the trace to 1 and then 2; at 2 (pages minus 1), Next
            // is hidden and Cancel shown before it moves to 3. At 3 the check below blocks any
            // further step.
            if ( mNextButtonTrace == mNumberOfTutorialPages-1)
            {
                mNextTutorial.setVisibility(View.GONE);
                mCancelTutorial.setVisibility(View.VISIBLE);
            }

            if ( mNextButtonTrace < mNumberOfTutorialPages)
            {
                mBackTutorial.setEnabled(true);
                mNextButtonTrace++;
                mFlipper.clearAnimation();
                mFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
                mFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
                mFlipper.showNext();
            }
        }
    };

}
