package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage). GPUImage filters on
 * the GPU with OpenGL, which isn't here, so each filter class holds its colour transform and
 * GPUImageView applies it to every pixel on the CPU. This base filter leaves a colour as it is.
 */
public class GPUImageFilter {

	/** The filtered colour of one ARGB pixel. */
	protected int filter(int color) {
		return color;
	}
}
