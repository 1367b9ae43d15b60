/*
 * Adds touch editing to a placed bitmap. A caller hit-tests with onDelete, onControl or contains,
 * then edits with move or scaleRotate, and may call checkBounds to snap the module back. Every
 * edit is post-applied to mMatrix, so it acts in view coordinates. Handles sit on the mapped
 * corners but are drawn unscaled, so their hit areas keep the handle bitmap's size at any zoom.
 * checkBounds needs setInitMatrix and the max sizes set first.
 */
package com.eltevo.component.customview.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A decoration edited by touch: dragged to move it, its control handle (bottom right) dragged to
 * scale and rotate it about its centre, its delete handle (top left) tapped to remove it. A module
 * without a delete bitmap can't be removed.
 */
public class EditSurfaceViewModule extends BasicSurfaceViewModule {

	/** Largest side, in view pixels, a module may be scaled to. */
	public static int MAX_BMP = Integer.MAX_VALUE;
	/** Smallest side, in view pixels. */
	public static int MIN_BMP = 0;

	protected Bitmap mControlBmp;
	protected Bitmap mDeleteBmp;
	private Matrix mInitMatrix;
	private Paint mBorderPaint;

	public EditSurfaceViewModule(Bitmap bmp, Bitmap controlBmp, Bitmap deleteBmp) {
		super(bmp);
		mControlBmp = controlBmp;
		mDeleteBmp = deleteBmp;
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2);
	}

	/** The placement the module goes back to when it is left outside its area. */
	public void setInitMatrix(Matrix m) {
		// Copied, so later changes to m or to mMatrix leave the saved placement as it was.
		mInitMatrix = new Matrix(m);
	}

	@Override
	public void draw(Canvas canvas, boolean focused) {
		// Content goes first so the border and handles lie on top of it.
		drawContent(canvas);
		if (focused) {
			float[] c = corners();
			for (int i = 0; i < 8; i += 2) {
				// The modulo wraps the last corner back to the first and closes the outline: i = 6
				// joins bottom left to top left.
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mBorderPaint);
			}
			// Control handle on the bottom-right corner (c[4], c[5]), delete handle on the
			// top-left (c[0], c[1]).
			drawHandle(canvas, mControlBmp, c[4], c[5]);
			drawHandle(canvas, mDeleteBmp, c[0], c[1]);
		}
	}

	protected void drawContent(Canvas canvas) {
		// Passing false draws the bare bitmap only; subclasses override drawContent to add to the
		// picture without redrawing the frame.
		super.draw(canvas, false);
	}

	private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
		if (handle != null) {
			// Centred on the corner and drawn without the matrix, so the handle keeps its size and
			// never turns.
			canvas.drawBitmap(handle, x - handle.getWidth() / 2f, y - handle.getHeight() / 2f, mPaint);
		}
	}

	/** View points of the corners: top left, top right, bottom right, bottom left. */
	private float[] corners() {
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float[] c = { 0, 0, w, 0, w, h, 0, h };
		mMatrix.mapPoints(c);
		return c;
	}

	public boolean onControl(float x, float y) {
		float[] c = corners();
		return onHandle(mControlBmp, c[4], c[5], x, y);
	}

	public boolean onDelete(float x, float y) {
		float[] c = corners();
		return onHandle(mDeleteBmp, c[0], c[1], x, y);
	}

	private static boolean onHandle(Bitmap handle, float cx, float cy, float x, float y) {
		// The hit area is a square of the handle's size centred on the corner; with no handle
		// bitmap it is never hit.
		return handle != null && Math.abs(x - cx) <= handle.getWidth() / 2f && Math.abs(y - cy) <= handle.getHeight() / 2f;
	}

	public void move(float dx, float dy) {
		// postTranslate works in view pixels, so finger movement can be passed straight in.
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * Follows the control handle from one view point to another: the module turns by the angle and
	 * scales by the distance ratio between them, about its centre, keeping its largest side within
	 * MIN_BMP and MAX_BMP.
	 */
	public void scaleRotate(float fromX, float fromY, float toX, float toY) {
		float cx = getCenterX();
		float cy = getCenterY();
		double from = Math.hypot(fromX - cx, fromY - cy);
		// A touch exactly on the centre has no direction or distance to compare against, so
		// nothing changes.
		if (from == 0) {
			return;
		}
		float scale = (float) (Math.hypot(toX - cx, toY - cy) / from);
		// Current largest side on the view: a 100x50 bitmap at width scale 2 gives 200.
		float side = Math.max(mBitmap.getWidth() * getWidthScale(), mBitmap.getHeight() * getHeightScale());
		// With side 200, MAX_BMP 400 caps scale at 2 and MIN_BMP 50 floors it at 0.25.
		scale = Math.max(MIN_BMP / side, Math.min(MAX_BMP / side, scale));
		// Angle turned about the centre: moving from (cx+10, cy) to (cx, cy+10) gives 90 degrees.
		float degrees = (float) Math.toDegrees(Math.atan2(toY - cy, toX - cx) - Math.atan2(fromY - cy, fromX - cx));
		// Both steps keep the same centre fixed, so it stays under the finger's pivot.
		mMatrix.postScale(scale, scale, cx, cy);
		mMatrix.postRotate(degrees, cx, cy);
	}

	/** Puts the module back at its first placement when its centre has left the area. */
	public void checkBounds() {
		float cx = getCenterX();
		float cy = getCenterY();
		// With mMaxWidth 720, a centre x of -5 or 730 is outside; an axis with a bound of 0 is
		// never checked.
		boolean outside = (mMaxWidth > 0 && (cx < 0 || cx > mMaxWidth)) || (mMaxHeight > 0 && (cy < 0 || cy > mMaxHeight));
		if (outside && mInitMatrix != null) {
			mMatrix.set(mInitMatrix);
		}
	}
}
