package com.eltevo.utile;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelp {

    public static void displayImage(String uri, ImageView iv, DisplayImageOptions opts) {
        ImageLoader.getInstance().displayImage(uri, iv, opts);
    }
}
