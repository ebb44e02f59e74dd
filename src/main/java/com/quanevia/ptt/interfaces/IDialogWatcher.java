/*
 * Reports by integer id that a dialog was cancelled.
 */
package com.quanevia.ptt.interfaces;

public interface IDialogWatcher {
   void dialogCancelled(int id);
}
