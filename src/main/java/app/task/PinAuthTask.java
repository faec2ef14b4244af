/*
 * Reuses PasswordAuthTask unchanged, sending the PIN taken from the request's date field in a PIN
 * element instead of the password.
 */
package app.task;

import android.content.Context;

import app.callback.AuthenticationResultCallback;
import app.model.ArticleInfo;

/**
 * Checks the user name and PIN typed into the authentication dialog with the server's
 * security check (get_SSO_SecurityAuth_Mobile). The PIN is sent AES-encrypted.
 */
public class PinAuthTask extends PasswordAuthTask {

    public PinAuthTask(Context context, ArticleInfo request, AuthenticationResultCallback listener) {
        super(context, request, listener, "PIN", request.getDate());
    }
}
