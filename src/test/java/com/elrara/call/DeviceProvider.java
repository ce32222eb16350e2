/*
 * An in-memory SQLite content provider that answers the app's contacts, call-log and media queries
 * in tests. install registers one instance for the contacts and call_log authorities, so contacts
 * and calls share its tables, and a second instance for media, whose tables hold the pictures.
 * Test helpers write straight into the tables and then notify the contacts Uri. Inserts, updates
 * and deletes that come through the resolver notify the Uri they were given, so the app's
 * observers react as they would on a device.
 */
package com.elrara.call;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test stand-in for the device's contacts, call log and media providers: raw contacts, phone
 * numbers, calls and pictures in an in-memory database, under the column names ContactsContract,
 * CallLog and MediaStore give them. Changes are notified as the real providers do.
 */
public class DeviceProvider extends ContentProvider {

	private SQLiteDatabase db;
	/**
	 * Set only on the instance that install returns. It points at the instance registered for
	 * media, which is where pictures are stored.
	 */
	private DeviceProvider media;

	/** Registers a new, empty provider for the contacts and call log authorities and returns it. */
	public static DeviceProvider install() {
		DeviceProvider provider = Robolectric.buildContentProvider(DeviceProvider.class).create("com.android.contacts").get();
		ShadowContentResolver.registerProviderInternal("call_log", provider);
		provider.media = Robolectric.buildContentProvider(DeviceProvider.class).create("media").get();
		return provider;
	}

	@Override
	public boolean onCreate() {
		// A null path gives a private in-memory database, empty for each new instance.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts(_id integer primary key autoincrement, contact_id integer, version integer)");
		db.execSQL("create table phones(_id integer primary key autoincrement, raw_contact_id integer, contact_id integer,"
				+ " display_name text, data1 text, lookup text, times_contacted integer default 0)");
		db.execSQL("create table calls(_id integer primary key autoincrement, number text, date integer,"
				+ " duration integer default 0, name text, type integer, new integer default 1)");
		db.execSQL("create table images(_id integer primary key autoincrement, _data text, mime_type text)");
		return true;
	}

	/** Adds a contact with one number; returns its contact id. */
	public int addContact(String name, String number) {
		ContentValues raw = new ContentValues();
		raw.put("version", 1);
		// The raw contact is inserted first and then made its own contact, so the contact id
		// equals the raw id. The first contact gets id 1 and lookup key lookup1.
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
		getContext().getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
		return (int) rawId;
	}

	/** Joins one more raw contact, with a number of its own, to the contact contactId. */
	public void addRawContact(int contactId, String number) {
		ContentValues raw = new ContentValues();
		raw.put("contact_id", contactId);
		raw.put("version", 1);
		long rawId = db.insert("raw_contacts", null, raw);
		// Copies the name and lookup key from one phone row of the contact. A contact with no
		// phone row gets no new row.
		db.execSQL("insert into phones(raw_contact_id, contact_id, display_name, data1, lookup) select ?, contact_id,"
				+ " display_name, ?, lookup from phones where contact_id = ? limit 1", new Object[] { rawId, number, contactId });
		getContext().getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
	}

	/** Adds a call of a CallLog.Calls type to the call log. */
	public void addCall(String number, int type, long date, long duration) {
		ContentValues call = new ContentValues();
		call.put("number", number);
		call.put("type", type);
		call.put("date", date);
		call.put("duration", duration);
		// The call goes through the resolver rather than db so the insert notifies call-log
		// observers; the new column defaults to 1.
		getContext().getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, call);
	}

	public void deleteContact(int contactId) {
		db.delete("raw_contacts", "contact_id = ?", new String[] { String.valueOf(contactId) });
		db.delete("phones", "contact_id = ?", new String[] { String.valueOf(contactId) });
		getContext().getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
	}

	private static String table(Uri uri) {
		String path = uri.getPath();
		if (path.startsWith("/raw_contacts")) {
			return "raw_contacts";
		}
		if (path.startsWith("/data/phones")) {
			return "phones";
		}
		if (path.startsWith("/calls")) {
			return "calls";
		}
		if (path.startsWith("/external/images/media")) {
			return "images";
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A phone lookup matches the number in the last segment exactly against data1, ignoring
		// projection, selection and order.
		if (uri.getPath().startsWith("/phone_lookup/")) {
			return db.rawQuery("select contact_id as _id, display_name from phones where data1 = ?",
					new String[] { uri.getLastPathSegment() });
		}
		String table = table(uri);
		// Four segments mark an item Uri such as /external/images/media/5, whose given selection
		// is replaced by _id = 5.
		if (table != null && uri.getPathSegments().size() == 4) {
			selection = "_id = " + uri.getLastPathSegment();
		}
		return table == null ? null : db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		getContext().getContentResolver().notifyChange(uri, null);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = db.delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows = db.update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	/** A picture's bytes, from the file its _data names. */
	@Override
	public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		// Reuses query with the item Uri, so the four-segment rule picks the row. The file is
		// opened read-only whatever mode asks for.
		Cursor row = query(uri, new String[] { "_data" }, null, null, null);
		row.moveToFirst();
		java.io.File file = new java.io.File(row.getString(0));
		row.close();
		return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** Adds a picture file to the media store; returns its Uri. */
	public Uri addImage(java.io.File file) {
		// Delegates to the media instance so the row lands in its images table, not in this
		// instance's.
		return media.index(file.getPath());
	}

	private Uri index(String path) {
		ContentValues image = new ContentValues();
		image.put("_data", path);
		return insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
	}

	/** The media scanner's call: indexes the file that a camera is asked to write. */
	@Override
	public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
		android.os.Bundle out = new android.os.Bundle();
		// arg is the file path, and the new row's Uri is returned under EXTRA_STREAM.
		out.putParcelable(android.content.Intent.EXTRA_STREAM, index(arg));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
