// Stand-in for the native engine: identity of a subscriber (uri "tel:+<digits>", number, name).
package com.kn.jni;

public class KN_MemberIdentity {
	private final String uri;
	private final String phoneNumber;
	private final String name;

	KN_MemberIdentity(String uri, String name) {
		this.uri = uri;
		this.phoneNumber = Engine.numberOf(uri);
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getName() {
		return name;
	}
}
