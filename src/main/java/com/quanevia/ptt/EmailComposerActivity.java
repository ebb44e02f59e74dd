/*
 * Reuses the auto log publisher settings layout as a manual log publish screen: the email settings
 * section is hidden, the message body shown, and the title and Send label set in code. Send starts
 * AutoLogPublisherIntentService with the manual_log_publish action and the typed body from a new
 * thread, then shows a toast and finishes. Cancel and the back key just finish.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.Logger;

public class EmailComposerActivity extends Activity {

	private static final String TAG = "com.quanevia.ptt.EmailComposerActivity";
	private Button mSendEmail = null;
	private Button mCancel = null;
	private EditText mMsgBody = null;
	private TextView mTitle = null;
	private View mEmailSettingsLayout = null;
	private View mMsgBodyLayout = null;

	/**
	 * The call key is consumed; back finishes the activity and still returns false, so default
	 * back handling also runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_CALL:
            return true;
        case KeyEvent.KEYCODE_BACK:
        	finish();
        }
        return false;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.auto_log_publisher_settings_screen);
			ActivityStack.getSingletonInstance().push(this);
			mSendEmail = (Button) findViewById(R.id.save_autopublisher_email);
			mCancel = (Button) findViewById(R.id.cancel_autopublisher_email);
			mMsgBody = (EditText) findViewById(R.id.autopublisher_email_msg_body);
			mTitle = (TextView) findViewById(R.id.auto_logpublisher_screen_title);
			mEmailSettingsLayout = findViewById(R.id.log_publish_email_settings_layout);
			mMsgBodyLayout = findViewById(R.id.log_publish_msg_body_layout);
			
			
			mSendEmail.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {

						if (mMsgBody != null) {
							
							try {
								new Thread(new Runnable() {

									public void run() {
										String msgBody = mMsgBody.getText().toString();
										// An empty body is replaced by a fixed placeholder before
										// it is passed under the log_publish.massege_body extra.
										if (msgBody == null || msgBody.equals("")) {
											msgBody = "No message Body!";
										}
										Intent intent = new Intent(getApplicationContext(),AutoLogPublisherIntentService.class);
									    intent.setAction("manual_log_publish");
										intent.putExtra("log_publish.massege_body", msgBody);									
										startService(intent);
										
									}
								}).start();
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The toast and finish run as soon as the thread is started; they
							// don't wait for the thread or the service.
							DialogController.getSingletonObject().displayToast("Email sent!");
							finish();
						} else {
							DialogController.getSingletonObject().displayToast("Error");
						}
					} catch (Exception e) {
						Logger.e(TAG, "Error!", e);
					}
				}

			});

			mCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}

			});

		} catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}

		// Relabels the shared layout for manual publishing, leaving only the message body section
		// visible.
		mSendEmail.setText("  Send  ");
		mTitle.setText("Manual Log Publish");
		mEmailSettingsLayout.setVisibility(View.GONE);
		mMsgBodyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			Logger.d(TAG, " -------- onDestroy() ---------");
			ActivityStack.getSingletonInstance().pop(this);
		} catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}
	}

}
