/*
 * Builds a row of equal-width text tabs from the given titles, plus one filter tab whose text
 * comes from resources, and tags each tab with its index. A click recolours the tabs to mark the
 * selection and passes the view and its index to the listener.
 */
package com.eltevo.component.view.publishtalk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevo.R;

/**
 * The editor's tabs: one per decoration category, then a last "filter" tab. A tap selects the tab
 * and reports its index.
 */
public class DecorateTitleView extends LinearLayout implements View.OnClickListener {

	public interface DecorateTitleListener {
		void onClickTitleListener(View view, int index);
	}

	private static final int COLOR_SELECTED = Color.parseColor("#ff8f00");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private DecorateTitleListener mListener;

	public DecorateTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnDecorateListener(DecorateTitleListener listener) {
		mListener = listener;
	}

	/** One tab per title, then the filter tab; the first is selected. */
	public void setTitle(String[] titles) {
		// Clears the old tabs so that a repeated call replaces them.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			addTab(titles[i], i);
		}
		// The filter tab's index equals titles.length, so with three titles it is 3.
		addTab(getContext().getString(R.string.decorate_filter), titles.length);
		// Only recolours the tabs; the listener is not told about this first selection.
		select(0);
	}

	private void addTab(String title, int index) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setTag(index);
		tab.setOnClickListener(this);
		// Zero width with weight 1 shares the row equally among all tabs.
		addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		select(index);
		if (mListener != null) {
			mListener.onClickTitleListener(v, index);
		}
	}
}
