/*
 * Opens the skin picker, which lists two skins, and taps the pink one, wherever the adapter placed
 * it. The preview must then take the pink background colour and show the icon files from that
 * skin's folder, swapping the normal icon for the pressed one while a touch is down.
 */
package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetSkinActivityTest {

    @Test
    public void tappingASkinShowsThePreviewInThatSkin() throws Exception {
        SetSkinActivity activity = Robolectric.buildActivity(SetSkinActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_skin);
        ImageView preview = (ImageView) activity.findViewById(R.id.img_skin);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's order is not fixed, so the pink index is looked up: 0 if item 0 is pink,
        // else 1.
        int pink = list.getAdapter().getItem(0).equals("pink") ? 0 : 1;
        assertEquals("pink", list.getAdapter().getItem(pink));

        // The row's view, its position and an id equal to the position are passed, as a real tap
        // would pass them.
        list.performItemClick(list.getChildAt(pink), pink, pink);
        // The skin is applied asynchronously: the sleep lets outside work finish and the idle
        // delivers its result, for up to 200 rounds of 50 ms.
        for (int i = 0; i < 200 && !(preview.getBackground() instanceof ColorDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Color.parseColor("#f8bbd0"), ((ColorDrawable) preview.getBackground()).getColor());
        assertTrue(source(preview.getDrawable()).endsWith("/pink/icon_normal.png"));
        // A down event at (1,1) with down time 0 and no meta state, sent straight to the preview.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(source(preview.getDrawable()).endsWith("/pink/icon_pressed.png"));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(source(preview.getDrawable()).endsWith("/pink/icon_normal.png"));
    }

    private static String source(Drawable drawable) {
        // Only a BitmapDrawable works here; the shadow reports the file path its bitmap was
        // decoded from.
        return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath();
    }
}
