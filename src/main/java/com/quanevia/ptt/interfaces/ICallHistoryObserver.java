/*
 * Callback telling an implementer that call history changed; carries no data.
 */
package com.quanevia.ptt.interfaces;

public interface ICallHistoryObserver {

   public void onCallHistoryUpdated();
}
