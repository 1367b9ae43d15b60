package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

/** Stand-in for GPUImage's sepia filter: the colour in a sepia tone. */
public class GPUImageSepiaFilter extends GPUImageFilter {

	@Override
	protected int filter(int color) {
		int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		return Color.argb(Color.alpha(color), Math.min(255, Math.round(0.393f * r + 0.769f * g + 0.189f * b)),
				Math.min(255, Math.round(0.349f * r + 0.686f * g + 0.168f * b)),
				Math.round(0.272f * r + 0.534f * g + 0.131f * b));
	}
}
