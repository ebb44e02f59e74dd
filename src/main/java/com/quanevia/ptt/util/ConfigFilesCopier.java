package com.quanevia.ptt.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Seeds the app's files dir with the default config files shipped in the APK assets. A file
 * already there (copied from the sdcard or edited by the settings screens) is kept.
 */
public class ConfigFilesCopier {

	private static final String TAG = ConfigFilesCopier.class.getName();
	private static final String[] CONFIG_FILES = { "kn_up_custom.xml", "kn_up_config_7_4.xml",
			"kn_up_custom_fenmezo.xml" };
	private static ConfigFilesCopier sInstance = null;

	private ConfigFilesCopier() {
	}

	public static synchronized ConfigFilesCopier getSingletonObject() {
		if (sInstance == null) {
			sInstance = new ConfigFilesCopier();
		}
		return sInstance;
	}

	public synchronized void copyConfigFiles(Context c) {
		AssetManager assets = c.getAssets();
		File dir = c.getFilesDir();
		for (String name : CONFIG_FILES) {
			File target = new File(dir, name);
			if (target.exists()) {
				continue;
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assets.open(name);
				out = new FileOutputStream(target);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				Logger.d(TAG, "-------- copied config file: " + name);
			} catch (Exception e) {
				// Not shipped (or not writable): the file stays absent.
				Logger.d(TAG, "-------- config file not copied: " + name + " : " + e);
				if (out != null) {
					target.delete();
				}
			} finally {
				close(in);
				close(out);
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
