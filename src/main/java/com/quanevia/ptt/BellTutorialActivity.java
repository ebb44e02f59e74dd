/*
 * Asks whether to view or skip a tutorial. Skip only closes the screen. View calls launchTutorial,
 * which reads the customer name from the custom values and either opens a tutorial URL string
 * resource in a browser or starts the in-app tutorial screen, and then closes this screen. The
 * activity registers itself on ActivityStack in onCreate and removes itself in onDestroy.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GetCustomValues;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;

public class BellTutorialActivity extends Activity {
	public static final String TAG = "BellTutorialActivity";
	private LinearLayout mCancelTutorial;
	private LinearLayout mViewTutorial;

	private View.OnClickListener mCancelTutorialListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    finish();
		    Logger.d(TAG, "--- mCancelTutorialListener ----");
		}
	};

	private View.OnClickListener mViewTutorialListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "--- mViewTutorialListener ----");
            launchTutorial();
            // Finishing after the launch means back from the tutorial does not return to this
            // prompt.
            finish();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Logger.d(TAG, "*** onCreate ****");
	    // The no-title feature must be requested before setContentView, or the platform throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.tutorial);
	    // Paired with the pop in onDestroy.
	    ActivityStack.getSingletonInstance().push(this);

	    mCancelTutorial = (LinearLayout) findViewById(R.id.skip_tut_layout);
        mViewTutorial = (LinearLayout) findViewById(R.id.view_web_layout);
        mViewTutorial.setOnClickListener(mViewTutorialListener);
	    mCancelTutorial.setOnClickListener(mCancelTutorialListener);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
			case KeyEvent.KEYCODE_CALL:
				// Wi-Fi-only devices consume the call key; back finishes the screen, and all keys
				// other than a consumed call key return false.
				if (GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()) {
					return true;
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return false;
	}

    public void launchTutorial() {
        try {
            GetCustomValues customVal = GetCustomValues.getInstance();
        	// BELL, ATT, QUANEVIA and SASKTEL open their URL in a browser. FENMEZO and any other
        	// value open the in-app tutorial screen. A null custId throws at equals, so nothing is
        	// launched.
        	String custId = customVal.getStrDefaultValue(IConstants.CUSTOMER_NAME, this);
            Resources res = getResources();
            String url;
        	 if (custId.equals("BELL")){
         		url = res.getString(R.string.bell_tutorial_url);
                ActivityLauncher.launchTutorialBrowser(this, url);
             }else if(custId.equals("ATT")){
            	 String tutorial_url = res.getString(R.string.att_tutorial_url);
                 ActivityLauncher.launchTutorialBrowser(this, tutorial_url);
             }else if(custId.equals("QUANEVIA")){
                 url = res.getString(R.string.quanevia_tutorial_url);
                 ActivityLauncher.launchTutorialBrowser(this, url);
             }else if(custId.equals("FENMEZO")){
                 ActivityLauncher.launchActivityForViewingTutorials(this);
             }else if(custId.equals("SASKTEL")){
            	 url = res.getString(R.string.sasktel_tutorial_url);
                 ActivityLauncher.launchTutorialBrowser(this, url);
             }else{
            	 ActivityLauncher.launchActivityForViewingTutorials(this);
             }
        }catch(Exception e){
            // A failed lookup or launch is only printed; the view listener still finishes the
            // screen afterwards.
            e.printStackTrace();
        }

    }

    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
		Logger.d(TAG, "--- onDestroy ----");
		// Removes the entry pushed in onCreate.
		ActivityStack.getSingletonInstance().pop(this);
    }
}
