/*
 * A question page with no question. It only inflates fragment_start_exam, and its setQuestion and
 * setCurrentAnswer ignore their input, so it can fill any slot that expects a QuestionFragment.
 */
package com.ralravia.guidance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralravia.guidance.damain.Question;
import com.ralravia.student.R;

public class StartFragment extends QuestionFragment {
    
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_start_exam, container,false);
		
		
		return view;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Both arguments are ignored, so num stays at its default of 0.
	 */
	@Override
	public void setQuestion(Question cq,int position) {
		
		
		
	
		
	}
	
	
	@Override
	public void setCurrentAnswer() {
		
	
		
	}
	
}
