/*
 * One callback, dismissDialog, closes the dialog from outside it.
 */
package app.listener;

/**
 * Lets the session summary close the authentication dialog.
 */
public interface AuthListener {
    void dismissDialog();
}
