/*
 * Sends a web-page message (link, title, summary, optional thumbnail) to WeChat through its open
 * SDK, either to a single chat or to moments. The two public methods differ only in the scene they
 * pass to share. Each instance registers the app id with WeChat when it is built. The send's
 * outcome comes back through WeChat's own callback, not here.
 */
package com.elrara.call.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a link (title, summary, picture) to a WeChat chat or to WeChat moments through the
 * WeChat app. When the share goes through, WeChat answers wxapi.WXEntryActivity.
 */
public class ShareToWechat {

	private Context mContext;
	private IWXAPI api;

	public ShareToWechat(Context context) {
		mContext = context;
		api = WXAPIFactory.createWXAPI(context, Constants_WeChat.APP_ID, true);
		api.registerApp(Constants_WeChat.APP_ID);
	}

	public void shareToWX(String title, String summary, Bitmap bitmap, String url) {
		share(title, summary, bitmap, url, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToWXFreinds(String title, String summary, Bitmap bitmap, String url) {
		share(title, summary, bitmap, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void share(String title, String summary, Bitmap bitmap, String url, int scene) {
		// Without WeChat installed, the user gets a toast and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(mContext, "您还没有安装微信！", Toast.LENGTH_LONG).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = summary;
		// The picture is optional. When one is given, a copy scaled to 80 by 80 becomes the
		// thumbnail.
		if (bitmap != null) {
			// WeChat takes thumbnails of at most 32 KB
			msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 80, 80, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Adding the current time in milliseconds gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
