package com.fenmezo.cde;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fenmezo.api.EnumEngineState;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.util.accessory.AccessoryApiManager;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.util.GlobalSettingsAgent;

/**
 * Shared by the engine-layer tests (not a test itself): the contexts the app hands out at start-up,
 * a phone with its mobile data bearer up, and bounded waits that run the main looper.
 */
public final class EngineSession {

	/** Upper bound of every wait, in real time. */
	public static final long WAIT_MS = 30000L;

	private EngineSession() {
	}

	/**
	 * Hands the test's application to the app's singletons the way StartupActivity and
	 * PTTApplicationService do, and brings the mobile data bearer up.
	 */
	public static Application prepare() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE_HIPRI, 0, true, NetworkInfo.State.CONNECTED));
		GlobalSettingsAgent.getSingletonObject().setAppContext(app);
		DroidApiManager.getInstance().setApplicationContext(app);
		AccessoryApiManager.getInstance().setContext(app);
		UIController.getSingletonObject().setApplicationContext(app);
		ImageColorDBHelper.setContext(app);
		return app;
	}

	/**
	 * Provisions the account with the stand-in's own call and logs it in as the app does: UIController
	 * observes the engine from appInit on and drives start and login. True once logged in.
	 */
	public static boolean loginProvisioned(String number) throws Exception {
		CdeApi.provisionSubscriberForTest(number, KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);
		final CdeLifecycleManager engine = CdeLifecycleManager.getSingletonObject();
		engine.setEngineObserver(UIController.getSingletonObject());
		if (engine.appInit() != EnumErrorType.ENUM_SUCCESS) {
			return false;
		}
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return engine.getEngineState() == EnumEngineState.ENUM_STATE_APP_LOGGED_IN;
			}
		});
	}

	/**
	 * Runs the main looper (100 ms of its clock a round) until done answers true; false after
	 * WAIT_MS of real time.
	 */
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(10);
		}
	}
}
