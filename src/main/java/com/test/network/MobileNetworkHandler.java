package com.test.network;

import android.content.Context;
import android.content.Intent;

import com.quanevia.ptt.NetworkIpService;
import com.quanevia.ptt.interfaces.IConstants;
import com.quanevia.ptt.util.Logger;

/**
 * Keeps the server addresses to route over the high-priority mobile network. The routing itself
 * is NetworkIpService's: it is started with the addresses and does the lookups and route requests
 * on its own worker thread.
 */
public class MobileNetworkHandler {

	private static final String TAG = "com.test.network.MobileNetworkHandler";

	private static MobileNetworkHandler mSelf = null;

	private Context mContext = null;
	private String[] mIpAddresses = null;

	private MobileNetworkHandler() {
	}

	public static synchronized MobileNetworkHandler getInstance() {
		if (mSelf == null) {
			mSelf = new MobileNetworkHandler();
		}
		return mSelf;
	}

	/** Stores the addresses (without port) to route. */
	public synchronized void init(Context context, String[] ipAddrs) {
		mContext = context;
		mIpAddresses = ipAddrs;
	}

	public synchronized void setContext(Context context) {
		mContext = context;
	}

	/** Asks NetworkIpService to add the stored addresses to the MOBILE_HIPRI routes. */
	public synchronized void addNewIpAddressesToRoutingTable() {
		if (mContext == null || mIpAddresses == null || mIpAddresses.length == 0) {
			Logger.d(TAG, "addNewIpAddressesToRoutingTable(): nothing to route");
			return;
		}
		Intent intent = new Intent(mContext, NetworkIpService.class);
		intent.putExtra(IConstants.IP_ADDRESS_ARRAY, mIpAddresses);
		intent.putExtra(IConstants.IP_ADDRESS_TYPE, IConstants.IP_ADDRESS_NAME);
		mContext.startService(intent);
		Logger.d(TAG, "addNewIpAddressesToRoutingTable(): " + mIpAddresses.length + " addresses");
	}
}
