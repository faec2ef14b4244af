/*
 * Single-method hook run when the stop-service confirmation is accepted.
 */
package callbacks;

/**
 * The user confirmed stopping the service in the session dialogs (app.dialog2.SessionDialogs).
 */
public interface RetryListener {
    void onStopServiceConfirmed();
}
