/*
 * Registration screen that takes a phone number, an optional verification code and a password
 * typed twice, and rotates advert images behind the form. onCreate posts message 0 to handler,
 * which requests the system settings, and message 1 to refreshHandler, which builds advert pages
 * from BootApp.lists or requests them. Server results come back through
 * handleMessage(BaseInfoModel), sorted by model type. A successful code request starts a
 * once-a-second countdown, and a successful registration closes the screen. onDestroy sets
 * isFinish so late advert work is dropped, stops the timer and clears queued carousel messages.
 */
package com.elrara.call.login.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.contact.adapter.AdvertAdapter;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.login.logic.AdverLogic;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.AdvertiseInfoModel.PicList;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.CheckNumInfoModel;
import com.elrara.call.server.model.RegisterInfoModel;
import com.elrara.call.server.model.SettingInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
	private EditText register_phone;

	private EditText register_paswd;

	private Button checknum_btn;

	private EditText cheknum;

	private LinearLayout linearLayout_code;

	private ParentViewPager adverPager;

	private AdvertAdapter mAverAdvertAdapter;

	private EditText register_retry_paswd;

	// ==============验证码倒计时初始值==============
	private long time = 60;

	/**
	 * A cancelled java.util.Timer cannot schedule again, so each successful code request replaces
	 * this with a new instance.
	 */
	private Timer mTimer;

	/**
	 * Decides whether confirm requires a code; it is false from onCreate until a settings result
	 * with a non-zero verycode sets it.
	 */
	private boolean isRegisterCode = true;

	private boolean isFinish = false;

	/**
	 * Set once any advert result arrives, successful or not, so an empty BootApp.lists makes
	 * refreshHandler send at most one list request before a result comes back.
	 */
	private boolean isGetNewList = false;

	// ==============系统设置请求==============
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message is queued on the main looper, so the settings request runs after
			// onCreate has returned.
			switch (msg.what) {
			case 0:
				RequestImpl.settingRequest(RegisterActivity.this, mHandler);
				LoadingProgress.showLoading(RegisterActivity.this, null);
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		// findViewById
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_paswd = (EditText) findViewById(R.id.register_paswd);
		checknum_btn = (Button) findViewById(R.id.checknum_btn);
		cheknum = (EditText) findViewById(R.id.cheknum);
		linearLayout_code = (LinearLayout) findViewById(R.id.linearLayout_code);
		// The code row stays hidden and not required until the settings result decides otherwise.
		linearLayout_code.setVisibility(View.GONE);
		isRegisterCode = false;
		adverPager = (ParentViewPager) findViewById(R.id.register_bg);
		register_retry_paswd = (EditText) findViewById(R.id.register_retry_paswd);

		// ==============验证码初始==============
		mTimer = new Timer();
		checknum_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// ==============广告初始==============
		handler.sendEmptyMessage(0);
		mAverAdvertAdapter = new AdvertAdapter();
		adverPager.setAdapter(mAverAdvertAdapter);
		// Builds the carousel from BootApp.lists if it already holds adverts; otherwise it
		// requests the list.
		refreshHandler.sendEmptyMessage(1);
		isFinish = false;
		hide();
	}

	/**
	 * 关闭
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * Removes only refreshHandler's carousel ticks (0) and page builds (1); timehandler messages
	 * stay queued.
	 */
	public void clearAllMsg() {
		refreshHandler.removeMessages(0);
		refreshHandler.removeMessages(1);
	}

	/**
	 * 获取验证码
	 */
	public void getCheck(View v) {
		// The phone number is only checked for being non-empty before the request is sent.
		if (TextUtils.isEmpty(register_phone.getText().toString())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
		} else {
			// ==============获取验证码==============
			LoadingProgress.showLoading(this, v);
			RequestImpl.getCheckNum(this, mHandler, register_phone.getText()
					.toString());
		}
	}

	/**
	 * 提交注册
	 */
	public void confirm(View v) {
		// Checks run in this order and only the first failure is shown; the code is checked only
		// when isRegisterCode is true.
		if (TextUtils.isEmpty(register_phone.getText().toString())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
		} else if (isRegisterCode
				&& TextUtils.isEmpty(cheknum.getText().toString())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(register_paswd.getText().toString())) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(register_retry_paswd.getText().toString())) {
			Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_LONG).show();
		} else if (!register_paswd.getText().toString()
				.equals(register_retry_paswd.getText().toString())) {
			Toast.makeText(this, "请输确保两次密码一致！", Toast.LENGTH_LONG).show();
		} else {
			LoadingProgress.showLoading(this, v);
			String checkCode = cheknum.getText().toString();
			// 未填写验证码时提交占位值
			if (TextUtils.isEmpty(checkCode)) {
				checkCode = "1";
			}

			// Only the code is trimmed; the phone and password go as typed.
			RequestImpl.register(this, mHandler, register_phone.getText()
					.toString(), register_paswd.getText().toString(), checkCode
					.trim());
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		if (baseInfoModel instanceof CheckNumInfoModel) {
			if (baseInfoModel.isSuccess()) { // 获取验证成功
				// Restarts the countdown: delay 0 and period 1000 ms mean the first tick runs at
				// once, so the button shows 59 first and reaches 0 after sixty ticks.
				time = 60;
				mTimer.cancel();
				mTimer = new Timer();
				mTimer.schedule(new CheckTask(), 0, 1000);
				// Disabled here; timehandler enables it again once time reaches 0 or below.
				checknum_btn.setClickable(false);
			} else {
				String toast_msg = "";
				// The message is the first error code, if any, followed by a comma and the generic
				// failure text.
				String[] str = ((CheckNumInfoModel) baseInfoModel)
						.getErrorCodes();
				if (str != null && str.length > 0) {
					toast_msg += str[0] + ",";
				}
				toast_msg += "获取验证码失败!";
				Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
			}
		} else if (baseInfoModel instanceof RegisterInfoModel) { // 注册操作
			if (baseInfoModel.isSuccess()) { // 注册成功
				Toast.makeText(this, "用户注册成功！", Toast.LENGTH_LONG).show();
				// Closes the screen through timehandler message 1, 10 ms later, instead of calling
				// finish directly.
				timehandler.sendEmptyMessageDelayed(1, 10);
			} else {
				String toast_msg = "";
				String[] str = ((RegisterInfoModel) baseInfoModel)
						.getErrorCodes();
				if (str != null && str.length > 0) {
					toast_msg += str[0] + ",";
				}
				toast_msg += "用户注册失败！";
				Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
			}
		} else if (baseInfoModel instanceof SettingInfoModel) {// 系统设置
			if (baseInfoModel.isSuccess()) {
				// A verycode of 0 hides the code field and lets confirm skip the code check; any
				// other value shows it and requires the code.
				if (((SettingInfoModel) baseInfoModel).getVerycode() == 0) {
					linearLayout_code.setVisibility(View.GONE);
					isRegisterCode = false;
				} else {
					linearLayout_code.setVisibility(View.VISIBLE);
					isRegisterCode = true;
				}
			}
		} else if (baseInfoModel instanceof AdvertiseInfoModel) {
			// Set before the finish check, so a result that arrives while closing still stops
			// further list requests.
			isGetNewList = true;
			if (!isFinishing() && !isFinish) {
				if (baseInfoModel.isSuccess()) {// 广告刷新
					// Stores the list globally and saves it, then reposts message 1 so the pages
					// are built from the new list.
					BootApp.lists = baseInfoModel.getLists();
					new AdverCacheManager(RegisterActivity.this)
							.saveFile(baseInfoModel);
					refreshHandler.sendEmptyMessage(1);
				}
			}
		}
	}

	// ==============验证码==============

	private Handler timehandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Shows the seconds left; when time is 0 or below this text is replaced by the
				// re-request text.
				checknum_btn.setText(String.format(getResources().getString(
						R.string.check_num_other_times), time));
				if (time <= 0) {
					checknum_btn.setText(getResources().getString(
							R.string.more_check_get));
					checknum_btn.setClickable(true);
				}
				break;
			case 1:
				finish();
				break;

			default:
				break;
			}
		};
	};

	class CheckTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so the button update is posted to timehandler on the main
			// thread.
			time--;
			timehandler.sendEmptyMessage(0);
		}
	}

	// ==============广告，屏幕轮播切换==============

	private int childCount = 0;

	private int childIndex = 0;

	private List<MImageView> listViews = new ArrayList<MImageView>();

	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Advances one page and reposts itself every 3000 ms; the index wraps by modulo,
				// so with 3 pages an index of 4 shows page 1.
				childIndex++;
				if (childIndex >= Integer.MAX_VALUE) {
					childIndex = 0;
				}
				if (adverPager.getChildCount() > 0)
					adverPager.setCurrentItem(childIndex % childCount);
				refreshHandler.sendEmptyMessageDelayed(0, 3000);
				break;
			case 1:// 处理广告
				// Returning here has the same effect as break: no pages are built and no tick is
				// scheduled.
				if (isFinishing() || isFinish) {
					return;
				}
				if (BootApp.lists == null || BootApp.lists.size() == 0) {
					if (!isGetNewList) {
						RequestImpl.advertiseList(RegisterActivity.this,
								mHandler);
					}
					break;
				}
				List<PicList> listPics = null;
				// The first model whose type is the register advert type supplies the pictures;
				// the rest are ignored.
				for (AdvertiseInfoModel advertiseInfoModel : BootApp.lists) {
					if (advertiseInfoModel.getType() == Const_adver.register) {
						listPics = advertiseInfoModel.getListPics();
						break;
					}
				}
				if (listPics == null || listPics.size() == 0) {
					break;
				}
				// Each picture becomes one MImageView appended to listViews, which becomes the
				// adapter's page list.
				for (PicList picList : listPics) {
					MImageView mImageView = new MImageView(
							RegisterActivity.this);
					mImageView.setAdver(picList, Const_adver.register);
					listViews.add(mImageView);
				}
				// childCount is set from listViews here, and case 0 uses it to map the index to a
				// page.
				childIndex = 0;
				childCount = listViews.size();
				mAverAdvertAdapter.setLists(listViews);
				if (mAverAdvertAdapter.getCount() > 0) {
					adverPager.setCurrentItem(0);
				}
				// Removing pending ticks first keeps a single 3000 ms chain running when pages are
				// rebuilt.
				removeMessages(0);
				sendEmptyMessageDelayed(0, 3000);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * hide keyboard
	 * 
	 */
	private void hide() {
		// Only the first focused field among the four has its keyboard hidden, checked in this
		// order.
		if (register_phone.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(register_phone.getWindowToken(), 0);
		} else if (cheknum.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(cheknum.getWindowToken(), 0);
		} else if (register_paswd.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(register_paswd.getWindowToken(), 0);
		} else if (register_retry_paswd.hasFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(register_retry_paswd.getWindowToken(),
					0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so CheckTask no longer posts updates after the screen is gone.
		mTimer.cancel();
		// Makes refreshHandler case 1 and later advert results skip their work.
		isFinish = true;
		hide();
		AdverLogic.getInstance().clearAdver(listViews);
		clearAllMsg();
	}
}
