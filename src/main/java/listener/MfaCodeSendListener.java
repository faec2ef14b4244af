/*
 * Two callbacks end a send attempt: onSendResult gets the service's ServiceResult reply, and
 * onError gets a message string when the call failed.
 */
package listener;

import app.model.ServiceResult;

/**
 * Told by SendMfaCodeTask (sav_DAStaticMFASendCreateMFACode_Mobile) whether a code was sent to
 * the chosen contact, or why the call failed.
 */
public interface MfaCodeSendListener {
    void onSendResult(ServiceResult result);

    void onError(String message);
}
