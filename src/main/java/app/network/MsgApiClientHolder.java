/*
 * Lazily builds one Retrofit instance for the messaging API, authenticated by
 * BearerAuthInterceptor, with body logging, OkHttp's default timeouts and no connectivity
 * interceptor. Later calls return the same instance.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

public class MsgApiClientHolder {
    private static Retrofit apiClient;

    public static Retrofit getApiClient() {
        if (apiClient == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            // Keep the bearer token out of the logs
            loggingInterceptor.redactHeader("Authorization");
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new BearerAuthInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build();

            apiClient = new Retrofit.Builder()
                    .baseUrl((System.getProperty("agency.server", "https://apimsg.example/") + "/").replaceAll("/+$", "/"))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return apiClient;
    }
}
