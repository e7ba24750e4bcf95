// Stand-in for the llc.ufwa library (not served by any registry): the checked exception of providers,
// loaders and caches, written from this project's callers.
package llc.ufwa.data.exception;

public class ResourceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}

}
