/*
 * Adds a bearer token and an agency header to each outgoing request, refreshing the session token
 * first when it has expired.
 */
package app.network;

import app.session.SessionHelper;
import app.session.SessionStore;

import com.talbeno.android.global.GlobalData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AuthHeaderInterceptor implements Interceptor {
    String authToken = null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        SessionHelper sessionHelper = new SessionHelper(GlobalData.getInstance());
        String agencyId=GlobalData.getInstance().getAgencyId();
        // A missing agency id is sent as an empty X-Agency value rather than dropping the header.
        if(agencyId==null)
            agencyId="";
        // The expiry check and refresh run before the No-Authentication check, so even requests
        // that skip auth can trigger a refresh.
        if(sessionHelper.isTokenExpired())
        {
            sessionHelper.refreshToken();
        }

        authToken = SessionStore.getInstance(GlobalData.getInstance()).getSession().getAccessToken();

        Request original = chain.request();

        // Such requests go out unchanged, with the No-Authentication marker header still attached.
        if (original.header("No-Authentication") != null || authToken == null)
            return chain.proceed(original);

        Request.Builder builder = original.newBuilder()
                .addHeader("Authorization", "Bearer "+authToken)
                .addHeader("X-Agency", agencyId);

        Request request = builder.build();
        return chain.proceed(request);
    }
}
