/*
 * Subclasses call mUserModule methods with mUserData as the first argument and receive every reply
 * in onUserMessage. Registration happens in onCreate and is undone in onDestroy, so replies stop
 * reaching a destroyed screen.
 */
package com.eltevo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eltevo.http.UserData;
import com.eltevo.module.UserModule;

/**
 * A screen that sends UserModule requests through its own UserData, attached to the module while
 * the screen lives. Each reply closes the loading indicator and comes to onUserMessage on the UI
 * thread.
 */
public abstract class BaseUserActivity extends BaseActivity {

    protected UserModule mUserModule;
    protected UserData mUserData;

    /**
     * Built during construction on the UI thread, so it binds to the main looper. Closing the
     * indicator before dispatch ends every showLoading, whatever the outcome.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoading();
            onUserMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserModule = UserModule.getSingleton();
        mUserData = new UserData(mHandler);
        // UserModule only runs a request for a listener it holds.
        mUserModule.addListener(mUserData);
    }

    /** A reply of UserData: what is its code, obj its ResponseBean, arg1 -1 when unreachable. */
    protected abstract void onUserMessage(Message msg);

    @Override
    protected void onDestroy() {
        mUserModule.removeListener(mUserData);
        super.onDestroy();
    }
}
