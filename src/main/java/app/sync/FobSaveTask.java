/*
 * Only holds a callback interface through which a save task asks the FOB entry details screen to
 * reload.
 */
package app.sync;

/** Callbacks the FOB entry screen offers to the tasks that save its entry. */
public class FobSaveTask {
    /** The FOB entry details screen reloads its entry after a save. */
    public interface FobEntryDetailsHost {
        void onRefreshRequested();
    }
}
