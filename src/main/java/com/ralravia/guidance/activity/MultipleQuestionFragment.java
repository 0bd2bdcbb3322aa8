/*
 * Shows one multiple-choice question as a column of check boxes, one per option, and keeps the
 * question's user-answer list in step with what is checked. setQuestion must run before onCreate,
 * because onCreate checks cq and copies its options into optionsList through getData. onStart then
 * looks up the views, rebuilds the boxes from optionsList and restores saved choices. When
 * ExamUtil.isSubmitAll is set, onStart and setCurrentAnswer lock the boxes and show the correct or
 * wrong marker.
 */
package com.ralravia.guidance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralravia.guidance.damain.MultipleChoiceQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.student.R;
import com.ralravia.utils.ExamUtil;

import java.util.ArrayList;
import java.util.List;

public class MultipleQuestionFragment extends QuestionFragment {

	private TextView tv;
	private RadioGroup options;
	/**
	 * Copy of cq's option texts, filled by getData; onStart builds one check box per entry.
	 */
	private List<String> optionsList = new ArrayList<String>();
	/**
	 * Assigned only by setQuestion; onCreate and every listener read it.
	 */
	private MultipleChoiceQuestion cq = null;
	private View correctImage;
	private TextView answer;
	private TextView questionNum;
	private TextView questionType;
	private View goodQuestionView;
	private Button knowpoint;
	private View view;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mulchoicequestion, container,false);
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited check reports no question, return before getData reads cq's options.
		if (removeIfNoQuestion(cq)) {
			return;
		}
		getData();
		
	}
  
	
 

	@Override
	public void onStart() {
		super.onStart();

		 
		// Most views are found through the host activity rather than this fragment's own view;
		// only knowbtn is looked up in view.
		options = (RadioGroup) getActivity().findViewById(R.id.options);
		tv = (TextView) getActivity().findViewById(R.id.questionTitle);
		
		correctImage = getActivity().findViewById(R.id.correctimage);
		answer = (TextView) getActivity().findViewById(R.id.answer);
		
		goodQuestionView = getActivity().findViewById(R.id.goodQuestion);
		
		questionNum = (TextView) getActivity().findViewById(R.id.questionNum);
		questionType = (TextView) getActivity().findViewById(R.id.questionType);
		
		knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				 showKnowNameWindow(cq);
			}
		});
		// num is set by setQuestion as index + 1, so the question at index 0 is shown as "1.".
		questionNum.setText(num+".");
		questionType.setText("多项选择题");
		tv.setText(cq.getQuestionTitle());
		// Clearing first keeps a second onStart on the same fragment from adding every option
		// twice.
		options.removeAllViews();
		for (int i = 0; i < optionsList.size(); i++) {
			String text = optionsList.get(i);
			final CheckBox rb = new CheckBox(getActivity());
			
			rb.setText(text);
			rb.setTextColor(getResources().getColor(R.color.textcolor));
			
			rb.setButtonDrawable(R.drawable.radiobutton);
			// The tag is the letter ExamUtil.Num2Letter gives for the 1-based position; the same
			// letters are stored in the user answer and compared with getAnswer.
			rb.setTag(ExamUtil.Num2Letter(i + 1));

			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Any toggle, checking or unchecking, marks the question as done.
					cq.setState("done");
					if(isChecked){
						if(!cq.getUserAnswer().contains(rb.getTag().toString()))// 恢复已保存的选项时不要重复添加
							cq.getUserAnswer().add(rb.getTag().toString());
					}else{
						// Unchecking removes the letter; if it is not in the list, remove leaves
						// the list unchanged.
						cq.getUserAnswer().remove(rb.getTag().toString());
					}
				}
			});
			
			// The listener is already attached here, so restoring a saved choice with setChecked
			// also runs onCheckedChanged.
			options.addView(rb);
			if (cq.getUserAnswer() != null && cq.getUserAnswer().contains(ExamUtil.Num2Letter(i + 1)))
				rb.setChecked(true);
			
			if (cq.getUserAnswer() != null && cq.getUserAnswer().contains(ExamUtil.Num2Letter(i + 1)))
				rb.setChecked(true);
		}
		
		goodQuestionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(cq);
			}
		});
		
		// Once everything is submitted, boxes stop taking clicks and the answer is graded.
		if (ExamUtil.isSubmitAll){
		
			for (int i = 0; i < options.getChildCount(); i++) {
				CheckBox rb = (CheckBox) options.getChildAt(i);

				rb.setClickable(false); // 设置不可选

				if (cq.getUserAnswer() != null && cq.getUserAnswer().contains(ExamUtil.Num2Letter(i + 1)))
					rb.setChecked(true);
			}
			answer.setText("正确答案: " + cq.getAnswer());
			// The answer is correct only when both lists have the same size and the user's holds
			// every correct letter: with answer [A, C], [A, C] passes, while [A] fails on size and
			// [A, B] fails on containment.
			if (cq.getUserAnswer() != null && cq.getUserAnswer().size() == cq.getAnswer().size() && cq.getUserAnswer().containsAll(cq.getAnswer())) 
			{
				correctImage.setVisibility(View.VISIBLE);
			}
			else{	 
				correctImage.setBackgroundResource(R.drawable.wrong);
				correctImage.setVisibility(View.VISIBLE);
				answer.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Repeats the submitted-state lock and grading from onStart for boxes that already exist,
	 * without re-checking them.
	 */
	@Override
	public void setCurrentAnswer() 
	{	
		if (ExamUtil.isSubmitAll)
		{
		for (int i = 0; i < options.getChildCount(); i++) 
		{
			CheckBox rb = (CheckBox) options.getChildAt(i);
			rb.setClickable(false); // 设置不可选
			answer.setText("正确答案: " + cq.getAnswer());
			if (cq.getUserAnswer() != null && cq.getUserAnswer().size() == cq.getAnswer().size() && cq.getUserAnswer().containsAll(cq.getAnswer()))
				{
					correctImage.setVisibility(View.VISIBLE);
				}
			else
			{	 
					correctImage.setBackgroundResource(R.drawable.wrong);
					correctImage.setVisibility(View.VISIBLE);
					answer.setVisibility(View.VISIBLE);
			}
		}
		}
			
	}
	@Override
	public void setQuestion(Question cq, int i) {
		// The cast throws ClassCastException for any Question that is not a
		// MultipleChoiceQuestion.
		this.cq =  (MultipleChoiceQuestion) cq;
		 num = i + 1;
	}
	public void getData(){
		// Clearing first means repeated calls replace the copy rather than append to it.
		optionsList.clear();
		for (int i = 0; i <  cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}
	}
}
