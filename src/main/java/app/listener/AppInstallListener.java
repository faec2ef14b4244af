/*
 * Implementers supply showAlert and promptInstall. onError and onSuccess are defaults that forward
 * to them, so callers may use either pair.
 */
package app.listener;

import com.talbeno.android.Model.TelehealthAppDetails;

/**
 * Result of the telehealth app check (app.telehealth2.TelehealthCheckTask): the check failed with a
 * message, or the server path of the video app is known and its installation can be offered.
 */
public interface AppInstallListener {
    void showAlert(String message);

    void promptInstall(TelehealthAppDetails details);

    default void onError(String message) {
        showAlert(message);
    }

    default void onSuccess(TelehealthAppDetails details) {
        promptInstall(details);
    }
}
