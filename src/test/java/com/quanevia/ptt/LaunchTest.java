package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.kn.jni.CdeApi;
import com.kn.jni.KN_SUBSCRIPTION_TYPE;
import com.quanevia.ptt.util.GlobalSettingsAgent;

/**
 * The launch job with the engine stand-in: from the launcher through the licence agreement to the
 * activation gate (unprovisioned account) or to the main tabs (provisioned account).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Application mApp;
	private LaunchHost mHost;

	@Before
	public void setUp() throws Exception {
		CdeApi.resetForTest();
		LaunchHost.newProcess();
		mApp = RuntimeEnvironment.getApplication();
		mHost = new LaunchHost(mApp);
		mHost.prepareDevice();
	}

	@After
	public void tearDown() {
		mHost.release();
		CdeApi.resetForTest();
	}

	@Test
	public void unprovisionedAccountGetsLicenceThenActivationPromptAndActivationIsRefused() throws Exception {
		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue(startup instanceof StartupActivity);
		assertTrue("no licence agreement: " + LaunchHost.describe(startup), LaunchHost.waitFor(shows(startup, R.id.accept)));

		startup.findViewById(R.id.accept).performClick();

		String prompt = mApp.getString(R.string.str_activation_service);
		assertTrue("no activation prompt: " + LaunchHost.describe(startup), LaunchHost.waitFor(dialogWith(prompt)));
		Dialog promptDialog = dialogShowing(prompt);
		promptDialog.findViewById(R.id.alert_button_ok).performClick();

		String failed = mApp.getString(R.string.str_activation_failed);
		assertTrue("activation not refused: " + LaunchHost.describe(startup), LaunchHost.waitFor(dialogWith(failed)));
		assertFalse(GlobalSettingsAgent.getSingletonObject().isClientActivated());
		assertFalse(mApp.getSharedPreferences("LAUNCHED", Context.MODE_PRIVATE).getBoolean("LAUNCHED", false));
		assertTrue(mHost.startRequested().isEmpty());
	}

	@Test
	public void provisionedAccountGetsLicenceThenMainTabsWithHome() throws Exception {
		CdeApi.provisionSubscriberForTest("16015550123", KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC);

		final Activity startup = mHost.start(mHost.launcherIntent());
		assertTrue("no licence agreement: " + LaunchHost.describe(startup), LaunchHost.waitFor(shows(startup, R.id.accept)));

		startup.findViewById(R.id.accept).performClick();

		assertTrue("no main tabs: " + LaunchHost.describe(startup), LaunchHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				mHost.startRequested();
				return mHost.started(MainTabActivity.class) != null;
			}
		}));
		MainTabActivity tabs = mHost.started(MainTabActivity.class);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		Activity home = mHost.startCurrentTab(tabs);
		assertTrue(home instanceof HomeActivity);
		assertNotNull(home.getWindow().getDecorView());
	}

	private static Callable<Boolean> shows(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = activity.findViewById(id);
				return v != null && v.isShown();
			}
		};
	}

	private static Callable<Boolean> dialogWith(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogShowing(text) != null;
			}
		};
	}

	private static Dialog dialogShowing(String text) {
		for (Dialog d : LaunchHost.showingDialogs()) {
			if (LaunchHost.visibleTexts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}
}
