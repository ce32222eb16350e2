/*
 * Builds an image-and-text QQ Zone share (title, summary, target link, one picture), hands it to
 * the Tencent SDK and reports success through ShareComplete. One instance serves the whole
 * process. Its Tencent handle is made once, from the first caller's application context, while
 * mContext is replaced on every getInstance call, so a share runs against whichever context asked
 * last.
 */
package com.elrara.call.share.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.elrara.call.share.ShareComplete;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares a link with a picture to QQ Zone through the QQ app.
 */
public class ShareToQQ {

	/** The app's QQ open platform id; none is registered. */
	private static final String APP_ID = "";

	private static ShareToQQ mShareToQQ;

	private Context mContext;
	private Tencent mTencent;

	public static ShareToQQ getInstance(Context context) {
		synchronized (ShareToQQ.class) {
			if (mShareToQQ == null) {
				mShareToQQ = new ShareToQQ();
				// This runs only on the first call, so contexts passed later never reach the
				// Tencent handle.
				mShareToQQ.mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
			}
		}
		// This is set outside the lock and on every call. The shareToQzone cast below needs the
		// context from the latest call to be an Activity.
		mShareToQQ.mContext = context;
		return mShareToQQ;
	}

	/**
	 * The share's picture is the local file imgPath; complete is told when QQ reports the share
	 * done.
	 */
	public void share2QQZoneByLImg(String title, String summary, String imgPath, String url,
			final ShareComplete complete) {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
		ArrayList<String> images = new ArrayList<String>();
		images.add(imgPath);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		mTencent.shareToQzone((Activity) mContext, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				complete.shareComplete();
			}

			@Override
			public void onError(UiError error) {
				// An error only shows the SDK's message and complete is not called; a cancel does
				// nothing at all.
				Toast.makeText(mContext, error.errorMessage, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
