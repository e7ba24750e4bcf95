// Stand-in for the llc.ufwa library (not served by any registry): the base class of the project's
// providers, which implement provide, written from this project's callers.
package llc.ufwa.data.resource.provider;

import llc.ufwa.data.exception.ResourceException;

public abstract class DefaultResourceProvider<T> implements ResourceProvider<T> {

	@Override
	public abstract T provide() throws ResourceException;

}
