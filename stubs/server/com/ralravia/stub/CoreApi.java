/*
 * Stand-in backend (see StubServer): sign-in and contacts (/kapi/login, /kapi/contacts).
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.route;

public class CoreApi {

	static void register() {
		route("/kapi/login", r -> {
			JSONObject user = find("users", "account", r.get("account"));
			if (user == null || !user.getString("pwd").equals(r.get("pwd"))) {
				return new JSONObject().fluentPut("result", "error");
			}
			return userInfo(user).fluentPut("result", "success");
		});
		route("/kapi/contacts", r -> {
			long id = r.getLong("user_id");
			JSONArray groups = new JSONArray();
			for (Object o : list("classes")) {
				JSONObject clazz = (JSONObject) o;
				if (StubServer.contains(clazz.getJSONArray("members"), id)) {
					groups.add(group(clazz.get("id"), clazz.getString("name"), clazz.getJSONArray("members"), id));
				}
			}
			JSONObject user = find("users", "id", id);
			if (user != null) {
				groups.add(group("friends" + id, "我的好友", user.getJSONArray("friends"), id));
			}
			return groups;
		});
	}

	/** A user as the app's JSONUtil.parseUser reads it, with the names of its classes. */
	static JSONObject userInfo(JSONObject user) {
		JSONObject info = (JSONObject) user.clone();
		info.remove("pwd");
		info.remove("friends");
		JSONArray classes = new JSONArray();
		for (Object o : list("classes")) {
			JSONObject clazz = (JSONObject) o;
			if (StubServer.contains(clazz.getJSONArray("members"), user.getLong("id"))) {
				classes.add(new JSONObject().fluentPut("gradeClass", clazz.getString("name")));
			}
		}
		return info.fluentPut("classes", classes);
	}

	/** A user as a contact: userid, ease_userid, name, logo, usertype. */
	static JSONObject contact(JSONObject user) {
		return new JSONObject().fluentPut("userid", user.get("id")).fluentPut("ease_userid", user.get("ease_account"))
				.fluentPut("name", user.get("name")).fluentPut("logo", user.get("logo")).fluentPut("usertype", user.get("usertype"));
	}

	private static JSONObject group(Object id, String name, JSONArray members, long self) {
		JSONArray contacts = new JSONArray();
		for (Object member : members == null ? new JSONArray() : members) {
			JSONObject user = find("users", "id", member);
			if (user != null && user.getLongValue("id") != self) {
				contacts.add(contact(user));
			}
		}
		return new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("contacts", contacts);
	}
}
