// Stand-in for the native engine: the engine's state, its server account and the engine thread.
package com.kn.jni;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.fenmezo.jni.JNIBridge;

/**
 * State shared by CdeApi, AddressBook and Calls; guarded by the Engine class lock. Callbacks run
 * later, in order, on the one engine thread.
 */
final class Engine {

	/** Build numbers of this stand-in engine. */
	static final int BUILD_MAJOR = 1;
	static final int BUILD_MINOR = 0;
	static final int BUILD_PATCH = 0;

	/** Limits the server sets for the account. */
	static final int MAX_PUBLIC_CONTACTS = 100;
	static final int MAX_CORPORATE_CONTACTS = 100;
	static final int MAX_SELF_CREATED_GROUPS = 20;
	static final int MAX_CORPORATE_GROUPS = 20;
	static final int MAX_FAVORITE_CONTACTS = 10;
	static final int MAX_FAVORITE_GROUPS = 10;
	static final int MAX_GROUP_MEMBERS = 30;
	static final int MAX_CORPORATE_GROUP_MEMBERS = 250;
	static final int MAX_ADHOC_PARTICIPANTS = 10;

	static final String URI_PREFIX = "tel:+";

	/** The account's dial plan: North American (country code 1, international prefix 011, national prefix 1). */
	static final String COUNTRY_CODE = "1";
	static final String INT_DIAL_CODE = "011";
	static final String NAT_DIAL_CODE = "1";

	/** The engine log in the storage path; past LOG_ROLLOVER_BYTES it moves to the backup (one kept). */
	static final String LOG_FILE_NAME = "poc_app_logs.txt";
	static final String LOG_BACKUP_FILE_NAME = "poc_app_logs_old.txt";
	static final long LOG_ROLLOVER_BYTES = 256 * 1024;
	private static final SimpleDateFormat LOG_TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

	interface Event {
		void fire(Callback cb);
	}

	static Callback sCallback;
	static VendorCallback sVendorCallback;

	// The account as the server holds it. Only a test provisions it (CdeApi.provisionSubscriberForTest).
	static KN_SUBSCRIPTION_STATUS sSubscriptionStatus;
	static KN_SUBSCRIPTION_TYPE sSubscriptionType;
	static KN_CLIENT_TYPE sClientType;
	static String sSelfUri;
	static String sSubscriberName;
	static String sFeatureSet;

	// Session.
	static boolean sInitialised;
	static boolean sLoggedIn;
	static KN_AVAILABILITY_STATUS sAvailability;
	static boolean sDataSessionUp;

	// Bearers as the platform reported them; unknown until the first network event.
	static boolean sBearerKnown;
	static boolean sMobileUp;
	static boolean sWifiUp;

	/** The JNIBridge subclass made by KN_InitEngine, and the log files path read through it. */
	static Object sJniBridge;
	static String sLogPath;

