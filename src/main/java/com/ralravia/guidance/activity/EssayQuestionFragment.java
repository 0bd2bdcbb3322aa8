/*
 * Shows one essay question in a quiz and lets the student answer either by typing or by drawing a
 * handwritten answer in StudentTuyaActivity. setQuestion must run first, because onCreate and
 * onStart both read the stored question and display number. A keyboard icon and a handwriting icon
 * act as a two-state toggle, and their clickable flags record which mode is not active. The
 * handwritten answer is a JPEG on external storage under campusChat/essay, named from the user id,
 * PracticeActivity.id and the question id. Once ExamUtil.isSubmitAll is set, the same screen shows
 * the saved answer read-only next to the reference answer.
 */
package com.ralravia.guidance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravia.guidance.damain.EssayQuestion;
import com.ralravia.guidance.damain.Question;
import com.ralravia.student.ChatApplication;
import com.ralravia.student.R;
import com.ralravia.utils.ExamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EssayQuestionFragment extends QuestionFragment {

    private TextView tv;
    private EditText et_answer;
    private ImageView iv_answer;
    private ImageView iv_jianpan;
    private ImageView iv_shouxie;
    /**
     * The question on screen. It stays null until setQuestion assigns it, and the listeners below
     * write the student's answer and state back into it.
     */
    private EssayQuestion cq = null;
    private View correctImage;
    private TextView answer;
    private View goodQuestionView;
    private TextView questionNum;//第几题
    private TextView questionType;//题型
    private Button knowpoint;//知识点
    /**
     * The root inflated in onCreateView. Only the knowledge-point button is looked up in it; every
     * other widget is found through the activity.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_essayquestion, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current question goes to the inherited check, and a true result skips getData.
        if (removeIfNoQuestion(cq)) {
            return;
        }
        getData();//获取数据
    }

    @Override
    public void onStart() {
        super.onStart();
        // These lookups run against the whole activity window, not this fragment's view, so they
        // find whichever matching widgets the activity currently holds.
        tv = (TextView) getActivity().findViewById(R.id.questionTitle);
        et_answer = (EditText) getActivity().findViewById(R.id.et_answer);
        iv_answer = (ImageView) getActivity().findViewById(R.id.iv_answer);
        iv_jianpan = (ImageView) getActivity().findViewById(R.id.iv_jianpan);
        iv_shouxie = (ImageView) getActivity().findViewById(R.id.iv_shouxie);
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

        // num is already one-based from setQuestion, so the question at index 0 is labelled "1.".
        questionNum.setText(num + ".");
        questionType.setText("简答题");

        tv.setText(cq.getQuestionTitle());
        et_answer.setText(cq.getStuTextAnswer());

        // Every edit copies the whole text into the question and marks it "done", so the model
        // always holds the latest typed text, even when it is empty.
        et_answer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                cq.setStuTextAnswer(s.toString());
                cq.setState("done");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        goodQuestionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPopupWindow(cq);
            }
        });


        // After everything is submitted, the input toggles are hidden. Any saved handwriting image
        // is shown, the text answer is displayed but disabled, and the reference answer appears.
        if (ExamUtil.isSubmitAll) {
            iv_jianpan.setVisibility(View.GONE);
            iv_shouxie.setVisibility(View.GONE);
            String filename = null;
            Bitmap bmp = null;
            try {
                // The three parts are concatenated with no separator. loadImage builds the same
                // name, so both code paths read the same file.
                filename = ChatApplication.getInstance().getUser_2().getId() + PracticeActivity.id + cq.getId() + ".jpg";
                File filedir = new File(Environment.getExternalStorageDirectory().getPath() + "/campusChat/essay");// 保存文件的sd卡路径
                if (!filedir.exists()) {
                    filedir.mkdirs();
                }

                String answerPath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/essay" + "/" + filename;

                // A missing file throws FileNotFoundException, which the IOException handler
                // catches. bmp then stays null and the image view is left unchanged.
                InputStream inputStream = new FileInputStream(new File(answerPath));
                bmp = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bmp != null) {
                iv_answer.setImageBitmap(bmp);
                iv_answer.setVisibility(View.VISIBLE);
            }
            et_answer.setText(cq.getStuTextAnswer());
            et_answer.setText(cq.getUserAnswer().toString());
            et_answer.setVisibility(View.VISIBLE);
            et_answer.setEnabled(false);
            answer.setVisibility(View.VISIBLE);
            answer.setText("参考答案：" + cq.getAnswer());
        } else {
            loadImage();
        }
        // The clickable check makes a tap on the already active keyboard mode do nothing.
        // Otherwise the text box is shown, the image is hidden and the two icons swap state.
        iv_jianpan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (iv_jianpan.isClickable()) {
                    et_answer.setVisibility(View.VISIBLE);
                    iv_answer.setVisibility(View.GONE);
                    iv_jianpan.setImageResource(R.drawable.jianpan2);
                    iv_jianpan.setClickable(false);
                    iv_shouxie.setImageResource(R.drawable.shouxie1);
                    iv_shouxie.setClickable(true);
                }
            }
        });

        // Switching to handwriting opens the drawing activity with request code 1. The question
        // title, type, display number and id are passed so it can label and name the drawing;
        // onActivityResult receives its result.
        iv_shouxie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (iv_shouxie.isClickable()) {
                    iv_answer.setVisibility(View.VISIBLE);
                    et_answer.setVisibility(View.GONE);
                    iv_jianpan.setImageResource(R.drawable.jianpan1);
                    iv_jianpan.setClickable(true);
                    iv_shouxie.setImageResource(R.drawable.shouxie2);
                    iv_shouxie.setClickable(false);
                    Intent intent = new Intent(getActivity(), StudentTuyaActivity.class);
                    intent.putExtra("questionTitle", cq.getQuestionTitle());
                    intent.putExtra("questionType", "简答题");
                    intent.putExtra("num", num);
                    intent.putExtra("id", cq.getId());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Used while answering: shows a previously saved handwriting image if its file exists, and
     * otherwise leaves the image view as it is. The folder is created when absent.
     */
    public void loadImage() {
        String filename = ChatApplication.getInstance().getUser_2().getId() + PracticeActivity.id + cq.getId() + ".jpg";
        File filedir = new File(Environment.getExternalStorageDirectory().getPath() + "/campusChat/essay");// 保存文件的sd卡路径
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        String answerPath = Environment.getExternalStorageDirectory().getPath() + "/campusChat/essay" + "/" + filename;

        File file = new File(answerPath);
        if (file.exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(file);
                // decodeFile reads by path and returns null for data it cannot decode.
                Bitmap bmp = BitmapFactory.decodeFile(answerPath);
                iv_answer.setImageBitmap(bmp);
                iv_answer.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The question is marked "done" for every result that comes back, whatever its code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        cq.setState("done");
        // The branch is chosen by resultCode, not requestCode. Code 1 should carry a "path" extra,
        // code 2 switches back to typing, and any other code only leaves the state change above.
        switch (resultCode) {
            case 1: {
                String path = data.getStringExtra("path");
                System.out.println("手写答案图片地址：" + path);
                // With no path, the student is told saving failed and the screen returns to
                // keyboard mode, in the same state as tapping the keyboard icon.
                if (path == null) {
                    Toast.makeText(getActivity(), "手写答案保存失败！", Toast.LENGTH_LONG).show();
                    et_answer.setVisibility(View.VISIBLE);
                    iv_answer.setVisibility(View.GONE);
                    iv_jianpan.setImageResource(R.drawable.jianpan2);
                    iv_jianpan.setClickable(false);
                    iv_shouxie.setImageResource(R.drawable.shouxie1);
                    iv_shouxie.setClickable(true);
                } else {
                    // An image answer replaces the typed one: the text is set to null, so the
                    // question holds only one kind of answer.
                    cq.setStuImageAnswerPath(path);
                    cq.setStuTextAnswer(null);
                    Bitmap bmp = BitmapFactory.decodeFile(path, null);
                    if (bmp != null) {
                        iv_answer.setImageBitmap(bmp);
                    }
                }

            }
            break;
            // Returning to text keeps whatever is in the edit box as the answer and clears the
            // image path.
            case 2:
                et_answer.setVisibility(View.VISIBLE);
                iv_answer.setVisibility(View.GONE);
                cq.setStuTextAnswer(et_answer.getText().toString());
                cq.setStuImageAnswerPath(null);
                iv_jianpan.setImageResource(R.drawable.jianpan2);
                iv_jianpan.setClickable(false);
                iv_shouxie.setImageResource(R.drawable.shouxie1);
                iv_shouxie.setClickable(true);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty body; onCreate calls it only when the inherited check passes.
     */
    public void getData() {
    }

    @Override
    public void setCurrentAnswer() {

        if (ExamUtil.isSubmitAll) {
            iv_jianpan.setVisibility(View.GONE);
            iv_shouxie.setVisibility(View.GONE);
            answer.setVisibility(View.VISIBLE);
            answer.setText("参考答案：" + cq.getAnswer());
            iv_jianpan.setClickable(false);
            iv_shouxie.setClickable(false);
        }
    }

    @Override
    public void setQuestion(Question question, int num) {
        cq = (EssayQuestion) question;
        this.num = num + 1;
    }
}
