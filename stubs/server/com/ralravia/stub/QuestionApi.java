/*
 * Stand-in backend (see StubServer): questions and answers (/answer/*). Keeps the questions,
 * answers, praises, favourites and acceptances the app sends, and shows each user his own marks.
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.nextId;
import static com.ralravia.stub.StubServer.route;
import static com.ralravia.stub.WorkApi.images;
import static com.ralravia.stub.WorkApi.page;
import static com.ralravia.stub.WorkApi.result;

public class QuestionApi {

	static void register() {
		route("/answer/get_answer", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : list("qa_questions")) {
				JSONObject q = (JSONObject) o;
				String key = r.get("key");
				if ((key == null || q.getString("title").contains(key) || q.getString("body").contains(key))
						&& (r.get("subject_id") == null || q.getString("subject_id").equals(r.get("subject_id")))
						&& (r.get("is_finish") == null || q.getString("is_finish").equals(r.get("is_finish")))) {
					rows.add(0, question(q, r.getLong("uid")));
				}
			}
			return page(rows, r);
		});
		route("/answer/get_my_answer", r -> questions(r, "user_id"));
		route("/answer/get_my_favorite", r -> questions(r, "favorites"));
		route("/answer/get_my_answer_answer", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : list("qa_answers")) {
				if (((JSONObject) o).getLongValue("user_id") == r.getLong("uid")) {
					rows.add(0, withUser((JSONObject) o, r.getLong("uid")));
				}
			}
			return page(rows, r);
		});
		route("/answer/answer_detail", r -> {
			JSONObject q = find("qa_questions", "id", r.get("id"));
			if (q == null) {
				return null;
			}
			JSONArray answers = new JSONArray();
			for (Object o : list("qa_answers")) {
				if (((JSONObject) o).getString("answer_id").equals(r.get("id"))) {
					answers.add(withUser((JSONObject) o, r.getLong("uid")));
				}
			}
			return question(q, r.getLong("uid")).fluentPut("answer_list", answers);
		});
		mark("/answer/add_praise", "/answer/remove_praise", "qa_questions", "praises");
		mark("/answer/add_favorite", "/answer/remove_favorite", "qa_questions", "favorites");
		mark("/answer/add_a_praise", "/answer/remove_a_praise", "qa_answers", "praises");
		route("/answer/accept_answer", r -> {
			JSONObject a = find("qa_answers", "id", r.get("id"));
			JSONObject q = a == null ? null : find("qa_questions", "id", a.get("answer_id"));
			if (q == null || q.getLongValue("user_id") != r.getLong("uid") || q.getIntValue("is_finish") == 1) {
				return result(0, "只有提问者能采纳一个回答");
			}
			a.put("is_accept", 1);
			q.put("is_finish", 1);
			return result(1, "已采纳");
		});
		route("/answer/add_answer", r -> {
			String subject = WorkApi.subject(r.get("subject_id"));
			if (subject == null || r.get("title") == null || r.get("title").isEmpty()) {
				return result(0, "请选择科目并填写问题");
			}
			long id = nextId("qa_questions");
			list("qa_questions").add(new JSONObject().fluentPut("id", id).fluentPut("user_id", r.getLong("user_id"))
					.fluentPut("subject_id", Long.parseLong(r.get("subject_id"))).fluentPut("title", r.get("title")).fluentPut("body", r.get("body"))
					.fluentPut("addtime_str", FriendsApi.now()).fluentPut("is_finish", 0).fluentPut("answerimgs", images(r, "question/q" + id))
					.fluentPut("praises", new JSONArray()).fluentPut("favorites", new JSONArray()));
			return result(1, String.valueOf(id));
		});
		route("/answer/add_answer_answer", r -> {
			if (find("qa_questions", "id", r.get("answer_id")) == null) {
				return result(0, "问题不存在");
			}
			long id = nextId("qa_answers");
			list("qa_answers").add(new JSONObject().fluentPut("id", id).fluentPut("answer_id", Long.parseLong(r.get("answer_id")))
					.fluentPut("user_id", r.getLong("user_id")).fluentPut("title", r.get("title")).fluentPut("body", r.get("body"))
					.fluentPut("addtime_str", FriendsApi.now()).fluentPut("answerimgs", images(r, "answer/a" + id))
					.fluentPut("praises", new JSONArray()).fluentPut("is_accept", 0));
			return result(1, String.valueOf(id));
		});
	}

	/** add/remove: the user (uid) marks or unmarks the item (id) in its list field. */
	private static void mark(String add, String remove, String key, String field) {
		for (final String path : new String[] { add, remove }) {
			route(path, r -> {
				JSONObject item = find(key, "id", r.get("id"));
				if (item == null) {
					return result(0, "不存在");
				}
				JSONArray marks = item.getJSONArray(field);
				marks.removeIf(m -> String.valueOf(m).equals(r.get("uid")));
				if (path.equals(add)) {
					marks.add(r.getLong("uid"));
				}
				return result(1, "成功");
			});
		}
	}

	/** The user's questions: his own (user_id) or those he collected (favorites). */
	private static JSONObject questions(StubServer.Request r, String field) {
		JSONArray rows = new JSONArray();
		for (Object o : list("qa_questions")) {
			JSONObject q = (JSONObject) o;
			if (field.equals("user_id") ? q.getLongValue("user_id") == r.getLong("uid") : StubServer.contains(q.getJSONArray(field), r.getLong("uid"))) {
				rows.add(0, question(q, r.getLong("uid")));
			}
		}
		return page(rows, r);
	}

	/** A question as the app's AskQuestion reads it, for the user uid. */
	private static JSONObject question(JSONObject q, long uid) {
		int answers = 0;
		for (Object o : list("qa_answers")) {
			answers += ((JSONObject) o).getString("answer_id").equals(q.getString("id")) ? 1 : 0;
		}
		return withUser(q, uid).fluentPut("subject_name", WorkApi.subject(q.get("subject_id")))
				.fluentPut("is_favorite", StubServer.contains(q.getJSONArray("favorites"), uid) ? 1 : 0).fluentPut("answer_count", answers);
	}

	private static JSONObject withUser(JSONObject item, long uid) {
		JSONObject user = find("users", "id", item.get("user_id"));
		return ((JSONObject) item.clone()).fluentPut("user_name", user.get("name")).fluentPut("user_icon", user.get("logo"))
				.fluentPut("ease_account", user.get("ease_account")).fluentPut("is_praise", StubServer.contains(item.getJSONArray("praises"), uid) ? 1 : 0);
	}
}
