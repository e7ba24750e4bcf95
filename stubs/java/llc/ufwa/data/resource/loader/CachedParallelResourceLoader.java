// Stand-in for the llc.ufwa library (not served by any registry): a cached loader that also loads on
// a limited executor and calls back once, written from this project's callers.
package llc.ufwa.data.resource.loader;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import llc.ufwa.concurrency.Callback;
import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.cache.Cache;

public class CachedParallelResourceLoader<K, V> implements ParallelResourceLoader<K, V> {

	private final ResourceLoader<K, V> loader;
	private final ExecutorService runner;
	private final String name;

	/**
	 * Values are looked up in cache (with searchCache, as in CachedResourceLoader) before internal
	 * loads them. Background loads run on runner, which already applies the limit; bulk, callbacks
	 * and limit describe how runner was built and are not needed again.
	 */
	public CachedParallelResourceLoader(ResourceLoader<K, V> internal, ExecutorService runner, Executor bulk, Executor callbacks, int limit, String name, Cache<K, V> cache, Cache<K, Boolean> searchCache) {
		this.loader = new CachedResourceLoader<K, V>(internal, cache, searchCache);
		this.runner = runner;
		this.name = name;
	}

	@Override
	public V get(K key) throws ResourceException {
		return loader.get(key);
	}

	/**
	 * The callback runs on the loading thread. Only a load that cannot be queued throws here.
	 */
	@Override
	public void getParallel(final Callback<?, ResourceEvent<V>> callback, final K key) throws ResourceException {
		try {
			runner.execute(new Runnable() {
				@Override
				public void run() {
					ResourceEvent<V> event;
					try {
						event = new ResourceEvent<V>(loader.get(key), null);
					} catch (Throwable t) {
						event = new ResourceEvent<V>(null, t);
					}
					callback.call(event);
				}
			});
		} catch (RejectedExecutionException e) {
			throw new ResourceException(name + " could not queue " + key, e);
		}
	}

}
