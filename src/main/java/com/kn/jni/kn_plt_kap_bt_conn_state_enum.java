/*
 * Maps Bluetooth connection states to int codes and back. Constants without a number take one more
 * than the previous code, giving INVALID -1, CONNECTED 1, DISCONNECTED 2, DROPPED 3 and RECONNECT
 * 4.
 */
package com.kn.jni;

public enum kn_plt_kap_bt_conn_state_enum {
  KN_PLT_KAP_BT_CONN_STATE_INVALID(-1),
  KN_PLT_KAP_BT_CONN_STATE_CONNECTED(1),
  KN_PLT_KAP_BT_CONN_STATE_DISCONNECTED,
  KN_PLT_KAP_BT_CONN_STATE_DROPPED,
  KN_PLT_KAP_BT_CONN_STATE_RECONNECT;

  public final int swigValue() {
    return swigValue;
  }

  public static kn_plt_kap_bt_conn_state_enum swigToEnum(int swigValue) {
    kn_plt_kap_bt_conn_state_enum[] swigValues = kn_plt_kap_bt_conn_state_enum.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (kn_plt_kap_bt_conn_state_enum swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + kn_plt_kap_bt_conn_state_enum.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_conn_state_enum() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_conn_state_enum(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_conn_state_enum(kn_plt_kap_bt_conn_state_enum swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because Java does not let enum constructors read the
   * enum's own non-constant static fields. Each numbered constant resets it to its code plus one,
   * so after CONNECTED it holds 2.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
