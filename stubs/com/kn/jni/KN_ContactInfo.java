// Stand-in for the native engine: one entry of the engine's address book.
package com.kn.jni;

public class KN_ContactInfo {
	private final String uri;
	private final String name;
	private final KN_SUBSCRIPTION_TYPE subscriptionType;
	private final KN_PRESENCE_STATUS presenceStatus;

	KN_ContactInfo(String uri, String name, KN_SUBSCRIPTION_TYPE subscriptionType, KN_PRESENCE_STATUS presenceStatus) {
		this.uri = uri;
		this.name = name;
		this.subscriptionType = subscriptionType;
		this.presenceStatus = presenceStatus;
	}

	public String getUri() {
		return uri;
	}

	public String getName() {
		return name;
	}

	public KN_SUBSCRIPTION_TYPE getSubscriptionType() {
		return subscriptionType;
	}

	public KN_PRESENCE_STATUS getPresenceStatus() {
		return presenceStatus;
	}
}
