/*
 * Runs once per process. It keeps a static reference to itself for code without a Context, holds
 * the share platforms chosen while publishing, and configures Universal Image Loader's singleton
 * with a disk cache of unlimited size in the app's image cache folder.
 */
package com.eltevo.application;

import android.app.Application;

import com.eltevo.constants.Constants;
import com.eltevo.utile.FileUtile;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ElteVoApplication extends Application {

    private static ElteVoApplication instance;

    /** Share platforms chosen for the talk being published. */
    public List<String> platformNames = new ArrayList<String>();

    public static ElteVoApplication getInstance() {
        // Null until the framework has run onCreate.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Images cached on disk go where the settings' cache row measures and clears them.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(FileUtile.getPath(this, Constants.IMAGE_CACHE_PATH))))
                .build());
    }
}
