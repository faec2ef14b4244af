package listeners;

/**
 * Told by ChatSessionManager how the chat sign-in went.
 */
public interface BiometricListener {
    /** The chat user is connected. */
    void onResyncComplete();

    /** The device's push token, to be registered by the listener (session change). */
    void onPushTokenReceived(String token);

    /** The device's push token was added to the chat user's devices. */
    void onUploadComplete();
}
