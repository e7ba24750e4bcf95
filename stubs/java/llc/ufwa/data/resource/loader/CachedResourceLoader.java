// Stand-in for the llc.ufwa library (not served by any registry): a read-through cache in front of
// another loader, written from this project's callers.
package llc.ufwa.data.resource.loader;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.cache.Cache;

public class CachedResourceLoader<K, V> implements ResourceLoader<K, V> {

	private final ResourceLoader<K, V> internal;
	private final Cache<K, V> cache;
	private final Cache<K, Boolean> searchCache;

	/**
	 * searchCache remembers, per key, whether cache was last found to hold it, so a key known to be
	 * missing goes straight to internal without searching cache again.
	 */
	public CachedResourceLoader(ResourceLoader<K, V> internal, Cache<K, V> cache, Cache<K, Boolean> searchCache) {
		this.internal = internal;
		this.cache = cache;
		this.searchCache = searchCache;
	}

	/**
	 * Returns the cached value, or else loads it through internal and caches it when not null.
	 */
	@Override
	public V get(K key) throws ResourceException {
		if (!Boolean.FALSE.equals(searchCache.get(key))) {
			V cached = cache.get(key);
			if (cached != null) {
				searchCache.put(key, Boolean.TRUE);
				return cached;
			}
			searchCache.put(key, Boolean.FALSE);
		}
		V loaded = internal.get(key);
		if (loaded != null) {
			cache.put(key, loaded);
			searchCache.put(key, Boolean.TRUE);
		}
		return loaded;
	}

}
