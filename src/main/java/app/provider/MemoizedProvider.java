package app.provider;

import dagger.internal.Preconditions;

/**
 * Caches the first value from the wrapped provider and returns that value on every later call.
 * Uses double-checked locking on this.
 */
public final class MemoizedProvider<T> implements javax.inject.Provider<T>, dagger.Lazy<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile javax.inject.Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private MemoizedProvider(javax.inject.Provider<T> provider) {
    this.provider = provider;
  }

  /**
   * A provider that is already a dagger.Lazy is returned as is, so wrapping it again adds no extra
   * layer.
   */
  public static <P extends javax.inject.Provider<T>, T> dagger.Lazy<T> wrapLazy(P provider) {
    if (provider instanceof dagger.Lazy) {
      return (dagger.Lazy<T>) provider;
    }
    return new MemoizedProvider<T>(Preconditions.checkNotNull(provider));
  }

  @SuppressWarnings("unchecked")
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> ensureScoped(P provider) {
    Preconditions.checkNotNull(provider);
    return (provider instanceof MemoizedProvider) ? provider : new MemoizedProvider<T>(provider);
  }

  /**
   * Throws if a recursive get already stored a different value. Getting the same instance back
   * passes.
   */
  public static Object checkReentrantResult(Object expectedValue, Object newValue) {
    boolean initialized = expectedValue != UNINITIALIZED;
    if (initialized && expectedValue != newValue) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + expectedValue
              + " & "
              + newValue
              + ". This is likely due to a circular dependency.");
    }
    return newValue;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Reads the volatile field once, so the initialized path takes no lock.
    Object instance = this.instance;
    if (instance == UNINITIALIZED) {
      synchronized (this) {
        instance = this.instance;
        if (instance == UNINITIALIZED) {
          instance = provider.get();
          // Re-reads this.instance because provider.get() may re-enter get() on this thread, since
          // synchronized is reentrant, and may already have stored a value.
          this.instance = checkReentrantResult(this.instance, instance);
          // Null out the reference to the provider. We are never going to need it again, so we
          // can make it eligible for GC.
          provider = null;
        }
      }
    }
    return (T) instance;
  }
}
