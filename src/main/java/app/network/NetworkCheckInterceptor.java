/*
 * Stops a request before it is sent when the device reports no connected network, failing the call
 * with NoInternetException instead.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talbeno.android.global.GlobalData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkCheckInterceptor implements Interceptor {


    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                GlobalData.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable, just like a network that exists but is not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        if (!isNetworkAvailable()) {
            // As an IOException, this reaches Retrofit callers through the normal call-failure
            // path.
            throw new NoInternetException();
        }
        request = request.newBuilder()
                .build();
        return chain.proceed(request);
    }
}
