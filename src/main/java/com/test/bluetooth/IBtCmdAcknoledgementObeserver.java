package com.test.bluetooth;

/**
 * Sends acks and requests to the test Bluetooth client.
 */
public interface IBtCmdAcknoledgementObeserver {

	public void onSendAck(EnumBtEventAck eventType, EnumBtEventAckStatus eventStatus);

	public void onSendRequest(EnumBtEventRequests requestType);
}
