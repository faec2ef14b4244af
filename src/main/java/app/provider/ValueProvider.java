/*
 * Adds nothing to javax.inject.Provider; InstanceFactory implements it.
 */
package app.provider;

public interface ValueProvider<T> extends javax.inject.Provider<T> {

}
