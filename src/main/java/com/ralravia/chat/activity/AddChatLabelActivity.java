/*
 * Lets the user type a chat label and returns it to the calling screen. save reads the edit text
 * and finishes with RESULT_OK and the text in the "topic" extra; leaving any other way returns no
 * topic.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravia.student.R;

/**
 * 添加聊天标签界面
 * 
 */
public class AddChatLabelActivity extends BaseActivity {

    private EditText editText;
    String topic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.add_label);
        editText = (EditText) findViewById(R.id.edittext);
    }
    public void save(View view) {
        topic = editText.getText().toString();
        setResult(RESULT_OK,new Intent().putExtra("topic", topic));
        finish();
    }
}
