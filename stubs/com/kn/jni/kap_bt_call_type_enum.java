// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

/**
 * Ints follow declaration order, so KAP_BT_CALL_TYPE_URI_ONE2MANY is 1; swigToEnum throws
 * IllegalArgumentException for any int outside 0 to 2.
 */
public enum kap_bt_call_type_enum {
  KAP_BT_CALL_TYPE_URI_ONE2ONE,
  KAP_BT_CALL_TYPE_URI_ONE2MANY,
  KAP_BT_CALL_TYPE_URI_GROUPCALL;

  public final int swigValue() {
    return swigValue;
  }

  public static kap_bt_call_type_enum swigToEnum(int swigValue) {
    kap_bt_call_type_enum[] swigValues = kap_bt_call_type_enum.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (kap_bt_call_type_enum swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + kap_bt_call_type_enum.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private kap_bt_call_type_enum() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private kap_bt_call_type_enum(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private kap_bt_call_type_enum(kap_bt_call_type_enum swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
