/*
 * Drives the student's guidance screens under Robolectric: the course list and its tabs, practice
 * papers, homework and timed exams, marked good questions, handwritten essays and teachers'
 * feedback images. Helpers chain the screens: courses() logs in and opens the course list,
 * course() taps a row, and follow() launches whatever activity the last tap recorded after
 * checking its class. tab() launches a tab's activity directly with the course's extras. Waits go
 * through await, which polls until its supplier gives a value other than null; rows() and
 * awaitText() rely on that. @Before restarts the stub server, so a test that stops it without
 * restarting leaves the restart to the next test.
 */
package com.ralravia.guidance.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralravia.AppTestSupport;
import com.ralravia.chat.domain.Contact;
import com.ralravia.http.HttpTask;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;
import com.ralravia.stub.StubServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's guidance screens, from the Intent the home screen's app 41 sends after logging in. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest extends AppTestSupport {

	/** Each test starts from the data files: answers saved by one test don't reach the next. */
	@Before
	public void freshServer() throws Exception {
		StubServer.start();
	}

	static GuidanceMainActivity courses() throws Exception {
		// Login has to land on the main screen before the course list opens.
		assertEquals(MainActivity.class.getName(), loginAsStudent().getComponent().getClassName());
		return open();
	}

	static GuidanceMainActivity open() {
		return launch(GuidanceMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuidanceMainActivity.class));
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		// Reads the intent the last tap recorded and fails if it starts a different activity than
		// expected.
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	static int rows(Activity activity, int list) throws Exception {
		ListView view = (ListView) activity.findViewById(list);
		// Returns the row count once the adapter exists and holds rows; null keeps await polling.
		return await(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0 ? view.getAdapter().getCount() : null);
	}

	static void clickRow(AdapterView<?> view, int position) {
		// Clicks with a freshly made view for the row and the position as its id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks an item of the popup list that the view opens. */
	static void popup(View opener, int position) {
		opener.performClick();
		// The popup is the latest one the application shows; a negative position taps its groupAll
		// view instead of a row.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		if (position < 0) {
			content.findViewById(R.id.groupAll).performClick();
		} else {
			clickRow((AdapterView<?>) content.findViewById(R.id.lvGroup), position);
		}
	}

	static GuidanceActivity course(GuidanceMainActivity main, int position) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.daoxuelist);
		// Waits for the courses to load before tapping one.
		rows(main, R.id.daoxuelist);
		clickRow(list, position);
		return follow(main, GuidanceActivity.class);
	}

	/** A tab's activity, started with the course's extras as GuidanceActivity gives them (Robolectric runs no LocalActivityManager). */
	static <T extends Activity> T tab(GuidanceActivity course, Class<T> type) {
		// Copies every extra of the course's intent, for the tab activity to read.
		return launch(type, new Intent(course, type).putExtras(course.getIntent()));
	}

	static String awaitText(Activity activity, int id) throws Exception {
		// Null while the text is empty, so the wait ends at the first non-empty text.
		return await(() -> text(activity, id).isEmpty() ? null : text(activity, id));
	}

	@Test
	public void courseTabsShowPlanTargetAndLessons() throws Exception {
		GuidanceActivity course = course(courses(), 0);// 一元一次方程
		// The radio buttons switch the tab host between the lesson and practice tabs.
		course.findViewById(R.id.radio_lesson).performClick();
		assertEquals(GuidanceActivity.TAB_LESSON, course.getTabHost().getCurrentTabTag());
		course.findViewById(R.id.radio_practice).performClick();
		assertEquals(GuidanceActivity.TAB_PRACTICE, course.getTabHost().getCurrentTabTag());
		PlanActivity plan = tab(course, PlanActivity.class);
		assertEquals("预习课本第三章，完成课后练习。", awaitText(plan, R.id.plantext));
		assertEquals("七年级数学", text(plan, R.id.subjecttext));
		assertEquals("张老师", text(plan, R.id.authortext));
		// The target tab also shows its text in plantext.
		assertEquals("会解一元一次方程。", awaitText(tab(course, TargetActivity.class), R.id.plantext));

		LessonActivity lessons = tab(course, LessonActivity.class);
		// Two lessons: the first is a video opened with ACTION_VIEW on its address, and the second
		// is a set of pages shown in GrammarActivity.
		assertEquals(2, rows(lessons, R.id.jiaoanlist));
		ListView list = (ListView) lessons.findViewById(R.id.jiaoanlist);
		clickRow(list, 0);
		Intent video = nextStarted(lessons);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://fzkt.guidance-host.example/uploadfile/video/1.mp4", video.getDataString());
		clickRow(list, 1);
		GrammarActivity pages = follow(lessons, GrammarActivity.class);
		assertEquals("解方程课件", text(pages, R.id.title));
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewpager);
		// The pager's adapter is set once the pages load; there are two of them.
		assertEquals(2, (int) await(() -> pager.getAdapter() == null ? null : pager.getAdapter().getCount()));

		StubServer.route("/defaulttab1.ashx", r -> "");// a plan the server answers with nothing
		PlanActivity none = tab(course, PlanActivity.class);
		// HttpTask requests run as threads, so joining each live one makes sure the empty answer
		// has arrived; idling the main looper then runs what they posted.
		for (Thread request : Thread.getAllStackTraces().keySet()) {
			if (request instanceof HttpTask) {
				request.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// An empty answer leaves the plan text empty.
		assertEquals("", text(none, R.id.plantext));
	}

	static PracticeActivity practice() throws Exception {
		PracticeActivity practice = tab(course(courses(), 0), PracticeActivity.class);
		// Ready once the counter shows the first of five questions and that question's options are
		// in place.
		await(() -> text(practice, R.id.counttext).equals("当前第1题/共5题") && practice.findViewById(R.id.options) != null);
		return practice;
	}

	/** Goes to the next question and waits for its fragment. */
	static void next(Activity paper, String count) throws Exception {
		click(paper, "下一题");
		// Also waits for the new fragment's number, taken from the counter's fourth character:
		// "当前第2题/共5题" gives "2" and expects "2.".
		await(() -> text(paper, R.id.counttext).equals(count) && paper.findViewById(R.id.questionNum) != null
				&& text(paper, R.id.questionNum).equals(count.substring(3, 4) + "."));
	}

	static CompoundButton option(Activity paper, int i) {
		return (CompoundButton) ((ViewGroup) paper.findViewById(R.id.options)).getChildAt(i);
	}

	static void save(Activity paper) throws Exception {
		click(paper, "保存");
		awaitToast("保存成功");
		// Resetting the toasts keeps a later awaitToast from matching this one.
		ShadowToast.reset();
	}

	/** Opens the blank question (the 4th) through 选择; returns its text and blanks. */
	static ViewGroup blankQuestion(Activity paper) throws Exception {
		// Item 3 of the 选择 popup is the fourth question.
		popup(paper.findViewById(R.id.xuanze), 3);
		await(() -> text(paper, R.id.counttext).equals("当前第4题/共5题") && text(paper, R.id.questionType).equals("填空题"));
		return (ViewGroup) paper.findViewById(R.id.options);
	}

	/** The blank question's two blanks, joined by "|". */
	static String blanks(Activity paper) throws Exception {
		ViewGroup blanks = blankQuestion(paper);
		// Children 1 and 3 of options are the two blanks; a first blank of 3 with an empty second
		// gives "3|".
		return ((TextView) blanks.getChildAt(1)).getText() + "|" + ((TextView) blanks.getChildAt(3)).getText();
	}

	static int mark(View row) {
		// The drawable resource that the row's correctimage background was made from.
		return shadowOf(row.findViewById(R.id.correctimage).getBackground()).getCreatedFromResId();
	}

	@Test
	public void practiceKeepsSavedAnswersAndReviewsThemOnceAllIsSubmitted() throws Exception {
		PracticeActivity paper = practice();
		option(paper, 1).performClick();// B, right
		save(paper);
		next(paper, "当前第2题/共5题");
		option(paper, 0).performClick();
		option(paper, 2).performClick();// AC, right
		save(paper);
		next(paper, "当前第3题/共5题");
		option(paper, 1).performClick();// 错误, wrong
		save(paper);
		ViewGroup blank = blankQuestion(paper);
		// Saving before anything is written shows 未作答！.
		click(paper, "保存");// nothing written yet
		assertTrue(ShadowToast.showedToast("未作答！"));
		((TextView) blank.getChildAt(1)).setText("3");// the second blank left empty: wrong
		save(paper);
		next(paper, "当前第5题/共5题");
		type(paper, R.id.et_answer, "先移项，再合并同类项");
		save(paper);

		paper.finish();
		// A new activity from the same intent reloads the paper with the answers saved above.
		ActivityController<PracticeActivity> relaunch = Robolectric.buildActivity(PracticeActivity.class, paper.getIntent()).setup();
		await(() -> relaunch.get().findViewById(R.id.options) != null);
		relaunch.recreate();// turned: the question shown before is not restored without its question
		PracticeActivity again = relaunch.get();
		await(() -> text(again, R.id.counttext).equals("当前第1题/共5题") && again.findViewById(R.id.options) != null);
		// Only one question fragment exists after the recreate.
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.fragment_container)).getChildCount());
		// The saved choices come back: B on question 1, A and C on question 2, and 3 in the first
		// blank.
		assertTrue(option(again, 1).isChecked());
		next(again, "当前第2题/共5题");
		assertTrue(option(again, 0).isChecked() && !option(again, 1).isChecked() && option(again, 2).isChecked());
		assertEquals("3|", blanks(again));
		ViewGroup options = (ViewGroup) again.findViewById(R.id.options);
		((TextView) options.getChildAt(1)).setText("4");// changed, not saved yet
		relaunch.pause().stop().start().resume();// away and back: the blanks are not added again, the change stays
		// Still five children, so the blanks were not added a second time.
		assertEquals(5, options.getChildCount());
		assertEquals("4", ((TextView) options.getChildAt(1)).getText().toString());
		click(again, "全部提交");
		// Submitting asks for confirmation first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("提交成功！");
		assertEquals("3|", blanks(again));// read-only now

		again.finish();
		// Reopened after submission, the paper shows the review list with one mark per question.
		PracticeActivity review = launch(PracticeActivity.class, paper.getIntent());
		ListView list = (ListView) review.findViewById(R.id.lv_subjects);
		assertEquals(5, rows(review, R.id.lv_subjects));
		assertEquals(View.VISIBLE, list.getVisibility());
		int[] marks = new int[5];
		for (int i = 0; i < 5; i++) {
			marks[i] = mark(list.getAdapter().getView(i, null, list));
		}
		// The marks, in order: the two right answers, question 3 answered wrong, the half-filled
		// blank wrong, and the written essay weiyue.
		assertArrayEquals(new int[] { R.drawable.correct, R.drawable.correct, R.drawable.wrong, R.drawable.wrong, R.drawable.weiyue }, marks);
	}

	@Test
	public void anEssayLeftBlankIsReviewedAsUnanswered() throws Exception {
		PracticeActivity paper = practice();
		option(paper, 1).performClick();
		click(paper, "全部提交");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("提交成功！");
		PracticeActivity review = launch(PracticeActivity.class, paper.getIntent());
		ListView list = (ListView) review.findViewById(R.id.lv_subjects);
		assertEquals(5, rows(review, R.id.lv_subjects));
		// With the essay left blank, its mark is weida rather than the weiyue a written essay
		// gets.
		assertEquals(R.drawable.weida, mark(list.getAdapter().getView(4, null, list)));
	}

	@Test
	public void homeworkKeepsSavedAnswersAndTheExamRevealsAnswersWhenHandedIn() throws Exception {
		GuidanceMainActivity main = courses();
		main.findViewById(R.id.work).performClick();
		MyWorkExamActivity works = follow(main, MyWorkExamActivity.class);
		assertEquals(2, rows(works, R.id.workexamlist));
		ListView list = (ListView) works.findViewById(R.id.workexamlist);
		// A third paper added to the stored data shows after reloadData, once its progress dialog
		// closes.
		StubServer.list("guidancePapers").add(JSON.parseObject("{'p_id':203,'p_name':'第四章作业','p_flag':1,'p_times':0,'class':301,'questions':[]}"));
		works.reloadData(null);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, list.getAdapter().getCount());
		clickRow(list, 0);// 第三章作业
		MyWorkActivity work = follow(works, MyWorkActivity.class);
		// The first homework holds two questions: a choice and a written answer.
		await(() -> text(work, R.id.counttext).equals("当前第1题/共2题") && work.findViewById(R.id.options) != null);
		option(work, 1).performClick();
		save(work);
		next(work, "当前第2题/共2题");
		type(work, R.id.et_answer, "x+1=3");
		save(work);
		// A fresh screen on the same intent shows both saved answers.
		MyWorkActivity again = launch(MyWorkActivity.class, work.getIntent());
		await(() -> again.findViewById(R.id.options) != null && option(again, 1) != null);
		assertTrue(option(again, 1).isChecked());
		next(again, "当前第2题/共2题");
		assertEquals("x+1=3", text(again, R.id.et_answer));
		// Submitting with the server stopped fails with 提交失败！; after the restart, the same submit
		// succeeds and shows the reference answer.
		StubServer.stop();
		click(again, "全部提交");
		awaitToast("提交失败！");
		StubServer.start();
		click(again, "全部提交");
		awaitToast("提交成功！");
		assertEquals(View.VISIBLE, again.findViewById(R.id.answer).getVisibility());// 参考答案

		clickRow(list, 1);// 第三章测验, 600 s
		ExamActivity exam = follow(works, ExamActivity.class);
		await(() -> exam.findViewById(R.id.options) != null && option(exam, 2) != null);
		assertEquals(View.GONE, exam.findViewById(R.id.examview).getVisibility());
		click(exam, "开始考试");
		// The 600 s timer's first shown value is one second less.
		assertEquals("00:09:59", await(() -> text(exam, R.id.time).isEmpty() ? null : text(exam, R.id.time)));
		option(exam, 2).performClick();// C, right
		// The mark stays hidden until the paper is handed in; 交卷 shows correctimage with the
		// correct mark for C.
		assertEquals(View.GONE, exam.findViewById(R.id.correctimage).getVisibility());
		click(exam, "交卷");
		assertEquals(View.VISIBLE, exam.findViewById(R.id.correctimage).getVisibility());
		assertEquals(R.drawable.correct, mark(exam.findViewById(android.R.id.content)));
		assertEquals("考试结束", await(() -> text(exam, R.id.time).equals("考试结束") ? "考试结束" : null));
		// the paper is handed in
		await(() -> StubServer.find("guidanceAnswers", "title", 8) != null && StubServer.find("guidanceAnswers", "title", 8).getBooleanValue("full"));
		// The stored answer record for question 8 is marked full and holds C.
		assertEquals("C", StubServer.find("guidanceAnswers", "title", 8).getString("answer"));
		// Item 1 of 选择 jumps to the second question.
		popup(exam.findViewById(R.id.xuanze), 1);// 选择 lists the questions
		assertEquals("当前第2题/共2题", text(exam, R.id.counttext));
		// a paper that can't be loaded: 选择 opens an empty list, 下一题 has no question to go to
		StubServer.stop();
		// The server stays stopped: these taps run with no questions loaded and must not throw,
		// and the next test's @Before restarts the server.
		ExamActivity unloaded = launch(ExamActivity.class, exam.getIntent());
		unloaded.findViewById(R.id.xuanze).performClick();
		View questions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(0, ((ListView) questions.findViewById(R.id.lvGroup)).getAdapter().getCount());
		unloaded.findViewById(R.id.nextquestion).performClick();
		click(unloaded, "开始考试");
		click(unloaded, "交卷");
		await(() -> text(unloaded, R.id.time).equals("考试结束"));
		// The homework screen, reopened without the server: next, save, submit and 选择 find no
		// questions.
		MyWorkActivity nothing = launch(MyWorkActivity.class, work.getIntent());
		nothing.findViewById(R.id.nextquestion).performClick();
		click(nothing, "保存");
		click(nothing, "全部提交");
		nothing.findViewById(R.id.xuanze).performClick();
		questions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(0, ((ListView) questions.findViewById(R.id.lvGroup)).getAdapter().getCount());
	}

	@Test
	public void aGoodQuestionMarkedInPracticeIsListedWithItsNote() throws Exception {
		PracticeActivity paper = practice();
		// goodQuestion opens a dialog where isgoodquestion marks the question and knowtext holds
		// the note.
		paper.findViewById(R.id.goodQuestion).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.isgoodquestion).performClick();
		((TextView) dialog.findViewById(R.id.knowtext)).setText("两边同减3");
		dialog.findViewById(R.id.queding).performClick();
		awaitToast("保存成功");
		// marked again, and the question left before the answer comes
		paper.findViewById(R.id.goodQuestion).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		FragmentManager fragments = paper.getSupportFragmentManager();
		// Removes the question fragment while that request is still out, then waits for the dialog
		// to close.
		fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fragment_container)).commit();
		fragments.executePendingTransactions();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());

		// The course list again, without a second login.
		GuidanceMainActivity main = open();
		main.findViewById(R.id.work).performClick();
		MyWorkExamActivity works = follow(main, MyWorkExamActivity.class);
		works.findViewById(R.id.mygoodquestionbtn).performClick();
		MyGoodQuestionActivity goods = follow(works, MyGoodQuestionActivity.class);
		// Marked twice, the question is still listed once.
		assertEquals(1, rows(goods, R.id.goodquestionlist));
		ListView list = (ListView) goods.findViewById(R.id.goodquestionlist);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("方程2x+3=7的解是", ((TextView) row.findViewById(R.id.homelisttext)).getText().toString());
		assertEquals("单选题", ((TextView) row.findViewById(R.id.homelisttip)).getText().toString());
		clickRow(list, 0);
		MyGoodQuestionDetailActivity detail = follow(goods, MyGoodQuestionDetailActivity.class);
		assertEquals("方程2x+3=7的解是", awaitText(detail, R.id.questionTitle));
		detail.showQuestionListWindow(detail.findViewById(R.id.counttext));// the question list has the question
		View titles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(1, ((ListView) titles.findViewById(R.id.lvGroup)).getAdapter().getCount());
		detail.findViewById(R.id.goodQuestion).performClick();
		// The good-question dialog on the detail page shows the saved note.
		assertEquals("两边同减3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.knowtext)).getText().toString());
	}

	@Test
	public void anEssayWrittenByHandIsSavedAsAnImage() throws Exception {
		PracticeActivity paper = practice();
		// Item 4 of 选择 is the essay, the fifth question.
		popup(paper.findViewById(R.id.xuanze), 4);
		await(() -> text(paper, R.id.questionType).equals("简答题"));
		paper.findViewById(R.id.iv_shouxie).performClick();
		// The handwriting pad is started for a result.
		ShadowActivity.IntentForResult request = await(() -> shadowOf(paper).getNextStartedActivityForResult());
		StudentTuyaActivity pad = launch(StudentTuyaActivity.class, request.intent);
		View canvas = pad.findViewById(R.id.tuyaView);
		// One stroke on the tuyaView canvas: down, move and up.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 80, 0));
		click(pad, "保存");
		// Saving returns result code 1 with the image's path in the "path" extra, and the file
		// holds the drawing.
		assertEquals(1, shadowOf(pad).getResultCode());
		String path = shadowOf(pad).getResultIntent().getStringExtra("path");
		assertEquals(Environment.getExternalStorageDirectory().getPath() + "/campusChat/essay/1001115.jpg", path);
		assertTrue(new File(path).length() > 0);
		// Delivering the pad's result shows the image in iv_answer.
		shadowOf(paper).receiveResult(request.intent, 1, shadowOf(pad).getResultIntent());
		assertEquals(View.VISIBLE, paper.findViewById(R.id.iv_answer).getVisibility());
		save(paper);
		// The first save posts to defaultsetquestions.ashx.
		assertTrue(StubServer.log.contains("POST /defaultsetquestions.ashx"));
		// saved again: the picture goes up after the tap, the screen doesn't wait for it
		CountDownLatch tapped = new CountDownLatch(1);
		boolean[] afterTheTap = { false };
		// The route waits up to 5 s for the latch and answers "1" only if the latch opened;
		// countDown runs only after click has returned, so a true afterTheTap means the upload
		// finished after the tap.
		StubServer.route("/defaultsetquestions.ashx", r -> (afterTheTap[0] = tapped.await(5, TimeUnit.SECONDS)) ? "1" : "0");
		click(paper, "保存");
		tapped.countDown();
		awaitToast("保存成功");
		assertTrue(afterTheTap[0]);

		// Reopened, the fifth question still shows the image answer.
		PracticeActivity again = launch(PracticeActivity.class, paper.getIntent());
		await(() -> again.findViewById(R.id.options) != null);
		next(again, "当前第2题/共5题");
		next(again, "当前第3题/共5题");
		next(again, "当前第4题/共5题");
		next(again, "当前第5题/共5题");
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_answer).getVisibility());
	}

	@Test
	public void feedbackShowsTheImagesAContactShared() throws Exception {
		GuidanceActivity course = course(courses(), 0);
		course.findViewById(R.id.rl_feedback).performClick();
		FeedbackActivity folders = follow(course, FeedbackActivity.class);
		GridView grid = (GridView) folders.findViewById(R.id.gv_feedback);
		popup(folders.findViewById(R.id.xueke), 0);// 七年级1班学生
		// The grid holds three contacts; the loop below finds the one with user id 2001 at
		// whatever position it has.
		assertEquals(3, grid.getAdapter().getCount());
		int teacher = 0;
		while (((Contact) grid.getAdapter().getItem(teacher)).getUserid() != 2001) {
			teacher++;
		}
		clickRow(grid, teacher);
		CheckFeedbackActivity images = follow(folders, CheckFeedbackActivity.class);
		GridView shared = (GridView) images.findViewById(R.id.gv_feedback);
		// The contact's shared images load asynchronously; one is expected.
		assertEquals(1, (int) await(() -> shared.getAdapter().getCount() == 1 ? 1 : null));
		clickRow(shared, 0);
		GrammarActivity viewer = follow(images, GrammarActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
		// The viewer pages through that single image.
		assertEquals(1, pager.getAdapter().getCount());
	}

	@Test
	public void courseListFiltersBySubjectAndOpensCourses() throws Exception {
		GuidanceMainActivity main = courses();
		// Two courses in all.
		assertEquals(2, rows(main, R.id.daoxuelist));
		ListView list = (ListView) main.findViewById(R.id.daoxuelist);
		popup(main.findViewById(R.id.xueke), 0);// 语文
		// Filtering by the first subject leaves one course.
		assertEquals(1, list.getAdapter().getCount());
		main.findViewById(R.id.refresh).performClick();// refreshed: every course again
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, list.getAdapter().getCount());
		// The groupAll entry shows both courses again.
		popup(main.findViewById(R.id.xueke), -1);
		assertEquals(2, list.getAdapter().getCount());
		main.findViewById(R.id.refresh).performClick();
		// A second refresh reloads both courses, awaited through rows().
		assertEquals(2, rows(main, R.id.daoxuelist));
		clickRow(list, 0);
		Intent course = nextStarted(main);
		// The course row passes its title and subject as extras.
		assertEquals("一元一次方程", course.getStringExtra("text"));
		assertEquals("七年级数学", course.getStringExtra("subject"));
	}
}
