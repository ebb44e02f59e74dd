package com.quanevia.ptt.util;

import android.os.SystemClock;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers: key-press timing, UTC time stamps for mail subjects and the call screen's clock.
 */
public final class DateUtil {

	private static final String UNIVERSAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private DateUtil() {
	}

	/** Monotonic milliseconds; callers only take differences (key down/up). */
	public static long getTimeInMiliSeconds() {
		return SystemClock.elapsedRealtime();
	}

	/** UTC time stamp, e.g. "2024-01-31T13:45:10.123Z". */
	public static String getUniversalTimeStamp(long timeInMillis) {
		return universalFormat().format(new Date(timeInMillis));
	}

	/** Parses a getUniversalTimeStamp() string back to its Date. */
	public static Date getTimeStampParsed(String timeStamp) throws ParseException {
		return universalFormat().parse(timeStamp);
	}

	/** Local wall-clock time, e.g. "1:45 PM", shown on the call screen. */
	public static String getClockTime(long timeInMillis) {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timeInMillis));
	}

	private static SimpleDateFormat universalFormat() {
		SimpleDateFormat format = new SimpleDateFormat(UNIVERSAL_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
