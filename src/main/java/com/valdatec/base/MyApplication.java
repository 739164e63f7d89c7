package com.valdatec.base;

import android.app.Application;
import android.graphics.Bitmap;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application set-up: the shared Gson that binds every reply, the image loader with the display
 * options all image views use, and the Facebook SDK that the Facebook log-in and the log-out use.
 */
public class MyApplication extends Application {

    /**
     * Plain Gson: binds fields by name, annotated or not.
     */
    public static Gson gson = new Gson();

    /**
     * Display options every image view passes to ImageLoader.displayImage.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * While false, BaseHeaderActivity ignores the back key (unless the slide menu is open).
     */
    public static boolean isBackPressedEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(configuration);
    }
}
