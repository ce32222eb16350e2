package com.elrara.call.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.db.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries on the device's own providers: contacts and the call log.
 */
public class OringinalDBOperator {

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
		return queryNativeContacts(mContext, Phone.CONTACT_ID + " = ?", new String[] { String.valueOf(rowId) });
	}

	/**
	 * The device's contacts keyed by contact id, one number each.
	 */
	public static Map<Integer, Contact> queryNativeContactMaps1(Context mContext) {
		Map<Integer, Contact> maps = new HashMap<Integer, Contact>();
		for (Contact mContact : queryNativeContactList(mContext)) {
			maps.put(mContact.id, mContact);
		}
		return maps;
	}

	private static List<Contact> queryNativeContacts(Context mContext, String selection, String[] args) {
		List<Contact> lists = new ArrayList<Contact>();
		Map<Integer, Integer> versions = new HashMap<Integer, Integer>();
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
			mContact.version = version == null ? 0 : version;
			mContact.frequency = cursor.getInt(5);
			lists.add(mContact);
		}
		AndroidUtils.closeCursor(cursor);
		return lists;
	}
}
