package app.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import rn.u_2;

import sn.a_2;

/**
 * Lazily built client for the messaging host; unlike ApiClientHolder it has no connectivity check
 * and uses OkHttp's default timeouts.
 */
public class MsgApiClientHolder {
    private static u_2 apiClient;

    public static u_2 getApiClient() {
        if (apiClient == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            // Keep the bearer token out of the logs
            loggingInterceptor.redactHeader("Authorization");
            // The auth interceptor is added before logging so the logged request includes the
            // redacted Authorization header.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new BearerAuthInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build();

            apiClient = new u_2.b_2()
                    .c("https://apimsg.example/")
                    .g(httpClient)
                    .b(a_2.f())
                    .e();
        }
        return apiClient;
    }
}
