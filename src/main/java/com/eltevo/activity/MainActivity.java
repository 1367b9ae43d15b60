package com.eltevo.activity;

/** PLACEHOLDER until issue 4 writes the launcher. */
public class MainActivity extends BaseActivity {

    public void setUnreadMsgCount(int count) {
    }
}
