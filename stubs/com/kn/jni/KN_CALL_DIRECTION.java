// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

public enum KN_CALL_DIRECTION {
  KN_CALL_DIALLED,
  KN_CALL_RECEIVED,
  KN_CALL_MISSED;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_CALL_DIRECTION swigToEnum(int swigValue) {
    KN_CALL_DIRECTION[] swigValues = KN_CALL_DIRECTION.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_CALL_DIRECTION swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_CALL_DIRECTION.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_CALL_DIRECTION() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_CALL_DIRECTION(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_CALL_DIRECTION(KN_CALL_DIRECTION swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
