/*
 * Handles each queued intent off the main thread. It picks a subject tag from the intent action,
 * zips the plain files in the app's files directory into LogRollover.zip, and emails the zip.
 * createZip calls checkFiles, which fills the shared listOfFiles vector, and onHandleIntent clears
 * the vector after sending. sendEmail attaches the zip by name and then deletes it from the files
 * directory. Credentials come from the global settings when both are set, and from the class
 * defaults otherwise.
 */
package com.quanevia.ptt;

import android.app.IntentService;
import android.content.Intent;

import com.quanevia.ptt.util.CustomZipMaker;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.Mail;
import com.fenmezo.platform.DroidApiManager;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class AutoLogPublisherIntentService extends IntentService {
	
	private static final String TAG = AutoLogPublisherIntentService.class.getName();
	private static final String CDE_LOG_ROLLOVER_SUBJECT = "CDELogRollover";
	private static final String UI_LOG_ROLLOVER_SUBJECT = "UILogRollover";
	private static final String MANUAL_LOG_PUBLISH_SUBJECT = "Manual Log Publish";
	private static final String LOG_ROLLOVER_FILE_NAME = "LogRollover.zip";
	
	private static final String SENDER_EMAIL_ID = "log.publisher@mail.example";
	private static final String SENDER_PASSWORD = "<SENDER_PASSWORD>";
	private static final String RECIEVER_EMAIL_ID = "log.publisher@mail.example";
	
	/**
	 * These fields live on the service instance, so an action matching none of the three branches
	 * keeps whatever an earlier intent handled by this instance left in mSubjectPart and mMsgBody.
	 */
	private String mSubjectLine = "Log rollover";
	private String mMsgBody = "No message body!";
	private String mSubjectPart = "Log rollover";
	
	/**
	 * Holds bare file names, not paths; createZip prefixes the files directory to each one.
	 */
	private Vector<String> listOfFiles = new Vector<String>();
	
	public AutoLogPublisherIntentService() {
		super("AutoLogPublisherIntentService");
		
		Logger.d(TAG, "-----------AutoLogPublisherIntentService(): initialize---------");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			Logger.d(TAG, "-----------onHandleIntent():start----------");
			// A null action throws at equalsIgnoreCase below; the catch at the end logs it, and
			// nothing is zipped or sent.
			String action = intent.getAction();
			
			Logger.d(TAG, "-----------onHandleIntent():action= " + action + "----------");
			
			if (action.equalsIgnoreCase("cde_log_rollover")) {
				mSubjectPart = CDE_LOG_ROLLOVER_SUBJECT;
			} else if (action.equalsIgnoreCase("ui_log_rollover")) {
				mSubjectPart = UI_LOG_ROLLOVER_SUBJECT;
			} else if (action.equalsIgnoreCase("manual_log_publish")) {
				mSubjectPart = MANUAL_LOG_PUBLISH_SUBJECT;
				// A missing or empty extra leaves the previous body in place, "No message body!"
				// on a fresh instance.
				String msgBody = intent.getStringExtra("log_publish.massege_body");
				if (null != msgBody && !msgBody.equals("")) {
					mMsgBody = msgBody;
				}
			}
			// The zip must exist before sendEmail runs, because sendEmail attaches it by file
			// name.
			createZip();
			long timeStamp1 = System.currentTimeMillis();
			Date currentTime = DateUtil.getTimeStampParsed(DateUtil
					.getUniversalTimeStamp(timeStamp1));
			String timeStamp2 = currentTime.toString();
			// For a CDE rollover the subject reads
			// "CDELogRollover//MSIDN:<msisdn>/IMEI:<imei>/<date>/".
			mSubjectLine = mSubjectPart + "//MSIDN:" + DroidApiManager.getInstance().getMSISDN() +
					"/IMEI:" + DroidApiManager.getInstance().getIMEI() + "/" + timeStamp2 + "/";
			String emailId = GlobalSettingsAgent.getSingletonObject().getEMAIL_ID();
			String emailPasswd = GlobalSettingsAgent.getSingletonObject().getEMAIL_PASSWD();
			// Both values only have to be non-null, so empty strings pass, and the configured
			// address acts as both sender and receiver.
			if (null != emailId && null != emailPasswd) {
				sendEmail(emailId, emailPasswd, emailId, mSubjectLine
					, mMsgBody);
			} else {
				Logger.d(TAG, "--------emailId or emailPasswd is null; Using defualt email account ["
						+ SENDER_EMAIL_ID + "] ");
				sendEmail(SENDER_EMAIL_ID, SENDER_PASSWORD, RECIEVER_EMAIL_ID, mSubjectLine
						, mMsgBody);
			}
			// Without clearing, the next intent's checkFiles would append to the old names, and
			// files would be listed twice.
			listOfFiles.clear();
			
			Logger.d(TAG, "-----------onHandleIntent():exit----------");
			
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}
	
	/**
	 * This method is to check files for zipping
	 */
	private void checkFiles() {
		try {	
			Logger.d(TAG, "-----------checkFiles():start----------");
			File files = new File(getFilesDir().getAbsolutePath());
			// If the directory cannot be listed, listFiles returns null, the loop throws, and the
			// catch leaves listOfFiles empty.
			File listFile[] = files.listFiles();
			
			for (File f : listFile) {
				String name = f.getAbsolutePath();
				// Keeps the part after the last slash, so ".../files/app.log" becomes "app.log".
				int i = name.lastIndexOf("/");
				name = name.substring(i + 1);
				if ( name != null) {
					// The test is contains, not suffix, so "x.zip.bak" is skipped too; excluding
					// ".zip" also keeps an old LogRollover.zip out of the new one.
					if ( !name.contains(".amr") 
						&& !name.contains(".zip")
						&& !name.contains(".db-journal")
						&& f.isFile()) {
						Logger.d(TAG, "----- File NAME---" + name);
						listOfFiles.add(name);
					}
				}
			}
			Logger.d(TAG, "-----------checkFiles():exit----------");
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		
	}
	
	/**
	 * This method is to send LogRollover zip file via email
	 * 
	 * @param sender email address of the sender 
	 * @param senderPassword password of sender's email account
	 * @param reciever receiver's email account
	 * @param subject subject line for the email
	 * @param msgBody actual message body of the email
	 */
	public void sendEmail(String sender, String senderPassword, String reciever
			, String subject, String msgBody) {
		try {
			Logger.d(TAG, "-----------send():start----------");
			Mail m = new Mail(sender, senderPassword);
			String[] toArr = { reciever }; 
			m.setTo(toArr); 
			m.setFrom(sender); 
			m.setSubject(subject); 
			m.setBody(msgBody);
			
			 try { 
				 if(m.send(LOG_ROLLOVER_FILE_NAME)) { 
					 Logger.d(TAG, "--------Email sent successfully----------");
				 } else { 
					 Logger.d(TAG, "--------Email not sent----------");
				 } 
				 // The zip is deleted whether or not the send succeeded; the next intent rebuilds
				 // it from the files still in the directory.
				 File file = new File(getFilesDir().getAbsolutePath() + "/", LOG_ROLLOVER_FILE_NAME);
				 if (file.exists()) {
					 boolean deleted = file.delete();
					 if (deleted) {
						 Logger.d(TAG, "-------LogRollover.zip exist----------Is deleted now----");
						
					 } else {
						 Logger.d(TAG, "--------LogRollover.zip exist------Could not delete!!----");
					 }
				 } else {
					 Logger.d(TAG, "--------LogRollover.zip does not exist----------");
				 }
				 Logger.d(TAG, "-----------send():exit----------");
			 } catch(Exception e) { 
				 Logger.d(TAG, e);
			}
		} catch (Exception e) {
			Logger.e(TAG, "Could not send email", e);
		}
	}
	
	/**
	 * This method is create LogRollover.zip
	 */
	private void createZip() {
		try {
			Logger.d(TAG, "-----------createZip():start----------");
			checkFiles();
			int size = listOfFiles.size();
			// Turns each listed name into a full path, e.g. "app.log" becomes
			// "<filesDir>/app.log".
			String[] fileList = new String[size];
			for (int i = 0; i < size; i++) {
				fileList[i] = getFilesDir().getAbsolutePath() 
						+ "/" + listOfFiles.elementAt(i);
				Logger.d(TAG, "---- File listed(" + i + ")" + listOfFiles.elementAt(i)
						+ "------" + fileList[i]);
			}
			
			// Zip the listed files
			@SuppressWarnings("unused")
			CustomZipMaker cz = new CustomZipMaker(fileList, getFilesDir().getAbsolutePath() 
					+ "/" + LOG_ROLLOVER_FILE_NAME);
			Logger.d(TAG, "-----------createZip():exit----------");
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

}
