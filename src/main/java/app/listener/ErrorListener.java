/*
 * A single callback that takes only the message text to display.
 */
package app.listener;

/**
 * Receives an error message to show to the user.
 */
public interface ErrorListener {
    void onError(String message);
}
