/*
 * Two callbacks end a save attempt: onSaveResult gets the service's ServiceResult reply, and
 * onError gets a message string when the call failed.
 */
package listener;

import app.model.ServiceResult;

/**
 * Told by SaveMfaCodeTask (Sav_DAStaticMFASaveMfaCodeIfValid_Mobile) whether the MFA code was
 * accepted and the device saved, or why the call failed.
 */
public interface MfaCodeSaveListener {
    void onSaveResult(ServiceResult result);

    void onError(String message);
}
