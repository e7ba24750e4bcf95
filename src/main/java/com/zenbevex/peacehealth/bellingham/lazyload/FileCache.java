package com.zenbevex.peacehealth.bellingham.lazyload;

import android.content.Context;

import java.io.File;

/**
 * Disk cache shared by the floor maps and the provider photos: one file per URL in one
 * directory of the application's cache.
 */
public class FileCache {

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "lazyload");
		cacheDir.mkdirs();
	}

	/**
	 * The file that holds the given URL. It exists only once that URL has been downloaded.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public File getCacheDir() {
		return cacheDir;
	}

	/**
	 * Deletes every cached file, so that the next request downloads it again.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
