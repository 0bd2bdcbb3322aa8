/*
 * Lets a teacher view one student's homework images and mark the work as read. The homework id and
 * student id come from the starting Intent and form the query for both requests. getWork fetches
 * the StudentWork and fills the title, read button and thumbnail grid. read() posts the
 * mark-as-read request and changes the button text only when the server reports success.
 */
package com.ralravia.work.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.http.MyResponse;
import com.ralravia.http.WorkHttpURL;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.utils.FastjsonUtil;
import com.ralravia.widget.NoScrollGridView;
import com.ralravia.work.adapter.NoScrollMyImagesGridAdapter;
import com.ralravia.work.domain.StudentWork;

/**
 * 一个学生的作业答案,老师批阅
 */
public class StudentWorkActivity extends BaseActivity {
	private int user_id, wid;
	private StudentWork work;
	private ImageView ivmywork;
	private Button btnread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_work);
		// A missing extra gives 0, which is then sent to the server as is.
		user_id = getIntent().getIntExtra("user_id", 0);
		wid = getIntent().getIntExtra("wid", 0);
		ivmywork = (ImageView) findViewById(R.id.ivmywork);
		btnread = (Button) findViewById(R.id.btnread);
		btnread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				read();
			}
		});
		getWork();
	}

	/**
	 * Shared by getWork and read() so that both requests name the same work and student, for
	 * example ?wid=5&user_id=9.
	 */
	private String query() {
		return "?wid=" + wid + "&user_id=" + user_id;
	}

	private void getWork() {
		new AsynHttp(new HttpTask(WorkHttpURL.HOSTURL + WorkHttpURL.STUDENT_ANSWERS + query(), null) {
			@Override
			public void onSuccess(String response) {
				// json2object returns null for a bad body, leaving work null.
				work = FastjsonUtil.json2object(response, StudentWork.class);
			}

			@Override
			public void onError() {
				Toast.makeText(StudentWorkActivity.this, R.string.page_load_error, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
				// Without a parsed work or its image list the page stays blank; no message is
				// shown here.
				if (work == null || work.getStudentimages() == null) {
					return;
				}
				((TextView) findViewById(R.id.title)).setText(work.getUser_name());
				// read == 1 marks work as already reviewed; any other value shows the button as
				// not yet reviewed.
				btnread.setText(work.getRead() == 1 ? "已批阅" : "批阅");
				NoScrollGridView gridview = (NoScrollGridView) findViewById(R.id.gridView);
				gridview.setAdapter(new NoScrollMyImagesGridAdapter(StudentWorkActivity.this, work.getStudentimages()));
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping a thumbnail loads that image's attach address into the large
						// ImageView; grid positions match the list indices.
						ImageLoader.getInstance().displayImage(work.getStudentimages().get(position).getAttach(), ivmywork);
					}
				});
			}
		});
	}

	/**
	 * The button stays clickable after marking, so each tap sends the request again.
	 */
	private void read() {
		new AsynHttp(new HttpTask(WorkHttpURL.HOSTURL + WorkHttpURL.READ_WORK + query(), null) {
			MyResponse myresponse;

			@Override
			public void onSuccess(String response) {
				// Empty bodies are skipped, so myresponse stays null and the button is left
				// unchanged.
				if (!TextUtils.isEmpty(response)) {
					myresponse = FastjsonUtil.json2object(response, MyResponse.class);
				}
			}

			@Override
			public void onFinished() {
				// Only a successflag of 1 counts as success.
				if (myresponse != null && myresponse.getSuccessflag() == 1) {
					btnread.setText("已批阅");
				}
			}
		});
	}
}
