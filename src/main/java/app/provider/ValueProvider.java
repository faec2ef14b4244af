package app.provider;

/**
 * Adds no members; it is only a distinct type to implement.
 */
public interface ValueProvider<T> extends vj.a_2<T> {

}
