/*
 * Checks both fields with VerifyUserUtile, sends the login through the inherited UserModule and
 * UserData pair, and sorts the reply in onUserMessage. Success parses the reply into a UserVo,
 * stores it in UserManager and finishes the screen; a wrong password keeps the screen open with a
 * toast.
 */
package com.eltevo.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.eltevo.R;
import com.eltevo.http.UserData;
import com.eltevo.user.UserManager;
import com.eltevo.utile.VerifyUserUtile;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.petalk.UserVo;

import roboguice.inject.InjectView;

/**
 * 登录: the login name and password go to UserModule.login; a success keeps the user in
 * UserManager and closes the screen.
 */
public class UserLogin_Activity extends BaseUserActivity implements View.OnClickListener {

    @InjectView(R.id.ev_loginname)
    private EditText evLoginName;
    @InjectView(R.id.ev_password)
    private EditText evPassword;

    @Override
    protected void onUserMessage(Message msg) {
        switch (msg.what) {
            case UserData.LOGIN_SUCCESS:
                // The reply's value is the user as JSON.
                UserVo user = JsonUtils.resultData(((ResponseBean) msg.obj).getValue(), UserVo.class);
                UserManager.getSingleton().setUserInfo(this, user);
                finish();
                break;
            case UserData.PASSWORD_ERROR:
                showToast("用户名或密码错误");
                break;
            // Every other code ends here and is reported as a network problem, server-side
            // failures included.
            default:
                showToast(R.string.network_disabled);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitleBar("登录", true);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty field shows its message and sends nothing.
        if (VerifyUserUtile.verifyNotNull(evLoginName) && VerifyUserUtile.verifyNotNull(evPassword)) {
            showLoading();
            // The login name is trimmed but the password is not, so spaces in the password count.
            mUserModule.login(mUserData, evLoginName.getText().toString().trim(), evPassword.getText().toString());
        }
    }
}
