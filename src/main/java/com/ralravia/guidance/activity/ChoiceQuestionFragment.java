/*
 * Renders a single-choice or true/false question as a RadioGroup with one button per option. Each
 * button is tagged with ExamUtil.Num2Letter of its 1-based position, and checking a button stores
 * that tag as the user's answer and marks the question "done". onCreate copies the options through
 * getData, and onStart rebuilds the buttons and re-checks any saved answer. After
 * ExamUtil.isSubmitAll is set, buttons become unclickable, the correct option's text is placed in
 * the answer view, and a wrong answer also shows the wrong image and that text. setCurrentAnswer
 * repeats the marking on buttons that onStart has already built.
 */
package com.ralravia.guidance.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.ralravia.guidance.damain.ChoiceQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.guidance.damain.QuestionType;
import com.ralravia.student.R;
import com.ralravia.utils.ExamUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionFragment extends QuestionFragment {
	private RadioGroup options;
	private TextView tv;
	private View view;
	/**
	 * Local copy of the question's options, filled by getData and read by onStart.
	 */
	private List<String> optionsList = new ArrayList<String>();
	private TextView answer;
	private View correctImage;
	private View goodQuestionView;
	private TextView questionNum;
	private TextView questionType;
	private Button knowpoint;

	private ChoiceQuestion cq = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_choicequestion, container,
				false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (removeIfNoQuestion(cq)) {
			return;
		}
		getData();
	}

	public void getData() {
		// Clearing first keeps a repeated getData call from duplicating options.
		optionsList.clear();
		for (int i = 0; i < cq.getOptions().size(); i++) {
			optionsList.add(cq.getOptions().get(i));
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		options = (RadioGroup) getActivity().findViewById(R.id.options);
		tv = (TextView) getActivity().findViewById(R.id.questionTitle);
		correctImage = getActivity().findViewById(R.id.correctimage);
		answer = (TextView) getActivity().findViewById(R.id.answer);
		goodQuestionView = getActivity().findViewById(R.id.goodQuestion);
		questionNum = (TextView) getActivity().findViewById(R.id.questionNum);
		questionType = (TextView) getActivity()
				.findViewById(R.id.questionType);
		knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(cq);
			}
		});

		// num is the index passed to setQuestion plus one, so index 0 shows "1."; before
		// setQuestion it stays unset and no label is written.
		if (num > 0) {
			questionNum.setText(num + ".");
		}

		if (cq.getType() == QuestionType.TRUE_OR_FALSE) {
			questionType.setText("判断题");
		} else {
			questionType.setText("单项选择题");
		}

		tv.setText(cq.getQuestionTitle());

		// Dropping the old buttons keeps a later onStart from doubling the options.
		options.removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < optionsList.size(); i++) {
			String text = optionsList.get(i);
			RadioButton rb = new RadioButton(getActivity());
			rb.setText(text);
			rb.setTextColor(getResources().getColor(R.color.textcolor));
			rb.setButtonDrawable(R.drawable.radiobutton);
			// This tag is what gets compared with both the saved user answer and the correct
			// answer.
			rb.setTag(ExamUtil.Num2Letter(i + 1));
			rb.layout(20, 20, 20, 20);
			options.addView(rb, lp);
			if (cq.getUserAnswer() != null
					&& cq.getUserAnswer().equals(ExamUtil.Num2Letter(i + 1))) {
				// On the first onStart no change listener is attached yet, so restoring the saved
				// answer does not alter the question's state.
				options.check(rb.getId());
			}
		}

		options.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is found through the activity by id, and its tag becomes the
				// stored answer.
				RadioButton rb = (RadioButton) getActivity().findViewById(
						checkedId);
				String userAnswer = rb.getTag().toString();
				cq.setUserAnswer(userAnswer);
				cq.setState("done");
			}
		});
		goodQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(cq);
			}
		});

		if (ExamUtil.isSubmitAll) {
			for (int i = 0; i < options.getChildCount(); i++) {
				RadioButton rb = (RadioButton) options.getChildAt(i);
				rb.setClickable(false);
				if (cq.getAnswer() != null
						&& cq.getAnswer().equals(rb.getTag().toString())) {
					answer.setText("正确答案:\n" + rb.getText());
				}
				if (cq.getUserAnswer() != null
						&& cq.getUserAnswer().equals(rb.getTag())) {
					options.check(rb.getId());
				}
			}
			// A null user answer counts as wrong. When correct, the image is shown with whatever
			// background it already has. When wrong, it is set to the wrong drawable and the
			// correct-answer text is revealed.
			if (cq.getUserAnswer() != null
					&& cq.getUserAnswer().equals(cq.getAnswer())) {
				correctImage.setVisibility(View.VISIBLE);
			} else {
				correctImage.setBackgroundResource(R.drawable.wrong);
				correctImage.setVisibility(View.VISIBLE);
				answer.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void setCurrentAnswer() {
		if (ExamUtil.isSubmitAll) {
			for (int i = 0; i < options.getChildCount(); i++) {
				RadioButton rb = (RadioButton) options.getChildAt(i);
				rb.setClickable(false);
				if (cq.getAnswer() != null
						&& cq.getAnswer().equals(rb.getTag().toString())) {
					answer.setText("正确答案:\n" + rb.getText());
				}
				if (cq.getUserAnswer() != null
						&& cq.getUserAnswer().equals(rb.getTag())) {
					options.check(rb.getId());
				}
			}
			if (cq.getUserAnswer() != null
					&& cq.getUserAnswer().equals(cq.getAnswer())) {
				correctImage.setVisibility(View.VISIBLE);
			} else {
				correctImage.setBackgroundResource(R.drawable.wrong);
				correctImage.setVisibility(View.VISIBLE);
				answer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setQuestion(Question cq, int num) {
		// The cast assumes a ChoiceQuestion; any other Question throws ClassCastException.
		this.cq = (ChoiceQuestion) cq;
		this.num = num + 1;
	}

}
