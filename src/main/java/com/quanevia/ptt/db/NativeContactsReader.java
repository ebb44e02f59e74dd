/*
 * Reads the device's phone-number rows from the Contacts provider for the native contact picker.
 * getSingletonObject refreshes the stored context on every call with a non-null argument.
 * loadAllContacts walks the rows in name order, skips blank numbers, formats each number, and
 * reads the owning contact's photo with a separate provider call. It wraps the result in a
 * ListCollection. Any failure, including a missing context, is logged and turned into a null
 * return.
 */
package com.quanevia.ptt.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.util.ListCollection;
import com.quanevia.ptt.misc.NativeContact;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.StrUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the phone's own contacts (ContactsContract) for the native contact picker: one
 * NativeContact per phone number, with the contact's name and thumbnail photo. Needs
 * READ_CONTACTS; runs on a worker thread.
 */
public class NativeContactsReader {

	private static final String TAG = NativeContactsReader.class.getName();
	private static NativeContactsReader sInstance = null;

	private Context mContext = null;

	private NativeContactsReader() {
	}

	public static synchronized NativeContactsReader getSingletonObject(Context c) {
		if (sInstance == null) {
			sInstance = new NativeContactsReader();
		}
		if (c != null) {
			// A later call with a different context replaces the earlier one, preferring the
			// application context.
			sInstance.mContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
		}
		return sInstance;
	}

	/** All contacts with a phone number, sorted by name; null when the provider can't be read. */
	public synchronized ICollection loadAllContacts() {
		Cursor cursor = null;
		try {
			// If no context was ever given, mContext is null here and the resulting exception is
			// caught below, returning null.
			ContentResolver resolver = mContext.getContentResolver();
			String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER };
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			if (cursor == null) {
				return null;
			}
			Vector contacts = new Vector();
			while (cursor.moveToNext()) {
				// Columns are read by projection index: 0 is the contact id, 1 the name and 2 the
				// number.
				String number = cursor.getString(2);
				if (number == null || number.trim().length() == 0) {
					continue;
				}
				NativeContact contact = new NativeContact();
				contact.setName(cursor.getString(1));
				contact.setNumber(StrUtils.getFormatedNativeConatact(number.trim()));
				// Rows are per phone number, so a contact with two numbers yields two entries and
				// its photo is read twice.
				contact.setAvatar(readPhoto(resolver, cursor.getLong(0)));
				contacts.add(contact);
			}
			Logger.d(TAG, "-------- loadAllContacts(): " + contacts.size() + " numbers read");
			return new ListCollection(contacts);
		} catch (Exception e) {
			Logger.e(TAG, "loadAllContacts failed", e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Copies the contact's photo stream in 4096-byte chunks; no photo or any read failure gives
	 * null, which the adapters show as the placeholder.
	 */
	private static byte[] readPhoto(ContentResolver resolver, long contactId) {
		InputStream in = null;
		try {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
