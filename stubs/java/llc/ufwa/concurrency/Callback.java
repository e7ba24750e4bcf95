// Stand-in for the llc.ufwa library (not served by any registry): a one-method callback, returning R
// for an argument A, written from this project's callers.
package llc.ufwa.concurrency;

public interface Callback<R, A> {

	R call(A value);

}
