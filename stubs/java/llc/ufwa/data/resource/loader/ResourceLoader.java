// Stand-in for the llc.ufwa library (not served by any registry): loads the value for a key, written
// from this project's callers.
package llc.ufwa.data.resource.loader;

import llc.ufwa.data.exception.ResourceException;

public interface ResourceLoader<K, V> {

	V get(K key) throws ResourceException;

}
