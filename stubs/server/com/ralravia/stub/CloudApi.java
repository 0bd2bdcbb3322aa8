/*
 * Stand-in backend (see StubServer): campus cloud resources. The lists of cloud.json's
 * "cloud_lists" (path -> apptypes) page the resources newest first below the min_id the
 * app sends as "id"; get_res gives one resource; comments and favourites the app posts
 * are kept in the data for the session. /files/* serves the resources' files (their path).
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import static com.ralravia.stub.StubServer.contains;
import static com.ralravia.stub.StubServer.data;
import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.nextId;
import static com.ralravia.stub.StubServer.route;

public class CloudApi {

	static void register() {
		JSONObject lists = data.getJSONObject("cloud_lists");
		for (String path : lists.keySet()) {
			route(path, r -> {
				JSONArray found = new JSONArray();
				for (Object o : list("cloud_resources")) {
					JSONObject res = (JSONObject) o;
					if (contains(lists.getJSONArray(path), res.get("apptype"))) {
						found.add(((JSONObject) res.clone()).fluentPut("shoucan", favorite(r.get("u_id"), res) != null));
					}
				}
				return page(found, r);
			});
		}
		route("/home/favorite_list", r -> {
			JSONArray found = new JSONArray();
			for (Object o : list("cloud_favorites")) {
				JSONObject fav = (JSONObject) o;
				if (fav.getString("u_id").equals(r.get("u_id"))) {
					found.add(new JSONObject().fluentPut("id", fav.get("id")).fluentPut("item", resource(fav.getString("res_type"), fav.getString("res_id"))));
				}
			}
			return page(found, r);
		});
		route("/home/get_res", r -> resource(r.get("res_type"), r.get("res_id")));
		route("/home/add_comment", r -> {
			JSONObject res = resource(r.get("res_type"), r.get("res_id"));
			JSONObject user = find("users", "id", r.get("u_id"));
			if (res == null || user == null || r.get("content") == null || r.get("content").isEmpty()) {
				return "0";
			}
			if (res.getJSONArray("comments") == null) {
				res.put("comments", new JSONArray());
			}
			res.getJSONArray("comments").add(0, new JSONObject().fluentPut("author", user.get("name")).fluentPut("content", r.get("content"))
					.fluentPut("addtime", "/Date(" + System.currentTimeMillis() + ")/"));
			return "1";
		});
		route("/home/favorite", r -> {
			JSONObject res = resource(r.get("res_type"), r.get("res_id"));
			if (res == null) {
				return "error";
			}
			if (favorite(r.get("u_id"), res) == null) {
				list("cloud_favorites").add(new JSONObject().fluentPut("id", nextId("cloud_favorites")).fluentPut("u_id", r.get("u_id"))
						.fluentPut("res_type", res.get("res_type")).fluentPut("res_id", res.get("id")));
			}
			return "ok";
		});
		route("/home/favorite_remove", r -> {
			JSONObject res = resource(r.get("res_type"), r.get("res_id"));
			return res != null && list("cloud_favorites").remove(favorite(r.get("u_id"), res)) ? "ok" : "error";
		});
		route("/files/*", r -> r.path.getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject resource(String type, String id) {
		JSONObject res = find("cloud_resources", "id", id);
		return res != null && res.getString("res_type").equals(type) ? res : null;
	}

	private static JSONObject favorite(String user, JSONObject res) {
		for (Object o : list("cloud_favorites")) {
			JSONObject fav = (JSONObject) o;
			if (fav.getString("u_id").equals(user) && fav.getString("res_id").equals(res.getString("id"))) {
				return fav;
			}
		}
		return null;
	}

	/** The page of items (by descending id) below the "id" sent, at most "size" long, with its min_id. */
	private static JSONObject page(JSONArray items, StubServer.Request r) {
		items.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("id"), ((JSONObject) a).getLongValue("id")));
		JSONArray page = new JSONArray();
		long below = r.getLong("id");
		for (Object o : items) {
			if ((below <= 0 || ((JSONObject) o).getLongValue("id") < below) && page.size() < r.getLong("size")) {
				page.add(o);
			}
		}
		long min = page.isEmpty() ? 0 : page.getJSONObject(page.size() - 1).getLongValue("id");
		return new JSONObject().fluentPut("min_id", min).fluentPut("list", page);
	}
}
