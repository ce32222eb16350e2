/*
 * Runs the in-call screen for one call and closes it when the call ends or fails. init reads the
 * launch extras and picks one path: the INCALL action takes a SipCallSession from the intent, type
 * 0 asks the server for a callback, type 1 binds the VoIP service and dials through callHandler
 * message 0, and type 3 sends an invite through message 2. After that, CALL_CHANGED broadcasts
 * refresh callsInfo, and updateUI turns the call state into callHandler message 3 (start the
 * timer) or message 1 (finish). The proximity sensor shows or hides a lock overlay through
 * senSorHandler. onDestroy stops the sensor, unregisters the receiver, unbinds the service and
 * clears pending handler messages, so no late message can touch a destroyed page.
 */
package com.elrara.call.dial.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.MyProxSensor;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivityGroup;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.comm.utils.PhoneUtil;
import com.elrara.call.db.NewDbHelper;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.login.logic.AdverLogic;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.CallbackInfoModel;
import com.elrara.call.server.model.LocationInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;
import com.csipsimple.api.SipCallSession;
import com.csipsimple.api.SipUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * 拨打电话页面
 */
public class CallActivity_NetWork extends BaseActivityGroup implements
		View.OnClickListener {
	private static final String TAG = "CallActivity";
	/**
	 * Static, so every instance of this activity shares it; init sets it to true and onDestroy
	 * sets it back to false.
	 */
	public static boolean isCall = false;
	/**
	 * Static; init sets it to true, and only a failed callback response in handleMessage sets it
	 * back to false.
	 */
	public static boolean isCurrent = false;
	private Window mWindow = null;
	private WindowManager mWindowManager;
	private View mLockView;
	private RelativeLayout mRelativeLayout;
	private ImageView mHeadImageView;
	
	private String mobile = "";
	private String name = "";
	private int contactid;
	private Chronometer mTime;
	private ImageView call_pad, call_contact, call_mues, call_voice;

	/**
	 * Elapsed call seconds; LoadTimer.run adds one and timeHandler shows it, and message 3 resets
	 * it to 0 when the call is confirmed.
	 */
	private int time;
	private boolean isFinish = false;

	private TextView tips, mName, num;
	private TelephonyManager tpm;
	private MyProxSensor myProxSensor;
	/**
	 * -1 means no SIP session is known yet; while it is -1, the broadcast receiver ignores
	 * CALL_CHANGED and call() skips the hang-up.
	 */
	private int callId = -1;
	private LoadTimer mLoadTimer = new LoadTimer();
	private long callStart = 0L;
	private LinearLayout linerLayout;
	private ImageView keyZeroImageView, keyOneImageView, keyTwoImageView,
			keyThreeImageView, keyFourImageView, keyFiveImageView,
			keySixImageView, keySevenImageView, keyEightImageView,
			keyNineImageView, keySharpImageView, keyStarImageView;
	// 计时器
	private Handler timeHandler = new Handler() {
		// Runs on the main thread and shows the counter written by LoadTimer's timer thread,
		// formatted by DateUtils.callTime.
		public void handleMessage(android.os.Message msg) {
			mTime.setText(DateUtils.callTime(time));
		};
	};
	
	/**
	 * Comes from the "type" extra, default 0; it chooses the dial path in init and is passed to
	 * every DialLogic mute, speak and DTMF call.
	 */
	private int type;
	// 呼叫处理
	private Handler callHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Message codes: 0 dials over VoIP, 1 finishes the page, 2 sends an invite, 3 starts
			// the call timer, and 4 stores a location answer.
			switch (msg.what) {
			case 0:
				// 防止呼叫接口先调用了,服务还没来得及绑定
				if (DialLogic.getInstance().getService() == null) {
					// Retries every 100 ms until the bound service is there; there is no retry
					// limit, and clearAllMsg in onDestroy ends the loop.
					sendEmptyMessageDelayed(0, 100);
					return;
				}
				// 获取位置信息
				String format_num = AndroidUtils.formatNum(mobile);
				// The lookup runs only for 11-digit numbers that start with 1, pass
				// isGlobalPhoneNumber and have a network; for example, "13812345678" gives the key
				// prefix "1381234", its first 7 characters.
				if (format_num.length() == 11
						&& PhoneNumberUtils.isGlobalPhoneNumber(format_num)
						&& format_num.startsWith("1", 0)
						&& AndroidUtils.isNetworkConnected(
								CallActivity_NetWork.this, false)) {
					String prix_mobile = format_num.substring(0, 7);
					if (BootApp.mapLocations == null) {
						BootApp.mapLocations = new HashMap<String, String>();
					}
					if (BootApp.mapTempLocations == null) {
						BootApp.mapTempLocations = new HashMap<String, String>();
					}
					// Only the mapLocations cache is checked; mapTempLocations records the prefix
					// with its full number while the request is pending, and message 4 removes it.
					if (!BootApp.mapLocations.containsKey(prix_mobile)) {
						BootApp.mapTempLocations.put(prix_mobile, format_num);
						RequestImpl.getLocation(CallActivity_NetWork.this,
								mHandler, format_num);
					}
				}
				// The call is placed whether or not a location lookup began; DialLogic.getNum
				// converts the dialled number first.
				DialLogic.getInstance().directCall(getApplicationContext(),
						DialLogic.getInstance().getNum(mobile, CallActivity_NetWork.this));
				break;
			case 1:
				System.out.println("finish..........");
				// -1 means no "contactid" extra came in; if the contact update fails, the error is
				// logged and the page still finishes.
				if (contactid != -1) {
					try {
						OringinalDBOperator.updateTimeContacted(CallActivity_NetWork.this, mobile, "" + contactid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
				break;
			case 3:
				// Guards against repeated CONFIRMED updates resetting the running timer; it starts
				// only the first time.
				if (mTime.getVisibility() != View.VISIBLE) {
					time = 0;
					mTime.setVisibility(View.VISIBLE);
					tips.setVisibility(View.GONE);
					// Setting the base to the current elapsedRealtime makes the Chronometer count
					// from 00:00 at the moment the call is confirmed.
					mTime.setBase(SystemClock.elapsedRealtime());
					mTime.start();
				}
				break;
			case 2:
				DialLogic.getInstance().dial_invite(CallActivity_NetWork.this, mobile, name);
				break;
				// 保存归属地
			case 4:
				// msg.obj is the LocationInfoModel passed on by handleMessage; the prefix is
				// worked out again from mobile and saved as the model's mobile, so the row and the
				// cache entry are keyed by the 7-digit prefix.
				NewDbHelper newDbHelper = NewDbHelper
				.getInstance(CallActivity_NetWork.this);
				LocationInfoModel mLocationInfoModel = (LocationInfoModel) msg.obj;
				// Errors here, such as a number shorter than 7 characters making substring throw,
				// are caught and logged, and that location is simply not saved.
				try {
					String prix_mobile = AndroidUtils.formatNum(mobile).substring(
							0, 7);
					mLocationInfoModel.setMobile(prix_mobile);
					newDbHelper.saveOneLocation(mLocationInfoModel);
					newDbHelper.close();
					if (!BootApp.mapLocations.containsKey(prix_mobile)) {
						BootApp.mapLocations.put(prix_mobile, mLocationInfoModel
								.getLocation());
					}
					if (BootApp.mapTempLocations.containsKey(prix_mobile)) {
						BootApp.mapTempLocations.remove(prix_mobile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	// 呼叫中
	private boolean isCalling = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the proximity lock overlay whenever the page comes back, so the buttons can be
		// used even if the sensor left the overlay showing.
		mLockView.setVisibility(View.GONE);
	}
	public void clearAllMsg(){
		// Drops pending advert and call messages so none are handled after destroy.
		refreshHandler.removeMessages(0);
		refreshHandler.removeMessages(1);
		callHandler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are bound before init because init writes the number or name into the num text
		// view.
		setContentView(R.layout.call);
		mLockView = findViewById(R.id.lockscreen);
		mLockView.setOnClickListener(this);
		mHeadImageView = (ImageView) findViewById(R.id.headimage);
		mTime = (Chronometer) findViewById(R.id.time);
		mTime.setVisibility(View.GONE);
		tips = (TextView) findViewById(R.id.tips);
		num = (TextView) findViewById(R.id.num);
		call_pad = (ImageView) findViewById(R.id.call_pad);
		call_contact = (ImageView) findViewById(R.id.call_contact);
		call_mues = (ImageView) findViewById(R.id.call_mues);
		call_voice = (ImageView) findViewById(R.id.call_voice);
		linerLayout = (LinearLayout) findViewById(R.id.dial_key_layout_id);
		call_pad.setOnClickListener(this);
		call_contact.setOnClickListener(this);
		call_mues.setOnClickListener(this);
		call_voice.setOnClickListener(this);

		initKeyPad();
		// Listens for the app's own CALL_CHANGED broadcast, for phone state changes and for new
		// outgoing calls; the receiver is unregistered in onDestroy.
		IntentFilter mIntentFilter = new IntentFilter(
				"com.elrara.domicall.CALL_CHANGED");
		mIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(callStateReceiver, mIntentFilter);
		init(getIntent());
		tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		myProxSensor = new MyProxSensor(this, senSorHandler);
		myProxSensor.start();
	}

	private void initKeyPad() {
		keyOneImageView = (ImageView) findViewById(R.id.key_one);
		keyTwoImageView = (ImageView) findViewById(R.id.key_two);
		keyThreeImageView = (ImageView) findViewById(R.id.key_three);
		keyFourImageView = (ImageView) findViewById(R.id.key_four);
		keyFiveImageView = (ImageView) findViewById(R.id.key_five);
		keySixImageView = (ImageView) findViewById(R.id.key_six);
		keySevenImageView = (ImageView) findViewById(R.id.key_seven);
		keyEightImageView = (ImageView) findViewById(R.id.key_eight);
		keyNineImageView = (ImageView) findViewById(R.id.key_nine);
		keyZeroImageView = (ImageView) findViewById(R.id.key_zero);
		keySharpImageView = (ImageView) findViewById(R.id.key_sharp);
		keyStarImageView = (ImageView) findViewById(R.id.key_star);
		keyOneImageView.setOnClickListener(this);
		keyTwoImageView.setOnClickListener(this);
		keyThreeImageView.setOnClickListener(this);
		keyFourImageView.setOnClickListener(this);
		keyFiveImageView.setOnClickListener(this);
		keySixImageView.setOnClickListener(this);
		keySevenImageView.setOnClickListener(this);
		keyEightImageView.setOnClickListener(this);
		keyNineImageView.setOnClickListener(this);
		keyZeroImageView.setOnClickListener(this);
		keySharpImageView.setOnClickListener(this);
		keyStarImageView.setOnClickListener(this);
	}

	private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Asks the bound service for a fresh session for callId and redraws; a failed remote
			// call is logged, and the screen keeps its last state.
			if (intent.getAction().equals("com.elrara.domicall.CALL_CHANGED")) {
				if (callId != -1) {
					try {
						if (DialLogic.getInstance().getService() != null) {
							callsInfo = DialLogic.getInstance().getService().getCallInfo(callId);
							updateUI();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (intent.getAction()
					.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

			} else {
				// Only PHONE_STATE_CHANGED reaches this branch; a ringing incoming call is ended
				// with PhoneUtil.endCall while this page is up, and the off-hook state changes
				// nothing.
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String CustomerNum = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 开始通话
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// 呼入
					PhoneUtil.endCall(context);// 挂断电话
					break;
				}
			}
		}
	};

	/**
	 * The latest session for this call; it is replaced by intent extras in callInfo and by service
	 * lookups in the receiver.
	 */
	private SipCallSession callsInfo;

	@Override
	protected void onStart() {
		super.onStart();
		callInfo(getIntent());
	}

	private void callInfo(Intent intent) {
		// Reads the "call_info" extra; when it is there, its call id becomes callId, so later
		// broadcasts for that call are handled. onStart calls this for the launch intent each
		// time, so updateUI may run twice for one state, which message 3 tolerates.
		callsInfo = intent.getParcelableExtra("call_info");
		if (callsInfo != null) {
			callId = callsInfo.getCallId();
			System.out.println("callsInfo" + callId);
			updateUI();
		}
	}

	/**
	 * Synchronized, and it drops any session whose id is not callId, so a broadcast for another
	 * call cannot change this screen.
	 */
	private synchronized void updateUI() {
		if (callsInfo != null) {
			int state = callsInfo.getCallState();
			if (callId != callsInfo.getCallId()) {
				System.out.println("callid is different");
				return;
			}
			Log.e("callstate", "state:" + state);
			System.out.println("updateUI" + state);
			// CONFIRMED starts the call timer, and DISCONNECTED shows the end toast and finishes the
			// page through callHandler.
			switch (state) {
			case SipCallSession.InvState.CALLING:
			case SipCallSession.InvState.INCOMING:
			case SipCallSession.InvState.EARLY:
			case SipCallSession.InvState.CONNECTING:
				// Early states such as calling or ringing leave the screen unchanged.
				callsInfo.isIncoming();
				break;
			case SipCallSession.InvState.CONFIRMED:
				callHandler.sendEmptyMessage(3);
				break;
			case SipCallSession.InvState.DISCONNECTED:
				// INVISIBLE hides the timer but keeps its layout space; the page then closes
				// through message 1.
				mTime.setVisibility(View.INVISIBLE);
				Toast.makeText(this, "通话结束！", Toast.LENGTH_LONG).show();
				callHandler.sendEmptyMessage(1);
				break;
			}
		}
	}

	/**
	 * 间接呼叫电话号码
	 * 
	 * @param mContext
	 * @param num
	 */
	public void indirectNNCall(Context mContext, String num) {
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		// Server answers from RequestImpl calls that took mHandler arrive here through the base
		// class.
		super.handleMessage(baseInfoModel);
		if (baseInfoModel instanceof CallbackInfoModel) {// 呼叫
			if (!baseInfoModel.isSuccess()) {
				isCurrent = false;
				Toast.makeText(CallActivity_NetWork.this,
						"呼叫失败！", Toast.LENGTH_LONG).show();
				finish();
			} else {
				// 45秒以后结束页面
				try {
					// After a successful callback request, the page closes itself 45 s later
					// through message 1, unless clearAllMsg removes that message first.
					callHandler.sendEmptyMessageDelayed(1, 45000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (baseInfoModel instanceof LocationInfoModel) {// 归属地
			if (baseInfoModel.isSuccess()) {
				try {
					// Passes the model as msg.obj to callHandler case 4, which stores it in the
					// database and the cache.
					callHandler.sendMessage(callHandler.obtainMessage(4, baseInfoModel));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void init(Intent intent) {
		// Resets the page flags for a new call; a non-empty "name" extra is shown instead of the
		// formatted number.
		isFinish = false;
		isCall = true;
		isCurrent = true;
		mobile = intent.getStringExtra("mobile");
		contactid = intent.getIntExtra("contactid", -1);
		if (TextUtils.isEmpty(intent.getStringExtra("name"))) {
			num.setText(AndroidUtils.formatNum(mobile));
		} else {
			name = intent.getStringExtra("name");
			num.setText(name);
		}
		type = intent.getIntExtra("type", 0);
		if (!TextUtils.isEmpty(intent.getAction())
				&& intent.getAction().equals("com.elrara.domicall.action.INCALL")) {
			System.out.println(intent.getAction());
			callInfo(intent);
			if (callsInfo != null) {
				mobile = SipUri.getDisplayedSimpleContact(callsInfo
						.getRemoteContact());
				num.setText(AndroidUtils.formatNum(mobile));
			}
		} else {
			if (type == 0) {
				// Type 0 asks the server to set up a callback, using the user's number and
				// password from DomicallPreference and the converted target number.
				RequestImpl.callback(this, mHandler, DomicallPreference.getNum(this), DialLogic.getInstance().getNum(mobile, this),
						DomicallPreference.getPasswd(this));
			} else if (type == 1) {
				// Type 1 dials 150 ms after the bind; if the service is not connected by then,
				// message 0 keeps retrying. Any type other than 0, 1 or 3 starts no call.
				if(DialLogic.getInstance().bindService(this)){
					callHandler.sendEmptyMessageDelayed(0, 150);
				}else{
					Toast.makeText(this, "Voip电话服务绑定失败！", Toast.LENGTH_LONG).show();
					finish();
				}
			} else if (type == 3) {
				callHandler.sendEmptyMessageDelayed(2, 100);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the call session is refreshed; mobile, name and type keep their first values.
		// getIntent is not replaced, so onStart still reads the launch intent.
		super.onNewIntent(intent);
		System.out.println(">>>>>>>>><<<<<<<<." + intent.toString());
		callInfo(intent);
	}

	public void back(View view) {
		// Moves the whole task to the background without finishing it, so the call and this page
		// stay alive.
		moveTaskToBack(true);
	}

	public void call(View view) {
		// Hangs up through DialLogic only when a session id is known, then always closes the page
		// through message 1, even if hangUp throws.
		try {
			System.out.println("call" + callId);
			if (callId != -1) {
				System.out.println("call  >>>><<<<< " + callId);
				DialLogic.getInstance().hangUp(callId, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callHandler.sendEmptyMessage(1);
	}

	// 显示拨号键盘
	public void keypad(View view) {
		// INVISIBLE, not GONE, so hiding the keypad leaves the layout below it unchanged.
		if (linerLayout.getVisibility() != View.VISIBLE) {
			linerLayout.setVisibility(View.VISIBLE);
		} else {
			linerLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void addcontact(View view) {
		DialLogic.getInstance().addContactByNum(CallActivity_NetWork.this, mobile);
	}

	// 静音
	public void mute(View view) {
		// Flips the button's selected state before DialLogic.mute, which gets the button and the
		// call type; speak works the same way.
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
		DialLogic.getInstance().mute(this, call_mues, type);
	}

	// 免提
	public void speak(View view) {
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
		DialLogic.getInstance().speak(this, call_voice, type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key on ACTION_DOWN is consumed and sends the task to the background instead of
		// closing the call page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				back(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the sensor first so no overlay message arrives during teardown, then recycles the
		// head image's drawing-cache bitmap if it exists.
		myProxSensor.stop();
		DialLogic.getInstance().destory(this);
		isCall = false;
		isFinish = true;
		mHeadImageView.setDrawingCacheEnabled(true);
		Bitmap mBitmap = mHeadImageView.getDrawingCache();
		mHeadImageView.setDrawingCacheEnabled(false);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered; that case is only logged.
			unregisterReceiver(callStateReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		DialLogic.getInstance().unbindService(this);
		super.onDestroy();
		AdverLogic.getInstance().clearAdver(listViews);
		// Runs after super.onDestroy and removes any pending message, such as the 45 s close or
		// the message 0 retry loop, so no handler acts on a destroyed page.
		clearAllMsg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.key_zero:
			// Each key sends its KeyEvent digit code as DTMF for the current callId, using the
			// call type to choose the path inside DialLogic.
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_0, type);
			break;
		case R.id.key_one:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_1, type);
			break;
		case R.id.key_two:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_2, type);
			break;
		case R.id.key_three:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_3, type);
			break;
		case R.id.key_four:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_4, type);
			break;
		case R.id.key_five:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_5, type);
			break;
		case R.id.key_six:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_6, type);
			break;
		case R.id.key_seven:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_7, type);
			break;
		case R.id.key_eight:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_8, type);
			break;
		case R.id.key_nine:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_9, type);
			break;
		case R.id.key_sharp:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_POUND, type);
			break;
		case R.id.key_star:
			DialLogic.getInstance().sendDtmf(callId, KeyEvent.KEYCODE_STAR, type);
			break;
		case R.id.call_call:
			call(v);
			break;
		case R.id.call_pad:
			keypad(v);
			break;
		case R.id.call_contact:
			addcontact(v);
			break;
		case R.id.call_mues:
			mute(v);
			break;
		case R.id.call_voice:
			speak(v);
			break;

		}
	}

	class LoadContactHead extends AsyncTask<Object, Object, Bitmap> {
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			byte[] b = null;
			try {
				// Loads the contact photo bytes by contactid off the main thread; a failed query
				// leaves b null, and the task then returns null.
				b = OringinalDBOperator.queryContactHeaderImageById(CallActivity_NetWork.this, contactid + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (b != null) {
				BitmapFactory.Options mOptions = new BitmapFactory.Options();
				// inPurgeable lets the system free the decoded pixels under memory pressure;
				// ARGB_8888 decodes at 4 bytes per pixel.
				mOptions.inPurgeable = true;
				mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory
						.decodeByteArray(b, 0, b.length, mOptions);

				return bitmap;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mHeadImageView.setDrawingCacheEnabled(true);
			Bitmap mBitmap = mHeadImageView.getDrawingCache();
			mHeadImageView.setDrawingCacheEnabled(false);
			// The old image's cache bitmap is recycled only when a new photo was decoded; if none
			// was, the current image stays.
			if (result != null) {
				mHeadImageView.setImageBitmap(result);
				if (mBitmap != null && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
			}
		}

	}

	class LoadTimer extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so it only counts and leaves the text update to
			// timeHandler on the main thread.
			time += 1;
			timeHandler.sendEmptyMessage(0);
		}
	};

	private int childIndex = 0;
	/**
	 * Advert image views; onDestroy hands them to AdverLogic.clearAdver.
	 */
	private List<MImageView> listViews = new ArrayList<MImageView>();
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// Message 1 stops if the page is finishing or no adverts are loaded, then takes
				// the first picture of the first advert whose type is Const_adver.dial.
				if (CallActivity_NetWork.this.isFinishing() || BootApp.lists == null
						|| BootApp.lists.size() == 0) {
					return;
				}
				List<AdvertiseInfoModel.PicList> listPics = null;
				for (AdvertiseInfoModel mAdvertiseInfoModel : BootApp.lists) {
					if (mAdvertiseInfoModel.getType() == Const_adver.dial) {
						listPics = mAdvertiseInfoModel.getListPics();
						break;
					}
				}
				if (listPics == null || listPics.size() == 0) {
					return;
				}
				final AdvertiseInfoModel.PicList mPicList = listPics.get(0);
				break;
			}
		};
	};

	private Handler senSorHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// MyProxSensor sends 0 to show the lock overlay over the call controls and 1 to
				// hide it again.
				mLockView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mLockView.setVisibility(View.GONE);
				break;
			}
		};
	};
}
