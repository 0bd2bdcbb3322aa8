/*
 * Holds the chat server host and the relative paths of its login, contact, user-info, group and
 * friend endpoints; none are final, so all can be reassigned at runtime.
 */
package com.ralravia.http;

public class ChatHttpUrl {
	/**
	 * The same host string as AutographBookHttpURL.HOSTURL.
	 */
	public static String HOSTURL = "http://c.campus-cloud.example";
	public static String LOGIN_URL = "/kapi/login";

	// 获取好友列表
	public static String GET_CONTACTS = "/kapi/contacts";

	public static String LOGOUT_URL = "...";

	// 获取自己信息
	public static String USERINFO = "/kapi/get_user_info";
	// 获取群组用户信息
	public static String USERSINFO = "/kapi/get_users_by_ease_ids";
	// 获取群组成员
	public static String GET_GROUP_MEMBERS = "/kapi/get_group_member";
	// 创建群组
	public static String CREATE_GROUP = "/kapi/add_group";
	// 添加好友
	public static String ADD_FRIEND = "/kapi/add_friend";
	/**
	 * These three paths remove a group member, a whole group and a friend in turn.
	 */
	public static String REMOVE_GROUP_MEMBER = "/kapi/group_remove_member";
	public static String REMOVE_GROUP = "/kapi/remove_group";
	public static String REMOVE_FRIEND = "/kapi/remove_friend";
	
	//上传头像
	public static String UPLOAD_PORTRAIT = "/kapi/photo";

	//群组标签
	public static String GET_CHAT_LABELS = "/kapi/get_group_topic";
	//添加群组标签
	public static String ADD_CHAT_LABEL = "/kapi/add_group_topic";
	//删除群组标签
	public static String DELETE_CHAT_LABEL = "/kapi/del_group_topic";
}
