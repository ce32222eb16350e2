/*
 * Stand-in for the Tencent QQ open SDK (not served by any registry): the QQ app is not installed here, so a QQ Zone
 * share ends in onError with that reason.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-6, "未安装QQ", null));
	}
}
