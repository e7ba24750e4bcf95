// Stand-in for the llc.ufwa library (not served by any registry): a key/value cache, written from
// this project's callers.
package llc.ufwa.data.resource.cache;

import llc.ufwa.data.exception.ResourceException;

public interface Cache<K, V> {

	/**
	 * Returns null when the key is not cached.
	 */
	V get(K key) throws ResourceException;

	void put(K key, V value) throws ResourceException;

	void clear() throws ResourceException;

}