	private static final ExecutorService sThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "kn-engine");
			t.setDaemon(true);
			return t;
		}
	});

	static {
		reset();
	}

	private Engine() {
	}

	/** Back to a fresh, unprovisioned account and an uninitialised engine. */
	static synchronized void reset() {
		sSubscriptionStatus = KN_SUBSCRIPTION_STATUS.KN_SUBSCRIPTION_NOT_CONFIGURED;
		sSubscriptionType = KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC;
		sClientType = KN_CLIENT_TYPE.KN_HANDSET_CLIENT;
		sSelfUri = null;
		sSubscriberName = "";
		sFeatureSet = null;
		sInitialised = false;
		sLoggedIn = false;
		sAvailability = KN_AVAILABILITY_STATUS.KN_AVAILABLE;
		sDataSessionUp = false;
		sBearerKnown = false;
		sMobileUp = false;
		sWifiUp = false;
		sLogPath = null;
		AddressBook.clear();
		Calls.clear();
	}

	/** Runs the event later on the engine thread, after every event posted before it. */
	static void post(final Event event) {
		sThread.execute(new Runnable() {
			@Override
			public void run() {
				Callback cb = sCallback;
				if (cb == null) {
					return;
				}
				try {
					event.fire(cb);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		});
	}

	static void postServerResponse(final KN_OPERATION_TYPE op, final KN_SERVER_RESPONSE_CODE code) {
		post(new Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnServerResponseRecievedCB(op, code, null);
			}
		});
	}

	static void postDbStatus(final KN_DB_STATUS status) {
		post(new Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnGroupMgmtInfoChangeCB(status, null);
			}
		});
	}

	/** Answers a request's error cell; the request (the KN_* call that asked) goes to the log with its answer. */
	static void setError(SWIGTYPE_p__KN_ERROR err, KN_ERROR value) {
		err.cell[0] = value.swigValue();
		for (StackTraceElement caller : new Throwable().getStackTrace()) {
			if (caller.getMethodName().startsWith("KN_")) {
				log(caller.getMethodName() + ": " + value);
				return;
			}
		}
	}

	/**
	 * Appends a timed line to the engine log once KN_InitEngine has its path; past its size the log
	 * rolls over and the engine tells the platform (JNIBridge.onCDELogRollOver) on its thread.
	 */
	static synchronized void log(String line) {
		if (sLogPath == null) {
			return;
		}
		File file = new File(sLogPath, LOG_FILE_NAME);
		try (Writer out = new FileWriter(file, true)) {
			out.write(LOG_TIME.format(new Date()) + " " + line + "\n");
		} catch (IOException e) {
			return;
		}
		if (file.length() > LOG_ROLLOVER_BYTES && file.renameTo(new File(sLogPath, LOG_BACKUP_FILE_NAME))) {
			post(new Event() {
				@Override
				public void fire(Callback cb) {
					JNIBridge.onCDELogRollOver();
				}
			});
		}
	}

	static void setInt(SWIGTYPE_p_int p, int value) {
		p.cell[0] = value;
	}

	/** The digits of a "tel:+<digits>" uri (or of any dialled text). */
	static String numberOf(String uri) {
		if (uri == null) {
			return null;
		}
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < uri.length(); i++) {
			char c = uri.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
			}
		}
		return digits.toString();
	}

	/** True for the engine's uri form "tel:+<digits>". */
	static boolean isUri(String uri) {
		return uri != null && uri.startsWith(URI_PREFIX) && uri.length() > URI_PREFIX.length()
				&& numberOf(uri).length() == uri.length() - URI_PREFIX.length();
	}

	static synchronized KN_PRESENCE_STATUS selfPresence() {
		if (!sLoggedIn) {
			return KN_PRESENCE_STATUS.KN_ICON_OFFLINE;
		}
		return sAvailability == KN_AVAILABILITY_STATUS.KN_DND ? KN_PRESENCE_STATUS.KN_ICON_DND : KN_PRESENCE_STATUS.KN_ICON_AVAILABLE;
	}

	static synchronized KN_MemberIdentity self() {
		return new KN_MemberIdentity(sSelfUri, sSubscriberName);
	}

	static synchronized KN_BEARER_TYPE bearer() {
		if (!sBearerKnown) {
			return KN_BEARER_TYPE.KN_NETWORK_BEARER_OTHERS;
		}
		if (sWifiUp) {
			return KN_BEARER_TYPE.KN_NETWORK_BEARER_WIFI;
		}
		return sMobileUp ? KN_BEARER_TYPE.KN_NETWORK_BEARER_3G : KN_BEARER_TYPE.KN_NETWORK_BEARER_INVALID;
	}

	/** A bearer went up or down (from the JNIBridge subclass); a logged-in session follows it. */
	static void onBearerChange(boolean wifi, boolean up) {
		final KN_DATA_SESSION_STATUS change;
		synchronized (Engine.class) {
			sBearerKnown = true;
			if (wifi) {
				sWifiUp = up;
			} else {
				sMobileUp = up;
			}
			boolean anyUp = sWifiUp || sMobileUp;
			if (!sLoggedIn || anyUp == sDataSessionUp) {
				return;
			}
			sDataSessionUp = anyUp;
			change = anyUp ? KN_DATA_SESSION_STATUS.KN_DATA_SESSION_UP : KN_DATA_SESSION_STATUS.KN_DATA_SESSION_DOWN;
		}
		post(new Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnDataSessionStatusChangeCB(change);
			}
		});
	}
}
