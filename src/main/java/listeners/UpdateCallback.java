package listeners;

import app.model.AppUpdateInfo;

/**
 * Receives the result of AppUpdateTask (get_AppUpdate) on the main thread.
 */
public interface UpdateCallback {
    /** The newest version the service offers (null when there is none). */
    void onAppVersionChecked(AppUpdateInfo info);

    /** The check failed. */
    void showInfoMessage(String message);
}
