// Stand-in for the native engine: one group of the engine's address book, with its members.
package com.kn.jni;

public class KN_GroupInfo {
	private final String groupId;
	private final String groupName;
	private final KN_GRP_TYPE groupType;
	private final KN_MemberIdentity[] members;

	KN_GroupInfo(String groupId, String groupName, KN_GRP_TYPE groupType, KN_MemberIdentity[] members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupType = groupType;
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public KN_GRP_TYPE getGroupType() {
		return groupType;
	}

	public KN_MemberIdentity[] getMembers() {
		return members.clone();
	}
}
