/*
 * Holds a host address and the course list paths that are joined to it.
 */
package com.ralravia.http;

public class JZXXHttpURL {
	
	public static String HOSTURL = "http://c.server.example";
	public static String COURSE_HOT_LIST = "/jzpx/course_hot_list";
	public static String COURSE_LIST = "/jzpx/course_list";
	public static String COURSE_ZB_LIST = "/jzpx/course_zb_list";
}
