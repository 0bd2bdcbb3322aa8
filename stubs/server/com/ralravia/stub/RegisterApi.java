/*
 * Stand-in backend (see StubServer): the register host (port 8099). Sign-up (/kapi/reg) adds an
 * account to "users" that /kapi/login then accepts; the school, grade and class lists
 * (stubs/data/register.json) feed the profile form, and /kapi/chg_info writes the profile into
 * the account (a student's bj makes it a member of that class in "classes").
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.route;

public class RegisterApi {

	private static final String[] ROLES = { "", "教师", "学生", "教研员" };

	static void register() {
		route("/kapi/get_reg_domain", r -> "http://register.example:8099");
		route("/kapi/reg", r -> {
			if (find("users", "account", r.get("account")) != null) {
				return "该账号已被注册";
			}
			int type = Integer.parseInt(r.get("user_type"));
			long id = StubServer.nextId("users");
			list("users").add(new JSONObject().fluentPut("id", id).fluentPut("account", r.get("account"))
					.fluentPut("pwd", r.get("password")).fluentPut("usertype", type).fluentPut("name", r.get("account"))
					.fluentPut("role_name", ROLES[type]).fluentPut("email", r.get("email")).fluentPut("mobile", r.get("tel"))
					.fluentPut("ease_account", "u" + id).fluentPut("ease_pwd", "e" + id).fluentPut("friends", new JSONArray()));
			return "ok," + id + "," + type;
		});
		route("/kapi/get_school_list", r -> select("reg_schools", "S_School_location", r.get("code")));
		route("/kapi/get_nj_list", r -> select("reg_grades", "school_id", r.get("school_id")));
		// nj_id is "{type},{grade id}"
		route("/kapi/get_bj_list", r -> select("reg_classes", "nj_id", r.get("nj_id").split(",")[1]));
		route("/kapi/chg_info", r -> {
			JSONObject user = find("users", "id", r.get("user_id"));
			if (user == null || r.get("Counties") == null) {
				return "error";
			}
			user.put("county", r.get("Counties"));
			JSONObject school = find("reg_schools", "S_School_ID", r.get("school"));
			if (school != null) {
				user.put("unit_name", school.getString("S_School_name"));
			}
			JSONObject bj = find("reg_classes", "id", r.get("bj"));
			if (bj != null) {
				JSONObject clazz = find("classes", "id", bj.get("id"));
				if (clazz == null) {
					clazz = new JSONObject().fluentPut("id", bj.get("id")).fluentPut("name", bj.getString("title") + "学生")
							.fluentPut("members", new JSONArray());
					list("classes").add(clazz);
				}
				if (!StubServer.contains(clazz.getJSONArray("members"), user.get("id"))) {
					clazz.getJSONArray("members").add(user.get("id"));
				}
			}
			// 教师: nj, subject (ids); 教研员: subject_jy (name), xd (学段)
			for (String key : new String[] { "nj", "subject", "subject_jy", "xd" }) {
				if (r.get(key) != null) {
					user.put(key, r.get(key));
				}
			}
			return "ok";
		});
	}

	private static JSONArray select(String key, String field, String value) {
		JSONArray found = new JSONArray();
		for (Object o : list(key)) {
			if (String.valueOf(((JSONObject) o).get(field)).equals(value)) {
				found.add(o);
			}
		}
		return found;
	}
}
