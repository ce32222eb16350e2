/*
 * Keeps a local SQLite copy of the device's contacts so they can be searched by name, by pinyin
 * letters and by keypad digits. insertContact stores one row for each pinyin reading combination
 * of a contact's name, and all of a contact's rows share the declared rowid column, which holds
 * the contact's id. init wipes the table and rebuilds it from a contact list in one transaction,
 * and syncContact reconciles the table against the device's contacts. The query methods fold the
 * reading rows back into one result per contact with GROUP BY rowid. A separate version table
 * holds one version per rowid, and moditifyContactTimes raises the priority that orders search
 * results.
 */
package com.elrara.call.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.manager.Han2CodeManager;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.LogUtils;
import com.elrara.call.db.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

class ContactDBHelper extends SQLiteOpenHelper {
    private static final String CONTACT_DB = "contact.db";
    /**
     * Raising VERSION runs onUpgrade. That drops and recreates only the contact table, so the
     * version table and its rows survive an upgrade.
     */
    private static final int VERSION = 3;
    //联系人数据表
	private static final String createContactTable = "create table contact(_id integer primary key autoincrement,name text,mobile text,lookup text,jianpin text,quanpin text,number text,version integer,quanpin_num text,jianpin_num text,priority integer,rowid integer,quanpin_old,quanpin_numold)";
	//联系人版本表
	private static final String createVersionTable = "create table version(id integer primary key autoincrement,rowid integer,version text)";
	
	private static ContactDBHelper mContactDBHelper;
	
    /**
     * Maps each uppercase letter to its telephone keypad digit, for example "Z" to "9". Keys are
     * uppercase only, so callers uppercase a character before the lookup.
     */
    public static Map<String, String> mapCharNum =new HashMap<String, String>();
    static{
        mapCharNum.put("A", "2");
        mapCharNum.put("B", "2");
        mapCharNum.put("C", "2");
        mapCharNum.put("D", "3");
        mapCharNum.put("E", "3");
        mapCharNum.put("F", "3");
        mapCharNum.put("G", "4");
        mapCharNum.put("H", "4");
        mapCharNum.put("I", "4");
        mapCharNum.put("J", "5");
        mapCharNum.put("K", "5");
        mapCharNum.put("L", "5");
        mapCharNum.put("M", "6");
        mapCharNum.put("N", "6");
        mapCharNum.put("O", "6");
        mapCharNum.put("P", "7");
        mapCharNum.put("Q", "7");
        mapCharNum.put("R", "7");
        mapCharNum.put("S", "7");
        mapCharNum.put("T", "8");
        mapCharNum.put("U", "8");
        mapCharNum.put("V", "8");
        mapCharNum.put("W", "9");
        mapCharNum.put("X", "9");
        mapCharNum.put("Y", "9");
        mapCharNum.put("Z", "9");
    }


    /**
     * Opens "contact.db" at VERSION with the default cursor factory.
     */
    public ContactDBHelper(Context context) {
        this(context, CONTACT_DB, null, VERSION);
    }

