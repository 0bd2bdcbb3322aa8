/*
 * Stand-in backend (see StubServer): the guidance (flipped classroom) server under GuidanceHttpUrl
 * (fzkt.guidance-host.example). Courses with their plan, target and lessons; papers of questions
 * (a course's practice, homework and exams); the answers students save and submit, judged against
 * the papers' answers; good questions; the teacher's rates, distributions and student lists computed
 * from the answers held; essay markings, shared images and the files uploaded, kept in memory.
 * Data: stubs/data/guidance.json (guidance* keys) with core.json's users and classes.
 */
package com.ralravia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ralravia.stub.StubServer.find;
import static com.ralravia.stub.StubServer.list;
import static com.ralravia.stub.StubServer.route;

public class GuidanceApi {
	static final String HOST = "http://fzkt.guidance-host.example";
	/** Files served under /uploadfile/...: the data's guidanceFiles (base64) and what the app uploads. */
	static Map<String, byte[]> files;

	static void register() {
		files = new HashMap<String, byte[]>();
		JSONObject seeded = StubServer.data.getJSONObject("guidanceFiles");
		for (String path : seeded == null ? new ArrayList<String>() : seeded.keySet()) {
			files.put(path, Base64.getDecoder().decode(seeded.getString(path)));
		}
		for (String dir : new String[] { "lesson", "video", "uploadshare", "uploadanswer", "uploadcorrect" }) {
			route("/uploadfile/" + dir + "/*", r -> files.get(r.path));
		}

		// courses
		route("/defaultlist.ashx", r -> {
			JSONObject user = find("users", "account", r.get("username"));
			JSONArray ds = new JSONArray();
			for (Object o : list("guidanceCourses")) {
				JSONObject c = (JSONObject) o;
				boolean mine = "1".equals(r.get("type")) ? c.getLongValue("teacher") == user.getLongValue("id")
						: inClass(c.get("class"), user.get("id"));
				if (mine) {
					ds.add(new JSONObject().fluentPut("c_id", c.get("c_id")).fluentPut("c_name", c.get("c_name"))
							.fluentPut("c_radesubject", c.getString("c_gradename") + c.getString("c_subjectname"))
							.fluentPut("realname", find("users", "id", c.get("teacher")).get("name")));
				}
			}
			return new JSONObject().fluentPut("ds", ds);
		});
		StubServer.Handler course = r -> {
			JSONObject c = find("guidanceCourses", "c_id", r.get("id"));
			return c == null ? null : ((JSONObject) c.clone()).fluentPut("c_teachername", find("users", "id", c.get("teacher")).get("name"));
		};
		route("/defaulttab1.ashx", course);
		route("/defaulttab2.ashx", course);
		route("/defaulthandlerlist.ashx", r -> {
			JSONArray lessons = new JSONArray();
			for (Object o : list("guidanceLessons")) {
				if (String.valueOf(((JSONObject) o).get("course")).equals(r.get("id"))) {
					lessons.add(o);
				}
			}
			return lessons;
		});
		route("/defaultmobileupload.ashx", r -> {
			if (r.files.isEmpty() || find("guidanceCourses", "c_id", r.get("caseID")) == null) {
				return "error";
			}
			long id = 0;
			for (Object o : list("guidanceLessons")) {
				id = Math.max(id, ((JSONObject) o).getLongValue("l_id"));
			}
			String url = "/uploadfile/video/" + (++id) + ".mp4";
			files.put(url, r.files.values().iterator().next());
			list("guidanceLessons").add(new JSONObject().fluentPut("l_id", id).fluentPut("course", r.getLong("caseID"))
					.fluentPut("l_sourcetype", 1).fluentPut("l_sourcename", "录像" + id).fluentPut("l_sourceurl", HOST + url));
			return "1";
		});

		// papers and answers
		route("/defaulttestlist.ashx", r -> rows(paperOfCourse(r.get("id")), r.getLong("userid")));
		route("/defaultworkinfo.ashx", r -> rows(r.getLong("paperid"), r.getLong("userid")));
		route("/defaultworklist.ashx", r -> {
			JSONArray papers = new JSONArray();
			for (Object o : list("guidancePapers")) {
				JSONObject p = (JSONObject) o;
				if (p.getIntValue("p_flag") > 0 && inClass(p.get("class"), r.getLong("userid"))) {
					papers.add(new JSONObject().fluentPut("p_id", p.get("p_id")).fluentPut("p_name", p.get("p_name"))
							.fluentPut("p_flag", p.get("p_flag")).fluentPut("p_times", p.getIntValue("p_times")));
				}
			}
			return papers;
		});
		route("/defaultanswer.ashx", r -> save(r.getLong("UserID"), r.getLong("PaperID"), r.getLong("TitleID"), r.get("UserAnswer")) == null ? "0" : "1");
		route("/defaultsetquestions.ashx", r -> {
			String url = "/uploadfile/uploadanswer/" + r.get("userID") + "_" + r.get("pagerID") + "_" + r.get("titleID") + ".jpg";
			if (r.files.get("u_photo") == null || save(r.getLong("userID"), r.getLong("pagerID"), r.getLong("titleID"), HOST + url) == null) {
				return "0";
			}
			files.put(url, r.files.get("u_photo"));
			return "1";
		});
		route("/defaultanswerfull.ashx", r -> {
			JSONArray answers = JSON.parseArray(r.get("receive"));
			Map<String, long[]> papers = new LinkedHashMap<String, long[]>();
			for (Object o : answers) {
				JSONObject a = (JSONObject) o;
				long user = a.getLongValue("UserID"), paper = a.getLongValue("PaperID");
				if (save(user, paper, a.getLongValue("TitleID"), a.getString("UserAnswer")) == null) {
					return "0";
				}
				papers.put(user + "_" + paper, new long[] { user, paper });
			}
			// the paper is handed in: every question counts as submitted, answered or not
			for (long[] up : papers.values()) {
				for (Object t : paper(up[1]).getJSONArray("questions")) {
					JSONObject a = answer(up[0], up[1], ((Number) t).longValue());
					(a != null ? a : save(up[0], up[1], ((Number) t).longValue(), null)).put("full", true);
				}
			}
			return papers.isEmpty() ? "0" : "1";
		});

		// good questions
		route("/defaultmakegood.ashx", r -> {
			JSONObject q = question(r.getLong("TitleID"));
			if (q == null) {
				return "0";
			}
			JSONObject good = good(r.getLong("UserID"), q.get("p_titleid"));
			if (!"1".equals(r.get("flag"))) {
				list("guidanceGood").remove(good);
				return "1";
			}
			if (good == null) {
				good = new JSONObject().fluentPut("t_ID", StubServer.nextId("guidanceGood")).fluentPut("user", r.getLong("UserID"))
						.fluentPut("t_titleID", q.get("p_titleid"));
				good.put("id", good.get("t_ID"));
				list("guidanceGood").add(good);
			}
			good.fluentPut("t_titleName", r.get("TitleName")).fluentPut("t_type", r.get("Type"))
					.fluentPut("t_knowtext", r.get("knowtext")).fluentPut("t_othercontext", r.get("othercontext"));
			return "1";
		});
		route("/defaultmakegoodlist.ashx", r -> {
			JSONArray ds = new JSONArray();
			for (Object o : list("guidanceGood")) {
				JSONObject g = (JSONObject) o;
				if (g.getLongValue("user") == r.getLong("userid")) {
					ds.add(g);
				}
			}
			return new JSONObject().fluentPut("ds", ds);
		});
		route("/defaultmakegoodinfo.ashx", r -> {
			JSONObject g = find("guidanceGood", "t_ID", r.get("t_id"));
			if (g == null) {
				return null;
			}
			JSONObject info = ((JSONObject) question(g.getLongValue("t_titleID")).clone()).fluentPut("t_type", g.get("t_type"))
					.fluentPut("t_knowtext", g.get("t_knowtext")).fluentPut("t_othercontext", g.get("t_othercontext"));
			return new JSONObject().fluentPut("ds", new JSONArray().fluentAdd(info));
		});

		// the teacher's analyses
		route("/defaulttest.ashx", r -> {
			long paper = paperOf(r);
			List<Long> students = students(r.get("groupID"));
			JSONArray rows = JSON.parseArray(rows(paper, 0));
			for (Object o : rows) {
				JSONObject q = (JSONObject) o;
				int right = 0;
				for (long s : students) {
					JSONObject a = answer(s, paper, q.getLongValue("p_titleid"));
					right += a != null && Boolean.TRUE.equals(right(q, a.getString("answer"))) ? 1 : 0;
				}
				q.fluentPut("truecount", right).fluentPut("totalcount", students.size());
			}
			return rows;
		});
		route("/defaultteststudentlistwork.ashx", r -> {
			long paper = paperOf(r);
			List<String> submitted = new ArrayList<String>();
			for (long s : students(r.get("groupID"))) {
				for (Object o : list("guidanceAnswers")) {
					JSONObject a = (JSONObject) o;
					if (a.getLongValue("user") == s && a.getLongValue("paper") == paper && a.getBooleanValue("full")) {
						submitted.add(String.valueOf(s));
						break;
					}
				}
			}
			return String.join(",", submitted);
		});
		route("/defaultteststudentwork.ashx", r -> rows(paperOf(r), r.getLong("userID")));
		route("/defaulttestinfo.ashx", r -> {
			long paper = r.getLong("pagerID");
			JSONObject q = question(r.getLong("titleID"));
			String type = q.getString("p_type");
			List<Long> students = students(r.get("groupID"));
			// every option of a choice, else each different answer given
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			if ("判断题".equals(type)) {
				counts.put("1", 0);
				counts.put("0", 0);
			}
			for (String option : new String[] { "A", "B", "C", "D" }) {
				if ("单选题".equals(type) && q.containsKey("Answer" + option)) {
					counts.put(option, 0);
				}
			}
			int answered = 0;
			JSONArray states = new JSONArray();
			for (long s : students) {
				JSONObject a = answer(s, paper, q.getLongValue("p_titleid"));
				String given = a == null ? null : a.getString("answer");
				Boolean right = right(q, given);
				int state = a == null ? 0 : right == null ? ("1".equals(a.getString("state")) ? 4 : 3) : right ? 1 : 2;
				states.add(new JSONObject().fluentPut("stuID", s).fluentPut("state", state).fluentPut("useranswer",
						given == null ? "null" : "判断题".equals(type) ? String.valueOf("1".equals(given)) : given));
				if (given != null && right != null) {
					String key = "多选题".equals(type) ? sorted(given) : given;
					counts.put(key, (counts.containsKey(key) ? counts.get(key) : 0) + 1);
					answered++;
				}
			}
			JSONArray answers = new JSONArray();
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				String answer = "判断题".equals(type) ? ("1".equals(e.getKey()) ? "正确" : "错误") : e.getKey();
				answers.add(new JSONObject().fluentPut("answer", answer).fluentPut("counts", e.getValue()).fluentPut("total", answered));
			}
			return new JSONObject().fluentPut("answers", answers).fluentPut("states", states);
		});
		route("/defaultteststudentlist.ashx", r -> {
			JSONObject q = question(r.getLong("titleID"));
			String wanted = answerOf(q, r.get("useranswer"));
			List<String> users = new ArrayList<String>();
			for (Object o : list("guidanceAnswers")) {
				JSONObject a = (JSONObject) o;
				if (a.getLongValue("paper") == r.getLong("pagerID") && a.getLongValue("title") == r.getLong("titleID")
						&& a.getString("answer") != null && same(q, a.getString("answer"), wanted)) {
					users.add(String.valueOf(a.getLongValue("user")));
				}
			}
			return String.join(",", users);
		});
		route("/defaultsetquestioncorrect.ashx", r -> {
			JSONObject a = answer(r.getLong("userID"), r.getLong("pagerID"), r.getLong("titleID"));
			if (a == null || r.files.get("u_photo") == null) {
				return "0";
			}
			String url = "/uploadfile/uploadcorrect/" + r.get("pagerID") + "_" + r.get("titleID") + "_" + r.get("userID") + ".jpg";
			files.put(url, r.files.get("u_photo"));
			a.fluentPut("answer", HOST + url).fluentPut("state", "1");
			return "1";
		});

