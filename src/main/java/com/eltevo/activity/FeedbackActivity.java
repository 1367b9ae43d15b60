/*
 * Sends the feedback once both fields are non-empty, with the loading indicator up until the
 * reply. Success thanks the user and closes the screen; both failure cases keep it open with the
 * fields intact for another try.
 */
package com.eltevo.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.eltevo.R;
import com.eltevo.http.UserData;
import com.eltevo.utile.VerifyUserUtile;

import roboguice.inject.InjectView;

/**
 * 意见反馈: the phone number and the text go to UserModule.messageCULM.
 */
public class FeedbackActivity extends BaseUserActivity implements View.OnClickListener {

    @InjectView(R.id.ev_phonenum)
    private EditText evPhonenum;
    @InjectView(R.id.ev_content)
    private EditText evContent;

    @Override
    protected void onUserMessage(Message msg) {
        if (msg.what == UserData.SUCCESS) {
            showToast("感谢您的反馈");
            finish();
        } else if (msg.arg1 == -1) {
            showToast(R.string.network_disabled);
        } else {
            showToast("提交失败，请重试");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar("意见反馈", true);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (VerifyUserUtile.verifyNotNull(evPhonenum) && VerifyUserUtile.verifyNotNull(evContent)) {
            showLoading();
            // Only the phone number is trimmed; the text is sent exactly as typed.
            mUserModule.messageCULM(mUserData, evPhonenum.getText().toString().trim(), evContent.getText().toString());
        }
    }
}
