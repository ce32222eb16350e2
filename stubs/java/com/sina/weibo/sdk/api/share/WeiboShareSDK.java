/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the Weibo app is not installed here, so the
 * share API reports it missing, sends nothing and has no answers to hand on.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return -1;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public boolean registerApp() {
				return false;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
				throw new WeiboShareException("Weibo app not installed");
			}

			public boolean sendRequest(BaseRequest request) {
				return false;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
