/*
 * Keeps one process-wide gateway to the app's own copy of the contacts. init fills that copy from
 * the system contact book, and change reconciles it with the system book. Both use one lazily
 * created ContactDBHelper, which every query also uses. Writes, the cursor queries and close take
 * the mObject lock, while the two list queries take mObjectQuery instead, so they do not wait for
 * a running sync. Each query returns null until the initcontact preference flag is true, and also
 * when the helper throws, after logging the error.
 */
package com.elrara.call.db;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.db.model.Contact;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactDBControll {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ContactDBControll mContactDBControll;

	/**
	 * Built from the Context of the first caller that needs it; reads and writes both go through
	 * this one helper.
	 */
	private ContactDBHelper mContactDBHelper_Write;
	/**
	 * True only while change is reconciling, so callers can check isSync to see whether a sync is
	 * running.
	 */
	private boolean isSync = false;

	/**
	 * Creation is guarded by the class lock, so concurrent first calls still build only one
	 * instance.
	 */
	public static ContactDBControll getInstance() {
		synchronized (ContactDBControll.class) {
			if (mContactDBControll == null) {
				mContactDBControll = new ContactDBControll();
			}
		}
		return mContactDBControll;
	}

	/**
	 * synchronized so two threads can't each create a helper; once one exists, Contexts passed by
	 * later calls are ignored.
	 */
	private synchronized ContactDBHelper getContactWriteDB(Context mContext) {
		if (mContactDBHelper_Write == null) {
			mContactDBHelper_Write = new ContactDBHelper(mContext);
		}
		return mContactDBHelper_Write;
	}

	/**
	 * Returns the same helper as the write path, so reads and writes share one SQLiteOpenHelper.
	 */
	private ContactDBHelper getContactReadDB(Context mContext) {
		return getContactWriteDB(mContext);
	}

	/**
	 * mObject serialises init, change, the cursor queries and close; mObjectQuery serialises only
	 * the two list-returning queries.
	 */
	private Object mObject = new Object();
	private Object mObjectQuery = new Object();

	public void init(Map<String, String> mapspinyin, Context mContext) {
		synchronized (mObject) {
			mContactDBHelper_Write = getContactWriteDB(mContext);
			// Reads every contact from the system book and hands the list, with the pinyin map, to
			// the helper for the first load.
			List<Contact> lists = OringinalDBOperator.queryNativeContactList(mContext);
			mContactDBHelper_Write.init(mContext.getApplicationContext(), mapspinyin, lists);
		}

	}

	/**
	 * Syncs by comparing each raw contact's version with the stored one. Example: local {1:3,
	 * 2:5}, system rows (1, v4) and (3, v1): contact 1 is replaced, 3 is inserted and 2 is
	 * deleted. isSync stays true until the transaction has ended, committed or not.
	 */
	public void change(Map<String, String> mapspinyin, Context mContext) throws Exception {
		synchronized (mObject) {
			isSync = true;
			List<Contact> lists = null;
			ContentResolver mContentResolver = mContext.getContentResolver();
			// Rows without a contact_id are filtered out. A null cursor leaves the stored copy
			// untouched but still commits the empty transaction and sends the broadcast.
			Cursor cursorOriginal = mContentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { "contact_id", "version", "contact_id" }, "contact_id is not null", null, null);

			ContactDBHelper dbope = getContactWriteDB(mContext);
			SQLiteDatabase db = dbope.getWritableDatabase();
			// All deletes and inserts of this pass share one transaction, so a failure partway
			// leaves the stored copy as it was.
			db.beginTransaction();
			try {
				// local contact id -> version of the stored copy
				Map<String, Integer> mapLocal = dbope.getVersionInfos_New(db);
				// contact ids stored or checked in this pass: a contact joined from several raw
				// contacts has a row for each of them
				Set<String> synced = new HashSet<String>();
				if (cursorOriginal != null) {

					if (cursorOriginal.moveToFirst()) {

						do {
							int rowId = cursorOriginal.getInt(cursorOriginal.getColumnIndex("contact_id"));
							String rowIdStr = String.valueOf(rowId);
							int version = cursorOriginal.getInt(cursorOriginal.getColumnIndex("version"));
							if (mapLocal.containsKey(rowIdStr)) {

								// changed in the system book: replace the stored copy
								if (version != mapLocal.get(rowIdStr)) {
									// Delete before re-inserting so the contact isn't stored
									// twice; the new rows come from the system book for this
									// contact id only.
									dbope.deleteByRowId(db, rowId);
									lists = OringinalDBOperator.queryNativeContactListByRowId(mContext, rowId);
									dbope.insertContact(mContext, mapspinyin, db, lists);
								}
								// Removing the id marks the contact as still present, so the
								// cleanup after the loop won't delete it.
								mapLocal.remove(rowIdStr);
								synced.add(rowIdStr);

							} else if (synced.add(rowIdStr)) {
								// new in the system book
								lists = OringinalDBOperator.queryNativeContactListByRowId(mContext, rowId);
								dbope.insertContact(mContext, mapspinyin, db, lists);

							}
						} while (cursorOriginal.moveToNext());
					}

					// whatever is left no longer exists in the system book
					if (mapLocal.size() > 0) {
						for (String rowIdStr : mapLocal.keySet()) {
							dbope.deleteByRowId(db, Integer.valueOf(rowIdStr));
						}
					}

				}
				// Reached only if no step threw; otherwise endTransaction rolls everything back
				// and the exception reaches the caller without the broadcast being sent.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				AndroidUtils.closeCursor(cursorOriginal);
				isSync = false;
			}
			// Sent while mObject is still held, after the transaction has committed.
			mContext.sendBroadcast(new Intent("com.elrara.call.contact.sync.action"));
			System.out.println("[contact change end]");
		}
	}

	public List<Contact> queryContactByValue(Context mContext, String value) {
		// Until the private preference file named after the package plus initcontact has
		// initcontact set to true, nothing is queried and null is returned.
		if (mContext.getSharedPreferences(mContext.getPackageName() + "initcontact", Context.MODE_PRIVATE)
				.getBoolean("initcontact", false)) {
			synchronized (mObjectQuery) {

				ContactDBHelper mC = getContactReadDB(mContext);
				try {
					// The search text is lower-cased before the helper matches it; a null value
					// throws inside the try, so it is logged and null is returned.
					return mC.queryAllContactsContact(mContext, value.toLowerCase());

				} catch (Exception e) {
					ErrorLogic.getInstance().writeError(mContext, e);
				}

			}
		}
		return null;

	}

	public Cursor queryContactByValueCursor(Context mContext, String value) {
		if (mContext.getSharedPreferences(mContext.getPackageName() + "initcontact", Context.MODE_PRIVATE)
				.getBoolean("initcontact", false)) {
			// Unlike the list queries, this takes mObject, so it waits for a running init or
			// change.
			synchronized (mObject) {

				ContactDBHelper mC = getContactReadDB(mContext);
				try {
					return mC.queryAllContactsContactCursor(mContext, value.toLowerCase());

				} catch (Exception e) {
					ErrorLogic.getInstance().writeError(mContext, e);
				}

			}
		}
		return null;

	}

	public Cursor queryContactDialByValueCurosr(Context mContext, String value) {
		if (mContext.getSharedPreferences(mContext.getPackageName() + "initcontact", Context.MODE_PRIVATE)
				.getBoolean("initcontact", false)) {
			synchronized (mObject) {
				try {

					ContactDBHelper mC = getContactReadDB(mContext);
					return mC.queryAllContactsDialCursor(mContext, value.toLowerCase());

				} catch (Exception e) {
					ErrorLogic.getInstance().writeError(mContext, e);
				}

			}
		}
		return null;

	}

	public Cursor queryContactDialByValueCurosr_(Context mContext, String value) {
		if (mContext.getSharedPreferences(mContext.getPackageName() + "initcontact", Context.MODE_PRIVATE)
				.getBoolean("initcontact", false)) {
			synchronized (mObject) {

				try {
					ContactDBHelper mC = getContactReadDB(mContext);
					return mC.queryAllContactsDialCursor_(mContext, value.toLowerCase());

				} catch (Exception e) {
					ErrorLogic.getInstance().writeError(mContext, e);
				}

			}
		}
		return null;

	}

	public List<Contact> queryContactDialByValue(Context mContext, String value) {
		if (mContext.getSharedPreferences(mContext.getPackageName() + "initcontact", Context.MODE_PRIVATE)
				.getBoolean("initcontact", false)) {
			// Shares mObjectQuery with queryContactByValue, so it can run while change holds
			// mObject.
			synchronized (mObjectQuery) {
				try {
					ContactDBHelper mC = getContactReadDB(mContext);
					return mC.queryAllContactsDial(mContext, value.toLowerCase());

				} catch (Exception e) {
					ErrorLogic.getInstance().writeError(mContext, e);
				}

			}
		}
		return null;

	}

	public void close(Context mContext) {
		synchronized (mObject) {
			try {
				// The helper reference is kept after closing, so later calls reuse the same helper
				// object.
				if (mContactDBHelper_Write != null)
					mContactDBHelper_Write.close();
			} catch (Exception e) {
				ErrorLogic.getInstance().writeError(mContext, e);
				e.printStackTrace();
			}
		}
	}

	public boolean isSync() {
		return isSync;
	}

	/**
	 * Lets callers set the flag directly; change overwrites it at its start and end.
	 */
	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

}
