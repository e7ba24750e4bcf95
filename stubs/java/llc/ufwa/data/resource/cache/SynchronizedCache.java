// Stand-in for the llc.ufwa library (not served by any registry): makes another cache thread-safe by
// calling it under one lock, written from this project's callers.
package llc.ufwa.data.resource.cache;

import llc.ufwa.data.exception.ResourceException;

public class SynchronizedCache<K, V> implements Cache<K, V> {

	private final Cache<K, V> cache;

	public SynchronizedCache(Cache<K, V> cache) {
		this.cache = cache;
	}

	@Override
	public synchronized V get(K key) throws ResourceException {
		return cache.get(key);
	}

	@Override
	public synchronized void put(K key, V value) throws ResourceException {
		cache.put(key, value);
	}

	@Override
	public synchronized void clear() throws ResourceException {
		cache.clear();
	}

}
