/*
 * Stores downloaded news items and phone-number location lookups in a local SQLite database,
 * through one shared helper built on the application Context. News text fields are URL-encoded as
 * UTF-8 on insert and decoded on read. Each news row carries an isread flag that updateToRead sets
 * and getUnread counts. Location rows map the first seven characters of a number to a location
 * string, and saveLocations also mirrors them into BootApp's in-memory maps. Every public read and
 * write takes the same mObject lock, and an upgrade rebuilds the news table while carrying some
 * recent rows over.
 */
package com.elrara.call.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elrara.call.comm.BootApp;
import com.elrara.call.server.model.LocationInfoModel;
import com.elrara.call.server.model.NewInfoModel;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "domicall";
	protected static String DOMICALL_NEW_TABLE_NAME = "domicall_new";
	protected static String DOMICALL_LOCATION_TABLE_NAME = "domicall_location";
	/**
	 * Raising this runs onUpgrade on existing installs; onUpgrade creates the location table when
	 * the new version is 2.
	 */
	private static final int DB_VERSION = 2;

	private static NewDbHelper mDbHelper;

	/**
	 * Column order (id, name, title, image, content, time, isread) is what the positional insert
	 * in saveNews relies on; isread starts at 0 and becomes 1 through updateToRead.
	 */
	private static String CREATE_NEW_TABLE = "create table if not exists " + DOMICALL_NEW_TABLE_NAME
			+ "(id integer primary key autoincrement,name text," + "title text,image text,"
			+ "content text,time text,isread integer default '0')";

	/**
	 * getLocations reads mobile and location by positions 1 and 2, so this column order matters.
	 */
	private static String CREATE_LOCATION_TABLE = "create table if not exists " + DOMICALL_LOCATION_TABLE_NAME
			+ "(id integer primary key autoincrement,mobile text," + "location text)";

	public static NewDbHelper getInstance(Context context) {
		synchronized (NewDbHelper.class) {
			if (mDbHelper == null) {
				// Built on the application Context, so the singleton never holds a shorter-lived
				// Context.
				mDbHelper = new NewDbHelper(context.getApplicationContext());
			}
		}
		return mDbHelper;
	}

	private NewDbHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	public NewDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_NEW_TABLE);
		db.execSQL(CREATE_LOCATION_TABLE);
	}

	/**
	 * The database that onUpgrade is given: getNewLists and saveNews work on it while the upgrade
	 * runs, since the helper can't open its database again from within onUpgrade.
	 */
	private SQLiteDatabase upgrading;

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return upgrading != null ? upgrading : super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return upgrading != null ? upgrading : super.getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgrading = db;
		// create table if not exists makes this harmless when the table is already there.
		if (newVersion == 2) {
			db.execSQL(CREATE_LOCATION_TABLE);
		}
		List<NewInfoModel.NewList> tas = null;
		try {
			// Reads rows whose name is the empty string while the old table still exists. If this
			// fails, tas stays null and the table is rebuilt empty, because saveNews skips a
			// category whose list is null.
			tas = getNewLists("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.execSQL("drop table if exists " + DOMICALL_NEW_TABLE_NAME);
		db.execSQL(CREATE_NEW_TABLE);
		// Wraps the saved rows in one nameless category so saveNews can insert them. saveNews
		// turns the missing name into an empty string, so the rows come back under the name they
		// were read with.
		NewInfoModel mNewInfoModel = new NewInfoModel();
		List<NewInfoModel> listInfoModels = new ArrayList<NewInfoModel>();
		mNewInfoModel.setListPics(tas);
		listInfoModels.add(mNewInfoModel);
		NewInfoModel mAllNews = new NewInfoModel();
		mAllNews.setLists(listInfoModels);
		try {
			saveNews(mAllNews);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared so that later calls open the database through the helper again.
		upgrading = null;
	}

	private Object mObject = new Object();

	public void saveNews(NewInfoModel newInfoModel) throws Exception {
		synchronized (mObject) {
			if (newInfoModel != null) {
				SQLiteDatabase db = getWritableDatabase();
				// Every row of every category goes into this one transaction; a category with a
				// null or empty list is skipped.
				db.beginTransaction();
				List<NewInfoModel> lists = newInfoModel.getLists();
				if (lists != null && lists.size() > 0) {
					for (NewInfoModel category : lists) {
						List<NewInfoModel.NewList> listNews = category.getListPics();
						if (listNews != null) {
							if (listNews.size() == 0) {
								continue;
							}
							for (NewInfoModel.NewList newList : listNews) {
								// Empty fields become empty strings, since URLEncoder.encode
								// throws a NullPointerException on null.
								if (TextUtils.isEmpty(newList.getContent())) {
									newList.setContent("");
								}
								if (TextUtils.isEmpty(category.getName())) {
									category.setName("");
								}
								if (TextUtils.isEmpty(newList.getTitle())) {
									newList.setTitle("");
								}
								if (TextUtils.isEmpty(newList.getImage())) {
									newList.setImage("");
								}
								// Example: a title "a b" is stored as "a+b", and getNewLists reads
								// it back as "a b". Time is stored through String.valueOf without
								// encoding.
								db.execSQL("insert into " + DOMICALL_NEW_TABLE_NAME + " values (null,?,?,?,?,?,'0')",
										new Object[] { URLEncoder.encode(category.getName(), "UTF-8"),
												URLEncoder.encode(newList.getTitle(), "UTF-8"),
												URLEncoder.encode(newList.getImage(), "UTF-8"),
												URLEncoder.encode(newList.getContent(), "UTF-8"),
												String.valueOf(newList.getTime()) });
							}
						}
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	public void saveLocations(LocationInfoModel mLocationInfoModel) throws Exception {
		synchronized (mObject) {
			if (mLocationInfoModel != null) {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try {
					List<LocationInfoModel> lists = mLocationInfoModel.getLists();
					if (lists != null && lists.size() > 0) {
						for (LocationInfoModel locationInfoModel : lists) {
							// The key is the first seven characters of the number. A shorter
							// number throws, and the finally then ends the transaction without
							// committing it.
							String mobile = locationInfoModel.getMobile().substring(0, 7);
							// Skips empty results and the literal text null. Each accepted result
							// goes into BootApp.mapLocations and is dropped from mapTempLocations.
							if (!TextUtils.isEmpty(locationInfoModel.getLocation())
									&& !locationInfoModel.getLocation().equals("null")) {
								BootApp.mapLocations.put(mobile, locationInfoModel.getLocation());
								if (BootApp.mapTempLocations.containsKey(mobile)) {
									BootApp.mapTempLocations.remove(mobile);
								}
								// Each call inserts a new row, even for a prefix that is already
								// stored; getLocations keeps one location per prefix.
								db.execSQL("insert into " + DOMICALL_LOCATION_TABLE_NAME + " values (null,?,?)",
										new Object[] { mobile, locationInfoModel.getLocation() });
							}

						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	public Map<String, String> getLocations() throws Exception {
		synchronized (mObject) {
			Map<String, String> maps = new HashMap<String, String>();
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from " + DOMICALL_LOCATION_TABLE_NAME, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Column 1 is mobile and column 2 is location; for a repeated prefix, the row
					// read last wins.
					maps.put(cursor.getString(1), cursor.getString(2));
				}
				cursor.close();
			}
			return maps;
		}
	}

	public void saveOneLocation(LocationInfoModel mLocationInfoModel) throws Exception {
		synchronized (mObject) {
			if (mLocationInfoModel != null) {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try {
					// Unlike saveLocations, this stores even a null location, as the text null,
					// and leaves BootApp's maps alone.
					db.execSQL("insert into " + DOMICALL_LOCATION_TABLE_NAME + " values (null,?,?)",
							new Object[] { mLocationInfoModel.getMobile().substring(0, 7),
									String.valueOf(mLocationInfoModel.getLocation()) });
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	public void updateToRead(String name) throws Exception {
		synchronized (mObject) {
			SQLiteDatabase db = getWritableDatabase();
			// Marks every item with that name as read; a null name becomes the text null and
			// matches only rows with that name.
			db.execSQL("update " + DOMICALL_NEW_TABLE_NAME + " set isread = '1' where name = ?",
					new Object[] { String.valueOf(name) });
		}
	}

	public int getUnread(String name) throws Exception {
		synchronized (mObject) {
			int i = 0;
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor;
			// A null or empty name counts unread items across all names.
			if (TextUtils.isEmpty(name)) {
				cursor = db.rawQuery("select count(*) from " + DOMICALL_NEW_TABLE_NAME + " where isread = '0'", null);
			} else {
				cursor = db.rawQuery("select count(*) from " + DOMICALL_NEW_TABLE_NAME + " where isread = '0' and name = ?",
						new String[] { name });
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					i = cursor.getInt(0);
				}
				cursor.close();
			}
			return i;
		}
	}

	public List<NewInfoModel.NewList> getNewLists(String name) throws Exception {
		synchronized (mObject) {
			List<NewInfoModel.NewList> tas = null;
			SQLiteDatabase db = getReadableDatabase();
			// Returns at most nine rows, newest first by time; since time is a text column, they
			// are ordered by string comparison.
			Cursor mCursor = db.rawQuery("select * from " + DOMICALL_NEW_TABLE_NAME
					+ " where name = ? order by time desc limit 0,9 ", new String[] { String.valueOf(name) });
			if (mCursor != null) {
				// With no matching rows the result is null, not an empty list.
				if (mCursor.getCount() > 0) {
					tas = new ArrayList<NewInfoModel.NewList>();
					NewInfoModel newInfoModel = new NewInfoModel();
					while (mCursor.moveToNext()) {
						// NewList is an inner class, so each item is created through a
						// NewInfoModel instance.
						NewInfoModel.NewList newList = newInfoModel.new NewList();
						newList.setContent(mCursor.getString(mCursor.getColumnIndex("content")));
						newList.setImage(mCursor.getString(mCursor.getColumnIndex("image")));
						newList.setTime(mCursor.getString(mCursor.getColumnIndex("time")));
						newList.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
						// Only non-empty fields are decoded, which matches the empty-string
						// defaults that saveNews writes.
						if (!TextUtils.isEmpty(newList.getContent())) {
							newList.setContent(URLDecoder.decode(newList.getContent(), "UTF-8"));
						}
						if (!TextUtils.isEmpty(newList.getImage())) {
							newList.setImage(URLDecoder.decode(newList.getImage(), "UTF-8"));
						}
						if (!TextUtils.isEmpty(newList.getTime())) {
							newList.setTime(URLDecoder.decode(newList.getTime(), "UTF-8"));
						}
						if (!TextUtils.isEmpty(newList.getTitle())) {
							newList.setTitle(URLDecoder.decode(newList.getTitle(), "UTF-8"));
						}
						tas.add(newList);
					}
				}
				mCursor.close();
			}
			return tas;
		}
	}
}
