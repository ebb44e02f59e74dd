package com.fenmezo.util.accesory.interfaces;

/**
 * Sends acknowledgements and requests to the connected accessory.
 */
public interface ITransportManager {

	public void sendAck(EnumEventAck eventAck, EnumEventAckStatus status);

	public void sendRequest(EnumEventRequests request);
}
