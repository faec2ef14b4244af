package app.provider;

import app.provider.d_2;

/**
 * A provider that always returns the instance it was created with.
 */
public final class InstanceFactory<T> implements ValueProvider<T>, m6.a_2<T> {

  private static final InstanceFactory<Object> NULL_INSTANCE = new InstanceFactory<>(null);

  private final T instance;

  @SuppressWarnings("unchecked")
  public static <T> ValueProvider<T> of(T instance) {
    return new InstanceFactory<>((T) d_2.c(instance, "instance cannot be null"));
  }

  /**
   * Private; outside code creates instances through of().
   */
  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  @Override
  public T get() {
    return instance;
  }
}
