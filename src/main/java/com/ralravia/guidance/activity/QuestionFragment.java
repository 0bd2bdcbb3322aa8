/*
 * Base class for the per-question pages. Each subclass shows a Question through setQuestion and
 * stores the user's answer through setCurrentAnswer. The class also supplies two dialogs that any
 * page can open. One edits a question's good-question flag, knowledge text and notes and posts
 * them to the server. The other only shows the question's knowledge-point name. removeIfNoQuestion
 * lets a subclass drop itself when the system recreated it without a question.
 */
package com.ralravia.guidance.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.guidance.damain.Question;
import com.ralravia.http.GuidanceHttpUrl;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.http.AsynHttp;
import com.ralravia.http.HttpTask;
import com.ralravia.widget.WaitProgressDialog;

import java.util.HashMap;

public abstract class QuestionFragment extends Fragment {
	protected int num;//练习的第多少题
	public abstract void setQuestion(Question cq,int position);//显示当前题目
	public abstract void setCurrentAnswer();//保存当前答案
	//系统重建的碎片没有题目(没调用过setQuestion):移除它,页面重新加载题目后会放上新的
	protected boolean removeIfNoQuestion(Question cq){
		// The removal is only committed here and takes effect later, so a caller that gets true
		// must skip setting up its views.
		if(cq==null){
			getFragmentManager().beginTransaction().remove(this).commit();
		}
		return cq==null;
	}
	//设为好题
	public void showPopupWindow(final Question cq){
		final Dialog dialog = new Dialog(getActivity());
		View view = this.getActivity().getLayoutInflater().inflate(R.layout.activity_good_question, null);
		Button queding = (Button) view.findViewById(R.id.queding);
		Button quxiao = (Button) view.findViewById(R.id.quxiao);
		final EditText knowtext = (EditText) view.findViewById(R.id.knowtext);
		final EditText othercontext = (EditText) view.findViewById(R.id.othercontext);
		final CheckBox flag=(CheckBox)view.findViewById(R.id.isgoodquestion);
		knowtext.setText(cq.getKnowText());
		othercontext.setText(cq.getOtherContext());
		// A question never marked before, with a null flag, opens with the box ticked, so
		// confirming marks it good by default.
		if(cq.getIsGoodQuestion()==null){
			flag.setChecked(true);
		}else{
			flag.setChecked(cq.getIsGoodQuestion());
		}
		queding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				WaitProgressDialog.show(getActivity(),true,true);
				
				// The edited texts and the flag are written into cq before the request is sent, so
				// the local question keeps them even if saving fails.
				cq.setKnowText(knowtext.getText().toString());
				cq.setOtherContext(othercontext.getText().toString());
				final String path = GuidanceHttpUrl.HOSTURL+"/defaultmakegood.ashx";
				HashMap<String,String>param=new HashMap<String,String>();
				param.put("UserID", ChatApplication.getInstance().getUser_2().getId()+"");
				param.put("Type",cq.getStrType());
				param.put("knowtext",knowtext.getText().toString());
				param.put("othercontext", othercontext.getText().toString());
				param.put("TitleID",cq.getId());
				
				if(flag.isChecked()){
					cq.setIsGoodQuestion(true);
					param.put("flag", "1");
				}else{
					cq.setIsGoodQuestion(false);
					param.put("flag", "0");
				}
				//问题的名称
				param.put("TitleName", cq.getQuestionTitle());
				
				new AsynHttp(new HttpTask(path,param){
					// Holds the result for this request only. Just a response body of exactly "1"
					// counts as saved, and anything else shows the failure toast.
					boolean success = false;
					public void onSuccess(String response) {
						if("1".equals(response)){
							success=true;
						}
					}
					@Override
					public void onFinished() {
						WaitProgressDialog.hideDialog();
						// The fragment may be detached by the time the reply arrives. Then
						// getActivity is null, and the dialog cancel and the toast are both
						// skipped.
						if(getActivity()==null){//已离开这道题
							return;
						}
						dialog.cancel();
						if(success){
							
							Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
						}
						
					}
					@Override
					public void onError() {
						WaitProgressDialog.hideDialog();
						if(getActivity()==null){
							return;
						}
						Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_LONG).show();
					}
				});
				
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        dialogWindow.setGravity(Gravity.CENTER);  
        // The size is in fixed pixels, not scaled to the screen; the knowledge-point dialog below
        // uses 400x200.
        lp.width = 400; 
        lp.height = 600; 
        dialogWindow.setAttributes(lp);  
		dialog.show();
		
	}
	
	public void showKnowNameWindow(Question cq){
		// Read-only: it shows cq's knowledge-point name, closes on the confirm button and sends
		// nothing.
		final Dialog dialog = new Dialog(getActivity());
		View view = this.getActivity().getLayoutInflater().inflate(R.layout.activity_know_name, null);
		TextView knowtext = (TextView) view.findViewById(R.id.knowtext);
		knowtext.setText(cq.getP_knowname());
		
		Button queding = (Button) view.findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        dialogWindow.setGravity(Gravity.CENTER);  
        lp.width = 400; 
        lp.height = 200; 
        dialogWindow.setAttributes(lp);
		
        dialog.show();
	}

}
