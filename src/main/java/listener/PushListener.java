/*
 * Reports a device-user removal: the list index of the row that was removed, or a message to show
 * in an alert.
 */
package listener;

/**
 * Told by DeleteDeviceLogTask (Del_UniqueDeviceRegisterUserLog_Mobile) that the user at the given
 * list position was removed from this device, or why the removal failed.
 */
public interface PushListener {
    void onDeviceRemoved(int deletedIndex);

    void showAlertMessage(String message);
}
