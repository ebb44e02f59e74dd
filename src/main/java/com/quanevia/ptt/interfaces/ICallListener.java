package com.quanevia.ptt.interfaces;

/** Callbacks for private call and quick badge actions */
public interface ICallListener {

   /**
    * callback to indicate an update to the quick badge
    *
    * @param position position of the Contact/Group for which quick badge state has been changed
    * @param available quick badge status
    * */
   public void handleQuickBadge(int position, int available);

   /**
    * @param position position of the Contact/Group for the private call
    * */
   void handlePrivateCall(int position);
}
