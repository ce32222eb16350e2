package com.elrara.call;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the device's contacts provider: raw contacts and phone numbers in an in-memory
 * database, under the column names ContactsContract gives them.
 */
public class DeviceProvider extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a new, empty provider for the contacts authority and returns it. */
	public static DeviceProvider install() {
		return Robolectric.buildContentProvider(DeviceProvider.class).create("com.android.contacts").get();
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts(_id integer primary key autoincrement, contact_id integer, version integer)");
		db.execSQL("create table phones(_id integer primary key autoincrement, raw_contact_id integer, contact_id integer,"
				+ " display_name text, data1 text, lookup text, times_contacted integer default 0)");
		return true;
	}

	/** Adds a contact with one number; returns its contact id. */
	public int addContact(String name, String number) {
		ContentValues raw = new ContentValues();
		raw.put("version", 1);
		long rawId = db.insert("raw_contacts", null, raw);
		raw.put("contact_id", rawId);
		db.update("raw_contacts", raw, "_id = ?", new String[] { String.valueOf(rawId) });
		ContentValues phone = new ContentValues();
		phone.put("raw_contact_id", rawId);
		phone.put("contact_id", rawId);
		phone.put("display_name", name);
		phone.put("data1", number);
		phone.put("lookup", "lookup" + rawId);
		db.insert("phones", null, phone);
		return (int) rawId;
	}

	public void deleteContact(int contactId) {
		db.delete("raw_contacts", "contact_id = ?", new String[] { String.valueOf(contactId) });
		db.delete("phones", "contact_id = ?", new String[] { String.valueOf(contactId) });
	}

	private static String table(Uri uri) {
		String path = uri.getPath();
		if (path.startsWith("/raw_contacts")) {
			return "raw_contacts";
		}
		if (path.startsWith("/data/phones")) {
			return "phones";
		}
		throw new IllegalArgumentException("no table for " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
