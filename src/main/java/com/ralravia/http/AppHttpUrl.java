/*
 * Holds the host and relative paths of the app-list, app-detail and news endpoints; each path
 * starts with a slash and carries no host.
 */
package com.ralravia.http;

public class AppHttpUrl {
	/**
	 * Not final, unlike the paths, so it can be reassigned at runtime.
	 */
	public static String APPHOSTURL = "http://edu.campus-cloud.example";
	// 应用列表接口
	public static final String GET_BISCIC_APP = "/api/apptel.ashx";
	public static final String GET_MARKETAPP = "/api/apptel_market.ashx";

	public static final String GET_RECOMMEND_APPS = "/api/apprecommend.ashx";

	// 应用详情的接口
	public static final String GET_APPINFO = "/api/appdetail.ashx";

	// 新闻列表接口
	public static final String GET_NEWSLIST = "/api/appnews.ashx";
	public static final String GET_NEWS = "/api/appnewsdetail.ashx";

	// 新闻详情接口
	public static final String GET_NEWS_DETAIL_HTML = "/api/appnewdetail.aspx";
	
	public static final String GET_ONLINE_KETANGS = "";
	
	public static final String GET_TONGJI_LABELS = "";
}
