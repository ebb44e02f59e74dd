package com.quanevia.ptt.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the given files into zipPath; the constructor does the work. Entries keep only their base
 * name; files that are missing or unreadable are skipped.
 */
public class CustomZipMaker {

	private static final String TAG = CustomZipMaker.class.getName();
	private static final int BUFFER_SIZE = 8192;

	public CustomZipMaker(String[] absoluteFiles, String zipPath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			for (String path : absoluteFiles) {
				File file = new File(path);
				if (!file.isFile() || !file.canRead()) {
					Logger.d(TAG, "-------- skipped: " + path);
					continue;
				}
				InputStream in = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
				try {
					out.putNextEntry(new ZipEntry(file.getName()));
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.closeEntry();
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
	}
}
