/*
 * Screen for requesting a password reset by phone number: the user first asks for a verification
 * code, then submits the phone number and the code. Requests go through RequestImpl with the
 * inherited mHandler, and the replies come back through the overridden handleMessage, which tells
 * them apart by model type. A successful code request starts a 60-second Timer countdown whose
 * ticks are posted to timehandler, which updates the code button and re-enables it. Meanwhile
 * refreshHandler fills an advert pager from BootApp.lists and, when there are adverts, turns the
 * page every 3 seconds until onDestroy clears the pending messages.
 */
package com.elrara.call.more.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.CheckNumInfoModel;
import com.elrara.call.server.model.FindInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswd extends BaseActivity {
	private EditText phonenum;
	private EditText checknum;
	private Button checknum_btn;
	private Timer mTimer;
	/**
	 * Seconds left before a new code can be requested. The Timer thread decrements it, and
	 * timehandler reads it on the main thread.
	 */
	private long time = 60;
	private ParentViewPager adverPager;
	private AdvertAdapter mAverAdvertAdapter;
	/**
	 * Page count of the advert pager. Message 1 sets it before it schedules the first rotation
	 * message, which uses it as the modulus.
	 */
	private int childCount = 0;
	private int childIndex = 0;
	private List<MImageView> listViews = new ArrayList<MImageView>();

	/**
	 * Message 1 fills the pager once, and message 0 advances one page and posts itself again 3000
	 * ms later, so the rotation keeps running.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				childIndex++;
				if (childIndex >= Integer.MAX_VALUE)
					childIndex = 0;
				if (adverPager.getChildCount() > 0) {
					// The index keeps growing and the page comes from the remainder; with 3 pages,
					// childIndex 4 shows page 1.
					adverPager.setCurrentItem(childIndex % childCount);
				}
				refreshHandler.sendEmptyMessageDelayed(0, 3000);
				break;
			case 1:
				List<AdvertiseInfoModel.PicList> listPics = null;
				if (BootApp.lists != null && BootApp.lists.size() != 0) {
					for (AdvertiseInfoModel advertiseInfoModel : BootApp.lists) {
						// Only the first advert entry whose type matches the find-password type is
						// used.
						if (advertiseInfoModel.getType() == Const_adver.findpaswd) {
							listPics = advertiseInfoModel.getListPics();
							break;
						}
					}
					if (listPics != null && listPics.size() != 0) {
						for (AdvertiseInfoModel.PicList picList : listPics) {
							MImageView mImageView = new MImageView(
									FindPasswd.this);
							mImageView.setAdver(picList, Const_adver.findpaswd);
							listViews.add(mImageView);
						}
						// Index and count are reset together so that rotation starts at page 0 of
						// the new list.
						childIndex = 0;
						childCount = listViews.size();
						mAverAdvertAdapter.setLists(listViews);
						if (mAverAdvertAdapter.getCount() > 0)
							adverPager.setCurrentItem(0);
						// Pending rotation messages are removed before posting, so only one
						// rotation loop is running.
						removeMessages(0);
						sendEmptyMessageDelayed(0, 3000);
					} else {
						// When no matching adverts exist, a single page with the static background
						// image is shown and no rotation is scheduled.
						MImageView mImageView = new MImageView(FindPasswd.this);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						mImageView.setLayoutParams(layoutParams);
						mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						mImageView.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.findpaswd_bg));
						listViews.add(mImageView);
						childIndex = 0;
						childCount = listViews.size();
						mAverAdvertAdapter.setLists(listViews);
						if (mAverAdvertAdapter.getCount() > 0)
							adverPager.setCurrentItem(0);
					}
				} else {
					MImageView mImageView = new MImageView(FindPasswd.this);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					mImageView.setLayoutParams(layoutParams);
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.findpaswd_bg));
					listViews.add(mImageView);
					childIndex = 0;
					childCount = listViews.size();
					mAverAdvertAdapter.setLists(listViews);
					if (mAverAdvertAdapter.getCount() > 0)
						adverPager.setCurrentItem(0);
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_passwd);
		phonenum = (EditText) findViewById(R.id.phonenum);
		checknum = (EditText) findViewById(R.id.cheknum);
		checknum_btn = (Button) findViewById(R.id.checknum_btn);

		checknum_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTimer = new Timer();
		adverPager = (ParentViewPager) findViewById(R.id.register_bg);
		mAverAdvertAdapter = new AdvertAdapter();
		adverPager.setAdapter(mAverAdvertAdapter);
		// The message is posted rather than handled at once, so the pager is filled after onCreate
		// has returned.
		refreshHandler.sendEmptyMessage(1);
	}

	public void clearAllMsg() {
		refreshHandler.removeMessages(0);
		refreshHandler.removeMessages(1);
	}

	public void confirm(View v) {
		// The phone number is checked before the code; the first empty field gets a toast, and
		// nothing is sent.
		if (TextUtils.isEmpty(phonenum.getText().toString())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(checknum.getText().toString())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			return;
		}
		RequestImpl.findPaswd(this, mHandler, phonenum.getText().toString(),
				checknum.getText().toString());
		LoadingProgress.showLoading(this, v);
	};

	/**
	 * Only the phone number is needed to request a code.
	 */
	public void getCheck(View v) {
		if (TextUtils.isEmpty(phonenum.getText().toString())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
			return;
		}
		RequestImpl
				.getCheckNum(this, mHandler, phonenum.getText().toString());
		LoadingProgress.showLoading(this, v);
	};

	public void back(View v) {
		finish();
	};

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		if (baseInfoModel instanceof CheckNumInfoModel) {
			if (baseInfoModel.isSuccess()) {
				time = 60;
				// A second code replaces the countdown that is running; a cancelled Timer takes no
				// new tasks, so a fresh one is made.
				mTimer.cancel();
				mTimer = new Timer();
				// A delay of 0 gives an immediate first tick, so the button shows 59 at once and
				// then counts down once a second.
				mTimer.schedule(new CheckTask(), 0, 1000);
				// The button stays disabled until timehandler sees the countdown reach 0.
				checknum_btn.setClickable(false);

			} else {
				String toast_msg = "";
				String[] errorCodes = ((CheckNumInfoModel) baseInfoModel)
						.getErrorCodes();
				if (errorCodes != null && errorCodes.length > 0) {
					// Only the first error code is put in front of the failure text, joined by a
					// comma.
					toast_msg += errorCodes[0] + ",";
				}
				toast_msg += "获取验证码失败!";
				Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
			}
		} else if (baseInfoModel instanceof FindInfoModel) {
			if (baseInfoModel.isSuccess()) {
				Toast.makeText(this, "找回密码请求已经成功发送，请注意查收短信！",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				String toast_msg = "";
				String[] errorCodes = ((FindInfoModel) baseInfoModel)
						.getErrorCodes();
				if (errorCodes != null && errorCodes.length > 0) {
					toast_msg += errorCodes[0] + ",";
				}
				toast_msg += "找回密码请求发送失败!";
				Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		AdverLogic.getInstance().clearAdver(listViews);
		clearAllMsg();
	};

	class CheckTask extends TimerTask {
		public void run() {
			// run executes on the Timer thread, so the button update is handed to timehandler
			// instead of being made here.
			time--;
			timehandler.sendEmptyMessage(0);
			// stop counting once the countdown is over
			if (time <= 0)
				cancel();
		}
	}

	private Handler timehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each tick shows the remaining seconds through the format string. At 0 the text
				// is replaced by the get-code label and the button becomes clickable again.
				checknum_btn
						.setText(String.format(
								getResources().getString(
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
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A touch-down that reaches the activity, for example outside the input fields, hides the
		// soft keyboard.
		case MotionEvent.ACTION_DOWN:
			hide();
			break;
		}
		return super.onTouchEvent(event);
	}

	private void hide() {
		InputMethodManager imm = (InputMethodManager) FindPasswd.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of whichever input field has focus; if
		// neither has focus, nothing happens.
		if (phonenum.hasFocus())
			imm.hideSoftInputFromWindow(phonenum.getWindowToken(), 0); // 隐藏键盘
		else if (checknum.hasFocus())
			imm.hideSoftInputFromWindow(checknum.getWindowToken(), 0);
	}
}
