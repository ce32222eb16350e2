/*
 * Static helpers that each start one server call without blocking the caller. Every method builds
 * a request string from an action constant, the result of Constants.getAgent(mContext) and its own
 * URL-encoded query parameters. It logs that string with secret values masked and then starts a
 * new AsyncTask that does the network work. The task gets the caller's Handler and a per-call ID
 * constant. Most calls use HttpRequestGetTask; updateNickname and getUserList send their fields
 * through HttpRequestPostTask, and uploadHeadPic sends image bytes through
 * UploadPicHttpRequestTask. No state is shared between calls, so they can be made in any order.
 */
package com.elrara.call.server.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.elrara.call.server.task.Constants;
import com.elrara.call.server.task.HttpRequestGetTask;
import com.elrara.call.server.task.HttpRequestPostTask;
import com.elrara.call.server.task.UploadPicHttpRequestTask;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Every public method is static synchronized and so locks on the class. That lock only covers
 * building and starting the task: the request itself runs later on a background thread, after the
 * method has returned.
 */
public class RequestImpl {
	private static final String TAG = "RequestImpl";

	/**
	 * URL-encodes one query value as UTF-8. For example, "a b&c" becomes "a+b%26c", so a stray '&'
	 * or '=' can't break up the parameter list. A null input gives null, and string concatenation
	 * then writes it as the literal text "null", so a null account is sent as "&account=null".
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Every Java platform must support UTF-8, so the catch below is not expected to run.
			// If it ever did, the raw value would be sent unencoded.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/***
	 * 注册
	 * @param mContext
	 * @param mHandler
	 * @param account
	 * @param passwd
	 */
	public static synchronized void register(Context mContext, Handler mHandler, String account, String passwd,String VeryCode) {
		// The encoded parameters are appended with '&' straight after the action constant and
		// agent string, with nothing added between them.
		String action = Constants.REGISTER_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account)+"&password="+encode(passwd)+"&VeryCode="+encode(VeryCode);
		// String.replace matches literally, not as a regex, and it rebuilds the exact text that
		// was appended. With password "p w", the appended "&password=p+w" is found and logged as
		// "&password=***". A null password also matches, because both sides contain "null".
		Log.d(TAG, "[register] " + action.replace("&password=" + encode(passwd), "&password=***"));
		// GINGERBREAD_MR1 is API 10, so this branch runs on API 11 and later. executeOnExecutor
		// first exists there. THREAD_POOL_EXECUTOR lets requests run in parallel instead of
		// queuing on the serial executor that plain execute() uses from API 11 onward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.REGISTER_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			// Before API 11, execute() already ran tasks on a shared pool, so this path still lets
			// requests run side by side.
			new HttpRequestGetTask(mContext, action, mHandler, "", Constants.REGISTER_ID)
					.execute(new String[][] {});
		}
	}

	/***
	 * 登录
	 * @param mContext
	 * @param mHandler
	 * @param account
	 * @param passwd
	 */
	public static synchronized void login(Context mContext, Handler mHandler, String account, String passwd) {
		// Same pattern as register, with only account and password appended. The password goes
		// into the request string as a query value.
		String action = Constants.LOGIN_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account)+"&password="+encode(passwd);
		Log.d(TAG, "[login] " + action.replace("&password=" + encode(passwd), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.LOGIN_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "", Constants.LOGIN_ID)
					.execute(new String[][] {});
		}
	}

	/***
	 * 获取钱包余额
	 * @param mContext
	 * @param mHandler
	 * @param account
	 */
	public static synchronized void getBalance(Context mContext, Handler mHandler, String account, String paswd) {
		// Sends the same account and password pair as login, under the balance action and ID.
		String action = Constants.GET_BALANCE_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account)+"&password="+encode(paswd);
		Log.d(TAG, "[getBalance] " + action.replace("&password=" + encode(paswd), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_BALANCE_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "", Constants.GET_BALANCE_ID)
					.execute(new String[][] {});
		}
	}

	/***
	 * 查询资费
	 * @param mContext
	 * @param mHandler
	 * @param account
	 */
	public static synchronized void queryFeeRate(Context mContext, Handler mHandler, String account, String paswd) {
		// Same shape as getBalance. Only the action and ID constants differ, and the handler and
		// ID are what the task gets to tell the replies apart.
		String action = Constants.QUERY_FEERATE_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account)+"&password="+encode(paswd);
		Log.d(TAG, "[queryFeeRate] " + action.replace("&password=" + encode(paswd), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.QUERY_FEERATE_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.QUERY_FEERATE_ID).execute(new String[][] {});
		}
	}

	/***
	 * 查询通话记录
	 * @param mContext
	 * @param mHandler
	 * @param account
	 * @param paswd
	 * @param beginDate
	 * @param endDate
	 */
	public static synchronized void queryCallRecord(Context mContext, Handler mHandler, String account, String paswd, String beginDate, String endDate) {
		String action = Constants.QUERY_CALLRECORD_ACTION + Constants.getAgent(mContext);
		// beginDate and endDate are encoded and passed through as they are. Their format is not
		// checked here.
		action += "&account=" + encode(account)+"&password="+encode(paswd)+"&beginDate="+encode(beginDate)+"&endDate="+encode(endDate);
		Log.d(TAG, "[queryCallRecord] " + action.replace("&password=" + encode(paswd), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.QUERY_CALLRECORD_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.QUERY_CALLRECORD_ID).execute(new String[][] {});
		}
	}

	/***
	 * 获取服务器端的安卓版本号
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void getAndroidVersion(Context mContext, Handler mHandler) {
		String action = Constants.GET_ANDROIDVERSION_ACTION + Constants.getAgent(mContext);
		// Builds the same text as action again instead of reusing it, so getAgent is called twice
		// for one request. No parameters are added, so nothing needs masking.
		Log.d(TAG, "[getAndroidVersion] " + Constants.GET_ANDROIDVERSION_ACTION + Constants.getAgent(mContext));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_ANDROIDVERSION_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_ANDROIDVERSION_ID).execute(new String[][] {});
		}
	}

	/***
	 * 话费充值
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void payByPhoneCard(Context mContext, Handler mHandler, String account, String pin, String passwd) {
		String action = Constants.PAY_BYPHONE_CARD_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account)+"&pin="+encode(pin)+"&password="+encode(passwd);
		// Masks two values in a chain: first the PIN, then the password. Each replacement looks
		// for its own parameter prefix, so masking one cannot hide the other.
		Log.d(TAG, "[payByPhoneCard] " + action.replace("&pin=" + encode(pin), "&pin=***")
				.replace("&password=" + encode(passwd), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.PAY_BYPHONE_CARD_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.PAY_BYPHONE_CARD_ID).execute(new String[][] {});
		}
	}

	/***
	 * 回拨接口
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void callback(Context mContext, Handler mHandler, String account, String callee, String passwd) {
		String action = Constants.CALL_BACK_ACTION + Constants.getAgent(mContext);
		// The password comes before callee in the string, which is the reverse of the argument
		// order in the method signature.
		action += "&account=" + encode(account)+"&password="+encode(passwd)+"&callee="+encode(callee);
		Log.d(TAG, "[callback] " + action.replace("&password=" + encode(passwd), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.CALL_BACK_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.CALL_BACK_ID).execute(new String[][] {});
		}
	}
	

	/***
	 * 获取校验码
	 * @param mContext
	 * @param mHandler
	 * @param account
	 */
	public static synchronized void getCheckNum(Context mContext, Handler mHandler, String account) {
		String action = Constants.GET_CHECKNUM_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account);
		// Logs the whole string unmasked, because only the account is appended.
		Log.d(TAG, "[getCheckNum] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_CHECKNUM_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_CHECKNUM_ID).execute(new String[][] {});
		}
	}	
	
	/***
	 * 修改密码
	 * @param mContext
	 * @param mHandler
	 * @param account
	 */
	public static synchronized void moditifyPaswd(Context mContext, Handler mHandler, String account, String paswd, String newPaswd) {
		String action = Constants.MODITIFY_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account)+"&password="+encode(paswd)+"&newPassword="+encode(newPaswd);
		// "&password=" cannot match inside "&newPassword=" because the letter case differs. Each
		// replace therefore masks only its own value.
		Log.d(TAG, "[moditifyPaswd] " + action.replace("&password=" + encode(paswd), "&password=***")
				.replace("&newPassword=" + encode(newPaswd), "&newPassword=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.MODITIFY_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.MODITIFY_ID).execute(new String[][] {});
		}
	}	
	

	/***
	 * 忘记密码
	 * @param mContext
	 * @param mHandler
	 * @param account
	 */
	public static synchronized void findPaswd(Context mContext, Handler mHandler, String account, String veryCode) {
		String action = Constants.FIND_ACTION + Constants.getAgent(mContext);
		// This action uses the parameter name "veryCode", while register uses "VeryCode". The
		// names are sent exactly as written.
		action += "&account=" + encode(account)+"&veryCode="+encode(veryCode);
		Log.d(TAG, "[findPaswd] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.FIND_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.FIND_ID).execute(new String[][] {});
		}
	}
	
	/***
	 * 广告
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void advertiseList(Context mContext, Handler mHandler) {
		// Needs no account. The request is just the action constant plus the agent string.
		String action = Constants.ADVERTISE_ACTION + Constants.getAgent(mContext);
		Log.d(TAG, "[advertiseList] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.ADVERTISE_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.ADVERTISE_ID).execute(new String[][] {});
		}
	}
	


	/***
	 * 新闻
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void newsList(Context mContext, Handler mHandler, String account) {
		String action = Constants.NEW_ACTION + Constants.getAgent(mContext);
		// Only the account is appended, so the logged string holds no secret.
		action += "&account=" + encode(account);
		Log.d(TAG, "[newsList] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.NEW_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.NEW_ID).execute(new String[][] {});
		}
	}
	
	/***
	 * 获取单个号码的定位
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void getLocation(Context mContext, Handler mHandler, String mobile) {
		String action = Constants.GET_LOCATION_ACTION + Constants.getAgent(mContext);
		// The single number is encoded like any other value. For example, "+8613..." is sent as
		// "%2B8613..." so the plus sign is not read as a space.
		action += "&mobile=" + encode(mobile);
		Log.d(TAG, "[getLocation] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_LOCATION_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_LOCATION_ID).execute(new String[][] {});
		}
	}
	
	/***
	 * 获取多个号码的定位
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void getALLLocation(Context mContext, Handler mHandler, String allmobile) {
		String action = Constants.GET_ALL_LOCATION_ACTION + Constants.getAgent(mContext);
		// All numbers go into one encoded "mobile" value, so any separators the caller puts
		// between them are percent-encoded as well; a comma, for example, becomes %2C.
		action += "&mobile=" + encode(allmobile);
		Log.d(TAG, "[getALLLocation] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_ALL_LOCATION_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_ALL_LOCATION_ID).execute(new String[][] {});
		}
	}
	
	/***
	 * 会员签到
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void memberSign(Context mContext, Handler mHandler, String account, String password) {
		String action = Constants.MEMBER_SIGN_ACTION + Constants.getAgent(mContext);
		// Account and password are sent together, and the same masking is used as in login.
		action += "&account=" + encode(account) +"&password="+encode(password);
		Log.d(TAG, "[memberSign] " + action.replace("&password=" + encode(password), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.MEMBER_SIGN_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.MEMBER_SIGN_ID).execute(new String[][] {});
		}
	}


	/***
	 * 会员分享
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void memberShare(Context mContext, Handler mHandler, String account, String password, String type) {
		String action = Constants.MEMBER_SHARE_ACTION + Constants.getAgent(mContext);
		// type is encoded and sent as given; this method puts no limit on its values.
		action += "&account=" + encode(account) +"&password="+encode(password)+"&type="+encode(type);
		Log.d(TAG, "[memberShare] " + action.replace("&password=" + encode(password), "&password=***"));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.MEMBER_SHARE_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.MEMBER_SHARE_ID).execute(new String[][] {});
		}
	}
	

	/***
	 * 上传头像
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void uploadHeadPic(Context mContext, Handler mHandler, String account, ByteArrayOutputStream outputStream) {
		// Only the account goes into the request string. The image travels separately through the
		// stream handed to the upload task.
		String action = Constants.UPLOAD_HEAD_PIC_ACTION + Constants.getAgent(mContext);
		action += "&account=" + encode(account);
		Log.d(TAG, "[uploadHeadPic] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// The stream object itself is passed to the task; no copy of its bytes is taken in
			// this method.
			new UploadPicHttpRequestTask(mContext, action, mHandler, outputStream,
					Constants.UPLOAD_HEAD_PIC_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new UploadPicHttpRequestTask(mContext, action, mHandler, outputStream,
					Constants.UPLOAD_HEAD_PIC_ID).execute(new String[][] {});
		}
	}
	
	/***
	 * 系统设置
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void settingRequest(Context mContext, Handler mHandler) {
		// The log tag says "[registerCode]" even though this sends the settings action. Search for
		// that text when looking for these log lines.
		String action = Constants.SETTINGS_ACTION + Constants.getAgent(mContext);
		Log.d(TAG, "[registerCode] " + action);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.SETTINGS_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.SETTINGS_ID).execute(new String[][] {});
		}
	}
	
	/***
	 * 修改昵称
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void updateNickname(Context mContext, Handler mHandler, String nick, String account, String passwd) {
		// The action string is logged before any fields exist. The credentials go into the map
		// below, not into the logged string, so no masking is needed.
		String action = Constants.UPDATE_NICKNAME_ACTION + Constants.getAgent(mContext);
		Log.d(TAG, "[updateNickname] " + action);
		// The fields are collected into a map for the POST task instead of being appended to the
		// request string. They are not URL-encoded here. HashMap allows null values and keeps no
		// key order.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("nick", nick);//赋值（昵称）
		maps.put("account", account);//赋值（手机号码）
		maps.put("password", passwd);//赋值（密码）

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestPostTask(mContext, action, mHandler, maps,
					Constants.UPDATE_NICKNAME_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestPostTask(mContext, action, mHandler, maps,
					Constants.UPDATE_NICKNAME_ID).execute(new String[][] {});
		}
	}
	

	/***
	 * 获取好友列表
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void getUserList(Context mContext, Handler mHandler, String mobile) {
		String action = Constants.GET_USERLIST_ACTION + Constants.getAgent(mContext);
		Log.d(TAG, "[getUserList] " + action);
		// A single "mobile" field is sent as a POST value, not as a query parameter.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("mobile", mobile);//赋值（手机号码）
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestPostTask(mContext, action, mHandler, maps,
					Constants.GET_USERLIST_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestPostTask(mContext, action, mHandler, maps,
					Constants.GET_USERLIST_ID).execute(new String[][] {});
		}
	}
	
	/***
	 * 获取超级黄页电话列表
	 * @param mContext
	 * @param mHandler
	 */
	public static synchronized void getYellowList(Context mContext, Handler mHandler) {
		// Takes no parameters beyond the agent string. The response is marked with GET_YELLOW_ID
		// for the handler.
		String action = Constants.GET_YELLOW_ACTION + Constants.getAgent(mContext);
		Log.d(TAG, "[getYellowList] " + action);
	
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_YELLOW_ID).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
		} else {
			new HttpRequestGetTask(mContext, action, mHandler, "",
					Constants.GET_YELLOW_ID).execute(new String[][] {});
		}
	}


	
}
