/*
 * Fills two lines: the installed versionName, read once in onCreate, and the server's version,
 * requested at the end of onCreate and written when the UserData reply arrives in onUserMessage.
 */
package com.eltevo.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.http.UserData;
import com.eltevo.vo.ResponseBean;

import roboguice.inject.InjectView;

/**
 * 关于: the app's version and the one the server reports (UserModule.systemVersion).
 */
public class CheckVersionActivity extends BaseUserActivity {

    @InjectView(R.id.tv_version)
    private TextView tvVersion;
    @InjectView(R.id.tv_server_version)
    private TextView tvServerVersion;

    @Override
    protected void onUserMessage(Message msg) {
        // Any other reply, an unreachable network included, puts the failure text into the same
        // format string.
        String version = msg.what == UserData.CHECK_VERSION_SUCCESS ? ((ResponseBean) msg.obj).getValue() : "获取失败";
        tvServerVersion.setText(getString(R.string.version_server, version));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);
        initTitleBar("关于宠物说", true);
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.version_app, name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mUserModule.systemVersion(mUserData);
    }
}
