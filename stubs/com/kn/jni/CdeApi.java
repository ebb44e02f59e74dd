// Stand-in for the native engine: the engine API (SWIG module class), played in Java on this machine.
package com.kn.jni;

import java.nio.charset.Charset;

import com.fenmezo.jni.JNIBridge;

/**
 * Every KN_* call answers its error cell at once; what the server would answer comes later on the
 * engine thread through the Callback set with setCallback.
 */
public class CdeApi {

	// ---- callbacks ----

	public static void setCallback(Callback callback) {
		Engine.sCallback = callback;
	}

	public static void setVendorCallback(VendorCallback callback) {
		Engine.sVendorCallback = callback;
	}

	public static short kn_plt_vendor_getFactoryImpls(kn_plt_platform_interface platFuncs, kn_plt_audio_device_interface audioFuncs) {
		return 1;
	}

	public static short kn_plt_vendor_getHookImpls(kn_plt_vendor_hook_funcs hookFuncs) {
		return 1;
	}

	public static short kn_plt_vendor_getKapBtImpls(kn_plt_kap_bt_interface kapBtFuncs) {
		return 1;
	}

	// ---- engine-side cells ----

	public static SWIGTYPE_p__KN_ERROR new_KN_ERROR() {
		return new SWIGTYPE_p__KN_ERROR(newCell(KN_ERROR.KN_SUCCESS.swigValue()), false);
	}

	public static int get_enum_KN_ERROR(SWIGTYPE_p__KN_ERROR p) {
		return p.cell[0];
	}

	public static SWIGTYPE_p_KN_AUTOLOGIN_STATE new_KN_AUTOLOGIN_STATE() {
		return new SWIGTYPE_p_KN_AUTOLOGIN_STATE(newCell(KN_AUTOLOGIN_STATE.KN_AUTOLOGIN_STATE_DISABLED.swigValue()), false);
	}

	public static int get_enum_KN_AUTOLOGIN_STATE(SWIGTYPE_p_KN_AUTOLOGIN_STATE p) {
		return p.cell[0];
	}

	public static SWIGTYPE_p_KN_SUBSCRIPTION_STATUS new_KN_SUBSCRIPTION_STATUS() {
		return new SWIGTYPE_p_KN_SUBSCRIPTION_STATUS(newCell(KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_NOT_CONFIGURED.swigValue()), false);
	}

	public static int get_enum_KN_SUBSCRIPTION_STATUS(SWIGTYPE_p_KN_SUBSCRIPTION_STATUS p) {
		return p.cell[0];
	}

	public static SWIGTYPE_p_KN_SUBSCRIPTION_TYPE new_KN_SUBSCRIPTION_TYPE() {
		return new SWIGTYPE_p_KN_SUBSCRIPTION_TYPE(newCell(KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC.swigValue()), false);
	}

	public static int get_enum_KN_SUBSCRIPTION_TYPE(SWIGTYPE_p_KN_SUBSCRIPTION_TYPE p) {
		return p.cell[0];
	}

	public static SWIGTYPE_p_KN_PRESENCE_STATUS new_KN_PRESENCE_STATUS() {
		return new SWIGTYPE_p_KN_PRESENCE_STATUS(newCell(KN_PRESENCE_STATUS.KN_ICON_OFFLINE.swigValue()), false);
	}

	public static int get_enum_KN_PRESENCE_STATUS(SWIGTYPE_p_KN_PRESENCE_STATUS p) {
		return p.cell[0];
	}

	public static SWIGTYPE_p_KN_CLIENT_TYPE new_KN_CLIENT_TYPE() {
		return new SWIGTYPE_p_KN_CLIENT_TYPE(newCell(KN_CLIENT_TYPE.KN_HANDSET_CLIENT.swigValue()), false);
	}

	public static int get_enum_KN_CLIENT_TYPE(SWIGTYPE_p_KN_CLIENT_TYPE p) {
		return p.cell[0];
	}

