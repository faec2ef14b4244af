package app.callback;

/**
 * Told by the password, PIN and auth-type tasks how the server answered.
 */
public interface AuthenticationResultCallback {
    /** The credentials were accepted. */
    void authenticate();

    /** The chosen authentication type was saved as the user's default. */
    void onAuthenticated();

    /** The server refused the request or the call failed. */
    void onError(String message);
}
