/*
 * Implementers handle each way out of the warning through one of two methods.
 */
package app.listener;

/**
 * Told by DepartmentAccessDialogs how the user left a department access warning: dismissed it
 * (the punch is not made) or went on (the department list is refreshed).
 */
public interface DepartmentDialogListener {
    void onDialogDismissed();

    void onDialogRefresh();
}
