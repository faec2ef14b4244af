package listeners;

import com.talbeno.android.Model.CommonReturnMessage;

/**
 * Receives the result of SsoAuthTask (get_SSO_SecurityAuth_Mobile) on the main thread.
 */
public interface SsoListener {
    /** The server's ReturnMessage (ReturnStatus "Fail" carries the reason in ErrorMsg). */
    void onReturnMessage(CommonReturnMessage message);

    /** The call itself failed. */
    void showServerError(String message);
}
