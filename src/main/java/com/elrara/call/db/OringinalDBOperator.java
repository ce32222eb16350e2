/*
 * Static helpers over the device's contacts and call-log providers, with no state of their own
 * apart from mapContacts. Contact reads join phone rows with raw-contact versions, call-log reads
 * turn cursor rows into CallLogs, and every cursor is closed before the method returns. Writes go
 * straight to the providers, except updateTimeContacted, which updates the app's contact database.
 */
package com.elrara.call.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.db.model.Contact;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries on the device's own providers: contacts and the call log.
 */
public class OringinalDBOperator {

	/** The device's contacts by contact id, as queryNativeContactMaps last read them. */
	public static Map<Integer, Contact> mapContacts = new HashMap<Integer, Contact>();

	/**
	 * Column order is read by index in queryNativeContacts: 0 is the contact id, 4 the raw contact
	 * id and 5 the call count. Any change here must keep those indexes matching.
	 */
	private static final String[] PHONE_PROJECTION = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME,
			Phone.NUMBER, Phone.LOOKUP_KEY, Phone.RAW_CONTACT_ID, Phone.TIMES_CONTACTED };

	/**
	 * One Contact per phone number of the device: id is the contact id, version the raw contact's
	 * version and frequency how often it was called.
	 */
	public static List<Contact> queryNativeContactList(Context mContext) {
		return queryNativeContacts(mContext, null, null);
	}

	public static List<Contact> queryNativeContactListByRowId(Context mContext, int rowId) {
		// The selection uses a bound argument, so only that contact's phone rows come back.
		return queryNativeContacts(mContext, Phone.CONTACT_ID + " = ?", new String[] { String.valueOf(rowId) });
	}

	/**
	 * The device's contacts keyed by contact id, one number each.
	 */
	public static Map<Integer, Contact> queryNativeContactMaps(Context mContext) {
		Map<Integer, Contact> maps = new HashMap<Integer, Contact>();
		// A contact with several numbers keeps only the last phone row read, because put replaces
		// the earlier entry.
		for (Contact mContact : queryNativeContactList(mContext)) {
			maps.put(mContact.id, mContact);
		}
		// The shared map is replaced only after the full query has finished.
		mapContacts.clear();
		mapContacts.putAll(maps);
		return maps;
	}

	/**
	 * The device's numbers, formatted and joined by commas with a trailing comma, leaving out the
	 * keys of users (numbers already known to be users of the app).
	 */
	public static String queryNativeContactMobiles(Map<String, ?> users, Context mContext) {
		StringBuilder mobiles = new StringBuilder();
		for (Contact mContact : queryNativeContactList(mContext)) {
			String mobile = AndroidUtils.formatNum(mContact.phone);
			// Skips empty formatted numbers, numbers listed in users, and numbers already
			// appended. For example, 123, 456 and 123 give "123,456,".
			if (mobile.length() > 0 && !users.containsKey(mobile) && mobiles.indexOf(mobile + ",") < 0) {
				mobiles.append(mobile).append(",");
			}
		}
		return mobiles.toString();
	}

	private static List<Contact> queryNativeContacts(Context mContext, String selection, String[] args) {
		List<Contact> lists = new ArrayList<Contact>();
		Map<Integer, Integer> versions = new HashMap<Integer, Integer>();
		// Every raw contact's version is read first, whatever the selection, so the phone rows
		// below can look theirs up by raw contact id.
		Cursor cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			versions.put(cursor.getInt(0), cursor.getInt(1));
		}
		AndroidUtils.closeCursor(cursor);
		cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, PHONE_PROJECTION, selection, args, null);
		while (cursor != null && cursor.moveToNext()) {
			Contact mContact = new Contact();
			mContact.id = cursor.getInt(0);
			mContact.name = cursor.getString(1);
			mContact.phone = cursor.getString(2);
			mContact.lookupkey = cursor.getString(3);
			Integer version = versions.get(cursor.getInt(4));
			// A phone row whose raw contact is missing from the version map gets version 0.
			mContact.version = version == null ? 0 : version;
			mContact.frequency = cursor.getInt(5);
			lists.add(mContact);
		}
		AndroidUtils.closeCursor(cursor);
		return lists;
	}

	// ---- call log ----

	/** number must stay at column 1: callers read it with getString(1). */
	private static final String[] CALL_PROJECTION = new String[] { Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION,
			Calls.CACHED_NAME, Calls.TYPE };

	/**
	 * The whole call log, newest first, with the columns _id, number, date, duration, name and
	 * type.
	 */
	public static Cursor queryCallLogCursor(Context mContext) {
		return mContext.getContentResolver().query(Calls.CONTENT_URI, CALL_PROJECTION, null, null, Calls.DEFAULT_SORT_ORDER);
	}

	/**
	 * The newest call of each number, newest first and at most limit of them, each with the
	 * number's call count.
	 */
	public static List<CallLogs> queryCallLogList(int limit, Context mContext, Handler handler) {
		// Insertion order is kept, so the numbers come out in the order of their newest call.
		Map<String, CallLogs> numbers = new LinkedHashMap<String, CallLogs>();
		for (CallLogs mCallLogs : queryCallLogDetailList(mContext, null)) {
			CallLogs newest = numbers.get(mCallLogs.getAddress());
			if (newest == null) {
				// Once limit numbers are held, new numbers are skipped but the held numbers keep
				// counting. Calls A, B, A with limit 1 give A with count 2. A limit of -1 can
				// never equal the size, so every number is kept.
				if (numbers.size() == limit) {
					continue;
				}
				numbers.put(mCallLogs.getAddress(), newest = mCallLogs);
			}
			newest.setNumCount(newest.getNumCount() + 1);
		}
		return new ArrayList<CallLogs>(numbers.values());
	}

	public static int queryCallLogCount(Context mContext, String selection) {
		Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, new String[] { Calls._ID }, selection, null, null);
		// A null cursor counts as 0 calls.
		int count = cursor == null ? 0 : cursor.getCount();
		AndroidUtils.closeCursor(cursor);
		return count;
	}

	/** The calls that match selection (all for null), newest first. */
	public static List<CallLogs> queryCallLogDetailList(Context mContext, String selection) {
		List<CallLogs> lists = new ArrayList<CallLogs>();
		Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, CALL_PROJECTION, selection, null,
				Calls.DEFAULT_SORT_ORDER);
		while (cursor != null && cursor.moveToNext()) {
			CallLogs mCallLogs = new CallLogs();
			mCallLogs.setId(cursor.getInt(0));
			mCallLogs.setAddress(cursor.getString(1));
			mCallLogs.setDate(cursor.getLong(2));
			mCallLogs.setDuration(cursor.getLong(3));
			mCallLogs.setPerson(cursor.getString(4));
			mCallLogs.setType(cursor.getInt(5));
			lists.add(mCallLogs);
		}
		AndroidUtils.closeCursor(cursor);
		return lists;
	}

	public static void delCallLogByNum(Context mContext, String num) {
		// Removes every call-log row with exactly this number string. A differently formatted copy
		// of the same number is not matched.
		mContext.getContentResolver().delete(Calls.CONTENT_URI, Calls.NUMBER + " = ?", new String[] { num });
	}

	/**
	 * Logs a call of the given type (a CallLog.Calls type as text) that started at date and lasted
	 * until now.
	 */
	public static void insertCallLog(Context mContext, String name, String number, String type, long date) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.CACHED_NAME, name);
		// type must be decimal text, or Integer.parseInt throws NumberFormatException.
		values.put(Calls.TYPE, Integer.parseInt(type));
		values.put(Calls.DATE, date);
		// Duration in seconds from date to now. A date 60 000 ms ago gives 60, and a date of 0 or
		// less gives 0.
		values.put(Calls.DURATION, date > 0 ? (System.currentTimeMillis() - date) / 1000 : 0);
		// Stored as not new, so the call is entered as already seen.
		values.put(Calls.NEW, 0);
		mContext.getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	// ---- contacts ----

	/**
	 * Counts a call to the contact: its rows in contact.db move up in the search order.
	 */
	public static void updateTimeContacted(Context mContext, String mobile, String contactId) {
		ContactDBHelper helper = new ContactDBHelper(mContext);
		// The number is formatted the same way as in queryNativeContactMobiles before the database
		// update. The helper is closed right after.
		helper.moditifyContactTimes(AndroidUtils.formatNum(mobile));
		helper.close();
	}

	/**
	 * The id of the contact with this number (and name, when one is given), or -1.
	 */
	public static int queryRowIdByNameAndNum(Context mContext, String name, String num) {
		if (num == null || num.length() == 0) {
			return -1;
		}
		Cursor cursor = mContext.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(num)), new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
		int id = -1;
		// The loop stops at the first row accepted. With a null name, that is the first match for
		// the number.
		while (cursor != null && cursor.moveToNext() && id == -1) {
			if (name == null || name.equals(cursor.getString(1))) {
				id = cursor.getInt(0);
			}
		}
		AndroidUtils.closeCursor(cursor);
		return id;
	}

	/** The name of the contact with this number, or null. */
	public static String queryNameByNum(Context mContext, String num) {
		Cursor cursor = mContext.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(num)), new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		// Only the first match is used when several contacts share the number.
		String name = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		AndroidUtils.closeCursor(cursor);
		return name;
	}

	public static String queryNameByContactId(Context mContext, String id) {
		Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME },
				Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		String name = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		AndroidUtils.closeCursor(cursor);
		return name;
	}

	public static void delContactById(Context mContext, int id) {
		// Deletes every raw contact joined under this contact id, which removes the whole contact.
		mContext.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
				ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { String.valueOf(id) });
	}

	/** The ids of the device's contacts (contact ids, as Contact.id holds). */
	public static List<Integer> queryAllRawId(Context mContext) {
		List<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		AndroidUtils.closeCursor(cursor);
		return ids;
	}

	/** The contact's photo, or null. */
	public static byte[] queryContactHeaderImageById(Context mContext, String id) throws IOException {
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		// Copies the photo in chunks of up to 1024 bytes until read returns -1.
		for (int len; (len = in.read(b)) != -1;) {
			out.write(b, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
