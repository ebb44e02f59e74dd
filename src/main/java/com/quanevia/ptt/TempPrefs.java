/*
 * Builds an engineering preference screen from an XML resource and sends each click either to
 * another activity or to a confirmation dialog. Confirming a dialog shows a non-cancelable
 * progress dialog and starts one of two AsyncTasks. One task copies the private files listed at
 * creation to a folder on external storage. The other copies three fixed XML config files from
 * /sdcard/PTT into the private files directory. Preference changes store a fake-roaming flag, or
 * set the logging flags in GlobalSettingsAgent and forward the chosen level to native code through
 * JNIBridge. mIsDestroyed is shared between the UI thread and the copy task, so leaving the screen
 * stops further copying and skips UI updates.
 */
package com.quanevia.ptt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.jni.JNIBridge;
import com.fenmezo.platform.DroidEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/** 
 * Activity for Engineering Mode Preferences 
 */
public class TempPrefs extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private static final String TAG = "com.quanevia.ptt.TempPrefs";
	
	/**
	 * Status strings returned by copyConfigFilefromSDCARD; CopyConfigFile.onPostExecute compares
	 * against them with equals, so the two values must stay distinct.
	 */
	private static final String FILE_COPY_SUCCESS = "success";
	private static final String FILE_COPY_FAILED = "failed";
	/**
	 * Level argument sent to native code together with EVENT_LOGS_DISABLED.
	 */
	private static final int NO_LOGS = 0;

	/**
	 * Dialog ids passed to showDialog and removeDialog; onCreateDialog switches on them to build
	 * confirmation dialogs (1, 3) or progress dialogs (2, 4).
	 */
	private static final int ID_COPY_LOGS_CONFIRMATION = 1;
	private static final int ID_COPY_CDE_LOGS = 2;
	private static final int ID_COPY_CONFIGFILE_TO_PRIVATE_PATH_CONFIRMATION = 3;
	private static final int ID_COPY_CONFIGFILE = 4;
	private static final int ID_DLG_LOG_LEVELS = 69;

	/**
	 * Looked up by key in onCreate; onPreferenceTreeClick matches the clicked preference against
	 * these by reference, not by key.
	 */
	private Preference mMccMnc = null;
	private Preference mCopyFiles = null;
	private Preference mCopyConfigFile = null;
	private ListPreference mLogLevelsPref = null;
	private Preference mViewPOCAppLogs = null;
	private Preference mViewPOCUILogs = null;
	private Preference mPublishLogReport = null;
	private Preference mConfigureLogPublisherEmail = null;
	private Preference mChangeConfigaration = null;
	private ListPreference mAutoLogPublishState = null;
	
	private CheckBoxPreference mFakeRoamingSettings = null;
	private CheckBoxPreference mToggleLoggerPref = null;

	/**
	 * Native log levels sent with EVENT_LOGS_ENABLED; the log-level list indices 0..4 in
	 * onPreferenceChange map to these values 1..5.
	 */
	private static final int LOG_LEVEL_VERBOSE = 1;
	private static final int LOG_LEVEL_INFO = 2;
	private static final int LOG_LEVEL_DEBUG = 3;
	private static final int LOG_LEVEL_WARN = 4;
	private static final int LOG_LEVEL_ERROR = 5;

	/**
	 * Set to true on the UI thread in onDestroy and read by CopyPttFiles on its background thread
	 * between files, and again in onPostExecute.
	 */
	private boolean mIsDestroyed = false;
	/**
	 * Each task assigns itself here in onPreExecute so onDestroy can cancel it; the field stays
	 * null if that copy was never started.
	 */
	private CopyPttFiles mCopyPttFilesTask = null;
	private CopyConfigFile mCopyConfigFileTask = null;

	/**
	 * Bare file names, not paths, filled once by checkFiles during onCreate. Files created in the
	 * private directory after that are not copied by CopyPttFiles for this activity instance.
	 */
	private Vector<String> listOfFiles = new Vector<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, " --- onCreate() ---");

		// Pushed here and popped in onDestroy; the two calls must stay paired.
		ActivityStack.getSingletonInstance().push(this);
		// The preferences must be inflated before any findPreference call, since lookup is by key
		// within this inflated hierarchy.
		addPreferencesFromResource(R.xml.tempprefs);
	
		mMccMnc = findPreference("set_mcc_mnc");
		mCopyFiles = findPreference("copy_from_private_path");
		mCopyConfigFile = findPreference("copy_from_sdcard");
		mChangeConfigaration = findPreference("key_change_configuration");
		mLogLevelsPref = (ListPreference)findPreference("key_logger_levels");
		mViewPOCAppLogs = findPreference("key_view_poc_app_logs");
		mViewPOCUILogs = findPreference("key_view_poc_ui_logs");
		mPublishLogReport = findPreference("key_autopublish_now");
		mConfigureLogPublisherEmail = findPreference("key_autopublish_configure_email");
		
		mFakeRoamingSettings = (CheckBoxPreference) findPreference("fake_roaming_key");
		// Only preferences given this listener reach onPreferenceChange; the others are handled
		// solely through onPreferenceTreeClick.
		mFakeRoamingSettings.setOnPreferenceChangeListener(this);
		mToggleLoggerPref = (CheckBoxPreference) findPreference("key_toggle_logger");
		mToggleLoggerPref.setOnPreferenceChangeListener(this);
		mLogLevelsPref.setOnPreferenceChangeListener(this);
		
		mAutoLogPublishState = (ListPreference) findPreference(getString(R.string.key_auto_log_publisher));
		mAutoLogPublishState.setOnPreferenceChangeListener(this);
		
		// The level list is usable only while the logger checkbox is checked; onPreferenceChange
		// keeps the two in step on later toggles.
		if(mToggleLoggerPref.isChecked())
		{
			mLogLevelsPref.setEnabled(true);
		}
		else
		{
			mLogLevelsPref.setEnabled(false);
		}
		// Check Files
		checkFiles();

		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, " --- oDestroy() ---");

        // Set before cancelling so the copy loop exits at its next check even when cancel returns
        // false because the task is already past its start.
        mIsDestroyed = true;
        ActivityStack.getSingletonInstance().pop(this);
        
        try
        {
        	// The null checks short-circuit, so cancel is only called on a task that was actually
        	// started; cancel(true) also interrupts the worker thread.
        	boolean pttCopyCancelled = mCopyPttFilesTask != null && mCopyPttFilesTask.cancel(true);
        	boolean configCopyCancelled = mCopyConfigFileTask != null && mCopyConfigFileTask.cancel(true);
        	Logger.d(TAG, " --- removed ongoing dialogs ---" + pttCopyCancelled + configCopyCancelled);
            removeDialog(ID_COPY_CDE_LOGS);  
            removeDialog(ID_COPY_CONFIGFILE_TO_PRIVATE_PATH_CONFIRMATION);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
    }

	/**
     * Opens the screen or dialog that belongs to the clicked preference.
     */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		Logger.d(TAG, " --- onPreferenceTreeClick ---");

		// REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
		// stacking a second one.
		if (preference == mMccMnc) {
			try {
				Intent intent = new Intent(this, TestRoaming.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (preference == mCopyFiles) {
			
			// Both copy actions need mounted external storage. Without it only a toast appears and
			// no dialog or task starts.
			if (isSdPresent()) {
				showDialog(ID_COPY_LOGS_CONFIRMATION);
			} else{
				DialogController.getSingletonObject().displayToast("SD-Card Busy or Not Available");
			}
		} else if (preference == mCopyConfigFile) {		

			if (isSdPresent()) {
				showDialog(ID_COPY_CONFIGFILE_TO_PRIVATE_PATH_CONFIRMATION);
			} else{
				DialogController.getSingletonObject().displayToast("SD-Card Busy or Not Available");
			}
		} else if(preference == mChangeConfigaration){
			Intent intent = new Intent(this, ConfigarationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if(preference == mViewPOCAppLogs){
			Logger.d(TAG, "---------Showing POC app logs---------");

			// Both log viewers open the same reader activity; only the intent action tells it
			// which log to show.
			Intent intent = new Intent(this, SimpleTextFileReader.class);
			intent.setAction("com.quanevia.ptt.show_poc_app_logs");
			startActivity(intent);
		} else if(preference == mViewPOCUILogs){
			Logger.d(TAG, "--------Showing UI logs----------");

			Intent intent = new Intent(this, SimpleTextFileReader.class);
			intent.setAction("com.quanevia.ptt.show_ui_logs");
			startActivity(intent);
		} else if(preference == mConfigureLogPublisherEmail ){
			Intent intent = new Intent(this, AutoLogPublisherSettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if(preference == mPublishLogReport){
			
			Intent intent = new Intent(this, EmailComposerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

		// The super result is returned for every preference, including the ones handled above.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Copy the config files from the sdcard to the app's private path
	 * @return FILE_COPY_SUCCESS on successful file copy, otherwise FILE_COPY_FAILED
	 */
	private String copyConfigFilefromSDCARD(){
		// For each of three fixed names, any existing private copy is deleted, then /sdcard/PTT
		// plus the name is copied into getFilesDir(). The names start with "/", so plain
		// concatenation forms the paths, e.g. "/sdcard/PTT/kn_up_custom.xml". Any exception, such
		// as a missing source file, yields FILE_COPY_FAILED. Files copied before the failure stay
		// in place.
		String status; 
		try{
			String[] fileNames = {"/kn_up_custom.xml", "/kn_up_config_7_4.xml", "/kn_up_custom_fenmezo.xml"};
			for(int x=0; x<fileNames.length;x++)
			{
				File configFile = new File(getFilesDir().getAbsolutePath()+fileNames[x]); 
				if (configFile.isFile()){

					Logger.d(TAG,"============If "+ fileNames[x] + "file exit; delete it=========");
					configFile.delete();
				}
				File newFile = new File(getFilesDir().getAbsolutePath()+fileNames[x]);
				// If the old file survived deletion, the method stops at once with
				// FILE_COPY_FAILED and the remaining names are not copied.
				if(!newFile.exists()){	
					Logger.d(TAG,"--- Writing from ---" + "/sdcard/PTT" + fileNames[x]);
					FileInputStream dataInputStream = new FileInputStream("/sdcard/PTT" + fileNames[x]);
					try {
					OutputStream outFile = new FileOutputStream(newFile);
					try {
					// With a one-byte buffer each read returns 1 or -1, so writing the whole
					// buffer writes exactly the byte just read.
					byte[] databuffer = new byte[1];
					int dataLength = 0;
					while ((dataLength = dataInputStream.read(databuffer)) > 0) {
						outFile.write(databuffer);
					}
					outFile.flush();
					} finally {
					outFile.close();
					}
					} finally {
					dataInputStream.close();
					}
					
				}
				else {
					status = FILE_COPY_FAILED;
					return status;
				}

			}
			status = FILE_COPY_SUCCESS;

		}
		catch(Exception e){
			// Runs on the task's background thread, since this method is called from
			// doInBackground.
			this.removeDialog(ID_COPY_CONFIGFILE);
			Logger.d(TAG,e);
			status = FILE_COPY_FAILED;
		}
		return status;        	

	}

	/**
	 * Copies a file named relative to the app's private storage (opened with openFileInput) to an
	 * absolute outFilePath, replacing any file already there. Exceptions are logged and swallowed,
	 * so one failing file does not stop the caller's loop.
	 */
	private void copyFile(Context cxt, String privatePath, String outFilePath){ 
		try
        {
            File kopcCfgFile = new File(outFilePath); 
            if (kopcCfgFile.exists()){
                kopcCfgFile.delete();
            }
            File newFile = new File(outFilePath);
            // If the old file could not be deleted, nothing is copied and no error is reported.
            if(!newFile.exists()){    
        		Logger.d(TAG,"--- Writing ---" + privatePath );
                InputStream dataInputStream = openFileInput(privatePath);
                try {
                OutputStream databaseOutputStream = new FileOutputStream(kopcCfgFile);
                try {
                byte[] databuffer = new byte[1024];
                Logger.d(TAG,"--- copyFile buffer size is " + databuffer.length + " bytes ---" );
                int dataLength = 0;
                
                while ((dataLength = dataInputStream.read(databuffer)) > 0) {
                	// Only dataLength bytes are written, so the last partial read of the 1024-byte
                	// buffer is not padded with stale bytes.
                	databaseOutputStream.write(databuffer, 0, dataLength);
                }
                databaseOutputStream.flush();
                } finally {
                databaseOutputStream.close();        
                }
                } finally {
                dataInputStream.close();
                }
            }
        }
        catch (Exception e)
        {
            Logger.d(TAG,e);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// Only R.id.state_exit is handled below; other menu items go to the superclass.
		menuInflater.inflate(R.menu.engineering_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandleKeyEvent = true;

		switch (item.getItemId()) {

		case R.id.state_exit:
			// Same result code as the back key in onKeyDown, so the caller sees either way of
			// leaving identically.
			setResult(IConstants.ENG_ACT_DESTROY);
			finish();
			break;
		default:
			isHandleKeyEvent = super.onOptionsItemSelected(item);
			break;
		}

		return isHandleKeyEvent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with ENG_ACT_DESTROY. The call key is consumed and does nothing. Any other
		// key returns false and gets default handling.
		boolean isHandleKeyEvent = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			setResult(IConstants.ENG_ACT_DESTROY);
			finish();
			break;
		case KeyEvent.KEYCODE_CALL:
			break;

		default:
			isHandleKeyEvent = false;
			break;
		}

		return isHandleKeyEvent;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// The framework calls this the first time an id is shown and caches the dialog. After
		// removeDialog the dialog is rebuilt on the next showDialog. A builder that throws leaves
		// the result null.
		Dialog pDialog = null;
		switch (id) {
		case ID_COPY_LOGS_CONFIRMATION:
			try {
				pDialog = showCustomOptionDialog(ID_COPY_LOGS_CONFIRMATION);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ID_COPY_CDE_LOGS:
			try {
				pDialog = showProgressDialog(ID_COPY_CDE_LOGS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ID_COPY_CONFIGFILE_TO_PRIVATE_PATH_CONFIRMATION:
			try {
				pDialog = showCustomOptionDialog(ID_COPY_CONFIGFILE_TO_PRIVATE_PATH_CONFIRMATION);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ID_COPY_CONFIGFILE:
			try {
				pDialog = showProgressDialog(ID_COPY_CONFIGFILE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ID_DLG_LOG_LEVELS:
			try
			{
				pDialog = showCustomOptionDialog(ID_DLG_LOG_LEVELS);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
		return pDialog;
	}

	/**
	 * Progress dialogs cannot be cancelled by the user, so only removeDialog, from the copy task
	 * or onDestroy, closes them. Ids without a case return null.
	 */
	private Dialog showProgressDialog(int _id)  
	{

		CustomDialog cDlg = new CustomDialog(this);
		cDlg.setCancelable(false);

		switch (_id)  
		{
		case ID_COPY_CDE_LOGS:
		{
			cDlg.setCancelable(false);
			String _title = "PTT files";
			String _message = "Copying files & logs..."; 
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, _title, _message, null);	
		}
		break;
		case ID_COPY_CONFIGFILE:
		{
			cDlg.setCancelable(false);
			String _title = "Config File";
			String _message = "Copying Config File"; 
			cDlg.setDialogParameter(CustomDialog.STYLE_PROGRESS, _title, _message, null);	
		}
		break;			
		default:
			cDlg = null;
			break;
		}
		return cDlg;
	}

	/**
	 * Lists getFilesDir() and keeps the part after the last '/'. Subdirectories and any name
	 * containing ".amr" are skipped. For example "files/note.amr" is left out and
	 * "files/kn_up_custom.xml" adds "kn_up_custom.xml".
	 */
	private void checkFiles()
	{

		File privatePath = new File(getFilesDir().getAbsolutePath());
		File[] privaterFilesList = privatePath.listFiles();
		for (File f : privaterFilesList)
		{
			String file_name;
			String track = f.getAbsolutePath();			
			int i = track.lastIndexOf("/");
			file_name = track.substring(i + 1);			

			if( file_name  != null && !file_name.contains(".amr") && f.isFile() )
			{
				Logger.d(TAG, "----- File NAME---" + file_name);
				listOfFiles.add(file_name);
			}			
		}

	}

	/**
	 * Both confirmation branches wire the same three actions. OK starts the matching copy, dismiss
	 * cancels the dialog, and back removes it so it is rebuilt next time. The no-op key observer
	 * set first is replaced in each branch. Ids with no branch return null.
	 */
	private Dialog showCustomOptionDialog(int _id) {
		try {
			CustomDialog dlg = new CustomDialog(this);
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
				@Override
				public void onKey(int _keyCode, int keyAction, int _repeatCount) {
				}
			});

			switch (_id) {
			case ID_COPY_LOGS_CONFIRMATION: {
				String title = getString(R.string.str_confirm);
				String dlgMsg = "Copy all PTT Files to SD-CARD?";
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				String okButton = getResources().getString(R.string.str_alert_button_title);
				dlg.setOptionButton(okButton, null, new CustomDialog.OptionButtonOnClickListner() {

					@Override
					public void onClickOptionButton(CustomDialog dialog, Object savedInst) {
						// The confirmation is removed before the progress dialog is shown, and the
						// task starts last. Its onPreExecute then runs on the UI thread and
						// records the task for onDestroy.
						removeDialog(ID_COPY_LOGS_CONFIRMATION);
						showDialog(ID_COPY_CDE_LOGS);
						new CopyPttFiles().execute();   	        	
					}
				});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					@Override
					public void onClickDismissButton(CustomDialog dialog, Object savedInst) {
						dialog.cancel();
					}
				}, null);

				CustomDialog.KeyEventObserver dialogKeyEventObserver = new CustomDialog.KeyEventObserver() {

					@Override
					public void onKey(int keyCode, int keyAction, int repeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK: {
							removeDialog(_id);
							break;
						}
						default:
							break;
						}
					}
				};
				dlg.setKeyEventObserver(dialogKeyEventObserver);

				return dlg;
			}
			case ID_COPY_CONFIGFILE_TO_PRIVATE_PATH_CONFIRMATION: {

				String title = getString(R.string.str_confirm);
				String dlgMsg = "Copy config file from SD-CARD to private path?";
				dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, dlgMsg, null);

				String okButton = getResources().getString(R.string.str_alert_button_title);
				dlg.setOptionButton(okButton, null, new CustomDialog.OptionButtonOnClickListner() {

					@Override
					public void onClickOptionButton(CustomDialog dialog, Object savedInst) {
						removeDialog(ID_COPY_CONFIGFILE_TO_PRIVATE_PATH_CONFIRMATION);
						showDialog(ID_COPY_CONFIGFILE);
						new CopyConfigFile().execute(""); 
					}
				});

				dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

					@Override
					public void onClickDismissButton(CustomDialog dialog, Object savedInst) {
						dialog.cancel();
					}
				}, null);

				CustomDialog.KeyEventObserver dialogKeyEventObserver = new CustomDialog.KeyEventObserver() {

					@Override
					public void onKey(int keyCode, int keyAction, int repeatCount) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK: {
							removeDialog(_id);
							break;
						}
						default:
							break;
						}
					}
				};
				dlg.setKeyEventObserver(dialogKeyEventObserver);

				return dlg;
			}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isSdPresent() {
		// True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
		// yields false.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies every name in listOfFiles from private storage into the external-storage folder named
	 * by a string resource, then removes the progress dialog and shows a toast.
	 */
	private class CopyPttFiles extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			mCopyPttFilesTask = this;
		}

		@Override
		protected Void doInBackground(Void... params) { 
			try {
				if (mIsDestroyed == false)
				{	
					// Target paths are built by plain concatenation with this resource value, so
					// files land inside the folder only if it ends with a separator. If it were
					// "/sdcard/PTT/", the name "a.log" would go to "/sdcard/PTT/a.log".
					String path_to_file = getString(R.string.sd_card_storage_path);
					Context ctx = TempPrefs.this.getApplicationContext();
					File dir = new File(path_to_file);
					if (dir.exists())
					{
						Logger.d(TAG, "================= If the Directory Exists, delete the Directory ==================");
						// File.delete removes a directory only when it is empty; mkdirs then
						// creates any missing parents and just returns false if the folder already
						// exists.
						dir.delete();
					}
					dir.mkdirs();	
					int numOfFiles = listOfFiles.size();
					for (int i = 0; i < numOfFiles; i++)
					{
						// Checked before each file, so closing the screen stops the copy between
						// files without touching the UI.
						if (mIsDestroyed)
						{
							Logger.d(TAG, "---- Screen Destroyed -----");
							return null;
						}

						Logger.d(TAG, "---- Copying File(" + i + "), File Name = " + path_to_file + listOfFiles.elementAt(i)+ "------");
						copyFile(ctx,listOfFiles.elementAt(i),path_to_file + listOfFiles.elementAt(i));
					}				
				}
			} 
			catch(Exception e)
			{
				TempPrefs.this.removeDialog(ID_COPY_CDE_LOGS);
				Logger.d(TAG,e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Skipped once destroyed, because the dialog and toast would belong to an activity
				// that is gone.
				if (mIsDestroyed == false)
				{
					removeDialog(ID_COPY_CDE_LOGS);
					DialogController.getSingletonObject().displayToast("All Files copied,Please check PTT folder in SD-Card");
				}
			} catch (Exception e) {
				Logger.d(TAG,e);
			}
		}
	}

	/**
	 * Runs copyConfigFilefromSDCARD off the UI thread and turns its status string into a toast.
	 * The string argument given to execute is not read.
	 */
	private class CopyConfigFile extends AsyncTask<String, Void, String>
	{		

		@Override
		protected void onPreExecute() {
			mCopyConfigFileTask = this;
		}

		@Override
		protected String doInBackground(String... path) {
			String status; 
			try{
				status = copyConfigFilefromSDCARD();
			}
			catch(Exception e)
			{
				Logger.d(TAG,e);
				status = null;
			}
			return status; 

		}

		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			try{
				TempPrefs.this.removeDialog(ID_COPY_CONFIGFILE);
				// The status string picks the toast; any other value shows none, but the progress
				// dialog is still removed first.
				if(result.equals(FILE_COPY_FAILED)){
					DialogController.getSingletonObject().displayToast("Cannot copy Files, Make sure you have kn_up_custom.xml/kn_up_config.xml file in sdcard");
				}

				else if(result.equals(FILE_COPY_SUCCESS)){
					DialogController.getSingletonObject().displayToast("Config File copied,Please check PTT folder in App's private path");
				}
			}
			catch(Exception e)
			{
				Logger.d(TAG,e);
			}

		}
	}
	
	/**
	 * Always returns true, so the preference saves the new value even when handling throws. Fake
	 * roaming is committed synchronously to the "FAKE_ROAMING" preferences file under
	 * "fake.roaming". The logger toggle sets three global flags, informs native code and enables
	 * or disables the level list.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		try
		{
			if (preference == mFakeRoamingSettings)
			{				
				Boolean isRoaming = (Boolean)newValue;		
				SharedPreferences sharedPreferences = this.getSharedPreferences("FAKE_ROAMING", MODE_PRIVATE);
				sharedPreferences.edit().putBoolean("fake.roaming", isRoaming).commit();				
			}
			else if(preference == mToggleLoggerPref)
			{
				Boolean isLoggerEnabled = (Boolean)newValue;
				
				System.out.println("----------Is Logger enabled: " + isLoggerEnabled + "-----------");
				Logger.d(TAG, "----------Is Logger enabled: " + isLoggerEnabled + "-----------");
				
				GlobalSettingsAgent.IS_PRINT_LOG_TO_CONSOLE_ENABLED = isLoggerEnabled;
				GlobalSettingsAgent.IS_PRINT_LOG_TO_LOGFILE_ENABLED = isLoggerEnabled;
				GlobalSettingsAgent.IS_LOGGER_ENABLED = isLoggerEnabled;
				if(isLoggerEnabled)
				{
					System.out.println("---------Logger is enabled---------");
					Logger.d(TAG, "---------Logger is enabled--------------");
					// Turning logging on sends verbose to native code regardless of the entry
					// selected in the level list.
					JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_VERBOSE);
					mLogLevelsPref.setEnabled(true);
				}
				else
				{
					System.out.println("---------Logger is disabled---------");
					Logger.d(TAG, "----------Logger is disabled--------");
					JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_DISABLED, NO_LOGS);
					mLogLevelsPref.setEnabled(false);
				}
				
			}
			else if(preference == mAutoLogPublishState)
			{
				
			}
			else if(preference == mLogLevelsPref)
			{				
				// The list value arrives as a string and is parsed to 0..4. For "2", only
				// IS_DEBUG_ENABLED becomes true, native code gets LOG_LEVEL_DEBUG (3), and
				// CURRENT_LOG_LEVEL is set to 2. Case 0 enables all five flags. A value outside
				// 0..4 changes nothing, and a non-numeric one throws and is caught below.
				int which = Integer.parseInt((String) newValue);
				switch(which)
				{
				case 0:
					GlobalSettingsAgent.IS_VERBOSE_ENABLED = true;
					GlobalSettingsAgent.IS_INFO_ENABLED = true;
					GlobalSettingsAgent.IS_DEBUG_ENABLED = true;
					GlobalSettingsAgent.IS_WARNINGS_ENABLED = true;
					GlobalSettingsAgent.IS_ERROR_ENABLED = true;
					JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_VERBOSE);
					GlobalSettingsAgent.CURRENT_LOG_LEVEL = 0;
					Logger.v(TAG, "-------------Log level: Verbose enabled-------------");
					break;
				case 1:
					GlobalSettingsAgent.IS_VERBOSE_ENABLED = false;
					GlobalSettingsAgent.IS_INFO_ENABLED = true;
					GlobalSettingsAgent.IS_DEBUG_ENABLED = false;
					GlobalSettingsAgent.IS_WARNINGS_ENABLED = false;
					GlobalSettingsAgent.IS_ERROR_ENABLED = false;
					JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_INFO);
					GlobalSettingsAgent.CURRENT_LOG_LEVEL = 1;
					Logger.i(TAG, "-------------Log level: Info enabled-------------");
					break;
				case 2:
					GlobalSettingsAgent.IS_VERBOSE_ENABLED = false;
					GlobalSettingsAgent.IS_INFO_ENABLED = false;
					GlobalSettingsAgent.IS_DEBUG_ENABLED = true;
					GlobalSettingsAgent.IS_WARNINGS_ENABLED = false;
					GlobalSettingsAgent.IS_ERROR_ENABLED = false;
					JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_DEBUG);
					GlobalSettingsAgent.CURRENT_LOG_LEVEL = 2;
					Logger.d(TAG, "-------------Log level: Debug enabled-------------");
					break;
				case 3:
					GlobalSettingsAgent.IS_VERBOSE_ENABLED = false;
					GlobalSettingsAgent.IS_INFO_ENABLED = false;
					GlobalSettingsAgent.IS_DEBUG_ENABLED = false;
					GlobalSettingsAgent.IS_WARNINGS_ENABLED = true;
					GlobalSettingsAgent.IS_ERROR_ENABLED = false;
					JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_WARN);
					GlobalSettingsAgent.CURRENT_LOG_LEVEL = 3;
					Logger.w(TAG, "-------------Log level: Warnnings enabled-------------");
					break;
				case 4:
					GlobalSettingsAgent.IS_VERBOSE_ENABLED = false;
					GlobalSettingsAgent.IS_INFO_ENABLED = false;
					GlobalSettingsAgent.IS_DEBUG_ENABLED = false;
					GlobalSettingsAgent.IS_WARNINGS_ENABLED = false;
					GlobalSettingsAgent.IS_ERROR_ENABLED = true;
					JNIBridge.receivedEvent(DroidEventListener.EVENT_LOGS_ENABLED, LOG_LEVEL_ERROR);
					GlobalSettingsAgent.CURRENT_LOG_LEVEL = 4;
					Logger.e(TAG, "-------------Log level: Error enabled-------------");
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves the click to default handling.
		return false;
	}
}
