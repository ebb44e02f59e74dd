/*
 * Keeps incoming personal alerts in arrival order and tells one registered observer about each new
 * one. Alerts come in through onReceive, or are queued silently through
 * onReceiveOfAlertButNoReciever. Consumers read the oldest with getFirstElement and drop it with
 * popFront, while refreshIpaNotification shows a notification for the newest. The context from
 * setAppContext is passed into each queued alert and to the notification manager, so alerts queued
 * before it is set carry a null context.
 */
package com.quanevia.ptt.util;

import android.content.Context;

import com.quanevia.ptt.dataholder.PoCAlert;
import com.quanevia.ptt.interfaces.IPocAlertReceiver;
import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumCallType;

import java.util.Vector;

public class PoCAlertQueue implements IPocAlertReceiver {

	/**
	 * 1)The call alert observers implement the interface IAlertObserver and
	 * register themselves as observers
	 * 
	 * 2)When a call Alert is received, it informs its registered observers
	 * 
	 * 3)The registered observers check the type of the Alert to take the
	 * necessary action
	 */

	public static interface IAlertObserver {
		void receivedAlert(EnumAlertType alertType);
	}

	private static PoCAlertQueue mSelf = null;
	private Vector mPersonalAlertsQueue = null;
	private Context mContext = null;
	/**
	 * Only one observer is kept, and setting a new one replaces the previous one.
	 */
	private IAlertObserver mAlertObserver = null;

	private PoCAlertQueue() {
		mPersonalAlertsQueue = new Vector();
	}

	public synchronized static PoCAlertQueue getSingletonObject() {
		if (mSelf == null) {
			mSelf = new PoCAlertQueue();
		}

		return mSelf;
	}

	public synchronized void setAlertObserver(IAlertObserver alertObserver) {
		mAlertObserver = alertObserver;
	}

	public synchronized void setAppContext(Context context) {
		mContext = context;
	}

	public synchronized void onReceive(String displayName, String telUri,
			String userId, EnumAlertType alertType, EnumCallType callType) {
		try {
			if (mPersonalAlertsQueue != null) {
				// The alert is queued before the observer is called, so the observer can already
				// read it from the queue.
				PoCAlert newAlert = new PoCAlert(displayName, telUri, userId,
						alertType, callType, mContext);

				// Queue the alert and inform the registered alert observer so
				// that it performs the desired action.
				mPersonalAlertsQueue.add(newAlert);
				if (mAlertObserver != null) {
					mAlertObserver.receivedAlert(alertType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the oldest alert, and does nothing on an empty queue.
	 */
	public synchronized void popFront() {
		try {
			if (mPersonalAlertsQueue != null) {
				int queueSize = mPersonalAlertsQueue.size();

				if (queueSize > 0) {
					mPersonalAlertsQueue.remove(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the oldest alert without removing it, or null when the queue is empty.
	 */
	public synchronized PoCAlert getFirstElement() {

		try {
			if (mPersonalAlertsQueue == null) {
				return null;
			}
			int queueSize = mPersonalAlertsQueue.size();

			if (queueSize > 0) {
				return (PoCAlert) mPersonalAlertsQueue.elementAt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public int size() {

		if (mPersonalAlertsQueue != null) {
			return mPersonalAlertsQueue.size();
		}

		return 0;
	}

	/**
	 * Always clears the current alert notification first. If alerts are queued, it then shows one
	 * for the last, newest alert, using empty strings for a missing name or URI.
	 */
	public synchronized void refreshIpaNotification() {

		try {
			if (mPersonalAlertsQueue != null) {
				int queueSize = mPersonalAlertsQueue.size();

				if (queueSize == 0) {
					/**
					 * No alerts left in the queue, so clear the IPA
					 * notification.
					 */
					AppNotificationMgr.clearCallAlertNotification(mContext);
				} else {
					PoCAlert newAlert = (PoCAlert) mPersonalAlertsQueue
							.elementAt(queueSize - 1);

					AppNotificationMgr.clearCallAlertNotification(mContext);
					String userName = newAlert.getName();
					if (userName == null) {
						userName = "";
					}
					String alertUri = newAlert.getTelUri();
					if (alertUri == null) {
						alertUri = "";
					}

					if (newAlert.getType() == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED
							|| newAlert.getType() == EnumAlertType.ENUM_MISSED_CALL_ALERT) {
						EnumCallType callType = newAlert.getCallType();
						// For a missed pre-arranged group call, a non-null display name replaces
						// the name. Both branches then show the notification the same way.
						if (callType == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
							String userAlias = newAlert.getDisplayName();
							if (userAlias != null) {
								userName = userAlias;
							}
						}
						AppNotificationMgr.showIPANotification(mContext,
								alertUri, userName, newAlert.getType(), false);
					} else {
						AppNotificationMgr.showIPANotification(mContext,
								alertUri, userName, newAlert.getType(), false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every queued alert without touching the notification. Calling refreshIpaNotification
	 * afterwards clears it.
	 */
	public synchronized void clearIPAQueue() {
		if (mPersonalAlertsQueue != null) {
			mPersonalAlertsQueue.clear();
		}
		Logger.d("PoCAlertQueue",
				"-------------mPersonalAlertsQueue.clear()-----Size --- "
						+ mPersonalAlertsQueue.size());
	}

	/**
	 * Queues like onReceive but never calls the observer. The alert still counts in size and shows
	 * up through getFirstElement and refreshIpaNotification.
	 */
	public void onReceiveOfAlertButNoReciever(String displayName,
			String telUri, String userId, EnumAlertType alertType,
			EnumCallType callType) {

		/**
		 * Queues the alert without informing the alert observer.
		 */
		try {
			if (mPersonalAlertsQueue != null) {
				PoCAlert newAlert = new PoCAlert(displayName, telUri, userId,
						alertType, callType, mContext);
				mPersonalAlertsQueue.add(newAlert);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
