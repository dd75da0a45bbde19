/*
 * Wraps the Universal Image Loader singleton with one set of display options that cache in memory
 * and on disk, so every image shown through this class uses the same caching.
 */
package com.gc.flashview;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal Image Loader 的简单封装(单例)
 */
public class ImageLoaderTools {
    private static ImageLoaderTools instance;
    private final ImageLoader mImageLoader;
    private final DisplayImageOptions mOptions;

    private ImageLoaderTools(Context context) {
        // MyApplication 启动时已初始化 ImageLoader
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static ImageLoaderTools getInstance(Context context) {
        // Built on the first call; later calls return that same instance whatever context they
        // pass.
        if (instance == null) {
            instance = new ImageLoaderTools(context);
        }
        return instance;
    }

    public void display(String url, ImageView imageView) {
        mImageLoader.displayImage(url, imageView, mOptions);
    }

    public void display(String url, ImageView imageView, ImageLoadingListener listener) {
        // Same as display above, plus a listener that receives the loader's loading callbacks.
        mImageLoader.displayImage(url, imageView, mOptions, listener);
    }
}
