package listener;

/**
 * Receives the result of PasswordChangeTask (get_ChangePassword_Mobile) on the main thread.
 */
public interface PasswordChangeListener {
    /** The service accepted the new password. */
    void onPasswordChanged();

    /** The change failed: the service's message or the transport error. */
    void showError(String message);
}
