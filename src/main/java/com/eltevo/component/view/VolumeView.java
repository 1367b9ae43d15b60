/*
 * Draws a filled bar behind the recording-time text, with the bar's height following the latest
 * clamped volume; each volumeChange triggers a redraw.
 */
package com.eltevo.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the recording time over a bar that rises with the microphone's volume.
 */
public class VolumeView extends TextView {

	/** Volume, in dB, drawn as a full bar. */
	private static final int MAX_VOLUME = 90;

	private int mVolume;
	private Paint mPaint = new Paint();

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#80c62828"));
	}

	public void setRecordTime(String text) {
		setText(text);
	}

	public String getRecordTime() {
		return getText().toString();
	}

	/** @param volume in dB, as RecordingThread reports it */
	public void volumeChange(int volume) {
		// Clamped to 0..90 so the bar never goes past the top of the view or below zero.
		mVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Top edge of the bar: height 180 and volume 45 give 180 * (1 - 0.5) = 90, which fills the
		// lower half.
		float top = getHeight() * (1 - mVolume / (float) MAX_VOLUME);
		canvas.drawRect(0, top, getWidth(), getHeight(), mPaint);
		// The bar is drawn first so the text sits on top of it.
		super.onDraw(canvas);
	}
}
