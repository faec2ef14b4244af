/*
 * Implementations must move view updates to the main thread themselves, because Android views may
 * only be touched there.
 */
package app.login;

import java.util.Map;

/**
 * The login screen as LoginRequest reports to it; every callback comes on LoginRequest's worker thread.
 */
public interface LoginView {
    void showProgress();

    void onLoginSuccess();

    void onUnauthorized();

    void showError(String message);

    Map<String, Object> getDataMap();
}
