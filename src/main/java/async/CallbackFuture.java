/*
 * Extends Future so callers can register a Runnable listener together with the Executor it is
 * handed to.
 */
package async;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface CallbackFuture<V> extends Future<V> {

  void addListener(Runnable r,
      Executor e);
}
