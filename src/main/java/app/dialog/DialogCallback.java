/*
 * Called by a confirmation dialog with the user's yes or no answer.
 */
package app.dialog;

/**
 * Answer of a yes/no confirmation: refreshTransportation() on yes (the confirmed action runs),
 * onEmptyCallback() on no.
 */
public interface DialogCallback {
    void refreshTransportation();

    void onEmptyCallback();
}
