// Stand-in for AndroidX Activity ActivityResultLauncher: starts the contract's Intent for a result.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    /**
     * Does nothing in this stub, while AndroidX declares unregister abstract.
     */
    public void unregister() {
    }
}
