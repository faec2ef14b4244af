// Stand-in for AndroidX Lifecycle ViewModel: cleared by its ViewModelStore when the owner goes away.
package androidx.lifecycle;

public abstract class ViewModel {
    private boolean cleared;

    public ViewModel() {
    }

    protected void onCleared() {
    }

    final void clear() {
        if (cleared) return;
        cleared = true;
        onCleared();
    }
}
