/*
 * Lets a member share a recommendation through WeChat, WeChat moments, QQ Zone, Sina Weibo or the
 * ShareUtils grid, then reports a finished share to the server. Each share entry sets type before
 * starting. That value later travels as the object of a what-0 message on hander, which calls
 * RequestImpl.memberShare with the stored number and password. Completion reaches hander from the
 * WeChat broadcast, the QQ callback, Weibo's onResponse or ShareUtils. The server reply returns
 * through handleMessage, which shows a dialog for a nonzero reward. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.elrara.call.member.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.login.ui.WelcomeActivity;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.member.utils.ShareUtils;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.MemberShareInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.share.utils.Constants_WeChat;
import com.elrara.call.share.utils.ShareSinaWeibo;
import com.elrara.call.share.utils.ShareToQQ;
import com.elrara.call.share.utils.ShareToWechat;
import com.elrara.call.share.utils.SinaWeiboConstants;
import com.elrara.call.ui.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 发起方向多方推荐
 * 
 */
public class RecommendActivity extends BaseActivity implements IWeiboHandler.Response {

	/**
	 * Last chosen channel: 2 WeChat, 3 WeChat moments, 4 Sina Weibo, 5 QQ, or 1 for SMS when set
	 * through share_more; it stays 0 until a share starts. onNewIntent and onActivityResult
	 * forward to the Weibo helper only while it is 4.
	 */
	private int type = 0;

	/**
	 * The broadcast carries no channel of its own, so the current type is sent instead; for
	 * example, after share_weixin the message object is "2".
	 */
	private BroadcastReceiver mBReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (hander != null) {
				hander.sendMessage(hander.obtainMessage(0, "" + type));
			}
		}

	};

	/**
	 * msg.obj may arrive as a String or as an Integer, and toString turns both into the same text,
	 * e.g. Integer 5 becomes "5" before it is sent as the share type.
	 */
	private Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("hander start.........");
				RequestImpl.memberShare(RecommendActivity.this, mHandler,
						DomicallPreference.getNum(RecommendActivity.this),
						DomicallPreference.getPasswd(RecommendActivity.this),
						msg.obj.toString());
				break;
			}
		}

	};

	private String summary = "";

	private String url = "";

	private String share_title = "";

	private String imgPath = "";
	/**
	 * One set of decode options, built in onCreate and reused by every decodeFile call that loads
	 * the share image.
	 */
	private BitmapFactory.Options opts = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_recommend);

		String share = DomicallPreference.getShare(this);
		if (TextUtils.isEmpty(share)) {
			share = "";
		}
		summary = share;
		url = DomicallPreference.getShareUrl(this);
		imgPath = AndroidUtils.getShareImagePath(this);
		opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Index 2 of the custom style attributes gives the title used by every share; recycle
		// follows the last read, as TypedArray requires.
		TypedArray a1 = obtainStyledAttributes(null, MImageView.ATTRS,
				R.attr.custom, 0);
		share_title = a1.getText(2).toString();
		a1.recycle();

		// Indices 0 and 1 are written into static fields of the share helpers, so this must run
		// before any share button creates a WeChat or Weibo helper that reads them.
		TypedArray a = obtainStyledAttributes(null, WelcomeActivity.KEY,
				R.attr.key, 0);
		Constants_WeChat.APP_ID = a.getText(0).toString();
		SinaWeiboConstants.APP_KEY = a.getText(1).toString();
		a.recycle();
		// 注册微信广播
		registerReceiver(mBReceiver, new IntentFilter(
				"com.elrara.call.wx.share"));
	}

	public void share_weixin(View view) {
		type = 2;
		new ShareToWechat(this).shareToWX(share_title, summary,
				BitmapFactory.decodeFile(imgPath, opts), url);
	}

	public void share_friend(View view) {
		type = 3;
		new ShareToWechat(this).shareToWXFreinds(share_title, summary,
				BitmapFactory.decodeFile(imgPath, opts), url);
	}

	public void share_qq(View view) {
		System.out.println(">>>>>>>>>>>>>>>>.share_qq");
		type = 5;
		ShareToQQ.getInstance(this).share2QQZoneByLImg(share_title, summary,
				imgPath, url, new com.elrara.call.share.ShareComplete() {
					@Override
					public void shareComplete() {
						if (hander != null) {
							hander.sendMessage(hander.obtainMessage(0, Integer
									.valueOf(5)));
						}
					}
				});
	}

	/**
	 * The share grid: WeChat, SMS, QQ Zone, Weibo and WeChat moments.
	 */
	public void share_more(View view) {
		ShareUtils mShareUtils = new ShareUtils(this);
		mShareUtils.setmHandler(hander);
		// The callback only records which channel the grid picked, so later Weibo intents and
		// results are routed by type; the SMS and QQ reports go through the hander passed just
		// above.
		mShareUtils.shareSomething(view, share_title, summary, imgPath, url, new ShareComplete() {
			@Override
			public void shareComplete(int type) {
				RecommendActivity.this.type = type;
			}
		});
	}

	public void share_sina(View view) {
		type = 4;
		ShareSinaWeibo.getInstance().share(
				this,
				new StringBuilder(String.valueOf(summary)).append(url)
						.toString(), BitmapFactory.decodeFile(imgPath, opts));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("onNewIntent" + type);
		// The Weibo client returns to this activity with a new intent, which is handed on only
		// when the last share was Weibo.
		if (type == 4) {
			ShareSinaWeibo.getInstance().handleWeiboResponse(intent, this);
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		if (baseInfoModel instanceof MemberShareInfoModel) {
			// A reward dialog appears only on success with an othermoney string that is non-empty
			// and not exactly "0.0"; for example, "0.5" shows the message with 0.5 filled in.
			if (baseInfoModel.isSuccess()
					&& !TextUtils.isEmpty(((MemberShareInfoModel) baseInfoModel)
							.getOthermoney())
					&& !((MemberShareInfoModel) baseInfoModel).getOthermoney()
							.equals("0.0")) {
				String msg = "恭喜！获得%s元话费奖励";
				showShareMoney(String.format(msg,
						((MemberShareInfoModel) baseInfoModel).getOthermoney()));
			}
		}
	}

	private void showShareMoney(String othermoney) {
		MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle("提示");
		mDialog.setMessage(othermoney);
		mDialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		mDialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Authorization results go to the Weibo helper only for Weibo shares; any exception it
		// throws is printed and swallowed so the activity keeps running.
		if (type == 4) {
			try {
				ShareSinaWeibo.getInstance().authorizeCallBack(requestCode,
						resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onResponse(BaseResponse mResponse) {
		System.out.println("mResponse" + (mResponse.errCode == 0));
		// Only errCode 0 sends a server report with the current type; every other code is ignored.
		switch (mResponse.errCode) {
		case 0:// 分享成功
			if (mHandler != null) {
				hander.sendMessage(hander.obtainMessage(0,
						Integer.valueOf(type)));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享完成后接口
	 * 
	 * 
	 */
	public interface ShareComplete {
		/**
		 * ShareUtils calls this after a grid cell is tapped, passing the channel number that cell
		 * chose.
		 */
		public void shareComplete(int type);
	}
}
