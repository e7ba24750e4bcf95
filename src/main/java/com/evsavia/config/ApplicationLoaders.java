/*
 * Gives access to two bitmap loaders that fetch by string key in parallel, and to a callback for
 * clearing caches.
 */
package com.evsavia.config;

import android.graphics.Bitmap;

import llc.ufwa.concurrency.Callback;
import llc.ufwa.data.resource.loader.ParallelResourceLoader;

public interface ApplicationLoaders {
    public ParallelResourceLoader<String, Bitmap> getImageLoader();

    public ParallelResourceLoader<String, Bitmap> getMapImageLoader();

    public Callback<Void, Void> getClearAllCacheCallback();
}
