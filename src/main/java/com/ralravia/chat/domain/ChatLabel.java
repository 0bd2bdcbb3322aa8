/*
 * Plain holder for a group chat label, made of a key, a value, a user id and a user type, all
 * stored as strings. It has a no-argument constructor and one that sets all four fields in
 * declaration order. Nothing here validates or converts the values.
 */
package com.ralravia.chat.domain;

/**
 * 群聊标签(话题)
 */
public class ChatLabel {

	private String e_key;
	private String e_value;
	private String user_id;
	private String user_type;

	public String getE_key() {
		return e_key;
	}

	public void setE_key(String e_key) {
		this.e_key = e_key;
	}

	public String getE_value() {
		return e_value;
	}

	public void setE_value(String e_value) {
		this.e_value = e_value;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public ChatLabel() {
	}

	public ChatLabel(String e_key, String e_value, String user_id, String user_type) {
		this.e_key = e_key;
		this.e_value = e_value;
		this.user_id = user_id;
		this.user_type = user_type;
	}
}
