/*
 * Posts and cancels the app's status bar notifications through the system NotificationManager.
 * Each show and clear method first passes its context to remember(), which keeps the application
 * context in sContext. Later calls with a null context still work that way, and when no context
 * has been seen yet they return quietly. builder() creates the notification channel on first use
 * on API 26 and later: presence gets low importance, and alerts and SMS get high importance. Each
 * show and clear method catches and logs any exception, so callers never see one.
 */
package com.quanevia.ptt.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.IAvailabilityViewChange;
import com.quanevia.ptt.R;
import com.quanevia.ptt.StartupActivity;
import com.quanevia.ptt.interfaces.IConstants;

/**
 * The app's status bar notifications: the ongoing presence notification (id ID_PTT, which replaces
 * the service's blank foreground one), the alert notification for IPAs, missed calls and pager
 * messages (id ID_CALL) and the SMS notification for stored pager messages (PAGER_MSG_NOTIFY_ID).
 */
public final class AppNotificationMgr {

	private static final String TAG = AppNotificationMgr.class.getName();
	private static final String CHANNEL_PRESENCE = "ptt.presence";
	private static final String CHANNEL_ALERTS = "ptt.alerts";

	// Last context seen, for callers that pass null (PoCAlertQueue).
	private static Context sContext = null;
	/**
	 * Only the last registered view is kept, and it is told only when presence goes OFFLINE.
	 */
	private static IAvailabilityViewChange sAvailabilityViewChange = null;

	private AppNotificationMgr() {
	}

	public static synchronized void registerAvialabityViewChange(IAvailabilityViewChange view) {
		sAvailabilityViewChange = view;
	}

	/** Shows the ongoing presence state; OFFLINE also switches the registered view to offline. */
	public static void showPresenceNotification(Context c, EnumPresence presence, boolean isUserInitiated) {
		try {
			Context ctx = remember(c);
			// A null presence, or no context seen so far, posts nothing.
			if (ctx == null || presence == null) {
				return;
			}
			int icon;
			int text;
			switch (presence) {
			case ENUM_PRESENCE_AVAILABLE:
				icon = R.drawable.presence_nb_available;
				text = R.string.str_presence_available;
				break;
			case ENUM_PRESENCE_DND:
				icon = R.drawable.presence_nb_dnd;
				text = R.string.str_presence_dnd;
				break;
			// PENDING gets its own icon but shares the offline text.
			case ENUM_PRESENCE_PENDING:
				icon = R.drawable.presence_sb_pending;
				text = R.string.str_presence_offline;
				break;
			// Every other presence, including OFFLINE, lands here.
			default:
				icon = R.drawable.presence_nb_offline;
				text = R.string.str_presence_offline;
				break;
			}
			String content = ctx.getString(text);
			Notification.Builder builder = builder(ctx, CHANNEL_PRESENCE)
					.setSmallIcon(icon)
					.setContentTitle(ctx.getString(R.string.str_app_name))
					.setContentText(content)
					.setOngoing(true)
					.setContentIntent(appIntent(ctx));
			if (isUserInitiated) {
				builder.setTicker(content);
			}
			// The id is the same for every state, so each call replaces the previous presence
			// notification instead of adding another.
			manager(ctx).notify(IConstants.ID_PTT, builder.build());

			if (presence == EnumPresence.ENUM_PRESENCE_OFFLINE) {
				IAvailabilityViewChange view;
				// The field is read under the class lock that the setter uses, and the callback is
				// made outside it, so the view's code never runs while the lock is held.
				synchronized (AppNotificationMgr.class) {
					view = sAvailabilityViewChange;
				}
				if (view != null) {
					view.handleAvailabilityView();
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "showPresenceNotification failed", e);
		}
	}

	/**
	 * Alert notification. isNewAlert is false when PoCAlertQueue only refreshes it (no ticker).
	 * For pager messages telUri is the sender and nameOrText the message.
	 */
	public static void showIPANotification(Context c, String telUri, String nameOrText,
			EnumAlertType type, boolean isNewAlert) {
		try {
			Context ctx = remember(c);
			if (ctx == null) {
				return;
			}
			// An empty or null name falls back to the URI; for example, nameOrText "" with telUri
			// "tel:5551234" gives who = "tel:5551234".
			String who = (nameOrText != null && nameOrText.length() > 0) ? nameOrText : telUri;
			String title;
			String text;
			if (type == EnumAlertType.ENUM_CALL_ALERT_TYPE_MISSED
					|| type == EnumAlertType.ENUM_MISSED_CALL_ALERT) {
				title = ctx.getString(R.string.str_missed_call);
				text = ctx.getString(R.string.str_missed_call_from, who);
			} else if (type == EnumAlertType.ENUM_PAGER_MSG_ALERT) {
				title = ctx.getString(R.string.str_pager_alert);
				// Pager text joins the raw arguments rather than who, so a null message shows as
				// "sender: null".
				text = telUri + ": " + nameOrText;
			} else {
				title = ctx.getString(R.string.str_instant_personal_alert);
				text = ctx.getString(R.string.str_recived_ipa, who);
			}
			Notification.Builder builder = builder(ctx, CHANNEL_ALERTS)
					.setSmallIcon(R.drawable.ipa_new)
					.setContentTitle(title)
					.setContentText(text)
					.setAutoCancel(true)
					.setOnlyAlertOnce(!isNewAlert)
					.setContentIntent(appIntent(ctx));
			if (isNewAlert) {
				builder.setTicker(text);
			}
			// All alert types share ID_CALL, so a newer alert replaces an older one, and
			// clearCallAlertNotification removes whichever is showing.
			manager(ctx).notify(IConstants.ID_CALL, builder.build());
		} catch (Exception e) {
			Logger.e(TAG, "showIPANotification failed", e);
		}
	}

	/** A pager message stored in the SMS inbox; opens the messaging app. */
	public static void showSmsNotification(Context c, String senderId, String body) {
		try {
			Context ctx = remember(c);
			if (ctx == null) {
				return;
			}
			Intent inbox = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
					Intent.CATEGORY_APP_MESSAGING);
			inbox.setFlags(IConstants.NOTIFICATION_FLAG);
			PendingIntent pending = PendingIntent.getActivity(ctx, IConstants.PAGER_MSG_NOTIFY_ID,
					inbox, pendingFlags());
			Notification notification = builder(ctx, CHANNEL_ALERTS)
					.setSmallIcon(R.drawable.gsms_white)
					.setContentTitle(senderId)
					.setContentText(body)
					.setTicker(senderId + ": " + body)
					.setAutoCancel(true)
					.setContentIntent(pending)
					.build();
			manager(ctx).notify(IConstants.PAGER_MSG_NOTIFY_ID, notification);
		} catch (Exception e) {
			Logger.e(TAG, "showSmsNotification failed", e);
		}
	}

