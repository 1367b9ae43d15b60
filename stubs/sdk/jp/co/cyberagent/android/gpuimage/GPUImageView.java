package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for GPUImage's GPUImageView (a GL renderer of an image through a filter): it shows the
 * image as it is and capture() returns a copy of it.
 */
public class GPUImageView extends ImageView {

	private Bitmap mImage;

	public GPUImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setImage(Bitmap bitmap) {
		mImage = bitmap;
		setImageBitmap(bitmap);
	}

	/** The filter holds no shader work, so the image stays as it is. */
	public void setFilter(GPUImageFilter filter) {
	}

	/** May be called off the UI thread, as the real one. */
	public void requestRender() {
		postInvalidate();
	}

	/** The shown image, as the real one returns the rendered frame. */
	public Bitmap capture() throws InterruptedException {
		return mImage == null ? null : mImage.copy(Bitmap.Config.ARGB_8888, false);
	}
}
