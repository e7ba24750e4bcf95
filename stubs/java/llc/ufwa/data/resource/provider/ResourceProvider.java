// Stand-in for the llc.ufwa library (not served by any registry): supplies a value, written from this
// project's callers.
package llc.ufwa.data.resource.provider;

import llc.ufwa.data.exception.ResourceException;

public interface ResourceProvider<T> {

	T provide() throws ResourceException;

}
