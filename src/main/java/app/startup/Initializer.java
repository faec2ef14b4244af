/*
 * Startup contract: create builds a value, and getDependencies names prerequisite initializers.
 */
package app.startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
  T create(Context context) throws InterruptedException;

  List<Class<? extends Initializer<?>>> getDependencies();
}
