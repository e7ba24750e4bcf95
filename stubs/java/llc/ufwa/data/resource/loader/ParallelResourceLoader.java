// Stand-in for the llc.ufwa library (not served by any registry): a loader that can also load in the
// background and call back, written from this project's callers.
package llc.ufwa.data.resource.loader;

import llc.ufwa.concurrency.Callback;
import llc.ufwa.data.exception.ResourceException;

public interface ParallelResourceLoader<K, V> extends ResourceLoader<K, V> {

	/**
	 * Returns at once. The value for key is loaded in the background and callback is called once,
	 * on a background thread, with the value or with what went wrong.
	 */
	void getParallel(Callback<?, ResourceEvent<V>> callback, K key) throws ResourceException;

}
