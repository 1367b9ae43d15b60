/*
 * Draws the bubble bitmap through the inherited matrix and then a line of text centred on it. The
 * text is drawn in bitmap coordinates, so it moves, scales and turns with the bubble. Font and
 * weight are kept apart from the paint because the typeface is rebuilt from both whenever either
 * changes.
 */
package com.eltevo.component.customview.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 对话: a speech bubble with its text written in the middle, in the colour, font, weight and
 * shadow the text panel sets.
 */
public class DialogSurfaceViewModule extends EditSurfaceViewModule {

	private String mText;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Typeface mFont = Typeface.DEFAULT;
	private boolean mBold;

	public DialogSurfaceViewModule(Bitmap bmp, Bitmap controlBmp, Bitmap deleteBmp, String text) {
		super(bmp, controlBmp, deleteBmp);
		mText = text;
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// Size is in bitmap pixels, a quarter of the bubble's height, so the matrix scales it too:
		// a bubble 200 high gets 50.
		mTextPaint.setTextSize(bmp.getHeight() / 4f);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setTextBolod(boolean bold) {
		mBold = bold;
		mTextPaint.setTypeface(Typeface.create(mFont, bold ? Typeface.BOLD : Typeface.NORMAL));
	}

	public void setTextShadow(boolean shadow) {
		if (shadow) {
			mTextPaint.setShadowLayer(3, 2, 2, Color.GRAY);
		} else {
			mTextPaint.clearShadowLayer();
		}
	}

	public void setTextFont(Typeface typeface) {
		mFont = typeface;
		// Reapplies the stored weight so that changing the font does not drop bold.
		setTextBolod(mBold);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		canvas.save();
		// concat draws the text through the module's matrix; save and restore keep that from
		// reaching later drawing.
		canvas.concat(mMatrix);
		// ascent is negative, so this baseline centres the text box on half the height: height
		// 200, ascent -40, descent 10 give y 115, the text spans 75 to 125, and its middle is 100.
		float y = (mBitmap.getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2f;
		canvas.drawText(mText, mBitmap.getWidth() / 2f, y, mTextPaint);
		canvas.restore();
	}
}
