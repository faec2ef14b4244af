/*
 * Carries no data, only which way the request ended.
 */
package app.callback;

/**
 * Told whether a background request (e.g. sending stored report issues) finished well or not.
 */
public interface CompletionCallback {
    void onSuccess();

    void onFailure();
}
