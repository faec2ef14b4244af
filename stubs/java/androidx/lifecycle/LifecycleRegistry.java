// Stand-in for AndroidX Lifecycle runtime LifecycleRegistry (not on the classpath): keeps the state and tells observers.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
        this.owner = provider;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State next) {
        moveTo(next);
    }

    public void handleLifecycleEvent(Event event) {
        moveTo(event.getTargetState());
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        ObserverWithState o = new ObserverWithState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, o);
        o.syncTo(state);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    /**
     * There is no thread check here. The AndroidX registry throws when its state changes or
     * observers are added off the main thread, unless it was made with createUnsafe.
     */
    private void moveTo(State next) {
        if (state == next) return;
        if (state == State.INITIALIZED && next == State.DESTROYED) {
            state = next;
            observers.clear();
            return;
        }
        state = next;
        for (ObserverWithState o : new ArrayList<>(observers.values())) {
            if (observers.containsValue(o)) o.syncTo(state);
        }
        if (state == State.DESTROYED) observers.clear();
    }

    private final class ObserverWithState {
        final LifecycleEventObserver observer;
        State state;

        ObserverWithState(LifecycleObserver observer, State initial) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
            this.state = initial;
        }

        void syncTo(State target) {
            while (state.compareTo(target) < 0) {
                Event e = Event.upFrom(state);
                if (e == null) break;
                state = e.getTargetState();
                observer.onStateChanged(owner, e);
            }
            while (state.compareTo(target) > 0) {
                Event e = Event.downFrom(state);
                if (e == null) break;
                state = e.getTargetState();
                observer.onStateChanged(owner, e);
            }
        }
    }
}
