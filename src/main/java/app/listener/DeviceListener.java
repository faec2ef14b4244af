/*
 * Success delivers the loaded list, and failure delivers a message for an alert instead of a list.
 */
package app.listener;

import com.talbeno.android.Model.UniquesDeviceDetails;

import java.util.ArrayList;

/**
 * Told by LoadUsersTask (get_UniqueDeviceRegisterUserLog_Mobile) which users are registered on
 * this device, or why the list could not be loaded.
 */
public interface DeviceListener {
    void onDevicesLoaded(ArrayList<UniquesDeviceDetails> devices);

    void showAlertMessage(String message);
}
