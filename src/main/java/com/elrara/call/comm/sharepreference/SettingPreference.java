/*
 * Stores app settings in the private SharedPreferences file "setting" through static setter and
 * getter pairs, each of which reopens the file from the Context it is given. No fields hold state,
 * so the calls may happen in any order and values persist across restarts. Defaults differ by key:
 * isFirst and isWait read true before anything is stored, the three payment switches read the
 * string "0", and the auto-hook flag is stored as an int but reported as a boolean.
 */
package com.elrara.call.comm.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 应用设置
 *
 */
public class SettingPreference {

    /**
     * Renaming this file points every method at a new, empty file, so every setting would fall
     * back to its default.
     */
    private static final String NAME = "setting";

    /**
     * Stores the raw int as given; commit() finishes the disk write before returning.
     */
    public static void setVeryCode(Context mContext,int isInit) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("verycode", isInit);
        mEditor.commit();
    }

    /**
     * Returns the int stored by setVeryCode, or 0 if it was never set. Despite the "is" prefix, it
     * does not return a boolean.
     */
    public static int isVeryCode(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("verycode", 0);
    }

    public static void setFirst(Context mContext,boolean isFirst) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("isFirst", isFirst);
        mEditor.commit();
    }

    /**
     * Defaults to true, so this reports true until setFirst(ctx, false) has been committed.
     */
    public static boolean isFirst(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("isFirst", true);
    }

    public static void setCompanyUrl(Context mContext, String companyUrl) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("companyUrl", companyUrl);
        mEditor.commit();
    }

    public static String getCompanyUrl(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("companyUrl", "");
    }

    public static void setYouxi(Context mContext, String youxi) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("youxi", youxi);
        mEditor.commit();
    }

    public static String getYouxi(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("youxi", "");
    }

    public static void setShangcheng(Context mContext,String shangcheng) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("shangcheng", shangcheng);
        mEditor.commit();
    }

    public static String getShangcheng(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("shangcheng", "");
    }

    /**
     * Writes the key "alipayuse", which getAlipay reads; the setter and getter names differ but
     * the key is shared. The yeepay and yinlian pairs below follow the same naming.
     */
    public static void setAlipayUse(Context mContext,String alipayuse) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("alipayuse", alipayuse);
        mEditor.commit();
    }

    public static String getAlipay(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // An absent key yields the string "0", not an int, so callers comparing the result must
        // compare strings.
        return mSharedPreferences.getString("alipayuse", "0");
    }

    public static void setYeepayUse(Context mContext, String yeepayuse) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("yeepayuse", yeepayuse);
        mEditor.commit();
    }

    public static String getYeepay(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("yeepayuse", "0");
    }

    public static void setYinlianUse(Context mContext, String yinlianuse) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("yinlianuse", yinlianuse);
        mEditor.commit();
    }

    public static String getYinlian(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("yinlianuse", "0");
    }

    /**
     * Any int is accepted, but isAutoHook treats only 1 as on.
     */
    public static void setAutoHook(Context mContext,int autohook){
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("autohook", autohook);
        mEditor.commit();
    }

    public static boolean isAutoHook(Context mContext){
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key defaults to 1, so auto-hook reads as on for a fresh install. After
        // setAutoHook(ctx, 0) or setAutoHook(ctx, 2), this returns false, because only exactly 1
        // yields true.
        return (mSharedPreferences.getInt("autohook", 1) == 1);
    }

    /**
     * The nickname lives in the "setting" file, not in the "profile" file used by
     * DomicallPreference.
     */
    public static void setNickName(Context mContext, String nickName) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("nickName", nickName);
        mEditor.commit();
    }

    public static String getNickName(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("nickName", "");
    }

    public static void setInvite(Context mContext, String invite) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("invite", invite);
        mEditor.commit();
    }

    /**
     * Returns "" until setInvite has stored a value.
     */
    public static String getInvite(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("invite", "");
    }

    public static void setWait(Context mContext, boolean iswait) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("iswait", iswait);
        mEditor.commit();
    }

    public static boolean isWait(Context mContext) {
        final SharedPreferences mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Defaults to true, so this returns false only after setWait(ctx, false) has been
        // committed.
        return mSharedPreferences.getBoolean("iswait", true);
    }

}
