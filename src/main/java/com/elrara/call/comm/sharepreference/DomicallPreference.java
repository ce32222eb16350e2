/*
 * Stores profile values as separate entries in the private SharedPreferences file "profile", with
 * one static setter and getter pair per key. Each method opens the file by name from the Context
 * it is given, so the class keeps no state and the methods can be called in any order. Android
 * caches one SharedPreferences instance per file name within a process, so repeated lookups share
 * the same in-memory map. Setters write one key and commit it synchronously. Getters return a
 * fixed default when the key was never written.
 */
package com.elrara.call.comm.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 个性化数据设置
 *
 */
public class DomicallPreference {

    /**
     * File name used by every method in this class. SettingPreference uses its own file,
     * "setting", so the two key sets are stored apart.
     */
    private static final String NAME = "profile";

    /**
     * commit() writes to disk on the calling thread before it returns, so the flag persists even
     * if the process dies right after this call.
     */
    public static void init(Context mContext, boolean isInit) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("init", isInit);
        mEditor.commit();
    }

    public static boolean isInit(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Returns false until init has been called with true, including on a fresh install.
        return mSharedPreferences.getBoolean("init", false);
    }

    /**
     * Under SharedPreferences rules, putString with a null value removes the "num" entry, after
     * which getNum reports the empty default again.
     */
    public static void setNum(Context mContext, String num) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("num", num);
        mEditor.commit();
    }

    public static String getNum(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The absent value is an empty string, not null, so an empty result means the number was
        // never stored or was stored as "".
        return mSharedPreferences.getString("num", "");
    }

    public static void setShare(Context mContext, String share) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("share", share);
        mEditor.commit();
    }

    public static String getShare(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("share", "");
    }

    public static void setShareUrl(Context mContext, String shareurl) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("shareurl", shareurl);
        mEditor.commit();
    }

    public static String getShareUrl(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("shareurl", "");
    }

    public static void setXinwen(Context mContext, String xinwen) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("xinwen", xinwen);
        mEditor.commit();
    }

    public static String getXinwen(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("xinwen", "");
    }

    public static void setAbout(Context mContext, String about) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("about", about);
        mEditor.commit();
    }

    public static String getAbout(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("about", "");
    }

    /**
     * Writes the key "helpercenter", which getHelperCenter reads. The two method names differ but
     * share one key string, so a change to that key must be made in both methods.
     */
    public static void setHelpCenter(Context mContext, String helpercenter) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("helpercenter", helpercenter);
        mEditor.commit();
    }

    public static String getHelperCenter(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("helpercenter", "");
    }

    /**
     * setsuiteName and getSuiteName differ only in letter case but share the key "suiteName".
     */
    public static void setsuiteName(Context mContext, String suiteName) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("suiteName", suiteName);
        mEditor.commit();
    }

    public static String getSuiteName(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("suiteName", "");
    }

    /**
     * The value is kept as the string passed in; nothing here parses or checks its format.
     */
    public static void setValidTime(Context mContext, String validtime) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("validtime", validtime);
        mEditor.commit();
    }

    public static String getValidTime(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("validtime", "");
    }

    public static void setPasswd(Context mContext, String passwd) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("passwd", passwd);
        mEditor.commit();
    }

    public static String getPasswd(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("passwd", "");
    }

    public static void setE164(Context mContext, String e164) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("e164", e164);
        mEditor.commit();
    }

    public static String getE164(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("e164", "");
    }

    public static void setFeeRateGroup(Context mContext, String feeRateGroup) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("feeRateGroup", feeRateGroup);
        mEditor.commit();
    }

    public static String getFeeRateGroup(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("feeRateGroup", "");
    }

    /**
     * The "mode" entry holds an int. SharedPreferences does not convert types, so storing a String
     * under "mode" elsewhere would make getDialMode throw ClassCastException.
     */
    public static void setDialMode(Context mContext, int mode) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("mode", mode);
        mEditor.commit();
    }

    public static int getDialMode(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A mode that was never set reads as 2, not 0, so a fresh install behaves as if
        // setDialMode(ctx, 2) had been called.
        return mSharedPreferences.getInt("mode", 2);
    }

    public static void setShowNum(Context mContext, int type) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("show", type);
        mEditor.commit();
    }

    public static int getShowNum(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Returns 1 while "show" is absent, so a value of 0 is seen only after an explicit
        // setShowNum(ctx, 0).
        return mSharedPreferences.getInt("show", 1);
    }

    public static void setOtherMoney(Context mContext, String othermoney) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("othermoney", othermoney);
        mEditor.commit();
    }
    
    /**
     * Reads the int key "voice", defaulting to 0. setOpenVoice below writes the same key.
     */
    public static int getOpenVoice(Context mContext) {
    	final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	return mSharedPreferences.getInt("voice", 0);
    }
    
    public static void setOpenVoice(Context mContext,int voice) {
    	final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	Editor mEditor = mSharedPreferences.edit();
    	mEditor.putInt("voice", voice);
    	mEditor.commit();
    }

    public static String getOtherMoney(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Unlike the other string getters, the fallback here is "0.0", not "". On a fresh profile
        // a caller that parses it, for example with Double.parseDouble, gets 0.0 instead of a
        // NumberFormatException.
        return mSharedPreferences.getString("othermoney", "0.0");
    }

    /**
     * Stores the string as given under "image". getImage returns "" until this has been called.
     */
    public static void setImage(Context mContext, String image) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("image", image);
        mEditor.commit();
    }

    public static String getImage(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("image", "");
    }

    /**
     * Last string pair in the file, under key "agent", following the same commit-on-write and
     * empty-default pattern as the pairs above.
     */
    public static void setAgent(Context mContext, String agent) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("agent", agent);
        mEditor.commit();
    }

    public static String getAgent(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("agent", "");
    }

}
