/*
 * Click handler for an essay-question row. It packs the student, paper and question ids and the
 * student's text and image answers into extras, then starts TeacherTuyaActivity for a result
 * through the adapter's context.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralravia.guidance.damain.EssayQuestion;

class MarkEssayListener implements View.OnClickListener{
    
	final StudentAnalysisActivity.MyListAdapter adapter;
	
	private final EssayQuestion question;
	
	private final int position;
	
	
	MarkEssayListener(StudentAnalysisActivity.MyListAdapter adapter,EssayQuestion question,int i){
		this.adapter = adapter;
		this.question = question;
		position = i;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,TeacherTuyaActivity.class);
		Bundle bundle = new Bundle();
		// StudentAnalysisActivity.stuID must hold a decimal integer. Otherwise Integer.parseInt
		// throws NumberFormatException and nothing is started.
		bundle.putInt("stuID", Integer.parseInt(StudentAnalysisActivity.stuID));
		bundle.putString("paperID", question.getPaperid());
		bundle.putString("titleID",question.getId());
		bundle.putString("questionTitle", question.getQuestionTitle());
		bundle.putString("questionType", question.getType()+"");
		bundle.putString("stuTextAnswer", question.getStuTextAnswer());
		bundle.putString("stuImageAnswerPath", question.getStuImageAnswerPath());
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		adapter.context.startActivityForResult(intent,40);
	}
       
	
}
