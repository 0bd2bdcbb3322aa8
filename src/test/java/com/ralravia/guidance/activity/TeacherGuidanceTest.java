/*
 * Robolectric tests that drive the teacher's guidance screens against the stub server. A student
 * first saves answers through the practice or homework screens. teacher() then replaces the app's
 * user through the login screen's own request and contact code, and each analysis screen is
 * launched with the Intent its caller would send. The helpers read adapter rows and wait on
 * background loads through await, and slowFiles holds back a file route until a latch is released.
 * studentAnswersThePractice must run before teacher(), because teacher() clears and replaces the
 * stored user.
 */
package com.ralravia.guidance.activity;

import static com.ralravia.guidance.activity.GuidanceTest.clickRow;
import static com.ralravia.guidance.activity.GuidanceTest.follow;
import static com.ralravia.guidance.activity.GuidanceTest.mark;
import static com.ralravia.guidance.activity.GuidanceTest.next;
import static com.ralravia.guidance.activity.GuidanceTest.option;
import static com.ralravia.guidance.activity.GuidanceTest.rows;
import static com.ralravia.guidance.activity.GuidanceTest.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralravia.AppTestSupport;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.User;
import com.ralravia.http.ChatHttpUrl;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.http.HttpClient;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.LoginActivity;
import com.ralravia.stub.StubServer;
import com.ralravia.utils.JSONUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The teacher's guidance screens, started by the Intents their callers send (the app lets no teacher
 * log in), on answers the student saved through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherGuidanceTest extends AppTestSupport {

	/**
	 * Runs before each test, so a test that ends with StubServer.stop() does not leave the next
	 * one without a server.
	 */
	@Before
	public void freshServer() throws Exception {
		StubServer.start();
	}

	/** The teacher as the login screen would keep him, with his contacts loaded by the login screen's own code. */
	static void teacher() throws Exception {
		// a second class of his, so that one class and 全部 list different students, and a third with no students yet
		StubServer.list("classes").add(JSON.parseObject("{id:302,name:'七年级2班学生',members:[1003,2001]}"));
		// 2001 is this class's only member, and classThenAll expects no student entries for it, so
		// picking it must empty the grid.
		StubServer.list("classes").add(JSON.parseObject("{id:303,name:'七年级3班学生',members:[2001]}"));
		// and a question of a kind the app has no view for on every paper
		StubServer.list("guidanceQuestions").add(JSON.parseObject("{p_titleid:10,p_type:'论述题',Title:'论述等式的性质',Answer:'',p_mark:10}"));
		// Appends question id 10 to every stub paper, so each paper also carries a question type
		// that the app has no view for.
		for (Object paper : StubServer.list("guidancePapers")) {
			((com.alibaba.fastjson.JSONObject) paper).getJSONArray("questions").add(10);
		}
		// Clears the student's session before the login screen opens. The student's answers stay
		// on the stub server, where the analyses read them.
		ChatApplication.getInstance().setUser(null);
		// Starts the login screen only for its getContactList code below; its own form is never
		// filled in.
		LoginActivity login = launch(LoginActivity.class, null);
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("account", "teacher");
		form.put("pwd", "123456");
		User user = new User("teacher", "123456");
		// Posts the same account and password form the login screen sends, parses the server's
		// JSON reply into user, and saveUser makes it the app's current user.
		JSONUtil.parseUser(new JSONObject(EntityUtils.toString(new HttpClient().postParam(form, ChatHttpUrl.HOSTURL + ChatHttpUrl.LOGIN_URL, "UTF-8").getEntity())), user);
		ChatApplication.getInstance().saveUser(user);
		login.getContactList();
		// Takes the activity the login screen starts after loading contacts, so a later
		// nextStarted in a test finds the analysis screen's Intent rather than this one.
		nextStarted(login);
	}

	/** The student answers the course's practice (1 B right, 2 C wrong, the essay) and submits it all. */
	static void studentAnswersThePractice() throws Exception {
		// save runs before each next so that the answer is stored before the paper moves on.
		// Questions 3 and 4 are skipped, and question 5 gets a typed answer.
		PracticeActivity paper = GuidanceTest.practice();
		option(paper, 1).performClick();
		save(paper);
		// next also checks the position counter, so a paper that did not move fails here instead
		// of saving to the wrong question.
		next(paper, "当前第2题/共5题");
		option(paper, 2).performClick();
		save(paper);
		next(paper, "当前第3题/共5题");
		next(paper, "当前第4题/共5题");
		next(paper, "当前第5题/共5题");
		type(paper, R.id.et_answer, "两边同减3再除以2");
		save(paper);
		// 全部提交 asks for confirmation first; only the positive button sends the answers, and the
		// toast shows the server accepted them.
		click(paper, "全部提交");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("提交成功！");
	}

	/**
	 * rows waits for the list to be filled. The view is then built straight from the adapter with
	 * no recycled view, so the row can be read whether or not the list has laid it out.
	 */
	static View row(Activity activity, int list, int position) throws Exception {
		rows(activity, list);
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	/** In an analysis' student grid: the second class alone, the third with none, then 全部 lists both classes' students. */
	static void classThenAll(Activity analysis) throws Exception {
		AdapterView<?> students = (AdapterView<?>) analysis.findViewById(R.id.gv_students);
		GuidanceTest.popup(analysis.findViewById(R.id.banji), 1);
		await(() -> students.getAdapter().getCount() == 1);
		GuidanceTest.popup(analysis.findViewById(R.id.banji), 2);
		await(() -> students.getAdapter().getCount() == 0);
		GuidanceTest.popup(analysis.findViewById(R.id.banji), -1);
		await(() -> students.getAdapter().getCount() == 3 + 1);
	}

	/**
	 * Reads a TextView's text from a row built by row().
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * 67% is 2 of the 3 students (1001 and 1002 chose the right B), rounded from 66.67; 33% is 1
	 * of 3.
	 */
	@Test
	public void practiceAnalysisRatesTheSavedAnswersAndListsWhoGaveEach() throws Exception {
		studentAnswersThePractice();
		teacher();
		PracticeAnalysisActivity analysis = launch(PracticeAnalysisActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PracticeAnalysisActivity.class).putExtra("id", "11"));
		assertEquals(5, rows(analysis, R.id.lv_subjects));
		assertEquals("67%", text(row(analysis, R.id.lv_subjects, 0), R.id.textView2));// B: 1001 1002 of 3
		assertEquals("33%", text(row(analysis, R.id.lv_subjects, 1), R.id.textView2));// AC: 1002

		analysis.findViewById(R.id.btn_student).performClick();
		AdapterView<?> students = (AdapterView<?>) analysis.findViewById(R.id.gv_students);
		// Each mark is stored at userid - 1001, so students 1001 to 1003 land at indexes 0 to 2
		// whatever order the grid lists them in.
		int[] marks = new int[3];
		// The state icons arrive after the grid, so this retries until 1003, who submitted
		// nothing, shows weijiao; only then are the other two checked.
		await(() -> {
			for (int i = 0; i < 3; i++) {
				View cell = students.getAdapter().getView(i, null, students);
				marks[(int) ((Contact) students.getAdapter().getItem(i)).getUserid() - 1001] = shadowOf(
						((ImageView) cell.findViewById(R.id.ItemImageState)).getDrawable()).getCreatedFromResId();
			}
			return marks[2] == R.drawable.weijiao;
		});
		assertEquals(R.drawable.yijiao, marks[0]);
		assertEquals(R.drawable.yijiao, marks[1]);
		classThenAll(analysis);
		// Tapping a student starts StudentAnalysisActivity with his id as stuID, checked below.
		clickRow(students, position(students, 1001));
		Intent report = nextStarted(analysis);
		assertEquals(StudentAnalysisActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("1001", report.getStringExtra("stuID"));

		// Switches the screen back from the student grid to the question list before opening
		// question 1's analysis.
		analysis.findViewById(R.id.btn_subject).performClick();
		row(analysis, R.id.lv_subjects, 0).findViewById(R.id.chakan).performClick();
		SubjectAnalysisActivity question = follow(analysis, SubjectAnalysisActivity.class);
		String[] bars = new String[4];
		for (int i = 0; i < 4; i++) {
			View bar = row(question, R.id.lv_zhuzhangtu, i);
			bars[i] = text(bar, R.id.textView1) + " " + text(bar, R.id.textView2);
		}
		// One bar per option. B has 2 of 3 answers, 66.67%, and C has 1 of 3, 33.33%. Options
		// nobody chose still get a bar at 0.0%.
		assertArrayEquals(new String[] { "A 0人，占0.0%", "B 2人，占66.67%", "C 1人，占33.33%", "D 0人，占0.0%" }, bars);
		AdapterView<?> grid = (AdapterView<?>) question.findViewById(R.id.gv_students);
		// Tapping a student in the question's grid shows his answer in a dialog; 1003's is C.
		clickRow(grid, position(grid, 1003));
		assertEquals("C", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Tapping bar 1 (B) lists the students who chose B. The adapter is null until they load,
		// so the lambda returns null and await keeps trying.
		clickRow((AdapterView<?>) question.findViewById(R.id.lv_zhuzhangtu), 1);
		ExamSubjectAnalysis2Activity chose = follow(question, ExamSubjectAnalysis2Activity.class);
		AdapterView<?> who = (AdapterView<?>) chose.findViewById(R.id.gv_students);
		assertEquals(2, (int) await(() -> who.getAdapter() == null ? null : who.getAdapter().getCount()));

		// 批阅 from the essay's analysis opens the pad with the tapped student's answer
		for (Object o : StubServer.list("guidanceAnswers")) {// 1002 answered the essay by a photo
			com.alibaba.fastjson.JSONObject a = (com.alibaba.fastjson.JSONObject) o;
			if (a.getIntValue("user") == 1002 && a.getIntValue("title") == 5) {
				a.put("answer", GuidanceHttpUrl.HOSTURL + "/uploadfile/uploadanswer/1002_101_5.jpg");
			}
		}
		row(analysis, R.id.lv_subjects, 4).findViewById(R.id.chakan).performClick();
		SubjectAnalysisActivity essay = follow(analysis, SubjectAnalysisActivity.class);
		AdapterView<?> writers = (AdapterView<?>) essay.findViewById(R.id.gv_students);
		CountDownLatch release = new CountDownLatch(1);
		// The photo route now waits on release, so the assertion below proves the dialog opened
		// before any photo was sent.
		AtomicBoolean served = slowFiles("/uploadfile/uploadanswer/*", release);
		clickRow(writers, position(writers, 1002));
		assertFalse(served.get());// the dialog didn't wait for the photo
		release.countDown();
		// The dialog's view is the ImageView that receives the photo once the route has been
		// released.
		ImageView photo = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		await(() -> photo.getDrawable() != null);
		// 1001 typed his essay, so the positive button opens the marking pad with that text.
		clickRow(writers, position(writers, 1001));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TeacherTuyaActivity pad = follow(essay, TeacherTuyaActivity.class);
		assertEquals("两边同减3再除以2", GuidanceTest.text(pad, R.id.timuleixing));
		// 1003 left the essay blank: the pad gets no text answer
		clickRow(writers, position(writers, 1003));
		assertEquals("未作答，空白卷", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("", GuidanceTest.text(follow(essay, TeacherTuyaActivity.class), R.id.timuleixing));

		// six more students fill the blanks each their own way: eight bars, more than the colours
		for (int i = 0; i < 6; i++) {
			StubServer.list("users").add(JSON.parseObject("{id:" + (1101 + i) + ",usertype:2,name:'学生" + i + "'}"));
			StubServer.find("classes", "id", 301).getJSONArray("members").add(1101 + i);
			StubServer.list("guidanceAnswers").add(JSON.parseObject("{user:" + (1101 + i) + ",paper:101,title:4,answer:'" + i + ",7'}"));
		}
		row(analysis, R.id.lv_subjects, 3).findViewById(R.id.chakan).performClick();
		SubjectAnalysisActivity blank = follow(analysis, SubjectAnalysisActivity.class);
		assertEquals(8, rows(blank, R.id.lv_zhuzhangtu));
		// The last bar shows 1人 at 12.5%, so eight answers are counted there.
		assertEquals("1人，占12.5%", text(row(blank, R.id.lv_zhuzhangtu, 7), R.id.textView2));

		// a class, then 全部, picked while the server can't be reached: the bars and rates shown before are not left as theirs
		StubServer.stop();
		GuidanceTest.popup(blank.findViewById(R.id.banji), 0);
		GuidanceTest.popup(analysis.findViewById(R.id.banji), -1);
		ListView chart = (ListView) blank.findViewById(R.id.lv_zhuzhangtu);
		ListView rates = (ListView) analysis.findViewById(R.id.lv_subjects);
		await(() -> chart.getChildCount() == 0 && rates.getChildCount() == 0);
	}

	/**
	 * Expected marks: question 1 right, question 2 wrong, 3 and 4 unanswered (weida), and the
	 * essay unmarked (weiyue).
	 */
	@Test
	public void aStudentsReportShowsTheMarksAndTheTeacherMarksAndSharesTheEssay() throws Exception {
		studentAnswersThePractice();
		teacher();
		StudentAnalysisActivity report = launch(StudentAnalysisActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				StudentAnalysisActivity.class).putExtra("caseID", "11").putExtra("stuID", "1001"));
		assertEquals(5, rows(report, R.id.lv_subjects));
		int[] marks = new int[5];
		for (int i = 0; i < 5; i++) {
			marks[i] = mark(row(report, R.id.lv_subjects, i));
		}
		assertArrayEquals(new int[] { R.drawable.correct, R.drawable.wrong, R.drawable.weida, R.drawable.weida, R.drawable.weiyue }, marks);
		ListView list = (ListView) report.findViewById(R.id.lv_subjects);
		View essay = list.getAdapter().getView(4, null, list);
		assertEquals("两边同减3再除以2", text(essay, R.id.et_answer));
		// The handwriting button starts the pad for a result with request code 40. Robolectric
		// does not launch it, so the test launches it from that Intent.
		essay.findViewById(R.id.iv_shouxie).performClick();
		ShadowActivity.IntentForResult marking = await(() -> shadowOf(report).getNextStartedActivityForResult());
		assertEquals(40, marking.requestCode);
		TeacherTuyaActivity pad = launch(TeacherTuyaActivity.class, marking.intent);
		assertEquals("两边同减3再除以2", GuidanceTest.text(pad, R.id.timuleixing));

		// Sharing starts a contact picker for a result. The picker's result is fed back into the
		// pad, which then sends the share and shows the toast.
		pad.findViewById(R.id.btn_fenxiang).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(pad).getNextStartedActivityForResult();
		FenxiangContactActivity recipients = launch(FenxiangContactActivity.class, pick.intent);
		ExpandableListView groups = (ExpandableListView) recipients.findViewById(R.id.contact_listview);
		groups.expandGroup(0);
		// After group 0 is expanded, flat position 1 is its first child, since position 0 is the
		// group header.
		groups.performItemClick(groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups), 1, 0);
		click(recipients, "确定");
		// The picker returns result code 1 with the chosen contact's id in toID.
		assertEquals(1, shadowOf(recipients).getResultCode());
		String to = shadowOf(recipients).getResultIntent().getStringExtra("toID");
		shadowOf(pad).receiveResult(pick.intent, 1, shadowOf(recipients).getResultIntent());
		awaitToast("分享成功");

		// A down at (10,10) and an up at (90,80) draw one stroke, so the pad has marking to save.
		View canvas = pad.findViewById(R.id.tuyaView);
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 80, 0));
		click(pad, "保存");
		await(() -> pad.isFinishing());
		// The pad returns code 1 and the row position 4. Passing this to the report turns the
		// essay's mark to yiyue.
		assertEquals(1, shadowOf(pad).getResultCode());
		assertEquals(4, shadowOf(pad).getResultIntent().getIntExtra("position", -1));
		shadowOf(report).receiveResult(marking.intent, 1, shadowOf(pad).getResultIntent());
		assertEquals(R.drawable.yiyue, mark(list.getAdapter().getView(4, null, list)));

		// A fresh report loads the marks again and still shows yiyue, so the marking was stored,
		// not only shown.
		StudentAnalysisActivity again = launch(StudentAnalysisActivity.class, report.getIntent());
		assertEquals(R.drawable.yiyue, mark(row(again, R.id.lv_subjects, 4)));
		// The recipient must be one of the three students.
		assertTrue(to.matches("100[123]"));
	}

	@Test
	public void homeworkAndExamAnalysesRateThePapersAndOpenStudentsAndQuestions() throws Exception {
		// The student answers only homework question 1 with B, the right option, then submits.
		GuidanceMainActivity main = GuidanceTest.courses();
		main.findViewById(R.id.work).performClick();
		MyWorkExamActivity works = follow(main, MyWorkExamActivity.class);
		clickRow((AdapterView<?>) works.findViewById(R.id.workexamlist), 0);
		MyWorkActivity work = follow(works, MyWorkActivity.class);
		await(() -> work.findViewById(R.id.options) != null && option(work, 1) != null);
		option(work, 1).performClick();// B, right
		save(work);
		click(work, "全部提交");
		awaitToast("提交成功！");

		teacher();
		// The teacher reopens the same paper list with the Intent the student's list got; row 0 is
		// the homework and row 1 the exam.
		MyWorkExamActivity papers = launch(MyWorkExamActivity.class, works.getIntent());
		rows(papers, R.id.workexamlist);
		clickRow((AdapterView<?>) papers.findViewById(R.id.workexamlist), 0);
		WorkAnalysisActivity homework = follow(papers, WorkAnalysisActivity.class);
		assertEquals("67%", text(row(homework, R.id.lv_subjects, 0), R.id.textView2));// B: 1001 1002 of 3
		homework.findViewById(R.id.btn_student).performClick();
		classThenAll(homework);
		AdapterView<?> students = (AdapterView<?>) homework.findViewById(R.id.gv_students);
		clickRow(students, position(students, 1001));
		Intent report = nextStarted(homework);
		assertEquals(StudentAnalysisActivity.class.getName(), report.getComponent().getClassName());
		// The homework's student report is started with the paper id as pagerID.
		assertEquals("201", report.getStringExtra("pagerID"));

		clickRow((AdapterView<?>) papers.findViewById(R.id.workexamlist), 1);
		ExamAnalysisActivity exam = follow(papers, ExamAnalysisActivity.class);
		// 33% is 1002's right C out of 3 students.
		assertEquals("33%", text(row(exam, R.id.lv_subjects, 0), R.id.textView2));// C: 1002 of 3
		row(exam, R.id.lv_subjects, 0).findViewById(R.id.chakan).performClick();
		ExamSubjectAnalysisActivity question = follow(exam, ExamSubjectAnalysisActivity.class);
		// Bar 2 (C) holds one of the two answers given, so 1 of 2 is 50.0%.
		assertEquals("1人，占50.0%", text(row(question, R.id.lv_zhuzhangtu, 2), R.id.textView2));// C of the 2 answers
		row(exam, R.id.lv_subjects, 1).findViewById(R.id.chakan).performClick();
		ExamSubjectAnalysisActivity judged = follow(exam, ExamSubjectAnalysisActivity.class);
		rows(judged, R.id.lv_zhuzhangtu);
		// The second exam question is judged. Bar 0 lists who answered 正确, and the await waits
		// until 1003 is there.
		clickRow((AdapterView<?>) judged.findViewById(R.id.lv_zhuzhangtu), 0);
		AdapterView<?> who = (AdapterView<?>) follow(judged, ExamSubjectAnalysis2Activity.class).findViewById(R.id.gv_students);
		assertEquals(1003, await(() -> who.getAdapter() == null ? null : (Contact) who.getAdapter().getItem(0)).getUserid());// 正确
		exam.findViewById(R.id.btn_student).performClick();
		classThenAll(exam);
		AdapterView<?> takers = (AdapterView<?>) exam.findViewById(R.id.gv_students);
		clickRow(takers, position(takers, 1003));
		ExamStudentAnalysisActivity sheet = follow(exam, ExamStudentAnalysisActivity.class);
		// 1003's exam sheet has two questions, both marked wrong.
		assertEquals(2, rows(sheet, R.id.lv_subjects));
		assertEquals(R.drawable.wrong, mark(row(sheet, R.id.lv_subjects, 0)));// A
		assertEquals(R.drawable.wrong, mark(row(sheet, R.id.lv_subjects, 1)));// 正确

		// a class, or 全部, picked while the server can't be reached: the bars, students and rates shown before are not left as theirs
		exam.findViewById(R.id.btn_subject).performClick();
		homework.findViewById(R.id.btn_subject).performClick();
		rows(exam, R.id.lv_subjects);
		rows(homework, R.id.lv_subjects);
		StubServer.stop();
		GuidanceTest.popup(question.findViewById(R.id.banji), 0);
		GuidanceTest.popup(exam.findViewById(R.id.banji), -1);
		GuidanceTest.popup(homework.findViewById(R.id.banji), -1);
		ListView bars = (ListView) question.findViewById(R.id.lv_zhuzhangtu);
		AdapterView<?> grid = (AdapterView<?>) question.findViewById(R.id.gv_students);
		ListView examRates = (ListView) exam.findViewById(R.id.lv_subjects);
		ListView workRates = (ListView) homework.findViewById(R.id.lv_subjects);
		// After the failed requests the bars and both rate lists must be empty, and the question's
		// student grid must hold three children.
		await(() -> bars.getChildCount() == 0 && grid.getChildCount() == 3 && examRates.getChildCount() == 0 && workRates.getChildCount() == 0);
	}

	@Test
	public void theTeacherUploadsAVideoToTheLessons() throws Exception {
		teacher();
		LessonActivity lessons = launch(LessonActivity.class, new Intent(RuntimeEnvironment.getApplication(), LessonActivity.class)
				.putExtra("id", "11").putExtra("text", "一元一次方程").putExtra("subject", "七年级数学").putExtra("teacher", "张老师"));
		// The lesson list has three rows; the third is the upload entry, which starts a media
		// picker for a result.
		assertEquals(3, rows(lessons, R.id.jiaoanlist));
		assertEquals("上传录像视频", text(row(lessons, R.id.jiaoanlist, 2), R.id.homelisttext));
		clickRow((AdapterView<?>) lessons.findViewById(R.id.jiaoanlist), 2);
		ShadowActivity.IntentForResult pick = shadowOf(lessons).getNextStartedActivityForResult();
		File video = new File(Environment.getExternalStorageDirectory(), "DCIM/class.mp4");
		video.getParentFile().mkdirs();
		// Writes a small file at DCIM/class.mp4 so the picked path points at a real file on the
		// device's storage.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		MatrixCursor media = new MatrixCursor(new String[] { "_data", "title", "duration" });
		media.addRow(new Object[] { video.getPath(), "class", 61000 });
		// Answers every query on the media authority with the one-row cursor, so the picker's grid
		// lists this video.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return media; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		ImageGridActivity picker = launch(ImageGridActivity.class, pick.intent);
		clickRow((AdapterView<?>) picker.findViewById(R.id.gridView), 0);
		// Picking the video returns its path, which is fed back to the lesson screen with
		// RESULT_OK to start the upload.
		assertEquals(video.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
		shadowOf(lessons).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		awaitToast("上传视频成功，刷新页面");
		// After the upload the list refreshes to four rows, and row 2 now shows the new recording.
		assertEquals("录像3", await(() -> ((ListView) lessons.findViewById(R.id.jiaoanlist)).getAdapter().getCount() == 4
				? text(row(lessons, R.id.jiaoanlist, 2), R.id.homelisttext) : null));
	}

	@Test
	public void aSharedImageOpensWhileItDownloads() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// The shared image is held back, so served is still false after the screen has been
		// created.
		AtomicBoolean served = slowFiles("/uploadfile/uploadshare/*", release);
		CheckFeedbackActivity images = launch(CheckFeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckFeedbackActivity.class)
				.putExtra("path", GuidanceHttpUrl.HOSTURL + "/uploadfile/uploadshare/2001_1.png").putExtra("contactID", 2001L));
		assertFalse(served.get());
		release.countDown();
		AdapterView<?> shared = (AdapterView<?>) images.findViewById(R.id.gv_feedback);
		// Once released, the image downloads and the feedback grid shows one item.
		await(() -> shared.getAdapter().getCount() == 1);
	}

	/** Serves the route's files (a shared image) only when released, or after 5 s, as a slow server would; the flag tells whether one was sent. */
	static AtomicBoolean slowFiles(String route, CountDownLatch release) {
		// The route returns the bytes of the stub's shared image for any path under it, so the
		// essay photo gets the same bytes.
		AtomicBoolean served = new AtomicBoolean();
		byte[] image = Base64.getDecoder().decode(StubServer.data.getJSONObject("guidanceFiles").getString("/uploadfile/uploadshare/2001_1.png"));
		// The handler blocks on the latch for up to five seconds, then flags served and sends the
		// image. A test that never releases it is still answered after the timeout.
		StubServer.route(route, r -> {
			release.await(5, TimeUnit.SECONDS);
			served.set(true);
			return image;
		});
		return served;
	}

	/**
	 * Finds the grid row of a user id. While the adapter is unset or the id is not listed yet it
	 * returns null, which makes await try again.
	 */
	static int position(AdapterView<?> grid, long userid) throws Exception {
		return await(() -> {
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				if (((Contact) grid.getAdapter().getItem(i)).getUserid() == userid) {
					return i;
				}
			}
			return null;
		});
	}
}
