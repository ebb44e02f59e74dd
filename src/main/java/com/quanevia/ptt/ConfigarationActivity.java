/*
 * Collects an SMS address and a server URL and writes them as a small XML defaults file under the
 * platform storage path. Save does nothing unless both fields hold non-blank text; otherwise a
 * background thread writes the file with XmlSerializer and then finishes the activity. Cancel and
 * the back key finish without writing. The activity is pushed onto ActivityStack in onCreate and
 * popped in onDestroy.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.DroidApiManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ConfigarationActivity extends Activity implements
		View.OnClickListener {

	private final String TAG = "com.quanevia.ptt.ConfigarationActivity";
	private EditText mSmstext;
	private EditText mUrlText;
	private Button mSaveConfigaration;
	private Button mCancelConfigaration;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_configaration);
        Logger.d(TAG, "----- onCreate() -----");
        ActivityStack.getSingletonInstance().push(this);
        initwidgets();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The call key is consumed; back finishes the activity and then returns false like other
		// keys, so default handling also sees it.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			return true;

		case KeyEvent.KEYCODE_BACK:
			finish();

		}
		return false;
	}

	private void initwidgets() {
		mSmstext = (EditText) findViewById(R.id.sms_no_et);
		mUrlText = (EditText) findViewById(R.id.url_et);
		mSaveConfigaration = (Button) findViewById(R.id.save_configaration);
		mSaveConfigaration.setOnClickListener(this);
		mCancelConfigaration = (Button) findViewById(R.id.cancel_configaration);
		mCancelConfigaration.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		
		if (v.getId() == R.id.save_configaration) {
			// Blankness is judged after trim, so whitespace-only input counts as empty, but the
			// untrimmed text is what gets written.
			if (mSmstext.getText().toString().trim().length() == 0 
					|| mUrlText.getText().toString().trim().length() == 0) {
				return;
			}
			
			// The file is written off the UI thread; the field texts are read on that thread
			// inside saveConfigaration.
			Thread saveConifgfaration = new Thread() {
				public void run() {
					saveConfigaration();
				}
			};
			
			saveConifgfaration.start();
		} else if (v.getId() == R.id.cancel_configaration) {
			finish();
		}
	}
	
	private void saveConfigaration() {
		String path_to_file = DroidApiManager.getInstance().getStoragePath();
		// The file name is appended straight to the storage path, so that path must end with a
		// separator. Any existing file is deleted and recreated, so each save replaces the whole
		// file.
		File newxmlfile = new File(path_to_file+"kn_up_custom.xml");
		try {
			if (newxmlfile.exists()) {
				newxmlfile.delete();
			}
			newxmlfile.createNewFile();
		} catch (IOException e) {
			Logger.d(TAG, "Exception in create new File(");
		}

		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			Logger.d(TAG, e.toString());
		}

		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument(null, null);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			// Writes an indented pocdefaults element with id 1 holding server-smsaddr and
			// server-url text children. A failure while writing is only logged, and the activity
			// still finishes afterwards.
			serializer.startTag(null, "pocdefaults");
			serializer.attribute(null, "id", "1");
			serializer.startTag(null, "server-smsaddr");
			serializer.text(mSmstext.getText().toString());
			serializer.endTag(null, "server-smsaddr");
			serializer.startTag(null, "server-url");
			serializer.text(mUrlText.getText().toString());
			serializer.endTag(null, "server-url");
			serializer.endTag(null, "pocdefaults");
			serializer.endDocument();
			serializer.flush();
			fileos.close();
			Logger.d(TAG, "-----------configfaration replaced---------------");
		} catch (Exception e) {
			Logger.d(TAG, "Exception occured in wroting");
		}
		finish();	
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "----- onDestroy() -----");
        ActivityStack.getSingletonInstance().pop(this);
    }

}
