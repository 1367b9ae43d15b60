package com.eltevo.vo;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * 滤镜: an entry of the editor's filter tab.
 */
public class ImageFilter {

    private static List<ImageFilter> mFilters;

    public GPUImageFilter filter;

    public ImageFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The same instances on every call: the grid compares its rows by reference. */
    public static List<ImageFilter> getImageFilters() {
        if (mFilters == null) {
            mFilters = new ArrayList<ImageFilter>();
            mFilters.add(new ImageFilter(new GPUImageFilter()));
            mFilters.add(new ImageFilter(new GPUImageGrayscaleFilter()));
            mFilters.add(new ImageFilter(new GPUImageSepiaFilter()));
        }
        return mFilters;
    }
}
