/*
 * Holds relative paths under "/home/" for resource lists, resource detail, comments, favorites and
 * counts. The class has no host field, and only the three action-list paths are final; the rest
 * can be reassigned at runtime.
 */
package com.ralravia.http;

public class CloudResourceUrl {
	//自习
	public static String SELFSTUDY="/home/zixi_1/";
	//说课
	public static String SHUOKE="/home/shuoke/";
	//讲座培训
	public static String JZXX="/home/jzpx/";
	/**
	 * Like the three paths above, these end with a slash, so text appended to them forms a further
	 * path segment.
	 */
	public static String GKK="/home/gkk/";
	public static String BLOG="/home/blog/";
	public static String BK="/home/bk/";
	/**
	 * Final, unlike the fields around them, and without a trailing slash.
	 */
	public static final String GET_JY_ACTIONS = "/home/jy_list";
	public static final String GET_XS_ACTIONS = "/home/xs_list";
	public static final String GET_JX_ACTIONS = "/home/jx_list";

	/**
	 * These category paths have no trailing slash.
	 */
	public static String WENDANG="/home/gwzj";
	public static String PINGKE="/home/pingke";
	public static String HUDONGJY="/home/hudongjy";
	public static String TONGBU="/home/tongbu";
	public static String JPKC="/home/jpkc";
	public static String TONGKE="/home/tongke";
	
	public static String GETRESDETAIL="/home/get_res";
	public static String ADDCOMMENT="/home/add_comment";
	/**
	 * FAVORITE and CANCELFAVORITE add and remove a favorite; FAVLIST lists favorites.
	 */
	public static String FAVORITE="/home/favorite";
	public static String CANCELFAVORITE="/home/favorite_remove";
	public static String FAVLIST="/home/favorite_list";
	public static String STUDENTCOUNT="/home/get_course_num";
	public static String ZIYUAN="/home/get_numbers";
}
