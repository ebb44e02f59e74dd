/*
 * Edits the email account used by the log publisher. onCreate fills the two fields from global
 * settings, and both text watchers plus the end of onCreate enable Save only while the address
 * matches the platform email pattern and the password is non-empty and not all whitespace. Save
 * stores both values in global settings, then rewrites the matching child elements of the first
 * pocdefaults element in an XML file under the storage path, then closes. The activity pushes
 * itself on ActivityStack when created and pops itself when destroyed.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.StrUtils;
import com.fenmezo.platform.DroidApiManager;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoLogPublisherSettingsActivity extends Activity {
	
	private static final String TAG = AutoLogPublisherSettingsActivity.class.getName();
	private Button mSave = null;
	private Button mCancel = null;
	private EditText mEmailId = null;
	private EditText mEmailPasswd = null;
	private TextView mSummary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		try {
			setContentView(R.layout.auto_log_publisher_settings_screen);
			
			// Paired with the pop in onDestroy.
			ActivityStack.getSingletonInstance().push(this);
			
			mSave = (Button) findViewById(R.id.save_autopublisher_email);
			mCancel = (Button) findViewById(R.id.cancel_autopublisher_email);
			mEmailId = (EditText) findViewById(R.id.autopublisher_new_email_id);
			mEmailPasswd = (EditText) findViewById(R.id.autopublisher_new_email_passwd);
			mSummary = (TextView) findViewById(R.id.autopublisher_summary);
			mEmailId.addTextChangedListener(mEmailTextWatcher);
			mEmailPasswd.addTextChangedListener(mPasswdTextWatcher);
			// Setting the text fires the watchers attached just above, which touch mSave, mSummary
			// and both fields, so every view lookup has to come first.
			mEmailId.setText(GlobalSettingsAgent.getSingletonObject().getEMAIL_ID());
			mEmailPasswd.setText(GlobalSettingsAgent.getSingletonObject().getEMAIL_PASSWD());
			
			mSave.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (null != mEmailId
								&& null != mEmailPasswd) {
							// Only the address is rechecked here; the password rule is enforced by
							// keeping Save disabled.
							if (isValidEmail(mEmailId.getText().toString())) {
								// Global settings are updated before the file write, so they keep
								// the new values even if saveConfigaration throws and the failure
								// toast appears.
								GlobalSettingsAgent.getSingletonObject().setEMAIL_ID(
										mEmailId.getText().toString());
								GlobalSettingsAgent.getSingletonObject().setEMAIL_PASSWD(
										mEmailPasswd.getText().toString());
								saveConfigaration(mEmailId.getText().toString()
										, mEmailPasswd.getText().toString());
								DialogController.getSingletonObject().displayToast("Saved");
								finish();
							} else {
								DialogController.getSingletonObject().displayToast("Enter valid email Id or password");
							}
						}
					} catch (Exception e) {
						Logger.e(TAG, "Error!", e);
						DialogController.getSingletonObject().displayToast("Settings could not be saved");
					}
				}
			});
			
			mCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}
		// Sets the initial Save state from the prefilled values, using the same rule the watchers
		// apply on each edit.
		boolean isValidEmailId = isValidEmail(mEmailId.getText().toString());
		boolean isValidPasswd = isValidEmailPasswd(mEmailPasswd.getText().toString());
		if (isValidEmailId && isValidPasswd) {
			mSummary.setVisibility(View.INVISIBLE);
			mSave.setEnabled(true);
		} else {
			mSave.setEnabled(false);
			mSummary.setVisibility(View.VISIBLE);
			mSummary.setText("Invalid email id or password");
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// Returning true swallows the call key on Wi-Fi-only devices; every other key, back
		// included, returns false.
		switch (keycode) {
		case KeyEvent.KEYCODE_CALL:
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

	/**
	 * Revalidates both fields on every keystroke in the address field.
	 */
	private TextWatcher mEmailTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		    try {
		    	boolean isValidEmailId = isValidEmail(mEmailId.getText().toString());
		    	boolean isValidPasswd = isValidEmailPasswd(mEmailPasswd.getText().toString());
		    	if(isValidEmailId && isValidPasswd)
		    	{
		    		mSummary.setVisibility(View.INVISIBLE);
		    		mSave.setEnabled(true);
		    	}
		    	else
		    	{
		    		mSave.setEnabled(false);
		    		mSummary.setVisibility(View.VISIBLE);
		    		mSummary.setText("Invalid email id or password");
		    	}
		    } catch(Exception e) {
		        Logger.d(TAG, e);
		    }
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			// Save stays off from the start of an edit until onTextChanged has checked the new
			// text.
			mSave.setEnabled(false);
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private TextWatcher mPasswdTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		    try {
		    	if(null != mSave)
		    	{
		    		boolean isValidEmailId = isValidEmail(mEmailId.getText().toString());
		    		// s is the password field's new text, so it gets checked directly.
		    		boolean isValidPasswd = isValidEmailPasswd(s);
		    		if(isValidEmailId && isValidPasswd)
		    		{
		        		mSave.setEnabled(true);
		        		mSummary.setVisibility(View.INVISIBLE);
		    		}
		    		else
		    		{
		        		mSave.setEnabled(false);
		        		mSummary.setVisibility(View.VISIBLE);
		        		mSummary.setText("Invalid email id or password");
		    		}
		    	}
		    } catch(Exception e) {
		    	Logger.d(TAG, e);
		    }
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			mSave.setEnabled(false);
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * This method is to check the user input about email
	 * 
	 * @param target of type CharSequence
	 * @return true if email is valid else false
	 */
	private boolean isValidEmail(CharSequence target) {
		boolean isEmail = false;
		try {
			isEmail = Patterns.EMAIL_ADDRESS.matcher(target).matches();
		} catch (NullPointerException npe) {
			Logger.d(TAG, npe);
		}
		return isEmail;
	}
	
	/**
	 * This method is to check the user input about email password
	 * 
	 * @param s of type CharSequence
	 * @return true if password is valid else false
	 */
	private boolean isValidEmailPasswd(CharSequence s)
	{
		String name = "";
		int nameLen = 0;
		try{
        // Returns false until mSave is looked up, so calls made before the views exist never
        // enable Save.
        if(null != mSave)
        {
        	int length;
        	try {
            	// Grab the edittext of name to verify against input
                if (null != mEmailPasswd) {
                    nameLen = mEmailPasswd.getText().toString().length();
                    name = mEmailPasswd.getText().toString();
                }
                length = s.length();
			} catch (NullPointerException npe) {
				Logger.e(TAG, "Error!", npe);
				return false;
			}
            // Both s and the password field must have a non-whitespace character: "   " fails,
            // while " a " passes.
            if (length > 0 && nameLen > 0 && !StrUtils.containsAllWhiteSpace(s.toString())
            		&&  !StrUtils.containsAllWhiteSpace(name))
            {
            	return true;
            }
        }
        }catch(Exception e)
        {
        	Logger.d(TAG, e);
        }
        return false;
	}
	
	private void saveConfigaration(String emailId, String password) {
		try {
			
			// The storage path is joined to the file name with no separator, so it has to end with
			// one.
			String st = DroidApiManager.getInstance().getStoragePath() + "kn_up_custom_fenmezo.xml";
			File f = new File(st);
			// A missing file returns without writing or calling finish; the click handler still
			// shows "Saved" and finishes.
			if (!f.exists()) {
				Logger.d(TAG, st + " path does not exist ");
				return;
			}
			
			// The features below switch off external entity loading for this parse.
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			try {
				docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// The platform parser does not support these features
			}
	        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	        Document doc = docBuilder.parse(f);
	
	        // grabbing all elements under pocdefaults node
	        doc.getFirstChild();
	        // Only the first pocdefaults element is used. If there is none, item(0) is null, the
	        // next line throws, and the catch passes the failure on to the caller.
	        Node staff = doc.getElementsByTagName("pocdefaults").item(0);
	
	        // finding the emailId and emailPasswd node for modifying their values
	        NodeList list = staff.getChildNodes();
	        //get node name and value
	        for (int i = 0; i < list.getLength(); i++) {
	            Node node = list.item(i);
	            // Only direct children with these exact names are updated; if one is absent, no
	            // element is created for it.
	            if ("auto_log_publish_email_id".equals(node.getNodeName())) {
	            	node.setTextContent(emailId);
	            }
	            if ("auto_log_publish_email_passwd".equals(node.getNodeName())) {
	            	node.setTextContent(password);
	            }
	            // writing updated data to the given xml file
	            TransformerFactory transformerFactory = TransformerFactory.newInstance();
	            Transformer transformer = transformerFactory.newTransformer();
	            DOMSource source = new DOMSource(doc);
	            StreamResult result = new StreamResult(new File(st));
	            transformer.transform(source, result);
	        }
			
			Logger.d(TAG, "-----------AutoLogPublish configfaration replaced---id :"
					+ emailId + "------------");
		} catch (Exception e) {
			Logger.d(TAG, "Exception occured in writing");
			// Rethrown so the Save handler's catch shows the "could not be saved" toast.
			throw new RuntimeException(e);
		}
		// Closes the screen after a successful write; the click handler calls finish as well.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			Logger.d(TAG," -------- onDestroy() ---------");
			ActivityStack.getSingletonInstance().pop(this);
			
		}catch (Exception e) {
			Logger.e(TAG, "Error!", e);
		}
	}

}
