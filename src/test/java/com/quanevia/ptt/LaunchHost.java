package com.quanevia.ptt;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * The host's part when the app runs under Robolectric (not a test itself): a phone in service, the
 * launcher's start of the app, activities the app starts and their lifecycle, tab content, and
 * bounded waits on the main looper. It does only what Android would do; the app's own code does
 * the rest.
 */
final class LaunchHost {

	/** Robolectric creates a service the app binds and hands its binder over, as Android does. */
	static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";

	/** Upper bound of every wait, in real time. */
	static final long WAIT_MS = 30000L;

	/** A test IMSI (test network 001-01). */
	static final String IMSI = "001010123456789";

	/** Where a started activity is in its lifecycle, as Android moves it. */
	private static final int DESTROYED = 0, STOPPED = 1, PAUSED = 2, RESUMED = 3;

	/** The host of the running app, whose activities waitFor and runFor move on as Android would. */
	private static LaunchHost sRunning;

	private final Application mApp;

	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

	private final Map<ActivityController<? extends Activity>, Integer> mState = new HashMap<ActivityController<? extends Activity>, Integer>();

	/** A tab's content and the TabActivity it shows in, which pauses and resumes with it. */
	private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> mTabOf = new HashMap<ActivityController<? extends Activity>, ActivityController<? extends Activity>>();

	LaunchHost(Application app) {
		mApp = app;
		sRunning = this;
	}

	/**
	 * Android runs a launch from the launcher in a new process, where none of the app's singletons
	 * exist yet. Robolectric keeps one process for all tests, so before a cold start the host drops
	 * the instances the app keeps in its singleton fields (a static field of the class's own type),
	 * for the app's classes in com.quanevia and com.fenmezo. The engine's side (com.kn.jni and the
	 * JNIBridge it made, com.fenmezo.jni) is left to CdeApi.resetForTest.
	 */
	static void newProcess() throws Exception {
		ClassLoader loader = LaunchHost.class.getClassLoader();
		URL marker = loader.getResource("com/quanevia/ptt/StartupActivity.class");
		File root = new File(marker.toURI()).getParentFile().getParentFile().getParentFile().getParentFile();
		for (String pkg : new String[] { "com/quanevia", "com/fenmezo" }) {
			dropSingletons(loader, root, new File(root, pkg));
		}
	}

	private static void dropSingletons(ClassLoader loader, File root, File dir) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String path = f.getPath().substring(root.getPath().length() + 1);
			if (f.isDirectory()) {
				if (!path.equals("com" + File.separator + "fenmezo" + File.separator + "jni")) {
					dropSingletons(loader, root, f);
				}
				continue;
			}
			if (!path.endsWith(".class")) {
				continue;
			}
			Class<?> type = Class.forName(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'), false, loader);
			for (Field field : type.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/**
	 * The device: a phone with a SIM, in service, with mobile data up (Robolectric's default) and the
	 * high-priority mobile network the app requests (enableHIPRI) connected; it plays any sound.
	 */
	void prepareDevice() {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE_HIPRI, 0, true, NetworkInfo.State.CONNECTED));
		TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		ServiceState inService = new ServiceState();
		inService.setState(ServiceState.STATE_IN_SERVICE);
		shadowOf(tm).setServiceState(inService);
		shadowOf(tm).setSubscriberId(IMSI);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
		System.setProperty(BIND_REAL_SERVICES, "true");
		manifestReceiversPerBroadcast();
	}

