/*
 * Runs as a popup menu for one long-pressed contact, keeping the group and child indices it was
 * started with. Its two button handlers finish with a delete or blacklist result code and return
 * the same indices to ContactsConversationsFragment.
 */
package com.ralravia.chat.activity;

import com.ralravia.student.activity.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralravia.student.R;

/**
 * ContextMenu.
 * 
 * 
 */
public class ContextContactMenu extends BaseActivity
{
    private int           groupPos;
    private int           childPos;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_menu_for_contact);

        groupPos = getIntent().getIntExtra("groupPos", -1);
        childPos = getIntent().getIntExtra("childPos", -1);
    }

    /**
     * A touch that no child view consumes finishes without a result, which the fragment ignores
     * because the data is null.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
    	finish();
        return true;
    }

    public void deleteContact(View view)
    {
        this.setResult(ContactsConversationsFragment.RESULT_CODE_DELETE, new Intent().putExtra("groupPos", groupPos).putExtra("childPos", childPos));
        finish();
    }
    
    public void moveToBacklist(View view){
        this.setResult(ContactsConversationsFragment.RESULT_CODE_MOVETOBACKLIST, new Intent().putExtra("groupPos", groupPos).putExtra("childPos", childPos));
        finish();
    }
}
