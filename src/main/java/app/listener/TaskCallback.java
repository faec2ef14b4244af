/*
 * Success carries the ServiceResult; failure carries only an error message string.
 */
package app.listener;

import app.model.ServiceResult;

/**
 * Told by OptInPhoneTask (sav_OptInEmpPhone_Mobile) whether the phone number and its SMS opt-in
 * were saved.
 */
public interface TaskCallback {
    void onTaskSuccess(ServiceResult serviceResult);

    void onTaskError(String errorMessage);
}
