// Stand-in for the llc.ufwa library (not served by any registry): a cache that keeps nothing, written
// from this project's callers.
package llc.ufwa.data.resource.cache;

public class AlwaysNullCache<K, V> implements Cache<K, V> {

	@Override
	public V get(K key) {
		return null;
	}

	@Override
	public void put(K key, V value) {
	}

	@Override
	public void clear() {
	}

}
