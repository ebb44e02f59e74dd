/*
 * Lets callers select a tab by index and move app or activity foreground/background.
 */
package com.quanevia.ptt.interfaces;

import android.app.Activity;

public interface IMainTabActivity {

   void setCurrentTab(int index);

   void moveAppToBackground();

   void bringActivityToForeground(Activity activityClass);

}
