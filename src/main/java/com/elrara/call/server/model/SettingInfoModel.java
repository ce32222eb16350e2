/*
 * Model for the settings response. Three of its setters take a Context and write the value to
 * SettingPreference before storing it in the field. verycode and its accessors touch only the
 * field.
 */
package com.elrara.call.server.model;

import android.content.Context;

import com.elrara.call.comm.sharepreference.SettingPreference;

public class SettingInfoModel extends BaseInfoModel{
	/**
	 * An int, so it reads 0 until setVerycode is called.
	 */
	private int verycode;
	private String companyUrl;//公司网址
	private String shangcheng;//话机商城
	private String youxi;//游戏中心

	public int getVerycode() {
		return verycode;
	}

	public void setVerycode(int verycode) {
		this.verycode = verycode;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(Context mContext, String companyUrl) {
		// The preference is written before the field. If that call throws, the field keeps its old
		// value.
		SettingPreference.setCompanyUrl(mContext, companyUrl);
		this.companyUrl = companyUrl;
	}

	public void setShangcheng(Context mContext, String shangcheng) {
		SettingPreference.setShangcheng(mContext, shangcheng);
		this.shangcheng = shangcheng;
	}

	public void setYouxi(Context mContext, String youxi) {
		SettingPreference.setYouxi(mContext, youxi);
		this.youxi = youxi;
	}
}
