/*
 * Stand-in backend (see StubServer): growth albums (/fp/*) and the class circle (/friend/*).
 * Albums and posts, with their praises, favorites and comments, live in the data
 * ("fp_albums", "friend_news" from stubs/data/friends.json) and change with what the app sends.
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.nextId;
import static com.ralravia.stub.StubServer.route;

public class FriendsApi {
	static final String HOST = "http://c.campus-cloud.example";
	/** Uploaded photos, served at /fp/attach/{name}. */
	static final Map<String, byte[]> attachs = new HashMap<String, byte[]>();

	static void register() {
		attachs.clear();
		route("/fp/get_pager", r -> {
			JSONArray albums = new JSONArray();
			for (Object o : list("fp_albums")) {
				if (((JSONObject) o).getIntValue("status") == 1) {
					albums.add(0, album((JSONObject) o, r.get("uid")));
				}
			}
			int offset = (int) r.getLong("offset");
			int end = Math.min(albums.size(), offset + (int) r.getLong("showNum"));
			JSONArray datas = new JSONArray(albums.subList(Math.min(offset, end), end));
			return new JSONObject().fluentPut("error", "0").fluentPut("friendPager",
					new JSONObject().fluentPut("offset", String.valueOf(end)).fluentPut("datas", datas));
		});
		route("/fp/page/*", r -> {
			JSONObject a = find("fp_albums", "id", r.path.substring(r.path.lastIndexOf('/') + 1));
			if (a == null) {
				return null;
			}
			StringBuilder html = new StringBuilder("<html><body><h1>" + a.getString("title") + "</h1>");
			for (Object p : a.getJSONArray("photos")) {
				html.append("<p><img src=\"").append(((JSONObject) p).getString("attach")).append("\"/></p>");
			}
			return html.append("<p>").append(a.getString("enddesc")).append("</p></body></html>").toString();
		});
		route("/fp/add_praise", r -> toggle(find("fp_albums", "id", r.get("sid")), "praises", r));
		route("/fp/add_favorite", r -> toggle(find("fp_albums", "id", r.get("sid")), "favorites", r));
		route("/fp/modi_pager", r -> {
			JSONObject a = find("fp_albums", "id", r.get("id"));
			if (a == null) {
				return null;
			}
			a.put("status", (int) r.getLong("status"));
			return "ok";
		});
		route("/fp/get_praise", r -> {
			JSONObject a = find("fp_albums", "id", r.get("sid"));
			JSONArray praises = new JSONArray();
			for (Object uid : a == null ? new JSONArray() : a.getJSONArray("praises")) {
				JSONObject u = find("users", "id", uid);
				praises.add(new JSONObject().fluentPut("sid", r.get("sid")).fluentPut("uid", String.valueOf(uid))
						.fluentPut("uname", u.get("name")).fluentPut("usericon", HOST + u.get("logo")).fluentPut("utype", u.get("usertype")));
			}
			return praises;
		});
		route("/fp/get_comment", r -> {
			JSONObject a = find("fp_albums", "id", r.get("sid"));
			JSONArray comments = a == null ? new JSONArray() : a.getJSONArray("comments");
			int offset = (int) r.getLong("offset");
			int end = Math.min(comments.size(), offset + (int) r.getLong("showNum"));
			JSONArray datas = new JSONArray();
			for (Object c : comments.subList(Math.min(offset, end), end)) {
				datas.add(comment((JSONObject) c, r.get("sid")).fluentPut("usericon", HOST + find("users", "id", ((JSONObject) c).get("replyId")).get("logo")));
			}
			return new JSONObject().fluentPut("error", "0").fluentPut("friendPager",
					new JSONObject().fluentPut("offset", String.valueOf(end)).fluentPut("datas", datas));
		});
		route("/fp/add_comment", r -> addComment(find("fp_albums", "id", r.get("sid")), r));
		route("/fp/add_page", r -> {
			JSONObject a = new JSONObject().fluentPut("id", nextId("fp_albums")).fluentPut("uid", r.getLong("uid"))
					.fluentPut("title", r.get("title")).fluentPut("enddesc", r.get("enddesc")).fluentPut("sendtime", now())
					.fluentPut("status", (int) r.getLong("status")).fluentPut("cover", (int) r.getLong("cover"))
					.fluentPut("commentable", (int) r.getLong("commentable")).fluentPut("shareable", (int) r.getLong("shareable"))
					.fluentPut("photos", new JSONArray()).fluentPut("praises", new JSONArray())
					.fluentPut("favorites", new JSONArray()).fluentPut("comments", new JSONArray());
			for (Object attach : save("a" + a.get("id"), r)) {
				a.getJSONArray("photos").add(new JSONObject().fluentPut("attach", attach));
			}
			list("fp_albums").add(a);
			return new JSONObject().fluentPut("successflag", 1).fluentPut("responseBody", album(a, r.get("uid")).toJSONString());
		});
		route("/fp/attach/*", r -> attachs.get(r.path.substring(r.path.lastIndexOf('/') + 1)));

		route("/friend/get_list", r -> {
			JSONArray news = new JSONArray();
			for (Object o : list("friend_news")) {
				JSONObject n = (JSONObject) o;
				if (r.get("fuid") == null || r.get("fuid").equals(n.getString("uid"))) {
					news.add(0, news(n, r.get("uid")));
				}
			}
			return news;
		});
		route("/friend/add_praise", r -> toggle(find("friend_news", "id", r.get("sid")), "praises", r));
		route("/friend/add_comment", r -> addComment(find("friend_news", "id", r.get("sid")), r));
		route("/friend/add_news", r -> {
			JSONObject n = new JSONObject().fluentPut("id", nextId("friend_news")).fluentPut("uid", r.getLong("uid"))
					.fluentPut("content", r.get("content")).fluentPut("sendtime", now())
					.fluentPut("praises", new JSONArray()).fluentPut("comments", new JSONArray());
			n.put("images", save("n" + n.get("id"), r));
			list("friend_news").add(n);
			return new JSONObject().fluentPut("successflag", 1).fluentPut("responseBody", n.getString("id"));
		});
	}

	/** An album as the app's AutographBookData, seen by the user uid. */
	static JSONObject album(JSONObject a, String uid) {
		JSONObject u = find("users", "id", a.get("uid"));
		JSONArray photos = a.getJSONArray("photos");
		return new JSONObject().fluentPut("id", a.getString("id")).fluentPut("title", a.getString("title"))
				.fluentPut("uname", u.get("name")).fluentPut("usericon", HOST + u.get("logo")).fluentPut("sendtime", a.get("sendtime"))
				.fluentPut("praiseCount", a.getJSONArray("praises").size()).fluentPut("commentCount", a.getJSONArray("comments").size())
				.fluentPut("collectionCount", a.getJSONArray("favorites").size())
				.fluentPut("praiseflag", StubServer.contains(a.getJSONArray("praises"), uid) ? "Y" : "N")
				.fluentPut("collectionflag", StubServer.contains(a.getJSONArray("favorites"), uid) ? "Y" : "N")
				.fluentPut("commentable", a.get("commentable")).fluentPut("shareable", a.get("shareable"))
				.fluentPut("cover", photos.isEmpty() ? null : photos.get(a.getIntValue("cover")));
	}

	/** A post as the app's FriendNewsData, seen by the user uid. */
	static JSONObject news(JSONObject n, String uid) {
		JSONObject u = find("users", "id", n.get("uid"));
		JSONArray images = new JSONArray(), comments = new JSONArray(), praises = new JSONArray();
		for (Object attach : n.getJSONArray("images")) {
			images.add(new JSONObject().fluentPut("sid", n.getString("id")).fluentPut("attach", attach));
		}
		for (Object c : n.getJSONArray("comments")) {
			comments.add(comment((JSONObject) c, n.getString("id")));
		}
		for (Object p : n.getJSONArray("praises")) {
			praises.add(new JSONObject().fluentPut("uname", find("users", "id", p).get("name")));
		}
		return new JSONObject().fluentPut("id", n.getString("id")).fluentPut("content", n.get("content"))
				.fluentPut("uname", u.get("name")).fluentPut("usericon", HOST + u.get("logo")).fluentPut("sendtime", n.get("sendtime"))
				.fluentPut("praiseflag", StubServer.contains(n.getJSONArray("praises"), uid) ? "Y" : "N")
				.fluentPut("friendimage", images).fluentPut("friendcomment", comments).fluentPut("friendpraise", praises);
	}

	/** A stored comment {replyId, comment, isReplyId} with the names of sender and addressee. */
	static JSONObject comment(JSONObject c, String sid) {
		JSONObject to = find("users", "id", c.get("isReplyId"));
		JSONObject from = find("users", "id", c.get("replyId"));
		return new JSONObject().fluentPut("sid", sid).fluentPut("comment", c.get("comment"))
				.fluentPut("replyId", c.getString("replyId")).fluentPut("replyutype", String.valueOf(from.get("usertype")))
				.fluentPut("replyName", from.get("name")).fluentPut("isReplyId", to == null ? "0" : c.getString("isReplyId"))
				.fluentPut("isReplyutype", to == null ? "0" : String.valueOf(to.get("usertype"))).fluentPut("isReplyName", to == null ? "" : to.get("name"));
	}

	/** v=1 adds the user to the item's list (praises or favorites), v=0 takes him out. */
	static Object toggle(JSONObject item, String key, StubServer.Request r) {
		if (item == null) {
			return null;
		}
		JSONArray users = item.getJSONArray(key);
		users.removeIf(u -> String.valueOf(u).equals(r.get("uid")));
		if (r.getLong("v") == 1) {
			users.add(r.getLong("uid"));
		}
		return "ok";
	}

	static Object addComment(JSONObject item, StubServer.Request r) {
		if (item == null) {
			return null;
		}
		item.getJSONArray("comments").add(new JSONObject().fluentPut("replyId", r.getLong("replyid"))
				.fluentPut("comment", r.get("comment")).fluentPut("isReplyId", r.getLong("isreplyid")));
		return "ok";
	}

	/** Keeps the uploaded files and returns their addresses. */
	static JSONArray save(String prefix, StubServer.Request r) {
		JSONArray urls = new JSONArray();
		for (Map.Entry<String, byte[]> file : sorted(r.files).entrySet()) {
			String name = prefix + "_" + file.getKey() + ".jpg";
			attachs.put(name, file.getValue());
			urls.add(HOST + "/fp/attach/" + name);
		}
		return urls;
	}

	/** photo0, photo1, ... photo10 in this order. */
	static Map<String, byte[]> sorted(Map<String, byte[]> files) {
		Map<String, byte[]> sorted = new TreeMap<String, byte[]>(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
		sorted.putAll(files);
		return sorted;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
