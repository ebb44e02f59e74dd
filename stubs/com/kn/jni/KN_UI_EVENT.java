// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

/**
 * Its one constant, KN_UI_IN_FOCUS, takes int 0; swigToEnum throws IllegalArgumentException for
 * any other int.
 */
public enum KN_UI_EVENT {
  KN_UI_IN_FOCUS;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_UI_EVENT swigToEnum(int swigValue) {
    KN_UI_EVENT[] swigValues = KN_UI_EVENT.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_UI_EVENT swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_UI_EVENT.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_UI_EVENT() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_UI_EVENT(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_UI_EVENT(KN_UI_EVENT swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
