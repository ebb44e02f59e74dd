/*
 * Maps Bluetooth states to int codes and back. INVALID is -1 and CONNECTED is 1, and DISCONNECTED,
 * which has no number, takes the next counter value, 2.
 */
package com.kn.jni;

public enum kn_plt_kap_bt_state_enum {
  KN_PLT_KAP_BT_STATE_INVALID(-1),
  KN_PLT_KAP_BT_STATE_CONNECTED(1),
  KN_PLT_KAP_BT_STATE_DISCONNECTED;

  public final int swigValue() {
    return swigValue;
  }

  public static kn_plt_kap_bt_state_enum swigToEnum(int swigValue) {
    kn_plt_kap_bt_state_enum[] swigValues = kn_plt_kap_bt_state_enum.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (kn_plt_kap_bt_state_enum swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    // Reached for any code that no constant holds, such as 0. Position 0 holds INVALID, whose code
    // is -1, and the scan finds no match.
    throw new IllegalArgumentException("No enum " + kn_plt_kap_bt_state_enum.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_state_enum() {
    // Reads and then bumps the shared counter, so declaration order fixes each unnumbered code.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_state_enum(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private kn_plt_kap_bt_state_enum(kn_plt_kap_bt_state_enum swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
