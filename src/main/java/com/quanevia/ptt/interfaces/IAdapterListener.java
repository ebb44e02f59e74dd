package com.quanevia.ptt.interfaces;

/**
 * Host-side callbacks for list rows. The adapter chooses the event codes and positions it passes.
 */
public interface IAdapterListener
{
/** callback for handling the click event for the individual Element 
 *  @param eventCode the eventCode which represents the type of event like long click or click
 * */
   void handleEvent(int eventCode);

/** callback for handling the expand collapse of the Group Elements 
 *  @param position position of the element that has been clicked
 * */
   void handleExpandOrCollapse(int position, boolean loadInprogress);

}
