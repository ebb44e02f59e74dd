package com.quanevia.ptt.util;

import android.content.Context;

import com.quanevia.ptt.R;
import com.quanevia.ptt.interfaces.IConstants;

/**
 * Build-time customisation values, read from resources by the ids in IConstants:
 * 0 country code, 2 number display format, 3 storage selection (0 = private files dir),
 * 4 storage path, 5 customer name, 6 presence robustness support.
 * Unknown ids give -1 (int) or null (String).
 */
public class GetCustomValues {

	private static final String TAG = GetCustomValues.class.getName();
	private static GetCustomValues sInstance = null;

	// The last context seen, for lookups made without one (MDNUtil).
	private Context mContext = null;

	private GetCustomValues() {
	}

	public static synchronized GetCustomValues getInstance() {
		if (sInstance == null) {
			sInstance = new GetCustomValues();
		}
		return sInstance;
	}

	public int getIntDefaultValue(int id, Context ctx) {
		int resId;
		switch (id) {
		case IConstants.GET_COUNTRY_CODE:
			resId = R.integer.display_country_code;
			break;
		case IConstants.GET_COUNTRY_CONTACT_FORMAT_SET:
			resId = R.integer.display_number_format;
			break;
		case IConstants.GET_SD_CARD_STORAGE_SET:
			resId = R.integer.sd_card_storage_set;
			break;
		case IConstants.PRESENCE_ROBUSTNESS_SUPPORT:
			resId = R.integer.presence_robustness_support;
			break;
		default:
			return -1;
		}
		try {
			return contextFor(ctx).getResources().getInteger(resId);
		} catch (Exception e) {
			Logger.e(TAG, "getIntDefaultValue(" + id + ") failed", e);
			return -1;
		}
	}

	public String getStrDefaultValue(int id, Context ctx) {
		int resId;
		switch (id) {
		case IConstants.GET_SD_CARD_STORAGE_PATH:
			resId = R.string.sd_card_storage_path;
			break;
		case IConstants.CUSTOMER_NAME:
			resId = R.string.customer_name;
			break;
		default:
			return null;
		}
		try {
			return contextFor(ctx).getResources().getString(resId);
		} catch (Exception e) {
			Logger.e(TAG, "getStrDefaultValue(" + id + ") failed", e);
			return null;
		}
	}

	/** Int lookup with the last context given to this class; -1 if none was given yet. */
	int getIntDefaultValue(int id) {
		Context ctx = mContext;
		return (ctx == null) ? -1 : getIntDefaultValue(id, ctx);
	}

	// Remembers the context; a null one falls back to the last seen (and throws if none).
	private synchronized Context contextFor(Context ctx) {
		if (ctx != null) {
			Context app = ctx.getApplicationContext();
			mContext = (app != null) ? app : ctx;
			return ctx;
		}
		if (mContext == null) {
			throw new IllegalStateException("no context");
		}
		return mContext;
	}
}
