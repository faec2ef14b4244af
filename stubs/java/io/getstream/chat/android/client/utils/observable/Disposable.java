// Stand-in for Stream Chat client utils.observable.Disposable (not served as a usable jar): ends a subscription.
package io.getstream.chat.android.client.utils.observable;

public interface Disposable {
    boolean isDisposed();

    void dispose();
}
