/*
 * Image view that loads a remote picture into itself and, for advertisement pictures, opens the
 * picture's link on tap. Each setter takes a picture path from a model or from preferences and
 * names the picture by the string form of that path's hash code. It sets that name as the view's
 * tag, then starts a download task with the view, the name and a URL made of the base address, the
 * download action and the path. The task type differs per picture source.
 */
package com.elrara.call.login.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.task.HeadPicAsyTask;
import com.elrara.call.comm.task.PicAsyTask;
import com.elrara.call.comm.task.SearchInfoPicAsyTask;
import com.elrara.call.comm.task.YellowInfoPicAsyTask;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.NewInfoModel;
import com.elrara.call.server.model.YellowInfoModel;
import com.elrara.call.server.task.Constants;
import com.elrara.call.ui.R;

public class MImageView extends ImageView implements View.OnClickListener {
	public static final int[] ATTRS = new int[] { android.R.attr.background,
			R.attr.custom_text1, R.attr.custom_text2, R.attr.custom_text3,
			R.attr.custom_text4,

			R.attr.custom_bg5, R.attr.custom_bg6, R.attr.custom_logo,
			R.attr.custom_logo1, R.attr.custom_login, R.attr.custom_agent,

			R.attr.custom_ip, R.attr.custom_sipip, R.attr.custom_port };

	public MImageView(Context context) {
		this(context, null);
	}

	private String url;
	private String picName;

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View arg0) {
		// A null or empty link makes the tap do nothing; the new-task flag lets the start work
		// from a context that is not an activity.
		if (!TextUtils.isEmpty(url)) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(i);
		}
	}

	public void setAdver(AdvertiseInfoModel.PicList mPicList, long id) {
		setScaleType(ScaleType.FIT_XY);

		// The welcome picture gets no click listener, so tapping it opens nothing.
		if (id != Const_adver.welcome) {
			setOnClickListener(this);
		}
		url = mPicList.getUrl();
		picName = mPicList.getPic().hashCode() + "";
		setTag(picName);
		String downLoad_pic = Constants.getBaseUrl(getContext())
				+ Constants.DOWN_PIC_ACTION + mPicList.getPic();
		new PicAsyTask(this, picName, downLoad_pic).execute();
	}

	/**
	 * Unlike setAdver, this leaves the scale type and click handling as they are.
	 */
	public void setNew(NewInfoModel.NewList mPicList) {
		picName = mPicList.getImage().hashCode() + "";
		setTag(picName);
		String downLoad_pic = Constants.getBaseUrl(getContext())
				+ Constants.DOWN_PIC_ACTION + mPicList.getImage();
		new SearchInfoPicAsyTask(this, picName, downLoad_pic).execute();
	}

	public void setYellow(YellowInfoModel mYellowInfoModel) {
		picName = mYellowInfoModel.getImage().hashCode() + "";
		setTag(picName);
		String downLoad_pic = Constants.getBaseUrl(getContext())
				+ Constants.DOWN_PIC_ACTION + mYellowInfoModel.getImage();
		new YellowInfoPicAsyTask(this, picName, downLoad_pic).execute();
	}

	public void setHead() {
		String picUrl = DomicallPreference.getImage(getContext());
		picName = picUrl.hashCode() + "";
		// An empty stored path leaves the tag unchanged and starts no download, though picName is
		// still replaced.
		if (!TextUtils.isEmpty(picUrl)) {
			setTag(picName);
			String downLoad_pic = Constants.getBaseUrl(getContext())
					+ Constants.DOWN_PIC_ACTION + picUrl;
			new HeadPicAsyTask(this, picName, downLoad_pic).execute();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		System.out.println("setImageBitmap");
	}
}
