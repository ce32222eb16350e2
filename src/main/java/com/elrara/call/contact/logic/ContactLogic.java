/*
 * Reads the synced contacts for the contacts tab and hands edits to the system contacts app. The
 * local list is sorted by initial, then full pinyin, and marked with a heading letter at the first
 * contact of each group.
 */
package com.elrara.call.contact.logic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.elrara.call.db.ContactDBControll;
import com.elrara.call.db.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contacts tab's work on the synced copy of the contacts (contact.db) and on the system
 * contacts app.
 */
public class ContactLogic {

	private static ContactLogic mContactLogic;

	/**
	 * Creation is always done under the class lock, so two threads asking at once never build two
	 * instances.
	 */
	public static ContactLogic getInstance() {
		synchronized (ContactLogic.class) {
			if (mContactLogic == null) {
				mContactLogic = new ContactLogic();
			}
		}
		return mContactLogic;
	}

	/**
	 * The synced contacts in letter order by pinyin, those not starting with a letter first; the
	 * first contact of each initial carries it in letter ("#" for the others). Empty before the
	 * first sync.
	 */
	public List<Contact> getAllLocalContacts(Context mContext) {
		// A null result becomes a new empty list. Otherwise the list from the database is sorted
		// and marked in place, and that same list is returned.
		List<Contact> lists = ContactDBControll.getInstance().queryContactByValue(mContext, "");
		if (lists == null) {
			return new ArrayList<Contact>();
		}
		// Key is initial plus lowercase full pinyin. For example, jianPin "zs" and quanPin
		// "ZhangSan" give "Zzhangsan". "#" sorts before every capital letter because '#' comes
		// before 'A' in the character order, which puts non-letter names first.
		Collections.sort(lists, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				String ka = initial(a) + a.quanPin.toLowerCase();
				String kb = initial(b) + b.quanPin.toLowerCase();
				return ka.compareTo(kb);
			}
		});
		String letter = null;
		// Only a change of initial sets letter, and repeats set it to null. Initials A, A, B give
		// letters "A", null, "B". The list must already be sorted, or one letter could head two
		// groups.
		for (Contact mContact : lists) {
			String initial = initial(mContact);
			mContact.letter = initial.equals(letter) ? null : initial;
			letter = initial;
		}
		return lists;
	}

	/** "A".."Z", or "#" for a contact whose pinyin does not start with a letter. */
	private static String initial(Contact mContact) {
		// An empty jianPin gives "#". A first character such as '1' or '张' falls outside A to Z
		// after upper-casing, so it also gives "#".
		char c = mContact.jianPin.length() > 0 ? Character.toUpperCase(mContact.jianPin.charAt(0)) : '#';
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public void addContact(Context mContext) {
		mContext.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
	}

	public Cursor queryContactByValueCursor(Context mContext, String value) {
		return ContactDBControll.getInstance().queryContactByValueCursor(mContext, value);
	}

	/** Opens the contact in the system editor. */
	public void editContact(Context mContext, String lookupKey, int id) {
		// The lookup URI is built from both the id and the lookup key, so the contacts provider
		// can still find the contact if its id has changed since the sync.
		mContext.startActivity(new Intent(Intent.ACTION_EDIT, ContactsContract.Contacts.getLookupUri(id, lookupKey)));
	}
}
