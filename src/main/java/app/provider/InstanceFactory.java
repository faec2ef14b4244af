/*
 * Provider and dagger.Lazy that returns one fixed instance on every get. The of method refuses
 * null, and because this class is already a Lazy, MemoizedProvider.wrapLazy returns it unchanged.
 */
package app.provider;

import dagger.internal.Preconditions;

public final class InstanceFactory<T> implements ValueProvider<T>, dagger.Lazy<T> {

  private static final InstanceFactory<Object> NULL_INSTANCE = new InstanceFactory<>(null);

  private final T instance;

  @SuppressWarnings("unchecked")
  public static <T> ValueProvider<T> of(T instance) {
    return new InstanceFactory<>((T) Preconditions.checkNotNull(instance, "instance cannot be null"));
  }

  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
