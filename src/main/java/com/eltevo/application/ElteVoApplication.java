package com.eltevo.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ElteVoApplication extends Application {

    private static ElteVoApplication instance;

    /** Share platforms chosen for the talk being published. */
    public List<String> platformNames = new ArrayList<String>();

    public static ElteVoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
