package com.ralravia.chat.activity;

/**
 * 群聊标签(话题)下的消息:ChatActivity带"groupid"、"labelKey"、"labelName",只看和发此标签的消息
 */
public class LabelMessageActivity extends ChatActivity {
}
