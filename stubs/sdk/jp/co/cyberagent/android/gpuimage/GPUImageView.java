package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for GPUImage's GPUImageView (a GL renderer of an image through a filter): it shows the
 * image through its filter, filtered on the CPU, and capture() returns the filtered image.
 */
public class GPUImageView extends ImageView {

	private Bitmap mImage;
	private GPUImageFilter mFilter = new GPUImageFilter();

	public GPUImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setImage(Bitmap bitmap) {
		mImage = bitmap;
		requestRender();
	}

	/** May be called off the UI thread, as the real one; its callers then call requestRender. */
	public void setFilter(GPUImageFilter filter) {
		mFilter = filter;
	}

	/** May be called off the UI thread, as the real one: shows the image through the filter. */
	public void requestRender() {
		post(new Runnable() {
			@Override
			public void run() {
				setImageBitmap(filtered());
			}
		});
	}

	/** The image through the filter, as the real one returns the rendered frame. */
	public Bitmap capture() throws InterruptedException {
		return filtered();
	}

	private Bitmap filtered() {
		if (mImage == null) {
			return null;
		}
		GPUImageFilter filter = mFilter;
		int width = mImage.getWidth();
		int height = mImage.getHeight();
		int[] pixels = new int[width * height];
		mImage.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = filter.filter(pixels[i]);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
