package listeners;

/**
 * Receives the result of SaveNotificationTask (SavEnableNotification_Mobile, the push opt-in) on the main thread.
 */
public interface AlertListener {
    /** The opt-in could not be saved: the message, and whether push was being switched on. */
    void onSyncFinished(String message, boolean enable);

    /** The opt-in was saved: push is now on (true) or off (false). */
    void onSyncPreferenceChanged(boolean enabled);
}
