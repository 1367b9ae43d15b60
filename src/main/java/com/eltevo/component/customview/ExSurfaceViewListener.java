package com.eltevo.component.customview;

import android.view.MotionEvent;

import com.eltevo.component.customview.module.BasicSurfaceViewModule;

/**
 * Touches on MultiframeSurfaceView, on the UI thread.
 */
public interface ExSurfaceViewListener {

	/**
	 * @param module the module the touch began on, or null for empty space
	 */
	void onTouchModule(BasicSurfaceViewModule module, MotionEvent event);
}
