/*
 * Maps server JSON into chat User and Contact objects. parseUser overwrites the profile fields of
 * an existing User in place, and the contact parsers build new Contact objects, with parseContact
 * adding to the fields that parseGroupMember sets.
 */
package com.ralravia.utils;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.GradeClass;
import com.ralravia.chat.domain.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器返回的用户和联系人
 */
public class JSONUtil {

	/**
	 * 解析用户信息,账号和密码保持不变
	 */
	public static void parseUser(JSONObject json, User user) {
		// Missing keys are not skipped: numbers become 0 through optLong/optInt and strings become
		// null, so an absent field clears the old value.
		user.setId(json.optLong("id"));
		user.setUsertype(json.optInt("usertype"));
		user.setName(json.optString("name", null));
		user.setRole_name(json.optString("role_name", null));
		user.setEmail(json.optString("email", null));
		user.setMobile(json.optString("mobile", null));
		user.setUnit_name(json.optString("unit_name", null));
		user.setUnit_type_name(json.optString("unit_type_name", null));
		user.setGender(json.optString("gender", null));
		user.setBirthday(json.optString("birthday", null));
		user.setNation_name(json.optString("nation_name", null));
		user.setDuty_name(json.optString("duty_name", null));
		user.setLogo(json.optString("logo", null));
		user.setOld_id(json.optLong("old_id"));
		user.setEase_account(json.optString("ease_account", null));
		user.setEase_pwd(json.optString("ease_pwd", null));
		// Classes are replaced only when the array is present; without it the user keeps the
		// classes it already had.
		JSONArray classes = json.optJSONArray("classes");
		if (classes != null) {
			GradeClass[] gradeClasses = new GradeClass[classes.length()];
			for (int i = 0; i < classes.length(); i++) {
				gradeClasses[i] = new GradeClass();
				// Each element must be a JSON object; only its gradeClass string is kept.
				gradeClasses[i].setGradeClass(classes.optJSONObject(i).optString("gradeClass"));
			}
			user.setClasses(gradeClasses);
		}
	}

	/**
	 * 解析联系人
	 */
	public static Contact parseContact(JSONObject json) {
		// Builds on the group-member fields (ease_userid, name, logo) and adds userid and
		// usertype.
		Contact contact = parseGroupMember(json);
		contact.setUserid(json.optLong("userid"));
		contact.setUsertype(json.optInt("usertype"));
		return contact;
	}

	/**
	 * 解析联系人详细信息(黑名单)
	 */
	public static Contact parseContactInfo(JSONObject json) {
		// Reads the same fields as parseContact.
		return parseContact(json);
	}

	/**
	 * 解析群组成员
	 */
	public static Contact parseGroupMember(JSONObject json) {
		Contact contact = new Contact();
		// Unlike logo, a missing ease_userid or name becomes an empty string, not null.
		contact.setEase_userid(json.optString("ease_userid"));
		contact.setName(json.optString("name"));
		contact.setLogo(json.optString("logo", null));
		return contact;
	}
}
