/*
 * Keeps both pages in one container for the life of the screen and switches between them with show
 * and hide, so neither loses its state. The tab buttons show their page and recolour themselves;
 * the publish button starts CameraActivity. When started with the flag extra, the screen empties
 * both release screens' static upload queues into the visible upload list and starts each upload.
 * setUnreadMsgCount is public so code outside the screen can update the badge.
 */
package com.eltevo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.component.view.UploadView;

import java.util.LinkedList;

/**
 * The launcher: the settings and drafts pages under two tab buttons with the publish button
 * between them, the unread-message badge, and the list of publishes being uploaded.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** Values of the "PageIndex" extra: places in the tab bar, 1 being the publish button. */
    public static final int PAGE_SETTING = 0;
    public static final int PAGE_DRAFTS = 2;

    private static final String TAG_SETTING = "setting";
    private static final String TAG_DRAFTS = "drafts";

    private Fragment mSettingFragment;
    private Fragment mDraftsFragment;
    private Button mBtnSetting;
    private Button mBtnDrafts;
    private TextView mTvUnread;
    private LinearLayout mLayoutUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views are found before showPage runs, because showPage recolours the tab buttons.
        mBtnSetting = (Button) findViewById(R.id.btn_setting);
        mBtnDrafts = (Button) findViewById(R.id.btn_drafts);
        mTvUnread = (TextView) findViewById(R.id.tv_unread);
        mLayoutUpload = (LinearLayout) findViewById(R.id.layout_upload);
        mBtnSetting.setOnClickListener(this);
        mBtnDrafts.setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);

        // After a restart the fragment manager has put the pages back already.
        FragmentManager fm = getSupportFragmentManager();
        mSettingFragment = fm.findFragmentByTag(TAG_SETTING);
        mDraftsFragment = fm.findFragmentByTag(TAG_DRAFTS);
        // Both pages are added in the same transaction, so a missing settings page means the
        // drafts page is missing too.
        if (mSettingFragment == null) {
            mSettingFragment = new SettingFragment();
            mDraftsFragment = new Drafts_Fragment();
            fm.beginTransaction().add(R.id.layout_content, mSettingFragment, TAG_SETTING)
                    .add(R.id.layout_content, mDraftsFragment, TAG_DRAFTS).commit();
        }
        // A missing extra, or any value other than PAGE_DRAFTS (1 included), shows the settings
        // page.
        showPage(getIntent().getIntExtra("PageIndex", PAGE_SETTING));
        // A release screen that queued a publish starts this screen with "flag".
        if (getIntent().getBooleanExtra("flag", false)) {
            // Two classes with the same simple name each keep their own queue, and both are
            // drained.
            startUploads(ReleaseActivity.UPLOAD_VIEWS);
            startUploads(com.eltevo.activity.publishtalk.ReleaseActivity.UPLOAD_VIEWS);
        }
    }

    /** Moves each queued upload, oldest first, into the list and starts it. */
    private void startUploads(LinkedList<UploadView> queue) {
        while (!queue.isEmpty()) {
            // Each view leaves the shared static queue before it starts, so the queue ends empty
            // and a later start with the flag does not add the same view twice.
            UploadView up = queue.removeLast();
            mLayoutUpload.addView(up);
            up.startUpload();
        }
    }

    /** Shows the drafts page for PAGE_DRAFTS, else the settings page. */
    private void showPage(int pageIndex) {
        boolean drafts = pageIndex == PAGE_DRAFTS;
        Fragment shown = drafts ? mDraftsFragment : mSettingFragment;
        Fragment hidden = drafts ? mSettingFragment : mDraftsFragment;
        // commit only schedules the change; the switch happens when the fragment manager runs it
        // on the main thread.
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
        mBtnSetting.setTextColor(drafts ? Color.GRAY : Color.BLACK);
        mBtnDrafts.setTextColor(drafts ? Color.BLACK : Color.GRAY);
    }

    /** The unread chat messages on the badge; 0 hides it. */
    public void setUnreadMsgCount(int count) {
        // A count of 3 shows "3"; 0 or a negative count hides the badge.
        mTvUnread.setText(String.valueOf(count));
        mTvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                showPage(PAGE_SETTING);
                break;
            case R.id.btn_drafts:
                showPage(PAGE_DRAFTS);
                break;
            case R.id.btn_publish:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            default:
                break;
        }
    }
}
