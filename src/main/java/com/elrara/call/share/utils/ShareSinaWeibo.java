/*
 * Shares a text caption and a bitmap to the Weibo client app through the Weibo share SDK. A lazily
 * created singleton holds the share API, the auth objects and the SSO handler, all built on the
 * first share call from the Context passed then. share hands off to initialize, which either
 * registers a download listener when the client is absent, or registers the app, checks the
 * environment and calls sendMessage. sendMessage then picks a multi-part or single-part request by
 * the client's supported API level. The hosting activity must route responses and SSO results back
 * through handleWeiboResponse and authorizeCallBack, which do nothing until a share has created
 * the API.
 */
package com.elrara.call.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.elrara.call.ui.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * 新浪微博分享
 */
public class ShareSinaWeibo {


	/**
	 * Single shared instance, created by the first getInstance call and never cleared in this
	 * class.
	 */
	private static ShareSinaWeibo mShareSinaWeibo;

	private WeiboAuth mWeiboAuth;

	/**
	 * 获取单例
	 * @return
	 */
	public static ShareSinaWeibo getInstance() {
		// Locking on the class object makes the null check and creation atomic, so concurrent
		// first callers receive the same instance; every call takes the lock.
		synchronized (ShareSinaWeibo.class) {
			if (mShareSinaWeibo == null) {
				mShareSinaWeibo = new ShareSinaWeibo();
			}
		}
		return mShareSinaWeibo;
	}

	/**
	 * 分享至新浪微博
	 * @param mContext
	 * @param title
	 * @param bm
	 */
	public void share(final Context mContext,String title,Bitmap bm) {
			// All work happens in initialize; on first use the Context must be an Activity,
			// because initialize casts it for the SSO handler.
			initialize(mContext,title, bm);
	}

	private IWeiboShareAPI mWeiboShareAPI = null;

	private SsoHandler mSsoHandler;
	private AuthListener mAuthListener;
	// 初始化微博相关参数
	private void initialize(final Context mContext, String title, Bitmap mBitmap) {
		// The API, auth and SSO objects are built only once, from the first Context; later shares
		// with a different Context reuse them.
		if (mWeiboShareAPI == null) {
			// 创建微博分享接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, SinaWeiboConstants.APP_KEY);

			mWeiboAuth = new WeiboAuth(mContext,
					SinaWeiboConstants.APP_KEY,
					"http://www.sina.com",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// Throws ClassCastException if the first Context passed to share is not an Activity.
			mSsoHandler = new SsoHandler((Activity)mContext, mWeiboAuth);
			mAuthListener = new AuthListener();
		}
		// 获取微博客户端相关信息，如是否安装、支持SDK的版本
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		mWeiboShareAPI.getWeiboAppSupportAPI();


		// When the client is absent nothing is sent; the app is registered and a listener shows a
		// short toast if the user cancels the client download.
		if (!isInstalledWeibo){
			System.out.println("isInstalledWeibo>>>>>>.");
			mWeiboShareAPI.registerApp();
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(mContext,
							R.string.weibosdk_demo_cancel_download_weibo,
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// 注册第三方应用到微博客户端中
			mWeiboShareAPI.registerApp();
			try {
				// checkEnvironment(true) may throw WeiboShareException, which is caught below and
				// its message shown as a long toast.
				if (mWeiboShareAPI.checkEnvironment(true)) {
					// Only the text and image flags are true, so the caption and bitmap are the
					// only content that can be sent.
					sendMessage(mContext, true, true, false, false, false, false,title,mBitmap);
				}
			} catch (WeiboShareException e) {
				e.printStackTrace();
				Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * 发送分享消息，根据客户端支持的 API 版本选择多消息或单消息方式。
	 * @param hasText 分享的内容是否有文本
	 * @param hasImage 分享的内容是否有图片
	 * @param hasWebpage 分享的内容是否有网页
	 * @param hasMusic 分享的内容是否有音乐
	 * @param hasVideo 分享的内容是否有视频
	 * @param hasVoice 分享的内容是否有音频
	 */
	private void sendMessage(Context mContext,boolean hasText, boolean hasImage, boolean hasWebpage,
							 boolean hasMusic, boolean hasVideo,boolean hasVoice,String text,Bitmap mBitmap) {
		System.out.println("sendMessage");
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			TextObject mTextObject = new TextObject();
			mTextObject.text = text;
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(mBitmap);
			// Clients reporting API level 10351 or above accept one request carrying text and
			// image together; a client at level 10350, for example, takes the single-message path,
			// which carries one object.
			if (supportApi >= 10351) {
				sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic,hasVideo, hasVoice,mTextObject,imageObject);
			} else {
				sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic,hasVideo,mTextObject,imageObject);
			}
		} else {
			Toast.makeText(mContext, R.string.weibosdk_demo_not_support_api_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 *
	 * @param hasText
	 * @param hasImage
	 * @param hasWebpage
	 * @param hasMusic
	 * @param hasVideo
	 * @param hasVoice
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,boolean hasVideo,boolean hasVoice,TextObject mTextObject,ImageObject imageObject) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text and image occupy separate fields of the multi-message, so both reach the client in
		// one request.
		if(hasText){
			weiboMessage.textObject = mTextObject;
		}

		if(hasImage){
			weiboMessage.imageObject = imageObject;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 *
	 * @param hasText
	 * @param hasImage
	 * @param hasWebpage
	 * @param hasMusic
	 * @param hasVideo
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
								   boolean hasMusic, boolean hasVideo,TextObject mTextObject,ImageObject imageObject) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// mediaObject holds one object, so when both flags are true the image assignment below
		// replaces the text and only the image is sent.
		if(hasText){
			weiboMessage.mediaObject = mTextObject;
		}

		if(hasImage){
			weiboMessage.mediaObject = imageObject;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 接收客户端返回的数据
	 * @param intent
	 * @param baseResponse
	 */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response baseResponse) {
		System.out.println("[handleWeiboResponse]");
		boolean isSuccess = false;
		// Before any share has created the API, responses are ignored and false is returned.
		if (mWeiboShareAPI != null) {
			System.out.println("[handleWeiboResponse] start");
			isSuccess = mWeiboShareAPI.handleWeiboResponse(intent, baseResponse);
		}
		return isSuccess;
	}

	public void authorizeCallBack(int requestcode, int resultcode, Intent intent) throws Exception {
		// The handler is null until the first share builds it, so earlier callbacks are dropped.
		if(mSsoHandler!=null)
		{
			mSsoHandler.authorizeCallBack(requestcode,resultcode,intent);
		}
	}

	public void handleWeiboRequest(Intent intent, IWeiboHandler.Response baseRequest) {
		// Delegates through the singleton to handleWeiboResponse, whose boolean result is
		// discarded here.
		if(mShareSinaWeibo!=null)
		{
			mShareSinaWeibo.handleWeiboResponse(intent,baseRequest);
		}
	}

	/**
	 * 微博认证授权回调类。
	 */
	class AuthListener implements WeiboAuthListener {

		/**
		 * The parsed token lives only in a local variable and is not stored on this object.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (!mAccessToken.isSessionValid()) {
				// Token 无效时读取返回的 code
				values.getString("code");
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Authorization errors are only printed to the stack trace; onCancel above does
			// nothing.
			e.printStackTrace();
		}
	}
}
