package com.fenmezo.api;

public enum EnumAlertType {
//Instant Personal Alert.
	 ENUM_INSTANT_PERSONAL_ALERT,
//pager missed call.
	ENUM_MISSED_CALL_ALERT,
	ENUM_CALL_ALERT_TYPE_MISSED,
	/**
	 * This is not the last constant; ENUM_PAGER_MSG_ALERT follows it at ordinal 4.
	 */
	ENUM_CALL_ALERT_TYPE_END,
	
	//delivery report received for sent text msg
	ENUM_PAGER_MSG_ALERT
};
