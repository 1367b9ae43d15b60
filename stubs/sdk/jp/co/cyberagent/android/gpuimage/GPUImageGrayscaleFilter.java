package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's grayscale filter; like GPUImageFilter it holds no shader work. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
