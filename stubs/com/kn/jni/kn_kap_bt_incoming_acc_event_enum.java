// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

/**
 * Numbers each accessory event in declaration order from zero, INVALID being 0 and LOGOUT 14, and
 * swigToEnum maps such a number back to its constant, throwing IllegalArgumentException for a
 * number with no match.
 */
public enum kn_kap_bt_incoming_acc_event_enum {
  KN_KAP_BT_INCOMING_ACC_EVENT_INVALID,
  KN_KAP_BT_INCOMING_ACC_EVENT_INIT,
  KN_KAP_BT_INCOMING_ACC_EVENT_PTT_CALL_SETUP,
  KN_KAP_BT_INCOMING_ACC_EVENT_PTT_KEY_DOWN,
  KN_KAP_BT_INCOMING_ACC_EVENT_PTT_KEY_UP,
  KN_KAP_BT_INCOMING_ACC_EVENT_PTT_END_CALL,
  KN_KAP_BT_INCOMING_ACC_EVENT_SEND_IPA,
  KN_KAP_BT_INCOMING_ACC_EVENT_JOG_DIAL_UP,
  KN_KAP_BT_INCOMING_ACC_EVENT_JOG_DIAL_DOWN,
  KN_KAP_BT_INCOMING_ACC_EVENT_EMERGENCY,
  KN_KAP_BT_INCOMING_ACC_EVENT_SPEAKER_ON,
  KN_KAP_BT_INCOMING_ACC_EVENT_SPEAKER_OFF,
  KN_KAP_BT_INCOMING_ACC_EVENT_PRESENCE_DND,
  KN_KAP_BT_INCOMING_ACC_EVENT_PRESENCE_AVAILABLE,
  KN_KAP_BT_INCOMING_ACC_EVENT_LOGOUT;

  public final int swigValue() {
    return swigValue;
  }

  public static kn_kap_bt_incoming_acc_event_enum swigToEnum(int swigValue) {
    kn_kap_bt_incoming_acc_event_enum[] swigValues = kn_kap_bt_incoming_acc_event_enum.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (kn_kap_bt_incoming_acc_event_enum swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + kn_kap_bt_incoming_acc_event_enum.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private kn_kap_bt_incoming_acc_event_enum() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private kn_kap_bt_incoming_acc_event_enum(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private kn_kap_bt_incoming_acc_event_enum(kn_kap_bt_incoming_acc_event_enum swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
