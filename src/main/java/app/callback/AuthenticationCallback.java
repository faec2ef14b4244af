package app.callback;

/**
 * Told by the biometric helper how the prompt of the authentication dialog ended.
 */
public interface AuthenticationCallback {
    /** Brings the authentication dialog up again (the message is not shown). */
    void showDialog(String message);

    /** The prompt was cancelled or failed: the dialog is shown for password or PIN. */
    void resumeDialog();

    /** The biometric was accepted: authentication goes on without password or PIN. */
    void retryAuthentication();

    /** A message from the prompt for the screen behind the dialog. */
    void notifyCallback(String message);
}
