/*
 * Routes outgoing calls and wraps the SIP call service behind one lazily created shared instance.
 * dial checks a reserved id, the busy flag, an empty number and login, then uses the dial-mode
 * preference and network type to choose how the call goes out. It can use the system dialer, an
 * access-number dial, or start CallActivity or CallActivity_NetWork with a "type" extra. The
 * ICallInterface field is filled only by bindService, and hangUp, sipStart, sipStop, directCall
 * and sendDtmf rely on it. The query methods are thin pass-throughs to the contact and call-log
 * stores.
 */
package com.elrara.call.dial.logic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.db.ContactDBControll;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.db.model.Contact;
import com.elrara.call.dial.ui.CallActivity;
import com.elrara.call.dial.ui.CallActivity_NetWork;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.ui.R;
import com.elrara.sip.CallLogic;
import com.csipsimple.api.ICallInterface;
import com.csipsimple.service.util.ConstantUtil;

import java.util.List;

public class DialLogic {
	private final static String TAG = "DialLogic";
	private boolean isRegister = false;
	private Dialog mDialog = null;
	private ICallInterface service;
	private static DialLogic mDialLogic = null;

	/**
	 * Creation happens under the class lock, so concurrent first calls still share one instance.
	 */
	public static DialLogic getInstance() {
		synchronized (DialLogic.class) {
			if (mDialLogic == null) {
				mDialLogic = new DialLogic();
			}
		}
		return mDialLogic;
	}

	/**
	 * Holds the access number for invite dialing; dial_invite overwrites it from preferences on
	 * every call.
	 */
	public static String BASE_INVITE_NUM = "055501000000";

	private DialLogic() {
		super();
	}

	public List<Contact> queryContactByValue(Context mContext, String value) {
		return ContactDBControll.getInstance().queryContactDialByValue(
				mContext, value);
	}

	public Cursor queryContactCursorByValue(Context mContext, String value) {
		return ContactDBControll.getInstance().queryContactDialByValueCurosr(
				mContext, value);
	}

	public boolean bindService(Context mContext) {
		// Replaces any earlier service handle. Until this runs, service is null and the calls that
		// use it fail inside their catch blocks.
		service = CallLogic.getInstance().onBind(mContext,
				new Intent("com.csipsimple.service.SipService"));
		return true;
	}

