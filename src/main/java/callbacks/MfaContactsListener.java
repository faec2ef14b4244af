/*
 * Gets either the list of MFA contacts, as the model objects the load produced, or a failure
 * message.
 */
package callbacks;

import com.talbeno.android.Model.MfaContactsModel;

import java.util.ArrayList;

/**
 * Told by GetMfaContactsTask (get_DAStaticMFAGetCurrentMfaContacts_Mobile) which contacts (phone,
 * e-mail) can receive the user's MFA codes, or why they could not be loaded.
 */
public interface MfaContactsListener {
    void onContactsLoaded(ArrayList<MfaContactsModel> contacts);

    void onLoadFailed(String message);
}
