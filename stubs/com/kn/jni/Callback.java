// Stand-in for the native engine: the engine's callback interface (SWIG director style).
package com.kn.jni;

// The engine thread calls these; the app overrides them.

public class Callback {

	public Callback() {
	}

	public void KN_onIpaDeliveryStatusCb(long ipaId, short isSuccess, KN_ERROR err) {
	}

	public void KN_OnInitCompleteCB(KN_STATUS status, KN_ERROR err) {
	}

	public void KN_OnServerRequestSendingCB(KN_OPERATION_TYPE reqType) {
	}

	public void KN_OnReConnectRequestCB(KN_RECONNECT_REASON reconnectReason) {
	}

	public void KN_OnServerResponseRecievedCB(KN_OPERATION_TYPE opType, KN_SERVER_RESPONSE_CODE respCode, SWIGTYPE_p_void data) {
	}

	public void KN_OnSyncStatusChangeCB(KN_SYNC_STATUS syncStatus, SWIGTYPE_p_void data) {
	}

	public void KN_OnSelfPresenceChangeCB(SWIGTYPE_p_KN_PRESENCE_STATUS presenceStatus) {
	}

	public void KN_OnSubscriberConfigInfoChangeCB(SWIGTYPE_p_p_KN_SubscriberConfigInfo subConfigInfoList, long count) {
	}

	public void KN_OnCallInfoChangeCB(long id, KN_TalkerInfo tinfo) {
	}

	public void KN_OnCallStatusChangeCB(long id, KN_CALL_STATUS callStatus, KN_FLOOR_STATUS floorStatus, KN_FLOOR_STATUS_REASON reason, KN_USER_TYPE userType) {
	}

	public void KN_OnCallIncomingCB(long id, KN_CallInfo callInfo, short isAlreadyAccepted) {
	}

	public void KN_OnShutDownCompleteCB(KN_SHUTDOWN_REASON reason) {
	}

	public void KN_OnGroupMgmtInfoChangeCB(KN_DB_STATUS dbStatus, SWIGTYPE_p_void identifier) {
	}

	public void KN_OnDataSessionStatusChangeCB(KN_DATA_SESSION_STATUS dataSessionStatus) {
	}

	public void KN_OnCallAlertRecievedCB(KN_CallAlertInfo callAlertInfo) {
	}

	public void KN_OnDisplayMissedCallAlertCB(KN_ALERT_TYPE alertType, KN_CallInfo callInfo) {
	}

	public void KN_onPagerModeMsgReceivedCb(KN_PagerMsgInfo msgInfo) {
	}

	public void KN_OnIpaRecievedCB(KN_MemberIdentity memberIdentity) {
	}

	public void KN_OnKapBtMsgReceivedCB(kn_kap_bt_incoming_acc_event_enum incomingEvent, SWIGTYPE_p_void pData) {
	}
}