	public static SWIGTYPE_p_KN_BEARER_TYPE new_KN_BEARER_TYPE() {
		return new SWIGTYPE_p_KN_BEARER_TYPE(newCell(KN_BEARER_TYPE.KN_NETWORK_BEARER_INVALID.swigValue()), false);
	}

	public static int get_enum_KN_BEARER_TYPE(SWIGTYPE_p_KN_BEARER_TYPE p) {
		return p.cell[0];
	}

	/** Releases an engine allocation; unknown handles are ignored. */
	public static void free(SWIGTYPE_p_void p) {
		Handles.remove(SWIGTYPE_p_void.getCPtr(p));
	}

	private static long newCell(int value) {
		return Handles.put(new int[] { value });
	}

	// ---- test fixture ----

	/**
	 * For tests only, before the app starts: a fresh server account for the given number and type,
	 * with the subscription enabled. Nothing the app sends can enable an account.
	 */
	public static void provisionSubscriberForTest(String number, KN_SUBSCRIPTION_TYPE type) {
		provisionSubscriberForTest(number, type, KN_CLIENT_TYPE.KN_HANDSET_CLIENT);
	}

	/** For tests only, as above, with the client type the server holds for the account. */
	public static void provisionSubscriberForTest(String number, KN_SUBSCRIPTION_TYPE type, KN_CLIENT_TYPE client) {
		synchronized (Engine.class) {
			Engine.reset();
			Engine.sSelfUri = Engine.URI_PREFIX + Engine.numberOf(number);
			Engine.sSubscriptionType = type;
			Engine.sClientType = client;
			Engine.sSubscriptionStatus = KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_ENABLED;
		}
	}

	/** For tests only: back to an unprovisioned account and an uninitialised engine. */
	public static void resetForTest() {
		Engine.reset();
	}

	/** For tests only: another subscriber calls this logged-in one (a private call). */
	public static void callFromRemotePartyForTest(String uri, String name) {
		Calls.incomingCall(uri, name);
	}

	/** For tests only: another subscriber sends this logged-in one an instant personal alert. */
	public static void alertFromRemotePartyForTest(String uri, String name) {
		Calls.receiveIpa(uri, name);
	}

	/** For tests only: another subscriber called while this one could not take it (missed call). */
	public static void missedCallFromRemotePartyForTest(String uri, String name) {
		Calls.missedCall(uri, name);
	}

