/*
 * Builds a single shared Bitmap loader with both a disk tier and a size-limited memory tier. It
 * also provides a callback that empties every cache created here. A request passes through the
 * outer CachedParallelResourceLoader, which holds memoryCache and searchCache. It then reaches the
 * CachedResourceLoader, which holds fileCache and noFileSearchCache, and calls URLImageLoader only
 * when neither tier supplies the image. All four caches are locals captured by the callback, not
 * fields.
 */
package com.evsavia.data.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.evsavia.data.constant.SizeConstants;

import java.io.File;
import java.util.concurrent.ExecutorService;

import llc.ufwa.concurrency.Callback;
import llc.ufwa.concurrency.LimitingExecutorServiceFactory;
import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.BitmapSizeConverter;
import llc.ufwa.data.resource.StreamBitmapConverter;
import llc.ufwa.data.resource.cache.Cache;
import llc.ufwa.data.resource.cache.CacheFactory;
import llc.ufwa.data.resource.cache.MemoryCache;
import llc.ufwa.data.resource.cache.SynchronizedCache;
import llc.ufwa.data.resource.loader.CachedParallelResourceLoader;
import llc.ufwa.data.resource.loader.CachedResourceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class URLImageResourceLoaderFactory {
	private static final Logger logger = LoggerFactory.getLogger(URLImageResourceLoaderFactory.class);
	private final CachedParallelResourceLoader<String,Bitmap> imagesCachedLoader;

	private Callback<Void,Void> cacheClearCallback;

	public URLImageResourceLoaderFactory(Context applicationContext, ExecutorService bulk){
		// Rejects any context, such as an Activity, that is not its own application context.
		if(applicationContext.getApplicationContext() != applicationContext){
			throw new IllegalArgumentException("must use application context");
		}

		URLImageLoader rootLoader = new URLImageLoader(applicationContext);
		File file_cachedir = applicationContext.getDir("health-images",	Context.MODE_APPEND);
		final Cache<String, Bitmap> fileCache = new SynchronizedCache<String,Bitmap>(CacheFactory.<Bitmap>getHashCashFileCacheStream(file_cachedir, new StreamBitmapConverter()));
		// The limit passed is 15 × SizeConstants.MEGABYTE, and BitmapSizeConverter supplies the
		// size of each entry that is counted against it.
		final Cache<String, Bitmap> memoryCache = new SynchronizedCache<String,Bitmap>(new MemoryCache<String, Bitmap>(new BitmapSizeConverter(), 15 * SizeConstants.MEGABYTE));
		// Boolean caches keyed like the image caches. searchCache goes to the outer loader and
		// noFileSearchCache to the file-backed loader.
		final MemoryCache<String, Boolean> searchCache = new MemoryCache<String, Boolean>();
		final MemoryCache<String, Boolean> noFileSearchCache = new MemoryCache<String, Boolean>();
		
		cacheClearCallback = new Callback<Void, Void>(){
			@Override
			public Void call(Void v) {
				// Each Bitmap cache is cleared in its own try block, so a disk-clear failure is
				// only logged and the memory cache is still cleared.
				try {
					fileCache.clear();
				} catch(ResourceException e) {
					logger.error("ERROR:",e);
				}
				
				try {
					memoryCache.clear();
				} catch(ResourceException e) {
					logger.error("Couldn't clear memo",e);
				}
				
				// No try block is needed here because clearing these Boolean caches throws no
				// checked exception.
				searchCache.clear();
				noFileSearchCache.clear();
				return null;
			}
		};
		
		
		this.imagesCachedLoader  = new CachedParallelResourceLoader<String,Bitmap>(new CachedResourceLoader<String, Bitmap>(rootLoader,fileCache,noFileSearchCache),
		                                                                           LimitingExecutorServiceFactory.createExecutorService(bulk,bulk,20),
		                                                                           bulk, bulk, 20, "categoriesImageResourceLoader",
		                                                                           memoryCache,
		                                                                           searchCache);
	}

	public CachedParallelResourceLoader<String,Bitmap> getLoader(){
		return imagesCachedLoader;
	}

	public Callback<Void,Void> getCacheClearCallback(){
		return cacheClearCallback;
	}
	
}
