// Stand-in for the llc.ufwa library (not served by any registry): the controller type the project
// names as a return type only, written from this project's callers.
package llc.ufwa.activities.newinjecting;

public interface NewInjectableController<T> {
}
