/*
 * Adds only a bearer token to outgoing requests, refreshing the session token first when it has
 * expired. Unlike AuthHeaderInterceptor, it sets no X-Agency header.
 */
package app.network;

import app.session.SessionHelper;
import app.session.SessionStore;

import com.talbeno.android.global.GlobalData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class BearerAuthInterceptor implements Interceptor {
    String authToken = null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        SessionHelper sessionHelper = new SessionHelper(GlobalData.getInstance());
        new GlobalData().getAgencyId();
        // The refresh must happen before the token is read below, or an expired token would be
        // attached.
        if(sessionHelper.isTokenExpired())
        {
            sessionHelper.refreshToken();
        }

        authToken = SessionStore.getInstance(GlobalData.getInstance()).getSession().getAccessToken();

        Request original = chain.request();

        // A request carrying a No-Authentication header, or a session with no access token, is
        // passed on untouched.
        if (original.header("No-Authentication") != null || authToken == null)
            return chain.proceed(original);

        Request.Builder builder = original.newBuilder()
                .addHeader("Authorization", "Bearer "+authToken);

        Request request = builder.build();
        return chain.proceed(request);
    }
}
