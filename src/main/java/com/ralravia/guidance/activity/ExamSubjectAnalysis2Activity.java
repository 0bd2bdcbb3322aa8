/*
 * Asks a server endpoint which students match the question, paper, answer and type named in the
 * launching Intent, and shows them as a grid. The reply is a comma-separated list of user ids.
 * Each id is matched against the application's contact list, and the matching contacts go into a
 * list. That list is given to the grid adapter in onFinished. initWidget must run before the
 * request, so the list and grid exist when the callbacks use them.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.guidance.adapter.GridViewStudentAdapter;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.student.activity.BaseActivity;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamSubjectAnalysis2Activity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	// 九宫格学生
	private GridView gv_students;

	/**
	 * Filled by onSuccess and handed to the grid adapter in onFinished; it starts empty, so a
	 * reply that matches nothing still gives an empty grid.
	 */
	List<Contact> contacts;

	String pagerID;

	String titleID;
	String typename;
	String useranswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_analysis2);

		// Must come before getData, because the request callbacks use contacts and gv_students.
		initWidget();

		Intent intent = this.getIntent();
		pagerID = intent.getStringExtra("pagerID");
		titleID = intent.getStringExtra("titleID");
		useranswer = intent.getStringExtra("useranswer")	;
		typename = intent.getStringExtra("typename");	
		
		getData(titleID,pagerID,useranswer,typename);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	public void initWidget() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_students = (GridView) findViewById(R.id.gv_students);
		contacts = new ArrayList<Contact>();
		iv_back.setOnClickListener(this);
	}


	public void getData(String titleID, String pagerID,String useranswer,
			String typename) {
		String path = GuidanceHttpUrl.HOSTURL+ "/defaultteststudentlist.ashx";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("titleID", titleID);
		params.put("pagerID", pagerID);
		params.put("useranswer", useranswer);
		params.put("typename", typename);
		new AsynHttp(new HttpTask(path, params) {
			@Override
			public void onStart() {
				WaitProgressDialog.show(
						ExamSubjectAnalysis2Activity.this, true, true);
			}

			@Override
			public void onSuccess(String json) {
				try {
					// For a reply of "12,7" this gives ids 12 and 7. Each id is compared with
					// every contact, so an id repeated in the reply adds the same contact twice.
					String[] userids = json.split(",");
					List<Contact> clist = ChatApplication.getInstance().getContactList();
					for (int i =0; i< userids.length; i++){
						// A null or empty contact list adds nothing, leaving the grid empty.
						if (clist!=null&&clist.size()>0){
							for (Contact contact : clist) {
								// A non-numeric id, including the single empty string that an
								// empty reply splits into, makes parseInt throw. The catch then
								// ends matching but keeps the contacts already added.
								if (contact.getUserid()==Integer.parseInt(userids[i])){
									contacts.add(contact);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// Builds the adapter from whatever contacts were collected, then hides the dialog
				// opened in onStart.
				GridViewStudentAdapter gridAdapter = new GridViewStudentAdapter(
						ExamSubjectAnalysis2Activity.this, contacts);
				gv_students.setAdapter(gridAdapter);
				WaitProgressDialog.hideDialog();
			}
		});

	}


}
