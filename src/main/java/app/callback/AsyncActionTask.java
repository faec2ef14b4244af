/*
 * Lets a summary page pass work to its screen. The page calls these methods, and the screen saves
 * the signatures or updates the telehealth contact.
 */
package app.callback;

/**
 * Callback from a session summary page to its screen: the page asks for its signatures to be saved,
 * and reports a change of the telehealth contact acknowledgement (status, checkbox state, row).
 */
public interface AsyncActionTask {
    void onSaveRequested();

    void onTelehealthContactChanged(Boolean status, boolean isChecked, int adapterPosition);
}
