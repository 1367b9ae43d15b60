/*
 * Holds one bitmap and the matrix that places it on a view, draws it, and answers geometry
 * questions by mapping points through that matrix or its inverse. Subclasses share mMatrix and
 * mBitmap: they change the matrix in place and may swap the bitmap. Every getter reads the current
 * values, so nothing is cached between edits.
 */
package com.eltevo.component.customview.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A picture drawn on MultiframeSurfaceView through its matrix (bitmap pixels to view pixels). A
 * plain module is not edited by touch.
 */
public class BasicSurfaceViewModule {

	protected Bitmap mBitmap;
	protected Matrix mMatrix = new Matrix();
	/**
	 * Bitmap filtering smooths the picture whenever the matrix scales or rotates it.
	 */
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Stays 0 until set; EditSurfaceViewModule.checkBounds skips an axis whose bound is 0 or less.
	 */
	protected int mMaxWidth;
	protected int mMaxHeight;
	private Object mTag;

	public BasicSurfaceViewModule(Bitmap bmp) {
		mBitmap = bmp;
	}

	/** The live matrix: callers change it in place. */
	public Matrix getMatrix() {
		return mMatrix;
	}

	/** Width of the area the module is kept in. */
	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/**
	 * @param focused the module has the focus of an editable view: its handles are drawn
	 */
	public void draw(Canvas canvas, boolean focused) {
		// Only the bitmap is drawn here; the focused handles come from EditSurfaceViewModule's
		// override.
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
	}

	/** Whether the view point lies on the picture. */
	public boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		// A matrix that scales to zero has no inverse, and then no point counts as on the picture.
		if (!mMatrix.invert(inverse)) {
			return false;
		}
		float[] p = { x, y };
		inverse.mapPoints(p);
		// Edges count as inside: for a bitmap 100 wide, mapped x from 0 to 100 inclusive is on it.
		return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
	}

	/** The view point of a bitmap point. */
	protected float[] mapPoint(float x, float y) {
		float[] p = { x, y };
		mMatrix.mapPoints(p);
		return p;
	}

	public float getCenterX() {
		return mapPoint(mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f)[0];
	}

	public float getCenterY() {
		return mapPoint(mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f)[1];
	}

	/** Scale of the bitmap's width on the view. */
	public float getWidthScale() {
		float[] v = values();
		// Length of the matrix's x column, the mapped unit x vector: scale 2 turned by 90 degrees
		// gives MSCALE_X 0 and MSKEW_Y 2, so 2.
		return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
	}

	public float getHeightScale() {
		float[] v = values();
		// The same for the y column, so a non-uniform scale gives two different values.
		return (float) Math.hypot(v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y]);
	}

	/** Rotation on the view, in degrees. */
	public float getRotationZ() {
		float[] v = values();
		// Angle of the x column, from -180 to 180: MSCALE_X 0 with MSKEW_Y 1 gives 90.
		return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
	}

	private float[] values() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		return v;
	}
}
