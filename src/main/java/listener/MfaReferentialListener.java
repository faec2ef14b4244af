/*
 * Delivers the result of loading the MFA choices: one MfaReferentialModel with the device types
 * and transports, or an error text to show in an alert.
 */
package listener;

import com.talbeno.android.Model.MfaReferentialModel;

/**
 * Told by GetMfaReferentialDataTask (get_MFARefrentialData_Mobile) which MFA device types and
 * transports can be chosen, or why they could not be loaded.
 */
public interface MfaReferentialListener {
    void onReferentialLoaded(MfaReferentialModel mfaReferentialModel);

    void showAlertMessage(String errorMsg);
}
