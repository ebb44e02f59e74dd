/*
 * Shows the help text from a string resource, rendered as HTML, in an activity without a title
 * bar, and keeps itself registered in ActivityStack while it exists.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.Logger;

public class HelpContentActivity extends Activity {
    public static final String TAG = "HelpContentActivity";

    /**
     * The call key is consumed; back finishes the activity and still returns false, so the default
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
        Logger.d(TAG, "*** onCreate ****");

        /* Hide the title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, which the framework requires to be called before any
        // content is set.
        setContentView(R.layout.help_content);
        ActivityStack.getSingletonInstance().push(this);

        TextView help_content_textview = (TextView) findViewById(R.id.helpcontent);
        if (help_content_textview != null) {
            // Each |N| marker becomes two HTML line breaks, giving a blank line between
            // paragraphs, because Html.fromHtml treats plain newlines as ordinary whitespace.
            try {
                /* check for new line separator, replace with html's newline */
                String helpcontent = getString(R.string.str_help_content).replace(
                        "|N|", "<br/><br/>");
                help_content_textview.setText(Html.fromHtml(helpcontent));
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "----- onDestroy -----");
        ActivityStack.getSingletonInstance().pop(this);
    }
}
