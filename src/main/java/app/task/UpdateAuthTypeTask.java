/*
 * doInBackground posts one pXML request naming the user and the new DefaultAuthType, taken from
 * the request's subtitle and title, and keeps the parsed reply. onPostExecute then maps the
 * outcome to the callback on the main thread: an exception, a Success status, or any other reply.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbeno.android.Model.CommonReturnMessage;

import app.callback.AuthenticationResultCallback;
import app.model.ArticleInfo;
import app.net.ResponseParser;

import java.util.LinkedHashMap;

/**
 * Saves the authentication type the user just used as the default on the server
 * (get_SSO_SecurityAuth_Mobile with the new default type).
 */
public class UpdateAuthTypeTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final AuthenticationResultCallback listener;
    private final ArticleInfo request;
    private CommonReturnMessage result;

    public UpdateAuthTypeTask(Context context, AuthenticationResultCallback listener, ArticleInfo request) {
        this.context = context;
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // No secret is sent: the same server method as in PasswordAuthTask receives a
            // DefaultAuthType element in place of AuthType.
            params.put("pXML", "<SecurityAuthList><SecurityAuth>"
                    + "<UserName>" + TextUtils.htmlEncode(request.getSubtitle()) + "</UserName>"
                    + "<DefaultAuthType>" + request.getTitle() + "</DefaultAuthType>"
                    + "</SecurityAuth></SecurityAuthList>");
            result = new ResponseParser(context).getCommonReturnMessage("get_SSO_SecurityAuth_Mobile", params);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        // A thrown error is reported first. A null reply or a status other than Success also goes
        // to onError, the null case with a fixed message.
        if (error != null) {
            listener.onError(error);
        } else if (result != null && "Success".equalsIgnoreCase(result.getReturnStatus())) {
            // Success calls onAuthenticated, not the authenticate method that PasswordAuthTask
            // uses.
            listener.onAuthenticated();
        } else {
            listener.onError(result == null ? "Authentication type not saved" : result.getErrorMsg());
        }
    }
}
