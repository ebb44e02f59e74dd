// Stand-in for the native engine: the group part of a call alert.
package com.kn.jni;

public class KN_CallAlertInfo_u {
	private KN_CallAlert_GroupInfo groupInfo;

	public KN_CallAlert_GroupInfo getGroupInfo() {
		return groupInfo;
	}
}
