// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

/**
 * Constants take ints in declaration order from 0, so KN_SERV_STATUS_FAILURE is 1; swigToEnum
 * throws IllegalArgumentException for any int outside 0 to 14.
 */
public enum KN_SERVER_RESPONSE_CODE {
  KN_SERV_STATUS_SUCCESS,
  KN_SERV_STATUS_FAILURE,
  KN_SERV_LOGIN_IN_PROGRESS,
  KN_SERV_LOGIN_AUTH_FAILED,
  KN_SERV_ROAMING_DISABLED,
  KN_SERV_SERVER_FORCED_LOGOUT,
  KN_SERV_PARTIAL_SVC_OCCURED,
  KN_SERV_LOGOUT_SUCCESS,
  KN_SERV_ACT_HTTP_FAILED,
  KN_SERV_ACT_SMS_FAILED,
  KN_SERV_DEVICE_NOT_SUPPORTED,
  KN_SERV_PUBLISH_FAILED,
  KN_SERV_TRANSPORT_INPROGRESS,
  KN_SERV_TRANSPORT_SUCCESS,
  KN_SERV_TRANSPORT_FAILED;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_SERVER_RESPONSE_CODE swigToEnum(int swigValue) {
    KN_SERVER_RESPONSE_CODE[] swigValues = KN_SERVER_RESPONSE_CODE.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_SERVER_RESPONSE_CODE swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_SERVER_RESPONSE_CODE.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_SERVER_RESPONSE_CODE() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_SERVER_RESPONSE_CODE(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_SERVER_RESPONSE_CODE(KN_SERVER_RESPONSE_CODE swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
