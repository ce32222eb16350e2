/*
 * Base screen that turns server responses delivered through mHandler into BaseInfoModel objects
 * and passes them to handleMessage(BaseInfoModel), which subclasses override. It also starts a
 * Sina Weibo authorization and shows error toasts built from a model's error codes.
 */
package com.elrara.call.comm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.parse.ErrorParse;
import com.elrara.call.server.parse.ResultParse;
import com.elrara.call.share.utils.SinaWeiboConstants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;

public class BaseActivity extends Activity{
	
	
	/**
	 * Created with no Looper argument, this Handler binds to the thread that builds the activity,
	 * normally the main thread, so handleMessage overrides run there. Senders put the response
	 * text in obj and a request id in what; obj must be non-null because toString is called on it.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			LoadingProgress.dismissLoading();
			try {
				BaseActivity.this.handleMessage(ResultParse.getResult(BaseActivity.this, msg.obj.toString(), msg.what));
			} catch (JSONException e) {
				// Unparseable JSON still reaches the subclass: ErrorParse supplies a model for the
				// same request id, marked unsuccessful.
				BaseInfoModel mBaseInfoModel = ErrorParse.getInfo(msg.what);
				mBaseInfoModel.setSuccess(false);
				BaseActivity.this.handleMessage(mBaseInfoModel);
				e.printStackTrace();
			}
		};
	};
	
	
	protected int status;
	
	/**
	 * 返回值
	 */
	protected String value_r;
	
	/**
	 * 微博授权
	 */
	private SsoHandler mSsoHandler;
	/**
	 * 授权后回调
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values)  {
			// Parses the access token from the bundle the SDK returns.
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (!mAccessToken.isSessionValid()) {
				values.getString("code");
			}
		}
		@Override
		public void onWeiboException(WeiboException arg0) {
			arg0.printStackTrace();
			
		}
		@Override
		public void onCancel() {
		}
	}
	/**
	 * 发起新浪微博授权
	 * @param context		上下文
	 * @param title			标题
	 * @param conant		内容
	 */
	public void shareWeibo(Context context, String title, String conant) {
		 // The redirect URL and scope list are passed to the SDK as given; authorization starts
		 // immediately with AuthListener, and the SsoHandler is created after that.
		 WeiboAuth mWeiboAuth = new WeiboAuth(context, SinaWeiboConstants.APP_KEY, 
				 "http://www.sina.com",
				 "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mWeiboAuth.anthorize(new AuthListener());
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		mSsoHandler = new SsoHandler((Activity) context, mWeiboAuth);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	protected void handleMessage(BaseInfoModel baseInfoModel){}
	
	
	public void error(BaseInfoModel mBaseInfoModel,String msg){
		String toast_msg = "";
		String[] codes = mBaseInfoModel.getErrorCodes();
		// For error codes {"E1","E2"} the toast reads "E1,"; only when there are no codes is msg
		// shown instead.
		if(codes!=null&&codes.length>0){
			toast_msg+=codes[0]+",";
		}
		if(TextUtils.isEmpty(toast_msg)){
			toast_msg+=msg;
		}
		Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
	}
}
