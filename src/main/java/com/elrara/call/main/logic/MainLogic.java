package com.elrara.call.main.logic;

import android.content.Context;
import android.text.TextUtils;

import com.elrara.call.comm.sharepreference.DomicallPreference;

public class MainLogic {
	// 创建登陆处理器的唯一实例
	private static MainLogic mMainLogic;

	/**
	 * 返回MainLogic实例，如果实例不存在则创建并返回
	 */
	public static MainLogic getInstance() {

		synchronized (MainLogic.class) {
			if (null == mMainLogic) {
				mMainLogic = new MainLogic();
			}
		}
		return mMainLogic;
	}
	
	/**
	 * Logged in while an account is stored; logging out clears it.
	 */
	public boolean isLogin(Context mContext){
		return !TextUtils.isEmpty(DomicallPreference.getNum(mContext));
	}
}
