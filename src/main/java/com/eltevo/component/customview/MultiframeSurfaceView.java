/*
 * The module list's order is both the draw order, first at the bottom, and, walked backwards, the
 * hit-test order. A down event picks the target: the focused module's delete handle removes it,
 * its control handle starts scale and rotate, and otherwise the topmost EditSurfaceViewModule
 * under the finger is focused and dragged. Moves apply deltas from the previous event, up or
 * cancel runs checkBounds, and every event then goes to the listener. Animation ticks on a
 * main-looper Handler that advances each MultiframeModule, and compositeBitmap renders the same
 * list offscreen.
 */
package com.eltevo.component.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eltevo.component.customview.module.BasicSurfaceViewModule;
import com.eltevo.component.customview.module.EditSurfaceViewModule;
import com.eltevo.component.customview.module.MultiframeModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's drawing surface over the pet photo: draws its modules in the order they were added,
 * lets the focused one be edited by touch while the view is focusable (mouth mode), animates the
 * mouth's frames and composes the final pictures.
 */
public class MultiframeSurfaceView extends View {

	/** Time between two frames of the mouth, in ms. */
	private static final int FRAME_DELAY = 150;
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_DRAG = 1;
	private static final int TOUCH_CONTROL = 2;

	private final List<BasicSurfaceViewModule> mModules = new ArrayList<BasicSurfaceViewModule>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BasicSurfaceViewModule mFocusModule;
	/**
	 * The module the current gesture began on. It stays set after up or a delete, so the listener
	 * still receives it.
	 */
	private EditSurfaceViewModule mTouchModule;
	private ExSurfaceViewListener mListener;
	/**
	 * Size of compositeBitmap's output. Both must be set above zero first, since
	 * Bitmap.createBitmap rejects a zero size.
	 */
	private int mViewWidth;
	private int mViewHeight;
	private boolean mEditable;
	/**
	 * Keeps playGif from posting mFrameTask twice, which would advance the frames twice per
	 * interval.
	 */
	private boolean mPlaying;
	private int mTouchMode;
	private float mLastX;
	private float mLastY;

	private final Runnable mFrameTask = new Runnable() {
		@Override
		public void run() {
			for (BasicSurfaceViewModule module : mModules) {
				if (module instanceof MultiframeModule) {
					((MultiframeModule) module).nextFrame();
				}
			}
			invalidate();
			// Re-posts itself, so only removeCallbacks in stopGif ends the loop.
			mHandler.postDelayed(this, FRAME_DELAY);
		}
	};

