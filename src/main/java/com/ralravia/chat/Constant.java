/*
 * Holds shared string constants: a log tag, the extended-attribute keys that mark a message as a
 * video or voice call, list item identifiers, and an account-removed key.
 */
package com.ralravia.chat;

/**
 * 保存一些常量
 * 
 */
public class Constant {
    /**
     * 调试用的tag
     */
    public static final String TAG = "ralraviaChat";
    /**
     * "是否是视频通话的消息"的扩展属性
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    /**
     * "是否是语音通话的消息"的扩展属性
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    //im service
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    //account been removed
    public static final String ACCOUNT_REMOVED = "account_removed";
    
}
