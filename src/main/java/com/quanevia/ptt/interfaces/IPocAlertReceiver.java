/*
 * Single callback delivering one alert's name, mdn, text, alert and call type.
 */
package com.quanevia.ptt.interfaces;

import com.fenmezo.api.EnumAlertType;
import com.fenmezo.api.EnumCallType;

public interface IPocAlertReceiver {
   void onReceive(String name, String mdn, String text, EnumAlertType type, EnumCallType callType);
}
