// Stand-in for AndroidX Lifecycle LiveData: holds a value and calls active observers (owner at least STARTED) on change.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Map<Observer<? super T>, ObserverWrapper> observers = new LinkedHashMap<>();
    private Object data = NOT_SET;
    private int version = -1;

    public LiveData() {
    }

    public LiveData(T value) {
        data = value;
        version = 0;
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        // Here a repeat observer is ignored even for another owner. AndroidX throws
        // IllegalArgumentException when the owner differs.
        if (observers.containsKey(observer)) return;
        BoundObserver wrapper = new BoundObserver(owner, observer);
        observers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void observeForever(Observer<? super T> observer) {
        if (observers.containsKey(observer)) return;
        ObserverWrapper wrapper = new ObserverWrapper(observer);
        observers.put(observer, wrapper);
        wrapper.activeStateChanged(true);
    }

    public void removeObserver(Observer<? super T> observer) {
        ObserverWrapper w = observers.remove(observer);
        if (w != null) {
            w.detach();
            w.active = false;
        }
    }

    public void removeObservers(LifecycleOwner owner) {
        for (ObserverWrapper w : new ArrayList<>(observers.values())) {
            if (w instanceof LiveData.BoundObserver && ((BoundObserver) w).owner == owner) removeObserver(w.observer);
        }
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }

    protected void postValue(T value) {
        // Each call posts its own setValue. AndroidX keeps one pending value and posts once, so
        // observers see only the last of several quick posts.
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    protected void setValue(T value) {
        // There is no main-thread check here, unlike AndroidX.
        version++;
        data = value;
        for (ObserverWrapper w : new ArrayList<>(observers.values())) {
            if (observers.get(w.observer) == w) w.considerNotify();
        }
    }

    private class ObserverWrapper {
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;

        ObserverWrapper(Observer<? super T> observer) {
            this.observer = observer;
        }

        boolean shouldBeActive() {
            return true;
        }

        void detach() {
        }

        void activeStateChanged(boolean newActive) {
            if (newActive == active) return;
            active = newActive;
            if (active) considerNotify();
        }

        @SuppressWarnings("unchecked")
        void considerNotify() {
            if (!active || !shouldBeActive()) return;
            if (lastVersion >= version || data == NOT_SET) return;
            lastVersion = version;
            observer.onChanged((T) data);
        }
    }

    private class BoundObserver extends ObserverWrapper implements LifecycleEventObserver {
        final LifecycleOwner owner;

        BoundObserver(LifecycleOwner owner, Observer<? super T> observer) {
            super(observer);
            this.owner = owner;
        }

        @Override
        boolean shouldBeActive() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        @Override
        void detach() {
            owner.getLifecycle().removeObserver(this);
        }
    }
}
