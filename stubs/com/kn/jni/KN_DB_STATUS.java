// Stand-in for the native engine: SWIG-style enum, no native library behind it.
package com.kn.jni;

public enum KN_DB_STATUS {
  KN_DB_CONTACT_ADDED,
  KN_DB_CONTACT_DELETED,
  KN_DB_CONTACT_RENAMED,
  KN_DB_CONTACT_UPDATED,
  KN_DB_CONTACT_LIST_UPDATED,
  KN_DB_CONTACT_PRESENCE_CHANGE,
  KN_DB_GROUP_CREATED,
  KN_DB_GROUP_MODIFIED,
  KN_DB_GROUP_DELETED,
  KN_DB_GROUP_UPDATED,
  KN_DB_GROUP_LIST_UPDATED,
  KN_DB_MEMBER_NAME_CHANGED,
  KN_DB_SUBSCRIBER_NAME_UPDATED,
  KN_DB_CALL_HISTORY_UPDATED;

  public final int swigValue() {
    return swigValue;
  }

  public static KN_DB_STATUS swigToEnum(int swigValue) {
    KN_DB_STATUS[] swigValues = KN_DB_STATUS.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
      return swigValues[swigValue];
    } else {
      for (KN_DB_STATUS swigEnum : swigValues) {
        if (swigEnum.swigValue == swigValue) {
          return swigEnum;
        }
      }
    }
    throw new IllegalArgumentException("No enum " + KN_DB_STATUS.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private KN_DB_STATUS() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private KN_DB_STATUS(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private KN_DB_STATUS(KN_DB_STATUS swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
