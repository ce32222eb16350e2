/*
 * Receives WeChat's callbacks. Each intent WeChat delivers is passed to the SDK, which calls onReq
 * or onResp, and the screen finishes right after either one.
 */
package com.elrara.call.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrara.call.share.utils.Constants_WeChat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where the WeChat app answers a share: one that went through is broadcast as
 * com.elrara.call.wx.share, which RecommendActivity rewards.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants_WeChat.APP_ID, false);
		// An intent the SDK cannot handle gets no callback, so the screen finishes here; otherwise
		// the empty screen would stay open.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for a reused instance before the new intent goes to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful send is broadcast; cancels and failures just close the screen.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			sendBroadcast(new Intent("com.elrara.call.wx.share"));
		}
		finish();
	}
}
