/*
 * Integer application identifiers used inside the client and as API parameters. Every value here
 * is distinct, so any one can serve as a lookup key.
 */
package com.ralravia.student;

/***
 * 定义应用ID，客户端内使用以及应用于API接口
 */
public class AppID {
	
	public static final int PINGTAI = 1;
	public static final int ZIXISHI = 3;
	public static final int WENDANG = 11;
	public static final int ALAXUE = 40;
	public static final int KONGJIAN = 38;
	public static final int ZUOYE = 45;
	public static final int ACCOUNT = 39;
	/**
	 * BEIKE_JX and BEIKE_JY, JZXX_JX and JZXX_JY, and JPKC_JX and JPKC_JY each keep separate IDs,
	 * although AppName gives each pair the same display name.
	 */
	public static final int BEIKE_JX = 7;
	public static final int WEIKE = 102;
	public static final int JZXX_JX = 9;
	public static final int FANZHUAN = 41;
	public static final int XIAOBEN = 31;
	public static final int ZHUANTI = 36;
	public static final int XUEKE = 35;
	public static final int BEIKE_JY = 21;
	public static final int TONGKEYIGOU = 22;
	public static final int TONGBUKETANG = 23;
	public static final int JZXX_JY = 24;
	/**
	 * The two values above 99 here are 100 and 102; every other ID is below 50.
	 */
	public static final int APPMORE = 100;	

	public static final int JPKC_JX = 42;//精品课程 教学
	public static final int JPKC_JY = 43;//精品课程 教研
	public static final int GONGKAIKE = 6;
	public static final int SHUOKE = 17;
	public static final int PINGKE = 18;
	public static final int HUDONGJIAOYAN = 19;
	public static final int OA = 26;
	public static final int PHOTO = 47;
	public static final int ZHIHUIZHONGXIN = 28;
	public static final int QUESTION = 46;
	
	
	
}
