/*
 * A LinearLayout whose two constructors both call initViews, which is empty, so it lays out
 * children as a plain LinearLayout.
 */
package com.eltevo.component.view.editcompoent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CancelMenuView extends LinearLayout {

	public CancelMenuView(Context context) {
		super(context);
		initViews();
	}

	public CancelMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
	}

}
