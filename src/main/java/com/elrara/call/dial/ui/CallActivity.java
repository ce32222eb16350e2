/*
 * Runs one call screen, with the flow picked by the intent's extras. init reads "mobile", "name",
 * "contactid" and "type" and then takes one path. An INCALL action adopts a SIP session snapshot;
 * otherwise type 0 asks the server for a callback, type 1 binds the VoIP service and dials
 * directly, and type 3 starts an invite. callHandler runs the shared steps on the main thread: 0
 * polls for the service, 1 logs and closes, 2 invites, 3 starts the timer, 4 saves a location
 * lookup and 5 starts one. For types 0 and 3, system phone-state broadcasts move the screen from
 * waiting to talking and then to closing. The static flags isCall and isCurrent are how other code
 * can see whether this screen is up.
 */
package com.elrara.call.dial.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.comm.utils.PhoneUtil;
import com.elrara.call.contact.adapter.AdvertAdapter;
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
 * Acts as the click listener for the twelve keypad keys and, in the type 1 flow, for the four call
 * control buttons; onClick routes each view id to its action.
 */
public class CallActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final String TAG = "CallActivity";

	// 头像图标
	private ImageView mHeadImageView;

	// 通话时间
	private Chronometer mTime;
	// 文字提示
	private TextView tips;
	// 号码
	private TextView num,mCalling_name,mCalling_num;
	// 通话控制按钮
	private ImageView call_contact, call_voice, call_pad, call_mues;

	private ImageView keyZeroImageView;
	private ImageView keyOneImageView;
	private ImageView keyTwoImageView;
	private ImageView keyThreeImageView;
	private ImageView keyFourImageView;
	private ImageView keyFiveImageView;
	private ImageView keySixImageView;
	private ImageView keySevenImageView;
	private ImageView keyEightImageView;
	private ImageView keyNineImageView;
	private ImageView keySharpImageView;
	private ImageView keyStarImageView;

	private RelativeLayout mRelativeLayout;
	
	private WindowManager mWindowManager;

	private AdvertAdapter mAverAdvertAdapter;

	private MediaPlayer mPlayer;
	private TelephonyManager tpm;

	/**
	 * Set true in init and cleared in onDestroy, so it reads true for as long as a call screen
	 * exists.
	 */
	public static boolean isCall = false;

	/**
	 * Set true in init; in the shown code it is cleared only when the callback request fails.
	 */
	public static boolean isCurrent = false;

	/**
	 * The dialed number from the "mobile" extra; for an INCALL launch it is replaced by the
	 * session's remote contact.
	 */
	private String mobile = "";
	
	private String name = "";
	private LinearLayout linerLayout;
	private boolean isFinish = false;
	/**
	 * Holds -1 until a SIP session is known; hangUp and the CALL_CHANGED refresh are both skipped
	 * while it is -1.
	 */
	private int callId = -1;
	private SipCallSession callsInfo = null;

	private LoadTimer mLoadTimer = new LoadTimer();
	/**
	 * Wall-clock milliseconds taken at the first ring in the telephony flow; it stays 0 otherwise
	 * and is still written into the call log by the close step.
	 */
	private long callStart = 0;

	private int time = 0;

	/**
	 * Selects the flow in init: 0 requests a callback, 1 dials through the VoIP service, 3 posts
	 * the invite step; a missing extra defaults to 0.
	 */
	private int type;
	private ImageView mCalling_del;
	
	/**
	 * Holds -1 when the launching intent has no "contactid", in which case the close step skips
	 * the times-contacted update.
	 */
	private int contactid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.call);

		mHeadImageView = (ImageView) findViewById(R.id.headimage);
		
		mTime = (Chronometer) findViewById(R.id.time);
		// Hidden until step 3 runs; step 3 treats "not visible" as "not yet started", so the timer
		// starts once per screen.
		mTime.setVisibility(View.GONE);

		tips = (TextView) findViewById(R.id.tips);

		num = (TextView) findViewById(R.id.num);

		call_pad = (ImageView) findViewById(R.id.call_pad);
		call_contact = (ImageView) findViewById(R.id.call_contact);
		call_mues = (ImageView) findViewById(R.id.call_mues);
		call_voice = (ImageView) findViewById(R.id.call_voice);

		linerLayout = (LinearLayout) findViewById(R.id.dial_key_layout_id);

		
		initKeyPad();
		
		System.out.println("<><><><>" + getIntent().toString());
		

		// Listens for phone state changes and new outgoing calls at priority 1000; only the
		// callback and invite flows depend on the system phone, so only they register it.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		mIntentFilter.setPriority(1000);
		// init reads the type extra, so it has to run before the registration test below; it also
		// starts the wait music and the first requests.
		init(getIntent());
		
		
		if (type == 3 || type == 0) {
			// Records the registration so onDestroy unregisters only what was registered;
			// unregistering an unknown receiver throws IllegalArgumentException.
			isRegisterCall = true;
			registerReceiver(callStateReceiver, mIntentFilter);
		}
		
		tpm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	/**
	 * Wires all twelve keys to onClick, which turns each one into a DTMF send for the current
	 * callId and type.
	 */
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
	private void showCallingActivity() {
	}
	
	private void showOutCallActivity() {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onNewIntent does not call setIntent, so this rereads the launching intent each time the
		// screen comes back into view.
		callInfo(getIntent());
	}

	private void callInfo(Intent intent) {
		// An absent "call_info" extra leaves callsInfo and callId as they were; a present one is
		// adopted, and its id becomes the id this screen tracks.
		callsInfo = intent.getParcelableExtra("call_info");
		if (callsInfo != null) {
			callId = callsInfo.getCallId();
			System.out.println("callsInfo" + callId);
			updateUI();
		}

	}

	/**
	 * Acts only on a session whose id matches callId. CONFIRMED starts the timer through step 3;
	 * DISCONNECTED hides it, shows a toast and finishes; calling, early, incoming and connecting
	 * states change nothing.
	 */
	private synchronized void updateUI() {
		if (callsInfo != null) {
			int state = callsInfo.getCallState();
			if (callId == callsInfo.getCallId()) {
				Log.e("callstate", "state:" + state);
				System.out.println("updateUI" + state);
				switch (state) {
				case SipCallSession.InvState.CALLING:
				case SipCallSession.InvState.EARLY:
				case SipCallSession.InvState.INCOMING:
				case SipCallSession.InvState.CONNECTING:
					if (callsInfo.isIncoming()) {// 如果为你来电

					}
					break;
				case SipCallSession.InvState.CONFIRMED:
					// Going through the handler keeps timer start-up on the main thread, and
					// repeated CONFIRMED updates do not reset it because step 3 checks visibility.
					callHandler.sendEmptyMessage(3);
					break;
				case SipCallSession.InvState.DISCONNECTED:
					mTime.setVisibility(View.INVISIBLE);
					Toast.makeText(this, "通话结束！", Toast.LENGTH_LONG).show();
					finish();
					break;
				}
			} else {
				System.out.println("callid is different");
			}
		}

	}
	
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Formats the seconds counter time, which LoadTimer increments, into the chronometer
			// text.
			mTime.setText(DateUtils.callTime(time));
		}
	};

	private Handler callHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Binding is asynchronous, so this checks again every 100 ms until DialLogic has
				// the service, then dials the number as rewritten by getNum.
				if (DialLogic.getInstance().getService() == null) {
					sendEmptyMessageDelayed(0, 100);
				} else {
					System.out.println(AndroidUtils.formatNum(mobile));
					DialLogic
							.getInstance()
							.directCall(
									getApplicationContext(),
									DialLogic.getInstance().getNum(mobile, CallActivity.this));
				}
				break;
			// Close step, posted on a callback failure, 10 s or 45 s after a callback succeeds, 60
			// s after an outgoing call, on idle after ringing, and by the call button. Log writes
			// and ending the call are each wrapped so that a failure in either still reaches
			// finish().
			case 1:
				// 关闭
				try {
				    refreshHandler.removeMessages(0);
					System.out.println(callStart);
					// Removes the entries for the invite number, then logs this call with type "2"
					// and callStart as its time.
					OringinalDBOperator.delCallLogByNum(CallActivity.this,
							DialLogic.BASE_INVITE_NUM);
					OringinalDBOperator.insertCallLog(CallActivity.this, name,
							mobile, "2", callStart);
					if (contactid!=-1) {
						OringinalDBOperator.updateTimeContacted(CallActivity.this,mobile,contactid+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The system call is hung up only when the auto-hook setting is on.
					if (SettingPreference.isAutoHook(CallActivity.this)) {
						PhoneUtil.endCall(CallActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("finish..........");
				finish();
				break;
			case 2:
				// 邀请
				DialLogic.getInstance().dial_invite(CallActivity.this, mobile,
						name);
				 
				break;
			case 3:
				// 时间
				if (mTime.getVisibility() != View.VISIBLE) {
					// Resets the counter and sets the base to now, so the chronometer counts from
					// 00:00 at the moment of pickup.
					time = 0;
					mTime.setVisibility(View.VISIBLE);
					tips.setVisibility(View.GONE);
					mTime.setBase(SystemClock.elapsedRealtime());
					mTime.start();					
				}
				break;
			case 4:
				// 查询归属地成功，保存
				NewDbHelper newDbHelper = NewDbHelper
						.getInstance(CallActivity.this);
				LocationInfoModel mLocationInfoModel = (LocationInfoModel) msg.obj;
				try {
					// The cache key is the first seven digits of the formatted number, so
					// "13812345678" becomes "1381234". A number shorter than seven characters
					// makes substring throw; the catch absorbs it and nothing is saved.
					String prix_mobile = AndroidUtils.formatNum(mobile)
							.substring(0, 7);
					mLocationInfoModel.setMobile(prix_mobile);
					newDbHelper.saveOneLocation(mLocationInfoModel);
					newDbHelper.close();
					// Adds the prefix to the shared cache only if it is absent, then clears the
					// pending entry that step 5 recorded for it.
					if (BootApp.mapLocations != null
							&& !BootApp.mapLocations
									.containsKey(prix_mobile)) {
						BootApp.mapLocations.put(prix_mobile,
								mLocationInfoModel.getLocation());
					}
					if (BootApp.mapTempLocations != null
							&& BootApp.mapTempLocations
									.containsKey(prix_mobile)) {
						BootApp.mapTempLocations.remove(prix_mobile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 5:
				String format_num = AndroidUtils.formatNum(mobile);
				// Looks up only 11-digit numbers that start with "1" and pass isGlobalPhoneNumber,
				// and only while a network is connected.
				if (format_num.length() == 11
						&& PhoneNumberUtils.isGlobalPhoneNumber(format_num)
						&& format_num.startsWith("1", 0)
						&& AndroidUtils.isNetworkConnected(CallActivity.this,
								false)) {
					String prix_mobile = format_num.substring(0, 7);
					if (BootApp.mapLocations == null) {
						BootApp.mapLocations = new HashMap<String, String>();
					}
					if (BootApp.mapTempLocations == null) {
						BootApp.mapTempLocations = new HashMap<String, String>();
					}

					// Prefixes already cached are not requested again; a successful reply returns
					// through handleMessage and is saved by step 4.
					if (!BootApp.mapLocations.containsKey(prix_mobile)) {
						BootApp.mapTempLocations.put(prix_mobile, format_num);
						RequestImpl.getLocation(CallActivity.this, mHandler,
								format_num);
					}
				}
				break;
			default:
				break;
			}
		};

	};

	public void indirectNNCall(Context mContext, String num) {
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		if (baseInfoModel instanceof CallbackInfoModel) {
			if (!baseInfoModel.isSuccess()) {
				isCurrent = false;
				// 回拨失败
				error(baseInfoModel, "呼叫失败！");
				callHandler.sendEmptyMessage(1);
			} else {
				// 回拨成功
				try {
					if (!SettingPreference.isAutoHook(CallActivity.this)) {
						callHandler.sendEmptyMessageDelayed(1, 10 * 1000);
					} else {
						callHandler.sendEmptyMessageDelayed(1, 45 * 1000);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else if (baseInfoModel instanceof LocationInfoModel) {
			if (baseInfoModel.isSuccess()) {
				try {
					// Passes the lookup to step 4 so that the database write and cache updates
					// happen in callHandler.
					callHandler.sendMessage(callHandler.obtainMessage(4,
							baseInfoModel));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Music-stream volume saved before init raises it to maximum; it is restored when the phone
	 * rings and again in onDestroy.
	 */
	private int volume;
	
	private void init(Intent intent) {
		// With the wait setting on, R.raw.call loops on the music stream at maximum volume until
		// ringing or destruction stops it.
		if (SettingPreference.isWait(this)) {
			mPlayer = MediaPlayer.create(this, R.raw.call);
			
			AudioManager mAudioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setLooping(true);
			try {
				mPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
	        }
		}

		isFinish = false;
		isCall = true;
		isCurrent = true;
		mobile = intent.getStringExtra("mobile");
		
		contactid = intent.getIntExtra("contactid", -1);
		
		name = intent.getStringExtra("name");
		// Shows the contact name when one was passed, otherwise the formatted number.
		if (TextUtils.isEmpty(name)) {
			num.setText(AndroidUtils.formatNum(mobile));
		} else {
			num.setText(name);
		}
		type = intent.getIntExtra("type", 0);
		// An INCALL launch takes its number from the SIP session and skips both the location
		// lookup and the type branches.
		if (!TextUtils.isEmpty(intent.getAction())
				&& intent.getAction().equals(
						"com.elrara.domicall.action.INCALL")) {
			System.out.println(intent.getAction());
			callInfo(intent);
			if (callsInfo != null) {
				mobile = SipUri.getDisplayedSimpleContact(callsInfo
						.getRemoteContact());
				num.setText(AndroidUtils.formatNum(mobile));
			}

		} else {
			// Every non-INCALL launch starts a location lookup before its type branch runs.
			callHandler.sendEmptyMessage(5);
			if (type == 0) {
				showOutCallActivity();
				// Sends this user's stored number and password together with the rewritten target;
				// the reply arrives in handleMessage as a CallbackInfoModel.
				RequestImpl.callback(CallActivity.this, mHandler,
						DomicallPreference.getNum(this), DialLogic
								.getInstance().getNum(
										mobile, this), DomicallPreference
								.getPasswd(this));
			} else if (type == 1) {
				showOutCallActivity();
				call_pad.setOnClickListener(this);
				call_contact.setOnClickListener(this);
				call_mues.setOnClickListener(this);
				call_voice.setOnClickListener(this);
				// A failed bind shows a toast and finishes at once; a successful one starts step 0
				// after 150 ms.
				if (DialLogic.getInstance().bindService(this)) {
					callHandler.sendEmptyMessageDelayed(0, 150);
				} else {
					Toast.makeText(this, "Voip电话服务绑定失败！", Toast.LENGTH_LONG)
							.show();
					finish();
				}

			} else if (type == 3) {
				// The invite runs 100 ms later through step 2.
				callHandler.sendEmptyMessageDelayed(2, 100);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only the session snapshot is refreshed; mobile, name and type keep their launch values
		// because init does not run again.
		super.onNewIntent(intent);
		System.out.println(">>>>>>>>><<<<<<<<." + intent.toString());
		callInfo(intent);

	}

	public void back(View v) {
		// Back keeps the screen alive in the background rather than finishing it, so pending
		// handler steps and the receiver stay active.
		moveTaskToBack(true);
	}

	public void call(View v) {
		// Type 1 hangs up the SIP call when its id is known. Other types end the system call only
		// after ringing was seen or in the invite flow. Every path then closes through step 1.
		if (type == 1) {
			// 关闭
			try {
				System.out.println("call" + callId);
				if (callId != -1) {
					System.out.println("call  >>>><<<<< " + callId);
					DialLogic.getInstance().hangUp(callId, 0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (isCalling || type == 3) {
				PhoneUtil.endCall(CallActivity.this);
			}
		}
		callHandler.sendEmptyMessage(1);
	}

	// 键盘
	public void keypad(View v) {
		// INVISIBLE keeps the keypad's space in the layout, while GONE is never used here.
		if (linerLayout.getVisibility() != View.VISIBLE) {
			linerLayout.setVisibility(View.VISIBLE);
		} else {
			linerLayout.setVisibility(View.INVISIBLE);
		}
	}
	
    // 添加联系人
    public void addcontact(View v) {
		DialLogic.getInstance().addContactByNum(CallActivity.this, mobile);
    }

	// 静音
	public void mute(View v) {
		// Flips the view's selected state first; DialLogic.mute always receives call_mues, which
		// is the same view when this is reached through onClick.
		if (v.isSelected()) {
			v.setSelected(false);
		} else {
			v.setSelected(true);
		}
		DialLogic.getInstance().mute(CallActivity.this, call_mues, type);
	}

	// 免提
	public void speak(View v) {
		// Same pattern as mute: toggle selection, then let DialLogic.speak act on call_voice for
		// the current type.
		if (v.isSelected()) {
			v.setSelected(false);
		} else {
			v.setSelected(true);
		}
		DialLogic.getInstance().speak(CallActivity.this, call_voice, type);
	}

	/**
	 * Runs off the main thread: it increments time there and posts to timeHandler, which updates
	 * the view.
	 */
	class LoadTimer extends TimerTask {
		@Override
		public void run() {
			time++;
			timeHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key's ACTION_DOWN is consumed and sent to back(); other keys and Back's up
		// event go to the default handling.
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
		// 移除call
		DialLogic.getInstance().destory(this);
		isCall = false;
		isFinish = true;

		// The drawing cache is turned on only long enough to fetch its bitmap, which is then
		// recycled.
		mHeadImageView.setDrawingCacheEnabled(true);
		Bitmap mBitmap = mHeadImageView.getDrawingCache();
		mHeadImageView.setDrawingCacheEnabled(false);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}

		try {
			if (mPlayer != null) {
				AudioManager mAudioManager = (AudioManager) this
						.getSystemService(Context.AUDIO_SERVICE);
				// Puts back the volume saved in init before releasing the player.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			if (isRegisterCall) {
				unregisterReceiver(callStateReceiver);
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		DialLogic.getInstance().unbindService(this);
		super.onDestroy();
		
		AdverLogic.getInstance().clearAdver(listViews);
		clearAllMsg();
	}

	private boolean isRegisterCall = false;
	/**
	 * Set on the first ring of the system phone; it gates the IDLE close so that an idle broadcast
	 * arriving before any ring does not end the screen.
	 */
	private boolean isCalling = false;

	private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Refetches the tracked session from the service and redraws; nothing happens until
			// both callId and the service are available.
			if (intent.getAction().equals("com.elrara.domicall.CALL_CHANGED")) {
				if (callId != -1) {
					try {
						if (DialLogic.getInstance().getService() != null) {
							callsInfo = DialLogic.getInstance().getService()
									.getCallInfo(callId);
							updateUI();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			} else if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				showOutCallActivity();
				// Closes one minute (60 * 1000 ms) after an outgoing call is seen, unless ringing
				// removes the message first.
				callHandler.sendEmptyMessageDelayed(1, 1 * 60 * 1000);
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String incomingNumber = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				Log.d(TAG, "[incomingNumber] " + incomingNumber);
				// Switches on the current state reported by TelephonyManager rather than on the
				// broadcast's state extra.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (isCalling) {
						callHandler.sendEmptyMessage(1);
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// Acts on the first ring only: stops the wait music, answers automatically if
					// auto-hook is on, cancels any pending close, starts the timer and stamps
					// callStart.
					if (!isCalling) {
						if (mPlayer != null) {
							AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						}
						isCalling = true;
						if (SettingPreference.isAutoHook(CallActivity.this)) {
							try {
								System.out.println("[start auto jieting]");
								PhoneUtil.answerRingingCall(context);
								System.out.println("[end auto jieting]");
							} catch (Exception e) {
								e.printStackTrace();
								// A failed auto-answer is recorded through ErrorLogic and does not
								// stop the timer from starting.
								ErrorLogic.getInstance().writeError(
										CallActivity.this, e);
							}
						}
						showCallingActivity();
						callHandler.removeMessages(1);
						callHandler.sendEmptyMessage(3);
						callStart = System.currentTimeMillis();
					}
					break;
				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		// Keypad ids become DTMF sends using the matching KeyEvent code together with callId and
		// type; the control ids reuse the same public handlers.
		int id = v.getId();
		if (id == R.id.key_zero) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_0, type);
		} else if (id == R.id.key_one) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_1, type);
		} else if (id == R.id.key_two) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_2, type);
		} else if (id == R.id.key_three) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_3, type);
		} else if (id == R.id.key_four) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_4, type);
		} else if (id == R.id.key_five) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_5, type);
		} else if (id == R.id.key_six) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_6, type);
		} else if (id == R.id.key_seven) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_7, type);
		} else if (id == R.id.key_eight) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_8, type);
		} else if (id == R.id.key_nine) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_9, type);
		} else if (id == R.id.key_sharp) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_POUND, type);
		} else if (id == R.id.key_star) {
			DialLogic.getInstance().sendDtmf(callId,
					KeyEvent.KEYCODE_STAR, type);
		} else if (id == R.id.call_call) {
			call(v);
		} else if (id == R.id.call_pad) {
			keypad(v);
		} else if (id == R.id.call_contact) {
			addcontact(v);
		} else if (id == R.id.call_mues) {
			mute(v);
		} else if (id == R.id.call_voice) {
			speak(v);
		}
	}
	
	private int childIndex = 0;
	/**
	 * Passed to AdverLogic.clearAdver in onDestroy.
	 */
	private List<MImageView> listViews = new ArrayList<MImageView>();

	private Handler refreshHandler = new Handler() {
		// Message 1 looks for the first picture of the dial advert in BootApp.lists; it stops
		// early if the screen is finishing or if no adverts or pictures exist.
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 1:
            	if (isFinishing()) {
            		break;
            	}
            	if (BootApp.lists == null || BootApp.lists.size() == 0) {
            		break;
            	}
            	List<AdvertiseInfoModel.PicList> listPics = null;
				for (AdvertiseInfoModel advertiseInfoModel : BootApp.lists) {
					// Takes the first advert whose type equals Const_adver.dial and ignores the
					// rest.
					if (advertiseInfoModel.getType() == Const_adver.dial) {
						listPics = advertiseInfoModel.getListPics();
						break;
					}
				}
				if (listPics == null || listPics.size() == 0) {
					break;
				}
				AdvertiseInfoModel.PicList mPicList = listPics.get(0);
				
            	break;
            default:
			    break;
			}
		};
	};
	
	/**
	 * Drops queued refresh and call messages (the fallback close, the service polling) so none run
	 * after the activity is gone.
	 */
	public void clearAllMsg() {
		refreshHandler.removeMessages(0);
		refreshHandler.removeMessages(1);
		callHandler.removeCallbacksAndMessages(null);
	}
	
	class LoadContactHead extends AsyncTask<Object, Object, Bitmap> {

		@Override
		protected Bitmap doInBackground(Object... params) {
			byte[] bmpData = null;
            try {
            	bmpData = OringinalDBOperator.queryContactHeaderImageById(CallActivity.this, contactid+"");
            } catch (Exception e) {
            	e.printStackTrace();
            }
            Bitmap bitmap = null;
            if (bmpData != null) {
            	BitmapFactory.Options mOptions = new BitmapFactory.Options();
            	// Decodes as ARGB_8888 and marks the pixels purgeable so the system may reclaim
            	// their memory.
            	mOptions.inPurgeable = true;
            	mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            	bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, mOptions);
                
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mHeadImageView.setDrawingCacheEnabled(true);
			Bitmap mBitmap = mHeadImageView.getDrawingCache();
			mHeadImageView.setDrawingCacheEnabled(false);
			if (result != null) {
				mHeadImageView.setImageBitmap(result);
				if (mBitmap != null && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
			}
		}
	}
}
