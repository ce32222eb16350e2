/*
 * Drives ContactService_New against a fake contacts provider and reads the resulting contact.db
 * directly with SQL. Each sync starts the service and then waits for one more contact sync
 * broadcast, so results are read only after the service reports it is done. The tests cover the
 * first fill with pinyin and keypad digits, later additions and deletions, a contact joined from
 * two raw contacts, and a provider failure that must not stop the next sync.
 */
package com.elrara.call.comm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.db.ContactDBControll;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

public class ContactService_NewTest extends AppTest {

	private DeviceProvider contacts;

	@Before
	public void setUp() {
		// A fresh fake provider for each test. The last test swaps it out under the
		// com.android.contacts authority and then puts it back.
		contacts = DeviceProvider.install();
	}

	/** Starts the service as BootApp does and waits for its sync broadcast. */
	private void sync() throws InterruptedException {
		// Comparing against the count from before the start keeps broadcasts from earlier syncs
		// from ending the wait. The wait is up to 300 checks 50 ms apart, about 15 seconds.
		int before = syncBroadcasts();
		Robolectric.buildService(ContactService_New.class).create().startCommand(0, 1);
		for (int i = 0; i < 300 && syncBroadcasts() == before; i++) {
			Thread.sleep(50);
		}
		assertEquals(before + 1, syncBroadcasts());
	}

	private int syncBroadcasts() {
		int n = 0;
		for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
			if ("com.elrara.call.contact.sync.action".equals(intent.getAction())) {
				n++;
			}
		}
		return n;
	}

	private List<String> rows(String sql) {
		// Opened read-only on the file the service writes, and closed again after each query.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("contact.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		db.close();
		return values;
	}

	@Test
	public void firstSyncFillsContactDbWithPinyinAndKeypadDigits() throws Exception {
		contacts.addContact("张三", "138 0013 8000");
		contacts.addContact("Tom", "13900139000");
		sync();

		// Spaces are dropped from the stored number. On a phone keypad the full pinyin zhangsan
		// maps to 94264726 (z9 h4 a2 n6 g4 s7 a2 n6), and the initials zs map to 97.
		assertEquals("[13800138000|zhangsan|zs|94264726|97|zhang san]", rows("select mobile||'|'||quanpin||'|'||jianpin"
				+ "||'|'||quanpin_num||'|'||jianpin_num||'|'||quanpin_old from contact where name='张三'").toString());
		assertEquals("[Tom]", rows("select name from contact where mobile='13900139000'").toString());
		// A keypad search for 9426, a prefix of those digits, must find exactly this one contact.
		Cursor found = ContactDBControll.getInstance().queryContactDialByValueCurosr(app, "9426");
		assertTrue(found.moveToFirst());
		assertEquals("张三", found.getString(found.getColumnIndex("name")));
		assertFalse(found.moveToNext());
		found.close();
	}

	@Test
	public void laterSyncAddsNewContactsAndDropsDeletedOnes() throws Exception {
		int tom = contacts.addContact("Tom", "13900139000");
		sync();
		contacts.deleteContact(tom);
		contacts.addContact("李四", "13700137000");
		sync();

		assertEquals("[李四]", rows("select name from contact").toString());
	}

	@Test
	public void aContactJoinedFromTwoRawContactsIsStoredOnceAndAFailedSyncLeavesTheNextWorking() throws Exception {
		contacts.addContact("Tom", "13900139000");
		sync();
		int jim = contacts.addContact("Jim", "13700137000");
		contacts.addRawContact(jim, "13700137001");
		sync();
		assertEquals("[13700137000, 13700137001]", rows("select mobile from contact where name='Jim' order by mobile").toString());

		contacts.addContact("Ann", "13500135000");
		// An array, so the anonymous provider can set the flag the test waits on.
		boolean[] failed = { false };
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new DeviceProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Only phone queries fail; every other query passes through to the working fake
				// provider.
				if (uri.getPath().startsWith("/data/phones")) {
					failed[0] = true;
					throw new SQLiteException("disk I/O error");
				}
				return contacts.query(uri, projection, selection, args, order);
			}
		});
		Robolectric.buildService(ContactService_New.class).create().startCommand(0, 1);
		for (int i = 0; i < 300 && !failed[0]; i++) {
			Thread.sleep(50);
		}
		assertTrue(failed[0]);
		// The working provider is put back, and the next sync must still pick up the contact added
		// before the failure.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", contacts);
		sync();
		assertEquals("[Ann]", rows("select name from contact where mobile='13500135000'").toString());
	}
}
