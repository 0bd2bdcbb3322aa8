package com.ralravia.guidance.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravia.AppTestSupport;
import com.ralravia.student.R;
import com.ralravia.student.activity.LoginActivity;
import com.ralravia.student.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student's guidance jobs, from the Intent the home screen's app 41 sends after logging in. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest extends AppTestSupport {

	static GuidanceMainActivity courses() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.username, "student");
		type(login, R.id.password, "123456");
		click(login, "登录");
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		return launch(GuidanceMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuidanceMainActivity.class));
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	static int rows(Activity activity, int list) throws Exception {
		ListView view = (ListView) activity.findViewById(list);
		return await(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0 ? view.getAdapter().getCount() : null);
	}

	static void clickRow(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks an item of the popup list that the view opens. */
	static void popup(View opener, int position) {
		opener.performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		if (position < 0) {
			content.findViewById(R.id.groupAll).performClick();
		} else {
			clickRow((AdapterView<?>) content.findViewById(R.id.lvGroup), position);
		}
	}

	static GuidanceActivity course(GuidanceMainActivity main, int position) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.daoxuelist);
		rows(main, R.id.daoxuelist);
		clickRow(list, position);
		return follow(main, GuidanceActivity.class);
	}

	/** A tab's activity, started with the course's extras as GuidanceActivity gives them (Robolectric runs no LocalActivityManager). */
	static <T extends Activity> T tab(GuidanceActivity course, Class<T> type) {
		return launch(type, new Intent(course, type).putExtras(course.getIntent()));
	}

	static String awaitText(Activity activity, int id) throws Exception {
		return await(() -> text(activity, id).isEmpty() ? null : text(activity, id));
	}

	@Test
	public void courseTabsShowPlanTargetAndLessons() throws Exception {
		GuidanceActivity course = course(courses(), 0);// 一元一次方程
		course.findViewById(R.id.radio_lesson).performClick();
		assertEquals(GuidanceActivity.TAB_LESSON, course.getTabHost().getCurrentTabTag());
		course.findViewById(R.id.radio_practice).performClick();
		assertEquals(GuidanceActivity.TAB_PRACTICE, course.getTabHost().getCurrentTabTag());
		PlanActivity plan = tab(course, PlanActivity.class);
		assertEquals("预习课本第三章，完成课后练习。", awaitText(plan, R.id.plantext));
		assertEquals("七年级数学", text(plan, R.id.subjecttext));
		assertEquals("张老师", text(plan, R.id.authortext));
		assertEquals("会解一元一次方程。", awaitText(tab(course, TargetActivity.class), R.id.plantext));

		LessonActivity lessons = tab(course, LessonActivity.class);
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
		assertEquals(2, (int) await(() -> pager.getAdapter() == null ? null : pager.getAdapter().getCount()));
	}

	@Test
	public void courseListFiltersBySubjectAndOpensCoursesAndWork() throws Exception {
		GuidanceMainActivity main = courses();
		assertEquals(2, rows(main, R.id.daoxuelist));
		ListView list = (ListView) main.findViewById(R.id.daoxuelist);
		popup(main.findViewById(R.id.xueke), 0);// 语文
		assertEquals(1, list.getAdapter().getCount());
		popup(main.findViewById(R.id.xueke), -1);
		assertEquals(2, list.getAdapter().getCount());
		clickRow(list, 0);
		Intent course = nextStarted(main);
		assertEquals("一元一次方程", course.getStringExtra("text"));
		assertEquals("七年级数学", course.getStringExtra("subject"));
		main.findViewById(R.id.work).performClick();
		assertEquals(MyWorkExamActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
