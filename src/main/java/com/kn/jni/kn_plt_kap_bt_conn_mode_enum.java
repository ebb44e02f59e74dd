/*
 * Maps each constant to a fixed int code and converts a code back to its constant. A constant
 * given a number keeps it, and one without takes one more than the constant before it, so INVALID
 * is -1, SERVER 1 and CLIENT 2.
 */
package com.kn.jni;

public enum kn_plt_kap_bt_conn_mode_enum {
  KN_PLT_KAP_BT_CONN_MODE_INVALID(-1),
  KN_PLT_KAP_BT_CONN_MODE_SERVER(1),
  KN_PLT_KAP_BT_CONN_MODE_CLIENT;

  public final int swigValue() {
    return swigValue;
  }

  public static kn_plt_kap_bt_conn_mode_enum swigToEnum(int swigValue) {
    kn_plt_kap_bt_conn_mode_enum[] swigValues = kn_plt_kap_bt_conn_mode_enum.class.getEnumConstants();
    // Fast path for a code equal to its position in declaration order, such as 2 for CLIENT. Codes
    // like -1 fall through to the linear scan, and codes like 0 do too, since position 0 holds
    // INVALID.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (kn_plt_kap_bt_conn_mode_enum swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + kn_plt_kap_bt_conn_mode_enum.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_conn_mode_enum() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_conn_mode_enum(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_conn_mode_enum(kn_plt_kap_bt_conn_mode_enum swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
