package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.f0_2;

import app.chat2.ResourceStatus;
import app.network.MsgApiClientHolder;
import com.talbeno.android.Model.PushTokenDetails;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.AgencyResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import rn.b_2;
import rn.d_2;
import rn.t_2;

public class AgencyRepository {
    private Api api = MsgApiClientHolder.getApiClient().b(Api.class);

    /**
     * Uses the messaging API client. On an HTTP error the raw message is reported, and on failure
     * the status code is -1. Exactly one object is reused and posted for every state.
     */
    public LiveData<ApiResponse> loadAgencies() {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.o(apiResponse);

        // The callback arrives asynchronously. Until then observers hold only the LOADING value.
        api.getAgencyList().w(new d_2<AgencyResponse>() {
            @Override
            public void a(b_2<AgencyResponse> call, t_2<AgencyResponse> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        // The message is taken from the response itself, not from a parsed error
                        // body, so server error details are not extracted.
                        apiResponse.setMessage(response.f());
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<AgencyResponse> call, Throwable t) {
                // This failure branch has no try/catch, unlike the success branch. An exception
                // here would reach the HTTP library's callback thread.
                apiResponse.setStatus(ResourceStatus.ERROR);
                apiResponse.setData(null);
                apiResponse.setMessage(t.getMessage());
                // -1 marks a failure with no HTTP response, which keeps it apart from real status
                // codes.
                apiResponse.setStatusCode(-1);
                data.o(apiResponse);
            }
        });

        return data;
    }

    /**
     * Sends the device push token. On success the data is the Integer returned by the server.
     * Error handling is the same as in loadAgencies.
     */
    public LiveData<ApiResponse> sendPushToken(PushTokenDetails pushTokenDetails) {
        final f0_2<ApiResponse> data = new f0_2<>();
        final ApiResponse apiResponse = new ApiResponse();

        apiResponse.setStatus(ResourceStatus.LOADING);
        data.o(apiResponse);

        api.sendPushToken(pushTokenDetails).w(new d_2<Integer>() {
            @Override
            public void a(b_2<Integer> call, t_2<Integer> response) {
                try {
                    if (response.e()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(response.a());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    } else {
                        apiResponse.setStatus(ResourceStatus.ERROR);
                        apiResponse.setData(null);
                        apiResponse.setMessage(response.f());
                        apiResponse.setStatusCode(response.b());
                        data.o(apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(b_2<Integer> call, Throwable t) {
                apiResponse.setStatus(ResourceStatus.ERROR);
                apiResponse.setData(null);
                apiResponse.setMessage(t.getMessage());
                apiResponse.setStatusCode(-1);
                data.o(apiResponse);
            }
        });

        return data;
    }
}