	/**
	 * Android makes a new object of a manifest receiver for every broadcast; Robolectric registers one
	 * object of each at start-up and reuses it. The host registers each of them again so that every
	 * broadcast gets a new object, as on Android (AuthEventReceiver keeps the action of its broadcast
	 * in a field until its posted runnable reads it).
	 */
	private void manifestReceiversPerBroadcast() {
		for (ShadowApplication.Wrapper w : shadowOf(mApp).getRegisteredReceivers()) {
			final Class<? extends BroadcastReceiver> type = w.broadcastReceiver.getClass();
			// A receiver without actions is reached only by its class name: Robolectric's own
			// registration keeps that match.
			if (!type.getName().startsWith(mApp.getPackageName() + ".") || w.intentFilter.countActions() == 0) {
				continue;
			}
			mApp.unregisterReceiver(w.broadcastReceiver);
			mApp.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						BroadcastReceiver receiver = type.newInstance();
						receiver.setPendingResult(getPendingResult());
						receiver.onReceive(context, intent);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}, w.intentFilter, w.broadcastPermission, w.scheduler);
		}
	}

	void release() {
		System.clearProperty(BIND_REAL_SERVICES);
		sRunning = null;
	}

	/** The manifest's MAIN/LAUNCHER activity, as the launcher asks the PackageManager for it. */
	Intent launcherIntent() {
		return mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
	}

	/** Starts the activity the intent names and brings it to the front; the one in front is paused, then stopped. */
	Activity start(Intent intent) throws Exception {
		return start(intent, null);
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, ActivityController<? extends Activity> tabs) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(), true,
				LaunchHost.class.getClassLoader());
		for (ActivityController<? extends Activity> c : front()) {
			if (c != tabs) {
				moveTo(c, PAUSED);
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		mStarted.add(controller);
		if (tabs != null) {
			mTabOf.put(controller, tabs);
		}
		controller.setup();
		mState.put(controller, RESUMED);
		settle();
		return controller.get();
	}

	/**
	 * What Android does as activities start and finish: the front (the top activity that is not
	 * finishing, after the TabActivity it is a tab of) is resumed, the ones below it stopped and the
	 * finishing ones destroyed; those leaving the front pause before the front resumes.
	 */
	private void settle() {
		List<ActivityController<? extends Activity>> front = front();
		for (ActivityController<? extends Activity> c : mStarted) {
			if (!front.contains(c)) {
				moveTo(c, Math.min(PAUSED, mState.get(c)));
			}
		}
		for (ActivityController<? extends Activity> c : front) {
			moveTo(c, RESUMED);
		}
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = mStarted.get(i);
			if (!front.contains(c)) {
				moveTo(c, finishing(c) ? DESTROYED : STOPPED);
			}
		}
	}

	private List<ActivityController<? extends Activity>> front() {
		List<ActivityController<? extends Activity>> front = new ArrayList<ActivityController<? extends Activity>>();
		for (int i = mStarted.size() - 1; i >= 0 && front.isEmpty(); i--) {
			ActivityController<? extends Activity> c = mStarted.get(i);
			if (!finishing(c)) {
				if (mTabOf.containsKey(c)) {
					front.add(mTabOf.get(c));
				}
				front.add(c);
			}
		}
		return front;
	}

	/** Finishing, or a tab of a finishing TabActivity. */
	private boolean finishing(ActivityController<? extends Activity> c) {
		return c.get().isFinishing() || (mTabOf.containsKey(c) && mTabOf.get(c).get().isFinishing());
	}

	/** Moves a started activity step by step (Robolectric's ActivityController) to the given state; destroyed stays. */
	private void moveTo(ActivityController<? extends Activity> c, int state) {
		int now = mState.get(c);
		while (now != state && now != DESTROYED) {
			if (now < state) {
				if (now == STOPPED) {
					c.restart();
				} else {
					c.resume();
				}
				now++;
			} else {
				if (now == RESUMED) {
					c.pause();
				} else if (now == PAUSED) {
					c.stop();
				} else {
					c.destroy();
				}
				now--;
			}
			mState.put(c, now);
		}
	}

	/** Starts every activity the app asked for since the last call, in order; returns them. */
	List<Activity> startRequested() throws Exception {
		List<Activity> started = new ArrayList<Activity>();
		Intent next;
		while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				next.setComponent(next.resolveActivity(mApp.getPackageManager()));
			}
			if (next.getComponent() != null) {
				started.add(start(next));
			}
		}
		return started;
	}

	/** The activity of the given type started last, or null. */
	<T extends Activity> T started(Class<T> type) {
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			Activity a = mStarted.get(i).get();
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		return null;
	}

	/**
	 * A TabActivity's current tab: Robolectric keeps the tab specs but starts no tab content, so
	 * the host starts the current tab's activity, as Android does on a tab switch.
	 */
	Activity startCurrentTab(TabActivity tabs) throws Exception {
		TabHost host = tabs.getTabHost();
		Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		for (ActivityController<? extends Activity> c : mStarted) {
			if (c.get() == tabs) {
				return start(new Intent(content), c);
			}
		}
		return start(new Intent(content));
	}

	/** The top activity: the last one started that is not finishing. */
	Activity top() {
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			Activity a = mStarted.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Runs the main looper (100 ms of its clock a round), moving the running app's activities on,
	 * until done answers true; false after WAIT_MS.
	 */
	static boolean waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			round();
			if (done.call()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for the given time of its clock, in real time as well (engine thread). */
	static void runFor(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			round();
			Thread.sleep(10);
		}
	}

	private static void round() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (sRunning != null) {
			sRunning.settle();
		}
	}

	/** The dialogs showing now, oldest first. */
	static List<Dialog> showingDialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				showing.add(d);
			}
		}
		return showing;
	}

	/** The texts a view tree shows, in order; buttons in [brackets]. */
	static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0) {
				String s = text.toString().trim();
				texts.add(v instanceof Button ? "[" + s + "]" : s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/** What a screen shows: the activity's texts and each dialog's title, texts and buttons. */
	static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		if (activity != null) {
			out.append("Screen: ").append(activity.getClass().getSimpleName()).append('\n');
			for (String s : visibleTexts(activity.getWindow().getDecorView())) {
				out.append("  ").append(s.replace("\n", "\n  ")).append('\n');
			}
		}
		for (Dialog d : showingDialogs()) {
			out.append("Dialog");
			if (d instanceof AlertDialog) {
				CharSequence title = shadowOf((AlertDialog) d).getTitle();
				if (title != null && title.length() > 0) {
					out.append(" \"").append(title).append('"');
				}
			}
			out.append(":\n");
			for (String s : visibleTexts(d.getWindow().getDecorView())) {
				out.append("  ").append(s.replace("\n", "\n  ")).append('\n');
			}
		}
		return out.toString();
	}
}
