package com.quanevia.ptt.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quanevia.ptt.AutoLogPublisherIntentService;
import com.quanevia.ptt.interfaces.IConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The UI's logger. Each level is gated by GlobalSettingsAgent's flags; lines go to logcat and/or
 * to UI_logs.txt in the storage path given to init(). When that file outgrows MAX_LOG_FILE_SIZE it
 * is moved to a single backup and the log publisher is asked for a "ui_log_rollover".
 * Never throws to its callers.
 */
public final class Logger {

	public static final String UI_LOG_FILE_NAME = "UI_logs.txt";
	public static final String UI_LOG_BACKUP_FILE_NAME = "UI_logs_old.txt";
	private static final long MAX_LOG_FILE_SIZE = 1024 * 1024;

	private static final Object LOCK = new Object();
	private static final SimpleDateFormat LINE_TIME_FORMAT = new SimpleDateFormat(
			"MM-dd HH:mm:ss.SSS", Locale.US);
	// Keeps a rollover from starting another while the publish state is read (that logs too).
	private static final AtomicBoolean ROLLOVER_RUNNING = new AtomicBoolean(false);

	private static Context sContext = null;
	private static File sLogFile = null;
	private static BufferedWriter sWriter = null;

	private Logger() {
	}

	/**
	 * Opens (appends to) storagePath + "UI_logs.txt". Before this, lines only go to logcat.
	 */
	public static void init(String storagePath, Context ctx) {
		try {
			synchronized (LOCK) {
				if (null != ctx) {
					Context app = ctx.getApplicationContext();
					sContext = (null != app) ? app : ctx;
				}
				closeWriter();
				if (null == storagePath) {
					return;
				}
				File dir = new File(storagePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				sLogFile = new File(dir, UI_LOG_FILE_NAME);
				sWriter = new BufferedWriter(new FileWriter(sLogFile, true));
			}
		} catch (Throwable t) {
			sWriter = null;
			Log.e("Logger", "init failed: " + t);
		}
	}

	/** The application context given to init(), or null. */
	static Context getContext() {
		return sContext;
	}

	public static void v(String tag, String msg) {
		if (GlobalSettingsAgent.IS_VERBOSE_ENABLED) {
			log(Log.VERBOSE, tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (GlobalSettingsAgent.IS_DEBUG_ENABLED) {
			log(Log.DEBUG, tag, msg);
		}
	}

	/** Logs the exception with its stack trace. */
	public static void d(String tag, Throwable t) {
		if (GlobalSettingsAgent.IS_DEBUG_ENABLED) {
			log(Log.DEBUG, tag, stackTrace(t));
		}
	}

	public static void i(String tag, String msg) {
		if (GlobalSettingsAgent.IS_INFO_ENABLED) {
			log(Log.INFO, tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (GlobalSettingsAgent.IS_WARNINGS_ENABLED) {
			log(Log.WARN, tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (GlobalSettingsAgent.IS_ERROR_ENABLED) {
			log(Log.ERROR, tag, msg);
		}
	}

	/** o is usually an exception (logged with its stack trace); anything else is appended as text. */
	public static void e(String tag, String msg, Object o) {
		if (GlobalSettingsAgent.IS_ERROR_ENABLED) {
			String extra = (o instanceof Throwable) ? stackTrace((Throwable) o) : String.valueOf(o);
			log(Log.ERROR, tag, msg + "\n" + extra);
		}
	}

	private static String stackTrace(Throwable t) {
		if (null == t) {
			return "null";
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private static void log(int level, String tag, String msg) {
		if (!GlobalSettingsAgent.IS_LOGGER_ENABLED) {
			return;
		}
		try {
			boolean rollover = false;
			synchronized (LOCK) {
				boolean toFile = GlobalSettingsAgent.IS_PRINT_LOG_TO_LOGFILE_ENABLED && null != sWriter;
				// Before init (or without a file) the console is the only output.
				if (GlobalSettingsAgent.IS_PRINT_LOG_TO_CONSOLE_ENABLED || null == sWriter) {
					Log.println(level, String.valueOf(tag), String.valueOf(msg));
				}
				if (toFile) {
					sWriter.write(LINE_TIME_FORMAT.format(new Date()) + " " + levelChar(level) + "/"
							+ tag + "(" + Thread.currentThread().getId() + "): " + msg);
					sWriter.newLine();
					sWriter.flush();
					if (sLogFile.length() > MAX_LOG_FILE_SIZE) {
						rotate();
						rollover = true;
					}
				}
			}
			if (rollover) {
				requestRollover();
			}
		} catch (Throwable t) {
			// A failing file must not break the caller; drop back to the console.
			try {
				synchronized (LOCK) {
					closeWriter();
				}
				Log.e("Logger", "log file write failed: " + t);
			} catch (Throwable ignored) {
			}
		}
	}

	private static char levelChar(int level) {
		switch (level) {
		case Log.VERBOSE:
			return 'V';
		case Log.DEBUG:
			return 'D';
		case Log.INFO:
			return 'I';
		case Log.WARN:
			return 'W';
		default:
			return 'E';
		}
	}

	// Called with LOCK held: keep one backup and start a fresh file.
	private static void rotate() throws Exception {
		closeWriter();
		File backup = new File(sLogFile.getParentFile(), UI_LOG_BACKUP_FILE_NAME);
		if (backup.exists()) {
			backup.delete();
		}
		sLogFile.renameTo(backup);
		sWriter = new BufferedWriter(new FileWriter(sLogFile, true));
	}

	private static void closeWriter() {
		if (null != sWriter) {
			try {
				sWriter.close();
			} catch (Throwable ignored) {
			}
			sWriter = null;
		}
	}

	// Mirrors APIAgent.onLogRollOver() for the UI log.
	private static void requestRollover() {
		if (!ROLLOVER_RUNNING.compareAndSet(false, true)) {
			return;
		}
		try {
			Context ctx = sContext;
			GlobalSettingsAgent settings = GlobalSettingsAgent.getSingletonObject();
			if (null == ctx) {
				return;
			}
			if (settings.IsMetricoTestSupportEnabled() == 1) {
				d("Logger", "------------UI Log Roll Over Aborted: MOS SCORE FLAG ENABLED-------");
			} else if (settings.getAutoLogPublishState() == 2) {
				Intent intent = new Intent(ctx, AutoLogPublisherIntentService.class);
				intent.setAction(IConstants.UI_LOG_ROLLOVER);
				ctx.startService(intent);
			} else {
				d("Logger", "---------Auto Log rollover Publisher Disabled---------");
			}
		} catch (Throwable t) {
			Log.e("Logger", "rollover failed: " + t);
		} finally {
			ROLLOVER_RUNNING.set(false);
		}
	}
}
