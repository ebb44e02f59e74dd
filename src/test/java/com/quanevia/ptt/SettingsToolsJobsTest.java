package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.CdeLifecycleManager;
import com.fenmezo.cde.EngineSession;
import com.fenmezo.cde.StoredContacts;
import com.fenmezo.platform.DroidApiManager;
import com.kn.jni.CdeApi;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.util.ActivityLauncher;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;

/**
 * Settings, nickname, log viewing and publishing, configuration and tutorial jobs (34-38, 40, 41,
 * 43, 45), driven through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsToolsJobsTest {

	private Application mApp;

	@Before
	public void setUp() {
		CdeApi.resetForTest();
		mApp = EngineSession.prepare();
		// What StartupActivity does at start-up: toasts and the UI log.
		DialogController.getSingletonObject().setContext(mApp);
		Logger.init(DroidApiManager.getInstance().getStoragePath(), mApp);
		CacheManager.getSingletonInstance().refreshCache(new Vector(), ICacheManager.CACHE_FOR_CONTACTS);
	}

	@After
	public void tearDown() {
		Logger.init(null, null);
		CdeApi.resetForTest();
	}

	// Job 34: the sort order chosen in its list dialog is stored and announced to the lists.
	@Test
	public void contactSortingChosenInSettingsIsReadBackAndAnnounced() throws Exception {
		SettingsActivity settings = openSettings();
		clickPreference(settings, "contactssorting");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no sorting dialog", dialog);
		dialog.getListView().performItemClick(null, 1, 1);
		EngineSession.waitFor(() -> !dialog.isShowing());

		assertEquals(1, GlobalSettingsAgent.getSingletonObject().getContactsSortingType());
		assertTrue(broadcastSent("poc.contacts.sort"));
	}

	// Job 35: turning vibration off stops alerts from vibrating in normal ringer mode.
	@Test
	public void vibrateTurnedOffInSettingsStopsAlertVibration() throws Exception {
		assertTrue(GlobalSettingsAgent.getSingletonObject().shouldAlertVibrate());
		SettingsActivity settings = openSettings();
		clickPreference(settings, "vibrate");

		assertFalse(((CheckBoxPreference) settings.findPreference("vibrate")).isChecked());
		assertFalse(GlobalSettingsAgent.getSingletonObject().isVibrateModeEnabled());
		assertFalse(GlobalSettingsAgent.getSingletonObject().shouldAlertVibrate());
	}

	// Job 36: auto-start switched off, then Restore defaults brings it back on.
	@Test
	public void restoreDefaultsUndoesAutoStartChange() throws Exception {
		SettingsActivity settings = openSettings();
		clickPreference(settings, "autostart");
		assertFalse(GlobalSettingsAgent.getSingletonObject().isAutoStartEnabled());

		clickPreference(settings, "restore");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EngineSession.waitFor(() -> !confirm.isShowing());

		assertTrue(GlobalSettingsAgent.getSingletonObject().isAutoStartEnabled());
		assertTrue(((CheckBoxPreference) settings.findPreference("autostart")).isChecked());
		assertTrue(broadcastSent("avatar.changed"));
	}

	// Job 37: Usage info counts the stored contact against the engine's limit.
	@Test
	public void usageInfoShowsStoredContactsAgainstEngineLimit() throws Exception {
		assertTrue(EngineSession.loginProvisioned("16015550140"));
		assertNotNull(StoredContacts.add("Ann Lee", "+16015550141"));
		int max = CdeLifecycleManager.getSingletonObject().getMaxContactsCount()[0];
		SettingsActivity settings = openSettings();
		clickPreference(settings, "freespace");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String shown = ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString();
		assertTrue(shown, shown.contains(mApp.getString(R.string.str_filter_device_contacts) + ": 1 / " + max));
	}

	// Job 38: a new nickname goes to the engine and comes back as the preference summary.
	@Test
	public void nicknameEditedInSettingsBecomesSubscriberName() throws Exception {
		assertTrue(EngineSession.loginProvisioned("16015550150"));
		SettingsActivity settings = openSettings();
		EditTextPreference nickname = (EditTextPreference) settings.findPreference("nickname");
		clickPreference(settings, "nickname");
		nickname.getEditText().setText("Field Lead");
		((AlertDialog) nickname.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue("no success toast", EngineSession.waitFor(() -> mApp.getString(R.string.str_nickname_update_success)
				.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Field Lead", CdeLifecycleManager.getSingletonObject().getSelfName());
		assertTrue(String.valueOf(nickname.getSummary()), String.valueOf(nickname.getSummary()).endsWith(" Field Lead"));
	}

	// Job 38: a nickname holding a heart character is refused as it is typed or pasted.
	@Test
	public void nicknameFieldRefusesHeartCharacters() throws Exception {
		EditText field = ((EditTextPreference) openSettings().findPreference("nickname")).getEditText();
		field.setText("Ann \u2665 Lee");
		assertEquals("", field.getText().toString());
	}

	// Job 40: the log viewer shows what Logger wrote to the UI log.
	@Test
	public void uiLogViewerShowsWhatLoggerWrote() throws Exception {
		String line = "job40 marker " + System.nanoTime();
		Logger.i("SettingsToolsJobsTest", line);
		Intent intent = new Intent(mApp, SimpleTextFileReader.class);
		intent.setAction("com.quanevia.ptt.show_ui_logs");
		SimpleTextFileReader reader = Robolectric.buildActivity(SimpleTextFileReader.class, intent).setup().get();

		TextView pane = (TextView) reader.findViewById(R.id.text_file_viewer);
		assertTrue("log not shown", EngineSession.waitFor(() -> pane.getText().toString().contains(line)));
	}

	// Job 40: a log viewer opened again shows the text at the size last zoomed to.
	@Test
	public void uiLogViewerKeepsTheZoomedTextSize() throws Exception {
		Intent intent = new Intent(mApp, SimpleTextFileReader.class).setAction("com.quanevia.ptt.show_ui_logs");
		SimpleTextFileReader first = Robolectric.buildActivity(SimpleTextFileReader.class, intent).setup().get();
		first.findViewById(R.id.zoom_in_button).performClick();
		float zoomed = ((TextView) first.findViewById(R.id.text_file_viewer)).getTextSize();
		SimpleTextFileReader again = Robolectric.buildActivity(SimpleTextFileReader.class, intent).setup().get();
		float shown = ((TextView) again.findViewById(R.id.text_file_viewer)).getTextSize();
		again.findViewById(R.id.zoom_out_button).performClick();
		assertEquals(zoomed, shown, 0.01f);
	}

	// Job 41: a manual publish mails the zipped log files with the typed message.
	@Test
	public void manualLogPublishMailsZippedLogs() throws Exception {
		// The service reads the phone's numbers through the telephony the app hooks up at start-up.
		DroidApiManager.getInstance().listenToEvents();
		Logger.i("SettingsToolsJobsTest", "job41 log line");
		MimeMessage mail = publishedMail("manual_log_publish", () -> {
			EmailComposerActivity composer = Robolectric.buildActivity(EmailComposerActivity.class,
					new Intent(mApp, EmailComposerActivity.class)).setup().get();
			((EditText) composer.findViewById(R.id.autopublisher_email_msg_body)).setText("calls drop at site 4");
			composer.findViewById(R.id.save_autopublisher_email).performClick();
			assertTrue(composer.isFinishing());
			return null;
		});
		assertTrue(mail.getSubject(), mail.getSubject().startsWith("Manual Log Publish//"));
		Multipart parts = (Multipart) mail.getContent();
		assertEquals("calls drop at site 4", parts.getBodyPart(0).getContent());
		Part zip = parts.getBodyPart(1);
		assertEquals("LogRollover.zip", zip.getFileName());
		assertTrue(TinySmtp.zipEntries(zip).contains(Logger.UI_LOG_FILE_NAME));
	}

	// Job 41: the engine's log grown past its size rolls over; the rollover mail carries the rolled log.
	@Test
	public void engineLogRolloverMailsTheRolledLog() throws Exception {
		DroidApiManager.getInstance().listenToEvents();
		assertTrue(EngineSession.loginProvisioned("16015550170"));
		File log = new File(DroidApiManager.getInstance().getStoragePath() + "poc_app_logs.txt");
		assertTrue("no engine log", log.length() > 0);
		// A long-running engine's log, past the 256 KiB at which the engine rolls it over.
		try (Writer out = new FileWriter(log, true)) {
			for (int i = 0; i < 3000; i++) {
				out.write("earlier engine log line " + i + " ..........................................................................\n");
			}
		}
		// Settings > Usage info asks the engine for its limits: its next log lines.
		MimeMessage mail = publishedMail("cde_log_rollover", () -> {
			clickPreference(openSettings(), "freespace");
			return null;
		});
		assertTrue(mail.getSubject(), mail.getSubject().startsWith("CDELogRollover//"));
		assertTrue(TinySmtp.zipEntries(((Multipart) mail.getContent()).getBodyPart(1)).contains("poc_app_logs_old.txt"));
		assertTrue("rolled log not started anew", log.length() < 256 * 1024);
	}

	// Job 43: the configuration screen writes both fields to kn_up_custom.xml and closes.
	@Test
	public void configurationScreenSavesWhatItEdits() throws Exception {
		Intent intent = new Intent(mApp, ConfigarationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ConfigarationActivity screen = Robolectric.buildActivity(ConfigarationActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.sms_no_et)).setText("+16015550199");
		((EditText) screen.findViewById(R.id.url_et)).setText("http://config.invalid/ptt");
		screen.findViewById(R.id.save_configaration).performClick();

		assertTrue("screen not closed", EngineSession.waitFor(() -> screen.isFinishing()));
		File file = new File(DroidApiManager.getInstance().getStoragePath() + "kn_up_custom.xml");
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		assertEquals("+16015550199", xml.getElementsByTagName("server-smsaddr").item(0).getTextContent());
		assertEquals("http://config.invalid/ptt", xml.getElementsByTagName("server-url").item(0).getTextContent());
	}

	// Job 45: Settings > Tutorial pages through its text to the end; the help screen shows its text.
	@Test
	public void tutorialFromSettingsAndHelpShowTheirText() throws Exception {
		SettingsActivity settings = openSettings();
		clickPreference(settings, "tutorial");
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
		ViewFlipper pages = (ViewFlipper) tutorial.findViewById(R.id.tutorial_flipper);
		assertEquals(mApp.getString(R.string.str_home_tutorial_text),
				((TextView) pages.getCurrentView().findViewById(R.id.tutorial_id_1)).getText().toString());
		for (int i = 0; i < 3; i++) {
			tutorial.findViewById(R.id.next_tutorial_id).performClick();
		}
		assertEquals(3, pages.getDisplayedChild());
		View cancel = tutorial.findViewById(R.id.cancel_tutorial_id);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertTrue(tutorial.isFinishing());

		ActivityLauncher.launchActivityForHelpContent(mApp);
		HelpContentActivity help = Robolectric.buildActivity(HelpContentActivity.class,
				shadowOf(mApp).getNextStartedActivity()).setup().get();
		String expected = Html.fromHtml(mApp.getString(R.string.str_help_content).replace("|N|", "<br/><br/>")).toString();
		assertEquals(expected, ((TextView) help.findViewById(R.id.helpcontent)).getText().toString());
	}

	/**
	 * Does what the user does, then runs the log publisher the app starts for the given action, as
	 * Android would; returns the mail it sent to a loopback SMTP server.
	 */
	private MimeMessage publishedMail(String action, Callable<Void> userAction) throws Exception {
		TinySmtp smtp = new TinySmtp();
		try {
			userAction.call();
			List<Intent> started = new ArrayList<Intent>();
			assertTrue("no " + action + " service started", EngineSession.waitFor(() -> {
				for (Intent i = shadowOf(mApp).getNextStartedService(); i != null; i = shadowOf(mApp).getNextStartedService()) {
					if (action.equals(i.getAction())) {
						started.add(i);
					}
				}
				return !started.isEmpty();
			}));
			Robolectric.buildService(AutoLogPublisherIntentService.class, started.get(0)).create().startCommand(0, 1);
			assertTrue("no mail", EngineSession.waitFor(() -> !smtp.mails.isEmpty()));
		} finally {
			smtp.close();
		}
		return smtp.mail(0);
	}

	/** Settings as the tab menus open it. */
	private SettingsActivity openSettings() {
		ActivityLauncher.launchSettingsActivity(mApp);
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/** Taps the preference's row in the settings list. */
	private static void clickPreference(SettingsActivity settings, String key) throws Exception {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, adapter.getItemId(i));
				EngineSession.waitFor(() -> true);
				return;
			}
		}
		fail("no row for " + key);
	}

	private boolean broadcastSent(String action) {
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
