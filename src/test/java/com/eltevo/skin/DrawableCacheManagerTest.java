/*
 * Checks DrawableCacheManager's two tiers: an LRU bounded by pixel count, and a soft map for
 * drawables evicted from it. Reads from the soft map promote the drawable back into the LRU.
 */
package com.eltevo.skin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableCacheManagerTest {

    @Test
    public void evictedDrawablesStaySoftlyAndComeBackIntoTheLru() {
        DrawableCacheManager cache = new DrawableCacheManager();
        Drawable a = square(), b = square(), c = square();
        cache.putDrawable("a", a);
        cache.putDrawable("b", b);
        // Each 20x20 square counts 400 pixels, so the third put exceeds the 1024 limit and evicts
        // "a".
        cache.putDrawable("c", c);

        // 1024 pixels hold two 20x20 squares: "a" went to the soft map
        assertTrue(cache.hasDrawable("a"));
        assertSame(a, cache.getDrawable("a"));
        // promoted: "a" is in the LRU again, so putting it replaces it there
        assertSame(a, cache.putDrawable("a", a));
        // and "b" was pushed out to the soft map in its place
        assertNull(cache.putDrawable("b", b));

        assertSame(a, cache.remove("a"));
        cache.clear();
        // "c" was evicted to the soft map when "b" came back, and clear leaves it there for remove
        // to return.
        assertSame(c, cache.remove("c"));
        assertTrue(!cache.hasDrawable("a") && !cache.hasDrawable("c"));
        assertNull(cache.remove("a"));
    }

    private static Drawable square() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(20);
        drawable.setIntrinsicHeight(20);
        return drawable;
    }
}
