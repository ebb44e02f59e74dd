// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

public enum KN_PRESENCE_STATUS {
  KN_ICON_OFFLINE,
  KN_ICON_AVAILABLE,
  KN_ICON_DND;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_PRESENCE_STATUS swigToEnum(int swigValue) {
    KN_PRESENCE_STATUS[] swigValues = KN_PRESENCE_STATUS.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_PRESENCE_STATUS swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_PRESENCE_STATUS.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_PRESENCE_STATUS() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_PRESENCE_STATUS(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_PRESENCE_STATUS(KN_PRESENCE_STATUS swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
