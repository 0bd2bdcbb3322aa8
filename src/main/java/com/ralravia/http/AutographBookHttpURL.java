/*
 * Holds a host and relative paths for two groups of endpoints, "/fp/" and "/friend/"; every field
 * is public static and not final, so each can be reassigned at runtime.
 */
package com.ralravia.http;

public class AutographBookHttpURL {
	/**
	 * The same host string as ChatHttpUrl.HOSTURL.
	 */
	public static String HOSTURL = "http://c.campus-cloud.example";
	public static String PHOTOLIST = "/fp/get_pager";
	public static String POSTURL = "/fp/add_page";
	public static String PREVIEWTOPOST = "/fp/modi_pager";
	/**
	 * The only path here that ends with a slash, so whatever is appended becomes another path
	 * segment.
	 */
	public static String DETAILURL="/fp/page/";
	//赞接口
	public static String ADDPRAISE="/fp/add_praise";
	public static String ADDCOLLECT="/fp/add_favorite";
	public static String ADDCOMMENT="/fp/add_comment";
	public static String GETPRAISES="/fp/get_praise";
	public static String GETCOMMENTS="/fp/get_comment";
	public static String GETCOLLECTES="/fp/get_user_favorite";
	
	//发表朋友圈
	public static String ADD_NEWS="/friend/add_news";
	//获得朋友圈列表
	public static String GET_LIST="/friend/get_list";
	//添加评论
	public static String ADD_WEQUAN_COMMENT="/friend/add_comment";
	//添加赞
	public static String ADD_WEQUAN_PRAISE="/friend/add_praise";
	
}
