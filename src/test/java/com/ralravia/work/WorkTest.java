/*
 * Drives the homework and question-bank screens under Robolectric, against StubServer, through
 * whole user flows: upload an answer, move a work to done, add to and delete from the question
 * bank, and mark an answer read as the teacher. Most flows begin with signIn, which keeps the main
 * screen's controller in the inherited main field so that the @After hook can close it. Each later
 * screen is opened from the Intent the earlier one started. Several checks run twice, once against
 * the UI and once against the records StubServer holds. Both tests that call StubServer.route call
 * StubServer.start before they end, and so does the test that appends rows to its lists.
 */
package com.ralravia.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralravia.http.HttpTask;
import com.ralravia.student.R;
import com.ralravia.student.activity.MainActivity;
import com.ralravia.stub.StubServer;
import com.ralravia.widget.CustomListView;
import com.ralravia.work.activity.ImageBucketActivity;
import com.ralravia.work.activity.MyQuestionBankDetailActivity;
import com.ralravia.work.activity.MyWorkDetailActivity;
import com.ralravia.work.activity.QuestionBankActivity;
import com.ralravia.work.activity.StudentWorkActivity;
import com.ralravia.work.activity.StudentsWorkActivity;
import com.ralravia.work.activity.UploadQuestionBankActivity;
import com.ralravia.work.activity.UploadWorkActivity;
import com.ralravia.work.activity.WorkChooseActivity;
import com.ralravia.work.util.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class WorkTest extends WorkTestSupport {

	/**
	 * Follows one pending work from the upload screen to the done tab, then to its detail, then
	 * into the question bank.
	 */
	@Test
	public void anAnswerUploadedWithAPhotoMovesTheWorkToDoneAndShowsInItsDetail() throws Exception {
		MainActivity home = signIn("作业");
		ListView pending = (ListView) home.findViewById(R.id.list_undowork);
		// The server starts with two pending works. After the upload below, only one should
		// remain.
		await(() -> rows(pending) == 2);
		assertEquals("完成课本第12页练习1-3题", text(row(pending, 0), R.id.tvcontent));
		assertEquals("数学", text(row(pending, 0), R.id.tvsubject));

		row(pending, 0).findViewById(R.id.btnupload).performClick();
		// pickPhoto returns the Intent the picker starts after 完成(1), so the upload screen opens
		// with the photo already chosen.
		ActivityController<UploadWorkActivity> uploadScreen = Robolectric.buildActivity(UploadWorkActivity.class, pickPhoto(home)).setup();
		// Recreating the screen checks that the chosen photo survives a configuration change.
		uploadScreen.recreate();
		UploadWorkActivity upload = uploadScreen.get();
		ListView photos = (ListView) upload.findViewById(R.id.lvphotos);
		// The list needs a second child, so waiting for two means the photo row (child 0, which
		// holds the caption field) has been laid out.
		EditText caption = await(() -> photos.getChildCount() < 2 ? null : (EditText) photos.getChildAt(0).findViewById(R.id.etContent));
		caption.requestFocus();
		caption.setText("第1题的答案");
		click(upload, "上传");
		okAlert("上传成功！");
		await(upload::isFinishing);

		// Resuming the main screen makes it reload, so the pending list drops from 2 to 1.
		resumeMain();
		await(() -> rows(pending) == 1);
		click(home, "已完成");
		ListView done = (ListView) home.findViewById(R.id.list_donework);
		// Done now holds the work just answered plus one that was already done. Row 0 is the new
		// one, still unread.
		await(() -> rows(done) == 2);
		assertEquals("老师尚未批阅", text(row(done, 0), R.id.tvreadflag));
		row(done, 0).findViewById(R.id.btnupload).performClick();
		MyWorkDetailActivity detail = launch(MyWorkDetailActivity.class, nextStarted(home));
		assertEquals("完成课本第12页练习1-3题", text(detail.getWindow().getDecorView(), R.id.tvcontent));
		assertEquals("老师尚未批阅", text(detail.getWindow().getDecorView(), R.id.tvreadcontent));
		assertEquals("第1题的答案", text(detail.getWindow().getDecorView(), R.id.tvmyimagecontent));

		// 从作业详情加入好题本
		detail.findViewById(R.id.ib_right).performClick();
		clickInPopup(R.id.btn_goodbank);
		clickInPopup(R.id.sure);
		Intent bankIntent = nextStarted(detail);
		// The bank screen is opened with type_id 2. The second chooser further down is built by
		// hand with type_id 1.
		assertEquals(2, bankIntent.getIntExtra("type_id", 0));
		QuestionBankActivity bank = launch(QuestionBankActivity.class, bankIntent);
		ListView questions = (ListView) bank.findViewById(R.id.reslist);
		await(() -> rows(questions) == 1);
		assertEquals("完成课本第12页练习1-3题", text(row(questions, 0), R.id.tvcontent));
	}

	/**
	 * Checks that a refresh reply arriving after MainActivity is destroyed causes no crash.
	 */
	@Test
	public void aRefreshThatFailsAfterTheMainScreenClosedIsDropped() throws Exception {
		MainActivity home = signIn("作业");
		CustomListView pending = (CustomListView) home.findViewById(R.id.list_undowork);
		await(() -> rows(pending) == 2);
		CountDownLatch reply = new CountDownLatch(1);
		// The handler blocks on the latch, so the refresh stays in flight until the screen is
		// gone. It then answers with null.
		StubServer.route("/work/get_work", r -> {
			reply.await();
			return null;
		});
		pullToRefresh(pending);
		// main is set to null so that closeMain, which skips a null controller, does not destroy
		// the screen a second time.
		main.pause().stop().destroy();
		main = null;
		reply.countDown();
		// Waits until no HttpTask thread is alive, so the held reply has been handled. Only then
		// are the main looper's posted callbacks run.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HttpTask));
		shadowOf(Looper.getMainLooper()).idle();
		StubServer.start();
	}

	/**
	 * An empty reply from work_to_question must open no screen.
	 */
	@Test
	public void anEmptyReplyToAddingAWorkToTheBankLeavesItsDetailOpen() throws Exception {
		MainActivity home = signIn("作业");
		click(home, "已完成");
		ListView done = (ListView) home.findViewById(R.id.list_donework);
		await(() -> rows(done) == 1);
		row(done, 0).findViewById(R.id.btnupload).performClick();
		MyWorkDetailActivity detail = launch(MyWorkDetailActivity.class, nextStarted(home));
		StubServer.route("/question/work_to_question", r -> "");
		detail.findViewById(R.id.ib_right).performClick();
		clickInPopup(R.id.btn_goodbank);
		clickInPopup(R.id.sure);
		// The dialog shown during the request closing means the reply has been handled.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(detail).getNextStartedActivity());
		StubServer.start();
	}

	/**
	 * Takes a photo through the camera option and returns through a recreated upload screen.
	 */
	@Test
	public void aPhotoTakenWithTheCameraShowsInTheAnswer() throws Exception {
		loginAsStudent();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<UploadWorkActivity> uploadScreen = Robolectric.buildActivity(UploadWorkActivity.class).setup();
		click(uploadScreen.get(), "添加");
		clickInPopup(R.id.item_popupwindows_camera);
		Intent camera = nextStarted(uploadScreen.get());
		// Copying the device photo to the camera Intent's EXTRA_OUTPUT path stands in for the
		// camera writing its picture.
		Files.copy(new File(photo).toPath(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		uploadScreen.recreate();
		// The result is delivered between restart and resume, which is when Android calls
		// onActivityResult.
		uploadScreen.pause().stop().restart();
		shadowOf(uploadScreen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		uploadScreen.resume();
		// The taken photo gives 2 entries. The unreadable-photo test below expects 1 entry with no
		// usable photo, so the list holds one entry besides the photos.
		assertEquals(2, ((ListView) uploadScreen.get().findViewById(R.id.lvphotos)).getAdapter().getCount());
	}

	@Test
	public void aPickedPhotoThatCannotBeReadIsLeftOutOfTheAnswer() throws Exception {
		loginAsStudent();
		// The file is deleted but its path is still put in Bimp.drr, as if it had been picked
		// earlier. Bimp.clear in @Before empties the selection before each test.
		new File(photo).delete();
		Bimp.drr.add(photo);
		UploadWorkActivity upload = launch(UploadWorkActivity.class, null);
		assertEquals(1, ((ListView) upload.findViewById(R.id.lvphotos)).getAdapter().getCount());
	}

	/**
	 * Native graphics make bitmap decoding real, so the text file below actually fails to decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedFileThatIsNoImageIsLeftOutOfTheQuestion() throws Exception {
		loginAsStudent();
		// Overwrites the PNG with plain text, keeping the .png name.
		Files.write(new File(photo).toPath(), "no image".getBytes());
		ActivityController<UploadQuestionBankActivity> uploadScreen = Robolectric.buildActivity(UploadQuestionBankActivity.class).setup();
		click(uploadScreen.get(), "添加图片");
		pickPhoto(uploadScreen.get());
		// Coming back from the picker: this lifecycle pass is when the screen reads the selection.
		uploadScreen.pause().stop().restart().resume();
		assertEquals(0, ((LinearLayout) uploadScreen.get().findViewById(R.id.llimages)).getChildCount());
	}

	/**
	 * Uses one bank screen controller for the whole test. Pausing and resuming it reloads its
	 * list.
	 */
	@Test
	public void aQuestionAddedFromAWorkOrFromPhotosShowsInTheBankAndADeletedOneLeavesIt() throws Exception {
		MainActivity home = signIn("作业");
		click(home, "题库");
		home.findViewById(R.id.btn_error_question).performClick();
		ActivityController<QuestionBankActivity> bankScreen = Robolectric.buildActivity(QuestionBankActivity.class, nextStarted(home)).setup();
		QuestionBankActivity bank = bankScreen.get();
		ListView questions = (ListView) bank.findViewById(R.id.reslist);
		await(() -> rows(questions) == 1);

		// 从作业中添加:只列出做过的作业
		click(bank, "添加");
		clickInPopup(R.id.btn_work_to_question);
		WorkChooseActivity choose = launch(WorkChooseActivity.class, nextStarted(bank));
		ListView works = (ListView) choose.findViewById(R.id.reslist);
		await(() -> rows(works) >= 1);
		// Adapter positions include the list's headers, so position rows(works) is the last data
		// row when there is one header.
		works.performItemClick(null, rows(works), 0);
		click(choose, "加入题库");
		await(choose::isFinishing);
		// 同一份作业不能再加一次
		WorkChooseActivity again = launch(WorkChooseActivity.class, new Intent(bank, WorkChooseActivity.class).putExtra("type_id", 1));
		ListView againWorks = (ListView) again.findViewById(R.id.reslist);
		await(() -> rows(againWorks) >= 1);
		againWorks.performItemClick(null, rows(againWorks), 0);
		click(again, "加入题库");
		awaitToast("这份作业已在题库中");
		bankScreen.pause().resume();
		await(() -> rows(questions) == 2);
		// Position 1 opens 抄写第一单元单词, the question that stays at data row 0 after the deletion
		// below. So position 1 is data row 0, which puts one header ahead of the data rows.
		questions.performItemClick(null, 1, 0);
		MyQuestionBankDetailActivity detail = launch(MyQuestionBankDetailActivity.class, nextStarted(bank));
		await(() -> "老师已批阅，批语：书写工整".equals(text(detail.getWindow().getDecorView(), R.id.tvreadcontent)));
		assertEquals("抄写第一单元单词", text(detail.getWindow().getDecorView(), R.id.tvcontent));

		// 拍照添加:科目、内容和图片
		click(bank, "添加");
		clickInPopup(R.id.btn_photo_to_question);
		ActivityController<UploadQuestionBankActivity> uploadScreen = Robolectric.buildActivity(UploadQuestionBankActivity.class, nextStarted(bank)).setup();
		UploadQuestionBankActivity upload = uploadScreen.get();
		upload.findViewById(R.id.llsubject).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		// The check further down expects item 1 of the subject list to give 数学.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(upload, R.id.etContent, "解方程 2x+3=7");
		click(upload, "添加图片");
		pickPhoto(upload);
		uploadScreen.pause().stop().restart().resume();
		click(upload, "发布");
		await(upload::isFinishing);
		bankScreen.pause().resume();
		await(() -> rows(questions) == 3);
		assertEquals("解方程 2x+3=7", text(row(questions, 0), R.id.tvcontent));
		assertEquals("数学", text(row(questions, 0), R.id.tvsubject));
		// The server record must carry the one picked image.
		JSONObject added = StubServer.find("question_bank", "content", "解方程 2x+3=7");
		assertEquals(1, added.getJSONArray("questionimgs").size());

		// 长按删除
		questions.getOnItemLongClickListener().onItemLongClick(questions, null, 1, 0);
		// The long press at position 1 hit data row 0, 解方程 2x+3=7. Confirming deletes it on the
		// server and moves 抄写第一单元单词 up to row 0.
		clickInPopup(R.id.sure);
		await(() -> rows(questions) == 2);
		assertEquals(null, StubServer.find("question_bank", "content", "解方程 2x+3=7"));
		assertEquals("抄写第一单元单词", text(row(questions, 0), R.id.tvcontent));
	}

	/**
	 * The selection is held by work, not by position, while the next page loads.
	 */
	@Test
	public void aWorkChosenBeforeTheNextPageLoadsIsTheOneAddedToTheBank() throws Exception {
		loginAsStudent();
		// Adds 20 works, ids 100 to 119, each with an answer by user 1001, so the first page is
		// full.
		for (int id = 100; id < 120; id++) {
			StubServer.list("works").add(new JSONObject().fluentPut("id", id).fluentPut("subject_id", 3).fluentPut("content", "练习" + id).fluentPut("workimages", new JSONArray()));
			StubServer.list("work_answers").add(new JSONObject().fluentPut("wid", id).fluentPut("user_id", 1001).fluentPut("studentimages", new JSONArray()));
		}
		WorkChooseActivity choose = launch(WorkChooseActivity.class, null);
		CustomListView works = (CustomListView) choose.findViewById(R.id.reslist);
		await(() -> rows(works) == 20);
		// With one header, position 3 is data row 2. After the next page arrives, that row must
		// still be the only one checked.
		works.performItemClick(null, 3, 0);
		loadMore(works);
		await(() -> rows(works) == 21);
		assertFalse(((RadioButton) row(works, 0).findViewById(R.id.btnchoose)).isChecked());
		assertTrue(((RadioButton) row(works, 2).findViewById(R.id.btnchoose)).isChecked());
		click(choose, "加入题库");
		await(choose::isFinishing);
		// The last question_bank record must be 练习117. The test therefore expects row 2 of the
		// first page to be id 117, with the list running from 119 downward.
		assertEquals("练习117", StubServer.list("question_bank").getJSONObject(StubServer.list("question_bank").size() - 1).getString("content"));
		StubServer.start();
	}

	/**
	 * Opens the teacher's answer grid for work 3 directly, without going through the main screen.
	 */
	@Test
	public void theTeacherScreensShowAWorksAnswersAndMarkOneRead() throws Exception {
		signIn("作业");
		ActivityController<StudentsWorkActivity> answersScreen = Robolectric.buildActivity(StudentsWorkActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StudentsWorkActivity.class).putExtra("wid", 3)).setup();
		StudentsWorkActivity answers = answersScreen.get();
		GridView grid = (GridView) answers.findViewById(R.id.gv_students);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals("王红", text(grid.getAdapter().getView(0, null, grid), R.id.tvusername));
		assertEquals("未批阅", text(grid.getAdapter().getView(0, null, grid), R.id.tvstatus));
		grid.performItemClick(null, 0, 0);
		Intent intent = nextStarted(answers);
		// The first cell belongs to user 1002. The same id is used below to find that answer's
		// server record.
		assertEquals(1002, intent.getIntExtra("user_id", 0));
		StudentWorkActivity answer = launch(StudentWorkActivity.class, intent);
		// Waits until a view reads 批阅, then clicks it.
		click(answer, await(() -> findText(answer.getWindow().getDecorView(), "批阅") != null ? "批阅" : null));
		await(() -> findText(answer.getWindow().getDecorView(), "已批阅"));
		assertEquals(1, StubServer.find("work_answers", "user_id", 1002).getIntValue("read"));
		// Pausing and resuming the grid reloads it, so the cell's status changes to 已批阅.
		answersScreen.pause().resume();
		await(() -> "已批阅".equals(text(grid.getAdapter().getView(0, null, grid), R.id.tvstatus)));
	}

	@Test
	public void thePickerStopsAtTheLimit() throws Exception {
		signIn("作业");
		// Four paths already in Bimp.drr fill the selection, so ticking one more photo in the
		// picker must show the limit toast.
		Bimp.drr.addAll(Arrays.asList(photo, photo, photo, photo));
		ImageBucketActivity picker = launch(ImageBucketActivity.class, null);
		((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		awaitToast("最多选择4张图片");
	}
}
