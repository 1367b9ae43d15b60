package com.eltevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eltevo.R;
import com.eltevo.network.base.ElteVoError;
import com.eltevo.service.UserService;
import com.eltevo.user.UserManager;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.VerifyUserUtile;
import com.eltevo.vo.ResponseBean;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * 修改密码: the old and the new password go to UserService.modifyPassword for the logged-in user.
 */
public class ModifyPassword_Activity extends BaseActivity implements View.OnClickListener, UserService.UserServiceListener {

    @InjectView(R.id.ev_oldpwd)
    private EditText evOldPwd;
    @InjectView(R.id.ev_newpwd)
    private EditText evNewPwd;

    @Inject
    private UserService mUserService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initTitleBar("修改密码", true);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mUserService.addListener(this);
    }

    @Override
    public void onClick(View v) {
        if (VerifyUserUtile.verifyNotNull(evOldPwd) && VerifyUserUtile.verifyNotNull(evNewPwd)) {
            showLoading();
            mUserService.modifyPassword(evOldPwd.getText().toString(), evNewPwd.getText().toString(),
                    UserManager.getSingleton().getUserInfo().getId());
        }
    }

    @Override
    public void onModifyPassword(ResponseBean response) {
        closeLoading();
        if (response != null && response.getError_code() == ProtocolManager.SUCCESS_CODE) {
            showToast("密码修改成功");
            finish();
        } else if (response == null || response.getError_code() == ElteVoError.CODE_NETWORK_DISABLED) {
            showToast(R.string.network_disabled);
        } else {
            showToast("密码修改失败：" + response.getValue());
        }
    }

    @Override
    public void onGetCaptcha(ResponseBean response) {
    }

    @Override
    public void onVerifyCaptcha(ResponseBean response) {
    }

    @Override
    public void onRestPassword(ResponseBean response) {
    }

    @Override
    protected void onDestroy() {
        mUserService.removeListener(this);
        super.onDestroy();
    }
}
