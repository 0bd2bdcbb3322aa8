package com.ralravia.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralravia.question.activity.MyQuestionsListActivity;
import com.ralravia.question.activity.NewQuestionActivity;
import com.ralravia.question.activity.QuestionDetailActivity;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;
import com.ralravia.stub.StubServer;
import com.ralravia.widget.CustomListView;
import com.ralravia.work.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * Uses the helpers of WorkTestSupport. Each test signs in on the 问答 tab and works against the stub
 * server's shared data.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest extends WorkTestSupport {

	@Test
	public void aQuestionAskedShowsInTheSquareAndInMyQuestions() throws Exception {
		MainActivity home = signIn("问答");
		ListView square = (ListView) home.findViewById(R.id.reslist);
		// The square needs its first page before a question is asked, so that row 0 can later be
		// checked for the new question.
		await(() -> rows(square) >= 2);

		home.findViewById(R.id.btn_new_question).performClick();
		ActivityController<NewQuestionActivity> askScreen = Robolectric.buildActivity(NewQuestionActivity.class, nextStarted(home)).setup();
		NewQuestionActivity ask = askScreen.get();
		// Publishing the empty form must be refused with a toast, and the screen must stay open.
		click(ask, "发布");
		awaitToast("上传失败！");
		ask.findViewById(R.id.llsubject).performClick();
		// The subject dialog and its list appear after a delay, so both must be present before
		// item 0 is clicked. Item 0 shows later as 【语文】.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(ask, R.id.etTitle, "《春》写了哪几幅图画？");
		type(ask, R.id.etContent, "第一单元");
		click(ask, "添加图片");
		pickPhoto(ask);
		// Going through stop and restart, as when coming back from the photo picker, must keep the
		// title, body and photo. The photo shows as ivquestion on the square row.
		askScreen.pause().stop().restart().resume();
		click(ask, "发布");
		// The ask screen closes only once the upload has succeeded.
		await(ask::isFinishing);

		resumeMain();
		// The newest question comes first, so the one just asked is row 0.
		await(() -> "《春》写了哪几幅图画？".equals(text(row(square, 0), R.id.tvtitle)));
		assertEquals("【语文】", text(row(square, 0), R.id.tvsubject));
		assertEquals(View.VISIBLE, row(square, 0).findViewById(R.id.ivquestion).getVisibility());

		// 按科目筛选, 按关键字搜索
		home.findViewById(R.id.llsubject).performClick();
		GridView subjects = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null ? null
				: (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview));
		subjects.performItemClick(null, 0, 0);
		// Subject 0 has only the question just asked, so exactly one row is left.
		await(() -> rows(square) == 1);
		subjects.performItemClick(null, 3, 0);
		await(() -> rows(square) >= 3);
		// This view is kept and handed back to getView below as a reused row.
		View recycled = row(square, 0);
		type(home, R.id.query, "现在完成时");
		click(home, "搜索");
		await(() -> rows(square) == 1 && text(row(square, 0), R.id.tvtitle).equals("现在完成时什么时候用？"));
		// the first row, reused for a question without a body, shows no body
		assertEquals("第一单元", text(recycled, R.id.tvcontent));
		// The adapter counts header rows, so getHeaderViewsCount() is the first question. A reused
		// row must have its old body cleared, not kept.
		assertEquals("", text(square.getAdapter().getView(square.getHeaderViewsCount(), recycled, square), R.id.tvcontent));

		home.findViewById(R.id.btmore).performClick();
		MyQuestionsListActivity mine = launch(MyQuestionsListActivity.class, nextStarted(home));
		assertEquals("我的提问", text(mine.getWindow().getDecorView(), R.id.title));
		ListView myQuestions = (ListView) mine.findViewById(R.id.myquestionslist);
		// Two rows: the question just asked, on top, and one that was already there.
		await(() -> rows(myQuestions) == 2);
		assertEquals("《春》写了哪几幅图画？", text(row(myQuestions, 0), R.id.tvtitle));
	}

	@Test
	public void theSquareLoadsTwentyAtATimeAndRefreshesWhenPulled() throws Exception {
		MainActivity home = signIn("问答");
		CustomListView square = (CustomListView) home.findViewById(R.id.reslist);
		// The stub holds two questions at the start, so before is 2.
		await(() -> rows(square) == 2);
		int before = rows(square);
		try {
			for (int i = 0; i < 20; i++) {
				// Each clone copies question 1 with ids 100 to 119, which adds 20 questions.
				// Cloning leaves the stored question 1 with its own id.
				StubServer.list("qa_questions").add(((JSONObject) StubServer.find("qa_questions", "id", 1).clone()).fluentPut("id", 100 + i));
			}
			pullToRefresh(square);
			// One page holds 20, so the refresh shows only 20 of the 22.
			await(() -> rows(square) == 20);
			loadMore(square);
			// The next page brings the other 2, for before + 20 = 22 rows.
			await(() -> rows(square) == before + 20);
			// Every clone has question 1's title, so the last row, index 21, has it whichever
			// question lands there.
			assertEquals("一元一次方程怎么移项？", text(row(square, before + 19), R.id.tvtitle));
		} finally {
			// The clones are removed even on failure, so later tests start from the two original
			// questions.
			StubServer.list("qa_questions").removeIf(q -> ((JSONObject) q).getIntValue("id") >= 100);
		}
	}

	@Test
	public void aSquareListThatFailsAfterTheMainScreenClosedEndsQuietly() throws Exception {
		signIn("问答");
		// With the server down, the search request fails.
		StubServer.stop();
		main.get().findViewById(R.id.search_btn).performClick();
		// The main screen closes before the failure comes back. The failure must then only dismiss
		// the progress dialog and throw nothing.
		closeMain();
		main = null;
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		StubServer.start();
	}

	@Test
	public void anAnswerPostedShowsInTheDetailAndItsPraiseCountChanges() throws Exception {
		MainActivity home = signIn("问答");
		ListView square = (ListView) home.findViewById(R.id.reslist);
		await(() -> rows(square) >= 2);
		// The last row's question already has one answer.
		row(square, rows(square) - 1).findViewById(R.id.btngiveanswer).performClick();
		QuestionDetailActivity detail = launch(QuestionDetailActivity.class, nextStarted(home));
		ListView answers = (ListView) detail.findViewById(R.id.lvanswers);
		await(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1);

		click(detail, "发送");
		// An empty reply is refused before anything is sent.
		awaitToast("回答内容不能为空");
		type(detail, R.id.etreply, "两边同时减3, x = 2");
		click(detail, "发送");
		okAlert("上传成功！");
		await(() -> answers.getAdapter().getCount() == 2);
		assertEquals("两边同时减3, x = 2", text(row(answers, 1), R.id.tvtitle));
		// This is the stored record itself, so its praises array shows each toggle directly.
		JSONObject answer = StubServer.find("qa_answers", "title", "两边同时减3, x = 2");
		row(answers, 1).findViewById(R.id.llpraise).performClick();
		// The first praise click adds one praise. The second click takes it back out.
		await(() -> row(answers, 1).findViewById(R.id.ivpraise).isSelected());
		assertEquals(1, answer.getJSONArray("praises").size());
		row(answers, 1).findViewById(R.id.llpraise).performClick();
		await(() -> !row(answers, 1).findViewById(R.id.ivpraise).isSelected());
		assertEquals(0, answer.getJSONArray("praises").size());

		// 收藏后出现在我的收藏
		detail.findViewById(R.id.llcollect).performClick();
		await(() -> detail.findViewById(R.id.ivcollect).isSelected());

		home.findViewById(R.id.btmore).performClick();
		MyQuestionsListActivity mine = launch(MyQuestionsListActivity.class, nextStarted(home));
		// 我的回答 is opened before 我的收藏's page arrives: each page goes to its own list
		mine.findViewById(R.id.llmycollect).performClick();
		mine.findViewById(R.id.llmyanswer).performClick();
		ListView myAnswers = (ListView) mine.findViewById(R.id.myanswerslist);
		await(() -> rows(myAnswers) == 1);
		// Positions count the header row, so position 1 is the only answer. It belongs to question
		// 1.
		myAnswers.performItemClick(null, 1, 0);
		assertEquals(1, nextStarted(mine).getIntExtra("q_id", 0));
		mine.findViewById(R.id.llmycollect).performClick();
		ListView collects = (ListView) mine.findViewById(R.id.mycollectslist);
		await(() -> rows(collects) == 1);
		assertEquals("一元一次方程怎么移项？", text(row(collects, 0), R.id.tvtitle));
	}

	@Test
	public void aNewAnswerNoticeIsCountedShownAndClearedWhenTheQuestionIsOpened() throws Exception {
		MainActivity home = signIn("问答");
		// My Q&A is open, with nothing unread, when the notice comes
		home.findViewById(R.id.btmore).performClick();
		// This is kept as a controller so the screen can be paused and resumed to reload its rows.
		ActivityController<MyQuestionsListActivity> mine = Robolectric.buildActivity(MyQuestionsListActivity.class, nextStarted(home)).setup();
		ListView myQuestions = (ListView) mine.get().findViewById(R.id.myquestionslist);
		await(() -> rows(myQuestions) > 0);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", "有人回答了你的提问！");
		params.put("message", "赵刚回答了你的提问");
		params.put("q_id", "2");
		params.put("answeruser", "1003");
		params.put("answerid", "2");
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		message.setFrom("s1003");
		message.addBody(new CmdMessageBody("QUESTION_NEW_ANSWER", params));
		// The command message is delivered as if it had arrived from the chat server.
		EMChatManager.getInstance().receiveMessage(message);
		View unread = home.findViewById(R.id.unread_questions_number);
		await(() -> unread.getVisibility() == View.VISIBLE);
		assertEquals("1", text(unread, R.id.unread_questions_number));

		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// "android.text" is the key under which a notification keeps its body text.
		assertEquals("赵刚回答了你的提问", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
		// The notification's intent must open question 2, the q_id sent in the message.
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(2, open.getIntExtra("q_id", 0));

		// The unread count on the row is read again on resume. Question 2 is the last row.
		mine.pause().resume();
		assertEquals("1", text(row(myQuestions, rows(myQuestions) - 1), R.id.unread_questions_number));

		// 打开通知:看过了,采纳回答
		QuestionDetailActivity detail = launch(QuestionDetailActivity.class, open);
		ListView answers = (ListView) detail.findViewById(R.id.lvanswers);
		await(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1);
		row(answers, 0).findViewById(R.id.llaccept).performClick();
		await(() -> row(answers, 0).findViewById(R.id.ivaccept).isSelected());
		// Accepting an answer marks the question finished in the stored record.
		assertEquals(1, StubServer.find("qa_questions", "id", 2).getIntValue("is_finish"));
		resumeMain();
		// Opening the question clears the unread badge on the main screen.
		assertTrue(unread.getVisibility() != View.VISIBLE);
		mine.pause().resume();
		assertEquals(View.GONE, row(myQuestions, rows(myQuestions) - 1).findViewById(R.id.llnewanswers).getVisibility());
	}
}
