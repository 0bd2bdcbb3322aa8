/*
 * Stand-in backend (see StubServer): homework and the question bank (/work/*, /question/*);
 * QuestionApi adds questions and answers.
 * A student sees the works of his classes, pending until he uploads an answer; his bank keeps
 * questions copied from answered works or uploaded with photos.
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.nextId;
import static com.ralravia.stub.StubServer.route;

public class WorkApi {
	static final String UPLOAD = "http://c.server.example/upload/";

	static void register() {
		route("/work/get_work", r -> {
			long uid = r.getLong("uid");
			JSONArray rows = new JSONArray();
			for (Object o : list("works")) {
				JSONObject answer = answer(((JSONObject) o).get("id"), uid);
				if (inClass((JSONObject) o, uid) && (answer != null) == (r.getLong("flag") == 1)) {
					rows.add(0, work((JSONObject) o, answer));
				}
			}
			return page(rows, r);
		});
		route("/work/get_work_detail", r -> {
			JSONObject work = find("works", "id", r.get("wid"));
			return work == null ? null : work(work, answer(work.get("id"), r.getLong("user_id")));
		});
		route("/work/add_answer", r -> {
			JSONObject work = find("works", "id", r.get("id"));
			long uid = r.getLong("user_id");
			if (work == null || !inClass(work, uid)) {
				return result(0, "作业不存在");
			}
			JSONArray images = images(r, "work/" + work.get("id") + "_" + uid);
			list("work_answers").remove(answer(work.get("id"), uid));
			list("work_answers").add(new JSONObject().fluentPut("wid", work.get("id")).fluentPut("user_id", uid)
					.fluentPut("submit_time", FriendsApi.now()).fluentPut("read", 0).fluentPut("studentimages", images));
			return result(1, "上传成功");
		});
		route("/work/get_work_answer", r -> {
			JSONArray answers = new JSONArray();
			for (Object o : list("work_answers")) {
				if (((JSONObject) o).getString("wid").equals(r.get("wid"))) {
					answers.add(withUser((JSONObject) o));
				}
			}
			return answers;
		});
		route("/work/get_student_answer", r -> {
			JSONObject answer = answer(r.get("wid"), r.getLong("user_id"));
			return answer == null ? null : withUser(answer);
		});
		route("/work/work_read", r -> {
			JSONObject answer = answer(r.get("wid"), r.getLong("user_id"));
			if (answer == null) {
				return result(0, "作业不存在");
			}
			answer.put("read", 1);
			for (Object o : answer.getJSONArray("studentimages")) {
				((JSONObject) o).fluentPut("readflag", 1).put("readAttach", ((JSONObject) o).get("attach"));
			}
			return result(1, "已批阅");
		});

		route("/question/get_subject", r -> list("work_subjects"));
		route("/question/get_question", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : list("question_bank")) {
				JSONObject q = (JSONObject) o;
				if (q.getLongValue("user_id") == r.getLong("uid") && q.getString("type_id").equals(r.get("type_id"))) {
					rows.add(0, q);
				}
			}
			return page(rows, r);
		});
		route("/question/question_detail/*", r -> find("question_bank", "id", r.path.substring(r.path.lastIndexOf('/') + 1)));
		route("/question/del_question", r -> {
			JSONObject q = find("question_bank", "id", r.get("q_id"));
			if (q == null || q.getLongValue("user_id") != r.getLong("user_id")) {
				return result(0, "题目不存在");
			}
			list("question_bank").remove(q);
			return result(1, "删除成功");
		});
		route("/question/get_work", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : list("works")) {
				JSONObject answer = answer(((JSONObject) o).get("id"), r.getLong("uid"));
				if (answer != null) {
					rows.add(0, work((JSONObject) o, answer));
				}
			}
			return page(rows, r);
		});
		route("/question/work_to_question", r -> {
			long uid = r.getLong("user_id");
			JSONObject work = find("works", "id", r.get("work_id"));
			if (work == null || answer(work.get("id"), uid) == null) {
				return result(0, "没有这份作业");
			}
			for (Object o : list("question_bank")) {
				JSONObject q = (JSONObject) o;
				if (q.getLongValue("user_id") == uid && q.getString("type_id").equals(r.get("type_id")) && q.getString("work_id").equals(r.get("work_id"))) {
					return result(0, "这份作业已在题库中");
				}
			}
			addQuestion(uid, r.get("type_id"), r.get("work_id"), work.getString("content"), subject(work.get("subject_id")), (JSONArray) work.getJSONArray("workimages").clone());
			return result(1, "加入成功");
		});
		route("/question/add_question", r -> {
			String subject = subject(r.get("subject_id"));
			if (subject == null) {
				return result(0, "请选择科目");
			}
			JSONObject q = addQuestion(r.getLong("user_id"), r.get("type_id"), "", r.get("content"), subject, new JSONArray());
			q.getJSONArray("questionimgs").addAll(images(r, "question/" + q.get("id")));
			return result(1, "加入成功");
		});
		QuestionApi.register();
	}

	/** A page of rows from offset, as the app's XxxPage beans read it; offset is the next page's. */
	static JSONObject page(JSONArray rows, StubServer.Request r) {
		int offset = (int) r.getLong("offset");
		int end = (int) Math.min(rows.size(), offset + r.getLong("showNum"));
		JSONArray datas = new JSONArray(rows.subList(Math.min(offset, end), end));
		return new JSONObject().fluentPut("error", "0").fluentPut("friendPager",
				new JSONObject().fluentPut("offset", String.valueOf(offset + datas.size())).fluentPut("datas", datas));
	}

	static JSONObject result(int successflag, String body) {
		return new JSONObject().fluentPut("successflag", successflag).fluentPut("responseBody", body);
	}

	/** The uploaded images attach1..attach{count} with their captions content1..., stored as name_1, name_2, ... */
	static JSONArray images(StubServer.Request r, String name) {
		JSONArray images = new JSONArray();
		for (int i = 1; i <= r.getLong("count"); i++) {
			if (r.files.containsKey("attach" + i)) {
				images.add(new JSONObject().fluentPut("attach", UPLOAD + name + "_" + i + ".jpg").fluentPut("content", r.get("content" + i) == null ? "" : r.get("content" + i)));
			}
		}
		return images;
	}

	static String subject(Object id) {
		JSONObject subject = find("work_subjects", "id", id);
		return subject == null ? null : subject.getString("name");
	}

	private static boolean inClass(JSONObject work, long uid) {
		JSONObject clazz = find("classes", "id", work.get("class_id"));
		return clazz != null && StubServer.contains(clazz.getJSONArray("members"), uid);
	}

	private static JSONObject answer(Object wid, long uid) {
		for (Object o : list("work_answers")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("wid").equals(String.valueOf(wid)) && a.getLongValue("user_id") == uid) {
				return a;
			}
		}
		return null;
	}

	/** A work as the app reads it, with my answer. */
	private static JSONObject work(JSONObject work, JSONObject myAnswer) {
		return ((JSONObject) work.clone()).fluentPut("subject", subject(work.get("subject_id"))).fluentPut("my_answer", myAnswer);
	}

	private static JSONObject withUser(JSONObject answer) {
		JSONObject user = find("users", "id", answer.get("user_id"));
		return ((JSONObject) answer.clone()).fluentPut("user_name", user.get("name"));
	}

	private static JSONObject addQuestion(long uid, String type, String workId, String content, String subject, JSONArray images) {
		JSONObject q = new JSONObject().fluentPut("id", nextId("question_bank")).fluentPut("user_id", uid).fluentPut("type_id", Integer.parseInt(type))
				.fluentPut("work_id", workId).fluentPut("content", content).fluentPut("subject_name", subject)
				.fluentPut("addtime_str", FriendsApi.now()).fluentPut("questionimgs", images);
		list("question_bank").add(q);
		return q;
	}
}
