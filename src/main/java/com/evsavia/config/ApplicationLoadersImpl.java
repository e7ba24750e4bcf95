/*
 * Builds a general image loader and a map image loader from their factories, each factory getting
 * the passed context and thread pool, and keeps each factory's cache-clearing callback. One
 * combined callback then clears the image cache first and the map image cache second. The getters
 * only return the objects built in the constructor.
 */
package com.evsavia.config;

import android.content.Context;
import android.graphics.Bitmap;

import com.evsavia.data.loader.MapImageResourceLoaderFactory;
import com.evsavia.data.loader.URLImageResourceLoaderFactory;

import java.util.concurrent.ExecutorService;

import llc.ufwa.concurrency.Callback;
import llc.ufwa.data.resource.loader.CachedParallelResourceLoader;
import llc.ufwa.data.resource.loader.ParallelResourceLoader;

public class ApplicationLoadersImpl implements ApplicationLoaders {

    private final CachedParallelResourceLoader<String, Bitmap> imageLoader;
    private final CachedParallelResourceLoader<String, Bitmap> mapImageLoader;
    private final Callback<Void, Void> clearAllCacheCallback;

    public ApplicationLoadersImpl(Context context, ExecutorService bulkThreads) {
        URLImageResourceLoaderFactory imageLoaderFactory = new URLImageResourceLoaderFactory(context, bulkThreads);
        MapImageResourceLoaderFactory mapImageLoaderFactory = new MapImageResourceLoaderFactory(context, bulkThreads);
        imageLoader = imageLoaderFactory.getLoader();
        mapImageLoader = mapImageLoaderFactory.getLoader();
        // Captured as final locals so the anonymous callback below can reach them after the
        // constructor returns; the factories themselves are not kept.
        final Callback<Void, Void> imageClearCallback = imageLoaderFactory.getCacheClearCallback();
        final Callback<Void, Void> mapImageClearCallback = mapImageLoaderFactory.getCacheClearCallback();
        this.clearAllCacheCallback = new Callback<Void, Void>() {
            @Override
            public Void call(Void v) {
                // Each callback gets null because its argument type is Void; if the first call
                // throws, the second never runs.
                imageClearCallback.call(null);
                mapImageClearCallback.call(null);
                return null;
            }
        };
    }

    @Override
    public ParallelResourceLoader<String, Bitmap> getImageLoader() {
        return imageLoader;
    }

    @Override
    public ParallelResourceLoader<String, Bitmap> getMapImageLoader() {
        return mapImageLoader;
    }

    @Override
    public Callback<Void, Void> getClearAllCacheCallback() {
        return clearAllCacheCallback;
    }
}
