// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

public enum KN_OPERATION_TYPE {
  KN_OPTYPE_LOGIN,
  KN_OPTYPE_MSISDN_CHANGE_ACTIVATION,
  KN_OPTYPE_ALL_REG_SUCCESS,
  KN_OPTYPE_UPDATE_FEATURE_SET,
  KN_OPTYPE_LOGOUT,
  KN_OPTYPE_ACTIVATION,
  KN_OPTYPE_ADD_CONTACT,
  KN_OPTYPE_DELETE_CONTACT,
  KN_OPTYPE_RENAME_CONTACT,
  KN_OPTYPE_CREATE_GROUP,
  KN_OPTYPE_DELETE_GROUP,
  KN_OPTYPE_UPDATE_MEMBER_NAME,
  KN_OPTYPE_UPDATE_SUBSCRIBER_NAME,
  KN_OPTYPE_UPDATE_SELF_PRESENCE,
  KN_OPTYPE_TRANSPORT;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_OPERATION_TYPE swigToEnum(int swigValue) {
    KN_OPERATION_TYPE[] swigValues = KN_OPERATION_TYPE.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_OPERATION_TYPE swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_OPERATION_TYPE.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_OPERATION_TYPE() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_OPERATION_TYPE(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_OPERATION_TYPE(KN_OPERATION_TYPE swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
