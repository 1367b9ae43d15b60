/*
 * Switches which bitmap the inherited mBitmap points to, between a still picture and a list of
 * frames, while the matrix, and so the placement, stays the same. mFrameIndex -1 means the still
 * is shown. nextFrame cycles through the frames and resetFrame returns to the still.
 */
package com.eltevo.component.customview.module;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The mouth: a still picture and the frames that animate it while the voice plays. It has no
 * delete handle.
 */
public class MultiframeModule extends EditSurfaceViewModule {

	private Bitmap mStill;
	private List<Bitmap> mFrames = new ArrayList<Bitmap>();
	/**
	 * Starts at -1 so that the first nextFrame shows frame 0.
	 */
	private int mFrameIndex = -1;

	public MultiframeModule(Bitmap bmp, Bitmap controlBmp) {
		super(bmp, controlBmp, null);
		mStill = bmp;
	}

	public int getFrameCount() {
		return mFrames.size();
	}

	public void clearFrame() {
		mFrames.clear();
		resetFrame();
	}

	/** Replaces the still picture. */
	public void changeView(Bitmap bmp) {
		mStill = bmp;
		// Shown at once, in place of any frame that is showing.
		mBitmap = bmp;
	}

	public void addFrame(Bitmap bmp) {
		mFrames.add(bmp);
	}

	/** Shows the next frame, after the last the first again. */
	public void nextFrame() {
		if (!mFrames.isEmpty()) {
			// With 3 frames the index runs 0, 1, 2, 0.
			mFrameIndex = (mFrameIndex + 1) % mFrames.size();
			mBitmap = mFrames.get(mFrameIndex);
		}
	}

	/** Shows the still picture again. */
	public void resetFrame() {
		mFrameIndex = -1;
		mBitmap = mStill;
	}
}
