/*
 * Builds a single cache-backed parallel Bitmap loader for map images at construction time. It
 * exposes that loader along with a callback that empties its disk cache. A request first passes
 * through the outer CachedParallelResourceLoader, whose memory tier is an AlwaysNullCache. It then
 * reaches a CachedResourceLoader backed by a synchronized file cache, and finally MapImageLoader.
 * The bulk executor supplies the threads, and a limiting executor is layered on top of it.
 */
package com.evsavia.data.loader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.ExecutorService;

import llc.ufwa.concurrency.Callback;
import llc.ufwa.concurrency.LimitingExecutorServiceFactory;
import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.StreamBitmapConverter;
import llc.ufwa.data.resource.cache.AlwaysNullCache;
import llc.ufwa.data.resource.cache.Cache;
import llc.ufwa.data.resource.cache.CacheFactory;
import llc.ufwa.data.resource.cache.SynchronizedCache;
import llc.ufwa.data.resource.loader.CachedParallelResourceLoader;
import llc.ufwa.data.resource.loader.CachedResourceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapImageResourceLoaderFactory {
	private static final Logger logger = LoggerFactory.getLogger(MapImageResourceLoaderFactory.class);
	private final CachedParallelResourceLoader<String,Bitmap> imagesCachedLoader;

	private Callback<Void,Void> cacheClearCallback;

	public MapImageResourceLoaderFactory(Context applicationContext, ExecutorService bulk){
		// The identity check rejects an Activity, or any context whose getApplicationContext()
		// returns a different object.
		if(applicationContext.getApplicationContext() != applicationContext){
			throw new IllegalArgumentException("must use application context");
		}

		MapImageLoader rootLoader = new MapImageLoader(applicationContext);
		// getDir creates this app-private directory when it is absent. It is separate from the
		// directory that URLImageResourceLoaderFactory uses.
		File file_cachedir = applicationContext.getDir("health-map-images",	Context.MODE_APPEND);
		// Bitmaps go to and from disk through StreamBitmapConverter. This SynchronizedCache
		// instance is shared by the loader chain and the clear callback.
		final Cache<String, Bitmap> fileCache = new SynchronizedCache<String,Bitmap>(CacheFactory.<Bitmap>getHashCashFileCacheStream(file_cachedir, new StreamBitmapConverter()));
		final Cache<String, Bitmap> memoryCache = new AlwaysNullCache<String, Bitmap>();
		
		// Clears only the file cache. A ResourceException from clearing is logged and swallowed,
		// so the callback returns null in every case.
		cacheClearCallback = new Callback<Void, Void>(){
			@Override
			public Void call(Void v) {
				try {
					fileCache.clear();
				} catch(ResourceException e) {
					logger.error("ERROR:",e);
				}
				return null;
			}
		};
		
		
		this.imagesCachedLoader  = new CachedParallelResourceLoader<String,Bitmap>(new CachedResourceLoader<String, Bitmap>(rootLoader,fileCache, new AlwaysNullCache<String,Boolean>()),
		                                                                           LimitingExecutorServiceFactory.createExecutorService(bulk,bulk,20),
		                                                                           bulk, bulk, 20, "categoriesImageResourceLoader",
		                                                                           memoryCache,
		                                                                           new AlwaysNullCache<String,Boolean>());
	}

	public CachedParallelResourceLoader<String,Bitmap> getLoader(){
		return imagesCachedLoader;
	}

	public Callback<Void,Void> getCacheClearCallback(){
		return cacheClearCallback;
	}
	
}
