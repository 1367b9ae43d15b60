package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

/** Stand-in for GPUImage's grayscale filter: the colour's luminance in all three channels. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {

	@Override
	protected int filter(int color) {
		int l = Math.round(0.2125f * Color.red(color) + 0.7154f * Color.green(color) + 0.0721f * Color.blue(color));
		return Color.argb(Color.alpha(color), l, l, l);
	}
}
