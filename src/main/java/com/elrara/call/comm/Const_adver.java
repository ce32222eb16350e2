/*
 * Ad-related constants named by screen in their comments: long values for register, search,
 * recharge, dial, contacts, welcome and password recovery, plus a string key for the yellow pages.
 */
package com.elrara.call.comm;

public class Const_adver {
	// 注册
	public static final long register = 1423906948509L;
	
	// 搜索
	public static final long search = 1418457285016L;
	
	// 充值
	public static final long chongzhi = 1415182733776L;
	
	// 打电话
	public static final long dial = 1413459685858L;
	
	// 好友
	public static final long contact = 1411372400617L;
	
	// 欢迎
	public static final long welcome = 1411370444309L;
	
	// 找回密码
	public static final long findpaswd = 1420709055115L;
	
	
	// 黄页
	public static final String huangye = "huangye";
}
