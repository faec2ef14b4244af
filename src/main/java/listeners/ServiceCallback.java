package listeners;

import com.talbeno.android.Model.UniquesDeviceDetails;

import java.util.ArrayList;

/**
 * Receives the result of SaveDeviceRegisterTask (Sav_UniqueDeviceRegisterUserLog_Mobile) on the main thread.
 */
public interface ServiceCallback {
    /** The users registered on this device, the signed-in one first. */
    void onUniqueDevicesLoaded(ArrayList<UniquesDeviceDetails> devices);

    /** The registration failed. */
    void showAlertMessage(String message);
}
