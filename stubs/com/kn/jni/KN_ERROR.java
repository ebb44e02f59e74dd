// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

public enum KN_ERROR {
  KN_SUCCESS(0),
  KN_FAILURE,
  KN_INVALID_PARAM,
  KN_ENTRY_ALREADY_EXISTS,
  KN_ENTRY_NOT_FOUND,
  KN_LIMIT_REACHED,
  KN_INVALID_MEMBER(1020),
  KN_NETWORK_ERROR(1046),
  KN_MEMBER_SELF(1068);

  public final int swigValue() {
    return swigValue;
  }

  public static KN_ERROR swigToEnum(int swigValue) {
    KN_ERROR[] swigValues = KN_ERROR.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_ERROR swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_ERROR.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_ERROR() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_ERROR(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_ERROR(KN_ERROR swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
