/*
 * Builds a dialog holding a grid of share targets, starts the share for the tapped cell, and tells
 * the caller which channel was used. shareSomething keeps the dialog in a field so the item
 * listener can dismiss it. The listener maps grid position to a channel and updates type. For SMS
 * and QQ it also posts a what-0 message to the Handler given through setmHandler. MyAdapter
 * supplies the cells, pairing the share_type strings with a fixed icon list in the order the
 * listener's positions expect.
 */
package com.elrara.call.member.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.member.ui.RecommendActivity;
import com.elrara.call.share.ShareComplete;
import com.elrara.call.share.utils.ShareSinaWeibo;
import com.elrara.call.share.utils.ShareToQQ;
import com.elrara.call.share.utils.ScreenShot;
import com.elrara.call.share.utils.ShareToWechat;
import com.elrara.call.share.utils.Utils;
import com.elrara.call.ui.R;

/**
 * 分享
 * 
 */
public class ShareUtils {
	/**
	 * Assigned in shareSomething before the dialog is shown, so the item listener always finds it
	 * when it dismisses.
	 */
	Dialog dialog = null;

	Context context;

	static ShareUtils shareUtils;

	private Handler mHandler;
	
	/** 分享的类型  1为短信 2为微信 3为微信好友 4为新浪微博 5为QQ */
	private int type = 1; 

	public ShareUtils(Context context) {
		this.context = context;
	}

	public void shareSomething(View view, final String title,
			final String summary, final String imgPath, final String url,
			final RecommendActivity.ShareComplete mShareComplete) {
		// 显示分享
		final MDialog.Builder builder = new MDialog.Builder(context);
		// Index 3 of the custom style attributes gives the dialog heading; the array is recycled
		// right after the read.
		TypedArray a1 = context.obtainStyledAttributes(null,
				MImageView.ATTRS, R.attr.custom, 0);
		String dialogTitle = a1.getText(3).toString();
		a1.recycle();
		builder.setTitle(dialogTitle);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.share_pop, null);
		GridView shareView = (GridView) contentView
				.findViewById(R.id.share_gv);
		shareView.setAdapter(new MyAdapter(context));
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		shareView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// Positions follow MyAdapter's icon order: 0 WeChat, 1 SMS, 2 QQ, 3 Sina, 4 WeChat
				// moments.
				switch (position) {
				case 1:// 短信
					type = 1;
					Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent(Intent.ACTION_SENDTO,
							smsToUri);
					mIntent.putExtra("sms_body",
							new StringBuilder(String.valueOf(summary))
									.append(url).toString());
					context.startActivity(mIntent);
					// SMS is reported as soon as the composer starts, as the String "1"; nothing
					// waits for the message to be sent.
					if (mHandler != null) {
						mHandler.sendMessage(mHandler.obtainMessage(0,
								"" + type));
					}
					break;
				case 2:// qq
					type = 5;
					ShareToQQ.getInstance(context).share2QQZoneByLImg(
							title,
							summary,
							imgPath,
							url,
							new ShareComplete() {
								@Override
								public void shareComplete() {
									// QQ reports through its own completion callback with Integer
									// 5, which the receiving handler turns into "5" through
									// toString.
									if (mHandler != null) {
										mHandler.sendMessage(mHandler
												.obtainMessage(0,
														Integer.valueOf(5)));
									}
								}
							});
					break;
				case 3:// Sina
					type = 4;
					ShareSinaWeibo
							.getInstance()
							.share(context,
									new StringBuilder(String.valueOf(summary))
											.append(url).toString(),
									BitmapFactory.decodeFile(imgPath, opts));
					break;
				case 0:// 微信
					type = 2;
					new ShareToWechat(context).shareToWX(title, summary,
							BitmapFactory.decodeFile(imgPath, opts), url);
					break;
				case 4:// 微信好友
					type = 3;
					new ShareToWechat(context).shareToWXFreinds(title, summary,
							BitmapFactory.decodeFile(imgPath, opts), url);
					break;
				default:// 更多
					Utils.share(context, title, new StringBuilder(String
							.valueOf(summary)).append(url).toString());
					break;
				}
				// The caller gets the channel right after the share starts. type keeps its value
				// between taps on the same ShareUtils and begins at 1.
				if (mShareComplete != null){
					mShareComplete.shareComplete(type);
				}
			}
		});
		builder.setView(contentView);
		dialog = builder.create();
		dialog.show();
	}

	/** 自动截屏 */
	public void shareSomethingAutoScreen(View view, final String title,
			final String summary, final Bitmap mBitmap, final String url) {
		// The cast throws ClassCastException if this helper was built with a context that is not
		// an Activity.
		ScreenShot.shoot((Activity) context,
				new ScreenShot.OnShootResultListener() {

					@Override
					public void shotResult(String imgPath) {

					}
				}, mBitmap);
	}

	/** 自动截屏 */
	public void shareSomethingAutoScreen(View view, final String title,
			final String summary, final String url) {
		ScreenShot.shoot((Activity) context,
				new ScreenShot.OnShootResultListener() {

					@Override
					public void shotResult(String imgPath) {

					}
				});
	}

	/**
	 * 设置短信、QQ分享后接收通知的Handler
	 * @param mHandler
	 */
	public void setmHandler(Handler mHandler) {
		// Without a handler, SMS and QQ shares still start but send no report.
		this.mHandler = mHandler;
	}

	class MyAdapter extends BaseAdapter {

		private String[] shareType;

		/**
		 * The icon order sets both the cell count and the position numbers the click listener
		 * switches on. share_type must list its labels in the same order with at least five
		 * entries, or getView throws ArrayIndexOutOfBoundsException.
		 */
		private Integer[] imgs = { R.drawable.share_weixin,
				R.drawable.share_msg, R.drawable.share_qq,
				R.drawable.share_sina, R.drawable.share_friend };

		MyAdapter(Context context) {
			shareType = context.getResources()
					.getStringArray(R.array.share_type);
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call, and convertView is never reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.share_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.share_icon_iv);
			TextView shareText = (TextView) view
					.findViewById(R.id.sharetype_tv);
			shareText.setText(shareType[position]);
			imageView.setImageResource(imgs[position]);
			return view;
		}

	}
}