	public MultiframeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditable = true;
	}

	public void setOnListener(ExSurfaceViewListener listener) {
		mListener = listener;
	}

	public void setViewWidth(int width) {
		mViewWidth = width;
	}

	public void setViewHeight(int height) {
		mViewHeight = height;
	}

	/** Adds a module on top and gives it the focus. */
	public void addModule(BasicSurfaceViewModule module) {
		mModules.add(module);
		mFocusModule = module;
		invalidate();
	}

	public void removeModule(BasicSurfaceViewModule module) {
		mModules.remove(module);
		if (mFocusModule == module) {
			mFocusModule = null;
		}
		invalidate();
	}

	public void setModuleFocus(BasicSurfaceViewModule module) {
		mFocusModule = module;
		invalidate();
	}

	public BasicSurfaceViewModule getFocusModule() {
		return mFocusModule;
	}

	public void refreshView() {
		invalidate();
	}

	/** Editing on (mouth mode) or off (voice mode, where a touch only reports the module). */
	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		mEditable = focusable;
		invalidate();
	}

	/** The last value given to setFocusable. */
	public boolean isEditable() {
		return mEditable;
	}

	/** Animates the mouth's frames until stopGif. */
	public void playGif() {
		if (!mPlaying) {
			mPlaying = true;
			mHandler.post(mFrameTask);
		}
	}

	/** Stops the animation and shows the mouth's still picture. */
	public void stopGif() {
		mPlaying = false;
		mHandler.removeCallbacks(mFrameTask);
		for (BasicSurfaceViewModule module : mModules) {
			if (module instanceof MultiframeModule) {
				((MultiframeModule) module).resetFrame();
			}
		}
		invalidate();
	}

	/**
	 * Draws the modules over background, scaled to the view's size, without handles.
	 * 
	 * @param withMouth whether the mouth is drawn too: the published picture leaves it out, since
	 *            the mouth is sent as a placement and animated over it; the thumbnail shows it
	 */
	public Bitmap compositeBitmap(boolean withMouth, Bitmap background) {
		// A 1080×1080 ARGB_8888 result takes 1080 × 1080 × 4 = 4,665,600 bytes.
		Bitmap bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A null source rectangle takes the whole background and stretches it to the view's size,
		// whatever its aspect ratio.
		canvas.drawBitmap(background, null, new Rect(0, 0, mViewWidth, mViewHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
		for (BasicSurfaceViewModule module : mModules) {
			if (withMouth || !(module instanceof MultiframeModule)) {
				module.draw(canvas, false);
			}
		}
		return bitmap;
	}

	public void release() {
		stopGif();
		mModules.clear();
		mFocusModule = null;
		mTouchModule = null;
		mListener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (BasicSurfaceViewModule module : mModules) {
			module.draw(canvas, mEditable && module == mFocusModule);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// onTouchDown sets mTouchModule whenever it sets a drag or control mode, so it is
			// non-null here.
			if (mTouchMode == TOUCH_DRAG) {
				// Deltas are taken from the previous event: a move from (100, 200) to (110, 195)
				// shifts the module by (10, -5).
				mTouchModule.move(x - mLastX, y - mLastY);
			} else if (mTouchMode == TOUCH_CONTROL) {
				mTouchModule.scaleRotate(mLastX, mLastY, x, y);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A delete, or a tap in voice mode, leaves the mode at NONE, so checkBounds is
			// skipped.
			if (mTouchMode != TOUCH_NONE) {
				mTouchModule.checkBounds();
				mTouchMode = TOUCH_NONE;
				invalidate();
			}
			break;
		}
		mLastX = x;
		mLastY = y;
		if (mListener != null) {
			mListener.onTouchModule(mTouchModule, event);
		}
		// Consuming every event keeps the rest of each gesture coming to this view.
		return true;
	}

	/** Finds what the touch is on: a handle of the focused module first, then the top module. */
	private void onTouchDown(float x, float y) {
		mTouchMode = TOUCH_NONE;
		EditSurfaceViewModule focus = mEditable && mFocusModule instanceof EditSurfaceViewModule ? (EditSurfaceViewModule) mFocusModule
				: null;
		if (focus != null && focus.onDelete(x, y)) {
			mTouchModule = focus;
			// The deleted module stays in mTouchModule so the listener gets it with this down
			// event.
			removeModule(focus);
			return;
		}
		if (focus != null && focus.onControl(x, y)) {
			mTouchModule = focus;
			mTouchMode = TOUCH_CONTROL;
			return;
		}
		mTouchModule = null;
		// Starts from the last module added, which is drawn on top, so an overlap picks the
		// visible module; modules that are not EditSurfaceViewModule never take a touch.
		for (int i = mModules.size() - 1; i >= 0 && mTouchModule == null; i--) {
			BasicSurfaceViewModule module = mModules.get(i);
			if (module instanceof EditSurfaceViewModule && module.contains(x, y)) {
				mTouchModule = (EditSurfaceViewModule) module;
			}
		}
		// Outside edit mode the hit is reported to the listener but neither focused nor dragged.
		if (mEditable && mTouchModule != null) {
			setModuleFocus(mTouchModule);
			mTouchMode = TOUCH_DRAG;
		}
	}
}