	public static void clearCallAlertNotification(Context c) {
		try {
			Context ctx = remember(c);
			if (ctx != null) {
				manager(ctx).cancel(IConstants.ID_CALL);
			}
		} catch (Exception e) {
			Logger.e(TAG, "clearCallAlertNotification failed", e);
		}
	}

	public static void clearAllNotifications(Context c) {
		try {
			Context ctx = remember(c);
			if (ctx != null) {
				// This also removes the ongoing ID_PTT presence notification.
				manager(ctx).cancelAll();
			}
		} catch (Exception e) {
			Logger.e(TAG, "clearAllNotifications failed", e);
		}
	}

	/**
	 * The application context is stored in preference to the caller's, so a static field does not
	 * keep an Activity alive.
	 */
	private static synchronized Context remember(Context c) {
		if (c != null) {
			Context app = c.getApplicationContext();
			sContext = (app != null) ? app : c;
		}
		return sContext;
	}

	private static NotificationManager manager(Context ctx) {
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private static Notification.Builder builder(Context ctx, String channelId) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = manager(ctx);
			// The channel is created only when it is missing. Android keeps a channel's importance
			// once it exists, so changing the importance below affects only fresh installs.
			if (nm.getNotificationChannel(channelId) == null) {
				int importance = CHANNEL_PRESENCE.equals(channelId)
						? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH;
				nm.createNotificationChannel(new NotificationChannel(channelId,
						ctx.getString(R.string.str_app_name), importance));
			}
			return new Notification.Builder(ctx, channelId);
		}
		// Below API 26 there are no channels, so the channel id is not used.
		return new Notification.Builder(ctx);
	}

	// Brings the app forward the way its other entry points do.
	private static PendingIntent appIntent(Context ctx) {
		Intent intent = new Intent(ctx, StartupActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(IConstants.NOTIFICATION_FLAG);
		// Request code 0 with FLAG_UPDATE_CURRENT means every call yields the same PendingIntent,
		// updated in place.
		return PendingIntent.getActivity(ctx, 0, intent, pendingFlags());
	}

	private static int pendingFlags() {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists from API 23. From API 31 Android requires a PendingIntent to state
		// whether it is mutable.
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return flags;
	}
}
