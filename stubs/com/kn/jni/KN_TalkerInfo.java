// Stand-in for the native engine: who holds the floor of a call.
package com.kn.jni;

public class KN_TalkerInfo {
	private final KN_MemberIdentity currentTalker;

	KN_TalkerInfo(KN_MemberIdentity currentTalker) {
		this.currentTalker = currentTalker;
	}

	public KN_MemberIdentity getPCurrentTalker() {
		return currentTalker;
	}
}
