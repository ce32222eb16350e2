/*
 * Checks the app's local SQLite helpers directly, without any screens. It covers ContactDBHelper's
 * sync of device contacts, NewDbHelper's upgrade of an old news table and its location writes, and
 * how Contact sorts by call frequency. Two tests require that a write which throws leaves no
 * transaction open on the helper's database, so later writes on the same database still work.
 */
package com.elrara.call.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.comm.manager.Han2CodeManager;
import com.elrara.call.db.model.Contact;
import com.elrara.call.server.model.LocationInfoModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalDatabasesTest extends AppTest {

	/**
	 * Counts the contact rows whose rowid equals the given number; the tests pass a device contact
	 * id.
	 */
	private static int rows(ContactDBHelper helper, int rowid) {
		Cursor c = helper.getReadableDatabase().rawQuery("select count(*) from contact where rowid = ?",
				new String[] { String.valueOf(rowid) });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void contactSyncKeepsEveryReadingOfAnUnchangedNameAndEndsItsTransactionWhenItFails() throws Exception {
		DeviceProvider device = DeviceProvider.install();
		int river = device.addContact("长江", "13800138000");
		@SuppressWarnings("unchecked")
		Map<String, String> pinyin = (Map<String, String>) new Han2CodeManager(app).loadFile();
		ContactDBControll.getInstance().init(pinyin, app);
		ContactDBHelper helper = new ContactDBHelper(app);
		// Both readings of the name are stored, and a second sync with nothing changed keeps the
		// count at two.
		assertEquals(2, rows(helper, river));
		helper.syncContact(app);
		assertEquals(2, rows(helper, river));

		// a device contact that has lost its name
		ContentValues noName = new ContentValues();
		// A contact whose display name is null makes the next sync fail, and the sync must still
		// end its transaction.
		noName.putNull("display_name");
		app.getContentResolver().update(Phone.CONTENT_URI, noName, "contact_id = " + river, null);
		helper.syncContact(app);
		assertFalse(helper.getWritableDatabase().inTransaction());
	}

	@Test
	public void newsSurviveADatabaseUpgradeAndAFailedLocationWriteEndsItsTransaction() throws Exception {
		// Builds a version 1 database with the old news table by hand, so getInstance has to
		// upgrade it.
		SQLiteDatabase old = app.openOrCreateDatabase("domicall", 0, null);
		old.execSQL("create table domicall_new(id integer primary key autoincrement,name text,title text,image text,"
				+ "content text,time text,isread integer default '0')");
		old.execSQL("insert into domicall_new values (null,'','%E6%A0%87%E9%A2%98','','','2014-10-01','1')");
		old.setVersion(1);
		old.close();
		NewDbHelper news = NewDbHelper.getInstance(app);
		// The title stored percent-encoded in the old table comes back decoded after the upgrade.
		assertEquals("标题", news.getNewLists("").get(0).getTitle());

		LocationInfoModel shortNumber = new LocationInfoModel();
		// A five-digit number is too short for the prefix that the location writes cut from it.
		// Both the single write and the batch write throw StringIndexOutOfBoundsException.
		shortNumber.setMobile("10086");
		LocationInfoModel batch = new LocationInfoModel();
		batch.setLists(Arrays.asList(shortNumber));
		try {
			news.saveOneLocation(shortNumber);
			fail();
		} catch (StringIndexOutOfBoundsException expected) {
			assertFalse(news.getWritableDatabase().inTransaction());
		}
		try {
			news.saveLocations(batch);
			fail();
		} catch (StringIndexOutOfBoundsException expected) {
			assertFalse(news.getWritableDatabase().inTransaction());
		}
	}

	@Test
	public void contactsSortByHowOftenTheyAreCalled() {
		Contact often = new Contact();
		often.frequency = 5;
		Contact rarely = new Contact();
		rarely.frequency = 1;
		List<Contact> contacts = new ArrayList<Contact>(Arrays.asList(often, rarely));
		Collections.sort(contacts);
		// Contact orders by frequency ascending, so the contact called less often sorts first.
		assertSame(rarely, contacts.get(0));
	}
}
