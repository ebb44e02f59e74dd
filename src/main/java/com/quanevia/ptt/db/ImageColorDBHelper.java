/*
 * Persists per-entry avatars and colours in a single SQLite table through a lazily created
 * singleton. getSingletonObject creates the instance and opens the database whenever mDb is
 * missing or closed and a context is set. Every public method first checks mDb, so before a
 * successful open each one silently does nothing or returns null. Rows are keyed by the pair of id
 * and entry type name, so a contact and a group with the same id string are stored separately.
 */
package com.quanevia.ptt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumColor;
import com.quanevia.ptt.util.Logger;

/**
 * SQLite store ("Visual Info Table") of the avatar and colour chosen for each contact (keyed by
 * tel-URI) and group (keyed by group id); the managers read them back into the entries they load. setContext must be called before the first
 * getSingletonObject(), which opens the database.
 */
public class ImageColorDBHelper {

	private static final String TAG = ImageColorDBHelper.class.getName();
	private static final String DB_NAME = "ImageColor.db";
	/**
	 * onUpgrade is empty, so raising this version would leave the existing table as it is.
	 */
	private static final int DB_VERSION = 1;

	private static final String TABLE = "VisualInfoTable";
	private static final String COL_ID = "entry_id";
	private static final String COL_TYPE = "entry_type";
	private static final String COL_IMAGE = "image";
	private static final String COL_COLOR = "color";

	private static Context sContext = null;
	private static ImageColorDBHelper sInstance = null;

	/**
	 * Written under the class lock in getSingletonObject and read under the instance lock
	 * elsewhere, hence volatile.
	 */
	private volatile SQLiteDatabase mDb = null;

	private ImageColorDBHelper() {
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context c) {
			super(c, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Shares the CREATE TABLE IF NOT EXISTS text with createTable, so running either on an
			// existing table does no harm.
			db.execSQL(createSql());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static synchronized void setContext(Context c) {
		// The application context is kept when there is one, so the static field does not hold on
		// to an activity.
		sContext = (c != null && c.getApplicationContext() != null) ? c.getApplicationContext() : c;
	}

	/** Opens the database once a context is set; until then the methods do nothing. */
	public static synchronized ImageColorDBHelper getSingletonObject() {
		if (sInstance == null) {
			sInstance = new ImageColorDBHelper();
		}
		// Also reopens a database that was closed since the last call; a failed open is logged,
		// and the instance is returned with mDb still null.
		if ((sInstance.mDb == null || !sInstance.mDb.isOpen()) && sContext != null) {
			try {
				sInstance.mDb = new OpenHelper(sContext).getWritableDatabase();
			} catch (Exception e) {
				Logger.e(TAG, "---- Could not open " + DB_NAME, e);
			}
		}
		return sInstance;
	}

	private static String createSql() {
		// The composite primary key is what lets the insert in storeImageAndColor replace an
		// earlier row for the same id and type.
		return "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_ID + " TEXT NOT NULL, "
				+ COL_TYPE + " TEXT NOT NULL, " + COL_IMAGE + " BLOB, " + COL_COLOR + " TEXT, "
				+ "PRIMARY KEY (" + COL_ID + ", " + COL_TYPE + "))";
	}

	/**
	 * Recreates the table, for example after dropImagesColorsTable; until then, queries fail, are
	 * logged and return null.
	 */
	public synchronized void createTable() {
		if (mDb == null) {
			return;
		}
		try {
			mDb.execSQL(createSql());
		} catch (Exception e) {
			Logger.e(TAG, "createTable failed", e);
		}
	}

	public synchronized void dropImagesColorsTable() {
		if (mDb == null) {
			return;
		}
		try {
			mDb.execSQL("DROP TABLE IF EXISTS " + TABLE);
		} catch (Exception e) {
			Logger.e(TAG, "dropImagesColorsTable failed", e);
		}
	}

	/** Stores (or replaces) the entry's avatar and colour; either may be null. */
	public synchronized void storeImageAndColor(String id, byte[] avatar, EnumColor color,
			EnumAddressBookEntryType type) {
		if (mDb == null || id == null || type == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(COL_ID, id);
			// The type is stored by enum name, and query and delete match on the same name.
			values.put(COL_TYPE, type.name());
			values.put(COL_IMAGE, avatar);
			values.put(COL_COLOR, (color != null) ? color.name() : null);
			// CONFLICT_REPLACE swaps the whole row, so storing a null avatar with a new colour
			// erases the avatar saved before.
			mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Logger.e(TAG, "storeImageAndColor failed", e);
		}
	}

	/** The stored avatar, or null. */
	public synchronized byte[] getImage(String id, EnumAddressBookEntryType type) {
		Cursor c = query(id, type, COL_IMAGE);
		try {
			return (c != null && c.moveToFirst()) ? c.getBlob(0) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** The stored colour, or null. */
	public synchronized EnumColor getColor(String id, EnumAddressBookEntryType type) {
		Cursor c = query(id, type, COL_COLOR);
		try {
			// The null check comes before valueOf, and valueOf needs the exact constant name that
			// storeImageAndColor wrote.
			return (c != null && c.moveToFirst() && !c.isNull(0)) ? EnumColor.valueOf(c.getString(0)) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Not synchronized itself; it is only called from the synchronized getters, which treat its
	 * null result as no stored entry.
	 */
	private Cursor query(String id, EnumAddressBookEntryType type, String column) {
		if (mDb == null || id == null || type == null) {
			return null;
		}
		try {
			return mDb.query(TABLE, new String[] { column }, COL_ID + "=? AND " + COL_TYPE + "=?",
					new String[] { id, type.name() }, null, null, null);
		} catch (Exception e) {
			Logger.e(TAG, "query failed", e);
			return null;
		}
	}

	public synchronized void deleteImageColorEntry(String id, EnumAddressBookEntryType type) {
		if (mDb == null || id == null || type == null) {
			return;
		}
		try {
			// Deleting a pair that has no row affects nothing.
			mDb.delete(TABLE, COL_ID + "=? AND " + COL_TYPE + "=?",
					new String[] { id, type.name() });
		} catch (Exception e) {
			Logger.e(TAG, "deleteImageColorEntry failed", e);
		}
	}
}
