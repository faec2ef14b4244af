// Stand-in for AndroidX Lifecycle Observer (LiveData callback).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
