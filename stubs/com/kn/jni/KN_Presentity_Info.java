// Stand-in for the native engine: presence of one contact.
package com.kn.jni;

public class KN_Presentity_Info {
	private final String uri;
	private final KN_PRESENCE_STATUS presenceStatus;

	KN_Presentity_Info(String uri, KN_PRESENCE_STATUS presenceStatus) {
		this.uri = uri;
		this.presenceStatus = presenceStatus;
	}

	public String getUri() {
		return uri;
	}

	public KN_PRESENCE_STATUS getPresenceStatus() {
		return presenceStatus;
	}
}