	/** For tests only: another subscriber sends this logged-in one a pager message. */
	public static void pagerMessageFromRemotePartyForTest(String senderId, String text) {
		final KN_PagerMsgInfo msg = new KN_PagerMsgInfo(senderId, text);
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
		}
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_onPagerModeMsgReceivedCb(msg);
			}
		});
	}

	// ---- the server changes this account or its address book (for tests only, to a logged-in account) ----

	/**
	 * For tests only: the server sets this account's subscription status (deactivated, deprovisioned,
	 * client type, MSISDN or credentials changed, ...), ends its session and tells the engine. It
	 * never sets it to enabled: nothing here enables an account.
	 */
	public static void subscriptionStatusFromServerForTest(KN_SUBSCRIPTION_STATUS status) {
		synchronized (Engine.class) {
			if (status == KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_ENABLED || !endSessionOnServer()) {
				return;
			}
			Engine.sSubscriptionStatus = status;
		}
		postConfigInfo(KN_SUB_CONFIG_INFO_TYPE.KN_CONFIG_INFO_TYPE_SUB_STATUS, status.swigValue());
	}

	/** For tests only: the server moves this account to another subscription type. */
	public static void subscriptionTypeFromServerForTest(KN_SUBSCRIPTION_TYPE type) {
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
			Engine.sSubscriptionType = type;
		}
		postConfigInfo(KN_SUB_CONFIG_INFO_TYPE.KN_CONFIG_INFO_TYPE_SUB_TYPE, type.swigValue());
	}

	/** For tests only: the server changed this account's configuration: it ends the session and asks for a reconnect. */
	public static void reconnectRequestFromServerForTest() {
		synchronized (Engine.class) {
			if (!endSessionOnServer()) {
				return;
			}
		}
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnReConnectRequestCB(KN_RECONNECT_REASON.KN_REASON_CONFIG_INFO_CHANGE);
			}
		});
	}

	/** For tests only: the server ends this session, KN_SERV_SERVER_FORCED_LOGOUT or KN_SERV_ROAMING_DISABLED (other codes do nothing). */
	public static void sessionEndedByServerForTest(KN_SERVER_RESPONSE_CODE reason) {
		synchronized (Engine.class) {
			if ((reason != KN_SERVER_RESPONSE_CODE.KN_SERV_SERVER_FORCED_LOGOUT && reason != KN_SERVER_RESPONSE_CODE.KN_SERV_ROAMING_DISABLED)
					|| !endSessionOnServer()) {
				return;
			}
		}
		Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_LOGIN, reason);
	}

	/** For tests only: another party adds or renames a contact in this account's book on the server, or removes it (name null). */
	public static void contactChangedOnServerForTest(String uri, String name) {
		AddressBook.changeContactOnServer(uri, name);
	}

	/**
	 * For tests only: another party creates (groupId null), changes (name and members) or removes
	 * (name null) a group in this account's book on the server; answers the group's id.
	 */
	public static String groupChangedOnServerForTest(String groupId, String name, String[] memberUris, String[] memberNames) {
		return AddressBook.changeGroupOnServer(groupId, name, memberUris, memberNames);
	}

	/** For tests only: the server forces a sync of this account's book: sync begun, the book's changes, sync ended. */
	public static void forcedSyncFromServerForTest(Runnable bookChanges) {
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
		}
		postSync(KN_SYNC_STATUS.KN_SYNC_BEGUN);
		bookChanges.run();
		postSync(KN_SYNC_STATUS.KN_SYNC_ENDED);
	}

	/** Ends a logged-in session on the server's side; false if there was none. Needs the Engine lock. */
	private static boolean endSessionOnServer() {
		if (!Engine.sLoggedIn) {
			return false;
		}
		Engine.sLoggedIn = false;
		Engine.sDataSessionUp = false;
		return true;
	}

	private static void postConfigInfo(KN_SUB_CONFIG_INFO_TYPE type, int value) {
		final KN_SubscriberConfigInfo[] list = { new KN_SubscriberConfigInfo(type, value) };
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnSubscriberConfigInfoChangeCB(new SWIGTYPE_p_p_KN_SubscriberConfigInfo(Handles.put(list), false), list.length);
			}
		});
	}

	private static void postSync(final KN_SYNC_STATUS status) {
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnSyncStatusChangeCB(status, null);
			}
		});
	}

	// ---- life cycle ----

	public static void KN_InitEngine(SWIGTYPE_p__KN_ERROR err) {
		Object bridge = newJniBridge();
		String logPath = JNIBridge.getValueOf(KEY_LOG_FILES_PATH);
		synchronized (Engine.class) {
			Engine.sInitialised = true;
			Engine.sJniBridge = bridge;
			Engine.sLogPath = logPath;
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnInitCompleteCB(KN_STATUS.KN_STATUS_READY, KN_ERROR.KN_SUCCESS);
			}
		});
	}

	/** JNIBridge's key for the platform's log files path. */
	private static final int KEY_LOG_FILES_PATH = 16;

	/** At each init the native engine created the JNIBridge and called init() on it. */
	private static Object newJniBridge() {
		JniBridgeSink bridge = new JniBridgeSink();
		bridge.init();
		return bridge;
	}

	public static void KN_StartEngine(SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, Engine.sInitialised ? KN_ERROR.KN_SUCCESS : KN_ERROR.KN_FAILURE);
	}

	public static void KN_StopEngine(SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			Engine.sLoggedIn = false;
			Engine.sDataSessionUp = false;
		}
		Calls.endActiveCall();
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_LOGOUT, KN_SERVER_RESPONSE_CODE.KN_SERV_LOGOUT_SUCCESS);
	}

	public static void KN_ShutdownEngine(SWIGTYPE_p__KN_ERROR err, SWIGTYPE_p_void reserved) {
		synchronized (Engine.class) {
			Engine.sLoggedIn = false;
			Engine.sDataSessionUp = false;
			Engine.sInitialised = false;
		}
		Calls.endActiveCall();
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnShutDownCompleteCB(KN_SHUTDOWN_REASON.KN_SHUTDOWN_REASON_APP_REQUEST);
			}
		});
	}

	public static void KN_GetEngineBuildInfo(KN_EngineBuildInfo info, SWIGTYPE_p__KN_ERROR err) {
		info.majorVersion = Engine.BUILD_MAJOR;
		info.minorVersion = Engine.BUILD_MINOR;
		info.patchNum = Engine.BUILD_PATCH;
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	// ---- account and activation ----

	public static void KN_GetSubscriptionStatus(SWIGTYPE_p_KN_SUBSCRIPTION_STATUS status, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			status.cell[0] = Engine.sSubscriptionStatus.swigValue();
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	public static void KN_GetSubscriptionType(SWIGTYPE_p_KN_SUBSCRIPTION_TYPE type, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			type.cell[0] = Engine.sSubscriptionType.swigValue();
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	public static void KN_GetClientType(SWIGTYPE_p_KN_CLIENT_TYPE type, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			type.cell[0] = Engine.sClientType.swigValue();
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	/** The licence server grants no activation: the request is refused. */
	public static void KN_ActivateService(SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, KN_ERROR.KN_FAILURE);
		Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_ACTIVATION, KN_SERVER_RESPONSE_CODE.KN_SERV_ACT_HTTP_FAILED);
	}

	/** No key is accepted, and none is stored. */
	public static void KN_SetActivationKey(String key, SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, KN_ERROR.KN_FAILURE);
		Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_ACTIVATION, KN_SERVER_RESPONSE_CODE.KN_SERV_ACT_HTTP_FAILED);
	}

	/** Stored; the server confirms it only for an enabled account. */
	public static void KN_SetClientFeatureSet(String features, SWIGTYPE_p__KN_ERROR err) {
		boolean enabled;
		synchronized (Engine.class) {
			Engine.sFeatureSet = features;
			enabled = Engine.sSubscriptionStatus == KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_ENABLED;
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		if (enabled) {
			Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_UPDATE_FEATURE_SET, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS);
		}
	}

	public static void KN_GetAutoLoginState(SWIGTYPE_p_KN_AUTOLOGIN_STATE state, SWIGTYPE_p__KN_ERROR err) {
		state.cell[0] = KN_AUTOLOGIN_STATE.KN_AUTOLOGIN_STATE_ENABLED.swigValue();
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	// ---- login ----

	public static void KN_Login(SWIGTYPE_p__KN_ERROR err) {
		login(err);
	}

	public static void KN_ReConnect(SWIGTYPE_p__KN_ERROR err) {
		login(err);
	}

	/** Registers with the server; only an enabled account gets in. */
	private static void login(SWIGTYPE_p__KN_ERROR err) {
		final KN_SUBSCRIPTION_STATUS status;
		synchronized (Engine.class) {
			if (!Engine.sInitialised) {
				Engine.setError(err, KN_ERROR.KN_FAILURE);
				return;
			}
			status = Engine.sSubscriptionStatus;
			if (status == KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_ENABLED) {
				Engine.sLoggedIn = true;
				Engine.sDataSessionUp = true;
			}
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnServerRequestSendingCB(KN_OPERATION_TYPE.KN_OPTYPE_LOGIN);
			}
		});
		if (status == KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_ENABLED) {
			Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_LOGIN, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS);
			postSync(KN_SYNC_STATUS.KN_SYNC_BEGUN);
			postSync(KN_SYNC_STATUS.KN_SYNC_ENDED);
			Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_ALL_REG_SUCCESS, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_SUCCESS);
			postSelfPresence();
		} else if (status == KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_NOT_CONFIGURED
				|| status == KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_SIM_SWAP) {
			Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_LOGIN, KN_SERVER_RESPONSE_CODE.KN_SERV_LOGIN_AUTH_FAILED);
		} else {
			Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_LOGIN, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_FAILURE);
		}
	}

	private static void postSelfPresence() {
		final KN_PRESENCE_STATUS presence = Engine.selfPresence();
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				SWIGTYPE_p_KN_PRESENCE_STATUS p = new SWIGTYPE_p_KN_PRESENCE_STATUS(newCell(presence.swigValue()), false);
				cb.KN_OnSelfPresenceChangeCB(p);
			}
		});
	}

	/** No location publishing is configured for the account. */
	public static void KN_GetLocationPublishInterval(SWIGTYPE_p_int interval, SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, KN_ERROR.KN_FAILURE);
	}

	public static void KN_GetActiveBearerType(SWIGTYPE_p_KN_BEARER_TYPE type, SWIGTYPE_p__KN_ERROR err) {
		type.cell[0] = Engine.bearer().swigValue();
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	// ---- self ----

	public static void KN_SetSubscriberAvailabilityStatus(KN_AVAILABILITY_STATUS status, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				Engine.setError(err, KN_ERROR.KN_NETWORK_ERROR);
				return;
			}
			Engine.sAvailability = status;
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		postSelfPresence();
	}

	public static void KN_GetSubscriberPresenceStatus(SWIGTYPE_p_KN_PRESENCE_STATUS status, SWIGTYPE_p__KN_ERROR err) {
		status.cell[0] = Engine.selfPresence().swigValue();
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	/** Names longer than the 60 bytes the app reads back are refused. */
	public static void KN_SetSubscriberName(String name, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				Engine.setError(err, KN_ERROR.KN_NETWORK_ERROR);
				return;
			}
			if (name == null || name.trim().length() == 0 || name.getBytes(Charset.defaultCharset()).length > 60) {
				Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
				return;
			}
			Engine.sSubscriberName = name;
		}
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_SUBSCRIBER_NAME_UPDATED);
	}

	public static void KN_GetSubscriberName(byte[] buf, int bufSize, SWIGTYPE_p_int len, SWIGTYPE_p__KN_ERROR err) {
		byte[] name;
		synchronized (Engine.class) {
			name = Engine.sSubscriberName.getBytes(Charset.defaultCharset());
		}
		if (name.length > bufSize) {
			Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
			return;
		}
		System.arraycopy(name, 0, buf, 0, name.length);
		Engine.setInt(len, name.length);
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	public static void KN_TrackUserAction(KN_UI_COMPONENT component, KN_UI_EVENT event, SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	/** Once the app has loaded its data, the presence of its contacts follows. */
	public static void KN_TrackAppEvent(KN_APP_EVENT event, SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
		if (event == KN_APP_EVENT.KN_EVT_APP_DATA_INIT) {
			AddressBook.postPresence(null);
		}
	}

	// ---- limits ----

	public static void KN_GetMaxGroupsLimit(KN_GRP_TYPE type, SWIGTYPE_p_int limit, SWIGTYPE_p__KN_ERROR err) {
		Engine.setInt(limit, type == KN_GRP_TYPE.KN_CORPORATE_PRE_ARRANGED_GROUP ? Engine.MAX_CORPORATE_GROUPS : Engine.MAX_SELF_CREATED_GROUPS);
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	public static void KN_GetNumOfContactByType(SWIGTYPE_p_int publicLimit, SWIGTYPE_p_int corporateLimit, SWIGTYPE_p__KN_ERROR err) {
		Engine.setInt(publicLimit, Engine.MAX_PUBLIC_CONTACTS);
		Engine.setInt(corporateLimit, Engine.MAX_CORPORATE_CONTACTS);
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	public static void KN_GetMaxFavoriteCount(KN_FAVORITE_TYPE type, SWIGTYPE_p_int limit, SWIGTYPE_p__KN_ERROR err) {
		Engine.setInt(limit, type == KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_GROUP ? Engine.MAX_FAVORITE_GROUPS : Engine.MAX_FAVORITE_CONTACTS);
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	public static void KN_GetMaxGroupMembers(KN_GRP_TYPE type, SWIGTYPE_p_int limit, SWIGTYPE_p__KN_ERROR err) {
		Engine.setInt(limit, type == KN_GRP_TYPE.KN_CORPORATE_PRE_ARRANGED_GROUP ? Engine.MAX_CORPORATE_GROUP_MEMBERS : Engine.MAX_GROUP_MEMBERS);
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	public static void KN_GetMaxAdhocParticipants(SWIGTYPE_p_int limit, SWIGTYPE_p__KN_ERROR err) {
		Engine.setInt(limit, Engine.MAX_ADHOC_PARTICIPANTS);
		Engine.setError(err, KN_ERROR.KN_SUCCESS);
	}

	// ---- numbers and configuration ----

	/**
	 * Dialled text becomes "tel:+<digits>" by the account's dial plan: with a "+" or after the
	 * international prefix the digits are international; any other number is national, its
	 * national prefix giving way to the country code.
	 */
	public static void KN_Format_PhoneNumber(String number, short inputSize, byte[] out, int outSize, SWIGTYPE_p_int len, SWIGTYPE_p__KN_ERROR err) {
		String digits = Engine.numberOf(number);
		if (digits == null || digits.length() == 0 || number.length() > inputSize) {
			Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
			return;
		}
		if (!number.contains("+") && digits.startsWith(Engine.INT_DIAL_CODE)) {
			digits = digits.substring(Engine.INT_DIAL_CODE.length());
		} else if (!number.contains("+")) {
			digits = Engine.COUNTRY_CODE + (digits.startsWith(Engine.NAT_DIAL_CODE) ? digits.substring(Engine.NAT_DIAL_CODE.length()) : digits);
		}
		Engine.setError(err, copyOut(Engine.URI_PREFIX + digits, out, outSize, len) ? KN_ERROR.KN_SUCCESS : KN_ERROR.KN_INVALID_PARAM);
	}

	/** The account's dial plan: country code, international and national prefixes. */
	public static void KN_GetCDEDialPlan(byte[] countryCode, int countryCodeSize, SWIGTYPE_p_int countryCodeLen,
			byte[] intDialCode, int intDialCodeSize, SWIGTYPE_p_int intDialCodeLen,
			byte[] natDialCode, int natDialCodeSize, SWIGTYPE_p_int natDialCodeLen, SWIGTYPE_p__KN_ERROR err) {
		boolean fits = copyOut(Engine.COUNTRY_CODE, countryCode, countryCodeSize, countryCodeLen)
				&& copyOut(Engine.INT_DIAL_CODE, intDialCode, intDialCodeSize, intDialCodeLen)
				&& copyOut(Engine.NAT_DIAL_CODE, natDialCode, natDialCodeSize, natDialCodeLen);
		Engine.setError(err, fits ? KN_ERROR.KN_SUCCESS : KN_ERROR.KN_INVALID_PARAM);
	}

	/** Writes ASCII text and its length into the caller's buffer; false when it does not fit. */
	private static boolean copyOut(String text, byte[] out, int outSize, SWIGTYPE_p_int len) {
		byte[] bytes = text.getBytes(Charset.forName("US-ASCII"));
		if (bytes.length > outSize) {
			return false;
		}
		System.arraycopy(bytes, 0, out, 0, bytes.length);
		Engine.setInt(len, bytes.length);
		return true;
	}

	/** No such configuration is set for the account. */
	public static void KN_GetConfigInfo(KN_CONFIG_INFO_TYPE type, SWIGTYPE_p_void value, SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, KN_ERROR.KN_FAILURE);
	}

	/** The server has no SMS address: this engine sends no SMS. */
	public static void KN_GetTUSMSAddress(byte[] address, SWIGTYPE_p_int len, SWIGTYPE_p__KN_ERROR err) {
		Engine.setError(err, KN_ERROR.KN_FAILURE);
	}

	// ---- address book (see AddressBook) ----

	public static KN_ContactInfo[] KN_GetContactList(SWIGTYPE_p__KN_ERROR err) {
		return AddressBook.getContactList(err);
	}

	public static void KN_AddContacts(String[] uris, String[] names, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.addContacts(uris, names, err);
	}

	public static void KN_DeleteContacts(String[] uris, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.deleteContacts(uris, err);
	}

	public static void KN_RenameContact(String uri, String newName, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.renameContact(uri, newName, err);
	}

	public static KN_GroupInfo[] KN_GetGroupList(SWIGTYPE_p__KN_ERROR err) {
		return AddressBook.getGroupList(err);
	}

	public static String KN_CreateGroup(String name, String[] memberUris, String[] memberNames, SWIGTYPE_p__KN_ERROR err) {
		return AddressBook.createGroup(name, memberUris, memberNames, err);
	}

	public static void KN_UpdateGroup(String groupId, String name, String[] memberUris, String[] memberNames, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.updateGroup(groupId, name, memberUris, memberNames, err);
	}

	public static void KN_DeleteGroup(String groupId, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.deleteGroup(groupId, err);
	}

	public static void KN_SetGroupMemberName(String groupId, String memberUri, String name, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.setGroupMemberName(groupId, memberUri, name, err);
	}

	public static void KN_AddFavorite(KN_FAVORITE_TYPE type, String id, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.addFavorite(type, id, err);
	}

	public static void KN_RemoveFavorite(KN_FAVORITE_TYPE type, String id, SWIGTYPE_p__KN_ERROR err) {
		AddressBook.removeFavorite(type, id, err);
	}

	public static String[] KN_GetFavoriteList(KN_FAVORITE_TYPE type, SWIGTYPE_p__KN_ERROR err) {
		return AddressBook.getFavoriteList(type, err);
	}

	// ---- calls, alerts and call history (see Calls) ----

	public static long KN_MakeCall(KN_CALL_TYPE type, String[] targetUris, String groupId, SWIGTYPE_p__KN_ERROR err) {
		return Calls.makeCall(type, targetUris, groupId, err);
	}

	public static void KN_RequestFloor(long callId, SWIGTYPE_p__KN_ERROR err) {
		Calls.requestFloor(callId, err);
	}

	public static void KN_ReleaseFloor(long callId, SWIGTYPE_p__KN_ERROR err) {
		Calls.releaseFloor(callId, err);
	}

	public static void KN_EndCall(long callId, SWIGTYPE_p__KN_ERROR err) {
		Calls.endCall(callId, err);
	}

	public static long KN_SendIPA(String uri, SWIGTYPE_p__KN_ERROR err) {
		return Calls.sendIpa(uri, err);
	}

	public static KN_CallRecord[] KN_GetCallHistory(SWIGTYPE_p__KN_ERROR err) {
		return Calls.getCallHistory(err);
	}

	public static KN_CallRecord[] KN_GetCallDetailRecords(String threadId, SWIGTYPE_p__KN_ERROR err) {
		return Calls.getCallDetailRecords(threadId, err);
	}

	public static void KN_DeleteCallHistory(SWIGTYPE_p__KN_ERROR err) {
		Calls.deleteCallHistory(err);
	}

	public static void KN_DeleteCallHistoryThread(String threadId, SWIGTYPE_p__KN_ERROR err) {
		Calls.deleteCallHistoryThread(threadId, err);
	}

	public static void KN_DeleteCallRecord(String threadId, long recordId, SWIGTYPE_p__KN_ERROR err) {
		Calls.deleteCallRecord(threadId, recordId, err);
	}
}
