/*
 * addSignature is a default that forwards to onSignatureAdded, so implementers write only that one
 * method.
 */
package app.listener;

import com.talbeno.android.Model.SessionSignature;

/** Keeps a signature captured in app.sync.SignatureDialog (the session-stop summary page). */
public interface SignatureStore {
    void onSignatureAdded(SessionSignature signature);

    default void addSignature(SessionSignature signature) {
        onSignatureAdded(signature);
    }
}
