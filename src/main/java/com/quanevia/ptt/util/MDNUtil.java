package com.quanevia.ptt.util;

import com.quanevia.ptt.interfaces.IConstants;

/**
 * Builds the display copy of a contact's number (the "NANP number"): the tel:/sip: URI, domain,
 * plus sign and country code are stripped, and a 10-digit number is shown as 601-555-1234 unless
 * the number format setting (custom value 2) is 0.
 */
public class MDNUtil {

	private static final int NANP_LENGTH = 10;
	// NANP's own country code, used until the custom value can be read.
	private static final String NANP_COUNTRY_CODE = "1";
	private static MDNUtil sInstance = null;

	private MDNUtil() {
	}

	public static synchronized MDNUtil getInstance() {
		if (sInstance == null) {
			sInstance = new MDNUtil();
		}
		return sInstance;
	}

	public String NANPformating(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.trim();
		if (digits.regionMatches(true, 0, "tel:", 0, 4) || digits.regionMatches(true, 0, "sip:", 0, 4)) {
			digits = digits.substring(4);
		}
		int at = digits.indexOf('@');
		if (at >= 0) {
			digits = digits.substring(0, at);
		}
		if (digits.length() == 0) {
			return digits;
		}
		String id = digits;
		digits = StrUtils.getFormatedNativeConatact(digits);
		if (digits.startsWith("+")) {
			digits = digits.substring(1);
		}
		if (digits.length() == 0) {
			// Not a number (e.g. a user name): shown as it is.
			return id;
		}

		GetCustomValues custom = GetCustomValues.getInstance();
		int code = custom.getIntDefaultValue(IConstants.GET_COUNTRY_CODE);
		String countryCode = (code >= 0) ? String.valueOf(code) : NANP_COUNTRY_CODE;
		if (digits.length() == NANP_LENGTH + countryCode.length() && digits.startsWith(countryCode)) {
			digits = digits.substring(countryCode.length());
		}
		if (digits.length() == NANP_LENGTH
				&& custom.getIntDefaultValue(IConstants.GET_COUNTRY_CONTACT_FORMAT_SET) != 0) {
			return StrUtils.toBellFormat(digits, countryCode, 3);
		}
		return digits;
	}
}
