package com.quanevia.ptt.dataholder;

import android.content.Context;

import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumCallType;

import java.util.Date;

/**
 * One received personal alert (IPA, missed call or pager message), with the time it arrived.
 * For pager messages displayName is the sender and userId the message body.
 */
public class PoCAlert {

	private final String mDisplayName;
	private final String mTelUri;
	private final String mUserId;
	private final EnumAlertType mType;
	private final EnumCallType mCallType;
	private final String mTimeStamp;

	/**
	 * The receipt time is formatted with the user's date and time settings from context; with a
	 * null context the default locale format is used.
	 */
	public PoCAlert(String displayName, String telUri, String userId, EnumAlertType type,
			EnumCallType callType, Context context) {
		mDisplayName = displayName;
		mTelUri = telUri;
		mUserId = userId;
		mType = type;
		mCallType = callType;

		Date now = new Date();
		if (context != null) {
			mTimeStamp = android.text.format.DateFormat.getDateFormat(context).format(now) + " "
					+ android.text.format.DateFormat.getTimeFormat(context).format(now);
		} else {
			mTimeStamp = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
					java.text.DateFormat.SHORT).format(now);
		}
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getTelUri() {
		return mTelUri;
	}

	/** The user id, or the message body of a pager message. */
	public String getName() {
		return mUserId;
	}

	public EnumAlertType getType() {
		return mType;
	}

	public EnumCallType getCallType() {
		return mCallType;
	}

	/** When the alert was received, formatted for display. */
	public String getIPATimeStamp() {
		return mTimeStamp;
	}
}
