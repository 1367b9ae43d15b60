package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's sepia filter; like GPUImageFilter it holds no shader work. */
public class GPUImageSepiaFilter extends GPUImageFilter {
}
