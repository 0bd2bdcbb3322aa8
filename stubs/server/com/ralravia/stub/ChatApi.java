/*
 * Stand-in backend (see StubServer): chat users, class groups and their topics (labels), friends.
 * Each class group of "ease_groups" (chat.json) is also made a group of the Easemob stand-in SDK
 * here, as the real backend creates the Easemob group of a class: owner and members are the
 * class's users.
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroupManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.route;

public class ChatApi {

	static void register() {
		for (Object o : list("ease_groups")) {
			JSONObject group = (JSONObject) o;
			JSONObject clazz = find("classes", "id", group.get("class"));
			List<String> members = new ArrayList<String>();
			for (Object id : clazz.getJSONArray("members")) {
				members.add(find("users", "id", id).getString("ease_account"));
			}
			EMGroupManager.getInstance().createGroup(group.getString("ease_groupid"), clazz.getString("name"),
					find("users", "id", group.get("owner")).getString("ease_account"), members);
		}
		// by account, or by Easemob username
		route("/kapi/get_user_info", r -> {
			JSONObject user = r.get("account") != null ? find("users", "account", r.get("account")) : find("users", "ease_account", r.get("ease_id"));
			return user == null ? new JSONObject().fluentPut("result", "error") : CoreApi.userInfo(user).fluentPut("result", "success");
		});
		route("/kapi/get_users_by_ease_ids", r -> {
			JSONArray users = new JSONArray();
			for (String ease : r.get("ease_ids").split(",")) {
				JSONObject user = find("users", "ease_account", ease);
				if (user != null) {
					users.add(CoreApi.contact(user));
				}
			}
			return users;
		});
		route("/kapi/get_group_member", r -> {
			JSONObject group = find("ease_groups", "ease_groupid", r.get("ease_groupid"));
			JSONArray members = new JSONArray();
			for (Object id : group == null ? new JSONArray() : find("classes", "id", group.get("class")).getJSONArray("members")) {
				members.add(CoreApi.contact(find("users", "id", id)));
			}
			return members;
		});
		route("/kapi/get_group_topic", r -> {
			JSONArray labels = new JSONArray();
			for (Object o : list("group_topics")) {
				JSONObject topic = (JSONObject) o;
				if (topic.getString("ease_groupid").equals(r.get("ease_groupid"))) {
					labels.add(new JSONObject().fluentPut("e_key", topic.get("id")).fluentPut("e_value", topic.get("topic"))
							.fluentPut("user_id", topic.get("user_id")).fluentPut("user_type", topic.get("user_type")));
				}
			}
			return labels;
		});
		route("/kapi/add_group_topic", r -> {
			if (find("ease_groups", "ease_groupid", r.get("ease_groupid")) == null || r.get("topic") == null || r.get("topic").isEmpty()) {
				return new JSONObject().fluentPut("successflag", 0);
			}
			long id = StubServer.nextId("group_topics");
			list("group_topics").add(new JSONObject().fluentPut("id", id).fluentPut("ease_groupid", r.get("ease_groupid"))
					.fluentPut("topic", r.get("topic")).fluentPut("user_id", r.getLong("user_id")).fluentPut("user_type", r.getLong("user_type")));
			return new JSONObject().fluentPut("successflag", 1).fluentPut("responseBody", String.valueOf(id));
		});
		route("/kapi/del_group_topic", r -> list("group_topics").remove(find("group_topics", "id", r.get("id"))) ? "ok" : "error");
		// the friendship starts (answering the friend as a contact) or ends on both sides
		route("/kapi/add_friend", r -> friendship(r, true));
		route("/kapi/remove_friend", r -> friendship(r, false));
		// a user's avatar file (a square of the user's own colour)
		route("/upload/head/*", r -> {
			JSONObject user = find("users", "logo", r.path);
			return user == null ? null : image(list("users").indexOf(user));
		});
	}

	private static Object friendship(StubServer.Request r, boolean add) {
		JSONObject user = find("users", "ease_account", r.get("ease_id"));
		JSONObject friend = find("users", "ease_account", r.get("friend_ease_id"));
		if (user == null || friend == null) {
			return "error";
		}
		user.getJSONArray("friends").remove(friend.get("id"));
		friend.getJSONArray("friends").remove(user.get("id"));
		if (!add) {
			return "ok";
		}
		user.getJSONArray("friends").add(friend.get("id"));
		friend.getJSONArray("friends").add(user.get("id"));
		return CoreApi.contact(friend);
	}

	/** 128 pixels a side, the largest avatar's size on an xhdpi screen; users next to each other in the data get hues far apart. */
	private static byte[] image(int index) throws IOException {
		BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.getHSBColor(index * 0.618f % 1, 0.5f, 0.8f));
		graphics.fillRect(0, 0, 128, 128);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
