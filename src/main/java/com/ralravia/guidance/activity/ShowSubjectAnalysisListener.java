/*
 * Click handler that opens SubjectAnalysisActivity for one row of a PracticeAnalysisActivity list.
 * It passes the row index as the int extra "item" and launches through the adapter's context.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.view.View;

class ShowSubjectAnalysisListener implements View.OnClickListener{
    
	final PracticeAnalysisActivity.MyListAdapter adapter;
	
	private final int position;
	
	ShowSubjectAnalysisListener(PracticeAnalysisActivity.MyListAdapter adapter,int i){
		this.adapter = adapter;
		position = i;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,SubjectAnalysisActivity.class);
		intent.putExtra("item", position);
		adapter.context.startActivity(intent);
	}
       
	
}
