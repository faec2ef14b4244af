/*
 * Requests the agency list and sends push token details through the Api from MsgApiClientHolder,
 * and reports each request as ApiResponse states on LiveData. Each method posts LOADING, enqueues
 * its Retrofit call and returns at once. The callback then refills that same ApiResponse as
 * SUCCESS with the body, or as ERROR with a message and either the HTTP code or -1, and posts it
 * again. Nothing is cached, so each call sends a new request.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ResourceStatus;
import app.network.MsgApiClientHolder;
import com.talbeno.android.Model.PushTokenDetails;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.AgencyResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgencyRepository {
    /**
     * Created once per instance, so both methods share one Api proxy.
     */
    private Api api = MsgApiClientHolder.getApiClient().create(Api.class);

    public LiveData<ApiResponse> loadAgencies() {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        // postValue keeps only the latest pending value, so a reply that lands before this post is
        // dispatched hides LOADING from observers.
        data.postValue(apiResponse);

        api.getAgencyList().enqueue(new Callback<AgencyResponse>() {
            @Override
            public void onResponse(Call<AgencyResponse> call, Response<AgencyResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // Any 2xx code counts as success; the body may still be null, as on an
                        // empty 204 reply.
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        apiResponse.setMessage(response.message());
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    }
                } catch (Exception e) {
                    // If a step above throws, the exception is only printed and nothing more is
                    // posted, which leaves observers on LOADING.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AgencyResponse> call, Throwable t) {
                apiResponse.setStatus(ResourceStatus.ERROR);
                apiResponse.setData(null);
                apiResponse.setMessage(t.getMessage());
                // -1 marks a failure with no HTTP reply, such as a timeout, and keeps it apart
                // from real codes like 404.
                apiResponse.setStatusCode(-1);
                data.postValue(apiResponse);
            }
        });

        return data;
    }

    public LiveData<ApiResponse> sendPushToken(PushTokenDetails pushTokenDetails) {
        final MutableLiveData<ApiResponse> data = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.postValue(apiResponse);

        // Same flow as loadAgencies, except that the success data is the Integer from the body.
        api.sendPushToken(pushTokenDetails).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                try {
                    if (response.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        apiResponse.setMessage(response.message());
                        apiResponse.setStatusCode(response.code());
                        data.postValue(apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                apiResponse.setStatus(ResourceStatus.ERROR);
                apiResponse.setData(null);
                apiResponse.setMessage(t.getMessage());
                apiResponse.setStatusCode(-1);
                data.postValue(apiResponse);
            }
        });

        return data;
    }
}
