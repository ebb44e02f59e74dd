/*
 * Sets up ACRA crash reporting when the process starts and sends reports through
 * CustomEmailIntentSender. It also holds an application-wide string set that getSequence exposes.
 */
package com.quanevia.ptt;

import android.app.Application;
import android.util.Log;

import com.quanevia.ptt.util.CustomEmailIntentSender;
import com.quanevia.ptt.util.Logger;

import java.util.HashSet;
import java.util.Set;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * Reports carry only the listed fields, logcat and custom data among them, and the force-close
 * dialog appears after the toast.
 */
@ReportsCrashes(formKey = "", customReportContent = {ReportField.APP_VERSION_CODE,
                                                    ReportField.ANDROID_VERSION,
                                                    ReportField.PHONE_MODEL,
                                                    ReportField.CUSTOM_DATA,
                                                    ReportField.STACK_TRACE,
                                                    ReportField.LOGCAT,
                                                    ReportField.FILE_PATH},
                forceCloseDialogAfterToast = true)
public class PocApplication extends Application
{
   private final static String TAG = "com.quanevia.ptt.PocApplication";

   @Override
   public void onCreate() {

      try {
         ACRA.init(this);

         /* Crash reports are sent through the custom e-mail sender */
         CustomEmailIntentSender sender = new CustomEmailIntentSender(getApplicationContext());
         // Replaces ACRA's default sender, so this must run after ACRA.init.
         ErrorReporter.getInstance().setReportSender(sender);

         Log.d("PocApplication", "------------------Crash Reporting tool activated---------------");

         /* Authentication sequence set initialization */
         mAuthSequence = new HashSet<String> ();
      } catch (Exception e) {
         // Any failure before this point leaves mAuthSequence null, so callers of getSequence then
         // get null.
         Logger.d(TAG, e);
      }

      super.onCreate();
   }

   // Mutable and shared: getSequence returns this set itself, not a copy.
   private Set<String> mAuthSequence;
   public Set<String> getSequence() { return mAuthSequence; }
}
