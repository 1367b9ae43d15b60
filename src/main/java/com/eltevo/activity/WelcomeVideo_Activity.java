/*
 * Full-screen player for the bundled welcome.mp4 that closes on a skip tap, the back key or the
 * end of playback. Each close path goes through the overridden finish, which sets RESULT_OK and
 * pauses the player before the activity ends; onDestroy then stops the player.
 */
package com.eltevo.activity;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.eltevo.R;
import com.eltevo.component.media.VideoPlayer;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class WelcomeVideo_Activity extends RoboActivity implements View.OnClickListener, VideoPlayer.VideoPlayerListener {

    @InjectView(R.id.videoplayer)
    private VideoPlayer mPlayer;
    @InjectView(R.id.img_jump)
    private ImageView mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        mImg.setOnClickListener(this);
        mPlayer.setOnListener(this);
    }

    @Override
    protected void onResume() {
        try {
            // The asset is opened and handed to the player on every resume. A missing asset or a
            // playback failure is only printed, and the screen stays open.
            AssetFileDescriptor fileDescriptor = getAssets().openFd("welcome.mp4");
            mPlayer.play(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen directly, and the event still goes on to the default
        // handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        mPlayer.pause();
        super.finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // finish sets the same result again, so both paths leave RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        mPlayer.stop();
        super.onDestroy();
    }
}
