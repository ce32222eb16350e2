package com.elrara.call.comm;

/**
 * 发现模块的一些常数
 */
public class Const_find {

    /** 新闻 */
    public static final String xinwen = "xinwen";

    /** 资讯 */
    public static final String zixun = "zixun";

    /** 娱乐 */
    public static final String yule = "yule";

    /** 广播,未读新闻数改变 */
    public static final String UNREAD_NEWS_ACTION = "com.domicall.search.unread";
}
