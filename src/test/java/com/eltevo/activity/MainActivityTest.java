package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.eltevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View setting = main.getSupportFragmentManager().findFragmentByTag("setting").getView();
        View drafts = main.getSupportFragmentManager().findFragmentByTag("drafts").getView();
        assertTrue(setting.isShown());
        assertFalse(drafts.isShown());
        assertEquals("登录", ((Button) main.findViewById(R.id.btn_login)).getText().toString());
        assertFalse(main.findViewById(R.id.layout_modify_pwd).isShown());
        assertFalse(main.findViewById(R.id.tv_unread).isShown());
    }
}
