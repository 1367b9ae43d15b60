/*
 * Two launch checks on MainActivity. A plain start shows the settings page in the logged-out
 * state. A start with PageIndex 2 and flag true moves the queued upload views into the drafts
 * page's upload list and starts each one.
 */
package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.component.view.UploadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View setting = main.getSupportFragmentManager().findFragmentByTag("setting").getView();
        View drafts = main.getSupportFragmentManager().findFragmentByTag("drafts").getView();
        assertTrue(setting.isShown());
        assertFalse(drafts.isShown());
        // The login button reads login, not logout, so no user is signed in at launch.
        assertEquals("登录", ((Button) main.findViewById(R.id.btn_login)).getText().toString());
        assertFalse(main.findViewById(R.id.layout_modify_pwd).isShown());
        assertFalse(main.findViewById(R.id.tv_unread).isShown());
    }

    @Test
    public void flagStartsEachQueuedUpload() {
        // Both views are built on the application context, outside any activity, as a release
        // screen would leave them.
        UploadView first = new UploadView(RuntimeEnvironment.getApplication());
        UploadView second = new UploadView(RuntimeEnvironment.getApplication());
        // The two release screens each keep a static upload queue, and one view goes into each.
        ReleaseActivity.UPLOAD_VIEWS.addFirst(first);
        com.eltevo.activity.publishtalk.ReleaseActivity.UPLOAD_VIEWS.addFirst(second);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PageIndex", 2).putExtra("flag", true);

        // The intent carries the extras a release screen sends after publishing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout list = (LinearLayout) main.findViewById(R.id.layout_upload);
        assertEquals(2, list.getChildCount());
        // The first screen's view is listed before the older screen's view.
        assertEquals(first, list.getChildAt(0));
        assertEquals(second, list.getChildAt(1));
        // The queue is drained as its views are attached, so a later launch does not add them
        // again.
        assertTrue(ReleaseActivity.UPLOAD_VIEWS.isEmpty());
        // startUpload shows the upload's state at once.
        assertFalse(((TextView) first.getChildAt(1)).getText().toString().isEmpty());
        assertFalse(((TextView) second.getChildAt(1)).getText().toString().isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("drafts").getView().isShown());
    }
}
