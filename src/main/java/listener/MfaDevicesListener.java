/*
 * Delivers the result of a device-list lookup: the registered devices as a list of PrinoRelModel
 * entries, or a message string to show instead.
 */
package listener;

import com.talbeno.android.Model.PrinoRelModel;

import java.util.ArrayList;

/**
 * Told by GetMfaDeviceListTask (get_DAStaticMFADeviceListByUsername_Mobile) which MFA devices the
 * user has registered, or why the list could not be loaded.
 */
public interface MfaDevicesListener {
    void onDevicesLoaded(ArrayList<PrinoRelModel> devices);

    void showMessage(String message);
}
