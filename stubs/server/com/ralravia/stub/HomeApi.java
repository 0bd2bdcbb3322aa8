/*
 * Stand-in backend (see StubServer): the home tab's apps, the app market and app details, the
 * latest actions (the newest of cloud.json's "cloud_resources"), news with their attachments, the
 * avatar upload (/kapi/photo), the update check and the files these link to. Data:
 * stubs/data/home.json ("homeApps", "homeNews", "homeFiles", "appVersion") and core.json's "users".
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.ralravia.stub.StubServer.contains;
import static com.ralravia.stub.StubServer.data;
import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.route;

public class HomeApi {

	private static int uploads;

	static void register() {
		uploads = 0;
		// basic, recommended and market apps of a user type (n = 1..5)
		route("/api/apptel.ashx", r -> apps("basic", r.get("n")));
		route("/api/apprecommend.ashx", r -> apps("recommend", r.get("n")));
		route("/api/apptel_market.ashx", r -> apps("market", r.get("n")));
		route("/api/appdetail.ashx", r -> {
			JSONObject app = find("homeApps", "ID", r.get("id"));
			JSONArray ds = new JSONArray();
			if (app != null) {
				ds.add(new JSONObject().fluentPut("AppName", app.get("AppName")).fluentPut("AppPhoto", app.get("AppPhoto"))
						.fluentPut("AppContext", app.get("AppContext")));
			}
			return new JSONObject().fluentPut("ds", ds);
		});
		// the student's latest actions: the newest resources
		route("/home/xs_list", r -> new JSONObject().fluentPut("list", newest(list("cloud_resources"), "addtime", r.get("size"), "1")));
		route("/api/appnews.ashx", r -> new JSONObject().fluentPut("ds", newest(news(r.get("c")), "n_time", r.get("size"), r.get("index"))));
		route("/api/appnewsdetail.ashx", r -> {
			JSONObject item = newsItem(r.get("c"), r.get("id"));
			JSONArray ds = new JSONArray();
			if (item != null) {
				ds.add(new JSONObject().fluentPut("n_content", item.get("n_content")).fluentPut("n_file", item.get("n_file")));
			}
			return new JSONObject().fluentPut("ds", ds);
		});
		route("/api/appnewdetail.aspx", r -> {
			JSONObject item = newsItem(r.get("c"), r.get("id"));
			if (item == null) {
				return null;
			}
			StringBuilder html = new StringBuilder("<html><body><h3>" + item.getString("n_title") + "</h3>" + item.getString("n_content"));
			for (Object o : item.getJSONArray("n_file")) {
				JSONObject file = (JSONObject) o;
				html.append("<p><a href=\"").append(file.getString("fileurl")).append("\">").append(file.getString("filename")).append("</a></p>");
			}
			return html.append("</body></html>").toString();
		});
		route("/upload/news/*", HomeApi::file);
		route("/download/*", HomeApi::file);
		route("/api/exampleCloudSchool.ashx", r -> data.getJSONObject("appVersion"));
		// new avatar: the user's logo becomes a new path, returned as the body; "err" when nothing came
		route("/kapi/photo", r -> {
			JSONObject user = find("users", "id", r.get("user_id"));
			byte[] logo = r.files.get("logo");
			if (user == null || logo == null || logo.length == 0) {
				return "err";
			}
			String path = "/upload/head/" + user.get("id") + "_" + (++uploads) + ".jpg";
			user.put("logo", path);
			return path;
		});
	}

	private static JSONObject apps(String list, String userType) {
		JSONArray ds = new JSONArray();
		for (Object o : list("homeApps")) {
			JSONObject app = (JSONObject) o;
			if (contains(app.getJSONArray(list), userType)) {
				ds.add(new JSONObject().fluentPut("ID", app.get("ID")).fluentPut("AppName", app.get("AppName")));
			}
		}
		return new JSONObject().fluentPut("ds", ds);
	}

	private static List<Object> news(String category) {
		List<Object> news = new ArrayList<Object>();
		for (Object o : list("homeNews")) {
			if (String.valueOf(((JSONObject) o).get("c")).equals(category)) {
				news.add(o);
			}
		}
		return news;
	}

	private static JSONObject newsItem(String category, String id) {
		for (Object o : news(category)) {
			if (String.valueOf(((JSONObject) o).get("n_id")).equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Page "index" (from 1) of the items, newest first by the time field. */
	private static JSONArray newest(List<Object> items, String timeField, String size, String index) {
		List<Object> sorted = new ArrayList<Object>(items);
		sorted.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString(timeField)).reversed());
		int pageSize = Integer.parseInt(size);
		int from = (Integer.parseInt(index) - 1) * pageSize;
		return new JSONArray(sorted.subList(Math.min(from, sorted.size()), Math.min(from + pageSize, sorted.size())));
	}

	private static Object file(StubServer.Request r) {
		String text = data.getJSONObject("homeFiles").getString(r.path);
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}
}
