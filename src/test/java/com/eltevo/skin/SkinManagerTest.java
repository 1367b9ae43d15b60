/*
 * Runs SkinManager under Robolectric against the skin named "blue", which the tests expect to be
 * unpacked into the app's cache directory and read from a config.properties file there. A marker
 * file in that directory shows whether a setSkin call unpacked the skin again. The second test
 * overwrites the config with chosen values to check each getter, including for absent or
 * unparsable keys.
 */
package com.eltevo.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The directory the "blue" skin is expected to be unpacked into; the marker and the
     * overwritten config.properties are placed here.
     */
    private final File mSkinDir = new File(mContext.getCacheDir(), "skin/blue");

    @Test
    public void skinIsUnpackedOnceAndUnpackedAgainWhenItsVersionDiffers() throws Exception {
        SkinManager first = new SkinManager(mContext);
        first.setSkin("blue");
        waitForConfig(first);
        File marker = new File(mSkinDir, "marker");
        assertTrue(marker.createNewFile());

        SkinManager next = new SkinManager(mContext);
        next.setSkin("blue");
        // This is read right after setSkin with no wait, so a skin already unpacked at the same
        // version must be readable at once.
        assertEquals(5, next.getInt("skin_version"));
        assertTrue(marker.exists());

        write("skin_version=4\n");
        SkinManager older = new SkinManager(mContext);
        older.setSkin("blue");
        // This is checked before waiting, so setSkin has to remove the old directory before it
        // returns when the saved version differs.
        assertFalse(marker.exists());
        waitForConfig(older);
        assertEquals(Color.parseColor("#bbdefb"), older.getColor("bg_color"));
    }

    @Test
    public void valuesComeFromTheSkinAndMissingOrBadOnesAreMarked() throws Exception {
        SkinManager manager = new SkinManager(mContext);
        manager.setSkin("blue");
        waitForConfig(manager);
        // skin_version stays 5, so the setSkin below keeps the directory and reads these values
        // instead of unpacking over them; bad_color has too few hex digits to parse.
        write("skin_version=5\nbg_color=#ffffff\nbad_color=#12\npreview_size=96.5\n");
        manager.setSkin("blue");

        View view = new View(mContext);
        assertTrue(SkinHelp.setBackgroundColor(view, manager.getColor("bg_color")));
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(96.5f, manager.getSize("preview_size"), 0f);
        assertTrue(manager.getDrawable("icon_normal.png") != null);
        // A color that did not parse gives a value SkinHelp refuses to apply, while absent keys
        // give TRANSPARENT, -1f and -1.
        assertFalse(SkinHelp.setBackgroundColor(view, manager.getColor("bad_color")));
        assertEquals(Color.TRANSPARENT, manager.getColor("missing"));
        assertEquals(-1f, manager.getSize("missing"), 0f);
        assertEquals(-1, manager.getInt("missing"));
        // as on a device, a file that isn't there decodes to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(manager.getDrawable("missing.png"));
    }

    private void write(String config) throws Exception {
        FileWriter writer = new FileWriter(new File(mSkinDir, "config.properties"));
        writer.write(config);
        writer.close();
    }

    private static void waitForConfig(SkinManager manager) throws Exception {
        // This polls at most 200 times with 50 ms sleeps, about 10 s, and idles the main looper
        // each time so work posted to it runs.
        for (int i = 0; i < 200 && manager.getInt("skin_version") != 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, manager.getInt("skin_version"));
    }
}
