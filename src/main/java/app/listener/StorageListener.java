/*
 * A single callback with no arguments, run after the dialog closes.
 */
package app.listener;

/** Told by app.sync.StorageSpaceChecker when the user has closed its low-storage dialog. */
public interface StorageListener {
    void onLowStorageDismissed();
}
