// Stand-in for the llc.ufwa library (not served by any registry): an in-memory cache, unbounded or
// capped by the summed sizes of its values (least recently used evicted first), written from this
// project's callers.
package llc.ufwa.data.resource.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.Converter;

public class MemoryCache<K, V> implements Cache<K, V> {

	private final Converter<V, Integer> sizeConverter;
	private final long maxSize;
	private final Map<K, V> values = new LinkedHashMap<K, V>(16, 0.75f, true);
	private final Map<K, Integer> sizes = new LinkedHashMap<K, Integer>();
	private long size;

	/**
	 * Unbounded.
	 */
	public MemoryCache() {
		this(null, 0);
	}

	/**
	 * Keeps the summed sizeConverter sizes of the values at or below maxSize.
	 */
	public MemoryCache(Converter<V, Integer> sizeConverter, long maxSize) {
		this.sizeConverter = sizeConverter;
		this.maxSize = maxSize;
	}

	@Override
	public synchronized V get(K key) {
		return values.get(key);
	}

	@Override
	public synchronized void put(K key, V value) throws ResourceException {
		remove(key);
		values.put(key, value);
		if (sizeConverter == null) {
			return;
		}
		int valueSize = sizeConverter.convert(value);
		sizes.put(key, valueSize);
		size += valueSize;
		Iterator<K> eldest = values.keySet().iterator();
		while (size > maxSize && eldest.hasNext()) {
			K evicted = eldest.next();
			eldest.remove();
			size -= sizes.remove(evicted);
		}
	}

	private void remove(K key) {
		values.remove(key);
		Integer oldSize = sizes.remove(key);
		if (oldSize != null) {
			size -= oldSize;
		}
	}

	@Override
	public synchronized void clear() {
		values.clear();
		sizes.clear();
		size = 0;
	}

}
