package com.quanevia.ptt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places an ordinary cellular call to a contact's number.
 */
public final class CellularCallUtil {

	private static final String TAG = CellularCallUtil.class.getName();

	private CellularCallUtil() {
	}

	/** number is a tel:/sip: URI (an "@domain" part is dropped) or a bare number. */
	public static void makeCellularCall(String number, Context c) {
		try {
			String dial = number.trim();
			if (dial.regionMatches(true, 0, "tel:", 0, 4) || dial.regionMatches(true, 0, "sip:", 0, 4)) {
				dial = dial.substring(4);
			}
			int at = dial.indexOf('@');
			if (at >= 0) {
				dial = dial.substring(0, at);
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", dial, null));
			if (!(c instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			Logger.d(TAG, "-------- makeCellularCall(): " + dial);
			c.startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "makeCellularCall failed", e);
		}
	}
}
