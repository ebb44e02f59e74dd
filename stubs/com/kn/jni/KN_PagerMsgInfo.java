// Stand-in for the native engine: a pager-mode message.
package com.kn.jni;

// Sent for a pager message from another subscriber (CdeApi.pagerMessageFromRemotePartyForTest).

public class KN_PagerMsgInfo {
	private String pSenderId;
	private String messageContent;

	KN_PagerMsgInfo(String pSenderId, String messageContent) {
		this.pSenderId = pSenderId;
		this.messageContent = messageContent;
	}

	public String getPSenderId() {
		return pSenderId;
	}

	public String getMessageContent() {
		return messageContent;
	}
}
