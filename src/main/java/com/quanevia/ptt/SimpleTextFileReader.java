/*
 * Shows a log file from the platform storage path in a scrollable text view with zoom buttons.
 * onCreate wires the views and then runs fileReaderTask with the intent action, which chooses the
 * file. The task reads the file off the main thread behind a progress dialog. On success it puts
 * the text in the view and scrolls to the end. The text size is static, so the zoom level carries
 * over to the next viewer in the same process.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.DroidApiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SimpleTextFileReader extends Activity {
   
   private ScrollView mScrollViewPane = null;
   private TextView mReaderPane = null;
   private Button mZoomIn = null;
   private Button mZoomOut = null;
   /**
    * Shared across instances. It stays even and between 4 and 30 sp, because it starts at 10 and
    * moves in steps of 2 that are guarded by those bounds.
    */
   private static int mCurrentTextSize = 10;
   private ProgressDialog mProgressDialog = null;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      try {
         setContentView(R.layout.simple_text_file_viewer);

         mReaderPane = (TextView)findViewById(R.id.text_file_viewer);
         mScrollViewPane = (ScrollView) findViewById(R.id.log_reader_pane);
         mZoomIn = (Button) findViewById(R.id.zoom_in_button);
         mZoomOut = (Button) findViewById(R.id.zoom_out_button);
         mReaderPane.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCurrentTextSize);
         // The buttons start enabled to match the current size: zoom-in is off at 30 and zoom-out
         // is off at 4.
         mZoomIn.setEnabled(mCurrentTextSize < 30);
         mZoomOut.setEnabled(mCurrentTextSize > 4);

         mZoomIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               Logger.d("SimpleTextFileReader",
                     "-------------Current text size: " + mCurrentTextSize);
               // Example: at 28 a click gives 30, and the check below then disables zoom-in; a
               // later zoom-out click enables it again.
               if (mCurrentTextSize < 30) {
                  mCurrentTextSize += 2;
                  mReaderPane.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        mCurrentTextSize);
                  if (mCurrentTextSize > 4) {
                     mZoomOut.setEnabled(true);
                  }
               }
               if (mCurrentTextSize >= 30) {
                  mZoomIn.setEnabled(false);
               }
            }
         });

         mZoomOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               Logger.d("SimpleTextFileReader",
                     "-------------Current text size: " + mCurrentTextSize);
               // Example: at 6 a click gives 4 and zoom-out is disabled; at 4 a click does
               // nothing.
               if (mCurrentTextSize > 4) {
                  mCurrentTextSize -= 2;
                  mReaderPane.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        mCurrentTextSize);
                  if (mCurrentTextSize < 30) {
                     mZoomIn.setEnabled(true);
                  }
               }
               if (mCurrentTextSize <= 4) {
                  mZoomOut.setEnabled(false);

               }
            }
         });

         mReaderPane.setMovementMethod(new ScrollingMovementMethod());

         String action = getIntent().getAction();
         // fileReaderTask is one AsyncTask instance per activity and can run only once; onCreate
         // is the only place that runs it.
         fileReaderTask.execute(action);  
      } catch (Exception e) {
         Logger.e("SimpleTextFileReader", "Error", e);
      }
   }

   /**
    * Returns the file's lines, each followed by '\n'. It returns null when the storage path lookup
    * fails, when the file is missing, or when reading fails.
    */
   private AsyncTask<String, Void, StringBuilder> fileReaderTask = new AsyncTask<String, Void, StringBuilder>() {
      @Override
      protected StringBuilder doInBackground(String... action) {
         File file;
         try {

            // The action chooses the file: "com.quanevia.ptt.show_poc_app_logs" reads
            // poc_app_logs.txt and anything else reads UI_logs.txt. The name is appended directly,
            // so the storage path must end with a separator.
            if ("com.quanevia.ptt.show_poc_app_logs"
                  .equals(action[0])) {
               file = new File(DroidApiManager.getInstance().getStoragePath()
                     + "poc_app_logs.txt");
            } else {
               file = new File(DroidApiManager
                     .getInstance().getStoragePath()
                     + "UI_logs.txt");
            }
         } catch (Exception e) {
            Logger.e("SimpleTextFileReader", "Error", e);
            // A null result skips reading, and onPostExecute then only cancels the dialog.
            return null;
         }

         StringBuilder text = new StringBuilder();
         BufferedReader br = null;
         try {
            // If the file is missing, FileReader throws FileNotFoundException, which is an
            // IOException. The catch below handles it and text becomes null.
            br = new BufferedReader(new FileReader(file));
            String line;
            if (file.exists() == true) {
               while ((line = br.readLine()) != null) {
                  text.append(line);
                  text.append('\n');
               }
            } else {
               Logger.d("Logger", "--------Log file does not exist--------");
               text = null;
            }
         } catch (IOException e) {
            Logger.e("Logger", "--------IO Exception---------", e);
            text = null;
         } finally {
            // Closed in finally so the reader is released on both success and error; a failure to
            // close is only logged.
            if (br != null) {
               try {
                  br.close();
               } catch (IOException e) {
                  Logger.e("Logger", "--------IO Exception---------", e);
               }
            }
         }
         return text;
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         // Indeterminate; it is cancelled in onPostExecute whether or not text was
         // read.
         mProgressDialog = ProgressDialog.show(SimpleTextFileReader.this, "",
               "Loading. Please wait...", true);
      }

      @Override
      protected void onPostExecute(StringBuilder result) {
         super.onPostExecute(result);
         try {
            if (mProgressDialog != null) {
               mProgressDialog.cancel();
            }
            // On null the dialog is still closed, but the pane keeps whatever text it already had.
            if (result != null) {
               mReaderPane.setText(result);
               // Posted so the scroll runs after the new text is laid out; scrolling at once would
               // use the old content height.
               mScrollViewPane.post(new Runnable() {
                  public void run() {
                     mScrollViewPane.fullScroll(ScrollView.FOCUS_DOWN);
                  }
               });
            }
         } catch (Exception e) {
            Logger.e("SimpleTextFileReader", "Error", e);
         }
      }
   };
   
   @Override
   protected void onDestroy() {
      // Dismissed here too, so leaving before loading finishes does not leak the dialog window.
      if (mProgressDialog != null) {
         mProgressDialog.dismiss();
      }
      super.onDestroy();
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // super.onKeyDown runs first for every key, and its return value is ignored.
      super.onKeyDown(keyCode, event);

      boolean consumed = false;
      switch (keyCode) {
        // BACK finishes the activity and falls through to CALL, so both report the key as
        // consumed. Every other key returns false.
        case KeyEvent.KEYCODE_BACK:
           finish();
           consumed = true;
        case KeyEvent.KEYCODE_CALL:
           consumed = true;
           break;
        default:
           consumed = false;
           break;
       }
      
      return consumed;
  }
}
