// Stand-in for Dagger's Lazy (not served as a usable jar): a handle whose value is computed once on first get.
package dagger;

public interface Lazy<T> {
    T get();
}
