/*
 * Holds server path fragments and numeric request ids for the app's HTTP calls, plus helpers that
 * read the server bases from string resources and the agent value from preferences.
 * HttpRequestGetTask appends one of these action paths to getBaseUrl to form its request URL. It
 * hands the matching id back as the Message what value, so a Handler can tell which request a
 * result string belongs to.
 */
package com.elrara.call.server.task;

import android.content.Context;

import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.ui.R;

public class Constants {
	public static String AGENT = "?agent=";
	public static int PORT = 6060;
	/**
	 * Ends with a slash, so a file name appended directly forms a path below it.
	 */
	public static String DOWN_PIC_ACTION = "/uploads/";

	/**
	 * Each action path starts with a slash because it is appended to the base URL with no
	 * separator in between.
	 */
	public static String REGISTER_ACTION = "/app/register.action";
	public static String GET_BALANCE_ACTION = "/app/getBalance.action";
	public static String QUERY_FEERATE_ACTION = "/app/queryFeeRate.action";
	public static String QUERY_CALLRECORD_ACTION = "/app/queryCallRecord.action";
	public static String GET_ANDROIDVERSION_ACTION = "/app/getAndroidVersion.action";
	public static String PAY_BYPHONE_CARD_ACTION = "/app/payByPhoneCard.action";
	public static String CALL_BACK_ACTION = "/app/callback.action";
	public static String GET_CHECKNUM_ACTION = "/app/getVeryCode.action";
	public static String LOGIN_ACTION = "/app/login.action";
	public static String MODITIFY_ACTION = "/app/modifyPassword.action";
	public static String FIND_ACTION = "/app/sendPassword.action";
	public static String ADVERTISE_ACTION = "/app/advertiseList.action";
	public static String NEW_ACTION = "/app/newsList.action";
	public static String GET_LOCATION_ACTION = "/app/getMobileAddress.action";
	public static String GET_ALL_LOCATION_ACTION = "/app/batchMobileAddress.action";
	public static String UPLOAD_HEAD_PIC_ACTION = "/app/uploadImage.action";
	public static String MEMBER_SIGN_ACTION = "/app/qiandao.action";
	public static String MEMBER_SHARE_ACTION = "/app/fenxiang.action";
	public static String SETTINGS_ACTION = "/app/settings.action";
	public static String UPDATE_NICKNAME_ACTION = "/app/updateNick.action";
	public static String GET_USERLIST_ACTION = "/app/userList.action";
	public static String GET_YELLOW_ACTION = "/app/outlinkList.action";

	/**
	 * Ids run 0 to 21 in the same order as the action paths above; receivers switch on them to
	 * tell requests apart, so they must stay distinct.
	 */
	public final static int REGISTER_ID = 0;
	public final static int GET_BALANCE_ID = 1;
	public final static int QUERY_FEERATE_ID = 2;
	public final static int QUERY_CALLRECORD_ID = 3;
	public final static int GET_ANDROIDVERSION_ID = 4;
	public final static int PAY_BYPHONE_CARD_ID = 5;
	public final static int CALL_BACK_ID = 6;
	public final static int GET_CHECKNUM_ID = 7;
	public final static int LOGIN_ID = 8;
	public final static int MODITIFY_ID = 9;
	public final static int FIND_ID = 10;
	public final static int ADVERTISE_ID = 11;
	public final static int NEW_ID = 12;
	public final static int GET_LOCATION_ID = 13;
	public final static int GET_ALL_LOCATION_ID = 14;
	public final static int UPLOAD_HEAD_PIC_ID = 15;
	public final static int MEMBER_SIGN_ID = 16;
	public final static int MEMBER_SHARE_ID = 17;
	public final static int SETTINGS_ID = 18;
	public final static int UPDATE_NICKNAME_ID = 19;
	public final static int GET_USERLIST_ID = 20;
	public final static int GET_YELLOW_ID = 21;

	/**
	 * Prefixes the stored agent value with the query marker; for a stored value of abc the result
	 * is ?agent=abc.
	 */
	public static String getAgent(Context mContext) {
		return AGENT + DomicallPreference.getAgent(mContext);
	}

	/**
	 * Reads the base from the ip string resource on each call, so the result follows the Context's
	 * current resources.
	 */
	public static String getBaseUrl(Context mContext) {
		return mContext.getResources().getString(R.string.ip);
	}

	public static String getBaseSipUrl(Context mContext) {
		return mContext.getResources().getString(R.string.sipip);
	}
}
