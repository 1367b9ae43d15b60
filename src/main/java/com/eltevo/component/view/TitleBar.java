/*
 * Builds a fixed three-part bar in code: a back text pinned left, a title centred in the whole
 * bar, and a horizontal container pinned right for views the caller supplies. The back text starts
 * hidden and appears only through setFinishEnable. The title and the right side are filled through
 * the setters after construction.
 */
package com.eltevo.component.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevo.utile.PublicMethod;

/**
 * A screen's title bar: a back text that finishes the host activity, the title in the middle and
 * room for views at the right end.
 */
public class TitleBar extends RelativeLayout {

    private TextView mTxtBack;
    private TextView mTxtTitle;
    private LinearLayout mLayoutRight;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));

        // The back text's styling comes from the shared helper; this code sets only its text,
        // visibility and click action.
        mTxtBack = PublicMethod.getTitleRightText(context);
        mTxtBack.setText("返回");
        mTxtBack.setVisibility(View.GONE);
        mTxtBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs an Activity context; in any other context the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams back = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        back.addRule(ALIGN_PARENT_LEFT);
        addView(mTxtBack, back);

        mTxtTitle = new TextView(context);
        mTxtTitle.setTextColor(Color.WHITE);
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTxtTitle.setGravity(Gravity.CENTER);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar rather than between the side views, so the title stays in the
        // middle whatever sits on either side.
        title.addRule(CENTER_IN_PARENT);
        addView(mTxtTitle, title);

        mLayoutRight = new LinearLayout(context);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mLayoutRight, right);
    }

    public void setTitleText(int resId) {
        mTxtTitle.setText(resId);
    }

    public void setTitleText(String title) {
        mTxtTitle.setText(title);
    }

    public void setFinishEnable(boolean enable) {
        mTxtBack.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void addRightView(View view) {
        // Views are added left to right and stretched to the bar's height.
        mLayoutRight.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
