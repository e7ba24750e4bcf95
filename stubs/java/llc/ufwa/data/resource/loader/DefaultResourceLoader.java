// Stand-in for the llc.ufwa library (not served by any registry): the base class of the project's
// loaders, which implement get, written from this project's callers.
package llc.ufwa.data.resource.loader;

import llc.ufwa.data.exception.ResourceException;

public abstract class DefaultResourceLoader<K, V> implements ResourceLoader<K, V> {

	@Override
	public abstract V get(K key) throws ResourceException;

}
