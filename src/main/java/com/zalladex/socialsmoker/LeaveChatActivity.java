/*
 * Asks the user to confirm leaving a chat; confirming abandons the chat user through
 * GcmIntentService and returns RESULT_OK to the caller.
 */
package com.zalladex.socialsmoker;

import android.os.Bundle;
import android.view.View;

import com.zalladex.socialsmoker.intentservices.GcmIntentService;

public class LeaveChatActivity extends SecureActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_chat_confirm);
    }

    public void leaveChatCancelButtonOnClick(View view)
    {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    public void leaveChatConfirmButtonOnClick(View view)
    {
        GcmIntentService.abandonUser(this);
        setResult(RESULT_OK);
        finish();
    }
}
