// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

public enum KN_APP_EVENT {
  KN_EVT_APP_DATA_INIT,
  KN_EVT_APP_NTWK_WAIT;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_APP_EVENT swigToEnum(int swigValue) {
    KN_APP_EVENT[] swigValues = KN_APP_EVENT.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_APP_EVENT swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_APP_EVENT.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_APP_EVENT() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_APP_EVENT(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_APP_EVENT(KN_APP_EVENT swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
