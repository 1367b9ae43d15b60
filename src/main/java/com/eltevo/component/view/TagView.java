/*
 * Builds rows of tappable text chips and wraps to a new horizontal row when the current row would
 * pass the given width. Each chip's click listener posts one message to the caller's handler with
 * its tag, and setTags fixes the message code once per call from the view type. Chips are measured
 * by hand before layout so that row breaks can be decided while they are being added.
 */
package com.eltevo.component.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevo.utile.PublicMethod;
import com.eltevo.vo.petalk.PetTagVo;

import java.util.List;

/**
 * Tag chips laid out in rows within a given width. A tap on a chip sends the handler what=3 (add)
 * with the tag, or what=4 (remove) when the view shows the selected tags (type 2).
 */
public class TagView extends LinearLayout {

    /** Chips that add their tag when tapped. */
    public static final int TYPE_ADD = 1;
    /** The selected tags: a tap removes the tag. */
    public static final int TYPE_SELECTED = 2;

    public static final int MSG_ADD_TAG = 3;
    public static final int MSG_REMOVE_TAG = 4;

    /**
     * Read when each chip is created, so a later change does not recolour chips already shown.
     */
    private int mTagTextColor = Color.DKGRAY;

    public TagView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Text colour of the chips made by the next setTags. */
    public void setTagTextColor(int color) {
        mTagTextColor = color;
    }

    /**
     * Adds a chip per tag, starting a new row when the next chip would pass maxWidth px.
     */
    public void setTags(List<PetTagVo> tags, int backgroundResId, int type, final Handler handler, int maxWidth) {
        // 4dp in pixels is used as the outer margin on every side and as the vertical padding; the
        // horizontal padding is twice that.
        int margin = PublicMethod.getDiptopx(getContext(), 4);
        final int what = type == TYPE_SELECTED ? MSG_REMOVE_TAG : MSG_ADD_TAG;
        LinearLayout row = null;
        int rowWidth = 0;
        // New rows go after any rows already in the view, and nothing added earlier is removed.
        for (final PetTagVo tag : tags) {
            TextView chip = new TextView(getContext());
            chip.setText(tag.getName());
            chip.setTextColor(mTagTextColor);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setBackgroundResource(backgroundResId);
            chip.setPadding(margin * 2, margin, margin * 2, margin);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendMessage(handler.obtainMessage(what, tag));
                }
            });
            chip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Includes the left and right margins: a 300px chip with an 8px margin takes 316px, so
            // with maxWidth 720 two chips fit and the third starts a new row.
            int chipWidth = chip.getMeasuredWidth() + margin * 2;
            // A new row starts for the first chip, or when this chip would overflow a row that
            // already holds one; a chip wider than maxWidth therefore sits alone on its own row.
            if (row == null || (rowWidth + chipWidth > maxWidth && rowWidth > 0)) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rowWidth = 0;
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            row.addView(chip, params);
            rowWidth += chipWidth;
        }
    }
}
