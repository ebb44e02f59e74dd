// Stand-in for the native engine: a pager-mode message.
package com.kn.jni;

// This engine relays no messages, so it never sends one.

public class KN_PagerMsgInfo {
	private String pSenderId;
	private String messageContent;

	public String getPSenderId() {
		return pSenderId;
	}

	public String getMessageContent() {
		return messageContent;
	}
}
