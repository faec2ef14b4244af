package listeners;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.Patient;
import app.model.VisitRecord;

/**
 * Receives the results of LoginTask (get_LoginDetails_Mobile, then get_ReferentialData_Mobile).
 * setPendingMessage and getExtras are called on the task's worker thread, the others on the main thread.
 */
public interface LoginListener {
    /** The login reply (and the offline users, if any) after the login user and referential data were stored. */
    void onLoginDataLoaded(Patient login, ArrayList<VisitRecord> sessionReports);

    /** The login failed: the server's message and its error code (1 = invalid token). */
    void handleApiError(String message, int errorCode);

    /** The raw referential data text, before it is stored. */
    void setPendingMessage(String message);

    /** Values the task hands over, e.g. "mData" = the referential data (ProgramConfig). */
    HashMap<String, Object> getExtras();
}