    public ContactDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createContactTable);
        db.execSQL(createVersionTable);

    }

    /**
     * Every cached contact row is lost here, and the contact table comes back empty with the
     * current columns.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL("drop table if exists contact");
        db.execSQL(createContactTable);
    }
    
    /**
     * The version column is declared text, so the version is stored as text, and getVersionInfos
     * converts it back with getInt.
     */
    public void insertVersion(SQLiteDatabase db,int rowid, int version){
    	db.execSQL("insert into version values(null,'" + rowid + "','" + version + "')");
    }
    
    /**
     * Returns one mobile number per contact, ordered by priority descending, joined with commas
     * and ending with a comma. A contact is skipped when its formatted number is a key in maps.
     * Example: mobiles "111" and "222" with "222" in maps give "111,". If nothing remains, the
     * result is an empty string. The database is closed afterwards.
     */
    public String getUserInfo(Map<String,Object> maps){
    	SQLiteDatabase db = getReadableDatabase();
        Cursor mCursor =db.rawQuery("select mobile from contact where 1=1 group by rowid order by  priority desc ", null);
        StringBuffer mStringBuffer = new StringBuffer();
        while (mCursor.moveToNext()) {
        	if(!maps.containsKey(AndroidUtils.formatNum(mCursor.getString(0)))){
				mStringBuffer.append(mCursor.getString(0));
        		mStringBuffer.append(",");
        	}
        }
        AndroidUtils.closeCursor(mCursor);
        db.close();
        return mStringBuffer.toString();
    }
    
    /**
     * All reading rows of a contact share the same rowid, so this removes the whole contact.
     */
    public void deleteByRowId(SQLiteDatabase db,int rowid){
    	db.execSQL("delete from contact where rowid='" + rowid + "'");
    }
    /**
     * Because the table declares its own column named rowid, SQLite resolves "rowid" to that
     * column and not to the internal row id, so the keys are contact ids. A contact with several
     * reading rows is read several times, and the last row read wins. A null cursor gives a null
     * map.
     */
    public Map<String, Integer> getVersionInfos_New(SQLiteDatabase db) {
        Map<String, Integer> maps = null;
        Cursor mCursor = db.rawQuery("select rowid,version from contact", null);
        if (mCursor != null) {
            maps = new HashMap<String, Integer>();
            while (mCursor.moveToNext()) {
                maps.put(mCursor.getInt(0)+"", mCursor.getInt(1));
            }
            AndroidUtils.closeCursor(mCursor);
        }
        return maps;
    }
    /**
     * Reads the version table by column position: column 1 is the rowid and column 2 is the
     * version, converted from text by getInt. Keys are the rowid as a string.
     */
    public Map<String, Integer> getVersionInfos(SQLiteDatabase db) {
        Map<String, Integer> maps = null;
        Cursor mCursor = db.rawQuery("select * from version", null);
        if (mCursor != null) {
            maps = new HashMap<String, Integer>();
            while (mCursor.moveToNext()) {
                maps.put(mCursor.getInt(1)+"", mCursor.getInt(2));
            }
            AndroidUtils.closeCursor(mCursor);
        }
        return maps;
    }

    /**
     * Changes the version of every row with this rowid. If no row has it, nothing changes, so a
     * new id needs insertVersion first.
     */
    public void updateVersionById(SQLiteDatabase db,int rowid, int version) {
        db.execSQL("update version set version='" + version + "' where rowid ='" + rowid + "'");
    }
    /**
     * Raises priority on every reading row whose stored mobile equals num exactly. Stored mobiles
     * are formatNum output, so num must be in that form to match.
     */
    public void moditifyContactTimes(String num){
    	getWritableDatabase().execSQL("update contact set priority=priority+1 where mobile = ?", new Object[] { num });
    }

    
	/**
	 * The delete runs before the transaction begins, so old rows are removed even if the rebuild
	 * fails. The "initcontact" flag is written only after a successful commit. On an exception the
	 * method returns without setting the flag, and the finally block still logs the elapsed time.
	 */
	public void init(Context  mContext,Map<String, String> mapspinyin,List<Contact> lists) {
		long time =System.currentTimeMillis();
		SQLiteDatabase db = getWritableDatabase();
		db.delete("contact", null, null);
		db.beginTransaction();
		try {
			
			insertContact(mContext,mapspinyin,db,lists);
			
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			System.gc();
			// The flag goes into a preferences file named after the package name plus
			// "initcontact". commit writes it synchronously.
			SharedPreferences mSharedPreferences =mContext.getSharedPreferences((mContext.getPackageName()+"initcontact"),Context.MODE_PRIVATE);
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putBoolean("initcontact", true);
			mEditor.commit();
			
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}finally {
			LogUtils.print("[init time :]",(System.currentTimeMillis() - time)+"");
		}
	}
	
	//多音字会生成所有拼音组合，每种组合插入一行
	public void insertContact(Context  mContext,Map<String, String> mapspinyin,SQLiteDatabase db,List<Contact> lists){
		
		// A null list inserts nothing. For each contact, the loop builds six parallel
		// comma-separated lists of combinations: full pinyin (quanpin), initials (jianpin), their
		// digit forms, and spaced versions of full pinyin and its digits (strs_pinold,
		// strs_numold). Index i in every list describes the same reading combination.
		if(lists==null){
			return;
		}
		// Reused to build the digit form of one character. It is cleared at the start of each
		// character.
		StringBuffer mStringBuffer = new StringBuffer();
		String quanpin ="";
		String jianpin ="";
		String quanpin_num ="";
		String jianpin_num ="";
		String[] oper_pquanpin;
		String[] oper_pquanpin_num;
		String[] oper_pquanpinold;
		String[] oper_pquanpin_numold;
		
		String[] oper_pjianpin;
		String[] oper_pjianpin_num;
		
		String[] oper_cquanpin;
		String[] oper_cnum;
		
		String strquanpin[];
		String strjianpin[];
		String strquanpin_num[];
		String strjianpin_num[];
		String strquanpinold[];
		String strquanpin_numold[];
		int c;
		String strs_pin;
		String strs_num;
		String strs_pinold="";
		String strs_numold="";
		Contact mContact;
		for(Iterator<Contact> as=lists.iterator(); as.hasNext();) {
			quanpin ="";
			jianpin ="";
			quanpin_num ="";
			jianpin_num ="";
			strs_pinold="";
			strs_numold="";
			mContact =as.next();
			String name =mContact.name;
			// Contacts without a phone are skipped. An empty name is replaced by the phone, whose
			// characters then go through the branch for characters not in the map.
			if(TextUtils.isEmpty(mContact.getPhone())){
				continue;
			}
			if(TextUtils.isEmpty(name)){
				name= mContact.getPhone();
			}
			
			LogUtils.print("[insertContact]",name);
			try {
				int p;
				// Spaces are removed, so they add no syllables, and the stored name has no spaces
				// either.
				name = name.replace(" ","");
				for (int i = 0; i < name.length(); i++) {
					mStringBuffer.setLength(0);
					if (mapspinyin.containsKey(name.charAt(i)+"")) {
						strs_pin =mapspinyin.get(name.charAt(i)+"");
						// Letters become keypad digits, and every other character, commas
						// included, is kept uppercased. That keeps the separators aligned between
						// the letter and digit forms. Example: "zhang,chang" gives "94264,24264".
						for(p = 0; p < strs_pin.length();p++){
							if (mapCharNum.containsKey(("" + strs_pin.charAt(p)).toUpperCase())) {
								mStringBuffer.append(mapCharNum.get(("" + strs_pin.charAt(p)).toUpperCase()));
							} else {
								mStringBuffer.append((strs_pin.charAt(p) + "").toUpperCase());
							}
						}
						strs_num =mStringBuffer.toString();
					}else{
						c = name.charAt(i);
						// Characters from 0 to 126 and CJK ideographs from U+4E00 to U+9FA5 that
						// are missing from the map are kept through toHtml. Any other character is
						// dropped.
						if ((c < 0) || (c > 126)) {
							if (!String.valueOf((char) c).matches("[\\u4E00-\\u9FA5]+")) {
								continue;
							}
						}
						strs_pin=AndroidUtils.toHtml(name.charAt(i)+"");
						strs_num=AndroidUtils.toHtml(name.charAt(i)+"");
					}
					// A character with an empty reading adds nothing to the combinations.
					if(TextUtils.isEmpty(strs_pin)){
						continue;
					}
					
					// The first kept character seeds all six strings. With several readings, the
					// initials get a trailing comma each. Example: "zhang,chang" gives jianpin
					// "z,c," and jianpin_num "9,2,".
					if(quanpin.equals("")){
						quanpin +=strs_pin;
						quanpin_num +=strs_num;
						strs_pinold+=strs_pin;
						strs_numold+=strs_num;
						if(quanpin.contains(",")){
							oper_pquanpin =quanpin.split(",");
							oper_pquanpin_num =quanpin_num.split(",");
							for (int j = 0; j < oper_pquanpin.length; j++) {
								jianpin+=(oper_pquanpin[j].charAt(0)+",");
								jianpin_num+=(oper_pquanpin_num[j].charAt(0)+",");
							}
						}else{
							jianpin+=(strs_pin.charAt(0)+"");
							jianpin_num+=(strs_num.charAt(0)+"");
						}
						
					}else{
						// Several combinations already exist, so each one is split out and
						// extended. The spaced forms put a space between the old part and the new
						// syllable.
						if(quanpin.contains(",")){
							oper_pquanpin =quanpin.split(",");
							oper_pquanpinold = strs_pinold.split(",");
							oper_pjianpin=jianpin.split(",");
							oper_pquanpin_num =quanpin_num.split(",");
							oper_pquanpin_numold = strs_numold.split(",");
							oper_pjianpin_num=jianpin_num.split(",");
							quanpin ="";jianpin="";strs_pinold="";strs_numold="";
							quanpin_num="";jianpin_num="";
							if(strs_pin.contains(",")){
								// Cartesian product: k existing combinations and r readings give
								// k*r entries, each ending with a comma. Empty pieces are skipped.
								oper_cquanpin =strs_pin.split(",");
								oper_cnum = strs_num.split(",");
								for (int j = 0; j < oper_pquanpin.length; j++) {
									if(!TextUtils.isEmpty(oper_pquanpin[j])){
										for (int m = 0; m < oper_cquanpin.length; m++) {
											if(!TextUtils.isEmpty(oper_cquanpin[m])){
												quanpin +=(oper_pquanpin[j]+oper_cquanpin[m]+",");
												strs_pinold+=(oper_pquanpinold[j]+" "+oper_cquanpin[m]+",");
												jianpin +=(oper_pjianpin[j]+oper_cquanpin[m].charAt(0)+",");
												quanpin_num +=(oper_pquanpin_num[j]+oper_cnum[m]+",");
												strs_numold +=(oper_pquanpin_numold[j]+" "+oper_cnum[m]+",");
												jianpin_num +=(oper_pjianpin_num[j]+oper_cnum[m].charAt(0)+",");
											}
										}
									}
								}
							} else {
								// A single new reading is appended to every existing combination.
								// Example: "zhang,chang" plus "san" gives "zhangsan,changsan,",
								// "zhang san,chang san,", "zs,cs,", "94264726,24264726," and
								// "97,27,".
								for (int j = 0; j < oper_pquanpin.length; j++) {
									if(!TextUtils.isEmpty(oper_pquanpin[j])){
										quanpin +=(oper_pquanpin[j]+strs_pin+",");
										strs_pinold+=(oper_pquanpinold[j]+" "+strs_pin+",");
										jianpin +=(oper_pjianpin[j]+strs_pin.charAt(0)+",");
										quanpin_num +=(oper_pquanpin_num[j]+strs_num+",");
										strs_numold +=(oper_pquanpin_numold[j]+" "+strs_num+",");
										jianpin_num +=(oper_pjianpin_num[j]+strs_num.charAt(0)+",");
									}
								}
							}
						}else{
							// Only one combination exists so far, so index 0 is the whole current
							// string.
							oper_pquanpin =quanpin.split(",");
							oper_pquanpinold = strs_pinold.split(",");
							oper_pjianpin=jianpin.split(",");
							oper_pquanpin_num =quanpin_num.split(",");
							oper_pquanpin_numold = strs_numold.split(",");
							oper_pjianpin_num=jianpin_num.split(",");
							quanpin ="";jianpin="";strs_pinold="";strs_numold="";
							quanpin_num="";jianpin_num="";
							if(strs_pin.contains(",")){
								oper_cquanpin =strs_pin.split(",");
								oper_cnum = strs_num.split(",");
								for (int m = 0; m < oper_cquanpin.length; m++) {
									if(!TextUtils.isEmpty(oper_cquanpin[m])){
										// A reading with no matching digit entry is skipped, which
										// keeps the letter and digit lists aligned.
										if(m>=oper_cnum.length){
											continue;
										}
										if(!TextUtils.isEmpty(oper_cnum[m])){
											quanpin +=(oper_pquanpin[0]+oper_cquanpin[m]+",");
											strs_pinold+=(oper_pquanpinold[0]+" "+oper_cquanpin[m]+",");
											jianpin +=(oper_pjianpin[0]+oper_cquanpin[m].charAt(0)+",");
											quanpin_num +=(oper_pquanpin_num[0]+oper_cnum[m]+",");
											strs_numold +=(oper_pquanpin_numold[0]+" "+oper_cnum[m]+",");
											jianpin_num +=(oper_pjianpin_num[0]+oper_cnum[m].charAt(0)+",");
										}
										
									}
								}
							} else {
									// Single reading joined to a single combination: no comma is
									// added, so the strings stay comma-free and the next character
									// takes this branch again.
									quanpin +=(oper_pquanpin[0]+strs_pin);
									strs_pinold+=(oper_pquanpinold[0]+" "+strs_pin);
									jianpin +=(oper_pjianpin[0]+strs_pin.charAt(0));
									quanpin_num +=(oper_pquanpin_num[0]+strs_num);
									strs_numold +=(oper_pquanpin_numold[0]+" "+strs_num);
									jianpin_num +=(oper_pjianpin_num[0]+strs_num.charAt(0));
							}
						}
					}
				}
				
				// split drops the trailing empty strings that trailing commas leave behind. A name
				// with no kept characters yields one empty entry, which the check below skips.
				strquanpin =quanpin.split(",");
				strjianpin =jianpin.split(",");
				strquanpin_num =quanpin_num.split(",");
				strjianpin_num =jianpin_num.split(",");
				strquanpinold = strs_pinold.split(",");
				strquanpin_numold = strs_numold.split(",");
				// One row is inserted per combination. Name, mobile, lookup key, version, priority
				// (frequency) and rowid (contact id) repeat on every row, and the formatted phone
				// goes into both mobile and number.
				for (int i = 0; i < strquanpin.length; i++) {
					if(!TextUtils.isEmpty(strquanpin[i])){
						db.execSQL("insert into contact(name,mobile,lookup,jianpin,quanpin,number,version,quanpin_num,jianpin_num,priority,rowid,quanpin_old,quanpin_numold) "
						+ "  values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[] {
								String.valueOf(AndroidUtils.toHtml(name)), String.valueOf(AndroidUtils.formatNum(mContact.phone)), String.valueOf(mContact.lookupkey), String.valueOf(strjianpin[i]),
								String.valueOf(strquanpin[i]), String.valueOf(AndroidUtils.formatNum(mContact.phone)), String.valueOf(mContact.version),
								String.valueOf(strquanpin_num[i]), String.valueOf(strjianpin_num[i]), String.valueOf(mContact.frequency), String.valueOf(mContact.id),
								String.valueOf(strquanpinold[i]), String.valueOf(strquanpin_numold[i]) });
												
					}
					
				}
			} catch (Exception e) {
				// A failure only affects this contact: it is logged under its name, or under its
				// phone when the name is empty, and the loop moves on. Rows already inserted for
				// this contact stay in the open transaction.
				if(TextUtils.isEmpty(name)){
					ErrorLogic.getInstance().writeError(mContext, new Exception(mContact.getPhone()));
				}else{
					ErrorLogic.getInstance().writeError(mContext, new Exception(name));
				}
			}
		}
	}

 
	
	/**
	 * GROUP BY rowid returns one row per contact, with the ungrouped columns taken from one row of
	 * the group, sorted by that row's jianpin. Only name and id are filled in. The first contact
	 * with each new first jianpin character gets a letter: that character uppercased, or "#" if it
	 * is not A to Z. The seen-check is case-sensitive. Example: jianpin "zs" then "zl" gives "Z"
	 * to the first contact and leaves letter unset on the second.
	 */
	public List<Contact> queryAllContacts(Context mContext) throws Exception {
	    List<Contact> lists = null;
		Cursor cursor =getReadableDatabase().rawQuery("select * from contact group by rowid order by jianpin asc" , null);
		if (cursor != null) {
			lists = new ArrayList<Contact>();
			Map<String,String> maps = new HashMap<String,String>();
			Contact mContact =null;
			while (cursor.moveToNext()) {
				mContact = new Contact();
				mContact.name=AndroidUtils.unHtml(cursor.getString(cursor.getColumnIndex("name")));
				mContact.setId(cursor.getInt(cursor.getColumnIndex("rowid")));
				if(!maps.containsKey(""+cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0))){
					maps.put(""+cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0), ""+cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0));
					mContact.letter =(""+cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0)).toUpperCase();
					if (!(mContact.letter.charAt(0) >= 'A' && mContact.letter.charAt(0) <= 'Z')){
						mContact.letter="#";
					}
				}
				lists.add(mContact);
			}
			AndroidUtils.closeCursor(cursor);
		}
		return lists;
	}
	public List<Contact> queryAllContactsDial(Context mContext,String input) throws Exception {
	    List<Contact> lists = null;
        // WHERE runs before GROUP BY, so a contact matches when any of its reading rows matches,
        // and the row returned comes from the matching rows. Mobile and name match anywhere; the
        // digit forms must match from the start. Example: "27" matches the "changsan" row through
        // jianpin_num "27".
        input =AndroidUtils.toHtml(input);
		Cursor cursor =getReadableDatabase().rawQuery("select * from contact where 1=1 and (mobile like ? or name like ? or quanpin_num like ? or jianpin_num like ?) group by rowid order by priority desc" , searchArgs(input));
		if (cursor != null) {
			lists = new ArrayList<Contact>();
			Map<String,String> maps = new HashMap<String,String>();
			Contact mContact =null;
			while (cursor.moveToNext()) {
				mContact = new Contact();
				mContact.name =AndroidUtils.unHtml(cursor.getString(cursor.getColumnIndex("name")));
				mContact.setId(cursor.getInt(cursor.getColumnIndex("rowid")));
				
				mContact.phone= cursor.getString(cursor.getColumnIndex("mobile"));
				mContact.lookupkey= cursor.getString(cursor.getColumnIndex("lookup"));
				mContact.quanPin=cursor.getString(cursor.getColumnIndex("quanpin"));
				mContact.jianPin=cursor.getString(cursor.getColumnIndex("jianpin"));
				
				// quanPinnum receives the spaced digit form, and quanPinnum_search receives the
				// unspaced one.
				mContact.quanPinold=cursor.getString(cursor.getColumnIndex("quanpin_old"));
				mContact.quanPinnum=cursor.getString(cursor.getColumnIndex("quanpin_numold"));
				mContact.quanPinnum_search=cursor.getString(cursor.getColumnIndex("quanpin_num"));
				mContact.jianpinnum_search=cursor.getString(cursor.getColumnIndex("jianpin_num"));
				lists.add(mContact);
			}
			maps.clear();
			AndroidUtils.closeCursor(cursor);
		}
		return lists;
	}
	
	public List<Contact> queryAllContactsContact(Context mContext,String input) throws Exception {
	    List<Contact> lists = null;
        input =AndroidUtils.toHtml(input);
		// Same matching as the dial search, but against the letter forms. SQLite LIKE ignores
		// ASCII case, so "ZS" matches "zs".
		Cursor cursor =getReadableDatabase().rawQuery("select * from contact where 1=1 and (mobile like ? or name like ? or quanpin like ? or jianpin like ?) group by rowid order by  priority desc" , searchArgs(input));
		if (cursor != null) {
			lists = new ArrayList<Contact>();
			Contact mContact =null;
			while (cursor.moveToNext()) {
				mContact = new Contact();
				mContact.name =AndroidUtils.unHtml(cursor.getString(cursor.getColumnIndex("name")));
				mContact.setId(cursor.getInt(cursor.getColumnIndex("rowid")));
				
				mContact.phone= cursor.getString(cursor.getColumnIndex("mobile"));
				mContact.lookupkey= cursor.getString(cursor.getColumnIndex("lookup"));
				mContact.quanPin=cursor.getString(cursor.getColumnIndex("quanpin"));
				mContact.jianPin=cursor.getString(cursor.getColumnIndex("jianpin"));
				
				mContact.quanPinold=cursor.getString(cursor.getColumnIndex("quanpin_old"));
				mContact.quanPinnum=cursor.getString(cursor.getColumnIndex("quanpin_numold"));
				mContact.quanPinnum_search=cursor.getString(cursor.getColumnIndex("quanpin_num"));
				mContact.jianpinnum_search=cursor.getString(cursor.getColumnIndex("jianpin_num"));
				lists.add(mContact);
			}
			AndroidUtils.closeCursor(cursor);
			
		}
		return lists;
	}
	/**
	 * Returns the open cursor without reading it. The caller owns it and must close it.
	 */
	public Cursor queryAllContactsDialCursor(Context mContext,String input) throws Exception {
        input =AndroidUtils.toHtml(input);
		Cursor cursor =getReadableDatabase().rawQuery("select * from contact where 1=1 and (mobile like ? or name like ? or quanpin_num like ? or jianpin_num like ?) group by rowid order by priority desc" , searchArgs(input));
		return cursor;
	}
	
	public Cursor queryAllContactsDialCursor_(Context mContext,String input) throws Exception {
        input =AndroidUtils.toHtml(input);
        String selection="1=1 and (mobile like ? or name like ? or quanpin_num like ? or jianpin_num like ?)";
        String orderBy="priority desc";
        String groupBy="rowid" ;
        // Same selection, grouping and ordering as queryAllContactsDialCursor, built with query()
        // and selecting all columns.
        Cursor cursor =getReadableDatabase().query("contact", null, selection, searchArgs(input), groupBy, null, orderBy);
		return cursor;
	}
	
	/**
	 * Letter-form search returned as an open cursor that the caller must close.
	 */
	public Cursor queryAllContactsContactCursor(Context mContext,String input) throws Exception {
        input =AndroidUtils.toHtml(input);
		Cursor cursor =getReadableDatabase().rawQuery("select * from contact where 1=1 and (mobile like ? or name like ? or quanpin like ? or jianpin like ?) group by rowid order by  priority desc" , searchArgs(input));
		return cursor;
	}
	
	
	public void syncContact(Context mContext) {
		Cursor mCursor =this.getReadableDatabase().query("contact", null, null, null, null, null, null);
		Map<Integer,Contact> mapContacts=null;
		Map<String,String> maps =(Map<String,String>)new Han2CodeManager(mContext).loadFile();
		try{
			mapContacts=OringinalDBOperator.queryNativeContactMaps(mContext);
			// If the cursor is null, or the local table is empty while the device has contacts,
			// the table is cleared and nothing is inserted.
			if (mCursor == null || (mCursor.getCount() == 0 && mapContacts.size()>0)) {
			    getWritableDatabase().delete("contact", null, null);
			}else{
				// With no device contacts, the table is cleared and sync runs with an empty map,
				// which inserts nothing.
				if(mapContacts.size()==0){
					getWritableDatabase().delete("contact", null, null);
					sync(mContext,mapContacts,maps);
				}else{
					SQLiteDatabase db = getWritableDatabase();
	    			db.beginTransaction();
					try {
						// Records rowids already matched in this pass. Their map entry has been
						// removed, so later reading rows of the same rowid must still be
						// recognised.
						Set<Integer> kept = new HashSet<Integer>();
						while (mCursor.moveToNext()) {
							int rowid=mCursor.getInt(mCursor.getColumnIndex("rowid"));
							// A row whose rowid exists on the device with the same name is kept, and
							// its contact is removed from the map; the later rows of that rowid (its
							// other readings) are kept too. Rows with a changed name or a vanished
							// rowid are deleted.
							if(mapContacts.containsKey(mCursor.getInt(mCursor.getColumnIndex("rowid")))){
								if(mapContacts.get(rowid).name.equals(mCursor.getString(mCursor.getColumnIndex("name")))){
									mapContacts.remove(rowid);
									kept.add(rowid);
								}else{
									db.delete("contact","rowid = ?",new String[] { rowid+"" });
								}
							}else if(!kept.contains(rowid)){
								db.delete("contact","rowid = ?",new String[] { rowid+"" });
							}
						}
						// The entries still in the map are device contacts with no local row or
						// with a changed name. Each one becomes a single row holding only name,
						// jianpin, quanpin and rowid; the other columns stay null.
						Iterator<Integer> iterator = mapContacts.keySet().iterator();
	                    Contact mContact =null;
	                    String name ="";
	                    String quanpin ="";
	                    String jianpin ="";
	                    String strs ="";
	                    ContentValues mContentValues =new ContentValues();
						while (iterator.hasNext()) {
							mContentValues.clear();
						    mContact = mapContacts.get(iterator.next());
	                        name = mContact.name;
	                         quanpin ="";
	                         jianpin ="";
                         
	                        for (int i = 0; i < name.length(); i++) {
                            
	                            if (maps.containsKey(name.charAt(i)+"")) {
	                                strs =maps.get(name.charAt(i)+"");
	                            } else {
	                                strs =name.charAt(i)+"";
	                            }
	                            // Only the first reading of each character is used. Example:
	                            // "zhang,chang" contributes "zhang" and the initial "z". A
	                            // character missing from the map is used as it is.
	                            quanpin = quanpin + strs.split(",")[0];
	                            jianpin = jianpin + strs.split(",")[0].charAt(0);
	                        }
	                        mContentValues.put("name", name);
	                        mContentValues.put("jianpin", jianpin);
	                        mContentValues.put("quanpin", quanpin);
	                        mContentValues.put("rowid", mContact.id);
	                        db.execSQL("insert into contact(name,jianpin,quanpin,rowid) "
	                                + "  values(?,?,?,?);", new Object[] { name, jianpin, quanpin, mContact.id });
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
					db.close();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed and both maps are cleared on every path, including after an
			// exception.
			AndroidUtils.closeCursor(mCursor);
			if(mapContacts!=null){
				mapContacts.clear();
			}
			maps.clear();
		}
	}
	

    /**
     * Inserts one row per contact in mapContacts, built from the first reading of each character
     * the same way as in syncContact. All rows are written in one transaction, and the database is
     * then closed.
     */
    private void sync(Context mContext, Map<Integer,Contact> mapContacts, Map<String, String> maps){

        Contact mContact =null;
        String name ="";
        String quanpin ="";
        String jianpin ="";
        String strs ="";
        ContentValues mContentValues =new ContentValues();
        SQLiteDatabase db=getWritableDatabase();
        db.beginTransaction();
        Iterator<Integer> iterator = mapContacts.keySet().iterator();
        while (iterator.hasNext()) {
            mContentValues.clear();
            mContact = mapContacts.get(iterator.next());
            name = mContact.name;
             quanpin ="";
             jianpin ="";
             
            for (int i = 0; i < name.length(); i++) {
                
                if (maps.containsKey(name.charAt(i)+"")) {
                    strs =maps.get(name.charAt(i)+"");
                } else {
                    strs =name.charAt(i)+"";
                }
                quanpin = quanpin + strs.split(",")[0];
                jianpin = jianpin + strs.split(",")[0].charAt(0);
            }
            
            mContentValues.put("name", name);
            mContentValues.put("jianpin", jianpin);
            mContentValues.put("quanpin", quanpin);
            mContentValues.put("rowid", mContact.id);
            db.execSQL("insert into contact(name,jianpin,quanpin,rowid) "
                    + "  values(?,?,?,?);", new Object[] { name, jianpin, quanpin, mContact.id });
        }
        
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        mContentValues.clear();
    }
	
	
	
	/**
	 * The first two patterns match anywhere (mobile, name) and the last two match as a prefix.
	 * Example: "94" gives "%94%", "%94%", "94%", "94%".
	 */
	private static String[] searchArgs(String input) {
		return new String[] { "%" + input + "%", "%" + input + "%", input + "%", input + "%" };
	}

	/**
	 * Accepts only ASCII digits. Because the pattern uses *, an empty string also returns true.
	 */
	public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();  
     }
    

}
