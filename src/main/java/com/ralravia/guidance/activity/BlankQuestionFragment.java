/*
 * Renders a fill-in-the-blank question by splitting its title on "&" into text segments and
 * placing a LineEditText after every segment except the last inside the options group. Each edit's
 * tag is its blank index, and its watcher writes typed text into the question's blanks list at
 * that index. Non-empty input marks the question "done". onStart rebuilds the views each time it
 * runs. Once ExamUtil.isSubmitAll is set, it rebuilds one last time from the saved answers and
 * shows the correct answer with a correct or wrong image. setCurrentAnswer repeats that marking
 * into the separate blanks layout, colouring each entry by whether it matches.
 */
package com.ralravia.guidance.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralravia.guidance.damain.BlankQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.student.R;
import com.ralravia.utils.ExamUtil;
import com.ralravia.widget.LineEditText;

public class BlankQuestionFragment extends QuestionFragment {
	private BlankViewGroup options;
	private TextView questionType;
	private TextView questionTitle;
	private LinearLayout blanks;
	private TextView answer;
	private View correctImage;
	private View goodQuestionView;
	private TextView questionNum;
	private View view;
	private Button knowpoint;
	/**
	 * Set only by setQuestion, so it stays null until that call.
	 */
	private BlankQuestion cq = null;
	/**
	 * Becomes true the first time the submitted view is built; after that neither rebuild branch
	 * in onStart runs, so the marked layout is kept when the page is shown again.
	 */
	private Boolean isShow = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_blankquestion, container,
				false);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops here when removeIfNoQuestion reports true for the current question, so getData is
		// skipped.
		if (removeIfNoQuestion(cq)) {
			return;
		}
		getData();
	}

	public void getData() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Most views are looked up in the host activity's hierarchy, so they resolve only once
		// this fragment's layout is attached; knowpoint is looked up in the fragment's own view.
		options = (BlankViewGroup) getActivity().findViewById(R.id.options);
		blanks = (LinearLayout) getActivity().findViewById(R.id.blanks);
		correctImage = getActivity().findViewById(R.id.correctimage);
		answer = (TextView) getActivity().findViewById(R.id.answer);
		goodQuestionView = getActivity().findViewById(R.id.goodQuestion);
		questionNum = (TextView) getActivity().findViewById(R.id.questionNum);
		questionType = (TextView) getActivity()
				.findViewById(R.id.questionType);
		questionTitle = (TextView) getActivity().findViewById(
				R.id.questionTitle);
		knowpoint = (Button) view.findViewById(R.id.knowbtn);
		knowpoint.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				showKnowNameWindow(cq);
			}
		});
		// num is the index passed to setQuestion plus one, so index 0 shows "1.".
		questionNum.setText(this.num + ".");

		questionType.setText("填空题");

		// The title text is rendered piecewise between the blanks, so the title view stays empty
		String text = new String();
		// Example: "Sky is & and grass is &." gives ["Sky is ", " and grass is ", "."], three
		// segments with two edits between them. String.split drops trailing empty strings, so "A &
		// B &" gives only ["A ", " B "] and one edit.
		String[] textarray = cq.getQuestionTitle().split("&");
		// The editable layout is built only while the question is unsubmitted and the marked view
		// has not yet been shown.
		if (!ExamUtil.isSubmit && !isShow) {
			options.removeAllViews();// 回到这个页面时onStart再次执行,重新放题目的各段和空
			if (textarray != null && textarray.length > 1) {
				for (int i = 0; i < textarray.length; i++) {
					TextView num = new TextView(getActivity());
					num.setText(textarray[i]);
					num.setTextSize(20);
					num.setTextColor(getResources().getColor(R.color.black));
					final LineEditText et = new LineEditText(
							getActivity(), null);
					et.setWidth(120);
					// The tag is read back by the watcher to choose which blanks entry to
					// overwrite. cq.getBlanks() must already hold an entry at that index, because
					// List.set does not grow a list.
					et.setTag(i);
					et.setBackgroundDrawable(null);
					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							cq.getBlanks().set(
									Integer.parseInt(et.getTag().toString()),
									s.toString());
							if (s.length() > 0) {// 显示题目时填进的空串不算作答
								cq.setState("done");
							}

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					options.addView(num);
					LayoutParams lp = new LayoutParams(120,
							LayoutParams.WRAP_CONTENT);
					if (i != textarray.length - 1) {
						options.addView(et, lp);
						// setText fires the watcher added above, so the same value is written
						// straight back into blanks at index i.
						et.setText(cq.getBlanks().get(i));
						if (cq.getUserAnswer() != null
								&& cq.getUserAnswer().size() > i
								&& cq.getBlanks().get(i).isEmpty()) {// 改过的空不用已保存的答案盖掉
							// This text also passes through the watcher, so the saved answer is
							// copied into blanks and, when non-empty, marks the question "done".
							et.setText(cq.getUserAnswer().get(i));
						}
					}
				}
			} else {
				// A title without "&" becomes one text view followed by one edit at index 0, so
				// the blank sits after the whole title.
				TextView num = new TextView(getActivity());
				num.setText(textarray[0]);
				num.setTextSize(20);
				num.setTextColor(getResources().getColor(R.color.black));
				final LineEditText et = new LineEditText(getActivity(), null);
				et.setWidth(120);
				et.setTag(0);

				et.setBackgroundDrawable(null);
				et.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						cq.getBlanks().set(Integer.parseInt(et.getTag().toString()),
								s.toString());
						if (s.length() > 0) {
							cq.setState("done");
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				options.addView(num);
				LayoutParams lp = new LayoutParams(120,  LayoutParams.WRAP_CONTENT);
				options.addView(et, lp);
				et.setText(cq.getBlanks().get(0));
				// Here any non-empty saved answer list is enough, where the loop above needs
				// size() > i.
				if (cq.getUserAnswer() != null
						&& cq.getUserAnswer().size() != 0
						&& cq.getBlanks().get(0).isEmpty()) {
					et.setText(cq.getUserAnswer().get(0));
				}
			}

		}
		// text is never assigned, so the title view is always cleared.
		questionTitle.setText(text);
		goodQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(cq);
			}
		});

		// These edits get no watcher, so text shown from the saved answers is not written back
		// into blanks.
		if (ExamUtil.isSubmitAll && !isShow) {
			isShow = true;
			options.removeAllViews();
			if (textarray != null && textarray.length > 1) {
				for (int i = 0; i < textarray.length; i++) {
					TextView num = new TextView(getActivity());
					num.setText(textarray[i]);
					num.setTextSize(20);
					num.setTextColor(getResources().getColor(R.color.black));
					final LineEditText et = new LineEditText(
							getActivity(), null);
					et.setWidth(120);
					et.setTag(i);
					et.setTextSize(20);
					et.setBackgroundDrawable(null);

					options.addView(num);
					LayoutParams lp = new LayoutParams(120,
							LayoutParams.WRAP_CONTENT);
					if (i != textarray.length - 1) {
						lp.gravity = Gravity.TOP;
						options.addView(et, lp);
						if (cq.getUserAnswer() != null
								&& cq.getUserAnswer().size() > i) {
							et.setText(cq.getUserAnswer().get(i));
						}
					}
				}
			} else {
				TextView num = new TextView(getActivity());
				num.setText(textarray[0]);
				num.setTextSize(20);
				num.setTextColor(getResources().getColor(R.color.black));
				LineEditText et = new LineEditText(getActivity(), null);
				et.setWidth(120);
				et.setTag(0);

				et.setBackgroundDrawable(null);
				if (cq.getUserAnswer() != null
						&& cq.getUserAnswer().size() != 0) {
					et.setText(cq.getUserAnswer().get(0));
				}
				options.addView(num);
				LayoutParams lp = new LayoutParams(120,  LayoutParams.WRAP_CONTENT);
				options.addView(et, lp);
			}
			// Joins the correct answers, each followed by a tab and a space, e.g. ["red", "blue"]
			// gives "red\t blue\t ".
			String stranswer = "";
			for (int i = 0; i < cq.getAnswer().size(); i++) {
				stranswer = stranswer + cq.getAnswer().get(i) + "\t ";
			}
			answer.setVisibility(View.VISIBLE);
			answer.setText("正确答案：" + stranswer);
			correctImage.setVisibility(View.VISIBLE);
			boolean istrue = true;
			// The answer counts as correct only when blanks has the same size as the answer list
			// and every entry matches by String.equals, so ["Red"] against ["red"] is wrong.
			if (cq.getBlanks() == null
					|| cq.getBlanks().size() != cq.getAnswer().size()) {
				istrue = false;
			} else {
				for (int i = 0; i < cq.getAnswer().size(); i++) {
					if (!cq.getBlanks().get(i).equals(cq.getAnswer().get(i))) {
						istrue = false;
						break;
					}
				}
			}

			if (istrue) {
				correctImage
						.setBackgroundResource(R.drawable.correct);
			} else {
				correctImage
						.setBackgroundResource(R.drawable.wrong);
			}
		}

	}

	@Override
	public void setQuestion(Question cq, int num) {
		// The cast assumes the caller passes a BlankQuestion; any other Question throws
		// ClassCastException.
		this.cq = (BlankQuestion) cq;
		this.num = num + 1;
	}

	@Override
	public void setCurrentAnswer() {
		// Builds disabled copies of the entries in the blanks layout, one per correct-answer
		// entry. Positions beyond the size of blanks stay empty and uncoloured.
		if (ExamUtil.isSubmitAll) {
			blanks.removeAllViews();
			for (int i = 0; i < cq.getAnswer().size(); i++) {
				LineEditText et = new LineEditText(getActivity(), null);
				et.setBackgroundDrawable(null);
				LayoutParams lp = new LayoutParams((LayoutParams.WRAP_CONTENT),
						(LayoutParams.WRAP_CONTENT));
				et.setLayoutParams(lp);
				if (cq.getBlanks().size() > i) {
					et.setText(cq.getBlanks().get(i));
					// Blue marks an entry that equals the correct answer at the same index; red
					// marks any other entry.
					if (cq.getBlanks().get(i).equals(cq.getAnswer().get(i))) {
						et.setTextColor(getResources().getColor(R.color.blue));
					} else {
						et.setTextColor(getResources().getColor(R.color.red));
					}
				}
				et.setEnabled(false);
				blanks.addView(et);
			}

			String stranswer = "";
			for (int i = 0; i < cq.getAnswer().size(); i++) {
				stranswer = stranswer + cq.getAnswer().get(i) + "\t ";
			}
			answer.setVisibility(View.VISIBLE);
			answer.setText("正确答案：" + stranswer);
			correctImage.setVisibility(View.VISIBLE);
			boolean istrue = true;
			if (cq.getBlanks() == null
					|| cq.getBlanks().size() != cq.getAnswer().size()) {
				istrue = false;
			} else {
				for (int i = 0; i < cq.getAnswer().size(); i++) {
					if (!cq.getBlanks().get(i).equals(cq.getAnswer().get(i))) {
						istrue = false;
						break;
					}
				}
			}

			if (istrue) {
				correctImage
						.setBackgroundResource(R.drawable.correct);
			} else {
				correctImage
						.setBackgroundResource(R.drawable.wrong);
			}
		}
	}

}
