/*
 * Paints nine fixed colours as equal-width vertical bands and maps the touch x position to a band.
 * The listener is called each time the touched band changes during a press, and again at the start
 * of every new press.
 */
package com.eltevo.component.view.colopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of colours side by side; touching one reports it.
 */
public class ColorPicker extends View {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, Color.parseColor("#ff9800"), Color.YELLOW,
			Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

	private Paint mPaint = new Paint();
	private OnColorSelectedListener mListener;
	/**
	 * The band last reported during the current press; -1 means none has been reported yet.
	 */
	private int mSelected = -1;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / (float) COLORS.length;
		for (int i = 0; i < COLORS.length; i++) {
			mPaint.setColor(COLORS[i]);
			canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Reset on each press so that tapping the same colour again reports it again.
			mSelected = -1;
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int index = (int) (event.getX() * COLORS.length / getWidth());
			// x * 9 / width picks the band: width 900 and x 450 give index 4. Touches past either
			// edge go to the first or last band.
			index = Math.max(0, Math.min(COLORS.length - 1, index));
			if (index != mSelected) {
				mSelected = index;
				if (mListener != null) {
					mListener.onColorSelected(COLORS[index]);
				}
			}
		}
		// Always consumes the event so the view keeps receiving the move events of the press.
		return true;
	}
}
