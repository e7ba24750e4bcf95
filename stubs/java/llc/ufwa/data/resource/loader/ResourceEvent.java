// Stand-in for the llc.ufwa library (not served by any registry): the outcome of a background load, a
// value or a throwable, written from this project's callers.
package llc.ufwa.data.resource.loader;

public class ResourceEvent<V> {

	private final V val;
	private final Throwable throwable;

	public ResourceEvent(V val, Throwable throwable) {
		this.val = val;
		this.throwable = throwable;
	}

	public V getVal() {
		return val;
	}

	/**
	 * Null when the load succeeded.
	 */
	public Throwable getThrowable() {
		return throwable;
	}

}
