// Stand-in for the native engine: the group a call alert came from.
package com.kn.jni;

public class KN_CallAlert_GroupInfo {
	private String groupID;
	private String groupName;

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}
}
