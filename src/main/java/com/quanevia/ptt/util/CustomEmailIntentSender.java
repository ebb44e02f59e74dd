/*
 * Implements an ACRA report sender that mails a crash report together with a zip of the app's
 * files directory. If auto publishing is enabled in GlobalSettingsAgent, send runs these steps in
 * order: it dumps logcat into adb.txt on a helper thread and waits for it, then createZip uses
 * checkFiles to refill listOfFiles and passes those paths to CustomZipMaker for CrashLog.zip, then
 * the body is built from the report fields and mailed. The archive is removed after the mail
 * attempt. Credentials come from GlobalSettingsAgent, falling back to the class constants when
 * either value is null.
 */
package com.quanevia.ptt.util;

import android.content.Context;

import com.fenmezo.platform.DroidApiManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

import org.acra.ACRA;
import org.acra.CrashReportData;
import org.acra.ReportField;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CustomEmailIntentSender implements ReportSender {

	private static final String TAG = "com.quanevia.ptt.util.CustomEmailIntentSender";
	
	/**
	 * Used only to resolve getFilesDir(), so it must be set through the constructor before send
	 * runs.
	 */
	private Context mContext = null;
	
	/**
	 * Holds bare file names relative to the files directory. It is cleared and refilled on each
	 * call to checkFiles.
	 */
	private Vector<String> listOfFiles = new Vector<String>();
	
	//information about username / password
    private static final String SENDER_EMAIL_ID="crashlogs@mail.example";
    private static final String SENDER_PASSWORD="PLACEHOLDER_PASSWORD";
    
    //Name of Zip file to be attached
    private static final String ATTACHEMENT_FILE_NAME = "CrashLog.zip";
    
    //Subject line
	private String mSubjectLine = "Crash Logs";
	
	private static final String RECIEVER_EMAIL_ID="crashlogs@mail.example";
	
	
	
	public CustomEmailIntentSender(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Rebuilds listOfFiles from the files directory, keeping regular files whose names contain
	 * neither ".amr" nor ".zip". If listFiles returns null, the loop throws, the catch logs it and
	 * the list stays empty.
	 */
	private void checkFiles() {
		try {
			Logger.d(TAG,"-----------checkFiles():start----------");
			listOfFiles.clear();
			
			File curDir = new File(mContext.getFilesDir().getAbsolutePath());
			File[] filesList = curDir.listFiles();
	     
			for(File f : filesList ) {
				//get the file path
				String filePath = f.getAbsolutePath();
				//Extract the last portion of the file
				int lastPosSlash = filePath.lastIndexOf("/");
				// Takes the text after the last slash, for example "/data/x/files/adb.txt" becomes
				// "adb.txt", so only bare names are stored.
				String strLastValue = filePath.substring(lastPosSlash +1);
				// The ".zip" test keeps an earlier CrashLog.zip out of the new archive. The check
				// is a substring match, so a name like "a.zip.bak" is also skipped.
				if( (strLastValue != null) && !(strLastValue.contains(".amr")) && !(strLastValue.contains(".zip")) && (f.isFile()) ) {
					Logger.d(TAG, "----- File NAME---" + strLastValue );
					listOfFiles.add(strLastValue);
				}
			 }
			Logger.d(TAG,"-----------checkFiles():exit----------");
		} catch (Exception e) {
			 Logger.d(TAG,e);
		}
	}

	
	private String buildBody( CrashReportData errorContent ) {
		Logger.d(TAG,"-----------buildBody():start----------");
		// Uses the configured custom report fields, or ACRA's default mail fields when none are
		// configured.
		ReportField[] fields = ACRA.getConfig().customReportContent();
		if (fields.length == 0) {
			fields = ACRA.DEFAULT_MAIL_REPORT_FIELDS;
		}

		final StringBuilder builder = new StringBuilder();
		for (ReportField field : fields) { 
			// Each field becomes one "NAME=value" line, and the value is whatever the report holds
			// for that field.
			builder.append(field.toString()).append("=");
			builder.append(errorContent.get(field));
			builder.append("\n");
		}

		Logger.d(TAG,"-----------buildBody():exit----------");
		return builder.toString();
	}

	/**
	 * Exceptions are only logged, so send carries on and tries to mail even if zipping failed.
	 */
	private void createZip(){
		try {
			Logger.d(TAG,"-----------createZip():start----------");
			checkFiles();
				
			int numOfFiles = listOfFiles.size();
				
			String[] fileList = new String[numOfFiles];
				
			for(int i = 0; i < numOfFiles; i++) {
				// Turns the bare names back into absolute paths by prefixing the files directory
				// and "/".
				fileList[i] = mContext.getFilesDir().getAbsolutePath() + "/"  +listOfFiles.elementAt(i);
				Logger.d(TAG, "---- File listed("+ i +")" + listOfFiles.elementAt(i) +"------" +fileList[i] );
			}
					
			// The result is not kept. The target path is the same files-directory path that send
			// checks and deletes afterwards.
			new CustomZipMaker(fileList, mContext.getFilesDir().getAbsolutePath() + "/" + ATTACHEMENT_FILE_NAME);
			Logger.d(TAG,"-----------createZip():exit----------");
		} catch (Exception e) {
			 Logger.d(TAG,e);
		}
	}

	
	private void writeADBLogs() {
		Logger.i(TAG, "------writing adb logs-------");
		try {
		      String line;
		      File f = new File(mContext.getFilesDir().getAbsolutePath() + "/" + "adb.txt");
		      // Passing false truncates adb.txt, so each dump replaces the previous one instead of
		      // adding to it.
		      BufferedWriter bw = new BufferedWriter(new FileWriter(f, false));
		      try {
		      // "logcat -d" prints the current log buffer and exits, which lets the read loop
		      // reach end of stream.
		      Process p = Runtime.getRuntime().exec("logcat -d");  
		      try {
		      BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream())); 
		      try {
		      while ((line = in.readLine()) != null) {
		    	  // Prefixes every line with the time it was written, not the log entry's own
		    	  // time, with no separator between the two.
		    	  bw.write(new Date().toString() + line);
		          bw.newLine();
		      }
		      } finally {
		    	  in.close();
		      }
		      } finally {
		    	  // The nested finally blocks close the reader, destroy the process and close the
		    	  // writer in that order, even if reading fails.
		    	  p.destroy();
		      }
		      } finally {
		    	  bw.close();
		      }
		    } catch (IOException e) {
		     e.printStackTrace();
		    }
	}
	
	@Override
	public void send(CrashReportData errorContent) throws ReportSenderException {
		try {
			
			// A state of 0 turns reporting off, and nothing is written, zipped or mailed.
			int emailPublishState = GlobalSettingsAgent.getSingletonObject().getAutoLogPublishState(); 
			if (emailPublishState == 0) {
				Logger.d(TAG,"-------------sendEmail Cancle; Auto crash log publisher disabled-----------");
			    return;
			}
			Logger.d(TAG,"-----------send():start----------");
			
			// join makes the thread effectively synchronous, and createZip depends on adb.txt
			// being complete before the directory is listed.
			Thread logThread = new Thread(writeLogs);
			logThread.start();
			// Waits for writeLogs to finish adb.txt before createZip lists the directory.
			logThread.join();
			Logger.i(TAG, "---after log dump-----");
			
			createZip();
			
			String emailId = GlobalSettingsAgent.getSingletonObject().getEMAIL_ID();
			String emailPasswd = GlobalSettingsAgent.getSingletonObject().getEMAIL_PASSWD();
			Date date= DateUtil.getTimeStampParsed(DateUtil.getUniversalTimeStamp(System.currentTimeMillis()));
			String timeStamp = date.toString();
			
			// If either stored value is missing, both are replaced together, so a stored address
			// is never paired with the default password.
			if ( (emailId == null) || (emailPasswd == null) ) {
				Logger.d(TAG, "--------emailId or emailPasswd is null; Using defualt email account ["+ SENDER_EMAIL_ID +"] ");
				emailId = SENDER_EMAIL_ID;
				emailPasswd = SENDER_PASSWORD;
			}
			String body = buildBody(errorContent);
			
			Mail m = new Mail(emailId,emailPasswd);
			 
		     // The message goes to the same address it is sent from, whichever account was chosen
		     // above.
		     String[] toArr = {emailId};
		     m.setTo(toArr);
		     m.setFrom(emailId);
		     
		     // The subject carries the device MSISDN, the IMEI and the parsed UTC timestamp,
		     // separated by slashes.
		     m.setSubject("Crash Log//MSIDN:" + DroidApiManager.getInstance().getMSISDN() + " /IMEI:" + DroidApiManager.getInstance().getIMEI()+ "/" + timeStamp  + "/");
		     
		     m.setBody(body);

		     try { 
		    	   
		    	 // Only the bare archive name is passed, not the files-directory path.
		    	 if(m.send(ATTACHEMENT_FILE_NAME)) {
		        	 Logger.d(TAG,"--------Email sent successfully----------");
		         } else {
		        	 Logger.d(TAG,"--------Email not sent----------");
		         }
		    	 
		    	// Deletion runs whether or not the mail succeeded, so a failed send does not leave
		    	// the archive to be picked up next time.
		    	File zipFile = new File(mContext.getFilesDir().getAbsolutePath() + "/", ATTACHEMENT_FILE_NAME);
				if(zipFile.exists()) {
					if(zipFile.delete()) {
						Logger.d(TAG,"--------" + ATTACHEMENT_FILE_NAME + " exist----------Is deleted now : " );
					} else {
						Logger.d(TAG,"--------" + ATTACHEMENT_FILE_NAME + " exist------Could not delete!!----" );
					}
				} else {
					Logger.d(TAG,"--------" + ATTACHEMENT_FILE_NAME + " does not exist----------" );
				}
		         
		     } catch(Exception e) { 
		    	 Logger.d(TAG,e);
				}
			Logger.d(TAG,"-----------send():exit----------");
			
		} catch (Exception e) {  
			e.printStackTrace(); 
			Logger.e(TAG,"Could not send email",e);
		}
	}
	
	/**
	 * Wraps writeADBLogs so send can run it on its own thread and join it.
	 */
	Runnable writeLogs = new Runnable() { 
		   public void run() { 
			   writeADBLogs();
		   } 
	};


}
