/*
 * Switches MainActivity to its drafts page and works the list's edit mode. The edit toggle turns
 * to save and back, and only in edit mode does a row's delete button remove that row. The
 * idleFor(500 ms) calls advance the paused main-looper clock so that work a tap schedules with a
 * delay has run before the counts are read.
 */
package com.eltevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Drafts_FragmentTest {

    @Test
    public void deleteInEditModeRemovesThatRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_drafts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("drafts").getView();
        assertTrue(page.isShown());
        ListView list = (ListView) page.findViewById(R.id.list);
        // The count before any deletion, which every later count is compared against.
        int rows = list.getAdapter().getCount();

        ArrayList<View> found = new ArrayList<View>();
        // Finds the edit toggle by its shown text; the first match is taken.
        page.findViewsWithText(found, "编辑", View.FIND_VIEWS_WITH_TEXT);
        TextView edit = (TextView) found.get(0);
        edit.performClick();
        assertEquals("保存", edit.getText().toString());

        // getChildAt counts visible rows, so child 2 is adapter position 2 only while the list is
        // not scrolled.
        View row = list.getChildAt(2);
        row.findViewById(R.id.img_delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(rows - 1, list.getAdapter().getCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View delete = list.getChildAt(i).findViewById(R.id.img_delete_item);
            // No remaining row's delete button may carry the Integer tag 2. Rows without the
            // button pass, and equals also copes with a null tag.
            assertTrue(delete == null || !Integer.valueOf(2).equals(delete.getTag()));
        }

        // A second tap leaves edit mode and restores the toggle's text.
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        // Out of edit mode the faded button deletes nothing; a row redrawn shows its position once.
        list.getChildAt(1).findViewById(R.id.img_delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(rows - 1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.txt_info)).getText().toString());
    }
}
