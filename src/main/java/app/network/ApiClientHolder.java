/*
 * Builds, on first call, one Retrofit instance for the main API and returns that same instance on
 * every later call to either getter. Its OkHttp client runs its interceptors in the order they are
 * added: the connectivity check, then the auth headers, then body logging.
 */
package app.network;

import app.config.ApiUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientHolder {
    private static Retrofit apiClient;

    public static Retrofit getApiClient() {
        if (apiClient == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            // Keep the bearer token out of the logs
            loggingInterceptor.redactHeader("Authorization");
            // Because the connectivity check runs first, it throws before the auth step could
            // refresh a token while the device is offline; logging runs last and so sees the
            // Authorization header.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new NetworkCheckInterceptor())
                    .addInterceptor(new AuthHeaderInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(100L, TimeUnit.SECONDS)
                    .connectTimeout(100L,TimeUnit.SECONDS)
                    .build();

            // ApiUrls.BASE_URL must end in a slash, since Retrofit's builder rejects a base URL
            // whose path does not.
            apiClient = new Retrofit.Builder()
                    .baseUrl(ApiUrls.BASE_URL)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return apiClient;
    }

    /** The same shared client, under the name the eMAR repositories use. */
    public static Retrofit getRetrofitInstance() {
        return getApiClient();
    }
}
