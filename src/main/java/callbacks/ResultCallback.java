/*
 * Carries three outcomes of the SMS consent calls: the stored consent details as an Address2, the
 * save result as a CommonReturnMessage, or an error message shared by both calls.
 */
package callbacks;

import com.talbeno.android.Model.CommonReturnMessage;

import app.model.Address2;

/**
 * Told by the SMS consent tasks what the server holds for the user's phone
 * (get_SmsCenter_IsPhoneConsented_Mobile), that a new choice was saved
 * (sav_SmsCenter_SetPhoneIsConsented_Mobile), or why either call failed.
 */
public interface ResultCallback {
    void onConsentDetailsLoaded(Address2 details);

    void onConsentSent(CommonReturnMessage result);

    void onError(String message);
}
