/*
 * Covers registration and profile completion under Robolectric, from the login screen's 注册 button
 * through RegisterActivity, CompleteUserInfoActivity and CityChooseActivity. The helpers type
 * fields and tap buttons by text. Spinner changes are followed by a looper idle so selection
 * listeners run. chooseCity feeds CityChooseActivity's result back to the profile screen and waits
 * for that county's school count. The checks read the server's users and classes to see which
 * fields a completed profile sent, including what is dropped when the county changes after a
 * school and class were picked.
 */
package com.ralravia.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravia.AppTestSupport;
import com.ralravia.chat.db.ContactDao;
import com.ralravia.city.CityChooseActivity;
import com.ralravia.http.HttpClient;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

	private RegisterActivity registerScreen() throws Exception {
		// The logo screen forwards to login with nothing saved, and 注册 there starts the register
		// screen.
		LoginActivity login = launch(LoginActivity.class, nextStarted(launch(LogoActivity.class, null)));
		click(login, "注册");
		return launch(RegisterActivity.class, nextStarted(login));
	}

	private void register(RegisterActivity register, String account, String pwd, String confirm, String mobile) {
		type(register, R.id.username, account);
		type(register, R.id.password, pwd);
		type(register, R.id.confirm_password, confirm);
		type(register, R.id.mobile, mobile);
		// The email is derived from the account, so every call sends a filled email field.
		type(register, R.id.email, account + "@campus.example");
		click(register, "注册");
	}

	/**
	 * setSelection only posts the selection change; the idle delivers it to the listener, which
	 * loads the dependent spinner.
	 */
	private void select(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the spinner once its adapter reaches the expected count, idling again so its
	 * selection settles.
	 */
	private Spinner spinner(Activity activity, int id, int count) throws Exception {
		Spinner spinner = (Spinner) activity.findViewById(id);
		await(() -> spinner.getCount() == count);
		shadowOf(Looper.getMainLooper()).idle();
		return spinner;
	}

	/** Picks province, city and county in the CityChooseActivity that the profile screen starts. */
	private CityChooseActivity pickCity(CompleteUserInfoActivity complete, int province, int city, int county) throws Exception {
		complete.findViewById(R.id.city).performClick();
		CityChooseActivity choose = launch(CityChooseActivity.class, nextStarted(complete));
		select(choose, R.id.province, province);
		select(choose, R.id.city, city);
		select(choose, R.id.couny, county);
		click(choose, "确定");
		return choose;
	}

	/** Hands the picked city back to the profile screen and waits for the schools of that county. */
	private void chooseCity(CompleteUserInfoActivity complete, int province, int city, int county, int schools) throws Exception {
		CityChooseActivity choose = pickCity(complete, province, city, county);
		// Passes choose's result code and data to the profile screen as if it returned from
		// startActivityForResult.
		shadowOf(complete).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		spinner(complete, R.id.school, schools);
	}

	@Test
	public void newStudentRegistersCompletesTheProfileAndLogsIn() throws Exception {
		RegisterActivity register = registerScreen();
		click(register, "学生");
		register(register, "newstudent", "654321", "654321", "13600000009");
		CompleteUserInfoActivity complete = launch(CompleteUserInfoActivity.class, nextStarted(register));
		// the school and class picked before the county changed are not sent
		chooseCity(complete, 0, 0, 0, 3);
		select(complete, R.id.school, 1);
		spinner(complete, R.id.classes, 2);
		chooseCity(complete, 1, 0, 0, 2);
		click(complete, "完成");
		awaitToast("完善资料成功");
		JSONObject user = StubServer.find("users", "account", "newstudent");
		assertNull(user.get("unit_name"));
		assertFalse(StubServer.contains(StubServer.find("classes", "id", 301).getJSONArray("members"), user.get("id")));

		chooseCity(complete, 0, 0, 0, 3);
		// The city label joins province, city and district names.
		assertEquals("北京市北京市东城区", ((TextView) complete.findViewById(R.id.city)).getText().toString());
		select(complete, R.id.school, 1);
		assertEquals("七年级1班", spinner(complete, R.id.classes, 2).getSelectedItem());
		click(complete, "完成");
		// The second profile save gives the second toast, so the count reaching 2 means it
		// finished.
		await(() -> ShadowToast.shownToastCount() == 2);

		click(complete, "去登录");
		LoginActivity login = launch(LoginActivity.class, nextStarted(complete));
		type(login, R.id.username, "newstudent");
		type(login, R.id.password, "654321");
		click(login, "登录");
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("学生", ChatApplication.getInstance().getUser_2().getRole_name());
		assertEquals("实验中学", ChatApplication.getInstance().getUser_2().getUnit_name());
		Context context = RuntimeEnvironment.getApplication();
		await(() -> new ContactDao(context).getContactList().size() == 4);
	}

	@Test
	public void registerRefusesEmptyFieldsMismatchedPasswordsAndATakenAccount() throws Exception {
		// A blank REGISTER_HOSTURL and a stopped server leave the register screen without a host.
		// The first 注册 tap after the restart must report failure and fetch the host again.
		String host = HttpClient.REGISTER_HOSTURL;
		HttpClient.REGISTER_HOSTURL = "";
		StubServer.stop();
		try {
			// the register host's address could not be fetched: a tap on 注册 says so and fetches it again
			RegisterActivity register = registerScreen();
			Thread.sleep(300);
			StubServer.start();
			Context context = RuntimeEnvironment.getApplication();
			register(register, "someone", "1", "1", "1");
			awaitToast(context.getString(R.string.Registration_failed));
			await(() -> !HttpClient.REGISTER_HOSTURL.isEmpty());
			register(register, "", "1", "1", "1");
			awaitToast(context.getString(R.string.User_name_cannot_be_empty));
			register(register, "someone", "1", "2", "1");
			awaitToast(context.getString(R.string.Two_input_password));
			register(register, "someone", "1", "1", "");
			awaitToast(context.getString(R.string.Mobile_cannot_be_empty));
			// "student" already exists on the server, so registration is refused and no screen
			// starts.
			register(register, "student", "1", "1", "1");
			awaitToast("该账号已被注册");
			assertNull(shadowOf(register).getNextStartedActivity());
		} finally {
			// Restores the saved host so later tests register against the normal address.
			HttpClient.REGISTER_HOSTURL = host;
		}
	}

	@Test
	public void teacherAndResearcherProfilesNeedACityAndSendTheirOwnFields() throws Exception {
		// Role 1 comes from the extras. Tapping 完成 before any city is chosen must fail.
		Intent intent = new Intent().putExtra("userid", "2001").putExtra("usertype", "1").putExtra("role", 1);
		CompleteUserInfoActivity teacher = launch(CompleteUserInfoActivity.class, intent);
		click(teacher, "完成");
		awaitToast("完善资料失败");
		chooseCity(teacher, 1, 0, 0, 2);
		select(teacher, R.id.school, 1);
		select(teacher, R.id.grade, 2);
		select(teacher, R.id.xueke, 1);
		click(teacher, "完成");
		awaitToast("完善资料成功");
		JSONObject user = StubServer.find("users", "id", 2001);
		// The saved school name, nj and subject are joined with spaces for one comparison.
		assertEquals("玄武中学 8 2", user.get("unit_name") + " " + user.get("nj") + " " + user.get("subject"));

		// Reuses the intent with role 3. The researcher sends subject_jy, xd and county instead of
		// the teacher's fields, and the third toast shows that save finished.
		CompleteUserInfoActivity researcher = launch(CompleteUserInfoActivity.class, intent.putExtra("role", 3));
		chooseCity(researcher, 0, 0, 1, 1);
		select(researcher, R.id.xueke, 2);
		click(researcher, "初中");
		click(researcher, "完成");
		await(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("完善资料成功", ShadowToast.getTextOfLatestToast());
		assertEquals("英语 初中 110108", user.get("subject_jy") + " " + user.get("xd") + " " + user.get("county"));
	}
}