	public void hangUp(int callId, int status) {
		try {
			System.out.println("hangUp ui >>>>>>>>>>>");
			// The status argument is ignored and 0 is always passed. A null service throws here,
			// and the catch only prints the trace.
			service.hangup(callId, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sipStart() {
		try {
			System.out.println("version:" + android.os.Build.VERSION.SDK_INT);
			service.sipStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sipStop() {
		try {
			service.sipStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ICallInterface getService() {
		return service;
	}

	/**
	 * 查询通话记录
	 * 
	 * @param context
	 * @return
	 */
	public List<CallLogs> queryCallLogsList(int limit, Context context,
			Handler handler) {
		try {
			// Returns null when the query throws, so callers must handle null as well as an empty
			// list.
			return OringinalDBOperator.queryCallLogList(limit, context, handler);
		} catch (Exception e) {
			Log.e(TAG, "queryCallLogsList : error", e);
		}
		return null;
	}

	/**
	 * 添加到联系人
	 * 
	 * @param mContext
	 * @param num
	 */
	public void addContactByNum(Context mContext, String num) {
		if (TextUtils.isEmpty(num)) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.input_phonenumber),
					Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			// Each setType call replaces the previous type, so only the raw_contact type reaches
			// the insert screen.
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");

			Bundle bundle = new Bundle();
			// Passes the number under the "phone" key for the insert screen to prefill.
			bundle.putCharSequence("phone", num);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 查询通话记录
	 * 
	 * @param context
	 * @return
	 */
	public Cursor queryCallLogCursor(Context context) {
		try {
			return OringinalDBOperator.queryCallLogCursor(context);
		} catch (Exception e) {
			Log.e(TAG, "queryCallLogCursor : error", e);
		}
		// Returns null on failure after logging, as queryCallLogsList does.
		return null;
	}

	public void dial(Context mContext, String phoneNumber, String name,
			int userId) {
		System.out.println(CallLogic.getInstance().isCreated());
		// Id -1000 goes straight to the system dialer, skipping the busy, empty-number and login
		// checks below.
		if (userId == -1000) {
			Uri uri = Uri.parse("tel:" + phoneNumber);
			Intent intent_callout = new Intent(Intent.ACTION_CALL, uri);

			intent_callout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent_callout);
		} else if (CallActivity.isCall) {
			Toast.makeText(mContext, "正在通话中,请稍后!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(mContext, "请选择您要拨打的号码!", Toast.LENGTH_LONG).show();
		} else if (MainLogic.getInstance().isLogin(mContext)) {
			// Builds the CallActivity intent first; the wifi branch and mode 1 swap it for the
			// CallActivity_NetWork intent.
			Intent intent_call = getInviteCall(mContext, phoneNumber, name,
					userId);
			// Mode 0 picks by connection: no network uses access-number dialing, wifi uses a
			// network call with type 1, and any other connection uses CallActivity with type 0.
			if (DomicallPreference.getDialMode(mContext) == 0) {
				if (!AndroidUtils.isNetworkConnected(mContext, false)) {

					dial_invite(mContext, phoneNumber, name);
				} else if (AndroidUtils.isWifi(mContext)) {
					intent_call = getNetWorkCall(mContext, phoneNumber, name,
							userId);
					if (!isLoadStack()) {
						Toast.makeText(mContext,
								"请先确保在wifi环境下初始化完成！",
								Toast.LENGTH_LONG).show();
					} else {
						intent_call.putExtra("type", 1);
						mContext.startActivity(intent_call);
					}
				} else if (AndroidUtils.is2G(mContext)
						|| AndroidUtils.is3G(mContext)) {
					intent_call.putExtra("type", 0);
					mContext.startActivity(intent_call);
				} else {
					intent_call.putExtra("type", 0);
					mContext.startActivity(intent_call);
				}
			} else if (DomicallPreference.getDialMode(mContext) == 1) {
				if (!AndroidUtils.isNetworkConnected(mContext, false)) {
					showSettingWifiDialog(mContext);
				} else {
					intent_call = getNetWorkCall(mContext, phoneNumber, name,
							userId);
					if (!isLoadStack()) {
						Toast.makeText(mContext,
								"请先确保在wifi环境下初始化完成！",
								Toast.LENGTH_LONG).show();
					} else {
						intent_call.putExtra("type", 1);
						mContext.startActivity(intent_call);
					}
				}
			} else if (DomicallPreference.getDialMode(mContext) == 2) {
				if (!AndroidUtils.isNetworkConnected(mContext, false)) {
					showSettingWifiDialog(mContext);
				} else {
					intent_call.putExtra("type", 0);
					mContext.startActivity(intent_call);
				}
			} else if (DomicallPreference.getDialMode(mContext) == 3) {
				dial_invite(mContext, phoneNumber, name);
			}
		}
	}

	/**
	 * 加载协议栈
	 * 
	 * @return
	 */
	private boolean isLoadStack() {
		return true;
	}

	private void showSettingWifiDialog(final Context mContext) {
		MDialog.Builder mDialog = new MDialog.Builder(mContext);
		mDialog.setTitle("提示");
		mDialog.setMessage("网络不存在是否设置网络?");
		// The positive slot carries the cancel label and does nothing; the negative slot carries
		// the ok label and opens settings.
		mDialog.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		mDialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent();
						// From Ice Cream Sandwich on, this opens the general settings screen;
						// before that, it opens the wireless settings activity by class name.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							intent.setAction(Settings.ACTION_SETTINGS);
						} else {
							intent.setClassName("com.android.settings",
									"com.android.settings.WirelessSettings");
						}
						mContext.startActivity(intent);
					}
				});
		mDialog.create().show();
	}

	/**
	 * CallActivity_NetWork is started with the same three extras, so both screens read "mobile",
	 * "name" and "contactid".
	 */
	private Intent getInviteCall(Context mContext, String mobile, String name,
			int contactid) {
		Intent intent = new Intent(mContext, CallActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("name", name);
		intent.putExtra("contactid", contactid);
		return intent;
	}

	private Intent getNetWorkCall(Context mContext, String mobile,
			String name, int contactid) {
		Intent intent = new Intent(mContext, CallActivity_NetWork.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("name", name);
		intent.putExtra("contactid", contactid);
		return intent;
	}

	public void dial_invite(Context mContext, String phoneNumber, String name) {
		Uri uri = null;
		// When the stored invite number is empty, this falls back to dialing the formatted number
		// directly. The "%23" is the URL-encoded '#', so access number A and target B give
		// "tel:A,B%23".
		BASE_INVITE_NUM = SettingPreference.getInvite(mContext);
		if (!TextUtils.isEmpty(BASE_INVITE_NUM)) {
			// access number, pause, then the target number ended by '#'
			uri = Uri.parse("tel:" + BASE_INVITE_NUM + ","
					+ AndroidUtils.formatNum(phoneNumber) + "%23");
		} else {
			uri = Uri.parse("tel:" + AndroidUtils.formatNum(phoneNumber));
		}
		Intent intent_callout = new Intent(Intent.ACTION_CALL, uri);
		intent_callout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent_callout);
	}

	/**
	 * Pref 0 prefixes "20" and pref 1 prefixes "30" to the formatted number; for example, pref 0
	 * with a formatted number 12345 gives "2012345". Any other pref returns the input unformatted,
	 * and a null or empty input gives "".
	 */
	public String getNum(String num, Context mContext) {
		if (TextUtils.isEmpty(num)) {
			return "";
		} else {
			if (DomicallPreference.getShowNum(mContext) == 0) {
				num = "20" + AndroidUtils.formatNum(num);
			} else if (DomicallPreference.getShowNum(mContext) == 1) {
				num = "30" + AndroidUtils.formatNum(num);
			}

			return num;
		}

	}

	/**
	 * 拨打电话
	 * 
	 * @param num
	 */
	public void directCall(final Context mContext, final String num) {
		System.out.println("directCall");
		try {
			// Places the call through the SIP service using the account id from
			// ConstantUtil.buildAccount narrowed to int, with no call options.
			service.makeCallWithOptions(num, (int) ConstantUtil.buildAccount(mContext).id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendDtmf(int callId, Integer dtmf,int mCallState) {
		// DTMF digits are sent only when the caller passes state 1; any other state drops the
		// digit silently.
		if (mCallState == 1) {
			try {
				service.sendDtmf(callId, dtmf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void indirectNNCall(Context mContext, String num) {
	}

	public void mute(Context mContext, ImageView call_mues, int type) {
		// Type 1 mutes through the SIP service, skipped when service is null; any other type uses
		// the system AudioManager. Either way the new state is read from the view's selected flag,
		// so the caller must toggle selection before calling.
		if (type == 1) {
			if (service != null) {
				try {
					service.setMicrophoneMute(call_mues.isSelected());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			AudioManager mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setMicrophoneMute(call_mues.isSelected());
		}
	}

	public void speak(Context mContext, ImageView call_voice, int type) {
		// Follows the same split and selected-flag rule as mute, but switches the speakerphone
		// instead of the microphone.
		if (type == 1) {
			if (service != null) {
				try {
					service.setSpeakerphoneOn(call_voice.isSelected());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			AudioManager mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setSpeakerphoneOn(call_voice.isSelected());
		}

	}

	public void destory(final Context mContext) {
	}

	public void unbindService(Context mContext) {
		try {
			if (isRegister) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
