/*
 * Shared plumbing for every screen, built on RoboGuice's fragment activity. initTitleBar looks the
 * bar up by id, so it works only after setContentView has inflated a layout that contains
 * R.id.titlebar. The loading dialog is made on first use and reused afterwards, and onDestroy
 * dismisses it if it is still showing so it does not outlive the window.
 */
package com.eltevo.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.eltevo.R;
import com.eltevo.component.view.TitleBar;
import com.eltevo.utile.PublicMethod;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's screens: the title bar of the layout, one loading indicator and toasts.
 * Subclasses set their content and call initView themselves.
 */
public class BaseActivity extends RoboFragmentActivity {

    protected TitleBar mTitleBar;

    private ProgressDialog mLoading;

    /** Hook run by subclasses after setContentView. */
    protected void initView() {
    }

    protected void initTitleBar(String title, boolean finishEnable) {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText(title);
        mTitleBar.setFinishEnable(finishEnable);
    }

    public void showLoading() {
        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
            mLoading.setMessage("请稍候...");
        }
        // Skips a second show of an already visible dialog, and any show while the screen is
        // finishing.
        if (!mLoading.isShowing() && !isFinishing()) {
            mLoading.show();
        }
    }

    public void closeLoading() {
        PublicMethod.closeProgressDialog(mLoading, this);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        super.onDestroy();
    }
}
