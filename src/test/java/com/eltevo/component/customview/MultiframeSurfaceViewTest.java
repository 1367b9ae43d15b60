/*
 * Exercises MultiframeSurfaceView's touch handling on one 100x100 EditSurfaceViewModule placed at
 * (100,100), so its centre starts at (150,150) and its control and delete handles sit on its
 * corners. drag sends a down, a move and an up straight to onTouchEvent. The listener records the
 * module reported on each up, so each entry of mTouched belongs to one drag, in order.
 */
package com.eltevo.component.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.eltevo.component.customview.module.BasicSurfaceViewModule;
import com.eltevo.component.customview.module.EditSurfaceViewModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiframeSurfaceViewTest {

	private MultiframeSurfaceView mView;
	private EditSurfaceViewModule mModule;
	/**
	 * Holds one entry per drag; null when the touch found no module.
	 */
	private final List<BasicSurfaceViewModule> mTouched = new ArrayList<BasicSurfaceViewModule>();

	@Before
	public void setUp() {
		mView = new MultiframeSurfaceView(RuntimeEnvironment.getApplication(), null);
		mView.setOnListener((module, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mTouched.add(module);
			}
		});
		Bitmap handle = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		mModule = new EditSurfaceViewModule(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), handle, handle);
		mModule.setMaxWidth(480);
		mModule.setMaxHeight(480);
		// The top left corner moves to (100,100), which puts the centre at (150,150).
		mModule.getMatrix().postTranslate(100, 100);
		// Saved as the position the module returns to when it is left off the picture.
		mModule.setInitMatrix(mModule.getMatrix());
		mView.addModule(mModule);
		// These size bounds are static; at 150 px and 50 px a 100 px module can grow by half or
		// shrink by half.
		EditSurfaceViewModule.MAX_BMP = 150;
		EditSurfaceViewModule.MIN_BMP = 50;
	}

	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		mView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		mView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		mView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void touchMovesRotatesScalesWithinLimitsAndDeletes() {
		// The drag moves the centre by (50,20), so it ends at (200,170).
		drag(150, 150, 200, 170);
		assertEquals(200, mModule.getCenterX(), 0.01);
		assertEquals(170, mModule.getCenterY(), 0.01);

		// The control handle sits on the bottom right corner: a quarter turn round the centre.
		drag(250, 220, 150, 220);
		// The handle goes from (50,50) to (-50,50) relative to the centre: the same length, turned
		// 90 degrees.
		assertEquals(90, mModule.getRotationZ(), 0.01);
		assertEquals(1, mModule.getWidthScale(), 0.01);

		// Twice as far from the centre would be 200 px, past MAX_BMP; a quarter as far under MIN_BMP.
		drag(150, 220, 100, 270);
		assertEquals(1.5, mModule.getWidthScale(), 0.01);
		// Held at MAX_BMP the width is 150 px, so the handle now sits 75 px from the centre on
		// each axis, at (125,245).
		drag(125, 245, 181.25f, 188.75f);
		// (181.25,188.75) is 18.75 px from the centre on each axis, a quarter of 75, which gives
		// 37.5 px; MIN_BMP holds it at 50 px, a scale of 0.5.
		assertEquals(0.5, mModule.getWidthScale(), 0.01);

		// Left with its centre off the picture, the module goes back where it was added.
		drag(200, 170, 700, 170);
		// A centre at x=700 is past the 480 px bound, so the saved matrix comes back: centre 150,
		// no rotation.
		assertEquals(150, mModule.getCenterX(), 0.01);
		assertEquals(0, mModule.getRotationZ(), 0.01);

		// Empty space, then the delete handle on the top left corner.
		drag(10, 400, 20, 400);
		drag(100, 100, 100, 100);
		// Entries 0 to 4 are the five drags above; entry 5 is the drag in empty space and entry 6
		// is the tap on the delete handle.
		assertNull(mTouched.get(5));
		assertSame(mModule, mTouched.get(6));
		assertNull(mView.getFocusModule());
		drag(150, 150, 150, 150);
		// The old centre no longer finds a module, so the module was removed.
		assertNull(mTouched.get(7));
	}

	@Test
	public void outOfEditingATouchOnlyReportsTheModule() {
		// Without focus the view reports touches but no longer moves the module.
		mView.setFocusable(false);
		drag(150, 150, 300, 300);
		assertEquals(150, mModule.getCenterX(), 0.01);
		assertSame(mModule, mTouched.get(0));
	}
}
