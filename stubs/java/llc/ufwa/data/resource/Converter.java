// Stand-in for the llc.ufwa library (not served by any registry): a two-way conversion between Old
// and New values, written from this project's callers.
package llc.ufwa.data.resource;

import llc.ufwa.data.exception.ResourceException;

public interface Converter<Old, New> {

	New convert(Old old) throws ResourceException;

	Old restore(New converted) throws ResourceException;

}
