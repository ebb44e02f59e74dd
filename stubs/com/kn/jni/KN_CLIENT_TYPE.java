// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

public enum KN_CLIENT_TYPE {
  KN_HANDSET_CLIENT,
  KN_DESKTOP_CLIENT,
  KN_DISPATCH_CLIENT,
  KN_PDR_CLIENT;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_CLIENT_TYPE swigToEnum(int swigValue) {
    KN_CLIENT_TYPE[] swigValues = KN_CLIENT_TYPE.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_CLIENT_TYPE swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_CLIENT_TYPE.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_CLIENT_TYPE() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_CLIENT_TYPE(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_CLIENT_TYPE(KN_CLIENT_TYPE swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
