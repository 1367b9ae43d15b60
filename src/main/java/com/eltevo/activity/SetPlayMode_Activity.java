/*
 * Inflates the shared title-bar layout and sets its title with the finish control enabled; nothing
 * else is wired up.
 */
package com.eltevo.activity;

import android.os.Bundle;

import com.eltevo.R;

/**
 * 自动播放设置: nothing in the code says more of it than its title bar.
 */
public class SetPlayMode_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titlebar);
        initTitleBar("自动播放设置", true);
    }
}
