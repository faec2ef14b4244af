/*
 * doInBackground encrypts the secret, builds the pXML security request and calls the server
 * through ResponseParser. It keeps the reply in result and returns only an exception message.
 * onPostExecute then reports to the AuthenticationResultCallback on the main thread. The tag and
 * secret fields let PinAuthTask reuse the whole flow with a different XML element and value.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbeno.android.Model.CommonReturnMessage;

import app.callback.AuthenticationResultCallback;
import app.model.ArticleInfo;
import app.model.CipherKeys;
import app.net.ResponseParser;
import app.sync.AesCipher;

import java.util.LinkedHashMap;

/**
 * Checks the user name and password typed into the authentication dialog with the server's
 * security check (get_SSO_SecurityAuth_Mobile). The password is sent AES-encrypted.
 */
public class PasswordAuthTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final ArticleInfo request;
    private final AuthenticationResultCallback listener;
    private final String tag;
    private final String secret;
    /**
     * Written in doInBackground and read in onPostExecute; it stays null when the call throws
     * before assigning it.
     */
    private CommonReturnMessage result;

    public PasswordAuthTask(Context context, ArticleInfo request, AuthenticationResultCallback listener) {
        // The password is taken from the request's author field and sent in a Password element.
        this(context, request, listener, "Password", request.getAuthor());
    }

    /** The same check with another secret of the dialog (PinAuthTask: the PIN). */
    protected PasswordAuthTask(Context context, ArticleInfo request, AuthenticationResultCallback listener, String tag, String secret) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        this.tag = tag;
        this.secret = secret;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Both the encryption key and the IV come from CipherKeys, so the same secret always
            // encrypts to the same value.
            String encrypted = new AesCipher().encrypt(secret, CipherKeys.primaryKey, CipherKeys.ivValue);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // Only the user name is HTML-escaped; the encrypted secret and the AuthType from
            // getTitle are inserted unchanged.
            params.put("pXML", "<SecurityAuthList><SecurityAuth>"
                    + "<UserName>" + TextUtils.htmlEncode(request.getSubtitle()) + "</UserName>"
                    + "<" + tag + ">" + encrypted + "</" + tag + ">"
                    + "<AuthType>" + request.getTitle() + "</AuthType>"
                    + "</SecurityAuth></SecurityAuthList>");
            result = new ResponseParser(context).getCommonReturnMessage("get_SSO_SecurityAuth_Mobile", params);
            return null;
        } catch (Exception e) {
            // Any exception, from encryption or from the call, becomes the error string passed to
            // onError.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        // A thrown error is reported first. After that, only a ReturnStatus of Success, in any
        // letter case, authenticates; a null reply gets a fixed message, and any other reply
        // reports its ErrorMsg.
        if (error != null) {
            listener.onError(error);
        } else if (result != null && "Success".equalsIgnoreCase(result.getReturnStatus())) {
            listener.authenticate();
        } else {
            listener.onError(result == null ? "Authentication failed" : result.getErrorMsg());
        }
    }
}
