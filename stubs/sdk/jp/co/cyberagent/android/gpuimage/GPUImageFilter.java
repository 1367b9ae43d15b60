package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage): a filter that
 * GPUImageView is given. It holds no shader work, so every filter leaves the image as it is.
 */
public class GPUImageFilter {
}