		// images shared with contacts
		route("/defaultshare.ashx", r -> {
			if (r.files.get("u_photo") == null || r.get("toID") == null || r.get("toID").isEmpty()) {
				return "0";
			}
			String name = r.get("fromID") + "_" + (list("guidanceShares").size() + 1) + ".jpg";
			files.put("/uploadfile/uploadshare/" + name, r.files.get("u_photo"));
			for (String to : r.get("toID").split("#")) {
				list("guidanceShares").add(new JSONObject().fluentPut("from", r.getLong("fromID")).fluentPut("to", Long.parseLong(to)).fluentPut("file", name));
			}
			return name;
		});
		route("/defaultreturnimage.ashx", r -> {
			List<String> names = new ArrayList<String>();
			for (Object o : list("guidanceShares")) {
				JSONObject s = (JSONObject) o;
				if (s.getLongValue("from") == r.getLong("fromID") && s.getLongValue("to") == r.getLong("toID")) {
					names.add(s.getString("file"));
				}
			}
			return String.join("|", names);
		});
	}

	/** The rows of a paper as the app reads them, with the user's saved answers (0: no user). */
	static String rows(long paperId, long user) {
		JSONArray rows = new JSONArray();
		JSONObject paper = paper(paperId);
		if (paper != null) {
			int full = 0;
			for (Object t : paper.getJSONArray("questions")) {
				JSONObject a = answer(user, paperId, ((Number) t).longValue());
				full += a != null && a.getBooleanValue("full") ? 1 : 0;
			}
			for (Object t : paper.getJSONArray("questions")) {
				JSONObject q = (JSONObject) question(((Number) t).longValue()).clone();
				JSONObject a = answer(user, paperId, ((Number) t).longValue());
				JSONObject good = good(user, t);
				String answer = a == null ? null : a.getString("answer");
				q.fluentPut("paperid", paperId).fluentPut("p_statefull", full).fluentPut("p_isgood", good == null ? 0 : 1)
						.fluentPut("p_state", a == null || a.getString("state") == null ? "" : a.getString("state"))
						.fluentPut("p_useranswer", answer).fluentPut("stuAnswer", answer)
						.fluentPut("p_knowtext", good == null ? null : good.get("t_knowtext"))
						.fluentPut("p_othercontext", good == null ? null : good.get("t_othercontext"));
				rows.add(q);
			}
		}
		return JSON.toJSONString(rows, SerializerFeature.WriteMapNullValue);
	}

	/** Keeps a user's answer to a question of a paper; null when the paper has no such question. */
	static JSONObject save(long user, long paperId, long title, String answer) {
		JSONObject paper = paper(paperId);
		if (paper == null || !StubServer.contains(paper.getJSONArray("questions"), title)) {
			return null;
		}
		JSONObject q = question(title);
		JSONObject a = answer(user, paperId, title);
		if (a == null) {
			a = new JSONObject().fluentPut("user", user).fluentPut("paper", paperId).fluentPut("title", title);
			list("guidanceAnswers").add(a);
		}
		if (answer != null) {// an essay answered by a photo only sends no text
			a.put("answer", answerOf(q, answer));
			if ("简答题".equals(q.getString("p_type"))) {
				a.put("state", "0");
			}
		}
		return a;
	}

	/** The answer as kept: a true-or-false comes as "true"/"false" (or "正确"/"错误") and is kept as "1"/"0". */
	static String answerOf(JSONObject q, String answer) {
		return "判断题".equals(q.getString("p_type")) ? ("true".equals(answer) || "正确".equals(answer) ? "1" : "0") : answer;
	}

	/** Whether an answer is right; null for essays, which the teacher marks. */
	static Boolean right(JSONObject q, String answer) {
		String type = q.getString("p_type");
		if ("简答题".equals(type)) {
			return null;
		}
		if (answer == null) {
			return false;
		}
		return same(q, answer, q.getString("Answer"));
	}

	/** Multiple choices are the same letters in any order. */
	static boolean same(JSONObject q, String a, String b) {
		return "多选题".equals(q.getString("p_type")) ? sorted(a).equals(sorted(b)) : a.equals(b);
	}

	static String sorted(String letters) {
		char[] chars = letters.toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	static JSONObject answer(long user, long paper, long title) {
		for (Object o : list("guidanceAnswers")) {
			JSONObject a = (JSONObject) o;
			if (a.getLongValue("user") == user && a.getLongValue("paper") == paper && a.getLongValue("title") == title) {
				return a;
			}
		}
		return null;
	}

	static JSONObject good(long user, Object title) {
		for (Object o : list("guidanceGood")) {
			JSONObject g = (JSONObject) o;
			if (g.getLongValue("user") == user && String.valueOf(g.get("t_titleID")).equals(String.valueOf(title))) {
				return g;
			}
		}
		return null;
	}

	static JSONObject question(long title) {
		return find("guidanceQuestions", "p_titleid", title);
	}

	static JSONObject paper(long id) {
		return find("guidancePapers", "p_id", id);
	}

	static long paperOfCourse(String courseId) {
		JSONObject c = find("guidanceCourses", "c_id", courseId);
		return c == null ? 0 : c.getLongValue("paper");
	}

	/** The paper of a course (caseID, its practice) or the paper itself (pagerID). */
	static long paperOf(StubServer.Request r) {
		return r.get("caseID") != null ? paperOfCourse(r.get("caseID")) : r.getLong("pagerID");
	}

	static boolean inClass(Object classId, Object user) {
		JSONObject c = find("classes", "id", classId);
		return c != null && StubServer.contains(c.getJSONArray("members"), user);
	}

	/** The students (usertype 2) of the classes given as "301,302"; every class when empty. */
	static List<Long> students(String groupIds) {
		List<String> ids = groupIds == null || groupIds.isEmpty() ? null : Arrays.asList(groupIds.split(","));
		List<Long> students = new ArrayList<Long>();
		for (Object o : list("classes")) {
			JSONObject c = (JSONObject) o;
			if (ids != null && !ids.contains(c.getString("id"))) {
				continue;
			}
			for (Object m : c.getJSONArray("members")) {
				JSONObject user = find("users", "id", m);
				if (user != null && user.getIntValue("usertype") == 2 && !students.contains(user.getLong("id"))) {
					students.add(user.getLong("id"));
				}
			}
		}
		return students;
	}
}
