package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.eltevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeVideo_ActivityTest {

    /** Every video the player is given lasts 1.5 s, as assets/welcome.mp4 does. */
    private static void videoOf1500ms() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    @Test
    public void videoEndFinishesWithResultOk() {
        videoOf1500ms();
        ActivityController<WelcomeVideo_Activity> controller = Robolectric.buildActivity(WelcomeVideo_Activity.class).setup();
        WelcomeVideo_Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(!activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();
    }

    @Test
    public void skipAndBackFinishWithResultOk() {
        videoOf1500ms();
        WelcomeVideo_Activity skipped = Robolectric.buildActivity(WelcomeVideo_Activity.class).setup().get();
        skipped.findViewById(R.id.img_jump).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(skipped).getResultCode());

        WelcomeVideo_Activity back = Robolectric.buildActivity(WelcomeVideo_Activity.class).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
    }

    @Test
    public void pauseAndStopAreSafeWhenNothingPlays() {
        // Without media info the player can't open the video: play fails and nothing plays.
        ActivityController<WelcomeVideo_Activity> controller = Robolectric.buildActivity(WelcomeVideo_Activity.class).setup();
        controller.get().findViewById(R.id.img_jump).performClick();
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}
