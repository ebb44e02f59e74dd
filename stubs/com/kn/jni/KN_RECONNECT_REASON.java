// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

/**
 * Its one constant takes int 0 from the SwigNext counter; swigToEnum returns it for 0 and throws
 * IllegalArgumentException for any other int.
 */
public enum KN_RECONNECT_REASON {
  KN_REASON_CONFIG_INFO_CHANGE;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_RECONNECT_REASON swigToEnum(int swigValue) {
    KN_RECONNECT_REASON[] swigValues = KN_RECONNECT_REASON.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_RECONNECT_REASON swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_RECONNECT_REASON.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_RECONNECT_REASON() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_RECONNECT_REASON(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_RECONNECT_REASON(KN_RECONNECT_REASON swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
